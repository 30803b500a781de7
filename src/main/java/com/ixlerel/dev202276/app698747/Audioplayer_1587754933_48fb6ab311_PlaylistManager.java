/*
 * Runs playlist load, expand and save requests one at a time on the IntentService worker thread,
 * while cancel requests are caught on the main thread in onStartCommand before they are queued. A
 * load reads a file through a PlaylistLoader and rejects it when it is older than a maximum age;
 * an expand rebuilds the current playlist from four resource string arrays through a
 * PlaylistBuilder and may then save it; a save writes the current playlist. Results go out as
 * local broadcasts, and each successful load or expand replaces the static current playlist that
 * later expand and save requests read. Every status change is also written to shared preferences,
 * so the static helpers can report progress without a service instance.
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

// IntentService that handles the playlist work in the background:
//	-Load	: Reads playlist data from storage
//	-Expand : Builds the playlist from resource arrays
//	-Save	: Writes playlist data to storage.

public class Audioplayer_1587754933_48fb6ab311_PlaylistManager extends IntentService
{
	// Playlist most recently loaded or expanded.
	private static Playlist currentPlaylist = null;

	// Current jobs, kept so that they can be cancelled
	private volatile Playlist.PlaylistLoader loader = null;
	private volatile Playlist.PlaylistBuilder builder = null;

	/**
	 * Written on the worker thread and read by onDestroy on the main thread, hence volatile;
	 * setStatus also persists every change.
	 */
	private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;

	/**
	 * Assigned in onCreate, so every broadcast method relies on onCreate having run first.
	 */
	private LocalBroadcastManager localBroadcastManager;

	// Set when a cancel request arrives
	private volatile boolean cancelled;

	/**
	 * Returns a literal, so the static action and broadcast constants that call it get the same
	 * prefix wherever they sit in the class.
	 */
	public static String getPrefix()
	{
		String prefix = "com.ixlerel.dev202276.app698747.Audioplayer_1587754933_48fb6ab311.PlaylistManager.";
		return prefix;
	}

	/**
	 * The IntentService constructor needs a name for the worker thread.
	 */
	public Audioplayer_1587754933_48fb6ab311_PlaylistManager() {
		super("Audioplayer_1587754933_48fb6ab311_PlaylistManager");
	}

	/**
	 * Written by the loaded and expanded broadcasts and read by EXPAND and SAVE; being static, it
	 * outlives each service instance, which IntentService stops once its queue is empty.
	 */
	static void setCurrentPlaylist(Playlist playlist)
	{
		currentPlaylist = playlist;
	}

	static Playlist getCurrentPlaylist()
	{
		return currentPlaylist;
	}

	@Override
	public void onCreate()
	{
		super.onCreate();
		this.localBroadcastManager = LocalBroadcastManager.getInstance(this);
	}

	/**
	 * Cancels running jobs; a save in progress is left to finish.
	 */
	@Override
	public void onDestroy()
	{
		// save() sets SAVING before writing, which keeps a running save from being cancelled here;
		// the builder is cancelled whatever the status.
		if(this.status != PlaylistStatus.SAVING && this.loader != null && (this.loader.isPending() || this.loader.isRunning()))
		{
			this.loader.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
		}

		if(this.builder != null && (this.builder.isPending() || this.builder.isRunning()))
		{
			this.builder.cancel();
		}
		super.onDestroy();
	}


	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		// Runs on the main thread as each intent arrives, so a cancel reaches jobs while the
		// worker thread is still busy with an earlier intent; that is why the flags it sets are
		// volatile.
		if(intent != null)
		{
			final String action = intent.getAction();
			if (ACTION_CANCEL.equals(action))
			{
				this.cancelled = true;
				if(this.loader != null)
				{
					this.loader.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
				}
				if(this.builder != null)
				{
					this.builder.cancel();
				}
				this.stopSelf();
			}
		}

		// The cancel intent is still passed on and queued; onHandleIntent does nothing with it.
		return super.onStartCommand(intent, flags, startId);
	}

	/**
	 * The IntentService calls this method from the default worker thread with
	 * the intent that started the service. When this method returns, IntentService
	 * stops the service, as appropriate.
	 */
	@Override
	protected void onHandleIntent(Intent intent)
	{
		if (intent != null)
		{
			final String action = intent.getAction();
			if (ACTION_LOAD.equals(action))
			{
				this.setStatus(PlaylistStatus.LOADING);
				final String filename = intent.getStringExtra(EXTRA_FILENAME);
				// A missing extra falls back to the 24-hour default; createLoadIntent sends 0,
				// which turns the age check off in load().
				final long maxAgeMilliseconds = intent.getLongExtra(EXTRA_MAX_AGE_MILLISECS, PL_MAX_AGE_MILLISECS);
				if(filename == null || "".equals(filename))
				{
					this.setStatus(PlaylistStatus.ERROR_LOADING);
					this.broadcastError(filename, null);
					return; // no filename given
				}
				final Playlist playList = this.load(filename, maxAgeMilliseconds);

				// Report a cancellation of the service or of one of its jobs
				if(this.cancelled || (this.loader != null && this.loader.isCancelled()) || (this.builder != null && this.builder.isCancelled()))
				{
					this.setStatus(PlaylistStatus.CANCELLED_LOADING);
					this.broadcastError(filename, null);
					return;
				}
				// A null result with no cancellation means the file was missing, stale or
				// unreadable, and the status that load() set goes out with the not-loaded
				// broadcast.
				if(playList != null)
				{
					this.broadcastPlaylistLoaded(playList, filename);
				}
				else
				{
					this.broadcastPlaylistNotLoaded(filename);
				}
			}
			else if (ACTION_EXPAND.equals(action))
			{
				this.setStatus(PlaylistStatus.EXPANDING);

				// Expanding needs a playlist already made current by an earlier load or expand.
				final Playlist playList = getCurrentPlaylist();
				if (playList == null)
				{
					this.setStatus(PlaylistStatus.ERROR_EXPANDING);
					this.broadcastError(null, null);
					return;
				}
				final String playlistId = playList.id;
				final int filesResId = intent.getIntExtra(EXTRA_FILES_RES_ID, 0);
				final int titlesResId = intent.getIntExtra(EXTRA_TITLES_RES_ID, 0);
				final int descriptionsResId = intent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID, 0);
				final int trackTypesResId = intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);
				final String filename = intent.getStringExtra(EXTRA_FILENAME);
				// A null filename passes this test, but save() rejects null and empty names with
				// ERROR_SAVING.
				final boolean save = !"".equals(filename) && intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING, false);

				Playlist newPlaylist = null;
				// Checked before building, so a cancel that arrived earlier skips reading the
				// resource arrays.
				if(this.cancelled == true)
				{
					this.setStatus(PlaylistStatus.CANCELLED_EXPANDING);
					this.broadcastError(null, playList.id);
					return;
				}
				else if (playList != null)
				{
					// Build the expanded playlist from the resource arrays
					final Resources resources = this.getResources();
					if(resources != null)
					{
						// Stored in the field before building so that onStartCommand or onDestroy
						// can cancel it while it builds.
						this.builder = new Playlist.PlaylistBuilder(playList.id, playList.folder);
						if(this.builder != null)
						{
							final String[] fileNames = resources.getStringArray(filesResId);
							final String[] titles = resources.getStringArray(titlesResId);
							final String[] descriptions = resources.getStringArray(descriptionsResId);
							final String[] types = resources.getStringArray(trackTypesResId);

							// Carry over the properties of the current playlist
							builder.artwork = playList.artwork;
							builder.description = playList.description;
							builder.author = playList.author;
							builder.category = playList.category;
							newPlaylist = builder.addTracks(fileNames, titles, descriptions, types).build();
						}
					}
				}
				// Cancellation wins: even when build() returned a playlist, a cancelled builder
				// gives CANCELLED_EXPANDING and nothing is broadcast as expanded or saved.
				if (this.builder != null && this.builder.isCancelled())
				{
					this.setStatus(PlaylistStatus.CANCELLED_EXPANDING);
					this.broadcastError(null, playlistId);
				}
				else if(newPlaylist != null)
				{
					this.setStatus(PlaylistStatus.EXPANDED);

					AudioService.notifyPlaylistExpanded(playList);

					// Broadcasting also makes the new playlist current, so the save that follows
					// and later SAVE requests use it.
					this.broadcastPlaylistExpanded(newPlaylist);
					if(save)
						this.save(newPlaylist, filename);
				}
				else
				{
					this.setStatus(PlaylistStatus.ERROR_EXPANDING);
					this.broadcastError(null, playlistId);
				}
			}
			else if (ACTION_SAVE.equals(action))
			{
				this.setStatus(PlaylistStatus.SAVING);
				// Saves whatever is current; with no current playlist, save() reports
				// ERROR_SAVING.
				final Playlist playList = getCurrentPlaylist();
				final String filename = intent.getStringExtra(EXTRA_FILENAME);

				this.save(playList, filename);
			}
			else if (ACTION_CANCEL.equals(action))
			{
				// Cancellation is handled in onStartCommand
			}
		}
	}

	/**
	 * Loads the playlist from the given file. Returns null if loading was cancelled,
	 * failed or the file is older than the given maximum age.
	 */
	private Playlist load(final String fileName, final long maxAgeMilliseconds)
	{
		// Kept in the field so a cancel from the main thread can mark it CANCELLED while load()
		// runs.
		this.loader = new Playlist.PlaylistLoader();
		Playlist playlist = null;
		if (this.loader != null)
		{
			try
			{
				final long fileTimestamp = System.currentTimeMillis();
				this.loader.load(this, fileName);

				if (this.loader.isCancelled() || this.loader.hasFailed())
				{
					// Returns null without changing the status; the caller tells cancellation
					// apart by checking the loader again.
					return playlist;
				}

				// Check staleness only if loading finished without issues
				final long lastModifiedAgeInMilliseconds = fileTimestamp - this.loader.timestamp;
				if(maxAgeMilliseconds > 0 && (lastModifiedAgeInMilliseconds < 0 || lastModifiedAgeInMilliseconds > maxAgeMilliseconds))
				{
					this.setStatus(PlaylistStatus.STALE);
					return playlist;
				}
				playlist = this.loader.createPlaylist(this);
				this.setStatus(PlaylistStatus.FRESH);

				AudioService.notifyPlaylistLoaded(playlist);
			}
			catch (FileNotFoundException e)
			{
				// FileNotFoundException is a subclass of IOException, so it must be caught first
				// to report NOT_FOUND rather than ERROR_LOADING.
				this.setStatus(PlaylistStatus.NOT_FOUND);
			}
			catch(IOException e)
			{
				e.printStackTrace();
				this.setStatus(PlaylistStatus.ERROR_LOADING);
			}
		}
		return playlist;
	}

	/*
	 * Saves the specified playlist and broadcasts the result
	 */
	private void save(final Playlist playlist, final String fileName)
	{
		// A null playlist or a null or empty name skips straight to the error status and broadcast
		// below.
		if(playlist != null && fileName != null && !"".equals(fileName))
		{
			// Set again here because expand calls save() directly; while this status holds,
			// onDestroy leaves the loader running.
			this.setStatus(PlaylistStatus.SAVING);

			// Reuses the loader field, replacing any finished load job, with a loader wrapping the
			// playlist to write.
			this.loader = new Playlist.PlaylistLoader(playlist);
			if (this.loader == null)
			{
				return;
			}
			try
			{
				this.loader.save(this, fileName);
				this.setStatus(PlaylistStatus.SAVED);
				this.broadcastSaved(fileName);
				// Returning here keeps a success from reaching the error status below; an
				// IOException falls through to it.
				return;
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}
		this.setStatus(PlaylistStatus.ERROR_SAVING);
		this.broadcastError(fileName, null);
	}

	private void setStatus(PlaylistStatus status)
	{
		this.status = status;
		// Every status change is persisted so the static helpers below can read it from any
		// component.
		this.saveStatus("STATUS", status);
	}

	// Saves the specified status to storage for the specified key
	private void saveStatus(String key, PlaylistStatus status)
	{
		final SharedPreferences prefs = this.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		if(prefs == null)
		{
			return;
		}
		SharedPreferences.Editor editor = prefs.edit();
		if(editor == null)
			return;
		editor.putString(key, status.name());
		// commit writes synchronously, so the status is stored before the caller goes on to
		// broadcast.
		editor.commit();
	}

	static PlaylistStatus loadStatus(ContextWrapper contextWrapper)
	{
		PlaylistStatus playlistStatus = PlaylistStatus.UNKNOWN;
		final SharedPreferences prefs = contextWrapper.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		if(prefs != null && prefs.contains("STATUS"))
		{
			// valueOf needs an exact enum name, as written by saveStatus through name().
			playlistStatus = PlaylistStatus.valueOf(prefs.getString("STATUS", PlaylistStatus.UNKNOWN.name()));
		}

		return playlistStatus;
	}

	/**
	 * These helpers read the stored status, not the field, so they work with no service instance;
	 * a status left behind by a finished or destroyed service is still returned.
	 */
	static boolean isExpanding(ContextWrapper contextWrapper)
	{
		return loadStatus(contextWrapper) == PlaylistStatus.EXPANDING ? true : false;
	}

	static boolean isLoadingOrExpanding(ContextWrapper contextWrapper)
	{
		final PlaylistStatus status = loadStatus(contextWrapper);
		return status == PlaylistStatus.LOADING || status == PlaylistStatus.EXPANDING ? true : false;
	}

	static boolean isSavingOrExpanding(ContextWrapper contextWrapper)
	{
		final PlaylistStatus status = loadStatus(contextWrapper);
		return status == PlaylistStatus.SAVING || status == PlaylistStatus.EXPANDING ? true : false;
	}

	// Builds an intent that loads the given file without an age limit
	static Intent createLoadIntent(Context context, String filename)
	{
		// EXTRA_FILENAME is private, so this is the shown way for other classes to put a file name
		// into a load request.
		Intent intent = new Intent(ACTION_LOAD, null, context, Audioplayer_1587754933_48fb6ab311_PlaylistManager.class);
		intent.putExtra(EXTRA_FILENAME, filename);
		intent.putExtra(EXTRA_MAX_AGE_MILLISECS, 0L);
		return intent;
	}

	// Broadcasts playlist loaded and data to send
	private void broadcastPlaylistLoaded(Playlist playlist, String filename)
	{
		if(playlist != null)
		{
			Intent intent = new Intent();
			intent.setAction(BROADCAST_PLAYLIST_LOADED);
			intent.addCategory(Intent.CATEGORY_DEFAULT);

			// The playlist becomes current before receivers hear of it, so a receiver that calls
			// getCurrentPlaylist sees it.
			this.setCurrentPlaylist(playlist);
			intent.putExtra(EXTRA_FILENAME, filename);
			intent.putExtra(EXTRA_PLAYLIST_ID, playlist.id);
			this.localBroadcastManager.sendBroadcast(intent);
		}
	}

	private void broadcastPlaylistNotLoaded(String filename)
	{
		Intent intent = new Intent();
		intent.setAction(BROADCAST_PLAYLIST_NOT_LOADED);
		intent.addCategory(Intent.CATEGORY_DEFAULT);

		// Carries the status name so receivers can tell a stale file from a missing or unreadable
		// one.
		intent.putExtra(EXTRA_STATUS, this.status.name());
		intent.putExtra(EXTRA_FILENAME, filename);

		this.localBroadcastManager.sendBroadcast(intent);
	}

	private void broadcastPlaylistExpanded(Playlist updatedPlaylist)
	{
		if(updatedPlaylist != null)
		{
			Intent intent = new Intent();
			intent.setAction(BROADCAST_PLAYLIST_EXPANDED);
			intent.addCategory(Intent.CATEGORY_DEFAULT);

			this.setCurrentPlaylist(updatedPlaylist);
			intent.putExtra(EXTRA_PLAYLIST_ID, updatedPlaylist.id);
			this.localBroadcastManager.sendBroadcast(intent);
		}
	}

	private void broadcastSaved(String filename)
	{
		Intent intent = new Intent();
		intent.setAction(BROADCAST_PLAYLIST_SAVED);
		intent.addCategory(Intent.CATEGORY_DEFAULT);

		intent.putExtra(EXTRA_FILENAME, filename);
		this.localBroadcastManager.sendBroadcast(intent);
	}

	private void broadcastError(String filename, String playlistId)
	{
		Intent intent = new Intent();
		intent.setAction(BROADCAST_ERROR);
		intent.addCategory(Intent.CATEGORY_DEFAULT);

		// Each error broadcast carries the status; the filename and playlist id are added only
		// when non-null.
		intent.putExtra(EXTRA_STATUS, this.status.name());
		if(filename != null)
			intent.putExtra(EXTRA_FILENAME, filename);
		if(playlistId != null)
			intent.putExtra(EXTRA_PLAYLIST_ID, playlistId);

		this.localBroadcastManager.sendBroadcast(intent);
	}

	// Action/broadcast messages
	public static final String ACTION_LOAD = getPrefix() + "action.LOAD";
	public static final String ACTION_EXPAND = getPrefix() + "action.EXPAND";
	public static final String ACTION_SAVE = getPrefix() + "action.SAVE";
	public static final String ACTION_CANCEL = getPrefix() + "action.CANCEL";

	public static final String BROADCAST_PLAYLIST_LOADED = getPrefix() + "broadcast.PLAYLIST_LOADED";
	public static final String BROADCAST_PLAYLIST_NOT_LOADED = getPrefix() + "broadcast.PLAYLIST_NOT_LOADED";
	public static final String BROADCAST_PLAYLIST_EXPANDED = getPrefix() + "broadcast.PLAYLIST_EXPANDED";
	public static final String BROADCAST_PLAYLIST_SAVED = getPrefix() + "broadcast.PLAYLIST_SAVED";
	public static final String BROADCAST_ERROR = getPrefix() + "broadcast.ERROR";

	// Extras
	private static final String EXTRA_FILENAME = "com.ixlerel.dev202276.app698747.PlaylistManager.extra.FILENAME";
	public static final String EXTRA_FILES_RES_ID = "com.ixlerel.dev202276.app698747.PlaylistManager.extra.FILES_RES_ID";
	public static final String EXTRA_TITLES_RES_ID = "com.ixlerel.dev202276.app698747.PlaylistManager.extra.TITLES_RES_ID";
	public static final String EXTRA_DESCRIPTIONS_RES_ID = "com.ixlerel.dev202276.app698747.PlaylistManager.extra.DESCRIPTIONS_RES_ID";
	public static final String EXTRA_TRACK_TYPES_RES_ID = "com.ixlerel.dev202276.app698747.PlaylistManager.extra.TRACK_TYPES_RES_ID";
	public static final String EXTRA_PLAYLIST_ID = "com.ixlerel.dev202276.app698747.PlaylistManager.extra.PLAYLIST_ID";
	private static final String EXTRA_STATUS = "com.ixlerel.dev202276.app698747.PlaylistManager.extra.STATUS";

	// Determines if to save the playlist after expanding
	private static final String EXTRA_SAVE_AFTER_EXPANDING = "com.ixlerel.dev202276.app698747.PlaylistManager.extra.SAVE_AFTER_EXPANDING";
	private static final String EXTRA_MAX_AGE_MILLISECS = "com.ixlerel.dev202276.app698747.PlaylistManager.extra.MAX_AGE_MILLISECS";	// Max age in milliseconds default 86400000L = 24 hrs

	/**
	 * The last factor is long, so the int product 86,400 is widened before it is multiplied by
	 * 1000.
	 */
	private static final long PL_MAX_AGE_MILLISECS = 1*24*60*60*1000L;	// Max age in milliseconds default 86400000L = 24 hrs

	// Preferences file holding the status
	private static final String PREFS_NAME = "com.ixlerel.dev202276.app698747.Audioplayer_1587754933_48fb6ab311.PlaylistManager";

}
