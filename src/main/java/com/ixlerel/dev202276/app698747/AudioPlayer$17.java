/*
 * Handles track info delivered for one item by filling the player's shared track info fields, then
 * flagging that track info is showing and opening dialog 2 in place of dialog 3.
 */
package com.ixlerel.dev202276.app698747;

final class AudioPlayer$17 implements InfoCallback {
		AudioPlayer$17(AudioPlayer peer, AudioItem item) {
			this.outer = peer;
			this.item = item;
		}

		@Override
		public final void onTrackInfo(TrackInfo trackInfo) {
			outer.removeDialog(3);
			
			AudioPlayer.access$4500(outer);
	
			/** Song info */
			outer.trackInfoTitle = item.title;
			// A null result still opens the dialog, with artist, album and year set to empty
			// strings.
			if (trackInfo != null) {
				outer.trackInfoArtist = trackInfo.artist;
				outer.trackInfoAlbum = trackInfo.album;
				outer.trackInfoYear = trackInfo.year;
			} else {
				outer.trackInfoArtist = "";
				outer.trackInfoAlbum = "";
				outer.trackInfoYear = "";
			}
			outer.trackInfoShoutcast = "";
			outer.trackInfoDescription =
				item.description;
	
			AudioPlayer.access$4300(outer);
			
			outer.showingTrackInfo = true;
			AudioPlayer.access$4700(outer);
			outer.showDialog(2);
		}
		final AudioPlayer outer;
		final AudioItem item;
	}
