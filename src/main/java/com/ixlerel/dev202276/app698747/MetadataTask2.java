/*
 * Runs ShoutcastInfoFetcher on the background thread and keeps whatever it reports in fields. It
 * hands that over on the main thread in onPostExecute, which replaces the base class's delivery of
 * tags.
 */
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

    /**
     * This starts as the empty status, so a MetadataListener gets empty whenever the fetcher
     * reports no result. An errorCode of 0 means no error was reported.
     */
    private ShoutcastInfo result = ShoutcastInfo.empty();
    private String errorHtml;
    private int errorCode;

    @Override
    protected Void doInBackground(String... urls) {
        new ShoutcastInfoFetcher().fetch(urls[0], new ShoutcastInfoFetcher.ResultListener() {
            @Override
            public void onResult(ShoutcastInfo info) {
                result = info;
            }

            @Override
            public void onError(String html, int code) {
                errorHtml = html;
                errorCode = code;
            }
        });
        return null;
    }

    @Override
    protected void onPostExecute(Void unused) {
        // Only what the fetcher reported before fetch returned is seen here, and a cancelled task
        // delivers nothing.
        if (metadataListener != null) {
            metadataListener.processMetadata(result);
        } else if (errorCode != 0) {
            resultListener.onError(errorHtml, errorCode);
        } else {
            resultListener.onResult(result);
        }
    }
}
