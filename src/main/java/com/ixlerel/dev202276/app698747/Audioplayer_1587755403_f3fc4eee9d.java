/*
 * Shows a playlist of audio tracks in a RecyclerView with play, pause, previous, next, shuffle and
 * repeat controls, and leaves the actual playback to a bound AudioService. onStart binds that
 * service and registers three local broadcast receivers, and onStop unbinds and unregisters them,
 * so the controls follow service state only while the activity is started. The playlist is either
 * built directly from resource arrays or loaded and expanded by the PlaylistManager service. The
 * manager's broadcasts replace the playlist field, pass it to the audio service through
 * syncServicePlaylist and rebuild the adapter. Shuffle and repeat choices are stored in shared
 * preferences and applied to both the local playlist and the service. Per-track context menu
 * actions cover cache downloads, a track-info dialog fed by background metadata tasks, sharing,
 * and setting a track as a ringtone after a permission flow.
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

/**
 * Serves as the click listener for every control button and as the adapter's listener through
 * onTrackSelected and buildTrackContextMenu. Most fields below are either lazily cached views or
 * state that onSaveInstanceState carries across recreation.
 */
public class Audioplayer_1587755403_f3fc4eee9d extends AndromoActivity implements View.OnClickListener, PlaylistAdapter.ItemClickListener, PlaylistAdapter.AdapterClickListener {
    private static boolean resumeOnConnect = true;
    /**
     * Static, so one checker is shared by every instance of this activity; isParentReachable is
     * its only user here.
     */
    private static ParentChecker parentChecker = new ParentChecker();
    private int toolbarColor;
    private String statusText;
    /**
     * Set in onServiceConnected and cleared only in onDestroy, so it can stay non-null after
     * onServiceDisconnected. Every use checks it for null because binding completes asynchronously
     * after onStart.
     */
    private AudioService audioService;
    private AudioServiceReceiver audioServiceReceiver;
    private boolean cacheServiceBound;
    /**
     * Assigned only when cacheServiceConnection connects. The context-menu cache actions fall back
     * to starting AudioCacheService with an intent while this is null.
     */
    private AudioCacheService audioCacheService;
    private SetRingtoneReceiver ringtoneReceiver;
    private PlaylistManagerReceiver playlistManagerReceiver;
    private LocalBroadcastManager localBroadcastManager;
    /**
     * Cancelled and dropped in onStop, so a running reconciliation stops at its next isCancelled
     * check.
     */
    private CacheSyncTask cacheSyncTask;
    private View trackInfoView;
    /**
     * Offset of the track-info scroll view. It is saved with the dialog so a recreated dialog
     * reopens at the same place.
     */
    int trackInfoScrollY;
    /**
     * These strings hold the text of the track-info dialog (id 2). They are filled by
     * describeTrackAndLoad, read by onPrepareDialog and saved in the bundle so the dialog can be
     * rebuilt after recreation.
     */
    String trackInfoTitle;
    String trackInfoAlbum;
    String trackInfoArtist;
    String trackInfoYear;
    String trackInfoShoutcast;
    String trackInfoDescription;
    /**
     * The item whose info is being fetched while the progress dialog (id 3) is up; non-null means
     * a fetch is pending. It is saved as "GettingTrackInfo" so a recreated activity can start the
     * fetch again.
     */
    AudioItem pendingItem;
    /**
     * The running metadata task. It is cancelled in onDestroy or when the progress dialog is
     * cancelled, and set to null once a result is being shown.
     */
    MetadataTask pendingTrackInfoTask;
    /**
     * Compared against an item path by isNewNowPlaying and saved under "LastBad7Html". Marked
     * volatile so that a write made on any thread is seen by the next read on another.
     */
    volatile String lastBadHtml;
    private boolean playlistExpandable;
    /**
     * True only for a fresh launch that does not come from a notification. It asks for track 0 to
     * start once the service and the playlist are both ready, and is cleared after that attempt.
     */
    private boolean autoPlayOnStart;
    /**
     * Set when the framework asks for a retained non-configuration instance and cleared in every
     * onPause.
     */
    private boolean retainingInstance;
    protected RecyclerView recyclerView;
    protected LinearLayoutManager layoutManager;
    /**
     * Null until onCreateOptionsMenu keeps the refresh item. Until then startRefreshAnimation
     * records the request in startProgressWhenReady instead of animating.
     */
    private MenuItem refreshMenuItem;
    /**
     * Remembers a refresh-animation request made before the menu existed. onCreateOptionsMenu
     * replays it, and it is saved across recreation.
     */
    private boolean startProgressWhenReady;
    /**
     * Whether the refresh item stays in the options menu. It is set for expandable playlists,
     * which the refresh action re-expands.
     */
    private boolean needRefreshAction;
    boolean showingTrackInfo;
    /**
     * Replaced wholesale by PlaylistManagerReceiver and, when the lists match, by the service's
     * own instance in onServiceConnected. It can be null while an expandable list is still
     * loading.
     */
    private Playlist playlist;
    private PlaylistLoader trackInfoTask;
    private SeekBar seekBar;
    /**
     * The time and title views are found lazily by their setters. seekBar and trackTitleView are
     * set back to null in onStop and elsewhere to force a fresh lookup.
     */
    private TextView currentTimeView;
    private TextView totalTimeView;
    private TextView trackTitleView;
    private ImageButton playButton;
    private ImageButton pauseButton;
    /**
     * -1 means not yet resolved. onCreate fills it from AppHelper.getAppId, and it is later passed
     * to getAppName for the fallback share text.
     */
    int defaultIconRes = -1;
    /**
     * Holds 1, 2 or 3 for ringtone, notification or alarm, and doubles as the permission request
     * code. -1 means no request is pending.
     */
    private int pendingPermissionRequest = -1;
    /**
     * Holds the playlist position of the track waiting for a permission result, or -1 when none is
     * waiting.
     */
    private int pendingRingtoneType = -1;
    /**
     * Read from PodcastPreferences on every onStart.
     */
    private PlayerType playbackMode = PlayerType.STREAM;
    /**
     * A single Toast is reused, so a new message replaces the one on screen instead of queuing
     * behind it.
     */
    private Toast toast = null;
    /**
     * Both colors start at the same initial value. applyToolbarColors may replace them, and they
     * tint the controls: primary for active elements, secondary for inactive shuffle and repeat.
     */
    private int primaryColor = -536870913;
    private int secondaryColor = -536870913;
    /**
     * serviceBound is true only between onServiceConnected and unbinding. bindRequested covers the
     * gap after bindService is called, so onStart does not bind twice before the connection
     * arrives. onStop resets both flags.
     */
    private boolean serviceBound = false;
    private boolean bindRequested = false;
    /**
     * These flags gate the ringtone, notification, alarm and share context-menu entries and the
     * toolbar share action.
     */
    private boolean showRingtoneMenu = true;
    private boolean showNotificationMenu = true;
    private boolean showAlarmMenu = true;
    private boolean showShareMenu = true;
    private boolean showShareAction = true;
    /**
     * Flipped on each blinker tick to alternate the current-time view between visible and
     * invisible.
     */
    private boolean titleVisible = false;
    /**
     * Created with the activity on the main thread. It posts dialog work from metadata callbacks
     * back onto that thread.
     */
    private final Handler handler = new Handler();
    /**
     * The display rotation at creation, or -1 if no default display was returned.
     */
    private int displayRotation = -1;
    /**
     * Comes from the "AutoPlayTrack" intent extra; -1 means none. It is consumed once, by
     * onServiceConnected or setupAdapter, whichever finds both the service and the playlist
     * present.
     */
    private int autoPlayTrackIndex = -1;
    /**
     * Runs on connection: stores the service, refreshes the controls, reconciles the activity's
     * playlist with the service's, then performs any one-time autoplay.
     */
    private ServiceConnection audioServiceConnection = new ServiceConnection() {
        @Override
        public final void onServiceConnected(ComponentName name, IBinder binder) {
            // The binder must be a ServiceBinder, otherwise the cast throws ClassCastException.
            audioService = (AudioService) ((ServiceBinder) binder).serviceRef.get();
            serviceBound = true;
            // Refreshes the controls now that audioService is known. Before this, u() shows the
            // no-track state.
            u();
            // The u() call from onStart ran with no service and started the blinker. When the
            // service is already paused on this playlist the blinking is stopped again.
            if (audioService != null && isServiceOnPlaylist() && audioService.getState() == AudioService.PlaybackState.Paused) {
                if (titleBlinker != null) {
                    titleBlinker.stop();
                }
            }
            // If the service holds the same non-empty list, the activity adopts the service's
            // instance so its current index and state match what is playing. If the service holds
            // no list, this playlist is handed over. If the service holds a different non-empty
            // list, neither side changes.
            if (playlist != null && audioService != null) {
                Playlist serviceList = audioService.getPlaylist();
                if (serviceList != null && serviceList.size() != 0) {
                    if (playlist.isSameList(serviceList)) {
                        playlist = serviceList;
                        audioService.retryCount = 0;
                        audioService.setResumePending(false);
                        PlaylistAdapter adapter = (PlaylistAdapter) recyclerView.getAdapter();
                        if (adapter != null) {
                            adapter.setPlaylist(serviceList);
                        }
                    }
                } else {
                    audioService.setPlaylist(playlist);
                    audioService.retryCount = 0;
                    audioService.setResumePending(false);
                }

                // && binds tighter than ||, so autoplay is allowed when the service is stopped, or
                // when it is paused on some other list. Example: paused on this same list gives
                // false, so the paused track is not restarted.
                boolean canAutoPlay = audioService.isStopped()
                        || audioService.isPaused() && !playlist.isSameList(audioService.getPlaylist());
                // An explicit track index takes precedence over autoPlayOnStart. Both flags are
                // cleared whether or not playback started, so autoplay is tried at most once per
                // launch.
                if (autoPlayTrackIndex >= 0) {
                    if (canAutoPlay) {
                        playTrackAt(autoPlayTrackIndex);
                    }
                    autoPlayTrackIndex = -1;
                    autoPlayOnStart = false;
                } else if (autoPlayOnStart) {
                    if (canAutoPlay) {
                        playTrackAt(0);
                    }
                    autoPlayOnStart = false;
                }
            }

            // Refreshes the icons from the stored shuffle and repeat modes, which may differ from
            // what the layout showed.
            updateShuffleIcon(getShuffleMode());
            updateRepeatIcon(getRepeatMode());
        }

        @Override
        public final void onServiceDisconnected(ComponentName name) {
            // Only the flag is cleared; audioService keeps its last reference until onDestroy.
            serviceBound = false;
        }
    };
    /**
     * Stores the cache service, selects "audio_cache.dat" and then merges this activity's own
     * cache file, in that order.
     */
    private ServiceConnection cacheServiceConnection = new ServiceConnection() {
        @Override
        public final void onServiceConnected(ComponentName name, IBinder binder) {
            audioCacheService = (AudioCacheService) ((ServiceBinder) binder).serviceRef.get();
            cacheServiceBound = true;
            audioCacheService.switchFile("audio_cache.dat");
            audioCacheService.loadAndMerge("Audioplayer_1587755403_f3fc4eee9d_cache.dat");
        }

        @Override
        public final void onServiceDisconnected(ComponentName name) {
            cacheServiceBound = false;
            // Also drops trackInfoTask so no stale loader is kept once the cache service is gone.
            trackInfoTask = null;
        }
    };
    /**
     * Despite the field name, each tick toggles the current-time view, making the time blink while
     * no track is active or while preparing. It does nothing while currentTimeView has not been
     * found yet.
     */
    private BlinkTimer titleBlinker = new BlinkTimer(new Runnable() {
        @Override
        public final void run() {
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
    /**
     * Updates the seek bar and current time once, then schedules itself again 1000 ms later, but
     * only while the service is playing. Rescheduling also stops once seekBar becomes null, as
     * onStop makes it.
     */
    private Runnable progressUpdater = new Runnable() {
        @Override
        public final void run() {
            if (audioService != null) {
                if (seekBar != null) {
                    int position = audioService.getCurrentPosition();
                    // A position of -1 is shown as "0:00" rather than formatted.
                    if (position != -1) {
                        seekBar.setProgress(position);
                        setCurrentTime(TimeFormatter.format(position));
                    } else {
                        seekBar.setProgress(position);
                        setCurrentTime("0:00");
                    }

                    if (audioService.isPlaying()) {
                        seekBar.postDelayed(progressUpdater, 1000);
                    }
                }
            }
        }
    };

    @Override
    protected boolean isParentReachable() {
        return parentChecker.isReachable(this, "material");
    }

    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Audio";
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Audioplayer_1587755403_f3fc4eee9d_activity_title);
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
    protected void setContentView() {
        setContentView(R.layout.audio_main);
    }

    /**
     * Inflates and wires the controls, restores dialog and refresh state, then either builds the
     * playlist directly or asks PlaylistManager for it. Binding to the audio service is left to
     * onStart.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        localBroadcastManager = LocalBroadcastManager.getInstance(this);

        setToolbarTitle(R.string.Audioplayer_1587755403_f3fc4eee9d_activity_title);

        // The controls live in a ViewStub. Setting NO_ID as the inflated id keeps the id that the
        // music_controls layout itself gives its root, and the stub is hidden if inflation yields
        // no view.
        ViewStub mainControls = (ViewStub) findViewById(R.id.music_controls);
        if (mainControls != null) {
            mainControls.setLayoutResource(R.layout.music_controls);
            mainControls.setInflatedId(ViewStub.NO_ID);

            View controls = mainControls.inflate();
            if (controls == null) {
                mainControls.setVisibility(View.GONE);
            }
        }

        // Each button lookup is null-checked, so a layout without a given button leaves it unwired
        // instead of failing.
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

        ImageButton prev = (ImageButton) findViewById(R.id.prev);
        if (prev != null) {
            prev.setOnClickListener(this);
        }

        ImageButton next = (ImageButton) findViewById(R.id.next);
        if (next != null) {
            next.setOnClickListener(this);
        }

        ImageButton shuffleButton = (ImageButton) findViewById(R.id.indicator_shuffle);
        if (shuffleButton != null) {
            shuffleButton.setOnClickListener(this);
        }

        ImageButton repeatButton = (ImageButton) findViewById(R.id.indicator_repeat);
        if (repeatButton != null) {
            repeatButton.setOnClickListener(this);
        }

        // recyclerView is used without a null check here and in many later methods, so the layout
        // must contain R.id.recycler.
        recyclerView = (RecyclerView) findViewById(R.id.recycler);
        // Fixed size lets the RecyclerView skip re-measuring itself when its rows change.
        recyclerView.setHasFixedSize(true);

        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        if (defaultIconRes == -1) {
            defaultIconRes = AppHelper.getAppId(this);
        }

        // true while the track info dialog is shown or its data is still being fetched
        boolean trackInfoShown = false;
        if (savedInstanceState != null) {
            trackInfoShown = savedInstanceState.getBoolean("ShowingTrackInfo");
            showingTrackInfo = trackInfoShown;
            lastBadHtml = savedInstanceState.getString("LastBad7Html");
            pendingItem = savedInstanceState.getParcelable("GettingTrackInfo");
            // A saved pendingItem means a fetch was in flight. It counts as a shown dialog, which
            // also selects a max age of 0 for the playlist load below.
            if (pendingItem != null) {
                trackInfoShown = true;
            }

            trackInfoTitle = savedInstanceState.getString("TrackInfoTitle");
            trackInfoAlbum = savedInstanceState.getString("TrackInfoAlbum");
            trackInfoArtist = savedInstanceState.getString("TrackInfoArtist");
            trackInfoYear = savedInstanceState.getString("TrackInfoYear");
            trackInfoShoutcast = savedInstanceState.getString("TrackInfoShoutcast");
            trackInfoDescription = savedInstanceState.getString("TrackInfoDescription");
            trackInfoScrollY = savedInstanceState.getInt("TrackInfoScrollY", 0);

            statusText = savedInstanceState.getString("StatusText");
            // Reapplies the saved title text before any service connection refreshes it.
            if (statusText != null) {
                setStatusText(statusText);
            }

            startProgressWhenReady = savedInstanceState.getBoolean("StartProgressWhenActionReady");
            needRefreshAction = savedInstanceState.getBoolean("NeedRefreshAction");
            playlistExpandable = savedInstanceState.getBoolean("PlaylistIsExpandable");
        }

        Intent intent = getIntent();
        boolean fromNotification = false;
        if (intent != null) {
            autoPlayTrackIndex = intent.getIntExtra("AutoPlayTrack", -1);
            fromNotification = intent.getBooleanExtra("fromNotification", false);
        }
        // Example: after a rotation savedInstanceState is non-null, so autoPlayOnStart is false
        // and playback is not restarted. A fresh launch from the launcher gives true.
        autoPlayOnStart = savedInstanceState == null && !fromNotification;

        // When the manager is not already loading or expanding, this activity decides how to
        // obtain the playlist. Otherwise it keeps the restored flags and waits for the manager's
        // broadcast.
        if (!Audioplayer_1587755403_f3fc4eee9d_PlaylistManager.isLoadingOrExpanding(this)) {
            playlistExpandable = Playlist.isExpandable(this,
                    R.array.Audioplayer_1587755403_f3fc4eee9d_track_types,
                    R.array.Audioplayer_1587755403_f3fc4eee9d_track_files);
            if (playlistExpandable) {
                needRefreshAction = true;
                // Requests the saved playlist with a max age of 0 while a track-info dialog is
                // shown or pending, and 86400000 otherwise. PLAYLIST_LOADED or PLAYLIST_NOT_LOADED
                // later arrives at PlaylistManagerReceiver.
                loadPlaylist(showingTrackInfo || trackInfoShown ? 0 : 86400000L);
            } else {
                // A non-expandable list is built synchronously from the four resource arrays. Its
                // folder is later prefixed to asset paths in onPrepareDialog and passed to
                // SetRingtoneService.
                Playlist.PlaylistBuilder builder = new Playlist.PlaylistBuilder(this);
                builder.folder = "Audioplayer_1587755403_f3fc4eee9d/playlist_19";
                Playlist.PlaylistBuilder trackBuilder = builder.addTracks(this,
                        R.array.Audioplayer_1587755403_f3fc4eee9d_track_files,
                        R.array.Audioplayer_1587755403_f3fc4eee9d_track_titles,
                        R.array.Audioplayer_1587755403_f3fc4eee9d_track_descriptions,
                        R.array.Audioplayer_1587755403_f3fc4eee9d_track_types);
                trackBuilder.loadMode = Playlist.LoadMode.AUTOMATIC;
                trackBuilder.shuffleMode = getShuffleMode();
                trackBuilder.repeatMode = getRepeatMode();
                // The class name serves as the playlist id, which context-menu case 11 also puts
                // in the play intent.
                trackBuilder.id = getClass().getName();
                playlist = trackBuilder.build();
                setupAdapter();
            }
        } else {
            // On a fresh create while the manager is busy, the expandable flags are recomputed. On
            // recreation they already came from the bundle.
            if (savedInstanceState == null) {
                playlistExpandable = Playlist.isExpandable(this,
                        R.array.Audioplayer_1587755403_f3fc4eee9d_track_types,
                        R.array.Audioplayer_1587755403_f3fc4eee9d_track_files);
                needRefreshAction = playlistExpandable;
            }
            // Starts the spinner, or defers it through startProgressWhenReady when the menu has
            // not been created yet.
            if (Audioplayer_1587755403_f3fc4eee9d_PlaylistManager.isExpanding(this)) {
                startRefreshAnimation();
            }
        }

        // Makes the hardware volume keys adjust the music stream while this activity is in front.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        AdHelper.loadContentAd(this, (LinearLayout) findViewById(R.id.contentAdLayout));

        Display d = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        if (d != null) {
            displayRotation = d.getRotation();
        }

        // -1 asks applyToolbarColors to take the primary color from the toolbar theme.
        applyToolbarColors(-1);
    }

    /**
     * With color -1 the primary color comes from the toolbar theme when one is set; otherwise it
     * keeps its current value. The secondary color is derived from the theme and the primary,
     * falling back to the primary. Play, pause, previous, next, title and both time views take the
     * primary color; shuffle and repeat take the secondary.
     */
    private void applyToolbarColors(int color) {
        if (color == -1) {
            int toolbarTheme = ThemeUtils.getResourceId(this, R.attr.toolbar_theme);
            if (toolbarTheme != 0) {
                primaryColor = ThemeUtils.getPrimaryColor(ThemeUtils.getToolbarColors(this, toolbarTheme));
            }
        } else {
            primaryColor = color;
        }

        secondaryColor = primaryColor;
        int toolbarTheme = ThemeUtils.getResourceId(this, R.attr.toolbar_theme);
        if (toolbarTheme != 0) {
            secondaryColor = ThemeUtils.getSecondaryColor(ThemeUtils.getToolbarColors(this, toolbarTheme), primaryColor);
        }

        ImageView playView = (ImageView) findViewById(R.id.play);
        if (playView != null) {
            playView.setColorFilter(primaryColor, PorterDuff.Mode.SRC_IN);
        }
        ImageView pauseView = (ImageView) findViewById(R.id.pause);
        if (pauseView != null) {
            pauseView.setColorFilter(primaryColor, PorterDuff.Mode.SRC_IN);
        }
        TextView titleView = (TextView) findViewById(R.id.track_title);
        if (titleView != null) {
            titleView.setTextColor(primaryColor);
        }
        TextView currentView = (TextView) findViewById(R.id.time_current);
        if (currentView != null) {
            currentView.setTextColor(primaryColor);
        }

        ImageView prevView = (ImageView) findViewById(R.id.prev);
        if (prevView != null) {
            prevView.setColorFilter(primaryColor, PorterDuff.Mode.SRC_IN);
        }
        ImageView nextView = (ImageView) findViewById(R.id.next);
        if (nextView != null) {
            nextView.setColorFilter(primaryColor, PorterDuff.Mode.SRC_IN);
        }

        ImageView shuffleView = (ImageView) findViewById(R.id.indicator_shuffle);
        if (shuffleView != null) {
            shuffleView.setColorFilter(secondaryColor, PorterDuff.Mode.SRC_IN);
        }
        ImageView repeatView = (ImageView) findViewById(R.id.indicator_repeat);
        if (repeatView != null) {
            repeatView.setColorFilter(secondaryColor, PorterDuff.Mode.SRC_IN);
        }

        TextView totalView = (TextView) findViewById(R.id.time_total);
        if (totalView != null) {
            totalView.setTextColor(primaryColor);
        }
    }

    @Override
    protected void onToolbarSwatchReady(int swatchColor, int primaryColor) {
        if (swatchColor != -1) {
            toolbarColor = swatchColor;

            LinearLayout llMusicControls = (LinearLayout) findViewById(R.id.music_controls);
            if (llMusicControls != null) {
                llMusicControls.setBackgroundColor(toolbarColor);
            }
        }
        applyToolbarColors(primaryColor);
    }

    /**
     * Produces "audio_event" by lowercasing "Audio".
     */
    private static String buildEventName() {
        return "Audio".toLowerCase() + "_event";
    }

    /**
     * Binds the service once per start, registers the three local receivers, and shows the unbound
     * control state until the connection arrives.
     */
    @Override
    public void onStart() {
        super.onStart();
        playbackMode = PodcastPreferences.getPlayerType(this);

        if (!serviceBound && !bindRequested) {
            bindRequested = true;
            // BIND_AUTO_CREATE creates the service if it is not running. The START action and a
            // PLAYER_TYPE of 0 travel with the bind intent.
            Intent bindIntent = new Intent("com.ixlerel.dev202276.app698747.audio.action.START", null, this, AudioService.class);
            bindIntent.putExtra("com.ixlerel.dev202276.app698747.extra.PLAYER_TYPE", 0);
            bindService(bindIntent, audioServiceConnection, Context.BIND_AUTO_CREATE);
        }

        // Each receiver is created only when its field is null. onStop unregisters it and sets it
        // back to null, so each start registers each receiver once.
        if (audioServiceReceiver == null) {
            IntentFilter filter = new IntentFilter("com.ixlerel.dev202276.app698747.broadcast.STATE_CHANGED");
            filter.addAction("com.ixlerel.dev202276.app698747.broadcast.NOW_PLAYING_TEXT_CHANGED");
            filter.addAction("com.ixlerel.dev202276.app698747.broadcast.POSITION_CHANGED");
            filter.addAction("com.ixlerel.dev202276.app698747.broadcast.TRACK_CHANGED");
            filter.addAction("com.ixlerel.dev202276.app698747.broadcast.ERROR");
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            audioServiceReceiver = new AudioServiceReceiver();
            if (audioServiceReceiver != null) {
                localBroadcastManager.registerReceiver(audioServiceReceiver, filter);
            }
        }

        if (ringtoneReceiver == null) {
            IntentFilter filter = new IntentFilter("com.ixlerel.dev202276.app698747.SetRingtoneService.RINGTONE_SET");
            filter.addAction("com.ixlerel.dev202276.app698747.SetRingtoneService.ERROR");
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            ringtoneReceiver = new SetRingtoneReceiver();
            if (ringtoneReceiver != null) {
                localBroadcastManager.registerReceiver(ringtoneReceiver, filter);
            }
        }

        if (playlistManagerReceiver == null) {
            IntentFilter filter = new IntentFilter("com.ixlerel.dev202276.app698747.Audioplayer_1587755403_f3fc4eee9d.PlaylistManager.broadcast.PLAYLIST_LOADED");
            filter.addAction("com.ixlerel.dev202276.app698747.Audioplayer_1587755403_f3fc4eee9d.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
            filter.addAction("com.ixlerel.dev202276.app698747.Audioplayer_1587755403_f3fc4eee9d.PlaylistManager.broadcast.PLAYLIST_SAVED");
            filter.addAction("com.ixlerel.dev202276.app698747.Audioplayer_1587755403_f3fc4eee9d.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
            filter.addAction("com.ixlerel.dev202276.app698747.Audioplayer_1587755403_f3fc4eee9d.PlaylistManager.broadcast.ERROR");
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            playlistManagerReceiver = new PlaylistManagerReceiver();
            if (playlistManagerReceiver != null) {
                localBroadcastManager.registerReceiver(playlistManagerReceiver, filter);
            }
        }

        // audioService is usually still null here, so u() shows "no track", zero times and the
        // blinking time until onServiceConnected refreshes the controls.
        u();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (playlistExpandable) {
            AdHelper.reset();

            PlaylistStatus status = Audioplayer_1587755403_f3fc4eee9d_PlaylistManager.readStatus(this);
            if (status == PlaylistStatus.EXPANDED) {
                expandPlaylist();
            } else if (status == PlaylistStatus.SAVED) {
                loadPlaylist(86400000L);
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
        savePlaybackState();
        retainingInstance = false;
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        AdHelper.loadContentAd(this, (LinearLayout) findViewById(R.id.contentAdLayout));
    }

    @Override
    public void onStop() {
        super.onStop();

        if (playlistExpandable) {
            // Skips saving while the manager is already saving or expanding, so two writes of the
            // playlist file are not started at once.
            if (!Audioplayer_1587755403_f3fc4eee9d_PlaylistManager.isSavingOrExpanding(this)) {
                savePlaylist();
            }
        }

        if (cacheSyncTask != null) {
            cacheSyncTask.cancel(true);
            cacheSyncTask = null;
        }

        // Unbinding happens only after a completed connection. bindRequested is reset with it so
        // the next onStart binds again.
        if (serviceBound) {
            unbindService(audioServiceConnection);
            serviceBound = false;
            bindRequested = false;
        }

        if (audioServiceReceiver != null) {
            localBroadcastManager.unregisterReceiver(audioServiceReceiver);
            audioServiceReceiver = null;
        }

        if (ringtoneReceiver != null) {
            localBroadcastManager.unregisterReceiver(ringtoneReceiver);
            ringtoneReceiver = null;
        }

        if (playlistManagerReceiver != null) {
            localBroadcastManager.unregisterReceiver(playlistManagerReceiver);
            playlistManagerReceiver = null;
        }

        // Clearing seekBar also ends progressUpdater's rescheduling, because that runnable checks
        // seekBar before posting again.
        trackTitleView = null;
        seekBar = null;

        stopRefreshAnimation();

    }

    @Override
    public void onDestroy() {
        if (pendingTrackInfoTask != null) {
            pendingTrackInfoTask.cancel(true);
            pendingTrackInfoTask = null;
        }
        pendingItem = null;
        audioService = null;
        titleBlinker.stop();
        super.onDestroy();
    }

    @Override
    public Object onRetainCustomNonConfigurationInstance() {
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
        // The scroll offset is taken from the live dialog only while it is shown; otherwise the
        // key is absent and onCreate reads the default 0.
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
        savedInstanceState.putBoolean("NeedRefreshAction", needRefreshAction);
        savedInstanceState.putBoolean("PlaylistIsExpandable", playlistExpandable);

        savedInstanceState.putString("StatusText", statusText);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onUserLeaveHint() {
    }

    /**
     * Seeds the manager with a playlist that carries only folder, modes and id, then asks it to
     * expand the four resource arrays into that list. Because SAVE_AFTER_EXPANDING is set, the
     * result is also saved to the JSON file. The outcome arrives as PLAYLIST_EXPANDED or ERROR,
     * which stop the spinner started here.
     */
    private void expandPlaylist() {
        Intent intent = new Intent("com.ixlerel.dev202276.app698747.Audioplayer_1587755403_f3fc4eee9d.PlaylistManager.action.EXPAND", null,
                getApplicationContext(), Audioplayer_1587755403_f3fc4eee9d_PlaylistManager.class);
        Playlist.PlaylistBuilder builder = new Playlist.PlaylistBuilder(this);
        builder.folder = "Audioplayer_1587755403_f3fc4eee9d/playlist_19";
        builder.loadMode = Playlist.LoadMode.AUTOMATIC;
        builder.shuffleMode = getShuffleMode();
        builder.repeatMode = getRepeatMode();
        builder.id = getClass().getName();
        // The template is set before the service is started, so it is already in place when the
        // EXPAND intent is handled.
        Audioplayer_1587755403_f3fc4eee9d_PlaylistManager.setCurrentPlaylist(builder.build());
        intent.putExtra("com.ixlerel.dev202276.app698747.PlaylistManager.extra.FILES_RES_ID", R.array.Audioplayer_1587755403_f3fc4eee9d_track_files);
        intent.putExtra("com.ixlerel.dev202276.app698747.PlaylistManager.extra.TITLES_RES_ID", R.array.Audioplayer_1587755403_f3fc4eee9d_track_titles);
        intent.putExtra("com.ixlerel.dev202276.app698747.PlaylistManager.extra.DESCRIPTIONS_RES_ID",
                R.array.Audioplayer_1587755403_f3fc4eee9d_track_descriptions);
        intent.putExtra("com.ixlerel.dev202276.app698747.PlaylistManager.extra.TRACK_TYPES_RES_ID", R.array.Audioplayer_1587755403_f3fc4eee9d_track_types);
        intent.putExtra("com.ixlerel.dev202276.app698747.PlaylistManager.extra.FILENAME", "Audioplayer_1587755403_f3fc4eee9d_playlist.json");
        intent.putExtra("com.ixlerel.dev202276.app698747.PlaylistManager.extra.SAVE_AFTER_EXPANDING", true);
        startService(intent);
        startRefreshAnimation();
    }

    /**
     * Creates the adapter or hands it the new playlist, restores the scroll position, then
     * performs the same one-time autoplay as onServiceConnected. Without a playlist or a service
     * it stops early and leaves the autoplay flags for the connection callback.
     */
    private void setupAdapter() {
        if (recyclerView == null) {
            return;
        }
        if (recyclerView.getAdapter() == null) {
            recyclerView.setAdapter(new PlaylistAdapter(this, this, this, playlist,
                    R.layout.audio_list_row_audioplayer_1587755403_f3fc4eee9d));
        } else {
            PlaylistAdapter adapter = (PlaylistAdapter) recyclerView.getAdapter();
            if (adapter != null) {
                adapter.setPlaylist(playlist);
            }
        }
        restoreScrollPosition();

        if (playlist == null || audioService == null) {
            return;
        }
        // Example: autoPlayTrackIndex 2 with the service stopped plays track 2. With the service
        // paused on this same list nothing plays, but the index is still cleared to -1.
        if (autoPlayTrackIndex >= 0) {
            boolean sameList = playlist.isSameList(audioService.getPlaylist());
            if (audioService.isStopped()
                    || audioService.isPaused() && !sameList) {
                playTrackAt(autoPlayTrackIndex);
            }
            autoPlayTrackIndex = -1;
        } else {
            if (autoPlayOnStart) {
                boolean sameList = playlist.isSameList(audioService.getPlaylist());
                if (audioService.isStopped()
                        || audioService.isPaused() && !sameList) {
                    playTrackAt(0);
                }
            } else {
                return;
            }
        }
        autoPlayOnStart = false;
    }

    @Override
    public final void onTrackSelected(int position) {
        if (position < 0) {
            return;
        }
        playTrackAt(position);
        buildEventName();
        getActivityTitleForAnalytics();
    }

    /**
     * Moves the playlist's current index first, then fetches the item through the adapter. If the
     * adapter or the item is null, nothing is sent to the service, although the index has already
     * moved.
     */
    private void playTrackAt(int position) {
        if (playlist != null) {
            playlist.setCurrentIndex(position);
        }
        PlaylistAdapter adapter = (PlaylistAdapter) recyclerView.getAdapter();
        final AudioItem playItem = adapter != null ? (AudioItem) adapter.getItem(position) : null;
        if (playItem != null && audioService != null) {
            audioService.setPlaylist(playlist);
            audioService.retryCount = 0;
            audioService.setResumePending(false);

            // The play action carries the chosen index. startService keeps playback going after
            // this activity unbinds.
            Intent intent = new Intent(audioService.getPlayAction(), null, this, audioService.getClass());
            intent.putExtra("com.ixlerel.dev202276.app698747.extra.TRACK_INDEX", position);
            startService(intent);

            // Clearing trackTitleView makes u() look the view up again and take the service's
            // now-playing text.
            trackTitleView = null;
            // This branch runs when audioService survived an onServiceDisconnected; binding again
            // with the play intent restores the connection.
            if (!serviceBound) {
                bindRequested = true;
                bindService(intent, audioServiceConnection, Context.BIND_AUTO_CREATE);
            } else {
                u();
            }
        }
    }

    /**
     * Both modes are stored in this named file. It is separate from getPreferences, which holds
     * the scroll and track state.
     */
    private SharedPreferences getPrefs() {
        return getSharedPreferences("com.ixlerel.dev202276.app698747.AudioActivity", Context.MODE_PRIVATE);
    }

    /**
     * Applies the mode to the service and the local playlist, updates the icon, commits the
     * preference synchronously, and shows the toast only for a non-empty message.
     */
    private void setRepeatMode(Playlist.RepeatMode repeatMode, String toast) {
        if (audioService != null) {
            audioService.setRepeatMode(repeatMode);
        }
        if (playlist != null) {
            playlist.repeatMode = repeatMode;
        }
        updateRepeatIcon(repeatMode);
        SharedPreferences settings = getPrefs();
        if (settings != null) {
            SharedPreferences.Editor editor = settings.edit();
            if (editor != null) {
                editor.putString("REPEAT_MODE", repeatMode.name());
                editor.commit();
            }
        }
        if (toast != null && toast.length() > 0) {
            showToast(toast);
        }
    }

    /**
     * Turning shuffle on reshuffles the local list. The service's list is reshuffled only when it
     * is a different list, so one shared list is not shuffled twice. Turning shuffle off only
     * stores SEQUENTIAL on each list.
     */
    private void setShuffleMode(Playlist.ShuffleMode shuffleMode, String toast) {
        if (playlist != null) {
            playlist.shuffleMode = shuffleMode;
            if (shuffleMode == Playlist.ShuffleMode.SHUFFLE) {
                playlist.shuffle();
            }
        }
        Playlist serviceList = audioService != null ? audioService.getPlaylist() : null;
        if (serviceList != null) {
            serviceList.shuffleMode = shuffleMode;
            if (shuffleMode == Playlist.ShuffleMode.SHUFFLE && (playlist != null ? !serviceList.isSameList(playlist) : true)) {
                serviceList.shuffle();
            }
        }
        updateShuffleIcon(shuffleMode);
        SharedPreferences settings = getPrefs();
        if (settings != null) {
            SharedPreferences.Editor editor = settings.edit();
            if (editor != null) {
                editor.putString("PLAYLIST_MODE", shuffleMode.name());
                editor.commit();
            }
        }
        if (toast != null && toast.length() > 0) {
            showToast(toast);
        }
    }

    private Playlist.RepeatMode getRepeatMode() {
        // loadRepeatMode returns OFF when nothing is stored, so the playlist and service fallbacks
        // apply only when getPrefs yields null.
        Playlist.RepeatMode repeatMode = loadRepeatMode();
        if (repeatMode == null) {
            if (playlist != null) {
                repeatMode = playlist.repeatMode;
            } else if (audioService != null) {
                repeatMode = audioService.getRepeatMode();
            } else {
                repeatMode = Playlist.RepeatMode.OFF;
            }
        }
        return repeatMode;
    }

    private Playlist.ShuffleMode getShuffleMode() {
        // As with repeat, the stored value wins. The fallbacks matter only if the preferences
        // object is null, ending at SEQUENTIAL.
        Playlist.ShuffleMode shuffleMode = loadShuffleMode();
        if (shuffleMode == null) {
            if (playlist != null) {
                shuffleMode = playlist.shuffleMode;
            } else if (audioService != null) {
                shuffleMode = audioService.getShuffleMode();
            } else {
                shuffleMode = Playlist.ShuffleMode.SEQUENTIAL;
            }
        }
        return shuffleMode;
    }

    private Playlist.RepeatMode loadRepeatMode() {
        Playlist.RepeatMode repeatMode = null;
        SharedPreferences settings = getPrefs();
        if (settings != null) {
            String str = settings.getString("REPEAT_MODE", Playlist.RepeatMode.OFF.name());
            // valueOf throws IllegalArgumentException if the stored name matches no RepeatMode
            // constant.
            repeatMode = Playlist.RepeatMode.valueOf(str);
        }
        return repeatMode;
    }

    private Playlist.ShuffleMode loadShuffleMode() {
        Playlist.ShuffleMode shuffleMode = null;
        SharedPreferences settings = getPrefs();
        if (settings != null) {
            String str = settings.getString("PLAYLIST_MODE", Playlist.ShuffleMode.SEQUENTIAL.name());
            // valueOf throws IllegalArgumentException if the stored name matches no ShuffleMode
            // constant.
            shuffleMode = Playlist.ShuffleMode.valueOf(str);
        }
        return shuffleMode;
    }

    private void restoreScrollPosition() {
        // Reads from the activity's own preferences file, not getPrefs, and starts at row 0 when
        // nothing is stored.
        SharedPreferences preferences = getPreferences(Context.MODE_PRIVATE);
        if (preferences != null) {
            int sel = preferences.getInt("listIndex", 0);
            if (layoutManager != null) {
                layoutManager.scrollToPosition(sel);
            }
        }
    }

    private void savePlaybackState() {
        // Stores the first fully visible row, or 0 when none is fully visible, along with the
        // playlist's state name and current index when a playlist exists.
        if (layoutManager != null) {
            int lastItemIndex = layoutManager.findFirstCompletelyVisibleItemPosition();
            if (lastItemIndex == RecyclerView.NO_POSITION) {
                lastItemIndex = 0;
            }
            SharedPreferences preferences = getPreferences(Context.MODE_PRIVATE);
            if (preferences != null) {
                SharedPreferences.Editor editor = preferences.edit();
                if (editor != null) {
                    editor.putInt("listIndex", lastItemIndex);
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

        if (showShareAction) {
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

        if (needRefreshAction) {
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
        MenuItem shuffleMenuItem = menu.findItem(R.id.shuffle_mode);
        if (shuffleMenuItem != null) {
            SubMenu shuffleSubMenu = shuffleMenuItem.getSubMenu();
            if (shuffleSubMenu != null) {
                int checkedId = getShuffleMode() == Playlist.ShuffleMode.SEQUENTIAL ? R.id.shuffle_mode_off : R.id.shuffle_mode_on;
                MenuItem checkedMenuItem = shuffleSubMenu.findItem(checkedId);
                if (checkedMenuItem != null) {
                    checkedMenuItem.setChecked(true);
                }

            }
        }

        MenuItem repeatMenuItem = menu.findItem(R.id.repeat_mode);
        if (repeatMenuItem != null) {
            SubMenu repeatSubMenu = repeatMenuItem.getSubMenu();
            if (repeatSubMenu != null) {
                int checkedId = R.id.repeat_mode_off;
                switch (getRepeatMode()) {
                    case OFF: default:
                        checkedId = R.id.repeat_mode_off;
                        break;
                    case ONE_TRACK:
                        checkedId = R.id.repeat_mode_single;
                        break;
                    case ALL_TRACKS:
                        checkedId = R.id.repeat_mode_all;
                        break;
                }
                MenuItem checkedMenuItem = repeatSubMenu.findItem(checkedId);
                if (checkedMenuItem != null) {
                    checkedMenuItem.setChecked(true);
                }
            }
        }

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = false;
        switch (item.getItemId()) {
            case R.id.goto_current_track: {
                // This entry always answers with the "no current track" message.
                Toast.makeText(this, R.string.no_current_track, Toast.LENGTH_LONG).show();
                result = true;
                break;
            }
            case R.id.refresh: {
                // Saves the scroll and track state before expansion replaces the playlist.
                savePlaybackState();
                expandPlaylist();
                buildEventName();
                getActivityTitleForAnalytics();
                result = true;
                break;
            }
            case R.id.repeat_mode_all: {
                if (playlist != null) {
                    setRepeatMode(Playlist.RepeatMode.ALL_TRACKS, null);
                    result = true;
                }
                break;
            }
            case R.id.repeat_mode_off: {
                if (playlist != null) {
                    setRepeatMode(Playlist.RepeatMode.OFF, null);
                    result = true;
                }
                break;
            }
            case R.id.repeat_mode_single: {
                if (playlist != null) {
                    setRepeatMode(Playlist.RepeatMode.ONE_TRACK, null);
                    result = true;
                }
                break;
            }
            case R.id.share: {
                // The share text is, in order of preference: the service's now-playing text
                // (unless it is the no-track text) plus the path of a remote current item; then a
                // description of the playlist's current item; then the app name. Example:
                // now-playing "Song" on a remote item at path P gives the listening_to text for
                // "Song" followed by " P".
                String text = "";
                if (audioService != null && audioService.isActive()) {
                    String trackTitle = audioService.getNowPlayingText();
                    if (trackTitle != null && trackTitle.length() > 0 &&
                            !trackTitle.equals(getString(R.string.no_track))) {
                        text = getString(R.string.listening_to, trackTitle);
                    }

                    AudioItem currentItem = audioService.getCurrentItem();
                    if (currentItem != null && currentItem.isRemote()) {
                        if (text.length() > 0) {
                            text = text + " ";
                        }
                        text = text + currentItem.path;
                    }
                } else if (playlist != null && playlist.getCurrentIndex() != -1) {
                    AudioItem playlistItem = playlist.getCurrentItem();
                    text = describeTrack(playlistItem);
                }

                if (text.length() == 0) {
                    text = getString(R.string.listening_to, AppHelper.getAppName(this, defaultIconRes));
                }

                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_TEXT, text);
                startActivity(intent);
                result = true;
                break;
            }
            case R.id.shuffle_mode_off: {
                setShuffleMode(Playlist.ShuffleMode.SEQUENTIAL, null);
                break;
            }
            case R.id.shuffle_mode_on: {
                setShuffleMode(Playlist.ShuffleMode.SHUFFLE, null);
                break;
            }
            case R.id.stop: {
                if (audioService != null) {
                    // Stop goes through startService with the service's stop action, so it works
                    // without an extra bind.
                    startService(new Intent(audioService.getStopAction(), null, this, audioService.getClass()));
                }
                result = true;
                break;
            }
        }
        if (!result) {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    /**
     * True only when a service exists and its playlist is the same list as this activity's.
     */
    private boolean isServiceOnPlaylist() {
        return audioService != null && playlist != null && playlist.isSameList(audioService.getPlaylist());
    }

    @Override
    public final void buildTrackContextMenu(ContextMenu menu, int position) {
        if (playlist == null || !playlist.isValidIndex(position)) {
            return;
        }

        AudioItem item = playlist.get(position);
        if (item != null) {
            menu.setHeaderTitle(item.title);
            menu.add(6, position, 0, R.string.audio_context_menu_track_info);
        } else {
            menu.setHeaderTitle(R.string.audio_context_menu_title);
        }

        if (showRingtoneMenu && isTelephonyAvailable()) {
            menu.add(1, position, 0, R.string.audio_context_menu_ringtone);
        }
        if (showNotificationMenu) {
            menu.add(2, position, 0, R.string.audio_context_menu_notification_sound);
        }
        if (showAlarmMenu) {
            menu.add(3, position, 0, R.string.audio_context_menu_alarm_sound);
        }
        if (showShareMenu) {
            menu.add(4, position, 0, R.string.audio_context_menu_share);
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        int position = item.getItemId();
        if (position == -1) {
            return super.onContextItemSelected(item);
        }
        switch (item.getGroupId()) {
            case 11: {
                // download into the cache, then play
                if (playlist != null) {
                    AudioItem audioItem = playlist.get(position);
                    // Only remote items that are not live streams can be cached; other items fall
                    // through to return true with no action.
                    if (audioItem != null && audioItem.isRemote() && !audioItem.source.isLiveStream()) {
                        // Separate IdGenerator request codes keep the play and load PendingIntents
                        // distinct, since PendingIntents that differ only in extras would
                        // otherwise be matched as the same one.
                        int actionId = IdGenerator.nextId();
                        Playlist queue = playlist;
                        String title = audioItem.title;
                        Intent playIntent = new Intent("com.ixlerel.dev202276.app698747.audio.action.PLAY", null, this, AudioService.class);
                        playIntent.putExtra("com.ixlerel.dev202276.app698747.extra.TRACK_INDEX", position);
                        playIntent.putExtra("com.ixlerel.dev202276.app698747.extra.PLAYER_TYPE", 0);

                        if (queue != null) {
                            playIntent.putExtra("com.ixlerel.dev202276.app698747.extra.PLAYLIST_ID", queue.id);
                        }
                        playIntent.putExtra("com.ixlerel.dev202276.app698747.extra.PLAYLIST_MANAGER_PREFIX",
                                Audioplayer_1587755403_f3fc4eee9d_PlaylistManager.getActionPrefix());
                        if (title != null && !title.isEmpty()) {
                            playIntent.putExtra("com.ixlerel.dev202276.app698747.extra.TITLE", title);
                        }
                        Intent loadIntent = Audioplayer_1587755403_f3fc4eee9d_PlaylistManager.createLoadIntent(this, "Audioplayer_1587755403_f3fc4eee9d_playlist.json");
                        // The play intent carries a PendingIntent that makes the manager load this
                        // playlist's JSON file, alongside the track index, playlist id and manager
                        // prefix.
                        playIntent.putExtra("com.ixlerel.dev202276.app698747.extra.PLAYLIST_LOAD_INTENT", PendingIntent.getService(this, IdGenerator.nextId(), loadIntent, 0));
                        PendingIntent pendingIntent = PendingIntent.getService(this, actionId, playIntent, 0);

                        if (pendingIntent != null) {
                            // A bound cache service is called directly. Otherwise a DOWNLOAD
                            // intent with AUTOPLAY set carries the same PendingIntent.
                            if (audioCacheService != null) {
                                audioCacheService.startDownload(audioItem.path, false, true, pendingIntent);
                            } else {
                                Intent cacheIntent = new Intent("com.ixlerel.dev202276.app698747.AudioCache.action.DOWNLOAD", null, getApplicationContext(), AudioCacheService.class);
                                cacheIntent.putExtra("com.ixlerel.dev202276.app698747.extra.FROM_URI", audioItem.path);
                                cacheIntent.putExtra("com.ixlerel.dev202276.app698747.extra.AUTOPLAY", true);
                                cacheIntent.putExtra("com.ixlerel.dev202276.app698747.extra.AUTOPLAY_INTENT", pendingIntent);
                                startService(cacheIntent);
                            }
                            buildEventName();
                            getActivityTitleForAnalytics();
                        } else {
                            Toast.makeText(this, R.string.error_unable_to_start_audio_service, Toast.LENGTH_LONG).show();
                        }
                    }
                }
                return true;
            }
            case 12: {
                // download into the cache without playing
                if (playlist != null) {
                    AudioItem audioItem = playlist.get(position);
                    if (audioItem != null && audioItem.isRemote() && !audioItem.source.isLiveStream()) {
                        // As in case 11, the bound service is used when present, otherwise a
                        // DOWNLOAD intent, here with AUTOPLAY false and no play intent.
                        if (audioCacheService != null) {
                            audioCacheService.download(audioItem.path);
                        } else {
                            Intent cacheIntent = new Intent("com.ixlerel.dev202276.app698747.AudioCache.action.DOWNLOAD", null, getApplicationContext(), AudioCacheService.class);
                            cacheIntent.putExtra("com.ixlerel.dev202276.app698747.extra.FROM_URI", audioItem.path);
                            cacheIntent.putExtra("com.ixlerel.dev202276.app698747.extra.AUTOPLAY", false);
                            startService(cacheIntent);
                        }
                    }
                }
                return true;
            }
            case 13: {
                // Cancelling works only through a bound cache service; there is no intent route
                // here.
                if (playlist != null && audioCacheService != null) {
                    AudioItem audioItem = playlist.get(position);
                    if (audioItem != null) {
                        audioCacheService.cancelDownload(audioItem.path);
                    }
                }
                return true;
            }
            case 19: {
                // delete the cached file
                if (playlist != null) {
                    AudioItem audioItem = playlist.get(position);
                    if (audioItem != null) {
                        // Deletion uses the bound service or, when unbound, a DELETE intent to
                        // AudioCacheService.
                        if (audioCacheService != null) {
                            audioCacheService.deleteCache(audioItem.path);
                        } else {
                            Intent cacheIntent = new Intent("com.ixlerel.dev202276.app698747.AudioCache.action.DELETE", null, getApplicationContext(), AudioCacheService.class);
                            cacheIntent.putExtra("com.ixlerel.dev202276.app698747.extra.FROM_URI", audioItem.path);
                            startService(cacheIntent);
                        }
                    }
                }
                return true;
            }
            // Groups 14 and 15 both play the chosen track.
            case 14: {
                playTrackAt(position);
                buildEventName();
                getActivityTitleForAnalytics();
                return true;
            }
            case 15: {
                playTrackAt(position);
                buildEventName();
                getActivityTitleForAnalytics();
                return true;
            }
            case 16: {
                // pause
                if (audioService != null && playlist != null && playlist.isSameList(audioService.getPlaylist()) && playlist.isCurrentTrack(position)) {
                    audioService.retryCount = 0;
                    audioService.setResumePending(false);
                    startService(new Intent(audioService.getPauseAction(), null, this, audioService.getClass()));
                }
                return true;
            }
            case 17: {
                // stop
                if (audioService != null && playlist != null && playlist.isSameList(audioService.getPlaylist()) && playlist.isCurrentTrack(position)) {
                    audioService.retryCount = 0;
                    audioService.setResumePending(false);
                    startService(new Intent(audioService.getStopAction(), null, this, audioService.getClass()));
                }
                return true;
            }
            case 18: {
                // play from the beginning
                boolean handled = false;
                // For the playing track, seeks to 0 and resets its stored cache progress. For any
                // other track, only the stored progress is reset, which needs a bound cache
                // service. The rows are redrawn only when one of these happened.
                if (audioService != null && playlist != null) {
                    if (playlist.isSameList(audioService.getPlaylist()) && playlist.isCurrentTrack(position)) {
                        audioService.retryCount = 0;
                        audioService.setResumePending(false);
                        audioService.seekTo(0);
                        if (audioCacheService != null) {
                            audioCacheService.setProgress(playlist.getPath(position), 0);
                        }
                        handled = true;
                    } else if (audioCacheService != null) {
                        audioCacheService.setProgress(playlist.getPath(position), 0);
                        handled = true;
                    }

                    if (handled) {
                        RecyclerView.Adapter adapter = recyclerView.getAdapter();
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
                return true;
            }
            case 6: {
                // track info
                if (playlist != null) {
                    AudioItem audioItem = playlist.get(position);
                    if (audioItem != null) {
                        // The item is stored before showDialog(3), because onPrepareDialog for the
                        // progress dialog reads pendingItem to start the fetch.
                        pendingItem = audioItem;
                        showDialog(3);
                    }
                }
                return true;
            }
            case 1: {
                // Each of the three sound types first needs system write-settings permission (on
                // API 23 and up), then the storage permission handled in
                // requestRingtonePermission.
                if (showRingtoneMenu) {
                    if (canWriteSettings()) {
                        requestRingtonePermission(1, position);
                    } else {
                        requestWriteSettingsPermission(1, position);
                    }
                }
                return true;
            }
            case 2: {
                if (showNotificationMenu) {
                    if (canWriteSettings()) {
                        requestRingtonePermission(2, position);
                    } else {
                        requestWriteSettingsPermission(2, position);
                    }
                }
                return true;
            }
            case 3: {
                if (showAlarmMenu) {
                    if (canWriteSettings()) {
                        requestRingtonePermission(3, position);
                    } else {
                        requestWriteSettingsPermission(3, position);
                    }
                }
                return true;
            }
            case 4: {
                if (showShareMenu) {
                    Intent shareIntent = null;
                    if (playlist != null) {
                        // Shares describeTrack's text, with the app-name text as fallback;
                        // otherwise a toast says whether the item or the whole playlist was
                        // unavailable.
                        final AudioItem playlistItem = playlist.get(position);
                        if (playlistItem != null) {
                            String text = describeTrack(playlistItem);
                            if (text.length() == 0) {
                                text = getString(R.string.listening_to, AppHelper.getAppName(this, defaultIconRes));
                            }
                            shareIntent = new Intent(Intent.ACTION_SEND);
                            shareIntent.setType("text/plain");
                            shareIntent.putExtra(Intent.EXTRA_TEXT, text);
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
                return true;
            }
        }
        return super.onContextItemSelected(item);
    }

    /**
     * Request code for the write-settings screen, kept apart from the permission request codes 1
     * to 3.
     */
    private static final int REQUEST_CODE_REQUEST_WRITE_SETTINGS = 50;

    /**
     * Records the pending action and position, then either explains and asks, asks directly, or,
     * when storage permission is already granted, sets the sound at once and clears the pending
     * state. which (1, 2 or 3) is also the request code that onRequestPermissionsResult switches
     * on.
     */
    private void requestRingtonePermission(final int which, final int position) {
        pendingPermissionRequest = which;
        pendingRingtoneType = position;

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                showPermissionDialog(getString(R.string.file_save_permission_request), new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case Dialog.BUTTON_NEGATIVE:
                                pendingPermissionRequest = -1;
                                pendingRingtoneType = -1;
                                break;
                            case Dialog.BUTTON_POSITIVE:
                                ActivityCompat.requestPermissions(Audioplayer_1587755403_f3fc4eee9d.this,
                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        pendingPermissionRequest);
                                break;
                            case Dialog.BUTTON_NEUTRAL:
                            default:
                                pendingPermissionRequest = -1;
                                pendingRingtoneType = -1;
                                break;
                        }
                    }
                }, new DialogInterface.OnCancelListener() {
                    @Override
                    public final void onCancel(DialogInterface dialogInterface) {
                        pendingPermissionRequest = -1;
                        pendingRingtoneType = -1;
                    }
                });
            } else {
                // No explanation needed, we can request the permission.
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        which);
            }
        } else {
            // Permission has already been granted
            switch (which) {
                case 1:
                    setRingtoneFromTrack(position, RingtoneManager.TYPE_RINGTONE);
                    break;
                case 2:
                    setRingtoneFromTrack(position, RingtoneManager.TYPE_NOTIFICATION);
                    break;
                case 3:
                    setRingtoneFromTrack(position, RingtoneManager.TYPE_ALARM);
                    break;
            }
            pendingPermissionRequest = -1;
            pendingRingtoneType = -1;
        }
    }

    /**
     * One listener handles both buttons and tells them apart by the which value the dialog passes.
     * Cancelling through back or outside touch goes to cancelListener instead.
     */
    private void showPermissionDialog(String message, Dialog.OnClickListener listener, DialogInterface.OnCancelListener cancelListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, listener)
                .setNegativeButton(android.R.string.cancel, listener)
                .setOnCancelListener(cancelListener)
                .create()
                .show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 1: {
                // If request is cancelled, the result arrays are empty
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setRingtoneFromTrack(pendingRingtoneType, RingtoneManager.TYPE_RINGTONE);
                }
                break;
            }
            case 2: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setRingtoneFromTrack(pendingRingtoneType, RingtoneManager.TYPE_NOTIFICATION);
                }
                break;
            }
            case 3: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setRingtoneFromTrack(pendingRingtoneType, RingtoneManager.TYPE_ALARM);
                }
                break;
            }
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
        pendingPermissionRequest = -1;
        pendingRingtoneType = -1;
    }

    /**
     * Opens the system screen for changing system settings for this package. The return lands in
     * onActivityResult with code 50, which resumes the flow while the pending fields are still
     * set.
     */
    private void requestWriteSettingsPermission(int which, int position) {
        pendingPermissionRequest = which;
        pendingRingtoneType = position;

        showPermissionDialog(getString(R.string.write_settings_permission_request), new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case Dialog.BUTTON_NEGATIVE:
                        pendingPermissionRequest = -1;
                        pendingRingtoneType = -1;
                        break;
                    case Dialog.BUTTON_POSITIVE:
                        Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                        // The package in this URI must equal the application id, or the settings
                        // screen targets another app.
                        intent.setData(Uri.parse("package:com.ixlerel.dev202276.app698747"));
                        startActivityForResult(intent, REQUEST_CODE_REQUEST_WRITE_SETTINGS);
                        break;
                    case Dialog.BUTTON_NEUTRAL:
                    default:
                        pendingPermissionRequest = -1;
                        pendingRingtoneType = -1;
                        break;
                }
            }
        }, new DialogInterface.OnCancelListener() {
            @Override
            public final void onCancel(DialogInterface dialogInterface) {
                pendingPermissionRequest = -1;
                pendingRingtoneType = -1;
            }
        });
    }

    /**
     * Before API 23 there is no separate write-settings grant, so writing counts as allowed.
     */
    private boolean canWriteSettings() {
        return Build.VERSION.SDK_INT  >= Build.VERSION_CODES.M ? Settings.System.canWrite(this) : true;
    }

    /**
     * Clears the pending fetch at once, then on the handler's thread removes the progress dialog,
     * fills the track-info fields and shows dialog 2. Artist, album and year are blanked, so those
     * sections are hidden.
     */
    void describeTrackAndLoad(final AudioItem itemToDescribe, final ShoutcastInfo info) {
        pendingTrackInfoTask = null;
        pendingItem = null;
        if (handler != null) {
            handler.post(new Runnable() {
                public final void run() {
                    removeDialog(3);
                    // The comparison against ShoutcastInfo.empty() is by reference, not by equals.
                    if (info != null && info != ShoutcastInfo.empty()) {
                        final String newLine = System.getProperty("line.separator");
                        // A song title is appended after one blank line. Example: item title
                        // "Station" and song "Tune" give "Station", a newline, an empty line, then
                        // "Tune".
                        if (info.getSongTitle().length() > 0) {
                            trackInfoTitle = itemToDescribe.title + newLine + newLine + info.getSongTitle();
                        } else {
                            trackInfoTitle = itemToDescribe.title;
                        }
                        // Builds five lines: online or offline status (status 0 means offline),
                        // current and unique listeners, peak, maximum, and bitrate.
                        trackInfoShoutcast = new StringBuilder().append(getString(info.status != 0 ? R.string.metadata_status_online : R.string.metadata_status_offline)).
                                append(newLine).append(getString(R.string.metadata_current_listeners, info.currentListeners, info.uniqueListeners)).append(newLine).
                                append(getString(R.string.metadata_peak_listeners, info.peakListeners)).append(newLine).
                                append(getString(R.string.metadata_max_listeners, info.maxListeners)).append(newLine).
                                append(getString(R.string.metadata_bitrate, info.bitrate)).toString();
                    } else {
                        trackInfoTitle = itemToDescribe.title;
                        trackInfoShoutcast = "";
                    }

                    trackInfoArtist = "";
                    trackInfoAlbum = "";
                    trackInfoYear = "";

                    trackInfoDescription = itemToDescribe.description;

                    trackInfoScrollY = 0;

                    showingTrackInfo = true;
                    showDialog(2);

                    isNewNowPlaying(itemToDescribe.path);
                }
            });
        }
    }

    /**
     * True for a non-null path that differs from lastBadHtml. Example: with lastBadHtml null, any
     * non-null path gives true.
     */
    private boolean isNewNowPlaying(String next) {
        boolean result = next != null && !next.equals(lastBadHtml);
        return result;
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        switch (id) {
            case 2: {
                trackInfoView = LayoutInflater.from(this).inflate(R.layout.audio_track_info, null);
                dialog = new AlertDialog.Builder(this).setCancelable(true).
                        setView(trackInfoView).
                        setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            public final void onClick(DialogInterface dialog2, int which) {
                                showingTrackInfo = false;
                            }
                        }).
                        setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public final void onCancel(DialogInterface dialog) {
                                showingTrackInfo = false;
                            }
                        }).
                        create();
                break;
            }
            case 3: {
                dialog = new ProgressDialog(Audioplayer_1587755403_f3fc4eee9d.this);
                ((ProgressDialog) dialog).setMessage(getString(R.string.getting_track_info));
                ((ProgressDialog) dialog).setIndeterminate(true);
                ((ProgressDialog) dialog).setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public final void onCancel(DialogInterface dialog) {
                        // Acts only while a task is pending. removeDialog discards the instance,
                        // so the next showDialog(3) builds a new one and prepares a new fetch.
                        if (pendingTrackInfoTask != null) {
                            pendingTrackInfoTask.cancel(true);
                            pendingTrackInfoTask = null;
                            pendingItem = null;
                            removeDialog(3);
                        }
                    }
                });
                break;
            }
            default: {
                dialog = super.onCreateDialog(id);
                break;
            }
        }

        return dialog;
    }

    @Override
    protected void onPrepareDialog(int id, final Dialog dialog) {
        super.onPrepareDialog(id, dialog);
        switch (id) {
            case 2: {
                if (!showingTrackInfo || trackInfoView == null) {
                    break;
                }
                TextView tvTitleText = (TextView) trackInfoView.findViewById(R.id.title_text);
                if (tvTitleText != null) {
                    // An empty or null title shows the "track has no title" text instead of a
                    // blank.
                    if (trackInfoTitle != null && trackInfoTitle.length() > 0) {
                        tvTitleText.setText(trackInfoTitle);
                    } else {
                        tvTitleText.setText(getString(R.string.track_has_no_title));
                    }
                }

                View tvArtistHeading = trackInfoView.findViewById(R.id.artist_heading);
                View tvArtistLine = trackInfoView.findViewById(R.id.artist_line);
                TextView tvArtistText = (TextView) trackInfoView.findViewById(R.id.artist_text);
                if (trackInfoArtist != null && trackInfoArtist.length() > 0) {
                    if (tvArtistHeading != null) {
                        tvArtistHeading.setVisibility(View.VISIBLE);
                    }
                    if (tvArtistLine != null) {
                        tvArtistLine.setVisibility(View.VISIBLE);
                    }
                    if (tvArtistText != null) {
                        tvArtistText.setText(trackInfoArtist);
                        tvArtistText.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (tvArtistHeading != null) {
                        tvArtistHeading.setVisibility(View.GONE);
                    }
                    if (tvArtistLine != null) {
                        tvArtistLine.setVisibility(View.GONE);
                    }
                    if (tvArtistText != null) {
                        tvArtistText.setVisibility(View.GONE);
                    }
                }

                View tvAlbumHeading = trackInfoView.findViewById(R.id.album_heading);
                View tvAlbumLine = trackInfoView.findViewById(R.id.album_line);
                TextView tvAlbumText = (TextView) trackInfoView.findViewById(R.id.album_text);
                if (trackInfoAlbum != null && trackInfoAlbum.length() > 0) {
                    if (tvAlbumHeading != null) {
                        tvAlbumHeading.setVisibility(View.VISIBLE);
                    }
                    if (tvAlbumLine != null) {
                        tvAlbumLine.setVisibility(View.VISIBLE);
                    }
                    if (tvAlbumText != null) {
                        tvAlbumText.setText(trackInfoAlbum);
                        tvAlbumText.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (tvAlbumHeading != null) {
                        tvAlbumHeading.setVisibility(View.GONE);
                    }
                    if (tvAlbumLine != null) {
                        tvAlbumLine.setVisibility(View.GONE);
                    }
                    if (tvAlbumText != null) {
                        tvAlbumText.setVisibility(View.GONE);
                    }
                }

                View tvYearHeading = trackInfoView.findViewById(R.id.year_heading);
                View tvYearLine = trackInfoView.findViewById(R.id.year_line);
                TextView tvYearText = (TextView) trackInfoView.findViewById(R.id.year_text);
                if (trackInfoYear != null && trackInfoYear.length() > 0) {
                    if (tvYearHeading != null) {
                        tvYearHeading.setVisibility(View.VISIBLE);
                    }
                    if (tvYearLine != null) {
                        tvYearLine.setVisibility(View.VISIBLE);
                    }
                    if (tvYearText != null) {
                        tvYearText.setText(trackInfoYear);
                        tvYearText.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (tvYearHeading != null) {
                        tvYearHeading.setVisibility(View.GONE);
                    }
                    if (tvYearLine != null) {
                        tvYearLine.setVisibility(View.GONE);
                    }
                    if (tvYearText != null) {
                        tvYearText.setVisibility(View.GONE);
                    }
                }

                View tvShoutcastHeading = trackInfoView.findViewById(R.id.shoutcast_heading);
                View tvShoutcastLine = trackInfoView.findViewById(R.id.shoutcast_line);
                TextView tvShoutcastText = (TextView) trackInfoView.findViewById(R.id.shoutcast_text);
                if (trackInfoShoutcast != null && trackInfoShoutcast.length() > 0) {
                    if (tvShoutcastHeading != null) {
                        tvShoutcastHeading.setVisibility(View.VISIBLE);
                    }
                    if (tvShoutcastLine != null) {
                        tvShoutcastLine.setVisibility(View.VISIBLE);
                    }
                    if (tvShoutcastText != null) {
                        tvShoutcastText.setText(trackInfoShoutcast);
                        tvShoutcastText.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (tvShoutcastHeading != null) {
                        tvShoutcastHeading.setVisibility(View.GONE);
                    }
                    if (tvShoutcastLine != null) {
                        tvShoutcastLine.setVisibility(View.GONE);
                    }
                    if (tvShoutcastText != null) {
                        tvShoutcastText.setVisibility(View.GONE);
                    }
                }

                View tvDescriptionHeading = trackInfoView.findViewById(R.id.description_heading);
                View tvDescriptionLine = trackInfoView.findViewById(R.id.description_line);
                TextView tvDescriptionText = (TextView) trackInfoView.findViewById(R.id.description_text);
                if (trackInfoDescription != null && trackInfoDescription.length() > 0) {
                    if (tvDescriptionHeading != null) {
                        tvDescriptionHeading.setVisibility(View.VISIBLE);
                    }
                    if (tvDescriptionLine != null) {
                        tvDescriptionLine.setVisibility(View.VISIBLE);
                    }
                    if (tvDescriptionText != null) {
                        tvDescriptionText.setText(trackInfoDescription);
                        tvDescriptionText.setVisibility(View.VISIBLE);

                        final ScrollView scrollView = (ScrollView) trackInfoView.findViewById(R.id.scrollview);
                        if (scrollView != null) {
                            // The scroll offset is applied in a posted runnable so it runs after
                            // layout. It is restored only when a description exists.
                            scrollView.post(new Runnable() {
                                @Override
                                public final void run() {
                                    scrollView.scrollTo(0, trackInfoScrollY);
                                }
                            });
                        }
                    }
                } else {
                    if (tvDescriptionHeading != null) {
                        tvDescriptionHeading.setVisibility(View.GONE);
                    }
                    if (tvDescriptionLine != null) {
                        tvDescriptionLine.setVisibility(View.GONE);
                    }
                    if (tvDescriptionText != null) {
                        tvDescriptionText.setVisibility(View.GONE);
                    }
                }

                break;
            }
            case 3: {
                final AudioItem itemToDescribe = pendingItem;
                if (itemToDescribe != null) {
                    // A live stream is queried with MetadataTask2 when isNewNowPlaying accepts its
                    // path; otherwise the dialog opens at once with empty stream info. Other items
                    // use AssetMetadataTask for assets and StreamInfoTask for anything else.
                    if (itemToDescribe.source.isLiveStream()) {
                        if (isNewNowPlaying(itemToDescribe.path)) {
                            pendingItem = itemToDescribe;
                            Audioplayer_1587755403_f3fc4eee9d$16 callback = new Audioplayer_1587755403_f3fc4eee9d$16(this, itemToDescribe);
                            MetadataTask2 task = new MetadataTask2(callback);
                            pendingTrackInfoTask = task;
                            task.execute(new String[]{itemToDescribe.path});
                        } else {
                            describeTrackAndLoad(itemToDescribe, ShoutcastInfo.empty());
                        }
                    } else {
                        pendingItem = itemToDescribe;
                        Audioplayer_1587755403_f3fc4eee9d$17 callback = new Audioplayer_1587755403_f3fc4eee9d$17(this, itemToDescribe);
                        if (itemToDescribe.isAsset()) {
                            AssetMetadataTask task = new AssetMetadataTask(callback);
                            pendingTrackInfoTask = task;
                            try {
                                String assetPath = itemToDescribe.path;
                                // Without a playlist yet, the folder the playlist is built with is
                                // used. A non-empty folder is prefixed, giving "folder/file".
                                String playlistFolder = playlist != null ? playlist.folder : "Audioplayer_1587755403_f3fc4eee9d/playlist_19";
                                if (playlistFolder != null && !"".equals(playlistFolder)) {
                                    assetPath = playlistFolder + "/" + assetPath;
                                }
                                // openFd throws IOException when the asset cannot be opened, for
                                // example when it is stored compressed. The catch then clears the
                                // pending state and posts its handler runnable.
                                AssetFileDescriptor descriptor = getAssets().openFd(assetPath);
                                task.execute(new AssetFileDescriptor[]{descriptor});
                            } catch (IOException ioe) {
                                ioe.printStackTrace();
                                pendingTrackInfoTask = null;
                                pendingItem = null;
                                if (handler != null) {
                                    handler.post(new Audioplayer_1587755403_f3fc4eee9d$18(this, itemToDescribe));
                                }
                            }
                        } else {
                            StreamInfoTask task = new StreamInfoTask(callback);
                            pendingTrackInfoTask = task;
                            task.execute(new String[]{itemToDescribe.path});
                        }
                    }
                } else {
                    // No pending item, for example after the fetch was already cleared, posts the
                    // handler runnable built with this activity only.
                    if (handler != null) {
                        handler.post(new Audioplayer_1587755403_f3fc4eee9d$19(this));
                    }
                }
                break;
            }
        }
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_CODE_REQUEST_WRITE_SETTINGS:
                if (canWriteSettings()) {
                    if (pendingPermissionRequest != -1 && pendingRingtoneType != -1) {
                        requestRingtonePermission(pendingPermissionRequest, pendingRingtoneType);
                    }
                } else {
                    pendingPermissionRequest = -1;
                    pendingRingtoneType = -1;
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * A null TelephonyManager counts as available; only PHONE_TYPE_NONE reports no telephony.
     */
    private boolean isTelephonyAvailable() {
        TelephonyManager manager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        return manager == null || manager.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE;
    }

    /**
     * Checks, in order: mounted external storage, a playlist, a valid position, a non-live item,
     * and telephony for the ringtone type. It then passes the item, folder and type to
     * SetRingtoneService, whose outcome arrives at SetRingtoneReceiver. A position of -1 fails the
     * index check and shows the "could not get selected item" toast.
     */
    private void setRingtoneFromTrack(int position, int type) {
        if (isExternalStorageMounted()) {
            if (playlist != null) {
                AudioItem item = playlist.isValidIndex(position) ? playlist.get(position) : null;
                if (item != null) {
                    if (item.source.isLiveStream()) {
                        Toast.makeText(this, getString(R.string.unable_to_set_live_stream, ringtoneTypeLabel(type)), Toast.LENGTH_LONG).show();
                    } else if (!isTelephonyAvailable() && type == RingtoneManager.TYPE_RINGTONE) {
                        Toast.makeText(this, R.string.unable_to_set_ringtone_on_wifi, Toast.LENGTH_LONG).show();
                    } else {
                        Intent serviceIntent = new Intent(this, SetRingtoneService.class);
                        serviceIntent.putExtra("com.ixlerel.dev202276.app698747.SetRingtoneService.AUDIO_ITEM", item);
                        serviceIntent.putExtra("com.ixlerel.dev202276.app698747.SetRingtoneService.AUDIO_FOLDER", playlist.folder);
                        serviceIntent.putExtra("com.ixlerel.dev202276.app698747.SetRingtoneService.RINGTONE_TYPE", type);
                        startService(serviceIntent);
                    }
                } else {
                    Toast.makeText(this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(this, getString(R.string.unable_to_set_no_external_storage, ringtoneTypeLabel(type)), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Maps the three RingtoneManager types to their labels; any other value throws
     * IllegalArgumentException.
     */
    private String ringtoneTypeLabel(int type) {
        switch (type) {
            case RingtoneManager.TYPE_RINGTONE: return getString(R.string.ringtone);
            case RingtoneManager.TYPE_NOTIFICATION: return getString(R.string.notification_sound);
            case RingtoneManager.TYPE_ALARM: return getString(R.string.alarm_sound);
        }
        throw new IllegalArgumentException("Invalid type: " + type);
    }

    private static boolean isExternalStorageMounted() {
        return  Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * Formats "title (artist, album, year)", listing only the parts present, and adds " path" for
     * remote items. Example: title "Song", artist "A", year "1999" and no album give "Song (A,
     * 1999)". Without a title the path alone is used, and a null item gives "". The result is
     * wrapped in the listening_to string.
     */
    private String describeTrack(AudioItem item) {
        String trackDescription = "";
        if (item != null && (item.title != null && item.title.length() > 0)) {
            String title = item.title;
            String artist = item.artist;
            String album = item.album;
            String year = item.year;
            boolean hasArtist = artist != null && artist.length() > 0;
            boolean hasAlbum = album != null && album.length() > 0;
            boolean hasYear = year != null && year.length() > 0;
            if (hasArtist || hasAlbum || hasYear) {
                title = title + " (";
                if (hasArtist) {
                    title = title + artist;
                    if (hasAlbum) {
                        title = title + ", " + album;
                    }
                    if (hasYear) {
                        title = title + ", " + year;
                    }
                } else if (hasAlbum) {
                    title = title + album;
                    if (hasYear) {
                        title = title + ", " + year;
                    }
                } else if (hasYear) {
                    title = title + year;
                }
                title = title + ")";
            }
            if (item.isRemote()) {
                if (title.length() > 0) {
                    title = title + " ";
                }
                title = title + item.path;
            }
            trackDescription = title;
        } else if (item != null && (item.path != null && item.path.length() > 0)) {
            trackDescription = item.path;
        }
        String result = getString(R.string.listening_to, trackDescription);
        return result;
    }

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
                intent.putExtra("com.ixlerel.dev202276.app698747.extra.TRACK_INDEX", playlist != null ? playlist.getCurrentIndex() : 0);
                intent.putExtra("com.ixlerel.dev202276.app698747.extra.PLAYER_TYPE", 0);
                startService(intent);

                buildEventName();
                getActivityTitleForAnalytics();
            }
            return;
        }

        if (id == R.id.pause) {
            if (audioService != null) {
                startService(new Intent(audioService.getPauseAction(), null, this, audioService.getClass()));
            }
            return;
        }

        if (id == R.id.stop) {
            if (audioService != null) {
                startService(new Intent(audioService.getStopAction(), null, this, audioService.getClass()));
            }
            return;
        }

        if (id == R.id.prev) {
            if (isServiceOnPlaylist()) {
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
            return;
        }

        if (id == R.id.next) {
            if (isServiceOnPlaylist()) {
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
            return;
        }

        if (id == R.id.indicator_shuffle) {
            if (getShuffleMode() == Playlist.ShuffleMode.SEQUENTIAL) {
                setShuffleMode(Playlist.ShuffleMode.SHUFFLE, getString(R.string.audio_shuffle_is_on));
            } else {
                setShuffleMode(Playlist.ShuffleMode.SEQUENTIAL, getString(R.string.audio_shuffle_is_off));
            }
            return;
        }

        if (id == R.id.indicator_repeat) {
            Playlist.RepeatMode mode = getRepeatMode();
            switch (mode) {
                case OFF:
                    setRepeatMode(Playlist.RepeatMode.ONE_TRACK, getString(R.string.repeating_current_song));
                    break;
                case ONE_TRACK:
                    setRepeatMode(Playlist.RepeatMode.ALL_TRACKS, getString(R.string.repeating_all_songs));
                    break;
                case ALL_TRACKS:
                    setRepeatMode(Playlist.RepeatMode.OFF, getString(R.string.repeat_is_off));
                    break;
            }
            return;
        }
    }

    /**
     * Expands the refresh item's action view when the menu exists; otherwise records the request
     * for onCreateOptionsMenu.
     */
    private void startRefreshAnimation() {
        if (refreshMenuItem != null) {
            MenuItemCompat.expandActionView(refreshMenuItem);
            startProgressWhenReady = false;
        } else {
            startProgressWhenReady = true;
        }
    }

    /**
     * Also clears any deferred request, so a later menu creation does not restart the animation.
     */
    private void stopRefreshAnimation() {
        if (refreshMenuItem != null) {
            MenuItemCompat.collapseActionView(refreshMenuItem);
        }
        startProgressWhenReady = false;
    }

    /**
     * Looks up the seek bar again and redraws the controls. Without a service, or with the service
     * on another list, it shows disabled zeroed controls, "no track" and the blinking time.
     * Otherwise it sets the range to the duration, refreshes the title when needed, shows position
     * and length, schedules progressUpdater while playing, and attaches the seek listener.
     */
    private void u() {
        seekBar = (SeekBar)findViewById(R.id.seekbar);
        if (seekBar != null) {
            if (audioService == null || !isServiceOnPlaylist()) {
                seekBar.setEnabled(false);
                seekBar.setProgress(0);

                setPlayPauseVisible(false);
                setCurrentTime("0:00");
                setTotalTime("0:00");
                setStatusText(getString(R.string.no_track));
                showTitleBlink();

                RecyclerView.Adapter adapter = recyclerView.getAdapter();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                return;
            }

            seekBar.setEnabled(true);

            if (audioService.isActive()) {
                seekBar.setMax(audioService.getDuration());

                // The now-playing text replaces the title only when the title view was reset or
                // the title still reads "no track", so an error message set by the receiver stays
                // visible.
                if (trackTitleView == null || statusText == null || statusText.equals(getString(R.string.no_track))) {
                    setStatusText(audioService.getNowPlayingText());
                }
                int position = audioService.getCurrentPosition();
                if (position != -1) {
                    seekBar.setProgress(position);
                    setCurrentTime(TimeFormatter.format(position));
                } else {
                    seekBar.setProgress(0);
                    setCurrentTime("0:00");
                }
                int duration = audioService.getDuration();
                if (duration != -1) {
                    setTotalTime(TimeFormatter.format(duration));
                } else {
                    setTotalTime("0:00");
                }
                // Each call while playing posts another progressUpdater run 1000 ms later.
                if (audioService.isPlaying()) {
                    seekBar.postDelayed(progressUpdater, 1000);
                }
            } else {
                seekBar.setProgress(0);
            }

            seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public final void onProgressChanged(SeekBar seekBar2, int progress, boolean fromUser) {
                    // Only user drags seek, and only when the service is on this playlist; the
                    // time label follows the drag either way.
                    if (fromUser && audioService != null) {
                        if (isServiceOnPlaylist()) {
                            audioService.seekTo(progress);
                        }
                        setCurrentTime(TimeFormatter.format(progress));
                    }
                }
                @Override
                public final void onStartTrackingTouch(SeekBar seekBar) {
                }
                @Override
                public final void onStopTrackingTouch(SeekBar seekBar) {
                }
            });

            setPlayPauseVisible(audioService.isPlaying());
        }
    }

    /**
     * Asks the manager to load the JSON file no older than maxAgeInMillis. The reply is
     * PLAYLIST_LOADED, or PLAYLIST_NOT_LOADED, which starts expansion.
     */
    private void loadPlaylist(long maxAgeInMillis) {
        Intent intent = new Intent("com.ixlerel.dev202276.app698747.Audioplayer_1587755403_f3fc4eee9d.PlaylistManager.action.LOAD", null, this, Audioplayer_1587755403_f3fc4eee9d_PlaylistManager.class);
        intent.putExtra("com.ixlerel.dev202276.app698747.PlaylistManager.extra.FILENAME", "Audioplayer_1587755403_f3fc4eee9d_playlist.json");
        intent.putExtra("com.ixlerel.dev202276.app698747.PlaylistManager.extra.MAX_AGE_MILLISECS", maxAgeInMillis);
        startService(intent);
    }

    /**
     * The playlist is handed to the manager before the SAVE intent is started, so the save has it
     * available.
     */
    private void savePlaylist() {
        Intent intent = new Intent("com.ixlerel.dev202276.app698747.Audioplayer_1587755403_f3fc4eee9d.PlaylistManager.action.SAVE", null, this, Audioplayer_1587755403_f3fc4eee9d_PlaylistManager.class);
        intent.putExtra("com.ixlerel.dev202276.app698747.PlaylistManager.extra.FILENAME", "Audioplayer_1587755403_f3fc4eee9d_playlist.json");
        Audioplayer_1587755403_f3fc4eee9d_PlaylistManager.setCurrentPlaylist(playlist);
        startService(intent);
    }

    /**
     * The pause button shows, and play hides, only when show is true and the service is on this
     * playlist. A service playing another list therefore leaves play visible.
     */
    private void setPlayPauseVisible(boolean show) {
        boolean showPlay = false;
        if (show && isServiceOnPlaylist()) {
            showPlay = true;
        }

        if (playButton == null) {
            playButton = (ImageButton) findViewById(R.id.play);
        }
        if (playButton != null) {
            if (showPlay) {
                playButton.setVisibility(View.GONE);
            } else {
                playButton.setVisibility(View.VISIBLE);
            }
        }
        if (pauseButton == null) {
            pauseButton = (ImageButton) findViewById(R.id.pause);
        }
        if (pauseButton != null) {
            if (showPlay) {
                pauseButton.setVisibility(View.VISIBLE);
            } else {
                pauseButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * SHUFFLE keeps the current drawable and tints it with the primary color. SEQUENTIAL and any
     * other value reset the drawable and use the secondary tint.
     */
    private void updateShuffleIcon(Playlist.ShuffleMode mode) {
        ImageButton shuffleButton = (ImageButton)findViewById(R.id.indicator_shuffle);
        if (shuffleButton != null) {
            switch (mode) {
                case SEQUENTIAL: {
                    shuffleButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_shuffle_black_24dp));
                    shuffleButton.setColorFilter(secondaryColor, PorterDuff.Mode.SRC_IN);
                    break;
                }
                case SHUFFLE: {
                    shuffleButton.setColorFilter(primaryColor, PorterDuff.Mode.SRC_IN);
                    break;
                }
                default: {
                    shuffleButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_shuffle_black_24dp));
                    shuffleButton.setColorFilter(secondaryColor, PorterDuff.Mode.SRC_IN);
                    break;
                }
            }
        }
    }

    /**
     * ONE_TRACK uses the repeat-one drawable. ALL_TRACKS uses the same drawable as OFF and ends
     * with the primary tint, because the second setColorFilter replaces the first. OFF and other
     * values use the secondary tint.
     */
    private void updateRepeatIcon(Playlist.RepeatMode mode) {
        ImageView repeatImageView = (ImageView)findViewById(R.id.indicator_repeat);
        if (repeatImageView != null) {
            switch (mode) {
                case OFF: {
                    repeatImageView.setImageDrawable(getResources().getDrawable(R.drawable.ic_repeat_black_24dp));
                    repeatImageView.setColorFilter(secondaryColor, PorterDuff.Mode.SRC_IN);
                    break;
                }
                case ONE_TRACK: {
                    repeatImageView.setImageDrawable(getResources().getDrawable(R.drawable.ic_repeat_one_black_24dp));
                    repeatImageView.setColorFilter(primaryColor, PorterDuff.Mode.SRC_IN);
                    break;
                }
                case ALL_TRACKS: {
                    repeatImageView.setImageDrawable(getResources().getDrawable(R.drawable.ic_repeat_black_24dp));
                    repeatImageView.setColorFilter(ThemeUtils.getColor(this, R.attr.colorPrimary));
                    repeatImageView.setColorFilter(primaryColor, PorterDuff.Mode.SRC_IN);
                    break;
                }
                default: {
                    repeatImageView.setImageDrawable(getResources().getDrawable(R.drawable.ic_repeat_black_24dp));
                    repeatImageView.setColorFilter(secondaryColor, PorterDuff.Mode.SRC_IN);
                    break;
                }
            }
        }
    }

    /**
     * Null or empty messages are dropped. Otherwise the one cached Toast gets the new text and is
     * shown again.
     */
    private void showToast(String message) {
        if (message == null || message.length() <= 0) {
            return;
        }
        if (toast == null) {
            toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
        }
        if (toast != null) {
            toast.setText(message);
            toast.show();
        }
    }

    private void setTotalTime(String time) {
        if (totalTimeView == null) {
            totalTimeView = (TextView)findViewById(R.id.time_total);
        }
        if (totalTimeView != null) {
            totalTimeView.setText(time);
        }
    }

    private void setCurrentTime(String time) {
        if (currentTimeView == null) {
            currentTimeView = (TextView)findViewById(R.id.time_current);
        }
        if (currentTimeView != null) {
            currentTimeView.setText(time);
        }
    }

    /**
     * The text is stored even when the view is absent, so onSaveInstanceState and later lookups
     * still have it.
     */
    private void setStatusText(String title) {
        statusText = title;

        if (trackTitleView == null) {
            trackTitleView = (TextView)findViewById(R.id.track_title);
        }
        if (trackTitleView != null) {
            trackTitleView.setText(title);
        }
    }

    private void showTitleBlink() {
        // Needs currentTimeView already cached. Callers run setCurrentTime first, which performs
        // the lookup.
        if (titleBlinker != null && currentTimeView != null) {
            titleBlinker.start();
            currentTimeView.setVisibility(View.VISIBLE);
        }
    }

    // Hands a newly loaded playlist to the service, keeping the service's current track selected.
    private void syncServicePlaylist(Playlist newPlaylist) {
        if (audioService != null && newPlaylist != null) {
            Playlist servicePlaylist = audioService.getPlaylist();
            if (servicePlaylist != null) {
                // Playlist.getComparator() is a static call made before comparing.
                Playlist.getComparator();

                // Both callers assign the playlist field before calling, so playlist and
                // newPlaylist are the same object here. The index work runs only when the
                // service's list does not match it.
                if (!servicePlaylist.matches(playlist)) {
                    if (!servicePlaylist.isSameList(newPlaylist)) {
                        // If the service is playing an unrelated list, it is left alone and the
                        // new list is not handed over.
                        return;
                    }
                    // Keeps the service's current index when it still points at the service's
                    // current item. Otherwise it searches the new list by item, then by path.
                    // Example: the current item moved from index 3 to 5, so indexOf returns 5 and
                    // that becomes the current index.
                    int newlyLoadedIndex = servicePlaylist.getCurrentIndex();
                    if (newlyLoadedIndex == -1 || !AudioItem.areSame(servicePlaylist.get(newlyLoadedIndex), audioService.getCurrentItem())) {
                        AudioItem currentItem = audioService.getCurrentItem();
                        if (currentItem != null) {
                            newlyLoadedIndex = newPlaylist.indexOf(currentItem);
                            if (newlyLoadedIndex == -1) {
                                newlyLoadedIndex = newPlaylist.indexOfPath(currentItem.path);
                            }
                        } else {
                            newlyLoadedIndex = -1;
                        }
                    }
                    // An index that is still invalid, such as -1, leaves the new list's own
                    // current index unchanged.
                    if (newPlaylist.isValidIndex(newlyLoadedIndex)) {
                        newPlaylist.setCurrentIndex(newlyLoadedIndex);
                    }
                }

                // Copies the playback state so the new list reflects what the service is doing.
                newPlaylist.state = audioService.getState();
            }
            audioService.setPlaylist(newPlaylist);
            audioService.retryCount = 0;
        }
    }

    /**
     * Ignores every broadcast it receives.
     */
    public class AudioCacheServiceReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
        }
    }

    /**
     * Updates the controls from the service's local broadcasts. Everything is ignored while the
     * service is not on this activity's playlist.
     */
    public class AudioServiceReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (!isServiceOnPlaylist()) {
                return;
            }
            if ("com.ixlerel.dev202276.app698747.broadcast.STATE_CHANGED".equals(action)) {
                String state = intent.getStringExtra("com.ixlerel.dev202276.app698747.extra.STATE");
                intent.getIntExtra("com.ixlerel.dev202276.app698747.extra.PLAYER_TYPE", 0);
                // valueOf throws if the state extra is missing or names no PlaybackState constant.
                switch (AudioService.PlaybackState.valueOf(state)) {
                    // Preparing shows the pause button, resets the time to "0:00" and makes it
                    // blink until playback starts.
                    case Preparing:
                        if (audioService != null) {
                            setStatusText(audioService.getNowPlayingText());
                        }
                        setPlayPauseVisible(true);
                        showTitleBlink();
                        if (seekBar != null) {
                            seekBar.setProgress(0);
                        }
                        setCurrentTime("0:00");
                        break;
                    case Playing:
                        // u() sets the seek range and schedules the progress updates for the new
                        // track.
                        u();
                        setPlayPauseVisible(true);
                        showTitleBlink();
                        break;
                    case Paused:
                        setPlayPauseVisible(false);
                        if (titleBlinker != null) {
                            titleBlinker.stop();
                        }
                        break;
                    case Stopped:
                        // The seek bar may have been cleared, so it is looked up before the
                        // progress is reset.
                        if (seekBar == null) {
                            seekBar = (SeekBar)findViewById(R.id.seekbar);
                        }
                        if (seekBar != null) {
                            seekBar.setProgress(0);
                        }
                        setCurrentTime("0:00");
                        setPlayPauseVisible(false);
                        showTitleBlink();
                        // Stopping clears the title unless it already reads "no track".
                        if (statusText != null && !statusText.equals(getString(R.string.no_track))) {
                            setStatusText("");
                        }
                        break;
                }

                // Rows are redrawn after every state change so their play-state indicators follow
                // the service.
                RecyclerView.Adapter adapter = recyclerView.getAdapter();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            } else if ("com.ixlerel.dev202276.app698747.broadcast.POSITION_CHANGED".equals(action)) {
                if (seekBar != null) {
                    int position = intent.getIntExtra("com.ixlerel.dev202276.app698747.extra.SEEK_POSITION", 0);
                    seekBar.setProgress(position);
                    setCurrentTime(TimeFormatter.format(position));
                }
            } else if ("com.ixlerel.dev202276.app698747.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action)) {
                // An empty text becomes "no track". While stopped, a non-empty text is replaced by
                // "" unless the title currently reads "no track". Example: stopped with the title
                // "Song" gives an empty title.
                String text = intent.getStringExtra("com.ixlerel.dev202276.app698747.extra.NOW_PLAYING_TEXT");
                if (text == null || text.length() == 0) {
                    text = getString(R.string.no_track);
                } else {
                    if (audioService != null && audioService.getState() == AudioService.PlaybackState.Stopped) {
                        if (statusText != null && !statusText.equals(getString(R.string.no_track))) {
                            text = "";
                        }
                    }
                }
                setStatusText(text);
            } else if ("com.ixlerel.dev202276.app698747.broadcast.TRACK_CHANGED".equals(action)) {
                // nothing to do for a track change
            } else if ("com.ixlerel.dev202276.app698747.broadcast.ERROR".equals(action)) {
                // A null message leaves the title as it is.
                String err = intent.getStringExtra("com.ixlerel.dev202276.app698747.extra.ERROR_MESSAGE");
                if (err != null) {
                    setStatusText(err);
                }
            }
        }
    }

    /**
     * Applies the manager's results. Loading or expansion replaces the playlist, and a failed load
     * starts expansion. Of the errors, only an expansion error stops the spinner.
     */
    public class PlaylistManagerReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.ixlerel.dev202276.app698747.Audioplayer_1587755403_f3fc4eee9d.PlaylistManager.broadcast.PLAYLIST_LOADED".equals(action)) {
                // Evaluated before the playlist field is replaced, so it records whether the
                // service had no list or the old one; only then is the new list handed over again
                // below.
                boolean servicePlaylist = audioService != null && (audioService.getPlaylist() == null || audioService.getPlaylist().isSameList(playlist));

                Playlist.RepeatMode repeatMode = getRepeatMode();
                Playlist.ShuffleMode shuffleMode = getShuffleMode();
                Playlist newPlaylist = Audioplayer_1587755403_f3fc4eee9d_PlaylistManager.getCurrentPlaylist();
                if (newPlaylist != null) {
                    playlist = newPlaylist;
                    // The stored modes override whatever the loaded list carried.
                    playlist.repeatMode = repeatMode;
                    playlist.shuffleMode = shuffleMode;

                    syncServicePlaylist(playlist);
                    setupAdapter();
                    updateShuffleIcon(getShuffleMode());
                    updateRepeatIcon(getRepeatMode());
                    // Writes the loaded list back through the manager right away.
                    savePlaylist();

                    if (servicePlaylist) {
                        audioService.setPlaylist(playlist);
                        audioService.retryCount = 0;
                    }

                    u();
                    // Stops the blink started by u() when the service is paused on this list, as
                    // onServiceConnected does.
                    if (audioService != null && isServiceOnPlaylist() && audioService.getState() == AudioService.PlaybackState.Paused) {
                        if (titleBlinker != null) {
                            titleBlinker.stop();
                        }
                    }
                }
            } else if ("com.ixlerel.dev202276.app698747.Audioplayer_1587755403_f3fc4eee9d.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED".equals(action)) {
                expandPlaylist();
            } else if ("com.ixlerel.dev202276.app698747.Audioplayer_1587755403_f3fc4eee9d.PlaylistManager.broadcast.PLAYLIST_EXPANDED".equals(action)) {
                // Same as the loaded case but without saving, because the expand request already
                // asked the manager to save.
                boolean servicePlaylist = audioService != null && (audioService.getPlaylist() == null || audioService.getPlaylist().isSameList(playlist));

                Playlist.RepeatMode repeatMode = getRepeatMode();
                Playlist.ShuffleMode shuffleMode = getShuffleMode();
                Playlist newPlaylist = Audioplayer_1587755403_f3fc4eee9d_PlaylistManager.getCurrentPlaylist();
                if (newPlaylist != null) {
                    playlist = newPlaylist;
                    playlist.repeatMode = repeatMode;
                    playlist.shuffleMode = shuffleMode;

                    syncServicePlaylist(playlist);
                    setupAdapter();
                    updateShuffleIcon(getShuffleMode());
                    updateRepeatIcon(getRepeatMode());

                    if (servicePlaylist) {
                        audioService.setPlaylist(playlist);
                        audioService.retryCount = 0;
                    }
                }

                stopRefreshAnimation();
            } else if ("com.ixlerel.dev202276.app698747.Audioplayer_1587755403_f3fc4eee9d.PlaylistManager.broadcast.PLAYLIST_SAVED".equals(action)) {
                // nothing to do once the playlist is saved
            } else if ("com.ixlerel.dev202276.app698747.Audioplayer_1587755403_f3fc4eee9d.PlaylistManager.broadcast.ERROR".equals(action)) {
                String statusString = intent.getStringExtra("com.ixlerel.dev202276.app698747.PlaylistManager.extra.STATUS");
                if (statusString != null) {
                    PlaylistStatus status = PlaylistStatus.valueOf(statusString);
                    switch (status) {
                        case ERROR_SAVING:
                            break;
                        case ERROR_LOADING:
                            break;
                        case ERROR_EXPANDING:
                            stopRefreshAnimation();
                            break;
                        default:
                            break;
                    }
                }
            }
        }
    }

    /**
     * Receives the ringtone service's result broadcasts; neither action changes anything here.
     */
    public class SetRingtoneReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.ixlerel.dev202276.app698747.SetRingtoneService.RINGTONE_SET".equals(action)) {
                // no feedback when the ringtone was set
            } else if ("com.ixlerel.dev202276.app698747.SetRingtoneService.ERROR".equals(action)) {
                // errors are not reported here
            }
        }
    }

    /**
     * In the background, brings cache entries in line with the playlist and the service: stale
     * persistent flags are cleared, downloaded files become persistent or NONE, queued downloads
     * start, and row states follow playback. It returns whether anything changed.
     */
    final class CacheSyncTask extends AsyncTask {
        /**
         * All state is read through player, so it must be assigned before execute.
         */
        Audioplayer_1587755403_f3fc4eee9d player;

        @Override
        protected final Object doInBackground(Object[] args) {
            boolean updated = false;
            if (player.playlist != null && player.audioCacheService != null) {
                // Offline playback decides whether downloaded files are kept as persistent;
                // auto-download decides whether QUEUED entries start downloading now.
                boolean keepFiles = CacheSettings.isOfflinePlaybackEnabled();
                boolean downloadQueuedOnStartup = CacheSettings.isAutoDownloadEnabled();
                AudioItem serviceItem;
                int i;
                if (player.audioService != null) {
                    boolean samePlaylist = player.playlist.isSameList(player.audioService.getPlaylist());
                    // When the service plays another list, AudioItem.empty() is the comparison
                    // item, so rows count as current only if they match it.
                    serviceItem = samePlaylist ? player.audioService.getCurrentItem() : AudioItem.empty();
                    boolean persistent;
                    int size = player.playlist.size();
                    // The loop checks isCancelled on every item, so onStop's cancel ends it at the
                    // next row.
                    for (i = 0; i < size && !isCancelled(); i++) {
                        AudioItem item = player.playlist.get(i);
                        if (item != null) {
                            String uri = item.path;
                            boolean isCurrent = item.isSameItem(serviceItem);

                            if (player.audioCacheService.isInCache(uri)) {
                                CacheItem cacheItem = player.audioCacheService.getItem(uri);
                                if (cacheItem.persistent) {
                                    // An entry stays persistent only if offline playback is on and
                                    // its named file exists at the cache path. Example: offline on
                                    // but the file deleted clears the flag.
                                    persistent = keepFiles && ((player.audioCacheService != null && cacheItem.filename != null && cacheItem.filename.length() > 0 && new File(player.audioCacheService.getFilePath(cacheItem.filename)).exists()));
                                    if (!persistent) {
                                        player.audioCacheService.setPersistent(uri, false);
                                        updated = true;
                                    }
                                } else if (cacheItem.state == CacheItem.CacheState.DOWNLOADED) {
                                    persistent = keepFiles && ((player.audioCacheService != null && cacheItem.filename != null && cacheItem.filename.length() > 0 && new File(player.audioCacheService.getFilePath(cacheItem.filename)).exists()));
                                    if (persistent) {
                                        player.audioCacheService.setPersistent(uri, true);
                                    } else {
                                        player.audioCacheService.setStatus(uri, CacheItem.CacheState.NONE);
                                    }
                                    updated = true;
                                }

                                CacheItem.CacheState state = cacheItem.state;
                                // Queued remote, non-live items download when auto-download is on.
                                // Otherwise a PLAYING or STREAMING entry that is not the service's
                                // current item becomes STOPPED.
                                if (downloadQueuedOnStartup && state == CacheItem.CacheState.QUEUED) {
                                    if (item.isRemote() && !item.source.isLiveStream()) {
                                        player.audioCacheService.download(item.path);
                                    }
                                } else {
                                    if (state == CacheItem.CacheState.PLAYING || state == CacheItem.CacheState.STREAMING) {
                                        if (!samePlaylist || !isCurrent) {
                                            player.audioCacheService.setStatus(uri, CacheItem.CacheState.STOPPED);
                                            updated = true;
                                        }
                                    }
                                }
                            }

                            // The service's current item gets STREAMING, PLAYING or PAUSED. Any
                            // other service state skips the item without marking a change.
                            if (samePlaylist && isCurrent) {
                                if (player.audioService.isPlaying()) {
                                    if (player.audioService.isStreaming()) {
                                        player.audioCacheService.setStatus(uri, CacheItem.CacheState.STREAMING);
                                    } else {
                                        player.audioCacheService.setStatus(uri, CacheItem.CacheState.PLAYING);
                                    }
                                } else if (player.audioService.isPaused()) {
                                    player.audioCacheService.setStatus(uri, CacheItem.CacheState.PAUSED);
                                } else {
                                    continue;
                                }
                                updated = true;
                            }
                        }
                    }
                } else {
                    // Without a service only the persistence checks run; no play states are
                    // touched.
                    boolean persistent;
                    int size = player.playlist.size();
                    for (i = 0; i < size && !isCancelled(); i++) {
                        AudioItem item = player.playlist.get(i);
                        if (item != null) {
                            String uri = item.path;
                            if (player.audioCacheService.isInCache(uri)) {
                                CacheItem cacheItem = player.audioCacheService.getItem(uri);
                                if (cacheItem.persistent) {
                                    persistent = keepFiles && ((player.audioCacheService != null && cacheItem.filename != null && cacheItem.filename.length() > 0 && new File(player.audioCacheService.getFilePath(cacheItem.filename)).exists()));
                                    if (!persistent) {
                                        player.audioCacheService.setPersistent(uri, false);
                                        updated = true;
                                    }
                                } else if (cacheItem.state == CacheItem.CacheState.DOWNLOADED) {
                                    persistent = keepFiles && ((player.audioCacheService != null && cacheItem.filename != null && cacheItem.filename.length() > 0 && new File(player.audioCacheService.getFilePath(cacheItem.filename)).exists()));
                                    if (persistent) {
                                        player.audioCacheService.setPersistent(uri, true);
                                    } else {
                                        player.audioCacheService.setStatus(uri, CacheItem.CacheState.NONE);
                                    }
                                    updated = true;
                                }
                            }
                        }
                    }
                }
            } else if (player.playlist != null) {
                AudioCacheService service = player.audioCacheService;
            }

            return updated;
        }

        @Override
        protected final void onPostExecute(Object arg) {
            Boolean done = (Boolean) arg;
            if (!isCancelled() && done) {
                if (player.recyclerView != null) {
                    RecyclerView.Adapter adapter = player.recyclerView.getAdapter();
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        }

        @Override
        protected final void onCancelled() {
        }
    }
}
