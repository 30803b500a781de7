/*
 * Closes dialog 3 and shows a long toast saying track info could not be fetched; because it shows
 * a Toast, it must run on a thread with a Looper.
 */
package com.ixlerel.dev202276.app698747;

import android.widget.Toast;

final class TrackInfoErrorTask implements Runnable {
   final Audioplayer_1587755611_e1eb22a30a player;

   TrackInfoErrorTask(Audioplayer_1587755611_e1eb22a30a activity) {
      player = activity;
   }

   @Override
   public final void run() {
      player.removeDialog(3);
      Toast.makeText(player, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
   }
}
