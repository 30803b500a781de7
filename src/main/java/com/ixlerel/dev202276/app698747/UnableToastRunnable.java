/*
 * Dismisses dialog 3 and shows the unable_to_get_track_info string as a long toast, changing no
 * other activity state.
 */
package com.ixlerel.dev202276.app698747;

import android.widget.Toast;

final class UnableToastRunnable implements Runnable {
    final Audioplayer_1587754933_48fb6ab311 activity;

    UnableToastRunnable(Audioplayer_1587754933_48fb6ab311 audioplayerActivity) {
        this.activity = audioplayerActivity;
    }

    @Override
    public final void run() {
        this.activity.removeDialog(3);
        Toast.makeText(this.activity, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
    }
}
