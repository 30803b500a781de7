/*
 * When track metadata arrives, this callback removes dialog 3, ends track-info loading, and fills
 * the outer activity's track-info fields from the item and the metadata. It then prepares the
 * panel, marks the dialog as shown and opens dialog 2.
 */
package com.ixlerel.dev202276.app698747;

final class Audioplayer_1587755476_3438ccf6ad$17 implements MetadataCallback {
   final Audioplayer_1587755476_3438ccf6ad this$0;
   final AudioItem val$item;

   Audioplayer_1587755476_3438ccf6ad$17(Audioplayer_1587755476_3438ccf6ad outer, AudioItem item) {
      this.this$0 = outer;
      this.val$item = item;
   }

   @Override
   public final void onInfoLoaded(TrackInfo info) {
      this.this$0.removeDialog(3);
      this.this$0.finishTrackInfoLoading();
      this.this$0.trackInfoTitle = this.val$item.title;
      // With null metadata, artist, album and year become empty strings rather than null.
      if(info != null) {
         this.this$0.trackInfoArtist = info.artist;
         this.this$0.trackInfoAlbum = info.album;
         this.this$0.trackInfoYear = info.year;
      } else {
         this.this$0.trackInfoArtist = "";
         this.this$0.trackInfoAlbum = "";
         this.this$0.trackInfoYear = "";
      }

      // On this path the Shoutcast field is always cleared.
      this.this$0.trackInfoShoutcast = "";
      this.this$0.trackInfoDescription = this.val$item.description;
      this.this$0.prepareTrackInfoPanel();
      this.this$0.trackInfoDialogShown = true;
      this.this$0.refreshTrackInfoViews();
      this.this$0.showDialog(2);
   }
}
