/*
 * Opens the track-info dialog from the item's own title and description: it removes dialog 3, both
 * pending callbacks and the track-info dialog, blanks the artist, album, year and shoutcast
 * fields, sets showingTrackInfo and shows dialog 2.
 */
package com.ixlerel.dev202276.app698747;

final class ShowTrackInfoRunnable implements Runnable {
	final Audioplayer_1587755277_2bfa3ebd3c audioplayer;
	final AudioItem item;
	ShowTrackInfoRunnable(Audioplayer_1587755277_2bfa3ebd3c audioplayer, AudioItem item) {
		this.audioplayer = audioplayer;
		this.item = item;
	}
	@Override
	public final void run()	{
		audioplayer.removeDialog(3);
		audioplayer.removeShoutcastInfoCallback();
		audioplayer.removeTrackInfoDialog();
		audioplayer.trackInfoTitle = item.title;
		audioplayer.trackInfoArtist = "";
		audioplayer.trackInfoAlbum = "";
		audioplayer.trackInfoYear = "";
		audioplayer.trackInfoShoutcast = "";
		audioplayer.trackInfoDescription = item.description;
		audioplayer.removeTrackInfoCallback();
		audioplayer.showingTrackInfo = true;
		audioplayer.showDialog(2);
	}
}
