/*
 * Fills the owner's detail fields from the AudioItem alone, with no fetched track info, then sets
 * showingTrackDetails and opens dialog 2.
 */
package com.ixlerel.dev202276.app698747;

final class ShowTrackInfoRunnable implements Runnable {
    @Override
    public final void run(){
        owner.removeDialog(3);
        Audioplayer_1587755583_3b71f74f97.access$4500(owner);
        Audioplayer_1587755583_3b71f74f97.access$4700(owner);
        owner.detailTitle = audioItem.title;
        // Artist, album, genre and comment are cleared to empty strings so values from a
        // previously shown track do not remain.
        owner.detailArtist = "";
        owner.detailAlbum = "";
        owner.detailGenre = "";
        owner.detailComment = "";
        owner.detailLocation = audioItem.location;
        Audioplayer_1587755583_3b71f74f97.access$4300(owner);
        owner.showingTrackDetails = true;
        owner.showDialog(2);
    }

    ShowTrackInfoRunnable(Audioplayer_1587755583_3b71f74f97 audioplayer, AudioItem audioitem)
    {
        owner = audioplayer;
        audioItem = audioitem;
    }
    final Audioplayer_1587755583_3b71f74f97 owner;
    final AudioItem audioItem;
}
