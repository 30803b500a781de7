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
		Audioplayer_1587755312_7b6710e9a0.finishTrackInfoRequest(owner);
		// Unlike TrackInfoCallback, the dialog is prepared before the fields are filled, and
		// applyTrackInfo then loads them.
		Audioplayer_1587755312_7b6710e9a0.prepareTrackInfoDialog(owner);
		owner.trackInfoTitle = item.title;
		owner.trackInfoArtist = "";
		owner.trackInfoAlbum = "";
		owner.trackInfoYear = "";
		owner.trackInfoShoutcast = "";
		owner.trackInfoDescription = item.description;
		Audioplayer_1587755312_7b6710e9a0.applyTrackInfo(owner);
		owner.showingTrackInfo = true;
		owner.showDialog(2);
	}
}
