/*
 * Removes dialog 3 and shows a long toast for the unable_to_get_track_info string. Because it
 * touches dialogs and shows a Toast, it must run on the owner's UI thread.
 */
package com.ixlerel.dev202276.app698747;

import android.widget.Toast;

final class ShowTrackInfoErrorRunnable implements Runnable {
    @Override
    public final void run(){
        owner.removeDialog(3);
        Toast.makeText(owner, com.ixlerel.dev202276.app698747.R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
    }

    ShowTrackInfoErrorRunnable(Audioplayer_1587755583_3b71f74f97 audioplayer)
    {
        owner = audioplayer;
    }
    final Audioplayer_1587755583_3b71f74f97 owner;
}
