/*
 * Runs a playlist audio player screen that shows tracks in a RecyclerView and drives playback in a
 * bound AudioService, through direct calls and through intents sent with startService. A separate
 * playlist manager service loads, expands and saves the playlist and answers with local
 * broadcasts; PlaylistManagerReceiver takes each result as currentPlaylist and syncs it with the
 * service. onStart binds the service and registers three receivers, and onStop unbinds and
 * unregisters them, so service and playlist updates reach the screen only while it is started.
 * Track context menus set ringtones after permission checks, share text, control the audio cache,
 * or fetch metadata for a track info dialog. Shuffle and repeat modes are stored in private
 * preferences and applied to both the screen's playlist and the service's playlist.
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
import android.graphics.Color;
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

import com.ixlerel.dev202276.app698747.AudioService.PlaybackState;
import com.ixlerel.dev202276.app698747.Playlist.RepeatMode;
import com.ixlerel.dev202276.app698747.Playlist.ShuffleMode;

import java.io.File;
import java.io.IOException;

/**
 * The activity is its own button click listener and the adapter's item and context-menu listener,
 * so PlaylistAdapter calls back into onTrackSelected and buildTrackContextMenu for taps and long
 * presses on rows.
 */
public class Audioplayer_1587755373_0c7cd0252e extends AndromoActivity implements View.OnClickListener, PlaylistAdapter.ItemClickListener, PlaylistAdapter.AdapterClickListener {
    /**
     * Holds the text last passed to setTrackTitle, even when the title view is missing. It is
     * saved in instance state, and it is compared with the no_track string to decide whether the
     * shown title needs replacing.
     */
    private String statusText;
    private AudioService audioService;
    /**
     * serviceBound is true only between onServiceConnected and unbind or disconnect. bindPending
     * stops onStart from calling bindService again while a bind is still outstanding.
     * startupAutoPlay is true only on a fresh launch that did not come from the notification, and
     * the first auto-play check clears it.
     */
    private boolean serviceBound = false, bindPending = false, cacheBound, playlistExpandable, retainingInstance, startupAutoPlay;
    private AudioCacheService audioCacheService;
    private View trackInfoView;
    private SetRingtoneReceiver ringtoneReceiver;
    private AudioServiceReceiver audioServiceReceiver;
    private PlaylistManagerReceiver playlistManagerReceiver;
    private LocalBroadcastManager localBroadcastManager;
    /**
     * Background cache reconciliation task; onStop cancels it and clears the reference.
     */
    private PlaylistCacheTask cacheTask;
    /**
     * STREAM is only the start value; each onStart replaces it with the value read from
     * PodcastPreferences.
     */
    private PlayerType playerType = PlayerType.STREAM;
    /**
     * -1 means not yet set. onCreate fills it from AppHelper.getAppId, and the share fallbacks
     * pass it to AppHelper.getAppName.
     */
    int themeColor = -1;
    /**
     * Track index from the "AutoPlayTrack" intent extra, with -1 meaning none. The first auto-play
     * check resets it to -1, whether or not playback actually started, so it is tried only once.
     */
    private int autoPlayTrackIndex = -1;
    private int lastRotation = -1;
    /**
     * All five feature switches start true. They decide whether the share toolbar item is kept and
     * which entries buildTrackContextMenu adds, and onContextItemSelected checks them again before
     * acting.
     */
    private boolean ringtoneEnabled = true, notificationEnabled = true, alarmEnabled = true, shareEnabled = true, shareMenuEnabled = true;
    /**
     * Static, so every instance of this activity shares one checker.
     */
    private static ParentChecker sharedParentChecker = new ParentChecker();

    @Override
    protected boolean isParentReachable() {
        // Asks the shared checker, with the fixed key "material", whether a parent activity can be
        // reached from here.
        return sharedParentChecker.isReachable(this, "material");
    }

    @Override
    public String[] getParentClassNamesArray() {
        // Parent class names come from the activity_000_classes string array resource, not from
        // code.
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Audioplayer_1587755373_0c7cd0252e_activity_title);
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
    protected void setContentView() {
        setContentView(R.layout.audio_main);
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    /**
     * Empty override with no super call, so the superclass's user-leave handling does not run for
     * this screen.
     */
    @Override
    protected void onUserLeaveHint() {}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be set before onStart, which registers all three receivers through this manager.
        localBroadcastManager = LocalBroadcastManager.getInstance(this);

        setToolbarTitle(R.string.Audioplayer_1587755373_0c7cd0252e_activity_title);

        // inflate the controls layout
        final ViewStub controlsViewStub = findViewById(R.id.music_controls);
        if (controlsViewStub != null) {
            // Replaces the stub with the music_controls layout. NO_ID lets the inflated root keep
            // the id from its own layout instead of taking one from the stub.
            controlsViewStub.setLayoutResource(R.layout.music_controls);
            controlsViewStub.setInflatedId(ViewStub.NO_ID);
            // If inflation gives no view, the stub is hidden so the layout leaves no empty space
            // for the controls.
            if (controlsViewStub.inflate() == null) {
                controlsViewStub.setVisibility(View.GONE);
            }
        }

        // The buttons are cached in fields because updatePlayPauseButtons later switches their
        // visibility. The null checks let it look them up again if they are still unset.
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
        // Each control is wired only if the layout has it, so a layout that leaves out a button
        // does not cause a NullPointerException here.
        ImageButton prevButton = findViewById(R.id.prev);
        if (prevButton != null) {
            prevButton.setOnClickListener(this);
        }
        ImageButton nextButton = findViewById(R.id.next);
        if (nextButton != null) {
            nextButton.setOnClickListener(this);
        }
        ImageButton shuffleIndicator = findViewById(R.id.indicator_shuffle);
        if (shuffleIndicator != null) {
            shuffleIndicator.setOnClickListener(this);
        }
        ImageButton repeatIndicator = findViewById(R.id.indicator_repeat);
        if (repeatIndicator != null) {
            repeatIndicator.setOnClickListener(this);
        }

        // use a linear layout manager
        recyclerView = findViewById(R.id.recycler);
        // Tells RecyclerView that changes to the items do not change its own size, so it can skip
        // a full layout pass on updates.
        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        // themeColor keeps -1 until this point; the app id taken here is what the share fallback
        // passes to getAppName.
        if (themeColor == -1) {
            themeColor = AppHelper.getAppId(this);
        }

        // Becomes true if the track info dialog was open or a metadata fetch was running before
        // recreation. In that case the playlist load below gets a maxAge of 0 instead of one day.
        boolean trackInfoPending = false;
        // Restores the values written by onSaveInstanceState; the keys here must match the ones
        // used there exactly.
        if (savedInstanceState != null) {
            showingTrackInfo = savedInstanceState.getBoolean("ShowingTrackInfo");
            trackInfoPending = showingTrackInfo;
            lastBadHtml = savedInstanceState.getString("LastBad7Html");
            // A non-null parcel means a metadata fetch was in progress. onPrepareDialog for
            // WAIT_DIALOG reads pendingItem to restart it.
            pendingItem = savedInstanceState.getParcelable("GettingTrackInfo");
            if (pendingItem != null) {
                // currently retrieving track info
                trackInfoPending = true;
            }
            trackInfoTitle = savedInstanceState.getString("TrackInfoTitle");
            trackInfoAlbum = savedInstanceState.getString("TrackInfoAlbum");
            trackInfoArtist = savedInstanceState.getString("TrackInfoArtist");
            trackInfoYear = savedInstanceState.getString("TrackInfoYear");
            trackInfoShoutcast = savedInstanceState.getString("TrackInfoShoutcast");
            trackInfoDescription = savedInstanceState.getString("TrackInfoDescription");
            trackInfoScrollY = savedInstanceState.getInt("TrackInfoScrollY", 0);
            statusText = savedInstanceState.getString("StatusText");
            // Puts the last status text back on the title at once, so it is not blank until the
            // service connects.
            if (statusText != null) {
                setTrackTitle(statusText);
            }
            // Restores whether a refresh spinner was requested before the menu existed, and
            // whether the refresh menu item should be kept.
            startProgressWhenReady = savedInstanceState.getBoolean("StartProgressWhenActionReady");
            needRefreshAction = savedInstanceState.getBoolean("NeedRefreshAction");
            playlistExpandable = savedInstanceState.getBoolean("PlaylistIsExpandable");
        }

        boolean fromNotification = false;
        Intent intent = getIntent();
        if (intent != null) {
            // AutoPlayTrack picks the track to start; fromNotification marks a launch from the
            // playback notification.
            autoPlayTrackIndex = intent.getIntExtra("AutoPlayTrack", -1);
            fromNotification = intent.getBooleanExtra("fromNotification", false);
        }
        // Auto-play only on a first launch. For example, a rotation (bundle non-null) or a tap on
        // the notification gives false, so playback that is already running is not restarted.
        startupAutoPlay = savedInstanceState == null && !fromNotification;

        // If the manager is not busy, the playlist is decided here; if it is still loading or
        // expanding, its result will arrive as a broadcast and nothing is rebuilt here.
        if (!Audioplayer_1587755373_0c7cd0252e_PlaylistManager.isLoadingOrExpanding(this)) {
            // Looks at the track types and files arrays to decide whether the playlist has entries
            // that must be expanded (remote content), as opposed to a list that can be built
            // locally.
            playlistExpandable = Playlist.isExpandable(this, R.array.Audioplayer_1587755373_0c7cd0252e_track_types, R.array.Audioplayer_1587755373_0c7cd0252e_track_files);
            // Expandable lists get the refresh action and a manager load. The max age is
            // 24*60*60*1000 = 86,400,000 ms (one day), or 0 when a track info dialog is being
            // restored.
            if (playlistExpandable) {
                // non local playlist present
                // allow refresh
                needRefreshAction = true;
                // load the playlist, refreshing it if it is older than a day
                startPlaylistLoad(!showingTrackInfo && !trackInfoPending ? 24 * 60 * 60 * 1000 : 0);
            } else {
                // local playlist
                Playlist.PlaylistBuilder pb = new Playlist.PlaylistBuilder(this);
                // Asset folder for the tracks. expandPlaylist and the asset metadata fallback in
                // onPrepareDialog use the same string, so a change here must be made in all three
                // places.
                pb.folder = "Audioplayer_1587755373_0c7cd0252e/playlist_18";
                // Reads the four parallel resource arrays (files, titles, descriptions, types)
                // into the builder and returns the builder that the next lines configure.
                Playlist.PlaylistBuilder resourceBuilder = pb.addTracks(this, R.array.Audioplayer_1587755373_0c7cd0252e_track_files, R.array.Audioplayer_1587755373_0c7cd0252e_track_titles, R.array.Audioplayer_1587755373_0c7cd0252e_track_descriptions, R.array.Audioplayer_1587755373_0c7cd0252e_track_types);
                resourceBuilder.loadMode = Playlist.LoadMode.AUTOMATIC;
                // Modes come from the stored preferences, so the list starts with the shuffle and
                // repeat settings from the last run.
                resourceBuilder.shuffleMode = getShuffleMode();
                resourceBuilder.repeatMode = getRepeatMode();
                // The id is the class name, the same id expandPlaylist uses, so both ways of
                // building the list give it one id.
                resourceBuilder.id = getClass().getName();
                currentPlaylist = resourceBuilder.build();
                // audioService is still null here because binding only starts in onStart. The
                // auto-play part of refreshPlaylistAdapter is therefore skipped, and
                // onServiceConnected handles auto-play instead.
                refreshPlaylistAdapter();
            }
        } else {
            // currently loading or expanding
            // skip all calls to loadfromresources if activity is being reinstantiated
            if (savedInstanceState == null) {
                // On recreation both flags come from the bundle instead, so the resource arrays
                // are checked only on a fresh start.
                playlistExpandable = Playlist.isExpandable(this, R.array.Audioplayer_1587755373_0c7cd0252e_track_types, R.array.Audioplayer_1587755373_0c7cd0252e_track_files);
                needRefreshAction = playlistExpandable;
            }
            if (Audioplayer_1587755373_0c7cd0252e_PlaylistManager.isExpanding(this)) {
                // Shows the refresh spinner while an expand that started earlier is still running.
                startRefreshAnimation();
            }
        }

        // Hardware volume keys change the music stream while this screen is in front.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        LinearLayout adContainer = findViewById(R.id.contentAdLayout);
        AdHelper.loadContentAd(this, adContainer);

        // Records the display rotation at creation time.
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        if (display != null) {
            lastRotation = display.getRotation();
        }

        // Color.WHITE is the "no swatch" value: applyThemeColors then reads the colors from the
        // toolbar theme attribute.
        applyThemeColors(Color.WHITE);
    }

    /**
     * Computes primaryColor and secondaryColor and tints the controls with them. Play, pause,
     * prev, next, the title and both time labels get the primary color. Shuffle and repeat get the
     * secondary color, and their update methods later switch them to primary while the mode is on.
     */
    private void applyThemeColors(int swatch) {
        if (swatch == Color.WHITE) {
            final int toolbarTheme = ThemeUtils.getResourceId(this, R.attr.toolbar_theme);
            // A resource id of 0 means the theme has no toolbar_theme attribute, so primaryColor
            // keeps its current value, which is the field's start value on the first call.
            if (toolbarTheme != 0) {
                primaryColor = ThemeUtils.getPrimaryColor(ThemeUtils.getToolbarColors(this, toolbarTheme));
            }
        } else {
            primaryColor = swatch;
        }
        // The secondary color falls back to the primary color, and is replaced only when a toolbar
        // theme exists to provide one.
        secondaryColor = primaryColor;
        final int toolbarTheme = ThemeUtils.getResourceId(this, R.attr.toolbar_theme);
        if (toolbarTheme != 0) {
            secondaryColor = ThemeUtils.getSecondaryColor(ThemeUtils.getToolbarColors(this, toolbarTheme), primaryColor);
        }

        ImageView playBtn = (ImageView) findViewById(R.id.play);
        if (playBtn != null) {
            playBtn.setColorFilter(primaryColor, PorterDuff.Mode.SRC_IN);
        }
        ImageView pauseBtn = (ImageView) findViewById(R.id.pause);
        if (pauseBtn != null) {
            pauseBtn.setColorFilter(primaryColor, PorterDuff.Mode.SRC_IN);
        }
        TextView trackTextView = (TextView) findViewById(R.id.track_title);
        if (trackTextView != null) {
            trackTextView.setTextColor(primaryColor);
        }
        TextView currentText = (TextView) findViewById(R.id.time_current);
        if (currentText != null) {
            currentText.setTextColor(primaryColor);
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
        TextView totalText = (TextView) findViewById(R.id.time_total);
        if (totalText != null) {
            totalText.setTextColor(primaryColor);
        }
    }

    @Override
    protected void onToolbarSwatchReady(int swatch, int vibrantColor) {
        // A white swatch means no swatch was found, so the footer background is left unchanged.
        // The cast requires the inflated controls root to be a LinearLayout, or a
        // ClassCastException is thrown.
        if (swatch != Color.WHITE) {
            swatchColor = swatch;
            LinearLayout footerView = (LinearLayout) findViewById(R.id.music_controls);
            if (footerView != null) {
                footerView.setBackgroundColor(swatchColor);
            }
        }
        // Passes the vibrant color as the new primary color; if it is white, applyThemeColors
        // falls back to the theme colors.
        applyThemeColors(vibrantColor);
    }

    private static String getEventName() {
        // Lowercases the type name and adds a suffix, giving "audio_event".
        return ("Audio".toLowerCase() + "_event");
    }

    @Override
    public void onStart() {
        super.onStart();

        // The player type is read again on every start, so a changed preference takes effect when
        // the screen returns.
        playerType = PodcastPreferences.getPlayerType(this);

        // bind to service
        if (!serviceBound && !bindPending) {
            // Set before bindService so that another onStart before the connection callback does
            // not bind a second time. onStop clears it only when the bind had completed.
            bindPending = true;
            // Bind intent with the START action and PLAYER_TYPE 0 for AudioService.
            Intent intent = new Intent("com.ixlerel.dev202276.app698747.audio.action.START", null, this, AudioService.class);
            intent.putExtra("com.ixlerel.dev202276.app698747.extra.PLAYER_TYPE", 0);
            // BIND_AUTO_CREATE creates the service if it is not running. The connection arrives
            // later, on the main thread, in audioServiceConnection.
            bindService(intent, audioServiceConnection, Context.BIND_AUTO_CREATE);
        }
        // Receivers are registered only while their field is null. onStop unregisters them and
        // sets the fields to null, so each start and stop pair registers each receiver exactly
        // once.
        if (audioServiceReceiver == null) {
            // Listens for playback state, now-playing text, seek position, track change and error
            // broadcasts from the service.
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
            // Listens for the success and error broadcasts from SetRingtoneService.
            IntentFilter filter = new IntentFilter("com.ixlerel.dev202276.app698747.SetRingtoneService.RINGTONE_SET");
            filter.addAction("com.ixlerel.dev202276.app698747.SetRingtoneService.ERROR");
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            ringtoneReceiver = new SetRingtoneReceiver();
            if (ringtoneReceiver != null) {
                localBroadcastManager.registerReceiver(ringtoneReceiver, filter);
            }
        }
        if (playlistManagerReceiver == null) {
            // Listens for the playlist manager's loaded, not loaded, saved, expanded and error
            // broadcasts, all with this player's action prefix.
            IntentFilter filter = new IntentFilter("com.ixlerel.dev202276.app698747.Audioplayer_1587755373_0c7cd0252e.PlaylistManager.broadcast.PLAYLIST_LOADED");
            filter.addAction("com.ixlerel.dev202276.app698747.Audioplayer_1587755373_0c7cd0252e.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
            filter.addAction("com.ixlerel.dev202276.app698747.Audioplayer_1587755373_0c7cd0252e.PlaylistManager.broadcast.PLAYLIST_SAVED");
            filter.addAction("com.ixlerel.dev202276.app698747.Audioplayer_1587755373_0c7cd0252e.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
            filter.addAction("com.ixlerel.dev202276.app698747.Audioplayer_1587755373_0c7cd0252e.PlaylistManager.broadcast.ERROR");
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            playlistManagerReceiver = new PlaylistManagerReceiver();
            if (playlistManagerReceiver != null) {
                localBroadcastManager.registerReceiver(playlistManagerReceiver, filter);
            }
        }
        // On the first start audioService is still null, so this shows the idle no-track state.
        // The connection callback runs the refresh again once the service is bound.
        refreshPlayerState();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Only lists with remote parts are refreshed when the user returns. A list that is already
        // expanded is expanded again; a saved list is reloaded if it is older than one day
        // (86,400,000 ms). Any other status is left alone.
        if (playlistExpandable) {
            AdHelper.reset();
            PlaylistStatus status = Audioplayer_1587755373_0c7cd0252e_PlaylistManager.readStatus(this);
            if (status == PlaylistStatus.EXPANDED) {
                // playlist is expanded
                expandPlaylist();
            } else if (status == PlaylistStatus.SAVED) {
                // playlist is saved, reload it if it is older than a day
                startPlaylistLoad(24 * 60 * 60 * 1000);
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
        // Saves the list scroll position and the playlist cursor to this activity's preferences
        // before the screen may be destroyed.
        saveListState();
        // Set back to false here; onRetainCustomNonConfigurationInstance sets it to true during a
        // configuration change.
        retainingInstance = false;
    }

    @Override
    public void onDelayedAdLoad() {
        // Loads the content ad again when the superclass signals a delayed ad load.
        super.onDelayedAdLoad();
        LinearLayout adContainer = findViewById(R.id.contentAdLayout);
        AdHelper.loadContentAd(this, adContainer);
    }

    @Override
    public void onStop() {
        super.onStop();

        // Hands the current playlist to the manager for saving, unless the manager is already
        // saving or expanding.
        if (playlistExpandable && !Audioplayer_1587755373_0c7cd0252e_PlaylistManager.isSavingOrExpanding(this)) {
            savePlaylist();
        }
        if (cacheTask != null) {
            cacheTask.cancel(true);
            cacheTask = null;
        }
        // unbind from service if needed
        if (serviceBound) {
            // Unbinds only when a bind completed, and clears both flags so the next onStart binds
            // again.
            unbindService(audioServiceConnection);
            serviceBound = false;
            bindPending = false;
        }

        // Unregisters every receiver registered in onStart and sets its field to null, so onStart
        // registers fresh ones next time.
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
        // Clearing trackTitleText makes refreshPlayerState replace the title from the service on
        // the next start. Clearing seekBar stops the progressUpdater loop at its next tick.
        trackTitleText = null;
        seekBar = null;

        // Collapses the refresh spinner and stops the blinking time label while the screen is not
        // visible.
        stopRefreshAnimation();
        stopBlink();
    }

    @Override
    public void onDestroy() {
        // Cancels a running metadata fetch so its callbacks do not show dialogs on a destroyed
        // activity. The service reference is dropped here, not in onStop.
        if (metadataTask != null) {
            metadataTask.cancel(true);
            metadataTask = null;
        }
        pendingItem = null;
        audioService = null;
        super.onDestroy();
    }

    @Override
    public Object onRetainCustomNonConfigurationInstance() {
        // Marks that the activity is being recreated for a configuration change rather than
        // finished.
        retainingInstance = true;
        return super.onRetainCustomNonConfigurationInstance();
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);

        // save showing track info or currently getting track info status
        if (pendingItem != null) {
            // Saved only while a fetch is running; onCreate treats a restored item as a pending
            // track info request.
            bundle.putParcelable("GettingTrackInfo", pendingItem);
        }
        bundle.putString("LastBad7Html", lastBadHtml);
        bundle.putBoolean("ShowingTrackInfo", showingTrackInfo);
        // The scroll offset is read from the live dialog view only while the dialog is showing;
        // otherwise the key is not written and onCreate restores 0.
        if (showingTrackInfo && trackInfoView != null) {
            final View scrollView = trackInfoView.findViewById(R.id.scrollview);
            if (scrollView != null) {
                trackInfoScrollY = scrollView.getScrollY();
                bundle.putInt("TrackInfoScrollY", trackInfoScrollY);
            }
        }
        // The dialog text fields are saved even when no dialog is showing, so onPrepareDialog can
        // fill a dialog that Android restores.
        bundle.putString("TrackInfoTitle", trackInfoTitle);
        bundle.putString("TrackInfoAlbum", trackInfoAlbum);
        bundle.putString("TrackInfoArtist", trackInfoArtist);
        bundle.putString("TrackInfoYear", trackInfoYear);
        bundle.putString("TrackInfoShoutcast", trackInfoShoutcast);
        bundle.putString("TrackInfoDescription", trackInfoDescription);
        bundle.putBoolean("StartProgressWhenActionReady", startProgressWhenReady);
        bundle.putBoolean("NeedRefreshAction", needRefreshAction);
        // Saves the expandable flag so onCreate does not have to check the resource arrays again
        // while the manager is busy.
        bundle.putBoolean("PlaylistIsExpandable", playlistExpandable);
        bundle.putString("StatusText", statusText);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    /**
     * Starts a remote expansion of the playlist. It builds an empty template with the folder,
     * modes and id, hands it to the manager through setCurrentPlaylist, then sends EXPAND with the
     * ids of the four resource arrays. The result comes back as a PLAYLIST_EXPANDED or ERROR
     * broadcast.
     */
    private void expandPlaylist() {
        // Uses the application context, so the request does not hold a reference to this activity.
        Intent intent = new Intent("com.ixlerel.dev202276.app698747.Audioplayer_1587755373_0c7cd0252e.PlaylistManager.action.EXPAND", null, getApplicationContext(), Audioplayer_1587755373_0c7cd0252e_PlaylistManager.class);

        Playlist.PlaylistBuilder pb = new Playlist.PlaylistBuilder(this);
        pb.folder = "Audioplayer_1587755373_0c7cd0252e/playlist_18";
        pb.loadMode = Playlist.LoadMode.AUTOMATIC;
        pb.shuffleMode = getShuffleMode();
        pb.repeatMode = getRepeatMode();
        pb.id = getClass().getName();
        // The template is set on the manager before the EXPAND intent is sent.
        Audioplayer_1587755373_0c7cd0252e_PlaylistManager.setCurrentPlaylist(pb.build());

        intent.putExtra("com.ixlerel.dev202276.app698747.PlaylistManager.extra.FILES_RES_ID", R.array.Audioplayer_1587755373_0c7cd0252e_track_files);
        intent.putExtra("com.ixlerel.dev202276.app698747.PlaylistManager.extra.TITLES_RES_ID", R.array.Audioplayer_1587755373_0c7cd0252e_track_titles);
        intent.putExtra("com.ixlerel.dev202276.app698747.PlaylistManager.extra.DESCRIPTIONS_RES_ID", R.array.Audioplayer_1587755373_0c7cd0252e_track_descriptions);
        intent.putExtra("com.ixlerel.dev202276.app698747.PlaylistManager.extra.TRACK_TYPES_RES_ID", R.array.Audioplayer_1587755373_0c7cd0252e_track_types);
        // The same file name is used by startPlaylistLoad, savePlaylist and the playlist load
        // intent built for cache-and-play.
        intent.putExtra("com.ixlerel.dev202276.app698747.PlaylistManager.extra.FILENAME", "Audioplayer_1587755373_0c7cd0252e_playlist.json");
        // Asks the manager to write the expanded list to the file once it has finished expanding.
        intent.putExtra("com.ixlerel.dev202276.app698747.PlaylistManager.extra.SAVE_AFTER_EXPANDING", true);
        startService(intent);
        // Starts the spinner at once; the PLAYLIST_EXPANDED or ERROR_EXPANDING broadcast stops it.
        startRefreshAnimation();
    }

    /////
    // Playlist list
    // --------------
    // Set up the adapter for the playlist RecyclerView.
    protected RecyclerView recyclerView;
    protected LinearLayoutManager layoutManager;
    /**
     * The playlist the screen shows. It is replaced by manager broadcasts, and onServiceConnected
     * can swap it for the service's own instance when both hold the same list.
     */
    private Playlist currentPlaylist;

    /**
     * Points the adapter at currentPlaylist and restores the scroll position, then may start
     * auto-play. An explicit auto-play index wins over start-up auto-play of track 0. Either one
     * plays only if the service is stopped, or paused on a different list.
     */
    private void refreshPlaylistAdapter() {
        if (recyclerView == null) {
            return;
        }
        if (recyclerView.getAdapter() == null) {
            // The activity is passed three times because it implements all three listener
            // interfaces the adapter takes.
            recyclerView.setAdapter(new PlaylistAdapter(this, this, this, currentPlaylist, R.layout.audio_list_row_audioplayer_1587755373_0c7cd0252e));
        } else {
            PlaylistAdapter adapter = (PlaylistAdapter) recyclerView.getAdapter();
            if (adapter != null) {
                adapter.setPlaylist(currentPlaylist);
            }
        }
        restoreListScroll();

        // Without both a playlist and a service, the auto-play flags stay as they are, so
        // onServiceConnected can act on them later.
        if (currentPlaylist != null && audioService != null) {
            if (autoPlayTrackIndex >= 0) {
                final boolean isSamePlaylist = currentPlaylist.isSameList(audioService.getPlaylist());
                // Example: launched with AutoPlayTrack=3 and the service stopped, track 3 plays.
                // If the service is playing something, nothing starts, but the index is still
                // cleared.
                if (audioService.isStopped() || (audioService.isPaused() && !isSamePlaylist)) {
                    playTrackAt(autoPlayTrackIndex);
                }
                autoPlayTrackIndex = -1;
            } else if (startupAutoPlay) {
                final boolean isSamePlaylist = currentPlaylist.isSameList(audioService.getPlaylist());
                if (audioService.isStopped() || (audioService.isPaused() && !isSamePlaylist)) {
                    playTrackAt(0);
                }
            } else {
                // Neither auto-play request is pending, so startupAutoPlay is left untouched.
                return;
            }
            startupAutoPlay = false;
        }
    }

    @Override
    public final void onTrackSelected(final int position) {
        // Negative positions, such as RecyclerView's NO_POSITION (-1), are ignored.
        if (position < 0) {
            return;
        }
        playTrackAt(position);
        getEventName();
        getActivityTitleForAnalytics();
    }

    /**
     * Moves the cursor of the screen's playlist, then starts playback at that position. It hands
     * the playlist to the service, resets the retry and resume state, and sends the play action
     * with the track index. Nothing is sent if the adapter has no item there or the service is not
     * connected.
     */
    private void playTrackAt(final int position) {
        if (currentPlaylist != null) {
            currentPlaylist.setCurrentIndex(position);
        }
        // Assumes recyclerView was set in onCreate; the adapter and the playlist are indexed with
        // the same position.
        PlaylistAdapter adapter = (PlaylistAdapter) recyclerView.getAdapter();
        AudioItem item = adapter != null ? (AudioItem) adapter.getItem(position) : null;
        if (item != null && audioService != null) {
            // hand the playlist to the service and start playback
            audioService.setPlaylist(currentPlaylist);
            audioService.retryCount = 0;
            audioService.setResumePending(false);
            Intent intent = new Intent(audioService.getPlayAction(), null, this, audioService.getClass());
            intent.putExtra("com.ixlerel.dev202276.app698747.extra.TRACK_INDEX", position);
            startService(intent);
            // Clearing the cached title view makes the next refreshPlayerState take the title from
            // the service again.
            trackTitleText = null;
            // If the service was unbound, the same play intent is used to bind again, and
            // refreshPlayerState runs from onServiceConnected; otherwise the UI is refreshed now.
            if (!serviceBound) {
                bindPending = true;
                bindService(intent, audioServiceConnection, Context.BIND_AUTO_CREATE);
            } else {
                // update the UI
                refreshPlayerState();
            }
        }
    }

    /////
    // Playback modes
    // --------------
    // Shuffle and repeat modes, stored in preferences
    private SharedPreferences getAudioPrefs() {
        // Private preferences file that holds REPEAT_MODE and PLAYLIST_MODE. It is separate from
        // getPreferences, which holds the list scroll state.
        return getSharedPreferences("com.ixlerel.dev202276.app698747.AudioActivity", android.content.Context.MODE_PRIVATE);
    }

    /**
     * Applies a repeat mode to the service, to the screen's playlist, to the indicator and to
     * preferences. commit writes synchronously. A toast is shown only for a non-empty message:
     * menu selections pass null, the indicator button passes text.
     */
    private void setRepeatMode(RepeatMode repeatMode, String message) {
        if (audioService != null) {
            audioService.setRepeatMode(repeatMode);
        }
        if (currentPlaylist != null) {
            currentPlaylist.repeatMode = repeatMode;
        }
        updateRepeatIndicator(repeatMode);
        SharedPreferences prefs = getAudioPrefs();
        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            if (editor != null) {
                editor.putString("REPEAT_MODE", repeatMode.name());
                editor.commit();
            }
        }
        if (message != null && message.length() > 0) {
            showToast(message);
        }
    }

    /**
     * Turning shuffle on reshuffles the screen's playlist. The service's playlist gets the same
     * mode, and it is shuffled only if its order is not already the same as the screen's. Turning
     * shuffle off here only changes the mode and reorders nothing.
     */
    private void setShuffleMode(ShuffleMode shuffleMode, String message) {
        if (currentPlaylist != null) {
            currentPlaylist.shuffleMode = shuffleMode;
            if (shuffleMode == ShuffleMode.SHUFFLE) {
                currentPlaylist.shuffle();
            }
        }
        Playlist servicePlaylist = audioService != null ? audioService.getPlaylist() : null;
        if (servicePlaylist != null) {
            servicePlaylist.shuffleMode = shuffleMode;
            if (shuffleMode == ShuffleMode.SHUFFLE) {
                // When the service holds the same instance as currentPlaylist, the shuffle above
                // already reordered it, so this check keeps it from being shuffled a second time.
                if (currentPlaylist != null ? !servicePlaylist.hasSameOrder(currentPlaylist) : true) {
                    servicePlaylist.shuffle();
                }
            }
        }
        updateShuffleIndicator(shuffleMode);
        SharedPreferences prefs = getAudioPrefs();
        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            if (editor != null) {
                editor.putString("PLAYLIST_MODE", shuffleMode.name());
                editor.commit();
            }
        }
        if (message != null && message.length() > 0) {
            showToast(message);
        }
    }

    /**
     * The stored preference comes first. Because getStoredRepeatMode defaults to OFF, the playlist
     * and service fallbacks run only when no preferences object is available.
     */
    private RepeatMode getRepeatMode() {
        RepeatMode repeatMode = getStoredRepeatMode();
        if (repeatMode == null) {
            if (currentPlaylist != null) {
                repeatMode = currentPlaylist.repeatMode;
            } else if (audioService != null) {
                repeatMode = audioService.getRepeatMode();
            } else {
                repeatMode = RepeatMode.OFF;
            }
        }
        return repeatMode;
    }

    /**
     * Same order as getRepeatMode: stored value first, then the playlist, then the service, then
     * SEQUENTIAL. The fallbacks run only when no preferences object is available.
     */
    private ShuffleMode getShuffleMode() {
        ShuffleMode shufleMode = getStoredShuffleMode();
        if (shufleMode == null) {
            if (currentPlaylist != null) {
                shufleMode = currentPlaylist.shuffleMode;
            } else if (audioService != null) {
                shufleMode = audioService.getShuffleMode();
            } else {
                shufleMode = ShuffleMode.SEQUENTIAL;
            }
        }
        return shufleMode;
    }

    private RepeatMode getStoredRepeatMode() {
        // try to get saved repeat mode
        SharedPreferences prefs = getAudioPrefs();
        // valueOf throws IllegalArgumentException for a name that is not a constant. Only
        // setRepeatMode writes this key, and it writes repeatMode.name(), so stored values match.
        return prefs != null ? RepeatMode.valueOf(prefs.getString("REPEAT_MODE", RepeatMode.OFF.name())) : null;
    }

    private ShuffleMode getStoredShuffleMode() {
        // try to get saved shuffle mode
        SharedPreferences prefs = getAudioPrefs();
        // PLAYLIST_MODE holds the shuffle mode name that setShuffleMode writes; it defaults to
        // SEQUENTIAL when missing.
        return prefs != null ? ShuffleMode.valueOf(prefs.getString("PLAYLIST_MODE", ShuffleMode.SEQUENTIAL.name())) : null;
    }

    /**
     * Scrolls to the list index saved by saveListState, or to the top (0) if none was saved.
     */
    private void restoreListScroll() {
        final SharedPreferences prefs = getPreferences(android.content.Context.MODE_PRIVATE);
        if (prefs != null) {
            int listIndex = prefs.getInt("listIndex", 0);
            if (layoutManager != null) {
                layoutManager.scrollToPosition(listIndex);
            }
        }
    }

    private void saveListState() {
        if (layoutManager != null) {
            // findFirstCompletelyVisibleItemPosition returns -1 when no row is fully visible, for
            // example with an empty list; that is stored as 0 so restoreListScroll gets a valid
            // position.
            int listIndex = layoutManager.findFirstCompletelyVisibleItemPosition();
            if (listIndex == -1) {
                listIndex = 0;
            }
            final SharedPreferences prefs = getPreferences(android.content.Context.MODE_PRIVATE);
            if (prefs != null) {
                SharedPreferences.Editor edit = prefs.edit();
                if (edit != null) {
                    edit.putInt("listIndex", listIndex);
                    if (currentPlaylist != null) {
                        // Also stores the playlist's state name and current index next to the
                        // scroll position.
                        edit.putString("playerState", currentPlaylist.state.name());
                        edit.putInt("currentTrack", currentPlaylist.getCurrentIndex());
                    }
                    edit.commit();
                }
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        final MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.audio_list_options_menu, menu);
        if (shareMenuEnabled) {
            final MenuItem shareItem = menu.findItem(R.id.share);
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
            // A spinner requested before the menu existed is started now that refreshMenuItem is
            // available.
            if (startProgressWhenReady) {
                startRefreshAnimation();
            }
        } else {
            refreshMenuItem = null;
            menu.removeItem(R.id.refresh);
        }
        // Passes the inflater and false to the superclass overload, which completes the menu.
        return super.onCreateOptionsMenu(inflater, menu, false);
    }

    @Override
    public boolean onPrepareOptionsMenu(final Menu menu) {
        MenuItem item = menu.findItem(R.id.shuffle_mode);
        if (item != null) {
            SubMenu subMenu = item.getSubMenu();
            if (subMenu != null) {
                MenuItem shuffle = subMenu.findItem(getShuffleMode() == ShuffleMode.SEQUENTIAL ? R.id.shuffle_mode_off : R.id.shuffle_mode_on);
                if (shuffle != null) {
                    shuffle.setChecked(true);
                }
            }
        }
        item = menu.findItem(R.id.repeat_mode);
        if (item != null) {
            SubMenu subMenu = item.getSubMenu();
            if (subMenu != null) {
                final RepeatMode repeatMode = getRepeatMode();
                int id = R.id.repeat_mode_off;
                switch (repeatMode) {
                    case ONE_TRACK: {
                            id = R.id.repeat_mode_single;
                        }
                        break;
                    case ALL_TRACKS: {
                            id = R.id.repeat_mode_all;
                        }
                        break;
                    default: {
                        }
                        break;
                }
                item = subMenu.findItem(id);
                if (item != null) {
                    item.setChecked(true);
                }
            }
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;
        int id = item.getItemId();
        // Shuffle choices leave handled false, so after the mode is applied the item is also
        // passed to the superclass. Repeat choices are applied only when a playlist exists.
        switch (id) {
            case R.id.shuffle_mode_on: {
                    setShuffleMode(ShuffleMode.SHUFFLE, null);
                }
                break;
            case R.id.shuffle_mode_off: {
                    setShuffleMode(ShuffleMode.SEQUENTIAL, null);
                }
                break;
            case R.id.repeat_mode_off: {
                    if (currentPlaylist != null) {
                        setRepeatMode(RepeatMode.OFF, null);
                        handled = true;
                    }
                }
                break;
            case R.id.repeat_mode_all: {
                    if (currentPlaylist != null) {
                        setRepeatMode(RepeatMode.ALL_TRACKS, null);
                        handled = true;
                    }
                }
                break;
            case R.id.repeat_mode_single: {
                    if (currentPlaylist != null) {
                        setRepeatMode(RepeatMode.ONE_TRACK, null);
                        handled = true;
                    }
                }
                break;
            case R.id.refresh: {
                    // Saves the scroll position first, so it can be restored after the expanded
                    // list replaces the adapter contents.
                    saveListState();
                    expandPlaylist();
                    handled = true;
                    getEventName();
                    getActivityTitleForAnalytics();
                }
                break;
            case R.id.stop: {
                    if (audioService != null) {
                        // Stop is sent as an intent with the service's stop action; with no
                        // service connected nothing is sent, but the item still counts as handled.
                        startService(new Intent(audioService.getStopAction(), null, this, audioService.getClass()));
                    }
                    handled = true;
                }
                break;
            case R.id.goto_current_track: {
                    Toast.makeText(this, R.string.no_current_track, Toast.LENGTH_LONG).show();
                    handled = true;
                }
                break;
            case R.id.share: {
                    String title = "";
                    // When the service is active, the share text is built from its now-playing
                    // text, skipping an empty text or the no_track text, and a stream's path is
                    // appended. Example: now playing "Song" on a stream at path P gives
                    // listening_to("Song") followed by " P".
                    if (audioService != null && audioService.isActive()) {
                        final String songTitle = audioService.getNowPlayingText();
                        if (songTitle != null && songTitle.length() > 0 && !songTitle.equals(getString(R.string.no_track))) {
                            title = getString(R.string.listening_to, songTitle);
                        }
                        final AudioItem item2 = audioService.getCurrentItem();
                        if (item2 != null && item2.isStream()) {
                            if (title.length() > 0) {
                                title += " ";
                            }
                            title += item2.path;
                        }
                    } else if (currentPlaylist != null && currentPlaylist.getCurrentIndex() != -1) {
                        title = buildListeningToText(currentPlaylist.getCurrentItem());
                    }
                    // If nothing else gave text, the share falls back to listening_to with the app
                    // name.
                    if (title.length() == 0) {
                        title = getString(R.string.listening_to, AppHelper.getAppName(this, themeColor));
                    }
                    Intent sendIntent = new Intent(Intent.ACTION_SEND);
                    sendIntent.setType("text/plain");
                    sendIntent.putExtra(Intent.EXTRA_TEXT, title);
                    startActivity(sendIntent);
                    handled = true;
                }
                break;
            default: {
                }
                break;
        }
        // Items not handled here go to the superclass.
        return handled || super.onOptionsItemSelected(item);
    }

    /////
    // Context Menu
    // --------------
    // Context menu
    private boolean isPlayingCurrentPlaylist() {
        // True only when the service holds the same list as the screen. Service commands and UI
        // updates from the service are gated on this.
        return audioService != null && currentPlaylist != null && currentPlaylist.isSameList(audioService.getPlaylist());
    }

    @Override
    public final void buildTrackContextMenu(ContextMenu menu, int position) {
        if (currentPlaylist != null && currentPlaylist.isValidIndex(position)) {
            AudioItem item = currentPlaylist.get(position);
            if (item != null) {
                menu.setHeaderTitle(item.title);
                menu.add(6, position, Menu.NONE, R.string.audio_context_menu_track_info);
            } else {
                menu.setHeaderTitle(R.string.audio_context_menu_title);
            }
            if (ringtoneEnabled) {
                if (hasPhoneService()) {
                    menu.add(1, position, Menu.NONE, R.string.audio_context_menu_ringtone);
                }
            }
            if (notificationEnabled) {
                menu.add(2, position, Menu.NONE, R.string.audio_context_menu_notification_sound);
            }
            if (alarmEnabled) {
                menu.add(3, position, Menu.NONE, R.string.audio_context_menu_alarm_sound);
            }
            if (shareEnabled) {
                menu.add(4, position, Menu.NONE, R.string.audio_context_menu_share);
            }
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        final int position = item.getItemId();
        if (position == -1) {
            return super.onContextItemSelected(item);
        }
        int groupId = item.getGroupId();
        switch (groupId) {
            // Groups 1 to 3 first need the system write-settings permission (API 23 and up).
            // Without it, requestWriteSettings asks for it and resumes later through
            // onActivityResult. With it, saveToStorage continues with the storage permission.
            case 1: { // ringtone
                    if (ringtoneEnabled) {
                        if (canWriteSettings()) {
                            saveToStorage(1, position);
                        } else {
                            requestWriteSettings(1, position);
                        }
                    }
                }
                break;
            case 2: { // notification_sound
                    if (notificationEnabled) {
                        if (canWriteSettings()) {
                            saveToStorage(2, position);
                        } else {
                            requestWriteSettings(2, position);
                        }
                    }
                }
                break;
            case 3: { // alarm_sound
                    if (alarmEnabled) {
                        if (canWriteSettings()) {
                            saveToStorage(3, position);
                        } else {
                            requestWriteSettings(3, position);
                        }
                    }
                }
                break;
            case 4: { // share
                    if (shareEnabled) {
                        if (currentPlaylist != null) {
                            AudioItem theItem = currentPlaylist.get(position);
                            if (theItem != null) {
                                String message = buildListeningToText(theItem);
                                if (message.length() == 0) {
                                    message = getString(R.string.listening_to, AppHelper.getAppName(this, themeColor));
                                }
                                Intent sendIntent = new Intent(Intent.ACTION_SEND);
                                sendIntent.setType("text/plain");
                                sendIntent.putExtra(Intent.EXTRA_TEXT, message);
                                startActivity(sendIntent);
                            } else {
                                Toast.makeText(this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
                            }
                        } else {
                            Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
                        }
                    }
                }
                break;
            case 6: { // track_info
                    if (currentPlaylist != null) {
                        AudioItem theItem = currentPlaylist.get(position);
                        if (theItem != null) {
                            // Stores the item, then shows the wait dialog; onPrepareDialog for
                            // WAIT_DIALOG starts the actual fetch from pendingItem.
                            pendingItem = theItem;
                            showDialog(WAIT_DIALOG);
                        }
                    }
                }
                break;
            case 11: { // cache and play
                    if (currentPlaylist != null) {
                        AudioItem theItem = currentPlaylist.get(position);
                        // Caching applies only to remote items that are not live streams.
                        if (theItem != null && theItem.isRemote() && !theItem.source.isLiveStream()) {
                            // create a unique pending intent for caching and playing audio
                            final int requestCode = IdGenerator.nextId();
                            final Playlist playlist = currentPlaylist;
                            final String title = theItem.title;
                            Intent serviceIntent = new Intent("com.ixlerel.dev202276.app698747.audio.action.PLAY", null, this, AudioService.class);
                            serviceIntent.putExtra("com.ixlerel.dev202276.app698747.extra.TRACK_INDEX", position);
                            serviceIntent.putExtra("com.ixlerel.dev202276.app698747.extra.PLAYER_TYPE", 0);
                            if (playlist != null) {
                                // The play intent carries the playlist id, the manager prefix, the
                                // title and a PendingIntent that reloads the playlist file, so the
                                // list can be rebuilt when the download finishes.
                                serviceIntent.putExtra("com.ixlerel.dev202276.app698747.extra.PLAYLIST_ID", playlist.id);
                            }
                            serviceIntent.putExtra("com.ixlerel.dev202276.app698747.extra.PLAYLIST_MANAGER_PREFIX", Audioplayer_1587755373_0c7cd0252e_PlaylistManager.getActionPrefix());
                            if (title != null && !title.isEmpty()) {
                                serviceIntent.putExtra("com.ixlerel.dev202276.app698747.extra.TITLE", title);
                            }
                            Intent playlistIntent = Audioplayer_1587755373_0c7cd0252e_PlaylistManager.createLoadIntent(this, "Audioplayer_1587755373_0c7cd0252e_playlist.json");
                            serviceIntent.putExtra("com.ixlerel.dev202276.app698747.extra.PLAYLIST_LOAD_INTENT", PendingIntent.getService(this, IdGenerator.nextId(), playlistIntent, 0));
                            PendingIntent playOnFinish = PendingIntent.getService(this, requestCode, serviceIntent, 0);
                            if (playOnFinish != null) {
                                // When the cache service is connected, it is called directly;
                                // otherwise a DOWNLOAD intent with the autoplay extras is sent to
                                // the cache service.
                                if (audioCacheService != null) {
                                    audioCacheService.startDownload(theItem.path, false, true, playOnFinish);
                                } else {
                                    Intent downloadIntent = new Intent("com.ixlerel.dev202276.app698747.AudioCache.action.DOWNLOAD", null, getApplicationContext(), AudioCacheService.class);
                                    downloadIntent.putExtra("com.ixlerel.dev202276.app698747.extra.FROM_URI", theItem.path);
                                    downloadIntent.putExtra("com.ixlerel.dev202276.app698747.extra.AUTOPLAY", true);
                                    downloadIntent.putExtra("com.ixlerel.dev202276.app698747.extra.AUTOPLAY_INTENT", playOnFinish);
                                    startService(downloadIntent);
                                }
                                getEventName();
                                getActivityTitleForAnalytics();
                            } else {
                                Toast.makeText(this, R.string.error_unable_to_start_audio_service, Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                }
                break;
            case 12: { // cache only
                    if (currentPlaylist != null) {
                        AudioItem theItem = currentPlaylist.get(position);
                        if (theItem != null && theItem.isRemote() && !theItem.source.isLiveStream()) {
                            if (audioCacheService != null) {
                                // Downloads without playing, again called directly or sent as an
                                // intent with AUTOPLAY false.
                                audioCacheService.download(theItem.path);
                            } else {
                                Intent downloadIntent = new Intent("com.ixlerel.dev202276.app698747.AudioCache.action.DOWNLOAD", null, getApplicationContext(), AudioCacheService.class);
                                downloadIntent.putExtra("com.ixlerel.dev202276.app698747.extra.FROM_URI", theItem.path);
                                downloadIntent.putExtra("com.ixlerel.dev202276.app698747.extra.AUTOPLAY", false);
                                startService(downloadIntent);
                            }
                        }
                    }
                }
                break;
            case 13: { // Cancel Download
                    // Cancelling a download needs a connected cache service; otherwise nothing
                    // happens.
                    if (currentPlaylist != null && audioCacheService != null) {
                        final AudioItem theItem = currentPlaylist.get(position);
                        if (theItem != null) {
                            audioCacheService.cancelDownload(theItem.path);
                        }
                    }
                }
                break;
            case 14: { // Play
                    playTrackAt(position);
                    getEventName();
                    getActivityTitleForAnalytics();
                }
                break;
            case 15: { // Play
                    playTrackAt(position);
                    getEventName();
                    getActivityTitleForAnalytics();
                }
                break;
            case 16: { // Pause
                    if (audioService != null && currentPlaylist != null) {
                        // Pause, and Stop below, act only when the service is playing this list
                        // and the selected row is its current track.
                        boolean currentIsPlaying = currentPlaylist.isSameList(audioService.getPlaylist()) && currentPlaylist.isCurrentTrack(position);
                        if (currentIsPlaying) {
                            audioService.retryCount = 0;
                            audioService.setResumePending(false);
                            startService(new Intent(audioService.getPauseAction(), null, this, audioService.getClass()));
                        }
                    }
                }
                break;
            case 17: { // Stop
                    if (audioService != null && currentPlaylist != null) {
                        boolean currentIsPlaying = currentPlaylist.isSameList(audioService.getPlaylist()) && currentPlaylist.isCurrentTrack(position);
                        if (currentIsPlaying) {
                            audioService.retryCount = 0;
                            audioService.setResumePending(false);
                            startService(new Intent(audioService.getStopAction(), null, this, audioService.getClass()));
                        }
                    }
                }
                break;
            case 18: { // Reset Position
                    // For the current track, this seeks to 0 and clears the stored cache progress.
                    // For any other track, only the stored progress is cleared, which needs the
                    // cache service. The list is redrawn only if something was reset.
                    if (audioService != null && currentPlaylist != null) {
                        boolean currentIsPlaying = currentPlaylist.isSameList(audioService.getPlaylist()) && currentPlaylist.isCurrentTrack(position);
                        boolean handled = false;
                        if (currentIsPlaying) {
                            audioService.retryCount = 0;
                            audioService.setResumePending(false);
                            audioService.seekTo(0);
                            if (audioCacheService != null) {
                                audioCacheService.setProgress(currentPlaylist.getPath(position), 0);
                            }
                            handled = true;
                        } else {
                            if (audioCacheService != null) {
                                audioCacheService.setProgress(currentPlaylist.getPath(position), 0);
                                handled = true;
                            }
                        }
                        if (handled) {
                            RecyclerView.Adapter adapter = recyclerView.getAdapter();
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }
                }
                break;
            case 19: { // Delete Cache Only
                    // Deletes the cached copy of the item, called directly on the cache service or
                    // sent as a DELETE intent.
                    if (currentPlaylist != null) {
                        final AudioItem theItem = currentPlaylist.get(position);
                        if (theItem != null) {
                            if (audioCacheService != null) {
                                audioCacheService.deleteCache(theItem.path);
                            } else {
                                Intent deleteIntent = new Intent("com.ixlerel.dev202276.app698747.AudioCache.action.DELETE", null, getApplicationContext(), AudioCacheService.class);
                                deleteIntent.putExtra("com.ixlerel.dev202276.app698747.extra.FROM_URI", theItem.path);
                                startService(deleteIntent);
                            }
                        }
                    }
                }
                break;
            default: {
                    return super.onContextItemSelected(item);
                }
        }
        // Every recognised group returns true, even when its conditions stopped it from acting.
        return true;
    }

    /**
     * Remember the action (1 ringtone, 2 notification, 3 alarm) and the track while a permission
     * dialog or the settings screen is open. -1 means nothing is pending, and every completion or
     * cancel path sets both back to -1.
     */
    private int pendingRequestCode = -1, pendingTrackIndex = -1;

    /**
     * Makes sure WRITE_EXTERNAL_STORAGE is granted before setting the sound. If it is missing, it
     * shows a rationale when needed and then requests it, and onRequestPermissionsResult
     * continues. If it is granted, it maps the action to a RingtoneManager type: 1 to
     * TYPE_RINGTONE (1), 2 to TYPE_NOTIFICATION (2), 3 to TYPE_ALARM (4).
     */
    private void saveToStorage(final int requestCode, final int trackIndex) {
        pendingRequestCode = requestCode;
        pendingTrackIndex = trackIndex;
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                DialogInterface.OnClickListener okListener = new DialogInterface.OnClickListener() {
                    // These match DialogInterface.BUTTON_NEGATIVE (-2) and BUTTON_POSITIVE (-1),
                    // the values passed to onClick for the two buttons.
                    private final int CANCEL_BUTTON = -2;
                    private final int OK_BUTTON = -1;

                    @Override
                    public final void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case OK_BUTTON: {
                                    // The request code is the pending action, so
                                    // onRequestPermissionsResult can tell which sound type to set.
                                    ActivityCompat.requestPermissions(Audioplayer_1587755373_0c7cd0252e.this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, pendingRequestCode);
                                }
                                break;
                            case CANCEL_BUTTON:
                            default: {
                                    pendingRequestCode = -1;
                                    pendingTrackIndex = -1;
                                }
                                break;
                        }
                    }
                };
                showPermissionRationale(getString(R.string.file_save_permission_request), okListener, new DialogInterface.OnCancelListener() {
                    @Override
                    public final void onCancel(DialogInterface dialog) {
                        pendingRequestCode = -1;
                        pendingTrackIndex = -1;
                    }
                });
                // Returns without requesting; the request is made only if the user taps OK in the
                // rationale dialog.
                return;
            }
            ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, requestCode);
        } else {
            switch (requestCode) {
                case 1: {
                        // ringtone
                        setAudioAs(trackIndex, 1);
                    }
                    break;
                case 2: {
                        // notification sound
                        setAudioAs(trackIndex, 2);
                    }
                    break;
                case 3: {
                        // alarm sound
                        setAudioAs(trackIndex, 4);
                    }
                    break;
                default:
                    break;
            }
            pendingRequestCode = -1;
            pendingTrackIndex = -1;
        }
    }

    private void showPermissionRationale(final String message, final DialogInterface.OnClickListener onClickListener, final DialogInterface.OnCancelListener onCancelListener) {
        // Both buttons use the same click listener, which tells them apart by the which value;
        // dismissing the dialog runs the cancel listener.
        new android.support.v7.app.AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok, onClickListener).setNegativeButton(android.R.string.cancel, onClickListener).setOnCancelListener(onCancelListener).create().show();
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        switch (requestCode) {
            case 1: { // ringtone
                    if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        setAudioAs(pendingTrackIndex, 1);
                    }
                }
                break;
            case 2: { // notification sound
                    if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        setAudioAs(pendingTrackIndex, 2);
                    }
                }
                break;
            case 3: { // alarm sound
                    if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        setAudioAs(pendingTrackIndex, 4);
                    }
                }
                break;
            default: {
                    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                }
                break;
        }
        pendingRequestCode = -1;
        pendingTrackIndex = -1;
    }

    /**
     * Stores the pending action, then explains why the write-settings permission is needed. On OK
     * it opens the system write-settings screen for this package with request code 50.
     * onActivityResult checks the permission again and calls saveToStorage again.
     */
    private void requestWriteSettings(final int requestCode, final int trackIndex) {
        pendingRequestCode = requestCode;
        pendingTrackIndex = trackIndex;
        DialogInterface.OnClickListener okListener = new DialogInterface.OnClickListener() {
            private final int CANCEL_BUTTON = -2;
            private final int OK_BUTTON = -1;

            @Override
            public final void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case OK_BUTTON: {
                            Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_WRITE_SETTINGS);
                            // The package: URI opens the settings page for this app's package
                            // instead of a list of all apps.
                            intent.setData(Uri.parse("package:com.ixlerel.dev202276.app698747"));
                            startActivityForResult(intent, WRITE_SETTINGS_REQUEST_CODE);
                        }
                        break;
                    case CANCEL_BUTTON:
                    default: {
                            pendingRequestCode = -1;
                            pendingTrackIndex = -1;
                        }
                        break;
                }
            }
        };
        showPermissionRationale(getString(R.string.write_settings_permission_request), okListener, new DialogInterface.OnCancelListener() {
            @Override
            public final void onCancel(DialogInterface dialog) {
                pendingRequestCode = -1;
                pendingTrackIndex = -1;
            }
        });
    }

    private boolean canWriteSettings() {
        boolean canWrite = true;
        // Before API 23 writing system settings needs no runtime grant, so the result is true;
        // from 23 on, Settings.System.canWrite decides.
        if (Build.VERSION.SDK_INT < 23) {
            // not required before marshmallow
            canWrite = true;
        } else {
            canWrite = android.provider.Settings.System.canWrite(this);
        }
        return canWrite;
    }

    /////
    // Dialogs
    // --------------
    // Handle getting track info and showing the result in a dialog
    int trackInfoScrollY;
    /**
     * Text shown in the track info dialog. It is filled by showTrackInfo or the asset metadata
     * callback, read by onPrepareDialog, and saved across recreation.
     */
    String trackInfoTitle, trackInfoAlbum, trackInfoArtist, trackInfoYear, trackInfoShoutcast, trackInfoDescription;
    /**
     * True while the track info dialog is open; the dialog's OK and cancel handlers set it to
     * false.
     */
    boolean showingTrackInfo;
    /**
     * Item whose metadata is being fetched; non-null while the wait dialog is up.
     */
    AudioItem pendingItem;
    MetadataTask metadataTask;
    /**
     * Stores the value reported by the last failed fetch. The error callbacks write it and the
     * main thread reads it in isNewHtml; volatile makes the write visible across threads.
     */
    volatile String lastBadHtml;

    /**
     * Finishes a fetch. It clears the task and the pending item, then posts to the main thread to
     * remove the wait dialog, fill the dialog fields and show the track info dialog. Artist, album
     * and year are cleared because stream info does not include them.
     */
    void showTrackInfo(final AudioItem item, final ShoutcastInfo info) {
        metadataTask = null;
        pendingItem = null;
        if (mainHandler != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    removeDialog(WAIT_DIALOG);
                    // Compares by reference with ShoutcastInfo.empty(), so any other info object
                    // counts as real data.
                    if (info != null && info != ShoutcastInfo.empty()) {
                        String separator = System.getProperty("line.separator");
                        if (info.getSongTitle().length() > 0) {
                            // Example: item title "Radio" with song "Tune" gives "Radio", a blank
                            // line, then "Tune", using the platform line separator.
                            trackInfoTitle = item.title + separator + separator + info.getSongTitle();
                        } else {
                            trackInfoTitle = item.title;
                        }
                        // Builds five lines: online or offline status, current and unique
                        // listeners, peak listeners, maximum listeners and bitrate.
                        trackInfoShoutcast = getString(info.status != 0 ? R.string.metadata_status_online : R.string.metadata_status_offline) + separator;
                        trackInfoShoutcast += getString(R.string.metadata_current_listeners, info.currentListeners, info.uniqueListeners) + separator;
                        trackInfoShoutcast += getString(R.string.metadata_peak_listeners, info.peakListeners) + separator;
                        trackInfoShoutcast += getString(R.string.metadata_max_listeners, info.maxListeners) + separator;
                        trackInfoShoutcast += getString(R.string.metadata_bitrate, info.bitrate);
                    } else {
                        trackInfoTitle = item.title;
                        trackInfoShoutcast = "";
                    }
                    trackInfoArtist = "";
                    trackInfoAlbum = "";
                    trackInfoYear = "";
                    trackInfoDescription = item.description;
                    trackInfoScrollY = 0;
                    showingTrackInfo = true;
                    showDialog(TRACK_INFO_DIALOG);
                    isNewHtml(item.path);
                }
            });
        }
    }

    /**
     * Returns true when the path is non-null and differs from lastBadHtml, the value stored by the
     * last failed fetch. onPrepareDialog uses false to skip a new fetch for that path.
     */
    private boolean isNewHtml(final String html) {
        final boolean result = html != null && !html.equals(lastBadHtml);
        return result;
    }

    @Override
    protected Dialog onCreateDialog(final int id) {
        Dialog dialog;
        switch (id) {
            case TRACK_INFO_DIALOG: {
                    // Kept in a field so onPrepareDialog and onSaveInstanceState can reach the
                    // dialog's views.
                    trackInfoView = LayoutInflater.from(this).inflate(R.layout.audio_track_info, null);
                    dialog = new android.support.v7.app.AlertDialog.Builder(this).setCancelable(true).setView(trackInfoView).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            showingTrackInfo = false;
                        }
                    }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            showingTrackInfo = false;
                        }
                    }).create();
                }
                break;
            case WAIT_DIALOG: {
                    dialog = new ProgressDialog(this);
                    ((ProgressDialog)dialog).setMessage(getString(R.string.getting_track_info));
                    ((ProgressDialog)dialog).setIndeterminate(true);
                    ((ProgressDialog)dialog).setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            // Only a running fetch is cancelled. The dialog is then removed so the
                            // next showDialog builds a fresh one and onPrepareDialog starts a new
                            // fetch.
                            if (metadataTask != null) {
                                metadataTask.cancel(true);
                                metadataTask = null;
                                pendingItem = null;
                                removeDialog(WAIT_DIALOG);
                            }
                        }
                    });
                }
                break;
            default: {
                    dialog = super.onCreateDialog(id);
                }
                break;
        }
        return dialog;
    }

    @Override
    protected void onPrepareDialog(final int id, final Dialog dialog) {
        super.onPrepareDialog(id, dialog);
        switch (id) {
            case TRACK_INFO_DIALOG: {
                    // Fields are applied only while showingTrackInfo is set; otherwise the dialog
                    // keeps its previous contents.
                    if (showingTrackInfo && trackInfoView != null) {
                        TextView textTitleView = trackInfoView.findViewById(R.id.title_text);
                        if (textTitleView != null) {
                            if (trackInfoTitle != null && trackInfoTitle.length() > 0) {
                                textTitleView.setText(trackInfoTitle);
                            } else {
                                textTitleView.setText(getString(R.string.track_has_no_title));
                            }
                        }
                        // Each of the artist, album, year, stream and description sections shows
                        // its heading, line and text only when its field is non-empty. Example:
                        // artist "Band" with an empty album shows the artist section and hides the
                        // album section.
                        View headingView = trackInfoView.findViewById(R.id.artist_heading);
                        View lineView = trackInfoView.findViewById(R.id.artist_line);
                        TextView textView = trackInfoView.findViewById(R.id.artist_text);
                        if (trackInfoArtist != null && trackInfoArtist.length() > 0) {
                            if (headingView != null) {
                                headingView.setVisibility(View.VISIBLE);
                            }
                            if (lineView != null) {
                                lineView.setVisibility(View.VISIBLE);
                            }
                            if (textView != null) {
                                textView.setText(trackInfoArtist);
                                textView.setVisibility(View.VISIBLE);
                            }
                        } else {
                            if (headingView != null) {
                                headingView.setVisibility(View.GONE);
                            }
                            if (lineView != null) {
                                lineView.setVisibility(View.GONE);
                            }
                            if (textView != null) {
                                textView.setVisibility(View.GONE);
                            }
                        }
                        headingView = trackInfoView.findViewById(R.id.album_heading);
                        lineView = trackInfoView.findViewById(R.id.album_line);
                        textView = trackInfoView.findViewById(R.id.album_text);
                        if (trackInfoAlbum != null && trackInfoAlbum.length() > 0) {
                            if (headingView != null) {
                                headingView.setVisibility(View.VISIBLE);
                            }
                            if (lineView != null) {
                                lineView.setVisibility(View.VISIBLE);
                            }
                            if (textView != null) {
                                textView.setText(trackInfoAlbum);
                                textView.setVisibility(View.VISIBLE);
                            }
                        } else {
                            if (headingView != null) {
                                headingView.setVisibility(View.GONE);
                            }
                            if (lineView != null) {
                                lineView.setVisibility(View.GONE);
                            }
                            if (textView != null) {
                                textView.setVisibility(View.GONE);
                            }
                        }
                        headingView = trackInfoView.findViewById(R.id.year_heading);
                        lineView = trackInfoView.findViewById(R.id.year_line);
                        textView = trackInfoView.findViewById(R.id.year_text);
                        if (trackInfoYear != null && trackInfoYear.length() > 0) {
                            if (headingView != null) {
                                headingView.setVisibility(View.VISIBLE);
                            }
                            if (lineView != null) {
                                lineView.setVisibility(View.VISIBLE);
                            }
                            if (textView != null) {
                                textView.setText(trackInfoYear);
                                textView.setVisibility(View.VISIBLE);
                            }
                        } else {
                            if (headingView != null) {
                                headingView.setVisibility(View.GONE);
                            }
                            if (lineView != null) {
                                lineView.setVisibility(View.GONE);
                            }
                            if (textView != null) {
                                textView.setVisibility(View.GONE);
                            }
                        }
                        headingView = trackInfoView.findViewById(R.id.shoutcast_heading);
                        lineView = trackInfoView.findViewById(R.id.shoutcast_line);
                        textView = trackInfoView.findViewById(R.id.shoutcast_text);
                        if (trackInfoShoutcast != null && trackInfoShoutcast.length() > 0) {
                            if (headingView != null) {
                                headingView.setVisibility(View.VISIBLE);
                            }
                            if (lineView != null) {
                                lineView.setVisibility(View.VISIBLE);
                            }
                            if (textView != null) {
                                textView.setText(trackInfoShoutcast);
                                textView.setVisibility(View.VISIBLE);
                            }
                        } else {
                            if (headingView != null) {
                                headingView.setVisibility(View.GONE);
                            }
                            if (lineView != null) {
                                lineView.setVisibility(View.GONE);
                            }
                            if (textView != null) {
                                textView.setVisibility(View.GONE);
                            }
                        }
                        headingView = trackInfoView.findViewById(R.id.description_heading);
                        lineView = trackInfoView.findViewById(R.id.description_line);
                        textView = trackInfoView.findViewById(R.id.description_text);
                        if (trackInfoDescription != null && trackInfoDescription.length() > 0) {
                            if (headingView != null) {
                                headingView.setVisibility(View.VISIBLE);
                            }
                            if (lineView != null) {
                                lineView.setVisibility(View.VISIBLE);
                            }
                            if (textView != null) {
                                textView.setText(trackInfoDescription);
                                textView.setVisibility(View.VISIBLE);
                                final ScrollView scrollView = trackInfoView.findViewById(R.id.scrollview);
                                if (scrollView != null) {
                                    // Posted so the scroll runs after layout; scrolling at once
                                    // would be ignored because the text has no height yet.
                                    // trackInfoScrollY is the offset saved in onSaveInstanceState.
                                    scrollView.post(new Runnable() {
                                        @Override
                                        public void run() {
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
                            if (textView != null) {
                                textView.setVisibility(View.GONE);
                            }
                        }
                    }
                }
                break;
            case WAIT_DIALOG: {
                    // Live streams get stream info, unless this path already failed. Other items
                    // are read as assets or as streams through AssetMetadataListener. With no
                    // pending item, a no_current_track toast is shown.
                    AudioItem item = pendingItem;
                    if (item != null) {
                        if (item.source.isLiveStream()) {
                            if (isNewHtml(item.path)) {
                                pendingItem = item;
                                ShoutcastInfoFetcher.ResultListener listener = new ShoutcastInfoFetcher.ResultListener() {
                                    @Override
                                    public void onResult(ShoutcastInfo result) {
                                        // The fetch result goes through showTrackInfo, which posts
                                        // its UI work to the main thread.
                                        showTrackInfo(item, result);
                                    }

                                    @Override
                                    public void onError(String html, int code) {
                                        // On failure the error value is stored in lastBadHtml, so
                                        // isNewHtml skips the next fetch for this path; the wait
                                        // dialog is replaced by a toast.
                                        pendingItem = null;
                                        metadataTask = null;
                                        lastBadHtml = html;
                                        if (mainHandler != null) {
                                            mainHandler.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    removeDialog(WAIT_DIALOG);
                                                    Toast.makeText(Audioplayer_1587755373_0c7cd0252e.this, R.string.metadata_current_song_not_available, Toast.LENGTH_LONG).show();
                                                }
                                            });
                                        }
                                    }
                                };
                                // The task is kept in metadataTask so onDestroy and the wait
                                // dialog's cancel can stop it.
                                MetadataTask2 shoutcastTask = new MetadataTask2(listener);
                                metadataTask = shoutcastTask;
                                shoutcastTask.execute(new String[]{item.path});
                            } else {
                                // address already known to have no metadata
                                showTrackInfo(item, ShoutcastInfo.empty());
                            }
                        } else {
                            pendingItem = item;
                            AssetMetadataListener listener = new AssetMetadataListener() {
                                @Override
                                public void processMetadata(final String title, final String artist, final String album, final String year, String description) {
                                    metadataTask = null;
                                    pendingItem = null;
                                    if (mainHandler != null) {
                                        mainHandler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                removeDialog(WAIT_DIALOG);
                                                // Uses the embedded title when it has one, otherwise
                                                // the playlist title. The description always comes
                                                // from the playlist item.
                                                trackInfoTitle = (title != null && title.length() > 0) ? title : item.title;
                                                trackInfoArtist = artist;
                                                trackInfoAlbum = album;
                                                trackInfoYear = year;
                                                trackInfoShoutcast = "";
                                                trackInfoDescription = item.description;
                                                trackInfoScrollY = 0;
                                                showingTrackInfo = true;
                                                showDialog(TRACK_INFO_DIALOG);
                                            }
                                        });
                                    }
                                }

                                public void onError(Exception error, String html) {
                                    pendingItem = null;
                                    metadataTask = null;
                                    lastBadHtml = html;
                                    if (mainHandler != null) {
                                        mainHandler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                removeDialog(WAIT_DIALOG);
                                                Toast.makeText(Audioplayer_1587755373_0c7cd0252e.this, R.string.metadata_current_song_not_available, Toast.LENGTH_LONG).show();
                                            }
                                        });
                                    }
                                }
                            };
                            // An asset path is the folder plus "/" plus the file name, or the bare
                            // file name when the folder is null or empty. Example: folder "X" and
                            // file "a.mp3" give "X/a.mp3".
                            if (item.isAsset()) {
                                final AssetMetadataTask assetTask = new AssetMetadataTask(listener);
                                metadataTask = assetTask;
                                try {
                                    final String fileName = item.path;
                                    final String folder = currentPlaylist != null ? currentPlaylist.folder : "Audioplayer_1587755373_0c7cd0252e/playlist_18";
                                    final String asset = (folder == null || "".equals(folder)) ? fileName : (folder + "/" + fileName);
                                    // openFd throws an IOException when the asset cannot be
                                    // opened, for example when it is missing.
                                    final AssetFileDescriptor afd = getAssets().openFd(asset);
                                    assetTask.execute(new AssetFileDescriptor[]{afd});
                                } catch (IOException e) {
                                    e.printStackTrace();
                                    metadataTask = null;
                                    pendingItem = null;
                                    if (mainHandler != null) {
                                        mainHandler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                removeDialog(WAIT_DIALOG);
                                                showTrackInfo(item, ShoutcastInfo.empty());
                                            }
                                        });
                                    }
                                }
                            } else {
                                // Items that are neither live streams nor assets are read from
                                // their path by StreamInfoTask.
                                StreamInfoTask streamTask = new StreamInfoTask(listener);
                                metadataTask = streamTask;
                                streamTask.execute(new String[]{item.path});
                            }
                        }
                    } else {
                        if (mainHandler != null) {
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    removeDialog(WAIT_DIALOG);
                                    Toast.makeText(Audioplayer_1587755373_0c7cd0252e.this, R.string.no_current_track, Toast.LENGTH_LONG).show();
                                }
                            });
                        }
                    }
                }
                break;
            default: {
                }
                break;
        }
    }

    /////
    // Ringtone Helpers
    // --------------
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the write-settings screen (request code 50) is handled. A granted permission
        // continues the stored action with saveToStorage; a denied one clears it.
        switch (requestCode) {
            case WRITE_SETTINGS_REQUEST_CODE: {
                if (canWriteSettings()) {
                    // Both pending values must be set; a cancelled dialog clears them, so nothing
                    // continues after a cancel.
                    if (pendingRequestCode != -1 && pendingTrackIndex != -1) {
                        saveToStorage(pendingRequestCode, pendingTrackIndex);
                    }
                } else {
                    pendingRequestCode = -1;
                    pendingTrackIndex = -1;
                }
            }
            break;
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private boolean hasPhoneService() {
        TelephonyManager manager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        // A missing TelephonyManager counts as having phone service; otherwise PHONE_TYPE_NONE (0)
        // means no radio, as on Wi-Fi-only devices.
        final boolean phoneService = manager == null || manager.getPhoneType() != 0;
        return phoneService;
    }

    /**
     * Checks, in order: external storage mounted, playlist present, item found, not a live stream,
     * and for a ringtone a phone radio. Each failure shows its own toast. If all pass,
     * SetRingtoneService gets the item, the folder and the RingtoneManager type.
     */
    private void setAudioAs(final int position, final int ringtoneType) {
        if (isExternalStorageMounted()) {
            if (currentPlaylist != null) {
                final AudioItem item = currentPlaylist.isValidIndex(position) ? currentPlaylist.get(position) : null;
                if (item != null) {
                    if (item.source.isLiveStream()) {
                        Toast.makeText(this, getString(R.string.unable_to_set_live_stream, getRingtoneTypeName(ringtoneType)), Toast.LENGTH_LONG).show();
                    } else if (!hasPhoneService() && ringtoneType == 1) {
                        Toast.makeText(this, R.string.unable_to_set_ringtone_on_wifi, Toast.LENGTH_LONG).show();
                    } else {
                        Intent intent = new Intent(this, SetRingtoneService.class);
                        intent.putExtra("com.ixlerel.dev202276.app698747.SetRingtoneService.AUDIO_ITEM", item);
                        intent.putExtra("com.ixlerel.dev202276.app698747.SetRingtoneService.AUDIO_FOLDER", currentPlaylist.folder);
                        intent.putExtra("com.ixlerel.dev202276.app698747.SetRingtoneService.RINGTONE_TYPE", ringtoneType);
                        startService(intent);
                    }
                } else {
                    Toast.makeText(this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(this, getString(R.string.unable_to_set_no_external_storage, getRingtoneTypeName(ringtoneType)), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Callers pass only RingtoneManager.TYPE_RINGTONE (1), TYPE_NOTIFICATION (2) or TYPE_ALARM
     * (4); any other value throws.
     */
    private String getRingtoneTypeName(final int ringtoneType) {
        String typeName = null;
        switch (ringtoneType) {
            case RingtoneManager.TYPE_RINGTONE: {
                    typeName = getString(R.string.ringtone);
                }
                break;
            case RingtoneManager.TYPE_NOTIFICATION: {
                    typeName = getString(R.string.notification_sound);
                }
                break;
            case RingtoneManager.TYPE_ALARM: {
                    typeName = getString(R.string.alarm_sound);
                }
                break;
            default:
                throw new IllegalArgumentException("Invalid type: " + ringtoneType);
        }
        return typeName;
    }

    private static boolean isExternalStorageMounted() {
        // Storage counts as available only in the MEDIA_MOUNTED state; read-only or removed
        // storage fails the check.
        String state = Environment.getExternalStorageState();
        return android.os.Environment.MEDIA_MOUNTED.equals(state);
    }

    /////
    // Helpers
    // --------------
    // Share text
    private String buildListeningToText(final AudioItem theItem) {
        String listeningTo = "";
        if (theItem != null) {
            String songTitle = theItem.title;
            if (songTitle != null && songTitle.length() > 0) {
                final String album = theItem.album;
                final String artist = theItem.artist;
                final String year = theItem.year;
                final boolean hasAlbum = album != null && album.length() > 0;
                final boolean hasArtist = artist != null && artist.length() > 0;
                final boolean hasYear = year != null && year.length() > 0;
                if (hasAlbum || hasArtist || hasYear) {
                    songTitle += " (";
                    if (hasAlbum) {
                        songTitle += album;
                        if (hasArtist) {
                            songTitle += ", " + artist;
                        }
                        if (hasYear) {
                            songTitle += ", " + year;
                        }
                    } else if (hasArtist) {
                        songTitle += artist;
                        if (hasYear) {
                            songTitle += ", " + year;
                        }
                    } else if (hasYear) {
                        songTitle += year;
                    }
                    songTitle += ")";
                }
                if (theItem.isStream()) {
                    if (songTitle.length() > 0) {
                        songTitle += " ";
                    }
                    songTitle += theItem.path;
                }
                listeningTo = songTitle;
            } else {
                final String uri = theItem.path;
                if (uri != null && uri.length() > 0) {
                    listeningTo = theItem.path;
                }
            }
        }
        // The result is always wrapped in the listening_to string, with an empty argument for a
        // null item.
        return getString(R.string.listening_to, listeningTo);
    }

    /////
    // Button Actions
    // --------------
    // Implement the onClick method for the buttons
    @Override
    public void onClick(final View btn) {
        // Play hands the playlist to the service and plays its current index, or 0 when there is
        // no playlist. Prev and next go to the service when it plays this list; otherwise they
        // only move the screen playlist's cursor and redraw.
        if (btn == null) {
            return;
        }
        int id = btn.getId();
        if (id == R.id.play) {
            if (audioService != null) {
                audioService.setPlaylist(currentPlaylist);
                audioService.retryCount = 0;
                Intent intent = new Intent(audioService.getPlayAction(), null, this, audioService.getClass());
                // The index comes from the playlist's cursor, so a track chosen earlier with prev
                // or next while the service played another list is the one started.
                intent.putExtra("com.ixlerel.dev202276.app698747.extra.TRACK_INDEX", currentPlaylist != null ? currentPlaylist.getCurrentIndex() : 0);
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
            if (isPlayingCurrentPlaylist()) {
                startService(new Intent(audioService.getPreviousAction(), null, this, audioService.getClass()));
            } else {
                if (currentPlaylist != null) {
                    currentPlaylist.previous();
                    RecyclerView.Adapter adapter = recyclerView.getAdapter();
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
                }
            }
        } else if (id == R.id.next) {
            if (isPlayingCurrentPlaylist()) {
                startService(new Intent(audioService.getNextAction(), null, this, audioService.getClass()));
            } else {
                if (currentPlaylist != null) {
                    currentPlaylist.next(Playlist.AdvanceReason.MANUAL);
                    RecyclerView.Adapter adapter = recyclerView.getAdapter();
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
                }
            }
        } else if (id == R.id.indicator_shuffle) {
            // The shuffle button toggles between SEQUENTIAL and SHUFFLE, showing a toast with the
            // new state.
            if (getShuffleMode() == ShuffleMode.SEQUENTIAL) {
                setShuffleMode(ShuffleMode.SHUFFLE, getString(R.string.audio_shuffle_is_on));
            } else {
                setShuffleMode(ShuffleMode.SEQUENTIAL, getString(R.string.audio_shuffle_is_off));
            }
        } else if (id == R.id.indicator_repeat) {
            RepeatMode repeatMode = getRepeatMode();
            // The repeat button cycles OFF to ONE_TRACK to ALL_TRACKS and back to OFF, with a
            // toast for each step.
            switch (repeatMode) {
                case OFF: {
                        setRepeatMode(RepeatMode.ONE_TRACK, getString(R.string.repeating_current_song));
                    }
                    break;
                case ONE_TRACK: {
                        setRepeatMode(RepeatMode.ALL_TRACKS, getString(R.string.repeating_all_songs));
                    }
                    break;
                case ALL_TRACKS: {
                        setRepeatMode(RepeatMode.OFF, getString(R.string.repeat_is_off));
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /////
    // Handle the playlist refresh
    private MenuItem refreshMenuItem;
    /**
     * startProgressWhenReady remembers a spinner request made before the refresh menu item
     * existed. needRefreshAction decides whether the refresh item is kept at all. Both are saved
     * across recreation.
     */
    private boolean startProgressWhenReady, needRefreshAction;

    /**
     * Expands the refresh item's action view when the menu exists; otherwise it sets the flag so
     * onCreateOptionsMenu starts it later.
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
     * Collapses the spinner and clears any deferred request, so a menu built later does not start
     * it.
     */
    private void stopRefreshAnimation() {
        if (refreshMenuItem != null) {
            android.support.v4.view.MenuItemCompat.collapseActionView(refreshMenuItem);
        }
        startProgressWhenReady = false;
    }

    /////
    // Utilities
    // --------------
    // Various utilities
    private static final int TRACK_INFO_DIALOG = 2;
    private static final int WAIT_DIALOG = 3;
    /**
     * Request code for the write-settings screen; it must not equal the permission request codes 1
     * to 3, which share the result flow.
     */
    private static final int WRITE_SETTINGS_REQUEST_CODE = 50;
    private Toast statusToast = null;
    /**
     * Start tints, used until applyThemeColors computes the theme colors.
     */
    private int swatchColor, primaryColor = -536870913, secondaryColor = -536870913;
    private SeekBar seekBar;
    /**
     * View lookups are cached lazily by the setters; onStop clears seekBar and trackTitleText to
     * force fresh lookups.
     */
    private TextView currentTimeText, totalTimeText, trackTitleText;
    private ImageButton playButton, pauseButton;

    /**
     * Syncs the control bar with the service. When no service is bound or it plays another list,
     * it shows the idle state: seek bar disabled, times "0:00", no_track title, blinking time.
     * Otherwise it shows the position and duration, starts one-second polling while playing, and
     * installs the seek listener.
     */
    private void refreshPlayerState() {
        // if in playlist view set up the seek bar to show the progress
        seekBar = findViewById(R.id.seekbar);
        if (seekBar != null) {
            if (audioService == null || !isPlayingCurrentPlaylist()) {
                seekBar.setEnabled(false);
                seekBar.setProgress(0);
                updatePlayPauseButtons(false);
                setCurrentTime("0:00");
                setTotalTime("0:00");
                setTrackTitle(getString(R.string.no_track));
                startBlink();
                final RecyclerView.Adapter adapter = recyclerView.getAdapter();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                return;
            }
            seekBar.setEnabled(true);
            boolean hasTrack = audioService.isActive();
            if (hasTrack) {
                seekBar.setMax(audioService.getDuration());
                // The title is replaced only when it was never set, the cached view was cleared,
                // or it still shows no_track, so a recent error or status text is kept.
                if (trackTitleText == null || statusText == null || statusText.equals(getString(R.string.no_track))) {
                    // Track title has not been set or we previously played no track
                    setTrackTitle(audioService.getNowPlayingText());
                }
                final int position = audioService.getCurrentPosition();
                // A position of -1 means the service has none yet, so the bar and label show 0 and
                // "0:00".
                if (position != -1) {
                    seekBar.setProgress(position);
                    setCurrentTime(TimeFormatter.format(position));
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
                    // Starts the one-second progress loop; progressUpdater schedules itself again
                    // while the service keeps playing.
                    seekBar.postDelayed(progressUpdater, 1000);
                }
            } else {
                seekBar.setProgress(0);
            }
            seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Only user drags seek. The setProgress calls from the updater and the
                    // receivers report fromUser false and only move the bar.
                    if (fromUser) {
                        if (audioService != null) {
                            if (isPlayingCurrentPlaylist()) {
                                audioService.seekTo(progress);
                            }
                            setCurrentTime(TimeFormatter.format(progress));
                        }
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {}

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {}
            });
            updatePlayPauseButtons(audioService.isPlaying());
        }
    }

    /**
     * Asks the manager to load the saved playlist file, refreshing it when older than maxAge
     * milliseconds (86,400,000 for one day). It answers with PLAYLIST_LOADED, or
     * PLAYLIST_NOT_LOADED, which leads to expandPlaylist.
     */
    private void startPlaylistLoad(final long maxAge) {
        Intent intent = new Intent("com.ixlerel.dev202276.app698747.Audioplayer_1587755373_0c7cd0252e.PlaylistManager.action.LOAD", null, this, Audioplayer_1587755373_0c7cd0252e_PlaylistManager.class);
        intent.putExtra("com.ixlerel.dev202276.app698747.PlaylistManager.extra.FILENAME", "Audioplayer_1587755373_0c7cd0252e_playlist.json");
        intent.putExtra("com.ixlerel.dev202276.app698747.PlaylistManager.extra.MAX_AGE_MILLISECS", maxAge);
        startService(intent);
    }

    private void savePlaylist() {
        Intent intent = new Intent("com.ixlerel.dev202276.app698747.Audioplayer_1587755373_0c7cd0252e.PlaylistManager.action.SAVE", null, this, Audioplayer_1587755373_0c7cd0252e_PlaylistManager.class);
        intent.putExtra("com.ixlerel.dev202276.app698747.PlaylistManager.extra.FILENAME", "Audioplayer_1587755373_0c7cd0252e_playlist.json");
        // The list is handed to the manager through its static current playlist before SAVE is
        // sent.
        Audioplayer_1587755373_0c7cd0252e_PlaylistManager.setCurrentPlaylist(currentPlaylist);
        startService(intent);
    }

    private void updatePlayPauseButtons(final boolean isPlaying) {
        // The pause button is shown only when the service is playing this list. Example: playing
        // another list gives false, so play is shown and pause is hidden.
        boolean doShowPauseButton = isPlaying && isPlayingCurrentPlaylist();
        if (playButton == null) {
            playButton = findViewById(R.id.play);
        }
        if (playButton != null) {
            if (doShowPauseButton) {
                playButton.setVisibility(View.GONE);
            } else {
                playButton.setVisibility(View.VISIBLE);
            }
        }

        if (pauseButton == null) {
            pauseButton = findViewById(R.id.pause);
        }
        if (pauseButton != null) {
            if (doShowPauseButton) {
                pauseButton.setVisibility(View.VISIBLE);
            } else {
                pauseButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Shuffle on tints the icon with the primary color; off, or any other value, restores the
     * shuffle icon with the secondary tint.
     */
    private void updateShuffleIndicator(final ShuffleMode shuffleMode) {
        final ImageButton shuffleIndicator = (ImageButton) findViewById(R.id.indicator_shuffle);
        if (shuffleIndicator != null) {
            switch (shuffleMode) {
                case SEQUENTIAL: {
                        shuffleIndicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_shuffle_black_24dp));
                        shuffleIndicator.setColorFilter(secondaryColor, PorterDuff.Mode.SRC_IN);
                    }
                    break;
                case SHUFFLE: {
                        shuffleIndicator.setColorFilter(primaryColor, PorterDuff.Mode.SRC_IN);
                    }
                    break;
                default: {
                        shuffleIndicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_shuffle_black_24dp));
                        shuffleIndicator.setColorFilter(secondaryColor, PorterDuff.Mode.SRC_IN);
                    }
                    break;
            }
        }
    }

    /**
     * ONE_TRACK switches to the repeat-one icon. ONE_TRACK and ALL_TRACKS use the primary tint,
     * and OFF uses the secondary tint, so the active state stands out.
     */
    private void updateRepeatIndicator(final RepeatMode repeatMode) {
        final ImageView repeatIndicator = (ImageView) findViewById(R.id.indicator_repeat);
        if (repeatIndicator != null) {
            switch (repeatMode) {
                case OFF: {
                        repeatIndicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_repeat_black_24dp));
                        repeatIndicator.setColorFilter(secondaryColor, PorterDuff.Mode.SRC_IN);
                    }
                    break;
                case ONE_TRACK: {
                        repeatIndicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_repeat_one_black_24dp));
                        repeatIndicator.setColorFilter(primaryColor, PorterDuff.Mode.SRC_IN);
                    }
                    break;
                case ALL_TRACKS: {
                        repeatIndicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_repeat_black_24dp));
                        repeatIndicator.setColorFilter(ThemeUtils.getColor(this, R.attr.colorPrimary));
                        // The later color filter replaces the one set on the line above, so the
                        // primary tint is what shows.
                        repeatIndicator.setColorFilter(primaryColor, PorterDuff.Mode.SRC_IN);
                    }
                    break;
                default: {
                        repeatIndicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_repeat_black_24dp));
                        repeatIndicator.setColorFilter(secondaryColor, PorterDuff.Mode.SRC_IN);
                    }
                    break;
            }
        }
    }

    // Brings the service playlist in line with a newly received playlist
    private void syncServicePlaylist(final Playlist receivedPlaylist) {
        if (audioService != null && receivedPlaylist != null) {
            Playlist servicePlaylist = audioService.getPlaylist();
            if (servicePlaylist != null) {
                Playlist.getComparator();
                if (!servicePlaylist.matches(currentPlaylist)) {
                    if (!servicePlaylist.isSameList(receivedPlaylist)) {
                        // A service playing a different list is left alone; returning here skips
                        // setPlaylist.
                        return;
                    }
                    int currentIndex = servicePlaylist.getCurrentIndex();
                    // The service's own index is kept when it still points at the item being
                    // played; otherwise the item is searched for in the new list, and -1 when
                    // there is no current item.
                    if (currentIndex == -1 || !AudioItem.areSame(servicePlaylist.get(currentIndex), audioService.getCurrentItem())) {
                        final AudioItem currentItem = audioService.getCurrentItem();
                        if (currentItem != null) {
                            currentIndex = receivedPlaylist.indexOf(currentItem);
                            if (currentIndex == -1) {
                                currentIndex = receivedPlaylist.indexOfPath(currentItem.path);
                            }
                        } else {
                            currentIndex = -1;
                        }
                    }
                    // An index that is not found (-1) is not applied, so the new list keeps its
                    // own cursor.
                    if (receivedPlaylist.isValidIndex(currentIndex)) {
                        receivedPlaylist.setCurrentIndex(currentIndex);
                    }
                }
                // The playback state is copied so the new instance matches what the service is
                // doing.
                receivedPlaylist.state = audioService.getState();
            }
            audioService.setPlaylist(receivedPlaylist);
            audioService.retryCount = 0;
        }
    }

    // Service binding
    private ServiceConnection audioServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            // Takes the service instance out of the binder, marks it bound and refreshes the
            // controls.
            audioService = (AudioService) ((ServiceBinder) binder).serviceRef.get();
            serviceBound = true;
            refreshPlayerState();
            // A paused service on this list should show a steady time, so the idle blink is
            // stopped.
            if (audioService != null && isPlayingCurrentPlaylist() && audioService.getState() == PlaybackState.Paused) {
                stopBlink();
            }
            if (currentPlaylist != null && audioService != null) {
                Playlist servicePlaylist = audioService.getPlaylist();
                // A service holding the same non-empty list is adopted, so the screen and the
                // service share one object and cursor. An empty or missing service list receives
                // ours. A different non-empty list is left untouched.
                if (servicePlaylist != null && servicePlaylist.size() != 0) {
                    if (currentPlaylist.isSameList(servicePlaylist)) {
                        // same playlist: adopt the service's instance
                        currentPlaylist = servicePlaylist;
                        audioService.retryCount = 0;
                        audioService.setResumePending(false);
                        PlaylistAdapter adapter = (PlaylistAdapter) recyclerView.getAdapter();
                        if (adapter != null) {
                            adapter.setPlaylist(servicePlaylist);
                        }
                    }
                } else {
                    audioService.setPlaylist(currentPlaylist);
                    audioService.retryCount = 0;
                    audioService.setResumePending(false);
                }
                // currentPlaylist is non-null inside this block. Auto-play follows the same rule
                // as refreshPlaylistAdapter: service stopped, or paused on another list.
                final boolean canAutoPlay = audioService.isStopped() || (audioService.isPaused() && !currentPlaylist.isSameList(audioService.getPlaylist()));
                // An explicit index wins over start-up auto-play of track 0. Both flags are
                // cleared, so a later refreshPlaylistAdapter does not start playback again.
                if (autoPlayTrackIndex >= 0) {
                    if (canAutoPlay) {
                        playTrackAt(autoPlayTrackIndex);
                    }
                    autoPlayTrackIndex = -1;
                    startupAutoPlay = false;
                } else if (startupAutoPlay) {
                    if (canAutoPlay) {
                        playTrackAt(0);
                    }
                    startupAutoPlay = false;
                }
            }
            // Indicators are refreshed after binding because the modes may now come from the
            // service.
            updateShuffleIndicator(getShuffleMode());
            updateRepeatIndicator(getRepeatMode());
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Only the flag is cleared; audioService keeps its last reference until onDestroy.
            serviceBound = false;
        }
    };

    // Handles the audio cache service communication
    private CacheObserver cacheReceiver;
    private ServiceConnection cacheServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            // Takes the cache service out of the binder. The shared cache file is selected first,
            // then this player's cache file is merged into it.
            audioCacheService = (AudioCacheService) ((ServiceBinder) binder).serviceRef.get();
            cacheBound = true;
            audioCacheService.switchFile("audio_cache.dat");
            audioCacheService.loadAndMerge("Audioplayer_1587755373_0c7cd0252e_cache.dat");
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // cacheBound is cleared along with the cache receiver reference.
            cacheBound = false;
            cacheReceiver = null;
        }
    };

    /**
     * Reconciles the cache service's entries with the current playlist on a background thread. It
     * fixes persistent flags and download states, starts queued downloads, and marks playback
     * states. activity must be set before execute. It returns whether anything changed, and
     * onPostExecute redraws the list only then.
     */
    final class PlaylistCacheTask extends AsyncTask<Void, Void, Boolean> {
        Audioplayer_1587755373_0c7cd0252e activity;

        @Override
        protected Boolean doInBackground(Void[] params) {
            boolean isDirty = false;
            final Playlist playlist = activity.currentPlaylist;
            if (playlist != null && activity.audioCacheService != null) {
                // cleanupEnabled comes from CacheSettings.isOfflinePlaybackEnabled and
                // prefetchEnabled from CacheSettings.isAutoDownloadEnabled.
                final boolean cleanupEnabled = CacheSettings.isOfflinePlaybackEnabled();
                final boolean prefetchEnabled = CacheSettings.isAutoDownloadEnabled();
                if (activity.audioService != null) {
                    final boolean servicePlaylistIsCurrent =
                            activity.currentPlaylist.isSameList(activity.audioService.getPlaylist());
                    // When the service plays another list, the current item is AudioItem.empty(),
                    // which no row is expected to equal.
                    final AudioItem currentItem = servicePlaylistIsCurrent ? activity.audioService.getCurrentItem() :
                            AudioItem.empty();
                    final int size = activity.currentPlaylist.size();
                    // Checks isCancelled on every item, so a cancel in onStop ends the loop early.
                    for (int i = 0; i < size && !isCancelled(); i++) {
                        final AudioItem item = activity.currentPlaylist.get(i);
                        if (item == null) {
                            continue;
                        }
                        final String uri = item.path;
                        final boolean isCurrentItem = item.isSameItem(currentItem);
                        if (activity.audioCacheService.isInCache(uri)) {
                            CacheItem cacheItem = activity.audioCacheService.getItem(uri);
                            if (cacheItem.persistent) {
                                // drop the persistent flag when cleanup is off or the file is gone
                                boolean fileExists = cleanupEnabled && activity.audioCacheService != null && cacheItem.filename != null && cacheItem.filename.length() > 0 && new File(activity.audioCacheService.getFilePath(cacheItem.filename)).exists();
                                if (!fileExists) {
                                    activity.audioCacheService.setPersistent(uri, false);
                                    isDirty |= true;
                                }
                            } else if (cacheItem.state == CacheItem.CacheState.DOWNLOADED) {
                                // check if we should switch this item to persistent cache
                                boolean fileExists = cleanupEnabled && activity.audioCacheService != null && cacheItem.filename != null && cacheItem.filename.length() > 0 && new File(activity.audioCacheService.getFilePath(cacheItem.filename)).exists();
                                if (fileExists) {
                                    activity.audioCacheService.setPersistent(uri, true);
                                } else {
                                    // file no longer exists so mark item as not downloaded
                                    activity.audioCacheService.setStatus(uri, CacheItem.CacheState.NONE);
                                }
                                isDirty |= true;
                            }
                            final CacheItem.CacheState state = cacheItem.state;
                            // A queued remote, non-live item is downloaded only when auto-download
                            // is enabled.
                            if (prefetchEnabled && state == CacheItem.CacheState.QUEUED) {
                                boolean canCache = item.isRemote() && !item.source.isLiveStream();
                                if (canCache) {
                                    activity.audioCacheService.download(item.path);
                                }
                            } else if ((state == CacheItem.CacheState.PLAYING || state ==
                                    CacheItem.CacheState.STREAMING) && (!servicePlaylistIsCurrent || !isCurrentItem)) {
                                activity.audioCacheService.setStatus(uri, CacheItem.CacheState.STOPPED);
                                isDirty |= true;
                            }
                        }
                        // The service's current item gets STREAMING or PLAYING while playing, and
                        // PAUSED while paused.
                        if (servicePlaylistIsCurrent && isCurrentItem) {
                            if (activity.audioService.isPlaying()) {
                                final CacheItem.CacheState state = activity.audioService.isStreaming() ? CacheItem.CacheState.STREAMING :
                                        CacheItem.CacheState.PLAYING;
                                activity.audioCacheService.setStatus(uri, state);
                                isDirty |= true;
                            } else if (activity.audioService.isPaused()) {
                                activity.audioCacheService.setStatus(uri, CacheItem.CacheState.PAUSED);
                                isDirty |= true;
                            }
                        }
                    }
                } else {
                    // Without a service, only the persistence and download checks run; no playback
                    // states are changed.
                    final int size = activity.currentPlaylist.size();
                    for (int i = 0; i < size && !isCancelled(); i++) {
                        final AudioItem item = activity.currentPlaylist.get(i);
                        if (item == null) {
                            continue;
                        }
                        final String uri = item.path;
                        if (activity.audioCacheService.isInCache(uri)) {
                            CacheItem cacheItem = activity.audioCacheService.getItem(uri);
                            if (cacheItem.persistent) {
                                // drop the persistent flag when cleanup is off or the file is gone
                                boolean fileExists = cleanupEnabled && activity.audioCacheService != null && cacheItem.filename != null && cacheItem.filename.length() > 0 && new File(activity.audioCacheService.getFilePath(cacheItem.filename)).exists();
                                if (!fileExists) {
                                    activity.audioCacheService.setPersistent(uri, false);
                                    isDirty |= true;
                                }
                            } else if (cacheItem.state == CacheItem.CacheState.DOWNLOADED) {
                                // check if we should switch this item to persistent cache
                                boolean fileExists = cleanupEnabled && activity.audioCacheService != null && cacheItem.filename != null && cacheItem.filename.length() > 0 && new File(activity.audioCacheService.getFilePath(cacheItem.filename)).exists();
                                if (fileExists) {
                                    activity.audioCacheService.setPersistent(uri, true);
                                } else {
                                    // file no longer exists so mark item as not downloaded
                                    activity.audioCacheService.setStatus(uri, CacheItem.CacheState.NONE);
                                }
                                isDirty |= true;
                            }
                        }
                    }
                }
            } else if (activity.currentPlaylist != null) {
                final AudioCacheService svc = activity.audioCacheService;
            }
            return Boolean.valueOf(isDirty);
        }

        @Override
        protected void onPostExecute(Boolean isDirty) {
            // The list is redrawn only when the task was not cancelled and reported a change.
            if (!isCancelled() && isDirty) {
                if (activity.recyclerView != null) {
                    RecyclerView.Adapter adapter = activity.recyclerView.getAdapter();
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        }

        @Override
        protected void onCancelled() {}
    }

    /**
     * Reuses one Toast instance, so a new message replaces its text instead of creating a new
     * toast each time; empty or null messages are ignored.
     */
    private void showToast(String statusToastText) {
        if (statusToastText != null && statusToastText.length() > 0) {
            if (statusToast == null) {
                statusToast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
            }
            if (statusToast != null) {
                statusToast.setText(statusToastText);
                statusToast.show();
            }
        }
    }

    private void setTotalTime(final String timeText) {
        if (totalTimeText == null) {
            totalTimeText = (TextView) findViewById(R.id.time_total);
        }
        if (totalTimeText != null) {
            totalTimeText.setText(timeText);
        }
    }

    private void setCurrentTime(final String timeText) {
        if (currentTimeText == null) {
            currentTimeText = (TextView) findViewById(R.id.time_current);
        }
        if (currentTimeText != null) {
            currentTimeText.setText(timeText);
        }
    }

    private void setTrackTitle(final String statusTextValue) {
        // statusText is updated even when the title view is missing, so the saved state and the
        // no_track comparisons stay correct.
        statusText = statusTextValue;
        if (trackTitleText == null) {
            trackTitleText = (TextView) findViewById(R.id.track_title);
        }
        if (trackTitleText != null) {
            trackTitleText.setText(statusTextValue);
        }
    }

    private void resetProgress() {
        // Looks up the seek bar again if onStop cleared it, then shows position 0 and "0:00".
        if (seekBar == null) {
            seekBar = (SeekBar) findViewById(R.id.seekbar);
        }
        if (seekBar != null) {
            seekBar.setProgress(0);
        }
        setCurrentTime("0:00");
    }

    /**
     * Created with the activity on the main thread, so fetch callbacks that may run on other
     * threads post their dialog and toast work through it.
     */
    private final Handler mainHandler = new Handler();
    private Runnable progressUpdater = new Runnable() {
        // Polls the service position once a second. It stops rescheduling when the service stops
        // playing, when the seek bar is null (cleared in onStop), or when audioService is null.
        @Override
        public void run() {
            if (audioService != null) {
                if (seekBar != null) {
                    final int progress = audioService.getCurrentPosition();
                    // -1 means the service has no position yet, so the label shows "0:00".
                    if (progress != -1) {
                        seekBar.setProgress(progress);
                        setCurrentTime(TimeFormatter.format(progress));
                    } else {
                        seekBar.setProgress(progress);
                        setCurrentTime("0:00");
                    }
                    if (audioService.isPlaying()) {
                        seekBar.postDelayed(progressUpdater, 1000);
                    }
                }
            }
        }
    };

    private boolean blinkVisible = false;
    /**
     * Each tick flips the current-time label between visible and invisible; nothing happens until
     * the label has been looked up.
     */
    private BlinkTimer blinkTask = new BlinkTimer(new Runnable() {
        @Override
        public void run() {
            if (currentTimeText != null) {
                if (blinkVisible) {
                    currentTimeText.setVisibility(View.VISIBLE);
                } else {
                    currentTimeText.setVisibility(View.INVISIBLE);
                }
                blinkVisible = !blinkVisible;
            }
        }
    });

    private void startBlink() {
        // Needs the current-time label already looked up. The label is made visible when blinking
        // starts.
        if (blinkTask != null && currentTimeText != null) {
            blinkTask.start();
            currentTimeText.setVisibility(View.VISIBLE);
        }
    }

    private void stopBlink() {
        if (blinkTask != null) {
            blinkTask.stop();
        }
    }

    /**
     * Handles service broadcasts only while the service plays this list. STATE_CHANGED parses the
     * state name with valueOf, which throws if the extra is missing or unknown. Preparing and
     * Playing show the pause button; Stopped resets the bar; Paused stops the blink. Every state
     * change redraws the list.
     */
    public class AudioServiceReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (!isPlayingCurrentPlaylist()) {
                return;
            }
            if ("com.ixlerel.dev202276.app698747.broadcast.STATE_CHANGED".equals(action)) {
                String state = intent.getStringExtra("com.ixlerel.dev202276.app698747.extra.STATE");
                intent.getIntExtra("com.ixlerel.dev202276.app698747.extra.PLAYER_TYPE", 0);
                switch (PlaybackState.valueOf(state)) {
                    case Preparing: {
                            if (audioService != null) {
                                setTrackTitle(audioService.getNowPlayingText());
                            }
                            updatePlayPauseButtons(true);
                            startBlink();
                            if (seekBar != null) {
                                seekBar.setProgress(0);
                            }
                            setCurrentTime("0:00");
                        }
                        break;
                    case Stopped: {
                            resetProgress();
                            updatePlayPauseButtons(false);
                            startBlink();
                            // After a stop the title is blanked, unless it already shows no_track.
                            if (statusText != null && !statusText.equals(getString(R.string.no_track))) {
                                setTrackTitle("");
                            }
                        }
                        break;
                    case Playing: {
                            // A full refresh sets the duration and position and restarts the
                            // progress loop.
                            refreshPlayerState();
                            updatePlayPauseButtons(true);
                            startBlink();
                        }
                        break;
                    case Paused: {
                            updatePlayPauseButtons(false);
                            stopBlink();
                        }
                        break;
                    default: {
                        }
                        break;
                }
                final RecyclerView.Adapter adapter = recyclerView.getAdapter();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            } else if ("com.ixlerel.dev202276.app698747.broadcast.POSITION_CHANGED".equals(action)) {
                if (seekBar != null) {
                    // The seek bar follows the position the service reports, with 0 when the extra
                    // is missing.
                    int progress = intent.getIntExtra("com.ixlerel.dev202276.app698747.extra.SEEK_POSITION", 0);
                    seekBar.setProgress(progress);
                    setCurrentTime(TimeFormatter.format(progress));
                }
            } else if ("com.ixlerel.dev202276.app698747.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action)) {
                String title = intent.getStringExtra("com.ixlerel.dev202276.app698747.extra.NOW_PLAYING_TEXT");
                // An empty or missing text becomes no_track. A non-empty text received while
                // stopped is blanked, unless the title already shows no_track, so stale text does
                // not reappear after a stop.
                if (title != null && title.length() != 0) {
                    if (audioService != null && audioService.getState() == PlaybackState.Stopped && statusText !=
                            null && !statusText.equals(getString(R.string.no_track))) {
                        // after stopping show nothing above
                        title = "";
                    }
                } else {
                    title = getString(R.string.no_track);
                }
                setTrackTitle(title);
            } else if ("com.ixlerel.dev202276.app698747.broadcast.TRACK_CHANGED".equals(action)) {
                // nothing to update
            } else if ("com.ixlerel.dev202276.app698747.broadcast.ERROR".equals(action)) {
                final String errorMessage = intent.getStringExtra("com.ixlerel.dev202276.app698747.extra.ERROR_MESSAGE");
                if (errorMessage != null) {
                    // Errors are shown in the title line; a missing message leaves the title as it
                    // is.
                    setTrackTitle(errorMessage);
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
            if (!"com.ixlerel.dev202276.app698747.SetRingtoneService.RINGTONE_SET".equals(action)) {
                "com.ixlerel.dev202276.app698747.SetRingtoneService.ERROR".equals(action);
            }
        }
    }

    /**
     * Handles the playlist manager's results. A loaded or expanded list becomes currentPlaylist,
     * keeps the stored modes, is synced with the service and shown. A missing file leads to an
     * expand. An expand failure stops the spinner.
     */
    public class PlaylistManagerReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.ixlerel.dev202276.app698747.Audioplayer_1587755373_0c7cd0252e.PlaylistManager.broadcast.PLAYLIST_LOADED".equals(action)) {
                // Computed before currentPlaylist is replaced, so it compares the service's list
                // with the old screen list. A service with no list counts as playing this one.
                boolean isPlayingPlaylist =
                        audioService != null && (audioService.getPlaylist() == null || audioService.getPlaylist().isSameList(currentPlaylist));
                // The modes are read before the replacement, so the new list keeps the user's
                // stored shuffle and repeat settings instead of those in the file.
                final RepeatMode playlistRepeat = getRepeatMode();
                final ShuffleMode playlistShuffle = getShuffleMode();
                Playlist receivedPlaylist = Audioplayer_1587755373_0c7cd0252e_PlaylistManager.getCurrentPlaylist();
                if (receivedPlaylist != null) {
                    currentPlaylist = receivedPlaylist;
                    currentPlaylist.repeatMode = playlistRepeat;
                    currentPlaylist.shuffleMode = playlistShuffle;
                    syncServicePlaylist(currentPlaylist);
                    refreshPlaylistAdapter();
                    updateShuffleIndicator(getShuffleMode());
                    updateRepeatIndicator(getRepeatMode());
                    // The loaded list is saved again through the manager, together with the modes
                    // just applied.
                    savePlaylist();
                    if (isPlayingPlaylist) {
                        // we were already playing this playlist, hand the new instance to the service
                        audioService.setPlaylist(currentPlaylist);
                        audioService.retryCount = 0;
                    }
                    // Refreshes the controls for the new instance, and stops the blink when the
                    // service is paused on it.
                    refreshPlayerState();
                    if (audioService != null && isPlayingCurrentPlaylist() && audioService.getState() == PlaybackState.Paused) {
                        stopBlink();
                    }
                }
            } else if ("com.ixlerel.dev202276.app698747.Audioplayer_1587755373_0c7cd0252e.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED".equals(action)) {
                // playlist not loaded so expand it
                expandPlaylist();
            } else if ("com.ixlerel.dev202276.app698747.Audioplayer_1587755373_0c7cd0252e.PlaylistManager.broadcast.PLAYLIST_EXPANDED".equals(action)) {
                // the playlist expanded successfully so the service playlist needs to be updated
                boolean isPlayingPlaylist =
                        audioService != null && (audioService.getPlaylist() == null || audioService.getPlaylist().isSameList(currentPlaylist));
                // Same steps as after a load, without saving or refreshing the controls, because
                // expandPlaylist asked the manager to save after expanding.
                final RepeatMode playlistRepeat = getRepeatMode();
                final ShuffleMode playlistShuffle = getShuffleMode();
                Playlist receivedPlaylist = Audioplayer_1587755373_0c7cd0252e_PlaylistManager.getCurrentPlaylist();
                if (receivedPlaylist != null) {
                    currentPlaylist = receivedPlaylist;
                    currentPlaylist.repeatMode = playlistRepeat;
                    currentPlaylist.shuffleMode = playlistShuffle;
                    syncServicePlaylist(currentPlaylist);
                    refreshPlaylistAdapter();
                    updateShuffleIndicator(getShuffleMode());
                    updateRepeatIndicator(getRepeatMode());
                    if (isPlayingPlaylist) {
                        // we were already playing this playlist, hand the new instance to the service
                        audioService.setPlaylist(currentPlaylist);
                        audioService.retryCount = 0;
                    }
                }
                // The spinner started by expandPlaylist stops here, whether or not a list was
                // received.
                stopRefreshAnimation();
            } else if ("com.ixlerel.dev202276.app698747.Audioplayer_1587755373_0c7cd0252e.PlaylistManager.broadcast.ERROR".equals(action)) {
                final String status = intent.getStringExtra("com.ixlerel.dev202276.app698747.PlaylistManager.extra.STATUS");
                if (status != null) {
                    // valueOf throws IllegalArgumentException on an unknown status name. Only
                    // ERROR_EXPANDING changes the UI, stopping the spinner.
                    final PlaylistStatus state = PlaylistStatus.valueOf(status);
                    switch (state) {
                        case ERROR_EXPANDING: {
                                stopRefreshAnimation();
                            }
                            break;
                        case ERROR_SAVING: {
                            }
                            break;
                        case ERROR_LOADING: {
                            }
                            break;
                        default: {
                            }
                            break;
                    }
                }
            }
        }
    }
}
