/*
 * Removes dialog 3 from the outer player and shows a toast saying that track info could not be
 * obtained.
 */
package com.ixlerel.dev202276.app698747;

import android.widget.Toast;

final class Audioplayer_1587755403_f3fc4eee9d$19 implements Runnable {

    final Audioplayer_1587755403_f3fc4eee9d outer;

    Audioplayer_1587755403_f3fc4eee9d$19( Audioplayer_1587755403_f3fc4eee9d paramAudioplayer) {
        this.outer = paramAudioplayer;
    }

    @Override
    public final void run() {
        this.outer.removeDialog( 3);
        // Duration 1 is Toast.LENGTH_LONG.
        Toast.makeText( this.outer, R.string.unable_to_get_track_info, 1).show();
    }
}
