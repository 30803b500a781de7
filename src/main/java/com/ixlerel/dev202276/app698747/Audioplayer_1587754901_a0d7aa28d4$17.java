/*
 * Fills the player's track-info fields from a looked-up TrackInfo and the item's own title and
 * description, then replaces dialog 3 with dialog 2.
 */
package com.ixlerel.dev202276.app698747;

final class Audioplayer_1587754901_a0d7aa28d4$17 implements InfoCallback {
    final Audioplayer_1587754901_a0d7aa28d4 player;
    final AudioItem item;

    Audioplayer_1587754901_a0d7aa28d4$17(Audioplayer_1587754901_a0d7aa28d4 player, AudioItem item) {
        this.player = player;
        this.item = item;
    }

    @Override
    public final void onInfo(TrackInfo track) {
        // Clearing trackInfoTask and pendingTrackItem marks the lookup as finished.
        player.removeDialog(3);
        player.trackInfoTask = null;
        player.trackInfoTitle = item.title;
        if (track != null) {
            player.trackInfoArtist = track.artist;
            player.trackInfoAlbum = track.album;
            player.trackInfoYear = track.year;
        } else {
            player.trackInfoArtist = "";
            player.trackInfoAlbum = "";
            player.trackInfoYear = "";
        }

        // The Shoutcast field is always cleared, and scrolling restarts at the top.
        player.trackInfoShoutcast = "";
        player.trackInfoDescription = item.description;
        player.trackInfoScrollY = 0;

        player.showingTrackInfo = true;
        player.pendingTrackItem = null;
        player.showDialog(2);

    }
}
