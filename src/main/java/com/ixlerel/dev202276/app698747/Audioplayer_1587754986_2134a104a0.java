/*
 * Runs a screen that lists audio tracks in a RecyclerView and drives playback through a bound
 * AudioService, with play, pause, previous, next, shuffle, repeat and a seek bar. The playlist is
 * built in place from resource arrays, or, when Playlist.isExpandable says so, loaded, expanded
 * and saved by the playlist manager service, whose results come back as local broadcasts.
 * AudioServiceReceiver turns service broadcasts into seek bar, title and button updates, but only
 * while the service's queue is the same list as the local playlist. Per-track context menu groups
 * set ringtones behind a write-settings and storage permission chain, share text, fetch track info
 * for a dialog, and control the cache service. Shuffle and repeat modes are kept in shared
 * preferences; dialog and spinner state is carried across recreation in the saved bundle.
 */
package com.ixlerel.dev202276.app698747;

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
import android.media.RingtoneManager;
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

import java.io.File;
import java.io.IOException;

/**
 * Listens for clicks on the transport controls and takes track selection and context menu building
 * callbacks from PlaylistAdapter.
 */
public class Audioplayer_1587754986_2134a104a0 extends AndromoActivity implements View.OnClickListener
	, PlaylistAdapter.ItemClickListener
	, PlaylistAdapter.AdapterClickListener

{
	private static boolean firstRun = true;
	/**
	 * One static checker is shared by every instance of this activity; isParentReachable asks it
	 * about the "material" key.
	 */
	private static ParentChecker parentChecker = new ParentChecker();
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
		return getString(R.string.Audioplayer_1587754986_2134a104a0_activity_title);
	}

	@Override
	protected String getActivityTypeForAnalytics() {
		return "Audio";
	}

	@Override
	protected boolean isDetailActivity() {
		return false;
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
	protected void onToolbarSwatchReady(int toolbarColor, int accentColor) {
		// A toolbarColor of -1 means no swatch color, so the controls keep their layout
		// background; the accent color is applied in both cases.
		if (toolbarColor != -1)
		{
			this.toolbarColor = toolbarColor;
			LinearLayout controls = (LinearLayout) findViewById(R.id.music_controls);
			if (controls != null)
				controls.setBackgroundColor(this.toolbarColor);
		}
		applyThemeColors(accentColor);
	}

	@Override
	protected void onUserLeaveHint() {	 }

	@Override
	protected void setContentView() {
		setContentView(R.layout.audio_main);
	}

	/**
	 * Lowercasing the constant gives "audio_event"; callers below invoke it without using the
	 * returned string.
	 */
	private static String getAnalyticsEvent() {
		return	"Audio".toLowerCase() + "_event";
	}


	/**
	 * The list view and its layout manager are set in onCreate; saveListState and restoreListIndex
	 * read the scroll position through layoutManager.
	 */
	protected RecyclerView recyclerView;
	protected LinearLayoutManager layoutManager;
	private LocalBroadcastManager broadcastManager;
	private ImageButton playButton;
	private ImageButton pauseButton;
	private TextView trackTitleView;
	private TextView currentTimeView;
	private TextView totalTimeView;
	private SeekBar seekBar;
	private MenuItem refreshMenuItem;
	private Playlist playlist;
	private AudioService audioService;
	private boolean cacheServiceBound;
	private AudioCacheService cacheService;
	/**
	 * Each receiver field is null while unregistered: onStart registers only when null, and onStop
	 * unregisters and clears it, so each start registers at most once.
	 */
	private	AudioServiceReceiver audioServiceReceiver;
	private PlaylistManagerReceiver playlistReceiver;
	private SetRingtoneReceiver ringtoneReceiver;
	private int toolbarColor;
	/**
	 * Mirrors the text last passed to setTitleText; it is saved in the bundle and compared against
	 * the no_track string to decide whether the title should be refreshed or cleared.
	 */
	private String statusText;
	private CacheSyncTask cacheTask;
	private PlaylistLoader metadataFetcher;
	/**
	 * Starting value only; applyThemeColors, run at the end of onCreate and again when a toolbar
	 * swatch arrives, replaces both colors whenever a toolbar theme or swatch color exists.
	 */
	private int activeColor = -536870913;
	private int inactiveColor = -536870913;
	/**
	 * serviceBound turns true in onServiceConnected; serviceBinding is set just before bindService
	 * so onStart does not issue a second bind while the first is still pending. onStop resets
	 * both.
	 */
	private boolean serviceBound = false;
	private boolean serviceBinding = false;
	/**
	 * Visibility that the next blink tick applies to the current time view; the tick then flips
	 * it.
	 */
	private boolean blinkVisible = false;
	private final Handler handler = new Handler();
	/**
	 * -1 means not yet set; onCreate fills it from AppHelper.getAppId, and it is passed to
	 * AppHelper.getAppName for the fallback share text.
	 */
	int themeColor = - 1;
	private boolean ringtoneMenuEnabled = true;
	private boolean notificationMenuEnabled = true;
	private boolean alarmMenuEnabled = true;
	private boolean shareMenuEnabled = true;
	private boolean shareOptionEnabled = true;
	/**
	 * The ringtone action (context menu group 1 to 3) and track index waiting on permission
	 * dialogs or the system write-settings screen; -1 in either means nothing is pending, and both
	 * are reset together after each attempt.
	 */
	private int pendingRequestCode = -1;
	private int pendingRingtoneType = -1;

	/**
	 * Refreshed from PodcastPreferences on every onStart.
	 */
	private PlayerType playbackMode = PlayerType.STREAM;

	// Toggles the visibility of the current time while playback is paused
	private BlinkTimer blinkTimer = new BlinkTimer(new Runnable() {
		@Override
		public void run() {
			if (currentTimeView != null)
			{
				if (blinkVisible)
				{
					currentTimeView.setVisibility(View.VISIBLE);
				}
				else
				{
					currentTimeView.setVisibility(View.INVISIBLE);
				}
				// Because blinkVisible starts false, the first tick hides the time and flips the
				// flag to true, the second tick shows it again, and so on.
				blinkVisible = !blinkVisible;
			}
		}
	});

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Local broadcasts are used for every receiver this activity registers.
		broadcastManager = LocalBroadcastManager.getInstance(this);

		setToolbarTitle(R.string.Audioplayer_1587754986_2134a104a0_activity_title);

		// The control bar is inflated from a ViewStub; with NO_ID as the inflated id the inflated
		// view keeps the id of its own layout root, and a failed inflate hides the stub.
		ViewStub controls = (ViewStub) findViewById(R.id.music_controls);
		if (controls != null)
		{
			controls.setLayoutResource(R.layout.music_controls);
			controls.setInflatedId(View.NO_ID);
			if (controls.inflate() == null)
				controls.setVisibility(View.GONE);
		}
		// Play and pause buttons are cached in fields because setPlayPauseVisible toggles them on
		// every state change.
		if (playButton == null)
			playButton = (ImageButton) findViewById(R.id.play);
		if (playButton != null)
			playButton.setOnClickListener(this);
		if (pauseButton == null)
			pauseButton = (ImageButton) findViewById(R.id.pause);
		if (pauseButton != null)
			pauseButton.setOnClickListener(this);
		ImageButton prev = (ImageButton) findViewById(R.id.prev);
		if (prev != null)
			prev.setOnClickListener(this);
		ImageButton next = (ImageButton) findViewById(R.id.next);
		if (next != null)
			next.setOnClickListener(this);
		ImageButton shuffleMode = (ImageButton) findViewById(R.id.indicator_shuffle);
		if (shuffleMode != null)
			shuffleMode.setOnClickListener(this);
		ImageButton repeatMode = (ImageButton) findViewById(R.id.indicator_repeat);
		if (repeatMode != null)
			repeatMode.setOnClickListener(this);

		// The layout must contain R.id.recycler: this line and playTrack use recyclerView without
		// a null check.
		recyclerView = (RecyclerView) findViewById(R.id.recycler);
		recyclerView.setHasFixedSize(true);
		layoutManager = new LinearLayoutManager(this);
		recyclerView.setLayoutManager(layoutManager);

		if (themeColor == -1)
			themeColor = AppHelper.getAppId(this);

		boolean restoringState = false;
		// A non-null saved pendingTrack means a track-info fetch was in flight at recreation;
		// restoringState makes the playlist load below pass a maximum age of 0.
		if (savedInstanceState != null)
		{
			showingTrackInfo = savedInstanceState.getBoolean("ShowingTrackInfo");
			lastBadHtml = savedInstanceState.getString("LastBad7Html");
			pendingTrack = savedInstanceState.getParcelable("GettingTrackInfo");
			if (pendingTrack != null)
				restoringState = true;
			trackInfoTitle = savedInstanceState.getString("TrackInfoTitle");
			trackInfoAlbum = savedInstanceState.getString("TrackInfoAlbum");
			trackInfoArtist = savedInstanceState.getString("TrackInfoArtist");
			trackInfoYear = savedInstanceState.getString("TrackInfoYear");
			trackInfoShoutcast = savedInstanceState.getString("TrackInfoShoutcast");
			trackInfoDescription = savedInstanceState.getString("TrackInfoDescription");
			trackInfoScrollY = savedInstanceState.getInt("TrackInfoScrollY", 0);
			statusText = savedInstanceState.getString("StatusText");
			// Restoring the title goes through setTitleText so statusText and the title view
			// agree.
			if (statusText != null)
				setTitleText(statusText);
			startProgressWhenReady = savedInstanceState.getBoolean("StartProgressWhenActionReady");
			needRefreshAction = savedInstanceState.getBoolean("NeedRefreshAction");
			playlistExpandable = savedInstanceState.getBoolean("PlaylistIsExpandable");
		}
		boolean fromNotification = false;
		Intent intent = getIntent();
		if (intent != null)
		{
			// AutoPlayTrack names a track index to start once both the playlist and the service
			// are ready; -1 means none.
			autoPlayTrack = intent.getIntExtra("AutoPlayTrack", -1);
			fromNotification = intent.getBooleanExtra("fromNotification", false);
		}
		// Auto start applies only to a fresh launch: a restored instance or a launch from the
		// playback notification leaves the current playback alone.
		shouldAutoStart = (savedInstanceState == null && ! fromNotification);

		// When the playlist manager is idle, an expandable playlist is requested from it and
		// arrives later through PlaylistManagerReceiver; otherwise the playlist is built right
		// here from the track resource arrays and bound to the adapter at once.
		if (! Audioplayer_1587754986_2134a104a0_PlaylistManager.isLoadingOrExpanding(this))
		{
			playlistExpandable = Playlist.isExpandable(this,
					R.array.Audioplayer_1587754986_2134a104a0_track_types,
					R.array.Audioplayer_1587754986_2134a104a0_track_files);

			if (playlistExpandable)
			{
				needRefreshAction = true;
				// 24 * 60 * 60 * 1000 = 86,400,000 ms, one day, passed as the load's maximum age.
				long maxAge = 24L * 60L * 60L * 1000L;
				if (showingTrackInfo || restoringState)
					maxAge = 0L;
				loadPlaylist(maxAge);
			}
			else
			{
				Playlist.PlaylistBuilder playlistBuilder = new Playlist.PlaylistBuilder(this);
				playlistBuilder.folder = "Audioplayer_1587754986_2134a104a0/playlist_8";
				playlistBuilder = playlistBuilder.addTracks(this,
						R.array.Audioplayer_1587754986_2134a104a0_track_files,
						R.array.Audioplayer_1587754986_2134a104a0_track_titles,
						R.array.Audioplayer_1587754986_2134a104a0_track_descriptions,
						R.array.Audioplayer_1587754986_2134a104a0_track_types);
				// Shuffle and repeat come from the saved preferences, so the built playlist starts
				// in the modes the user last chose.
				playlistBuilder.loadMode = Playlist.LoadMode.AUTOMATIC;
				playlistBuilder.shuffleMode = getShuffleMode();
				playlistBuilder.repeatMode = getRepeatMode();
				playlistBuilder.id = getClass().getName();
				playlist = playlistBuilder.build();
				setupAdapter();
			}
		}
		else
		{
			// The manager is already busy, so no new request is made; a fresh launch derives the
			// flags here, while a restored instance already read them from the bundle.
			if (savedInstanceState == null)
			{
			playlistExpandable = Playlist.isExpandable(this,
					R.array.Audioplayer_1587754986_2134a104a0_track_types,
					R.array.Audioplayer_1587754986_2134a104a0_track_files);
			needRefreshAction = playlistExpandable;
			}
			// A running expansion started earlier still needs its spinner; showRefreshSpinner
			// defers it until the menu exists.
			if (Audioplayer_1587754986_2134a104a0_PlaylistManager.isExpanding(this))
				showRefreshSpinner();
		}

		// Hardware volume keys adjust the music stream while this screen is in front.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		AdHelper.loadContentAd(this, (LinearLayout) findViewById(R.id.contentAdLayout));

		WindowManager wm = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		if (display != null)
		{
			int rotation = display.getRotation();
			lastRotation = rotation;
		}

		// -1 asks applyThemeColors to take its colors from the toolbar theme rather than from a
		// swatch.
		applyThemeColors(-1);
	}

	/**
	 * With -1, the active color comes from the toolbar theme's primary color when that theme
	 * attribute resolves to a resource; any other value is used as the active color directly. The
	 * inactive color starts equal to the active one and is replaced by the theme's secondary color
	 * when the theme exists. Play, pause, prev, next, title and times take the active color; the
	 * shuffle and repeat indicators take the inactive one until updateShuffleIcon and
	 * updateRepeatIcon retint them.
	 */
	private void applyThemeColors(int swatchTextColor)
	{
		if (swatchTextColor == -1)
		{
			int toolbarTheme = ThemeUtils.getResourceId(this, R.attr.toolbar_theme);
			if (toolbarTheme != 0)
				activeColor = ThemeUtils.getPrimaryColor(ThemeUtils.getToolbarColors(this, toolbarTheme));
		}
		else
			this.activeColor = swatchTextColor;
		this.inactiveColor = this.activeColor;
		int toolbarTheme = ThemeUtils.getResourceId(this, R.attr.toolbar_theme);
		if (toolbarTheme != 0)
			this.inactiveColor = ThemeUtils.getSecondaryColor(ThemeUtils.getToolbarColors(this, toolbarTheme), this.activeColor);
		ImageView image = (ImageView) findViewById(R.id.play);
		if (image != null)
			image.setColorFilter(this.activeColor, PorterDuff.Mode.SRC_IN);
		image = (ImageView) findViewById(R.id.pause);
		if (image != null)
			image.setColorFilter(this.activeColor, PorterDuff.Mode.SRC_IN);
		TextView text = (TextView) findViewById(R.id.track_title);
		if (text != null)
			text.setTextColor(this.activeColor);
		text = (TextView) findViewById(R.id.time_current);
		if (text != null)
			text.setTextColor(this.activeColor);
		image = (ImageView) findViewById(R.id.prev);
		if (image != null)
			image.setColorFilter(this.activeColor, PorterDuff.Mode.SRC_IN);
		image = (ImageView) findViewById(R.id.next);
		if (image != null)
			image.setColorFilter(this.activeColor, PorterDuff.Mode.SRC_IN);
		image = (ImageView) findViewById(R.id.indicator_shuffle);
		if (image != null)
			image.setColorFilter(this.inactiveColor, PorterDuff.Mode.SRC_IN);
		image = (ImageView) findViewById(R.id.indicator_repeat);
		if (image != null)
			image.setColorFilter(this.inactiveColor, PorterDuff.Mode.SRC_IN);
		text = (TextView) findViewById(R.id.time_total);
		if (text != null)
			text.setTextColor(this.activeColor);
	}

	@Override
	public void onStart()
	{
		super.onStart();

		// Read again on every start so a preference changed on another screen takes effect.
		playbackMode = PodcastPreferences.getPlayerType(this);

		// Binding happens here and unbinding in onStop, so the service connection lives for the
		// visible lifetime of the screen.
		if (!serviceBound && !serviceBinding)
		{
			serviceBinding = true;
			Intent intent = new Intent("com.ixlerel.dev202276.app698747.audio.action.START", null, this, AudioService.class);
			intent.putExtra("com.ixlerel.dev202276.app698747.extra.PLAYER_TYPE", 0);
			bindService(intent, audioConnection, Context.BIND_AUTO_CREATE);
		}

			if (audioServiceReceiver == null)
			{
				// These five actions cover everything AudioServiceReceiver handles.
				IntentFilter audioFilter = new IntentFilter("com.ixlerel.dev202276.app698747.broadcast.STATE_CHANGED");
				audioFilter.addAction("com.ixlerel.dev202276.app698747.broadcast.NOW_PLAYING_TEXT_CHANGED");
				audioFilter.addAction("com.ixlerel.dev202276.app698747.broadcast.POSITION_CHANGED");
				audioFilter.addAction("com.ixlerel.dev202276.app698747.broadcast.TRACK_CHANGED");
				audioFilter.addAction("com.ixlerel.dev202276.app698747.broadcast.ERROR");
				audioFilter.addCategory(Intent.CATEGORY_DEFAULT);
				audioServiceReceiver = new AudioServiceReceiver();
				if (audioServiceReceiver != null)
					broadcastManager.registerReceiver(audioServiceReceiver, audioFilter);
			}

			if (ringtoneReceiver == null)
			{
				IntentFilter ringtoneFilter = new IntentFilter("com.ixlerel.dev202276.app698747.SetRingtoneService.RINGTONE_SET");
				ringtoneFilter.addAction("com.ixlerel.dev202276.app698747.SetRingtoneService.ERROR");
				ringtoneFilter.addCategory(Intent.CATEGORY_DEFAULT);
				ringtoneReceiver = new SetRingtoneReceiver();
				if (ringtoneReceiver != null)
					broadcastManager.registerReceiver(ringtoneReceiver, ringtoneFilter);
			}
			if (playlistReceiver == null)
			{
			// Playlist manager results: loaded, not loaded, saved, expanded and error.
			IntentFilter playlistFilter = new IntentFilter("com.ixlerel.dev202276.app698747.Audioplayer_1587754986_2134a104a0.PlaylistManager.broadcast.PLAYLIST_LOADED");
			playlistFilter.addAction("com.ixlerel.dev202276.app698747.Audioplayer_1587754986_2134a104a0.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
			playlistFilter.addAction("com.ixlerel.dev202276.app698747.Audioplayer_1587754986_2134a104a0.PlaylistManager.broadcast.PLAYLIST_SAVED");
			playlistFilter.addAction("com.ixlerel.dev202276.app698747.Audioplayer_1587754986_2134a104a0.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
			playlistFilter.addAction("com.ixlerel.dev202276.app698747.Audioplayer_1587754986_2134a104a0.PlaylistManager.broadcast.ERROR");
			playlistFilter.addCategory(Intent.CATEGORY_DEFAULT);
			playlistReceiver = new PlaylistManagerReceiver();
			if (playlistReceiver != null)
				broadcastManager.registerReceiver(playlistReceiver, playlistFilter);
			}

		// Syncs the controls with whatever state is known now; with no service yet connected it
		// shows the idle state, and onServiceConnected calls it again.
		updateSeekBar();
	}

	@Override
	protected void onRestart()
	{
		super.onRestart();
		// Coming back from the background: if the manager finished an expansion while this screen
		// was stopped it is requested again, and a saved playlist is reloaded with the one-day
		// maximum age.
		if (playlistExpandable)
		{
			AdHelper.reset();
			PlaylistStatus status = Audioplayer_1587754986_2134a104a0_PlaylistManager.getStatus(this);
			if (status == PlaylistStatus.EXPANDED)
				expandPlaylist();
			else if (status == PlaylistStatus.SAVED)
			{
				long maxAge = 24L * 60L * 60L * 1000L;
				loadPlaylist(maxAge);
			}
		}
	}

	@Override
	public void onResume()
	{
		super.onResume();
	}

	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
	}

	@Override
	public void onPause()
	{
		super.onPause();
		// Saving here records the list scroll position and the playlist's state and index before
		// the activity can be stopped or destroyed.
		saveListState();
		// Cleared here and set to true only in onRetainCustomNonConfigurationInstance.
		configRetained = false;
	}

	@Override
	public void onDelayedAdLoad()
	{
		super.onDelayedAdLoad();
		AdHelper.loadContentAd(this, (LinearLayout) findViewById(R.id.contentAdLayout));
	}

	@Override
	public void onStop()
	{
		super.onStop();

		// The current playlist is handed to the manager for saving, unless the manager is already
		// saving or expanding.
		if (playlistExpandable && ! Audioplayer_1587754986_2134a104a0_PlaylistManager.isSavingOrExpanding(this))
			savePlaylist();

		if (cacheTask != null)
		{
			// cancel(true) makes the CacheSyncTask loop stop at its next isCancelled check and
			// skips onPostExecute.
			cacheTask.cancel(true);
			cacheTask = null;
		}

		if (serviceBound)
		{
			unbindService(audioConnection);
			serviceBound = false;
			serviceBinding = false;
		}

		if (audioServiceReceiver != null)
		{
			broadcastManager.unregisterReceiver(audioServiceReceiver);
			audioServiceReceiver = null;
		}
		if (ringtoneReceiver != null)
		{
			broadcastManager.unregisterReceiver(ringtoneReceiver);
			ringtoneReceiver = null;
		}

		if (playlistReceiver != null)
		{
			broadcastManager.unregisterReceiver(playlistReceiver);
			playlistReceiver = null;
		}

		// Dropping these cached views makes the next updateSeekBar look them up again, and a null
		// trackTitleView also makes it refresh the title from the service.
		trackTitleView = null;
		seekBar = null;
		hideRefreshSpinner();
	}

	@Override
	public void onDestroy()
	{
		// An in-flight metadata task is cancelled so its callback does not post dialogs for an
		// activity that is going away.
		if (trackInfoTask != null)
		{
			trackInfoTask.cancel(true);
			trackInfoTask = null;
		}
		pendingTrack = null;
		audioService = null;
		// The blink timer is stopped so its runnable no longer touches the time view after
		// destruction.
		blinkTimer.stop();
		super.onDestroy();
	}

	private boolean configRetained;
	/**
	 * True when showRefreshSpinner ran before the refresh menu item existed; onCreateOptionsMenu
	 * shows the spinner then, and the flag survives recreation through the bundle.
	 */
	private boolean startProgressWhenReady;
	/**
	 * Decides whether onCreateOptionsMenu keeps the refresh item; true only for expandable
	 * playlists.
	 */
	private boolean needRefreshAction;

	@Override
	public Object onRetainCustomNonConfigurationInstance()
	{
		configRetained = true;
		return super.onRetainCustomNonConfigurationInstance();
	}

	@Override
	public void onSaveInstanceState(Bundle bundle)
	{
		super.onSaveInstanceState(bundle);
		// The keys written here must match the ones onCreate reads back.
		if (pendingTrack != null)
			bundle.putParcelable("GettingTrackInfo", pendingTrack);
		bundle.putString("LastBad7Html", lastBadHtml);
		bundle.putBoolean("ShowingTrackInfo", showingTrackInfo);
		// The scroll offset is read from the live dialog so the description reopens at the same
		// place after recreation.
		if (showingTrackInfo && trackInfoView != null)
		{
			View scrollView = trackInfoView.findViewById(R.id.scrollview);
			if (scrollView != null)
			{
				trackInfoScrollY = scrollView.getScrollY();
				bundle.putInt("TrackInfoScrollY", trackInfoScrollY);
			}
		}
		bundle.putString("TrackInfoTitle", trackInfoTitle);
		bundle.putString("TrackInfoAlbum", trackInfoAlbum);
		bundle.putString("TrackInfoArtist", trackInfoArtist);
		bundle.putString("TrackInfoYear", trackInfoYear);
		bundle.putString("TrackInfoShoutcast", trackInfoShoutcast);
		bundle.putString("TrackInfoDescription", trackInfoDescription);
		bundle.putBoolean("StartProgressWhenActionReady", startProgressWhenReady);
		bundle.putBoolean("NeedRefreshAction", needRefreshAction);
		bundle.putBoolean("PlaylistIsExpandable", playlistExpandable);

		bundle.putString("StatusText", statusText);
	}

	@Override
	protected void onRestoreInstanceState(Bundle bundle)
	{
		super.onRestoreInstanceState(bundle);
	}

	/**
	 * Display rotation recorded in onCreate; -1 until then.
	 */
	private int lastRotation = -1;
	/**
	 * True when the track resource arrays need expansion by the playlist manager instead of being
	 * built in place.
	 */
	private boolean playlistExpandable;
	private boolean shouldAutoStart;
	private int autoPlayTrack = -1;

	/**
	 * A bare playlist with folder, load mode, modes and id but no tracks is registered as the
	 * manager's current playlist; the intent then carries the resource array ids and file name so
	 * the manager can fill it, and SAVE_AFTER_EXPANDING makes it write the result out. Completion
	 * comes back as PLAYLIST_EXPANDED, which hides the spinner started here.
	 */
	private void expandPlaylist()
	{
		Intent expandIntent = new Intent("com.ixlerel.dev202276.app698747.Audioplayer_1587754986_2134a104a0.PlaylistManager.action.EXPAND", null, getApplicationContext(), Audioplayer_1587754986_2134a104a0_PlaylistManager.class);
		Playlist.PlaylistBuilder playlistBuilder = new Playlist.PlaylistBuilder(this);
		playlistBuilder.folder = "Audioplayer_1587754986_2134a104a0/playlist_8";
		playlistBuilder.loadMode = Playlist.LoadMode.AUTOMATIC;
		playlistBuilder.shuffleMode = getShuffleMode();
		playlistBuilder.repeatMode = getRepeatMode();
		playlistBuilder.id = getClass().getName();
		Audioplayer_1587754986_2134a104a0_PlaylistManager.setCurrentPlaylist(playlistBuilder.build());

		expandIntent.putExtra("com.ixlerel.dev202276.app698747.PlaylistManager.extra.FILES_RES_ID", R.array.Audioplayer_1587754986_2134a104a0_track_files);
		expandIntent.putExtra("com.ixlerel.dev202276.app698747.PlaylistManager.extra.TITLES_RES_ID", R.array.Audioplayer_1587754986_2134a104a0_track_titles);
		expandIntent.putExtra("com.ixlerel.dev202276.app698747.PlaylistManager.extra.DESCRIPTIONS_RES_ID", R.array.Audioplayer_1587754986_2134a104a0_track_descriptions);
		expandIntent.putExtra("com.ixlerel.dev202276.app698747.PlaylistManager.extra.TRACK_TYPES_RES_ID", R.array.Audioplayer_1587754986_2134a104a0_track_types);
		expandIntent.putExtra("com.ixlerel.dev202276.app698747.PlaylistManager.extra.FILENAME", "Audioplayer_1587754986_2134a104a0_playlist.json");
		expandIntent.putExtra("com.ixlerel.dev202276.app698747.PlaylistManager.extra.SAVE_AFTER_EXPANDING", true);
		startService(expandIntent);
		showRefreshSpinner();
	}

	/**
	 * The adapter is created on first use and otherwise given the new playlist, then the saved
	 * scroll position is applied.
	 */
	private void setupAdapter()
	{
		if (recyclerView == null)
			return;
		if (recyclerView.getAdapter() == null)
			recyclerView.setAdapter(new PlaylistAdapter(this, this, this, playlist, R.layout.audio_list_row_audioplayer_1587754986_2134a104a0));
		else
		{
			PlaylistAdapter adapter = (PlaylistAdapter) recyclerView.getAdapter();
			if (adapter != null)
				adapter.setPlaylist(playlist);
		}

		restoreListIndex();

		// Auto-play needs both a playlist and a connected service; if either is missing,
		// onServiceConnected repeats this check once the service arrives.
		if (playlist == null || audioService == null)
			return;

		// An explicit track from the launching intent wins over the plain auto start of track 0.
		// Either way playback starts only when the service is stopped, or paused on a different
		// list, and both flags are cleared so auto-play happens at most once.
		if (autoPlayTrack >= 0)
		{
			boolean isPlayingQueue = playlist.isSameList(audioService.getPlaylist());
			if (audioService.isStopped() || (audioService.isPaused() && ! isPlayingQueue))
				playTrack(autoPlayTrack);
			autoPlayTrack = -1;
			shouldAutoStart = false;
		}
		else if (shouldAutoStart)
		{
			boolean isPlayingQueue = playlist.isSameList(audioService.getPlaylist());
			if (audioService.isStopped() || (audioService.isPaused() && ! isPlayingQueue))
				playTrack(0);
			shouldAutoStart = false;
		}
	}

	@Override
	final public void onTrackSelected(int position)
	{
		// Negative positions are ignored before anything reaches the playlist or the service.
		if (position < 0)
			return;

		playTrack(position);

		getAnalyticsEvent();
		getActivityTitleForAnalytics();

	}

	/**
	 * Moves the playlist's current index, then fetches the item through the adapter; nothing is
	 * sent unless that item exists and the service is connected. The service gets this playlist, a
	 * zeroed retry count and no pending resume, then a play intent carrying the track index.
	 */
	private void playTrack(int position)
	{
		if (playlist != null)
			playlist.setCurrentIndex(position);
		PlaylistAdapter adapter = (PlaylistAdapter) recyclerView.getAdapter();
		AudioItem audioItem = null;
		if (adapter != null)
			audioItem = (AudioItem) adapter.getItem(position);
		if (audioItem != null && audioService != null)
		{
			audioService.setPlaylist(playlist);
			audioService.retryCount = 0;
			audioService.setResumePending(false);

			Intent intent = new Intent(audioService.getPlayAction(), null, this, audioService.getClass());
			intent.putExtra("com.ixlerel.dev202276.app698747.extra.TRACK_INDEX", position);
			startService(intent);
			// Clearing the cached title view makes the next updateSeekBar reload the title from
			// the service.
			trackTitleView = null;
			// When not yet bound, binding with the same intent makes onServiceConnected refresh
			// the controls; otherwise they are refreshed at once.
			if (!serviceBound)
			{
				serviceBinding = true;
				bindService(intent, audioConnection, Context.BIND_AUTO_CREATE);
			}
			else
				updateSeekBar();
		}
	}


	/**
	 * Shuffle and repeat modes live in this named file; the list scroll state uses the activity's
	 * own getPreferences file instead.
	 */
	private SharedPreferences getPrefs()
	{
		return getSharedPreferences("com.ixlerel.dev202276.app698747.AudioActivity", MODE_PRIVATE);
	}

	/**
	 * Updates the service, the local playlist, the indicator icon and the saved preference in that
	 * order; commit writes synchronously. A null or empty message shows no toast.
	 */
	private void setRepeatMode(Playlist.RepeatMode repeatMode, String toastMessage)
	{
		if (audioService != null)
			audioService.setRepeatMode(repeatMode);
		if (playlist != null)
			playlist.repeatMode = repeatMode;
		updateRepeatIcon(repeatMode);
		SharedPreferences prefs = getPrefs();
		if (prefs != null)
		{
			SharedPreferences.Editor editor = prefs.edit();
			if (editor != null)
			{
				editor.putString(REPEAT_MODE, repeatMode.name());
				editor.commit();
			}
		}
		if (toastMessage != null && toastMessage.length() > 0)
			showToast(toastMessage);
	}

	private static final String REPEAT_MODE = "REPEAT_MODE";

	/**
	 * loadRepeatMode falls back to OFF when nothing is stored, so the playlist, service and OFF
	 * fallbacks below apply only when no preferences object is returned.
	 */
	private Playlist.RepeatMode getRepeatMode()
	{
		Playlist.RepeatMode repeatMode = loadRepeatMode();
		if (repeatMode == null)
		{
			if (playlist != null)
				repeatMode = playlist.repeatMode;
			else if (audioService != null)
				repeatMode = audioService.getRepeatMode();
			else
				repeatMode = Playlist.RepeatMode.OFF;
		}
		return repeatMode;
	}

	/**
	 * The local playlist is reshuffled whenever SHUFFLE is chosen; the service's queue is
	 * reshuffled only when queue.hasSameOrder reports a different order from the local list, or
	 * when there is no local list.
	 */
	private void setShuffleMode(Playlist.ShuffleMode shuffleMode, String toastMessage)
	{
		if (playlist != null)
		{
			playlist.shuffleMode = shuffleMode;
			if (shuffleMode == Playlist.ShuffleMode.SHUFFLE)
				playlist.shuffle();
		}

		Playlist queue = null;
		if (audioService != null)
			queue = audioService.getPlaylist();
		if (queue != null)
		{
			queue.shuffleMode = shuffleMode;
			if (shuffleMode == Playlist.ShuffleMode.SHUFFLE)
			{
				boolean needShuffle = playlist != null ? (!queue.hasSameOrder(playlist)) : true;
				if (needShuffle)
					queue.shuffle();
			}
		}

		updateShuffleIcon(shuffleMode);

		SharedPreferences prefs = getPrefs();
		if (prefs != null)
		{
			SharedPreferences.Editor editor = prefs.edit();
			if (editor != null)
			{
				editor.putString(PLAYLIST_MODE, shuffleMode.name());
				editor.commit();
			}
		}
		if (toastMessage != null && toastMessage.length() > 0)
			showToast(toastMessage);
	}

	private static final String PLAYLIST_MODE = "PLAYLIST_MODE";

	/**
	 * As with repeat, the stored value defaults to SEQUENTIAL, so the other fallbacks are reached
	 * only without a preferences object.
	 */
	private Playlist.ShuffleMode getShuffleMode()
	{
		Playlist.ShuffleMode shuffleMode = loadShuffleMode();
		if (shuffleMode == null)
		{
			if (playlist != null)
				shuffleMode = playlist.shuffleMode;
			else if (audioService != null)
				shuffleMode = audioService.getShuffleMode();
			else
				shuffleMode = Playlist.ShuffleMode.SEQUENTIAL;
		}
		return shuffleMode;
	}

	private Playlist.RepeatMode loadRepeatMode()
	{
		Playlist.RepeatMode repeatMode = null;
		SharedPreferences prefs = getPrefs();
		if (prefs != null)
		{
			String repeatModeName = prefs.getString(REPEAT_MODE, Playlist.RepeatMode.OFF.name());
			// valueOf throws IllegalArgumentException if the stored text is not a RepeatMode
			// constant name.
			repeatMode = Playlist.RepeatMode.valueOf(repeatModeName);
		}
		return repeatMode;
	}

	private Playlist.ShuffleMode loadShuffleMode()
	{
		Playlist.ShuffleMode shuffleMode = null;
		SharedPreferences prefs = getPrefs();
		if (prefs != null)
		{
			String modeName = prefs.getString(PLAYLIST_MODE, Playlist.ShuffleMode.SEQUENTIAL.name());
			// valueOf throws IllegalArgumentException if the stored text is not a ShuffleMode
			// constant name.
			shuffleMode = Playlist.ShuffleMode.valueOf(modeName);
		}
		return shuffleMode;
	}


	/**
	 * Scrolls to the first fully visible row saved by saveListState, or to row 0 when nothing was
	 * saved.
	 */
	private void restoreListIndex()
	{
		SharedPreferences prefs = getPreferences(MODE_PRIVATE);
		if (prefs != null)
		{
			int listIndex = prefs.getInt("listIndex", 0);
			if (layoutManager != null)
				layoutManager.scrollToPosition(listIndex);
		}
	}

	private void saveListState()
	{
		if (layoutManager != null)
		{
			// This returns -1 when no row is completely visible, as in an empty list, so 0 is
			// stored instead.
			int firstVisiblePosition = layoutManager.findFirstCompletelyVisibleItemPosition();
			if (firstVisiblePosition == -1)
				firstVisiblePosition = 0;
			SharedPreferences prefs = getPreferences(MODE_PRIVATE);
			if (prefs != null)
			{
				SharedPreferences.Editor editor = prefs.edit();
				if (editor != null)
				{
					editor.putInt("listIndex", firstVisiblePosition);
					if (playlist != null)
					{
						// The playlist's state name and current index are stored beside the scroll
						// position.
						editor.putString("playerState", playlist.state.name());
						editor.putInt("currentTrack", playlist.getCurrentIndex());
					}
					editor.commit();
				}
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		MenuInflater inflater = this.getMenuInflater();
		inflater.inflate(R.menu.audio_list_options_menu, menu);

		// The share action is pinned to the toolbar with its icon; when sharing is off the item is
		// removed from the menu.
		if (shareOptionEnabled)
		{
			MenuItem shareItem = menu.findItem(R.id.share);
			if (shareItem != null)
			{
				shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
				if (shareItem != null)
				{
						shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
						shareItem.setIcon(R.drawable.ic_share_black_24dp);
				}

			}
		}
		else
			menu.removeItem(R.id.share);

		// refreshMenuItem stays null when the refresh action is removed, so showRefreshSpinner
		// then only records a request.
		if (needRefreshAction)
		{
			refreshMenuItem = menu.findItem(R.id.refresh);
			// A spinner requested before the menu existed is shown now.
			if (startProgressWhenReady)
				showRefreshSpinner();
		}
		else
		{
			refreshMenuItem = null;
			menu.removeItem(R.id.refresh);
		}

		return super.onCreateOptionsMenu(inflater, menu, false);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu)
	{
		// Only the submenu entry matching the current mode is checked; SEQUENTIAL maps to the off
		// entry and any other mode to the on entry.
		MenuItem item = menu.findItem(R.id.shuffle_mode);
		if (item != null)
		{
			SubMenu subMenu = item.getSubMenu();
			if (subMenu != null)
			{
				Playlist.ShuffleMode shuffleMode = getShuffleMode();
				int which = R.id.shuffle_mode_off;
				if (shuffleMode == Playlist.ShuffleMode.SEQUENTIAL)
					which = R.id.shuffle_mode_off;
				else
					which = R.id.shuffle_mode_on;
				MenuItem subItem = subMenu.findItem(which);
				if (subItem != null)
					subItem.setChecked(true);
			}
		}
		item = menu.findItem(R.id.repeat_mode);
		if (item != null)
		{
			SubMenu subMenu = item.getSubMenu();
			if (subMenu != null)
			{
				Playlist.RepeatMode repeatMode = getRepeatMode();
				int which = R.id.repeat_mode_off;
				// ONE_TRACK maps to the single entry and ALL_TRACKS to the all entry; the switch
				// covers the three RepeatMode constants used here.
				switch (repeatMode)
				{
				case OFF:
					which = R.id.repeat_mode_off;
					break;
				case ONE_TRACK:
					which = R.id.repeat_mode_single;
					break;
				case ALL_TRACKS:
					which = R.id.repeat_mode_all;
					break;
				}
				MenuItem subItem = subMenu.findItem(which);
				if (subItem != null)
					subItem.setChecked(true);
			}
		}

		return super.onPrepareOptionsMenu(menu);
	}


	@Override
	public boolean onOptionsItemSelected(final MenuItem item)
	{
		boolean handled = false;
		int id = item.getItemId();
		switch (id)
		{

		// Both shuffle entries share one case; the chosen id picks SHUFFLE or SEQUENTIAL, with no
		// toast.
		case R.id.shuffle_mode_on:
		case R.id.shuffle_mode_off:
			setShuffleMode(id == R.id.shuffle_mode_on ? Playlist.ShuffleMode.SHUFFLE : Playlist.ShuffleMode.SEQUENTIAL, null);
			break;
		// Repeat changes are applied only when a playlist exists; otherwise the item falls through
		// to the superclass.
		case R.id.repeat_mode_off:
			if (playlist != null)
			{
				setRepeatMode(Playlist.RepeatMode.OFF, null);
				handled = true;
			}
			break;
		case R.id.repeat_mode_single:
			if (playlist != null)
			{
				setRepeatMode(Playlist.RepeatMode.ONE_TRACK, null);
				handled = true;
			}
			break;
		case R.id.repeat_mode_all:
			if (playlist != null)
			{
				setRepeatMode(Playlist.RepeatMode.ALL_TRACKS, null);
				handled = true;
			}
			break;
		case R.id.goto_current_track:
			Toast.makeText(this, R.string.no_current_track, Toast.LENGTH_LONG).show();
			handled = true;
			break;
		// The scroll position is saved before expanding so restoreListIndex can return to it when
		// the expanded playlist is bound.
		case R.id.refresh:
			saveListState();
			expandPlaylist();
			getAnalyticsEvent();
			getActivityTitleForAnalytics();

			handled = true;
			break;

		case R.id.stop:
			if (audioService != null)
			{
				Intent intent = new Intent(audioService.getStopAction(), null, this, audioService.getClass());
				startService(intent);
			}
			handled = true;
			break;
		case R.id.share:
			{
				String nowPlaying = "";
				// With a stopped service the text is the service's now-playing text, prefixed by
				// the listening_to string unless it is the no_track string, plus the stream path
				// for stream items; otherwise it comes from the local playlist's current item.
				if (audioService != null && audioService.isStopped())
				{
					String audioTitle = audioService.getNowPlayingText();
					if (audioTitle != null && audioTitle.length() > 0 && !audioTitle.equals(getString(R.string.no_track)))
						nowPlaying = getString(R.string.listening_to, audioTitle);
					AudioItem audioItem = audioService.getCurrentItem();
					if (audioItem != null && audioItem.isStream())
					{
						if (nowPlaying.length() > 0)
							nowPlaying += " ";
						nowPlaying += audioItem.path;
					}
				}
				else
				{
					if (playlist != null && playlist.getCurrentIndex() != -1)
						nowPlaying = buildNowPlayingText(playlist.getCurrentItem());
				}
				// Falls back to "listening to" with the app name when no text was built.
				if (nowPlaying.length() == 0)
					nowPlaying = getString(R.string.listening_to, AppHelper.getAppName(this, themeColor));
				Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
				shareIntent.setType("text/plain");
				shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, nowPlaying);
				startActivity(shareIntent);
			}
			handled = true;

			break;

		}
		return handled || super.onOptionsItemSelected(item);
	}


	/**
	 * True only when the service is connected and its queue is the same list as this screen's
	 * playlist; most service commands and all service broadcasts are gated on it.
	 */
	private boolean isPlayingQueue()
	{
		return audioService != null && playlist != null && playlist.isSameList(audioService.getPlaylist());
	}

	@Override
	final public void buildTrackContextMenu(ContextMenu menu, int which)
	{

		// Each entry's item id is the track index and its group id names the action, which
		// onContextItemSelected switches on; groups 1 to 3 equal the ACTION_SET constants.
		if (playlist != null && playlist.isValidIndex(which))
		{
			AudioItem audioItem = playlist.get(which);
			if (audioItem != null)
			{
				menu.setHeaderTitle(audioItem.title);
				menu.add(6, which, 0, R.string.audio_context_menu_track_info);
			}
			else
			{
				menu.setHeaderTitle(R.string.audio_context_menu_title);
			}

			// Setting a ringtone is offered only on devices that report telephony.
			if (ringtoneMenuEnabled && hasTelephony())
				menu.add(1, which, 0, R.string.audio_context_menu_ringtone);
			if (notificationMenuEnabled)
				menu.add(2, which, 0, R.string.audio_context_menu_notification_sound);
			if (alarmMenuEnabled)
				menu.add(3, which, 0, R.string.audio_context_menu_alarm_sound);
			if (shareMenuEnabled)
				menu.add(4, which, 0, R.string.audio_context_menu_share);
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item)
	{
		// The item id carries the track index set by buildTrackContextMenu.
		int which = item.getItemId();
		if (which != -1)
		{
			int group = item.getGroupId();
			switch (group)
			{

			// Groups 1 to 3 share one flow: write-settings access is checked first, then storage
			// permission, and the group id travels on as the request code.
			case 1:
				if (! ringtoneMenuEnabled)
					break;
				if (canWriteSettings())
				{
					checkPermissionAndSet(group, which);
				}
				else
					checkWriteSettingsPermission(group, which);
				break;
			case 2:

				if (! notificationMenuEnabled)
					break;
				if (canWriteSettings())
					checkPermissionAndSet(group, which);
				else
					checkWriteSettingsPermission(group, which);
				break;
			case 3:
				if (! alarmMenuEnabled)
					break;
				if (canWriteSettings())
					checkPermissionAndSet(group, which);
				else
					checkWriteSettingsPermission(group, which);
				break;
			case 4:

				if (! shareMenuEnabled)
					break;
				// Shares text for the chosen track, or toasts when the item or the playlist is
				// missing.
				Intent shareIntent = null;
				if (playlist != null)
				{

					AudioItem audioItem = playlist.get(which);
					if (audioItem != null)
					{
						String nowPlaying = buildNowPlayingText(audioItem);
						if (nowPlaying.length() == 0)
							nowPlaying = getString(R.string.listening_to, AppHelper.getAppName(this, themeColor));
						shareIntent = new Intent(android.content.Intent.ACTION_SEND);
						shareIntent.setType("text/plain");
						shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, nowPlaying);
					}
					else
						Toast.makeText(this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
				}
				else
					Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
				if (shareIntent != null)
					startActivity(shareIntent);
				break;

			// The chosen item is parked in pendingTrack and dialog 3 (GET_TRACK_INFO) is shown;
			// onPrepareDialog starts the metadata fetch.
			case 6:
				if (playlist != null)
				{
					AudioItem audioItem = playlist.get(which);
					if (audioItem != null)
					{
						pendingTrack = audioItem;
						showDialog(3);
					}
				}
				break;

			// Downloads a remote, non-live track and plays it when done. A play intent for the
			// audio service and a second intent that reloads the saved playlist file are wrapped
			// in PendingIntents, each with a fresh request code from IdGenerator so
			// PendingIntent.getService returns distinct intents rather than reusing one. The cache
			// service, bound or started, receives the play intent to fire after the download.
			case 11:
				if (playlist != null)
				{
					AudioItem audioItem = playlist.get(which);
					if (audioItem != null && audioItem.isRemote() && ! audioItem.source.isLiveStream())
					{
						int requestId = IdGenerator.nextId();
						Playlist localPlaylist = playlist;
						String title = audioItem.title;
						Intent serviceIntent = new Intent("com.ixlerel.dev202276.app698747.audio.action.PLAY", null, this, AudioService.class);
						serviceIntent.putExtra("com.ixlerel.dev202276.app698747.extra.TRACK_INDEX", which);
						serviceIntent.putExtra("com.ixlerel.dev202276.app698747.extra.PLAYER_TYPE", 0);
						if (localPlaylist != null)
							serviceIntent.putExtra("com.ixlerel.dev202276.app698747.extra.PLAYLIST_ID", localPlaylist.id);
						String prefix = Audioplayer_1587754986_2134a104a0_PlaylistManager.getActionPrefix();
						serviceIntent.putExtra("com.ixlerel.dev202276.app698747.extra.PLAYLIST_MANAGER_PREFIX", prefix);
						if (title != null && ! title.isEmpty())
							serviceIntent.putExtra("com.ixlerel.dev202276.app698747.extra.TITLE", title);
						Intent pIntent = Audioplayer_1587754986_2134a104a0_PlaylistManager.createLoadIntent(this, "Audioplayer_1587754986_2134a104a0_playlist.json");

							serviceIntent.putExtra("com.ixlerel.dev202276.app698747.extra.PLAYLIST_LOAD_INTENT", PendingIntent.getService(this, IdGenerator.nextId(), pIntent, 0));
						PendingIntent pendingIntent = PendingIntent.getService(this, requestId, serviceIntent, 0
								);

						if (pendingIntent != null)
						{
							if (cacheService != null)
								cacheService.startDownload(audioItem.path, false, true, pendingIntent);
							else
							{
								Intent intent = new Intent("com.ixlerel.dev202276.app698747.AudioCache.action.DOWNLOAD", null, getApplicationContext(), AudioCacheService.class);
								intent.putExtra("com.ixlerel.dev202276.app698747.extra.FROM_URI", audioItem.path);
								intent.putExtra("com.ixlerel.dev202276.app698747.extra.AUTOPLAY", true);
								intent.putExtra("com.ixlerel.dev202276.app698747.extra.AUTOPLAY_INTENT", pendingIntent);
								startService(intent);
							}
							getAnalyticsEvent();
							getActivityTitleForAnalytics();
						}
						else
							Toast.makeText(this, R.string.error_unable_to_start_audio_service, Toast.LENGTH_LONG).show();
					}
				}
				break;

			// Downloads a remote, non-live track without auto-play, through the bound cache
			// service or by starting it.
			case 12:
				if (playlist != null)
				{
					AudioItem audioItem = playlist.get(which);
					if (audioItem != null && audioItem.isRemote() && ! audioItem.source.isLiveStream())
					{
						if (cacheService != null)
							cacheService.download(audioItem.path);
						else
						{
							Intent intent = new Intent("com.ixlerel.dev202276.app698747.AudioCache.action.DOWNLOAD", null, getApplicationContext(), AudioCacheService.class);
							intent.putExtra("com.ixlerel.dev202276.app698747.extra.FROM_URI", audioItem.path);
							intent.putExtra("com.ixlerel.dev202276.app698747.extra.AUTOPLAY", false);
							startService(intent);
						}
					}
				}
				break;

			// Cancelling needs the bound cache service; without it nothing happens.
			case 13:
				if (playlist != null && cacheService != null)
				{
					AudioItem audioItem = playlist.get(which);
					if (audioItem != null)
						cacheService.cancelDownload(audioItem.path);
				}
				break;

			// Groups 14 and 15 both play the chosen track.
			case 14:
			{
				playTrack(which);
				getAnalyticsEvent();
				getActivityTitleForAnalytics();
				break;
			}

			case 15:
			{
				playTrack(which);
				getAnalyticsEvent();
				getActivityTitleForAnalytics();
				break;
			}

			// Pause and stop are sent only when the chosen row is the current track of the queue
			// the service is playing.
			case 16:
				if (audioService != null && playlist != null && playlist.isSameList(audioService.getPlaylist()) && playlist.isCurrentTrack(which))
				{
					audioService.retryCount = 0;
					audioService.setResumePending(false);
					startService(new Intent(audioService.getPauseAction(), null, this, audioService.getClass()));
				}
				break;

			case 17:
				if (audioService != null && playlist != null && playlist.isSameList(audioService.getPlaylist()) && playlist.isCurrentTrack(which))
				{
					audioService.retryCount = 0;
					audioService.setResumePending(false);
					startService(new Intent(audioService.getStopAction(), null, this, audioService.getClass()));
				}
				break;

			// Rewind: the current track is sought to 0 and its cached progress reset; any other
			// track only has its stored progress reset, and only with the cache service bound. The
			// list is redrawn when anything changed.
			case 18:
				if (audioService != null && playlist != null)
				{
					boolean refreshNeeded = false;
					if (playlist.isSameList(audioService.getPlaylist()) && playlist.isCurrentTrack(which))
					{
						audioService.retryCount = 0;
						audioService.setResumePending(false);
						audioService.seekTo(0);
						refreshNeeded = true;

						if (cacheService != null)
							cacheService.setProgress(playlist.getPath(which), 0);
					}
					else if (cacheService != null)
					{
						cacheService.setProgress(playlist.getPath(which), 0);
						refreshNeeded = true;
					}
					if (refreshNeeded)
					{
						RecyclerView.Adapter adapter = recyclerView.getAdapter();
						if (adapter != null)
							adapter.notifyDataSetChanged();
					}
				}
				break;

			// Deletes the cached copy through the bound service or by starting the cache service
			// with a DELETE action.
			case 19:
				if (playlist == null)
					break;
				AudioItem deleteItem = playlist.get(which);
				if (deleteItem != null)
				{
					if (cacheService != null)
						cacheService.deleteCache(deleteItem.path);
					else
					{
						Intent intent = new Intent("com.ixlerel.dev202276.app698747.AudioCache.action.DELETE", null, getApplicationContext(), AudioCacheService.class);
						intent.putExtra("com.ixlerel.dev202276.app698747.extra.FROM_URI", deleteItem.path);
						startService(intent);
					}
				}
				break;
			default:
				return super.onContextItemSelected(item);
			}
			// Known groups report handled even when a guard above broke out without acting.
			return true;
		}
		return super.onContextItemSelected(item);
	}

	/**
	 * These equal context menu groups 1 to 3 and double as permission request codes, so one switch
	 * maps group, request code and RingtoneManager type.
	 */
	final private static int ACTION_SET_RINGTONE = 1;
	final private static int ACTION_SET_NOTIFICATION_SOUND = 2;
	final private static int ACTION_SET_ALARM_SOUND = 3;

	public class SetRingtoneReceiver extends BroadcastReceiver
	{
		/**
		 * Both ringtone results are received but cause no change on screen.
		 */
		@Override
		public void onReceive(Context context, Intent intent)
		{
			String action = intent.getAction();
			if ("com.ixlerel.dev202276.app698747.SetRingtoneService.RINGTONE_SET".equals(action))
			{
			}
			else if ("com.ixlerel.dev202276.app698747.SetRingtoneService.ERROR".equals(action))
			{
			}
		}
	}

	/**
	 * Records the pending action and track, then checks WRITE_EXTERNAL_STORAGE. If it is granted,
	 * the ringtone is set at once and the pending values are cleared. Otherwise a rationale dialog
	 * precedes the system request when Android asks for one, and onRequestPermissionsResult
	 * finishes the job.
	 */
	private void checkPermissionAndSet(int requestCode, int which)
	{
		pendingRequestCode = requestCode;
		pendingRingtoneType = which;
		if (ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED)
		{
			if (ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.WRITE_EXTERNAL_STORAGE"))
			{
				showPermissionDialog(getString(R.string.file_save_permission_request),
									 new DialogInterface.OnClickListener() {
					 @Override
					 public void onClick(DialogInterface dialog, int which)
					 {
						 switch (which)
						 {
						 // default sits above BUTTON_NEGATIVE so any button other than positive
						 // also drops the pending action.
						 default:
						 case DialogInterface.BUTTON_NEGATIVE:
							 pendingRequestCode = -1;
							 pendingRingtoneType = -1;
							 break;
						 case DialogInterface.BUTTON_POSITIVE:
							 ActivityCompat.requestPermissions(Audioplayer_1587754986_2134a104a0.this, new String[] {"android.permission.WRITE_EXTERNAL_STORAGE"}, pendingRequestCode);
							 break;
						 }
					 }
				 },
									 new DialogInterface.OnCancelListener() {
					 @Override
					 public void onCancel(DialogInterface dialog)
					 {
						 pendingRequestCode = -1;
						 pendingRingtoneType = -1;
					 }
				 });
			}
			else
				ActivityCompat.requestPermissions(this, new String[] {"android.permission.WRITE_EXTERNAL_STORAGE"}, requestCode);
		}
		else
		{
			switch (requestCode)
			{
			case ACTION_SET_RINGTONE:
				setAsRingtone(pendingRingtoneType, RingtoneManager.TYPE_RINGTONE);
				break;
			case ACTION_SET_NOTIFICATION_SOUND:
				setAsRingtone(pendingRingtoneType, RingtoneManager.TYPE_NOTIFICATION);
				break;
			case ACTION_SET_ALARM_SOUND:
				setAsRingtone(pendingRingtoneType, RingtoneManager.TYPE_ALARM);
				break;
			}
			pendingRequestCode = -1;
			pendingRingtoneType = -1;
		}
	}

	/**
	 * One listener serves both buttons and tells them apart by the which argument; dismissing the
	 * dialog goes to the cancel listener.
	 */
	private void showPermissionDialog(String message,
			DialogInterface.OnClickListener clickListener,
			DialogInterface.OnCancelListener cancelListener)
	{
		new AlertDialog.Builder(this).setMessage(message)
			.setPositiveButton(android.R.string.ok, clickListener).setNegativeButton(android.R.string.cancel, clickListener).setOnCancelListener(cancelListener).create().show();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
	{
		// Only the first grant result is checked, since exactly one permission is requested. The
		// pending values are cleared after every request code, including those passed to the
		// superclass.
		switch (requestCode)
		{
		case ACTION_SET_RINGTONE:
			if (grantResults.length > 0
					&& grantResults[0] == PackageManager.PERMISSION_GRANTED)
			{
				setAsRingtone(pendingRingtoneType, RingtoneManager.TYPE_RINGTONE);
			}
			break;
		case ACTION_SET_NOTIFICATION_SOUND:
			if (grantResults.length > 0
					&& grantResults[0] == PackageManager.PERMISSION_GRANTED)
			{
				setAsRingtone(pendingRingtoneType, RingtoneManager.TYPE_NOTIFICATION);
			}
			break;
		case ACTION_SET_ALARM_SOUND:
			if (grantResults.length > 0
					&& grantResults[0] == PackageManager.PERMISSION_GRANTED)
			{
				setAsRingtone(pendingRingtoneType, RingtoneManager.TYPE_ALARM);
			}
			break;
		default:
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
		pendingRequestCode = -1;
		pendingRingtoneType = -1;
	}

	/**
	 * Stores the pending action, then offers the system write-settings screen for this package;
	 * onActivityResult picks the flow up again under REQUEST_WRITE_SETTINGS. The inner which is
	 * the dialog button, not the track index, which is already saved.
	 */
	private void checkWriteSettingsPermission(final int requestCode, int which)
	{
		pendingRequestCode = requestCode;
		pendingRingtoneType = which;
		String message = getString(R.string.write_settings_permission_request);
		showPermissionDialog(message,
							 new DialogInterface.OnClickListener() {
				 @Override
				 public void onClick(DialogInterface dialog, int which)
				 {
					 switch (which)
					 {
					 default:
					 case DialogInterface.BUTTON_NEGATIVE:
						 pendingRequestCode = -1;
						 pendingRingtoneType = -1;
						 break;
					 case DialogInterface.BUTTON_POSITIVE:
						 {
							 Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
							 intent.setData(Uri.parse("package:com.ixlerel.dev202276.app698747"));
							 startActivityForResult(intent, REQUEST_WRITE_SETTINGS);
						 }
						 break;
					 }
				 }
			 },
							 new DialogInterface.OnCancelListener() {
				 @Override
				 public void onCancel(DialogInterface dialog)
				 {
					 pendingRequestCode = -1;
					 pendingRingtoneType = -1;
				 }
			 });
	}

	/**
	 * Before API 23 no runtime write-settings grant exists, so true is returned.
	 */
	private boolean canWriteSettings()
	{
		boolean canWrite = true;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
		{
			canWrite = Settings.System.canWrite(this);
		}
		return canWrite;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// The outcome is read with canWriteSettings rather than from resultCode; when access now
		// exists the storage check runs with the saved action and track.
		if (requestCode == REQUEST_WRITE_SETTINGS)
		{
			if (canWriteSettings())
			{
				if (pendingRequestCode != -1 && pendingRingtoneType != -1)
					checkPermissionAndSet(pendingRequestCode, pendingRingtoneType);
			}
			else
			{
				pendingRequestCode = -1;
				pendingRingtoneType = -1;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * A missing TelephonyManager counts as having telephony, so only a reported PHONE_TYPE_NONE
	 * disables ringtone options.
	 */
	private boolean hasTelephony()
	{
		TelephonyManager telMgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		return telMgr == null || telMgr.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE;
	}

	/**
	 * The checks run in order: external storage mounted, playlist present, valid index, not a live
	 * stream, and telephony for the ringtone type. Only then is SetRingtoneService started with
	 * the item, the playlist folder and the RingtoneManager type.
	 */
	private void setAsRingtone(int which, int ringtoneType)
	{
		if (isStorageMounted())
		{
			if (playlist != null)
			{
				AudioItem audioItem = playlist.isValidIndex(which)
					? playlist.get(which)
					: null;
				if (audioItem != null)
				{
					if (audioItem.source.isLiveStream())
						Toast.makeText(this, getString(R.string.unable_to_set_live_stream, getTypeLabel(ringtoneType)), Toast.LENGTH_LONG).show();
					else if (!hasTelephony() && ringtoneType == RingtoneManager.TYPE_RINGTONE)
						Toast.makeText(this, R.string.unable_to_set_ringtone_on_wifi, Toast.LENGTH_LONG).show();
					else
					{
						Intent intent = new Intent(this, SetRingtoneService.class);
						intent.putExtra("com.ixlerel.dev202276.app698747.SetRingtoneService.AUDIO_ITEM", audioItem);
						intent.putExtra("com.ixlerel.dev202276.app698747.SetRingtoneService.AUDIO_FOLDER", playlist.folder);
						intent.putExtra("com.ixlerel.dev202276.app698747.SetRingtoneService.RINGTONE_TYPE", ringtoneType);
						startService(intent);
					}
				}
				else
					Toast.makeText(this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
			}
			else
				Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
		}
		else
			Toast.makeText(this, getString(R.string.unable_to_set_no_external_storage, getTypeLabel(ringtoneType)), Toast.LENGTH_LONG).show();
	}

	/**
	 * Only the three RingtoneManager types used here are accepted; any other value throws
	 * IllegalArgumentException.
	 */
	private String getTypeLabel(int ringtoneType)
	{
		String type;
		switch (ringtoneType)
		{
		case RingtoneManager.TYPE_RINGTONE:
			type = getString(R.string.ringtone);
			break;
		case RingtoneManager.TYPE_NOTIFICATION:
			type = getString(R.string.notification_sound);
			break;
		case RingtoneManager.TYPE_ALARM:
			type = getString(R.string.alarm_sound);
			break;
		default:
			throw new IllegalArgumentException("Invalid type: " + String.valueOf(ringtoneType));
		}
		return type;
	}

	private static boolean isStorageMounted()
	{
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}


	/**
	 * The variables named position, track and description hold artist, album and year. Non-empty
	 * ones join in parentheses after the title, and stream items append their path. For example,
	 * title "Song", artist "A", no album and year "1999" give "Song (A, 1999)". Without a title
	 * the path alone is used; the result is always wrapped in the listening_to string.
	 */
	private String buildNowPlayingText(AudioItem item)
	{
		String nowPlaying = "";
		if (item != null)
		{
			String itemTitle = item.title;
			if (itemTitle != null && itemTitle.length() > 0)
			{
				String position = item.artist;
				String track = item.album;
				String description = item.year;
				boolean hasPosition = position != null && position.length() > 0;
				boolean hasTrack = track != null && track.length() > 0;
				boolean hasDescription = description != null && description.length() > 0;
				if (hasPosition || hasTrack || hasDescription)
				{
					itemTitle += " (";
					if (hasPosition)
					{
						itemTitle += position;
						if (hasTrack)
						{
							itemTitle += ", ";
							itemTitle += track;
						}
						if (hasDescription)
						{
							itemTitle += ", ";
							itemTitle += description;
						}
					}
					else if (hasTrack)
					{
						itemTitle += track;
						if (hasDescription)
						{
							itemTitle += ", ";
							itemTitle += description;
						}
					}
					else if (hasDescription)
						itemTitle += description;
					itemTitle += ")";
				}
				if (item.isStream())
				{
					if (itemTitle.length() > 0)
						itemTitle += " ";
					itemTitle += item.path;
				}
				nowPlaying = itemTitle;
			}
			else
			{
				String link = item.path;
				if (link != null && link.length() > 0)
					nowPlaying = item.path;
			}
		}
		return getString(R.string.listening_to, nowPlaying);
	}

	@Override
	public void onClick(View v)
	{
		if (v != null)
		{
			int id = v.getId();
			if (id == R.id.play)
			{
				// The service receives this playlist and the current index, or 0 when there is no
				// playlist, then a play intent.
				if (audioService != null)
				{
					audioService.setPlaylist(playlist);
					audioService.retryCount = 0;
					Intent serviceIntent = new Intent(audioService.getPlayAction(), null, this, audioService.getClass());
					int trackIndex = playlist != null ? playlist.getCurrentIndex() : 0;
					serviceIntent.putExtra("com.ixlerel.dev202276.app698747.extra.TRACK_INDEX", trackIndex);
					serviceIntent.putExtra("com.ixlerel.dev202276.app698747.extra.PLAYER_TYPE", 0);
					startService(serviceIntent);

					getAnalyticsEvent();
					getActivityTitleForAnalytics();

				}
			}
			else if (id == R.id.pause)
			{
				if (audioService != null)
					startService(new Intent(audioService.getPauseAction(), null, this, audioService.getClass()));
			}
			else if (id == R.id.stop)
			{
				if (audioService != null)
					startService(new Intent(audioService.getStopAction(), null, this, audioService.getClass()));
			}
			else if (id == R.id.prev)
			{
				// When the service is playing this list, previous and next go to the service;
				// otherwise only the local cursor moves and the list redraws, and nothing starts
				// playing.
				if (isPlayingQueue())
					startService(new Intent(audioService.getPreviousAction(), null, this, audioService.getClass()));
				else if (playlist != null)
				{
					playlist.previous();
					RecyclerView.Adapter adapter = recyclerView.getAdapter();
					if (adapter != null)
						adapter.notifyDataSetChanged();
				}
				else
					Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
			}
			else if (id == R.id.next)
			{
				if (isPlayingQueue())
					startService(new Intent(audioService.getNextAction(), null, this, audioService.getClass()));
				else if (playlist != null)
				{
					playlist.next(Playlist.AdvanceReason.MANUAL);
					RecyclerView.Adapter adapter = recyclerView.getAdapter();
					if (adapter != null)
						adapter.notifyDataSetChanged();
				}
				else
					Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
			}
			else if (id == R.id.indicator_shuffle)
			{
				// Tapping toggles SEQUENTIAL and SHUFFLE, with a toast.
				if (getShuffleMode() == Playlist.ShuffleMode.SEQUENTIAL)
					setShuffleMode(Playlist.ShuffleMode.SHUFFLE
									, getString(R.string.audio_shuffle_is_on));
				else
					setShuffleMode(Playlist.ShuffleMode.SEQUENTIAL
									, getString(R.string.audio_shuffle_is_off));
			}
			else if (id == R.id.indicator_repeat)
			{
				// Each tap cycles OFF to ONE_TRACK to ALL_TRACKS and back to OFF, with a toast
				// naming the new mode.
				Playlist.RepeatMode repeatMode = getRepeatMode();
				switch (repeatMode)
				{
				case OFF:
					setRepeatMode(Playlist.RepeatMode.ONE_TRACK
								, getString(R.string.repeating_current_song));
					break;
				case ONE_TRACK:
					setRepeatMode(Playlist.RepeatMode.ALL_TRACKS
								, getString(R.string.repeating_all_songs));
					break;
				case ALL_TRACKS:
					setRepeatMode(Playlist.RepeatMode.OFF, getString(R.string.repeat_is_off));
					break;
				}
			}
		}
	}

	/**
	 * Expanding the refresh item's action view shows the progress spinner. Before the menu exists
	 * the request is stored in startProgressWhenReady, which onCreateOptionsMenu consumes.
	 */
	private void showRefreshSpinner()
	{
		if (refreshMenuItem != null)
		{
			android.support.v4.view.MenuItemCompat.expandActionView(refreshMenuItem);
			startProgressWhenReady = false;
		}
		else
			startProgressWhenReady = true;
	}

	/**
	 * Also clears any deferred request, so a spinner cancelled before the menu exists never
	 * appears.
	 */
	private void hideRefreshSpinner()
	{
		if (refreshMenuItem != null)
		{
			android.support.v4.view.MenuItemCompat.collapseActionView(refreshMenuItem);
		}
		startProgressWhenReady = false;
	}

	/**
	 * Reposts itself every 1000 ms through the seek bar while the service reports playing; the
	 * chain ends when playback stops or onStop nulls the seek bar. A position of -1 is passed to
	 * setProgress, which ProgressBar clamps to 0, and the time shows 0:00.
	 */
	private Runnable progressUpdater = new Runnable()
	{
		@Override
		public void run()
		{
			if (audioService != null)
			{
				if (seekBar != null)
				{
					int seekPos = audioService.getCurrentPosition();
					if (seekPos != -1)
					{
						seekBar.setProgress(seekPos);
						setCurrentTimeText(TimeFormatter.format(seekPos));
					}
					else
					{
						seekBar.setProgress(seekPos);
						setCurrentTimeText("0:00");
					}
					if (audioService.isPlaying())
						seekBar.postDelayed(progressUpdater, 1000);
				}
			}
		}
	};

	/**
	 * Looks the seek bar up again on each call, since onStop drops it. When the service is playing
	 * this list, the bar is enabled, and if the service is active its max is set to the duration
	 * and position, times and maybe the title are filled. Otherwise the controls reset to the
	 * idle, no-track state.
	 */
	private void updateSeekBar()
	{
		seekBar = (SeekBar) findViewById(R.id.seekbar);
		if (seekBar != null)
		{
			if (audioService != null && isPlayingQueue())
			{
				seekBar.setEnabled(true);
				if (audioService.isActive())
				{
					int streamLength = audioService.getDuration();
					seekBar.setMax(streamLength);
					// The title is reloaded when no title view is cached, for example after onStop
					// or playTrack, or when the status is empty or shows no_track.
					if (trackTitleView == null || (statusText == null || statusText.equals(getString(R.string.no_track))))
						setTitleText(audioService.getNowPlayingText());
					int seekPos = audioService.getCurrentPosition();
					if (seekPos != -1)
					{
						seekBar.setProgress(seekPos);
						setCurrentTimeText(TimeFormatter.format(seekPos));
					}
					else
					{
						seekBar.setProgress(0);
						setCurrentTimeText("0:00");
					}
					int duration = audioService.getDuration();
					if (duration != -1)
						setTotalTimeText(TimeFormatter.format(duration));
					else
						setTotalTimeText("0:00");
					if (audioService.isPlaying())
						seekBar.postDelayed(progressUpdater, 1000);
				}
				else
				{
					seekBar.setProgress(0);
				}
				// User drags seek the service only while it is still playing this list; the
				// current time label follows the thumb either way.
				seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
					@Override
					final public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
					{
						if (fromUser && audioService != null)
						{
							if (isPlayingQueue())
								audioService.seekTo(progress);
							setCurrentTimeText(TimeFormatter.format(progress));
						}
					}
					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {  }
					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {  }
				});
				setPlayPauseVisible(audioService.isPlaying());
			}
			else
			{
				seekBar.setEnabled(false);
				seekBar.setProgress(0);
				setPlayPauseVisible(false);
				setCurrentTimeText("0:00");
				setTotalTimeText("0:00");
				setTitleText(getString(R.string.no_track));
				// Stops any blinking and leaves the current time visible.
				startTimeBlink();

				{
					RecyclerView.Adapter adapter = recyclerView.getAdapter();
					if (adapter != null)
						adapter.notifyDataSetChanged();
				}
			}
		}
	}


	/**
	 * Asks the playlist manager to load the saved JSON file, passing maxAgeMillis as
	 * MAX_AGE_MILLISECS; the answer comes back as PLAYLIST_LOADED, or as PLAYLIST_NOT_LOADED,
	 * which starts an expansion.
	 */
	private void loadPlaylist(long maxAgeMillis)
	{
		Intent loadIntent = new Intent("com.ixlerel.dev202276.app698747.Audioplayer_1587754986_2134a104a0.PlaylistManager.action.LOAD", null, this, Audioplayer_1587754986_2134a104a0_PlaylistManager.class);

		loadIntent.putExtra("com.ixlerel.dev202276.app698747.PlaylistManager.extra.FILENAME", "Audioplayer_1587754986_2134a104a0_playlist.json");
		loadIntent.putExtra("com.ixlerel.dev202276.app698747.PlaylistManager.extra.MAX_AGE_MILLISECS", maxAgeMillis);
		startService(loadIntent);
	}

	/**
	 * The playlist is handed to the manager before the save intent is sent so the service has it
	 * to write.
	 */
	private void savePlaylist()
	{
		Intent saveIntent = new Intent("com.ixlerel.dev202276.app698747.Audioplayer_1587754986_2134a104a0.PlaylistManager.action.SAVE", null, this, Audioplayer_1587754986_2134a104a0_PlaylistManager.class);
		saveIntent.putExtra("com.ixlerel.dev202276.app698747.PlaylistManager.extra.FILENAME", "Audioplayer_1587754986_2134a104a0_playlist.json");
		Audioplayer_1587754986_2134a104a0_PlaylistManager.setCurrentPlaylist(playlist);
		startService(saveIntent);
	}

	/**
	 * Pause shows only when playing is true and the service is playing this list; for example,
	 * playing=true on a different list still shows play.
	 */
	private void setPlayPauseVisible(boolean playing)
	{
		boolean changed = playing && isPlayingQueue();
		if (playButton == null)
			playButton = (ImageButton) findViewById(R.id.play);
		if (playButton != null)
		{
			if (changed)
				playButton.setVisibility(View.GONE);
			else
				playButton.setVisibility(View.VISIBLE);
		}
		if (pauseButton == null)
			pauseButton = (ImageButton) findViewById(R.id.pause);
		if (pauseButton != null)
		{
			if (changed)
				pauseButton.setVisibility(View.VISIBLE);
			else
				pauseButton.setVisibility(View.GONE);
		}
	}

	private void updateShuffleIcon(Playlist.ShuffleMode shuffleMode)
	{
		ImageButton shuffle = (ImageButton) findViewById(R.id.indicator_shuffle);
		if (shuffle != null)
		{
			// SHUFFLE keeps the current drawable and only takes the active tint; other modes reset
			// to the plain drawable with the inactive tint.
			switch (shuffleMode)
			{
			case SEQUENTIAL:
				shuffle.setImageDrawable(getResources().getDrawable(
					R.drawable.ic_shuffle_black_24dp));
				shuffle.setColorFilter(this.inactiveColor, PorterDuff.Mode.SRC_IN);
				break;
			case SHUFFLE:
				shuffle.setColorFilter(this.activeColor, PorterDuff.Mode.SRC_IN);
				break;
			default:
				shuffle.setImageDrawable(getResources().getDrawable(
					R.drawable.ic_shuffle_black_24dp));
				shuffle.setColorFilter(this.inactiveColor, PorterDuff.Mode.SRC_IN);
				break;
			}
		}
	}

	private void updateRepeatIcon(Playlist.RepeatMode repeatMode)
	{
		ImageView repeat = (ImageView) findViewById(R.id.indicator_repeat);
		if (repeat != null)
		{
			// ONE_TRACK switches to the repeat-one drawable. In ALL_TRACKS the second SRC_IN
			// filter with the active color replaces the one set just before it.
			switch (repeatMode)
			{
			case OFF:
				repeat.setImageDrawable(getResources().getDrawable(
						R.drawable.ic_repeat_black_24dp));
				repeat.setColorFilter(this.inactiveColor, PorterDuff.Mode.SRC_IN);
				break;
			case ONE_TRACK:
				repeat.setImageDrawable(getResources().getDrawable(
						R.drawable.ic_repeat_one_black_24dp));
				repeat.setColorFilter(this.activeColor, PorterDuff.Mode.SRC_IN);
				break;
			case ALL_TRACKS:
				repeat.setImageDrawable(getResources().getDrawable(
						R.drawable.ic_repeat_black_24dp));
				repeat.setColorFilter(ThemeUtils.getColor(this, R.attr.colorPrimary));
				repeat.setColorFilter(this.activeColor, PorterDuff.Mode.SRC_IN);
				break;
			default:
				repeat.setImageDrawable(getResources().getDrawable(
						R.drawable.ic_repeat_black_24dp));
				repeat.setColorFilter(this.inactiveColor, PorterDuff.Mode.SRC_IN);
				break;
			}
		}
	}

	private Toast toast = null;

	/**
	 * One Toast instance is kept and its text replaced on each call; null or empty messages are
	 * ignored.
	 */
	private void showToast(String message)
	{
		if (message != null && message.length() > 0)
		{
			if (toast == null)
				toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
			if (toast != null)
			{
				toast.setText(message);
				toast.show();
			}
		}
	}

	private void setTotalTimeText(String time)
	{
		if (totalTimeView == null)
			totalTimeView = (TextView) findViewById(R.id.time_total);
		if (totalTimeView != null)
			totalTimeView.setText(time);
	}

	private void setCurrentTimeText(String time)
	{
		if (currentTimeView == null)
			currentTimeView = (TextView) findViewById(R.id.time_current);
		if (currentTimeView != null)
			currentTimeView.setText(time);
	}

	/**
	 * Always updates statusText, even when no title view is found, so saved state and later
	 * comparisons see the latest text.
	 */
	private void setTitleText(String title)
	{
		statusText = title;
		if (trackTitleView == null)
			trackTitleView = (TextView) findViewById(R.id.track_title);
		if (trackTitleView != null)
			trackTitleView.setText(title);
	}

	/**
	 * Despite the name, this stops the blink timer and leaves the current time visible; blinking
	 * starts only from the Paused branches, which call blinkTimer.start.
	 */
	private void startTimeBlink()
	{
		if (blinkTimer != null && currentTimeView != null)
		{
			blinkTimer.stop();
			currentTimeView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Needs the bound cache service and a non-empty name, then checks that the resolved file
	 * exists on disk.
	 */
	private boolean hasCachedFile(String fileName)
	{
		return cacheService != null && fileName != null && fileName.length() > 0
				&& new File(cacheService.getFilePath(fileName)).exists();
	}

	// Hands the service playlist's position and state over to a newly loaded playlist
	private void syncWithServicePlaylist(Playlist list)
	{
		if (audioService != null && list != null)
		{
			Playlist queue = audioService.getPlaylist();
			if (queue != null)
			{
				Playlist.getComparator();
				// Index transfer happens only when the service queue does not match the previous
				// local playlist but is the same list as the new one. The queue's own index is
				// trusted when its item agrees with the service's current item; otherwise the new
				// list is searched by item, then by path.
				if (! queue.matches(playlist))
				{
					if (! queue.isSameList(list))
						return;
					int playingIndex = queue.getCurrentIndex();
					if (playingIndex == -1 || ! AudioItem.areSame(queue.get(playingIndex), audioService.getCurrentItem()))
					{
						AudioItem nowPlaying = audioService.getCurrentItem();
						if (nowPlaying != null)
						{
							playingIndex = list.indexOf(nowPlaying);
							if (playingIndex == -1)
							{
								playingIndex = list.indexOfPath(nowPlaying.path);
							}
						}
						else
						{
							playingIndex = -1;
						}
					}

					if (list.isValidIndex(playingIndex))
					{
						list.setCurrentIndex(playingIndex);
					}
				}
				// The service's playback state is copied onto the new list whenever a queue
				// exists, and the service then receives the new list in every case.
				list.state = audioService.getState();
			}
			audioService.setPlaylist(list);
			audioService.retryCount = 0;
		}
	}


	public class AudioServiceReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			String action = intent.getAction();

			// Broadcasts are ignored while the service is playing some other list, so this
			// screen's controls reflect only its own playlist.
			if (! isPlayingQueue())
				return;

			if ("com.ixlerel.dev202276.app698747.broadcast.STATE_CHANGED".equals(action))
			{
				String stateName = intent.getStringExtra("com.ixlerel.dev202276.app698747.extra.STATE");
				intent.getIntExtra("com.ixlerel.dev202276.app698747.extra.PLAYER_TYPE", 0);
				// The STATE extra must hold a PlaybackState name; valueOf throws on null or
				// unknown text.
				switch (AudioService.PlaybackState.valueOf(stateName))
				{
				// Preparing shows the pause button and a zeroed position, and loads the new title.
				case Preparing:
					if (audioService != null)
						setTitleText(audioService.getNowPlayingText());
					setPlayPauseVisible(true);
					startTimeBlink();
					if (seekBar != null)
						seekBar.setProgress(0);
					setCurrentTimeText("0:00");
					break;
				case Playing:
					// Playing runs updateSeekBar, which sets the range and restarts the one-second
					// progress updater.
					updateSeekBar();
					setPlayPauseVisible(true);
					startTimeBlink();
					break;
				case Paused:
					setPlayPauseVisible(false);
					if (blinkTimer != null)
						blinkTimer.start();
					break;
				// Stopped resets the bar and time and clears the title to an empty string, unless
				// it already shows no_track.
				case Stopped:
					if (seekBar == null)
						seekBar = (SeekBar) findViewById(R.id.seekbar);
					if (seekBar != null)
						seekBar.setProgress(0);
					setCurrentTimeText("0:00");
					setPlayPauseVisible(false);
					startTimeBlink();
					if (statusText != null && !statusText.equals(getString(R.string.no_track)))
						setTitleText("");

					break;
				default:
					break;
				}

				{
					// The list is redrawn after every state change so row indicators follow
					// playback.
					RecyclerView.Adapter adapter = recyclerView.getAdapter();
					if (adapter != null)
						adapter.notifyDataSetChanged();
				}

			}
			else if ("com.ixlerel.dev202276.app698747.broadcast.POSITION_CHANGED".equals(action))
			{
				if (seekBar != null)
				{
					// A missing SEEK_POSITION extra moves the bar to 0.
					int position = intent.getIntExtra("com.ixlerel.dev202276.app698747.extra.SEEK_POSITION", 0);
					seekBar.setProgress(position);
					setCurrentTimeText(TimeFormatter.format(position));
				}
			}
			else if ("com.ixlerel.dev202276.app698747.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action))
			{
				String message = intent.getStringExtra("com.ixlerel.dev202276.app698747.extra.NOW_PLAYING_TEXT");
				// Empty text becomes no_track; while stopped, other text is replaced by an empty
				// string unless the title already shows no_track, matching the Stopped branch
				// above.
				if (message == null || message.length() == 0)
					message = getString(R.string.no_track);
				else if (audioService != null && audioService.getState() == AudioService.PlaybackState.Stopped)
				{
					if (statusText != null && !statusText.equals(getString(R.string.no_track)))
						message = "";
				}
				setTitleText(message);
			}
			else if ("com.ixlerel.dev202276.app698747.broadcast.ERROR".equals(action))
			{
				String message = intent.getStringExtra("com.ixlerel.dev202276.app698747.extra.ERROR_MESSAGE");
				if (message != null)
					setTitleText(message);
			}
		}
	}

	public class AudioCacheServiceReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
		}
	}

	private ServiceConnection audioConnection = new ServiceConnection()
	{
		@Override
		public void onServiceConnected(ComponentName className, IBinder binder)
		{

			// The service instance is taken from the binder's serviceRef and the controls
			// refreshed; a service paused on this list restarts the time blink.
			audioService = (AudioService) ((ServiceBinder) binder).serviceRef.get();
			serviceBound = true;
			updateSeekBar();

			if (audioService != null && isPlayingQueue())
			{
				if (audioService.getState() == AudioService.PlaybackState.Paused)
				{
					if (blinkTimer != null)
						blinkTimer.start();
				}
			}

			if (playlist != null && audioService != null)
			{
				Playlist queue = audioService.getPlaylist();
				// An empty service queue receives this playlist. When the queue is the same list,
				// this screen adopts the service's object so index and order changes made by
				// either side are seen by both.
				if (queue == null || queue.size() == 0)
				{
					audioService.setPlaylist(playlist);
					audioService.retryCount = 0;
					audioService.setResumePending(false);
				}
				else if (playlist.isSameList(queue))
				{
					playlist = queue;
					audioService.retryCount = 0;
					audioService.setResumePending(false);
					PlaylistAdapter adapter = (PlaylistAdapter) recyclerView.getAdapter();
					if (adapter != null)
						adapter.setPlaylist(queue);
				}
				// Auto play here, as in setupAdapter, leaves a playing service alone.
				boolean canAutoPlay = audioService.isStopped() || (audioService.isPaused() && ! playlist.isSameList(audioService.getPlaylist()));
				if (autoPlayTrack >= 0)
				{
					if (canAutoPlay)
						playTrack(autoPlayTrack);
					autoPlayTrack = -1;
					shouldAutoStart = false;
				}
				else
				{
					if (shouldAutoStart)
					{
						if (canAutoPlay)
							playTrack(0);
						shouldAutoStart = false;
					}

				}
			}
			// Icons are refreshed last, after any playlist swap above.
			updateShuffleIcon(getShuffleMode());
			updateRepeatIcon(getRepeatMode());
		}

		@Override
		public void onServiceDisconnected(ComponentName arg0)
		{
			// Only the bound flag is cleared; the audioService reference stays set.
			serviceBound = false;
		}
	};

	private ServiceConnection cacheConnection = new ServiceConnection()
	{
		@Override
		public void onServiceConnected(ComponentName className, IBinder binder)
		{
			// The cache service switches to the shared cache file first, then merges this screen's
			// own cache file into it.
			cacheService = (AudioCacheService) ((ServiceBinder) binder).serviceRef.get();
			cacheServiceBound = true;
			cacheService.switchFile("audio_cache.dat");
			cacheService.loadAndMerge("Audioplayer_1587754986_2134a104a0_cache.dat");
		}

		@Override
		public void onServiceDisconnected(ComponentName arg0)
		{
			cacheServiceBound = false;
			// The metadata fetcher reference is dropped along with the bound flag.
			metadataFetcher = null;
		}
	};

	/**
	 * Request code for the write-settings screen, checked in onActivityResult.
	 */
	final private static int REQUEST_WRITE_SETTINGS = 50;

	/**
	 * Contents of the track info dialog, saved and restored through the bundle so the dialog can
	 * be rebuilt after recreation.
	 */
	String trackInfoTitle;
	boolean showingTrackInfo;
	String trackInfoAlbum;
	String trackInfoArtist;
	String trackInfoYear;
	String trackInfoShoutcast;
	String trackInfoDescription;
	/**
	 * The track whose info is being fetched; non-null only while a fetch is pending.
	 */
	AudioItem pendingTrack;
	int trackInfoScrollY;

	private View trackInfoView;
	MetadataTask trackInfoTask;
	/**
	 * Path of the last live stream whose metadata came back empty; a later request for the same
	 * path skips the network. volatile makes writes visible across threads.
	 */
	volatile String lastBadHtml;

	/**
	 * Dialog 3 is the progress dialog for fetching; dialog 2 shows the results.
	 */
	final private static int GET_TRACK_INFO = 3;

	@Override
	protected Dialog onCreateDialog(int id)
	{
		switch (id)
		{
		case GET_TRACK_INFO:
			{
				ProgressDialog progressDialog = new ProgressDialog(this);
				progressDialog.setMessage(getString(R.string.getting_track_info));
				progressDialog.setIndeterminate(true);
				// Cancelling aborts the task and removes the dialog so onCreateDialog builds a
				// fresh one next time.
				progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener()
				{
					@Override
					public void onCancel(DialogInterface arg0)
					{
						if (trackInfoTask != null)
						{
							trackInfoTask.cancel(true);
							trackInfoTask = null;
							pendingTrack = null;
							removeDialog(GET_TRACK_INFO);
						}
					}
				});
				return progressDialog;
			}
		case 2:
			{
				LayoutInflater li = LayoutInflater.from(this);
				// trackInfoView is kept so onPrepareDialog and onSaveInstanceState can reach its
				// fields and scroll view.
				trackInfoView = li.inflate(R.layout.audio_track_info, null);
				Dialog dialog = new AlertDialog.Builder(this).setCancelable(true).setView(trackInfoView).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id)
					{
						// OK and cancel both clear showingTrackInfo so a recreated activity does
						// not reopen the dialog.
						showingTrackInfo = false;
					}
				}).setOnCancelListener(new DialogInterface.OnCancelListener()
				{
					@Override
					public void onCancel(DialogInterface dialog)
					{
						showingTrackInfo = false;
					}
				}).create();
				return dialog;
			}
		default:
			return super.onCreateDialog(id);
		}
	}

	@Override
	protected void onPrepareDialog(final int id, final Dialog dialog)
	{
		super.onPrepareDialog(id, dialog);
		switch (id)
		{
		// Starts the fetch that fits the pending item: shoutcast metadata for live streams, asset
		// metadata for bundled files, stream metadata for other remote files. Each path ends in a
		// listener that fills the track info fields and swaps the progress dialog for dialog 2.
		case GET_TRACK_INFO:
			if (pendingTrack != null)
			{
				final AudioItem item = pendingTrack;
				if (item.source.isLiveStream())
				{
					// A stream that failed last time is shown at once with empty shoutcast info
					// instead of being queried again.
					if (isDifferentHtml(item.path))
					{
						pendingTrack = item;
						MetadataListener shoutcastListener = new MetadataListener()
						{
							@Override
							public void processMetadata(ShoutcastInfo info)
							{
								// An empty or null result marks this path as bad before the info
								// is shown.
								if (info == null || info == ShoutcastInfo.empty())
									lastBadHtml = item.path;
								fetchTrackInfo(item, info);
							}
						};

						MetadataTask2 streamTask = new MetadataTask2(shoutcastListener);
						trackInfoTask = streamTask;
						streamTask.execute(new String[] {item.path});
					}
					else
					{
						fetchTrackInfo(item, ShoutcastInfo.empty());
					}
				}
				else
				{
					pendingTrack = item;
					AssetMetadataListener metadataListener = new AssetMetadataListener()
					{
						@Override
						public void processMetadata(String title, String artist, String album, String year, String description)
						{
							trackInfoTask = null;
							pendingTrack = null;
							trackInfoTitle = title != null && title.length() > 0 ? title : item.title;
							trackInfoArtist = artist;
							trackInfoAlbum = album;
							trackInfoYear = year;
							trackInfoShoutcast = "";
							trackInfoDescription = item.description;
							trackInfoScrollY = 0;
							showingTrackInfo = true;
							removeDialog(GET_TRACK_INFO);
							showDialog(2);
						}
					};
					if (item.isAsset())
					{
						AssetMetadataTask assetTask = new AssetMetadataTask(metadataListener);
						trackInfoTask = assetTask;
						try
						{
							String resFileName = item.path;
							// Asset paths are relative to the playlist folder; for example folder
							// F and path a.mp3 open F/a.mp3. Without a playlist the built-in
							// folder is used, and an empty folder leaves the path as is.
							String folder = playlist != null ? playlist.folder : "Audioplayer_1587754986_2134a104a0/playlist_8";
							resFileName = folder != null
								&& !"".equals(folder)
								? folder + "/" + resFileName
								: resFileName;
							assetTask.execute(new AssetFileDescriptor[] {getAssets().openFd(resFileName)});
						}
						catch (IOException e)
						{
							e.printStackTrace();
							trackInfoTask = null;
							pendingTrack = null;
							// The dialog is removed through a posted runnable, so the removal runs
							// after this prepare call returns.
							if (handler != null)
							{
								handler.post(new Runnable() {
									@Override
									public void run()
									{
										removeDialog(GET_TRACK_INFO);
									}
								});
							}
						}
					}
					else
					{
						StreamInfoTask streamTask = new StreamInfoTask(metadataListener);
						trackInfoTask = streamTask;
						streamTask.execute(new String[] {item.path});
					}
				}
			}
			else
			{
				// With no pending track, as after a restore without one, the progress dialog is
				// removed the same way.
				if (handler != null)
				{
					handler.post(new Runnable() {
						@Override
						public void run()
						{
							removeDialog(GET_TRACK_INFO);
						}
					});
				}
			}
			break;
		case 2:
			// The info dialog is filled only while showingTrackInfo is set and its view exists.
			if (!showingTrackInfo || trackInfoView == null)
			{
				break;
			}
			TextView title = (TextView) trackInfoView.findViewById(R.id.title_text);
			if (title != null)
			{
				if (trackInfoTitle != null && trackInfoTitle.length() > 0)
					title.setText(trackInfoTitle);
				else
					title.setText(getString(R.string.track_has_no_title));
			}
			// Each section's heading, divider and value show only when the value is non-empty and
			// are hidden otherwise; the same pattern repeats for album, year, shoutcast and
			// description.
			View headerView = trackInfoView.findViewById(R.id.artist_heading);
			View lineView = trackInfoView.findViewById(R.id.artist_line);
			TextView valueView = (TextView) trackInfoView.findViewById(R.id.artist_text);
			if (trackInfoArtist != null && trackInfoArtist.length() > 0)
			{
				if (headerView != null)
					headerView.setVisibility(View.VISIBLE);
				if (lineView != null)
					lineView.setVisibility(View.VISIBLE);
				if (valueView != null)
				{
					valueView.setText(trackInfoArtist);
					valueView.setVisibility(View.VISIBLE);
				}
			}
			else
			{
				if (headerView != null)
					headerView.setVisibility(View.GONE);
				if (lineView != null)
					lineView.setVisibility(View.GONE);
				if (valueView != null)
					valueView.setVisibility(View.GONE);
			}
			headerView = trackInfoView.findViewById(R.id.album_heading);
			lineView = trackInfoView.findViewById(R.id.album_line);
			valueView = (TextView) trackInfoView.findViewById(R.id.album_text);
			if (trackInfoAlbum != null && trackInfoAlbum.length() > 0)
			{
				if (headerView != null)
					headerView.setVisibility(View.VISIBLE);
				if (lineView != null)
					lineView.setVisibility(View.VISIBLE);
				if (valueView != null)
				{
					valueView.setText(trackInfoAlbum);
					valueView.setVisibility(View.VISIBLE);
				}
			}
			else
			{
				if (headerView != null)
					headerView.setVisibility(View.GONE);
				if (lineView != null)
					lineView.setVisibility(View.GONE);
				if (valueView != null)
					valueView.setVisibility(View.GONE);
			}
			headerView = trackInfoView.findViewById(R.id.year_heading);
			lineView = trackInfoView.findViewById(R.id.year_line);
			valueView = (TextView) trackInfoView.findViewById(R.id.year_text);
			if (trackInfoYear != null && trackInfoYear.length() > 0)
			{
				if (headerView != null)
					headerView.setVisibility(View.VISIBLE);
				if (lineView != null)
					lineView.setVisibility(View.VISIBLE);
				if (valueView != null)
				{
					valueView.setText(trackInfoYear);
					valueView.setVisibility(View.VISIBLE);
				}
			}
			else
			{
				if (headerView != null)
					headerView.setVisibility(View.GONE);
				if (lineView != null)
					lineView.setVisibility(View.GONE);
				if (valueView != null)
					valueView.setVisibility(View.GONE);
			}
			headerView = trackInfoView.findViewById(R.id.shoutcast_heading);
			lineView = trackInfoView.findViewById(R.id.shoutcast_line);
			valueView = (TextView) trackInfoView.findViewById(R.id.shoutcast_text);
			if (trackInfoShoutcast != null && trackInfoShoutcast.length() > 0)
			{
				if (headerView != null)
					headerView.setVisibility(View.VISIBLE);
				if (lineView != null)
					lineView.setVisibility(View.VISIBLE);
				if (valueView != null)
				{
					valueView.setText(trackInfoShoutcast);
					valueView.setVisibility(View.VISIBLE);
				}
			}
			else
			{
				if (headerView != null)
					headerView.setVisibility(View.GONE);
				if (lineView != null)
					lineView.setVisibility(View.GONE);
				if (valueView != null)
					valueView.setVisibility(View.GONE);
			}
			headerView = trackInfoView.findViewById(R.id.description_heading);
			lineView = trackInfoView.findViewById(R.id.description_line);
			valueView = (TextView) trackInfoView.findViewById(R.id.description_text);
			if (trackInfoDescription != null && trackInfoDescription.length() > 0)
			{
				if (headerView != null)
					headerView.setVisibility(View.VISIBLE);
				if (lineView != null)
					lineView.setVisibility(View.VISIBLE);
				if (valueView != null)
				{
					valueView.setText(trackInfoDescription);
					valueView.setVisibility(View.VISIBLE);
					final ScrollView scrollView = (ScrollView) trackInfoView.findViewById(R.id.scrollview);
					if (scrollView != null)
					{
						// Scrolling is posted so it happens after the new text is laid out,
						// restoring the saved offset.
						scrollView.post(new Runnable() {
							@Override
							public void run()
							{
								scrollView.scrollTo(0, trackInfoScrollY);
							}
						});
					}
				}
			}
			else
			{
				if (headerView != null)
					headerView.setVisibility(View.GONE);
				if (lineView != null)
					lineView.setVisibility(View.GONE);
				if (valueView != null)
					valueView.setVisibility(View.GONE);
			}
			break;
		}
	}

	/**
	 * Clears the in-flight markers, then posts the dialog swap to the handler so it runs on the UI
	 * thread whichever thread delivered the metadata.
	 */
	final void fetchTrackInfo(AudioItem audioItem, ShoutcastInfo shoutcastInfo)
	{
		trackInfoTask = null;
		pendingTrack = null;
		if (handler != null)
		{
			final AudioItem item = audioItem;
			final ShoutcastInfo info = shoutcastInfo;
			handler.post(new Runnable()
			{
				@Override
				public void run()
				{
					removeDialog(GET_TRACK_INFO);
					applyTrackInfo(item, info);
					trackInfoScrollY = 0;
					showingTrackInfo = true;
					showDialog(2);
					isDifferentHtml(item.path);
				}
			});
		}
	}

	private void applyTrackInfo(AudioItem item, ShoutcastInfo info)
	{
		// Valid shoutcast info adds the current song title under the track title, separated by a
		// blank line, and builds a block of status, listeners, peak, max and bitrate lines; status
		// 0 reads offline and any other value online.
		if (info != null && info != ShoutcastInfo.empty())
		{
			String lineSeparator = System.getProperty("line.separator");
			if (info.getSongTitle().length() > 0)
				trackInfoTitle = item.title + lineSeparator
					+ lineSeparator + info.getSongTitle();
			else
				trackInfoTitle = item.title;
			trackInfoShoutcast = new StringBuilder().append(
					getString(info.status != 0
						? R.string.metadata_status_online
						: R.string.metadata_status_offline)).append(lineSeparator).append(
					getString(R.string.metadata_current_listeners,
						info.currentListeners,
						info.uniqueListeners)).append(lineSeparator).append(
					getString(R.string.metadata_peak_listeners,
						info.peakListeners)).append(lineSeparator).append(
					getString(R.string.metadata_max_listeners,
						info.maxListeners)).append(lineSeparator).append(
					getString(R.string.metadata_bitrate, info.bitrate)).toString();
		}
		else
		{
			trackInfoTitle = item.title;
			trackInfoShoutcast = "";
		}
		// Artist, album and year are blanked, since stream metadata does not provide them.
		trackInfoArtist = "";
		trackInfoAlbum = "";
		trackInfoYear = "";
		trackInfoDescription = item.description;
	}

	/**
	 * True for a non-null path that differs from the last failed stream; a null path gives false.
	 */
	final private boolean isDifferentHtml(String html)
	{
		return html != null && ! html.equals(lastBadHtml);
	}

	public class PlaylistManagerReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			String action = intent.getAction();
			if ("com.ixlerel.dev202276.app698747.Audioplayer_1587754986_2134a104a0.PlaylistManager.broadcast.PLAYLIST_LOADED".equals(action))
			{
				// Computed before the local playlist is replaced, so it compares the service queue
				// with the previous list; true when the service has no queue or plays that list.
				boolean isSyncedWithPlayer = audioService != null
					? (audioService.getPlaylist() == null
						|| audioService.getPlaylist().isSameList(playlist)) : false;

				Playlist.RepeatMode repeatMode = getRepeatMode();
				Playlist.ShuffleMode shuffleMode = getShuffleMode();
				Playlist list = Audioplayer_1587754986_2134a104a0_PlaylistManager.getCurrentPlaylist();

				if (list != null)
				{
					// The loaded list takes the saved shuffle and repeat modes, inherits the
					// service's position, is bound to the adapter and is saved back through the
					// manager.
					playlist = list;
					playlist.repeatMode = repeatMode;
					playlist.shuffleMode = shuffleMode;
					syncWithServicePlaylist(playlist);
					setupAdapter();
					updateShuffleIcon(getShuffleMode());
					updateRepeatIcon(getRepeatMode());
					savePlaylist();
					if (isSyncedWithPlayer)
					{
						audioService.setPlaylist(playlist);
						audioService.retryCount = 0;
					}
					updateSeekBar();

					if (audioService != null)
					{
						if (isPlayingQueue())
						{
							if (audioService.getState() == AudioService.PlaybackState.Paused)
							{
								if (blinkTimer != null)
									blinkTimer.start();
							}
						}
					}
				}
			}
			else if ("com.ixlerel.dev202276.app698747.Audioplayer_1587754986_2134a104a0.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED".equals(action))
			{
				// A playlist that could not be loaded is expanded from the resource arrays
				// instead.
				expandPlaylist();
			}
			else if ("com.ixlerel.dev202276.app698747.Audioplayer_1587754986_2134a104a0.PlaylistManager.broadcast.PLAYLIST_EXPANDED".equals(action))
			{
				// Same handling as a load, but without saving, because the expansion already asked
				// the manager to save, and the spinner is hidden at the end.
				boolean isSyncedWithPlayer = audioService != null
					? (audioService.getPlaylist() == null
						|| audioService.getPlaylist().isSameList(playlist)) : false;

				Playlist.RepeatMode repeatMode = getRepeatMode();
				Playlist.ShuffleMode shuffleMode = getShuffleMode();
				Playlist list = Audioplayer_1587754986_2134a104a0_PlaylistManager.getCurrentPlaylist();

				if (list != null)
				{
					playlist = list;
					playlist.repeatMode = repeatMode;
					playlist.shuffleMode = shuffleMode;
					syncWithServicePlaylist(playlist);
					setupAdapter();
					updateShuffleIcon(getShuffleMode());
					updateRepeatIcon(getRepeatMode());

					if (isSyncedWithPlayer)
					{
						audioService.setPlaylist(playlist);
						audioService.retryCount = 0;
					}
				}
				hideRefreshSpinner();
			}
			else if ("com.ixlerel.dev202276.app698747.Audioplayer_1587754986_2134a104a0.PlaylistManager.broadcast.PLAYLIST_SAVED".equals(action))
			{
			}
			else if ("com.ixlerel.dev202276.app698747.Audioplayer_1587754986_2134a104a0.PlaylistManager.broadcast.ERROR".equals(action))
			{
				String statusString = intent.getStringExtra("com.ixlerel.dev202276.app698747.PlaylistManager.extra.STATUS");
				if (statusString != null)
				{
					// valueOf throws if STATUS is not a PlaylistStatus name; only an expansion
					// error changes the screen, by hiding the spinner.
					PlaylistStatus status = PlaylistStatus.valueOf(statusString);
					switch (status)
					{
					case ERROR_LOADING:
						break;
					case ERROR_SAVING:
						break;
					case ERROR_EXPANDING:
						hideRefreshSpinner();
						break;
					default:
						break;
					}
				}
			}

		}
	}


	/**
	 * Reconciles cache service entries for every playlist track with the offline and auto-download
	 * settings and the player's state, off the UI thread. The activity field must be set before
	 * execute, since doInBackground dereferences it.
	 */
	final class CacheSyncTask extends AsyncTask<Void, Void, Boolean>
	{
		Audioplayer_1587754986_2134a104a0	activity;

		@Override
		protected Boolean doInBackground(Void... params)
		{
			boolean updateNeeded = false;
			if (activity.playlist != null && activity.cacheService != null)
			{
				boolean keepBuffered = CacheSettings.isOfflinePlaybackEnabled();
				boolean downloadEnabled = CacheSettings.isAutoDownloadEnabled();
				if (activity.audioService != null)
				{
					boolean isCurrentPlaylist = activity.playlist.isSameList(activity.audioService.getPlaylist());
					AudioItem playerAudioItem = isCurrentPlaylist ? activity.audioService.getCurrentItem() : AudioItem.empty();
					int size = activity.playlist.size();
					// The loop checks isCancelled on each item so cancel(true) in onStop stops it
					// early.
					for (int i = 0; i < size && ! isCancelled(); i++)
					{
						AudioItem audioItem = activity.playlist.get(i);
						if (audioItem != null)
						{
							String uri = audioItem.path;
							boolean isPlayerItem = audioItem.isSameItem(playerAudioItem);

							if (activity.cacheService.isInCache(uri))
							{
								CacheItem cacheItem = activity.cacheService.getItem(uri);

								// A persistent entry loses persistence unless offline playback is
								// enabled and its file still exists; a downloaded entry becomes
								// persistent under the same test, or is reset to NONE.
								if (cacheItem.persistent)
								{
									if (! (keepBuffered && activity.hasCachedFile(cacheItem.filename)))
									{
										activity.cacheService.setPersistent(uri, false);
										updateNeeded = true;
									}
								}
								else if (cacheItem.state == CacheItem.CacheState.DOWNLOADED)
								{
									if (keepBuffered && activity.hasCachedFile(cacheItem.filename))
										activity.cacheService.setPersistent(uri, true);
									else
										activity.cacheService.setStatus(uri, CacheItem.CacheState.NONE);
									updateNeeded = true;
								}

								CacheItem.CacheState state = cacheItem.state;
								// Queued entries start downloading when auto-download is on and
								// the track is remote and not live; PLAYING or STREAMING entries
								// that are not the player's current item are marked STOPPED.
								if (downloadEnabled && state == CacheItem.CacheState.QUEUED)
								{
									if (audioItem.isRemote() && ! audioItem.source.isLiveStream())
										activity.cacheService.download(audioItem.path);
								}
								else if ((state == CacheItem.CacheState.PLAYING || state == CacheItem.CacheState.STREAMING)
										&& (! isCurrentPlaylist || ! isPlayerItem))
								{
									activity.cacheService.setStatus(uri, CacheItem.CacheState.STOPPED);
									updateNeeded = true;
								}
							}
							// The player's current item gets STREAMING or PLAYING while playing,
							// or PAUSED while paused.
							if (isCurrentPlaylist && isPlayerItem)
							{
								if (activity.audioService.isPlaying())
								{
									if (activity.audioService.isStreaming())
										activity.cacheService.setStatus(uri, CacheItem.CacheState.STREAMING);
									else
										activity.cacheService.setStatus(uri, CacheItem.CacheState.PLAYING);
									updateNeeded = true;
								}
								else if (activity.audioService.isPaused())
								{
									activity.cacheService.setStatus(uri, CacheItem.CacheState.PAUSED);
									updateNeeded = true;
								}
							}
						}
					}
				}
				else
				{
					// Without a service only the persistence rules run; a persistent entry that
					// still qualifies, or any entry other than DOWNLOADED, is skipped with no
					// update.
					int size = activity.playlist.size();
					for (int i = 0; i < size && ! isCancelled(); i++)
					{
						AudioItem audioItem = activity.playlist.get(i);
						if (audioItem != null)
						{
							String uri = audioItem.path;
							if (activity.cacheService.isInCache(uri))
							{
								CacheItem cacheItem = activity.cacheService.getItem(uri);

								if (cacheItem.persistent)
								{
									if (keepBuffered && activity.hasCachedFile(cacheItem.filename))
										continue;
									activity.cacheService.setPersistent(uri, false);
								}
								else
								{
									if (cacheItem.state != CacheItem.CacheState.DOWNLOADED)
										continue;
									if (keepBuffered && activity.hasCachedFile(cacheItem.filename))
										activity.cacheService.setPersistent(uri, true);
									else
										activity.cacheService.setStatus(uri, CacheItem.CacheState.NONE);
								}
								updateNeeded = true;
							}
						}
					}

				}
			}
			else if (activity.playlist != null)
			{
				AudioCacheService service = activity.cacheService;
			}
			return updateNeeded;
		}

		@Override
		protected void onPostExecute(Boolean updateNeeded)
		{
			// The list is redrawn only when an entry changed and the task was not cancelled.
			if (! isCancelled() && (updateNeeded))
			{
				if (activity.recyclerView != null)
				{
					RecyclerView.Adapter adapter = activity.recyclerView.getAdapter();
					if (adapter != null)
						adapter.notifyDataSetChanged();

				}
			}
		}

		@Override
		protected void onCancelled()
		{
		}
	}

}
