package com.ixlerel.dev202276.app698747;

/**
 * Fills the track-info fields from a TrackInfo lookup and then shows them the same way
 * ShowTrackInfoRunnable does.
 */
final class TrackInfoCallback implements InfoCallback {
    final Audioplayer_1587755217_aa22ea75d5 activity;

    final AudioItem item;

    TrackInfoCallback(Audioplayer_1587755217_aa22ea75d5 activity, AudioItem item) {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public final void onTrackInfo(TrackInfo info) {
        activity.removeDialog(3);
        activity.setTitleMarquee();
        activity.trackInfoTitle = item.title;
        // A null result still opens the dialog, with the artist, album and year blank; the title
        // and description always come from the item.
        if (info != null) {
            activity.trackInfoArtist = info.artist;
            activity.trackInfoAlbum = info.album;
            activity.trackInfoYear = info.year;
        } else {
            activity.trackInfoArtist = "";
            activity.trackInfoAlbum = "";
            activity.trackInfoYear = "";
        }
        activity.trackInfoShoutcast = "";
        activity.trackInfoDescription = item.description;

        // Unlike ShowTrackInfoRunnable, this calls restoringShowPlayerView before showPlayerView.
        activity.restoringShowPlayerView();
        activity.showingTrackInfo = true;
        activity.showPlayerView();

        activity.showDialog(2);
    }
}
