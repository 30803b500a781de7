/*
 * Callback for a track metadata lookup. It closes dialog 3 and clears the player's pending
 * metadata task, then fills the track info fields and opens dialog 2.
 */
package com.ixlerel.dev202276.app698747;

final class Audioplayer_1587751135_101fe60390$17 implements InfoCallback
{

    Audioplayer_1587751135_101fe60390$17(Audioplayer_1587751135_101fe60390 audioplayer_1587751135_101fe60390, AudioItem audioitem)
    {
        audioplayer = audioplayer_1587751135_101fe60390;
        item = audioitem;
    }

    @Override
    public final void onInfo(final TrackInfo result)
    {
        audioplayer.removeDialog(3);
        audioplayer.metadataTask = null;
        // Title and description always come from the item; only artist, album and year come from
        // the result.
        audioplayer.trackInfoTitle = item.title;
        // A null result blanks those three fields to empty strings, so dialog 2 still opens with
        // just the item's own text.
        if(result != null)
        {
            audioplayer.trackInfoArtist = result.artist;
            audioplayer.trackInfoAlbum = result.album;
            audioplayer.trackInfoYear = result.year;
        } else
        {
            audioplayer.trackInfoArtist = "";
            audioplayer.trackInfoAlbum = "";
            audioplayer.trackInfoYear = "";
        }
        audioplayer.trackInfoShoutcast = "";
        audioplayer.trackInfoDescription = item.description;
        audioplayer.trackInfoScrollY = 0;
        audioplayer.showingTrackInfo = true;
        audioplayer.trackInfoItem = null;
        audioplayer.showDialog(2);
    }

    private final Audioplayer_1587751135_101fe60390 audioplayer;
    private final AudioItem item;
}
