/*
 * Runs playlist load, expand and save requests one at a time on the IntentService worker thread,
 * reports each outcome as a local broadcast, and mirrors progress into a status string in private
 * SharedPreferences. onHandleIntent dispatches on the intent action. Load reads a file through
 * Playlist.PlaylistLoader and rejects it when it is older than a maximum age. Expand rebuilds the
 * current playlist from four string-array resources through Playlist.PlaylistBuilder and can then
 * save it, while save writes the current playlist to a file. The static currentPlaylist is set by
 * load and expand and read by expand and save, so a load or setCurrentPlaylist must come first.
 * Cancel requests are acted on in onStartCommand on the main thread, and they reach the worker
 * through volatile fields.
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
 * An IntentService subclass for handling asynchronous playlist task requests in
 * a service on a separate handler thread.
 */


public class Audioplayer_1587754986_2134a104a0_PlaylistManager extends IntentService {

    /**
     * PRIVATE Fields, Constants
     **/

    private static final String PACKAGE_NAME = "com.ixlerel.dev202276.app698747";

    /**
     * Besides prefixing every action and broadcast name, this string names the SharedPreferences
     * file that holds the status.
     */
    private static final String ACTION_PREFIX = PACKAGE_NAME + ".Audioplayer_1587754986_2134a104a0.PlaylistManager";

    private static final String ACTION_LOAD = ACTION_PREFIX + ".action.LOAD";
    private static final String ACTION_EXPAND = ACTION_PREFIX + ".action.EXPAND";
    private static final String ACTION_SAVE = ACTION_PREFIX + ".action.SAVE";
    private static final String ACTION_CANCEL = ACTION_PREFIX + ".action.CANCEL";


    private static final String EXTRA_PLAYLIST_ID = PACKAGE_NAME + ".PlaylistManager.extra.PLAYLIST_ID";
    private static final String EXTRA_FILENAME = PACKAGE_NAME + ".PlaylistManager.extra.FILENAME";

    private static final String EXTRA_FILES_RES_ID = PACKAGE_NAME + ".PlaylistManager.extra.FILES_RES_ID";
    private static final String EXTRA_TITLES_RES_ID = PACKAGE_NAME + ".PlaylistManager.extra.TITLES_RES_ID";
    private static final String EXTRA_DESCRIPTIONS_RES_ID = PACKAGE_NAME + ".PlaylistManager.extra.DESCRIPTIONS_RES_ID";
    private static final String EXTRA_TRACK_TYPES_RES_ID = PACKAGE_NAME + ".PlaylistManager.extra.TRACK_TYPES_RES_ID";

    /**
     * Load rejects a file whose saved timestamp is older than this many milliseconds; zero or a
     * negative value turns the age check off in loadPlaylist.
     */
    private static final String EXTRA_MAX_AGE_MILLISECS = PACKAGE_NAME + ".PlaylistManager.extra.MAX_AGE_MILLISECS";
    private static final String EXTRA_STATUS = PACKAGE_NAME + ".PlaylistManager.extra.STATUS";

    /**
     * Expand saves only when this is true and the filename is not the empty string; a missing
     * (null) filename passes that test, but savePlaylist then reports ERROR_SAVING.
     */
    private static final String EXTRA_SAVE_AFTER_EXPANDING = PACKAGE_NAME + ".PlaylistManager.extra.SAVE_AFTER_EXPANDING";

    private static final String BROADCAST_ACTION_PREFIX = ACTION_PREFIX;
    private static final String BROADCAST_PLAYLIST_LOADED = BROADCAST_ACTION_PREFIX + ".broadcast.PLAYLIST_LOADED";
    private static final String BROADCAST_PLAYLIST_NOT_LOADED = BROADCAST_ACTION_PREFIX + ".broadcast.PLAYLIST_NOT_LOADED";
    private static final String BROADCAST_PLAYLIST_EXPANDED = BROADCAST_ACTION_PREFIX + ".broadcast.PLAYLIST_EXPANDED";
    private static final String BROADCAST_PLAYLIST_SAVED = BROADCAST_ACTION_PREFIX + ".broadcast.PLAYLIST_SAVED";
    private static final String BROADCAST_ERROR = BROADCAST_ACTION_PREFIX + ".broadcast.ERROR";


    /**
     * Static, so the playlist outlives a service instance; the IntentService stops when its queue
     * empties and is created again on the next request.
     */
    private static Playlist currentPlaylist = null;


    /**
     * PRIVATE Fields
     **/

    private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
    /**
     * These three are volatile because onStartCommand writes them on the main thread while
     * onHandleIntent reads them on the worker thread.
     */
    private volatile Playlist.PlaylistLoader playlistLoader;
    private volatile Playlist.PlaylistBuilder playlistExpander;
    /**
     * Set only in onStartCommand. Once true, it stays true for this service instance, so any later
     * load or expand it handles reports cancellation.
     */
    private volatile boolean cancelled;
    private LocalBroadcastManager broadcaster;



    /**
     * STATIC Methods - setCurrentPlaylist()
     **/

    static void setCurrentPlaylist(Playlist playlist) {
        Audioplayer_1587754986_2134a104a0_PlaylistManager.currentPlaylist = playlist;
    }


    /**
     * STATIC Methods - getCurrentPlaylist()
     **/

    static Playlist getCurrentPlaylist() {
        return Audioplayer_1587754986_2134a104a0_PlaylistManager.currentPlaylist;
    }


    /**
     * PUBLIC Methods - PlaylistManager(), onCreate(), onDestroy()
     **/

    public Audioplayer_1587754986_2134a104a0_PlaylistManager() {
        super("Audioplayer_1587754986_2134a104a0_PlaylistManager");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Every broadcast helper uses this, so it must be set before any request is handled;
        // broadcasts stay inside this app's process.
        this.broadcaster = LocalBroadcastManager.getInstance(this);
    }

    @Override
    public void onDestroy() {
        // While saving, the loader wraps the playlist being written, so it is left alone; the
        // expander is cancelled regardless of status.
        if (this.status != PlaylistStatus.SAVING) {
            if (this.playlistLoader != null) {
                if (this.playlistLoader.isPending() || this.playlistLoader.isRunning()) {
                    this.playlistLoader.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
                }
            }
        }
        if (this.playlistExpander != null) {
            if (this.playlistExpander.isPending() || this.playlistExpander.isRunning()) {
                this.playlistExpander.cancel();
            }
        }

        super.onDestroy();
    }


    /**
     * PUBLIC Methods - onStartCommand()
     **/

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        final String action = (intent == null) ? null : intent.getAction();
        if (intent != null) {
            // Cancel is handled here because onHandleIntent runs requests in order, so a queued
            // cancel would only arrive after the work it should stop. The loader is marked by
            // writing its state directly and the builder through cancel(). onHandleIntent checks
            // both once the running work returns.
            if (ACTION_CANCEL.equals(action)) {
                this.cancelled = true;
                if (this.playlistLoader != null) {
                    this.playlistLoader.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
                }
                if (this.playlistExpander != null) {
                    this.playlistExpander.cancel();
                }
                stopSelf();
            }
        }
        // The intent is still queued, including a cancel; onHandleIntent ignores cancel.
        return super.onStartCommand(intent, flags, startId);
    }


    /**
     * PROTECTED Methods - onHandleIntent()
     **/

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            final String action = intent.getAction();
            if (ACTION_LOAD.equals(action)) {
                this.setStatus(PlaylistStatus.LOADING);
                final String filename = intent.getStringExtra(EXTRA_FILENAME);

                // Default is 24 × 60 × 60 × 1000 = 86400000 ms. createLoadIntent passes 0, which
                // accepts a file of any age.
                long maxAge = 86400000L; // one day in milliseconds by default
                maxAge = intent.getLongExtra(EXTRA_MAX_AGE_MILLISECS, maxAge);

                // A missing or empty filename fails at once with ERROR_LOADING, and the error
                // broadcast carries only the status.
                if ((null == filename) || "".equals(filename)) {
                    this.setStatus(PlaylistStatus.ERROR_LOADING);
                    this.broadcastError(filename, (String) null);
                    return;
                }
                final Playlist playlist = this.loadPlaylist(filename, maxAge);

                // Checked after loadPlaylist returns, so a cancel that arrived during loading wins
                // even over a playlist that loaded successfully.
                if (this.cancelled ||
                        ((this.playlistLoader != null) && this.playlistLoader.isCancelled()) ||
                        ((this.playlistExpander != null) && this.playlistExpander.isCancelled())) {
                    this.setStatus(PlaylistStatus.CANCELLED_LOADING);
                    this.broadcastError(filename, (String) null);
                    return;
                }
                if (playlist != null) {
                    if (playlist != null) {
                        final Intent i = new Intent();
                        i.setAction(BROADCAST_PLAYLIST_LOADED);
                        i.addCategory(Intent.CATEGORY_DEFAULT);
                        // Stored before the broadcast is sent, so receivers calling
                        // getCurrentPlaylist already see the new playlist.
                        Audioplayer_1587754986_2134a104a0_PlaylistManager.currentPlaylist = playlist;
                        i.putExtra(Audioplayer_1587754986_2134a104a0_PlaylistManager.EXTRA_FILENAME, filename);
                        i.putExtra(Audioplayer_1587754986_2134a104a0_PlaylistManager.EXTRA_PLAYLIST_ID, playlist.id);
                        this.broadcaster.sendBroadcast(i);
                    }
                    return;
                }
                // No playlist: EXTRA_STATUS carries whatever loadPlaylist left. That is STALE,
                // NOT_FOUND or ERROR_LOADING, or still LOADING when the loader reported failure.
                final Intent i = new Intent();
                i.setAction(BROADCAST_PLAYLIST_NOT_LOADED);
                i.addCategory(Intent.CATEGORY_DEFAULT);
                i.putExtra(Audioplayer_1587754986_2134a104a0_PlaylistManager.EXTRA_STATUS, this.status.name());
                i.putExtra(Audioplayer_1587754986_2134a104a0_PlaylistManager.EXTRA_FILENAME, filename);
                this.broadcaster.sendBroadcast(i);
                return;
            } else if (ACTION_EXPAND.equals(action)) {
                this.setStatus(PlaylistStatus.EXPANDING);
                // Expand works on the playlist left by an earlier load or setCurrentPlaylist;
                // without one it fails with ERROR_EXPANDING.
                final Playlist playlist = Audioplayer_1587754986_2134a104a0_PlaylistManager.currentPlaylist;
                if (playlist == null) {
                    this.setStatus(PlaylistStatus.ERROR_EXPANDING);
                    this.broadcastError((String) null, (String) null);
                    return;
                }
                final String playlistId = playlist.id;
                // A missing extra gives 0, which is not a valid resource ID, so getStringArray
                // would throw Resources.NotFoundException.
                final int filesResId = intent.getIntExtra(EXTRA_FILES_RES_ID, 0);
                final int titlesResId = intent.getIntExtra(EXTRA_TITLES_RES_ID, 0);
                final int descriptionsResId = intent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID, 0);
                final int trackTypesResId = intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);
                final String filename = intent.getStringExtra(EXTRA_FILENAME);
                final boolean saveAfterExpanding = !("".equals(filename)) &&
                        intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING, false);

                Playlist expandedPlaylist = null;
                if (this.cancelled) {
                    this.setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                    this.broadcastError((String) null, playlist.id);
                    return;
                } else if (playlist != null) {
                    final Resources res = this.getResources();
                    if (res != null) {
                        // The builder keeps the source playlist's ID and name and copies its
                        // description, artwork, author and category. The tracks come from the four
                        // arrays, passed to addTracks in this order.
                        this.playlistExpander = new Playlist.PlaylistBuilder(playlist.id, playlist.name);
                        if (this.playlistExpander != null) {
                            final String[] listFilesUrls = res.getStringArray(filesResId);
                            final String[] listTitles = res.getStringArray(titlesResId);
                            final String[] listDescriptions = res.getStringArray(descriptionsResId);
                            final String[] listTrackTypes = res.getStringArray(trackTypesResId);
                            this.playlistExpander.description = playlist.description;
                            this.playlistExpander.artwork = playlist.artwork;
                            this.playlistExpander.author = playlist.author;
                            this.playlistExpander.category = playlist.category;
                            expandedPlaylist = this.playlistExpander
                                    .addTracks(listFilesUrls, listTitles, listDescriptions, listTrackTypes)
                                    .build();
                        }
                    }
                }
                // The builder may have been cancelled from onStartCommand while build ran; that
                // outcome takes precedence over any result.
                if ((this.playlistExpander != null) && this.playlistExpander.isCancelled()) {
                    this.setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                    this.broadcastError((String) null, playlistId);
                    return;
                }
                // On success the status becomes EXPANDED and AudioService is notified. The
                // expanded playlist replaces the current one before its ID is broadcast. The
                // optional save then sets its own status and sends its own broadcast.
                if (expandedPlaylist != null) {
                    setStatus(PlaylistStatus.EXPANDED);
                    AudioService.notifyPlaylistExpanded(playlist);
                    if (expandedPlaylist != null) {
                        final Intent i = new Intent();
                        i.setAction(BROADCAST_PLAYLIST_EXPANDED);
                        i.addCategory(Intent.CATEGORY_DEFAULT);
                        Audioplayer_1587754986_2134a104a0_PlaylistManager.currentPlaylist = expandedPlaylist;
                        i.putExtra(Audioplayer_1587754986_2134a104a0_PlaylistManager.EXTRA_PLAYLIST_ID, expandedPlaylist.id);
                        this.broadcaster.sendBroadcast(i);
                    }
                    if (saveAfterExpanding) {
                        this.savePlaylist(expandedPlaylist, filename);
                    }
                    return;
                }
                // A null result, for example when getResources returned null, is reported as
                // ERROR_EXPANDING with the playlist ID.
                this.setStatus(PlaylistStatus.ERROR_EXPANDING);
                this.broadcastError((String) null, playlistId);
                return;
            } else if (ACTION_SAVE.equals(action)) {
                this.setStatus(PlaylistStatus.SAVING);
                final Playlist playlist = Audioplayer_1587754986_2134a104a0_PlaylistManager.currentPlaylist;
                final String filename = intent.getStringExtra(EXTRA_FILENAME);
                // savePlaylist itself handles a null current playlist or a missing filename by
                // reporting ERROR_SAVING.
                this.savePlaylist(playlist, filename);
            } else if (ACTION_CANCEL.equals(action)) {
                // cancelling is handled in onStartCommand()
            }
        }
    }


    /**
     * PRIVATE Methods
     **/

    private Playlist loadPlaylist(String filename, long maxAge) {
        // Returns null on every failure and leaves the reason in status; the caller turns that
        // into a broadcast.
        Playlist playlist = null;

        this.playlistLoader = new Playlist.PlaylistLoader();

        if (this.playlistLoader != null) {
            try {
                // Taken before load, so the age is measured from when the request started rather
                // than from when reading finished.
                final long now = System.currentTimeMillis();
                this.playlistLoader.load(this, filename);
                if (this.playlistLoader.isCancelled() || this.playlistLoader.hasFailed()) {
                    return null;
                }
                long age = now - this.playlistLoader.timestamp;
                // Example: with maxAge 86400000 and a timestamp 90000000 ms before now, age is
                // 90000000 > maxAge, giving STALE. A negative age, where the timestamp lies after
                // now, is also STALE.
                if ((maxAge > 0) && ((age < 0) || (age > maxAge))) {
                    this.setStatus(PlaylistStatus.STALE);
                    return null;
                }
                playlist = this.playlistLoader.createPlaylist(this);
                setStatus(PlaylistStatus.FRESH);
                AudioService.notifyPlaylistLoaded(playlist);
            } catch (FileNotFoundException e) {
                this.setStatus(PlaylistStatus.NOT_FOUND);
            } catch (IOException e) {
                e.printStackTrace();
                this.setStatus(PlaylistStatus.ERROR_LOADING);
            }
        }
        return playlist;
    }

    private void savePlaylist(Playlist playlist, String filename) {
        // Both a playlist and a non-empty filename are required; otherwise the request fails with
        // ERROR_SAVING and an error broadcast.
        if ((playlist != null) && (filename != null) && !"".equals(filename)) {
            this.setStatus(PlaylistStatus.SAVING);
            // A loader wrapping the playlist replaces any loader left from an earlier load;
            // because the status is SAVING, onDestroy will not mark it cancelled.
            this.playlistLoader = new Playlist.PlaylistLoader(playlist);
            if (this.playlistLoader == null) {
                return;
            }
            try {
                this.playlistLoader.save(this, filename);
            } catch (IOException e) {
                e.printStackTrace();
                this.setStatus(PlaylistStatus.ERROR_SAVING);
                this.broadcastError(filename, (String) null);
                return;
            }
            this.setStatus(PlaylistStatus.SAVED);
            this.broadcastSaved(filename);
        } else {
            this.setStatus(PlaylistStatus.ERROR_SAVING);
            this.broadcastError(filename, (String) null);
        }
    }

    /**
     * The field feeds EXTRA_STATUS in broadcasts, and the preference lets other components read
     * progress through getStatus without holding this service.
     */
    private void setStatus(PlaylistStatus status) {
        this.status = status;
        this.putStatusPref("STATUS", status);
    }

    private void putStatusPref(String name, PlaylistStatus status) {
        final SharedPreferences prefs =
                this.getSharedPreferences(ACTION_PREFIX, Context.MODE_PRIVATE);
        if (prefs != null) {
            final SharedPreferences.Editor editor = prefs.edit();
            if (editor != null) {
                editor.putString(name, status.name());
                // commit writes before returning; that runs here on the worker thread, not the
                // main thread.
                editor.commit();
            }
        }
    }


    /**
     * STATIC Methods - getStatus(), isExpanding(), isLoadingOrExpanding(), isSavingOrExpanding(), createLoadIntent()
     **/

    static PlaylistStatus getStatus(ContextWrapper contextWrapper) {
        // Returns UNKNOWN when no status has been stored. valueOf throws IllegalArgumentException
        // if the stored string is not a PlaylistStatus constant name.
        PlaylistStatus status = PlaylistStatus.UNKNOWN;
        final SharedPreferences prefs =
                contextWrapper.getSharedPreferences(ACTION_PREFIX, Context.MODE_PRIVATE);
        if (prefs != null) {
            if (prefs.contains("STATUS")) {
                status = PlaylistStatus.valueOf(prefs.getString("STATUS", PlaylistStatus.UNKNOWN.name()));
            }
        }
        return status;
    }

    static boolean isExpanding(ContextWrapper contextWrapper) {
        return getStatus(contextWrapper) == PlaylistStatus.EXPANDING;
    }

    static boolean isLoadingOrExpanding(ContextWrapper contextWrapper) {
        final PlaylistStatus status = getStatus(contextWrapper);
        return (status == PlaylistStatus.LOADING) || (status == PlaylistStatus.EXPANDING);
    }

    static boolean isSavingOrExpanding(ContextWrapper contextWrapper) {
        final PlaylistStatus status = getStatus(contextWrapper);
        return (status == PlaylistStatus.SAVING) || (status == PlaylistStatus.EXPANDING);
    }

    static Intent createLoadIntent(Context context, String filename) {
        Intent intent = new Intent(ACTION_LOAD, null, context, Audioplayer_1587754986_2134a104a0_PlaylistManager.class);
        intent.putExtra(Audioplayer_1587754986_2134a104a0_PlaylistManager.EXTRA_FILENAME, filename);
        // A max age of 0 turns the staleness check off, so this intent loads the file regardless
        // of its timestamp.
        intent.putExtra(Audioplayer_1587754986_2134a104a0_PlaylistManager.EXTRA_MAX_AGE_MILLISECS, 0L);
        return intent;
    }


    /**
     * PRIVATE - broadcastSaved(), broadcastError()
     **/

    private void broadcastSaved(String filename) {
        final Intent i = new Intent();
        i.setAction(BROADCAST_PLAYLIST_SAVED);
        i.addCategory(Intent.CATEGORY_DEFAULT);
        i.putExtra(Audioplayer_1587754986_2134a104a0_PlaylistManager.EXTRA_FILENAME, filename);
        this.broadcaster.sendBroadcast(i);
    }

    /**
     * The broadcast always carries the current status; the filename and playlist ID are added only
     * when not null, so receivers must allow for either being absent.
     */
    private void broadcastError(String filename, String playlistId) {
        final Intent i = new Intent();
        i.setAction(BROADCAST_ERROR);
        i.addCategory(Intent.CATEGORY_DEFAULT);
        i.putExtra(Audioplayer_1587754986_2134a104a0_PlaylistManager.EXTRA_STATUS, this.status.name());
        if (filename != null) {
            i.putExtra(Audioplayer_1587754986_2134a104a0_PlaylistManager.EXTRA_FILENAME, filename);
        }
        if (playlistId != null) {
            i.putExtra(Audioplayer_1587754986_2134a104a0_PlaylistManager.EXTRA_PLAYLIST_ID, playlistId);
        }
        this.broadcaster.sendBroadcast(i);
    }


    /**
     * STATIC Methods - getActionPrefix()
     **/

    public static String getActionPrefix() {
        // Every action and broadcast name starts with this string, including the dot, so receivers
        // can match them by prefix.
        return ACTION_PREFIX + ".";
    }
}
