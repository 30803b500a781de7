/*
 * Shows an audio playlist with transport, shuffle and repeat controls, and drives playback by
 * sending action intents to a bound AudioService. The playlist is either built from resource
 * arrays or, when those arrays make it expandable, loaded or expanded by the PlaylistManager
 * service, whose local broadcasts replace the activity's list. onStart binds the audio and cache
 * services and registers three receivers; onStop saves the playlist, unbinds and unregisters them.
 * Playback broadcasts update the controls only while the service holds this activity's list.
 * Stored shuffle and repeat modes override the playlist's own, and a per-track menu offers info,
 * system sounds, sharing and cache actions.
 */
package com.ixlerel.dev202276.app698747;

import android.Manifest;
import android.annotation.TargetApi;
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
import android.graphics.PorterDuff.Mode;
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
import android.support.v4.content.LocalBroadcastManager;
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

import com.ixlerel.dev202276.app698747.AudioService.PlaybackState;
import com.ixlerel.dev202276.app698747.CacheItem.CacheState;
import com.ixlerel.dev202276.app698747.Playlist.AdvanceReason;
import com.ixlerel.dev202276.app698747.Playlist.RepeatMode;
import com.ixlerel.dev202276.app698747.Playlist.ShuffleMode;
import com.ixlerel.dev202276.app698747.PlaylistAdapter.AdapterClickListener;
import com.ixlerel.dev202276.app698747.PlaylistAdapter.ItemClickListener;

import java.io.File;
import java.io.IOException;

/**
 * Handles clicks on its own control buttons, and receives track selection and per-track
 * context-menu building from PlaylistAdapter through the two listener interfaces.
 */
public class Audioplayer_1587755611_e1eb22a30a extends AndromoActivity implements 
	View.OnClickListener, 
	ItemClickListener, 
	AdapterClickListener
{
    /**
     * Local (in-process) broadcast hub; the playback, ringtone and playlist receivers are all
     * registered through it in onStart and removed in onStop.
     */
    private LocalBroadcastManager broadcastManager;
	private static boolean initialized = true;
	private int accentColor;

	/**
	 * Shared by every instance of this activity because it is static; isParentReachable asks it
	 * with the fixed key "material".
	 */
	private static ParentChecker parentChecker = new ParentChecker();
	
	@Override
	protected boolean isParentReachable()
	{
		return parentChecker.isReachable(this, "material");
	}
	
	@Override
	public String[] getParentClassNamesArray()
	{
		return getResources().getStringArray(R.array.activity_000_classes);
	}
	
	@Override
	protected String getActivityTitleForAnalytics() 
	{
		return getString(R.string.Audioplayer_1587755611_e1eb22a30a_activity_title);
	}
	
	@Override
	protected String getActivityTypeForAnalytics()
	{
		return "Audio";
	}
	
    /**
     * Builds the event name from the activity type: "Audio" lowercased gives "audio", so the
     * result is always "audio_event".
     */
    private static String getEventName() 
	{
    	return "Audio".toLowerCase() + "_event";
    }
    
	/**
	 * The list shown by the adapter. It is null until built in onCreate or delivered by the
	 * PlaylistManager, and it may be swapped for the service's own instance when both describe the
	 * same list, so index changes are then shared with the service.
	 */
	private Playlist playlist;
	/**
	 * Background pass that reconciles cache entries with files on disk; created each time the
	 * cache service connects and cancelled in onStop.
	 */
	private PlaylistCacheTask cacheTask;
	/**
	 * Pending set-as-sound request kept across the permission dialog and the system settings
	 * screen; -1 means no request. The type here is a request code 1, 2 or 3, not yet mapped to
	 * the sound type passed to setAsSound.
	 */
	private int pendingSoundType = -1;
	private int pendingTrackIndex = -1;
	/**
	 * True when the track arrays must be expanded by the PlaylistManager instead of being read
	 * directly; it is saved with the instance state so a recreated activity keeps the same path.
	 */
	private boolean playlistExpandable;
	/**
	 * Set only on a fresh launch that did not come from the playback notification; it is cleared
	 * once the service and playlist are both present and the autoplay decision has been made.
	 */
	private boolean autoStartPending;
	/**
	 * Set true while the activity hands out its non-configuration instance and reset in onPause.
	 */
	private boolean retainingInstance;
    protected RecyclerView recyclerView;
    protected LinearLayoutManager layoutManager;
	/**
	 * The refresh menu item whose action view is expanded as a progress indicator; null before the
	 * menu is built or when the refresh action is removed.
	 */
	private MenuItem refreshItem;
	
	/**
	 * Path of a live stream for which metadata is not fetched again; hasNewBadHtml compares stream
	 * paths with it, and it is saved under the key "LastBad7Html".
	 */
	volatile String lastBadHtml;
	/**
	 * Mirror of the last text given to setTrackTitle. Other methods compare it with the "no track"
	 * string to decide whether to overwrite or blank the title, and it survives recreation through
	 * the saved state.
	 */
	private String statusText;
	
	/**
	 * Refreshed from PodcastPreferences on every onStart.
	 */
	private PlayerType playerType = PlayerType.STREAM;
	
	/**
	 * Switches for the context-menu entries and the toolbar share action; each is checked both
	 * when the menu is built and when an entry is chosen.
	 */
	private boolean showRingtoneItem = true;
	private boolean showNotificationItem = true;
	private boolean showAlarmItem = true;
	private boolean showShareItem = true;
	private boolean showShareAction = true;
	
	@Override
	protected boolean getHandleCustomWindowColor()
	{
		return false;
	}

	@Override
	protected boolean isDetailActivity()
	{
		return false;
	}
	
	/**
	 * True while the track-info dialog is on screen; OK and cancel reset it, and onPrepareDialog
	 * fills the dialog only while it is set.
	 */
	boolean showingTrackInfo;
	private View trackInfoView;
	/**
	 * Scroll offset of the info dialog, captured in onSaveInstanceState and reapplied after layout
	 * in onPrepareDialog; a newly loaded track starts at 0.
	 */
	int trackInfoScrollY;
	/**
	 * Texts shown in the info dialog; a null or empty value hides that section together with its
	 * heading and divider line.
	 */
	String trackInfoTitle;
	String trackInfoAlbum;
	String trackInfoArtist;
	String trackInfoYear;
	String trackInfoShoutcast;
	String trackInfoDescription;
	
	/**
	 * Track whose info is being fetched. It is parcelled into the saved state so a recreated
	 * activity can start the fetch again when the progress dialog is prepared.
	 */
	AudioItem pendingItem;
	/**
	 * The running metadata fetch, cancelled when the progress dialog is cancelled or the activity
	 * is destroyed.
	 */
	MetadataTask pendingTask;
	
	/**
	 * Records that a refresh animation was asked for before the refresh menu item existed;
	 * onCreateOptionsMenu replays it.
	 */
	private boolean startProgressWhenReady;
	/**
	 * Keeps the refresh menu item; true whenever the playlist is expandable.
	 */
	private boolean needRefreshAction;

	@Override
	protected void setContentView()
	{
		setContentView(R.layout.audio_main);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		broadcastManager = LocalBroadcastManager.getInstance(this);
		
		setToolbarTitle(R.string.Audioplayer_1587755611_e1eb22a30a_activity_title);

		// The music controls live in a ViewStub. Passing View.NO_ID to setInflatedId lets the
		// inflated root keep the id from its own layout, which onToolbarSwatchReady later looks up
		// as R.id.music_controls.
		ViewStub viewStub = (ViewStub) findViewById(R.id.music_controls);
		if(viewStub != null) 
		{
			viewStub.setLayoutResource(R.layout.music_controls);
			viewStub.setInflatedId(View.NO_ID);
			final View result = viewStub.inflate();
			if(result == null)
			{
				viewStub.setVisibility(View.GONE);
			}
		}
		
		// The buttons are looked up lazily, the same way updatePlayPauseButtons does it, so both
		// paths work whichever runs first.
		if(playButton == null)
		{
			playButton = (ImageButton) findViewById(R.id.play);
		}
		if(playButton != null)
		{
			playButton.setOnClickListener(this);
		}
		if(pauseButton == null)
		{
			pauseButton = (ImageButton) findViewById(R.id.pause);
		}
		if(pauseButton != null)
		{
			pauseButton.setOnClickListener(this);
		}
		
		ImageButton button = (ImageButton) findViewById(R.id.prev);
		if(button != null)
		{
			button.setOnClickListener(this);
		}
		button = (ImageButton) findViewById(R.id.next);
		if(button != null)
		{
			button.setOnClickListener(this);
		}

		button = (ImageButton) findViewById(R.id.indicator_shuffle);
		if(button != null)
		{
			button.setOnClickListener(this);
		}

		button = (ImageButton) findViewById(R.id.indicator_repeat);
		if(button != null)
		{
			button.setOnClickListener(this);
		}

        // The layout must contain the recycler view; later code calls it without null checks. A
        // fixed size is declared because row changes do not resize the list itself.
        recyclerView = (RecyclerView) findViewById(R.id.recycler);
        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        // Looked up once and used to put the app name into the share text when no track text is
        // available.
        if(appId == -1)
        {
        	appId = AppHelper.getAppId(this);
        }
        
		// Restores the info-dialog texts, the pending metadata item and the title; restoring
		// statusText through setTrackTitle shows the old title before the service reconnects.
		if(savedInstanceState != null) 
		{
			showingTrackInfo = savedInstanceState.getBoolean("ShowingTrackInfo");
			lastBadHtml = savedInstanceState.getString("LastBad7Html");
           	pendingItem = savedInstanceState.getParcelable("GettingTrackInfo");
			trackInfoTitle = savedInstanceState.getString("TrackInfoTitle");
			trackInfoAlbum = savedInstanceState.getString("TrackInfoAlbum");
			trackInfoArtist = savedInstanceState.getString("TrackInfoArtist");
			trackInfoYear = savedInstanceState.getString("TrackInfoYear");
			trackInfoShoutcast = savedInstanceState.getString("TrackInfoShoutcast");
			trackInfoDescription = savedInstanceState.getString("TrackInfoDescription");
			trackInfoScrollY = savedInstanceState.getInt("TrackInfoScrollY", 0);
			
			statusText = savedInstanceState.getString("StatusText");
			if(statusText != null)
				setTrackTitle(statusText);
			
           	startProgressWhenReady = savedInstanceState.getBoolean("StartProgressWhenActionReady");
        	needRefreshAction = savedInstanceState.getBoolean("NeedRefreshAction");
			playlistExpandable = savedInstanceState.getBoolean("PlaylistIsExpandable");
		}
		
		Intent intent;
		boolean receivedFromNotification = false; 
		intent = getIntent();
		if(intent != null)
		{
			autoPlayTrack = intent.getIntExtra("AutoPlayTrack", -1);
			receivedFromNotification = intent.getBooleanExtra("fromNotification", false);
		}
		
		// Example: a first launch from the launcher gives true; a launch from the notification or
		// any recreation with saved state gives false, so an ongoing session is not restarted.
		autoStartPending = savedInstanceState == null && !receivedFromNotification;
		
		// If the PlaylistManager is already loading or expanding this list, its broadcast will
		// deliver the playlist, so nothing is built here.
		if(!Audioplayer_1587755611_e1eb22a30a_PlaylistManager.isLoadingOrExpanding(this))
		{
			// Expandability is decided from the track-type and file arrays.
			playlistExpandable = Playlist.isExpandable(this, R.array.Audioplayer_1587755611_e1eb22a30a_track_types, R.array.Audioplayer_1587755611_e1eb22a30a_track_files);
			if(playlistExpandable)
			{
				needRefreshAction = true;
				// A cached playlist is only accepted when no track info dialog is being restored
				long maxAge = showingTrackInfo || pendingItem != null ? 0 : 24*3600*1000;
				requestPlaylistLoad(maxAge);
			}
			else
			{
				// A list that needs no expansion is built at once from the file, title,
				// description and type arrays of resources.
				Playlist.PlaylistBuilder playlistBuilder = new Playlist.PlaylistBuilder(this);
				// Asset subfolder of the tracks; it is also used to build asset paths for metadata
				// in onPrepareDialog and is passed to SetRingtoneService.
				playlistBuilder.folder = "Audioplayer_1587755611_e1eb22a30a/playlist_26";
				playlistBuilder = playlistBuilder.addTracks(this, R.array.Audioplayer_1587755611_e1eb22a30a_track_files
					, R.array.Audioplayer_1587755611_e1eb22a30a_track_titles
					, R.array.Audioplayer_1587755611_e1eb22a30a_track_descriptions
					, R.array.Audioplayer_1587755611_e1eb22a30a_track_types);

            	playlistBuilder.loadMode = Playlist.LoadMode.AUTOMATIC;
		        playlistBuilder.shuffleMode = getShuffleMode();
		        playlistBuilder.repeatMode = getRepeatMode();

		        // The class name serves as the playlist id, and startPlaylistService uses the same
		        // id, so both ways of creating the list carry the same id.
		        String title = getClass().getName();
		        playlistBuilder.id = title;

		        playlist = playlistBuilder.build();
		        
		        refreshAdapter();
			}
		}
		else 
		{
			// On a fresh start the flag is computed again; after recreation the saved value from
			// the bundle is kept.
			if(savedInstanceState == null)
			{
				playlistExpandable = Playlist.isExpandable(this, R.array.Audioplayer_1587755611_e1eb22a30a_track_types, R.array.Audioplayer_1587755611_e1eb22a30a_track_files);
				needRefreshAction = playlistExpandable;
			}
			
	        // Only expansion, not plain loading, shows the refresh progress; if the menu is not
	        // built yet, startRefreshAnimation only records the request.
	        if(Audioplayer_1587755611_e1eb22a30a_PlaylistManager.isExpanding(this))
			{
	    		startRefreshAnimation();
			}
		}
		
		// Hardware volume keys then change the music stream while this screen is in front.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		
		LinearLayout contentAdViewLayout = (LinearLayout) findViewById(R.id.contentAdLayout);
		AdHelper.loadContentAd(this, contentAdViewLayout);

		// The display rotation is recorded at creation.
		final Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		if(display != null)
		{
			rotation = display.getRotation();
		}
		
		// -1 asks applyToolbarColors to take the primary color from the toolbar theme.
		applyToolbarColors(-1);
	}

	/**
	 * Default tint for both roles, used until a theme or toolbar swatch provides colors.
	 */
	private int primaryColor = 0xdfffffff;
	private int secondaryColor = 0xdfffffff;

	/**
	 * Primary tints the transport buttons and time and title texts, and secondary tints the
	 * shuffle and repeat indicators; updateShuffleIcon and updateRepeatIcon later switch an
	 * indicator to primary to show it is on.
	 */
	private void applyToolbarColors(int toolbarColor)
	{
		int toolbarThemeId;
		// -1 means take the primary color from the toolbar theme; if the theme attribute resolves
		// to 0, the previous primary color stays.
		if(toolbarColor == -1) 
		{
			toolbarThemeId = ThemeUtils.getResourceId(this, R.attr.toolbar_theme);
			if(toolbarThemeId != 0)
			{
				primaryColor = ThemeUtils.getPrimaryColor(ThemeUtils.getToolbarColors(this, toolbarThemeId));
			}
		}
		else
		{
			primaryColor = toolbarColor;
		}

		// Secondary falls back to primary when the theme has no toolbar colors.
		secondaryColor = primaryColor;
		toolbarThemeId = ThemeUtils.getResourceId(this, R.attr.toolbar_theme);
		if(toolbarThemeId != 0)
		{
			secondaryColor = ThemeUtils.getSecondaryColor(ThemeUtils.getToolbarColors(this, toolbarThemeId), primaryColor);
		}

		// Each view is optional, so every lookup is checked before the tint is applied.
		ImageView imageView = (ImageView) findViewById(R.id.play);
		if(imageView != null)
			imageView.setColorFilter(primaryColor, Mode.SRC_IN);
		imageView = (ImageView) findViewById(R.id.pause);
		if(imageView != null)
			imageView.setColorFilter(primaryColor, Mode.SRC_IN);

		TextView textView = (TextView) findViewById(R.id.track_title);
		if(textView != null)
			textView.setTextColor(primaryColor);
		
		textView = (TextView) findViewById(R.id.time_current);
		if(textView != null)
			textView.setTextColor(primaryColor);
		
		imageView = (ImageView) findViewById(R.id.prev);
		if(imageView != null)
			imageView.setColorFilter(primaryColor, Mode.SRC_IN);
		imageView = (ImageView) findViewById(R.id.next);
		if(imageView != null)
			imageView.setColorFilter(primaryColor, Mode.SRC_IN);
		
		imageView = (ImageView) findViewById(R.id.indicator_shuffle);
		if(imageView != null)
			imageView.setColorFilter(secondaryColor, Mode.SRC_IN);
		imageView = (ImageView) findViewById(R.id.indicator_repeat);
		if(imageView != null)
			imageView.setColorFilter(secondaryColor, Mode.SRC_IN);
		
		textView = (TextView) findViewById(R.id.time_total);
		if(textView != null)
			textView.setTextColor(primaryColor);
	}
	
	@Override
	protected void onToolbarSwatchReady(int toolbarBgColor, int toolbarFgColor)
	{
		// A toolbar background of -1 leaves the controls bar's background unchanged; the
		// foreground color is always passed on.
		if(toolbarBgColor != -1)
		{
			accentColor = toolbarBgColor;
			LinearLayout controlsLayout = (LinearLayout) findViewById(R.id.music_controls);
			if(controlsLayout != null)
				controlsLayout.setBackgroundColor(accentColor);
		}
		applyToolbarColors(toolbarFgColor);
	}
	
    int appId = -1;
	
	@Override
	public void onStart()
	{
		super.onStart();

		// The player type is read again on every start, so a change made elsewhere takes effect
		// when the screen returns.
		playerType = PodcastPreferences.getPlayerType(this);
		
		// audioBindPending stops a second bind while the first connection is still in flight;
		// onServiceConnected sets audioBound and onStop clears both flags.
		if(audioBound == false && audioBindPending == false)
		{
			audioBindPending = true;
			Intent intent = new Intent("com.ixlerel.dev202276.app698747.audio.action.START", null, this, AudioService.class);
			intent.putExtra("com.ixlerel.dev202276.app698747.extra.PLAYER_TYPE", 0);
			bindService(intent, audioConnection, Context.BIND_AUTO_CREATE);
		}
		// The short-circuit binds only when not already bound; cacheBound becomes true as soon as
		// bindService succeeds, before the connection callback runs.
		cacheBound = cacheBound || bindService(new Intent(this, AudioCacheService.class), cacheConnection, Context.BIND_AUTO_CREATE);
		
		// Each receiver is created and registered only when its field is null; onStop unregisters
		// it and sets the field back to null, so every start registers it exactly once.
		if(audioServiceReceiver == null)
		{
			IntentFilter filter = new IntentFilter("com.ixlerel.dev202276.app698747.broadcast.STATE_CHANGED");
			filter.addAction("com.ixlerel.dev202276.app698747.broadcast.NOW_PLAYING_TEXT_CHANGED");
			filter.addAction("com.ixlerel.dev202276.app698747.broadcast.POSITION_CHANGED");
			filter.addAction("com.ixlerel.dev202276.app698747.broadcast.TRACK_CHANGED");
			filter.addAction("com.ixlerel.dev202276.app698747.broadcast.ERROR");
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            audioServiceReceiver = new AudioServiceReceiver();
            if(audioServiceReceiver != null)
            {
				broadcastManager.registerReceiver(audioServiceReceiver, filter);
            }
        }
		
        if(ringtoneReceiver == null)
        {
			IntentFilter filter = new IntentFilter("com.ixlerel.dev202276.app698747.SetRingtoneService.RINGTONE_SET");
            filter.addAction("com.ixlerel.dev202276.app698747.SetRingtoneService.ERROR");
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            ringtoneReceiver = new SetRingtoneReceiver();
            if(ringtoneReceiver != null)
            {
				broadcastManager.registerReceiver(ringtoneReceiver, filter);
            }
        }
        
		// The playlist-manager actions include this activity's name, so broadcasts for other
		// players' lists are not matched.
		if(playlistReceiver == null)
		{
			IntentFilter filter = new IntentFilter("com.ixlerel.dev202276.app698747.Audioplayer_1587755611_e1eb22a30a.PlaylistManager.broadcast.PLAYLIST_LOADED");
			filter.addAction("com.ixlerel.dev202276.app698747.Audioplayer_1587755611_e1eb22a30a.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
			filter.addAction("com.ixlerel.dev202276.app698747.Audioplayer_1587755611_e1eb22a30a.PlaylistManager.broadcast.PLAYLIST_SAVED");
			filter.addAction("com.ixlerel.dev202276.app698747.Audioplayer_1587755611_e1eb22a30a.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
			filter.addAction("com.ixlerel.dev202276.app698747.Audioplayer_1587755611_e1eb22a30a.PlaylistManager.broadcast.ERROR");
			filter.addCategory(Intent.CATEGORY_DEFAULT);
			
			playlistReceiver = new PlaylistManagerReceiver();
			if(playlistReceiver != null)
			{
				broadcastManager.registerReceiver(playlistReceiver, filter);
			}
		}
        
        // Before the service is bound this shows the idle "no track" state; onServiceConnected
        // runs it again with real values.
        refreshPlaybackUi();
	}
	
	@Override
	protected void onRestart()
	{
		super.onRestart();
		
		// Back from the background, an expanded list is expanded again and a saved list is
		// reloaded if at most one day old; any other manager status leaves the current list as it
		// is.
		if(playlistExpandable)
		{
			AdHelper.reset();
			// The status comes from the PlaylistManager.
			PlaylistStatus status = Audioplayer_1587755611_e1eb22a30a_PlaylistManager.getStatus(this);
			if(status == PlaylistStatus.EXPANDED)
			{
				startPlaylistService();
			}
			else if(status == PlaylistStatus.SAVED)
			{
				long maxAge = 24*3600*1000;
				requestPlaylistLoad(maxAge);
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
		
		// The first fully visible row is stored so refreshAdapter can scroll back to it.
		saveListState();
        retainingInstance = false;
	}

	@Override
	public void onDelayedAdLoad()
	{
		super.onDelayedAdLoad();

		final LinearLayout contentAdViewLayout = (LinearLayout) findViewById(R.id.contentAdLayout);

		AdHelper.loadContentAd(this, contentAdViewLayout);
	}
	
	@Override
	public void onStop()
	{
		super.onStop();
		
		// The playlist is saved unless the manager is already saving or expanding it.
		if(playlistExpandable)
		{
			final boolean cleaningUp = Audioplayer_1587755611_e1eb22a30a_PlaylistManager.isSavingOrExpanding(this);
			if(!cleaningUp)
			{
				savePlaylist();
			}
		}
		
		// cancel(true) also interrupts the background thread, and onPostExecute then skips the
		// adapter refresh.
		if(cacheTask != null) 
		{
			cacheTask.cancel(true); 
			cacheTask = null;
		}
		
		// The pending flag is cleared with the bound flag so the next onStart binds again.
		if(audioBound)
		{
			unbindService(audioConnection);
			audioBound = false;
			audioBindPending = false;
		}
		
		if(cacheBound)
		{
			unbindService(cacheConnection);
			cacheBound = false;
		}
		
		if(audioServiceReceiver != null)
        {
        	broadcastManager.unregisterReceiver(audioServiceReceiver);
            audioServiceReceiver = null;
        }
        
		if(ringtoneReceiver != null)
        {
        	broadcastManager.unregisterReceiver(ringtoneReceiver);
            ringtoneReceiver = null;
        }
        
		if(playlistReceiver != null)
	    {
	    	broadcastManager.unregisterReceiver(playlistReceiver);
	    	playlistReceiver = null;
	    }

		// Dropping these views makes the setters and refreshPlaybackUi look them up again; a null
		// title view also makes refreshPlaybackUi take the title from the service again.
		trackTitleView = null;
		seekBar = null;
		
		// Also clears startProgressWhenReady, so an old request is not replayed when the menu is
		// rebuilt.
		stopRefreshAnimation();
	}
	
	@Override
	public void onDestroy()
	{
		// Cancels a metadata fetch still in progress so its listener does not post dialog work to
		// a destroyed activity.
		MetadataTask task = pendingTask;
		if(task != null)
		{
			task.cancel(true);
			pendingTask = null;
		}
		pendingItem = null;
		audioService = null;

		// The blink timer is stopped before the activity is torn down.
		blinkTask.stop();
		super.onDestroy();	
	}
	
	@Override
	public Object onRetainCustomNonConfigurationInstance()
	{
        // Called during configuration changes before the activity is destroyed; the flag is reset
        // in onPause.
        retainingInstance = true;
        
		return super.onRetainCustomNonConfigurationInstance();
	}
	
	@Override
    public void onSaveInstanceState(Bundle savedInstanceState) 
    {
        super.onSaveInstanceState(savedInstanceState);
        
        // Stored only when a fetch is pending; onCreate then reads null back.
        if(pendingItem != null)
        {
        	savedInstanceState.putParcelable("GettingTrackInfo", pendingItem);
        }
		savedInstanceState.putString("LastBad7Html", lastBadHtml);
		
        savedInstanceState.putBoolean("ShowingTrackInfo", showingTrackInfo);
        // The scroll offset is read only when the info dialog is showing and its view exists;
        // otherwise no offset is written and onCreate falls back to 0.
        if(showingTrackInfo)
        {
        	View view = trackInfoView;
			if(view != null)
			{
	        	View scrollView = view.findViewById(R.id.scrollview);
	        	if(scrollView != null)
	        	{
	        		trackInfoScrollY = scrollView.getScrollY();
	        		savedInstanceState.putInt("TrackInfoScrollY", trackInfoScrollY); 
	        	}
			}
        }
		savedInstanceState.putString("TrackInfoTitle", trackInfoTitle);
		savedInstanceState.putString("TrackInfoAlbum", trackInfoAlbum);
		savedInstanceState.putString("TrackInfoArtist", trackInfoArtist);
		savedInstanceState.putString("TrackInfoYear", trackInfoYear);
		savedInstanceState.putString("TrackInfoShoutcast", trackInfoShoutcast);
		savedInstanceState.putString("TrackInfoDescription", trackInfoDescription);
		
		savedInstanceState.putBoolean("StartProgressWhenActionReady", startProgressWhenReady);
		savedInstanceState.putBoolean("NeedRefreshAction", needRefreshAction);
		
		savedInstanceState.putBoolean("PlaylistIsExpandable", playlistExpandable);

		savedInstanceState.putString("StatusText", statusText);
	}
	
	@Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) 
    {
		super.onRestoreInstanceState(savedInstanceState);
	}
	
	/**
	 * Starts an EXPAND request: the manager gets a playlist with this folder, modes and id but no
	 * tracks through its static current playlist, plus the resource ids of the four track arrays
	 * and the JSON file name. The answer comes back as PLAYLIST_EXPANDED or ERROR, and the refresh
	 * indicator runs until then.
	 */
	private void startPlaylistService()
	{
		Intent intent = new Intent("com.ixlerel.dev202276.app698747.Audioplayer_1587755611_e1eb22a30a.PlaylistManager.action.EXPAND", null, getApplicationContext(), Audioplayer_1587755611_e1eb22a30a_PlaylistManager.class);
		
		// The builder mirrors the settings used in onCreate, so the expanded list gets the same id
		// and stored modes.
		final Playlist.PlaylistBuilder playlistBuilder = new Playlist.PlaylistBuilder(this);
		playlistBuilder.folder = "Audioplayer_1587755611_e1eb22a30a/playlist_26";
        playlistBuilder.loadMode = Playlist.LoadMode.AUTOMATIC;
        playlistBuilder.shuffleMode = getShuffleMode();
        playlistBuilder.repeatMode = getRepeatMode();
        String title = getClass().getName();
        playlistBuilder.id = title;
        Audioplayer_1587755611_e1eb22a30a_PlaylistManager.setCurrentPlaylist(playlistBuilder.build());
        
		// Array ids travel as extras so the manager can read the arrays itself;
		// SAVE_AFTER_EXPANDING asks it to write the JSON file once done.
		intent.putExtra("com.ixlerel.dev202276.app698747.PlaylistManager.extra.FILES_RES_ID", R.array.Audioplayer_1587755611_e1eb22a30a_track_files);
		intent.putExtra("com.ixlerel.dev202276.app698747.PlaylistManager.extra.TITLES_RES_ID", R.array.Audioplayer_1587755611_e1eb22a30a_track_titles);
		intent.putExtra("com.ixlerel.dev202276.app698747.PlaylistManager.extra.DESCRIPTIONS_RES_ID", R.array.Audioplayer_1587755611_e1eb22a30a_track_descriptions);
		intent.putExtra("com.ixlerel.dev202276.app698747.PlaylistManager.extra.TRACK_TYPES_RES_ID", R.array.Audioplayer_1587755611_e1eb22a30a_track_types);
		intent.putExtra("com.ixlerel.dev202276.app698747.PlaylistManager.extra.FILENAME", "Audioplayer_1587755611_e1eb22a30a_playlist.json");
		intent.putExtra("com.ixlerel.dev202276.app698747.PlaylistManager.extra.SAVE_AFTER_EXPANDING", true);
		
		startService(intent);
		
		// If the menu is not built yet, the animation request is stored and replayed by
		// onCreateOptionsMenu.
		startRefreshAnimation();
	}
	
	/**
	 * Attaches the playlist to the list, restores the scroll position, then decides on autoplay.
	 * Autoplay needs both the playlist and the service; otherwise onServiceConnected makes the
	 * same decision later.
	 */
	private void refreshAdapter()
	{
		if(recyclerView == null)
		{
			return;
		}
		
        // The adapter is created only once; later calls hand it the new playlist.
        if(recyclerView.getAdapter() == null)
        {
            PlaylistAdapter adapter = new PlaylistAdapter(this
            	, this
            	, this
            	, playlist
            	, R.layout.audio_list_row_audioplayer_1587755611_e1eb22a30a);
            
            recyclerView.setAdapter(adapter);
        }
        else
        {
            PlaylistAdapter adapter = (PlaylistAdapter) recyclerView.getAdapter();
            if(adapter != null)
            {
            	adapter.setPlaylist(playlist);
            }
        }
        
        // Scrolls to the row saved by saveListState, or to row 0.
        restoreListPosition();
        		
        // An explicit track from the intent wins over the launch autostart.
        if(playlist != null && audioService != null)
        {
			if(autoPlayTrack >= 0)
			{
				boolean playlstInControl = playlist.isSameList(audioService.getPlaylist());
				// && binds tighter than ||, so playback starts when the service is stopped, or
				// paused on another list. Example: paused on this same list gives false, so the
				// user's paused track is kept.
				if(audioService.isStopped() || audioService.isPaused() && !playlstInControl)
				{
					playTrackAt(autoPlayTrack);
				}
				autoPlayTrack = -1;
			}
			else if(autoStartPending)
			{
				boolean playlstInControl = playlist.isSameList(audioService.getPlaylist());
				if(audioService.isStopped() || audioService.isPaused() && !playlstInControl)
				{
	        		playTrackAt(0);
				}
			}
			else
			{
				// With no autoplay request, the flag is not touched.
				return;
			}
        	autoStartPending = false;
        }
	}
	
	/**
	 * Track index from the launching intent's "AutoPlayTrack" extra; -1 means none, and it is
	 * cleared after one use.
	 */
	private int autoPlayTrack = -1;
	
	@Override
	public final void onTrackSelected(int index)
	{
		// Negative indices are ignored.
		if(index >= 0)
		{
			playTrackAt(index);
	    	getEventName();
	    	getActivityTitleForAnalytics();
		}
	}

	/**
	 * Moves the playlist cursor first, then hands the whole list to the service and sends a play
	 * intent with the index. If the adapter has no item at that index or the service is not bound
	 * yet, only the cursor moves. The recycler view must already exist.
	 */
	private void playTrackAt(int index)
	{
		if(playlist != null)
		{
			playlist.setCurrentIndex(index);
		}
		
        // The item is looked up through the adapter, which holds the playlist given to it by
        // refreshAdapter or onServiceConnected.
        PlaylistAdapter adapter = (PlaylistAdapter) recyclerView.getAdapter();
        AudioItem item = adapter != null ? (AudioItem) adapter.getItem(index) : null;
		if(item != null && audioService != null)
		{
			audioService.setPlaylist(playlist);
            audioService.retryCount = 0;
	        audioService.setResumePending(false);
    		
			Intent intent = new Intent(audioService.getPlayAction(), null, this, audioService.getClass());
			intent.putExtra("com.ixlerel.dev202276.app698747.extra.TRACK_INDEX", index);
			startService(intent);
			
			// Clearing the cached title view lets refreshPlaybackUi take the new title from the
			// service.
			trackTitleView = null;
    		// The same play intent is used to bind again if the connection was lost; otherwise the
    		// controls refresh at once.
    		if(audioBound == false)
			{
        		audioBindPending = true;
    			bindService(intent, audioConnection, Context.BIND_AUTO_CREATE);
			}
			else
			{
				refreshPlaybackUi();
			}
		}
	}

	/**
	 * One private preferences file stores both modes, so they persist across launches.
	 */
	private SharedPreferences getAudioPrefs()
	{
    	return getSharedPreferences("com.ixlerel.dev202276.app698747.AudioActivity", Context.MODE_PRIVATE);
	}
	
	/**
	 * Key of the stored shuffle mode, despite its name.
	 */
	private static final String PLAYLIST_MODE = "PLAYLIST_MODE";
	private static final String REPEAT_MODE = "REPEAT_MODE";
	
	/**
	 * Applies the repeat mode to the service and the local list, updates the icon, then stores the
	 * mode name with a synchronous commit. A null or empty toast text shows nothing, which the
	 * menu handlers use.
	 */
	private void setRepeatMode(final RepeatMode repeatMode, String toastText)
	{
		if(audioService != null) 
		{
			audioService.setRepeatMode(repeatMode);
		}
		
		if(playlist != null)
		{
			playlist.repeatMode = repeatMode;
		}
		
		updateRepeatIcon(repeatMode);
		
    	// The stored value takes precedence in getRepeatMode, so it must be written for the change
    	// to last.
    	final SharedPreferences prefs = getAudioPrefs();
    	if(prefs != null)
    	{
        	SharedPreferences.Editor editor = prefs.edit();
        	if(editor != null)
        	{
        		String value = repeatMode.name();
        		editor.putString(REPEAT_MODE, value);
        		editor.commit();
        	}
    	}
    	
    	if(toastText != null && toastText.length() > 0)
    	{
			showToast(toastText);
    	}
	}
	
    /**
     * Applies the shuffle mode to the local list and the service's list, updates the icon, stores
     * it and shows an optional toast.
     */
    private void setShuffleMode(final ShuffleMode shuffleMode, String toastText)
    {
    	if(playlist != null)
    	{
    		playlist.shuffleMode = shuffleMode;
    		if(shuffleMode == ShuffleMode.SHUFFLE)
    		{
    			playlist.shuffle();
    		}
    	}
    	
    	// The service's list may be the same object as the local one or a separate list.
    	Playlist serviceList = audioService != null ? audioService.getPlaylist() : null;
		if(serviceList != null) 
		{
			serviceList.shuffleMode = shuffleMode;
			if(shuffleMode == ShuffleMode.SHUFFLE)
			{
				// The service's list is shuffled only when its order differs from the local list;
				// with no local playlist it is always shuffled.
				boolean sameListOrder = playlist != null ? serviceList.hasSameOrder(playlist) : false;
				if(!sameListOrder)
				{
					serviceList.shuffle();
				}
			}
		}
    	
		updateShuffleIcon(shuffleMode);
		
		final SharedPreferences prefs = getAudioPrefs();
		if(prefs != null)
        {
        	SharedPreferences.Editor editor = prefs.edit();
        	if(editor != null)
        	{
        		String value = shuffleMode.name();
        		editor.putString(PLAYLIST_MODE, value);
        		editor.commit();
        	}
    	}
		
    	if(toastText != null && toastText.length() > 0)
    	{
			showToast(toastText);
    	}
    }
    
	/**
	 * The stored preference wins. getStoredRepeatMode defaults to OFF when the key is absent, so
	 * the fallback chain runs only when no preferences object is returned.
	 */
	private RepeatMode getRepeatMode()
	{
		RepeatMode result = getStoredRepeatMode();
		// Fallbacks in order: the local playlist, the service, then OFF.
		if(result == null)
		{
			if(playlist != null) 
			{
				result = playlist.repeatMode;
			}
			else if(audioService != null) 
			{
				result = audioService.getRepeatMode();
			}
			else 
			{
	    		result = RepeatMode.OFF;
			}
		}
		
		return result;
	}
	
	/**
	 * Same chain as getRepeatMode, with SEQUENTIAL as the stored default and the final fallback.
	 */
	private ShuffleMode getShuffleMode()
	{
		ShuffleMode result = getStoredShuffleMode();
		if(result == null)
		{
			if(playlist != null) 
			{
				result = playlist.shuffleMode;
			}
			else if(audioService != null) 
			{
				result = audioService.getShuffleMode();
			}
			else 
			{
	    		result = ShuffleMode.SEQUENTIAL;
			}
		}
		return result;
	}
	
	/**
	 * valueOf throws IllegalArgumentException if the stored text is not a RepeatMode constant
	 * name.
	 */
	private RepeatMode getStoredRepeatMode()
	{
		SharedPreferences prefs = getAudioPrefs();
		if(prefs != null)
		{
        	// A first run without a stored key yields "OFF" and so RepeatMode.OFF.
        	String value = prefs.getString(REPEAT_MODE, RepeatMode.OFF.name());
        	RepeatMode repeat = RepeatMode.valueOf(value);
        	
        	return repeat;
		}
		return null;
	}
	
	private ShuffleMode getStoredShuffleMode()
	{
		SharedPreferences prefs = getAudioPrefs();
		if(prefs != null)
		{
			String value = prefs.getString(PLAYLIST_MODE, ShuffleMode.SEQUENTIAL.name());
	
			ShuffleMode mode = ShuffleMode.valueOf(value);
			return mode;
		}
    	return null;
	}
	
    /**
     * On connection, takes the service from the binder, refreshes the controls, makes the local
     * list and the service's list one shared instance where possible, and settles any pending
     * autoplay request.
     */
    private ServiceConnection audioConnection = new ServiceConnection() 
	{
		@Override
        public final void onServiceConnected(ComponentName className, IBinder binder) 
        {
            // The binder is expected to be this app's ServiceBinder; another binder type makes the
            // cast throw.
            audioService = (AudioService) ((ServiceBinder) binder).serviceRef.get();
            audioBound = true;
            
            refreshPlaybackUi();

            // A paused session on this list restarts the blinking time label.
            if(audioService != null && isCurrentPlaylistPlaying())
            {
            	if(audioService.getState() == PlaybackState.Paused)
            	{
                	if(blinkTask != null)
                	{
                		blinkTask.start();
                	}
            	}
            }
            
            // If the service already holds a non-empty copy of this list, its instance is adopted
            // so index and order are shared. If it holds nothing or an empty list, it is given
            // ours. A different non-empty list is left alone.
            if(playlist != null && audioService != null)
            {
                Playlist serviceList = audioService.getPlaylist();
				if(serviceList != null && serviceList.size() != 0)
				{
	            	if(playlist.isSameList(serviceList)) 
					{
	            		playlist = serviceList;
		            	audioService.retryCount = 0;
		                audioService.setResumePending(false);
		                
		                PlaylistAdapter adapter = (PlaylistAdapter) recyclerView.getAdapter();
						if(adapter != null)
						{
							adapter.setPlaylist(serviceList);
						}
					}
				}
	            else
	            {
	                // The retry counter and resume flag are reset whenever a list is handed to the
	                // service, as in playTrackAt.
	                audioService.setPlaylist(playlist);
	                audioService.retryCount = 0;
	                audioService.setResumePending(false);
	            }

				// Same rule as in refreshAdapter. Example: the service is playing another list, so
				// the result is false and that playback is not interrupted.
				boolean canAutoPlay = audioService.isStopped() || audioService.isPaused() && !playlist.isSameList(audioService.getPlaylist());
				if(autoPlayTrack >= 0)
				{
					if(canAutoPlay)
					{
						playTrackAt(autoPlayTrack);
					}
					autoPlayTrack = -1;
					autoStartPending = false;
				}
				else if(autoStartPending)
	        	{
					if(canAutoPlay)
					{
						playTrackAt(0);
					}
					autoStartPending = false;
				} 
            }
            
            // Icons follow the effective modes, stored preferences first.
            updateShuffleIcon(getShuffleMode());
            updateRepeatIcon(getRepeatMode());
        }

		@Override
        public final void onServiceDisconnected(ComponentName arg0) 
        {
            // Only the bound flag is cleared here; audioService keeps its last reference.
            audioBound = false;
        }
    };
	
    /**
     * This list's cache state file; it is merged into the service's data when the service
     * connects.
     */
    private static final String PLAYLIST_CACHE_FILENAME = "Audioplayer_1587755611_e1eb22a30a_cache.dat";
	
    private AudioCacheService cacheService;
    private boolean cacheBound;
    
	/**
	 * Once bound, the cache service switches to the shared "audio_cache.dat" file, merges this
	 * list's cache file, and the reconcile task starts.
	 */
	private ServiceConnection cacheConnection = new ServiceConnection() 
	{
		@Override
        public final void onServiceConnected(ComponentName className, IBinder binder) 
        {
            cacheService = (AudioCacheService) ((ServiceBinder) binder).serviceRef.get();
            cacheBound = true;
            // switchFile runs before loadAndMerge.
            cacheService.switchFile("audio_cache.dat");
    		cacheService.loadAndMerge(PLAYLIST_CACHE_FILENAME);
    		cacheTask = new PlaylistCacheTask();
    		cacheTask.activity = Audioplayer_1587755611_e1eb22a30a.this;
    		cacheTask.execute();
        }

		@Override
        public final void onServiceDisconnected(ComponentName arg0) 
        {
            // Only the bound flag and the observer are reset; cacheService keeps its reference.
            cacheBound = false;
            
            cacheObserver = null;
        }
    };
	
	private CacheObserver cacheObserver;
	
	private AudioService audioService;
	private boolean audioBound = false;
	/**
	 * Set between bindService and the connection callback so onStart does not bind twice.
	 */
	private boolean audioBindPending = false;
	
	private AudioServiceReceiver audioServiceReceiver;
	private SetRingtoneReceiver ringtoneReceiver;
	private PlaylistManagerReceiver playlistReceiver;
	
	/**
	 * Registered in onStart for the ringtone service's result and error actions.
	 */
	public class SetRingtoneReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			String action = intent.getAction();
			if(!"com.ixlerel.dev202276.app698747.SetRingtoneService.RINGTONE_SET".equals(action))
			{
				"com.ixlerel.dev202276.app698747.SetRingtoneService.ERROR".equals(action);
			}
		}
	}
    
	/**
	 * Handles results from the PlaylistManager: a loaded or expanded list replaces the local one
	 * and is synchronized with the service, a list that is not loaded is expanded again, and an
	 * expansion error stops the refresh indicator.
	 */
	public class PlaylistManagerReceiver extends BroadcastReceiver 
	{
		@Override
		public void onReceive(Context context, Intent intent) 
	    {
	    	final String action = intent.getAction();	               
	    	
	    	// PLAYLIST_LOADED: the saved list was read within the requested age.
	    	if("com.ixlerel.dev202276.app698747.Audioplayer_1587755611_e1eb22a30a.PlaylistManager.broadcast.PLAYLIST_LOADED".equals(action))
	    	{
				boolean playlstInControl = false;
	    		if(audioService != null)
	    		{
	    			Playlist audioPlaylist = audioService.getPlaylist();
	    			if(audioPlaylist == null || audioPlaylist.isSameList(playlist))
	    			{
	    				playlstInControl = true;
	    			}
	    		}
	    		
				// Modes are read before the list is replaced, so a fallback to playlist modes
				// reads the old list.
				RepeatMode repeatMode = getRepeatMode();
				ShuffleMode shuffleMode = getShuffleMode();
				
				final Playlist serviceList = Audioplayer_1587755611_e1eb22a30a_PlaylistManager.getCurrentPlaylist();
				if(serviceList != null)
				{
					playlist = serviceList;
					playlist.repeatMode = repeatMode;
					playlist.shuffleMode = shuffleMode;
					
					// Carries the service's current track and state into the new instance.
					syncPlaylistInto(playlist);

					refreshAdapter();
					
	    			updateShuffleIcon(getShuffleMode());
	    			updateRepeatIcon(getRepeatMode());

					// Writes the loaded list back through the manager.
					savePlaylist();

					// A service playing another list keeps it.
					if(playlstInControl)
	        		{
						audioService.setPlaylist(playlist);
						audioService.retryCount = 0;
	        		}
					refreshPlaybackUi();					
					
					if(audioService != null && isCurrentPlaylistPlaying())
					{
				        if(audioService.getState() == PlaybackState.Paused)
				        {
				        	if(blinkTask != null)
				        	{
				        		blinkTask.start();
				        	}
				        }
					}
				}
	    	}
	    	else if("com.ixlerel.dev202276.app698747.Audioplayer_1587755611_e1eb22a30a.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED".equals(action))
	    	{
	    		// No usable saved list, so the list is rebuilt by expansion.
	    		startPlaylistService();
	    	}
    		else if("com.ixlerel.dev202276.app698747.Audioplayer_1587755611_e1eb22a30a.PlaylistManager.broadcast.PLAYLIST_EXPANDED".equals(action))
	    	{
				// PLAYLIST_EXPANDED is handled like PLAYLIST_LOADED, except that nothing is saved
				// here and the refresh indicator is stopped.
				boolean playlstInControl = false;
	    		if(audioService != null)
	    		{
	    			Playlist audioPlaylist = audioService.getPlaylist();
	    			if(audioPlaylist == null || audioPlaylist.isSameList(playlist))
	    			{
	    				playlstInControl = true;
	    			}
	    		}
	    		
				RepeatMode repeatMode = getRepeatMode();
				ShuffleMode shuffleMode = getShuffleMode();
	    		
				final Playlist serviceList = Audioplayer_1587755611_e1eb22a30a_PlaylistManager.getCurrentPlaylist();
				if(serviceList != null)
				{
					playlist = serviceList;
					playlist.repeatMode = repeatMode;
					playlist.shuffleMode = shuffleMode;
					
					syncPlaylistInto(playlist);

					refreshAdapter(); 
					
	    			updateShuffleIcon(getShuffleMode());
	    			updateRepeatIcon(getRepeatMode());

					if(playlstInControl)
	        		{
						audioService.setPlaylist(playlist);
						audioService.retryCount = 0;
	        		}
				}
				// Stopped even when the manager returned no playlist.
				stopRefreshAnimation();
	    	}
	    	else if("com.ixlerel.dev202276.app698747.Audioplayer_1587755611_e1eb22a30a.PlaylistManager.broadcast.PLAYLIST_SAVED".equals(action))
	    	{
	    	}
	    	else if("com.ixlerel.dev202276.app698747.Audioplayer_1587755611_e1eb22a30a.PlaylistManager.broadcast.ERROR".equals(action))
	    	{
	    		// The status extra must be a PlaylistStatus constant name; valueOf throws
	    		// otherwise.
	    		final String status = intent.getStringExtra("com.ixlerel.dev202276.app698747.PlaylistManager.extra.STATUS");
		        if(status != null)
		        {
		        	// Only ERROR_EXPANDING changes the screen by stopping the refresh indicator.
		        	final PlaylistStatus playlistStatus = PlaylistStatus.valueOf(status);
		        	switch(playlistStatus)
		        	{
		        		case ERROR_LOADING:
		        		{
		        			break;
		        		}

		        		case ERROR_EXPANDING:
		        		{
		        			stopRefreshAnimation();
		        			break;
		        		}

		        		case ERROR_SAVING:
		        		{
		        			break;
		        		}
		        		
		        		default:
		        		{
		        			break;
		        		}
		        	}
		        }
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
	
	/**
	 * Applies playback broadcasts from the AudioService to the controls: state changes set
	 * buttons, seek bar and title, position updates move the seek bar, text changes update the
	 * title, and errors replace it.
	 */
	public class AudioServiceReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent) 
	    {
	    	final String action = intent.getAction();
	    	
	    	// Every broadcast is ignored while the service holds another list, so playback started
	    	// from another screen does not change this one.
	    	if(!isCurrentPlaylistPlaying())
	    	{
				return;
	    	}
	    	
	    	if("com.ixlerel.dev202276.app698747.broadcast.STATE_CHANGED".equals(action))
	    	{
	    		final String stateString = intent.getStringExtra("com.ixlerel.dev202276.app698747.extra.STATE");
	    		intent.getIntExtra("com.ixlerel.dev202276.app698747.extra.PLAYER_TYPE", 0);
	    		// The state extra must be a PlaybackState name; null or unknown text makes valueOf
	    		// throw.
	    		final PlaybackState state = PlaybackState.valueOf(stateString);
	    		switch(state)
	    		{
	    			// Preparing shows the pause button, stops blinking and resets the position to
	    			// 0:00.
	    			case Preparing:
	    			{
	    				if(audioService != null)
	    				{
		            		setTrackTitle(audioService.getNowPlayingText());
	    				}
	    				updatePlayPauseButtons(true);
	            		startBlinkingTime();
	            		if(seekBar != null)
	            			seekBar.setProgress(0);
	            		setCurrentTime("0:00");
	    				break;
	    			}
	    			// After onStop the seek bar field is null, so it is looked up again here.
	    			case Stopped:
	    			{
	    				if(seekBar == null)
	    					seekBar = (SeekBar) findViewById(R.id.seekbar);
	    				if(seekBar != null)
	    					seekBar.setProgress(0);
	    				setCurrentTime("0:00");
	            		updatePlayPauseButtons(false);
	            		startBlinkingTime();
	    				// Example: with the title "Song A" the stop blanks it; with the "no track"
	    				// text it is kept; with a null statusText nothing changes.
	    				final boolean noTrack = statusText != null ? statusText.equals(getString(R.string.no_track)) : false;
	    				if(statusText != null) 
	    				{
		            		if(!noTrack)
		            		{
		            			setTrackTitle("");
		            		}
	    				}
	    				break;
	    			}
	    			// A full refresh restarts the one-second position polling and sets the seek
	    			// bar's maximum.
	    			case Playing:
	    			{
	            		refreshPlaybackUi();
	            		updatePlayPauseButtons(true);
	            		startBlinkingTime();
	    				break;
	    			}
	    			// Pausing starts the blinking of the current-time label.
	    			case Paused:
	    			{
	            		updatePlayPauseButtons(false);
	            		if(blinkTask != null)
	            		{
	            			blinkTask.start();
	            		}
	    				break;
	    			}
	    			default:
	    			{
	    				break;
	    			}
	    		}
    			
	    		// Rows are redrawn after every state change so their playback indicators follow.
	    		RecyclerView.Adapter adapter = recyclerView.getAdapter();
	    		if(adapter != null)
	    			adapter.notifyDataSetChanged();
	    	}
	    	else if("com.ixlerel.dev202276.app698747.broadcast.POSITION_CHANGED".equals(action))
	    	{
	    		// The same value goes to the seek bar and, formatted, to the current-time label;
	    		// nothing happens while no seek bar is cached.
	    		if(seekBar != null)
	    		{
	    			final int progress = intent.getIntExtra("com.ixlerel.dev202276.app698747.extra.SEEK_POSITION", 0);
	        		seekBar.setProgress(progress);
	        		setCurrentTime(TimeFormatter.format(progress));
	    		}
	    	}
	    	else if("com.ixlerel.dev202276.app698747.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action))
	    	{
	    		// An empty text becomes "no track". Example: the service is stopped, the title
	    		// shows "Song A" and the new text is "Song B", so the title is blanked instead.
	    		String nowPlayingText = intent.getStringExtra("com.ixlerel.dev202276.app698747.extra.NOW_PLAYING_TEXT");
	    		if(nowPlayingText == null || nowPlayingText.length() == 0)
	    		{
	    			nowPlayingText = getString(R.string.no_track);
	    		}
	    		else if(audioService != null && audioService.getState() == PlaybackState.Stopped)
	    		{
    				if(statusText != null ? !statusText.equals(getString(R.string.no_track)) : false)
    					nowPlayingText = "";
	    		}
	    		setTrackTitle(nowPlayingText);
	    	}
	    	else if("com.ixlerel.dev202276.app698747.broadcast.TRACK_CHANGED".equals(action))
	    	{	
	    	}
	    	else if("com.ixlerel.dev202276.app698747.broadcast.ERROR".equals(action))
	    	{
				// The error message replaces the title; a null message leaves it unchanged.
				String errorMessage = intent.getStringExtra("com.ixlerel.dev202276.app698747.extra.ERROR_MESSAGE");
				if(errorMessage != null)
					setTrackTitle(errorMessage);
	    	}
	    }
	}
	
	// Toggles the current time label while playback is paused
	private BlinkTimer blinkTask = new BlinkTimer(new Runnable()
	{
		@Override
		public void run()
		{
			// Does nothing until the time label has been looked up by setCurrentTime.
			if(currentTimeView != null)
			{
				if(timeVisible)
				{
					currentTimeView.setVisibility(View.VISIBLE);
				}
				else
				{
					currentTimeView.setVisibility(View.INVISIBLE);
				}
				// timeVisible holds what the next tick applies; starting from false, the first
				// tick hides the label and the second shows it.
				timeVisible = !timeVisible;
			}
		}
	});
    
	private boolean timeVisible = false;
	
	/**
	 * Views cached by the setters; seekBar and trackTitleView are cleared in onStop.
	 */
	private TextView currentTimeView;
	private TextView totalTimeView;
	private SeekBar seekBar;
	private ImageButton playButton;
	private ImageButton pauseButton;
	private TextView trackTitleView;
    /**
     * Created while the activity is constructed on the main thread, so posted work runs there;
     * metadata listeners use it to reach the UI.
     */
    private final Handler handler = new Handler();
	
	/**
	 * Polls the service position once and reschedules itself every 1000 ms while the service
	 * reports playing; it stops when the service is gone, the seek bar is not cached or playback
	 * ends.
	 */
	private Runnable progressRunnable = new Runnable() 
    {
		@Override
		public void run()
		{
			if(audioService != null) 
			{
				if(seekBar != null)
				{
					int progress = audioService.getCurrentPosition();
					
		            // -1 means the position is not known, so the label shows 0:00.
		            if(progress != -1)
		            {
	            		seekBar.setProgress(progress);
	            		setCurrentTime(TimeFormatter.format(progress));
		            }
		            else
			        {
						seekBar.setProgress(progress);
						setCurrentTime("0:00");
			        }
		            
		            // Rescheduling through the seek bar ties the polling to that view.
		            if(audioService.isPlaying())
		            {
		            	seekBar.postDelayed(progressRunnable, 1000);
		            }
				}
			}
		}
    };
    
	/**
	 * True when the service's list is the same list as the local one. Paused or stopped playback
	 * of this list also counts, since the playback state is not checked here.
	 */
	private boolean isCurrentPlaylistPlaying()
	{
		boolean playlstInControl = false;
		if(audioService != null && playlist != null)
		{
			Playlist mediaPlaylist = audioService.getPlaylist();
			if(playlist.isSameList(mediaPlaylist))
			{
				playlstInControl = true;
			}
		}
		
		return playlstInControl;
	}
	
	/**
	 * Builds the long-press menu for one row. The item id carries the track index and the group id
	 * carries the action: 6 info, 1 ringtone, 2 notification sound, 3 alarm sound, 4 share. An
	 * invalid index adds nothing.
	 */
	@Override
	public final void buildTrackContextMenu(ContextMenu menu, int track) 
	{
    	if(playlist == null || !playlist.isValidIndex(track))
    	{
    		return;
    	}
    	
		AudioItem item = playlist.get(track);
		if(item != null)
		{
			menu.setHeaderTitle(item.title);
			// Info is offered only when the playlist has an item at that index.
			final int GID_TRACK_INFO = 6;
			menu.add(GID_TRACK_INFO, track, 0, R.string.audio_context_menu_track_info);
		}
		else
		{
			menu.setHeaderTitle(R.string.audio_context_menu_title);
		}
		
		// The ringtone entry also needs telephony.
		if(showRingtoneItem && hasTelephony())
		{
			final int GID_RINGTONE = 1;
			menu.add(GID_RINGTONE, track, 0, R.string.audio_context_menu_ringtone);
		}
		if(showNotificationItem)
		{
			final int GID_NOTIFICATION = 2;
			menu.add(GID_NOTIFICATION, track, 0, R.string.audio_context_menu_notification_sound);
		}
		if(showAlarmItem)
		{
			final int GID_ALARM = 3;
			menu.add(GID_ALARM, track, 0, R.string.audio_context_menu_alarm_sound);
		}
		
		if(showShareItem)
		{
			final int GID_SHARE = 4;
			menu.add(GID_SHARE, track, 0, R.string.audio_context_menu_share);
		}
	}
	
	/**
	 * Dispatches on the group id set by buildTrackContextMenu and the row's other menus, with the
	 * track index in the item id. Groups 1 to 3 go through the permission flow, 4 shares, 6 opens
	 * the info dialog, and 11 to 19 run download, playback and cache commands.
	 */
	@Override
	public boolean onContextItemSelected(final MenuItem item) 
	{
	   	final int track = item.getItemId();
	   	// An item id of -1 carries no track, so the item goes to the superclass.
	   	if(track != -1)
	   	{
	   		final int groupId = item.getGroupId();
	   		switch(groupId) 
			{
				case 1:
				{
					if(showRingtoneItem)
					{
						// Writing system settings is checked first; if it is not allowed, the
						// settings screen is opened and onActivityResult continues with the
						// storage permission.
						if(!canWriteSettings())
			        	{
			        		requestSettingsPermission(1, track);
			        	}
						else
						{
				        	requestWritePermission(1, track);
						}
					}
					break;
				}
				case 2:
				{
					if(showNotificationItem)
					{
			        	if(!canWriteSettings())
			        	{
			        		requestSettingsPermission(2, track);
			        	}
			        	else
			        	{
				        	requestWritePermission(2, track);
			        	}
					}
					break;
				}
				case 3:
				{
					if(showAlarmItem)
					{
						if(!canWriteSettings())
			        	{
			        		requestSettingsPermission(3, track);
			        	}
			        	else
			        	{
				        	requestWritePermission(3, track);
			        	}
					}
					break;
				}
				case 4:
				{
					if(showShareItem)
					{
						// The share intent is sent only when a track was found; otherwise an error
						// toast is shown.
						Intent intent = null;
						if(playlist != null)
						{
							AudioItem audioItem = playlist.get(track);
							if(audioItem != null)
							{
								String listeningTo = describeTrack(audioItem);
								if(listeningTo.length() == 0)
								{
									// Falls back to a "listening to" text with the app name when
									// the description is empty.
									listeningTo = getString(R.string.listening_to, AppHelper.getAppName(this, appId));
								}
								
								intent = new Intent(Intent.ACTION_SEND);
								intent.setType("text/plain");
								intent.putExtra(Intent.EXTRA_TEXT, listeningTo);
							}
							else
							{
								Toast.makeText(this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
							}
						}
						else
						{
							Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
						}
						if(intent != null)
						{
							startActivity(intent);
						}
					}
					break;
				}
				case 6:
				{
					if(playlist != null)
					{
						AudioItem audioItem = playlist.get(track);
						if(audioItem != null)
						{
							// Setting pendingItem before showDialog lets onPrepareDialog start the
							// fetch for this track.
							pendingItem = audioItem;
							showDialog(DIALOG_GET_TRACK_INFO);
						}
					}
					break;
				}
	   			case 11:
	   			{
	            	if(playlist != null)
	            	{
		            	AudioItem audioItem = playlist.get(track);
	            		// Download-and-play applies only to remote tracks that are not live
	            		// streams.
	            		if(audioItem != null && audioItem.isRemote() && !audioItem.source.isLiveStream())
	            		{
	            			// Each PendingIntent gets a new request code from IdGenerator, so
	            			// earlier intents for other tracks are not reused.
	            			int requestCode = IdGenerator.nextId();
	            			
	            			Playlist pl = playlist;
	    					String trackTitle = audioItem.title; 
	    					
	    					Intent intentTmpl = new Intent("com.ixlerel.dev202276.app698747.audio.action.PLAY", null, this, AudioService.class);
	    					intentTmpl.putExtra("com.ixlerel.dev202276.app698747.extra.TRACK_INDEX", track);
	    					intentTmpl.putExtra("com.ixlerel.dev202276.app698747.extra.PLAYER_TYPE", 0);
	    				
	    					if(pl != null)
	    					{
	    						intentTmpl.putExtra("com.ixlerel.dev202276.app698747.extra.PLAYLIST_ID", pl.id);
	    					}
	    					
	    					String prefix = Audioplayer_1587755611_e1eb22a30a_PlaylistManager.getActionPrefix();
	    			        intentTmpl.putExtra("com.ixlerel.dev202276.app698747.extra.PLAYLIST_MANAGER_PREFIX", prefix);
	    					if(trackTitle != null && !trackTitle.isEmpty())
	    					{
	    						intentTmpl.putExtra("com.ixlerel.dev202276.app698747.extra.TITLE", trackTitle);
	    					}
	    				
	    					// After the download, the service can reload the saved list through
	    					// this load intent before the play intent runs.
	    					final Intent downloadSuccessIntent = Audioplayer_1587755611_e1eb22a30a_PlaylistManager.createLoadIntent(this, "Audioplayer_1587755611_e1eb22a30a_playlist.json"); 
	    					intentTmpl.putExtra("com.ixlerel.dev202276.app698747.extra.PLAYLIST_LOAD_INTENT", PendingIntent.getService(this, IdGenerator.nextId(), downloadSuccessIntent, 0));
	    					
	    					PendingIntent playPendingIntent = PendingIntent.getService(this, requestCode, intentTmpl, 0);
	    					
	    			           if(playPendingIntent != null)
	    			           {
	    			        	   // With the cache service bound the download is started
	    			        	   // directly; otherwise a DOWNLOAD intent carries the same play
	    			        	   // intent as the autoplay action.
	    			        	   if(cacheService != null)
	    			        	   {
	    			        		   cacheService.startDownload(audioItem.path, false, true, playPendingIntent);
	    			        	   }
	    			        	   else
	    			        	   {
	    			        		   Intent dl = new Intent("com.ixlerel.dev202276.app698747.AudioCache.action.DOWNLOAD", null, getApplicationContext(), AudioCacheService.class);
	    			        		   dl.putExtra("com.ixlerel.dev202276.app698747.extra.FROM_URI", audioItem.path);
	   			        			   dl.putExtra("com.ixlerel.dev202276.app698747.extra.AUTOPLAY", true);
	   			        			   dl.putExtra("com.ixlerel.dev202276.app698747.extra.AUTOPLAY_INTENT", playPendingIntent);
	   			        			   startService(dl);
	    			        	   }
	    			        	   
	    			        	   getEventName();
	    			        	   getActivityTitleForAnalytics();
	    			           }
	    			           else
	    			           {
	    			        	   Toast.makeText(this, R.string.error_unable_to_start_audio_service, Toast.LENGTH_LONG).show();
	    			           }
	            		}
	            	}
					return true;
				}
				case 12:
				{
	            	if(playlist != null)
	            	{
		            	AudioItem audioItem = playlist.get(track);
	            		if(audioItem != null && audioItem.isRemote() && !audioItem.source.isLiveStream())
	            		{
	   			                // Same download as group 11, without playing afterwards.
	   			                if(cacheService != null)
	   			                {
	   			                	cacheService.download(audioItem.path);
	   			                }
	   			                else
	   			                {
	   			                	Intent dl = new Intent("com.ixlerel.dev202276.app698747.AudioCache.action.DOWNLOAD", null, getApplicationContext(), AudioCacheService.class);
	   			                	dl.putExtra("com.ixlerel.dev202276.app698747.extra.FROM_URI", audioItem.path);
	   			                	dl.putExtra("com.ixlerel.dev202276.app698747.extra.AUTOPLAY", false);
	   			                	startService(dl);
	   			                }
	            		}
	            	}
					return true;
				}
   			case 13:
   			{
            	// Cancelling needs a bound cache service; otherwise nothing happens.
            	if(playlist != null && cacheService != null)
            	{
            		AudioItem audioItem = playlist.get(track);
        			if(audioItem != null)
        			{
                		cacheService.cancelDownload(audioItem.path);
        			}
            	}
				return true;
   			}
   			case 14:
   			{
    			// Groups 14 and 15 both start the track.
    			playTrackAt(track);

		    	getEventName();
		    	getActivityTitleForAnalytics();
				return true;
   			}
   			case 15:
   			{
    			playTrackAt(track);

		    	getEventName();
		    	getActivityTitleForAnalytics();
				return true;
   			}
   			case 16:
   			{
   		        if(audioService != null)
   		        {
   		            if(playlist != null)
   		            {
   		            	// Pause and stop apply only when this row is the service's current track
   		            	// on this list.
   		            	if((playlist.isSameList(audioService.getPlaylist())) && playlist.isCurrentTrack(track))
   		               {
   			               audioService.retryCount = 0;
   			               audioService.setResumePending(false);
   			               startService(new Intent(audioService.getPauseAction(), null, this, audioService.getClass()));
   		               }
   		            }
   		        }
   		        return true;
   			}
   			case 17:
   			{
   		        if(audioService != null)
   		        {
   		            if(playlist != null)
   		            {
   		            	if((playlist.isSameList(audioService.getPlaylist())) && playlist.isCurrentTrack(track))
   		               {
   			               audioService.retryCount = 0;
   			               audioService.setResumePending(false);
   			               startService(new Intent(audioService.getStopAction(), null, this, audioService.getClass()));
   		               }
   		            }
   		        }
   		        return true;
   			}
               case 18:
               {
       	        if(audioService != null)
       	        {
       	            if(playlist != null)
       	            {
       		               boolean updateRequired = false;
       		               // Rewind: the current track is moved to 0 and its stored progress
       		               // reset; for any other track only the stored progress is reset, which
       		               // needs the cache service.
       		               if((playlist.isSameList(audioService.getPlaylist())) && playlist.isCurrentTrack(track))
       		               {
       			               audioService.retryCount = 0;
       			               audioService.setResumePending(false);
       			               audioService.seekTo(0);
       			            if(cacheService != null)
       			            {
       			            	cacheService.setProgress(playlist.getPath(track), 0);
       			            }

       			               updateRequired = true;
       		               }
       		               else
       		               {
       		            	   // Rows are redrawn only when a progress value was actually changed.
       		            	   if(cacheService != null)
       		            	   {
       		            		   cacheService.setProgress(playlist.getPath(track), 0);
       		            		   updateRequired = true;
       		            	   }
       		               }
       		               if(updateRequired)
       		               {
           	            	   RecyclerView.Adapter adapter = recyclerView.getAdapter();
           	            	   if(adapter != null)
           	            	   {
           	            		   adapter.notifyDataSetChanged();
           	            	   }
       		               }
       	            }
       	        }
       			return true;
               }
	   			case 19:
		   			{
		            	if(playlist != null)
		            	{
		                	AudioItem audioItem = playlist.get(track);
		                	if(audioItem != null)
		                	{
		            				if(cacheService != null)
		            				{
		            					cacheService.deleteCache(audioItem.path);
		            				}
		            				else
		            				{
		            					Intent intent = new Intent("com.ixlerel.dev202276.app698747.AudioCache.action.DELETE", null, getApplicationContext(), AudioCacheService.class);
			                			intent.putExtra("com.ixlerel.dev202276.app698747.extra.FROM_URI", audioItem.path);
		            					startService(intent);
		            				}
		                	}
		            	}
						return true;
		   			}
				default:
				{
					return super.onContextItemSelected(item);
				}
	   		}
	   		// Groups 1 to 4 and 6 break out of the switch and report the item as handled.
	   		return true;
	   	}
		return super.onContextItemSelected(item);
	}

	// Request codes 1, 2 and 3 stand for ringtone, notification sound and alarm sound
	private void requestWritePermission(final int type, final int track)
	{
		// The request is stored first because the permission result arrives in a separate callback
		// that carries only the request code.
		pendingSoundType = type;
		pendingTrackIndex = track;
		
    	// Storage permission is needed before setAsSound; with it already granted the sound is set
    	// at once.
    	if((android.support.v4.content.ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) 
				!= PackageManager.PERMISSION_GRANTED)) 
		{
			// When the system asks for a rationale, a dialog explains it first and only OK
			// requests the permission.
			if(ActivityCompat.shouldShowRequestPermissionRationale(this, 
        			Manifest.permission.WRITE_EXTERNAL_STORAGE)) 
			{
				String message = getString(R.string.file_save_permission_request);
				showPermissionDialog(message, new DialogInterface.OnClickListener()
				{
					@Override
			    	public void onClick(DialogInterface dialog, int which) 
			    	{
			    		switch(which)
					    {
					    	case Dialog.BUTTON_POSITIVE:
					    	{
								// The pending type is used as the request code, so
								// onRequestPermissionsResult can map it back.
								ActivityCompat.requestPermissions(Audioplayer_1587755611_e1eb22a30a.this, 
										new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, 
										pendingSoundType);
					    		break;
					    	}
					    	case Dialog.BUTTON_NEGATIVE:
					    	default:
					    	{
					    		pendingSoundType = -1;
					    		pendingTrackIndex = -1;
					    		break;
					    	}
					    }
			    	}
				}, 
				new DialogInterface.OnCancelListener() 
				{
					@Override
					public void onCancel(DialogInterface dialog) 
					{
			    		pendingSoundType = -1;
			    		pendingTrackIndex = -1;
					}
				});
			} 
			else 
			{
				ActivityCompat.requestPermissions(this, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, type);
			}
        } 
    	else 
		{
			// Request codes map to sound types 1 to 1, 2 to 2 and 3 to 4; 4 is the alarm type in
			// getSoundTypeName.
			switch(type)
			{
				case 1:
				{
	            	setAsSound(track, 1);				
					break;
				}
				case 2:
				{
	            	setAsSound(track, 2);
					break;
				}
				case 3:
				{
	            	// Request code 3 becomes alarm type 4.
	            	setAsSound(track, 4);
					break;
				}
				default:
				{
					break;
				}
			}
			pendingSoundType = -1;
    		pendingTrackIndex = -1;
        }
	}
	
	/**
	 * Maps request codes 1, 2 and 3 to sound types 1, 2 and 4 when the first result is granted. A
	 * denial or an empty result sets nothing.
	 */
	@Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) 
	{
		switch(requestCode) 
		{
	        case 1: 
	        {
	            if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) 
	            {
	            	setAsSound(pendingTrackIndex, 1);
	            } 
	            break;
	        }
	        case 2: 
	        {
	            if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) 
	            {
	            	setAsSound(pendingTrackIndex, 2);
	            } 
	            break;
	        }
	        case 3: 
	        {
	            if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) 
	            {
	            	// Alarm request code 3 maps to sound type 4.
	            	setAsSound(pendingTrackIndex, 4);
	            } 
	            break;
	        }
	        default: 
	            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
		// The pending request is cleared for every request code, including those passed on to the
		// superclass.
		pendingSoundType = -1;
		pendingTrackIndex = -1;
    }
	
	/**
	 * Explains the need, then opens the system write-settings screen for this package; the result
	 * arrives in onActivityResult under REQUEST_CODE_WRITE_SETTINGS. Cancel or back drops the
	 * pending request.
	 */
	private void requestSettingsPermission(final int type, final int track)
	{
		pendingSoundType = type;
		pendingTrackIndex = track;
		
		String message = getString(R.string.write_settings_permission_request);
		showPermissionDialog(message, new DialogInterface.OnClickListener()
		{
			@Override
	    	public void onClick(DialogInterface dialog, int which) 
	    	{
	    		switch(which)
			    {
		    	case Dialog.BUTTON_POSITIVE:
		    	{
		    		// The package URI points the settings screen at this app.
		    		Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
		            intent.setData(Uri.parse("package:com.ixlerel.dev202276.app698747"));
		            startActivityForResult(intent, REQUEST_CODE_WRITE_SETTINGS);
		    		break;
		    	}
		    	case Dialog.BUTTON_NEGATIVE:
		    	default:
		    	{
		    		pendingSoundType = -1;
		    		pendingTrackIndex = -1;
		    		break;
		    	}
			    }
	    	}
		}, 
		new DialogInterface.OnCancelListener() 
		{
			@Override
			public void onCancel(DialogInterface dialog) 
			{
	    		pendingSoundType = -1;
	    		pendingTrackIndex = -1;
			}
		});
	}
	
	@TargetApi(Build.VERSION_CODES.M)
	private boolean canWriteSettings() 
	{
		// Before API 23 (M) there is no runtime check, so writing is always allowed there.
		final int sdkVersion = Build.VERSION.SDK_INT;
		if(sdkVersion >= Build.VERSION_CODES.M)
		{
			return Settings.System.canWrite(this);
		}
		return true;
	}
	
	private void showPermissionDialog(String message, 
			DialogInterface.OnClickListener onClickListener, DialogInterface.OnCancelListener onCancelListener)
	{
		// Both buttons share one listener, which tells them apart by the which argument.
		new android.support.v7.app.AlertDialog.Builder(this)
		.setMessage(message)
		.setPositiveButton(android.R.string.ok, onClickListener)
		.setNegativeButton(android.R.string.cancel, onClickListener)
		.setOnCancelListener(onCancelListener)
		.create()
		.show();
	}
	
	/**
	 * Called by the stream metadata listener, possibly off the main thread. The pending fields are
	 * cleared at once and the dialog work is posted to the handler.
	 */
	void loadTrackInfo(final AudioItem item, final ShoutcastInfo shoutcastInfo)
	{
		// Clearing these first means onDestroy and the progress dialog's cancel no longer cancel a
		// fetch that has already finished.
		pendingTask = null;
		pendingItem = null;
		
		final Handler handler = this.handler;
		if(handler != null)
		{
			// Dialog calls must run on the main thread, so they go through the handler.
			handler.post(new Runnable()
			{
				@Override
				public void run()
				{
					removeDialog(DIALOG_GET_TRACK_INFO);
					
					// Without usable stream info, only the track title is shown and the stream
					// section stays hidden.
					if(shoutcastInfo != null && shoutcastInfo != ShoutcastInfo.empty())
					{
						String newline = System.getProperty("line.separator");
						// Example: title "Radio One" and song "Song B" give "Radio One", a blank
						// line, then "Song B".
						if(shoutcastInfo.getSongTitle().length() > 0)
						{
							trackInfoTitle = item.title + newline + newline + shoutcastInfo.getSongTitle();
						}
						else
						{
							trackInfoTitle = item.title;
						}
						
				        StringBuilder sb = new StringBuilder();
				        // A non-zero status reads as online; the rest lists listener counts and
				        // bitrate, one per line.
				        sb.append(getString(shoutcastInfo.status != 0 ? R.string.metadata_status_online : R.string.metadata_status_offline)).append(newline);
				        sb.append(getString(R.string.metadata_current_listeners, shoutcastInfo.currentListeners, shoutcastInfo.uniqueListeners)).append(newline);
				        sb.append(getString(R.string.metadata_peak_listeners, shoutcastInfo.peakListeners)).append(newline);
				        sb.append(getString(R.string.metadata_max_listeners, shoutcastInfo.maxListeners)).append(newline);
				        sb.append(getString(R.string.metadata_bitrate, shoutcastInfo.bitrate));
				        
				        trackInfoShoutcast = sb.toString();
					}
					else
					{
						trackInfoTitle = item.title;
						trackInfoShoutcast = "";
					}
					
					// Streams have no artist, album or year, so those sections are hidden.
					trackInfoArtist = "";
					trackInfoAlbum = "";
					trackInfoYear = "";
					
					trackInfoDescription = item.description;
					
					trackInfoScrollY = 0;
					showingTrackInfo = true;
					showDialog(DIALOG_TRACK_INFO);
					
					hasNewBadHtml(item.path);
				}
			});
		}
	}
	
	/**
	 * True when the path is non-null and differs from lastBadHtml. Example: with lastBadHtml "x",
	 * path "x" gives false and path "y" gives true; a null path gives false.
	 */
	private boolean hasNewBadHtml(String url)
	{
		return url != null ? !url.equals(lastBadHtml) : false;
	}
	
	/**
	 * Creates the managed dialogs. The info dialog inflates its view into trackInfoView for
	 * onPrepareDialog to fill, and the progress dialog cancels the pending fetch when dismissed
	 * with back.
	 */
	@Override
	protected Dialog onCreateDialog(int id)  
	{
		Dialog dialog;
		switch (id) 
		{			
			case DIALOG_TRACK_INFO:
			{
				final LayoutInflater inflater = LayoutInflater.from(this);
				// The view is kept in a field because onPrepareDialog and onSaveInstanceState both
				// read it.
				trackInfoView = inflater.inflate(R.layout.audio_track_info, null);
				
				dialog = new android.support.v7.app.AlertDialog.Builder(this)
				.setCancelable(true)
				.setView(trackInfoView)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() 
				{			
					@Override
					public void onClick(DialogInterface dialog, int which) 
				    {
						showingTrackInfo = false;
					}
				})
				.setOnCancelListener(new DialogInterface.OnCancelListener()
				{
					@Override
					public void onCancel(DialogInterface dialog)
					{
						showingTrackInfo = false;
					}
				})
				.create();
				
				break;
			}
			case DIALOG_GET_TRACK_INFO:
			{				
				// Indeterminate, because the fetch reports no progress.
				dialog = new ProgressDialog(this);
				ProgressDialog progressDialog = (ProgressDialog) dialog;
				String message = getString(R.string.getting_track_info);
				progressDialog.setMessage(message);
				progressDialog.setIndeterminate(true);
				
				// Removing the dialog makes the next showDialog create and prepare it again, which
				// starts a new fetch.
				progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener()
				{
					@Override
					public void onCancel(DialogInterface dialog)
					{
						if(pendingTask != null)
						{
							pendingTask.cancel(true);
							pendingTask = null;
							pendingItem = null;
							removeDialog(DIALOG_GET_TRACK_INFO);
						}
					}
				});
				break;
			}
			default:
			{
				dialog = super.onCreateDialog(id);
				break;
			}
		}
		return dialog;
	}
	
	/**
	 * Fills the info dialog from the trackInfo fields, or starts the metadata fetch when the
	 * progress dialog is prepared.
	 */
	@Override
	protected void onPrepareDialog(int id, Dialog dialog)  
	{
		super.onPrepareDialog(id, dialog);
		
		switch (id) 
		{
			case DIALOG_TRACK_INFO:
			{
				// Nothing is filled unless the dialog is meant to be showing.
				if(showingTrackInfo)
				{
					if(trackInfoView != null)
					{
						TextView titleTextView;
						titleTextView = (TextView)trackInfoView.findViewById(R.id.title_text);
						if(titleTextView != null)
						{
							// An empty title is replaced by the "track has no title" text.
							if(trackInfoTitle != null && trackInfoTitle.length() > 0)
							{
								titleTextView.setText(trackInfoTitle);
							}
							else
							{
								String trackHasNoTitle = getString(R.string.track_has_no_title);
								titleTextView.setText(trackHasNoTitle);
							}
						}

						View headingView;
						View lineView;
						TextView textView;
						
						// Each section has a heading, a divider line and a text, which are shown
						// or hidden together.
						headingView = trackInfoView.findViewById(R.id.artist_heading);
						lineView = trackInfoView.findViewById(R.id.artist_line);
						textView = (TextView)trackInfoView.findViewById(R.id.artist_text);
						if(trackInfoArtist != null && trackInfoArtist.length() > 0)
						{
							if(headingView != null)
							{
								headingView.setVisibility(View.VISIBLE);
							}
							if(lineView != null)
							{
								lineView.setVisibility(View.VISIBLE);
							}
							if(textView != null)
							{
								textView.setText(trackInfoArtist);
								textView.setVisibility(View.VISIBLE);
							}
						}
						else
						{
							if(headingView != null)
							{
								headingView.setVisibility(View.GONE);
							}
							if(lineView != null)
							{
								lineView.setVisibility(View.GONE);
							}
							if(textView != null)
							{
								textView.setVisibility(View.GONE);
							}
						}
						
						headingView = trackInfoView.findViewById(R.id.album_heading);
						lineView = trackInfoView.findViewById(R.id.album_line);
						textView = (TextView)trackInfoView.findViewById(R.id.album_text);
						if(trackInfoAlbum != null && trackInfoAlbum.length() > 0)
						{
							if(headingView != null)
							{
								headingView.setVisibility(View.VISIBLE);
							}
							if(lineView != null)
							{
								lineView.setVisibility(View.VISIBLE);
							}
							if(textView != null)
							{
								textView.setText(trackInfoAlbum);
								textView.setVisibility(View.VISIBLE);
							}
						}
						else
						{
							if(headingView != null)
							{
								headingView.setVisibility(View.GONE);
							}
							if(lineView != null)
							{
								lineView.setVisibility(View.GONE);
							}
							if(textView != null)
							{
								textView.setVisibility(View.GONE);
							}
						}
						
						headingView = trackInfoView.findViewById(R.id.year_heading);
						lineView = trackInfoView.findViewById(R.id.year_line);
						textView = (TextView)trackInfoView.findViewById(R.id.year_text);
						if(trackInfoYear != null && trackInfoYear.length() > 0)
						{
							if(headingView != null)
							{
								headingView.setVisibility(View.VISIBLE);
							}
							if(lineView != null)
							{
								lineView.setVisibility(View.VISIBLE);
							}
							if(textView != null) 
							{
								textView.setText(trackInfoYear);
								textView.setVisibility(View.VISIBLE);
							}
						}
						else
						{
							if(headingView != null)
							{
								headingView.setVisibility(View.GONE);
							}
							if(lineView != null)
							{
								lineView.setVisibility(View.GONE);
							}
							if(textView != null) 
							{
								textView.setVisibility(View.GONE);
							}
						}
						
						headingView = trackInfoView.findViewById(R.id.shoutcast_heading);
						lineView = trackInfoView.findViewById(R.id.shoutcast_line);
						textView = (TextView)trackInfoView.findViewById(R.id.shoutcast_text);
						if(trackInfoShoutcast != null && trackInfoShoutcast.length() > 0)
						{
							if(headingView != null)
							{
								headingView.setVisibility(View.VISIBLE);
							}
							if(lineView != null)
							{
								lineView.setVisibility(View.VISIBLE);
							}
							if(textView != null)
							{
								textView.setText(trackInfoShoutcast);
								textView.setVisibility(View.VISIBLE);
							}
						}
						else
						{
							if(headingView != null)
							{
								headingView.setVisibility(View.GONE);
							}
							if(lineView != null)
							{
								lineView.setVisibility(View.GONE);
							}
							if(textView != null)
							{
								textView.setVisibility(View.GONE);
							}
						}
						
						headingView = trackInfoView.findViewById(R.id.description_heading);
						lineView = trackInfoView.findViewById(R.id.description_line);
						textView = (TextView)trackInfoView.findViewById(R.id.description_text);
						if(trackInfoDescription != null && trackInfoDescription.length() > 0)
						{
							if(headingView != null)
							{
								headingView.setVisibility(View.VISIBLE);
							}
							if(lineView != null)
							{
								lineView.setVisibility(View.VISIBLE);
							}
							if(textView != null)
							{
								textView.setText(trackInfoDescription);
								textView.setVisibility(View.VISIBLE);
								
								// The scroll position is restored only when a description is
								// shown.
								final ScrollView scrollView = (ScrollView)trackInfoView.findViewById(R.id.scrollview);
								if(scrollView != null)
								{
									// Restore the scroll position once the layout is done
									scrollView.post(new Runnable()
									{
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
							if(headingView != null)
							{
								headingView.setVisibility(View.GONE);
							}
							if(lineView != null)
							{
								lineView.setVisibility(View.GONE);
							}
							if(textView != null)
							{
								textView.setVisibility(View.GONE);
							}
						}
					}
				}
				break;
			}
			
			// The fetch depends on the track: live streams use MetadataTask2 unless their path
			// equals lastBadHtml, assets are read through a file descriptor, and other paths use
			// StreamInfoTask. Without a pending item the dialog closes with an error toast.
			case DIALOG_GET_TRACK_INFO:
			{
				final AudioItem item = pendingItem;
				if(item != null)
				{
					// Live streams get stream metadata through loadTrackInfo.
					if(item.source.isLiveStream())
					{
		        		// A matching path skips the network fetch and shows the dialog with empty
		        		// stream info.
		        		if(hasNewBadHtml(item.path))
		        		{
		        			pendingItem = item;
		        			final MetadataListener metadataListener = new MetadataListener()
		        			{
		        				public void processMetadata(ShoutcastInfo shoutcastInfo)
		        				{
		        					loadTrackInfo(item, shoutcastInfo);
		        				}
		        			};
		        			
		        			MetadataTask2 task = new MetadataTask2(metadataListener);
			       			pendingTask = task;
			       			task.execute(item.path);
		        		}
		        		else
		        		{
		        			// The empty info leads loadTrackInfo to show only the title and
		        			// description.
		        			ShoutcastInfo shoutcastInfo = ShoutcastInfo.empty();
		        			loadTrackInfo(item, shoutcastInfo);
		        		}
					}
					else
					{
						// Assets and files use the tag-metadata listener shared by both tasks
						// below.
						pendingItem = item;
						final AssetMetadataListener assetMetadataListener = new AssetMetadataListener()
						{
							public void processMetadata(String title, String artist, String album, String year, String description)
							{
								pendingTask = null;
								pendingItem = null;
								if(handler != null)
								{
									handler.post(new Runnable()
									{
										@Override
										public void run()
										{
											removeDialog(DIALOG_GET_TRACK_INFO);
											
											// An empty title from the tags falls back to the
											// playlist title.
											if(title != null && title.length() > 0)
											{
												trackInfoTitle = title;
											}
											else
											{
												trackInfoTitle = item.title;
											}
											trackInfoShoutcast = "";
											trackInfoArtist = artist;
											trackInfoAlbum = album;
											trackInfoYear = year;
											
											trackInfoDescription = description;
											
											trackInfoScrollY = 0;
											showingTrackInfo = true;
											showDialog(DIALOG_TRACK_INFO);
										}
									});
								}
							}
						};
						
						// Assets are read through a descriptor opened from the APK's assets.
						if(item.isAsset())
						{
							AssetMetadataTask assetMetadataTask = new AssetMetadataTask(assetMetadataListener);
			       			pendingTask = assetMetadataTask;

			       			String fullPathFilename = item.path;
							// Example: folder "Audioplayer_1587755611_e1eb22a30a/playlist_26" and
							// path "a.mp3" give
							// "Audioplayer_1587755611_e1eb22a30a/playlist_26/a.mp3"; a null or
							// empty folder leaves the path as it is.
							String audioFolder = playlist != null ? playlist.folder : "Audioplayer_1587755611_e1eb22a30a/playlist_26";
							if(audioFolder != null && !"".equals(audioFolder))
							{
								fullPathFilename = audioFolder + "/" + fullPathFilename;
							}
							
							// If the asset cannot be opened, the pending fetch is cleared and a
							// toast names the track.
							try 
							{
								AssetFileDescriptor fd = getAssets().openFd(fullPathFilename);
				       			assetMetadataTask.execute(fd);
							}
							catch (IOException e) 
							{
								e.printStackTrace();
								pendingTask = null;
								pendingItem = null;
								if(handler != null)
								{
									handler.post(new Runnable()
									{
										@Override
										public void run()
										{
											removeDialog(DIALOG_GET_TRACK_INFO);
											
											String message = getString(R.string.unable_to_get_track_info, item.title);
											Toast.makeText(Audioplayer_1587755611_e1eb22a30a.this, message, Toast.LENGTH_LONG).show();
										}
									});
								}
							}
						}
						else
						{
			       			// Non-asset tracks are passed by path to StreamInfoTask.
			       			String url = item.path;
			       			StreamInfoTask streamInfoTask = new StreamInfoTask(assetMetadataListener);
			       			pendingTask = streamInfoTask;
			       			streamInfoTask.execute(url);
						}
					}
				}
				else
				{
					// No pending item, for example after an unsaved recreation, so the dialog is
					// closed with an error toast.
					if(handler != null)
					{
						handler.post(new Runnable()
						{
							@Override
							public void run()
							{
								removeDialog(DIALOG_GET_TRACK_INFO);
								
								String message = getString(R.string.unable_to_get_track_info, "");
								Toast.makeText(Audioplayer_1587755611_e1eb22a30a.this, message, Toast.LENGTH_LONG).show();
							}
						});
					}
				}
				break;
			}
		}
	}

	/**
	 * 50 lies outside the permission request codes 1 to 3; 2 and 3 are the managed dialog ids.
	 */
	static final int REQUEST_CODE_WRITE_SETTINGS = 50;
	static final int DIALOG_TRACK_INFO = 2;
	static final int DIALOG_GET_TRACK_INFO = 3;

	/**
	 * Back from the settings screen, the write check runs again: if allowed and a request is
	 * pending, it continues with the storage permission; otherwise the request is dropped.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent)
	{
		switch(requestCode)
		{
			case REQUEST_CODE_WRITE_SETTINGS:
			{
				boolean settingsEnabled = canWriteSettings();
				if(settingsEnabled)
				{
					// Both pending values must still be set; a cancelled dialog clears them.
					if(pendingSoundType != -1 && pendingTrackIndex != -1)
			        {
			            requestWritePermission(pendingSoundType, pendingTrackIndex);				
					}
				}
				else
				{
					pendingSoundType = -1;
					pendingTrackIndex = -1;
				}
				break;
			}
			default:
			{
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, intent);
	}
	
	/**
	 * True unless a TelephonyManager exists and reports PHONE_TYPE_NONE. Example: a phone with GSM
	 * gives true, a device reporting no phone type gives false, and a missing service also gives
	 * true.
	 */
	private boolean hasTelephony()
	{
		TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		// A null manager counts as telephony.
		if(tm == null || tm.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE) 
		{
		    return true;
		}
		
		return false;
	}
	
	/**
	 * Asks SetRingtoneService to use a track as ringtone (1), notification sound (2) or alarm
	 * sound (4). External storage, a playlist, a valid index and a non-live track are required; a
	 * ringtone also needs telephony. Each failure shows its own toast.
	 */
	private void setAsSound(int track, final int type)
	{
		boolean mounted = isExternalStorageMounted();
		if(mounted)
		{
			if(playlist != null)
			{
				AudioItem audioItem = playlist.isValidIndex(track) ? playlist.get(track) : null;
				if(audioItem != null)
				{
					if(!audioItem.source.isLiveStream())
					{
						// Only the ringtone needs telephony; the other types pass here.
						if(hasTelephony() || type != 1)
						{
							Intent intent = new Intent(this, SetRingtoneService.class);
							intent.putExtra("com.ixlerel.dev202276.app698747.SetRingtoneService.AUDIO_ITEM", audioItem);
							intent.putExtra("com.ixlerel.dev202276.app698747.SetRingtoneService.AUDIO_FOLDER", playlist.folder);
							intent.putExtra("com.ixlerel.dev202276.app698747.SetRingtoneService.RINGTONE_TYPE", type);
							startService(intent);
						}
						else
						{
							Toast.makeText(this, R.string.unable_to_set_ringtone_on_wifi, Toast.LENGTH_LONG).show();
						}
					}
					else 
					{
						String soundTypeName = getSoundTypeName(type);
						
						final String message = getString(R.string.unable_to_set_live_stream, soundTypeName);
						Toast.makeText(this, message, Toast.LENGTH_LONG).show();
					}
				}
				else
				{
					Toast.makeText(this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
				}
			}
			else
			{
				Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
			}
		}
		else
		{
			String soundTypeName = getSoundTypeName(type);
			
			final String message = getString(R.string.unable_to_set_no_external_storage, soundTypeName);
			Toast.makeText(this, message, Toast.LENGTH_LONG).show();
		}
	}
	
	/**
	 * Names the sound type for messages; types 1, 2 and 4 are the only values setAsSound receives
	 * here.
	 */
	private String getSoundTypeName(final int type)
	{
		String soundTypeName = "";
		switch(type)
		{
			case 1:
			{
				soundTypeName = getString(R.string.ringtone);
				break;
			}
			case 2:
			{
				soundTypeName = getString(R.string.notification_sound);
				break;
			}
			case 4:
			{
				soundTypeName = getString(R.string.alarm_sound);
				break;
			}
			default:
			{
				// Any other type throws IllegalArgumentException.
				throw new IllegalArgumentException("Invalid type: " + type);
			}
		}
		return soundTypeName;
	}
	
    /**
     * Only the fully mounted state counts; a read-only mount returns false.
     */
    private static boolean isExternalStorageMounted() 
    {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
    
    /**
     * Builds share text of the form title (artist, album, year), leaving out empty parts, with the
     * stream path appended for streams. Example: title "Song", artist "A", year "1999" gives "Song
     * (A, 1999)". Without a title the path is used, and the result is wrapped in the "listening
     * to" string.
     */
    private String describeTrack(AudioItem audioItem)
    {
    	String title = "";
        if(audioItem != null)
        {
        	String artistTitle = audioItem.title;
        	if(artistTitle != null && artistTitle.length() > 0)
        	{
		        String artist = audioItem.artist;
		        String album = audioItem.album;
		        String year = audioItem.year;
    	        boolean hasArtist = artist != null && artist.length() > 0;
		        boolean hasAlbum = album != null && album.length() > 0;
		        boolean hasYear = year != null && year.length() > 0;
		        
		        // The parenthesis is added only when at least one of artist, album or year is
		        // present.
		        if(hasArtist || hasAlbum || hasYear)
		        {
		        	artistTitle += " (";
		        	if(hasArtist)
		        	{
		        		artistTitle += artist;
		        		if(hasAlbum)
		        		{
		        			artistTitle += ", " + album;
		        		}
		        		if(hasYear)
		        		{
		        			artistTitle += ", " + year;
		        		}
		        	}
		        	else if(hasAlbum)
		        	{
		        		artistTitle += album;
		        		if(hasYear)
		        		{
		        			artistTitle += ", " + year;
		        		}
		        	}
		        	else if(hasYear)
		        	{
		        		artistTitle += year;
		        	}
		        	artistTitle += ")";
		        }
		        
				// Streams also get their path so the recipient can open it.
				boolean isStream = audioItem.isStream();
				if(isStream)
				{
					if(artistTitle.length() > 0)
					{
						artistTitle += " ";
					}
					artistTitle += audioItem.path;
				}
				
				title = artistTitle;
        	}
        	else
        	{
        		// Without a title the path stands in; with neither, an empty title goes into the
        		// format.
        		String filepath = audioItem.path;
        		if(filepath != null && filepath.length() > 0)
        		{
        			title = audioItem.path;
        		}
        	}
        }
        
        // The format string is always applied, even to an empty title.
        String message = getString(R.string.listening_to, title);
		return message;
    }
    
	/**
	 * Handles the control buttons. Play hands the local list to the service and plays its current
	 * track; previous and next go to the service only when it holds this list, and otherwise move
	 * the local cursor. Shuffle toggles, and repeat cycles OFF, ONE_TRACK, ALL_TRACKS.
	 */
	@Override
	public void onClick(View view) 
	{
		if(view != null)
		{
			final int id = view.getId();
			if(id == R.id.play)
			{
                // Play always hands this list to the service, even if it was playing another one.
                if(audioService != null)
                {
	    			audioService.setPlaylist(playlist);
	    			audioService.retryCount = 0;
		    		
                	Intent intent = new Intent(audioService.getPlayAction(), null, this, audioService.getClass());
                	// With no playlist, track 0 is requested.
                	int track = playlist != null ? playlist.getCurrentIndex() : 0;
	    			intent.putExtra("com.ixlerel.dev202276.app698747.extra.TRACK_INDEX", track);
	    			intent.putExtra("com.ixlerel.dev202276.app698747.extra.PLAYER_TYPE", 0);
					startService(intent);

					getEventName();
					getActivityTitleForAnalytics();
                }
			}
			else if(id == R.id.pause)
			{
                if(audioService != null)
                {
                	startService(new Intent(audioService.getPauseAction(), null, this, audioService.getClass()));
                }
			}
			else if(id == R.id.stop)
			{
                if(audioService != null)
                {
                	startService(new Intent(audioService.getStopAction(), null, this, audioService.getClass()));
                }
			}
			else if(id == R.id.prev)
			{
				// Without the service on this list, only the highlighted row moves and no audio
				// starts.
				if(isCurrentPlaylistPlaying())
				{
					startService(new Intent(audioService.getPreviousAction(), null, this, audioService.getClass()));
				}
				else
				{
					if(playlist != null)
					{
						playlist.previous();
	                    RecyclerView.Adapter adapter = recyclerView.getAdapter();
	                    if(adapter != null)
	                    	adapter.notifyDataSetChanged();
					}
					else
					{
						Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
					}
				}
			}
			else if(id == R.id.next)
			{
				if(isCurrentPlaylistPlaying())
				{
					startService(new Intent(audioService.getNextAction(), null, this, audioService.getClass()));
				}
				else
				{
					if(playlist != null)
					{
						playlist.next(AdvanceReason.MANUAL);
	                    RecyclerView.Adapter adapter = recyclerView.getAdapter();
	                    if(adapter != null)
	                    	adapter.notifyDataSetChanged();
					}
					else
					{
						Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
					}
				}
			}
			else if(id == R.id.indicator_shuffle)
			{
	    		// The toggle starts from the effective mode, stored preference first.
	    		ShuffleMode mode = getShuffleMode();
	    		if(mode == ShuffleMode.SEQUENTIAL)
	    		{
	    			mode = ShuffleMode.SHUFFLE;

	    			String toastText = getString(R.string.audio_shuffle_is_on);
	    			setShuffleMode(mode, toastText);
	    		}
	    		else
	    		{
	    			mode = ShuffleMode.SEQUENTIAL;
	    			
	    			String toastText = getString(R.string.audio_shuffle_is_off);
	    			setShuffleMode(mode, toastText);
	    		}
			}
			else if(id == R.id.indicator_repeat)
			{
	    		// Example: OFF goes to ONE_TRACK, ONE_TRACK to ALL_TRACKS, and ALL_TRACKS back to
	    		// OFF.
	    		RepeatMode mode = getRepeatMode();
	    		String toastText;
        		switch(mode)
        		{
        			case ALL_TRACKS:
        			{
        				mode = RepeatMode.OFF;
        				toastText = getString(R.string.repeat_is_off);
        				setRepeatMode(mode, toastText);
        				break;
        			}
        			case OFF:
        			{
        				mode = RepeatMode.ONE_TRACK;
        				toastText = getString(R.string.repeating_current_song);
        				setRepeatMode(mode, toastText);
        				break;
        			}
        			case ONE_TRACK:
    				{
    					mode = RepeatMode.ALL_TRACKS;
    					toastText = getString(R.string.repeating_all_songs);
    					setRepeatMode(mode, toastText);
    					break;
    				}
        			default:
        			{
        				break;
        			}
        		}
			}
		}
	}
	
	/**
	 * Reads the row saved by saveListState from this activity's preferences, defaulting to row 0.
	 */
	private void restoreListPosition()
	{
		SharedPreferences prefs = getPreferences(MODE_PRIVATE);
		if(prefs != null)
		{
	        int index = prefs.getInt("listIndex", 0);
	        if(layoutManager != null)
	        {
	        	layoutManager.scrollToPosition(index);
	        }
		}
	}
	
	/**
	 * Stores the first fully visible row, plus the playlist state and current index, with a
	 * synchronous commit.
	 */
	private void saveListState()
	{
		if(layoutManager != null)
		{
			int index = layoutManager.findFirstCompletelyVisibleItemPosition();
			// NO_POSITION (-1) when no row is fully visible is stored as 0.
			if(index == RecyclerView.NO_POSITION)
			{
				index = 0;
			}
			
	        final SharedPreferences prefs = getPreferences(MODE_PRIVATE);
	        if(prefs != null)
	        {
	            SharedPreferences.Editor editor = prefs.edit();
	            if(editor != null)
	            {
	                editor.putInt("listIndex", index);
			        if(playlist != null)
			        {
				        String playerState = playlist.state.name();
				        editor.putString("playerState", playerState);
				        
				        int currentTrack = playlist.getCurrentIndex();
				        editor.putInt("currentTrack", currentTrack);
			        }
	                editor.commit();
	            }
	        }
		}
	}
	
	/**
	 * The share entry is shown as an icon action; the refresh entry is kept only for expandable
	 * lists, and a refresh animation requested earlier is replayed once the item exists.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.audio_list_options_menu, menu);
		
		if(showShareAction)
		{
			MenuItem shareItem = menu.findItem(R.id.share);
			if(shareItem != null)
			{
				shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
				shareItem.setIcon(R.drawable.ic_share_black_24dp);
			}
		}
		else
		{
			menu.removeItem(R.id.share);
		}
		
		// refreshItem is kept for the animation helpers; removing the entry sets it to null so
		// those helpers only record requests.
		if(needRefreshAction)
		{
			refreshItem = menu.findItem(R.id.refresh);
			if(startProgressWhenReady)
			{
				startRefreshAnimation();
			}
		}
		else
		{
			refreshItem = null;
			menu.removeItem(R.id.refresh);
		}
		return super.onCreateOptionsMenu(inflater, menu, false);
	}
	
	/**
	 * Checks the submenu entries that match the effective shuffle and repeat modes each time the
	 * menu opens.
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu)
	{
		MenuItem shuffleItem = menu.findItem(R.id.shuffle_mode);
		if(shuffleItem != null)
		{
			SubMenu subMenu = shuffleItem.getSubMenu();
			if(subMenu != null)
			{
				// Any mode other than SEQUENTIAL checks the "on" entry.
				MenuItem checkedItem = subMenu.findItem(getShuffleMode() == ShuffleMode.SEQUENTIAL ? R.id.shuffle_mode_off : R.id.shuffle_mode_on);
				if(checkedItem != null)
				{
					checkedItem.setChecked(true);
				}
			}
		}
		
		MenuItem repeatItem = menu.findItem(R.id.repeat_mode);
		if(repeatItem != null)
		{
			SubMenu subMenu = repeatItem.getSubMenu();
			if(subMenu != null)
			{
				RepeatMode repeatMode = getRepeatMode();
				int checkedId = R.id.repeat_mode_off;
				switch(repeatMode)
				{
					case ONE_TRACK:
					{
						checkedId = R.id.repeat_mode_single;
						break;
					}
					case ALL_TRACKS:
					{
						checkedId = R.id.repeat_mode_all;
						break;
					}
					default:
					{
						break;
					}
				}
				MenuItem checkedItem = subMenu.findItem(checkedId);
				if(checkedItem != null)
				{
					checkedItem.setChecked(true);
				}
			}
		}
		return super.onPrepareOptionsMenu(menu);
	}
	
	/**
	 * Handles toolbar actions. Refresh saves the scroll row and re-expands the list; repeat
	 * entries need a playlist; share builds its text from the service or the local list. Shuffle
	 * entries report not handled, so the superclass also sees them.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		boolean handled;
		switch(item.getItemId())
		{
			// Shows a fixed "no current track" toast.
			case R.id.goto_current_track:
			{
				Toast.makeText(this, R.string.no_current_track, Toast.LENGTH_LONG).show();
				handled = true;
				break;
			}
			// The scroll position is saved before the list is rebuilt so it can be restored
			// afterwards.
			case R.id.refresh:
			{
				saveListState();
				startPlaylistService();
				getEventName();
				getActivityTitleForAnalytics();
				handled = true;
				break;
			}
			case R.id.repeat_mode_all:
			{
				handled = false;
				if(playlist != null)
				{
					setRepeatMode(RepeatMode.ALL_TRACKS, null);
					handled = true;
				}
				break;
			}
			case R.id.repeat_mode_off:
			{
				handled = false;
				if(playlist != null)
				{
					setRepeatMode(RepeatMode.OFF, null);
					handled = true;
				}
				break;
			}
			case R.id.repeat_mode_single:
			{
				handled = false;
				if(playlist != null)
				{
					setRepeatMode(RepeatMode.ONE_TRACK, null);
					handled = true;
				}
				break;
			}
			case R.id.share:
			{
				String listeningTo = "";
				// While the service is active, its now-playing text is used unless it is the "no
				// track" text, and a stream's path is appended.
				if(audioService != null && audioService.isActive())
				{
					String nowPlaying = audioService.getNowPlayingText();
					if(nowPlaying != null && nowPlaying.length() > 0 && !nowPlaying.equals(getString(R.string.no_track)))
					{
						listeningTo = getString(R.string.listening_to, nowPlaying);
					}
					AudioItem currentItem = audioService.getCurrentItem();
					if(currentItem != null && currentItem.isStream())
					{
						if(listeningTo.length() > 0)
						{
							listeningTo = listeningTo + " ";
						}
						listeningTo = listeningTo + currentItem.path;
					}
				}
				else if(playlist != null && playlist.getCurrentIndex() != -1)
				{
					listeningTo = describeTrack(playlist.getCurrentItem());
				}
				
				// With no usable text, the share text names the app.
				String text = listeningTo.length() == 0
						? getString(R.string.listening_to, AppHelper.getAppName(this, appId)) : listeningTo;
				Intent intent = new Intent(Intent.ACTION_SEND);
				intent.setType("text/plain");
				intent.putExtra(Intent.EXTRA_TEXT, text);
				startActivity(intent);
				handled = true;
				break;
			}
			// Handled is false here, so the call falls through to the superclass after the mode is
			// applied.
			case R.id.shuffle_mode_off:
			{
				setShuffleMode(ShuffleMode.SEQUENTIAL, null);
				handled = false;
				break;
			}
			case R.id.shuffle_mode_on:
			{
				setShuffleMode(ShuffleMode.SHUFFLE, null);
				handled = false;
				break;
			}
			case R.id.stop:
			{
				if(audioService != null)
				{
					startService(new Intent(audioService.getStopAction(), null, this, audioService.getClass()));
				}
				handled = true;
				break;
			}
			default:
			{
				handled = false;
				break;
			}
		}
		return handled || super.onOptionsItemSelected(item);
	}
	
    /**
     * Expands the refresh item's action view as a progress indicator, or records the request when
     * the menu is not built yet. Example: onCreate asks before the menu exists, the flag becomes
     * true, and onCreateOptionsMenu expands it later.
     */
    private void startRefreshAnimation()
    {
		if(refreshItem != null)
		{
			MenuItem item = refreshItem;
			android.support.v4.view.MenuItemCompat.expandActionView(item);
			startProgressWhenReady = false;
		}
		else
		{
			startProgressWhenReady = true;
		}
    }
    
	/**
	 * Collapses the indicator and always clears the stored request.
	 */
	private void stopRefreshAnimation()
	{
		if(refreshItem != null)
		{
			MenuItem item = refreshItem;
			android.support.v4.view.MenuItemCompat.collapseActionView(item);
		}
		startProgressWhenReady = false;
	}

	/**
	 * Rebuilds the playback controls from the service. Without the service on this list,
	 * everything is reset to an idle "no track" state. Otherwise the seek bar's range, position,
	 * times and title come from the service, polling starts while playing, and user drags seek.
	 */
	private void refreshPlaybackUi()
	{
		seekBar = (SeekBar) findViewById(R.id.seekbar);
		if(seekBar != null)
		{
			// Idle state: a disabled seek bar, the play button, 0:00 times and the "no track"
			// title.
			if(audioService == null || !isCurrentPlaylistPlaying()) 
			{
        		seekBar.setEnabled(false);
				seekBar.setProgress(0);
            	updatePlayPauseButtons(false);
            	setCurrentTime("0:00");
            	setTotalTime("0:00");
            	setTrackTitle(getString(R.string.no_track));
            	startBlinkingTime();
    			
                RecyclerView.Adapter adapter = recyclerView.getAdapter();
                if(adapter != null)
                	adapter.notifyDataSetChanged();
			}
			else
			{
	    		seekBar.setEnabled(true);
    			
	    		// Duration and position are read only while the service reports an active track.
	    		if(audioService.isActive())
	            {
	                int max = audioService.getDuration();
		            seekBar.setMax(max);
		            // The title is taken from the service only when none is shown yet or it still
		            // shows "no track", so an error title set by a broadcast stays.
		            if(trackTitleView == null || statusText == null || statusText.equals(getString(R.string.no_track)))
		            {
		            	setTrackTitle(audioService.getNowPlayingText());
		            }
		            int progress = audioService.getCurrentPosition();
		            
		            if(progress != -1)
		            {
	            		seekBar.setProgress(progress);
	            		setCurrentTime(TimeFormatter.format(progress));
		            }
		            else
			        {
						seekBar.setProgress(0);
						setCurrentTime("0:00");
			        }
		            int length = audioService.getDuration();
		            if(length != -1)
		            {
		            	setTotalTime(TimeFormatter.format(length));
		            }
		            else
		            {
						setTotalTime("0:00");
		            }
		            // Starts the one-second position polling while playing.
		            if(audioService.isPlaying())
			        {
		            	seekBar.postDelayed(progressRunnable, 1000);
			        }
	            }
	            else
		        {
					seekBar.setProgress(0);
		        }
	            
	    		// A new listener is attached on every refresh; it seeks only for user drags and
	    		// only while the service holds this list.
	    		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() 
	    		{					
	    			@Override
	    			public void onStopTrackingTouch(SeekBar seekBar) 
	    			{						
	    			}
	    			
	    			@Override
	    			public void onStartTrackingTouch(SeekBar seekBar) 
	    			{						
	    			}
	    			
	    			@Override
	    			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) 
	    			{
	    				// Changes made by the polling code have fromUser false and do not seek.
	    				if(fromUser) 
	    				{
	    					if(audioService != null)
	    					{
	    						if(isCurrentPlaylistPlaying())
	    						{
	    							audioService.seekTo(progress);
	    						}
	    						setCurrentTime(TimeFormatter.format(progress));
	    					}
	    				}
	    			}
	    		});
	    		
            	updatePlayPauseButtons(audioService.isPlaying());
			}
		}
	}
    
    /**
     * Asks the PlaylistManager to load the saved JSON list if it is no older than maxAgeMillis;
     * the answer arrives as PLAYLIST_LOADED or PLAYLIST_NOT_LOADED.
     */
    private void requestPlaylistLoad(long maxAgeMillis)
    {
    	final Intent intent = new Intent("com.ixlerel.dev202276.app698747.Audioplayer_1587755611_e1eb22a30a.PlaylistManager.action.LOAD", null, this, Audioplayer_1587755611_e1eb22a30a_PlaylistManager.class);
    	intent.putExtra("com.ixlerel.dev202276.app698747.PlaylistManager.extra.FILENAME", "Audioplayer_1587755611_e1eb22a30a_playlist.json");
    	intent.putExtra("com.ixlerel.dev202276.app698747.PlaylistManager.extra.MAX_AGE_MILLISECS", maxAgeMillis);
		startService(intent);
    }

	/**
	 * Saves the playlist to the JSON file through the PlaylistManager; the answer arrives as
	 * PLAYLIST_SAVED or ERROR.
	 */
	private void savePlaylist()
	{
		final Intent intent = new Intent("com.ixlerel.dev202276.app698747.Audioplayer_1587755611_e1eb22a30a.PlaylistManager.action.SAVE", null, this, Audioplayer_1587755611_e1eb22a30a_PlaylistManager.class);
		intent.putExtra("com.ixlerel.dev202276.app698747.PlaylistManager.extra.FILENAME", "Audioplayer_1587755611_e1eb22a30a_playlist.json");
		// The list goes through the manager's static current playlist, not the intent, so it is
		// set before the service starts.
		Audioplayer_1587755611_e1eb22a30a_PlaylistManager.setCurrentPlaylist(playlist);
		startService(intent);			
	}
    
	// Carries the service's current track and state over to the given playlist, then hands it to the service
	private void syncPlaylistInto(final Playlist to)
	{
		// Hands the given list to the service. If the service's list differs from it, nothing is
		// handed over, and a matching list gets the service's current track and playback state
		// copied in first.
		if(audioService != null && to != null)
		{
			Playlist from = audioService.getPlaylist();
			if(from != null)
			{
				Playlist.getComparator();
				// Callers assign the new list to the playlist field before calling, so this
				// compares the service's list with the same list as to.
				if(!from.matches(playlist))
				{
					if(!from.isSameList(to))
					{
						return;
					}
					// The service's index is kept while it still points at the service's current
					// item; otherwise the item is searched in the new list by identity, then by
					// path.
					int track = from.getCurrentIndex();
					// Example: the service's index 3 still holds its current item, so 3 is used;
					// if it does not, and the item sits at 5 in the new list, 5 is used.
					if(track == -1 || !AudioItem.areSame(from.get(track), audioService.getCurrentItem()))
					{
						AudioItem audioItem = audioService.getCurrentItem();
						if(audioItem != null)
						{
							track = to.indexOf(audioItem);
							if(track == -1)
							{
								track = to.indexOfPath(audioItem.path);
							}
						}
						else
						{
							track = -1;
						}
					}
					// An index that is not found or out of range leaves the new list's cursor
					// unchanged.
					if(to.isValidIndex(track))
					{
						to.setCurrentIndex(track);
					}
				}
				// The playback state is copied whenever the service has a list, even when no index
				// was changed.
				to.state = audioService.getState();
			}
			
			audioService.setPlaylist(to);
            audioService.retryCount = 0;
		}
	}

	/**
	 * Shows the pause button only when playback is running on this list; in every other case the
	 * play button is shown.
	 */
	private void updatePlayPauseButtons(final boolean playing)
	{
		// A playing service on another list still shows the play button here.
		boolean isVisible = playing && isCurrentPlaylistPlaying();
		
		if(playButton == null)
		{
			playButton = (ImageButton) findViewById(R.id.play);
		}
		if(playButton != null)
		{
			if(isVisible)
			{
				playButton.setVisibility(View.GONE);
			}
			else
			{
				playButton.setVisibility(View.VISIBLE);
			}
		}
		if(pauseButton == null)
		{
			pauseButton = (ImageButton) findViewById(R.id.pause);
		}
		if(pauseButton != null)
		{
			if(isVisible)
			{
				pauseButton.setVisibility(View.VISIBLE);
			}
			else
			{
				pauseButton.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * Shuffle on keeps the current drawable tinted with the primary color; off or any other mode
	 * resets the drawable and tints it secondary.
	 */
	private void updateShuffleIcon(ShuffleMode shuffleMode)
	{
		ImageButton button = (ImageButton) findViewById(R.id.indicator_shuffle);
		if(button != null)
		{
			// Primary tint marks an active mode, secondary an inactive one.
			switch(shuffleMode)
			{
				case SHUFFLE:
				{
					button.setColorFilter(primaryColor, Mode.SRC_IN);
					break;
				}
				case SEQUENTIAL:
				default:
				{
	                button.setImageDrawable(getResources().getDrawable(R.drawable.ic_shuffle_black_24dp));		
					button.setColorFilter(secondaryColor, Mode.SRC_IN);
					break;
				}
			}
		}
	}
	
	/**
	 * OFF uses the plain repeat icon tinted secondary, ONE_TRACK the repeat-one icon tinted
	 * primary, and ALL_TRACKS the plain icon tinted primary.
	 */
	private void updateRepeatIcon(RepeatMode repeatMode)
	{
		ImageView imageView = (ImageView) findViewById(R.id.indicator_repeat);
		if(imageView != null)
		{
			switch(repeatMode)
			{
				case OFF:
				{
			        imageView.setImageDrawable(getResources().getDrawable(R.drawable.ic_repeat_black_24dp));
					imageView.setColorFilter(secondaryColor, Mode.SRC_IN);
			        break;
				}
				case ONE_TRACK:
				{
			        imageView.setImageDrawable(getResources().getDrawable(R.drawable.ic_repeat_one_black_24dp));
					imageView.setColorFilter(primaryColor, Mode.SRC_IN);
			        break;
				}
				case ALL_TRACKS:
				{
			        imageView.setImageDrawable(getResources().getDrawable(R.drawable.ic_repeat_black_24dp));
					imageView.setColorFilter(ThemeUtils.getColor(this, R.attr.colorPrimary));
					imageView.setColorFilter(primaryColor, Mode.SRC_IN);
			        break;
				}
				default:
				{
			        imageView.setImageDrawable(getResources().getDrawable(R.drawable.ic_repeat_black_24dp));
					imageView.setColorFilter(secondaryColor, Mode.SRC_IN);
					break;
				}
			}
		}
	}
	
	/**
	 * One toast is reused so repeated mode changes update its text.
	 */
	private Toast toast = null;

	/**
	 * Display rotation recorded in onCreate; -1 until then.
	 */
	private int rotation = -1;

	/**
	 * Empty or null messages show nothing.
	 */
	private void showToast(String message)
	{
    	if(message != null && message.length() > 0)
    	{
    		if(toast == null)
    		{
    			toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
    		}
    	
			if(toast != null)
			{
	    		toast.setText(message);
	    		toast.show();
			}
    	}
	}
	
	/**
	 * The view is looked up on first use and then kept.
	 */
	private void setTotalTime(final String timeString)
	{
		if(totalTimeView == null)
		{
			totalTimeView = (TextView) this.findViewById(R.id.time_total);
		}
		if(totalTimeView != null)
		{
			totalTimeView.setText(timeString);
		}
	}
	
	private void setCurrentTime(final String timeString)
	{
		if(currentTimeView == null)
		{
			currentTimeView = (TextView) this.findViewById(R.id.time_current);
		}
		if(currentTimeView != null)
		{
			currentTimeView.setText(timeString);
		}
	}
	
	/**
	 * statusText is updated even when no title view exists, so the text is still saved and
	 * compared later.
	 */
	private void setTrackTitle(final String title)
	{
		statusText = title;
		if(trackTitleView == null)
		{
			trackTitleView = (TextView) findViewById(R.id.track_title);
		}
		if(trackTitleView != null)
		{
			trackTitleView.setText(title);
		}
	}
	
	/**
	 * Stops the blinking and makes the time label visible again; nothing happens until the label
	 * has been looked up.
	 */
	private void startBlinkingTime()
	{
		if(blinkTask != null)
		{
			if(currentTimeView != null)
			{
				blinkTask.stop();
				currentTimeView.setVisibility(View.VISIBLE);
			}
		}
	}
	
	@Override
	protected boolean isToolbarEnabled() 
	{
		return true;
	}

	@Override
	protected void onUserLeaveHint()
	{
	}
	
	/**
	 * Reconciles the cache service's entries for this playlist on a background thread and reports
	 * whether anything changed; onPostExecute then redraws the rows. The activity field must be
	 * set before execute.
	 */
	final class PlaylistCacheTask extends AsyncTask
	{
		/**
		 * The owning activity, whose playlist and services are read on the background thread.
		 */
		Audioplayer_1587755611_e1eb22a30a activity;

		/**
		 * Returns a Boolean; true when at least one cache entry was changed.
		 */
		@Override
		protected final java.lang.Object doInBackground(java.lang.Object[] params)
		{
			Playlist list = activity.playlist;
	   		boolean somethingChanged = false;
			// Without a bound cache service, nothing is reconciled.
			if(list != null && activity.cacheService != null)
			{
				// With offline playback off, no cached file counts as present, so every persistent
				// entry loses its persistence.
				final boolean allowOffline = CacheSettings.isOfflinePlaybackEnabled();
				final boolean autoDownload = CacheSettings.isAutoDownloadEnabled();
				
				// With the audio service bound, the service's current item is also reflected in
				// the cache states.
				if(activity.audioService != null)
				{
					boolean activeItemIsInActiveList = activity.playlist.isSameList(activity.audioService.getPlaylist());
					// An empty item matches no row when the service plays another list.
					AudioItem activeItem = activeItemIsInActiveList ? activity.audioService.getCurrentItem() : AudioItem.empty();
					
					int songCount = activity.playlist.size();
					for(int i = 0; i < songCount && !isCancelled(); i++)
					{
						AudioItem item = activity.playlist.get(i);
						if(item == null)
						{
							continue;
						}

						final String filepath = item.path;

						final boolean playingActiveFile = item.isSameItem(activeItem);

						// Only paths the cache already knows are reconciled.
						if(activity.cacheService.isInCache(filepath))
		                {
		        			CacheItem cacheitem = activity.cacheService.getItem(filepath);
		        			if(cacheitem.persistent)
			                {
		        				// A persistent entry whose file is gone, or not usable offline,
		        				// becomes non-persistent.
		        				boolean cacheFileExists = allowOffline && activity.cacheService != null && cacheitem.filename != null && cacheitem.filename.length() > 0
		        						&& new File(activity.cacheService.getFilePath(cacheitem.filename)).exists();
		        				if(!cacheFileExists)
	            				{
		        					activity.cacheService.setPersistent(filepath, false);
		        					somethingChanged = true;
	            				}
			                }
		        			else if(cacheitem.state == CacheState.DOWNLOADED)
		        			{
		        				// A finished download with its file present becomes persistent;
		        				// without the file it is reset to NONE.
		        				boolean cacheFileExists = allowOffline && activity.cacheService != null && cacheitem.filename != null && cacheitem.filename.length() > 0
		        						&& new File(activity.cacheService.getFilePath(cacheitem.filename)).exists();

		        				if(cacheFileExists)
		        				{
		        					activity.cacheService.setPersistent(filepath, true);
		        				}
		        				else
		        				{
		                            activity.cacheService.setStatus(filepath, CacheState.NONE);
		        				}
		        				somethingChanged = true;
		        			}

		    				CacheState state = cacheitem.state;
		        			// With auto download on, queued remote tracks that are not live
		        			// streams are downloaded.
		        			if(autoDownload && state == CacheState.QUEUED)
		        			{
	            				if(item.isRemote() && !item.source.isLiveStream())
	            				{
	            					activity.cacheService.download(item.path);
	            				}
			                }
		                    else if((state == CacheState.PLAYING
		                    	|| state == CacheState.STREAMING) && 
		                    	(!activeItemIsInActiveList || !playingActiveFile))
		                    {
	                            // A PLAYING or STREAMING entry that is not the service's active
	                            // item is marked STOPPED.
	                            activity.cacheService.setStatus(filepath, CacheState.STOPPED);
	            				somethingChanged = true;
		                    }
		                }
						
						// The active item's entry follows the service: STREAMING or PLAYING while
						// playing, PAUSED while paused.
						if(activeItemIsInActiveList && playingActiveFile)
						{
	                        if(activity.audioService.isPlaying())
	                        {
	        					if(activity.audioService.isStreaming())
		    	        	    {
	        						activity.cacheService.setStatus(filepath, CacheState.STREAMING);
		    	        	    }
	                            else
	        	                {
	        						activity.cacheService.setStatus(filepath, CacheState.PLAYING);
	        	                }
								somethingChanged = true;
	                        }
	        				else if(activity.audioService.isPaused())
	        			    {
	        					activity.cacheService.setStatus(filepath, CacheState.PAUSED);
	        					somethingChanged = true;
	        			    }
						}
					}
				}
				else
				{
					// Without the audio service, only persistence and finished downloads are
					// reconciled.
					int songCount = activity.playlist.size();
					for(int i = 0; i < songCount && !isCancelled(); i++)
					{
						AudioItem item = activity.playlist.get(i);
						if(item == null)
						{
							continue;
						}
						
						final String filepath = item.path;
						if(activity.cacheService.isInCache(filepath))
						{
							CacheItem cacheitem = activity.cacheService.getItem(filepath);
							// A persistent entry with its file present is left alone; otherwise it
							// loses its persistence.
							if(cacheitem.persistent)
							{
		        				boolean cacheFileExists = allowOffline && activity.cacheService != null && cacheitem.filename != null && cacheitem.filename.length() > 0
		        						&& new File(activity.cacheService.getFilePath(cacheitem.filename)).exists();
								if(cacheFileExists)
								{
									continue;
								}
								activity.cacheService.setPersistent(filepath, false);
							}
							else
							{
								// Entries that are neither persistent nor downloaded are skipped.
								if(cacheitem.state != CacheState.DOWNLOADED)
								{
									continue;
								}
		        				boolean cacheFileExists = allowOffline && activity.cacheService != null && cacheitem.filename != null && cacheitem.filename.length() > 0
		        						&& new File(activity.cacheService.getFilePath(cacheitem.filename)).exists();
								if(cacheFileExists)
								{
									activity.cacheService.setPersistent(filepath, true);
								}
								else
								{
									activity.cacheService.setStatus(filepath, CacheState.NONE);
								}
							}
							somethingChanged = true;
						}
					}
				}
			}
			else if(activity.playlist != null)
			{
				AudioCacheService service = activity.cacheService;
			}
	
			// Boxed to Boolean, which onPostExecute unboxes.
			return somethingChanged;
		}

		@Override
		protected final void onCancelled()
		{
		}

		/**
		 * Rows are redrawn only when something changed and the task was not cancelled.
		 */
		@Override
		protected final void onPostExecute(java.lang.Object result)
		{
			Boolean somethingChanged = (Boolean) result;
			if(!isCancelled() && somethingChanged)
			{
		   		final RecyclerView recyclerView = activity.recyclerView; 
				if(recyclerView != null)
				{
		    		RecyclerView.Adapter adapter = recyclerView.getAdapter();
		    		if(adapter != null)
		    			adapter.notifyDataSetChanged();
				}
			}
		}
	}
}
