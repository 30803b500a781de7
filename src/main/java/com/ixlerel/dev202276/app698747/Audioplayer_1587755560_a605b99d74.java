/*
 * Runs an audio playlist screen: it builds a Playlist or asks the playlist manager service to load
 * or expand one, shows it in a RecyclerView through PlaylistAdapter, and drives playback by
 * binding to AudioService and sending it intents built from the service's own action strings.
 * onCreate prepares the controls and the list, onStart binds the player and registers three local
 * broadcast receivers, and onStop saves an expandable playlist, unbinds and unregisters them.
 * Player and manager broadcasts update the seek bar, title, play/pause buttons and rows. Context
 * menu items set sounds after permission checks, share a track, manage cached downloads or open a
 * track info dialog filled by background metadata tasks.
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
 * Serves as its own click listener for the transport buttons and as the adapter's item and
 * context-menu listener, so PlaylistAdapter calls back into onTrackSelected and
 * buildTrackContextMenu with row positions.
 */
public class Audioplayer_1587755560_a605b99d74 extends AndromoActivity implements View.OnClickListener, PlaylistAdapter.ItemClickListener, PlaylistAdapter.AdapterClickListener {

    private static boolean firstLaunch = true;

    @Override
    protected boolean isParentReachable() {
        // Delegates to the one static ParentChecker shared by every instance of this class,
        // passing the fixed key "material" together with this activity.
        return parentChecker.isReachable(this, "material");
    }

    @Override
    public String[] getParentClassNamesArray() {
        // The returned array is exactly the contents of the string-array resource
        // activity_000_classes, so the list is changed in that resource rather than here.
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    private static ParentChecker parentChecker = new ParentChecker();

    private LocalBroadcastManager broadcastManager;
    /**
     * Written only by onToolbarSwatchReady when it receives a top color other than -1, and then
     * applied as the background of the music_controls layout.
     */
    private int controlsBackgroundColor;

    /**
     * Each receiver is non-null only between onStart and onStop; onStart registers one only while
     * its field is null, so a receiver is never registered twice, and onStop nulls each field
     * after unregistering it.
     */
    private AudioServiceReceiver audioServiceReceiver;
    private SetRingtoneReceiver setRingtoneReceiver;
    private PlaylistManagerReceiver playlistManagerReceiver;

    /**
     * Both are created in onCreate; layoutManager also serves saveListPosition and
     * restoreListPosition, which store and reapply the first fully visible row.
     */
    protected RecyclerView recyclerView;
    protected LinearLayoutManager layoutManager;

    /**
     * Inflated anew each time dialog 2 is created; onPrepareDialog fills its sections and
     * onSaveInstanceState reads the scroll offset of its scroll view.
     */
    private View trackInfoView;
    /**
     * The trackInfo fields hold the text shown in the track info dialog; onSaveInstanceState
     * writes them to the Bundle and onCreate reads them back, so the dialog can be refilled after
     * the activity is recreated.
     */
    int trackInfoScrollY;
    String trackInfoTitle;
    String trackInfoAlbum;
    String trackInfoArtist;
    String trackInfoYear;
    String trackInfoShoutcast;
    String trackInfoDescription;
    /**
     * Non-null while metadata for a track is being fetched for dialog 3; a value restored in
     * onCreate counts as a pending request, and showTrackInfo clears it when a result arrives.
     */
    AudioItem trackInfoItem;
    /**
     * The running metadata task, kept so that cancelling dialog 3 or destroying the activity can
     * cancel it with cancel(true).
     */
    MetadataTask trackInfoTask;
    /**
     * Compared with a track path by isNewError and kept across recreation under the key
     * "LastBad7Html"; volatile makes any write visible to reads on other threads.
     */
    volatile String lastErrorHtml;

    /**
     * True when the track resources need expanding by the playlist manager service; then the list
     * arrives by broadcast instead of being built in onCreate, onRestart refreshes it, and onStop
     * saves it.
     */
    private boolean playlistExpandable;
    /**
     * Cancelled with interruption and cleared in onStop.
     */
    private CacheSyncTask cacheTask;

    /**
     * True only on a fresh launch that did not come from the notification; the first time both
     * playlist and bound service are available, track 0 starts unless the service is busy with
     * this list, and the flag is cleared.
     */
    private boolean initialLoad;
    /**
     * Set in onRetainCustomNonConfigurationInstance and reset in onPause.
     */
    private boolean retainingInstance;

    /**
     * The refresh menu item once onCreateOptionsMenu finds it, or null when the menu has not been
     * built yet or the item was removed.
     */
    private MenuItem refreshItem;
    /**
     * Records a request to show refresh progress made while refreshItem was null;
     * onCreateOptionsMenu replays it, and it survives recreation through the saved Bundle.
     */
    private boolean refreshPending;
    /**
     * Decides whether onCreateOptionsMenu keeps the refresh item; it becomes true only for
     * expandable playlists.
     */
    private boolean needRefreshAction;
    /**
     * True while dialog 2 is meant to be open; its OK button and cancel clear it, and onCreate
     * uses the restored value to choose the playlist load's maximum age.
     */
    boolean showingTrackInfo;

    /**
     * -1 until onCreate fills it from AppHelper.getAppId; the share code passes it to
     * AppHelper.getAppName for the fallback text.
     */
    int themeId = -1;
    /**
     * Read again from PodcastPreferences on every onStart.
     */
    private PlayerType playerSource = PlayerType.STREAM;

    /**
     * One Toast reused by showToast, so rapid mode changes replace the visible message instead of
     * queuing a new toast each time.
     */
    private Toast toast = null;
    /**
     * Both colors begin with the same fixed value and are overwritten by applyControlColors, which
     * onCreate calls before the controls are shown; the inactive color is always derived from the
     * active one.
     */
    private int activeColor = -536870913;
    private int inactiveColor = -536870913;
    /**
     * playerBound becomes true only in onServiceConnected; bindPending marks a bind already
     * requested, so onStart does not bind again while the first request is in flight. onStop
     * clears both once a completed bind is undone.
     */
    private boolean playerBound = false;
    private boolean cacheServiceBound;
    private boolean bindPending = false;
    /**
     * The list this screen shows. It may be replaced by the manager's shared playlist or by the
     * service's own object when both describe the same list, so other code should read the field
     * each time rather than keep a copy.
     */
    private Playlist mPlaylist;

    /**
     * These four flags decide which context menu items buildTrackContextMenu adds and whether
     * onContextItemSelected acts on them; all start true.
     */
    private boolean ringtoneEnabled = true;
    private boolean notificationEnabled = true;
    private boolean alarmEnabled = true;
    private boolean shareEnabled = true;

    /**
     * True pins the share item to the toolbar with the share icon; false removes it from the
     * options menu.
     */
    private boolean shareActionEnabled = true;

    private SeekBar seekBar;
    private TextView currentTimeView;
    private TextView totalTimeView;
    private TextView trackTitleView;
    private ImageButton playButton;
    private ImageButton pauseButton;

    private boolean blinkVisible = false;
    /**
     * While playback is paused, BlinkTimer runs this repeatedly; each run flips blinkVisible, so
     * the current-time text alternates between visible and invisible until stopBlinking makes it
     * visible again.
     */
    private BlinkTimer titleBlinker = new BlinkTimer(new Runnable() {
        @Override
        public final void run() {
            // Nothing toggles until setCurrentTime or stopBlinking has looked up the time view at
            // least once.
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
     * Created during construction on the main thread, so posting to it moves metadata callbacks
     * onto the UI thread before any dialog is touched.
     */
    private final Handler handler = new Handler();
    /**
     * Reschedules itself every 1000 ms through seekBar.postDelayed while the service reports
     * playing, so the bar and current time advance once a second; once playback pauses or stops,
     * or onStop has nulled seekBar, the next run does not reschedule.
     */
    private Runnable progressUpdater = new Runnable() {
        @Override
        public final void run() {
            if (audioService != null) {
                if (seekBar != null) {
                    int currentPos = audioService.getCurrentPosition();
                    // A position of -1 means the service has none; the time text then reads 0:00.
                    if (currentPos != -1) {
                        seekBar.setProgress(currentPos);
                        setCurrentTime(TimeFormatter.format(currentPos));
                    } else {
                        seekBar.setProgress(currentPos);
                        setCurrentTime("0:00");
                    }

                    if (audioService.isPlaying()) {
                        seekBar.postDelayed(progressUpdater, 1000L);
                    }
                }
            }
        }
    };

    /**
     * Set by playerConnection when the bind completes and cleared in onDestroy; clicks and
     * broadcasts can arrive before binding, which is why its uses are guarded by null checks.
     */
    private AudioService audioService;
    private AudioCacheService cacheService;
    private CacheObserver pendingLoader;

    private int displayRotation = -1;
    /**
     * Track index from the AutoPlayTrack extra, or -1 when absent; it is consumed once, by
     * whichever of updatePlaylistView and onServiceConnected first sees both playlist and service,
     * then reset to -1.
     */
    private int autoPlayTrack = -1;

    @Override
    protected void setContentView() {
        setContentView(R.layout.audio_main);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        broadcastManager = LocalBroadcastManager.getInstance(this);

        setToolbarTitle(R.string.Audioplayer_1587755560_a605b99d74_activity_title);

        // The controls come from a ViewStub replaced by the music_controls layout;
        // setInflatedId(-1), which is View.NO_ID, lets the inflated root keep the id its own
        // layout gives it instead of taking one from the stub.
        ViewStub stub = findViewById(R.id.music_controls);
        if (stub != null) {
            stub.setLayoutResource(R.layout.music_controls);
            stub.setInflatedId(-1);
            View inflated = stub.inflate();
            if (inflated == null) {
                stub.setVisibility(View.GONE);
            }
        }

        // Play and pause are cached in fields because updatePlayPauseButtons toggles them often;
        // the other buttons only need this activity as their click listener.
        if (playButton == null) {
            playButton = findViewById(R.id.play);
        }
        if (playButton != null) {
            playButton.setOnClickListener(this);
        }

        if (pauseButton == null) {
            pauseButton = findViewById(R.id.pause);
        }
        if (pauseButton != null) {
            pauseButton.setOnClickListener(this);
        }

        ImageButton imageButton = findViewById(R.id.prev);
        if (imageButton != null) {
            imageButton.setOnClickListener(this);
        }

        imageButton = findViewById(R.id.next);
        if (imageButton != null) {
            imageButton.setOnClickListener(this);
        }

        imageButton = findViewById(R.id.indicator_shuffle);
        if (imageButton != null) {
            imageButton.setOnClickListener(this);
        }

        imageButton = findViewById(R.id.indicator_repeat);
        if (imageButton != null) {
            imageButton.setOnClickListener(this);
        }

        // The recycler from audio_main is used without a null check, so the layout must provide
        // it.
        recyclerView = findViewById(R.id.recycler);
        recyclerView.setHasFixedSize(true);

        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        if (themeId == -1) {
            themeId = AppHelper.getAppId(this);
        }

        // Becomes true when the saved state says the info dialog was open or a metadata fetch was
        // under way; either case makes the load below pass a maximum age of 0 instead of one day.
        boolean trackInfoPending = false;
        if (savedInstanceState != null) {
            showingTrackInfo = savedInstanceState.getBoolean("ShowingTrackInfo");
            trackInfoPending = showingTrackInfo;
            lastErrorHtml = savedInstanceState.getString("LastBad7Html");
            trackInfoItem = savedInstanceState.getParcelable("GettingTrackInfo");
            if (trackInfoItem != null) {
                trackInfoPending = true;
            }
            trackInfoTitle = savedInstanceState.getString("TrackInfoTitle");
            trackInfoAlbum = savedInstanceState.getString("TrackInfoAlbum");
            trackInfoArtist = savedInstanceState.getString("TrackInfoArtist");
            trackInfoYear = savedInstanceState.getString("TrackInfoYear");
            trackInfoShoutcast = savedInstanceState.getString("TrackInfoShoutcast");
            trackInfoDescription = savedInstanceState.getString("TrackInfoDescription");
            trackInfoScrollY = savedInstanceState.getInt("TrackInfoScrollY", 0);
            // The last title text is pushed back to the title view at once, so the controls show
            // it before the service reconnects.
            statusText = savedInstanceState.getString("StatusText");
            if (statusText != null) {
                setTrackTitle(statusText);
            }
            refreshPending = savedInstanceState.getBoolean("StartProgressWhenActionReady");
            needRefreshAction = savedInstanceState.getBoolean("NeedRefreshAction");
            playlistExpandable = savedInstanceState.getBoolean("PlaylistIsExpandable");
        }

        boolean fromNotication = false;
        Intent startIntent = getIntent();
        if (startIntent != null) {
            // AutoPlayTrack defaults to -1 and fromNotification to false when the intent lacks
            // them.
            autoPlayTrack = startIntent.getIntExtra("AutoPlayTrack", -1);
            fromNotication = startIntent.getBooleanExtra("fromNotification", false);
        }

        // Worked case: a launch from the notification with no saved state gives false, so nothing
        // starts on its own; a plain first launch gives true; any recreation gives false.
        initialLoad = savedInstanceState == null && !fromNotication;

        // When the manager is already loading or expanding, no new request is sent and its result
        // arrives by broadcast; playlistExpandable is recomputed there only on a fresh start,
        // since otherwise the saved state supplied it.
        if (!Audioplayer_1587755560_a605b99d74_PlaylistManager.isLoadingOrExpanding(this)) {
            // For an expandable list the reply is PLAYLIST_LOADED, or PLAYLIST_NOT_LOADED, on
            // which the receiver starts an expansion.
            playlistExpandable = Playlist.isExpandable(this, R.array.Audioplayer_1587755560_a605b99d74_track_types, R.array.Audioplayer_1587755560_a605b99d74_track_files);
            if (playlistExpandable) {
                needRefreshAction = true;
                // A saved playlist may be up to one day old, unless track info is being restored
                loadPlaylist(!showingTrackInfo && !trackInfoPending ? 86400000L : 0L);
            } else {
                // Otherwise the list is built at once from the four string-array resources, under
                // the asset folder Audioplayer_1587755560_a605b99d74/playlist_24, with the saved
                // shuffle and repeat modes and this class's name as the playlist id.
                Playlist.PlaylistBuilder builder = new Playlist.PlaylistBuilder(this);
                builder.folder = "Audioplayer_1587755560_a605b99d74/playlist_24";
                Playlist.PlaylistBuilder playlistExpander = builder.addTracks(this, R.array.Audioplayer_1587755560_a605b99d74_track_files, R.array.Audioplayer_1587755560_a605b99d74_track_titles,
                        R.array.Audioplayer_1587755560_a605b99d74_track_descriptions, R.array.Audioplayer_1587755560_a605b99d74_track_types);
                playlistExpander.loadMode = Playlist.LoadMode.AUTOMATIC;
                playlistExpander.shuffleMode = getShuffleMode();
                playlistExpander.repeatMode = getRepeatMode();
                playlistExpander.id = this.getClass().getName();
                mPlaylist = playlistExpander.build();
                // audioService is still null here because binding starts in onStart, so this only
                // sets the adapter and scroll position; auto-play waits for onServiceConnected.
                updatePlaylistView();
            }
        } else {
            if (savedInstanceState == null) {
                playlistExpandable = Playlist.isExpandable(this, R.array.Audioplayer_1587755560_a605b99d74_track_types, R.array.Audioplayer_1587755560_a605b99d74_track_files);
                needRefreshAction = playlistExpandable;
            }
            // Refresh progress is shown only while the manager is expanding, not during a plain
            // load.
            if (Audioplayer_1587755560_a605b99d74_PlaylistManager.isExpanding(this)) {
                startRefreshProgress();
            }
        }

        // The hardware volume keys adjust the music stream while this screen is in front.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        AdHelper.loadContentAd(this, (LinearLayout)this.findViewById(R.id.contentAdLayout));

        WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        if (display != null) {
            displayRotation = display.getRotation();
        }

        // Passing -1 takes the active color from the toolbar theme; onToolbarSwatchReady calls
        // this again later with a real color.
        applyControlColors(-1);
    }

    private void applyControlColors(int color) {
        // With -1 the active color becomes the toolbar theme's primary color, or stays unchanged
        // if the theme attribute resolves to 0; any other value is used as given, so an opaque
        // white, whose int value is -1, is treated like no color.
        if (color == -1) {
            int toolbarThemeId = ThemeUtils.getResourceId(this, R.attr.toolbar_theme);
            if (toolbarThemeId != 0) {
                activeColor = ThemeUtils.getPrimaryColor(ThemeUtils.getToolbarColors(this, toolbarThemeId));
            }
        } else {
            activeColor = color;
        }
        // The inactive color starts equal to the active one and becomes the toolbar theme's
        // secondary color, computed from the active color, when a toolbar theme exists.
        inactiveColor = activeColor;
        int toolbarThemeId = ThemeUtils.getResourceId(this, R.attr.toolbar_theme);
        if (toolbarThemeId != 0) {
            inactiveColor = ThemeUtils.getSecondaryColor(ThemeUtils.getToolbarColors(this, toolbarThemeId), activeColor);
        }

        // Play, pause, prev, next, the title and both time texts take the active color; only the
        // shuffle and repeat indicators take the inactive one, and applyShuffleIcon and
        // applyRepeatIcon later recolor those by mode.
        ImageView imageView = findViewById(R.id.play);
        if (imageView != null) {
            imageView.setColorFilter(activeColor, PorterDuff.Mode.SRC_IN);
        }

        imageView = findViewById(R.id.pause);
        if (imageView != null) {
            imageView.setColorFilter(activeColor, PorterDuff.Mode.SRC_IN);
        }

        TextView textView = findViewById(R.id.track_title);
        if (textView != null) {
            textView.setTextColor(activeColor);
        }

        textView = findViewById(R.id.time_current);
        if (textView != null) {
            textView.setTextColor(activeColor);
        }

        imageView = findViewById(R.id.prev);
        if (imageView != null) {
            imageView.setColorFilter(activeColor, PorterDuff.Mode.SRC_IN);
        }

        imageView = findViewById(R.id.next);
        if (imageView != null) {
            imageView.setColorFilter(activeColor, PorterDuff.Mode.SRC_IN);
        }

        imageView = findViewById(R.id.indicator_shuffle);
        if (imageView != null) {
            imageView.setColorFilter(inactiveColor, PorterDuff.Mode.SRC_IN);
        }

        imageView = findViewById(R.id.indicator_repeat);
        if (imageView != null) {
            imageView.setColorFilter(inactiveColor, PorterDuff.Mode.SRC_IN);
        }

        textView = findViewById(R.id.time_total);
        if (textView != null) {
            textView.setTextColor(activeColor);
        }
    }

    @Override
    protected void onToolbarSwatchReady(int topColor, int toolbarColor) {
        // A top color of -1 leaves the controls background unchanged; the toolbar color is always
        // passed on, and -1 there again means the theme color.
        if (topColor != -1) {
            controlsBackgroundColor = topColor;
            LinearLayout linearLayout = findViewById(R.id.music_controls);
            if (linearLayout != null) {
                linearLayout.setBackgroundColor(controlsBackgroundColor);
            }
        }
        applyControlColors(toolbarColor);
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Audioplayer_1587755560_a605b99d74_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Audio";
    }

    private static String getAnalyticsEventName() {
        // Gives "audio_event": "Audio" lowercased plus the suffix.
        return "Audio".toLowerCase() + "_event";
    }

    @Override
    public void onStart() {
        super.onStart();

        // The player type preference is read again on each start.
        playerSource = PodcastPreferences.getPlayerType(this);

        // The bind uses the START action with player type 0; BIND_AUTO_CREATE creates the service
        // if it is not running, and playerConnection fills audioService when it is ready, which
        // may be after this method returns.
        if (!playerBound && !bindPending) {
            bindPending = true;
            Intent audioIntent = new Intent("com.ixlerel.dev202276.app698747.audio.action.START", null, this, AudioService.class);
            audioIntent.putExtra("com.ixlerel.dev202276.app698747.extra.PLAYER_TYPE", 0);
            bindService(audioIntent, playerConnection, BIND_AUTO_CREATE);
        }

        if (audioServiceReceiver == null) {
            // These are LocalBroadcastManager registrations, so only senders in this process reach
            // the receivers; the player sends state, now-playing text, position, track change and
            // error actions.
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
            // SetRingtoneService reports a set sound or an error through these two actions.
            IntentFilter intentFilter = new IntentFilter("com.ixlerel.dev202276.app698747.SetRingtoneService.RINGTONE_SET");
            intentFilter.addAction("com.ixlerel.dev202276.app698747.SetRingtoneService.ERROR");
            intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
            setRingtoneReceiver = new SetRingtoneReceiver();
            if (setRingtoneReceiver != null) {
                broadcastManager.registerReceiver(setRingtoneReceiver, intentFilter);
            }
        }

        if (playlistManagerReceiver == null) {
            // The playlist manager reports load, failed load, save, expansion and error through
            // these five actions.
            IntentFilter intentFilter = new IntentFilter("com.ixlerel.dev202276.app698747.Audioplayer_1587755560_a605b99d74.PlaylistManager.broadcast.PLAYLIST_LOADED");
            intentFilter.addAction("com.ixlerel.dev202276.app698747.Audioplayer_1587755560_a605b99d74.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
            intentFilter.addAction("com.ixlerel.dev202276.app698747.Audioplayer_1587755560_a605b99d74.PlaylistManager.broadcast.PLAYLIST_SAVED");
            intentFilter.addAction("com.ixlerel.dev202276.app698747.Audioplayer_1587755560_a605b99d74.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
            intentFilter.addAction("com.ixlerel.dev202276.app698747.Audioplayer_1587755560_a605b99d74.PlaylistManager.broadcast.ERROR");
            intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
            playlistManagerReceiver = new PlaylistManagerReceiver();
            if (playlistManagerReceiver != null) {
                broadcastManager.registerReceiver(playlistManagerReceiver, intentFilter);
            }
        }

        // Runs even before the bind completes; with no service it shows the idle state with a
        // disabled seek bar, 0:00 times and the no-track title.
        updatePlayerControls();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // After coming back from stopped, an expandable list follows the manager's recorded
        // status: EXPANDED starts a new expansion, SAVED reloads the saved copy with a maximum age
        // of 24 × 60 × 60 × 1000 = 86400000 ms, and any other status does nothing.
        if (playlistExpandable) {
            AdHelper.reset();
            final PlaylistStatus playlistStatus = Audioplayer_1587755560_a605b99d74_PlaylistManager.readStatus(this);
            if (playlistStatus == PlaylistStatus.EXPANDED) {
                expandPlaylist();
            } else if (playlistStatus == PlaylistStatus.SAVED) {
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
        // The scroll row and playback state are saved every time the activity leaves the
        // foreground, so restoreListPosition can reapply the row later.
        saveListPosition();
        retainingInstance = false;
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        AdHelper.loadContentAd(this, (LinearLayout)this.findViewById(R.id.contentAdLayout));
    }

    @Override
    public void onStop() {
        super.onStop();

        // A save is sent only when the manager reports that it is neither saving nor expanding.
        if (playlistExpandable && !Audioplayer_1587755560_a605b99d74_PlaylistManager.isSavingOrExpanding(this)) {
            savePlaylist();
        }

        if (cacheTask != null) {
            cacheTask.cancel(true);
            cacheTask = null;
        }

        // Only a completed bind is undone; bindPending is cleared with it so the next onStart
        // binds again.
        if (playerBound) {
            unbindService(playerConnection);
            playerBound = false;
            bindPending = false;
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

        // Dropping these views makes the next updatePlayerControls and setTrackTitle look them up
        // again; nulling seekBar also keeps progressUpdater from rescheduling itself.
        trackTitleView = null;
        seekBar = null;

        // Collapses the refresh action view and clears any pending progress request.
        stopRefreshProgress();
    }

    @Override
    public void onDestroy() {
        // The pending metadata fetch is cancelled and the request cleared before the activity goes
        // away.
        if (trackInfoTask != null) {
            trackInfoTask.cancel(true);
            trackInfoTask = null;
        }

        trackInfoItem = null;
        audioService = null;

        // Stops the pause blinking before the activity is destroyed.
        titleBlinker.stop();
        super.onDestroy();
    }

    @Override
    public Object onRetainCustomNonConfigurationInstance() {
        // Marks that the activity is being recreated for a configuration change; onPause resets
        // the flag.
        retainingInstance = true;
        return super.onRetainCustomNonConfigurationInstance();
    }

    @Override
    public void onSaveInstanceState(final Bundle state) {
        super.onSaveInstanceState(state);
        // trackInfoItem is stored only when non-null, so its presence on restore marks an
        // interrupted fetch; managed dialogs are shown again after recreation, and onPrepareDialog
        // for dialog 3 then starts a new fetch for the restored item.
        if (trackInfoItem != null) {
            state.putParcelable("GettingTrackInfo", trackInfoItem);
        }
        state.putString("LastBad7Html", lastErrorHtml);
        state.putBoolean("ShowingTrackInfo", showingTrackInfo);
        // The scroll offset is read from the live dialog only while it is open; otherwise no
        // offset is written and onCreate reads 0.
        if (showingTrackInfo && trackInfoView != null) {
            View scrollView = trackInfoView.findViewById(R.id.scrollview);
            if (scrollView != null) {
                trackInfoScrollY = scrollView.getScrollY();
                state.putInt("TrackInfoScrollY", trackInfoScrollY);
            }
        }
        state.putString("TrackInfoTitle", trackInfoTitle);
        state.putString("TrackInfoAlbum", trackInfoAlbum);
        state.putString("TrackInfoArtist", trackInfoArtist);
        state.putString("TrackInfoYear", trackInfoYear);
        state.putString("TrackInfoShoutcast", trackInfoShoutcast);
        state.putString("TrackInfoDescription", trackInfoDescription);
        state.putBoolean("StartProgressWhenActionReady", refreshPending);
        state.putBoolean("NeedRefreshAction", needRefreshAction);
        state.putBoolean("PlaylistIsExpandable", playlistExpandable);
        state.putString("StatusText", statusText);
    }

    @Override
    protected void onRestoreInstanceState(final Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    /**
     * Asks the playlist manager to expand the track resources into a full playlist: a playlist
     * with this screen's folder, load mode, modes and id but no tracks added goes through
     * setSharedPlaylist, the four resource ids and the JSON file name travel as extras, and
     * SAVE_AFTER_EXPANDING is set to true. PLAYLIST_EXPANDED reads the shared playlist back.
     */
    private void expandPlaylist() {
        final Intent serviceIntent = new Intent("com.ixlerel.dev202276.app698747.Audioplayer_1587755560_a605b99d74.PlaylistManager.action.EXPAND",
                null, this.getApplicationContext(), Audioplayer_1587755560_a605b99d74_PlaylistManager.class);
        Playlist.PlaylistBuilder builder = new Playlist.PlaylistBuilder(this);
        builder.folder = "Audioplayer_1587755560_a605b99d74/playlist_24";
        builder.loadMode = Playlist.LoadMode.AUTOMATIC;
        builder.shuffleMode = this.getShuffleMode();
        builder.repeatMode = this.getRepeatMode();
        builder.id = this.getClass().getName();
        Audioplayer_1587755560_a605b99d74_PlaylistManager.setSharedPlaylist(builder.build());
        serviceIntent.putExtra("com.ixlerel.dev202276.app698747.PlaylistManager.extra.FILES_RES_ID", R.array.Audioplayer_1587755560_a605b99d74_track_files);
        serviceIntent.putExtra("com.ixlerel.dev202276.app698747.PlaylistManager.extra.TITLES_RES_ID", R.array.Audioplayer_1587755560_a605b99d74_track_titles);
        serviceIntent.putExtra("com.ixlerel.dev202276.app698747.PlaylistManager.extra.DESCRIPTIONS_RES_ID", R.array.Audioplayer_1587755560_a605b99d74_track_descriptions);
        serviceIntent.putExtra("com.ixlerel.dev202276.app698747.PlaylistManager.extra.TRACK_TYPES_RES_ID", R.array.Audioplayer_1587755560_a605b99d74_track_types);
        serviceIntent.putExtra("com.ixlerel.dev202276.app698747.PlaylistManager.extra.FILENAME", "Audioplayer_1587755560_a605b99d74_playlist.json");
        serviceIntent.putExtra("com.ixlerel.dev202276.app698747.PlaylistManager.extra.SAVE_AFTER_EXPANDING", true);
        startService(serviceIntent);
        // Progress shows now, or is remembered in refreshPending if the menu item does not exist
        // yet; PLAYLIST_EXPANDED or an ERROR_EXPANDING status stops it.
        startRefreshProgress();
    }

    private void updatePlaylistView() {
        if (recyclerView == null) return;

        // The adapter is created once, with this activity as context and as both listeners; later
        // calls only hand it the current playlist.
        if (recyclerView.getAdapter() == null) {
            PlaylistAdapter adapter = new PlaylistAdapter(this, this, this, this.mPlaylist, R.layout.audio_list_row_audioplayer_1587755560_a605b99d74);
            recyclerView.setAdapter(adapter);
        } else {
            PlaylistAdapter adapter = (PlaylistAdapter)recyclerView.getAdapter();
            if (adapter != null) {
                adapter.setPlaylist(this.mPlaylist);
            }
        }

        // The saved scroll row is applied on every call, including after each playlist broadcast.
        restoreListPosition();

        // Auto-play needs both the list and the bound service; when either is missing,
        // onServiceConnected repeats the same check later.
        if (mPlaylist == null || audioService == null) return;

        // A requested track starts only if the service is stopped, or paused on a different list;
        // a paused track of this list, or anything playing, is left alone. Example: service paused
        // on this list with AutoPlayTrack 3 plays nothing, yet the request is still consumed.
        if (autoPlayTrack >= 0) {
            boolean playlistMatch = mPlaylist.isSameList(audioService.getPlaylist());
            if (audioService.isStopped() || (audioService.isPaused() && !playlistMatch)) {
                playTrack(autoPlayTrack);
            }
            autoPlayTrack = -1;
            initialLoad = false;
        } else if (initialLoad) {
            boolean playlistMatch = mPlaylist.isSameList(audioService.getPlaylist());
            if (audioService.isStopped() || (audioService.isPaused() && !playlistMatch)) {
                playTrack(0);
            }
            initialLoad = false;
        }
    }

    @Override
    public final void onTrackSelected(final int position) {
        // Negative positions, such as RecyclerView.NO_POSITION (-1), are ignored.
        if (position < 0) {
            return;
        }
        playTrack(position);
        getAnalyticsEventName();
        getActivityTitleForAnalytics();
    }

    private void playTrack(int position) {
        // The playlist's current index is set first, even when playback cannot start because no
        // item or no service is available.
        if (mPlaylist != null) {
            mPlaylist.setCurrentIndex(position);
        }
        PlaylistAdapter adapter = (PlaylistAdapter) recyclerView.getAdapter();
        // The item is taken through the adapter; when none comes back, no play request is sent.
        AudioItem audioItem = adapter != null ? (AudioItem) adapter.getItem(position) : null;
        if (audioItem != null && audioService != null) {
            // The service gets this screen's playlist object with retries reset and any pending
            // resume dropped, then a play intent built from the service's own play action and
            // class, carrying TRACK_INDEX.
            audioService.setPlaylist(mPlaylist);
            audioService.retryCount = 0;
            audioService.setResumePending(false);
            Intent audioIntent = new Intent(audioService.getPlayAction(), null, this, audioService.getClass());
            audioIntent.putExtra("com.ixlerel.dev202276.app698747.extra.TRACK_INDEX", position);
            startService(audioIntent);
            // Clearing the cached title view makes updatePlayerControls fetch the now-playing text
            // again instead of keeping the old title.
            trackTitleView = null;
            // Without a bind, the same intent is used to bind, and controls refresh when the
            // connection arrives; otherwise they refresh now.
            if (!playerBound) {
                bindPending = true;
                bindService(audioIntent, playerConnection, BIND_AUTO_CREATE);
            } else {
                updatePlayerControls();
            }
        }
    }

    private SharedPreferences getAudioPreferences() {
        // Mode 0 is Context.MODE_PRIVATE; REPEAT_MODE and PLAYLIST_MODE in this file persist the
        // modes across launches.
        final SharedPreferences settings = this.getSharedPreferences("com.ixlerel.dev202276.app698747.AudioActivity", 0);
        return settings;
    }

    /**
     * Applies the repeat mode everywhere it lives: the bound service, this playlist, the indicator
     * icon and preferences; commit writes synchronously, and the toast appears only for a
     * non-empty message.
     */
    private void setRepeatMode(final Playlist.RepeatMode repeatMode, final String message) {
        if (audioService != null) {
            audioService.setRepeatMode(repeatMode);
        }
        if (mPlaylist != null) {
            mPlaylist.repeatMode = repeatMode;
        }
        applyRepeatIcon(repeatMode);
        final SharedPreferences.Editor editor;
        final SharedPreferences settings = getAudioPreferences();
        if (settings != null && (editor = settings.edit()) != null) {
            editor.putString("REPEAT_MODE", repeatMode.name());
            editor.commit();
        }
        if (message != null && message.length() > 0) {
            showToast(message);
        }
    }

    private void setShuffleMode(final Playlist.ShuffleMode shuffleMode, final String message) {
        if (mPlaylist != null) {
            mPlaylist.shuffleMode = shuffleMode;
            // Choosing SHUFFLE reshuffles this playlist each time, even when it was already
            // shuffled.
            if (shuffleMode == Playlist.ShuffleMode.SHUFFLE) {
                mPlaylist.shuffle();
            }
        }
        Playlist audioServicePlaylist = null;
        if (audioService != null) {
            audioServicePlaylist = audioService.getPlaylist();
        }
        if (audioServicePlaylist != null) {
            audioServicePlaylist.shuffleMode = shuffleMode;
            if (shuffleMode == Playlist.ShuffleMode.SHUFFLE) {
                // The service's playlist is shuffled only when there is no local list or
                // hasSameOrder says the two differ, so a list already in this order is not
                // shuffled a second time.
                if (mPlaylist == null || !audioServicePlaylist.hasSameOrder(mPlaylist)) {
                    audioServicePlaylist.shuffle();
                }
            }
        }
        applyShuffleIcon(shuffleMode);
        final SharedPreferences.Editor editor;
        final SharedPreferences settings = getAudioPreferences();
        if (settings != null && (editor = settings.edit()) != null) {
            editor.putString("PLAYLIST_MODE", shuffleMode.name());
            editor.commit();
        }
        if (message != null && message.length() > 0) {
            showToast(message);
        }
    }

    private Playlist.RepeatMode getRepeatMode() {
        // Preferences decide first; loadRepeatMode returns null only when the preferences object
        // is null, because a missing key defaults to OFF, so the playlist and service fallbacks
        // apply only in that case.
        Playlist.RepeatMode repeatMode = loadRepeatMode();
        if (repeatMode == null) {
            if (mPlaylist != null) {
                repeatMode = mPlaylist.repeatMode;
            } else if (audioService != null) {
                repeatMode = audioService.getRepeatMode();
            } else {
                repeatMode = Playlist.RepeatMode.OFF;
            }
        }
        return repeatMode;
    }

    private Playlist.ShuffleMode getShuffleMode() {
        // Same order as getRepeatMode: preferences, then the playlist, then the service, then
        // SEQUENTIAL.
        Playlist.ShuffleMode mode = loadShuffleMode();
        if (mode == null) {
            if (mPlaylist != null) {
                mode = mPlaylist.shuffleMode;
            } else if (audioService != null) {
                mode = audioService.getShuffleMode();
            } else {
                mode = Playlist.ShuffleMode.SEQUENTIAL;
            }
        }
        return mode;
    }

    private Playlist.RepeatMode loadRepeatMode() {
        Playlist.RepeatMode repeatMode = null;
        final SharedPreferences settings = getAudioPreferences();
        if (settings != null) {
            // A missing key gives OFF; a stored name that is not a RepeatMode constant makes
            // valueOf throw IllegalArgumentException.
            final String repeatModeName = settings.getString("REPEAT_MODE", Playlist.RepeatMode.OFF.name());
            repeatMode = Playlist.RepeatMode.valueOf(repeatModeName);
        }
        return repeatMode;
    }

    private Playlist.ShuffleMode loadShuffleMode() {
        Playlist.ShuffleMode shuffleMode = null;
        final SharedPreferences settings = getAudioPreferences();
        if (settings != null) {
            // A missing key gives SEQUENTIAL; a stored name that is not a ShuffleMode constant
            // makes valueOf throw.
            final String playlistModeName = settings.getString("PLAYLIST_MODE", Playlist.ShuffleMode.SEQUENTIAL.name());
            shuffleMode = Playlist.ShuffleMode.valueOf(playlistModeName);
        }
        return shuffleMode;
    }

    private void restoreListPosition() {
        // getPreferences(0) is this activity's own private preferences file; a missing listIndex
        // scrolls to row 0.
        final SharedPreferences settings = this.getPreferences(0);
        if (settings != null) {
            final int listIndex = settings.getInt("listIndex", 0);
            if (layoutManager != null) {
                layoutManager.scrollToPosition(listIndex);
            }
        }
    }

    private void saveListPosition() {
        if (layoutManager != null) {
            // findFirstCompletelyVisibleItemPosition gives -1 when no row is fully visible, and
            // that is stored as 0.
            int index = layoutManager.findFirstCompletelyVisibleItemPosition();
            if (index == -1) {
                index = 0;
            }
            final SharedPreferences.Editor editor;
            final SharedPreferences settings = this.getPreferences(0);
            if (settings != null && (editor = settings.edit()) != null) {
                editor.putInt("listIndex", index);
                // playerState and currentTrack are written only when a playlist exists.
                if (mPlaylist != null) {
                    editor.putString("playerState", mPlaylist.state.name());
                    editor.putInt("currentTrack", mPlaylist.getCurrentIndex());
                }
                editor.commit();
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        final MenuInflater inflater = this.getMenuInflater();
        inflater.inflate(R.menu.audio_list_options_menu, menu);
        // When enabled, the share item is pinned to the toolbar with the share icon; otherwise it
        // is removed.
        if (shareActionEnabled) {
            final MenuItem item = menu.findItem(R.id.share);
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
        // The refresh item exists only when needRefreshAction is set; a progress request made
        // before the menu was built is replayed here now that refreshItem is known.
        if (needRefreshAction) {
            refreshItem = menu.findItem(R.id.refresh);
            if (refreshPending) {
                startRefreshProgress();
            }
        } else {
            refreshItem = null;
            menu.removeItem(R.id.refresh);
        }
        return super.onCreateOptionsMenu(inflater, menu, false);
    }

    @Override
    public boolean onPrepareOptionsMenu(final Menu menu) {
        // Runs before each display of the menu, so the checked items in the shuffle and repeat
        // submenus follow getShuffleMode and getRepeatMode; any repeat mode besides ALL_TRACKS and
        // ONE_TRACK checks the off item.
        MenuItem menuItem = menu.findItem(R.id.shuffle_mode);
        if (menuItem != null) {
            SubMenu subMenu = menuItem.getSubMenu();
            if (subMenu != null) {
                Playlist.ShuffleMode shuffleMode = getShuffleMode();
                int selectedItemId;
                if (shuffleMode == Playlist.ShuffleMode.SEQUENTIAL) {
                    selectedItemId = R.id.shuffle_mode_off;
                } else {
                    selectedItemId = R.id.shuffle_mode_on;
                }
                MenuItem item = subMenu.findItem(selectedItemId);
                if (item != null) {
                    item.setChecked(true);
                }
            }
        }
        menuItem = menu.findItem(R.id.repeat_mode);
        if (menuItem != null) {
            SubMenu submenu = menuItem.getSubMenu();
            if (submenu != null) {
                Playlist.RepeatMode repeatMode = getRepeatMode();
                int selectedItemId;
                switch (repeatMode) {
                    case OFF:
                    default:
                        selectedItemId = R.id.repeat_mode_off;
                        break;
                    case ALL_TRACKS:
                        selectedItemId = R.id.repeat_mode_all;
                        break;
                    case ONE_TRACK:
                        selectedItemId = R.id.repeat_mode_single;
                        break;
                }
                MenuItem item = submenu.findItem(selectedItemId);
                if (item != null) {
                    item.setChecked(true);
                }
            }
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        boolean processed = false;
        switch (item.getItemId()) {

            case R.id.goto_current_track:
                // This item only shows the no_current_track toast.
                Toast.makeText(this, R.string.no_current_track, Toast.LENGTH_LONG).show();
                processed = true;
                break;

            case R.id.refresh:
                // The scroll row is saved first because the expanded list passes through
                // updatePlaylistView, which reapplies the saved row.
                saveListPosition(); expandPlaylist(); getAnalyticsEventName(); getActivityTitleForAnalytics();
                processed = true;
                break;

            // The shuffle items leave processed false, so after the mode change the parent's
            // onOptionsItemSelected also receives them.
            case R.id.shuffle_mode_off:
                setShuffleMode(Playlist.ShuffleMode.SEQUENTIAL, null);
                break;

            case R.id.shuffle_mode_on:
                setShuffleMode(Playlist.ShuffleMode.SHUFFLE, null);
                break;

            // The repeat items act only when a playlist exists; without one they fall through to
            // the parent.
            case R.id.repeat_mode_off:
                if (mPlaylist != null) {
                    setRepeatMode(Playlist.RepeatMode.OFF, null);
                    processed = true;
                }
                break;

            case R.id.repeat_mode_all:
                if (mPlaylist != null) {
                    setRepeatMode(Playlist.RepeatMode.ALL_TRACKS, null);
                    processed = true;
                }
                break;

            case R.id.repeat_mode_single:
                if (mPlaylist != null) {
                    setRepeatMode(Playlist.RepeatMode.ONE_TRACK, null);
                    processed = true;
                }
                break;

            case R.id.stop:
                // The stop request goes only to a bound service, but the item counts as handled
                // either way.
                if (audioService != null) {
                    startService(new Intent(audioService.getStopAction(), null, this, audioService.getClass()));
                }
                processed = true;
                break;

            case R.id.share:
                // Text precedence: while the service is active, the now-playing title unless it is
                // the no_track text, plus the path for a remote item; else the share text of the
                // playlist's current item; else listening_to with the app name. Example: an active
                // remote item titled X gives listening_to(X), a space and its path.
                String sharedText = "";
                if (audioService != null && audioService.isActive()) {
                    String title = audioService.getNowPlayingText();
                    if (title != null && title.length() > 0 && !title.equals(getString(R.string.no_track))) {
                        sharedText = getString(R.string.listening_to, title);
                    }
                    AudioItem item1 = audioService.getCurrentItem();
                    if (item1 != null && item1.isRemote()) {
                        if (sharedText.length() > 0) {
                            sharedText += " ";
                        }
                        sharedText += item1.path;
                    }
                } else if (mPlaylist != null && mPlaylist.getCurrentIndex() != -1) {
                    AudioItem item1 = mPlaylist.getCurrentItem();
                    sharedText = getShareText(item1);
                }
                if (sharedText.length() == 0) {
                    sharedText = getString(R.string.listening_to, AppHelper.getAppName(this, themeId));
                }
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                sendIntent.putExtra(Intent.EXTRA_TEXT, sharedText);
                startActivity(sendIntent);
                processed = true;
                break;
        }
        return processed || super.onOptionsItemSelected(item);
    }

    private boolean isPlayingThisPlaylist() {
        // Player broadcasts, seek bar enabling and play/pause display depend on this: they are
        // ignored or reset unless the service's playlist is the same list as this screen's.
        return audioService != null && this.mPlaylist != null && this.mPlaylist.isSameList(audioService.getPlaylist());
    }

    @Override
    public final void buildTrackContextMenu(final ContextMenu menu, final int position) {
        // Each added item carries the row position as its item id and the action as its group id:
        // 6 info, 1 ringtone, 2 notification, 3 alarm, 4 share; onContextItemSelected decodes
        // both.
        if (mPlaylist == null || !mPlaylist.isValidIndex(position)) return;
        AudioItem selectedItem = mPlaylist.get(position);
        if (selectedItem != null) {
            menu.setHeaderTitle(selectedItem.title);
            menu.add(6, position, 0, R.string.audio_context_menu_track_info);
        } else {
            menu.setHeaderTitle(R.string.audio_context_menu_title);
        }
        // The ringtone item is offered only on a device that hasTelephony accepts.
        if (ringtoneEnabled && hasTelephony()) {
            menu.add(1, position, 0, R.string.audio_context_menu_ringtone);
        }
        if (notificationEnabled) {
            menu.add(2, position, 0, R.string.audio_context_menu_notification_sound);
        }
        if (alarmEnabled) {
            menu.add(3, position, 0, R.string.audio_context_menu_alarm_sound);
        }
        if (shareEnabled) {
            menu.add(4, position, 0, R.string.audio_context_menu_share);
        }
    }

    @Override
    public boolean onContextItemSelected(final MenuItem item) {
        // The item id is the list index set by buildTrackContextMenu; -1 skips the switch and goes
        // to the parent.
        final int listIndex = item.getItemId();
        if (listIndex != -1) {
            switch (item.getGroupId()) {
                // Groups 1 to 3 first need permission to write system settings; without it the
                // user is sent to the system screen and onActivityResult resumes with the same
                // action and index.
                case 1:
                    if (ringtoneEnabled) {
                        if (canWriteSettings()) {
                            setSoundWithPermission(1, listIndex);
                        } else {
                            requestWriteSettings(1, listIndex);
                        }
                    }
                    break;
                case 2:
                    if (notificationEnabled) {
                        if (canWriteSettings()) {
                            setSoundWithPermission(2, listIndex);
                        } else {
                            requestWriteSettings(2, listIndex);
                        }
                    }
                    break;
                case 3:
                    if (alarmEnabled) {
                        if (canWriteSettings()) {
                            setSoundWithPermission(3, listIndex);
                        } else {
                            requestWriteSettings(3, listIndex);
                        }
                    }
                    break;
                case 4:
                    if (shareEnabled) {
                        // A missing playlist or item shows an error toast and starts nothing;
                        // otherwise a plain-text ACTION_SEND carries the track's share text.
                        String shareText = "";
                        Intent intent = null;
                        if (mPlaylist != null) {
                            AudioItem item1 = mPlaylist.get(listIndex);
                            if (item1 != null) {
                                shareText = getShareText(item1);
                                if (shareText.length() == 0) {
                                    shareText = getString(R.string.listening_to, AppHelper.getAppName(this, themeId));
                                }
                                intent = new Intent();
                                intent.setAction(Intent.ACTION_SEND);
                                intent.setType("text/plain");
                                intent.putExtra(Intent.EXTRA_TEXT, shareText);
                            } else {
                                Toast.makeText(this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
                            }
                        } else {
                            Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
                        }
                        if (intent != null) {
                            startActivity(intent);
                        }
                    }
                    break;
                case 6:
                    // Stores the chosen track and shows dialog 3; onPrepareDialog for that dialog
                    // starts the metadata fetch, whose result replaces it with dialog 2.
                    if (mPlaylist != null) {
                        final AudioItem item1 = mPlaylist.get(listIndex);
                        if (item1 != null) {
                            trackInfoItem = item1;
                            showDialog(3);
                        }
                    }
                    break;
                case 11:
                    // Downloads a remote, non-live track and plays it once done; the cache service
                    // gets a PendingIntent for a PLAY intent carrying the index, player type 0,
                    // playlist id, manager action prefix, an optional title and a second
                    // PendingIntent that reloads the saved JSON playlist.
                    if (mPlaylist != null) {
                        AudioItem item1 = mPlaylist.get(listIndex);
                        if (item1 != null && item1.isRemote() && !item1.source.isLiveStream()) {
                            // Each PendingIntent takes a fresh request code from IdGenerator, so
                            // it does not match and reuse an earlier PendingIntent with the same
                            // intent.
                            final int requestCode = IdGenerator.nextId();
                            final Playlist playlist = mPlaylist;
                            final String title = item1.title;
                            final Intent playIntent = new Intent("com.ixlerel.dev202276.app698747.audio.action.PLAY", null, this, AudioService.class);
                            playIntent.putExtra("com.ixlerel.dev202276.app698747.extra.TRACK_INDEX", listIndex);
                            playIntent.putExtra("com.ixlerel.dev202276.app698747.extra.PLAYER_TYPE", 0);
                            if (playlist != null) {
                                playIntent.putExtra("com.ixlerel.dev202276.app698747.extra.PLAYLIST_ID", playlist.id);
                            }
                            playIntent.putExtra("com.ixlerel.dev202276.app698747.extra.PLAYLIST_MANAGER_PREFIX", Audioplayer_1587755560_a605b99d74_PlaylistManager.getActionPrefix());
                            if (title != null && !title.isEmpty()) {
                                playIntent.putExtra("com.ixlerel.dev202276.app698747.extra.TITLE", title);
                            }
                            final Intent loadIntent = Audioplayer_1587755560_a605b99d74_PlaylistManager.createLoadIntent(this, "Audioplayer_1587755560_a605b99d74_playlist.json");
                            playIntent.putExtra("com.ixlerel.dev202276.app698747.extra.PLAYLIST_LOAD_INTENT", PendingIntent.getService(this, IdGenerator.nextId(), loadIntent, 0));
                            final PendingIntent pendingIntent = PendingIntent.getService(this, requestCode, playIntent, 0);
                            if (pendingIntent != null) {
                                if (cacheService != null) {
                                    cacheService.startDownload(item1.path, false, true, pendingIntent);
                                } else {
                                    Intent cacheServiceIntent = new Intent("com.ixlerel.dev202276.app698747.AudioCache.action.DOWNLOAD", null, getApplicationContext(), AudioCacheService.class);
                                    cacheServiceIntent.putExtra("com.ixlerel.dev202276.app698747.extra.FROM_URI", item1.path);
                                    cacheServiceIntent.putExtra("com.ixlerel.dev202276.app698747.extra.AUTOPLAY", true);
                                    cacheServiceIntent.putExtra("com.ixlerel.dev202276.app698747.extra.AUTOPLAY_INTENT", pendingIntent);
                                    startService(cacheServiceIntent);
                                }
                                getAnalyticsEventName(); getActivityTitleForAnalytics();
                            } else {
                                Toast.makeText(this, R.string.error_unable_to_start_audio_service, Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                    break;
                case 13:
                    // Cancelling a download needs a bound cache service; the item reports handled
                    // in every case.
                    if (mPlaylist != null && cacheService != null) {
                        final AudioItem item1 = mPlaylist.get(listIndex);
                        if (item1 != null) {
                            cacheService.cancelDownload(item1.path);
                            return true;
                        }
                    }
                    break;
                case 12:
                    // Downloads a remote, non-live track without starting playback, directly or
                    // through a DOWNLOAD intent with AUTOPLAY false.
                    if (mPlaylist != null) {
                        AudioItem item1 = mPlaylist.get(listIndex);
                        if (item1 != null && item1.isRemote() && !item1.source.isLiveStream()) {
                            if (cacheService != null) {
                                cacheService.download(item1.path);
                            } else {
                                Intent cacheServiceIntent = new Intent("com.ixlerel.dev202276.app698747.AudioCache.action.DOWNLOAD", null, getApplicationContext(), AudioCacheService.class);
                                cacheServiceIntent.putExtra("com.ixlerel.dev202276.app698747.extra.FROM_URI", item1.path);
                                cacheServiceIntent.putExtra("com.ixlerel.dev202276.app698747.extra.AUTOPLAY", false);
                                startService(cacheServiceIntent);
                            }
                        }
                    }
                    break;
                case 14:
                    // Groups 14 and 15 both play the chosen row and report handled.
                    playTrack(listIndex);
                    getAnalyticsEventName(); getActivityTitleForAnalytics();
                    return true;
                case 15:
                    playTrack(listIndex);
                    getAnalyticsEventName(); getActivityTitleForAnalytics();
                    return true;
                case 16:
                    // Pause is sent only when the chosen row is the current track of the list the
                    // service is playing; otherwise the item still reports handled.
                    if (audioService != null && mPlaylist != null) {
                        boolean startPlayer = false;
                        if (mPlaylist.isSameList((audioService.getPlaylist()))) {
                            if (mPlaylist.isCurrentTrack(listIndex)) {
                                startPlayer = true;
                            }
                        }
                        if (startPlayer) {
                            audioService.retryCount = 0;
                            audioService.setResumePending(false);
                            startService(new Intent(audioService.getPauseAction(), null, this, audioService.getClass()));
                            return true;
                        }
                    }
                    break;
                case 17:
                    // Stop follows the same rule as pause: only for the current track of the list
                    // the service is playing.
                    if (audioService != null && mPlaylist != null) {
                        boolean startPlayer = false;
                        if (mPlaylist.isSameList((audioService.getPlaylist()))) {
                            if (mPlaylist.isCurrentTrack(listIndex)) {
                                startPlayer = true;
                            }
                        }
                        if (startPlayer) {
                            audioService.retryCount = 0;
                            audioService.setResumePending(false);
                            startService(new Intent(audioService.getStopAction(), null, this, audioService.getClass()));
                            return true;
                        }
                    }
                    break;
                case 18:
                    // Restarts from zero: for the current track of the playing list it seeks the
                    // service to 0 and clears cached progress; for any other row it only clears
                    // cached progress, which needs the cache service. Rows are redrawn to show the
                    // reset.
                    if (audioService != null && mPlaylist != null) {
                        boolean updateView = false;
                        if (mPlaylist.isSameList(audioService.getPlaylist()) && mPlaylist.isCurrentTrack(listIndex)) {
                            audioService.retryCount = 0;
                            audioService.setResumePending(false);
                            audioService.seekTo(0);
                            if (cacheService != null) {
                                cacheService.setProgress(mPlaylist.getPath(listIndex), 0);
                            }
                            updateView = true;
                        } else if (cacheService != null) {
                            cacheService.setProgress(mPlaylist.getPath(listIndex), 0);
                            updateView = true;
                        }
                        if (updateView) {
                            RecyclerView.Adapter adapter = recyclerView.getAdapter();
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }
                    break;
                case 19:
                    // Deletes the cached copy, directly or through a DELETE intent when the cache
                    // service is not bound.
                    if (mPlaylist != null) {
                        AudioItem item1 = mPlaylist.get(listIndex);
                        if (item1 != null) {
                            if (cacheService != null) {
                                cacheService.deleteCache(item1.path);
                            } else {
                                Intent cacheServiceIntent = new Intent("com.ixlerel.dev202276.app698747.AudioCache.action.DELETE", null, getApplicationContext(),
                                        AudioCacheService.class);
                                cacheServiceIntent.putExtra("com.ixlerel.dev202276.app698747.extra.FROM_URI", item1.path);
                                startService(cacheServiceIntent);
                            }
                        }
                    }
                    break;
                default:
                    return super.onContextItemSelected(item);
            }
            return true;
        }
        return super.onContextItemSelected(item);
    }

    /**
     * Carry the requested sound action (1 ringtone, 2 notification, 3 alarm) and list index across
     * permission dialogs, the system settings screen and the permission result; -1 means nothing
     * is pending, and each outcome other than approval resets both.
     */
    private int pendingAction = -1;
    private int pendingArg = -1;

    private void setSoundWithPermission(final int action, final int arg) {
        pendingAction = action;
        pendingArg = arg;
        // The action number doubles as the storage permission request code, which
        // onRequestPermissionsResult maps back; when a rationale is due, the explanation dialog
        // asks first and its OK button makes the request.
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                showPermissionDialog(getString(R.string.file_save_permission_request), new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case DialogInterface.BUTTON_POSITIVE:
                                ActivityCompat.requestPermissions(Audioplayer_1587755560_a605b99d74.this,
                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, pendingAction);
                                break;
                            case DialogInterface.BUTTON_NEGATIVE:
                            default:
                                pendingAction = -1;
                                pendingArg = -1;
                                break;
                        }
                    }
                }, new DialogInterface.OnCancelListener() {
                    @Override
                    public final void onCancel(DialogInterface dialogInterface) {
                        pendingAction = -1;
                        pendingArg = -1;
                    }
                });
            } else {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, action);
            }
        } else {
            // Action to type mapping: 1 gives type 1, 2 gives type 2, 3 gives type 4, the values
            // getRingtoneTypeName accepts; any other action sets nothing but still clears the
            // pending state.
            switch (action) {
                case 1:
                    setSound(arg, 1);
                    break;
                case 2:
                    setSound(arg, 2);
                    break;
                case 3:
                    setSound(arg, 4);
                    break;
            }
            pendingAction = -1;
            pendingArg = -1;
        }
    }

    /**
     * The same listener serves OK and Cancel and tells them apart by its which argument;
     * dismissing the dialog goes to the cancel listener instead.
     */
    private void showPermissionDialog(String message, DialogInterface.OnClickListener buttonListener, DialogInterface.OnCancelListener cancelListener) {
        (new android.support.v7.app.AlertDialog.Builder(this))
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, buttonListener)
                .setNegativeButton(android.R.string.cancel, buttonListener)
                .setOnCancelListener(cancelListener)
                .create()
                .show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // Codes 1 to 3 are the sound actions, and on a grant pendingArg is the list index; an
        // empty grantResults array counts as denied, and the pending state is reset for every
        // code, including those passed to the parent.
        switch (requestCode) {
            case 1:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setSound(pendingArg, 1);
                }
                break;
            case 2:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setSound(pendingArg, 2);
                }
                break;
            case 3:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setSound(pendingArg, 4);
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
        pendingAction = -1;
        pendingArg = -1;
    }

    private void requestWriteSettings(final int action, final int arg) {
        pendingAction = action;
        pendingArg = arg;
        // OK opens ACTION_MANAGE_WRITE_SETTINGS for this package with request code 50, which
        // onActivityResult watches.
        showPermissionDialog(getString(R.string.write_settings_permission_request), new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                        intent.setData(Uri.parse("package:com.ixlerel.dev202276.app698747"));
                        startActivityForResult(intent, 50);
                        break;
                    case DialogInterface.BUTTON_NEGATIVE:
                    default:
                        pendingAction = -1;
                        pendingArg = -1;
                        break;
                }
            }
        }, new DialogInterface.OnCancelListener() {
            @Override
            public final void onCancel(DialogInterface dialogInterface) {
                pendingAction = -1;
                pendingArg = -1;
            }
        });
    }

    private boolean canWriteSettings() {
        boolean canWriteSystemSettings = true;
        // Below API level M there is no runtime check, so the answer is true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            canWriteSystemSettings = Settings.System.canWrite(this);
        }
        return canWriteSystemSettings;
    }

    void showTrackInfo(final AudioItem item, final ShoutcastInfo result) {
        // Used for live streams, where artist, album and year are always empty strings.
        showTrackInfo(item, result, "", "", "");
    }

    private void showTrackInfo(final AudioItem item, final ShoutcastInfo result, final String artist, final String album, final String year) {
        // The task and item are cleared at once on the calling thread; the dialog work is posted
        // to handler so callbacks from any thread touch dialogs only on the main thread.
        trackInfoTask = null;
        trackInfoItem = null;
        final Handler outerHandler = handler;
        if (outerHandler != null) {
            outerHandler.post(new Runnable() {
                @Override
                public final void run() {
                    // Removes the progress dialog, fills the fields, resets the scroll to the top
                    // and shows dialog 2; setTrackInfo blanks artist, album and year, so those
                    // must be assigned after it.
                    removeDialog(3);
                    setTrackInfo(item, result);
                    trackInfoArtist = artist;
                    trackInfoAlbum = album;
                    trackInfoYear = year;
                    trackInfoScrollY = 0;
                    showingTrackInfo = true;
                    showDialog(2);
                    isNewError(item.path);
                }
            });
        }
    }

    private void setTrackInfo(final AudioItem item, final ShoutcastInfo result) {
        // Null, or the object returned by ShoutcastInfo.empty() compared by reference, gives just
        // the item title and no stream section.
        if (result == null || result == ShoutcastInfo.empty()) {
            trackInfoTitle = item.title;
            trackInfoShoutcast = "";
        } else {
            final String LF = System.getProperty("line.separator");
            if (result.getSongTitle().length() > 0) {
                // Example: item title "Radio" and song "Tune" give "Radio", a blank line, then
                // "Tune"; an empty song title keeps just "Radio".
                trackInfoTitle = item.title + LF + LF + result.getSongTitle();
            } else {
                trackInfoTitle = item.title;
            }
            // Five lines: online when status is non-zero, otherwise offline; current and unique
            // listeners; peak; maximum; bitrate.
            trackInfoShoutcast = getString(
                    result.status != 0 ? R.string.metadata_status_online : R.string.metadata_status_offline) + LF +
                    getString(R.string.metadata_current_listeners, result.currentListeners, result.uniqueListeners) + LF +
                    getString(R.string.metadata_peak_listeners, result.peakListeners) + LF +
                    getString(R.string.metadata_max_listeners, result.maxListeners) + LF +
                    getString(R.string.metadata_bitrate, result.bitrate);
        }
        trackInfoArtist = "";
        trackInfoAlbum = "";
        trackInfoYear = "";
        trackInfoDescription = item.description;
    }

    private boolean isNewError(String errorPage) {
        // True only for a non-null path that differs from lastErrorHtml, so null always gives
        // false; onPrepareDialog uses it to choose between a network fetch and empty stream info.
        boolean b = false;
        if (errorPage != null) {
            if (!errorPage.equals(lastErrorHtml)) {
                b = true;
            }
        }
        return b;
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog result = null;
        switch (id) {
            case 3:
                // Progress while the track info is fetched
                ProgressDialog progressDialog = new ProgressDialog(this);
                progressDialog.setMessage(getString(R.string.getting_track_info));
                progressDialog.setIndeterminate(true);
                // Cancelling the progress dialog cancels the fetch and removes the dialog, so the
                // next showDialog(3) builds a new one; without a running task the dialog is not
                // removed.
                progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public final void onCancel(DialogInterface dialog) {
                        if (trackInfoTask != null) {
                            trackInfoTask.cancel(true);
                            trackInfoTask = null;
                            trackInfoItem = null;
                            removeDialog(3);
                        }
                    }
                });
                result = progressDialog;
                break;

            case 2:
                // Track Info
                LayoutInflater inflater = LayoutInflater.from(this);
                trackInfoView = inflater.inflate(R.layout.audio_track_info, null);
                android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this)
                        .setCancelable(true)
                        .setView(trackInfoView)
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public final void onClick(DialogInterface dialog, int which) {
                                // OK and cancel both clear showingTrackInfo, so onPrepareDialog
                                // and onSaveInstanceState stop treating the dialog as open.
                                showingTrackInfo = false;
                            }
                        })
                        .setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public final void onCancel(DialogInterface dialog) {
                                showingTrackInfo = false;
                            }
                        });
                result = builder.create();
                break;

            default:
                result = super.onCreateDialog(id);
                break;
        }
        return result;
    }

    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        super.onPrepareDialog(id, dialog);
        if (id == 2) {
            // Runs each time dialog 2 is shown; nothing is filled unless showingTrackInfo is set
            // and the view exists.
            if (!showingTrackInfo || trackInfoView == null) return;

            TextView textView = trackInfoView.findViewById(R.id.title_text);
            if (textView != null) {
                // An empty or null title shows the track_has_no_title text instead.
                if (trackInfoTitle != null && trackInfoTitle.length() > 0) {
                    textView.setText(trackInfoTitle);
                } else {
                    textView.setText(getString(R.string.track_has_no_title));
                }
            }

            View headingView;
            View lineView;
            TextView contentView;

            // Each optional section, artist here and then album, year, trackInfoShoutcast and
            // description, has a heading, a divider line and a text; all three show when the value
            // is non-empty and are set to GONE otherwise, so an empty section takes no space.
            headingView = trackInfoView.findViewById(R.id.artist_heading);
            lineView = trackInfoView.findViewById(R.id.artist_line);
            contentView = trackInfoView.findViewById(R.id.artist_text);
            if (trackInfoArtist != null && trackInfoArtist.length() > 0) {
                if (headingView != null) {
                    headingView.setVisibility(View.VISIBLE);
                }
                if (lineView != null) {
                    lineView.setVisibility(View.VISIBLE);
                }
                if (contentView != null) {
                    contentView.setText(trackInfoArtist);
                    contentView.setVisibility(View.VISIBLE);
                }
            } else {
                if (headingView != null) {
                    headingView.setVisibility(View.GONE);
                }
                if (lineView != null) {
                    lineView.setVisibility(View.GONE);
                }
                if (contentView != null) {
                    contentView.setVisibility(View.GONE);
                }
            }

            headingView = trackInfoView.findViewById(R.id.album_heading);
            lineView = trackInfoView.findViewById(R.id.album_line);
            contentView = trackInfoView.findViewById(R.id.album_text);
            if (trackInfoAlbum != null && trackInfoAlbum.length() > 0) {
                if (headingView != null) {
                    headingView.setVisibility(View.VISIBLE);
                }
                if (lineView != null) {
                    lineView.setVisibility(View.VISIBLE);
                }
                if (contentView != null) {
                    contentView.setText(trackInfoAlbum);
                    contentView.setVisibility(View.VISIBLE);
                }
            } else {
                if (headingView != null) {
                    headingView.setVisibility(View.GONE);
                }
                if (lineView != null) {
                    lineView.setVisibility(View.GONE);
                }
                if (contentView != null) {
                    contentView.setVisibility(View.GONE);
                }
            }

            headingView = trackInfoView.findViewById(R.id.year_heading);
            lineView = trackInfoView.findViewById(R.id.year_line);
            contentView = trackInfoView.findViewById(R.id.year_text);
            if (trackInfoYear != null && trackInfoYear.length() > 0) {
                if (headingView != null) {
                    headingView.setVisibility(View.VISIBLE);
                }
                if (lineView != null) {
                    lineView.setVisibility(View.VISIBLE);
                }
                if (contentView != null) {
                    contentView.setText(trackInfoYear);
                    contentView.setVisibility(View.VISIBLE);
                }
            } else {
                if (headingView != null) {
                    headingView.setVisibility(View.GONE);
                }
                if (lineView != null) {
                    lineView.setVisibility(View.GONE);
                }
                if (contentView != null) {
                    contentView.setVisibility(View.GONE);
                }
            }

            headingView = trackInfoView.findViewById(R.id.shoutcast_heading);
            lineView = trackInfoView.findViewById(R.id.shoutcast_line);
            contentView = trackInfoView.findViewById(R.id.shoutcast_text);
            if (trackInfoShoutcast != null && trackInfoShoutcast.length() > 0) {
                if (headingView != null) {
                    headingView.setVisibility(View.VISIBLE);
                }
                if (lineView != null) {
                    lineView.setVisibility(View.VISIBLE);
                }
                if (contentView != null) {
                    contentView.setText(trackInfoShoutcast);
                    contentView.setVisibility(View.VISIBLE);
                }
            } else {
                if (headingView != null) {
                    headingView.setVisibility(View.GONE);
                }
                if (lineView != null) {
                    lineView.setVisibility(View.GONE);
                }
                if (contentView != null) {
                    contentView.setVisibility(View.GONE);
                }
            }

            headingView = trackInfoView.findViewById(R.id.description_heading);
            lineView = trackInfoView.findViewById(R.id.description_line);
            contentView = trackInfoView.findViewById(R.id.description_text);
            if (trackInfoDescription != null && trackInfoDescription.length() > 0) {
                if (headingView != null) {
                    headingView.setVisibility(View.VISIBLE);
                }
                if (lineView != null) {
                    lineView.setVisibility(View.VISIBLE);
                }
                if (contentView != null) {
                    contentView.setText(trackInfoDescription);
                    contentView.setVisibility(View.VISIBLE);

                    // The saved offset is applied in a posted runnable so it runs after the new
                    // text is laid out; it is restored only when a description is present.
                    final ScrollView scrollView = trackInfoView.findViewById(R.id.scrollview);
                    if (scrollView != null) {
                        scrollView.post(new Runnable() {
                            @Override
                            public final void run() {
                                scrollView.scrollTo(0, trackInfoScrollY);
                            }
                        });
                    }
                }
            } else {
                if (headingView != null) {
                    headingView.setVisibility(View.GONE);
                }
                if (lineView != null) {
                    lineView.setVisibility(View.GONE);
                }
                if (contentView != null) {
                    contentView.setVisibility(View.GONE);
                }
            }
        } else if (id == 3) {
            // Dialog 3 only starts the fetch; each task's result goes to showTrackInfo, which
            // swaps this dialog for dialog 2.
            final AudioItem item = this.trackInfoItem;
            if (item != null) {
                // Live streams are fetched with MetadataTask2 only when isNewError accepts the
                // path; otherwise empty stream info is shown at once.
                if (item.source.isLiveStream()) {
                    if (isNewError(item.path)) {
                        trackInfoItem = item;
                        final MetadataListener listener = new MetadataListener() {
                            @Override
                            public final void processMetadata(final ShoutcastInfo result) {
                                showTrackInfo(item, result);
                            }

                            public final void onLoadingCanceled() {
                            }

                            public final void onLoadingError(final Object info, int reason, final Exception exception) {
                            }
                        };
                        MetadataTask task = new MetadataTask2(listener);
                        trackInfoTask = task;
                        task.execute(new String[]{item.path});
                    } else {
                        showTrackInfo(item, ShoutcastInfo.empty());
                    }
                } else {
                    // Other items use the file metadata listener, whose result carries artist,
                    // album and year into the dialog.
                    trackInfoItem = item;
                    final AssetMetadataListener listener = new AssetMetadataListener() {
                        @Override
                        public final void processMetadata(String title, String artist, String album, String year, String description) {
                            showTrackInfo(item, ShoutcastInfo.empty(), artist, album, year);
                        }

                        public final void onLoadingCanceled() {
                        }

                        public final void onLoadingError(final Object info, int reason, final Exception exception) {
                        }
                    };
                    if (item.isAsset()) {
                        AssetMetadataTask task = new AssetMetadataTask(listener);
                        trackInfoTask = task;
                        try {
                            String assetName = item.path;
                            // Example: path "a.mp3" with the playlist folder opens
                            // "Audioplayer_1587755560_a605b99d74/playlist_24/a.mp3"; an empty or
                            // null folder opens the bare path.
                            String assetFolder = mPlaylist != null ? mPlaylist.folder : "Audioplayer_1587755560_a605b99d74/playlist_24";
                            if (assetFolder != null && !"".equals(assetFolder)) {
                                assetName = assetFolder + "/" + assetName;
                            }
                            task.execute(new AssetFileDescriptor[]{getAssets().openFd(assetName)});
                        } catch (IOException ex) {
                            ex.printStackTrace();
                            trackInfoTask = null;
                            trackInfoItem = null;
                            if (handler != null) {
                                handler.post(new Runnable() {
                                    @Override
                                    public final void run() {
                                        showTrackInfo(item, ShoutcastInfo.empty());
                                    }
                                });
                            }
                        }
                    } else {
                        // Items that are neither live streams nor assets are read by
                        // StreamInfoTask from their path.
                        StreamInfoTask task = new StreamInfoTask(listener);
                        trackInfoTask = task;
                        task.execute(new String[]{item.path});
                    }
                }
            } else {
                // With no item, dialog 3 has nothing to wait for and is removed on the next turn
                // of the main loop.
                final Handler handler = this.handler;
                if (handler != null) {
                    handler.post(new Runnable() {
                        @Override
                        public final void run() {
                            removeDialog(3);
                        }
                    });
                }
            }
        }
    }

    @Override
    public void onActivityResult(int arg1, int arg2, Intent arg3) {
        // Request 50 is the write-settings screen; on return the permission is checked again and
        // the sound flow resumes with the stored action and index, which then checks storage
        // permission. The parent receives every result.
        if (arg1 == 50) {
            if (canWriteSettings()) {
                if (pendingAction != -1 && pendingArg != -1) {
                    setSoundWithPermission(pendingAction, pendingArg);
                }
            } else {
                pendingAction = -1;
                pendingArg = -1;
            }
        }
        super.onActivityResult(arg1, arg2, arg3);
    }

    private boolean hasTelephony() {
        final TelephonyManager telephonyManager = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
        // A phone type of 0 is TelephonyManager.PHONE_TYPE_NONE, meaning no telephony; a missing
        // manager counts as telephony present.
        return telephonyManager == null || telephonyManager.getPhoneType() != 0;
    }

    private void setSound(final int listIndex, final int type) {
        // Checks run in order: external storage mounted, playlist present, valid index, not a live
        // stream, and telephony for type 1; each failure shows its own toast.
        if (isExternalStorageMounted()) {
            if (mPlaylist != null) {
                AudioItem selectedItem = null;
                if (mPlaylist.isValidIndex(listIndex)) {
                    selectedItem = mPlaylist.get(listIndex);
                }
                if (selectedItem != null) {
                    if (selectedItem.source.isLiveStream()) {
                        Toast.makeText(this, getString(R.string.unable_to_set_live_stream, getRingtoneTypeName(type)), Toast.LENGTH_LONG).show();
                    } else if (hasTelephony() || type != 1) {
                        // SetRingtoneService receives the item, the playlist folder and the type,
                        // and answers through the local broadcasts that onStart registers for.
                        Intent ringtoneIntent = new Intent(this, SetRingtoneService.class);
                        ringtoneIntent.putExtra("com.ixlerel.dev202276.app698747.SetRingtoneService.AUDIO_ITEM", selectedItem);
                        ringtoneIntent.putExtra("com.ixlerel.dev202276.app698747.SetRingtoneService.AUDIO_FOLDER", mPlaylist.folder);
                        ringtoneIntent.putExtra("com.ixlerel.dev202276.app698747.SetRingtoneService.RINGTONE_TYPE", type);
                        startService(ringtoneIntent);
                    } else {
                        Toast.makeText(this, R.string.unable_to_set_ringtone_on_wifi, Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(this, getString(R.string.unable_to_set_no_external_storage, getRingtoneTypeName(type)), Toast.LENGTH_LONG).show();
        }
    }

    private String getRingtoneTypeName(final int type) {
        // Types are 1, 2 and 4, as passed by setSound's callers; any other value throws
        // IllegalArgumentException.
        switch (type) {
            default:
                throw new IllegalArgumentException("Invalid type: " + type);
            case 1:
                return getString(R.string.ringtone);
            case 2:
                return getString(R.string.notification_sound);
            case 4:
                return getString(R.string.alarm_sound);
        }
    }

    private static boolean isExternalStorageMounted() {
        final String state = Environment.getExternalStorageState();
        // "mounted" is the value of Environment.MEDIA_MOUNTED, so read-only or missing media gives
        // false.
        return "mounted".equals(state);
    }

    private String getShareText(final AudioItem audioItem) {
        String trackTitle = "";
        if (audioItem != null) {
            final String title = audioItem.title;
            // Builds "title (artist, album, year)" with only the parts present; example: title T,
            // no artist, album A and year Y give "T (A, Y)". A remote item adds a space and its
            // path.
            if (title != null && title.length() > 0) {
                String author = audioItem.artist;
                String album = audioItem.album;
                String genre = audioItem.year;
                boolean hasAuthor = author != null && author.length() > 0;
                boolean hasAlbum = album != null && album.length() > 0;
                boolean hasGenre = genre != null && genre.length() > 0;
                trackTitle = title;
                if (hasAuthor || hasAlbum || hasGenre) {
                    trackTitle += " (";
                    if (hasAuthor) {
                        trackTitle += author;
                        if (hasAlbum) {
                            trackTitle += ", " + album;
                        }
                        if (hasGenre) {
                            trackTitle += ", " + genre;
                        }
                    } else if (hasAlbum) {
                        trackTitle += album;
                        if (hasGenre) {
                            trackTitle += ", " + genre;
                        }
                    } else if (hasGenre) {
                        trackTitle += genre;
                    }
                    trackTitle += ")";
                }
                if (audioItem.isRemote()) {
                    if (trackTitle.length() > 0) {
                        trackTitle += " ";
                    }
                    trackTitle += audioItem.path;
                }
            } else {
                // Without a title the path alone is used, or an empty string when the path is
                // empty or null.
                trackTitle = audioItem.path;
                if (trackTitle != null && trackTitle.length() > 0) {
                    trackTitle = audioItem.path;
                } else {
                    trackTitle = "";
                }
            }
        }
        // Every result, including the one for a null item, passes through the listening_to format.
        trackTitle = getString(R.string.listening_to, trackTitle);
        return trackTitle;
    }

    @Override
    public void onClick(final View view) {
        boolean updateView = false;
        if (view != null) {
            switch (view.getId()) {
                case R.id.play:
                    if (audioService != null) {
                        // Gives the service this playlist and plays its current index, or 0
                        // without a playlist; unlike playTrack it leaves a pending resume in
                        // place.
                        audioService.setPlaylist(mPlaylist);
                        audioService.retryCount = 0;
                        Intent audioIntent = new Intent(audioService.getPlayAction(), null, this, audioService.getClass());
                        audioIntent.putExtra("com.ixlerel.dev202276.app698747.extra.TRACK_INDEX", mPlaylist != null ? mPlaylist.getCurrentIndex() : 0);
                        audioIntent.putExtra("com.ixlerel.dev202276.app698747.extra.PLAYER_TYPE", 0);
                        startService(audioIntent);
                        getAnalyticsEventName(); getActivityTitleForAnalytics();
                    }
                    break;
                case R.id.pause:
                    if (audioService != null) {
                        startService(new Intent(audioService.getPauseAction(), null, this, audioService.getClass()));
                    }
                    break;
                case R.id.stop:
                    if (audioService != null) {
                        startService(new Intent(audioService.getStopAction(), null, this, audioService.getClass()));
                    }
                    break;
                case R.id.prev:
                    boolean startPlayer = false;
                    // When the service is playing this list, the previous action goes to it;
                    // otherwise only the local playlist steps back and rows are redrawn, with
                    // nothing played.
                    if (isPlayingThisPlaylist()) {
                        startPlayer = true;
                    }
                    if (startPlayer) {
                        startService(new Intent(audioService.getPreviousAction(), null, this, audioService.getClass()));
                    } else {
                        if (mPlaylist != null) {
                            mPlaylist.previous();
                            updateView = true;
                        } else {
                            Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
                        }
                        if (updateView) {
                            RecyclerView.Adapter adapter = recyclerView.getAdapter();
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }
                    break;
                case R.id.next:
                    startPlayer = false;
                    // Same rule as prev: the service's next action for this list, otherwise a
                    // manual local step forward and a redraw.
                    if (isPlayingThisPlaylist()) {
                        startPlayer = true;
                    }
                    if (startPlayer) {
                        startService(new Intent(audioService.getNextAction(), null, this, audioService.getClass()));
                    } else {
                        if (mPlaylist != null) {
                            mPlaylist.next(Playlist.AdvanceReason.MANUAL);
                            updateView = true;
                        } else {
                            Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
                        }
                        if (updateView) {
                            RecyclerView.Adapter adapter = recyclerView.getAdapter();
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }
                    break;
                case R.id.indicator_shuffle:
                    // Toggles between SEQUENTIAL and SHUFFLE, with a toast naming the new state.
                    Playlist.ShuffleMode shuffleMode = getShuffleMode();
                    if (shuffleMode == Playlist.ShuffleMode.SEQUENTIAL) {
                        setShuffleMode(Playlist.ShuffleMode.SHUFFLE, getString(R.string.audio_shuffle_is_on));
                    } else {
                        setShuffleMode(Playlist.ShuffleMode.SEQUENTIAL, getString(R.string.audio_shuffle_is_off));
                    }
                    break;
                case R.id.indicator_repeat:
                    Playlist.RepeatMode repeatMode = getRepeatMode();
                    // Cycle: OFF to ONE_TRACK, ONE_TRACK to ALL_TRACKS, ALL_TRACKS to OFF, each
                    // with a toast.
                    switch (repeatMode) {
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
                    break;
            }
        }
    }

    private void startRefreshProgress() {
        // Expanding the refresh item's action view shows the progress; without the item the
        // request waits in refreshPending for onCreateOptionsMenu.
        if (refreshItem != null) {
            android.support.v4.view.MenuItemCompat.expandActionView(refreshItem);
            refreshPending = false;
        } else {
            refreshPending = true;
        }
    }

    private void stopRefreshProgress() {
        // Collapses the refresh action view when it exists and drops any queued request either
        // way.
        if (this.refreshItem != null) {
            android.support.v4.view.MenuItemCompat.collapseActionView(refreshItem);
        }
        refreshPending = false;
    }

    private void updatePlayerControls() {
        // The seek bar is looked up on every call because onStop nulls it.
        seekBar = (SeekBar) findViewById(R.id.seekbar);
        if (seekBar != null) {
            // With the service on this list, the bar is enabled and, if the service is active, its
            // maximum becomes the duration and the position and times are filled; otherwise the
            // whole control set returns to the idle look.
            if (audioService != null && isPlayingThisPlaylist()) {
                seekBar.setEnabled(true);
                if (audioService.isActive()) {
                    int duration = audioService.getDuration();
                    seekBar.setMax(duration);
                    // The title is refreshed from the service only when no title view is cached or
                    // the text is null or no_track, so a title set earlier, such as an ERROR
                    // message, stays.
                    if (trackTitleView == null || statusText == null || statusText.equals(getString(R.string.no_track))) {
                        String nowPlayingText = audioService.getNowPlayingText();
                        setTrackTitle(nowPlayingText);
                    }
                    int currentPos = audioService.getCurrentPosition();
                    if (currentPos != -1) {
                        seekBar.setProgress(currentPos);
                        setCurrentTime(TimeFormatter.format(currentPos));
                    } else {
                        seekBar.setProgress(0);
                        setCurrentTime("0:00");
                    }
                    int duration2 = audioService.getDuration();
                    if (duration2 != -1) {
                        setTotalTime(TimeFormatter.format(duration2));
                    } else {
                        setTotalTime("0:00");
                    }
                    // Starts the once-a-second progress ticks only while the service is playing.
                    if (audioService.isPlaying()) {
                        seekBar.postDelayed(progressUpdater, 1000L);
                    }
                } else {
                    seekBar.setProgress(0);
                }
                // A new listener is set on each call; only user drags seek, and only while the
                // service plays this list, though the time text follows the thumb either way.
                seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public final void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                        if (fromUser && audioService != null) {
                            if (isPlayingThisPlaylist()) {
                                audioService.seekTo(progress);
                            }
                            setCurrentTime(TimeFormatter.format(progress));
                        }
                    }

                    @Override
                    public final void onStartTrackingTouch(SeekBar bar) {
                    }

                    @Override
                    public final void onStopTrackingTouch(SeekBar bar) {
                    }
                });
                updatePlayPauseButtons(audioService.isPlaying());
            } else {
                // Idle look: disabled bar at 0, play button, 0:00 times, the no_track title,
                // blinking stopped and rows redrawn.
                seekBar.setEnabled(false);
                seekBar.setProgress(0);

                updatePlayPauseButtons(false);

                setCurrentTime("0:00");
                setTotalTime("0:00");
                setTrackTitle(getString(R.string.no_track));
                stopBlinking();

                RecyclerView.Adapter adapter = recyclerView.getAdapter();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    private void loadPlaylist(final long expireInMillis) {
        // Asks the manager to load the saved JSON file, passing expireInMillis as the maximum-age
        // extra; the answer comes as PLAYLIST_LOADED or PLAYLIST_NOT_LOADED.
        Intent intent = new Intent("com.ixlerel.dev202276.app698747.Audioplayer_1587755560_a605b99d74.PlaylistManager.action.LOAD", null, this, Audioplayer_1587755560_a605b99d74_PlaylistManager.class);
        intent.putExtra("com.ixlerel.dev202276.app698747.PlaylistManager.extra.FILENAME", "Audioplayer_1587755560_a605b99d74_playlist.json");
        intent.putExtra("com.ixlerel.dev202276.app698747.PlaylistManager.extra.MAX_AGE_MILLISECS", expireInMillis);
        startService(intent);
    }

    private void savePlaylist() {
        Intent intent = new Intent("com.ixlerel.dev202276.app698747.Audioplayer_1587755560_a605b99d74.PlaylistManager.action.SAVE", null, this, Audioplayer_1587755560_a605b99d74_PlaylistManager.class);
        intent.putExtra("com.ixlerel.dev202276.app698747.PlaylistManager.extra.FILENAME", "Audioplayer_1587755560_a605b99d74_playlist.json");
        // The playlist goes to the manager's static shared slot before the SAVE intent is sent, so
        // the service finds it when the intent is handled.
        Audioplayer_1587755560_a605b99d74_PlaylistManager.setSharedPlaylist(this.mPlaylist);
        startService(intent);
    }

    private void updatePlayPauseButtons(boolean playing) {
        // The flag is ANDed with isPlayingThisPlaylist, so a service playing another list still
        // shows the play button here; exactly one of play and pause is visible when both views
        // exist.
        playing = playing && isPlayingThisPlaylist();
        if (playButton == null) {
            playButton = findViewById(R.id.play);
        }
        if (playButton != null) {
            if (playing) {
                playButton.setVisibility(View.GONE);
            } else {
                playButton.setVisibility(View.VISIBLE);
            }
        }

        if (pauseButton == null) {
            pauseButton = findViewById(R.id.pause);
        }
        if (pauseButton != null) {
            if (playing) {
                pauseButton.setVisibility(View.VISIBLE);
            } else {
                pauseButton.setVisibility(View.GONE);
            }
        }
    }

    private void applyShuffleIcon(Playlist.ShuffleMode mode) {
        ImageButton indicator = findViewById(R.id.indicator_shuffle);
        if (indicator != null) {
            // SHUFFLE keeps the current drawable and switches to the active color; every other
            // mode resets the shuffle drawable with the inactive color.
            switch (mode) {
                case SEQUENTIAL:
                    indicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_shuffle_black_24dp));
                    indicator.setColorFilter(inactiveColor, PorterDuff.Mode.SRC_IN);
                    break;

                case SHUFFLE:
                    indicator.setColorFilter(activeColor, PorterDuff.Mode.SRC_IN);
                    break;

                default:
                    indicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_shuffle_black_24dp));
                    indicator.setColorFilter(inactiveColor, PorterDuff.Mode.SRC_IN);
                    break;
            }
        }
    }

    private void applyRepeatIcon(Playlist.RepeatMode mode) {
        ImageView indicator = findViewById(R.id.indicator_repeat);
        if (indicator != null) {
            // ONE_TRACK switches to the repeat-one drawable; ALL_TRACKS and OFF share the plain
            // repeat drawable and differ only by active versus inactive color.
            switch (mode) {
                case ALL_TRACKS:
                    indicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_repeat_black_24dp));
                    indicator.setColorFilter(ThemeUtils.getColor(this, R.attr.colorPrimary));
                    indicator.setColorFilter(activeColor, PorterDuff.Mode.SRC_IN);
                    break;

                case ONE_TRACK:
                    indicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_repeat_one_black_24dp));
                    indicator.setColorFilter(activeColor, PorterDuff.Mode.SRC_IN);
                    break;

                case OFF:
                    indicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_repeat_black_24dp));
                    indicator.setColorFilter(inactiveColor, PorterDuff.Mode.SRC_IN);
                    break;

                default:
                    indicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_repeat_black_24dp));
                    indicator.setColorFilter(inactiveColor, PorterDuff.Mode.SRC_IN);
                    break;
            }
        }
    }

    private void updateModeIndicators() {
        // Reapplies both indicators from the effective modes, which come from preferences first.
        applyShuffleIcon(getShuffleMode());
        applyRepeatIcon(getRepeatMode());
    }

    private void showToast(final String message) {
        if (message != null && message.length() > 0) {
            // The toast is created once with empty text and reused; later calls only change its
            // text and show it.
            if (toast == null) {
                toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
            }
            if (toast != null) {
                toast.setText(message);
                toast.show();
            }
        }
    }

    private void setTotalTime(String totalTimeStr) {
        // Looked up lazily and cached; onStop leaves this view and currentTimeView in place.
        if (totalTimeView == null) {
            totalTimeView = findViewById(R.id.time_total);
        }
        if (totalTimeView != null) {
            totalTimeView.setText(totalTimeStr);
        }
    }

    private void setCurrentTime(String currentTimeStr) {
        if (currentTimeView == null) {
            currentTimeView = findViewById(R.id.time_current);
        }
        if (currentTimeView != null) {
            currentTimeView.setText(currentTimeStr);
        }
    }

    /**
     * The last title text shown, saved and restored across recreation; broadcasts compare it with
     * the no_track text to decide whether an update may replace it.
     */
    private String statusText;

    private void setTrackTitle(String title) {
        // statusText is stored even when no title view can be found.
        statusText = title;
        if (trackTitleView == null) {
            trackTitleView = findViewById(R.id.track_title);
        }
        if (trackTitleView != null) {
            trackTitleView.setText(title);
        }
    }

    private void stopBlinking() {
        // Acts only once the time view is known, and makes it visible so stopping during the
        // hidden phase does not leave it invisible.
        if (titleBlinker != null && currentTimeView != null) {
            titleBlinker.stop();
            currentTimeView.setVisibility(View.VISIBLE);
        }
    }

    private void startBlinking() {
        if (titleBlinker != null) {
            titleBlinker.start();
        }
    }

    private void resetProgress() {
        // Resets the bar and time to zero, looking the bar up again if onStop dropped it.
        if (seekBar == null) {
            seekBar = (SeekBar) findViewById(R.id.seekbar);
        }
        if (seekBar != null) {
            seekBar.setProgress(0);
        }
        setCurrentTime("0:00");
    }

    private boolean cachedFileExists(String fileName) {
        // False without a cache service or with an empty or null name; otherwise checks the file
        // at the path the cache service gives for that name.
        return cacheService != null && fileName != null && fileName.length() > 0
                && new File(cacheService.getFilePath(fileName)).exists();
    }

    // Hands the playlist to the service, keeping the current track and state of the service's playlist
    private void syncServicePlaylist(Playlist playlist) {
        // When the service's playlist does not match mPlaylist but is the same list as the
        // incoming one, the current index carries over: the service's own index if its item is the
        // one playing, else that item's position in the new list, found by item then by path. A
        // different list returns early.
        if (audioService != null && playlist != null) {
            Playlist servicePlaylist = audioService.getPlaylist();
            if (servicePlaylist != null) {
                Playlist.getComparator();
                if (!servicePlaylist.matches(mPlaylist)) {
                    if (!servicePlaylist.isSameList(playlist)) {
                        return;
                    }
                    int index = servicePlaylist.getCurrentIndex();
                    if (index == -1 || !AudioItem.areSame(servicePlaylist.get(index), audioService.getCurrentItem())) {
                        AudioItem currentItem = audioService.getCurrentItem();
                        if (currentItem != null) {
                            index = playlist.indexOf(currentItem);
                            if (index == -1) {
                                index = playlist.indexOfPath(currentItem.path);
                            }
                        } else {
                            index = -1;
                        }
                    }
                    if (playlist.isValidIndex(index)) {
                        playlist.setCurrentIndex(index);
                    }
                }
                // The service's playback state is copied onto the incoming list whenever the
                // service has a playlist, and then the service adopts the incoming list.
                playlist.state = audioService.getState();
            }
            audioService.setPlaylist(playlist);
            audioService.retryCount = 0;
        }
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

    @Override
    protected void onUserLeaveHint() {
    }

    public class AudioCacheServiceReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
        }
    }

    public class AudioServiceReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            final String action = intent.getAction();
            // Every broadcast is ignored while the service plays a different list, so other
            // playback does not touch these controls.
            if (!isPlayingThisPlaylist()) return;
            if ("com.ixlerel.dev202276.app698747.broadcast.STATE_CHANGED".equals(action)) {
                final String stateName = intent.getStringExtra("com.ixlerel.dev202276.app698747.extra.STATE");
                intent.getIntExtra("com.ixlerel.dev202276.app698747.extra.PLAYER_TYPE", 0);
                // A missing or unknown state name makes valueOf throw.
                switch (AudioService.PlaybackState.valueOf(stateName)) {
                    case Playing:
                        // Playing does a full controls refresh, which also restarts the progress
                        // ticks, and stops blinking.
                        updatePlayerControls();
                        updatePlayPauseButtons(true);
                        stopBlinking();
                        break;
                    case Preparing:
                        // Preparing shows the pause button early and resets the position to 0:00
                        // while the track loads.
                        if (audioService != null) {
                            setTrackTitle(audioService.getNowPlayingText());
                        }
                        updatePlayPauseButtons(true);
                        stopBlinking();
                        if (seekBar != null) {
                            seekBar.setProgress(0);
                        }
                        setCurrentTime("0:00");
                        break;
                    case Paused:
                        // Paused shows the play button and starts blinking the current time.
                        updatePlayPauseButtons(false);
                        startBlinking();
                        break;
                    case Stopped:
                        // Stopped resets the progress and clears the title unless it already reads
                        // no_track.
                        resetProgress();
                        updatePlayPauseButtons(false);
                        stopBlinking();
                        if (statusText != null && !statusText.equals(getString(R.string.no_track))) {
                            setTrackTitle("");
                        }
                        break;
                    default:
                        break;
                }
                // Rows are redrawn after every state change, known or not.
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
                String nowPlayingText = intent.getStringExtra("com.ixlerel.dev202276.app698747.extra.NOW_PLAYING_TEXT");
                // Empty text becomes no_track; while the service is stopped and a real title is
                // shown, the update blanks the title instead.
                if (nowPlayingText == null || nowPlayingText.length() == 0) {
                    nowPlayingText = getString(R.string.no_track);
                } else if (audioService != null && audioService.getState() == AudioService.PlaybackState.Stopped && statusText != null &&
                        !statusText.equals(getString(R.string.no_track))) {
                    nowPlayingText = "";
                }
                setTrackTitle(nowPlayingText);
            } else if ("com.ixlerel.dev202276.app698747.broadcast.TRACK_CHANGED".equals(action)) {
            } else if ("com.ixlerel.dev202276.app698747.broadcast.ERROR".equals(action)) {
                String errorMessage = intent.getStringExtra("com.ixlerel.dev202276.app698747.extra.ERROR_MESSAGE");
                // An error message replaces the title; a null one changes nothing.
                if (errorMessage != null) {
                    setTrackTitle(errorMessage);
                }
            }
        }
    }

    public class PlaylistManagerReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            String action = intent.getAction();
            if ("com.ixlerel.dev202276.app698747.Audioplayer_1587755560_a605b99d74.PlaylistManager.broadcast.PLAYLIST_LOADED".equals(action)) {
                // playlistMatch is computed before mPlaylist is replaced: true when the service
                // has no playlist or holds the same list as the old one, in which case the service
                // moves onto the new object below.
                boolean playlistMatch = audioService != null &&
                        (audioService.getPlaylist() == null || audioService.getPlaylist().isSameList(mPlaylist));
                // The modes are read before the swap so the loaded list takes the effective
                // shuffle and repeat modes from preferences rather than the ones it carried.
                Playlist.RepeatMode repeatMode = getRepeatMode();
                Playlist.ShuffleMode shuffleMode = getShuffleMode();
                Playlist loadedPlaylist = Audioplayer_1587755560_a605b99d74_PlaylistManager.getSharedPlaylist();
                if (loadedPlaylist != null) {
                    mPlaylist = loadedPlaylist;
                    mPlaylist.repeatMode = repeatMode;
                    mPlaylist.shuffleMode = shuffleMode;
                    syncServicePlaylist(mPlaylist);
                    updatePlaylistView();
                    updateModeIndicators();
                    // The loaded list is saved right back after being merged with the service's
                    // state.
                    savePlaylist();
                    if (playlistMatch) {
                        audioService.setPlaylist(mPlaylist);
                        audioService.retryCount = 0;
                    }
                    updatePlayerControls();
                    if (audioService != null && isPlayingThisPlaylist()) {
                        if (audioService.getState() == AudioService.PlaybackState.Paused) {
                            startBlinking();
                        }
                    }
                }
            } else if ("com.ixlerel.dev202276.app698747.Audioplayer_1587755560_a605b99d74.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED".equals(action)) {
                // A failed load falls back to expanding the resources.
                expandPlaylist();
            } else if ("com.ixlerel.dev202276.app698747.Audioplayer_1587755560_a605b99d74.PlaylistManager.broadcast.PLAYLIST_EXPANDED".equals(action)) {
                // Same as a load, except that no save or player-control refresh follows, and
                // refresh progress stops even when no playlist came back.
                boolean playlistMatch = audioService != null &&
                        (audioService.getPlaylist() == null || audioService.getPlaylist().isSameList(mPlaylist));
                Playlist.RepeatMode repeatMode = getRepeatMode();
                Playlist.ShuffleMode shuffleMode = getShuffleMode();
                Playlist loadedPlaylist = Audioplayer_1587755560_a605b99d74_PlaylistManager.getSharedPlaylist();
                if (loadedPlaylist != null) {
                    mPlaylist = loadedPlaylist;
                    mPlaylist.repeatMode = repeatMode;
                    mPlaylist.shuffleMode = shuffleMode;
                    syncServicePlaylist(mPlaylist);
                    updatePlaylistView();
                    updateModeIndicators();
                    if (playlistMatch) {
                        audioService.setPlaylist(mPlaylist);
                        audioService.retryCount = 0;
                    }
                }
                stopRefreshProgress();
            } else if ("com.ixlerel.dev202276.app698747.Audioplayer_1587755560_a605b99d74.PlaylistManager.broadcast.PLAYLIST_SAVED".equals(action)) {
            } else if ("com.ixlerel.dev202276.app698747.Audioplayer_1587755560_a605b99d74.PlaylistManager.broadcast.ERROR".equals(action)) {
                // Only ERROR_EXPANDING affects the UI by stopping progress; a status name outside
                // PlaylistStatus makes valueOf throw.
                String status = intent.getStringExtra("com.ixlerel.dev202276.app698747.PlaylistManager.extra.STATUS");
                if (status != null) {
                    PlaylistStatus playlistStatus = PlaylistStatus.valueOf(status);
                    switch (playlistStatus) {
                        case ERROR_LOADING:
                            break;
                        case ERROR_EXPANDING:
                            stopRefreshProgress();
                            break;
                        case ERROR_SAVING:
                            break;
                    }
                }
            }
        }
    }

    public class SetRingtoneReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            final String action = intent.getAction();
            if ("com.ixlerel.dev202276.app698747.SetRingtoneService.RINGTONE_SET".equals(action)) {
            } else if ("com.ixlerel.dev202276.app698747.SetRingtoneService.ERROR".equals(action)) {
            }
        }
    }

    /**
     * Reconciles the cache service's records with this playlist off the main thread; activity must
     * be set before execute. For each cached track, a persistent entry loses persistence when
     * offline playback is off or its file is gone, and a DOWNLOADED entry becomes persistent if
     * allowed and present, or NONE otherwise.
     */
    final class CacheSyncTask extends AsyncTask {
        Audioplayer_1587755560_a605b99d74 activity;

        @Override
        protected final Object doInBackground(final Object[] nil) {
            Playlist playlist = activity.mPlaylist;
            boolean updated = false;
            if (playlist != null && activity.cacheService != null) {
                final boolean cacheEnabled = CacheSettings.isOfflinePlaybackEnabled();
                final boolean autoDownload = CacheSettings.isAutoDownloadEnabled();
                // With a bound player, QUEUED remote non-live tracks start downloading when
                // auto-download is on, and PLAYING or STREAMING marks become STOPPED except on the
                // service's current track of this list, which then gets STREAMING, PLAYING or
                // PAUSED from the service.
                if (activity.audioService != null) {
                    boolean playlistMatch = activity.mPlaylist.isSameList(activity.audioService.getPlaylist());
                    // currentAudio is AudioItem.empty() when the service plays another list;
                    // isCurrentTrack then has no effect because it is always used together with
                    // playlistMatch, which is false.
                    AudioItem currentAudio = playlistMatch ? activity.audioService.getCurrentItem() : AudioItem.empty();
                    // The loop checks isCancelled on each pass, so onStop's cancel ends it between
                    // items.
                    for (int i = 0, n = activity.mPlaylist.size(); i < n && !isCancelled(); ++i) {
                        AudioItem audioItem = activity.mPlaylist.get(i);
                        if (audioItem != null) {
                            String uri = audioItem.path;
                            boolean isCurrentTrack = audioItem.isSameItem(currentAudio);
                            if (activity.cacheService.isInCache(uri)) {
                                CacheItem cacheItem = activity.cacheService.getItem(uri);
                                if (cacheItem.persistent) {
                                    if (!(cacheEnabled && activity.cachedFileExists(cacheItem.filename))) {
                                        activity.cacheService.setPersistent(uri, false);
                                        updated = true;
                                    }
                                } else if (cacheItem.state == CacheItem.CacheState.DOWNLOADED) {
                                    if (cacheEnabled && activity.cachedFileExists(cacheItem.filename)) {
                                        activity.cacheService.setPersistent(uri, true);
                                    } else {
                                        activity.cacheService.setStatus(uri, CacheItem.CacheState.NONE);
                                    }
                                    updated = true;
                                }
                                CacheItem.CacheState cacheState = cacheItem.state;
                                if (autoDownload && cacheState == CacheItem.CacheState.QUEUED) {
                                    if (audioItem.isRemote() && !audioItem.source.isLiveStream()) {
                                        activity.cacheService.download(audioItem.path);
                                    }
                                } else if (cacheState == CacheItem.CacheState.PLAYING || cacheState == CacheItem.CacheState.STREAMING) {
                                    if (!playlistMatch || !isCurrentTrack) {
                                        activity.cacheService.setStatus(uri, CacheItem.CacheState.STOPPED);
                                        updated = true;
                                    }
                                }
                            }
                            if (playlistMatch && isCurrentTrack) {
                                if (activity.audioService.isPlaying()) {
                                    if (activity.audioService.isStreaming()) {
                                        activity.cacheService.setStatus(uri, CacheItem.CacheState.STREAMING);
                                    } else {
                                        activity.cacheService.setStatus(uri, CacheItem.CacheState.PLAYING);
                                    }
                                    updated = true;
                                } else if (activity.audioService.isPaused()) {
                                    activity.cacheService.setStatus(uri, CacheItem.CacheState.PAUSED);
                                    updated = true;
                                }
                            }
                        }
                    }
                } else {
                    // Without a player only the persistence and download reconciliation runs.
                    for (int i = 0, n = activity.mPlaylist.size(); i < n && !isCancelled(); ++i) {
                        AudioItem audioItem = activity.mPlaylist.get(i);
                        if (audioItem != null) {
                            String uri = audioItem.path;
                            if (activity.cacheService.isInCache(uri)) {
                                CacheItem cacheItem = activity.cacheService.getItem(uri);
                                if (cacheItem.persistent) {
                                    if (!(cacheEnabled && activity.cachedFileExists(cacheItem.filename))) {
                                        activity.cacheService.setPersistent(uri, false);
                                        updated = true;
                                    }
                                } else if (cacheItem.state == CacheItem.CacheState.DOWNLOADED) {
                                    if (cacheEnabled && activity.cachedFileExists(cacheItem.filename)) {
                                        activity.cacheService.setPersistent(uri, true);
                                    } else {
                                        activity.cacheService.setStatus(uri, CacheItem.CacheState.NONE);
                                    }
                                    updated = true;
                                }
                            }
                        }
                    }
                }
            } else if (activity.mPlaylist != null) {
                AudioCacheService cacheService = activity.cacheService;
            }
            return updated;
        }

        @Override
        protected final void onPostExecute(final Object result) {
            Boolean changed = (Boolean) result;
            // One full redraw of the rows follows a run that changed anything, unless the task was
            // cancelled or the recycler is gone.
            if (!isCancelled() && changed && activity.recyclerView != null) {
                RecyclerView.Adapter adapter = activity.recyclerView.getAdapter();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        }

        @Override
        protected final void onCancelled() {
        }
    }

    private ServiceConnection playerConnection =
            new ServiceConnection() { @Override
            public final void onServiceConnected(final ComponentName className, final IBinder service) {
                // The service is taken from the binder's serviceRef; only after this does
                // audioService exist for the rest of the class.
                audioService = (AudioService) ((ServiceBinder) service).serviceRef.get();
                playerBound = true;

                // Controls refresh as soon as the service is known, and a paused service on this
                // list starts the blinking.
                updatePlayerControls();

                if (audioService != null && isPlayingThisPlaylist()
                        && audioService.getState() == AudioService.PlaybackState.Paused) {
                    startBlinking();
                }

                // A non-empty service playlist that is the same list replaces mPlaylist, keeping
                // the service's current track and order, and goes to the adapter; an empty or
                // missing one is replaced by this screen's list; a different non-empty list is
                // left alone.
                if (mPlaylist != null && audioService != null) {
                    Playlist loadedPlaylist = audioService.getPlaylist();
                    if (loadedPlaylist != null && loadedPlaylist.size() != 0) {
                        if (mPlaylist.isSameList(loadedPlaylist)) {
                            mPlaylist = loadedPlaylist;
                            audioService.retryCount = 0;
                            audioService.setResumePending(false);
                            PlaylistAdapter adapter = (PlaylistAdapter)recyclerView.getAdapter();
                            if (adapter != null) {
                                adapter.setPlaylist(loadedPlaylist);
                            }
                        }
                    } else {
                        audioService.setPlaylist(mPlaylist);
                        audioService.retryCount = 0;
                        audioService.setResumePending(false);
                    }
                    boolean playlistMatch = mPlaylist.isSameList(audioService.getPlaylist());
                    // Same auto-play rule as updatePlaylistView; whichever of the two first has
                    // both playlist and service consumes autoPlayTrack and initialLoad.
                    if (autoPlayTrack >= 0) {
                        if (audioService.isStopped() || (audioService.isPaused() && !playlistMatch)) {
                            playTrack(autoPlayTrack);
                        }
                        autoPlayTrack = -1;
                        initialLoad = false;
                    } else if (initialLoad) {
                        if (audioService.isStopped() || (audioService.isPaused() && !playlistMatch)) {
                            playTrack(0);
                        }
                        initialLoad = false;
                    }
                }

                // The indicators are refreshed now that the service's modes can serve as a
                // fallback.
                updateModeIndicators();
            }

            @Override
            public final void onServiceDisconnected(final ComponentName arg0) {
                // Only playerBound is cleared; audioService keeps its reference until onDestroy.
                playerBound = false;
            } };

    private ServiceConnection cacheConnection =
            new ServiceConnection() { @Override
            public final void onServiceConnected(final ComponentName className, final IBinder service) {
                // Switches the cache service to the file audio_cache.dat, then calls loadAndMerge
                // with this screen's own cache file name.
                cacheService = (AudioCacheService) ((ServiceBinder) service).serviceRef.get();
                cacheServiceBound = true;
                cacheService.switchFile("audio_cache.dat");
                cacheService.loadAndMerge("Audioplayer_1587755560_a605b99d74_cache.dat");
            }

            @Override
            public final void onServiceDisconnected(final ComponentName arg0) {
                cacheServiceBound = false;
                // A lost cache connection also drops pendingLoader.
                pendingLoader = null;
            } };

}
