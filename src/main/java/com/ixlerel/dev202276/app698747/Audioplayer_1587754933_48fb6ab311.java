/*
 * An Android screen that lists a playlist in a RecyclerView, plays it through a bound
 * AudioService, and offers shuffle, repeat, seek, share, track info and set-as-sound actions.
 * Playback commands go to the service as startService intents carrying an action and a track
 * index, and service events come back as local broadcasts handled by AudioServiceReceiver. A
 * playlist that can be expanded is loaded, expanded and saved by the PlaylistManager service; its
 * result is read from that manager's static current-playlist slot when PlaylistManagerReceiver
 * gets the matching broadcast. onStart binds the service and registers the receivers, and onStop
 * undoes both and saves the playlist. Shuffle and repeat modes are stored in shared preferences,
 * and those stored values take precedence over whatever the playlist or the service holds.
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
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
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
 * The activity is its own click listener for every transport button, and it overrides the
 * PlaylistAdapter callbacks onTrackSelected and buildTrackContextMenu, so taps on rows and row
 * menus end up in this class.
 */
public class Audioplayer_1587754933_48fb6ab311 extends AndromoActivity
        implements View.OnClickListener, PlaylistAdapter.ItemClickListener, PlaylistAdapter.AdapterClickListener  {
    private static boolean firstStart = true;

    /**
     * Static, so one checker is shared by every instance of this activity and survives recreation
     * after a rotation.
     */
    private static ParentChecker parentChecker = new ParentChecker();

    @Override
    protected boolean isParentReachable() {
        // Reachability of the parent screen is delegated to the shared checker with the fixed key
        // "material".
        return parentChecker.isReachable(this, "material");
    }

    @Override
    public String[] getParentClassNamesArray() {
        // Comes from a string-array resource, so the list of parent class names can change without
        // a code change.
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    /**
     * -1 means not yet resolved. onCreate replaces it with AppHelper.getAppId, and the share paths
     * pass it to AppHelper.getAppName for their fallback "listening to" text.
     */
    int themeColor = -1;
    /**
     * Set only when onToolbarSwatchReady receives a touch color other than white. It then becomes
     * the background of the music controls bar.
     */
    private int controlsBackgroundColor;
    /**
     * The last text written through setTrackTitle. It is saved in the instance state, and
     * updatePlaybackUi and the receivers compare it with the no_track string to decide whether the
     * title needs rewriting or blanking.
     */
    private String statusText;
    /**
     * Obtained from the binder in onServiceConnected and cleared only in onDestroy. Between onStop
     * and the next connection it still holds the old reference, so callers check
     * isPlayingCurrentPlaylist rather than rely on nullness alone.
     */
    private AudioService audioService;
    /**
     * Set only by cacheConnection. Each cache action in the context menu falls back to sending an
     * intent to AudioCacheService when this is null.
     */
    private AudioCacheService audioCacheService;
    private boolean cacheBound;
    /**
     * The list this screen shows. It can be replaced by the service's own instance in
     * onServiceConnected, or by the manager's result in PlaylistManagerReceiver. After that it is
     * the same object the service holds.
     */
    private Playlist playlist;
    private PlaylistLoader playlistLoader;
    /**
     * Refreshed from PodcastPreferences on every onStart.
     */
    private PlayerType playerType = PlayerType.STREAM;
    private LocalBroadcastManager localBroadcastManager;
    /**
     * Cancelled with interruption and dropped in onStop, so no background sync continues to touch
     * the cache once the screen is stopped.
     */
    private CacheSyncTask cacheSyncTask;

    // track info dialog related
    private View trackInfoView;
    /**
     * Scroll offset of the track info dialog. It is read from the live ScrollView at save time and
     * re-applied after layout in onPrepareDialog. loadTrackInfo and the asset metadata callback
     * reset it to 0 for each new track.
     */
    int trackInfoScrollY;
    /**
     * These strings are the track info dialog content. They are kept in fields and in the saved
     * state so that dialog 2 can be rebuilt with the same text after recreation. An empty value
     * hides that dialog section.
     */
    String trackInfoTitle;
    String trackInfoAlbum;
    String trackInfoArtist;
    String trackInfoYear;
    String trackInfoShoutcast;
    String trackInfoDescription;
    /**
     * Non-null only while a metadata fetch for dialog 3 is pending. onSaveInstanceState saves it,
     * and its presence on restore makes onCreate request the playlist with a zero max age.
     */
    AudioItem trackInfoItem;
    /**
     * The running metadata AsyncTask. It is cancelled when the progress dialog is cancelled or
     * when the activity is destroyed.
     */
    MetadataTask trackInfoTask;
    /**
     * Compared with a track path by isStatusChanged. A live stream's metadata is fetched only when
     * its path differs from this value. Volatile, because it may be touched off the main thread.
     */
    volatile String lastBadHtml;
    /**
     * True from the moment dialog 2 is shown until its OK button or cancel clears it. While it is
     * true, onSaveInstanceState records the dialog's scroll position.
     */
    boolean showingTrackInfo;

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Audioplayer_1587754933_48fb6ab311_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        // Fixed type label. getEventName lower-cases it and appends a suffix, giving
        // "audio_event".
        return "Audio";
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
     * -1 until onCreate reads the default display's rotation.
     */
    private int displayRotation = -1;
    /**
     * Whether the playlist comes from the PlaylistManager rather than being built from resource
     * arrays directly. It selects the load path in onCreate and onRestart, and it makes onStop
     * save the list.
     */
    private boolean playlistExpandable;
    /**
     * Track index from the launching intent's "AutoPlayTrack" extra. It is consumed once:
     * whichever of refreshPlaylistAdapter or onServiceConnected acts on it resets it to -1.
     */
    private int autoPlayTrackIndex = -1;
    /**
     * True only on a fresh launch that did not come from the notification. It lets track 0 start
     * automatically when the service is idle or paused on another list. It is cleared after the
     * first decision.
     */
    private boolean autoStartPending;
    /**
     * Set when the framework asks for a non-configuration instance during a configuration change,
     * and cleared on every onPause.
     */
    private boolean retainingInstance;
    protected RecyclerView playlistView;
    protected LinearLayoutManager layoutManager;
    /**
     * The refresh action item. It is null before the options menu is built, and also when the menu
     * dropped the item because needRefreshAction was false.
     */
    private MenuItem refreshMenuItem;
    /**
     * Records a spinner request made before refreshMenuItem existed, so that onCreateOptionsMenu
     * can start the spinner once the item is available.
     */
    private boolean startProgressWhenReady;
    /**
     * Decides whether the options menu keeps the refresh item. It is true whenever the playlist is
     * expandable.
     */
    private boolean needRefreshAction;

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Every receiver registered in onStart uses this in-process broadcast manager. Broadcasts
        // sent through the global system channel do not reach them.
        localBroadcastManager = LocalBroadcastManager.getInstance(this);

        setToolbarTitle(R.string.Audioplayer_1587754933_48fb6ab311_activity_title);

        ViewStub musicControlsStub = (ViewStub) findViewById(R.id.music_controls);
        if (musicControlsStub != null) {
            musicControlsStub.setLayoutResource(R.layout.music_controls);
            musicControlsStub.setInflatedId(View.NO_ID); // the inflated layout keeps its own id
            View musicControlsContent = musicControlsStub.inflate();
            if (musicControlsContent == null) {
                // Nothing was inflated - hide the playback controls
                musicControlsStub.setVisibility(View.GONE);
            }
        }

        // The same lazy lookup that updatePlayPauseButtons uses. A layout that lacks a control
        // leaves the field null, and every use checks for that.
        if (playButton == null)
            playButton = (ImageButton) findViewById(R.id.play);
        if (playButton != null) {
            playButton.setOnClickListener(this);
        }

        if (pauseButton == null)
            pauseButton = (ImageButton) findViewById(R.id.pause);
        if (pauseButton != null) {
            pauseButton.setOnClickListener(this);
        }

        // Each transport control is optional in the layout, so missing buttons are skipped instead
        // of causing a crash.
        ImageButton button = (ImageButton) findViewById(R.id.prev);
        if (button != null)
            button.setOnClickListener(this);

        button = (ImageButton) findViewById(R.id.next);
        if (button != null)
            button.setOnClickListener(this);

        button = (ImageButton) findViewById(R.id.indicator_shuffle);
        if (button != null)
            button.setOnClickListener(this);

        button = (ImageButton) findViewById(R.id.indicator_repeat);
        if (button != null)
            button.setOnClickListener(this);

        playlistView = (RecyclerView) findViewById(R.id.recycler);
        // Tells RecyclerView that adapter changes do not change its own size, which lets it skip
        // relayout on item updates.
        playlistView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(this);
        playlistView.setLayoutManager(layoutManager);

        if (themeColor == -1)
            themeColor = AppHelper.getAppId(this);

        // Becomes true when a metadata fetch was in progress at the moment the state was saved.
        // The expandable branch below uses it to force a fresh playlist load.
        boolean restoredShowingTrackInfo = false;
        // Keys read here must match the ones written in onSaveInstanceState. Otherwise the track
        // info dialog and the refresh state come back empty after rotation.
        if (savedInstanceState != null) {
            showingTrackInfo = savedInstanceState.getBoolean("ShowingTrackInfo");
            lastBadHtml = savedInstanceState.getString("LastBad7Html");
            trackInfoItem = savedInstanceState.getParcelable("GettingTrackInfo");
            if (trackInfoItem != null)
                restoredShowingTrackInfo = true;
            trackInfoTitle = savedInstanceState.getString("TrackInfoTitle");
            trackInfoAlbum = savedInstanceState.getString("TrackInfoAlbum");
            trackInfoArtist = savedInstanceState.getString("TrackInfoArtist");
            trackInfoYear = savedInstanceState.getString("TrackInfoYear");
            trackInfoShoutcast = savedInstanceState.getString("TrackInfoShoutcast");
            trackInfoDescription = savedInstanceState.getString("TrackInfoDescription");
            trackInfoScrollY = savedInstanceState.getInt("TrackInfoScrollY", 0);
            statusText = savedInstanceState.getString("StatusText");
            // setTrackTitle also reassigns statusText. Passing it the restored text re-displays
            // the title without changing the field's value.
            if (statusText != null)
                setTrackTitle(statusText);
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
        // A recreated activity (saved state present) and a launch from the notification both keep
        // whatever is already playing. Only a fresh launch may auto-start track 0.
        autoStartPending = savedInstanceState == null && !fromNotification;

        // When the manager is already loading or expanding, no second request is sent. The result
        // arrives later through PlaylistManagerReceiver.
        if (!Audioplayer_1587754933_48fb6ab311_PlaylistManager.isLoadingOrExpanding(this)) {
            // The decision is derived from the track types and files resource arrays, so the same
            // resources decide between the manager path and the direct build.
            playlistExpandable = Playlist.isExpandable(this, R.array.Audioplayer_1587754933_48fb6ab311_track_types, R.array.Audioplayer_1587754933_48fb6ab311_track_files);
            if (playlistExpandable) {
                // We were configured to expand the playlist
                needRefreshAction = true;
                // 24 × 60 × 60 × 1000 = 86,400,000 ms. The manager is asked for a saved playlist
                // no older than one day.
                long maxAge = 24 * 60 * 60 * 1000;
                if (showingTrackInfo || restoredShowingTrackInfo) {
                    // Track info is being shown or fetched: use a zero max age
                    maxAge = 0;
                }
                requestPlaylistLoad(maxAge);
            } else {
                // Direct build from resource arrays when no expansion is needed. The folder is the
                // asset subfolder that onPrepareDialog later prepends to asset track names.
                Playlist.PlaylistBuilder builder = new Playlist.PlaylistBuilder(this);
                builder.folder = "Audioplayer_1587754933_48fb6ab311/playlist_6";
                Playlist.PlaylistBuilder tracksBuilder = builder.addTracks(this, R.array.Audioplayer_1587754933_48fb6ab311_track_files,
                                R.array.Audioplayer_1587754933_48fb6ab311_track_titles,
                                R.array.Audioplayer_1587754933_48fb6ab311_track_descriptions,
                                R.array.Audioplayer_1587754933_48fb6ab311_track_types);
                tracksBuilder.loadMode = Playlist.LoadMode.AUTOMATIC;
                tracksBuilder.shuffleMode = getShuffleMode();
                tracksBuilder.repeatMode = getRepeatMode();
                // The class name is used as the id, the same one expandPlaylist gives its
                // template, so lists from both paths carry the same identifier.
                tracksBuilder.id = getClass().getName();
                playlist = tracksBuilder.build();
                // At this point audioService is normally still null, so this sets up the adapter
                // and scroll position, and the autoplay decision waits for onServiceConnected.
                refreshPlaylistAdapter();
            }
        } else {
            // On recreation the restored playlistExpandable and needRefreshAction values are kept.
            // They are recomputed only on a fresh start.
            if (savedInstanceState == null) {
                playlistExpandable = Playlist.isExpandable(this, R.array.Audioplayer_1587754933_48fb6ab311_track_types,
                        R.array.Audioplayer_1587754933_48fb6ab311_track_files);
                needRefreshAction = playlistExpandable;
            }
            // If the options menu does not exist yet, startRefreshSpinner only sets
            // startProgressWhenReady, and onCreateOptionsMenu starts the spinner later.
            if (Audioplayer_1587754933_48fb6ab311_PlaylistManager.isExpanding(this))
                startRefreshSpinner();
        }

        // The hardware volume keys then adjust the music stream while this screen is in front.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        AdHelper.loadContentAd(this, (LinearLayout) findViewById(R.id.contentAdLayout));

        Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        if (display != null)
            displayRotation = display.getRotation();

        // White is the "no accent" sentinel in applyColors, so the controls start out tinted with
        // the theme's toolbar colors.
        applyColors(Color.WHITE);
    }

    /**
     * Initial tint for the controls. applyColors replaces it only when it is given an accent color
     * or when the theme defines a toolbar theme.
     */
    private int primaryColor = -536870913;
    private int secondaryColor = -536870913;

    /**
     * A white accentColor means "take the primary color from the toolbar theme". Any other value
     * is used as the primary color directly. For example, onToolbarSwatchReady(touch, white) keeps
     * the theme color, and a red accent tints every primary control red. The secondary color is
     * then derived from the primary through the toolbar colors.
     */
    private void applyColors(int accentColor) {
        if (accentColor == Color.WHITE) {
            int activeTheme = ThemeUtils.getResourceId(this, R.attr.toolbar_theme);
            if (activeTheme != 0) {
                primaryColor = ThemeUtils.getPrimaryColor(ThemeUtils.getToolbarColors(this, activeTheme));
            }
        } else {
            primaryColor = accentColor;
        }

        // If the theme has no toolbar theme attribute, the secondary color stays equal to the
        // primary, and the shuffle and repeat icons look the same as the other controls.
        secondaryColor = primaryColor;
        int activeTheme = ThemeUtils.getResourceId(this, R.attr.toolbar_theme);
        if (activeTheme != 0) {
            secondaryColor = ThemeUtils.getSecondaryColor(ThemeUtils.getToolbarColors(this, activeTheme), primaryColor);
        }

        // Play, pause, prev, next and both time labels take the primary color. Shuffle and repeat
        // take the secondary color as their inactive look, which updateShuffleIcon and
        // updateRepeatIcon switch to primary when the mode is on.
        ImageView imageView = (ImageView) findViewById(R.id.play);
        if (imageView != null)
            imageView.setColorFilter(primaryColor, PorterDuff.Mode.SRC_IN);

        imageView = (ImageView) findViewById(R.id.pause);
        if (imageView != null)
            imageView.setColorFilter(primaryColor, PorterDuff.Mode.SRC_IN);

        TextView textView = (TextView) findViewById(R.id.track_title);
        if (textView != null)
            textView.setTextColor(primaryColor);

        textView = (TextView) findViewById(R.id.time_current);
        if (textView != null)
            textView.setTextColor(primaryColor);

        imageView = (ImageView) findViewById(R.id.prev);
        if (imageView != null)
            imageView.setColorFilter(primaryColor, PorterDuff.Mode.SRC_IN);

        imageView = (ImageView) findViewById(R.id.next);
        if (imageView != null)
            imageView.setColorFilter(primaryColor, PorterDuff.Mode.SRC_IN);

        imageView = (ImageView) findViewById(R.id.indicator_shuffle);
        if (imageView != null)
            imageView.setColorFilter(secondaryColor, PorterDuff.Mode.SRC_IN);

        imageView = (ImageView) findViewById(R.id.indicator_repeat);
        if (imageView != null)
            imageView.setColorFilter(secondaryColor, PorterDuff.Mode.SRC_IN);

        textView = (TextView) findViewById(R.id.time_total);
        if (textView != null)
            textView.setTextColor(primaryColor);
    }

    @Override
    protected void onToolbarSwatchReady(int touchColor, int accentColor) {
        // A white touch color means no swatch, so the controls background is left as it is and
        // only the accent is applied.
        if (touchColor != Color.WHITE) {
            controlsBackgroundColor = touchColor;
            LinearLayout musicControls = (LinearLayout) findViewById(R.id.music_controls);
            if (musicControls != null)
                musicControls.setBackgroundColor(controlsBackgroundColor);
        }
        applyColors(accentColor);
    }

    @NonNull
    private static String getEventName() {
        // Gives "audio_event", built from the same "Audio" label that getActivityTypeForAnalytics
        // returns.
        return "Audio".toLowerCase() + "_event";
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
    public void onStart() {
        super.onStart();

        Context context = this;
        // Read on every start, so a preference changed on another screen takes effect when the
        // user comes back here.
        playerType = PodcastPreferences.getPlayerType(context);

        // Both flags guard against binding twice when onStart runs again before the connection
        // callback. BIND_AUTO_CREATE creates the service if it is not already running.
        if (!serviceBound && !bindingInProgress) {
            bindingInProgress = true;
            Intent intent = new Intent("com.ixlerel.dev202276.app698747.audio.action.START", null, context,
                    AudioService.class);
            // Player type 0 is passed to the service in the START intent. The play and download
            // paths pass the same value.
            intent.putExtra("com.ixlerel.dev202276.app698747.extra.PLAYER_TYPE", 0);
            context.bindService(intent, audioConnection, Context.BIND_AUTO_CREATE);
        }

        // Each receiver is registered only when its field is null. onStop unregisters it and nulls
        // the field, so every start/stop pair registers it once.
        if (audioReceiver == null) {
            // These five actions are the ones AudioServiceReceiver acts on. An action added in the
            // service must also be added here before it reaches the screen.
            IntentFilter filter = new IntentFilter("com.ixlerel.dev202276.app698747.broadcast.STATE_CHANGED");
            filter.addAction("com.ixlerel.dev202276.app698747.broadcast.NOW_PLAYING_TEXT_CHANGED");
            filter.addAction("com.ixlerel.dev202276.app698747.broadcast.POSITION_CHANGED");
            filter.addAction("com.ixlerel.dev202276.app698747.broadcast.TRACK_CHANGED");
            filter.addAction("com.ixlerel.dev202276.app698747.broadcast.ERROR");
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            audioReceiver = new AudioServiceReceiver();
            if (audioReceiver != null) {
                localBroadcastManager.registerReceiver(audioReceiver, filter);
            }
        }

        if (ringtoneReceiver == null) {
            // Result broadcasts from SetRingtoneService for the set-as-sound flow started by
            // setTrackAsSound.
            IntentFilter filter = new IntentFilter("com.ixlerel.dev202276.app698747.SetRingtoneService.RINGTONE_SET");
            filter.addAction("com.ixlerel.dev202276.app698747.SetRingtoneService.ERROR");
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            ringtoneReceiver = new SetRingtoneReceiver();
            if (ringtoneReceiver != null) {
                localBroadcastManager.registerReceiver(ringtoneReceiver, filter);
            }
        }

        if (playlistReceiver == null) {
            // The manager's load, not-loaded, saved, expanded and error broadcasts.
            // PlaylistManagerReceiver dispatches on the action string.
            IntentFilter filter = new IntentFilter("com.ixlerel.dev202276.app698747.Audioplayer_1587754933_48fb6ab311.PlaylistManager.broadcast.PLAYLIST_LOADED");
            filter.addAction("com.ixlerel.dev202276.app698747.Audioplayer_1587754933_48fb6ab311.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
            filter.addAction("com.ixlerel.dev202276.app698747.Audioplayer_1587754933_48fb6ab311.PlaylistManager.broadcast.PLAYLIST_SAVED");
            filter.addAction("com.ixlerel.dev202276.app698747.Audioplayer_1587754933_48fb6ab311.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
            filter.addAction("com.ixlerel.dev202276.app698747.Audioplayer_1587754933_48fb6ab311.PlaylistManager.broadcast.ERROR");
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            playlistReceiver = new PlaylistManagerReceiver();
            if (playlistReceiver != null) {
                localBroadcastManager.registerReceiver(playlistReceiver, filter);
            }
        }

        // On the first start audioService is still null, so this shows the idle "no track" state.
        // onServiceConnected calls it again once the service is available.
        updatePlaybackUi();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Only an expandable playlist is refreshed on restart. A manager status of EXPANDED
        // triggers a new expansion, SAVED triggers a load with a one-day (86,400,000 ms) max age,
        // and any other status does nothing.
        if (playlistExpandable) {
            AdHelper.reset();
            PlaylistStatus status = Audioplayer_1587754933_48fb6ab311_PlaylistManager.loadStatus(this);
            if (status == PlaylistStatus.EXPANDED) {
                expandPlaylist();
            } else if (status == PlaylistStatus.SAVED) {
                long maxAge = 24 * 60 * 60 * 1000;
                requestPlaylistLoad(maxAge);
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

        // Stores the first fully visible row, which refreshPlaylistAdapter scrolls back to the
        // next time the list is shown.
        saveListPosition();

        retainingInstance = false;
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        // The content ad is reloaded into the same container that onCreate used.
        AdHelper.loadContentAd(this, (LinearLayout) findViewById(R.id.contentAdLayout));
    }

    @Override
    public void onStop() {
        super.onStop();

        // The save is skipped while the manager is already saving or expanding, so a second save
        // request is not queued on top of its current work.
        if (playlistExpandable && !Audioplayer_1587754933_48fb6ab311_PlaylistManager.isSavingOrExpanding(this)) {
            savePlaylist();
        }

        // Cancelling with interruption lets the task's isCancelled checks stop its playlist loop,
        // and onPostExecute then skips the adapter refresh.
        if (cacheSyncTask != null) {
            cacheSyncTask.cancel(true);
            cacheSyncTask = null;
        }

        // Only the binding is released. When playback was started through startService, the
        // service keeps running after this unbind.
        if (serviceBound) {
            unbindService(audioConnection);
            serviceBound = false;
            bindingInProgress = false;
        }

        // Nulling each receiver field after unregistering is what lets onStart register it again
        // on the next start.
        if (audioReceiver != null) {
            localBroadcastManager.unregisterReceiver(audioReceiver);
            audioReceiver = null;
        }

        if (ringtoneReceiver != null) {
            localBroadcastManager.unregisterReceiver(ringtoneReceiver);
            ringtoneReceiver = null;
        }

        if (playlistReceiver != null) {
            localBroadcastManager.unregisterReceiver(playlistReceiver);
            playlistReceiver = null;
        }

        // Nulling these makes the next lookup find fresh views. A null trackTitleView also makes
        // updatePlaybackUi rewrite the title from the service.
        trackTitleView = null;
        seekBar = null;

        // Also clears startProgressWhenReady, so a spinner request deferred before the stop does
        // not show up on the next menu build.
        stopRefreshSpinner();
    }

    @Override
    public void onDestroy() {
        // A metadata task still running would call back into a destroyed activity, so it is
        // cancelled here, and the pending item is dropped with it.
        if (trackInfoTask != null) {
            trackInfoTask.cancel(true);
            trackInfoTask = null;
        }

        trackInfoItem = null;

        audioService = null;

        // Stops the visibility toggling of the current time label before the views go away.
        blinker.stop();
        super.onDestroy();
    }

    @Override
    public Object onRetainCustomNonConfigurationInstance() {
        // Marks that the activity is being recreated for a configuration change rather than
        // finished. onPause resets the flag.
        retainingInstance = true;
        return super.onRetainCustomNonConfigurationInstance();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);

        // The item is written only while a fetch is pending, so on restore its presence alone
        // tells onCreate that dialog 3 was in progress.
        if (trackInfoItem != null)
            savedInstanceState.putParcelable("GettingTrackInfo", trackInfoItem);
        savedInstanceState.putString("LastBad7Html", lastBadHtml);
        savedInstanceState.putBoolean("ShowingTrackInfo", showingTrackInfo);
        // The scroll offset is read from the live view only while the dialog is showing. Otherwise
        // the key is absent and onCreate falls back to 0.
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
        // Every saved value is already read in onCreate. This only lets the superclass restore
        // view and dialog state.
        super.onRestoreInstanceState(savedInstanceState);
    }

    /**
     * Sends EXPAND to the PlaylistManager with the resource ids of track files, titles,
     * descriptions and types, the JSON file name, and a flag to save after expanding. The result
     * arrives as a PLAYLIST_EXPANDED or ERROR broadcast, and the refresh spinner runs until one of
     * those stops it.
     */
    private void expandPlaylist() {
        Intent intent = new Intent("com.ixlerel.dev202276.app698747.Audioplayer_1587754933_48fb6ab311.PlaylistManager.action.EXPAND", null,
                getApplicationContext(), Audioplayer_1587754933_48fb6ab311_PlaylistManager.class);
        final Playlist.PlaylistBuilder builder = new Playlist.PlaylistBuilder(this);
        builder.folder = "Audioplayer_1587754933_48fb6ab311/playlist_6";
        builder.loadMode = Playlist.LoadMode.AUTOMATIC;
        builder.shuffleMode = getShuffleMode();
        builder.repeatMode = getRepeatMode();
        builder.id = getClass().getName();
        // A template playlist without tracks goes into the manager's static slot before the intent
        // is sent. It carries folder, modes and id, and PlaylistManagerReceiver later reads the
        // result from the same slot.
        Audioplayer_1587754933_48fb6ab311_PlaylistManager.setCurrentPlaylist(builder.build());
        intent.putExtra("com.ixlerel.dev202276.app698747.PlaylistManager.extra.FILES_RES_ID",
                R.array.Audioplayer_1587754933_48fb6ab311_track_files);
        intent.putExtra("com.ixlerel.dev202276.app698747.PlaylistManager.extra.TITLES_RES_ID",
                R.array.Audioplayer_1587754933_48fb6ab311_track_titles);
        intent.putExtra("com.ixlerel.dev202276.app698747.PlaylistManager.extra.DESCRIPTIONS_RES_ID",
                R.array.Audioplayer_1587754933_48fb6ab311_track_descriptions);
        intent.putExtra("com.ixlerel.dev202276.app698747.PlaylistManager.extra.TRACK_TYPES_RES_ID",
                R.array.Audioplayer_1587754933_48fb6ab311_track_types);
        intent.putExtra("com.ixlerel.dev202276.app698747.PlaylistManager.extra.FILENAME",
                "Audioplayer_1587754933_48fb6ab311_playlist.json");
        // Asks the manager to write the expanded list to the JSON file as well, which a later LOAD
        // request can read back.
        intent.putExtra("com.ixlerel.dev202276.app698747.PlaylistManager.extra.SAVE_AFTER_EXPANDING", true);
        startService(intent);

        startRefreshSpinner();
    }

    /**
     * Creates the adapter on the first call and otherwise swaps in the current playlist, then
     * restores the saved scroll position. Next, it settles a pending autoplay, but only when both
     * playlist and service exist. Otherwise onServiceConnected makes the same decision later.
     */
    private void refreshPlaylistAdapter() {
        if (playlistView == null)
            return;
        if (playlistView.getAdapter() == null) {
            playlistView.setAdapter(new PlaylistAdapter(this, this, this,
                    playlist, R.layout.audio_list_row_audioplayer_1587754933_48fb6ab311));
        } else {
            PlaylistAdapter adapter = (PlaylistAdapter) playlistView.getAdapter();
            if (adapter != null)
                adapter.setPlaylist(playlist);
        }
        restoreListPosition();
        if (playlist == null || audioService == null)
            return;
        // && binds tighter than ||, so playback starts when the service is stopped, or when it is
        // paused on a different list. For example, with AutoPlayTrack=3 and the service stopped,
        // track 3 plays. Paused on this same list, nothing starts, so the user's paused position
        // is kept. The index is consumed either way.
        if (autoPlayTrackIndex >= 0) {
            boolean playingCurrentPlaylist = playlist.isSameList(audioService.getPlaylist());
            if (audioService.isStopped() || audioService.isPaused() && !playingCurrentPlaylist)
                playTrackAt(autoPlayTrackIndex);
            autoPlayTrackIndex = -1;
        } else if (autoStartPending) {
            boolean playingCurrentPlaylist = playlist.isSameList(audioService.getPlaylist());
            if (audioService.isStopped() || audioService.isPaused() && !playingCurrentPlaylist)
                playTrackAt(0);
        } else {
            return;
        }
        // Reached after either autoplay branch, whether or not a track was started, so the
        // automatic start is attempted once per launch.
        autoStartPending = false;
    }

    @Override
    public final void onTrackSelected(int position) {
        // Negative positions, such as RecyclerView.NO_POSITION (-1), are ignored.
        if (position < 0)
            return;
        playTrackAt(position);
        getEventName();
        getActivityTitleForAnalytics();
    }

    /** @noinspection ConstantConditions*/
    private void playTrackAt(int position) {
        if (playlist != null)
            playlist.setCurrentIndex(position);
        PlaylistAdapter adapter = (PlaylistAdapter) playlistView.getAdapter();
        AudioItem item = adapter != null ? (AudioItem) adapter.getItem(position) : null;
        if (item != null && audioService != null) {
            audioService.setPlaylist(playlist);
            audioService.retryCount = 0;
            audioService.setResumePending(false);
            Intent i = new Intent(audioService.getPlayAction(), null, this,
                    audioService.getClass());
            i.putExtra("com.ixlerel.dev202276.app698747.extra.TRACK_INDEX", position);
            startService(i);
            // Clearing the cached title view makes the next updatePlaybackUi rewrite the title
            // from the service's now-playing text.
            trackTitleView = null;
            // If the binding was lost, it is re-established with the same play intent, and
            // onServiceConnected refreshes the UI. Otherwise the UI is refreshed immediately.
            if (!serviceBound) {
                bindingInProgress = true;
                bindService(i, audioConnection, Context.BIND_AUTO_CREATE);
            } else {
                updatePlaybackUi();
            }
        }
    }

    /**
     * Settles which playlist instance is shared with the service. A service with an empty list
     * receives ours. When the service already holds the same list, its instance replaces ours and
     * is given to the adapter, so the current index and state are one object. Then the autoplay
     * rules of refreshPlaylistAdapter are applied.
     */
    private ServiceConnection audioConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder binder) {
            // The binder is cast to ServiceBinder and the service is taken from its serviceRef.
            audioService = (AudioService) ((ServiceBinder) binder).serviceRef.get();
            serviceBound = true;
            updatePlaybackUi();

            // When playback of this list is paused, the current time label starts blinking right
            // away, as the Paused broadcast would do.
            if (audioService != null && isPlayingCurrentPlaylist() &&
                    audioService.getState() == AudioService.PlaybackState.Paused) {
                // Playback is paused: blink the current time display
                if (blinker != null)
                    blinker.start();
            }

            if (playlist != null && audioService != null) {
                Playlist servicePlaylist = audioService.getPlaylist();
                if (servicePlaylist == null || servicePlaylist.size() == 0) {
                    audioService.setPlaylist(playlist);
                    audioService.retryCount = 0;
                    audioService.setResumePending(false);
                } else if (playlist.isSameList(servicePlaylist)) {
                    // The service already holds this playlist; use its instance.
                    playlist = servicePlaylist;
                    audioService.retryCount = 0;
                    audioService.setResumePending(false);
                    PlaylistAdapter adapter = (PlaylistAdapter) playlistView.getAdapter();
                    if (adapter != null)
                        adapter.setPlaylist(servicePlaylist);
                }
                // Evaluated as stopped || (paused && list differs). A paused track on this same
                // list is therefore never replaced automatically.
                boolean canAutoStart = audioService.isStopped() ||
                        audioService.isPaused() && !playlist.isSameList(audioService.getPlaylist());
                if (autoPlayTrackIndex >= 0) {
                    if (canAutoStart)
                        playTrackAt(autoPlayTrackIndex);
                    autoPlayTrackIndex = -1;
                    autoStartPending = false;
                } else if (autoStartPending) {
                    if (canAutoStart)
                        playTrackAt(0);
                    autoStartPending = false;
                }
            }

            // The icons are refreshed after the service arrives because the mode fallbacks can
            // consult the service once the saved preferences yield nothing.
            updateShuffleIcon(getShuffleMode());
            updateRepeatIcon(getRepeatMode());
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Only the flag is cleared. audioService keeps its last reference, so the next onStart
            // binds again.
            serviceBound = false;
        }
    };

    private ServiceConnection cacheConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder binder) {
            audioCacheService = (AudioCacheService) ((ServiceBinder) binder).serviceRef.get();
            cacheBound = true;
            // switchFile is called with the shared cache file name before loadAndMerge is called
            // with this activity's own cache file, in that order.
            audioCacheService.switchFile("audio_cache.dat");
            audioCacheService.loadAndMerge("Audioplayer_1587754933_48fb6ab311_cache.dat");
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            cacheBound = false;
            // Dropped together with the cache binding.
            playlistLoader = null;
        }
    };

    /**
     * Each tick flips the current time label between visible and invisible. BlinkTimer.start and
     * stop decide when ticks happen: start is called when playback is paused, and showTimeBlink
     * stops it and leaves the label visible.
     */
    private BlinkTimer blinker = new BlinkTimer(new Runnable() {
        @Override
        public void run() {
            if (currentTimeView != null) {
                if (blinkVisible)
                    currentTimeView.setVisibility(View.VISIBLE);
                else
                    currentTimeView.setVisibility(View.INVISIBLE);
                blinkVisible = !blinkVisible;
            }
        }
    });
    private boolean blinkVisible = false;
    /**
     * Created during construction on the main thread, so runnables posted from metadata callbacks
     * run on the UI thread, where dialogs may be shown or removed.
     */
    private final Handler handler = new Handler();
    private boolean serviceBound = false;
    private boolean bindingInProgress = false;
    private AudioServiceReceiver audioReceiver;
    private SetRingtoneReceiver ringtoneReceiver;
    private PlaylistManagerReceiver playlistReceiver;
    /**
     * These flags decide which entries buildTrackContextMenu adds and whether the share action
     * appears in the options menu.
     */
    private boolean ringtoneEnabled = true;
    private boolean notificationSoundEnabled = true;
    private boolean alarmSoundEnabled = true;
    private boolean shareEnabled = true;
    private boolean shareMenuEnabled = true;

    private SharedPreferences getPlayerPreferences() {
        // A named preferences file for the player modes. It is separate from getPreferences, which
        // holds this activity's list position.
        return getSharedPreferences("com.ixlerel.dev202276.app698747.AudioActivity", Context.MODE_PRIVATE);
    }

    /**
     * Applies the mode to the service and the playlist, updates the icon, and persists the mode
     * name with a synchronous commit before showing the optional toast. An empty or null message
     * shows no toast.
     */
    private void setRepeatMode(Playlist.RepeatMode repeatMode, @Nullable String toastMessage) {
        if (audioService != null)
            audioService.setRepeatMode(repeatMode);
        if (playlist != null)
            playlist.repeatMode = repeatMode;

        updateRepeatIcon(repeatMode);

        SharedPreferences sp = getPlayerPreferences();
        if (sp != null) {
            SharedPreferences.Editor ed = sp.edit();
            if (ed != null) {
                ed.putString("REPEAT_MODE", repeatMode.name());
                ed.commit();
            }
        }

        if (toastMessage != null && toastMessage.length() > 0)
            showToast(toastMessage);
    }

    /**
     * Shuffles the activity's list when shuffle is turned on. The service's list gets the mode
     * too, and it is reshuffled only when it is a different list or hasSameOrder says its order
     * differs, so a list shared with the service is not shuffled twice. Turning shuffle off only
     * changes the mode field.
     */
    private void setShuffleMode(Playlist.ShuffleMode shuffleMode, @Nullable String toastMessage) {
        if (playlist != null) {
            playlist.shuffleMode = shuffleMode;
            if (shuffleMode == Playlist.ShuffleMode.SHUFFLE)
                playlist.shuffle();
        }

        Playlist servicePlaylist = audioService != null ? audioService.getPlaylist() : null;
        if (servicePlaylist != null) {
            servicePlaylist.shuffleMode = shuffleMode;
            if (shuffleMode == Playlist.ShuffleMode.SHUFFLE) {
                if (playlist == null || !servicePlaylist.hasSameOrder(playlist))
                    servicePlaylist.shuffle();
            }
        }

        updateShuffleIcon(shuffleMode);

        SharedPreferences sp = getPlayerPreferences();
        if (sp != null) {
            SharedPreferences.Editor ed = sp.edit();
            if (ed != null) {
                ed.putString("PLAYLIST_MODE", shuffleMode.name());
                ed.commit();
            }
        }

        if (toastMessage != null && toastMessage.length() > 0)
            showToast(toastMessage);
    }

    /** @noinspection ConstantConditions*/
    private Playlist.RepeatMode getRepeatMode() {
        Playlist.RepeatMode mode = loadSavedRepeatMode();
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

    /** @noinspection ConstantConditions*/
    private Playlist.ShuffleMode getShuffleMode() {
        // Same precedence as getRepeatMode: saved preference, then playlist, then service, then
        // SEQUENTIAL.
        Playlist.ShuffleMode mode = loadSavedShuffleMode();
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

    private Playlist.RepeatMode loadSavedRepeatMode() {
        SharedPreferences sp = getPlayerPreferences();
        // A missing key falls back to OFF, so a first run yields OFF rather than null. valueOf
        // would throw IllegalArgumentException for a stored name with no matching constant.
        return sp != null ? Playlist.RepeatMode.valueOf(sp.getString("REPEAT_MODE", Playlist.RepeatMode.OFF.name())) : null;
    }

    private Playlist.ShuffleMode loadSavedShuffleMode() {
        SharedPreferences sp = getPlayerPreferences();
        // A missing key falls back to SEQUENTIAL. The name stored by setShuffleMode is always a
        // constant's name, so valueOf finds a match.
        return sp != null ? Playlist.ShuffleMode.valueOf(sp.getString("PLAYLIST_MODE", Playlist.ShuffleMode.SEQUENTIAL.name())) : null;
    }

    private void restoreListPosition() {
        // The default is 0 when nothing was saved, so a first visit shows the top of the list.
        SharedPreferences prefs = getPreferences(Context.MODE_PRIVATE);
        if (prefs != null) {
            int listIndex = prefs.getInt("listIndex", 0);
            if (layoutManager != null)
                layoutManager.scrollToPosition(listIndex);
        }
    }

    private void saveListPosition() {
        if (layoutManager == null)
            return;
        // NO_POSITION, for example for an empty list or when no row is fully visible, is stored as
        // 0.
        int listIndex = layoutManager.findFirstCompletelyVisibleItemPosition();
        if (listIndex == RecyclerView.NO_POSITION)
            listIndex = 0;
        SharedPreferences prefs = getPreferences(Context.MODE_PRIVATE);
        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            if (editor != null) {
                editor.putInt("listIndex", listIndex);
                if (playlist != null) {
                    // The playlist's state name and current index are recorded alongside the
                    // scroll index in the same commit.
                    editor.putString("playerState", playlist.state.name());
                    editor.putInt("currentTrack", playlist.getCurrentIndex());
                }
                editor.commit();
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.audio_list_options_menu, menu);

        // The share item is kept as an action-bar button when there is room. Otherwise it is
        // removed from the inflated menu.
        if (shareMenuEnabled) {
            MenuItem menuItem = menu.findItem(R.id.share);
            if (menuItem != null) {
                menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
                if (menuItem != null) {
                    menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
                    menuItem.setIcon(R.drawable.ic_share_black_24dp);
                }
            }
        } else {
            menu.removeItem(R.id.share);
        }

        // The refresh item is kept only for expandable playlists. A spinner request made before
        // the menu existed is honoured now that the item can be found.
        if (needRefreshAction) {
            refreshMenuItem = menu.findItem(R.id.refresh);
            if (startProgressWhenReady) {
                startRefreshSpinner();
            }
        } else {
            refreshMenuItem = null;
            menu.removeItem(R.id.refresh);
        }

        return super.onCreateOptionsMenu(inflater, menu, false);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem item = menu.findItem(R.id.shuffle_mode);
        if (item != null) {
            SubMenu subMenu = item.getSubMenu();
            if (subMenu != null) {
                int itemId;
                if (getShuffleMode() == Playlist.ShuffleMode.SEQUENTIAL) {
                    itemId = R.id.shuffle_mode_off;
                } else {
                    itemId = R.id.shuffle_mode_on;
                }
                MenuItem subItem = subMenu.findItem(itemId);
                if (subItem != null)
                    subItem.setChecked(true);
            }
        }
        item = menu.findItem(R.id.repeat_mode);
        if (item != null) {
            SubMenu subMenu = item.getSubMenu();
            if (subMenu != null) {
                int itemId;
                switch (getRepeatMode()) {
                case ONE_TRACK: itemId = R.id.repeat_mode_single; break;
                case ALL_TRACKS: itemId = R.id.repeat_mode_all; break;
                default: itemId = R.id.repeat_mode_off; break;
                }
                MenuItem subItem = subMenu.findItem(itemId);
                if (subItem != null)
                    subItem.setChecked(true);
            }
        }

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;

        // This entry always reports that there is no current track.
        if (R.id.goto_current_track == item.getItemId()) {
            Toast.makeText(this, R.string.no_current_track, Toast.LENGTH_LONG).show();
            handled = true;
        } else if (R.id.share == item.getItemId()) {
            String s = "";

            // With an active service, the text is the "listening to" string around its now-playing
            // text, unless that text is the no_track placeholder, followed by the track path when
            // the current item is a stream. Otherwise the list's current item is described by
            // buildShareText.
            if (audioService != null && audioService.isActive()) {
                String artistAndTitle = audioService.getNowPlayingText();
                if (artistAndTitle != null && artistAndTitle.length() > 0 &&
                        !artistAndTitle.equals(getString(R.string.no_track))) {
                    s = getString(R.string.listening_to, artistAndTitle);
                }
                AudioItem currentItem = audioService.getCurrentItem();
                if (currentItem != null && currentItem.isStream()) {
                    final String weblink = currentItem.path;
                    if (s.length() > 0) {
                        s = s + " ";
                    }
                    s = s + weblink;
                }
            } else if (playlist != null && playlist.getCurrentIndex() != -1) {
                AudioItem currentItem = playlist.getCurrentItem();
                s = buildShareText(currentItem);
            }

            // When nothing could be described, the text falls back to "listening to" with the app
            // name.
            if (s.length() == 0) {
                s = getString(R.string.listening_to, AppHelper.getAppName(this, themeColor));
            }

            Intent sharingIntent = new Intent(Intent.ACTION_SEND);
            sharingIntent.setType("text/plain");
            sharingIntent.putExtra(Intent.EXTRA_TEXT, s);
            startActivity(sharingIntent);

            handled = true;
        } else if (R.id.refresh == item.getItemId()) {
            // The scroll position is saved before the expansion replaces the list, so
            // refreshPlaylistAdapter can restore it.
            saveListPosition();
            handled = true;
            expandPlaylist();
            getEventName();
            getActivityTitleForAnalytics();
        } else if (R.id.stop == item.getItemId()) {
            if (audioService != null)
                startService(new Intent(audioService.getStopAction(), null, this, audioService.getClass()));
            handled = true;

        } else if (R.id.shuffle_mode_off == item.getItemId()) {
            // The two shuffle branches leave handled false, so the superclass also sees the item
            // after the mode changes.
            setShuffleMode(Playlist.ShuffleMode.SEQUENTIAL, null);

        } else if (R.id.shuffle_mode_on == item.getItemId()) {
            setShuffleMode(Playlist.ShuffleMode.SHUFFLE, null);

        } else if (R.id.repeat_mode_off == item.getItemId()) {
            // Each repeat entry takes effect only when a playlist exists, and only then counts as
            // handled.
            if (playlist != null) {
                setRepeatMode(Playlist.RepeatMode.OFF, null);
                handled = true;
            }

        } else if (R.id.repeat_mode_single == item.getItemId()) {
            if (playlist != null) {
                setRepeatMode(Playlist.RepeatMode.ONE_TRACK, null);
                handled = true;
            }

        } else if (R.id.repeat_mode_all == item.getItemId()) {
            if (playlist != null) {
                setRepeatMode(Playlist.RepeatMode.ALL_TRACKS, null);
                handled = true;
            }

        }

        return handled || super.onOptionsItemSelected(item);
    }

    private boolean isPlayingCurrentPlaylist() {
        // True only when the service holds the same list as this screen, as judged by isSameList.
        // Transport buttons and service broadcasts are gated on this.
        return audioService != null && playlist != null && playlist.isSameList(audioService.getPlaylist());
    }

    @Override
    public final void buildTrackContextMenu(ContextMenu menu, int index) {
        if (playlist == null || !playlist.isValidIndex(index))
            return;

        AudioItem audioItem = playlist.get(index);
        if (audioItem != null) {
            menu.setHeaderTitle(audioItem.title);
            menu.add(6, index, 0, R.string.audio_context_menu_track_info);
        } else {
            menu.setHeaderTitle(R.string.audio_context_menu_title);
        }

        // The ringtone entry is offered only on devices that report a phone radio.
        if (ringtoneEnabled && isCellularPhone()) {
            menu.add(1, index, 0, R.string.audio_context_menu_ringtone);
        }
        if (notificationSoundEnabled) {
            menu.add(2, index, 0, R.string.audio_context_menu_notification_sound);
        }
        if (alarmSoundEnabled) {
            menu.add(3, index, 0, R.string.audio_context_menu_alarm_sound);
        }
        if (shareEnabled) {
            menu.add(4, index, 0, R.string.audio_context_menu_share);
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        int groupId;
        int trackIndex = item.getItemId();
        if (trackIndex == -1)
            return super.onContextItemSelected(item);

        groupId = item.getGroupId();
        if (groupId == 6) {
            if (playlist != null) {
                AudioItem audioItem = playlist.get(trackIndex);
                if (audioItem != null) {
                    // Stored before showing dialog 3, because onPrepareDialog reads this field to
                    // decide which metadata fetch to start.
                    trackInfoItem = audioItem;
                    showDialog(3);
                }
            }

        } else if (groupId == 1) {
            if (ringtoneEnabled) {
                // For ringtone, notification and alarm, the system write-settings permission is
                // obtained first, then storage. The numbers 1, 2 and 3 act as both the pending
                // type and the permission request code.
                if (canWriteSettings()) {
                    ensureStoragePermission(1, trackIndex);
                } else {
                    requestWriteSettingsPermission(1, trackIndex);
                }
            }

        } else if (groupId == 2) {
            if (notificationSoundEnabled) {
                if (canWriteSettings()) {
                    ensureStoragePermission(2, trackIndex);
                } else {
                    requestWriteSettingsPermission(2, trackIndex);
                }
            }

        } else if (groupId == 3) {
            if (alarmSoundEnabled) {
                if (canWriteSettings()) {
                    ensureStoragePermission(3, trackIndex);
                } else {
                    requestWriteSettingsPermission(3, trackIndex);
                }
            }

        } else if (groupId == 4) {
            Intent sharingIntent = null;
            if (shareEnabled) {
                if (playlist != null) {
                    AudioItem audioItem = playlist.get(trackIndex);
                    if (audioItem != null) {
                        String s = buildShareText(audioItem);
                        // buildShareText wraps its result in the "listening to" string, so this
                        // fallback applies only when that string itself comes out empty.
                        if (s.length() == 0)
                            s = getString(R.string.listening_to, AppHelper.getAppName(this, themeColor));

                        sharingIntent = new Intent(Intent.ACTION_SEND);
                        sharingIntent.setType("text/plain");
                        sharingIntent.putExtra(Intent.EXTRA_TEXT, s);

                    } else {
                        Toast.makeText(this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
                }

                if (sharingIntent != null)
                    startActivity(sharingIntent);
            }

        } else if (groupId == 11) { // Download and play
            // Remote, non-live tracks only. Playback is requested after the file is downloaded,
            // through a PendingIntent for the service's PLAY action.
            if (playlist != null) {
                AudioItem audioItem = playlist.get(trackIndex);
                if (audioItem != null && audioItem.isRemote()) {
                    if (!audioItem.source.isLiveStream()) {
                        // A fresh request code keeps this PendingIntent distinct from earlier
                        // ones. Android treats PendingIntents with equal intents and the same code
                        // as one and the same.
                        int autoplayIntentId = IdGenerator.nextId();

                        Playlist intentPlaylist = playlist;
                        String title = audioItem.title;
                        // The play intent names the track index, player type, playlist id and
                        // manager prefix, and the title when one exists.
                        Intent serviceIntent = new Intent("com.ixlerel.dev202276.app698747.audio.action.PLAY", null, Audioplayer_1587754933_48fb6ab311.this, AudioService.class);
                        serviceIntent.putExtra("com.ixlerel.dev202276.app698747.extra.TRACK_INDEX", trackIndex);
                        serviceIntent.putExtra("com.ixlerel.dev202276.app698747.extra.PLAYER_TYPE", 0);
                        if (intentPlaylist != null)
                            serviceIntent.putExtra("com.ixlerel.dev202276.app698747.extra.PLAYLIST_ID", intentPlaylist.id);
                        serviceIntent.putExtra("com.ixlerel.dev202276.app698747.extra.PLAYLIST_MANAGER_PREFIX", Audioplayer_1587754933_48fb6ab311_PlaylistManager.getPrefix());
                        if (title != null && !title.isEmpty())
                            serviceIntent.putExtra("com.ixlerel.dev202276.app698747.extra.TITLE", title);
                        String filename = "Audioplayer_1587754933_48fb6ab311_playlist.json";
                        Intent managerIntent = Audioplayer_1587754933_48fb6ab311_PlaylistManager.createLoadIntent(this, filename);
                        // A second PendingIntent, for the manager's load of the playlist file,
                        // also gets its own fresh request code.
                        serviceIntent.putExtra("com.ixlerel.dev202276.app698747.extra.PLAYLIST_LOAD_INTENT", PendingIntent.getService(this, IdGenerator.nextId(), managerIntent, 0));

                        PendingIntent autoplayIntent = PendingIntent.getService(this, autoplayIntentId, serviceIntent, 0);

                        if (autoplayIntent != null) {
                            // The bound cache service is called directly when available. Otherwise
                            // a DOWNLOAD intent is sent to AudioCacheService with the same URI,
                            // autoplay flag and PendingIntent.
                            if (audioCacheService != null) {
                                audioCacheService.startDownload(audioItem.path, false, true, autoplayIntent);
                            } else {
                                Intent i = new Intent("com.ixlerel.dev202276.app698747.AudioCache.action.DOWNLOAD", null,
                                        getApplicationContext(), AudioCacheService.class);
                                i.putExtra("com.ixlerel.dev202276.app698747.extra.FROM_URI", audioItem.path);
                                i.putExtra("com.ixlerel.dev202276.app698747.extra.AUTOPLAY", true);
                                i.putExtra("com.ixlerel.dev202276.app698747.extra.AUTOPLAY_INTENT", autoplayIntent);
                                startService(i);
                            }

                            getEventName();
                            getActivityTitleForAnalytics();
                        } else {
                            Toast.makeText(this, R.string.error_unable_to_start_audio_service, Toast.LENGTH_LONG).show();
                        }
                    }
                }
            }

        } else if (groupId == 12) { // Download
            if (playlist != null) {
                AudioItem audioItem = playlist.get(trackIndex);
                if (audioItem != null && audioItem.isRemote()) {
                    if (!audioItem.source.isLiveStream()) {
                        // A plain download without autoplay, for remote non-live tracks, sent
                        // either directly or as a DOWNLOAD intent with AUTOPLAY false.
                        if (audioCacheService != null) {
                            audioCacheService.download(audioItem.path);
                        } else {
                            Intent i = new Intent("com.ixlerel.dev202276.app698747.AudioCache.action.DOWNLOAD", null,
                                    getApplicationContext(), AudioCacheService.class);
                            i.putExtra("com.ixlerel.dev202276.app698747.extra.FROM_URI", audioItem.path);
                            i.putExtra("com.ixlerel.dev202276.app698747.extra.AUTOPLAY", false);
                            startService(i);
                        }
                    }
                }
            }

        } else if (groupId == 13) { // Cancel download
            // Cancelling needs the bound cache service. Without it the request is dropped.
            if (playlist != null && audioCacheService != null)  {
                AudioItem audioItem = playlist.get(trackIndex);
                if (audioItem != null) {
                    audioCacheService.cancelDownload(audioItem.path);
                }
            }

        } else if (groupId == 14) { // Play
            playTrackAt(trackIndex);
            getEventName();
            getActivityTitleForAnalytics();

        } else if (groupId == 15) { // Play
            playTrackAt(trackIndex);
            getEventName();
            getActivityTitleForAnalytics();

        } else if (groupId == 16) { // Pause
            // Pause applies only if the selected row is the current track of the list the service
            // is playing, so pausing another row's menu does not pause the playing track.
            if (audioService != null && playlist != null &&
                    playlist.isSameList(audioService.getPlaylist()) && playlist.isCurrentTrack(trackIndex)) {
                audioService.retryCount = 0;
                audioService.setResumePending(false);
                startService(new Intent(audioService.getPauseAction(), null, this,
                        audioService.getClass()));
            }

        } else if (groupId == 17) { // Stop
            // Stop uses the same guard as pause: the same list, and the selected row is the
            // current track.
            if (audioService != null && playlist != null &&
                    playlist.isSameList(audioService.getPlaylist()) && playlist.isCurrentTrack(trackIndex)) {
                audioService.retryCount = 0;
                audioService.setResumePending(false);
                startService(new Intent(audioService.getStopAction(), null, this,
                        audioService.getClass()));
            }

        } else if (groupId == 18) { // Restart from the beginning
            // For the playing track, this seeks to 0 and also zeroes its stored progress. For any
            // other track, only the stored progress is zeroed, and that needs the bound cache
            // service. The adapter is refreshed only when something changed.
            if (audioService != null && playlist != null) {
                boolean refresh = false;
                if (playlist.isSameList(audioService.getPlaylist()) && playlist.isCurrentTrack(trackIndex)) {
                    audioService.retryCount = 0;
                    audioService.setResumePending(false);
                    audioService.seekTo(0);
                    if (audioCacheService != null)
                        audioCacheService.setProgress(playlist.getPath(trackIndex), 0);
                    refresh = true;
                } else if (audioCacheService != null) {
                    audioCacheService.setProgress(playlist.getPath(trackIndex), 0);
                    refresh = true;
                }
                if (refresh) {
                    RecyclerView.Adapter adapter = playlistView.getAdapter();
                    if (adapter != null)
                        adapter.notifyDataSetChanged();
                }
            }

        } else if (groupId == 19) { // Delete cached file
            if (playlist != null) {
                AudioItem audioItem = playlist.get(trackIndex);
                if (audioItem != null) {
                    // The cache entry for the track's path is deleted directly, or through a
                    // DELETE intent when the cache service is not bound.
                    if (audioCacheService != null) {
                        audioCacheService.deleteCache(audioItem.path);
                    } else {
                        Intent i = new Intent("com.ixlerel.dev202276.app698747.AudioCache.action.DELETE", null,
                                getApplicationContext(), AudioCacheService.class);
                        i.putExtra("com.ixlerel.dev202276.app698747.extra.FROM_URI", audioItem.path);
                        startService(i);
                    }
                }
            }

        } else {
            return super.onContextItemSelected(item);
        }

        return true;
    }

    /**
     * The set-as-sound request that is waiting on a permission answer. -1 means none. The values
     * are set before asking and cleared after every answer, denial or cancel.
     */
    private int pendingPermissionType = -1;
    private int pendingTrackIndex = -1;

    /**
     * If storage permission is already granted, the sound is set at once. If the platform wants a
     * rationale, a dialog explains it first, and OK requests the permission. Otherwise the request
     * is sent directly. The request code equals ringtoneType, for example 2 for notification,
     * which onRequestPermissionsResult maps back to TYPE_NOTIFICATION.
     */
    private void ensureStoragePermission(final int ringtoneType, int trackIndex) {
        pendingPermissionType = ringtoneType;
        pendingTrackIndex = trackIndex;
        if (ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE")
                != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.WRITE_EXTERNAL_STORAGE")) {
                showPermissionDialog(getString(R.string.file_save_permission_request),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                switch (which) {
                                case DialogInterface.BUTTON_NEGATIVE:
                                    pendingPermissionType = -1;
                                    pendingTrackIndex = -1;
                                    break;
                                case DialogInterface.BUTTON_POSITIVE:
                                    ActivityCompat.requestPermissions(Audioplayer_1587754933_48fb6ab311.this,
                                            new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"},
                                            pendingPermissionType);
                                    break;
                                default:
                                    pendingPermissionType = -1;
                                    pendingTrackIndex = -1;
                                    break;
                                }
                            }
                        }, new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                pendingPermissionType = -1;
                                pendingTrackIndex = -1;
                            }
                        });
            } else {
                ActivityCompat.requestPermissions(this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, ringtoneType);
            }
        } else {
            switch (ringtoneType) {
            case 1:
                setTrackAsSound(trackIndex, RingtoneManager.TYPE_RINGTONE);
                break;
            case 2:
                setTrackAsSound(trackIndex, RingtoneManager.TYPE_NOTIFICATION);
                break;
            case 3:
                setTrackAsSound(trackIndex, RingtoneManager.TYPE_ALARM);
                break;
            }
            pendingPermissionType = -1;
            pendingTrackIndex = -1;
        }
    }

    private void showPermissionDialog(String message, DialogInterface.OnClickListener resultListener,
                                      DialogInterface.OnCancelListener cancelListener) {
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
        builder.setMessage(message)
                .setPositiveButton(android.R.string.ok, resultListener)
                .setNegativeButton(android.R.string.cancel, resultListener)
                .setOnCancelListener(cancelListener)
                .create().show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
        case 1:
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                setTrackAsSound(pendingTrackIndex, RingtoneManager.TYPE_RINGTONE);
            break;
        case 2:
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                setTrackAsSound(pendingTrackIndex, RingtoneManager.TYPE_NOTIFICATION);
            break;
        case 3:
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                setTrackAsSound(pendingTrackIndex, RingtoneManager.TYPE_ALARM);
            break;
        default:
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }

        pendingPermissionType = -1;
        pendingTrackIndex = -1;
    }

    /**
     * Saves the pending request, then explains why the write-settings permission is needed. OK
     * opens the system screen for this package with request code 50, and onActivityResult
     * continues from there.
     */
    private void requestWriteSettingsPermission(final int ringtoneType, int trackIndex) {
        pendingPermissionType = ringtoneType;
        pendingTrackIndex = trackIndex;
        showPermissionDialog(getString(R.string.write_settings_permission_request),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                        case DialogInterface.BUTTON_NEGATIVE:
                            pendingPermissionType = -1;
                            pendingTrackIndex = -1;
                            break;
                        case DialogInterface.BUTTON_POSITIVE:
                            Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                            intent.setData(Uri.parse("package:com.ixlerel.dev202276.app698747"));
                            startActivityForResult(intent, 50);
                            break;
                        default:
                            pendingPermissionType = -1;
                            pendingTrackIndex = -1;
                            break;
                        }
                    }
                }, new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        pendingPermissionType = -1;
                        pendingTrackIndex = -1;
                    }
                });
    }

    private boolean canWriteSettings() {
        // From Android 6.0 the user must grant write-settings access explicitly. On earlier
        // versions it is treated as granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            return Settings.System.canWrite(this);
        else
            return true;
    }

    /**
     * Called when a live stream metadata fetch finishes. Fields are cleared at once, while
     * removing the progress dialog and showing dialog 2 are posted to the UI thread. With song
     * info, the title becomes the item title, a blank line, then the song title, for example
     * "Radio" and "Tune" give Radio, blank line, Tune. The status block lists online state,
     * listeners, peak, maximum and bitrate.
     */
    void loadTrackInfo(final AudioItem item, final ShoutcastInfo info) {
        trackInfoTask = null;
        trackInfoItem = null;

        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    removeDialog(3);

                    // null and the shared empty info, compared by reference, both produce the item
                    // title alone with no status block.
                    if (info != null && info != ShoutcastInfo.empty()) {
                        String s = System.getProperty("line.separator");
                        if (info.getSongTitle().length() > 0)
                            trackInfoTitle = item.title + s + s + info.getSongTitle();
                        else
                            trackInfoTitle = item.title;
                        trackInfoShoutcast = getString(info.status != 0 ? R.string.metadata_status_online : R.string.metadata_status_offline)
                                + s + getString(R.string.metadata_current_listeners, info.currentListeners, info.uniqueListeners)
                                + s + getString(R.string.metadata_peak_listeners, info.peakListeners) + s
                                + getString(R.string.metadata_max_listeners, info.maxListeners) + s
                                + getString(R.string.metadata_bitrate, info.bitrate);
                    } else {
                        trackInfoTitle = item.title;
                        trackInfoShoutcast = "";
                    }
                    // Streams carry no artist, album or year, so those sections are hidden in the
                    // dialog.
                    trackInfoArtist = "";
                    trackInfoAlbum = "";
                    trackInfoYear = "";
                    trackInfoDescription = item.description;
                    trackInfoScrollY = 0;

                    showingTrackInfo = true;
                    showDialog(2);

                    isStatusChanged(item.path);
                }
            });
        }
    }

    private boolean isStatusChanged(String url) {
        // A null url yields false, so nothing is fetched for an item without a path.
        return url != null && !url.equals(lastBadHtml);
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog ret = null;

        switch (id) {
        case 2:
            LayoutInflater inflater = LayoutInflater.from(this);
            // The inflated view is kept in a field so onPrepareDialog can fill it and
            // onSaveInstanceState can read its scroll position.
            trackInfoView = inflater.inflate(R.layout.audio_track_info, null);
            ret = new android.support.v7.app.AlertDialog.Builder(this).setCancelable(true)
                    .setView(trackInfoView)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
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
        case 3:
            ProgressDialog pd = new ProgressDialog(this);
            pd.setMessage(getString(R.string.getting_track_info));
            pd.setIndeterminate(true);
            // Cancelling the progress dialog stops the running fetch and discards the dialog, so a
            // late metadata result has no dialog 3 to replace.
            pd.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    if (trackInfoTask != null) {
                        trackInfoTask.cancel(true);
                        trackInfoTask = null;
                        trackInfoItem = null;
                        removeDialog(3);
                    }
                }
            });
            ret = pd;
            break;
        default:
            ret = super.onCreateDialog(id);
            break;
        }

        return ret;
    }

    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        super.onPrepareDialog(id, dialog);
        switch (id) {
        case 2:
            if (showingTrackInfo && trackInfoView != null) {
                TextView textView = (TextView) trackInfoView.findViewById(R.id.title_text);
                if (textView != null) {
                    if (trackInfoTitle != null && trackInfoTitle.length() > 0)
                        textView.setText(trackInfoTitle);
                    else
                        textView.setText(getString(R.string.track_has_no_title));
                }

                View heading = trackInfoView.findViewById(R.id.artist_heading);
                View line = trackInfoView.findViewById(R.id.artist_line);
                textView = (TextView) trackInfoView.findViewById(R.id.artist_text);
                if (trackInfoArtist != null && trackInfoArtist.length() > 0) {
                    if (heading != null)
                        heading.setVisibility(View.VISIBLE);
                    if (line != null)
                        line.setVisibility(View.VISIBLE);
                    if (textView != null) {
                        textView.setText(trackInfoArtist);
                        textView.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (heading != null)
                        heading.setVisibility(View.GONE);
                    if (line != null)
                        line.setVisibility(View.GONE);
                    if (textView != null)
                        textView.setVisibility(View.GONE);
                }

                heading = trackInfoView.findViewById(R.id.album_heading);
                line = trackInfoView.findViewById(R.id.album_line);
                textView = (TextView) trackInfoView.findViewById(R.id.album_text);
                if (trackInfoAlbum != null && trackInfoAlbum.length() > 0) {
                    if (heading != null)
                        heading.setVisibility(View.VISIBLE);
                    if (line != null)
                        line.setVisibility(View.VISIBLE);
                    if (textView != null) {
                        textView.setText(trackInfoAlbum);
                        textView.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (heading != null)
                        heading.setVisibility(View.GONE);
                    if (line != null)
                        line.setVisibility(View.GONE);
                    if (textView != null)
                        textView.setVisibility(View.GONE);
                }

                heading = trackInfoView.findViewById(R.id.year_heading);
                line = trackInfoView.findViewById(R.id.year_line);
                textView = (TextView) trackInfoView.findViewById(R.id.year_text);
                if (trackInfoYear != null && trackInfoYear.length() > 0) {
                    if (heading != null)
                        heading.setVisibility(View.VISIBLE);
                    if (line != null)
                        line.setVisibility(View.VISIBLE);
                    if (textView != null) {
                        textView.setText(trackInfoYear);
                        textView.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (heading != null)
                        heading.setVisibility(View.GONE);
                    if (line != null)
                        line.setVisibility(View.GONE);
                    if (textView != null)
                        textView.setVisibility(View.GONE);
                }

                heading = trackInfoView.findViewById(R.id.shoutcast_heading);
                line = trackInfoView.findViewById(R.id.shoutcast_line);
                textView = (TextView) trackInfoView.findViewById(R.id.shoutcast_text);
                if (trackInfoShoutcast != null && trackInfoShoutcast.length() > 0) {
                    if (heading != null)
                        heading.setVisibility(View.VISIBLE);
                    if (line != null)
                        line.setVisibility(View.VISIBLE);
                    if (textView != null) {
                        textView.setText(trackInfoShoutcast);
                        textView.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (heading != null)
                        heading.setVisibility(View.GONE);
                    if (line != null)
                        line.setVisibility(View.GONE);
                    if (textView != null)
                        textView.setVisibility(View.GONE);
                }

                heading = trackInfoView.findViewById(R.id.description_heading);
                line = trackInfoView.findViewById(R.id.description_line);
                textView = (TextView) trackInfoView.findViewById(R.id.description_text);
                if (trackInfoDescription != null && trackInfoDescription.length() > 0) {
                    if (heading != null)
                        heading.setVisibility(View.VISIBLE);
                    if (line != null)
                        line.setVisibility(View.VISIBLE);
                    if (textView != null) {
                        textView.setText(trackInfoDescription);
                        textView.setVisibility(View.VISIBLE);
                        final ScrollView scrollView = (ScrollView) trackInfoView.findViewById(R.id.scrollview);
                        if (scrollView != null) {
                            // Posted so the scroll runs after the description has been laid out.
                            // Until then the ScrollView has no content height to scroll into.
                            scrollView.post(new Runnable() {
                                @Override
                                public void run() {
                                    scrollView.scrollTo(0, trackInfoScrollY);
                                }
                            });
                        }
                    }
                } else {
                    if (heading != null)
                        heading.setVisibility(View.GONE);
                    if (line != null)
                        line.setVisibility(View.GONE);
                    if (textView != null)
                        textView.setVisibility(View.GONE);
                }
            }
            break;
        case 3:
            final AudioItem item = trackInfoItem;
            if (item != null) {
                // Live streams are queried for stream status only when isStatusChanged approves
                // their path. Otherwise the dialog is built at once from the item alone.
                if (item.source.isLiveStream()) {
                    // Live streams
                    if (isStatusChanged(item.path)) {
                        trackInfoItem = item;
                        MetadataTask2 shoutcastTask = new MetadataTask2(new MetadataListener() {
                            @Override
                            public void processMetadata(ShoutcastInfo info) {
                                loadTrackInfo(item, info);
                            }
                        });
                        trackInfoTask = shoutcastTask;
                        shoutcastTask.execute(new String[]{item.path});
                    } else {
                        loadTrackInfo(item, ShoutcastInfo.empty());
                    }
                } else {
                    // Non-live tracks
                    trackInfoItem = item;

                    // Shared callback for asset and remote metadata. It clears the pending state,
                    // removes the progress dialog, and shows dialog 2 with tag values. A null or
                    // empty title falls back to the item title, and null tags become empty
                    // strings, which hides those sections.
                    AssetMetadataListener finished = new AssetMetadataListener() {
                        @Override
                        public void processMetadata(String title, String artist, String album, String year, String description) {
                            trackInfoTask = null;
                            trackInfoItem = null;
                            removeDialog(3);

                            trackInfoTitle = title != null && title.length() > 0 ? title : item.title;
                            trackInfoArtist = artist != null ? artist : "";
                            trackInfoAlbum = album != null ? album : "";
                            trackInfoYear = year != null ? year : "";
                            trackInfoShoutcast = "";
                            trackInfoDescription = item.description;
                            trackInfoScrollY = 0;

                            showingTrackInfo = true;
                            showDialog(2);
                        }
                    };
                    if (item.isAsset()) {
                        // From assets
                        AssetMetadataTask mtt = new AssetMetadataTask(finished);
                        trackInfoTask = mtt;
                        try {
                            String assetName = item.path;
                            // With folder "F" and path "a.mp3", the asset opened is "F/a.mp3". An
                            // empty or null folder leaves the path as it is.
                            String folder = playlist != null ? playlist.folder : "Audioplayer_1587754933_48fb6ab311/playlist_6";
                            if (folder != null && !"".equals(folder))
                                assetName = folder + "/" + assetName;
                            AssetFileDescriptor afd = getAssets().openFd(assetName);
                            mtt.execute(new AssetFileDescriptor[]{afd});
                        } catch (IOException e) {
                            // The asset could not be opened, so the dialog is built from the
                            // item's own title and description. The call is posted so the dialog
                            // changes happen after this prepare call returns.
                            e.printStackTrace();
                            trackInfoTask = null;
                            trackInfoItem = null;
                            if (handler != null) {
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        loadTrackInfo(item, null);
                                    }
                                });
                            }
                        }
                    } else {
                        // Remote files
                        StreamInfoTask mtt = new StreamInfoTask(finished);
                        trackInfoTask = mtt;
                        mtt.execute(new String[]{item.path});
                    }
                }
            } else {
                // With no pending item, removal of the progress dialog is deferred through the
                // handler until after onPrepareDialog returns.
                if (handler != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            removeDialog(3);
                        }
                    });
                }
            }
            break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The settings screen's result code is ignored. canWriteSettings is checked again, and if
        // access was granted the pending request continues to the storage permission step.
        if (requestCode == 50) {
            if (canWriteSettings()) {
                if (pendingPermissionType != -1 && pendingTrackIndex != -1) {
                    ensureStoragePermission(pendingPermissionType, pendingTrackIndex);
                }
            } else {
                pendingPermissionType = -1;
                pendingTrackIndex = -1;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private boolean isCellularPhone() {
        // Defaults to true when no TelephonyManager is available, so only a device reporting
        // PHONE_TYPE_NONE counts as non-cellular.
        boolean cellular = true;
        final TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        if(tm != null && tm.getPhoneType() == TelephonyManager.PHONE_TYPE_NONE) {
            cellular = false;
        }
        return cellular;
    }

    /**
     * Needs mounted external storage, a playlist, a valid index and a non-live item. A ringtone
     * additionally needs a phone radio. When these hold, SetRingtoneService receives the item, the
     * playlist folder and the sound type, and any failed check shows a toast instead.
     */
    private void setTrackAsSound(int trackIndex, int ringtoneType) {
        if (isExternalStorageMounted()) {
            if (playlist != null) {
                AudioItem audioItem = playlist.isValidIndex(trackIndex) ? playlist.get(trackIndex) : null;
                if (audioItem != null) {
                    if (audioItem.source.isLiveStream()) {
                        Toast.makeText(Audioplayer_1587754933_48fb6ab311.this,
                                getString(R.string.unable_to_set_live_stream, getSoundTypeLabel(ringtoneType)), Toast.LENGTH_LONG).show();
                    } else if (!isCellularPhone() && ringtoneType == RingtoneManager.TYPE_RINGTONE) {
                        Toast.makeText(Audioplayer_1587754933_48fb6ab311.this,
                                R.string.unable_to_set_ringtone_on_wifi, Toast.LENGTH_LONG).show();
                    } else {
                        Intent i = new Intent(Audioplayer_1587754933_48fb6ab311.this, SetRingtoneService.class);
                        i.putExtra("com.ixlerel.dev202276.app698747.SetRingtoneService.AUDIO_ITEM", audioItem);
                        i.putExtra("com.ixlerel.dev202276.app698747.SetRingtoneService.AUDIO_FOLDER", playlist.folder);
                        i.putExtra("com.ixlerel.dev202276.app698747.SetRingtoneService.RINGTONE_TYPE", ringtoneType);
                        startService(i);
                    }
                } else {
                    Toast.makeText(Audioplayer_1587754933_48fb6ab311.this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(Audioplayer_1587754933_48fb6ab311.this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(Audioplayer_1587754933_48fb6ab311.this,
                    getString(R.string.unable_to_set_no_external_storage, getSoundTypeLabel(ringtoneType)), Toast.LENGTH_LONG).show();
        }
    }

    private String getSoundTypeLabel(int ringtoneType) {
        // Only the three RingtoneManager types used by setTrackAsSound have labels. Any other
        // value throws.
        switch (ringtoneType) {
        case RingtoneManager.TYPE_RINGTONE:
            return getString(R.string.ringtone);
        case RingtoneManager.TYPE_NOTIFICATION:
            return getString(R.string.notification_sound);
        case RingtoneManager.TYPE_ALARM:
            return getString(R.string.alarm_sound);
        default:
            throw new IllegalArgumentException("Invalid type: " + ringtoneType);
        }
    }

    private static boolean isExternalStorageMounted() {
        // Only the fully mounted state counts. Read-only or absent storage returns false.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * Builds "title (artist, album, year)" using only the parts present. For example, title "Song"
     * with artist "Ann" and year "1999" but no album gives "Song (Ann, 1999)". A stream item gets
     * its path appended after a space. With no title, the path alone is used. The result is always
     * wrapped in the listening_to string.
     */
    private String buildShareText(AudioItem audioItem) {
        String s = "";
        if (audioItem != null) {
            final String itemTitle = audioItem.title;
            if (itemTitle != null && itemTitle.length() > 0) {
                String id3Title = itemTitle;
                String id3Artist = audioItem.artist;
                String id3Album = audioItem.album;
                String id3Year = audioItem.year;
                boolean artistAvailable = id3Artist != null && id3Artist.length() > 0;
                boolean albumAvailable = id3Album != null && id3Album.length() > 0;
                boolean yearAvailable = id3Year != null && id3Year.length() > 0;
                if (artistAvailable || albumAvailable || yearAvailable) {
                    id3Title += " (";
                    if (artistAvailable) {
                        id3Title += id3Artist;
                        if (albumAvailable) {
                            id3Title += ", " + id3Album;
                        }
                        if (yearAvailable) {
                            id3Title += ", " + id3Year;
                        }
                    } else if (albumAvailable) {
                        id3Title += id3Album;
                        if (yearAvailable) {
                            id3Title += ", " + id3Year;
                        }
                    } else if (yearAvailable) {
                        id3Title += id3Year;
                    }
                    id3Title += ")";
                }
                s = id3Title;
                if (audioItem.isStream()) {
                    final String weblink = audioItem.path;
                    if (s.length() > 0)
                        s = s + " ";
                    s = s + weblink;
                }
            } else {
                final String weblink = audioItem.path;

                if (weblink != null && weblink.length() > 0) {
                    s = audioItem.path;
                }
            }
        }
        return getString(R.string.listening_to, s);
    }

    @Override
    protected void onUserLeaveHint() {
    }

    /** OnClick action handler */
    @Override
    public void onClick(View v) {
        if (v != null) {
            int id = v.getId();
            // Play hands the playlist to the service and plays its current index, or 0 when there
            // is no playlist. Unlike playTrackAt, it does not reset the resume flag.
            if (id == R.id.play) {
                if (audioService != null) {
                    audioService.setPlaylist(playlist);
                    audioService.retryCount = 0;
                    Intent i = new Intent(audioService.getPlayAction(), null, this, audioService.getClass());
                    i.putExtra("com.ixlerel.dev202276.app698747.extra.TRACK_INDEX",
                            playlist != null ? playlist.getCurrentIndex() : 0);
                    i.putExtra("com.ixlerel.dev202276.app698747.extra.PLAYER_TYPE", 0);
                    startService(i);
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
                // While the service plays this list, prev and next go to the service. Otherwise
                // only the list's current index moves and the rows are redrawn, without starting
                // playback.
                if (isPlayingCurrentPlaylist()) {
                    startService(new Intent(audioService.getPreviousAction(), null, this, audioService.getClass()));
                } else {
                    if (playlist != null) {
                        playlist.previous();
                        RecyclerView.Adapter adapter = playlistView.getAdapter();
                        if (adapter != null)
                            adapter.notifyDataSetChanged();
                    } else {
                        Toast.makeText(Audioplayer_1587754933_48fb6ab311.this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
                    }
                }
            } else if (id == R.id.next) {
                if (isPlayingCurrentPlaylist()) {
                    startService(new Intent(audioService.getNextAction(), null, this, audioService.getClass()));
                } else {
                    if (playlist != null) {
                        playlist.next(Playlist.AdvanceReason.MANUAL);
                        RecyclerView.Adapter adapter = playlistView.getAdapter();
                        if (adapter != null)
                            adapter.notifyDataSetChanged();
                    } else {
                        Toast.makeText(Audioplayer_1587754933_48fb6ab311.this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
                    }
                }
            } else if (id == R.id.indicator_shuffle) {
                // The shuffle button toggles between SEQUENTIAL and SHUFFLE and confirms the new
                // state with a toast.
                if (getShuffleMode() == Playlist.ShuffleMode.SEQUENTIAL) {
                    setShuffleMode(Playlist.ShuffleMode.SHUFFLE, getString(R.string.audio_shuffle_is_on));
                } else {
                    setShuffleMode(Playlist.ShuffleMode.SEQUENTIAL, getString(R.string.audio_shuffle_is_off));
                }
            } else if (id == R.id.indicator_repeat) {
                // The repeat button cycles OFF → ONE_TRACK → ALL_TRACKS → OFF, with a toast at
                // each step.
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
                }
            }
        }
    }

    /**
     * Expands the refresh item's action view when the item exists. Otherwise it records the
     * request so onCreateOptionsMenu can start the spinner later.
     */
    private void startRefreshSpinner() {
        if (refreshMenuItem != null) {
            android.support.v4.view.MenuItemCompat.expandActionView(refreshMenuItem);
            startProgressWhenReady = false;
        } else {
            startProgressWhenReady = true;
        }
    }

    private void stopRefreshSpinner() {
        if (refreshMenuItem != null)
            android.support.v4.view.MenuItemCompat.collapseActionView(refreshMenuItem);
        startProgressWhenReady = false;
    }

    /**
     * When the service plays this list, the seek bar is enabled, its maximum is set to the
     * duration, and position, times and title are filled in. Progress polling starts while
     * playing, and user drags seek the service. Otherwise the screen shows the idle state with
     * 0:00 times and the no_track title. The seek bar is looked up again on every call because
     * onStop clears it.
     */
    private void updatePlaybackUi() {
        seekBar = (SeekBar) findViewById(R.id.seekbar);
        if (seekBar != null) {
            if (audioService != null && isPlayingCurrentPlaylist()) {

                seekBar.setEnabled(true);

                if (audioService.isActive()) {
                    seekBar.setMax(audioService.getDuration());

                    // The title is rewritten only when the view had to be looked up again, or when
                    // there is no title or it reads no_track, so an error message set by a
                    // broadcast is not overwritten.
                    if (trackTitleView == null || statusText == null ||
                            statusText.equals(getString(R.string.no_track)))
                        setTrackTitle(audioService.getNowPlayingText());
                    int position = audioService.getCurrentPosition();
                    // -1 from the service means no known position. The bar and the label show 0
                    // instead.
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

                    // Starts the one-second polling chain in progressUpdater, which reposts itself
                    // while playback continues.
                    if (audioService.isPlaying())
                        seekBar.postDelayed(progressUpdater, 1000);
                } else {
                    seekBar.setProgress(0);
                }

                seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                    }
                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                    }
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        // Only user drags seek, so programmatic setProgress calls from the poller
                        // and from broadcasts do not feed back into the service. The label follows
                        // the drag even when this list is not the one playing.
                        if (fromUser) {
                            if (audioService != null) {
                                if (isPlayingCurrentPlaylist()) {
                                    audioService.seekTo(progress);
                                }
                                setCurrentTimeText(TimeFormatter.format(progress));
                            }
                        }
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
                showTimeBlink();

                // The rows are redrawn so they drop any playing or paused marking.
                RecyclerView.Adapter adapter = playlistView.getAdapter();
                if (adapter != null)
                    adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Runs once a second while the service plays. It stops rescheduling as soon as the service is
     * not playing or seekBar has been cleared, as onStop does. A position of -1 is passed to
     * setProgress, which clamps it to the bar's minimum.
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
                    if (audioService.isPlaying())
                        seekBar.postDelayed(progressUpdater, 1000);
                }
            }
        }
    };

    /**
     * The manager answers with PLAYLIST_LOADED when a saved file is younger than maxAgeMillis, and
     * with PLAYLIST_NOT_LOADED otherwise, which triggers an expansion. A max age of 0 asks for a
     * fresh list.
     */
    private void requestPlaylistLoad(long maxAgeMillis) {
        Intent intent = new Intent("com.ixlerel.dev202276.app698747.Audioplayer_1587754933_48fb6ab311.PlaylistManager.action.LOAD", null, this,
                Audioplayer_1587754933_48fb6ab311_PlaylistManager.class);
        intent.putExtra("com.ixlerel.dev202276.app698747.PlaylistManager.extra.FILENAME", "Audioplayer_1587754933_48fb6ab311_playlist.json");
        intent.putExtra("com.ixlerel.dev202276.app698747.PlaylistManager.extra.MAX_AGE_MILLISECS", maxAgeMillis);
        startService(intent);
    }

    private void savePlaylist() {
        Intent intent = new Intent("com.ixlerel.dev202276.app698747.Audioplayer_1587754933_48fb6ab311.PlaylistManager.action.SAVE", null, this,
                Audioplayer_1587754933_48fb6ab311_PlaylistManager.class);
        intent.putExtra("com.ixlerel.dev202276.app698747.PlaylistManager.extra.FILENAME", "Audioplayer_1587754933_48fb6ab311_playlist.json");
        // The list is placed in the manager's static slot before SAVE is sent. The intent itself
        // names only the file.
        Audioplayer_1587754933_48fb6ab311_PlaylistManager.setCurrentPlaylist(playlist);
        startService(intent);
    }

    // Hands the new playlist to the service, keeping the track the service is on
    private void updateServicePlaylist(Playlist newPlaylist) {
        // Both callers assign playlist to newPlaylist before calling, so the matches check
        // compares the service's list with the new one. When they do not match, the service must
        // hold the same list, or nothing is changed. The current index is then kept if it still
        // points at the service's current item. Otherwise the item is searched for in the new
        // list, first as an object, then by path. For example, a track at index 4 that moved to 6
        // ends up as index 6.
        if (audioService != null && newPlaylist != null) {
            Playlist serviceCopy = audioService.getPlaylist();
            if (serviceCopy != null) {
                Playlist.getComparator();
                if (!serviceCopy.matches(playlist)) {
                    if (!serviceCopy.isSameList(newPlaylist))
                        return;
                    int pi = serviceCopy.getCurrentIndex();
                    if (pi == -1 || !AudioItem.areSame(serviceCopy.get(pi), audioService.getCurrentItem())) {
                        AudioItem currentItem = audioService.getCurrentItem();
                        if (currentItem != null) {
                            pi = newPlaylist.indexOf(currentItem);
                            if (pi == -1) {
                                pi = newPlaylist.indexOfPath(currentItem.path);
                            }
                        } else {
                            pi = -1;
                        }
                    }
                    if (newPlaylist.isValidIndex(pi)) {
                        newPlaylist.setCurrentIndex(pi);
                    }
                }
                // The service's playback state is copied onto the new list, so rows render the
                // correct playing or paused state.
                newPlaylist.state = audioService.getState();
            }
            audioService.setPlaylist(newPlaylist);
            audioService.retryCount = 0;
        }
    }

    /**
     * Applies manager results. After a load or an expansion, the new list gets the stored modes,
     * the service is updated, the rows and icons are refreshed, and the service gets the new list
     * if it had none or was on the old one. A not-loaded answer starts an expansion, and an
     * expansion error stops the spinner.
     */
    public class PlaylistManagerReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.ixlerel.dev202276.app698747.Audioplayer_1587754933_48fb6ab311.PlaylistManager.broadcast.PLAYLIST_LOADED".equals(action)) {
                // Evaluated before playlist is replaced below. Afterwards it would compare the
                // service's list with the new one rather than the old one.
                boolean servicePlaylistUpdated = audioService != null &&
                        (audioService.getPlaylist() == null ||
                        audioService.getPlaylist().isSameList(playlist));
                Playlist.RepeatMode repeatMode = getRepeatMode();
                Playlist.ShuffleMode shuffleMode = getShuffleMode();
                Playlist newPlaylist = Audioplayer_1587754933_48fb6ab311_PlaylistManager.getCurrentPlaylist();
                if (newPlaylist != null) {
                    playlist = newPlaylist;
                    playlist.repeatMode = repeatMode;
                    playlist.shuffleMode = shuffleMode;
                    updateServicePlaylist(playlist);
                    refreshPlaylistAdapter();
                    updateShuffleIcon(getShuffleMode());
                    updateRepeatIcon(getRepeatMode());
                    // The loaded list is written back through the manager, including the modes
                    // applied above.
                    savePlaylist();
                    if (servicePlaylistUpdated) {
                        audioService.setPlaylist(playlist);
                        audioService.retryCount = 0;
                    }
                    updatePlaybackUi();

                    // After loading, a paused track of this list restarts the time blink, just as
                    // onServiceConnected does.
                    if (audioService != null && isPlayingCurrentPlaylist() &&
                            audioService.getState() == AudioService.PlaybackState.Paused) {
                        // Playback is paused: blink the current time display
                        if (blinker != null)
                            blinker.start();
                    }
                }

            } else if ("com.ixlerel.dev202276.app698747.Audioplayer_1587754933_48fb6ab311.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED".equals(action)) {
                expandPlaylist();

            } else if ("com.ixlerel.dev202276.app698747.Audioplayer_1587754933_48fb6ab311.PlaylistManager.broadcast.PLAYLIST_EXPANDED".equals(action)) {
                boolean servicePlaylistUpdated = audioService != null &&
                        (audioService.getPlaylist() == null ||
                        audioService.getPlaylist().isSameList(playlist));
                Playlist.RepeatMode repeatMode = getRepeatMode();
                Playlist.ShuffleMode shuffleMode = getShuffleMode();
                Playlist newPlaylist = Audioplayer_1587754933_48fb6ab311_PlaylistManager.getCurrentPlaylist();
                if (newPlaylist != null) {
                    playlist = newPlaylist;
                    playlist.repeatMode = repeatMode;
                    playlist.shuffleMode = shuffleMode;
                    updateServicePlaylist(playlist);
                    refreshPlaylistAdapter();
                    updateShuffleIcon(getShuffleMode());
                    updateRepeatIcon(getRepeatMode());
                    if (servicePlaylistUpdated) {
                        audioService.setPlaylist(playlist);
                        audioService.retryCount = 0;
                    }
                }
                // Stopped after an expansion even when the manager left its slot empty, so the
                // spinner does not run forever.
                stopRefreshSpinner();

            } else if ("com.ixlerel.dev202276.app698747.Audioplayer_1587754933_48fb6ab311.PlaylistManager.broadcast.PLAYLIST_SAVED".equals(action)) {

            } else if ("com.ixlerel.dev202276.app698747.Audioplayer_1587754933_48fb6ab311.PlaylistManager.broadcast.ERROR".equals(action)) {
                String s = intent.getStringExtra("com.ixlerel.dev202276.app698747.PlaylistManager.extra.STATUS");
                if (s != null) {
                    // valueOf throws for a status string that matches no PlaylistStatus constant.
                    PlaylistStatus status = PlaylistStatus.valueOf(s);
                    switch (status) {
                    case ERROR_LOADING:
                        break;
                    case ERROR_EXPANDING:
                        stopRefreshSpinner();
                        break;
                    case ERROR_SAVING:
                        break;
                    }
                }
            }
        }
    }

    /**
     * The pause button shows only when playing and the service holds this list. In every other
     * case the play button shows. The local id holds a visibility constant, not a view id.
     */
    private void updatePlayPauseButtons(boolean playing) {
        int id;
        if (playing && isPlayingCurrentPlaylist()) {
            id = View.GONE;
        } else {
            id = View.VISIBLE;
        }
        if (playButton == null)
            playButton = (ImageButton) findViewById(R.id.play);
        if (playButton != null) {
            if (id == View.GONE) {
                playButton.setVisibility(View.GONE);
            } else {
                playButton.setVisibility(View.VISIBLE);
            }
        }
        if (pauseButton == null)
            pauseButton = (ImageButton) findViewById(R.id.pause);
        if (pauseButton != null) {
            if (id == View.GONE) {
                pauseButton.setVisibility(View.VISIBLE);
            } else {
                pauseButton.setVisibility(View.GONE);
            }
        }
    }

    private ImageButton playButton;
    private ImageButton pauseButton;

    /**
     * SEQUENTIAL resets the drawable and uses the inactive secondary tint. SHUFFLE keeps the
     * drawable and uses the primary tint. The default label sits before SEQUENTIAL, so any
     * unlisted value falls into the sequential look.
     */
    private void updateShuffleIcon(Playlist.ShuffleMode shuffleMode) {
        ImageButton imageButton = (ImageButton) findViewById(R.id.indicator_shuffle);
        if (imageButton != null) {
            switch (shuffleMode) {
            default:
            case SEQUENTIAL:
                imageButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_shuffle_black_24dp));
                imageButton.setColorFilter(secondaryColor, PorterDuff.Mode.SRC_IN);
                break;
            case SHUFFLE:
                imageButton.setColorFilter(primaryColor, PorterDuff.Mode.SRC_IN);
                break;
            }
        }
    }

    /**
     * OFF and ALL_TRACKS use the plain repeat drawable, and ONE_TRACK uses the repeat-one
     * drawable. Both repeating modes show the primary tint, and OFF shows the secondary tint.
     */
    private void updateRepeatIcon(Playlist.RepeatMode audioRepeat) {
        ImageView imageView = (ImageView) findViewById(R.id.indicator_repeat);
        if (imageView != null) {
            switch (audioRepeat) {
            default:
            case OFF:
                imageView.setImageDrawable(getResources().getDrawable(R.drawable.ic_repeat_black_24dp));
                imageView.setColorFilter(secondaryColor, PorterDuff.Mode.SRC_IN);
                break;
            case ONE_TRACK:
                imageView.setImageDrawable(getResources().getDrawable(R.drawable.ic_repeat_one_black_24dp));
                imageView.setColorFilter(primaryColor, PorterDuff.Mode.SRC_IN);
                break;
            case ALL_TRACKS:
                imageView.setImageDrawable(getResources().getDrawable(R.drawable.ic_repeat_black_24dp));
                imageView.setColorFilter(ThemeUtils.getColor(this, R.attr.colorPrimary));
                // This second setColorFilter call is the one in effect, so ALL_TRACKS shows the
                // primary color.
                imageView.setColorFilter(primaryColor, PorterDuff.Mode.SRC_IN);
                break;
            }
        }
    }

    /**
     * Views are cached lazily on first use. onStop clears trackTitleView and seekBar, so they are
     * looked up again after a restart.
     */
    private TextView currentTimeView;
    private TextView totalTimeView;
    private TextView trackTitleView;
    private SeekBar seekBar;
    /**
     * A single Toast is reused, so quick repeated taps replace its text instead of queueing
     * several toasts.
     */
    private Toast toast = null;

    private void showToast(String message) {
        if (message != null && message.length() > 0) {
            if (toast == null)
                toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
            if (toast != null) {
                toast.setText(message);
                toast.show();
            }
        }
    }

    private void setTotalTimeText(String text) {
        if (totalTimeView == null)
            totalTimeView = (TextView) findViewById(R.id.time_total);
        if (totalTimeView != null)
            totalTimeView.setText(text);
    }

    private void setCurrentTimeText(String text) {
        if (currentTimeView == null)
            currentTimeView = (TextView) findViewById(R.id.time_current);
        if (currentTimeView != null)
            currentTimeView.setText(text);
    }

    private void setTrackTitle(String text) {
        // statusText is updated even if the title view cannot be found, so the saved state still
        // holds the latest text.
        statusText = text;
        if (trackTitleView == null)
            trackTitleView = (TextView) findViewById(R.id.track_title);
        if (trackTitleView != null)
            trackTitleView.setText(text);
    }

    private void showTimeBlink() {
        // Works only once currentTimeView has been cached. It stops blinking and leaves the label
        // visible, which the Stopped, Preparing and Playing states need.
        if (blinker != null && currentTimeView != null) {
            blinker.stop();
            currentTimeView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Background reconciliation of cache entries with the playlist and the service. It returns
     * true when any entry changed, and onPostExecute then redraws the rows on the UI thread.
     * activity must be assigned before execute, since doInBackground dereferences it right away.
     */
    final class CacheSyncTask extends AsyncTask<Object, Boolean, Boolean> {

        Audioplayer_1587754933_48fb6ab311 activity;

        @Override
        protected Boolean doInBackground(Object... arg0) {
            boolean anyChanged = false;

            if (activity.playlist != null && activity.audioCacheService != null) {
                // finishCachingOnBackground decides whether a downloaded file may be kept
                // persistent. abortCachingOnBackground decides whether queued entries are
                // downloaded again. Both are read once per run.
                boolean finishCachingOnBackground = CacheSettings.isOfflinePlaybackEnabled();
                boolean abortCachingOnBackground = CacheSettings.isAutoDownloadEnabled();

                boolean playingCurrentPlaylist = false;
                AudioItem currentItem = null;

                if (activity.audioService != null) {
                    playingCurrentPlaylist = activity.playlist.isSameList(activity.audioService.getPlaylist());
                    // When another list is playing, a placeholder empty item stands in, giving
                    // isSameItem a non-null argument to compare against.
                    currentItem = playingCurrentPlaylist ? activity.audioService.getCurrentItem() : AudioItem.empty();

                    int n = activity.playlist.size();
                    for (int i = 0; i < n; i++) {
                        if (isCancelled())
                            break;

                        AudioItem item = activity.playlist.get(i);

                        if (item != null) {
                            String url = item.path;
                            boolean currentTrack = item.isSameItem(currentItem);

                            if (activity.audioCacheService.isInCache(url)) {
                                CacheItem cacheItem = activity.audioCacheService.getItem(url);
                                // A persistent entry keeps its status only while offline playback
                                // is enabled and its named file exists on disk. A DOWNLOADED entry
                                // becomes persistent under the same test, and otherwise falls back
                                // to NONE.
                                if (cacheItem.persistent) {
                                    boolean downloadExists =
                                            finishCachingOnBackground &&
                                                    activity.audioCacheService != null &&
                                                    cacheItem.filename != null && cacheItem.filename.length() > 0 &&
                                                    new File(activity.audioCacheService.getFilePath(cacheItem.filename)).exists();
                                    if (!downloadExists) {
                                        activity.audioCacheService.setPersistent(url, false);
                                        anyChanged = true;
                                    }
                                } else if (cacheItem.state == CacheItem.CacheState.DOWNLOADED) {
                                    boolean downloadExists =
                                            finishCachingOnBackground &&
                                                    activity.audioCacheService != null &&
                                                    cacheItem.filename != null && cacheItem.filename.length() > 0 &&
                                                    new File(activity.audioCacheService.getFilePath(cacheItem.filename)).exists();
                                    if (downloadExists) {
                                        activity.audioCacheService.setPersistent(url, true);
                                    } else {
                                        activity.audioCacheService.setStatus(url, CacheItem.CacheState.NONE);
                                    }
                                    anyChanged = true;
                                }

                                CacheItem.CacheState currentState = cacheItem.state;
                                // Queued remote, non-live entries are re-requested when the
                                // setting allows it. Entries marked PLAYING or STREAMING that are
                                // not the service's current track are downgraded to STOPPED.
                                if (abortCachingOnBackground && currentState == CacheItem.CacheState.QUEUED) {
                                    if (item.isRemote()) {
                                        if (!item.source.isLiveStream()) {
                                            activity.audioCacheService.download(item.path);
                                        }
                                    }
                                } else if (currentState == CacheItem.CacheState.PLAYING ||
                                        currentState == CacheItem.CacheState.STREAMING) {
                                    if (!playingCurrentPlaylist || !currentTrack) {
                                        activity.audioCacheService.setStatus(url, CacheItem.CacheState.STOPPED);
                                        anyChanged = true;
                                    }
                                }
                            }
                            // The current track's entry mirrors the service: STREAMING or PLAYING
                            // while playing, depending on isStreaming, and PAUSED while paused.
                            if (playingCurrentPlaylist && currentTrack) {
                                if (activity.audioService.isPlaying()) {
                                    if (activity.audioService.isStreaming()) {
                                        activity.audioCacheService.setStatus(url, CacheItem.CacheState.STREAMING);
                                    } else {
                                        activity.audioCacheService.setStatus(url, CacheItem.CacheState.PLAYING);
                                    }
                                    anyChanged = true;
                                } else if (activity.audioService.isPaused()) {
                                    activity.audioCacheService.setStatus(url, CacheItem.CacheState.PAUSED);
                                    anyChanged = true;
                                }
                            }
                        }
                    }
                } else {
                    // Without a service, only persistence is reconciled. The continue statements
                    // skip entries that need no change, so anyChanged stays false for them. For
                    // example, a persistent entry whose file exists is left untouched.
                    int n = activity.playlist.size();
                    for (int i = 0; i < n; i++) {
                        if (isCancelled())
                            break;

                        AudioItem item = activity.playlist.get(i);

                        if (item != null) {
                            String url = item.path;

                            if (activity.audioCacheService.isInCache(url)) {
                                CacheItem cacheItem = activity.audioCacheService.getItem(url);
                                if (cacheItem.persistent) {
                                    boolean downloadExists =
                                            finishCachingOnBackground &&
                                                    activity.audioCacheService != null &&
                                                    cacheItem.filename != null && cacheItem.filename.length() > 0 &&
                                                    new File(activity.audioCacheService.getFilePath(cacheItem.filename)).exists();
                                    if (!downloadExists) {
                                        activity.audioCacheService.setPersistent(url, false);
                                    } else {
                                        continue;
                                    }
                                } else if (cacheItem.state == CacheItem.CacheState.DOWNLOADED) {
                                        boolean downloadExists =
                                                finishCachingOnBackground &&
                                                        activity.audioCacheService != null &&
                                                        cacheItem.filename != null && cacheItem.filename.length() > 0 &&
                                                        new File(activity.audioCacheService.getFilePath(cacheItem.filename)).exists();
                                    if (downloadExists) {
                                        activity.audioCacheService.setPersistent(url, true);
                                    } else {
                                        activity.audioCacheService.setStatus(url, CacheItem.CacheState.NONE);
                                    }
                                } else {
                                    continue;
                                }
                                anyChanged = true;
                            }
                        }
                    }
                }
            } else if (activity.playlist != null) {
                AudioCacheService service = activity.audioCacheService;
            }

            return anyChanged;
        }

        @Override
        protected void onCancelled() {
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // A cancelled run, or one with no changes, leaves the list as it is.
            if (!isCancelled() && result) {
                if (activity.playlistView != null) {
                    RecyclerView.Adapter adapter = activity.playlistView.getAdapter();
                    if (adapter != null)
                        adapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Ignores every broadcast unless the service is playing this screen's list. State changes
     * drive the buttons, time display and blinking, and end with a row redraw. Position broadcasts
     * move the bar, and text and error broadcasts replace the title.
     */
    public class AudioServiceReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (!isPlayingCurrentPlaylist())
                return;

            if ("com.ixlerel.dev202276.app698747.broadcast.STATE_CHANGED".equals(action)) {
                String playerState = intent.getStringExtra("com.ixlerel.dev202276.app698747.extra.STATE");
                int playerType = intent.getIntExtra("com.ixlerel.dev202276.app698747.extra.PLAYER_TYPE", 0);
                // valueOf throws if the STATE extra is missing or names no PlaybackState.
                switch (AudioService.PlaybackState.valueOf(playerState)) {
                case Stopped:
                    if (seekBar == null)
                        seekBar = (SeekBar) findViewById(R.id.seekbar);
                    if (seekBar != null)
                        seekBar.setProgress(0);
                    setCurrentTimeText("0:00");
                    updatePlayPauseButtons(false);
                    showTimeBlink();
                    // On stop, a real track title is blanked, while the no_track placeholder is
                    // left in place.
                    if (statusText != null && !statusText.equals(getString(R.string.no_track)))
                        setTrackTitle("");
                    break;
                case Paused:
                    updatePlayPauseButtons(false);
                    if (blinker != null)
                        blinker.start();
                    break;
                case Preparing:
                    if (audioService != null)
                        setTrackTitle(audioService.getNowPlayingText());
                    updatePlayPauseButtons(true);
                    showTimeBlink();
                    if (seekBar != null)
                        seekBar.setProgress(0);
                    setCurrentTimeText("0:00");
                    break;
                case Playing:
                    updatePlaybackUi();
                    updatePlayPauseButtons(true);
                    showTimeBlink();
                    break;
                }

                RecyclerView.Adapter adapter = playlistView.getAdapter();
                if (adapter != null)
                    adapter.notifyDataSetChanged();

            } else if ("com.ixlerel.dev202276.app698747.broadcast.POSITION_CHANGED".equals(action)) {
                // Position updates are dropped while seekBar is null, for example after onStop
                // cleared it.
                if (seekBar != null) {
                    int position = intent.getIntExtra("com.ixlerel.dev202276.app698747.extra.SEEK_POSITION", 0);
                    seekBar.setProgress(position);
                    setCurrentTimeText(TimeFormatter.format(position));
                }
            } else if ("com.ixlerel.dev202276.app698747.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action)) {
                String text = intent.getStringExtra("com.ixlerel.dev202276.app698747.extra.NOW_PLAYING_TEXT");
                // Empty text shows the no_track placeholder. New text that arrives while the
                // service is stopped and a real title is on screen blanks the title instead.
                if (text == null || text.length() == 0) {
                    text = getString(R.string.no_track);
                } else if (audioService != null && audioService.getState() == AudioService.PlaybackState.Stopped &&
                        statusText != null && !statusText.equals(getString(R.string.no_track))) {
                    text = "";
                }
                setTrackTitle(text);
            } else if ("com.ixlerel.dev202276.app698747.broadcast.TRACK_CHANGED".equals(action)) {
            } else if ("com.ixlerel.dev202276.app698747.broadcast.ERROR".equals(action)) {
                String message = intent.getStringExtra("com.ixlerel.dev202276.app698747.extra.ERROR_MESSAGE");
                // A null error message leaves the current title unchanged.
                if (message != null) {
                    setTrackTitle(message);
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
            if ("com.ixlerel.dev202276.app698747.SetRingtoneService.RINGTONE_SET".equals(action)) {
            } else if ("com.ixlerel.dev202276.app698747.SetRingtoneService.ERROR".equals(action)) {
            }
        }
    }
}
