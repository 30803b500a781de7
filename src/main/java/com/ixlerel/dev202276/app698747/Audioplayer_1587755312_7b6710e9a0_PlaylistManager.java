/*
 * Runs playlist loading, expanding and saving as queued background work, one intent at a time on
 * the service's worker thread, and reports each outcome through local broadcasts. A LOAD reads a
 * playlist file through a loader and rejects it if it is older than the allowed age. An EXPAND
 * rebuilds the shared playlist with tracks from four string-array resources and may then save it.
 * A SAVE writes the shared playlist to a file. The static shared playlist passes results between
 * these steps and to listeners, and each status change is also written to shared preferences so
 * other components can query progress through the static helpers.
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

public class Audioplayer_1587755312_7b6710e9a0_PlaylistManager extends IntentService {
    static final String INTENT_EXTRA_MAX_AGE_MILLISECS = "com.ixlerel.dev202276.app698747.PlaylistManager.extra.MAX_AGE_MILLISECS";
    static final String INTENT_EXTRA_STATUS = "com.ixlerel.dev202276.app698747.PlaylistManager.extra.STATUS";
    static final String INTENT_EXTRA_PLAYLIST_ID = "com.ixlerel.dev202276.app698747.PlaylistManager.extra.PLAYLIST_ID";
    static final String INTENT_EXTRA_FILENAME = "com.ixlerel.dev202276.app698747.PlaylistManager.extra.FILENAME";
    static final String INTENT_EXTRA_FILES_RES_ID = "com.ixlerel.dev202276.app698747.PlaylistManager.extra.FILES_RES_ID";
    static final String INTENT_EXTRA_TITLES_RES_ID = "com.ixlerel.dev202276.app698747.PlaylistManager.extra.TITLES_RES_ID";
    static final String INTENT_EXTRA_DESCRIPTIONS_RES_ID = "com.ixlerel.dev202276.app698747.PlaylistManager.extra.DESCRIPTIONS_RES_ID";
    static final String INTENT_EXTRA_TRACK_TYPES_RES_ID = "com.ixlerel.dev202276.app698747.PlaylistManager.extra.TRACK_TYPES_RES_ID";
    static final String INTENT_EXTRA_SAVE_AFTER_EXPANDING = "com.ixlerel.dev202276.app698747.PlaylistManager.extra.SAVE_AFTER_EXPANDING";

    private static final String ACTION_PREFIX = "com.ixlerel.dev202276.app698747.Audioplayer_1587755312_7b6710e9a0.PlaylistManager.";
    static final String ACTION_LOAD = ACTION_PREFIX + "action.LOAD";
    private static final String ACTION_SAVE = ACTION_PREFIX + "action.SAVE";
    private static final String ACTION_EXPAND = ACTION_PREFIX + "action.EXPAND";
    private static final String ACTION_CANCEL = ACTION_PREFIX + "action.CANCEL";

    private static final String BROADCAST_PLAYLIST_LOADED = ACTION_PREFIX + "broadcast.PLAYLIST_LOADED";
    private static final String BROADCAST_PLAYLIST_EXPANDED = ACTION_PREFIX + "broadcast.PLAYLIST_EXPANDED";
    private static final String BROADCAST_PLAYLIST_NOT_LOADED = ACTION_PREFIX + "broadcast.PLAYLIST_NOT_LOADED";
    private static final String BROADCAST_PLAYLIST_SAVED = ACTION_PREFIX + "broadcast.PLAYLIST_SAVED";
    private static final String BROADCAST_ERROR = ACTION_PREFIX + "broadcast.ERROR";

    private static final String PREFS_NAME = "com.ixlerel.dev202276.app698747.Audioplayer_1587755312_7b6710e9a0.PlaylistManager";
    private static final String PREFS_STATUS = "STATUS";

    /**
     * Set by a CANCEL intent on the main thread and read on the worker thread, hence volatile;
     * nothing here clears it, so it stays true for the rest of this service instance.
     */
    private volatile boolean cancelled;
    private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
    private LocalBroadcastManager broadcaster;
    /**
     * Holds the loader for the current load, or for the current save, since savePlaylist replaces
     * it; cancellation sets its state directly.
     */
    private volatile Playlist.PlaylistLoader loader;
    private volatile Playlist.PlaylistBuilder expander;
    /**
     * Static so the playlist outlives this service instance and other components can read it after
     * a broadcast; LOAD, EXPAND and SAVE all go through it.
     */
    private static Playlist sharedPlaylist;

    static void setSharedPlaylist(Playlist playlist) {
        sharedPlaylist = playlist;
    }

    static Playlist getSharedPlaylist() {
        return sharedPlaylist;
    }

    public Audioplayer_1587755312_7b6710e9a0_PlaylistManager() {
        super("Audioplayer_1587755312_7b6710e9a0_PlaylistManager");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        broadcaster = LocalBroadcastManager.getInstance(this);
    }

    @Override
    public void onDestroy() {
        // stop ongoing loading or expanding of the playlist if necessary
        if (status != PlaylistStatus.SAVING && loader != null && (loader.isPending() || loader.isRunning())) {
            loader.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
        }
        if (expander != null && (expander.isPending() || expander.isRunning())) {
            expander.cancel();
        }

        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        if (intent != null) {
            final String action = intent.getAction();
            // Handled here because onStartCommand runs on the main thread at once, while
            // onHandleIntent would only see the cancel after the queued work ahead of it finishes.
            if (ACTION_CANCEL.equals(action)) {
                cancelled = true;
                if (loader != null) {
                    loader.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
                }
                if (expander != null) {
                    expander.cancel();
                }
                stopSelf();
            }
        }

        // The cancel intent is still passed on and queued, and onHandleIntent deliberately does
        // nothing with it.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    protected void onHandleIntent(Intent intent)
    {
        if (intent != null) {
            final String action = intent.getAction();

            if (ACTION_LOAD.equals(action)) {
                setStatus(PlaylistStatus.LOADING);
                final String filename = intent.getStringExtra(Audioplayer_1587755312_7b6710e9a0_PlaylistManager.INTENT_EXTRA_FILENAME);
                // Without the extra, the allowed age defaults to 1000*60*60*24 = 86,400,000 ms,
                // one day; createLoadIntent passes 0 instead.
                final long maxAge = intent.getLongExtra(Audioplayer_1587755312_7b6710e9a0_PlaylistManager.INTENT_EXTRA_MAX_AGE_MILLISECS, 1000 * 60 * 60 * 24);
                final Playlist playlist;
                if (filename != null && !"".equals(filename)) {
                    playlist = loadPlaylist(filename, maxAge);
                    // A cancel that arrived during the load wins over any result: the loaded
                    // playlist is discarded and a CANCELLED_LOADING error is sent.
                    if (cancelled || (loader != null && loader.isCancelled()) || (expander != null && expander.isCancelled())) {
                        setStatus(PlaylistStatus.CANCELLED_LOADING);
                        sendErrorBroadcast(filename, null);
                        return;
                    }
                } else {
                    setStatus(PlaylistStatus.ERROR_LOADING);
                    sendErrorBroadcast(filename, null);
                    return;
                }

                if (playlist != null) {
                    // broadcast to all listeners:
                    if (playlist != null) {
                        final Intent in = new Intent();
                        in.setAction(BROADCAST_PLAYLIST_LOADED);
                        in.addCategory(Intent.CATEGORY_DEFAULT);
                        // Set before sending so receivers that call getSharedPlaylist when the
                        // broadcast arrives see the new playlist.
                        setSharedPlaylist(playlist);
                        in.putExtra(INTENT_EXTRA_FILENAME, filename);
                        in.putExtra(INTENT_EXTRA_PLAYLIST_ID, playlist.id);
                        broadcaster.sendBroadcast(in);
                    }
                } else {
                    // A null result carries the status loadPlaylist left behind, such as STALE,
                    // NOT_FOUND or ERROR_LOADING, so listeners can tell why.
                    final Intent in = new Intent();
                    in.setAction(BROADCAST_PLAYLIST_NOT_LOADED);
                    in.addCategory(Intent.CATEGORY_DEFAULT);
                    in.putExtra(INTENT_EXTRA_STATUS, status.name());
                    in.putExtra(INTENT_EXTRA_FILENAME, filename);
                    broadcaster.sendBroadcast(in);
                }
            } else if (ACTION_EXPAND.equals(action)) {
                setStatus(PlaylistStatus.EXPANDING);
                // EXPAND works only on a playlist already in the shared slot, normally put there
                // by an earlier LOAD; without one it fails with ERROR_EXPANDING.
                final Playlist playlist = getSharedPlaylist();
                if (playlist != null) {
                    final String playlistId = playlist.id;
                    // Each of the four IDs must name a string-array resource; 0 is used when the
                    // extra is absent.
                    final int filesResId = intent.getIntExtra(INTENT_EXTRA_FILES_RES_ID, 0);
                    final int titlesResId = intent.getIntExtra(INTENT_EXTRA_TITLES_RES_ID, 0);
                    final int descriptionsResId = intent.getIntExtra(INTENT_EXTRA_DESCRIPTIONS_RES_ID, 0);
                    final int trackTypesResId = intent.getIntExtra(INTENT_EXTRA_TRACK_TYPES_RES_ID, 0);
                    final String filename = intent.getStringExtra(INTENT_EXTRA_FILENAME);
                    // Saving is skipped only for an empty filename; a null filename still reads
                    // the flag, and savePlaylist then rejects it with ERROR_SAVING.
                    final boolean save = (!"".equals(filename)) ?
                            intent.getBooleanExtra(INTENT_EXTRA_SAVE_AFTER_EXPANDING, false) :
                            false;
                    final Playlist expandedPlaylist;
                    if (cancelled) {
                        expandedPlaylist = null;
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        sendErrorBroadcast(null, playlist.id);
                    } else if (playlist != null) {
                        Resources resources = getResources();
                        if (resources != null) {
                            // Kept in the field, not only locally, so onStartCommand and onDestroy
                            // can cancel it while tracks are being added.
                            expander = new Playlist.PlaylistBuilder(playlist.id, playlist.name);
                            if (expander != null) {
                                final String[] files = resources.getStringArray(filesResId);
                                final String[] titles = resources.getStringArray(titlesResId);
                                final String[] descriptions = resources.getStringArray(descriptionsResId);
                                final String[] trackTypes = resources.getStringArray(trackTypesResId);
                                final Playlist.PlaylistBuilder builder = expander;
                                // The builder starts from the source playlist's id and name and
                                // copies its artwork, author, description and category, so only
                                // the tracks come from the resources.
                                builder.artwork = playlist.artwork;
                                builder.author = playlist.author;
                                builder.description = playlist.description;
                                builder.category = playlist.category;
                                expandedPlaylist = builder
                                        .addTracks(files, titles, descriptions, trackTypes).build();
                            } else {
                                expandedPlaylist = null;
                            }
                        } else {
                            expandedPlaylist = null;
                        }
                    } else {
                        expandedPlaylist = null;
                    }

                    if (status == PlaylistStatus.CANCELLED_EXPANDING) {
                        // the cancellation was already reported above
                    } else if (expander != null && expander.isCancelled()) {
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        sendErrorBroadcast(null, playlistId);
                    } else if (expandedPlaylist != null) {
                        setStatus(PlaylistStatus.EXPANDED);
                        AudioService.notifyPlaylistExpanded(playlist);

                        if (expandedPlaylist != null) {
                            final Intent in = new Intent();
                            in.setAction(BROADCAST_PLAYLIST_EXPANDED);
                            in.addCategory(Intent.CATEGORY_DEFAULT);
                            // The expanded playlist replaces the shared one before the broadcast,
                            // so listeners and any later SAVE see the expanded tracks.
                            setSharedPlaylist(expandedPlaylist);
                            in.putExtra(INTENT_EXTRA_PLAYLIST_ID, expandedPlaylist.id);
                            broadcaster.sendBroadcast(in);
                        }

                        if (save) {
                            savePlaylist(expandedPlaylist, filename);
                        }
                    } else {
                        setStatus(PlaylistStatus.ERROR_EXPANDING);
                        sendErrorBroadcast(null, playlistId);
                    }
                } else {
                    setStatus(PlaylistStatus.ERROR_EXPANDING);
                    sendErrorBroadcast(null, null);
                }
            } else if (ACTION_SAVE.equals(action)) {
                setStatus(PlaylistStatus.SAVING);
                final String filename = intent.getStringExtra(Audioplayer_1587755312_7b6710e9a0_PlaylistManager.INTENT_EXTRA_FILENAME);
                // Writes whatever the shared slot holds when this intent is handled; if it is
                // empty, savePlaylist reports ERROR_SAVING.
                savePlaylist(getSharedPlaylist(), filename);
            } else if (ACTION_CANCEL.equals(action)) {
                // cancelling is handled in onStartCommand
            }
        }
    }

    /**
     * Returns a playlist only when the load was neither cancelled nor failed and the data is fresh
     * enough; otherwise it returns null, and the status set here says why.
     */
    private Playlist loadPlaylist(final String filename,
                                  final long maxAge) {
        Playlist result = null;

        loader = new Playlist.PlaylistLoader();
        if (loader != null) {
            try {
                // Taken before loading, so the time spent reading the file does not count toward
                // the age.
                final long now = System.currentTimeMillis();
                loader.load(this, filename);
                if (!loader.isCancelled() && !loader.hasFailed()) {
                    final long age = now - loader.timestamp;
                    // Example: with maxAge 86,400,000 and a timestamp 90,000,000 ms before now,
                    // age exceeds maxAge, so the status becomes STALE and null is returned; a
                    // timestamp after now gives a negative age and is also stale; a maxAge of 0 or
                    // less skips the check.
                    if (maxAge > 0 && (age < 0 || age > maxAge)) {
                        setStatus(PlaylistStatus.STALE);
                    } else {
                        result = loader.createPlaylist(this);
                        setStatus(PlaylistStatus.FRESH);
                        AudioService.notifyPlaylistLoaded(result);
                    }
                }
            } catch (final FileNotFoundException e) {
                setStatus(PlaylistStatus.NOT_FOUND);
            } catch (final IOException e) {
                e.printStackTrace();
                setStatus(PlaylistStatus.ERROR_LOADING);
            }
        }

        return result;
    }

    /**
     * A null playlist, a null or empty filename, or an IOException all end in ERROR_SAVING and an
     * error broadcast; success sends a saved broadcast instead.
     */
    private void savePlaylist(final Playlist playlist,
                              final String filename) {
        if (playlist != null && (filename != null) && !"".equals(filename)) {
            // Set here as well because EXPAND calls this directly, without going through the SAVE
            // branch.
            setStatus(PlaylistStatus.SAVING);
            loader = new Playlist.PlaylistLoader(playlist);
            if (loader == null) {
                return;
            }
            try {
                loader.save(this, filename);
                setStatus(PlaylistStatus.SAVED);
                sendSavedBroadcast(filename);
                // Returns early so the error status and broadcast below run only on failure.
                return;
            } catch (final IOException e) {
                e.printStackTrace();
            }
        }

        setStatus(PlaylistStatus.ERROR_SAVING);
        sendErrorBroadcast(filename, null);
    }

    /**
     * The status field is assigned only here, so the in-memory value and the persisted one stay in
     * step.
     */
    private void setStatus(final PlaylistStatus status) {
        this.status = status;
        storeStatus(PREFS_STATUS, status);
    }

    private void storeStatus(final String key,
                             final PlaylistStatus status) {
        SharedPreferences settings = this.getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        if (settings != null) {
            final SharedPreferences.Editor editor = settings.edit();
            if (editor != null) {
                editor.putString(key, status.name());
                // commit writes synchronously, so a getStatus call made after setStatus returns
                // sees the new value.
                editor.commit();
            }
        }
    }

    /**
     * Reads the persisted status, so it works from any component without a service instance, and
     * gives UNKNOWN when nothing is stored; in this class only setStatus writes the key, always
     * with an enum name that valueOf accepts.
     */
    static PlaylistStatus getStatus(final ContextWrapper contextWrapper) {
        PlaylistStatus status = PlaylistStatus.UNKNOWN;

        SharedPreferences settings = contextWrapper.getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        if (settings != null) {
            if (settings.contains(PREFS_STATUS)) {
                status = PlaylistStatus.valueOf(settings.getString(PREFS_STATUS, PlaylistStatus.UNKNOWN.name()));
            }
        }

        return status;
    }

    /**
     * These checks read only the last stored status: once an EXPAND ends with EXPANDED,
     * isExpanding returns false.
     */
    static boolean isExpanding(final ContextWrapper contextWrapper) {
        return getStatus(contextWrapper) == PlaylistStatus.EXPANDING;
    }

    static boolean isLoadingOrExpanding(final ContextWrapper contextWrapper) {
        PlaylistStatus status = getStatus(contextWrapper);
        return status == PlaylistStatus.LOADING || status == PlaylistStatus.EXPANDING;
    }

    static boolean isSavingOrExpanding(final ContextWrapper contextWrapper) {
        PlaylistStatus status = getStatus(contextWrapper);
        return status == PlaylistStatus.SAVING || status == PlaylistStatus.EXPANDING;
    }

    /**
     * A maximum age of 0 makes loadPlaylist skip the staleness check, unlike the one-day default
     * used when the extra is missing.
     */
    static Intent createLoadIntent(final Context context,
                                   final String filename) {
        final Intent intent = new Intent(ACTION_LOAD, null, context, Audioplayer_1587755312_7b6710e9a0_PlaylistManager.class);
        intent.putExtra(INTENT_EXTRA_FILENAME, filename);
        intent.putExtra(INTENT_EXTRA_MAX_AGE_MILLISECS, 0L);

        return intent;
    }

    private void sendSavedBroadcast(final String filename) {
        final Intent in = new Intent();
        in.setAction(BROADCAST_PLAYLIST_SAVED);
        in.addCategory(Intent.CATEGORY_DEFAULT);
        in.putExtra(INTENT_EXTRA_FILENAME, filename);
        broadcaster.sendBroadcast(in);
    }

    private void sendErrorBroadcast(final String filename,
                                    final String playlistId) {
        final Intent in = new Intent();
        in.setAction(BROADCAST_ERROR);
        in.addCategory(Intent.CATEGORY_DEFAULT);
        // Every error shares one action, so the current status name tells receivers which failure
        // or cancellation this is; filename and playlist id are added only when known.
        in.putExtra(INTENT_EXTRA_STATUS, status.name());
        if (filename != null) {
            in.putExtra(INTENT_EXTRA_FILENAME, filename);
        }
        if (playlistId != null) {
            in.putExtra(INTENT_EXTRA_PLAYLIST_ID, playlistId);
        }
        broadcaster.sendBroadcast(in);
    }

    public static String getActionPrefix() {
        return ACTION_PREFIX;
    }
}
