/*
 * Opens the track info dialog for one AudioItem without any metadata. After removing dialog 3 and
 * clearing metadataTask and pendingTrackItem, it takes the title and description from the item,
 * blanks the rest and shows dialog 2.
 */
package com.ixlerel.dev202276.app698747;

final class Audioplayer_1587751023_5fe06379da$18 implements Runnable {
    final AudioItem item;
    final Audioplayer_1587751023_5fe06379da this$0;

    Audioplayer_1587751023_5fe06379da$18(Audioplayer_1587751023_5fe06379da audioplayer_1587751023_5fe06379da, AudioItem audioitem) {
        this.this$0 = audioplayer_1587751023_5fe06379da;
        item = audioitem;
    }

    @Override
    public final void run() {
        this$0.removeDialog(3);
        this$0.metadataTask = null;
        this$0.pendingTrackItem = null;
        this$0.trackInfoTitle = item.title;
        // Blanking these fields keeps a previous track's artist, album, year and shoutcast text
        // out of the dialog.
        this$0.trackInfoArtist = "";
        this$0.trackInfoAlbum = "";
        this$0.trackInfoYear = "";
        this$0.trackInfoShoutcast = "";
        this$0.trackInfoDescription = item.description;
        this$0.trackInfoScrollY = 0;
        this$0.trackInfoShowing = true;
        this$0.showDialog(2);
    }
}
