/*
 * A broadcast receiver whose onReceive ignores every intent it gets.
 */
package com.ixlerel.dev202276.app698747;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AudioIntentReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
