/*
 * Runs playlist work on the IntentService worker thread: loading a playlist from a file, expanding
 * the current playlist with tracks from string-array resources, and saving it to a file. Each
 * request arrives as an intent action and is dispatched by onHandleIntent. Progress is recorded
 * through setStatus, which keeps the status field and also writes it to private SharedPreferences
 * so the static helpers can read it. Each outcome is reported with a local broadcast whose action
 * starts with ACTION_PREFIX. The static currentPlaylist is shared with the rest of the package and
 * is replaced after a successful load or expansion. Cancel requests are handled in onStartCommand
 * on the main thread, so they reach a task that is already running.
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

public class Audioplayer_1587754961_9966d36c52_PlaylistManager extends IntentService {

	private static final String ACTION_PREFIX = "com.ixlerel.dev202276.app698747.Audioplayer_1587754961_9966d36c52.PlaylistManager.";
	
    /**
     * The preference file name is the action prefix without its trailing dot, so it ends in
     * "PlaylistManager" rather than "PlaylistManager."; readStatus must use this same name to see
     * what setStatus wrote.
     */
    private static final String PREFS_NAME = ACTION_PREFIX.substring(0, ACTION_PREFIX.length() - 1);
    private static final String PREFS_KEY_STATUS = "STATUS";

    // The last loaded or expanded playlist
    private static Playlist currentPlaylist;

    // Actions this IntentService can perform, e.g. ACTION_LOAD playlist from file
    public static final String ACTION_LOAD = ACTION_PREFIX + "action.LOAD";
    public static final String ACTION_EXPAND = ACTION_PREFIX + "action.EXPAND";
    public static final String ACTION_SAVE = ACTION_PREFIX + "action.SAVE";

    /**
     * The action CANCEL stops loading and expanding, and the whole playlist service.
     * It still works during a running task, since it is handled in onStartCommand.
     */
    public static final String ACTION_CANCEL = ACTION_PREFIX + "action.CANCEL";

    // parameters sent with request go in these extras
    public static final String EXTRA_FILENAME = "com.ixlerel.dev202276.app698747.PlaylistManager.extra.FILENAME";
    public static final String EXTRA_FILES_RES_ID = "com.ixlerel.dev202276.app698747.PlaylistManager.extra.FILES_RES_ID";
    public static final String EXTRA_TITLES_RES_ID = "com.ixlerel.dev202276.app698747.PlaylistManager.extra.TITLES_RES_ID";
    public static final String EXTRA_DESCRIPTIONS_RES_ID = "com.ixlerel.dev202276.app698747.PlaylistManager.extra.DESCRIPTIONS_RES_ID";
    public static final String EXTRA_TRACK_TYPES_RES_ID = "com.ixlerel.dev202276.app698747.PlaylistManager.extra.TRACK_TYPES_RES_ID";
    public static final String EXTRA_PLAYLIST_ID = "com.ixlerel.dev202276.app698747.PlaylistManager.extra.PLAYLIST_ID";
    public static final String EXTRA_STATUS = "com.ixlerel.dev202276.app698747.PlaylistManager.extra.STATUS";
    public static final String EXTRA_MAX_AGE_MILLISECS = "com.ixlerel.dev202276.app698747.PlaylistManager.extra.MAX_AGE_MILLISECS";
    public static final String EXTRA_SAVE_AFTER_EXPANDING = "com.ixlerel.dev202276.app698747.PlaylistManager.extra.SAVE_AFTER_EXPANDING";

    /**
     * These helpers are created on the worker thread but read from onStartCommand and onDestroy on
     * the main thread, hence volatile; storage holds the loader of the latest load or save, not
     * only of loads.
     */
    private volatile Playlist.PlaylistLoader storage;
    private volatile Playlist.PlaylistBuilder expander;

    private LocalBroadcastManager broadcastManager;

    /**
     * Set by a CANCEL intent from the main thread and checked by the load and expand branches
     * after their long-running steps.
     */
    private volatile boolean cancelled;

    /**
     * In-memory copy of the last value passed to setStatus; its name is sent as EXTRA_STATUS in
     * error and not-loaded broadcasts.
     */
    private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;

    public static String getActionPrefix() {
    	return ACTION_PREFIX;
    }
    
    /**
     * A constructor is required, and must call the super IntentService(String)
     * constructor with a name for the worker thread.
     */
    public Audioplayer_1587754961_9966d36c52_PlaylistManager() {
        super("Audioplayer_1587754961_9966d36c52_PlaylistManager");
    }

    /**
     * Lets other package code replace the shared playlist that expand and save work on; successful
     * loads and expansions overwrite this same static field.
     */
    static void setCurrentPlaylist(Playlist playlist) {
		currentPlaylist = playlist;
	}

    /**
     * Returns the current playlist.
     */
    static Playlist getCurrentPlaylist() {
        return currentPlaylist;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Must be set before any broadcast is sent; all results go through this in-process
        // manager, so only receivers registered with LocalBroadcastManager get them.
        broadcastManager = LocalBroadcastManager.getInstance(this);
    }

    @Override
    public void onDestroy() {
        // Stop a pending or running load unless the playlist is currently being saved.
        if (status != PlaylistStatus.SAVING && storage != null && (storage.isPending() || storage.isRunning())) {
            storage.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
        }
        if (expander != null && (expander.isPending() || expander.isRunning())) {
            expander.cancel();
        }
        super.onDestroy();
    }
    
    /**
     * Method to stop this service by means of e.g. cancellation.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // This runs on the main thread before the intent is queued, so the flag and loader state
        // change at once even while onHandleIntent is busy; the CANCEL intent is still passed to
        // super, which queues it, and onHandleIntent later ignores it.
        if (intent != null) {
            String action = intent.getAction();
            if (ACTION_CANCEL.equals(action)) {
                cancelled = true;
                if (storage != null) {
                    storage.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
                }
                if (expander != null) {
                    expander.cancel();
                }
                stopSelf();
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * The IntentService calls this method from the default worker thread with
     * the intent that started the service. When this method returns, IntentService
     * stops the service, as appropriate.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            String action = intent.getAction();

            if (ACTION_LOAD.equals(action)) {
                setStatus(PlaylistStatus.LOADING);
				String filename = intent.getStringExtra(EXTRA_FILENAME);
                // The default maximum age is one day: 1000 * 60 * 60 * 24 = 86,400,000 ms, which
                // fits in an int before widening to long. createLoadIntent always sends 0, which
                // turns the age check off.
                long lMaxAgeMillis = intent.getLongExtra(EXTRA_MAX_AGE_MILLISECS, 1000 * 60 * 60 * 24);
				// A missing or empty name ends with ERROR_LOADING and an error broadcast without
				// reaching loadPlaylist.
				if (filename == null || "".equals(filename)) {
                    setStatus(PlaylistStatus.ERROR_LOADING);
                    broadcastError(filename, null);
					return;
				}
				Playlist playlist = loadPlaylist(filename, lMaxAgeMillis);
                // Cancellation is checked after loading returns, so a cancelled load reports
                // CANCELLED_LOADING even if loadPlaylist produced a playlist, and currentPlaylist
                // stays unchanged.
                if (cancelled || (storage != null && storage.isCancelled()) || (expander != null && expander.isCancelled())) {
                    setStatus(PlaylistStatus.CANCELLED_LOADING);
                    broadcastError(filename, null);
                    return;
                }
                // A null result leaves the reason in the status set by loadPlaylist: STALE,
                // NOT_FOUND, ERROR_LOADING, or still LOADING when the loader reports failure
                // without throwing.
                if (playlist == null) {
                    Intent broadcast = new Intent();
                    broadcast.setAction(ACTION_PREFIX + "broadcast.PLAYLIST_NOT_LOADED");
                    broadcast.addCategory(Intent.CATEGORY_DEFAULT);
                    broadcast.putExtra(EXTRA_STATUS, status.name());
                    broadcast.putExtra(EXTRA_FILENAME, filename);
                    broadcastManager.sendBroadcast(broadcast);
                    return;
                }
                // The status is already FRESH from loadPlaylist; the broadcast carries only the
                // file name and id, and the playlist object itself is reached through
                // getCurrentPlaylist.
                if (playlist != null) {
                    // broadcast playlist loaded
                    Intent broadcast = new Intent();
                    broadcast.setAction(ACTION_PREFIX + "broadcast.PLAYLIST_LOADED");
                    broadcast.addCategory(Intent.CATEGORY_DEFAULT);

                    // keep the loaded playlist as the current one
                    Audioplayer_1587754961_9966d36c52_PlaylistManager.currentPlaylist = playlist;

                    // publish the file name and the playlist id
                    broadcast.putExtra(EXTRA_FILENAME, filename);
                    broadcast.putExtra(EXTRA_PLAYLIST_ID, playlist.id);
                    broadcastManager.sendBroadcast(broadcast);
                }
            
            } else if (ACTION_EXPAND.equals(action)) {
            	
            	setStatus(PlaylistStatus.EXPANDING);

                // Read into a local once, so the whole expansion uses one playlist even if
                // setCurrentPlaylist is called meanwhile.
                final Playlist localPlaylist = currentPlaylist;
				if (localPlaylist == null) {
                    setStatus(PlaylistStatus.ERROR_EXPANDING);
                    broadcastError(null, null);
					return;
				}
                String playlistId = localPlaylist.id;
				// Each resource id defaults to 0 when its extra is absent; the four arrays are
				// passed together to addTracks in the order files, titles, descriptions, track
				// types.
				final int filesResId = intent.getIntExtra(EXTRA_FILES_RES_ID, 0);
				final int titlesResId = intent.getIntExtra(EXTRA_TITLES_RES_ID, 0);
				final int descriptionsResId = intent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID, 0);
				final int trackTypesResId = intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);
				final String playlistFilename = intent.getStringExtra(EXTRA_FILENAME);
				// Saving after expansion needs the flag to be true and a filename other than
				// empty; a missing filename still reaches savePlaylist, which then ends in
				// ERROR_SAVING.
				final boolean saveAfter = !"".equals(playlistFilename) && intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING, false);

                Playlist playlist = null;
                if (cancelled) {
                    setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                    broadcastError(null, localPlaylist.id);
                    return;
                } else if (localPlaylist != null) {
                    Resources resources = getResources();
                    if (resources != null) {
                        // The builder keeps the current playlist's id and name and copies its
                        // description, artwork, category and author, so the expanded playlist
                        // replaces the old one under the same id.
                        expander = new Playlist.PlaylistBuilder(localPlaylist.id, localPlaylist.name);
                        if (expander != null) {
                            String[] files = resources.getStringArray(filesResId);
                            String[] titles = resources.getStringArray(titlesResId);
                            String[] descriptions = resources.getStringArray(descriptionsResId);
                            String[] trackTypes = resources.getStringArray(trackTypesResId);
                            expander.description = localPlaylist.description;
                            expander.artwork = localPlaylist.artwork;
                            expander.category = localPlaylist.category;
                            expander.author = localPlaylist.author;

                            playlist = expander.addTracks(files, titles, descriptions, trackTypes).build();
                        }
                    }
                }
                // A cancel sent while addTracks or build ran is seen here; any built result is
                // dropped and currentPlaylist keeps the unexpanded playlist.
                if (expander != null && expander.isCancelled()) {
                    setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                    broadcastError(null, playlistId);
                    return;
                }
                if (playlist != null) {
                    setStatus(PlaylistStatus.EXPANDED);
                    // The audio service is told about localPlaylist, the playlist as it was before
                    // expansion, while currentPlaylist is switched to the built one just below.
                    AudioService.notifyPlaylistExpanded(localPlaylist);
                    if (playlist != null) {
                        // broadcast playlist expanded
                        Intent broadcast = new Intent();
                        broadcast.setAction(ACTION_PREFIX + "broadcast.PLAYLIST_EXPANDED");
                        broadcast.addCategory(Intent.CATEGORY_DEFAULT);

                        currentPlaylist = playlist;
                        // publish the expanded playlist id
                        broadcast.putExtra(EXTRA_PLAYLIST_ID, playlist.id);
                        broadcastManager.sendBroadcast(broadcast);
                    }

                    if (saveAfter) {
                    	// onHandleIntent() is already on a background thread -> ok to handle this right here in sync.
						savePlaylist(playlist, playlistFilename);
					}

                } else {
                    setStatus(PlaylistStatus.ERROR_EXPANDING);
                    broadcastError(null, playlistId);
                }
            
            } else if (ACTION_SAVE.equals(action)) {
            	
            	setStatus(PlaylistStatus.SAVING);
				// parameters
				String filename = intent.getStringExtra(EXTRA_FILENAME);
				// Saves whatever currentPlaylist holds at this moment, loaded or expanded; a null
				// playlist or an empty filename ends in ERROR_SAVING inside savePlaylist.
				savePlaylist(currentPlaylist, filename);
            
            } else if (ACTION_CANCEL.equals(action)) {
                // handled in onStartCommand
            }
        }
    }

    /**
     * Creates a fresh loader in storage so cancel requests reach this load, reads the file, and
     * builds a playlist only when the loader neither failed nor was cancelled and the file's
     * timestamp passes the age check; in every other case it returns null and the reason stays in
     * status.
     */
    private Playlist loadPlaylist(String playlistFile, long lMaxAgeMillis) {
        Playlist playlist = null;
        storage = new Playlist.PlaylistLoader();
        if (storage != null) {
            try {
                // The clock is read before load, so the time spent reading is not counted as part
                // of the file's age.
                long now = System.currentTimeMillis();
                storage.load(this, playlistFile);

                if (!storage.isCancelled() && !storage.hasFailed()) {

                    // check how old the playlist file is. A file that is too old, or
                    // dated in the future, is not loaded. A max age of 0 or less
                    // disables the check.
                    long timeDiff = now - storage.timestamp;
                    // Example with the one-day default of 86,400,000 ms: a file stamped 25 hours
                    // ago gives timeDiff 90,000,000, above the limit, so status becomes STALE and
                    // null is returned; a stamp one second ahead of now gives -1,000 and is STALE
                    // too.
                    if (lMaxAgeMillis > 0 && (timeDiff < 0 || timeDiff > lMaxAgeMillis)) {
                        setStatus(PlaylistStatus.STALE);
                    } else {
                        // the file timestamp is ok to trust, and loading did not stop
                        playlist = storage.createPlaylist(this);
                        setStatus(PlaylistStatus.FRESH);
                        // also notify the audio service about a new current playlist
                        AudioService.notifyPlaylistLoaded(playlist);
                    }
                }

            } catch (FileNotFoundException e) {
                // FileNotFoundException is a subclass of IOException, so this catch must stay
                // before the IOException one for NOT_FOUND to be reported.
                setStatus(PlaylistStatus.NOT_FOUND);
            } catch (IOException e) {
                e.printStackTrace();
                setStatus(PlaylistStatus.ERROR_LOADING);
            }
        }
        return playlist;
    }

    /**
     * Checks its input, then writes the playlist through a new loader wrapped around it; success
     * sends PLAYLIST_SAVED, and any failure sets ERROR_SAVING and sends an error broadcast with
     * the file name. Used both for SAVE requests and after an expansion.
     */
    private void savePlaylist(Playlist playlist, String filename) {
        if (playlist == null || filename == null || "".equals(filename)) {
            setStatus(PlaylistStatus.ERROR_SAVING);
            broadcastError(filename, null);
            return;
        }

        setStatus(PlaylistStatus.SAVING);
        // Replacing storage means a later CANCEL or onDestroy sees this saving loader instead of
        // the last loading one.
        storage = new Playlist.PlaylistLoader(playlist);
        if (storage == null) {
            return;
        }
        try {
            storage.save(this, filename);
            setStatus(PlaylistStatus.SAVED);
            broadcastSaved(filename);

        } catch (IOException e) {
            e.printStackTrace();
            setStatus(PlaylistStatus.ERROR_SAVING);
            broadcastError(filename, null);
        }
    }

    /**
     * Every status change goes through here, so the field and the stored preference stay equal.
     */
    private void setStatus(PlaylistStatus status) {
        this.status = status;
        saveStatus(PREFS_KEY_STATUS, status);
    }

    private void saveStatus(String key, PlaylistStatus status) {
        SharedPreferences prefs = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            if (editor != null) {
                editor.putString(key, status.name());
                // commit writes synchronously, so the stored status is in place before any
                // broadcast that follows it is sent.
                editor.commit();
            }
        }
    }

    /**
     * Reads the status written by saveStatus without needing a running service, returning UNKNOWN
     * when nothing has been stored yet; the stored text is an enum name from saveStatus, which
     * valueOf turns back into the constant.
     */
    static PlaylistStatus readStatus(ContextWrapper context) {
        PlaylistStatus status = PlaylistStatus.UNKNOWN;
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        if (prefs != null && prefs.contains(PREFS_KEY_STATUS)) {
            status = PlaylistStatus.valueOf(prefs.getString(PREFS_KEY_STATUS, PlaylistStatus.UNKNOWN.name()));
        }
        return status;
    }

    /**
     * This check and the two below compare only the last stored status, so they describe the most
     * recent task, not requests still waiting in the queue.
     */
    static boolean isExpanding(ContextWrapper context) {
        PlaylistStatus status = readStatus(context);
        if (status == PlaylistStatus.EXPANDING) {
            return true;
        }
        return false;
    }

    static boolean isLoadingOrExpanding(ContextWrapper context) {
        PlaylistStatus status = readStatus(context);
        if (status == PlaylistStatus.LOADING || status == PlaylistStatus.EXPANDING) {
            return true;
        }
        return false;
    }

    static boolean isSavingOrExpanding(ContextWrapper context) {
        PlaylistStatus status = readStatus(context);
        if (status == PlaylistStatus.SAVING || status == PlaylistStatus.EXPANDING) {
            return true;
        }
        return false;
    }

    /**
     * Provides an intent with which to start the playlist manager to load a
     * playlist from the given file path.
     */
    static Intent createLoadIntent(Context context, String path) {
        // The max age is set to 0, so loads started with this intent skip the staleness check and
        // accept a file of any age.
        Intent intent = new Intent(ACTION_LOAD, null, context, Audioplayer_1587754961_9966d36c52_PlaylistManager.class);
		intent.putExtra(EXTRA_FILENAME, path);
        intent.putExtra(EXTRA_MAX_AGE_MILLISECS, 0L);
        return intent;
    }

    /*
     * Broadcasting
     */

    private void broadcastSaved(String filename) {
        // Sent only after save returns without an exception; it carries the file name but no
        // playlist id.
        Intent broadcast = new Intent();
        broadcast.setAction(ACTION_PREFIX + "broadcast.PLAYLIST_SAVED");
        broadcast.addCategory(Intent.CATEGORY_DEFAULT);

        // publish the file name
        broadcast.putExtra(EXTRA_FILENAME, filename);
        broadcastManager.sendBroadcast(broadcast);
    }

    /**
     * Every failure and cancellation goes through here with action broadcast.ERROR; the current
     * status is always attached, while the file name and playlist id are added only when non-null,
     * so receivers must test for them.
     */
    private void broadcastError(String filename, String playlistId) {
        Intent intent = new Intent();
        intent.setAction(ACTION_PREFIX + "broadcast.ERROR");
        intent.addCategory(Intent.CATEGORY_DEFAULT);

        intent.putExtra(EXTRA_STATUS, status.name());

        if (filename != null) {
            intent.putExtra(EXTRA_FILENAME, filename);
        }
        if (playlistId != null) {
            intent.putExtra(EXTRA_PLAYLIST_ID, playlistId);
        }
        broadcastManager.sendBroadcast(intent);
    }
}
