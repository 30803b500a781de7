/*
 * Completes a track-info lookup for one item. It removes dialog 3, clears infoTask and
 * gettingTrackInfo, and stores the item's title and description in the player's fields. It also
 * stores the lookup's artist, album and year, resets the scroll position to zero, and then shows
 * dialog 2.
 */
package com.ixlerel.dev202276.app698747;

final class Audioplayer_1587755022_2b99205998$17 implements InfoCallback {
    final Audioplayer_1587755022_2b99205998 audioplayer;
    final AudioItem item;


    Audioplayer_1587755022_2b99205998$17(Audioplayer_1587755022_2b99205998 audioplayer, AudioItem item) {
        this.audioplayer = audioplayer;
        this.item = item;
    }


    @Override
    public final void onInfo(TrackInfo trackInfo) {
        this.audioplayer.removeDialog(3);
        this.audioplayer.infoTask = null;
        this.audioplayer.trackInfoTitle = this.item.title;
        // A null TrackInfo still opens the dialog, with artist, album and year set to empty
        // strings; the Shoutcast field is emptied in both cases.
        if (trackInfo != null) {
            this.audioplayer.trackInfoArtist = trackInfo.artist;
            this.audioplayer.trackInfoAlbum = trackInfo.album;
            this.audioplayer.trackInfoYear = trackInfo.year;
        } else {
            this.audioplayer.trackInfoArtist = "";
            this.audioplayer.trackInfoAlbum = "";
            this.audioplayer.trackInfoYear = "";
        }
        this.audioplayer.trackInfoShoutcast = "";
        this.audioplayer.trackInfoDescription = this.item.description;
        this.audioplayer.trackInfoScrollY = 0;
        this.audioplayer.showingTrackInfo = true;
        this.audioplayer.gettingTrackInfo = null;
        this.audioplayer.showDialog(2);
    }
}
