/*
 * Turns a TrackInfo lookup for one AudioItem into the track info dialog. It removes dialog 3,
 * clears metadataTask and pendingTrackItem, fills the player's trackInfo fields from the item and
 * the result, resets the scroll to the top, and shows dialog 2.
 */
package com.ixlerel.dev202276.app698747;

final class Audioplayer_1587751023_5fe06379da$17 implements InfoCallback {
    final AudioItem item;
    final Audioplayer_1587751023_5fe06379da this$0;

    Audioplayer_1587751023_5fe06379da$17(Audioplayer_1587751023_5fe06379da audioplayer_1587751023_5fe06379da, AudioItem audioitem) {
        this.this$0 = audioplayer_1587751023_5fe06379da;
        item = audioitem;
    }

    @Override
    public final void onInfo(TrackInfo trackinfo) {
        this$0.removeDialog(3);
        this$0.metadataTask = null;
        this$0.trackInfoTitle = item.title;
        // A null result still opens the dialog, with artist, album and year blanked so that values
        // from an earlier track do not show.
        if (trackinfo != null) {
            this$0.trackInfoArtist = trackinfo.artist;
            this$0.trackInfoAlbum = trackinfo.album;
            this$0.trackInfoYear = trackinfo.year;
        } else {
            this$0.trackInfoArtist = "";
            this$0.trackInfoAlbum = "";
            this$0.trackInfoYear = "";
        }
        this$0.trackInfoShoutcast = "";
        this$0.trackInfoDescription = item.description;
        this$0.trackInfoScrollY = 0;
        this$0.trackInfoShowing = true;
        this$0.pendingTrackItem = null;
        this$0.showDialog(2);
    }
}
