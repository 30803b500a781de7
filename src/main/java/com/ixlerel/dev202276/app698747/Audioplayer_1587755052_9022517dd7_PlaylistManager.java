/*
 * Runs playlist jobs one request at a time on an IntentService worker thread: loading a playlist
 * file, expanding the current playlist with tracks from string-array resources, and saving it.
 * Each request is an Intent whose action picks the job and whose extras give the file name,
 * resource ids and maximum age. Results go out as local broadcasts carrying the file name,
 * playlist id or status name. Progress is kept as a PlaylistStatus in both a field and
 * SharedPreferences, so the static helpers can read it from any context. ACTION_EXPAND and
 * ACTION_SAVE act on the static current playlist, which must first be set by a load or by
 * setCurrentPlaylist; otherwise they report an error.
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

public class Audioplayer_1587755052_9022517dd7_PlaylistManager extends IntentService {
    /**
     * Prefix for action and broadcast names, also returned by getPrefix; changing it changes every
     * string that receivers match on.
     */
    static final String PREFIX = "com.ixlerel.dev202276.app698747.Audioplayer_1587755052_9022517dd7.PlaylistManager.";

    // Extras use a shorter prefix than actions and broadcasts
    static final String EXTRA_PREFIX = "com.ixlerel.dev202276.app698747.PlaylistManager.";

    /**
     * setStatus writes this preference file and the static getStatus reads it, so both must use
     * this same name.
     */
    private static final String PREFERENCE_FILE = "com.ixlerel.dev202276.app698747.Audioplayer_1587755052_9022517dd7.PlaylistManager";

    /**
     * Actions handled by onHandleIntent; ACTION_CANCEL is also caught earlier, in onStartCommand.
     */
    public static final String ACTION_LOAD   =  PREFIX + "action.LOAD";
    public static final String ACTION_EXPAND =  PREFIX + "action.EXPAND";
    public static final String ACTION_SAVE =    PREFIX + "action.SAVE";
    public static final String ACTION_CANCEL =  PREFIX + "action.CANCEL";

    private static final String PREFERENCE_KEY_STATUS = "STATUS";

    /**
     * Sent through LocalBroadcastManager, so they reach only receivers registered in this process;
     * each one carries CATEGORY_DEFAULT.
     */
    public static final String BROADCAST_PLAYLIST_LOADED         = PREFIX + "broadcast.PLAYLIST_LOADED";
    public static final String BROADCAST_PLAYLIST_SAVED          = PREFIX + "broadcast.PLAYLIST_SAVED";
    public static final String BROADCAST_PLAYLIST_EXPANDED       = PREFIX + "broadcast.PLAYLIST_EXPANDED";
    public static final String BROADCAST_PLAYLIST_NOT_LOADED     = PREFIX + "broadcast.PLAYLIST_NOT_LOADED";
    public static final String BROADCAST_ERROR                    = PREFIX + "broadcast.ERROR";

    /**
     * Requests read FILENAME, the four resource ids, SAVE_AFTER_EXPANDING and MAX_AGE_MILLISECS;
     * broadcasts reuse FILENAME and add PLAYLIST_ID and STATUS, the status enum name.
     */
    public static final String EXTRA_FILENAME                     = EXTRA_PREFIX + "extra.FILENAME";
    public static final String EXTRA_FILES_RES_ID                 = EXTRA_PREFIX + "extra.FILES_RES_ID";
    public static final String EXTRA_TITLES_RES_ID                = EXTRA_PREFIX + "extra.TITLES_RES_ID";
    public static final String EXTRA_DESCRIPTIONS_RES_ID          = EXTRA_PREFIX + "extra.DESCRIPTIONS_RES_ID";
    public static final String EXTRA_TRACK_TYPES_RES_ID           = EXTRA_PREFIX + "extra.TRACK_TYPES_RES_ID";
    public static final String EXTRA_PLAYLIST_ID                  = EXTRA_PREFIX + "extra.PLAYLIST_ID";
    public static final String EXTRA_SAVE_AFTER_EXPANDING         = EXTRA_PREFIX + "extra.SAVE_AFTER_EXPANDING";
    public static final String EXTRA_MAX_AGE_MILLISECS            = EXTRA_PREFIX + "extra.MAX_AGE_MILLISECS";
    public static final String EXTRA_STATUS                       = EXTRA_PREFIX + "extra.STATUS";

    private LocalBroadcastManager broadcastManager;
    /**
     * Volatile because onHandleIntent sets these on the worker thread, while onStartCommand and
     * onDestroy read them on the main thread to cancel work; loader holds the load loader and,
     * during a save, the save loader.
     */
    private volatile Playlist.PlaylistLoader loader;
    private volatile Playlist.PlaylistBuilder builder;
    private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
    private volatile boolean cancelled;

    // The current playlist, set by this service and through the static accessors below
    private static Playlist currentPlaylist;

    /**
     * The name given to super names the worker thread on which IntentService runs onHandleIntent.
     */
    public Audioplayer_1587755052_9022517dd7_PlaylistManager() {
        super("Audioplayer_1587755052_9022517dd7_PlaylistManager");
    }

    /**
     * Replaces the playlist that ACTION_EXPAND and ACTION_SAVE act on.
     */
    static void setCurrentPlaylist(Playlist playlist) {
        currentPlaylist = playlist;
    }

    static Playlist getCurrentPlaylist() {
        return currentPlaylist;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before any intent is handled, because every result is sent through it.
        broadcastManager = LocalBroadcastManager.getInstance(this);
    }

    @Override
    public void onDestroy() {
        // Cancel the loader if still running,
        // but not while saving
        if (    status != PlaylistStatus.SAVING                                         // Not in the middle of saving
                &&
                loader != null                                                          // Loader not null
                &&
                (loader.isPending() || loader.isRunning())                               // Still loading or saving
                ) {
            loader.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
        }
        if (    builder != null
                &&
                (builder.isPending() || builder.isRunning())
                ) {
            builder.cancel();
        }
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // onStartCommand runs on the main thread as each intent arrives, while onHandleIntent
        // takes queued intents one at a time, so handling cancel here stops a running job instead
        // of waiting behind it.
        if (    intent != null
                &&
                ACTION_CANCEL.equals(intent.getAction())
                ) {
            // Read by onHandleIntent after its current step; it stays true for this service
            // instance, so later LOAD and EXPAND requests that this instance handles take their
            // cancelled paths.
            cancelled = true;
            if (loader != null) {
                loader.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
            }
            if (builder != null) {
                builder.cancel();
            }
            stopSelf();
        }
        // Calling super still queues the cancel intent, which reaches onHandleIntent and does
        // nothing there.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        if (intent != null) {
            String action = intent.getAction();

            if (ACTION_LOAD.equals(action)) {
                // Handle ACTION_LOAD
                setStatus(PlaylistStatus.LOADING);
                final String filename = intent.getStringExtra(EXTRA_FILENAME);
                // The default maximum age is 86400000 ms, that is 24 hours; createLoadIntent
                // passes 0, which accepts any age.
                final long maxAgeMillisecs = intent.getLongExtra(EXTRA_MAX_AGE_MILLISECS, 86400000L);
                // A missing or empty name fails at once with ERROR_LOADING; when the name is null
                // the error broadcast has no filename extra.
                if (filename == null || "".equals(filename)) {
                    setStatus(PlaylistStatus.ERROR_LOADING);
                    broadcastError(filename, null);
                }
                else {
                    // Try to load playlist file
                    final Playlist playlist = loadPlaylist(filename, maxAgeMillisecs);
                    // Checked after loading because a cancel can arrive from the main thread while
                    // loadPlaylist runs; any cancel sends CANCELLED_LOADING instead of a result.
                    if (
                            !cancelled  // Task not cancelled
                                    &&
                                    (
                                            loader == null
                                                    ||
                                                    !loader.isCancelled()   // Load operation not cancelled
                                    )
                                    &&
                                    (
                                            builder == null
                                                    ||
                                                    !builder.isCancelled()  // Expand operation not cancelled
                            )
                            ) {
                        if (playlist != null) {
                            // Loading was successful
                            if (playlist != null) {
                                // Broadcast the loaded playlist
                                Intent broadcast = new Intent();
                                broadcast.setAction(BROADCAST_PLAYLIST_LOADED);
                                broadcast.addCategory(Intent.CATEGORY_DEFAULT);

                                // The static playlist is replaced before the broadcast goes out,
                                // so receivers that call getCurrentPlaylist get the new one.
                                currentPlaylist = playlist;

                                broadcast.putExtra(EXTRA_FILENAME, filename);
                                broadcast.putExtra(EXTRA_PLAYLIST_ID, playlist.id);
                                broadcastManager.sendBroadcast(broadcast);
                            }
                        }
                        else {
                            // Loading was attempted, but was not successful
                            Intent broadcast = new Intent();
                            // A null result without a cancel carries the status that loadPlaylist
                            // left, for example STALE or NOT_FOUND, so receivers can tell why
                            // loading failed.
                            broadcast.setAction(BROADCAST_PLAYLIST_NOT_LOADED);
                            broadcast.addCategory(Intent.CATEGORY_DEFAULT);

                            broadcast.putExtra(EXTRA_STATUS, status.name());
                            broadcast.putExtra(EXTRA_FILENAME, filename);
                            broadcastManager.sendBroadcast(broadcast);
                        }
                    }
                    else {
                        setStatus(PlaylistStatus.CANCELLED_LOADING);
                        broadcastError(filename, null);
                    }
                }
            }
            else if (ACTION_EXPAND.equals(action)) {
                // Handle ACTION_EXPAND
                setStatus(PlaylistStatus.EXPANDING);
                // Expand with respect to currently active playlist,
                // not some file name
                final Playlist currentPlaylist = Audioplayer_1587755052_9022517dd7_PlaylistManager.currentPlaylist;
                if (currentPlaylist != null) {
                    // The playlist id stands in as the name in this branch's error broadcasts.
                    final String filename = currentPlaylist.id;
                    final int filesResId = intent.getIntExtra(EXTRA_FILES_RES_ID, 0);
                    final int titlesResId = intent.getIntExtra(EXTRA_TITLES_RES_ID, 0);
                    final int descriptionsResId = intent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID, 0);
                    final int trackTypesResId = intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);
                    final String outputFilename = intent.getStringExtra(EXTRA_FILENAME);
                    // Saving needs the flag and a name that is not empty; a missing name passes
                    // this test, and savePlaylist then reports ERROR_SAVING.
                    final boolean saveAfterExpanding = ! "".equals(outputFilename) && intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING, false);

                    Playlist expandedPlaylist = null;
                    if (!cancelled) {
                        if (currentPlaylist != null) {
                            final Resources resources = getResources();
                            if (resources != null) {
                                // Stored in the field before use so that a cancel from
                                // onStartCommand or onDestroy can reach it while tracks are added
                                // and built.
                                builder = new Playlist.PlaylistBuilder(currentPlaylist.id, currentPlaylist.name);
                                if (builder != null) {
                                    // Each array is read from a resource id taken from the extras,
                                    // where the default is 0.
                                    final String[] files = resources.getStringArray(filesResId);
                                    final String[] titles = resources.getStringArray(titlesResId);
                                    final String[] descriptions = resources.getStringArray(descriptionsResId);
                                    final String[] trackTypes = resources.getStringArray(trackTypesResId);
                                    // Carry the current playlist's properties over to the expanded one
                                    builder.description = currentPlaylist.description;
                                    builder.artwork = currentPlaylist.artwork;
                                    builder.author = currentPlaylist.author;
                                    builder.category = currentPlaylist.category;
                                    expandedPlaylist = builder
                                            .addTracks(files, titles, descriptions, trackTypes)
                                            .build();
                                }
                            }
                        }
                    }
                    else {
                        // Cancelled before building: the error names the playlist id, and the
                        // method returns without saving.
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, currentPlaylist.id);
                        return;
                    }
                    // Checked again after build, because a cancel may arrive from the main thread
                    // while tracks are added.
                    if (    builder == null
                            ||
                            !builder.isCancelled()  // Expand operation not cancelled
                            ) {
                        if (expandedPlaylist != null) {
                            // Expanding was successful

                            setStatus(PlaylistStatus.EXPANDED);
                            // AudioService is given the playlist the expansion started from, since
                            // the static field is replaced only below.
                            AudioService.notifyPlaylistExpanded(currentPlaylist);
                            if (expandedPlaylist != null) {
                                // Broadcast the expanded playlist
                                Intent broadcast = new Intent();
                                broadcast.setAction(BROADCAST_PLAYLIST_EXPANDED);
                                broadcast.addCategory(Intent.CATEGORY_DEFAULT);

                                Audioplayer_1587755052_9022517dd7_PlaylistManager.currentPlaylist = expandedPlaylist;

                                broadcast.putExtra(EXTRA_PLAYLIST_ID, expandedPlaylist.id);
                                broadcastManager.sendBroadcast(broadcast);
                            }

                            // Save if requested: persist expanded playlist to specified file
                            if (saveAfterExpanding) {
                                // Moves the status on from EXPANDED to SAVING, then to SAVED or
                                // ERROR_SAVING, with the matching saved or error broadcast.
                                savePlaylist(expandedPlaylist, outputFilename);
                            }
                        }
                        else {
                            setStatus(PlaylistStatus.ERROR_EXPANDING);
                            broadcastError(null, filename);
                        }
                    }
                    else {
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, filename);
                    }
                }
                else {
                    // With no current playlist to expand, the error carries neither filename nor
                    // id.
                    setStatus(PlaylistStatus.ERROR_EXPANDING);
                    broadcastError(null, null);
                }
            }
            else if (ACTION_SAVE.equals(action)) {
                // Handle ACTION_SAVE
                setStatus(PlaylistStatus.SAVING);
                // Save with respect to currently active playlist
                savePlaylist(currentPlaylist, intent.getStringExtra(EXTRA_FILENAME));
            }
            else if (ACTION_CANCEL.equals(action)) {
                // Handle ACTION_CANCEL
                // Already handled in onStartCommand
            }
        }
    }

    // Loads the playlist from the given file, rejecting it as stale
    // when its age exceeds a positive maxAgeMillisecs
    private Playlist loadPlaylist(String filename, long maxAgeMillisecs) {
        Playlist playlist = null;
        loader = new Playlist.PlaylistLoader();
        if (loader != null) {
            try {
                // The time is taken before load, so the age is measured from the start of the
                // request and load time does not count.
                final long runningTime = System.currentTimeMillis();
                loader.load(this, filename);
                // A load that is cancelled or fails without throwing returns null and leaves the
                // status at LOADING.
                if (    !loader.isCancelled()
                        &&
                        !loader.hasFailed()) {
                    // Example: maxAge 86400000 with a timestamp 3600000 ms before runningTime
                    // gives fileTime 3600000, kept as FRESH; a timestamp 90000000 ms back, or one
                    // after runningTime so fileTime is negative, is STALE.
                    final long fileTime = runningTime - loader.timestamp;
                    if (maxAgeMillisecs <= 0
                            || // A non-positive maximum age accepts any age
                            fileTime >= 0 && fileTime <= maxAgeMillisecs) {
                        playlist = loader.createPlaylist(this);
                        setStatus(PlaylistStatus.FRESH);
                        AudioService.notifyPlaylistLoaded(playlist);
                    }
                    else {
                        setStatus(PlaylistStatus.STALE);
                    }
                }
            } catch (FileNotFoundException e) {
                setStatus(PlaylistStatus.NOT_FOUND);
            } catch (IOException e) {
                e.printStackTrace();
                setStatus(PlaylistStatus.ERROR_LOADING);
            }
        }
        return playlist;
    }

    /**
     * Saves through a new loader wrapping the playlist, kept in the loader field so that onDestroy
     * sees SAVING and leaves it alone; success returns early after the saved broadcast, while a
     * null playlist, a missing or empty name, or an IOException falls through to ERROR_SAVING and
     * an error broadcast.
     */
    private void savePlaylist(Playlist playlist, String filename) {
        if (    playlist != null
                &&
                filename != null
                &&
                !"".equals(filename)
                ) {
            setStatus(PlaylistStatus.SAVING);
            loader = new Playlist.PlaylistLoader(playlist);
            if (loader == null) {
                return;
            }
            try {
                loader.save(this, filename);
                setStatus(PlaylistStatus.SAVED);
                broadcastSaved(filename);
                return;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        setStatus(PlaylistStatus.ERROR_SAVING);
        broadcastError(filename, null);
    }

    /**
     * Keeps the field and the stored preference in step: the field feeds EXTRA_STATUS in
     * broadcasts, and the preference feeds the static queries.
     */
    private void setStatus(PlaylistStatus status) {
        this.status = status;
        writePreference(PREFERENCE_KEY_STATUS, status);
    }

    private void writePreference(String key, PlaylistStatus value) {
        // Mode 0 is Context.MODE_PRIVATE.
        SharedPreferences sharedPrefs = getSharedPreferences(PREFERENCE_FILE, 0);
        if (sharedPrefs != null) {
            SharedPreferences.Editor editor = sharedPrefs.edit();
            if (editor != null) {
                editor.putString(key, value.name());
                // commit writes before returning, so a getStatus call made after setStatus returns
                // sees the new value.
                editor.commit();
            }
        }
    }

    /**
     * Returns UNKNOWN when no status has been stored; a stored string that names no PlaylistStatus
     * constant makes valueOf throw IllegalArgumentException.
     */
    static PlaylistStatus getStatus(ContextWrapper context) {
        PlaylistStatus status = PlaylistStatus.UNKNOWN;
        SharedPreferences sharedPrefs = context.getSharedPreferences(PREFERENCE_FILE, 0);
        if (    sharedPrefs != null &&
                sharedPrefs.contains(PREFERENCE_KEY_STATUS)
                ) {
            status = PlaylistStatus.valueOf(sharedPrefs.getString(PREFERENCE_KEY_STATUS, PlaylistStatus.UNKNOWN.name()));
        }
        return status;
    }

    static boolean isExpanding(ContextWrapper context) {
        return getStatus(context) == PlaylistStatus.EXPANDING;
    }

    /**
     * These read the stored status, so they reflect the last setStatus even after the service has
     * stopped.
     */
    static boolean isLoadingOrExpanding(ContextWrapper context) {
        PlaylistStatus playlistStatus = getStatus(context);
        return playlistStatus == PlaylistStatus.LOADING || playlistStatus == PlaylistStatus.EXPANDING;
    }

    static boolean isSavingOrExpanding(ContextWrapper context) {
        PlaylistStatus playlistStatus = getStatus(context);
        return playlistStatus == PlaylistStatus.SAVING || playlistStatus == PlaylistStatus.EXPANDING;
    }

    // Builds an ACTION_LOAD intent for the given file, without a maximum age
    static Intent createLoadIntent(Context context, String filename) {
        Intent loadIntent = new Intent(ACTION_LOAD, null, context, Audioplayer_1587755052_9022517dd7_PlaylistManager.class);
        loadIntent.putExtra(EXTRA_FILENAME, filename);
        loadIntent.putExtra(EXTRA_MAX_AGE_MILLISECS, 0L);
        return loadIntent;
    }

    private void broadcastSaved(String filename) {
        Intent broadcast = new Intent();
        broadcast.setAction(BROADCAST_PLAYLIST_SAVED);
        broadcast.addCategory(Intent.CATEGORY_DEFAULT);
        broadcast.putExtra(EXTRA_FILENAME, filename);
        broadcastManager.sendBroadcast(broadcast);
    }

    /**
     * Always carries the current status name; filename and playlist id are added only when
     * non-null, so receivers must check for them.
     */
    private void broadcastError(String filename, String playlistId) {
        Intent broadcast = new Intent();
        broadcast.setAction(BROADCAST_ERROR);
        broadcast.addCategory(Intent.CATEGORY_DEFAULT);
        broadcast.putExtra(EXTRA_STATUS, status.name());
        if (filename != null) {
            broadcast.putExtra(EXTRA_FILENAME, filename);
        }
        if (playlistId != null) {
            broadcast.putExtra(EXTRA_PLAYLIST_ID, playlistId);
        }
        broadcastManager.sendBroadcast(broadcast);
    }

    public static String getPrefix() {
        return PREFIX;
    }
}
