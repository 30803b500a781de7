/*
 * Runs for one item to show the track-info dialog with only the item's title and description. It
 * removes dialog 3, ends loading, clears artist, album, year and Shoutcast, then prepares the
 * panel and opens dialog 2.
 */
package com.ixlerel.dev202276.app698747;

final class Audioplayer_1587755476_3438ccf6ad$18 implements Runnable {
   final Audioplayer_1587755476_3438ccf6ad this$0;
   final AudioItem val$item;

   Audioplayer_1587755476_3438ccf6ad$18(Audioplayer_1587755476_3438ccf6ad outer, AudioItem item) {
      this.this$0 = outer;
      this.val$item = item;
   }

   @Override
   public final void run() {
      this.this$0.removeDialog(3);
      this.this$0.finishTrackInfoLoading();
      this.this$0.refreshTrackInfoViews();
      this.this$0.trackInfoTitle = this.val$item.title;
      this.this$0.trackInfoArtist = "";
      this.this$0.trackInfoAlbum = "";
      this.this$0.trackInfoYear = "";
      this.this$0.trackInfoShoutcast = "";
      this.this$0.trackInfoDescription = this.val$item.description;
      this.this$0.prepareTrackInfoPanel();
      // trackInfoDialogShown is set before showDialog(2), in the same order as the metadata
      // callback.
      this.this$0.trackInfoDialogShown = true;
      this.this$0.showDialog(2);
   }
}
