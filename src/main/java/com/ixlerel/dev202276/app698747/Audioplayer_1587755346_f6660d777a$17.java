/*
 * Handles a track-info result for one captured item by removing dialog 3, stopping the progress
 * indicator, filling the player's track-info fields and showing dialog 2. Title and description
 * always come from the item; artist, album and year come from the result, or become empty strings
 * when it is null.
 */
package com.ixlerel.dev202276.app698747;

final class Audioplayer_1587755346_f6660d777a$17 implements InfoCallback {
    final Audioplayer_1587755346_f6660d777a audioplayer;
    final AudioItem val$item;

    Audioplayer_1587755346_f6660d777a$17(Audioplayer_1587755346_f6660d777a audioplayer,
                                      AudioItem audioitem)
    {
        this.audioplayer = audioplayer;
        val$item = audioitem;
    }

    @Override
    public final void onTrackInfo(TrackInfo trackinfo)
    {
        audioplayer.removeDialog(3);
        audioplayer.stopTrackInfoProgress();
        audioplayer.trackInfoTitle = val$item.title;
        if (trackinfo != null)
        {
            audioplayer.trackInfoArtist = trackinfo.artist;
            audioplayer.trackInfoAlbum = trackinfo.album;
            audioplayer.trackInfoYear = trackinfo.year;
        } else
        {
            audioplayer.trackInfoArtist = "";
            audioplayer.trackInfoAlbum = "";
            audioplayer.trackInfoYear = "";
        }
        audioplayer.trackInfoShoutcast = "";
        audioplayer.trackInfoDescription = val$item.description;
        audioplayer.updateTrackInfoDialog();
        // Set before refreshControls so the controls reflect that track info is showing.
        audioplayer.showingTrackInfo = true;
        audioplayer.refreshControls();
        audioplayer.showDialog(2);
    }
}
