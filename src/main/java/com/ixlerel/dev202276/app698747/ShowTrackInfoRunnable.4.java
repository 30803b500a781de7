/*
 * Runnable that shows track info built only from the item's title and description. It clears the
 * pending request, blanks artist, album, year and shoutcast, resets the scroll, removes dialog 3
 * and shows dialog 2.
 */
package com.ixlerel.dev202276.app698747;

final class ShowTrackInfoRunnable implements Runnable {
	final Audioplayer_1587755312_7b6710e9a0 owner;
	final AudioItem item;

	ShowTrackInfoRunnable(Audioplayer_1587755312_7b6710e9a0 owner, AudioItem item) {
		this.owner = owner;
		this.item = item;
	}

	@Override
	public final void run() {
		owner.removeDialog(3);
		owner.trackInfoTask = null;
		owner.pendingTrackInfoItem = null;
		owner.trackInfoTitle = item.title;
		owner.trackInfoArtist = "";
		owner.trackInfoAlbum = "";
		owner.trackInfoYear = "";
		owner.trackInfoShoutcast = "";
		owner.trackInfoDescription = item.description;
		owner.trackInfoScrollY = 0;
		owner.showingTrackInfo = true;
		owner.showDialog(2);
	}
}
