package com.ixlerel.dev202276.app698747;

import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;

/**
 * A background lookup of a track's information; the page keeps the running one so it can cancel
 * it. Params is what the lookup reads: a URL or an asset. The result is handed over on the main
 * thread, and not at all once the task is cancelled.
 */
public abstract class MetadataTask<Params> extends AsyncTask<Params, Void, Void> {
    /** Who is told the tags: a listener takes them as separate values, a callback as a TrackInfo. */
    AssetMetadataListener listener;
    /**
     * When both are set, only the listener is told.
     */
    InfoCallback callback;
    /**
     * Six slots in the order of the keys in readTags; onPostExecute reads them by position.
     */
    private String[] tags = new String[6];

    /** Reads the tags the retriever holds; unreadable ones stay null. */
    protected void readTags(MediaMetadataRetriever retriever) {
        // Changing this order changes which tag each slot in tags holds.
        int[] keys = {MediaMetadataRetriever.METADATA_KEY_TITLE, MediaMetadataRetriever.METADATA_KEY_ARTIST,
            MediaMetadataRetriever.METADATA_KEY_ALBUM, MediaMetadataRetriever.METADATA_KEY_YEAR,
            MediaMetadataRetriever.METADATA_KEY_DURATION, MediaMetadataRetriever.METADATA_KEY_BITRATE};
        try {
            for (int i = 0; i < keys.length; i++) {
                // extractMetadata returns null for a tag that is absent.
                tags[i] = retriever.extractMetadata(keys[i]);
            }
        } catch (RuntimeException e) {
            // unreadable tags leave the values empty
        } finally {
            // The retriever is released even after a failure, so the caller must not use it
            // afterwards.
            try {
                retriever.release();
            } catch (Exception e) {
                // nothing left to free
            }
        }
    }

    /** The callback gets null when no tag could be read, and empty text for each missing one. */
    @Override
    protected void onPostExecute(Void result) {
        if (listener != null) {
            // The listener gets only title, artist, album and year, and null as the fifth value.
            listener.processMetadata(tags[0], tags[1], tags[2], tags[3], null);
        } else if (callback != null) {
            TrackInfo info = null;
            // Duration and bitrate alone do not make a TrackInfo.
            if (tags[0] != null || tags[1] != null || tags[2] != null || tags[3] != null) {
                info = new TrackInfo();
                info.title = tags[0] != null ? tags[0] : "";
                info.artist = tags[1] != null ? tags[1] : "";
                info.album = tags[2] != null ? tags[2] : "";
                info.year = tags[3] != null ? tags[3] : "";
                info.durationMillis = number(tags[4]);
                // The cast keeps only the low 32 bits of a value beyond the int range.
                info.bitrate = (int) number(tags[5]);
            }
            callback.onInfo(info);
        }
    }

    /**
     * Example: " 320000 " gives 320000; null or "abc" gives 0.
     */
    private static long number(String value) {
        try {
            return value != null ? Long.parseLong(value.trim()) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
