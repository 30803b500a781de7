/*
 * Posted for an item when no looked-up data is available: it shows the same dialog 2 as the info
 * callback, with the title and description from the item and the other fields empty.
 */
package com.ixlerel.dev202276.app698747;

final class Audioplayer_1587754871_496af38106$18 implements Runnable {
	final Audioplayer_1587754871_496af38106 activity;
	final AudioItem item;

	Audioplayer_1587754871_496af38106$18(Audioplayer_1587754871_496af38106 activity, AudioItem item) {
		this.activity = activity;
		this.item = item;
	}

	@Override
	public final void run() {
		activity.removeDialog(3);
		activity.clearTrackInfo();
		// Here the notification update is scheduled before the fields are filled, unlike the info
		// callback.
		activity.scheduleNotificationUpdate();
		activity.trackInfoTitle = item.title;
		activity.trackInfoArtist = "";
		activity.trackInfoAlbum = "";
		activity.trackInfoYear = "";
		activity.trackInfoShoutcast = "";
		activity.trackInfoDescription = item.description;
		activity.setTrackInfoShort();
		activity.showingTrackInfo = true;
		activity.showDialog(2);
	}
}
