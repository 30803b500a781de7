package com.ixlerel.dev202276.app698747;

/** Fetches the Shoutcast status of a live stream; a stream without one gives ShoutcastInfo.empty(). */
public class MetadataTask2 extends MetadataTask<String> {
    private final MetadataListener listener;

    public MetadataTask2(MetadataListener listener) {
        this.listener = listener;
    }

    @Override
    protected Void doInBackground(String... urls) {
        final ShoutcastInfo[] result = {ShoutcastInfo.empty()};
        new ShoutcastInfoFetcher().fetch(urls[0], new ShoutcastInfoFetcher.ResultListener() {
            @Override
            public void onResult(ShoutcastInfo info) {
                result[0] = info;
            }

            @Override
            public void onError(String html, int code) {
            }
        });
        if (!isCancelled()) {
            listener.processMetadata(result[0]);
        }
        return null;
    }
}
