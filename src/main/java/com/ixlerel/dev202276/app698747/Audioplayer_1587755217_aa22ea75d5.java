/*
 * Drives an audio player screen: a RecyclerView lists the playlist, a bound AudioService plays it,
 * and local broadcasts from that service and from a playlist manager service update the controls
 * and rows. onCreate builds the playlist from array resources or asks the manager to load or
 * expand a saved one, which arrives in PlaylistManagerReceiver. onStart binds the player and
 * registers the receivers; onStop saves the playlist, unbinds and unregisters. Service updates
 * only touch the UI while the service plays this activity's list. Context menus set tracks as
 * ringtone, notification or alarm after permission checks, share them, or show a metadata dialog.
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
import android.graphics.Color;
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
 * Implements the click listener for its own transport buttons and the adapter's row and
 * context-menu callbacks, so onTrackSelected and buildTrackContextMenu are reached from
 * PlaylistAdapter rows rather than from views declared here.
 */
public class Audioplayer_1587755217_aa22ea75d5 extends AndromoActivity implements View.OnClickListener, PlaylistAdapter.ItemClickListener, PlaylistAdapter.AdapterClickListener {

    /**
     * The list shown by the adapter and handed to AudioService. It is built in onCreate for
     * non-expandable playlists, otherwise replaced by the manager's playlist on PLAYLIST_LOADED or
     * PLAYLIST_EXPANDED, and swapped for the service's own instance on connect when both are the
     * same list. Many methods treat null as no playlist yet and return early or show
     * error_no_playlist.
     */
    private Playlist playlist;

    /**
     * -1 means not yet resolved; onCreate fills it from AppHelper.getAppId, and both share actions
     * pass it to AppHelper.getAppName for their fallback text.
     */
    int themeId = -1;

    private LocalBroadcastManager broadcastManager;
    private AudioServiceReceiver audioServiceReceiver;
    private SetRingtoneReceiver setRingtoneReceiver;
    private PlaylistManagerReceiver playlistManagerReceiver;
    /**
     * Set true in onRetainCustomNonConfigurationInstance, which runs during a configuration
     * change, and reset to false in every onPause.
     */
    private boolean retainingInstance;
    /**
     * Last text passed to setTrackTitle, kept even when the title view is missing. It is saved
     * across recreation, and comparisons with the no_track string decide whether refreshPlayerUi
     * refetches the title and whether a Stopped state blanks it.
     */
    private String statusText;
    protected RecyclerView recyclerView;
    protected LinearLayoutManager layoutManager;
    /**
     * Refresh action menu item; non-null only after onCreateOptionsMenu ran with needRefreshAction
     * set. showRefreshAction and hideRefreshAction expand or collapse its action view.
     */
    private MenuItem refreshMenuItem;
    /**
     * Remembers a showRefreshAction call made before the menu existed, so onCreateOptionsMenu can
     * replay it; also saved in the instance state bundle.
     */
    private boolean startProgressWhenReady;
    private boolean needRefreshAction;
    /**
     * True only for a first creation not launched from a notification. Whichever of refreshAdapter
     * or onServiceConnected first sees both the playlist and the service tries to start track 0
     * and clears it, so this flag starts playback at most once per launch.
     */
    private boolean freshLaunch;
    /**
     * Whether the playlist comes from the playlist manager (loaded from file or expanded) instead
     * of being built directly from resources; decided in onCreate by Playlist.isExpandable, or
     * restored from the bundle while the manager is still busy.
     */
    private boolean playlistExpandable;

    private static boolean autoPlayOnStart = true;
    /**
     * Track index from the launch intent's AutoPlayTrack extra, read only when there is no saved
     * state so a recreation does not replay it; -1 means none and is restored after use.
     */
    private int autoPlayTrackIndex = -1;

    /**
     * Sound type awaiting a permission: 1 ringtone, 2 notification, 3 alarm, matching the context
     * menu group ids; -1 means nothing pending. Paired with pendingTrackIndex and cleared on
     * denial, cancel or completion.
     */
    private int pendingRingtoneType = -1;
    private int pendingTrackIndex = -1;

    /**
     * Reference obtained in onServiceConnected. Neither onStop nor onServiceDisconnected clears
     * it, only onDestroy does, so code running between a stop and the next connection may still
     * see the previous instance.
     */
    private AudioService audioService;
    private boolean serviceBound = false;
    /**
     * Set when bindService is called so onStart does not bind twice before the connection
     * callback; both flags are reset together in onStop after unbinding.
     */
    private boolean serviceBinding = false;

    /**
     * Filled by cacheConnection when it connects. While it is null, the cache actions in the
     * context menu fall back to starting AudioCacheService with DOWNLOAD or DELETE intents.
     */
    private AudioCacheService audioCacheService;
    private boolean cacheServiceBound;
    /**
     * Background cache reconciliation task; onStop cancels it, and its loop checks for
     * cancellation between tracks.
     */
    private CacheSyncTask cacheSyncTask;
    private CacheObserver pendingTask;

    /**
     * Re-read from PodcastPreferences on each onStart.
     */
    private PlayerType playerType = PlayerType.STREAM;
    private SeekBar seekBar;
    private TextView currentTimeView;
    private TextView totalTimeView;
    private TextView trackTitleView;
    private ImageButton playButton;
    private ImageButton pauseButton;
    /**
     * Current phase of the time-label blink, flipped by timeBlinker on each tick.
     */
    private boolean blinkVisible = false;
    /**
     * Created while the activity is constructed on the main thread, so runnables posted from
     * metadata callbacks run there and may touch dialogs and views.
     */
    private final Handler handler = new Handler();

    /**
     * Feature switches for the track context menu and the toolbar share action; all start true
     * here and gate both building the menus and handling a selection.
     */
    private boolean ringtoneMenuEnabled = true;
    private boolean notificationMenuEnabled = true;
    private boolean alarmMenuEnabled = true;
    private boolean shareMenuEnabled = true;
    private boolean shareOptionEnabled = true;

    private int toolbarAccentColor;
    /**
     * Color.WHITE is 0xFFFFFFFF, so subtracting 0x20000000 gives 0xDFFFFFFF: white with alpha
     * 0xDF. Used until applyColorTheme replaces both colors.
     */
    private int primaryColor = Color.WHITE - 0x20000000;
    private int secondaryColor = Color.WHITE - 0x20000000;

    /**
     * True while the track info dialog (id 2) is meant to be visible; cleared by its OK button or
     * by cancelling. Saved across recreation, and onCreate then loads the playlist with a max age
     * of 0 instead of one day.
     */
    boolean showingTrackInfo;
    private View trackInfoView;
    /**
     * Vertical scroll of the info dialog's description, captured in onSaveInstanceState and
     * reapplied after layout in onPrepareDialog.
     */
    int trackInfoScrollY;
    String trackInfoTitle;
    String trackInfoAlbum;
    String trackInfoArtist;
    String trackInfoYear;
    String trackInfoShoutcast;
    String trackInfoDescription;
    /**
     * Item whose metadata is being fetched for the progress dialog (id 3); non-null marks a fetch
     * in progress. It is saved as a Parcelable so onCreate knows a fetch was pending, and
     * applyTrackInfo or a cancel clears it.
     */
    AudioItem trackInfoItem;
    /**
     * Running metadata task, kept so onDestroy and the progress dialog's cancel listener can stop
     * it.
     */
    MetadataTask trackInfoTask;
    /**
     * Live stream path that isNewHtml compares against: a stream item whose path equals it is
     * shown with empty Shoutcast info instead of being queried. Restored from the bundle in
     * onCreate.
     */
    volatile String lastBadHtml;

    /**
     * Shared across instances; isParentReachable asks it with the fixed key shown.
     */
    private static ParentChecker parentChecker = new ParentChecker();
    @Override
    protected boolean isParentReachable() {
        return parentChecker.isReachable(this, "material");
    }

    @Override
    public String[] getParentClassNamesArray() {
        // Names of parent activity classes, taken from a string-array resource.
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Audioplayer_1587755217_aa22ea75d5_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Audio";
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.audio_main);
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    /**
     * Empty override with no super call, so leaving the activity through Home runs none of the
     * base class's handling.
     */
    @Override
    protected void onUserLeaveHint() {}

    /**
     * Display rotation captured in onCreate; -1 until then.
     */
    private int lastRotation = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must be set before onStart, which registers all three receivers on it.
        broadcastManager = LocalBroadcastManager.getInstance(this);

        setToolbarTitle(R.string.Audioplayer_1587755217_aa22ea75d5_activity_title);
        // Inflates the transport controls into the stub; with NO_ID as inflated id, the inflated
        // root keeps the id from its own layout. If inflation yields null the stub is hidden.
        ViewStub musicControls = (ViewStub) findViewById(R.id.music_controls);
        if (musicControls != null) {
            musicControls.setLayoutResource(R.layout.music_controls);
            musicControls.setInflatedId(View.NO_ID);
            if (musicControls.inflate() == null) {
                musicControls.setVisibility(View.GONE);
            }
        }

        // Buttons are cached and found lazily; setPlayPauseVisible fills the same fields when they
        // are still null.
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

        // Not null-checked: audio_main must contain R.id.recycler or the next line throws.
        recyclerView = (RecyclerView) findViewById(R.id.recycler);
        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        if (themeId == -1) {
            themeId = AppHelper.getAppId(this);
        }

        // On recreation, restores the track info dialog state, the status text and the
        // refresh-action flags that onSaveInstanceState stored under the same keys.
        boolean activityReCreate = (savedInstanceState != null);
        boolean isGettingTrackInfo  = false;
        if (activityReCreate) {
            showingTrackInfo = savedInstanceState.getBoolean("ShowingTrackInfo");
            isGettingTrackInfo = showingTrackInfo;
            // The key must match the one written in onSaveInstanceState exactly.
            lastBadHtml = savedInstanceState.getString("LastBad7Html");
            trackInfoItem = (AudioItem) savedInstanceState.getParcelable("GettingTrackInfo");
            if (trackInfoItem != null) {
                // A pending fetch counts like an open info dialog when choosing the playlist load
                // age below.
                isGettingTrackInfo = true;
            }
            trackInfoTitle = savedInstanceState.getString("TrackInfoTitle");
            trackInfoAlbum = savedInstanceState.getString("TrackInfoAlbum");
            trackInfoArtist = savedInstanceState.getString("TrackInfoArtist");
            trackInfoYear = savedInstanceState.getString("TrackInfoYear");
            trackInfoShoutcast = savedInstanceState.getString("TrackInfoShoutcast");
            trackInfoDescription = savedInstanceState.getString("TrackInfoDescription");
            trackInfoScrollY = savedInstanceState.getInt("TrackInfoScrollY", 0);
            statusText = savedInstanceState.getString("StatusText");
            if (statusText != null) {
                // Shows the restored text at once, before the service reconnects.
                setTrackTitle(statusText);
            }
            startProgressWhenReady = savedInstanceState.getBoolean("StartProgressWhenActionReady");
            needRefreshAction = savedInstanceState.getBoolean("NeedRefreshAction");
            playlistExpandable = savedInstanceState.getBoolean("PlaylistIsExpandable");
        }

        boolean fromNotification = false;
        Intent intent = getIntent();
        if (intent != null) {
            // Read only on first creation, so a rotation does not replay the requested track.
            autoPlayTrackIndex = (savedInstanceState == null) ? intent.getIntExtra("AutoPlayTrack", -1) : -1;
            fromNotification = intent.getBooleanExtra("fromNotification", false);
        }

        // E.g. a launch from the home screen has no bundle and fromNotification false, so this is
        // true; opening from the player notification or rotating gives false and playback is not
        // restarted.
        freshLaunch = ((savedInstanceState == null) && (fromNotification == false));

        // While the manager is already loading or expanding no new request is sent; the flags then
        // come from the bundle or from a fresh isExpandable check.
        boolean loading = Audioplayer_1587755217_aa22ea75d5_PlaylistManager.isLoadingOrExpanding(this);
        if (!loading) {
            // Check whether the playlist should be expanded.
            playlistExpandable = Playlist.isExpandable(this,
                    R.array.Audioplayer_1587755217_aa22ea75d5_track_types,
                    R.array.Audioplayer_1587755217_aa22ea75d5_track_files);

            if (playlistExpandable) {
                // Checked in onCreateOptionsMenu.
                needRefreshAction = true;

                // Load the saved playlist; it is expanded when it cannot be loaded.
                long loadTime = (!showingTrackInfo && !isGettingTrackInfo) ? (24 * 60 * 60 * 1000) : 0;
                // The max age is 24 * 60 * 60 * 1000 = 86,400,000 ms, one day, when no track info
                // is shown or pending, otherwise 0. The manager answers with PLAYLIST_LOADED, or
                // PLAYLIST_NOT_LOADED which makes the receiver call expandPlaylist.
                loadPlaylist(loadTime);
            } else {
                // Non-expandable playlists are built synchronously from the four parallel string
                // arrays, with the stored shuffle and repeat modes, and shown right away.
                Playlist.PlaylistBuilder builder = new Playlist.PlaylistBuilder(this);
                // Asset folder that track paths are relative to; onPrepareDialog prefixes it when
                // opening assets and setTrackAsSound passes it to SetRingtoneService.
                builder.folder = "Audioplayer_1587755217_aa22ea75d5/playlist_13";
                Playlist.PlaylistBuilder trackBuilder = builder.addTracks(this, R.array.Audioplayer_1587755217_aa22ea75d5_track_files,
                        R.array.Audioplayer_1587755217_aa22ea75d5_track_titles,
                        R.array.Audioplayer_1587755217_aa22ea75d5_track_descriptions,
                        R.array.Audioplayer_1587755217_aa22ea75d5_track_types);
                trackBuilder.loadMode = Playlist.LoadMode.AUTOMATIC;
                trackBuilder.shuffleMode = getShuffleMode();
                trackBuilder.repeatMode = getRepeatMode();
                // The class name is the id, the same one expandPlaylist assigns, so a list built
                // here and one from the manager carry the same id.
                trackBuilder.id = getClass().getName();
                playlist = trackBuilder.build();
                refreshAdapter();
            }
        } else {
            // A freshly started activity shows the refresh action whenever the playlist is expandable.
            if (savedInstanceState == null) {
                // Both flags get this result only on a first creation; after a recreation they
                // keep the restored values.
                needRefreshAction = playlistExpandable = Playlist.isExpandable(this,
                        R.array.Audioplayer_1587755217_aa22ea75d5_track_types,
                        R.array.Audioplayer_1587755217_aa22ea75d5_track_files);
            }
            // If the playlist is already expanding, set the refresh action as expected.
            if (Audioplayer_1587755217_aa22ea75d5_PlaylistManager.isExpanding(this))
                showRefreshAction();
        }

        // Hardware volume keys adjust the music stream while this screen is in front.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        AdHelper.loadContentAd(this, (LinearLayout) findViewById(R.id.contentAdLayout));

        Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        if (display != null) {
            lastRotation = display.getRotation();
        }

        // Color.WHITE selects the toolbar theme's colors; onToolbarSwatchReady may apply other
        // colors later.
        applyColorTheme(Color.WHITE);
    }

    /**
     * Computes primaryColor and secondaryColor and tints the controls: transport buttons, title
     * and times get primary, the shuffle and repeat indicators get secondary. updateShuffleIcon
     * and updateRepeatIcon later switch an indicator to primary when its mode is on, so both
     * colors should be set before those calls.
     */
    private void applyColorTheme(int baseColor) {

        int toolbarTheme;
        // Color.WHITE (-1) means the colors come from the toolbar theme.
        if (baseColor == Color.WHITE) {
            toolbarTheme = ThemeUtils.getResourceId(this, R.attr.toolbar_theme);
            // A zero resource id means the theme has no toolbar_theme attribute, and primaryColor
            // keeps its previous value.
            if (toolbarTheme != 0) {
                primaryColor = ThemeUtils.getPrimaryColor(ThemeUtils.getToolbarColors(this, toolbarTheme));
            }
        } else {
            primaryColor = baseColor;
        }
        // Without a toolbar theme the secondary color stays equal to the primary one.
        secondaryColor = primaryColor;

        toolbarTheme = ThemeUtils.getResourceId(this, R.attr.toolbar_theme);
        if (toolbarTheme != 0) {
            secondaryColor = ThemeUtils.getSecondaryColor(ThemeUtils.getToolbarColors(this, toolbarTheme), primaryColor);
        }

        // The play and pause views are ImageButtons; reading them as ImageView works because
        // ImageButton extends ImageView.
        ImageView palyTint = (ImageView) findViewById(R.id.play);
        if (palyTint != null) {
            palyTint.setColorFilter(primaryColor, PorterDuff.Mode.SRC_IN);
        }

        ImageView pauseTint = (ImageView) findViewById(R.id.pause);
        if (pauseTint != null) {
            pauseTint.setColorFilter(primaryColor, PorterDuff.Mode.SRC_IN);
        }

        TextView title = (TextView) findViewById(R.id.track_title);
        if (title != null) {
            title.setTextColor(primaryColor);
        }
        TextView curr = (TextView) findViewById(R.id.time_current);
        if (curr != null) {
            curr.setTextColor(primaryColor);
        }

        ImageView prevTint = (ImageView) findViewById(R.id.prev);
        if (prevTint != null) {
            prevTint.setColorFilter(primaryColor, PorterDuff.Mode.SRC_IN);
        }

        ImageView nextTint = (ImageView) findViewById(R.id.next);
        if (nextTint != null) {
            nextTint.setColorFilter(primaryColor, PorterDuff.Mode.SRC_IN);
        }

        ImageView shuffleTint = (ImageView) findViewById(R.id.indicator_shuffle);
        if (shuffleTint != null) {
            shuffleTint.setColorFilter(secondaryColor, PorterDuff.Mode.SRC_IN);
        }

        ImageView repeatTint = (ImageView) findViewById(R.id.indicator_repeat);
        if (repeatTint != null) {
            repeatTint.setColorFilter(secondaryColor, PorterDuff.Mode.SRC_IN);
        }

        TextView total = (TextView) findViewById(R.id.time_total);
        if (total != null) {
            total.setTextColor(primaryColor);
        }
    }

    /**
     * Color.WHITE from the swatch is treated as no color, leaving the controls' background
     * unchanged. The title text color always goes to applyColorTheme, where WHITE again means the
     * toolbar theme colors.
     */
    @Override
    protected void onToolbarSwatchReady(int color, int titleTextColor) {
        if (color != Color.WHITE) {
            toolbarAccentColor = color;
            LinearLayout layout = (LinearLayout) findViewById(R.id.music_controls);
            if (layout != null) {
                layout.setBackgroundColor(toolbarAccentColor);
            }
        }
        applyColorTheme(titleTextColor);
    }

    /**
     * Yields audio_event: the word Audio lower-cased plus the suffix.
     */
    private static String getEventName() {
        return "Audio".toLowerCase() + "_event";
    }

    /**
     * Binds the player service, registers the receivers for service, ringtone and playlist manager
     * broadcasts, then refreshes the controls. onStop undoes the binding and registrations, so
     * they are balanced for each start and stop cycle.
     */
    @Override
    public void onStart() {
        super.onStart();

        playerType = PodcastPreferences.getPlayerType(this);

        // Both flags are checked so a bind already in flight is not repeated.
        if (!serviceBound && !serviceBinding) {
            serviceBinding = true;
            Intent intent = new Intent("com.ixlerel.dev202276.app698747.audio.action.START", null, this, AudioService.class);
            intent.putExtra("com.ixlerel.dev202276.app698747.extra.PLAYER_TYPE", 0);
            bindService(intent, playerConnection, Context.BIND_AUTO_CREATE);
        }

        // Each receiver field is null exactly while unregistered, so a second onStart without an
        // onStop does not register twice.
        if (audioServiceReceiver == null) {
            IntentFilter intentFilter;
            intentFilter= new IntentFilter("com.ixlerel.dev202276.app698747.broadcast.STATE_CHANGED");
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
            IntentFilter intentFilter= new IntentFilter("com.ixlerel.dev202276.app698747.SetRingtoneService.RINGTONE_SET");
            intentFilter.addAction("com.ixlerel.dev202276.app698747.SetRingtoneService.ERROR");
            intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
            setRingtoneReceiver = new SetRingtoneReceiver();
            if (setRingtoneReceiver != null) {
                broadcastManager.registerReceiver(setRingtoneReceiver, intentFilter);
            }
        }

        if (playlistManagerReceiver == null) {
            IntentFilter intentFilter= new IntentFilter("com.ixlerel.dev202276.app698747.Audioplayer_1587755217_aa22ea75d5.PlaylistManager.broadcast.PLAYLIST_LOADED");
            intentFilter.addAction("com.ixlerel.dev202276.app698747.Audioplayer_1587755217_aa22ea75d5.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
            intentFilter.addAction("com.ixlerel.dev202276.app698747.Audioplayer_1587755217_aa22ea75d5.PlaylistManager.broadcast.PLAYLIST_SAVED");
            intentFilter.addAction("com.ixlerel.dev202276.app698747.Audioplayer_1587755217_aa22ea75d5.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
            intentFilter.addAction("com.ixlerel.dev202276.app698747.Audioplayer_1587755217_aa22ea75d5.PlaylistManager.broadcast.ERROR");
            intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
            playlistManagerReceiver = new PlaylistManagerReceiver();
            if (playlistManagerReceiver != null) {
                broadcastManager.registerReceiver(playlistManagerReceiver, intentFilter);
            }
        }

        // Runs before the new binding connects, using any audioService reference left from a
        // previous cycle, or null on the first start; onServiceConnected refreshes again once
        // connected.
        refreshPlayerUi();
    }

    /**
     * Only for manager-backed playlists: EXPANDED status starts a new expansion, SAVED reloads the
     * file if it is older than 86,400,000 ms (one day), and other statuses leave the current list
     * as is.
     */
    @Override
    protected void onRestart() {
        super.onRestart();

        if (playlistExpandable) {

            AdHelper.reset();

            PlaylistStatus status = Audioplayer_1587755217_aa22ea75d5_PlaylistManager.getStatus(this);
            if (status == PlaylistStatus.EXPANDED) {
                // Expand playlist.
                expandPlaylist();
            } else if (status == PlaylistStatus.SAVED) {
                // Reload playlist if over 1 day old.
                loadPlaylist(24 * 60 * 60 * 1000);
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

        // Saves the first fully visible row so refreshAdapter can scroll back to it.
        saveListScroll();

        retainingInstance = false;
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();

        AdHelper.loadContentAd(this, (LinearLayout) findViewById(R.id.contentAdLayout));
    }

    /**
     * The playlist is saved first, then the sync task is cancelled, the service unbound and the
     * receivers unregistered. Cached views for the title and seek bar are dropped so the next
     * refresh looks them up again and refetches the title.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (playlistExpandable) {
            // Skips saving while the manager is already saving or expanding, so a request in
            // flight is not overlapped.
            if (!Audioplayer_1587755217_aa22ea75d5_PlaylistManager.isSavingOrExpanding(this)) {
                savePlaylistState();
            }
        }

        // cancel(true) may interrupt the background work; the task's loop also checks isCancelled
        // between tracks.
        if (cacheSyncTask != null) {
            cacheSyncTask.cancel(true);
            cacheSyncTask = null;
        }

        if (serviceBound) {
            unbindService(playerConnection);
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

        // A null trackTitleView makes refreshPlayerUi fetch the now-playing text again.
        trackTitleView = null;
        seekBar = null;

        // Collapses the refresh action; a later onCreateOptionsMenu only reopens it if
        // startProgressWhenReady is set again.
        hideRefreshAction();
    }

    @Override
    public void onDestroy() {
        // Cancels a pending metadata fetch and clears its item before the activity goes away.
        if (trackInfoTask != null) {
            trackInfoTask.cancel(true);
            trackInfoTask = null;
        }
        trackInfoItem = null;
        audioService = null;

        // Stops the blink timer so its runnable stops toggling the time label.
        timeBlinker.stop();
        super.onDestroy();
    }

    @Override
    public Object onRetainCustomNonConfigurationInstance() {
        // Marks that a configuration change is in progress; onPause resets it.
        retainingInstance = true;
        return super.onRetainCustomNonConfigurationInstance();
    }

    /**
     * Writes the state that onCreate reads back; every key here must match the one used there.
     */
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);

        // The item is only stored while a fetch is pending, so onCreate's null check tells whether
        // one was.
        if (trackInfoItem != null)
            savedInstanceState.putParcelable("GettingTrackInfo", trackInfoItem);
        savedInstanceState.putString("LastBad7Html", lastBadHtml);
        savedInstanceState.putBoolean("ShowingTrackInfo", showingTrackInfo);
        // Reads the live scroll offset from the info dialog's scroll view so the description
        // reopens at the same place.
        if ((showingTrackInfo == true) && (trackInfoView != null)) {
            View scroll = trackInfoView.findViewById(R.id.scrollview);
            if (scroll != null) {
                trackInfoScrollY = scroll.getScrollY();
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
        savedInstanceState.putBoolean("NeedRefreshAction", needRefreshAction);
        savedInstanceState.putBoolean("PlaylistIsExpandable", playlistExpandable);
        savedInstanceState.putString("StatusText", statusText);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

    }

    /**
     * Starts a fresh expansion: a playlist with this class's id, folder and modes but no tracks
     * added is placed in the manager's shared current playlist, then the EXPAND intent passes the
     * resource ids of the four track arrays and the save file name. The manager reports through
     * PLAYLIST_EXPANDED, which adopts the result, or an ERROR carrying ERROR_EXPANDING; both hide
     * the refresh action shown here.
     */
    private void expandPlaylist() {

        // Always create a new playlist.
        Intent intent = new Intent("com.ixlerel.dev202276.app698747.Audioplayer_1587755217_aa22ea75d5.PlaylistManager.action.EXPAND", null, getApplicationContext(), Audioplayer_1587755217_aa22ea75d5_PlaylistManager.class);

        Playlist.PlaylistBuilder builder = new Playlist.PlaylistBuilder(this);
        builder.folder = "Audioplayer_1587755217_aa22ea75d5/playlist_13";
        builder.loadMode = Playlist.LoadMode.AUTOMATIC;
        builder.shuffleMode = getShuffleMode();
        builder.repeatMode = getRepeatMode();
        builder.id = getClass().getName();
        // Set before startService, so the list is in place when the manager starts.
        Audioplayer_1587755217_aa22ea75d5_PlaylistManager.setCurrentPlaylist(builder.build());

        intent.putExtra("com.ixlerel.dev202276.app698747." + "PlaylistManager.extra.FILES_RES_ID", R.array.Audioplayer_1587755217_aa22ea75d5_track_files);
        intent.putExtra("com.ixlerel.dev202276.app698747." + "PlaylistManager.extra.TITLES_RES_ID", R.array.Audioplayer_1587755217_aa22ea75d5_track_titles);
        intent.putExtra("com.ixlerel.dev202276.app698747." + "PlaylistManager.extra.DESCRIPTIONS_RES_ID", R.array.Audioplayer_1587755217_aa22ea75d5_track_descriptions);
        intent.putExtra("com.ixlerel.dev202276.app698747." + "PlaylistManager.extra.TRACK_TYPES_RES_ID", R.array.Audioplayer_1587755217_aa22ea75d5_track_types);
        intent.putExtra("com.ixlerel.dev202276.app698747." + "PlaylistManager.extra.FILENAME", "Audioplayer_1587755217_aa22ea75d5_playlist.json");
        // Asks the manager to save the list to the named file once it is expanded.
        intent.putExtra("com.ixlerel.dev202276.app698747." + "PlaylistManager.extra.SAVE_AFTER_EXPANDING", true);

        startService(intent);

        // Show refresh action in toolbar.
        showRefreshAction();
    }

    /**
     * Attaches the playlist to the RecyclerView, creating the adapter once and reusing it
     * afterwards, and restores the saved scroll. If both the playlist and the service are present
     * it then handles any pending autoplay, the same check onServiceConnected makes, so whichever
     * of the two arrives last starts playback.
     */
    private void refreshAdapter() {
        if (recyclerView == null) {
            return;
        }

        if (recyclerView.getAdapter() == null) {
            recyclerView.setAdapter(new PlaylistAdapter(this, this, this, playlist,
                    R.layout.audio_list_row_audioplayer_1587755217_aa22ea75d5));
        } else {
            PlaylistAdapter adapter = (PlaylistAdapter) recyclerView.getAdapter();
            if (adapter != null) {
                adapter.setPlaylist(playlist);
            }
        }

        restoreListScroll();

        if ((playlist == null) || (audioService == null)) {
            return;
        }

        // A track requested through the launch intent is played first.
        if (autoPlayTrackIndex >= 0) {
            // Autoplay only if the service is stopped, or paused on another list. E.g. paused on
            // this same list: nothing is started and the paused track stays, but the requested
            // index is still consumed.
            boolean isActiveList = playlist.isSameList(audioService.getPlaylist());
            if (audioService.isStopped() ||
                    (audioService.isPaused() && !isActiveList)) {
                playTrackAt(autoPlayTrackIndex);
            }
            autoPlayTrackIndex = -1;
            freshLaunch = false;
            return;
        }

        // On a fresh launch, start the first track unless the service is busy with this list.
        if (freshLaunch == true) {
            boolean isActiveList = playlist.isSameList(audioService.getPlaylist());
            if (audioService.isStopped() ||
                    (audioService.isPaused() && !isActiveList)) {
                playTrackAt(0);
            }
            freshLaunch = false;
            return;
        }
    }

    /**
     * Row tap from the adapter. Negative positions, such as RecyclerView.NO_POSITION (-1), are
     * ignored.
     */
    @Override
    public final void onTrackSelected(final int position) {
        if (position < 0) {
            return;
        }
        playTrackAt(position);
        getEventName();
        getActivityTitleForAnalytics();
    }

    /**
     * Makes position the playlist's current index even if playback cannot start, then, if the
     * adapter has that row and the service is known, hands the playlist to the service and sends a
     * play intent with the index. When not bound, the same intent is also used to bind, and
     * onServiceConnected finishes the UI update.
     */
    private void playTrackAt(int position) {
        if (playlist != null) {
            playlist.setCurrentIndex(position);
        }

        PlaylistAdapter adapter = (PlaylistAdapter) recyclerView.getAdapter();
        AudioItem selectedAudioItem = (adapter != null) ? (AudioItem) adapter.getItem(position) : null;
        if ((selectedAudioItem == null) || (audioService == null)) {
            return;
        }

        audioService.setPlaylist(playlist);
        // Resets the service's retry count and pending resume so the new track starts clean.
        audioService.retryCount = 0;
        audioService.setResumePending(false);
        Intent intent = new Intent(audioService.getPlayAction(), null, this, audioService.getClass());
        intent.putExtra("com.ixlerel.dev202276.app698747.extra.TRACK_INDEX", position);
        startService(intent);

        // Forces the title to be read again from the service on the next refresh.
        trackTitleView = null;

        if (!serviceBound) {
            serviceBinding = true;
            bindService(intent, playerConnection, Context.BIND_AUTO_CREATE);
        } else {
            refreshPlayerUi();
        }
    }

    /**
     * Preferences file for shuffle and repeat modes, separate from getPreferences, which holds the
     * list scroll.
     */
    private SharedPreferences getPrefs() {
        return getSharedPreferences("com.ixlerel.dev202276.app698747.AudioActivity", Context.MODE_PRIVATE);
    }

    /**
     * Pushes the repeat mode to the service, the activity's playlist, the indicator and the
     * preferences, then shows the message if non-empty. commit writes synchronously, so
     * getRepeatMode sees the new value right away.
     */
    private void setRepeatMode(Playlist.RepeatMode mode, String message) {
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
                editor.commit();
            }
        }
        if ((message != null) && (message.length() > 0)) {
            showToast(message);
        }
    }

    /**
     * Sets shuffle mode on the activity's playlist and shuffles it, then on the service's
     * playlist, which is shuffled only if its order differs from the activity's list; the order
     * check lets an already matching service list skip a second shuffle.
     */
    private void setShuffleMode(Playlist.ShuffleMode mode, String message) {
        if (playlist != null) {
            playlist.shuffleMode = mode;
            if (mode == Playlist.ShuffleMode.SHUFFLE) {
                playlist.shuffle();
            }
        }
        Playlist service = null;
        if (audioService != null) {
            service = audioService.getPlaylist();
        }
        if (service != null) {
            service.shuffleMode = mode;
            if (mode == Playlist.ShuffleMode.SHUFFLE) {
                boolean needsShuffle = (playlist != null) ? !service.hasSameOrder(playlist) : true;
                if (needsShuffle) {
                    service.shuffle();
                }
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
        if ((message != null) && (message.length() > 0)) {
            showToast(message);
        }
    }

    /**
     * Stored mode first, then the playlist's, the service's, or OFF. loadRepeatMode falls back to
     * OFF whenever preferences exist, so the later fallbacks apply only if getPrefs returns null.
     */
    private Playlist.RepeatMode getRepeatMode() {
        Playlist.RepeatMode ret = loadRepeatMode();
        if (ret == null) {
            if (playlist != null) {
                ret = playlist.repeatMode;
            } else if (audioService != null) {
                ret = audioService.getRepeatMode();
            } else {
                ret = Playlist.RepeatMode.OFF;
            }
        }
        return ret;
    }

    private Playlist.ShuffleMode getShuffleMode() {
        Playlist.ShuffleMode ret = loadShuffleMode();
        if (ret == null) {
            if (playlist != null) {
                ret = playlist.shuffleMode;
            } else if (audioService != null) {
                ret = audioService.getShuffleMode();
            } else {
                ret = Playlist.ShuffleMode.SEQUENTIAL;
            }
        }
        return ret;
    }

    /**
     * Reads REPEAT_MODE, defaulting to OFF's name. Enum.valueOf throws IllegalArgumentException if
     * the stored string names no RepeatMode constant.
     */
    private Playlist.RepeatMode loadRepeatMode() {
        Playlist.RepeatMode ret = null;
        SharedPreferences prefs = getPrefs();
        if (prefs != null) {
            String modeName = prefs.getString("REPEAT_MODE", Playlist.RepeatMode.OFF.name());
            ret = Playlist.RepeatMode.valueOf(modeName);
        }
        return ret;
    }

    /**
     * Same as loadRepeatMode for PLAYLIST_MODE, with SEQUENTIAL as default.
     */
    private Playlist.ShuffleMode loadShuffleMode() {
        Playlist.ShuffleMode ret = null;
        SharedPreferences prefs = getPrefs();
        if (prefs != null) {
            String modeName = prefs.getString("PLAYLIST_MODE", Playlist.ShuffleMode.SEQUENTIAL.name());
            ret = Playlist.ShuffleMode.valueOf(modeName);
        }
        return ret;
    }

    /**
     * Scrolls to the stored listIndex, 0 when none was saved.
     */
    private void restoreListScroll() {
        SharedPreferences prefs = getPreferences(MODE_PRIVATE);
        if (prefs != null) {
            int index = prefs.getInt("listIndex", 0);
            if (layoutManager != null) {
                layoutManager.scrollToPosition(index);
            }
        }
    }

    /**
     * findFirstCompletelyVisibleItemPosition returns -1 when no row is fully visible, stored as 0.
     * The playlist's state and current index are written beside it under playerState and
     * currentTrack.
     */
    private void saveListScroll() {
        if (layoutManager != null) {
            int index = layoutManager.findFirstCompletelyVisibleItemPosition();
            if (index == -1) {
                index = 0;
            }
            SharedPreferences prefs = getPreferences(MODE_PRIVATE);
            if (prefs != null) {
                SharedPreferences.Editor editor = prefs.edit();
                if (editor != null) {
                    editor.putInt("listIndex", index);
                    if (playlist != null) {
                        editor.putString("playerState", playlist.state.name());
                        editor.putInt("currentTrack", playlist.getCurrentIndex());
                    }
                    editor.commit();
                }
            }
        }
    }

    /**
     * Share is forced onto the toolbar with a fixed icon, or removed when disabled. The refresh
     * item is kept only when needRefreshAction is set, and a progress request that arrived before
     * the menu existed is replayed now.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.audio_list_options_menu, menu);

        if (shareOptionEnabled) {
            MenuItem item = menu.findItem(R.id.share);
            if (item != null) {
                item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                if (item != null) {
                    item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                    item.setIcon(R.drawable.ic_share_black_24dp);
                }
            }
        } else {
            menu.removeItem(R.id.share);
        }

        if (needRefreshAction) {
            refreshMenuItem = menu.findItem(R.id.refresh);
            if (startProgressWhenReady == true) {
                showRefreshAction();
            }
        } else {
            refreshMenuItem = null;
            menu.removeItem(R.id.refresh);
        }

        return super.onCreateOptionsMenu(inflater, menu, false);
    }

    /**
     * Checks the submenu radio items matching the current shuffle and repeat modes each time the
     * menu opens.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        MenuItem shuffleMenu = menu.findItem(R.id.shuffle_mode);
        if (shuffleMenu != null) {
            SubMenu shuffleSub = shuffleMenu.getSubMenu();
            if (shuffleSub != null) {
                Playlist.ShuffleMode mode = getShuffleMode();
                // Any mode other than SEQUENTIAL checks shuffle_mode_on.
                int id = (mode == Playlist.ShuffleMode.SEQUENTIAL) ? R.id.shuffle_mode_off : R.id.shuffle_mode_on;
                MenuItem shuffleItem = shuffleSub.findItem(id);
                if (shuffleItem != null) {
                    shuffleItem.setChecked(true);
                }
            }
        }

        MenuItem repeatMenu = menu.findItem(R.id.repeat_mode);
        if (repeatMenu != null) {
            SubMenu repeatSub = repeatMenu.getSubMenu();
            if (repeatSub != null) {
                Playlist.RepeatMode mode = getRepeatMode();
                int id = R.id.repeat_mode_off;
                switch (mode) {
                    case ONE_TRACK:
                        id = R.id.repeat_mode_single;
                        break;
                    case ALL_TRACKS:
                        id = R.id.repeat_mode_all;
                        break;
                    case OFF:
                    default:
                        id = R.id.repeat_mode_off;
                        break;
                }
                MenuItem repeatItem = repeatSub.findItem(id);
                if (repeatItem != null) {
                    repeatItem.setChecked(true);
                }
            }
        }

        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Refresh saves the scroll and starts a new expansion; shuffle and repeat items set the modes;
     * stop sends the service's stop action; share builds a text message. Items this switch does
     * not mark handled go to the base class.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean handled = false;

        switch (item.getItemId()) {
            case R.id.refresh:
                saveListScroll();
                expandPlaylist();
                getEventName();
                getActivityTitleForAnalytics();
                handled = true;
                break;
            case R.id.shuffle_mode_off:
                setShuffleMode(Playlist.ShuffleMode.SEQUENTIAL, null);
                break;
            case R.id.shuffle_mode_on:
                setShuffleMode(Playlist.ShuffleMode.SHUFFLE, null);
                break;
            case R.id.repeat_mode_off:
                // Repeat items only act once a playlist exists; otherwise the selection goes to
                // the base class.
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
            case R.id.stop:
                if (audioService != null) {
                    Intent intent = new Intent(audioService.getStopAction(), null, this, audioService.getClass());
                    startService(intent);
                }
                handled = true;
                break;
            case R.id.goto_current_track:
                Toast.makeText(this, R.string.no_current_track, Toast.LENGTH_LONG).show();
                handled = true;
                break;
            case R.id.share:
                // The message comes from the active service's now-playing text plus a stream's
                // path, else from the activity's current track, else from the app name. E.g. an
                // active stream titled Song gives listening_to(Song), a space, then the stream's
                // path.
                String message = "";
                if ((audioService != null) && (audioService.isActive() == true)) {
                    String title = audioService.getNowPlayingText();
                    // The no_track placeholder is never shared as a title.
                    if ((title != null) && (title.length() > 0) && (!title.equals(getString(R.string.no_track)))) {
                        message = getString(R.string.listening_to, title);
                    }
                    AudioItem audioItem = audioService.getCurrentItem();
                    if ((audioItem != null) && audioItem.isStream()) {
                        if ((message.length() > 0)) {
                            message += " ";
                        }
                        message += audioItem.path;
                    }
                } else if ((playlist != null) && (playlist.getCurrentIndex() != -1)) {
                    // Uses the activity's own current track when the service is not active.
                    message = describeTrack(playlist.getCurrentItem());
                }
                if (message.length() == 0) {
                    message = getString(R.string.listening_to, AppHelper.getAppName(this, themeId));
                }
                Intent send = new Intent(Intent.ACTION_SEND);
                send.setType("text/plain");
                send.putExtra(Intent.EXTRA_TEXT, message);
                startActivity(send);
                handled = true;
                break;
        }
        if (!handled) {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    /**
     * Gate for most UI updates: broadcast handling, seek bar enabling, play/pause visibility and
     * prev/next routing all depend on it.
     */
    private boolean isPlaylistActive() {
        // True when the bound service is playing this activity's playlist.
        boolean shouldShow = (audioService != null) &&
                (playlist != null) &&
                (playlist.isSameList(audioService.getPlaylist()));
        return shouldShow;
    }

    /**
     * Group ids encode the action (6 info, 1 ringtone, 2 notification, 3 alarm, 4 share) and each
     * item id is the track position, which onContextItemSelected decodes. An invalid position gets
     * no menu.
     */
    @Override
    public final void buildTrackContextMenu(final ContextMenu menu, final int position) {
        if ((playlist == null) || (!playlist.isValidIndex(position))) {
            return;
        }

        AudioItem audioItem = playlist.get(position);
        if (audioItem != null) {
            menu.setHeaderTitle(audioItem.title);
            // Track info is only offered when the item exists.
            menu.add(6, position, 0, R.string.audio_context_menu_track_info);
        } else {
            menu.setHeaderTitle(R.string.audio_context_menu_title);
        }

        // The ringtone entry is offered only on devices isPhoneDevice accepts.
        if ((ringtoneMenuEnabled == true) && isPhoneDevice()) {
            menu.add(1, position, 0, R.string.audio_context_menu_ringtone);
        }
        if (notificationMenuEnabled == true) {
            menu.add(2, position, 0, R.string.audio_context_menu_notification_sound);
        }
        if (alarmMenuEnabled == true) {
            menu.add(3, position, 0, R.string.audio_context_menu_alarm_sound);
        }

        if (shareMenuEnabled == true) {
            menu.add(4, position, 0, R.string.audio_context_menu_share);
        }
    }

    /**
     * Dispatches on the group id set by buildTrackContextMenu, using the item id as the track
     * index. Item id -1 and unknown groups go to the base class; handled groups return true even
     * when an early null check skips the action.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {

        int id = item.getItemId();
        if (id == -1) {
            return super.onContextItemSelected(item);
        }

        int groupId = item.getGroupId();
        switch (groupId) {
            // Stores the item and opens the progress dialog, whose onPrepareDialog starts the
            // metadata fetch.
            case 6: {
                if (playlist != null) {
                    AudioItem audioItem = playlist.get(id);
                    if (audioItem != null) {
                        trackInfoItem = audioItem;
                        showDialog(3);
                    }
                }
                break;
            }
            case 1:
                if (ringtoneMenuEnabled == true) {
                    // The write-settings check comes first; checkSettingsThenSet later returns
                    // through onActivityResult to the storage check.
                    if (canWriteSettings()) {
                        checkStorageThenSet(1, id);
                    } else {
                        checkSettingsThenSet(1, id);
                    }
                }
                break;
            case 2:
                if (notificationMenuEnabled == true) {
                    if (canWriteSettings()) {
                        checkStorageThenSet(2, id);
                    } else {
                        checkSettingsThenSet(2, id);
                    }
                }
                break;
            case 3:
                if (alarmMenuEnabled == true) {
                    if (canWriteSettings()) {
                        checkStorageThenSet(3, id);
                    } else {
                        checkSettingsThenSet(3, id);
                    }
                }
                break;
            case 4: {
                if (shareMenuEnabled == true) {
                    // Builds a share intent from the track description; a missing item or playlist
                    // shows an error toast instead.
                    Intent send = null;
                    if (playlist != null) {
                        AudioItem audioItem = playlist.get(id);
                        if (audioItem != null) {
                            String message = describeTrack(audioItem);
                            if (message.length() == 0) {
                                message = getString(R.string.listening_to, AppHelper.getAppName(this, themeId));
                            }
                            send = new Intent(Intent.ACTION_SEND);
                            send.setType("text/plain");
                            send.putExtra(Intent.EXTRA_TEXT, message);
                        } else {
                            Toast.makeText(this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
                    }

                    if (send != null) {
                        startActivity(send);
                    }
                }
                break;
            }
            // Downloads a remote, non-live track into the cache and plays it when done, through a
            // PendingIntent for the PLAY action.
            case 11: {
                if (playlist == null) {
                    return true;
                }

                AudioItem audioItem = playlist.get(id);
                if (audioItem == null) {
                    return true;
                }

                if ((audioItem.isRemote() == true) && (audioItem.source.isLiveStream() == false)) {
                    // A fresh request code keeps this PendingIntent distinct from earlier ones,
                    // since PendingIntent.getService returns an existing one for an equal intent
                    // and code.
                    int requestCode = IdGenerator.nextId();
                    String title = audioItem.title;

                    Intent intent = new Intent("com.ixlerel.dev202276.app698747.audio.action.PLAY", null, this, AudioService.class);
                    intent.putExtra("com.ixlerel.dev202276.app698747.extra.TRACK_INDEX", id);
                    intent.putExtra("com.ixlerel.dev202276.app698747.extra.PLAYER_TYPE", 0);
                    if (playlist != null) {
                        intent.putExtra("com.ixlerel.dev202276.app698747.extra.PLAYLIST_ID", playlist.id);
                    }
                    intent.putExtra("com.ixlerel.dev202276.app698747.extra.PLAYLIST_MANAGER_PREFIX", Audioplayer_1587755217_aa22ea75d5_PlaylistManager.getActionPrefix());
                    if ((title != null) && !title.isEmpty()) {
                        intent.putExtra("com.ixlerel.dev202276.app698747.extra.TITLE", title);
                    }
                    // The player also gets a PendingIntent that reloads the saved playlist file.
                    Intent loadIntent = Audioplayer_1587755217_aa22ea75d5_PlaylistManager.createLoadIntent(this, "Audioplayer_1587755217_aa22ea75d5_playlist.json");
                    intent.putExtra("com.ixlerel.dev202276.app698747.extra.PLAYLIST_LOAD_INTENT", PendingIntent.getService(this, IdGenerator.nextId(), loadIntent, 0));
                    PendingIntent broadcastIntent = PendingIntent.getService(this, requestCode, intent, 0);
                    if (broadcastIntent != null) {
                        // Uses the bound cache service if present, otherwise sends the same
                        // request as a DOWNLOAD intent carrying the autoplay PendingIntent.
                        if (audioCacheService != null) {
                            audioCacheService.startDownload(audioItem.path, false, true, broadcastIntent);
                        } else {
                            Intent serviceIntent = new Intent("com.ixlerel.dev202276.app698747.AudioCache.action.DOWNLOAD", null, getApplicationContext(), AudioCacheService.class);
                            serviceIntent.putExtra("com.ixlerel.dev202276.app698747.extra.FROM_URI", audioItem.path);
                            serviceIntent.putExtra("com.ixlerel.dev202276.app698747.extra.AUTOPLAY", true);
                            serviceIntent.putExtra("com.ixlerel.dev202276.app698747.extra.AUTOPLAY_INTENT", broadcastIntent);
                            startService(serviceIntent);
                        }
                        getEventName();
                        getActivityTitleForAnalytics();
                    } else {
                        Toast.makeText(this, R.string.error_unable_to_start_audio_service, Toast.LENGTH_LONG).show();
                    }
                }
                break;
            }
            // Downloads without autoplay, with the same remote, non-live restriction.
            case 12: {
                if (playlist == null) {
                    return true;
                }

                AudioItem audioItem = playlist.get(id);
                if (audioItem == null) {
                    return true;
                }

                if ((audioItem.isRemote() == true) && (audioItem.source.isLiveStream() == false)) {
                    if (audioCacheService != null) {
                        audioCacheService.download(audioItem.path);
                    } else {
                        Intent serviceIntent = new Intent("com.ixlerel.dev202276.app698747.AudioCache.action.DOWNLOAD", null, getApplicationContext(), AudioCacheService.class);
                        serviceIntent.putExtra("com.ixlerel.dev202276.app698747.extra.FROM_URI", audioItem.path);
                        serviceIntent.putExtra("com.ixlerel.dev202276.app698747.extra.AUTOPLAY", false);
                        startService(serviceIntent);
                    }
                }
                break;
            }
            // Cancelling needs the bound cache service; without it the action does nothing.
            case 13: {
                if ((playlist == null) || (audioCacheService == null)) {
                    return true;
                }

                AudioItem audioItem = playlist.get(id);
                if (audioItem == null) {
                    return true;
                }
                audioCacheService.cancelDownload(audioItem.path);
                break;
            }

            // Groups 14 and 15 both play the track at the item id.
            case 14: {
                playTrackAt(id);
                getEventName();
                getActivityTitleForAnalytics();
                break;
            }

            case 15: {
                playTrackAt(id);
                getEventName();
                getActivityTitleForAnalytics();
                break;
            }

            // Pauses only if the item is the current track of the list the service is playing;
            // other rows are ignored.
            case 16: {
                if (audioService == null) {
                    return true;
                }
                if (playlist == null) {
                    return true;
                }
                boolean activeList = playlist.isSameList(audioService.getPlaylist());
                boolean isCurrentTrack = activeList && playlist.isCurrentTrack(id);
                if (isCurrentTrack == true) {
                    audioService.retryCount = 0;
                    audioService.setResumePending(false);

                    Intent intent = new Intent(audioService.getPauseAction(), null, this, audioService.getClass());
                    startService(intent);
                }
                break;
            }

            // Stops under the same current-track condition as pause.
            case 17: {
                if (audioService == null) {
                    return true;
                }
                if (playlist == null) {
                    return true;
                }
                boolean activeList = playlist.isSameList(audioService.getPlaylist());
                boolean isCurrentTrack = activeList && playlist.isCurrentTrack(id);
                if (isCurrentTrack == true) {
                    audioService.retryCount = 0;
                    audioService.setResumePending(false);

                    Intent intent = new Intent(audioService.getStopAction(), null, this, audioService.getClass());
                    startService(intent);
                }
                break;

            }

            // Resets stored progress to 0: the active current track also seeks to the start, and
            // any other track only when the cache service is bound. The list is redrawn when
            // something changed.
            case 18: {
                if (audioService == null) {
                    return true;
                }
                if (playlist == null) {
                    return true;
                }
                boolean needsUiUpdate = false;
                boolean activeList = playlist.isSameList(audioService.getPlaylist());
                boolean isCurrentTrack = activeList && playlist.isCurrentTrack(id);
                if (isCurrentTrack == true) {
                    audioService.retryCount = 0;
                    audioService.setResumePending(false);
                    audioService.seekTo(0);
                    if (audioCacheService != null) {
                        audioCacheService.setProgress(playlist.getPath(id), 0);
                    }
                    needsUiUpdate = true;
                } else {
                    if (audioCacheService != null) {
                        audioCacheService.setProgress(playlist.getPath(id), 0);
                        needsUiUpdate = true;
                    }
                }
                if (needsUiUpdate == true) {
                    RecyclerView.Adapter adapter = recyclerView.getAdapter();
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                }
            }
            break;

            // Deletes the cached copy, directly or through a DELETE intent when the cache service
            // is not bound.
            case 19: {
                if (playlist == null) {
                    return true;
                }

                AudioItem audioItem = playlist.get(id);
                if (audioItem == null) {
                    return true;
                }

                if (audioCacheService != null) {
                    audioCacheService.deleteCache(audioItem.path);
                } else {
                    Intent serviceIntent = new Intent("com.ixlerel.dev202276.app698747.AudioCache.action.DELETE", null, getApplicationContext(), AudioCacheService.class);
                    serviceIntent.putExtra("com.ixlerel.dev202276.app698747.extra.FROM_URI", audioItem.path);
                    startService(serviceIntent);
                }
                break;
            }
            default:
                return super.onContextItemSelected(item);
        }
        return true;
    }

    /**
     * Records the pending request, then checks WRITE_EXTERNAL_STORAGE. Without it, a rationale
     * dialog or a direct permission request follows, with the sound type (1 to 3) as request code
     * so onRequestPermissionsResult can map it back. With it, the sound is set at once and the
     * pending pair cleared.
     */
    private void checkStorageThenSet(int type, int trackIndex) {
        pendingRingtoneType = type;
        pendingTrackIndex = trackIndex;
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                showPermissionDialog(getString(R.string.file_save_permission_request), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int button) {
                        switch (button) {
                            case DialogInterface.BUTTON_POSITIVE:
                                // pendingRingtoneType still holds the type here, so the request
                                // code matches the direct request below.
                                ActivityCompat.requestPermissions(Audioplayer_1587755217_aa22ea75d5.this,	new String[]{ Manifest.permission.WRITE_EXTERNAL_STORAGE }, pendingRingtoneType);
                                return;
                            case DialogInterface.BUTTON_NEGATIVE:
                            default:
                                // Declining or dismissing drops the pending request.
                                pendingRingtoneType = -1;
                                pendingTrackIndex = -1;
                                return;
                        }
                    }
                }, new DialogInterface.OnCancelListener() {
                    public void onCancel(DialogInterface dialog) {
                        pendingRingtoneType = -1;
                        pendingTrackIndex = -1;
                    }
                });
            } else {
                ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, type);
            }
        } else {
            // Type 1, 2 or 3 maps to RingtoneManager's ringtone, notification or alarm type; other
            // values set nothing.
            switch (type) {
                case 1:
                    setTrackAsSound(trackIndex, android.media.RingtoneManager.TYPE_RINGTONE);
                    break;
                case 2:
                    setTrackAsSound(trackIndex, android.media.RingtoneManager.TYPE_NOTIFICATION);
                    break;
                case 3:
                    setTrackAsSound(trackIndex, android.media.RingtoneManager.TYPE_ALARM);
                    break;
            }
            pendingRingtoneType = -1;
            pendingTrackIndex = -1;
        }
    }

    /**
     * Both buttons share one listener, which tells them apart by its button argument.
     */
    private void showPermissionDialog(String message, DialogInterface.OnClickListener listener, DialogInterface.OnCancelListener cancelListener) {
        Dialog alertDialog = (new android.support.v7.app.AlertDialog.Builder(this))
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, listener)
                .setNegativeButton(android.R.string.cancel, listener)
                .setOnCancelListener(cancelListener)
                .create();
        alertDialog.show();
    }

    /**
     * Request codes 1 to 3 come from checkStorageThenSet; on a grant the pending track is set as
     * that sound type. The pending fields are cleared afterwards for every code, granted or not.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 1: {
                if (grantResults.length > 0	&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setTrackAsSound(pendingTrackIndex, android.media.RingtoneManager.TYPE_RINGTONE);
                }
                break;
            }
            case 2: {
                if (grantResults.length > 0	&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setTrackAsSound(pendingTrackIndex, android.media.RingtoneManager.TYPE_NOTIFICATION);
                }
                break;
            }
            case 3: {
                if (grantResults.length > 0	&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setTrackAsSound(pendingTrackIndex, android.media.RingtoneManager.TYPE_ALARM);
                }
                break;
            }
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
        pendingRingtoneType = -1;
        pendingTrackIndex = -1;
    }

    /**
     * Requests the system write-settings permission by opening its settings screen for this
     * package with request code 50; onActivityResult resumes at the storage check if it was
     * granted.
     */
    private void checkSettingsThenSet(final int type, final int trackIndex) {
        pendingRingtoneType = type;
        pendingTrackIndex = trackIndex;
        showPermissionDialog(getString(R.string.write_settings_permission_request), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int button) {
                switch (button) {
                    case DialogInterface.BUTTON_POSITIVE:
                        Intent intent = new Intent("android.settings.action.MANAGE_WRITE_SETTINGS");
                        intent.setData(Uri.parse("package:com.ixlerel.dev202276.app698747"));
                        startActivityForResult(intent, 50);
                        return;
                    case DialogInterface.BUTTON_NEGATIVE:
                    default:
                        pendingRingtoneType = -1;
                        pendingTrackIndex = -1;
                        return;
                }
            }
        }, new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dialog) {
                pendingRingtoneType = -1;
                pendingTrackIndex = -1;
            }
        });
    }

    /**
     * Before API 23 the write-settings permission is granted at install, so the check only applies
     * from 23 on.
     */
    private boolean canWriteSettings() {
        boolean ret = true;
        if (Build.VERSION.SDK_INT >= 23) {
            ret = Settings.System.canWrite(this);
        }
        return ret;
    }

    /**
     * True for a non-null path different from lastBadHtml; null is never new.
     */
    private boolean isNewHtml(String html) {
        return (html != null) && !(html.equals(lastBadHtml));
    }

    /**
     * Variant without artist, album or year, used for stream metadata.
     */
    private void applyTrackInfo(final AudioItem item, final ShoutcastInfo info) {
        applyTrackInfo(item, info, "", "", "");
    }

    /**
     * Clears the task and item first, so the progress dialog's cancel listener finds nothing to
     * cancel, then on the handler's thread closes the progress dialog and fills the info fields.
     * Non-empty Shoutcast info adds the song title and a five-line listener summary; otherwise
     * only the item title is used. showDialog(2) then shows the info dialog through
     * onPrepareDialog.
     */
    private void applyTrackInfo(final AudioItem item, final ShoutcastInfo info, final String artist, final String album, final String year) {
        trackInfoTask = null;
        trackInfoItem = null;
        if (handler != null) {
            handler.post(new Runnable() {
                public void run() {
                    removeDialog(3);
                    if ((info != null) && (info != ShoutcastInfo.empty())) {
                        String lineSeparator = System.getProperty("line.separator");
                        if (info.getSongTitle().length() > 0) {
                            StringBuffer titleBuffer = new StringBuffer();
                            // E.g. item title Radio and song title Tune give Radio, a blank line,
                            // then Tune.
                            titleBuffer.append(item.title).append(lineSeparator).append(lineSeparator).append(info.getSongTitle());
                            trackInfoTitle = titleBuffer.toString();
                        } else {
                            trackInfoTitle = item.title;
                        }
                        StringBuffer shoutcastBuffer = new StringBuffer();
                        // Any non-zero status counts as online.
                        int statusId = (info.status != 0) ? R.string.metadata_status_online : R.string.metadata_status_offline;
                        shoutcastBuffer.append(getString(statusId)).append(lineSeparator).
                                append(getString(R.string.metadata_current_listeners, info.currentListeners, info.uniqueListeners)).append(lineSeparator).
                                append(getString(R.string.metadata_peak_listeners, info.peakListeners)).append(lineSeparator).
                                append(getString(R.string.metadata_max_listeners, info.maxListeners)).append(lineSeparator).
                                append(getString(R.string.metadata_bitrate, info.bitrate));
                        trackInfoShoutcast = shoutcastBuffer.toString();
                    } else {
                        trackInfoTitle = item.title;
                        trackInfoShoutcast = "";
                    }
                    trackInfoArtist = artist;
                    trackInfoAlbum = album;
                    trackInfoYear = year;
                    trackInfoDescription = item.description;
                    trackInfoScrollY = 0;
                    showingTrackInfo = true;
                    showDialog(2);
                    isNewHtml(item.path);
                }
            });
        }
    }

    /**
     * Dialog 2 inflates the info layout and keeps it in trackInfoView for onPrepareDialog and
     * onSaveInstanceState; dialog 3 is an indeterminate progress dialog whose cancel stops the
     * fetch.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case 2:
                trackInfoView = LayoutInflater.from(this).inflate(R.layout.audio_track_info, null);
                return (new android.support.v7.app.AlertDialog.Builder(this))
                        .setCancelable(true)
                        .setView(trackInfoView)
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int button) {
                                showingTrackInfo = false;
                            }
                        })
                        .setOnCancelListener(new DialogInterface.OnCancelListener() {
                            public void onCancel(DialogInterface dialog) {
                                showingTrackInfo = false;
                            }
                        })
                        .create();
            case 3:
                ProgressDialog progress = new ProgressDialog(this);
                progress.setMessage(getString(R.string.getting_track_info));
                progress.setIndeterminate(true);
                progress.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    public void onCancel(DialogInterface dialog) {
                        // Only acts while a task runs; after applyTrackInfo it finds null and does
                        // nothing.
                        if (trackInfoTask != null) {
                            trackInfoTask.cancel(true);
                            trackInfoTask = null;
                            trackInfoItem = null;
                            removeDialog(3);
                        }
                    }
                });
                return progress;
        }
        return super.onCreateDialog(id);
    }

    /**
     * Dialog 2: fills title, artist, album, year, Shoutcast and description, hiding each section's
     * heading, divider and text when its value is null or empty. Dialog 3: starts the metadata
     * fetch for trackInfoItem, choosing a Shoutcast query for live streams, an asset read for
     * bundled files, or a stream probe for other paths.
     */
    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        super.onPrepareDialog(id, dialog);

        if (id == 2) {
            if ((showingTrackInfo == true) && (trackInfoView != null)) {
                TextView textView = (TextView) trackInfoView.findViewById(R.id.title_text);
                if (textView != null) {
                    if ((trackInfoTitle != null) && (trackInfoTitle.length() > 0)) {
                        textView.setText(trackInfoTitle);
                    } else {
                        // A missing title shows the track_has_no_title string.
                        textView.setText(getString(R.string.track_has_no_title));
                    }
                }

                View artistHeading = trackInfoView.findViewById(R.id.artist_heading);
                View artistLine = trackInfoView.findViewById(R.id.artist_line);
                textView = (TextView) trackInfoView.findViewById(R.id.artist_text);
                if ((trackInfoArtist != null) && (trackInfoArtist.length() > 0)) {
                    if (artistHeading != null)
                        artistHeading.setVisibility(View.VISIBLE);
                    if (artistLine != null)
                        artistLine.setVisibility(View.VISIBLE);
                    if (textView != null) {
                        textView.setText(trackInfoArtist);
                        textView.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (artistHeading != null)
                        artistHeading.setVisibility(View.GONE);
                    if (artistLine != null)
                        artistLine.setVisibility(View.GONE);
                    if (textView != null)
                        textView.setVisibility(View.GONE);
                }

                View albumHeading = trackInfoView.findViewById(R.id.album_heading);
                View albumLine = trackInfoView.findViewById(R.id.album_line);
                textView = (TextView) trackInfoView.findViewById(R.id.album_text);
                if ((trackInfoAlbum != null) && (trackInfoAlbum.length() > 0)) {
                    if (albumHeading != null)
                        albumHeading.setVisibility(View.VISIBLE);
                    if (albumLine != null)
                        albumLine.setVisibility(View.VISIBLE);
                    if (textView != null) {
                        textView.setText(trackInfoAlbum);
                        textView.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (albumHeading != null)
                        albumHeading.setVisibility(View.GONE);
                    if (albumLine != null)
                        albumLine.setVisibility(View.GONE);
                    if (textView != null)
                        textView.setVisibility(View.GONE);
                }

                View yearHeading = trackInfoView.findViewById(R.id.year_heading);
                View yearLine = trackInfoView.findViewById(R.id.year_line);
                textView = (TextView) trackInfoView.findViewById(R.id.year_text);
                if ((trackInfoYear != null) && (trackInfoYear.length() > 0)) {
                    if (yearHeading != null)
                        yearHeading.setVisibility(View.VISIBLE);
                    if (yearLine != null)
                        yearLine.setVisibility(View.VISIBLE);
                    if (textView != null) {
                        textView.setText(trackInfoYear);
                        textView.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (yearHeading != null)
                        yearHeading.setVisibility(View.GONE);
                    if (yearLine != null)
                        yearLine.setVisibility(View.GONE);
                    if (textView != null)
                        textView.setVisibility(View.GONE);
                }

                View shoutcastHeading = trackInfoView.findViewById(R.id.shoutcast_heading);
                View shoutcastLine = trackInfoView.findViewById(R.id.shoutcast_line);
                textView = (TextView) trackInfoView.findViewById(R.id.shoutcast_text);
                if ((trackInfoShoutcast != null) && (trackInfoShoutcast.length() > 0)) {
                    if (shoutcastHeading != null)
                        shoutcastHeading.setVisibility(View.VISIBLE);
                    if (shoutcastLine != null)
                        shoutcastLine.setVisibility(View.VISIBLE);
                    if (textView != null) {
                        textView.setText(trackInfoShoutcast);
                        textView.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (shoutcastHeading != null)
                        shoutcastHeading.setVisibility(View.GONE);
                    if (shoutcastLine != null)
                        shoutcastLine.setVisibility(View.GONE);
                    if (textView != null)
                        textView.setVisibility(View.GONE);
                }

                View descriptionHeading = trackInfoView.findViewById(R.id.description_heading);
                View descriptionLine = trackInfoView.findViewById(R.id.description_line);
                textView = (TextView) trackInfoView.findViewById(R.id.description_text);
                if ((trackInfoDescription != null) && (trackInfoDescription.length() > 0)) {
                    if (descriptionHeading != null) {
                        descriptionHeading.setVisibility(View.VISIBLE);
                    }
                    if (descriptionLine != null) {
                        descriptionLine.setVisibility(View.VISIBLE);
                    }
                    if (textView != null) {
                        textView.setText(trackInfoDescription);
                        textView.setVisibility(View.VISIBLE);

                        // Restore the saved scroll position once the view is laid out.
                        final ScrollView scroll = (ScrollView) trackInfoView.findViewById(R.id.scrollview);
                        if (scroll != null) {
                            scroll.post(new Runnable() {
                                public void run() {
                                    scroll.scrollTo(0, trackInfoScrollY);
                                }
                            });
                        }
                    }
                } else {
                    if (descriptionHeading != null) {
                        descriptionHeading.setVisibility(View.GONE);
                    }
                    if (descriptionLine != null) {
                        descriptionLine.setVisibility(View.GONE);
                    }
                    if (textView != null) {
                        textView.setVisibility(View.GONE);
                    }
                }
            }
        } else if (id == 3) {
            final AudioItem item = trackInfoItem;
            // Without an item there is nothing to fetch; closing is posted rather than done inside
            // the prepare call.
            if (item == null) {
                // No item to query, close the progress dialog.
                if (handler != null) {
                    handler.post(new Runnable() {
                        public void run() {
                            removeDialog(3);
                        }
                    });
                }
                return;
            }

            // Live streams whose path equals lastBadHtml skip the query and get empty Shoutcast
            // info.
            if (item.source.isLiveStream()) {
                // Streams: query the server's metadata.

                if (isNewHtml(item.path)) {
                    trackInfoItem = item;

                    // The listener feeds the result back through applyTrackInfo, which closes the
                    // progress dialog.
                    MetadataTask metadataTask = new MetadataTask2(new MetadataListener() {
                        @Override
                        public void processMetadata(ShoutcastInfo info) {
                            applyTrackInfo(item, info);
                        }
                    });
                    trackInfoTask = metadataTask;
                    String url = item.path;
                    metadataTask.execute(url);
                } else {
                    applyTrackInfo(item, ShoutcastInfo.empty());
                }
            } else {

                // This is not a stream.

                trackInfoItem = item;
                AssetMetadataListener listener = new AssetMetadataListener() {
                    @Override
                    public void processMetadata(String title, String artist, String album, String year, String description) {
                        applyTrackInfo(item, ShoutcastInfo.empty(), artist, album, year);
                    }
                };

                // Bundled tracks are read through a file descriptor from the app's assets.
                boolean available = item.isAsset();
                if (available == true) {
                    // Read the info from the bundled asset, prefixed with the playlist folder.

                    AssetMetadataTask assetTask = new AssetMetadataTask(listener);
                    trackInfoTask = assetTask;

                    try {

                        String mediaName = item.path;
                        // E.g. path track.mp3 in folder F becomes F/track.mp3; an empty folder
                        // leaves the path as is. Without a playlist the folder used in onCreate
                        // applies.
                        String folderName = playlist != null ? playlist.folder : "Audioplayer_1587755217_aa22ea75d5/playlist_13";
                        if ((folderName != null) && !("".equals(folderName))) {
                            mediaName = folderName + "/" + mediaName;
                        }
                        assetTask.execute(getAssets().openFd(mediaName));
                    } catch (IOException e) {
                        e.printStackTrace();
                        trackInfoTask = null;
                        trackInfoItem = null;
                        if (handler != null) {
                            handler.post(new Runnable() {
                                public void run() {
                                    removeDialog(3);
                                }
                            });
                        }
                    }
                } else {

                    // Other non-stream tracks are probed by URL for artist, album and year.
                    StreamInfoTask streamTask = new StreamInfoTask(listener);
                    trackInfoTask = streamTask;
                    String url = item.path;
                    streamTask.execute(url);
                }
            }
        }
    }

    /**
     * Request code 50 comes back from the write-settings screen. If the permission is now granted
     * and a request is still pending, it continues with the storage check; otherwise the pending
     * request is dropped.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 50) {
            if (canWriteSettings()) {
                if (pendingRingtoneType != -1 && pendingTrackIndex != -1) {
                    checkStorageThenSet(pendingRingtoneType, pendingTrackIndex);
                }
            } else {
                pendingRingtoneType = -1;
                pendingTrackIndex = -1;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Counts a device as a phone when it reports a phone type other than NONE, or when no
     * TelephonyManager is available.
     */
    private boolean isPhoneDevice() {
        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        return (telephonyManager == null) || (telephonyManager.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE);
    }

    /**
     * Validates in order: external storage mounted, playlist present, valid index, not a live
     * stream, and for ringtones a phone device, each failure showing its toast. SetRingtoneService
     * then gets the item, the asset folder and the RingtoneManager type; its result comes back as
     * a RINGTONE_SET or ERROR broadcast.
     */
    private void setTrackAsSound(int trackIndex, int soundType) {
        if (isExternalStorageMounted()) {
            if (playlist != null) {
                AudioItem audioItem;
                if (playlist.isValidIndex(trackIndex)) {
                    audioItem = playlist.get(trackIndex);
                } else {
                    audioItem = null;
                }
                if (audioItem != null) {
                    if (audioItem.source.isLiveStream()) {
                        Toast.makeText(this, getString(R.string.unable_to_set_live_stream, getSoundTypeName(soundType)), Toast.LENGTH_LONG).show();
                        return;
                    }
                    if (!isPhoneDevice() && soundType == android.media.RingtoneManager.TYPE_RINGTONE) {
                        Toast.makeText(this, R.string.unable_to_set_ringtone_on_wifi, Toast.LENGTH_LONG).show();
                        return;
                    }
                    Intent intent = new Intent(this, SetRingtoneService.class);
                    intent.putExtra("com.ixlerel.dev202276.app698747.SetRingtoneService.AUDIO_ITEM", audioItem);
                    intent.putExtra("com.ixlerel.dev202276.app698747.SetRingtoneService.AUDIO_FOLDER", playlist.folder);
                    intent.putExtra("com.ixlerel.dev202276.app698747.SetRingtoneService.RINGTONE_TYPE", soundType);
                    startService(intent);
                    return;
                }
                Toast.makeText(this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
                return;
            }
            Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
            return;
        }
        Toast.makeText(this, getString(R.string.unable_to_set_no_external_storage, getSoundTypeName(soundType)), Toast.LENGTH_LONG).show();
    }

    /**
     * Alarm is checked first; ringtone and notification map through the switch. Any other type,
     * e.g. 99, throws IllegalArgumentException with the message Invalid type: 99.
     */
    private String getSoundTypeName(int soundType) {
        if (soundType != android.media.RingtoneManager.TYPE_ALARM) {
            switch (soundType) {
                case android.media.RingtoneManager.TYPE_RINGTONE:
                    return getString(R.string.ringtone);
                case android.media.RingtoneManager.TYPE_NOTIFICATION:
                    return getString(R.string.notification_sound);
                default:
                    throw new IllegalArgumentException("Invalid type: ".concat(String.valueOf(soundType)));
            }
        }
        return getString(R.string.alarm_sound);
    }

    private static boolean isExternalStorageMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * Builds the title with whichever of artist, album and year exist in parentheses, appends a
     * stream's path, and wraps the result in listening_to. E.g. title Song, artist A, no album,
     * year 1999 gives Song (A, 1999); album B and year 1999 without artist give Song (B, 1999). A
     * missing title falls back to the path; a null item yields listening_to with an empty string.
     */
    private String describeTrack(AudioItem audioItem) {
        String message = "";
        if (audioItem != null) {
            String title = audioItem.title;
            if ((title != null) && (title.length() > 0)) {
                String artist = audioItem.artist;
                String album = audioItem.album;
                String year = audioItem.year;
                boolean hasArtist = (artist != null) && (artist.length() > 0);
                boolean hasAlbum = (album != null) && (album.length() > 0);
                boolean hasYear = (year != null) && (year.length() > 0);
                if (hasArtist || hasAlbum || hasYear) {
                    String details = title + " (";
                    if (hasArtist) {
                        details = details + artist;
                        if (hasAlbum) {
                            details = details + ", " + album;
                        }
                        if (hasYear) {
                            details = details + ", " + year;
                        }
                    } else if (hasAlbum) {
                        details = details + album;
                        if (hasYear) {
                            details = details + ", " + year;
                        }
                    } else if (hasYear) {
                        details = details + year;
                    }
                    title = details + ")";
                }
                if (audioItem.isStream()) {
                    // A stream adds its path after the title and a space.
                    message = ((title.length() > 0) ? title + " " : title) + audioItem.path;
                } else {
                    message = title;
                }
            } else {
                String uri = audioItem.path;
                if ((uri != null) && (uri.length() > 0)) {
                    message = audioItem.path;
                }
            }
        }
        return getString(R.string.listening_to, message);
    }

    /**
     * Transport controls. Play hands the activity's playlist to the service and plays its current
     * index, or 0 without a playlist. Previous and next go through the service when it plays this
     * list; otherwise they only move the local selection and redraw the rows.
     */
    @Override
    public void onClick(View view) {
        if (view == null) {
            return;
        }
        int id = view.getId();
        if (id == R.id.play) {
            if (audioService != null) {
                audioService.setPlaylist(playlist);
                audioService.retryCount = 0;
                Intent intent = new Intent(audioService.getPlayAction(), null, this, audioService.getClass());
                intent.putExtra("com.ixlerel.dev202276.app698747.extra.TRACK_INDEX", (playlist != null) ? playlist.getCurrentIndex() : 0);
                intent.putExtra("com.ixlerel.dev202276.app698747.extra.PLAYER_TYPE", 0);
                startService(intent);
                getEventName();
                getActivityTitleForAnalytics();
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
            if (isPlaylistActive()) {
                startService(new Intent(audioService.getPreviousAction(), null, this, audioService.getClass()));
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
            if (isPlaylistActive()) {
                startService(new Intent(audioService.getNextAction(), null, this, audioService.getClass()));
            } else if (playlist != null) {
                playlist.next(Playlist.AdvanceReason.MANUAL);
                RecyclerView.Adapter adapter = recyclerView.getAdapter();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            } else {
                Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
            }
        } else if (id == R.id.indicator_shuffle) {
            // Toggles shuffle; any mode other than SEQUENTIAL counts as on.
            if (getShuffleMode() == Playlist.ShuffleMode.SEQUENTIAL) {
                setShuffleMode(Playlist.ShuffleMode.SHUFFLE, getString(R.string.audio_shuffle_is_on));
            } else {
                setShuffleMode(Playlist.ShuffleMode.SEQUENTIAL, getString(R.string.audio_shuffle_is_off));
            }
        } else if (id == R.id.indicator_repeat) {
            // Cycles OFF, ONE_TRACK, ALL_TRACKS and back to OFF, with a toast for each step.
            switch (getRepeatMode()) {
                case OFF:
                    setRepeatMode(Playlist.RepeatMode.ONE_TRACK, getString(R.string.repeating_current_song));
                    break;
                case ONE_TRACK:
                    setRepeatMode(Playlist.RepeatMode.ALL_TRACKS, getString(R.string.repeating_all_songs));
                    break;
                case ALL_TRACKS:
                    setRepeatMode(Playlist.RepeatMode.OFF, getString(R.string.repeat_is_off));
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Reconciles the cache entries of the activity's tracks with the cache settings and, if the
     * player is known, its playback state; doInBackground returns whether any entry changed and
     * onPostExecute redraws the list. The activity field must be assigned before execute, since
     * doInBackground dereferences it without a check.
     */
    final class CacheSyncTask extends AsyncTask<Object, Object, Object> {
        Audioplayer_1587755217_aa22ea75d5 activity;

        @Override
        protected Object doInBackground(Object... params) {
            boolean changed = false;
            if ((activity.playlist != null) && (activity.audioCacheService != null)) {
                // Offline playback decides whether downloaded files may stay persistent;
                // auto-download decides whether queued items are fetched now.
                boolean cacheMatchesState = CacheSettings.isOfflinePlaybackEnabled();
                boolean downloadNow = CacheSettings.isAutoDownloadEnabled();
                if (activity.audioService != null) {
                    boolean activeList = activity.playlist.isSameList(activity.audioService.getPlaylist());
                    // When the service plays another list, the current item is AudioItem.empty(),
                    // so no track of this list counts as current.
                    AudioItem currentItem = activeList ? activity.audioService.getCurrentItem() : AudioItem.empty();
                    int n = activity.playlist.size();
                    // The loop stops early once cancelled, e.g. by onStop.
                    for (int i = 0; (i < n) && (isCancelled() == false); ++i) {
                        AudioItem trackInfo = activity.playlist.get(i);
                        if (trackInfo != null) {
                            String uri = trackInfo.path;
                            boolean isCurrent = trackInfo.isSameItem(currentItem);
                            if (activity.audioCacheService.isInCache(uri)) {
                                CacheItem cacheItem = activity.audioCacheService.getItem(uri);
                                // Persistent entries stay only if offline playback is on and the
                                // cached file exists; otherwise persistence is dropped.
                                if (cacheItem.persistent == true) {
                                    if ((cacheMatchesState == true) && isCachedFile(cacheItem.filename)) {
                                        // Item is correct, do nothing.
                                    } else {
                                        // Cached file is missing or caching is off: drop persistence.
                                        activity.audioCacheService.setPersistent(uri, false);
                                        changed = true;
                                    }
                                } else {
                                    // A finished, non-persistent download becomes persistent when
                                    // offline playback is on and its file exists, otherwise its
                                    // status resets to NONE.
                                    if (cacheItem.state == CacheItem.CacheState.DOWNLOADED) {
                                        if ((cacheMatchesState == true) && isCachedFile(cacheItem.filename)) {
                                            activity.audioCacheService.setPersistent(uri, true);
                                        } else {
                                            activity.audioCacheService.setStatus(uri, CacheItem.CacheState.NONE);
                                        }
                                        changed = true;
                                    }
                                }

                                CacheItem.CacheState state = cacheItem.state;

                                // Queued items start downloading when auto-download is on, if
                                // remote and not live.
                                if ((downloadNow == true) && (state == CacheItem.CacheState.QUEUED)) {
                                    if ((trackInfo.isRemote() == true) && (trackInfo.source.isLiveStream() == false)) {
                                        activity.audioCacheService.download(trackInfo.path);
                                    }
                                } else if ((state == CacheItem.CacheState.PLAYING) ||
                                        (state == CacheItem.CacheState.STREAMING)) {
                                    if (!activeList || ((activeList == true) && !isCurrent)) {
                                        // Only the current track of the active list may be playing.
                                        activity.audioCacheService.setStatus(uri, CacheItem.CacheState.STOPPED);
                                        changed = true;
                                    }
                                }
                            }
                            // The current item of the active list takes its status from the
                            // service: STREAMING or PLAYING while playing, PAUSED while paused.
                            if ((activeList == true) && isCurrent) {
                                boolean isNewState = false;
                                if (activity.audioService.isPlaying() == true) {
                                    if (activity.audioService.isStreaming()) {
                                        activity.audioCacheService.setStatus(uri, CacheItem.CacheState.STREAMING);
                                        isNewState = true;
                                    } else {
                                        activity.audioCacheService.setStatus(uri, CacheItem.CacheState.PLAYING);
                                        isNewState = true;
                                    }
                                } else if (activity.audioService.isPaused() == true) {
                                    // Update it to paused status
                                    activity.audioCacheService.setStatus(uri, CacheItem.CacheState.PAUSED);
                                    isNewState = true;
                                }
                                if (isNewState) {
                                    changed = true;
                                }
                            }
                        }
                    }
                } else {
                    // Without the player only the persistence rules run.
                    int n = activity.playlist.size();
                    for (int i = 0; (i < n) && (isCancelled() == false); ++i) {
                        AudioItem trackInfo = activity.playlist.get(i);
                        if (trackInfo != null) {
                            String uri = trackInfo.path;
                            if (activity.audioCacheService.isInCache(uri)) {
                                CacheItem cacheItem = activity.audioCacheService.getItem(uri);
                                if (cacheItem.persistent == true) {
                                    if ((cacheMatchesState == true) && isCachedFile(cacheItem.filename)) {
                                        // Item is correct, do nothing.
                                    } else {
                                        // Cached file is missing or caching is off: drop persistence.
                                        activity.audioCacheService.setPersistent(uri, false);
                                        changed = true;
                                    }
                                } else {
                                    if (cacheItem.state == CacheItem.CacheState.DOWNLOADED) {
                                        if ((cacheMatchesState == true) && isCachedFile(cacheItem.filename)) {
                                            activity.audioCacheService.setPersistent(uri, true);
                                        } else {
                                            activity.audioCacheService.setStatus(uri, CacheItem.CacheState.NONE);
                                        }
                                        changed = true;
                                    }
                                }
                            }
                        }
                    }
                }
            } else if (activity.playlist != null) {
                AudioCacheService cacheService = activity.audioCacheService;
            }
            return changed;
        }

        @Override
        protected void onPostExecute(Object result) {
            Boolean changed = (Boolean) result;
            // Redraws only if not cancelled and something changed.
            if ((isCancelled() == false) && changed && (activity.recyclerView != null)) {
                RecyclerView.Adapter adapter = activity.recyclerView.getAdapter();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        }

        @Override
        protected void onCancelled() {
        }

        /**
         * True when the cache service maps the name to a file that exists; null or empty names and
         * a missing cache service give false.
         */
        private boolean isCachedFile(String path) {
            if (activity.audioCacheService == null) {
                return false;
            }
            if ((path != null) && (path.length() > 0)) {
                String retrievedPath = activity.audioCacheService.getFilePath(path);
                return new File(retrievedPath).exists();
            }
            return false;
        }

    }

    /**
     * Applies player broadcasts to the controls, but only while the service plays this activity's
     * list; broadcasts for another list are dropped.
     */
    public class AudioServiceReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (!isPlaylistActive()) {
                return;
            }

            if ("com.ixlerel.dev202276.app698747.broadcast.STATE_CHANGED".equals(action)) {
                String stateName = intent.getStringExtra("com.ixlerel.dev202276.app698747.extra.STATE");
                intent.getIntExtra("com.ixlerel.dev202276.app698747.extra.PLAYER_TYPE", 0);
                // The STATE extra must be a PlaybackState constant name; Enum.valueOf throws
                // otherwise.
                switch (AudioService.PlaybackState.valueOf(stateName)) {
                    // Preparing resets the position to 0:00 and shows the pause button.
                    case Preparing: {
                        if (audioService != null) {
                            setTrackTitle(audioService.getNowPlayingText());
                        }
                        setPlayPauseVisible(true);
                        stopTimeBlink();
                        if (seekBar != null) {
                            seekBar.setProgress(0);
                        }
                        setCurrentTimeText("0:00");
                        break;
                    }
                    // Playing re-reads everything from the service and stops the paused blink.
                    case Playing: {
                        refreshPlayerUi();
                        setPlayPauseVisible(true);
                        stopTimeBlink();
                        break;
                    }
                    // Paused shows play and blinks the elapsed time.
                    case Paused: {
                        setPlayPauseVisible(false);
                        if (timeBlinker != null) {
                            timeBlinker.start();
                        }
                        break;
                    }
                    case Stopped: {
                        // The seek bar may have been dropped in onStop, so it is looked up again.
                        if (seekBar == null) {
                            seekBar = (SeekBar) findViewById(R.id.seekbar);
                        }
                        if (seekBar != null) {
                            seekBar.setProgress(0);
                        }
                        setCurrentTimeText("0:00");
                        setPlayPauseVisible(false);
                        stopTimeBlink();
                        // Blanks the title unless it already reads no_track.
                        if ((statusText != null) && !statusText.equals(getString(R.string.no_track))) {
                            setTrackTitle("");
                        }
                        break;
                    }
                    default: {
                        break;
                    }
                }

                // Rows are redrawn after every state change so per-track indicators follow.
                RecyclerView.Adapter adapter = recyclerView.getAdapter();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            } else if ("com.ixlerel.dev202276.app698747.broadcast.POSITION_CHANGED".equals(action)) {
                // Ignored until refreshPlayerUi has found the seek bar again.
                if (seekBar != null) {
                    int position = intent.getIntExtra("com.ixlerel.dev202276.app698747.extra.SEEK_POSITION", 0);
                    seekBar.setProgress(position);
                    setCurrentTimeText(TimeFormatter.format(position));
                }
            } else if ("com.ixlerel.dev202276.app698747.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action)) {
                String nowPlayingText = intent.getStringExtra("com.ixlerel.dev202276.app698747.extra.NOW_PLAYING_TEXT");
                if ((nowPlayingText == null) || (nowPlayingText.length() == 0)) {
                    nowPlayingText = getString(R.string.no_track);
                } else {
                    // Non-empty text while stopped is blanked if the title shows something other
                    // than no_track.
                    if ((audioService != null) &&
                            (audioService.getState() == AudioService.PlaybackState.Stopped) &&
                            (statusText != null) && !statusText.equals(getString(R.string.no_track))) {
                        nowPlayingText = "";
                    }
                }
                setTrackTitle(nowPlayingText);
            } else if (!"com.ixlerel.dev202276.app698747.broadcast.TRACK_CHANGED".equals(action)
                    && "com.ixlerel.dev202276.app698747.broadcast.ERROR".equals(action)) {
                // Only ERROR reaches here, since the TRACK_CHANGED test holds for any ERROR
                // action; TRACK_CHANGED itself changes nothing.
                String error = intent.getStringExtra("com.ixlerel.dev202276.app698747.extra.ERROR_MESSAGE");
                if (error != null) {
                    setTrackTitle(error);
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
            // Neither result is acted upon here.
            if ("com.ixlerel.dev202276.app698747.SetRingtoneService.RINGTONE_SET".equals(action)) {
            } else if ("com.ixlerel.dev202276.app698747.SetRingtoneService.ERROR".equals(action)) {
            }
        }
    }

    /**
     * Reacts to the playlist manager: LOADED and EXPANDED adopt the manager's current playlist
     * while keeping the stored shuffle and repeat modes, NOT_LOADED starts an expansion, and an
     * ERROR with ERROR_EXPANDING hides the refresh action.
     */
    public class PlaylistManagerReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if ("com.ixlerel.dev202276.app698747.Audioplayer_1587755217_aa22ea75d5.PlaylistManager.broadcast.PLAYLIST_LOADED".equals(action)) {
                // The service keeps using this activity's playlist when it has none or already holds it.
                boolean activeList = true;
                // Tested against the old playlist, before the swap; with no service known the new
                // list is not pushed.
                if ((audioService == null) || ((audioService.getPlaylist() != null) && !audioService.getPlaylist().isSameList(playlist))) {
                    activeList = false;
                }

                // Carry the runtime states into the new loaded playlist.
                Playlist.RepeatMode repeatMode = getRepeatMode();
                Playlist.ShuffleMode shuffleMode = getShuffleMode();

                // Read from the manager's shared current playlist; null leaves the activity's list
                // as is.
                Playlist loadedPlaylist = Audioplayer_1587755217_aa22ea75d5_PlaylistManager.getCurrentPlaylist();
                if (loadedPlaylist != null) {

                    playlist = loadedPlaylist;
                    playlist.repeatMode = repeatMode;
                    playlist.shuffleMode = shuffleMode;

                    // Before the adapter sees the new list, the service's current track is located
                    // in it and the list is handed to the service.
                    syncServicePlaylist(playlist);

                    refreshAdapter();

                    // Update our radio buttons to represent the loaded state.
                    updateShuffleIcon(getShuffleMode());
                    updateRepeatIcon(getRepeatMode());

                    // Saves right away, which also makes this list the manager's current playlist.
                    savePlaylistState();

                    if (activeList) {
                        audioService.setPlaylist(playlist);
                        audioService.retryCount = 0;
                    }
                    refreshPlayerUi();
                    // A paused active list restarts the time blink, which refreshPlayerUi does not
                    // start.
                    if ((audioService != null) && (isPlaylistActive() == true)) {
                        AudioService.PlaybackState state = audioService.getState();
                        if (state == AudioService.PlaybackState.Paused) {
                            if (timeBlinker != null) {
                                timeBlinker.start();
                            }
                        }
                    }
                }
            } else if ("com.ixlerel.dev202276.app698747.Audioplayer_1587755217_aa22ea75d5.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED".equals(action)) {
                // No saved playlist, expand it.
                expandPlaylist();
            } else if ("com.ixlerel.dev202276.app698747.Audioplayer_1587755217_aa22ea75d5.PlaylistManager.broadcast.PLAYLIST_EXPANDED".equals(action)) {
                // The playlist has finished expanding.

                boolean activeList = true;
                // Same active-list test as for LOADED; the expanded list is not saved here, since
                // the EXPAND request already asked the manager to save it.
                if ((audioService == null) || ((audioService.getPlaylist() != null) && !audioService.getPlaylist().isSameList(playlist))) {
                    activeList = false;
                }

                // Carry the runtime states into the new loaded playlist.
                Playlist.RepeatMode repeatMode = getRepeatMode();
                Playlist.ShuffleMode shuffleMode = getShuffleMode();

                Playlist loadedPlaylist = Audioplayer_1587755217_aa22ea75d5_PlaylistManager.getCurrentPlaylist();

                if (loadedPlaylist != null) {

                    playlist = loadedPlaylist;
                    playlist.repeatMode = repeatMode;
                    playlist.shuffleMode = shuffleMode;

                    syncServicePlaylist(playlist);

                    refreshAdapter();

                    // Update our radio buttons to represent the loaded state.
                    updateShuffleIcon(getShuffleMode());
                    updateRepeatIcon(getRepeatMode());

                    if (activeList) {
                        audioService.setPlaylist(playlist);
                        audioService.retryCount = 0;
                    }
                }

                // Ends the refresh progress whether or not a playlist arrived.
                hideRefreshAction();
            } else if (!"com.ixlerel.dev202276.app698747.Audioplayer_1587755217_aa22ea75d5.PlaylistManager.broadcast.PLAYLIST_SAVED".equals(action)
                    && "com.ixlerel.dev202276.app698747.Audioplayer_1587755217_aa22ea75d5.PlaylistManager.broadcast.ERROR".equals(action)) {
                String statusType = intent.getStringExtra("com.ixlerel.dev202276.app698747.PlaylistManager.extra.STATUS");
                if (statusType != null) {
                    // The STATUS extra must name a PlaylistStatus constant.
                    PlaylistStatus status = PlaylistStatus.valueOf(statusType);
                    switch (status) {
                        case ERROR_LOADING: {
                            break;
                        }
                        case ERROR_SAVING: {
                            break;
                        }
                        case ERROR_EXPANDING: {
                            hideRefreshAction();
                            break;
                        }
                        default: {
                            break;
                        }
                    }
                }
            }
        }
    }

    // Moves the service's current track into the loaded playlist and hands that playlist to the service.
    private void syncServicePlaylist(Playlist loadedPlaylist) {
        // If the service's list is not the activity's but has the loaded list's identity, its
        // current track is located in the loaded list: the service's index is kept if it still
        // points at the service's current item, otherwise the item is searched by identity, then
        // by path. E.g. service index 3 holds another track and the item sits at 5 in the loaded
        // list, so 5 becomes current. A service list of another identity returns early and keeps
        // its own list.
        if ((audioService != null) && (loadedPlaylist != null)) {
            Playlist service = audioService.getPlaylist();
            if (service != null) {
                Playlist.getComparator();

                if (!service.matches(playlist)) {
                    if (!service.isSameList(loadedPlaylist)) {
                        return;
                    }
                    int currentIndex = service.getCurrentIndex();
                    if ((currentIndex == -1) || !AudioItem.areSame(service.get(currentIndex), audioService.getCurrentItem())) {
                        AudioItem trackInfo = audioService.getCurrentItem();
                        if (trackInfo != null) {
                            currentIndex = loadedPlaylist.indexOf(trackInfo);
                            if (currentIndex == -1) {
                                currentIndex = loadedPlaylist.indexOfPath(trackInfo.path);
                            }
                        } else {
                            currentIndex = -1;
                        }
                    }

                    // If the loaded playlist has a currently playing track.
                    if (loadedPlaylist.isValidIndex(currentIndex)) {
                        loadedPlaylist.setCurrentIndex(currentIndex);
                    }
                }

                // The loaded list takes the service's playback state.
                loadedPlaylist.state = audioService.getState();
            }

            audioService.setPlaylist(loadedPlaylist);
            audioService.retryCount = 0;
        }
    }

    /**
     * Expands the refresh action view to show progress, or, before the menu exists, records the
     * request for onCreateOptionsMenu.
     */
    private void showRefreshAction() {
        if (refreshMenuItem != null) {
            android.support.v4.view.MenuItemCompat.expandActionView(refreshMenuItem);
            startProgressWhenReady = false;
        } else {
            startProgressWhenReady = true;
        }
    }

    /**
     * Collapses the action if present and drops any recorded request.
     */
    private void hideRefreshAction() {
        if (refreshMenuItem != null) {
            android.support.v4.view.MenuItemCompat.collapseActionView(refreshMenuItem);
        }
        startProgressWhenReady = false;
    }

    /**
     * Redraws the controls from the service. When it plays this list, the seek bar is enabled with
     * its max set to the duration, the title refreshed if needed, position and total set, and
     * progressUpdater scheduled while playing; otherwise everything resets to 0:00 and no_track.
     * The seek bar is looked up each time because onStop drops it.
     */
    private void refreshPlayerUi() {
        String trackTitle = "";
        seekBar = (SeekBar) findViewById(R.id.seekbar);
        if (seekBar != null) {
            if ((audioService != null) && isPlaylistActive()) {
                seekBar.setEnabled(true);
                if (audioService.isActive() == true) {
                    seekBar.setMax(audioService.getDuration());
                    // The title is refetched when the view was dropped, no text is stored, or the
                    // text is still no_track.
                    boolean getText = (trackTitleView == null) || (statusText == null) || (statusText != null && statusText.equals(getString(R.string.no_track)));
                    if (getText) {
                        trackTitle = audioService.getNowPlayingText();
                        setTrackTitle(trackTitle);
                    }

                    int position = audioService.getCurrentPosition();
                    // -1 means the position is unknown and shows as 0:00.
                    if (position != -1) {
                        seekBar.setProgress(position);
                        setCurrentTimeText(TimeFormatter.format(position));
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
                    if (audioService.isPlaying() == true) {
                        // Starts the one-second poll; progressUpdater reposts itself while
                        // playing.
                        seekBar.postDelayed(progressUpdater, 1000);
                    }
                } else {
                    seekBar.setProgress(0);
                }


                // Replaces any earlier listener. Only user drags seek the service, and only while
                // this list is active; the time label follows any user drag while a service is
                // known.
                seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        if (fromUser  && (audioService != null)) {
                            if (isPlaylistActive()) {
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
                // audioService is non-null in this branch.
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

    /**
     * Asks the manager to load the saved playlist file, passing the maximum age in ms; the reply
     * is PLAYLIST_LOADED or PLAYLIST_NOT_LOADED.
     */
    private void loadPlaylist(long maxAgeMilliSec) {
        Intent intent = new Intent("com.ixlerel.dev202276.app698747.Audioplayer_1587755217_aa22ea75d5.PlaylistManager.action.LOAD", null, this, Audioplayer_1587755217_aa22ea75d5_PlaylistManager.class);
        intent.putExtra("com.ixlerel.dev202276.app698747." + "PlaylistManager.extra.FILENAME", "Audioplayer_1587755217_aa22ea75d5_playlist.json");
        intent.putExtra("com.ixlerel.dev202276.app698747." + "PlaylistManager.extra.MAX_AGE_MILLISECS", maxAgeMilliSec);
        startService(intent);
    }

    /**
     * The intent carries only the file name; the playlist goes to the manager through
     * setCurrentPlaylist, set before the service starts.
     */
    private void savePlaylistState() {
        Intent intent = new Intent("com.ixlerel.dev202276.app698747.Audioplayer_1587755217_aa22ea75d5.PlaylistManager.action.SAVE", null, this, Audioplayer_1587755217_aa22ea75d5_PlaylistManager.class);
        intent.putExtra("com.ixlerel.dev202276.app698747." + "PlaylistManager.extra.FILENAME", "Audioplayer_1587755217_aa22ea75d5_playlist.json");
        Audioplayer_1587755217_aa22ea75d5_PlaylistManager.setCurrentPlaylist(playlist);

        startService(intent);
    }

    /**
     * shown true means playing: pause is visible and play hidden, but only while this list is
     * active; otherwise play is shown.
     */
    private void setPlayPauseVisible(boolean shown) {
        boolean visibility = (shown == true) && isPlaylistActive();
        if (playButton == null) {
            playButton = (ImageButton) findViewById(R.id.play);
        }
        if (playButton != null) {
            if (visibility == true) {
                playButton.setVisibility(View.GONE);
            } else {
                playButton.setVisibility(View.VISIBLE);
            }
        }

        if (pauseButton == null) {
            pauseButton = (ImageButton) findViewById(R.id.pause);
        }
        if (pauseButton != null) {
            if (visibility == true) {
                pauseButton.setVisibility(View.VISIBLE);
            } else {
                pauseButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Shuffle on is tinted primary; SEQUENTIAL and any other mode reset the shuffle drawable with
     * the secondary tint.
     */
    private void updateShuffleIcon(Playlist.ShuffleMode shuffleMode) {
        ImageButton imageButton = (ImageButton) findViewById(R.id.indicator_shuffle);
        if (imageButton != null) {
            switch (shuffleMode) {
                case SEQUENTIAL:
                    imageButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_shuffle_black_24dp));
                    imageButton.setColorFilter(secondaryColor, PorterDuff.Mode.SRC_IN);
                    break;
                case SHUFFLE:
                    imageButton.setColorFilter(primaryColor, PorterDuff.Mode.SRC_IN);
                    break;
                default:
                    imageButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_shuffle_black_24dp));
                    imageButton.setColorFilter(secondaryColor, PorterDuff.Mode.SRC_IN);
                    break;
            }
        }
    }

    /**
     * ONE_TRACK swaps to the repeat-one drawable; ALL_TRACKS keeps the plain drawable tinted
     * primary; OFF and other modes use the secondary tint.
     */
    private void updateRepeatIcon(Playlist.RepeatMode repeatMode) {
        ImageView imageButton = (ImageView) findViewById(R.id.indicator_repeat);
        if (imageButton != null) {
            switch (repeatMode) {
                case OFF:
                    imageButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_repeat_black_24dp));
                    imageButton.setColorFilter(secondaryColor, PorterDuff.Mode.SRC_IN);
                    break;
                case ONE_TRACK:
                    imageButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_repeat_one_black_24dp));
                    imageButton.setColorFilter(primaryColor, PorterDuff.Mode.SRC_IN);
                    break;
                case ALL_TRACKS:
                    imageButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_repeat_black_24dp));
                    imageButton.setColorFilter(ThemeUtils.getColor(this, R.attr.colorPrimary));
                    imageButton.setColorFilter(primaryColor, PorterDuff.Mode.SRC_IN);
                    break;
                default:
                    imageButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_repeat_black_24dp));
                    imageButton.setColorFilter(secondaryColor, PorterDuff.Mode.SRC_IN);
                    break;
            }
        }
    }

    /**
     * One Toast is reused so a new message replaces the one on screen instead of queueing behind
     * it.
     */
    private Toast toast = null;
    private void showToast(String text) {
        if ((text == null) || ((text != null) && (text.length() == 0)))
            return;

        if (toast == null) {
            toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
        }
        if (toast != null) {
            toast.setText(text);
            toast.show();
        }
    }

    /**
     * Text views are found lazily and cached; a missing view makes the call a no-op.
     */
    private void setTotalTimeText(String text) {
        if (totalTimeView == null) {
            totalTimeView = (TextView) findViewById(R.id.time_total);
        }
        if (totalTimeView != null) {
            totalTimeView.setText(text);
        }
    }

    private void setCurrentTimeText(String text) {
        if (currentTimeView == null) {
            currentTimeView = (TextView) findViewById(R.id.time_current);
        }
        if (currentTimeView != null) {
            currentTimeView.setText(text);
        }
    }

    /**
     * statusText is updated even when the view is missing, so the saved state keeps the latest
     * text.
     */
    private void setTrackTitle(String text) {
        statusText = text;
        if (trackTitleView == null) {
            trackTitleView = (TextView) findViewById(R.id.track_title);
        }
        if (trackTitleView != null) {
            trackTitleView.setText(text);
        }
    }

    /**
     * Each tick flips the elapsed-time label between visible and invisible, giving the paused
     * blink; it does nothing before currentTimeView is found.
     */
    private BlinkTimer timeBlinker = new BlinkTimer(new Runnable() {
        @Override
        public void run() {
            if (currentTimeView != null) {
                if (blinkVisible) {
                    currentTimeView.setVisibility(View.VISIBLE);
                } else {
                    currentTimeView.setVisibility(View.INVISIBLE);
                }
                blinkVisible = !blinkVisible;
            }
        }
    });

    /**
     * Stops the blink and leaves the label visible; nothing happens before currentTimeView is
     * found.
     */
    private void stopTimeBlink() {
        if (timeBlinker != null) {
            if (currentTimeView != null) {
                timeBlinker.stop();
                currentTimeView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * On connect: store the service, refresh the controls, restart the blink if paused on this
     * list, reconcile the two playlists, handle pending autoplay, then sync the mode indicators.
     */
    private ServiceConnection playerConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder serviceBinder) {
            // serviceRef.get() may yield null, which the checks below handle.
            audioService = (AudioService) ((ServiceBinder) serviceBinder).serviceRef.get();
            serviceBound = true;
            refreshPlayerUi();

            if (audioService != null) {
                if (isPlaylistActive()) {
                    AudioService.PlaybackState state = audioService.getState();
                    if (state == AudioService.PlaybackState.Paused) {
                        if (timeBlinker != null) {
                            timeBlinker.start();
                        }
                    }
                }
            }

            if ((playlist != null) && (audioService != null)) {
                Playlist service = audioService.getPlaylist();
                // Decided before any swap: stopped, or paused on a different list.
                boolean canAutoPlay = audioService.isStopped() ||
                        (audioService.isPaused() && !playlist.isSameList(service));
                // A non-empty service list of the same identity replaces the activity's instance,
                // so both share one object with the service's current index and order. A null or
                // empty service list receives the activity's list instead; a different non-empty
                // list is left alone.
                if ((service != null) && (service.size() != 0)) {
                    boolean isSame = playlist.isSameList(service);
                    if (isSame == true) {
                        playlist = service;
                        audioService.retryCount = 0;
                        audioService.setResumePending(false);
                        PlaylistAdapter adapter = (PlaylistAdapter) recyclerView.getAdapter();
                        if (adapter != null) {
                            adapter.setPlaylist(service);
                        }
                    }
                } else {
                    audioService.setPlaylist(playlist);
                    audioService.retryCount = 0;
                    audioService.setResumePending(false);
                }
                // Same autoplay rules as refreshAdapter; both clear the flags, so only one of them
                // starts playback.
                if (autoPlayTrackIndex >= 0) {
                    if (canAutoPlay) {
                        playTrackAt(autoPlayTrackIndex);
                    }
                    autoPlayTrackIndex = -1;
                    freshLaunch = false;
                } else if (freshLaunch == true) {
                    if (canAutoPlay) {
                        playTrackAt(0);
                    }
                    freshLaunch = false;
                }
            }

            updateShuffleIcon(getShuffleMode());
            updateRepeatIcon(getRepeatMode());
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Only the flag is cleared; audioService keeps its reference.
            serviceBound = false;
        }
    };

    private ServiceConnection cacheConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder serviceBinder) {
            // Switches the cache service to the shared cache file first, then calls loadAndMerge
            // with this player's own cache file name.
            audioCacheService = (AudioCacheService) ((ServiceBinder) serviceBinder).serviceRef.get();
            cacheServiceBound = true;
            audioCacheService.switchFile("audio_cache.dat");
            audioCacheService.loadAndMerge("Audioplayer_1587755217_aa22ea75d5_cache.dat");
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            cacheServiceBound = false;
            // Drops any pending cache observer.
            pendingTask = null;
        }
    };

    /**
     * Polls the service once a second while it plays, moving the seek bar and time label; a -1
     * position shows 0:00, and the seek bar clamps the -1 progress to 0.
     */
    private Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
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
                    if (audioService.isPlaying()) {
                        seekBar.postDelayed(progressUpdater, 1000);
                    }
                }
            }
        }
    };
}
