/*
 * Shows one playlist of audio tracks in a RecyclerView with a bottom control bar, and mirrors the
 * state of a separately running AudioService in those controls. Playback commands go to the
 * service as startService intents, and a ServiceConnection gives direct access to the service's
 * playlist and position. Playlist files are loaded, expanded and saved by a PlaylistManager
 * service whose results come back as local broadcasts. On start the activity binds the service and
 * registers three receivers, and on stop it undoes both. When the service connects, or a playlist
 * arrives, the local playlist and the service's playlist are reconciled and any one-time autoplay
 * request is consumed. The track context menu offers a track info dialog, sharing, cache
 * downloads, and setting a track as ringtone, notification or alarm sound behind a two-step
 * permission flow.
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
import android.content.res.AssetManager;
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
 * Handles clicks on the control bar buttons itself and receives the adapter's row selection and
 * context-menu callbacks. The currentPlaylist, audioService and autoplay fields are shared by the
 * service callbacks, the broadcast receivers and the menu handlers, so changes to one path usually
 * affect the others.
 */
public class Audioplayer_1587755443_fc4d8abf6a extends AndromoActivity
        implements View.OnClickListener, PlaylistAdapter.ItemClickListener, PlaylistAdapter.AdapterClickListener {

    /**
     * TAG also names files: the playlist file is TAG + "_playlist.json" and the merged cache file
     * is TAG + "_cache.dat", so changing this string changes which files are read and written.
     */
    private static final String TAG = "Audioplayer_1587755443_fc4d8abf6a";

    // Media options
    private static boolean autoStartEnabled = true;
    /**
     * Static, so every instance of this activity shares one checker; isParentReachable asks it
     * about the "material" parent.
     */
    private static ParentChecker parentChecker = new ParentChecker();

    // Cache service
    private AudioCacheService audioCacheService;
    /**
     * Cancelled and set to null in onStop, so a sync that is still running cannot redraw the list
     * after the activity has stopped.
     */
    private CacheSyncTask cacheSyncTask;
    /**
     * Set only by the cacheConnection callbacks; the menu handlers fall back to sending intents to
     * AudioCacheService whenever audioCacheService is null.
     */
    private boolean cacheServiceBound;
    // Service connection
    private AudioService audioService;
    /**
     * True only between onServiceConnected and either onServiceDisconnected or the unbind in
     * onStop; playTrackAt uses it to choose between binding and refreshing the view.
     */
    private boolean serviceBound;
    /**
     * Set just before each bindService call so that onStart and playTrackAt do not bind a second
     * time while a connection is still on its way; onStop clears it together with serviceBound.
     */
    private boolean bindPending;
    /**
     * Each receiver field is non-null exactly while that receiver is registered: onStart creates
     * and registers it only when null, and onStop unregisters it and sets it back to null, so no
     * receiver is registered twice.
     */
    private AudioServiceReceiver audioReceiver;
    private SetRingtoneReceiver ringtoneReceiver;
    private PlaylistManagerReceiver playlistReceiver;
    private LocalBroadcastManager broadcastManager;
    // Async tasks
    MetadataTask pendingInfoTask;
    /**
     * Created on the thread that constructs the activity, so posts from metadata callbacks run the
     * dialog and toast work on the UI thread.
     */
    private final Handler mainHandler = new Handler();
    // Session
    private boolean autoPlayOnStart;
    /**
     * The last text passed to setTitleText, kept even when the title view is missing; it is saved
     * under "StatusText" and compared with the no_track string to decide whether the title may be
     * replaced.
     */
    private String statusText;
    // Player controls
    private SeekBar seekBar;
    private TextView currentTimeView;
    private TextView totalTimeView;
    private TextView titleView;
    private ImageButton playButton;
    private ImageButton pauseButton;
    /**
     * The activity's playlist. onCreate may build it from resources, the load and expand
     * broadcasts replace it, and onServiceConnected swaps in the service's own instance when both
     * describe the same list.
     */
    private Playlist currentPlaylist;
    /**
     * -1 means not yet resolved; onCreate fills it from AppHelper.getAppId, and the share handlers
     * pass it to AppHelper.getAppName for the fallback message.
     */
    int themeId = -1;
    /**
     * Kept only when a swatch with a real accent color arrives; it is used as the background of
     * the control bar.
     */
    private int accentColor;

    /**
     * The adapter reports a negative position when no row is associated with the selection, so
     * those callbacks are ignored before any playback state changes.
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
     * The playlist index is set first so the service, which is handed this same playlist, knows
     * the target track. The item is looked up through the adapter rather than the playlist, and
     * nothing is sent unless both the item and a service reference exist. The retry count and
     * resume flag are reset so that a manual selection is not treated as a resumed or retried
     * track. For example, position 3 sets the playlist index to 3 and sends the play action with
     * TRACK_INDEX 3.
     */
    private void playTrackAt(final int position) {
        if (currentPlaylist != null) {
            currentPlaylist.setCurrentIndex(position);
        }
        PlaylistAdapter adapter = (PlaylistAdapter)recyclerView.getAdapter();
        AudioItem audioItem = (adapter != null) ? (AudioItem) adapter.getItem(position) : null;
        if (audioItem != null && audioService != null) {
            audioService.setPlaylist(currentPlaylist);
            audioService.retryCount = 0;
            audioService.setResumePending(false);
            // The action string and target class both come from the service instance, so the start
            // intent reaches the same service class that is bound.
            Intent playIntent = new Intent(audioService.getPlayAction(), null, this, audioService.getClass());
            playIntent.putExtra("com.ixlerel.dev202276.app698747.extra.TRACK_INDEX", position);
            startService(playIntent);
            // Setting the cached title view to null makes setTitleText look it up again, and it
            // makes updatePlayerView replace the title with the service's now-playing text on its
            // next run.
            titleView = null;
            // Without a live connection the start intent is reused to bind; onServiceConnected
            // will then refresh the view. With a connection the controls are refreshed
            // immediately.
            if (!serviceBound) {
                bindPending = true;
                bindService(playIntent, serviceConnection, Context.BIND_AUTO_CREATE);
            } else {
                updatePlayerView();
            }
        }
    }

    /**
     * The item whose info is being fetched for the progress dialog. It is saved as
     * "GettingTrackInfo", so a recreated activity can re-show the dialog and start the fetch
     * again.
     */
    AudioItem pendingTrackItem;
    /**
     * The scroll offset of the info dialog's scroll view, captured in onSaveInstanceState and
     * reapplied in onPrepareDialog when a description is shown.
     */
    int trackInfoScrollY;
    /**
     * The trackInfo strings are filled either by loadTrackInfo for streams or by the InfoCallback
     * for files, and are read by onPrepareDialog; an empty or null string hides that section of
     * the dialog.
     */
    String trackInfoTitle;
    String trackInfoAlbum;
    String trackInfoArtist;
    String trackInfoYear;
    String trackInfoShoutcast;
    String trackInfoDescription;
    /**
     * Compared with a stream's path in differsFromLastHtml. When the two are equal, the stream's
     * metadata is not fetched and the dialog opens with empty metadata. It is persisted under the
     * key "LastBad7Html".
     */
    volatile String lastTrackInfoHtml;
    /**
     * True while the info dialog should be visible; the dialog's OK button and cancel both clear
     * it. onCreate also uses it to request a playlist load with a maximum age of 0.
     */
    boolean showingTrackInfo;

    /**
     * Refreshes the seek bar and current time once, then reposts itself on the seek bar every 1000
     * ms for as long as the service reports that it is playing. It stops as soon as the service
     * reference or the seek bar is null, or playback is no longer running.
     */
    private Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            if (audioService == null) {
                return;
            }
            if (seekBar != null) {
                int position = audioService.getCurrentPosition();
                // A position of -1 means the service has no position; the time text then reads
                // 0:00 instead of a formatted value.
                if (position != -1) {
                    seekBar.setProgress(position);
                    setCurrentTimeText(TimeFormatter.format(position));
                } else {
                    seekBar.setProgress(position);
                    setCurrentTimeText("0:00");
                }
                // Post yourself again if necessary.
                if (audioService.isPlaying()) {
                    seekBar.postDelayed(this, 1000);
                }
            }
        }
    };
    /**
     * Remembers which device sound to set (1 ringtone, 2 notification, 3 alarm) across the
     * permission dialog, the system settings screen and the permission result; -1 means no request
     * is pending. The type also serves as the permission request code.
     */
    private int pendingRequestType = -1;
    /**
     * The playlist position that the pending ringtone request applies to; it is reset to -1
     * together with pendingRequestType on every outcome.
     */
    private int pendingTrackIndex = -1;
    /**
     * Cleared when the cache service disconnects.
     */
    private CacheObserver contextMenuHelper;
    /**
     * Re-read from PodcastPreferences in every onStart.
     */
    private PlayerType streamType = PlayerType.STREAM;
    /**
     * A single Toast is created lazily and reused, so a new mode message replaces the text of the
     * previous one instead of queueing behind it.
     */
    private Toast statusToast = null;
    /**
     * Used until applyThemeColors runs. The primary tint colors the play controls, the time and
     * title text, and any mode indicator that is switched on.
     */
    private int primaryTint = -536870913;
    /**
     * Tint for mode indicators that are switched off; applyThemeColors sets it to the primary tint
     * first and then to the toolbar theme's secondary color when a theme is found.
     */
    private int secondaryTint = -536870913;
    // Context menu options
    private boolean ringtoneAllowed = true;
    /**
     * Each flag controls both whether buildTrackContextMenu adds its entry and whether
     * onContextItemSelected acts on it; the ringtone entry additionally requires a cellular radio.
     */
    private boolean notificationAllowed = true;
    private boolean alarmAllowed = true;
    private boolean shareAllowed = true;
    /**
     * Controls only the share item in the options menu; when false, onCreateOptionsMenu removes
     * that item.
     */
    private boolean shareOptionAllowed = true;
    /**
     * Each tick toggles the current time view between visible and invisible, which makes the time
     * blink while playback is paused. It is started when the service reports Paused and stopped by
     * stopTimeBlink and onStop.
     */
    private BlinkTimer blinkTimer = new BlinkTimer(new Runnable() {
        @Override
        public void run() {
            if (currentTimeView == null) {
                return;
            }
            if (blinkVisible) {
                currentTimeView.setVisibility(View.VISIBLE);
            } else {
                currentTimeView.setVisibility(View.INVISIBLE);
            }
            blinkVisible = !blinkVisible;
        }
    });
    /**
     * The visibility that the next blink tick applies; it is flipped after every tick.
     */
    private boolean blinkVisible = false;
    /**
     * Display rotation recorded in onCreate.
     */
    private int lastRotation = -1;
    /**
     * Connection to AudioService. On connect it stores the service, refreshes the controls,
     * reconciles the local and service playlists and runs any pending autoplay. On disconnect it
     * only clears the bound flag.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            // We've bound to LocalService, cast the IBinder and get LocalService instance.
            ServiceBinder binder = (ServiceBinder) service;
            // The binder exposes the service through serviceRef; later code checks audioService
            // for null rather than assuming this lookup succeeded.
            Object obj = binder.serviceRef.get();
            audioService = (AudioService)obj;
            serviceBound = true;
            updatePlayerView();

            // If the service is already paused on this playlist, the blinking time is started so
            // the paused state is visible right after binding.
            if (audioService != null && isPlayingCurrentPlaylist() && audioService.getState() == AudioService.PlaybackState.Paused) {
                // Show it paused.
                if (blinkTimer != null) {
                    blinkTimer.start();
                }
            }

            // Reconciles the two playlists. A service with no tracks is given the local list. When
            // both describe the same list, the activity adopts the service's instance so that both
            // sides share one current index and state, and the adapter is pointed at that
            // instance.
            if (currentPlaylist != null && audioService != null) {
                final Playlist servicePlaylist = audioService.getPlaylist();
                if (servicePlaylist == null || servicePlaylist.size() == 0) {
                    // Service has no playlist, give it the local one.
                    audioService.setPlaylist(currentPlaylist);
                    audioService.retryCount = 0;
                    audioService.setResumePending(false);
                } else if (currentPlaylist.isSameList(servicePlaylist)) {
                    currentPlaylist = servicePlaylist;
                    audioService.retryCount = 0;
                    audioService.setResumePending(false);
                    final PlaylistAdapter adapter = (PlaylistAdapter)recyclerView.getAdapter();
                    if (adapter != null) {
                        adapter.setPlaylist(servicePlaylist);
                    }
                }
                // Autoplay may interrupt only a stopped service, or one that is paused on a
                // different list. A service that is playing anything, or paused on this same list,
                // is left alone. For example, with the service paused on another activity's list,
                // canAutoPlay is true and the requested track starts.
                boolean canAutoPlay = audioService.isStopped()
                        || (audioService.isPaused() && !currentPlaylist.isSameList(audioService.getPlaylist()));
                // An explicit AutoPlayTrack index takes precedence over plain autoplay. Both flags
                // are cleared whether or not playback starts, so autoplay is tried at most once
                // per creation.
                if (autoPlayIndex >= 0) {
                    // Play requested track and reset autoplay flags.
                    if (canAutoPlay) {
                        playTrackAt(autoPlayIndex);
                    }
                    autoPlayIndex = -1;
                    autoPlayOnStart = false;
                } else if (autoPlayOnStart) {
                    // Play first track and reset autoplay flag.
                    if (canAutoPlay) {
                        playTrackAt(0);
                    }
                    autoPlayOnStart = false;
                }
            }

            // Update mode icons.
            updateShuffleIcon(getShuffleMode());
            updateRepeatIcon(getRepeatMode());
        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {
            // Only the bound flag is cleared; audioService keeps the last instance until onDestroy
            // clears it.
            serviceBound = false;
        }
    };
    /**
     * Connection to AudioCacheService. On connect it selects the shared "audio_cache.dat" file and
     * then loads and merges the file named after TAG. On disconnect it clears the flag and
     * contextMenuHelper.
     */
    private ServiceConnection cacheConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            // We've bound to LocalService, cast the IBinder and get LocalService instance.
            ServiceBinder binder = (ServiceBinder) service;
            Object obj = binder.serviceRef.get();
            audioCacheService = (AudioCacheService)obj;
            cacheServiceBound = true;
            audioCacheService.switchFile("audio_cache.dat");
            audioCacheService.loadAndMerge(TAG + "_cache.dat");
        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {
            cacheServiceBound = false;
            contextMenuHelper = null;
        }
    };
    /**
     * Whether the options menu keeps its refresh item. It is true for expandable playlists and is
     * saved across recreation.
     */
    private boolean needRefreshAction;
    /**
     * Null until onCreateOptionsMenu runs, and also whenever the refresh item has been removed;
     * the refresh animation helpers act on it only when it is non-null.
     */
    private MenuItem refreshMenuItem;
    /**
     * Records a refresh animation that was requested before the menu existed; onCreateOptionsMenu
     * starts it once the refresh item is available.
     */
    private boolean startProgressWhenReady;
    /**
     * True when the track resources describe a playlist that the PlaylistManager has to expand; it
     * selects the load and save paths in onCreate, onRestart and onStop.
     */
    private boolean playlistExpandable;
    /**
     * True from onRetainCustomNonConfigurationInstance until the next onPause.
     */
    private boolean retainingConfig;
    // List
    protected RecyclerView recyclerView;
    protected LinearLayoutManager layoutManager;

    @Override
    protected boolean isParentReachable() {
        // Reachability of the parent screen is delegated to the shared static checker, with the
        // key "material".
        return parentChecker.isReachable(this, "material");
    }

    @Override
    public String[] getParentClassNamesArray() {
        // Parent class names come from the string array resource activity_000_classes.
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Audio";
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Audioplayer_1587755443_fc4d8abf6a_activity_title);
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    protected void onUserLeaveHint() {
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    protected void setContentView() {
        // Everything onCreate finds by id, including the music_controls stub and the recycler,
        // must exist in the audio_main layout.
        setContentView(R.layout.audio_main);
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // super.onCreate runs first, because it calls setContentView; every findViewById below
        // depends on that.
        super.onCreate(savedInstanceState);
        broadcastManager = LocalBroadcastManager.getInstance(this);
        setToolbarTitle(R.string.Audioplayer_1587755443_fc4d8abf6a_activity_title);
        // The control bar is inflated from a ViewStub. With NO_ID as the inflated id, the inflated
        // root keeps the id declared in its own layout instead of taking one from the stub. If
        // inflation yields nothing, the stub is hidden.
        ViewStub stub = (ViewStub)findViewById(R.id.music_controls);
        if (stub != null) {
            stub.setLayoutResource(R.layout.music_controls);
            stub.setInflatedId(View.NO_ID);
            final View view = stub.inflate();
            if (view == null) {
                stub.setVisibility(View.GONE);
            }
        }
        // Buttons are looked up only when not cached yet; every control routes its clicks to this
        // activity's onClick.
        if (playButton == null) {
            playButton = (ImageButton)findViewById(R.id.play);
        }
        if (playButton != null) {
            playButton.setOnClickListener(this);
        }
        if (pauseButton == null) {
            pauseButton = (ImageButton)findViewById(R.id.pause);
        }
        if (pauseButton != null) {
            pauseButton.setOnClickListener(this);
        }
        ImageButton prevButton = (ImageButton)findViewById(R.id.prev);
        if (prevButton != null) {
            prevButton.setOnClickListener(this);
        }
        ImageButton nextButton = (ImageButton)findViewById(R.id.next);
        if (nextButton != null) {
            nextButton.setOnClickListener(this);
        }
        ImageButton shuffleButton = (ImageButton)findViewById(R.id.indicator_shuffle);
        if (shuffleButton != null) {
            shuffleButton.setOnClickListener(this);
        }
        ImageButton repeatButton = (ImageButton)findViewById(R.id.indicator_repeat);
        if (repeatButton != null) {
            repeatButton.setOnClickListener(this);
        }

        // There is no null check here: audio_main must contain R.id.recycler, or setHasFixedSize
        // throws a NullPointerException.
        recyclerView = (RecyclerView)findViewById(R.id.recycler);
        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        if (themeId == -1) {
            themeId = AppHelper.getAppId(this);
        }

        // These two flags record whether the restored state had the info dialog open or a fetch in
        // progress; both force a playlist load with a maximum age of 0 below.
        boolean showInfoOnV7Creation = false;
        boolean gettingInfoOnV7Creation = false;
        // Restores what onSaveInstanceState wrote. Each key here must match the key used there, or
        // the value comes back as null, false or 0.
        if (savedInstanceState != null) {
            showInfoOnV7Creation = showingTrackInfo = savedInstanceState.getBoolean("ShowingTrackInfo");
            lastTrackInfoHtml = savedInstanceState.getString("LastBad7Html");
            pendingTrackItem = savedInstanceState.getParcelable("GettingTrackInfo");
            gettingInfoOnV7Creation = pendingTrackItem != null;
            trackInfoTitle = savedInstanceState.getString("TrackInfoTitle");
            trackInfoAlbum = savedInstanceState.getString("TrackInfoAlbum");
            trackInfoArtist = savedInstanceState.getString("TrackInfoArtist");
            trackInfoYear = savedInstanceState.getString("TrackInfoYear");
            trackInfoShoutcast = savedInstanceState.getString("TrackInfoShoutcast");
            trackInfoDescription = savedInstanceState.getString("TrackInfoDescription");
            trackInfoScrollY = savedInstanceState.getInt("TrackInfoScrollY", 0);
            statusText = savedInstanceState.getString("StatusText");
            // The restored status text is pushed back into the title immediately, so the bar does
            // not flash an empty title before the service connects.
            if (statusText != null) {
                setTitleText(statusText);
            }
            startProgressWhenReady = savedInstanceState.getBoolean("StartProgressWhenActionReady");
            needRefreshAction = savedInstanceState.getBoolean("NeedRefreshAction");
            playlistExpandable = savedInstanceState.getBoolean("PlaylistIsExpandable");
        }
        Intent intent = getIntent();
        boolean comingFromNotification = false;
        if (intent != null) {
            // A missing AutoPlayTrack extra gives -1, which means no specific track was requested.
            autoPlayIndex = intent.getIntExtra("AutoPlayTrack", -1);
            comingFromNotification = intent.getBooleanExtra("fromNotification", false);
        }
        // Plain autoplay happens only on a fresh launch that did not come from the notification. A
        // rotation has saved state, so it yields false, and a notification tap keeps the current
        // playback.
        autoPlayOnStart = (savedInstanceState == null) && !comingFromNotification;

        // Check whether or not we can create a playlist.
        if (Audioplayer_1587755443_fc4d8abf6a_PlaylistManager.isLoadingOrExpanding(this)) {
            // On recreation playlistExpandable and needRefreshAction are restored from the bundle,
            // so they are only computed on a fresh start.
            if (savedInstanceState == null) {
                playlistExpandable = Playlist.isExpandable(this,
                        R.array.Audioplayer_1587755443_fc4d8abf6a_track_types,
                        R.array.Audioplayer_1587755443_fc4d8abf6a_track_files);
                needRefreshAction = playlistExpandable;
            }
            // Show the refresh animation while expanding.
            if (Audioplayer_1587755443_fc4d8abf6a_PlaylistManager.isExpanding(this)) {
                startRefreshAnimation();
            }
        } else if ((playlistExpandable = Playlist.isExpandable(this,
                R.array.Audioplayer_1587755443_fc4d8abf6a_track_types,
                R.array.Audioplayer_1587755443_fc4d8abf6a_track_files))) {
            needRefreshAction = true;
            // The maximum age is 0 while the info dialog is open or being prepared, and 86400000
            // ms (24 hours) otherwise; the manager receives it with the load request.
            long maxAgeMillisecs = showingTrackInfo || showInfoOnV7Creation || gettingInfoOnV7Creation ?
                    0 : 86400000L;
            requestPlaylistLoad(maxAgeMillisecs);
        } else {
            // Builds the playlist from four parallel string arrays (files, titles, descriptions,
            // types), inside the asset folder that the asset info lookup also uses. The current
            // shuffle and repeat modes are applied, and the class name is used as the playlist id.
            Playlist.PlaylistBuilder builder = new Playlist.PlaylistBuilder(this);
            builder.folder = "Audioplayer_1587755443_fc4d8abf6a/playlist_20";
            Playlist.PlaylistBuilder tracksBuilder = builder.addTracks(this,
                    R.array.Audioplayer_1587755443_fc4d8abf6a_track_files,
                    R.array.Audioplayer_1587755443_fc4d8abf6a_track_titles,
                    R.array.Audioplayer_1587755443_fc4d8abf6a_track_descriptions,
                    R.array.Audioplayer_1587755443_fc4d8abf6a_track_types);
            tracksBuilder.loadMode = Playlist.LoadMode.AUTOMATIC;
            tracksBuilder.shuffleMode = getShuffleMode();
            tracksBuilder.repeatMode = getRepeatMode();
            tracksBuilder.id = getClass().getName();
            currentPlaylist = tracksBuilder.build();
            refreshPlaylistAdapter();
        }

        // Makes the hardware volume keys adjust the music stream while this activity is in front.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        AdHelper.loadContentAd(this, (LinearLayout) findViewById(R.id.contentAdLayout));

        // The rotation is stored in lastRotation.
        Display display = ((WindowManager)getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        if (display != null) {
            lastRotation = display.getRotation();
        }

        // -1 means that no toolbar color is known yet, so the tints are derived from the toolbar
        // theme.
        applyThemeColors(-1);
    }

    /**
     * A primaryColor of -1 means the primary tint is read from the toolbar theme attribute, and an
     * attribute that resolves to 0 leaves the current tint. The secondary tint starts equal to the
     * primary and is replaced by the theme's secondary color when the theme is found. Because -1
     * is the sentinel, a color whose int value is -1 cannot be applied through this path.
     */
    private void applyThemeColors(final int primaryColor) {
        if (primaryColor == -1) {
            int tt = ThemeUtils.getResourceId(this, R.attr.toolbar_theme);
            if (tt != 0) {
                primaryTint = ThemeUtils.getPrimaryColor(ThemeUtils.getToolbarColors(this, tt));
            }
        } else {
            primaryTint = primaryColor;
        }

        secondaryTint = primaryTint;

        int tt = ThemeUtils.getResourceId(this, R.attr.toolbar_theme);
        if (tt != 0) {
            secondaryTint = ThemeUtils.getSecondaryColor(ThemeUtils.getToolbarColors(this, tt), primaryTint);
        }

        ImageView playView = (ImageView)findViewById(R.id.play);
        if (playView != null) {
            playView.setColorFilter(primaryTint, PorterDuff.Mode.SRC_IN);
        }
        ImageView pauseView = (ImageView)findViewById(R.id.pause);
        if (pauseView != null) {
            pauseView.setColorFilter(primaryTint, PorterDuff.Mode.SRC_IN);
        }
        // The local title, current time and total time views shadow the cached fields with the
        // same names, so this method neither reads nor fills those caches.
        TextView titleView = (TextView)findViewById(R.id.track_title);
        if (titleView != null) {
            titleView.setTextColor(primaryTint);
        }
        TextView currentTimeView = (TextView)findViewById(R.id.time_current);
        if (currentTimeView != null) {
            currentTimeView.setTextColor(primaryTint);
        }
        ImageView prevView = (ImageView)findViewById(R.id.prev);
        if (prevView != null) {
            prevView.setColorFilter(primaryTint, PorterDuff.Mode.SRC_IN);
        }
        ImageView nextView = (ImageView)findViewById(R.id.next);
        if (nextView != null) {
            nextView.setColorFilter(primaryTint, PorterDuff.Mode.SRC_IN);
        }
        ImageView shuffleView = (ImageView)findViewById(R.id.indicator_shuffle);
        if (shuffleView != null) {
            shuffleView.setColorFilter(secondaryTint, PorterDuff.Mode.SRC_IN);
        }
        ImageView repeatView = (ImageView)findViewById(R.id.indicator_repeat);
        if (repeatView != null) {
            repeatView.setColorFilter(secondaryTint, PorterDuff.Mode.SRC_IN);
        }
        TextView totalTimeView = (TextView)findViewById(R.id.time_total);
        if (totalTimeView != null) {
            totalTimeView.setTextColor(primaryTint);
        }
    }

    @Override
    protected void onToolbarSwatchReady(final int accentColor, final int primaryColor) {
        if (accentColor != -1) {
            this.accentColor = accentColor;
            LinearLayout layout = (LinearLayout)findViewById(R.id.music_controls);
            if (layout != null) {
                layout.setBackgroundColor(this.accentColor);
            }
        }
        applyThemeColors(primaryColor);
    }

    private static String getEventName() {
        // Returns "audio_event".
        return "Audio".toLowerCase() + "_event";
    }

    @Override
    public void onStart() {
        super.onStart();
        streamType = PodcastPreferences.getPlayerType(this);
        // Bind to AudioService
        if (!serviceBound && !bindPending) {
            bindPending = true;
            final Intent playIntent = new Intent("com.ixlerel.dev202276.app698747.audio.action.START", null, this,
                    AudioService.class);
            playIntent.putExtra("com.ixlerel.dev202276.app698747.extra.PLAYER_TYPE", 0);
            bindService(playIntent, serviceConnection, Context.BIND_AUTO_CREATE);
        }
        // Set up broadcast receiver for AudioPlayerService
        if (audioReceiver == null) {
            IntentFilter filter = new IntentFilter("com.ixlerel.dev202276.app698747.broadcast.STATE_CHANGED");
            filter.addAction("com.ixlerel.dev202276.app698747.broadcast.NOW_PLAYING_TEXT_CHANGED");
            filter.addAction("com.ixlerel.dev202276.app698747.broadcast.POSITION_CHANGED");
            filter.addAction("com.ixlerel.dev202276.app698747.broadcast.TRACK_CHANGED");
            filter.addAction("com.ixlerel.dev202276.app698747.broadcast.ERROR");
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            audioReceiver = new AudioServiceReceiver();
            if (audioReceiver != null) {
                broadcastManager.registerReceiver(audioReceiver, filter);
            }
        }
        // Set up broadcast receiver for SetRingtoneService
        if (ringtoneReceiver == null) {
            IntentFilter filter = new IntentFilter("com.ixlerel.dev202276.app698747.SetRingtoneService.RINGTONE_SET");
            filter.addAction("com.ixlerel.dev202276.app698747.SetRingtoneService.ERROR");
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            ringtoneReceiver = new SetRingtoneReceiver();
            if (ringtoneReceiver != null) {
                broadcastManager.registerReceiver(ringtoneReceiver, filter);
            }
        }
        // Set up broadcast receiver for PlaylistManager
        if (playlistReceiver == null) {
            IntentFilter filter = new IntentFilter("com.ixlerel.dev202276.app698747.Audioplayer_1587755443_fc4d8abf6a.PlaylistManager.broadcast.PLAYLIST_LOADED");
            filter.addAction("com.ixlerel.dev202276.app698747.Audioplayer_1587755443_fc4d8abf6a.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
            filter.addAction("com.ixlerel.dev202276.app698747.Audioplayer_1587755443_fc4d8abf6a.PlaylistManager.broadcast.PLAYLIST_SAVED");
            filter.addAction("com.ixlerel.dev202276.app698747.Audioplayer_1587755443_fc4d8abf6a.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
            filter.addAction("com.ixlerel.dev202276.app698747.Audioplayer_1587755443_fc4d8abf6a.PlaylistManager.broadcast.ERROR");
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            playlistReceiver = new PlaylistManagerReceiver();
            if (playlistReceiver != null) {
                broadcastManager.registerReceiver(playlistReceiver, filter);
            }
        }
        // Refreshes the controls from whatever service reference is held; if there is none yet,
        // the controls show the disabled, no-track state until onServiceConnected runs.
        updatePlayerView();
    }

    @Override
    protected void onRestart() {
        // On return from the stopped state, expandable playlists are re-synced from the manager's
        // status. EXPANDED triggers a new expansion, SAVED triggers a load with a maximum age of
        // 24 hours, and any other status does nothing.
        super.onRestart();
        if (playlistExpandable) {
            AdHelper.reset();
            PlaylistStatus status = Audioplayer_1587755443_fc4d8abf6a_PlaylistManager.readStatus(this);
            if (status == PlaylistStatus.EXPANDED) {
                expandPlaylist();
            } else if (status == PlaylistStatus.SAVED) {
                requestPlaylistLoad(86400000L);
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
        // The scroll position and the playlist index are saved on every pause, because the
        // activity may be killed at any time after onPause.
        super.onPause();
        savePlaylistState();
        retainingConfig = false;
    }

    @Override
    public void onDelayedAdLoad() {
        // After the base class handles the delayed load, the content ad is loaded again into
        // contentAdLayout.
        super.onDelayedAdLoad();
        AdHelper.loadContentAd(this, (LinearLayout) findViewById(R.id.contentAdLayout));
    }

    @Override
    public void onStop() {
        // The playlist file is saved here only when the manager is not already saving or
        // expanding, since the expand request already asks the manager to save afterwards.
        super.onStop();
        if (playlistExpandable && !Audioplayer_1587755443_fc4d8abf6a_PlaylistManager.isSavingOrExpanding(this)) {
            savePlaylistFile();
        }
        if (cacheSyncTask != null) {
            cacheSyncTask.cancel(true);
            cacheSyncTask = null;
        }
        // Unbind from AudioService and unregister receivers
        if (serviceBound) {
            unbindService(serviceConnection);
            serviceBound = false;
            bindPending = false;
        }
        if (audioReceiver != null) {
            broadcastManager.unregisterReceiver(audioReceiver);
            audioReceiver = null;
        }
        if (ringtoneReceiver != null) {
            broadcastManager.unregisterReceiver(ringtoneReceiver);
            ringtoneReceiver = null;
        }
        if (playlistReceiver != null) {
            broadcastManager.unregisterReceiver(playlistReceiver);
            playlistReceiver = null;
        }
        if (blinkTimer != null) {
            blinkTimer.stop();
        }
        titleView = null;
        seekBar = null;
        stopRefreshAnimation();
    }

    @Override
    public void onDestroy() {
        // The metadata task is cancelled before super.onDestroy, so a late result does not post
        // dialog work for a destroyed activity.
        if (pendingInfoTask != null) {
            pendingInfoTask.cancel(true);
            pendingInfoTask = null;
        }
        pendingTrackItem = null;
        audioService = null;
        super.onDestroy();
    }

    ///////////////////////////////////////////////////////////////////////////////////////////
    //region * Config changes *
    @Override
    public Object onRetainCustomNonConfigurationInstance() {
        // Marks the activity as being recreated for a configuration change; onPause sets the flag
        // back to false.
        retainingConfig = true;
        return super.onRetainCustomNonConfigurationInstance();
    }
    //endregion

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Save the user's current state
        super.onSaveInstanceState(outState);
        // Save currently loading AudioItem
        if (pendingTrackItem != null) {
            // The pending item is written only while a fetch is in progress; on restore, a missing
            // key gives null, which means no fetch.
            outState.putParcelable("GettingTrackInfo", pendingTrackItem);
        }
        outState.putString("LastBad7Html", lastTrackInfoHtml);
        outState.putBoolean("ShowingTrackInfo", showingTrackInfo);
        // The scroll offset is read from the live dialog only while it is showing; otherwise no
        // "TrackInfoScrollY" is written and onCreate restores 0.
        if (showingTrackInfo && trackInfoView != null) {
            View scrollView = trackInfoView.findViewById(R.id.scrollview);
            if (scrollView != null) {
                trackInfoScrollY = scrollView.getScrollY();
                outState.putInt("TrackInfoScrollY", trackInfoScrollY);
            }
        }
        outState.putString("TrackInfoTitle", trackInfoTitle);
        outState.putString("TrackInfoAlbum", trackInfoAlbum);
        outState.putString("TrackInfoArtist", trackInfoArtist);
        outState.putString("TrackInfoYear", trackInfoYear);
        outState.putString("TrackInfoShoutcast", trackInfoShoutcast);
        outState.putString("TrackInfoDescription", trackInfoDescription);
        outState.putBoolean("StartProgressWhenActionReady", startProgressWhenReady);
        outState.putBoolean("NeedRefreshAction", needRefreshAction);
        outState.putBoolean("PlaylistIsExpandable", playlistExpandable);
        outState.putString("StatusText", statusText);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // The saved state is read in onCreate, so only the base behaviour is kept here.
        super.onRestoreInstanceState(savedInstanceState);
    }

    /**
     * Asks the PlaylistManager to expand the playlist. An empty playlist with this activity's
     * folder, modes and id is registered through setLoadedPlaylist before the service starts, and
     * the four array resource ids, the file name and SAVE_AFTER_EXPANDING true are passed as
     * extras. The result comes back as a PLAYLIST_EXPANDED broadcast, and the refresh animation
     * runs until then.
     */
    private void expandPlaylist() {
        Intent intent = new Intent("com.ixlerel.dev202276.app698747.Audioplayer_1587755443_fc4d8abf6a.PlaylistManager.action.EXPAND",
                null, getApplicationContext(), Audioplayer_1587755443_fc4d8abf6a_PlaylistManager.class);
        Playlist.PlaylistBuilder builder = new Playlist.PlaylistBuilder(this);
        builder.folder = "Audioplayer_1587755443_fc4d8abf6a/playlist_20";
        builder.loadMode = Playlist.LoadMode.AUTOMATIC;
        builder.shuffleMode = getShuffleMode();
        builder.repeatMode = getRepeatMode();
        builder.id = getClass().getName();
        Audioplayer_1587755443_fc4d8abf6a_PlaylistManager.setLoadedPlaylist(builder.build());
        intent.putExtra("com.ixlerel.dev202276.app698747.PlaylistManager.extra.FILES_RES_ID",
                R.array.Audioplayer_1587755443_fc4d8abf6a_track_files);
        intent.putExtra("com.ixlerel.dev202276.app698747.PlaylistManager.extra.TITLES_RES_ID",
                R.array.Audioplayer_1587755443_fc4d8abf6a_track_titles);
        intent.putExtra("com.ixlerel.dev202276.app698747.PlaylistManager.extra.DESCRIPTIONS_RES_ID",
                R.array.Audioplayer_1587755443_fc4d8abf6a_track_descriptions);
        intent.putExtra("com.ixlerel.dev202276.app698747.PlaylistManager.extra.TRACK_TYPES_RES_ID",
                R.array.Audioplayer_1587755443_fc4d8abf6a_track_types);
        intent.putExtra("com.ixlerel.dev202276.app698747.PlaylistManager.extra.FILENAME", TAG + "_playlist.json");
        intent.putExtra("com.ixlerel.dev202276.app698747.PlaylistManager.extra.SAVE_AFTER_EXPANDING", true);
        startService(intent);
        startRefreshAnimation();
    }

    /**
     * Creates the adapter once and afterwards only swaps its playlist, then restores the saved
     * scroll position. Autoplay runs here with the same rule as in onServiceConnected. Whichever
     * of the two first sees both a playlist and a service consumes the request; when the service
     * is not connected yet, the connection callback handles it.
     */
    private void refreshPlaylistAdapter() {
        if (recyclerView == null) {
            return;
        }
        if (recyclerView.getAdapter() == null) {
            recyclerView.setAdapter(new PlaylistAdapter(this, this, this,
                    currentPlaylist, R.layout.audio_list_row_audioplayer_1587755443_fc4d8abf6a));
        } else {
            PlaylistAdapter adapter = (PlaylistAdapter)recyclerView.getAdapter();
            if (adapter != null) {
                adapter.setPlaylist(currentPlaylist);
            }
        }
        restoreListPosition();
        if (currentPlaylist != null && audioService != null) {
            if (autoPlayIndex >= 0) {
                // Play requested track and reset autoplay flags.
                boolean isCurrentPlaylist = currentPlaylist.isSameList(audioService.getPlaylist());
                if (audioService.isStopped() || (audioService.isPaused() && !isCurrentPlaylist)) {
                    playTrackAt(autoPlayIndex);
                }
                autoPlayIndex = -1;
                autoPlayOnStart = false;
            } else if (autoPlayOnStart) {
                // Play first track and reset autoplay flag.
                boolean isCurrentPlaylist = currentPlaylist.isSameList(audioService.getPlaylist());
                if (audioService.isStopped() || (audioService.isPaused() && !isCurrentPlaylist)) {
                    playTrackAt(0);
                }
                autoPlayOnStart = false;
            }
        }
    }

    /**
     * -1 means no explicit track; the value comes from the AutoPlayTrack extra, and it is reset to
     * -1 as soon as autoplay has been considered.
     */
    private int autoPlayIndex = -1;

    ///////////////////////////////////////////////////////////////////////////////////////////
    //region * Modes *
    private SharedPreferences getPrefs() {
        // Shuffle and repeat modes live in this named preferences file, separate from the activity
        // preferences that hold the list position and track state.
        return getSharedPreferences("com.ixlerel.dev202276.app698747.AudioActivity", Context.MODE_PRIVATE);
    }

    /**
     * Applies the mode to the service and to the local playlist, updates the indicator and
     * persists the mode name under REPEAT_MODE. commit writes synchronously, so the next
     * getSavedRepeatMode call already sees the new value.
     */
    private void setRepeatMode(Playlist.RepeatMode mode, final String statusMsg) {
        if (audioService != null) {
            audioService.setRepeatMode(mode);
        }
        if (currentPlaylist != null) {
            currentPlaylist.repeatMode = mode;
        }
        updateRepeatIcon(mode);
        SharedPreferences prefs = getPrefs();
        if (prefs != null) {
            SharedPreferences.Editor edit = prefs.edit();
            if (edit != null) {
                edit.putString("REPEAT_MODE", mode.name());
                edit.commit();
            }
        }
        if (statusMsg != null && statusMsg.length() > 0) {
            showToast(statusMsg);
        }
    }

    /**
     * Shuffles the local playlist. The service's playlist is reshuffled only when hasSameOrder
     * says it does not already match the local order, so a list that already matches the freshly
     * shuffled local one is left as is. The mode is persisted under PLAYLIST_MODE with commit.
     */
    private void setShuffleMode(Playlist.ShuffleMode mode, final String statusMsg) {
        if (currentPlaylist != null) {
            currentPlaylist.shuffleMode = mode;
            if (mode == Playlist.ShuffleMode.SHUFFLE) {
                currentPlaylist.shuffle();
            }
        }
        Playlist playlist = (audioService != null) ? audioService.getPlaylist() : null;
        if (playlist != null) {
            playlist.shuffleMode = mode;
            if (mode == Playlist.ShuffleMode.SHUFFLE) {
                if (currentPlaylist == null || playlist.hasSameOrder(currentPlaylist) == false) {
                    playlist.shuffle();
                }
            }
        }
        updateShuffleIcon(mode);
        SharedPreferences prefs = getPrefs();
        if (prefs != null) {
            SharedPreferences.Editor edit = prefs.edit();
            if (edit != null) {
                edit.putString("PLAYLIST_MODE", mode.name());
                edit.commit();
            }
        }
        if (statusMsg != null && statusMsg.length() > 0) {
            showToast(statusMsg);
        }
    }

    /**
     * The saved preference wins. Because getSavedRepeatMode supplies OFF as a default whenever
     * preferences exist, the playlist and service fallbacks are reached only when getPrefs returns
     * null.
     */
    private Playlist.RepeatMode getRepeatMode() {
        Playlist.RepeatMode mode = getSavedRepeatMode();
        if (mode == null) {
            if (currentPlaylist != null) {
                mode = currentPlaylist.repeatMode;
            } else if (audioService != null) {
                mode = audioService.getRepeatMode();
            } else {
                mode = Playlist.RepeatMode.OFF;
            }
        }
        return mode;
    }

    /**
     * Same order as getRepeatMode: the saved value, then the playlist, then the service, then
     * SEQUENTIAL; with preferences present the saved value, defaulting to SEQUENTIAL, is always
     * used.
     */
    private Playlist.ShuffleMode getShuffleMode() {
        Playlist.ShuffleMode mode = getSavedShuffleMode();
        if (mode == null) {
            if (currentPlaylist != null) {
                mode = currentPlaylist.shuffleMode;
            } else if (audioService != null) {
                mode = audioService.getShuffleMode();
            } else {
                mode = Playlist.ShuffleMode.SEQUENTIAL;
            }
        }
        return mode;
    }

    private Playlist.RepeatMode getSavedRepeatMode() {
        Playlist.RepeatMode result = null;
        SharedPreferences prefs = getPrefs();
        if (prefs != null) {
            // Enum.valueOf throws IllegalArgumentException if the stored string is not a
            // RepeatMode name, for example after an enum constant is renamed.
            result = Playlist.RepeatMode.valueOf(prefs.getString("REPEAT_MODE", Playlist.RepeatMode.OFF.name()));
        }
        return result;
    }

    private Playlist.ShuffleMode getSavedShuffleMode() {
        Playlist.ShuffleMode result = null;
        SharedPreferences prefs = getPrefs();
        if (prefs != null) {
            // Same parsing rule as the repeat mode: an unknown stored name throws, so the stored
            // names must stay in step with the ShuffleMode constants.
            result = Playlist.ShuffleMode.valueOf(prefs.getString("PLAYLIST_MODE", Playlist.ShuffleMode.SEQUENTIAL.name()));
        }
        return result;
    }
    //endregion

    ///////////////////////////////////////////////////////////////////////////////////////////
    //region * Menu *

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The share item is forced into the toolbar with its icon when sharing is allowed, and
        // removed otherwise. The refresh item is kept only when needRefreshAction is set, and an
        // animation requested before the menu existed is started now.
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.audio_list_options_menu, menu);
        if (shareOptionAllowed) {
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
        // Shuffle.
        MenuItem miShuffleMode = menu.findItem(R.id.shuffle_mode);
        if (miShuffleMode != null) {
            SubMenu subModeMenu = miShuffleMode.getSubMenu();
            if (subModeMenu != null) {
                Playlist.ShuffleMode mode = getShuffleMode();
                // SEQUENTIAL checks the "off" entry; any other shuffle mode checks the "on" entry.
                int itemId = (mode == Playlist.ShuffleMode.SEQUENTIAL) ? R.id.shuffle_mode_off : R.id.shuffle_mode_on;
                MenuItem modeMenu = subModeMenu.findItem(itemId);
                if (modeMenu != null) {
                    modeMenu.setChecked(true);
                }
            }
        }
        // Repeat.
        MenuItem miRepeatMode = menu.findItem(R.id.repeat_mode);
        if (miRepeatMode != null) {
            SubMenu subModeMenu = miRepeatMode.getSubMenu();
            if (subModeMenu != null) {
                Playlist.RepeatMode mode = getRepeatMode();
                int repeatMenuItemId = R.id.repeat_mode_off;
                // ONE_TRACK and ALL_TRACKS map to their own entries; OFF and any other mode keep
                // the "off" entry.
                switch (mode) {
                    case ONE_TRACK:
                        repeatMenuItemId = R.id.repeat_mode_single;
                        break;
                    case ALL_TRACKS:
                        repeatMenuItemId = R.id.repeat_mode_all;
                        break;
                    default:
                        break;
                }
                MenuItem modeMenu = subModeMenu.findItem(repeatMenuItemId);
                if (modeMenu != null) {
                    modeMenu.setChecked(true);
                }
            }
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // handled decides whether the base class still sees the item. The repeat cases count as
        // handled only when a playlist exists, and the shuffle cases leave handled false, so
        // super.onOptionsItemSelected is still called for them.
        boolean handled = false;
        switch (item.getItemId()) {
            case R.id.goto_current_track: {
                Toast.makeText(this, R.string.no_current_track, Toast.LENGTH_LONG).show();
                handled = true;
                break;
            }
            case R.id.repeat_mode_single:
                if (currentPlaylist != null) {
                    setRepeatMode(Playlist.RepeatMode.ONE_TRACK, null);
                    handled = true;
                }
                break;
            case R.id.repeat_mode_all:
                if (currentPlaylist != null) {
                    setRepeatMode(Playlist.RepeatMode.ALL_TRACKS, null);
                    handled = true;
                }
                break;
            case R.id.repeat_mode_off:
                if (currentPlaylist != null) {
                    setRepeatMode(Playlist.RepeatMode.OFF, null);
                    handled = true;
                }
                break;
            case R.id.shuffle_mode_on:
                setShuffleMode(Playlist.ShuffleMode.SHUFFLE, null);
                break;
            case R.id.shuffle_mode_off:
                setShuffleMode(Playlist.ShuffleMode.SEQUENTIAL, null);
                break;
            // The list position and index are saved first so that they survive the playlist being
            // replaced when the expansion result arrives.
            case R.id.refresh: {
                // Save current playlist index.
                savePlaylistState();
                expandPlaylist();
                getEventName();
                getActivityTitleForAnalytics();
                handled = true;
                break;
            }
            case R.id.stop: {
                if (audioService != null) {
                    Intent stopIntent = new Intent(audioService.getStopAction(), null, this, audioService.getClass());
                    startService(stopIntent);
                }
                handled = true;
                break;
            }
            // With an active service, the message is built from its now-playing text (unless that
            // is the no_track text), followed by the path for remote items. Otherwise it describes
            // the local playlist's current item. If nothing was produced, the message names the
            // app instead.
            case R.id.share: {
                String message = "";
                if (audioService != null && audioService.isActive()) {
                    String trackTitle = audioService.getNowPlayingText();
                    if (trackTitle != null && trackTitle.length() > 0 && !trackTitle.equals(getString(R.string.no_track))) {
                        message = getString(R.string.listening_to, trackTitle);
                    }
                    AudioItem item1 = audioService.getCurrentItem();
                    if (item1 != null && item1.isRemote()) {
                        if (message.length() > 0) {
                            message += " ";
                        }
                        message += item1.path;
                    }
                } else if (currentPlaylist != null && currentPlaylist.getCurrentIndex() != -1) {
                    message = describeNowPlaying(currentPlaylist.getCurrentItem());
                }
                if (message.length() == 0) {
                    message = getString(R.string.listening_to, AppHelper.getAppName(this, themeId));
                }
                Intent intent = new Intent(android.content.Intent.ACTION_SEND);
                intent.setType("text/plain"); // "text/plain" MIME type
                intent.putExtra(android.content.Intent.EXTRA_TEXT, message);
                startActivity(intent);
                handled = true;
                break;
            }
            default:
                break;
        }
        return handled || super.onOptionsItemSelected(item);
    }
    //endregion

    ///////////////////////////////////////////////////////////////////////////////////////////
    //region * Context menu *
    private boolean isPlayingCurrentPlaylist() {
        // True only when the service's playlist is the same list as this activity's; the
        // receivers, seek handling and prev/next buttons treat every other case as someone else's
        // playback.
        return (audioService != null && currentPlaylist != null)
                && currentPlaylist.isSameList(audioService.getPlaylist());
    }

    @Override
    public final void buildTrackContextMenu(ContextMenu menu, int position) {
        if (currentPlaylist != null && currentPlaylist.isValidIndex(position)) {
            AudioItem item = currentPlaylist.get(position);
            if (item != null) {
                menu.setHeaderTitle(item.title);
                menu.add(6, position, 0, R.string.audio_context_menu_track_info);
            } else {
                menu.setHeaderTitle(R.string.audio_context_menu_title);
            }
            // The ringtone entry also requires a cellular radio; notification and alarm sounds
            // depend only on their flags.
            if (ringtoneAllowed && hasCellularRadio()) {
                menu.add(1, position, 0, R.string.audio_context_menu_ringtone);
            }
            if (notificationAllowed) {
                menu.add(2, position, 0, R.string.audio_context_menu_notification_sound);
            }
            if (alarmAllowed) {
                menu.add(3, position, 0, R.string.audio_context_menu_alarm_sound);
            }
            if (shareAllowed) {
                menu.add(4, position, 0, R.string.audio_context_menu_share);
            }
        }
    }

    /**
     * Reads the playlist position from the item id and the action from the group id. Unknown
     * groups, or an item id of -1, are passed to the base class.
     */
    @Override
    public boolean onContextItemSelected(MenuItem menuItem) {
        // The item id holds the track position.
        int position = menuItem.getItemId();
        if (position == -1) {
            return super.onContextItemSelected(menuItem);
        }
        boolean handled = true;
        switch (menuItem.getGroupId()) {
            // Storing the item before showDialog matters: onPrepareDialog reads pendingTrackItem
            // to decide which fetch to start.
            case 6: {
                // Show track info dialog.
                if (currentPlaylist != null) {
                    AudioItem item = currentPlaylist.get(position);
                    if (item != null) {
                        pendingTrackItem = item;
                        showDialog(DLG_GETTING_TRACK_INFO);
                    }
                }
                break;
            }
            case 14:
            case 15: {
                // Play / load track.
                playTrackAt(position);
                getEventName();
                getActivityTitleForAnalytics();
                break;
            }
            // Pausing applies only when the chosen row is the service's current track on this same
            // list; a long press on any other row is ignored.
            case 16: {
                // Pause.
                if (audioService != null && currentPlaylist != null) {
                    boolean sameTrack = currentPlaylist.isSameList(audioService.getPlaylist()) && currentPlaylist.isCurrentTrack(position);
                    if (sameTrack) {
                        audioService.retryCount = 0;
                        audioService.setResumePending(false);
                        Intent pauseIntent = new Intent(audioService.getPauseAction(), null, this, audioService.getClass());
                        startService(pauseIntent);
                    }
                }
                break;
            }
            case 17: {
                // Stop.
                if (audioService != null && currentPlaylist != null) {
                    boolean sameTrack = currentPlaylist.isSameList(audioService.getPlaylist()) && currentPlaylist.isCurrentTrack(position);
                    if (sameTrack) {
                        audioService.retryCount = 0;
                        audioService.setResumePending(false);
                        Intent stopIntent = new Intent(audioService.getStopAction(), null, this, audioService.getClass());
                        startService(stopIntent);
                    }
                }
                break;
            }
            // For the service's current track, the service seeks to 0 and the stored cache
            // progress is reset. For any other track, only the stored progress is reset, and only
            // when the cache service is bound. The list is redrawn in both cases so the progress
            // shown in the rows updates.
            case 18: {
                // Start over from the beginning.
                if (audioService != null && currentPlaylist != null) {
                    boolean sameTrack = currentPlaylist.isSameList(audioService.getPlaylist()) && currentPlaylist.isCurrentTrack(position);
                    if (sameTrack) {
                        audioService.retryCount = 0;
                        audioService.setResumePending(false);
                        audioService.seekTo(0);
                        if (audioCacheService != null) {
                            final String id2 = currentPlaylist.getPath(position);
                            audioCacheService.setProgress(id2, 0);
                        }
                    } else if (audioCacheService != null) {
                        final String id2 = currentPlaylist.getPath(position);
                        audioCacheService.setProgress(id2, 0);
                        sameTrack = true;
                    }
                    if (sameTrack) {
                        final RecyclerView.Adapter adapter = recyclerView.getAdapter();
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
                break;
            }
            case 1: {
                // Set selected track as ringtone.
                if (ringtoneAllowed) {
                    // Write-settings access is checked first, because changing system sounds needs
                    // it; storage permission is requested only afterwards.
                    if (canWriteSettings()) {
                        requestStoragePermissionFor(1, position);
                    } else {
                        requestWriteSettingsPermission(1, position);
                    }
                }
                break;
            }
            case 2: {
                // Set selected track as notification sound.
                if (notificationAllowed) {
                    if (canWriteSettings()) {
                        requestStoragePermissionFor(2, position);
                    } else {
                        requestWriteSettingsPermission(2, position);
                    }
                }
                break;
            }
            case 3: {
                // Set selected track as alarm sound.
                if (alarmAllowed) {
                    if (canWriteSettings()) {
                        requestStoragePermissionFor(3, position);
                    } else {
                        requestWriteSettingsPermission(3, position);
                    }
                }
                break;
            }
            // Shares one track's description as plain text. Missing items or playlists produce
            // error toasts, and no chooser is started in those cases.
            case 4: {
                // Share selected track.
                if (shareAllowed) {
                    Intent intent = null;
                    if (currentPlaylist != null) {
                        AudioItem audioItem = currentPlaylist.get(position);
                        if (audioItem != null) {
                            String message = describeNowPlaying(audioItem);
                            if (message.length() == 0) {
                                message = getString(R.string.listening_to, AppHelper.getAppName(this, themeId));
                            }
                            intent = new Intent(android.content.Intent.ACTION_SEND);
                            intent.setType("text/plain"); // "text/plain" MIME type
                            intent.putExtra(android.content.Intent.EXTRA_TEXT, message);
                        } else {
                            Toast.makeText(
                                    this,
                                    R.string.error_could_not_get_selected_item,
                                    Toast.LENGTH_LONG)
                                    .show();
                        }
                    } else {
                        Toast.makeText(
                                this,
                                R.string.error_no_playlist,
                                Toast.LENGTH_LONG)
                                .show();
                    }
                    if (intent != null) {
                        startActivity(intent);
                    }
                }
                break;
            }
            // Downloads a remote, non-live track and then plays it. The play intent carries the
            // index, player type, playlist id, manager prefix and title, and it embeds a
            // PendingIntent that reloads this activity's playlist file. The play intent is itself
            // wrapped as the PendingIntent that runs when the download finishes. Distinct request
            // codes from IdGenerator keep the system from reusing one PendingIntent for both.
            case 11: {
                // Download selected track and play it when done.
                if (currentPlaylist != null) {
                    AudioItem item = currentPlaylist.get(position);
                    if (item != null && item.isRemote() && !item.source.isLiveStream()) {
                        final int endId = IdGenerator.nextId();
                        Playlist playlist = currentPlaylist;
                        String title = item.title;
                        Intent playIntent = new Intent("com.ixlerel.dev202276.app698747.audio.action.PLAY", null, this,
                                AudioService.class);
                        playIntent.putExtra("com.ixlerel.dev202276.app698747.extra.TRACK_INDEX", position);
                        playIntent.putExtra("com.ixlerel.dev202276.app698747.extra.PLAYER_TYPE", 0);
                        if (playlist != null) {
                            playIntent.putExtra("com.ixlerel.dev202276.app698747.extra.PLAYLIST_ID", playlist.id);
                        }
                        playIntent.putExtra("com.ixlerel.dev202276.app698747.extra.PLAYLIST_MANAGER_PREFIX",
                                Audioplayer_1587755443_fc4d8abf6a_PlaylistManager.getActionPrefix());
                        if (title != null && !title.isEmpty()) {
                            playIntent.putExtra("com.ixlerel.dev202276.app698747.extra.TITLE", title);
                        }
                        Intent loadIntent = Audioplayer_1587755443_fc4d8abf6a_PlaylistManager.createLoadIntent(this,
                                TAG + "_playlist.json");
                        PendingIntent endAction = PendingIntent.getService(this, IdGenerator.nextId(), loadIntent, 0);
                        playIntent.putExtra("com.ixlerel.dev202276.app698747.extra.PLAYLIST_LOAD_INTENT", endAction);
                        // endAction is reused: it first held the playlist load intent, now
                        // embedded in playIntent, and now holds the play intent that the download
                        // will fire.
                        endAction = PendingIntent.getService(this, endId, playIntent, 0);
                        if (endAction != null) {
                            // A bound cache service is called directly; otherwise the same request
                            // goes out as a DOWNLOAD intent with AUTOPLAY true and the play intent
                            // attached.
                            if (audioCacheService != null) {
                                audioCacheService.startDownload(item.path, false, true, endAction);
                            } else {
                                Intent intent = new Intent("com.ixlerel.dev202276.app698747.AudioCache.action.DOWNLOAD",
                                        null, getApplicationContext(), AudioCacheService.class);
                                intent.putExtra("com.ixlerel.dev202276.app698747.extra.FROM_URI", item.path);
                                intent.putExtra("com.ixlerel.dev202276.app698747.extra.AUTOPLAY", true);
                                intent.putExtra("com.ixlerel.dev202276.app698747.extra.AUTOPLAY_INTENT", endAction);
                                startService(intent);
                            }
                            getEventName();
                            getActivityTitleForAnalytics();
                        } else {
                            Toast.makeText(this, R.string.error_unable_to_start_audio_service, Toast.LENGTH_LONG).show();
                        }
                    }
                }
                break;
            }
            // Same remote, non-live filter as the download-and-play case, but nothing plays
            // afterwards, and the fallback intent carries AUTOPLAY false.
            case 12: {
                // Keep selected track in cache.
                if (currentPlaylist != null) {
                    AudioItem item = currentPlaylist.get(position);
                    if (item != null && item.isRemote() && !item.source.isLiveStream()) {
                        if (audioCacheService != null) {
                            audioCacheService.download(item.path);
                        } else {
                            Intent intent = new Intent("com.ixlerel.dev202276.app698747.AudioCache.action.DOWNLOAD",
                                    null, getApplicationContext(), AudioCacheService.class);
                            intent.putExtra("com.ixlerel.dev202276.app698747.extra.FROM_URI", item.path);
                            intent.putExtra("com.ixlerel.dev202276.app698747.extra.AUTOPLAY", false);
                            startService(intent);
                        }
                    }
                }
                break;
            }
            // Cancelling needs a bound cache service; there is no intent fallback for this action.
            case 13: {
                // Stop selected track if it is downloading.
                if (currentPlaylist != null && audioCacheService != null) {
                    AudioItem item = currentPlaylist.get(position);
                    if (item != null) {
                        audioCacheService.cancelDownload(item.path);
                    }
                }
                break;
            }
            // Deletion falls back to a DELETE intent when the cache service is not bound.
            case 19: {
                // Delete selected track from cache.
                if (currentPlaylist != null) {
                    AudioItem item = currentPlaylist.get(position);
                    if (item != null) {
                        if (audioCacheService != null) {
                            audioCacheService.deleteCache(item.path);
                        } else {
                            Intent intent = new Intent("com.ixlerel.dev202276.app698747.AudioCache.action.DELETE",
                                    null, getApplicationContext(), AudioCacheService.class);
                            intent.putExtra("com.ixlerel.dev202276.app698747.extra.FROM_URI", item.path);
                            startService(intent);
                        }
                    }
                }
                break;
            }
            default:
                handled = false;
                break;
        }
        return handled || super.onContextItemSelected(menuItem);
    }

    /**
     * The type and position are stored first because the dialog callbacks and
     * onRequestPermissionsResult read them later. If storage permission is already granted, the
     * sound is set immediately and the pending values are cleared. Otherwise a rationale dialog or
     * the system prompt is shown, with the type as the request code.
     */
    private void requestStoragePermissionFor(final int type, final int position) {
        pendingRequestType = type;
        pendingTrackIndex = position;
        if (android.support.v4.content.ContextCompat.checkSelfPermission(this,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                // Show an explanation to the user *asynchronously* -- don't block
                // this thread waiting for the user's response! After the user
                // sees the explanation, try again to request the permission.
                final String message = getString(R.string.file_save_permission_request);
                showPermissionRationale(message, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case DialogInterface.BUTTON_POSITIVE:
                                // The request code comes from pendingRequestType, which was set
                                // above, so onRequestPermissionsResult receives 1, 2 or 3.
                                ActivityCompat.requestPermissions(Audioplayer_1587755443_fc4d8abf6a.this,
                                        new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        pendingRequestType);
                                break;
                            case DialogInterface.BUTTON_NEGATIVE:
                            default: {
                                pendingRequestType = -1;
                                pendingTrackIndex = -1;
                                break;
                            }
                        }
                    }
                }, new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        pendingRequestType = -1;
                        pendingTrackIndex = -1;
                    }
                });
            } else {
                // No explanation needed, we can request the permission.
                ActivityCompat.requestPermissions(this,
                        new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        type);
            }
        } else {
            // Maps the request types to RingtoneManager types: 1 to ringtone, 2 to notification, 3
            // to alarm; any other value sets nothing.
            switch (type) {
                case 1:
                    setDeviceRingtone(position, RingtoneManager.TYPE_RINGTONE);
                    break;
                case 2:
                    setDeviceRingtone(position, RingtoneManager.TYPE_NOTIFICATION);
                    break;
                case 3:
                    setDeviceRingtone(position, RingtoneManager.TYPE_ALARM);
                    break;
                default:
                    break;
            }
            pendingRequestType = -1;
            pendingTrackIndex = -1;
        }
    }

    /**
     * Both buttons share one click listener, which tells them apart by the button id; dismissing
     * the dialog goes to the cancel listener instead.
     */
    private void showPermissionRationale(final String message, DialogInterface.OnClickListener ocl, DialogInterface.OnCancelListener ocl2) {
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
        Dialog alertDialog = builder.setMessage(message)
                .setPositiveButton(android.R.string.ok, ocl)
                .setNegativeButton(android.R.string.cancel, ocl)
                .setOnCancelListener(ocl2)
                .create();
        alertDialog.show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 1: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setDeviceRingtone(pendingTrackIndex, RingtoneManager.TYPE_RINGTONE);
                }
                break;
            }

            case 2: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setDeviceRingtone(pendingTrackIndex, RingtoneManager.TYPE_NOTIFICATION);
                }
                break;
            }

            case 3: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setDeviceRingtone(pendingTrackIndex, RingtoneManager.TYPE_ALARM);
                }
                break;
            }
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
        pendingRequestType = -1;
        pendingTrackIndex = -1;
    }

    /**
     * Explains the need and, on OK, opens the system write-settings screen for this package with
     * request code 50; onActivityResult then continues with the storage permission step. Cancel
     * and dismiss clear the pending request.
     */
    private void requestWriteSettingsPermission(final int type, final int position) {
        pendingRequestType = type;
        pendingTrackIndex = position;
        final String message = getString(R.string.write_settings_permission_request);
        showPermissionRationale(message, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE: {
                        Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                        intent.setData(Uri.parse("package:com.ixlerel.dev202276.app698747"));
                        startActivityForResult(intent, 50);
                        break;
                    }
                    case DialogInterface.BUTTON_NEGATIVE:
                    default: {
                        pendingRequestType = -1;
                        pendingTrackIndex = -1;
                        break;
                    }
                }
            }
        }, new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                pendingRequestType = -1;
                pendingTrackIndex = -1;
            }
        });
    }

    /**
     * Below API 23 there is no runtime check, so the result is true; from API 23 on,
     * Settings.System.canWrite decides.
     */
    private boolean canWriteSettings() {
        boolean result = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            result = Settings.System.canWrite(this);
        }
        return result;
    }
    //endregion

    ///////////////////////////////////////////////////////////////////////////////////////////
    //region * Track info *
    private static final int DLG_TRACK_INFO = 2;
    /**
     * Dialog ids shared by showDialog, onCreateDialog, onPrepareDialog and removeDialog; the
     * progress dialog is removed, not just dismissed, so its next showing is created fresh.
     */
    private static final int DLG_GETTING_TRACK_INFO = 3;
    /**
     * Inflated whenever the info dialog is created; onPrepareDialog fills it and
     * onSaveInstanceState reads its scroll offset.
     */
    private View trackInfoView;

    /**
     * Receives stream metadata, possibly off the UI thread, so all dialog and field work is posted
     * to mainHandler. The pending fields are cleared immediately so a cancel in the meantime has
     * nothing to stop.
     */
    void loadTrackInfo(final AudioItem item, final ShoutcastInfo shoutcastInfo) {
        pendingInfoTask = null;
        pendingTrackItem = null;
        if (mainHandler != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    removeDialog(DLG_GETTING_TRACK_INFO);
                    // Real metadata is told apart from what ShoutcastInfo.empty() returns by
                    // reference. With a song title, the dialog title becomes the item title, a
                    // blank line, then the song. A status of 0 selects the offline text and any
                    // other value the online text, followed by the listener and bitrate lines.
                    if (shoutcastInfo != null
                            && shoutcastInfo != ShoutcastInfo.empty()) {
                        String newLine = System.getProperty("line.separator");
                        if (shoutcastInfo.getSongTitle().length() > 0) {
                            trackInfoTitle = item.title
                                    + newLine + newLine
                                    + shoutcastInfo.getSongTitle();
                        } else {
                            trackInfoTitle = item.title;
                        }
                        trackInfoShoutcast = (getString(
                                (shoutcastInfo.status == 0) ? R.string.metadata_status_offline : R.string.metadata_status_online))
                                + newLine
                                + getString(R.string.metadata_current_listeners, shoutcastInfo.currentListeners, shoutcastInfo.uniqueListeners)
                                + newLine
                                + getString(R.string.metadata_peak_listeners, shoutcastInfo.peakListeners)
                                + newLine
                                + getString(R.string.metadata_max_listeners, shoutcastInfo.maxListeners)
                                + newLine
                                + getString(R.string.metadata_bitrate, shoutcastInfo.bitrate);
                    } else {
                        trackInfoTitle = item.title;
                        trackInfoShoutcast = "";
                    }
                    // Artist, album and year are set to empty strings so values from an earlier
                    // file-based lookup do not reappear in the stream dialog.
                    trackInfoArtist = "";
                    trackInfoAlbum = "";
                    trackInfoYear = "";
                    trackInfoDescription = item.description;
                    trackInfoScrollY = 0;
                    showingTrackInfo = true;
                    showDialog(DLG_TRACK_INFO);
                    differsFromLastHtml(item.path);
                }
            });
        }
    }

    /**
     * Returns true for a non-null path that differs from lastTrackInfoHtml. A null path gives
     * false, so a null stream path skips the metadata fetch.
     */
    private boolean differsFromLastHtml(String html) {
        return html != null && !html.equals(lastTrackInfoHtml);
    }

    /**
     * True only when the cache service is bound, the name is non-empty, and a file exists at the
     * path the service reports for it.
     */
    private boolean isCachedFileAvailable(String fileName) {
        return audioCacheService != null && fileName != null && fileName.length() > 0
                && new File(audioCacheService.getFilePath(fileName)).exists();
    }

    /**
     * The progress dialog is indeterminate. Cancelling it stops the running task and removes the
     * dialog so the next request builds a new one. The info dialog hosts trackInfoView, and both
     * its OK button and cancel clear showingTrackInfo.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        switch (id) {
            case DLG_GETTING_TRACK_INFO: {
                ProgressDialog progress = new ProgressDialog(this);
                dialog = progress;
                progress.setMessage(getString(R.string.getting_track_info));
                progress.setIndeterminate(true);
                progress.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialogInterface) {
                        if (pendingInfoTask != null) {
                            pendingInfoTask.cancel(true);
                            pendingInfoTask = null;
                            pendingTrackItem = null;
                            removeDialog(DLG_GETTING_TRACK_INFO);
                        }
                    }
                });
                break;
            }
            case DLG_TRACK_INFO: {
                LayoutInflater inflater = LayoutInflater.from(this);
                trackInfoView = inflater.inflate(R.layout.audio_track_info, null);
                android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
                dialog = builder.setCancelable(true).setView(trackInfoView).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int whichButton) {
                                showingTrackInfo = false;
                            }
                        })
                        .setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                showingTrackInfo = false;
                            }
                        }).create();
                break;
            }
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
            case DLG_TRACK_INFO: {
                // The fields are applied only while showingTrackInfo is true; otherwise the view
                // keeps its previous content.
                if (showingTrackInfo && trackInfoView != null) {
                    TextView titleLabel = (TextView)trackInfoView.findViewById(R.id.title_text);
                    if (titleLabel != null) {
                        // A missing or empty title falls back to the track_has_no_title text
                        // instead of hiding the title row.
                        if (trackInfoTitle != null && trackInfoTitle.length() > 0) {
                            titleLabel.setText(trackInfoTitle);
                        } else {
                            titleLabel.setText(getString(R.string.track_has_no_title));
                        }
                    }
                    // Show artist field if present.
                    View heading = trackInfoView.findViewById(R.id.artist_heading);
                    View line = trackInfoView.findViewById(R.id.artist_line);
                    TextView label = (TextView)trackInfoView.findViewById(R.id.artist_text);
                    if (trackInfoArtist != null && trackInfoArtist.length() > 0) {
                        if (heading != null) {
                            heading.setVisibility(View.VISIBLE);
                        }
                        if (line != null) {
                            line.setVisibility(View.VISIBLE);
                        }
                        if (label != null) {
                            label.setText(trackInfoArtist);
                            label.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (heading != null) {
                            heading.setVisibility(View.GONE);
                        }
                        if (line != null) {
                            line.setVisibility(View.GONE);
                        }
                        if (label != null) {
                            label.setVisibility(View.GONE);
                        }
                    }
                    // Show album field if present.
                    heading = trackInfoView.findViewById(R.id.album_heading);
                    line = trackInfoView.findViewById(R.id.album_line);
                    label = (TextView)trackInfoView.findViewById(R.id.album_text);
                    if (trackInfoAlbum != null && trackInfoAlbum.length() > 0) {
                        if (heading != null) {
                            heading.setVisibility(View.VISIBLE);
                        }
                        if (line != null) {
                            line.setVisibility(View.VISIBLE);
                        }
                        if (label != null) {
                            label.setText(trackInfoAlbum);
                            label.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (heading != null) {
                            heading.setVisibility(View.GONE);
                        }
                        if (line != null) {
                            line.setVisibility(View.GONE);
                        }
                        if (label != null) {
                            label.setVisibility(View.GONE);
                        }
                    }
                    // Show year field if present.
                    heading = trackInfoView.findViewById(R.id.year_heading);
                    line = trackInfoView.findViewById(R.id.year_line);
                    label = (TextView)trackInfoView.findViewById(R.id.year_text);
                    if (trackInfoYear != null && trackInfoYear.length() > 0) {
                        if (heading != null) {
                            heading.setVisibility(View.VISIBLE);
                        }
                        if (line != null) {
                            line.setVisibility(View.VISIBLE);
                        }
                        if (label != null) {
                            label.setText(trackInfoYear);
                            label.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (heading != null) {
                            heading.setVisibility(View.GONE);
                        }
                        if (line != null) {
                            line.setVisibility(View.GONE);
                        }
                        if (label != null) {
                            label.setVisibility(View.GONE);
                        }
                    }
                    // Show SHOUTcast field if present.
                    heading = trackInfoView.findViewById(R.id.shoutcast_heading);
                    line = trackInfoView.findViewById(R.id.shoutcast_line);
                    label = (TextView)trackInfoView.findViewById(R.id.shoutcast_text);
                    if (trackInfoShoutcast != null && trackInfoShoutcast.length() > 0) {
                        if (heading != null) {
                            heading.setVisibility(View.VISIBLE);
                        }
                        if (line != null) {
                            line.setVisibility(View.VISIBLE);
                        }
                        if (label != null) {
                            label.setText(trackInfoShoutcast);
                            label.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (heading != null) {
                            heading.setVisibility(View.GONE);
                        }
                        if (line != null) {
                            line.setVisibility(View.GONE);
                        }
                        if (label != null) {
                            label.setVisibility(View.GONE);
                        }
                    }
                    // Show description field if present.
                    heading = trackInfoView.findViewById(R.id.description_heading);
                    line = trackInfoView.findViewById(R.id.description_line);
                    label = (TextView)trackInfoView.findViewById(R.id.description_text);
                    if (trackInfoDescription != null && trackInfoDescription.length() > 0) {
                        if (heading != null) {
                            heading.setVisibility(View.VISIBLE);
                        }
                        if (line != null) {
                            line.setVisibility(View.VISIBLE);
                        }
                        if (label != null) {
                            label.setText(trackInfoDescription);
                            label.setVisibility(View.VISIBLE);
                            // Restore scroll position only if a description was shown.
                            final ScrollView scrollView = (ScrollView)trackInfoView.findViewById(R.id.scrollview);
                            if (scrollView != null) {
                                // The scroll is posted so that it runs after the new description
                                // text has been set, rather than against the old content.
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
                        if (label != null) {
                            label.setVisibility(View.GONE);
                        }
                    }
                    break;
                }
                break;
            }
            case DLG_GETTING_TRACK_INFO: {
                final AudioItem item = pendingTrackItem;
                // With no pending item there is nothing to fetch; the dialog's removal is posted
                // so it runs after onPrepareDialog returns.
                if (item == null) {
                    if (mainHandler != null) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                removeDialog(DLG_GETTING_TRACK_INFO);
                            }
                        });
                    }
                    break;
                }
                // Live streams skip the metadata fetch when differsFromLastHtml is false, and the
                // dialog then opens with the empty metadata object.
                if (item.source.isLiveStream()) {
                    // Stream.
                    boolean shoutcast = differsFromLastHtml(item.path);
                    if (shoutcast) {
                        pendingTrackItem = item;
                        MetadataListener ccb = new MetadataListener() {
                            @Override
                            public void processMetadata(ShoutcastInfo result) {
                                ShoutcastInfo info = (ShoutcastInfo)result;
                                loadTrackInfo(item, info);
                            }
                        };
                        MetadataTask2 shoutcastTask = new MetadataTask2(ccb);
                        pendingInfoTask = shoutcastTask;
                        shoutcastTask.execute(item.path);
                    } else {
                        loadTrackInfo(item, ShoutcastInfo.empty());
                    }
                } else {
                    // File-based tracks use an InfoCallback that turns the result into dialog
                    // fields, publishes them, clears the pending state and posts the swap from
                    // progress dialog to info dialog.
                    pendingTrackItem = item;
                    InfoCallback fcb = new InfoCallback() {
                        @Override
                        public void onInfo(TrackInfo result) {
                            TrackInfo info = (TrackInfo)result;
                            String newLine = System.getProperty("line.separator");
                            String title = null;
                            String artist = null;
                            String album = null;
                            String year = null;
                            String description = null;
                            // Empty strings in the result count as missing, so the later defaults
                            // apply to them as well.
                            if (info != null) {
                                if (info.title != null && info.title.length() > 0) {
                                    title = info.title;
                                }
                                if (info.artist != null && info.artist.length() > 0) {
                                    artist = info.artist;
                                }
                                if (info.album != null && info.album.length() > 0) {
                                    album = info.album;
                                }
                                if (info.year != null && info.year.length() > 0) {
                                    year = info.year;
                                }
                                if (info.description != null && info.description.length() > 0) {
                                    description = info.description;
                                }
                                // The duration is converted to whole seconds before formatting,
                                // e.g. 185000 ms gives 185. A null description becomes the
                                // duration line alone, while an existing non-empty one gets a line
                                // separator first. The bitrate line below is appended the same
                                // way.
                                if (info.durationMillis > 0L) {
                                    int seconds = (int)(info.durationMillis / 1000);
                                    if (description == null) {
                                        description = "";
                                    } else if (description.length() > 0) {
                                        description += newLine;
                                    }
                                    description += getString(R.string.audio_duration, TimeFormatter.format(seconds));
                                }
                                if (info.bitrate > 0) {
                                    if (description == null) {
                                        description = "";
                                    } else if (description.length() > 0) {
                                        description += newLine;
                                    }
                                    description += getString(R.string.audio_bitrate, info.bitrate);
                                }
                            }
                            // Without a title from the metadata, the playlist item's title is
                            // shown.
                            if (title == null) {
                                title = item.title;
                            }
                            trackInfoShoutcast = "";
                            trackInfoTitle = title;
                            trackInfoArtist = (artist != null) ? artist : "";
                            trackInfoAlbum = (album != null) ? album : "";
                            trackInfoYear = (year != null) ? year : "";
                            trackInfoDescription = (description != null) ? description : "";
                            trackInfoScrollY = 0;
                            pendingInfoTask = null;
                            pendingTrackItem = null;
                            // Show the result on the main thread.
                            if (mainHandler != null) {
                                mainHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        removeDialog(DLG_GETTING_TRACK_INFO);
                                        showingTrackInfo = true;
                                        showDialog(DLG_TRACK_INFO);
                                    }
                                });
                            }
                            differsFromLastHtml(item.path);
                        }
                    };
                    // Asset paths are relative to the playlist folder, or to the default folder
                    // when there is no playlist. A non-empty folder is prefixed with a slash, e.g.
                    // folder "a" and file "b.mp3" give "a/b.mp3".
                    if (item.isAsset()) {
                        // Local assets file.
                        AssetMetadataTask assetTask = new AssetMetadataTask(fcb);
                        pendingInfoTask = assetTask;
                        try {
                            String url = item.path;
                            // If a folder is set, prepend it to the file name.
                            String folder = currentPlaylist != null ? currentPlaylist.folder : "Audioplayer_1587755443_fc4d8abf6a/playlist_20";
                            if (folder != null && !"".equals(folder)) {
                                url = folder + "/" + url;
                            }
                            AssetManager assetManager = getAssets();
                            // openFd throws an IOException when the asset cannot be opened this
                            // way, for example when it is missing; the catch below then closes the
                            // progress dialog and shows an error toast.
                            AssetFileDescriptor afd = assetManager.openFd(url);
                            assetTask.execute(afd);
                        } catch (IOException e) {
                            e.printStackTrace();
                            pendingInfoTask = null;
                            pendingTrackItem = null;
                            if (mainHandler != null) {
                                mainHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        removeDialog(DLG_GETTING_TRACK_INFO);
                                        Toast.makeText(
                                                Audioplayer_1587755443_fc4d8abf6a.this,
                                                R.string.error_failed_to_load_asset,
                                                Toast.LENGTH_LONG)
                                                .show();
                                    }
                                });
                            }
                        }
                    } else {
                        // Online file.
                        StreamInfoTask streamTask = new StreamInfoTask(fcb);
                        pendingInfoTask = streamTask;
                        streamTask.execute(item.path);
                    }
                }
                break;
            }
            default:
                break;
        }
    }
    //endregion

    ///////////////////////////////////////////////////////////////////////////////////////////
    //region * Activity results *
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 50 comes back from the write-settings screen. The result code is ignored
        // and the permission is checked again: if granted and a request is still pending, the
        // storage step continues, otherwise the pending request is cleared. The base class is
        // called in every case.
        switch (requestCode) {
            case 50: {
                if (canWriteSettings()) {
                    if (pendingRequestType != -1 && pendingTrackIndex != -1) {
                        requestStoragePermissionFor(pendingRequestType, pendingTrackIndex);
                    }
                } else {
                    pendingRequestType = -1;
                    pendingTrackIndex = -1;
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
    //endregion

    ///////////////////////////////////////////////////////////////////////////////////////////
    //region * Ringtone *
    private boolean hasCellularRadio() {
        // A missing TelephonyManager is treated as having a radio; only PHONE_TYPE_NONE counts as
        // a device without one.
        TelephonyManager tm = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
        // We want to treat devices which do not have a cellular radio as Wifi devices.
        // A phone type of NONE means there is no phone and therefore no cellular radio.
        return (tm == null) || tm.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE;
    }

    /**
     * Checks run in order: external storage mounted, playlist present, valid position, not a live
     * stream, and for ringtones a cellular radio. Only then does SetRingtoneService receive the
     * item, the playlist folder and the RingtoneManager type; each failed check shows its own
     * toast.
     */
    private void setDeviceRingtone(int position, int ringtoneManagerType) {
        if (isExternalStorageMounted()) {
            if (currentPlaylist != null) {
                AudioItem item = null;
                if (currentPlaylist.isValidIndex(position)) {
                    item = currentPlaylist.get(position);
                }
                if (item != null) {
                    if (item.source.isLiveStream()) {
                        String unableText = getString(
                                R.string.unable_to_set_live_stream,
                                getRingtoneTypeName(ringtoneManagerType));
                        Toast.makeText(this, unableText, Toast.LENGTH_LONG).show();
                    } else if (!hasCellularRadio() && ringtoneManagerType == RingtoneManager.TYPE_RINGTONE) {
                        Toast.makeText(this, R.string.unable_to_set_ringtone_on_wifi, Toast.LENGTH_LONG).show();
                    } else {
                        Intent intent = new Intent(this, SetRingtoneService.class);
                        intent.putExtra("com.ixlerel.dev202276.app698747.SetRingtoneService.AUDIO_ITEM", item);
                        intent.putExtra("com.ixlerel.dev202276.app698747.SetRingtoneService.AUDIO_FOLDER",
                                currentPlaylist.folder);
                        intent.putExtra("com.ixlerel.dev202276.app698747.SetRingtoneService.RINGTONE_TYPE",
                                ringtoneManagerType);
                        startService(intent);
                    }
                } else {
                    Toast.makeText(this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(
                        this,
                        R.string.error_no_playlist,
                        Toast.LENGTH_LONG)
                        .show();
            }
        } else {
            String unableText = getString(
                    R.string.unable_to_set_no_external_storage,
                    getRingtoneTypeName(ringtoneManagerType));
            Toast.makeText(this, unableText, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Only the three RingtoneManager types used in this activity are accepted; any other value
     * throws IllegalArgumentException, including one passed through setDeviceRingtone's error
     * toasts.
     */
    private String getRingtoneTypeName(int ringtoneManagerType) {
        String result;
        switch (ringtoneManagerType) {
            case RingtoneManager.TYPE_RINGTONE: {
                result = getString(R.string.ringtone);
                break;
            }
            case RingtoneManager.TYPE_NOTIFICATION: {
                result = getString(R.string.notification_sound);
                break;
            }
            case RingtoneManager.TYPE_ALARM: {
                result = getString(R.string.alarm_sound);
                break;
            }
            default:
                throw new IllegalArgumentException("Invalid type: " + ringtoneManagerType);
        }
        return result;
    }

    private static boolean isExternalStorageMounted() {
        // Compares the external storage state with MEDIA_MOUNTED, so a read-only mount counts as
        // not mounted.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * Builds "title (artist, album, year)" using only the parts present, then appends the path for
     * remote items. For example, title "Intro", artist "Band" and album "Live" give "Intro (Band,
     * Live)". Without a title, the path alone is used. The result is always passed through the
     * listening_to string.
     */
    private String describeNowPlaying(AudioItem audioItem) {
        String result = "";
        if (audioItem != null) {
            String title = audioItem.title;
            if (title != null && title.length() > 0) {
                String artist = audioItem.artist;
                String album = audioItem.album;
                String year = audioItem.year;
                boolean hasArtist = artist != null && artist.length() > 0;
                boolean hasAlbum = album != null && album.length() > 0;
                boolean hasYear = year != null && year.length() > 0;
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
                if (audioItem.isRemote()) {
                    if (title.length() > 0) {
                        title += " ";
                    }
                    title += audioItem.path;
                }
                result = title;
            } else {
                String mediaFile = audioItem.path;
                if (mediaFile != null && mediaFile.length() > 0) {
                    result = audioItem.path;
                }
            }
        }
        result = getString(R.string.listening_to, result);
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
                audioService.setPlaylist(currentPlaylist);
                audioService.retryCount = 0;
                Intent playIntent = new Intent(audioService.getPlayAction(), null, this, audioService.getClass());
                int position = (currentPlaylist != null) ? currentPlaylist.getCurrentIndex() : 0;
                playIntent.putExtra("com.ixlerel.dev202276.app698747.extra.TRACK_INDEX", position);
                playIntent.putExtra("com.ixlerel.dev202276.app698747.extra.PLAYER_TYPE", 0);
                startService(playIntent);
                getEventName();
                getActivityTitleForAnalytics();
            }
        } else if (id == R.id.pause) {
            if (audioService != null) {
                Intent pauseIntent = new Intent(audioService.getPauseAction(), null, this, audioService.getClass());
                startService(pauseIntent);
            }
        } else if (id == R.id.stop) {
            if (audioService != null) {
                Intent stopIntent = new Intent(audioService.getStopAction(), null, this, audioService.getClass());
                startService(stopIntent);
            }
        } else if (id == R.id.prev) {
            if (isPlayingCurrentPlaylist()) {
                Intent prevIntent = new Intent(audioService.getPreviousAction(), null, this, audioService.getClass());
                startService(prevIntent);
            } else if (currentPlaylist != null) {
                currentPlaylist.previous();
                final RecyclerView.Adapter adapter = recyclerView.getAdapter();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            } else {
                Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
            }
        } else if (id == R.id.next) {
            if (isPlayingCurrentPlaylist()) {
                Intent nextIntent = new Intent(audioService.getNextAction(), null, this, audioService.getClass());
                startService(nextIntent);
            } else if (currentPlaylist != null) {
                currentPlaylist.next(Playlist.AdvanceReason.MANUAL);
                RecyclerView.Adapter adapter = recyclerView.getAdapter();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            } else {
                Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
            }
        } else if (id == R.id.indicator_shuffle) {
            // The shuffle button toggles between SEQUENTIAL and SHUFFLE and shows a toast
            // confirming the new state.
            Playlist.ShuffleMode mode = getShuffleMode();
            if (mode == Playlist.ShuffleMode.SEQUENTIAL) {
                setShuffleMode(Playlist.ShuffleMode.SHUFFLE, getString(R.string.audio_shuffle_is_on));
            } else {
                setShuffleMode(Playlist.ShuffleMode.SEQUENTIAL, getString(R.string.audio_shuffle_is_off));
            }
        } else if (id == R.id.indicator_repeat) {
            Playlist.RepeatMode mode = getRepeatMode();
            // The repeat button cycles OFF, then ONE_TRACK, then ALL_TRACKS, then back to OFF.
            switch (mode) {
                case ONE_TRACK:
                    setRepeatMode(Playlist.RepeatMode.ALL_TRACKS, getString(R.string.repeating_all_songs));
                    break;
                case ALL_TRACKS:
                    setRepeatMode(Playlist.RepeatMode.OFF, getString(R.string.repeat_is_off));
                    break;
                case OFF:
                    setRepeatMode(Playlist.RepeatMode.ONE_TRACK, getString(R.string.repeating_current_song));
                    break;
                default:
                    break;
            }
        }
    }
    //endregion

    ///////////////////////////////////////////////////////////////////////////////////////////
    //region * Utility methods *
    private void startRefreshAnimation() {
        // Expands the refresh item's action view when the menu exists; otherwise it sets
        // startProgressWhenReady so that onCreateOptionsMenu starts the animation later.
        if (refreshMenuItem != null) {
            android.support.v4.view.MenuItemCompat.expandActionView(refreshMenuItem);
            startProgressWhenReady = false;
        } else {
            startProgressWhenReady = true;
        }
    }

    private void stopRefreshAnimation() {
        // Collapses the action view if the item exists and always clears the deferred request, so
        // a menu created later does not restart the animation.
        if (refreshMenuItem != null) {
            android.support.v4.view.MenuItemCompat.collapseActionView(refreshMenuItem);
        }
        startProgressWhenReady = false;
    }

    private void updatePlayerView() {
        // Central sync from service to controls. When the service plays this list, the seek bar
        // gets the duration and position, the time texts are set, and the progress runnable is
        // scheduled while playing. Otherwise the bar is disabled and every display is reset to the
        // no-track state.
        seekBar = (SeekBar)findViewById(R.id.seekbar);
        if (seekBar != null) {
            if (audioService != null && isPlayingCurrentPlaylist()) {
                seekBar.setEnabled(true);
                if (audioService.isActive()) {
                    // Format current position and bottom display.
                    seekBar.setMax(audioService.getDuration());
                    // The service's now-playing text replaces the title only when there is no
                    // cached title view, no status text, or the no_track placeholder, so error and
                    // status messages are not overwritten.
                    if (titleView == null || statusText == null || statusText.equals(getString(R.string.no_track))) {
                        String message = audioService.getNowPlayingText();
                        setTitleText(message);
                    }
                    int position = audioService.getCurrentPosition();
                    if (position != -1) {
                        seekBar.setProgress(position);
                        setCurrentTimeText(TimeFormatter.format(position));
                    } else {
                        seekBar.setProgress(0);
                        setCurrentTimeText("0:00");
                    }
                    int duration = audioService.getDuration();
                    // A duration of -1 is shown as 0:00.
                    if (duration != -1) {
                        setTotalTimeText(TimeFormatter.format(duration));
                    } else {
                        // Live stream has no total time or duration.
                        setTotalTimeText("0:00");
                    }
                    // Update the seek bar every second.
                    if (audioService.isPlaying()) {
                        seekBar.postDelayed(progressUpdater, 1000);
                    }
                } else {
                    seekBar.setProgress(0);
                }
                // A new listener is set on every refresh. Only changes made by the user are acted
                // on, and the service seeks only when it is playing this list; in all user cases
                // the time text follows the thumb.
                seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                    }

                    @Override
                    public void onProgressChanged(SeekBar seekBar, int position, boolean b) {
                        if (b && audioService != null) {
                            if (isPlayingCurrentPlaylist()) {
                                audioService.seekTo(position);
                            }
                            setCurrentTimeText(TimeFormatter.format(position));
                        }
                    }
                });
                updatePlayButtons(audioService.isPlaying());
            } else {
                // The reset path also redraws the list so that rows drop any playing or paused
                // markers.
                seekBar.setEnabled(false);
                seekBar.setProgress(0);
                updatePlayButtons(false);
                setCurrentTimeText("0:00");
                setTotalTimeText("0:00");
                setTitleText(getString(R.string.no_track));
                stopTimeBlink();
                final RecyclerView.Adapter adapter = recyclerView.getAdapter();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Requests the playlist file TAG + "_playlist.json" with a maximum age in milliseconds; the
     * manager answers with PLAYLIST_LOADED or PLAYLIST_NOT_LOADED, and the latter triggers an
     * expansion.
     */
    private void requestPlaylistLoad(final long maxDataAgeMillisecs) {
        Intent startIntent = new Intent("com.ixlerel.dev202276.app698747.Audioplayer_1587755443_fc4d8abf6a.PlaylistManager.action.LOAD",
                null, this, Audioplayer_1587755443_fc4d8abf6a_PlaylistManager.class);
        startIntent.putExtra("com.ixlerel.dev202276.app698747.PlaylistManager.extra.FILENAME", TAG + "_playlist.json");
        startIntent.putExtra("com.ixlerel.dev202276.app698747.PlaylistManager.extra.MAX_AGE_MILLISECS", maxDataAgeMillisecs);
        startService(startIntent);
    }

    /**
     * The playlist is handed to the manager through the static setLoadedPlaylist before the SAVE
     * intent is sent, because the manager takes it from there rather than from the intent.
     */
    private void savePlaylistFile() {
        Intent intent = new Intent("com.ixlerel.dev202276.app698747.Audioplayer_1587755443_fc4d8abf6a.PlaylistManager.action.SAVE",
                null, this, Audioplayer_1587755443_fc4d8abf6a_PlaylistManager.class);
        intent.putExtra("com.ixlerel.dev202276.app698747.PlaylistManager.extra.FILENAME", TAG + "_playlist.json");
        Audioplayer_1587755443_fc4d8abf6a_PlaylistManager.setLoadedPlaylist(currentPlaylist);
        startService(intent);
    }

    /**
     * Hands a newly loaded playlist to the service without restarting playback. If the service's
     * list matches currentPlaylist, or it has no list, the new playlist is set directly. If it
     * describes a different list, nothing changes. Otherwise the current track is located by
     * index, then by item, then by path, and the service's state is copied over.
     */
    private void syncServicePlaylist(Playlist playlist) {
        if (audioService != null && playlist != null) {
            Playlist servicePlaylist = audioService.getPlaylist();
            if (servicePlaylist != null) {
                Playlist.getComparator();
                if (!servicePlaylist.matches(currentPlaylist)) {
                    if (!servicePlaylist.isSameList(playlist)) {
                        return;
                    }
                    // Keep the current track so the playlist doesn't restart.
                    int trackIndex = servicePlaylist.getCurrentIndex();
                    // The index is trusted only if the item at that index is the service's current
                    // item. For example, after an expansion that inserts tracks, index 2 may now
                    // hold another track, so the current item is searched for instead.
                    if (trackIndex == -1 || !AudioItem.areSame(servicePlaylist.get(trackIndex), audioService.getCurrentItem())) {
                        // Not found by index, search by item and then by url.
                        AudioItem item = audioService.getCurrentItem();
                        if (item != null) {
                            trackIndex = playlist.indexOf(item);
                            if (trackIndex == -1) {
                                trackIndex = playlist.indexOfPath(item.path);
                            }
                        } else {
                            trackIndex = -1;
                        }
                    }
                    if (playlist.isValidIndex(trackIndex)) {
                        playlist.setCurrentIndex(trackIndex);
                    }
                }
                playlist.state = audioService.getState();
            }
            audioService.setPlaylist(playlist);
            audioService.retryCount = 0;
        }
    }

    private void updatePlayButtons(boolean playingOrLoading) {
        // The pause button replaces the play button only while playback or loading is reported and
        // the service is on this list; every other case shows play.
        boolean show = playingOrLoading && isPlayingCurrentPlaylist();
        if (playButton == null) {
            playButton = (ImageButton)findViewById(R.id.play);
        }
        if (playButton != null) {
            if (show) {
                playButton.setVisibility(View.GONE);
            } else {
                playButton.setVisibility(View.VISIBLE);
            }
        }
        if (pauseButton == null) {
            pauseButton = (ImageButton)findViewById(R.id.pause);
        }
        if (pauseButton != null) {
            if (show) {
                pauseButton.setVisibility(View.VISIBLE);
            } else {
                pauseButton.setVisibility(View.GONE);
            }
        }
    }

    private void updateShuffleIcon(Playlist.ShuffleMode mode) {
        // SHUFFLE only changes the tint to primary; SEQUENTIAL and any other mode also reset the
        // drawable and use the secondary tint.
        ImageButton button = (ImageButton)findViewById(R.id.indicator_shuffle);
        if (button != null) {
            switch (mode) {
                case SHUFFLE:
                    button.setColorFilter(primaryTint, PorterDuff.Mode.SRC_IN);
                    break;
                case SEQUENTIAL:
                default:
                    button.setImageDrawable(getResources().getDrawable(R.drawable.ic_shuffle_black_24dp));
                    button.setColorFilter(secondaryTint, PorterDuff.Mode.SRC_IN);
                    break;
            }
        }
    }

    private void updateRepeatIcon(Playlist.RepeatMode mode) {
        // ONE_TRACK uses the single-repeat drawable and ALL_TRACKS the normal one, both with the
        // primary tint. OFF and any other mode use the normal drawable with the secondary tint.
        ImageView image = (ImageView)findViewById(R.id.indicator_repeat);
        if (image != null) {
            switch (mode) {
                case ONE_TRACK:
                    image.setImageDrawable(getResources().getDrawable(R.drawable.ic_repeat_one_black_24dp));
                    image.setColorFilter(primaryTint, PorterDuff.Mode.SRC_IN);
                    break;
                case ALL_TRACKS:
                    image.setImageDrawable(getResources().getDrawable(R.drawable.ic_repeat_black_24dp));
                    // This color filter is replaced by the SRC_IN primary filter on the next line,
                    // so only the primary tint remains visible.
                    image.setColorFilter(ThemeUtils.getColor(this, R.attr.colorPrimary));
                    image.setColorFilter(primaryTint, PorterDuff.Mode.SRC_IN);
                    break;
                case OFF:
                default:
                    image.setImageDrawable(getResources().getDrawable(R.drawable.ic_repeat_black_24dp));
                    image.setColorFilter(secondaryTint, PorterDuff.Mode.SRC_IN);
                    break;
            }
        }
    }

    private void showToast(String status) {
        // Null or empty messages are ignored.
        if (status != null && status.length() > 0) {
            if (statusToast == null) {
                statusToast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
            }
            if (statusToast != null) {
                statusToast.setText(status);
                statusToast.show();
            }
        }
    }

    private void setTotalTimeText(final String totalTime) {
        // The time views are looked up lazily and cached; a missing view makes the call do
        // nothing.
        if (totalTimeView == null) {
            totalTimeView = (TextView)findViewById(R.id.time_total);
        }
        if (totalTimeView != null) {
            totalTimeView.setText(totalTime);
        }
    }

    private void setCurrentTimeText(final String currentTime) {
        if (currentTimeView == null) {
            currentTimeView = (TextView)findViewById(R.id.time_current);
        }
        if (currentTimeView != null) {
            currentTimeView.setText(currentTime);
        }
    }

    private void setTitleText(String text) {
        // statusText is updated even when no title view exists, so the value saved in
        // onSaveInstanceState and compared elsewhere stays current.
        statusText = text;
        if (titleView == null) {
            titleView = (TextView)findViewById(R.id.track_title);
        }
        if (titleView != null) {
            titleView.setText(text);
        }
    }

    // Stops blinking the current time and leaves it visible.
    private void stopTimeBlink() {
        // Needs a cached current time view; without one, the blink timer keeps running until
        // onStop stops it.
        if (blinkTimer != null && currentTimeView != null) {
            blinkTimer.stop();
            currentTimeView.setVisibility(View.VISIBLE);
        }
    }

    private void restoreListPosition() {
        // Scrolls to the saved "listIndex", or to the top when nothing has been saved.
        SharedPreferences settings = getPreferences(MODE_PRIVATE);
        if (settings != null) {
            int savedPos = settings.getInt("listIndex", 0);
            if (layoutManager != null) {
                layoutManager.scrollToPosition(savedPos);
            }
        }
    }

    private void savePlaylistState() {
        // Saves the first fully visible row, using 0 when no row is fully visible, plus the
        // playlist state name and current index. commit writes synchronously before the activity
        // can be killed.
        if (layoutManager != null) {
            int pos = layoutManager.findFirstCompletelyVisibleItemPosition();
            if (pos == RecyclerView.NO_POSITION) {
                pos = 0;
            }
            SharedPreferences settings = getPreferences(MODE_PRIVATE);
            if (settings != null) {
                SharedPreferences.Editor editor = settings.edit();
                if (editor != null) {
                    editor.putInt("listIndex", pos);
                    if (currentPlaylist != null) {
                        editor.putString("playerState", currentPlaylist.state.name());
                        editor.putInt("currentTrack", currentPlaylist.getCurrentIndex());
                    }
                    editor.commit();
                }
            }
        }
    }
    //endregion

    ///////////////////////////////////////////////////////////////////////////////////////////
    //region ** Receivers and services **
    public class AudioCacheServiceReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
        }
    }

    /**
     * Receive updates from audio service.
     */
    public class AudioServiceReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Every broadcast is ignored unless the service is playing this activity's list, so
            // another list's playback never changes these controls.
            String action = intent.getAction();

            if (!isPlayingCurrentPlaylist()) {
                return;
            }

            if ("com.ixlerel.dev202276.app698747.broadcast.STATE_CHANGED".equals(action)) {
                String state = intent.getStringExtra("com.ixlerel.dev202276.app698747.extra.STATE");
                intent.getIntExtra("com.ixlerel.dev202276.app698747.extra.PLAYER_TYPE", 0);
                // The state extra must name a PlaybackState constant; Enum.valueOf throws for a
                // null or unknown name.
                AudioService.PlaybackState stateValue = AudioService.PlaybackState.valueOf(state);

                switch (stateValue) {
                    // Playing refreshes all controls and stops the blink. Paused shows the play
                    // button and starts the blink. Stopped clears the position, buttons and blink,
                    // and empties the title unless it shows the no_track text. Preparing shows the
                    // service's now-playing text with position 0.
                    case Playing:
                        // Refresh the player controls.
                        updatePlayerView();
                        updatePlayButtons(true);
                        stopTimeBlink();
                        break;
                    case Paused:
                        updatePlayButtons(false);
                        if (blinkTimer != null) {
                            blinkTimer.start();
                        }
                        break;
                    case Stopped:
                        // Clear bottom display.
                        if (seekBar == null) {
                            seekBar = (SeekBar)findViewById(R.id.seekbar);
                        }
                        if (seekBar != null) {
                            seekBar.setProgress(0);
                        }
                        setCurrentTimeText("0:00");
                        updatePlayButtons(false);
                        stopTimeBlink();
                        if (statusText != null && !statusText.equals(getString(R.string.no_track))) {
                            setTitleText("");
                        }
                        break;
                    case Preparing:
                        // Display bottom info with unknown position/duration.
                        if (audioService != null) {
                            String message = audioService.getNowPlayingText();
                            setTitleText(message);
                        }
                        updatePlayButtons(true);
                        stopTimeBlink();
                        if (seekBar != null) {
                            seekBar.setProgress(0);
                        }
                        setCurrentTimeText("0:00");
                        break;
                    default:
                        break;
                }

                // Force a redraw of the list view.
                final RecyclerView.Adapter adapter = recyclerView.getAdapter();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            } else if ("com.ixlerel.dev202276.app698747.broadcast.POSITION_CHANGED".equals(action)) {
                // Update seek progress and display current position.
                if (seekBar != null) {
                    // A missing SEEK_POSITION extra gives 0.
                    int position = intent.getIntExtra("com.ixlerel.dev202276.app698747.extra.SEEK_POSITION", 0);
                    seekBar.setProgress(position);
                    final String currentTime = TimeFormatter.format(position);
                    setCurrentTimeText(currentTime);
                }
            } else if ("com.ixlerel.dev202276.app698747.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action)) {
                // Display current title.
                String message = intent.getStringExtra("com.ixlerel.dev202276.app698747.extra.NOW_PLAYING_TEXT");
                // An empty or missing text becomes the no_track string. While the service is
                // stopped and a real title is already shown, the incoming text is replaced by an
                // empty title.
                if (message == null || message.length() == 0) {
                    message = getString(R.string.no_track);
                } else if (audioService != null && audioService.getState() == AudioService.PlaybackState.Stopped && statusText != null && !statusText.equals(getString(R.string.no_track))) {
                    // Ignore any text not intended to be displayed in stopped state.
                    message = "";
                }
                setTitleText(message);
            } else if ("com.ixlerel.dev202276.app698747.broadcast.TRACK_CHANGED".equals(action)) {
                // Nothing to do.
            } else if ("com.ixlerel.dev202276.app698747.broadcast.ERROR".equals(action)) {
                // Display error.
                String error = intent.getStringExtra("com.ixlerel.dev202276.app698747.extra.ERROR_MESSAGE");
                // Errors from the service replace the title text; a broadcast without a message
                // changes nothing.
                if (error != null) {
                    setTitleText(error);
                }
            }
        }
    }
    //endregion

    ///////////////////////////////////////////////////////////////////////////////////////////
    //region * Cache sync task *
    final class CacheSyncTask extends AsyncTask<Void, Integer, Boolean> {
        /**
         * All state is reached through owner, which must be set before execute, because
         * doInBackground dereferences it immediately.
         */
        Audioplayer_1587755443_fc4d8abf6a owner;

        @Override
        protected Boolean doInBackground(Void... voids) {
            boolean changed = false;
            Playlist playlist = owner.currentPlaylist;
            if (playlist != null && owner.audioCacheService != null) {
                boolean deletePlayed = CacheSettings.isOfflinePlaybackEnabled();
                boolean downloadQueued = CacheSettings.isAutoDownloadEnabled();
                if (owner.audioService != null) {
                    // Audio service available to check player state.
                    boolean onCurrentPlaylist = owner.currentPlaylist.isSameList(owner.audioService.getPlaylist());
                    // When the service is on another list, AudioItem.empty() is used as the
                    // comparison target for every item.
                    AudioItem nowPlaying = onCurrentPlaylist ? owner.audioService.getCurrentItem() : AudioItem.empty();
                    int itemCount = owner.currentPlaylist.size();
                    for (int index = 0; index < itemCount && !isCancelled(); index++) {
                        AudioItem item = owner.currentPlaylist.get(index);
                        if (item != null) {
                            final String cacheKey = item.path;
                            boolean isNowPlaying = item.isSameItem(nowPlaying);
                            if (owner.audioCacheService.isInCache(cacheKey)) {
                                CacheItem citem = owner.audioCacheService.getItem(cacheKey);
                                if (citem.persistent) {
                                    // Drop the persistent flag unless the cached file is available.
                                    if (!(deletePlayed && owner.isCachedFileAvailable(citem.filename))) {
                                        owner.audioCacheService.setPersistent(cacheKey, false);
                                        changed = true;
                                    }
                                } else if (citem.state == CacheItem.CacheState.DOWNLOADED) {
                                    if (deletePlayed && owner.isCachedFileAvailable(citem.filename)) {
                                        owner.audioCacheService.setPersistent(cacheKey, true);
                                    } else {
                                        owner.audioCacheService.setStatus(cacheKey, CacheItem.CacheState.NONE);
                                    }
                                    changed = true;
                                }
                                CacheItem.CacheState citemStatus = citem.state;
                                if (downloadQueued && citemStatus == CacheItem.CacheState.QUEUED) {
                                    // Resume Queued item if the option is set.
                                    if (item.isRemote() && !item.source.isLiveStream()) {
                                        owner.audioCacheService.download(item.path);
                                    }
                                } else if (citemStatus == CacheItem.CacheState.PLAYING
                                        || citemStatus == CacheItem.CacheState.STREAMING) {
                                    // Check whether it is on current playlist, not playing.
                                    if (!onCurrentPlaylist || !isNowPlaying) {
                                        owner.audioCacheService.setStatus(cacheKey, CacheItem.CacheState.STOPPED);
                                        changed = true;
                                    }
                                }
                            }
                            if (onCurrentPlaylist && isNowPlaying) {
                                // Get current status, update cache accordingly.
                                if (owner.audioService.isPlaying()) {
                                    if (owner.audioService.isStreaming()) {
                                        owner.audioCacheService.setStatus(cacheKey, CacheItem.CacheState.STREAMING);
                                    } else {
                                        owner.audioCacheService.setStatus(cacheKey, CacheItem.CacheState.PLAYING);
                                    }
                                    changed = true;
                                } else if (owner.audioService.isPaused()) {
                                    owner.audioCacheService.setStatus(cacheKey, CacheItem.CacheState.PAUSED);
                                    changed = true;
                                }
                            }
                        }
                    }
                } else {
                    // Audio service not available.
                    int itemCount = owner.currentPlaylist.size();
                    for (int index = 0; index < itemCount && !isCancelled(); index++) {
                        AudioItem item = owner.currentPlaylist.get(index);
                        if (item != null) {
                            final String cacheKey = item.path;
                            if (owner.audioCacheService.isInCache(cacheKey)) {
                                CacheItem citem = owner.audioCacheService.getItem(cacheKey);
                                if (citem.persistent) {
                                    // Drop the persistent flag unless the cached file is available.
                                    if (!(deletePlayed && owner.isCachedFileAvailable(citem.filename))) {
                                        owner.audioCacheService.setPersistent(cacheKey, false);
                                        changed = true;
                                    }
                                } else if (citem.state == CacheItem.CacheState.DOWNLOADED) {
                                    if (deletePlayed && owner.isCachedFileAvailable(citem.filename)) {
                                        owner.audioCacheService.setPersistent(cacheKey, true);
                                    } else {
                                        owner.audioCacheService.setStatus(cacheKey, CacheItem.CacheState.NONE);
                                    }
                                    changed = true;
                                }
                            }
                        }
                    }
                }
            } else if (owner.currentPlaylist != null) {
                AudioCacheService service = owner.audioCacheService;
            }
            return changed;
        }

        @Override
        protected void onPostExecute(Boolean changed) {
            // The list is redrawn only when something changed and the task was not cancelled.
            if (!isCancelled() && changed && owner.recyclerView != null) {
                // Force a redraw of the list view.
                final RecyclerView.Adapter adapter = owner.recyclerView.getAdapter();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        }

        @Override
        protected void onCancelled() {
        }
    }
    //endregion

    public class PlaylistManagerReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.ixlerel.dev202276.app698747.Audioplayer_1587755443_fc4d8abf6a.PlaylistManager.broadcast.PLAYLIST_LOADED".equals(action)) {
                // Change playlist in playback service, set repeat/shuffle and save to file.
                boolean isPlaying = false;
                if (audioService != null) {
                    Playlist servicePlaylist = audioService.getPlaylist();
                    isPlaying = servicePlaylist == null || servicePlaylist.isSameList(currentPlaylist);
                }
                Playlist.RepeatMode repeat = getRepeatMode();
                Playlist.ShuffleMode shuffle = getShuffleMode();
                Playlist playlist = Audioplayer_1587755443_fc4d8abf6a_PlaylistManager.getLoadedPlaylist();
                if (playlist != null) {
                    currentPlaylist = playlist;
                    currentPlaylist.repeatMode = repeat;
                    currentPlaylist.shuffleMode = shuffle;
                    syncServicePlaylist(currentPlaylist);
                    refreshPlaylistAdapter();
                    updateShuffleIcon(getShuffleMode());
                    updateRepeatIcon(getRepeatMode());

                    // Save whatever was loaded.
                    savePlaylistFile();
                    if (isPlaying) {
                        // isPlaying can only be true when audioService was non-null above, so this
                        // dereference relies on that check.
                        audioService.setPlaylist(currentPlaylist);
                        audioService.retryCount = 0;
                    }
                    updatePlayerView();
                    // As on connect, a service paused on this list gets the blinking time.
                    if (audioService != null && isPlayingCurrentPlaylist() && audioService.getState() == AudioService.PlaybackState.Paused) {
                        if (blinkTimer != null) {
                            blinkTimer.start();
                        }
                    }
                }
            } else if ("com.ixlerel.dev202276.app698747.Audioplayer_1587755443_fc4d8abf6a.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED".equals(action)) {
                // A playlist that could not be loaded from file is rebuilt by expansion, which is
                // then saved because expandPlaylist requests saving after expanding.
                expandPlaylist();
            } else if ("com.ixlerel.dev202276.app698747.Audioplayer_1587755443_fc4d8abf6a.PlaylistManager.broadcast.PLAYLIST_EXPANDED".equals(action)) {
                // Change playlist in playback service and set repeat/shuffle.
                boolean isPlaying = false;
                if (audioService != null) {
                    final Playlist servicePlaylist = audioService.getPlaylist();
                    isPlaying = servicePlaylist == null || servicePlaylist.isSameList(currentPlaylist);
                }
                Playlist.RepeatMode repeat = getRepeatMode();
                Playlist.ShuffleMode shuffle = getShuffleMode();
                Playlist playlist = Audioplayer_1587755443_fc4d8abf6a_PlaylistManager.getLoadedPlaylist();
                if (playlist != null) {
                    currentPlaylist = playlist;
                    currentPlaylist.repeatMode = repeat;
                    currentPlaylist.shuffleMode = shuffle;
                    syncServicePlaylist(currentPlaylist);
                    refreshPlaylistAdapter();
                    updateShuffleIcon(getShuffleMode());
                    updateRepeatIcon(getRepeatMode());

                    if (isPlaying) {
                        audioService.setPlaylist(currentPlaylist);
                        audioService.retryCount = 0;
                    }
                }
                // The refresh animation stops once an expansion result arrives, whether or not a
                // playlist came with it.
                stopRefreshAnimation();
            } else if ("com.ixlerel.dev202276.app698747.Audioplayer_1587755443_fc4d8abf6a.PlaylistManager.broadcast.PLAYLIST_SAVED".equals(action)) {
                // Do nothing.
            } else if ("com.ixlerel.dev202276.app698747.Audioplayer_1587755443_fc4d8abf6a.PlaylistManager.broadcast.ERROR".equals(action)) {
                // Handle error.
                String status = intent.getStringExtra("com.ixlerel.dev202276.app698747.PlaylistManager.extra.STATUS");
                if (status != null) {
                    // The STATUS extra must name a PlaylistStatus constant; only ERROR_EXPANDING
                    // has an effect, stopping the refresh animation.
                    switch (PlaylistStatus.valueOf(status)) {
                        case ERROR_SAVING:
                            break;
                        case ERROR_EXPANDING:
                            stopRefreshAnimation();
                        case ERROR_LOADING:
                            break;
                        default:
                            break;
                    }
                }
            }
        }
    }

    public class SetRingtoneReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            String action = intent.getAction();
            if (!"com.ixlerel.dev202276.app698747.SetRingtoneService.RINGTONE_SET".equals(action)) {
                "com.ixlerel.dev202276.app698747.SetRingtoneService.ERROR".equals(action);
            }
        }
    }
    //endregion
}
