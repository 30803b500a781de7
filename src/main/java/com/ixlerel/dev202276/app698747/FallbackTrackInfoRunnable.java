/*
 * Fills the player's track-info fields from the audio item alone, leaving artist, album, year and
 * shoutcast text blank, then removes dialog 3 and shows dialog 2.
 */
package com.ixlerel.dev202276.app698747;

final class FallbackTrackInfoRunnable implements Runnable
{
    FallbackTrackInfoRunnable(Audioplayer_1587754961_9966d36c52 audioplayerInstance, AudioItem audioItem)
    {
        player = audioplayerInstance;
        item = audioItem;
    }

    @Override
    public final void run()
    {
        // Menu state is restored before the text is refreshed here, whereas TrackInfoLoadCallback
        // restores it afterwards.
        player.removeDialog(3);
        player.clearTextContent();
        player.restoreMenuState();
        player.trackInfoTitle = item.title;
        player.trackInfoArtist = "";
        player.trackInfoAlbum = "";
        player.trackInfoYear = "";
        player.trackInfoShoutcast = "";
        player.trackInfoDescription = item.description;
        player.updateTextContent();
        player.showingTrackInfo = true;
        player.showDialog(2);
    }

    private final Audioplayer_1587754961_9966d36c52 player;

    private final AudioItem item;
}
