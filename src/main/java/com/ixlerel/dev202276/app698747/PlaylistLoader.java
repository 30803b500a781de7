package com.ixlerel.dev202276.app698747;

/** A source of cache state that others can listen to. */
public interface PlaylistLoader {

    /** Told of each change of a cached item's state. */
    interface StatusListener {
        /**
         * Called on every state change of the named cached file.
         */
        void onStatusChanged(String fileName, CacheItem.CacheState state);
    }
}
