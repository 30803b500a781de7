/*
 * Runs playlist loading, expanding and saving on the IntentService worker thread, one intent at a
 * time. It records progress as a PlaylistStatus that is kept both in memory and in
 * SharedPreferences, and it reports each outcome as a local broadcast. LOAD reads a file and
 * checks how old it is, EXPAND builds a new playlist from the current one plus track arrays from
 * resources, and SAVE writes the current playlist out. Both LOAD and EXPAND replace the static
 * current playlist. CANCEL is caught in onStartCommand on the main thread and sets flags and
 * loader states that the worker checks after its blocking work returns.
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

public class Audioplayer_1587751135_101fe60390_PlaylistManager extends IntentService {

	/**
	 * Written by the worker through setStatus and read on the main thread in onDestroy, hence
	 * volatile; its name is also sent as the STATUS extra in broadcasts.
	 */
	private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
	/**
	 * Static, so it outlives a stopped service instance; LOAD and EXPAND replace it and SAVE reads
	 * it.
	 */
	private static Playlist currentPlaylist = null;
	/**
	 * Keeps the in-flight builder so that onStartCommand and onDestroy can cancel it from the main
	 * thread.
	 */
	private volatile Playlist.PlaylistBuilder playlistExpander;
	/**
	 * Holds whichever loader was created last, whether for a load or a save.
	 */
	private volatile Playlist.PlaylistLoader playlistStorage;
	/**
	 * Only ever set to true, so after a CANCEL every later LOAD or EXPAND handled by this instance
	 * ends as cancelled.
	 */
	private volatile boolean cancelRequested = false;
	private LocalBroadcastManager broadcastManager;

	public static String getActionPrefix() {
		return "com.ixlerel.dev202276.app698747.Audioplayer_1587751135_101fe60390.PlaylistManager.";
	}

	public Audioplayer_1587751135_101fe60390_PlaylistManager() {
		super("Audioplayer_1587751135_101fe60390_PlaylistManager");
	}

	static void setCurrentPlaylist(final Playlist playlist) {
		currentPlaylist = playlist;
	}
	
	static Playlist getCurrentPlaylist() {
		return currentPlaylist;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		broadcastManager = LocalBroadcastManager.getInstance(this);
	}

	@Override
	public void onDestroy() {
		// A running save is not cancelled, so a playlist that is being written out is allowed to
		// finish; loads and builds in progress are cancelled.
		if (status != PlaylistStatus.SAVING && playlistStorage != null && 
				(playlistStorage.isPending() || playlistStorage.isRunning())) {
			playlistStorage.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
		}
		if (playlistExpander != null && (playlistExpander.isPending() || 
				playlistExpander.isRunning())) {
			playlistExpander.cancel();
		}
		super.onDestroy();
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Runs on the main thread before the intent is queued, so a CANCEL reaches the loader or
		// builder even while onHandleIntent is blocked on another intent.
		if (intent != null) {
			final String action = intent.getAction();
			if (action != null) {
				if ((getActionPrefix() + "action.CANCEL").equals(action)) {
					cancelRequested = true;
					if (playlistStorage != null) {
						playlistStorage.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
					}
					if (playlistExpander != null) {
						playlistExpander.cancel();
					}
					stopSelf();
				}
			}
		}
		// CANCEL is still queued by super; the empty branch in onHandleIntent then ignores it.
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		if (intent == null) {
			return;
		}
		final String action = intent.getAction();
		if ((getActionPrefix() + "action.LOAD").equals(action)) {
			setStatus(PlaylistStatus.LOADING);
			String filename = intent.getStringExtra("com.ixlerel.dev202276.app698747.PlaylistManager.extra.FILENAME");
			// The default maximum age is one day (24 × 60 × 60 × 1000 = 86400000 ms).
			long maxAgeMs = intent.getLongExtra("com.ixlerel.dev202276.app698747.PlaylistManager.extra.MAX_AGE_MILLISECS", 
					86400000L);
			if (filename == null || "".equals(filename)) {
				setStatus(PlaylistStatus.ERROR_LOADING);
				broadcastError(filename, null);
				return;
			}
			Playlist playlist = loadPlaylist(filename, maxAgeMs);
			// Cancellation is only noticed once loadPlaylist returns, and it can come from any of
			// three sources.
			if (cancelRequested || (playlistStorage != null && playlistStorage.isCancelled()) || 
					(playlistExpander != null && playlistExpander.isCancelled())) {
				setStatus(PlaylistStatus.CANCELLED_LOADING);
				broadcastError(filename, null);
				return;
			}
			if (playlist != null) {
				if (playlist != null) {
					Intent broadcastIntent = new Intent();
					broadcastIntent.setAction(getActionPrefix() + "broadcast.PLAYLIST_LOADED");
					broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
					currentPlaylist = playlist;
					broadcastIntent.putExtra("com.ixlerel.dev202276.app698747.PlaylistManager.extra.FILENAME", filename);
					broadcastIntent.putExtra("com.ixlerel.dev202276.app698747.PlaylistManager.extra.PLAYLIST_ID", playlist.id);
					broadcastManager.sendBroadcast(broadcastIntent);
				}
				return;
			}
			// Reached without a cancel: the STATUS extra carries what loadPlaylist set (STALE,
			// NOT_FOUND, ERROR_LOADING), or still LOADING when the loader reported failure without
			// throwing.
			Intent broadcastIntent = new Intent();
			broadcastIntent.setAction(getActionPrefix() + "broadcast.PLAYLIST_NOT_LOADED");
			broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
			broadcastIntent.putExtra("com.ixlerel.dev202276.app698747.PlaylistManager.extra.STATUS", status.name());
			broadcastIntent.putExtra("com.ixlerel.dev202276.app698747.PlaylistManager.extra.FILENAME", filename);
			broadcastManager.sendBroadcast(broadcastIntent);
			return;
		}
		if ((getActionPrefix() + "action.EXPAND").equals(action)) {
			setStatus(PlaylistStatus.EXPANDING);
			Playlist playlist = null;
			// A snapshot of the static playlist, so the rest of this run uses one base even if the
			// static is replaced.
			Playlist playlBase = currentPlaylist;
			String playlistId = null;
			if (playlBase == null) {
				setStatus(PlaylistStatus.ERROR_EXPANDING);
				broadcastError(null, null);
				return;
			}
			playlistId = playlBase.id;
			// Each id must name a string-array resource; the four arrays are passed to addTracks
			// together.
			int filesResId = intent.getIntExtra("com.ixlerel.dev202276.app698747.PlaylistManager.extra.FILES_RES_ID", 0);
			int titlesResId = intent.getIntExtra("com.ixlerel.dev202276.app698747.PlaylistManager.extra.TITLES_RES_ID", 0);
			int descriptionsResId = intent.getIntExtra("com.ixlerel.dev202276.app698747.PlaylistManager.extra.DESCRIPTIONS_RES_ID", 0);
			int typesResId = intent.getIntExtra("com.ixlerel.dev202276.app698747.PlaylistManager.extra.TRACK_TYPES_RES_ID", 0);
			String filename = intent.getStringExtra("com.ixlerel.dev202276.app698747.PlaylistManager.extra.FILENAME");
			// An empty filename turns saving off here, while a null one passes this test and then
			// ends as ERROR_SAVING in savePlaylist.
			boolean saveAfterExpanding = !("".equals(filename)) && intent.getBooleanExtra(
					"com.ixlerel.dev202276.app698747.PlaylistManager.extra.SAVE_AFTER_EXPANDING", false);
			if (cancelRequested) {
				setStatus(PlaylistStatus.CANCELLED_EXPANDING);
				broadcastError(null, playlBase.id);
				return;
			} else if (playlBase != null) {
				Resources r = getResources();
				if (r != null) {
					// The builder takes the base id and name, and the metadata copied below keeps
					// description, artwork, author and category on the expanded playlist.
					playlistExpander = new Playlist.PlaylistBuilder(playlBase.id, playlBase.name);
					if (playlistExpander != null) {
						String[] files = r.getStringArray(filesResId);
						String[] titles = r.getStringArray(titlesResId);
						String[] descriptions = r.getStringArray(descriptionsResId);
						String[] types = r.getStringArray(typesResId);
						Playlist.PlaylistBuilder expander = playlistExpander;
						expander.description = playlBase.description;
						expander.artwork = playlBase.artwork;
						expander.author = playlBase.author;
						expander.category = playlBase.category;
						playlist = expander
								.addTracks(files, titles, descriptions, types)
								.build();
					}
				}
			}
			// Cancellation by onStartCommand or onDestroy is checked only after build returns.
			if (playlistExpander != null && playlistExpander.isCancelled()) {
				setStatus(PlaylistStatus.CANCELLED_EXPANDING);
				broadcastError(null, playlistId);
				return;
			}
			if (playlist != null) {
				setStatus(PlaylistStatus.EXPANDED);
				// The notification gets the base playlist, passed before currentPlaylist is
				// replaced below.
				AudioService.notifyPlaylistExpanded(playlBase);
				if (playlist != null) {
					Intent broadcastIntent = new Intent();
					broadcastIntent.setAction(getActionPrefix() + "broadcast.PLAYLIST_EXPANDED");
					broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
					currentPlaylist = playlist;
					broadcastIntent.putExtra("com.ixlerel.dev202276.app698747.PlaylistManager.extra.PLAYLIST_ID", playlist.id);
					broadcastManager.sendBroadcast(broadcastIntent);
				}
				// Saving starts only after the EXPANDED broadcast, so listeners get EXPANDED
				// before SAVED or ERROR.
				if (saveAfterExpanding) {
					savePlaylist(playlist, filename);
				}
			} else {
				setStatus(PlaylistStatus.ERROR_EXPANDING);
				broadcastError(null, playlistId);
			}
			return;
		}
		if ((getActionPrefix() + "action.SAVE").equals(action)) {
			setStatus(PlaylistStatus.SAVING);
			// With no current playlist this ends as ERROR_SAVING with an error broadcast.
			savePlaylist(currentPlaylist, intent.getStringExtra("com.ixlerel.dev202276.app698747.PlaylistManager.extra.FILENAME"));
			return;
		}
		if ((getActionPrefix() + "action.CANCEL").equals(action)) {
			// handled in onStartCommand
		}
	}
	
	private Playlist loadPlaylist(String filename, long maxAgeMs) {
		Playlist playlist = null;
		// Stored in the field before loading, so a CANCEL that arrives during load can mark it
		// cancelled.
		playlistStorage = new Playlist.PlaylistLoader();
		if (playlistStorage != null) {
			try {
				// Example: with maxAgeMs 86400000 and a file stamped two days before now, age is
				// 172800000, which is over the limit, so the status is STALE and null is returned;
				// a timestamp in the future (negative age) is also stale.
				long now = System.currentTimeMillis();
				playlistStorage.load(this, filename);
				// A cancelled or failed loader leaves the status as LOADING and returns null.
				if (!playlistStorage.isCancelled() && !playlistStorage.hasFailed()) {
					long age = now - playlistStorage.timestamp;
					// a non-positive max age disables the staleness check
					if (maxAgeMs > 0L && (age < 0L || age > maxAgeMs)) {
						setStatus(PlaylistStatus.STALE);
					} else {
						playlist = playlistStorage.createPlaylist(this);
						setStatus(PlaylistStatus.FRESH);
						AudioService.notifyPlaylistLoaded(playlist);
					}
				}
			} catch (FileNotFoundException e1) {
				setStatus(PlaylistStatus.NOT_FOUND);
			} catch (IOException e1) {
				e1.printStackTrace();
				setStatus(PlaylistStatus.ERROR_LOADING);
			}
		}
		return playlist;
	}
	
	private void savePlaylist(Playlist playlist, String filename) {
		if (playlist != null && filename != null && !("".equals(filename))) {
			setStatus(PlaylistStatus.SAVING);
			// Stored in the field while status is SAVING, which makes onDestroy leave this save
			// running.
			playlistStorage = new Playlist.PlaylistLoader(playlist);
			if (playlistStorage == null) {
				return;
			}
			try {
				playlistStorage.save(this, filename);
				setStatus(PlaylistStatus.SAVED);
				broadcastSaved(filename);
			} catch (IOException e1) {
				e1.printStackTrace();
				setStatus(PlaylistStatus.ERROR_SAVING);
				broadcastError(filename, null);
			}
		} else {
			setStatus(PlaylistStatus.ERROR_SAVING);
			broadcastError(filename, null);
		}
	}
	
	private void setStatus(PlaylistStatus status) {
		this.status = status;
		// commit writes synchronously, so the static readers see the new status as soon as this
		// returns.
		persistStatus("STATUS", status);
	}
	
	private void persistStatus(String key, PlaylistStatus status) {
		SharedPreferences settings = getSharedPreferences(
				"com.ixlerel.dev202276.app698747.Audioplayer_1587751135_101fe60390.PlaylistManager", Context.MODE_PRIVATE);
		if (settings != null) {
			SharedPreferences.Editor editor = settings.edit();
			if (editor != null) {
				editor.putString(key, status.name());
				editor.commit();
			}
		}
	}
	
	/**
	 * Lets other components query progress without binding; returns UNKNOWN when no status has
	 * been stored yet.
	 */
	static PlaylistStatus readStatus(ContextWrapper contextWrapper) {
		PlaylistStatus status = PlaylistStatus.UNKNOWN;
		SharedPreferences settings = contextWrapper.getSharedPreferences(
				"com.ixlerel.dev202276.app698747.Audioplayer_1587751135_101fe60390.PlaylistManager", Context.MODE_PRIVATE);
		if (settings != null) {
			String keyExists = "STATUS";
			if (settings.contains(keyExists)) {
				status = PlaylistStatus.valueOf(settings.getString(
						keyExists, PlaylistStatus.UNKNOWN.name()));
			}
		}
		return status;
	}
	
	static boolean isExpanding(ContextWrapper contextWrapper) {
		PlaylistStatus status = readStatus(contextWrapper);
		if (status == PlaylistStatus.EXPANDING) {
			return true;
		}
		return false;
	}
	
	static boolean isLoadingOrExpanding(ContextWrapper contextWrapper) {
		PlaylistStatus status = readStatus(contextWrapper);
		if (status == PlaylistStatus.LOADING || status == PlaylistStatus.EXPANDING) {
			return true;
		}
		return false;
	}
	
	static boolean isSavingOrExpanding(ContextWrapper contextWrapper) {
		PlaylistStatus status = readStatus(contextWrapper);
		if (status == PlaylistStatus.SAVING || status == PlaylistStatus.EXPANDING) {
			return true;
		}
		return false;
	}
	
	/**
	 * Sets a maximum age of 0, which turns off the staleness check, so any readable file loads.
	 */
	static Intent createLoadIntent(Context contextWrapper, String file) {
		Intent intent = new Intent(getActionPrefix() + "action.LOAD", null, 
				contextWrapper, Audioplayer_1587751135_101fe60390_PlaylistManager.class);
		intent.putExtra("com.ixlerel.dev202276.app698747.PlaylistManager.extra.FILENAME", file);
		intent.putExtra("com.ixlerel.dev202276.app698747.PlaylistManager.extra.MAX_AGE_MILLISECS", 0L);
		return intent;
	}

	private void broadcastSaved(String filename) {
		Intent broadcastIntent = new Intent();
		broadcastIntent.setAction(getActionPrefix() + "broadcast.PLAYLIST_SAVED");
		broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
		broadcastIntent.putExtra("com.ixlerel.dev202276.app698747.PlaylistManager.extra.FILENAME", filename);
		broadcastManager.sendBroadcast(broadcastIntent);
	}
	
	/**
	 * The current status is always included; filename and playlist id are added only when they are
	 * non-null.
	 */
	private void broadcastError(String filename, String playlistId) {
		Intent broadcastIntent = new Intent();
		broadcastIntent.setAction(getActionPrefix() + "broadcast.ERROR");
		broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
		broadcastIntent.putExtra("com.ixlerel.dev202276.app698747.PlaylistManager.extra.STATUS", status.name());
		if (filename != null) {
			broadcastIntent.putExtra("com.ixlerel.dev202276.app698747.PlaylistManager.extra.FILENAME", filename);
		}
		if (playlistId != null) {
			broadcastIntent.putExtra("com.ixlerel.dev202276.app698747.PlaylistManager.extra.PLAYLIST_ID", playlistId);
		}
		broadcastManager.sendBroadcast(broadcastIntent);
	}
}
