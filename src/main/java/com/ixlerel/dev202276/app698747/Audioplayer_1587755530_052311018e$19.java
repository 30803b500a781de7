/*
 * When track info cannot be fetched, removes dialog 3 and shows a long toast with the
 * unable-to-get-track-info message.
 */
package com.ixlerel.dev202276.app698747;

import android.widget.Toast;

final class Audioplayer_1587755530_052311018e$19 implements Runnable {
	final Audioplayer_1587755530_052311018e activity;
	
	Audioplayer_1587755530_052311018e$19(
			Audioplayer_1587755530_052311018e activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		activity.removeDialog(3);
		Toast.makeText(activity, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
	}
}
