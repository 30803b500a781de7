/*
 * Loads a stored playlist from a file, expands the current playlist into tracks taken from four
 * string-array resources, and saves a playlist to a file, reporting each outcome through local
 * broadcasts. Each request runs in onHandleIntent, and every outcome is recorded twice: in the
 * volatile status field, which the broadcast helpers copy into EXTRA_STATUS, and in shared
 * preferences, where the static getStatus helpers read it from other components. The current
 * playlist is a static field that only the loaded and expanded broadcasts replace, and EXPAND and
 * SAVE both act on it, so a LOAD or EXPAND must succeed before either has anything to work with.
 * Cancellation travels through the cancelled flag and the storage and expander objects, which the
 * main thread may touch while the worker is running.
 */
package com.ixlerel.dev202276.app698747;

import android.app.IntentService;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.support.v4.content.LocalBroadcastManager;
import android.text.format.DateUtils;

import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Runs each action on the IntentService worker thread one at a time, except ACTION_CANCEL, which
 * is acted on in onStartCommand on the main thread so it can reach a load or expand already in
 * progress.
 */
public class Audioplayer_1587755476_3438ccf6ad_PlaylistManager extends IntentService {
	/**
	 * Namespace for the action and broadcast names; the extras below use a different, shorter
	 * prefix, so senders must use the constants rather than building names from this.
	 */
	public static String getPrefix() {
		return "com.ixlerel.dev202276.app698747.Audioplayer_1587755476_3438ccf6ad.PlaylistManager.";
	}

// Actions that can be sent to the PlaylistManager.

	// Loads the given playlist and makes it available via a local broadcast.
	public static final String ACTION_LOAD = getPrefix() + "action.LOAD";
	
	// Expands the current playlist from resources. Once expanded the new list
	// is possibly saved for later loading without the need to expand again.
	public static final String ACTION_EXPAND = getPrefix() + "action.EXPAND";
	
	// Saves the current playlist.
	public static final String ACTION_SAVE = getPrefix() + "action.SAVE";
	
	// Cancels loading or expanding.
	public static final String ACTION_CANCEL = getPrefix() + "action.CANCEL";

// Broadcasts sent via the local broadcast manager.
	
	public static final String BROADCAST_PLAYLIST_LOADED
						= getPrefix() + "broadcast.PLAYLIST_LOADED";
	/**
	 * Sent when a load ends without a playlist and without cancellation; EXTRA_STATUS carries the
	 * reason.
	 */
	public static final String BROADCAST_PLAYLIST_NOT_LOADED
						= getPrefix() + "broadcast.PLAYLIST_NOT_LOADED";
	public static final String BROADCAST_PLAYLIST_EXPANDED
						= getPrefix() + "broadcast.PLAYLIST_EXPANDED";
	public static final String BROADCAST_PLAYLIST_SAVED
						= getPrefix() + "broadcast.PLAYLIST_SAVED";
	/**
	 * Sent for a cancelled or failed load, expand or save; besides EXTRA_STATUS it carries the
	 * filename or playlist id only when one is known.
	 */
	public static final String BROADCAST_ERROR
						= getPrefix() + "broadcast.ERROR";

// Extras sent and returned with actions and broadcasts.

	public static final String EXTRA_FILENAME
						= "com.ixlerel.dev202276.app698747.PlaylistManager.extra.FILENAME";
	/**
	 * Read as a long with a default of one day, so a sender must put a long, not an int.
	 */
	public static final String EXTRA_MAX_AGE_MILLISECS
						= "com.ixlerel.dev202276.app698747.PlaylistManager.extra.MAX_AGE_MILLISECS";
	public static final String EXTRA_PLAYLIST_ID
						= "com.ixlerel.dev202276.app698747.PlaylistManager.extra.PLAYLIST_ID";
	public static final String EXTRA_STATUS
						= "com.ixlerel.dev202276.app698747.PlaylistManager.extra.STATUS";
	/**
	 * Boolean, false when absent, so expanding saves nothing unless asked.
	 */
	public static final String EXTRA_SAVE_AFTER_EXPANDING
						= "com.ixlerel.dev202276.app698747.PlaylistManager.extra.SAVE_AFTER_EXPANDING";
	
	/**
	 * The four ids name parallel string arrays that addTracks combines into tracks during EXPAND.
	 */
	public static final String EXTRA_FILES_RES_ID
						= "com.ixlerel.dev202276.app698747.PlaylistManager.extra.FILES_RES_ID";
	public static final String EXTRA_TITLES_RES_ID
						= "com.ixlerel.dev202276.app698747.PlaylistManager.extra.TITLES_RES_ID";
	public static final String EXTRA_DESCRIPTIONS_RES_ID
						= "com.ixlerel.dev202276.app698747.PlaylistManager.extra.DESCRIPTIONS_RES_ID";
	public static final String EXTRA_TRACK_TYPES_RES_ID
						= "com.ixlerel.dev202276.app698747.PlaylistManager.extra.TRACK_TYPES_RES_ID";
	
// The playlist that was last loaded or expanded.
	
	private static Playlist playlist;
	/**
	 * Static, so the current playlist outlives each service instance and is shared with the rest
	 * of the package; the worker thread writes it from the broadcast helpers.
	 */
	static void setPlaylist(Playlist pl) {
		playlist = pl;
	}
	
	static Playlist getPlaylist() {
		return playlist;
	}
	
	/**
	 * Volatile because onDestroy reads it on the main thread while the worker writes it; since
	 * broadcasts send its name, setStatus must run before each broadcast.
	 */
	private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
	private LocalBroadcastManager broadcaster;
	
	public Audioplayer_1587755476_3438ccf6ad_PlaylistManager() {
		super("Audioplayer_1587755476_3438ccf6ad_PlaylistManager");
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		// Every broadcast helper uses this, so none can run before onCreate.
		broadcaster = LocalBroadcastManager.getInstance(this);
	}
	
	/**
	 * Loader of the latest load or save; loadPlaylist and savePlaylist each replace it, so a
	 * cancel only reaches the newest one.
	 */
	private volatile Playlist.PlaylistLoader storage;
	/**
	 * Builder of the latest expand; cancel marks it so the expand branch reports
	 * CANCELLED_EXPANDING.
	 */
	private volatile Playlist.PlaylistBuilder expander;
	/**
	 * Set by ACTION_CANCEL and never cleared in this class, so every later LOAD or EXPAND handled
	 * by this instance is reported as cancelled.
	 */
	private volatile
	boolean cancelled;
	
	@Override
	public void onDestroy() {
		// A save in progress is left to finish; only a pending load or save under another status
		// is flagged as cancelled.
		if (status != PlaylistStatus.SAVING && storage != null
		&& (storage.isPending() || storage.isRunning())) {
			storage.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
		}
		
		if (expander != null
		&& (expander.isPending() || expander.isRunning())) {
			// Unlike the loader above, a pending or running expand is cancelled whatever the
			// status is.
			expander.cancel();
		}
		
		// Called last, so the flags are set before IntentService shuts down its worker looper.
		super.onDestroy();
	}
	
	@Override
	public int onStartCommand(Intent i, int n, int n2) {
		// A null intent goes straight to the superclass.
		if (i != null) {
			// Must be handled here rather than in onHandleIntent, because the queued intent would
			// only run after the current job has finished.
			if (ACTION_CANCEL.equals(i.getAction())) {
				// Flag the running loader or builder as cancelled and stop the service.
				cancelled = true;
				
				// Null when this instance has not loaded or saved yet.
				if (storage != null) {
					storage.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
				}
				
				// Null when this instance has not expanded yet.
				if (expander != null) {
					expander.cancel();
				}
				
				// With no start id, stopSelf stops the service whatever else has been queued,
				// which leads to onDestroy.
				stopSelf();
			}
		}
		
		// The cancel intent is still passed on and queued; onHandleIntent ignores it.
		return super.onStartCommand(i, n, n2);
	}
	
	@Override
	protected void onHandleIntent(Intent i) {
		if (i != null) {
			// A null or unknown action matches no branch, so the intent is ignored.
			final String action = i.getAction();
			
			if (ACTION_LOAD.equals(action)) {
				// load playlist to expand later
				setStatus(PlaylistStatus.LOADING);
				
				final String filename = i.getStringExtra(
					EXTRA_FILENAME);
				
				// Defaults to one day; 0 or a negative value turns off the age check in
				// loadPlaylist.
				final long maxAgeMilliSecs = i.getLongExtra(
					EXTRA_MAX_AGE_MILLISECS, DateUtils.DAY_IN_MILLIS);
				
				// A null or empty filename gives ERROR_LOADING; a null filename is then left out
				// of the error broadcast.
				if (filename != null && !"".equals(filename)) {
					// loadPlaylist sets FRESH, STALE, NOT_FOUND or ERROR_LOADING itself, but sets
					// nothing when the loader reports failure, so the status then stays LOADING.
					Playlist plst = loadPlaylist(filename, maxAgeMilliSecs);
					// Cancellation is checked before the result, so a playlist loaded just before
					// cancel is discarded and reported as an error.
					if (cancelled
					|| (storage != null && storage.isCancelled())
					|| (expander != null && expander.isCancelled())) {
						setStatus(PlaylistStatus.CANCELLED_LOADING);
						broadcastError(filename, null);
					} else if (plst != null) {
						// The helper makes plst the current playlist before broadcasting.
						broadcastPlaylistLoaded(plst, filename);
					} else {
						// Reached for a stale, missing or unreadable file, or a failed loader; the
						// broadcast carries whichever status is current.
						broadcastPlaylistNotLoaded(filename);
					}
				} else {
					setStatus(PlaylistStatus.ERROR_LOADING);
					broadcastError(filename, null);
				}
				
			} else if (ACTION_EXPAND.equals(action)) {
				// expand playlist by resources
				setStatus(PlaylistStatus.EXPANDING);
				
				// Expanding works on the playlist last loaded or expanded; with none loaded it
				// fails with ERROR_EXPANDING and no ids.
				final Playlist source = Audioplayer_1587755476_3438ccf6ad_PlaylistManager.getPlaylist();
				if (source != null) {
					// Kept so the later error broadcasts can name the playlist whichever way the
					// expand ends.
					String playlistID = source.id;
					
					// A missing extra leaves 0, which is not a valid resource id, so
					// getStringArray below would throw.
					int files_res_id = i.getIntExtra(EXTRA_FILES_RES_ID, 0);
					int titles_res_id = i.getIntExtra(EXTRA_TITLES_RES_ID, 0);
					int descriptions_res_id = i.getIntExtra(
						EXTRA_DESCRIPTIONS_RES_ID, 0);
					int track_types_res_id = i.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);
					// Also the target file when saveAfterExpanding is true.
					String filename = i.getStringExtra(EXTRA_FILENAME);
					
					// Only an empty filename disables saving here; a null filename passes through
					// and savePlaylist then reports ERROR_SAVING.
					boolean saveAfterExpanding = "".equals(filename) ? false
							: i.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING, false);
					
					Playlist plst = null;
					// Checked before any resource is read, so an instance that has already been
					// cancelled does no work.
					if (cancelled) {
						setStatus(PlaylistStatus.CANCELLED_EXPANDING);
						broadcastError(null, source.id);
						return;
					} else {
						final Resources res = getResources();
						if (res != null) {
							// Get the resources and create the playlist
							expander = new Playlist.PlaylistBuilder(source.id, source.name);
							if (expander != null) {
								
								// A missing or zero id makes getStringArray throw
								// Resources.NotFoundException, which this method does not catch.
								String[] files        = res.getStringArray(files_res_id);
								String[] titles       = res.getStringArray(titles_res_id);
								String[] desc         = res.getStringArray(descriptions_res_id);
								String[] track_types  = res.getStringArray(track_types_res_id);

								Playlist.PlaylistBuilder builder = expander;
								// Id and name went to the constructor; these lines carry the rest
								// of the source metadata into the expanded playlist.
								builder.description = source.description;
								builder.artwork = source.artwork;
								builder.author = source.author;
								builder.category = source.category;
								
								// addTracks returns the builder, so build runs on the same object
								// that holds the metadata set above.
								plst = builder.addTracks(files, titles, desc, track_types).build();
							}
						}
					}
					
					// Cancellation is checked first, so a cancel that lands while build runs
					// discards a playlist that was fully built.
					if (expander != null && expander.isCancelled()) {
						setStatus(PlaylistStatus.CANCELLED_EXPANDING);
						broadcastError(null, playlistID);
						
					} else if (plst != null) {
						setStatus(PlaylistStatus.EXPANDED);
						
						// The source playlist is passed, not the expanded one; the expanded one
						// becomes current in broadcastPlaylistExpanded.
						AudioService.notifyPlaylistExpanded(source);
						if (plst != null) {
							broadcastPlaylistExpanded(plst);
						}
						// Saving happens after the expanded broadcast, so listeners get the
						// playlist before it is written.
						if (saveAfterExpanding) {
							// savePlaylist sets SAVING and then SAVED or ERROR_SAVING, so after a
							// save the recorded status is no longer EXPANDED.
							savePlaylist(plst, filename);
						}
						
					} else {
						// Reached when getResources returned null or build returned null.
						setStatus(PlaylistStatus.ERROR_EXPANDING);
						broadcastError(null, playlistID);
					}
				} else {
					// No playlist has been loaded or expanded in this process.
					setStatus(PlaylistStatus.ERROR_EXPANDING);
					broadcastError(null, null);
				}
				
			} else if (ACTION_SAVE.equals(action)) {
				// savePlaylist sets SAVING again; a null current playlist or filename ends in
				// ERROR_SAVING.
				setStatus(PlaylistStatus.SAVING);
				savePlaylist(
					Audioplayer_1587755476_3438ccf6ad_PlaylistManager.getPlaylist(),
					i.getStringExtra(Audioplayer_1587755476_3438ccf6ad_PlaylistManager.EXTRA_FILENAME));
				
			} else if (ACTION_CANCEL.equals(action)) {
				// handled in onStartCommand
			}
			
		}
	}

	/**
	 * Returns null when cancelled, failed, stale, missing or unreadable; the status set here tells
	 * these cases apart in the not-loaded broadcast.
	 */
	private Playlist loadPlaylist(String path, long maxAgeMilliSecs) {
		// Stored in the field before loading, so a cancel on the main thread can reach this loader
		// while load runs.
		storage = new Playlist.PlaylistLoader();
		
		if (storage != null) {
			// The FileNotFoundException catch must stay before the IOException one because it is a
			// subclass; a missing file gives NOT_FOUND, any other I/O failure ERROR_LOADING.
			try {
				// Get the time stamp at which we start loading the playlist
				final long nowInMilliSecs = System.currentTimeMillis();
				
				// Throws FileNotFoundException when there is no stored playlist at path.
				storage.load(this, path);
				
				// Returns without setting a status; the caller tells cancellation apart through
				// the cancel flags.
				if (storage.isCancelled() || storage.hasFailed()) {
					return null;
				}
				
				// Check age of playlist against the allowed maximum
				final long elapsedTimeInMillisecs =
						nowInMilliSecs - storage.timestamp;
				
				// A timestamp in the future (negative elapsed time) counts as stale. Example: max
				// age 86400000 and a timestamp 90000000 ms old gives STALE.
				if (maxAgeMilliSecs > 0 &&
						(elapsedTimeInMillisecs < 0 ||
						elapsedTimeInMillisecs > maxAgeMilliSecs)) {
					/*
					 * The requested playlist has been found but is too old.
					 */
					setStatus(PlaylistStatus.STALE);
					return null;
					
				} else {
					// Example: max age 86400000 and a timestamp 3600000 ms old passes the check
					// and ends here as FRESH.
					final Playlist plst = storage.createPlaylist(this);

					setStatus(PlaylistStatus.FRESH);

					// The audio service hears of the playlist before the caller broadcasts it.
					AudioService.notifyPlaylistLoaded(plst);
					
					return plst;
				}
				
			} catch (FileNotFoundException ex) {
				/*
				 * No stored playlist found.
				 */
				setStatus(PlaylistStatus.NOT_FOUND);
				
			} catch (IOException io) {
				io.printStackTrace();
				setStatus(PlaylistStatus.ERROR_LOADING);
			}
		}
		
		// Reached only after one of the catches has set the status.
		return null;
	}
	
	/**
	 * A null playlist or a null or empty path skips saving and is reported as ERROR_SAVING
	 * together with the path.
	 */
	private void savePlaylist(Playlist plst, String path) {
		if (plst != null && path != null && !"".equals(path)) {
			
			setStatus(PlaylistStatus.SAVING);
			
			// Replaces storage, so onDestroy, seeing the SAVING status, leaves this save running.
			storage = new Playlist.PlaylistLoader(plst);
			if (storage == null) {
				return;
			}
			try {
				storage.save(this, path);
				setStatus(PlaylistStatus.SAVED);
				// Returns here, so the failure path below runs only when saving was skipped or
				// threw.
				broadcastSaved(path);
				return;
				
			} catch (IOException io) {
				// Falls through to the ERROR_SAVING report below.
				io.printStackTrace();
				
			}
		}
		
		/*
		 * Failed to save file
		 */
		setStatus(PlaylistStatus.ERROR_SAVING);
		// A null path is left out of the broadcast.
		broadcastError(path, null);
	}
	
	/**
	 * The field feeds broadcast extras in this instance; the preference feeds getStatus callers
	 * outside it.
	 */
	private void setStatus(PlaylistStatus newState) {
		status = newState;
		putStatus("STATUS", newState);
	}
	
	/**
	 * commit() writes synchronously, so another component calling getStatus right after sees the
	 * new value.
	 */
	private void putStatus(String key, PlaylistStatus value) {
		// The preference file name must match the one in getStatus, or readers only ever see
		// UNKNOWN.
		final SharedPreferences prefs = getSharedPreferences(
				"com.ixlerel.dev202276.app698747.Audioplayer_1587755476_3438ccf6ad.PlaylistManager",
				Context.MODE_PRIVATE);
		if (prefs != null) {
			final SharedPreferences.Editor editor = prefs.edit();
			if (editor != null) {
				// Stored as the enum name, so renaming a PlaylistStatus constant makes older
				// stored values fail to parse in getStatus.
				editor.putString(key, value.name());
				editor.commit();
			}
		}
	}
	
	/**
	 * Reads the status last written by setStatus from shared preferences, so it can be queried
	 * without a handle on the service; returns UNKNOWN when nothing was stored yet.
	 */
	static PlaylistStatus getStatus(ContextWrapper cw) {
		PlaylistStatus result = PlaylistStatus.UNKNOWN;
		final SharedPreferences prefs = cw.getSharedPreferences(
				"com.ixlerel.dev202276.app698747.Audioplayer_1587755476_3438ccf6ad.PlaylistManager",
				Context.MODE_PRIVATE);
		// contains is checked first, so the default passed to getString is never the one used.
		if (prefs != null && prefs.contains("STATUS")) {
			// Throws IllegalArgumentException if the stored string is not a Status name.
			result = PlaylistStatus.valueOf(prefs.getString("STATUS", PlaylistStatus.UNKNOWN.name()));
		}
		return result;
	}
	
	static boolean isExpanding(ContextWrapper cw) {
		return getStatus(cw) == PlaylistStatus.EXPANDING;
	}
	
	/**
	 * Reads the stored status, which survives the service and the process, so a run that was
	 * killed while loading still shows LOADING here.
	 */
	static boolean isLoadingOrExpanding(ContextWrapper cw) {
		final PlaylistStatus s = getStatus(cw);
		return (s == PlaylistStatus.LOADING || s == PlaylistStatus.EXPANDING);
	}
	
	static boolean isSavingOrExpanding(ContextWrapper cw) {
		final PlaylistStatus s = getStatus(cw);
		return (s == PlaylistStatus.SAVING || s == PlaylistStatus.EXPANDING);
	}
	
	static Intent createLoadIntent(Context cx, String filename) {
		final Intent intent = new Intent(
			ACTION_LOAD,
			null,
			cx,
			Audioplayer_1587755476_3438ccf6ad_PlaylistManager.class
		);
		intent.putExtra(EXTRA_FILENAME, filename);
		// A max age of 0 turns off the staleness check, so a playlist loaded through this intent
		// is accepted however old it is.
		intent.putExtra(EXTRA_MAX_AGE_MILLISECS, 0L);
		return intent;
	}
	
    /**
     * Broadcasts that the playlist was saved.
     * 
     * @param filename Name of the file the playlist was saved to.
     */
	private void broadcastSaved(String filename) {
		final Intent intent = new Intent();
		intent.setAction(BROADCAST_PLAYLIST_SAVED);
		// Every broadcast here carries CATEGORY_DEFAULT, so a receiver's filter must list that
		// category or it will not match.
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		
		intent.putExtra(EXTRA_FILENAME, filename);
		
		broadcaster.sendBroadcast(intent);
	}
	
	/**
	 * A null playlist sends nothing at all.
	 */
	private void broadcastPlaylistLoaded(Playlist plst, String filename) {
		if (plst != null) {
			final Intent intent = new Intent();
			intent.setAction(BROADCAST_PLAYLIST_LOADED);
			intent.addCategory(Intent.CATEGORY_DEFAULT);
			
			// The static current playlist is replaced before listeners are told, so getPlaylist
			// returns the new one when they react.
			Audioplayer_1587755476_3438ccf6ad_PlaylistManager.setPlaylist(plst);
			
			intent.putExtra(EXTRA_FILENAME, filename);
			// Receivers get the id and file name only; the playlist itself is read through
			// getPlaylist.
			intent.putExtra(EXTRA_PLAYLIST_ID, plst.id);
	
			broadcaster.sendBroadcast(intent);
		}
	}
	
	private void broadcastPlaylistNotLoaded(String filename) {
		final Intent intent = new Intent();
		intent.setAction(BROADCAST_PLAYLIST_NOT_LOADED);
		intent.addCategory(Intent.CATEGORY_DEFAULT);

		// Carries the status that explains the failure, such as NOT_FOUND, STALE or ERROR_LOADING.
		intent.putExtra(EXTRA_STATUS, status.name());
		intent.putExtra(EXTRA_FILENAME, filename);

		broadcaster.sendBroadcast(intent);
	}
	
	/**
	 * Filename and playlist id are left out when null, so receivers must check whether each extra
	 * is present.
	 */
	private void broadcastError(String filename, String playlistID) {
		final Intent intent = new Intent();
		intent.setAction(BROADCAST_ERROR);
		intent.addCategory(Intent.CATEGORY_DEFAULT);

		intent.putExtra(EXTRA_STATUS, status.name());
		if (filename != null) {
			intent.putExtra(EXTRA_FILENAME, filename);
		}
		if (playlistID != null) {
			intent.putExtra(EXTRA_PLAYLIST_ID, playlistID);
		}

		broadcaster.sendBroadcast(intent);
	}
	
	/**
	 * Unlike the loaded broadcast, this one carries no filename.
	 */
	private void broadcastPlaylistExpanded(Playlist plst) {
		if (plst != null) {
			final Intent intent = new Intent();
			intent.setAction(BROADCAST_PLAYLIST_EXPANDED);
			intent.addCategory(Intent.CATEGORY_DEFAULT);
			
			// Replaced before the broadcast, for the same reason as in broadcastPlaylistLoaded.
			Audioplayer_1587755476_3438ccf6ad_PlaylistManager.setPlaylist(plst);

			intent.putExtra(EXTRA_PLAYLIST_ID, plst.id);

			broadcaster.sendBroadcast(intent);
		}
	}
}
