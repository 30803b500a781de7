/*
 * Runs playlist load, expand and save requests one at a time on the IntentService worker thread,
 * and reports each outcome through local broadcasts. Each status change is also saved to shared
 * preferences, where readStatus and the is… helpers read it. LOAD reads a file through a
 * PlaylistLoader and, unless it is outdated, makes it the static current playlist. EXPAND builds a
 * full playlist from four string-array resources on top of the current one and may then save it,
 * while SAVE writes the current playlist to a file. CANCEL is handled in onStartCommand on the
 * main thread, which sets a flag and cancels the active loader and builder, so the worker's checks
 * after each step report a cancellation. The volatile fields are shared between those two threads.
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

public class Audioplayer_1587754796_5f35ae5921_PlaylistManager extends IntentService {
    /**
     * Static, so it outlives this service instance. LOAD and EXPAND set it and SAVE and EXPAND
     * read it, which means EXPAND needs a prior LOAD or a setCurrentPlaylist call.
     */
    private static Playlist currentPlaylist;

    private LocalBroadcastManager broadcastManager;

    /**
     * Last status set on this instance. setStatus also writes it to preferences, and its name is
     * sent in error and not-loaded broadcasts.
     */
    private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
    /**
     * The builder and loader of the latest request are kept here so onStartCommand and onDestroy
     * can cancel them from the main thread.
     */
    private volatile Playlist.PlaylistBuilder builder;
    private volatile Playlist.PlaylistLoader fileStore;
    /**
     * Once a CANCEL sets this flag it is never reset on this instance, so any LOAD or EXPAND that
     * the same instance still handles reports a cancellation.
     */
    private volatile boolean cancelled;

    public static String getActionPrefix() {
        return "com.ixlerel.dev202276.app698747.Audioplayer_1587754796_5f35ae5921.PlaylistManager.";
    }

    /**
     * Name of the private preferences file that holds the persisted status under the key STATUS.
     */
    private static final String STATUS_FILE = "com.ixlerel.dev202276.app698747.Audioplayer_1587754796_5f35ae5921.PlaylistManager";
    private static final String STATUS = "STATUS";

    private static final String EXTRA_PREFIX = "com.ixlerel.dev202276.app698747.PlaylistManager";

    private static final String EXTRA_FILENAME = EXTRA_PREFIX + ".extra.FILENAME";
    private static final String EXTRA_PLAYLIST_ID = EXTRA_PREFIX + ".extra.PLAYLIST_ID";

    private static final String EXTRA_MAX_AGE_MILLISECS = EXTRA_PREFIX + ".extra.MAX_AGE_MILLISECS";
    /**
     * loadPlaylist only checks staleness when maxAge is greater than this value, so a max age of 0
     * or less means the file is never treated as outdated.
     */
    private static final long FILE_MAX_AGE_MILLISECS_NEVER_OUTDATED = 0;

    private static final String EXTRA_FILES_RES_ID = EXTRA_PREFIX + ".extra.FILES_RES_ID";
    private static final String EXTRA_TITLES_RES_ID = EXTRA_PREFIX + ".extra.TITLES_RES_ID";
    private static final String EXTRA_DESCRIPTIONS_RES_ID = EXTRA_PREFIX + ".extra.DESCRIPTIONS_RES_ID";
    private static final String EXTRA_TRACK_TYPES_RES_ID = EXTRA_PREFIX + ".extra.TRACK_TYPES_RES_ID";
    private static final String EXTRA_SAVE_AFTER_EXPANDING = EXTRA_PREFIX + ".extra.SAVE_AFTER_EXPANDING";

    private static final String EXTRA_STATUS = EXTRA_PREFIX + ".extra.STATUS";

    private static final String LOAD = getActionPrefix() + "action.LOAD";
    private static final String SAVE = getActionPrefix() + "action.SAVE";
    private static final String EXPAND = getActionPrefix() + "action.EXPAND";
    private static final String CANCEL = getActionPrefix() + "action.CANCEL";

    /**
     * These broadcasts go out only through LocalBroadcastManager, so only receivers in this
     * process that are registered for these actions receive them.
     */
    private static final String ERROR_BROADCAST = getActionPrefix() + "broadcast.ERROR";
    private static final String PLAYLIST_LOADED_BROADCAST = getActionPrefix() + "broadcast.PLAYLIST_LOADED";
    private static final String PLAYLIST_NOT_LOADED_BROADCAST = getActionPrefix() + "broadcast.PLAYLIST_NOT_LOADED";
    private static final String PLAYLIST_EXPANDED_BROADCAST = getActionPrefix() + "broadcast.PLAYLIST_EXPANDED";
    private static final String PLAYLIST_SAVED_BROADCAST = getActionPrefix() + "broadcast.PLAYLIST_SAVED";

    /**
     * Lets callers seed the playlist that a later SAVE or EXPAND works on.
     */
    static void setCurrentPlaylist(final Playlist currentPlaylist) {
        Audioplayer_1587754796_5f35ae5921_PlaylistManager.currentPlaylist = currentPlaylist;
    }

    static Playlist getCurrentPlaylist() {
        return currentPlaylist;
    }

    public Audioplayer_1587754796_5f35ae5921_PlaylistManager() {
        super("Audioplayer_1587754796_5f35ae5921_PlaylistManager");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The manager is obtained here so it is ready before onHandleIntent sends any result.
        broadcastManager = LocalBroadcastManager.getInstance(this);
    }

    @Override
    public void onDestroy() {
        // While a save is in progress the loader is not marked cancelled on destroy; only loads
        // are cut short here.
        if (status != PlaylistStatus.SAVING) {
            if (fileStore != null && (fileStore.isPending() || fileStore.isRunning())) {
                fileStore.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
            }
        }
        if (builder != null && (builder.isPending() || builder.isRunning())) {
            builder.cancel();
        }

        super.onDestroy();
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {
        if (intent != null) {
            final String action = intent.getAction();
            if (CANCEL.equals(action)) {
                cancelled = true;
                if (fileStore != null) {
                    fileStore.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
                }
                if (builder != null) {
                    builder.cancel();
                }
                // stopSelf without a start id stops the service whatever requests are still
                // queued, which leads to onDestroy.
                stopSelf();
            }
        }

        // The CANCEL intent is still passed on and queued; onHandleIntent does nothing with it.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    protected void onHandleIntent(final Intent intent) {
        if (intent == null) {
            return;
        }
        final String action = intent.getAction();
        if (LOAD.equals(action)) {
            setStatus(PlaylistStatus.LOADING);
            final String filename = intent.getStringExtra(EXTRA_FILENAME);
            // defaults to one day
            final long maxAge = intent.getLongExtra(EXTRA_MAX_AGE_MILLISECS, 86400000L);
            // A null or empty filename fails at once with ERROR_LOADING, and no loader is created.
            if (filename == null || "".equals(filename)) {
                setStatus(PlaylistStatus.ERROR_LOADING);
                sendErrorBroadcast(filename, (String) null);
            } else {
                final Playlist playlist = loadPlaylist(filename, maxAge);

                // Any cancellation turns the result into CANCELLED_LOADING even if the file
                // loaded. That includes the flag, the loader, or a builder left over from an
                // earlier EXPAND.
                if (!cancelled && (fileStore == null || !fileStore.isCancelled()) && (builder == null || !builder.isCancelled())) {
                    if (playlist != null) {
                        if (playlist != null) {
                            final Intent result = new Intent();
                            result.setAction(PLAYLIST_LOADED_BROADCAST);
                            result.addCategory(Intent.CATEGORY_DEFAULT);
                            currentPlaylist = playlist;
                            result.putExtra(EXTRA_FILENAME, filename);
                            result.putExtra(EXTRA_PLAYLIST_ID, playlist.id);
                            broadcastManager.sendBroadcast(result);
                        }
                    } else {
                        // Reached when loadPlaylist set STALE, NOT_FOUND or ERROR_LOADING. The
                        // status stays LOADING when the loader failed without throwing, and the
                        // status extra says which case it was.
                        final Intent result = new Intent();
                        result.setAction(PLAYLIST_NOT_LOADED_BROADCAST);
                        result.addCategory(Intent.CATEGORY_DEFAULT);
                        result.putExtra(EXTRA_STATUS, status.name());
                        result.putExtra(EXTRA_FILENAME, filename);
                        broadcastManager.sendBroadcast(result);
                    }
                } else {
                    setStatus(PlaylistStatus.CANCELLED_LOADING);
                    sendErrorBroadcast(filename, (String) null);
                }
            }
        } else if (EXPAND.equals(action)) {
            setStatus(PlaylistStatus.EXPANDING);
            final Playlist partialPlaylist = currentPlaylist;
            if (partialPlaylist == null) {
                setStatus(PlaylistStatus.ERROR_EXPANDING);
                sendErrorBroadcast((String) null, (String) null);
                return;
            }
            final String parentPlaylistId = partialPlaylist.id;

            Playlist expandedPlaylist = null;
            {
                // Each id must name a string-array resource, because getStringArray throws when it
                // cannot find the id, for example the default 0.
                final int filesId = intent.getIntExtra(EXTRA_FILES_RES_ID, 0);
                final int titlesId = intent.getIntExtra(EXTRA_TITLES_RES_ID, 0);
                final int descriptionsId = intent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID, 0);
                final int trackTypesId = intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);
                final String filename = intent.getStringExtra(EXTRA_FILENAME);
                // Saving needs both the flag and a non-empty filename. A null filename passes this
                // test, but savePlaylist then ends with ERROR_SAVING.
                final boolean saveAfterExpanding = !"".equals(filename)
                        && intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING, false);

                if (cancelled) {
                    setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                    sendErrorBroadcast((String) null, partialPlaylist.id);
                    return;
                } else if (partialPlaylist != null) {
                    final Resources resources = getResources();
                    if (resources != null) {
                        // The new playlist keeps the parent's id and name, and its description,
                        // artwork, author and category are copied from the parent below.
                        builder = new Playlist.PlaylistBuilder(partialPlaylist.id, partialPlaylist.name);
                        if (builder != null) {
                            final String[] files = resources.getStringArray(filesId);
                            final String[] titles = resources.getStringArray(titlesId);
                            final String[] descriptions = resources.getStringArray(descriptionsId);
                            final String[] trackTypes = resources.getStringArray(trackTypesId);
                            final Playlist.PlaylistBuilder currentBuilder = builder;
                            currentBuilder.description = partialPlaylist.description;
                            currentBuilder.artwork = partialPlaylist.artwork;
                            currentBuilder.author = partialPlaylist.author;
                            currentBuilder.category = partialPlaylist.category;
                            expandedPlaylist = currentBuilder.addTracks(files, titles, descriptions, trackTypes).build();
                        }
                    }
                }
                // A cancel that arrives during addTracks or build is caught here through the
                // builder itself.
                if (builder != null && builder.isCancelled()) {
                    setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                    sendErrorBroadcast((String) null, parentPlaylistId);
                } else
                if (expandedPlaylist != null) {
                    setStatus(PlaylistStatus.EXPANDED);
                    // AudioService is notified with the partial playlist, not the expanded one,
                    // and before currentPlaylist is replaced.
                    AudioService.notifyPlaylistExpanded(partialPlaylist);
                    if (expandedPlaylist != null) {
                        final Intent result = new Intent();
                        result.setAction(PLAYLIST_EXPANDED_BROADCAST);
                        result.addCategory(Intent.CATEGORY_DEFAULT);
                        currentPlaylist = expandedPlaylist;
                        result.putExtra(EXTRA_PLAYLIST_ID, expandedPlaylist.id);
                        broadcastManager.sendBroadcast(result);
                    }

                    // The save runs after the expanded broadcast, so receivers get
                    // PLAYLIST_EXPANDED first and then PLAYLIST_SAVED or an error.
                    if (saveAfterExpanding) {
                        savePlaylist(expandedPlaylist, filename);
                    }
                } else {
                    setStatus(PlaylistStatus.ERROR_EXPANDING);
                    sendErrorBroadcast((String) null, parentPlaylistId);
                }

            }
        } else if (SAVE.equals(action)) {
            setStatus(PlaylistStatus.SAVING);
            // A null current playlist or a missing filename ends as ERROR_SAVING inside
            // savePlaylist.
            savePlaylist(currentPlaylist, intent.getStringExtra(EXTRA_FILENAME));
        } else if (CANCEL.equals(action)) {
            // cancelling is handled in onStartCommand
        }
    }

    /**
     * Returns a playlist only when the loader was neither cancelled nor failed and the file is
     * fresh enough. Otherwise it returns null, with status set to STALE, NOT_FOUND or
     * ERROR_LOADING, or left as LOADING when the loader was cancelled or failed without throwing.
     */
    private Playlist loadPlaylist(final String filename, final long maxAge) {
        Playlist playlist = null;

        fileStore = new Playlist.PlaylistLoader();
        if (fileStore != null) {
            try {
                // Taken before the load, so time spent reading does not add to the file's age.
                final long currentTimeMillis = System.currentTimeMillis();

                fileStore.load(this, filename);
                if (!fileStore.isCancelled() && !fileStore.hasFailed()) {
                    final long age = currentTimeMillis - fileStore.timestamp;
                    // With the one-day default of 86400000 ms, a file stamped 90000000 ms before
                    // now is STALE. A timestamp in the future gives a negative age and is STALE
                    // too, while maxAge 0 skips both tests.
                    if (maxAge > FILE_MAX_AGE_MILLISECS_NEVER_OUTDATED && (age < 0 || age > maxAge)) {
                        setStatus(PlaylistStatus.STALE);
                    } else {
                        playlist = fileStore.createPlaylist(this);
                        setStatus(PlaylistStatus.FRESH);

                        AudioService.notifyPlaylistLoaded(playlist);
                    }
                }
            } catch (final FileNotFoundException e) {
                // Caught before IOException because FileNotFoundException is its subclass and
                // would otherwise be reported as ERROR_LOADING.
                setStatus(PlaylistStatus.NOT_FOUND);
            } catch (final IOException e) {
                e.printStackTrace();
                setStatus(PlaylistStatus.ERROR_LOADING);
            }
        }

        return playlist;
    }

    /**
     * Writes the playlist through a new PlaylistLoader wrapping it and broadcasts PLAYLIST_SAVED.
     * Invalid input or an IOException falls through to ERROR_SAVING and an error broadcast.
     */
    private void savePlaylist(final Playlist playlist, final String filename) {
        if (!(playlist == null || filename == null || "".equals(filename))) {
            setStatus(PlaylistStatus.SAVING);

            fileStore = new Playlist.PlaylistLoader(playlist);
            if (fileStore == null) {
                return;
            }

            try {
                fileStore.save(this, filename);
                setStatus(PlaylistStatus.SAVED);

                sendSavedBroadcast(filename);

                // Returning here skips the error status and broadcast at the end.
                return;
            } catch (final IOException e) {
                e.printStackTrace();
            }
        }

        setStatus(PlaylistStatus.ERROR_SAVING);
        sendErrorBroadcast(filename, (String) null);
    }

    /**
     * The field and the persisted copy are updated together, so readStatus in other components
     * sees the same value.
     */
    private void setStatus(final PlaylistStatus status) {
        this.status = status;

        saveStatus(STATUS, status);
    }

    private void saveStatus(final String key, final PlaylistStatus status) {
        final SharedPreferences prefs = getSharedPreferences(STATUS_FILE, MODE_PRIVATE);
        if (prefs != null) {
            final SharedPreferences.Editor prefsEditor = prefs.edit();
            if (prefsEditor != null) {
                prefsEditor.putString(key, status.name());

                // commit writes synchronously on the calling worker thread, so the value is stored
                // before any broadcast that follows.
                prefsEditor.commit();
            }
        }
    }

    /**
     * Returns UNKNOWN when nothing is stored. valueOf throws IllegalArgumentException if the
     * stored name matches no PlaylistStatus constant.
     */
    static PlaylistStatus readStatus(final ContextWrapper context) {
        PlaylistStatus status = PlaylistStatus.UNKNOWN;

        final SharedPreferences prefs = context.getSharedPreferences(STATUS_FILE, MODE_PRIVATE);
        if (prefs != null && prefs.contains(STATUS)) {
            status = PlaylistStatus.valueOf(prefs.getString(STATUS, PlaylistStatus.UNKNOWN.name()));
        }

        return status;
    }

    static boolean isExpanding(final ContextWrapper context) {
        final PlaylistStatus status = readStatus(context);
        return status == PlaylistStatus.EXPANDING;
    }

    /**
     * Like the other helpers, this reads only the persisted status, so the answer is the last
     * status written by any instance.
     */
    static boolean isLoadingOrExpanding(final ContextWrapper context) {
        final PlaylistStatus status = readStatus(context);
        return status == PlaylistStatus.LOADING || status == PlaylistStatus.EXPANDING;
    }

    static boolean isSavingOrExpanding(final ContextWrapper context) {
        final PlaylistStatus status = readStatus(context);
        return status == PlaylistStatus.SAVING || status == PlaylistStatus.EXPANDING;
    }

    /**
     * Sets the max age to 0, so a load started from this intent never treats the file as stale;
     * without the extra, onHandleIntent uses its one-day default.
     */
    static Intent createLoadIntent(final Context context, final String filename) {
        final Intent intent = new Intent(LOAD, null, context, Audioplayer_1587754796_5f35ae5921_PlaylistManager.class);
        intent.putExtra(EXTRA_FILENAME, filename);
        final long maxAge = 0;
        intent.putExtra(EXTRA_MAX_AGE_MILLISECS, maxAge);

        return intent;
    }

    private void sendSavedBroadcast(final String filename) {
        final Intent result = new Intent();
        result.setAction(PLAYLIST_SAVED_BROADCAST);
        result.addCategory(Intent.CATEGORY_DEFAULT);
        result.putExtra(EXTRA_FILENAME, filename);
        broadcastManager.sendBroadcast(result);
    }

    /**
     * Carries the current status name so receivers can tell which failure or cancellation
     * happened. The filename and playlist id are added only when they are non-null.
     */
    private void sendErrorBroadcast(final String filename, final String playlistId) {
        final Intent result = new Intent();
        result.setAction(ERROR_BROADCAST);
        result.addCategory(Intent.CATEGORY_DEFAULT);
        result.putExtra(EXTRA_STATUS, status.name());
        if (filename != null) {
            result.putExtra(EXTRA_FILENAME, filename);
        }
        if (playlistId != null) {
            result.putExtra(EXTRA_PLAYLIST_ID, playlistId);
        }
        broadcastManager.sendBroadcast(result);
    }
}
