/*
 * Runs on the IntentService worker thread, one request at a time. Each intent names a cache file,
 * which is read into a fresh map of default capacity with no delete listener. The current
 * request's cancel signal is kept in a volatile field, so onDestroy on the main thread can stop a
 * read in progress. The result goes out as a local broadcast.
 */
package com.ixlerel.dev202276.app698747;

import android.app.IntentService;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Reads a cache file into a new map, registers it with AudioCacheService under the file's name,
 * then broadcasts LOADED, FILE_NOT_FOUND, CANCELLED or ERROR with the request's extras.
 */
public class AudioCacheLoader extends IntentService {
    private static final String PREFIX = "com.ixlerel.dev202276.app698747.AudioCacheLoader.broadcast.";
    /**
     * Written on the worker thread and read in onDestroy on the main thread.
     */
    private volatile CacheTask cacheTask;

    public AudioCacheLoader() {
        super("AudioCacheLoader");
    }

    @Override
    public void onDestroy() {
        // Copied once, so the null check and the cancel act on the same task.
        CacheTask task = cacheTask;
        if (task != null) {
            task.cancel();
        }
        super.onDestroy();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String fileName = intent.getStringExtra("com.ixlerel.dev202276.app698747.extra.FILENAME");
        String result;
        CacheTask task = new CancelSignal();
        cacheTask = task;
        try {
            AudioCacheMap map = new AudioCacheMap(AudioCacheService.getDefaultCapacity(), null);
            map.checkCached(this, fileName, task);
            // A cancelled read may have filled only part of the map, so that map is never
            // registered.
            if (task.isCancelled()) {
                result = "CANCELLED";
            } else {
                AudioCacheService.registerCache(fileName, map);
                result = "LOADED";
            }
        } catch (FileNotFoundException e) {
            result = "FILE_NOT_FOUND";
        } catch (IOException | RuntimeException e) {
            result = "ERROR";
        }
        // Cleared before broadcasting, so a later destroy finds nothing to cancel.
        cacheTask = null;
        Intent broadcast = new Intent(PREFIX + result);
        broadcast.addCategory(Intent.CATEGORY_DEFAULT);
        // The broadcast carries every extra of the request, FILENAME included.
        broadcast.putExtras(intent);
        LocalBroadcastManager.getInstance(this).sendBroadcast(broadcast);
    }
}
