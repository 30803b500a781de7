/*
 * Runnable that opens dialog 2 for one item using only its title and path, clearing artist, album,
 * genre and comment; unlike ItemInfoCallback it refreshes the UI before filling the fields.
 */
package com.ixlerel.dev202276.app698747;

final class ItemInfoRunnable implements Runnable {

  private final Audioplayer_1587755052_9022517dd7 owner;
  private final AudioItem item;

  ItemInfoRunnable(Audioplayer_1587755052_9022517dd7 owner, AudioItem item) {
    this.owner = owner;
    this.item = item;
  }

  @Override
  public final void run() {
    owner.removeDialog(3);
    owner.cancelInfoSearch();
    owner.refreshUi();
    owner.infoTitle = item.title;
    owner.infoArtist = "";
    owner.infoAlbum = "";
    owner.infoGenre = "";
    owner.infoComment = "";
    owner.infoPath = item.path;
    owner.updateTrackInfo();
    owner.trackInfoShown = true;
    owner.showDialog(2);
  }
}
