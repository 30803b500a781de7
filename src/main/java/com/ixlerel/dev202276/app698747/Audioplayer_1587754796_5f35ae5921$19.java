/*
 * Closes dialog 3 and shows a toast with the unable_to_get_track_info string.
 */
package com.ixlerel.dev202276.app698747;

import android.widget.Toast;

final class Audioplayer_1587754796_5f35ae5921$19 implements Runnable {
    final Audioplayer_1587754796_5f35ae5921 activity;

    Audioplayer_1587754796_5f35ae5921$19(Audioplayer_1587754796_5f35ae5921 activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.removeDialog(3);
        Toast.makeText(activity, R.string.unable_to_get_track_info, 1).show();
    }
}
