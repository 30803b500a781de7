/*
 * Hands a metadata lookup result for one AudioItem to the outer object, showing station info for
 * that item or, on two error codes, keeping the song title.
 */
package com.ixlerel.dev202276.app698747;

final class Audioplayer_1587755078_f5dc48ae1f$16 implements MetadataTask2.ResultListener {
    final /* synthetic */ Audioplayer_1587755078_f5dc48ae1f this$0;
    final /* synthetic */ AudioItem            val$item;

    Audioplayer_1587755078_f5dc48ae1f$16(Audioplayer_1587755078_f5dc48ae1f outer, AudioItem paramAudioItem) {
        this.this$0 = outer;
        this.val$item = paramAudioItem;
    }

    @Override
    public final void onStationInfo(ShoutcastInfo paramStation) {
        this.this$0.showStationInfo(this.val$item, paramStation);
    }

    @Override
    public final void onError(String songTitle, int errorCode) {

        // Any other error code is ignored and leaves streamTitle unchanged.
        if (errorCode == -3
                ||
                errorCode == -1) {
            this.this$0.streamTitle = songTitle;
        }
    }
}
