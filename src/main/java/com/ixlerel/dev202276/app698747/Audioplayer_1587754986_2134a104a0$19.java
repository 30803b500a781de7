/*
 * Closes dialog 3 and shows a toast saying track info could not be fetched.
 */
package com.ixlerel.dev202276.app698747;

import android.widget.Toast;

final class Audioplayer_1587754986_2134a104a0$19 implements Runnable {
    final Audioplayer_1587754986_2134a104a0 activity;

    Audioplayer_1587754986_2134a104a0$19(Audioplayer_1587754986_2134a104a0 audioplayer_1587754986_2134a104a0) {
        this.activity = audioplayer_1587754986_2134a104a0;
    }

    @Override
    public final void run() {
        this.activity.removeDialog(3);
        // Duration 1 equals Toast.LENGTH_LONG.
        Toast.makeText(this.activity, R.string.unable_to_get_track_info, 1).show();
    }
}
