/*
 * Shows track info for one item without fetched data: it removes dialog 3, clears the fields,
 * fills title and description from the item and leaves the rest empty.
 */
package com.ixlerel.dev202276.app698747;

final class Audioplayer_1587755373_0c7cd0252e$18 implements Runnable {
    final Audioplayer_1587755373_0c7cd0252e this$0;
    final AudioItem val$item;

    Audioplayer_1587755373_0c7cd0252e$18(Audioplayer_1587755373_0c7cd0252e this$0, AudioItem audioItem) {
        this.this$0 = this$0;
        this.val$item = audioItem;
    }

    @Override
    public final void run() {
        this.this$0.removeDialog(3);
        this.this$0.clearTrackInfo();
        // Called here before the fields and flag are set, unlike the info-loaded callback.
        this.this$0.refreshTrackInfoState();
        this.this$0.trackInfoTitle = this.val$item.title;
        this.this$0.trackInfoArtist = "";
        this.this$0.trackInfoAlbum = "";
        this.this$0.trackInfoYear = "";
        this.this$0.trackInfoShoutcast = "";
        this.this$0.trackInfoDescription = this.val$item.description;
        this.this$0.updateTrackInfoViews();
        this.this$0.showingTrackInfo = true;
        this.this$0.showDialog(2);
    }
}
