/*
 * Runs playlist load, expand and save requests one at a time on an IntentService worker thread,
 * and reports each outcome through local broadcasts. The loaded or expanded playlist sits in a
 * static field that other classes read through getCurrentPlaylist, and it is set before the
 * matching broadcast goes out. Every step writes its status both to a volatile field and to
 * SharedPreferences, so readStatus and the is... helpers can check progress from any context.
 * Cancel requests are caught in onStartCommand on the main thread, ahead of the queue, and flag
 * the loader, the builder and the cancelled field that the worker checks after each long step.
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

public class Audioplayer_1587754871_496af38106_PlaylistManager extends IntentService
{
    /**
     * Loader for the request in progress; it is replaced for each load and each save, and the main
     * thread can mark it cancelled, hence volatile.
     */
    private volatile Playlist.PlaylistLoader playlistStorage;

    /**
     * Builder for the expansion in progress; onDestroy and onStartCommand cancel it if it is set.
     */
    private volatile Playlist.PlaylistBuilder playlistBuilder;

    /**
     * Set by a cancel request and never cleared in this instance, so any later load or expand
     * handled by the same instance reports cancellation.
     */
    private volatile boolean cancelled;

    /**
     * Last status passed to setStatus; broadcastError and the not-loaded broadcast send its name
     * so receivers can tell which failure happened.
     */
    private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;

    private LocalBroadcastManager broadcastManager;

    /**
     * Static, so the playlist outlives this service instance; within this class it is replaced
     * only after a successful load or expansion.
     */
    private static Playlist currentPlaylist;

    public Audioplayer_1587754871_496af38106_PlaylistManager() {
        super("Audioplayer_1587754871_496af38106_PlaylistManager");
    }

    static void setCurrentPlaylist(Playlist playlist) {
        currentPlaylist = playlist;
    }

    static Playlist getCurrentPlaylist() {
        return currentPlaylist;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Created before any intent reaches onHandleIntent, because every broadcast helper depends
        // on it.
        broadcastManager = LocalBroadcastManager.getInstance(this);
    }

    @Override
    public void onDestroy() {
        // While a save is running, its loader is left alone; otherwise a pending or running load
        // is marked cancelled.
        if (status != PlaylistStatus.SAVING) {
            if ((playlistStorage != null) && (playlistStorage.isPending() || playlistStorage.isRunning())) {
                playlistStorage.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
            }
        }
        // The builder is cancelled whatever the current status is.
        if ((playlistBuilder != null) && (playlistBuilder.isPending() || playlistBuilder.isRunning())) {
            playlistBuilder.cancel();
        }
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Runs on the main thread as soon as the intent arrives, whereas onHandleIntent sees
        // intents only after earlier work finishes, so a cancel can reach a load or expansion that
        // is still running.
        if ((intent != null) && ACTION_CANCEL.equals(intent.getAction())) {
            cancelled = true;

            if (playlistStorage != null) {
                playlistStorage.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
            }
            if (playlistBuilder != null) {
                playlistBuilder.cancel();
            }

            // The cancel intent is still passed to super below and later reaches onHandleIntent,
            // where it does nothing.
            stopSelf();
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            final String action = intent.getAction();

            if (ACTION_LOAD.equals(action)) {
                setStatus(PlaylistStatus.LOADING);
                final String filename = intent.getStringExtra(EXTRA_FILENAME);
                // Without the extra, a stored playlist older than 86400000 ms (one day) counts as
                // stale; createLoadIntent sends 0, which turns the age check off.
                final long maxAgeMillis = intent.getLongExtra(EXTRA_MAX_AGE_MILLISECS, 86400000);

                // A null filename leaves the error broadcast with no filename extra, while an
                // empty one is sent as is.
                if (filename == null || "".equals(filename)) {
                    setStatus(PlaylistStatus.ERROR_LOADING);
                    broadcastError(filename, null);
                } else {
                    Playlist playlist = loadPlaylist(filename, maxAgeMillis);

                    // Checked after loading because a cancel can arrive from onStartCommand while
                    // loadPlaylist runs, and it takes priority over any result.
                    if (cancelled || (playlistStorage != null && playlistStorage.isCancelled()) || (playlistBuilder != null && playlistBuilder.isCancelled())) {
                        setStatus(PlaylistStatus.CANCELLED_LOADING);
                        broadcastError(filename, null);
                    } else  {
                        // The status sent here gives the reason: STALE, NOT_FOUND, ERROR_LOADING,
                        // or still LOADING when the loader reported failure.
                        if (playlist == null) {
                            Intent chooserIntent = new Intent();
                            chooserIntent.setAction(BROADCAST_PLAYLIST_NOT_LOADED);
                            chooserIntent.addCategory(Intent.CATEGORY_DEFAULT);
                            chooserIntent.putExtra(EXTRA_STATUS, status.name());
                            chooserIntent.putExtra(EXTRA_FILENAME, filename);
                            broadcastManager.sendBroadcast(chooserIntent);
                        } else {
                            if (playlist != null) {
                                Intent chooserIntent = new Intent();
                                chooserIntent.setAction(BROADCAST_PLAYLIST_LOADED);
                                chooserIntent.addCategory(Intent.CATEGORY_DEFAULT);
                                // Stored before the broadcast so a receiver calling
                                // getCurrentPlaylist already sees the new playlist.
                                setCurrentPlaylist(playlist);
                                chooserIntent.putExtra(EXTRA_FILENAME, filename);
                                chooserIntent.putExtra(EXTRA_PLAYLIST_ID, playlist.id);
                                broadcastManager.sendBroadcast(chooserIntent);
                            }
                        }
                    }
                }
            } else if (ACTION_EXPAND.equals(action)) {
                setStatus(PlaylistStatus.EXPANDING);
                Playlist playlist = getCurrentPlaylist();
                final String playlistId;

                if (playlist != null) {
                    playlistId = playlist.id;

                    // A missing extra gives 0, and getStringArray throws
                    // Resources.NotFoundException for id 0, so a caller must supply all four ids.
                    final int filesResId  = intent.getIntExtra(EXTRA_FILES_RES_ID, 0);
                    final int titlesResId = intent.getIntExtra(EXTRA_TITLES_RES_ID, 0);
                    final int descriptionsResId = intent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID, 0);
                    final int trackTypesResId = intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);
                    final String filename = intent.getStringExtra(EXTRA_FILENAME);
                    // A null filename passes this test, but savePlaylist then rejects it and
                    // reports ERROR_SAVING.
                    final boolean createSave = (!"".equals(filename)) && intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING, false);
                    Playlist newPlaylist = null;

                    // A cancel that arrived before expansion started skips the resource work
                    // entirely.
                    if (cancelled) {
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, playlist.id);
                        return;
                    } else if (playlist != null) {
                        Resources resources = getResources();

                        if (resources != null) {
                            // The builder keeps the current playlist's id and name, so the
                            // expanded broadcast carries the same id.
                            playlistBuilder = new Playlist.PlaylistBuilder(playlist.id, playlist.name);

                            if (playlistBuilder != null) {
                                final String[] files = resources.getStringArray(filesResId);
                                final String[] titles = resources.getStringArray(titlesResId);
                                final String[] descriptions = resources.getStringArray(descriptionsResId);
                                final String[] trackTypes = resources.getStringArray(trackTypesResId);
                                // Carry the current playlist's properties over to the expanded one
                                playlistBuilder.category = playlist.category;
                                playlistBuilder.author = playlist.author;
                                playlistBuilder.description = playlist.description;
                                playlistBuilder.artwork = playlist.artwork;
                                newPlaylist = playlistBuilder
                                        .addTracks(files, titles, descriptions, trackTypes)
                                        .build();
                            }
                        }
                    }

                    // Cancellation is checked before the result, so nothing built during a
                    // cancelled expansion is published.
                    if (playlistBuilder != null && playlistBuilder.isCancelled()) {
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, playlistId);
                    } else if (newPlaylist != null) {
                        setStatus(PlaylistStatus.EXPANDED);
                        // Called before setCurrentPlaylist below, so during this call the static
                        // field still holds the playlist from before expansion.
                        AudioService.notifyPlaylistExpanded(playlist);
                        if (newPlaylist != null) {
                            Intent chooserIntent = new Intent();
                            chooserIntent.setAction(BROADCAST_PLAYLIST_EXPANDED);
                            chooserIntent.addCategory(Intent.CATEGORY_DEFAULT);
                            setCurrentPlaylist(newPlaylist);
                            chooserIntent.putExtra(EXTRA_PLAYLIST_ID, newPlaylist.id);
                            broadcastManager.sendBroadcast(chooserIntent);
                        }
                        // The save runs after the expanded broadcast and sends its own SAVED or
                        // ERROR broadcast.
                        if (createSave) {
                            savePlaylist(newPlaylist, filename);
                        }
                    } else {
                        setStatus(PlaylistStatus.ERROR_EXPANDING);
                        broadcastError(null, playlistId);
                    }
                } else {
                    // With no current playlist there is nothing to expand, and the error carries
                    // neither a filename nor an id.
                    setStatus(PlaylistStatus.ERROR_EXPANDING);
                    broadcastError(null, null);
                }
            } else if (ACTION_SAVE.equals(action)) {
                setStatus(PlaylistStatus.SAVING);
                final String filename = intent.getStringExtra(EXTRA_FILENAME);

                // A null current playlist or a missing filename ends in ERROR_SAVING inside
                // savePlaylist.
                savePlaylist(getCurrentPlaylist(), filename);
            } else if (ACTION_CANCEL.equals(action)) {
                // onStartCommand handles service cancelling
            }
        }
    }

    /**
     * Loads through a fresh loader and returns the playlist, or null on cancellation, failure,
     * staleness, a missing file or an I/O error, leaving the reason in status. Example: with
     * maxAgeMillis 86400000 and a timestamp 172800000 ms before now, age is 172800000, above the
     * limit, so status becomes STALE and null is returned.
     */
    private Playlist loadPlaylist(String filename, long maxAgeMillis) {
        playlistStorage = new Playlist.PlaylistLoader();
        Playlist result = null;
        if (playlistStorage != null) {
            try {
                final long now = System.currentTimeMillis();
                playlistStorage.load(this, filename);
                // Returns without setting a status, so the caller's cancellation check or the
                // remaining LOADING status accounts for the outcome.
                if (playlistStorage.isCancelled() || playlistStorage.hasFailed()) {
                    return null;
                }
                long age = now - playlistStorage.timestamp;
                // A timestamp later than now gives a negative age, which also counts as stale; a
                // maxAgeMillis of 0 or less skips the check.
                if (maxAgeMillis > 0 && (age < 0 || age > maxAgeMillis)) {
                    setStatus(PlaylistStatus.STALE);
                    return null;
                }
                result = playlistStorage.createPlaylist(this);
                setStatus(PlaylistStatus.FRESH);
                AudioService.notifyPlaylistLoaded(result);
            } catch (FileNotFoundException e) {
                // Caught before its parent IOException so that a missing file gets its own status
                // instead of ERROR_LOADING.
                setStatus(PlaylistStatus.NOT_FOUND);
            } catch (IOException e) {
                e.printStackTrace();
                setStatus(PlaylistStatus.ERROR_LOADING);
            }
        }
        return result;
    }

    /**
     * Success sets SAVED and broadcasts the filename; a null playlist, a null or empty filename,
     * or an IOException all fall through to ERROR_SAVING and an error broadcast.
     */
    private void savePlaylist(Playlist playlist, String filename) {
        if ((playlist != null) && (filename != null) && (!"".equals(filename))) {
            setStatus(PlaylistStatus.SAVING);
            // Replacing playlistStorage here lets onDestroy, which skips the loader while status
            // is SAVING, leave this save running.
            playlistStorage = new Playlist.PlaylistLoader(playlist);

            if (playlistStorage == null) {
                return;
            }
            try {
                playlistStorage.save(this, filename);
                setStatus(PlaylistStatus.SAVED);
                broadcastSaved(filename);
                // Returning here skips the error reporting below, which every other path reaches.
                return;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        setStatus(PlaylistStatus.ERROR_SAVING);
        broadcastError(filename, null);
    }

    /**
     * Updates the in-memory field and the persisted copy together, so readStatus in other
     * components agrees with the status sent in this service's broadcasts.
     */
    private void setStatus(PlaylistStatus status) {
        this.status = status;
        saveStatus(PREFS_KEY_STATUS, status);
    }

    ///////////
    // SETTINGS
    ///////////

    private void saveStatus(String statusKey, PlaylistStatus status) {
        SharedPreferences preferences = getSharedPreferences(PREFS_AUDIO_PLAYER, MODE_PRIVATE);

        if (preferences != null) {
            SharedPreferences.Editor editor = preferences.edit();

            if (editor != null) {
                editor.putString(statusKey, status.name());
                // commit writes synchronously, so the status is stored before the worker moves on
                // to its next step or broadcast.
                editor.commit();
            }
        }
    }

    /**
     * Returns UNKNOWN when nothing has been stored; a stored name that is not a PlaylistStatus
     * constant makes valueOf throw IllegalArgumentException.
     */
    static PlaylistStatus readStatus(ContextWrapper ctx) {
        PlaylistStatus status = PlaylistStatus.UNKNOWN;
        SharedPreferences preferences = ctx.getSharedPreferences(PREFS_AUDIO_PLAYER, MODE_PRIVATE);

        if (preferences != null) {
            if (preferences.contains(PREFS_KEY_STATUS)) {
                final String statusName = preferences.getString(PREFS_KEY_STATUS, PlaylistStatus.UNKNOWN.name());
                status = PlaylistStatus.valueOf(statusName);
            }
        }

        return status;
    }

    static boolean isExpanding(ContextWrapper ctx) {
        return readStatus(ctx) == PlaylistStatus.EXPANDING;
    }

    /**
     * These helpers read the persisted status, so they report the last recorded step even after
     * the service has stopped.
     */
    static boolean isLoadingOrExpanding(ContextWrapper ctx) {
        final PlaylistStatus status = readStatus(ctx);
        return status == PlaylistStatus.LOADING || status == PlaylistStatus.EXPANDING;
    }

    static boolean isSavingOrExpanding(ContextWrapper ctx) {
        final PlaylistStatus status = readStatus(ctx);
        return status == PlaylistStatus.SAVING || status == PlaylistStatus.EXPANDING;
    }

    /**
     * Builds an explicit load request with a max age of 0, so the stored playlist is accepted
     * however old it is.
     */
    static Intent createLoadIntent(Context ctx, String filename) {
        Intent loadIntent = new Intent(ACTION_LOAD, null, ctx, Audioplayer_1587754871_496af38106_PlaylistManager.class);
        loadIntent.putExtra(EXTRA_FILENAME, filename);
        loadIntent.putExtra(EXTRA_MAX_AGE_MILLISECS, 0L);
        return loadIntent;
    }

    private void broadcastSaved(String filename) {
        Intent broadcastIntent = new Intent();
        broadcastIntent.setAction(BROADCAST_PLAYLIST_SAVED);
        broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
        broadcastIntent.putExtra(EXTRA_FILENAME, filename);
        broadcastManager.sendBroadcast(broadcastIntent);
    }

    /**
     * Always includes the current status name; the filename and id extras are added only when
     * non-null, so receivers must handle their absence.
     */
    private void broadcastError(String filename, String playlistId) {
        Intent broadcastIntent = new Intent();
        broadcastIntent.setAction(BROADCAST_ERROR);
        broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
        broadcastIntent.putExtra(EXTRA_STATUS, status.name());
        if (filename != null) {
            broadcastIntent.putExtra(EXTRA_FILENAME, filename);
        }
        if (playlistId != null) {
            broadcastIntent.putExtra(EXTRA_PLAYLIST_ID, playlistId);
        }
        broadcastManager.sendBroadcast(broadcastIntent);
    }

    ///////////////////
    // CONST
    ///////////////////

    public static String getActionPrefix() {
        // Prefix shared by the action and broadcast names; the extras use their own fixed prefix
        // instead.
        return "com.ixlerel.dev202276.app698747.Audioplayer_1587754871_496af38106.PlaylistManager.";
    }

    /**
     * getActionPrefix reads no static field, so these initializers do not depend on declaration
     * order.
     */
    public static final String ACTION_LOAD = getActionPrefix() + "action.LOAD";
    public static final String ACTION_EXPAND = getActionPrefix() + "action.EXPAND";
    public static final String ACTION_SAVE = getActionPrefix() + "action.SAVE";
    public static final String ACTION_CANCEL = getActionPrefix() + "action.CANCEL";

    public static final String EXTRA_FILENAME = "com.ixlerel.dev202276.app698747.PlaylistManager.extra.FILENAME";
    public static final String EXTRA_FILES_RES_ID = "com.ixlerel.dev202276.app698747.PlaylistManager.extra.FILES_RES_ID";
    public static final String EXTRA_TITLES_RES_ID = "com.ixlerel.dev202276.app698747.PlaylistManager.extra.TITLES_RES_ID";
    public static final String EXTRA_DESCRIPTIONS_RES_ID = "com.ixlerel.dev202276.app698747.PlaylistManager.extra.DESCRIPTIONS_RES_ID";
    public static final String EXTRA_TRACK_TYPES_RES_ID = "com.ixlerel.dev202276.app698747.PlaylistManager.extra.TRACK_TYPES_RES_ID";
    public static final String EXTRA_PLAYLIST_ID = "com.ixlerel.dev202276.app698747.PlaylistManager.extra.PLAYLIST_ID";
    public static final String EXTRA_STATUS = "com.ixlerel.dev202276.app698747.PlaylistManager.extra.STATUS";
    public static final String EXTRA_MAX_AGE_MILLISECS = "com.ixlerel.dev202276.app698747.PlaylistManager.extra.MAX_AGE_MILLISECS";
    public static final String EXTRA_SAVE_AFTER_EXPANDING = "com.ixlerel.dev202276.app698747.PlaylistManager.extra.SAVE_AFTER_EXPANDING";

    public static final String BROADCAST_PLAYLIST_NOT_LOADED = getActionPrefix() + "broadcast.PLAYLIST_NOT_LOADED";
    public static final String BROADCAST_PLAYLIST_LOADED = getActionPrefix() + "broadcast.PLAYLIST_LOADED";
    public static final String BROADCAST_PLAYLIST_SAVED = getActionPrefix() + "broadcast.PLAYLIST_SAVED";
    public static final String BROADCAST_PLAYLIST_EXPANDED = getActionPrefix() + "broadcast.PLAYLIST_EXPANDED";
    public static final String BROADCAST_ERROR = getActionPrefix() + "broadcast.ERROR";

    /**
     * Preferences file that this class uses only for the status, stored under PREFS_KEY_STATUS.
     */
    private static final String PREFS_AUDIO_PLAYER = "com.ixlerel.dev202276.app698747.Audioplayer_1587754871_496af38106.PlaylistManager";
    private static final String PREFS_KEY_STATUS = "STATUS";
}
