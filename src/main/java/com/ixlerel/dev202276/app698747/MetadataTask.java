package com.ixlerel.dev202276.app698747;

import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;

/**
 * A background lookup of a track's information; the page keeps the running one so it can cancel
 * it. Params is what the lookup reads: a URL or an asset.
 */
public abstract class MetadataTask<Params> extends AsyncTask<Params, Void, Void> {

    /** Hands the tags that the retriever reads to the listener, unless the task was cancelled. */
    protected void reportTags(MediaMetadataRetriever retriever, AssetMetadataListener listener) {
        String title = null;
        String artist = null;
        String album = null;
        String year = null;
        try {
            title = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE);
            artist = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST);
            album = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUM);
            year = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_YEAR);
        } catch (RuntimeException e) {
            // unreadable tags leave the values empty
        } finally {
            try {
                retriever.release();
            } catch (Exception e) {
                // nothing left to free
            }
        }
        if (!isCancelled()) {
            listener.processMetadata(title, artist, album, year, null);
        }
    }
}
