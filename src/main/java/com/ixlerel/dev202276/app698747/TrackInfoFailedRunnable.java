/*
 * Removes dialog 3 and shows the unable_to_get_track_info string as a long toast in the player.
 */
package com.ixlerel.dev202276.app698747;

import android.widget.Toast;

final class TrackInfoFailedRunnable implements Runnable {
	final Audioplayer_1587755277_2bfa3ebd3c audioplayer;
	TrackInfoFailedRunnable(Audioplayer_1587755277_2bfa3ebd3c audioplayer) {
		this.audioplayer = audioplayer;
	}
	@Override
	public final void run() {
		audioplayer.removeDialog(3);
		Toast.makeText(audioplayer, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
	}
}
