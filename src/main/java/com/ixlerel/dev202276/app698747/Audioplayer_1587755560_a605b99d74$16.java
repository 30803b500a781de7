/*
 * Listener that, when given an activity and an AudioItem, passes fetched Shoutcast info for that
 * item to showTrackInfo. On an error, it stores the message in lastErrorHtml only for codes -3 and
 * -1 and ignores all others.
 */
package com.ixlerel.dev202276.app698747;

// Used to get shoutcast info asynch
final class Audioplayer_1587755560_a605b99d74$16 implements ShoutcastInfoFetcher.ResultListener  {

    @Override
    public final void onResult(ShoutcastInfo shoutcastInfo) {
        this$0.showTrackInfo(item, shoutcastInfo);
    }

    @Override
    public final void onError(String s, int i) {
        if (i == -3 || i == -1)
            this$0.lastErrorHtml = s;
    }

   final Audioplayer_1587755560_a605b99d74 this$0;
    final AudioItem item;

    Audioplayer_1587755560_a605b99d74$16(Audioplayer_1587755560_a605b99d74 audioplayer_1587755560_a605b99d74, AudioItem audioitem) {
        this$0 = audioplayer_1587755560_a605b99d74;
        item = audioitem;
    }
}
