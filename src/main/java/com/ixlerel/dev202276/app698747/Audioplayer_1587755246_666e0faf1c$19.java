/*
 * Runnable that dismisses dialog 3 and shows the unable_to_get_track_info string as a toast, with
 * the outer object as context and duration 1 meaning Toast.LENGTH_LONG.
 */
package com.ixlerel.dev202276.app698747;

import android.widget.Toast;

final class Audioplayer_1587755246_666e0faf1c$19 
implements Runnable {
    
    final com.ixlerel.dev202276.app698747.Audioplayer_1587755246_666e0faf1c this$0;
    
    Audioplayer_1587755246_666e0faf1c$19(final com.ixlerel.dev202276.app698747.Audioplayer_1587755246_666e0faf1c this$0) {
        this.this$0 = this$0;
    }
    
    @Override
    public final void run() {
        this.this$0.removeDialog(3);
        Toast.makeText(this.this$0, R.string.unable_to_get_track_info, 1).show();
    }
}
