/*
 * Shows one audio playlist in a RecyclerView with transport controls, and drives playback through
 * a bound AudioService by sending it intents. The playlist comes straight from resource arrays or,
 * when it is expandable, from the playlist manager service, whose load, expand and save results
 * come back as local broadcasts. Playback broadcasts update the seek bar, times, title, buttons
 * and blinking time, but only while the service holds a list that isSameList with this activity's
 * playlist. Context menu items set ringtones after permission checks, manage cached downloads and
 * open a track info dialog filled by background metadata tasks. Shuffle, repeat and list position
 * persist in preferences.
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
 * This activity shows tracks from a playlist and provides controls for playing them.
 */
public class Audioplayer_1587755277_2bfa3ebd3c extends AndromoActivity implements View.OnClickListener, PlaylistAdapter.ItemClickListener, PlaylistAdapter.AdapterClickListener {

    /*
        Activity class variables
     */
    private static boolean enabled = true;

    /**
     * The parent checker for this activity.
     */
    private static ParentChecker parentChecker = new ParentChecker();

    /*
        Activity instance variables
     */
    private int swatchColor;

    /**
     * The most recent "now playing" text.
     */
    private String statusText;

    /**
     * Filled from the binder in audioServiceConnection and cleared only in onDestroy, so after
     * onStop it still holds the last instance; every caller checks it for null before sending
     * intents or reading state.
     */
    private AudioService audioService;                          // The audio service instance
    /**
     * Like the other two receivers below, created and registered in onStart only when null, then
     * unregistered and nulled in onStop, so a non-null value means it is registered with
     * broadcastManager.
     */
    private AudioServiceReceiver audioServiceReceiver;          // Receives AudioService broadcasts
    /**
     * Set and cleared only by cacheServiceConnection; the code in this class tests
     * audioCacheService for null rather than reading this flag.
     */
    private boolean cacheBound;                                 // true if Audio Cache Service is bound; false otherwise
    private AudioCacheService audioCacheService;                // Audio Cache Service instance
    private SetRingtoneReceiver setRingtoneReceiver;            // Receives SetRingtoneService broadcasts
    private PlaylistManagerReceiver playlistManagerReceiver;    // Receives PlaylistManager broadcasts
    /**
     * Obtained in onCreate, before onStart registers every receiver through this one instance and
     * onStop unregisters them again.
     */
    private LocalBroadcastManager broadcastManager;             // Provides local broadcasts
    /**
     * Cancelled and nulled in onStop; the task reads the playlist and both services through its
     * activity field from a background thread.
     */
    private CacheSyncTask cacheSyncTask;                        // Task for synchronizing the cache state

    /*
        Track info dialog instance variables
     */

    /**
     * The track info dialog view.
     */
    private View trackInfoView;

    /**
     * If the track info description ScrollView was scrolled, the scroll position.
     */
    int trackInfoScrollY;

    /**
     * The text for the track info dialog title text.
     */
    String trackInfoTitle;

    /**
     * The text for the track info dialog album text.
     */
    String trackInfoAlbum;

    /**
     * The text for the track info dialog artist text.
     */
    String trackInfoArtist;

    /**
     * The text for the track info dialog year text.
     */
    String trackInfoYear;

    /**
     * The text for the track info dialog shoutcast text.
     */
    String trackInfoShoutcast;

    /**
     * The text for the track info description text.
     */
    String trackInfoDescription;

    /**
     * The track whose information is being fetched for the "Getting track info" progress dialog.
     */
    AudioItem pendingItem;

    /**
     * The task fetching the track information.
     */
    MetadataTask pendingTask;

    /**
     * The last bad7 html page received when getting shoutcast info.
     */
    volatile String lastErrorHtml;

    /**
     * Whether the playlist is loaded and expanded through the playlist manager.
     */
    private boolean playlistExpandable;

    /**
     * Whether the list should automatically start playing when it is first loaded.
     */
    private boolean autoPlayPending;

    /**
     * Whether this Activity is being recreated due to a configuration change; for example, screen rotation.
     */
    private boolean configRetained;

    /**
     * The RecyclerView containing the list of audio tracks.
     */
    protected RecyclerView recyclerView;

    /**
     * The layout manager to use with the {@link RecyclerView} embedded within this activity.
     */
    protected LinearLayoutManager layoutManager;

    /**
     * The refresh menu item.
     */
    private MenuItem refreshItem;

    /**
     * Whether the progress for the refresh menu item should be started when the menu item is created.
     */
    private boolean startProgressWhenReady;

    /**
     * Whether a menu to refresh the list of audio tracks is needed.
     */
    private boolean refreshNeeded;

    /**
     * Whether the track info dialog is showing the track information.
     */
    boolean showingTrackInfo;

    /**
     * The set of audio tracks to load and play.
     */
    private Playlist playlist;

    /*
        Media control instance variables
     */
    private CacheObserver cacheState;
    /**
     * seekBar and titleView are set to null in onStop, and titleView also in playTrack, so the
     * next updatePlaybackUi or setTrackTitle finds them again with findViewById.
     */
    private SeekBar seekBar;                // playback position indicator
    private TextView currentTimeView;       // shows the current playback position
    private TextView totalTimeView;         // shows the total duration for the current track
    private TextView titleView;             // shows the "now playing" text
    private ImageButton playButton;         // plays a track
    private ImageButton pauseButton;        // pauses playback

    /**
     * The ID of the theme used when this Activity is created.
     */
    int themeId = -1;

    /*
        Ringtone instance variables
     */
    private int pendingType = -1;
    /**
     * Together with pendingType, remembers a ringtone request across the rationale dialog, the
     * system permission prompt and the write settings screen; -1 in either field means no request
     * is pending.
     */
    private int pendingPosition = -1;

    /**
     * Reloaded from PodcastPreferences in each onStart.
     */
    private PlayerType playerType = PlayerType.STREAM;

    /**
     * Created lazily by showToast and reused, so repeated shuffle or repeat taps replace the text
     * of one toast instead of stacking new ones.
     */
    private Toast toast = null;

    /*
        Accent color instance variables
     */

    /**
     * The color used on selected items and active controls.
     */
    private int accentColor = -536870913;

    /**
     * The color used on inactive indicators.
     */
    private int tintColor = -536870913;

    /*
        Service binding instance variables
     */

    /**
     * true, if AudioService is bound; false otherwise.
     */
    private boolean serviceBound = false;

    /**
     * true, if AudioService binding is currently in progress; false, otherwise.
     */
    private boolean serviceBinding = false;

    /**
     * If true, the user should be presented with "Set as ringtone" context menu item.
     */
    private boolean ringtoneEnabled = true;

    /**
     * If true, the user should be presented with "Set as notification sound" context menu item.
     */
    private boolean notificationEnabled = true;

    /**
     * If true, the user should be presented with "Set as alarm sound" context menu item.
     */
    private boolean alarmEnabled = true;

    /**
     * If true, the user should be presented with "Share" context menu item.
     */
    private boolean shareEnabled = true;

    /**
     * If true, the user should be presented with the "Share" menu item.
     */
    private boolean shareVisible = true;

    /**
     * true if the current time view is currently blinking on; false otherwise.
     */
    private boolean blinkOn = false;

    /**
     * The Handler used by this Activity to post Runnables to the main thread.
     */
    private final Handler handler = new Handler();

    /**
     * The last received rotation value for the display.
     */
    private int lastRotation = -1;

    /**
     * The 0-based position of the track to autoplay on startup; -1 if none was requested.
     */
    private int autoPlayTrack = -1;

    /**
     * Binding callbacks for AudioService. onServiceConnected reconciles this activity's playlist
     * with the service's and performs any autoplay still owed from onCreate, which cannot happen
     * earlier because onCreate runs before onStart starts the binding.
     */
    private ServiceConnection audioServiceConnection = new ServiceConnection() {
        @Override
        public final void onServiceConnected(ComponentName name, IBinder binder) {
            // The binder must be a ServiceBinder; serviceRef may yield null, which the null checks
            // below allow for.
            audioService = (AudioService) ((ServiceBinder) binder).serviceRef.get();
            serviceBound = true;
            // Runs before the playlist reconciliation below, so this first refresh compares the
            // service against the playlist this activity already had.
            updatePlaybackUi();

            // A service already paused on this list gets the blinking time right after binding,
            // instead of waiting for the next Paused broadcast.
            if (audioService != null && isPlayingCurrentPlaylist()
                    && audioService.getState() == AudioService.PlaybackState.Paused) {
                startBlink();
            }

            if (playlist != null && audioService != null) {
                Playlist servicePlaylist = audioService.getPlaylist();

                // A non-empty service list that isSameList with ours is adopted as the shared
                // instance, so index and state changes made by either side are seen by both; a
                // different non-empty list is left alone and keeps playing.
                if (servicePlaylist != null && servicePlaylist.size() != 0) {
                    // Use the service's copy when it holds the same list
                    if (playlist.isSameList(servicePlaylist)) {
                        playlist = servicePlaylist;
                        // The retry count and pending resume are reset whenever the service is
                        // given this list, matching what playTrack and mergePlaylist do.
                        audioService.retryCount = 0;
                        audioService.setResumePending(false);

                        // The adapter is pointed at the adopted instance too, otherwise its rows
                        // would keep reading the replaced object.
                        PlaylistAdapter adapter = (PlaylistAdapter) recyclerView.getAdapter();
                        if (adapter != null) {
                            adapter.setPlaylist(servicePlaylist);
                        }
                    }
                } else {
                    // With no list, or an empty one, the service simply takes this activity's
                    // playlist.
                    audioService.setPlaylist(playlist);
                    audioService.retryCount = 0;
                    audioService.setResumePending(false);
                }

                // Idle means stopped, or paused on some other list. For example, a service paused
                // on a different activity's playlist counts as idle and autoplay may take it over,
                // while one paused on this same list stays paused.
                boolean serviceIdle = audioService.isStopped() ||
                        (audioService.isPaused() && !playlist.isSameList(audioService.getPlaylist()));
                // An explicit AutoPlayTrack index wins over the generic first-track autoplay. Both
                // flags are cleared whether or not playback started, so a busy service is not
                // interrupted later by refreshAdapter for the same request.
                if (autoPlayTrack >= 0) {
                    if (serviceIdle) {
                        playTrack(autoPlayTrack);
                    }
                    autoPlayTrack = -1;
                    autoPlayPending = false;
                } else if (autoPlayPending) {
                    if (serviceIdle) {
                        playTrack(0);
                    }
                    autoPlayPending = false;
                }
            }

            // Icons are refreshed last because the playlist reference may just have been swapped
            // for the service's instance.
            updateModeIcons();
        }

        @Override
        public final void onServiceDisconnected(ComponentName name) {
            // Only the flag is cleared; audioService keeps its last reference.
            serviceBound = false;
        }
    };

    private ServiceConnection cacheServiceConnection = new ServiceConnection() {
        @Override
        public final void onServiceConnected(ComponentName name, IBinder binder) {
            // switchFile is called before loadAndMerge, so this activity's own cache file is
            // merged after audio_cache.dat has been selected.
            audioCacheService = (AudioCacheService) ((ServiceBinder) binder).serviceRef.get();
            cacheBound = true;
            audioCacheService.switchFile("audio_cache.dat");
            audioCacheService.loadAndMerge("Audioplayer_1587755277_2bfa3ebd3c_cache.dat");
        }

        @Override
        public final void onServiceDisconnected(ComponentName name) {
            // cacheState is dropped with the connection, while audioCacheService keeps its
            // reference.
            cacheBound = false;
            cacheState = null;
        }
    };

    /**
     * Blinks the current time view while playback is paused.
     */
    private BlinkTimer blinkTask = new BlinkTimer(new Runnable() {
        @Override
        public final void run() {
            // Each tick flips visibility: blinkOn starts false, so the first tick hides the time,
            // the second shows it again, and so on; ticks before the view is found change nothing,
            // not even blinkOn.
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

    /**
     * Updates the seek bar and the current time once a second while playing.
     */
    private Runnable progressUpdater = new Runnable() {
        @Override
        public final void run() {
            // Reschedules itself every 1000 ms only while isPlaying is true, so a pause or stop
            // ends the loop after one more tick; updatePlaybackUi starts it again.
            if (audioService != null) {
                if (seekBar != null) {
                    int currentPosition = audioService.getCurrentPosition();
                    // A position of -1 means the service has none, and the time text falls back to
                    // 0:00.
                    if (currentPosition != -1) {
                        seekBar.setProgress(currentPosition);
                        setCurrentTime(TimeFormatter.format(currentPosition));
                    } else {
                        seekBar.setProgress(currentPosition);
                        setCurrentTime("0:00");
                    }

                    if (audioService.isPlaying()) {
                        seekBar.postDelayed(progressUpdater, 1000L);
                    }
                }
            }
        }
    };

    /*
        Broadcast receivers
     */

    /**
     * A {@link BroadcastReceiver BroadcastReceiver} for the playback broadcasts sent by the {@link AudioService AudioService}.
     */
    public class AudioServiceReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();

            // Every broadcast is dropped unless the service currently holds this activity's list,
            // so another player's events never move these controls.
            if (!isPlayingCurrentPlaylist()) {
                // ignore broadcasts for a playlist other than the current one
                return;
            }

            if ("com.ixlerel.dev202276.app698747.broadcast.STATE_CHANGED".equals(action)) {
                String stateString = intent.getStringExtra("com.ixlerel.dev202276.app698747.extra.STATE");
                intent.getIntExtra("com.ixlerel.dev202276.app698747.extra.PLAYER_TYPE", 0);

                // When the player is preparing or playing, hide the play button and show the pause button.
                // When the player is paused or stopped, show the play button and hide the pause button.
                AudioService.PlaybackState state = AudioService.PlaybackState.valueOf(stateString);
                // The STATE extra must carry the exact name of a PlaybackState constant, because
                // valueOf throws on a null or unknown name.
                switch (state) {
                    // Preparing means a new track is starting: the title comes from the service,
                    // the pause button shows, and bar and time reset to zero before any
                    // POSITION_CHANGED arrives.
                    case Preparing:

                        if (audioService != null) {
                            setTrackTitle(audioService.getNowPlayingText());
                        }
                        updatePlayButtons(true);
                        stopBlink();
                        if (seekBar != null) {
                            seekBar.setProgress(0);
                        }

                        setCurrentTime("0:00");
                        break;

                    // A track title is blanked on stop, but a title that already reads no_track is
                    // kept so the placeholder stays.
                    case Stopped:
                        resetSeekBar();
                        updatePlayButtons(false);
                        stopBlink();

                        if ((statusText != null) && (!statusText.equals(getString(R.string.no_track)))) {
                            setTrackTitle("");
                        }

                        break;

                    case Playing: {
                        // updatePlaybackUi re-reads duration and position and restarts
                        // progressUpdater, which ends itself whenever playback is not running.
                        updatePlaybackUi();
                        updatePlayButtons(true);
                        stopBlink();
                        break;
                    }

                    case Paused:
                        // Paused shows the play button and blinks the current time; the Playing
                        // and Preparing cases stop the blink.
                        updatePlayButtons(false);
                        startBlink();
                        break;

                    default:
                        break;
                }

                // Rows are rebound after every state change so each row's display follows the new
                // state.
                RecyclerView.Adapter adapter = recyclerView.getAdapter();

                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            } else if ("com.ixlerel.dev202276.app698747.broadcast.POSITION_CHANGED".equals(action)) {
                // Seeks reported by the service move the bar and time directly, even while paused
                // with progressUpdater idle.
                if (seekBar != null) {
                    int seekPosition = intent.getIntExtra("com.ixlerel.dev202276.app698747.extra.SEEK_POSITION", 0);
                    seekBar.setProgress(seekPosition);
                    setCurrentTime(TimeFormatter.format(seekPosition));
                }

            } else if ("com.ixlerel.dev202276.app698747.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action)) {
                String nowPlayingText = intent.getStringExtra("com.ixlerel.dev202276.app698747.extra.NOW_PLAYING_TEXT");

                // Empty text becomes the no_track string. Otherwise, if the service is stopped and
                // the title currently shows a track name, the title is left empty rather than set
                // to the incoming text.
                if ((nowPlayingText == null) || (nowPlayingText.length() == 0)) {
                    nowPlayingText = getString(R.string.no_track);
                } else if (audioService != null && audioService.getState() == AudioService.PlaybackState.Stopped
                        && (statusText != null) && (!statusText.equals(getString(R.string.no_track)))) {
                    nowPlayingText = "";
                }

                setTrackTitle(nowPlayingText);
            } else if ("com.ixlerel.dev202276.app698747.broadcast.TRACK_CHANGED".equals(action)) {
                // Do nothing

            } else if ("com.ixlerel.dev202276.app698747.broadcast.ERROR".equals(action)) {
                // an error occurred trying to play the desired track; show the message
                String errorMessage = intent.getStringExtra("com.ixlerel.dev202276.app698747.extra.ERROR_MESSAGE");

                // The error message replaces the title; a null message leaves the title unchanged.
                if (errorMessage != null) {
                    setTrackTitle(errorMessage);
                }

            }
        }
    }

    /**
     * A {@link BroadcastReceiver BroadcastReceiver} for Audio Cache Service broadcasts.
     */
    public class AudioCacheServiceReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
        }
    }

    /**
     * A {@link BroadcastReceiver BroadcastReceiver} for the broadcasts sent by the {@link SetRingtoneService} class.
     */
    public class SetRingtoneReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();

            // Both outcomes are received but change nothing here; setRingtone shows its own toasts
            // for the checks it makes before starting the service.
            if ("com.ixlerel.dev202276.app698747.SetRingtoneService.RINGTONE_SET".equals(action)) {
                // Nothing to do when the ringtone was set.
            } else if ("com.ixlerel.dev202276.app698747.SetRingtoneService.ERROR".equals(action)) {
                // Nothing to do on errors.
            }
        }
    }

    /**
     * A {@link BroadcastReceiver BroadcastReceiver} for the events broadcast by the
     * {@link Audioplayer_1587755277_2bfa3ebd3c_PlaylistManager} class.
     */
    public class PlaylistManagerReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if ("com.ixlerel.dev202276.app698747.Audioplayer_1587755277_2bfa3ebd3c.PlaylistManager.broadcast.PLAYLIST_LOADED".equals(action)) {
                // Hand the loaded playlist to the service unless it is playing a different list.
                boolean startPlaying = (audioService != null) && (audioService.getPlaylist() == null
                        || audioService.getPlaylist().isSameList(playlist));

                // Modes are read while playlist still holds the old list. getSavedRepeatMode and
                // getSavedShuffleMode return the stored value, or OFF and SEQUENTIAL when nothing
                // is stored, so the loaded list takes the saved modes rather than those it was
                // written with.
                Playlist.RepeatMode repeatMode = getRepeatMode();
                Playlist.ShuffleMode playlistMode = getShuffleMode();
                Playlist loadedPlaylist = Audioplayer_1587755277_2bfa3ebd3c_PlaylistManager.getCurrentPlaylist();

                if (loadedPlaylist != null) {
                    playlist = loadedPlaylist;
                    playlist.repeatMode = repeatMode;
                    playlist.shuffleMode = playlistMode;

                    // mergePlaylist may carry the service's current track index over into the
                    // loaded list, and hands the list to the service unless the service plays an
                    // unrelated list.
                    mergePlaylist(playlist);

                    refreshAdapter();
                    updateModeIcons();

                    // The loaded list, now carrying the saved modes, is written back through the
                    // playlist manager.
                    savePlaylist();

                    // Second hand-over for the case where the service had no list or the previous
                    // one, resetting retryCount with it.
                    if (startPlaying) {
                        audioService.setPlaylist(playlist);
                        audioService.retryCount = 0;
                    }

                    // Ordered after the list swap so the seek bar and buttons compare the service
                    // against the loaded list.
                    updatePlaybackUi();

                    if (audioService != null && isPlayingCurrentPlaylist()
                            && audioService.getState() == AudioService.PlaybackState.Paused) {
                        startBlink();
                    }
                }
            } else if ("com.ixlerel.dev202276.app698747.Audioplayer_1587755277_2bfa3ebd3c.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED".equals(action)) {
                // When loading does not produce a list, expansion from the resource arrays is
                // requested instead, which also shows the refresh progress.
                expandPlaylist();
            } else if ("com.ixlerel.dev202276.app698747.Audioplayer_1587755277_2bfa3ebd3c.PlaylistManager.broadcast.PLAYLIST_EXPANDED".equals(action)) {
                // Same steps as PLAYLIST_LOADED, except there is no save, since expandPlaylist
                // already asked the manager to save after expanding, and the refresh progress ends
                // even when no list came back.
                boolean startPlaying = (audioService != null) && (audioService.getPlaylist() == null
                        || audioService.getPlaylist().isSameList(playlist));

                Playlist.RepeatMode repeatMode = getRepeatMode();
                Playlist.ShuffleMode playlistMode = getShuffleMode();
                Playlist loadedPlaylist = Audioplayer_1587755277_2bfa3ebd3c_PlaylistManager.getCurrentPlaylist();

                if (loadedPlaylist != null) {
                    playlist = loadedPlaylist;
                    playlist.repeatMode = repeatMode;
                    playlist.shuffleMode = playlistMode;

                    mergePlaylist(playlist);

                    refreshAdapter();
                    updateModeIcons();

                    if (startPlaying) {
                        audioService.setPlaylist(playlist);
                        audioService.retryCount = 0;
                    }
                }

                hideRefresh();
            } else if ("com.ixlerel.dev202276.app698747.Audioplayer_1587755277_2bfa3ebd3c.PlaylistManager.broadcast.ERROR".equals(action)) {
                // nothing for now except end the refresh
                String typeString = intent.getStringExtra("com.ixlerel.dev202276.app698747.PlaylistManager.extra.STATUS");
                if (typeString != null) {
                    PlaylistStatus status = PlaylistStatus.valueOf(typeString);

                    switch (status) {
                        case ERROR_SAVING:
                            return;

                        case ERROR_LOADING:
                            return;

                        case ERROR_EXPANDING:
                            hideRefresh();
                            break;
                        default:
                            break;
                    }
                }
            }
        }
    }

    /*
        Activity lifecycle methods
     */

    /**
     * Returns whether the parent activity is available.
     *
     * @return true if the parent activity should be available; false otherwise.
     */
    @Override
    protected boolean isParentReachable() {
        // parentChecker is static, so its state is shared by every instance of this activity.
        return parentChecker.isReachable(this, "material");
    }

    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Audioplayer_1587755277_2bfa3ebd3c_activity_title);
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.audio_main);
    }

    /**
     * Sets up the broadcast manager, the recycler view, the playlist and all other UI elements.
     *
     * @param savedInstanceState a Bundle containing this Activity's state.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set here, before onStart registers the receivers through it.
        broadcastManager = LocalBroadcastManager.getInstance(this);

        setToolbarTitle(R.string.Audioplayer_1587755277_2bfa3ebd3c_activity_title);

        // The stub is replaced by the music_controls layout; with NO_ID the inflated root keeps
        // the id from its own layout instead of taking one from the stub.
        ViewStub controlsStub = (ViewStub) findViewById(R.id.music_controls);

        if (controlsStub != null) {
            controlsStub.setLayoutResource(R.layout.music_controls);
            controlsStub.setInflatedId(View.NO_ID);
            View view = controlsStub.inflate();

            if (view == null) {
                controlsStub.setVisibility(View.GONE);
            }
        }

        // The button fields may already be set, so lookups happen only when null;
        // updatePlayButtons uses the same lazy lookup later.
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

        final ImageButton prevButton = (ImageButton) findViewById(R.id.prev);
        if (prevButton != null) {
            prevButton.setOnClickListener(this);
        }

        final ImageButton nextButton = (ImageButton) findViewById(R.id.next);
        if (nextButton != null) {
            nextButton.setOnClickListener(this);
        }

        ImageButton indicatorShuffle = (ImageButton) findViewById(R.id.indicator_shuffle);
        if (indicatorShuffle != null) {
            indicatorShuffle.setOnClickListener(this);
        }

        ImageButton indicatorRepeat = (ImageButton) findViewById(R.id.indicator_repeat);
        if (indicatorRepeat != null) {
            indicatorRepeat.setOnClickListener(this);
        }

        // The recycler is required: no null check follows, and many later methods call
        // recyclerView.getAdapter() directly.
        recyclerView = (RecyclerView) findViewById(R.id.recycler);

        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        // -1 marks the theme id as unresolved; it is filled once from AppHelper and used later
        // when share text falls back to the app name.
        if (themeId == -1) {
            themeId = AppHelper.getAppId(this);
        }

        // true while the track info dialog is showing or its data is being fetched
        boolean trackInfoActive = false;

        // Keys read here mirror those written in onSaveInstanceState; a bundle exists only when
        // the activity is being recreated, for example after rotation.
        if (savedInstanceState != null) {
            trackInfoActive = savedInstanceState.getBoolean("ShowingTrackInfo");
            showingTrackInfo = trackInfoActive;
            lastErrorHtml = savedInstanceState.getString("LastBad7Html");
            pendingItem = (AudioItem) savedInstanceState.getParcelable("GettingTrackInfo");
            // A restored pendingItem means a track info fetch was under way, which also counts as
            // track info being active for the load age chosen below.
            if (pendingItem != null) {
                trackInfoActive = true;
            }

            trackInfoTitle = savedInstanceState.getString("TrackInfoTitle");
            trackInfoAlbum = savedInstanceState.getString("TrackInfoAlbum");
            trackInfoArtist = savedInstanceState.getString("TrackInfoArtist");
            trackInfoYear = savedInstanceState.getString("TrackInfoYear");
            trackInfoShoutcast = savedInstanceState.getString("TrackInfoShoutcast");
            trackInfoDescription = savedInstanceState.getString("TrackInfoDescription");
            trackInfoScrollY = savedInstanceState.getInt("TrackInfoScrollY", 0);

            statusText = savedInstanceState.getString("StatusText");
            // Reapplies the last title so the text survives recreation before the service
            // reconnects.
            if (statusText != null) {
                setTrackTitle(statusText);
            }

            // The refresh menu flags are restored here because onCreateOptionsMenu runs after
            // onCreate and reads them.
            startProgressWhenReady = savedInstanceState.getBoolean("StartProgressWhenActionReady");
            refreshNeeded = savedInstanceState.getBoolean("NeedRefreshAction");
            playlistExpandable = savedInstanceState.getBoolean("PlaylistIsExpandable");
        }

        Intent intent = getIntent();
        boolean startedFromNotification = false;
        if (intent != null) {
            // AutoPlayTrack selects a 0-based track to start once the service connects; -1 means
            // none was requested.
            autoPlayTrack = intent.getIntExtra("AutoPlayTrack", -1);
            startedFromNotification = intent.getBooleanExtra("fromNotification", false);
        }

        // Generic autoplay is wanted only on a fresh launch that was not opened from the
        // notification; a recreated activity has a bundle, so rotation does not restart playback.
        autoPlayPending = (savedInstanceState == null) && (!startedFromNotification);

        // When the manager is already loading or expanding for this list, no new request is made;
        // its outcome arrives later as a broadcast to PlaylistManagerReceiver.
        if (!Audioplayer_1587755277_2bfa3ebd3c_PlaylistManager.isLoadingOrExpanding(this)) {
            playlistExpandable = Playlist.isExpandable(this, R.array.Audioplayer_1587755277_2bfa3ebd3c_track_types, R.array.Audioplayer_1587755277_2bfa3ebd3c_track_files);

            // Expandable lists are loaded from the saved file in the background, and the refresh
            // menu item is offered.
            if (playlistExpandable) {
                // load the saved playlist in the background
                refreshNeeded = true;
                // The maximum age is 0 while the track info dialog is showing or its data was
                // being fetched, and 86400000 ms, which is 24 hours, otherwise.
                long maxAgeMillis = 0L;

                if ((!showingTrackInfo) && (!trackInfoActive)) {
                    maxAgeMillis = 86400000L;
                }

                loadPlaylist(maxAgeMillis);
            } else {
                // create the playlist from resources and use it
                Playlist.PlaylistBuilder expander = new Playlist.PlaylistBuilder(this);
                // A non-expandable list is built right away from the files, titles, descriptions
                // and types arrays, with this folder for its assets and the class name as its id.
                expander.folder = "Audioplayer_1587755277_2bfa3ebd3c/playlist_15";

                Playlist.PlaylistBuilder tracks = expander.addTracks(this, R.array.Audioplayer_1587755277_2bfa3ebd3c_track_files, R.array.Audioplayer_1587755277_2bfa3ebd3c_track_titles, R.array.Audioplayer_1587755277_2bfa3ebd3c_track_descriptions, R.array.Audioplayer_1587755277_2bfa3ebd3c_track_types);
                tracks.loadMode = Playlist.LoadMode.AUTOMATIC;
                tracks.shuffleMode = getShuffleMode();
                tracks.repeatMode = getRepeatMode();
                tracks.id = getClass().getName();
                playlist = tracks.build();

                // audioService is normally still null here because binding starts in onStart, so
                // refreshAdapter only builds the adapter and any autoplay waits for
                // onServiceConnected.
                refreshAdapter();
            }
        } else {
            // Only a fresh start recomputes these; on recreation the values restored from the
            // bundle are kept.
            if (savedInstanceState == null) {
                playlistExpandable = Playlist.isExpandable(this, R.array.Audioplayer_1587755277_2bfa3ebd3c_track_types, R.array.Audioplayer_1587755277_2bfa3ebd3c_track_files);
                refreshNeeded = playlistExpandable;
            }

            // showRefresh only sets a flag if the options menu has not been created yet.
            if (Audioplayer_1587755277_2bfa3ebd3c_PlaylistManager.isExpanding(this)) {
                showRefresh();
            }
        }

        // Volume keys adjust the music stream while this activity is in front.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        LinearLayout adLayout = (LinearLayout) findViewById(R.id.contentAdLayout);
        AdHelper.loadContentAd(this, adLayout);

        Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        if (display != null) {
            // lastRotation keeps the display rotation seen at creation.
            lastRotation = display.getRotation();
        }

        // -1 takes the accent colour from the toolbar theme; onToolbarSwatchReady later calls
        // applyTheme again with a swatch colour.
        applyTheme(-1);
    }

    /**
     * Applies theme color to controls.
     *
     * @param swatchColorForActionBarTitleText the theme color, or -1 to use the toolbar theme's color.
     */
    private void applyTheme(int swatchColorForActionBarTitleText) {
        // With -1, accentColor comes from the toolbar theme's primary colour; if the theme
        // attribute resolves to 0, accentColor keeps its previous value.
        if (swatchColorForActionBarTitleText == -1) {
            int toolbarTheme = ThemeUtils.getResourceId(this, R.attr.toolbar_theme);
            if (toolbarTheme != 0) {
                accentColor = ThemeUtils.getPrimaryColor(ThemeUtils.getToolbarColors(this, toolbarTheme));
            }
        } else {
            accentColor = swatchColorForActionBarTitleText;
        }

        // tintColor starts equal to accentColor and becomes the theme's secondary colour, computed
        // with accentColor as an argument, whenever a toolbar theme exists.
        tintColor = accentColor;
        int toolbarTheme = ThemeUtils.getResourceId(this, R.attr.toolbar_theme);
        if (toolbarTheme != 0) {
            tintColor = ThemeUtils.getSecondaryColor(ThemeUtils.getToolbarColors(this, toolbarTheme), accentColor);
        }

        // Views are found afresh rather than through the fields, so this works before those fields
        // are set. Play, pause, previous, next, title and times take accentColor; the shuffle and
        // repeat indicators take tintColor until updateShuffleIcon or updateRepeatIcon recolours
        // them.
        ImageView playButton = (ImageView) findViewById(R.id.play);
        if (playButton != null) {
            playButton.setColorFilter(accentColor, PorterDuff.Mode.SRC_IN);
        }

        ImageView pauseButton = (ImageView) findViewById(R.id.pause);
        if (pauseButton != null) {
            pauseButton.setColorFilter(accentColor, PorterDuff.Mode.SRC_IN);
        }

        TextView trackTitle = (TextView) findViewById(R.id.track_title);
        if (trackTitle != null) {
            trackTitle.setTextColor(accentColor);
        }

        TextView currentTime = (TextView) findViewById(R.id.time_current);
        if (currentTime != null) {
            currentTime.setTextColor(accentColor);
        }

        ImageView prevButton = (ImageView) findViewById(R.id.prev);
        if (prevButton != null) {
            prevButton.setColorFilter(accentColor, PorterDuff.Mode.SRC_IN);
        }

        ImageView nextButton = (ImageView) findViewById(R.id.next);
        if (nextButton != null) {
            nextButton.setColorFilter(accentColor, PorterDuff.Mode.SRC_IN);
        }

        ImageView shuffleIndicator = (ImageView) findViewById(R.id.indicator_shuffle);
        if (shuffleIndicator != null) {
            shuffleIndicator.setColorFilter(tintColor, PorterDuff.Mode.SRC_IN);
        }

        ImageView repeatIndicator = (ImageView) findViewById(R.id.indicator_repeat);
        if (repeatIndicator != null) {
            repeatIndicator.setColorFilter(tintColor, PorterDuff.Mode.SRC_IN);
        }

        TextView totalTime = (TextView) findViewById(R.id.time_total);
        if (totalTime != null) {
            totalTime.setTextColor(accentColor);
        }
    }

    @Override
    protected void onToolbarSwatchReady(int swatchColorForWindowStatusBarTint, int swatchColorForActionBarTitleText) {
        // -1 means no status bar swatch, in which case swatchColor and the controls' background
        // stay unchanged; the title colour is passed on to applyTheme either way.
        if (swatchColorForWindowStatusBarTint != -1) {
            swatchColor = swatchColorForWindowStatusBarTint;
            LinearLayout musicControls = (LinearLayout) findViewById(R.id.music_controls);

            if (musicControls != null) {
                musicControls.setBackgroundColor(swatchColor);
            }
        }

        applyTheme(swatchColorForActionBarTitleText);
    }

    /**
     * @return The String used as the event name for events logged by this Activity.
     */
    private static String getEventName() {
        // Yields "audio_event".
        return "Audio".toLowerCase() + "_event";
    }

    @Override
    public void onStart() {
        super.onStart();

        // Reloaded on every start.
        playerType = PodcastPreferences.getPlayerType(this);

        // serviceBinding keeps a second bindService call from being made while one is pending;
        // onStop resets both flags when it unbinds.
        if (!serviceBound && !serviceBinding) {
            serviceBinding = true;
            // The START action and the PLAYER_TYPE extra travel in the bind intent.
            Intent service = new Intent("com.ixlerel.dev202276.app698747.audio.action.START", null, this, AudioService.class);
            service.putExtra("com.ixlerel.dev202276.app698747.extra.PLAYER_TYPE", 0);

            bindService(service, audioServiceConnection, Context.BIND_AUTO_CREATE);
        }

        // Registered only when not already, matching the unregister-and-null in onStop, so each
        // start registers each receiver once.
        if (audioServiceReceiver == null) {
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
            IntentFilter intentFilter = new IntentFilter("com.ixlerel.dev202276.app698747.SetRingtoneService.RINGTONE_SET");
            intentFilter.addAction("com.ixlerel.dev202276.app698747.SetRingtoneService.ERROR");
            intentFilter.addCategory(Intent.CATEGORY_DEFAULT);

            setRingtoneReceiver = new SetRingtoneReceiver();
            if (setRingtoneReceiver != null) {
                broadcastManager.registerReceiver(setRingtoneReceiver, intentFilter);
            }
        }

        // PLAYLIST_SAVED is in this filter but has no branch in PlaylistManagerReceiver, so it
        // arrives and changes nothing.
        if (playlistManagerReceiver == null) {
            IntentFilter intentFilter = new IntentFilter("com.ixlerel.dev202276.app698747.Audioplayer_1587755277_2bfa3ebd3c.PlaylistManager.broadcast.PLAYLIST_LOADED");
            intentFilter.addAction("com.ixlerel.dev202276.app698747.Audioplayer_1587755277_2bfa3ebd3c.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
            intentFilter.addAction("com.ixlerel.dev202276.app698747.Audioplayer_1587755277_2bfa3ebd3c.PlaylistManager.broadcast.PLAYLIST_SAVED");
            intentFilter.addAction("com.ixlerel.dev202276.app698747.Audioplayer_1587755277_2bfa3ebd3c.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
            intentFilter.addAction("com.ixlerel.dev202276.app698747.Audioplayer_1587755277_2bfa3ebd3c.PlaylistManager.broadcast.ERROR");
            intentFilter.addCategory(Intent.CATEGORY_DEFAULT);

            playlistManagerReceiver = new PlaylistManagerReceiver();
            if (playlistManagerReceiver != null) {
                broadcastManager.registerReceiver(playlistManagerReceiver, intentFilter);
            }

        }

        // Refreshes the controls with whatever audioService currently holds; with null they show
        // the disabled no_track state.
        updatePlaybackUi();
    }


    /**
     * Called when the activity is restarted.
     */
    @Override
    protected void onRestart() {
        // Only expandable lists are rechecked. The manager's stored status decides: EXPANDED
        // expands again from resources, SAVED reloads the file with the 24 hour limit, and any
        // other status leaves the list as it is.
        super.onRestart();

        if (playlistExpandable) {
            AdHelper.reset();

            PlaylistStatus status = Audioplayer_1587755277_2bfa3ebd3c_PlaylistManager.readStatus(this);
            if (status == PlaylistStatus.EXPANDED) {
                expandPlaylist();
                return;
            }

            if (status == PlaylistStatus.SAVED) {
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

        // Storing the first fully visible row here lets restoreListPosition scroll back to it the
        // next time refreshAdapter runs.
        saveListState();
        // configRetained is set true in onRetainCustomNonConfigurationInstance and reset here.
        configRetained = false;
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();

        // Runs when the base activity reports a late ad load; the content ad container is filled
        // again.
        LinearLayout adLayout = (LinearLayout) findViewById(R.id.contentAdLayout);
        AdHelper.loadContentAd(this, adLayout);
    }

    /**
     * Saves the playlist if needed, unbinds the audio service and unregisters this Activity's
     * {@link BroadcastReceiver BroadcastReceiver} instances.
     */
    @Override
    public void onStop() {
        super.onStop();

        // No save is requested while the manager is already saving or expanding, so a second save
        // is not queued on top of one in progress.
        if (playlistExpandable && (!(Audioplayer_1587755277_2bfa3ebd3c_PlaylistManager.isSavingOrExpanding(this)))) {
            savePlaylist();
        }

        // The cache sync task is cancelled; its loops check isCancelled between tracks.
        if (cacheSyncTask != null) {
            cacheSyncTask.cancel(true);
            cacheSyncTask = null;
        }

        // Unbinding happens only after a completed bind; both flags reset so the next onStart
        // binds again.
        if (serviceBound) {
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

        // Views are dropped so they are found again after a restart; hideRefresh collapses the
        // refresh item and clears the deferred-progress flag.
        titleView = null;
        seekBar = null;
        hideRefresh();
    }

    @Override
    public void onDestroy() {
        // A pending metadata task is cancelled along with pendingItem before the activity goes
        // away.
        if (pendingTask != null) {
            pendingTask.cancel(true);
            pendingTask = null;
        }
        pendingItem = null;

        audioService = null;

        // Stops the timer that toggles currentTimeView.
        blinkTask.stop();
        super.onDestroy();
    }

    @Override
    public Object onRetainCustomNonConfigurationInstance() {
        // Called when the activity is being recreated for a configuration change; the base result
        // is returned unchanged.
        configRetained = true;

        return super.onRetainCustomNonConfigurationInstance();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);

        // pendingItem is written only while a fetch is in progress; onCreate treats its presence
        // as active track info.
        if (pendingItem != null) {
            savedInstanceState.putParcelable("GettingTrackInfo", pendingItem);
        }

        savedInstanceState.putString("LastBad7Html", lastErrorHtml);
        savedInstanceState.putBoolean("ShowingTrackInfo", showingTrackInfo);

        // The scroll position is read from the live view only while the dialog shows; otherwise no
        // TrackInfoScrollY is stored and onCreate restores 0.
        if ((showingTrackInfo) && (trackInfoView != null)) {

            View scrollView = trackInfoView.findViewById(R.id.scrollview);
            if (scrollView != null) {
                trackInfoScrollY = scrollView.getScrollY();
                savedInstanceState.putInt("TrackInfoScrollY", trackInfoScrollY);
            }
        }

        // The text fields are saved even when the dialog is closed, since onPrepareDialog rebuilds
        // the dialog from them.
        savedInstanceState.putString("TrackInfoTitle", trackInfoTitle);
        savedInstanceState.putString("TrackInfoAlbum", trackInfoAlbum);
        savedInstanceState.putString("TrackInfoArtist", trackInfoArtist);
        savedInstanceState.putString("TrackInfoYear", trackInfoYear);
        savedInstanceState.putString("TrackInfoShoutcast", trackInfoShoutcast);
        savedInstanceState.putString("TrackInfoDescription", trackInfoDescription);

        savedInstanceState.putBoolean("StartProgressWhenActionReady", startProgressWhenReady);
        savedInstanceState.putBoolean("NeedRefreshAction", refreshNeeded);
        savedInstanceState.putBoolean("PlaylistIsExpandable", playlistExpandable);
        savedInstanceState.putString("StatusText", statusText);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }


    /*
        Playlist methods
     */

    /**
     * Starts the playlist manager to expand the playlist.
     */
    private void expandPlaylist() {
        // The manager starts from an empty playlist carrying this activity's folder, modes and id,
        // set as its current list before the request; the resource ids tell it which arrays to
        // expand.
        Intent expand = new Intent("com.ixlerel.dev202276.app698747.Audioplayer_1587755277_2bfa3ebd3c.PlaylistManager.action.EXPAND", null, getApplicationContext(), Audioplayer_1587755277_2bfa3ebd3c_PlaylistManager.class);

        Playlist.PlaylistBuilder expander = new Playlist.PlaylistBuilder(this);
        expander.folder = "Audioplayer_1587755277_2bfa3ebd3c/playlist_15";
        expander.loadMode = Playlist.LoadMode.AUTOMATIC;
        expander.shuffleMode = getShuffleMode();
        expander.repeatMode = getRepeatMode();
        expander.id = getClass().getName();
        Audioplayer_1587755277_2bfa3ebd3c_PlaylistManager.setCurrentPlaylist(expander.build());

        expand.putExtra("com.ixlerel.dev202276.app698747.PlaylistManager.extra.FILES_RES_ID", R.array.Audioplayer_1587755277_2bfa3ebd3c_track_files);
        expand.putExtra("com.ixlerel.dev202276.app698747.PlaylistManager.extra.TITLES_RES_ID", R.array.Audioplayer_1587755277_2bfa3ebd3c_track_titles);
        expand.putExtra("com.ixlerel.dev202276.app698747.PlaylistManager.extra.DESCRIPTIONS_RES_ID", R.array.Audioplayer_1587755277_2bfa3ebd3c_track_descriptions);
        expand.putExtra("com.ixlerel.dev202276.app698747.PlaylistManager.extra.TRACK_TYPES_RES_ID", R.array.Audioplayer_1587755277_2bfa3ebd3c_track_types);
        expand.putExtra("com.ixlerel.dev202276.app698747.PlaylistManager.extra.FILENAME", "Audioplayer_1587755277_2bfa3ebd3c_playlist.json");

        // The manager saves the expanded list itself, which is why the PLAYLIST_EXPANDED branch
        // does not call savePlaylist.
        expand.putExtra("com.ixlerel.dev202276.app698747.PlaylistManager.extra.SAVE_AFTER_EXPANDING", true);

        startService(expand);

        // The progress stays up until PLAYLIST_EXPANDED or ERROR_EXPANDING arrives, or until
        // onStop hides it.
        showRefresh();
    }

    /**
     * Creates the adapter for the recycler view, or if the recycler already has an adapter attached,
     * refreshes the adapter with the current playlist. The list position is also restored after
     * refreshing the data in the adapter.
     */
    private void refreshAdapter() {
        // Calls made before onCreate has found the recycler do nothing.
        if (recyclerView == null) {
            return;
        }

        // The first call creates the adapter with this activity as its listeners; later calls swap
        // in the current playlist object.
        if (recyclerView.getAdapter() == null) {
            recyclerView.setAdapter(new PlaylistAdapter(this, this, this, playlist, R.layout.audio_list_row_audioplayer_1587755277_2bfa3ebd3c));
        } else {
            PlaylistAdapter adapter = (PlaylistAdapter) recyclerView.getAdapter();
            if (adapter != null) {
                adapter.setPlaylist(playlist);
            }
        }

        // Scrolls back to the row saved by saveListState, or row 0 when none was saved.
        restoreListPosition();

        // Start the requested or the first track if the audio service is idle or paused on another list.
        if ((playlist != null) && (audioService != null)) {
            // Mirrors the autoplay rules in onServiceConnected: playback starts only when the
            // service is stopped, or paused on a different list, and the request is consumed
            // either way. Since both places clear the flags, whichever runs first with a bound
            // service and a playlist performs the autoplay.
            if (autoPlayTrack >= 0) {
                boolean sameList = playlist.isSameList(audioService.getPlaylist());

                if ((audioService.isStopped()) ||
                    ((audioService.isPaused()) && (sameList == false))) {
                    playTrack(autoPlayTrack);
                }

                autoPlayTrack = -1;
            } else {
                // With no autoplay pending, returns before touching autoPlayPending.
                if (!autoPlayPending) {
                    return;
                }

                boolean sameList = playlist.isSameList(audioService.getPlaylist());

                // && binds tighter than ||, so this equals the condition above: stopped, or paused
                // with a different list.
                if ((audioService.isStopped()) ||
                    (audioService.isPaused()) && (sameList == false)) {
                    playTrack(0);
                }
            }

            autoPlayPending = false;
        }
    }

    /*
        PlaylistAdapter.ItemClickListener interface methods
     */

    /**
     * @param position the position of the clicked item.
     */
    @Override
    public final void onTrackSelected(int position) {
        // Negative positions, such as -1 from a row that is no longer bound, are ignored.
        if (position < 0) {
            return;
        }

        playTrack(position);

        getEventName();
        getActivityTitleForAnalytics();
    }

    /**
     * Sets the playlist's playback position to the indicated 0-based index,
     * hands the playlist to the audio service and starts playing.
     *
     * @param selectedPosition the 0-based position of the track to start playing.
     */
    private void playTrack(int selectedPosition) {
        // The index is set on the playlist first, so the service sees it when it receives the
        // list. Nothing is sent when there is no adapter, no item at that position or no connected
        // service, though the playlist index has changed regardless.
        if (playlist != null) {
            playlist.setCurrentIndex(selectedPosition);
        }

        PlaylistAdapter adapter = (PlaylistAdapter) recyclerView.getAdapter();
        AudioItem currentAudioItem = (adapter != null) ? (AudioItem) adapter.getItem(selectedPosition) : null;

        if (currentAudioItem != null && audioService != null) {
            // When playing from the list, start from the beginning.
            audioService.setPlaylist(playlist);
            audioService.retryCount = 0;
            audioService.setResumePending(false);

            // The play action string comes from the service instance; TRACK_INDEX repeats the
            // position in the intent.
            Intent playIntent = new Intent(audioService.getPlayAction(), null, this, audioService.getClass());
            playIntent.putExtra("com.ixlerel.dev202276.app698747.extra.TRACK_INDEX", selectedPosition);
            startService(playIntent);

            // titleView is cleared so the next setTrackTitle finds the view again.
            titleView = null;

            // When the service is not bound, binding is started with the play intent and the UI
            // update is left to onServiceConnected.
            if (!serviceBound) {
                serviceBinding = true;
                bindService(playIntent, audioServiceConnection, Context.BIND_AUTO_CREATE);
                return;
            }

            updatePlaybackUi();
        }
    }

    /**
     * Holds the shuffle and repeat preferences; the list position lives in getPreferences, a
     * separate file.
     */
    private SharedPreferences getPrefs() {
        return getSharedPreferences("com.ixlerel.dev202276.app698747.AudioActivity", MODE_PRIVATE);
    }

    /**
     * Applies the mode to the service, the playlist and the icon, then stores its name under
     * REPEAT_MODE with a synchronous commit; a null or empty displayMode, as the menu items pass,
     * shows no toast.
     */
    private void setRepeatMode(Playlist.RepeatMode mode, String displayMode) {
        if (audioService != null) {
            audioService.setRepeatMode(mode);
        }

        if (playlist != null) {
            playlist.repeatMode = mode;
        }

        // Set the icon
        updateRepeatIcon(mode);

        // Save the mode to preferences
        SharedPreferences prefs = getPrefs();
        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            if (editor != null) {
                editor.putString("REPEAT_MODE", mode.name());
                editor.commit();
            }
        }

        if ((displayMode != null) && (displayMode.length() > 0)) {
            showToast(displayMode);
        }
    }

    /**
     * When the service shares this playlist object, hasSameOrder sees the order just shuffled
     * above, so the list is not shuffled twice; a separate service list with a different order is
     * shuffled on its own. SEQUENTIAL only changes the mode field and reorders nothing here.
     */
    private void setShuffleMode(Playlist.ShuffleMode mode, String displayMode) {
        if (playlist != null) {
            playlist.shuffleMode = mode;

            if (mode == Playlist.ShuffleMode.SHUFFLE) {
                playlist.shuffle();
            }
        }

        Playlist otherPlaylist = (audioService != null) ? audioService.getPlaylist() : null;

        if (otherPlaylist != null) {
            otherPlaylist.shuffleMode = mode;

            if (mode == Playlist.ShuffleMode.SHUFFLE) {
                if ((playlist == null) || (otherPlaylist.hasSameOrder(playlist) == false)) {
                    otherPlaylist.shuffle();
                }
            }
        }

        // Set the icon
        updateShuffleIcon(mode);

        // Save the mode to preferences
        SharedPreferences prefs = getPrefs();
        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            if (editor != null) {
                editor.putString("PLAYLIST_MODE", mode.name());
                editor.commit();
            }
        }

        if ((displayMode != null) && (displayMode.length() > 0)) {
            showToast(displayMode);
        }
    }

    /**
     * The saved preference normally decides, because getSavedRepeatMode substitutes OFF for a
     * missing entry; the playlist, service and OFF fallbacks apply only when getPrefs returns
     * null. For example, with nothing stored and a playlist set to ALL_TRACKS, the result is OFF.
     */
    private Playlist.RepeatMode getRepeatMode() {
        Playlist.RepeatMode repeatMode = getSavedRepeatMode();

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
     * Same rule for shuffle: a missing preference reads as SEQUENTIAL, and the fallbacks apply
     * only without a preferences object.
     */
    private Playlist.ShuffleMode getShuffleMode() {
        Playlist.ShuffleMode playlistMode = getSavedShuffleMode();

        if (playlistMode == null) {
            if (playlist != null) {
                playlistMode = playlist.shuffleMode;
            } else if (audioService != null) {
                playlistMode = audioService.getShuffleMode();
            } else {
                playlistMode = Playlist.ShuffleMode.SEQUENTIAL;
            }
        }

        return playlistMode;
    }

    private Playlist.RepeatMode getSavedRepeatMode() {
        Playlist.RepeatMode mode = null;
        SharedPreferences prefs = getPrefs();

        if (prefs != null) {
            // The stored string must be a RepeatMode constant name; valueOf throws
            // IllegalArgumentException for anything else.
            String repeatModeName = prefs.getString("REPEAT_MODE", Playlist.RepeatMode.OFF.name());
            mode = Playlist.RepeatMode.valueOf(repeatModeName);
        }

        return mode;
    }

    private Playlist.ShuffleMode getSavedShuffleMode() {
        Playlist.ShuffleMode playlistMode = null;
        SharedPreferences prefs = getPrefs();

        if (prefs != null) {
            // Same requirement for ShuffleMode names stored under PLAYLIST_MODE.
            String playlistModeName = prefs.getString("PLAYLIST_MODE", Playlist.ShuffleMode.SEQUENTIAL.name());
            playlistMode = Playlist.ShuffleMode.valueOf(playlistModeName);
        }

        return playlistMode;
    }

    private void restoreListPosition() {
        // getPreferences is this activity's own preference file, separate from getPrefs; listIndex
        // defaults to row 0.
        SharedPreferences prefs = this.getPreferences(MODE_PRIVATE);

        if (prefs != null) {
            int restoredIndex = prefs.getInt("listIndex", 0);

            if (layoutManager != null) {
                layoutManager.scrollToPosition(restoredIndex);
            }
        }
    }

    private void saveListState() {
        int indexToSave = 0;

        if (layoutManager != null) {
            // findFirstCompletelyVisibleItemPosition returns -1 when no row is fully visible, for
            // example with an empty list, and that is stored as 0. Without a layout manager
            // nothing is written.
            indexToSave = layoutManager.findFirstCompletelyVisibleItemPosition();

            if (indexToSave == -1) {
                indexToSave = 0;
            }

            SharedPreferences prefs = this.getPreferences(MODE_PRIVATE);
            if (prefs != null) {
                SharedPreferences.Editor prefsEditor = prefs.edit();
                if (prefsEditor != null) {
                    prefsEditor.putInt("listIndex", indexToSave);

                    // playerState and currentTrack are written alongside listIndex, which is the
                    // only one of the three this class reads back.
                    if (playlist != null) {
                        prefsEditor.putString("playerState", playlist.state.name());
                        prefsEditor.putInt("currentTrack", playlist.getCurrentIndex());
                    }

                    prefsEditor.commit();
                }
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();

        // Share stays as an always-shown action when shareVisible is set and is removed from the
        // menu otherwise.
        inflater.inflate(R.menu.audio_list_options_menu, menu);

        // Determine what to do about the Share action
        if (shareVisible) {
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

        // The refresh item exists only for expandable lists; if showRefresh ran before the menu
        // existed, startProgressWhenReady makes it start the progress now.
        if (refreshNeeded) {
            refreshItem = menu.findItem(R.id.refresh);

            if (startProgressWhenReady) {
                showRefresh();
            }
        } else {
            refreshItem = null;
            menu.removeItem(R.id.refresh);
        }

        return super.onCreateOptionsMenu(inflater, menu, false);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Set the shuffle state according to saved mode
        MenuItem playlistModeMenuItem = menu.findItem(R.id.shuffle_mode);
        if (playlistModeMenuItem != null) {
            SubMenu submenu = playlistModeMenuItem.getSubMenu();

            if (submenu != null) {
                // Runs each time the menu opens, so the checked radio items follow the current
                // modes; any shuffle mode other than SEQUENTIAL checks the on item.
                int playlistModeSelectedMenuId = (getShuffleMode() == Playlist.ShuffleMode.SEQUENTIAL)
                        ? R.id.shuffle_mode_off
                        : R.id.shuffle_mode_on;

                MenuItem onMenu = submenu.findItem(playlistModeSelectedMenuId);
                if (onMenu != null) {
                    onMenu.setChecked(true);
                }
            }
        }

        // Set the repeat state according to saved mode
        MenuItem repeatMenuItem = menu.findItem(R.id.repeat_mode);

        if (repeatMenuItem != null) {
            SubMenu submenu = repeatMenuItem.getSubMenu();

            if (submenu != null) {
                Playlist.RepeatMode repeatMode = getRepeatMode();
                int repeatMenuId = R.id.repeat_mode_off;

                // ONE_TRACK and ALL_TRACKS map to their items; OFF and any other mode leave
                // repeat_mode_off checked.
                switch (repeatMode) {
                    case ONE_TRACK:
                        repeatMenuId = R.id.repeat_mode_single;
                        break;

                    case ALL_TRACKS:
                        repeatMenuId = R.id.repeat_mode_all;
                        break;

                    default:
                        break;
                }

                MenuItem repeatItem = submenu.findItem(repeatMenuId);
                if (repeatItem != null) {
                    repeatItem.setChecked(true);
                }
            }
        }

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();

        boolean handled = false;

        switch (itemId) {
            case R.id.goto_current_track:

                // This item always answers with the no_current_track toast.
                Toast.makeText(this, R.string.no_current_track, Toast.LENGTH_LONG).show();
                handled = true;
                break;

            case R.id.refresh:
                // The visible row is stored before expanding so the list returns to it when
                // refreshAdapter runs after PLAYLIST_EXPANDED.
                saveListState();
                expandPlaylist();

                getEventName();
                getActivityTitleForAnalytics();

                handled = true;
                break;

            case R.id.repeat_mode_all:
                // Repeat items count as handled only with a playlist; without one they fall
                // through to super.
                if (playlist != null) {
                    setRepeatMode(Playlist.RepeatMode.ALL_TRACKS, null);
                    handled = true;
                }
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

            case R.id.share:

                // With an active service the text is listening_to with the now playing text,
                // followed by the path for a stream; otherwise the playlist's current item goes
                // through getShareText; if both leave nothing, listening_to with the app name is
                // used. For example, a stream titled X at path P gives the listening_to text for
                // X, a space, then P.
                String shareText = "";

                if ((audioService != null) && (audioService.isActive())) {
                    String nowPlaying = audioService.getNowPlayingText();
                    if ((nowPlaying != null) && (nowPlaying.length() > 0) &&
                            (!nowPlaying.equals(getString(R.string.no_track)))) {
                        shareText = getString(R.string.listening_to, nowPlaying);
                    }

                    AudioItem audioItem = audioService.getCurrentItem();
                    if ((audioItem != null) && (audioItem.isStream())) {
                        if (shareText.length() > 0) {
                            shareText += " ";
                        }
                        shareText += audioItem.path;
                    }
                } else if ((playlist != null) && (playlist.getCurrentIndex() != -1)) {
                    shareText = getShareText(playlist.getCurrentItem());
                }

                if (shareText.length() == 0) {
                    shareText = getString(R.string.listening_to, AppHelper.getAppName(this, themeId));
                }

                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("text/plain");
                share.putExtra(Intent.EXTRA_TEXT, shareText);
                startActivity(share);

                handled = true;
                break;

            case R.id.shuffle_mode_off:
                // The shuffle items call setShuffleMode but leave handled false, so they are also
                // passed to super.onOptionsItemSelected.
                setShuffleMode(Playlist.ShuffleMode.SEQUENTIAL, null);
                break;

            case R.id.shuffle_mode_on:
                setShuffleMode(Playlist.ShuffleMode.SHUFFLE, null);
                break;

            case R.id.stop:

                if (audioService != null) {
                    // Stop is sent only to a connected service; the item counts as handled either
                    // way.
                    Intent i = new Intent(audioService.getStopAction(), null, this, audioService.getClass());
                    startService(i);
                }
                handled = true;
                break;

            default:
                break;
        }

        if (!handled) {
            return super.onOptionsItemSelected(item);
        }

        return true;
    }

    /**
     * True only with both objects present and the service holding a list that isSameList with
     * ours; AudioServiceReceiver, updatePlaybackUi and updatePlayButtons all depend on it.
     */
    private boolean isPlayingCurrentPlaylist() {
        boolean sameList = (audioService != null) && (playlist != null) &&
                (playlist.isSameList(audioService.getPlaylist()));

        return sameList;
    }


    /*
        Context menu methods
     */

    @Override
    public final void buildTrackContextMenu(ContextMenu menu, int position) {
        // Each item's group id selects the action, 6 track info, 1 ringtone, 2 notification, 3
        // alarm and 4 share, and its item id carries the track position that onContextItemSelected
        // reads back. An invalid position adds no items.
        if (playlist != null && playlist.isValidIndex(position)) {
            AudioItem currentAudioItem = playlist.get(position);

            if (currentAudioItem != null) {
                menu.setHeaderTitle(currentAudioItem.title);

                menu.add(6, position, Menu.NONE, R.string.audio_context_menu_track_info);
            } else {
                menu.setHeaderTitle(R.string.audio_context_menu_title);
            }

            // The ringtone entry appears only on devices with telephony.
            if ((ringtoneEnabled) && (hasTelephony())) {
                menu.add(1, position, Menu.NONE, R.string.audio_context_menu_ringtone);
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
        // The item id is the track position rather than a resource id, and -1 goes to super;
        // groups 11 to 19 cover caching and transport actions for that position.
        int adapterPosition = item.getItemId();

        if (adapterPosition == -1) {
            return super.onContextItemSelected(item);
        }

        switch (item.getGroupId()) {
            case 6:
                // track info
                if (playlist != null) {
                    AudioItem currentItem = playlist.get(adapterPosition);

                    if (currentItem != null) {
                        // pendingItem is set before showDialog(3) because the progress dialog's
                        // onPrepareDialog reads it to choose and start the fetch.
                        pendingItem = currentItem;
                        showDialog(3);
                    }
                }

                break;

            case 1:
                if (ringtoneEnabled) {
                    // WRITE_SETTINGS is checked first and storage permission afterwards in
                    // setRingtoneWithPermission, so both must be granted before the ringtone
                    // service starts.
                    if (canWriteSettings()) {
                        setRingtoneWithPermission(1, adapterPosition);
                    } else {
                        // Alert user that we need write settings permission.
                        requestWriteSettings(1, adapterPosition);
                    }
                }

                break;

            case 2:
                if (notificationEnabled) {
                    if (canWriteSettings()) {
                        setRingtoneWithPermission(2, adapterPosition);
                    } else {
                        // Alert user that we need write settings permission.
                        requestWriteSettings(2, adapterPosition);
                    }
                }
                break;

            case 3:
                if (alarmEnabled) {
                    if (canWriteSettings()) {
                        setRingtoneWithPermission(3, adapterPosition);
                    } else {
                        // Alert user that we need write settings permission.
                        requestWriteSettings(3, adapterPosition);
                    }
                }

                break;

            case 4:
                if (shareEnabled) {
                    Intent share = null;

                    // Shares one row through getShareText with the app name fallback; a missing
                    // playlist or item shows an error toast instead of sending.
                    if (playlist != null) {
                        AudioItem currentAudioItem = playlist.get(adapterPosition);

                        if (currentAudioItem != null) {
                            String shareText = getShareText(currentAudioItem);

                            if (shareText.length() == 0) {
                                shareText = getString(R.string.listening_to, AppHelper.getAppName(this, themeId));
                            }

                            share = new Intent(Intent.ACTION_SEND);
                            share.setType("text/plain");
                            share.putExtra(Intent.EXTRA_TEXT, shareText);
                        } else {
                            Toast.makeText(this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
                    }

                    if (share != null) {
                        startActivity(share);
                    }
                }

                break;

            case 11:
                // download the track and play it when cached
                if (playlist != null) {
                    AudioItem internetAudioItem = playlist.get(adapterPosition);

                    // Only remote items that are not live streams are downloaded. The play intent
                    // travels inside a PendingIntent handed to the cache service with autoplay
                    // requested, together with a nested PendingIntent that loads this list's saved
                    // file.
                    if (internetAudioItem != null && internetAudioItem.isRemote() && (!internetAudioItem.source.isLiveStream())) {
                        int pendingIntentId = IdGenerator.nextId();
                        Playlist playlistOnLaunch = playlist;
                        String title = internetAudioItem.title;

                        Intent audioServiceIntent = new Intent("com.ixlerel.dev202276.app698747.audio.action.PLAY", null, this, AudioService.class);
                        audioServiceIntent.putExtra("com.ixlerel.dev202276.app698747.extra.TRACK_INDEX", adapterPosition);
                        audioServiceIntent.putExtra("com.ixlerel.dev202276.app698747.extra.PLAYER_TYPE", 0);
                        if (playlistOnLaunch != null) {
                            audioServiceIntent.putExtra("com.ixlerel.dev202276.app698747.extra.PLAYLIST_ID", playlistOnLaunch.id);
                        }
                        audioServiceIntent.putExtra("com.ixlerel.dev202276.app698747.extra.PLAYLIST_MANAGER_PREFIX", Audioplayer_1587755277_2bfa3ebd3c_PlaylistManager.getActionPrefix());
                        if ((title != null) && (!title.isEmpty())) {
                            audioServiceIntent.putExtra("com.ixlerel.dev202276.app698747.extra.TITLE", title);
                        }

                        Intent playlistIntent = Audioplayer_1587755277_2bfa3ebd3c_PlaylistManager.createLoadIntent(this, "Audioplayer_1587755277_2bfa3ebd3c_playlist.json");
                        // Each PendingIntent gets a fresh IdGenerator request code, so it is not
                        // matched with an existing PendingIntent built from an equal intent.
                        audioServiceIntent.putExtra("com.ixlerel.dev202276.app698747.extra.PLAYLIST_LOAD_INTENT", PendingIntent.getService(this, IdGenerator.nextId(), playlistIntent, 0));
                        PendingIntent pendingIntent = PendingIntent.getService(this, pendingIntentId, audioServiceIntent, 0);

                        if (pendingIntent != null) {
                            // A bound cache service is called directly; otherwise the same request
                            // goes out as a DOWNLOAD intent carrying the URI, the autoplay flag
                            // and the PendingIntent.
                            if (audioCacheService != null) {
                                audioCacheService.startDownload(internetAudioItem.path, false, true, pendingIntent);
                            } else {
                                Intent cacheAudioServiceIntent = new Intent("com.ixlerel.dev202276.app698747.AudioCache.action.DOWNLOAD", null, getApplicationContext(), AudioCacheService.class);
                                cacheAudioServiceIntent.putExtra("com.ixlerel.dev202276.app698747.extra.FROM_URI", internetAudioItem.path);
                                cacheAudioServiceIntent.putExtra("com.ixlerel.dev202276.app698747.extra.AUTOPLAY", true);
                                cacheAudioServiceIntent.putExtra("com.ixlerel.dev202276.app698747.extra.AUTOPLAY_INTENT", pendingIntent);

                                startService(cacheAudioServiceIntent);
                            }

                            getEventName();
                            getActivityTitleForAnalytics();
                        } else {
                            Toast.makeText(this, R.string.error_unable_to_start_audio_service, Toast.LENGTH_LONG).show();
                        }
                    }
                }

                break;

            case 12:
                // download track
                if (playlist != null) {
                    AudioItem internetAudioItem = playlist.get(adapterPosition);

                    // Same filtering as above, but the download is requested without autoplay.
                    if ((internetAudioItem != null) && (internetAudioItem.isRemote()) && (!internetAudioItem.source.isLiveStream())) {
                        if (audioCacheService != null) {
                            audioCacheService.download(internetAudioItem.path);
                        } else {
                            Intent cacheAudioServiceIntent = new Intent("com.ixlerel.dev202276.app698747.AudioCache.action.DOWNLOAD", null, getApplicationContext(), AudioCacheService.class);
                            cacheAudioServiceIntent.putExtra("com.ixlerel.dev202276.app698747.extra.FROM_URI", internetAudioItem.path);
                            cacheAudioServiceIntent.putExtra("com.ixlerel.dev202276.app698747.extra.AUTOPLAY", false);

                            startService(cacheAudioServiceIntent);
                        }
                    }
                }

                break;

            case 13:
                // remove from cache
                if ((playlist != null) && (audioCacheService != null)) {
                    // Removal here works only through a bound cache service; unlike group 19 there
                    // is no intent fallback.
                    AudioItem internetAudioItem = playlist.get(adapterPosition);

                    if (internetAudioItem != null) {
                        audioCacheService.deleteCache(internetAudioItem.path);
                    }
                }

                break;

            case 14:
            case 15:
                // Groups 14 and 15 both start the track at the position through playTrack.
                playTrack(adapterPosition);

                getEventName();
                getActivityTitleForAnalytics();
                break;

            case 16:
                // pause the current track
                if ((audioService != null) &&
                        ((playlist != null) && (playlist.isSameList(audioService.getPlaylist())) && (playlist.isCurrentTrack(adapterPosition)))
                ) {
                    // Pause acts only on the current track of the list the service is playing; any
                    // other row is ignored, and stop below follows the same rule.
                    audioService.retryCount = 0;
                    audioService.setResumePending(false);

                    Intent pauseIntent = new Intent(audioService.getPauseAction(), null, this, audioService.getClass());
                    startService(pauseIntent);
                }

                break;

            case 17:
                // stop the current track
                if ((audioService != null) &&
                        ((playlist != null) && (playlist.isSameList(audioService.getPlaylist())) && (playlist.isCurrentTrack(adapterPosition)))
                ) {
                    audioService.retryCount = 0;
                    audioService.setResumePending(false);

                    Intent stopIntent = new Intent(audioService.getStopAction(), null, this, audioService.getClass());
                    startService(stopIntent);
                }

                break;

            case 18: {
                // rewind the track to its start
                if ((audioService != null) && (playlist != null)) {
                    boolean updated = false;

                    // For the current track the service seeks to 0 and the cache progress is
                    // reset; for any other track only the cache progress is reset, which needs a
                    // bound cache service. Rows are rebound only if something changed.
                    if (playlist.isSameList(audioService.getPlaylist()) && playlist.isCurrentTrack(adapterPosition)) {
                        audioService.retryCount = 0;
                        audioService.setResumePending(false);
                        audioService.seekTo(0);

                        if (audioCacheService != null) {
                            audioCacheService.setProgress(playlist.getPath(adapterPosition), 0);
                        }
                        updated = true;
                    } else if (audioCacheService != null) {
                        audioCacheService.setProgress(playlist.getPath(adapterPosition), 0);
                        updated = true;
                    }

                    if (updated) {
                        RecyclerView.Adapter recyclerAdapter = recyclerView.getAdapter();

                        if (recyclerAdapter != null) {
                            recyclerAdapter.notifyDataSetChanged();
                        }
                    }
                }

                break;
            }

            case 19:
                // delete from cache
                if (playlist != null) {
                    AudioItem internetAudioItem = playlist.get(adapterPosition);

                    if (internetAudioItem != null) {
                        if (audioCacheService != null) {
                            audioCacheService.deleteCache(internetAudioItem.path);
                        } else {
                            // Without a bound cache service the deletion is sent as a DELETE
                            // intent.
                            Intent cacheAudioServiceIntent = new Intent("com.ixlerel.dev202276.app698747.AudioCache.action.DELETE", null, getApplicationContext(), AudioCacheService.class);
                            cacheAudioServiceIntent.putExtra("com.ixlerel.dev202276.app698747.extra.FROM_URI", internetAudioItem.path);

                            startService(cacheAudioServiceIntent);
                        }
                    }
                }

                break;

            default:
                return super.onContextItemSelected(item);
        }

        return true;
    }

    /**
     * Makes a call to {@link #setRingtone(int, int)}.
     * If permission to write to external storage has not been granted by the user, ask for permission.
     * If permission to write to external storage has been granted by the user, make the call to set the ringtone.
     *
     * @param ringtoneType the type of ringtone to set: ringtone (1), notification (2), or alarm (3)
     * @param trackIndex the position of the AudioItem to set.
     */
    private void setRingtoneWithPermission(int ringtoneType, int trackIndex) {
        // The request is stored before any prompt so the callbacks can finish it. The ringtone
        // type, 1 to 3, doubles as the permission request code, which onRequestPermissionsResult
        // maps back to a RingtoneManager type.
        pendingType = ringtoneType;
        pendingPosition = trackIndex;

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // When shouldShowRequestPermissionRationale is true, a dialog explains the need first
            // and the system prompt follows only on OK; otherwise the prompt is requested
            // directly.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                String message = getString(R.string.file_save_permission_request);

                DialogInterface.OnClickListener buttonClick = new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            // Yes, request the permission.
                            case DialogInterface.BUTTON_POSITIVE:
                                // pendingType is read when the button is tapped and still holds
                                // the type stored above.
                                ActivityCompat.requestPermissions(Audioplayer_1587755277_2bfa3ebd3c.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, pendingType);
                                break;

                            // No.
                            case DialogInterface.BUTTON_NEGATIVE:
                            default:
                                // Declining clears the pending request, as does dismissing the
                                // dialog through the cancel listener.
                                pendingType = -1;
                                pendingPosition = -1;
                                break;
                        }
                    }
                };

                DialogInterface.OnCancelListener cancel = new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        pendingType = -1;
                        pendingPosition = -1;
                    }
                };

                showPermissionDialog(message, buttonClick, cancel);
                return;
            }
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, ringtoneType);
            return;
        }

        // With permission already granted, the type is mapped to its RingtoneManager constant and
        // handled at once, then the pending request is cleared.
        switch (ringtoneType) {
            case 1:
                setRingtone(trackIndex, RingtoneManager.TYPE_RINGTONE);
                break;

            case 2:
                setRingtone(trackIndex, RingtoneManager.TYPE_NOTIFICATION);
                break;

            case 3:
                setRingtone(trackIndex, RingtoneManager.TYPE_ALARM);
                break;

            default:
                break;
        }

        pendingType = -1;
        pendingPosition = -1;
    }

    private void showPermissionDialog(String message, DialogInterface.OnClickListener buttonClick, DialogInterface.OnCancelListener cancel) {
        // Both buttons share one listener that switches on the button id; back or an outside touch
        // runs the cancel listener instead.
        new AlertDialog.Builder(this)
               .setMessage(message)
               .setPositiveButton(android.R.string.ok, buttonClick)
               .setNegativeButton(android.R.string.cancel, buttonClick)
               .setOnCancelListener(cancel)
               .create().show();
    }

    /**
     * Handles the user's response to the permission request for WRITE_EXTERNAL_STORAGE. If the user
     * grants permission, call {@link #setRingtone(int, int)}.
     *
     * @param requestCode  The request code, which is the pending ringtone type.
     * @param permissions  The requested permissions.
     * @param grantResults The grant results for the corresponding permissions.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // Request codes 1, 2 and 3 are ringtone types from setRingtoneWithPermission; an empty
        // grantResults array means the prompt was cancelled and nothing is set. The pending fields
        // are cleared afterwards for every code.
        switch (requestCode) {
            case 1: {
                // If request is cancelled, the result arrays are empty.
                if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    // pendingPosition supplies the track chosen before the prompt appeared.
                    setRingtone(pendingPosition, RingtoneManager.TYPE_RINGTONE);
                }

                break;
            }

            case 2: {
                if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    setRingtone(pendingPosition, RingtoneManager.TYPE_NOTIFICATION);
                }

                break;
            }

            case 3: {
                if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    setRingtone(pendingPosition, RingtoneManager.TYPE_ALARM);
                }

                break;
            }

            default:
                // Request codes other than the three ringtone types go to the base class.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }

        pendingType = -1;
        pendingPosition = -1;
    }

    /**
     * Stores the request, then offers to open the system write settings screen for this package;
     * request code 50 links the return to onActivityResult.
     */
    private void requestWriteSettings(int ringtoneType, int trackIndex) {
        pendingType = ringtoneType;
        pendingPosition = trackIndex;

        String message = getString(R.string.write_settings_permission_request);

        DialogInterface.OnClickListener buttonClick = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    // Send the user to the permission settings screen.
                    case DialogInterface.BUTTON_POSITIVE:

                        int requestCode = 50;
                        Intent i = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                        // The URI names this app's package so the settings screen opens on its own
                        // entry.
                        i.setData(Uri.parse("package:com.ixlerel.dev202276.app698747"));
                        startActivityForResult(i, requestCode);

                        break;

                    case DialogInterface.BUTTON_NEGATIVE:
                    default:
                        pendingType = -1;
                        pendingPosition = -1;
                        break;
                }
            }
        };

        DialogInterface.OnCancelListener cancel = new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                pendingType = -1;
                pendingPosition = -1;
            }
        };

        showPermissionDialog(message, buttonClick, cancel);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // On return from that screen, a granted permission re-enters setRingtoneWithPermission
        // with the stored request, which then handles storage permission; a permission still
        // missing drops the request.
        if (requestCode == 50) {
            if (canWriteSettings()) {
                if ((pendingType != -1) && (pendingPosition != -1)) {
                    setRingtoneWithPermission(pendingType, pendingPosition);
                }
            } else {
                pendingType = -1;
                pendingPosition = -1;
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    private boolean canWriteSettings() {
        boolean canWrite = true;

        // Before API level M there is no runtime grant, so writing settings is treated as allowed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            canWrite = Settings.System.canWrite(this);
        }

        return canWrite;
    }

    private boolean hasTelephony() {
        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        // A missing TelephonyManager counts as telephony present; PHONE_TYPE_NONE, reported by
        // devices without a phone radio, counts as absent.
        return telephonyManager == null || telephonyManager.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE;
    }

    /**
     * Asks the SetRingtoneService to set the track at the given position as a ringtone.
     *
     * @param trackIndex   the position of the track in the playlist.
     * @param ringtoneType the {@link RingtoneManager} type.
     */
    private void setRingtone(int trackIndex, int ringtoneType) {
        // Checks run in order: mounted external storage, a playlist, a valid index, not a live
        // stream, and telephony when a ringtone rather than a notification or alarm sound is asked
        // for. Each failure shows a toast and returns. Otherwise SetRingtoneService gets the item,
        // the playlist folder and the RingtoneManager type.
        if (isExternalStorageMounted()) {
            if (playlist != null) {
                AudioItem audioItem = playlist.isValidIndex(trackIndex) ? playlist.get(trackIndex) : null;

                if (audioItem != null) {
                    if (audioItem.source.isLiveStream()) {
                        Toast.makeText(this, getString(R.string.unable_to_set_live_stream, getRingtoneTypeName(ringtoneType)), Toast.LENGTH_LONG).show();
                        return;
                    }

                    if (!hasTelephony() && ringtoneType == RingtoneManager.TYPE_RINGTONE) {
                        Toast.makeText(this, R.string.unable_to_set_ringtone_on_wifi, Toast.LENGTH_LONG).show();
                        return;
                    }

                    Intent intent = new Intent(this, SetRingtoneService.class);
                    intent.putExtra("com.ixlerel.dev202276.app698747.SetRingtoneService.AUDIO_ITEM", audioItem);
                    intent.putExtra("com.ixlerel.dev202276.app698747.SetRingtoneService.AUDIO_FOLDER", playlist.folder);
                    intent.putExtra("com.ixlerel.dev202276.app698747.SetRingtoneService.RINGTONE_TYPE", ringtoneType);
                    startService(intent);
                    return;
                }

                Toast.makeText(this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
                return;
            }

            Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
            return;
        }

        Toast.makeText(this, getString(R.string.unable_to_set_no_external_storage, getRingtoneTypeName(ringtoneType)), Toast.LENGTH_LONG).show();
    }

    /**
     * Accepts only the three RingtoneManager types used in this class; any other value throws
     * IllegalArgumentException.
     */
    private String getRingtoneTypeName(int ringtoneType) {
        switch (ringtoneType) {
            case RingtoneManager.TYPE_ALARM:
                return getString(R.string.alarm_sound);
            case RingtoneManager.TYPE_RINGTONE:
                return getString(R.string.ringtone);
            case RingtoneManager.TYPE_NOTIFICATION:
                return getString(R.string.notification_sound);
            default:
                throw new IllegalArgumentException("Invalid type: " + ringtoneType);
        }
    }

    private static boolean isExternalStorageMounted() {
        // Only MEDIA_MOUNTED counts; a read-only mount or removed storage returns false.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /*
        Track info methods
     */

    private void prepareTrackInfo(final AudioItem item, final ShoutcastInfo result) {
        // Without tags, artist, album and year are passed as empty strings, which hides those
        // sections.
        prepareTrackInfo(item, result, "", "", "");
    }

    private void prepareTrackInfo(final AudioItem item, final ShoutcastInfo result, final String artist, final String album, final String year) {
        // The pending fields are cleared first, so once a result is in, the progress dialog's
        // cancel listener no longer finds a task to cancel.
        pendingTask = null;
        pendingItem = null;

        if (handler != null) {
            // Dialog work is posted to the main thread through handler, whatever thread delivered
            // the result. fillTrackInfo runs first because it blanks artist, album and year, which
            // the arguments then overwrite; showDialog(2) then shows the track info dialog, whose
            // onPrepareDialog reads these fields.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // removeDialog discards the managed progress dialog rather than only
                    // dismissing it, so the next request creates it afresh.
                    removeDialog(3);
                    fillTrackInfo(item, result);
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

    /**
     * True for a non-null value that differs from lastErrorHtml; for example, with lastErrorHtml
     * null, any non-null path counts as new.
     */
    private boolean isNewError(String errorHtml) {
        return ((errorHtml != null) && (!errorHtml.equals(lastErrorHtml)));
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog;

        switch (id) {
            // The inflated view is kept in trackInfoView so onPrepareDialog and
            // onSaveInstanceState can reach its children. Both OK and cancel clear
            // showingTrackInfo, which stops onPrepareDialog from refilling the content and saves
            // the dialog as closed.
            case 2:
                // The track info dialog
                trackInfoView = LayoutInflater.from(this).inflate(R.layout.audio_track_info, null);

                dialog = new AlertDialog.Builder(this).setCancelable(true).setView(trackInfoView).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        showingTrackInfo = false;
                    }
                }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        showingTrackInfo = false;
                    }
                }).create();

                break;

            // An indeterminate progress dialog shows while metadata loads; cancelling it cancels
            // the running task and discards the dialog, but only while pendingTask is set.
            case 3: {
                // The "Getting track info" progress dialog
                ProgressDialog progressDialog = new ProgressDialog(this);
                dialog = progressDialog;

                progressDialog.setMessage(getString(R.string.getting_track_info));
                progressDialog.setIndeterminate(true);

                progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        if (pendingTask != null) {
                            pendingTask.cancel(true);
                            pendingTask = null;
                            pendingItem = null;
                            removeDialog(3);
                        }
                    }
                });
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

            case 2:
                // Runs on every showDialog(2). Each section's heading, line and text are shown
                // only for non-empty text and set to GONE otherwise; a missing title falls back to
                // track_has_no_title.
                if (showingTrackInfo && trackInfoView != null) {
                    TextView titleText = (TextView) trackInfoView.findViewById(R.id.title_text);
                    if (titleText != null) {
                        if ((trackInfoTitle != null) && (trackInfoTitle.length() > 0)) {
                            titleText.setText(trackInfoTitle);
                        } else {
                            titleText.setText(getString(R.string.track_has_no_title));
                        }
                    }

                    View artistHeading = trackInfoView.findViewById(R.id.artist_heading);
                    View artistLine = trackInfoView.findViewById(R.id.artist_line);
                    TextView artistText = (TextView) trackInfoView.findViewById(R.id.artist_text);
                    if ((trackInfoArtist != null) && (trackInfoArtist.length() > 0)) {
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
                    if ((trackInfoAlbum != null) && (trackInfoAlbum.length() > 0)) {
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
                    if ((trackInfoYear != null) && (trackInfoYear.length() > 0)) {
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
                    // The shoutcast text is empty whenever fillTrackInfo received null or the very
                    // object returned by ShoutcastInfo.empty(), so that section stays hidden then.
                    if ((trackInfoShoutcast != null) && (trackInfoShoutcast.length() > 0)) {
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
                    if ((trackInfoDescription != null) && (trackInfoDescription.length() > 0)) {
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
                                // restore the saved scroll position once laid out
                                scrollView.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // trackInfoScrollY is 0 for fresh results and the saved
                                        // offset after recreation.
                                        scrollView.scrollTo(0, trackInfoScrollY);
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

                        if (descriptionText != null) {
                            descriptionText.setVisibility(View.GONE);
                        }
                    }
                }

                break;
            case 3:
                // The pending item is copied to a local so the callbacks capture a fixed item even
                // though prepareTrackInfo clears pendingItem. Live streams query shoutcast
                // metadata only when isNewError reports a path different from lastErrorHtml.
                AudioItem localPendingItem = pendingItem;
                if (localPendingItem != null) {
                    final AudioItem item = localPendingItem;

                    if (localPendingItem.source.isLiveStream()) {
                        if (isNewError(localPendingItem.path)) {
                            pendingItem = localPendingItem;

                            // Success and failure both end in prepareTrackInfo; a failure passes
                            // null, so the dialog shows only the title and description.
                            ShoutcastInfoFetcher.ResultListener callback = new ShoutcastInfoFetcher.ResultListener() {
                                @Override
                                public void onResult(ShoutcastInfo result) {
                                    prepareTrackInfo(item, result);
                                }

                                @Override
                                public void onError(String html, int code) {
                                    prepareTrackInfo(item, null);
                                }
                            };

                            MetadataTask lastTask = new MetadataTask2(callback);
                            pendingTask = lastTask;

                            lastTask.execute(new String[]{localPendingItem.path});
                            return;
                        }

                        // Without a new path the dialog is shown at once with empty info and no
                        // task is started.
                        prepareTrackInfo(localPendingItem, ShoutcastInfo.empty());
                        return;
                    }

                    // This is a file track, so read its information locally
                    pendingItem = localPendingItem;

                    // Tag results and failures both end in prepareTrackInfo; of the tags only
                    // artist, album and year are used.
                    AssetMetadataListener callback = new AssetMetadataListener() {
                        @Override
                        public void processMetadata(String title, String artist, String album, String year, String description) {
                            prepareTrackInfo(item, ShoutcastInfo.empty(), artist, album, year);
                        }

                        public void failure() {
                            prepareTrackInfo(item, ShoutcastInfo.empty());
                        }
                    };

                    // Assets are opened relative to the playlist folder: with folder
                    // Audioplayer_1587755277_2bfa3ebd3c/playlist_15 and path a.mp3 the asset read
                    // is Audioplayer_1587755277_2bfa3ebd3c/playlist_15/a.mp3, while a null or
                    // empty folder leaves the path as it is.
                    if (localPendingItem.isAsset()) {
                        AssetMetadataTask task = new AssetMetadataTask(callback);
                        pendingTask = task;

                        try {
                            String assetFilePathString = localPendingItem.path;

                            String playlistFolderPathString = (playlist != null) ? playlist.folder : "Audioplayer_1587755277_2bfa3ebd3c/playlist_15";

                            String path = ((playlistFolderPathString != null) && (!"".equals(playlistFolderPathString)))
                                    ? playlistFolderPathString + "/" + assetFilePathString
                                    : assetFilePathString;

                            // openFd throws IOException, for example for a missing or compressed
                            // asset; the dialog is then still completed, without tags, through a
                            // posted prepareTrackInfo.
                            task.execute(new AssetFileDescriptor[]{getAssets().openFd(path)});
                            return;
                        } catch (IOException e) {
                            e.printStackTrace();
                            pendingTask = null;
                            pendingItem = null;

                            if (handler != null) {
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        prepareTrackInfo(item, null);
                                    }
                                });
                            }
                            return;
                        }
                    }

                    // Remaining non-asset items go through StreamInfoTask with the same listener.
                    StreamInfoTask task = new StreamInfoTask(callback);
                    pendingTask = task;
                    task.execute(new String[]{localPendingItem.path});
                    return;
                }

                // With no pending item, for example after the fetch was cancelled, the progress
                // dialog is removed by a posted call that runs after this callback returns.
                if (handler != null) {
                    handler.post(new Runnable() {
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

    /**
     * Converts a media item to a String appropriate for sharing.
     *
     * @return the String to use when sharing media.
     */
    private String getShareText(AudioItem audioItem) {
        // For example, title Song with album A, no artist and year 1999 gives "Song (A, 1999)",
        // and artist only gives "Song (Artist)". Streams add the path after a space, and an item
        // without a title uses its path alone. The result is always wrapped in listening_to, even
        // for a null item.
        String shareText = "";

        if (audioItem != null) {
            String title = audioItem.title;

            if ((title != null) && (title.length() > 0)) {
                String album = audioItem.album;
                String artist = audioItem.artist;
                String year = audioItem.year;

                boolean hasAlbum = (album != null) && (album.length() > 0);
                boolean hasArtist = (artist != null) && (artist.length() > 0);
                boolean hasYear = (year != null) && (year.length() > 0);

                if ((hasAlbum) || (hasArtist) || (hasYear)) {
                    String details = title + " (";

                    if (hasAlbum) {
                        details += album;

                        if (hasArtist) {
                            details += ", " + artist;
                        }

                        if (hasYear) {
                            details += ", " + year;
                        }
                    } else if (hasArtist) {
                        details += artist;

                        if (hasYear) {
                            details += ", " + year;
                        }
                    } else if (hasYear) {
                        details += year;
                    }

                    title = details + ")";
                }

                if (audioItem.isStream()) {
                    shareText = ((title.length() > 0) ? title + " " : title) + audioItem.path;
                } else {
                    shareText = title;
                }
            } else {
                String path = audioItem.path;

                if ((path != null) && (path.length() > 0)) {
                    shareText = audioItem.path;
                }
            }
        }

        return getString(R.string.listening_to, shareText);
    }


    /*
        Helper methods
     */

    /**
     * Handles playback actions, such as starting playback, pausing playback, advancing,
     * retreating, and setting shuffle or repeat preferences.
     *
     * @param v the {@link View} that was clicked.
     */
    @Override
    public void onClick(View v) {
        if (v != null) {
            int id = v.getId();

            if (id == R.id.play) {
                // Play hands the whole playlist to the service and starts its current index, or 0
                // without a playlist, resetting retryCount as elsewhere.
                if (audioService != null) {
                    audioService.setPlaylist(playlist);
                    audioService.retryCount = 0;

                    Intent playIntent = new Intent(audioService.getPlayAction(), null, this, audioService.getClass());
                    playIntent.putExtra("com.ixlerel.dev202276.app698747.extra.TRACK_INDEX", (playlist != null) ? playlist.getCurrentIndex() : 0);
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
                // When the service plays this list, previous and next are sent to it; otherwise
                // only this playlist's index moves and the rows are rebound, and nothing starts
                // playing.
                if (isPlayingCurrentPlaylist()) {
                    Intent prevIntent = new Intent(audioService.getPreviousAction(), null, this, audioService.getClass());
                    startService(prevIntent);
                } else {
                    if (playlist != null) {
                        playlist.previous();

                        RecyclerView.Adapter recyclerViewAdapter = recyclerView.getAdapter();
                        if (recyclerViewAdapter != null) {
                            recyclerViewAdapter.notifyDataSetChanged();
                        }
                    } else {
                        Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
                    }
                }
            } else if (id == R.id.next) {
                if (isPlayingCurrentPlaylist()) {
                    Intent nextIntent = new Intent(audioService.getNextAction(), null, this, audioService.getClass());
                    startService(nextIntent);
                } else {
                    if (playlist != null) {
                        playlist.next(Playlist.AdvanceReason.MANUAL);

                        RecyclerView.Adapter recyclerViewAdapter = recyclerView.getAdapter();
                        if (recyclerViewAdapter != null) {
                            recyclerViewAdapter.notifyDataSetChanged();
                        }
                    } else {
                        Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
                    }
                }
            } else if (id == R.id.indicator_shuffle) {
                // Toggle between sequential and shuffled playback.
                if (getShuffleMode() == Playlist.ShuffleMode.SEQUENTIAL) {
                    // Toggles the mode and shows a toast naming the new state; the shuffled order
                    // itself is produced inside setShuffleMode.
                    setShuffleMode(Playlist.ShuffleMode.SHUFFLE, getString(R.string.audio_shuffle_is_on));
                } else {
                    setShuffleMode(Playlist.ShuffleMode.SEQUENTIAL, getString(R.string.audio_shuffle_is_off));
                }

            } else if (id == R.id.indicator_repeat) {
                // Cycle through the repeat modes.
                Playlist.RepeatMode mode = getRepeatMode();

                // Each tap advances OFF to ONE_TRACK, ONE_TRACK to ALL_TRACKS and ALL_TRACKS back
                // to OFF, with a toast for the new mode.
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

                    default:
                        break;
                }
            }
        }
    }

    /**
     * Shows the refresh menu item's progress, or sets a flag to show it when the menu item is created.
     */
    private void showRefresh() {
        // Expanding the action view starts the progress; before the menu exists,
        // startProgressWhenReady lets onCreateOptionsMenu do it later.
        if (refreshItem != null) {
            MenuItemCompat.expandActionView(refreshItem);
            startProgressWhenReady = false;
        } else {
            startProgressWhenReady = true;
        }
    }

    /**
     * Hides the refresh menu item's progress.
     */
    private void hideRefresh() {
        if (refreshItem != null) {
            MenuItemCompat.collapseActionView(refreshItem);
        }

        // Clearing the flag also drops progress that was still waiting for the menu.
        startProgressWhenReady = false;
    }

    /**
     * Updates the seek bar, the times, the title and the play buttons from the audio service.
     */
    private void updatePlaybackUi() {
        // Found on every call because onStop clears the field; with no seek bar in the layout,
        // nothing is updated at all.
        seekBar = (SeekBar) findViewById(R.id.seekbar);
        if (seekBar != null) {
            // Only a service holding this list drives the controls; otherwise the disabled branch
            // at the end shows zero times and no_track.
            if ((audioService != null) && (isPlayingCurrentPlaylist())) {
                // enable the seekbar
                seekBar.setEnabled(true);

                // isActive decides whether duration and position are meaningful; when it is false
                // only the bar is reset.
                if (audioService.isActive()) {
                    seekBar.setMax(audioService.getDuration());

                    // The service's text replaces the title only when titleView was cleared, no
                    // title was shown yet or it reads no_track, so a restored title or error
                    // message is not overwritten on every refresh.
                    if ((titleView == null) || (statusText == null) || (statusText.equals(getString(R.string.no_track)))) {
                        setTrackTitle(audioService.getNowPlayingText());
                    }

                    int currentPosition = audioService.getCurrentPosition();

                    if (currentPosition != -1) {
                        seekBar.setProgress(currentPosition);
                        setCurrentTime(TimeFormatter.format(currentPosition));
                    } else {
                        seekBar.setProgress(0);
                        setCurrentTime("0:00");
                    }

                    int trackDuration = audioService.getDuration();

                    if (trackDuration != -1) {
                        setTotalTime(TimeFormatter.format(trackDuration));
                    } else {
                        setTotalTime("0:00");
                    }

                    if (audioService.isPlaying()) {
                        // Update the progress every second
                        seekBar.postDelayed(progressUpdater, 1000L);
                    }
                } else {
                    seekBar.setProgress(0);
                }

                // A new listener is set on every call; only user drags seek the service, and only
                // while it still plays this list.
                seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar bar, int progress, boolean fromTouch) {
                        if ((fromTouch) && (audioService != null)) {
                            if (isPlayingCurrentPlaylist()) {
                                audioService.seekTo(progress);
                            }

                            setCurrentTime(TimeFormatter.format(progress));
                        }
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar bar) {
                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar bar) {
                    }
                });

                updatePlayButtons(audioService.isPlaying());
                return;
            }

            // disable the seekbar
            seekBar.setEnabled(false);
            seekBar.setProgress(0);
            updatePlayButtons(false);
            setCurrentTime("0:00");
            setTotalTime("0:00");
            setTrackTitle(getString(R.string.no_track));
            stopBlink();

            // Rows are rebound so none keeps showing a playback state.
            RecyclerView.Adapter adapter = recyclerView.getAdapter();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Asks the playlist manager to load the saved playlist.
     *
     * @param maxAgeMillis the maximum age in milliseconds of the saved playlist.
     */
    private void loadPlaylist(long maxAgeMillis) {
        // Runs asynchronously; the outcome arrives as a PLAYLIST_LOADED, PLAYLIST_NOT_LOADED or
        // ERROR broadcast. onCreate passes 0 or 86400000 as the maximum age and onRestart passes
        // 86400000.
        Intent load = new Intent("com.ixlerel.dev202276.app698747.Audioplayer_1587755277_2bfa3ebd3c.PlaylistManager.action.LOAD", null, this, Audioplayer_1587755277_2bfa3ebd3c_PlaylistManager.class);
        load.putExtra("com.ixlerel.dev202276.app698747.PlaylistManager.extra.FILENAME", "Audioplayer_1587755277_2bfa3ebd3c_playlist.json");

        load.putExtra("com.ixlerel.dev202276.app698747.PlaylistManager.extra.MAX_AGE_MILLISECS", maxAgeMillis);

        startService(load);
    }

    /**
     * Saves the current playlist to file.
     */
    private void savePlaylist() {
        Intent save = new Intent("com.ixlerel.dev202276.app698747.Audioplayer_1587755277_2bfa3ebd3c.PlaylistManager.action.SAVE", null, this, Audioplayer_1587755277_2bfa3ebd3c_PlaylistManager.class);
        save.putExtra("com.ixlerel.dev202276.app698747.PlaylistManager.extra.FILENAME", "Audioplayer_1587755277_2bfa3ebd3c_playlist.json");
        // The save intent carries only a file name, so the list to write is handed to the manager
        // through its static current playlist first.
        Audioplayer_1587755277_2bfa3ebd3c_PlaylistManager.setCurrentPlaylist(playlist);

        startService(save);
    }

    /**
     * Shows either the play or the pause button.
     *
     * @param playing the indicated playing state
     */
    private void updatePlayButtons(boolean playing) {
        // Pause is shown only for a playing service that holds this list; when both buttons exist,
        // exactly one of them is visible after this call.
        boolean isPlaying = playing && isPlayingCurrentPlaylist();

        if (playButton == null) {
            playButton = (ImageButton) findViewById(R.id.play);
        }

        if (playButton != null) {
            if (isPlaying) {
                playButton.setVisibility(View.GONE);
            } else {
                playButton.setVisibility(View.VISIBLE);
            }
        }

        if (pauseButton == null) {
            pauseButton = (ImageButton) findViewById(R.id.pause);
        }

        if (pauseButton != null) {
            if (isPlaying) {
                pauseButton.setVisibility(View.VISIBLE);
            } else {
                pauseButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Updates the shuffle mode indicator icon.
     *
     * @param audioPlaylistMode the indicated shuffle mode.
     */
    private void updateShuffleIcon(Playlist.ShuffleMode audioPlaylistMode) {
        ImageButton shuffleIndicator = (ImageButton) findViewById(R.id.indicator_shuffle);

        if (shuffleIndicator != null) {
            // The indicator shows accentColor while shuffling and tintColor otherwise; SEQUENTIAL
            // and any other mode also reset the icon, while SHUFFLE keeps the icon already set.
            switch (audioPlaylistMode) {
                case SEQUENTIAL:
                    shuffleIndicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_shuffle_black_24dp));
                    shuffleIndicator.setColorFilter(tintColor, PorterDuff.Mode.SRC_IN);
                    break;

                case SHUFFLE:
                    shuffleIndicator.setColorFilter(accentColor, PorterDuff.Mode.SRC_IN);
                    break;

                default:
                    shuffleIndicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_shuffle_black_24dp));
                    shuffleIndicator.setColorFilter(tintColor, PorterDuff.Mode.SRC_IN);
                    break;
            }
        }
    }

    /**
     * Updates the repeat mode indicator icon.
     *
     * @param repeatMode the indicated repeat mode.
     */
    private void updateRepeatIcon(Playlist.RepeatMode repeatMode) {
        ImageView repeatIndicator = (ImageView) findViewById(R.id.indicator_repeat);

        if (repeatIndicator != null) {
            // OFF and any other mode use the plain icon in tintColor, ONE_TRACK the repeat-one
            // icon in accentColor, and ALL_TRACKS the plain icon ending in accentColor because the
            // last setColorFilter call is the one kept.
            switch (repeatMode) {
                case OFF:
                    repeatIndicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_repeat_black_24dp));
                    repeatIndicator.setColorFilter(tintColor, PorterDuff.Mode.SRC_IN);
                    break;

                case ONE_TRACK:
                    repeatIndicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_repeat_one_black_24dp));
                    repeatIndicator.setColorFilter(accentColor, PorterDuff.Mode.SRC_IN);
                    break;

                case ALL_TRACKS:
                    repeatIndicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_repeat_black_24dp));
                    repeatIndicator.setColorFilter(ThemeUtils.getColor(this, R.attr.colorPrimary));
                    repeatIndicator.setColorFilter(accentColor, PorterDuff.Mode.SRC_IN);
                    break;

                default:
                    repeatIndicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_repeat_black_24dp));
                    repeatIndicator.setColorFilter(tintColor, PorterDuff.Mode.SRC_IN);
                    break;
            }
        }
    }

    /**
     * Shows a toast message.
     *
     * @param message a String message.
     */
    private void showToast(String message) {
        // Null or empty messages are skipped; a single Toast object is reused for every message.
        if ((message != null) && (message.length() > 0)) {
            if (toast == null) {
                toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
            }

            if (toast != null) {
                toast.setText(message);
                toast.show();
            }
        }
    }

    /**
     * Displays the indicated duration String.
     *
     * @param timeString a String containing a formatted time.
     */
    private void setTotalTime(String timeString) {
        // Found once and cached; unlike seekBar and titleView, onStop does not clear this field or
        // currentTimeView.
        if (totalTimeView == null) {
            totalTimeView = (TextView) findViewById(R.id.time_total);
        }

        if (totalTimeView != null) {
            totalTimeView.setText(timeString);
        }
    }

    /**
     * Displays the indicated current playback position String.
     *
     * @param timeString a String containing a formatted time.
     */
    private void setCurrentTime(String timeString) {
        if (currentTimeView == null) {
            currentTimeView = (TextView) findViewById(R.id.time_current);
        }

        if (currentTimeView != null) {
            currentTimeView.setText(timeString);
        }
    }

    /**
     * Displays the indicated title text.
     *
     * @param titleText a String containing the desired title.
     */
    private void setTrackTitle(String titleText) {
        // statusText is updated even when the view is missing, because onSaveInstanceState and the
        // Stopped and NOW_PLAYING_TEXT_CHANGED checks read it.
        statusText = titleText;

        if (titleView == null) {
            titleView = (TextView) findViewById(R.id.track_title);
        }

        if (titleView != null) {
            titleView.setText(titleText);
        }
    }

    /**
     * Stops blinking the current time and leaves it visible.
     */
    private void stopBlink() {
        // Acts only once currentTimeView is known, and leaves the time visible since a tick may
        // have hidden it.
        if ((blinkTask != null) && (currentTimeView != null)) {
            blinkTask.stop();
            currentTimeView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Starts blinking the current time.
     */
    private void startBlink() {
        if (blinkTask != null) {
            blinkTask.start();
        }
    }

    /**
     * @return true if the cached file with the given name exists.
     */
    private boolean cachedFileExists(String fileName) {
        // Returns false with no bound cache service or an empty name; otherwise checks whether the
        // path the cache service gives for that name exists on disk.
        return audioCacheService != null && fileName != null && fileName.length() > 0
                && new File(audioCacheService.getFilePath(fileName)).exists();
    }

    private void fillTrackInfo(AudioItem item, ShoutcastInfo loadResult) {
        // Only a real ShoutcastInfo, neither null nor the very object returned by
        // ShoutcastInfo.empty(), adds stream data. For example, title Station and song Track give
        // "Station", two line separators, then "Track".
        if ((loadResult != null) && (loadResult != ShoutcastInfo.empty())) {
            String newline = System.getProperty("line.separator");
            if (loadResult.getSongTitle().length() > 0) {
                trackInfoTitle = item.title + newline + newline + loadResult.getSongTitle();
            } else {
                trackInfoTitle = item.title;
            }

            // Five lines joined with the platform line separator: online or offline by status !=
            // 0, current and unique listeners, peak, maximum and bitrate.
            trackInfoShoutcast = new StringBuilder()
                    .append(getString(loadResult.status != 0 ? R.string.metadata_status_online : R.string.metadata_status_offline))
                    .append(newline)
                    .append(getString(R.string.metadata_current_listeners, Integer.valueOf(loadResult.currentListeners), Integer.valueOf(loadResult.uniqueListeners)))
                    .append(newline)
                    .append(getString(R.string.metadata_peak_listeners, Integer.valueOf(loadResult.peakListeners)))
                    .append(newline)
                    .append(getString(R.string.metadata_max_listeners, Integer.valueOf(loadResult.maxListeners)))
                    .append(newline)
                    .append(getString(R.string.metadata_bitrate, Integer.valueOf(loadResult.bitrate)))
                    .toString();
        } else {
            trackInfoTitle = item.title;
            trackInfoShoutcast = "";
        }

        // Artist, album and year are blanked here; prepareTrackInfo fills them from an asset's tags.
        trackInfoArtist = "";
        trackInfoAlbum = "";
        trackInfoYear = "";
        // The description comes from the playlist item, not from fetched metadata.
        trackInfoDescription = item.description;
    }

    /**
     * Unlike updatePlaybackUi, reuses a cached seek bar and resets only progress and time, leaving
     * max and enabled state as they are.
     */
    private void resetSeekBar() {
        if (seekBar == null) {
            seekBar = (SeekBar) findViewById(R.id.seekbar);
        }

        if (seekBar != null) {
            seekBar.setProgress(0);
        }

        setCurrentTime("0:00");
    }

    /**
     * Gives the audio service the loaded playlist, keeping the service's current track when it
     * plays the same list.
     */
    private void mergePlaylist(Playlist loadedPlaylist) {
        // If the service's list matches this.playlist, only its state is copied. If not, and it is
        // not even the same list as the loaded one, the method returns and the service keeps it.
        // Otherwise the service's index is kept when it points at the current item, else the item
        // is looked up in the loaded list, first as an item, then by path; for example index 3
        // with the item now at 5 becomes 5.
        if (audioService != null && loadedPlaylist != null) {
            Playlist servicePlaylist = audioService.getPlaylist();

            if (servicePlaylist != null) {
                Playlist.getComparator();

                if (!servicePlaylist.matches(this.playlist)) {
                    if (!servicePlaylist.isSameList(loadedPlaylist)) {
                        return;
                    }

                    int currentIndex = servicePlaylist.getCurrentIndex();

                    // -1, or an index whose item differs from the service's current item, is not
                    // trusted, so the current item is searched for instead.
                    if (currentIndex == -1 || !AudioItem.areSame(servicePlaylist.get(currentIndex), audioService.getCurrentItem())) {
                        AudioItem currentItem = audioService.getCurrentItem();

                        if (currentItem != null) {
                            currentIndex = loadedPlaylist.indexOf(currentItem);

                            if (currentIndex == -1) {
                                currentIndex = loadedPlaylist.indexOfPath(currentItem.path);
                            }
                        } else {
                            currentIndex = -1;
                        }
                    }

                    // An index of -1 or outside the loaded list leaves that list's own index
                    // untouched.
                    if (loadedPlaylist.isValidIndex(currentIndex)) {
                        loadedPlaylist.setCurrentIndex(currentIndex);
                    }
                }

                // The loaded list takes the service's playback state, which saveListState later
                // stores as playerState.
                loadedPlaylist.state = audioService.getState();
            }

            // Also reached when the service had no list at all.
            audioService.setPlaylist(loadedPlaylist);
            audioService.retryCount = 0;
        }
    }

    /**
     * Shows the effective modes, which are normally the saved preferences.
     */
    private void updateModeIcons() {
        updateShuffleIcon(getShuffleMode());
        updateRepeatIcon(getRepeatMode());
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        // Fixed analytics type string; getEventName builds its lower-case form.
        return "Audio";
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

    /**
     * Synchronizes the cache states of the playlist's tracks with the cached files and the playback state.
     */
    final class CacheSyncTask extends AsyncTask {
        /**
         * Must be assigned before execute, since doInBackground and onPostExecute reach the
         * playlist and both services only through it.
         */
        Audioplayer_1587755277_2bfa3ebd3c activity;

        @Override
        protected final void onPostExecute(Object o) {
            // The Boolean result is unboxed; cancelled runs and runs without a change skip the
            // rebind.
            Boolean changed = (Boolean) o;
            if (!isCancelled() && changed && activity.recyclerView != null) {
                RecyclerView.Adapter adapter = activity.recyclerView.getAdapter();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        }

        @Override
        protected final Object doInBackground(Object[] params) {
            // Reconciles each track's cache entry with disk and playback. Persistent entries lose
            // persistence when offline playback is off or the file is gone; DOWNLOADED entries
            // become persistent when the file is readable, else NONE. With a service, queued items
            // download when auto download is on, stale PLAYING or STREAMING entries become
            // STOPPED, and the current track gets STREAMING, PLAYING or PAUSED.
            Playlist currentPlaylist = activity.playlist;
            boolean changed = false;

            // Without a playlist or a bound cache service nothing is checked and the result is
            // false.
            if (currentPlaylist != null && activity.audioCacheService != null) {
                boolean storageReadable = CacheSettings.isOfflinePlaybackEnabled();
                boolean canDownload = CacheSettings.isAutoDownloadEnabled();

                if (activity.audioService != null) {
                    boolean sameList = activity.playlist.isSameList(activity.audioService.getPlaylist());
                    // For another list the playing item is AudioItem.empty() and sameList is
                    // false, so no track gets a playback status in this pass.
                    AudioItem playingItem = sameList ? activity.audioService.getCurrentItem() : AudioItem.empty();
                    int count = activity.playlist.size();

                    for (int i = 0; i < count && !isCancelled(); i++) {
                        AudioItem track = activity.playlist.get(i);

                        if (track != null) {
                            String uri = track.path;
                            boolean isPlayingTrack = track.isSameItem(playingItem);

                            if (activity.audioCacheService.isInCache(uri)) {
                                CacheItem cacheItem = activity.audioCacheService.getItem(uri);

                                if (cacheItem.persistent) {
                                    if (!(storageReadable && activity.cachedFileExists(cacheItem.filename))) {
                                        activity.audioCacheService.setPersistent(uri, false);
                                        changed = true;
                                    }
                                } else if (cacheItem.state == CacheItem.CacheState.DOWNLOADED) {
                                    if (storageReadable && activity.cachedFileExists(cacheItem.filename)) {
                                        activity.audioCacheService.setPersistent(uri, true);
                                    } else {
                                        activity.audioCacheService.setStatus(uri, CacheItem.CacheState.NONE);
                                    }
                                    changed = true;
                                }

                                CacheItem.CacheState state = cacheItem.state;

                                // Downloads start only for remote tracks that are not live
                                // streams.
                                if (canDownload && state == CacheItem.CacheState.QUEUED) {
                                    if (track.isRemote() && !track.source.isLiveStream()) {
                                        activity.audioCacheService.download(track.path);
                                    }
                                } else if ((state == CacheItem.CacheState.PLAYING || state == CacheItem.CacheState.STREAMING) && (!sameList || !isPlayingTrack)) {
                                    // A PLAYING or STREAMING entry that is not the service's
                                    // current track of this list is set to STOPPED.
                                    activity.audioCacheService.setStatus(uri, CacheItem.CacheState.STOPPED);
                                    changed = true;
                                }
                            }

                            // The current track's status mirrors the service: STREAMING or PLAYING
                            // while playing, PAUSED when paused; in any other state continue skips
                            // it without marking a change.
                            if (sameList && isPlayingTrack) {
                                if (activity.audioService.isPlaying()) {
                                    if (activity.audioService.isStreaming()) {
                                        activity.audioCacheService.setStatus(uri, CacheItem.CacheState.STREAMING);
                                    } else {
                                        activity.audioCacheService.setStatus(uri, CacheItem.CacheState.PLAYING);
                                    }
                                } else {
                                    if (!activity.audioService.isPaused()) {
                                        continue;
                                    }
                                    activity.audioCacheService.setStatus(uri, CacheItem.CacheState.PAUSED);
                                }
                                changed = true;
                            }
                        }
                    }
                } else {
                    // Without an audio service only persistence is reconciled, and playback
                    // statuses are left as they are.
                    int count = activity.playlist.size();

                    for (int i = 0; i < count && !isCancelled(); i++) {
                        AudioItem track = activity.playlist.get(i);

                        if (track != null) {
                            String uri = track.path;

                            if (activity.audioCacheService.isInCache(uri)) {
                                CacheItem cacheItem = activity.audioCacheService.getItem(uri);

                                if (cacheItem.persistent) {
                                    if (storageReadable && activity.cachedFileExists(cacheItem.filename)) {
                                        // A persistent entry whose file is still readable needs no
                                        // change.
                                        continue;
                                    }
                                    activity.audioCacheService.setPersistent(uri, false);
                                } else {
                                    if (cacheItem.state != CacheItem.CacheState.DOWNLOADED) {
                                        // Non-persistent entries in any state other than
                                        // DOWNLOADED are skipped.
                                        continue;
                                    }

                                    if (storageReadable && activity.cachedFileExists(cacheItem.filename)) {
                                        activity.audioCacheService.setPersistent(uri, true);
                                    } else {
                                        activity.audioCacheService.setStatus(uri, CacheItem.CacheState.NONE);
                                    }
                                }
                                changed = true;
                            }
                        }
                    }
                }
            }

            // Any reported change makes onPostExecute rebind all rows.
            return changed;
        }

        @Override
        protected final void onCancelled() {
        }
    }
}
