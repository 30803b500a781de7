/*
 * Runs playlist work on the single worker thread of an IntentService: it loads a stored playlist
 * from a file, expands the current playlist with tracks read from four string-array resources, and
 * saves a playlist to a file. Callers start it with ACTION_LOAD, ACTION_EXPAND or ACTION_SAVE
 * intents, and results go out as local broadcasts that carry the filename, the playlist id or the
 * status name. The static currentPlaylist is the shared state: the loaded and expanded broadcast
 * helpers replace it, and expand and save read it. Every status change goes through setStatus,
 * which also commits it to private shared preferences so other components can read it through the
 * static getStatus helpers.
 */
package com.ixlerel.dev202276.app698747;

import android.app.IntentService;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.support.v4.content.LocalBroadcastManager;
import android.text.format.DateUtils;

import java.io.FileNotFoundException;
import java.io.IOException;

public class Audioplayer_1587755078_f5dc48ae1f_PlaylistManager extends IntentService {
    private static final String PACKAGE = "com.ixlerel.dev202276.app698747";
    private static final String SERVICE_NAME = "Audioplayer_1587755078_f5dc48ae1f.PlaylistManager";
    /**
     * The same preferences name is used by saveStatusPref for writing and by getStatus for
     * reading, so the two stay in step only while both use this constant.
     */
    private static final String SHARED_PREFERENCES = PACKAGE + "." + SERVICE_NAME;
    /**
     * Package-visible root for every action and broadcast name below; getActionPrefix exposes it
     * to other code.
     */
    static final String ACTION_PREFIX = PACKAGE + "." + SERVICE_NAME + ".";
    private static final String BROADCAST_PREFIX = ACTION_PREFIX + "broadcast.";

    /**
     * LOAD, EXPAND and SAVE are handled in order on the worker thread by onHandleIntent, while
     * CANCEL is acted on at once in onStartCommand.
     */
    public static final String ACTION_LOAD = ACTION_PREFIX + "action.LOAD";
    public static final String ACTION_EXPAND = ACTION_PREFIX + "action.EXPAND";
    public static final String ACTION_SAVE = ACTION_PREFIX + "action.SAVE";
    public static final String ACTION_CANCEL = ACTION_PREFIX + "action.CANCEL";

    /**
     * Result actions, sent through LocalBroadcastManager, so they reach only receivers registered
     * inside this app's process.
     */
    public static final String ACTION_PLAYLIST_LOADED = BROADCAST_PREFIX + "PLAYLIST_LOADED";
    public static final String ACTION_PLAYLIST_NOT_LOADED = BROADCAST_PREFIX + "PLAYLIST_NOT_LOADED";
    public static final String ACTION_PLAYLIST_EXPANDED = BROADCAST_PREFIX + "PLAYLIST_EXPANDED";
    public static final String ACTION_PLAYLIST_SAVED = BROADCAST_PREFIX + "PLAYLIST_SAVED";
    public static final String ACTION_ERROR = BROADCAST_PREFIX + "ERROR";

    /**
     * A value of zero or less turns the age check in loadPlaylist off; a missing extra defaults to
     * one day.
     */
    public static final String EXTRA_MAX_AGE_MILLISECS = PACKAGE + ".PlaylistManager.extra.MAX_AGE_MILLISECS";
    public static final String EXTRA_TITLES_RES_ID = PACKAGE + ".PlaylistManager.extra.TITLES_RES_ID";
    public static final String EXTRA_DESCRIPTIONS_RES_ID = PACKAGE + ".PlaylistManager.extra.DESCRIPTIONS_RES_ID";
    public static final String EXTRA_FILES_RES_ID = PACKAGE + ".PlaylistManager.extra.FILES_RES_ID";
    public static final String EXTRA_TRACK_TYPES_RES_ID = PACKAGE + ".PlaylistManager.extra.TRACK_TYPES_RES_ID";
    public static final String EXTRA_FILENAME = PACKAGE + ".PlaylistManager.extra.FILENAME";
    public static final String EXTRA_SAVE_AFTER_EXPANDING = PACKAGE + ".PlaylistManager.extra.SAVE_AFTER_EXPANDING";
    public static final String EXTRA_STATUS = PACKAGE + ".PlaylistManager.extra.STATUS";
    public static final String EXTRA_PLAYLIST_ID = PACKAGE + ".PlaylistManager.extra.PLAYLIST_ID";

    /**
     * Volatile because the worker thread assigns these while onStartCommand and onDestroy read and
     * cancel them on the main thread; playlistLoader is reused by both loading and saving.
     */
    private volatile Playlist.PlaylistLoader playlistLoader;
    private volatile Playlist.PlaylistBuilder playlistExpander;

    /**
     * Static, so the playlist outlives this service instance; EXPAND and SAVE act on whatever is
     * stored here when they run.
     */
    private static Playlist currentPlaylist;

    private LocalBroadcastManager localBroadcastManager;

    /**
     * In-memory copy of the last status written by setStatus; error and not-loaded broadcasts copy
     * its name into EXTRA_STATUS.
     */
    private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;

    /**
     * Set only by a CANCEL intent and checked by the load and expand branches.
     */
    private volatile boolean cancelRequested;

    private final static String STATUS_KEY = "STATUS";

    public Audioplayer_1587755078_f5dc48ae1f_PlaylistManager() {
        super("Audioplayer_1587755078_f5dc48ae1f_PlaylistManager");
    }

    /**
     * Lets other code in the package choose the playlist that later EXPAND and SAVE requests work
     * on.
     */
    static void setCurrentPlaylist(Playlist playlist) {
        currentPlaylist = playlist;
    }

    /* package */
    static Playlist getCurrentPlaylist() {
        return currentPlaylist;
    }


    public static String getActionPrefix() {
        return ACTION_PREFIX;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
    }

    @Override
    public void onDestroy() {
        // The loader is left alone while the status is SAVING, because savePlaylist also stores
        // its loader in this field.
        if (status != PlaylistStatus.SAVING && playlistLoader != null && (playlistLoader.isPending() || playlistLoader.isRunning())) {
            playlistLoader.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
        }
        if (playlistExpander != null && (playlistExpander.isPending() || playlistExpander.isRunning())) {
            playlistExpander.cancel();
        }
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            final String action = intent.getAction();
            // onStartCommand runs on the main thread before the intent is queued, so a cancel
            // takes effect right away instead of waiting behind the job it should stop.
            if (ACTION_CANCEL.equals(action)) {
                cancelRequested = true;
                if (playlistLoader != null) {
                    playlistLoader.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
                }
                if (playlistExpander != null) {
                    playlistExpander.cancel();
                }
                stopSelf();
            }
        }
        // The cancel intent is still passed on and queued; onHandleIntent then does nothing with
        // it.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            final String action = intent.getAction();
            if (ACTION_LOAD.equals(action)) {
                setStatus(PlaylistStatus.LOADING);
                final String filename = intent.getStringExtra(EXTRA_FILENAME);
                final long maxAgeMilliSeconds = intent.getLongExtra(EXTRA_MAX_AGE_MILLISECS,
                        DateUtils.DAY_IN_MILLIS);
                Playlist result;
                // A null or empty filename ends the request with ERROR_LOADING; the error
                // broadcast leaves out a null filename.
                if (filename == null || "".equals(filename)) {
                    setStatus(PlaylistStatus.ERROR_LOADING);
                    sendErrorBroadcast(filename, null);
                } else {
                    result = loadPlaylist(filename, maxAgeMilliSeconds);
                    // Cancellation wins over any result, and a cancelled expander counts too,
                    // since a CANCEL intent cancels both workers.
                    if (cancelRequested || (playlistLoader != null && playlistLoader.isCancelled()) || (playlistExpander != null && playlistExpander.isCancelled())) {
                        setStatus(PlaylistStatus.CANCELLED_LOADING);
                        sendErrorBroadcast(filename, null);
                    } else if (result == null) {
                        sendPlaylistNotLoadedBroadcast(filename);
                    } else {
                        sendPlaylistLoadedBroadcast(result, filename);
                    }
                }
            } else if (ACTION_EXPAND.equals(action)) {
                setStatus(PlaylistStatus.EXPANDING);
                // The static is read once into a local so the whole expansion works on one
                // playlist even if setCurrentPlaylist runs meanwhile.
                final Playlist playlist = currentPlaylist;
                if (playlist == null) {
                    setStatus(PlaylistStatus.ERROR_EXPANDING);
                    sendErrorBroadcast(null, null);
                    return;
                }
                // The id is captured up front so each error broadcast below can name the playlist.
                final String playlistId = playlist.id;
                Resources res;
                Playlist result = null;
                // Each missing resource id becomes 0.
                final int titlesResourceId = intent.getIntExtra(EXTRA_TITLES_RES_ID, 0);
                final int descriptionsResourceId = intent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID, 0);
                final int filesResourceId = intent.getIntExtra(EXTRA_FILES_RES_ID, 0);
                final int trackTypesResourceId = intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);
                final String filename = intent.getStringExtra(EXTRA_FILENAME);
                // Saving happens only when the flag is true and the filename is not empty; a null
                // filename with the flag set still reaches savePlaylist, which reports
                // ERROR_SAVING.
                final boolean save = !"".equals(filename)
                        && intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING, false);
                if (cancelRequested) {
                    setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                    sendErrorBroadcast(null, playlist.id);
                    return;
                } else if ((res = getResources()) == null) {
                    result = null;
                } else {
                    // The builder starts from the current id and name, copies the description,
                    // artwork, author and category, and appends tracks from the four arrays,
                    // passed in the order files, titles, descriptions, track types.
                    playlistExpander = new Playlist.PlaylistBuilder(playlist.id, playlist.name);
                    if (playlistExpander != null) {
                        final String[] titles = res.getStringArray(titlesResourceId);
                        final String[] descriptions = res.getStringArray(descriptionsResourceId);
                        final String[] files = res.getStringArray(filesResourceId);
                        final String[] trackTypes = res.getStringArray(trackTypesResourceId);
                        playlistExpander.description = playlist.description;
                        playlistExpander.artwork = playlist.artwork;
                        playlistExpander.author = playlist.author;
                        playlistExpander.category = playlist.category;
                        result = playlistExpander.addTracks(files, titles, descriptions, trackTypes).build();
                    }
                }
                // A cancel that arrived during building is reported as CANCELLED_EXPANDING, even
                // if a result was built.
                if (playlistExpander != null && playlistExpander.isCancelled()) {
                    setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                    sendErrorBroadcast(null, playlistId);
                } else {
                    if (result == null) {
                        setStatus(PlaylistStatus.ERROR_EXPANDING);
                        sendErrorBroadcast(null, playlistId);
                    } else {
                        setStatus(PlaylistStatus.EXPANDED);
                        // AudioService is told about the playlist as it was before expansion; the
                        // expanded broadcast then makes the new result current.
                        AudioService.notifyPlaylistExpanded(playlist);
                        sendPlaylistExpandedBroadcast(result);
                        if (save) {
                            // The save runs after the expanded broadcast, so receivers hear
                            // EXPANDED before SAVED or ERROR.
                            savePlaylist(result, filename);
                        }
                    }
                }
            } else if (ACTION_SAVE.equals(action)) {
                setStatus(PlaylistStatus.SAVING);
                final String filename = intent.getStringExtra(EXTRA_FILENAME);
                // Saves whatever is current; a null playlist or filename ends in ERROR_SAVING.
                savePlaylist(currentPlaylist, filename);
            } else if (ACTION_CANCEL.equals(action)) {
                // cancellation is handled in onStartCommand()
            }
        }
    }

    /**
     * Returns a playlist only when the loader neither cancelled nor failed and its data is fresh
     * enough; otherwise it returns null with the status set here, or left unchanged when the
     * loader reports cancel or failure without throwing.
     */
    private Playlist loadPlaylist(String filename, long maxAgeMilliSeconds) {
        Playlist result = null;
        playlistLoader = new Playlist.PlaylistLoader();
        if (playlistLoader != null) {
            try {
                // The time is taken before loading, so age is measured from the start of the
                // request.
                long currentTime = System.currentTimeMillis();
                playlistLoader.load(this, filename);
                if (!playlistLoader.isCancelled() && !playlistLoader.hasFailed()) {
                    long age = currentTime - playlistLoader.timestamp;
                    // With maxAge 86,400,000 and a timestamp two days old, age is 172,800,000, so
                    // the status becomes STALE and null is returned; a timestamp in the future
                    // gives a negative age and is also stale.
                    if (maxAgeMilliSeconds > 0 && (age < 0 || age > maxAgeMilliSeconds)) {
                        // data is too old to be used
                        setStatus(PlaylistStatus.STALE);
                    } else {
                        result = playlistLoader.createPlaylist(this);
                        setStatus(PlaylistStatus.FRESH);
                        // AudioService is notified here, before onHandleIntent sends the loaded
                        // broadcast.
                        AudioService.notifyPlaylistLoaded(result);
                    }
                }
            } catch (FileNotFoundException fileNotFoundException) {
                // Caught ahead of IOException, which it extends, so a missing file is reported as
                // NOT_FOUND and not as a general load error.
                setStatus(PlaylistStatus.NOT_FOUND);
            } catch (IOException ioException) {
                ioException.printStackTrace();
                setStatus(PlaylistStatus.ERROR_LOADING);
            }
        }
        return result;
    }

    /**
     * Reports ERROR_SAVING for a null playlist or a null or empty filename; otherwise it wraps the
     * playlist in a new loader, writes it, and broadcasts SAVED or, on IOException, an error.
     */
    private void savePlaylist(Playlist playlist, String filename) {
        if (playlist == null || filename == null || "".equals(filename)) {
            setStatus(PlaylistStatus.ERROR_SAVING);
            sendErrorBroadcast(filename, null);
        } else {
            setStatus(PlaylistStatus.SAVING);
            playlistLoader = new Playlist.PlaylistLoader(playlist);
            if (playlistLoader != null) {
                try {
                    playlistLoader.save(this, filename);
                    setStatus(PlaylistStatus.SAVED);
                    sendSavedBroadcast(filename);
                } catch (IOException ioException) {
                    ioException.printStackTrace();
                    setStatus(PlaylistStatus.ERROR_SAVING);
                    sendErrorBroadcast(filename, null);
                }
            }
        }
    }

    private void setStatus(PlaylistStatus newStatus) {
        // The field and the stored preference are always updated together, so in-process and
        // cross-component readers agree.
        status = newStatus;
        saveStatusPref(STATUS_KEY, newStatus);
    }

    private void saveStatusPref(String key, PlaylistStatus value) {
        SharedPreferences prefs = getSharedPreferences(SHARED_PREFERENCES,
                Context.MODE_PRIVATE);
        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            if (editor != null) {
                editor.putString(key, value.name());
                // commit writes synchronously, so the status is stored before any broadcast that
                // follows it.
                editor.commit();
            }
        }
    }

    /**
     * Gets the status of the PlayListManager. This function uses shared preferences.
     *
     * @param context The context to be used with getSharedPreferences()
     * @return The status.
     */
    /* package */ static PlaylistStatus getStatus(ContextWrapper context) {
        PlaylistStatus playlistStatus = PlaylistStatus.UNKNOWN;
        final SharedPreferences prefs = context.getSharedPreferences(SHARED_PREFERENCES,
                Context.MODE_PRIVATE);
        // When no status has ever been written, UNKNOWN is returned.
        if (prefs != null && prefs.contains(STATUS_KEY)) {
            final String status = prefs.getString(STATUS_KEY, PlaylistStatus.UNKNOWN.name());
            playlistStatus = PlaylistStatus.valueOf(status);
        }
        return playlistStatus;
    }

    /* package */
    static boolean isExpanding(ContextWrapper context) {
        final PlaylistStatus status = getStatus(context);
        return status == PlaylistStatus.EXPANDING;
    }

    /* package */
    static boolean isLoadingOrExpanding(ContextWrapper context) {
        final PlaylistStatus status = getStatus(context);
        return status == PlaylistStatus.LOADING || status == PlaylistStatus.EXPANDING;
    }

    /* package */
    static boolean isSavingOrExpanding(ContextWrapper context) {
        final PlaylistStatus status = getStatus(context);
        // True while a save or an expansion is running, since an expansion may end by saving.
        return status == PlaylistStatus.SAVING || status == PlaylistStatus.EXPANDING;
    }

    /* package */
    static Intent createLoadIntent(Context context, String playlistName) {
        final Intent playlistManagerIntent = new Intent(ACTION_LOAD, null, context, Audioplayer_1587755078_f5dc48ae1f_PlaylistManager.class);
        playlistManagerIntent.putExtra(EXTRA_FILENAME, playlistName);
        // A maximum age of 0 turns the staleness check off, so a stored playlist of any age is
        // accepted.
        playlistManagerIntent.putExtra(EXTRA_MAX_AGE_MILLISECS, 0l);
        return playlistManagerIntent;
    }

    private void sendPlaylistLoadedBroadcast(Playlist playlist, String filename) {
        final Intent intent = new Intent();
        intent.setAction(ACTION_PLAYLIST_LOADED);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        if (playlist != null) {
            // The playlist is made current before sending, so receivers that call
            // getCurrentPlaylist see it; a null playlist sends nothing.
            currentPlaylist = playlist;
            intent.putExtra(EXTRA_FILENAME, filename);
            intent.putExtra(EXTRA_PLAYLIST_ID, playlist.id);
            localBroadcastManager.sendBroadcast(intent);
        }
    }

    private void sendPlaylistNotLoadedBroadcast(String filename) {
        final Intent intent = new Intent();
        intent.setAction(ACTION_PLAYLIST_NOT_LOADED);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // Receivers learn why loading gave no playlist from this status name.
        intent.putExtra(EXTRA_STATUS, status.name());
        intent.putExtra(EXTRA_FILENAME, filename);
        localBroadcastManager.sendBroadcast(intent);
    }

    private void sendPlaylistExpandedBroadcast(Playlist playlist) {
        final Intent intent = new Intent();
        intent.setAction(ACTION_PLAYLIST_EXPANDED);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        if (playlist != null) {
            // As with loading, the expanded playlist replaces the current one before receivers are
            // told.
            currentPlaylist = playlist;
            intent.putExtra(EXTRA_PLAYLIST_ID, playlist.id);
            localBroadcastManager.sendBroadcast(intent);
        }
    }

    private void sendSavedBroadcast(String filename) {
        final Intent intent = new Intent();
        intent.setAction(ACTION_PLAYLIST_SAVED);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra(EXTRA_FILENAME, filename);
        localBroadcastManager.sendBroadcast(intent);
    }

    private void sendErrorBroadcast(String filename, String playlistId) {
        final Intent intent = new Intent();
        intent.setAction(ACTION_ERROR);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // The status is always included, while the filename and playlist id are added only when
        // they are not null.
        intent.putExtra(EXTRA_STATUS, status.name());
        if (filename != null) {
            intent.putExtra(EXTRA_FILENAME, filename);
        }
        if (playlistId != null) {
            intent.putExtra(EXTRA_PLAYLIST_ID, playlistId);
        }
        localBroadcastManager.sendBroadcast(intent);
    }
}
