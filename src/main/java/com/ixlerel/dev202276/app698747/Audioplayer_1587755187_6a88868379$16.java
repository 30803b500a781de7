/*
 * Receives the result of a ShoutcastInfoLoader request for one captured AudioItem and forwards
 * success, together with that item, to the player's static handleLoadResult.
 */
package com.ixlerel.dev202276.app698747;

final class Audioplayer_1587755187_6a88868379$16 implements ShoutcastInfoLoader.ResultListener {
    private final /* synthetic */ Audioplayer_1587755187_6a88868379 audioplayer_1587755187_6a88868379;
    private final /* synthetic */ AudioItem val$currentAudio;

    Audioplayer_1587755187_6a88868379$16(Audioplayer_1587755187_6a88868379 audioplayer_1587755187_6a88868379, AudioItem audioItem) {
        this.audioplayer_1587755187_6a88868379 = audioplayer_1587755187_6a88868379;
        this.val$currentAudio = audioItem;
    }

    @Override
    public final void onLoadResult(ShoutcastInfo info) {
        Audioplayer_1587755187_6a88868379.handleLoadResult(this.audioplayer_1587755187_6a88868379, this.val$currentAudio, info);
    }

    @Override
    public final void onLoadError(String caption, int errorCode) {
        // Only error codes -3 and -1 store the caption on the player; every other code is ignored.
        if (errorCode == -3 || errorCode == -1) {
            this.audioplayer_1587755187_6a88868379.errorCaption = caption;
        }
    }
}
