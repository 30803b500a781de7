/*
 * An Android screen that shows one audio playlist and controls its playback through a bound
 * AudioService. When the track list is expandable, the playlist is loaded or expanded by the
 * matching PlaylistManager service, and the result arrives as a local broadcast; otherwise it is
 * built at once from resource arrays. onStart binds the player and registers three broadcast
 * receivers, and onStop undoes both, so the service reference, cached views and seek-bar updates
 * are only live between those calls. Playback state is mirrored into the seek bar, time labels,
 * title, play/pause buttons and shuffle/repeat indicators, and shuffle/repeat choices, list
 * position and dialog contents are kept in SharedPreferences and the instance Bundle. A per-track
 * context menu starts track-info lookups shown in dialogs, cache actions, sharing, and a
 * permission chain for setting a track as ringtone, notification or alarm sound.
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
 * Acts as its own click listener and as both playlist adapter listeners, which is why setupAdapter
 * passes this three times to the PlaylistAdapter it creates.
 */
public class Audioplayer_1587755022_2b99205998 extends AndromoActivity implements View.OnClickListener, PlaylistAdapter.ItemClickListener, PlaylistAdapter.AdapterClickListener
{
    /**
     * Static, so the value is shared by every instance of this activity in the process rather than
     * reset per screen.
     */
    private static boolean firstLaunch;
    /**
     * One shared checker for all instances; isParentReachable asks it about the "material" key
     * with this activity as context.
     */
    private static ParentChecker parentChecker;
    /**
     * Holds -1 until onCreate fills it from AppHelper.getAppId; the value is later passed to
     * AppHelper.getAppName when a share text needs a fallback.
     */
    int themeColor;
    private int toolbarSwatch;
    /**
     * Last text handed to setTrackTitle; saved in the Bundle and compared with the no_track string
     * to decide whether a newer now-playing text may replace it.
     */
    private String statusText;
    private AudioService audioService;
    private AudioServiceReceiver audioServiceReceiver;
    private boolean cacheBound;
    private AudioCacheService audioCacheService;
    private SetRingtoneReceiver setRingtoneReceiver;
    private PlaylistManagerReceiver playlistManagerReceiver;
    private LocalBroadcastManager localBroadcastManager;
    /**
     * Cancelled and cleared in onStop so a background pass never outlives the visible screen.
     */
    private CacheSyncTask dataTask;
    private View trackInfoView;
    /**
     * Vertical scroll of the track-info dialog, captured in onSaveInstanceState and reapplied by
     * onPrepareDialog so a recreated dialog reopens at the same spot.
     */
    int trackInfoScrollY;
    /**
     * The trackInfo strings are the content of dialog 2; they live in fields and in the Bundle so
     * the dialog can be rebuilt after recreation without fetching again.
     */
    String trackInfoTitle;
    String trackInfoAlbum;
    String trackInfoArtist;
    String trackInfoYear;
    String trackInfoShoutcast;
    String trackInfoDescription;
    /**
     * Non-null while a track-info lookup is pending for this item; onPrepareDialog for dialog 3
     * starts the fetch for it, and it is saved as a parcelable so a restart resumes the lookup.
     */
    AudioItem gettingTrackInfo;
    /**
     * The running lookup task, kept so the progress dialog's cancel listener and onDestroy can
     * cancel it.
     */
    MetadataTask infoTask;
    /**
     * Compared with a track path in isNewMetadata; volatile because it is read in code that may
     * run outside the main thread, and it is saved and restored through the Bundle.
     */
    volatile String lastBad7Html;
    /**
     * True when the track list must go through the PlaylistManager service instead of being built
     * in onCreate; drives load on start, save on stop and reload on restart.
     */
    private boolean playlistExpandable;
    /**
     * Set only on a fresh launch not opened from a notification; the first code that sees a bound
     * service and a playlist starts track 0 and clears it.
     */
    private boolean startFirstTrack;
    /**
     * Set true in onRetainCustomNonConfigurationInstance and false again in onPause.
     */
    private boolean retainingInstance;
    protected RecyclerView recycler;
    protected LinearLayoutManager layoutManager;
    private MenuItem refreshItem;
    /**
     * Remembers a refresh request made before the options menu existed, so onCreateOptionsMenu can
     * start the spinner once the refresh item is found.
     */
    private boolean startProgressWhenReady;
    /**
     * Decides whether onCreateOptionsMenu keeps the refresh item; it follows playlistExpandable
     * and is carried across recreation in the Bundle.
     */
    private boolean needRefresh;
    /**
     * True while the track-info dialog is visible; the dialog's OK and cancel handlers reset it,
     * and onPrepareDialog skips filling the dialog when it is false.
     */
    boolean showingTrackInfo;
    private Playlist playlist;
    private CacheObserver cacheServiceState;
    private SeekBar seekBar;
    private TextView currentTimeView;
    private TextView totalTimeView;
    private TextView trackTitleView;
    private ImageButton playButton;
    private ImageButton pauseButton;
    /**
     * Pair of pending permission request values: the code is the context-menu group (1 ringtone, 2
     * notification, 3 alarm) and the type is the track index; -1 in both means nothing pending.
     */
    private int pendingRequestCode;
    private int pendingRequestType;
    /**
     * Read from PodcastPreferences on every onStart.
     */
    private PlayerType playerType;
    /**
     * One Toast reused by showToast so quick repeated taps replace its text instead of stacking
     * messages.
     */
    private Toast toast;
    /**
     * Default tint until applyColors derives the toolbar colour; indicatorColor starts from the
     * same value and is later set from the toolbar's secondary colour.
     */
    private int textColor;
    private int indicatorColor;
    /**
     * serviceBound is true only between onServiceConnected and unbind or disconnect; bindRequested
     * stops onStart from binding twice while a connection is still pending.
     */
    private boolean serviceBound;
    private boolean bindRequested;
    /**
     * Feature switches read by buildTrackContextMenu, onContextItemSelected and
     * onCreateOptionsMenu; all start true in the constructor and nothing shown here changes them.
     */
    private boolean showRingtoneOption;
    private boolean showNotificationOption;
    private boolean showAlarmOption;
    private boolean showShareOption;
    private boolean showShareMenu;
    /**
     * Toggled on every blink tick to alternate the current-time label between shown and hidden.
     */
    private boolean blinkVisible;
    /**
     * Created in the constructor, so it posts to the looper of the thread that builds the
     * activity; track-info results reach the dialogs through it.
     */
    private final Handler handler;
    private BlinkTimer blinkTask;
    private Runnable progressRunnable;
    /**
     * Display rotation captured at the end of onCreate.
     */
    private int autoPlayOrientation;
    /**
     * Track index from the AutoPlayTrack intent extra, -1 when absent; consumed once by the
     * service connection or setupAdapter.
     */
    private int autoPlayTrack;
    private ServiceConnection playerConnection;
    private ServiceConnection cacheConnection;
    
    static {
        // Static setup runs once per class load, before any instance exists.
        Audioplayer_1587755022_2b99205998.firstLaunch = true;
        Audioplayer_1587755022_2b99205998.parentChecker = new ParentChecker();
    }
    
    /**
     * Sets the defaults every instance relies on (sentinels of -1, STREAM player type, option
     * flags on) and builds the callbacks and runnables that capture this instance.
     */
    public Audioplayer_1587755022_2b99205998() {
        this.themeColor = -1;
        this.pendingRequestCode = -1;
        this.pendingRequestType = -1;
        this.playerType = PlayerType.STREAM;
        this.toast = null;
        this.textColor = -536870913;
        this.indicatorColor = -536870913;
        this.serviceBound = false;
        this.bindRequested = false;
        this.showRingtoneOption = true;
        this.showNotificationOption = true;
        this.showAlarmOption = true;
        this.showShareOption = true;
        this.showShareMenu = true;
        this.blinkVisible = false;
        this.handler = new Handler();
        this.autoPlayOrientation = -1;
        this.autoPlayTrack = -1;
        // Bind callback for the player service; it runs on every fresh bind made in onStart or
        // playTrack.
        this.playerConnection = new ServiceConnection() {
            @Override
            public final void onServiceConnected(final ComponentName componentName, final IBinder binder) {
                // The binder carries a reference to the service; serviceRef.get() may yield null,
                // which is why the later steps check audioService again.
                audioService = (AudioService)((ServiceBinder)binder).serviceRef.get();
                serviceBound = true;
                // Refreshes the seek bar first so the controls show the service's current state
                // before the playlist is synced.
                Audioplayer_1587755022_2b99205998.this.updateSeekBar();
                // A paused player on this list makes the elapsed-time label blink.
                if (audioService != null && Audioplayer_1587755022_2b99205998.this.playingThisPlaylist() && audioService.getState() == AudioService.PlaybackState.Paused) {
                    Audioplayer_1587755022_2b99205998.this.startBlink();
                }
                // The labelled block lets the playlist and autoplay steps exit early while the
                // indicator refresh at its end still runs.
                playlistSync: {
                    if (playlist == null || audioService == null) {
                        break playlistSync;
                    }
                    final Playlist servicePlaylist = audioService.getPlaylist();
                    // If the service already holds a non-empty list for this playlist, the
                    // activity adopts the service's instance so both share current index and
                    // state; a different non-empty list is left untouched; an empty or missing
                    // list is replaced by this one.
                    if (servicePlaylist != null && servicePlaylist.size() != 0) {
                        if (playlist.isSameList(servicePlaylist)) {
                            playlist = servicePlaylist;
                            // Clearing retries and a pending resume gives the service a clean
                            // start on the adopted list.
                            audioService.retryCount = 0;
                            audioService.setResumePending(false);
                            final PlaylistAdapter playlistAdapter = (PlaylistAdapter)recycler.getAdapter();
                            if (playlistAdapter != null) {
                                playlistAdapter.setPlaylist(servicePlaylist);
                            }
                        }
                    }
                    else {
                        audioService.setPlaylist(playlist);
                        audioService.retryCount = 0;
                        audioService.setResumePending(false);
                    }
                    // An explicit AutoPlayTrack wins over startFirstTrack and never interrupts
                    // playback: it plays only if the service is stopped, or paused on another
                    // list. Example: autoPlayTrack 2 with the service paused on this same list
                    // plays nothing, yet both flags are cleared.
                    if (autoPlayTrack >= 0) {
                        if (audioService.isStopped() || (audioService.isPaused() && !playlist.isSameList(audioService.getPlaylist()))) {
                            playTrack(autoPlayTrack);
                        }
                        autoPlayTrack = -1;
                        startFirstTrack = false;
                        break playlistSync;
                    }
                    // Same rule for a fresh launch: track 0 starts only when the service is idle
                    // or paused elsewhere.
                    if (startFirstTrack) {
                        if (audioService.isStopped() || (audioService.isPaused() && !playlist.isSameList(audioService.getPlaylist()))) {
                            playTrack(0);
                        }
                        startFirstTrack = false;
                    }
                }
                // Runs after the labelled block so shuffle and repeat indicators are refreshed on
                // every connect.
                Audioplayer_1587755022_2b99205998.this.updatePlayButtonsFromModes();
            }
            
            @Override
            public final void onServiceDisconnected(final ComponentName componentName) {
                // Only the flag is cleared; audioService keeps its last reference until onDestroy
                // clears it.
                serviceBound = false;
            }
        };
        this.cacheConnection = new ServiceConnection() {
            @Override
            public final void onServiceConnected(final ComponentName className, final IBinder binder) {
                // Bind callback for the cache service; switchFile runs before loadAndMerge, so the
                // per-activity cache file is merged into the shared one just selected.
                audioCacheService = (AudioCacheService)((ServiceBinder)binder).serviceRef.get();
                cacheBound = true;
                audioCacheService.switchFile("audio_cache.dat");
                audioCacheService.loadAndMerge("Audioplayer_1587755022_2b99205998_cache.dat");
            }
            
            @Override
            public final void onServiceDisconnected(final ComponentName className) {
                cacheBound = false;
                // Dropping cacheServiceState on disconnect leaves no stale cache view behind.
                cacheServiceState = null;
            }
        };
        // Each tick applies the current blinkVisible and then flips it; starting from false the
        // first tick hides the label, the second shows it, and so on.
        this.blinkTask = new BlinkTimer(new Runnable() {
            @Override
            public final void run() {
                // The label may not be looked up yet; the tick then does nothing, not even flip
                // the flag.
                if (currentTimeView != null) {
                    if (blinkVisible) {
                        currentTimeView.setVisibility(View.VISIBLE);
                    }
                    else {
                        currentTimeView.setVisibility(View.INVISIBLE);
                    }
                    blinkVisible = !blinkVisible;
                }
            }
        });
        // Polls the service once per second; it reschedules itself only while the service plays,
        // and returns at once when seekBar is null, which onStop arranges so the loop ends off
        // screen.
        this.progressRunnable = new Runnable() {
            @Override
            public final void run() {
                if (audioService != null) {
                    if (seekBar == null) {
                        return;
                    }
                    final int c = audioService.getCurrentPosition();
                    // A position of -1 means none is known; the bar receives -1 and the label
                    // shows "0:00".
                    if (c != -1) {
                        seekBar.setProgress(c);
                        Audioplayer_1587755022_2b99205998.this.setCurrentTime(TimeFormatter.format(c));
                    }
                    else {
                        seekBar.setProgress(c);
                        Audioplayer_1587755022_2b99205998.this.setCurrentTime("0:00");
                    }
                    if (audioService.isPlaying()) {
                        // postDelayed on the seek bar ties the next tick to that view's queue,
                        // 1000 ms later.
                        seekBar.postDelayed(progressRunnable, 1000L);
                    }
                }
            }
        };
    }
    
    @Override
    protected boolean isParentReachable() {
        // Delegates to the shared checker with the "material" key.
        return Audioplayer_1587755022_2b99205998.parentChecker.isReachable(this, "material");
    }
    
    @Override
    public String[] getParentClassNamesArray() {
        // Candidate parent class names come from the activity_000_classes array resource.
        return this.getResources().getStringArray(R.array.activity_000_classes);
    }
    
    @Override
    protected boolean isDetailActivity() {
        // A top-level list screen, not a detail screen, and it always has a toolbar.
        return false;
    }
    
    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }
    
    @Override
    protected String getActivityTypeForAnalytics() {
        // Fixed analytics type; getEventName lower-cases the same word.
        return "Audio";
    }
    
    @Override
    protected String getActivityTitleForAnalytics() {
        return this.getString(R.string.Audioplayer_1587755022_2b99205998_activity_title);
    }
    
    @Override
    protected boolean getHandleCustomWindowColor() {
        // False leaves window colour handling to the base class.
        return false;
    }
    
    @Override
    protected void setContentView() {
        // The base class calls this to set the main layout; the control strip is added later from
        // a ViewStub.
        this.setContentView(R.layout.audio_main);
    }
    
    /**
     * Builds the controls, restores saved state, then either starts a manager load or builds the
     * playlist directly; the service binding itself happens later in onStart.
     */
    @Override
    public void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        this.localBroadcastManager = LocalBroadcastManager.getInstance(this);
        this.setToolbarTitle(R.string.Audioplayer_1587755022_2b99205998_activity_title);
        // The control strip is inflated from a stub; -1 as inflated id keeps whatever id the
        // music_controls layout declares, and if inflation yields nothing the stub is hidden.
        final ViewStub viewStub = (ViewStub)this.findViewById(R.id.music_controls);
        if (viewStub != null) {
            viewStub.setLayoutResource(R.layout.music_controls);
            viewStub.setInflatedId(-1);
            if (viewStub.inflate() == null) {
                viewStub.setVisibility(View.GONE);
            }
        }
        // The play and pause buttons may already be cached from updatePlayButtons; every button
        // gets a listener only if the layout has it.
        if (this.playButton == null) {
            this.playButton = (ImageButton)this.findViewById(R.id.play);
        }
        if (this.playButton != null) {
            this.playButton.setOnClickListener(this);
        }
        if (this.pauseButton == null) {
            this.pauseButton = (ImageButton)this.findViewById(R.id.pause);
        }
        if (this.pauseButton != null) {
            this.pauseButton.setOnClickListener(this);
        }
        final ImageButton imageButton = (ImageButton)this.findViewById(R.id.prev);
        if (imageButton != null) {
            imageButton.setOnClickListener(this);
        }
        final ImageButton imageButton2 = (ImageButton)this.findViewById(R.id.next);
        if (imageButton2 != null) {
            imageButton2.setOnClickListener(this);
        }
        final ImageButton imageButton3 = (ImageButton)this.findViewById(R.id.indicator_shuffle);
        if (imageButton3 != null) {
            imageButton3.setOnClickListener(this);
        }
        final ImageButton imageButton4 = (ImageButton)this.findViewById(R.id.indicator_repeat);
        if (imageButton4 != null) {
            imageButton4.setOnClickListener(this);
        }
        // The recycler is not null-checked here, so the audio_main layout must contain it; fixed
        // size lets it skip relayout when items change.
        this.recycler = (RecyclerView)this.findViewById(R.id.recycler);
        this.recycler.setHasFixedSize(true);
        this.layoutManager = new LinearLayoutManager(this);
        this.recycler.setLayoutManager(this.layoutManager);
        // Only filled when still at the -1 sentinel.
        if (this.themeColor == -1) {
            this.themeColor = AppHelper.getAppId(this);
        }
        // true when track info was shown or was being fetched before the restart
        boolean showingInfo;
        // Restores dialog, title and refresh state after recreation; a missing Bundle means a
        // fresh start with no dialog.
        if (bundle != null) {
            showingInfo = bundle.getBoolean("ShowingTrackInfo");
            this.showingTrackInfo = showingInfo;
            this.lastBad7Html = bundle.getString("LastBad7Html");
            this.gettingTrackInfo = (AudioItem)bundle.getParcelable("GettingTrackInfo");
            // A lookup still in progress counts as showing info, which later makes the playlist
            // load use a max age of 0.
            if (this.gettingTrackInfo != null) {
                showingInfo = true;
            }
            this.trackInfoTitle = bundle.getString("TrackInfoTitle");
            this.trackInfoAlbum = bundle.getString("TrackInfoAlbum");
            this.trackInfoArtist = bundle.getString("TrackInfoArtist");
            this.trackInfoYear = bundle.getString("TrackInfoYear");
            this.trackInfoShoutcast = bundle.getString("TrackInfoShoutcast");
            this.trackInfoDescription = bundle.getString("TrackInfoDescription");
            this.trackInfoScrollY = bundle.getInt("TrackInfoScrollY", 0);
            this.statusText = bundle.getString("StatusText");
            // Restores the title text only when one was saved.
            if (this.statusText != null) {
                this.setTrackTitle(this.statusText);
            }
            this.startProgressWhenReady = bundle.getBoolean("StartProgressWhenActionReady");
            this.needRefresh = bundle.getBoolean("NeedRefreshAction");
            this.playlistExpandable = bundle.getBoolean("PlaylistIsExpandable");
        }
        else {
            showingInfo = false;
        }
        // startFirstTrack needs both a fresh launch (no Bundle) and a start not coming from a
        // notification.
        boolean fromNotification = false;
        final Intent intent = this.getIntent();
        if (intent != null) {
            this.autoPlayTrack = intent.getIntExtra("AutoPlayTrack", -1);
            fromNotification = intent.getBooleanExtra("fromNotification", false);
        }
        this.startFirstTrack = (bundle == null && !fromNotification);
        // When the manager service is idle, the expandable check decides between loading through
        // it and building the list here.
        if (!Audioplayer_1587755022_2b99205998_PlaylistManager.isLoadingOrExpanding(this)) {
            this.playlistExpandable = Playlist.isExpandable(this, R.array.Audioplayer_1587755022_2b99205998_track_types, R.array.Audioplayer_1587755022_2b99205998_track_files);
            if (this.playlistExpandable) {
                this.needRefresh = true;
                long n2;
                // The max age sent with the load is 86400000 ms, that is 24 hours, or 0 when the
                // track-info dialog is shown or pending.
                if (!this.showingTrackInfo && !showingInfo) {
                    n2 = 86400000L;
                }
                else {
                    n2 = 0L;
                }
                this.loadPlaylist(n2);
            }
            else {
                // Non-expandable list: built at once from the files, titles, descriptions and
                // types arrays under the playlist_9 folder, with shuffle and repeat from saved
                // preferences and the class name as id, then shown.
                final Playlist.PlaylistBuilder builder = new Playlist.PlaylistBuilder(this);
                builder.folder = "Audioplayer_1587755022_2b99205998/playlist_9";
                final Playlist.PlaylistBuilder tracks = builder.addTracks(this, R.array.Audioplayer_1587755022_2b99205998_track_files, R.array.Audioplayer_1587755022_2b99205998_track_titles, R.array.Audioplayer_1587755022_2b99205998_track_descriptions, R.array.Audioplayer_1587755022_2b99205998_track_types);
                tracks.loadMode = Playlist.LoadMode.AUTOMATIC;
                tracks.shuffleMode = this.getShuffleMode();
                tracks.repeatMode = this.getRepeatMode();
                tracks.id = this.getClass().getName();
                this.playlist = tracks.build();
                this.setupAdapter();
            }
        }
        else {
            // Manager already busy: on a fresh start the expandable flag is recomputed (a restored
            // one is kept), and an expansion in progress shows the refresh spinner; the playlist
            // itself arrives by broadcast.
            if (bundle == null) {
                this.needRefresh = (this.playlistExpandable = Playlist.isExpandable(this, R.array.Audioplayer_1587755022_2b99205998_track_types, R.array.Audioplayer_1587755022_2b99205998_track_files));
            }
            if (Audioplayer_1587755022_2b99205998_PlaylistManager.isExpanding(this)) {
                this.startRefresh();
            }
        }
        // Stream 3 is AudioManager.STREAM_MUSIC, so the volume keys change media volume on this
        // screen.
        this.setVolumeControlStream(3);
        AdHelper.loadContentAd(this, (LinearLayout)this.findViewById(R.id.contentAdLayout));
        // The window service's default display gives the current rotation; a missing display
        // leaves the -1 default.
        final Display defaultDisplay = ((WindowManager)this.getSystemService("window")).getDefaultDisplay();
        if (defaultDisplay != null) {
            this.autoPlayOrientation = defaultDisplay.getRotation();
        }
        // -1 asks applyColors to derive colours from the toolbar theme.
        this.applyColors(-1);
    }
    
    /**
     * A colour of -1 means derive the text colour from the toolbar theme; if that theme attribute
     * is 0 too, the previous textColor stays. The indicator colour is the theme's secondary
     * colour, falling back to textColor.
     */
    private void applyColors(final int color) {
        if (color != -1) {
            this.textColor = color;
        }
        else {
            final int e2 = ThemeUtils.getResourceId(this, R.attr.toolbar_theme);
            if (e2 != 0) {
                this.textColor = ThemeUtils.getPrimaryColor(ThemeUtils.getToolbarColors(this, e2));
            }
        }
        this.indicatorColor = this.textColor;
        final int e3 = ThemeUtils.getResourceId(this, R.attr.toolbar_theme);
        if (e3 != 0) {
            this.indicatorColor = ThemeUtils.getSecondaryColor(ThemeUtils.getToolbarColors(this, e3), this.textColor);
        }
        // Playback buttons, title and time labels take textColor; the shuffle and repeat
        // indicators take indicatorColor. Each view is tinted only if present.
        final ImageView imageView = (ImageView)this.findViewById(R.id.play);
        if (imageView != null) {
            imageView.setColorFilter(this.textColor, PorterDuff.Mode.SRC_IN);
        }
        final ImageView imageView2 = (ImageView)this.findViewById(R.id.pause);
        if (imageView2 != null) {
            imageView2.setColorFilter(this.textColor, PorterDuff.Mode.SRC_IN);
        }
        final TextView textView = (TextView)this.findViewById(R.id.track_title);
        if (textView != null) {
            textView.setTextColor(this.textColor);
        }
        final TextView textView2 = (TextView)this.findViewById(R.id.time_current);
        if (textView2 != null) {
            textView2.setTextColor(this.textColor);
        }
        final ImageView imageView3 = (ImageView)this.findViewById(R.id.prev);
        if (imageView3 != null) {
            imageView3.setColorFilter(this.textColor, PorterDuff.Mode.SRC_IN);
        }
        final ImageView imageView4 = (ImageView)this.findViewById(R.id.next);
        if (imageView4 != null) {
            imageView4.setColorFilter(this.textColor, PorterDuff.Mode.SRC_IN);
        }
        final ImageView imageView5 = (ImageView)this.findViewById(R.id.indicator_shuffle);
        if (imageView5 != null) {
            imageView5.setColorFilter(this.indicatorColor, PorterDuff.Mode.SRC_IN);
        }
        final ImageView imageView6 = (ImageView)this.findViewById(R.id.indicator_repeat);
        if (imageView6 != null) {
            imageView6.setColorFilter(this.indicatorColor, PorterDuff.Mode.SRC_IN);
        }
        final TextView textView3 = (TextView)this.findViewById(R.id.time_total);
        if (textView3 != null) {
            textView3.setTextColor(this.textColor);
        }
    }
    
    @Override
    protected void onToolbarSwatchReady(final int n, final int n2) {
        if (n != -1) {
            this.toolbarSwatch = n;
            final LinearLayout linearLayout = (LinearLayout)this.findViewById(R.id.music_controls);
            if (linearLayout != null) {
                linearLayout.setBackgroundColor(this.toolbarSwatch);
            }
        }
        this.applyColors(n2);
    }
    
    private static String getEventName() {
        // Yields "audio_event".
        return "Audio".toLowerCase() + "_event";
    }
    
    /**
     * Binds the player and registers the receivers; every step is guarded so a repeated onStart
     * without onStop binds or registers nothing twice.
     */
    @Override
    public void onStart() {
        super.onStart();
        this.playerType = PodcastPreferences.getPlayerType(this);
        // bindRequested covers the gap between bindService and onServiceConnected; onStop resets
        // both flags.
        if (!this.serviceBound && !this.bindRequested) {
            this.bindRequested = true;
            final Intent intent = new Intent("com.ixlerel.dev202276.app698747.audio.action.START", null, this, AudioService.class);
            intent.putExtra("com.ixlerel.dev202276.app698747.extra.PLAYER_TYPE", 0);
            // Flag 1 is Context.BIND_AUTO_CREATE, so binding creates the service if it is not
            // running; the START action and player type 0 go with the intent.
            this.bindService(intent, this.playerConnection, 1);
        }
        if (this.audioServiceReceiver == null) {
            // Player broadcasts: state, now-playing text, position, track change and error, all
            // through the local broadcast manager.
            final IntentFilter intentFilter = new IntentFilter("com.ixlerel.dev202276.app698747.broadcast.STATE_CHANGED");
            intentFilter.addAction("com.ixlerel.dev202276.app698747.broadcast.NOW_PLAYING_TEXT_CHANGED");
            intentFilter.addAction("com.ixlerel.dev202276.app698747.broadcast.POSITION_CHANGED");
            intentFilter.addAction("com.ixlerel.dev202276.app698747.broadcast.TRACK_CHANGED");
            intentFilter.addAction("com.ixlerel.dev202276.app698747.broadcast.ERROR");
            intentFilter.addCategory("android.intent.category.DEFAULT");
            if ((this.audioServiceReceiver = new AudioServiceReceiver()) != null) {
                this.localBroadcastManager.registerReceiver(this.audioServiceReceiver, intentFilter);
            }
        }
        if (this.setRingtoneReceiver == null) {
            // Results of the ringtone service come back as RINGTONE_SET or ERROR.
            final IntentFilter intentFilter2 = new IntentFilter("com.ixlerel.dev202276.app698747.SetRingtoneService.RINGTONE_SET");
            intentFilter2.addAction("com.ixlerel.dev202276.app698747.SetRingtoneService.ERROR");
            intentFilter2.addCategory("android.intent.category.DEFAULT");
            if ((this.setRingtoneReceiver = new SetRingtoneReceiver()) != null) {
                this.localBroadcastManager.registerReceiver(this.setRingtoneReceiver, intentFilter2);
            }
        }
        if (this.playlistManagerReceiver == null) {
            // Playlist manager results for this activity: loaded, not loaded, saved, expanded and
            // error.
            final IntentFilter intentFilter3 = new IntentFilter("com.ixlerel.dev202276.app698747.Audioplayer_1587755022_2b99205998.PlaylistManager.broadcast.PLAYLIST_LOADED");
            intentFilter3.addAction("com.ixlerel.dev202276.app698747.Audioplayer_1587755022_2b99205998.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
            intentFilter3.addAction("com.ixlerel.dev202276.app698747.Audioplayer_1587755022_2b99205998.PlaylistManager.broadcast.PLAYLIST_SAVED");
            intentFilter3.addAction("com.ixlerel.dev202276.app698747.Audioplayer_1587755022_2b99205998.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
            intentFilter3.addAction("com.ixlerel.dev202276.app698747.Audioplayer_1587755022_2b99205998.PlaylistManager.broadcast.ERROR");
            intentFilter3.addCategory("android.intent.category.DEFAULT");
            if ((this.playlistManagerReceiver = new PlaylistManagerReceiver()) != null) {
                this.localBroadcastManager.registerReceiver(this.playlistManagerReceiver, intentFilter3);
            }
        }
        // Runs before the service connects as well, so the bar starts in its disabled state until
        // onServiceConnected refreshes it.
        this.updateSeekBar();
    }
    
    @Override
    protected void onRestart() {
        super.onRestart();
        if (this.playlistExpandable) {
            AdHelper.reset();
            final PlaylistStatus a = Audioplayer_1587755022_2b99205998_PlaylistManager.getStatus(this);
            if (a == PlaylistStatus.EXPANDED) {
                this.expandPlaylist();
            }
            else if (a == PlaylistStatus.SAVED) {
                this.loadPlaylist(86400000L);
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
        this.savePlayerState();
        this.retainingInstance = false;
    }
    
    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        AdHelper.loadContentAd(this, (LinearLayout)this.findViewById(R.id.contentAdLayout));
    }
    
    @Override
    public void onStop() {
        super.onStop();
        if (this.playlistExpandable && !Audioplayer_1587755022_2b99205998_PlaylistManager.isSavingOrExpanding(this)) {
            this.savePlaylist();
        }
        if (this.dataTask != null) {
            this.dataTask.cancel(true);
            this.dataTask = null;
        }
        // Unbinding clears both flags so the next onStart binds again.
        if (this.serviceBound) {
            this.unbindService(this.playerConnection);
            this.serviceBound = false;
            this.bindRequested = false;
        }
        if (this.audioServiceReceiver != null) {
            this.localBroadcastManager.unregisterReceiver(this.audioServiceReceiver);
            this.audioServiceReceiver = null;
        }
        if (this.setRingtoneReceiver != null) {
            this.localBroadcastManager.unregisterReceiver(this.setRingtoneReceiver);
            this.setRingtoneReceiver = null;
        }
        if (this.playlistManagerReceiver != null) {
            this.localBroadcastManager.unregisterReceiver(this.playlistManagerReceiver);
            this.playlistManagerReceiver = null;
        }
        // Nulling the cached views forces fresh lookups later; a null seekBar also ends the
        // progressRunnable loop.
        this.trackTitleView = null;
        this.seekBar = null;
        this.stopRefresh();
    }
    
    @Override
    public void onDestroy() {
        if (this.infoTask != null) {
            this.infoTask.cancel(true);
            this.infoTask = null;
        }
        this.gettingTrackInfo = null;
        this.audioService = null;
        if (this.blinkTask != null) this.blinkTask.stop();
        super.onDestroy();
    }
    
    @Override
    public Object onRetainCustomNonConfigurationInstance() {
        this.retainingInstance = true;
        return super.onRetainCustomNonConfigurationInstance();
    }
    
    @Override
    public void onSaveInstanceState(final Bundle bundle) {
        super.onSaveInstanceState(bundle);
        if (this.gettingTrackInfo != null) {
            bundle.putParcelable("GettingTrackInfo", this.gettingTrackInfo);
        }
        bundle.putString("LastBad7Html", this.lastBad7Html);
        bundle.putBoolean("ShowingTrackInfo", this.showingTrackInfo);
        if (this.showingTrackInfo && this.trackInfoView != null) {
            final View viewById = this.trackInfoView.findViewById(R.id.scrollview);
            if (viewById != null) {
                this.trackInfoScrollY = viewById.getScrollY();
                bundle.putInt("TrackInfoScrollY", this.trackInfoScrollY);
            }
        }
        bundle.putString("TrackInfoTitle", this.trackInfoTitle);
        bundle.putString("TrackInfoAlbum", this.trackInfoAlbum);
        bundle.putString("TrackInfoArtist", this.trackInfoArtist);
        bundle.putString("TrackInfoYear", this.trackInfoYear);
        bundle.putString("TrackInfoShoutcast", this.trackInfoShoutcast);
        bundle.putString("TrackInfoDescription", this.trackInfoDescription);
        bundle.putBoolean("StartProgressWhenActionReady", this.startProgressWhenReady);
        bundle.putBoolean("NeedRefreshAction", this.needRefresh);
        bundle.putBoolean("PlaylistIsExpandable", this.playlistExpandable);
        bundle.putString("StatusText", this.statusText);
    }
    
    @Override
    protected void onRestoreInstanceState(final Bundle bundle) {
        super.onRestoreInstanceState(bundle);
    }
    
    @Override
    protected void onUserLeaveHint() {
    }
    
    /**
     * Asks the manager service to expand the list from the four resource arrays and save the
     * result to the JSON file. An empty playlist carrying folder, modes and id is set as the
     * manager's current playlist first, so the expansion fills that shell; the result arrives as
     * PLAYLIST_EXPANDED.
     */
    private void expandPlaylist() {
        final Intent intent = new Intent("com.ixlerel.dev202276.app698747.Audioplayer_1587755022_2b99205998.PlaylistManager.action.EXPAND", null, this.getApplicationContext(), Audioplayer_1587755022_2b99205998_PlaylistManager.class);
        final Playlist.PlaylistBuilder builder = new Playlist.PlaylistBuilder(this);
        builder.folder = "Audioplayer_1587755022_2b99205998/playlist_9";
        builder.loadMode = Playlist.LoadMode.AUTOMATIC;
        builder.shuffleMode = this.getShuffleMode();
        builder.repeatMode = this.getRepeatMode();
        builder.id = this.getClass().getName();
        Audioplayer_1587755022_2b99205998_PlaylistManager.setCurrentPlaylist(builder.build());
        intent.putExtra("com.ixlerel.dev202276.app698747.PlaylistManager.extra.FILES_RES_ID", R.array.Audioplayer_1587755022_2b99205998_track_files);
        intent.putExtra("com.ixlerel.dev202276.app698747.PlaylistManager.extra.TITLES_RES_ID", R.array.Audioplayer_1587755022_2b99205998_track_titles);
        intent.putExtra("com.ixlerel.dev202276.app698747.PlaylistManager.extra.DESCRIPTIONS_RES_ID", R.array.Audioplayer_1587755022_2b99205998_track_descriptions);
        intent.putExtra("com.ixlerel.dev202276.app698747.PlaylistManager.extra.TRACK_TYPES_RES_ID", R.array.Audioplayer_1587755022_2b99205998_track_types);
        intent.putExtra("com.ixlerel.dev202276.app698747.PlaylistManager.extra.FILENAME", "Audioplayer_1587755022_2b99205998_playlist.json");
        intent.putExtra("com.ixlerel.dev202276.app698747.PlaylistManager.extra.SAVE_AFTER_EXPANDING", true);
        this.startService(intent);
        // Spinner starts now, or once the menu exists; PLAYLIST_EXPANDED or an ERROR_EXPANDING
        // status stops it.
        this.startRefresh();
    }
    
    /**
     * Shows the current playlist and, if the service is already bound, applies the same one-shot
     * autoplay rules as onServiceConnected; this covers a playlist that arrives after binding.
     */
    private void setupAdapter() {
        if (this.recycler == null) {
            return;
        }
        // The adapter is created once and afterwards only given the new playlist, keeping the
        // recycler's scroll state.
        if (this.recycler.getAdapter() == null) {
            this.recycler.setAdapter(new PlaylistAdapter(this, this, this, this.playlist, R.layout.audio_list_row_audioplayer_1587755022_2b99205998));
        }
        else {
            final PlaylistAdapter playlistAdapter = (PlaylistAdapter)this.recycler.getAdapter();
            if (playlistAdapter != null) {
                playlistAdapter.setPlaylist(this.playlist);
            }
        }
        // Scrolls to the position saved by savePlayerState.
        this.restoreListPosition();
        if (this.playlist != null && this.audioService != null) {
            // Autoplay starts only when the service is stopped or paused on another list; either
            // way the request is consumed.
            if (this.autoPlayTrack >= 0) {
                final boolean a = this.playlist.isSameList(this.audioService.getPlaylist());
                if (this.audioService.isStopped() || (this.audioService.isPaused() && !a)) {
                    this.playTrack(this.autoPlayTrack);
                }
                this.autoPlayTrack = -1;
            }
            else {
                // With neither request pending nothing more is done, so startFirstTrack stays as
                // it is.
                if (!this.startFirstTrack) {
                    return;
                }
                final boolean a2 = this.playlist.isSameList(this.audioService.getPlaylist());
                if (this.audioService.isStopped() || (this.audioService.isPaused() && !a2)) {
                    this.playTrack(0);
                }
            }
            this.startFirstTrack = false;
        }
    }
    
    @Override
    public final void onTrackSelected(final int n) {
        if (n < 0) {
            return;
        }
        this.playTrack(n);
        getEventName();
        getActivityTitleForAnalytics();
    }
    
    /**
     * Marks track n as current, then starts it through the service. The adapter must have an item
     * at n, otherwise only the index changes; with no service, nothing is played.
     */
    private void playTrack(final int n) {
        if (this.playlist != null) {
            this.playlist.setCurrentIndex(n);
        }
        Object o = null;
        final PlaylistAdapter playlistAdapter = (PlaylistAdapter)this.recycler.getAdapter();
        if (playlistAdapter != null) {
            o = playlistAdapter.getItem(n);
        }
        if (o == null) {
            return;
        }
        if (this.audioService != null) {
            // The service receives this activity's playlist before the play intent, so TRACK_INDEX
            // refers to positions in this list.
            this.audioService.setPlaylist(this.playlist);
            this.audioService.retryCount = 0;
            this.audioService.setResumePending(false);
            final Intent intent = new Intent(this.audioService.getPlayAction(), null, this, this.audioService.getClass());
            intent.putExtra("com.ixlerel.dev202276.app698747.extra.TRACK_INDEX", n);
            this.startService(intent);
            // Forces setTrackTitle to look up the title view again.
            this.trackTitleView = null;
            // If the player is not bound, the same intent is used to bind, and onServiceConnected
            // refreshes the UI; otherwise the seek bar is refreshed now.
            if (!this.serviceBound) {
                this.bindRequested = true;
                this.bindService(intent, this.playerConnection, 1);
            }
            else {
                this.updateSeekBar();
            }
        }
    }
    
    private SharedPreferences getPrefs() {
        // Shuffle and repeat live in a named preference file with mode 0 (private), separate from
        // the per-activity preferences that hold list position.
        return this.getSharedPreferences("com.ixlerel.dev202276.app698747.AudioActivity", 0);
    }
    
    /**
     * Applies a repeat mode to the service and the local playlist, updates the indicator, stores
     * the name under REPEAT_MODE with a synchronous commit, and shows s as a toast only when
     * non-empty.
     */
    private void applyRepeatMode(final Playlist.RepeatMode repeatMode, final String s) {
        if (this.audioService != null) {
            this.audioService.setRepeatMode(repeatMode);
        }
        if (this.playlist != null) {
            this.playlist.repeatMode = repeatMode;
        }
        this.showRepeatIndicator(repeatMode);
        final SharedPreferences prefs = this.getPrefs();
        if (prefs != null) {
            final SharedPreferences.Editor edit = prefs.edit();
            if (edit != null) {
                edit.putString("REPEAT_MODE", repeatMode.name());
                edit.commit();
            }
        }
        if (s != null && s.length() > 0) {
            this.showToast(s);
        }
    }
    
    /**
     * Applies a shuffle mode to the local playlist and to the service's playlist, updates the
     * indicator, stores it under PLAYLIST_MODE, and shows s if non-empty.
     */
    private void applyShuffleMode(final Playlist.ShuffleMode shuffleMode, final String s) {
        if (this.playlist != null) {
            this.playlist.shuffleMode = shuffleMode;
            // Choosing SHUFFLE reshuffles the local list at once; choosing SEQUENTIAL only changes
            // the mode field.
            if (shuffleMode == Playlist.ShuffleMode.SHUFFLE) {
                this.playlist.shuffle();
            }
        }
        Playlist playlist;
        if (this.audioService != null) {
            playlist = this.audioService.getPlaylist();
        }
        else {
            playlist = null;
        }
        // The service's list is reshuffled only when there is no local list or its order differs
        // from the local one, so a list that already matches the freshly shuffled local order is
        // not shuffled again.
        if (playlist != null) {
            playlist.shuffleMode = shuffleMode;
            if (shuffleMode == Playlist.ShuffleMode.SHUFFLE) {
                if (this.playlist == null) {
                    playlist.shuffle();
                }
                else if (!playlist.hasSameOrder(this.playlist)) {
                    playlist.shuffle();
                }
            }
        }
        this.showShuffleIndicator(shuffleMode);
        final SharedPreferences prefs = this.getPrefs();
        if (prefs != null) {
            final SharedPreferences.Editor edit = prefs.edit();
            if (edit != null) {
                edit.putString("PLAYLIST_MODE", shuffleMode.name());
                edit.commit();
            }
        }
        if (s != null && s.length() > 0) {
            this.showToast(s);
        }
    }
    
    /**
     * Saved preference first, then the local playlist, then the service, then OFF; because
     * getSavedRepeatMode falls back to OFF when the key is missing, the later sources are reached
     * only when getPrefs returns null.
     */
    private Playlist.RepeatMode getRepeatMode() {
        Playlist.RepeatMode e;
        if ((e = this.getSavedRepeatMode()) == null) {
            if (this.playlist != null) {
                e = this.playlist.repeatMode;
            }
            else if (this.audioService != null) {
                e = this.audioService.getRepeatMode();
            }
            else {
                e = Playlist.RepeatMode.OFF;
            }
        }
        return e;
    }
    
    /**
     * Same order as getRepeatMode, ending at SEQUENTIAL.
     */
    private Playlist.ShuffleMode getShuffleMode() {
        Playlist.ShuffleMode d;
        if ((d = this.getSavedShuffleMode()) == null) {
            if (this.playlist != null) {
                d = this.playlist.shuffleMode;
            }
            else if (this.audioService != null) {
                d = this.audioService.getShuffleMode();
            }
            else {
                d = Playlist.ShuffleMode.SEQUENTIAL;
            }
        }
        return d;
    }
    
    private Playlist.RepeatMode getSavedRepeatMode() {
        final SharedPreferences prefs = this.getPrefs();
        Playlist.RepeatMode valueOf;
        if (prefs != null) {
            // Enum valueOf throws IllegalArgumentException if the stored string is not a
            // RepeatMode name.
            valueOf = Playlist.RepeatMode.valueOf(prefs.getString("REPEAT_MODE", Playlist.RepeatMode.OFF.name()));
        }
        else {
            valueOf = null;
        }
        return valueOf;
    }
    
    private Playlist.ShuffleMode getSavedShuffleMode() {
        final SharedPreferences prefs = this.getPrefs();
        Playlist.ShuffleMode valueOf;
        if (prefs != null) {
            // Same parsing rule for ShuffleMode, defaulting to SEQUENTIAL when the key is missing.
            valueOf = Playlist.ShuffleMode.valueOf(prefs.getString("PLAYLIST_MODE", Playlist.ShuffleMode.SEQUENTIAL.name()));
        }
        else {
            valueOf = null;
        }
        return valueOf;
    }
    
    private void restoreListPosition() {
        // Reads listIndex from this activity's own preferences, 0 when never saved.
        final SharedPreferences preferences = this.getPreferences(0);
        if (preferences != null) {
            final int int1 = preferences.getInt("listIndex", 0);
            if (this.layoutManager != null) {
                this.layoutManager.scrollToPosition(int1);
            }
        }
    }
    
    /**
     * Saves the first fully visible row, plus playlist state and current index when a playlist
     * exists; a position of -1 (no row fully visible) is stored as 0. Nothing is saved without a
     * layout manager.
     */
    private void savePlayerState() {
        if (this.layoutManager != null) {
            int findFirstCompletelyVisibleItemPosition;
            if ((findFirstCompletelyVisibleItemPosition = this.layoutManager.findFirstCompletelyVisibleItemPosition()) == -1) {
                findFirstCompletelyVisibleItemPosition = 0;
            }
            final SharedPreferences preferences = this.getPreferences(0);
            if (preferences != null) {
                final SharedPreferences.Editor edit = preferences.edit();
                if (edit != null) {
                    edit.putInt("listIndex", findFirstCompletelyVisibleItemPosition);
                    if (this.playlist != null) {
                        edit.putString("playerState", this.playlist.state.name());
                        edit.putInt("currentTrack", this.playlist.getCurrentIndex());
                    }
                    edit.commit();
                }
            }
        }
    }
    
    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        // Builds the options menu from audio_list_options_menu and prunes it by the option flags.
        final MenuInflater menuInflater = this.getMenuInflater();
        menuInflater.inflate(R.menu.audio_list_options_menu, menu);
        if (this.showShareMenu) {
            final MenuItem item = menu.findItem(R.id.share);
            if (item != null) {
                // 2 is MenuItem.SHOW_AS_ACTION_ALWAYS, keeping Share on the toolbar with the share
                // icon.
                item.setShowAsAction(2);
                if (item != null) {
                    item.setShowAsAction(2);
                    item.setIcon(R.drawable.ic_share_black_24dp);
                }
            }
        }
        else {
            menu.removeItem(R.id.share);
        }
        // The refresh item is kept only for lists that need refreshing; a refresh requested before
        // the menu existed starts its spinner now.
        if (this.needRefresh) {
            this.refreshItem = menu.findItem(R.id.refresh);
            if (this.startProgressWhenReady) {
                this.startRefresh();
            }
        }
        else {
            this.refreshItem = null;
            menu.removeItem(R.id.refresh);
        }
        // Calls the base class overload that also takes the inflater and a flag.
        return super.onCreateOptionsMenu(menuInflater, menu, false);
    }
    
    @Override
    public boolean onPrepareOptionsMenu(final Menu menu) {
        final MenuItem item = menu.findItem(R.id.shuffle_mode);
        if (item != null) {
            final SubMenu subMenu = item.getSubMenu();
            if (subMenu != null) {
                final MenuItem item2 = subMenu.findItem((this.getShuffleMode() == Playlist.ShuffleMode.SEQUENTIAL) ? R.id.shuffle_mode_off : R.id.shuffle_mode_on);
                if (item2 != null) {
                    item2.setChecked(true);
                }
            }
        }
        final MenuItem item3 = menu.findItem(R.id.repeat_mode);
        if (item3 != null) {
            final SubMenu subMenu2 = item3.getSubMenu();
            if (subMenu2 != null) {
                final Playlist.RepeatMode repeatMode = this.getRepeatMode();
                int n = R.id.repeat_mode_off;
                // Modes other than ONE_TRACK and ALL_TRACKS keep the repeat_mode_off entry.
                switch (repeatMode) {
                    default: {
                        break;
                    }
                    case ONE_TRACK: {
                        n = R.id.repeat_mode_single;
                        break;
                    }
                    case ALL_TRACKS: {
                        n = R.id.repeat_mode_all;
                        break;
                    }
                }
                final MenuItem item4 = subMenu2.findItem(n);
                if (item4 != null) {
                    item4.setChecked(true);
                }
            }
        }
        return super.onPrepareOptionsMenu(menu);
    }
    
    @Override
    public boolean onOptionsItemSelected(final MenuItem menuItem) {
        boolean b = true;
        switch (menuItem.getItemId()) {
            default: {
                b = false;
                break;
            }
            // Repeat choices take effect only once a playlist exists; without one the pick is
            // passed on to the base class.
            case R.id.repeat_mode_off: {
                if (this.playlist != null) {
                    this.applyRepeatMode(Playlist.RepeatMode.OFF, null);
                    b = true;
                    break;
                }
                b = false;
                break;
            }
            case R.id.repeat_mode_single: {
                if (this.playlist != null) {
                    this.applyRepeatMode(Playlist.RepeatMode.ONE_TRACK, null);
                    b = true;
                    break;
                }
                b = false;
                break;
            }
            case R.id.repeat_mode_all: {
                if (this.playlist != null) {
                    this.applyRepeatMode(Playlist.RepeatMode.ALL_TRACKS, null);
                    b = true;
                    break;
                }
                b = false;
                break;
            }
            case R.id.shuffle_mode_off: {
                this.applyShuffleMode(Playlist.ShuffleMode.SEQUENTIAL, null);
                b = false;
                break;
            }
            case R.id.shuffle_mode_on: {
                this.applyShuffleMode(Playlist.ShuffleMode.SHUFFLE, null);
                b = false;
                break;
            }
            case R.id.refresh: {
                // Saves list position and player state before starting the expansion that replaces
                // the list.
                this.savePlayerState();
                this.expandPlaylist();
                getEventName();
                this.getActivityTitleForAnalytics();
                b = true;
                break;
            }
            case R.id.goto_current_track: {
                // This entry always shows the no-current-track message.
                Toast.makeText(this, R.string.no_current_track, Toast.LENGTH_LONG).show();
                b = true;
                break;
            }
            case R.id.stop: {
                // Stop goes to the service as a start command with its stop action.
                if (this.audioService != null) {
                    this.startService(new Intent(this.audioService.getStopAction(), null, this, this.audioService.getClass()));
                }
                b = true;
                break;
            }
            case R.id.share: {
                // Share text: with an active service, the now-playing text (unless it is the
                // no_track placeholder) plus the stream path for streams; otherwise the local
                // current track; with nothing, the app name. Example: now playing "Song A" on a
                // stream gives listening_to("Song A") followed by a space and the stream path.
                String s = "";
                if (this.audioService != null && this.audioService.isActive()) {
                    final String z = this.audioService.getNowPlayingText();
                    if (z != null && z.length() > 0 && !z.equals(this.getString(R.string.no_track))) {
                        s = this.getString(R.string.listening_to, z);
                    }
                    final AudioItem b2 = this.audioService.getCurrentItem();
                    if (b2 != null && b2.isStream()) {
                        if (s.length() > 0) {
                            s += " ";
                        }
                        s += b2.path;
                    }
                }
                else if (this.playlist != null && this.playlist.getCurrentIndex() != -1) {
                    s = this.buildShareText(this.playlist.getCurrentItem());
                }
                String a;
                if (s.length() == 0) {
                    a = this.getString(R.string.listening_to, AppHelper.getAppName(this, this.themeColor));
                }
                else {
                    a = s;
                }
                final Intent intent = new Intent("android.intent.action.SEND");
                intent.setType("text/plain");
                intent.putExtra("android.intent.extra.TEXT", a);
                this.startActivity(intent);
                b = true;
                break;
            }
        }
        // Handled picks return true; the rest fall through to the base class.
        return b || super.onOptionsItemSelected(menuItem);
    }
    
    private boolean playingThisPlaylist() {
        // True only when both the service and the playlist exist and the service holds the same
        // list.
        return this.audioService != null && this.playlist != null && this.playlist.isSameList(this.audioService.getPlaylist());
    }
    
    @Override
    public final void buildTrackContextMenu(final ContextMenu contextMenu, final int n) {
        if (this.playlist == null || !this.playlist.isValidIndex(n)) {
            return;
        }
        final AudioItem b = this.playlist.get(n);
        if (b != null) {
            contextMenu.setHeaderTitle(b.title);
            // Group 6 (track info) is added only when the track exists; the header falls back to a
            // generic title otherwise.
            contextMenu.add(6, n, 0, R.string.audio_context_menu_track_info);
        }
        else {
            contextMenu.setHeaderTitle(R.string.audio_context_menu_title);
        }
        // The ringtone entry needs the option on and a phone-capable device.
        if (this.showRingtoneOption && this.hasCellularPhone()) {
            contextMenu.add(1, n, 0, R.string.audio_context_menu_ringtone);
        }
        if (this.showNotificationOption) {
            contextMenu.add(2, n, 0, R.string.audio_context_menu_notification_sound);
        }
        if (this.showAlarmOption) {
            contextMenu.add(3, n, 0, R.string.audio_context_menu_alarm_sound);
        }
        if (this.showShareOption) {
            contextMenu.add(4, n, 0, R.string.audio_context_menu_share);
        }
    }
    
    @Override
    public boolean onContextItemSelected(final MenuItem menuItem) {
        boolean b = true;
        final int itemId = menuItem.getItemId();
        if (itemId != -1) {
            switch (menuItem.getGroupId()) {
                case 1: {
                    if (this.showRingtoneOption) {
                        // Ringtone, notification and alarm share one chain: system settings write
                        // access first, then storage permission, and only then setRingtone.
                        if (!this.canWriteSettings()) {
                            this.requestSettingsPermission(1, itemId);
                            break;
                        }
                        this.requestStoragePermission(1, itemId);
                        break;
                    }
                    break;
                }
                case 2: {
                    if (this.showNotificationOption) {
                        if (!this.canWriteSettings()) {
                            this.requestSettingsPermission(2, itemId);
                            break;
                        }
                        this.requestStoragePermission(2, itemId);
                        break;
                    }
                    break;
                }
                case 3: {
                    if (this.showAlarmOption) {
                        if (!this.canWriteSettings()) {
                            this.requestSettingsPermission(3, itemId);
                            break;
                        }
                        this.requestStoragePermission(3, itemId);
                        break;
                    }
                    break;
                }
                case 4: {
                    if (this.showShareOption) {
                        // Shares one track; a missing playlist or item shows an error toast and
                        // starts nothing.
                        Intent intent = null;
                        if (this.playlist != null) {
                            final AudioItem b2 = this.playlist.get(itemId);
                            if (b2 != null) {
                                String a = this.buildShareText(b2);
                                if (a.length() == 0) {
                                    a = this.getString(R.string.listening_to, AppHelper.getAppName(this, this.themeColor));
                                }
                                (intent = new Intent("android.intent.action.SEND")).setType("text/plain");
                                intent.putExtra("android.intent.extra.TEXT", a);
                            }
                            else {
                                Toast.makeText(this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
                            }
                        }
                        else {
                            Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
                        }
                        if (intent != null) {
                            this.startActivity(intent);
                            break;
                        }
                        break;
                    }
                    break;
                }
                case 6: {
                    if (this.playlist != null) {
                        final AudioItem b3 = this.playlist.get(itemId);
                        if (b3 != null) {
                            // Remembering the item before showDialog(3) is required:
                            // onPrepareDialog for dialog 3 reads it to start the lookup.
                            this.gettingTrackInfo = b3;
                            this.showDialog(3);
                            break;
                        }
                        break;
                    }
                    break;
                }
                case 11: {
                    // Download-then-play for remote tracks that are not live streams: a PLAY
                    // intent for this track and playlist is wrapped in a PendingIntent and given
                    // to the cache service to fire after the download.
                    if (this.playlist != null) {
                        final AudioItem b4 = this.playlist.get(itemId);
                        if (b4 != null && b4.isRemote() && !b4.source.isLiveStream()) {
                            // Fresh request codes from IdGenerator keep each PendingIntent
                            // distinct, since PendingIntents with equal intents and equal request
                            // codes are shared even when their extras differ.
                            final int a2 = IdGenerator.nextId();
                            final Playlist playlist = this.playlist;
                            final String c = b4.title;
                            final Intent intent2 = new Intent("com.ixlerel.dev202276.app698747.audio.action.PLAY", null, this, AudioService.class);
                            intent2.putExtra("com.ixlerel.dev202276.app698747.extra.TRACK_INDEX", itemId);
                            intent2.putExtra("com.ixlerel.dev202276.app698747.extra.PLAYER_TYPE", 0);
                            if (playlist != null) {
                                intent2.putExtra("com.ixlerel.dev202276.app698747.extra.PLAYLIST_ID", playlist.id);
                            }
                            intent2.putExtra("com.ixlerel.dev202276.app698747.extra.PLAYLIST_MANAGER_PREFIX", Audioplayer_1587755022_2b99205998_PlaylistManager.getActionPrefix());
                            if (c != null && !c.isEmpty()) {
                                intent2.putExtra("com.ixlerel.dev202276.app698747.extra.TITLE", c);
                            }
                            final Intent a3 = Audioplayer_1587755022_2b99205998_PlaylistManager.createLoadIntent(this, "Audioplayer_1587755022_2b99205998_playlist.json");
                            // A PendingIntent for loading the saved playlist file rides along, so
                            // the playback side can reload the list when this screen is gone.
                            intent2.putExtra("com.ixlerel.dev202276.app698747.extra.PLAYLIST_LOAD_INTENT", PendingIntent.getService(this, IdGenerator.nextId(), a3, 0));
                            final PendingIntent service = PendingIntent.getService(this, a2, intent2, 0);
                            if (service != null) {
                                // A bound cache service is called directly; otherwise the same
                                // request goes out as a DOWNLOAD start command with AUTOPLAY set.
                                if (this.audioCacheService != null) {
                                    this.audioCacheService.startDownload(b4.path, false, true, service);
                                }
                                else {
                                    final Intent intent3 = new Intent("com.ixlerel.dev202276.app698747.AudioCache.action.DOWNLOAD", null, this.getApplicationContext(), AudioCacheService.class);
                                    intent3.putExtra("com.ixlerel.dev202276.app698747.extra.FROM_URI", b4.path);
                                    intent3.putExtra("com.ixlerel.dev202276.app698747.extra.AUTOPLAY", true);
                                    intent3.putExtra("com.ixlerel.dev202276.app698747.extra.AUTOPLAY_INTENT", service);
                                    this.startService(intent3);
                                }
                                getEventName();
                                this.getActivityTitleForAnalytics();
                                break;
                            }
                            Toast.makeText(this, R.string.error_unable_to_start_audio_service, Toast.LENGTH_LONG).show();
                            break;
                        }
                        break;
                    }
                    break;
                }
                case 12: {
                    // Download only, without autoplay, by direct call or by a DOWNLOAD command.
                    if (this.playlist != null) {
                        final AudioItem b5 = this.playlist.get(itemId);
                        if (b5 != null && b5.isRemote() && !b5.source.isLiveStream()) {
                            if (this.audioCacheService != null) {
                                this.audioCacheService.download(b5.path);
                                break;
                            }
                            final Intent intent4 = new Intent("com.ixlerel.dev202276.app698747.AudioCache.action.DOWNLOAD", null, this.getApplicationContext(), AudioCacheService.class);
                            intent4.putExtra("com.ixlerel.dev202276.app698747.extra.FROM_URI", b5.path);
                            intent4.putExtra("com.ixlerel.dev202276.app698747.extra.AUTOPLAY", false);
                            this.startService(intent4);
                            break;
                        }
                        break;
                    }
                    break;
                }
                case 13: {
                    // Cancelling needs a bound cache service; without one the pick does nothing.
                    if (this.playlist != null && this.audioCacheService != null) {
                        final AudioItem b6 = this.playlist.get(itemId);
                        if (b6 != null) {
                            this.audioCacheService.cancelDownload(b6.path);
                            break;
                        }
                        break;
                    }
                    break;
                }
                case 14: {
                    this.playTrack(itemId);
                    getEventName();
                    this.getActivityTitleForAnalytics();
                    break;
                }
                case 15: {
                    this.playTrack(itemId);
                    getEventName();
                    this.getActivityTitleForAnalytics();
                    break;
                }
                case 16: {
                    // Pause and stop apply only when this list is playing and the picked row is
                    // its current track.
                    if (this.audioService != null && this.playlist != null && this.playlist.isSameList(this.audioService.getPlaylist()) && this.playlist.isCurrentTrack(itemId)) {
                        this.audioService.retryCount = 0;
                        this.audioService.setResumePending(false);
                        this.startService(new Intent(this.audioService.getPauseAction(), null, this, this.audioService.getClass()));
                        break;
                    }
                    break;
                }
                case 17: {
                    if (this.audioService != null && this.playlist != null && this.playlist.isSameList(this.audioService.getPlaylist()) && this.playlist.isCurrentTrack(itemId)) {
                        this.audioService.retryCount = 0;
                        this.audioService.setResumePending(false);
                        this.startService(new Intent(this.audioService.getStopAction(), null, this, this.audioService.getClass()));
                        break;
                    }
                    break;
                }
                case 18: {
                    // Restart from the beginning: the playing track seeks to 0, and its cached
                    // progress is reset when the cache service is bound; a track not playing only
                    // gets its cached progress reset. The list redraws only if something changed.
                    if (this.audioService != null && this.playlist != null) {
                        boolean b7;
                        if (this.playlist.isSameList(this.audioService.getPlaylist()) && this.playlist.isCurrentTrack(itemId)) {
                            this.audioService.retryCount = 0;
                            this.audioService.setResumePending(false);
                            this.audioService.seekTo(0);
                            b7 = true;
                            if (this.audioCacheService != null) {
                                this.audioCacheService.setProgress(this.playlist.getPath(itemId), 0);
                            }
                        }
                        else if (this.audioCacheService != null) {
                            b7 = true;
                            this.audioCacheService.setProgress(this.playlist.getPath(itemId), 0);
                        }
                        else {
                            b7 = false;
                        }
                        if (b7) {
                            final RecyclerView.Adapter adapter = this.recycler.getAdapter();
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                                break;
                            }
                            break;
                        }
                        break;
                    }
                    break;
                }
                case 19: {
                    // Removes the cached copy, by direct call or by a DELETE command when the
                    // cache service is not bound.
                    if (this.playlist != null) {
                        final AudioItem b8 = this.playlist.get(itemId);
                        if (b8 != null) {
                            if (this.audioCacheService != null) {
                                this.audioCacheService.deleteCache(b8.path);
                                break;
                            }
                            final Intent intent5 = new Intent("com.ixlerel.dev202276.app698747.AudioCache.action.DELETE", null, this.getApplicationContext(), AudioCacheService.class);
                            intent5.putExtra("com.ixlerel.dev202276.app698747.extra.FROM_URI", b8.path);
                            this.startService(intent5);
                            break;
                        }
                        break;
                    }
                    break;
                }
                default: {
                    return super.onContextItemSelected(menuItem);
                }
            }
            return b;
        }
        return super.onContextItemSelected(menuItem);
    }
    
    /**
     * Records the pending request, then either asks for WRITE_EXTERNAL_STORAGE or, if it is
     * already granted (0 is PERMISSION_GRANTED), acts at once.
     */
    private void requestStoragePermission(final int pendingRequestCode, final int pendingRequestType) {
        this.pendingRequestCode = pendingRequestCode;
        this.pendingRequestType = pendingRequestType;
        if (ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") != 0) {
            // When Android advises a rationale, a dialog explains first: OK (-1, the positive
            // button) requests the permission, and any other button or a cancel clears the pending
            // request.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.WRITE_EXTERNAL_STORAGE")) {
                this.showPermissionDialog(this.getString(R.string.file_save_permission_request), new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(final DialogInterface dialogInterface, final int n) {
                        switch (n) {
                            case -1: {
                                // The request code is the pending group (1, 2 or 3), so
                                // onRequestPermissionsResult can map it back to a sound type.
                                ActivityCompat.requestPermissions(Audioplayer_1587755022_2b99205998.this, new String[] { "android.permission.WRITE_EXTERNAL_STORAGE" }, Audioplayer_1587755022_2b99205998.this.pendingRequestCode);
                                break;
                            }
                            case -2: {
                                Audioplayer_1587755022_2b99205998.this.pendingRequestCode = -1;
                                Audioplayer_1587755022_2b99205998.this.pendingRequestType = -1;
                                break;
                            }
                            default: {
                                Audioplayer_1587755022_2b99205998.this.pendingRequestCode = -1;
                                Audioplayer_1587755022_2b99205998.this.pendingRequestType = -1;
                                break;
                            }
                        }
                    }
                }, new DialogInterface.OnCancelListener() {
                    @Override
                    public final void onCancel(final DialogInterface dialogInterface) {
                        Audioplayer_1587755022_2b99205998.this.pendingRequestCode = -1;
                        Audioplayer_1587755022_2b99205998.this.pendingRequestType = -1;
                    }
                });
                return;
            }
            ActivityCompat.requestPermissions(this, new String[] { "android.permission.WRITE_EXTERNAL_STORAGE" }, pendingRequestCode);
        }
        else {
            // Groups map to RingtoneManager types: 1 to TYPE_RINGTONE (1), 2 to TYPE_NOTIFICATION
            // (2), 3 to TYPE_ALARM (4).
            switch (pendingRequestCode) {
                default: {
                    break;
                }
                case 3: {
                    this.setRingtone(pendingRequestType, 4);
                    break;
                }
                case 2: {
                    this.setRingtone(pendingRequestType, 2);
                    break;
                }
                case 1: {
                    this.setRingtone(pendingRequestType, 1);
                    break;
                }
            }
            this.pendingRequestCode = -1;
            this.pendingRequestType = -1;
        }
    }
    
    private void showPermissionDialog(final String message, final DialogInterface.OnClickListener negativeButton, final DialogInterface.OnCancelListener onCancelListener) {
        // The one click listener is attached to both buttons and tells them apart by its which
        // argument.
        new android.support.v7.app.AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok, negativeButton).setNegativeButton(android.R.string.cancel, negativeButton).setOnCancelListener(onCancelListener).create().show();
    }
    
    @Override
    public void onRequestPermissionsResult(final int n, final String[] array, final int[] array2) {
        switch (n) {
            default: {
                super.onRequestPermissionsResult(n, array, array2);
                break;
            }
            case 3: {
                if (array2.length > 0 && array2[0] == 0) {
                    this.setRingtone(this.pendingRequestType, 4);
                    break;
                }
                break;
            }
            case 2: {
                if (array2.length > 0 && array2[0] == 0) {
                    this.setRingtone(this.pendingRequestType, 2);
                    break;
                }
                break;
            }
            case 1: {
                if (array2.length > 0 && array2[0] == 0) {
                    this.setRingtone(this.pendingRequestType, 1);
                    break;
                }
                break;
            }
        }
        this.pendingRequestCode = -1;
        this.pendingRequestType = -1;
    }
    
    /**
     * Asks the user to allow writing system settings; OK opens the MANAGE_WRITE_SETTINGS screen
     * for this package with request code 50, and onActivityResult continues the chain. The pending
     * values stay set across that screen.
     */
    private void requestSettingsPermission(final int pendingRequestCode, final int pendingRequestType) {
        this.pendingRequestCode = pendingRequestCode;
        this.pendingRequestType = pendingRequestType;
        this.showPermissionDialog(this.getString(R.string.write_settings_permission_request), new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(final DialogInterface dialogInterface, final int n) {
                switch (n) {
                    case -1: {
                        final Intent intent = new Intent("android.settings.action.MANAGE_WRITE_SETTINGS");
                        intent.setData(Uri.parse("package:com.ixlerel.dev202276.app698747"));
                        Audioplayer_1587755022_2b99205998.this.startActivityForResult(intent, 50);
                        break;
                    }
                    case -2: {
                        Audioplayer_1587755022_2b99205998.this.pendingRequestCode = -1;
                        Audioplayer_1587755022_2b99205998.this.pendingRequestType = -1;
                        break;
                    }
                    default: {
                        Audioplayer_1587755022_2b99205998.this.pendingRequestCode = -1;
                        Audioplayer_1587755022_2b99205998.this.pendingRequestType = -1;
                        break;
                    }
                }
            }
        }, new DialogInterface.OnCancelListener() {
            @Override
            public final void onCancel(final DialogInterface dialogInterface) {
                Audioplayer_1587755022_2b99205998.this.pendingRequestCode = -1;
                Audioplayer_1587755022_2b99205998.this.pendingRequestType = -1;
            }
        });
    }
    
    private boolean canWriteSettings() {
        // Before API 23 there is no separate grant, so writing settings counts as allowed.
        boolean b = true;
        if (Build.VERSION.SDK_INT >= 23) {
            b = Settings.System.canWrite(this);
        }
        return b;
    }
    
    /**
     * Finishes a stream metadata lookup: task state is cleared at once, then the handler runs the
     * UI part, which swaps the progress dialog for the info dialog filled from item and result,
     * scrolled to the top.
     */
    void loadTrackInfo(final AudioItem item, final ShoutcastInfo result) {
        this.infoTask = null;
        this.gettingTrackInfo = null;
        if (this.handler != null) {
            this.handler.post(new Runnable() {
                @Override
                public final void run() {
                    removeDialog(3);
                    Audioplayer_1587755022_2b99205998.this.setTrackInfo(item, result);
                    trackInfoScrollY = 0;
                    showingTrackInfo = true;
                    showDialog(2);
                    Audioplayer_1587755022_2b99205998.this.isNewMetadata(item.path);
                }
            });
        }
    }
    
    private boolean isNewMetadata(final String s) {
        // True when the path exists and differs from lastBad7Html.
        return s != null && !s.equals(this.lastBad7Html);
    }
    
    @Override
    protected Dialog onCreateDialog(final int n) {
        Object dialog = null;
        switch (n) {
            default: {
                dialog = super.onCreateDialog(n);
                break;
            }
            case 2: {
                // The inflated view is kept in trackInfoView so onPrepareDialog and
                // onSaveInstanceState can reach its fields and scroll view.
                this.trackInfoView = LayoutInflater.from(this).inflate(R.layout.audio_track_info, null);
                dialog = new android.support.v7.app.AlertDialog.Builder(this).setCancelable(true).setView(this.trackInfoView).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(final DialogInterface dialogInterface, final int n) {
                        showingTrackInfo = false;
                    }
                }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public final void onCancel(final DialogInterface dialogInterface) {
                        showingTrackInfo = false;
                    }
                }).create();
                break;
            }
            case 3: {
                dialog = new ProgressDialog(this);
                final ProgressDialog progressDialog = (ProgressDialog)dialog;
                progressDialog.setMessage(this.getString(R.string.getting_track_info));
                progressDialog.setIndeterminate(true);
                // Cancelling the progress dialog cancels a running lookup, clears the pending item
                // and discards the dialog.
                progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public final void onCancel(final DialogInterface dialogInterface) {
                        if (infoTask != null) {
                            infoTask.cancel(true);
                            infoTask = null;
                            gettingTrackInfo = null;
                            removeDialog(3);
                        }
                    }
                });
                break;
            }
        }
        return (Dialog)dialog;
    }
    
    @Override
    protected void onPrepareDialog(final int n, final Dialog dialog) {
        super.onPrepareDialog(n, dialog);
        if (n == 2) {
            // Skips filling when the dialog is not meant to be shown or its view was never
            // created.
            if (!this.showingTrackInfo || this.trackInfoView == null) {
                return;
            }
            final TextView textView = (TextView)this.trackInfoView.findViewById(R.id.title_text);
            if (textView != null) {
                // An empty title shows the track_has_no_title text instead.
                if (this.trackInfoTitle != null && this.trackInfoTitle.length() > 0) {
                    textView.setText(this.trackInfoTitle);
                }
                else {
                    textView.setText(this.getString(R.string.track_has_no_title));
                }
            }
            final View viewById = this.trackInfoView.findViewById(R.id.artist_heading);
            final View viewById2 = this.trackInfoView.findViewById(R.id.artist_line);
            final TextView textView2 = (TextView)this.trackInfoView.findViewById(R.id.artist_text);
            // Artist, album, year, Shoutcast and description sections each have a heading, a
            // divider line and a text; the whole section is hidden when its value is null or
            // empty.
            if (this.trackInfoArtist != null && this.trackInfoArtist.length() > 0) {
                if (viewById != null) {
                    viewById.setVisibility(View.VISIBLE);
                }
                if (viewById2 != null) {
                    viewById2.setVisibility(View.VISIBLE);
                }
                if (textView2 != null) {
                    textView2.setText(this.trackInfoArtist);
                    textView2.setVisibility(View.VISIBLE);
                }
            }
            else {
                if (viewById != null) {
                    viewById.setVisibility(View.GONE);
                }
                if (viewById2 != null) {
                    viewById2.setVisibility(View.GONE);
                }
                if (textView2 != null) {
                    textView2.setVisibility(View.GONE);
                }
            }
            final View viewById3 = this.trackInfoView.findViewById(R.id.album_heading);
            final View viewById4 = this.trackInfoView.findViewById(R.id.album_line);
            final TextView textView3 = (TextView)this.trackInfoView.findViewById(R.id.album_text);
            if (this.trackInfoAlbum != null && this.trackInfoAlbum.length() > 0) {
                if (viewById3 != null) {
                    viewById3.setVisibility(View.VISIBLE);
                }
                if (viewById4 != null) {
                    viewById4.setVisibility(View.VISIBLE);
                }
                if (textView3 != null) {
                    textView3.setText(this.trackInfoAlbum);
                    textView3.setVisibility(View.VISIBLE);
                }
            }
            else {
                if (viewById3 != null) {
                    viewById3.setVisibility(View.GONE);
                }
                if (viewById4 != null) {
                    viewById4.setVisibility(View.GONE);
                }
                if (textView3 != null) {
                    textView3.setVisibility(View.GONE);
                }
            }
            final View viewById5 = this.trackInfoView.findViewById(R.id.year_heading);
            final View viewById6 = this.trackInfoView.findViewById(R.id.year_line);
            final TextView textView4 = (TextView)this.trackInfoView.findViewById(R.id.year_text);
            if (this.trackInfoYear != null && this.trackInfoYear.length() > 0) {
                if (viewById5 != null) {
                    viewById5.setVisibility(View.VISIBLE);
                }
                if (viewById6 != null) {
                    viewById6.setVisibility(View.VISIBLE);
                }
                if (textView4 != null) {
                    textView4.setText(this.trackInfoYear);
                    textView4.setVisibility(View.VISIBLE);
                }
            }
            else {
                if (viewById5 != null) {
                    viewById5.setVisibility(View.GONE);
                }
                if (viewById6 != null) {
                    viewById6.setVisibility(View.GONE);
                }
                if (textView4 != null) {
                    textView4.setVisibility(View.GONE);
                }
            }
            final View viewById7 = this.trackInfoView.findViewById(R.id.shoutcast_heading);
            final View viewById8 = this.trackInfoView.findViewById(R.id.shoutcast_line);
            final TextView textView5 = (TextView)this.trackInfoView.findViewById(R.id.shoutcast_text);
            if (this.trackInfoShoutcast != null && this.trackInfoShoutcast.length() > 0) {
                if (viewById7 != null) {
                    viewById7.setVisibility(View.VISIBLE);
                }
                if (viewById8 != null) {
                    viewById8.setVisibility(View.VISIBLE);
                }
                if (textView5 != null) {
                    textView5.setText(this.trackInfoShoutcast);
                    textView5.setVisibility(View.VISIBLE);
                }
            }
            else {
                if (viewById7 != null) {
                    viewById7.setVisibility(View.GONE);
                }
                if (viewById8 != null) {
                    viewById8.setVisibility(View.GONE);
                }
                if (textView5 != null) {
                    textView5.setVisibility(View.GONE);
                }
            }
            final View viewById9 = this.trackInfoView.findViewById(R.id.description_heading);
            final View viewById10 = this.trackInfoView.findViewById(R.id.description_line);
            final TextView textView6 = (TextView)this.trackInfoView.findViewById(R.id.description_text);
            if (this.trackInfoDescription != null && this.trackInfoDescription.length() > 0) {
                if (viewById9 != null) {
                    viewById9.setVisibility(View.VISIBLE);
                }
                if (viewById10 != null) {
                    viewById10.setVisibility(View.VISIBLE);
                }
                if (textView6 != null) {
                    textView6.setText(this.trackInfoDescription);
                    textView6.setVisibility(View.VISIBLE);
                    final ScrollView scrollView = (ScrollView)this.trackInfoView.findViewById(R.id.scrollview);
                    if (scrollView != null) {
                        // The scroll is posted so it runs after layout, when the content height is
                        // known; it is applied only when a description is shown.
                        scrollView.post(new Runnable() {
                            @Override
                            public final void run() {
                                scrollView.scrollTo(0, trackInfoScrollY);
                            }
                        });
                    }
                }
            }
            else {
                if (viewById9 != null) {
                    viewById9.setVisibility(View.GONE);
                }
                if (viewById10 != null) {
                    viewById10.setVisibility(View.GONE);
                }
                if (textView6 != null) {
                    textView6.setVisibility(View.GONE);
                }
            }
        }
        else if (n == 3) {
            // For dialog 3 with no pending item the dialog is removed through the handler, after
            // this call returns, rather than shown empty.
            final AudioItem gettingTrackInfo = this.gettingTrackInfo;
            if (gettingTrackInfo == null) {
                if (this.handler != null) {
                    this.handler.post(new Runnable() {
                        @Override
                        public final void run() {
                            removeDialog(3);
                        }
                    });
                }
            }
            else if (gettingTrackInfo.source.isLiveStream()) {
                if (this.isNewMetadata(gettingTrackInfo.path)) {
                    this.gettingTrackInfo = gettingTrackInfo;
                    final MetadataTask metadataTask = new MetadataTask2(new MetadataListener() {
                        @Override
                        public final void processMetadata(final ShoutcastInfo loadResult) {
                            loadTrackInfo(gettingTrackInfo, loadResult);
                        }
                    });
                    this.infoTask = metadataTask;
                    metadataTask.execute(new String[] { gettingTrackInfo.path });
                }
                else {
                    this.loadTrackInfo(gettingTrackInfo, ShoutcastInfo.empty());
                }
            }
            else {
                this.gettingTrackInfo = gettingTrackInfo;
                // Listener for file-based tracks: it fills the base fields from the item, then a
                // non-empty title or description overrides them, while artist, album and year are
                // replaced even when null.
                final AssetMetadataListener itemInfoListener = new AssetMetadataListener() {
                    @Override
                    public final void processMetadata(final String title, final String artist, final String album, final String year, final String description) {
                        infoTask = null;
                        Audioplayer_1587755022_2b99205998.this.gettingTrackInfo = null;
                        if (handler != null) {
                            handler.post(new Runnable() {
                                @Override
                                public final void run() {
                                    removeDialog(3);
                                    Audioplayer_1587755022_2b99205998.this.setTrackInfo(gettingTrackInfo, ShoutcastInfo.empty());
                                    if (title != null && title.length() > 0) {
                                        trackInfoTitle = title;
                                    }
                                    trackInfoArtist = artist;
                                    trackInfoAlbum = album;
                                    trackInfoYear = year;
                                    if (description != null && description.length() > 0) {
                                        trackInfoDescription = description;
                                    }
                                    trackInfoScrollY = 0;
                                    showingTrackInfo = true;
                                    showDialog(2);
                                }
                            });
                        }
                    }
                };
                // Assets are read through a file descriptor; other tracks go to StreamInfoTask
                // with their path.
                if (gettingTrackInfo.isAsset()) {
                    final AssetMetadataTask assetFetchTask = new AssetMetadataTask(itemInfoListener);
                    this.infoTask = assetFetchTask;
                    try {
                        final String uri = gettingTrackInfo.path;
                        final String folder = this.playlist != null ? this.playlist.folder : "Audioplayer_1587755022_2b99205998/playlist_9";
                        // The asset path is folder plus "/" plus the track path. Example: folder
                        // "a/b" and path "x.mp3" give "a/b/x.mp3"; a null or empty folder leaves
                        // the path as is.
                        final String path = folder != null && !"".equals(folder) ? folder + "/" + uri : uri;
                        assetFetchTask.execute(new AssetFileDescriptor[] { this.getAssets().openFd(path) });
                    }
                    catch (IOException ex) {
                        ex.printStackTrace();
                        this.infoTask = null;
                        this.gettingTrackInfo = null;
                        if (this.handler != null) {
                            this.handler.post(new Runnable() {
                                @Override
                                public final void run() {
                                    removeDialog(3);
                                }
                            });
                        }
                    }
                }
                else {
                    final StreamInfoTask itemInfoTask = new StreamInfoTask(itemInfoListener);
                    this.infoTask = itemInfoTask;
                    itemInfoTask.execute(new String[] { gettingTrackInfo.path });
                }
            }
        }
    }
    
    @Override
    public void onActivityResult(final int n, final int n2, final Intent intent) {
        switch (n) {
            case 50: {
                if (this.canWriteSettings()) {
                    if (this.pendingRequestCode != -1 && this.pendingRequestType != -1) {
                        this.requestStoragePermission(this.pendingRequestCode, this.pendingRequestType);
                        break;
                    }
                    break;
                }
                else {
                    this.pendingRequestCode = -1;
                    this.pendingRequestType = -1;
                    break;
                }
            }
        }
        super.onActivityResult(n, n2, intent);
    }
    
    private boolean hasCellularPhone() {
        // Phone type 0 is PHONE_TYPE_NONE; a missing telephony service is treated as having a
        // phone.
        final TelephonyManager telephonyManager = (TelephonyManager)this.getSystemService("phone");
        return telephonyManager == null || telephonyManager.getPhoneType() != 0;
    }
    
    /**
     * Starts SetRingtoneService for track index n with sound type n2 (1, 2 or 4). The checks run
     * in order: external storage mounted, playlist present, valid index, not a live stream, and
     * for ringtones a phone; each failure shows a toast.
     */
    private void setRingtone(final int n, final int n2) {
        if (isExternalStorageMounted()) {
            if (this.playlist != null) {
                AudioItem b = null;
                if (this.playlist.isValidIndex(n)) {
                    b = this.playlist.get(n);
                }
                if (b != null) {
                    if (b.source.isLiveStream()) {
                        Toast.makeText(this, this.getString(R.string.unable_to_set_live_stream, this.ringtoneTypeName(n2)), Toast.LENGTH_LONG).show();
                        return;
                    }
                    if (!this.hasCellularPhone() && n2 == 1) {
                        Toast.makeText(this, R.string.unable_to_set_ringtone_on_wifi, Toast.LENGTH_LONG).show();
                        return;
                    }
                    // The service gets the item, the playlist folder and the type, and reports
                    // back with RINGTONE_SET or ERROR.
                    final Intent intent = new Intent(this, SetRingtoneService.class);
                    intent.putExtra("com.ixlerel.dev202276.app698747.SetRingtoneService.AUDIO_ITEM", b);
                    intent.putExtra("com.ixlerel.dev202276.app698747.SetRingtoneService.AUDIO_FOLDER", this.playlist.folder);
                    intent.putExtra("com.ixlerel.dev202276.app698747.SetRingtoneService.RINGTONE_TYPE", n2);
                    this.startService(intent);
                }
                else {
                    Toast.makeText(this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
                }
            }
            else {
                Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
            }
        }
        else {
            Toast.makeText(this, this.getString(R.string.unable_to_set_no_external_storage, this.ringtoneTypeName(n2)), Toast.LENGTH_LONG).show();
        }
    }
    
    /**
     * Maps the sound type to its display name for the toasts; any type other than 1, 2 or 4
     * throws.
     */
    private String ringtoneTypeName(final int n) {
        String s = null;
        switch (n) {
            default: {
                throw new IllegalArgumentException("Invalid type: " + n);
            }
            case 1: {
                s = this.getString(R.string.ringtone);
                break;
            }
            case 2: {
                s = this.getString(R.string.notification_sound);
                break;
            }
            case 4: {
                s = this.getString(R.string.alarm_sound);
                break;
            }
        }
        return s;
    }
    
    private static boolean isExternalStorageMounted() {
        // Compares Environment's state string with "mounted".
        return "mounted".equals(Environment.getExternalStorageState());
    }
    
    /**
     * Builds share text for one item, wrapped in the listening_to string. A titled item gets its
     * non-empty artist, album and year in brackets, comma-separated, plus a space and the path for
     * streams. Example: title "Song", artist "Ann", no album, year "1999" gives "Song (Ann,
     * 1999)".
     */
    private String buildShareText(final AudioItem audioItem) {
        String s = "";
        if (audioItem != null) {
            String c = audioItem.title;
            if (c != null && c.length() > 0) {
                String string = c;
                final String f = audioItem.artist;
                final String g = audioItem.album;
                final String h = audioItem.year;
                final boolean b = f != null && f.length() > 0;
                final boolean b2 = g != null && g.length() > 0;
                final boolean b3 = h != null && h.length() > 0;
                String s2 = c;
                if (b || b2 || b3) {
                    s2 = c + " (";
                    if (b) {
                        s2 += f;
                        if (b2) {
                            s2 = s2 + ", " + g;
                        }
                        if (b3) {
                            s2 = s2 + ", " + h;
                        }
                    }
                    else if (b2) {
                        s2 += g;
                        if (b3) {
                            s2 = s2 + ", " + h;
                        }
                    }
                    else if (b3) {
                        s2 += h;
                    }
                    s2 += ")";
                }
                string = s2;
                if (audioItem.isStream()) {
                    if (s2.length() > 0) {
                        s2 += " ";
                    }
                    string = s2 + audioItem.path;
                }
                s = string;
            }
            else {
                // Without a title the path alone is used, or an empty string when it is null.
                final String uri = audioItem.path;
                String s3;
                if (uri != null) {
                    s3 = uri;
                    if (uri.length() > 0) {
                        s3 = audioItem.path;
                    }
                }
                else {
                    s3 = "";
                }
                s = s3;
            }
        }
        return this.getString(R.string.listening_to, s);
    }
    
    @Override
    public void onClick(final View view) {
        if (view != null) {
            final int id = view.getId();
            if (id == R.id.play) {
                if (this.audioService != null) {
                    // Play hands the service this playlist and starts the current index, or index
                    // 0 with no playlist.
                    this.audioService.setPlaylist(this.playlist);
                    this.audioService.retryCount = 0;
                    final Intent intent = new Intent(this.audioService.getPlayAction(), null, this, this.audioService.getClass());
                    int c;
                    if (this.playlist != null) {
                        c = this.playlist.getCurrentIndex();
                    }
                    else {
                        c = 0;
                    }
                    intent.putExtra("com.ixlerel.dev202276.app698747.extra.TRACK_INDEX", c);
                    intent.putExtra("com.ixlerel.dev202276.app698747.extra.PLAYER_TYPE", 0);
                    this.startService(intent);
                    getEventName();
                    this.getActivityTitleForAnalytics();
                }
            }
            else if (id == R.id.pause) {
                if (this.audioService != null) {
                    this.startService(new Intent(this.audioService.getPauseAction(), null, this, this.audioService.getClass()));
                }
            }
            else if (id == R.id.stop) {
                if (this.audioService != null) {
                    this.startService(new Intent(this.audioService.getStopAction(), null, this, this.audioService.getClass()));
                }
            }
            else if (id == R.id.prev) {
                // Prev and next go to the service when it plays this list; otherwise they only
                // move the local current index and redraw the rows.
                if (this.playingThisPlaylist()) {
                    this.startService(new Intent(this.audioService.getPreviousAction(), null, this, this.audioService.getClass()));
                }
                else if (this.playlist != null) {
                    this.playlist.previous();
                    final RecyclerView.Adapter adapter = this.recycler.getAdapter();
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                }
                else {
                    Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
                }
            }
            else if (id == R.id.next) {
                if (this.playingThisPlaylist()) {
                    this.startService(new Intent(this.audioService.getNextAction(), null, this, this.audioService.getClass()));
                }
                else if (this.playlist != null) {
                    this.playlist.next(Playlist.AdvanceReason.MANUAL);
                    final RecyclerView.Adapter adapter2 = this.recycler.getAdapter();
                    if (adapter2 != null) {
                        adapter2.notifyDataSetChanged();
                    }
                }
                else {
                    Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
                }
            }
            else if (id == R.id.indicator_shuffle) {
                // The shuffle button toggles between SEQUENTIAL and SHUFFLE with a confirming
                // toast.
                if (this.getShuffleMode() == Playlist.ShuffleMode.SEQUENTIAL) {
                    this.applyShuffleMode(Playlist.ShuffleMode.SHUFFLE, this.getString(R.string.audio_shuffle_is_on));
                }
                else {
                    this.applyShuffleMode(Playlist.ShuffleMode.SEQUENTIAL, this.getString(R.string.audio_shuffle_is_off));
                }
            }
            else if (id == R.id.indicator_repeat) {
                // The repeat button cycles OFF, ONE_TRACK, ALL_TRACKS and back to OFF.
                switch (this.getRepeatMode()) {
                    case ONE_TRACK: {
                        this.applyRepeatMode(Playlist.RepeatMode.ALL_TRACKS, this.getString(R.string.repeating_all_songs));
                        break;
                    }
                    case ALL_TRACKS: {
                        this.applyRepeatMode(Playlist.RepeatMode.OFF, this.getString(R.string.repeat_is_off));
                        break;
                    }
                    case OFF: {
                        this.applyRepeatMode(Playlist.RepeatMode.ONE_TRACK, this.getString(R.string.repeating_current_song));
                        break;
                    }
                    default: {
                        break;
                    }
                }
            }
        }
    }
    
    private void startRefresh() {
        // Expands the refresh item's action view as a progress spinner; if the menu is not built
        // yet, the request is kept in startProgressWhenReady for onCreateOptionsMenu.
        if (this.refreshItem != null) {
            android.support.v4.view.MenuItemCompat.expandActionView(this.refreshItem);
            this.startProgressWhenReady = false;
        }
        else {
            this.startProgressWhenReady = true;
        }
    }
    
    private void stopRefresh() {
        // Collapses the spinner when the item exists and always drops a deferred start.
        if (this.refreshItem != null) {
            android.support.v4.view.MenuItemCompat.collapseActionView(this.refreshItem);
        }
        this.startProgressWhenReady = false;
    }
    
    private void updateSeekBar() {
        // Looks up the seek bar afresh on every call, since onStop nulls it. With the service on
        // this list the bar shows position and duration; otherwise it is disabled and the labels
        // and title reset.
        if ((this.seekBar = (SeekBar)this.findViewById(R.id.seekbar)) != null) {
            if (this.audioService != null && this.playingThisPlaylist()) {
                this.seekBar.setEnabled(true);
                // An active service supplies the range, the now-playing title, the position and
                // the total time, with -1 positions or durations shown as "0:00".
                if (this.audioService.isActive()) {
                    this.seekBar.setMax(this.audioService.getDuration());
                    // The title is replaced only when no title view is cached or the current text
                    // is missing or the no_track placeholder, so a more specific text already
                    // shown is kept.
                    if (this.trackTitleView == null || this.statusText == null || this.statusText.equals(this.getString(R.string.no_track))) {
                        this.setTrackTitle(this.audioService.getNowPlayingText());
                    }
                    final int c = this.audioService.getCurrentPosition();
                    if (c != -1) {
                        this.seekBar.setProgress(c);
                        this.setCurrentTime(TimeFormatter.format(c));
                    }
                    else {
                        this.seekBar.setProgress(0);
                        this.setCurrentTime("0:00");
                    }
                    final int i = this.audioService.getDuration();
                    if (i != -1) {
                        this.setTotalTime(TimeFormatter.format(i));
                    }
                    else {
                        this.setTotalTime("0:00");
                    }
                    if (this.audioService.isPlaying()) {
                        // Starts the once-a-second polling while playing.
                        this.seekBar.postDelayed(this.progressRunnable, 1000L);
                    }
                }
                else {
                    this.seekBar.setProgress(0);
                }
                this.seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public final void onProgressChanged(final SeekBar seekBar, final int seekPosition, final boolean b) {
                        // Only user drags (third argument true) seek the service, and only when it
                        // plays this list; the label follows the drag either way.
                        if (b && audioService != null) {
                            if (Audioplayer_1587755022_2b99205998.this.playingThisPlaylist()) {
                                audioService.seekTo(seekPosition);
                            }
                            Audioplayer_1587755022_2b99205998.this.setCurrentTime(TimeFormatter.format(seekPosition));
                        }
                    }
                    
                    @Override
                    public final void onStartTrackingTouch(final SeekBar seekBar) {
                    }
                    
                    @Override
                    public final void onStopTrackingTouch(final SeekBar seekBar) {
                    }
                });
                this.updatePlayButtons(this.audioService.isPlaying());
            }
            else {
                this.seekBar.setEnabled(false);
                this.seekBar.setProgress(0);
                this.updatePlayButtons(false);
                this.setCurrentTime("0:00");
                this.setTotalTime("0:00");
                this.setTrackTitle(this.getString(R.string.no_track));
                this.stopBlink();
                // Redraws the rows so no row still shows a playing state.
                final RecyclerView.Adapter adapter = this.recycler.getAdapter();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }
    
    /**
     * Asks the manager to load the saved JSON playlist with a maximum age in milliseconds; the
     * answer comes as PLAYLIST_LOADED, or PLAYLIST_NOT_LOADED, which triggers an expansion.
     */
    private void loadPlaylist(final long n) {
        final Intent intent = new Intent("com.ixlerel.dev202276.app698747.Audioplayer_1587755022_2b99205998.PlaylistManager.action.LOAD", null, this, Audioplayer_1587755022_2b99205998_PlaylistManager.class);
        intent.putExtra("com.ixlerel.dev202276.app698747.PlaylistManager.extra.FILENAME", "Audioplayer_1587755022_2b99205998_playlist.json");
        intent.putExtra("com.ixlerel.dev202276.app698747.PlaylistManager.extra.MAX_AGE_MILLISECS", n);
        this.startService(intent);
    }
    
    /**
     * The playlist to save is handed to the manager through setCurrentPlaylist before the SAVE
     * command starts.
     */
    private void savePlaylist() {
        final Intent intent = new Intent("com.ixlerel.dev202276.app698747.Audioplayer_1587755022_2b99205998.PlaylistManager.action.SAVE", null, this, Audioplayer_1587755022_2b99205998_PlaylistManager.class);
        intent.putExtra("com.ixlerel.dev202276.app698747.PlaylistManager.extra.FILENAME", "Audioplayer_1587755022_2b99205998_playlist.json");
        Audioplayer_1587755022_2b99205998_PlaylistManager.setCurrentPlaylist(this.playlist);
        this.startService(intent);
    }
    
    /**
     * Pause is shown only when b is true and the service plays this list; in every other case play
     * is shown, and exactly one of the two is visible when both exist.
     */
    private void updatePlayButtons(final boolean b) {
        int n;
        if (b && this.playingThisPlaylist()) {
            n = 1;
        }
        else {
            n = 0;
        }
        if (this.playButton == null) {
            this.playButton = (ImageButton)this.findViewById(R.id.play);
        }
        if (this.playButton != null) {
            if (n != 0) {
                this.playButton.setVisibility(View.GONE);
            }
            else {
                this.playButton.setVisibility(View.VISIBLE);
            }
        }
        if (this.pauseButton == null) {
            this.pauseButton = (ImageButton)this.findViewById(R.id.pause);
        }
        if (this.pauseButton != null) {
            if (n != 0) {
                this.pauseButton.setVisibility(View.VISIBLE);
            }
            else {
                this.pauseButton.setVisibility(View.GONE);
            }
        }
    }
    
    /**
     * SHUFFLE tints the current icon with textColor; SEQUENTIAL and any other mode reset the plain
     * icon with indicatorColor.
     */
    private void showShuffleIndicator(final Playlist.ShuffleMode d) {
        final ImageButton imageButton = (ImageButton)this.findViewById(R.id.indicator_shuffle);
        if (imageButton == null) {
            return;
        }
        switch (d) {
            case SEQUENTIAL: {
                imageButton.setImageDrawable(this.getResources().getDrawable(R.drawable.ic_shuffle_black_24dp));
                imageButton.setColorFilter(this.indicatorColor, PorterDuff.Mode.SRC_IN);
                break;
            }
            case SHUFFLE: {
                imageButton.setColorFilter(this.textColor, PorterDuff.Mode.SRC_IN);
                break;
            }
            default: {
                imageButton.setImageDrawable(this.getResources().getDrawable(R.drawable.ic_shuffle_black_24dp));
                imageButton.setColorFilter(this.indicatorColor, PorterDuff.Mode.SRC_IN);
                break;
            }
        }
    }
    
    /**
     * ONE_TRACK uses the repeat-one icon, ALL_TRACKS the plain icon, both tinted with textColor;
     * OFF and other modes use the plain icon with indicatorColor.
     */
    private void showRepeatIndicator(final Playlist.RepeatMode e) {
        final ImageView imageView = (ImageView)this.findViewById(R.id.indicator_repeat);
        if (imageView == null) {
            return;
        }
        switch (e) {
            case OFF: {
                imageView.setImageDrawable(this.getResources().getDrawable(R.drawable.ic_repeat_black_24dp));
                imageView.setColorFilter(this.indicatorColor, PorterDuff.Mode.SRC_IN);
                break;
            }
            case ONE_TRACK: {
                imageView.setImageDrawable(this.getResources().getDrawable(R.drawable.ic_repeat_one_black_24dp));
                imageView.setColorFilter(this.textColor, PorterDuff.Mode.SRC_IN);
                break;
            }
            case ALL_TRACKS: {
                imageView.setImageDrawable(this.getResources().getDrawable(R.drawable.ic_repeat_black_24dp));
                imageView.setColorFilter(ThemeUtils.getColor(this, R.attr.colorPrimary));
                imageView.setColorFilter(this.textColor, PorterDuff.Mode.SRC_IN);
                break;
            }
            default: {
                imageView.setImageDrawable(this.getResources().getDrawable(R.drawable.ic_repeat_black_24dp));
                imageView.setColorFilter(this.indicatorColor, PorterDuff.Mode.SRC_IN);
                break;
            }
        }
    }
    
    private void showToast(final String s) {
        // Empty or null text shows nothing; the single Toast is created on first use.
        if (s == null || s.length() <= 0) {
            return;
        }
        if (this.toast == null) {
            this.toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
        }
        if (this.toast != null) {
            this.toast.setText(s);
            this.toast.show();
        }
    }
    
    private void setTotalTime(final String s) {
        // Both time labels are looked up lazily and cached; a missing view makes the call a no-op.
        if (this.totalTimeView == null) {
            this.totalTimeView = (TextView)this.findViewById(R.id.time_total);
        }
        if (this.totalTimeView != null) {
            this.totalTimeView.setText(s);
        }
    }
    
    private void setCurrentTime(final String s) {
        if (this.currentTimeView == null) {
            this.currentTimeView = (TextView)this.findViewById(R.id.time_current);
        }
        if (this.currentTimeView != null) {
            this.currentTimeView.setText(s);
        }
    }
    
    private void setTrackTitle(final String statusText) {
        // statusText is recorded even when the title view is missing, so later checks and the
        // Bundle see it.
        this.statusText = statusText;
        if (this.trackTitleView == null) {
            this.trackTitleView = (TextView)this.findViewById(R.id.track_title);
        }
        if (this.trackTitleView != null) {
            this.trackTitleView.setText(statusText);
        }
    }
    
    private void stopBlink() {
        // Stops blinking and forces the label visible so it cannot stay hidden mid-blink; nothing
        // happens before the label is looked up.
        if (this.blinkTask != null && this.currentTimeView != null) {
            this.blinkTask.stop();
            this.currentTimeView.setVisibility(View.VISIBLE);
        }
    }
    
    private boolean cachedFileExists(final String s) {
        // True only with a bound cache service, a non-empty name, and an existing file at the path
        // the service maps it to.
        return this.audioCacheService != null && s != null && s.length() > 0 && new File(this.audioCacheService.getFilePath(s)).exists();
    }
    
    private void setTrackInfo(final AudioItem item, final ShoutcastInfo result) {
        // Info other than the ShoutcastInfo.empty() instance (compared by reference) puts the song
        // title two line breaks below the item title and builds the status, listener, peak,
        // maximum and bitrate lines.
        if (result != null && result != ShoutcastInfo.empty()) {
            final String property = System.getProperty("line.separator");
            if (result.getSongTitle().length() > 0) {
                this.trackInfoTitle = item.title + property + property + result.getSongTitle();
            }
            else {
                this.trackInfoTitle = item.title;
            }
            this.trackInfoShoutcast = this.getString(result.status != 0 ? R.string.metadata_status_online : R.string.metadata_status_offline) + property + this.getString(R.string.metadata_current_listeners, result.currentListeners, result.uniqueListeners) + property + this.getString(R.string.metadata_peak_listeners, result.peakListeners) + property + this.getString(R.string.metadata_max_listeners, result.maxListeners) + property + this.getString(R.string.metadata_bitrate, result.bitrate);
        }
        else {
            this.trackInfoTitle = item.title;
            this.trackInfoShoutcast = "";
        }
        // Artist, album and year start empty and the description comes from the item; the asset
        // listener may overwrite them afterwards.
        this.trackInfoArtist = "";
        this.trackInfoAlbum = "";
        this.trackInfoYear = "";
        this.trackInfoDescription = item.description;
    }
    
    private void resetProgress() {
        // Re-finds the seek bar if onStop cleared it, then zeroes bar and label.
        if (this.seekBar == null) {
            this.seekBar = (SeekBar)this.findViewById(R.id.seekbar);
        }
        if (this.seekBar != null) {
            this.seekBar.setProgress(0);
        }
        this.setCurrentTime("0:00");
    }
    
    private void startBlink() {
        if (this.blinkTask != null) {
            this.blinkTask.start();
        }
    }
    
    // Hands the given playlist to the service, keeping the current track when the service plays the same list
    private void syncServicePlaylist(final Playlist playlist) {
        // With no service or no playlist, nothing is done.
        if (this.audioService != null && playlist != null) {
            final Playlist current = this.audioService.getPlaylist();
            if (current != null) {
                Playlist.getComparator();
                // When the service's list differs from the local one but is the same list as the
                // new one, the playing track's position is carried over to the new list.
                if (!current.matches(this.playlist)) {
                    if (!current.isSameList(playlist)) {
                        return;
                    }
                    int index = current.getCurrentIndex();
                    // The service list's index is used when it points at the service's current
                    // item; otherwise the item is searched in the new list by equality, then by
                    // path. Example: index 4 holds another item, the current item sits at 6 in the
                    // new list, so 6 becomes current; not found leaves -1 and the index unchanged.
                    if (index == -1 || !AudioItem.areSame(current.get(index), this.audioService.getCurrentItem())) {
                        final AudioItem item = this.audioService.getCurrentItem();
                        if (item != null) {
                            index = playlist.indexOf(item);
                            if (index == -1) {
                                index = playlist.indexOfPath(item.path);
                            }
                        }
                        else {
                            index = -1;
                        }
                    }
                    if (playlist.isValidIndex(index)) {
                        playlist.setCurrentIndex(index);
                    }
                }
                // The new list takes the service's playback state whenever the service held a
                // list.
                playlist.state = this.audioService.getState();
            }
            // Finally the service adopts the new list with a reset retry count.
            this.audioService.setPlaylist(playlist);
            this.audioService.retryCount = 0;
        }
    }
    
    private void updatePlayButtonsFromModes() {
        // Refreshes the shuffle and repeat indicators from the current modes.
        this.showShuffleIndicator(this.getShuffleMode());
        this.showRepeatIndicator(this.getRepeatMode());
    }
    
    public class AudioCacheServiceReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(final Context context, final Intent intent) {
        }
    }
    
    public class AudioServiceReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            final String action = intent.getAction();
            if (!Audioplayer_1587755022_2b99205998.this.playingThisPlaylist()) {
                return;
            }
            if ("com.ixlerel.dev202276.app698747.broadcast.STATE_CHANGED".equals(action)) {
                final String stringExtra = intent.getStringExtra("com.ixlerel.dev202276.app698747.extra.STATE");
                intent.getIntExtra("com.ixlerel.dev202276.app698747.extra.PLAYER_TYPE", 0);
                // Paused shows play and blinks, Playing refreshes the bar and shows pause,
                // Preparing shows pause with a zeroed bar and the new title, Stopped zeroes
                // everything. valueOf throws for an unknown state name.
                switch (AudioService.PlaybackState.valueOf(stringExtra)) {
                    case Paused: {
                        updatePlayButtons(false);
                        Audioplayer_1587755022_2b99205998.this.startBlink();
                        break;
                    }
                    case Playing: {
                        updateSeekBar();
                        updatePlayButtons(true);
                        Audioplayer_1587755022_2b99205998.this.stopBlink();
                        break;
                    }
                    case Preparing: {
                        if (Audioplayer_1587755022_2b99205998.this.audioService != null) {
                            Audioplayer_1587755022_2b99205998.this.setTrackTitle(Audioplayer_1587755022_2b99205998.this.audioService.getNowPlayingText());
                        }
                        updatePlayButtons(true);
                        Audioplayer_1587755022_2b99205998.this.stopBlink();
                        if (Audioplayer_1587755022_2b99205998.this.seekBar != null) {
                            Audioplayer_1587755022_2b99205998.this.seekBar.setProgress(0);
                        }
                        Audioplayer_1587755022_2b99205998.this.setCurrentTime("0:00");
                        break;
                    }
                    case Stopped: {
                        Audioplayer_1587755022_2b99205998.this.resetProgress();
                        updatePlayButtons(false);
                        Audioplayer_1587755022_2b99205998.this.stopBlink();
                        // On stop a real track title is cleared to an empty string, while the
                        // no_track placeholder stays.
                        if (statusText != null && !statusText.equals(Audioplayer_1587755022_2b99205998.this.getString(R.string.no_track))) {
                            Audioplayer_1587755022_2b99205998.this.setTrackTitle("");
                            break;
                        }
                        break;
                    }
                    default: {
                        break;
                    }
                }
                // Rows are redrawn after every state change so their per-track indicators match.
                final RecyclerView.Adapter adapter = recycler.getAdapter();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
            else if ("com.ixlerel.dev202276.app698747.broadcast.POSITION_CHANGED".equals(action)) {
                if (seekBar != null) {
                    // Position updates move the bar and label, defaulting to 0 when the extra is
                    // missing.
                    final int intExtra = intent.getIntExtra("com.ixlerel.dev202276.app698747.extra.SEEK_POSITION", 0);
                    seekBar.setProgress(intExtra);
                    Audioplayer_1587755022_2b99205998.this.setCurrentTime(TimeFormatter.format(intExtra));
                }
            }
            else if ("com.ixlerel.dev202276.app698747.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action)) {
                String stringExtra2;
                // An empty text becomes the no_track placeholder; with the service stopped and a
                // real title shown, the title is cleared instead.
                if ((stringExtra2 = intent.getStringExtra("com.ixlerel.dev202276.app698747.extra.NOW_PLAYING_TEXT")) == null || stringExtra2.length() == 0) {
                    stringExtra2 = Audioplayer_1587755022_2b99205998.this.getString(R.string.no_track);
                }
                else if (Audioplayer_1587755022_2b99205998.this.audioService != null && Audioplayer_1587755022_2b99205998.this.audioService.getState() == AudioService.PlaybackState.Stopped && statusText != null && !statusText.equals(Audioplayer_1587755022_2b99205998.this.getString(R.string.no_track))) {
                    stringExtra2 = "";
                }
                Audioplayer_1587755022_2b99205998.this.setTrackTitle(stringExtra2);
            }
            else if (!"com.ixlerel.dev202276.app698747.broadcast.TRACK_CHANGED".equals(action)) {
                if ("com.ixlerel.dev202276.app698747.broadcast.ERROR".equals(action)) {
                    final String stringExtra3 = intent.getStringExtra("com.ixlerel.dev202276.app698747.extra.ERROR_MESSAGE");
                    if (stringExtra3 != null) {
                        Audioplayer_1587755022_2b99205998.this.setTrackTitle(stringExtra3);
                    }
                }
            }
        }
    }
    
    public class PlaylistManagerReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            final String action = intent.getAction();
            if ("com.ixlerel.dev202276.app698747.Audioplayer_1587755022_2b99205998.PlaylistManager.broadcast.PLAYLIST_LOADED".equals(action)) {
                // Decided against the old playlist before it is replaced: the service gets the new
                // list only if it had none or held the old one.
                boolean b = true;
                if (audioService == null || (audioService.getPlaylist() != null && !audioService.getPlaylist().isSameList(playlist))) {
                    b = false;
                }
                // Modes are read before the swap, so the user's shuffle and repeat carry over to
                // the loaded list.
                final Playlist.RepeatMode repeatMode = getRepeatMode();
                final Playlist.ShuffleMode shuffleMode = getShuffleMode();
                final Playlist b2 = Audioplayer_1587755022_2b99205998_PlaylistManager.getCurrentPlaylist();
                if (b2 != null) {
                    Audioplayer_1587755022_2b99205998.this.playlist = b2;
                    playlist.repeatMode = repeatMode;
                    playlist.shuffleMode = shuffleMode;
                    // Sync comes before setupAdapter, so the carried-over current track is in
                    // place before the rows and autoplay see the list.
                    Audioplayer_1587755022_2b99205998.this.syncServicePlaylist(playlist);
                    Audioplayer_1587755022_2b99205998.this.setupAdapter();
                    Audioplayer_1587755022_2b99205998.this.updatePlayButtonsFromModes();
                    // The loaded list is written back through the manager at once.
                    Audioplayer_1587755022_2b99205998.this.savePlaylist();
                    if (b) {
                        audioService.setPlaylist(playlist);
                        audioService.retryCount = 0;
                    }
                    Audioplayer_1587755022_2b99205998.this.updateSeekBar();
                    // A paused player on this list resumes blinking after the reload.
                    if (audioService != null && Audioplayer_1587755022_2b99205998.this.playingThisPlaylist() && audioService.getState() == AudioService.PlaybackState.Paused) {
                        Audioplayer_1587755022_2b99205998.this.startBlink();
                    }
                }
            }
            else if ("com.ixlerel.dev202276.app698747.Audioplayer_1587755022_2b99205998.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED".equals(action)) {
                Audioplayer_1587755022_2b99205998.this.expandPlaylist();
            }
            else if ("com.ixlerel.dev202276.app698747.Audioplayer_1587755022_2b99205998.PlaylistManager.broadcast.PLAYLIST_EXPANDED".equals(action)) {
                // Same swap as for a loaded list, without the save call, since the expand request
                // set SAVE_AFTER_EXPANDING; the spinner stops even when no list came back.
                boolean b2 = true;
                if (audioService == null || (audioService.getPlaylist() != null && !audioService.getPlaylist().isSameList(playlist))) {
                    b2 = false;
                }
                final Playlist.RepeatMode repeatMode2 = getRepeatMode();
                final Playlist.ShuffleMode shuffleMode2 = getShuffleMode();
                final Playlist b3 = Audioplayer_1587755022_2b99205998_PlaylistManager.getCurrentPlaylist();
                if (b3 != null) {
                    Audioplayer_1587755022_2b99205998.this.playlist = b3;
                    playlist.repeatMode = repeatMode2;
                    playlist.shuffleMode = shuffleMode2;
                    Audioplayer_1587755022_2b99205998.this.syncServicePlaylist(playlist);
                    Audioplayer_1587755022_2b99205998.this.setupAdapter();
                    Audioplayer_1587755022_2b99205998.this.updatePlayButtonsFromModes();
                    if (b2) {
                        audioService.setPlaylist(playlist);
                        audioService.retryCount = 0;
                    }
                }
                stopRefresh();
            }
            else if ("com.ixlerel.dev202276.app698747.Audioplayer_1587755022_2b99205998.PlaylistManager.broadcast.PLAYLIST_SAVED".equals(action)) {}
            else if ("com.ixlerel.dev202276.app698747.Audioplayer_1587755022_2b99205998.PlaylistManager.broadcast.ERROR".equals(action)) {
                // Only ERROR_EXPANDING stops the spinner; valueOf throws if the status extra is
                // not a PlaylistStatus name.
                final String stringExtra = intent.getStringExtra("com.ixlerel.dev202276.app698747.PlaylistManager.extra.STATUS");
                if (stringExtra != null) {
                    final PlaylistStatus valueOf = PlaylistStatus.valueOf(stringExtra);
                    switch (valueOf) {
                        case ERROR_LOADING: {
                            break;
                        }
                        case ERROR_EXPANDING: {
                            stopRefresh();
                            break;
                        }
                        case ERROR_SAVING: {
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
    
    public class SetRingtoneReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            final String action = intent.getAction();
            if (!"com.ixlerel.dev202276.app698747.SetRingtoneService.RINGTONE_SET".equals(action)) {
                "com.ixlerel.dev202276.app698747.SetRingtoneService.ERROR".equals(action);
            }
        }
    }
    
    // Brings the cache states of the playlist items in line with the files on disk and the player state
    final class CacheSyncTask extends AsyncTask
    {
        /**
         * The owning activity; doInBackground reads its playlist and services, so it must be set
         * before the task runs.
         */
        Audioplayer_1587755022_2b99205998 activity;
        
        @Override
        protected final void onPostExecute(final Object o) {
            final Boolean booleanValue = (Boolean)o;
            if (!this.isCancelled() && booleanValue && activity.recycler != null) {
                final RecyclerView.Adapter adapter = activity.recycler.getAdapter();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        }
        
        @Override
        protected final Object doInBackground(final Object... array) {
            final Playlist playlist = activity.playlist;
            boolean b = false;
            if (playlist != null && activity.audioCacheService != null) {
                final boolean cachingEnabled = CacheSettings.isOfflinePlaybackEnabled();
                final boolean autoDownload = CacheSettings.isAutoDownloadEnabled();
                if (activity.audioService != null) {
                    final boolean playingThisPlaylist = activity.playlist.isSameList(activity.audioService.getPlaylist());
                    // With the service on another list, the empty item stands in, so no track
                    // counts as current.
                    final AudioItem currentItem = playingThisPlaylist ? activity.audioService.getCurrentItem() : AudioItem.empty();
                    final int size = activity.playlist.size();
                    b = false;
                    // The loop checks isCancelled on each item so onStop's cancel ends the pass
                    // early.
                    for (int n = 0; n < size && !this.isCancelled(); n++) {
                        final AudioItem item = activity.playlist.get(n);
                        if (item != null) {
                            final String uri = item.path;
                            final boolean isCurrent = item.isSameItem(currentItem);
                            if (activity.audioCacheService.isInCache(uri)) {
                                final CacheItem cacheItem = activity.audioCacheService.getItem(uri);
                                if (cacheItem.persistent) {
                                    if (!(cachingEnabled && activity.cachedFileExists(cacheItem.filename))) {
                                        activity.audioCacheService.setPersistent(uri, false);
                                        b = true;
                                    }
                                }
                                else if (cacheItem.state == CacheItem.CacheState.DOWNLOADED) {
                                    if (cachingEnabled && activity.cachedFileExists(cacheItem.filename)) {
                                        activity.audioCacheService.setPersistent(uri, true);
                                    }
                                    else {
                                        activity.audioCacheService.setStatus(uri, CacheItem.CacheState.NONE);
                                    }
                                    b = true;
                                }
                                // The state is read from the snapshot taken before the updates
                                // above.
                                final CacheItem.CacheState state = cacheItem.state;
                                // With auto-download on, queued remote tracks that are not live
                                // streams start downloading.
                                if (autoDownload && state == CacheItem.CacheState.QUEUED) {
                                    if (item.isRemote() && !item.source.isLiveStream()) {
                                        activity.audioCacheService.download(item.path);
                                    }
                                }
                                else if ((state == CacheItem.CacheState.PLAYING || state == CacheItem.CacheState.STREAMING) && (!playingThisPlaylist || !isCurrent)) {
                                    activity.audioCacheService.setStatus(uri, CacheItem.CacheState.STOPPED);
                                    b = true;
                                }
                            }
                            // The current track takes STREAMING or PLAYING while the service
                            // plays, PAUSED while paused, and is left as is otherwise.
                            if (playingThisPlaylist && isCurrent) {
                                if (activity.audioService.isPlaying()) {
                                    if (activity.audioService.isStreaming()) {
                                        activity.audioCacheService.setStatus(uri, CacheItem.CacheState.STREAMING);
                                    }
                                    else {
                                        activity.audioCacheService.setStatus(uri, CacheItem.CacheState.PLAYING);
                                    }
                                }
                                else {
                                    if (!activity.audioService.isPaused()) {
                                        continue;
                                    }
                                    activity.audioCacheService.setStatus(uri, CacheItem.CacheState.PAUSED);
                                }
                                b = true;
                            }
                        }
                    }
                }
                else {
                    // Without a player only the persistence rules run; current-track states are
                    // not touched.
                    final int size2 = activity.playlist.size();
                    b = false;
                    for (int i = 0; i < size2 && !this.isCancelled(); i++) {
                        final AudioItem item2 = activity.playlist.get(i);
                        if (item2 != null) {
                            final String uri2 = item2.path;
                            if (activity.audioCacheService.isInCache(uri2)) {
                                final CacheItem cacheItem2 = activity.audioCacheService.getItem(uri2);
                                if (cacheItem2.persistent) {
                                    if (cachingEnabled && activity.cachedFileExists(cacheItem2.filename)) {
                                        continue;
                                    }
                                    activity.audioCacheService.setPersistent(uri2, false);
                                }
                                else {
                                    if (cacheItem2.state != CacheItem.CacheState.DOWNLOADED) {
                                        continue;
                                    }
                                    if (cachingEnabled && activity.cachedFileExists(cacheItem2.filename)) {
                                        activity.audioCacheService.setPersistent(uri2, true);
                                    }
                                    else {
                                        activity.audioCacheService.setStatus(uri2, CacheItem.CacheState.NONE);
                                    }
                                }
                                b = true;
                            }
                        }
                    }
                }
            }
            else if (activity.playlist != null) {
                final AudioCacheService service = activity.audioCacheService;
            }
            return b;
        }
        
        @Override
        protected final void onCancelled() {
        }
    }
}
