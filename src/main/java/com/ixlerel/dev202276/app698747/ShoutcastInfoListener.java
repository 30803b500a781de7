/*
 * Forwards the result of a worker task to Audioplayer_1587755217_aa22ea75d5.processTrackInfo
 * together with its item.
 */
package com.ixlerel.dev202276.app698747;

final class ShoutcastInfoListener implements WorkerTask.ResultListener {
    final Audioplayer_1587755217_aa22ea75d5 activity;

    final AudioItem item;

    ShoutcastInfoListener(Audioplayer_1587755217_aa22ea75d5 activity, AudioItem item) {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public final void onResult(ShoutcastInfo info) {
        activity.processTrackInfo(item, info);
    }

    @Override
    public final void onError(String html, int err) {
        // Only error codes -3 and -1 store the returned HTML on the activity; every other code is
        // ignored.
        if ((err == -3) || (err == -1)) {
            activity.lastBadHtml = html;
        }
    }
}
