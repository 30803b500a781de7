/*
 * Shows the track-info dialog with only the captured item's title and description, clearing the
 * artist, album, year and shoutcast fields, after removing dialog 3 and stopping the progress
 * indicator. Unlike the result callback, it refreshes the controls before showingTrackInfo is set.
 */
package com.ixlerel.dev202276.app698747;

final class Audioplayer_1587755346_f6660d777a$18 implements Runnable {
    final Audioplayer_1587755346_f6660d777a audioplayer;
    final AudioItem val$item;

    Audioplayer_1587755346_f6660d777a$18(Audioplayer_1587755346_f6660d777a audioplayer,
                                      AudioItem audioitem)
    {
        this.audioplayer = audioplayer;
        val$item = audioitem;
    }

    @Override
    public final void run()
    {
        audioplayer.removeDialog(3);
        audioplayer.stopTrackInfoProgress();
        audioplayer.refreshControls();
        audioplayer.trackInfoTitle = val$item.title;
        audioplayer.trackInfoArtist = "";
        audioplayer.trackInfoAlbum = "";
        audioplayer.trackInfoYear = "";
        audioplayer.trackInfoShoutcast = "";
        audioplayer.trackInfoDescription = val$item.description;
        audioplayer.updateTrackInfoDialog();
        audioplayer.showingTrackInfo = true;
        audioplayer.showDialog(2);
    }
}
