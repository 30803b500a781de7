/*
 * Removes dialog 3 and shows the unable_to_get_track_info string as a toast; a duration of 1 is
 * Toast.LENGTH_LONG.
 */
package com.ixlerel.dev202276.app698747;

import android.widget.Toast;

final class Audioplayer_1587755346_f6660d777a$19
        implements Runnable
{

    final Audioplayer_1587755346_f6660d777a audioplayer;

    Audioplayer_1587755346_f6660d777a$19(Audioplayer_1587755346_f6660d777a audioplayer)
    {
        this.audioplayer = audioplayer;
    }

    @Override
    public final void run()
    {
        audioplayer.removeDialog(3);
        Toast.makeText(audioplayer, R.string.unable_to_get_track_info, 1).show();
    }
}
