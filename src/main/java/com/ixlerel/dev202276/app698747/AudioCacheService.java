/*
 * Keeps an in-memory map of cached audio items keyed by source URI and persists it under a named
 * cache file, with each piece of work handed to a helper service: FileDownloader fetches files,
 * AudioCacheSaver and AudioCacheLoader write and read the map, and AudioCacheUpdater records
 * downloads that were tagged with another cache file. Requests arrive as onStartCommand actions or
 * as calls through the binder returned by onBind. The helpers report back through local
 * broadcasts, which four inner receivers turn into map updates and re-broadcasts under this
 * service's own actions. Any status change on the current map stamps lastChangeTime, and a save is
 * due only while that time is later than lastSaveTime. A static registry maps cache file names to
 * map instances, and a counter of active downloads decides when the foreground notification is
 * removed.
 */
package com.ixlerel.dev202276.app698747;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.util.ArraySet;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class AudioCacheService extends Service implements PlaylistLoader {

    /**
     * Name of the cache file that the current map belongs to, or empty before any file is chosen.
     * SAVE_CACHE and LOAD_CACHE fall back to it, and download results compare their
     * AUDIO_CACHE_FILENAME extra against it to decide whether they belong to the current map.
     */
    private String currentFileName = "";
    /**
     * A non-empty value is loaded once the in-flight save ends, whether it succeeded, was
     * cancelled or failed. startLoader clears it when it starts a load of the same name.
     */
    private String pendingLoadFileName = "";
    /**
     * Name of the save in flight, or empty when none is running. startSaver drops a request for
     * the same name until the saver receiver clears it. It stays null until onCreate sets it to
     * empty.
     */
    private String savingFileName;
    /**
     * Name of the load in flight, used the same way by startLoader. The loader receiver only
     * reports CANCELLED, FILE_NOT_FOUND and ERROR results whose name matches it.
     */
    private String loadingFileName;
    /**
     * Compared by needsSave. For example, a change stamped at 1500 after a save stamped at 1200
     * means a save is due, and equal stamps mean it is not.
     */
    private long lastChangeTime;
    private long lastSaveTime;
    /**
     * Turns the map's per-file deletion results into a DELETED broadcast on success or an ERROR
     * broadcast carrying a formatted message on failure. It is attached to every map this service
     * adopts.
     */
    private AudioCacheMap.DeleteListener deleteListener = new AudioCacheMap.DeleteListener() {
        @Override
        public void onFileDeleted(String key, String path, boolean success) {
            if (success) {
                broadcastDeleted(key, path);
            } else {
                broadcastErrorMessage(key, getString(R.string.unable_to_delete_file, path));
            }
        }
    };
    /**
     * Built when the instance is constructed, so a map exists before onCreate runs. onCreate
     * replaces it only if it is null or the EMPTY sentinel.
     */
    private AudioCacheMap currentCache = new AudioCacheMap(getDefaultCapacity(), deleteListener);
    /**
     * Stamps lastChangeTime so that needsSave sees the change, then broadcasts STATUS_CHANGE with
     * the state's enum name and the file key, and finally forwards the event to statusListener if
     * one is set.
     */
    private PlaylistLoader.StatusListener cacheStatusListener = new StatusListener() {
        @Override
        public void onStatusChanged(String fileName, CacheItem.CacheState state) {
            lastChangeTime = System.currentTimeMillis();

            Intent mIntent = new Intent();
            mIntent.setAction("com.ixlerel.dev202276.app698747.AudioCache.broadcast.STATUS_CHANGE");
            mIntent.addCategory(Intent.CATEGORY_DEFAULT);
            mIntent.putExtra("com.ixlerel.dev202276.app698747.extra.STATUS", state.name());
            mIntent.putExtra("com.ixlerel.dev202276.app698747.extra.FILE", fileName);
            broadcastManager.sendBroadcast(mIntent);
            if (statusListener != null) {
                statusListener.onStatusChanged(fileName, state);
            }
        }
    };
    /**
     * Optional second listener. While it is null, status changes only produce the broadcast.
     */
    private PlaylistLoader.StatusListener statusListener;

    private FileDownloaderReceiver downloaderReceiver;
    private AudioCacheSaverReceiver saverReceiver;
    private AudioCacheLoaderReceiver loaderReceiver;
    private AudioCacheUpdaterReceiver updaterReceiver;
    /**
     * Every broadcast in this class goes through this LocalBroadcastManager, so it stays inside
     * the app process, and the receivers are registered on the same manager.
     */
    LocalBroadcastManager broadcastManager;

    private NotificationManager notificationManager;
    private int activeDownloadCount;
    /**
     * Source URIs whose download has been started or reported as DOWNLOADING. The set is created
     * on first use and set back to null once it becomes empty, so every reader checks for null
     * first.
     */
    private Set<String> pendingDownloads;

    /**
     * Shared by all instances in the process and keyed by cache file name. registerCache creates
     * it on first use as a ConcurrentHashMap.
     */
    private static Map<String, AudioCacheMap> audioCaches;

    // Audio file downloader and cache.

    @Override
    public void onCreate() {
        // Creates the notification channel, makes sure a map exists with the status listener
        // attached, and registers four local receivers. onDestroy unregisters each of them and
        // sets it back to null.
        super.onCreate();

        broadcastManager = LocalBroadcastManager.getInstance(this);
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification channels exist only from API 26. The id "audio_cache" has to match the
        // channel id given to the builder in getNotificationBuilder.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_LOW;
            String name = getString(R.string.audio_manager_notification_channel);
            NotificationChannel channel = new NotificationChannel("audio_cache", name, importance);
            // Keep this channel's notifications off the secure lockscreen.
            channel.setLockscreenVisibility(Notification.VISIBILITY_SECRET);
            channel.setShowBadge(false);
            channel.enableLights(false);
            channel.enableVibration(false);

            notificationManager.createNotificationChannel(channel);
        }

        // This also covers the EMPTY sentinel, so the service always works on a map it can write
        // into.
        if (currentCache == null || currentCache == AudioCacheMap.EMPTY) {
            currentCache = new AudioCacheMap(getDefaultCapacity(), deleteListener);
        }
        // Without this listener, status changes on the map would neither broadcast STATUS_CHANGE
        // nor move lastChangeTime, and needsSave would never report a change.
        currentCache.statusListener = cacheStatusListener;

        if (downloaderReceiver == null) {
            // An intent matches this filter only if all of its categories appear in the filter.
            // Listing CATEGORY_DEFAULT therefore lets broadcasts that carry it still match.
            final IntentFilter mIntentFilter = new IntentFilter("com.ixlerel.dev202276.app698747.FileDownloader.broadcast.DOWNLOADED");
            mIntentFilter.addAction("com.ixlerel.dev202276.app698747.FileDownloader.broadcast.DOWNLOADING");
            mIntentFilter.addAction("com.ixlerel.dev202276.app698747.FileDownloader.broadcast.PROGRESS");
            mIntentFilter.addAction("com.ixlerel.dev202276.app698747.FileDownloader.broadcast.CANCELLED");
            mIntentFilter.addAction("com.ixlerel.dev202276.app698747.FileDownloader.broadcast.ERROR");
            mIntentFilter.addCategory(Intent.CATEGORY_DEFAULT);
            downloaderReceiver = new FileDownloaderReceiver();
            if (downloaderReceiver != null) {
                broadcastManager.registerReceiver(downloaderReceiver, mIntentFilter);
            }
        }
        if (saverReceiver == null) {
            final IntentFilter mIntentFilter = new IntentFilter("com.ixlerel.dev202276.app698747.AudioCacheSaver.broadcast.SAVED");
            mIntentFilter.addAction("com.ixlerel.dev202276.app698747.AudioCacheSaver.broadcast.CANCELLED");
            mIntentFilter.addAction("com.ixlerel.dev202276.app698747.AudioCacheSaver.broadcast.ERROR");
            mIntentFilter.addCategory(Intent.CATEGORY_DEFAULT);
            saverReceiver = new AudioCacheSaverReceiver();
            if (saverReceiver != null) {
                final LocalBroadcastManager mLbm = broadcastManager;
                mLbm.registerReceiver(saverReceiver, mIntentFilter);
                // Starting from an empty name means the first startSaver call for any non-empty
                // name always starts a save.
                savingFileName = "";
            }
        }
        if (loaderReceiver == null) {
            final IntentFilter mIntentFilter = new IntentFilter("com.ixlerel.dev202276.app698747.AudioCacheLoader.broadcast.LOADED");
            mIntentFilter.addAction("com.ixlerel.dev202276.app698747.AudioCacheLoader.broadcast.FILE_NOT_FOUND");
            mIntentFilter.addAction("com.ixlerel.dev202276.app698747.AudioCacheLoader.broadcast.CANCELLED");
            mIntentFilter.addAction("com.ixlerel.dev202276.app698747.AudioCacheLoader.broadcast.ERROR");
            mIntentFilter.addCategory(Intent.CATEGORY_DEFAULT);
            loaderReceiver = new AudioCacheLoaderReceiver();
            if (loaderReceiver != null) {
                broadcastManager.registerReceiver(loaderReceiver, mIntentFilter);
                // Starting from an empty name means the first startLoader call for any non-empty
                // name always starts a load.
                loadingFileName = "";
            }
        }
        if (updaterReceiver == null) {
            // The updater's SAVED action is separate from the saver's SAVED action. It reports a
            // download being recorded, and this service treats it as a finished download.
            final IntentFilter mIntentFilter = new IntentFilter("com.ixlerel.dev202276.app698747.AudioCacheUpdater.broadcast.SAVED");
            mIntentFilter.addAction("com.ixlerel.dev202276.app698747.AudioCacheUpdater.broadcast.CANCELLED");
            mIntentFilter.addAction("com.ixlerel.dev202276.app698747.AudioCacheUpdater.broadcast.ERROR");
            mIntentFilter.addCategory(Intent.CATEGORY_DEFAULT);
            updaterReceiver = new AudioCacheUpdaterReceiver();
            if (updaterReceiver != null) {
                broadcastManager.registerReceiver(updaterReceiver, mIntentFilter);
            }
        }
    }

    /**
     * Dispatches on the intent action. START_NOT_STICKY means the system does not recreate the
     * service just to redeliver a command after killing it.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String action = intent.getAction();
        // START and SET_ITEM do nothing here beyond making sure the service is created and
        // running.
        if (action.equals("com.ixlerel.dev202276.app698747.AudioCache.action.START")) {

        } else if (action.equals("com.ixlerel.dev202276.app698747.AudioCache.action.SAVE_CACHE")) {
            // When the extra is missing or empty, the current file name is used instead. If that
            // is empty as well, startSaver receives a null or empty name and does nothing.
            String fileName = intent.getStringExtra("com.ixlerel.dev202276.app698747.extra.FILENAME");
            if (fileName == null || fileName.length() == 0) {
                if (currentFileName != null && currentFileName.length() > 0) {
                    fileName = currentFileName;
                }
            }

            // ONLY_IF_CHANGED defaults to false, in which case the save runs without checking
            // needsSave.
            boolean onlyIfChanged = intent.getBooleanExtra("com.ixlerel.dev202276.app698747.extra.ONLY_IF_CHANGED", false);
            if (onlyIfChanged) {
                if (needsSave()) {
                    saveCache(fileName);
                }
            } else {
                saveCache(fileName);
            }
        } else if (action.equals("com.ixlerel.dev202276.app698747.AudioCache.action.LOAD_CACHE")) {
            String fileName = intent.getStringExtra("com.ixlerel.dev202276.app698747.extra.FILENAME");
            if (fileName == null || fileName.length() == 0) {
                if (currentFileName != null && currentFileName.length() > 0) {
                    fileName = currentFileName;
                }
            }
            // startLoader ignores the request if the same name is already loading.
            startLoader(fileName);
        } else if (action.equals("com.ixlerel.dev202276.app698747.AudioCache.action.SET_ITEM")) {

        } else if (action.equals("com.ixlerel.dev202276.app698747.AudioCache.action.DOWNLOAD")) {
            // The autoplay PendingIntent is passed on to FileDownloader and fired by a receiver
            // once the download is reported as finished.
            String fromUri = intent.getStringExtra("com.ixlerel.dev202276.app698747.extra.FROM_URI");
            boolean overwrite = intent.getBooleanExtra("com.ixlerel.dev202276.app698747.extra.OVERWRITE", false);
            boolean autoplay = intent.getBooleanExtra("com.ixlerel.dev202276.app698747.extra.AUTOPLAY", false);
            PendingIntent autoplayIntent = intent.getParcelableExtra("com.ixlerel.dev202276.app698747.extra.AUTOPLAY_INTENT");

            startDownload(fromUri, overwrite, autoplay, autoplayIntent);
        } else if (action.equals("com.ixlerel.dev202276.app698747.AudioCache.action.DELETE")) {
            String fromUri = intent.getStringExtra("com.ixlerel.dev202276.app698747.extra.FROM_URI");
            // The boolean result of deleteCache is not used for start commands.
            deleteCache(fromUri);
        }

        return START_NOT_STICKY;
    }

    private void startForegroundNotification(Notification notification) {
        // activeDownloadCount counts foreground requests. The receivers decrement it, clamp it at
        // zero, and call stopForeground once it reaches zero, so every increment needs a matching
        // terminal broadcast or a call to releaseForegroundNotification.
        activeDownloadCount++;
        // The same notification id is later used by notify in the PROGRESS handler, so progress
        // updates replace this foreground notification rather than adding a new one.
        startForeground(R.id.audio_download_notification, notification);
    }

    /**
     * Undoes one increment when startDownload returns before handing the URI to FileDownloader.
     * Clamping at zero keeps a surplus call from pushing the count below zero.
     */
    private void releaseForegroundNotification() {
        activeDownloadCount--;
        if (activeDownloadCount <= 0) {
            activeDownloadCount = 0;
            stopForeground(true);
        }
    }

    /**
     * Called when the last active download ends and from onDestroy. It saves the current map under
     * the current file name, and startSaver drops the request if that name is empty.
     */
    private void saveIfChanged() {
        if (needsSave()) {
            long time = System.currentTimeMillis();
            startSaver(currentFileName, currentCache);
        }
    }

    private void saveCache(String fileName) {
        startSaver(fileName, currentCache);
    }

    /**
     * Requires a non-empty name and a map. The map is put into the static registry under the name
     * before the saver is started. Setting savingFileName means a second request, for example two
     * SAVE_CACHE commands for "a" in quick succession, starts only one saver until a SAVED,
     * CANCELLED or ERROR broadcast clears the name.
     */
    private void startSaver(String fileName, AudioCacheMap cacheMap) {
        if (fileName != null && fileName.length() > 0 && cacheMap != null) {
            if (!fileName.equals(savingFileName)) {
                Intent saverIntent = new Intent(this, AudioCacheSaver.class);

                registerCache(fileName, cacheMap);
                saverIntent.putExtra("com.ixlerel.dev202276.app698747.extra.FILENAME", fileName);
                savingFileName = fileName;

                // ContextCompat uses startForegroundService from API 26 and plain startService
                // below that.
                ContextCompat.startForegroundService(this, saverIntent);
            }
        }
    }

    /**
     * Deduplicates on loadingFileName in the same way startSaver does. The loader is started with
     * plain startService rather than as a foreground service.
     */
    final void startLoader(String fileName) {
        if (fileName != null && fileName.length() > 0) {
            if (!fileName.equals(loadingFileName)) {
                Intent loaderIntent = new Intent(this, AudioCacheLoader.class);
                loaderIntent.putExtra("com.ixlerel.dev202276.app698747.extra.FILENAME", fileName);

                loadingFileName = fileName;
                startService(loaderIntent);

                // A load that was waiting for a save is satisfied by this load, so it is cleared
                // here and will not start a second time.
                if (fileName.equals(pendingLoadFileName)) {
                    pendingLoadFileName = "";
                }
            }
        }
    }

    /**
     * An empty or null name is ignored, and a null map removes the entry for that name, so this
     * one method both adds and removes registrations.
     */
    public static void registerCache(String fileName, AudioCacheMap mapInstance) {
        if (fileName != null && fileName.length() > 0) {
            if (audioCaches == null) {
                audioCaches = new ConcurrentHashMap<>();
            }
            if (audioCaches != null) {
                if (mapInstance != null) {
                    audioCaches.put(fileName, mapInstance);
                } else {
                    audioCaches.remove(fileName);
                }
            }
        }
    }

    /**
     * Returns null when the name is empty, when nothing has ever been registered, or when the name
     * has no entry.
     */
    public static AudioCacheMap getCache(String fileName) {
        if (fileName != null && fileName.length() > 0 && audioCaches != null) {
            return audioCaches.get(fileName);
        }
        return null;
    }

    /**
     * Asks the loader to read another cache file and merge it into the current map. Names flagged
     * by markNotFound and the current file itself are skipped. Unlike startLoader, this does not
     * set loadingFileName, and the loader receiver handles the result under its MERGE_AND_DELETE
     * branch.
     */
    public final void loadAndMerge(String fileName) {
        if (fileName.length() > 0) {
            boolean notFound = false;
            if (fileName.length() > 0) {
                final SharedPreferences mPref = getSharedPreferences("AudioCacheService", Context.MODE_PRIVATE);
                if (mPref != null) {
                    notFound = mPref.getBoolean("notfound_" + fileName, false);
                }
            }
            if (!notFound && !fileName.equals(currentFileName)) {
                Intent loaderIntent = new Intent(this, AudioCacheLoader.class);
                loaderIntent.putExtra("com.ixlerel.dev202276.app698747.extra.FILENAME", fileName);
                loaderIntent.putExtra("com.ixlerel.dev202276.app698747.extra.MERGE_AND_DELETE", true);

                startService(loaderIntent);
            }
        }
    }

    /**
     * Records a persistent flag under the key "notfound_" followed by the file name, for example
     * "notfound_b" for file "b", in the same preferences that loadAndMerge reads. apply writes it
     * asynchronously.
     */
    private static void markNotFound(Context context, String fileName) {
        if (fileName != null && fileName.length() > 0) {
            final SharedPreferences mPref = context.getSharedPreferences("AudioCacheService", Context.MODE_PRIVATE);
            if (mPref != null) {
                final SharedPreferences.Editor mEditor = mPref.edit();
                if (mEditor != null) {
                    mEditor.putBoolean("notfound_" + fileName, true);
                    mEditor.apply();
                }
            }
        }
    }

    /**
     * If no map is registered under the name, a fresh map replaces the current one, optionally
     * takes over the old map's entries, is registered, and is filled by starting the loader.
     * Otherwise the registered map is adopted with this service's listeners attached, and the old
     * map is optionally merged into it. In both cases currentFileName changes last.
     */
    private void switchCache(String fileName, boolean loadAndMerge) {
        AudioCacheMap cacheMap = getCache(fileName);
        if (cacheMap == null) {
            AudioCacheMap previousCache = currentCache;
            currentCache = new AudioCacheMap(getDefaultCapacity(), deleteListener);
            currentCache.statusListener = cacheStatusListener;
            if (loadAndMerge && previousCache != null) {
                currentCache.mergeFrom(previousCache);
            }
            registerCache(fileName, currentCache);
            // When the loader reports LOADED for this name, which is now the current file, the
            // receiver calls switchCache again. That call takes the branch below if a map has been
            // registered under the name by then.
            startLoader(fileName);
        } else {
            // Listeners are reattached because the registered map may still hold those of another
            // service instance, or nulls left by onDestroy.
            cacheMap.deleteListener = deleteListener;
            cacheMap.statusListener = cacheStatusListener;
            if (loadAndMerge && currentCache != null && cacheMap != currentCache) {
                cacheMap.mergeFrom(currentCache);
            }
            currentCache = cacheMap;
        }
        currentFileName = fileName;
    }

    /**
     * Fixed capacity used for every map this service creates.
     */
    static int getDefaultCapacity() {
        return 1024;
    }

    /**
     * Choosing the same file does nothing. If a file was already current, its map is registered
     * and saved under the old name, then the new file is switched to without merging. If no file
     * was current yet, items gathered so far are merged into the new file's map. For example, with
     * currentFileName empty and three items in memory, switchFile("a") carries those three items
     * into "a". A null fileName throws on length().
     */
    public final void switchFile(String fileName) {
        if (fileName.length() > 0) {
            if (currentCache != null) {
                if (fileName.equals(currentFileName)) {
                    return;
                } else if (currentFileName != null && currentFileName.length() > 0) {
                    registerCache(currentFileName, currentCache);
                    saveCache(currentFileName);
                } else {
                    switchCache(fileName, true);
                    return;
                }
            }
            switchCache(fileName, false);
        }
    }

    /**
     * Uses a strict comparison, so a save stamped in the same millisecond as the last change
     * counts as up to date.
     */
    private boolean needsSave() {
        return lastChangeTime > lastSaveTime;
    }

    /**
     * Being a set, it ignores a URI that is already present, so the DOWNLOADING handler can add
     * again without creating duplicates.
     */
    private void addPending(String originUri) {
        if (pendingDownloads == null) {
            pendingDownloads = new ArraySet<>();
        }
        pendingDownloads.add(originUri);
    }

    final boolean isPending(String originUri) {
        return (pendingDownloads != null && originUri != null && pendingDownloads.contains(originUri));
    }

    /**
     * A plain download: it does not overwrite an existing file, does not autoplay and has no
     * PendingIntent.
     */
    public final boolean download(String fromUri) {
        return startDownload(fromUri, false, false, null);
    }

    // Notification builder instance for downloads.
    private NotificationCompat.Builder notificationBuilder;

    /**
     * Built once and reused. Callers set content text and progress on this shared builder before
     * building, so settings from earlier calls stay in place unless they are overwritten. For
     * example, startDownload resets the text but leaves the last progress values.
     */
    private NotificationCompat.Builder getNotificationBuilder() {
        if (notificationBuilder == null) {
            notificationBuilder = new NotificationCompat.Builder(getApplicationContext(), "audio_cache")
                    .setContentTitle(getString(R.string.status_downloading))
                    .setCategory(NotificationCompat.CATEGORY_SERVICE)
                    .setSmallIcon(android.R.drawable.stat_sys_download)
                    .setTicker("")
                    .setOnlyAlertOnce(true) // alert only once, not on every progress update
                    .setOngoing(true)
                    .setShowWhen(false);
        }
        return notificationBuilder;
    }

    /**
     * Returns true when the URI is already pending, when its file is already on disk, or when the
     * download was handed to FileDownloader, and false otherwise. An already-pending URI returns
     * before the foreground counter is raised, so each pending URI accounts for at most one
     * increment from this method.
     */
    public final boolean startDownload(String fromUri, boolean overwrite, boolean autoplay, PendingIntent autoplayIntent) {

        if (isPending(fromUri)) {
            return true;
        }

        // The service is raised to the foreground before any check. Every later exit either calls
        // releaseForegroundNotification or leaves the decrement to the receiver that handles the
        // download's final broadcast.
        startForegroundNotification(getNotificationBuilder()
                .setContentText("")
                .build()
        );

        if (currentCache != null && fromUri != null && fromUri.length() > 0) {
            // already downloaded and still on disk?
            if (!overwrite && currentCache.isDownloaded(fromUri)) {
                // If the recorded file no longer exists, the code falls through and downloads it
                // again under a newly generated path.
                String toPath = currentCache.getFilePath(fromUri);
                File file = new File(toPath);
                if (file.exists()) {
                    currentCache.setStatus(fromUri, CacheItem.CacheState.READY);
                    broadcastAlreadyInCache(fromUri, toPath);
                    releaseForegroundNotification();
                    return true;
                }
            }

            if (CacheSettings.isStorageAvailable()) {
                // set cache state. file is now queued for download.
                currentCache.setStatus(fromUri, CacheItem.CacheState.QUEUED);

                // make sure the cache directory exists.
                new File(currentCache.getDirectory()).mkdirs();

                // A new path is generated and stored in the map, and the stored value is then read
                // back for the TO_PATH extra.
                String toPath = currentCache.generateFilePath(fromUri);

                currentCache.setFilePath(fromUri, toPath);

                final Intent downloaderIntent = new Intent(this, FileDownloader.class);
                downloaderIntent.putExtra("com.ixlerel.dev202276.app698747.extra.FROM_URI", fromUri);
                downloaderIntent.putExtra("com.ixlerel.dev202276.app698747.extra.TO_PATH", currentCache.getFilePath(fromUri));
                // FileDownloader is asked for audio content, and text/html is listed as
                // unacceptable.
                downloaderIntent.putExtra("com.ixlerel.dev202276.app698747.extra.ACCEPT_HEADER", "audio/*");
                downloaderIntent.putExtra("com.ixlerel.dev202276.app698747.extra.AUTOPLAY", autoplay);
                // Tags the download with the file that is current now. FileDownloaderReceiver
                // compares this tag with currentFileName when the result arrives, so a download
                // that finishes after a file switch is routed to the updater.
                downloaderIntent.putExtra("com.ixlerel.dev202276.app698747.extra.AUDIO_CACHE_FILENAME", currentFileName);
                downloaderIntent.putExtra("com.ixlerel.dev202276.app698747.extra.TIMESTAMP", System.currentTimeMillis());

                if (autoplayIntent != null) {
                    downloaderIntent.putExtra("com.ixlerel.dev202276.app698747.extra.AUTOPLAY_INTENT", autoplayIntent);
                }

                // This extra is always false. The overwrite parameter only decides whether the
                // already-cached check above is skipped.
                downloaderIntent.putExtra("com.ixlerel.dev202276.app698747.extra.OVERWRITE", false);
                ArrayList<String> mimeTypes = new ArrayList<>();
                mimeTypes.add("text/html");
                downloaderIntent.putStringArrayListExtra("com.ixlerel.dev202276.app698747.extra.UNACCEPTABLE_MIME_TYPES",
                        mimeTypes);
                startService(downloaderIntent);
                // The URI is marked pending only once the downloader has been started, so the
                // failure path below never leaves a pending entry behind.
                addPending(fromUri);

                return true;
            }
        }
        releaseForegroundNotification();
        return false;
    }

    /**
     * Only QUEUED or DOWNLOADING items are cancelled. The outcome returns as a FileDownloader
     * CANCELLED broadcast, which updates the status and the foreground counter.
     */
    public final void cancelDownload(String fromUri) {
        if (currentCache != null && fromUri != null && fromUri.length() > 0) {
            CacheItem.CacheState state = currentCache.getStatus(fromUri);
            if (state == CacheItem.CacheState.QUEUED || state == CacheItem.CacheState.DOWNLOADING) {
                final Intent downloaderCancelIntent = new Intent("com.ixlerel.dev202276.app698747.FileDownloader.action.CANCEL", null, getApplicationContext(), FileDownloader.class);
                downloaderCancelIntent.putExtra("com.ixlerel.dev202276.app698747.extra.FROM_URI", fromUri);
                downloaderCancelIntent.putExtra("com.ixlerel.dev202276.app698747.extra.TIMESTAMP", System.currentTimeMillis());
                downloaderCancelIntent.putExtra("com.ixlerel.dev202276.app698747.extra.AUDIO_CACHE_FILENAME", currentFileName);
                startService(downloaderCancelIntent);
            }
        }
    }

    /**
     * Returns true whenever storage is available and the item is marked downloaded, even when the
     * path is empty and nothing changes, or when the deletion is still running in the background.
     * Returns false in every other case.
     */
    public final boolean deleteCache(final String fromUri) {
        if (currentCache != null && fromUri != null && fromUri.length() > 0) {
            if (CacheSettings.isStorageAvailable()) {
                if (currentCache.isDownloaded(fromUri)) {
                    final String path = currentCache.getFilePath(fromUri);
                    if (path != null && path.length() > 0) {
                        File file = new File(path);
                        if (file.exists()) {
                            final AudioCacheMap cache = currentCache;
                            new FileDeleteTask(new FileDeleteTask.DeleteCallback() {
                                @Override
                                public void onComplete(boolean success) {
                                    if (success) {
                                        // This callback updates the map that was checked before
                                        // the task started.
                                        cache.setDownloaded(fromUri, false);
                                        cache.setStatus(fromUri, CacheItem.CacheState.READY);
                                        broadcastDeleted(fromUri, path);
                                    } else {
                                        broadcastErrorMessage(fromUri, getString(R.string.unable_to_delete_file, path));
                                    }
                                }
                            }).execute(path);
                        } else {
                            // When the file is already gone, the flags are reset straight away and
                            // no DELETED broadcast is sent.
                            currentCache.setDownloaded(fromUri, false);
                            currentCache.setStatus(fromUri, CacheItem.CacheState.READY);
                        }
                    }
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The accessors below delegate to the current map and fall back to an empty string, an empty
     * item or false once onDestroy has set the map to null.
     */
    public final String getCacheDirectory() {
        return currentCache != null ? currentCache.getDirectory() : "";
    }

    public final CacheItem getItem(String fileItem) {
        return currentCache != null ? currentCache.getItem(fileItem) : CacheItem.empty();
    }

    public final boolean isInCache(String fileItem) {
        return currentCache != null ? currentCache.isInCache(fileItem) : false;
    }

    public final boolean isDownloaded(String fileItem) {
        return currentCache != null ? currentCache.isDownloaded(fileItem) : false;
    }

    /**
     * Persistence is stored as the map's downloaded flag.
     */
    public final void setPersistent(String path, boolean persistent) {
        if (currentCache != null)
            currentCache.setDownloaded(path, persistent);
    }

    public final void setProgress(String fileItem, int progress) {
        if (currentCache != null)
            currentCache.setProgress(fileItem, progress);
    }

    public final void setStatus(String fileItem, CacheItem.CacheState status) {
        if (currentCache != null)
            currentCache.setStatus(fileItem, status);
    }

    public final void setProgressAndStatus(String fileItem, int progress, CacheItem.CacheState status) {
        if (currentCache != null)
            currentCache.setProgressAndStatus(fileItem, progress, status);
    }

    public final String getFilePath(String fileItem) {
        return currentCache != null ? currentCache.getFilePath(fileItem) : "";
    }

    public final String getTempPath(String fileItem) {
        return currentCache != null ? currentCache.getTempPath(fileItem) : "";
    }

    // Broadcasters

    final void broadcastDownloaded(String fromUri, String toPath) {
        // Each broadcast adds CATEGORY_DEFAULT and uses the FROM_URI and TO_PATH extras, which are
        // the same ones the download requests carry.
        final Intent mIntent = new Intent();
        mIntent.setAction("com.ixlerel.dev202276.app698747.AudioCache.broadcast.DOWNLOADED");
        mIntent.addCategory(Intent.CATEGORY_DEFAULT);
        mIntent.putExtra("com.ixlerel.dev202276.app698747.extra.FROM_URI", fromUri);
        mIntent.putExtra("com.ixlerel.dev202276.app698747.extra.TO_PATH", toPath);
        broadcastManager.sendBroadcast(mIntent);
    }

    /**
     * Carries the same extras as DOWNLOADED but under its own action, so listeners can tell that
     * no download took place.
     */
    private void broadcastAlreadyInCache(String fromUri, String toPath) {
        final Intent mIntent = new Intent();
        mIntent.setAction("com.ixlerel.dev202276.app698747.AudioCache.broadcast.ALREADY_IN_CACHE");
        mIntent.addCategory(Intent.CATEGORY_DEFAULT);
        mIntent.putExtra("com.ixlerel.dev202276.app698747.extra.FROM_URI", fromUri);
        mIntent.putExtra("com.ixlerel.dev202276.app698747.extra.TO_PATH", toPath);
        broadcastManager.sendBroadcast(mIntent);
    }

    final void broadcastLoaded(String fileItem) {
        final Intent mIntent = new Intent();
        mIntent.setAction("com.ixlerel.dev202276.app698747.AudioCache.broadcast.LOADED");
        mIntent.addCategory(Intent.CATEGORY_DEFAULT);
        mIntent.putExtra("com.ixlerel.dev202276.app698747.extra.FILENAME", fileItem);
        broadcastManager.sendBroadcast(mIntent);
    }

    final void broadcastCancelled(String fileName) {
        final Intent mIntent = new Intent();
        mIntent.setAction("com.ixlerel.dev202276.app698747.AudioCache.broadcast.CANCELLED");
        mIntent.addCategory(Intent.CATEGORY_DEFAULT);
        mIntent.putExtra("com.ixlerel.dev202276.app698747.extra.FILENAME", fileName);
        broadcastManager.sendBroadcast(mIntent);
    }

    final void broadcastDeleted(String fromUri, String toPath) {
        final Intent mIntent = new Intent();
        mIntent.setAction("com.ixlerel.dev202276.app698747.AudioCache.broadcast.DELETED");
        mIntent.addCategory(Intent.CATEGORY_DEFAULT);
        mIntent.putExtra("com.ixlerel.dev202276.app698747.extra.FROM_URI", fromUri);
        mIntent.putExtra("com.ixlerel.dev202276.app698747.extra.TO_PATH", toPath);
        broadcastManager.sendBroadcast(mIntent);
    }

    /**
     * ERROR with an empty FILE extra and no ERROR_MESSAGE.
     */
    final void broadcastError() {
        final Intent mIntent = new Intent();
        mIntent.setAction("com.ixlerel.dev202276.app698747.AudioCache.broadcast.ERROR");
        mIntent.addCategory(Intent.CATEGORY_DEFAULT);
        mIntent.putExtra("com.ixlerel.dev202276.app698747.extra.FILE", "");
        broadcastManager.sendBroadcast(mIntent);
    }

    /**
     * Same ERROR action as broadcastError, adding the message and the file key.
     */
    final void broadcastErrorMessage(String fileName, String errorMessage) {
        final Intent mIntent = new Intent();
        mIntent.setAction("com.ixlerel.dev202276.app698747.AudioCache.broadcast.ERROR");
        mIntent.addCategory(Intent.CATEGORY_DEFAULT);
        mIntent.putExtra("com.ixlerel.dev202276.app698747.extra.ERROR_MESSAGE", errorMessage);
        mIntent.putExtra("com.ixlerel.dev202276.app698747.extra.FILE", fileName);
        broadcastManager.sendBroadcast(mIntent);
    }

    // Lifecycle

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    @Override
    public void onDestroy() {
        // The receivers are unregistered before saveIfChanged runs, so the result of this final
        // save no longer reaches the saver receiver here.
        if (downloaderReceiver != null) {
            broadcastManager.unregisterReceiver(downloaderReceiver);
            downloaderReceiver = null;
        }
        if (saverReceiver != null) {
            broadcastManager.unregisterReceiver(saverReceiver);
            saverReceiver = null;
            savingFileName = "";
        }
        if (loaderReceiver != null) {
            broadcastManager.unregisterReceiver(loaderReceiver);
            loaderReceiver = null;
            loadingFileName = "";
        }
        if (updaterReceiver != null) {
            broadcastManager.unregisterReceiver(updaterReceiver);
            updaterReceiver = null;
        }
        saveIfChanged();
        // The map can stay in the static registry after the service is gone, so its listeners are
        // detached to stop it calling back into this destroyed instance.
        if (currentCache != null) {
            currentCache.statusListener = null;
            currentCache.deleteListener = null;
        }
        currentCache = null;
        super.onDestroy();
    }

    /**
     * Returning true makes the system call onRebind when a client binds again.
     */
    @Override
    public boolean onUnbind(final Intent intent) {
        return true;
    }

    /**
     * Each bind gets a new ServiceBinder that wraps this instance.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return new ServiceBinder<AudioCacheService>(this);
    }

    /**
     * Applies AudioCacheLoader results. A merge load absorbs another file's map and then retires
     * that file, a normal load adopts the loaded map for the current file, and the remaining
     * actions report only on the load in flight.
     */
    public class AudioCacheLoaderReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if ("com.ixlerel.dev202276.app698747.AudioCacheLoader.broadcast.LOADED".equals(action)) {
                final String fileName = intent.getStringExtra("com.ixlerel.dev202276.app698747.extra.FILENAME");
                if (fileName != null && fileName.length() > 0) {
                    boolean mergeAndDelete = intent.getBooleanExtra("com.ixlerel.dev202276.app698747.extra.MERGE_AND_DELETE", false);
                    if (mergeAndDelete) {
                        // For example, with "a" current and loadAndMerge("b") done, this branch
                        // makes b's registered map take in a's entries, become the current map
                        // under "a", have b's file deleted and have "b" flagged as not found and
                        // unregistered.
                        boolean handled = false;
                        if (fileName != null && fileName.length() > 0 && !fileName.equals(currentFileName)) {
                            final AudioCacheMap cache = AudioCacheService.getCache(fileName);
                            if (cache != null) {
                                if (cache != null) {
                                    cache.deleteListener = deleteListener;
                                    cache.statusListener = cacheStatusListener;
                                    if (cache != currentCache && currentCache != null) {
                                        cache.mergeFrom(currentCache);
                                    }
                                    currentCache = cache;
                                    // The merged map is registered under the current file name,
                                    // not under the name that was loaded.
                                    AudioCacheService.registerCache(currentFileName, currentCache);
                                }

                                // getFileStreamPath resolves the name inside the app's private
                                // files directory, and the deletion runs in the background with
                                // its result ignored.
                                final File cacheFile = getFileStreamPath(fileName);
                                final String cacheFilePath = cacheFile.getAbsolutePath();
                                if (cacheFile.exists()) {
                                    new FileDeleteTask(new FileDeleteTask.DeleteCallback() {
                                        @Override
                                        public void onComplete(boolean success) {
                                        }
                                    }).execute(cacheFilePath);
                                }

                                // Flagging the name makes later loadAndMerge calls skip this file.
                                markNotFound(AudioCacheService.this, fileName);
                                if (fileName != null && fileName.length() > 0 && AudioCacheService.audioCaches != null) {
                                    AudioCacheService.audioCaches.remove(fileName);
                                }

                                handled = true;
                            }
                        }
                        if (handled) {
                            // Stamping the change time makes needsSave true, so the merged result
                            // is written by the next save.
                            lastChangeTime = System.currentTimeMillis();
                            broadcastLoaded(fileName);
                        }
                    } else if (fileName.equals(currentFileName)) {
                        // Results for a file that is no longer current are not applied. For the
                        // current file, switchCache merges the entries that are in memory into the
                        // loaded map.
                        switchCache(fileName, true);
                        if (fileName.equals(pendingLoadFileName)) {
                            pendingLoadFileName = "";
                        }
                        lastChangeTime = System.currentTimeMillis();
                        broadcastLoaded(fileName);
                        loadingFileName = "";
                    }
                }
            } else if ("com.ixlerel.dev202276.app698747.AudioCacheLoader.broadcast.CANCELLED".equals(action)) {
                // Only the load in flight is reported as cancelled, and its name is cleared so the
                // file can be loaded again.
                final String fileName = intent.getStringExtra("com.ixlerel.dev202276.app698747.extra.FILENAME");
                if (fileName != null && fileName.equals(loadingFileName)) {
                    broadcastCancelled(fileName);
                    loadingFileName = "";
                }
            } else if ("com.ixlerel.dev202276.app698747.AudioCacheLoader.broadcast.FILE_NOT_FOUND".equals(action)) {
                final String fileName = intent.getStringExtra("com.ixlerel.dev202276.app698747.extra.FILENAME");
                // A missing file during a merge load only sets the not-found flag, so nothing is
                // broadcast. A missing file during a normal load is reported as an error.
                boolean mergeAndDelete = intent.getBooleanExtra("com.ixlerel.dev202276.app698747.extra.MERGE_AND_DELETE", false);
                if (mergeAndDelete) {
                    markNotFound(AudioCacheService.this, fileName);
                } else if (fileName != null && fileName.equals(loadingFileName)) {
                    broadcastError();
                    loadingFileName = "";
                }
            } else if ("com.ixlerel.dev202276.app698747.AudioCacheLoader.broadcast.ERROR".equals(action)) {
                // Errors during a merge load are not reported.
                final String fileName = intent.getStringExtra("com.ixlerel.dev202276.app698747.extra.FILENAME");
                boolean mergeAndDelete = intent.getBooleanExtra("com.ixlerel.dev202276.app698747.extra.MERGE_AND_DELETE", false);
                if (!mergeAndDelete && fileName != null && fileName.equals(loadingFileName)) {
                    broadcastError();
                    loadingFileName = "";
                }
            }

        }
    }

    /**
     * All three saver outcomes clear savingFileName and then start any load that was waiting, so a
     * waiting load runs whether the save succeeded, was cancelled or failed. Results for a name
     * other than the save in flight are ignored.
     */
    public class AudioCacheSaverReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if ("com.ixlerel.dev202276.app698747.AudioCacheSaver.broadcast.SAVED".equals(action)) {
                final String fileName = intent.getStringExtra("com.ixlerel.dev202276.app698747.extra.FILENAME");
                if (fileName != null && fileName.equals(savingFileName)) {
                    // Stamping the save time makes needsSave false until the next status change.
                    lastSaveTime = System.currentTimeMillis();

                    final Intent mIntent = new Intent();
                    mIntent.setAction("com.ixlerel.dev202276.app698747.AudioCache.broadcast.SAVED");
                    mIntent.addCategory(Intent.CATEGORY_DEFAULT);
                    mIntent.putExtra("com.ixlerel.dev202276.app698747.extra.FILENAME", fileName);
                    broadcastManager.sendBroadcast(mIntent);

                    savingFileName = "";

                    // startLoader clears pendingLoadFileName itself when the names match, and the
                    // assignment afterwards clears it in every case.
                    if (pendingLoadFileName != null && pendingLoadFileName.length() > 0) {
                        startLoader(pendingLoadFileName);
                        pendingLoadFileName = "";
                    }
                }
            } else if ("com.ixlerel.dev202276.app698747.AudioCacheSaver.broadcast.CANCELLED".equals(action)) {
                final String fileName = intent.getStringExtra("com.ixlerel.dev202276.app698747.extra.FILENAME");
                if (fileName != null && fileName.equals(savingFileName)) {
                    broadcastCancelled(fileName);
                    savingFileName = "";

                    if (pendingLoadFileName != null && pendingLoadFileName.length() > 0) {
                        startLoader(pendingLoadFileName);
                        pendingLoadFileName = "";
                    }
                }
            } else if ("com.ixlerel.dev202276.app698747.AudioCacheSaver.broadcast.ERROR".equals(action)) {
                final String fileName = intent.getStringExtra("com.ixlerel.dev202276.app698747.extra.FILENAME");
                if (fileName != null && fileName.equals(savingFileName)) {
                    broadcastError();
                    savingFileName = "";

                    if (pendingLoadFileName != null && pendingLoadFileName.length() > 0) {
                        startLoader(pendingLoadFileName);
                        pendingLoadFileName = "";
                    }
                }
            }
        }
    }

    /**
     * Handles results from AudioCacheUpdater, which is started for downloads tagged with another
     * cache file. SAVED fires the autoplay intent and re-broadcasts DOWNLOADED. All three outcomes
     * lower the foreground counter only for URIs that are still pending, so a URI already handled
     * by FileDownloaderReceiver is not counted twice.
     */
    public class AudioCacheUpdaterReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if ("com.ixlerel.dev202276.app698747.AudioCacheUpdater.broadcast.SAVED".equals(action)) {
                final String fromUri = intent.getStringExtra("com.ixlerel.dev202276.app698747.extra.KEY");
                if (fromUri != null && fromUri.length() > 0) {
                    final String toPath = intent.getStringExtra("com.ixlerel.dev202276.app698747.extra.PATH");

                    final boolean autoPlay = intent.getBooleanExtra("com.ixlerel.dev202276.app698747.extra.AUTOPLAY", false);
                    if (autoPlay) {
                        PendingIntent autoplayIntent = intent.getParcelableExtra("com.ixlerel.dev202276.app698747.extra.AUTOPLAY_INTENT");
                        if (autoplayIntent != null) {
                            // A cancelled PendingIntent is ignored, so the pending bookkeeping and
                            // the broadcast below still run.
                            try {
                                autoplayIntent.send();
                            } catch (PendingIntent.CanceledException ex) {
                            }
                        }
                    }

                    if (isPending(fromUri)) {
                        if (pendingDownloads != null) {
                            pendingDownloads.remove(fromUri);
                            if (pendingDownloads.isEmpty()) {
                                pendingDownloads = null;
                            }
                        }

                        broadcastDownloaded(fromUri, toPath);

                        activeDownloadCount--;
                        if (activeDownloadCount <= 0) {
                            activeDownloadCount = 0;
                            saveIfChanged();
                            AudioCacheService.this.stopForeground(true);
                        }
                    } else {
                        // When the URI is not pending, the counter was already lowered elsewhere
                        // or never raised, so only the broadcast is sent.
                        broadcastDownloaded(fromUri, toPath);
                    }
                }
            } else if ("com.ixlerel.dev202276.app698747.AudioCacheUpdater.broadcast.CANCELLED".equals(action)) {
                // Cancellation only settles the pending set and the counter, and no broadcast is
                // sent.
                final String fromUri = intent.getStringExtra("com.ixlerel.dev202276.app698747.extra.KEY");
                if (fromUri != null && fromUri.length() > 0) {
                    if (isPending(fromUri)) {
                        if (pendingDownloads != null) {
                            pendingDownloads.remove(fromUri);
                            if (pendingDownloads.isEmpty()) {
                                pendingDownloads = null;
                            }
                        }

                        activeDownloadCount--;
                        if (activeDownloadCount <= 0) {
                            activeDownloadCount = 0;
                            saveIfChanged();
                            AudioCacheService.this.stopForeground(true);
                        }
                    }
                }
            } else if ("com.ixlerel.dev202276.app698747.AudioCacheUpdater.broadcast.ERROR".equals(action)) {
                // Errors are handled in the same way as cancellation: the pending set and counter
                // are settled without a broadcast.
                final String fromUri = intent.getStringExtra("com.ixlerel.dev202276.app698747.extra.KEY");
                if (fromUri != null && fromUri.length() > 0) {
                    if (isPending(fromUri)) {
                        if (pendingDownloads != null) {
                            pendingDownloads.remove(fromUri);
                            if (pendingDownloads.isEmpty()) {
                                pendingDownloads = null;
                            }
                        }

                        activeDownloadCount--;
                        if (activeDownloadCount <= 0) {
                            activeDownloadCount = 0;
                            saveIfChanged();
                            AudioCacheService.this.stopForeground(true);
                        }
                    }
                }
            }
        }
    }

    /**
     * Applies FileDownloader broadcasts to the current map when they are tagged with the current
     * file or when the URI is already in the map. Each intent carries exactly one action, so at
     * most one of the separate if blocks below runs.
     */
    public class FileDownloaderReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            final String fileName = intent.getStringExtra("com.ixlerel.dev202276.app698747.extra.AUDIO_CACHE_FILENAME");
            // A false value means the download was requested while another cache file was current,
            // or carries no tag at all.
            final boolean sameFile = (fileName != null && fileName.equals(currentFileName));

            if ("com.ixlerel.dev202276.app698747.FileDownloader.broadcast.DOWNLOADING".equals(action)) {
                final String fromUri = intent.getStringExtra("com.ixlerel.dev202276.app698747.extra.FROM_URI");
                if (fromUri != null && fromUri.length() > 0) {
                    if (sameFile || currentCache.isInCache(fromUri)) {
                        final String toPath = intent.getStringExtra("com.ixlerel.dev202276.app698747.extra.TO_PATH");

                        currentCache.setStatus(fromUri, CacheItem.CacheState.DOWNLOADING);
                        // The URI is also marked pending here, which covers downloads this
                        // instance did not start. This does not raise the foreground counter.
                        addPending(fromUri);

                        final Intent mIntent = new Intent();
                        mIntent.setAction("com.ixlerel.dev202276.app698747.AudioCache.broadcast.DOWNLOADING");
                        mIntent.addCategory(Intent.CATEGORY_DEFAULT);
                        mIntent.putExtra("com.ixlerel.dev202276.app698747.extra.FROM_URI", fromUri);
                        mIntent.putExtra("com.ixlerel.dev202276.app698747.extra.TO_PATH", toPath);
                        broadcastManager.sendBroadcast(mIntent);
                    }
                }
            }

            if ("com.ixlerel.dev202276.app698747.FileDownloader.broadcast.DOWNLOADED".equals(action)) {
                final String fromUri = intent.getStringExtra("com.ixlerel.dev202276.app698747.extra.FROM_URI");
                if (fromUri != null && fromUri.length() > 0) {

                    if (sameFile || currentCache.isInCache(fromUri)) {

                        final String toPath = intent.getStringExtra("com.ixlerel.dev202276.app698747.extra.TO_PATH");

                        // The file is marked downloaded before the status is set, so any
                        // STATUS_CHANGE listener that queries the item sees the downloaded flag.
                        currentCache.setDownloaded(fromUri, true);
                        currentCache.setStatus(fromUri, CacheItem.CacheState.DOWNLOADED);

                        final boolean autoPlay = intent.getBooleanExtra("com.ixlerel.dev202276.app698747.extra.AUTOPLAY", false);
                        if (autoPlay) {
                            PendingIntent autoplayIntent = intent.getParcelableExtra("com.ixlerel.dev202276.app698747.extra.AUTOPLAY_INTENT");
                            if (autoplayIntent != null) {
                                try {
                                    autoplayIntent.send();
                                } catch (PendingIntent.CanceledException ex) {
                                }
                            }
                        }

                        // This has to be computed before the URI is removed from the set below,
                        // because isPending would be false afterwards and the counter would not be
                        // lowered.
                        boolean removePending = (sameFile || isPending(fromUri));

                        if (pendingDownloads != null) {
                            pendingDownloads.remove(fromUri);
                            if (pendingDownloads.isEmpty()) {
                                pendingDownloads = null;
                            }
                        }

                        broadcastDownloaded(fromUri, toPath);

                        if (removePending) {
                            activeDownloadCount--;
                            if (activeDownloadCount <= 0) {
                                activeDownloadCount = 0;
                                saveIfChanged();
                                AudioCacheService.this.stopForeground(true);
                            }
                        }
                    }

                    // downloads for another cache file are handed to the updater.
                    if (!sameFile) {
                        final String toPath = intent.getStringExtra("com.ixlerel.dev202276.app698747.extra.TO_PATH");
                        if (fileName != null && !fileName.isEmpty()
                                && fromUri != null && !fromUri.isEmpty()
                                && toPath != null && !toPath.isEmpty()) {

                            Intent updaterIntent = new Intent("com.ixlerel.dev202276.app698747.AudioCacheUpdater.action.SET_DOWNLOADED",
                                    null, AudioCacheService.this.getApplicationContext(), AudioCacheUpdater.class);

                            if (intent != null) {
                                // The updater receives every extra of the original broadcast,
                                // including AUTOPLAY and AUTOPLAY_INTENT, plus the KEY and PATH
                                // extras that its own broadcasts return.
                                updaterIntent.putExtras(intent.getExtras());
                            }

                            updaterIntent.putExtra("com.ixlerel.dev202276.app698747.extra.AUDIO_CACHE_FILENAME", fileName);
                            updaterIntent.putExtra("com.ixlerel.dev202276.app698747.extra.KEY", fromUri);
                            updaterIntent.putExtra("com.ixlerel.dev202276.app698747.extra.PATH", toPath);

                            ContextCompat.startForegroundService(AudioCacheService.this, updaterIntent);
                        }
                    }
                }
            }

            // Only the foreground notification is updated, and the map's progress field is left
            // unchanged.
            if ("com.ixlerel.dev202276.app698747.FileDownloader.broadcast.PROGRESS".equals(action)) {
                final String fromUri = intent.getStringExtra("com.ixlerel.dev202276.app698747.extra.FROM_URI");
                if (fromUri != null && fromUri.length() > 0) {
                    if (sameFile || currentCache.isInCache(fromUri)) {
                        long progress = intent.getLongExtra("com.ixlerel.dev202276.app698747.extra.PROGRESS_BYTES", 0);
                        long total = intent.getLongExtra("com.ixlerel.dev202276.app698747.extra.TOTAL_BYTES", 0);
                        final String toPath = intent.getStringExtra("com.ixlerel.dev202276.app698747.extra.TO_PATH");
                        String contentText = "";
                        if (toPath != null) {
                            // The notification text is the last path segment, split on '/' or
                            // otherwise on '\\'. For example, "/data/cache/song.mp3" becomes
                            // "song.mp3", and a path with neither separator is shown whole.
                            int pos = toPath.lastIndexOf('/');
                            if (pos < 0) {
                                pos = toPath.lastIndexOf('\\');
                            }
                            if (pos >= 0) {
                                contentText = toPath.substring(pos + 1);
                            } else {
                                contentText = toPath;
                            }
                        }

                        // The byte counts are cast to int. When TOTAL_BYTES is missing, both
                        // values default to 0, and setProgress(0, 0, false) shows no progress bar.
                        Notification notification = getNotificationBuilder()
                                .setContentText(contentText)
                                .setProgress((int) total, (int) progress, false)
                                .build();
                        notificationManager.notify(R.id.audio_download_notification, notification);
                    }
                }
            }

            if ("com.ixlerel.dev202276.app698747.FileDownloader.broadcast.CANCELLED".equals(action)) {
                final String fromUri = intent.getStringExtra("com.ixlerel.dev202276.app698747.extra.FROM_URI");
                if (fromUri != null && fromUri.length() > 0) {
                    if (sameFile || currentCache.isInCache(fromUri)) {

                        // The status is recorded for every matching URI, but the pending set and
                        // counter are settled only when removePending is true.
                        currentCache.setStatus(fromUri, CacheItem.CacheState.CANCELLED);

                        boolean removePending = (sameFile || isPending(fromUri));

                        if (removePending) {
                            if (pendingDownloads != null) {
                                pendingDownloads.remove(fromUri);
                                if (pendingDownloads.isEmpty()) {
                                    pendingDownloads = null;
                                }
                            }

                            activeDownloadCount--;
                            if (activeDownloadCount <= 0) {
                                activeDownloadCount = 0;
                                saveIfChanged();
                                AudioCacheService.this.stopForeground(true);
                            }
                        }
                    }
                }
            }

            if ("com.ixlerel.dev202276.app698747.FileDownloader.broadcast.ERROR".equals(action)) {
                final String fromUri = intent.getStringExtra("com.ixlerel.dev202276.app698747.extra.FROM_URI");
                if (fromUri != null && fromUri.length() > 0) {
                    if (sameFile || currentCache.isInCache(fromUri)) {

                        currentCache.setStatus(fromUri, CacheItem.CacheState.ERROR);

                        // A non-empty ERROR_MESSAGE is re-broadcast under the FILE extra of an
                        // ERROR broadcast. Without a message, broadcastError sends ERROR with an
                        // empty FILE.
                        final String errorMessage = intent.getStringExtra("com.ixlerel.dev202276.app698747.extra.ERROR_MESSAGE");
                        if (errorMessage != null && errorMessage.length() > 0) {
                            final Intent mIntent = new Intent();
                            mIntent.setAction("com.ixlerel.dev202276.app698747.AudioCache.broadcast.ERROR");
                            mIntent.addCategory(Intent.CATEGORY_DEFAULT);
                            mIntent.putExtra("com.ixlerel.dev202276.app698747.extra.FILE", errorMessage);
                            broadcastManager.sendBroadcast(mIntent);
                        } else {
                            broadcastError();
                        }

                        // This follows the same pending and counter rule as the CANCELLED branch.
                        boolean removePending = (sameFile || isPending(fromUri));

                        if (removePending) {
                            if (pendingDownloads != null) {
                                pendingDownloads.remove(fromUri);
                                if (pendingDownloads.isEmpty()) {
                                    pendingDownloads = null;
                                }
                            }

                            activeDownloadCount--;
                            if (activeDownloadCount <= 0) {
                                activeDownloadCount = 0;
                                saveIfChanged();
                                AudioCacheService.this.stopForeground(true);
                            }
                        }
                    }
                }
            }
        }
    }
}
