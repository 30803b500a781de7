/*
 * Forwards the result of a Shoutcast metadata fetch for one audio item to the player activity:
 * results go to loadTrackInfo, while for error codes -3 or -1 the returned HTML is kept in
 * lastBadHtml and all other codes are ignored.
 */
package com.ixlerel.dev202276.app698747;

final class MetadataResultListener implements ShoutcastInfoFetcher.ResultListener {
    final Audioplayer_1587754933_48fb6ab311 activity;
    final AudioItem item;

    MetadataResultListener(Audioplayer_1587754933_48fb6ab311 audioplayerActivity, AudioItem item) {
        this.activity = audioplayerActivity;
        this.item = item;
    }

    @Override
    public final void onResult(ShoutcastInfo info) {
        this.activity.loadTrackInfo(this.item, info);
    }

    @Override
    public final void onError(String html, int errorCd) {
        if (errorCd == -3 || errorCd == -1) {
            this.activity.lastBadHtml = html;
        }
    }
}
