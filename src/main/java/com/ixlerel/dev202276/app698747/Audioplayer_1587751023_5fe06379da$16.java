/*
 * Listens for a ShoutcastInfoFetcher result about one AudioItem. A result is passed to the
 * player's showTrackInfo together with that item, while an error saves its string in lastBadHtml.
 */
package com.ixlerel.dev202276.app698747;

final class Audioplayer_1587751023_5fe06379da$16 implements ShoutcastInfoFetcher.ResultListener {
    final AudioItem item;
    final Audioplayer_1587751023_5fe06379da this$0;

    Audioplayer_1587751023_5fe06379da$16(Audioplayer_1587751023_5fe06379da audioplayer_1587751023_5fe06379da, AudioItem audioitem) {
        this.this$0 = audioplayer_1587751023_5fe06379da;
        item = audioitem;
    }

    @Override
    public final void onResult(ShoutcastInfo shoutcastinfo) {
        this$0.showTrackInfo(item, shoutcastinfo);
    }

    @Override
    public final void onError(String s, int i) {
        // Only codes -3 and -1 store the string; any other error code has no effect.
        if (i == -3 || i == -1) {
            this$0.lastBadHtml = s;
        }
    }
}
