package com.ixlerel.dev202276.app698747;

import android.os.Environment;

/** The offline cache's settings. */
public class CacheSettings {

    /** Downloaded tracks are played from the cache. */
    public static boolean isOfflinePlaybackEnabled() {
        // Both settings are fixed to true.
        return true;
    }

    /** Downloads that were queued and not finished are started again. */
    public static boolean isAutoDownloadEnabled() {
        return true;
    }

    /** The cache lives on external storage, which must be mounted. */
    public static boolean isStorageAvailable() {
        // A read-only mount counts as unavailable, since only MEDIA_MOUNTED passes.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
