/*
 * Metadata callback for one AudioItem: it closes dialog 3, stops the owner's info search, fills
 * the owner's info fields from the item and the returned TrackInfo, then refreshes and opens
 * dialog 2.
 */
package com.ixlerel.dev202276.app698747;

final class ItemInfoCallback implements MetadataCallback {
  private final Audioplayer_1587755052_9022517dd7 owner;
  private final AudioItem item;

  ItemInfoCallback(Audioplayer_1587755052_9022517dd7 owner, AudioItem item) {
    this.owner = owner;
    this.item = item;

  }

  @Override
  public final void onInfo(TrackInfo info) {
    owner.removeDialog(3);
    owner.cancelInfoSearch();
    owner.infoTitle = item.title;
    if(info != null) {
      owner.infoArtist = info.artist;
      owner.infoAlbum = info.album;
      owner.infoGenre = info.genre;
    } else {
      owner.infoArtist = "";
      owner.infoAlbum = "";
      owner.infoGenre = "";
    }
    owner.infoComment = "";
    owner.infoPath = item.path;
    owner.updateTrackInfo();
    owner.trackInfoShown = true;
    owner.refreshUi();
    owner.showDialog(2);
  }
}
