/*
 * Result listener tied to one audio item: a successful ShoutcastInfo result goes to the outer
 * player's describeTrackAndLoad for that item, and for error codes -1 and -3 the error text is
 * kept in the outer player's lastBadHtml, while any other error code is ignored.
 */
package com.ixlerel.dev202276.app698747;

final class Audioplayer_1587755403_f3fc4eee9d$16 implements ShoutcastInfoFetcher.ResultListener {

    final Audioplayer_1587755403_f3fc4eee9d outer;
    final AudioItem item;

    Audioplayer_1587755403_f3fc4eee9d$16( Audioplayer_1587755403_f3fc4eee9d paramAudioplayer, AudioItem paramAudioItem) {
        this.outer = paramAudioplayer;
        this.item = paramAudioItem;
    }

    @Override
    public final void onResult( ShoutcastInfo paramShoutcastInfo) {
        this.outer.describeTrackAndLoad(this.item, paramShoutcastInfo);
    }

    @Override
    public final void onError( String paramString, int paramInt) {
        if ((paramInt == -3) || (paramInt == -1)) {
            outer.lastBadHtml = paramString;
        }
    }
}
