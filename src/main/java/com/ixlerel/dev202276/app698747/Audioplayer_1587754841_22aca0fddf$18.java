/*
 * Runnable that shows dialog 2 for one AudioItem without any track info: it sets the title and
 * path from the item and blanks artist, album, genre and comment.
 */
package com.ixlerel.dev202276.app698747;

final class Audioplayer_1587754841_22aca0fddf$18
        implements Runnable {
    final Audioplayer_1587754841_22aca0fddf this$0;
    final AudioItem val$audioItem;

    Audioplayer_1587754841_22aca0fddf$18(final Audioplayer_1587754841_22aca0fddf this$0, final AudioItem val$audioItem) {
        this.this$0 = this$0;
        this.val$audioItem = val$audioItem;
    }

    @Override
    public final void run() {
        this.this$0.removeDialog(3);
        Audioplayer_1587754841_22aca0fddf.resetDialogState(this.this$0);
        // Unlike the callback in $17, refreshUi runs here before the fields change, while
        // refreshTrackView runs after they are set.
        Audioplayer_1587754841_22aca0fddf.refreshUi(this.this$0);
        this.this$0.title = this.val$audioItem.title;
        this.this$0.artist = "";
        this.this$0.album = "";
        this.this$0.genre = "";
        this.this$0.comment = "";
        this.this$0.path = this.val$audioItem.path;
        Audioplayer_1587754841_22aca0fddf.refreshTrackView(this.this$0);
        this.this$0.showInfo = true;
        this.this$0.showDialog(2);
    }
}
