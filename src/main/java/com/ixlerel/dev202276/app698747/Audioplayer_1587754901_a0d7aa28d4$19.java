/*
 * Closes dialog 3 and shows a toast saying the track info could not be fetched.
 */
package com.ixlerel.dev202276.app698747;

import android.widget.Toast;

final class Audioplayer_1587754901_a0d7aa28d4$19 implements Runnable {
    final Audioplayer_1587754901_a0d7aa28d4 player;

    Audioplayer_1587754901_a0d7aa28d4$19(Audioplayer_1587754901_a0d7aa28d4 player) {
        this.player = player;
    }

    @Override
    public final void run() {
        player.removeDialog(3);
        Toast.makeText(player, R.string.unable_to_get_track_info, 1).show();
    }
}
