/*
 * Fills the outer object's track fields from the AudioItem alone, leaving artist, album, genre and
 * comment empty, then marks track info as present and shows dialog 2.
 */
package com.ixlerel.dev202276.app698747;

final class Audioplayer_1587755078_f5dc48ae1f$18 implements Runnable {
    final /* synthetic */ Audioplayer_1587755078_f5dc48ae1f this$0;
    final /* synthetic */ AudioItem val$item;

    Audioplayer_1587755078_f5dc48ae1f$18(Audioplayer_1587755078_f5dc48ae1f outer, AudioItem paramAudioItem) {
        this.this$0 = outer;
        this.val$item = paramAudioItem;
    }

    @Override
    public final void run() {
        this.this$0.removeDialog(3);
        this.this$0.stopTrackInfoTask();
        // Here the timeout is cancelled before the fields change, and the result is the same as
        // the callback's null-info path in Audioplayer_1587755078_f5dc48ae1f$17.
        this.this$0.cancelTrackInfoTimeout();
        this.this$0.trackTitle = this.val$item.title;
        this.this$0.trackArtist = "";
        this.this$0.trackAlbum = "";
        this.this$0.trackGenre = "";
        this.this$0.trackComment = "";
        this.this$0.trackLocation = this.val$item.location;
        this.this$0.refreshTrackInfo();
        this.this$0.hasTrackInfo = true;
        this.this$0.showDialog(2);
    }
}
