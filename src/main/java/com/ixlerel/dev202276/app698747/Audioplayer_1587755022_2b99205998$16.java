/*
 * Receives the Shoutcast info fetched for one item and passes it to the player's loadTrackInfo. On
 * error, the returned HTML is kept in lastBad7Html only for codes -3 and -1; other codes are
 * ignored.
 */
package com.ixlerel.dev202276.app698747;

final class Audioplayer_1587755022_2b99205998$16 implements ShoutcastInfoFetcher.ResultListener {
    final Audioplayer_1587755022_2b99205998 audioplayer;
    final AudioItem item;


    Audioplayer_1587755022_2b99205998$16(Audioplayer_1587755022_2b99205998 audioplayer, AudioItem item) {
        this.audioplayer = audioplayer;
        this.item = item;
    }


    @Override
    public final void onResult(ShoutcastInfo shoutcastInfo) {
        this.audioplayer.loadTrackInfo(this.item, shoutcastInfo);
    }

    @Override
    public final void onError(String html, int httpCode) {
        if ((httpCode == -3) || (httpCode == -1)) {
            this.audioplayer.lastBad7Html = html;
        }
    }
}
