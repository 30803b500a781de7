/*
 * Removes dialog 3 and shows the unable_to_get_track_info message as a toast on the outer object.
 */
package com.ixlerel.dev202276.app698747;

import android.widget.Toast;

final class Audioplayer_1587755373_0c7cd0252e$19 implements Runnable {
    final Audioplayer_1587755373_0c7cd0252e this$0;

    Audioplayer_1587755373_0c7cd0252e$19(Audioplayer_1587755373_0c7cd0252e this$0) {
        this.this$0 = this$0;
    }

    @Override
    public final void run() {
        this.this$0.removeDialog(3);
        Toast.makeText(this.this$0, R.string.unable_to_get_track_info, 1).show();
    }
}
