/*
 * Runs one audio playlist screen: it builds the playlist from resource arrays, or has a playlist
 * manager service load or expand it, then shows it in a RecyclerView and drives a bound
 * AudioService with it. onCreate decides where the playlist comes from. onStart binds the service
 * and registers local broadcast receivers. onServiceConnected and refreshAdapter reconcile this
 * activity's playlist with the service's and trigger one auto-play. Service and manager broadcasts
 * then keep the seek bar, times, title and buttons current. The playlist, audioService and a set
 * of flags are shared by all of these paths and are saved and restored through the instance-state
 * bundle.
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
 * Acts as the click listener for the transport buttons and as the item and context-menu callback
 * target of PlaylistAdapter, so each list row reports back through onTrackSelected and
 * buildTrackContextMenu.
 */
@SuppressWarnings("StatementWithEmptyBody")
public class Audioplayer_1587755476_3438ccf6ad extends AndromoActivity implements
        View.OnClickListener,
        PlaylistAdapter.ItemClickListener,
        PlaylistAdapter.AdapterClickListener {

    private static boolean enabledFlag = true;
    /**
     * Static, so one checker instance is shared by every instance of this activity.
     */
    private static ParentChecker parentChecker = new ParentChecker();

    @Override
    protected boolean isParentReachable() {
        // The base class asks this when it decides whether a parent screen can be navigated to;
        // the check is made against the "material" key.
        return parentChecker.isReachable(this, "material");
    }

    @Override
    public String[] getParentClassNamesArray() {
        // Candidate parent activity class names come from a string-array resource rather than from
        // code, so navigation targets can change without touching this class.
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Audioplayer_1587755476_3438ccf6ad_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Audio";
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
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    /**
     * Local (in-process) broadcast manager used for all three receivers, so only broadcasts sent
     * inside this app reach them.
     */
    private LocalBroadcastManager broadcastManager;
    private AudioServiceReceiver audioServiceReceiver;
    /**
     * Each receiver field is non-null only between onStart and onStop; onStart registers a
     * receiver only when its field is null, and onStop unregisters it and nulls the field.
     */
    private Audioplayer_1587755476_3438ccf6ad.SetRingtoneReceiver setRingtoneReceiver;
    private PlaylistManagerReceiver playlistManagerReceiver;

    /**
     * Set when the audio service connects and cleared in onDestroy; most UI paths check it for
     * null, because binding is asynchronous and the field stays null until onServiceConnected
     * runs.
     */
    private AudioService audioService;
    private AudioCacheService cacheService;
    private boolean cacheBound;
    /**
     * The list the screen shows. It can be replaced by the service's own instance, or by the
     * playlist manager's result, so code must not keep a stale reference to it across those
     * events.
     */
    private Playlist playlist;
    /**
     * Cleared when the cache service disconnects.
     */
    private PlaylistLoader pendingCallback;

    /**
     * Starting tint only; applyToolbarColors overwrites both colors from the toolbar theme or from
     * the swatch color as soon as onCreate finishes.
     */
    private int primaryColor = -0x20000001;
    private int secondaryColor = -0x20000001;
    private int swatchColor;
    /**
     * serviceBound records a live connection; serviceBinding marks a bind request in flight, so
     * onStart does not issue a second bindService before the first connects.
     */
    private boolean serviceBound = false;
    private boolean serviceBinding = false;
    /**
     * Connection callback for AudioService; it runs on the main thread after bindService, and it
     * is the point where the activity's playlist and the service's playlist are reconciled.
     */
    private ServiceConnection audioServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder binder) {
            // The binder exposes the service through serviceRef; get() can yield null, which is
            // why every later step checks audioService before use.
            audioService = (AudioService) ((ServiceBinder) binder).serviceRef.get();

            serviceBound = true;
            // Redraws the seek bar and buttons from the service first, so the controls reflect the
            // service before any playlist swap or auto-play below.
            refreshPlayerState();

            // When the service is paused on this same list, the current-time label starts blinking
            // to show the paused state.
            if (audioService != null && isPlayingThisPlaylist()) {
                AudioService.PlaybackState playbackState = audioService.getState();
                if (playbackState == AudioService.PlaybackState.Paused) {
                    if (titleBlinker != null) {
                        titleBlinker.start();
                    }
                }
            }

            // Three cases. If the service has no tracks, it takes this playlist. If it holds the
            // same list, the activity adopts the service's instance, so both share one current
            // index and state. If it holds a different list, it keeps playing that list untouched.
            if (playlist != null && audioService != null) {
                Playlist currentPlaylist = audioService.getPlaylist();
                if (currentPlaylist == null || currentPlaylist.size() == 0) {
                    audioService.setPlaylist(playlist);
                    audioService.retryCount = 0;
                    audioService.setResumePending(false);
                } else if (playlist.isSameList(currentPlaylist)) {
                    // Adopting the service's object instead of copying keeps track selection in
                    // the list and in the service in step; the adapter is re-pointed at the same
                    // object for that reason.
                    playlist = currentPlaylist;
                    audioService.retryCount = 0;
                    audioService.setResumePending(false);

                    PlaylistAdapter adapter = (PlaylistAdapter) recyclerView.getAdapter();
                    if (adapter != null) {
                        adapter.setPlaylist(currentPlaylist);
                    }
                }

                // Auto-play may interrupt only a stopped service, or one paused on another list.
                // Example: paused on this same list gives false, so the user's paused position is
                // kept.
                boolean canAutoPlay = audioService.isStopped() || (audioService.isPaused() && !playlist.isSameList(audioService.getPlaylist()));
                // autoPlayTrack (from the launching intent) wins over autoStartPlayback (track 0);
                // both are cleared whether or not playback started, so auto-play is tried once per
                // launch.
                if (autoPlayTrack >= 0) {
                    if (canAutoPlay) {
                        playTrackAt(autoPlayTrack);
                    }
                    autoPlayTrack = -1;
                    autoStartPlayback = false;
                } else if (autoStartPlayback) {
                    if (canAutoPlay) {
                        playTrackAt(0);
                    }
                    autoStartPlayback = false;
                }
            }
            // Icons are redrawn after the connection because getPlaylistMode and getRepeatMode may
            // now read from the service's lists.
            updateShuffleIcon(getPlaylistMode());
            updateRepeatIcon(getRepeatMode());
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            // Only the flag is cleared; audioService keeps its last reference until onDestroy.
            serviceBound = false;
        }
    };

    private ServiceConnection cacheServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder binder) {
            // Callback for the audio cache service; when it connects, the service is pointed at
            // the shared cache file and then merges this screen's own cache file into it, in that
            // order.
            cacheService = (AudioCacheService) ((ServiceBinder) binder).serviceRef.get();

            cacheBound = true;
            cacheService.switchFile("audio_cache.dat");
            cacheService.loadAndMerge("Audioplayer_1587755476_3438ccf6ad_cache.dat");
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            cacheBound = false;
            // A disconnect drops any waiting playlist loader along with the binding.
            pendingCallback = null;
        }
    };

    /**
     * Background cache reconciliation task; onStop cancels it, so its result never reaches a
     * stopped screen.
     */
    private Audioplayer_1587755476_3438ccf6ad.CacheSyncTask cacheTask;

    /**
     * Inflated content of the track-info dialog (id 2), kept so onPrepareDialog can fill it and
     * onSaveInstanceState can read its scroll offset.
     */
    private View trackInfoView;
    int trackInfoScrollY;
    /**
     * The trackInfo strings are the displayed contents of the info dialog; they are saved to the
     * bundle so a recreated activity can show the same dialog again without refetching.
     */
    String trackInfoTitle;
    String trackInfoAlbum;
    String trackInfoArtist;
    String trackInfoYear;
    String trackInfoShoutcast;
    String trackInfoDescription;
    /**
     * Track whose info is being fetched while the progress dialog (id 3) is up; non-null means a
     * fetch is pending, and it is saved so the fetch can restart after recreation.
     */
    AudioItem pendingItem;
    /**
     * The running metadata task; it is cancelled when the progress dialog is cancelled or the
     * activity is destroyed.
     */
    MetadataTask trackInfoTask;
    /**
     * Path last recorded as bad for live-stream metadata; isNewHtml compares against it. It is
     * volatile because task callbacks may touch it from other threads.
     */
    volatile String lastBadHtml;
    /**
     * True when the playlist comes from the playlist manager service (load or expand) rather than
     * being built directly from resource arrays; it turns on the refresh, save and reload paths.
     */
    private boolean playlistExpandable;
    /**
     * Requests a one-time start of track 0 once both the playlist and the service are available;
     * set only on a fresh launch that did not come from the notification.
     */
    private boolean autoStartPlayback;
    private boolean retainingInstance;
    protected RecyclerView recyclerView;
    protected LinearLayoutManager layoutManager;
    private MenuItem refreshMenuItem;
    /**
     * Remembers that the refresh animation was asked for before the options menu existed;
     * onCreateOptionsMenu starts it once the menu item is there.
     */
    private boolean startProgressWhenReady;
    /**
     * Keeps the refresh menu item; when false, onCreateOptionsMenu removes it.
     */
    private boolean needRefresh;
    boolean showingTrackInfo;
    private SeekBar seekBar;
    private TextView currentTimeView;
    private TextView totalTimeView;
    private TextView trackTitleView;
    private ImageButton playButton;
    private ImageButton pauseButton;
    /**
     * These switches gate which context-menu entries are added and which selections are acted on.
     */
    private boolean ringtoneMenuEnabled = true;
    private boolean notificationMenuEnabled = true;
    private boolean alarmMenuEnabled = true;
    private boolean shareMenuEnabled = true;
    private boolean shareActionEnabled = true;
    private boolean titleVisible = false;
    /**
     * Milliseconds between seek-bar updates while a track plays.
     */
    private static final int PROGRESS_UPDATE_INTERVAL = 1000;
    /**
     * Created while the activity is constructed, so posted runnables run on the UI thread; the
     * metadata callbacks use it to touch dialogs and views.
     */
    private final Handler handler = new Handler();
    private int lastRotation = -1;
    /**
     * A track index waiting to be auto-played; -1 means none.
     */
    private int autoPlayTrack = -1;
    /**
     * Permission flow state: the requested action (1 ringtone, 2 notification, 3 alarm) and the
     * track position it applies to; -1 in both means nothing is pending.
     */
    private int pendingRequestType = -1;
    private int pendingRingtoneType = -1;

    /**
     * -1 until onCreate resolves the app id; that id is later passed to AppHelper.getAppName for
     * share text.
     */
    int themeRes = -1;

    private PlayerType playbackMode = PlayerType.STREAM;
    private String statusText;
    private Toast toast = null;

    @Override
    protected void setContentView() {
        setContentView(R.layout.audio_main);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Sets up controls and the list, restores saved state, then picks the playlist source:
        // wait for a running manager job, ask the manager to load a saved expandable playlist, or
        // build a fixed playlist from resource arrays.
        super.onCreate(savedInstanceState);

        broadcastManager = LocalBroadcastManager.getInstance(this);

        setToolbarTitle(R.string.Audioplayer_1587755476_3438ccf6ad_activity_title);

        // The transport controls live in a ViewStub and are inflated here, before any of the
        // findViewById calls below look for the play, pause and seek views.
        ViewStub musicControls = (ViewStub) findViewById(R.id.music_controls);
        if (musicControls != null) {
            musicControls.setLayoutResource(R.layout.music_controls);
            // -1 equals View.NO_ID, so the inflated root keeps the id declared in its own layout
            // instead of taking one from the stub.
            musicControls.setInflatedId(-1);
            View controls = musicControls.inflate();
            if (controls == null) {
                musicControls.setVisibility(View.GONE);
            }
        }

        // Buttons are looked up once and cached; updatePlayPauseButtons falls back to the same
        // lazy lookup.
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

        ImageButton shuffleIndicator = (ImageButton) findViewById(R.id.indicator_shuffle);
        if (shuffleIndicator != null) {
            shuffleIndicator.setOnClickListener(this);
        }

        ImageButton repeatIndicator = (ImageButton) findViewById(R.id.indicator_repeat);
        if (repeatIndicator != null) {
            repeatIndicator.setOnClickListener(this);
        }

        recyclerView = (RecyclerView) findViewById(R.id.recycler);
        // Row size does not depend on adapter contents, which lets RecyclerView skip relayout on
        // item changes.
        recyclerView.setHasFixedSize(true);

        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        if (themeRes == -1) {
            themeRes = AppHelper.getAppId(this);
        }

        // Local copies decide the playlist cache age further down; the field showingTrackInfo is
        // also set so onPrepareDialog can refill the dialog.
        boolean showingTrackInfo = false;
        boolean gettingTrackInfo = false;
        Bundle state = savedInstanceState;
        if (state != null) {
            showingTrackInfo = state.getBoolean("ShowingTrackInfo");
            this.showingTrackInfo = showingTrackInfo;

            // The key must match the one written in onSaveInstanceState exactly, or the value
            // silently comes back null.
            lastBadHtml = state.getString("LastBad7Html");

            // A restored pending item means a track-info fetch was interrupted; onPrepareDialog
            // for the progress dialog can start it again.
            pendingItem = (AudioItem) state.getParcelable("GettingTrackInfo");
            if (pendingItem != null) {
                gettingTrackInfo = true;
            }

            trackInfoTitle = state.getString("TrackInfoTitle");
            trackInfoAlbum = state.getString("TrackInfoAlbum");
            trackInfoArtist = state.getString("TrackInfoArtist");
            trackInfoYear = state.getString("TrackInfoYear");
            trackInfoShoutcast = state.getString("TrackInfoShoutcast");
            trackInfoDescription = state.getString("TrackInfoDescription");
            trackInfoScrollY = state.getInt("TrackInfoScrollY", 0);

            statusText = state.getString("StatusText");
            // Restores the last title text, since the title view is empty after recreation until
            // the service reports.
            if (statusText != null) {
                setTrackTitle(statusText);
            }

            startProgressWhenReady = state.getBoolean("StartProgressWhenActionReady");
            needRefresh = state.getBoolean("NeedRefreshAction");
            playlistExpandable = state.getBoolean("PlaylistIsExpandable");
        }

        Intent intent = getIntent();
        boolean fromNotification = false;
        if (intent != null) {
            // Auto-play from the intent applies only to a fresh start; after recreation the extra
            // is ignored so rotation does not restart a track. Example: extra 3 with no saved
            // state sets autoPlayTrack to 3.
            autoPlayTrack = state == null ? intent.getIntExtra("AutoPlayTrack", -1) : -1;
            fromNotification = intent.getBooleanExtra("fromNotification", false);
        }

        // Opening from the notification implies something is already playing, so no automatic
        // start is requested.
        autoStartPlayback = state == null && !fromNotification;

        boolean expandedEmpty;
        // A manager job already running means no new load is started; on a fresh start the
        // expandable flags are still computed so the refresh item and save path are enabled.
        if (Audioplayer_1587755476_3438ccf6ad_PlaylistManager.isLoadingOrExpanding(this)) {
            if (state == null) {
                expandedEmpty = Playlist.isExpandable(this, R.array.Audioplayer_1587755476_3438ccf6ad_track_types, R.array.Audioplayer_1587755476_3438ccf6ad_track_files);
                playlistExpandable = expandedEmpty;
                needRefresh = expandedEmpty;
            }
            if (Audioplayer_1587755476_3438ccf6ad_PlaylistManager.isExpanding(this)) {
                // Only an expand job shows the refresh animation; a load job alone does not.
                startRefreshAnimation();
            }
        } else {
            expandedEmpty = Playlist.isExpandable(this, R.array.Audioplayer_1587755476_3438ccf6ad_track_types, R.array.Audioplayer_1587755476_3438ccf6ad_track_files);
            playlistExpandable = expandedEmpty;
            if (expandedEmpty) {
                // Keeping the refresh item lets the user force re-expansion of a cached playlist.
                needRefresh = true;
                // one day, or no age limit while track info is pending
                long maxAgePlaylist = showingTrackInfo || gettingTrackInfo ? 0L : 86400000L;
                // The result arrives later as a PLAYLIST_LOADED or PLAYLIST_NOT_LOADED broadcast
                // to PlaylistManagerReceiver.
                startPlaylistLoad(maxAgePlaylist);
            } else {
                // Non-expandable case: the list is built synchronously from parallel resource
                // arrays (files, titles, descriptions, types) under a fixed asset folder, with
                // modes from preferences and the class name as its id.
                Playlist.PlaylistBuilder plb = new Playlist.PlaylistBuilder(this);
                plb.folder = "Audioplayer_1587755476_3438ccf6ad/playlist_21";
                Playlist.PlaylistBuilder tracks = plb.addTracks(this, R.array.Audioplayer_1587755476_3438ccf6ad_track_files, R.array.Audioplayer_1587755476_3438ccf6ad_track_titles, R.array.Audioplayer_1587755476_3438ccf6ad_track_descriptions, R.array.Audioplayer_1587755476_3438ccf6ad_track_types);
                tracks.loadMode = Playlist.LoadMode.AUTOMATIC;
                tracks.shuffleMode = getPlaylistMode();
                tracks.repeatMode = getRepeatMode();
                // The class name serves as the playlist id that isSameList and the service use to
                // tell lists apart, so it must stay stable.
                tracks.id = getClass().getName();
                this.playlist = tracks.build();

                // With a playlist now present, this also tries auto-play if the service is already
                // connected.
                refreshAdapter();
            }
        }

        // Hardware volume keys adjust the music stream while this screen is in front, even when
        // nothing is playing.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        AdHelper.loadContentAd(this, (LinearLayout) findViewById(R.id.contentAdLayout));

        Display display = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
        if (display != null) {
            // Recorded rotation of the default display at creation.
            lastRotation = display.getRotation();
        }

        // -1 means no swatch color yet, so colors are taken from the toolbar theme.
        applyToolbarColors(-1);
    }

    /**
     * Derives primaryColor from the given toolbar color, or from the theme when the argument is
     * -1, and derives secondaryColor from the toolbar theme; then tints every transport control.
     * Main controls and times take the primary color, shuffle and repeat take the secondary one.
     */
    private void applyToolbarColors(int toolbarColor) {
        if (toolbarColor == -1) {
            int resId = ThemeUtils.getResourceId(this, R.attr.toolbar_theme);
            // A resource id of 0 means the theme defines no toolbar style, and primaryColor keeps
            // its previous value.
            if (resId != 0) {
                primaryColor = ThemeUtils.getPrimaryColor(ThemeUtils.getToolbarColors(this, resId));
            }
        } else {
            primaryColor = toolbarColor;
        }

        // Secondary starts equal to primary, so without a toolbar theme all controls share one
        // color.
        secondaryColor = primaryColor;
        int resId = ThemeUtils.getResourceId(this, R.attr.toolbar_theme);
        if (resId != 0) {
            secondaryColor = ThemeUtils.getSecondaryColor(ThemeUtils.getToolbarColors(this, resId), primaryColor);
        }

        ImageView play = (ImageView) findViewById(R.id.play);
        if (play != null) {
            play.setColorFilter(primaryColor, PorterDuff.Mode.SRC_IN);
        }

        ImageView pause = (ImageView) findViewById(R.id.pause);
        if (pause != null) {
            pause.setColorFilter(primaryColor, PorterDuff.Mode.SRC_IN);
        }

        TextView trackTitle = (TextView) findViewById(R.id.track_title);
        if (trackTitle != null) {
            trackTitle.setTextColor(primaryColor);
        }

        TextView timeCurrent = (TextView) findViewById(R.id.time_current);
        if (timeCurrent != null) {
            timeCurrent.setTextColor(primaryColor);
        }

        ImageView prev = (ImageView) findViewById(R.id.prev);
        if (prev != null) {
            prev.setColorFilter(primaryColor, PorterDuff.Mode.SRC_IN);
        }

        ImageView next = (ImageView) findViewById(R.id.next);
        if (next != null) {
            next.setColorFilter(primaryColor, PorterDuff.Mode.SRC_IN);
        }

        ImageView shuffle = (ImageView) findViewById(R.id.indicator_shuffle);
        if (shuffle != null) {
            shuffle.setColorFilter(secondaryColor, PorterDuff.Mode.SRC_IN);
        }

        ImageView repeat = (ImageView) findViewById(R.id.indicator_repeat);
        if (repeat != null) {
            repeat.setColorFilter(secondaryColor, PorterDuff.Mode.SRC_IN);
        }

        TextView timeTotal = (TextView) findViewById(R.id.time_total);
        if (timeTotal != null) {
            timeTotal.setTextColor(primaryColor);
        }
    }

    @Override
    protected void onToolbarSwatchReady(int swatchingColor, int toolbarColor) {
        if (swatchingColor != -1) {
            swatchColor = swatchingColor;
            LinearLayout musicControls = (LinearLayout) findViewById(R.id.music_controls);
            if (musicControls != null) {
                musicControls.setBackgroundColor(swatchColor);
            }
        }
        applyToolbarColors(toolbarColor);
    }

    /**
     * Gives "audio_event" because the type string is lower-cased before the suffix is added.
     */
    private static String buildEventName() {
        return "Audio".toLowerCase() + "_event";
    }

    @Override
    public void onStart() {
        super.onStart();

        // The preferred player type is re-read on every start so changes made on another screen
        // apply.
        playbackMode = PodcastPreferences.getPlayerType(this);

        if (!serviceBound && !serviceBinding) {
            serviceBinding = true;
            // BIND_AUTO_CREATE creates the service if needed; the START action and player type 0
            // travel in the bind intent.
            Intent serviceIntent = new Intent("com.ixlerel.dev202276.app698747.audio.action.START", null, this, AudioService.class);
            serviceIntent.putExtra("com.ixlerel.dev202276.app698747.extra.PLAYER_TYPE", 0);
            bindService(serviceIntent, audioServiceConnection, BIND_AUTO_CREATE);
        }

        if (audioServiceReceiver == null) {
            // Service playback events: state, now-playing text, position, track change and errors.
            IntentFilter intentFilter = new IntentFilter("com.ixlerel.dev202276.app698747.broadcast.STATE_CHANGED");
            intentFilter.addAction("com.ixlerel.dev202276.app698747.broadcast.NOW_PLAYING_TEXT_CHANGED");
            intentFilter.addAction("com.ixlerel.dev202276.app698747.broadcast.POSITION_CHANGED");
            intentFilter.addAction("com.ixlerel.dev202276.app698747.broadcast.TRACK_CHANGED");
            intentFilter.addAction("com.ixlerel.dev202276.app698747.broadcast.ERROR");
            intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
            audioServiceReceiver = new AudioServiceReceiver();
            if (audioServiceReceiver != null) {
                broadcastManager.registerReceiver(audioServiceReceiver, intentFilter);
            }
        }

        if (setRingtoneReceiver == null) {
            // Result broadcasts from the ringtone-setting service.
            IntentFilter intentFilter = new IntentFilter("com.ixlerel.dev202276.app698747.SetRingtoneService.RINGTONE_SET");
            intentFilter.addAction("com.ixlerel.dev202276.app698747.SetRingtoneService.ERROR");
            intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
            setRingtoneReceiver = new SetRingtoneReceiver();
            if (setRingtoneReceiver != null) {
                broadcastManager.registerReceiver(setRingtoneReceiver, intentFilter);
            }
        }

        if (playlistManagerReceiver == null) {
            // Playlist manager results for this screen; the action names carry this screen's class
            // name, so other playlist screens' broadcasts are not received.
            IntentFilter intentFilter = new IntentFilter("com.ixlerel.dev202276.app698747.Audioplayer_1587755476_3438ccf6ad.PlaylistManager.broadcast.PLAYLIST_LOADED");
            intentFilter.addAction("com.ixlerel.dev202276.app698747.Audioplayer_1587755476_3438ccf6ad.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
            intentFilter.addAction("com.ixlerel.dev202276.app698747.Audioplayer_1587755476_3438ccf6ad.PlaylistManager.broadcast.PLAYLIST_SAVED");
            intentFilter.addAction("com.ixlerel.dev202276.app698747.Audioplayer_1587755476_3438ccf6ad.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
            intentFilter.addAction("com.ixlerel.dev202276.app698747.Audioplayer_1587755476_3438ccf6ad.PlaylistManager.broadcast.ERROR");
            intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
            playlistManagerReceiver = new PlaylistManagerReceiver();
            if (playlistManagerReceiver != null) {
                broadcastManager.registerReceiver(playlistManagerReceiver, intentFilter);
            }
        }

        // Redraws from whatever service reference is held, even before the new binding connects.
        refreshPlayerState();
    }

    @Override
    protected void onRestart() {
        super.onRestart();

        if (playlistExpandable) {
            // The ad helper state is reset together with the playlist refresh.
            AdHelper.reset();

            PlaylistStatus status = Audioplayer_1587755476_3438ccf6ad_PlaylistManager.getStatus(this);
            if (status == PlaylistStatus.EXPANDED) {
                expandPlaylist();
            } else if (status == PlaylistStatus.SAVED) {
                // one day
                long maxAgePlaylist = 86400000L;
                startPlaylistLoad(maxAgePlaylist);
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
        saveListState();

        // Cleared here; onRetainCustomNonConfigurationInstance sets it only during a configuration
        // change.
        retainingInstance = false;
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        // The content ad is loaded again when the base class signals a delayed ad load.
        AdHelper.loadContentAd(this, (LinearLayout) findViewById(R.id.contentAdLayout));
    }

    @Override
    public void onStop() {
        super.onStop();

        if (playlistExpandable && !Audioplayer_1587755476_3438ccf6ad_PlaylistManager.isSavingOrExpanding(this)) {
            savePlaylist();
        }

        if (cacheTask != null) {
            cacheTask.cancel(true);
            cacheTask = null;
        }

        if (serviceBound) {
            // Unbinding only when bound; serviceBinding is also cleared, so the next onStart binds
            // again.
            unbindService(audioServiceConnection);
            serviceBound = false;
            serviceBinding = false;
        }

        if (audioServiceReceiver != null) {
            broadcastManager.unregisterReceiver(audioServiceReceiver);
            audioServiceReceiver = null;
        }

        if (setRingtoneReceiver != null) {
            broadcastManager.unregisterReceiver(setRingtoneReceiver);
            setRingtoneReceiver = null;
        }

        if (playlistManagerReceiver != null) {
            broadcastManager.unregisterReceiver(playlistManagerReceiver);
            playlistManagerReceiver = null;
        }

        // Clearing the cached title view makes the next refreshPlayerState rewrite the title from
        // the service, because that method rewrites the title when trackTitleView is null;
        // clearing seekBar ends the progressUpdater loop.
        trackTitleView = null;
        seekBar = null;
        stopRefreshAnimation();
    }

    @Override
    public void onDestroy() {
        if (trackInfoTask != null) {
            trackInfoTask.cancel(true);
            trackInfoTask = null;
        }
        pendingItem = null;

        audioService = null;
        titleBlinker.stop();
        super.onDestroy();
    }

    @Override
    public Object onRetainCustomNonConfigurationInstance() {
        // Marks a configuration-change teardown; the next onPause clears it.
        retainingInstance = true;
        return super.onRetainCustomNonConfigurationInstance();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);

        if (pendingItem != null) {
            savedInstanceState.putParcelable("GettingTrackInfo", pendingItem);
        }

        savedInstanceState.putString("LastBad7Html", lastBadHtml);
        savedInstanceState.putBoolean("ShowingTrackInfo", showingTrackInfo);

        // The dialog's scroll position is captured only while it is showing; otherwise the last
        // stored trackInfoScrollY is kept.
        if (showingTrackInfo && trackInfoView != null) {
            View scrollView = trackInfoView.findViewById(R.id.scrollview);
            if (scrollView != null) {
                trackInfoScrollY = scrollView.getScrollY();
                savedInstanceState.putInt("TrackInfoScrollY", trackInfoScrollY);
            }
        }

        savedInstanceState.putString("TrackInfoTitle", trackInfoTitle);
        savedInstanceState.putString("TrackInfoAlbum", trackInfoAlbum);
        savedInstanceState.putString("TrackInfoArtist", trackInfoArtist);
        savedInstanceState.putString("TrackInfoYear", trackInfoYear);
        savedInstanceState.putString("TrackInfoShoutcast", trackInfoShoutcast);
        savedInstanceState.putString("TrackInfoDescription", trackInfoDescription);
        savedInstanceState.putBoolean("StartProgressWhenActionReady", startProgressWhenReady);
        savedInstanceState.putBoolean("NeedRefreshAction", needRefresh);
        savedInstanceState.putBoolean("PlaylistIsExpandable", playlistExpandable);
        savedInstanceState.putString("StatusText", statusText);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    private void expandPlaylist() {
        // Asks the playlist manager service to rebuild the playlist from the resource arrays and
        // save it afterwards. The finished list is picked up from the manager's static playlist
        // when the PLAYLIST_EXPANDED broadcast arrives.
        Intent intent = new Intent("com.ixlerel.dev202276.app698747.Audioplayer_1587755476_3438ccf6ad.PlaylistManager.action.EXPAND", null, getApplicationContext(), Audioplayer_1587755476_3438ccf6ad_PlaylistManager.class);

        // An empty playlist carrying folder, modes and id is placed in the manager's static slot
        // first, because the manager expands into that object rather than receiving it in the
        // intent.
        Playlist.PlaylistBuilder builder = new Playlist.PlaylistBuilder(this);
        builder.folder = "Audioplayer_1587755476_3438ccf6ad/playlist_21";
        builder.loadMode = Playlist.LoadMode.AUTOMATIC;
        builder.shuffleMode = getPlaylistMode();
        builder.repeatMode = getRepeatMode();
        builder.id = getClass().getName();
        Audioplayer_1587755476_3438ccf6ad_PlaylistManager.setPlaylist(builder.build());

        intent.putExtra("com.ixlerel.dev202276.app698747.PlaylistManager.extra.FILES_RES_ID", R.array.Audioplayer_1587755476_3438ccf6ad_track_files);
        intent.putExtra("com.ixlerel.dev202276.app698747.PlaylistManager.extra.TITLES_RES_ID", R.array.Audioplayer_1587755476_3438ccf6ad_track_titles);
        intent.putExtra("com.ixlerel.dev202276.app698747.PlaylistManager.extra.DESCRIPTIONS_RES_ID", R.array.Audioplayer_1587755476_3438ccf6ad_track_descriptions);
        intent.putExtra("com.ixlerel.dev202276.app698747.PlaylistManager.extra.TRACK_TYPES_RES_ID", R.array.Audioplayer_1587755476_3438ccf6ad_track_types);
        intent.putExtra("com.ixlerel.dev202276.app698747.PlaylistManager.extra.FILENAME", "Audioplayer_1587755476_3438ccf6ad_playlist.json");
        // With this flag the manager saves after expanding, which is why the PLAYLIST_EXPANDED
        // handler does not call savePlaylist itself.
        intent.putExtra("com.ixlerel.dev202276.app698747.PlaylistManager.extra.SAVE_AFTER_EXPANDING", true);

        startService(intent);
        // The animation is stopped by the PLAYLIST_EXPANDED broadcast or an ERROR_EXPANDING
        // status.
        startRefreshAnimation();
    }

    private void refreshAdapter() {
        // Shows the current playlist, creating the adapter the first time and swapping its list
        // afterwards, then scrolls to the saved position and runs the one-time auto-play. That
        // step is repeated here because the playlist may arrive after the service has connected.
        if (recyclerView == null) {
            return;
        }

        if (recyclerView.getAdapter() == null) {
            // The activity is passed three times: as context and as both click-listener interfaces
            // the adapter calls back into.
            recyclerView.setAdapter(new PlaylistAdapter(this, this, this, playlist, R.layout.audio_list_row_audioplayer_1587755476_3438ccf6ad));
        } else {
            PlaylistAdapter a = (PlaylistAdapter) recyclerView.getAdapter();
            if (a != null) {
                a.setPlaylist(playlist);
            }
        }

        restoreListPosition();

        // Auto-play needs both a playlist and a connected service; otherwise the pending flags
        // stay set for onServiceConnected.
        if (playlist == null || audioService == null) {
            return;
        }

        if (autoPlayTrack >= 0) {
            Playlist currentPlaylist = audioService.getPlaylist();
            boolean samePlaylist = playlist.isSameList(currentPlaylist);

            // Same rule as onServiceConnected: a stopped service, or one paused on another list,
            // may be taken over. Example: stopped service, autoPlayTrack 2 starts track 2 and
            // clears the request.
            if (audioService.isStopped() || (audioService.isPaused() && !samePlaylist)) {
                playTrackAt(autoPlayTrack);
            }

            autoPlayTrack = -1;
            autoStartPlayback = false;
        } else if (autoStartPlayback) {
            Playlist currentPlaylist = audioService.getPlaylist();
            boolean samePlaylist = playlist.isSameList(currentPlaylist);

            if (audioService.isStopped() || (audioService.isPaused() && !samePlaylist)) {
                playTrackAt(0);
            }

            autoStartPlayback = false;
        }
    }

    @Override
    public final void onTrackSelected(int position) {
        if (position < 0) {
            return;
        }

        playTrackAt(position);
        final String eventName = buildEventName();
        final String activityTitle = getActivityTitleForAnalytics();
    }

    private void playTrackAt(int position) {
        // Makes the chosen track current in the local playlist, hands that playlist to the service
        // and sends a play command for the index. The index is set first so the list passed to the
        // service already points at the chosen track.
        if (playlist != null) {
            playlist.setCurrentIndex(position);
        }

        RecyclerView.Adapter a = recyclerView.getAdapter();
        // The item comes from the adapter; a position the adapter cannot resolve stops here, after
        // the playlist index has already been moved.
        AudioItem item = a != null ?
                (AudioItem) ((PlaylistAdapter) a).getItem(position) : null;

        if (item == null) {
            return;
        }

        // Without a connected service nothing is played; only the local selection changed.
        if (audioService != null) {
            audioService.setPlaylist(playlist);
            // A new explicit play resets the service's retry counter and any pending resume, so an
            // earlier failure or pause-resume does not interfere.
            audioService.retryCount = 0;
            audioService.setResumePending(false);

            // The action name and class come from the service instance, so the command reaches the
            // same service implementation that is bound.
            Intent serviceIntent = new Intent(audioService.getPlayAction(), null, this, audioService.getClass());
            serviceIntent.putExtra("com.ixlerel.dev202276.app698747.extra.TRACK_INDEX", position);
            startService(serviceIntent);

            // Forces refreshPlayerState to rewrite the title from the new track.
            trackTitleView = null;

            // After a disconnect the play intent is also used to bind again; when still bound the
            // controls are just redrawn.
            if (!serviceBound) {
                serviceBinding = true;
                bindService(serviceIntent, audioServiceConnection, BIND_AUTO_CREATE);
            } else {
                refreshPlayerState();
            }
        }
    }

    private SharedPreferences getPrefs() {
        // Preferences file shared under one fixed name, holding the repeat and shuffle modes.
        return getSharedPreferences("com.ixlerel.dev202276.app698747.AudioActivity", MODE_PRIVATE);
    }

    private void setRepeatMode(Playlist.RepeatMode mode, String message) {
        // Applies a repeat mode to the service and the local playlist, redraws the icon and saves
        // the mode by enum name, so it survives restarts; a toast shows only for a non-empty
        // message.
        if (audioService != null) {
            audioService.setRepeatMode(mode);
        }
        if (playlist != null) {
            playlist.repeatMode = mode;
        }
        updateRepeatIcon(mode);

        SharedPreferences prefs = getPrefs();
        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            if (editor != null) {
                editor.putString("REPEAT_MODE", mode.name());
                // commit writes synchronously, so the next getSavedRepeatMode in this process
                // already sees the new value.
                editor.commit();
            }
        }

        if (message != null && message.length() > 0) {
            showToast(message);
        }
    }

    private void setPlaylistMode(Playlist.ShuffleMode mode, String message) {
        // Applies the shuffle mode to this playlist (reshuffling when turned on) and to the
        // service's list, redraws the icon and persists the mode.
        if (playlist != null) {
            playlist.shuffleMode = mode;
            if (mode == Playlist.ShuffleMode.SHUFFLE) {
                playlist.shuffle();
            }
        }

        Playlist currentPlaylist = audioService != null ?
                audioService.getPlaylist() : null;

        if (currentPlaylist != null) {
            currentPlaylist.shuffleMode = mode;

            // The service's list is reshuffled only when hasSameOrder reports an order different
            // from the local list, or there is no local list, which avoids shuffling again a list
            // whose order already matches.
            if (mode == Playlist.ShuffleMode.SHUFFLE &&
                    (playlist != null ? !currentPlaylist.hasSameOrder(playlist) : true)) {
                currentPlaylist.shuffle();
            }
        }

        updateShuffleIcon(mode);

        SharedPreferences prefs = getPrefs();
        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            if (editor != null) {
                editor.putString("PLAYLIST_MODE", mode.name());
                editor.commit();
            }
        }

        if (message != null && message.length() > 0) {
            showToast(message);
        }
    }

    private Playlist.RepeatMode getRepeatMode() {
        // The stored preference comes first; the playlist, then the service, then OFF are
        // consulted only when no preferences object is available.
        Playlist.RepeatMode mode = getSavedRepeatMode();

        if (mode == null) {
            if (playlist != null) {
                mode = playlist.repeatMode;
            } else if (audioService != null) {
                mode = audioService.getRepeatMode();
            } else {
                mode = Playlist.RepeatMode.OFF;
            }
        }

        return mode;
    }

    private Playlist.ShuffleMode getPlaylistMode() {
        // Same precedence as getRepeatMode, with SEQUENTIAL as the last fallback.
        Playlist.ShuffleMode mode = getSavedPlaylistMode();

        if (mode == null) {
            if (playlist != null) {
                mode = playlist.shuffleMode;
            } else if (audioService != null) {
                mode = audioService.getShuffleMode();
            } else {
                mode = Playlist.ShuffleMode.SEQUENTIAL;
            }
        }

        return mode;
    }

    private Playlist.RepeatMode getSavedRepeatMode() {
        // Reads the stored enum name with OFF as the default; Enum.valueOf throws
        // IllegalArgumentException if the stored text is not a RepeatMode constant name.
        Playlist.RepeatMode mode = null;
        SharedPreferences prefs = getPrefs();
        if (prefs != null) {
            mode = Playlist.RepeatMode.valueOf(prefs.getString("REPEAT_MODE", Playlist.RepeatMode.OFF.name()));
        }
        return mode;
    }

    private Playlist.ShuffleMode getSavedPlaylistMode() {
        // Reads the stored enum name with SEQUENTIAL as the default; a stored text that is not a
        // ShuffleMode constant makes valueOf throw.
        Playlist.ShuffleMode mode = null;
        SharedPreferences prefs = getPrefs();
        if (prefs != null) {
            mode = Playlist.ShuffleMode.valueOf(prefs.getString("PLAYLIST_MODE", Playlist.ShuffleMode.SEQUENTIAL.name()));
        }
        return mode;
    }

    private void restoreListPosition() {
        // getPreferences uses a file private to this activity class, separate from the modes file
        // in getPrefs; a missing index scrolls to row 0.
        SharedPreferences myPrefs = getPreferences(MODE_PRIVATE);
        if (myPrefs != null) {
            int curPosition = myPrefs.getInt("listIndex", 0);
            if (layoutManager != null) {
                layoutManager.scrollToPosition(curPosition);
            }
        }
    }

    private void saveListState() {
        // Stores the first fully visible row. findFirstCompletelyVisibleItemPosition gives -1 when
        // no row is fully visible, for example on an empty list, and that is stored as 0.
        if (layoutManager != null) {
            int index = layoutManager.findFirstCompletelyVisibleItemPosition();
            if (index == -1)
                index = 0;

            SharedPreferences myPrefs = getPreferences(MODE_PRIVATE);
            if (myPrefs != null) {
                SharedPreferences.Editor editor = myPrefs.edit();
                if (editor != null) {
                    editor.putInt("listIndex", index);

                    // The playlist's state name and current index are written alongside the scroll
                    // position.
                    if (playlist != null) {
                        editor.putString("playerState", playlist.state.name());
                        editor.putInt("currentTrack", playlist.getCurrentIndex());
                    }

                    editor.commit();
                }
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.audio_list_options_menu, menu);

        if (shareActionEnabled) {
            MenuItem share = menu.findItem(R.id.share);
            if (share != null) {
                share.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                if (share != null) {
                    share.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                    share.setIcon(R.drawable.ic_share_black_24dp);
                }
            }
        } else {
            menu.removeItem(R.id.share);
        }

        // refreshMenuItem is the handle start and stop of the refresh animation act on; it is
        // nulled when the item is removed, so those calls fall back to the flag.
        if (needRefresh) {
            refreshMenuItem = menu.findItem(R.id.refresh);
            if (startProgressWhenReady) {
                startRefreshAnimation();
            }
        } else {
            refreshMenuItem = null;
            menu.removeItem(R.id.refresh);
        }

        return super.onCreateOptionsMenu(inflater, menu, false);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem smi = menu.findItem(R.id.shuffle_mode);
        if (smi != null) {
            SubMenu sm = smi.getSubMenu();
            if (sm != null) {
                Playlist.ShuffleMode pm = getPlaylistMode();
                int menuItemId = pm == Playlist.ShuffleMode.SEQUENTIAL ? R.id.shuffle_mode_off : R.id.shuffle_mode_on;
                MenuItem mi = sm.findItem(menuItemId);
                if (mi != null) {
                    mi.setChecked(true);
                }
            }
        }

        smi = menu.findItem(R.id.repeat_mode);
        if (smi != null) {
            SubMenu sm = smi.getSubMenu();
            if (sm != null) {
                Playlist.RepeatMode rm = getRepeatMode();
                // OFF is the default, so any mode not listed in the switch checks the off entry.
                int rmId = R.id.repeat_mode_off;
                switch(rm) {
                    case ONE_TRACK:
                        rmId = R.id.repeat_mode_single;
                        break;
                    case ALL_TRACKS:
                        rmId = R.id.repeat_mode_all;
                        break;
                }

                MenuItem mi = sm.findItem(rmId);
                if (mi != null) {
                    mi.setChecked(true);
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
                Toast.makeText(this, R.string.no_current_track, Toast.LENGTH_LONG).show();
                handled = true;
                break;
            case R.id.shuffle_mode_off:
                setPlaylistMode(Playlist.ShuffleMode.SEQUENTIAL, null);
                break;
            case R.id.shuffle_mode_on:
                setPlaylistMode(Playlist.ShuffleMode.SHUFFLE, null);
                break;
            case R.id.repeat_mode_off:
                if (playlist != null) {
                    setRepeatMode(Playlist.RepeatMode.OFF, null);
                    handled = true;
                }
                break;
            case R.id.repeat_mode_single:
                if (playlist != null) {
                    setRepeatMode(Playlist.RepeatMode.ONE_TRACK, null);
                    handled = true;
                }
                break;
            case R.id.repeat_mode_all:
                if (playlist != null) {
                    setRepeatMode(Playlist.RepeatMode.ALL_TRACKS, null);
                    handled = true;
                }
                break;
            case R.id.refresh:
                // The scroll position is saved before expansion so refreshAdapter can return to it
                // when the new list arrives.
                saveListState();

                expandPlaylist();

                final String eventName = buildEventName();
                final String activityTitle = getActivityTitleForAnalytics();
                handled = true;
                break;
            case R.id.share:
                String shareText = "";

                // While the service is active, share text is the now-playing text (unless it is
                // the no-track placeholder), with a stream URL appended. Example: text "Live Show"
                // on a stream gives the formatted "Live Show" followed by a space and the stream
                // path.
                if (audioService != null && audioService.isActive()) {
                    String nowPlaying = audioService.getNowPlayingText();
                    if (nowPlaying != null && nowPlaying.length() > 0 && !nowPlaying.equals(getString(R.string.no_track))) {
                        shareText = getString(R.string.listening_to, nowPlaying);
                    }
                    AudioItem ai = audioService.getCurrentItem();
                    if (ai != null && ai.isStream()) {
                        if (shareText.length() > 0) {
                            shareText += " ";
                        }
                        shareText += ai.path;
                    }
                } else if (playlist != null && playlist.getCurrentIndex() != -1) {
                    shareText = buildNowPlayingText(playlist.getCurrentItem());
                }
                // Fallback text names the app, so the share intent never carries an empty string.
                if (shareText.length() == 0) {
                    shareText = getString(R.string.listening_to, AppHelper.getAppName(this, themeRes));
                }

                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareIntent.putExtra(Intent.EXTRA_TEXT, shareText);
                startActivity(shareIntent);
                handled = true;
                break;
            case R.id.stop:
                // Stop is sent as a service command, so it works even when the service is playing
                // another list.
                if (audioService != null) {
                    startService(new Intent(audioService.getStopAction(), null, this, audioService.getClass()));
                }
                handled = true;
                break;
            default:
                break;
        }

        return handled || super.onOptionsItemSelected(item);
    }

    private boolean isPlayingThisPlaylist() {
        // True only when the service holds the same list (by isSameList) as this screen; most
        // playback updates are ignored otherwise.
        return audioService != null && playlist != null && playlist.isSameList(audioService.getPlaylist());
    }

    @Override
    public final void buildTrackContextMenu(ContextMenu contextMenu, int position) {
        if (playlist == null || !playlist.isValidIndex(position)) {
            return;
        }

        AudioItem item = playlist.get(position);
        if (item != null) {
            contextMenu.setHeaderTitle(item.title);
            // Track info is offered only when the row resolves to an item; otherwise the header
            // shows a generic title.
            contextMenu.add(6, position, 0, R.string.audio_context_menu_track_info);
        } else {
            contextMenu.setHeaderTitle(R.string.audio_context_menu_title);
        }

        // The ringtone entry needs both its switch and a telephony radio; notification and alarm
        // entries need only their switches.
        if (ringtoneMenuEnabled && hasPhoneService()) {
            contextMenu.add(1, position, 0, R.string.audio_context_menu_ringtone);
        }

        if (notificationMenuEnabled) {
            contextMenu.add(2, position, 0, R.string.audio_context_menu_notification_sound);
        }

        if (alarmMenuEnabled) {
            contextMenu.add(3, position, 0, R.string.audio_context_menu_alarm_sound);
        }

        if (shareMenuEnabled) {
            contextMenu.add(4, position, 0, R.string.audio_context_menu_share);
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        int index = item.getItemId();

        // An item id of -1 carries no position, so the base class handles it.
        if (index == -1) {
            return super.onContextItemSelected(item);
        }

        switch (item.getGroupId()) {
            case 1: {
                if (ringtoneMenuEnabled) {
                    // Write-settings access is needed before the storage step; without it, the
                    // user is first sent to the system settings screen, and the flow resumes in
                    // onActivityResult.
                    if (canWriteSettings()) {
                        // The second argument is the track position, stored as pendingRingtoneType
                        // until the permission flow finishes.
                        requestStoragePermission(1, index);
                    } else {
                        requestSettingsPermission(1, index);
                    }
                }
                break;
            }
            case 2: {
                if (notificationMenuEnabled) {
                    if (canWriteSettings()) {
                        requestStoragePermission(2, index);
                    } else {
                        requestSettingsPermission(2, index);
                    }
                }
                break;
            }
            case 3: {
                if (alarmMenuEnabled) {
                    if (canWriteSettings()) {
                        requestStoragePermission(3, index);
                    } else {
                        requestSettingsPermission(3, index);
                    }
                }
                break;
            }
            case 4: {
                if (shareMenuEnabled) {
                    Intent shareIntent = null;

                    if (playlist != null) {
                        // Share text for a single row uses the same formatting as the toolbar
                        // share, falling back to the app name.
                        AudioItem item2 = playlist.get(index);

                        if (item2 != null) {
                            String shareText = buildNowPlayingText(item2);
                            if (shareText.length() == 0) {
                                shareText = getString(R.string.listening_to, AppHelper.getAppName(this, themeRes));
                            }

                            shareIntent = new Intent(Intent.ACTION_SEND);
                            shareIntent.setType("text/plain");
                            shareIntent.putExtra(Intent.EXTRA_TEXT, shareText);
                        } else {
                            Toast.makeText(this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
                    }

                    if (shareIntent != null) {
                        startActivity(shareIntent);
                    }
                }
                break;
            }
            case 6: {
                if (playlist != null) {
                    AudioItem item2 = playlist.get(index);
                    if (item2 != null) {
                        // The progress dialog (id 3) starts the metadata fetch for pendingItem in
                        // onPrepareDialog, so pendingItem must be set before showDialog.
                        pendingItem = item2;
                        showDialog(3);
                    }
                }
                break;
            }
            case 12: {
                if (playlist != null) {
                    AudioItem item2 = playlist.get(index);
                    // Only remote, non-live tracks can be downloaded; through the bound cache
                    // service when connected, otherwise through a DOWNLOAD intent with auto-play
                    // off.
                    if (item2 != null && item2.isRemote() && !item2.source.isLiveStream()) {
                        if (cacheService != null) {
                            cacheService.download(item2.path);
                        } else {
                            Intent dlIntent = new Intent("com.ixlerel.dev202276.app698747.AudioCache.action.DOWNLOAD", null, getApplicationContext(), AudioCacheService.class);
                            dlIntent.putExtra("com.ixlerel.dev202276.app698747.extra.FROM_URI", item2.path);
                            dlIntent.putExtra("com.ixlerel.dev202276.app698747.extra.AUTOPLAY", false);
                            startService(dlIntent);
                        }
                    }
                }
                break;
            }
            case 13: {
                if (playlist != null && cacheService != null) {
                    AudioItem item2 = playlist.get(index);
                    if (item2 != null) {
                        cacheService.cancelDownload(item2.path);
                    }
                }
                break;
            }
            case 17: {
                // Stop applies only when the row is the current track of the list the service is
                // playing; otherwise the selection is ignored.
                if (audioService != null && playlist != null
                        && playlist.isSameList(audioService.getPlaylist()) && playlist.isCurrentTrack(index)) {
                    audioService.retryCount = 0;
                    audioService.setResumePending(false);
                    startService(new Intent(audioService.getStopAction(), null, this, audioService.getClass()));
                }
                break;
            }
            case 18: {
                // Rewind to start: the current track is also seeked to 0 in the service, while for
                // any track the cached playback progress is reset to 0; the list is redrawn only
                // if something changed.
                if (audioService != null && playlist != null) {
                    boolean changed = false;
                    if (playlist.isSameList(audioService.getPlaylist()) && playlist.isCurrentTrack(index)) {
                        audioService.retryCount = 0;
                        audioService.setResumePending(false);
                        audioService.seekTo(0);
                        if (cacheService != null) {
                            cacheService.setProgress(playlist.getPath(index), 0);
                        }
                        changed = true;
                    } else if (cacheService != null) {
                        cacheService.setProgress(playlist.getPath(index), 0);
                        changed = true;
                    }
                    if (changed) {
                        RecyclerView.Adapter a = recyclerView.getAdapter();
                        if (a != null) {
                            a.notifyDataSetChanged();
                        }
                    }
                }
                break;
            }
            case 19: {
                if (playlist != null) {
                    AudioItem item2 = playlist.get(index);
                    if (item2 != null) {
                        // Deletes the cached file through the bound service or, if unbound,
                        // through a DELETE intent to the cache service.
                        if (cacheService != null) {
                            cacheService.deleteCache(item2.path);
                        } else {
                            Intent delIntent = new Intent("com.ixlerel.dev202276.app698747.AudioCache.action.DELETE", null, getApplicationContext(), AudioCacheService.class);
                            delIntent.putExtra("com.ixlerel.dev202276.app698747.extra.FROM_URI", item2.path);
                            startService(delIntent);
                        }
                    }
                }
                break;
            }
            case 14: {
                playTrackAt(index);
                final String eventName = buildEventName();
                final String activityTitle = getActivityTitleForAnalytics();
                break;
            }
            case 15: {
                playTrackAt(index);
                final String eventName = buildEventName();
                final String activityTitle = getActivityTitleForAnalytics();
                break;
            }
            case 16: {
                // Pause is sent only for the current track of the list the service is playing.
                if (audioService != null && playlist != null
                        && playlist.isSameList(audioService.getPlaylist()) && playlist.isCurrentTrack(index)) {
                    audioService.retryCount = 0;
                    audioService.setResumePending(false);
                    startService(new Intent(audioService.getPauseAction(), null, this, audioService.getClass()));
                }
                break;
            }
            case 11:
                if (playlist != null) {
                    AudioItem trackItem = playlist.get(index);
                    // Download-then-play for remote, non-live tracks: a play intent for this track
                    // is wrapped in a PendingIntent and given to the cache service, which can fire
                    // it when the download is ready.
                    if (trackItem != null && trackItem.isRemote() && !trackItem.source.isLiveStream()) {
                        // A fresh request code per request keeps this PendingIntent from matching,
                        // and so reusing, an earlier one built from an equal intent.
                        int requestCode = IdGenerator.nextId();
                        Playlist trackPlaylist = playlist;
                        String trackTitle = trackItem.title;
                        Intent intent = new Intent("com.ixlerel.dev202276.app698747.audio.action.PLAY", null, this, AudioService.class);
                        intent.putExtra("com.ixlerel.dev202276.app698747.extra.TRACK_INDEX", index);
                        intent.putExtra("com.ixlerel.dev202276.app698747.extra.PLAYER_TYPE", 0);

                        if (trackPlaylist != null) {
                            intent.putExtra("com.ixlerel.dev202276.app698747.extra.PLAYLIST_ID", trackPlaylist.id);
                        }
                        // The play intent also names the playlist id and the manager prefix, so
                        // the service can identify the list.
                        intent.putExtra("com.ixlerel.dev202276.app698747.extra.PLAYLIST_MANAGER_PREFIX", Audioplayer_1587755476_3438ccf6ad_PlaylistManager.getPrefix());

                        if (trackTitle != null && !trackTitle.isEmpty()) {
                            intent.putExtra("com.ixlerel.dev202276.app698747.extra.TITLE", trackTitle);
                        }

                        // A second PendingIntent, with its own fresh request code, wraps a manager
                        // load intent for the saved playlist file, letting the service reload the
                        // list if it has none.
                        Intent loadIntent = Audioplayer_1587755476_3438ccf6ad_PlaylistManager.createLoadIntent(this, "Audioplayer_1587755476_3438ccf6ad_playlist.json");
                        intent.putExtra("com.ixlerel.dev202276.app698747.extra.PLAYLIST_LOAD_INTENT",
                                PendingIntent.getService(this, IdGenerator.nextId(), loadIntent, 0));

                        PendingIntent pendingIntent = PendingIntent.getService(this, requestCode, intent, 0);
                        if (pendingIntent != null) {
                            if (cacheService != null) {
                                cacheService.startDownload(trackItem.path, false, true, pendingIntent);
                            } else {
                                Intent dlIntent = new Intent("com.ixlerel.dev202276.app698747.AudioCache.action.DOWNLOAD", null, getApplicationContext(), AudioCacheService.class);
                                dlIntent.putExtra("com.ixlerel.dev202276.app698747.extra.FROM_URI", trackItem.path);
                                dlIntent.putExtra("com.ixlerel.dev202276.app698747.extra.AUTOPLAY", true);
                                dlIntent.putExtra("com.ixlerel.dev202276.app698747.extra.AUTOPLAY_INTENT", pendingIntent);
                                startService(dlIntent);
                            }

                            final String eventName = buildEventName();
                            final String activityTitle = getActivityTitleForAnalytics();
                        } else {
                            // A null PendingIntent means no download is started and the user is
                            // told instead.
                            Toast.makeText(this, R.string.error_unable_to_start_audio_service, Toast.LENGTH_LONG).show();
                        }
                    }
                }
                break;
            default:
                return super.onContextItemSelected(item);

        }

        // Every group handled above reports the selection as consumed, even when its checks
        // skipped the action.
        return true;
    }

    /**
     * Second step of the ringtone flow: records the pending request, then sets the sound at once
     * if storage write permission is held, or asks for it. The permission request code is the
     * request type (1, 2 or 3), so onRequestPermissionsResult can tell which sound type was meant.
     */
    private void requestStoragePermission(int requestType, int ringtoneType) {
        pendingRequestType = requestType;
        pendingRingtoneType = ringtoneType;

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // When the system says a rationale should be shown, the app's own dialog explains
            // first and the system prompt appears only after OK.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                showPermissionDialog(getString(R.string.file_save_permission_request), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface unused, int which) {
                                switch (which) {
                                    case DialogInterface.BUTTON_POSITIVE:
                                        ActivityCompat.requestPermissions(Audioplayer_1587755476_3438ccf6ad.this,
                                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, pendingRequestType);
                                        break;
                                    case DialogInterface.BUTTON_NEGATIVE:
                                        // Declining or dismissing clears the pending request, so a
                                        // later permission result cannot act on it.
                                        pendingRequestType = -1;
                                        pendingRingtoneType = -1;
                                        break;
                                    default:
                                        pendingRequestType = -1;
                                        pendingRingtoneType = -1;
                                        break;
                                }
                            }
                        }, new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface unused) {
                                pendingRequestType = -1;
                                pendingRingtoneType = -1;
                            }
                        }
                );
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, requestType);
            }
        } else {
            // Mapping: 1 ringtone, 2 notification, 3 alarm; other values set nothing but still
            // clear the pending state.
            switch (requestType) {
                case 1:
                    setAsRingtone(ringtoneType, RingtoneManager.TYPE_RINGTONE);
                    break;
                case 2:
                    setAsRingtone(ringtoneType, RingtoneManager.TYPE_NOTIFICATION);
                    break;
                case 3:
                    setAsRingtone(ringtoneType, RingtoneManager.TYPE_ALARM);
                    break;
            }
            pendingRequestType = -1;
            pendingRingtoneType = -1;
        }
    }

    /**
     * Both buttons share one click listener that branches on which button was pressed; dismissing
     * by back or outside touch goes to the cancel listener.
     */
    private void showPermissionDialog(String message, DialogInterface.OnClickListener onClickListener, DialogInterface.OnCancelListener onCancelListener) {
        new android.support.v7.app.AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, onClickListener)
                .setNegativeButton(android.R.string.cancel, onClickListener)
                .setOnCancelListener(onCancelListener)
                .create()
                .show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 1: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setAsRingtone(pendingRingtoneType, RingtoneManager.TYPE_RINGTONE);
                }
                break;
            }
            case 2: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setAsRingtone(pendingRingtoneType, RingtoneManager.TYPE_NOTIFICATION);
                }
                break;
            }
            case 3: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setAsRingtone(pendingRingtoneType, RingtoneManager.TYPE_ALARM);
                }
                break;
            }
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }

        // Pending state is cleared after every result, including codes passed to the base class.
        pendingRequestType = -1;
        pendingRingtoneType = -1;
    }

    /**
     * First step when write-settings access is missing: after the explanation dialog, opens the
     * system screen for this app's package with request code 50, which onActivityResult then
     * handles.
     */
    private void requestSettingsPermission(int requestType, int ringtoneType) {
        pendingRequestType = requestType;
        pendingRingtoneType = ringtoneType;

        showPermissionDialog(getString(R.string.write_settings_permission_request), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface unused, int which) {
                        switch (which) {
                            case DialogInterface.BUTTON_POSITIVE:
                                Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                                intent.setData(Uri.parse("package:com.ixlerel.dev202276.app698747"));
                                startActivityForResult(intent, 50);
                                break;
                            case DialogInterface.BUTTON_NEGATIVE:
                                pendingRequestType = -1;
                                pendingRingtoneType = -1;
                                break;
                            default:
                                pendingRequestType = -1;
                                pendingRingtoneType = -1;
                                break;
                        }
                    }
                }, new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface unused) {
                        pendingRequestType = -1;
                        pendingRingtoneType = -1;
                    }
                }
        );
    }

    /**
     * Before API 23, write-settings access is granted at install, so this returns true there.
     */
    private boolean canWriteSettings() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return Settings.System.canWrite(this);
        }
        return true;
    }

    /**
     * Used by live-stream metadata callbacks, which supply no artist, album or year.
     */
    void loadTrackInfo(final AudioItem item, final ShoutcastInfo info) {
        loadTrackInfo(item, info, "", "", "");
    }

    /**
     * Fills the track-info fields from the item and the fetched metadata and shows the info
     * dialog. The fetch state is cleared first, and dialog work is posted to the UI handler
     * because the callers are background task callbacks.
     */
    private void loadTrackInfo(final AudioItem item, final ShoutcastInfo info, final String artist, final String album, final String year) {
        trackInfoTask = null;
        pendingItem = null;

        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // The progress dialog is removed, not just dismissed, so the next
                    // showDialog(3) creates and prepares it again.
                    removeDialog(3);

                    if (info == null || info == ShoutcastInfo.empty()) {
                        trackInfoTitle = item.title;
                        trackInfoShoutcast = "";
                    } else {
                        String separator = System.getProperty("line.separator");
                        // When a song title is present it goes below the station title after a
                        // blank line. Example: "Radio One" and "Song A" give "Radio One", a line
                        // break, an empty line, then "Song A".
                        if (info.getSongTitle().length() > 0) {
                            trackInfoTitle = item.title + separator + separator + info.getSongTitle();
                        } else {
                            trackInfoTitle = item.title;
                        }
                        // Status is reported online for any non-zero status value; listener counts
                        // and bitrate follow, one per line.
                        trackInfoShoutcast =
                                getString(info.status != 0 ? R.string.metadata_status_online : R.string.metadata_status_offline)
                                        + separator +
                                        getString(R.string.metadata_current_listeners, info.currentListeners, info.uniqueListeners)
                                        + separator +
                                        getString(R.string.metadata_peak_listeners, info.peakListeners)
                                        + separator +
                                        getString(R.string.metadata_max_listeners, info.maxListeners)
                                        + separator +
                                        getString(R.string.metadata_bitrate, info.bitrate);
                    }
                    trackInfoArtist = artist;
                    trackInfoAlbum = album;
                    trackInfoYear = year;
                    trackInfoDescription = item.description;
                    // A new track always opens its description at the top; only a recreated dialog
                    // restores an old scroll offset.
                    trackInfoScrollY = 0;

                    // Set before showDialog so onPrepareDialog, which checks it, fills the views.
                    showingTrackInfo = true;
                    showDialog(2);

                    isNewHtml(item.path);
                }
            });
        }
    }

    /**
     * True for non-null content that differs from lastBadHtml; while lastBadHtml is null, any
     * non-null content counts as new.
     */
    private boolean isNewHtml(String content) {
        return content != null && !content.equals(lastBadHtml);
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog;
        switch(id) {
            case 2:
                // Inflated once per dialog creation and kept in a field, because onPrepareDialog
                // and onSaveInstanceState read it later.
                trackInfoView =
                        LayoutInflater.from(this).inflate(R.layout.audio_track_info, null);

                dialog = new android.support.v7.app.AlertDialog.Builder(this)
                        .setCancelable(true)
                        .setView(trackInfoView)
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface unused, int which) {
                                // Closing the dialog by OK or cancel clears showingTrackInfo, so
                                // it is not shown again after recreation.
                                showingTrackInfo = false;
                            }
                        })
                        .setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                showingTrackInfo = false;
                            }
                        })
                        .create();

                break;
            case 3: {
                ProgressDialog pd = new ProgressDialog(this);
                pd.setMessage(getString(R.string.getting_track_info));
                pd.setIndeterminate(true);
                pd.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        // Cancelling the progress dialog stops the running task and removes the
                        // dialog so it is rebuilt next time; nothing happens if no task is
                        // running.
                        if (trackInfoTask != null) {
                            trackInfoTask.cancel(true);
                            trackInfoTask = null;
                            pendingItem = null;
                            removeDialog(3);
                        }
                    }
                });
                dialog = pd;
                break;
            }
            default:
                dialog = super.onCreateDialog(id);
                break;
        }
        return dialog;
    }

    @Override
    protected void onPrepareDialog(int id, final Dialog dialog) {
        super.onPrepareDialog(id, dialog);

        if (id == 2) {
            // Each section (artist, album, year, stream stats, description) is a heading, a
            // divider and a text view, shown together when the value is non-empty and hidden
            // together otherwise.
            if (showingTrackInfo && trackInfoView != null) {
                TextView titleView = (TextView) trackInfoView.findViewById(R.id.title_text);
                if (titleView != null) {
                    // An empty or null title shows the placeholder text instead of a blank line.
                    if (trackInfoTitle != null && trackInfoTitle.length() > 0) {
                        titleView.setText(trackInfoTitle);
                    } else {
                        String noTrackTitle = getString(R.string.track_has_no_title);
                        titleView.setText(noTrackTitle);
                    }
                }
                View artistLabelView = trackInfoView.findViewById(R.id.artist_heading);
                View artistLineView = trackInfoView.findViewById(R.id.artist_line);
                TextView artistTextView = (TextView) trackInfoView.findViewById(R.id.artist_text);
                if (trackInfoArtist != null && trackInfoArtist.length() > 0) {
                    if (artistLabelView != null) {
                        artistLabelView.setVisibility(View.VISIBLE);
                    }
                    if (artistLineView != null) {
                        artistLineView.setVisibility(View.VISIBLE);
                    }
                    if (artistTextView != null) {
                        artistTextView.setText(trackInfoArtist);
                        artistTextView.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (artistLabelView != null) {
                        artistLabelView.setVisibility(View.GONE);
                    }
                    if (artistLineView != null) {
                        artistLineView.setVisibility(View.GONE);
                    }
                    if (artistTextView != null) {
                        artistTextView.setVisibility(View.GONE);
                    }
                }
                View albumLabelView = trackInfoView.findViewById(R.id.album_heading);
                View albumLineView = trackInfoView.findViewById(R.id.album_line);
                TextView albumTextView = (TextView) trackInfoView.findViewById(R.id.album_text);
                if (trackInfoAlbum != null && trackInfoAlbum.length() > 0) {
                    if (albumLabelView != null) {
                        albumLabelView.setVisibility(View.VISIBLE);
                    }
                    if (albumLineView != null) {
                        albumLineView.setVisibility(View.VISIBLE);
                    }
                    if (albumTextView != null) {
                        albumTextView.setText(trackInfoAlbum);
                        albumTextView.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (albumLabelView != null) {
                        albumLabelView.setVisibility(View.GONE);
                    }
                    if (albumLineView != null) {
                        albumLineView.setVisibility(View.GONE);
                    }
                    if (albumTextView != null) {
                        albumTextView.setVisibility(View.GONE);
                    }
                }
                View yearLabelView = trackInfoView.findViewById(R.id.year_heading);
                View yearLineView = trackInfoView.findViewById(R.id.year_line);
                TextView yearTextView = (TextView) trackInfoView.findViewById(R.id.year_text);
                if (trackInfoYear != null && trackInfoYear.length() > 0) {
                    if (yearLabelView != null) {
                        yearLabelView.setVisibility(View.VISIBLE);
                    }
                    if (yearLineView != null) {
                        yearLineView.setVisibility(View.VISIBLE);
                    }
                    if (yearTextView != null) {
                        yearTextView.setText(trackInfoYear);
                        yearTextView.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (yearLabelView != null) {
                        yearLabelView.setVisibility(View.GONE);
                    }
                    if (yearLineView != null) {
                        yearLineView.setVisibility(View.GONE);
                    }
                    if (yearTextView != null) {
                        yearTextView.setVisibility(View.GONE);
                    }
                }
                View shoutcastLabelView = trackInfoView.findViewById(R.id.shoutcast_heading);
                View shoutcastLineView = trackInfoView.findViewById(R.id.shoutcast_line);
                TextView shoutcastTextView = (TextView) trackInfoView.findViewById(R.id.shoutcast_text);
                if (trackInfoShoutcast != null && trackInfoShoutcast.length() > 0) {
                    if (shoutcastLabelView != null) {
                        shoutcastLabelView.setVisibility(View.VISIBLE);
                    }
                    if (shoutcastLineView != null) {
                        shoutcastLineView.setVisibility(View.VISIBLE);
                    }
                    if (shoutcastTextView != null) {
                        shoutcastTextView.setText(trackInfoShoutcast);
                        shoutcastTextView.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (shoutcastLabelView != null) {
                        shoutcastLabelView.setVisibility(View.GONE);
                    }
                    if (shoutcastLineView != null) {
                        shoutcastLineView.setVisibility(View.GONE);
                    }
                    if (shoutcastTextView != null) {
                        shoutcastTextView.setVisibility(View.GONE);
                    }
                }
                View descriptionLabelView = trackInfoView.findViewById(R.id.description_heading);
                View descriptionLineView = trackInfoView.findViewById(R.id.description_line);
                TextView descriptionTextView = (TextView) trackInfoView.findViewById(R.id.description_text);
                if (trackInfoDescription != null && trackInfoDescription.length() > 0) {
                    if (descriptionLabelView != null) {
                        descriptionLabelView.setVisibility(View.VISIBLE);
                    }
                    if (descriptionLineView != null) {
                        descriptionLineView.setVisibility(View.VISIBLE);
                    }
                    if (descriptionTextView != null) {
                        descriptionTextView.setText(trackInfoDescription);
                        descriptionTextView.setVisibility(View.VISIBLE);
                        // The scroll is posted so it runs after the new text is laid out;
                        // scrolling right away could be clipped to the old content height.
                        final ScrollView scrollView = (ScrollView) trackInfoView.findViewById(R.id.scrollview);
                        if (scrollView != null) {
                            scrollView.post(new Runnable() {
                                @Override
                                public void run() {
                                    scrollView.scrollTo(0, trackInfoScrollY);
                                }
                            });
                        }

                    }
                } else {
                    if (descriptionLabelView != null) {
                        descriptionLabelView.setVisibility(View.GONE);
                    }
                    if (descriptionLineView != null) {
                        descriptionLineView.setVisibility(View.GONE);
                    }
                    if (descriptionTextView != null) {
                        descriptionTextView.setVisibility(View.GONE);
                    }
                }
            }
        } else if (id == 3) {
            if (pendingItem != null) {
                // Live streams are queried for stream metadata only if isNewHtml says the path is
                // new; otherwise the dialog opens at once with empty metadata.
                if (pendingItem.source.isLiveStream()) {
                    if (isNewHtml(pendingItem.path)) {
                        final AudioItem item = pendingItem;

                        MetadataListener callback = new MetadataListener() {
                            @Override
                            public void processMetadata(final ShoutcastInfo info) {
                                loadTrackInfo(item, info);
                            }
                        };

                        pendingItem = item;
                        MetadataTask2 streamTask = new MetadataTask2(callback);
                        trackInfoTask = streamTask;
                        // The background task reports through processMetadata, which calls
                        // loadTrackInfo and so reaches the UI through the handler.
                        streamTask.execute(new String[]{item.path});
                    } else {
                        loadTrackInfo(pendingItem, ShoutcastInfo.empty());
                    }
                } else {
                    final AudioItem item = pendingItem;
                    // The handler is copied into a final local so the anonymous runnables below
                    // can use it.
                    final Handler handler = this.handler;

                    AssetMetadataListener callback = new AssetMetadataListener() {
                        @Override
                        public void processMetadata(String title, String artist, String album, String year, String description) {
                            loadTrackInfo(item, ShoutcastInfo.empty(), artist, album, year);
                        }
                    };

                    pendingItem = item;

                    // Bundled assets are read through a file descriptor; other items go to
                    // StreamInfoTask by path.
                    if (item.isAsset()) {
                        AssetMetadataTask assetTask = new AssetMetadataTask(callback);
                        trackInfoTask = assetTask;
                        try {
                            String path = item.path;
                            // The asset path is the playlist folder joined with the item path.
                            // Example: folder "Audioplayer_1587755476_3438ccf6ad/playlist_21" and
                            // path "a.mp3" give
                            // "Audioplayer_1587755476_3438ccf6ad/playlist_21/a.mp3"; an empty
                            // folder leaves the path as is.
                            String dir = playlist != null ? playlist.folder : "Audioplayer_1587755476_3438ccf6ad/playlist_21";
                            if (dir != null && !"".equals(dir)) {
                                path = dir + "/" + path;
                            }
                            AssetFileDescriptor fileDesc = getAssets().openFd(path);
                            assetTask.execute(new AssetFileDescriptor[]{fileDesc});
                        } catch (IOException e) {
                            e.printStackTrace();

                            // On an I/O failure the fetch state is cleared and the info dialog is
                            // shown with the item title and a generic error text in the
                            // description section.
                            trackInfoTask = null;
                            pendingItem = null;
                            if (handler != null) {
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        removeDialog(3);
                                        trackInfoTitle = item.title;
                                        trackInfoShoutcast = "";
                                        trackInfoArtist = "";
                                        trackInfoAlbum = "";
                                        trackInfoYear = "";
                                        trackInfoDescription =
                                                getString(R.string.alert_message_minor_error);
                                        trackInfoScrollY = 0;
                                        showingTrackInfo = true;
                                        showDialog(2);
                                    }
                                });
                            }
                        }
                    } else {
                        StreamInfoTask infoTask = new StreamInfoTask(callback);
                        trackInfoTask = infoTask;
                        infoTask.execute(new String[]{item.path});
                    }
                }
            } else {
                // With no pending item, removal is posted rather than done inside the prepare call
                // for the same dialog.
                if (handler != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            removeDialog(3);
                        }
                    });
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        switch (requestCode) {
            case 50:
                if (canWriteSettings()) {
                    if (pendingRequestType != -1 && pendingRingtoneType != -1) {
                        requestStoragePermission(pendingRequestType, pendingRingtoneType);
                    }
                } else {
                    pendingRequestType = -1;
                    pendingRingtoneType = -1;
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, intent);
    }

    /**
     * Devices whose telephony manager reports PHONE_TYPE_NONE count as having no phone; if no
     * telephony manager is available, a phone is assumed.
     */
    private boolean hasPhoneService() {
        boolean hasPhone = true;
        TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        if (tm != null) {
            int phoneType = tm.getPhoneType();
            if (phoneType == TelephonyManager.PHONE_TYPE_NONE) {
                hasPhone = false;
            }
        }
        return hasPhone;
    }

    /**
     * The first argument is a playlist position. After checking storage, the position and the
     * sound type, this hands the item, its folder and the RingtoneManager type to
     * SetRingtoneService, which reports back by broadcast.
     */
    private void setAsRingtone(int i, int ringtoneType) {
        if (isStorageMounted()) {
            if (playlist != null) {
                AudioItem item = playlist.isValidIndex(i) ?
                        playlist.get(i) : null;
                if (item != null) {
                    // Live streams cannot be used as a sound, so the user is told which sound type
                    // could not be set.
                    if (item.source.isLiveStream()) {
                        Toast.makeText(this, getString(R.string.unable_to_set_live_stream, getTypeLabel(ringtoneType)), Toast.LENGTH_LONG).show();
                    } else {
                        boolean hasPhone = hasPhoneService();
                        // Without a telephony radio only the ringtone type is refused;
                        // notification and alarm sounds still go ahead.
                        if (!hasPhone && ringtoneType == RingtoneManager.TYPE_RINGTONE) {
                            Toast.makeText(this, R.string.unable_to_set_ringtone_on_wifi, Toast.LENGTH_LONG).show();
                        } else {
                            final Intent intent = new Intent(this, SetRingtoneService.class);
                            intent.putExtra("com.ixlerel.dev202276.app698747.SetRingtoneService.AUDIO_ITEM", item);
                            intent.putExtra("com.ixlerel.dev202276.app698747.SetRingtoneService.AUDIO_FOLDER", playlist.folder);
                            intent.putExtra("com.ixlerel.dev202276.app698747.SetRingtoneService.RINGTONE_TYPE", ringtoneType);
                            startService(intent);
                        }
                    }
                } else {
                    Toast.makeText(this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(this, getString(R.string.unable_to_set_no_external_storage, getTypeLabel(ringtoneType)), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Maps the three RingtoneManager types to labels for the error toasts; any other value throws
     * IllegalArgumentException.
     */
    private String getTypeLabel(int ringtoneType) {
        String label;
        switch(ringtoneType) {
            case RingtoneManager.TYPE_RINGTONE:
                label = getString(R.string.ringtone);
                break;
            case RingtoneManager.TYPE_NOTIFICATION:
                label = getString(R.string.notification_sound);
                break;
            case RingtoneManager.TYPE_ALARM:
                label = getString(R.string.alarm_sound);
                break;
            default:
                throw new IllegalArgumentException("Invalid type: " + ringtoneType);
        }
        return label;
    }

    /**
     * Only the MEDIA_MOUNTED state counts; read-only and other states return false.
     */
    private static boolean isStorageMounted() {
        String state = Environment.getExternalStorageState();
        return Environment.MEDIA_MOUNTED.equals(state);
    }

    /**
     * True when the cache service maps the path to a local file that exists; a null service or an
     * empty path gives false without touching the disk.
     */
    private boolean isCachedFile(String path) {
        return cacheService != null && path != null && path.length() > 0
                && new File(cacheService.getFilePath(path)).exists();
    }

    /**
     * Reconciles cache states for every track in the background and returns whether anything
     * changed; onPostExecute then redraws the list. The activity field must be set before execute,
     * because doInBackground reads through it.
     */
    final class CacheSyncTask extends AsyncTask {
        Audioplayer_1587755476_3438ccf6ad activity;

        @Override
        protected Object doInBackground(Object[] params) {
            boolean cacheChanged = false;
            // With no playlist or no cache service there is nothing to reconcile and the result is
            // false.
            if (activity.playlist != null && activity.cacheService != null) {
                // Offline playback decides whether downloaded files stay persistent; auto-download
                // decides whether queued items start downloading.
                boolean fillCache = CacheSettings.isOfflinePlaybackEnabled();
                boolean autoLoadCache = CacheSettings.isAutoDownloadEnabled();
                if (activity.audioService != null) {
                    boolean isCurrentPlaylist = activity.playlist.isSameList(activity.audioService.getPlaylist());
                    // When another list is playing, items are compared against AudioItem.empty()
                    // instead of the service's current item.
                    AudioItem currentItem = isCurrentPlaylist ? activity.audioService.getCurrentItem() : AudioItem.empty();
                    int count = activity.playlist.size();
                    // The loop checks isCancelled on every iteration, so cancel(true) from onStop
                    // ends it early.
                    for (int i = 0; i < count && !isCancelled(); i++) {
                        AudioItem audioItem = activity.playlist.get(i);
                        if (audioItem != null) {
                            String uri = audioItem.path;
                            boolean isCurrentItem = audioItem.isSameItem(currentItem);
                            if (activity.cacheService.isInCache(uri)) {
                                CacheItem cacheItem = activity.cacheService.getItem(uri);
                                // A persistent entry stays persistent only while offline playback
                                // is on and its file exists; otherwise it is demoted.
                                if (cacheItem.persistent) {
                                    boolean persist = fillCache;
                                    if (persist) {
                                        boolean cachedFile = activity.isCachedFile(cacheItem.filename);
                                        persist = cachedFile;
                                    }
                                    if (!persist) {
                                        activity.cacheService.setPersistent(uri, false);
                                        cacheChanged = true;
                                    }
                                } else if (cacheItem.state == CacheItem.CacheState.DOWNLOADED) {
                                    boolean persist = fillCache;
                                    if (persist) {
                                        boolean cachedFile = activity.isCachedFile(cacheItem.filename);
                                        persist = cachedFile;
                                    }
                                    if (persist) {
                                        activity.cacheService.setPersistent(uri, true);
                                    } else {
                                        activity.cacheService.setStatus(uri, CacheItem.CacheState.NONE);
                                    }
                                    cacheChanged = true;
                                }
                                CacheItem.CacheState state = cacheItem.state;
                                // Queued remote, non-live items are downloaded only when
                                // auto-download is on.
                                if (autoLoadCache && state == CacheItem.CacheState.QUEUED) {
                                    if (audioItem.isRemote() && !audioItem.source.isLiveStream()) {
                                        activity.cacheService.download(audioItem.path);
                                    }
                                } else if (state == CacheItem.CacheState.PLAYING ||
                                        state == CacheItem.CacheState.STREAMING) {
                                    // A PLAYING or STREAMING mark left on any item other than the
                                    // current one of the active list is reset to STOPPED.
                                    if (!isCurrentPlaylist || !isCurrentItem) {
                                        activity.cacheService.setStatus(uri, CacheItem.CacheState.STOPPED);
                                        cacheChanged = true;
                                    }
                                }
                            }

                            // The current item is then marked STREAMING or PLAYING while the
                            // service plays it, or PAUSED while it is paused.
                            if (isCurrentPlaylist) {
                                if (isCurrentItem) {
                                    if (activity.audioService.isPlaying()) {
                                        if (activity.audioService.isStreaming()) {
                                            activity.cacheService.setStatus(uri, CacheItem.CacheState.STREAMING);
                                        } else {
                                            activity.cacheService.setStatus(uri, CacheItem.CacheState.PLAYING);
                                        }

                                        cacheChanged = true;
                                    } else if (activity.audioService.isPaused()) {
                                        activity.cacheService.setStatus(uri, CacheItem.CacheState.PAUSED);
                                        cacheChanged = true;
                                    }
                                }
                            }
                        }
                    }
                } else {
                    // Without a service only persistence is reconciled; continue skips the changed
                    // flag for entries that need no update.
                    int count = activity.playlist.size();
                    for (int i = 0; i < count && !isCancelled(); i++) {
                        AudioItem audioItem = activity.playlist.get(i);
                        if (audioItem != null) {
                            String uri = audioItem.path;
                            if (activity.cacheService.isInCache(uri)) {
                                CacheItem cacheItem = activity.cacheService.getItem(uri);
                                if (cacheItem.persistent) {
                                    boolean persist = fillCache;
                                    if (persist) {
                                        boolean cachedFile = activity.isCachedFile(cacheItem.filename);
                                        persist = cachedFile;
                                    }
                                    if (persist) {
                                        continue;
                                    }
                                    activity.cacheService.setPersistent(uri, false);
                                } else if (cacheItem.state == CacheItem.CacheState.DOWNLOADED) {
                                    boolean persist = fillCache;
                                    if (persist) {
                                        boolean cachedFile = activity.isCachedFile(cacheItem.filename);
                                        persist = cachedFile;
                                    }
                                    if (persist) {
                                        activity.cacheService.setPersistent(uri, true);
                                    } else {
                                        activity.cacheService.setStatus(uri, CacheItem.CacheState.NONE);
                                    }
                                } else {
                                    continue;
                                }
                                cacheChanged = true;
                            }
                        }
                    }
                }
            } else if (activity.playlist != null) {
                AudioCacheService cacheService = activity.cacheService;
            }
            return cacheChanged;
        }

        @Override
        protected void onPostExecute(Object cacheChangedObj) {
            Boolean cacheChanged = (Boolean) cacheChangedObj;
            // A cancelled task leaves the UI alone even if its background pass changed something.
            if (!isCancelled()) {
                if (cacheChanged && activity.recyclerView != null) {
                    RecyclerView.Adapter a = activity.recyclerView.getAdapter();
                    if (a != null) {
                        a.notifyDataSetChanged();
                    }
                }
            }
        }

        @Override
        protected void onCancelled() {

        }
    }

    /**
     * Builds the share line for one item: the title, then album, artist and year in parentheses
     * with comma separators, then the URL for streams. Example: title "Intro" with only artist
     * "Band" gives "Intro (Band)".
     */
    private String buildNowPlayingText(AudioItem item) {
        String text = "";

        if (item != null && item.title != null && item.title.length() > 0) {
            String album = item.album;
            String artist = item.artist;
            String year = item.year;

            boolean hasAlbum = album != null && album.length() > 0;
            boolean hasArtist = artist != null && artist.length() > 0;
            boolean hasYear = year != null && year.length() > 0;

            text = item.title;

            if (hasAlbum || hasArtist || hasYear) {
                text += " (";

                if (hasAlbum) {
                    text += album;
                    if (hasArtist) {
                        text += ", " + artist;
                    }
                    if (hasYear) {
                        text += ", " + year;
                    }
                } else if (hasArtist) {
                    text += artist;
                    if (hasYear) {
                        text += ", " + year;
                    }
                } else if (hasYear) {
                    text += year;
                }

                text += ")";
            }

            if (item.isStream()) {
                if (text.length() > 0) {
                    text += " ";
                }

                text += item.path;
            }
        } else if (item != null && item.path != null && item.path.length() > 0) {
            text = item.path;
        }

        return getString(R.string.listening_to, text);
    }

    // Keeps the service's playlist in step with a newly loaded or expanded playlist.
    private void syncServicePlaylist(Playlist newPlaylist) {
        if (audioService != null && newPlaylist != null) {
            Playlist servicePlaylist = audioService.getPlaylist();
            if (servicePlaylist != null) {
                Playlist.getComparator();
                if (!servicePlaylist.matches(playlist)) {
                    if (!servicePlaylist.isSameList(newPlaylist)) {
                        return;
                    }
                    // The service's own index is kept if it still points at the service's current
                    // item; otherwise the item is looked up in the new list, first by identity,
                    // then by path. Example: current item at index 4 and an index of -1 leads to
                    // indexOf returning 4.
                    int trackIndex = servicePlaylist.getCurrentIndex();
                    if (trackIndex == -1 ||
                            !AudioItem.areSame(servicePlaylist.get(trackIndex), audioService.getCurrentItem())) {
                        AudioItem serviceItem = audioService.getCurrentItem();
                        if (serviceItem != null) {
                            trackIndex = newPlaylist.indexOf(serviceItem);
                            if (trackIndex == -1) {
                                trackIndex = newPlaylist.indexOfPath(serviceItem.path);
                            }
                        } else {
                            trackIndex = -1;
                        }
                    }
                    // An index not valid in the new list leaves the new list's own current index
                    // unchanged.
                    if (newPlaylist.isValidIndex(trackIndex)) {
                        newPlaylist.setCurrentIndex(trackIndex);
                    }
                }
                // The new list takes the service's playback state, so the list and the buttons
                // agree after the swap.
                newPlaylist.state = audioService.getState();
            }

            // Even a service that had no playlist receives the new one here.
            audioService.setPlaylist(newPlaylist);
            audioService.retryCount = 0;
        }
    }

    /**
     * Receives the ringtone service's success and error broadcasts registered in onStart.
     */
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
     * Applies playlist manager results: a loaded or expanded list replaces the local one and is
     * synced to the service, a missing saved list triggers expansion, and an expand error stops
     * the refresh animation.
     */
    public class PlaylistManagerReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.ixlerel.dev202276.app698747.Audioplayer_1587755476_3438ccf6ad.PlaylistManager.broadcast.PLAYLIST_LOADED".equals(action)) {
                // Whether the service was on the same list is checked before the local playlist is
                // replaced; afterwards the comparison would be against the new list. A service
                // without a playlist counts as a match.
                boolean playlistsMatch = true;
                if (audioService != null && audioService.getPlaylist() != null) {
                    Playlist service = audioService.getPlaylist();
                    if (!service.isSameList(playlist)) {
                        playlistsMatch = false;
                    }
                }

                final Playlist.RepeatMode repeatMode = getRepeatMode();
                final Playlist.ShuffleMode playlistMode = getPlaylistMode();
                final Playlist pendingPlaylist = Audioplayer_1587755476_3438ccf6ad_PlaylistManager.getPlaylist();
                if (pendingPlaylist != null) {
                    // The manager's list replaces the local one, but the repeat and shuffle modes
                    // read before the swap are kept.
                    playlist = pendingPlaylist;
                    playlist.repeatMode = repeatMode;
                    playlist.shuffleMode = playlistMode;

                    syncServicePlaylist(playlist);

                    // Rebinding the adapter to the new list also runs any pending one-time
                    // auto-play.
                    refreshAdapter();

                    updateShuffleIcon(getPlaylistMode());
                    updateRepeatIcon(getRepeatMode());

                    // A freshly loaded list is saved again.
                    savePlaylist();

                    if (playlistsMatch && audioService != null) {
                        audioService.setPlaylist(playlist);
                        audioService.retryCount = 0;
                    }

                    refreshPlayerState();

                    if (audioService != null && isPlayingThisPlaylist()) {
                        AudioService.PlaybackState playbackState = audioService.getState();
                        if (playbackState == AudioService.PlaybackState.Paused) {
                            if (titleBlinker != null) {
                                titleBlinker.start();
                            }
                        }
                    }
                }
            } else if ("com.ixlerel.dev202276.app698747.Audioplayer_1587755476_3438ccf6ad.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED".equals(action)) {
                // No usable saved copy (missing, or older than the requested age) means the list
                // is rebuilt from the resources.
                expandPlaylist();
            } else if ("com.ixlerel.dev202276.app698747.Audioplayer_1587755476_3438ccf6ad.PlaylistManager.broadcast.PLAYLIST_EXPANDED".equals(action)) {
                boolean playlistsMatch = true;
                if (audioService != null && audioService.getPlaylist() != null) {
                    Playlist service = audioService.getPlaylist();
                    if (!service.isSameList(playlist)) {
                        playlistsMatch = false;
                    }
                }

                final Playlist.RepeatMode repeatMode = getRepeatMode();
                final Playlist.ShuffleMode playlistMode = getPlaylistMode();
                final Playlist pendingPlaylist = Audioplayer_1587755476_3438ccf6ad_PlaylistManager.getPlaylist();
                if (pendingPlaylist != null) {
                    playlist = pendingPlaylist;
                    playlist.repeatMode = repeatMode;
                    playlist.shuffleMode = playlistMode;

                    syncServicePlaylist(playlist);

                    refreshAdapter();

                    updateShuffleIcon(getPlaylistMode());
                    updateRepeatIcon(getRepeatMode());

                    // An expanded list needs no save here, because the EXPAND request asked the
                    // manager to save it.
                    if (playlistsMatch && audioService != null) {
                        audioService.setPlaylist(playlist);
                        audioService.retryCount = 0;
                    }
                }

                stopRefreshAnimation();
            } else if ("com.ixlerel.dev202276.app698747.Audioplayer_1587755476_3438ccf6ad.PlaylistManager.broadcast.PLAYLIST_SAVED".equals(action)) {

            } else if ("com.ixlerel.dev202276.app698747.Audioplayer_1587755476_3438ccf6ad.PlaylistManager.broadcast.ERROR".equals(action)) {
                String statusMessage = intent.getStringExtra("com.ixlerel.dev202276.app698747.PlaylistManager.extra.STATUS");
                if (statusMessage != null) {
                    // The status travels as an enum name; valueOf throws for any text that is not
                    // a PlaylistStatus constant.
                    PlaylistStatus status = PlaylistStatus.valueOf(statusMessage);

                    switch (status) {
                        case ERROR_EXPANDING:
                            stopRefreshAnimation();
                            break;
                        case ERROR_SAVING:
                            break;
                        case ERROR_LOADING:
                            break;
                        default:
                            break;
                    }
                }
            }
        }
    }

    public class AudioCacheServiceReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
        }
    }

    /**
     * Applies AudioService broadcasts to the controls; every broadcast is ignored unless the
     * service is playing this screen's list.
     */
    public class AudioServiceReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (!isPlayingThisPlaylist()) {
                return;
            }

            if ("com.ixlerel.dev202276.app698747.broadcast.STATE_CHANGED".equals(action)) {
                String stateStr = intent.getStringExtra("com.ixlerel.dev202276.app698747.extra.STATE");
                int playerType = intent.getIntExtra("com.ixlerel.dev202276.app698747.extra.PLAYER_TYPE", 0);
                AudioService.PlaybackState state = AudioService.PlaybackState.valueOf(stateStr);
                // Playing restarts progress updates and shows pause; Stopped resets the seek bar
                // and time and clears a real title; Preparing shows the new title at 0:00; Paused
                // shows play and starts the blinking time label.
                switch (state) {
                    case Playing:
                        refreshPlayerState();
                        updatePlayPauseButtons(true);
                        stopTitleBlink();
                        break;
                    case Stopped:
                        if (seekBar == null) {
                            // The seek bar may have been cleared in onStop, so it is looked up
                            // again before being reset.
                            seekBar = (SeekBar) findViewById(R.id.seekbar);
                        }
                        if (seekBar != null) {
                            seekBar.setProgress(0);
                        }

                        setCurrentTimeText("0:00");
                        updatePlayPauseButtons(false);
                        stopTitleBlink();
                        // The title is blanked on stop unless it already shows the no-track text.
                        if (statusText != null && !statusText.equals(getString(R.string.no_track))) {
                            setTrackTitle("");
                        }
                        break;
                    case Preparing:
                        if (audioService != null) {
                            setTrackTitle(audioService.getNowPlayingText());
                        }
                        updatePlayPauseButtons(true);
                        stopTitleBlink();

                        if (seekBar != null) {
                            seekBar.setProgress(0);
                        }

                        setCurrentTimeText("0:00");
                        break;
                    case Paused:
                        updatePlayPauseButtons(false);

                        if (titleBlinker != null) {
                            titleBlinker.start();
                        }
                        break;
                    default:
                        break;
                }

                // Each state change redraws the list so row play indicators follow the service.
                RecyclerView.Adapter a = recyclerView.getAdapter();
                if (a != null) {
                    a.notifyDataSetChanged();
                }
            } else if ("com.ixlerel.dev202276.app698747.broadcast.POSITION_CHANGED".equals(action)) {
                // Position updates are dropped while no seek bar is cached, such as after onStop.
                if (seekBar != null) {
                    int position = intent.getIntExtra("com.ixlerel.dev202276.app698747.extra.SEEK_POSITION", 0);
                    seekBar.setProgress(position);
                    setCurrentTimeText(TimeFormatter.format(position));
                }
            } else if ("com.ixlerel.dev202276.app698747.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action)) {
                String nowPlayingText = intent.getStringExtra("com.ixlerel.dev202276.app698747.extra.NOW_PLAYING_TEXT");
                // Empty text becomes the no-track placeholder; non-empty text arriving while the
                // service is stopped and a real title is shown becomes blank instead.
                if (nowPlayingText == null || nowPlayingText.length() == 0) {
                    nowPlayingText = getString(R.string.no_track);
                } else if (audioService != null &&
                        audioService.getState() == AudioService.PlaybackState.Stopped &&
                        statusText != null &&
                        !statusText.equals(getString(R.string.no_track))) {
                    nowPlayingText = "";
                }
                setTrackTitle(nowPlayingText);
            } else if ("com.ixlerel.dev202276.app698747.broadcast.TRACK_CHANGED".equals(action)) {

            } else if ("com.ixlerel.dev202276.app698747.broadcast.ERROR".equals(action)) {
                String message = intent.getStringExtra("com.ixlerel.dev202276.app698747.extra.ERROR_MESSAGE");
                String statusText = null;
                if (message != null) {
                    statusText = message;
                }
                // Only a non-null error message replaces the title; the local statusText shadows
                // the field, so the field is set only through setTrackTitle.
                if (statusText != null) {
                    setTrackTitle(statusText);
                }
            }
        }
    }

    /**
     * Expands the refresh item's action view when the menu exists; otherwise it sets a flag that
     * onCreateOptionsMenu acts on later.
     */
    private void startRefreshAnimation() {
        if (refreshMenuItem != null) {
            android.support.v4.view.MenuItemCompat.expandActionView(refreshMenuItem);
            startProgressWhenReady = false;
        } else {
            startProgressWhenReady = true;
        }
    }

    /**
     * The deferred-start flag is cleared even when there is no menu item, so a later menu creation
     * does not start the animation.
     */
    private void stopRefreshAnimation() {
        if (refreshMenuItem != null) {
            android.support.v4.view.MenuItemCompat.collapseActionView(refreshMenuItem);
        }
        startProgressWhenReady = false;
    }

    /**
     * Redraws the seek bar, times, title and buttons from the service, and starts the per-second
     * progress loop while playing; with no service, or a service on another list, the controls
     * reset to an idle no-track state.
     */
    private void refreshPlayerState() {
        // The seek bar is looked up fresh each time because onStop nulls the cached reference; a
        // layout without one skips all of this.
        seekBar = (SeekBar) findViewById(R.id.seekbar);
        if (seekBar == null) {
            return;
        }

        if (audioService != null && isPlayingThisPlaylist()) {
            seekBar.setEnabled(true);
            if (audioService.isActive()) {
                // The seek bar's maximum is the track duration, so progress values are positions
                // on the same scale.
                seekBar.setMax(audioService.getDuration());
                // The title is rewritten only when the view was reset, no text is recorded, or the
                // placeholder is showing, so an error or status text set since is not overwritten.
                if (trackTitleView == null || statusText == null || statusText.equals(getString(R.string.no_track))) {
                    setTrackTitle(audioService.getNowPlayingText());
                }

                int currentPos = audioService.getCurrentPosition();
                // A position of -1 from the service is shown as 0:00.
                if (currentPos != -1) {
                    seekBar.setProgress(currentPos);
                    setCurrentTimeText(TimeFormatter.format(currentPos));
                } else {
                    seekBar.setProgress(0);
                    setCurrentTimeText("0:00");
                }

                int duration = audioService.getDuration();
                if (duration != -1) {
                    setTotalTimeText(TimeFormatter.format(duration));
                } else {
                    setTotalTimeText("0:00");
                }

                if (audioService.isPlaying()) {
                    // Starts the self-rescheduling progressUpdater loop.
                    seekBar.postDelayed(progressUpdater, PROGRESS_UPDATE_INTERVAL);
                }
            } else {
                seekBar.setProgress(0);
            }

            seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Only user drags seek, and only while the service plays this list; the time
                    // label follows the drag in both cases.
                    if (fromUser && audioService != null) {
                        if (isPlayingThisPlaylist()) {
                            audioService.seekTo(progress);
                        }
                        setCurrentTimeText(TimeFormatter.format(progress));
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            });

            updatePlayPauseButtons(audioService.isPlaying());
        } else {
            seekBar.setEnabled(false);
            seekBar.setProgress(0);

            updatePlayPauseButtons(false);

            setCurrentTimeText("0:00");
            setTotalTimeText("0:00");
            setTrackTitle(getString(R.string.no_track));
            stopTitleBlink();
            RecyclerView.Adapter a = recyclerView.getAdapter();
            if (a != null) {
                a.notifyDataSetChanged();
            }
        }
    }

    /**
     * Asks the manager to load the saved playlist file if it is no older than maxAge milliseconds;
     * a 0 age is passed while track info is pending or showing.
     */
    private void startPlaylistLoad(long maxAge) {
        Intent intent = new Intent("com.ixlerel.dev202276.app698747.Audioplayer_1587755476_3438ccf6ad.PlaylistManager.action.LOAD", null, this, Audioplayer_1587755476_3438ccf6ad_PlaylistManager.class);
        intent.putExtra("com.ixlerel.dev202276.app698747.PlaylistManager.extra.FILENAME", "Audioplayer_1587755476_3438ccf6ad_playlist.json");
        intent.putExtra("com.ixlerel.dev202276.app698747.PlaylistManager.extra.MAX_AGE_MILLISECS", maxAge);
        startService(intent);
    }

    /**
     * The current list is placed in the manager's static slot before the SAVE intent, because the
     * manager saves that object.
     */
    private void savePlaylist() {
        Intent intent = new Intent("com.ixlerel.dev202276.app698747.Audioplayer_1587755476_3438ccf6ad.PlaylistManager.action.SAVE", null, this, Audioplayer_1587755476_3438ccf6ad_PlaylistManager.class);
        intent.putExtra("com.ixlerel.dev202276.app698747.PlaylistManager.extra.FILENAME", "Audioplayer_1587755476_3438ccf6ad_playlist.json");
        Audioplayer_1587755476_3438ccf6ad_PlaylistManager.setPlaylist(playlist);
        startService(intent);
    }

    @Override
    protected void onUserLeaveHint() {

    }

    @Override
    public void onClick(View v) {
        if (v == null) {
            return;
        }
        int id = v.getId();
        if (id == R.id.play) {
            if (audioService != null) {
                // The list is handed over again before play, so pressing play switches the service
                // to this screen's list.
                audioService.setPlaylist(playlist);
                audioService.retryCount = 0;

                Intent serviceIntent = new Intent(audioService.getPlayAction(), null, this, audioService.getClass());
                serviceIntent.putExtra("com.ixlerel.dev202276.app698747.extra.TRACK_INDEX",
                        playlist != null ? playlist.getCurrentIndex() : 0);
                serviceIntent.putExtra("com.ixlerel.dev202276.app698747.extra.PLAYER_TYPE", 0);
                startService(serviceIntent);

                final String eventName = buildEventName();
                final String activityTitle = getActivityTitleForAnalytics();
            }
        } else if (id == R.id.pause) {
            if (audioService != null) {
                startService(new Intent(audioService.getPauseAction(), null, this, audioService.getClass()));
            }
        } else if (id == R.id.stop) {
            if (audioService != null) {
                startService(new Intent(audioService.getStopAction(), null, this, audioService.getClass()));
            }
        } else if (id == R.id.prev) {
            // When the service plays another list, prev and next only move this list's selection,
            // and no audio starts.
            if (isPlayingThisPlaylist()) {
                startService(new Intent(audioService.getPreviousAction(), null, this, audioService.getClass()));
            } else if (playlist != null) {
                playlist.previous();
                RecyclerView.Adapter a = recyclerView.getAdapter();
                if (a != null) {
                    a.notifyDataSetChanged();
                }
            } else {
                Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
            }
        } else if (id == R.id.next) {
            if (isPlayingThisPlaylist()) {
                startService(new Intent(audioService.getNextAction(), null, this, audioService.getClass()));
            } else if (playlist != null) {
                playlist.next(Playlist.AdvanceReason.MANUAL);
                RecyclerView.Adapter a = recyclerView.getAdapter();
                if (a != null) {
                    a.notifyDataSetChanged();
                }
            } else {
                Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
            }
        } else if (id == R.id.indicator_shuffle) {
            Playlist.ShuffleMode mode = getPlaylistMode();

            if (mode == Playlist.ShuffleMode.SEQUENTIAL) {
                setPlaylistMode(Playlist.ShuffleMode.SHUFFLE,
                        getString(R.string.audio_shuffle_is_on));
            } else {
                setPlaylistMode(Playlist.ShuffleMode.SEQUENTIAL,
                        getString(R.string.audio_shuffle_is_off));
            }
        } else if (id == R.id.indicator_repeat) {
            Playlist.RepeatMode mode = getRepeatMode();
            // Repeat cycles OFF to ONE_TRACK to ALL_TRACKS and back to OFF, with a toast for each
            // step.
            switch(mode) {
                case OFF:
                    setRepeatMode(Playlist.RepeatMode.ONE_TRACK,
                            getString(R.string.repeating_current_song));
                    break;
                case ONE_TRACK:
                    setRepeatMode(Playlist.RepeatMode.ALL_TRACKS,
                            getString(R.string.repeating_all_songs));
                    break;
                case ALL_TRACKS:
                    setRepeatMode(Playlist.RepeatMode.OFF,
                            getString(R.string.repeat_is_off));
                    break;
            }
        }
    }

    /**
     * Updates position and time, then reposts itself every PROGRESS_UPDATE_INTERVAL ms while the
     * service plays; the loop ends once playback stops or seekBar is nulled.
     */
    private Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            if (audioService != null) {
                if (seekBar != null) {
                    int currentPos = audioService.getCurrentPosition();
                    if (currentPos != -1) {
                        seekBar.setProgress(currentPos);
                        setCurrentTimeText(TimeFormatter.format(currentPos));
                    } else {
                        seekBar.setProgress(currentPos);
                        setCurrentTimeText("0:00");
                    }

                    if (audioService.isPlaying()) {
                        seekBar.postDelayed(progressUpdater, PROGRESS_UPDATE_INTERVAL);
                    }
                }
            }
        }
    };

    /**
     * Shows pause only when playing and the service is on this list, otherwise shows play, so
     * exactly one of the two buttons is visible once both are found.
     */
    private void updatePlayPauseButtons(boolean playing) {
        boolean shouldPlay = playing && isPlayingThisPlaylist();

        if (playButton == null) {
            playButton = (ImageButton) findViewById(R.id.play);
        }

        if (playButton != null) {
            if (shouldPlay) {
                playButton.setVisibility(View.GONE);
            } else {
                playButton.setVisibility(View.VISIBLE);
            }
        }

        if (pauseButton == null) {
            pauseButton = (ImageButton) findViewById(R.id.pause);
        }

        if (pauseButton != null) {
            if (shouldPlay) {
                pauseButton.setVisibility(View.VISIBLE);
            } else {
                pauseButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Shuffle on uses the primary color, and off uses the secondary color with the plain shuffle
     * drawable.
     */
    private void updateShuffleIcon(Playlist.ShuffleMode mode) {
        ImageButton shuffleIcon = (ImageButton) findViewById(R.id.indicator_shuffle);
        if (shuffleIcon != null) {
            switch (mode) {
                case SEQUENTIAL:
                    shuffleIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_shuffle_black_24dp));
                    shuffleIcon.setColorFilter(secondaryColor, PorterDuff.Mode.SRC_IN);
                    break;
                case SHUFFLE:
                    shuffleIcon.setColorFilter(primaryColor, PorterDuff.Mode.SRC_IN);
                    break;
                default:
                    shuffleIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_shuffle_black_24dp));
                    shuffleIcon.setColorFilter(secondaryColor, PorterDuff.Mode.SRC_IN);
                    break;
            }
        }
    }

    /**
     * Off uses the secondary color; one-track uses the repeat-one drawable and all-tracks uses the
     * plain repeat drawable, both in primary color.
     */
    private void updateRepeatIcon(Playlist.RepeatMode mode) {
        ImageView repeatIcon = (ImageView) findViewById(R.id.indicator_repeat);
        if (repeatIcon != null) {
            switch (mode) {
                case OFF:
                    repeatIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_repeat_black_24dp));
                    repeatIcon.setColorFilter(secondaryColor, PorterDuff.Mode.SRC_IN);
                    break;
                case ONE_TRACK:
                    repeatIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_repeat_one_black_24dp));
                    repeatIcon.setColorFilter(primaryColor, PorterDuff.Mode.SRC_IN);
                    break;
                case ALL_TRACKS:
                    repeatIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_repeat_black_24dp));
                    repeatIcon.setColorFilter(ThemeUtils.getColor(this, R.attr.colorPrimary));
                    repeatIcon.setColorFilter(primaryColor, PorterDuff.Mode.SRC_IN);
                    break;
                default:
                    repeatIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_repeat_black_24dp));
                    repeatIcon.setColorFilter(secondaryColor, PorterDuff.Mode.SRC_IN);
                    break;
            }
        }
    }

    /**
     * A single Toast is reused and its text replaced, so quick repeated taps update one message
     * instead of queueing several.
     */
    private void showToast(String text) {
        if (text != null && text.length() > 0) {
            if (toast == null) {
                toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
            }
            if (toast != null) {
                toast.setText(text);
                toast.show();
            }
        }
    }

    /**
     * Views are looked up once and cached; a layout without the view makes these setters do
     * nothing.
     */
    private void setTotalTimeText(String time) {
        if (totalTimeView == null) {
            totalTimeView = (TextView) findViewById(R.id.time_total);
        }
        if (totalTimeView != null) {
            totalTimeView.setText(time);
        }
    }

    private void setCurrentTimeText(String time) {
        if (currentTimeView == null) {
            currentTimeView = (TextView) findViewById(R.id.time_current);
        }
        if (currentTimeView != null) {
            currentTimeView.setText(time);
        }
    }

    /**
     * statusText keeps the last shown title even when no view exists; it is saved in the bundle
     * and compared with the no-track text elsewhere.
     */
    private void setTrackTitle(String title) {
        statusText = title;

        if (trackTitleView == null) {
            trackTitleView = (TextView) findViewById(R.id.track_title);
        }
        if (trackTitleView != null) {
            trackTitleView.setText(title);

        }
    }

    /**
     * The blinking view is made visible again when blinking stops, since a tick may have left it
     * hidden.
     */
    private void stopTitleBlink() {
        if (titleBlinker != null && currentTimeView != null) {
            titleBlinker.stop();
            currentTimeView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Each tick flips the current-time label between visible and invisible; this runs while
     * playback is paused.
     */
    private BlinkTimer titleBlinker = new BlinkTimer(new Runnable() {
        @Override
        public void run() {
            if (currentTimeView != null) {
                if (titleVisible) {
                    currentTimeView.setVisibility(View.VISIBLE);
                } else {
                    currentTimeView.setVisibility(View.INVISIBLE);
                }
                titleVisible = !titleVisible;
            }
        }
    });
}
