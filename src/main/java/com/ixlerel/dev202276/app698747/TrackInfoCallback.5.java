/*
 * When track info arrives, removes dialog 3, fills the owner's detail fields from the AudioItem
 * and the TrackInfo, and opens dialog 2.
 */
package com.ixlerel.dev202276.app698747;

final class TrackInfoCallback implements InfoCallback {
    @Override
    public final void onTrackInfo(final TrackInfo info) {
        owner.removeDialog(3);
        Audioplayer_1587755583_3b71f74f97.access$4500(owner);
        owner.detailTitle = audioItem.title;
        // A null info blanks artist, album and genre. Title and location always come from the
        // AudioItem, and comment is always cleared.
        if(info != null){
            owner.detailArtist = info.artist;
            owner.detailAlbum = info.album;
            owner.detailGenre = info.genre;
        }
        else{
            owner.detailArtist = "";
            owner.detailAlbum = "";
            owner.detailGenre = "";
        }
        owner.detailComment = "";
        owner.detailLocation = audioItem.location;
        Audioplayer_1587755583_3b71f74f97.access$4300(owner);
        owner.showingTrackDetails = true;
        // Unlike ShowTrackInfoRunnable, this calls access$4700 after the detail fields are filled
        // and showingTrackDetails is true rather than before them.
        Audioplayer_1587755583_3b71f74f97.access$4700(owner);
        owner.showDialog(2);
    }

    TrackInfoCallback(Audioplayer_1587755583_3b71f74f97 audioplayer, AudioItem audioitem)
    {
        owner = audioplayer;
        audioItem = audioitem;
    }
    final Audioplayer_1587755583_3b71f74f97 owner;
    final AudioItem audioItem;
}
