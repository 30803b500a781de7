/*
 * Fills the player's info fields after track info arrives for a captured AudioItem, and then shows
 * dialog 2. The title and URL always come from the captured item, and a null TrackInfo blanks the
 * artist, album and genre.
 */
package com.ixlerel.dev202276.app698747;

final class Audioplayer_1587755187_6a88868379$17 implements InfoCallback {
    private final /* synthetic */ Audioplayer_1587755187_6a88868379 audioplayer_1587755187_6a88868379;
    private final /* synthetic */ AudioItem val$currentAudio;

    Audioplayer_1587755187_6a88868379$17(Audioplayer_1587755187_6a88868379 audioplayer_1587755187_6a88868379, AudioItem audioItem) {
        this.audioplayer_1587755187_6a88868379 = audioplayer_1587755187_6a88868379;
        this.val$currentAudio = audioItem;
    }

    @Override
    public final void onTrackInfoReceived(TrackInfo trackInfo) {
        // Dialog 3 is removed and its state cleared first, so it does not remain under the dialog
        // shown at the end.
        this.audioplayer_1587755187_6a88868379.removeDialog(3);
        Audioplayer_1587755187_6a88868379.clearDialogState(this.audioplayer_1587755187_6a88868379);
        this.audioplayer_1587755187_6a88868379.infoTitle = this.val$currentAudio.title;
        if (trackInfo != null) {
            this.audioplayer_1587755187_6a88868379.infoArtist = trackInfo.artist;
            this.audioplayer_1587755187_6a88868379.infoAlbum = trackInfo.album;
            this.audioplayer_1587755187_6a88868379.infoGenre = trackInfo.genre;
        } else {
            this.audioplayer_1587755187_6a88868379.infoArtist = "";
            this.audioplayer_1587755187_6a88868379.infoAlbum = "";
            this.audioplayer_1587755187_6a88868379.infoGenre = "";
        }
        // The comment is always blank, whether or not track info was received.
        this.audioplayer_1587755187_6a88868379.infoComment = "";
        this.audioplayer_1587755187_6a88868379.infoUrl = this.val$currentAudio.url;
        // The fields are filled before the title update, refresh and showDialog, so those calls
        // see the new values.
        Audioplayer_1587755187_6a88868379.updateTitleFields(this.audioplayer_1587755187_6a88868379);
        this.audioplayer_1587755187_6a88868379.trackInfoShown = true;
        Audioplayer_1587755187_6a88868379.refreshDisplay(this.audioplayer_1587755187_6a88868379);
        this.audioplayer_1587755187_6a88868379.showDialog(2);
    }
}
