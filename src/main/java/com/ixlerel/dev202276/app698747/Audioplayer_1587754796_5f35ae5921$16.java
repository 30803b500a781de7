/*
 * Forwards metadata task results to the activity: status -3 or -1 records the file as the
 * activity's streamFile, and any Shoutcast info goes to the activity's static handler together
 * with the captured item.
 */
package com.ixlerel.dev202276.app698747;

final class Audioplayer_1587754796_5f35ae5921$16 implements MetadataTask2.ResultListener {
    final Audioplayer_1587754796_5f35ae5921 activity;
    final AudioItem item;

    Audioplayer_1587754796_5f35ae5921$16(Audioplayer_1587754796_5f35ae5921 activity, AudioItem item) {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public final void onStatus(String file, int i) {
        if (i == -3 || i == -1) {
            activity.streamFile = file;
        }
    }

    @Override
    public final void onInfo(ShoutcastInfo shoutcastInfo) {
        Audioplayer_1587754796_5f35ae5921.handleShoutcastInfo(activity, item, shoutcastInfo);
    }
}
