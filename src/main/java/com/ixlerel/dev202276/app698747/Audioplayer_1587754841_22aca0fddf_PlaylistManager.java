/*
 * Runs playlist load, expand and save jobs one at a time on the IntentService worker thread,
 * reports each outcome as a local broadcast, and persists a status value in shared preferences
 * that the static helpers read back. A load reads a file through a PlaylistLoader, rejects it if
 * too old, and stores the result as the static current playlist. Expand rebuilds that playlist
 * from four string-array resources and may then save it, and save writes it to a file, so both
 * need a prior load or setCurrentPlaylist. Cancel is handled on the main thread through the
 * volatile loader, expander and flag fields.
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

public class Audioplayer_1587754841_22aca0fddf_PlaylistManager extends IntentService {

	private static final String ACTION_PREFIX = "com.ixlerel.dev202276.app698747.Audioplayer_1587754841_22aca0fddf.PlaylistManager.";
	private static final String ACTION_LOAD = ACTION_PREFIX + "action.LOAD";
	private static final String ACTION_EXPAND = ACTION_PREFIX + "action.EXPAND";
	private static final String ACTION_SAVE = ACTION_PREFIX + "action.SAVE";
	private static final String ACTION_CANCEL = ACTION_PREFIX + "action.CANCEL";

	private static final String BROADCAST_PLAYLIST_LOADED = ACTION_PREFIX + "broadcast.PLAYLIST_LOADED";
	private static final String BROADCAST_PLAYLIST_NOT_LOADED = ACTION_PREFIX + "broadcast.PLAYLIST_NOT_LOADED";
	private static final String BROADCAST_PLAYLIST_EXPANDED = ACTION_PREFIX + "broadcast.PLAYLIST_EXPANDED";
	private static final String BROADCAST_ERROR = ACTION_PREFIX + "broadcast.ERROR";
	private static final String BROADCAST_PLAYLIST_SAVED = ACTION_PREFIX + "broadcast.PLAYLIST_SAVED";

	// Extras use a shorter prefix than actions and broadcasts.
	private static final String EXTRA_PREFIX = "com.ixlerel.dev202276.app698747.PlaylistManager.";
	private static final String EXTRA_FILENAME = EXTRA_PREFIX + "extra.FILENAME";
	private static final String EXTRA_STATUS = EXTRA_PREFIX + "extra.STATUS";
	private static final String EXTRA_PLAYLIST_ID = EXTRA_PREFIX + "extra.PLAYLIST_ID";
	private static final String EXTRA_FILES_RES_ID = EXTRA_PREFIX + "extra.FILES_RES_ID";
	private static final String EXTRA_TITLES_RES_ID = EXTRA_PREFIX + "extra.TITLES_RES_ID";
	private static final String EXTRA_DESCRIPTIONS_RES_ID = EXTRA_PREFIX + "extra.DESCRIPTIONS_RES_ID";
	private static final String EXTRA_TRACK_TYPES_RES_ID = EXTRA_PREFIX + "extra.TRACK_TYPES_RES_ID";
	private static final String EXTRA_SAVE_AFTER_EXPANDING = EXTRA_PREFIX + "extra.SAVE_AFTER_EXPANDING";
	private static final String EXTRA_MAX_AGE_MILLISECS = EXTRA_PREFIX + "extra.MAX_AGE_MILLISECS";

	/**
	 * Name of the preferences file that holds the persisted status; getStatus reads the same file,
	 * so other components can poll progress without binding to the service.
	 */
	private static final String STATUS_PREFS = "com.ixlerel.dev202276.app698747.Audioplayer_1587754841_22aca0fddf.PlaylistManager";

	// One day.
	private static final long DEFAULT_MAX_AGE_MILLISECS = 86400000L;

	/**
	 * Static, so the playlist outlives each service instance (an IntentService stops once its
	 * queue is empty) and is shared through the accessors below.
	 */
	private static Playlist currentPlaylist;
	/**
	 * Volatile because the worker thread assigns these while onStartCommand and onDestroy read and
	 * cancel them on the main thread.
	 */
	private volatile Playlist.PlaylistLoader loader;
	private volatile Playlist.PlaylistBuilder expander;
	private volatile boolean cancelRequested;
	private LocalBroadcastManager broadcaster;

	/**
	 * In-memory copy of the persisted status; broadcastError and the not-loaded broadcast put its
	 * name in their extras.
	 */
	private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;

	static Playlist getCurrentPlaylist() {
		return currentPlaylist;
	}
	static void setCurrentPlaylist(Playlist value) {
		currentPlaylist = value;
	}

	public static String getActionPrefix() {
		return ACTION_PREFIX;
	}

	public Audioplayer_1587754841_22aca0fddf_PlaylistManager() {
		super("Audioplayer_1587754841_22aca0fddf_PlaylistManager");
	}

	@Override
	public void onCreate() {
		super.onCreate();
		broadcaster = LocalBroadcastManager.getInstance(this);
	}

	@Override
	public void onDestroy() {
		// The loader is left alone while the status is SAVING, so a save that is in progress is
		// not marked cancelled; the expander is cancelled whatever the status.
		if ((status != PlaylistStatus.SAVING) && (loader != null) && (loader.isRunning() || loader.isPending()))
			loader.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
		if ((expander != null) && (expander.isRunning() || expander.isPending())) {
			expander.cancel();
		}
		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// onStartCommand runs on the main thread before the intent is queued, so a cancel takes
		// effect at once instead of waiting behind the running job.
		if ((intent != null) && ACTION_CANCEL.equals(intent.getAction())) {
			cancelRequested = true;
			if (loader != null)
				loader.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
			if (expander != null)
				expander.cancel();
			stopSelf();
		}
		// The cancel intent still reaches the queue and onHandleIntent, which ignores it.
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		if (intent == null)
			return;
		final String action = intent.getAction();
		if (ACTION_LOAD.equals(action)) {
			setStatus(PlaylistStatus.LOADING);
			final String filename = intent.getStringExtra(EXTRA_FILENAME);
			long maxAge = intent.getLongExtra(EXTRA_MAX_AGE_MILLISECS, DEFAULT_MAX_AGE_MILLISECS);
			// A null or empty filename ends the job with ERROR_LOADING and an error broadcast that
			// carries only the status.
			if ((filename == null) || "".equals(filename)) {
				setStatus(PlaylistStatus.ERROR_LOADING);
				broadcastError(filename, null);
				return;
			}
			final Playlist playlist = loadPlaylist(filename, maxAge);
			// Checked after the load returns, so a cancel that arrives during loading discards
			// even a playlist that loaded successfully.
			if (cancelRequested || ((loader != null) && loader.isCancelled()) || ((expander != null) && expander.isCancelled())) {
				setStatus(PlaylistStatus.CANCELLED_LOADING);
				broadcastError(filename, null);
				return;
			}
			// A null result means NOT_FOUND, STALE, ERROR_LOADING, or a failed load that left the
			// status at LOADING; the status extra lets receivers tell these apart.
			if (playlist != null) {
				Intent notifyIntent = new Intent();
				notifyIntent.setAction(BROADCAST_PLAYLIST_LOADED);
				notifyIntent.addCategory(Intent.CATEGORY_DEFAULT);
				// Set before the broadcast so that receivers calling getCurrentPlaylist see the
				// new playlist.
				setCurrentPlaylist(playlist);
				notifyIntent.putExtra(EXTRA_FILENAME, filename);
				notifyIntent.putExtra(EXTRA_PLAYLIST_ID, playlist.id);
				broadcaster.sendBroadcast(notifyIntent);
			} else {
				Intent notifyIntent = new Intent();
				notifyIntent.setAction(BROADCAST_PLAYLIST_NOT_LOADED);
				notifyIntent.addCategory(Intent.CATEGORY_DEFAULT);
				notifyIntent.putExtra(EXTRA_STATUS, status.name());
				notifyIntent.putExtra(EXTRA_FILENAME, filename);
				broadcaster.sendBroadcast(notifyIntent);
			}
			return;
		} else if (ACTION_EXPAND.equals(action)) {
			setStatus(PlaylistStatus.EXPANDING);
			Playlist playlist = getCurrentPlaylist();
			if (playlist == null) {
				setStatus(PlaylistStatus.ERROR_EXPANDING);
				broadcastError(null, null);
				return;
			}
			String playlistId = playlist.id;
			// A missing extra gives 0, which is not a valid resource ID, so getStringArray throws
			// Resources.NotFoundException.
			int filesResId = intent.getIntExtra(EXTRA_FILES_RES_ID, 0);
			int titlesResId = intent.getIntExtra(EXTRA_TITLES_RES_ID, 0);
			int descsResId = intent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID, 0);
			int typesResId = intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);
			String filename = intent.getStringExtra(EXTRA_FILENAME);
			// An empty filename turns off saving; a null filename still reaches savePlaylist,
			// which reports ERROR_SAVING.
			boolean saveAfter = "".equals(filename) ? false : intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING, false);
			Playlist expandedPlaylist = null;
			if (cancelRequested) {
				setStatus(PlaylistStatus.CANCELLED_EXPANDING);
				broadcastError(null, playlist.id);
				return;
			} else if (playlist != null) {
				Resources resources = getResources();
				if (resources != null) {
					// Stored in the field so that a cancel or onDestroy can stop it while
					// addTracks and build run.
					expander = new Playlist.PlaylistBuilder(playlist.id, playlist.folder);
					if (expander != null) {
						String[] files = resources.getStringArray(filesResId);
						String[] titles = resources.getStringArray(titlesResId);
						String[] descriptions = resources.getStringArray(descsResId);
						String[] types = resources.getStringArray(typesResId);
						Playlist.PlaylistBuilder builder = expander;
						// Metadata is copied from the current playlist; the tracks come only from
						// the resource arrays.
						builder.artwork = playlist.artwork;
						builder.author = playlist.author;
						builder.description = playlist.description;
						builder.category = playlist.category;
						expandedPlaylist = builder.addTracks(files, titles, descriptions, types).build();
					}
				}
			}
			// Checked after build, so a cancel during building discards the expanded playlist and
			// leaves the current one in place.
			if ((expander != null) && expander.isCancelled()) {
				setStatus(PlaylistStatus.CANCELLED_EXPANDING);
				broadcastError(null, playlistId);
				return;
			}
			if (expandedPlaylist != null) {
				setStatus(PlaylistStatus.EXPANDED);
				// AudioService receives the playlist as it was before expansion; the expanded one
				// becomes current a few lines below.
				AudioService.notifyPlaylistExpanded(playlist);
				if (expandedPlaylist != null) {
					Intent notifyIntent = new Intent();
					notifyIntent.setAction(BROADCAST_PLAYLIST_EXPANDED);
					notifyIntent.addCategory(Intent.CATEGORY_DEFAULT);
					setCurrentPlaylist(expandedPlaylist);
					notifyIntent.putExtra(EXTRA_PLAYLIST_ID, expandedPlaylist.id);
					broadcaster.sendBroadcast(notifyIntent);
				}
			} else {
				setStatus(PlaylistStatus.ERROR_EXPANDING);
				broadcastError(null, playlistId);
				return;
			}
			// Saving comes after the expanded broadcast, so receivers get EXPANDED before SAVED or
			// the error broadcast.
			if (saveAfter) {
				savePlaylist(expandedPlaylist, filename);
			}
			return;
		} else if (ACTION_SAVE.equals(action)) {
			setStatus(PlaylistStatus.SAVING);
			// A null current playlist or a missing filename makes savePlaylist report
			// ERROR_SAVING.
			savePlaylist(getCurrentPlaylist(), intent.getStringExtra(EXTRA_FILENAME));
			return;
		} else if (ACTION_CANCEL.equals(action)) {
			// Cancellation is handled in onStartCommand.
			return;
		}
	}

	/**
	 * Returns a playlist only when the load is neither cancelled nor failed and the file is fresh.
	 * Age is the time at the start of the load minus loader.timestamp; for example, with maxAge
	 * 86400000 and a file saved 172800000 ms earlier, age exceeds maxAge and the status becomes
	 * STALE. A maxAge of 0 or less accepts any age, and a negative age counts as stale.
	 */
	private Playlist loadPlaylist(String filename, long maxAge) {
		loader = new Playlist.PlaylistLoader();
		Playlist playlist = null;
		if (loader != null) {
			try {
				long timestamp = System.currentTimeMillis();
				loader.load(this, filename);
				// When the load is cancelled or failed, the status stays LOADING and null is
				// returned.
				if (!loader.isCancelled() && !loader.hasFailed()) {
					long age = timestamp - loader.timestamp;
					boolean fresh = (maxAge <= 0) || ((age >=0) && (age <= maxAge));
					if (!fresh) {
						setStatus(PlaylistStatus.STALE);
					} else {
						playlist = loader.createPlaylist(this);
						setStatus(PlaylistStatus.FRESH);
						AudioService.notifyPlaylistLoaded(playlist);
					}
				}
			} catch (FileNotFoundException e) {
		        // This catch must stay ahead of the IOException catch, because
		        // FileNotFoundException is a subclass of it.
		        setStatus(PlaylistStatus.NOT_FOUND);
			} catch (IOException e) {
				e.printStackTrace();
		        setStatus(PlaylistStatus.ERROR_LOADING);
			}
		}	
		return playlist;
	}

	/**
	 * Wraps the playlist in a new loader, which replaces the loader field, and writes it to the
	 * file, then broadcasts either saved or error.
	 */
	private void savePlaylist(Playlist playlist, String filename) {
		if ((playlist == null) || (filename == null) || "".equals(filename)) {
			setStatus(PlaylistStatus.ERROR_SAVING);
			broadcastError(filename, null);
			return;
		}
        // Set again because the expand path reaches here with the status at EXPANDED.
        setStatus(PlaylistStatus.SAVING);
		loader = new Playlist.PlaylistLoader(playlist);
		if (loader == null) {
			return;
		}
		boolean saved = false;
		try {
			loader.save(this, filename);
			saved = true;
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (saved) {
			setStatus(PlaylistStatus.SAVED);
			broadcastSaved(filename);
		} else {
			setStatus(PlaylistStatus.ERROR_SAVING);
			broadcastError(filename, null);
		}
	}

	/**
	 * The field is updated first because broadcastError reads it, and commit writes synchronously,
	 * so a poll right after sees the new value.
	 */
	private void setStatus(PlaylistStatus status) {
		this.status = status;
		putStatus("STATUS", status);
	}
	
	private void putStatus(String key, PlaylistStatus value) {
		SharedPreferences prefs = getSharedPreferences(STATUS_PREFS, 0);
		if (prefs == null)
			return;
		SharedPreferences.Editor editor = prefs.edit();
		if (editor == null)
			return;
		editor.putString(key, value.name());
		editor.commit();
	}
	
	/**
	 * Returns UNKNOWN when the key is absent; a stored name that matches no constant makes valueOf
	 * throw IllegalArgumentException.
	 */
	static PlaylistStatus getStatus(ContextWrapper contextWrapper) {
		PlaylistStatus status = PlaylistStatus.UNKNOWN;
		SharedPreferences prefs = contextWrapper.getSharedPreferences(STATUS_PREFS, 0);
		if ((prefs != null) && prefs.contains("STATUS")) {
			String statusName = prefs.getString("STATUS", PlaylistStatus.UNKNOWN.name());
			status = PlaylistStatus.valueOf(statusName);
		}
		return status;
	}

	static boolean isExpanding(ContextWrapper contextWrapper) {
		return getStatus(contextWrapper) == PlaylistStatus.EXPANDING;
	}
	
	static boolean isBusyLoading(ContextWrapper contextWrapper) {
		PlaylistStatus status = getStatus(contextWrapper);
		return ((status == PlaylistStatus.LOADING) || (status == PlaylistStatus.EXPANDING));
	}
	
	/**
	 * EXPANDING counts as busy for both loading and saving, because an expand can end in a save.
	 */
	static boolean isBusySaving(ContextWrapper contextWrapper) {
		PlaylistStatus status = getStatus(contextWrapper);
		return ((status == PlaylistStatus.SAVING) || (status == PlaylistStatus.EXPANDING));
	}

	static Intent createLoadIntent(Context context, String filename) {
		Intent intent = new Intent(ACTION_LOAD, null, context, Audioplayer_1587754841_22aca0fddf_PlaylistManager.class);
		intent.putExtra(EXTRA_FILENAME, filename);
		// A max age of 0 turns off the freshness check, so loads started through this intent
		// accept a file of any age.
		intent.putExtra(EXTRA_MAX_AGE_MILLISECS, 0L);
		return intent;
	}

	private void broadcastSaved(String filename) {
		Intent notifyIntent = new Intent();
		notifyIntent.setAction(BROADCAST_PLAYLIST_SAVED);
		notifyIntent.addCategory(Intent.CATEGORY_DEFAULT);
		notifyIntent.putExtra(EXTRA_FILENAME, filename);
		broadcaster.sendBroadcast(notifyIntent);
	}

	/**
	 * Reads the status field, so callers set the status first; the filename and ID extras are
	 * added only when they are non-null.
	 */
	private void broadcastError(String filename, String playlistId) {
		Intent notifyIntent = new Intent();
		notifyIntent.setAction(BROADCAST_ERROR);
		notifyIntent.addCategory(Intent.CATEGORY_DEFAULT);
		notifyIntent.putExtra(EXTRA_STATUS, status.name());
		if (filename != null)
			notifyIntent.putExtra(EXTRA_FILENAME, filename);
		if (playlistId != null)
			notifyIntent.putExtra(EXTRA_PLAYLIST_ID, playlistId);
		broadcaster.sendBroadcast(notifyIntent);
	}

}
