/*
 * Passes shoutcast metadata fetched for one audio item on to the player through metadataSucceeded.
 */
package com.ixlerel.dev202276.app698747;

final class ShoutcastLoadListener implements MetadataTask2.ResultListener
{
    ShoutcastLoadListener(Audioplayer_1587754961_9966d36c52 audioplayerInstance, AudioItem audioItem)
    {
        player = audioplayerInstance;
        item = audioItem;
    }

    @Override
    public final void onResult(ShoutcastInfo result)
    {
        player.metadataSucceeded(item, result);
    }

    @Override
    public final void onError(String headers, int reason)
    {
        // Only reasons -3 and -1 keep the returned headers in lastBadHtml; any other error is
        // dropped.
        if (reason == -3 || reason == -1)
            player.lastBadHtml = headers;
    }

    private final Audioplayer_1587754961_9966d36c52 player;

    private final AudioItem item;
}
