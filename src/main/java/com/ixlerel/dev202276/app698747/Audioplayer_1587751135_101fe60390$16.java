/*
 * Listener for a Shoutcast info fetch, bound to one player and one item: a result is handed to the
 * player's loadTrackInfo for that item, and on error the returned HTML is kept in lastBadHtml only
 * for codes -3 and -1, with every other code ignored.
 */
package com.ixlerel.dev202276.app698747;

final class Audioplayer_1587751135_101fe60390$16 implements ShoutcastInfoFetcher.ResultListener
{

    Audioplayer_1587751135_101fe60390$16(Audioplayer_1587751135_101fe60390 audioplayer_1587751135_101fe60390, AudioItem audioitem)
    {
        audioplayer = audioplayer_1587751135_101fe60390;
        item = audioitem;
    }

    @Override
    public final void onResult(final ShoutcastInfo result)
    {
        audioplayer.loadTrackInfo(item, result);
    }

    @Override
    public final void onError(final String html, final int error)
    {
        if(error == -3 || error == -1)
            audioplayer.lastBadHtml = html;
    }

    private final Audioplayer_1587751135_101fe60390 audioplayer;
    private final AudioItem item;
}
