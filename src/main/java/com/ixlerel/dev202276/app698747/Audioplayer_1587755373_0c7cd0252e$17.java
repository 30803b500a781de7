/*
 * Callback run when track info for one item arrives: it removes dialog 3, clears the outer
 * object's track-info fields, then fills title and description from the item and artist, album and
 * year from the info.
 */
package com.ixlerel.dev202276.app698747;

final class Audioplayer_1587755373_0c7cd0252e$17 implements InfoCallback {
    final Audioplayer_1587755373_0c7cd0252e this$0;
    final AudioItem val$item;

    Audioplayer_1587755373_0c7cd0252e$17(Audioplayer_1587755373_0c7cd0252e this$0, AudioItem audioItem) {
        this.this$0 = this$0;
        this.val$item = audioItem;
    }

    @Override
    public final void onInfoLoaded(TrackInfo info) {
        this.this$0.removeDialog(3);
        this.this$0.clearTrackInfo();
        this.this$0.trackInfoTitle = this.val$item.title;
        // A null info leaves artist, album and year as empty strings rather than values from an
        // earlier track.
        if (info != null) {
            this.this$0.trackInfoArtist = info.artist;
            this.this$0.trackInfoAlbum = info.album;
            this.this$0.trackInfoYear = info.year;
        } else {
            this.this$0.trackInfoArtist = "";
            this.this$0.trackInfoAlbum = "";
            this.this$0.trackInfoYear = "";
        }
        this.this$0.trackInfoShoutcast = "";
        this.this$0.trackInfoDescription = this.val$item.description;
        this.this$0.updateTrackInfoViews();
        // The flag is set before refreshTrackInfoState so that call sees the info as showing;
        // dialog 2 opens last, with the views already filled.
        this.this$0.showingTrackInfo = true;
        this.this$0.refreshTrackInfoState();
        this.this$0.showDialog(2);
    }
}
