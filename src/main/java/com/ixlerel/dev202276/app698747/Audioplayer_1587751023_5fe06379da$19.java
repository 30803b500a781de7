/*
 * Removes dialog 3 and shows a long toast with the unable_to_get_track_info message.
 */
package com.ixlerel.dev202276.app698747;

import android.widget.Toast;

final class Audioplayer_1587751023_5fe06379da$19 implements Runnable {
    final Audioplayer_1587751023_5fe06379da this$0;

    Audioplayer_1587751023_5fe06379da$19(Audioplayer_1587751023_5fe06379da audioplayer_1587751023_5fe06379da) {
        this.this$0 = audioplayer_1587751023_5fe06379da;
    }

    @Override
    public final void run() {
        this$0.removeDialog(3);
        Toast.makeText(this$0, R.string.unable_to_get_track_info, 1).show();
    }
}
