/*
 * Shows an item's track info without any lookup: it clears the pending task and item, blanks
 * artist, album, year and Shoutcast, keeps the item's title and description, resets scrolling,
 * then replaces dialog 3 with dialog 2.
 */
package com.ixlerel.dev202276.app698747;

final class Audioplayer_1587754901_a0d7aa28d4$18 implements Runnable {
    final Audioplayer_1587754901_a0d7aa28d4 player;
    final AudioItem item;

    Audioplayer_1587754901_a0d7aa28d4$18(Audioplayer_1587754901_a0d7aa28d4 player, AudioItem item) {
        this.player = player;
        this.item = item;
    }

    @Override
    public final void run() {
        player.removeDialog(3);
        player.trackInfoTask = null;
        player.pendingTrackItem = null;
        player.trackInfoTitle = item.title;
        player.trackInfoArtist = "";
        player.trackInfoAlbum = "";
        player.trackInfoYear = "";
        player.trackInfoShoutcast = "";
        player.trackInfoDescription = item.description;
        player.trackInfoScrollY = 0;
        player.showingTrackInfo = true;
        player.showDialog(2);

    }
}
