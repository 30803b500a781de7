/*
 * Shows one playlist in a RecyclerView and drives playback through a bound AudioService, keeping
 * the seek bar, time labels, title and play/pause buttons in step with the service's local
 * broadcasts. The playlist is either built at once from resource arrays or, when it is expandable,
 * requested from the playlist manager service, whose LOADED, NOT_LOADED, EXPANDED and ERROR
 * broadcasts swap the new list into the adapter and the service. Binding and receiver registration
 * happen in onStart and are undone in onStop, so the service reference, the playlist field and the
 * auto-play flags are the shared state that ties the callbacks together. Shuffle and repeat modes
 * persist in a named SharedPreferences file. Context-menu groups dispatch to pause, stop, rewind,
 * caching, sharing, a track-info dialog, and setting a track as a system sound after the settings
 * and storage permissions are granted.
 */
package com.ixlerel.dev202276.app698747;

import android.Manifest;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.graphics.PorterDuff;
import android.media.AudioManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ixlerel.dev202276.app698747.Playlist.AdvanceReason;
import com.ixlerel.dev202276.app698747.Playlist.LoadMode;
import com.ixlerel.dev202276.app698747.Playlist.RepeatMode;
import com.ixlerel.dev202276.app698747.Playlist.ShuffleMode;

import java.io.File;
import java.io.IOException;

/**
 * The list adapter reports taps through onTrackSelected and asks for per-row context menus through
 * buildTrackContextMenu; the transport and mode buttons all share the single onClick handler
 * below.
 */
public class Audioplayer_1587754901_a0d7aa28d4 extends AndromoActivity
		implements View.OnClickListener, PlaylistAdapter.ItemClickListener,
		PlaylistAdapter.AdapterClickListener {
	/**
	 * Reconciles each playlist item's cache entry with the files on disk and with the audio
	 * service's playback state, off the UI thread. It returns whether any entry changed, and
	 * onPostExecute rebinds the list only in that case.
	 */
	final class CacheSyncTask extends AsyncTask {
		/**
		 * Must be assigned before execute, because doInBackground and onPostExecute dereference it
		 * without a null check.
		 */
		Audioplayer_1587754901_a0d7aa28d4 activity;

		@Override
		protected final void onCancelled() {
		}

		@Override
		protected final void onPostExecute(Object result) {
			// The isCancelled check stops a task cancelled in onStop from touching the adapter
			// after the screen has stopped.
			Boolean changes = (Boolean) result;
			if (!isCancelled() && changes && activity.recyclerView != null) {
				RecyclerView.Adapter adapter = activity.recyclerView.getAdapter();
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
			}
		}

		@Override
		protected final Object doInBackground(Object[] params) {
			boolean changes = false;
			// Without both a playlist and a cache service nothing is examined, and the task
			// returns false.
			if (activity.playlist != null && activity.cacheService != null) {
				// When offline playback is off, fileExists stays false below, so every persistent
				// entry is demoted and every downloaded entry is reset to NONE.
				boolean saveToFile = CacheSettings.isOfflinePlaybackEnabled();
				// The auto-download setting decides whether QUEUED entries are sent to download
				// during this pass.
				boolean autoStop = CacheSettings.isAutoDownloadEnabled();
				// With a service bound, this branch also rewrites the status of the current track;
				// the else branch does only the file reconciliation.
				if (activity.audioService != null) {
					boolean playingThisPlaylist = activity.playlist.isSameList(activity.audioService.getPlaylist());
					// When the service plays some other list, the current item is
					// AudioItem.empty(), so isSameItem is compared against the empty item rather
					// than a real track.
					AudioItem currentItem = (playingThisPlaylist) ?
							activity.audioService.getCurrentItem() : AudioItem.empty();
					int size = activity.playlist.size();
					// isCancelled is checked each iteration so that cancel(true) from onStop ends
					// the loop early.
					for (int i = 0; i < size && !isCancelled(); i++) {
						AudioItem item = activity.playlist.get(i);
						if (item != null) {
							String uri = item.path;
							boolean isCurrentTrack = item.isSameItem(currentItem);
							if (activity.cacheService.isInCache(uri)) {
								CacheItem cacheItem = activity.cacheService.getItem(uri);
								// A persistent entry stays persistent only while its file still
								// exists; otherwise it is demoted and counted as a change.
								if (cacheItem.persistent) {
									boolean fileExists = false;
									if (saveToFile) {
										if (activity.cacheService != null) {
											if (cacheItem.filename != null && cacheItem.filename.length() > 0) {
												File file = new File(activity.cacheService.getFilePath(cacheItem.filename));
												fileExists = file.exists();
											}
										}
									}
									if (!fileExists) {
										activity.cacheService.setPersistent(uri, false);

										changes = true;
									}
								} else if (cacheItem.state == CacheItem.CacheState.DOWNLOADED) {
									boolean fileExists = false;
									if (saveToFile) {
										if (activity.cacheService != null) {
											if (cacheItem.filename != null && cacheItem.filename.length() > 0) {
												File file = new File(activity.cacheService.getFilePath(cacheItem.filename));
												fileExists = file.exists();
											}
										}
									}
									if (fileExists) {
										activity.cacheService.setPersistent(uri, true);
									} else {
										activity.cacheService.setStatus(uri, CacheItem.CacheState.NONE);
									}

									changes = true;
								}

								CacheItem.CacheState state = cacheItem.state;

								// Only remote items that are not live streams are downloaded;
								// QUEUED entries of other items are left as they are.
								if (autoStop && state == CacheItem.CacheState.QUEUED) {
									if (item.isRemote() && !item.source.isLiveStream()) {
										activity.cacheService.download(item.path);
									}
								} else if (state == CacheItem.CacheState.PLAYING ||
										state == CacheItem.CacheState.STREAMING) {
									// A PLAYING or STREAMING marker on any track other than the
									// service's current track of this list is reset to STOPPED.
									if (!playingThisPlaylist || !isCurrentTrack) {
										activity.cacheService.setStatus(uri,
												CacheItem.CacheState.STOPPED);

										changes = true;
									}
								}
							}

							// Runs even when the item has no cache entry. The status is STREAMING
							// or PLAYING while playing and PAUSED while paused; for any other
							// service state, continue skips the item without marking a change.
							if (playingThisPlaylist && isCurrentTrack) {
								if (activity.audioService.isPlaying()) {
									if (activity.audioService.isStreaming()) {
										activity.cacheService.setStatus(uri, CacheItem.CacheState.STREAMING);
									} else {
										activity.cacheService.setStatus(uri, CacheItem.CacheState.PLAYING);
									}
								} else if (activity.audioService.isPaused()) {
									activity.cacheService.setStatus(uri, CacheItem.CacheState.PAUSED);
								} else {
									continue;
								}
								changes = true;
							}
						}
					}
				} else {
					int size = activity.playlist.size();
					for (int i = 0; i < size && !isCancelled(); i++) {
						AudioItem item = activity.playlist.get(i);
						if (item != null) {
							String uri = item.path;
							if (activity.cacheService.isInCache(uri)) {
								CacheItem cacheItem = activity.cacheService.getItem(uri);
								if (cacheItem.persistent) {
									boolean fileExists = false;
									if (saveToFile) {
										if (activity.cacheService != null) {
											if (cacheItem.filename != null && cacheItem.filename.length() > 0) {
												File file = new File(activity.cacheService.getFilePath(cacheItem.filename));
												fileExists = file.exists();
											}
										}
									}
									if (!fileExists) {
										activity.cacheService.setPersistent(uri, false);
									} else {
										// With no service bound, a persistent entry whose file
										// still exists needs no change, so the loop moves on
										// without setting the flag.
										continue;
									}
								} else if (cacheItem.state == CacheItem.CacheState.DOWNLOADED) {
									boolean fileExists = false;
									if (saveToFile) {
										if (activity.cacheService != null) {
											if (cacheItem.filename != null && cacheItem.filename.length() > 0) {
												File file = new File(activity.cacheService.getFilePath(cacheItem.filename));
												fileExists = file.exists();
											}
										}
									}
									if (fileExists) {
										activity.cacheService.setPersistent(uri, true);
									} else {
										activity.cacheService.setStatus(uri, CacheItem.CacheState.NONE);
									}
								} else {
									// Entries that are neither persistent nor downloaded need no
									// reconciliation when no service is bound.
									continue;
								}

								changes = true;
							}
						}
					}
				}
			}

			// Boxed because the raw AsyncTask passes an Object to onPostExecute, which casts it
			// back to Boolean.
			return Boolean.valueOf(changes);
		}
	}

	/**
	 * Receives the audio service's local broadcasts. Every action is ignored unless the service is
	 * playing this activity's playlist, so playback of another list does not alter this screen.
	 */
	public class AudioServiceReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

			if (!isPlayingThisPlaylist()) {
				return;
			}

			if ("com.ixlerel.dev202276.app698747.broadcast.STATE_CHANGED".equals(action)) {
				String stateName = intent.getStringExtra("com.ixlerel.dev202276.app698747.extra.STATE");
				intent.getIntExtra("com.ixlerel.dev202276.app698747.extra.PLAYER_TYPE", 0);

				// The STATE extra must hold the exact name of a PlaybackState constant; a missing
				// or unknown name makes valueOf throw.
				AudioService.PlaybackState state = AudioService.PlaybackState.valueOf(stateName);

				switch (state) {
					case Playing:
						// refreshPlaybackState also re-reads the duration and position and posts
						// the once-a-second progress updater.
						refreshPlaybackState();
						setPlayPauseVisible(true);
						stopTimeBlink();
						break;
					case Paused:
						setPlayPauseVisible(false);
						// Paused blinks the current-time label until stopTimeBlink runs on the
						// next Playing, Stopped or Preparing state.
						if (blinker != null) {
							blinker.start();
						}
						break;
					case Stopped:
						// onStop clears the seekBar field, so it is looked up again before it is
						// reset to zero.
						if (seekBar == null) {
							seekBar = (SeekBar) findViewById(R.id.seekbar);
						}
						if (seekBar != null) {
							seekBar.setProgress(0);
						}
						setCurrentTimeText("0:00");
						setPlayPauseVisible(false);
						stopTimeBlink();
						// The title is blanked only when it does not already show the no-track
						// text.
						if (statusText != null && !statusText.equals(getString(R.string.no_track))) {
							setTrackTitle("");
						}
						break;
					case Preparing:
						if (audioService != null) {
							// Preparing shows the service's now-playing text and the pause button,
							// and rewinds the displayed position to 0:00.
							setTrackTitle(audioService.getNowPlayingText());
						}
						setPlayPauseVisible(true);
						stopTimeBlink();
						if (seekBar != null) {
							seekBar.setProgress(0);
						}
						setCurrentTimeText("0:00");
						break;
					default:
						break;
				}

				// Every state broadcast rebinds all rows so each row is drawn again against the
				// new playback state.
				RecyclerView.Adapter adapter = recyclerView.getAdapter();
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
			} else if ("com.ixlerel.dev202276.app698747.broadcast.POSITION_CHANGED".equals(action)) {
				// Position updates are dropped while seekBar is null, which is the case after
				// onStop until refreshPlaybackState looks it up again.
				if (seekBar != null) {
					int seekPosition = intent.getIntExtra("com.ixlerel.dev202276.app698747.extra.SEEK_POSITION", 0);
					seekBar.setProgress(seekPosition);
					setCurrentTimeText(TimeFormatter.format(seekPosition));
				}
			} else if ("com.ixlerel.dev202276.app698747.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action)) {
				String nowPlayingText = intent.getStringExtra("com.ixlerel.dev202276.app698747.extra.NOW_PLAYING_TEXT");
				// An empty or missing text becomes the no-track string. A non-empty text is
				// blanked when the service is Stopped and the title currently shows something
				// other than no-track; for example, a stopped service that sends "Song A" while
				// the title reads "Song A" leaves the title empty.
				if (nowPlayingText == null || nowPlayingText.length() == 0) {
					nowPlayingText = getString(R.string.no_track);
				} else {
					if (audioService != null) {
						if (audioService.getState() == AudioService.PlaybackState.Stopped) {
							if (statusText != null && !statusText.equals(getString(R.string.no_track))) {
								nowPlayingText = "";
							}
						}
					}
				}
				setTrackTitle(nowPlayingText);
			} else if ("com.ixlerel.dev202276.app698747.broadcast.TRACK_CHANGED".equals(action)) {
				// not used
			} else if ("com.ixlerel.dev202276.app698747.broadcast.ERROR".equals(action)) {
				String errorMessage = intent.getStringExtra("com.ixlerel.dev202276.app698747.extra.ERROR_MESSAGE");

				// An error message replaces the title; a missing message leaves the title
				// unchanged.
				if (errorMessage != null) {
					setTrackTitle(errorMessage);
				}
			}
		}
	}

	public class AudioCacheServiceReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
		}
	}
 
	public class SetRingtoneReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

			if ("com.ixlerel.dev202276.app698747.SetRingtoneService.RINGTONE_SET".equals(action)) {
			} else if ("com.ixlerel.dev202276.app698747.SetRingtoneService.ERROR".equals(action)) {
			}
		}
	}

	/**
	 * Handles the playlist manager's results. LOADED and EXPANDED both replace the playlist with
	 * the manager's current one, keep the current shuffle and repeat modes, hand the list to the
	 * service and rebind the adapter.
	 */
	public class PlaylistManagerReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

			if ("com.ixlerel.dev202276.app698747.Audioplayer_1587754901_a0d7aa28d4.PlaylistManager.broadcast.PLAYLIST_LOADED".equals(action)) {
				// Computed before the playlist field is replaced, so it compares the service's
				// list with the old local list; it is also true when the service holds no playlist
				// at all.
				boolean sameAsCurrent = (audioService != null) &&
						((audioService.getPlaylist() == null) ||
								audioService.getPlaylist().isSameList(playlist));

				// The modes are captured before the swap so the loaded list is given the screen's
				// current modes rather than whatever it carried.
				RepeatMode repeatMode = getRepeatMode();
				ShuffleMode shuffleMode = getPlaylistMode();

				// A null result leaves the current playlist and adapter untouched.
				Playlist resolved = Audioplayer_1587754901_a0d7aa28d4_PlaylistManager.getCurrentPlaylist();
				if (resolved != null) {
					playlist = resolved;
					playlist.repeatMode = repeatMode;
					playlist.shuffleMode = shuffleMode;

					// The service is updated before the adapter is rebound, because
					// bindPlaylistAdapter may start auto-play against the service's list.
					syncServicePlaylist(playlist);

					bindPlaylistAdapter();
					updateShuffleIcon(getPlaylistMode());
					updateRepeatIcon(getRepeatMode());

					// Only the LOADED path saves here; expansion is started with
					// SAVE_AFTER_EXPANDING set, so the EXPANDED path does not save again.
					savePlaylist();

					if (sameAsCurrent) {
						audioService.setPlaylist(playlist);
						audioService.retryCount = 0;
					}

					refreshPlaybackState();

					// A service that is paused on this list gets the blinking time label back
					// after the reload.
					if (audioService != null && isPlayingThisPlaylist()) {
						if (audioService.getState() == AudioService.PlaybackState.Paused) {
							if (blinker != null) {
								blinker.start();
							}
						}
					}
				}
			} else if ("com.ixlerel.dev202276.app698747.Audioplayer_1587754901_a0d7aa28d4.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED".equals(action)) {
				// No usable saved copy was loaded, so the list is expanded afresh from the
				// resource arrays; expandPlaylist also starts the refresh spinner.
				expandPlaylist();
			} else if ("com.ixlerel.dev202276.app698747.Audioplayer_1587754901_a0d7aa28d4.PlaylistManager.broadcast.PLAYLIST_EXPANDED".equals(action)) {
				boolean sameAsCurrent = (audioService != null) &&
						((audioService.getPlaylist() == null) ||
								audioService.getPlaylist().isSameList(playlist));

				RepeatMode repeatMode = getRepeatMode();
				ShuffleMode shuffleMode = getPlaylistMode();

				Playlist resolved = Audioplayer_1587754901_a0d7aa28d4_PlaylistManager.getCurrentPlaylist();
				if (resolved != null) {
					playlist = resolved;
					playlist.repeatMode = repeatMode;
					playlist.shuffleMode = shuffleMode;

					syncServicePlaylist(playlist);

					bindPlaylistAdapter();
					updateShuffleIcon(getPlaylistMode());
					updateRepeatIcon(getRepeatMode());

					if (sameAsCurrent) {
						audioService.setPlaylist(playlist);
						audioService.retryCount = 0;
					}
				}

				// The spinner is stopped even when the manager returned no playlist.
				stopRefreshSpin();
			} else if ("com.ixlerel.dev202276.app698747.Audioplayer_1587754901_a0d7aa28d4.PlaylistManager.broadcast.PLAYLIST_SAVED".equals(action)) {
			} else if ("com.ixlerel.dev202276.app698747.Audioplayer_1587754901_a0d7aa28d4.PlaylistManager.broadcast.ERROR".equals(action)) {
				String stateName = intent.getStringExtra("com.ixlerel.dev202276.app698747.PlaylistManager.extra.STATUS");

				if (stateName != null) {
					// The STATUS extra must name a PlaylistStatus constant or valueOf throws; only
					// ERROR_EXPANDING has a visible effect, stopping the spinner.
					PlaylistStatus status = PlaylistStatus.valueOf(stateName);
					switch (status) {
						case ERROR_EXPANDING:
							stopRefreshSpin();
							break;
						case ERROR_LOADING:
							break;
						case ERROR_SAVING:
							break;
						default:
							break;
					}
				}
			}
		}
	}

	@Override
	protected boolean isParentReachable() {
		return parentChecker.isReachable(this, "material");
	}

	@Override
	public String[] getParentClassNamesArray() {
		return getResources().getStringArray(R.array.activity_000_classes);
	}

	@Override
	protected String getActivityTitleForAnalytics() {
		return getString(R.string.Audioplayer_1587754901_a0d7aa28d4_activity_title);
	}

  @Override
  protected String getActivityTypeForAnalytics() {
    return "Audio";
  }

	@Override
	protected boolean getHandleCustomWindowColor() {
		return false;
	}

	@Override
	protected boolean isToolbarEnabled() {
		return true;
	}

	@Override
	protected boolean isDetailActivity() {
		return false;
	}

	@Override
	protected void setContentView() {
		setContentView(R.layout.audio_main);
	}

	/**
	 * Order matters: the controls are inflated and wired before the recycler is set up, saved
	 * state is restored before the playlist is chosen, and the playlist is built or requested
	 * before the theme colors are applied.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		broadcastManager = LocalBroadcastManager.getInstance(this);

		setToolbarTitle(R.string.Audioplayer_1587754901_a0d7aa28d4_activity_title);

		ViewStub musicControlsStub = (ViewStub) findViewById(R.id.music_controls);
		if (musicControlsStub != null) {
			musicControlsStub.setLayoutResource(R.layout.music_controls);
			// With NO_ID the inflated root keeps the id from its own layout instead of taking a
			// new one.
			musicControlsStub.setInflatedId(View.NO_ID);
			View inflatedView = musicControlsStub.inflate();
			if (inflatedView == null) {
				musicControlsStub.setVisibility(View.GONE);
			}
		}

		// Play and pause are kept in fields because setPlayPauseVisible toggles them; the other
		// buttons only need their click listener.
		if (playButton == null) {
			playButton = (ImageButton) findViewById(R.id.play);
		}
		if (playButton != null) {
			playButton.setOnClickListener(this);
		}

		if (pauseButton == null) {
			pauseButton = (ImageButton) findViewById(R.id.pause);
		}
		if (pauseButton != null) {
			pauseButton.setOnClickListener(this);
		}

		ImageButton prevButton = (ImageButton) findViewById(R.id.prev);
		if (prevButton != null) {
			prevButton.setOnClickListener(this);
		}

		ImageButton nextButton = (ImageButton) findViewById(R.id.next);
		if (nextButton != null) {
			nextButton.setOnClickListener(this);
		}

		ImageButton shuffleButton = (ImageButton) findViewById(R.id.indicator_shuffle);
		if (shuffleButton != null) {
			shuffleButton.setOnClickListener(this);
		}

		ImageButton repeatButton = (ImageButton) findViewById(R.id.indicator_repeat);
		if (repeatButton != null) {
			repeatButton.setOnClickListener(this);
		}

		// The recycler view is dereferenced here and in several handlers without a null check, so
		// the layout must contain it.
		recyclerView = (RecyclerView) findViewById(R.id.recycler);
		recyclerView.setHasFixedSize(true);
		layoutManager = new LinearLayoutManager(this);
		recyclerView.setLayoutManager(layoutManager);

		// theme
		if (themeResId == -1) {
			// -1 marks the theme id as unset; the resolved id is later passed to
			// AppHelper.getAppName for share text.
			themeResId = AppHelper.getAppId(this);
		}

		// restore object references
		boolean hasPersistedTask = false;
		if (savedInstanceState != null) {
			showingTrackInfo = savedInstanceState.getBoolean(KEY_SHOWING_TRACK_INFO);
			lastFailedHtml = savedInstanceState.getString(KEY_LAST_BAD7_HTML);

			// A non-null pending item means a track-info fetch was interrupted by recreation; the
			// flag set here makes the playlist request below accept only a fresh copy.
			pendingTrackItem = (AudioItem) savedInstanceState.getParcelable(KEY_GETTING_TRACK_INFO);
			if (pendingTrackItem != null) {
				hasPersistedTask = true;
			}

			trackInfoTitle = savedInstanceState.getString(KEY_TRACK_INFO_TITLE);
			trackInfoAlbum = savedInstanceState.getString(KEY_TRACK_INFO_ALBUM);
			trackInfoArtist = savedInstanceState.getString(KEY_TRACK_INFO_ARTIST);
			trackInfoYear = savedInstanceState.getString(KEY_TRACK_INFO_YEAR);
			trackInfoShoutcast = savedInstanceState.getString(KEY_TRACK_INFO_SHOUTCAST);
			trackInfoDescription = savedInstanceState.getString(KEY_TRACK_INFO_DESCRIPTION);

			trackInfoScrollY = savedInstanceState.getInt(KEY_TRACK_INFO_SCROLLY, 0);

			// restore status text
			statusText = savedInstanceState.getString(KEY_STATUS_TEXT);
			if (statusText != null) {
				// Restores the title text saved from the previous instance; setTrackTitle also
				// stores it back into statusText.
				setTrackTitle(statusText);
			}

			startProgressWhenReady = savedInstanceState.getBoolean(KEY_START_SPIN_WHEN_READY);
			needRefreshAction = savedInstanceState.getBoolean(KEY_NEED_REFRESH_ACTION);
			playlistExpandable = savedInstanceState.getBoolean(KEY_PLAYLIST_EXPANDABLE);
		}

		Intent startingIntent = getIntent();
		boolean fromNotification = false;
		if (startingIntent != null) {
			// -1 means the intent asks for no specific track.
			autoPlayIndex = startingIntent.getIntExtra(EXTRA_AUTO_PLAY_TRACK, -1);
			fromNotification = startingIntent.getBooleanExtra("fromNotification", false);
		}
		// Auto-play of the first track is armed only on a fresh launch that did not come from the
		// notification, so a rotation or reopening from the notification does not restart
		// playback.
		autoPlayPending = (savedInstanceState == null && !fromNotification);

		if (!Audioplayer_1587754901_a0d7aa28d4_PlaylistManager.isLoading(this)) {
			playlistExpandable = Playlist.isExpandable(this,
					R.array.Audioplayer_1587754901_a0d7aa28d4_track_types, R.array.Audioplayer_1587754901_a0d7aa28d4_track_files);
			if (playlistExpandable) {
				// can be expanded in List mode
				needRefreshAction = true;
				// The value is sent as MAX_AGE_MILLISECS: 0 when a track-info dialog was showing
				// or a fetch was pending, otherwise 86400000 ms, one day, the same value onRestart
				// computes as 24 * 60 * 60 * 1000.
				requestPlaylistLoad((showingTrackInfo || hasPersistedTask) ? 0 : 86400000L);
			} else {
				// normal Playlist mode
				Playlist.PlaylistBuilder expander = new Playlist.PlaylistBuilder(this);
				expander.folder = "Audioplayer_1587754901_a0d7aa28d4/playlist_5";
				// The four resource arrays must line up entry by entry, since files, titles,
				// descriptions and types are passed together to build the tracks.
				Playlist.PlaylistBuilder resourceExpander = expander.addTracks(this,
						R.array.Audioplayer_1587754901_a0d7aa28d4_track_files,
						R.array.Audioplayer_1587754901_a0d7aa28d4_track_titles,
						R.array.Audioplayer_1587754901_a0d7aa28d4_track_descriptions,
						R.array.Audioplayer_1587754901_a0d7aa28d4_track_types);
				resourceExpander.loadMode = LoadMode.AUTOMATIC;
				resourceExpander.shuffleMode = getPlaylistMode();
				resourceExpander.repeatMode = getRepeatMode();
				// The id is the activity class name, the same id expandPlaylist gives to the
				// playlist it asks the manager to expand.
				resourceExpander.id = getClass().getName();
				playlist = resourceExpander.build();
				// If the service is already connected this can start auto-play; otherwise
				// onServiceConnected performs it when the binding completes.
				bindPlaylistAdapter();
			}
		} else {
			if (savedInstanceState == null) {
				// Only a fresh start recomputes the flags; on recreation the values restored from
				// the bundle are kept.
				needRefreshAction = playlistExpandable = Playlist.isExpandable(this,
						R.array.Audioplayer_1587754901_a0d7aa28d4_track_types, R.array.Audioplayer_1587754901_a0d7aa28d4_track_files);
			}
			if (Audioplayer_1587754901_a0d7aa28d4_PlaylistManager.isExpanding(this)) {
				// The expansion result arrives later through PlaylistManagerReceiver, which
				// onStart registers.
				startRefreshSpin();
			}
		}

		// Makes the hardware volume keys adjust the music stream while this screen is in front.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		AdHelper.loadContentAd(this, (LinearLayout) findViewById(R.id.contentAdLayout));

		Display display = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
		if (display != null) {
			lastRotation = display.getRotation();
		}

		// -1 tells applyThemeColors to take the primary color from the toolbar theme.
		applyThemeColors(-1);
	}

	/**
	 * With toolbarColor -1 the primary color comes from the theme's toolbar colors; if the theme
	 * attribute is missing, primaryColor keeps its previous value. The secondary color starts
	 * equal to the primary and is replaced by the theme's secondary color when the attribute
	 * exists. Primary tints the transport buttons and time and title text; secondary tints the
	 * shuffle and repeat indicators.
	 */
	private void applyThemeColors(int toolbarColor) {
		if (toolbarColor == -1) {
			int colorAttrib = ThemeUtils.getResourceId(this, R.attr.toolbar_theme);
			if (colorAttrib != 0) {
				// This local array shadows the themeResId field; it only feeds the two ThemeUtils
				// color lookups.
				int[] themeResId = ThemeUtils.getToolbarColors(this, colorAttrib);
				toolbarColor = ThemeUtils.getPrimaryColor(themeResId);
				primaryColor = toolbarColor;
			}
		} else {
			primaryColor = toolbarColor;
		}
		secondaryColor = primaryColor;
		int colorAttrib = ThemeUtils.getResourceId(this, R.attr.toolbar_theme);
		if (colorAttrib != 0) {
			int[] themeResId = ThemeUtils.getToolbarColors(this, colorAttrib);
			secondaryColor = ThemeUtils.getSecondaryColor(themeResId, primaryColor);
		}

		ImageView playIcon = (ImageView) findViewById(R.id.play);
		if (playIcon != null) {
			playIcon.setColorFilter(primaryColor, PorterDuff.Mode.SRC_IN);
		}

		ImageView pauseIcon = (ImageView) findViewById(R.id.pause);
		if (pauseIcon != null) {
			pauseIcon.setColorFilter(primaryColor, PorterDuff.Mode.SRC_IN);
		}

		TextView trackTitle = (TextView) findViewById(R.id.track_title);
		if (trackTitle != null) {
			trackTitle.setTextColor(primaryColor);
		}

		TextView currentTime = (TextView) findViewById(R.id.time_current);
		if (currentTime != null) {
			currentTime.setTextColor(primaryColor);
		}

		ImageView prevIcon = (ImageView) findViewById(R.id.prev);
		if (prevIcon != null) {
			prevIcon.setColorFilter(primaryColor, PorterDuff.Mode.SRC_IN);
		}

		ImageView nextIcon = (ImageView) findViewById(R.id.next);
		if (nextIcon != null) {
			nextIcon.setColorFilter(primaryColor, PorterDuff.Mode.SRC_IN);
		}

		ImageView shuffleIcon = (ImageView) findViewById(R.id.indicator_shuffle);
		if (shuffleIcon != null) {
			shuffleIcon.setColorFilter(secondaryColor, PorterDuff.Mode.SRC_IN);
		}

		ImageView repeatIcon = (ImageView) findViewById(R.id.indicator_repeat);
		if (repeatIcon != null) {
			repeatIcon.setColorFilter(secondaryColor, PorterDuff.Mode.SRC_IN);
		}

		TextView totalTime = (TextView) findViewById(R.id.time_total);
		if (totalTime != null) {
			totalTime.setTextColor(primaryColor);
		}
	}

	@Override
	protected void onToolbarSwatchReady(int rgb, int swatchTitleColor) {
		// An rgb of -1 means no swatch, so the controls' background stays as it was; the title
		// color is still applied through applyThemeColors.
		if (rgb != -1) {
			toolbarSwatchColor = rgb;

			LinearLayout musicControls = (LinearLayout) findViewById(R.id.music_controls);
			if (musicControls != null) {
				musicControls.setBackgroundColor(toolbarSwatchColor);
			}
		}

		applyThemeColors(swatchTitleColor);
	}

	@Override
	protected void onUserLeaveHint() {
	}

	/**
	 * Returns "audio_event", the lower-cased activity type followed by "_event".
	 */
	private static String buildEventName() {
		return "Audio".toLowerCase() + "_event";
	}

	@Override
	public void onStart() {
		super.onStart();

		playerType = PodcastPreferences.getPlayerType(this);

		// Hook up audio service
		if (!serviceBound && !bindPending) {
			bindPending = true;
			// BIND_AUTO_CREATE creates the service if it is not running; PLAYER_TYPE 0 is the same
			// value every play intent here sends.
			Intent intent = new Intent("com.ixlerel.dev202276.app698747.audio.action.START", null, this,
					AudioService.class);
			intent.putExtra("com.ixlerel.dev202276.app698747.extra.PLAYER_TYPE", 0);
			bindService(intent, audioServiceConnection, Context.BIND_AUTO_CREATE);
		}

		// Hook up audio service receiver
		if (audioServiceReceiver == null) {
			IntentFilter filter = new IntentFilter(
					"com.ixlerel.dev202276.app698747.broadcast.STATE_CHANGED");
			filter.addAction("com.ixlerel.dev202276.app698747.broadcast.NOW_PLAYING_TEXT_CHANGED");
			filter.addAction("com.ixlerel.dev202276.app698747.broadcast.POSITION_CHANGED");
			filter.addAction("com.ixlerel.dev202276.app698747.broadcast.TRACK_CHANGED");
			filter.addAction("com.ixlerel.dev202276.app698747.broadcast.ERROR");
			filter.addCategory(Intent.CATEGORY_DEFAULT);
			audioServiceReceiver = new AudioServiceReceiver();

			if (audioServiceReceiver != null) {
				broadcastManager.registerReceiver(audioServiceReceiver, filter);
			}
		}

		// Hook up ringtone receiver
		if (ringtoneReceiver == null) {
			IntentFilter filter = new IntentFilter(
					"com.ixlerel.dev202276.app698747.SetRingtoneService.RINGTONE_SET");
			filter.addAction("com.ixlerel.dev202276.app698747.SetRingtoneService.ERROR");
			filter.addCategory(Intent.CATEGORY_DEFAULT);
			ringtoneReceiver = new SetRingtoneReceiver();

			if (ringtoneReceiver != null) {
				broadcastManager.registerReceiver(ringtoneReceiver, filter);
			}
		}

		// Hook up playlist manager receiver
		if (playlistManagerReceiver == null) {
			IntentFilter filter = new IntentFilter(
					"com.ixlerel.dev202276.app698747.Audioplayer_1587754901_a0d7aa28d4.PlaylistManager.broadcast.PLAYLIST_LOADED");
			filter.addAction("com.ixlerel.dev202276.app698747.Audioplayer_1587754901_a0d7aa28d4.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
			filter.addAction("com.ixlerel.dev202276.app698747.Audioplayer_1587754901_a0d7aa28d4.PlaylistManager.broadcast.PLAYLIST_SAVED");
			filter.addAction("com.ixlerel.dev202276.app698747.Audioplayer_1587754901_a0d7aa28d4.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
			filter.addAction("com.ixlerel.dev202276.app698747.Audioplayer_1587754901_a0d7aa28d4.PlaylistManager.broadcast.ERROR");
			filter.addCategory(Intent.CATEGORY_DEFAULT);
			playlistManagerReceiver = new PlaylistManagerReceiver();

			if (playlistManagerReceiver != null) {
				broadcastManager.registerReceiver(playlistManagerReceiver, filter);
			}
		}

		// Before the service connects, this shows the idle state: disabled seek bar, 0:00 times
		// and the no-track title.
		refreshPlaybackState();
	}

	@Override
	protected void onRestart() {
		super.onRestart();

		// Only expandable lists are checked: an EXPANDED status starts another expansion, a SAVED
		// status asks for a load that accepts a copy up to one day old.
		if (playlistExpandable) {
			// Check if refreshed
			AdHelper.reset();
			PlaylistStatus status = Audioplayer_1587754901_a0d7aa28d4_PlaylistManager.getStatus(this);
			if (status == PlaylistStatus.EXPANDED) {
				expandPlaylist();
			} else if (status == PlaylistStatus.SAVED) {
				requestPlaylistLoad(24 * 60 * 60 * 1000);
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public void onPause() {
		super.onPause();

		// Persist list position
		saveListPosition();

		// Set back to true in onRetainCustomNonConfigurationInstance.
		configRetained = false;
	}

	@Override
	public void onDelayedAdLoad() {
		super.onDelayedAdLoad();

		AdHelper.loadContentAd(this, (LinearLayout) findViewById(R.id.contentAdLayout));
	}

	@Override
	public void onStop() {
		super.onStop();

		// An expandable list is saved on stop unless the manager is already saving.
		if (playlistExpandable && !Audioplayer_1587754901_a0d7aa28d4_PlaylistManager.isSaving(this)) {
			savePlaylist();
		}

		// Stop and detach cache task
		if (cacheTask != null) {
			cacheTask.cancel(true);
			cacheTask = null;
		}

		// Detach audio service
		if (serviceBound) {
			// Unbinding leaves the audioService field set; it is cleared only in onDestroy.
			unbindService(audioServiceConnection);
			serviceBound = false;
			bindPending = false;
		}

		// Detach audio service receiver
		if (audioServiceReceiver != null) {
			broadcastManager.unregisterReceiver(audioServiceReceiver);
			audioServiceReceiver = null;
		}

		// Detach ringtone receiver
		if (ringtoneReceiver != null) {
			broadcastManager.unregisterReceiver(ringtoneReceiver);
			ringtoneReceiver = null;
		}

		// Detach playlist manager receiver
		if (playlistManagerReceiver != null) {
			broadcastManager.unregisterReceiver(playlistManagerReceiver);
			playlistManagerReceiver = null;
		}

		// Clearing the cached title view makes refreshPlaybackState take the title from the
		// service again; seekBar is looked up anew on the next refresh.
		trackTitleText = null;
		seekBar = null;

		stopRefreshSpin();
	}

	@Override
	public void onDestroy() {
		// A pending metadata fetch is cancelled so it cannot post a dialog to a destroyed
		// activity.
		if (trackInfoTask != null) {
			trackInfoTask.cancel(true);
			trackInfoTask = null;
		}

		pendingTrackItem = null;
		audioService = null;

		// Stops the blink timer so it no longer toggles the time label.
		blinker.stop();
		super.onDestroy();
	}

	@Override
	public Object onRetainCustomNonConfigurationInstance() {
		configRetained = true;
		return super.onRetainCustomNonConfigurationInstance();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

    // The pending track item is saved so a fetch in progress can be restarted after recreation.
    if (pendingTrackItem != null) {
      outState.putParcelable(KEY_GETTING_TRACK_INFO, pendingTrackItem);
    }

		outState.putString(KEY_LAST_BAD7_HTML, lastFailedHtml);
    outState.putBoolean(KEY_SHOWING_TRACK_INFO, showingTrackInfo);
    // The scroll offset is read from the live dialog only while it is showing; otherwise no offset
    // is stored and onCreate restores 0.
    if (showingTrackInfo && trackInfoView != null) {
      View scrollView = trackInfoView.findViewById(R.id.scrollview);
      if (scrollView != null) {
        trackInfoScrollY = scrollView.getScrollY();
        outState.putInt(KEY_TRACK_INFO_SCROLLY, trackInfoScrollY);
      }
    }

		outState.putString(KEY_TRACK_INFO_TITLE, trackInfoTitle);
    outState.putString(KEY_TRACK_INFO_ALBUM, trackInfoAlbum);
    outState.putString(KEY_TRACK_INFO_ARTIST, trackInfoArtist);
    outState.putString(KEY_TRACK_INFO_YEAR, trackInfoYear);
    outState.putString(KEY_TRACK_INFO_SHOUTCAST, trackInfoShoutcast);
    outState.putString(KEY_TRACK_INFO_DESCRIPTION, trackInfoDescription);

		outState.putBoolean(KEY_START_SPIN_WHEN_READY, startProgressWhenReady);
		outState.putBoolean(KEY_NEED_REFRESH_ACTION, needRefreshAction);
		outState.putBoolean(KEY_PLAYLIST_EXPANDABLE, playlistExpandable);

		// hang on to the title
		outState.putString(KEY_STATUS_TEXT, statusText);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	/**
	 * Start expanding current playlist.
	 */
	private void expandPlaylist() {
		// Sets an empty playlist with this screen's folder, modes and id as the manager's current
		// list, then sends the resource array ids and the JSON file name so the manager fills it
		// in; the result comes back through PlaylistManagerReceiver.
		Intent intent = new Intent("com.ixlerel.dev202276.app698747.Audioplayer_1587754901_a0d7aa28d4.PlaylistManager.action.EXPAND", null,
				getApplicationContext(), Audioplayer_1587754901_a0d7aa28d4_PlaylistManager.class);

		Playlist.PlaylistBuilder playlistToExpand = new Playlist.PlaylistBuilder(this);
		playlistToExpand.folder = "Audioplayer_1587754901_a0d7aa28d4/playlist_5";
		playlistToExpand.loadMode = LoadMode.AUTOMATIC;
		playlistToExpand.shuffleMode = getPlaylistMode();
		playlistToExpand.repeatMode = getRepeatMode();
		playlistToExpand.id = getClass().getName();
		Audioplayer_1587754901_a0d7aa28d4_PlaylistManager.setCurrentPlaylist(playlistToExpand.build());

		intent.putExtra("com.ixlerel.dev202276.app698747.PlaylistManager.extra.FILES_RES_ID",
				R.array.Audioplayer_1587754901_a0d7aa28d4_track_files);
		intent.putExtra("com.ixlerel.dev202276.app698747.PlaylistManager.extra.TITLES_RES_ID",
				R.array.Audioplayer_1587754901_a0d7aa28d4_track_titles);
		intent.putExtra("com.ixlerel.dev202276.app698747.PlaylistManager.extra.DESCRIPTIONS_RES_ID",
				R.array.Audioplayer_1587754901_a0d7aa28d4_track_descriptions);
		intent.putExtra("com.ixlerel.dev202276.app698747.PlaylistManager.extra.TRACK_TYPES_RES_ID",
				R.array.Audioplayer_1587754901_a0d7aa28d4_track_types);
		intent.putExtra("com.ixlerel.dev202276.app698747.PlaylistManager.extra.FILENAME",
				"Audioplayer_1587754901_a0d7aa28d4_playlist.json");
		intent.putExtra("com.ixlerel.dev202276.app698747.PlaylistManager.extra.SAVE_AFTER_EXPANDING", true);
		startService(intent);

		startRefreshSpin();
	}

	/**
	 * Creates the adapter once and afterwards only swaps its playlist, then restores the saved
	 * scroll position. With a service connected, an explicit auto-play index is consumed whether
	 * or not it plays; otherwise a pending auto-play starts track 0. Either plays only when the
	 * service is stopped, or paused on a different list: for example, with autoPlayIndex 3 and the
	 * service paused on this same list, nothing plays and the index is reset to -1.
	 */
	private void bindPlaylistAdapter() {
		if (recyclerView == null) {
			return;
		}

		if (recyclerView.getAdapter() == null) {
			recyclerView.setAdapter(new PlaylistAdapter(this, this, this, playlist,
					R.layout.audio_list_row_audioplayer_1587754901_a0d7aa28d4));
		} else {
			PlaylistAdapter adapter = (PlaylistAdapter) recyclerView.getAdapter();
			if (adapter != null) {
				adapter.setPlaylist(playlist);
			}
		}

		restoreListPosition();

		if (playlist != null && audioService != null) {
			if (autoPlayIndex >= 0) {
				boolean samePlaylistAsPlaying =
						playlist.isSameList(audioService.getPlaylist());
				if (audioService.isStopped() ||
						(audioService.isPaused() && !samePlaylistAsPlaying)) {
					playTrackAt(autoPlayIndex);
				}
				autoPlayIndex = -1;
			} else if (!autoPlayPending) {
				// Nothing is pending, so the flags stay as they are and no playback starts.
				return;
			} else {
				boolean samePlaylistAsPlaying =
						playlist.isSameList(audioService.getPlaylist());
				if (audioService.isStopped() ||
						(audioService.isPaused() && !samePlaylistAsPlaying)) {
					playTrackAt(0);
				}
			}
			autoPlayPending = false;
		}
	}

	@Override
	public final void onTrackSelected(int position) {
		// Negative positions, such as RecyclerView.NO_POSITION, are ignored.
		if (position < 0) {
			return;
		}
		playTrackAt(position);
    buildEventName();
    getActivityTitleForAnalytics();
	}

	/**
	 * The playlist's current index is set before the item is looked up, so it moves even when the
	 * lookup or the service check returns early. The play request goes through startService with
	 * TRACK_INDEX so playback is handled by the service; clearing trackTitleText makes the
	 * following refresh take the title from the service.
	 */
	private void playTrackAt(int position) {
		if (playlist != null) {
			playlist.setCurrentIndex(position);
		}

		AudioItem item = null;
		PlaylistAdapter adapter = (PlaylistAdapter) recyclerView.getAdapter();
		if (adapter != null) {
			item = (AudioItem) adapter.getItem(position);
		}
		if (item == null) {
			return;
		}

		if (audioService == null) {
			return;
		}

		audioService.setPlaylist(playlist);
		audioService.retryCount = 0;
		audioService.setResumePending(false);

		Intent intent = new Intent(audioService.getPlayAction(),
				null, this, audioService.getClass());
		intent.putExtra("com.ixlerel.dev202276.app698747.extra.TRACK_INDEX", position);
		startService(intent);

		trackTitleText = null;

		// When not bound, the same intent is used to bind; onServiceConnected then refreshes the
		// screen.
		if (!serviceBound) {
			bindPending = true;
			bindService(intent, audioServiceConnection, Context.BIND_AUTO_CREATE);
			return;
		}

		refreshPlaybackState();
	}

	private static final String REPEAT_MODE = "REPEAT_MODE";
	private static final String PLAYLIST_MODE = "PLAYLIST_MODE";

	private SharedPreferences getPlayerPrefs() {
		// A named file separate from getPreferences, which holds the list position and player
		// state.
		return getSharedPreferences("com.ixlerel.dev202276.app698747.AudioActivity", Context.MODE_PRIVATE);
	}

	/**
	 * Applies the mode to the service, the local playlist and the icon, then stores it
	 * synchronously with commit; the toast appears only for a non-empty message.
	 */
	private void setRepeatMode(RepeatMode repeatMode, String message) {
		if (audioService != null) {
			audioService.setRepeatMode(repeatMode);
		}
		if (playlist != null) {
			playlist.repeatMode = repeatMode;
		}
		updateRepeatIcon(repeatMode);

		SharedPreferences prefs = getPlayerPrefs();
		if (prefs != null) {
			SharedPreferences.Editor editor = prefs.edit();
			if (editor != null) {
				editor.putString(REPEAT_MODE, repeatMode.name());
				editor.commit();
			}
		}

		if (message != null && message.length() > 0) {
			showToast(message);
		}
	}

	/**
	 * Turning shuffle on shuffles the local list. The service's list is shuffled only when its
	 * order differs from the local list's, or when there is no local list. Turning shuffle off
	 * only changes the mode field on both lists.
	 */
	private void setShuffleMode(ShuffleMode shuffleMode, String message) {
		if (playlist != null) {
			playlist.shuffleMode = shuffleMode;
			if (shuffleMode == ShuffleMode.SHUFFLE) {
				playlist.shuffle();
			}
		}

		Playlist servicePlaylist = (audioService != null) ? audioService.getPlaylist() : null;
		if (servicePlaylist != null) {
			servicePlaylist.shuffleMode = shuffleMode;
			if (shuffleMode == ShuffleMode.SHUFFLE &&
					(playlist != null ? !servicePlaylist.hasSameOrder(playlist) : true)) {
				servicePlaylist.shuffle();
			}
		}
		updateShuffleIcon(shuffleMode);

		SharedPreferences prefs = getPlayerPrefs();
		if (prefs != null) {
			SharedPreferences.Editor editor = prefs.edit();
			if (editor != null) {
				editor.putString(PLAYLIST_MODE, shuffleMode.name());
				editor.commit();
			}
		}

		if (message != null && message.length() > 0) {
			showToast(message);
		}
	}

	/**
	 * The stored preference wins; because getStoredRepeatMode falls back to OFF for a missing key,
	 * the playlist, service and OFF fallbacks apply only when no preferences object is returned.
	 */
	private RepeatMode getRepeatMode() {
		RepeatMode repeatMode = getStoredRepeatMode();
		if (repeatMode == null) {
			if (playlist != null) {
				repeatMode = playlist.repeatMode;
			} else if (audioService != null) {
				repeatMode = audioService.getRepeatMode();
			} else {
				repeatMode = RepeatMode.OFF;
			}
		}
		return repeatMode;
	}

	private ShuffleMode getPlaylistMode() {
		ShuffleMode shuffleMode = getStoredPlaylistMode();
		if (shuffleMode == null) {
			if (playlist != null) {
				shuffleMode = playlist.shuffleMode;
			} else if (audioService != null) {
				shuffleMode = audioService.getShuffleMode();
			} else {
				shuffleMode = ShuffleMode.SEQUENTIAL;
			}
		}
		return shuffleMode;
	}

	/**
	 * A stored string that is not the name of a RepeatMode constant makes valueOf throw.
	 */
	private RepeatMode getStoredRepeatMode() {
		final SharedPreferences prefs = getPlayerPrefs();
		if (prefs != null) {
			return RepeatMode.valueOf(prefs.getString(REPEAT_MODE, RepeatMode.OFF.name()));
		}
		return null;
	}

	private ShuffleMode getStoredPlaylistMode() {
		final SharedPreferences prefs = getPlayerPrefs();
		if (prefs != null) {
			return ShuffleMode.valueOf(prefs.getString(PLAYLIST_MODE, ShuffleMode.SEQUENTIAL.name()));
		}
		return null;
	}

	private void restoreListPosition() {
		final SharedPreferences prefs = getPreferences(Context.MODE_PRIVATE);
		if (prefs != null) {
			// Defaults to the top of the list when no position was saved.
			int listIndex = prefs.getInt("listIndex", 0);
			if (layoutManager != null) {
				layoutManager.scrollToPosition(listIndex);
			}
		}
	}

	private void saveListPosition() {
		if (layoutManager != null) {
			// NO_POSITION, returned when no row is completely visible, is stored as 0.
			int listIndex = layoutManager.findFirstCompletelyVisibleItemPosition();
			if (listIndex == RecyclerView.NO_POSITION) {
				listIndex = 0;
			}

			final SharedPreferences prefs = getPreferences(Context.MODE_PRIVATE);
			if (prefs != null) {
				final SharedPreferences.Editor editor = prefs.edit();
				if (editor != null) {
					editor.putInt("listIndex", listIndex);
					if (playlist != null) {
						// The playlist's state name and current index are stored alongside the
						// scroll position.
						editor.putString("playerState", playlist.state.name());
						editor.putInt("currentTrack", playlist.getCurrentIndex());
					}
					editor.commit();
				}
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.audio_list_options_menu, menu);

		// When sharing is on, the share item is always shown as an action with the share icon;
		// otherwise it is removed.
		if (shareActionEnabled) {
			MenuItem shareItem = menu.findItem(R.id.share);
			if (shareItem != null) {
				shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
				if (shareItem != null) {
					shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
					shareItem.setIcon(R.drawable.ic_share_black_24dp);
				}
			}
		} else {
			menu.removeItem(R.id.share);
		}

		// The refresh item exists only for expandable lists. A spinner requested before the menu
		// existed is started here, because startRefreshSpin only records startProgressWhenReady
		// when the item is missing.
		if (needRefreshAction) {
			refreshMenuItem = menu.findItem(R.id.refresh);
			if (startProgressWhenReady) {
				startRefreshSpin();
			}
		} else {
			refreshMenuItem = null;
			menu.removeItem(R.id.refresh);
		}

		return super.onCreateOptionsMenu(inflater, menu, false);
	}

	@Override
	public boolean onPrepareOptionsMenu(final Menu menu) {
		// Checks the submenu entry that matches the current shuffle mode; any mode other than
		// SEQUENTIAL checks "on".
		MenuItem menuItem = menu.findItem(R.id.shuffle_mode);
		if (menuItem != null) {
			SubMenu shuffleModeSubMenu = menuItem.getSubMenu();
			if (shuffleModeSubMenu != null) {
				ShuffleMode shuffleMode = getPlaylistMode();
				menuItem = shuffleModeSubMenu.findItem(
						(shuffleMode == ShuffleMode.SEQUENTIAL) ? R.id.shuffle_mode_off : R.id.shuffle_mode_on);
				if (menuItem != null) {
					menuItem.setChecked(true);
				}
			}
		}

		menuItem = menu.findItem(R.id.repeat_mode);
		if (menuItem != null) {
			SubMenu repeatModeSubMenu = menuItem.getSubMenu();
			if (repeatModeSubMenu != null) {
				// Any repeat mode other than ONE_TRACK or ALL_TRACKS checks the "off" entry.
				RepeatMode repeatMode = getRepeatMode();
				int id = R.id.repeat_mode_off;
				switch (repeatMode) {
					case ONE_TRACK:
						id = R.id.repeat_mode_single;
						break;
					case ALL_TRACKS:
						id = R.id.repeat_mode_all;
						break;
					default:
						break;
				}
				menuItem = repeatModeSubMenu.findItem(id);
				if (menuItem != null) {
					menuItem.setChecked(true);
				}
			}
		}

		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = false;

		switch (item.getItemId()) {
			case R.id.goto_current_track:
				// This entry always answers with the no-current-track toast.
				Toast.makeText(this, R.string.no_current_track,
						Toast.LENGTH_LONG).show();
				handled = true;
				break;

			case R.id.refresh:
				saveListPosition();
				expandPlaylist();
        buildEventName();
        getActivityTitleForAnalytics();
				handled = true;
				break;

			// The shuffle entries leave handled false, so the item is also passed to the
			// superclass handler.
			case R.id.shuffle_mode_on:
				setShuffleMode(ShuffleMode.SHUFFLE, null);
				break;

			case R.id.shuffle_mode_off:
				setShuffleMode(ShuffleMode.SEQUENTIAL, null);
				break;

			// The repeat entries act only when a playlist exists; otherwise the item goes on to
			// the superclass.
			case R.id.repeat_mode_off:
				if (playlist != null) {
					setRepeatMode(RepeatMode.OFF, null);
					handled = true;
				}
				break;

			case R.id.repeat_mode_single:
				if (playlist != null) {
					setRepeatMode(RepeatMode.ONE_TRACK, null);
					handled = true;
				}
				break;

			case R.id.repeat_mode_all:
				if (playlist != null) {
					setRepeatMode(RepeatMode.ALL_TRACKS, null);
					handled = true;
				}
				break;

			case R.id.share:
				// An active service supplies the now-playing text, and for a stream its path is
				// appended; otherwise the local list's current item is formatted with
				// buildShareText. For example, now-playing "Jazz FM" on a stream gives the
				// listening_to text followed by a space and the stream path.
				String shareText = "";
				if (audioService != null && audioService.isActive()) {
					String nowPlaying = audioService.getNowPlayingText();
					if (nowPlaying != null && nowPlaying.length() > 0 &&
							!nowPlaying.equals(getString(R.string.no_track))) {
						shareText = getString(R.string.listening_to, nowPlaying);
					}
					AudioItem item1 = audioService.getCurrentItem();
					if (item1 != null && item1.isStream()) {
						if (shareText.length() > 0) {
							shareText += " ";
						}
						shareText += item1.path;
					}
				} else if (playlist != null && playlist.getCurrentIndex() != -1) {
					shareText = buildShareText(playlist.getCurrentItem());
				}
				// An empty result falls back to the listening_to text built from the app name.
				if (shareText.length() == 0) {
					String title = AppHelper.getAppName(this, themeResId);
					shareText = getString(R.string.listening_to, title);
				}

				Intent sharingIntent = new Intent(Intent.ACTION_SEND);
				sharingIntent.setType("text/plain");
				sharingIntent.putExtra(Intent.EXTRA_TEXT, shareText);
				startActivity(sharingIntent);

				handled = true;
				break;

			case R.id.stop:
				if (audioService != null) {
					// Stop is sent as an intent to the service rather than called directly.
					startService(new Intent(audioService.getStopAction(), null, this,
							audioService.getClass()));
				}
				handled = true;
				break;

			default:
				break;
		}

		return handled || super.onOptionsItemSelected(item);
	}

	private boolean isPlayingThisPlaylist() {
		// Requires both a service and a local playlist, with isSameList matching the service's
		// list.
		return (audioService != null) && (playlist != null) &&
				playlist.isSameList(audioService.getPlaylist());
	}

	/**
	 * The group id encodes the action and the item id carries the row position, which
	 * onContextItemSelected reads back. Group 6 is track info, 1 ringtone (only with telephony), 2
	 * notification sound, 3 alarm sound and 4 share, each behind its enabled flag; an invalid
	 * position adds nothing.
	 */
	@Override
	public final void buildTrackContextMenu(final ContextMenu menu, final int position) {
		if (playlist != null && playlist.isValidIndex(position)) {
			AudioItem item = playlist.get(position);
			if (item != null) {
				menu.setHeaderTitle(item.title);

				menu.add(6, position, 0, R.string.audio_context_menu_track_info);
			} else {
				menu.setHeaderTitle(R.string.audio_context_menu_title);
			}
			if (ringtoneMenuEnabled && hasTelephony()) {
				menu.add(1, position, 0, R.string.audio_context_menu_ringtone);
			}
			if (notificationMenuEnabled) {
				menu.add(2, position, 0, R.string.audio_context_menu_notification_sound);
			}
			if (alarmMenuEnabled) {
				menu.add(3, position, 0, R.string.audio_context_menu_alarm_sound);
			}
			if (shareMenuEnabled) {
				menu.add(4, position, 0, R.string.audio_context_menu_share);
			}
		}
	}

	@Override
	public boolean onContextItemSelected(final MenuItem item) {
		// The item id is the row position; -1 is handed to the superclass.
		final int position = item.getItemId();
		if (position == -1) {
			return super.onContextItemSelected(item);
		}

		switch (item.getGroupId()) {

			// Groups 1 to 3 first need write access to system settings (from Android M on), then
			// storage permission, before the sound is set.
			case 1:
				if (ringtoneMenuEnabled) {
					if (canWriteSystemSettings()) {
						requestWriteStorageThenSet(1, position);
					} else {
						requestWriteSettingsThenSet(1, position);
					}
				}
				break;

			case 2:
				if (notificationMenuEnabled) {
					if (canWriteSystemSettings()) {
						requestWriteStorageThenSet(2, position);
					} else {
						requestWriteSettingsThenSet(2, position);
					}
				}
				break;

			case 3:
				if (alarmMenuEnabled) {
					if (canWriteSystemSettings()) {
						requestWriteStorageThenSet(3, position);
					} else {
						requestWriteSettingsThenSet(3, position);
					}
				}
				break;

			// Shares one specific row; a missing item or playlist shows an error toast instead.
			case 4:
				if (shareMenuEnabled) {
					Intent sharingIntent = null;
					if (playlist != null) {
						AudioItem audioItem = playlist.get(position);
						if (audioItem != null) {
							String text = buildShareText(audioItem);
							if (text.length() == 0) {
								String title = AppHelper.getAppName(this, themeResId);
								text = getString(R.string.listening_to, title);
							}

							sharingIntent = new Intent(Intent.ACTION_SEND);
							sharingIntent.setType("text/plain");
							sharingIntent.putExtra(Intent.EXTRA_TEXT, text);
						} else {
							Toast.makeText(this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
						}
					} else {
						Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
					}

					if (sharingIntent != null) {
						startActivity(sharingIntent);
					}
				}
				break;

			// Pause and stop act only when the row is the current track of the list the service is
			// playing.
			case 16:
				if (audioService != null) {
					if (playlist != null && isPlayingThisPlaylist() && playlist.isCurrentTrack(position)) {
						audioService.retryCount = 0;
						audioService.setResumePending(false);
						Intent intent = new Intent(audioService.getPauseAction(),
								null, this, audioService.getClass());
						startService(intent);
					}
				}
				break;

			case 17:
				if (audioService != null) {
					if (playlist != null && isPlayingThisPlaylist() && playlist.isCurrentTrack(position)) {
						audioService.retryCount = 0;
						audioService.setResumePending(false);
						Intent intent = new Intent(audioService.getStopAction(),
								null, this, audioService.getClass());
						startService(intent);
					}
				}
				break;

			// Rewinds the current track in the service and, when a cache service is bound, resets
			// the stored progress; for other rows only the cached progress is reset. The list is
			// rebound only when something was reset.
			case 18:
				if (audioService != null && playlist != null) {
					boolean seekerEnabled = false;
					if (isPlayingThisPlaylist() && playlist.isCurrentTrack(position)) {
						audioService.retryCount = 0;
						audioService.setResumePending(false);
						audioService.seekTo(0);
						if (cacheService != null) {
							cacheService.setProgress(playlist.getPath(position), 0);
						}
						seekerEnabled = true;
					} else if (cacheService != null) {
						cacheService.setProgress(playlist.getPath(position), 0);
						seekerEnabled = true;
					}
					if (seekerEnabled) {
						RecyclerView.Adapter adapter = recyclerView.getAdapter();
						if (adapter != null) {
							adapter.notifyDataSetChanged();
						}
					}
				}
				break;

			case 6:
				if (playlist != null) {
					AudioItem audioItem = playlist.get(position);
					if (audioItem != null) {
						// Only the item is recorded here; onPrepareDialog starts the fetch when
						// the progress dialog is shown.
						pendingTrackItem = audioItem;
						showDialog(DIALOG_TYPE_TRACK_INFO_PROGRESS);
					}
				}
				break;

			case 12:
				if (playlist != null) {
					AudioItem item1 = playlist.get(position);
					if (item1 != null) {
						// Live streams are not downloaded. Without a bound cache service the
						// request goes as a DOWNLOAD intent with AUTOPLAY false.
						if (item1.isRemote() && !item1.source.isLiveStream()) {
							if (cacheService != null) {
								cacheService.download(item1.path);
							} else {
								Intent intent = new Intent("com.ixlerel.dev202276.app698747.AudioCache.action.DOWNLOAD",
										null, getApplicationContext(), AudioCacheService.class);
								intent.putExtra("com.ixlerel.dev202276.app698747.extra.FROM_URI", item1.path);
								intent.putExtra("com.ixlerel.dev202276.app698747.extra.AUTOPLAY", false);
								startService(intent);
							}
						}
					}
				}
				break;

			case 11:
				if (playlist != null) {
					AudioItem item1 = playlist.get(position);
					if (item1 != null) {
						if (item1.isRemote() && !item1.source.isLiveStream()) {
							// Distinct request codes from IdGenerator keep the play and reload
							// PendingIntents from matching earlier ones with the same intent.
							int intentId = IdGenerator.nextId();
							Playlist plist = playlist;
							String title = item1.title;

							Intent playIntent = new Intent("com.ixlerel.dev202276.app698747.audio.action.PLAY",
									null, this, AudioService.class);
							playIntent.putExtra("com.ixlerel.dev202276.app698747.extra.TRACK_INDEX", position);
							playIntent.putExtra("com.ixlerel.dev202276.app698747.extra.PLAYER_TYPE", 0);
							if (plist != null) {
								playIntent.putExtra("com.ixlerel.dev202276.app698747.extra.PLAYLIST_ID", plist.id);
							}
							playIntent.putExtra("com.ixlerel.dev202276.app698747.extra.PLAYLIST_MANAGER_PREFIX",
									Audioplayer_1587754901_a0d7aa28d4_PlaylistManager.getActionPrefix());
							if (title != null && !title.isEmpty()) {
								playIntent.putExtra("com.ixlerel.dev202276.app698747.extra.TITLE", title);
							}
							// The nested PendingIntent lets the audio service ask the playlist
							// manager to reload this screen's JSON file when the download finishes
							// and playback starts.
							Intent startServiceIntent = Audioplayer_1587754901_a0d7aa28d4_PlaylistManager.createLoadIntent(this,
									"Audioplayer_1587754901_a0d7aa28d4_playlist.json");
							playIntent.putExtra("com.ixlerel.dev202276.app698747.extra.PLAYLIST_LOAD_INTENT",
									PendingIntent.getService(this, IdGenerator.nextId(), startServiceIntent, 0));

							PendingIntent autoPlayIntent = PendingIntent.getService(this,
									intentId, playIntent, 0);
							// Without a PendingIntent playback cannot be started later, so an
							// error toast is shown and no download starts.
							if (autoPlayIntent == null) {
								Toast.makeText(this, R.string.error_unable_to_start_audio_service, Toast.LENGTH_LONG).show();
							} else {
								if (cacheService != null) {
									cacheService.startDownload(item1.path, false, true, autoPlayIntent);
								} else {
									Intent intent = new Intent("com.ixlerel.dev202276.app698747.AudioCache.action.DOWNLOAD",
											null, getApplicationContext(), AudioCacheService.class);
									intent.putExtra("com.ixlerel.dev202276.app698747.extra.FROM_URI", item1.path);
									intent.putExtra("com.ixlerel.dev202276.app698747.extra.AUTOPLAY", true);
									intent.putExtra("com.ixlerel.dev202276.app698747.extra.AUTOPLAY_INTENT", autoPlayIntent);
									startService(intent);
								}

                buildEventName();
                getActivityTitleForAnalytics();
							}
						}
					}
				}
				break;

			case 13:
				// Cancelling requires a bound cache service; otherwise the request is dropped.
				if (playlist != null && cacheService != null) {
					AudioItem item1 = playlist.get(position);
					if (item1 != null) {
						cacheService.cancelDownload(item1.path);
					}
				}
				break;

			case 19:
				if (playlist != null) {
					AudioItem item1 = playlist.get(position);
					if (item1 != null) {
						if (cacheService != null) {
							// Deletion goes directly to a bound cache service or else as a DELETE
							// intent.
							cacheService.deleteCache(item1.path);
						} else {
							Intent intent = new Intent("com.ixlerel.dev202276.app698747.AudioCache.action.DELETE",
									null, getApplicationContext(), AudioCacheService.class);
							intent.putExtra("com.ixlerel.dev202276.app698747.extra.FROM_URI", item1.path);
							startService(intent);
						}
					}
				}
				break;

			// Groups 14 and 15 both start playback of the row.
			case 14:
				playTrackAt(position);
        buildEventName();
        getActivityTitleForAnalytics();
				break;

			case 15:
				playTrackAt(position);
        buildEventName();
        getActivityTitleForAnalytics();
				break;

			default:
				return super.onContextItemSelected(item);
		}

		return true;
	}

	private boolean canWriteSystemSettings() {
		// Before Android M, writing system settings needs no runtime grant.
		return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) ?
				Settings.System.canWrite(this) : true;
	}

	/**
	 * pendingPermissionAction holds the sound type (1 to 3) and pendingPermissionType holds the
	 * row position. OK opens the system write-settings screen for this package with request code
	 * 50; cancel or back clears both fields.
	 */
	private void requestWriteSettingsThenSet(int type, int position) {
		pendingPermissionAction = type;
		pendingPermissionType = position;

		showPermissionRationale(
				getString(R.string.write_settings_permission_request),
				new DialogInterface.OnClickListener() {
					@Override
					public final void onClick(DialogInterface dialog, int which) {
						switch (which) {
							case DialogInterface.BUTTON_POSITIVE:
								Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
								intent.setData(Uri.parse("package:com.ixlerel.dev202276.app698747"));
								startActivityForResult(intent, REQUEST_PERMISSION_WRITE_SETTINGS);
								break;

							case DialogInterface.BUTTON_NEGATIVE:
							default:
								pendingPermissionAction = -1;
								pendingPermissionType = -1;
								break;
						}
					}
				},
				new DialogInterface.OnCancelListener() {
					@Override
					public final void onCancel(DialogInterface dialog) {
						pendingPermissionAction = -1;
						pendingPermissionType = -1;
					}
				});
	}

	/**
	 * Stores the type and position, then asks for storage permission with the type itself as
	 * request code, so onRequestPermissionsResult can map 1, 2 and 3 back. With permission already
	 * granted the sound is set immediately; type 3 maps to sound type 4, the alarm.
	 */
	private void requestWriteStorageThenSet(int type, int position) {
		pendingPermissionAction = type;
		pendingPermissionType = position;

		if (ContextCompat.checkSelfPermission(this,
				Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
				PackageManager.PERMISSION_GRANTED) {
			if (ActivityCompat.shouldShowRequestPermissionRationale(this,
					Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

				showPermissionRationale(
						getString(R.string.file_save_permission_request),
						new DialogInterface.OnClickListener() {
							@Override
							public final void onClick(DialogInterface dialog, int which) {
								switch (which) {
									case DialogInterface.BUTTON_POSITIVE:
										ActivityCompat.requestPermissions(Audioplayer_1587754901_a0d7aa28d4.this,
												new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
												pendingPermissionAction);
										break;

									case DialogInterface.BUTTON_NEGATIVE:
									default:
										pendingPermissionAction = -1;
										pendingPermissionType = -1;
										break;
								}
							}
						},
						new DialogInterface.OnCancelListener() {
							@Override
							public final void onCancel(DialogInterface dialog) {
								pendingPermissionAction = -1;
								pendingPermissionType = -1;
							}
						});
			} else {
				ActivityCompat.requestPermissions(this,
						new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
						type);
			}
		} else {
			switch (type) {
				case 1:
					setPlaylistItemAsSound(position, 1);
					break;

				case 2:
					setPlaylistItemAsSound(position, 2);
					break;

				case 3:
					setPlaylistItemAsSound(position, 4);
					break;

				default:
					break;
			}

			pendingPermissionAction = -1;
			pendingPermissionType = -1;
		}
	}

	private void showPermissionRationale(
			String message,
			DialogInterface.OnClickListener onClickListener,
			DialogInterface.OnCancelListener onCancelListener) {
		// One listener serves both buttons and tells them apart by the which argument.
		new AlertDialog.Builder(this).
				setMessage(message).
				setPositiveButton(android.R.string.ok, onClickListener).
				setNegativeButton(android.R.string.cancel, onClickListener).
				setOnCancelListener(onCancelListener).
				create().
				show();
	}

	/**
	 * Request codes 1 to 3 are the sound types sent by requestWriteStorageThenSet; the row
	 * position comes from pendingPermissionType. Both pending fields are cleared after every
	 * result, including those passed to the superclass.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode,
										   String permissions[], int[] grantResults) {
		switch (requestCode) {
			case 1:
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					setPlaylistItemAsSound(pendingPermissionType, 1);
				}
				break;

			case 2:
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					setPlaylistItemAsSound(pendingPermissionType, 2);
				}
				break;

			case 3:
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					setPlaylistItemAsSound(pendingPermissionType, 4);
				}
				break;

			default:
				super.onRequestPermissionsResult(
						requestCode, permissions, grantResults);
				break;
		}

		pendingPermissionAction = -1;
		pendingPermissionType = -1;
	}

	/**
	 * May be called off the UI thread, so the dialog work is posted to the handler; the task and
	 * pending item are cleared first so a later cancel finds nothing to cancel.
	 */
	void showTrackInfo(final AudioItem item, final ShoutcastInfo metadata) {
		trackInfoTask = null;
		pendingTrackItem = null;
		if (handler != null) {
			handler.post(new Runnable() {
				@Override
				public final void run() {
					removeDialog(DIALOG_TYPE_TRACK_INFO_PROGRESS);
					fillTrackInfo(item, metadata);
					trackInfoScrollY = 0;
					showingTrackInfo = true;
					showDialog(DIALOG_TYPE_TRACK_INFO);
					shouldFetchMetadata(item.path);
				}
			});
		}
	}

	// True unless the url is the one whose metadata page failed last time
	private boolean shouldFetchMetadata(String url) {
		return url != null && !url.equals(lastFailedHtml);
	}

	/**
	 * The info dialog's inflated view is kept in trackInfoView for onPrepareDialog and
	 * onSaveInstanceState; OK or cancel clear showingTrackInfo so it is not reopened after
	 * recreation.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		switch (id) {
			case DIALOG_TYPE_TRACK_INFO:
				trackInfoView = LayoutInflater.from(this).inflate(R.layout.audio_track_info, null);
				dialog = new AlertDialog.Builder(this).
						setCancelable(true).
						setView(trackInfoView).
						setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
							@Override
							public final void onClick(DialogInterface dialogInterface, int which) {
								showingTrackInfo = false;
							}
						}).
						setOnCancelListener(new DialogInterface.OnCancelListener() {
							@Override
							public final void onCancel(DialogInterface dialogInterface) {
								showingTrackInfo = false;
							}
						}).
						create();
				break;

			case DIALOG_TYPE_TRACK_INFO_PROGRESS:
				ProgressDialog progressDialog = new ProgressDialog(this);
				dialog = progressDialog;
				progressDialog.setMessage(getString(R.string.getting_track_info));
				progressDialog.setIndeterminate(true);
				// Cancelling aborts the fetch and removes the managed dialog, so the next
				// showDialog builds a fresh one and starts a new fetch.
				progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public final void onCancel(DialogInterface dialogInterface) {
						if (trackInfoTask != null) {
							trackInfoTask.cancel(true);
							trackInfoTask = null;
							pendingTrackItem = null;
							removeDialog(DIALOG_TYPE_TRACK_INFO_PROGRESS);
						}
					}
				});
				break;

			default:
				dialog = super.onCreateDialog(id);
				break;
		}
		return dialog;
	}

	/**
	 * Runs on every showDialog. For the info dialog it fills title, artist, album, year, stream
	 * details and description, hiding each empty section with its heading and divider. For the
	 * progress dialog it starts the metadata fetch for pendingTrackItem.
	 */
	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		super.onPrepareDialog(id, dialog);
		if (id == DIALOG_TYPE_TRACK_INFO) {
			if (showingTrackInfo && trackInfoView != null) {
				TextView titleText = (TextView) trackInfoView.findViewById(R.id.title_text);
				if (titleText != null) {
					if (trackInfoTitle != null && trackInfoTitle.length() > 0) {
						titleText.setText(trackInfoTitle);
					} else {
						// An empty title shows the track-has-no-title string instead.
						titleText.setText(getString(R.string.track_has_no_title));
					}
				}

				View artistHeading = trackInfoView.findViewById(R.id.artist_heading);
				View artistLine = trackInfoView.findViewById(R.id.artist_line);
				TextView artistText = (TextView) trackInfoView.findViewById(R.id.artist_text);
				if (trackInfoArtist != null && trackInfoArtist.length() > 0) {
					if (artistHeading != null) {
						artistHeading.setVisibility(View.VISIBLE);
					}
					if (artistLine != null) {
						artistLine.setVisibility(View.VISIBLE);
					}
					if (artistText != null) {
						artistText.setText(trackInfoArtist);
						artistText.setVisibility(View.VISIBLE);
					}
				} else {
					if (artistHeading != null) {
						artistHeading.setVisibility(View.GONE);
					}
					if (artistLine != null) {
						artistLine.setVisibility(View.GONE);
					}
					if (artistText != null) {
						artistText.setVisibility(View.GONE);
					}
				}

				View albumHeading = trackInfoView.findViewById(R.id.album_heading);
				View albumLine = trackInfoView.findViewById(R.id.album_line);
				TextView albumText = (TextView) trackInfoView.findViewById(R.id.album_text);
				if (trackInfoAlbum != null && trackInfoAlbum.length() > 0) {
					if (albumHeading != null) {
						albumHeading.setVisibility(View.VISIBLE);
					}
					if (albumLine != null) {
						albumLine.setVisibility(View.VISIBLE);
					}
					if (albumText != null) {
						albumText.setText(trackInfoAlbum);
						albumText.setVisibility(View.VISIBLE);
					}
				} else {
					if (albumHeading != null) {
						albumHeading.setVisibility(View.GONE);
					}
					if (albumLine != null) {
						albumLine.setVisibility(View.GONE);
					}
					if (albumText != null) {
						albumText.setVisibility(View.GONE);
					}
				}

				View yearHeading = trackInfoView.findViewById(R.id.year_heading);
				View yearLine = trackInfoView.findViewById(R.id.year_line);
				TextView yearText = (TextView) trackInfoView.findViewById(R.id.year_text);
				if (trackInfoYear != null && trackInfoYear.length() > 0) {
					if (yearHeading != null) {
						yearHeading.setVisibility(View.VISIBLE);
					}
					if (yearLine != null) {
						yearLine.setVisibility(View.VISIBLE);
					}
					if (yearText != null) {
						yearText.setText(trackInfoYear);
						yearText.setVisibility(View.VISIBLE);
					}
				} else {
					if (yearHeading != null) {
						yearHeading.setVisibility(View.GONE);
					}
					if (yearLine != null) {
						yearLine.setVisibility(View.GONE);
					}
					if (yearText != null) {
						yearText.setVisibility(View.GONE);
					}
				}

				View shoutcastHeading = trackInfoView.findViewById(R.id.shoutcast_heading);
				View shoutcastLine = trackInfoView.findViewById(R.id.shoutcast_line);
				TextView shoutcastText = (TextView) trackInfoView.findViewById(R.id.shoutcast_text);
				if (trackInfoShoutcast != null && trackInfoShoutcast.length() > 0) {
					if (shoutcastHeading != null) {
						shoutcastHeading.setVisibility(View.VISIBLE);
					}
					if (shoutcastLine != null) {
						shoutcastLine.setVisibility(View.VISIBLE);
					}
					if (shoutcastText != null) {
						shoutcastText.setText(trackInfoShoutcast);
						shoutcastText.setVisibility(View.VISIBLE);
					}
				} else {
					if (shoutcastHeading != null) {
						shoutcastHeading.setVisibility(View.GONE);
					}
					if (shoutcastLine != null) {
						shoutcastLine.setVisibility(View.GONE);
					}
					if (shoutcastText != null) {
						shoutcastText.setVisibility(View.GONE);
					}
				}

				View descriptionHeading = trackInfoView.findViewById(R.id.description_heading);
				View descriptionLine = trackInfoView.findViewById(R.id.description_line);
				TextView descriptionText = (TextView) trackInfoView.findViewById(R.id.description_text);
				if (trackInfoDescription != null && trackInfoDescription.length() > 0) {
					if (descriptionHeading != null) {
						descriptionHeading.setVisibility(View.VISIBLE);
					}
					if (descriptionLine != null) {
						descriptionLine.setVisibility(View.VISIBLE);
					}
					if (descriptionText != null) {
						descriptionText.setText(trackInfoDescription);
						descriptionText.setVisibility(View.VISIBLE);
						// Posted so the saved offset is applied after the view has laid out its
						// new text; the scroll is restored only when a description is shown.
						final ScrollView scrollView = (ScrollView) trackInfoView.findViewById(R.id.scrollview);
						if (scrollView != null) {
							scrollView.post(new Runnable() {
								@Override
								public final void run() {
									scrollView.scrollTo(0, trackInfoScrollY);
								}
							});
						}
						return;
					}
				} else {
					if (descriptionHeading != null) {
						descriptionHeading.setVisibility(View.GONE);
					}
					if (descriptionLine != null) {
						descriptionLine.setVisibility(View.GONE);
					}
					if (descriptionText != null) {
						descriptionText.setVisibility(View.GONE);
					}
				}
				return;
			}
		} else if (id == DIALOG_TYPE_TRACK_INFO_PROGRESS) {
			// With no pending item, for example after recreation without one, the progress dialog
			// is simply removed.
			final AudioItem item = pendingTrackItem;
			if (item != null) {
				if (item.source.isLiveStream()) {
					// A live stream is queried only when its URL differs from lastFailedHtml;
					// otherwise the dialog opens at once with empty stream info.
					if (shouldFetchMetadata(item.path)) {
						pendingTrackItem = item;
						ShoutcastInfoFetcher.ResultListener shoutcastListener = new Audioplayer_1587754901_a0d7aa28d4$16(Audioplayer_1587754901_a0d7aa28d4.this, item);
						MetadataTask2 shoutcastTask = new MetadataTask2(shoutcastListener);
						trackInfoTask = shoutcastTask;
						shoutcastTask.execute(new String[]{item.path});
						return;
					}
					showTrackInfo(item, ShoutcastInfo.empty());
					return;
				}

				pendingTrackItem = item;
				AssetMetadataListener trackInfoListener = new AssetMetadataListener() {
					@Override
					public void processMetadata(String title, String artist, String album, String year, String description) {
						trackInfoTask = null;
						pendingTrackItem = null;
						// An empty metadata title falls back to the item's title; the description
						// always comes from the item, not from the metadata.
						trackInfoTitle = (title != null && title.length() > 0) ? title : item.title;
						trackInfoAlbum = album;
						trackInfoArtist = artist;
						trackInfoYear = year;
						trackInfoShoutcast = "";
						trackInfoDescription = item.description;
						if (handler != null) {
							handler.post(new Runnable() {
								@Override
								public final void run() {
									removeDialog(DIALOG_TYPE_TRACK_INFO_PROGRESS);
									trackInfoScrollY = 0;
									showingTrackInfo = true;
									showDialog(DIALOG_TYPE_TRACK_INFO);
								}
							});
						}
					}
				};
				if (item.isAsset()) {
					AssetMetadataTask assetTask = new AssetMetadataTask(trackInfoListener);
					trackInfoTask = assetTask;
					try {
						String url = item.path;
						String folder = playlist != null ? playlist.folder : "Audioplayer_1587754901_a0d7aa28d4/playlist_5";
						// For example, a path of "track1.mp3" opens
						// "Audioplayer_1587754901_a0d7aa28d4/playlist_5/track1.mp3"; a null or
						// empty folder uses the path as given.
						String path = folder != null && !"".equals(folder) ? folder + "/" + url : url;
						assetTask.execute(new AssetFileDescriptor[]{getAssets().openFd(path)});
						return;
					} catch (IOException e) {
						e.printStackTrace();
						trackInfoTask = null;
						pendingTrackItem = null;
						if (handler != null) {
							handler.post(new Runnable() {
								@Override
								public final void run() {
									removeDialog(DIALOG_TYPE_TRACK_INFO_PROGRESS);
									fillTrackInfo(item, null);
									trackInfoScrollY = 0;
									showingTrackInfo = true;
									showDialog(DIALOG_TYPE_TRACK_INFO);
								}
							});
						}
						return;
					}
				}
				// Items that are neither live streams nor assets are read through StreamInfoTask.
				StreamInfoTask remoteTask = new StreamInfoTask(trackInfoListener);
				trackInfoTask = remoteTask;
				remoteTask.execute(new String[]{item.path});
				return;
			}
			if (handler != null) {
				handler.post(new Runnable() {
					@Override
					public final void run() {
						removeDialog(DIALOG_TYPE_TRACK_INFO_PROGRESS);
					}
				});
			}
		}
	}

	/**
	 * Kept apart from request codes 1 to 3, which the storage permission requests use.
	 */
	private static final int REQUEST_PERMISSION_WRITE_SETTINGS = 50;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Back from the settings screen: with the grant in place, the saved type and position
		// continue to the storage step; without it the pending action is dropped.
		if (requestCode == REQUEST_PERMISSION_WRITE_SETTINGS) {
			if (canWriteSystemSettings()) {
				if (pendingPermissionAction != -1 && pendingPermissionType != -1) {
					requestWriteStorageThenSet(pendingPermissionAction, pendingPermissionType);
				}
			} else {
				pendingPermissionAction = -1;
				pendingPermissionType = -1;
			}
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	private boolean hasTelephony() {
		TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		// A missing telephony manager is treated as having telephony.
		return tm == null || tm.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE;
	}

	/**
	 * Types are 1 for ringtone, 2 for notification and 4 for alarm. The request fails with a toast
	 * when external storage is not mounted, there is no playlist, the position is invalid, the
	 * item is a live stream, or a ringtone is asked for on a device without telephony; otherwise
	 * SetRingtoneService gets the item, folder and type.
	 */
	private void setPlaylistItemAsSound(int position, int targetRingtoneType) {
		if (!isStorageMounted()) {
			Toast.makeText(this, getString(
					R.string.unable_to_set_no_external_storage, getRingtoneTypeLabel(targetRingtoneType)), Toast.LENGTH_LONG).show();
			return;
		}

		if (playlist == null) {
			Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
		} else {
			AudioItem item = null;
			if (playlist.isValidIndex(position)) {
				item = playlist.get(position);
			}
			if (item == null) {
				Toast.makeText(this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
			} else {
				if (item.source.isLiveStream()) {
					Toast.makeText(this, getString(
							R.string.unable_to_set_live_stream, getRingtoneTypeLabel(targetRingtoneType)), Toast.LENGTH_LONG).show();
					return;
				} else if (!hasTelephony() && targetRingtoneType == 1) {
					Toast.makeText(this, R.string.unable_to_set_ringtone_on_wifi,
							Toast.LENGTH_LONG).show();
					return;
				}

				Intent intent = new Intent(this, SetRingtoneService.class);
				intent.putExtra("com.ixlerel.dev202276.app698747.SetRingtoneService.AUDIO_ITEM", item);
				intent.putExtra("com.ixlerel.dev202276.app698747.SetRingtoneService.AUDIO_FOLDER", playlist.folder);
				intent.putExtra("com.ixlerel.dev202276.app698747.SetRingtoneService.RINGTONE_TYPE", targetRingtoneType);
				startService(intent);
			}
		}
	}

	/**
	 * Any type other than 1, 2 or 4 throws IllegalArgumentException.
	 */
	private String getRingtoneTypeLabel(int ringtoneType) {
		if (ringtoneType != 4) {
			switch (ringtoneType) {
				case 1:
					return getString(R.string.ringtone);
				case 2:
					return getString(R.string.notification_sound);
				default:
					throw new IllegalArgumentException("Invalid type: ".concat(String.valueOf(ringtoneType)));
			}
		}
		return getString(R.string.alarm_sound);
	}

	private static boolean isStorageMounted() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * With a title, non-empty artist, album and year are appended in that order inside
	 * parentheses: title "Song", artist "A" and year "1999" give "Song (A, 1999)". Streams also
	 * get a space and their path. Without a title the path is used. The result is always wrapped
	 * in the listening_to string, even when empty.
	 */
	private String buildShareText(final AudioItem audioItem) {
		String shareText = "";
		if (audioItem != null) {
			String title = audioItem.title;
			if (title != null && title.length() > 0) {
				String artist = audioItem.artist;
				String album = audioItem.album;
				String year = audioItem.year;
				boolean hasArtist = (artist != null && artist.length() > 0);
				boolean hasAlbum = (album != null && album.length() > 0);
				boolean hasYear = (year != null && year.length() > 0);
				if (hasArtist || hasAlbum || hasYear) {
					title += " (";
					if (hasArtist) {
						title += artist;
						if (hasAlbum) {
							title += ", " + album;
						}
						if (hasYear) {
							title += ", " + year;
						}
					} else if (hasAlbum) {
						title += album;
						if (hasYear) {
							title += ", " + year;
						}
					} else if (hasYear) {
						title += year;
					}
					title += ")";
				}

				shareText = title;

				if (audioItem.isStream()) {
					if (title.length() > 0) {
						shareText += " ";
					}
					shareText += audioItem.path;
				}
			} else {
				String url = audioItem.path;
				if (url != null && url.length() > 0) {
					shareText = audioItem.path;
				}
			}
		}

		shareText = getString(R.string.listening_to, shareText);

		return shareText;
	}

	@Override
	public void onClick(View view) {
		if (view != null) {
			int id = view.getId();
			// Play hands the local list to the service and asks for its current index, or 0 when
			// there is no playlist.
			if (id == R.id.play) {
				if (audioService != null) {
					audioService.setPlaylist(playlist);
					audioService.retryCount = 0;
					Intent intent = new Intent(audioService.getPlayAction(),
							null, this, audioService.getClass());
					intent.putExtra("com.ixlerel.dev202276.app698747.extra.TRACK_INDEX",
							(playlist != null) ? playlist.getCurrentIndex() : 0);
					intent.putExtra("com.ixlerel.dev202276.app698747.extra.PLAYER_TYPE", 0);
					startService(intent);
          buildEventName();
          getActivityTitleForAnalytics();
				}
			} else if (id == R.id.pause) {
				if (audioService != null) {
					Intent intent = new Intent(audioService.getPauseAction(),
							null, this, audioService.getClass());
					startService(intent);
				}
			} else if (id == R.id.stop) {
				if (audioService != null) {
					Intent intent = new Intent(audioService.getStopAction(),
							null, this, audioService.getClass());
					startService(intent);
				}
			} else if (id == R.id.prev) {
				// While the service plays this list, prev and next go to the service; otherwise
				// only the local index moves and the rows are rebound, without starting playback.
				if (isPlayingThisPlaylist()) {
					Intent intent = new Intent(audioService.getPreviousAction(),
							null, this, audioService.getClass());
					startService(intent);
				} else if (playlist != null) {
					playlist.previous();
					RecyclerView.Adapter adapter = recyclerView.getAdapter();
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
				} else {
					Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
				}
			} else if (id == R.id.next) {
				if (isPlayingThisPlaylist()) {
					Intent intent = new Intent(audioService.getNextAction(),
							null, this, audioService.getClass());
					startService(intent);
				} else if (playlist != null) {
					playlist.next(AdvanceReason.MANUAL);
					RecyclerView.Adapter adapter = recyclerView.getAdapter();
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
				} else {
					Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
				}
			} else if (id == R.id.indicator_shuffle) {
				ShuffleMode shuffleMode = getPlaylistMode();
				// The shuffle button toggles between SEQUENTIAL and SHUFFLE and announces the new
				// mode in a toast.
				if (shuffleMode == ShuffleMode.SEQUENTIAL) {
					setShuffleMode(ShuffleMode.SHUFFLE, getString(R.string.audio_shuffle_is_on));
				} else {
					setShuffleMode(ShuffleMode.SEQUENTIAL, getString(R.string.audio_shuffle_is_off));
				}
			} else if (id == R.id.indicator_repeat) {
				RepeatMode repeatMode = getRepeatMode();
				// The repeat button cycles OFF to ONE_TRACK to ALL_TRACKS and back to OFF.
				switch (repeatMode) {
					case OFF:
						setRepeatMode(RepeatMode.ONE_TRACK, getString(R.string.repeating_current_song));
						break;
					case ONE_TRACK:
						setRepeatMode(RepeatMode.ALL_TRACKS, getString(R.string.repeating_all_songs));
						break;
					case ALL_TRACKS:
						setRepeatMode(RepeatMode.OFF, getString(R.string.repeat_is_off));
						break;
					default:
						break;
				}
			}
		}
	}

	/**
	 * Before the menu exists the spinner is only remembered, and onCreateOptionsMenu starts it.
	 */
	private void startRefreshSpin() {
		if (refreshMenuItem != null) {
			android.support.v4.view.MenuItemCompat.expandActionView(refreshMenuItem);
			startProgressWhenReady = false;
		} else {
			startProgressWhenReady = true;
		}
	}

	private void stopRefreshSpin() {
		if (refreshMenuItem != null) {
			android.support.v4.view.MenuItemCompat.collapseActionView(refreshMenuItem);
		}
		startProgressWhenReady = false;
	}

	/**
	 * Looks up the seek bar on every call because onStop clears the field. The bar is enabled only
	 * while the service plays this list; its maximum is the duration and a position of -1 shows as
	 * 0. The title is taken from the service only when no title view is cached or the status is
	 * empty or no-track. Otherwise everything resets to the idle state.
	 */
	private void refreshPlaybackState() {
		seekBar = (SeekBar) findViewById(R.id.seekbar);

		if (seekBar != null) {
			if (audioService != null && isPlayingThisPlaylist()) {
				seekBar.setEnabled(true);
				if (audioService.isActive()) {
					seekBar.setMax(audioService.getDuration());
					if (trackTitleText == null || statusText == null ||
							statusText.equals(getString(R.string.no_track))) {
						setTrackTitle(audioService.getNowPlayingText());
					}
					int position = audioService.getCurrentPosition();
					if (position != -1) {
						seekBar.setProgress(position);
						setCurrentTimeText(TimeFormatter.format(position));
					} else {
						seekBar.setProgress(0);
						setCurrentTimeText("0:00");
					}

					int total = audioService.getDuration();
					if (total != -1) {
						setTotalTimeText(TimeFormatter.format(total));
					} else {
						setTotalTimeText("0:00");
					}

					if (audioService.isPlaying()) {
						// While playing, the progress updater is posted once per second and
						// re-posts itself.
						seekBar.postDelayed(progressUpdater, 1000L);
					}
				} else {
					seekBar.setProgress(0);
				}

				seekBar.setOnSeekBarChangeListener(
						new SeekBar.OnSeekBarChangeListener() {
							@Override
							public void onStartTrackingTouch(SeekBar bar) {
							}

							@Override
							public void onStopTrackingTouch(SeekBar bar) {
							}

							@Override
							public void onProgressChanged(SeekBar bar,
														  int position, boolean fromTouch) {
								// Only user drags seek, and only on this list; a drag on another
								// list moves just the time label.
								if (fromTouch && audioService != null) {
									if (isPlayingThisPlaylist()) {
										audioService.seekTo(position);
									}
									setCurrentTimeText(TimeFormatter.format(position));
								}
							}
						});
				setPlayPauseVisible(audioService.isPlaying());
			} else {
				seekBar.setEnabled(false);
				seekBar.setProgress(0);
				setPlayPauseVisible(false);
				setCurrentTimeText("0:00");
				setTotalTimeText("0:00");
				setTrackTitle(getString(R.string.no_track));
				stopTimeBlink();
				RecyclerView.Adapter adapter = recyclerView.getAdapter();
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
			}
		}
	}

	private void requestPlaylistLoad(long maxage) {
		Intent intent = new Intent("com.ixlerel.dev202276.app698747.Audioplayer_1587754901_a0d7aa28d4.PlaylistManager.action.LOAD", null,
				this, Audioplayer_1587754901_a0d7aa28d4_PlaylistManager.class);

		intent.putExtra("com.ixlerel.dev202276.app698747.PlaylistManager.extra.FILENAME",
				"Audioplayer_1587754901_a0d7aa28d4_playlist.json");
		// The manager receives the file name and the maximum age of a saved copy it may reuse.
		intent.putExtra("com.ixlerel.dev202276.app698747.PlaylistManager.extra.MAX_AGE_MILLISECS", maxage);

		startService(intent);
	}

	private void savePlaylist() {
		Intent intent = new Intent("com.ixlerel.dev202276.app698747.Audioplayer_1587754901_a0d7aa28d4.PlaylistManager.action.SAVE", null,
				this, Audioplayer_1587754901_a0d7aa28d4_PlaylistManager.class);

		intent.putExtra("com.ixlerel.dev202276.app698747.PlaylistManager.extra.FILENAME",
				"Audioplayer_1587754901_a0d7aa28d4_playlist.json");
		// The manager saves whatever list is set as current, so this list is handed over before
		// the SAVE intent is sent.
		Audioplayer_1587754901_a0d7aa28d4_PlaylistManager.setCurrentPlaylist(playlist);

		startService(intent);
	}

	private void setPlayPauseVisible(boolean playing) {
		// The pause button shows only when the service is playing this list; otherwise play shows.
		// Exactly one of the two is visible.
		boolean playVisible = (playing && isPlayingThisPlaylist());

		if (playButton == null) {
			playButton = (ImageButton) findViewById(R.id.play);
		}
		if (playButton != null) {
			if (playVisible) {
				playButton.setVisibility(View.GONE);
			} else {
				playButton.setVisibility(View.VISIBLE);
			}
		}

		if (pauseButton == null) {
			pauseButton = (ImageButton) findViewById(R.id.pause);
		}
		if (pauseButton != null) {
			if (playVisible) {
				pauseButton.setVisibility(View.VISIBLE);
			} else {
				pauseButton.setVisibility(View.GONE);
			}
		}
	}

	private void updateShuffleIcon(ShuffleMode shuffleMode) {
		ImageButton shuffleIcon = (ImageButton) findViewById(R.id.indicator_shuffle);
		if (shuffleIcon == null) {
			return;
		}

		// Shuffle on keeps the current drawable tinted primary; every other mode restores the
		// plain shuffle icon tinted secondary.
		switch (shuffleMode) {
			case SEQUENTIAL:
				shuffleIcon.setImageDrawable(getResources().
						getDrawable(R.drawable.ic_shuffle_black_24dp));
				shuffleIcon.setColorFilter(secondaryColor, PorterDuff.Mode.SRC_IN);
				break;

			case SHUFFLE:
				shuffleIcon.setColorFilter(primaryColor, PorterDuff.Mode.SRC_IN);
				break;

			default:
				shuffleIcon.setImageDrawable(getResources().
						getDrawable(R.drawable.ic_shuffle_black_24dp));
				shuffleIcon.setColorFilter(secondaryColor, PorterDuff.Mode.SRC_IN);
				break;
		}
	}

	private void updateRepeatIcon(RepeatMode repeatMode) {
		ImageView repeatIcon = (ImageView) findViewById(R.id.indicator_repeat);
		if (repeatIcon == null) {
			return;
		}

		// ONE_TRACK switches to the repeat-one icon; ONE_TRACK and ALL_TRACKS tint primary, OFF
		// and any other mode tint secondary. The last setColorFilter call decides the tint.
		switch (repeatMode) {
			case OFF:
				repeatIcon.setImageDrawable(getResources().
						getDrawable(R.drawable.ic_repeat_black_24dp));
				repeatIcon.setColorFilter(secondaryColor, PorterDuff.Mode.SRC_IN);
				break;

			case ONE_TRACK:
				repeatIcon.setImageDrawable(getResources().
						getDrawable(R.drawable.ic_repeat_one_black_24dp));
				repeatIcon.setColorFilter(primaryColor, PorterDuff.Mode.SRC_IN);
				break;

			case ALL_TRACKS:
				repeatIcon.setImageDrawable(getResources().
						getDrawable(R.drawable.ic_repeat_black_24dp));
				repeatIcon.setColorFilter(ThemeUtils.getColor(this, R.attr.colorPrimary));
				repeatIcon.setColorFilter(primaryColor, PorterDuff.Mode.SRC_IN);
				break;

			default:
				repeatIcon.setImageDrawable(getResources().
						getDrawable(R.drawable.ic_repeat_black_24dp));
				repeatIcon.setColorFilter(secondaryColor, PorterDuff.Mode.SRC_IN);
				break;
		}
	}

	private void showToast(String message) {
		if (message == null || message.length() <= 0) {
			return;
		}

		// One Toast is reused, so a quick run of messages updates its text instead of stacking new
		// toasts.
		if (toast == null) {
			toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
		}

		if (toast != null) {
			toast.setText(message);
			toast.show();
		}
	}

	private void setTotalTimeText(String text) {
		if (totalTimeText == null) {
			totalTimeText = (TextView) findViewById(R.id.time_total);
		}
		if (totalTimeText != null) {
			totalTimeText.setText(text);
		}
	}

	private void setCurrentTimeText(String text) {
		if (currentTimeText == null) {
			currentTimeText = (TextView) findViewById(R.id.time_current);
		}
		if (currentTimeText != null) {
			currentTimeText.setText(text);
		}
	}

	private void setTrackTitle(String text) {
		// statusText is updated even when no title view exists; it is saved with the instance
		// state and compared with the no-track string elsewhere.
		statusText = text;

		if (trackTitleText == null) {
			trackTitleText = (TextView) findViewById(R.id.track_title);
		}
		if (trackTitleText != null) {
			trackTitleText.setText(text);
		}
	}

	private void stopTimeBlink() {
		// Acts only once the time label has been cached, and leaves it visible after blinking.
		if (blinker != null && currentTimeText != null) {
			blinker.stop();
			currentTimeText.setVisibility(View.VISIBLE);
		}
	}

	private void fillTrackInfo(AudioItem item, ShoutcastInfo metadata) {
		// The empty metadata object is recognised by identity. A non-empty song title is added
		// after two line breaks; the stream block lists online or offline status (non-zero status
		// means online), current and unique listeners, peak, maximum and bitrate, one per line.
		if (metadata != null && metadata != ShoutcastInfo.empty()) {
			String lineSeparator = System.getProperty("line.separator");
			if (metadata.getSongTitle().length() > 0) {
				trackInfoTitle = item.title + lineSeparator + lineSeparator + metadata.getSongTitle();
			} else {
				trackInfoTitle = item.title;
			}
			trackInfoShoutcast = new StringBuilder()
					.append(getString(metadata.status != 0
							? R.string.metadata_status_online
							: R.string.metadata_status_offline)).append(lineSeparator)
					.append(getString(R.string.metadata_current_listeners,
							Integer.valueOf(metadata.currentListeners), Integer.valueOf(metadata.uniqueListeners))).append(lineSeparator)
					.append(getString(R.string.metadata_peak_listeners,
							Integer.valueOf(metadata.peakListeners))).append(lineSeparator)
					.append(getString(R.string.metadata_max_listeners,
							Integer.valueOf(metadata.maxListeners))).append(lineSeparator)
					.append(getString(R.string.metadata_bitrate,
							Integer.valueOf(metadata.bitrate))).toString();
		} else {
			trackInfoTitle = item.title;
			trackInfoShoutcast = "";
		}
		// Stream info has no artist, album or year, so those sections are cleared and hidden; the
		// description comes from the item.
		trackInfoArtist = "";
		trackInfoAlbum = "";
		trackInfoYear = "";
		trackInfoDescription = item.description;
	}

	// Hands the newly loaded playlist to the audio service, keeping its current track when possible
	private void syncServicePlaylist(Playlist newPlaylist) {
		if (audioService != null && newPlaylist != null) {
			Playlist currentServicePlaylist = audioService.getPlaylist();
			if (currentServicePlaylist != null) {
				Playlist.getComparator();
				// Both callers assign the new list to the playlist field before calling, so this
				// compares the service's list with the new one. When they differ, the update goes
				// ahead only if isSameList confirms they are the same list.
				if (!currentServicePlaylist.matches(playlist)) {
					boolean confirmedUpdate = currentServicePlaylist.isSameList(newPlaylist);
					if (!confirmedUpdate) {
						return;
					}
					int currentIndex = currentServicePlaylist.getCurrentIndex();
					// The service's own index is kept when it still points at the service's
					// current item; otherwise the item is searched in the new list, first by item
					// and then by path. For example, a current item now at position 5 of the
					// reloaded list makes 5 the new current index.
					if (currentIndex == -1 || !AudioItem.areSame(currentServicePlaylist.get(currentIndex),
							audioService.getCurrentItem())) {
						AudioItem item = audioService.getCurrentItem();
						if (item != null) {
							currentIndex = newPlaylist.indexOf(item);
							if (currentIndex == -1) {
								currentIndex = newPlaylist.indexOfPath(item.path);
							}
						} else {
							currentIndex = -1;
						}
					}
					if (newPlaylist.isValidIndex(currentIndex)) {
						newPlaylist.setCurrentIndex(currentIndex);
					}
				}

				// The playback state is copied from the service so the new list matches what is
				// playing.
				newPlaylist.state = audioService.getState();
			}

			audioService.setPlaylist(newPlaylist);
			audioService.retryCount = 0;
		}
	}

	/**
	 * Bundle keys for the state saved in onSaveInstanceState and read back in onCreate.
	 */
	private static final String KEY_GETTING_TRACK_INFO = "GettingTrackInfo";
	private static final String KEY_SHOWING_TRACK_INFO = "ShowingTrackInfo";
	private static final String KEY_LAST_BAD7_HTML = "LastBad7Html";
	private static final String KEY_TRACK_INFO_TITLE = "TrackInfoTitle";
	private static final String KEY_TRACK_INFO_ALBUM = "TrackInfoAlbum";
	private static final String KEY_TRACK_INFO_ARTIST = "TrackInfoArtist";
	private static final String KEY_TRACK_INFO_SHOUTCAST = "TrackInfoShoutcast";
	private static final String KEY_TRACK_INFO_DESCRIPTION = "TrackInfoDescription";
	private static final String KEY_TRACK_INFO_YEAR = "TrackInfoYear";
	private static final String KEY_TRACK_INFO_SCROLLY = "TrackInfoScrollY";

	private static final String KEY_START_SPIN_WHEN_READY = "StartProgressWhenActionReady";
	private static final String KEY_NEED_REFRESH_ACTION = "NeedRefreshAction";
	private static final String KEY_PLAYLIST_EXPANDABLE = "PlaylistIsExpandable";
	private static final String KEY_STATUS_TEXT = "StatusText";

	/**
	 * Ids of the managed dialogs used by onCreateDialog and onPrepareDialog.
	 */
	private static final int DIALOG_TYPE_TRACK_INFO = 2;
	private static final int DIALOG_TYPE_TRACK_INFO_PROGRESS = 3;

	/**
	 * Intent extra naming a track index to play on launch.
	 */
	private static final String EXTRA_AUTO_PLAY_TRACK = "AutoPlayTrack";

	/**
	 * -1 until onCreate resolves the app's theme id.
	 */
	int themeResId = -1;

	private static boolean firstRun = true;
	private int lastRotation = -1;
	private static ParentChecker parentChecker = new ParentChecker();

	protected LinearLayoutManager layoutManager;
	protected RecyclerView recyclerView;
	/**
	 * Armed in onCreate for a fresh launch and cleared once bindPlaylistAdapter or
	 * onServiceConnected has handled auto-play.
	 */
	private boolean autoPlayPending;
	/**
	 * -1 means no explicit track to auto-play.
	 */
	private int autoPlayIndex = -1;
	/**
	 * Null until onCreateOptionsMenu finds the refresh item, and for lists that are not
	 * expandable.
	 */
	private MenuItem refreshMenuItem;
	/**
	 * Set when the spinner is asked for before the menu exists; saved across recreation.
	 */
	private boolean startProgressWhenReady;
	private boolean needRefreshAction;
	private boolean playlistExpandable;
	private boolean configRetained;

	private SeekBar seekBar;
	private TextView totalTimeText;
	private TextView currentTimeText;
	private TextView trackTitleText;
	private ImageButton playButton;
	private ImageButton pauseButton;

	private boolean shareActionEnabled = true;

	private boolean shareMenuEnabled = true;
	private boolean alarmMenuEnabled = true;
	private boolean notificationMenuEnabled = true;
	private boolean ringtoneMenuEnabled = true;

	private LocalBroadcastManager broadcastManager;

	private AudioCacheService cacheService;
	private boolean cacheServiceBound;

	private AudioService audioService;
	/**
	 * True from onServiceConnected until onStop unbinds or the service disconnects.
	 */
	private boolean serviceBound = false;
	/**
	 * True between a bind request and its connection, which keeps onStart from binding twice.
	 */
	private boolean bindPending = false;

	/**
	 * Saved across recreation so onCreate can force a fresh playlist load.
	 */
	boolean showingTrackInfo;
	String trackInfoTitle, trackInfoAlbum, trackInfoArtist, trackInfoYear, trackInfoShoutcast, trackInfoDescription;
	int trackInfoScrollY;
	private View trackInfoView;
	private int primaryColor = -536870913;
	private int secondaryColor = -536870913;
	private Toast toast = null;
	private boolean blinkVisible = false;
	private final Handler handler = new Handler();
	private PlayerType playerType = PlayerType.STREAM;
	private Playlist playlist;
	private CacheSyncTask cacheTask;
	private AudioServiceReceiver audioServiceReceiver;
	private SetRingtoneReceiver ringtoneReceiver;
	private PlaylistManagerReceiver playlistManagerReceiver;
	private CacheObserver pendingLoadTask;
	private String statusText;
	/**
	 * Holds the sound type of a pending permission request, or -1 when none is pending.
	 */
	private int pendingPermissionAction = -1;
	/**
	 * Holds the row position of a pending permission request, or -1 when none is pending.
	 */
	private int pendingPermissionType = -1;
	/**
	 * The URL skipped by shouldFetchMetadata; saved and restored with the instance state.
	 */
	volatile String lastFailedHtml;
	/**
	 * The item whose track info is being fetched, or null when no fetch is pending.
	 */
	AudioItem pendingTrackItem;
	private int toolbarSwatchColor;
	MetadataTask trackInfoTask;

	private ServiceConnection audioServiceConnection = new ServiceConnection() {
		@Override
		public final void onServiceConnected(ComponentName comp, IBinder binder) {
			// The service instance is taken from the binder's serviceRef.
			audioService = (AudioService) ((ServiceBinder) binder).serviceRef.get();

			serviceBound = true;

			refreshPlaybackState();

			if (audioService != null && isPlayingThisPlaylist() &&
					audioService.getState() == AudioService.PlaybackState.Paused) {
				if (blinker != null) {
					blinker.start();
				}
			}
			if (playlist != null && audioService != null) {
				Playlist servicePlaylist = audioService.getPlaylist();
				// A service without a list, or with an empty one, is given this screen's list.
				if (servicePlaylist == null || servicePlaylist.size() == 0) {
					audioService.setPlaylist(playlist);
					audioService.retryCount = 0;
					audioService.setResumePending(false);
				} else if (playlist.isSameList(servicePlaylist)) {
					// When the service already holds the same list, the screen adopts the
					// service's instance so index and state changes made by the service show in
					// the adapter.
					playlist = servicePlaylist;
					audioService.retryCount = 0;
					audioService.setResumePending(false);

					PlaylistAdapter adapter = (PlaylistAdapter) recyclerView.getAdapter();
					if (adapter != null) {
						adapter.setPlaylist(servicePlaylist);
					}
				}
				// An explicit index is played first; otherwise track 0 is played if auto play is
				// still pending. Either plays only when the service is stopped, or is paused on a
				// different list. Both flags end cleared.
				boolean canAutoPlay = audioService.isStopped() ||
						(audioService.isPaused() && !playlist.isSameList(audioService.getPlaylist()));
				if (autoPlayIndex >= 0) {
					if (canAutoPlay) {
						playTrackAt(autoPlayIndex);
					}
					autoPlayIndex = -1;
					autoPlayPending = false;
				} else if (autoPlayPending) {
					if (canAutoPlay) {
						playTrackAt(0);
					}
					autoPlayPending = false;
				}
			}

			// The indicators are refreshed now that the service can supply a fallback for the
			// modes.
			updateShuffleIcon(getPlaylistMode());
			updateRepeatIcon(getRepeatMode());
		}

		@Override
		public final void onServiceDisconnected(ComponentName comp) {
			// Only the flag is cleared; the audioService reference stays until onDestroy.
			serviceBound = false;
		}
	};

	private ServiceConnection cacheServiceConnection = new ServiceConnection() {
		@Override
		public final void onServiceConnected(ComponentName comp, IBinder binder) {
			cacheService = (AudioCacheService) ((ServiceBinder) binder).serviceRef.get();

			cacheServiceBound = true;
			// The shared cache file is selected before this screen's own cache file is merged into
			// it.
			cacheService.switchFile("audio_cache.dat");
			cacheService.loadAndMerge("Audioplayer_1587754901_a0d7aa28d4_cache.dat");
		}

		@Override
		public final void onServiceDisconnected(ComponentName comp) {
			cacheServiceBound = false;
			// Drops the pending load task, which depends on the disconnected cache service.
			pendingLoadTask = null;
		}
	};

	private BlinkTimer blinker = new BlinkTimer(new Runnable() {
		@Override
		public final void run() {
			if (currentTimeText != null) {
				// Each tick flips the time label between visible and invisible, which produces the
				// blink while paused.
				if (blinkVisible) {
					currentTimeText.setVisibility(View.VISIBLE);
				} else {
					currentTimeText.setVisibility(View.INVISIBLE);
				}
				blinkVisible = !blinkVisible;
			}
		}
	});

	private Runnable progressUpdater = new Runnable() {
		@Override
		public final void run() {
			// Stops re-posting once the service or the seek bar is gone, for example after onStop
			// clears seekBar.
			if (audioService != null) {
				if (seekBar != null) {
					int position = audioService.getCurrentPosition();
					if (position != -1) {
						seekBar.setProgress(position);
						setCurrentTimeText(TimeFormatter.format(position));
					} else {
						seekBar.setProgress(position);
						setCurrentTimeText("0:00");
					}
					// re-post the position updater while playing
					if (audioService.isPlaying()) {
						seekBar.postDelayed(progressUpdater, 1000L);
					}
				}
			}
		}
	};

}
