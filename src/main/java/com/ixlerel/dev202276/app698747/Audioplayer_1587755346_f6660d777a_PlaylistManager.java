/*
 * Runs playlist work (load from a saved file, expand the current playlist from string-array
 * resources, save to a file, cancel) one intent at a time on the IntentService worker thread. Each
 * step records a PlaylistStatus both in a field and in shared preferences, so other components can
 * poll progress through the static read helpers. Results go out as local broadcasts, and the
 * loaded or expanded playlist is published in a static field that EXPAND and SAVE later read as
 * their input. CANCEL is acted on in onStartCommand on the main thread, so it can stop a loader or
 * builder that the worker is still running.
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

public class Audioplayer_1587755346_f6660d777a_PlaylistManager extends IntentService {

    // Most recently loaded or expanded playlist, shared with the rest of the app
    private static Playlist currentPlaylist;

    /**
     * Volatile because the worker thread writes it in setStatus while onDestroy reads it on the
     * main thread; broadcasts copy its name into EXTRA_STATUS.
     */
    private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;

    /**
     * Also overwritten by broadcastPlaylistLoaded and broadcastPlaylistExpanded; EXPAND and SAVE
     * take their input playlist from here.
     */
    static void setCurrentPlaylist(Playlist playlist) {
        currentPlaylist = playlist;
    }

    static Playlist getCurrentPlaylist() {
        return currentPlaylist;
    }

    // Declare a LocalBroadcastManager for "local" broadcasts.
    // (Those intended only for components within this application.)
    private LocalBroadcastManager broadcaster;
    /**
     * Shared between the worker thread, which creates them, and the main thread, which cancels
     * them; savePlaylist also replaces loader, so it always refers to the most recent load or
     * save.
     */
    private volatile Playlist.PlaylistLoader loader;
    private volatile Playlist.PlaylistBuilder builder;
    /**
     * Only ever set to true in this class, so once a CANCEL arrives, any later LOAD or EXPAND
     * handled by the same instance is also reported as cancelled.
     */
    private volatile boolean cancelled;

    public Audioplayer_1587755346_f6660d777a_PlaylistManager() {
        super(Audioplayer_1587755346_f6660d777a_PlaylistManager.class.getSimpleName());
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // before we do any work, we need to create our local broadcast manager so we can broadcast
        // some messages
        broadcaster = LocalBroadcastManager.getInstance(this);
    }

    @Override
    public void onDestroy() {
        // Cancel loading or building in progress (unless already saving)
        if (status != PlaylistStatus.SAVING) {
            if (loader != null) {
                if (loader.isPending() || loader.isRunning()) {
                    loader.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
                }
            }
        }
        if (builder != null) {
            if (builder.isPending() || builder.isRunning()) {
                builder.cancel();
            }
        }
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        if (intent != null) {
            final String action = intent.getAction();
            // onStartCommand runs on the main thread before the intent is queued, so handling
            // CANCEL here interrupts the running job instead of waiting behind it in the queue.
            if (ACTION_CANCEL.equals(action)) {
                cancelled = true;

                if (loader != null) {
                    loader.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
                }
                if (builder != null) {
                    builder.cancel();
                }

                // Stopping leads to onDestroy, which repeats the cancellation; the CANCEL intent
                // is still passed to super below and is ignored by onHandleIntent.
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
                setStatus(PlaylistStatus.LOADING);
                String filename = intent.getStringExtra(EXTRA_FILENAME);
                // With the extra absent the limit is 86,400,000 ms; createLoadIntent passes 0,
                // which turns the age check off.
                long maxAgeMillis = intent.getLongExtra(EXTRA_MAX_AGE_MILLISECS, 1000 * 60 * 60 * 24); // default: 24 hours
                if (filename != null && !"".equals(filename)) {
                    Playlist playlist = loadPlaylist(filename, maxAgeMillis);
                    // Cancellation is checked after loadPlaylist returns and wins even if a
                    // playlist came back, so the error broadcast then carries CANCELLED_LOADING.
                    if (cancelled || (loader != null && loader.isCancelled())
                    || (builder != null && builder.isCancelled())
                    ) {
                        setStatus(PlaylistStatus.CANCELLED_LOADING);
                        broadcastError(filename, null);
                    }
                    else if (playlist != null) {
                        if (playlist != null) {
                            broadcastPlaylistLoaded(playlist, filename);
                        }
                    }
                    else {
                        // loadPlaylist has already set the reason (STALE, NOT_FOUND or
                        // ERROR_LOADING, or still LOADING if the loader was cancelled or failed),
                        // and broadcastNotLoaded reports it.
                        broadcastNotLoaded(filename);
                    }
                } else {
                    setStatus(PlaylistStatus.ERROR_LOADING);
                    broadcastError(filename, null);
                }
            } else if (ACTION_EXPAND.equals(action)) {
                setStatus(PlaylistStatus.EXPANDING);
                Playlist playlist = null;
                String playlistId = null;
                // Local copy so the whole expansion works from one source playlist even if the
                // static field is replaced meanwhile.
                Playlist srcPlaylist = currentPlaylist;
                if (srcPlaylist != null) {
                    playlistId = srcPlaylist.id;
                    // Missing extras leave 0; the four arrays are read from resources and passed
                    // to addTracks together.
                    int files_res_id = intent.getIntExtra(EXTRA_FILES_RES_ID, 0);
                    int titles_res_id = intent.getIntExtra(EXTRA_TITLES_RES_ID, 0);
                    int descriptions_res_id = intent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID, 0);
                    int track_types_res_id = intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);
                    String filename = intent.getStringExtra(EXTRA_FILENAME);
                    // A null filename passes this test ("".equals(null) is false), so with the
                    // flag set savePlaylist is still called and ends in ERROR_SAVING.
                    boolean saveAfterExpanding = !"".equals(filename) && intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING, false);
                    if (cancelled) {
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, srcPlaylist.id);
                        return;
                    }
                    else if (srcPlaylist != null) {
                        final Resources resources = getResources();
                        if (resources != null) {
                            // The new playlist keeps the source's id, name and metadata; only the
                            // tracks come from the resource arrays.
                            builder = new Playlist.PlaylistBuilder(srcPlaylist.id, srcPlaylist.name);
                            if (builder != null) {
                                final String[] srcFiles = resources.getStringArray(files_res_id);
                                final String[] titleArray = resources.getStringArray(titles_res_id);
                                final String[] descriptionArray = resources.getStringArray(descriptions_res_id);
                                final String[] trackTypeArray = resources.getStringArray(track_types_res_id);
                                builder.description = srcPlaylist.description;
                                builder.artwork = srcPlaylist.artwork;
                                builder.author = srcPlaylist.author;
                                builder.category = srcPlaylist.category;
                                playlist = builder.addTracks(srcFiles, titleArray, descriptionArray, trackTypeArray).build();
                            }
                        }
                    }
                    // A cancelled builder gives CANCELLED_EXPANDING even if build returned a
                    // playlist; otherwise a null playlist means ERROR_EXPANDING.
                    if (builder == null || !builder.isCancelled()) {
                        if (playlist != null) {
                            setStatus(PlaylistStatus.EXPANDED);
                            // AudioService is told about the source playlist, then
                            // broadcastPlaylistExpanded replaces currentPlaylist with the new one;
                            // a requested save runs only after that, moving the status on to SAVED
                            // or ERROR_SAVING.
                            AudioService.notifyPlaylistExpanded(srcPlaylist);
                            broadcastPlaylistExpanded(playlist);
                            // Do we also need to save it?
                            if (saveAfterExpanding) {
                                savePlaylist(playlist, filename);
                            }
                        } else {
                            setStatus(PlaylistStatus.ERROR_EXPANDING);
                            broadcastError(null, playlistId);
                        }
                    } else {
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, playlistId);
                    }

                } else {
                    // No current playlist to expand, so playlistId is still null and the error
                    // broadcast carries neither a filename nor an id.
                    setStatus(PlaylistStatus.ERROR_EXPANDING);
                    broadcastError(null, playlistId);
                }
            } else if (ACTION_SAVE.equals(action)) {
                setStatus(PlaylistStatus.SAVING);
                // Saves whatever is current; a null playlist or a null or empty filename ends in
                // ERROR_SAVING.
                savePlaylist(currentPlaylist, intent.getStringExtra(EXTRA_FILENAME));
            } else if (ACTION_CANCEL.equals(action)) {
                // NOP
            }
        }
    }

    //=====================================================================================
    // Worker methods called by onHandleIntent() to perform the actual loading of playlists
    //=====================================================================================
    private Playlist loadPlaylist(String filename, long maxAgeMillis) {
        // Returns a playlist only when the file loads, is not cancelled or failed, and passes the
        // age check; every other path returns null with the status already set.
        Playlist playlist = null;

        // Create a loader for loading the previously saved playlist.
        loader = new Playlist.PlaylistLoader();
        if (loader != null) {
            try {
                // Try loading the filename
                long now = System.currentTimeMillis();
                loader.load(this, filename);
                if (!loader.isCancelled() && !loader.hasFailed()) {
                    // now was read before load, so load time is not counted. Example: maxAgeMillis
                    // 86,400,000 and a timestamp 25 hours old gives an age of 90,000,000, which is
                    // too old, so STALE and null. A timestamp in the future (negative age) is
                    // stale too, and a limit of 0 or less skips the check.
                    final long age = now - loader.timestamp;
                    if (maxAgeMillis > 0 && (age < 0 || age > maxAgeMillis)) {
                        setStatus(PlaylistStatus.STALE);
                    } else {
                        // Fresh enough - restore the playlist from the loaded data
                        playlist = loader.createPlaylist(this);
                        setStatus(PlaylistStatus.FRESH);
                        // AudioService hears of the new playlist here, before onHandleIntent
                        // broadcasts it and publishes it in currentPlaylist.
                        AudioService.notifyPlaylistLoaded(playlist);
                    }
                }
            } catch (FileNotFoundException e) {
                // This subclass of IOException must be caught first so a missing file reports
                // NOT_FOUND and not ERROR_LOADING.
                setStatus(PlaylistStatus.NOT_FOUND);
            } catch (IOException e) {
                e.printStackTrace();
                setStatus(PlaylistStatus.ERROR_LOADING);
            }
        }

        return playlist;
    }

    /**
     * Wraps the playlist in a new loader that replaces the loader field; status SAVING keeps
     * onDestroy from cancelling it. Success sets SAVED and broadcasts; every other path falls
     * through to ERROR_SAVING and an error broadcast.
     */
    private void savePlaylist(final Playlist playlist, final String filename) {
        if (playlist != null && filename != null && !"".equals(filename)) {
            setStatus(PlaylistStatus.SAVING);
            // Create a loader with unsaved playlist
            loader = new Playlist.PlaylistLoader(playlist);
            if (loader == null) {
                return;
            }
            try {
                // Try saving to the given filename
                loader.save(this, filename);
                setStatus(PlaylistStatus.SAVED);
                broadcastPlaylistSaved(filename);
                // Returning here skips the shared error path below.
                return;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        setStatus(PlaylistStatus.ERROR_SAVING);
        broadcastError(filename, null);
    }

    //=================================================
    // Workers for notifying of playlist state changes
    //=================================================

    private void setStatus(PlaylistStatus status) {
        // The field feeds the broadcasts, while the preference lets other components read the
        // status through readStatus.
        this.status = status;
        writeStatusPref(STATUS, status);
    }

    private void writeStatusPref(String key, PlaylistStatus status) {
        // Get a SharedPreferences object for this app.
        SharedPreferences sharedPref = getSharedPreferences(
                PREFS_NAME, Context.MODE_PRIVATE);
        if (sharedPref != null) {
            // Get an Editor object to write to the file.
            SharedPreferences.Editor editor = sharedPref.edit();
            if (editor != null) {
                // Stored as the constant's name so readStatus can parse it back with valueOf;
                // commit writes synchronously before setStatus returns.
                editor.putString(key, status.name());

                // Commit the edits!
                editor.commit();
            }
        }
    }

    /**
     * Returns UNKNOWN when no status was ever written; valueOf throws IllegalArgumentException if
     * the stored string is not a PlaylistStatus name.
     */
    static PlaylistStatus readStatus(ContextWrapper context) {
        PlaylistStatus status = PlaylistStatus.UNKNOWN;

        // Get a SharedPreferences object for this app.
        SharedPreferences sharedPref = context.getSharedPreferences(
                PREFS_NAME, Context.MODE_PRIVATE);
        if (sharedPref != null) {
            if (sharedPref.contains(STATUS)) {
                status = PlaylistStatus.valueOf(sharedPref.getString(STATUS, PlaylistStatus.UNKNOWN.name()));
            }
        }
        return status;
    }

    static boolean isExpanding(ContextWrapper context) {
        return readStatus(context) == PlaylistStatus.EXPANDING;
    }

    /**
     * LOADING and EXPANDING stay in preferences until the next setStatus, so these helpers see the
     * last state written, which may be older than the running service.
     */
    static boolean isLoadingOrExpanding(ContextWrapper context) {
        PlaylistStatus status = readStatus(context);
        return status == PlaylistStatus.LOADING || status == PlaylistStatus.EXPANDING;
    }

    static boolean isSavingOrExpanding(ContextWrapper context) {
        PlaylistStatus status = readStatus(context);
        return status == PlaylistStatus.SAVING || status == PlaylistStatus.EXPANDING;
    }

    //=====================================================================
    // Workers for notifying services and activities of playlist load state
    //=====================================================================

    static Intent createLoadIntent(Context context, String filename) {
        // Explicit intent aimed at this service, so it is delivered here whatever filters other
        // components declare.
        final Intent loadIntent = new Intent(ACTION_LOAD, null, context, Audioplayer_1587755346_f6660d777a_PlaylistManager.class);
        loadIntent.putExtra(EXTRA_FILENAME, filename);
        loadIntent.putExtra(EXTRA_MAX_AGE_MILLISECS, 0L); // 0: accept a saved playlist of any age
        return loadIntent;
    }

    private void broadcastPlaylistSaved(String filename) {
        Intent i = new Intent();
        i.setAction(BROADCAST_PLAYLIST_SAVED);
        i.addCategory(Intent.CATEGORY_DEFAULT);
        i.putExtra(EXTRA_FILENAME, filename);
        broadcaster.sendBroadcast(i);
    }

    /**
     * Publishes the loaded playlist and announces it with its file name and id.
     *
     * @param playlist the loaded playlist
     * @param filename the file it was loaded from
     */
    private void broadcastPlaylistLoaded(Playlist playlist, String filename) {
        Intent i = new Intent();
        i.setAction(BROADCAST_PLAYLIST_LOADED);
        i.addCategory(Intent.CATEGORY_DEFAULT);
        // Published before sending, so a receiver that calls getCurrentPlaylist sees this
        // playlist.
        currentPlaylist = playlist;

        i.putExtra(EXTRA_FILENAME, filename);
        i.putExtra(EXTRA_PLAYLIST_ID, playlist.id);
        broadcaster.sendBroadcast(i);
    }

    private void broadcastPlaylistExpanded(Playlist playlist) {
        Intent i = new Intent();
        i.setAction(BROADCAST_PLAYLIST_EXPANDED);
        i.addCategory(Intent.CATEGORY_DEFAULT);
        // Set before sending for the same reason as in broadcastPlaylistLoaded.
        currentPlaylist = playlist;

        i.putExtra(EXTRA_PLAYLIST_ID, playlist.id);
        broadcaster.sendBroadcast(i);
    }

    private void broadcastNotLoaded(String filename) {
        Intent i = new Intent();
        i.setAction(BROADCAST_PLAYLIST_NOT_LOADED);
        i.addCategory(Intent.CATEGORY_DEFAULT);
        // The current status tells receivers why nothing was loaded.
        i.putExtra(EXTRA_STATUS, status.name());
        i.putExtra(EXTRA_FILENAME, filename);
        broadcaster.sendBroadcast(i);
    }

    private void broadcastError(String filename, String playlistId) {
        Intent i = new Intent();
        i.setAction(BROADCAST_ERROR);
        i.addCategory(Intent.CATEGORY_DEFAULT);
        i.putExtra(EXTRA_STATUS, status.name());
        // Null values are left out, so receivers can tell whether a file or a playlist id is
        // involved.
        if (filename != null) {
            i.putExtra(EXTRA_FILENAME, filename);
        }
        if (playlistId != null) {
            i.putExtra(EXTRA_PLAYLIST_ID, playlistId);
        }
        broadcaster.sendBroadcast(i);
    }

    /**
     * Broadcast actions start with the same prefix, so callers can build or match them.
     */
    public static String getActionPrefix() {
        return ACTION_PREFIX;
    }

    // Intent actions
    private static final String ACTION_PREFIX = "com.ixlerel.dev202276.app698747.Audioplayer_1587755346_f6660d777a.PlaylistManager.";
    private static final String ACTION_LOAD = ACTION_PREFIX + "action.LOAD";
    private static final String ACTION_EXPAND = ACTION_PREFIX + "action.EXPAND";
    private static final String ACTION_SAVE = ACTION_PREFIX + "action.SAVE";
    private static final String ACTION_CANCEL = ACTION_PREFIX + "action.CANCEL";

    // Broadcasts
    private static final String BROADCAST_PLAYLIST_LOADED = ACTION_PREFIX + "broadcast.PLAYLIST_LOADED";
    private static final String BROADCAST_PLAYLIST_EXPANDED = ACTION_PREFIX + "broadcast.PLAYLIST_EXPANDED";
    private static final String BROADCAST_PLAYLIST_NOT_LOADED = ACTION_PREFIX + "broadcast.PLAYLIST_NOT_LOADED";
    private static final String BROADCAST_PLAYLIST_SAVED = ACTION_PREFIX + "broadcast.PLAYLIST_SAVED";
    private static final String BROADCAST_ERROR = ACTION_PREFIX + "broadcast.ERROR";

    // Extras
    private static final String EXTRA_PREFIX = "com.ixlerel.dev202276.app698747.PlaylistManager.extra.";
    private static final String EXTRA_FILES_RES_ID = EXTRA_PREFIX + "FILES_RES_ID";
    private static final String EXTRA_TITLES_RES_ID = EXTRA_PREFIX + "TITLES_RES_ID";
    private static final String EXTRA_DESCRIPTIONS_RES_ID = EXTRA_PREFIX + "DESCRIPTIONS_RES_ID";
    private static final String EXTRA_TRACK_TYPES_RES_ID = EXTRA_PREFIX + "TRACK_TYPES_RES_ID";
    private static final String EXTRA_FILENAME = EXTRA_PREFIX + "FILENAME";
    private static final String EXTRA_SAVE_AFTER_EXPANDING = EXTRA_PREFIX + "SAVE_AFTER_EXPANDING";
    private static final String EXTRA_STATUS = EXTRA_PREFIX + "STATUS";
    private static final String EXTRA_MAX_AGE_MILLISECS = EXTRA_PREFIX + "MAX_AGE_MILLISECS";
    private static final String EXTRA_PLAYLIST_ID = EXTRA_PREFIX + "PLAYLIST_ID";

    // Stored preferences
    private static final String PREFS_NAME = "com.ixlerel.dev202276.app698747.Audioplayer_1587755346_f6660d777a.PlaylistManager";
    private static final String STATUS = "STATUS";
}
