/*
 * Removes dialog 3 and shows a long toast with the unable_to_get_track_info string, using the
 * outer activity as its context.
 */
package com.ixlerel.dev202276.app698747;

import android.widget.Toast;

final class Audioplayer_1587755476_3438ccf6ad$19 implements Runnable {
   final Audioplayer_1587755476_3438ccf6ad this$0;

   Audioplayer_1587755476_3438ccf6ad$19(Audioplayer_1587755476_3438ccf6ad outer) {
      this.this$0 = outer;
   }

   @Override
   public final void run() {
      this.this$0.removeDialog(3);
      Toast.makeText(this.this$0, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
   }
}
