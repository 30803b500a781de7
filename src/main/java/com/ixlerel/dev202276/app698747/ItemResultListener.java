/*
 * Listener for one item's metadata task; a result goes to the owner's handleMetadataResult, and a
 * failure message is stored only for the types checked below.
 */
package com.ixlerel.dev202276.app698747;

final class ItemResultListener implements MetadataTask.ResultListener {

  private final Audioplayer_1587755052_9022517dd7 owner;
  private final AudioItem item;

  ItemResultListener(Audioplayer_1587755052_9022517dd7 owner, AudioItem item) {
    this.owner = owner;
    this.item = item;

  }

  @Override
  public final void onResult(LoadResult result) { owner.handleMetadataResult(item, result); }

  @Override
  public final void onFailure(String message, int type) {
    // Any other failure type leaves metadataError unchanged.
    if(type == -3 || type == -1) {
      owner.metadataError = message;
    }
  }
}
