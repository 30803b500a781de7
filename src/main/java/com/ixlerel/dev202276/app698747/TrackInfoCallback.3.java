/*
 * Fills the track-info fields from a TrackInfo result and shows dialog 2. Title and description
 * come from the item, while artist, album and year come from the result, or are empty when it is
 * null. Dialog 3 and both pending callbacks are removed first, and showingTrackInfo is set before
 * the dialog is shown.
 */
package com.ixlerel.dev202276.app698747;

final class TrackInfoCallback implements InfoCallback {
	final Audioplayer_1587755277_2bfa3ebd3c audioplayer;
	final AudioItem item;
	TrackInfoCallback(Audioplayer_1587755277_2bfa3ebd3c audioplayer, AudioItem item) {
		this.audioplayer = audioplayer;
		this.item = item;
	}
	@Override
	public final void onTrackInfo(TrackInfo info) {
		audioplayer.removeDialog(3);
		audioplayer.removeShoutcastInfoCallback();
		audioplayer.trackInfoTitle = item.title;
		if (info != null) {
		    audioplayer.trackInfoArtist = info.artist;
		    audioplayer.trackInfoAlbum = info.album;
		    audioplayer.trackInfoYear = info.year;
		} else {
		    audioplayer.trackInfoArtist = "";
		    audioplayer.trackInfoAlbum = "";
		    audioplayer.trackInfoYear = "";
		}
		audioplayer.trackInfoShoutcast = "";
		audioplayer.trackInfoDescription = item.description;
		audioplayer.removeTrackInfoCallback();
		audioplayer.showingTrackInfo = true;
		audioplayer.removeTrackInfoDialog();
		audioplayer.showDialog(2);
	}
}
