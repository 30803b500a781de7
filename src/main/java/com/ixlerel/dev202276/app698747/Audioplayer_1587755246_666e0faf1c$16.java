/*
 * Relays a Shoutcast info lookup for one captured AudioItem back to the outer object: a result
 * goes to its loadTrackInfo, and an error may leave the status page on it.
 */
package com.ixlerel.dev202276.app698747;

final class Audioplayer_1587755246_666e0faf1c$16 
implements ShoutcastInfoFetcher.ResultListener {
    
    final com.ixlerel.dev202276.app698747.Audioplayer_1587755246_666e0faf1c this$0;
    final com.ixlerel.dev202276.app698747.AudioItem access$item;
    
    Audioplayer_1587755246_666e0faf1c$16(final com.ixlerel.dev202276.app698747.Audioplayer_1587755246_666e0faf1c this$0, final com.ixlerel.dev202276.app698747.AudioItem item) {
        this.this$0 = this$0;
        this.access$item = item;
    }
    
    @Override
    public final void onResult(final ShoutcastInfo shoutcastInfo) {
        // Passes the item captured at construction, so the result stays tied to the track that
        // started the lookup.
        this.this$0.loadTrackInfo(this.access$item, shoutcastInfo);
    }
    
    @Override
    public final void onError(final String lastBadStatusHtml, final int n) {
        // keep the returned status page only for the failure codes -3 and -1
        if (n == -3 || n == -1) {
            this.this$0.lastBadStatusHtml = lastBadStatusHtml;
        }
    }
}
