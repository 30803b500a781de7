/*
 * Callback that, when track info arrives, removes dialog 3, clears the pending task, fills the
 * activity's track-info fields and shows dialog 2. The title and description always come from the
 * item. Artist, album and year come from the result, or become empty strings when it is null. The
 * Shoutcast text is always cleared and the scroll position reset.
 */
package com.ixlerel.dev202276.app698747;

// Used to get track info asynch
final class Audioplayer_1587755560_a605b99d74$17 implements InfoCallback {

    @Override
    public final void onInfo(TrackInfo trackinfo)
    {
        this$0.removeDialog(3);
        this$0.trackInfoTask = null;
        this$0.trackInfoTitle = item.title;
        if (trackinfo != null) {
            this$0.trackInfoArtist = trackinfo.artist;
            this$0.trackInfoAlbum = trackinfo.album;
            this$0.trackInfoYear = trackinfo.year;
        } else
        {
            this$0.trackInfoArtist = "";
            this$0.trackInfoAlbum = "";
            this$0.trackInfoYear = "";
        }
        this$0.trackInfoShoutcast = "";
        this$0.trackInfoDescription = item.description;
        this$0.trackInfoScrollY = 0;
        this$0.showingTrackInfo = true;
        this$0.trackInfoItem = null;
        this$0.showDialog(2);
    }

   final Audioplayer_1587755560_a605b99d74 this$0;
    final AudioItem item;

    Audioplayer_1587755560_a605b99d74$17(Audioplayer_1587755560_a605b99d74 audioplayer_1587755560_a605b99d74, AudioItem audioitem) {
        this$0 = audioplayer_1587755560_a605b99d74;
        item = audioitem;
    }
}
