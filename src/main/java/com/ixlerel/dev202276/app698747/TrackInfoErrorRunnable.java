/*
 * Removes dialog 3 and shows a long toast saying track info could not be fetched, with the player
 * as the toast's context.
 */
package com.ixlerel.dev202276.app698747;

import android.widget.Toast;

final class TrackInfoErrorRunnable implements Runnable
{
    TrackInfoErrorRunnable(Audioplayer_1587754961_9966d36c52 audioplayerInstance)
    {
        player = audioplayerInstance;
    }

    @Override
    public final void run()
    {
        player.removeDialog(3);
        Toast.makeText(player, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
    }

    private final Audioplayer_1587754961_9966d36c52 player;
}
