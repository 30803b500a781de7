/*
 * Track-info listener bound to one audio item: a result shows that item's info on the outer
 * object, error codes -3 and -1 keep the returned HTML in lastBadHtml, and other codes are
 * ignored.
 */
package com.ixlerel.dev202276.app698747;

final class Audioplayer_1587755373_0c7cd0252e$16 implements ShoutcastInfoFetcher.ResultListener {
    final Audioplayer_1587755373_0c7cd0252e this$0;
    final AudioItem val$item;

    Audioplayer_1587755373_0c7cd0252e$16(Audioplayer_1587755373_0c7cd0252e this$0, AudioItem audioItem) {
        this.this$0 = this$0;
        this.val$item = audioItem;
    }

    @Override
    public final void onResult(ShoutcastInfo info) {
        this.this$0.showTrackInfo(this.val$item, info);
    }

    @Override
    public final void onError(String html, int errorAction) {
        switch (errorAction) {
            case -3:
            case -1:
                this.this$0.lastBadHtml = html;
                return;
            default:
                return;
        }
    }
}
