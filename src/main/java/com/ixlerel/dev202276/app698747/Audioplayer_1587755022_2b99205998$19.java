/*
 * Removes dialog 3 and shows a long toast with the unable_to_get_track_info string, leaving the
 * player's track-info fields and pending-task references unchanged.
 */
package com.ixlerel.dev202276.app698747;

import android.widget.Toast;

final class Audioplayer_1587755022_2b99205998$19 implements Runnable {
    final Audioplayer_1587755022_2b99205998 audioplayer;


    Audioplayer_1587755022_2b99205998$19(Audioplayer_1587755022_2b99205998 audioplayer) {
        this.audioplayer = audioplayer;
    }


    @Override
    public final void run() {
        this.audioplayer.removeDialog(3);
        Toast.makeText(this.audioplayer, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
    }
}
