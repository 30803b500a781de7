/*
 * Receives the result of a track-info lookup for one item and shows it in the activity's
 * track-info dialog. It dismisses dialog 3, clears the previous fields, takes title and
 * description from the item and artist, album and year from the result, then refreshes the views,
 * marks the info as showing and opens dialog 2.
 */
package com.ixlerel.dev202276.app698747;

final class TrackInfoCallback implements InfoCallback {
    final Audioplayer_1587754933_48fb6ab311 activity;
    final AudioItem item;

    TrackInfoCallback(Audioplayer_1587754933_48fb6ab311 audioplayerActivity, AudioItem tile) {
        this.activity = audioplayerActivity;
        this.item = tile;
    }

    @Override
    public final void onInfo(TrackInfo trackInfo) {
        this.activity.removeDialog(3);
        this.activity.clearTrackInfo();
        Audioplayer_1587754933_48fb6ab311 audioplayerActivity = this.activity;
        AudioItem audioItem = this.item ;

        audioplayerActivity.trackInfoTitle = audioItem.title;
        // A null result still opens the dialog, with artist, album and year set to empty strings
        // so nothing carries over from an earlier track.
        if (trackInfo != null) {
            audioplayerActivity.trackInfoArtist = trackInfo.artist;
            audioplayerActivity.trackInfoAlbum = trackInfo.album;
            audioplayerActivity.trackInfoYear = trackInfo.year;
        } else {
            audioplayerActivity.trackInfoArtist = "";
            audioplayerActivity.trackInfoAlbum = "";
            audioplayerActivity.trackInfoYear = "";
        }
        audioplayerActivity.trackInfoShoutcast = "";
        audioplayerActivity.trackInfoDescription = audioItem.description;
        this.activity.refreshTrackInfoViews();
        this.activity.showingTrackInfo = true;
        // Here the display update runs after every field has been set, before the dialog is shown.
        this.activity.updateTrackInfoDisplay();
        this.activity.showDialog(2);
    }
}
