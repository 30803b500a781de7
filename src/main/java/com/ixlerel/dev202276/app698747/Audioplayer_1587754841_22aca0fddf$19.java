/*
 * Runnable that removes dialog 3 and shows a long toast saying the track info could not be
 * obtained.
 */
package com.ixlerel.dev202276.app698747;

import android.widget.Toast;

final class Audioplayer_1587754841_22aca0fddf$19
        implements Runnable {
    final Audioplayer_1587754841_22aca0fddf this$0;

    Audioplayer_1587754841_22aca0fddf$19(final Audioplayer_1587754841_22aca0fddf this$0) {
        this.this$0 = this$0;
    }

    @Override
    public final void run() {
        this.this$0.removeDialog(3);
        // this$0 serves as the Context for the toast.
        Toast.makeText(this.this$0, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
    }
}
