/*
 * Shows track info using only the item's title and description, leaving every other field empty.
 * It also clears the pending task and item and resets the scroll position to the top before
 * showing dialog 2.
 */
package com.ixlerel.dev202276.app698747;

final class TrackInfoFallback implements Runnable {
   final Audioplayer_1587755611_e1eb22a30a player;
   final AudioItem item;

   TrackInfoFallback(Audioplayer_1587755611_e1eb22a30a activity, AudioItem audioItem) {
      player = activity;
      item = audioItem;
   }

   @Override
   public final void run() {
      player.removeDialog(3);
      player.pendingTask = null;
      player.pendingItem = null;
      player.trackInfoTitle = item.title;
      player.trackInfoArtist = "";
      player.trackInfoAlbum = "";
      player.trackInfoYear = "";
      player.trackInfoShoutcast = "";
      player.trackInfoDescription = item.description;
      player.trackInfoScrollY = 0;
      player.showingTrackInfo = true;
      player.showDialog(2);
   }
}
