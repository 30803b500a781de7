/*
 * Runs playlist load, expand and save requests one at a time on the IntentService worker thread
 * and reports each outcome as a local broadcast. A cancel request is caught in onStartCommand on
 * the main thread, so it can flag the loader and expander while a queued request is still running.
 * Every status change goes both to a volatile field and to SharedPreferences, so other components
 * can query it through readStatus and its helpers without a reference to the service. The static
 * current playlist is shared with other classes: successful loads and expansions replace it, and
 * saves read it.
 */
package com.ixlerel.dev202276.app698747;

import android.app.IntentService;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.support.v4.content.LocalBroadcastManager;

import com.ixlerel.dev202276.app698747.Playlist.PlaylistBuilder;
import com.ixlerel.dev202276.app698747.Playlist.PlaylistLoader;

import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * An {@link IntentService} subclass for handling asynchronous task requests in
 * a service on a separate handler thread.
 */
public class Audioplayer_1587755583_3b71f74f97_PlaylistManager extends IntentService {

    /**
     * Broadcast actions are built from this prefix as well, whereas the EXTRA_ keys below use a
     * shorter prefix of their own.
     */
    private static final String ACTION_PREFIX = "com.ixlerel.dev202276.app698747"
            + ".Audioplayer_1587755583_3b71f74f97" + ".PlaylistManager.";

    private static final String ACTION_LOAD = ACTION_PREFIX + "action.LOAD";
    private static final String ACTION_EXPAND = ACTION_PREFIX + "action.EXPAND";
    private static final String ACTION_SAVE = ACTION_PREFIX + "action.SAVE";
    private static final String ACTION_CANCEL = ACTION_PREFIX + "action.CANCEL";

    public static final String EXTRA_FILENAME = "com.ixlerel.dev202276.app698747.PlaylistManager.extra.FILENAME";
    public static final String EXTRA_FILES_RES_ID = "com.ixlerel.dev202276.app698747.PlaylistManager.extra.FILES_RES_ID";
    public static final String EXTRA_MAX_AGE_MILLISECS = "com.ixlerel.dev202276.app698747.PlaylistManager.extra.MAX_AGE_MILLISECS";
    public static final String EXTRA_TITLES_RES_ID = "com.ixlerel.dev202276.app698747.PlaylistManager.extra.TITLES_RES_ID";
    public static final String EXTRA_DESCRIPTIONS_RES_ID = "com.ixlerel.dev202276.app698747.PlaylistManager.extra.DESCRIPTIONS_RES_ID";
    public static final String EXTRA_TRACK_TYPES_RES_ID = "com.ixlerel.dev202276.app698747.PlaylistManager.extra.TRACK_TYPES_RES_ID";
    public static final String EXTRA_SAVE_AFTER_EXPANDING = "com.ixlerel.dev202276.app698747.PlaylistManager.extra.SAVE_AFTER_EXPANDING";
    public static final String EXTRA_PLAYLIST_ID = "com.ixlerel.dev202276.app698747.PlaylistManager.extra.PLAYLIST_ID";
    public static final String EXTRA_STATUS = "com.ixlerel.dev202276.app698747.PlaylistManager.extra.STATUS";

    public static String getActionPrefix() {
        return ACTION_PREFIX;
    }

    private static final String PREFS_FILENAME = "com.ixlerel.dev202276.app698747.Audioplayer_1587755583_3b71f74f97.PlaylistManager";
    final static String PREFS_KEY_STATUS = "STATUS";

    /**
     * ACTION_PREFIX is a compile-time constant, so calling getActionPrefix() during static
     * initialisation already returns its full value; broadcast actions end up as ACTION_PREFIX +
     * "broadcast." + name.
     */
    private static final String BROADCAST_ACTION_PREFIX = getActionPrefix() + "broadcast.";

    static final String BROADCAST_PLAYLIST_LOADED = BROADCAST_ACTION_PREFIX + "PLAYLIST_LOADED";

    static final String BROADCAST_PLAYLIST_EXPANDED = BROADCAST_ACTION_PREFIX + "PLAYLIST_EXPANDED";
    static final String BROADCAST_PLAYLIST_NOT_LOADED = BROADCAST_ACTION_PREFIX + "PLAYLIST_NOT_LOADED";
    static final String BROADCAST_PLAYLIST_SAVED = BROADCAST_ACTION_PREFIX + "PLAYLIST_SAVED";
    static final String BROADCAST_ERROR = BROADCAST_ACTION_PREFIX + "ERROR";

    private LocalBroadcastManager broadcaster;

    /**
     * Written on the main thread in onStartCommand and read on the worker thread in
     * onHandleIntent, hence volatile; it is only ever set to true, so it stays set for the rest of
     * this service instance.
     */
    private volatile boolean cancelled;

    /**
     * In-memory copy of the persisted status, kept equal to it by setStatus; broadcasts put its
     * name in EXTRA_STATUS.
     */
    private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;

    /**
     * Replaced on every load and every save, and held in a field so that onDestroy and a cancel
     * request can reach the one in use.
     */
    private volatile PlaylistLoader loader;

    private volatile PlaylistBuilder expander;

    /**
     * Static, so it outlives any single service instance and is shared with other classes through
     * the two accessors below.
     */
    private static Playlist currentPlaylist;

    static void setCurrentPlaylist(final Playlist playlist) {
        currentPlaylist = playlist;
    }

    static Playlist getCurrentPlaylist() {
        return currentPlaylist;
    }

    public Audioplayer_1587755583_3b71f74f97_PlaylistManager() {
        super("Audioplayer_1587755583_3b71f74f97_PlaylistManager");
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Every broadcast method relies on this instance, and onCreate runs before any intent
        // reaches onHandleIntent.
        broadcaster = LocalBroadcastManager.getInstance(this);
    }

    @Override
    public void onDestroy() {
        // savePlaylist also stores its saving loader in this field, so the loader is not marked
        // cancelled while the status is SAVING.
        if (status != PlaylistStatus.SAVING) {
            if (loader != null) {
                if (loader.isPending() || loader.isRunning()) {
                    loader.state = PlaylistLoader.LoaderState.CANCELLED;
                }
            }
        }
        if (expander != null) {
            if (expander.isRunning() || expander.isPending()) {
                expander.cancel();
            }
        }

        super.onDestroy();
    }

    @Override
    public int onStartCommand(final Intent intent, final int flags, final int startId) {

        if (intent != null) {
            final String action = intent.getAction();

            // onStartCommand runs on the main thread before the intent is queued, so a cancel
            // takes effect at once instead of waiting behind the running request; the CANCEL
            // intent is still passed to super and later reaches onHandleIntent, where it does
            // nothing.
            if (ACTION_CANCEL.equals(action)) {
                cancelled = true;
                if (loader != null) {
                    loader.state = PlaylistLoader.LoaderState.CANCELLED;
                }
                if (expander != null) {
                    expander.cancel();
                }
                stopSelf();
            }
        }

        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    protected void onHandleIntent(final Intent intent) {

        if (intent != null) {
            final String action = intent.getAction();

            if (ACTION_LOAD.equals(action)) {
                setStatus(PlaylistStatus.LOADING);
                final String filename = intent.getStringExtra(EXTRA_FILENAME);
                // The maximum age defaults to one day when the extra is missing; createLoadIntent
                // passes 0, which loadPlaylist treats as no age limit.
                final long maxAgeMS = intent.getLongExtra(EXTRA_MAX_AGE_MILLISECS, /* 1 day in milliseconds = */ 24 * 60 * 60 * 1000);
                if (filename != null && !"".equals(filename)) {
                    final Playlist playlist = loadPlaylist(filename, maxAgeMS);

                    // A cancel from any source wins over the result, including a playlist that was
                    // in fact loaded.
                    if (cancelled || (loader != null && loader.isCancelled()) || (expander != null && expander.isCancelled())) {
                        setStatus(PlaylistStatus.CANCELLED_LOADING);
                        broadcastError(filename, null);
                    } else {
                        if (playlist != null) {
                            broadcastLoaded(playlist, filename);
                        } else {
                            final Intent doneIntent = new Intent();
                            doneIntent.setAction(BROADCAST_PLAYLIST_NOT_LOADED);
                            doneIntent.addCategory(Intent.CATEGORY_DEFAULT);
                            doneIntent.putExtra(EXTRA_STATUS, status.name());
                            doneIntent.putExtra(EXTRA_FILENAME, filename);
                            broadcaster.sendBroadcast(doneIntent);
                        }
                    }
                } else {
                    // Reached for a null or empty filename.
                    setStatus(PlaylistStatus.ERROR_LOADING);
                    broadcastError(filename, null);
                }
            } else if (ACTION_EXPAND.equals(action)) {
                setStatus(PlaylistStatus.EXPANDING);
                Playlist playlist = null;
                // Expansion builds a new playlist that keeps the current playlist's id, name,
                // description, artwork, author and category and adds tracks taken from four
                // string-array resources.
                final Playlist existing = currentPlaylist;
                if (existing != null) {
                    final String playlistId = existing.id;
                    // All four resource ids must be supplied, because the default 0 is never a
                    // valid resource id.
                    final int resIdFiles = intent.getIntExtra(EXTRA_FILES_RES_ID, 0);
                    final int resIdTitles = intent.getIntExtra(EXTRA_TITLES_RES_ID, 0);
                    final int resIdDescrs = intent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID, 0);
                    final int resIdTypes = intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);
                    final String filename = intent.getStringExtra(EXTRA_FILENAME);
                    // Saving needs the extra set to true and a filename that is not empty; a null
                    // filename passes this check, but savePlaylist then reports ERROR_SAVING.
                    final boolean save = !"".equals(filename) && intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING, false);

                    if (cancelled) {
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, existing.id);
                        return;
                    } else if (existing != null) {
                        final Resources res = getResources();
                        if (res != null) {
                            // Assigned to the field before the tracks are added, so a cancel
                            // arriving from the main thread during the build can reach it.
                            expander = new PlaylistBuilder(existing.id, existing.name);
                            if (expander != null) {
                                final String[] files = res.getStringArray(resIdFiles);
                                final String[] titles = res.getStringArray(resIdTitles);
                                final String[] descrs = res.getStringArray(resIdDescrs);
                                final String[] types = res.getStringArray(resIdTypes);

                                expander.description = existing.description;
                                expander.artwork = existing.artwork;
                                expander.author = existing.author;
                                expander.category = existing.category;

                                playlist = expander.addTracks(files, titles, descrs, types).build();
                            }
                        }
                    }

                    // Checked again after the build, because a cancel can arrive while the builder
                    // runs.
                    if (expander != null && expander.isCancelled()) {
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, playlistId);
                    } else {
                        if (playlist != null) {
                            setStatus(PlaylistStatus.EXPANDED);

                            // AudioService receives the playlist as it was before expansion;
                            // broadcastExpanded below then makes the new one current.
                            AudioService.notifyPlaylistExpanded(existing);

                            broadcastExpanded(playlist);

                            if (save) {
                                // The save runs after the expanded broadcast, so the status moves
                                // EXPANDED, then SAVING, then SAVED or ERROR_SAVING.
                                savePlaylist(playlist, filename);
                            }
                        } else {
                            setStatus(PlaylistStatus.ERROR_EXPANDING);
                            broadcastError(null, playlistId);
                        }
                    }
                } else {
                    // No current playlist exists to expand.
                    setStatus(PlaylistStatus.ERROR_EXPANDING);
                    broadcastError(null, null);
                }
            } else if (ACTION_SAVE.equals(action)) {
                setStatus(PlaylistStatus.SAVING);
                final String filename = intent.getStringExtra(EXTRA_FILENAME);
                // A null current playlist makes savePlaylist report ERROR_SAVING.
                final Playlist playlist = currentPlaylist;

                savePlaylist(playlist, filename);
            } else if (ACTION_CANCEL.equals(action)) {
                // handled by onStartCommand()
            }
        }
    }

    /**
     * Returns a playlist only when the file loads, is not cancelled or failed, and is fresh
     * enough; on every other path it returns null and sets the status to explain why.
     */
    private Playlist loadPlaylist(final String filename, final long maxAgeMS) {

        Playlist result = null;

        loader = new PlaylistLoader();

        if (loader != null) {
            try {
                // The time is taken before loading, so age is measured from the start of the
                // request. Example: maxAgeMS 86,400,000 and a timestamp two hours old give ageMS
                // 7,200,000, which is FRESH; a timestamp in the future gives a negative age and
                // counts as STALE.
                final long currentTime = System.currentTimeMillis();

                loader.load(this, filename);

                // On cancel or failure the status is left at LOADING and the result stays null.
                if (!loader.isCancelled() && !loader.hasFailed()) {

                    final long ageMS = currentTime - loader.timestamp;

                    // A maxAgeMS of zero or less turns the age check off.
                    if (maxAgeMS <= 0 || (ageMS >= 0 && ageMS <= maxAgeMS)) {
                        result = loader.createPlaylist(this);
                        setStatus(PlaylistStatus.FRESH);
                        // AudioService hears only about fresh playlists; currentPlaylist is set
                        // later, in broadcastLoaded.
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
        }

        return result;
    }

    /**
     * Every failure path (a null playlist, a null or empty filename, or an IOException) ends in
     * ERROR_SAVING and an error broadcast that carries the filename, which may be null.
     */
    private void savePlaylist(final Playlist playlist, final String filename) {
        boolean saved = false;

        if (playlist != null && filename != null && !"".equals(filename)) {
            setStatus(PlaylistStatus.SAVING);

            // The saving loader replaces the loader field, which is why onDestroy spares it while
            // the status is SAVING.
            loader = new PlaylistLoader(playlist);

            if (loader != null) {
                try {
                    loader.save(this, filename);
                    saved = true;

                    setStatus(PlaylistStatus.SAVED);

                    broadcastSaved(filename);

                } catch (final IOException e) {

                    e.printStackTrace();
                }
            }
        }

        if (!saved) {
            setStatus(PlaylistStatus.ERROR_SAVING);

            broadcastError(filename, null);
        }
    }

    /**
     * Each change is written straight through to preferences, so other components reading
     * readStatus see it.
     */
    private void setStatus(final PlaylistStatus newStatus) {
        status = newStatus;

        storeStatus(PREFS_KEY_STATUS, newStatus);
    }

    private void storeStatus(final String key, final PlaylistStatus value) {
        final SharedPreferences preferences = getSharedPreferences(PREFS_FILENAME,
                Context.MODE_PRIVATE);
        if (preferences != null) {

            final SharedPreferences.Editor editor = preferences.edit();
            if (editor != null) {

                editor.putString(key, value.name());
                // commit() writes synchronously, so the new status is stored by the time setStatus
                // returns.
                editor.commit();

            }
        }
    }

    /**
     * Returns UNKNOWN when nothing is stored; the stored string always comes from name() in
     * storeStatus, so valueOf maps it back to the same constant.
     */
    static PlaylistStatus readStatus(final ContextWrapper contextWrapper) {

        PlaylistStatus result = PlaylistStatus.UNKNOWN;

        final SharedPreferences preferences = contextWrapper.getSharedPreferences(PREFS_FILENAME,
                Context.MODE_PRIVATE);
        if (preferences != null) {
            if (preferences.contains(PREFS_KEY_STATUS)) {

                result = PlaylistStatus.valueOf(preferences.getString(PREFS_KEY_STATUS, PlaylistStatus.UNKNOWN.name()));
            }
        }

        return result;
    }

    /**
     * This helper and the two after it read the persisted status, so they reflect the last status
     * written by any service instance.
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
     * A max age of 0 disables the staleness check, so any readable file is loaded; a null or empty
     * path ends in ERROR_LOADING.
     */
    static Intent createLoadIntent(final Context context, final String path) {

        final Intent result = new Intent(ACTION_LOAD, null, context, Audioplayer_1587755583_3b71f74f97_PlaylistManager.class);
        result.putExtra(EXTRA_FILENAME, path);
        result.putExtra(EXTRA_MAX_AGE_MILLISECS, 0L);

        return result;
    }

    private void broadcastLoaded(final Playlist playlist, final String fileName) {
        if (playlist != null) {
            final Intent doneIntent = new Intent();
            doneIntent.setAction(BROADCAST_PLAYLIST_LOADED);
            doneIntent.addCategory(Intent.CATEGORY_DEFAULT);
            // The current playlist is set before sending, so receivers that call
            // getCurrentPlaylist get the new one.
            setCurrentPlaylist(playlist);
            doneIntent.putExtra(EXTRA_FILENAME, fileName);
            doneIntent.putExtra(EXTRA_PLAYLIST_ID, playlist.id);
            broadcaster.sendBroadcast(doneIntent);
        }
    }

    private void broadcastExpanded(final Playlist playlist) {
        if (playlist != null) {
            final Intent doneIntent = new Intent();
            doneIntent.setAction(BROADCAST_PLAYLIST_EXPANDED);
            doneIntent.addCategory(Intent.CATEGORY_DEFAULT);
            // Replaces the current playlist with the expanded one before receivers are notified.
            setCurrentPlaylist(playlist);
            doneIntent.putExtra(EXTRA_PLAYLIST_ID, playlist.id);
            broadcaster.sendBroadcast(doneIntent);
        }
    }

    private void broadcastSaved(final String fileName) {
        final Intent doneIntent = new Intent();
        doneIntent.setAction(BROADCAST_PLAYLIST_SAVED);
        doneIntent.addCategory(Intent.CATEGORY_DEFAULT);
        doneIntent.putExtra(EXTRA_FILENAME, fileName);
        broadcaster.sendBroadcast(doneIntent);
    }

    /**
     * EXTRA_STATUS lets receivers tell a cancel from an error; the filename and id extras are
     * added only when they are not null.
     */
    private void broadcastError(final String fileName, final String playlistId) {
        final Intent doneIntent = new Intent();
        doneIntent.setAction(BROADCAST_ERROR);
        doneIntent.addCategory(Intent.CATEGORY_DEFAULT);
        doneIntent.putExtra(EXTRA_STATUS, status.name());
        if (fileName != null) {
            doneIntent.putExtra(EXTRA_FILENAME, fileName);
        }
        if (playlistId != null) {
            doneIntent.putExtra(EXTRA_PLAYLIST_ID, playlistId);
        }
        broadcaster.sendBroadcast(doneIntent);
    }

}
