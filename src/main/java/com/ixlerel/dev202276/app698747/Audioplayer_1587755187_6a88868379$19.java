/*
 * Removes dialog 3 from the player and shows a toast with the unable_to_get_track_info string.
 */
package com.ixlerel.dev202276.app698747;

import android.widget.Toast;

final class Audioplayer_1587755187_6a88868379$19 implements Runnable {
    private final /* synthetic */ Audioplayer_1587755187_6a88868379 audioplayer_1587755187_6a88868379;

    Audioplayer_1587755187_6a88868379$19(Audioplayer_1587755187_6a88868379 audioplayer_1587755187_6a88868379) {
        this.audioplayer_1587755187_6a88868379 = audioplayer_1587755187_6a88868379;
    }

    @Override
    public final void run() {
        this.audioplayer_1587755187_6a88868379.removeDialog(3);
        Toast.makeText(this.audioplayer_1587755187_6a88868379, R.string.unable_to_get_track_info, 1).show();
    }
}
