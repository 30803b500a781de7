/*
 * Callback for a track-info lookup on one item: it removes dialog 3, resets the activity's
 * track-info fields, fills them from the item and the result, marks the info as showing, schedules
 * a notification update and shows dialog 2.
 */
package com.ixlerel.dev202276.app698747;

final class Audioplayer_1587754871_496af38106$17 implements InfoCallback {
	final Audioplayer_1587754871_496af38106 activity;
	final AudioItem item;

	Audioplayer_1587754871_496af38106$17(Audioplayer_1587754871_496af38106 activity, AudioItem item) {
		this.activity = activity;
		this.item = item;
	}

	@Override
	public final void onInfo(TrackInfo trackInfo) {
		activity.removeDialog(3);
		activity.clearTrackInfo();
		activity.trackInfoTitle = item.title;
		if (trackInfo != null) {
			activity.trackInfoArtist = trackInfo.artist;
			activity.trackInfoAlbum = trackInfo.album;
			activity.trackInfoYear = trackInfo.year;
		} else {
			activity.trackInfoArtist = "";
			activity.trackInfoAlbum = "";
			activity.trackInfoYear = "";
		}
		activity.trackInfoShoutcast = "";
		activity.trackInfoDescription = item.description;
		activity.setTrackInfoShort();
		activity.showingTrackInfo = true;
		activity.scheduleNotificationUpdate();
		activity.showDialog(2);
	}
}
