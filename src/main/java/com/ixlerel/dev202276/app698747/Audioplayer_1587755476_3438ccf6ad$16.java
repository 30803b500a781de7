/*
 * Listener tied to one audio item: it passes a Shoutcast info result with that item to the outer
 * activity's loadTrackInfo.
 */
package com.ixlerel.dev202276.app698747;

final class Audioplayer_1587755476_3438ccf6ad$16 implements ShoutcastInfoFetcher.ResultListener {
   final Audioplayer_1587755476_3438ccf6ad this$0;
   final AudioItem val$item;

   Audioplayer_1587755476_3438ccf6ad$16(Audioplayer_1587755476_3438ccf6ad outer, AudioItem item) {
      this.this$0 = outer;
      this.val$item = item;
   }

   @Override
   public final void onResult(ShoutcastInfo result) {
      this.this$0.loadTrackInfo(this.val$item, result);
   }

   @Override
   public final void onError(String message, int code) {
      // Only codes -3 and -1 store the message in lastBadHtml; any other error code is ignored.
      if(code == -3 || code == -1) {
         this.this$0.lastBadHtml = message;
      }

   }
}
