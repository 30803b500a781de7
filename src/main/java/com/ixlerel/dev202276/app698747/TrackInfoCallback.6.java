/*
 * Fills the player's track-info fields for one item from the info it receives, or with empty
 * artist, album and year when info is null, then marks the info as showing and replaces dialog 3
 * with dialog 2.
 */
package com.ixlerel.dev202276.app698747;

final class TrackInfoCallback implements InfoCallback {
   final Audioplayer_1587755611_e1eb22a30a player;
   final AudioItem item;

   TrackInfoCallback(Audioplayer_1587755611_e1eb22a30a activity, AudioItem audioItem) {
      player = activity;
      item = audioItem;
   }

   @Override
   public final void onInfo(TrackInfo info) {
      player.removeDialog(3);
      // The player's access$ methods are called in this order around the field updates.
      Audioplayer_1587755611_e1eb22a30a.access$4500(player);
      player.trackInfoTitle = item.title;
      if(info != null) {
         player.trackInfoArtist = info.artist;
         player.trackInfoAlbum = info.album;
         player.trackInfoYear = info.year;
      } else {
         player.trackInfoArtist = "";
         player.trackInfoAlbum = "";
         player.trackInfoYear = "";
      }

      // This path never sets Shoutcast text, so the field is cleared.
      player.trackInfoShoutcast = "";
      player.trackInfoDescription = item.description;
      Audioplayer_1587755611_e1eb22a30a.access$4300(player);
      player.showingTrackInfo = true;
      Audioplayer_1587755611_e1eb22a30a.access$4700(player);
      player.showDialog(2);
   }
}
