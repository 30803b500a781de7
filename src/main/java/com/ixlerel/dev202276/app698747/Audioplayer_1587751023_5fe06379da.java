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
import android.content.res.AssetFileDescriptor;
import android.graphics.PorterDuff;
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
import android.support.v4.view.MenuItemCompat;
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

public class Audioplayer_1587751023_5fe06379da extends AndromoActivity implements View.OnClickListener, PlaylistAdapter.ItemClickListener, PlaylistAdapter.AdapterClickListener
{
  private static boolean firstLaunch = true;
  /**
   * One checker is shared by every instance of this activity; isParentReachable passes it this
   * activity and the fixed key "material".
   */
  private static ParentChecker parentChecker = new ParentChecker();
  /**
   * Set only when onToolbarSwatchReady receives a colour other than -1, and then painted as the
   * background of the control bar.
   */
  private int toolbarSwatchColor;
  /**
   * Last text given to setTrackTitle, kept even when the title view is missing. It is saved under
   * "StatusText", and it is compared with the no_track string to decide whether the service's
   * now-playing text may replace it.
   */
  private String statusText;
  /**
   * Taken from the binder in onServiceConnected and cleared only in onDestroy, so after onStop it
   * still points at the previously bound service until the next connection replaces it.
   */
  private AudioService audioService;
  /**
   * Registered in onStart and unregistered and nulled in onStop; the null check in onStart keeps a
   * second start from registering it twice.
   */
  private AudioServiceReceiver audioServiceReceiver;
  private boolean cacheBound;
  /**
   * When this is null, cache actions fall back to starting AudioCacheService with an intent
   * instead of calling it directly.
   */
  private AudioCacheService audioCacheService;
  private SetRingtoneReceiver ringtoneReceiver;
  private PlaylistManagerReceiver playlistManagerReceiver;
  private LocalBroadcastManager localBroadcastManager;
  /**
   * Cancelled with interruption and cleared in onStop so no sync keeps running against a stopped
   * screen.
   */
  private CacheSyncTask cacheSyncTask;
  /**
   * Inflated each time onCreateDialog builds dialog 2. onPrepareDialog fills it and
   * onSaveInstanceState reads its scroll position from it.
   */
  private View trackInfoView;
  /**
   * Vertical scroll of the track-info dialog. It is saved while the dialog shows, restored in
   * onCreate, reset to 0 for new info, and applied in a posted scrollTo.
   */
  int trackInfoScrollY;
  /**
   * The six trackInfo strings below hold the dialog text that applyTrackInfo writes. They are
   * saved and restored so onPrepareDialog can rebuild the dialog after recreation.
   */
  String trackInfoTitle;
  String trackInfoAlbum;
  String trackInfoArtist;
  String trackInfoYear;
  String trackInfoShoutcast;
  String trackInfoDescription;
  /**
   * Track whose info is being fetched. While it is non-null, dialog 3 is the progress dialog for
   * it. It is saved under "GettingTrackInfo", and restoring it makes onCreate treat the info
   * dialog as showing.
   */
  AudioItem pendingTrackItem;
  /**
   * The background lookup in flight. It is cancelled in onDestroy or when the progress dialog is
   * cancelled, and nulled when results reach showTrackInfo.
   */
  MetadataTask metadataTask;
  /**
   * A stream URL equal to this string is not queried for stream info again. Because the field is
   * volatile, a write on any thread is seen by canQueryStreamInfo on the main thread. It is saved
   * under the key "LastBad7Html".
   */
  volatile String lastBadHtml;
  /**
   * True when the track list must come from the playlist manager service (load, expand, save)
   * instead of being built in onCreate from resource arrays; it also gates saving in onStop and
   * reloading in onRestart.
   */
  private boolean playlistExpandable;
  /**
   * True only on a fresh launch that did not come from a notification. It is consumed once by
   * whichever of onServiceConnected or refreshAdapter first has both a playlist and the service.
   */
  private boolean autoStartPending;
  /**
   * Set when a configuration-change instance is being retained and cleared again in onPause.
   */
  private boolean retainingInstance;
  protected RecyclerView recyclerView;
  protected LinearLayoutManager layoutManager;
  /**
   * The refresh menu item. It is null before the menu is created or when refresh was removed, in
   * which case expandRefreshAction only records the request in startProgressWhenActionReady.
   */
  private MenuItem refreshItem;
  /**
   * Remembers that a refresh spinner was requested before the menu existed; onCreateOptionsMenu
   * starts it once the item is available. Saved across recreation.
   */
  private boolean startProgressWhenActionReady;
  /**
   * Whether the options menu keeps the refresh item. It is set for expandable playlists and saved
   * across recreation.
   */
  private boolean needRefreshAction;
  /**
   * True while the track-info dialog is meant to be visible. It is cleared by the dialog's OK and
   * cancel handlers, and while it is true, onCreate loads the playlist with max age 0.
   */
  boolean trackInfoShowing;
  private Playlist playlist;
  private PlaylistLoader playlistLoader;
  private SeekBar seekBar;
  private TextView currentTimeText;
  private TextView totalTimeText;
  private TextView trackTitleText;
  private ImageButton playButton;
  private ImageButton pauseButton;
  /**
   * -1 means the app label resource has not been looked up yet; onCreate resolves it through
   * AppHelper.getAppId.
   */
  int appLabelRes = -1;
  /**
   * pendingType and pendingIndex carry a sound request (type 1 ringtone, 2 notification, 3 alarm,
   * plus the track index) across the permission dialogs and the system settings screen; -1 in
   * either means nothing is pending.
   */
  private int pendingType = -1;
  private int pendingIndex = -1;
  private PlayerType playbackMode = PlayerType.STREAM;
  /**
   * One Toast reused by showToast, so repeated messages replace the text instead of queueing
   * separate toasts.
   */
  private Toast toast = null;
  /**
   * Both colours keep these start values until applyToolbarColors assigns them.
   */
  private int primaryColor = -536870913;
  private int secondaryColor = -536870913;
  /**
   * serviceBound is true between a connection and an unbind; bindingInProgress prevents onStart
   * from issuing a second bind while one is outstanding.
   */
  private boolean serviceBound = false;
  private boolean bindingInProgress = false;
  /**
   * These flags gate which entries buildTrackContextMenu adds and whether onContextItemSelected
   * acts on them; shareOptionEnabled gates the toolbar share item instead.
   */
  private boolean ringtoneMenuEnabled = true;
  private boolean notificationMenuEnabled = true;
  private boolean alarmMenuEnabled = true;
  private boolean shareMenuEnabled = true;
  private boolean shareOptionEnabled = true;
  /**
   * Flipped on every blink tick, so the current-time text alternates between visible and
   * invisible.
   */
  private boolean blinkVisible = false;
  /**
   * Created on the main thread with the activity, so runnables posted to it from metadata
   * callbacks run on the UI thread.
   */
  private final Handler handler = new Handler();
  private int displayRotation = -1;
  /**
   * Track index from the "AutoPlayTrack" intent extra; -1 means none. It takes priority over
   * autoStartPending and is reset to -1 once acted on.
   */
  private int autoPlayTrackIndex = -1;

  /**
   * Player binding: stores the service, refreshes the controls, then reconciles playlists so the
   * activity and the service end up pointing at one list before any auto-play starts.
   */
  private ServiceConnection playerConnection = new ServiceConnection()
  {
    @Override
    public final void onServiceConnected(ComponentName name, IBinder service)
    {
      // The binder carries the service inside serviceRef; the later checks on audioService allow
      // for it yielding nothing.
      Audioplayer_1587751023_5fe06379da.this.audioService = (AudioService) ((ServiceBinder) service).serviceRef.get();
      Audioplayer_1587751023_5fe06379da.this.serviceBound = true;
      // Runs before reconciliation so the controls show the service's current state even when no
      // playlist is loaded yet.
      Audioplayer_1587751023_5fe06379da.this.refreshPlayerUi();
      // A service that is paused on this playlist resumes the blinking time display that marks
      // pause.
      if ((Audioplayer_1587751023_5fe06379da.this.audioService != null) && (Audioplayer_1587751023_5fe06379da.this.isPlayingThisPlaylist())
          && (Audioplayer_1587751023_5fe06379da.this.audioService.getState() == AudioService.PlaybackState.Paused))
        Audioplayer_1587751023_5fe06379da.this.startBlink();
      if ((Audioplayer_1587751023_5fe06379da.this.playlist != null) && (Audioplayer_1587751023_5fe06379da.this.audioService != null))
      {
        Playlist localPlaylist = Audioplayer_1587751023_5fe06379da.this.audioService.getPlaylist();
        // A service that already holds a non-empty list is adopted only when it is the same list,
        // so both sides share one instance with its current index and state; a different list is
        // left alone. A missing or empty service list receives this activity's playlist instead.
        if ((localPlaylist != null) && (localPlaylist.size() != 0))
        {
          if (Audioplayer_1587751023_5fe06379da.this.playlist.isSameList(localPlaylist))
          {
            Audioplayer_1587751023_5fe06379da.this.playlist = localPlaylist;
            Audioplayer_1587751023_5fe06379da.this.audioService.retryCount = 0;
            Audioplayer_1587751023_5fe06379da.this.audioService.setResumePending(false);
            PlaylistAdapter localPlaylistAdapter = (PlaylistAdapter) Audioplayer_1587751023_5fe06379da.this.recyclerView.getAdapter();
            if (localPlaylistAdapter != null)
              localPlaylistAdapter.setPlaylist(localPlaylist);
          }
        }
        else
        {
          Audioplayer_1587751023_5fe06379da.this.audioService.setPlaylist(Audioplayer_1587751023_5fe06379da.this.playlist);
          Audioplayer_1587751023_5fe06379da.this.audioService.retryCount = 0;
          Audioplayer_1587751023_5fe06379da.this.audioService.setResumePending(false);
        }
        // && binds tighter than ||, so this reads stopped OR (paused AND on another list).
        // Example: reopening while the service is paused on this very playlist gives false, so a
        // paused track is not restarted from track 0.
        boolean canAutoPlay = Audioplayer_1587751023_5fe06379da.this.audioService.isStopped() || Audioplayer_1587751023_5fe06379da.this.audioService.isPaused() && !Audioplayer_1587751023_5fe06379da.this.playlist.isSameList(Audioplayer_1587751023_5fe06379da.this.audioService.getPlaylist());
        // The explicit index wins over the generic auto-start. Both flags are cleared whether or
        // not playback started, so each request is honoured at most once.
        if (Audioplayer_1587751023_5fe06379da.this.autoPlayTrackIndex >= 0)
        {
          if (canAutoPlay)
            Audioplayer_1587751023_5fe06379da.this.playTrack(Audioplayer_1587751023_5fe06379da.this.autoPlayTrackIndex);
          Audioplayer_1587751023_5fe06379da.this.autoPlayTrackIndex = -1;
          Audioplayer_1587751023_5fe06379da.this.autoStartPending = false;
        }
        else if (Audioplayer_1587751023_5fe06379da.this.autoStartPending)
        {
          if (canAutoPlay)
            Audioplayer_1587751023_5fe06379da.this.playTrack(0);
          Audioplayer_1587751023_5fe06379da.this.autoStartPending = false;
        }
      }
      // Icons are redrawn last because the modes may now come from the service's playlist.
      Audioplayer_1587751023_5fe06379da.this.updateModeIcons();
    }

    @Override
    public final void onServiceDisconnected(ComponentName name)
    {
      Audioplayer_1587751023_5fe06379da.this.serviceBound = false;
    }
  };

  /**
   * Cache binding: once connected, the cache service is pointed at the shared cache file and then
   * merges entries from this screen's own cache file.
   */
  private ServiceConnection cacheConnection = new ServiceConnection()
  {
    @Override
    public final void onServiceConnected(ComponentName name, IBinder service)
    {
      Audioplayer_1587751023_5fe06379da.this.audioCacheService = (AudioCacheService) ((ServiceBinder) service).serviceRef.get();
      Audioplayer_1587751023_5fe06379da.this.cacheBound = true;
      Audioplayer_1587751023_5fe06379da.this.audioCacheService.switchFile("audio_cache.dat");
      Audioplayer_1587751023_5fe06379da.this.audioCacheService.loadAndMerge("Audioplayer_1587751023_5fe06379da_cache.dat");
    }

    @Override
    public final void onServiceDisconnected(ComponentName name)
    {
      Audioplayer_1587751023_5fe06379da.this.cacheBound = false;
      // Dropping the loader here means a later use must obtain a new one.
      Audioplayer_1587751023_5fe06379da.this.playlistLoader = null;
    }
  };

  // Toggles the current time text on and off while playback is paused.
  private BlinkTimer blinkRunnable = new BlinkTimer(new Runnable()
  {
    @Override
    public final void run()
    {
      // currentTimeText is looked up lazily, so a blink tick can arrive before the view is known;
      // in that case the tick does nothing.
      if (Audioplayer_1587751023_5fe06379da.this.currentTimeText != null)
      {
        if (Audioplayer_1587751023_5fe06379da.this.blinkVisible)
          Audioplayer_1587751023_5fe06379da.this.currentTimeText.setVisibility(View.VISIBLE);
        else
          Audioplayer_1587751023_5fe06379da.this.currentTimeText.setVisibility(View.INVISIBLE);
        Audioplayer_1587751023_5fe06379da.this.blinkVisible = !Audioplayer_1587751023_5fe06379da.this.blinkVisible;
      }
    }
  });

  /**
   * Polls the service once a second while it is playing. Each run reposts itself only if isPlaying
   * is still true, so the loop ends by itself on pause or stop and is restarted by
   * refreshPlayerUi.
   */
  private Runnable progressUpdater = new Runnable()
  {
    @Override
    public final void run()
    {
      if (Audioplayer_1587751023_5fe06379da.this.audioService != null)
      {
        if (Audioplayer_1587751023_5fe06379da.this.seekBar != null)
        {
          int i = Audioplayer_1587751023_5fe06379da.this.audioService.getCurrentPosition();
          // -1 means the service has no position; the bar still gets -1 but the label shows 0:00
          // instead of a formatted negative time.
          if (i != -1)
          {
            Audioplayer_1587751023_5fe06379da.this.seekBar.setProgress(i);
            Audioplayer_1587751023_5fe06379da.this.setCurrentTimeText(TimeFormatter.format(i));
          }
          else
          {
            Audioplayer_1587751023_5fe06379da.this.seekBar.setProgress(i);
            Audioplayer_1587751023_5fe06379da.this.setCurrentTimeText("0:00");
          }
          // Posting on the seek bar ties the next tick to that view; after onStop nulls seekBar,
          // the next tick stops at the null check.
          if (Audioplayer_1587751023_5fe06379da.this.audioService.isPlaying())
            Audioplayer_1587751023_5fe06379da.this.seekBar.postDelayed(Audioplayer_1587751023_5fe06379da.this.progressUpdater, 1000L);
        }
      }
    }
  };

  @Override
  protected boolean isParentReachable()
  {
    // Reachability is decided by the shared checker for the key "material".
    return parentChecker.isReachable(this, "material");
  }

  @Override
  public String[] getParentClassNamesArray()
  {
    // Class names of the possible parent activities come from the resource array
    // activity_000_classes.
    return getResources().getStringArray(R.array.activity_000_classes);
  }

  @Override
  protected String getActivityTitleForAnalytics()
  {
    return getString(R.string.Audioplayer_1587751023_5fe06379da_activity_title);
  }

  @Override
  protected void setContentView()
  {
    setContentView(R.layout.audio_main);
  }

  /**
   * Order matters: controls and the RecyclerView are wired first, saved state and intent extras
   * are read next, and only then is a playlist built or requested, so refreshAdapter and the flags
   * it reads are already set.
   */
  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    this.localBroadcastManager = LocalBroadcastManager.getInstance(this);
    setToolbarTitle(R.string.Audioplayer_1587751023_5fe06379da_activity_title);
    // The control bar lives in a ViewStub that is inflated on demand; -1 is View.NO_ID, so the
    // inflated root keeps the id its own layout gives it.
    ViewStub localViewStub = (ViewStub) findViewById(R.id.music_controls);
    if (localViewStub != null)
    {
      localViewStub.setLayoutResource(R.layout.music_controls);
      localViewStub.setInflatedId(-1);
      if (localViewStub.inflate() == null)
        localViewStub.setVisibility(View.GONE);
    }
    // Play and pause are cached in fields because setPlayPauseVisible toggles them often; the
    // other buttons only need their click listener.
    if (this.playButton == null)
      this.playButton = (ImageButton) findViewById(R.id.play);
    if (this.playButton != null)
      this.playButton.setOnClickListener(this);
    if (this.pauseButton == null)
      this.pauseButton = (ImageButton) findViewById(R.id.pause);
    if (this.pauseButton != null)
      this.pauseButton.setOnClickListener(this);
    ImageButton prevButton = (ImageButton) findViewById(R.id.prev);
    if (prevButton != null)
      prevButton.setOnClickListener(this);
    ImageButton nextButton = (ImageButton) findViewById(R.id.next);
    if (nextButton != null)
      nextButton.setOnClickListener(this);
    ImageButton indicatorShuffleButton = (ImageButton) findViewById(R.id.indicator_shuffle);
    if (indicatorShuffleButton != null)
      indicatorShuffleButton.setOnClickListener(this);
    ImageButton indicatorRepeatButton = (ImageButton) findViewById(R.id.indicator_repeat);
    if (indicatorRepeatButton != null)
      indicatorRepeatButton.setOnClickListener(this);
    this.recyclerView = (RecyclerView) findViewById(R.id.recycler);
    // setHasFixedSize lets the RecyclerView skip re-measuring itself when adapter contents change,
    // which happens on every playback broadcast.
    this.recyclerView.setHasFixedSize(true);
    this.layoutManager = new LinearLayoutManager(this);
    this.recyclerView.setLayoutManager(this.layoutManager);
    if (this.appLabelRes == -1)
      this.appLabelRes = AppHelper.getAppId(this);
    boolean showingTrackInfo;
    if (savedInstanceState != null)
    {
      // trackInfoShowing and the local showingTrackInfo start equal; the local one is also forced
      // true when a fetch was in progress, so either condition makes the load below use max age 0.
      showingTrackInfo = savedInstanceState.getBoolean("ShowingTrackInfo");
      this.trackInfoShowing = showingTrackInfo;
      this.lastBadHtml = savedInstanceState.getString("LastBad7Html");
      this.pendingTrackItem = (AudioItem) savedInstanceState.getParcelable("GettingTrackInfo");
      if (this.pendingTrackItem != null)
        showingTrackInfo = true;
      this.trackInfoTitle = savedInstanceState.getString("TrackInfoTitle");
      this.trackInfoAlbum = savedInstanceState.getString("TrackInfoAlbum");
      this.trackInfoArtist = savedInstanceState.getString("TrackInfoArtist");
      this.trackInfoYear = savedInstanceState.getString("TrackInfoYear");
      this.trackInfoShoutcast = savedInstanceState.getString("TrackInfoShoutcast");
      this.trackInfoDescription = savedInstanceState.getString("TrackInfoDescription");
      this.trackInfoScrollY = savedInstanceState.getInt("TrackInfoScrollY", 0);
      this.statusText = savedInstanceState.getString("StatusText");
      // Restores the last title text; setTrackTitle writes statusText back to the same value.
      if (this.statusText != null)
        setTrackTitle(this.statusText);
      this.startProgressWhenActionReady = savedInstanceState.getBoolean("StartProgressWhenActionReady");
      this.needRefreshAction = savedInstanceState.getBoolean("NeedRefreshAction");
      this.playlistExpandable = savedInstanceState.getBoolean("PlaylistIsExpandable");
    }
    else
    {
      showingTrackInfo = false;
    }
    Intent localIntent = getIntent();
    boolean fromNotification;
    if (localIntent != null)
    {
      // A notification launch sets "fromNotification", which suppresses auto-start so that
      // returning to the player does not restart playback.
      this.autoPlayTrackIndex = localIntent.getIntExtra("AutoPlayTrack", -1);
      fromNotification = localIntent.getBooleanExtra("fromNotification", false);
    }
    else
    {
      fromNotification = false;
    }
    // Examples: first launch from the launcher gives true; a rotation (savedInstanceState
    // non-null) or a launch from the notification gives false.
    this.autoStartPending = (savedInstanceState == null) && (!fromNotification);
    // When the manager is already loading or expanding, no new request is sent; its broadcast will
    // deliver the playlist, so only the flags are restored here.
    if (!Audioplayer_1587751023_5fe06379da_PlaylistManager.isLoadingOrExpanding(this))
    {
      this.playlistExpandable = Playlist.isExpandable(this, R.array.Audioplayer_1587751023_5fe06379da_track_types, R.array.Audioplayer_1587751023_5fe06379da_track_files);
      if (this.playlistExpandable)
      {
        this.needRefreshAction = true;
        // The load passes a maximum age of 86400000 ms (24 hours) normally, and 0 while the
        // track-info dialog is showing or being fetched.
        loadPlaylist((!this.trackInfoShowing) && (!showingTrackInfo) ? 86400000L : 0L);
      }
      else
      {
        // Non-expandable playlists are built synchronously from four parallel resource arrays
        // (files, titles, descriptions, types), with assets read from the fixed folder and the
        // modes taken from preferences.
        Playlist.PlaylistBuilder localBuilder = new Playlist.PlaylistBuilder(this);
        localBuilder.folder = "Audioplayer_1587751023_5fe06379da/playlist_0";
        Playlist.PlaylistBuilder localFilledBuilder = localBuilder.addTracks(this, R.array.Audioplayer_1587751023_5fe06379da_track_files, R.array.Audioplayer_1587751023_5fe06379da_track_titles, R.array.Audioplayer_1587751023_5fe06379da_track_descriptions, R.array.Audioplayer_1587751023_5fe06379da_track_types);
        localFilledBuilder.loadMode = Playlist.LoadMode.AUTOMATIC;
        localFilledBuilder.shuffleMode = getShuffleMode();
        localFilledBuilder.repeatMode = getRepeatMode();
        // The class name serves as the playlist id, the same id expandPlaylist gives the lists it
        // builds.
        localFilledBuilder.id = getClass().getName();
        this.playlist = localFilledBuilder.build();
        refreshAdapter();
      }
    }
    else
    {
      // Only a fresh launch recomputes these two flags; after recreation the saved values from the
      // bundle are kept.
      if (savedInstanceState == null)
        this.needRefreshAction = this.playlistExpandable = Playlist.isExpandable(this, R.array.Audioplayer_1587751023_5fe06379da_track_types, R.array.Audioplayer_1587751023_5fe06379da_track_files);
      // An expansion still running from before shows its refresh spinner again.
      if (Audioplayer_1587751023_5fe06379da_PlaylistManager.isExpanding(this))
        expandRefreshAction();
    }
    // 3 is AudioManager.STREAM_MUSIC, so the hardware volume keys adjust media volume on this
    // screen.
    setVolumeControlStream(3);
    AdHelper.loadContentAd(this, (LinearLayout) findViewById(R.id.contentAdLayout));
    // "window" is Context.WINDOW_SERVICE; the rotation is captured once at creation.
    Display localDisplay = ((WindowManager) getSystemService("window")).getDefaultDisplay();
    if (localDisplay != null)
      this.displayRotation = localDisplay.getRotation();
    // -1 tells applyToolbarColors to read the primary colour from the toolbar theme instead of a
    // swatch.
    applyToolbarColors(-1);
  }

  /**
   * Tints the player controls. swatchColor is a primary colour, or -1 to read it from the toolbar
   * theme. The shuffle and repeat indicators use the secondary colour, which is derived from the
   * primary when a toolbar theme exists and otherwise equals it.
   */
  private void applyToolbarColors(int swatchColor)
  {
    if (swatchColor == -1)
    {
      // A resource id of 0 means the theme defines no toolbar_theme, in which case primaryColor
      // keeps its previous value.
      int j = ThemeUtils.getResourceId(this, R.attr.toolbar_theme);
      if (j != 0)
        this.primaryColor = ThemeUtils.getPrimaryColor(ThemeUtils.getToolbarColors(this, j));
    }
    else
    {
      this.primaryColor = swatchColor;
    }
    // The secondary colour is reset to the primary first, so without a toolbar theme both
    // indicators and main controls get the same tint.
    this.secondaryColor = this.primaryColor;
    int k = ThemeUtils.getResourceId(this, R.attr.toolbar_theme);
    if (k != 0)
      this.secondaryColor = ThemeUtils.getSecondaryColor(ThemeUtils.getToolbarColors(this, k), this.primaryColor);
    // Each control is optional in the layout and is tinted only if present; SRC_IN replaces the
    // icon's colours with the tint while keeping its alpha shape.
    ImageView playView = (ImageView) findViewById(R.id.play);
    if (playView != null)
      playView.setColorFilter(this.primaryColor, PorterDuff.Mode.SRC_IN);
    ImageView pauseView = (ImageView) findViewById(R.id.pause);
    if (pauseView != null)
      pauseView.setColorFilter(this.primaryColor, PorterDuff.Mode.SRC_IN);
    TextView trackTitleView = (TextView) findViewById(R.id.track_title);
    if (trackTitleView != null)
      trackTitleView.setTextColor(this.primaryColor);
    TextView timeCurrentView = (TextView) findViewById(R.id.time_current);
    if (timeCurrentView != null)
      timeCurrentView.setTextColor(this.primaryColor);
    ImageView prevView = (ImageView) findViewById(R.id.prev);
    if (prevView != null)
      prevView.setColorFilter(this.primaryColor, PorterDuff.Mode.SRC_IN);
    ImageView nextView = (ImageView) findViewById(R.id.next);
    if (nextView != null)
      nextView.setColorFilter(this.primaryColor, PorterDuff.Mode.SRC_IN);
    ImageView indicatorShuffleView = (ImageView) findViewById(R.id.indicator_shuffle);
    if (indicatorShuffleView != null)
      indicatorShuffleView.setColorFilter(this.secondaryColor, PorterDuff.Mode.SRC_IN);
    ImageView indicatorRepeatView = (ImageView) findViewById(R.id.indicator_repeat);
    if (indicatorRepeatView != null)
      indicatorRepeatView.setColorFilter(this.secondaryColor, PorterDuff.Mode.SRC_IN);
    TextView timeTotalView = (TextView) findViewById(R.id.time_total);
    if (timeTotalView != null)
      timeTotalView.setTextColor(this.primaryColor);
  }

  @Override
  protected void onToolbarSwatchReady(int swatchColor, int titleColor)
  {
    // -1 means there is no swatch colour. The control bar background is then left unchanged, but
    // the tint is still applied using titleColor.
    if (swatchColor != -1)
    {
      // Stored as well as applied, so the background colour remains available after this call.
      this.toolbarSwatchColor = swatchColor;
      LinearLayout localLinearLayout = (LinearLayout) findViewById(R.id.music_controls);
      if (localLinearLayout != null)
        localLinearLayout.setBackgroundColor(this.toolbarSwatchColor);
    }
    applyToolbarColors(titleColor);
  }

  private static String getAudioEventName()
  {
    // Evaluates to "audio_event".
    return "Audio".toLowerCase() + "_event";
  }

  /**
   * Binding and receiver registration are guarded by flags and null checks, so onStart can run
   * repeatedly without stacking bindings or receivers.
   */
  @Override
  public void onStart()
  {
    super.onStart();
    this.playbackMode = PodcastPreferences.getPlayerType(this);
    if ((!this.serviceBound) && (!this.bindingInProgress))
    {
      this.bindingInProgress = true;
      // The bind intent carries the START action and player type 0; flag 1 is BIND_AUTO_CREATE, so
      // the service is created if it is not already running.
      Intent localIntent = new Intent("com.ixlerel.dev202276.app698747.audio.action.START", null, this, AudioService.class);
      localIntent.putExtra("com.ixlerel.dev202276.app698747.extra.PLAYER_TYPE", 0);
      bindService(localIntent, this.playerConnection, 1);
    }
    // All three receivers listen through LocalBroadcastManager, so only broadcasts sent inside
    // this app process reach them.
    if (this.audioServiceReceiver == null)
    {
      IntentFilter stateFilter = new IntentFilter("com.ixlerel.dev202276.app698747.broadcast.STATE_CHANGED");
      stateFilter.addAction("com.ixlerel.dev202276.app698747.broadcast.NOW_PLAYING_TEXT_CHANGED");
      stateFilter.addAction("com.ixlerel.dev202276.app698747.broadcast.POSITION_CHANGED");
      stateFilter.addAction("com.ixlerel.dev202276.app698747.broadcast.TRACK_CHANGED");
      stateFilter.addAction("com.ixlerel.dev202276.app698747.broadcast.ERROR");
      stateFilter.addCategory("android.intent.category.DEFAULT");
      this.audioServiceReceiver = new AudioServiceReceiver();
      if (this.audioServiceReceiver != null)
        this.localBroadcastManager.registerReceiver(this.audioServiceReceiver, stateFilter);
    }
    if (this.ringtoneReceiver == null)
    {
      IntentFilter ringtoneFilter = new IntentFilter("com.ixlerel.dev202276.app698747.SetRingtoneService.RINGTONE_SET");
      ringtoneFilter.addAction("com.ixlerel.dev202276.app698747.SetRingtoneService.ERROR");
      ringtoneFilter.addCategory("android.intent.category.DEFAULT");
      this.ringtoneReceiver = new SetRingtoneReceiver();
      if (this.ringtoneReceiver != null)
        this.localBroadcastManager.registerReceiver(this.ringtoneReceiver, ringtoneFilter);
    }
    if (this.playlistManagerReceiver == null)
    {
      IntentFilter playlistFilter = new IntentFilter("com.ixlerel.dev202276.app698747.Audioplayer_1587751023_5fe06379da.PlaylistManager.broadcast.PLAYLIST_LOADED");
      playlistFilter.addAction("com.ixlerel.dev202276.app698747.Audioplayer_1587751023_5fe06379da.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
      playlistFilter.addAction("com.ixlerel.dev202276.app698747.Audioplayer_1587751023_5fe06379da.PlaylistManager.broadcast.PLAYLIST_SAVED");
      playlistFilter.addAction("com.ixlerel.dev202276.app698747.Audioplayer_1587751023_5fe06379da.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
      playlistFilter.addAction("com.ixlerel.dev202276.app698747.Audioplayer_1587751023_5fe06379da.PlaylistManager.broadcast.ERROR");
      playlistFilter.addCategory("android.intent.category.DEFAULT");
      this.playlistManagerReceiver = new PlaylistManagerReceiver();
      if (this.playlistManagerReceiver != null)
        this.localBroadcastManager.registerReceiver(this.playlistManagerReceiver, playlistFilter);
    }
    // Because audioService survives onStop, on a restart this draws the previous service's state
    // before the new connection arrives; on first start it shows the empty state.
    refreshPlayerUi();
  }

  @Override
  protected void onRestart()
  {
    super.onRestart();
    // Only expandable playlists are refreshed on return: a manager already holding an expanded
    // list expands again, and one holding a saved list reloads it with the 24-hour maximum age.
    if (this.playlistExpandable)
    {
      AdHelper.reset();
      PlaylistStatus localPlaylistStatus = Audioplayer_1587751023_5fe06379da_PlaylistManager.getStatus(this);
      if (localPlaylistStatus == PlaylistStatus.EXPANDED)
      {
        expandPlaylist();
        return;
      }
      if (localPlaylistStatus == PlaylistStatus.SAVED)
        loadPlaylist(86400000L);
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
    // The scroll position and current track are written on every pause, so restoreListPosition has
    // fresh values whenever the adapter is rebuilt.
    saveListPosition();
    this.retainingInstance = false;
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
    // The playlist is saved unless the manager is already saving or expanding, in which case its
    // own work writes the file.
    if ((this.playlistExpandable) && (!Audioplayer_1587751023_5fe06379da_PlaylistManager.isSavingOrExpanding(this)))
      savePlaylist();
    if (this.cacheSyncTask != null)
    {
      this.cacheSyncTask.cancel(true);
      this.cacheSyncTask = null;
    }
    // Unbinding only when bound; clearing bindingInProgress lets the next onStart bind again.
    if (this.serviceBound)
    {
      unbindService(this.playerConnection);
      this.serviceBound = false;
      this.bindingInProgress = false;
    }
    if (this.audioServiceReceiver != null)
    {
      this.localBroadcastManager.unregisterReceiver(this.audioServiceReceiver);
      this.audioServiceReceiver = null;
    }
    if (this.ringtoneReceiver != null)
    {
      this.localBroadcastManager.unregisterReceiver(this.ringtoneReceiver);
      this.ringtoneReceiver = null;
    }
    if (this.playlistManagerReceiver != null)
    {
      this.localBroadcastManager.unregisterReceiver(this.playlistManagerReceiver);
      this.playlistManagerReceiver = null;
    }
    // Dropping these view references forces refreshPlayerUi and setTrackTitle to look them up
    // again, and makes progressUpdater stop at its null check.
    this.trackTitleText = null;
    this.seekBar = null;
    // Any refresh spinner is collapsed because the manager broadcast that would end it can no
    // longer be received once the receiver is gone.
    collapseRefreshAction();
  }

  @Override
  public void onDestroy()
  {
    // The metadata task is cancelled before super.onDestroy so it cannot deliver results to this
    // destroyed activity through its callback.
    if (this.metadataTask != null)
    {
      this.metadataTask.cancel(true);
      this.metadataTask = null;
    }
    this.pendingTrackItem = null;
    this.audioService = null;
    blinkRunnable.stop();
    super.onDestroy();
  }

  @Override
  public Object onRetainCustomNonConfigurationInstance()
  {
    // Marks that the activity is being recreated with a retained instance; onPause clears the
    // mark.
    this.retainingInstance = true;
    return super.onRetainCustomNonConfigurationInstance();
  }

  @Override
  public void onSaveInstanceState(Bundle outState)
  {
    super.onSaveInstanceState(outState);
    // The in-flight item is saved only while a fetch is running, so its presence on restore means
    // "fetch was in progress".
    if (this.pendingTrackItem != null)
      outState.putParcelable("GettingTrackInfo", this.pendingTrackItem);
    outState.putString("LastBad7Html", this.lastBadHtml);
    outState.putBoolean("ShowingTrackInfo", this.trackInfoShowing);
    // The scroll offset is read from the live view only while the dialog is up; otherwise no value
    // is written and onCreate falls back to 0.
    if ((this.trackInfoShowing) && (this.trackInfoView != null))
    {
      View localScrollView = this.trackInfoView.findViewById(R.id.scrollview);
      if (localScrollView != null)
      {
        this.trackInfoScrollY = localScrollView.getScrollY();
        outState.putInt("TrackInfoScrollY", this.trackInfoScrollY);
      }
    }
    outState.putString("TrackInfoTitle", this.trackInfoTitle);
    outState.putString("TrackInfoAlbum", this.trackInfoAlbum);
    outState.putString("TrackInfoArtist", this.trackInfoArtist);
    outState.putString("TrackInfoYear", this.trackInfoYear);
    outState.putString("TrackInfoShoutcast", this.trackInfoShoutcast);
    outState.putString("TrackInfoDescription", this.trackInfoDescription);
    outState.putBoolean("StartProgressWhenActionReady", this.startProgressWhenActionReady);
    outState.putBoolean("NeedRefreshAction", this.needRefreshAction);
    outState.putBoolean("PlaylistIsExpandable", this.playlistExpandable);
    outState.putString("StatusText", this.statusText);
  }

  @Override
  protected void onRestoreInstanceState(Bundle savedInstanceState)
  {
    super.onRestoreInstanceState(savedInstanceState);
  }

  /**
   * Sends the manager an EXPAND request. The empty playlist set as current beforehand supplies
   * folder, modes and id; the intent supplies the resource arrays to fill it from and asks for the
   * result to be saved afterwards.
   */
  private void expandPlaylist()
  {
    Intent localIntent = new Intent("com.ixlerel.dev202276.app698747.Audioplayer_1587751023_5fe06379da.PlaylistManager.action.EXPAND", null, getApplicationContext(), Audioplayer_1587751023_5fe06379da_PlaylistManager.class);
    Playlist.PlaylistBuilder localBuilder = new Playlist.PlaylistBuilder(this);
    localBuilder.folder = "Audioplayer_1587751023_5fe06379da/playlist_0";
    localBuilder.loadMode = Playlist.LoadMode.AUTOMATIC;
    localBuilder.shuffleMode = getShuffleMode();
    localBuilder.repeatMode = getRepeatMode();
    localBuilder.id = getClass().getName();
    // The playlist is handed over through a static setter before startService, because the intent
    // itself carries only resource ids and the file name.
    Audioplayer_1587751023_5fe06379da_PlaylistManager.setCurrentPlaylist(localBuilder.build());
    localIntent.putExtra("com.ixlerel.dev202276.app698747.PlaylistManager.extra.FILES_RES_ID", R.array.Audioplayer_1587751023_5fe06379da_track_files);
    localIntent.putExtra("com.ixlerel.dev202276.app698747.PlaylistManager.extra.TITLES_RES_ID", R.array.Audioplayer_1587751023_5fe06379da_track_titles);
    localIntent.putExtra("com.ixlerel.dev202276.app698747.PlaylistManager.extra.DESCRIPTIONS_RES_ID", R.array.Audioplayer_1587751023_5fe06379da_track_descriptions);
    localIntent.putExtra("com.ixlerel.dev202276.app698747.PlaylistManager.extra.TRACK_TYPES_RES_ID", R.array.Audioplayer_1587751023_5fe06379da_track_types);
    localIntent.putExtra("com.ixlerel.dev202276.app698747.PlaylistManager.extra.FILENAME", "Audioplayer_1587751023_5fe06379da_playlist.json");
    localIntent.putExtra("com.ixlerel.dev202276.app698747.PlaylistManager.extra.SAVE_AFTER_EXPANDING", true);
    startService(localIntent);
    // The refresh spinner runs until PLAYLIST_EXPANDED or an ERROR_EXPANDING broadcast collapses
    // it.
    expandRefreshAction();
  }

  /**
   * Installs or updates the adapter for the current playlist, restores the saved scroll position,
   * then applies pending auto-play with the same rule as onServiceConnected.
   */
  private void refreshAdapter()
  {
    if (this.recyclerView == null)
      return;
    // The first call creates the adapter with this activity as all three listeners; later calls
    // only swap the playlist so the existing adapter and its views are reused.
    if (this.recyclerView.getAdapter() == null)
    {
      this.recyclerView.setAdapter(new PlaylistAdapter(this, this, this, this.playlist, R.layout.audio_list_row_audioplayer_1587751023_5fe06379da));
    }
    else
    {
      PlaylistAdapter localPlaylistAdapter = (PlaylistAdapter) this.recyclerView.getAdapter();
      if (localPlaylistAdapter != null)
        localPlaylistAdapter.setPlaylist(this.playlist);
    }
    restoreListPosition();
    if ((this.playlist != null) && (this.audioService != null))
    {
      if (this.autoPlayTrackIndex >= 0)
      {
        boolean bool = this.playlist.isSameList(this.audioService.getPlaylist());
        // Example: autoPlayTrackIndex 3 while the service is stopped plays track 3; with the
        // service paused on this same list nothing starts, but the index is still cleared.
        if ((this.audioService.isStopped()) || ((this.audioService.isPaused()) && (!bool)))
          playTrack(this.autoPlayTrackIndex);
        this.autoPlayTrackIndex = -1;
      }
      else
      {
        // Without pending auto-start the method returns early and leaves autoStartPending false,
        // as it was.
        if (!this.autoStartPending)
          return;
        boolean bool = this.playlist.isSameList(this.audioService.getPlaylist());
        if ((this.audioService.isStopped()) || ((this.audioService.isPaused()) && (!bool)))
          playTrack(0);
      }
      this.autoStartPending = false;
    }
  }

  @Override
  public final void onTrackSelected(int position)
  {
    // Negative positions, such as RecyclerView's -1 for no position, are ignored.
    if (position < 0)
      return;
    playTrack(position);
    getAudioEventName();
    getActivityTitleForAnalytics();
  }

  /**
   * Selects the track at index and asks the service to play it. Nothing is sent when the adapter
   * has no item at that index or the service is not bound.
   */
  private void playTrack(int index)
  {
    // The selection is moved even when nothing is sent, so the list highlights the chosen row.
    if (this.playlist != null)
      this.playlist.setCurrentIndex(index);
    PlaylistAdapter localPlaylistAdapter = (PlaylistAdapter) this.recyclerView.getAdapter();
    if (((localPlaylistAdapter != null ? (AudioItem) localPlaylistAdapter.getItem(index) : null) != null) && (this.audioService != null))
    {
      // The service is given this activity's playlist, so playback follows the list shown on
      // screen; the retry count and resume flag are reset before the play request.
      this.audioService.setPlaylist(this.playlist);
      this.audioService.retryCount = 0;
      this.audioService.setResumePending(false);
      Intent localIntent = new Intent(this.audioService.getPlayAction(), null, this, this.audioService.getClass());
      localIntent.putExtra("com.ixlerel.dev202276.app698747.extra.TRACK_INDEX", index);
      startService(localIntent);
      // Clearing the cached title view makes refreshPlayerUi replace the title with the service's
      // now-playing text.
      this.trackTitleText = null;
      // When the service is not bound, the same play intent is also used to bind;
      // onServiceConnected then refreshes the UI instead of this method.
      if (!this.serviceBound)
      {
        this.bindingInProgress = true;
        bindService(localIntent, this.playerConnection, 1);
        return;
      }
      refreshPlayerUi();
    }
  }

  private SharedPreferences getAudioPrefs()
  {
    // A named preferences file shared under one fixed name, holding REPEAT_MODE and PLAYLIST_MODE,
    // separate from the activity's own preferences used for the list position.
    return getSharedPreferences("com.ixlerel.dev202276.app698747.AudioActivity", 0);
  }

  /**
   * Applies the mode to the service and the playlist, updates the icon, and persists the mode name
   * with a synchronous commit; a null or empty message shows no toast.
   */
  private void setRepeatMode(Playlist.RepeatMode mode, String message)
  {
    if (this.audioService != null)
      this.audioService.setRepeatMode(mode);
    if (this.playlist != null)
      this.playlist.repeatMode = mode;
    updateRepeatIcon(mode);
    SharedPreferences localSharedPreferences = getAudioPrefs();
    if (localSharedPreferences != null)
    {
      SharedPreferences.Editor localEditor = localSharedPreferences.edit();
      if (localEditor != null)
      {
        localEditor.putString("REPEAT_MODE", mode.name());
        localEditor.commit();
      }
    }
    if ((message != null) && (message.length() > 0))
      showToast(message);
  }

  private void setShuffleMode(Playlist.ShuffleMode mode, String message)
  {
    if (this.playlist != null)
    {
      // The local list is reshuffled each time SHUFFLE is chosen, even if it was already shuffled.
      this.playlist.shuffleMode = mode;
      if (mode == Playlist.ShuffleMode.SHUFFLE)
        this.playlist.shuffle();
    }
    Playlist localPlaylist;
    if (this.audioService != null)
      localPlaylist = this.audioService.getPlaylist();
    else
      localPlaylist = null;
    if (localPlaylist != null)
    {
      localPlaylist.shuffleMode = mode;
      // The service's list is shuffled only when it is not already in the same order as the local
      // one, which avoids a second shuffle when both hold the same order.
      if ((mode == Playlist.ShuffleMode.SHUFFLE) && (this.playlist != null ? !localPlaylist.hasSameOrder(this.playlist) : true))
        localPlaylist.shuffle();
    }
    updateShuffleIcon(mode);
    SharedPreferences localSharedPreferences = getAudioPrefs();
    if (localSharedPreferences != null)
    {
      SharedPreferences.Editor localEditor = localSharedPreferences.edit();
      if (localEditor != null)
      {
        localEditor.putString("PLAYLIST_MODE", mode.name());
        localEditor.commit();
      }
    }
    if ((message != null) && (message.length() > 0))
      showToast(message);
  }

  /**
   * The stored preference wins. The fallback chain of playlist, then service, then OFF is used
   * only when loadRepeatMode returns null, which happens only when getAudioPrefs returns null.
   */
  private Playlist.RepeatMode getRepeatMode()
  {
    Playlist.RepeatMode localRepeatMode = loadRepeatMode();
    if (localRepeatMode == null)
    {
      if (this.playlist != null)
        localRepeatMode = this.playlist.repeatMode;
      else if (this.audioService != null)
        localRepeatMode = this.audioService.getRepeatMode();
      else
        localRepeatMode = Playlist.RepeatMode.OFF;
    }
    return localRepeatMode;
  }

  /**
   * Same priority as getRepeatMode: stored preference first, then playlist, then service, then
   * SEQUENTIAL.
   */
  private Playlist.ShuffleMode getShuffleMode()
  {
    Playlist.ShuffleMode localShuffleMode = loadShuffleMode();
    if (localShuffleMode == null)
    {
      if (this.playlist != null)
        localShuffleMode = this.playlist.shuffleMode;
      else if (this.audioService != null)
        localShuffleMode = this.audioService.getShuffleMode();
      else
        localShuffleMode = Playlist.ShuffleMode.SEQUENTIAL;
    }
    return localShuffleMode;
  }

  private Playlist.RepeatMode loadRepeatMode()
  {
    SharedPreferences localSharedPreferences = getAudioPrefs();
    // With no stored value the default name OFF is parsed; a stored name that is not a RepeatMode
    // constant makes valueOf throw IllegalArgumentException.
    return localSharedPreferences != null ? Playlist.RepeatMode.valueOf(localSharedPreferences.getString("REPEAT_MODE", Playlist.RepeatMode.OFF.name())) : null;
  }

  private Playlist.ShuffleMode loadShuffleMode()
  {
    SharedPreferences localSharedPreferences = getAudioPrefs();
    // The shuffle mode is stored under "PLAYLIST_MODE" with SEQUENTIAL as the default; an unknown
    // name also throws from valueOf.
    return localSharedPreferences != null ? Playlist.ShuffleMode.valueOf(localSharedPreferences.getString("PLAYLIST_MODE", Playlist.ShuffleMode.SEQUENTIAL.name())) : null;
  }

  private void restoreListPosition()
  {
    SharedPreferences localSharedPreferences = getPreferences(0);
    if (localSharedPreferences != null)
    {
      // With nothing saved, the list scrolls to row 0.
      int i = localSharedPreferences.getInt("listIndex", 0);
      if (this.layoutManager != null)
        this.layoutManager.scrollToPosition(i);
    }
  }

  private void saveListPosition()
  {
    if (this.layoutManager != null)
    {
      // No fully visible row gives -1, which is stored as 0 so the restore never scrolls to an
      // invalid row; for example, rows 4 to 9 fully visible stores 4.
      int firstVisible = this.layoutManager.findFirstCompletelyVisibleItemPosition();
      if (firstVisible == -1)
        firstVisible = 0;
      SharedPreferences localSharedPreferences = getPreferences(0);
      if (localSharedPreferences != null)
      {
        SharedPreferences.Editor localEditor = localSharedPreferences.edit();
        if (localEditor != null)
        {
          localEditor.putInt("listIndex", firstVisible);
          if (this.playlist != null)
          {
            // The playlist's state and current index are stored with the scroll position, under
            // "playerState" and "currentTrack".
            localEditor.putString("playerState", this.playlist.state.name());
            localEditor.putInt("currentTrack", this.playlist.getCurrentIndex());
          }
          localEditor.commit();
        }
      }
    }
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu)
  {
    MenuInflater localMenuInflater = getMenuInflater();
    localMenuInflater.inflate(R.menu.audio_list_options_menu, menu);
    if (this.shareOptionEnabled)
    {
      MenuItem localMenuItem = menu.findItem(R.id.share);
      if (localMenuItem != null)
      {
        // 2 is SHOW_AS_ACTION_ALWAYS, which keeps the share item in the toolbar instead of the
        // overflow menu.
        localMenuItem.setShowAsAction(2);
        if (localMenuItem != null)
        {
          localMenuItem.setShowAsAction(2);
          localMenuItem.setIcon(R.drawable.ic_share_black_24dp);
        }
      }
    }
    else
    {
      menu.removeItem(R.id.share);
    }
    // The refresh item is kept only for expandable playlists and stored for expandRefreshAction; a
    // spinner requested before the menu existed starts here.
    if (this.needRefreshAction)
    {
      this.refreshItem = menu.findItem(R.id.refresh);
      if (this.startProgressWhenActionReady)
        expandRefreshAction();
    }
    else
    {
      this.refreshItem = null;
      menu.removeItem(R.id.refresh);
    }
    return super.onCreateOptionsMenu(localMenuInflater, menu, false);
  }

  @Override
  public boolean onPrepareOptionsMenu(Menu menu)
  {
    MenuItem shuffleItem = menu.findItem(R.id.shuffle_mode);
    if (shuffleItem != null)
    {
      SubMenu shuffleMenu = shuffleItem.getSubMenu();
      if (shuffleMenu != null)
      {
        // Any shuffle mode other than SEQUENTIAL checks the "on" entry.
        MenuItem shuffleChoice = shuffleMenu.findItem(getShuffleMode() == Playlist.ShuffleMode.SEQUENTIAL ? R.id.shuffle_mode_off : R.id.shuffle_mode_on);
        if (shuffleChoice != null)
          shuffleChoice.setChecked(true);
      }
    }
    MenuItem repeatItem = menu.findItem(R.id.repeat_mode);
    if (repeatItem != null)
    {
      SubMenu repeatMenu = repeatItem.getSubMenu();
      if (repeatMenu != null)
      {
        Playlist.RepeatMode localRepeatMode = getRepeatMode();
        // The "off" entry is the default, so any mode other than ONE_TRACK or ALL_TRACKS checks
        // it.
        int i = R.id.repeat_mode_off;
        switch (localRepeatMode)
        {
        case ONE_TRACK:
          i = R.id.repeat_mode_single;
          break;
        case ALL_TRACKS:
          i = R.id.repeat_mode_all;
          break;
        default:
          break;
        }
        MenuItem repeatChoice = repeatMenu.findItem(i);
        if (repeatChoice != null)
          repeatChoice.setChecked(true);
      }
    }
    return super.onPrepareOptionsMenu(menu);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item)
  {
    boolean handled;
    switch (item.getItemId())
    {
    // This entry only shows a toast.
    case R.id.goto_current_track:
      Toast.makeText(this, R.string.no_current_track, Toast.LENGTH_LONG).show();
      handled = true;
      break;
    case R.id.refresh:
      // A manual refresh saves the scroll position first so the list returns there after
      // expansion, then forces a fresh expansion regardless of cache age.
      saveListPosition();
      expandPlaylist();
      getAudioEventName();
      getActivityTitleForAnalytics();
      handled = true;
      break;
    case R.id.repeat_mode_all:
      // The repeat entries act only once a playlist exists; otherwise they fall through to the
      // superclass.
      if (this.playlist != null)
      {
        setRepeatMode(Playlist.RepeatMode.ALL_TRACKS, null);
        handled = true;
        break;
      }
      handled = false;
      break;
    case R.id.repeat_mode_off:
      if (this.playlist != null)
      {
        setRepeatMode(Playlist.RepeatMode.OFF, null);
        handled = true;
        break;
      }
      handled = false;
      break;
    case R.id.repeat_mode_single:
      if (this.playlist != null)
      {
        setRepeatMode(Playlist.RepeatMode.ONE_TRACK, null);
        handled = true;
        break;
      }
      handled = false;
      break;
    case R.id.share:
    {
      // Share text is built from the service's now-playing text when it is active, with the stream
      // path appended for streams; otherwise it is built from the playlist's current item, and
      // with neither it says the user is listening to the app.
      String str1 = "";
      if ((this.audioService != null) && (this.audioService.isActive()))
      {
        String str2 = this.audioService.getNowPlayingText();
        // The placeholder no_track text is not shared. Example: now-playing "Song A" on a stream
        // gives the listening_to text for "Song A", a space, and the stream path.
        if ((str2 != null) && (str2.length() > 0) && (!str2.equals(getString(R.string.no_track))))
          str1 = getString(R.string.listening_to, str2);
        AudioItem localAudioItem = this.audioService.getCurrentItem();
        if ((localAudioItem != null) && (localAudioItem.isStream()))
        {
          if (str1.length() > 0)
            str1 = str1 + " ";
          str1 = str1 + localAudioItem.path;
        }
      }
      else if ((this.playlist != null) && (this.playlist.getCurrentIndex() != -1))
      {
        str1 = describeTrack(this.playlist.getCurrentItem());
      }
      String str3 = str1.length() == 0 ? getString(R.string.listening_to, AppHelper.getAppName(this, this.appLabelRes)) : str1;
      Intent localIntent = new Intent("android.intent.action.SEND");
      localIntent.setType("text/plain");
      localIntent.putExtra("android.intent.extra.TEXT", str3);
      startActivity(localIntent);
      handled = true;
      break;
    }
    case R.id.shuffle_mode_off:
      setShuffleMode(Playlist.ShuffleMode.SEQUENTIAL, null);
      handled = false;
      break;
    case R.id.shuffle_mode_on:
      setShuffleMode(Playlist.ShuffleMode.SHUFFLE, null);
      handled = false;
      break;
    // Stop goes through startService with the service's stop action rather than a direct call on
    // the bound service.
    case R.id.stop:
      if (this.audioService != null)
        startService(new Intent(this.audioService.getStopAction(), null, this, this.audioService.getClass()));
      handled = true;
      break;
    default:
      handled = false;
      break;
    }
    // The superclass sees only items this switch did not handle.
    return handled || super.onOptionsItemSelected(item);
  }

  private boolean isPlayingThisPlaylist()
  {
    // True only when the service is known and holds the same list as this activity.
    return (this.audioService != null) && (this.playlist != null) && (this.playlist.isSameList(this.audioService.getPlaylist()));
  }

  /**
   * Each item's id is the track position and its group encodes the action (1 ringtone, 2
   * notification, 3 alarm, 4 share, 6 info), so onContextItemSelected can decode both without
   * extra state.
   */
  @Override
  public final void buildTrackContextMenu(ContextMenu menu, int position)
  {
    if ((this.playlist != null) && (this.playlist.isValidIndex(position)))
    {
      AudioItem localAudioItem = this.playlist.get(position);
      if (localAudioItem != null)
      {
        menu.setHeaderTitle(localAudioItem.title);
        // Track info is offered only for an existing item; a null item gets the generic header and
        // no info entry.
        menu.add(6, position, 0, R.string.audio_context_menu_track_info);
      }
      else
      {
        menu.setHeaderTitle(R.string.audio_context_menu_title);
      }
      // The ringtone entry appears only on devices with a phone radio.
      if ((this.ringtoneMenuEnabled) && (hasTelephony()))
        menu.add(1, position, 0, R.string.audio_context_menu_ringtone);
      if (this.notificationMenuEnabled)
        menu.add(2, position, 0, R.string.audio_context_menu_notification_sound);
      if (this.alarmMenuEnabled)
        menu.add(3, position, 0, R.string.audio_context_menu_alarm_sound);
      if (this.shareMenuEnabled)
        menu.add(4, position, 0, R.string.audio_context_menu_share);
    }
  }

  @Override
  public boolean onContextItemSelected(MenuItem item)
  {
    int itemId = item.getItemId();
    // An item id of -1 is passed to the superclass instead of being treated as a track position.
    if (itemId == -1)
      return super.onContextItemSelected(item);
    int groupId = item.getGroupId();
    // Group 6 opens the info dialog; every other group is dispatched below.
    if (groupId != 6)
    {
      Intent localIntent = null;
      boolean reset = false;
      switch (groupId)
      {
      case 1:
        // Sound entries need two permissions in turn. With write-settings already granted the flow
        // goes straight to the storage check; otherwise the settings dialog runs first and
        // onActivityResult resumes the storage check.
        if (this.ringtoneMenuEnabled)
        {
          if (canWriteSettings())
          {
            requestStoragePermission(1, itemId);
            break;
          }
          requestWriteSettingsPermission(1, itemId);
        }
        break;
      case 2:
        if (this.notificationMenuEnabled)
        {
          if (canWriteSettings())
          {
            requestStoragePermission(2, itemId);
            break;
          }
          requestWriteSettingsPermission(2, itemId);
        }
        break;
      case 3:
        if (this.alarmMenuEnabled)
        {
          if (canWriteSettings())
          {
            requestStoragePermission(3, itemId);
            break;
          }
          requestWriteSettingsPermission(3, itemId);
        }
        break;
      case 4:
        if (this.shareMenuEnabled)
        {
          if (this.playlist != null)
          {
            // Sharing a single row uses describeTrack for that row, with the app-name text as
            // fallback; failures show a toast instead of starting a chooser.
            AudioItem localAudioItem = this.playlist.get(itemId);
            if (localAudioItem != null)
            {
              String str1 = describeTrack(localAudioItem);
              String str2 = str1.length() == 0 ? getString(R.string.listening_to, AppHelper.getAppName(this, this.appLabelRes)) : str1;
              localIntent = new Intent("android.intent.action.SEND");
              localIntent.setType("text/plain");
              localIntent.putExtra("android.intent.extra.TEXT", str2);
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
          if (localIntent != null)
            startActivity(localIntent);
        }
        break;
      default:
        // Groups 11 to 19 are cache and playback actions on the row at itemId; any other group is
        // passed to the superclass.
        switch (groupId)
        {
        case 11:
          if (this.playlist != null)
          {
            AudioItem localAudioItem = this.playlist.get(itemId);
            // Only remote items that are not live streams can be downloaded; live streams and
            // local items are skipped without a message.
            if ((localAudioItem != null) && (localAudioItem.isRemote()) && (!localAudioItem.source.isLiveStream()))
            {
              // Fresh request codes keep this PendingIntent from being matched to, and overwritten
              // by, one created for another track.
              int requestCode = IdGenerator.nextId();
              Playlist currentPlaylist = this.playlist;
              String title = localAudioItem.title;
              Intent playIntent = new Intent("com.ixlerel.dev202276.app698747.audio.action.PLAY", null, this, AudioService.class);
              playIntent.putExtra("com.ixlerel.dev202276.app698747.extra.TRACK_INDEX", itemId);
              playIntent.putExtra("com.ixlerel.dev202276.app698747.extra.PLAYER_TYPE", 0);
              if (currentPlaylist != null)
                playIntent.putExtra("com.ixlerel.dev202276.app698747.extra.PLAYLIST_ID", currentPlaylist.id);
              playIntent.putExtra("com.ixlerel.dev202276.app698747.extra.PLAYLIST_MANAGER_PREFIX", Audioplayer_1587751023_5fe06379da_PlaylistManager.getActionPrefix());
              if ((title != null) && (!title.isEmpty()))
                playIntent.putExtra("com.ixlerel.dev202276.app698747.extra.TITLE", title);
              // A pending load intent for the playlist file travels inside the play intent as the
              // PLAYLIST_LOAD_INTENT extra.
              Intent loadIntent = Audioplayer_1587751023_5fe06379da_PlaylistManager.createLoadIntent(this, "Audioplayer_1587751023_5fe06379da_playlist.json");
              playIntent.putExtra("com.ixlerel.dev202276.app698747.extra.PLAYLIST_LOAD_INTENT", PendingIntent.getService(this, IdGenerator.nextId(), loadIntent, 0));
              PendingIntent localPendingIntent = PendingIntent.getService(this, requestCode, playIntent, 0);
              if (localPendingIntent != null)
              {
                // With the cache service bound, the download is started directly with the play
                // intent to fire when it finishes; otherwise the same request goes through a
                // DOWNLOAD intent with AUTOPLAY set.
                if (this.audioCacheService != null)
                {
                  this.audioCacheService.startDownload(localAudioItem.path, false, true, localPendingIntent);
                }
                else
                {
                  Intent downloadIntent = new Intent("com.ixlerel.dev202276.app698747.AudioCache.action.DOWNLOAD", null, getApplicationContext(), AudioCacheService.class);
                  downloadIntent.putExtra("com.ixlerel.dev202276.app698747.extra.FROM_URI", localAudioItem.path);
                  downloadIntent.putExtra("com.ixlerel.dev202276.app698747.extra.AUTOPLAY", true);
                  downloadIntent.putExtra("com.ixlerel.dev202276.app698747.extra.AUTOPLAY_INTENT", localPendingIntent);
                  startService(downloadIntent);
                }
                getAudioEventName();
                getActivityTitleForAnalytics();
              }
              else
              {
                Toast.makeText(this, R.string.error_unable_to_start_audio_service, Toast.LENGTH_LONG).show();
              }
            }
          }
          break;
        case 12:
          if (this.playlist != null)
          {
            AudioItem localAudioItem = this.playlist.get(itemId);
            if ((localAudioItem != null) && (localAudioItem.isRemote()) && (!localAudioItem.source.isLiveStream()))
            {
              if (this.audioCacheService != null)
              {
                // Download without playback: the fallback intent sets AUTOPLAY to false and
                // carries no play intent.
                this.audioCacheService.download(localAudioItem.path);
              }
              else
              {
                Intent downloadIntent = new Intent("com.ixlerel.dev202276.app698747.AudioCache.action.DOWNLOAD", null, getApplicationContext(), AudioCacheService.class);
                downloadIntent.putExtra("com.ixlerel.dev202276.app698747.extra.FROM_URI", localAudioItem.path);
                downloadIntent.putExtra("com.ixlerel.dev202276.app698747.extra.AUTOPLAY", false);
                startService(downloadIntent);
              }
            }
          }
          break;
        case 13:
          // Cancelling needs the bound cache service; without it the request is dropped.
          if ((this.playlist != null) && (this.audioCacheService != null))
          {
            AudioItem localAudioItem = this.playlist.get(itemId);
            if (localAudioItem != null)
              this.audioCacheService.cancelDownload(localAudioItem.path);
          }
          break;
        case 14:
          playTrack(itemId);
          getAudioEventName();
          getActivityTitleForAnalytics();
          break;
        case 15:
          playTrack(itemId);
          getAudioEventName();
          getActivityTitleForAnalytics();
          break;
        case 16:
          // Pause and stop act only when the row is the current track of the list the service is
          // playing, so they cannot affect another screen's playback.
          if ((this.audioService != null) && (this.playlist != null) && (this.playlist.isSameList(this.audioService.getPlaylist())) && (this.playlist.isCurrentTrack(itemId)))
          {
            this.audioService.retryCount = 0;
            this.audioService.setResumePending(false);
            startService(new Intent(this.audioService.getPauseAction(), null, this, this.audioService.getClass()));
          }
          break;
        case 17:
          if ((this.audioService != null) && (this.playlist != null) && (this.playlist.isSameList(this.audioService.getPlaylist())) && (this.playlist.isCurrentTrack(itemId)))
          {
            this.audioService.retryCount = 0;
            this.audioService.setResumePending(false);
            startService(new Intent(this.audioService.getStopAction(), null, this, this.audioService.getClass()));
          }
          break;
        case 18:
          if ((this.audioService != null) && (this.playlist != null))
          {
            // For the current track the service seeks to 0 and the cache progress is reset; for
            // any other row only the stored cache progress is reset. The list is redrawn only if
            // something was reset.
            if ((this.playlist.isSameList(this.audioService.getPlaylist())) && (this.playlist.isCurrentTrack(itemId)))
            {
              this.audioService.retryCount = 0;
              this.audioService.setResumePending(false);
              this.audioService.seekTo(0);
              if (this.audioCacheService != null)
                this.audioCacheService.setProgress(this.playlist.getPath(itemId), 0);
              reset = true;
            }
            else if (this.audioCacheService != null)
            {
              this.audioCacheService.setProgress(this.playlist.getPath(itemId), 0);
              reset = true;
            }
            if (reset)
            {
              RecyclerView.Adapter localAdapter = this.recyclerView.getAdapter();
              if (localAdapter != null)
                localAdapter.notifyDataSetChanged();
            }
          }
          break;
        case 19:
          if (this.playlist != null)
          {
            AudioItem localAudioItem = this.playlist.get(itemId);
            if (localAudioItem != null)
            {
              if (this.audioCacheService != null)
              {
                // Deletion goes to the bound cache service, or else through a DELETE intent
                // carrying the item's path.
                this.audioCacheService.deleteCache(localAudioItem.path);
              }
              else
              {
                Intent deleteIntent = new Intent("com.ixlerel.dev202276.app698747.AudioCache.action.DELETE", null, getApplicationContext(), AudioCacheService.class);
                deleteIntent.putExtra("com.ixlerel.dev202276.app698747.extra.FROM_URI", localAudioItem.path);
                startService(deleteIntent);
              }
            }
          }
          break;
        default:
          return super.onContextItemSelected(item);
        }
        break;
      }
    }
    else if (this.playlist != null)
    {
      AudioItem localAudioItem = this.playlist.get(itemId);
      if (localAudioItem != null)
      {
        // The item is recorded before showDialog(3), because onPrepareDialog reads
        // pendingTrackItem to decide which metadata task to start.
        this.pendingTrackItem = localAudioItem;
        showDialog(3);
      }
    }
    // Every branch that did not return to the superclass reports the item as handled, even when no
    // action was possible.
    return true;
  }

  /**
   * Records the pending request, then either shows a rationale, asks for storage permission, or
   * applies the sound at once when permission is already held. type doubles as the permission
   * request code, so onRequestPermissionsResult can map it back to the sound type.
   */
  private void requestStoragePermission(int type, int index)
  {
    this.pendingType = type;
    this.pendingIndex = index;
    // 0 is PackageManager.PERMISSION_GRANTED, so this branch runs only when storage permission is
    // missing.
    if (ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") != 0)
    {
      if (ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.WRITE_EXTERNAL_STORAGE"))
      {
        showPermissionDialog(getString(R.string.file_save_permission_request), new DialogInterface.OnClickListener()
        {
          @Override
          public final void onClick(DialogInterface dialog, int which)
          {
            // -2 is the negative button and -1 the positive one; only the positive button leads to
            // the system permission prompt, and every other outcome clears the pending request.
            switch (which)
            {
            case -2:
              Audioplayer_1587751023_5fe06379da.this.pendingType = -1;
              Audioplayer_1587751023_5fe06379da.this.pendingIndex = -1;
              return;
            case -1:
              // The pending type is used as the request code so onRequestPermissionsResult knows
              // which sound type to apply.
              ActivityCompat.requestPermissions(Audioplayer_1587751023_5fe06379da.this, new String[] { "android.permission.WRITE_EXTERNAL_STORAGE" }, Audioplayer_1587751023_5fe06379da.this.pendingType);
              return;
            default:
              Audioplayer_1587751023_5fe06379da.this.pendingType = -1;
              Audioplayer_1587751023_5fe06379da.this.pendingIndex = -1;
              return;
            }
          }
        }, new DialogInterface.OnCancelListener()
        {
          @Override
          public final void onCancel(DialogInterface dialog)
          {
            Audioplayer_1587751023_5fe06379da.this.pendingType = -1;
            Audioplayer_1587751023_5fe06379da.this.pendingIndex = -1;
          }
        });
        return;
      }
      ActivityCompat.requestPermissions(this, new String[] { "android.permission.WRITE_EXTERNAL_STORAGE" }, type);
      return;
    }
    // Sound types map to RingtoneManager types: 1 ringtone to 1, 2 notification to 2, and 3 alarm
    // to 4; the pending request is cleared afterwards.
    switch (type)
    {
    case 1:
      setRingtone(index, 1);
      break;
    case 2:
      setRingtone(index, 2);
      break;
    case 3:
      setRingtone(index, 4);
      break;
    default:
      break;
    }
    this.pendingType = -1;
    this.pendingIndex = -1;
  }

  private void showPermissionDialog(String message, DialogInterface.OnClickListener clickListener, DialogInterface.OnCancelListener cancelListener)
  {
    // One listener serves both buttons and tells them apart by the which argument; dismissing with
    // back or an outside tap goes to the cancel listener.
    new AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok, clickListener).setNegativeButton(android.R.string.cancel, clickListener).setOnCancelListener(cancelListener).create().show();
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
  {
    switch (requestCode)
    {
    case 1:
      // An empty result array means the request was interrupted, so the sound is applied only with
      // a non-empty array whose first entry is granted.
      if ((grantResults.length > 0) && (grantResults[0] == 0))
        setRingtone(this.pendingIndex, 1);
      break;
    case 2:
      if ((grantResults.length > 0) && (grantResults[0] == 0))
        setRingtone(this.pendingIndex, 2);
      break;
    case 3:
      if ((grantResults.length > 0) && (grantResults[0] == 0))
        setRingtone(this.pendingIndex, 4);
      break;
    default:
      super.onRequestPermissionsResult(requestCode, permissions, grantResults);
      break;
    }
    // The pending request is cleared after every result, including request codes handled by the
    // superclass.
    this.pendingType = -1;
    this.pendingIndex = -1;
  }

  /**
   * Records the request and asks for write-settings access. The positive button opens the system
   * screen for this package with request code 50, which onActivityResult uses to resume the flow.
   */
  private void requestWriteSettingsPermission(int type, int index)
  {
    this.pendingType = type;
    this.pendingIndex = index;
    showPermissionDialog(getString(R.string.write_settings_permission_request), new DialogInterface.OnClickListener()
    {
      @Override
      public final void onClick(DialogInterface dialog, int which)
      {
        switch (which)
        {
        case -2:
          Audioplayer_1587751023_5fe06379da.this.pendingType = -1;
          Audioplayer_1587751023_5fe06379da.this.pendingIndex = -1;
          return;
        case -1:
          Intent localIntent = new Intent("android.settings.action.MANAGE_WRITE_SETTINGS");
          localIntent.setData(Uri.parse("package:com.ixlerel.dev202276.app698747"));
          Audioplayer_1587751023_5fe06379da.this.startActivityForResult(localIntent, 50);
          return;
        default:
          Audioplayer_1587751023_5fe06379da.this.pendingType = -1;
          Audioplayer_1587751023_5fe06379da.this.pendingIndex = -1;
          return;
        }
      }
    }, new DialogInterface.OnCancelListener()
    {
      @Override
      public final void onCancel(DialogInterface dialog)
      {
        Audioplayer_1587751023_5fe06379da.this.pendingType = -1;
        Audioplayer_1587751023_5fe06379da.this.pendingIndex = -1;
      }
    });
  }

  private boolean canWriteSettings()
  {
    // Before API 23 writing system settings needs no runtime grant, so it counts as allowed.
    return Build.VERSION.SDK_INT >= 23 ? Settings.System.canWrite(this) : true;
  }

  /**
   * Receives fetched metadata. The in-flight markers are cleared at once, and the dialog swap is
   * posted to the handler so it runs on the UI thread whichever thread delivers the result.
   */
  void showTrackInfo(final AudioItem item, final ShoutcastInfo info)
  {
    this.metadataTask = null;
    this.pendingTrackItem = null;
    if (this.handler != null)
      this.handler.post(new Runnable()
      {
        @Override
        public final void run()
        {
          // The progress dialog is removed rather than dismissed, so the next showDialog(3)
          // creates it anew and onPrepareDialog runs again.
          Audioplayer_1587751023_5fe06379da.this.removeDialog(3);
          Audioplayer_1587751023_5fe06379da.this.applyTrackInfo(item, info);
          // Fresh info starts at the top of the scroll view, not at a position kept from an
          // earlier track.
          Audioplayer_1587751023_5fe06379da.this.trackInfoScrollY = 0;
          Audioplayer_1587751023_5fe06379da.this.trackInfoShowing = true;
          Audioplayer_1587751023_5fe06379da.this.showDialog(2);
          Audioplayer_1587751023_5fe06379da.this.canQueryStreamInfo(item.path);
        }
      });
  }

  // A stream page that was already reported as bad is not queried again.
  private boolean canQueryStreamInfo(String url)
  {
    return (url != null) && (!url.equals(this.lastBadHtml));
  }

  @Override
  protected Dialog onCreateDialog(int id)
  {
    Dialog localDialog;
    switch (id)
    {
    // Dialog 2 shows track info; both OK and cancel clear trackInfoShowing, so the dialog is not
    // recorded as open when state is saved.
    case 2:
      this.trackInfoView = LayoutInflater.from(this).inflate(R.layout.audio_track_info, null);
      localDialog = new AlertDialog.Builder(this).setCancelable(true).setView(this.trackInfoView).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
      {
        @Override
        public final void onClick(DialogInterface dialog, int which)
        {
          Audioplayer_1587751023_5fe06379da.this.trackInfoShowing = false;
        }
      }).setOnCancelListener(new DialogInterface.OnCancelListener()
      {
        @Override
        public final void onCancel(DialogInterface dialog)
        {
          Audioplayer_1587751023_5fe06379da.this.trackInfoShowing = false;
        }
      }).create();
      break;
    case 3:
    {
      // Dialog 3 is an indeterminate progress dialog. Cancelling it cancels the running task,
      // drops the pending item and removes the dialog so a later request builds a fresh one.
      ProgressDialog localProgressDialog = new ProgressDialog(this);
      localDialog = localProgressDialog;
      localProgressDialog.setMessage(getString(R.string.getting_track_info));
      localProgressDialog.setIndeterminate(true);
      localProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener()
      {
        @Override
        public final void onCancel(DialogInterface dialog)
        {
          if (Audioplayer_1587751023_5fe06379da.this.metadataTask != null)
          {
            Audioplayer_1587751023_5fe06379da.this.metadataTask.cancel(true);
            Audioplayer_1587751023_5fe06379da.this.metadataTask = null;
            Audioplayer_1587751023_5fe06379da.this.pendingTrackItem = null;
            Audioplayer_1587751023_5fe06379da.this.removeDialog(3);
          }
        }
      });
      break;
    }
    default:
      localDialog = super.onCreateDialog(id);
      break;
    }
    return localDialog;
  }

  @Override
  protected void onPrepareDialog(int id, Dialog dialog)
  {
    super.onPrepareDialog(id, dialog);
    if (id == 2)
    {
      // Each optional section (artist, album, year, stream status, description) shows its heading,
      // divider and text only when its string is non-empty and hides all three otherwise; an empty
      // title shows track_has_no_title.
      if ((this.trackInfoShowing) && (this.trackInfoView != null))
      {
        TextView titleText = (TextView) this.trackInfoView.findViewById(R.id.title_text);
        if (titleText != null)
        {
          if ((this.trackInfoTitle != null) && (this.trackInfoTitle.length() > 0))
            titleText.setText(this.trackInfoTitle);
          else
            titleText.setText(getString(R.string.track_has_no_title));
        }
        View artistHeading = this.trackInfoView.findViewById(R.id.artist_heading);
        View artistLine = this.trackInfoView.findViewById(R.id.artist_line);
        TextView artistText = (TextView) this.trackInfoView.findViewById(R.id.artist_text);
        if ((this.trackInfoArtist != null) && (this.trackInfoArtist.length() > 0))
        {
          if (artistHeading != null)
            artistHeading.setVisibility(View.VISIBLE);
          if (artistLine != null)
            artistLine.setVisibility(View.VISIBLE);
          if (artistText != null)
          {
            artistText.setText(this.trackInfoArtist);
            artistText.setVisibility(View.VISIBLE);
          }
        }
        else
        {
          if (artistHeading != null)
            artistHeading.setVisibility(View.GONE);
          if (artistLine != null)
            artistLine.setVisibility(View.GONE);
          if (artistText != null)
            artistText.setVisibility(View.GONE);
        }
        View albumHeading = this.trackInfoView.findViewById(R.id.album_heading);
        View albumLine = this.trackInfoView.findViewById(R.id.album_line);
        TextView albumText = (TextView) this.trackInfoView.findViewById(R.id.album_text);
        if ((this.trackInfoAlbum != null) && (this.trackInfoAlbum.length() > 0))
        {
          if (albumHeading != null)
            albumHeading.setVisibility(View.VISIBLE);
          if (albumLine != null)
            albumLine.setVisibility(View.VISIBLE);
          if (albumText != null)
          {
            albumText.setText(this.trackInfoAlbum);
            albumText.setVisibility(View.VISIBLE);
          }
        }
        else
        {
          if (albumHeading != null)
            albumHeading.setVisibility(View.GONE);
          if (albumLine != null)
            albumLine.setVisibility(View.GONE);
          if (albumText != null)
            albumText.setVisibility(View.GONE);
        }
        View yearHeading = this.trackInfoView.findViewById(R.id.year_heading);
        View yearLine = this.trackInfoView.findViewById(R.id.year_line);
        TextView yearText = (TextView) this.trackInfoView.findViewById(R.id.year_text);
        if ((this.trackInfoYear != null) && (this.trackInfoYear.length() > 0))
        {
          if (yearHeading != null)
            yearHeading.setVisibility(View.VISIBLE);
          if (yearLine != null)
            yearLine.setVisibility(View.VISIBLE);
          if (yearText != null)
          {
            yearText.setText(this.trackInfoYear);
            yearText.setVisibility(View.VISIBLE);
          }
        }
        else
        {
          if (yearHeading != null)
            yearHeading.setVisibility(View.GONE);
          if (yearLine != null)
            yearLine.setVisibility(View.GONE);
          if (yearText != null)
            yearText.setVisibility(View.GONE);
        }
        View shoutcastHeading = this.trackInfoView.findViewById(R.id.shoutcast_heading);
        View shoutcastLine = this.trackInfoView.findViewById(R.id.shoutcast_line);
        TextView shoutcastText = (TextView) this.trackInfoView.findViewById(R.id.shoutcast_text);
        if ((this.trackInfoShoutcast != null) && (this.trackInfoShoutcast.length() > 0))
        {
          if (shoutcastHeading != null)
            shoutcastHeading.setVisibility(View.VISIBLE);
          if (shoutcastLine != null)
            shoutcastLine.setVisibility(View.VISIBLE);
          if (shoutcastText != null)
          {
            shoutcastText.setText(this.trackInfoShoutcast);
            shoutcastText.setVisibility(View.VISIBLE);
          }
        }
        else
        {
          if (shoutcastHeading != null)
            shoutcastHeading.setVisibility(View.GONE);
          if (shoutcastLine != null)
            shoutcastLine.setVisibility(View.GONE);
          if (shoutcastText != null)
            shoutcastText.setVisibility(View.GONE);
        }
        View descriptionHeading = this.trackInfoView.findViewById(R.id.description_heading);
        View descriptionLine = this.trackInfoView.findViewById(R.id.description_line);
        TextView descriptionText = (TextView) this.trackInfoView.findViewById(R.id.description_text);
        if ((this.trackInfoDescription != null) && (this.trackInfoDescription.length() > 0))
        {
          if (descriptionHeading != null)
            descriptionHeading.setVisibility(View.VISIBLE);
          if (descriptionLine != null)
            descriptionLine.setVisibility(View.VISIBLE);
          if (descriptionText != null)
          {
            descriptionText.setText(this.trackInfoDescription);
            descriptionText.setVisibility(View.VISIBLE);
            // The saved scroll offset is applied in a posted runnable so it runs after the dialog
            // content is laid out and has a height to scroll within.
            final ScrollView localScrollView = (ScrollView) this.trackInfoView.findViewById(R.id.scrollview);
            if (localScrollView != null)
              localScrollView.post(new Runnable()
              {
                @Override
                public final void run()
                {
                  localScrollView.scrollTo(0, Audioplayer_1587751023_5fe06379da.this.trackInfoScrollY);
                }
              });
            return;
          }
        }
        else
        {
          if (descriptionHeading != null)
            descriptionHeading.setVisibility(View.GONE);
          if (descriptionLine != null)
            descriptionLine.setVisibility(View.GONE);
          if (descriptionText != null)
            descriptionText.setVisibility(View.GONE);
        }
        return;
      }
    }
    else if (id == 3)
    {
      // The metadata source is chosen by item kind: a live stream uses a stream-status query
      // unless its URL is the one recorded as bad, an asset reads its file descriptor, and
      // anything else runs StreamInfoTask on the path.
      AudioItem localAudioItem = this.pendingTrackItem;
      if (localAudioItem != null)
      {
        if (localAudioItem.source.isLiveStream())
        {
          if (canQueryStreamInfo(localAudioItem.path))
          {
            this.pendingTrackItem = localAudioItem;
            Audioplayer_1587751023_5fe06379da$16 localMetadataResultListener = new Audioplayer_1587751023_5fe06379da$16(this, localAudioItem);
            MetadataTask2 localShoutcastMetadataTask = new MetadataTask2(localMetadataResultListener);
            this.metadataTask = localShoutcastMetadataTask;
            localShoutcastMetadataTask.execute(new String[] { localAudioItem.path });
            return;
          }
          // A live stream whose URL may not be queried still opens the info dialog, with empty
          // stream details.
          showTrackInfo(localAudioItem, ShoutcastInfo.empty());
          return;
        }
        this.pendingTrackItem = localAudioItem;
        Audioplayer_1587751023_5fe06379da$17 localTrackInfoCallback = new Audioplayer_1587751023_5fe06379da$17(this, localAudioItem);
        if (localAudioItem.isAsset())
        {
          AssetMetadataTask localAssetMetadataTask = new AssetMetadataTask(localTrackInfoCallback);
          this.metadataTask = localAssetMetadataTask;
          try
          {
            String uri = localAudioItem.path;
            // Asset paths are resolved inside the playlist folder; for example, path "a.mp3" with
            // the default folder becomes that folder followed by "/a.mp3", while an empty or null
            // folder leaves the path as is.
            String folder = this.playlist != null ? this.playlist.folder : "Audioplayer_1587751023_5fe06379da/playlist_0";
            String path = (folder != null) && (!"".equals(folder)) ? folder + "/" + uri : uri;
            localAssetMetadataTask.execute(new AssetFileDescriptor[] { getAssets().openFd(path) });
            return;
          }
          catch (IOException localIOException)
          {
            // A missing or unreadable asset clears the fetch state and posts the item to the
            // handler through the callback class, so the progress dialog does not wait forever.
            localIOException.printStackTrace();
            this.metadataTask = null;
            this.pendingTrackItem = null;
            if (this.handler != null)
              this.handler.post(new Audioplayer_1587751023_5fe06379da$18(this, localAudioItem));
            return;
          }
        }
        StreamInfoTask localStreamInfoTask = new StreamInfoTask(localTrackInfoCallback);
        this.metadataTask = localStreamInfoTask;
        localStreamInfoTask.execute(new String[] { localAudioItem.path });
        return;
      }
      // Reached when the progress dialog is prepared with no pending item; the handler then runs
      // the class's follow-up runnable.
      if (this.handler != null)
        this.handler.post(new Audioplayer_1587751023_5fe06379da$19(this));
    }
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    // Code 50 is the return from the write-settings screen. If access is now granted and a request
    // is pending, the storage-permission step runs; otherwise the request is dropped.
    if (requestCode == 50)
    {
      if (canWriteSettings())
      {
        if ((this.pendingType != -1) && (this.pendingIndex != -1))
          requestStoragePermission(this.pendingType, this.pendingIndex);
      }
      else
      {
        this.pendingType = -1;
        this.pendingIndex = -1;
      }
    }
    super.onActivityResult(requestCode, resultCode, data);
  }

  private boolean hasTelephony()
  {
    // "phone" is Context.TELEPHONY_SERVICE. A missing manager counts as having telephony, and only
    // PHONE_TYPE_NONE (0) reports no phone radio.
    TelephonyManager localTelephonyManager = (TelephonyManager) getSystemService("phone");
    return (localTelephonyManager == null) || (localTelephonyManager.getPhoneType() != 0);
  }

  /**
   * type is a RingtoneManager type (1 ringtone, 2 notification, 4 alarm). Checks run in
   * order: storage mounted, playlist, valid index, not a live stream, and a phone radio for
   * ringtones. The work is then handed to SetRingtoneService.
   */
  private void setRingtone(int index, int type)
  {
    if (isExternalStorageMounted())
    {
      if (this.playlist != null)
      {
        AudioItem localAudioItem;
        if (this.playlist.isValidIndex(index))
          localAudioItem = this.playlist.get(index);
        else
          localAudioItem = null;
        if (localAudioItem != null)
        {
          if (localAudioItem.source.isLiveStream())
          {
            // The toast names the sound type through getTypeLabel, so type must be 1, 2 or 4 here
            // or getTypeLabel throws.
            Toast.makeText(this, getString(R.string.unable_to_set_live_stream, getTypeLabel(type)), Toast.LENGTH_LONG).show();
            return;
          }
          if ((!hasTelephony()) && (type == 1))
          {
            Toast.makeText(this, R.string.unable_to_set_ringtone_on_wifi, Toast.LENGTH_LONG).show();
            return;
          }
          // The item, its folder and the RingtoneManager type go to SetRingtoneService, which
          // reports back through the RINGTONE_SET and ERROR broadcasts that SetRingtoneReceiver
          // listens for.
          Intent localIntent = new Intent(this, SetRingtoneService.class);
          localIntent.putExtra("com.ixlerel.dev202276.app698747.SetRingtoneService.AUDIO_ITEM", localAudioItem);
          localIntent.putExtra("com.ixlerel.dev202276.app698747.SetRingtoneService.AUDIO_FOLDER", this.playlist.folder);
          localIntent.putExtra("com.ixlerel.dev202276.app698747.SetRingtoneService.RINGTONE_TYPE", type);
          startService(localIntent);
          return;
        }
        Toast.makeText(this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
        return;
      }
      Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
      return;
    }
    Toast.makeText(this, getString(R.string.unable_to_set_no_external_storage, getTypeLabel(type)), Toast.LENGTH_LONG).show();
  }

  /**
   * Maps RingtoneManager types to labels: 4 alarm, 1 ringtone, 2 notification; any other value
   * throws IllegalArgumentException.
   */
  private String getTypeLabel(int type)
  {
    if (type != 4)
    {
      switch (type)
      {
      case 1:
        return getString(R.string.ringtone);
      case 2:
        return getString(R.string.notification_sound);
      default:
        throw new IllegalArgumentException("Invalid type: ".concat(String.valueOf(type)));
      }
    }
    return getString(R.string.alarm_sound);
  }

  private static boolean isExternalStorageMounted()
  {
    // "mounted" is Environment.MEDIA_MOUNTED; read-only or missing storage fails the check.
    return "mounted".equals(Environment.getExternalStorageState());
  }

  /**
   * Builds "title (artist, album, year)" with only the non-empty parts inside the parentheses and
   * no parentheses when all are empty. Streams append a space and their path, an item without a
   * title uses its path, and the result is wrapped in the listening_to text. Example: title
   * "Song", artist "Band", album "Live" gives "Song (Band, Live)".
   */
  private String describeTrack(AudioItem item)
  {
    String str1 = "";
    if (item != null)
    {
      String str2 = item.title;
      if ((str2 != null) && (str2.length() > 0))
      {
        String artist = item.artist;
        String album = item.album;
        String year = item.year;
        boolean hasArtist = (artist != null) && (artist.length() > 0);
        boolean hasAlbum = (album != null) && (album.length() > 0);
        boolean hasYear = (year != null) && (year.length() > 0);
        if ((hasArtist) || (hasAlbum) || (hasYear))
        {
          String str3 = str2 + " (";
          if (hasArtist)
          {
            String str4 = str3 + artist;
            str3 = hasAlbum ? str4 + ", " + album : str4;
            if (hasYear)
              str3 = str3 + ", " + year;
          }
          else if (hasAlbum)
          {
            str3 = str3 + album;
            if (hasYear)
              str3 = str3 + ", " + year;
          }
          else if (hasYear)
          {
            str3 = str3 + year;
          }
          str2 = str3 + ")";
        }
        str1 = item.isStream() ? (str2.length() > 0 ? str2 + " " : str2) + item.path : str2;
      }
      else
      {
        String uri = item.path;
        if ((uri != null) && (uri.length() > 0))
          str1 = item.path;
      }
    }
    return getString(R.string.listening_to, str1);
  }

  @Override
  public void onClick(View view)
  {
    if (view != null)
    {
      int i = view.getId();
      // Play hands the playlist to the service and asks for its current index, or index 0 when
      // there is no playlist. Unlike playTrack, it does not reset the resume flag or bind the
      // service.
      if (i == R.id.play)
      {
        if (this.audioService != null)
        {
          this.audioService.setPlaylist(this.playlist);
          this.audioService.retryCount = 0;
          Intent localIntent = new Intent(this.audioService.getPlayAction(), null, this, this.audioService.getClass());
          localIntent.putExtra("com.ixlerel.dev202276.app698747.extra.TRACK_INDEX", this.playlist != null ? this.playlist.getCurrentIndex() : 0);
          localIntent.putExtra("com.ixlerel.dev202276.app698747.extra.PLAYER_TYPE", 0);
          startService(localIntent);
          getAudioEventName();
          getActivityTitleForAnalytics();
          return;
        }
      }
      else if (i == R.id.pause)
      {
        if (this.audioService != null)
        {
          startService(new Intent(this.audioService.getPauseAction(), null, this, this.audioService.getClass()));
          return;
        }
      }
      else if (i == R.id.stop)
      {
        if (this.audioService != null)
        {
          startService(new Intent(this.audioService.getStopAction(), null, this, this.audioService.getClass()));
          return;
        }
      }
      else
      {
        if (i == R.id.prev)
        {
          // Previous and next go to the service only when it is playing this list; otherwise they
          // move the local selection and redraw the list without starting playback.
          if (isPlayingThisPlaylist())
          {
            startService(new Intent(this.audioService.getPreviousAction(), null, this, this.audioService.getClass()));
            return;
          }
          if (this.playlist != null)
          {
            this.playlist.previous();
            RecyclerView.Adapter localAdapter = this.recyclerView.getAdapter();
            if (localAdapter != null)
              localAdapter.notifyDataSetChanged();
            return;
          }
          Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
          return;
        }
        if (i == R.id.next)
        {
          if (isPlayingThisPlaylist())
          {
            startService(new Intent(this.audioService.getNextAction(), null, this, this.audioService.getClass()));
            return;
          }
          if (this.playlist != null)
          {
            this.playlist.next(Playlist.AdvanceReason.MANUAL);
            RecyclerView.Adapter localAdapter = this.recyclerView.getAdapter();
            if (localAdapter != null)
              localAdapter.notifyDataSetChanged();
            return;
          }
          Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
          return;
        }
        // Shuffle toggles between SEQUENTIAL and SHUFFLE and shows a toast for the new state.
        if (i == R.id.indicator_shuffle)
        {
          if (getShuffleMode() == Playlist.ShuffleMode.SEQUENTIAL)
          {
            setShuffleMode(Playlist.ShuffleMode.SHUFFLE, getString(R.string.audio_shuffle_is_on));
            return;
          }
          setShuffleMode(Playlist.ShuffleMode.SEQUENTIAL, getString(R.string.audio_shuffle_is_off));
          return;
        }
        if (i == R.id.indicator_repeat)
        {
          Playlist.RepeatMode localRepeatMode = getRepeatMode();
          // Repeat cycles OFF to ONE_TRACK to ALL_TRACKS and back to OFF, with a toast for each
          // step.
          switch (localRepeatMode)
          {
          case OFF:
            setRepeatMode(Playlist.RepeatMode.ONE_TRACK, getString(R.string.repeating_current_song));
            return;
          case ONE_TRACK:
            setRepeatMode(Playlist.RepeatMode.ALL_TRACKS, getString(R.string.repeating_all_songs));
            return;
          case ALL_TRACKS:
            setRepeatMode(Playlist.RepeatMode.OFF, getString(R.string.repeat_is_off));
            break;
          default:
            break;
          }
        }
      }
    }
  }

  /**
   * Shows the refresh spinner by expanding the menu item's action view; without the item, the
   * request is kept in startProgressWhenActionReady for onCreateOptionsMenu.
   */
  private void expandRefreshAction()
  {
    if (this.refreshItem != null)
    {
      MenuItemCompat.expandActionView(this.refreshItem);
      this.startProgressWhenActionReady = false;
      return;
    }
    this.startProgressWhenActionReady = true;
  }

  /**
   * Collapsing also clears any deferred request, so a menu created later does not start a spinner
   * that is no longer wanted.
   */
  private void collapseRefreshAction()
  {
    if (this.refreshItem != null)
      MenuItemCompat.collapseActionView(this.refreshItem);
    this.startProgressWhenActionReady = false;
  }

  /**
   * Redraws the control bar from the service. Only when the service plays this playlist are the
   * seek bar, times and title filled in; otherwise everything resets to the empty state and the
   * list is redrawn.
   */
  private void refreshPlayerUi()
  {
    this.seekBar = (SeekBar) findViewById(R.id.seekbar);
    if (this.seekBar != null)
    {
      if ((this.audioService != null) && (isPlayingThisPlaylist()))
      {
        this.seekBar.setEnabled(true);
        if (this.audioService.isActive())
        {
          // The seek bar range is the service duration, so progress values are in the same units
          // as getCurrentPosition and seekTo.
          this.seekBar.setMax(this.audioService.getDuration());
          // The title is replaced only when no title view is cached, no status is known, or the
          // status is the no_track placeholder, so an error message shown as title survives a
          // refresh.
          if ((this.trackTitleText == null) || (this.statusText == null) || (this.statusText.equals(getString(R.string.no_track))))
            setTrackTitle(this.audioService.getNowPlayingText());
          int i = this.audioService.getCurrentPosition();
          if (i != -1)
          {
            this.seekBar.setProgress(i);
            setCurrentTimeText(TimeFormatter.format(i));
          }
          else
          {
            this.seekBar.setProgress(0);
            setCurrentTimeText("0:00");
          }
          int j = this.audioService.getDuration();
          if (j != -1)
            setTotalTimeText(TimeFormatter.format(j));
          else
            setTotalTimeText("0:00");
          // The once-a-second updater starts only while playing; paused or stopped states leave
          // the bar static.
          if (this.audioService.isPlaying())
            this.seekBar.postDelayed(this.progressUpdater, 1000L);
        }
        else
        {
          this.seekBar.setProgress(0);
        }
        // The listener is set again on every refresh. It reacts only to user drags, seeks only
        // when the service plays this list, and always updates the time label to the dragged
        // position.
        this.seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
        {
          @Override
          public final void onProgressChanged(SeekBar bar, int progress, boolean fromUser)
          {
            if ((fromUser) && (Audioplayer_1587751023_5fe06379da.this.audioService != null))
            {
              if (Audioplayer_1587751023_5fe06379da.this.isPlayingThisPlaylist())
                Audioplayer_1587751023_5fe06379da.this.audioService.seekTo(progress);
              Audioplayer_1587751023_5fe06379da.this.setCurrentTimeText(TimeFormatter.format(progress));
            }
          }

          @Override
          public final void onStartTrackingTouch(SeekBar bar)
          {
          }

          @Override
          public final void onStopTrackingTouch(SeekBar bar)
          {
          }
        });
        setPlayPauseVisible(this.audioService.isPlaying());
        return;
      }
      // The seek bar is disabled so the user cannot drag a position for a list that is not
      // playing.
      this.seekBar.setEnabled(false);
      this.seekBar.setProgress(0);
      setPlayPauseVisible(false);
      setCurrentTimeText("0:00");
      setTotalTimeText("0:00");
      setTrackTitle(getString(R.string.no_track));
      stopBlink();
      RecyclerView.Adapter localAdapter = this.recyclerView.getAdapter();
      if (localAdapter != null)
        localAdapter.notifyDataSetChanged();
    }
  }

  /**
   * Asks the manager to load the saved playlist file; maxAge is the MAX_AGE_MILLISECS extra, and
   * the answer arrives as a PLAYLIST_LOADED or PLAYLIST_NOT_LOADED broadcast.
   */
  private void loadPlaylist(long maxAge)
  {
    Intent localIntent = new Intent("com.ixlerel.dev202276.app698747.Audioplayer_1587751023_5fe06379da.PlaylistManager.action.LOAD", null, this, Audioplayer_1587751023_5fe06379da_PlaylistManager.class);
    localIntent.putExtra("com.ixlerel.dev202276.app698747.PlaylistManager.extra.FILENAME", "Audioplayer_1587751023_5fe06379da_playlist.json");
    localIntent.putExtra("com.ixlerel.dev202276.app698747.PlaylistManager.extra.MAX_AGE_MILLISECS", maxAge);
    startService(localIntent);
  }

  private void savePlaylist()
  {
    Intent localIntent = new Intent("com.ixlerel.dev202276.app698747.Audioplayer_1587751023_5fe06379da.PlaylistManager.action.SAVE", null, this, Audioplayer_1587751023_5fe06379da_PlaylistManager.class);
    localIntent.putExtra("com.ixlerel.dev202276.app698747.PlaylistManager.extra.FILENAME", "Audioplayer_1587751023_5fe06379da_playlist.json");
    // The intent carries only the file name, so the playlist to save is handed over through
    // setCurrentPlaylist before the service starts.
    Audioplayer_1587751023_5fe06379da_PlaylistManager.setCurrentPlaylist(this.playlist);
    startService(localIntent);
  }

  /**
   * Exactly one of play and pause is visible; pause is shown only when the service is playing and
   * the playing list is this one.
   */
  private void setPlayPauseVisible(boolean playing)
  {
    boolean showPause = (playing) && (isPlayingThisPlaylist());
    if (this.playButton == null)
      this.playButton = (ImageButton) findViewById(R.id.play);
    if (this.playButton != null)
    {
      if (showPause)
        this.playButton.setVisibility(View.GONE);
      else
        this.playButton.setVisibility(View.VISIBLE);
    }
    if (this.pauseButton == null)
      this.pauseButton = (ImageButton) findViewById(R.id.pause);
    if (this.pauseButton != null)
    {
      if (showPause)
      {
        this.pauseButton.setVisibility(View.VISIBLE);
        return;
      }
      this.pauseButton.setVisibility(View.GONE);
    }
  }

  private void updateShuffleIcon(Playlist.ShuffleMode mode)
  {
    // SEQUENTIAL and unknown modes show the plain shuffle icon with the secondary tint; SHUFFLE
    // keeps the current drawable and switches it to the primary tint.
    ImageButton localImageButton = (ImageButton) findViewById(R.id.indicator_shuffle);
    if (localImageButton != null)
    {
      switch (mode)
      {
      case SEQUENTIAL:
        localImageButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_shuffle_black_24dp));
        localImageButton.setColorFilter(this.secondaryColor, PorterDuff.Mode.SRC_IN);
        return;
      case SHUFFLE:
        localImageButton.setColorFilter(this.primaryColor, PorterDuff.Mode.SRC_IN);
        return;
      default:
        localImageButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_shuffle_black_24dp));
        localImageButton.setColorFilter(this.secondaryColor, PorterDuff.Mode.SRC_IN);
        break;
      }
    }
  }

  private void updateRepeatIcon(Playlist.RepeatMode mode)
  {
    ImageView localImageView = (ImageView) findViewById(R.id.indicator_repeat);
    if (localImageView != null)
    {
      // OFF and unknown modes use the plain repeat icon with the secondary tint; ONE_TRACK uses
      // the repeat-one icon, and both ONE_TRACK and ALL_TRACKS end up tinted with the primary
      // colour.
      switch (mode)
      {
      case OFF:
        localImageView.setImageDrawable(getResources().getDrawable(R.drawable.ic_repeat_black_24dp));
        localImageView.setColorFilter(this.secondaryColor, PorterDuff.Mode.SRC_IN);
        return;
      case ONE_TRACK:
        localImageView.setImageDrawable(getResources().getDrawable(R.drawable.ic_repeat_one_black_24dp));
        localImageView.setColorFilter(this.primaryColor, PorterDuff.Mode.SRC_IN);
        return;
      case ALL_TRACKS:
        localImageView.setImageDrawable(getResources().getDrawable(R.drawable.ic_repeat_black_24dp));
        localImageView.setColorFilter(ThemeUtils.getColor(this, R.attr.colorPrimary));
        localImageView.setColorFilter(this.primaryColor, PorterDuff.Mode.SRC_IN);
        return;
      default:
        localImageView.setImageDrawable(getResources().getDrawable(R.drawable.ic_repeat_black_24dp));
        localImageView.setColorFilter(this.secondaryColor, PorterDuff.Mode.SRC_IN);
        break;
      }
    }
  }

  private void showToast(String message)
  {
    // Null or empty messages are ignored; otherwise the single cached Toast gets the new text and
    // is shown again.
    if ((message != null) && (message.length() > 0))
    {
      if (this.toast == null)
        this.toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
      if (this.toast != null)
      {
        this.toast.setText(message);
        this.toast.show();
      }
    }
  }

  private void setTotalTimeText(String text)
  {
    // The three text setters look their views up lazily and skip silently when the layout lacks
    // the view.
    if (this.totalTimeText == null)
      this.totalTimeText = (TextView) findViewById(R.id.time_total);
    if (this.totalTimeText != null)
      this.totalTimeText.setText(text);
  }

  private void setCurrentTimeText(String text)
  {
    if (this.currentTimeText == null)
      this.currentTimeText = (TextView) findViewById(R.id.time_current);
    if (this.currentTimeText != null)
      this.currentTimeText.setText(text);
  }

  private void setTrackTitle(String title)
  {
    // The text is recorded before the view lookup, so statusText stays current even when the title
    // view is absent.
    this.statusText = title;
    if (this.trackTitleText == null)
      this.trackTitleText = (TextView) findViewById(R.id.track_title);
    if (this.trackTitleText != null)
      this.trackTitleText.setText(title);
  }

  private void stopBlink()
  {
    // After stopping the blink, the time text is forced visible so blinking never freezes in its
    // hidden phase.
    if ((this.blinkRunnable != null) && (this.currentTimeText != null))
    {
      this.blinkRunnable.stop();
      this.currentTimeText.setVisibility(View.VISIBLE);
    }
  }

  /**
   * True only when the cache service is bound, the name is non-empty, and the file the cache
   * service maps it to exists on disk.
   */
  private boolean isCachedFileAvailable(String uri)
  {
    return (this.audioCacheService != null) && (uri != null) && (uri.length() > 0)
        && (new File(this.audioCacheService.getFilePath(uri)).exists());
  }

  /**
   * Fills the dialog fields. Stream details are used only when info is not the object empty()
   * returns; artist, album and year are cleared, and the description comes from the item.
   */
  private void applyTrackInfo(AudioItem item, ShoutcastInfo info)
  {
    if ((info != null) && (info != ShoutcastInfo.empty()))
    {
      String str = System.getProperty("line.separator");
      // With a song title, the dialog title is the item title, two line separators, then the song;
      // for example "Station", a blank line, then "Song".
      if (info.getSongTitle().length() > 0)
        this.trackInfoTitle = item.title + str + str + info.getSongTitle();
      else
        this.trackInfoTitle = item.title;
      // Five lines are built: online or offline (status 0 means offline), current and unique
      // listeners, peak listeners, maximum listeners, and bitrate.
      this.trackInfoShoutcast = new StringBuilder()
          .append(getString(info.status != 0 ? R.string.metadata_status_online : R.string.metadata_status_offline)).append(str)
          .append(getString(R.string.metadata_current_listeners, Integer.valueOf(info.currentListeners), Integer.valueOf(info.uniqueListeners))).append(str)
          .append(getString(R.string.metadata_peak_listeners, Integer.valueOf(info.peakListeners))).append(str)
          .append(getString(R.string.metadata_max_listeners, Integer.valueOf(info.maxListeners))).append(str)
          .append(getString(R.string.metadata_bitrate, Integer.valueOf(info.bitrate))).toString();
    }
    else
    {
      this.trackInfoTitle = item.title;
      this.trackInfoShoutcast = "";
    }
    this.trackInfoArtist = "";
    this.trackInfoAlbum = "";
    this.trackInfoYear = "";
    this.trackInfoDescription = item.description;
  }

  private void resetProgress()
  {
    // The seek bar is looked up again if onStop dropped the reference.
    if (this.seekBar == null)
      this.seekBar = (SeekBar) findViewById(R.id.seekbar);
    if (this.seekBar != null)
      this.seekBar.setProgress(0);
    setCurrentTimeText("0:00");
  }

  private void startBlink()
  {
    if (this.blinkRunnable != null)
      this.blinkRunnable.start();
  }

  // Hands the freshly loaded playlist to the service, keeping the track that is currently playing selected.
  private void syncServicePlaylist(Playlist servicePlaylist)
  {
    if ((this.audioService != null) && (servicePlaylist != null))
    {
      Playlist localPlaylist = this.audioService.getPlaylist();
      if (localPlaylist != null)
      {
        Playlist.getComparator();
        // A service list that matches the local one is taken to share its selection, so only its
        // state is copied. A non-matching list is replaced only if it is the same list as the new
        // one; otherwise the method returns without handing anything over.
        if (!localPlaylist.matches(this.playlist))
        {
          if (!localPlaylist.isSameList(servicePlaylist))
            return;
          // The service's current index is trusted only if it still points at the service's
          // current item; otherwise the current item is looked up in the new list, first as an
          // item and then by path. Example: an item that moved from index 2 to 5 after a reload is
          // found at 5.
          int index = localPlaylist.getCurrentIndex();
          if ((index == -1) || (!AudioItem.areSame(localPlaylist.get(index), this.audioService.getCurrentItem())))
          {
            AudioItem localAudioItem = this.audioService.getCurrentItem();
            if (localAudioItem != null)
            {
              index = servicePlaylist.indexOf(localAudioItem);
              if (index == -1)
                index = servicePlaylist.indexOfPath(localAudioItem.path);
            }
            else
            {
              index = -1;
            }
          }
          if (servicePlaylist.isValidIndex(index))
            servicePlaylist.setCurrentIndex(index);
        }
        // The playback state is copied so the new list shows playing or paused correctly once the
        // service adopts it.
        servicePlaylist.state = this.audioService.getState();
      }
      this.audioService.setPlaylist(servicePlaylist);
      this.audioService.retryCount = 0;
    }
  }

  private void updateModeIcons()
  {
    // Both icons follow the effective modes from getShuffleMode and getRepeatMode, so preferences
    // win over whatever the playlist carries.
    updateShuffleIcon(getShuffleMode());
    updateRepeatIcon(getRepeatMode());
  }

  @Override
  protected String getActivityTypeForAnalytics()
  {
    return "Audio";
  }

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

  @Override
  protected boolean isToolbarEnabled()
  {
    return true;
  }

  /**
   * The empty body means no handling runs when the user leaves the screen.
   */
  @Override
  protected void onUserLeaveHint()
  {
  }

  public class SetRingtoneReceiver extends BroadcastReceiver
  {
    @Override
    public void onReceive(Context context, Intent intent)
    {
      String str = intent.getAction();
      if (!"com.ixlerel.dev202276.app698747.SetRingtoneService.RINGTONE_SET".equals(str))
        "com.ixlerel.dev202276.app698747.SetRingtoneService.ERROR".equals(str);
    }
  }

  /**
   * Applies manager results: loaded and expanded lists replace this activity's playlist, a failed
   * load triggers an expansion, and errors stop the refresh spinner only for expansion failures.
   */
  public class PlaylistManagerReceiver extends BroadcastReceiver
  {
    @Override
    public void onReceive(Context context, Intent intent)
    {
      String str1 = intent.getAction();
      boolean reassign = true;
      if ("com.ixlerel.dev202276.app698747.Audioplayer_1587751023_5fe06379da.PlaylistManager.broadcast.PLAYLIST_LOADED".equals(str1))
      {
        // Decided before the playlist is replaced: the service is given the new list only if it
        // exists and holds no list or the same list, so playback of another screen's list is left
        // untouched.
        if ((Audioplayer_1587751023_5fe06379da.this.audioService == null) || ((Audioplayer_1587751023_5fe06379da.this.audioService.getPlaylist() != null)
            && (!Audioplayer_1587751023_5fe06379da.this.audioService.getPlaylist().isSameList(Audioplayer_1587751023_5fe06379da.this.playlist))))
          reassign = false;
        Playlist.RepeatMode localRepeatMode = Audioplayer_1587751023_5fe06379da.this.getRepeatMode();
        Playlist.ShuffleMode localShuffleMode = Audioplayer_1587751023_5fe06379da.this.getShuffleMode();
        Playlist localPlaylist = Audioplayer_1587751023_5fe06379da_PlaylistManager.getCurrentPlaylist();
        if (localPlaylist != null)
        {
          Audioplayer_1587751023_5fe06379da.this.playlist = localPlaylist;
          // The loaded list's own modes are overwritten with the effective preference modes so
          // shuffle and repeat survive a reload.
          Audioplayer_1587751023_5fe06379da.this.playlist.repeatMode = localRepeatMode;
          Audioplayer_1587751023_5fe06379da.this.playlist.shuffleMode = localShuffleMode;
          Audioplayer_1587751023_5fe06379da.this.syncServicePlaylist(Audioplayer_1587751023_5fe06379da.this.playlist);
          Audioplayer_1587751023_5fe06379da.this.refreshAdapter();
          Audioplayer_1587751023_5fe06379da.this.updateModeIcons();
          // A loaded list is saved again right away, through the same static hand-off as onStop.
          Audioplayer_1587751023_5fe06379da.this.savePlaylist();
          if (reassign)
          {
            Audioplayer_1587751023_5fe06379da.this.audioService.setPlaylist(Audioplayer_1587751023_5fe06379da.this.playlist);
            Audioplayer_1587751023_5fe06379da.this.audioService.retryCount = 0;
          }
          Audioplayer_1587751023_5fe06379da.this.refreshPlayerUi();
          if ((Audioplayer_1587751023_5fe06379da.this.audioService != null) && (Audioplayer_1587751023_5fe06379da.this.isPlayingThisPlaylist())
              && (Audioplayer_1587751023_5fe06379da.this.audioService.getState() == AudioService.PlaybackState.Paused))
            Audioplayer_1587751023_5fe06379da.this.startBlink();
        }
        return;
      }
      if ("com.ixlerel.dev202276.app698747.Audioplayer_1587751023_5fe06379da.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED".equals(str1))
      {
        // With no usable saved file, the playlist is expanded from the resource arrays, which also
        // saves the result.
        Audioplayer_1587751023_5fe06379da.this.expandPlaylist();
        return;
      }
      if ("com.ixlerel.dev202276.app698747.Audioplayer_1587751023_5fe06379da.PlaylistManager.broadcast.PLAYLIST_EXPANDED".equals(str1))
      {
        if ((Audioplayer_1587751023_5fe06379da.this.audioService == null) || ((Audioplayer_1587751023_5fe06379da.this.audioService.getPlaylist() != null)
            && (!Audioplayer_1587751023_5fe06379da.this.audioService.getPlaylist().isSameList(Audioplayer_1587751023_5fe06379da.this.playlist))))
          reassign = false;
        Playlist.RepeatMode localRepeatMode = Audioplayer_1587751023_5fe06379da.this.getRepeatMode();
        Playlist.ShuffleMode localShuffleMode = Audioplayer_1587751023_5fe06379da.this.getShuffleMode();
        Playlist localPlaylist = Audioplayer_1587751023_5fe06379da_PlaylistManager.getCurrentPlaylist();
        if (localPlaylist != null)
        {
          Audioplayer_1587751023_5fe06379da.this.playlist = localPlaylist;
          Audioplayer_1587751023_5fe06379da.this.playlist.repeatMode = localRepeatMode;
          Audioplayer_1587751023_5fe06379da.this.playlist.shuffleMode = localShuffleMode;
          Audioplayer_1587751023_5fe06379da.this.syncServicePlaylist(Audioplayer_1587751023_5fe06379da.this.playlist);
          Audioplayer_1587751023_5fe06379da.this.refreshAdapter();
          Audioplayer_1587751023_5fe06379da.this.updateModeIcons();
          if (reassign)
          {
            Audioplayer_1587751023_5fe06379da.this.audioService.setPlaylist(Audioplayer_1587751023_5fe06379da.this.playlist);
            Audioplayer_1587751023_5fe06379da.this.audioService.retryCount = 0;
          }
        }
        // The spinner is collapsed even when the manager returned no playlist.
        Audioplayer_1587751023_5fe06379da.this.collapseRefreshAction();
        return;
      }
      if ((!"com.ixlerel.dev202276.app698747.Audioplayer_1587751023_5fe06379da.PlaylistManager.broadcast.PLAYLIST_SAVED".equals(str1))
          && ("com.ixlerel.dev202276.app698747.Audioplayer_1587751023_5fe06379da.PlaylistManager.broadcast.ERROR".equals(str1)))
      {
        String str2 = intent.getStringExtra("com.ixlerel.dev202276.app698747.PlaylistManager.extra.STATUS");
        if (str2 != null)
        {
          // The status name comes from the STATUS extra; a name that is not a PlaylistStatus
          // constant makes valueOf throw.
          PlaylistStatus localPlaylistStatus = PlaylistStatus.valueOf(str2);
          switch (localPlaylistStatus)
          {
          case ERROR_SAVING:
            return;
          case ERROR_LOADING:
            return;
          case ERROR_EXPANDING:
            Audioplayer_1587751023_5fe06379da.this.collapseRefreshAction();
            break;
          default:
            break;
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
   * Updates the control bar from service broadcasts, and ignores every broadcast unless the
   * service is playing this activity's list.
   */
  public class AudioServiceReceiver extends BroadcastReceiver
  {
    @Override
    public void onReceive(Context context, Intent intent)
    {
      String str1 = intent.getAction();
      if (!Audioplayer_1587751023_5fe06379da.this.isPlayingThisPlaylist())
        return;
      if ("com.ixlerel.dev202276.app698747.broadcast.STATE_CHANGED".equals(str1))
      {
        String str2 = intent.getStringExtra("com.ixlerel.dev202276.app698747.extra.STATE");
        intent.getIntExtra("com.ixlerel.dev202276.app698747.extra.PLAYER_TYPE", 0);
        // The STATE extra is parsed by name into a PlaybackState; the list is redrawn after every
        // state change so row indicators follow.
        switch (AudioService.PlaybackState.valueOf(str2))
        {
        // Preparing already shows the pause button and zeroes the bar, so the UI reacts before
        // playback actually begins.
        case Preparing:
          if (Audioplayer_1587751023_5fe06379da.this.audioService != null)
            Audioplayer_1587751023_5fe06379da.this.setTrackTitle(Audioplayer_1587751023_5fe06379da.this.audioService.getNowPlayingText());
          Audioplayer_1587751023_5fe06379da.this.setPlayPauseVisible(true);
          Audioplayer_1587751023_5fe06379da.this.stopBlink();
          if (Audioplayer_1587751023_5fe06379da.this.seekBar != null)
            Audioplayer_1587751023_5fe06379da.this.seekBar.setProgress(0);
          Audioplayer_1587751023_5fe06379da.this.setCurrentTimeText("0:00");
          break;
        case Stopped:
          Audioplayer_1587751023_5fe06379da.this.resetProgress();
          Audioplayer_1587751023_5fe06379da.this.setPlayPauseVisible(false);
          Audioplayer_1587751023_5fe06379da.this.stopBlink();
          // On stop the title is blanked, unless it is already the no_track placeholder, which
          // stays.
          if ((Audioplayer_1587751023_5fe06379da.this.statusText != null)
              && (!Audioplayer_1587751023_5fe06379da.this.statusText.equals(Audioplayer_1587751023_5fe06379da.this.getString(R.string.no_track))))
            Audioplayer_1587751023_5fe06379da.this.setTrackTitle("");
          break;
        case Playing:
          Audioplayer_1587751023_5fe06379da.this.refreshPlayerUi();
          Audioplayer_1587751023_5fe06379da.this.setPlayPauseVisible(true);
          Audioplayer_1587751023_5fe06379da.this.stopBlink();
          break;
        case Paused:
          Audioplayer_1587751023_5fe06379da.this.setPlayPauseVisible(false);
          Audioplayer_1587751023_5fe06379da.this.startBlink();
          break;
        default:
          break;
        }
        RecyclerView.Adapter localAdapter = Audioplayer_1587751023_5fe06379da.this.recyclerView.getAdapter();
        if (localAdapter != null)
          localAdapter.notifyDataSetChanged();
        return;
      }
      if ("com.ixlerel.dev202276.app698747.broadcast.POSITION_CHANGED".equals(str1))
      {
        if (Audioplayer_1587751023_5fe06379da.this.seekBar != null)
        {
          // Positions pushed by the service update the bar directly; a missing extra counts as 0.
          int i = intent.getIntExtra("com.ixlerel.dev202276.app698747.extra.SEEK_POSITION", 0);
          Audioplayer_1587751023_5fe06379da.this.seekBar.setProgress(i);
          Audioplayer_1587751023_5fe06379da.this.setCurrentTimeText(TimeFormatter.format(i));
        }
        return;
      }
      if ("com.ixlerel.dev202276.app698747.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(str1))
      {
        String str3 = intent.getStringExtra("com.ixlerel.dev202276.app698747.extra.NOW_PLAYING_TEXT");
        // Empty text becomes the no_track placeholder. Non-empty text is blanked when the service
        // is stopped and the current title is not the placeholder, which keeps stale text from
        // reappearing after a stop.
        if ((str3 != null) && (str3.length() != 0))
        {
          if ((Audioplayer_1587751023_5fe06379da.this.audioService != null)
              && (Audioplayer_1587751023_5fe06379da.this.audioService.getState() == AudioService.PlaybackState.Stopped)
              && (Audioplayer_1587751023_5fe06379da.this.statusText != null)
              && (!Audioplayer_1587751023_5fe06379da.this.statusText.equals(Audioplayer_1587751023_5fe06379da.this.getString(R.string.no_track))))
            str3 = "";
        }
        else
        {
          str3 = Audioplayer_1587751023_5fe06379da.this.getString(R.string.no_track);
        }
        Audioplayer_1587751023_5fe06379da.this.setTrackTitle(str3);
        return;
      }
      // Only ERROR reaches the body, where its message replaces the title; TRACK_CHANGED does not
      // change the screen.
      if ((!"com.ixlerel.dev202276.app698747.broadcast.TRACK_CHANGED".equals(str1))
          && ("com.ixlerel.dev202276.app698747.broadcast.ERROR".equals(str1)))
      {
        String str4 = intent.getStringExtra("com.ixlerel.dev202276.app698747.extra.ERROR_MESSAGE");
        if (str4 != null)
          Audioplayer_1587751023_5fe06379da.this.setTrackTitle(str4);
      }
    }
  }

  // Brings the cache entries of the playlist tracks in line with the files on disk and the player state.
  final class CacheSyncTask extends AsyncTask
  {
    /**
     * The activity must be assigned before execute, since both callbacks dereference it without a
     * check.
     */
    Audioplayer_1587751023_5fe06379da activity;

    @Override
    protected final void onPostExecute(Object result)
    {
      Boolean localBoolean = (Boolean) result;
      // The list is redrawn only when the sync changed something and the task was not cancelled.
      if ((!isCancelled()) && (localBoolean) && (this.activity.recyclerView != null))
      {
        RecyclerView.Adapter localAdapter = this.activity.recyclerView.getAdapter();
        if (localAdapter != null)
          localAdapter.notifyDataSetChanged();
      }
    }

    /**
     * Runs off the main thread and reads the activity's playlist, services and settings directly.
     * With the player service known it also aligns play states with the service; without it only
     * persistence is fixed. Each iteration checks isCancelled so cancelling in onStop ends the
     * loop early.
     */
    @Override
    protected final Object doInBackground(Object[] params)
    {
      Playlist localPlaylist = this.activity.playlist;
      boolean changed = false;
      if ((localPlaylist != null) && (this.activity.audioCacheService != null))
      {
        boolean cacheEnabled = CacheSettings.isOfflinePlaybackEnabled();
        boolean autoDownload = CacheSettings.isAutoDownloadEnabled();
        if (this.activity.audioService != null)
        {
          boolean samePlaylist = this.activity.playlist.isSameList(this.activity.audioService.getPlaylist());
          // For another screen's list an empty item stands in for the current one, and the state
          // update below also requires samePlaylist.
          AudioItem currentItem = samePlaylist ? this.activity.audioService.getCurrentItem() : AudioItem.empty();
          int count = this.activity.playlist.size();
          changed = false;
          for (int i = 0; (i < count) && (!isCancelled()); i++)
          {
            AudioItem localAudioItem = this.activity.playlist.get(i);
            if (localAudioItem != null)
            {
              String uri = localAudioItem.path;
              boolean isCurrent = localAudioItem.isSameItem(currentItem);
              if (this.activity.audioCacheService.isInCache(uri))
              {
                CacheItem localCacheItem = this.activity.audioCacheService.getItem(uri);
                // Persistence follows the disk: a persistent entry whose file is gone, or with
                // offline playback disabled, loses persistence, and a finished download whose file
                // exists becomes persistent, or is reset to NONE if the file is not available.
                if (localCacheItem.persistent)
                {
                  if (!((cacheEnabled) && (this.activity.isCachedFileAvailable(localCacheItem.filename))))
                  {
                    this.activity.audioCacheService.setPersistent(uri, false);
                    changed = true;
                  }
                }
                else if (localCacheItem.state == CacheItem.CacheState.DOWNLOADED)
                {
                  if ((cacheEnabled) && (this.activity.isCachedFileAvailable(localCacheItem.filename)))
                    this.activity.audioCacheService.setPersistent(uri, true);
                  else
                    this.activity.audioCacheService.setStatus(uri, CacheItem.CacheState.NONE);
                  changed = true;
                }
                CacheItem.CacheState localCacheState = localCacheItem.state;
                // Queued entries start downloading when auto-download is on, but only for remote,
                // non-live items.
                if ((autoDownload) && (localCacheState == CacheItem.CacheState.QUEUED))
                {
                  if ((localAudioItem.isRemote()) && (!localAudioItem.source.isLiveStream()))
                    this.activity.audioCacheService.download(localAudioItem.path);
                }
                else if (((localCacheState == CacheItem.CacheState.PLAYING) || (localCacheState == CacheItem.CacheState.STREAMING)) && ((!samePlaylist) || (!isCurrent)))
                {
                  this.activity.audioCacheService.setStatus(uri, CacheItem.CacheState.STOPPED);
                  changed = true;
                }
              }
              // The current item's cache state mirrors the service: STREAMING or PLAYING while
              // playing, PAUSED when paused; a stopped current item is skipped by continue and is
              // not counted as a change.
              if ((samePlaylist) && (isCurrent))
              {
                if (this.activity.audioService.isPlaying())
                {
                  if (this.activity.audioService.isStreaming())
                    this.activity.audioCacheService.setStatus(uri, CacheItem.CacheState.STREAMING);
                  else
                    this.activity.audioCacheService.setStatus(uri, CacheItem.CacheState.PLAYING);
                }
                else
                {
                  if (!this.activity.audioService.isPaused())
                    continue;
                  this.activity.audioCacheService.setStatus(uri, CacheItem.CacheState.PAUSED);
                }
                changed = true;
              }
            }
          }
        }
        else
        {
          // Without the player service only persistence is checked; rows that need no fix are
          // skipped by continue, so changed is set only when an entry is updated.
          int count = this.activity.playlist.size();
          changed = false;
          for (int i = 0; (i < count) && (!isCancelled()); i++)
          {
            AudioItem localAudioItem = this.activity.playlist.get(i);
            if (localAudioItem != null)
            {
              String uri = localAudioItem.path;
              if (this.activity.audioCacheService.isInCache(uri))
              {
                CacheItem localCacheItem = this.activity.audioCacheService.getItem(uri);
                if (localCacheItem.persistent)
                {
                  if ((cacheEnabled) && (this.activity.isCachedFileAvailable(localCacheItem.filename)))
                    continue;
                  this.activity.audioCacheService.setPersistent(uri, false);
                }
                else
                {
                  if (localCacheItem.state != CacheItem.CacheState.DOWNLOADED)
                    continue;
                  if ((cacheEnabled) && (this.activity.isCachedFileAvailable(localCacheItem.filename)))
                    this.activity.audioCacheService.setPersistent(uri, true);
                  else
                    this.activity.audioCacheService.setStatus(uri, CacheItem.CacheState.NONE);
                }
                changed = true;
              }
            }
          }
        }
      }
      else if (this.activity.playlist != null)
      {
        AudioCacheService localAudioCacheService = this.activity.audioCacheService;
      }
      return changed;
    }

    @Override
    protected final void onCancelled()
    {
    }
  }
}
