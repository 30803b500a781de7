/*
 * Passes the result of a Shoutcast info fetch back to the activity, where a parsed result is shown
 * as track info for the captured audio item.
 */
package com.ixlerel.dev202276.app698747;

final class Audioplayer_1587755530_052311018e$16 implements ShoutcastInfoFetcher.ResultListener {
	final Audioplayer_1587755530_052311018e activity;
	final AudioItem audioItem;

	Audioplayer_1587755530_052311018e$16(
			Audioplayer_1587755530_052311018e activity, AudioItem audioItem) {
		this.activity = activity;
		this.audioItem = audioItem;
	}

	@Override
	public final void onResult(ShoutcastInfo shoutcastInfo) {
		activity.showTrackInfoForShoutcast(audioItem, shoutcastInfo);
	}

	/**
	 * Only status codes -3 and -1 keep the raw HTML in the activity's lastBadHtml field; any other
	 * code leaves the earlier value untouched.
	 */
	@Override
	public final void onResponse(String html, int statusCode) {
		// keep the response for these error codes
		if(statusCode == -3 ||
				statusCode == -1) {
			activity.lastBadHtml = html;
		}
	}
}
