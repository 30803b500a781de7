package com.ixlerel.dev202276.app698747;

// Receives the result of fetching the shoutcast info for the current item.
final class AudioPlayer$16 implements ShoutcastFetcher.ResultListener {
	AudioPlayer$16(AudioPlayer peer, AudioItem item) {
		this.outer = peer;
		this.item = item;
	}

	@Override
	public final void onInfo(ShoutcastInfo shoutcastInfo) {
		// Forwards the fetched info together with the item it was requested for.
		AudioPlayer.access$2900(outer, item, shoutcastInfo);
	}
	
	@Override
	public final void onError(String bigString, int errorCode) {
		// Only error codes -3 and -1 keep the response text for later; other errors are ignored.
		if (errorCode == -3 || errorCode == -1) {
			outer.lastBadHtml = bigString;
		}
	}
	final AudioPlayer outer;
	final AudioItem item;
}
