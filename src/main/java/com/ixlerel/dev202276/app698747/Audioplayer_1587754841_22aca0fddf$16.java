/*
 * Result listener for a MetadataTask2 on one AudioItem: a result is passed to
 * this$0.onShoutcastInfo with that item, and an error only records its message.
 */
package com.ixlerel.dev202276.app698747;

final class Audioplayer_1587754841_22aca0fddf$16 implements MetadataTask2.ResultListener {
    final Audioplayer_1587754841_22aca0fddf this$0;
    final AudioItem val$item;

    Audioplayer_1587754841_22aca0fddf$16(final Audioplayer_1587754841_22aca0fddf this$0, final AudioItem val$item) {
        this.this$0 = this$0;
        this.val$item = val$item;
    }

    @Override
    public final void onResult(final ShoutcastInfo shoutcastInfo) {
        this.this$0.onShoutcastInfo(this.val$item, shoutcastInfo);
    }

    @Override
    public final void onError(final String s, final int n) {
        // Only codes -3 and -1 store the message in errorMessage; any other code is ignored.
        if (n == -3 || n == -1) {
            this.this$0.errorMessage = s;
        }
    }
}
