/*
 * A background service that runs load, expand and save requests for a playlist one at a time on
 * its worker thread, and reports each outcome through local broadcasts. Load reads a playlist file
 * through Playlist.PlaylistLoader and rejects it if its cache timestamp is too old; on success it
 * becomes the shared current playlist. Expand rebuilds the current playlist with tracks from
 * resource string arrays, and save writes a playlist to a file. Progress is kept in a status value
 * that is mirrored into shared preferences, so other components can poll it through the static
 * helpers. Cancel requests are caught in onStartCommand on the main thread, which lets them stop
 * the loader or builder the worker is using.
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

public class Audioplayer_1587755246_666e0faf1c_PlaylistManager extends IntentService {

    /**
     * Passed to IntentService, which uses it as the name of its worker thread.
     */
    private static final String WHO = Audioplayer_1587755246_666e0faf1c_PlaylistManager.class.getSimpleName();

    /**
     * Shared preferences file that holds the persisted status; getPrefix derives a key prefix from
     * it.
     */
    private static final String PREFS_NAME = "com.ixlerel.dev202276.app698747.Audioplayer_1587755246_666e0faf1c.PlaylistManager";

    /**
     * Actions handled by onHandleIntent; CANCEL is also acted on in onStartCommand before it is
     * queued.
     */
    private static final String ACTION_LOAD = "com.ixlerel.dev202276.app698747.Audioplayer_1587755246_666e0faf1c.PlaylistManager.action.LOAD";
    private static final String ACTION_CANCEL = "com.ixlerel.dev202276.app698747.Audioplayer_1587755246_666e0faf1c.PlaylistManager.action.CANCEL";
    private static final String ACTION_EXPAND = "com.ixlerel.dev202276.app698747.Audioplayer_1587755246_666e0faf1c.PlaylistManager.action.EXPAND";
    private static final String ACTION_SAVE = "com.ixlerel.dev202276.app698747.Audioplayer_1587755246_666e0faf1c.PlaylistManager.action.SAVE";

    /**
     * Local broadcast actions sent when a job ends; each has CATEGORY_DEFAULT, and the not-loaded
     * and error broadcasts carry the status name in EXTRA_STATUS.
     */
    private static final String BROADCAST_PLAYLIST_LOADED = "com.ixlerel.dev202276.app698747.Audioplayer_1587755246_666e0faf1c.PlaylistManager.broadcast.PLAYLIST_LOADED";
    private static final String BROADCAST_PLAYLIST_NOT_LOADED = "com.ixlerel.dev202276.app698747.Audioplayer_1587755246_666e0faf1c.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED";
    private static final String BROADCAST_PLAYLIST_EXPANDED = "com.ixlerel.dev202276.app698747.Audioplayer_1587755246_666e0faf1c.PlaylistManager.broadcast.PLAYLIST_EXPANDED";
    private static final String BROADCAST_PLAYLIST_SAVED = "com.ixlerel.dev202276.app698747.Audioplayer_1587755246_666e0faf1c.PlaylistManager.broadcast.PLAYLIST_SAVED";
	private static final String BROADCAST_ERROR = "com.ixlerel.dev202276.app698747.Audioplayer_1587755246_666e0faf1c.PlaylistManager.broadcast.ERROR";
    
	/**
	 * Extra keys. The four resource-ID extras name the string arrays used by expand and are read
	 * with a default of 0.
	 */
	private static final String EXTRA_FILES_RES_ID = "com.ixlerel.dev202276.app698747.PlaylistManager.extra.FILES_RES_ID";
	private static final String EXTRA_TITLES_RES_ID = "com.ixlerel.dev202276.app698747.PlaylistManager.extra.TITLES_RES_ID";
	private static final String EXTRA_DESCRIPTIONS_RES_ID = "com.ixlerel.dev202276.app698747.PlaylistManager.extra.DESCRIPTIONS_RES_ID";
	private static final String EXTRA_TRACK_TYPES_RES_ID = "com.ixlerel.dev202276.app698747.PlaylistManager.extra.TRACK_TYPES_RES_ID";
	private static final String EXTRA_FILENAME = "com.ixlerel.dev202276.app698747.PlaylistManager.extra.FILENAME"; 
	private static final String EXTRA_MAX_AGE_MILLISECS = "com.ixlerel.dev202276.app698747.PlaylistManager.extra.MAX_AGE_MILLISECS";
	private static final String EXTRA_SAVE_AFTER_EXPANDING = "com.ixlerel.dev202276.app698747.PlaylistManager.extra.SAVE_AFTER_EXPANDING";
	private static final String EXTRA_PLAYLIST_ID = "com.ixlerel.dev202276.app698747.PlaylistManager.extra.PLAYLIST_ID";
	private static final String EXTRA_STATUS = "com.ixlerel.dev202276.app698747.PlaylistManager.extra.STATUS";

    private LocalBroadcastManager localBroadcastManager;
    /**
     * Static, so it outlives each service instance. This class replaces it just before sending a
     * loaded or expanded broadcast, and expand and save read it.
     */
    private static Playlist currentPlaylist;

    /**
     * Set by a CANCEL intent on the main thread and read by the worker, hence volatile; nothing
     * here clears it, so it stays set for the rest of this instance's life.
     */
    private volatile boolean cancelled;
    /**
     * Loader and builder of the running job, volatile so that onStartCommand and onDestroy on the
     * main thread see what the worker created; savePlaylist reuses the loader field.
     */
    private volatile Playlist.PlaylistLoader playlistLoader;
    private volatile Playlist.PlaylistBuilder playlistBuilder;

    /**
     * Holds the last value given to setStatus; the broadcast methods read it, so setStatus must
     * run before each broadcast.
     */
    private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;

    public Audioplayer_1587755246_666e0faf1c_PlaylistManager() {
        super(WHO);
    }

    static void setCurrentPlaylist(Playlist newPlaylist) {
        currentPlaylist = newPlaylist;
    }

    static Playlist getCurrentPlaylist() {
        return currentPlaylist;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        this.localBroadcastManager = LocalBroadcastManager.getInstance(this);
    }

    /**
     * Runs when the service stops, including after stopSelf from a cancel. The loader is left
     * alone while status is SAVING, because savePlaylist keeps its saving loader in the same field
     * and cancelling it would hit the save.
     */
    @Override
    public void onDestroy() {
        // Cancel any loading/parsing/saving operations
        if (status != PlaylistStatus.SAVING && playlistLoader != null && (playlistLoader.isPending() || playlistLoader.isRunning())) {
            playlistLoader.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
        }
        if (playlistBuilder != null && (playlistBuilder.isPending() || playlistBuilder.isRunning())) {
            playlistBuilder.cancel();
        }
        super.onDestroy();
    }

    /**
     * Runs on the main thread as soon as each intent arrives, while onHandleIntent runs queued
     * intents one by one on the worker; handling CANCEL here is what lets it reach a job already
     * in progress.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        boolean b = true;
        if (intent != null) {
            String action = intent.getAction();
            // b stays true only for a CANCEL action, so any other action goes straight to the
            // queue.
            if (!ACTION_CANCEL.equals(action)) {
                b = false;
            }
            if (b) {
                cancelled = b;
                if (playlistLoader != null)
                    playlistLoader.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
                if (playlistBuilder != null)
                    playlistBuilder.cancel();
                stopSelf();
            }
        }
        // CANCEL is still passed to the superclass and queued; onHandleIntent then ignores it.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        
        final String action = intent.getAction();
        final boolean bLoad = ACTION_LOAD.equals(action);
        final boolean bExpand = ACTION_EXPAND.equals(action);
        final boolean bSave = ACTION_SAVE.equals(action);
        final boolean bCancel = ACTION_CANCEL.equals(action);

        // An empty or missing filename fails at once with ERROR_LOADING and no load is tried.
        if (bLoad) {
            String filename = null;
            Playlist playlist = null;

            setStatus(PlaylistStatus.LOADING);

            filename = intent.getStringExtra(EXTRA_FILENAME);
            // A missing max-age extra defaults to one day: 60*60*24*1000 = 86,400,000 ms.
            // createLoadIntent passes 0, which turns off the age check in loadPlaylist.
            final long maxAgeMillis = intent.getLongExtra(EXTRA_MAX_AGE_MILLISECS, 60L * 60L * 24L * 1000L);

            if (filename == null || "".equals(filename)) {
                setStatus(PlaylistStatus.ERROR_LOADING);
                broadcastError(filename, null);
            } else {
                playlist = loadPlaylist(filename, maxAgeMillis);
                // Cancellation wins over the result: even a loaded playlist is dropped and
                // reported as CANCELLED_LOADING.
                if (cancelled 
                        || (playlistLoader != null && playlistLoader.isCancelled())
                        || (playlistBuilder != null && playlistBuilder.isCancelled())) {
                    setStatus(PlaylistStatus.CANCELLED_LOADING);
                    broadcastError(filename, null);
                } else {
                    if (playlist != null) {
                        broadcastPlaylistLoaded(filename, playlist);
                    } else {
                        // Reached for STALE, NOT_FOUND and ERROR_LOADING, and also when the loader
                        // reports failure without throwing, in which case the status sent is still
                        // LOADING.
                        broadcastPlaylistNotLoaded(filename);
                    }
                }
            }
        } else if (bExpand) {
            String newFilename = null;
            Playlist newPlaylist = null;

            setStatus(PlaylistStatus.EXPANDING);

            // Expand works on a local copy of the shared reference, so a later setCurrentPlaylist
            // does not change the source during the build; srcId keeps its id for error
            // broadcasts.
            final Playlist src = currentPlaylist;
            if (src == null) {
                setStatus(PlaylistStatus.ERROR_EXPANDING);
                broadcastError(null, null);
                return;
            }
            final String srcId = src.id;

            // Each ID is 0 when its extra is absent, and getStringArray throws
            // Resources.NotFoundException for an ID with no resource, so callers must supply all
            // four arrays.
            final int filesResId = intent.getIntExtra(EXTRA_FILES_RES_ID, 0);
            final int titlesResId = intent.getIntExtra(EXTRA_TITLES_RES_ID, 0);
            final int descriptionsResId = intent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID, 0);
            final int trackTypesResId = intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);
            newFilename = intent.getStringExtra(EXTRA_FILENAME);
            // Saving after expansion needs the flag and a filename other than ""; a null filename
            // still passes this test and then ends in savePlaylist with ERROR_SAVING.
            final boolean saveAfterExpanding = !"".equals(newFilename) && intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING, false);
            
            if (cancelled) {
                setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                broadcastError(null, src.id);
                return;
            } else {
                final Resources resources = getResources();
                if (resources != null) {
                    // The new playlist keeps the source's id, name, description, author, artwork
                    // and category; only its tracks come from the arrays, passed in the order
                    // files, titles, descriptions, types.
                    playlistBuilder = new Playlist.PlaylistBuilder(src.id, src.name);
                    if (playlistBuilder != null) {
                        final String[] files = resources.getStringArray(filesResId);
                        final String[] titles = resources.getStringArray(titlesResId);
                        final String[] descriptions = resources.getStringArray(descriptionsResId);
                        final String[] trackTypes = resources.getStringArray(trackTypesResId);
                        
                        playlistBuilder.description = src.description;
                        playlistBuilder.author = src.author;
                        playlistBuilder.artwork = src.artwork;
                        playlistBuilder.category = src.category;
                        newPlaylist = playlistBuilder.addTracks(files, titles, descriptions, trackTypes).build();
                    }
                }
            }

            // A cancel during the build shows up here because onStartCommand or onDestroy calls
            // cancel() on this builder.
            if (playlistBuilder != null && playlistBuilder.isCancelled()) {
                setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                broadcastError(null, srcId);
            } else {
                if (newPlaylist != null) {
                    setStatus(PlaylistStatus.EXPANDED);
                    // AudioService is told about the source playlist, then
                    // broadcastPlaylistExpanded makes the new one current; the optional save runs
                    // after that and moves status on to SAVED or ERROR_SAVING.
                    AudioService.notifyPlaylistExpanded(src);
                    broadcastPlaylistExpanded(newPlaylist);
                    if (saveAfterExpanding) {
                        savePlaylist(newPlaylist, newFilename); 
                    }
                } else {
                    setStatus(PlaylistStatus.ERROR_EXPANDING);
                    broadcastError(null, srcId);
                }
            }
        } else if (bSave) {
            setStatus(PlaylistStatus.SAVING);
            final String filename = intent.getStringExtra(EXTRA_FILENAME);
            // Saves whichever playlist is current when this job runs, not when the intent was
            // sent.
            savePlaylist(currentPlaylist, filename);
        } else if (bCancel) {
            // Cancel requests are handled in onStartCommand
        }
    }

    /**
     * The loader is stored in the field before loading so a cancel can reach it. A playlist is
     * returned only when the load is neither cancelled nor failed and passes the age check; every
     * other path returns null, with status set to STALE, NOT_FOUND or ERROR_LOADING, or left as it
     * was.
     */
    private Playlist loadPlaylist(String filename, long maxAgeMillis) {
        Playlist playlist = null;
        playlistLoader = new Playlist.PlaylistLoader();
        if (playlistLoader != null) {
            try {
                // The time is read before the load, so a slow read does not add to the computed
                // age.
                final long currentTimeMillis = System.currentTimeMillis();
                playlistLoader.load(this, filename);
                if (!playlistLoader.isCancelled() && !playlistLoader.hasFailed()) {
                    final long cacheAge = currentTimeMillis - playlistLoader.timestamp;
                    // With maxAgeMillis 86,400,000 and a timestamp 90,000,000 ms earlier, cacheAge
                    // exceeds the limit and status becomes STALE; a timestamp in the future gives
                    // a negative age and is also STALE; a maxAgeMillis of 0 or less skips the
                    // check.
                    if (maxAgeMillis > 0 && (cacheAge < 0 || cacheAge > maxAgeMillis)) {
                        setStatus(PlaylistStatus.STALE);
                    } else {
                        playlist = playlistLoader.createPlaylist(this); 
                        setStatus(PlaylistStatus.FRESH);
                        AudioService.notifyPlaylistLoaded(playlist);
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
     * A null playlist, an empty or null filename, or an IOException all fall through to
     * ERROR_SAVING and an error broadcast with the filename; success returns early after the saved
     * broadcast.
     */
    private void savePlaylist(Playlist playlist, String filename) {
        if (playlist != null && filename != null && !"".equals(filename)) {
            setStatus(PlaylistStatus.SAVING);
            // Replaces any loading loader in the shared field; onDestroy relies on the SAVING
            // status to leave this one uncancelled.
            playlistLoader = new Playlist.PlaylistLoader(playlist);
            if (playlistLoader != null) {
                try {
                    playlistLoader.save(this, filename);
                    setStatus(PlaylistStatus.SAVED);
                    broadcastSaved(filename);
                    return;
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        setStatus(PlaylistStatus.ERROR_SAVING);
        broadcastError(filename, null);
    }
    
    /**
     * Sets the field and persists its name, so getStatus in another component sees the same value.
     */
    private void setStatus(PlaylistStatus newStatus) {
        status = newStatus;
        putPreference("STATUS", newStatus);
    }
    
    /**
     * commit writes synchronously on the worker thread, so the value is stored before the
     * broadcast that follows is sent.
     */
    private void putPreference(String name, PlaylistStatus status) {
        SharedPreferences preferences = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        if (preferences != null) {
            SharedPreferences.Editor editor = preferences.edit();
            if (editor != null) {
                editor.putString(name, status.name());
                editor.commit();
            }
        }
    }

    /**
     * Returns UNKNOWN when no status has been written. The stored string is turned back with
     * valueOf, so it must match a constant name of PlaylistStatus.
     */
    static PlaylistStatus getStatus(ContextWrapper context) {
        PlaylistStatus result = PlaylistStatus.UNKNOWN;
        SharedPreferences preferences = context.getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        if (preferences != null && preferences.contains("STATUS")) {
            final String name = preferences.getString("STATUS", PlaylistStatus.UNKNOWN.name());
            result = PlaylistStatus.valueOf(name);
        }
        return result;
    }
    
    /**
     * These checks read the persisted status, so they report the last state written even after the
     * service has stopped.
     */
    static boolean isExpanding(ContextWrapper context) {
        return getStatus(context) == PlaylistStatus.EXPANDING;
    }
    
    static boolean isLoadingOrExpanding(ContextWrapper context) {
        final PlaylistStatus status = getStatus(context);
        return (status == PlaylistStatus.LOADING || status == PlaylistStatus.EXPANDING);
    }
    
    static boolean isSavingOrExpanding(ContextWrapper context) {
        final PlaylistStatus status = getStatus(context);
        return (status == PlaylistStatus.SAVING || status == PlaylistStatus.EXPANDING);
    }
    
    /**
     * Builds a LOAD intent with a max age of 0, so the file is accepted whatever its timestamp.
     */
    static Intent createLoadIntent(Context context, String filename) {
        Intent result = new Intent(ACTION_LOAD, null, context, Audioplayer_1587755246_666e0faf1c_PlaylistManager.class);
        result.putExtra(EXTRA_FILENAME, filename);
        result.putExtra(EXTRA_MAX_AGE_MILLISECS, 0L);
        return result;
    }
    
    private void broadcastPlaylistLoaded(String filename, Playlist playlist) {
        if (playlist != null) {
            Intent broadcast = new Intent();
            broadcast.setAction(BROADCAST_PLAYLIST_LOADED);
            broadcast.addCategory(Intent.CATEGORY_DEFAULT);
            // Set before sending, so receivers that call getCurrentPlaylist get the new playlist.
            setCurrentPlaylist(playlist);
            broadcast.putExtra(EXTRA_FILENAME, filename);
            broadcast.putExtra(EXTRA_PLAYLIST_ID, playlist.id);
            localBroadcastManager.sendBroadcast(broadcast);
        }
    }
    
    /**
     * Carries the status so receivers can tell STALE from NOT_FOUND or ERROR_LOADING.
     */
    private void broadcastPlaylistNotLoaded(String filename) {
        Intent broadcast = new Intent();
        broadcast.setAction(BROADCAST_PLAYLIST_NOT_LOADED);
        broadcast.addCategory(Intent.CATEGORY_DEFAULT);
        broadcast.putExtra(EXTRA_STATUS, status.name());
        broadcast.putExtra(EXTRA_FILENAME, filename);
        localBroadcastManager.sendBroadcast(broadcast);
    }
    
    private void broadcastPlaylistExpanded(Playlist playlist) {
        if (playlist != null) {
            Intent broadcast = new Intent();
            broadcast.setAction(BROADCAST_PLAYLIST_EXPANDED);
            broadcast.addCategory(Intent.CATEGORY_DEFAULT);
            // As with loading, set before sending so receivers see the expanded playlist.
            setCurrentPlaylist(playlist);
            broadcast.putExtra(EXTRA_PLAYLIST_ID, playlist.id);
            localBroadcastManager.sendBroadcast(broadcast);
        }
    }
    
    private void broadcastSaved(String filename) {
        Intent broadcast = new Intent();
        broadcast.setAction(BROADCAST_PLAYLIST_SAVED);
        broadcast.addCategory(Intent.CATEGORY_DEFAULT);                
        broadcast.putExtra(EXTRA_FILENAME, filename);
        localBroadcastManager.sendBroadcast(broadcast);
    }
    
    /**
     * Filename and playlist id are added only when non-null: load and save errors pass the
     * filename, expand errors the source id, and a missing current playlist neither.
     */
    private void broadcastError(String filename, String playlistId) {
        Intent broadcast = new Intent();
        broadcast.setAction(BROADCAST_ERROR);
        broadcast.addCategory(Intent.CATEGORY_DEFAULT);                
        broadcast.putExtra(EXTRA_STATUS, status.name());
        if (filename != null)
            broadcast.putExtra(EXTRA_FILENAME, filename);
        if (playlistId != null)
            broadcast.putExtra(EXTRA_PLAYLIST_ID, playlistId);
        localBroadcastManager.sendBroadcast(broadcast);

    }
    
    /**
     * Key prefix made of the preferences file name followed by a dot.
     */
    public static String getPrefix() {
        return PREFS_NAME + ".";
    }
}
