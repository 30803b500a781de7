/*
 * Runs playlist jobs on an IntentService worker thread: LOAD reads a saved playlist file and
 * accepts it only if it is fresh enough, EXPAND rebuilds the current playlist from four
 * string-array resources, and SAVE writes the current playlist to a file. Each job records its
 * progress through setStatus, which updates the volatile field and also stores the status name in
 * shared preferences, so the static getStatus helpers can read it from any context. Results go out
 * as local broadcasts. A loaded or expanded playlist is kept in a static field that later EXPAND
 * and SAVE requests read, so a LOAD or setCurrentPlaylist call must come first. A CANCEL intent is
 * caught in onStartCommand on the main thread, where it flags the loader and builder that the
 * worker thread checks.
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
 * An {@link IntentService} subclass for handling asynchronous task requests in
 * a service on a separate handler thread.
 */
public class Audioplayer_1587755217_aa22ea75d5_PlaylistManager extends IntentService {
	/**
	 * Written on the worker thread and read by onDestroy and sendErrorBroadcast; volatile so the
	 * main thread sees the latest value.
	 */
	private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
	/**
	 * Set by loadPlaylist for reading and again by savePlaylist for writing, so it refers to
	 * whichever of the two ran last; onStartCommand and onDestroy reach it from the main thread to
	 * cancel it.
	 */
	private volatile Playlist.PlaylistLoader loader;
	/**
	 * Created for each EXPAND request and kept in a field so a cancel from the main thread can
	 * reach it while addTracks and build run.
	 */
	private volatile Playlist.PlaylistBuilder builder;
	/**
	 * Set only from onStartCommand; the LOAD and EXPAND branches check it after their long steps.
	 */
	private volatile boolean cancelled;
	private LocalBroadcastManager broadcastManager;
	/**
	 * Static, so it outlives each service instance and is shared with callers of the getter and
	 * setter; LOAD and EXPAND replace it, while EXPAND and SAVE read it.
	 */
	private static Playlist currentPlaylist;

	static void setCurrentPlaylist(Playlist currentPlaylist) {
		Audioplayer_1587755217_aa22ea75d5_PlaylistManager.currentPlaylist = currentPlaylist;
	}

	static Playlist getCurrentPlaylist() {
		return currentPlaylist;
	}

	public Audioplayer_1587755217_aa22ea75d5_PlaylistManager() {
		super("Audioplayer_1587755217_aa22ea75d5_PlaylistManager");
	}

	@Override
	public void onCreate() {
		super.onCreate();

		// LocalBroadcastManager keeps every broadcast from this service inside the app's own
		// process.
		broadcastManager = LocalBroadcastManager.getInstance(this);
	}

	@Override
	public void onDestroy() {
        /*
         * kill the loader by setting its state to CANCELLED unless currently saving playlist
         */
		if (status != PlaylistStatus.SAVING && loader != null && (loader.isPending() || loader.isRunning())) {
			loader.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
		}

        /* kill the builder if in building state */
		if (builder != null && (builder.isPending() || builder.isRunning())) {
			builder.cancel();
		}

		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// IntentService handles queued intents one at a time, so a CANCEL routed through
		// onHandleIntent would wait behind the job it means to stop; checking it here on the main
		// thread reaches the running loader or builder at once, and the intent still goes to super
		// afterwards.
		if (intent != null
				&& "com.ixlerel.dev202276.app698747.Audioplayer_1587755217_aa22ea75d5.PlaylistManager.action.CANCEL"
						.equals(intent.getAction())) {
			cancelled = true;
			if (loader != null) {
				loader.state = Playlist.PlaylistLoader.LoaderState.CANCELLED;
			}
			if (builder != null) {
				builder.cancel();
			}
			stopSelf();
		}
		return super.onStartCommand(intent, flags, startId);
	}

	/**
	 * @param intent
	 *            containing action plus additional parameters based on action
	 */
	@Override
	protected void onHandleIntent(Intent intent) {
		if (intent != null) {
			final String actn = intent.getAction();
			if ("com.ixlerel.dev202276.app698747.Audioplayer_1587755217_aa22ea75d5.PlaylistManager.action.LOAD"
					.equals(actn)) {
				setStatus(PlaylistStatus.LOADING);

				String filename = intent.getStringExtra("com.ixlerel.dev202276.app698747.PlaylistManager.extra.FILENAME");
				// Defaults to one day when the extra is absent; createLoadIntent sends 0, which
				// loadPlaylist treats as no age limit.
				long maxAgeMillis = intent.getLongExtra(
						"com.ixlerel.dev202276.app698747.PlaylistManager.extra.MAX_AGE_MILLISECS",
						DateUtils.DAY_IN_MILLIS);

                /* check if filename is specified */
				if (filename == null || "".equals(filename)) {
					setStatus(PlaylistStatus.ERROR_LOADING);
					sendErrorBroadcast(filename, null);
					return;
				}

                /* try to load the playlist */
				Playlist playlist = loadPlaylist(filename, maxAgeMillis);

                /* if cancelled or loader or builder was cancelled, broadcast an error instead */
				if (cancelled || (loader != null && loader.isCancelled()) || (builder != null && builder.isCancelled())) {
					setStatus(PlaylistStatus.CANCELLED_LOADING);
					sendErrorBroadcast(filename, null);
					return;
				}

                /* if not loaded, broadcast that the playlist could not be loaded */
				if (playlist == null) {
					Intent broadcastIntent = new Intent();
					broadcastIntent.setAction(
							"com.ixlerel.dev202276.app698747.Audioplayer_1587755217_aa22ea75d5.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
					broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
					broadcastIntent.putExtra("com.ixlerel.dev202276.app698747.PlaylistManager.extra.STATUS",
							status.name());
					broadcastIntent.putExtra("com.ixlerel.dev202276.app698747.PlaylistManager.extra.FILENAME",
							filename);
					broadcastManager.sendBroadcast(broadcastIntent);
					return;
				}

                /* otherwise broadcast that playlist has been loaded */
				if (playlist != null) {
					Intent broadcastIntent = new Intent();
					broadcastIntent.setAction(
							"com.ixlerel.dev202276.app698747.Audioplayer_1587755217_aa22ea75d5.PlaylistManager.broadcast.PLAYLIST_LOADED");
					broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
					// Stored before sending so a receiver that calls getCurrentPlaylist sees the
					// new playlist.
					Audioplayer_1587755217_aa22ea75d5_PlaylistManager.currentPlaylist = playlist;
					broadcastIntent.putExtra("com.ixlerel.dev202276.app698747.PlaylistManager.extra.FILENAME",
							filename);
					broadcastIntent.putExtra("com.ixlerel.dev202276.app698747.PlaylistManager.extra.PLAYLIST_ID",
							playlist.id);
					broadcastManager.sendBroadcast(broadcastIntent);
				}

			} else
                if ("com.ixlerel.dev202276.app698747.Audioplayer_1587755217_aa22ea75d5.PlaylistManager.action.EXPAND"
						.equals(actn)) {
					setStatus(PlaylistStatus.EXPANDING);

					Playlist playlist = null;
					// Read into a local once so the job keeps working on the same playlist even if
					// the static field changes meanwhile.
					final Playlist current = Audioplayer_1587755217_aa22ea75d5_PlaylistManager.currentPlaylist;

                /* check if playlist is specified */
					if (current == null) {
						setStatus(PlaylistStatus.ERROR_EXPANDING);
						sendErrorBroadcast(null, null);
						return;
					}

					String pId = current.id;

					// Each id defaults to 0 when its extra is missing, so callers must supply all
					// four arrays.
					int filesResId = intent.getIntExtra(
							"com.ixlerel.dev202276.app698747.PlaylistManager.extra.FILES_RES_ID", 0);
					int titlesResId = intent.getIntExtra(
							"com.ixlerel.dev202276.app698747.PlaylistManager.extra.TITLES_RES_ID", 0);
					int descrsResId = intent.getIntExtra(
							"com.ixlerel.dev202276.app698747.PlaylistManager.extra.DESCRIPTIONS_RES_ID", 0);
					int ttypResId = intent.getIntExtra(
							"com.ixlerel.dev202276.app698747.PlaylistManager.extra.TRACK_TYPES_RES_ID", 0);
					String filename = intent.getStringExtra("com.ixlerel.dev202276.app698747.PlaylistManager.extra.FILENAME");
					// An empty filename turns saving off; a null filename passes this check and
					// then makes savePlaylist report ERROR_SAVING.
					boolean save = !"".equals(filename)
							&& intent.getBooleanExtra(
									"com.ixlerel.dev202276.app698747.PlaylistManager.extra.SAVE_AFTER_EXPANDING",
									false);

                /* cancel expand action if a cancel was requested */
					if (cancelled) {
						setStatus(PlaylistStatus.CANCELLED_EXPANDING);
						sendErrorBroadcast(null, current.id);
						return;
					} else if (current != null) {
						final Resources resources = getResources();
						if (resources != null) {
							// The new builder keeps the current id and name, and the metadata
							// copied below carries over the rest, so only the track list changes.
							builder = new Playlist.PlaylistBuilder(current.id, current.name);

							if (builder != null) {
                            /* pull up the data from the resources */
								final String[] files = resources.getStringArray(filesResId);
								final String[] titles = resources.getStringArray(titlesResId);
								final String[] descrs = resources.getStringArray(descrsResId);
								final String[] ttypes = resources.getStringArray(ttypResId);

								builder.description = current.description;
								builder.author = current.author;
								builder.artwork = current.artwork;
								builder.category = current.category;

								playlist = builder.addTracks(files, titles, descrs, ttypes).build();
							}
						}
					}

                /* if the builder was cancelled, broadcast an error instead */
					if (builder != null && builder.isCancelled()) {
						setStatus(PlaylistStatus.CANCELLED_EXPANDING);
						sendErrorBroadcast(null, pId);
						return;
					}

                /* if playlist is expanded broadcast expanded message */

					if (playlist != null) {
						setStatus(PlaylistStatus.EXPANDED);
						// Receives the playlist as it was before expansion; the static field is
						// switched to the expanded one just below.
						AudioService.notifyPlaylistExpanded(current);
						if (playlist != null) {
							Intent broadcastIntent = new Intent();
							broadcastIntent.setAction(
									"com.ixlerel.dev202276.app698747.Audioplayer_1587755217_aa22ea75d5.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
							broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
							// Replaced before the broadcast for the same reason as in LOAD.
							Audioplayer_1587755217_aa22ea75d5_PlaylistManager.currentPlaylist = playlist;
							broadcastIntent.putExtra(
									"com.ixlerel.dev202276.app698747.PlaylistManager.extra.PLAYLIST_ID",
									playlist.id);
							broadcastManager.sendBroadcast(broadcastIntent);
						}
						// Saving runs after the expanded broadcast, so receivers get
						// PLAYLIST_EXPANDED before PLAYLIST_SAVED or the save error.
						if (save == true)
							savePlaylist(playlist, filename);
					} else {
						setStatus(PlaylistStatus.ERROR_EXPANDING);
						sendErrorBroadcast(null, pId);
					}

				} else
                if ("com.ixlerel.dev202276.app698747.Audioplayer_1587755217_aa22ea75d5.PlaylistManager.action.SAVE"
						.equals(actn)) {
					setStatus(PlaylistStatus.SAVING);

					// If no playlist has been loaded or set, this is null and savePlaylist
					// broadcasts ERROR_SAVING.
					final Playlist current = Audioplayer_1587755217_aa22ea75d5_PlaylistManager.currentPlaylist;

					String filename = intent.getStringExtra("com.ixlerel.dev202276.app698747.PlaylistManager.extra.FILENAME");
					savePlaylist(current, filename);

				} else
                if ("com.ixlerel.dev202276.app698747.Audioplayer_1587755217_aa22ea75d5.PlaylistManager.action.CANCEL"
						.equals(actn)) {

				}
		}
	}

	// ==========================================
	// UTILITIES
	// ==========================================

	/**
	 * loads the playlist with specified filename, granted it's not older than
	 * maxAge specified
	 */
	private Playlist loadPlaylist(String filename, long maxAge) {
		Playlist playlist = null;

		loader = new Playlist.PlaylistLoader();

		if (loader != null) {
			try {
				// The clock is read before load, so the age is measured from when loading began
				// rather than when it finished.
				final long nowMillis = System.currentTimeMillis();
				loader.load(this, filename);
				// If the loader was cancelled or failed without throwing, status stays LOADING and
				// null is returned.
				if (!loader.isCancelled() && !loader.hasFailed()) {
					final long ageMillis = nowMillis - loader.timestamp;
					// Any age is accepted when maxAge is 0 or less. Otherwise the timestamp must
					// lie between now minus maxAge and now: a file saved 10 minutes ago gives
					// ageMillis 600000, which is within the one-day default of 86400000, so the
					// status is FRESH; a timestamp in the future gives a negative age and STALE.
					if (maxAge <= 0 || (ageMillis >= 0 && ageMillis <= maxAge)) {
						playlist = loader.createPlaylist(this);
						setStatus(PlaylistStatus.FRESH);
						AudioService.notifyPlaylistLoaded(playlist);

					} else
						setStatus(PlaylistStatus.STALE);
				}
			} catch (FileNotFoundException e) {
				// This catch must come before the IOException catch because FileNotFoundException
				// is a subclass of it; it lets receivers get NOT_FOUND instead of ERROR_LOADING.
				setStatus(PlaylistStatus.NOT_FOUND);
			} catch (IOException e) {
				e.printStackTrace();
				setStatus(PlaylistStatus.ERROR_LOADING);
			}
		}

		return playlist;
	}

	/**
	 * Saves specified playlist with specified filename
	 */
	private void savePlaylist(Playlist playlist, String filename) {
		// A null playlist, a null filename or an empty filename skips straight to ERROR_SAVING and
		// an error broadcast carrying that filename.
		if (playlist != null && filename != null && !"".equals(filename)) {
			setStatus(PlaylistStatus.SAVING);

			loader = new Playlist.PlaylistLoader(playlist);

			if (loader == null) {
				return;
			}
			try {
				loader.save(this, filename);
				setStatus(PlaylistStatus.SAVED);
				sendSavedBroadcast(filename);
				// The return skips the error status below, which is reached only when the guard
				// fails or save throws.
				return;

			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		setStatus(PlaylistStatus.ERROR_SAVING);
		sendErrorBroadcast(filename, null);
	}

	/**
	 * The field must be set before sendErrorBroadcast runs, since that method reads it for its
	 * STATUS extra.
	 */
	private void setStatus(PlaylistStatus val) {
		status = val;
		persistStatus("STATUS", val);
	}

	private void persistStatus(final String key, final PlaylistStatus val) {
		// The preferences file is named by getActionPrefix without its final dot; getStatus opens
		// the file under the same name, so the two must stay in step.
		SharedPreferences sp = getSharedPreferences(getActionPrefix().substring(0, getActionPrefix().length() - 1), 0);
		if (sp != null) {
			SharedPreferences.Editor editor = sp.edit();
			if (editor != null) {
				editor.putString(key, val.name());
				// commit writes synchronously on the worker thread, so the new status is stored
				// before the next step broadcasts.
				editor.commit();
			}
		}
	}

	/**
	 **************************************** 
	 * HELPER METHODS
	 ****************************************
	 */

	static Intent createLoadIntent(Context context, String filename) {
		// A max age of 0 means the saved file is accepted however old it is.
		final Intent intent = new Intent(
				"com.ixlerel.dev202276.app698747.Audioplayer_1587755217_aa22ea75d5.PlaylistManager.action.LOAD",
				null, context, Audioplayer_1587755217_aa22ea75d5_PlaylistManager.class);
		intent.putExtra("com.ixlerel.dev202276.app698747.PlaylistManager.extra.FILENAME", filename);
		intent.putExtra("com.ixlerel.dev202276.app698747.PlaylistManager.extra.MAX_AGE_MILLISECS", 0L);
		return intent;
	}

	/**
	 * Reads the persisted value, so it reports the last status any instance wrote, even after the
	 * service has stopped, and UNKNOWN if nothing has been stored yet.
	 */
	static PlaylistStatus getStatus(ContextWrapper context) {
		PlaylistStatus result = PlaylistStatus.UNKNOWN;
		SharedPreferences sp = context.getSharedPreferences(getActionPrefix().substring(0, getActionPrefix().length() - 1), 0);
		if (sp != null && sp.contains("STATUS")) {
			result = PlaylistStatus.valueOf(sp.getString("STATUS", PlaylistStatus.UNKNOWN.name()));
		}
		return result;
	}

	static boolean isExpanding(ContextWrapper context) {
		return (getStatus(context) == PlaylistStatus.EXPANDING);
	}

	static boolean isLoadingOrExpanding(ContextWrapper context) {
		PlaylistStatus status = getStatus(context);
		return (status == PlaylistStatus.LOADING || status == PlaylistStatus.EXPANDING);
	}

	static boolean isSavingOrExpanding(ContextWrapper context) {
		PlaylistStatus status = getStatus(context);
		return (status == PlaylistStatus.SAVING || status == PlaylistStatus.EXPANDING);
	}

	/**
	 **************************************** PRIVATE METHODS
	 * ****************************************
	 */

	private void sendSavedBroadcast(String filename) {
		Intent broadcastIntent = new Intent();
		broadcastIntent.setAction(
				"com.ixlerel.dev202276.app698747.Audioplayer_1587755217_aa22ea75d5.PlaylistManager.broadcast.PLAYLIST_SAVED");
		broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
		broadcastIntent.putExtra("com.ixlerel.dev202276.app698747.PlaylistManager.extra.FILENAME", filename);
		broadcastManager.sendBroadcast(broadcastIntent);
	}

	/**
	 * Always sends the current status field, and adds the filename and playlist id only when each
	 * is non-null.
	 */
	private void sendErrorBroadcast(String filename, String pId) {
		Intent broadcastIntent = new Intent();
		broadcastIntent.setAction(
				"com.ixlerel.dev202276.app698747.Audioplayer_1587755217_aa22ea75d5.PlaylistManager.broadcast.ERROR");
		broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
		broadcastIntent.putExtra("com.ixlerel.dev202276.app698747.PlaylistManager.extra.STATUS", status.name());
		if (filename != null)
			broadcastIntent.putExtra("com.ixlerel.dev202276.app698747.PlaylistManager.extra.FILENAME", filename);
		if (pId != null)
			broadcastIntent.putExtra("com.ixlerel.dev202276.app698747.PlaylistManager.extra.PLAYLIST_ID", pId);

		broadcastManager.sendBroadcast(broadcastIntent);
	}

	public static String getActionPrefix() {
		// Ends with a dot; persistStatus and getStatus strip that dot to form the preferences file
		// name.
		return "com.ixlerel.dev202276.app698747" + ".Audioplayer_1587755217_aa22ea75d5." + "PlaylistManager.";
	}
}
