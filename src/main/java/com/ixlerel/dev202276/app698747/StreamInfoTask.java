package com.ixlerel.dev202276.app698747;

import android.media.MediaMetadataRetriever;

import java.util.HashMap;

/** Reads the tags of a remote (not live) file. */
public class StreamInfoTask extends MetadataTask<String> {
    private final AssetMetadataListener listener;

    public StreamInfoTask(AssetMetadataListener listener) {
        this.listener = listener;
    }

    @Override
    protected Void doInBackground(String... urls) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(urls[0], new HashMap<String, String>());
        } catch (RuntimeException e) {
            // reportTags answers with empty values
        }
        reportTags(retriever, listener);
        return null;
    }
}
