/*
 * InfoCallback that fills the owner's track-info fields from a TrackInfo result plus the item's
 * title and description, clears the pending request and task, then removes dialog 3 and shows
 * dialog 2.
 */
package com.ixlerel.dev202276.app698747;

final class TrackInfoCallback implements InfoCallback {
	final Audioplayer_1587755312_7b6710e9a0 owner;
	final AudioItem item;

	TrackInfoCallback(Audioplayer_1587755312_7b6710e9a0 owner, AudioItem item) {
		this.owner = owner;
		this.item = item;
	}

	@Override
	public final void onInfo(final TrackInfo info) {
		owner.removeDialog(3);
		owner.trackInfoTask = null;
		owner.trackInfoTitle = item.title;
		// When the info is null, artist, album and year are set to empty strings so the dialog
		// never reads values left from an earlier track.
		if (info != null) {
			owner.trackInfoArtist = info.artist;
			owner.trackInfoAlbum = info.album;
			owner.trackInfoYear = info.year;
		} else {
			owner.trackInfoArtist = "";
			owner.trackInfoAlbum = "";
			owner.trackInfoYear = "";
		}
		owner.trackInfoShoutcast = "";
		owner.trackInfoDescription = item.description;
		owner.trackInfoScrollY = 0;
		owner.showingTrackInfo = true;
		owner.pendingTrackInfoItem = null;
		owner.showDialog(2);
	}
}
