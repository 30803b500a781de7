package com.ixlerel.dev202276.app698747;

/** Receives a live stream's Shoutcast status. Called on a background thread. */
public interface MetadataListener {
    /**
     * Runs off the main thread, so views must not be touched directly here.
     */
    void processMetadata(ShoutcastInfo info);
}
