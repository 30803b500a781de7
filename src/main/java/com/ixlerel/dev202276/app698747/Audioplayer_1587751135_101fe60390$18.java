package com.ixlerel.dev202276.app698747;

/**
 * Fallback that opens the track info dialog without metadata. It closes dialog 3 and clears the
 * pending task, then shows dialog 2 with only the item's title and description. Artist, album,
 * year and Shoutcast text are blanked, and the scroll position is reset to the top.
 */
final class Audioplayer_1587751135_101fe60390$18
    implements Runnable
{

    Audioplayer_1587751135_101fe60390$18(Audioplayer_1587751135_101fe60390 audioplayer_1587751135_101fe60390, AudioItem audioitem)
    {
        audioplayer = audioplayer_1587751135_101fe60390;
        item = audioitem;
    }

    @Override
    public final void run()
    {
        audioplayer.removeDialog(3);
        audioplayer.metadataTask = null;
        // Runs before the fields are set, unlike the InfoCallback path, which runs it after
        // trackInfoScrollY is reset.
        audioplayer.trackInfoItem = null;
        audioplayer.trackInfoTitle = item.title;
        audioplayer.trackInfoArtist = "";
        audioplayer.trackInfoAlbum = "";
        audioplayer.trackInfoYear = "";
        audioplayer.trackInfoShoutcast = "";
        audioplayer.trackInfoDescription = item.description;
        audioplayer.trackInfoScrollY = 0;
        audioplayer.showingTrackInfo = true;
        audioplayer.showDialog(2);
    }

    private final Audioplayer_1587751135_101fe60390 audioplayer;
    private final AudioItem item;
}
