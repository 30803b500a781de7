/*
 * Runnable that removes dialog 3 from the captured activity and shows a long toast with the
 * unable_to_get_track_info string.
 */
package com.ixlerel.dev202276.app698747;

import android.widget.Toast;

// Runnable that displays unable to get track info message
final class Audioplayer_1587755560_a605b99d74$19 implements Runnable {  
	
	@Override
	public final void run()
	{
		this$0.removeDialog(3);
		Toast.makeText(this$0, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
	}

   final Audioplayer_1587755560_a605b99d74 this$0;

    Audioplayer_1587755560_a605b99d74$19(Audioplayer_1587755560_a605b99d74 audioplayer_1587755560_a605b99d74) {
        this$0 = audioplayer_1587755560_a605b99d74;
    }
}
