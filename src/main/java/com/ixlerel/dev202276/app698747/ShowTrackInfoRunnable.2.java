/*
 * Shows item-only track info: it closes dialog 3, shows the player view, fills the title and
 * description from the item, clears the artist, album, year and shoutcast fields, and then opens
 * dialog 2.
 */
package com.ixlerel.dev202276.app698747;

final class ShowTrackInfoRunnable implements Runnable {
    final Audioplayer_1587755217_aa22ea75d5 activity;

    final AudioItem item;

    ShowTrackInfoRunnable(Audioplayer_1587755217_aa22ea75d5 activity, AudioItem item) {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public final void run() {
        activity.removeDialog(3);
        activity.setTitleMarquee();

        activity.showPlayerView();

        activity.trackInfoTitle = item.title;
        activity.trackInfoArtist = "";
        activity.trackInfoAlbum = "";
        activity.trackInfoYear = "";
        activity.trackInfoShoutcast = "";
        activity.trackInfoDescription = item.description;

        activity.restoringShowPlayerView();
        activity.showingTrackInfo = true;

        activity.showDialog(2);
    }
}
