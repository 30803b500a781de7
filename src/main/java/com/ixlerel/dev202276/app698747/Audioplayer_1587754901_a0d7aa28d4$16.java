/*
 * Listener for a ShoutcastInfoFetcher lookup: a result is shown on the player for its audio item,
 * and an error keeps the returned HTML on the player.
 */
package com.ixlerel.dev202276.app698747;

final class Audioplayer_1587754901_a0d7aa28d4$16 implements ShoutcastInfoFetcher.ResultListener {
    final Audioplayer_1587754901_a0d7aa28d4 player;
    final AudioItem item;

    Audioplayer_1587754901_a0d7aa28d4$16(Audioplayer_1587754901_a0d7aa28d4 player, AudioItem item) {
        this.player = player;
        this.item = item;
    }

    @Override
    public final void onResult(ShoutcastInfo info2) {
        player.showTrackInfo(item, info2);
    }

    @Override
    public final void onError(String html, int code) {
        // Only codes -3 and -1 store the HTML; any other error changes nothing.
        if (code == -3 || code == -1) {
            player.lastFailedHtml = html;
        }
    }
}
