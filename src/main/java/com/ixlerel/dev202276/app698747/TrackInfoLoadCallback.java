/*
 * Takes track info fetched for one audio item, fills the player's title, artist, album, year and
 * description fields, refreshes the text and replaces dialog 3 with dialog 2.
 */
package com.ixlerel.dev202276.app698747;

final class TrackInfoLoadCallback implements InfoCallback
{
    TrackInfoLoadCallback(Audioplayer_1587754961_9966d36c52 audioplayerInstance, AudioItem audioItem)
    {
        player = audioplayerInstance;
        item = audioItem;
    }

    @Override
    public final void onTrackInfo(TrackInfo info)
    {
        player.removeDialog(3);
        player.clearTextContent();
        player.trackInfoTitle = item.title;
        // A null info still shows the dialog, with artist, album and year blank and only the
        // item's title and description filled.
        if (null != info)
        {
            player.trackInfoArtist = info.artist;
            player.trackInfoAlbum = info.album;
            player.trackInfoYear = info.year;
        }
        else
        {
            player.trackInfoArtist = "";
            player.trackInfoAlbum = "";
            player.trackInfoYear = "";
        }
        player.trackInfoShoutcast = "";
        player.trackInfoDescription = item.description;
        player.updateTextContent();
        player.showingTrackInfo = true;
        player.restoreMenuState();
        player.showDialog(2);
    }

    private final Audioplayer_1587754961_9966d36c52 player;

    private final AudioItem item;
}
