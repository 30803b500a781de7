/*
 * Callback for one AudioItem's track-info request. When info arrives it removes dialog 3, resets
 * the dialog state, fills the activity's title, artist, album, genre, comment and path fields,
 * refreshes the track view and UI, then shows dialog 2.
 */
package com.ixlerel.dev202276.app698747;

final class Audioplayer_1587754841_22aca0fddf$17
        implements InfoCallback {
    final Audioplayer_1587754841_22aca0fddf this$0;
    final AudioItem val$audioItem;

    Audioplayer_1587754841_22aca0fddf$17(final Audioplayer_1587754841_22aca0fddf this$0, final AudioItem val$audioItem) {
        this.this$0 = this$0;
        this.val$audioItem = val$audioItem;
    }

    @Override
    public final void onInfoLoaded(final TrackInfo trackInfo) {
        this.this$0.removeDialog(3);
        Audioplayer_1587754841_22aca0fddf.resetDialogState(this.this$0);
        this.this$0.title = this.val$audioItem.title;
        // A null TrackInfo still leads to dialog 2, with artist, album and genre blank and only
        // the title and path taken from the item.
        if (trackInfo != null) {
            this.this$0.artist = trackInfo.artist;
            this.this$0.album = trackInfo.album;
            this.this$0.genre = trackInfo.genre;
        } else {
            this.this$0.artist = "";
            this.this$0.album = "";
            this.this$0.genre = "";
        }
        this.this$0.comment = "";
        this.this$0.path = this.val$audioItem.path;
        // The fields are set before both refreshes and before showDialog, so these calls see the
        // new values.
        Audioplayer_1587754841_22aca0fddf.refreshTrackView(this.this$0);
        this.this$0.showInfo = true;
        Audioplayer_1587754841_22aca0fddf.refreshUi(this.this$0);
        this.this$0.showDialog(2);
    }
}
