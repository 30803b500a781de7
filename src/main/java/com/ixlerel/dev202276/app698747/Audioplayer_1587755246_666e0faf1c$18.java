/*
 * Runnable that dismisses dialog 3 and shows dialog 2 for one captured AudioItem, filling the
 * track info fields from that item alone.
 */
package com.ixlerel.dev202276.app698747;

final class Audioplayer_1587755246_666e0faf1c$18 
implements Runnable {
    
    final com.ixlerel.dev202276.app698747.Audioplayer_1587755246_666e0faf1c this$0;
    final com.ixlerel.dev202276.app698747.AudioItem access$item;
    
    Audioplayer_1587755246_666e0faf1c$18(final com.ixlerel.dev202276.app698747.Audioplayer_1587755246_666e0faf1c this$0, final com.ixlerel.dev202276.app698747.AudioItem item) {
        this.this$0 = this$0;
        this.access$item = item;
    }
    
    @Override
    public final void run() {
        this.this$0.removeDialog(3);
        // Unlike the track info callback, this clears the pending item before the fields are set rather
        // than after.
        this.this$0.trackInfoTask = null;
        this.this$0.pendingTrackInfoItem = null;
        // Only the item's own title and description are filled; the other text fields get empty
        // strings so no values from an earlier lookup remain.
        this.this$0.trackInfoTitle = this.access$item.title;
        this.this$0.trackInfoArtist = "";
        this.this$0.trackInfoAlbum = "";
        this.this$0.trackInfoYear = "";
        this.this$0.trackInfoShoutcast = "";
        this.this$0.trackInfoDescription = this.access$item.description;
        this.this$0.trackInfoScrollY = 0;
        this.this$0.showingTrackInfo = true;
        this.this$0.showDialog(2);
    }
}
