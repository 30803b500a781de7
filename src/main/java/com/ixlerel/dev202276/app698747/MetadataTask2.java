package com.ixlerel.dev202276.app698747;

/**
 * Fetches the Shoutcast status of a live stream. A MetadataListener gets ShoutcastInfo.empty()
 * for a stream without one; a ResultListener is told of the failure itself.
 */
public class MetadataTask2 extends MetadataTask<String> {
    private MetadataListener metadataListener;
    private ShoutcastInfoFetcher.ResultListener resultListener;

    public MetadataTask2(MetadataListener listener) {
        this.metadataListener = listener;
    }

    public MetadataTask2(ShoutcastInfoFetcher.ResultListener listener) {
        this.resultListener = listener;
    }

    @Override
    protected Void doInBackground(String... urls) {
        final ShoutcastInfo[] result = {ShoutcastInfo.empty()};
        final String[] error = new String[1];
        final int[] code = {0};
        new ShoutcastInfoFetcher().fetch(urls[0], new ShoutcastInfoFetcher.ResultListener() {
            @Override
            public void onResult(ShoutcastInfo info) {
                result[0] = info;
            }

            @Override
            public void onError(String html, int errorCode) {
                error[0] = html;
                code[0] = errorCode;
            }
        });
        if (isCancelled()) {
            return null;
        }
        if (metadataListener != null) {
            metadataListener.processMetadata(result[0]);
        } else if (code[0] != 0) {
            resultListener.onError(error[0], code[0]);
        } else {
            resultListener.onResult(result[0]);
        }
        return null;
    }
}
