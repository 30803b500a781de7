/*
 * Receives track info for one audio item and fills the outer player's track-info fields before
 * showing dialog 2. It first removes dialog 3 and clears the pending task, then clears the pending
 * item just before the dialog is shown. The title and description always come from the item, while
 * artist, album and year come from the result, or become empty strings when the result is null.
 */
package com.ixlerel.dev202276.app698747;

final class Audioplayer_1587755403_f3fc4eee9d$17 implements InfoCallback {

    final Audioplayer_1587755403_f3fc4eee9d outer;
    final AudioItem item;

    Audioplayer_1587755403_f3fc4eee9d$17( Audioplayer_1587755403_f3fc4eee9d paramAudioplayer, AudioItem paramAudioItem) {
        this.outer = paramAudioplayer;
        this.item = paramAudioItem;
    }

    @Override
    public final void onInfo( TrackInfo paramTrackInfo) {
        outer.removeDialog( 3);
        this.outer.pendingTrackInfoTask = null;
        this.outer.trackInfoTitle = this.item.title;
        if (paramTrackInfo != null) {
            this.outer.trackInfoArtist = paramTrackInfo.artist;
            this.outer.trackInfoAlbum = paramTrackInfo.album;
            this.outer.trackInfoYear = paramTrackInfo.year;
        } else {
            this.outer.trackInfoArtist = "";
            this.outer.trackInfoAlbum = "";
            this.outer.trackInfoYear = "";
        }
        // No Shoutcast text is shown on this path, and the view starts scrolled to the top.
        this.outer.trackInfoShoutcast = "";
        this.outer.trackInfoDescription = this.item.description;
        this.outer.trackInfoScrollY = 0;
        this.outer.showingTrackInfo = true;
        this.outer.pendingItem = null;
        this.outer.showDialog( 2);
    }
}
