/*
 * Listener for a shoutcast info fetch for one item: a result is passed to the activity's
 * fetchTrackInfo together with that item, and on error codes -3 or -1 the returned HTML is kept in
 * the activity's lastBadHtml, while other codes are ignored.
 */
package com.ixlerel.dev202276.app698747;

final class Audioplayer_1587754871_496af38106$16 implements ShoutcastInfoFetcher.ResultListener {
	final Audioplayer_1587754871_496af38106 activity;
	final AudioItem item;

	Audioplayer_1587754871_496af38106$16(Audioplayer_1587754871_496af38106 activity, AudioItem item) {
		this.activity = activity;
		this.item = item;
	}

	@Override
	public final void onResult(ShoutcastInfo shoutcastInfo) {
		activity.fetchTrackInfo(item, shoutcastInfo);
	}

	@Override
	public final void onError(String html, int responseCode) {
		if ((responseCode == -3) || (responseCode == -1)) {
			activity.lastBadHtml = html;
		}
	}
}
