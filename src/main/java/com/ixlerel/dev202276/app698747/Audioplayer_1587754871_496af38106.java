/*
 * An Android screen that plays a list of audio tracks through a bound AudioService and shows them
 * in a RecyclerView, with transport buttons, a seek bar, shuffle and repeat indicators and
 * track-info dialogs. The list is built either straight from string-array resources or by a
 * separate PlaylistManager service, which loads, expands and saves a JSON file and reports back
 * through local broadcasts. onStart binds the audio service and registers three broadcast
 * receivers. onStop saves the list, unbinds the service and unregisters the receivers. Most UI
 * updates first ask isServicePlayingPlaylist, so events for a queue that is not this screen's list
 * are ignored. Shuffle and repeat modes persist in SharedPreferences. Setting a track as ringtone,
 * notification or alarm sound passes through write-settings and storage permission checks before
 * SetRingtoneService is started.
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
 * Acts as the click listener for every transport and indicator button and as both PlaylistAdapter
 * callbacks, so row taps arrive in onTrackSelected and row context menus are built by
 * buildTrackContextMenu.
 */
public class Audioplayer_1587754871_496af38106
        extends AndromoActivity
        implements View.OnClickListener, PlaylistAdapter.ItemClickListener, PlaylistAdapter.AdapterClickListener {

    private static boolean enabled = true;
    /**
     * One ParentChecker shared by every instance; isParentReachable asks it about this activity
     * under the "material" key.
     */
    private static ParentChecker reachability = new ParentChecker();
    /**
     * -1 means not yet resolved; onCreate replaces it with AppHelper.getAppId, and the share code
     * later passes it to AppHelper.getAppName.
     */
    int themeColor = -1;
    @Override
    protected boolean isParentReachable() {
        return reachability.isReachable(this, "material");
    }

    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Audioplayer_1587754871_496af38106_activity_title);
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

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Audio";
    }

    /**
     * Keys in the getPrefs file; the stored values are enum constant names, read back with
     * valueOf, so a stored string that is not a constant name throws IllegalArgumentException.
     */
    private static final String KEY_PLAYLIST_MODE = "PLAYLIST_MODE";
    private static final String KEY_REPEAT_MODE = "REPEAT_MODE";

    /**
     * Lowercases the analytics type and appends a suffix, so "Audio" becomes "audio_event".
     */
    private static String getEventName() {
        return "Audio".toLowerCase() + "_event";
    }

    /**
     * The action strings below are the replies of the PlaylistManager service; onStart registers
     * them on playlistManagerReceiver and PlaylistManagerReceiver.onReceive branches on them.
     */
    private static final String BROADCAST_LOADED = "com.ixlerel.dev202276.app698747.Audioplayer_1587754871_496af38106.PlaylistManager.broadcast.PLAYLIST_LOADED";
    private static final String BROADCAST_NOT_LOADED = "com.ixlerel.dev202276.app698747.Audioplayer_1587754871_496af38106.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED";
    private static final String BROADCAST_SAVED = "com.ixlerel.dev202276.app698747.Audioplayer_1587754871_496af38106.PlaylistManager.broadcast.PLAYLIST_SAVED";
    private static final String BROADCAST_EXPANDED = "com.ixlerel.dev202276.app698747.Audioplayer_1587754871_496af38106.PlaylistManager.broadcast.PLAYLIST_EXPANDED";
    private static final String BROADCAST_ERROR = "com.ixlerel.dev202276.app698747.Audioplayer_1587754871_496af38106.PlaylistManager.broadcast.ERROR";

    /**
     * The file name sent with every load, save and expand request, so all three requests work on
     * the same stored list.
     */
    private static final String PLAYLIST_FILENAME = "Audioplayer_1587754871_496af38106_playlist.json";
    /**
     * Merged into the cache service's records when cacheConnection connects.
     */
    private static final String CACHE_FILENAME = "Audioplayer_1587754871_496af38106_cache.dat";
    /**
     * Used as the playlist folder and, when a track's metadata is read from assets, as the folder
     * prefix of the asset path.
     */
    private static final String PLAYLIST_IDENTIFIER = "Audioplayer_1587754871_496af38106/playlist_4";

    int toolbarSwatchColor;

    @Override
    protected void onToolbarSwatchReady(int swatchColor, int textColor) {
        if (swatchColor != -1) {
            toolbarSwatchColor = swatchColor;
            LinearLayout controlsArea = (LinearLayout) findViewById(R.id.music_controls);
            if (controlsArea != null) {
                controlsArea.setBackgroundColor(toolbarSwatchColor);
            }
        }

        applyThemeColors(textColor);
    }

    /**
     * Handles the audio service's local broadcasts; it is registered in onStart and unregistered
     * in onStop, so it only runs while the screen is started.
     */
    public class AudioServiceReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            // Every broadcast is dropped unless the service's queue is the same list as this
            // screen's, so events from another list cannot change this screen's title, buttons or
            // seek bar.
            if (!isServicePlayingPlaylist()) {
                return;
            }

            if ("com.ixlerel.dev202276.app698747.broadcast.STATE_CHANGED".equals(action)) {
                String stateText = intent.getStringExtra("com.ixlerel.dev202276.app698747.extra.STATE");
                intent.getIntExtra("com.ixlerel.dev202276.app698747.extra.PLAYER_TYPE", 0);

                // The STATE extra must be the name of a PlaybackState constant, because valueOf
                // throws for a null or unknown name.
                AudioService.PlaybackState state = AudioService.PlaybackState.valueOf(stateText);
                switch (state) {
                    // A new track is loading: show its title, show the pause button and reset
                    // progress and time to zero before any position updates arrive.
                    case Preparing:
                        if (audioService != null) {
                            setTrackTitle(audioService.getNowPlayingText());
                        }
                        setPlayPauseVisible(true);
                        stopBlinking();
                        if (progressBar != null) {
                            progressBar.setProgress(0);
                        }
                        setCurrentTimeText("0:00");
                        break;
                    case Stopped:
                        // onStop sets progressBar to null, so a Stopped event after a restart
                        // looks the seek bar up again before resetting it.
                        if (progressBar == null) {
                            progressBar = (SeekBar) findViewById(R.id.seekbar);
                        }
                        if (progressBar != null) {
                            progressBar.setProgress(0);
                        }
                        setCurrentTimeText("0:00");
                        setPlayPauseVisible(false);
                        stopBlinking();
                        // don't set the title to empty if we haven't yet received the
                        // NoTrack error from the service.
                        if (statusText != null && !statusText.equals(getString(R.string.no_track))) {
                            setTrackTitle("");
                        }
                        break;
                    case Playing:
                        // refreshPlaybackUi reads the duration and position again and schedules
                        // progressUpdater, so the seek bar resumes moving.
                        refreshPlaybackUi();
                        setPlayPauseVisible(true);
                        stopBlinking();
                        break;
                    case Paused:
                        // While paused, the play button shows and the current-time label blinks
                        // until stopBlinking is called by a later state.
                        setPlayPauseVisible(false);
                        if (blinker != null) {
                            blinker.start();
                        }
                        break;
                    default:
                        break;
                }
                // Row appearance depends on the playback state, so every state change redraws the
                // list; playlistView is set in onCreate before any receiver is registered.
                RecyclerView.Adapter adapter = playlistView.getAdapter();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }

            } else if ("com.ixlerel.dev202276.app698747.broadcast.POSITION_CHANGED".equals(action)) {
                if (progressBar != null) {
                    // The position uses the same units as the seek bar maximum, which
                    // refreshPlaybackUi sets from getDuration.
                    int position = intent.getIntExtra("com.ixlerel.dev202276.app698747.extra.SEEK_POSITION", 0);
                    progressBar.setProgress(position);
                    setCurrentTimeText(TimeFormatter.format(position));
                }

            } else if ("com.ixlerel.dev202276.app698747.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action)) {
                String text = intent.getStringExtra("com.ixlerel.dev202276.app698747.extra.NOW_PLAYING_TEXT");
                // An empty or missing text shows the no_track message, so the title never goes
                // blank from this broadcast.
                if (text == null || text.length() == 0) {
                    text = getString(R.string.no_track);
                } else if (audioService != null) {
                    // While stopped, clear any title that is not the "no track" message.
                    if (audioService.getState() == AudioService.PlaybackState.Stopped) {
                        if (statusText != null && !statusText.equals(getString(R.string.no_track))) {
                            text = "";
                        }
                    }
                }
                setTrackTitle(text);

            } else if (!"com.ixlerel.dev202276.app698747.broadcast.TRACK_CHANGED".equals(action)
                    && "com.ixlerel.dev202276.app698747.broadcast.ERROR".equals(action)) {
                // Only the ERROR action reaches this branch; TRACK_CHANGED is in the filter but
                // leaves the screen unchanged here. A null message keeps the current title.
                String message = intent.getStringExtra("com.ixlerel.dev202276.app698747.extra.ERROR_MESSAGE");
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

    /**
     * ARGB white with 0xDF alpha, used until applyThemeColors replaces it.
     */
    private int primaryColor = 0xDFFFFFFF;
    private int secondaryColor = 0xDFFFFFFF;

    /**
     * Primary tints the play, pause, previous and next icons and the title and time texts;
     * secondary tints the shuffle and repeat indicators, which is the "off" look that
     * updateShuffleButton and updateRepeatButton go back to.
     */
    private void applyThemeColors(int bgColor) {
        // -1 keeps the theme's primary color, or the current field value when the activity has no
        // toolbar_theme attribute (resource id 0).
        if (bgColor == -1) {
            int toolbarTheme = ThemeUtils.getResourceId(this, R.attr.toolbar_theme);
            if (toolbarTheme != 0) {
                this.primaryColor = ThemeUtils.getPrimaryColor(ThemeUtils.getToolbarColors(this, toolbarTheme));
            }
        } else {
            primaryColor = bgColor;
        }
        // Secondary starts equal to primary and only differs when a toolbar theme supplies its own
        // secondary color.
        this.secondaryColor = this.primaryColor;
        int toolbarTheme = ThemeUtils.getResourceId(this, R.attr.toolbar_theme);
        if (toolbarTheme != 0) {
            this.secondaryColor = ThemeUtils.getSecondaryColor(ThemeUtils.getToolbarColors(this, toolbarTheme), this.primaryColor);
        }

        ImageView playImageView = (ImageView) findViewById(R.id.play);
        if (playImageView != null) {
            playImageView.setColorFilter(primaryColor, PorterDuff.Mode.SRC_IN);
        }
        ImageView pauseImageView = (ImageView) findViewById(R.id.pause);
        if (pauseImageView != null) {
            pauseImageView.setColorFilter(primaryColor, PorterDuff.Mode.SRC_IN);
        }
        TextView statusText = (TextView) findViewById(R.id.track_title);
        if (statusText != null) {
            statusText.setTextColor(primaryColor);
        }
        TextView currentTimeText = (TextView) findViewById(R.id.time_current);
        if (currentTimeText != null) {
            currentTimeText.setTextColor(primaryColor);
        }
        ImageView prevImageView = (ImageView) findViewById(R.id.prev);
        if (prevImageView != null) {
            prevImageView.setColorFilter(primaryColor, PorterDuff.Mode.SRC_IN);
        }
        ImageView nextImageView = (ImageView) findViewById(R.id.next);
        if (nextImageView != null) {
            nextImageView.setColorFilter(primaryColor, PorterDuff.Mode.SRC_IN);
        }
        ImageView shuffleImageView = (ImageView) findViewById(R.id.indicator_shuffle);
        if (shuffleImageView != null) {
            shuffleImageView.setColorFilter(secondaryColor, PorterDuff.Mode.SRC_IN);
        }
        ImageView repeatImageView = (ImageView) findViewById(R.id.indicator_repeat);
        if (repeatImageView != null) {
            repeatImageView.setColorFilter(secondaryColor, PorterDuff.Mode.SRC_IN);
        }
        TextView totalTimeText = (TextView) findViewById(R.id.time_total);
        if (totalTimeText != null) {
            totalTimeText.setTextColor(primaryColor);
        }
    }

    /**
     * Obtained in onCreate and used to register receivers in onStart and unregister them in
     * onStop; these broadcasts stay inside the app's process.
     */
    private LocalBroadcastManager localBroadcastManager;

    /**
     * The activity's list; it is replaced by the service's own instance when onServiceConnected
     * finds they are the same list, and by the manager's current playlist on LOADED and EXPANDED
     * replies.
     */
    private Playlist playlist;

    /**
     * Set by cacheConnection; the context-menu actions fall back to starting AudioCacheService
     * with an intent while it is null.
     */
    private AudioCacheService audioCacheService;
    private CacheUpdateTask cacheUpdateTask;
    private boolean cacheBound;
    private CacheObserver cacheSession;

    /**
     * Taken from the binder in serviceConnection, kept after onServiceDisconnected and cleared in
     * onDestroy.
     */
    private AudioService audioService;
    private boolean serviceBound = false;
    /**
     * True from the moment bindService is requested, so onStart does not bind a second time before
     * the connection arrives; onStop clears it together with serviceBound.
     */
    private boolean serviceBinding = false;

    private PlayerType streamType = PlayerType.STREAM;

    /**
     * The refresh action in the toolbar menu, or null before onCreateOptionsMenu runs or when the
     * refresh entry was removed.
     */
    private MenuItem refreshItem;
    /**
     * Set when a refresh animation is requested before the menu exists; onCreateOptionsMenu starts
     * the animation then. It is saved in the instance state, so a rotation during an expand keeps
     * the spinner.
     */
    private boolean startProgressWhenReady;
    /**
     * Decides whether onCreateOptionsMenu keeps the refresh entry; true only when the list is
     * expandable.
     */
    private boolean needRefreshAction;
    /**
     * The receiver fields are non-null only while registered, which is how onStart and onStop know
     * whether to register or unregister.
     */
    private AudioServiceReceiver audioServiceReceiver;
    private SetRingtoneReceiver setRingtoneReceiver;
    private PlaylistManagerReceiver playlistManagerReceiver;
    private SeekBar progressBar;
    private ImageButton playButton;
    private ImageButton pauseButton;
    private TextView trackTitleView;
    private View trackInfoView;

    /**
     * True when the track resources need the PlaylistManager, so this screen loads, expands and
     * saves through it.
     */
    private boolean playlistExpandable;
    /**
     * Requests playing track 0 once, on a fresh start not opened from the notification; cleared
     * after the first attempt in refreshPlaylistView or onServiceConnected.
     */
    private boolean initialAutoPlay;
    protected RecyclerView playlistView;
    protected LinearLayoutManager layoutManager;

    // Requests many of the UI elements, which may have the side effect of creating them.
    private void refreshPlaybackUi() {
        // Two outcomes: when the service plays this list, the seek bar is enabled and synced and a
        // seek listener is installed; otherwise every control goes back to zero, the no_track
        // title and the play button.
        progressBar = (SeekBar) findViewById(R.id.seekbar);
        if (progressBar != null) {
            if (audioService != null && isServicePlayingPlaylist()) {
                progressBar.setEnabled(true);
                if (audioService.isActive()) {
                    // The maximum is set before the progress because SeekBar clamps progress to
                    // the current maximum.
                    progressBar.setMax(audioService.getDuration());

                    // The service title is only copied in when there is no cached title view, no
                    // stored text or only the no_track placeholder, so a shown error message
                    // stays.
                    if (trackTitleView == null || statusText == null || statusText.equals(getString( R.string.no_track))) {
                        setTrackTitle(audioService.getNowPlayingText());
                    }
                    int position = audioService.getCurrentPosition();
                    // -1 means the service has no position yet, shown as 0:00.
                    if (position != -1) {
                        progressBar.setProgress(position);
                        setCurrentTimeText(TimeFormatter.format(position));
                    } else {
                        progressBar.setProgress(0);
                        setCurrentTimeText("0:00");
                    }
                    int duration = audioService.getDuration();
                    if (duration != -1) {
                        setTotalTimeText(TimeFormatter.format(duration));
                    } else {
                        setTotalTimeText("0:00");
                    }
                    // One tick is scheduled a second later; progressUpdater then reschedules
                    // itself each second while the service reports playing.
                    if (audioService.isPlaying()) {
                        progressBar.postDelayed(progressUpdater, 1000L);
                    }

                } else {
                    progressBar.setProgress(0);
                }

                // The listener is installed again on each refresh; fromUser keeps the updater's
                // own setProgress calls from seeking, and a seek is only sent while the service
                // plays this list.
                progressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        if (fromUser && audioService != null) {
                            if (isServicePlayingPlaylist()) {
                                audioService.seekTo(progress);
                            }
                            setCurrentTimeText(TimeFormatter.format(progress));
                        }
                    }
                    @Override public void onStartTrackingTouch(SeekBar seekBar) {}
                    @Override public void onStopTrackingTouch(SeekBar seekBar) {}
                });

                // setPlayPauseVisible checks isServicePlayingPlaylist again, so this shows pause
                // only while playing.
                setPlayPauseVisible(audioService.isPlaying());
                return;
            }

            // Fallback when the service is absent or plays another list: disable seeking and reset
            // all playback texts.
            progressBar.setEnabled(false);
            progressBar.setProgress(0);

            setPlayPauseVisible(false);
            setCurrentTimeText("0:00");
            setTotalTimeText("0:00");
            setTrackTitle(getString(R.string.no_track));

            stopBlinking();

            RecyclerView.Adapter adapter = playlistView.getAdapter();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Looks up and caches the view on first use; a missing view is ignored, so calls before the
     * layout has the controls do nothing.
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
     * statusText is updated even when the view is missing, because Stopped handling,
     * refreshPlaybackUi and the instance state compare or save it.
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
     * Exactly one of play and pause is visible. Pause shows only when playing is true and the
     * service plays this list; for example playing=true with another queue still shows play.
     */
    private void setPlayPauseVisible(boolean playing) {
        boolean isServicePlaying = playing && isServicePlayingPlaylist();
        if (playButton == null) {
            playButton = (ImageButton) findViewById(R.id.play);
        }
        if (playButton != null) {
            playButton.setVisibility(isServicePlaying ? View.GONE : View.VISIBLE);
        }
        if (pauseButton == null) {
            pauseButton = (ImageButton) findViewById(R.id.pause);
        }
        if (pauseButton != null) {
            pauseButton.setVisibility(isServicePlaying ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * One Toast is reused and its text replaced, so quick repeated taps update one message; null
     * or empty text shows nothing.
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
     * Before the menu exists there is no item to expand, so the request is remembered in
     * startProgressWhenReady for onCreateOptionsMenu.
     */
    private void startRefreshAnimation() {
        if (refreshItem != null) {
            android.support.v4.view.MenuItemCompat.expandActionView(refreshItem);
            startProgressWhenReady = false;
            return;
        }
        startProgressWhenReady = true;
    }

    /**
     * The flag is cleared even with no menu item, so a deferred start cannot fire after the work
     * has ended.
     */
    private void stopRefreshAnimation() {
        if (refreshItem != null) {
            android.support.v4.view.MenuItemCompat.collapseActionView(refreshItem);
        }
        startProgressWhenReady = false;
    }

    /**
     * Asks the manager to load the saved list if it is no older than maxAge; the reply arrives as
     * BROADCAST_LOADED or BROADCAST_NOT_LOADED, and the latter leads to expandPlaylist.
     */
    private void loadPlaylistFile(long maxAge) {
        Intent loadIntent = new Intent("com.ixlerel.dev202276.app698747.Audioplayer_1587754871_496af38106.PlaylistManager.action.LOAD",
                null, this, Audioplayer_1587754871_496af38106_PlaylistManager.class);
        loadIntent.putExtra("com.ixlerel.dev202276.app698747.PlaylistManager.extra.FILENAME", PLAYLIST_FILENAME);
        loadIntent.putExtra("com.ixlerel.dev202276.app698747.PlaylistManager.extra.MAX_AGE_MILLISECS", maxAge);
        startService(loadIntent);
    }

    /**
     * The save request carries only the file name; the list itself goes through
     * setCurrentPlaylist, which is called before the service is started.
     */
    private void savePlaylist() {
        Intent saveIntent = new Intent("com.ixlerel.dev202276.app698747.Audioplayer_1587754871_496af38106.PlaylistManager.action.SAVE",
                null, this, Audioplayer_1587754871_496af38106_PlaylistManager.class);
        saveIntent.putExtra("com.ixlerel.dev202276.app698747.PlaylistManager.extra.FILENAME", PLAYLIST_FILENAME);
        Audioplayer_1587754871_496af38106_PlaylistManager.setCurrentPlaylist(playlist);
        startService(saveIntent);
    }

    /**
     * Hands the manager an empty list carrying the folder, current modes and this class name as
     * id, plus the resource arrays to expand into it. The manager replies with BROADCAST_EXPANDED
     * or an ERROR status and saves the result itself because of SAVE_AFTER_EXPANDING; the spinner
     * started here is stopped by either reply.
     */
    private void expandPlaylist() {
        Intent expandIntent = new Intent("com.ixlerel.dev202276.app698747.Audioplayer_1587754871_496af38106.PlaylistManager.action.EXPAND",
                null, getApplicationContext(), Audioplayer_1587754871_496af38106_PlaylistManager.class);

        Playlist.PlaylistBuilder expander = new Playlist.PlaylistBuilder(this);
        expander.folder = PLAYLIST_IDENTIFIER;
        expander.loadMode = Playlist.LoadMode.AUTOMATIC;
        expander.shuffleMode = getShuffleMode();
        expander.repeatMode = getRepeatMode();
        expander.id = getClass().getName();
        Audioplayer_1587754871_496af38106_PlaylistManager.setCurrentPlaylist(expander.build());

        expandIntent.putExtra("com.ixlerel.dev202276.app698747.PlaylistManager.extra.FILES_RES_ID",
                R.array.Audioplayer_1587754871_496af38106_track_files);
        expandIntent.putExtra("com.ixlerel.dev202276.app698747.PlaylistManager.extra.TITLES_RES_ID",
                R.array.Audioplayer_1587754871_496af38106_track_titles);
        expandIntent.putExtra("com.ixlerel.dev202276.app698747.PlaylistManager.extra.DESCRIPTIONS_RES_ID",
                R.array.Audioplayer_1587754871_496af38106_track_descriptions);
        expandIntent.putExtra("com.ixlerel.dev202276.app698747.PlaylistManager.extra.TRACK_TYPES_RES_ID",
                R.array.Audioplayer_1587754871_496af38106_track_types);
        expandIntent.putExtra("com.ixlerel.dev202276.app698747.PlaylistManager.extra.FILENAME", PLAYLIST_FILENAME);
        expandIntent.putExtra("com.ixlerel.dev202276.app698747.PlaylistManager.extra.SAVE_AFTER_EXPANDING", true);
        startService(expandIntent);
        startRefreshAnimation();
    }

    /**
     * Reads the row index written by savePlayerState; getPreferences is this activity's own file,
     * separate from the getPrefs file holding the modes.
     */
    private void restoreListPosition() {
        SharedPreferences prefs = getPreferences(Context.MODE_PRIVATE);
        if (prefs != null) {
            int index = prefs.getInt("listIndex", 0);
            if (layoutManager != null) {
                layoutManager.scrollToPosition(index);
            }
        }
    }
    private TextView currentTimeView;
    private TextView totalTimeView;
    private Toast toast = null;
    private int displayRotation = -1;

    /**
     * -1 means none; filled from the "AutoPlayTrack" intent extra and consumed once, by whichever
     * of refreshPlaylistView or onServiceConnected first has both a list and a service.
     */
    private int autoPlayIndex = -1;
    /**
     * Ids for the managed showDialog, onCreateDialog and onPrepareDialog calls.
     */
    private static final int DIALOG_TRACK_INFO = 2;
    private static final int DIALOG_LOADING_TRACK_INFO = 3;

    /**
     * The track whose info is being fetched. It is saved in the instance state, and a non-null
     * value on restore makes onCreate reload the list with a max age of 0.
     */
    AudioItem pendingItem;
    /**
     * The running metadata task, cancelled when the loading dialog is cancelled or the activity is
     * destroyed.
     */
    MetadataTask fetchTask;

    /**
     * Creates the adapter on first call and otherwise swaps its list, then restores the scroll
     * position and finally tries any pending auto-play.
     */
    private void refreshPlaylistView() {
        if (playlistView == null) {
            return;
        }
        if (playlistView.getAdapter() == null) {
            playlistView.setAdapter(new PlaylistAdapter(this,
                                                        this,
                                                        this,
                                                        playlist,
                                                        R.layout.audio_list_row_audioplayer_1587754871_496af38106));
        } else {
            PlaylistAdapter adapter = (PlaylistAdapter) playlistView.getAdapter();
            if (adapter != null) {
                adapter.setPlaylist(playlist);
            }
        }
        restoreListPosition();

        // Auto-play needs both the list and the service; without either, the flags stay set for
        // onServiceConnected to use.
        if (playlist == null || audioService == null) {
            return;
        }

        if (autoPlayIndex >= 0) {
            boolean isSamePlaylist = playlist.isSameList(audioService.getPlaylist());
            // Auto-play only runs when the service is stopped, or paused on a different list, so a
            // session already playing or paused on this list is not restarted.
            if (audioService.isStopped() || (audioService.isPaused() && !isSamePlaylist)) {
                playTrack(autoPlayIndex);
            }
            // Both requests are cleared after the first attempt even if nothing played, so
            // auto-play happens at most once.
            autoPlayIndex = -1;
            initialAutoPlay = false;
        } else if (initialAutoPlay) {
            boolean isSamePlaylist = playlist.isSameList(audioService.getPlaylist());
            if (audioService.isStopped() || (audioService.isPaused() && !isSamePlaylist)) {
                playTrack(0);
            }
            initialAutoPlay = false;
        }
    }

    @Override
    public final void onTrackSelected(int index) {
        // Negative indices from the adapter are ignored.
        if (index < 0) {
            return;
        }
        playTrack(index);
        getEventName();
        getActivityTitleForAnalytics();
    }

    /**
     * Marks the index current, hands the queue to the service and starts the track. Nothing plays
     * while audioService is null or the adapter has no item at that index.
     */
    private void playTrack(int index) {
        if (playlist != null) {
            // The adapter reads from the same list, so the current-row highlight follows this
            // index.
            playlist.setCurrentIndex(index);
        }
        PlaylistAdapter adapter = (PlaylistAdapter) playlistView.getAdapter();
        AudioItem audioItem = null;
        if (adapter != null) {
            audioItem = (AudioItem) adapter.getItem(index);
        }

        if (audioItem != null) {
            if (audioService != null) {
                // ensure that the queue is set
                audioService.setPlaylist(playlist);
                // always reset the start index
                audioService.retryCount = 0;
                // Resetting retryCount and resume-pending makes the new track start fresh instead
                // of continuing an earlier retry or resume.
                audioService.setResumePending(false);
                Intent playIntent = new Intent(audioService.getPlayAction(), null, this, audioService.getClass());
                // The service is told which index to play through this extra, on top of the
                // playlist's own current index.
                playIntent.putExtra("com.ixlerel.dev202276.app698747.extra.TRACK_INDEX", index);
                startService(playIntent);

                // The title view is looked up again later.
                trackTitleView = null;

                // Without a bound service the same play intent is bound, and onServiceConnected
                // refreshes the UI; when bound, the UI is refreshed now.
                if (!serviceBound) {
                    serviceBinding = true;
                    bindService(playIntent, serviceConnection, Context.BIND_AUTO_CREATE);
                } else {
                    refreshPlaybackUi();
                }
            }
        }
    }

    /**
     * Applies the mode to the service, the list, the indicator and the prefs, and shows the
     * message only when it is non-empty, so menu choices passing null stay silent.
     */
    private void setRepeatMode(Playlist.RepeatMode repeatMode, String toastMessage) {
        if (audioService != null) {
            audioService.setRepeatMode(repeatMode);
        }
        if (playlist != null) {
            playlist.repeatMode = repeatMode;
        }
        updateRepeatButton(repeatMode);

        SharedPreferences prefs = getPrefs();
        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            if (editor != null) {
                editor.putString(KEY_REPEAT_MODE, repeatMode.name());
                // commit writes synchronously, so a getRepeatMode right after returns the new
                // value.
                editor.commit();
            }
        }
        if (toastMessage != null && toastMessage.length() > 0) {
            showToast(toastMessage);
        }
    }

    private void setShuffleMode(Playlist.ShuffleMode shuffleMode, String toastMessage) {
        // The service's playlist is only reshuffled when it does not hold the same items as ours.
        if (playlist != null) {
            // This screen's list is reshuffled every time SHUFFLE is chosen, even when it already
            // was shuffled.
            playlist.shuffleMode = shuffleMode;
            if (shuffleMode == Playlist.ShuffleMode.SHUFFLE) {
                playlist.shuffle();
            }
        }
        Playlist servicePlaylist = audioService != null ? audioService.getPlaylist() : null;
        if (servicePlaylist != null) {
            servicePlaylist.shuffleMode = shuffleMode;
            if (shuffleMode == Playlist.ShuffleMode.SHUFFLE) {
                // The service's list is only reshuffled when hasSameOrder says its order differs
                // from ours, or when there is no list here.
                if (playlist == null || !servicePlaylist.hasSameOrder(playlist)) {
                    servicePlaylist.shuffle();
                }
            }
        }
        updateShuffleButton(shuffleMode);

        SharedPreferences prefs = getPrefs();
        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            if (editor != null) {
                editor.putString(KEY_PLAYLIST_MODE, shuffleMode.name());
                editor.commit();
            }
        }
        if (toastMessage != null && toastMessage.length() > 0) {
            showToast(toastMessage);
        }
    }

    /**
     * SHUFFLE tints the icon primary as the "on" look; SEQUENTIAL and any other value reset the
     * icon and tint it secondary.
     */
    private void updateShuffleButton(Playlist.ShuffleMode shuffleMode) {
        ImageButton shuffleButton = (ImageButton) findViewById(R.id.indicator_shuffle);
        if (shuffleButton != null) {
            switch (shuffleMode) {
                case SHUFFLE:
                    shuffleButton.setColorFilter(primaryColor, PorterDuff.Mode.SRC_IN);
                    break;
                default:
                case SEQUENTIAL:
                    shuffleButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_shuffle_black_24dp));
                    shuffleButton.setColorFilter(secondaryColor, PorterDuff.Mode.SRC_IN);
                    break;
            }
        }
    }

    /**
     * ALL_TRACKS uses the repeat icon in primary, ONE_TRACK the repeat-one icon in primary, and
     * OFF or any other value the repeat icon in secondary.
     */
    private void updateRepeatButton(Playlist.RepeatMode repeatMode) {
        ImageView repeatButton = (ImageView) findViewById(R.id.indicator_repeat);
        if (repeatButton != null) {
            switch (repeatMode) {
                case ALL_TRACKS:
                    repeatButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_repeat_black_24dp));
                    repeatButton.setColorFilter(ThemeUtils.getColor(this, R.attr.colorPrimary));
                    repeatButton.setColorFilter(primaryColor, PorterDuff.Mode.SRC_IN);
                    break;
                case ONE_TRACK:
                    repeatButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_repeat_one_black_24dp));
                    repeatButton.setColorFilter(primaryColor, PorterDuff.Mode.SRC_IN);
                    break;
                case OFF:
                default:
                    repeatButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_repeat_black_24dp));
                    repeatButton.setColorFilter(secondaryColor, PorterDuff.Mode.SRC_IN);
                    break;
            }
        }
    }

    /**
     * Named private file holding the shuffle and repeat modes, shared by every instance of this
     * activity.
     */
    private SharedPreferences getPrefs() {
        return getSharedPreferences("com.ixlerel.dev202276.app698747.AudioActivity", Context.MODE_PRIVATE);
    }

    /**
     * loadRepeatMode only returns null when the prefs file is null; otherwise it yields the stored
     * value or OFF, so the list and service fallbacks apply only in that null case.
     */
    private Playlist.RepeatMode getRepeatMode() {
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

    /**
     * As getRepeatMode: stored value, else SEQUENTIAL, and the list or service fallbacks apply
     * only when the prefs object is null.
     */
    private Playlist.ShuffleMode getShuffleMode() {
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

    /**
     * valueOf throws IllegalArgumentException if the stored string is not a RepeatMode constant
     * name.
     */
    private Playlist.RepeatMode loadRepeatMode() {
        SharedPreferences prefs = getPrefs();
        if (prefs != null) {
            return Playlist.RepeatMode.valueOf(prefs.getString(KEY_REPEAT_MODE, Playlist.RepeatMode.OFF.name()));
        }
        return null;
    }

    private Playlist.ShuffleMode loadShuffleMode() {
        SharedPreferences prefs = getPrefs();
        if (prefs != null) {
            return Playlist.ShuffleMode.valueOf(prefs.getString(KEY_PLAYLIST_MODE, Playlist.ShuffleMode.SEQUENTIAL.name()));
        }
        return null;
    }

    /**
     * Saves the first fully visible row, 0 when none is fully visible (-1), plus the list state
     * and current index; nothing is saved before layoutManager exists.
     */
    private void savePlayerState() {
        if (layoutManager != null) {
            int index = layoutManager.findFirstCompletelyVisibleItemPosition();
            if (index == -1) {
                index = 0;
            }
            SharedPreferences prefs = getPreferences(Context.MODE_PRIVATE);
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

    private boolean blinkVisible = false;
    /**
     * Blinking only stops when the time view has been looked up; the view is then made visible so
     * a stop cannot leave it hidden.
     */
    private void stopBlinking() {
        if (blinker != null && currentTimeView != null) {
            blinker.stop();
            currentTimeView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Created with the activity on the main thread, so posted runnables run there; metadata
     * callbacks use it to touch views.
     */
    private final Handler handler = new Handler();

    /**
     * Each tick flips the current-time label between visible and invisible, giving the paused
     * blink.
     */
    private BlinkTimer blinker = new BlinkTimer(new Runnable() {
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
     * Polls the service once per second while it plays; it stops rescheduling when playback stops,
     * when the service is gone or when onStop clears progressBar.
     */
    private Runnable progressUpdater = new Runnable() {

        @Override
        public void run() {
            if (audioService == null) {
                return;
            }

            if (progressBar != null) {
                int pos = audioService.getCurrentPosition();
                if (pos != -1) {
                    progressBar.setProgress(pos);
                    setCurrentTimeText(TimeFormatter.format(pos));
                } else {
                    // pos is -1 here, which SeekBar clamps to its minimum.
                    progressBar.setProgress(pos);
                    setCurrentTimeText("0:00");
                }
                if (audioService.isPlaying()) {
                    progressBar.postDelayed(progressUpdater, 1000L);
                }
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        localBroadcastManager = LocalBroadcastManager.getInstance(this);

        setToolbarTitle(R.string.Audioplayer_1587754871_496af38106_activity_title);

        // The controls layout is put in through a ViewStub; NO_ID lets the inflated view keep its
        // own layout id.
        ViewStub stub = (ViewStub) findViewById(R.id.music_controls);
        if (stub != null) {
            stub.setLayoutResource(R.layout.music_controls);
            stub.setInflatedId(View.NO_ID);
            View inflated = stub.inflate();
            if (inflated == null) {
                stub.setVisibility(View.GONE);
            }
        }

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
        ImageButton shuffleButton = (ImageButton) findViewById(R.id.indicator_shuffle);
        if (shuffleButton != null) {
            shuffleButton.setOnClickListener(this);
        }
        ImageButton repeatButton = (ImageButton) findViewById(R.id.indicator_repeat);
        if (repeatButton != null) {
            repeatButton.setOnClickListener(this);
        }

        // The RecyclerView must be in audio_main, because its adapter is used without null checks
        // in several places.
        playlistView = (RecyclerView) findViewById(R.id.recycler);
        playlistView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(this);
        playlistView.setLayoutManager(layoutManager);
        if (themeColor == -1) { themeColor = AppHelper.getAppId(this); }
        boolean autoPlay = false;
        // These keys must match onSaveInstanceState; after a rotation they bring back the dialog
        // text, title and menu flags.
        if (savedInstanceState != null) {
            showingTrackInfo = savedInstanceState.getBoolean("ShowingTrackInfo");
            lastBadHtml = savedInstanceState.getString("LastBad7Html");
            pendingItem = savedInstanceState.getParcelable("GettingTrackInfo");
            // A fetch that was running before recreation counts as autoPlay here; it suppresses
            // the initial auto-play and makes the list reload with no age limit.
            autoPlay = pendingItem != null;
            trackInfoTitle = savedInstanceState.getString("TrackInfoTitle");
            trackInfoAlbum = savedInstanceState.getString("TrackInfoAlbum");
            trackInfoArtist = savedInstanceState.getString("TrackInfoArtist");
            trackInfoYear = savedInstanceState.getString("TrackInfoYear");
            trackInfoShoutcast = savedInstanceState.getString("TrackInfoShoutcast");
            trackInfoDescription = savedInstanceState.getString("TrackInfoDescription");
            trackInfoScrollY = savedInstanceState.getInt("TrackInfoScrollY", 0);
            String text = savedInstanceState.getString("StatusText");
            statusText = text;
            if (statusText != null) {
                setTrackTitle(text);
            }
            startProgressWhenReady = savedInstanceState.getBoolean("StartProgressWhenActionReady");
            needRefreshAction = savedInstanceState.getBoolean("NeedRefreshAction");
            playlistExpandable = savedInstanceState.getBoolean("PlaylistIsExpandable");
        }

        Intent intent = getIntent();
        boolean fromNotification = false;
        if (intent != null) {
            // -1 when the intent has no such extra; a value of 0 or more asks refreshPlaylistView
            // or onServiceConnected to play that track.
            autoPlayIndex = intent.getIntExtra("AutoPlayTrack", -1);
            fromNotification = intent.getBooleanExtra("fromNotification", false);
        }

        // Auto-play only on a fresh start that was not opened from the notification.
        initialAutoPlay = !autoPlay && (savedInstanceState == null) && !fromNotification;

        // When the manager is already loading or expanding, no new request is sent and the reply
        // will come through the receiver.
        if (!Audioplayer_1587754871_496af38106_PlaylistManager.isLoadingOrExpanding(this)) {
            playlistExpandable = Playlist.isExpandable(this, R.array.Audioplayer_1587754871_496af38106_track_types, R.array.Audioplayer_1587754871_496af38106_track_files);
            if (playlistExpandable) {
                needRefreshAction = true;
                // 86400000 ms is 24 hours, so a saved list up to a day old is reused; with the
                // info dialog showing or a fetch restored, 0 is passed.
                loadPlaylistFile(!(showingTrackInfo || autoPlay) ? 86400000L : 0L);

            } else {
                // A list that needs no expanding is built straight from the four resource arrays
                // and shown at once.
                Playlist.PlaylistBuilder expander = new Playlist.PlaylistBuilder(this);
                expander.folder = PLAYLIST_IDENTIFIER;
                expander = expander.addTracks(this,
                                      R.array.Audioplayer_1587754871_496af38106_track_files,
                                      R.array.Audioplayer_1587754871_496af38106_track_titles,
                                      R.array.Audioplayer_1587754871_496af38106_track_descriptions,
                                      R.array.Audioplayer_1587754871_496af38106_track_types);
                expander.loadMode = Playlist.LoadMode.AUTOMATIC;
                expander.shuffleMode = getShuffleMode();
                expander.repeatMode = getRepeatMode();
                expander.id = getClass().getName();
                playlist = expander.build();

                refreshPlaylistView();
            }

        } else {
            // The expandable check is repeated only on a fresh start; after a rotation
            // playlistExpandable and needRefreshAction came from the saved state.
            if (savedInstanceState == null) {
                playlistExpandable = Playlist.isExpandable(this, R.array.Audioplayer_1587754871_496af38106_track_types, R.array.Audioplayer_1587754871_496af38106_track_files);
                needRefreshAction = playlistExpandable;
            }
            if (Audioplayer_1587754871_496af38106_PlaylistManager.isExpanding(this)) {
                startRefreshAnimation();
            }
        }

        // Volume keys control the music stream
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        LinearLayout contentAdLayout = (LinearLayout) findViewById(R.id.contentAdLayout);
        AdHelper.loadContentAd(this, contentAdLayout);

        // The rotation is stored when the display is available.
        Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        if (display != null) {
            displayRotation = display.getRotation();
        }

        // -1 takes the colors from the toolbar theme; onToolbarSwatchReady may apply them again
        // later with a swatch color.
        applyThemeColors(-1);
    }

    /**
     * On connect the cache service is switched to "audio_cache.dat" first and then this player's
     * cache file is merged in.
     */
    private ServiceConnection cacheConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            audioCacheService = (AudioCacheService) ((ServiceBinder) service).serviceRef.get();
            cacheBound = true;
            audioCacheService.switchFile("audio_cache.dat");
            audioCacheService.loadAndMerge(CACHE_FILENAME);
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            cacheBound = false;
            cacheSession = null;
        }
    };

    /**
     * Once bound, the UI is synced and the queues are reconciled, then any pending auto-play runs
     * and the indicators are set from the stored modes.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            audioService = (AudioService) ((ServiceBinder) service).serviceRef.get();
            serviceBound = true;
            refreshPlaybackUi();
            if (audioService != null && isServicePlayingPlaylist()) {
                if (audioService.getState() == AudioService.PlaybackState.Paused) {
                    if (blinker != null) {
                        blinker.start();
                    }
                }
            }

            // An empty service queue receives this list; when it already holds the same list, this
            // screen adopts the service's instance and points the adapter at it, so both share one
            // current index and order.
            if (playlist != null && audioService != null) {
                Playlist copy = audioService.getPlaylist();
                if (copy == null || copy.size() == 0) {
                    audioService.setPlaylist(playlist);
                    audioService.retryCount = 0;
                    audioService.setResumePending(false);

                } else {
                    if (playlist.isSameList(copy)) {
                        playlist = copy;
                        audioService.retryCount = 0;
                        audioService.setResumePending(false);
                        PlaylistAdapter adapter = (PlaylistAdapter) playlistView.getAdapter();
                        if (adapter != null) {
                            adapter.setPlaylist(copy);
                        }
                    }
                }
                // The same rule as refreshPlaylistView: play only if the service is stopped or
                // paused on another list.
                boolean canAutoPlay = audioService.isStopped()
                        || (audioService.isPaused() && !playlist.isSameList(audioService.getPlaylist()));
                if (autoPlayIndex >= 0) {
                    if (canAutoPlay) {
                        playTrack(autoPlayIndex);
                    }
                    autoPlayIndex = -1;
                    initialAutoPlay = false;
                } else if (initialAutoPlay) {
                    if (canAutoPlay) {
                        playTrack(0);
                    }
                    initialAutoPlay = false;
                }
            }
            updateShuffleButton(getShuffleMode());
            updateRepeatButton(getRepeatMode());
        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {
            // Only the bound flag is cleared; audioService stays set until onDestroy.
            serviceBound = false;
        }
    };

    @Override
    public void onStart() {
        super.onStart();

        this.streamType = PodcastPreferences.getPlayerType(this);
        // bindService with BIND_AUTO_CREATE creates the service if needed but does not run
        // onStartCommand, so nothing plays until a later startService.
        if (!serviceBound && !serviceBinding) {
            serviceBinding = true;
            Intent playIntent = new Intent("com.ixlerel.dev202276.app698747.audio.action.START", null, this, AudioService.class);
            playIntent.putExtra("com.ixlerel.dev202276.app698747.extra.PLAYER_TYPE", 0);
            bindService(playIntent, serviceConnection, Context.BIND_AUTO_CREATE);
        }
        // Each receiver is made and registered only when its field is null, and onStop nulls it
        // after unregistering, so a start/stop pair registers it once.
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
        if (setRingtoneReceiver == null) {
            IntentFilter filter = new IntentFilter("com.ixlerel.dev202276.app698747.SetRingtoneService.RINGTONE_SET");
            filter.addAction("com.ixlerel.dev202276.app698747.SetRingtoneService.ERROR");
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            setRingtoneReceiver = new SetRingtoneReceiver();
            if (setRingtoneReceiver != null) {
                localBroadcastManager.registerReceiver(setRingtoneReceiver, filter);
            }
        }
        if (playlistManagerReceiver == null) {
            IntentFilter filter = new IntentFilter(BROADCAST_LOADED);
            filter.addAction(BROADCAST_NOT_LOADED);
            filter.addAction(BROADCAST_SAVED);
            filter.addAction(BROADCAST_EXPANDED);
            filter.addAction(BROADCAST_ERROR);
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            playlistManagerReceiver = new PlaylistManagerReceiver();
            if (playlistManagerReceiver != null) {
                localBroadcastManager.registerReceiver(playlistManagerReceiver, filter);
            }
        }
        refreshPlaybackUi();
    }

    @Override
    protected void onUserLeaveHint() { }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (playlistExpandable) {
            AdHelper.reset();
            PlaylistStatus status = Audioplayer_1587754871_496af38106_PlaylistManager.readStatus(this);
            if (status == PlaylistStatus.EXPANDED) {
                expandPlaylist();
            } else if (status == PlaylistStatus.SAVED) {
                loadPlaylistFile(86400000L);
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
        savePlayerState();
        retainedInstance = false;
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        LinearLayout contentAdLayout = (LinearLayout) findViewById(R.id.contentAdLayout);
        AdHelper.loadContentAd(this, contentAdLayout);
    }

    @Override
    public void onStop() {
        super.onStop();
        if (playlistExpandable) {
            if (!Audioplayer_1587754871_496af38106_PlaylistManager.isSavingOrExpanding(this)) {
                savePlaylist();
            }
        }
        if (cacheUpdateTask != null) {
            cacheUpdateTask.cancel(true);
            cacheUpdateTask = null;
        }
        if (serviceBound) {
            unbindService(serviceConnection);
            serviceBound = false;
            serviceBinding = false;
        }
        if (audioServiceReceiver != null) {
            localBroadcastManager.unregisterReceiver(audioServiceReceiver);
            audioServiceReceiver = null;
        }
        if (setRingtoneReceiver != null) {
            localBroadcastManager.unregisterReceiver(setRingtoneReceiver);
            setRingtoneReceiver = null;
        }
        if (playlistManagerReceiver != null) {
            localBroadcastManager.unregisterReceiver(playlistManagerReceiver);
            playlistManagerReceiver = null;
        }

        trackTitleView = null;
        progressBar = null;
        stopRefreshAnimation();
    }

    @Override
    public void onDestroy() {
        if (fetchTask != null) {
            fetchTask.cancel(true);
            fetchTask = null;
        }

        pendingItem = null;
        audioService = null;
        blinker.stop();
        super.onDestroy();
    }

    /**
     * Set true when the activity is retained across a configuration change and reset in onPause.
     */
    private boolean retainedInstance;

    @Override
    public Object onRetainCustomNonConfigurationInstance() {
        retainedInstance = true;
        return super.onRetainCustomNonConfigurationInstance();
    }

    /**
     * Dialog state. showingTrackInfo is cleared by the dialog's OK and cancel handlers, so only an
     * open dialog is restored after recreation.
     */
    boolean showingTrackInfo;
    int trackInfoScrollY;
    String statusText;
    /**
     * The path isNewHtml compares against; it is saved and restored under the "LastBad7Html" key.
     */
    volatile String lastBadHtml;

    /**
     * Text for the track-info dialog, filled by fetchTrackInfo or the metadata callback and saved
     * so onPrepareDialog can fill the dialog again after recreation.
     */
    String trackInfoTitle;
    String trackInfoAlbum;
    String trackInfoArtist;
    String trackInfoYear;
    String trackInfoShoutcast;
    String trackInfoDescription;

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (pendingItem != null) {
            outState.putParcelable("GettingTrackInfo", pendingItem);
        }
        outState.putString("LastBad7Html", lastBadHtml);
        outState.putBoolean("ShowingTrackInfo", showingTrackInfo);
        if (showingTrackInfo && trackInfoView != null) {
            View sView = trackInfoView.findViewById(R.id.scrollview);
            if (sView != null) {
                trackInfoScrollY = sView.getScrollY();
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
    protected void onRestoreInstanceState(Bundle savedState) {
        super.onRestoreInstanceState(savedState);
    }

    /**
     * Background pass that matches the cache service's records to the list: fixes persistence
     * flags, marks which track is playing or paused and starts queued downloads. The activity
     * field must be set before execute, because doInBackground reads through it.
     */
    final class CacheUpdateTask extends AsyncTask {

        Audioplayer_1587754871_496af38106 activity;

        @Override
        protected void onCancelled() {
        }

        @Override
        protected Object doInBackground(Object[] p1) {
            boolean needsUpdate = false;
            if (activity.playlist != null && activity.audioCacheService != null) {
                boolean cacheEnabled = CacheSettings.isOfflinePlaybackEnabled();
                boolean autoDownload = CacheSettings.isAutoDownloadEnabled();

                // With a service, the current item is only taken when it plays this list;
                // otherwise an empty item is used so no row counts as current.
                if (activity.audioService != null) {
                    boolean isSamePlaylist = activity.playlist.isSameList(activity.audioService.getPlaylist());
                    AudioItem currentItem = isSamePlaylist ? activity.audioService.getCurrentItem() : AudioItem.empty();
                    int size = activity.playlist.size();
                    for (int i = 0; i < size && !isCancelled(); i++) {
                        AudioItem item = activity.playlist.get(i);
                        if (item != null) {
                            String uri = item.path;
                            boolean isCurrentTrack = item.isSameItem(currentItem);
                            boolean fileExists;
                            // Update persistent
                            if (activity.audioCacheService.isInCache(uri)) {
                                CacheItem cacheItem = activity.audioCacheService.getItem(uri);
                                // A persistent entry stays persistent only while offline playback
                                // is on and its cached file still exists.
                                if (cacheItem.persistent) {
                                    fileExists = cacheEnabled &&
                                        activity.audioCacheService != null &&
                                        cacheItem.filename != null &&
                                        cacheItem.filename.length() > 0 &&
                                        new File(activity.audioCacheService.getFilePath(cacheItem.filename)).exists();

                                    if (!fileExists) {
                                        activity.audioCacheService.setPersistent(uri, false);
                                        needsUpdate = true;
                                    }
                                } else if (cacheItem.state == CacheItem.CacheState.DOWNLOADED) {
                                    // A downloaded entry becomes persistent when its file exists,
                                    // and goes back to NONE when it does not; either way the list
                                    // must be redrawn.
                                    fileExists = cacheEnabled &&
                                        activity.audioCacheService != null &&
                                        cacheItem.filename != null &&
                                        cacheItem.filename.length() > 0 &&
                                        new File(activity.audioCacheService.getFilePath(cacheItem.filename)).exists();

                                    if (fileExists) {
                                        activity.audioCacheService.setPersistent(uri, true);
                                    } else {
                                        activity.audioCacheService.setStatus(uri, CacheItem.CacheState.NONE);
                                    }
                                    needsUpdate = true;
                                }

                                CacheItem.CacheState state = cacheItem.state;
                                // Queued entries download only when auto-download is on and the
                                // track is remote and not a live stream.
                                if (autoDownload && state == CacheItem.CacheState.QUEUED) {
                                    if (item.isRemote() && !item.source.isLiveStream()) {
                                        activity.audioCacheService.download(item.path);
                                    }
                                } else if (state == CacheItem.CacheState.PLAYING || state == CacheItem.CacheState.STREAMING) {
                                    // A PLAYING or STREAMING flag left on a track that is no
                                    // longer current is reset to STOPPED.
                                    if (!isSamePlaylist || !isCurrentTrack) {
                                        activity.audioCacheService.setStatus(uri, CacheItem.CacheState.STOPPED);
                                        needsUpdate = true;
                                    }
                                }
                            }
                            // The current track's cache status follows the service: STREAMING or
                            // PLAYING while playing, PAUSED while paused.
                            if (isSamePlaylist && isCurrentTrack) {
                                if (activity.audioService.isPlaying()) {
                                    if (activity.audioService.isStreaming()) {
                                        activity.audioCacheService.setStatus(uri, CacheItem.CacheState.STREAMING);
                                    } else {
                                        activity.audioCacheService.setStatus(uri, CacheItem.CacheState.PLAYING);
                                    }
                                    needsUpdate = true;
                                } else if (activity.audioService.isPaused()) {
                                    activity.audioCacheService.setStatus(uri, CacheItem.CacheState.PAUSED);
                                    needsUpdate = true;
                                }
                            }
                        }
                    }
                } else {
                    // Without a service only the persistence checks run; playing flags are left as
                    // they are.
                    boolean fileExists;
                    int size = activity.playlist.size();
                    for (int i = 0; i < size && !isCancelled(); i++) {
                        AudioItem item = activity.playlist.get(i);
                        if (item != null) {
                            String uri = item.path;
                            // Update persistent
                            if (activity.audioCacheService.isInCache(uri)) {
                                CacheItem cacheItem = activity.audioCacheService.getItem(uri);
                                if (cacheItem.persistent) {
                                    fileExists = cacheEnabled &&
                                        activity.audioCacheService != null &&
                                        cacheItem.filename != null &&
                                        cacheItem.filename.length() > 0 &&
                                        new File(activity.audioCacheService.getFilePath(cacheItem.filename)).exists();

                                    if (!fileExists) {
                                        activity.audioCacheService.setPersistent(uri, false);
                                        needsUpdate = true;
                                    }
                                } else if (cacheItem.state == CacheItem.CacheState.DOWNLOADED) {
                                    fileExists = cacheEnabled &&
                                        activity.audioCacheService != null &&
                                        cacheItem.filename != null &&
                                        cacheItem.filename.length() > 0 &&
                                        new File(activity.audioCacheService.getFilePath(cacheItem.filename)).exists();

                                    if (fileExists) {
                                        activity.audioCacheService.setPersistent(uri, true);
                                    } else {
                                        activity.audioCacheService.setStatus(uri, CacheItem.CacheState.NONE);
                                    }
                                    needsUpdate = true;
                                }
                            }
                        }
                    }
                }
            } else if (activity.playlist != null) {
                AudioCacheService service = activity.audioCacheService;
            }

            // The boolean is autoboxed; onPostExecute unboxes it to decide whether to redraw.
            return needsUpdate;
        }

        @Override
        protected void onPostExecute(Object param) {
            // The list is redrawn only when a record changed and the task was not cancelled.
            Boolean needsUpdate = (Boolean) param;
            if (isCancelled() || !needsUpdate) {
                return;
            }
            if (activity.playlistView != null) {
                RecyclerView.Adapter adapter = activity.playlistView.getAdapter();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * True for any non-null path that differs from lastBadHtml; while lastBadHtml is null every
     * non-null path counts as new.
     */
    private boolean isNewHtml(String html) {
        return html != null && !html.equals(lastBadHtml);
    }

    /**
     * Clears the fetch references and posts the dialog update to the main thread: it builds the
     * title and stream statistics, clears artist, album and year, takes the item's description and
     * shows the info dialog.
     */
    void fetchTrackInfo(final AudioItem item, final ShoutcastInfo info) {
        fetchTask = null;
        pendingItem = null;
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    removeDialog(DIALOG_LOADING_TRACK_INFO);
                    // Compared with !=, so only the exact object returned by ShoutcastInfo.empty()
                    // counts as no information.
                    if (info != null && info != ShoutcastInfo.empty()) {
                        String newline = System.getProperty("line.separator");
                        // With a song title the dialog title has the track title, a blank line,
                        // then the song; for example "Morning Show", a blank line and "Song A".
                        if (info.getSongTitle().length() > 0) {
                            trackInfoTitle = item.title + newline + newline + info.getSongTitle();
                        } else {
                            trackInfoTitle = item.title;
                        }
                        // Five lines separated by the system line separator: online or offline
                        // status, current and unique listeners, peak, maximum and bitrate.
                        StringBuilder shoutcast = new StringBuilder()
                            .append(getString(info.status != 0 ? R.string.metadata_status_online : R.string.metadata_status_offline))
                            .append(newline)
                            .append(getString(R.string.metadata_current_listeners, info.currentListeners, info.uniqueListeners))
                            .append(newline)
                            .append(getString(R.string.metadata_peak_listeners, info.peakListeners))
                            .append(newline)
                            .append(getString(R.string.metadata_max_listeners, info.maxListeners))
                            .append(newline)
                            .append(getString(R.string.metadata_bitrate, info.bitrate));
                        trackInfoShoutcast = shoutcast.toString();

                    } else {
                        trackInfoTitle = item.title;
                        trackInfoShoutcast = "";
                    }

                    // Empty strings here make onPrepareDialog hide the artist, album and year
                    // sections.
                    trackInfoArtist = "";
                    trackInfoAlbum = "";
                    trackInfoYear = "";
                    trackInfoDescription = item.description;
                    trackInfoScrollY = 0;

                    showingTrackInfo = true;
                    showDialog(DIALOG_TRACK_INFO);
                    isNewHtml(item.path);
                }
            });
        }
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog;
        switch (id) {
            case DIALOG_TRACK_INFO:
                trackInfoView = LayoutInflater.from(this).inflate(R.layout.audio_track_info, null);
                dialog = new android.support.v7.app.AlertDialog.Builder(this).setCancelable(true).setView(trackInfoView).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        // Clearing the flag on OK or cancel keeps a closed dialog from coming back
                        // after recreation.
                        showingTrackInfo = false;
                    }
                }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialogInterface) {
                        showingTrackInfo = false;
                    }
                }).create();
                break;
            case DIALOG_LOADING_TRACK_INFO:
                ProgressDialog progressDialog = new ProgressDialog(this);
                dialog = progressDialog;
                progressDialog.setMessage(getString(R.string.getting_track_info));
                progressDialog.setIndeterminate(true);
                progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialogInterface) {
                        // Only acts when a fetch is running; the dialog is removed, not just
                        // dismissed, so the next showDialog builds it again.
                        if (fetchTask != null) {
                            fetchTask.cancel(true);
                            fetchTask = null;
                            pendingItem = null;
                            removeDialog(DIALOG_LOADING_TRACK_INFO);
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
        if (id == DIALOG_TRACK_INFO) {
            if (showingTrackInfo && trackInfoView != null) {
                TextView titleText = (TextView) trackInfoView.findViewById(R.id.title_text);
                if (titleText != null) {
                    // An empty or null title shows the track_has_no_title string.
                    if (trackInfoTitle != null && trackInfoTitle.length() > 0) {
                        titleText.setText(trackInfoTitle);
                    } else {
                        titleText.setText(getString(R.string.track_has_no_title));
                    }
                }

                View artistHeading = trackInfoView.findViewById(R.id.artist_heading);
                View artistLine = trackInfoView.findViewById(R.id.artist_line);
                TextView artistText = (TextView) trackInfoView.findViewById(R.id.artist_text);
                if (trackInfoArtist != null && trackInfoArtist.length() > 0) {
                    if (artistHeading != null) {
                        artistHeading.setVisibility(View.VISIBLE);
                    }
                    if (artistLine != null) {
                        artistLine.setVisibility(View.VISIBLE);
                    }
                    if (artistText != null) {
                        artistText.setText(trackInfoArtist);
                        artistText.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (artistHeading != null) {
                        artistHeading.setVisibility(View.GONE);
                    }
                    if (artistLine != null) {
                        artistLine.setVisibility(View.GONE);
                    }
                    if (artistText != null) {
                        artistText.setVisibility(View.GONE);
                    }
                }

                View albumHeading = trackInfoView.findViewById(R.id.album_heading);
                View albumLine = trackInfoView.findViewById(R.id.album_line);
                TextView albumText = (TextView) trackInfoView.findViewById(R.id.album_text);
                if (trackInfoAlbum != null && trackInfoAlbum.length() > 0) {
                    if (albumHeading != null) {
                        albumHeading.setVisibility(View.VISIBLE);
                    }
                    if (albumLine != null) {
                        albumLine.setVisibility(View.VISIBLE);
                    }
                    if (albumText != null) {
                        albumText.setText(trackInfoAlbum);
                        albumText.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (albumHeading != null) {
                        albumHeading.setVisibility(View.GONE);
                    }
                    if (albumLine != null) {
                        albumLine.setVisibility(View.GONE);
                    }
                    if (albumText != null) {
                        albumText.setVisibility(View.GONE);
                    }
                }

                View yearHeading = trackInfoView.findViewById(R.id.year_heading);
                View yearLine = trackInfoView.findViewById(R.id.year_line);
                TextView yearText = (TextView) trackInfoView.findViewById(R.id.year_text);
                if (trackInfoYear != null && trackInfoYear.length() > 0) {
                    if (yearHeading != null) {
                        yearHeading.setVisibility(View.VISIBLE);
                    }
                    if (yearLine != null) {
                        yearLine.setVisibility(View.VISIBLE);
                    }
                    if (yearText != null) {
                        yearText.setText(trackInfoYear);
                        yearText.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (yearHeading != null) {
                        yearHeading.setVisibility(View.GONE);
                    }
                    if (yearLine != null) {
                        yearLine.setVisibility(View.GONE);
                    }
                    if (yearText != null) {
                        yearText.setVisibility(View.GONE);
                    }
                }

                View shoutcastHeading = trackInfoView.findViewById(R.id.shoutcast_heading);
                View shoutcastLine = trackInfoView.findViewById(R.id.shoutcast_line);
                TextView shoutcastText = (TextView) trackInfoView.findViewById(R.id.shoutcast_text);
                if (trackInfoShoutcast != null && trackInfoShoutcast.length() > 0) {
                    if (shoutcastHeading != null) {
                        shoutcastHeading.setVisibility(View.VISIBLE);
                    }
                    if (shoutcastLine != null) {
                        shoutcastLine.setVisibility(View.VISIBLE);
                    }
                    if (shoutcastText != null) {
                        shoutcastText.setText(trackInfoShoutcast);
                        shoutcastText.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (shoutcastHeading != null) {
                        shoutcastHeading.setVisibility(View.GONE);
                    }
                    if (shoutcastLine != null) {
                        shoutcastLine.setVisibility(View.GONE);
                    }
                    if (shoutcastText != null) {
                        shoutcastText.setVisibility(View.GONE);
                    }
                }

                View descriptionHeading = trackInfoView.findViewById(R.id.description_heading);
                View descriptionLine = trackInfoView.findViewById(R.id.description_line);
                TextView descriptionText = (TextView) trackInfoView.findViewById(R.id.description_text);
                if (trackInfoDescription != null && trackInfoDescription.length() > 0) {
                    if (descriptionHeading != null) {
                        descriptionHeading.setVisibility(View.VISIBLE);
                    }
                    if (descriptionLine != null) {
                        descriptionLine.setVisibility(View.VISIBLE);
                    }
                    if (descriptionText != null) {
                        descriptionText.setText(trackInfoDescription);
                        descriptionText.setVisibility(View.VISIBLE);
                        final ScrollView scrollView = (ScrollView) trackInfoView.findViewById(R.id.scrollview);
                        if (scrollView != null) {
                            // Restore the scroll position once the layout has been done
                            scrollView.post(new Runnable() {
                                @Override
                                public void run() {
                                    scrollView.scrollTo(0, trackInfoScrollY);
                                }
                            });
                        }
                        return;
                    }
                } else {
                    if (descriptionHeading != null) {
                        descriptionHeading.setVisibility(View.GONE);
                    }
                    if (descriptionLine != null) {
                        descriptionLine.setVisibility(View.GONE);
                    }
                    if (descriptionText != null) {
                        descriptionText.setVisibility(View.GONE);
                    }
                }
            }
        } else if (id == DIALOG_LOADING_TRACK_INFO) {
            // The item is copied into a final local so the callbacks below keep it after
            // pendingItem is cleared.
            final AudioItem item = pendingItem;
            if (item != null) {
                // Live streams are queried for stream statistics unless their path equals
                // lastBadHtml; in that case the dialog opens at once with empty info.
                if (item.source.isLiveStream()) {
                    if (isNewHtml(item.path)) {
                        pendingItem = item;
                        MetadataTask2 statusTask = new MetadataTask2(new MetadataListener() {
                            @Override
                            public void processMetadata(ShoutcastInfo result) {
                                fetchTrackInfo(item, result);
                            }
                        });
                        fetchTask = statusTask;
                        statusTask.execute(new String[]{item.path});
                        return;
                    }
                    fetchTrackInfo(item, ShoutcastInfo.empty());
                    return;
                }
                pendingItem = item;
                // Shared by the asset and remote tasks: it clears the fetch references and posts
                // the dialog update, using the item's own title and description when the metadata
                // gives none.
                AssetMetadataListener callback = new AssetMetadataListener() {
                    @Override
                    public void processMetadata(final String title, final String artist, final String album, final String year, final String description) {
                        fetchTask = null;
                        pendingItem = null;
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                removeDialog(DIALOG_LOADING_TRACK_INFO);
                                trackInfoTitle = title != null && title.length() > 0 ? title : item.title;
                                trackInfoShoutcast = "";
                                trackInfoArtist = artist;
                                trackInfoAlbum = album;
                                trackInfoYear = year;
                                trackInfoDescription = description != null && description.length() > 0 ? description : item.description;
                                trackInfoScrollY = 0;
                                showingTrackInfo = true;
                                showDialog(DIALOG_TRACK_INFO);
                            }
                        });
                    }
                };
                if (item.isAsset()) {
                    AssetMetadataTask metadataTask = new AssetMetadataTask(callback);
                    fetchTask = metadataTask;
                    try {
                        String fileName = item.path;
                        // The asset path is folder plus "/" plus file name, for example
                        // "Audioplayer_1587754871_496af38106/playlist_4/a.mp3"; with a null or
                        // empty folder only the file name is used.
                        String folder = playlist != null ? playlist.folder : PLAYLIST_IDENTIFIER;
                        String path = folder != null && !"".equals(folder) ? folder + "/" + fileName : fileName;
                        metadataTask.execute(new AssetFileDescriptor[]{getAssets().openFd(path)});
                        return;
                    } catch (IOException e) {
                        e.printStackTrace();
                        fetchTask = null;
                        pendingItem = null;
                        if (handler != null) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    fetchTrackInfo(item, ShoutcastInfo.empty());
                                }
                            });
                        }
                        return;
                    }
                }
                // Any item that is neither a live stream nor an asset is read as a remote stream
                // by StreamInfoTask.
                StreamInfoTask remoteTask = new StreamInfoTask(callback);
                fetchTask = remoteTask;
                remoteTask.execute(new String[]{item.path});
                return;
            }
            // With no pending item (for example restored without one) the loading dialog is
            // removed on the next main-thread turn.
            if (handler != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        removeDialog(DIALOG_LOADING_TRACK_INFO);
                    }
                });
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE_WRITE_SETTINGS) {
            if (canWriteSettings()) {
                if (pendingRequestCode != -1 && pendingSetType != -1) {
                    setAsSound(pendingRequestCode, pendingSetType);
                }
            } else {
                pendingRequestCode = -1;
                pendingSetType = -1;
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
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
     * Reacts to PlaylistManager replies: a loaded or expanded list replaces this screen's list, a
     * missing file starts an expand, and an expand error stops the spinner.
     */
    public class PlaylistManagerReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (BROADCAST_LOADED.equals(action)) {
                // Computed before the list is replaced: true when the service has no queue or its
                // queue matches the old list, so the service is only switched to the new list in
                // that case.
                boolean samePlaylist = audioService != null && (audioService.getPlaylist() == null || audioService.getPlaylist().isSameList(playlist));
                Playlist.RepeatMode repeatMode = getRepeatMode();
                Playlist.ShuffleMode shuffleMode = getShuffleMode();
                Playlist newList = Audioplayer_1587754871_496af38106_PlaylistManager.getCurrentPlaylist();
                if (newList != null) {
                    playlist = newList;
                    // The manager's list takes the modes stored in preferences, so user choices
                    // survive a reload.
                    playlist.repeatMode = repeatMode;
                    playlist.shuffleMode = shuffleMode;

                    applyPlaylist(playlist);
                    refreshPlaylistView();
                    updateShuffleButton(getShuffleMode());
                    updateRepeatButton(getRepeatMode());
                    // A freshly loaded list is written back at once through savePlaylist.
                    savePlaylist();

                    if (samePlaylist) {
                        audioService.setPlaylist(playlist);
                        audioService.retryCount = 0;
                    }
                    refreshPlaybackUi();
                    if (audioService != null && isServicePlayingPlaylist()) {
                        if (audioService.getState() == AudioService.PlaybackState.Paused) {
                            if (blinker != null) {
                                blinker.start();
                            }
                        }
                    }
                }
            } else if (BROADCAST_NOT_LOADED.equals(action)) {
                // No usable saved file, so the list is built again from the resources.
                expandPlaylist();

            } else if (BROADCAST_EXPANDED.equals(action)) {
                // Same as the loaded case but without a save, since the expand request asked the
                // manager to save.
                boolean samePlaylist = audioService != null && (audioService.getPlaylist() == null || audioService.getPlaylist().isSameList(playlist));
                Playlist.RepeatMode repeatMode = getRepeatMode();
                Playlist.ShuffleMode shuffleMode = getShuffleMode();
                Playlist newList = Audioplayer_1587754871_496af38106_PlaylistManager.getCurrentPlaylist();
                if (newList != null) {
                    playlist = newList;
                    playlist.repeatMode = repeatMode;
                    playlist.shuffleMode = shuffleMode;

                    applyPlaylist(playlist);
                    refreshPlaylistView();
                    updateShuffleButton(getShuffleMode());
                    updateRepeatButton(getRepeatMode());

                    if (samePlaylist) {
                        audioService.setPlaylist(playlist);
                        audioService.retryCount = 0;
                    }
                }
                stopRefreshAnimation();

            } else if (!BROADCAST_SAVED.equals(action) && BROADCAST_ERROR.equals(action)) {
                // Only ERROR_EXPANDING has an effect here, stopping the spinner started by
                // expandPlaylist; the STATUS extra must be a PlaylistStatus name or valueOf
                // throws.
                String result = intent.getStringExtra("com.ixlerel.dev202276.app698747.PlaylistManager.extra.STATUS");
                if (result != null) {
                    PlaylistStatus status = PlaylistStatus.valueOf(result);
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
     * Hands the new list to the service while keeping the service's current track. Callers assign
     * the playlist field before calling, so the matches check compares against the new list.
     */
    private void applyPlaylist(Playlist newList) {
        if (audioService != null && newList != null) {
            Playlist current = audioService.getPlaylist();
            if (current != null) {
                Playlist.getComparator();
                if (!current.matches(playlist)) {
                    // A service queue that is neither matching nor the same list is left alone.
                    if (!current.isSameList(newList)) {
                        return;
                    }
                    // Example: service index 3 holds the service's current item, so the new list
                    // gets index 3; if it does not, the item is searched in the new list by item
                    // and then by path, say found at 5; not found gives -1 and the index is not
                    // changed.
                    int index = current.getCurrentIndex();
                    if (index == -1 || !AudioItem.areSame(current.get(index), audioService.getCurrentItem())) {
                        // Find the service's current item in the new list.
                        AudioItem serviceItem = audioService.getCurrentItem();
                        if (serviceItem != null) {
                            index = newList.indexOf(serviceItem);
                            if (index == -1) {
                                index = newList.indexOfPath(serviceItem.path);
                            }
                        } else {
                            index = -1;
                        }
                    }
                    if (newList.isValidIndex(index)) {
                        newList.setCurrentIndex(index);
                    }
                }
                // The new list copies the service's playback state so rows show the right play or
                // pause status.
                newList.state = audioService.getState();
            }
            audioService.setPlaylist(newList);
            audioService.retryCount = 0;
        }
    }

    /**
     * Request code for the system write-settings screen, kept apart from the permission request
     * codes 1 to 3 used in onRequestPermissionsResult.
     */
    private static final int REQUEST_CODE_WRITE_SETTINGS = 50;

    /**
     * pendingRequestCode holds the context-menu sound kind (1 ringtone, 2 notification, 3 alarm)
     * and pendingSetType the list index; -1 means no request is pending.
     */
    private int pendingRequestCode = -1;
    private int pendingSetType = -1;

    private static boolean isStorageMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * A missing TelephonyManager counts as having telephony; only PHONE_TYPE_NONE returns false,
     * and that blocks the ringtone option.
     */
    private boolean hasTelephony() {
        TelephonyManager tm = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
        return tm == null || tm.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE;
    }

    /**
     * Accepts only the type codes 1, 2 and 4 that setAsType receives; any other value throws
     * IllegalArgumentException.
     */
    private String getSetTypeLabel(int type) {
        switch (type) {
            case 1:
                return getString(R.string.ringtone);
            case 2:
                return getString(R.string.notification_sound);
            case 4:
                return getString(R.string.alarm_sound);

            default:
                throw new IllegalArgumentException("Invalid type: " + type);
        }
    }

    /**
     * Example: title "Song" with album "A" and artist "B" gives "Song (A, B)"; streams also get
     * their path appended, and an item without a title uses its path alone, all wrapped in the
     * listening_to string.
     */
    private String buildNowPlayingText(AudioItem audioItem) {
        String text = "";
        if (audioItem != null) {
            if (audioItem.title != null && audioItem.title.length() > 0) {
                String album = audioItem.album;
                String artist = audioItem.artist;
                String year = audioItem.year;
                boolean hasAlbum = album != null && album.length() > 0;
                boolean hasArtist = artist != null && artist.length() > 0;
                boolean hasYear = year != null && year.length() > 0;
                if (hasAlbum || hasArtist || hasYear) {
                    text = audioItem.title + " (";
                    if (hasAlbum) {
                        text += album;
                        if (hasArtist) {
                            text += ", " + artist;
                            if (hasYear) {
                                text += ", " + year;
                            }
                        } else if (hasYear) {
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
                } else {
                    text = audioItem.title;
                }
                if (audioItem.isStream()) {
                    if (text.length() > 0) {
                        text += " ";
                    }
                    text += audioItem.path;
                }
            } else if (audioItem.path != null && audioItem.path.length() > 0) {
                text = audioItem.path;
            }
        }
        return getString(R.string.listening_to, text);
    }

    @Override
    public void onClick(View view) {
        if (view == null) {
            return;
        }
        int viewId = view.getId();
        if (viewId == R.id.play) {
            if (audioService != null) {
                // ensure that the queue is set
                audioService.setPlaylist(playlist);
                // Play always hands this list to the service first, so the play action starts from
                // this screen's current index, or 0 without a list.
                audioService.retryCount = 0;
                Intent playIntent = new Intent(audioService.getPlayAction(), null, this, audioService.getClass());
                playIntent.putExtra("com.ixlerel.dev202276.app698747.extra.TRACK_INDEX", playlist != null ? playlist.getCurrentIndex() : 0);
                playIntent.putExtra("com.ixlerel.dev202276.app698747.extra.PLAYER_TYPE", 0);
                startService(playIntent);
                getEventName();
                getActivityTitleForAnalytics();
            }

        } else if (viewId == R.id.pause) {
            if (audioService != null) {
                Intent pauseIntent = new Intent(audioService.getPauseAction(), null, this, audioService.getClass());
                startService(pauseIntent);
            }

        } else if (viewId == R.id.stop) {
            if (audioService != null) {
                Intent stopIntent = new Intent(audioService.getStopAction(), null, this, audioService.getClass());
                startService(stopIntent);
            }

        } else if (viewId == R.id.prev) {
            if (isServicePlayingPlaylist()) {
                Intent previousIntent = new Intent(audioService.getPreviousAction(), null, this, audioService.getClass());
                startService(previousIntent);

            } else if (playlist != null) {
                // Without the service on this list only the highlight moves, so the next play
                // starts from the new index.
                playlist.previous();
                RecyclerView.Adapter adapter = playlistView.getAdapter();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            } else {
                Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
            }

        } else if (viewId == R.id.next) {
            if (isServicePlayingPlaylist()) {
                Intent nextIntent = new Intent(audioService.getNextAction(), null, this, audioService.getClass());
                startService(nextIntent);

            } else if (playlist != null) {
                playlist.next(Playlist.AdvanceReason.MANUAL);
                RecyclerView.Adapter adapter = playlistView.getAdapter();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            } else {
                Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
            }

        } else if (viewId == R.id.indicator_shuffle) {
            if (getShuffleMode() == Playlist.ShuffleMode.SEQUENTIAL) {
                setShuffleMode(Playlist.ShuffleMode.SHUFFLE, getString(R.string.audio_shuffle_is_on));
            } else {
                setShuffleMode(Playlist.ShuffleMode.SEQUENTIAL, getString(R.string.audio_shuffle_is_off));
            }

        } else if (viewId == R.id.indicator_repeat) {
            Playlist.RepeatMode repeatMode = getRepeatMode();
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
                default:
                    break;
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.audio_list_options_menu, menu);

        if (shareMenuEnabled) {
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
            refreshItem = menu.findItem(R.id.refresh);
            if (startProgressWhenReady) {
                startRefreshAnimation();
            }
        } else {
            refreshItem = null;
            menu.removeItem(R.id.refresh);
        }

        return super.onCreateOptionsMenu(inflater, menu, false);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem item;
        item = menu.findItem(R.id.shuffle_mode);
        if (item != null) {
            SubMenu menuItems = item.getSubMenu();
            if (menuItems != null) {
                item = menuItems.findItem(getShuffleMode() == Playlist.ShuffleMode.SEQUENTIAL ? R.id.shuffle_mode_off : R.id.shuffle_mode_on);
                if (item != null) {
                    item.setChecked(true);
                }
            }
        }

        item = menu.findItem(R.id.repeat_mode);
        if (item != null) {
            SubMenu menuItems = item.getSubMenu();
            if (menuItems != null) {
                Playlist.RepeatMode repeatMode = getRepeatMode();
                int id = R.id.repeat_mode_off;
                switch (repeatMode) {
                    case ONE_TRACK: id = R.id.repeat_mode_single; break;
                    case ALL_TRACKS: id = R.id.repeat_mode_all; break;
                    default: break;
                }
                item = menuItems.findItem(id);
                if (item != null) {
                    item.setChecked(true);
                }
            }
        }

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        boolean handled = false;
        switch (id) {
            case R.id.goto_current_track:
                Toast.makeText(this, R.string.no_current_track, Toast.LENGTH_LONG).show();
                handled = true;
                break;
            case R.id.shuffle_mode_off:
                setShuffleMode(Playlist.ShuffleMode.SEQUENTIAL, null);
                break;
            case R.id.shuffle_mode_on:
                setShuffleMode(Playlist.ShuffleMode.SHUFFLE, null);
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

            case R.id.share:
                String share_body = "";
                if (audioService != null && audioService.isActive()) {
                    String trackName = audioService.getNowPlayingText();
                    if (trackName != null && trackName.length() > 0 && !trackName.equals(getString(R.string.no_track))) {
                        share_body = getString(R.string.listening_to, trackName);
                    }
                    AudioItem currentItem = audioService.getCurrentItem();
                    if (currentItem != null && currentItem.isStream()) {
                        if (share_body.length() > 0) {
                            share_body += " ";
                        }
                        share_body += currentItem.path;
                    }
                } else if (playlist != null && playlist.getCurrentIndex() != -1) {
                    share_body = buildNowPlayingText(playlist.getCurrentItem());
                }
                if (share_body.length() == 0) {
                    share_body = getString(R.string.listening_to, AppHelper.getAppName(this, themeColor));
                }
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareIntent.putExtra(Intent.EXTRA_TEXT, share_body);
                startActivity(shareIntent);
                return true;

            case R.id.refresh:
                savePlayerState();
                expandPlaylist();
                getEventName();
                getActivityTitleForAnalytics();
                handled = true;
                break;

            case R.id.stop:
                if (audioService != null) {
                    Intent stopIntent = new Intent(audioService.getStopAction(), null, this, audioService.getClass());
                    startService(stopIntent);
                }
                handled = true;
                break;

            default:
                break;
        }
        return handled || super.onOptionsItemSelected(item);
    }

    /**
     * Checks only that the service's queue is the same list as this screen's; it does not check
     * whether audio is playing.
     */
    private boolean isServicePlayingPlaylist() {
        return (audioService != null &&
                (playlist != null && playlist.isSameList(audioService.getPlaylist())));
    }

    @Override
    public final void buildTrackContextMenu(ContextMenu menu, int position) {
        if (playlist == null || !playlist.isValidIndex(position)) {
            return;
        }
        AudioItem item = playlist.get(position);
        if (item != null) {
            menu.setHeaderTitle(item.title);
            menu.add(GROUP_ID_TRACK_INFO, position, Menu.NONE, R.string.audio_context_menu_track_info);

        } else {
            menu.setHeaderTitle(R.string.audio_context_menu_title);
        }

        if (ringtoneEnabled && hasTelephony()) {
            menu.add(GROUP_ID_RINGTONE, position, Menu.NONE, R.string.audio_context_menu_ringtone);
        }
        if (notificationSoundEnabled) {
            menu.add(GROUP_ID_NOTIFICATION_SOUND, position, Menu.NONE, R.string.audio_context_menu_notification_sound);
        }
        if (alarmSoundEnabled) {
            menu.add(GROUP_ID_ALARM_SOUND, position, Menu.NONE, R.string.audio_context_menu_alarm_sound);
        }
        if (shareEnabled) {
            menu.add(GROUP_ID_SHARE, position, Menu.NONE, R.string.audio_context_menu_share);
        }
    }

    /**
     * Feature switches for the context menu and the share action.
     */
    private boolean ringtoneEnabled = true;
    private boolean notificationSoundEnabled = true;
    private boolean alarmSoundEnabled = true;
    private boolean shareEnabled = true;
    private boolean shareMenuEnabled = true;

    /**
     * Group ids that onContextItemSelected dispatches on; buildTrackContextMenu adds entries for
     * ringtone, notification, alarm, share and track info.
     */
    private static final int GROUP_ID_RINGTONE = 1;
    private static final int GROUP_ID_NOTIFICATION_SOUND = 2;
    private static final int GROUP_ID_ALARM_SOUND = 3;
    private static final int GROUP_ID_SHARE = 4;
    private static final int GROUP_ID_TRACK_INFO = 6;
    private static final int GROUP_ID_DOWNLOAD_AND_PLAY = 11;
    private static final int GROUP_ID_DOWNLOAD = 12;
    private static final int GROUP_ID_DOWNLOAD_CANCEL = 13;
    private static final int GROUP_ID_SELECT = 14;
    private static final int GROUP_ID_PLAY = 15;
    private static final int GROUP_ID_PAUSE = 16;
    private static final int GROUP_ID_STOP = 17;
    private static final int GROUP_ID_REWIND = 18;
    private static final int GROUP_ID_REMOVE_CACHED = 19;

    @Override
    public boolean onContextItemSelected(MenuItem item) {

        int index = item.getItemId();
        if (index == -1) {
            return super.onContextItemSelected(item);
        }

        int groupId = item.getGroupId();
        switch (groupId) {
            case GROUP_ID_TRACK_INFO:
                if (playlist != null) {
                    AudioItem audioItem = playlist.get(index);
                    if (audioItem != null) {
                        pendingItem = audioItem;
                        // pendingItem must be set before showDialog, because onPrepareDialog reads
                        // it to start the fetch.
                        showDialog(DIALOG_LOADING_TRACK_INFO);
                    }
                }
                break;
            case GROUP_ID_RINGTONE:
                if (ringtoneEnabled) {
                    // The write-settings grant is needed first; without it the request is stored
                    // and the user is sent to the system screen.
                    if (canWriteSettings()) {
                        setAsSound(1, index);
                    } else {
                        requestWriteSettings(1, index);
                    }
                }
                break;
            case GROUP_ID_NOTIFICATION_SOUND:
                if (notificationSoundEnabled) {
                    if (canWriteSettings()) {
                        setAsSound(2, index);
                    } else {
                        requestWriteSettings(2, index);
                    }
                }
                break;
            case GROUP_ID_ALARM_SOUND:
                if (alarmSoundEnabled) {
                    if (canWriteSettings()) {
                        setAsSound(3, index);
                    } else {
                        requestWriteSettings(3, index);
                    }
                }
                break;
            case GROUP_ID_SHARE:
                if (shareEnabled) {
                    Intent shareIntent = null;
                    if (playlist != null) {
                        AudioItem audioItem = playlist.get(index);
                        if (audioItem != null) {
                            String share_body = buildNowPlayingText(audioItem);
                            if (share_body.length() == 0) {
                                share_body = getString(R.string.listening_to, AppHelper.getAppName(this, themeColor));
                            }
                            shareIntent = new Intent(Intent.ACTION_SEND);
                            shareIntent.setType("text/plain");
                            shareIntent.putExtra(Intent.EXTRA_TEXT, share_body);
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
            case GROUP_ID_DOWNLOAD_AND_PLAY:
                if (playlist != null) {
                    AudioItem audioItem = playlist.get(index);
                    if (audioItem != null && audioItem.isRemote() && !audioItem.source.isLiveStream()) {
                        // Two separate ids from IdGenerator give the two PendingIntents different
                        // request codes, so one is not reused for the other.
                        int playRequestId = IdGenerator.nextId();
                        Playlist queue = playlist;
                        String itemTitle = audioItem.title;
                        // Play after caching
                        Intent playIntent = new Intent("com.ixlerel.dev202276.app698747.audio.action.PLAY", null, this, AudioService.class);
                        playIntent.putExtra("com.ixlerel.dev202276.app698747.extra.TRACK_INDEX", index);
                        playIntent.putExtra("com.ixlerel.dev202276.app698747.extra.PLAYER_TYPE", 0);
                        if (queue != null) {
                            playIntent.putExtra("com.ixlerel.dev202276.app698747.extra.PLAYLIST_ID", queue.id);
                        }
                        playIntent.putExtra("com.ixlerel.dev202276.app698747.extra.PLAYLIST_MANAGER_PREFIX",
                                Audioplayer_1587754871_496af38106_PlaylistManager.getActionPrefix());
                        if (itemTitle != null && !itemTitle.isEmpty()) {
                            playIntent.putExtra("com.ixlerel.dev202276.app698747.extra.TITLE", itemTitle);
                        }
                        // The play intent carries a PendingIntent that reloads the list from the
                        // saved file, plus this list's id and the manager prefix, for the service
                        // started after the download.
                        Intent loadIntent = Audioplayer_1587754871_496af38106_PlaylistManager.createLoadIntent(this, PLAYLIST_FILENAME);
                        playIntent.putExtra("com.ixlerel.dev202276.app698747.extra.PLAYLIST_LOAD_INTENT",
                                PendingIntent.getService(this, IdGenerator.nextId(), loadIntent, 0));
                        PendingIntent followedBy = PendingIntent.getService(this, playRequestId, playIntent, 0);

                        if (followedBy != null) {
                            if (audioCacheService != null) {
                                // The cache service downloads the track and then fires followedBy,
                                // which starts playback; without a bound cache service the same
                                // request goes through an intent.
                                audioCacheService.startDownload(audioItem.path, false, true, followedBy);
                            } else {
                                Intent cacheIntent = new Intent("com.ixlerel.dev202276.app698747.AudioCache.action.DOWNLOAD", null, this.getApplicationContext(), AudioCacheService.class);
                                cacheIntent.putExtra("com.ixlerel.dev202276.app698747.extra.FROM_URI", audioItem.path);
                                cacheIntent.putExtra("com.ixlerel.dev202276.app698747.extra.AUTOPLAY", true);
                                cacheIntent.putExtra("com.ixlerel.dev202276.app698747.extra.AUTOPLAY_INTENT", followedBy);
                                startService(cacheIntent);
                            }
                            getEventName();
                            getActivityTitleForAnalytics();
                        } else {
                            Toast.makeText(this, R.string.error_unable_to_start_audio_service, Toast.LENGTH_LONG).show();
                        }
                    }
                }
                break;
            case GROUP_ID_DOWNLOAD:
                if (playlist != null) {
                    AudioItem audioItem = playlist.get(index);
                    if (audioItem != null && audioItem.isRemote() && !audioItem.source.isLiveStream()) {
                        if (audioCacheService != null) {
                            audioCacheService.download(audioItem.path);
                        } else {
                            Intent cacheIntent = new Intent("com.ixlerel.dev202276.app698747.AudioCache.action.DOWNLOAD", null, this.getApplicationContext(), AudioCacheService.class);
                            cacheIntent.putExtra("com.ixlerel.dev202276.app698747.extra.FROM_URI", audioItem.path);
                            cacheIntent.putExtra("com.ixlerel.dev202276.app698747.extra.AUTOPLAY", false);
                            startService(cacheIntent);
                        }
                    }
                }
                break;
            case GROUP_ID_DOWNLOAD_CANCEL:
                if (playlist != null && audioCacheService != null) {
                    AudioItem audioItem = playlist.get(index);
                    if (audioItem != null) {
                        audioCacheService.cancelDownload(audioItem.path);
                    }
                }
                break;
            case GROUP_ID_SELECT:
                playTrack(index);
                getEventName();
                getActivityTitleForAnalytics();
                break;
            case GROUP_ID_PLAY:
                playTrack(index);
                getEventName();
                getActivityTitleForAnalytics();
                break;
            case GROUP_ID_PAUSE:
                if (audioService != null && playlist != null && playlist.isSameList(audioService.getPlaylist())) {
                    // Pause and stop act only on the row that is the current track of the list the
                    // service is playing.
                    if (playlist.isCurrentTrack(index)) {
                        audioService.retryCount = 0;
                        audioService.setResumePending(false);
                        Intent pauseIntent = new Intent(audioService.getPauseAction(), null, this, audioService.getClass());
                        startService(pauseIntent);
                    }
                }
                break;
            case GROUP_ID_STOP:
                if (audioService != null && playlist != null && playlist.isSameList(audioService.getPlaylist())) {
                    if (playlist.isCurrentTrack(index)) {
                        audioService.retryCount = 0;
                        audioService.setResumePending(false);
                        Intent stopIntent = new Intent(audioService.getStopAction(), null, this, audioService.getClass());
                        startService(stopIntent);
                    }
                }
                break;
            case GROUP_ID_REWIND:
                if (audioService != null && playlist != null) {
                    boolean needUpdate = false;

                    // Rewinding the current track seeks to 0 and clears its saved progress; other
                    // rows only have their saved progress cleared, which needs the cache service.
                    if (playlist.isSameList(audioService.getPlaylist()) && playlist.isCurrentTrack(index)) {
                        audioService.retryCount = 0;
                        audioService.setResumePending(false);
                        audioService.seekTo(0);
                        if (audioCacheService != null) {
                            audioCacheService.setProgress(playlist.getPath(index), 0);
                        }
                        needUpdate = true;
                    } else if (audioCacheService != null) {
                        audioCacheService.setProgress(playlist.getPath(index), 0);
                        needUpdate = true;
                    }

                    if (needUpdate) {
                        RecyclerView.Adapter adapter = playlistView.getAdapter();
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
                break;
            case GROUP_ID_REMOVE_CACHED:
                if (playlist != null) {
                    AudioItem audioItem = playlist.get(index);
                    if (audioItem != null) {
                        if (audioCacheService != null) {
                            audioCacheService.deleteCache(audioItem.path);
                        } else {
                            Intent cacheIntent = new Intent("com.ixlerel.dev202276.app698747.AudioCache.action.DELETE", null, getApplicationContext(), AudioCacheService.class);
                            cacheIntent.putExtra("com.ixlerel.dev202276.app698747.extra.FROM_URI", audioItem.path);
                            startService(cacheIntent);
                        }
                    }
                }
                break;
            default:
                return super.onContextItemSelected(item);
        }

        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 1:
                if (grantResults.length > 0 && grantResults[0] == 0) {
                    setAsType(pendingSetType, 1);
                }
                break;
            case 2:
                if (grantResults.length > 0 && grantResults[0] == 0) {
                    setAsType(pendingSetType, 2);
                }
                break;
            case 3:
                if (grantResults.length > 0 && grantResults[0] == 0) {
                    setAsType(pendingSetType, 4);
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
        pendingRequestCode = -1;
        pendingSetType = -1;
    }

    /**
     * Stores the request, then checks the storage permission (0 means granted). Without it, the
     * rationale dialog or the system prompt runs with ringtoneType as request code and the answer
     * arrives in onRequestPermissionsResult. With it, kind 1, 2 or 3 is set at once as type 1, 2
     * or 4.
     */
    private void setAsSound(final int ringtoneType, final int setType) {
        pendingRequestCode = ringtoneType;
        pendingSetType = setType;

        if (android.support.v4.content.ContextCompat.checkSelfPermission(this,
            "android.permission.WRITE_EXTERNAL_STORAGE") != 0) {

            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                "android.permission.WRITE_EXTERNAL_STORAGE")) {

                showPermissionDialog(getString(R.string.file_save_permission_request), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case DialogInterface.BUTTON_POSITIVE:
                                ActivityCompat.requestPermissions(Audioplayer_1587754871_496af38106.this,
                                    new String[]{ "android.permission.WRITE_EXTERNAL_STORAGE" },
                                    pendingRequestCode);

                                break;
                            case DialogInterface.BUTTON_NEGATIVE:
                            default:
                                pendingRequestCode = -1;
                                pendingSetType = -1;
                                break;
                        }
                    }
                }, new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        pendingRequestCode = -1;
                        pendingSetType = -1;
                    }
                });

            } else {
                ActivityCompat.requestPermissions(this,
                    new String[]{ "android.permission.WRITE_EXTERNAL_STORAGE" },
                    ringtoneType);
            }

        } else {
            switch (ringtoneType) {
                case 1:
                    setAsType(setType, 1);
                    break;
                case 2:
                    setAsType(setType, 2);
                    break;
                case 3:
                    setAsType(setType, 4);
                    break;
                default:
                    break;
            }
            pendingRequestCode = -1;
            pendingSetType = -1;
        }
    }

    /**
     * index is a list position and type a code 1, 2 or 4. It needs mounted storage, a list, a
     * valid index and a non-live track; a ringtone (type 1) also needs telephony. The result comes
     * back as a SetRingtoneService broadcast.
     */
    private void setAsType(int index, int type) {
        if (isStorageMounted()) {
            if (playlist != null) {
                AudioItem audioItem = null;
                if (playlist.isValidIndex(index)) {
                    audioItem = playlist.get(index);
                }
                if (audioItem != null) {
                    if (audioItem.source.isLiveStream()) {
                        Toast.makeText(this,
                            getString(R.string.unable_to_set_live_stream, getSetTypeLabel(type)),
                            Toast.LENGTH_LONG).show();

                    } else if (hasTelephony() || type != 1) {
                        Intent setIntent = new Intent(this, SetRingtoneService.class);
                        setIntent.putExtra("com.ixlerel.dev202276.app698747.SetRingtoneService.AUDIO_ITEM", audioItem);
                        setIntent.putExtra("com.ixlerel.dev202276.app698747.SetRingtoneService.AUDIO_FOLDER", playlist.folder);
                        setIntent.putExtra("com.ixlerel.dev202276.app698747.SetRingtoneService.RINGTONE_TYPE", type);
                        startService(setIntent);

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
            Toast.makeText(this, getString(R.string.unable_to_set_no_external_storage, getSetTypeLabel(type)), Toast.LENGTH_LONG).show();
        }
    }
    
    /**
     * Stores the request, then offers the system write-settings page for this package; the return
     * is handled in onActivityResult with REQUEST_CODE_WRITE_SETTINGS, and declining or cancelling
     * forgets the request.
     */
    private void requestWriteSettings(final int ringtoneType, final int setType) {
        pendingRequestCode = ringtoneType;
        pendingSetType = setType;
        showPermissionDialog(
            getString(R.string.write_settings_permission_request),
            new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        case DialogInterface.BUTTON_POSITIVE:
                            Intent settingsIntent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                            settingsIntent.setData(Uri.parse("package:com.ixlerel.dev202276.app698747"));
                            startActivityForResult(settingsIntent, REQUEST_CODE_WRITE_SETTINGS);
                            break;
                        case DialogInterface.BUTTON_NEGATIVE:
                        default:
                            pendingRequestCode = -1;
                            pendingSetType = -1;
                            break;
                    }
                }
            },
            new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    pendingRequestCode = -1;
                    pendingSetType = -1;
                }
            }
        );
    }

    /**
     * Both buttons use one listener, which tells them apart by the which argument; cancelling the
     * dialog calls cancelListener instead.
     */
    private void showPermissionDialog(String text,
                                      DialogInterface.OnClickListener listener,
                                      DialogInterface.OnCancelListener cancelListener) {
        new android.support.v7.app.AlertDialog.Builder(this).setMessage(text)
            .setPositiveButton(android.R.string.ok, listener)
            .setNegativeButton(android.R.string.cancel, listener)
            .setOnCancelListener(cancelListener)
            .create()
            .show();
    }

    /**
     * From API 23 writing system settings needs an explicit grant; earlier versions always allow
     * it.
     */
    private boolean canWriteSettings() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return Settings.System.canWrite(this);
        } else {
            return true;
        }
    }
}
