/*
 * Passes metadata results for one audio item to the player: info goes to loadTrackInfo, and on
 * error code -3 or -1 the returned HTML is kept in lastBadStatusHtml, while other codes are
 * ignored.
 */
package com.ixlerel.dev202276.app698747;

final class ShoutcastResultListener implements MetadataTask2.ResultListener {
	final Audioplayer_1587755277_2bfa3ebd3c audioplayer;
	final AudioItem item;
	ShoutcastResultListener(Audioplayer_1587755277_2bfa3ebd3c audioplayer, AudioItem item) {
		this.audioplayer = audioplayer;
		this.item = item;
	}
	@Override
	public final void onInfo(ShoutcastInfo info) {
		audioplayer.loadTrackInfo(item, info);
	}
	@Override
	public final void onError(String html, int errorCode) {
		if (errorCode == -3 || errorCode == -1) {
			audioplayer.lastBadStatusHtml = html;
		}
	}
}
