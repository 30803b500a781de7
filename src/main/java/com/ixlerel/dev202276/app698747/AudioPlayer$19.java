package com.ixlerel.dev202276.app698747;

import android.widget.Toast;

// Closes the track info progress dialog and tells the user that no track info could be retrieved.
final class AudioPlayer$19 implements Runnable {
				AudioPlayer$19(AudioPlayer peer) {
					this.outer = peer;
				}

				@Override
				public final void run() {
					// Dismisses dialog 3 before the toast so the message is not hidden behind the
					// progress dialog.
					outer.removeDialog(3);

					Toast.makeText(outer, R.string.unable_to_get_track_info, Toast.LENGTH_LONG)
							.show();
				}
			final AudioPlayer outer;
		}
