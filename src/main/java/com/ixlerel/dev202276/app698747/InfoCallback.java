package com.ixlerel.dev202276.app698747;

/** Receives a track's tags, or null when none could be read. */
public interface InfoCallback {
    /**
     * Called on the main thread from MetadataTask.onPostExecute.
     */
    void onInfo(TrackInfo info);
}
