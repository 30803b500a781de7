/*
 * Fills the outer object's track fields for one AudioItem when track info arrives, stops the
 * lookup task and timeout, refreshes the display, then removes dialog 3 and shows dialog 2.
 */
package com.ixlerel.dev202276.app698747;

final class Audioplayer_1587755078_f5dc48ae1f$17 implements InfoCallback {
    final /* synthetic */ Audioplayer_1587755078_f5dc48ae1f this$0;
    final /* synthetic */ AudioItem val$item;

    Audioplayer_1587755078_f5dc48ae1f$17(Audioplayer_1587755078_f5dc48ae1f outer, AudioItem paramAudioItem) {
        this.this$0 = outer;
        this.val$item = paramAudioItem;
    }

    @Override
    public final void onTrackInfo(TrackInfo paramTrackInfo) {
        this.this$0.removeDialog(3);
        this.this$0.stopTrackInfoTask();
        this.this$0.trackTitle = this.val$item.title;
        // A null result still shows the dialog, with artist, album and genre set to empty strings.
        if (paramTrackInfo != null) {
            this.this$0.trackArtist = paramTrackInfo.artist;
            this.this$0.trackAlbum = paramTrackInfo.album;
            this.this$0.trackGenre = paramTrackInfo.genre;
        }
        else {
            this.this$0.trackArtist = "";
            this.this$0.trackAlbum = "";
            this.this$0.trackGenre = "";
        }
        // The comment is always cleared, and the title and location always come from the item, not
        // from the lookup result.
        this.this$0.trackComment = "";
        this.this$0.trackLocation = this.val$item.location;
        this.this$0.refreshTrackInfo();
        this.this$0.hasTrackInfo = true;
        this.this$0.cancelTrackInfoTimeout();
        this.this$0.showDialog(2);
    }
}
