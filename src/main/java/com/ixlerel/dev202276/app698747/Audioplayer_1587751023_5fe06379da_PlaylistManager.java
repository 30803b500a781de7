/*
 * Runs playlist loading, expansion and saving on the IntentService worker thread and reports each
 * outcome as a local broadcast. A load reads a file through PlaylistLoader and drops it as stale
 * when it is older than the allowed age. An expand builds a new playlist from the static current
 * playlist plus four string-array resources, and can save it afterwards. A save writes the current
 * playlist to a file. Each step records its status in the volatile field and in private
 * SharedPreferences, so other components can poll it through the static helpers. Cancel intents
 * are acted on in onStartCommand on the main thread, and onHandleIntent checks the flags after the
 * work returns.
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

public class Audioplayer_1587751023_5fe06379da_PlaylistManager extends IntentService {
    /**
     * Volatile because the worker thread writes it while onDestroy reads it on the main thread.
     */
    private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
    /**
     * Holds whichever loader is active, for a load or a save, so that onDestroy and a cancel
     * intent can mark it cancelled while work runs.
     */
    private volatile Playlist.PlaylistLoader loader;
    private volatile Playlist.PlaylistBuilder builder;
    /**
     * Only ever set to true in the code shown, so once a cancel arrives, later expands in this
     * instance end as cancelled.
     */
    private volatile boolean cancelled;
    private LocalBroadcastManager broadcaster;

    /**
     * Static, so it outlives a single service instance; load and expand replace it, and expand and
     * save read it.
     */
    private static Playlist currentPlaylist;
    static void setCurrentPlaylist(Playlist playlist) { currentPlaylist = playlist; }
    static Playlist getCurrentPlaylist() { return currentPlaylist; }

    @Override
    public void onCreate()
    {
        super.onCreate();
        // Local broadcasts go only to receivers registered inside this app's process.
        this.broadcaster = LocalBroadcastManager.getInstance(this);
    }

    @Override
    public void onDestroy()
    {
        // The loader is left alone while status is SAVING so a save in progress is not marked
        // cancelled; the builder is cancelled whatever the status.
        if(this.status != PlaylistStatus.SAVING && this.loader != null && (this.loader.isRunning() || this.loader.isPending())) {this.loader.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;}
        if(this.builder != null && (this.builder.isRunning() || this.builder.isPending()))  {this.builder.cancel();}
        super.onDestroy();
    }

    // Called whenever an intent is started whilst this service is running
    @Override
    public int onStartCommand(Intent intent, int flags, int startId){
        // onStartCommand runs on the main thread before the intent joins the queue, so a cancel
        // takes effect at once rather than waiting behind the current load or expand.
        if(intent != null && ACTION_CANCEL.equals(intent.getAction())) {
            this.cancelled = true;
            if (this.loader != null) {this.loader.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;}
            if (this.builder != null) {this.builder.cancel();}
            stopSelf();
        }
        // The cancel intent is still queued here, and onHandleIntent ignores it when it comes up.
        return super.onStartCommand(intent, flags, startId);
    }

    public Audioplayer_1587751023_5fe06379da_PlaylistManager() {
        super("Audioplayer_1587751023_5fe06379da_PlaylistManager");
    }

    /**
     * Actions and broadcasts share this prefix, but the extras below use a shorter prefix without
     * the player segment.
     */
    public static String getActionPrefix() {return "com.ixlerel.dev202276.app698747.Audioplayer_1587751023_5fe06379da.PlaylistManager.";}
    private static final String
            ACTION_LOAD = "com.ixlerel.dev202276.app698747.Audioplayer_1587751023_5fe06379da.PlaylistManager.action.LOAD",
            EXTRA_FILENAME = "com.ixlerel.dev202276.app698747.PlaylistManager.extra.FILENAME",
            EXTRA_SAVE_AFTER_EXPANDING = "com.ixlerel.dev202276.app698747.PlaylistManager.extra.SAVE_AFTER_EXPANDING",
            EXTRA_MAX_AGE_MILLISECS = "com.ixlerel.dev202276.app698747.PlaylistManager.extra.MAX_AGE_MILLISECS",
            EXTRA_PLAYLIST_ID = "com.ixlerel.dev202276.app698747.PlaylistManager.extra.PLAYLIST_ID",
            BROADCAST_PLAYLIST_LOADED = "com.ixlerel.dev202276.app698747.Audioplayer_1587751023_5fe06379da.PlaylistManager.broadcast.PLAYLIST_LOADED",
            BROADCAST_PLAYLIST_NOT_LOADED = "com.ixlerel.dev202276.app698747.Audioplayer_1587751023_5fe06379da.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED"
    ;
    private static final String
            ACTION_EXPAND = "com.ixlerel.dev202276.app698747.Audioplayer_1587751023_5fe06379da.PlaylistManager.action.EXPAND",
            EXTRA_FILES_RES_ID = "com.ixlerel.dev202276.app698747.PlaylistManager.extra.FILES_RES_ID",
            EXTRA_TITLES_RES_ID = "com.ixlerel.dev202276.app698747.PlaylistManager.extra.TITLES_RES_ID",
            EXTRA_DESCRIPTIONS_RES_ID = "com.ixlerel.dev202276.app698747.PlaylistManager.extra.DESCRIPTIONS_RES_ID",
            EXTRA_TRACK_TYPES_RES_ID = "com.ixlerel.dev202276.app698747.PlaylistManager.extra.TRACK_TYPES_RES_ID",
            BROADCAST_PLAYLIST_EXPANDED = "com.ixlerel.dev202276.app698747.Audioplayer_1587751023_5fe06379da.PlaylistManager.broadcast.PLAYLIST_EXPANDED"
    ;
    private static final String
            ACTION_SAVE = "com.ixlerel.dev202276.app698747.Audioplayer_1587751023_5fe06379da.PlaylistManager.action.SAVE",
            BROADCAST_PLAYLIST_SAVED = "com.ixlerel.dev202276.app698747.Audioplayer_1587751023_5fe06379da.PlaylistManager.broadcast.PLAYLIST_SAVED"
    ;
    private static final String
            ACTION_CANCEL = "com.ixlerel.dev202276.app698747.Audioplayer_1587751023_5fe06379da.PlaylistManager.action.CANCEL"
    ;
    private static final String
            BROADCAST_ERROR = "com.ixlerel.dev202276.app698747.Audioplayer_1587751023_5fe06379da.PlaylistManager.broadcast.ERROR"
    ;
    private static final String
            EXTRA_STATUS = "com.ixlerel.dev202276.app698747.PlaylistManager.extra.STATUS"
    ;

    @Override
    protected void onHandleIntent(Intent intent) {
        String action;
        if (intent != null) {
            action = intent.getAction();
            if (ACTION_LOAD.equals(action)) {
                setStatus(PlaylistStatus.LOADING);
                String filename = intent.getStringExtra(EXTRA_FILENAME);
                // When the extra is absent the limit is 86400000 ms, which is 24 hours;
                // createLoadIntent passes 0, which turns off the age check in loadPlaylist.
                long maxAgeMillis = intent.getLongExtra(EXTRA_MAX_AGE_MILLISECS, 86400000L);
                if (filename == null || "".equals(filename)) {
                    setStatus(PlaylistStatus.ERROR_LOADING);
                    broadcastError(filename, null);
                }
                else {
                    Playlist playlist = loadPlaylist(filename, maxAgeMillis);
                    // Cancellation is checked only after loadPlaylist returns, so a cancelled load
                    // is reported as an error even if a playlist came back.
                    if (cancelled || (this.loader != null && this.loader.isCancelled()) || (this.builder != null && this.builder.isCancelled())) {
                        setStatus(PlaylistStatus.CANCELLED_LOADING);
                        broadcastError(filename, null);
                    }
                    else if (playlist != null) {
                        if (playlist != null) {
                            Intent result = new Intent();
                            result.setAction(BROADCAST_PLAYLIST_LOADED);
                            result.addCategory(Intent.CATEGORY_DEFAULT);
                            setCurrentPlaylist(playlist);
                            result.putExtra(EXTRA_FILENAME, filename);
                            result.putExtra(EXTRA_PLAYLIST_ID, playlist.id);
                            this.broadcaster.sendBroadcast(result);
                        }
                    }
                    else {
                        // The status sent here is whatever loadPlaylist left: STALE, NOT_FOUND or
                        // ERROR_LOADING, or still LOADING when the loader reported failure without
                        // throwing.
                        Intent result = new Intent();
                        result.setAction(BROADCAST_PLAYLIST_NOT_LOADED);
                        result.addCategory(Intent.CATEGORY_DEFAULT);
                        result.putExtra(EXTRA_STATUS, this.status.name());
                        result.putExtra(EXTRA_FILENAME, filename);
                        this.broadcaster.sendBroadcast(result);
                    }
                }
            } else if (ACTION_EXPAND.equals(action)) {
                setStatus(PlaylistStatus.EXPANDING);
                Playlist playlist = null;
                // Reads the static field into a local once, so a later replacement of
                // currentPlaylist does not change the source used for this expand.
                Playlist src = currentPlaylist;
                if (src == null) {
                    setStatus(PlaylistStatus.ERROR_EXPANDING);
                    broadcastError(null, null);
                }
                else {
                    String playlistId = src.id;
                    // All four IDs default to 0 when absent, and getStringArray throws
                    // Resources.NotFoundException for an ID that does not exist, which nothing
                    // here catches, so callers must send every one.
                    int filesResId = intent.getIntExtra(EXTRA_FILES_RES_ID, 0);
                    int titlesResId = intent.getIntExtra(EXTRA_TITLES_RES_ID, 0);
                    int descriptionsResId = intent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID, 0);
                    int trackTypesResId = intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);
                    String filename = intent.getStringExtra(EXTRA_FILENAME);
                    // An empty filename turns saving off; a null filename still reads the flag,
                    // and savePlaylist then reports ERROR_SAVING.
                    boolean saveAfterExpanding = "".equals(filename) ? false : intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING, false);
                    if (cancelled) {
                        playlist = null;
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, src.id);
                        return;
                    }
                    else if (src != null) {
                        Resources resources = getResources();
                        if (resources != null) {
                            // The builder goes into the field before the build starts, so a cancel
                            // or onDestroy on the main thread can stop it midway.
                            if ((this.builder = new Playlist.PlaylistBuilder(src.id, src.name)) != null) {
                                String[] files = resources.getStringArray(filesResId);
                                String[] titles = resources.getStringArray(titlesResId);
                                String[] descriptions = resources.getStringArray(descriptionsResId);
                                String[] trackTypes = resources.getStringArray(trackTypesResId);
                                // The builder is constructed with only id and name, so the other
                                // metadata is copied from the source by hand.
                                this.builder.description = src.description;
                                this.builder.artwork = src.artwork;
                                this.builder.author = src.author;
                                this.builder.category = src.category;
                                playlist = this.builder
                                        .addTracks(files, titles, descriptions, trackTypes)
                                        .build();
                            }
                        }
                    }
                    // playlistId was captured before the build, so the error still names the
                    // source playlist when the build returns null.
                    if (this.builder != null && this.builder.isCancelled()) {
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, playlistId);
                    }
                    else {
                        if (playlist != null) {
                            setStatus(PlaylistStatus.EXPANDED);
                            // AudioService is given the source playlist before currentPlaylist is
                            // replaced by the expanded one.
                            AudioService.notifyPlaylistExpanded(src);
                            if (playlist != null) {
                                Intent result = new Intent();
                                result.setAction(BROADCAST_PLAYLIST_EXPANDED);
                                result.addCategory(Intent.CATEGORY_DEFAULT);
                                setCurrentPlaylist(playlist);
                                result.putExtra(EXTRA_PLAYLIST_ID, playlist.id);
                                this.broadcaster.sendBroadcast(result);
                            }
                            // Saving runs after the expanded broadcast, so status moves from
                            // EXPANDED to SAVING and then to SAVED or ERROR_SAVING.
                            if (saveAfterExpanding) {
                                savePlaylist(playlist, filename);
                            }
                        }
                        else {
                            setStatus(PlaylistStatus.ERROR_EXPANDING);
                            broadcastError(null, playlistId);
                        }
                    }
                }
            } else if (ACTION_SAVE.equals(action)) {
                setStatus(PlaylistStatus.SAVING);
                String filename = intent.getStringExtra(EXTRA_FILENAME);
                // Saves whatever the static current playlist is when this intent is handled, which
                // may be the output of an earlier expand.
                savePlaylist(currentPlaylist, filename);
            } else if (ACTION_CANCEL.equals(action)) {
                // Handled in onStartCommand()
            }
        }
    }

    /**
     * Returns null whenever the file is missing, unreadable, cancelled, failed or stale, with
     * status showing which. now is read before the load, so age runs from the start of the call:
     * with maxAgeMillis 86400000 and a timestamp 90000000 ms before now, age 90000000 exceeds the
     * limit and gives STALE. A timestamp in the future gives a negative age and is also stale. A
     * limit of 0 or less accepts any age.
     */
    private Playlist loadPlaylist(String filename, long maxAgeMillis) {
        Playlist result = null;
        Playlist.PlaylistLoader loader;
        // Stored in the field as well as the local, so a cancel can reach it while load blocks.
        this.loader = loader = new Playlist.PlaylistLoader();
        if (loader != null) {
            try {
                long now = System.currentTimeMillis();
                loader.load(this, filename);
                // On a cancelled or failed load no status is set here, so it stays LOADING.
                if (!loader.isCancelled() && !loader.hasFailed()) {
                    long age = now - loader.timestamp;
                    if (maxAgeMillis > 0 && (age < 0 || age > maxAgeMillis)) {
                        setStatus(PlaylistStatus.STALE);
                    }
                    else {
                        result = loader.createPlaylist(this);
                        setStatus(PlaylistStatus.FRESH);
                        // AudioService is notified here, before onHandleIntent checks for
                        // cancellation, so it can learn of a playlist that is then reported as
                        // cancelled.
                        AudioService.notifyPlaylistLoaded(result);
                    }
                }
            }
            catch (FileNotFoundException notfound) {
                setStatus(PlaylistStatus.NOT_FOUND);
            }
            catch (IOException ex) {
                ex.printStackTrace();
                setStatus(PlaylistStatus.ERROR_LOADING);
            }
        }
        return result;
    }

    private void savePlaylist(Playlist playlist, String filename) {
        if (playlist == null || filename == null || "".equals(filename)) {
            setStatus(PlaylistStatus.ERROR_SAVING);
            broadcastError(filename, null);
        }
        else {
            setStatus(PlaylistStatus.SAVING);
            // Replaces the field with a loader wrapping the playlist; status is already SAVING, so
            // onDestroy skips it, but a cancel intent still marks it cancelled.
            this.loader = new Playlist.PlaylistLoader(playlist);
            Playlist.PlaylistLoader loader;
            if ((loader = this.loader) != null) {
                try {
                    loader.save(this, filename);
                    setStatus(PlaylistStatus.SAVED);
                    broadcastSaved(filename);
                }
                catch (IOException ex) {
                    ex.printStackTrace();
                    setStatus(PlaylistStatus.ERROR_SAVING);
                    broadcastError(filename, null);
                }
            }
        }
    }

    /**
     * commit in putStatus writes synchronously, so getStatus called elsewhere sees the new value
     * once this returns.
     */
    private void setStatus(PlaylistStatus status) {
        this.status = status;
        putStatus("STATUS", status);
    }

    private void putStatus(String key, PlaylistStatus status) {
        SharedPreferences values;
        SharedPreferences.Editor editor;
        if ((values = getSharedPreferences("com.ixlerel.dev202276.app698747.Audioplayer_1587751023_5fe06379da.PlaylistManager", Context.MODE_PRIVATE)) != null &&
                (editor = values.edit()) != null) {
            editor.putString(key, status.name());
            editor.commit();
        }
    }

    /**
     * Reads the persisted value rather than the field, so it works without a service instance. It
     * returns UNKNOWN when the key is absent, and valueOf throws IllegalArgumentException if the
     * stored string names no constant.
     */
    static PlaylistStatus getStatus(ContextWrapper context) {
        SharedPreferences values;
        String status;
        PlaylistStatus result = PlaylistStatus.UNKNOWN;
        if ((values = context.getSharedPreferences("com.ixlerel.dev202276.app698747.Audioplayer_1587751023_5fe06379da.PlaylistManager", Context.MODE_PRIVATE)) != null && values.contains("STATUS")) {
            status = values.getString("STATUS", PlaylistStatus.UNKNOWN.name());
            result = PlaylistStatus.valueOf(status);
        }
        return result;
    }
    static boolean isExpanding(ContextWrapper context) {return getStatus(context) == PlaylistStatus.EXPANDING;}
    /**
     * Reports the last recorded status, which is not cleared when the service stops.
     */
    static boolean isLoadingOrExpanding(ContextWrapper context) {PlaylistStatus status = getStatus(context); return status == PlaylistStatus.LOADING || status == PlaylistStatus.EXPANDING; }
    static boolean isSavingOrExpanding(ContextWrapper context) {PlaylistStatus status = getStatus(context); return status == PlaylistStatus.SAVING || status == PlaylistStatus.EXPANDING; }

    static Intent createLoadIntent(Context context, String playlistFilename) {
        Intent result = new Intent(ACTION_LOAD, null, context, Audioplayer_1587751023_5fe06379da_PlaylistManager.class);
        result.putExtra(EXTRA_FILENAME, playlistFilename);
        // A maximum age of 0 disables the staleness check, so a playlist loaded through this
        // intent is accepted however old its timestamp.
        result.putExtra(EXTRA_MAX_AGE_MILLISECS, 0L);
        return result;
    }

    private void broadcastSaved(String filename) {
        Intent result = new Intent();
        result.setAction(BROADCAST_PLAYLIST_SAVED);
        result.addCategory(Intent.CATEGORY_DEFAULT);
        result.putExtra(EXTRA_FILENAME, filename);
        this.broadcaster.sendBroadcast(result);
    }
    /**
     * The status name is always sent; filename and playlist id are added only when non-null, so
     * receivers must allow for either being absent.
     */
    private void broadcastError(String filename, String src) {
        Intent result = new Intent();
        result.setAction(BROADCAST_ERROR);
        result.addCategory(Intent.CATEGORY_DEFAULT);
        result.putExtra(EXTRA_STATUS, this.status.name());
        if (filename != null) {result.putExtra(EXTRA_FILENAME, filename);}
        if (src != null) {result.putExtra(EXTRA_PLAYLIST_ID, src);}
        this.broadcaster.sendBroadcast(result);
    }
}
