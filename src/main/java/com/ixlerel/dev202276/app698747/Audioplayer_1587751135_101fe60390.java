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
import android.os.Parcelable;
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

import com.ixlerel.dev202276.app698747.Playlist.RepeatMode;
import com.ixlerel.dev202276.app698747.Playlist.ShuffleMode;

import java.io.File;
import java.io.IOException;

/**
 * Acts as its own click listener for the control buttons and as the adapter's callback target:
 * PlaylistAdapter calls onTrackSelected for a tapped row and buildTrackContextMenu for a long
 * press, and the menu choice comes back through onContextItemSelected.
 */
public class Audioplayer_1587751135_101fe60390 extends AndromoActivity implements View.OnClickListener, PlaylistAdapter.ItemClickListener, PlaylistAdapter.AdapterClickListener {
    /**
     * This key and the next name entries in the getAudioPreferences file; the stored values are
     * RepeatMode and ShuffleMode constant names read back with valueOf, so renaming an enum
     * constant makes a previously saved value throw IllegalArgumentException.
     */
    private static final String EXTRA_REPEAT_MODE = "REPEAT_MODE";
    private static final String EXTRA_SHUFFLE_MODE = "PLAYLIST_MODE";
    /**
     * Stored in getPreferences, the per-activity file, as the first fully visible row so the list
     * can scroll back to it after the adapter is set up.
     */
    private static final String EXTRA_LIST_INDEX = "listIndex";

    /**
     * Bundle keys for onSaveInstanceState and onCreate; this one holds the AudioItem parcelable
     * whose details are being loaded or shown, not a numeric index.
     */
    private static final String EXTRA_INDEX = "GettingTrackInfo";
    private static final String EXTRA_TRACK_INFO_TITLE = "TrackInfoTitle";
    private static final String EXTRA_TRACK_INFO_ALBUM = "TrackInfoAlbum";
    private static final String EXTRA_TRACK_INFO_ARTIST = "TrackInfoArtist";
    private static final String EXTRA_TRACK_INFO_YEAR = "TrackInfoYear";
    private static final String EXTRA_TRACK_INFO_SHOUTCAST = "TrackInfoShoutcast";
    private static final String EXTRA_TRACK_INFO_DESCRIPTION = "TrackInfoDescription";
    private static final String EXTRA_TRACK_INFO_SCROLL_Y = "TrackInfoScrollY";
    private static final String EXTRA_LAST_BAD_HTML = "LastBad7Html";
    private static final String EXTRA_SHOWING_TRACK_INFO = "ShowingTrackInfo";
    private static final String EXTRA_START_PROGRESS_WHEN_READY = "StartProgressWhenActionReady";
    private static final String EXTRA_NEED_REFRESH = "NeedRefreshAction";
    private static final String EXTRA_AUTO_PLAY = "AutoPlayTrack";
    private static final String EXTRA_PLAYABLE = "PlaylistIsExpandable";
    private static final String EXTRA_STATUS_TEXT = "StatusText";

    /**
     * Passed to AudioCacheService.loadAndMerge when the cache service connects, after the service
     * has switched to its shared cache file.
     */
    private static final String POS_FILENAME = "Audioplayer_1587751135_101fe60390_cache.dat";

    /**
     * -1 marks "not yet read"; onCreate replaces it with AppHelper.getAppId, and the value is
     * later handed to AppHelper.getAppName for share text fallbacks.
     */
    int appColor = -1;

    /**
     * Set in onServiceConnected from the binder and cleared only in onDestroy, so it can still
     * reference the service object after onStop has unbound.
     */
    private AudioService audioService;
    private AudioServiceReceiver audioServiceReceiver;
    /**
     * Filled only by cacheConnection; while it is null the cache menu actions fall back to
     * starting AudioCacheService with an explicit intent instead of calling it directly.
     */
    private AudioCacheService audioCacheService;
    private boolean cacheBound;

    private SetRingtoneReceiver setRingtoneReceiver;
    private PlaylistManagerReceiver playlistManagerReceiver;

    private LocalBroadcastManager broadcastManager;

    private CacheObserver serviceState;

    protected RecyclerView recyclerView;
    protected LinearLayoutManager layoutManager;

    private Playlist playlist;
    /**
     * One-shot request to start track 0 on a fresh launch; consumed by whichever of setupAdapter
     * or onServiceConnected first sees both a playlist and a bound service.
     */
    private boolean autoPlayPending;
    /**
     * Track index requested through the launching intent; -1 means none, and when set it takes
     * precedence over autoPlayPending and clears both once consumed.
     */
    private int autoPlayIndex = -1;

    private String statusText;
    MetadataTask metadataTask;
    boolean showingTrackInfo;
    private View trackInfoView;
    /**
     * Compared against a track path in isNewHtml; a live stream whose path equals this value skips
     * the network metadata task and shows empty Shoutcast info at once.
     */
    volatile String lastBadHtml;
    AudioItem trackInfoItem;
    /**
     * Remembers that the refresh animation was requested before the options menu existed;
     * onCreateOptionsMenu starts it once refreshItem is available.
     */
    private boolean startProgressWhenReady;
    /**
     * Decides whether onCreateOptionsMenu keeps the refresh item; it is true only for playlists
     * that can be expanded.
     */
    private boolean needRefresh;
    /**
     * True when the track list can be expanded by the PlaylistManager; it gates saving in onStop
     * and the reload in onRestart, and survives recreation through the saved Bundle.
     */
    private boolean playlistExpandable;
    /**
     * Null whenever the menu has not been created or the refresh item was removed, which makes
     * startRefreshAnimation defer instead of expanding an action view.
     */
    private MenuItem refreshItem;

    private int swatchColor;

    private TextView titleView;
    /**
     * Vertical scroll offset of the track info dialog, captured on save and reapplied by a posted
     * scrollTo in onPrepareDialog; loadTrackInfo resets it to 0 for each new track.
     */
    int trackInfoScrollY;
    /**
     * These strings hold the composed contents of the track info dialog so it can be refilled
     * after recreation without reloading metadata.
     */
    String trackInfoTitle;
    String trackInfoAlbum;
    String trackInfoArtist;
    String trackInfoYear;
    String trackInfoShoutcast;
    String trackInfoDescription;

    private SeekBar seekBar;
    private ImageButton playButton;
    private ImageButton pauseButton;
    private TextView currentTimeView;
    private TextView totalTimeView;
    private CacheUpdateTask cacheUpdateTask;

    /**
     * Set when the activity hands back a non-configuration instance and cleared again in onPause.
     */
    private boolean retaining;

    /**
     * Refreshed from PodcastPreferences on every onStart.
     */
    private PlayerType playerType = PlayerType.STREAM;

    private Toast toast = null;
    /**
     * applyColors overwrites accentColor when it receives a color other than -1 or the toolbar
     * theme attribute resolves to a nonzero id, and it always overwrites inactiveColor.
     */
    private int accentColor = -536870913;
    private int inactiveColor = -536870913;

    /**
     * serviceBound is true only between onServiceConnected and onStop or a lost connection;
     * bindRequested stops onStart or playTrack from issuing a second bindService while the first
     * connection is still pending.
     */
    private boolean serviceBound = false;
    private boolean bindRequested = false;
    private boolean canSetRingtone = true;
    private boolean canSetNotificationSound = true;
    private boolean canSetAlarmSound = true;
    private boolean canShare = true;
    private boolean showShareOption = true;
    /**
     * A sound request waiting on a permission: type 1, 2 and 3 mean ringtone, notification and
     * alarm and double as the permission request code, index is the track position, and -1 in
     * either means nothing is pending.
     */
    private int pendingType = -1;
    private int pendingIndex = -1;

    /**
     * Flipped on every BlinkTimer tick to alternate the current time label between visible and
     * invisible while playback is paused.
     */
    private boolean blinkOn = false;
    private final Handler handler = new Handler();
    private int lastRotation = -1;

    /**
     * Shared by every instance because it is static; isParentReachable asks it whether the parent
     * screen can be reached.
     */
    private static ParentChecker parentChecker = new ParentChecker();

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Audio";
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Audioplayer_1587751135_101fe60390_activity_title);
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
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    /**
     * Delegates to the shared checker with the fixed style name, so the answer does not depend on
     * this instance's state.
     */
    @Override
    protected boolean isParentReachable() {
        return parentChecker.isReachable(this, "material");
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    public void onCreate(Bundle savedState) {
        // The base class must run first because it inflates the layout through setContentView, and
        // every findViewById below depends on it.
        super.onCreate(savedState);

        broadcastManager = LocalBroadcastManager.getInstance(this);

        setToolbarTitle(R.string.Audioplayer_1587751135_101fe60390_activity_title);

        // The controls are inflated into the stub before the buttons are looked up; with
        // View.NO_ID the inflated root keeps whatever id its own layout gives it instead of taking
        // the stub's id.
        final ViewStub controlsStub = (ViewStub) findViewById(R.id.music_controls);
        if (controlsStub != null) {
            controlsStub.setLayoutResource(R.layout.music_controls);
            controlsStub.setInflatedId(View.NO_ID);

            final View view = controlsStub.inflate();
            if (view == null) controlsStub.setVisibility(View.GONE);
        }

        // Buttons are found only if still null; updatePlayPauseButtons repeats the same lazy
        // lookup, so either path can fill them first.
        if (playButton == null) playButton = (ImageButton) findViewById(R.id.play);
        if (playButton != null) playButton.setOnClickListener(this);

        if (pauseButton == null) pauseButton = (ImageButton) findViewById(R.id.pause);
        if (pauseButton != null) pauseButton.setOnClickListener(this);

        final ImageButton prevButton = (ImageButton) findViewById(R.id.prev);
        if (prevButton != null) prevButton.setOnClickListener(this);

        final ImageButton nextButton = (ImageButton) findViewById(R.id.next);
        if (nextButton != null) nextButton.setOnClickListener(this);

        final ImageButton shuffle = (ImageButton) findViewById(R.id.indicator_shuffle);
        if (shuffle != null) shuffle.setOnClickListener(this);

        final ImageButton repeat = (ImageButton) findViewById(R.id.indicator_repeat);
        if (repeat != null) repeat.setOnClickListener(this);

        // The recycler is not null-checked here, so the audio_main layout must contain
        // R.id.recycler; setHasFixedSize lets RecyclerView skip relayout when only row contents
        // change.
        recyclerView = (RecyclerView) findViewById(R.id.recycler);
        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        if (appColor == -1) {
            appColor = AppHelper.getAppId(this);
        }

        // needLoad becomes true when a track info item was saved; it forces a zero max age for the
        // playlist load below so the list is reloaded rather than taken as still fresh.
        boolean needLoad = false;
        if (savedState != null) {
            showingTrackInfo = savedState.getBoolean(EXTRA_SHOWING_TRACK_INFO);
            lastBadHtml = savedState.getString(EXTRA_LAST_BAD_HTML);
            trackInfoItem = savedState.getParcelable(EXTRA_INDEX);
            needLoad = trackInfoItem != null;

            trackInfoTitle = savedState.getString(EXTRA_TRACK_INFO_TITLE);
            trackInfoAlbum = savedState.getString(EXTRA_TRACK_INFO_ALBUM);
            trackInfoArtist = savedState.getString(EXTRA_TRACK_INFO_ARTIST);
            trackInfoYear = savedState.getString(EXTRA_TRACK_INFO_YEAR);
            trackInfoShoutcast = savedState.getString(EXTRA_TRACK_INFO_SHOUTCAST);
            trackInfoDescription = savedState.getString(EXTRA_TRACK_INFO_DESCRIPTION);
            trackInfoScrollY = savedState.getInt(EXTRA_TRACK_INFO_SCROLL_Y, 0);

            statusText = savedState.getString(EXTRA_STATUS_TEXT);
            // Restores the last title text onto the control bar; setTrackTitle also stores it back
            // into statusText.
            if (statusText != null) setTrackTitle(statusText);

            startProgressWhenReady = savedState.getBoolean(EXTRA_START_PROGRESS_WHEN_READY);
            needRefresh = savedState.getBoolean(EXTRA_NEED_REFRESH);
            playlistExpandable = savedState.getBoolean(EXTRA_PLAYABLE);
        }

        boolean wasNotification = false;
        final Intent intent = getIntent();
        if (intent != null) {
            // An AutoPlayTrack extra of -1 or absent leaves no explicit track to start.
            autoPlayIndex = intent.getIntExtra(EXTRA_AUTO_PLAY, -1);
            wasNotification = intent.getBooleanExtra("fromNotification", false);
        }

        // Auto-play happens only on a first launch that did not come from the playback
        // notification, so rotation or tapping the notification does not restart playback.
        autoPlayPending = savedState == null && !wasNotification;

        // When the manager is not already busy, this decides between asking it to load a saved
        // list and building the list from resources; when it is busy, only the flags are restored
        // and the spinner is resumed if an expansion is running.
        if (!Audioplayer_1587751135_101fe60390_PlaylistManager.isLoadingOrExpanding(this)) {
            playlistExpandable = Playlist.isExpandable(this, R.array.Audioplayer_1587751135_101fe60390_track_types, R.array.Audioplayer_1587751135_101fe60390_track_files);
            if (playlistExpandable) {
                needRefresh = true;
                // 86400000 ms is 24 × 60 × 60 × 1000, one day; it is used only on a plain launch,
                // and 0 is passed when the track info dialog was showing or a track info item was
                // restored.
                final long maxAge = !showingTrackInfo && !needLoad ? 86400000L : 0;
                loadPlaylist(maxAge);
            } else {
                createPlaylist();
            }
        } else {
            // After recreation the saved flags are kept, so they are recomputed only on a fresh
            // creation.
            if (savedState == null) {
                playlistExpandable = needRefresh = Playlist.isExpandable(this, R.array.Audioplayer_1587751135_101fe60390_track_types, R.array.Audioplayer_1587751135_101fe60390_track_files);
            }

            if (Audioplayer_1587751135_101fe60390_PlaylistManager.isExpanding(this)) {
                startRefreshAnimation();
            }
        }

        // Hardware volume keys adjust the music stream while this screen is in front, even when
        // nothing is playing.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        AdHelper.loadContentAd(this, (LinearLayout) findViewById(R.id.contentAdLayout));

        final WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
        final Display display = wm.getDefaultDisplay();
        // The rotation at creation is recorded only when the default display is available.
        if (display != null) lastRotation = display.getRotation();

        // -1 asks applyColors to take colors from the toolbar theme; onToolbarSwatchReady later
        // calls it again with a swatch color.
        applyColors(-1);
    }

    // -1 means the colors come from the toolbar theme
    private void applyColors(final int activeColor) {
        // When -1 is passed and the toolbar theme attribute does not resolve, accentColor keeps
        // its previous value.
        if (activeColor == -1) {
            final int controlsStyle = ThemeUtils.getResourceId(this, R.attr.toolbar_theme);
            if (controlsStyle != 0) {
                accentColor = ThemeUtils.getPrimaryColor(ThemeUtils.getToolbarColors(this, controlsStyle));
            }
        } else {
            accentColor = activeColor;
        }

        // inactiveColor starts equal to the accent and is replaced by the theme's secondary color,
        // derived from the accent, whenever the toolbar theme resolves.
        inactiveColor = accentColor;

        final int controlsStyle = ThemeUtils.getResourceId(this, R.attr.toolbar_theme);
        if (controlsStyle != 0) {
            inactiveColor = ThemeUtils.getSecondaryColor(ThemeUtils.getToolbarColors(this, controlsStyle), accentColor);
        }


        // SRC_IN keeps each icon's alpha shape but replaces its pixels with the tint color, so the
        // same drawables work with any theme color.
        final ImageView play = (ImageView) findViewById(R.id.play);
        if (play != null) {
            play.setColorFilter(accentColor, PorterDuff.Mode.SRC_IN);
        }

        final ImageView pause = (ImageView) findViewById(R.id.pause);
        if (pause != null) {
            pause.setColorFilter(accentColor, PorterDuff.Mode.SRC_IN);
        }

        final TextView title = (TextView) findViewById(R.id.track_title);
        if (title != null) {
            title.setTextColor(accentColor);
        }

        final TextView currentTime = (TextView) findViewById(R.id.time_current);
        if (currentTime != null) {
            currentTime.setTextColor(accentColor);
        }

        final ImageView prev = (ImageView) findViewById(R.id.prev);
        if (prev != null) {
            prev.setColorFilter(accentColor, PorterDuff.Mode.SRC_IN);
        }

        final ImageView next = (ImageView) findViewById(R.id.next);
        if (next != null) {
            next.setColorFilter(accentColor, PorterDuff.Mode.SRC_IN);
        }

        // Shuffle and repeat start in the inactive tint; updateShuffleIndicator and
        // updateRepeatIndicator switch them to the accent when a mode is on.
        final ImageView shuffle = (ImageView) findViewById(R.id.indicator_shuffle);
        if (shuffle != null) {
            shuffle.setColorFilter(inactiveColor, PorterDuff.Mode.SRC_IN);
        }

        final ImageView repeat = (ImageView) findViewById(R.id.indicator_repeat);
        if (repeat != null) {
            repeat.setColorFilter(inactiveColor, PorterDuff.Mode.SRC_IN);
        }

        final TextView totalTime = (TextView) findViewById(R.id.time_total);
        if (totalTime != null) {
            totalTime.setTextColor(accentColor);
        }
    }

    @Override
    protected void onToolbarSwatchReady(final int vibrant, final int swatchColor) {
        // The parameter swatchColor shadows the field: the field receives vibrant, while the
        // parameter is what applyColors gets, and a parameter of -1 makes applyColors fall back to
        // theme colors.
        if (vibrant != -1) {
            this.swatchColor = vibrant;

            // The control bar is cast to LinearLayout, so the view found under R.id.music_controls
            // must be one; a vibrant value of -1 leaves its background unchanged.
            final LinearLayout controlBar = (LinearLayout) findViewById(R.id.music_controls);
            if (controlBar != null) {
                controlBar.setBackgroundColor(this.swatchColor);
            }
        }

        applyColors(swatchColor);
    }

    private static String getEventKey() {
        // Lowercasing "Audio" gives "audio", so the key is always "audio_event".
        return "Audio".toLowerCase() + "_event";
    }

    @Override
    public void onStart() {
        // Each start rebinds to the audio service, registers the three local receivers and
        // refreshes the seek bar; onStop undoes all of it, so these steps must stay paired.
        super.onStart();

        playerType = PodcastPreferences.getPlayerType(this);

        // Binding uses BIND_AUTO_CREATE with the START action and player type 0, creating the
        // service if needed; onServiceConnected then reconciles playlists and may start auto-play.
        if (!serviceBound && !bindRequested) {
            bindRequested = true;
            final Intent serviceIntent = new Intent("com.ixlerel.dev202276.app698747.audio.action.START",
                    null, this, AudioService.class);
            serviceIntent.putExtra("com.ixlerel.dev202276.app698747.extra.PLAYER_TYPE", 0);
            bindService(serviceIntent, audioConnection,
                    Context.BIND_AUTO_CREATE);
        }

        // Each receiver is created and registered only when its field is null, so a repeated
        // onStart without an onStop does not register it twice.
        if (audioServiceReceiver == null) {
            final IntentFilter statusIntentFilter = new IntentFilter(
                    "com.ixlerel.dev202276.app698747.broadcast.STATE_CHANGED");
            statusIntentFilter
                    .addAction("com.ixlerel.dev202276.app698747.broadcast.NOW_PLAYING_TEXT_CHANGED");
            statusIntentFilter
                    .addAction("com.ixlerel.dev202276.app698747.broadcast.POSITION_CHANGED");
            statusIntentFilter
                    .addAction("com.ixlerel.dev202276.app698747.broadcast.TRACK_CHANGED");
            statusIntentFilter
                    .addAction("com.ixlerel.dev202276.app698747.broadcast.ERROR");
            statusIntentFilter.addCategory(Intent.CATEGORY_DEFAULT);
            audioServiceReceiver = new AudioServiceReceiver();
            if (audioServiceReceiver != null)
                broadcastManager.registerReceiver(
                        audioServiceReceiver, statusIntentFilter);
        }

        if (setRingtoneReceiver == null) {
            final IntentFilter statusIntentFilter = new IntentFilter(
                    "com.ixlerel.dev202276.app698747.SetRingtoneService.RINGTONE_SET");
            statusIntentFilter
                    .addAction("com.ixlerel.dev202276.app698747.SetRingtoneService.ERROR");
            statusIntentFilter.addCategory(Intent.CATEGORY_DEFAULT);
            setRingtoneReceiver = new SetRingtoneReceiver();
            if (setRingtoneReceiver != null)
                broadcastManager.registerReceiver(
                        setRingtoneReceiver, statusIntentFilter);
        }

        // The playlist receiver listens for the manager's load, not-loaded, save, expand and error
        // results; load and expand results replace the displayed playlist.
        if (playlistManagerReceiver == null) {
            final IntentFilter statusIntentFilter = new IntentFilter(
                    "com.ixlerel.dev202276.app698747.Audioplayer_1587751135_101fe60390.PlaylistManager.broadcast.PLAYLIST_LOADED");
            statusIntentFilter
                    .addAction("com.ixlerel.dev202276.app698747.Audioplayer_1587751135_101fe60390.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
            statusIntentFilter
                    .addAction("com.ixlerel.dev202276.app698747.Audioplayer_1587751135_101fe60390.PlaylistManager.broadcast.PLAYLIST_SAVED");
            statusIntentFilter
                    .addAction("com.ixlerel.dev202276.app698747.Audioplayer_1587751135_101fe60390.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
            statusIntentFilter
                    .addAction("com.ixlerel.dev202276.app698747.Audioplayer_1587751135_101fe60390.PlaylistManager.broadcast.ERROR");
            statusIntentFilter.addCategory(Intent.CATEGORY_DEFAULT);
            playlistManagerReceiver = new PlaylistManagerReceiver();
            if (playlistManagerReceiver != null)
                broadcastManager.registerReceiver(
                        playlistManagerReceiver, statusIntentFilter);
        }

        // Called even before the service connects; with audioService null it disables the seek
        // bar, shows zero times and the no-track title.
        refreshSeekBar();
    }

    @Override
    protected void onRestart() {
        // Returning from the background re-reads the manager's stored status for an expandable
        // list: EXPANDED starts a new expansion, SAVED reloads the file with a one-day maximum
        // age, and any other status does nothing.
        super.onRestart();

        if (playlistExpandable) {
            AdHelper.reset();

            final PlaylistStatus status = Audioplayer_1587751135_101fe60390_PlaylistManager.readStatus(this);
            if (status == PlaylistStatus.EXPANDED) {
                expandPlaylist();
            } else if (status == PlaylistStatus.SAVED) {
                loadPlaylist(86400000L);
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onUserLeaveHint() {
    }

    @Override
    public void onPause() {
        super.onPause();

        // Saves the scroll row and the playlist's state and current index before the activity can
        // be stopped or killed.
        saveListState();
        retaining = false;
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();

        AdHelper.loadContentAd(this, (LinearLayout) findViewById(R.id.contentAdLayout));
    }

    @Override
    public void onStop() {
        // Teardown order: persist an expandable playlist unless the manager is already saving or
        // expanding, cancel the cache task, unbind, unregister receivers, then drop cached views.
        super.onStop();

        if (playlistExpandable && !Audioplayer_1587751135_101fe60390_PlaylistManager.isSavingOrExpanding(this)) {
            savePlaylist();
        }

        if (cacheUpdateTask != null) {
            cacheUpdateTask.cancel(true);
            cacheUpdateTask = null;
        }

        // onServiceDisconnected is not called for an explicit unbindService, so both flags are
        // reset here to let the next onStart bind again.
        if (serviceBound) {
            unbindService(audioConnection);
            serviceBound = false;
            bindRequested = false;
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

        // Dropping these references makes setTrackTitle and refreshSeekBar look the views up again
        // after restart.
        titleView = null;
        seekBar = null;
        stopRefreshAnimation();
    }

    @Override
    public void onDestroy() {
        // The metadata task is cancelled before the base class tears down so its callback does not
        // post dialog work for a destroyed activity.
        if (metadataTask != null) {
            metadataTask.cancel(true);
            metadataTask = null;
        }

        trackInfoItem = null;
        audioService = null;

        // The blink timer is stopped so it stops toggling the time label of this instance.
        blinkTask.stop();
        super.onDestroy();
    }

    @Override
    public Object onRetainCustomNonConfigurationInstance() {
        // Marks that a configuration change is retaining state; onPause clears the flag.
        retaining = true;
        return super.onRetainCustomNonConfigurationInstance();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 50 is the write-settings screen opened by requestWriteSettings; if
        // permission was granted and a request is pending it continues to the storage permission
        // step, otherwise the pending request is dropped.
        if (requestCode == 50) {
            if (canWriteSettings()) {
                if (pendingType != -1 && pendingIndex != -1) {
                    requestSoundPermission(pendingType, pendingIndex);
                }
            } else {
                pendingType = -1;
                pendingIndex = -1;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onSaveInstanceState(Bundle savedState) {
        super.onSaveInstanceState(savedState);

        // The parcelable is written only when present, and onCreate treats its presence as a
        // reason to force a fresh playlist load.
        if (trackInfoItem != null) {
            savedState.putParcelable(EXTRA_INDEX, trackInfoItem);
        }

        savedState.putString(EXTRA_LAST_BAD_HTML, lastBadHtml);

        savedState.putBoolean(EXTRA_SHOWING_TRACK_INFO, showingTrackInfo);

        // The scroll offset is read live from the dialog only while it is showing; otherwise
        // nothing is written and onCreate falls back to 0.
        if (showingTrackInfo && trackInfoView != null) {
            final View scrollView = trackInfoView.findViewById(R.id.scrollview);
            if (scrollView != null) {
                trackInfoScrollY = scrollView.getScrollY();
                savedState.putInt(EXTRA_TRACK_INFO_SCROLL_Y, trackInfoScrollY);
            }
        }

        savedState.putString(EXTRA_TRACK_INFO_TITLE, trackInfoTitle);
        savedState.putString(EXTRA_TRACK_INFO_ALBUM, trackInfoAlbum);
        savedState.putString(EXTRA_TRACK_INFO_ARTIST, trackInfoArtist);
        savedState.putString(EXTRA_TRACK_INFO_YEAR, trackInfoYear);
        savedState.putString(EXTRA_TRACK_INFO_SHOUTCAST, trackInfoShoutcast);
        savedState.putString(EXTRA_TRACK_INFO_DESCRIPTION, trackInfoDescription);

        savedState.putBoolean(EXTRA_START_PROGRESS_WHEN_READY, startProgressWhenReady);
        savedState.putBoolean(EXTRA_NEED_REFRESH, needRefresh);
        savedState.putBoolean(EXTRA_PLAYABLE, playlistExpandable);
        savedState.putString(EXTRA_STATUS_TEXT, statusText);
    }

    @Override
    protected void onRestoreInstanceState(final Bundle savedState) {
        super.onRestoreInstanceState(savedState);
    }

    private void expandPlaylist() {
        // Starts an EXPAND request: the manager is given an empty playlist carrying the current
        // modes and id, the four track resource arrays and the file to save into, and reports back
        // through PLAYLIST_EXPANDED, which PlaylistManagerReceiver handles.
        final Intent intent = new Intent("com.ixlerel.dev202276.app698747.Audioplayer_1587751135_101fe60390.PlaylistManager.action.EXPAND",
                null, getApplicationContext(), Audioplayer_1587751135_101fe60390_PlaylistManager.class);

        final Playlist.PlaylistBuilder expander = new Playlist.PlaylistBuilder(this);
        expander.folder = "Audioplayer_1587751135_101fe60390/playlist_1";
        expander.loadMode = Playlist.LoadMode.AUTOMATIC;
        expander.shuffleMode = currentShuffleMode();
        expander.repeatMode = currentRepeatMode();
        // Both builders use the activity class name as the id, so a loaded, expanded or directly
        // built playlist carries the same identifier; context menu play intents pass it on as
        // PLAYLIST_ID.
        expander.id = getClass().getName();
        final Playlist playlist = expander.build();
        // The manager reads its working playlist from this static holder, so it must be set before
        // startService.
        Audioplayer_1587751135_101fe60390_PlaylistManager.setCurrentPlaylist(playlist);

        intent.putExtra("com.ixlerel.dev202276.app698747.PlaylistManager.extra.FILES_RES_ID", R.array.Audioplayer_1587751135_101fe60390_track_files);
        intent.putExtra("com.ixlerel.dev202276.app698747.PlaylistManager.extra.TITLES_RES_ID", R.array.Audioplayer_1587751135_101fe60390_track_titles);
        intent.putExtra("com.ixlerel.dev202276.app698747.PlaylistManager.extra.DESCRIPTIONS_RES_ID", R.array.Audioplayer_1587751135_101fe60390_track_descriptions);
        intent.putExtra("com.ixlerel.dev202276.app698747.PlaylistManager.extra.TRACK_TYPES_RES_ID", R.array.Audioplayer_1587751135_101fe60390_track_types);
        intent.putExtra("com.ixlerel.dev202276.app698747.PlaylistManager.extra.FILENAME", "Audioplayer_1587751135_101fe60390_playlist.json");
        // Asks the manager to save the expanded list to the JSON file so a later LOAD can reuse it
        // within the maximum age.
        intent.putExtra("com.ixlerel.dev202276.app698747.PlaylistManager.extra.SAVE_AFTER_EXPANDING", true);

        startService(intent);

        // Shows the progress animation until the expanded broadcast arrives
        startRefreshAnimation();
    }

    private void createPlaylist() {
        // Used when the list cannot be expanded: tracks come straight from the parallel files,
        // titles, descriptions and types arrays, and the result is shown at once with no manager
        // round trip.
        Playlist.PlaylistBuilder expander = new Playlist.PlaylistBuilder(this);
        expander.folder = "Audioplayer_1587751135_101fe60390/playlist_1";
        // addTracks returns the builder to continue with, so its result replaces the local
        // variable.
        expander = expander.addTracks(this, R.array.Audioplayer_1587751135_101fe60390_track_files, R.array.Audioplayer_1587751135_101fe60390_track_titles, R.array.Audioplayer_1587751135_101fe60390_track_descriptions, R.array.Audioplayer_1587751135_101fe60390_track_types);
        expander.loadMode = Playlist.LoadMode.AUTOMATIC;
        expander.shuffleMode = currentShuffleMode();
        expander.repeatMode = currentRepeatMode();
        expander.id = getClass().getName();
        playlist = expander.build();
        setupAdapter();
    }

    private void setupAdapter() {
        // Without a recycler there is nothing to attach, and auto-play is left pending for
        // onServiceConnected.
        if (recyclerView == null) return;

        // The adapter is created once and afterwards only given the new playlist, so rows rebind
        // without replacing the adapter.
        if (recyclerView.getAdapter() == null) {
            recyclerView.setAdapter(new PlaylistAdapter(this, this, this, playlist, R.layout.audio_list_row_audioplayer_1587751135_101fe60390));
        } else {
            final PlaylistAdapter adapter = (PlaylistAdapter) recyclerView.getAdapter();
            if (adapter != null) adapter.setPlaylist(playlist);
        }

        // Scrolls back to the row saved in onPause or before a refresh.
        restoreScrollPosition();

        // Auto-play runs only when both the playlist and the service exist; otherwise the request
        // stays pending for onServiceConnected.
        if (playlist != null && audioService != null) {
            if (autoPlayIndex >= 0) {
                final boolean isSame = playlist.isSameList(audioService.getPlaylist());
                // A track is started only when the service is stopped, or paused on another list;
                // for example, a service paused on this same list is left alone so its resume
                // position survives.
                if (audioService.isStopped() || (audioService.isPaused() && !isSame)) {
                    playTrack(autoPlayIndex);
                }

                autoPlayIndex = -1;
                autoPlayPending = false;
            } else if (autoPlayPending) {
                final boolean isSame = playlist.isSameList(audioService
                        .getPlaylist());
                if (audioService.isStopped() || (audioService.isPaused() && !isSame)) {
                    playTrack(0);
                }

                autoPlayPending = false;
            }
        }
    }

    // --Callback--
    // This method will be invoked when a item in the list is clicked

    @Override
    public final void onTrackSelected(final int position) {
        // Negative positions, such as RecyclerView.NO_POSITION, are ignored.
        if (position < 0) return;

        playTrack(position);
        getEventKey();
        getActivityTitleForAnalytics();
    }

    private void playTrack(final int index) {
        // The local current index is set first so the playlist handed to the service already
        // points at the chosen track.
        if (playlist != null) {
            playlist.setCurrentIndex(index);
        }

        final PlaylistAdapter adapter = (PlaylistAdapter) recyclerView.getAdapter();
        // The item is read through the adapter, so nothing plays until setupAdapter has attached
        // one.
        final AudioItem selectedItem = adapter != null ? (AudioItem) adapter.getItem(index) : null;
        if (selectedItem != null) {
            if (audioService != null) {
                // The service is given this playlist and its retry and resume state reset before
                // the play action, then told the index through TRACK_INDEX.
                audioService.setPlaylist(playlist);
                audioService.retryCount = 0;
                audioService.setResumePending(false);
                final Intent intent = new Intent(audioService.getPlayAction(), null, this, audioService.getClass());
                intent.putExtra("com.ixlerel.dev202276.app698747.extra.TRACK_INDEX", index);
                startService(intent);
                // Clearing titleView makes the next setTrackTitle look the title view up again.
                titleView = null;

                // When not bound, the same play intent is used to bind so onServiceConnected
                // refreshes the controls; when bound, the seek bar is refreshed at once.
                if (!serviceBound) {
                    bindRequested = true;
                    bindService(intent, audioConnection,
                            Context.BIND_AUTO_CREATE);
                } else {
                    refreshSeekBar();
                }
            }
        }
    }

    private SharedPreferences getAudioPreferences() {
        // Repeat and shuffle modes live in this named file rather than getPreferences, so they are
        // not tied to this activity's class name.
        return getSharedPreferences("com.ixlerel.dev202276.app698747.AudioActivity", Context.MODE_PRIVATE);
    }

    private void setRepeatMode(final RepeatMode mode, final String toastMessage) {
        // The mode is applied to the service, the local playlist, the indicator and the
        // preferences in that order; commit writes synchronously so currentRepeatMode reads the
        // new value at once.
        if (audioService != null) {
            audioService.setRepeatMode(mode);
        }

        if (playlist != null) {
            playlist.repeatMode = mode;
        }

        updateRepeatIndicator(mode);

        final SharedPreferences prefs = getAudioPreferences();
        final SharedPreferences.Editor editor = prefs != null ? prefs.edit() : null;
        if (editor != null) {
            editor.putString(EXTRA_REPEAT_MODE, mode.name());
            editor.commit();
        }

        // Menu choices pass null, and showToast ignores null or empty text, so only the indicator
        // button shows a toast.
        showToast(toastMessage);
    }

    private void setShuffleMode(final ShuffleMode shuffleMode, final String toastMessage) {
        // SHUFFLE reshuffles the local list each time it is chosen; SEQUENTIAL only changes the
        // mode field.
        if (playlist != null) {
            playlist.shuffleMode = shuffleMode;
            if (shuffleMode == ShuffleMode.SHUFFLE) playlist.shuffle();
        }

        final Playlist servicePlaylist = audioService != null ? audioService.getPlaylist() : null;
        if (servicePlaylist != null) {
            servicePlaylist.shuffleMode = shuffleMode;
            // When the service holds the same Playlist object as this activity, which
            // onServiceConnected arranges for a matching list, it was just shuffled above and
            // hasSameOrder lets it skip a second shuffle.
            if (shuffleMode == ShuffleMode.SHUFFLE && (playlist != null ? !servicePlaylist.hasSameOrder(playlist) : true)) servicePlaylist.shuffle();
        }

        updateShuffleIndicator(shuffleMode);

        final SharedPreferences prefs = getAudioPreferences();
        final SharedPreferences.Editor editor = prefs != null ? prefs.edit() : null;
        if (editor != null) {
            editor.putString(EXTRA_SHUFFLE_MODE, shuffleMode.name());
            editor.commit();
        }

        showToast(toastMessage);
    }

    private RepeatMode currentRepeatMode() {
        // savedRepeatMode falls back to OFF when nothing is stored, so the playlist and service
        // branches are reached only when it returns null, which happens only if
        // getAudioPreferences returns null.
        RepeatMode mode = savedRepeatMode();
        if (mode == null) {
            if (playlist != null) {
                mode = playlist.repeatMode;
            } else if (audioService != null) {
                mode = audioService.getRepeatMode();
            } else {
                mode = RepeatMode.OFF;
            }
        }

        return mode;
    }

    private ShuffleMode currentShuffleMode() {
        // Same lookup order as currentRepeatMode, with SEQUENTIAL as the stored-value default.
        ShuffleMode mode = savedShuffleMode();
        if (mode == null) {
            if (playlist != null) {
                mode = playlist.shuffleMode;
            } else if (audioService != null) {
                mode = audioService.getShuffleMode();
            } else {
                mode = ShuffleMode.SEQUENTIAL;
            }
        }

        return mode;
    }

    private RepeatMode savedRepeatMode() {
        final SharedPreferences prefs = getAudioPreferences();
        // valueOf throws IllegalArgumentException if the stored string is not a RepeatMode
        // constant name.
        return prefs != null ? RepeatMode.valueOf(prefs.getString(EXTRA_REPEAT_MODE, RepeatMode.OFF.name())) : null;
    }

    private ShuffleMode savedShuffleMode() {
        final SharedPreferences prefs = getAudioPreferences();
        return prefs != null ? ShuffleMode.valueOf(prefs.getString(EXTRA_SHUFFLE_MODE, ShuffleMode.SEQUENTIAL.name())) : null;
    }

    private void restoreScrollPosition() {
        // getPreferences uses this activity's own file; with nothing stored the list scrolls to
        // row 0.
        final SharedPreferences prefs = getPreferences(MODE_PRIVATE);
        if (prefs != null) {
            final int listIndex = prefs.getInt(EXTRA_LIST_INDEX, 0);
            if (layoutManager != null) layoutManager.scrollToPosition(listIndex);
        }
    }

    private void saveListState() {
        if (layoutManager != null) {
            // findFirstCompletelyVisibleItemPosition returns -1 when no row is fully visible, for
            // example on an empty list, and that is stored as 0.
            int index = layoutManager.findFirstCompletelyVisibleItemPosition();
            if (index == -1) index = 0;

            final SharedPreferences prefs = getPreferences(MODE_PRIVATE);
            final SharedPreferences.Editor editor = prefs != null ? prefs.edit() : null;
            if (editor != null) {
                editor.putInt(EXTRA_LIST_INDEX, index);
                // The playlist's state name and current index are written under "playerState" and
                // "currentTrack" alongside the scroll row.
                if (playlist != null) {
                    editor.putString("playerState", playlist.state.name());
                    editor.putInt("currentTrack", playlist.getCurrentIndex());
                }

                editor.commit();
            }
        }

    }

    // ------------------------------------------- Menu add/update/click -------------------------------------------
    // --- Add menu options to App bar

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflating the options menu from its xml resource.
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.audio_list_options_menu, menu);

        // The share item is forced into the app bar with its icon; when sharing is turned off it
        // is removed from the menu.
        if (showShareOption) {
            final MenuItem share = menu.findItem(R.id.share);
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

        // refreshItem is kept only for expandable playlists; if startRefreshAnimation ran before
        // the menu existed, the remembered request is carried out now.
        if (needRefresh) {
            refreshItem = menu.findItem(R.id.refresh);
            if (startProgressWhenReady) startRefreshAnimation();
        } else {
            refreshItem = null;
            menu.removeItem(R.id.refresh);
        }

        return super.onCreateOptionsMenu(inflater, menu, false);
    }

    // --- Setup App Bar options before drawing them

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem menuItem;
        SubMenu subMenu;
        MenuItem subMenuItem;

        // Marks the submenu entry for the current mode; any shuffle mode other than SEQUENTIAL
        // checks shuffle_mode_on.
        menuItem = menu.findItem(R.id.shuffle_mode);
        if (menuItem != null) {
            subMenu = menuItem.getSubMenu();
            if (subMenu != null) {
                final ShuffleMode shuffleMode = currentShuffleMode();
                final int shuffleResId = shuffleMode == ShuffleMode.SEQUENTIAL ? R.id.shuffle_mode_off : R.id.shuffle_mode_on;
                subMenuItem = subMenu.findItem(shuffleResId);
                if (subMenuItem != null) {
                    subMenuItem.setChecked(true);
                }
            }
        }

        menuItem = menu.findItem(R.id.repeat_mode);
        if (menuItem != null) {
            subMenu = menuItem.getSubMenu();
            if (subMenu != null) {
                // Repeat defaults to the off entry, and the switch moves it only for ALL_TRACKS
                // and ONE_TRACK.
                int repeatResId = R.id.repeat_mode_off;
                final RepeatMode repeatMode = currentRepeatMode();
                switch (repeatMode) {
                    case ALL_TRACKS:
                        repeatResId = R.id.repeat_mode_all;
                        break;
                    case ONE_TRACK:
                        repeatResId = R.id.repeat_mode_single;
                        break;
                }

                subMenuItem = subMenu.findItem(repeatResId);
                if (subMenuItem != null) {
                    subMenuItem.setChecked(true);
                }
            }
        }

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final Intent intent;
        int id = item.getItemId();
        boolean handled = false;

        // The shuffle cases change the mode but leave handled false, so the item also reaches
        // super and its return value is returned; the repeat cases count as handled only when a
        // playlist exists.
        switch (id) {
            case R.id.goto_current_track:
                // This choice always reports that there is no current track.
                Toast.makeText(this, R.string.no_current_track, Toast.LENGTH_LONG)
                        .show();
                handled = true;
                break;
            case R.id.shuffle_mode_on:
                setShuffleMode(ShuffleMode.SHUFFLE, null);
                break;
            case R.id.shuffle_mode_off:
                setShuffleMode(ShuffleMode.SEQUENTIAL, null);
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
            case R.id.repeat_mode_off:
                if (playlist != null) {
                    setRepeatMode(RepeatMode.OFF, null);
                    handled = true;
                }

                break;

            case R.id.refresh:
                // The scroll row is saved before expanding so setupAdapter can scroll back to it
                // when the expanded list arrives.
                saveListState();
                expandPlaylist();
                getEventKey();
                getActivityTitleForAnalytics();
                handled = true;
                break;

            case R.id.stop:
                if (audioService != null) {
                    // Stop goes through the service's own stop action, so the UI updates when its
                    // STATE_CHANGED broadcast arrives.
                    startService(new Intent(audioService.getStopAction(), null, this,
                            audioService.getClass()));
                }

                handled = true;
                break;
            case R.id.share:
                String shareMessage = "";
                // While the service is active the text uses its now-playing title, unless empty or
                // equal to the no_track string, plus the stream path for streams; for example
                // "Song A" on a stream yields the listening_to text for "Song A", a space, then
                // the path.
                if (audioService != null && audioService.isActive()) {
                    final String nowPlaying = audioService.getNowPlayingText();
                    if (nowPlaying != null && nowPlaying.length() > 0 && !nowPlaying.equals(getString(R.string.no_track))) {
                        shareMessage = getString(R.string.listening_to, nowPlaying);
                    }

                    final AudioItem track = audioService.getCurrentItem();
                    if (track != null && track.isStream()) {
                        if (shareMessage.length() > 0) shareMessage += " ";
                        shareMessage += track.path;
                    }
                } else if (playlist != null && playlist.getCurrentIndex() != -1) {
                    shareMessage = getListeningText(playlist.getCurrentItem());
                }

                // If nothing could be described, the text falls back to listening to the app
                // itself.
                if (shareMessage.length() == 0)
                    shareMessage = getString(R.string.listening_to, AppHelper.getAppName(this, appColor));
                intent = new Intent(android.content.Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_TEXT, shareMessage);
                startActivity(intent);

                handled = true;
                break;
        }

        return handled ? handled : super.onOptionsItemSelected(item);
    }

    private boolean isPlayingThisPlaylist() {
        // True only when the service and playlist both exist and isSameList matches them; prev,
        // next, seeking and the receivers all depend on it.
        return audioService != null && playlist != null && playlist.isSameList(audioService.getPlaylist());
    }

    // --- Build and show the Context Menu

    @Override
    public final void buildTrackContextMenu(ContextMenu menu, final int position) {
        // Menu entries encode the action in the group id and the track position in the item id: 6
        // info, 1 ringtone, 2 notification, 3 alarm, 4 share; onContextItemSelected decodes the
        // same numbers.
        if (playlist != null && playlist.isValidIndex(position)) {
            final AudioItem item = playlist.get(position);
            if (item != null) {
                menu.setHeaderTitle(item.title);
                menu.add(6, position, 0, R.string.audio_context_menu_track_info);

            } else {
                menu.setHeaderTitle(R.string.audio_context_menu_title);
            }

            // The ringtone choice is offered only on devices with telephony, matching the check
            // setTrackSound makes again.
            if (canSetRingtone && hasPhone()) {
                menu.add(1, position, 0, R.string.audio_context_menu_ringtone);
            }

            if (canSetNotificationSound) {
                menu.add(2, position, 0, R.string.audio_context_menu_notification_sound);
            }

            if (canSetAlarmSound) {
                menu.add(3, position, 0, R.string.audio_context_menu_alarm_sound);
            }

            if (canShare) {
                menu.add(4, position, 0, R.string.audio_context_menu_share);
            }

        }
    }

    // --- Event handler for item clicked in context menu

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        final int index = item.getItemId();

        // An item id of -1 carries no track position, so it is left to the base class.
        if (index == -1) {
            return super.onContextItemSelected(item);
        }

        final int groupId = item.getGroupId();

        // The group selects the action and index is the track position; groups 11 to 19 cover
        // cache and playback actions on that same position.
        switch (groupId) {
            case 6:
                if (playlist != null) {
                    final AudioItem selectedItem = playlist.get(index);
                    if (selectedItem != null) {
                        // Setting trackInfoItem before showDialog(3) is what makes onPrepareDialog
                        // start loading metadata for this track.
                        trackInfoItem = selectedItem;
                        showDialog(3);
                    }
                }
                break;
            case 1:
                if (canSetRingtone) {
                    // For each sound type, writable system settings lead straight to the storage
                    // permission step, otherwise the user is first sent to the write-settings
                    // screen with the type and index remembered.
                    if (canWriteSettings()) {
                        requestSoundPermission(1, index);
                    } else {
                        requestWriteSettings(1, index);
                    }
                }
                break;
            case 2:
                if (canSetNotificationSound) {
                    if (canWriteSettings()) {
                        requestSoundPermission(2, index);
                    } else {
                        requestWriteSettings(2, index);
                    }
                }
                break;
            case 3:
                if (canSetAlarmSound) {
                    if (canWriteSettings()) {
                        requestSoundPermission(3, index);
                    } else {
                        requestWriteSettings(3, index);
                    }
                }
                break;
            case 4:
                if (canShare) {
                    final Intent intent;
                    if (playlist != null) {
                        final AudioItem selectedItem = playlist.get(index);
                        if (selectedItem != null) {
                            String shareMessage = getListeningText(selectedItem);
                            // The shared text comes from getListeningText, with the app-name
                            // fallback only for an empty result.
                            if (shareMessage.length() == 0)
                                shareMessage = getString(R.string.listening_to, AppHelper.getAppName(this, appColor));
                            intent = new Intent(android.content.Intent.ACTION_SEND);
                            intent.setType("text/plain");
                            intent.putExtra(Intent.EXTRA_TEXT, shareMessage);
                        } else {
                            Toast.makeText(
                                    this,
                                    R.string.error_could_not_get_selected_item,
                                    Toast.LENGTH_LONG)
                                    .show();
                            intent = null;
                        }
                    } else {
                        Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
                        intent = null;
                    }

                    if (intent != null) startActivity(intent);
                }

                break;

            case 12:
                if (playlist != null) {
                    final AudioItem selectedItem = playlist.get(index);
                    // Only remote, non-live items can be cached; the bound cache service is called
                    // directly, otherwise it is started with a DOWNLOAD intent that has auto-play
                    // off.
                    if (selectedItem != null && selectedItem.isRemote() && !selectedItem.source.isLiveStream()) {
                        if (audioCacheService != null) {
                            audioCacheService.download(selectedItem.path);
                        } else {
                            final Intent cacheIntent = new Intent("com.ixlerel.dev202276.app698747.AudioCache.action.DOWNLOAD",
                                    null, getApplicationContext(), AudioCacheService.class);
                            cacheIntent.putExtra("com.ixlerel.dev202276.app698747.extra.FROM_URI", selectedItem.path);
                            cacheIntent.putExtra("com.ixlerel.dev202276.app698747.extra.AUTOPLAY", false);
                            startService(cacheIntent);
                        }

                    }
                }

                break;
            case 11:
                if (playlist != null) {
                    final AudioItem selectedItem = playlist.get(index);
                    if (selectedItem != null && selectedItem.isRemote() && !selectedItem.source.isLiveStream()) {
                        // Downloads and then plays: a PLAY intent for AudioService is wrapped in a
                        // PendingIntent the cache service fires when the download ends; the fresh
                        // request code keeps separate downloads from replacing each other's
                        // PendingIntent, since PendingIntent matching ignores extras.
                        final int requestCode = IdGenerator.nextId();

                        // Local copies of the playlist and title are taken for building the
                        // intent; this playlist shadows the field.
                        final Playlist playlist = this.playlist;
                        final String title = selectedItem.title;
                        final Intent playIntent = new Intent("com.ixlerel.dev202276.app698747.audio.action.PLAY", null, this, AudioService.class);
                        playIntent.putExtra("com.ixlerel.dev202276.app698747.extra.TRACK_INDEX", index);
                        playIntent.putExtra("com.ixlerel.dev202276.app698747.extra.PLAYER_TYPE", 0);
                        if (playlist != null) {
                            playIntent.putExtra("com.ixlerel.dev202276.app698747.extra.PLAYLIST_ID", playlist.id);
                        }

                        playIntent.putExtra("com.ixlerel.dev202276.app698747.extra.PLAYLIST_MANAGER_PREFIX", Audioplayer_1587751135_101fe60390_PlaylistManager.getActionPrefix());

                        if (title != null && !title.isEmpty()) playIntent.putExtra("com.ixlerel.dev202276.app698747.extra.TITLE", title);

                        final Intent loadIntent = Audioplayer_1587751135_101fe60390_PlaylistManager.createLoadIntent(this, "Audioplayer_1587751135_101fe60390_playlist.json");
                        // The play intent carries a second PendingIntent that reloads the playlist
                        // from its JSON file, so the service can restore the list when it acts on
                        // the play request.
                        playIntent.putExtra("com.ixlerel.dev202276.app698747.extra.PLAYLIST_LOAD_INTENT", PendingIntent.getService(this, IdGenerator.nextId(), loadIntent, 0));

                        final PendingIntent playPendingIntent = PendingIntent.getService(this, requestCode, playIntent, 0);
                        if (playPendingIntent != null) {
                            if (audioCacheService != null) {
                                audioCacheService.startDownload(selectedItem.path, false, true, playPendingIntent);
                            } else {
                                final Intent cacheIntent = new Intent("com.ixlerel.dev202276.app698747.AudioCache.action.DOWNLOAD",
                                        null, getApplicationContext(), AudioCacheService.class);
                                cacheIntent.putExtra("com.ixlerel.dev202276.app698747.extra.FROM_URI", selectedItem.path);
                                cacheIntent.putExtra("com.ixlerel.dev202276.app698747.extra.AUTOPLAY", true);
                                cacheIntent.putExtra("com.ixlerel.dev202276.app698747.extra.AUTOPLAY_INTENT", playPendingIntent);
                                startService(cacheIntent);
                            }

                            getEventKey();
                            getActivityTitleForAnalytics();
                        } else {
                            Toast.makeText(this, R.string.error_unable_to_start_audio_service, Toast.LENGTH_LONG).show();
                        }
                    }
                }

                break;
            case 13:
                // Cancelling needs the bound cache service; without it the choice does nothing.
                if (playlist != null && audioCacheService != null) {
                    final AudioItem selectedItem = playlist.get(index);
                    if (selectedItem != null) {
                        audioCacheService.cancelDownload(selectedItem.path);
                    }
                }

                break;
            case 19:
                if (playlist != null) {
                    final AudioItem selectedItem = playlist.get(index);
                    if (selectedItem != null) {
                        // Deleting uses the bound service when available, else a DELETE intent
                        // naming the track path.
                        if (audioCacheService != null) {
                            audioCacheService.deleteCache(selectedItem.path);
                        } else {
                            final Intent cacheIntent = new Intent("com.ixlerel.dev202276.app698747.AudioCache.action.DELETE",
                                    null, getApplicationContext(), AudioCacheService.class);
                            cacheIntent.putExtra("com.ixlerel.dev202276.app698747.extra.FROM_URI", selectedItem.path);
                            startService(cacheIntent);
                        }
                    }
                }

                break;
            case 14:
                // Groups 14 and 15 both start the chosen track through playTrack.
                playTrack(index);
                getEventKey();
                getActivityTitleForAnalytics();
                break;
            case 15:
                playTrack(index);
                getEventKey();
                getActivityTitleForAnalytics();
                break;
            case 16:
                // Pause and stop act only when the service plays this list and the chosen position
                // is its current track; for any other row nothing happens.
                if (audioService != null && playlist != null) {
                    final boolean isSameAsService = playlist.isSameList(audioService.getPlaylist());
                    final boolean isCurrent = isSameAsService && playlist.isCurrentTrack(index);
                    if (isSameAsService && isCurrent) {
                        audioService.retryCount = 0;
                        audioService.setResumePending(false);
                        startService(new Intent(audioService.getPauseAction(), null,
                                this, audioService.getClass()));
                    }
                }
                break;
            case 17:
                if (audioService != null && playlist != null) {
                    final boolean isSameAsService = playlist.isSameList(audioService.getPlaylist());
                    final boolean isCurrent = isSameAsService && playlist.isCurrentTrack(index);
                    if (isSameAsService && isCurrent) {
                        audioService.retryCount = 0;
                        audioService.setResumePending(false);
                        startService(new Intent(audioService.getStopAction(), null,
                                this, audioService.getClass()));
                    }
                }
                break;
            case 18:
                if (audioService != null && playlist != null) {
                    boolean updated = false;
                    final boolean isSameAsService = playlist.isSameList(audioService.getPlaylist());
                    // Restarting the current track seeks the service to 0 and clears its saved
                    // cache progress; for any other track only the cache progress is cleared,
                    // which needs the cache service.
                    if (isSameAsService && playlist.isCurrentTrack(index)) {
                        audioService.retryCount = 0;
                        audioService.setResumePending(false);
                        audioService.seekTo(0);
                        if (audioCacheService != null) {
                            audioCacheService.setProgress(playlist.getPath(index), 0);
                        }
                        updated = true;
                    } else if (audioCacheService != null) {
                        updated = true;
                        audioCacheService.setProgress(playlist.getPath(index), 0);
                    }

                    // Rows are redrawn only when something was reset so progress indicators
                    // update.
                    if (updated) {
                        final RecyclerView.Adapter adapter = recyclerView.getAdapter();
                        if (adapter != null) adapter.notifyDataSetChanged();
                    }
                }
                break;
            default:
                return super.onContextItemSelected(item);
        }

        return true;
    }

    private void requestSoundPermission(int type, int index) {
        // The pending fields are set before any dialog or permission request so the asynchronous
        // results know which sound to set and for which track.
        pendingType = type;
        pendingIndex = index;
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // Android reports that a rationale should be shown after an earlier denial; the
            // confirm dialog explains the need before asking again, and declining or cancelling
            // drops the pending request.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                final String message = getString(R.string.file_save_permission_request);
                final DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case DialogInterface.BUTTON_POSITIVE:
                                // The request code is pendingType read when OK is pressed, which
                                // onRequestPermissionsResult maps back to the sound type.
                                ActivityCompat.requestPermissions(Audioplayer_1587751135_101fe60390.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, pendingType);
                                break;
                            case DialogInterface.BUTTON_NEGATIVE:
                            default:
                                pendingType = -1;
                                pendingIndex = -1;
                                break;
                        }
                    }
                };

                final DialogInterface.OnCancelListener onCancelListener = new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        pendingType = -1;
                        pendingIndex = -1;
                    }
                };

                showConfirmDialog(message, onClickListener, onCancelListener);
            } else {
                // The type doubles as the request code so the result can tell which sound to set.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, type);
            }
        } else {
            // With storage already granted the sound is set at once and the pending request
            // cleared; any type other than 1, 2 or 3 only clears it.
            switch (type) {
                case 1:
                    setTrackSound(index, RingtoneManager.TYPE_RINGTONE);
                    break;
                case 2:
                    setTrackSound(index, RingtoneManager.TYPE_NOTIFICATION);
                    break;
                case 3:
                    setTrackSound(index, RingtoneManager.TYPE_ALARM);
                    break;
            }

            pendingType = -1;
            pendingIndex = -1;
        }
    }

    private void showConfirmDialog(String message, DialogInterface.OnClickListener onClickListener, DialogInterface.OnCancelListener onCancelListener) {
        // The same listener serves OK and Cancel and tells them apart through the which argument;
        // back or an outside tap goes to the cancel listener.
        new android.support.v7.app.AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, onClickListener)
                .setNegativeButton(android.R.string.cancel, onClickListener)
                .setOnCancelListener(onCancelListener)
                .create().show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Codes 1 to 3 come from requestSoundPermission; an empty grantResults array, which
        // Android delivers when the request is interrupted, is treated as a denial.
        switch (requestCode) {
            case 1:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setTrackSound(pendingIndex, RingtoneManager.TYPE_RINGTONE);
                }

                break;
            case 2:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setTrackSound(pendingIndex, RingtoneManager.TYPE_NOTIFICATION);
                }

                break;
            case 3:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setTrackSound(pendingIndex, RingtoneManager.TYPE_ALARM);
                }

                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }

        // The pending request is cleared after every result, granted or not, including codes
        // passed to super.
        pendingType = -1;
        pendingIndex = -1;
    }

    private void requestWriteSettings(int type, int index) {
        // The type and index survive the trip to the system settings screen and back, where
        // onActivityResult resumes with request code 50.
        pendingType = type;
        pendingIndex = index;

        final String message = getString(R.string.write_settings_permission_request);
        final DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        final Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                        // The package URI opens the write-settings page for this app rather than
                        // the general list.
                        intent.setData(Uri.parse("package:com.ixlerel.dev202276.app698747"));
                        startActivityForResult(intent, 50);
                        break;
                    case DialogInterface.BUTTON_NEGATIVE:
                    default:
                        pendingType = -1;
                        pendingIndex = -1;
                        break;
                }
            }
        };

        final DialogInterface.OnCancelListener onCancelListener = new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                pendingType = -1;
                pendingIndex = -1;
            }
        };

        showConfirmDialog(message, onClickListener, onCancelListener);
    }

    private boolean canWriteSettings() {
        boolean canWrite = true;
        // Before Android M there is no separate write-settings permission, so true is returned.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            canWrite = android.provider.Settings.System.canWrite(this);
        }

        return canWrite;
    }

    void loadTrackInfo(final AudioItem item, final ShoutcastInfo result) {
        // No artist, album or year are known on this path, so empty strings hide those sections in
        // the dialog.
        loadTrackInfo(item, result, "", "", "");
    }

    private void loadTrackInfo(final AudioItem item, final ShoutcastInfo result, final String artist, final String album, final String year) {
        // The task and item are cleared at once, so the progress dialog's cancel listener finds no
        // running task and onSaveInstanceState no longer saves the item.
        metadataTask = null;
        trackInfoItem = null;

        // The dialog work is posted to the handler, which belongs to the thread that created the
        // activity, so listeners may call this from another thread.
        if (handler != null) handler.post(new Runnable() {
            @Override
            public void run() {
                removeDialog(3);

                // The empty result is compared by reference, so only the shared ShoutcastInfo.empty()
                // instance means "no metadata".
                if (result != null && result != ShoutcastInfo.empty()) {
                    final String newline = System.getProperty("line.separator");

                    // A known song title is appended after a blank line; for example item title
                    // "Station" and song "Song" give "Station", an empty line, then "Song".
                    if (result.getSongTitle().length() > 0) {
                        trackInfoTitle = item.title + newline + newline + result.getSongTitle();
                    } else {
                        trackInfoTitle = item.title;
                    }

                    // A nonzero status reads as online; the remaining lines list current and
                    // unique listeners, peak, maximum and bitrate, one per line.
                    final String status = getString(result.status != 0 ? R.string.metadata_status_online : R.string.metadata_status_offline);
                    trackInfoShoutcast = status
                            + newline
                            + getString(R.string.metadata_current_listeners, result.currentListeners, result.uniqueListeners)
                            + newline
                            + getString(R.string.metadata_peak_listeners, result.peakListeners)
                            + newline
                            + getString(R.string.metadata_max_listeners, result.maxListeners)
                            + newline
                            + getString(R.string.metadata_bitrate, result.bitrate);
                } else {
                    // With no metadata the dialog shows the item title and hides the Shoutcast
                    // section because its text is empty.
                    trackInfoTitle = item.title;
                    trackInfoShoutcast = "";
                }

                trackInfoArtist = artist;
                trackInfoAlbum = album;
                trackInfoYear = year;
                trackInfoDescription = item.description;
                // A new track's details always open scrolled to the top.
                trackInfoScrollY = 0;

                showingTrackInfo = true;
                // Dialog 2 is created once by onCreateDialog, and onPrepareDialog refills it from
                // the fields set above on every show.
                showDialog(2);

                isNewHtml(item.path);
            }
        });
    }

    private boolean isNewHtml(final String html) {
        // True only for a non-null path that differs from lastBadHtml; for example with
        // lastBadHtml null any non-null path is new, and a null path is never new.
        boolean isNew = false;
        if (html != null) {
            if (!html.equals(lastBadHtml)) {
                isNew = true;
            }
        }

        return isNew;
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        final Dialog dialog;

        final android.support.v7.app.AlertDialog.Builder builder;
        switch (id) {
            // Dialog 2 shows track details; dialog 3 is the spinner shown while they load.
            case 2:
                // The inflated view is kept in a field so onPrepareDialog can fill it and
                // onSaveInstanceState can read its scroll offset.
                trackInfoView = LayoutInflater.from(this)
                        .inflate(R.layout.audio_track_info, null);
                builder = new android.support.v7.app.AlertDialog.Builder(this);
                builder.setCancelable(true);
                builder.setView(trackInfoView)
                        .setPositiveButton(android.R.string.ok,
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // OK and cancel both clear showingTrackInfo so a later
                                        // recreation does not treat the dialog as open.
                                        showingTrackInfo = false;
                                    }
                                })
                        .setOnCancelListener(
                                new DialogInterface.OnCancelListener() {
                                    @Override
                                    public void onCancel(DialogInterface dialog) {
                                        showingTrackInfo = false;
                                    }
                                }
                        );

                dialog = builder.create();

                break;
            case 3:
                final ProgressDialog progressDialog = new ProgressDialog(this);
                dialog = progressDialog;
                progressDialog.setMessage(getString(R.string.getting_track_info));
                progressDialog.setIndeterminate(true);
                progressDialog
                        .setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                // Cancelling the spinner stops the running task and forgets the
                                // item; if no task is running the listener does nothing.
                                if (metadataTask != null) {
                                    metadataTask.cancel(true);
                                    metadataTask = null;
                                    trackInfoItem = null;
                                    removeDialog(3);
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

    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        super.onPrepareDialog(id, dialog);

        switch (id) {
            case 2:
                // Nothing is filled unless the dialog is meant to be showing and its view exists.
                if (!showingTrackInfo || trackInfoView == null) {
                    return;
                }
                {

                    TextView titleText = (TextView) trackInfoView.findViewById(R.id.title_text);
                    if (titleText != null) {
                        // An empty or missing title shows the track_has_no_title text instead.
                        if (trackInfoTitle != null && trackInfoTitle.length() > 0) {
                            titleText.setText(trackInfoTitle);
                        } else {
                            titleText.setText(getString(R.string.track_has_no_title));
                        }
                    }

                    View heading = trackInfoView.findViewById(R.id.artist_heading);
                    View line = trackInfoView.findViewById(R.id.artist_line);
                    TextView text = (TextView) trackInfoView.findViewById(R.id.artist_text);
                    // Each section's heading, divider and text are shown together only when its
                    // string is non-empty, and hidden together otherwise; the album, year,
                    // Shoutcast and description blocks below follow the same rule.
                    if (trackInfoArtist != null && trackInfoArtist.length() > 0) {
                        if (heading != null) {
                            heading.setVisibility(View.VISIBLE);
                        }

                        if (line != null) {
                            line.setVisibility(View.VISIBLE);
                        }

                        if (text != null) {
                            text.setText(trackInfoArtist);
                            text.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (heading != null) {
                            heading.setVisibility(View.GONE);
                        }

                        if (line != null) {
                            line.setVisibility(View.GONE);
                        }

                        if (text != null) {
                            text.setVisibility(View.GONE);
                        }
                    }

                    heading = trackInfoView.findViewById(R.id.album_heading);
                    line = trackInfoView.findViewById(R.id.album_line);
                    text = (TextView) trackInfoView.findViewById(R.id.album_text);
                    if (trackInfoAlbum != null && trackInfoAlbum.length() > 0) {
                        if (heading != null) {
                            heading.setVisibility(View.VISIBLE);
                        }

                        if (line != null) {
                            line.setVisibility(View.VISIBLE);
                        }

                        if (text != null) {
                            text.setText(trackInfoAlbum);
                            text.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (heading != null) {
                            heading.setVisibility(View.GONE);
                        }

                        if (line != null) {
                            line.setVisibility(View.GONE);
                        }

                        if (text != null) {
                            text.setVisibility(View.GONE);
                        }
                    }

                    heading = trackInfoView.findViewById(R.id.year_heading);
                    line = trackInfoView.findViewById(R.id.year_line);
                    text = (TextView) trackInfoView.findViewById(R.id.year_text);
                    if (trackInfoYear != null && trackInfoYear.length() > 0) {
                        if (heading != null) {
                            heading.setVisibility(View.VISIBLE);
                        }

                        if (line != null) {
                            line.setVisibility(View.VISIBLE);
                        }

                        if (text != null) {
                            text.setText(trackInfoYear);
                            text.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (heading != null) {
                            heading.setVisibility(View.GONE);
                        }

                        if (line != null) {
                            line.setVisibility(View.GONE);
                        }

                        if (text != null) {
                            text.setVisibility(View.GONE);
                        }
                    }

                    heading = trackInfoView.findViewById(R.id.shoutcast_heading);
                    line = trackInfoView.findViewById(R.id.shoutcast_line);
                    text = (TextView) trackInfoView.findViewById(R.id.shoutcast_text);
                    if (trackInfoShoutcast != null && trackInfoShoutcast.length() > 0) {
                        if (heading != null) {
                            heading.setVisibility(View.VISIBLE);
                        }

                        if (line != null) {
                            line.setVisibility(View.VISIBLE);
                        }

                        if (text != null) {
                            text.setText(trackInfoShoutcast);
                            text.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (heading != null) {
                            heading.setVisibility(View.GONE);
                        }

                        if (line != null) {
                            line.setVisibility(View.GONE);
                        }

                        if (text != null) {
                            text.setVisibility(View.GONE);
                        }
                    }

                    heading = trackInfoView.findViewById(R.id.description_heading);
                    line = trackInfoView.findViewById(R.id.description_line);
                    text = (TextView) trackInfoView
                            .findViewById(R.id.description_text);
                    if (trackInfoDescription != null && trackInfoDescription.length() > 0) {
                        if (heading != null) {
                            heading.setVisibility(View.VISIBLE);
                        }

                        if (line != null) {
                            line.setVisibility(View.VISIBLE);
                        }

                        if (text != null) {
                            text.setText(trackInfoDescription);
                            text.setVisibility(View.VISIBLE);

                            // The scroll is posted so it runs after layout, when the description
                            // has height; it is applied only when a description is shown.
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
                        if (heading != null) {
                            heading.setVisibility(View.GONE);
                        }

                        if (line != null) {
                            line.setVisibility(View.GONE);
                        }

                        if (text != null) {
                            text.setVisibility(View.GONE);
                        }
                    }

                    break;
                }
            case 3:
                // Picks a loader for the selected item: live streams use MetadataTask2 unless
                // their path equals lastBadHtml, assets use AssetMetadataTask on a file
                // descriptor, other tracks use StreamInfoTask; every path ends in loadTrackInfo,
                // which removes this spinner and opens dialog 2.
                final AudioItem item = trackInfoItem;
                if (item != null) {
                    if (item.source.isLiveStream()) {
                        if (isNewHtml(item.path)) {
                            // trackInfoItem stays set while loading so onSaveInstanceState saves
                            // it; loadTrackInfo clears it when results arrive.
                            trackInfoItem = item;
                            final MetadataListener metadataTaskHandler = new MetadataListener() {
                                @Override
                                public void processMetadata(final ShoutcastInfo result) {
                                    loadTrackInfo(item, result);
                                }
                            };

                            final MetadataTask task = new MetadataTask2(metadataTaskHandler);
                            metadataTask = task;
                            //noinspection unchecked
                            task.execute(new String[]{item.path});
                        } else {
                            // A stream whose path equals lastBadHtml gets empty Shoutcast info
                            // immediately, without network work.
                            loadTrackInfo(item, ShoutcastInfo.empty());
                        }
                    } else {
                        trackInfoItem = item;
                        final AssetMetadataListener infoItemHandler = new AssetMetadataListener() {

                            @Override
                            public void processMetadata(String title, String artist, String album, String year, String description) {
                                // Only artist, album and year from the metadata are passed on; the
                                // dialog title and description still come from the item itself.
                                loadTrackInfo(item, ShoutcastInfo.empty(), artist, album, year);
                            }
                        };

                        if (item.isAsset()) {
                            final AssetMetadataTask assetTask = new AssetMetadataTask(infoItemHandler);
                            metadataTask = assetTask;
                            try {
                                String assetPath = item.path;
                                // Asset paths are relative to the playlist folder; for example
                                // folder "Audioplayer_1587751135_101fe60390/playlist_1" and path
                                // "track.mp3" open
                                // "Audioplayer_1587751135_101fe60390/playlist_1/track.mp3", and an
                                // empty folder leaves the path as is.
                                final String folder = playlist != null ? playlist.folder : "Audioplayer_1587751135_101fe60390/playlist_1";
                                if (folder != null && !"".equals(folder)) {
                                    assetPath = folder + "/" + assetPath;
                                }

                                // openFd throws for a missing asset and for an asset stored
                                // compressed in the APK.
                                final AssetFileDescriptor assetDescriptor = getAssets().openFd(assetPath);
                                //noinspection unchecked
                                assetTask.execute(new AssetFileDescriptor[]{assetDescriptor});
                            } catch (final IOException ioe) {
                                ioe.printStackTrace();
                                // On failure the task and item are dropped and the dialog opens
                                // with no metadata, posted so it runs after this preparation
                                // finishes.
                                metadataTask = null;
                                trackInfoItem = null;

                                if (handler != null) handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        loadTrackInfo(item, ShoutcastInfo.empty());
                                    }
                                });
                            }
                        } else {
                            final StreamInfoTask infoTask = new StreamInfoTask(infoItemHandler);
                            metadataTask = infoTask;
                            //noinspection unchecked
                            infoTask.execute(new String[]{item.path});
                        }
                    }
                } else {
                    // With no item to load, the spinner is removed on the next loop pass instead
                    // of staying up.
                    if (handler != null) handler.post(new Runnable() {
                        @Override
                        public void run() {
                            removeDialog(3);
                        }
                    });
                }

                break;
            default:
                break;
        }
    }

    private boolean hasPhone() {
        final TelephonyManager telManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        // A missing TelephonyManager counts as having a phone; only PHONE_TYPE_NONE means the
        // device has none.
        return telManager == null || telManager.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE;
    }

    private void setTrackSound(int index, int type) {
        // Checks in order: external storage mounted, a playlist, a valid index, not a live stream,
        // and a phone for ringtones; each failure shows its own toast and only the last case
        // starts SetRingtoneService.
        if (isStorageMounted()) {
            if (playlist != null) {
                final AudioItem selectedItem = playlist.isValidIndex(index) ? playlist.get(index) : null;

                if (selectedItem != null) {
                    if (selectedItem.source.isLiveStream()) {
                        Toast
                                .makeText(this,
                                        getString(R.string.unable_to_set_live_stream, getTypeName(type)),
                                        Toast.LENGTH_LONG).show();
                    } else if (!hasPhone() && type == RingtoneManager.TYPE_RINGTONE) {
                        Toast
                                .makeText(this, R.string.unable_to_set_ringtone_on_wifi, Toast.LENGTH_LONG)
                                .show();
                    } else {
                        // The service receives the item, the playlist folder to resolve asset
                        // paths and the RingtoneManager type, and reports through the RINGTONE_SET
                        // or ERROR broadcasts that SetRingtoneReceiver is registered for.
                        final Intent serviceIntent = new Intent(this, SetRingtoneService.class);
                        serviceIntent.putExtra("com.ixlerel.dev202276.app698747.SetRingtoneService.AUDIO_ITEM",
                                (Parcelable) selectedItem);
                        serviceIntent.putExtra("com.ixlerel.dev202276.app698747.SetRingtoneService.AUDIO_FOLDER", playlist.folder);
                        serviceIntent.putExtra("com.ixlerel.dev202276.app698747.SetRingtoneService.RINGTONE_TYPE", type);
                        startService(serviceIntent);
                    }
                } else {
                    Toast.makeText(this, R.string.error_could_not_get_selected_item,
                            Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG)
                        .show();
            }
        } else {
            Toast.makeText(
                    this,
                    getString(R.string.unable_to_set_no_external_storage, getTypeName(type)),
                    Toast.LENGTH_LONG).show();
        }
    }

    private String getTypeName(int type) {
        switch (type) {
            case RingtoneManager.TYPE_RINGTONE:
                return getString(R.string.ringtone);
            case RingtoneManager.TYPE_NOTIFICATION:
                return getString(R.string.notification_sound);
            case RingtoneManager.TYPE_ALARM:
                return getString(R.string.alarm_sound);
            default:
                // Only the three RingtoneManager types used by setTrackSound are valid; anything
                // else throws.
                throw new IllegalArgumentException("Invalid type: " + type);
        }
    }

    /**
     * Checks whether the external storage is mounted.
     * @return true if the external storage is available
     */
    private static boolean isStorageMounted() {
        final String state = Environment.getExternalStorageState();
        // Only MEDIA_MOUNTED counts, so storage mounted read-only returns false.
        if (!Environment.MEDIA_MOUNTED.equals(state)) {
            return false;
        }

        return true;
    }

    private String getListeningText(AudioItem item) {
        String listeningText = "";
        if (item != null) {
            final String title = item.title;
            // A title gets artist, album and year appended in parentheses, skipping missing parts;
            // for example title "T", artist "A", no album and year "Y" give "T (A, Y)", and album
            // "B" alone gives "T (B)".
            if (title != null && title.length() > 0) {
                final String artist = item.artist;
                final String album = item.album;
                final String year = item.year;

                final boolean foundArtist = artist != null && artist.length() > 0;
                final boolean foundAlbum = album != null && album.length() > 0;
                final boolean foundYear = year != null && year.length() > 0;
                String itemText = title;
                if (foundArtist || foundAlbum || foundYear) {
                    itemText += " (";
                    if (foundArtist) {
                        itemText += artist;
                        if (foundAlbum) {
                            itemText += ", " + album;
                        }

                        if (foundYear) {
                            itemText += ", " + year;
                        }
                    } else {
                        if (foundAlbum) {
                            itemText += album;
                            if (foundYear) {
                                itemText += ", " + year;
                            }
                        } else if (foundYear) {
                            itemText += year;
                        }
                    }

                    itemText += ")";
                }

                // Streams also get their path appended after a space.
                if (item.isStream()) {
                    if (itemText.length() > 0) itemText += " ";
                    itemText += item.path;
                }

                listeningText = itemText;
            } else {
                // With no title the path alone is used; a null item or empty path leaves an empty
                // string inside the listening_to text.
                final String uri = item.path;
                if (uri != null && uri.length() > 0) {
                    listeningText = item.path;
                }
            }
        }

        return getString(R.string.listening_to, listeningText);
    }

    @Override
    public void onClick(final View view) {
        // Each control id maps to one action; ids not listed fall through and do nothing.
        if (view == null) return;

        final Intent intent;
        final int id = view.getId();
        if (id == R.id.play) {
            if (audioService != null) {
                audioService.setPlaylist(playlist); // Set before Play
                audioService.retryCount = 0;
                intent = new Intent(audioService.getPlayAction(), null, this, audioService.getClass());
                // Play resumes the playlist's current index, or index 0 when no playlist exists,
                // with player type 0.
                intent.putExtra("com.ixlerel.dev202276.app698747.extra.TRACK_INDEX", playlist != null ? playlist.getCurrentIndex() : 0);
                intent.putExtra("com.ixlerel.dev202276.app698747.extra.PLAYER_TYPE", 0);
                startService(intent);

                getEventKey();
                getActivityTitleForAnalytics();
            }
        } else if (id == R.id.pause) {
            if (audioService != null) {
                startService(new Intent(audioService.getPauseAction(), null,
                        this, audioService.getClass()));
            }
        } else if (id == R.id.stop) {
            if (audioService != null) {
                startService(new Intent(audioService.getStopAction(), null, this,
                        audioService.getClass()));
            }
        } else if (id == R.id.prev) {
            // Prev and next go to the service only when it plays this list; otherwise they move
            // the local selection and redraw the rows without starting playback.
            if (isPlayingThisPlaylist()) {
                startService(new Intent(audioService.getPreviousAction(), null, this,
                        audioService.getClass()));
            } else if (playlist != null) {
                playlist.previous();
                final RecyclerView.Adapter adapter = recyclerView.getAdapter();
                if (adapter != null) adapter.notifyDataSetChanged();
            } else {
                Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
            }
        } else if (id == R.id.next) {
            if (isPlayingThisPlaylist()) {
                startService(new Intent(audioService.getNextAction(), null,
                        this, audioService.getClass()));
            } else if (playlist != null) {
                playlist.next(Playlist.AdvanceReason.MANUAL);
                final RecyclerView.Adapter adapter = recyclerView.getAdapter();
                if (adapter != null) adapter.notifyDataSetChanged();
            } else {
                Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
            }
        } else if (id == R.id.indicator_shuffle) {
            final ShuffleMode shuffleMode = currentShuffleMode();
            // The shuffle button toggles between SEQUENTIAL and SHUFFLE and shows a toast naming
            // the new mode.
            if (shuffleMode == ShuffleMode.SEQUENTIAL) {
                setShuffleMode(ShuffleMode.SHUFFLE, getString(R.string.audio_shuffle_is_on));
            } else {
                setShuffleMode(ShuffleMode.SEQUENTIAL, getString(R.string.audio_shuffle_is_off));
            }
        } else if (id == R.id.indicator_repeat) {
            final RepeatMode repeatMode = currentRepeatMode();
            // The repeat button cycles OFF, ONE_TRACK, ALL_TRACKS, then back to OFF.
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
            }
        }
    }

    private void startRefreshAnimation() {
        // With the refresh item present its action view is expanded at once; otherwise the request
        // is remembered for onCreateOptionsMenu.
        if (refreshItem != null) {
            android.support.v4.view.MenuItemCompat.expandActionView(refreshItem);
            startProgressWhenReady = false;
        } else {
            startProgressWhenReady = true;
        }
    }

    private void stopRefreshAnimation() {
        if (refreshItem != null) {
            // Collapsing is skipped without a menu item, but the deferred request is cleared
            // either way so a later menu build does not start the spinner.
            android.support.v4.view.MenuItemCompat.collapseActionView(refreshItem);
        }

        startProgressWhenReady = false;
    }

    private void refreshSeekBar() {
        // The seek bar is looked up again on every call, which also refills the field that onStop
        // cleared.
        seekBar = (SeekBar) findViewById(R.id.seekbar);
        if (seekBar != null) {
            // The bar is live only while the service plays this list; otherwise every control is
            // reset to its idle look and the rows are redrawn.
            if (audioService != null && isPlayingThisPlaylist()) {
                seekBar.setEnabled(true);

                if (audioService.isActive()) {
                    seekBar.setMax(audioService.getDuration());

                    // Get track title
                    if (titleView == null || statusText == null
                            || statusText.equals(getString(R.string.no_track))) {
                        String info = audioService.getNowPlayingText();
                        setTrackTitle(info);
                    }

                    final int seekPosition = audioService.getCurrentPosition();
                    // A position of -1 from the service is shown as progress 0 and "0:00"; the
                    // duration gets the same fallback.
                    if (seekPosition != -1) {
                        seekBar.setProgress(seekPosition);
                        setCurrentTime(TimeFormatter.format(seekPosition));

                    } else {
                        seekBar.setProgress(0);
                        setCurrentTime("0:00");
                    }

                    final int duration = audioService.getDuration();
                    if (duration != -1) {
                        setTotalTime(TimeFormatter.format(duration));
                    } else {
                        setTotalTime("0:00");
                    }

                    if (audioService.isPlaying()) {
                        // Starts the once-a-second progress loop, which keeps rescheduling itself
                        // only while the service reports playing.
                        seekBar.postDelayed(progressRunnable, 1000);
                    }
                } else {
                    seekBar.setProgress(0);
                }

                seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress,
                                                  boolean fromUser) {
                        // Only user drags seek, and only when the service plays this list;
                        // otherwise the time label follows the thumb without moving playback.
                        if (fromUser && audioService != null) {
                            if (isPlayingThisPlaylist()) {
                                audioService.seekTo(progress);
                            }

                            setCurrentTime(TimeFormatter.format(progress));
                        }
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                    }
                });

                // Pause shows instead of play only while the service reports playing.
                updatePlayPauseButtons(audioService.isPlaying());
            } else {
                seekBar.setEnabled(false);
                seekBar.setProgress(0);
                updatePlayPauseButtons(false);
                setCurrentTime("0:00");
                setTotalTime("0:00");
                setTrackTitle(getString(R.string.no_track));
                stopBlink();
                final RecyclerView.Adapter adapter = recyclerView.getAdapter();
                if (adapter != null) adapter.notifyDataSetChanged();
            }
        }
    }

    private void loadPlaylist(final long maxAge) {
        // Asks the manager to read the saved JSON playlist if it is no older than maxAge; the
        // answer arrives as PLAYLIST_LOADED or PLAYLIST_NOT_LOADED, and the latter triggers an
        // expansion.
        final Intent intent = new Intent("com.ixlerel.dev202276.app698747.Audioplayer_1587751135_101fe60390.PlaylistManager.action.LOAD", null, this, Audioplayer_1587751135_101fe60390_PlaylistManager.class);
        intent.putExtra("com.ixlerel.dev202276.app698747.PlaylistManager.extra.FILENAME", "Audioplayer_1587751135_101fe60390_playlist.json");
        intent.putExtra("com.ixlerel.dev202276.app698747.PlaylistManager.extra.MAX_AGE_MILLISECS", maxAge);
        startService(intent);
    }

    private void savePlaylist() {
        final Intent intent = new Intent("com.ixlerel.dev202276.app698747.Audioplayer_1587751135_101fe60390.PlaylistManager.action.SAVE", null, this, Audioplayer_1587751135_101fe60390_PlaylistManager.class);
        intent.putExtra("com.ixlerel.dev202276.app698747.PlaylistManager.extra.FILENAME", "Audioplayer_1587751135_101fe60390_playlist.json");
        // The manager saves whatever is in its static current playlist, so it is set to this
        // activity's list before the SAVE request.
        Audioplayer_1587751135_101fe60390_PlaylistManager.setCurrentPlaylist(playlist);
        startService(intent);
    }

    // Hands a freshly loaded playlist to the service, keeping the service's current track where possible
    private void syncServicePlaylist(final Playlist loadedPlaylist) {
        // Callers have already assigned loadedPlaylist to the playlist field, so the matches check
        // compares the service's list with the newly loaded one; a list that neither matches nor
        // isSameList is left with the service untouched.
        if (audioService != null && loadedPlaylist != null) {
            final Playlist servicePlaylist = audioService.getPlaylist();
            if (servicePlaylist != null) {
                Playlist.getComparator();
                if (!servicePlaylist.matches(playlist)) {
                    if (!servicePlaylist.isSameList(loadedPlaylist)) {
                        return;
                    }

                    // The service's index is kept when the item there is still its current item;
                    // otherwise the current item is looked up in the loaded list by identity, then
                    // by path, and -1 when not found or no item is current.
                    int newIndex = servicePlaylist.getCurrentIndex();
                    final boolean foundSame = newIndex != -1 && AudioItem.areSame(servicePlaylist.get(newIndex), audioService.getCurrentItem());
                    if (!foundSame) {
                        final AudioItem currentItem = audioService.getCurrentItem();
                        if (currentItem != null) {
                            newIndex = loadedPlaylist.indexOf(currentItem);
                            if (newIndex == -1) {
                                newIndex = loadedPlaylist.indexOfPath(currentItem.path);
                            }
                        } else {
                            newIndex = -1;
                        }
                    }

                    // An index the loaded list cannot hold is not applied, leaving its own current
                    // index in place.
                    if (loadedPlaylist.isValidIndex(newIndex)) {
                        loadedPlaylist.setCurrentIndex(newIndex);
                    }
                }

                // The playback state is copied so the new list reflects whether the service is
                // playing, paused or stopped.
                loadedPlaylist.state = audioService.getState();
            }

            // Whenever the service exists, the service playlist is replaced and retries reset,
            // including when it had no playlist before.
            audioService.setPlaylist(loadedPlaylist);
            audioService.retryCount = 0;
        }
    }

    private void updatePlayPauseButtons(final boolean isPlaying) {
        // Exactly one of play and pause is visible: pause only when playing this list, play
        // otherwise.
        final boolean playThis = isPlaying && isPlayingThisPlaylist();
        if (playButton == null) playButton = (ImageButton) findViewById(R.id.play);
        if (playButton != null) {
            if (playThis) {
                playButton.setVisibility(View.GONE);
            } else {
                playButton.setVisibility(View.VISIBLE);
            }
        }

        if (pauseButton == null) pauseButton = (ImageButton) findViewById(R.id.pause);
        if (pauseButton != null) {
            if (playThis) {
                pauseButton.setVisibility(View.VISIBLE);
            } else {
                pauseButton.setVisibility(View.GONE);
            }
        }
    }

    private void updateShuffleIndicator(ShuffleMode shuffleMode) {
        final ImageButton button = (ImageButton) findViewById(R.id.indicator_shuffle);
        if (button != null) {
            switch (shuffleMode) {
                // SEQUENTIAL and any other mode reset the plain icon with the inactive tint;
                // SHUFFLE keeps the current drawable and only switches to the accent tint.
                case SEQUENTIAL: {
                    button.setImageDrawable(
                            getResources().getDrawable(R.drawable.ic_shuffle_black_24dp));
                    button.setColorFilter(inactiveColor, PorterDuff.Mode.SRC_IN);
                    break;
                }
                case SHUFFLE: {
                    button.setColorFilter(accentColor, PorterDuff.Mode.SRC_IN);
                    break;
                }
                default: {
                    button.setImageDrawable(
                            getResources().getDrawable(R.drawable.ic_shuffle_black_24dp));
                    button.setColorFilter(inactiveColor, PorterDuff.Mode.SRC_IN);
                    break;
                }
            }
        }
    }

    private void updateRepeatIndicator(RepeatMode repeatMode) {
        final ImageView view = (ImageView) findViewById(R.id.indicator_repeat);
        if (view != null) {
            switch (repeatMode) {
                case OFF: {
                    view.setImageDrawable(
                            getResources().getDrawable(R.drawable.ic_repeat_black_24dp));
                    view.setColorFilter(inactiveColor, PorterDuff.Mode.SRC_IN);
                    break;
                }
                // ONE_TRACK switches to the repeat-one icon; ALL_TRACKS uses the plain icon, and
                // both take the accent tint.
                case ONE_TRACK: {
                    view.setImageDrawable(
                            getResources().getDrawable(R.drawable.ic_repeat_one_black_24dp));
                    view.setColorFilter(accentColor, PorterDuff.Mode.SRC_IN);
                    break;
                }
                case ALL_TRACKS: {
                    view.setImageDrawable(
                            getResources().getDrawable(R.drawable.ic_repeat_black_24dp));
                    // ImageView holds a single color filter, so the accent filter on the next line
                    // replaces this primary-color one.
                    view.setColorFilter(ThemeUtils.getColor(this, R.attr.colorPrimary));
                    view.setColorFilter(accentColor, PorterDuff.Mode.SRC_IN);
                    break;
                }
                default: {
                    view.setImageDrawable(
                            getResources().getDrawable(R.drawable.ic_repeat_black_24dp));
                    view.setColorFilter(inactiveColor, PorterDuff.Mode.SRC_IN);
                    break;
                }
            }
        }
    }

    private void showToast(String msg) {
        // One Toast is reused so quick taps replace its text instead of queueing several; null or
        // empty messages show nothing.
        if (msg != null && msg.length() > 0) {
            if (toast == null) {
                toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
            }

            if (toast != null) {
                toast.setText(msg);
                toast.show();
            }
        }
    }

    private void setTotalTime(String text) {
        // The time views are found lazily and kept; onStop does not clear them.
        if (totalTimeView == null) {
            totalTimeView = (TextView) findViewById(R.id.time_total);
        }

        if (totalTimeView != null) {
            totalTimeView.setText(text);
        }
    }

    private void setCurrentTime(final String text) {
        if (currentTimeView == null) {
            currentTimeView = (TextView) findViewById(R.id.time_current);
        }

        if (currentTimeView != null) {
            currentTimeView.setText(text);
        }
    }

    private void setTrackTitle(String title) {
        // statusText is updated even when no title view is found, so the text is still saved in
        // onSaveInstanceState and restored in onCreate.
        statusText = title;
        if (titleView == null) {
            titleView = (TextView) findViewById(R.id.track_title);
        }

        if (titleView != null) {
            titleView.setText(title);
        }
    }

    private void stopBlink() {
        // Stopping is skipped until the time view has been found; after stopping, the label is
        // forced visible because the blink may have left it hidden.
        if (blinkTask != null && currentTimeView != null) {
            blinkTask.stop();
            currentTimeView.setVisibility(View.VISIBLE);
        }
    }

    private ServiceConnection audioConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The binder is expected to be a ServiceBinder whose serviceRef yields the
            // AudioService; any other binder type throws ClassCastException here.
            audioService = (AudioService) ((ServiceBinder) service).serviceRef.get();
            serviceBound = true;

            refreshSeekBar();

            // A paused service on this list starts the time label blinking straight after
            // connecting.
            if (audioService != null && isPlayingThisPlaylist()) {
                if (audioService.getState() == AudioService.PlaybackState.Paused) {
                    if (blinkTask != null) blinkTask.start();
                }
            }

            if (playlist != null && audioService != null) {
                final Playlist servicePlaylist = audioService.getPlaylist();
                // A service with no or an empty playlist is given this one; a service on the same
                // list makes this activity adopt the service's object, so both share one current
                // index and mode state and the adapter shows it.
                if (servicePlaylist == null || servicePlaylist.size() == 0) {
                    audioService.setPlaylist(playlist); // Set before play
                    audioService.retryCount = 0;
                    audioService.setResumePending(false);
                } else {
                    final boolean isSameAs = playlist.isSameList(servicePlaylist);
                    if (isSameAs) {
                        playlist = servicePlaylist;
                        audioService.retryCount = 0;
                        audioService.setResumePending(false);

                        final PlaylistAdapter adapter = (PlaylistAdapter) recyclerView.getAdapter();
                        if (adapter != null) adapter.setPlaylist(servicePlaylist);
                    }
                }

                // Auto-play is consumed here the same way setupAdapter does, for whichever of the
                // two first sees both playlist and service.
                if (autoPlayIndex >= 0) {
                    final boolean isSame = playlist.isSameList(audioService.getPlaylist());
                    if (audioService.isStopped() || (audioService.isPaused() && !isSame)) {
                        playTrack(autoPlayIndex);
                    }
                    autoPlayIndex = -1;
                    autoPlayPending = false;
                } else if (autoPlayPending) {
                    final boolean isSame = playlist.isSameList(audioService.getPlaylist());
                    if (audioService.isStopped() || (audioService.isPaused() && !isSame)) {
                        playTrack(0);
                    }
                    autoPlayPending = false;
                }
            }

            // Indicators are refreshed after connecting because currentShuffleMode and
            // currentRepeatMode can consult the service.
            updateShuffleIndicator(currentShuffleMode());
            updateRepeatIndicator(currentRepeatMode());
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Called when the service's connection is lost unexpectedly, not after unbindService;
            // audioService keeps its old reference.
            serviceBound = false;
        }
    };

    private ServiceConnection cacheConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The cache service is switched to its main cache file before this activity's position
            // file is merged into it.
            audioCacheService = (AudioCacheService) ((ServiceBinder) service).serviceRef.get();
            cacheBound = true;
            audioCacheService.switchFile("audio_cache.dat");
            audioCacheService.loadAndMerge(POS_FILENAME);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            cacheBound = false;
            // Both flags are cleared when the cache service connection is lost.
            serviceState = null;
        }
    };

    private BlinkTimer blinkTask = new BlinkTimer(new Runnable() {
        @Override
        public void run() {
            // blinkOn starts false, so the first tick hides the time label and sets blinkOn, and
            // the next tick shows it again.
            if (currentTimeView != null) {
                if (blinkOn) {
                    currentTimeView.setVisibility(View.VISIBLE);
                } else {
                    currentTimeView.setVisibility(View.INVISIBLE);
                }

                blinkOn = !blinkOn;
            }
        }
    });

    private Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            // Refreshes position and time once a second; a -1 position is passed to the bar, which
            // clamps progress to its range, and the loop stops once the service is no longer
            // playing.
            if (audioService != null && seekBar != null) {
                final int seekPosition = audioService.getCurrentPosition();
                if (seekPosition != -1) {
                    seekBar.setProgress(seekPosition);
                    setCurrentTime(TimeFormatter.format(seekPosition));
                } else {
                    seekBar.setProgress(seekPosition);
                    setCurrentTime("0:00");
                }

                if (audioService.isPlaying()) {
                    seekBar.postDelayed(progressRunnable, 1000);
                }
            }
        }
    };

    public class AudioServiceReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();

            // Every broadcast is ignored unless the service is playing this activity's list, so
            // another screen's playback does not change these controls.
            if (!isPlayingThisPlaylist()) return;

            if ("com.ixlerel.dev202276.app698747.broadcast.STATE_CHANGED".equals(action)) {
                final String stateString = intent.getStringExtra("com.ixlerel.dev202276.app698747.extra.STATE");
                intent.getIntExtra("com.ixlerel.dev202276.app698747.extra.PLAYER_TYPE", 0);
                // valueOf throws NullPointerException for a missing state extra and
                // IllegalArgumentException for an unknown name.
                final AudioService.PlaybackState state = AudioService.PlaybackState.valueOf(stateString);
                switch (state) {
                    case Playing:
                        refreshSeekBar();
                        updatePlayPauseButtons(true);
                        stopBlink();
                        break;
                    // Preparing shows the new title, hides play and resets progress to 0 before
                    // any position updates arrive.
                    case Preparing:
                        if (audioService != null) {
                            setTrackTitle(audioService.getNowPlayingText());
                        }

                        updatePlayPauseButtons(true);
                        stopBlink();
                        if (seekBar != null) seekBar.setProgress(0);
                        setCurrentTime("0:00");
                        break;
                    case Paused:
                        updatePlayPauseButtons(false);
                        // Paused starts the time label blinking; Playing, Preparing and Stopped
                        // stop it.
                        if (blinkTask != null) blinkTask.start();
                        break;
                    case Stopped:
                        if (seekBar == null) {
                            seekBar = (SeekBar) findViewById(R.id.seekbar);
                        }

                        if (seekBar != null) {
                            seekBar.setProgress(0);
                        }

                        setCurrentTime("0:00");
                        updatePlayPauseButtons(false);
                        stopBlink();
                        // Stopped clears the title to an empty string unless it already shows the
                        // no_track text.
                        if (statusText != null && !statusText.equals(getString(R.string.no_track))) {
                            setTrackTitle("");
                        }

                        break;
                }

                // Rows are redrawn after every state change so each row can show whether its track
                // is playing.
                final RecyclerView.Adapter adapter = recyclerView.getAdapter();
                if (adapter != null) adapter.notifyDataSetChanged();
            } else if ("com.ixlerel.dev202276.app698747.broadcast.POSITION_CHANGED".equals(action)) {
                if (seekBar != null) {
                    final int seekPosition = intent.getIntExtra("com.ixlerel.dev202276.app698747.extra.SEEK_POSITION", 0);
                    seekBar.setProgress(seekPosition);
                    setCurrentTime(TimeFormatter.format(seekPosition));
                }
            } else if ("com.ixlerel.dev202276.app698747.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action)) {
                String nowPlaying = intent.getStringExtra("com.ixlerel.dev202276.app698747.extra.NOW_PLAYING_TEXT");
                // Missing or empty text becomes the no_track string; while stopped, a title other
                // than no_track is replaced by an empty string.
                if (nowPlaying != null && nowPlaying.length() != 0) {
                    if (audioService != null && audioService.getState() == AudioService.PlaybackState.Stopped) {
                        if (statusText != null && !statusText.equals(getString(R.string.no_track))) {
                            nowPlaying = "";
                        }
                    }
                } else {
                    nowPlaying = getString(R.string.no_track);
                }

                setTrackTitle(nowPlaying);
            } else if ("com.ixlerel.dev202276.app698747.broadcast.TRACK_CHANGED".equals(action)) {

            } else if ("com.ixlerel.dev202276.app698747.broadcast.ERROR".equals(action)) {
                String msg = intent.getStringExtra("com.ixlerel.dev202276.app698747.extra.ERROR_MESSAGE");
                // An error message replaces the track title; a broadcast without one changes
                // nothing.
                if (msg != null) {
                    setTrackTitle(msg);
                }
            }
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

    public class PlaylistManagerReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if ("com.ixlerel.dev202276.app698747.Audioplayer_1587751135_101fe60390.PlaylistManager.broadcast.PLAYLIST_LOADED".equals(action)) {
                // Computed before the playlist field is replaced, so it tells whether the service
                // had no list or was on the previous one.
                boolean isSameAsService = audioService != null && (audioService.getPlaylist() == null || audioService.getPlaylist().isSameList(playlist));
                // Modes are read from preferences and copied onto the loaded list so loading never
                // overrides the user's shuffle and repeat choice.
                RepeatMode repeatMode = currentRepeatMode();
                ShuffleMode shuffleMode = currentShuffleMode();

                final Playlist loadedPlaylist = Audioplayer_1587751135_101fe60390_PlaylistManager.getCurrentPlaylist();
                if (loadedPlaylist != null) {
                    playlist = loadedPlaylist;
                    playlist.repeatMode = repeatMode;
                    playlist.shuffleMode = shuffleMode;

                    syncServicePlaylist(playlist);

                    setupAdapter();

                    updateShuffleIndicator(currentShuffleMode());
                    updateRepeatIndicator(currentRepeatMode());

                    // A loaded list is saved back to its file right away, so the file holds the
                    // modes and state applied above.
                    savePlaylist();
                    // A service that was on the old list, or had none, is moved to the new object
                    // so this activity and the service share it.
                    if (isSameAsService) {
                        audioService.setPlaylist(playlist);
                        audioService.retryCount = 0;
                    }

                    refreshSeekBar();

                    // After a load the controls are refreshed, and a paused service on this list
                    // resumes the blinking time label.
                    if (audioService != null && isPlayingThisPlaylist() && audioService.getState() == AudioService.PlaybackState.Paused) {
                        if (blinkTask != null) blinkTask.start();
                    }
                }
            } else if ("com.ixlerel.dev202276.app698747.Audioplayer_1587751135_101fe60390.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED".equals(action)) {
                // No usable saved list means the track list is expanded instead.
                expandPlaylist();
            } else if ("com.ixlerel.dev202276.app698747.Audioplayer_1587751135_101fe60390.PlaylistManager.broadcast.PLAYLIST_EXPANDED".equals(action)) {
                // Same handover as a load, without saving or refreshing the seek bar, and it ends
                // the refresh animation.
                boolean isSameAsService = audioService != null && (audioService.getPlaylist() == null || audioService.getPlaylist().isSameList(playlist));
                RepeatMode repeatMode = currentRepeatMode();
                ShuffleMode shuffleMode = currentShuffleMode();

                final Playlist loadedPlaylist = Audioplayer_1587751135_101fe60390_PlaylistManager.getCurrentPlaylist();
                if (loadedPlaylist != null) {
                    playlist = loadedPlaylist;
                    playlist.repeatMode = repeatMode;
                    playlist.shuffleMode = shuffleMode;

                    syncServicePlaylist(playlist);

                    setupAdapter();

                    updateShuffleIndicator(currentShuffleMode());
                    updateRepeatIndicator(currentRepeatMode());

                    if (isSameAsService) {
                        audioService.setPlaylist(playlist);
                        audioService.retryCount = 0;
                    }
                }

                stopRefreshAnimation();
            } else if ("com.ixlerel.dev202276.app698747.Audioplayer_1587751135_101fe60390.PlaylistManager.broadcast.PLAYLIST_SAVED".equals(action)) {

            } else if ("com.ixlerel.dev202276.app698747.Audioplayer_1587751135_101fe60390.PlaylistManager.broadcast.ERROR".equals(action)) {
                final String statusString = intent.getStringExtra("com.ixlerel.dev202276.app698747.PlaylistManager.extra.STATUS");
                if (statusString != null) {
                    // valueOf throws IllegalArgumentException for a status name PlaylistStatus
                    // does not define; only an expansion error stops the refresh animation.
                    final PlaylistStatus status = PlaylistStatus.valueOf(statusString);
                    switch (status) {
                        case ERROR_LOADING:
                            break;
                        case ERROR_EXPANDING:
                            stopRefreshAnimation();
                            break;
                        case ERROR_SAVING:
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
     * Reconciles each playlist track's cache entry with the current settings and playback off the
     * main thread, returning whether anything changed; onPostExecute then redraws the rows.
     */
    final class CacheUpdateTask extends AsyncTask {

        Audioplayer_1587751135_101fe60390 player;

        @Override
        protected Object doInBackground(Object[] args) {
            // Nothing is checked without both a playlist and a cache service, and the result stays
            // false.
            boolean changed = false;
            if (this.player.playlist != null && this.player.audioCacheService != null) {
                boolean removeUnpinned = CacheSettings.isOfflinePlaybackEnabled();
                boolean downloadQueued = CacheSettings.isAutoDownloadEnabled();

                if (this.player.audioService != null) {
                    boolean sameAsService = player.playlist.isSameList(this.player.audioService.getPlaylist());
                    // When the service plays another list, AudioItem.empty() is compared as the
                    // current item and sameAsService also blocks the current-track updates.
                    final AudioItem currentItem = sameAsService ? this.player.audioService.getCurrentItem() : AudioItem.empty();
                    final int trackCount = this.player.playlist.size();
                    for (int i = 0; i < trackCount; i++) {
                        if (isCancelled()) break;

                        final AudioItem item = this.player.playlist.get(i);
                        if (item == null) continue;

                        final String uri = item.path;
                        final boolean isCurrent = item.isSameItem(currentItem);
                        if (this.player.audioCacheService.isInCache(uri)) {
                            final CacheItem cacheItem = this.player.audioCacheService.getItem(uri);
                            // A pinned entry is unpinned when offline playback is off or its file
                            // is missing; an unpinned DOWNLOADED entry is pinned when offline
                            // playback is on and its file exists, otherwise reset to NONE.
                            if (cacheItem.persistent) {
                                if (!removeUnpinned || !fileExists(cacheItem)) {
                                    this.player.audioCacheService.setPersistent(uri, false);
                                    changed = true;
                                }
                            } else {
                                final CacheItem.CacheState state = cacheItem.state;
                                if (state == CacheItem.CacheState.DOWNLOADED) {
                                    if (removeUnpinned && fileExists(cacheItem)) {
                                        this.player.audioCacheService.setPersistent(uri, true);
                                    } else {
                                        this.player.audioCacheService.setStatus(uri, CacheItem.CacheState.NONE);
                                    }

                                    changed = true;
                                }
                            }

                            // QUEUED entries start downloading only with auto-download on and for
                            // remote, non-live tracks; PLAYING or STREAMING entries that are not
                            // the service's current track are marked STOPPED.
                            final CacheItem.CacheState state = cacheItem.state;
                            if (downloadQueued && state == CacheItem.CacheState.QUEUED) {
                                if (item.isRemote() && !item.source.isLiveStream()) {
                                    this.player.audioCacheService.download(item.path);
                                }
                            } else if (state == CacheItem.CacheState.PLAYING || state == CacheItem.CacheState.STREAMING) {
                                if (!sameAsService || !isCurrent) {
                                    this.player.audioCacheService.setStatus(uri, CacheItem.CacheState.STOPPED);
                                    changed = true;
                                }

                            }
                        }

                        // The service's current track is marked STREAMING or PLAYING while it
                        // plays and PAUSED while paused; any other service state leaves the entry
                        // alone.
                        if (sameAsService && isCurrent) {
                            if (this.player.audioService.isPlaying()) {
                                if (this.player.audioService.isStreaming()) {
                                    this.player.audioCacheService.setStatus(uri, CacheItem.CacheState.STREAMING);
                                } else {
                                    this.player.audioCacheService.setStatus(uri, CacheItem.CacheState.PLAYING);
                                }

                                changed = true;
                            } else if (this.player.audioService.isPaused()) {
                                this.player.audioCacheService.setStatus(uri, CacheItem.CacheState.PAUSED);
                                changed = true;
                            }
                        }
                    }
                } else {
                    // Without a bound audio service only the pinning rules apply and no playback
                    // states are changed.
                    final int trackCount = this.player.playlist.size();
                    for (int i = 0; i < trackCount; i++) {
                        if (isCancelled()) break;

                        final AudioItem item = this.player.playlist.get(i);
                        if (item == null) continue;

                        final String uri = item.path;
                        if (this.player.audioCacheService.isInCache(uri)) {
                            final CacheItem cacheItem = this.player.audioCacheService.getItem(uri);
                            if (cacheItem.persistent) {
                                if (!removeUnpinned || !fileExists(cacheItem)) {
                                    this.player.audioCacheService.setPersistent(uri, false);
                                    changed = true;
                                }
                            } else {
                                final CacheItem.CacheState state = cacheItem.state;
                                if (state == CacheItem.CacheState.DOWNLOADED) {
                                    if (removeUnpinned && fileExists(cacheItem)) {
                                        this.player.audioCacheService.setPersistent(uri, true);
                                    } else {
                                        this.player.audioCacheService.setStatus(uri, CacheItem.CacheState.NONE);
                                    }

                                    changed = true;
                                }
                            }
                        }
                    }
                }
            } else if (this.player.playlist != null) {
                final AudioCacheService service = this.player.audioCacheService;
            }

            return changed;
        }

        private boolean fileExists(CacheItem item) {
            // A null or empty filename, or no cache service, counts as no file; otherwise the path
            // comes from the cache service and is checked on disk.
            boolean exists = false;

            if (player.audioCacheService != null) {
                if (item.filename != null && item.filename.length() > 0) {
                    final File file = new File(player.audioCacheService.getFilePath(item.filename));
                    exists = file.exists();
                }
            }

            return exists;
        }

        @Override
        protected void onPostExecute(Object results) {
            Boolean updated = (Boolean) results;
            // A cancelled task does nothing; otherwise the rows are redrawn only when some entry
            // changed.
            if (isCancelled()) return;

            if (updated && player.recyclerView != null) {
                final RecyclerView.Adapter adapter = player.recyclerView.getAdapter();
                if (adapter != null) adapter.notifyDataSetChanged();
            }
        }

        @Override
        protected void onCancelled() {
        }
    }

}
