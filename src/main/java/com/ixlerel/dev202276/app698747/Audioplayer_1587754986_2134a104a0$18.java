/*
 * Shows track-info dialog 2 for one item without fetched data: it closes dialog 3, clears the
 * pending task and track, takes only title and description from the item, leaves the other text
 * fields blank, and resets the scroll position to 0.
 */
package com.ixlerel.dev202276.app698747;

final class Audioplayer_1587754986_2134a104a0$18 implements Runnable {
    final Audioplayer_1587754986_2134a104a0 activity;
    final AudioItem item;

    Audioplayer_1587754986_2134a104a0$18(Audioplayer_1587754986_2134a104a0 audioplayer_1587754986_2134a104a0, AudioItem audioItem) {
        this.activity = audioplayer_1587754986_2134a104a0;
        this.item = audioItem;
    }

    @Override
    public final void run() {
        this.activity.removeDialog(3);
        this.activity.trackInfoTask = null;
        this.activity.pendingTrack = null;
        this.activity.trackInfoTitle = this.item.title;
        this.activity.trackInfoArtist = "";
        this.activity.trackInfoAlbum = "";
        this.activity.trackInfoYear = "";
        this.activity.trackInfoShoutcast = "";
        this.activity.trackInfoDescription = this.item.description;
        this.activity.trackInfoScrollY = 0;
        this.activity.showingTrackInfo = true;
        this.activity.showDialog(2);
    }
}
