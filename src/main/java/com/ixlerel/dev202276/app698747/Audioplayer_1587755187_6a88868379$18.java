/*
 * Shows dialog 2 for a captured AudioItem without track details: it removes dialog 3, clears the
 * dialog state, refreshes the display, and sets the title and URL from the item with the other
 * fields blank.
 */
package com.ixlerel.dev202276.app698747;

final class Audioplayer_1587755187_6a88868379$18 implements Runnable {
    private final /* synthetic */ Audioplayer_1587755187_6a88868379 audioplayer_1587755187_6a88868379;
    private final /* synthetic */ AudioItem val$currentAudio;

    Audioplayer_1587755187_6a88868379$18(Audioplayer_1587755187_6a88868379 audioplayer_1587755187_6a88868379, AudioItem audioItem) {
        this.audioplayer_1587755187_6a88868379 = audioplayer_1587755187_6a88868379;
        this.val$currentAudio = audioItem;
    }

    @Override
    public final void run() {
        this.audioplayer_1587755187_6a88868379.removeDialog(3);
        Audioplayer_1587755187_6a88868379.clearDialogState(this.audioplayer_1587755187_6a88868379);
        // Here the display is refreshed before the info fields change, unlike the track-info
        // callback, which refreshes after filling them.
        Audioplayer_1587755187_6a88868379.refreshDisplay(this.audioplayer_1587755187_6a88868379);
        this.audioplayer_1587755187_6a88868379.infoTitle = this.val$currentAudio.title;
        this.audioplayer_1587755187_6a88868379.infoArtist = "";
        this.audioplayer_1587755187_6a88868379.infoAlbum = "";
        this.audioplayer_1587755187_6a88868379.infoGenre = "";
        this.audioplayer_1587755187_6a88868379.infoComment = "";
        this.audioplayer_1587755187_6a88868379.infoUrl = this.val$currentAudio.url;
        // The title fields are updated only after every info field is set, so the dialog shown
        // next sees consistent values.
        Audioplayer_1587755187_6a88868379.updateTitleFields(this.audioplayer_1587755187_6a88868379);
        this.audioplayer_1587755187_6a88868379.trackInfoShown = true;
        this.audioplayer_1587755187_6a88868379.showDialog(2);
    }
}
