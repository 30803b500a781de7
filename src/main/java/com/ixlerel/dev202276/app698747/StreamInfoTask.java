package com.ixlerel.dev202276.app698747;

import android.media.MediaMetadataRetriever;

import java.util.HashMap;

/** Reads the tags of a remote (not live) file. */
public class StreamInfoTask extends MetadataTask<String> {
    public StreamInfoTask(AssetMetadataListener listener) {
        this.listener = listener;
    }

    public StreamInfoTask(InfoCallback callback) {
        this.callback = callback;
    }

    @Override
    protected Void doInBackground(String... urls) {
        // Only the first URL is read.
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            // The tags are still read after a failed source, from a retriever that has none set.
            retriever.setDataSource(urls[0], new HashMap<String, String>());
        } catch (RuntimeException e) {
            // an unreadable source leaves the tags empty
        }
        readTags(retriever);
        return null;
    }
}
