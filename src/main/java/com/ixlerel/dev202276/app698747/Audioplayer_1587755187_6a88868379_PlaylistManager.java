/*
 * Runs playlist load, expand and save requests one at a time on the IntentService worker thread.
 * Each outcome is reported as a local broadcast, and progress is kept in a status that is held in
 * a field and also persisted to shared preferences. Load reads a saved file through a
 * PlaylistLoader and accepts it only if it is young enough. Expand rebuilds the current playlist
 * with tracks from string-array resources and may then save it, while save writes the current
 * playlist. Cancel requests arrive on the main thread in onStartCommand and mark the volatile
 * loader, builder and cancelled fields, which the worker checks after each step.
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

/**
 * An {@link IntentService} subclass for managing playlists. It is possible to load a previously
 * saved playlist and expanding it. As soon as a playlist loaded or expanded, it will be
 * broadcasted via the {@link LocalBroadcastManager}.
 *
 */
public class Audioplayer_1587755187_6a88868379_PlaylistManager extends IntentService {
    private static final String PREF_STATUS = "STATUS";
    private static final String PREFS_NAME = "com.ixlerel.dev202276.app698747.Audioplayer_1587755187_6a88868379.PlaylistManager";
    /**
     * Process-wide playlist shared by every service instance and by callers of the static
     * accessors; it is null until a load or expand succeeds and stays set after the service is
     * destroyed.
     */
    private static Playlist currentPlaylist;

    /**
     * Last status passed to setStatus, read by onDestroy and by every broadcast that carries a
     * status; volatile because it is written on the worker thread and read on the main thread.
     */
    private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
    /**
     * The builder and loader are created by the worker thread, but onStartCommand and onDestroy on
     * the main thread mark them cancelled, so both threads must see the latest reference.
     */
    private volatile Playlist.PlaylistBuilder playlistExpander;
    private volatile Playlist.PlaylistLoader playlistLoader;
    /**
     * Set on the main thread by a cancel request; the worker reads it after a load returns and
     * before an expansion starts.
     */
    private volatile boolean cancelled;

    /**
     * Set in onCreate; its broadcasts reach only receivers registered in this app's process.
     */
    private LocalBroadcastManager broadcaster;

    public Audioplayer_1587755187_6a88868379_PlaylistManager() {
        // IntentService uses this name for its worker thread.
        super("Audioplayer_1587755187_6a88868379_PlaylistManager");
    }

    static void setCurrentPlaylist(Playlist value) {
        currentPlaylist = value;
    }

    static Playlist getCurrentPlaylist() {
        return currentPlaylist;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        broadcaster = LocalBroadcastManager.getInstance(this);
    }

    @Override
    public void onDestroy() {
        // A pending or running load is marked cancelled, but not while saving, because during a
        // save playlistLoader holds the loader that is writing the file; a pending or running
        // expansion is cancelled in every case.
        if ((status != PlaylistStatus.SAVING) && (playlistLoader != null)
            && (playlistLoader.isPending() || playlistLoader.isRunning())) {
            playlistLoader.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
        }
        if ((playlistExpander != null)
            && (playlistExpander.isPending() || playlistExpander.isRunning())) {
            playlistExpander.cancel();
        }

        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Runs on the main thread before the intent is queued, so a cancel takes effect while the
        // worker is still busy with an earlier request; the cancel intent is still passed to super
        // and later reaches onHandleIntent, which ignores it.
        if (intent != null) {
            final String action = intent.getAction();
            if (ACTION_CANCEL.equals(action)) {
                cancelled = true;
                if (playlistLoader != null) {
                    playlistLoader.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
                }
                if (playlistExpander != null) {
                    playlistExpander.cancel();
                }
                // Stopping the service leads to onDestroy, which repeats the cancellation for any
                // loader or builder still pending or running.
                stopSelf();
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            final String action = intent.getAction();

            if (ACTION_LOAD.equals(action)) {
                // LOADING is persisted before validation, so isLoadingOrExpanding answers true for
                // the whole request.
                setStatus(PlaylistStatus.LOADING);
                final String filename = intent
                    .getStringExtra(EXTRA_FILENAME);
                // When the extra is absent the limit is 24 hours (86,400,000 ms); createLoadIntent
                // sends 0, which turns off the age check.
                final long lastModified = intent
                    .getLongExtra(EXTRA_MAX_AGE_MILLISECS, MAX_AGE_MILLISECS_DEFAULT);
                // An empty or missing filename fails at once; for null, the error broadcast
                // carries no filename extra.
                if ((filename == null) || "".equals(filename)) {
                    setStatus(PlaylistStatus.ERROR_LOADING);
                    sendErrorBroadcast(filename, null);
                    return;
                }
                Playlist playlist = loadPlaylist(filename, lastModified);
                // Cancellation is only checked once loadPlaylist returns, so a playlist that
                // loaded in full is still discarded if a cancel arrived meanwhile.
                if (cancelled) {
                    setStatus(PlaylistStatus.CANCELLED_LOADING);
                    sendErrorBroadcast(filename, null);
                    return;
                }
                // A loader marked cancelled by onStartCommand or onDestroy, or a builder left
                // cancelled by an earlier expand, also ends this load as cancelled.
                if (((playlistLoader != null) && playlistLoader.isCancelled())
                    || ((playlistExpander != null) && playlistExpander.isCancelled())) {
                    setStatus(PlaylistStatus.CANCELLED_LOADING);
                    sendErrorBroadcast(filename, null);
                    return;
                }
                // A null playlist means stale, missing, unreadable or failed; the broadcast
                // carries whatever status loadPlaylist last set, such as STALE or NOT_FOUND, so
                // receivers can tell why.
                if (playlist == null) {
                    final Intent persistedBroadcastIntent = new Intent();
                    persistedBroadcastIntent.setAction(ACTION_PLAYLIST_NOT_LOADED);
                    persistedBroadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
                    persistedBroadcastIntent.putExtra(EXTRA_STATUS, status.name());
                    persistedBroadcastIntent.putExtra(EXTRA_FILENAME, filename);
                    broadcaster.sendBroadcast(persistedBroadcastIntent);
                    return;
                }
                sendPlaylistLoadedBroadcast(filename, playlist);

            } else if (ACTION_EXPAND.equals(action)) {
                // EXPANDING is persisted first, so isExpanding and the other status queries report
                // the expansion while it runs.
                setStatus(PlaylistStatus.EXPANDING);
                Playlist playlist = null;
                Playlist currentPlaylist = getCurrentPlaylist();
                // Expansion needs a playlist left by an earlier load or expand; without one the
                // error broadcast has neither a filename nor an id.
                if (currentPlaylist == null) {
                    setStatus(PlaylistStatus.ERROR_EXPANDING);
                    sendErrorBroadcast(null, null);
                    return;
                }
                final String playlistId = currentPlaylist.id;
                final int filesResId = intent
                    .getIntExtra(EXTRA_FILES_RES_ID, 0);
                final int titlesResId = intent
                    .getIntExtra(EXTRA_TITLES_RES_ID, 0);
                final int descriptionsResId = intent
                    .getIntExtra(EXTRA_DESCRIPTIONS_RES_ID, 0);
                final int trackTypesResId = intent
                    .getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);
                final String saveFilename = intent
                    .getStringExtra(EXTRA_FILENAME);
                // Saving needs the flag set, and an empty filename turns it off; a null filename
                // passes this test and is rejected later by savePlaylist with ERROR_SAVING.
                final boolean save = !"".equals(saveFilename)
                    && intent.getBooleanExtra(
                    EXTRA_SAVE_AFTER_EXPANDING, false);

                if (cancelled) {
                    setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                    sendErrorBroadcast(null, currentPlaylist.id);
                    return;
                } else if (currentPlaylist != null) {
                    Resources res = getResources();
                    if (res != null) {
                        // The new builder starts from the current id and name, and the copied
                        // fields below carry over the rest of the metadata; its tracks come from
                        // addTracks with the four resource arrays.
                        playlistExpander = new Playlist.PlaylistBuilder(
                            currentPlaylist.id, currentPlaylist.name);
                        if (playlistExpander != null) {
                            String[] files = res.getStringArray(filesResId);
                            String[] titles = res.getStringArray(titlesResId);
                            String[] descriptions = res
                                .getStringArray(descriptionsResId);
                            String[] trackTypes = res
                                .getStringArray(trackTypesResId);
                            playlistExpander.description = currentPlaylist.description;
                            playlistExpander.artwork = currentPlaylist.artwork;
                            playlistExpander.author = currentPlaylist.author;
                            playlistExpander.category = currentPlaylist.category;
                            playlist = playlistExpander
                                .addTracks(files, titles, descriptions, trackTypes).build();
                        }
                    }
                }
                // A cancel that arrives while the builder runs marks it, and this check comes
                // before any success handling, so a cancelled build is neither broadcast nor
                // saved.
                if ((playlistExpander != null) && playlistExpander.isCancelled()) {
                    setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                    sendErrorBroadcast(null, playlistId);
                    return;
                }
                if (playlist != null) {
                    // The expansion is reported before the optional save, so a failed save does
                    // not undo it; savePlaylist then replaces EXPANDED with SAVED or ERROR_SAVING.
                    setStatus(PlaylistStatus.EXPANDED);
                    AudioService.notifyPlaylistExpanded(currentPlaylist);
                    sendPlaylistExpandedBroadcast(playlist);
                    if (save) {
                        savePlaylist(playlist, saveFilename);
                    }
                } else {
                    setStatus(PlaylistStatus.ERROR_EXPANDING);
                    sendErrorBroadcast(null, playlistId);
                }

            } else if (ACTION_SAVE.equals(action)) {
                // Writes whatever playlist is current; savePlaylist reports ERROR_SAVING when
                // there is none or no filename was given.
                setStatus(PlaylistStatus.SAVING);
                final String filename = intent.getStringExtra(EXTRA_FILENAME);
                final Playlist playlist = getCurrentPlaylist();
                savePlaylist(playlist, filename);

            } else if (ACTION_CANCEL.equals(action)) {
                // cancelling is handled in onStartCommand
            }
        }
    }

    /**
     * Returns a playlist only when the loader finished without cancellation or failure and its age
     * is within maxAge; otherwise it returns null with status STALE, NOT_FOUND or ERROR_LOADING,
     * or leaves the status unchanged when the loader was cancelled or failed. The loader is stored
     * in the field so that a cancel can reach it.
     */
    private Playlist loadPlaylist(String filename, long maxAge) {
        Playlist playlist = null;
        playlistLoader = new Playlist.PlaylistLoader();
        if (playlistLoader != null) {
            try {
                // The time is taken before loading, so the time spent reading the file is not
                // counted in the playlist's age.
                final long currentTimeMillis = System.currentTimeMillis();
                playlistLoader.load(this, filename);
                if (!playlistLoader.isCancelled() && !playlistLoader.hasFailed()) {
                    final long playlistAge = currentTimeMillis - playlistLoader.timestamp;
                    // With maxAge 86,400,000, a timestamp one hour old gives an age of 3,600,000,
                    // which is FRESH; one 25 hours old gives 90,000,000, which is STALE; a
                    // timestamp later than now gives a negative age, which is STALE unless maxAge
                    // is 0 or less.
                    if ((maxAge <= 0) || ((playlistAge >= 0) && (playlistAge <= maxAge))) {
                        playlist = playlistLoader.createPlaylist(this);
                        setStatus(PlaylistStatus.FRESH);
                        AudioService.notifyPlaylistLoaded(playlist);
                    } else {
                        setStatus(PlaylistStatus.STALE);
                    }
                }
            } catch (FileNotFoundException e) {
                // FileNotFoundException is caught before IOException, its superclass, so a missing
                // file is reported as NOT_FOUND rather than ERROR_LOADING.
                setStatus(PlaylistStatus.NOT_FOUND);
            } catch (IOException e) {
                e.printStackTrace();
                setStatus(PlaylistStatus.ERROR_LOADING);
            }
        }
        return playlist;
    }

    /**
     * Checks its inputs, then wraps the playlist in a loader that writes the file; the outcome
     * goes out as either a saved broadcast or an error broadcast carrying the filename.
     */
    private void savePlaylist(Playlist playlist, String filename) {
        if ((playlist == null) || (filename == null) || "".equals(filename)) {
            setStatus(PlaylistStatus.ERROR_SAVING);
            sendErrorBroadcast(filename, null);
            return;
        }
        setStatus(PlaylistStatus.SAVING);
        playlistLoader = new Playlist.PlaylistLoader(playlist);
        if (playlistLoader != null) {
            try {
                playlistLoader.save(this, filename);
                setStatus(PlaylistStatus.SAVED);
                sendSavedBroadcast(filename);
            } catch (IOException e) {
                e.printStackTrace();
                setStatus(PlaylistStatus.ERROR_SAVING);
                sendErrorBroadcast(filename, null);
            }
        }
    }

    /**
     * Keeps the field and the preference in step, so static queries from other components see the
     * same status as this instance.
     */
    private void setStatus(PlaylistStatus value) {
        status = value;
        persistStatus(PREF_STATUS, value);
    }

    private void persistStatus(String key, PlaylistStatus value) {
        SharedPreferences prefs = getSharedPreferences(PREFS_NAME,
            MODE_PRIVATE);
        if (prefs == null) {
            return;
        }
        SharedPreferences.Editor ed = prefs.edit();
        if (ed == null) {
            return;
        }
        ed.putString(key, value.name());
        // commit writes on the calling thread, the worker, and returns only after the write, so
        // the status is stored before the next step runs.
        ed.commit();
    }

    /**
     * Reads the persisted status without needing a running service; it returns UNKNOWN when no
     * status has ever been stored.
     */
    static PlaylistStatus getStatus(ContextWrapper context) {
        PlaylistStatus value = PlaylistStatus.UNKNOWN;
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME,
            MODE_PRIVATE);
        if ((prefs != null) && prefs.contains(PREF_STATUS)) {
            final String status = prefs.getString(PREF_STATUS, PlaylistStatus.UNKNOWN.name());
            value = PlaylistStatus.valueOf(status);
        }
        return value;
    }

    static boolean isExpanding(ContextWrapper context) {
        return (getStatus(context) == PlaylistStatus.EXPANDING);
    }

    static boolean isLoadingOrExpanding(ContextWrapper context) {
        final PlaylistStatus currentStatus = getStatus(context);
        return ((currentStatus == PlaylistStatus.LOADING)
            || (currentStatus == PlaylistStatus.EXPANDING));
    }

    static boolean isSavingOrExpanding(ContextWrapper context) {
        final PlaylistStatus currentStatus = getStatus(context);
        return ((currentStatus == PlaylistStatus.SAVING)
            || (currentStatus == PlaylistStatus.EXPANDING));
    }

	/**
	 * A max age of 0 makes the load accept a saved playlist however old it is.
	 */
	static Intent createLoadIntent(Context app, String filename) {
		Intent intent = new Intent(ACTION_LOAD, null, app, 
			Audioplayer_1587755187_6a88868379_PlaylistManager.class);
		intent.putExtra(EXTRA_FILENAME, filename);
		intent.putExtra(EXTRA_MAX_AGE_MILLISECS, 0L);
		return intent;
	}

    /**
     * The playlist becomes current before the broadcast is sent, so receivers that call
     * getCurrentPlaylist see the new one; a null playlist sends nothing.
     */
    private void sendPlaylistLoadedBroadcast(String filename, Playlist playlist) {
        if (playlist == null) {
            return;
        }
        final Intent intent = new Intent();
        intent.setAction(ACTION_PLAYLIST_LOADED);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        setCurrentPlaylist(playlist);
        intent.putExtra(EXTRA_FILENAME, filename);
        intent.putExtra(EXTRA_PLAYLIST_ID, playlist.id);
        broadcaster.sendBroadcast(intent);
    }

    /**
     * As with loading, the expanded playlist replaces the current one before receivers are told.
     */
    private void sendPlaylistExpandedBroadcast(Playlist playlist) {
        if (playlist == null) {
            return;
        }
        final Intent intent = new Intent();
        intent.setAction(ACTION_PLAYLIST_EXPANDED);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        setCurrentPlaylist(playlist);
        intent.putExtra(EXTRA_PLAYLIST_ID, playlist.id);
        broadcaster.sendBroadcast(intent);
    }

    private void sendSavedBroadcast(String filename) {
        final Intent intent = new Intent();
        intent.setAction(ACTION_PLAYLIST_SAVED);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra(EXTRA_FILENAME, filename);
        broadcaster.sendBroadcast(intent);
    }

    /**
     * Carries the current status name so receivers can tell which step failed and how; the
     * filename and id extras are added only when not null.
     */
    private void sendErrorBroadcast(String filename, String playlistId) {
        final Intent intent = new Intent();
        intent.setAction(ACTION_ERROR);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra(EXTRA_STATUS, status.name());
        if (filename != null) {
            intent.putExtra(EXTRA_FILENAME, filename);
        }
        if (playlistId != null) {
            intent.putExtra(EXTRA_PLAYLIST_ID, playlistId);
        }
        broadcaster.sendBroadcast(intent);
    }

    public static String getActionPrefix() {
        return "com.ixlerel.dev202276.app698747.Audioplayer_1587755187_6a88868379.PlaylistManager.";
    }

    /**
     * Request actions handled by onHandleIntent; the broadcast actions below are the ones
     * receivers register for.
     */
    private static final String ACTION_LOAD = getActionPrefix() + "action.LOAD";
    private static final String ACTION_EXPAND = getActionPrefix() + "action.EXPAND";
    private static final String ACTION_SAVE = getActionPrefix() + "action.SAVE";
    private static final String ACTION_CANCEL = getActionPrefix() + "action.CANCEL";

    private static final String ACTION_PLAYLIST_LOADED = getActionPrefix() + "broadcast.PLAYLIST_LOADED";
    private static final String ACTION_PLAYLIST_NOT_LOADED = getActionPrefix() + "broadcast.PLAYLIST_NOT_LOADED";
    private static final String ACTION_PLAYLIST_EXPANDED = getActionPrefix() + "broadcast.PLAYLIST_EXPANDED";
    private static final String ACTION_PLAYLIST_SAVED = getActionPrefix() + "broadcast.PLAYLIST_SAVED";
    private static final String ACTION_ERROR = getActionPrefix() + "broadcast.ERROR";

    public static final String EXTRA_FILENAME = "com.ixlerel.dev202276.app698747.PlaylistManager.extra.FILENAME";
    public static final String EXTRA_MAX_AGE_MILLISECS = "com.ixlerel.dev202276.app698747.PlaylistManager.extra.MAX_AGE_MILLISECS";
    /**
     * 24 * 60 * 60 * 1000 = 86,400,000, which fits in an int, so the product does not overflow
     * before it is widened to long.
     */
    public static final long MAX_AGE_MILLISECS_DEFAULT = 24 * 60 * 60 * 1000; // 24
    // h
    public static final String EXTRA_STATUS = "com.ixlerel.dev202276.app698747.PlaylistManager.extra.STATUS";
    public static final String EXTRA_FILES_RES_ID = "com.ixlerel.dev202276.app698747.PlaylistManager.extra.FILES_RES_ID";
    public static final String EXTRA_TITLES_RES_ID = "com.ixlerel.dev202276.app698747.PlaylistManager.extra.TITLES_RES_ID";
    public static final String EXTRA_DESCRIPTIONS_RES_ID = "com.ixlerel.dev202276.app698747.PlaylistManager.extra.DESCRIPTIONS_RES_ID";
    public static final String EXTRA_TRACK_TYPES_RES_ID = "com.ixlerel.dev202276.app698747.PlaylistManager.extra.TRACK_TYPES_RES_ID";
    public static final String EXTRA_SAVE_AFTER_EXPANDING = "com.ixlerel.dev202276.app698747.PlaylistManager.extra.SAVE_AFTER_EXPANDING";
    public static final String EXTRA_PLAYLIST_ID = "com.ixlerel.dev202276.app698747.PlaylistManager.extra.PLAYLIST_ID";
}
