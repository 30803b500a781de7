package com.ixlerel.dev202276.app698747;

import android.widget.Toast;

/**
 * Closes dialog 3 and shows a long toast (duration 1 is Toast.LENGTH_LONG) saying track info could
 * not be fetched.
 */
final class Audioplayer_1587751135_101fe60390$19
    implements Runnable
{

    Audioplayer_1587751135_101fe60390$19(Audioplayer_1587751135_101fe60390 audioplayer_1587751135_101fe60390)
    {
        audioplayer = audioplayer_1587751135_101fe60390;
    }

    @Override
    public final void run()
    {
        audioplayer.removeDialog(3);
        Toast.makeText(audioplayer, R.string.unable_to_get_track_info, 1).show();
    }

    private final Audioplayer_1587751135_101fe60390 audioplayer;
}
