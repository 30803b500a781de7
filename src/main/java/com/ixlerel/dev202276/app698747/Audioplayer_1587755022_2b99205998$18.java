/*
 * Opens the track-info dialog for one item without any lookup result. Title and description come
 * from the item, while artist, album, year and the Shoutcast field are emptied. The pending task
 * is cleared and the scroll position is reset to zero, then dialog 3 is replaced by dialog 2.
 */
package com.ixlerel.dev202276.app698747;

final class Audioplayer_1587755022_2b99205998$18 implements Runnable {
    final Audioplayer_1587755022_2b99205998 audioplayer;
    final AudioItem item;


    Audioplayer_1587755022_2b99205998$18(Audioplayer_1587755022_2b99205998 audioplayer, AudioItem item) {
        this.audioplayer = audioplayer;
        this.item = item;
    }


    @Override
    public final void run() {
        this.audioplayer.removeDialog(3);
        this.audioplayer.infoTask = null;
        this.audioplayer.gettingTrackInfo = null;
        this.audioplayer.trackInfoTitle = this.item.title;
        this.audioplayer.trackInfoArtist = "";
        this.audioplayer.trackInfoAlbum = "";
        this.audioplayer.trackInfoYear = "";
        this.audioplayer.trackInfoShoutcast = "";
        this.audioplayer.trackInfoDescription = this.item.description;
        this.audioplayer.trackInfoScrollY = 0;
        this.audioplayer.showingTrackInfo = true;
        this.audioplayer.showDialog(2);
    }
}
