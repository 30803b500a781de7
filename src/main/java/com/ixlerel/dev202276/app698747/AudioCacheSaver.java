/*
 * Saves the audio cache named by the FILENAME extra on the IntentService worker thread and reports
 * the outcome as a local broadcast (SAVED, ERROR or CANCELLED) that carries the request's extras.
 * On Android O and later, each non-null start first puts the service in the foreground, using a
 * low-importance notification on the channel that onCreate creates. onHandleIntent and onDestroy
 * leave the foreground again and reset the flag. A CANCEL intent is handled on the main thread in
 * onStartCommand, which cancels the task held in cacheTask; the worker checks that task after
 * download returns.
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

import java.io.IOException;

public class AudioCacheSaver extends IntentService {

    private LocalBroadcastManager broadcaster;
    /**
     * Signal for the save currently running; it is set on the worker thread and read on the main
     * thread by the CANCEL branch and by onDestroy.
     */
    private CacheTask cacheTask;

    /**
     * True between startForeground and the matching stopForeground, so onHandleIntent and
     * onDestroy only stop the foreground when it was started.
     */
    private boolean foreground;
    /**
     * Both values are the same ones AudioCacheUpdater uses, so the two services post to one
     * channel under one notification id.
     */
    private static int notificationId = R.id.audio_cache_save_notification;
    private static String channelId = "audio_cache";

    public AudioCacheSaver() {
        super("AudioCacheSaver");
    }

    @Override
    public void onCreate() {
        super.onCreate();

        broadcaster = LocalBroadcastManager.getInstance(this);

        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Notification channels exist only from API 26, and the notification built in
        // onStartCommand names this channel, so it is created here, before any start command
        // arrives.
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
        // Stops a save that is still running when the service is torn down.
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
            // Runs on the main thread for every non-null start, including CANCEL, before super
            // hands the intent to the worker.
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
                // Only cancels what is already running; the cancelled download notices it after
                // returning and sends CANCELLED from the worker.
                if (action.equals("com.ixlerel.dev202276.app698747.AudioCacheSaver.action.CANCEL")) {
                    if (cacheTask != null) {
                        cacheTask.cancel();
                    }
                    stopForeground(true);
                    foreground = false;
                    stopSelf();
                }
            }
        }

        // IntentService queues the intent for onHandleIntent and supplies the return value.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String key = intent.getStringExtra("com.ixlerel.dev202276.app698747.extra.FILENAME");

        // a cancelled save skips the saved/error broadcast but still leaves the foreground
        handle:
        {
            boolean success = false;
            // A null map leaves success false, so the request ends in an ERROR broadcast.
            AudioCacheMap audioCache = AudioCacheService.getCache(key);
            if (audioCache != null) {
                if (key != null && key.length() > 0) {
                    // A fresh signal for each save, published in cacheTask so that a CANCEL
                    // arriving meanwhile reaches this download.
                    CacheTask task = new CancelSignal();
                    cacheTask = task;
                    try {
                        audioCache.download(this, key, task);
                        // Cancellation is only checked once download has returned.
                        if (task.isCancelled()) {
                            Intent broadcastIntent = new Intent();
                            broadcastIntent.setAction("com.ixlerel.dev202276.app698747.AudioCacheSaver.broadcast.CANCELLED");
                            broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
                            if (intent != null) {
                                broadcastIntent.putExtras(intent.getExtras());
                            }
                            broadcaster.sendBroadcast(broadcastIntent);
                            break handle;
                        }
                        // Reached only when download neither threw nor was cancelled; an
                        // IOException, a null map or an empty key leaves this false. For example,
                        // key "" sends ERROR without calling download.
                        success = true;
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            if (success) {
                Intent broadcastIntent = new Intent();
                broadcastIntent.setAction("com.ixlerel.dev202276.app698747.AudioCacheSaver.broadcast.SAVED");
                broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
                if (intent != null) {
                    broadcastIntent.putExtras(intent.getExtras());
                }
                broadcaster.sendBroadcast(broadcastIntent);
            } else {
                Intent broadcastIntent = new Intent();
                broadcastIntent.setAction("com.ixlerel.dev202276.app698747.AudioCacheSaver.broadcast.ERROR");
                broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
                if (intent != null) {
                    broadcastIntent.putExtras(intent.getExtras());
                }
                broadcaster.sendBroadcast(broadcastIntent);
            }
        }

        // Runs after every outcome, including the cancelled break.
        if (foreground) {
            stopForeground(true);
            foreground = false;
        }
    }
}
