/*
 * Fills the activity's track-info fields for one item once track info arrives, then closes dialog
 * 3 and shows dialog 2.
 */
package com.ixlerel.dev202276.app698747;

final class Audioplayer_1587754986_2134a104a0$17 implements InfoCallback {
    final Audioplayer_1587754986_2134a104a0 activity;
    final AudioItem item;

    Audioplayer_1587754986_2134a104a0$17(Audioplayer_1587754986_2134a104a0 audioplayer_1587754986_2134a104a0, AudioItem audioItem) {
        this.activity = audioplayer_1587754986_2134a104a0;
        this.item = audioItem;
    }

    @Override
    public final void onInfo(TrackInfo trackInfo) {
        this.activity.removeDialog(3);
        // Clearing trackInfoTask here, and pendingTrack below, marks the lookup as finished before
        // the dialog opens.
        this.activity.trackInfoTask = null;
        this.activity.trackInfoTitle = this.item.title;
        // A null result still opens the dialog with artist, album and year blank; title and
        // description always come from the item, and the Shoutcast field is always cleared.
        if (trackInfo != null) {
            this.activity.trackInfoArtist = trackInfo.artist;
            this.activity.trackInfoAlbum = trackInfo.album;
            this.activity.trackInfoYear = trackInfo.year;
        } else {
            this.activity.trackInfoArtist = "";
            this.activity.trackInfoAlbum = "";
            this.activity.trackInfoYear = "";
        }
        this.activity.trackInfoShoutcast = "";
        this.activity.trackInfoDescription = this.item.description;
        this.activity.trackInfoScrollY = 0;
        this.activity.showingTrackInfo = true;
        this.activity.pendingTrack = null;
        this.activity.showDialog(2);
    }
}
