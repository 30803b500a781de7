/*
 * Receives a Shoutcast info fetch result for one audio item on behalf of the activity, passing a
 * result to fetchTrackInfo with that item.
 */
package com.ixlerel.dev202276.app698747;

final class Audioplayer_1587754986_2134a104a0$16 implements ShoutcastInfoFetcher.ResultListener {
    final Audioplayer_1587754986_2134a104a0 activity;
    final AudioItem item;

    Audioplayer_1587754986_2134a104a0$16(Audioplayer_1587754986_2134a104a0 audioplayer_1587754986_2134a104a0, AudioItem audioItem) {
        this.activity = audioplayer_1587754986_2134a104a0;
        this.item = audioItem;
    }

    @Override
    public final void onResult(ShoutcastInfo shoutcastInfo) {
        this.activity.fetchTrackInfo(this.item, shoutcastInfo);
    }

    @Override
    public final void onError(String errorMessage, int iden) {
        // Only codes -3 and -1 keep the message in lastBadHtml; other error codes are ignored.
        if (iden == -3 || iden == -1) {
            this.activity.lastBadHtml = errorMessage;
        }
    }
}
