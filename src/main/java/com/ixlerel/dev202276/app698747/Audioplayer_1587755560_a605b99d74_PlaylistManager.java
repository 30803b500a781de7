/*
 * Runs playlist load, expand and save requests one at a time on the IntentService worker thread,
 * and reports each outcome through local broadcasts. A playlist object never travels inside a
 * broadcast. Instead, the static sharedPlaylist field holds the latest loaded or expanded
 * playlist, and expand and save requests take their input from it. If it is still empty, they end
 * with an error status. Each step records a PlaylistStatus both in the volatile status field and
 * in shared preferences, and the static isExpanding-style helpers read it back from other
 * components. A cancel intent is caught in onStartCommand on the main thread, where it flags the
 * running loader or builder before the queue reaches the cancel.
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

public class Audioplayer_1587755560_a605b99d74_PlaylistManager extends IntentService {

    /**
     * Set in onCreate, and every result and error broadcast goes through it, so notifications stay
     * inside this app's process.
     */
    private LocalBroadcastManager broadcaster;

    /**
     * These are volatile because onStartCommand and onDestroy read and write them on the main
     * thread while onHandleIntent works on the worker thread. status mirrors the last value given
     * to setStatus and fills EXTRA_STATUS in error and not-loaded broadcasts.
     */
    private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
    /**
     * Replaced by each load and by each save. onDestroy leaves it unflagged while status is
     * SAVING.
     */
    private volatile Playlist.PlaylistLoader loader;
    private volatile Playlist.PlaylistBuilder expander;
    /**
     * Set by a cancel intent and never reset in this class, so every later load or expand request
     * handled by this instance is reported as cancelled.
     */
    private volatile boolean cancelled;

    /**
     * Static, so it outlives this service instance. A successful load or expand stores its result
     * here before broadcasting.
     */
    private static Playlist sharedPlaylist;
    static void setSharedPlaylist(final Playlist p) { sharedPlaylist = p; }
    static Playlist getSharedPlaylist() { return sharedPlaylist; }

    /**
     * The name passed to IntentService labels its worker thread.
     */
    public Audioplayer_1587755560_a605b99d74_PlaylistManager() {
        super("Audioplayer_1587755560_a605b99d74_PlaylistManager");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Obtained here rather than in the constructor because the service's base Context is
        // attached only after construction.
        broadcaster = LocalBroadcastManager.getInstance(this);
    }

    @Override
    public void onDestroy() {
        // Flags a running or queued loader as cancelled when the service is torn down, except
        // while a save is in progress.
        if (status != PlaylistStatus.SAVING &&
                loader != null && (loader.isRunning() || loader.isPending())) {
            loader.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
        }

        if (expander != null && (expander.isRunning() || expander.isPending())) {
            expander.cancel();
        }

        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            // Handled here on the main thread because onHandleIntent runs requests in order and
            // would reach the cancel only after the current job ended. The intent still goes to
            // super below and is queued, where onHandleIntent ignores it.
            if (ACTION_CANCEL.equals(intent.getAction())) {
                cancelled = true;
                if (loader != null) {
                    loader.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
                }
                if (expander != null) {
                    expander.cancel();
                }
                this.stopSelf();
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    protected void onHandleIntent(Intent i) {
        if (i != null) {
            final String action = i.getAction();
            if (ACTION_LOAD.equals(action)) {
                setStatus(PlaylistStatus.LOADING);
                final String filename = i.getStringExtra(EXTRA_FILENAME);
                // The default maximum age is 24 * 60 * 60 * 1000 = 86,400,000 ms. createLoadIntent
                // passes 0, which turns off the staleness check in loadPlaylist.
                final long maxAgeMillisecs = i.getLongExtra(EXTRA_MAX_AGE_MILLISECS, 24 * 60 * 60 * 1000);
                // A null or empty filename skips loading entirely and reports ERROR_LOADING.
                if (filename != null && !"".equals(filename)) {
                    Playlist p = loadPlaylist(filename, maxAgeMillisecs);
                    // Cancellation is checked before the result, so a playlist that did load is
                    // still dropped when any cancel flag is set, including a cancelled builder
                    // left over from an earlier expand request.
                    if ((cancelled) || (loader != null && loader.isCancelled()) || (expander != null && expander.isCancelled())) {
                        setStatus(PlaylistStatus.CANCELLED_LOADING);
                        broadcastError(filename, null);
                    } else if (p != null) {
                        if (p != null) {
                            final Intent broadcast = new Intent();
                            broadcast.setAction(ACTION_PLAYLIST_LOADED);
                            broadcast.addCategory(Intent.CATEGORY_DEFAULT);
                            // Receivers pick up the playlist itself from the shared static field.
                            setSharedPlaylist(p);
                            broadcast.putExtra(EXTRA_FILENAME, filename);
                            broadcast.putExtra(EXTRA_PLAYLIST_ID, p.id);
                            broadcaster.sendBroadcast(broadcast);
                        }
                    } else {
                        // Reached when nothing was cancelled but no playlist came back.
                        // EXTRA_STATUS then says why: NOT_FOUND, STALE, ERROR_LOADING, or LOADING
                        // when the loader reported failure without throwing.
                        final Intent broadcast = new Intent();
                        broadcast.setAction(ACTION_PLAYLIST_NOT_LOADED);
                        broadcast.addCategory(Intent.CATEGORY_DEFAULT);
                        broadcast.putExtra(EXTRA_STATUS, status.name());
                        broadcast.putExtra(EXTRA_FILENAME, filename);
                        broadcaster.sendBroadcast(broadcast);
                    }
                } else {
                    setStatus(PlaylistStatus.ERROR_LOADING);
                    broadcastError(filename, null);
                }
            } else if (ACTION_EXPAND.equals(action)) {
                setStatus(PlaylistStatus.EXPANDING);
                // Expands whatever sharedPlaylist holds at this moment. Its id is kept so error
                // broadcasts can still name it after a replacement.
                final Playlist p = sharedPlaylist;
                if (p != null) {
                    final String originalPlaylistID = p.id;
                    final Playlist ep;
                    final int filesResId = i.getIntExtra(EXTRA_FILES_RES_ID, 0);
                    final int titlesResId = i.getIntExtra(EXTRA_TITLES_RES_ID, 0);
                    final int descriptionsResId = i.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID, 0);
                    final int trackTypesResId = i.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);
                    final String expandedFilename = i.getStringExtra(EXTRA_FILENAME);
                    final boolean saveAfterExpanding;
                    // An empty filename turns off saving after the expand. A null filename still
                    // reads the flag, and savePlaylist then rejects the save with ERROR_SAVING.
                    if (!"".equals(expandedFilename)) {
                        saveAfterExpanding = i.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING, false);
                    } else {
                        saveAfterExpanding  = false;
                    }
                    // A cancel that arrived before this request ran ends it here with
                    // CANCELLED_EXPANDING, without building anything.
                    if (cancelled) {
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, p.id);
                        ep = null;
                        return;
                    } else if (p != null) {
                        final Resources res = getResources();
                        if (res != null) {
                            // The builder keeps the original id and name and copies description,
                            // artwork, author and category, while the tracks come from the four
                            // string arrays passed to addTracks.
                            expander = new Playlist.PlaylistBuilder(p.id, p.name);
                            if (expander != null) {
                                final String[] paths = res.getStringArray(filesResId);
                                final String[] titles = res.getStringArray(titlesResId);
                                final String[] descriptions = res.getStringArray(descriptionsResId);
                                final String[] types = res.getStringArray(trackTypesResId);
                                expander.description = p.description;
                                expander.artwork = p.artwork;
                                expander.author = p.author;
                                expander.category = p.category;
                                ep = expander.addTracks(paths, titles, descriptions, types).build();
                            } else {
                                ep = null;
                            }
                        } else {
                            ep = null;
                        }
                    } else {
                        ep = null;
                    }
                    // If onStartCommand or onDestroy cancelled the builder while it was building,
                    // that cancellation overrides any result it produced.
                    if (expander != null && expander.isCancelled()) {
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, originalPlaylistID);
                    } else if (ep != null) {
                        setStatus(PlaylistStatus.EXPANDED);
                        // AudioService is told about the original playlist p before sharedPlaylist
                        // is replaced by ep.
                        AudioService.notifyPlaylistExpanded(p);
                        if (ep != null) {
                            final Intent broadcast = new Intent();
                            broadcast.setAction(ACTION_PLAYLIST_EXPANDED);
                            broadcast.addCategory(Intent.CATEGORY_DEFAULT);
                            // Receivers pick up the playlist itself from the shared static field.
                            setSharedPlaylist(ep);
                            broadcast.putExtra(EXTRA_PLAYLIST_ID, ep.id);
                            broadcaster.sendBroadcast(broadcast);
                        }
                        // Saving runs inside this same request, so after EXPANDED the status moves
                        // on to SAVING and then to SAVED or ERROR_SAVING.
                        if (saveAfterExpanding) {
                            savePlaylist(ep, expandedFilename);
                        }
                    } else {
                        setStatus(PlaylistStatus.ERROR_EXPANDING);
                        broadcastError(null, originalPlaylistID);
                    }
                } else {
                    setStatus(PlaylistStatus.ERROR_EXPANDING);
                    broadcastError(null, null);
                }
            } else if (ACTION_SAVE.equals(action)) {
                setStatus(PlaylistStatus.SAVING);
                // Saves whatever sharedPlaylist holds. A null playlist or a null or empty filename
                // fails in savePlaylist with ERROR_SAVING.
                final Playlist p = sharedPlaylist;
                final String filename = i.getStringExtra(EXTRA_FILENAME);
                savePlaylist(p, filename);
            } else if (ACTION_CANCEL.equals(action)) {
                // Cancelling is handled in onStartCommand.
            }
        }
    }

    /**
     * Returns a playlist only when the load was neither cancelled nor failed and the data is
     * fresh; otherwise it returns null and leaves the reason in status. The current time is taken
     * before load, and the age is that time minus loader.timestamp. For example, with
     * maxAgeMillisecs 86,400,000 and a diff of 90,000,000, the status becomes STALE. A timestamp
     * in the future gives a negative diff, which is also STALE. With maxAgeMillisecs 0, any age
     * counts as fresh.
     */
    private Playlist loadPlaylist(final String filename, final long maxAgeMillisecs) {
        Playlist p = null;
        loader = new Playlist.PlaylistLoader();
        if (loader != null) {
            try {
                final long currentMillisecs = System.currentTimeMillis();
                loader.load(this, filename);
                if (!loader.isCancelled() && !loader.hasFailed()) {
                    final long diff = currentMillisecs - loader.timestamp;
                    if (maxAgeMillisecs > 0 && (diff < 0 || diff > maxAgeMillisecs)) {
                        setStatus(PlaylistStatus.STALE);
                    } else {
                        // The loaded playlist is fresh.
                        p = loader.createPlaylist(this);
                        setStatus(PlaylistStatus.FRESH);
                        AudioService.notifyPlaylistLoaded(p);
                    }
                }
            } catch (FileNotFoundException e) {
                // FileNotFoundException must be caught before IOException, its superclass, because
                // Java rejects a subclass catch placed after its superclass catch.
                setStatus(PlaylistStatus.NOT_FOUND);
            } catch (IOException e) {
                e.printStackTrace();
                setStatus(PlaylistStatus.ERROR_LOADING);
            }
        }
        return p;
    }

    /**
     * Writes p through a PlaylistLoader that wraps it. Success reports SAVED and sends a saved
     * broadcast. A null playlist, a null or empty filename, or an IOException all fall through to
     * ERROR_SAVING and an error broadcast carrying the filename. The return inside try keeps
     * success from reaching that fallthrough.
     */
    private void savePlaylist(final Playlist p, final String filename) {
        if (p != null && filename != null && !"".equals(filename)) {
            setStatus(PlaylistStatus.SAVING);
            loader = new Playlist.PlaylistLoader(p);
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
     * Every caller runs on the worker thread, so the synchronous commit in writeStatusPref does
     * not block the UI. Once this returns, readStatus in other components sees the new value.
     */
    private void setStatus(final PlaylistStatus status) {
        this.status = status;
        writeStatusPref(KEY_STATUS, status);
    }

    private void writeStatusPref(final String key,
                                 final PlaylistStatus newValue) {
        // Mode 0 is Context.MODE_PRIVATE.
        final SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);
        if (settings != null) {
            final SharedPreferences.Editor editor = settings.edit();
            if (editor != null) {
                editor.putString(key, newValue.name());
                editor.commit();
            }
        }
    }

    /**
     * Returns UNKNOWN when nothing has been stored yet. Otherwise it parses the stored enum name,
     * so renaming a PlaylistStatus constant makes valueOf throw IllegalArgumentException for a
     * value saved under the old name.
     */
    static PlaylistStatus readStatus(final ContextWrapper context) {
        PlaylistStatus status = PlaylistStatus.UNKNOWN;

        final SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, 0);
        if (settings != null && settings.contains(KEY_STATUS)) {
            status = PlaylistStatus.valueOf(settings.getString(KEY_STATUS,
                    PlaylistStatus.UNKNOWN.name()));

        }

        return status;
    }

    /**
     * These helpers read the persisted status rather than the instance field, so they work from
     * any component even when no service instance exists. A stored LOADING, EXPANDING or SAVING
     * stays until the next setStatus.
     */
    static boolean isExpanding(final ContextWrapper context) {
        final PlaylistStatus status = readStatus(context);
        return status == PlaylistStatus.EXPANDING;
    }

    static boolean isLoadingOrExpanding(final ContextWrapper context) {
        final PlaylistStatus status = readStatus(context);
        return status == PlaylistStatus.LOADING || status == PlaylistStatus.EXPANDING;
    }

    static boolean isSavingOrExpanding(final ContextWrapper context) {
        final PlaylistStatus status = readStatus(context);
        return status == PlaylistStatus.SAVING || status == PlaylistStatus.EXPANDING;
    }

    /**
     * Builds an explicit load request with a maximum age of 0, so the file is accepted whatever
     * its timestamp.
     */
    static Intent createLoadIntent(final Context context, final String filename) {
        final Intent i = new Intent(ACTION_LOAD, null, context, Audioplayer_1587755560_a605b99d74_PlaylistManager.class);
        i.putExtra(EXTRA_FILENAME, filename);
        i.putExtra(EXTRA_MAX_AGE_MILLISECS, 0L);
        return i;
    }

    private void broadcastSaved(final String filename) {
        final Intent broadcast = new Intent();
        broadcast.setAction(ACTION_PLAYLIST_SAVED);
        broadcast.addCategory(Intent.CATEGORY_DEFAULT);
        broadcast.putExtra(EXTRA_FILENAME, filename);
        broadcaster.sendBroadcast(broadcast);
    }

    /**
     * Always carries the current status name, which tells receivers which step failed or was
     * cancelled. The filename and playlist id are added only when known, so receivers must allow
     * either to be missing.
     */
    private void broadcastError(final String filename,
                                final String playlistID) {
        final Intent broadcast = new Intent();
        broadcast.setAction(ACTION_ERROR);
        broadcast.addCategory(Intent.CATEGORY_DEFAULT);
        broadcast.putExtra(EXTRA_STATUS, status.name());
        if (filename != null) {
            broadcast.putExtra(EXTRA_FILENAME, filename);
        }
        if (playlistID != null) {
            broadcast.putExtra(EXTRA_PLAYLIST_ID, playlistID);
        }
        broadcaster.sendBroadcast(broadcast);
    }

    /**
     * Every ACTION_ string, requests and broadcasts alike, begins with the text returned by
     * getActionPrefix.
     */
    public static final String ACTION_LOAD = "com.ixlerel.dev202276.app698747.Audioplayer_1587755560_a605b99d74.PlaylistManager.action.LOAD";
    public static final String ACTION_EXPAND = "com.ixlerel.dev202276.app698747.Audioplayer_1587755560_a605b99d74.PlaylistManager.action.EXPAND";
    public static final String ACTION_SAVE = "com.ixlerel.dev202276.app698747.Audioplayer_1587755560_a605b99d74.PlaylistManager.action.SAVE";
    public static final String ACTION_CANCEL = "com.ixlerel.dev202276.app698747.Audioplayer_1587755560_a605b99d74.PlaylistManager.action.CANCEL";

    /**
     * Result broadcasts sent through the local broadcaster, each with CATEGORY_DEFAULT added.
     */
    public static final String ACTION_PLAYLIST_NOT_LOADED = "com.ixlerel.dev202276.app698747.Audioplayer_1587755560_a605b99d74.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED";
    public static final String ACTION_PLAYLIST_LOADED = "com.ixlerel.dev202276.app698747.Audioplayer_1587755560_a605b99d74.PlaylistManager.broadcast.PLAYLIST_LOADED";
    public static final String ACTION_PLAYLIST_EXPANDED = "com.ixlerel.dev202276.app698747.Audioplayer_1587755560_a605b99d74.PlaylistManager.broadcast.PLAYLIST_EXPANDED";
    public static final String ACTION_PLAYLIST_SAVED = "com.ixlerel.dev202276.app698747.Audioplayer_1587755560_a605b99d74.PlaylistManager.broadcast.PLAYLIST_SAVED";
    public static final String ACTION_ERROR = "com.ixlerel.dev202276.app698747.Audioplayer_1587755560_a605b99d74.PlaylistManager.broadcast.ERROR";

    /**
     * Extra keys use a shorter prefix that does not include the Audioplayer_1587755560_a605b99d74
     * segment, so they do not match getActionPrefix.
     */
    private static final String EXTRA_MAX_AGE_MILLISECS = "com.ixlerel.dev202276.app698747.PlaylistManager.extra.MAX_AGE_MILLISECS";
    private static final String EXTRA_FILENAME = "com.ixlerel.dev202276.app698747.PlaylistManager.extra.FILENAME";

    private static final String EXTRA_PLAYLIST_ID = "com.ixlerel.dev202276.app698747.PlaylistManager.extra.PLAYLIST_ID";
    private static final String EXTRA_STATUS = "com.ixlerel.dev202276.app698747.PlaylistManager.extra.STATUS";
    private static final String EXTRA_FILES_RES_ID = "com.ixlerel.dev202276.app698747.PlaylistManager.extra.FILES_RES_ID";
    private static final String EXTRA_TITLES_RES_ID = "com.ixlerel.dev202276.app698747.PlaylistManager.extra.TITLES_RES_ID";
    private static final String EXTRA_DESCRIPTIONS_RES_ID = "com.ixlerel.dev202276.app698747.PlaylistManager.extra.DESCRIPTIONS_RES_ID";
    private static final String EXTRA_TRACK_TYPES_RES_ID = "com.ixlerel.dev202276.app698747.PlaylistManager.extra.TRACK_TYPES_RES_ID";
    private static final String EXTRA_SAVE_AFTER_EXPANDING = "com.ixlerel.dev202276.app698747.PlaylistManager.extra.SAVE_AFTER_EXPANDING";

    /**
     * Preferences file shared by setStatus and the static readers. KEY_STATUS holds a
     * PlaylistStatus name.
     */
    private static final String PREFS_NAME = "com.ixlerel.dev202276.app698747.Audioplayer_1587755560_a605b99d74.PlaylistManager";
    private static final String KEY_STATUS = "STATUS";

    /**
     * Matches the start of every ACTION_ string, so changing either side breaks a prefix test on
     * actions.
     */
    public static String getActionPrefix() {
        return "com.ixlerel.dev202276.app698747." +
                "Audioplayer_1587755560_a605b99d74." +
                "PlaylistManager.";
    }
}
