/*
 * Opens the info dialog using only the captured item's title and URL, leaving every other field
 * empty. Here resetInfoDialog runs before the fields are set, not after as in the callback that
 * has a result.
 */
package com.ixlerel.dev202276.app698747;

final class Audioplayer_1587754796_5f35ae5921$18 implements Runnable {
    final Audioplayer_1587754796_5f35ae5921 activity;
    final AudioItem item;

    Audioplayer_1587754796_5f35ae5921$18(Audioplayer_1587754796_5f35ae5921 activity, AudioItem item) {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public final void run() {
        activity.removeDialog(3);
        activity.cancelInfoRequest();
        activity.resetInfoDialog();
        activity.infoTitle = item.title;
        activity.infoArtist = "";
        activity.infoAlbum = "";
        activity.infoGenre = "";
        activity.infoExtra = "";
        activity.infoUrl = item.url;
        activity.updateTrackInfo();
        activity.infoDialogShown = true;
        activity.showDialog(2);
    }
}
