/*
 * Removes dialog 3 and tells the user that track info could not be fetched.
 */
package com.ixlerel.dev202276.app698747;

import android.widget.Toast;

final class Audioplayer_1587754871_496af38106$19 implements Runnable {
	final Audioplayer_1587754871_496af38106 activity;

	Audioplayer_1587754871_496af38106$19(Audioplayer_1587754871_496af38106 activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		activity.removeDialog(3);
		// A duration of 1 is the value of Toast.LENGTH_LONG.
		Toast.makeText(activity, R.string.unable_to_get_track_info, 1)
				.show();
	}
}
