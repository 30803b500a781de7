/*
 * Callback that fills the outer object's track info fields for one captured AudioItem, then
 * dismisses dialog 3 and shows dialog 2 to display them.
 */
package com.ixlerel.dev202276.app698747;

final class Audioplayer_1587755246_666e0faf1c$17 
implements InfoCallback {
    
    final com.ixlerel.dev202276.app698747.Audioplayer_1587755246_666e0faf1c this$0;
    final com.ixlerel.dev202276.app698747.AudioItem access$item;
    
    Audioplayer_1587755246_666e0faf1c$17(final com.ixlerel.dev202276.app698747.Audioplayer_1587755246_666e0faf1c this$0, final com.ixlerel.dev202276.app698747.AudioItem item) {
        this.this$0 = this$0;
        this.access$item = item;
    }
    
    @Override
    public final void onInfo(final com.ixlerel.dev202276.app698747.TrackInfo trackInfo) {
        this.this$0.removeDialog(3);
        // Cleared so the outer object sees no task in flight once the info has arrived.
        this.this$0.trackInfoTask = null;
        this.this$0.trackInfoTitle = this.access$item.title;
        // A null result still opens the dialog, with artist, album and year set to empty strings.
        if (trackInfo != null) {
            this.this$0.trackInfoArtist = trackInfo.artist;
            this.this$0.trackInfoAlbum = trackInfo.album;
            this.this$0.trackInfoYear = trackInfo.year;
        }
        else {
            this.this$0.trackInfoArtist = "";
            this.this$0.trackInfoAlbum = "";
            this.this$0.trackInfoYear = "";
        }
        this.this$0.trackInfoShoutcast = "";
        this.this$0.trackInfoDescription = this.access$item.description;
        this.this$0.trackInfoScrollY = 0;
        this.this$0.showingTrackInfo = true;
        this.this$0.pendingTrackInfoItem = null;
        this.this$0.showDialog(2);
    }
}
