/*
 * Passes a Shoutcast lookup result for one audio item to the player's loadTrackInfo; on errors
 * only codes -3 and -1 have an effect, and they keep the returned HTML in player.lastBadHtml.
 */
package com.ixlerel.dev202276.app698747;

import com.ixlerel.dev202276.app698747.ShoutcastInfoFetcher.ResultListener;

final class ShoutcastResultHandler implements ResultListener {
   final Audioplayer_1587755611_e1eb22a30a player;
   final AudioItem item;

   ShoutcastResultHandler(Audioplayer_1587755611_e1eb22a30a activity, AudioItem audioItem) {
      player = activity;
      item = audioItem;
   }

   @Override
   public final void onResult(ShoutcastInfo info) {
      player.loadTrackInfo(item, info);
   }

   @Override
   public final void onError(String html, int code) {
      if (code == -3 || code == -1) {
         player.lastBadHtml = html;
      }

   }
}
