/*
 * Removes dialog 3 of the outer object and shows a long toast saying track info could not be
 * fetched.
 */
package com.ixlerel.dev202276.app698747;

import android.widget.Toast;

final class Audioplayer_1587755078_f5dc48ae1f$19 implements Runnable {
    final /* synthetic */ Audioplayer_1587755078_f5dc48ae1f this$0;

    Audioplayer_1587755078_f5dc48ae1f$19(Audioplayer_1587755078_f5dc48ae1f outer) {
        this.this$0 = outer;
    }

    @Override
    public final void run() {
        this.this$0.removeDialog(3);
        Toast.makeText(this.this$0, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
    }
}
