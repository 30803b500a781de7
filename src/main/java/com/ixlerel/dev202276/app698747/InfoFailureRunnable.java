/*
 * Runnable that closes the owner's dialog 3 and shows a long toast saying track information could
 * not be obtained.
 */
package com.ixlerel.dev202276.app698747;

import android.widget.Toast;

final class InfoFailureRunnable implements Runnable {
  private final Audioplayer_1587755052_9022517dd7 owner;

  InfoFailureRunnable(Audioplayer_1587755052_9022517dd7 owner) {
    this.owner = owner;
  }

  @Override
  public final void run() {
    owner.removeDialog(3);
    Toast.makeText(owner, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
  }
}
