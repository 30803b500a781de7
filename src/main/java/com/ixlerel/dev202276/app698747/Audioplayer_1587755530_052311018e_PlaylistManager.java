/*
 * Loads, expands and saves one playlist on the IntentService worker thread, reporting progress as
 * a status kept in SharedPreferences and results as local broadcasts. A load reads a file through
 * a PlaylistLoader, checks its age, and puts the result into the static cachedPlaylist. An expand
 * rebuilds that cached playlist with track data from four string-array resources and can then save
 * it. A save writes the cached playlist to a file. A cancel intent is caught in onStartCommand on
 * the main thread, which flags the volatile fields read by the worker, so an expand needs a prior
 * load or setCachedPlaylist.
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

public class Audioplayer_1587755530_052311018e_PlaylistManager extends IntentService {
    /**
     * Every action and broadcast name starts with this prefix, and getActionPrefix hands it to
     * other components.
     */
    private static final String sActionsPrefix    = "com.ixlerel.dev202276.app698747.Audioplayer_1587755530_052311018e.PlaylistManager.";

    // Use when posting LoadPlaylist intents
	private static final String sActionLoad       = sActionsPrefix + "action.LOAD";
    // Use when posting Expand intents
	private static final String sActionExpand     = sActionsPrefix + "action.EXPAND";
    // Use when posting SavePlaylist intents
    private static final String sActionSave       = sActionsPrefix + "action.SAVE";
    // Use when posting Cancel intents
    private static final String sActionCancel     = sActionsPrefix + "action.CANCEL";


    // Names for extras passed with intents and broadcasts
    private static final String sExtraFilename    = "com.ixlerel.dev202276.app698747.PlaylistManager.extra.FILENAME";
    private static final String sExtraPlaylistId  = "com.ixlerel.dev202276.app698747.PlaylistManager.extra.PLAYLIST_ID";
    private static final String sExtraStatus      = "com.ixlerel.dev202276.app698747.PlaylistManager.extra.STATUS";
    /**
     * Read only by the load action; createLoadIntent puts 0 here, which turns off the age check in
     * loadPlaylist.
     */
    private static final String sExtraMaxAgeMillisecs = "com.ixlerel.dev202276.app698747.PlaylistManager.extra.MAX_AGE_MILLISECS";

    // Names for extras when passing parameters to Expand intents
    private static final String sExtraFilesResId  = "com.ixlerel.dev202276.app698747.PlaylistManager.extra.FILES_RES_ID";
    private static final String sExtraTitlesResId = "com.ixlerel.dev202276.app698747.PlaylistManager.extra.TITLES_RES_ID";
    private static final String sExtraDescResId   = "com.ixlerel.dev202276.app698747.PlaylistManager.extra.DESCRIPTIONS_RES_ID";
    private static final String sExtraTypesResId  = "com.ixlerel.dev202276.app698747.PlaylistManager.extra.TRACK_TYPES_RES_ID";
	/**
	 * Expand saves only when this flag is true and the filename extra is not the empty string.
	 */
	private static final String sExtraSaveAfterExp = "com.ixlerel.dev202276.app698747.PlaylistManager.extra.SAVE_AFTER_EXPANDING";

    // Use when broadcasting it after loading a playlist
	private static final String sBroadcastPlaylistLoaded     = sActionsPrefix + "broadcast.PLAYLIST_LOADED";
    private static final String sBroadcastPlaylistSaved      = sActionsPrefix + "broadcast.PLAYLIST_SAVED";
    private static final String sBroadcastPlaylistExpanded   = sActionsPrefix + "broadcast.PLAYLIST_EXPANDED";
	/**
	 * Sent when a load ends without a playlist and without cancellation; its status extra carries
	 * whatever status loadPlaylist left (STALE, NOT_FOUND, ERROR_LOADING, or still LOADING if the
	 * loader failed or was cancelled).
	 */
	private static final String sBroadcastPlaylistNotLoaded  = sActionsPrefix + "broadcast.PLAYLIST_NOT_LOADED";
    private static final String sBroadcastPlaylistError      = sActionsPrefix + "broadcast.ERROR";

    // Name of the preferences file holding the status
    private static final String sPreferencesName = "com.ixlerel.dev202276.app698747.Audioplayer_1587755530_052311018e.PlaylistManager";

    // Preferences key for the stored status
    private static final String sArgStatus = "STATUS";

    // Holds the playlist loaded or expanded by this manager, shared with other components.
	private static Playlist cachedPlaylist;

    /**
     * Volatile because onStartCommand and onDestroy read it on the main thread while
     * onHandleIntent writes it on the worker thread.
     */
    private volatile PlaylistStatus status  = PlaylistStatus.UNKNOWN;
	/**
	 * Replaced by each load and each save, so after a save it holds the saving loader, which
	 * onDestroy leaves alone.
	 */
	private volatile Playlist.PlaylistLoader  loader  = null;
    private volatile Playlist.PlaylistBuilder expander = null;
    /**
     * Only ever set to true, so once a cancel arrives, later load and expand intents in the same
     * instance report cancellation.
     */
    private volatile boolean cancelled = false;

    private LocalBroadcastManager broadcaster;


	static void setCachedPlaylist(Playlist playlist) {
		cachedPlaylist = playlist;
	}
	
	static Playlist getCachedPlaylist() {
		return cachedPlaylist;
	}


	public Audioplayer_1587755530_052311018e_PlaylistManager() {
        super("Audioplayer_1587755530_052311018e_PlaylistManager");
	}

    @Override
    public void onCreate() {
        super.onCreate();
        // onHandleIntent and the broadcast helpers all use this, and the service calls onCreate
        // before any intent is handled.
        broadcaster = LocalBroadcastManager.getInstance(this);
    }

    @Override
    public void onDestroy() {
        // A loader that is still pending or running is marked cancelled unless the status is
        // SAVING, so a save in progress is not cut short.
        if ((status != PlaylistStatus.SAVING) && (loader != null) && (loader.isPending() || loader.isRunning())) {
            loader.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
        }
        if ((expander != null) && (expander.isPending() || expander.isRunning())) {
            expander.cancel();
        }
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Runs on the main thread before the intent is queued, so a cancel reaches the loader or
        // expander while the worker is still busy with earlier work.
        if ((intent != null) && (sActionCancel.equals(intent.getAction()))) {
            cancelled = true;
            if (loader != null) {
                loader.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
            }
            if (expander != null) {
                expander.cancel();
            }
            stopSelf();
        }
        // The cancel intent is still passed on and queued, and onHandleIntent ignores it.
        return super.onStartCommand(intent, flags, startId);
    }
	

    @Override
	protected void onHandleIntent(Intent intent) {
		if (intent != null) {
			final String action = intent.getAction();
			if (sActionLoad.equals(action)) {
                // Stored before any work, so isLoadingOrExpanding returns true while the file is
                // read.
                setStatus(PlaylistStatus.LOADING);

                final String filename = intent.getStringExtra(sExtraFilename);
                // Applies only when the extra is missing; for example, a file stored 7,200,000 ms
                // ago passes this default limit and counts as fresh.
                final long maxAge = intent.getLongExtra(sExtraMaxAgeMillisecs,
                        86400000L);

                // A null filename is left out of the error broadcast, because broadcastError skips
                // null values.
                if ((filename == null) || ("".equals(filename))) {
                    setStatus(PlaylistStatus.ERROR_LOADING);
                    broadcastError(filename, null);
                }
                else {
                    Playlist playlist = loadPlaylist(filename, maxAge);

                    // loadPlaylist returns normally even when cancelled, so cancellation is
                    // checked here, including a cancelled expander left over from an earlier
                    // expand.
                    if (cancelled ||
                            ((loader != null) && loader.isCancelled()) ||
                            ((expander != null) && expander.isCancelled())
                            ) {
                        setStatus(PlaylistStatus.CANCELLED_LOADING);
                        broadcastError(filename, null);
                    }
                    else if (playlist == null) {
                        Intent broadcastIntent = new Intent();
                        broadcastIntent.setAction(sBroadcastPlaylistNotLoaded);
                        broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
                        broadcastIntent.putExtra(sExtraStatus, status.name());
                        broadcastIntent.putExtra(sExtraFilename, filename);
                        broadcaster.sendBroadcast(broadcastIntent);
                    }
                    else {
                        if (playlist != null) {
                            Intent broadcastIntent = new Intent();
                            broadcastIntent.setAction(sBroadcastPlaylistLoaded);
                            broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
                            // The cache is set before sending, so a receiver that calls
                            // getCachedPlaylist sees the new playlist.
                            setCachedPlaylist(playlist);
                            broadcastIntent.putExtra(sExtraFilename, filename);
                            broadcastIntent.putExtra(sExtraPlaylistId, playlist.id);
                            broadcaster.sendBroadcast(broadcastIntent);
                        }
                    }
                }
			}
            else if (sActionExpand.equals(action)) {
                setStatus(PlaylistStatus.EXPANDING);

                // Get original playlist
                final Playlist original = getCachedPlaylist();
                final String playlistId;
                final Playlist playlist;
                final boolean save;
                // Expand works only on a cached playlist; with none, it reports ERROR_EXPANDING
                // with no filename or id.
                if (original != null) {
                    playlistId = original.id;
                    // Expand it with the tracks data available in resources
                    final int filesResId  = intent.getIntExtra(sExtraFilesResId, 0);
                    final int titlesResId = intent.getIntExtra(sExtraTitlesResId, 0);
                    final int descrResId  = intent.getIntExtra(sExtraDescResId, 0);
                    final int typesResId  = intent.getIntExtra(sExtraTypesResId, 0);
                    final String filename = intent.getStringExtra(sExtraFilename);
                    // A missing filename extra gives null, which is not equal to the empty string,
                    // so save can be true; savePlaylist then reports ERROR_SAVING.
                    save = (!"".equals(filename)) && intent.getBooleanExtra(sExtraSaveAfterExp, false);

                    // Cancellation here stops the expand before any resources are read, and the
                    // broadcast carries the original id.
                    if (cancelled) {
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, original.id);
                        playlist = null;
                        return;
                    }
                    else if (original == null) {
                        playlist = null;
                    }
                    else {
                        final Resources res = getResources();
                        if (res != null) {
                            // Kept in the field, so onStartCommand and onDestroy can cancel it
                            // while build runs.
                            expander = new Playlist.PlaylistBuilder(original.id, original.name);
                            if (expander != null) {
                                // Each id must name a string-array resource, and the default 0
                                // given for a missing extra does not.
                                final String[] files   = res.getStringArray(filesResId);
                                final String[] titles  = res.getStringArray(titlesResId);
                                final String[] descr   = res.getStringArray(descrResId);
                                final String[] types   = res.getStringArray(typesResId);
                                // The new playlist keeps the original's id, name, description,
                                // artwork, author and category, and only the tracks come from
                                // resources.
                                expander.description = original.description;
                                expander.artwork = original.artwork;
                                expander.author = original.author;
                                expander.category = original.category;
                                playlist = expander
                                        .addTracks(files, titles, descr, types)
                                        .build();
                            }
                            else {
                                playlist = null;
                            }
                        }
                        else {
                            playlist = null;
                        }
                    }
                }
                else {
                    setStatus(PlaylistStatus.ERROR_EXPANDING);
                    broadcastError(null, null);
                    return;
                }

                // The expander may be cancelled during build from the main thread, so its state is
                // checked after the build ends.
                if ((expander != null) && expander.isCancelled()) {
                    setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                    broadcastError(null, playlistId);
                }
                else if (playlist == null) {
                    setStatus(PlaylistStatus.ERROR_EXPANDING);
                    broadcastError(null, playlistId);
                }
                else {
                    setStatus(PlaylistStatus.EXPANDED);

                    // AudioService is told about the original playlist, while the cache below gets
                    // the expanded one.
                    AudioService.notifyPlaylistExpanded(original);

                    if (playlist != null) {
                        Intent broadcastIntent = new Intent();
                        broadcastIntent.setAction(sBroadcastPlaylistExpanded);
                        broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
                        setCachedPlaylist(playlist);
                        broadcastIntent.putExtra(sExtraPlaylistId, playlist.id);
                        broadcaster.sendBroadcast(broadcastIntent);
                    }

                    // The save runs after the expanded broadcast, so the status moves from
                    // EXPANDED through SAVING to SAVED or ERROR_SAVING.
                    if (save) {
                        savePlaylist(playlist, intent.getStringExtra(sExtraFilename));
                    }
                }
            }
            else if (sActionSave.equals(action)) {
                setStatus(PlaylistStatus.SAVING);
                // Writes whatever is cached at this moment; if nothing is cached, savePlaylist
                // reports ERROR_SAVING.
                savePlaylist(cachedPlaylist, intent.getStringExtra(sExtraFilename));
            }
            else if (sActionCancel.equals(action)) {
                // Do nothing: it is handled in onStartCommand
            }

		}
	}

	
	/**
	 * Returns null when the load is cancelled, fails, is stale, finds no file, or hits an
	 * IOException, and sets the status for each case except cancel and fail. For example, with a
	 * maxAge of 86,400,000 and a file written 90,000,000 ms before the load started, age exceeds
	 * maxAge and the status becomes STALE.
	 */
	private Playlist loadPlaylist(String filename, long maxAge) {
		Playlist playlist = null;
        loader = new Playlist.PlaylistLoader();
		if (loader != null) {
			try {
                // Taken before loading, so the time spent reading the file does not add to the
                // age.
                final long timestamp = System.currentTimeMillis();

                loader.load(this, filename);

                // The status stays LOADING on this path, and onHandleIntent decides between
                // cancellation and NotLoaded.
                if (loader.isCancelled() || loader.hasFailed()) {
                    // Do nothing
                }
                else {
                    final long age = timestamp - loader.timestamp;

                    // A maxAge of zero or less skips the check, and a negative age, meaning a
                    // stored timestamp later than now, counts as stale.
                    if ((maxAge > 0l) && ((age < 0l) || (age > maxAge))) {
                        setStatus(PlaylistStatus.STALE);
                    }
                    else {
                        playlist = loader.createPlaylist(this);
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
     * Saves through a new loader that wraps the playlist, replacing the loader field; because the
     * status is SAVING, onDestroy does not cancel it.
     */
    private void savePlaylist(Playlist playlist, String filename) {
        if ((playlist == null) || (filename == null) || ("".equals(filename))) {
            setStatus(PlaylistStatus.ERROR_SAVING);
            broadcastError(filename, null);
        }
        else {
            try {
                setStatus(PlaylistStatus.SAVING);
                loader = new Playlist.PlaylistLoader(playlist);
                if (loader != null) {
                    loader.save(this, filename);
                    setStatus(PlaylistStatus.SAVED);
                    broadcastSaved(filename);
                }
            } catch (IOException e) {
                e.printStackTrace();
                setStatus(PlaylistStatus.ERROR_SAVING);
                broadcastError(filename, null);
            }
        }
    }


    /**
     * Keeps the field and the stored preference in step, so static readers in other components see
     * the same value as this instance.
     */
    private void setStatus(PlaylistStatus playlistStatus) {
        status = playlistStatus;
        saveStatus(sArgStatus, playlistStatus);
    }

	
	/**
	 * commit writes the change synchronously, so the status is stored before the next step of the
	 * worker runs.
	 */
	private void saveStatus(String key, PlaylistStatus value) {
		SharedPreferences preferences = getSharedPreferences(sPreferencesName, 0);
		if (preferences != null) {
			SharedPreferences.Editor editor = preferences.edit();
			if (editor != null) {
				editor.putString(key, value.name());
				editor.commit();
			}
		}
	}


    /**
     * Returns UNKNOWN when the key has never been stored, for example before the first intent
     * runs.
     */
    static PlaylistStatus readStatus(ContextWrapper wrapper) {
		PlaylistStatus result = PlaylistStatus.UNKNOWN;		
		SharedPreferences preferences = wrapper.getSharedPreferences(sPreferencesName, 0);
		if ((preferences != null) && preferences.contains(sArgStatus)) {
			result = PlaylistStatus.valueOf(preferences.getString(sArgStatus, 
					PlaylistStatus.UNKNOWN.name()));
		}
		return result;
	}


    static boolean isExpanding(ContextWrapper wrapper) {
        return readStatus(wrapper) == PlaylistStatus.EXPANDING;
    }


	static boolean isLoadingOrExpanding(ContextWrapper wrapper) {
		final PlaylistStatus playlistStatus = readStatus(wrapper);
		return ((playlistStatus == PlaylistStatus.LOADING) || (playlistStatus == PlaylistStatus.EXPANDING));
	}


    static boolean isSavingOrExpanding(ContextWrapper wrapper) {
        final PlaylistStatus playlistStatus = readStatus(wrapper);
        return ((playlistStatus == PlaylistStatus.SAVING) || (playlistStatus == PlaylistStatus.EXPANDING));
    }


	/**
	 * Sets maxAge to 0, so any file that reads successfully is loaded whatever its age.
	 */
	static Intent createLoadIntent(Context context, String filename) {
		Intent intent = new Intent(
				sActionLoad, 
				null,
				context,
				Audioplayer_1587755530_052311018e_PlaylistManager.class);
		intent.putExtra(sExtraFilename, filename);
		intent.putExtra(sExtraMaxAgeMillisecs, 0l);
		return intent;
	}


    private void broadcastSaved(String filename) {
        Intent broadcastIntent = new Intent();
        broadcastIntent.setAction(sBroadcastPlaylistSaved);
        broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
        broadcastIntent.putExtra(sExtraFilename, filename);
        broadcaster.sendBroadcast(broadcastIntent);
    }


    /**
     * The status extra is taken from the current field, so callers set the status before calling
     * this; null filename or id values are left out.
     */
    private void broadcastError(String filename, String playlistId) {
        Intent broadcastIntent = new Intent();
        broadcastIntent.setAction(sBroadcastPlaylistError);
        broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
        broadcastIntent.putExtra(sExtraStatus, status.name());
        if (filename != null) {
            broadcastIntent.putExtra(sExtraFilename, filename);
        }
        if (playlistId != null) {
            broadcastIntent.putExtra(sExtraPlaylistId, playlistId);
        }
        broadcaster.sendBroadcast(broadcastIntent);
    }


    public static String getActionPrefix() {
        return sActionsPrefix;
    }


}
