/*
 * Runs playlist load, expand and save requests one at a time on a background worker, keeping the
 * current playlist in a static field and publishing each outcome as a local broadcast. A LOAD
 * request goes through a loader, is rejected if its timestamp is too old, and on success becomes
 * the current playlist. An EXPAND request builds a new playlist from the current one plus four
 * parallel string-array resources, and can save it afterwards. A SAVE request writes the current
 * playlist. Each step records a status both in memory and in shared preferences, where other
 * components read it through the static query methods. A CANCEL request is acted on at once by
 * setting a flag and cancelling the active loader and builder, which the worker checks once
 * loading or building returns.
 */
package com.ixlerel.dev202276.app698747;

import android.app.IntentService;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.support.v4.content.LocalBroadcastManager;

import java.io.FileNotFoundException;
import java.io.IOException;

public class Audioplayer_1587755611_e1eb22a30a_PlaylistManager extends IntentService {
    private static final String PREFS_NAME = "com.ixlerel.dev202276.app698747.Audioplayer_1587755611_e1eb22a30a.PlaylistManager";
    public static final String BROADCAST_ERROR = "com.ixlerel.dev202276.app698747.Audioplayer_1587755611_e1eb22a30a.PlaylistManager.broadcast.ERROR";
    public static final String BROADCAST_PLAYLIST_EXPANDED = "com.ixlerel.dev202276.app698747.Audioplayer_1587755611_e1eb22a30a.PlaylistManager.broadcast.PLAYLIST_EXPANDED";
    public static final String BROADCAST_PLAYLIST_LOADED = "com.ixlerel.dev202276.app698747.Audioplayer_1587755611_e1eb22a30a.PlaylistManager.broadcast.PLAYLIST_LOADED";
    public static final String BROADCAST_PLAYLIST_NOT_LOADED = "com.ixlerel.dev202276.app698747.Audioplayer_1587755611_e1eb22a30a.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED";
    public static final String BROADCAST_PLAYLIST_SAVED = "com.ixlerel.dev202276.app698747.Audioplayer_1587755611_e1eb22a30a.PlaylistManager.broadcast.PLAYLIST_SAVED";
    /**
     * Default maximum playlist age of 24 hours (24 × 60 × 60 × 1000 ms), used when a LOAD intent
     * carries no max-age extra.
     */
    private static final long mMaxAgeMilliseconds = 86400000;
    /**
     * Static, so it is shared with the static accessors and outlives any single service instance
     * while the process lives.
     */
    private static Playlist mPlaylist = null;
    private LocalBroadcastManager mBroadcastManager;
    /**
     * These fields are volatile because onStartCommand and onDestroy write them on the main thread
     * while onHandleIntent reads them on the worker thread. Once set, the cancel flag stays set
     * for the life of this instance.
     */
    private volatile boolean mCancelled;
    private volatile Playlist.PlaylistBuilder mPlaylistBuilder;
    private volatile Playlist.PlaylistLoader mPlaylistLoader;
    private volatile PlaylistStatus mStatus;

    static void setCurrentPlaylist(Playlist playlist) {
        mPlaylist = playlist;
    }

    static Playlist getCurrentPlaylist() {
        return mPlaylist;
    }

    /**
     * The name passed to super names the worker thread. The initial UNKNOWN status is held in
     * memory only; nothing is written to preferences until the first setStatus.
     */
    public Audioplayer_1587755611_e1eb22a30a_PlaylistManager() {
        super("Audioplayer_1587755611_e1eb22a30a_PlaylistManager");
        this.mStatus = PlaylistStatus.UNKNOWN;
    }

    @Override // android.app.Service
    public void onCreate() {
        super.onCreate();
        // Created here so that it exists before any queued intent reaches onHandleIntent.
        this.mBroadcastManager = LocalBroadcastManager.getInstance(this);
    }

    @Override // android.app.Service
    public void onDestroy() {
        // Abort unfinished work, but never interrupt a save in progress
        if (this.mStatus != PlaylistStatus.SAVING && this.mPlaylistLoader != null && (this.mPlaylistLoader.isPending() || this.mPlaylistLoader.isRunning())) {
            this.mPlaylistLoader.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
        }
        if (this.mPlaylistBuilder != null && (this.mPlaylistBuilder.isPending() || this.mPlaylistBuilder.isRunning())) {
            // Unlike the loader, the builder is cancelled whatever the current status is.
            this.mPlaylistBuilder.cancel();
        }
        super.onDestroy();
    }

    @Override // android.app.Service
    public int onStartCommand(Intent intent, int flags, int startId) {
        // onStartCommand runs on the main thread, so a CANCEL takes effect while the worker is
        // still busy with an earlier request instead of waiting behind it in the queue.
        if (intent != null && "com.ixlerel.dev202276.app698747.Audioplayer_1587755611_e1eb22a30a.PlaylistManager.action.CANCEL".equals(intent.getAction())) {
            this.mCancelled = true;
            if (this.mPlaylistLoader != null) {
                this.mPlaylistLoader.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
            }
            if (this.mPlaylistBuilder != null) {
                this.mPlaylistBuilder.cancel();
            }
            // stopSelf leads to onDestroy, which runs its own cancellation checks.
            stopSelf();
        }
        // Every intent, CANCEL included, is still handed to super, which queues it for
        // onHandleIntent.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override // android.app.IntentService
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        String action = intent.getAction();
        if ("com.ixlerel.dev202276.app698747.Audioplayer_1587755611_e1eb22a30a.PlaylistManager.action.LOAD".equals(action)) {
            setStatus(PlaylistStatus.LOADING);
            String filename = intent.getStringExtra("com.ixlerel.dev202276.app698747.PlaylistManager.extra.FILENAME");
            long maxAge = intent.getLongExtra("com.ixlerel.dev202276.app698747.PlaylistManager.extra.MAX_AGE_MILLISECS", mMaxAgeMilliseconds);
            // An empty name is sent in the error broadcast as an empty extra, while a null name is
            // left out entirely.
            if (filename == null || "".equals(filename)) {
                setStatus(PlaylistStatus.ERROR_LOADING);
                broadcastError(filename, null);
                return;
            }
            Playlist loaded = loadPlaylist(filename, maxAge);
            // Cancellation is checked before the result, so a cancelled run reports
            // CANCELLED_LOADING even if a playlist came back.
            if (this.mCancelled || ((this.mPlaylistLoader != null && this.mPlaylistLoader.isCancelled()) || (this.mPlaylistBuilder != null && this.mPlaylistBuilder.isCancelled()))) {
                setStatus(PlaylistStatus.CANCELLED_LOADING);
                broadcastError(filename, null);
            } else if (loaded == null) {
                Intent notLoadedIntent = new Intent();
                notLoadedIntent.setAction(BROADCAST_PLAYLIST_NOT_LOADED);
                notLoadedIntent.addCategory("android.intent.category.DEFAULT");
                // Carries whatever status loadPlaylist left: STALE, NOT_FOUND or ERROR_LOADING. It
                // stays LOADING if the loader failed or was cancelled without throwing.
                notLoadedIntent.putExtra("com.ixlerel.dev202276.app698747.PlaylistManager.extra.STATUS", this.mStatus.name());
                notLoadedIntent.putExtra("com.ixlerel.dev202276.app698747.PlaylistManager.extra.FILENAME", filename);
                this.mBroadcastManager.sendBroadcast(notLoadedIntent);
            } else {
                if (loaded != null) {
                    Intent loadedIntent = new Intent();
                    loadedIntent.setAction(BROADCAST_PLAYLIST_LOADED);
                    loadedIntent.addCategory("android.intent.category.DEFAULT");
                    // The playlist becomes current before the broadcast, so receivers that call
                    // getCurrentPlaylist see it.
                    mPlaylist = loaded;
                    loadedIntent.putExtra("com.ixlerel.dev202276.app698747.PlaylistManager.extra.FILENAME", filename);
                    loadedIntent.putExtra("com.ixlerel.dev202276.app698747.PlaylistManager.extra.PLAYLIST_ID", loaded.id);
                    this.mBroadcastManager.sendBroadcast(loadedIntent);
                }
            }
        } else if ("com.ixlerel.dev202276.app698747.Audioplayer_1587755611_e1eb22a30a.PlaylistManager.action.EXPAND".equals(action)) {
            setStatus(PlaylistStatus.EXPANDING);
            // Snapshot of the static field, so later reads in this branch see one playlist even if
            // the field is replaced.
            Playlist playlist = mPlaylist;
            if (playlist == null) {
                setStatus(PlaylistStatus.ERROR_EXPANDING);
                broadcastError(null, null);
                return;
            }
            String playlistId = playlist.id;
            // A missing resource-id extra defaults to 0. The four arrays are read as parallel
            // lists.
            int filesResId = intent.getIntExtra("com.ixlerel.dev202276.app698747.PlaylistManager.extra.FILES_RES_ID", 0);
            int titlesResId = intent.getIntExtra("com.ixlerel.dev202276.app698747.PlaylistManager.extra.TITLES_RES_ID", 0);
            int descriptionsResId = intent.getIntExtra("com.ixlerel.dev202276.app698747.PlaylistManager.extra.DESCRIPTIONS_RES_ID", 0);
            int trackTypesResId = intent.getIntExtra("com.ixlerel.dev202276.app698747.PlaylistManager.extra.TRACK_TYPES_RES_ID", 0);
            String filename = intent.getStringExtra("com.ixlerel.dev202276.app698747.PlaylistManager.extra.FILENAME");
            boolean saveAfterExpanding = intent.getBooleanExtra("com.ixlerel.dev202276.app698747.PlaylistManager.extra.SAVE_AFTER_EXPANDING", false);
            // An empty filename turns off the save. A null one does not, and reaches savePlaylist,
            // which reports ERROR_SAVING.
            if ("".equals(filename)) {
                saveAfterExpanding = false;
            }
            Playlist expanded = null;
            if (this.mCancelled) {
                setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                broadcastError(null, playlist.id);
                return;
            } else if (playlist != null) {
                Resources resources = getResources();
                if (resources != null) {
                    // Kept in a field so that CANCEL or onDestroy can reach the builder while
                    // addTracks and build run.
                    this.mPlaylistBuilder = new Playlist.PlaylistBuilder(playlist.id, playlist.name);
                    if (this.mPlaylistBuilder != null) {
                        String[] files = resources.getStringArray(filesResId);
                        String[] titles = resources.getStringArray(titlesResId);
                        String[] descriptions = resources.getStringArray(descriptionsResId);
                        String[] trackTypes = resources.getStringArray(trackTypesResId);
                        Playlist.PlaylistBuilder builder = this.mPlaylistBuilder;
                        // The expanded playlist copies the original's descriptive fields and keeps
                        // its id and name.
                        builder.description = playlist.description;
                        builder.artwork = playlist.artwork;
                        builder.author = playlist.author;
                        builder.category = playlist.category;
                        builder.folder = playlist.folder;
                        expanded = builder.addTracks(files, titles, descriptions, trackTypes).build();
                    }
                }
            }
            // Cancellation wins over a non-null result, as in the LOAD branch.
            if (this.mPlaylistBuilder != null && this.mPlaylistBuilder.isCancelled()) {
                setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                broadcastError(null, playlistId);
            } else if (expanded != null) {
                setStatus(PlaylistStatus.EXPANDED);
                // This is given the playlist from before expansion, since mPlaylist is replaced
                // only below.
                AudioService.notifyPlaylistExpanded(playlist);
                if (expanded != null) {
                    Intent expandedIntent = new Intent();
                    expandedIntent.setAction(BROADCAST_PLAYLIST_EXPANDED);
                    expandedIntent.addCategory("android.intent.category.DEFAULT");
                    mPlaylist = expanded;
                    expandedIntent.putExtra("com.ixlerel.dev202276.app698747.PlaylistManager.extra.PLAYLIST_ID", expanded.id);
                    this.mBroadcastManager.sendBroadcast(expandedIntent);
                }
                if (saveAfterExpanding) {
                    // Runs only after the EXPANDED broadcast has gone out, so its SAVED or error
                    // broadcast follows it.
                    savePlaylist(expanded, filename);
                }
            } else {
                setStatus(PlaylistStatus.ERROR_EXPANDING);
                broadcastError(null, playlistId);
            }
        } else if ("com.ixlerel.dev202276.app698747.Audioplayer_1587755611_e1eb22a30a.PlaylistManager.action.SAVE".equals(action)) {
            // SAVING is set before the save starts so that onDestroy leaves the save loader alone.
            setStatus(PlaylistStatus.SAVING);
            savePlaylist(mPlaylist, intent.getStringExtra("com.ixlerel.dev202276.app698747.PlaylistManager.extra.FILENAME"));
        } else {
            "com.ixlerel.dev202276.app698747.Audioplayer_1587755611_e1eb22a30a.PlaylistManager.action.CANCEL".equals(action);
        }
    }

    /**
     * Returns a playlist only on the FRESH path, and null otherwise. The time is read before load,
     * so time spent loading does not count toward the age. Example: a timestamp 90,000,000 ms
     * before now with the 86,400,000 default gives STALE. A future timestamp (negative age) is
     * also STALE, and maxAge ≤ 0 turns the age check off.
     */
    private Playlist loadPlaylist(String filename, long maxAgeMilliseconds) {
        Playlist playlist = null;
        this.mPlaylistLoader = new Playlist.PlaylistLoader();
        if (this.mPlaylistLoader != null) {
            try {
                long currentTimeMillis = System.currentTimeMillis();
                this.mPlaylistLoader.load(this, filename);
                // If the loader was cancelled or failed without throwing, the status stays
                // LOADING, and onHandleIntent then decides between cancellation and not-loaded.
                if (!this.mPlaylistLoader.isCancelled() && !this.mPlaylistLoader.hasFailed()) {
                    long age = currentTimeMillis - this.mPlaylistLoader.timestamp;
                    if (maxAgeMilliseconds > 0 && (age < 0 || age > maxAgeMilliseconds)) {
                        setStatus(PlaylistStatus.STALE);
                    } else {
                        Playlist loaded = this.mPlaylistLoader.createPlaylist(this);
                        setStatus(PlaylistStatus.FRESH);
                        // Notified before the playlist is returned, so before onHandleIntent
                        // broadcasts it or makes it current.
                        AudioService.notifyPlaylistLoaded(loaded);
                        playlist = loaded;
                    }
                }
            } catch (FileNotFoundException e) {
                // Checked before the general IOException handler, because FileNotFoundException is
                // a subclass of it.
                setStatus(PlaylistStatus.NOT_FOUND);
            } catch (IOException e) {
                e.printStackTrace();
                setStatus(PlaylistStatus.ERROR_LOADING);
            }
        }
        return playlist;
    }

    /**
     * A null playlist or a null or empty filename skips the save and falls through to
     * ERROR_SAVING. The error broadcast then carries the filename only if it is non-null. Success
     * reports SAVED and broadcasts the filename.
     */
    private void savePlaylist(Playlist playlist, String filename) {
        if (playlist != null && filename != null && !"".equals(filename)) {
            setStatus(PlaylistStatus.SAVING);
            // Replacing the loader field means a CANCEL during the save targets this save loader.
            this.mPlaylistLoader = new Playlist.PlaylistLoader(playlist);
            if (this.mPlaylistLoader != null) {
                try {
                    this.mPlaylistLoader.save(this, filename);
                    setStatus(PlaylistStatus.SAVED);
                    broadcastSaved(filename);
                    return;
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else {
                return;
            }
        }
        setStatus(PlaylistStatus.ERROR_SAVING);
        broadcastError(filename, null);
    }

    /**
     * Every status change is persisted, so getStatus can report it to callers that have no
     * reference to this service.
     */
    private void setStatus(PlaylistStatus status) {
        this.mStatus = status;
        saveStatus("STATUS", status);
    }

    private void saveStatus(String key, PlaylistStatus status) {
        // Mode 0 is MODE_PRIVATE. commit writes synchronously, which blocks only the worker thread
        // that calls it.
        SharedPreferences sharedPreferences = getSharedPreferences(PREFS_NAME, 0);
        if (sharedPreferences != null) {
            SharedPreferences.Editor edit = sharedPreferences.edit();
            if (edit != null) {
                edit.putString(key, status.name());
                edit.commit();
            }
        }
    }

    /**
     * Reads the persisted status and falls back to UNKNOWN if none was ever stored. valueOf throws
     * if the stored name matches no constant.
     */
    static PlaylistStatus getStatus(ContextWrapper contextWrapper) {
        PlaylistStatus playlistStatus = PlaylistStatus.UNKNOWN;
        SharedPreferences sharedPreferences = contextWrapper.getSharedPreferences(PREFS_NAME, 0);
        return (sharedPreferences == null || !sharedPreferences.contains("STATUS")) ? playlistStatus : PlaylistStatus.valueOf(sharedPreferences.getString("STATUS", PlaylistStatus.UNKNOWN.name()));
    }

    static boolean isExpanding(ContextWrapper contextWrapper) {
        return getStatus(contextWrapper) == PlaylistStatus.EXPANDING;
    }

    /**
     * Checks a single persisted value, so the result is whichever status was stored last.
     */
    static boolean isLoadingOrExpanding(ContextWrapper contextWrapper) {
        PlaylistStatus status = getStatus(contextWrapper);
        return status == PlaylistStatus.LOADING || status == PlaylistStatus.EXPANDING;
    }

    static boolean isSavingOrExpanding(ContextWrapper contextWrapper) {
        PlaylistStatus status = getStatus(contextWrapper);
        return status == PlaylistStatus.SAVING || status == PlaylistStatus.EXPANDING;
    }

    static Intent createLoadIntent(Context context, String filename) {
        Intent intent = new Intent("com.ixlerel.dev202276.app698747.Audioplayer_1587755611_e1eb22a30a.PlaylistManager.action.LOAD", null, context, Audioplayer_1587755611_e1eb22a30a_PlaylistManager.class);
        intent.putExtra("com.ixlerel.dev202276.app698747.PlaylistManager.extra.FILENAME", filename);
        // A max age of 0 turns off the staleness check, so a load started this way accepts a file
        // however old its timestamp is.
        intent.putExtra("com.ixlerel.dev202276.app698747.PlaylistManager.extra.MAX_AGE_MILLISECS", 0L);
        return intent;
    }

    private void broadcastSaved(String filename) {
        Intent intent = new Intent();
        intent.setAction(BROADCAST_PLAYLIST_SAVED);
        // Because the broadcast carries a category, a receiver's IntentFilter must list DEFAULT to
        // match it. The same holds for every broadcast here.
        intent.addCategory("android.intent.category.DEFAULT");
        intent.putExtra("com.ixlerel.dev202276.app698747.PlaylistManager.extra.FILENAME", filename);
        this.mBroadcastManager.sendBroadcast(intent);
    }

    /**
     * Reads mStatus, so callers set the failure status first. Filename and id are added only when
     * non-null, so receivers see them as absent rather than null.
     */
    private void broadcastError(String filename, String playlistId) {
        Intent intent = new Intent();
        intent.setAction(BROADCAST_ERROR);
        intent.addCategory("android.intent.category.DEFAULT");
        intent.putExtra("com.ixlerel.dev202276.app698747.PlaylistManager.extra.STATUS", this.mStatus.name());
        if (filename != null) {
            intent.putExtra("com.ixlerel.dev202276.app698747.PlaylistManager.extra.FILENAME", filename);
        }
        if (playlistId != null) {
            intent.putExtra("com.ixlerel.dev202276.app698747.PlaylistManager.extra.PLAYLIST_ID", playlistId);
        }
        this.mBroadcastManager.sendBroadcast(intent);
    }

    /**
     * Every action string here is this prefix followed by a suffix such as "action.LOAD".
     */
    public static String getActionPrefix() {
        return "com.ixlerel.dev202276.app698747.Audioplayer_1587755611_e1eb22a30a.PlaylistManager.";
    }
}
