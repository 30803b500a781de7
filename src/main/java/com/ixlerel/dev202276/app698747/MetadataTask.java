package com.ixlerel.dev202276.app698747;

import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;

/**
 * A background lookup of a track's information; the page keeps the running one so it can cancel
 * it. Params is what the lookup reads: a URL or an asset.
 */
public abstract class MetadataTask<Params> extends AsyncTask<Params, Void, Void> {
    /**
     * Who is told the tags: a listener takes them as separate values on the background thread,
     * a callback as a TrackInfo on the main thread.
     */
    AssetMetadataListener listener;
    InfoCallback callback;
    private TrackInfo info;

    /**
     * Hands the tags that the retriever reads to the listener, or keeps them for the callback,
     * unless the task was cancelled. The callback gets null when no tag could be read.
     */
    protected void reportTags(MediaMetadataRetriever retriever) {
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
        if (isCancelled()) {
            return;
        }
        if (listener != null) {
            listener.processMetadata(title, artist, album, year, null);
        } else if (artist != null || album != null || year != null) {
            info = new TrackInfo();
            info.artist = artist;
            info.album = album;
            info.year = year;
        }
    }

    @Override
    protected void onPostExecute(Void result) {
        if (callback != null) {
            callback.onInfo(info);
        }
    }
}
