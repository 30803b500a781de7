package com.ixlerel.dev202276.app698747;

import android.widget.Toast;

/**
 * Closes dialog 3 and shows a long toast saying that the track info could not be fetched.
 */
final class UnableToGetTrackInfoRunnable implements Runnable {
    final Audioplayer_1587755217_aa22ea75d5 activity;

    UnableToGetTrackInfoRunnable(Audioplayer_1587755217_aa22ea75d5 activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.removeDialog(3);
        Toast.makeText(activity, R.string.unable_to_get_track_info,
            Toast.LENGTH_LONG).show();
    }
}
