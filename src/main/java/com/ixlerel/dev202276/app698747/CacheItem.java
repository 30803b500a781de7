package com.ixlerel.dev202276.app698747;

/** The cache entry of one track URI. */
public class CacheItem {

    public enum CacheState { NONE, QUEUED, DOWNLOADING, DOWNLOADED, READY, PLAYING, STREAMING, PAUSED, STOPPED, CANCELLED, ERROR }

    /** The file is kept for offline play. */
    public boolean persistent;
    /** The file's name inside the cache directory, or null before a download was set up. */
    public String filename;
    /**
     * A new item starts with no cache state.
     */
    public CacheState state = CacheState.NONE;
    public int progress;

    /**
     * Each call returns a new instance, so a caller may change it freely.
     */
    public static CacheItem empty() {
        return new CacheItem();
    }
}
