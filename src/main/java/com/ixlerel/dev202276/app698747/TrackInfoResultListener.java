/*
 * Listener that passes a successful result to owner.loadTrackInfo with the item, and on error may
 * keep the returned HTML.
 */
package com.ixlerel.dev202276.app698747;

final class TrackInfoResultListener implements ShoutcastInfoFetcher.ResultListener {
	final Audioplayer_1587755312_7b6710e9a0 owner;
	final AudioItem item;

	TrackInfoResultListener(Audioplayer_1587755312_7b6710e9a0 owner, AudioItem item) {
		this.owner = owner;
		this.item = item;
	}

	@Override
	public final void onResult(final ShoutcastInfo info) {
		owner.loadTrackInfo(item, info);
	}

	@Override
	public final void onError(String html, int numBuffered) {
		// Only numBuffered values of -3 and -1 store the HTML. Any other value drops it, and a
		// stored value stays until it is overwritten.
		if (numBuffered == -3 || numBuffered == -1) {
			owner.lastBadHtml = html;
		}
	}
}
