/*
 * Handles SET_DOWNLOADED requests on the IntentService worker thread. It needs three non-empty
 * extras: a cache filename, a source key and a source path. It calls checkCached on a new
 * AudioCacheMap for that filename, marks the source key's entry as downloaded at the given path,
 * then calls download with the same filename. The outcome goes out as a local SAVED, ERROR or
 * CANCELLED broadcast carrying the request's extras. Foreground handling and CANCEL through
 * onStartCommand work as in AudioCacheSaver.
 */
package com.ixlerel.dev202276.app698747;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;

import java.io.FileNotFoundException;
import java.io.IOException;

public class AudioCacheUpdater extends IntentService {

    private LocalBroadcastManager broadcaster;
    /**
     * Holds the task of whichever of the two steps is running. It is cleared after the check step,
     * so a CANCEL between steps finds nothing to cancel.
     */
    private CacheTask cacheTask;

    /**
     * Guards the stopForeground calls at the end of onHandleIntent and in onDestroy.
     */
    private boolean foreground;
    /**
     * Shares its notification id and channel with AudioCacheSaver.
     */
    private static int notificationId = R.id.audio_cache_save_notification;
    private static String channelId = "audio_cache";

    public AudioCacheUpdater() {
        super("AudioCacheUpdater");
    }

    @Override
    public void onCreate() {
        super.onCreate();

        broadcaster = LocalBroadcastManager.getInstance(this);

        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // The channel must exist before onStartCommand posts the foreground notification on it,
        // which only matters from API 26.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(channelId, getString(R.string.audio_manager_notification_channel), NotificationManager.IMPORTANCE_LOW);
            channel.setLockscreenVisibility(Notification.VISIBILITY_SECRET);
            channel.setShowBadge(false);
            channel.enableLights(false);
            channel.enableVibration(false);
            notificationManager.createNotificationChannel(channel);
        }
    }

    @Override
    public void onDestroy() {
        // Cancels whichever step is still running when the service is destroyed.
        if (cacheTask != null) {
            cacheTask.cancel();
            cacheTask = null;
        }

        if (foreground) {
            stopForeground(true);
            foreground = false;
        }
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            // Every non-null start enters the foreground on O and later, even a CANCEL that is
            // stopping the service at once.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                Notification notification;
                notification = new NotificationCompat.Builder(getApplicationContext(), channelId)
                        .setContentTitle(getString(R.string.audio_notification_saving))
                        .setContentText("")
                        .setCategory(NotificationCompat.CATEGORY_SERVICE)
                        .setSmallIcon(R.drawable.ic_save_white_24dp)
                        .setShowWhen(false)
                        .build();
                foreground = true;
                startForeground(notificationId, notification);
            }

            String action = intent.getAction();
            if (action != null) {
                // Reaches the running step through cacheTask; the worker sees the cancel when
                // checkCached or download returns.
                if (action.equals("com.ixlerel.dev202276.app698747.AudioCacheUpdater.action.CANCEL")) {
                    if (cacheTask != null) {
                        cacheTask.cancel();
                    }
                    stopForeground(true);
                    foreground = false;
                    stopSelf();
                }
            }
        }

        // IntentService queues the intent, so each request reaches onHandleIntent on the worker
        // thread, one at a time.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // every outcome still leaves the foreground below
        handle:
        {
            // A null intent or an action other than SET_DOWNLOADED sends no broadcast and only
            // drops the foreground.
            if (intent != null) {
                final String action = intent.getAction();
                if ("com.ixlerel.dev202276.app698747.AudioCacheUpdater.action.SET_DOWNLOADED".equals(action)) {
                    String key = intent.getStringExtra("com.ixlerel.dev202276.app698747.extra.AUDIO_CACHE_FILENAME");
                    // Each of the three extras must be non-null and non-empty; if any is missing,
                    // for example a PATH of "", control falls through to the ERROR broadcast after
                    // these checks.
                    if (key != null && key.length() > 0) {
                        String sourceKey = intent.getStringExtra("com.ixlerel.dev202276.app698747.extra.KEY");
                        if (sourceKey != null && sourceKey.length() > 0) {
                            String sourcePath = intent.getStringExtra("com.ixlerel.dev202276.app698747.extra.PATH");
                            if (sourcePath != null && sourcePath.length() > 0) {
                                AudioCacheMap audioCache = new AudioCacheMap();

                                // First step: the check runs under its own cancellable signal.
                                CacheTask checkTask = new CancelSignal();
                                cacheTask = checkTask;
                                try {
                                    audioCache.checkCached(this, key, checkTask);
                                    if (checkTask.isCancelled()) {
                                        broadcastCancelled(intent);
                                        cacheTask = null;
                                        break handle;
                                    }
                                    // Cleared so that a later CANCEL cannot hit a finished check.
                                    cacheTask = null;
                                } catch (FileNotFoundException ignored) {
                                } catch (IOException e) {
                                    e.printStackTrace();
                                    broadcastError(intent);
                                    cacheTask = null;
                                    break handle;
                                }

                                // Path, downloaded flag and DOWNLOADED status are all set on the
                                // source key's entry before the second step runs.
                                audioCache.setFilePath(sourceKey, sourcePath);
                                audioCache.setDownloaded(sourceKey, true);
                                audioCache.setStatus(sourceKey, CacheItem.CacheState.DOWNLOADED);

                                if (key != null && key.length() > 0) {
                                    // Second step: download for the same filename, under a new
                                    // signal so that the check's cancel state does not carry over.
                                    CacheTask saveTask = new CancelSignal();
                                    cacheTask = saveTask;
                                    try {
                                        audioCache.download(this, key, saveTask);
                                        if (saveTask.isCancelled()) {
                                            broadcastCancelled(intent);
                                            break handle;
                                        } else {
                                            cacheTask = null;
                                            Intent broadcastIntent = new Intent();
                                            broadcastIntent.setAction("com.ixlerel.dev202276.app698747.AudioCacheUpdater.broadcast.SAVED");
                                            broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
                                            if (intent != null) {
                                                broadcastIntent.putExtras(intent.getExtras());
                                            }
                                            broadcaster.sendBroadcast(broadcastIntent);
                                            break handle;
                                        }
                                    } catch (IOException e) {
                                        // The IOException only gets logged here; the ERROR
                                        // broadcast follows right after this block.
                                        e.printStackTrace();
                                    }
                                }
                                broadcastError(intent);
                                break handle;
                            }
                        }
                    }
                    // Reached only when one of the three extras was null or empty.
                    broadcastError(intent);
                } else if ("com.ixlerel.dev202276.app698747.AudioCacheUpdater.action.CANCEL".equals(action)) {
                    // cancelling is handled in onStartCommand
                }
            }
        }

        // Every path through the labelled block ends here, so the foreground is left once per
        // handled intent.
        if (foreground) {
            stopForeground(true);
            foreground = false;
        }
    }

    /**
     * Copies the request's extras so that receivers can tell which request was cancelled.
     */
    private void broadcastCancelled(Intent intent) {
        Intent broadcastIntent = new Intent();
        broadcastIntent.setAction("com.ixlerel.dev202276.app698747.AudioCacheUpdater.broadcast.CANCELLED");
        broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
        if (intent != null) {
            broadcastIntent.putExtras(intent.getExtras());
        }
        broadcaster.sendBroadcast(broadcastIntent);
    }

    /**
     * Reports failure with the request's extras attached, like broadcastCancelled but with the
     * ERROR action.
     */
    private void broadcastError(Intent intent) {
        Intent broadcastIntent = new Intent();
        broadcastIntent.setAction("com.ixlerel.dev202276.app698747.AudioCacheUpdater.broadcast.ERROR");
        broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
        if (intent != null) {
            broadcastIntent.putExtras(intent.getExtras());
        }
        broadcaster.sendBroadcast(broadcastIntent);
    }
}
