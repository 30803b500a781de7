/*
 * Receives a track info result and fills the activity's info fields, taking the title and URL from
 * the captured item and artist, album and genre from the result. It then closes dialog 3, cancels
 * the request and shows dialog 2.
 */
package com.ixlerel.dev202276.app698747;

final class Audioplayer_1587754796_5f35ae5921$17 implements InfoCallback {
    final Audioplayer_1587754796_5f35ae5921 activity;
    final AudioItem item;

    Audioplayer_1587754796_5f35ae5921$17(Audioplayer_1587754796_5f35ae5921 activity, AudioItem item) {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public final void onTrackInfo(TrackInfo trackInfo) {
        activity.removeDialog(3);
        activity.cancelInfoRequest();
        activity.infoTitle = item.title;
        // A null result still opens the dialog, with empty artist, album and genre.
        if (trackInfo != null) {
            activity.infoArtist = trackInfo.artist;
            activity.infoAlbum = trackInfo.album;
            activity.infoGenre = trackInfo.genre;
        } else {
            activity.infoArtist = "";
            activity.infoAlbum = "";
            activity.infoGenre = "";
        }
        activity.infoExtra = "";
        activity.infoUrl = item.url;
        activity.updateTrackInfo();
        activity.infoDialogShown = true;
        activity.resetInfoDialog();
        activity.showDialog(2);
    }
}
