/*
 * Shows the track-info dialog for one item using only its own title and description: it dismisses
 * dialog 3, clears the activity's track fields and sets artist, album, year and Shoutcast text to
 * empty strings, then refreshes the views and opens dialog 2.
 */
package com.ixlerel.dev202276.app698747;

final class ShowTrackInfoRunnable implements Runnable {
    final Audioplayer_1587754933_48fb6ab311 activity;
    final AudioItem item;

    ShowTrackInfoRunnable(Audioplayer_1587754933_48fb6ab311 audioplayerActivity, AudioItem AudioItem) {
        this.activity = audioplayerActivity;
        this.item = AudioItem;
    }

    @Override
    public final void run() {
        this.activity.removeDialog(3);
        this.activity.clearTrackInfo();
        // The display update runs before the new field values are set; refreshTrackInfoViews below
        // is what applies them.
        this.activity.updateTrackInfoDisplay();
        this.activity.trackInfoTitle = this.item.title;
        this.activity.trackInfoArtist = "";
        this.activity.trackInfoAlbum = "";
        this.activity.trackInfoYear = "";
        this.activity.trackInfoShoutcast = "";
        this.activity.trackInfoDescription = this.item.description;
        this.activity.refreshTrackInfoViews();
        this.activity.showingTrackInfo = true;
        this.activity.showDialog(2);
    }
}
