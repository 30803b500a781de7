/*
 * Runs playlist load, expand and save requests one at a time on the IntentService worker thread,
 * and reports each outcome through local broadcasts. A successful load or expand stores the
 * playlist in a static field, which later expand and save requests read, so a load normally has to
 * come before them. Every status change is written both to a volatile field and to shared
 * preferences, and the static read helpers poll it from there. Cancel requests are handled on the
 * main thread in onStartCommand by setting flags and cancelling the live loader or builder, which
 * the worker checks after each long step.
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
 * An {@link IntentService} subclass for handling asynchronous task requests in
 * a service on a separate handler thread.
 */
public class Audioplayer_1587755277_2bfa3ebd3c_PlaylistManager extends IntentService {
    /**
     * Namespaces the actions and broadcasts, and doubles as the shared preferences file name, so
     * readStatus and saveStatus open the same file.
     */
    private static final String PREFIX = "com.ixlerel.dev202276.app698747.Audioplayer_1587755277_2bfa3ebd3c.PlaylistManager";
    /**
     * Extra keys use this shorter prefix rather than PREFIX, so they are not built from the action
     * prefix.
     */
    private static final String EXTRA_PREFIX = "com.ixlerel.dev202276.app698747.PlaylistManager";

    private static final String ACTION_EXPAND = PREFIX + ".action.EXPAND";
    private static final String ACTION_CANCEL = PREFIX + ".action.CANCEL";
    private static final String ACTION_LOAD = PREFIX + ".action.LOAD";
    private static final String ACTION_SAVE = PREFIX + ".action.SAVE";

    /**
     * These broadcasts go only through LocalBroadcastManager, so a receiver must register with the
     * local manager to get them.
     */
    private static final String BROADCAST_EVENT_PREFIX = PREFIX + ".broadcast";

    private static final String BROADCAST_PLAYLIST_LOADED = BROADCAST_EVENT_PREFIX + ".PLAYLIST_LOADED";
    private static final String BROADCAST_PLAYLIST_NOT_LOADED = BROADCAST_EVENT_PREFIX + ".PLAYLIST_NOT_LOADED";
    private static final String BROADCAST_PLAYLIST_EXPANDED = BROADCAST_EVENT_PREFIX + ".PLAYLIST_EXPANDED";
    private static final String BROADCAST_PLAYLIST_SAVED = BROADCAST_EVENT_PREFIX + ".PLAYLIST_SAVED";
    private static final String BROADCAST_ERROR = BROADCAST_EVENT_PREFIX + ".ERROR";

    private static final String EXTRA_FILES_RES_ID = EXTRA_PREFIX + ".extra.FILES_RES_ID";
    private static final String EXTRA_TITLES_RES_ID = EXTRA_PREFIX + ".extra.TITLES_RES_ID";
    private static final String EXTRA_DESCRIPTIONS_RES_ID = EXTRA_PREFIX + ".extra.DESCRIPTIONS_RES_ID";
    private static final String EXTRA_TRACK_TYPES_RES_ID = EXTRA_PREFIX + ".extra.TRACK_TYPES_RES_ID";
    protected static final String EXTRA_FILENAME = EXTRA_PREFIX + ".extra.FILENAME";

    private static final String EXTRA_SAVE_AFTER_EXPANDING = EXTRA_PREFIX + ".extra.SAVE_AFTER_EXPANDING";
    private static final String EXTRA_MAX_AGE_MILLISECS = EXTRA_PREFIX + ".extra.MAX_AGE_MILLISECS";

    /**
     * Carries status.name() on error and not-loaded broadcasts so receivers can tell which failure
     * happened.
     */
    protected static final String EXTRA_STATUS = EXTRA_PREFIX + ".extra.STATUS";
    private static final String EXTRA_PLAYLIST_ID = EXTRA_PREFIX + ".extra.PLAYLIST_ID";

    private static final String SHARED_PREFERENCES_NAME = PREFIX;
    public static final String STATUS_FIELD = "STATUS";

    /**
     * Static, so it is shared by every instance of the service and outlives one instance stopping.
     * It is set after a successful load or expand and read by expand and save.
     */
    private static Playlist currentPlaylist;

    private LocalBroadcastManager broadcaster;
    /**
     * These fields are volatile because onStartCommand and onDestroy run on the main thread while
     * onHandleIntent runs on the worker.
     */
    private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
    /**
     * Nothing resets this flag, so once a cancel arrives it stays true for the life of this
     * service instance.
     */
    private volatile boolean cancelled;
    /**
     * The same field holds the loader for both loading and saving, so a save replaces the loader
     * from an earlier load.
     */
    private volatile Playlist.PlaylistLoader playlistLoader;
    private volatile Playlist.PlaylistBuilder playlistExpander;

    /**
     * Returns PREFIX followed by a dot, which every action and broadcast name begins with.
     */
    public static String getActionPrefix() {
        return PREFIX + '.';
    }

    static void setCurrentPlaylist(final Playlist playlist) {
        currentPlaylist = playlist;
    }

    static Playlist getCurrentPlaylist() {
        return currentPlaylist;
    }

    public Audioplayer_1587755277_2bfa3ebd3c_PlaylistManager() {
        super("Audioplayer_1587755277_2bfa3ebd3c_PlaylistManager");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // IntentService calls onCreate before any request is handled, so the broadcaster exists
        // before onHandleIntent uses it.
        broadcaster = LocalBroadcastManager.getInstance(this);
    }

    @Override
    public void onDestroy() {
        // A loader is cancelled only when the status is not SAVING, so a save still in progress
        // runs to the end. The builder is cancelled whatever the status.
        if (status != PlaylistStatus.SAVING && playlistLoader != null && (playlistLoader.isPending() || playlistLoader.isRunning()))
            playlistLoader.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
        if (playlistExpander != null && (playlistExpander.isPending() || playlistExpander.isRunning()))
            playlistExpander.cancel();
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Cancel is acted on here, on the main thread, because a queued request would only reach
        // onHandleIntent after the current one ends. The intent is still passed to super and
        // queued, and the CANCEL branch there does nothing.
        if (intent != null)
            if (ACTION_CANCEL.equals(intent.getAction())) {
                cancelled = true;
                if (playlistLoader != null) playlistLoader.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
                if (playlistExpander != null) playlistExpander.cancel();
                stopSelf();
            }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * This method is invoked on the worker thread with a request to process.
     * Only one Intent is processed at a time, but the processing happens on a
     * worker thread that runs independently from other application logic.
     * So, if this code takes a long time, it will hold up other requests to
     * the same IntentService, but it will not hold up anything else.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            final String action = intent.getAction();
            if (ACTION_LOAD.equals(action)) {
                setStatus(PlaylistStatus.LOADING);
                final String filename = intent.getStringExtra(EXTRA_FILENAME);
                // With no extra the maximum age is 24 × 60 × 60 × 1000 = 86,400,000 ms. A value of
                // 0 or less turns the age check off.
                final long maxAgeMilliseconds = intent.getLongExtra(EXTRA_MAX_AGE_MILLISECS, 24 * 60 * 60 * 1000);
                // A null or empty filename fails right away. A null filename is then left out of
                // the error broadcast.
                if (filename == null || "".equals(filename)) {
                    setStatus(PlaylistStatus.ERROR_LOADING);

                    broadcastError(filename, null);
                    return;
                }
                final Playlist loadedPlaylist = loadPlaylist(filename, maxAgeMilliseconds);
                // This check runs after loading ends, so any of the three cancel signals discards
                // even a playlist that loaded fully.
                if (cancelled || playlistLoader != null && playlistLoader.isCancelled() || playlistExpander != null && playlistExpander.isCancelled()) {
                    setStatus(PlaylistStatus.CANCELLED_LOADING);

                    broadcastError(filename, null);
                    return;
                }
                // A null result means loadPlaylist left the status at STALE, NOT_FOUND or
                // ERROR_LOADING, or at LOADING if the loader failed or was cancelled. That status
                // goes out in the broadcast.
                if (loadedPlaylist == null) {
                    final Intent loadedIntent = new Intent();
                    loadedIntent.setAction(BROADCAST_PLAYLIST_NOT_LOADED);
                    loadedIntent.addCategory(Intent.CATEGORY_DEFAULT);
                    loadedIntent.putExtra(EXTRA_STATUS, status.name());
                    loadedIntent.putExtra(EXTRA_FILENAME, filename);
                    broadcaster.sendBroadcast(loadedIntent);
                } else {
                    if (loadedPlaylist != null) {
                        final Intent loadedIntent = new Intent();
                        loadedIntent.setAction(BROADCAST_PLAYLIST_LOADED);
                        loadedIntent.addCategory(Intent.CATEGORY_DEFAULT);
                        // The current playlist is set before the broadcast, so a receiver calling
                        // getCurrentPlaylist sees the new playlist.
                        setCurrentPlaylist(loadedPlaylist);
                        loadedIntent.putExtra(EXTRA_FILENAME, filename);
                        loadedIntent.putExtra(EXTRA_PLAYLIST_ID, loadedPlaylist.id);
                        broadcaster.sendBroadcast(loadedIntent);
                    }
                }
            } else if (ACTION_EXPAND.equals(action)) {
                setStatus(PlaylistStatus.EXPANDING);
                final Resources resources;
                Playlist expandedPlaylist = null;
                boolean shouldSave = false;
                // Expanding needs a current playlist from an earlier load or from
                // setCurrentPlaylist. Without one it fails at once.
                final Playlist playlist = getCurrentPlaylist();
                if (playlist == null) {
                    setStatus(PlaylistStatus.ERROR_EXPANDING);
                    broadcastError(null, null);
                    return;
                }
                final String playlistId = playlist.id;
                // Each id defaults to 0 when the extra is missing, so callers must supply all four
                // string-array resource ids.
                final int filesResId = intent.getIntExtra(EXTRA_FILES_RES_ID, 0);
                final int titlesResId = intent.getIntExtra(EXTRA_TITLES_RES_ID, 0);
                final int descriptionsResId = intent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID, 0);
                final int trackTypesResId = intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);
                final String filename = intent.getStringExtra(EXTRA_FILENAME);
                // A null filename also passes this test. The later savePlaylist call then rejects
                // it with ERROR_SAVING.
                if (!""
                        .equals(filename) && intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING, false)) {
                    shouldSave = true;
                }
                if (cancelled) {
                    setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                    broadcastError(null, playlist.id);
                    return;
                } else if (playlist != null) {
                    resources = getResources();
                    if (resources != null) {
                        // The builder is stored in the field so onStartCommand or onDestroy can
                        // cancel it while addTracks runs.
                        playlistExpander = new Playlist.PlaylistBuilder(playlist.id, playlist.name);
                        if (playlistExpander != null) {
                            final String[] files = resources.getStringArray(filesResId);
                            final String[] titles = resources.getStringArray(titlesResId);
                            final String[] descriptions = resources
                                    .getStringArray(descriptionsResId);
                            final String[] trackTypes = resources.getStringArray(trackTypesResId);
                            // Metadata is copied from the loaded playlist, and the tracks come
                            // only from the four resource arrays.
                            playlistExpander.description = playlist.description;
                            playlistExpander.artwork = playlist.artwork;
                            playlistExpander.author = playlist.author;
                            playlistExpander.category = playlist.category;
                            expandedPlaylist = playlistExpander
                                    .addTracks(files, titles, descriptions, trackTypes).build();
                        }
                    }
                }
                // A cancel that arrives during the build is caught here, after build returns.
                if (playlistExpander != null && playlistExpander.isCancelled()) {
                    setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                    broadcastError(null, playlistId);
                    return;
                }
                if (expandedPlaylist == null) {
                    setStatus(PlaylistStatus.ERROR_EXPANDING);
                    broadcastError(null, playlistId);
                } else {
                    setStatus(PlaylistStatus.EXPANDED);
                    // AudioService gets the playlist object from before the expansion. The
                    // expanded one becomes current a few lines below.
                    AudioService.notifyPlaylistExpanded(playlist);
                    if (expandedPlaylist != null) {
                        final Intent expandedIntent = new Intent();
                        expandedIntent.setAction(BROADCAST_PLAYLIST_EXPANDED);
                        expandedIntent.addCategory(Intent.CATEGORY_DEFAULT);
                        setCurrentPlaylist(expandedPlaylist);
                        expandedIntent.putExtra(EXTRA_PLAYLIST_ID, expandedPlaylist.id);
                        broadcaster.sendBroadcast(expandedIntent);
                    }
                    // The save runs on the same worker thread after the expanded broadcast, so
                    // EXPANDED is always sent before SAVED or the save error.
                    if (shouldSave) {
                        savePlaylist(expandedPlaylist, filename);
                    }
                }
            } else if (ACTION_SAVE.equals(action)) {
                setStatus(PlaylistStatus.SAVING);
                // Saves whatever playlist is current. With none, or with no filename, savePlaylist
                // reports ERROR_SAVING.
                final Playlist playlist = getCurrentPlaylist();
                final String filename = intent.getStringExtra(EXTRA_FILENAME);
                savePlaylist(playlist, filename);
            } else if (ACTION_CANCEL.equals(action)) {
            }
        }
    }

    /**
     * Returns the playlist only when the file loads, is not cancelled or failed, and is fresh
     * enough. Otherwise it returns null and leaves the reason in the status.
     */
    private Playlist loadPlaylist(final String filename, final long maxAgeMilliseconds) {
        Playlist result = null;

        playlistLoader = new Playlist.PlaylistLoader();
        if (playlistLoader == null) return result;
        try {
            // The time is taken before the load, so the time the load itself takes is not counted
            // in the age.
            final long now = System.currentTimeMillis();
            playlistLoader.load(this, filename);
            if (!playlistLoader.isCancelled() && !playlistLoader.hasFailed()) {
                final long playlistTimestamp = playlistLoader.timestamp;
                final long age = now - playlistTimestamp;
                // Example: with a maximum of 86,400,000 ms and a timestamp 3,600,000 ms before
                // now, the age is 3,600,000 and the playlist is FRESH. A timestamp later than now
                // gives a negative age and counts as STALE unless the maximum is 0 or less.
                if (maxAgeMilliseconds <= 0 || age >= 0 && age <= maxAgeMilliseconds) {
                    result = playlistLoader.createPlaylist(this);
                    setStatus(PlaylistStatus.FRESH);
                    AudioService.notifyPlaylistLoaded(result);
                } else {
                    setStatus(PlaylistStatus.STALE);
                }
            }
        } catch (final FileNotFoundException e) {
            setStatus(PlaylistStatus.NOT_FOUND);
        } catch (final IOException e) {
            e.printStackTrace();
            setStatus(PlaylistStatus.ERROR_LOADING);
        }
        return result;
    }

    private void savePlaylist(final Playlist playlist, final String filename) {
        if (playlist == null || filename == null || "".equals(filename)) {
            setStatus(PlaylistStatus.ERROR_SAVING);
            broadcastError(filename, null);
            return;
        }
        // Status is set to SAVING again because the expand path calls this method while the status
        // is EXPANDED. SAVING is also what keeps onDestroy from cancelling this loader.
        setStatus(PlaylistStatus.SAVING);

        // A loader built around the playlist does the writing, and it replaces any loader left
        // from an earlier load.
        playlistLoader = new Playlist.PlaylistLoader(playlist);
        if (playlistLoader == null) return;
        try {
            playlistLoader.save(this, filename);
            setStatus(PlaylistStatus.SAVED);
            broadcastSaved(filename);
        } catch (final IOException e) {
            e.printStackTrace();
            setStatus(PlaylistStatus.ERROR_SAVING);
            broadcastError(filename, null);
        }
    }

    private void setStatus(final PlaylistStatus status) {
        // Each status change is kept in memory for this instance and also persisted, so other
        // components can read it through readStatus.
        this.status = status;

        saveStatus(STATUS_FIELD, status);
    }

    private void saveStatus(final String key, final PlaylistStatus status) {
        final SharedPreferences preferences = getSharedPreferences(SHARED_PREFERENCES_NAME, MODE_PRIVATE);
        if (preferences == null) return;
        final SharedPreferences.Editor editor = preferences.edit();
        if (editor == null) return;

        editor.putString(key, status.name());
        // commit writes synchronously, which is acceptable here on the worker thread. The stored
        // status is then up to date before any broadcast that follows.
        editor.commit();
    }

    /**
     * Returns UNKNOWN when no status has been stored yet. It reads the file named PREFIX, the same
     * value as SHARED_PREFERENCES_NAME.
     */
    static PlaylistStatus readStatus(final ContextWrapper contextWrapper) {
        PlaylistStatus result = PlaylistStatus.UNKNOWN;

        final SharedPreferences preferences = contextWrapper.getSharedPreferences(
                PREFIX, MODE_PRIVATE);
        if (preferences != null && preferences.contains(STATUS_FIELD)) {
            result = PlaylistStatus.valueOf(preferences.getString(STATUS_FIELD,
                                                                     PlaylistStatus.UNKNOWN.name()));
        }

        return result;
    }

    /**
     * These checks read the last status that was persisted, not a live state. If the process ends
     * mid-expansion, EXPANDING stays stored.
     */
    static boolean isExpanding(final ContextWrapper contextWrapper) {
        return readStatus(contextWrapper) == PlaylistStatus.EXPANDING;
    }

    static boolean isLoadingOrExpanding(final ContextWrapper contextWrapper) {
        final PlaylistStatus status = readStatus(contextWrapper);
        return status == PlaylistStatus.LOADING || status == PlaylistStatus.EXPANDING;
    }

    static boolean isSavingOrExpanding(final ContextWrapper contextWrapper) {
        final PlaylistStatus status = readStatus(contextWrapper);
        return status == PlaylistStatus.SAVING || status == PlaylistStatus.EXPANDING;
    }

    /**
     * Builds an explicit intent for this service that forces a load with no age check.
     */
    static Intent createLoadIntent(final Context context, final String filename) {
        final Intent intent = new Intent(ACTION_LOAD, null, context,
                Audioplayer_1587755277_2bfa3ebd3c_PlaylistManager.class);
        intent.putExtra(EXTRA_FILENAME, filename);
        // (0 means it is forced to load)
        intent.putExtra(EXTRA_MAX_AGE_MILLISECS, 0L);
        return intent;
    }

    private void broadcastSaved(final String filename) {
        final Intent intent = new Intent();
        intent.setAction(BROADCAST_PLAYLIST_SAVED);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra(EXTRA_FILENAME, filename);
        broadcaster.sendBroadcast(intent);
    }

    /**
     * Both IDs are optional and are left out when null. EXTRA_STATUS tells receivers which error
     * occurred.
     */
    private void broadcastError(final String filename, final String playlistId) {
        final Intent intent = new Intent();
        intent.setAction(BROADCAST_ERROR);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra(EXTRA_STATUS, status.name());
        if (filename != null) intent.putExtra(EXTRA_FILENAME, filename);
        if (playlistId != null) intent.putExtra(EXTRA_PLAYLIST_ID, playlistId);
        broadcaster.sendBroadcast(intent);
    }
}
