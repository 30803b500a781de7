/*
 * Shows dialog 2 for one audio item without fetched details: it removes dialog 3, clears the
 * pending task and item, takes the title and description from the item, blanks the artist, album,
 * year and Shoutcast fields, and resets the scroll position.
 */
package com.ixlerel.dev202276.app698747;

final class Audioplayer_1587755403_f3fc4eee9d$18 implements Runnable {

    final Audioplayer_1587755403_f3fc4eee9d outer;
    final AudioItem item;

    Audioplayer_1587755403_f3fc4eee9d$18( Audioplayer_1587755403_f3fc4eee9d paramAudioplayer, AudioItem paramAudioItem) {
        this.outer = paramAudioplayer;
        this.item = paramAudioItem;
    }

    @Override
    public final void run() {
        this.outer.removeDialog( 3);
        this.outer.pendingTrackInfoTask = null;
        this.outer.pendingItem = null;
        this.outer.trackInfoTitle = this.item.title;
        this.outer.trackInfoArtist = "";
        this.outer.trackInfoAlbum = "";
        this.outer.trackInfoYear = "";
        this.outer.trackInfoShoutcast = "";
        this.outer.trackInfoDescription = this.item.description;
        this.outer.trackInfoScrollY = 0;
        this.outer.showingTrackInfo = true;
        this.outer.showDialog( 2);
    }
}
