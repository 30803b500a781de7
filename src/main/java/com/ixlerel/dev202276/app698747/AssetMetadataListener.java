package com.ixlerel.dev202276.app698747;

/** Receives a track's tags; any value may be null or empty. Called on a background thread. */
public interface AssetMetadataListener {
    /**
     * Views must not be touched here directly; post to the main thread first.
     */
    void processMetadata(String title, String artist, String album, String year, String description);
}
