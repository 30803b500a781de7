/*
 * Passes metadata task results for one AudioItem on to its owning
 * Audioplayer_1587755583_3b71f74f97.
 */
package com.ixlerel.dev202276.app698747;

final class MetadataResultListener implements MetadataTask2.ResultListener {
    @Override
    public final void onShoutcastInfo(final ShoutcastInfo info) {
        Audioplayer_1587755583_3b71f74f97.access$2900(owner, audioItem, info);
    }

    @Override
    public final void onMetadata(final String metadata, final int icyVersion) {
        // Only icyVersion -3 or -1 stores the text in owner.streamMetadata, and any other value is
        // ignored.
        if(icyVersion == -3 || icyVersion == -1)
            owner.streamMetadata = metadata;
    }

    MetadataResultListener(Audioplayer_1587755583_3b71f74f97 owner, AudioItem audioitem)
    {
        this.owner = owner;
        audioItem = audioitem;
    }
    final Audioplayer_1587755583_3b71f74f97 owner;
    final AudioItem audioItem;
}
