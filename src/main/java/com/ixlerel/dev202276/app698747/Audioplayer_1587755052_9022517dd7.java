/*
 * Runs an audio-player screen. A playlist is shown in a RecyclerView, and play, pause, stop,
 * previous and next are sent to a bound AudioService as action intents. Results come back as local
 * broadcasts, which the inner receivers turn into seek-bar, time, title and list updates;
 * syncPlaybackUi rebuilds the whole control strip from the service after binding, on start and
 * after playlist reloads. The playlist is either built at once from resource arrays or, when it is
 * expandable, loaded or expanded by the playlist manager service, whose broadcasts replace
 * currentPlaylist and pass it to the audio service. The service is bound and the receivers
 * registered in onStart, then released in onStop, so UI callbacks must cope with a missing or
 * unbound audioService. Context-menu actions open a track-info dialog, share a track, manage the
 * download cache, or set a track as ringtone, notification or alarm sound after write-settings and
 * storage permission checks.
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
 * Acts as the click listener for its own control buttons and as both PlaylistAdapter listener
 * types; setupAdapter passes this activity to the adapter constructor three times to cover these
 * roles.
 */
public class Audioplayer_1587755052_9022517dd7 extends AndromoActivity implements View.OnClickListener,
        PlaylistAdapter.ItemClickListener, PlaylistAdapter.AdapterClickListener {
    private static boolean initialized = true;
    /**
     * Starts as -1 as a "not yet resolved" marker and is filled from AppHelper in onCreate; the
     * share actions use it to look up the app name for their fallback text.
     */
    int appId = -1;
    /**
     * Static, so every instance of this activity shares one checker.
     */
    private static ParentChecker parentChecker = new ParentChecker();

    @Override
    protected boolean isParentReachable() {
        // Delegates the reachability test to the shared checker with the fixed key "material"; the
        // result comes entirely from ParentChecker.
        return parentChecker.isReachable(this, "material");
    }

    @Override
    public String[] getParentClassNamesArray() {
        // The parent class names come from a string-array resource, so changing them needs no code
        // change here.
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    /**
     * Receives the audio service's local broadcasts. onStart registers it for STATE_CHANGED,
     * NOW_PLAYING_TEXT_CHANGED, POSITION_CHANGED, TRACK_CHANGED and ERROR, and onStop unregisters
     * it.
     */
    public class AudioServiceReceiver extends BroadcastReceiver {
        // Called when the BroadcastReceiver gets an Intent it's registered to receive
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The service can be playing some other playlist. Its events are ignored here, so they
            // cannot move this screen's seek bar, title or buttons; this includes events that
            // arrive before the service is bound, when audioService is null.
            if (isPlayingThisPlaylist() == false) {
                return;
            }
            if ("com.ixlerel.dev202276.app698747.broadcast.STATE_CHANGED".equals(action)) {
                String state = intent.getStringExtra("com.ixlerel.dev202276.app698747.extra.STATE");
                intent.getIntExtra("com.ixlerel.dev202276.app698747.extra.PLAYER_TYPE", 0);
                // The STATE extra must hold the exact name of a PlaybackState constant, because
                // valueOf is applied to it directly.
                switch (AudioService.PlaybackState.valueOf(state)) {
                    case Preparing:
                        // A new track is starting, so the title is taken from the service, the
                        // pause button is shown, any pause blink stops, and the seek bar and
                        // elapsed time go back to zero.
                        if (audioService != null)
                            setTrackTitle(audioService.getNowPlayingText());
                        updatePlayPauseButtons(true);
                        stopTitleBlink();
                        if (seekBar != null)
                            seekBar.setProgress(0);
                        setCurrentTime("0:00");
                        break;

                    case Playing:
                        // syncPlaybackUi reads the duration and position from the service and,
                        // while it plays, schedules progressRunnable. That keeps the seek bar
                        // moving after this broadcast.
                        syncPlaybackUi();
                        updatePlayPauseButtons(true);
                        stopTitleBlink();
                        break;

                    case Paused:
                        // On pause the play button returns and blinkTimer starts toggling the
                        // elapsed-time view, so the paused position flashes.
                        updatePlayPauseButtons(false);
                        if (blinkTimer != null)
                            blinkTimer.start();
                        break;

                    case Stopped:
                        // onStop sets seekBar to null, so a Stopped event that arrives before the
                        // next syncPlaybackUi has to look the view up again.
                        if (seekBar == null)
                            seekBar = (SeekBar) findViewById(R.id.seekbar);
                        if (seekBar != null)
                            seekBar.setProgress(0);
                        setCurrentTime("0:00");
                        updatePlayPauseButtons(false);
                        stopTitleBlink();
                        // The title is blanked only when it currently shows something other than
                        // the no-track placeholder. A placeholder that is already showing stays in
                        // place.
                        if ((statusText != null) && (!statusText.equals(getString(R.string.no_track)))) {
                            setTrackTitle("");
                        }
                        break;

                    default:
                        break;
                }
                // After any state change the list adapter is told to redraw, so rows can reflect
                // the new playback state. recyclerView is set in onCreate and is expected to be
                // present here.
                RecyclerView.Adapter adapter = recyclerView.getAdapter();
                if (adapter != null)
                    adapter.notifyDataSetChanged();
            }
            else if ("com.ixlerel.dev202276.app698747.broadcast.POSITION_CHANGED".equals(action)) {
                if (seekBar != null) {
                    // The position uses the same units as the seek bar's max, which syncPlaybackUi
                    // sets from getDuration(). A missing extra reads as 0.
                    int seekPos = intent.getIntExtra("com.ixlerel.dev202276.app698747.extra.SEEK_POSITION", 0);
                    seekBar.setProgress(seekPos);
                    setCurrentTime(TimeFormatter.format(seekPos));
                }
            }
            else if ("com.ixlerel.dev202276.app698747.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action)) {
                String npText = intent.getStringExtra("com.ixlerel.dev202276.app698747.extra.NOW_PLAYING_TEXT");
                // Non-empty text is shown as the title, except that it is blanked when the service
                // is stopped and the title already shows real text. Null or empty text becomes the
                // no-track string.
                if ((npText != null) && (npText.length() != 0)) {
                    if ((audioService != null) && (audioService.getState() == AudioService.PlaybackState.Stopped) &&
                            ((statusText != null) && (!statusText.equals(getString(R.string.no_track))))) {
                        npText = "";
                    }
                }
                else {
                    npText = getString(R.string.no_track);
                }
                setTrackTitle(npText);
            }
            else if ("com.ixlerel.dev202276.app698747.broadcast.TRACK_CHANGED".equals(action)) {}
            else if ("com.ixlerel.dev202276.app698747.broadcast.ERROR".equals(action)) {
                // A service error message replaces the title. A broadcast without a message leaves
                // the title unchanged.
                String errorMessage = intent.getStringExtra("com.ixlerel.dev202276.app698747.extra.ERROR_MESSAGE");
                if (errorMessage != null)
                    setTrackTitle(errorMessage);
            }
        }
    }

    /**
     * Handles the result actions of the ringtone service, RINGTONE_SET and ERROR. It is registered
     * and unregistered together with the other receivers in onStart and onStop.
     */
    public class SetRingtoneReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.ixlerel.dev202276.app698747.SetRingtoneService.RINGTONE_SET".equals(action)) {
            }
            else if ("com.ixlerel.dev202276.app698747.SetRingtoneService.ERROR".equals(action)) {
            }
        }
    }

    public class AudioCacheServiceReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
        }
    }

    /**
     * Handles the playlist manager's broadcasts. A loaded or expanded playlist replaces
     * currentPlaylist, a failed load falls back to expansion, and an expansion error stops the
     * refresh spinner.
     */
    public class PlaylistManagerReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.ixlerel.dev202276.app698747.Audioplayer_1587755052_9022517dd7.PlaylistManager.broadcast.PLAYLIST_LOADED".equals(action)) {
                // Computed before currentPlaylist is replaced. It is true when the service has no
                // playlist yet or holds the same list as the old currentPlaylist, which means the
                // reloaded copy should be given to the service.
                boolean listeningToThisPlaylist = ((audioService != null) &&
                        ((audioService.getPlaylist() == null) || (audioService.getPlaylist().isSameList(currentPlaylist))));
                // Both modes are read before the swap. Their fallback chain can reach
                // currentPlaylist, and the modes in force before the reload must carry over to the
                // new instance.
                Playlist.RepeatMode repeatMode = getRepeatMode();
                Playlist.ShuffleMode shuffleMode = getShuffleMode();
                // The manager publishes its result through a static slot rather than in the
                // broadcast extras, so the list is read from there.
                Playlist pl = Audioplayer_1587755052_9022517dd7_PlaylistManager.getCurrentPlaylist();
                if (pl != null) {
                    currentPlaylist = pl;
                    currentPlaylist.repeatMode = repeatMode;
                    currentPlaylist.shuffleMode = shuffleMode;
                    // The service's current index and state are copied into the new list first, so
                    // the adapter shows the right current track and setupAdapter's auto-play check
                    // sees the reconciled list.
                    syncServicePlaylist(currentPlaylist);
                    setupAdapter();

                    updateShuffleIndicator(getShuffleMode());
                    updateRepeatIndicator(getRepeatMode());
                    // Hands the reloaded list, now carrying the current modes, back to the manager
                    // to be written to the JSON file.
                    savePlaylist();
                    // The list goes to the service only if the service was listening to this
                    // playlist before the reload. The retry counter is reset with it, as happens
                    // at each setPlaylist handoff in this class.
                    if (listeningToThisPlaylist) {
                        audioService.setPlaylist(currentPlaylist);
                        audioService.retryCount = 0;
                    }
                    syncPlaybackUi();
                    // A paused session on this playlist restarts the elapsed-time blink, because
                    // syncPlaybackUi alone does not start it.
                    if ((audioService != null) && (isPlayingThisPlaylist()) && (audioService.getState() == AudioService.PlaybackState.Paused)) {
                        if (blinkTimer != null)
                            blinkTimer.start();
                    }
                }
            }
            else if ("com.ixlerel.dev202276.app698747.Audioplayer_1587755052_9022517dd7.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED".equals(action)) {
                // No usable saved copy exists, so the list is rebuilt by expansion. expandPlaylist
                // also starts the refresh animation.
                expandPlaylist();
            }
            else if ("com.ixlerel.dev202276.app698747.Audioplayer_1587755052_9022517dd7.PlaylistManager.broadcast.PLAYLIST_EXPANDED".equals(action)) {
                // Mirrors the PLAYLIST_LOADED branch but does not call savePlaylist;
                // expandPlaylist sends SAVE_AFTER_EXPANDING with the request.
                boolean listeningToThisPlaylist = ((audioService != null) &&
                        ((audioService.getPlaylist() == null) || (audioService.getPlaylist().isSameList(currentPlaylist))));
                Playlist.RepeatMode repeatMode = getRepeatMode();
                Playlist.ShuffleMode shuffleMode = getShuffleMode();
                Playlist pl = Audioplayer_1587755052_9022517dd7_PlaylistManager.getCurrentPlaylist();
                if (pl != null) {
                    currentPlaylist = pl;
                    currentPlaylist.repeatMode = repeatMode;
                    currentPlaylist.shuffleMode = shuffleMode;
                    syncServicePlaylist(currentPlaylist);
                    setupAdapter();

                    updateShuffleIndicator(getShuffleMode());
                    updateRepeatIndicator(getRepeatMode());
                    if (listeningToThisPlaylist) {
                        audioService.setPlaylist(currentPlaylist);
                        audioService.retryCount = 0;
                    }
                }
                // The spinner stops even if no playlist came back, so a refresh always ends
                // visibly.
                stopRefreshAnimation();
            }
            else if ("com.ixlerel.dev202276.app698747.Audioplayer_1587755052_9022517dd7.PlaylistManager.broadcast.PLAYLIST_SAVED".equals(action)) {
            }
            else if ("com.ixlerel.dev202276.app698747.Audioplayer_1587755052_9022517dd7.PlaylistManager.broadcast.ERROR".equals(action)) {
                // When present, the status extra must name a PlaylistStatus constant for valueOf.
                // Only ERROR_EXPANDING changes the UI, by stopping the spinner that expandPlaylist
                // started.
                String statusCodeStr = intent.getStringExtra("com.ixlerel.dev202276.app698747.PlaylistManager.extra.STATUS");
                if (statusCodeStr != null) {
                    PlaylistStatus statusCode = PlaylistStatus.valueOf(statusCodeStr);
                    switch (statusCode) {
                        case ERROR_EXPANDING:
                            stopRefreshAnimation();
                            break;
                        case ERROR_LOADING:
                            break;
                        case ERROR_SAVING:
                            break;
                        default:
                            break;
                    }
                }
            }
        }
    }

    // Hands the playlist to the audio service, keeping the service's current track if it plays the same list
    private void syncServicePlaylist(Playlist pl) {
        if ((audioService != null) && (pl != null)) {
            Playlist audioServicePlaylist = audioService.getPlaylist();
            if (audioServicePlaylist != null) {
                Playlist.getComparator();
                // matches() is checked against currentPlaylist, not pl. If they already match,
                // only the playback state is copied below. Otherwise a service list that is not
                // the same list as pl makes the method return, so pl is not handed over.
                if (audioServicePlaylist.matches(currentPlaylist) == false) {
                    if (audioServicePlaylist.isSameList(pl) == false)
                        return;
                    int idx = audioServicePlaylist.getCurrentIndex();
                    // The service's index is trusted only if it is set and points at the item
                    // actually playing. If not, the playing item is searched for in pl, first with
                    // indexOf and then by path, so a reloaded list whose item objects are new
                    // still finds the current track.
                    if ((idx == -1) || (AudioItem.areSame(audioServicePlaylist.get(idx), audioService.getCurrentItem()) == false)) {
                        AudioItem currentItem = audioService.getCurrentItem();
                        idx = -1;
                        if (currentItem != null) {
                            idx = pl.indexOf(currentItem);
                            if (idx == -1) {
                                idx = pl.indexOfPath(currentItem.path);
                            }
                        }
                    }
                    // A failed search leaves idx at -1, which fails isValidIndex, so pl keeps the
                    // current index it had.
                    if (pl.isValidIndex(idx))
                        pl.setCurrentIndex(idx);
                }
                // The service's playback state is copied into the list, where saveListPosition
                // later stores it as "playerState".
                pl.state = audioService.getState();
            }
            audioService.setPlaylist(pl);
            audioService.retryCount = 0;
        }
    }

    /**
     * Toolbar colour saved in onToolbarSwatchReady and used as the background of the music
     * controls.
     */
    private int toolbarColor;

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    /**
     * The last text passed to setTrackTitle. Other code compares it with the no-track string to
     * decide whether the title may be overwritten, and it is saved and restored across recreation.
     */
    private String statusText;

    /**
     * Binding callback. It stores the service instance, reconciles the service's playlist with
     * this screen's, and carries out any pending auto-play request.
     */
    private ServiceConnection audioConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            // The service instance is taken from the binder's serviceRef. The following code still
            // checks audioService for null before use.
            audioService = (AudioService) ((ServiceBinder) service).serviceRef.get();

            serviceBound = true;

            // The UI is synced first so that the controls show the service's real state before
            // auto-play may change it.
            syncPlaybackUi();
            if ((audioService != null) && (isPlayingThisPlaylist()) && (audioService.getState() == AudioService.PlaybackState.Paused)) {
                if (blinkTimer != null)
                    blinkTimer.start();
            }

            if ((currentPlaylist != null) && (audioService != null)) {
                Playlist servicePlaylist = audioService.getPlaylist();
                // If the service has no playlist or an empty one, it takes this screen's list; the
                // retry counter and the resume-pending flag are reset with it.
                if ((servicePlaylist == null) || (servicePlaylist.size() == 0)) {
                    audioService.setPlaylist(currentPlaylist);
                    audioService.retryCount = 0;
                    audioService.setResumePending(false);
                }
                else {
                    // If the service already holds the same list, its instance becomes
                    // currentPlaylist and the adapter is switched to it. From then on both sides
                    // share one object, and the list shows the service's current index.
                    boolean playlistMatch = currentPlaylist.isSameList(servicePlaylist);
                    if (playlistMatch) {
                        currentPlaylist = servicePlaylist;
                        audioService.retryCount = 0;
                        audioService.setResumePending(false);
                        PlaylistAdapter adapter = (PlaylistAdapter)recyclerView.getAdapter();
                        if (adapter != null)
                            adapter.setPlaylist(servicePlaylist);
                    }
                }
                // Auto-play is allowed only when the service is idle, or paused on a different
                // list. Example: paused on this same list gives isActive true, isPaused true and
                // isSameList true, so the result is false and reopening the screen does not
                // restart playback.
                boolean canAutoPlay = (audioService.isActive() == false) || ((audioService.isPaused() == true) && (currentPlaylist.isSameList(audioService.getPlaylist()) == false));
                // An explicit AutoPlayTrack index takes priority over autoStart. Either request is
                // used up after one attempt, even when playback was not allowed, so it cannot fire
                // again later.
                if (autoPlayTrackIndex >= 0) {
                    if (canAutoPlay)
                        playTrack(autoPlayTrackIndex);
                    autoPlayTrackIndex = -1;
                    autoStart = false;
                }
                else if (autoStart) {
                    if (canAutoPlay)
                        playTrack(0);
                    autoStart = false;
                }
            }
            updateShuffleIndicator(getShuffleMode());
            updateRepeatIndicator(getRepeatMode());
        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {
            // Only the flag is cleared. audioService keeps the old reference until onDestroy, so
            // code that needs a live binding checks serviceBound.
            serviceBound = false;
        }
    };

    /**
     * Binding callback for the cache service. On connect it switches the service to the shared
     * audio_cache.dat file and merges this screen's own cache file into it.
     */
    private ServiceConnection cacheConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            audioCacheService = (AudioCacheService) ((ServiceBinder) service).serviceRef.get();
            cacheBound = true;
            audioCacheService.switchFile("audio_cache.dat");
            audioCacheService.loadAndMerge("Audioplayer_1587755052_9022517dd7_cache.dat");
        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {
            cacheBound = false;
            // Losing the cache service also drops the playlist loader reference.
            playlistLoader = null;
        }
    };

    /**
     * Set only in audioConnection and cleared only in onDestroy. After unbinding in onStop it
     * still refers to the earlier instance until the next onServiceConnected replaces it.
     */
    private AudioService audioService;
    private AudioCacheService audioCacheService;

    private AudioServiceReceiver audioServiceReceiver;
    private SetRingtoneReceiver setRingtoneReceiver;
    private PlaylistManagerReceiver playlistManagerReceiver;

    private LocalBroadcastManager broadcastManager;

    /**
     * serviceBinding marks a bind request in progress, so onStart does not call bindService again
     * before onServiceConnected. onStop clears both flags after unbinding.
     */
    private boolean serviceBound = false;
    private boolean serviceBinding = false;

    private boolean cacheBound;

    /**
     * Cancelled and cleared in onStop.
     */
    private CacheUpdateTask cacheUpdateTask;
    private PlaylistLoader playlistLoader;

    private View trackInfoView;
    /**
     * Whether the track-info dialog (id 2) is open. It is saved across recreation and cleared by
     * the dialog's OK button or by cancelling it.
     */
    boolean showingTrackInfo;

    int trackInfoScrollY;
    String trackInfoTitle;
    String trackInfoAlbum;
    String trackInfoArtist;
    String trackInfoYear;
    String trackInfoShoutcast;
    String trackInfoDescription;

    /**
     * The track whose info is being fetched. It is set by the track-info context action, survives
     * recreation as a Parcelable, and is cleared when the info arrives or the progress dialog is
     * cancelled.
     */
    AudioItem pendingItem;
    /**
     * The running metadata fetch. It is cancelled in onDestroy and when the progress dialog is
     * cancelled.
     */
    MetadataTask metadataTask;

    /**
     * Compared by isNewUrl: a live stream whose path equals this value skips the metadata fetch
     * and shows empty stream info. Declared volatile, so a write is visible across threads, and it
     * is saved under "LastBad7Html".
     */
    volatile String lastBadHtml;

    /**
     * Whether the playlist is built by the manager's expansion rather than directly. It decides
     * whether onStop saves the list and whether onRestart reloads or re-expands it.
     */
    private boolean playlistExpandable;
    /**
     * True only for a fresh launch that did not come from the notification. The first setupAdapter
     * or onServiceConnected check that runs with a service and a playlist uses it up.
     */
    private boolean autoStart;

    /**
     * Set when the instance is retained for a configuration change and reset in onPause.
     */
    private boolean retainingInstance;

    /**
     * Row position waiting for a permission or settings result before its sound can be set; -1
     * means none.
     */
    private int pendingTrackIndex = -1;

    protected RecyclerView recyclerView;
    protected LinearLayoutManager layoutManager;

    private MenuItem refreshItem;
    /**
     * Records a refresh request made before the options menu existed. onCreateOptionsMenu starts
     * the spinner once refreshItem is found.
     */
    private boolean startProgressWhenReady;
    private boolean needRefresh;

    private Playlist currentPlaylist;

    /**
     * Starts as STREAM and is replaced from PodcastPreferences on every onStart.
     */
    private PlayerType playerType = PlayerType.STREAM;

    private ImageButton playButton;
    private ImageButton pauseButton;
    private TextView titleView;
    private TextView totalTimeView;
    private TextView currentTimeView;
    private SeekBar seekBar;

    /**
     * Both colours start at the same placeholder ARGB value; applyColors replaces them during
     * onCreate.
     */
    private int activeColor = -536870913;
    private int inactiveColor = -536870913;
    /**
     * Feature switches for the context and options menus. They are set to true here and are not
     * reassigned in this class.
     */
    private boolean ringtoneEnabled = true;
    private boolean notificationEnabled = true;
    private boolean alarmEnabled = true;
    private boolean shareTrackEnabled = true;
    private boolean shareActionEnabled = true;
    /**
     * Tracks the blink phase; each blinkTimer tick flips it.
     */
    private boolean blinkVisible = false;

    /**
     * Created when the activity is constructed, so posted Runnables run on that thread. The
     * metadata callbacks use it to change dialogs and fields.
     */
    private final Handler handler = new Handler();

    /**
     * Display rotation recorded at creation; -1 until it is read.
     */
    private int lastRotation = -1;

    /**
     * Track index from the launch intent's AutoPlayTrack extra; -1 means no request.
     */
    private int autoPlayTrackIndex = -1;

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Audioplayer_1587755052_9022517dd7_activity_title);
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
    protected void setContentView() {
        setContentView(R.layout.audio_main);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        broadcastManager = LocalBroadcastManager.getInstance(this);
        int appNameId = R.string.Audioplayer_1587755052_9022517dd7_activity_title;
        setToolbarTitle(appNameId);
        // The control strip is a ViewStub. inflate() replaces it with the music_controls layout,
        // and setInflatedId(NO_ID) keeps the id of that layout's own root, which
        // onToolbarSwatchReady later looks up as R.id.music_controls.
        ViewStub stub = (ViewStub) findViewById(R.id.music_controls);
        if (stub != null) {
            stub.setLayoutResource(R.layout.music_controls);
            stub.setInflatedId(View.NO_ID);
            View inflated = stub.inflate();
            if (inflated == null)
                stub.setVisibility(View.GONE);
        }
        // The buttons are looked up only if not already cached, and they route clicks to this
        // activity's onClick. Missing buttons are skipped silently.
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
        ImageButton prevButton = (ImageButton) findViewById(R.id.prev);
        if (prevButton != null)
            prevButton.setOnClickListener(this);
        ImageButton skipButton = (ImageButton) findViewById(R.id.next);
        if (skipButton != null)
            skipButton.setOnClickListener(this);
        ImageButton shuffleIndicator = (ImageButton) findViewById(R.id.indicator_shuffle);
        if (shuffleIndicator != null)
            shuffleIndicator.setOnClickListener(this);
        ImageButton repeatIndicator = (ImageButton) findViewById(R.id.indicator_repeat);
        if (repeatIndicator != null)
            repeatIndicator.setOnClickListener(this);

        // The layout must contain R.id.recycler; later code uses recyclerView without a null
        // check.
        recyclerView = (RecyclerView)findViewById(R.id.recycler);
        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        // Resolved once per instance; -1 means not looked up yet.
        if (appId == -1)
            appId = AppHelper.getAppId(this);

        boolean hasTrackInfo = false;
        // Restores the dialog and title state saved in onSaveInstanceState. The keys must match
        // the ones written there.
        if (savedInstanceState != null) {
            hasTrackInfo = savedInstanceState.getBoolean("ShowingTrackInfo");
            showingTrackInfo = hasTrackInfo;
            lastBadHtml = savedInstanceState.getString("LastBad7Html");
            pendingItem = (AudioItem) savedInstanceState.getParcelable("GettingTrackInfo");
            // A fetch that was still in progress counts as track info too, which changes the
            // maxAge passed to loadPlaylist below.
            if (pendingItem != null)
                hasTrackInfo = true;
            trackInfoTitle = savedInstanceState.getString("TrackInfoTitle");
            trackInfoAlbum = savedInstanceState.getString("TrackInfoAlbum");
            trackInfoArtist = savedInstanceState.getString("TrackInfoArtist");
            trackInfoYear = savedInstanceState.getString("TrackInfoYear");
            trackInfoShoutcast = savedInstanceState.getString("TrackInfoShoutcast");
            trackInfoDescription = savedInstanceState.getString("TrackInfoDescription");
            trackInfoScrollY = savedInstanceState.getInt("TrackInfoScrollY", 0);
            statusText = savedInstanceState.getString("StatusText");
            if (statusText != null)
                setTrackTitle(statusText);
            startProgressWhenReady = savedInstanceState.getBoolean("StartProgressWhenActionReady");
            needRefresh = savedInstanceState.getBoolean("NeedRefreshAction");
            playlistExpandable = savedInstanceState.getBoolean("PlaylistIsExpandable");
        }

        boolean autoStartFromNotification = false;
        Intent intent = getIntent();
        if (intent != null) {
            // Both extras are read on every creation, including recreation, so an AutoPlayTrack
            // request survives a rotation before it is used up.
            autoPlayTrackIndex = intent.getIntExtra("AutoPlayTrack", -1);
            autoStartFromNotification = intent.getBooleanExtra("fromNotification", false);
        }
        // autoStart applies only to a fresh launch. A recreated activity, or one opened from the
        // playback notification, never auto-plays track 0, but an explicit AutoPlayTrack index is
        // still honoured.
        autoStart = (savedInstanceState == null);
        if (autoStartFromNotification)
            autoStart = false;
        // When the manager is idle, the playlist is set up now. Otherwise a load or expansion is
        // already running and its broadcast will deliver the list, so only the refresh flags and
        // the spinner are restored.
        if (Audioplayer_1587755052_9022517dd7_PlaylistManager.isLoadingOrExpanding(this) == false) {
            playlistExpandable = Playlist.isExpandable(this, R.array.Audioplayer_1587755052_9022517dd7_track_types, R.array.Audioplayer_1587755052_9022517dd7_track_files);
            if (playlistExpandable) {
                needRefresh = true;
                // A saved playlist up to 86400000 ms (24 hours) old may be used. If the track-info
                // dialog was showing, or a fetch was pending, the limit passed is 0 instead.
                long maxAge = 86400000;
                if (showingTrackInfo)
                    maxAge = 0;
                else if (hasTrackInfo)
                    maxAge = 0;
                loadPlaylist(maxAge);
            } else {
                // A non-expandable playlist is built at once from four parallel resource arrays
                // (files, titles, descriptions, types), with the saved modes and the class name as
                // its id, and is shown straight away.
                Playlist.PlaylistBuilder builder = new Playlist.PlaylistBuilder(this);
                builder.folder = "Audioplayer_1587755052_9022517dd7/playlist_10";
                Playlist.PlaylistBuilder tracksBuilder = builder.addTracks(this,
                        R.array.Audioplayer_1587755052_9022517dd7_track_files,
                        R.array.Audioplayer_1587755052_9022517dd7_track_titles,
                        R.array.Audioplayer_1587755052_9022517dd7_track_descriptions,
                        R.array.Audioplayer_1587755052_9022517dd7_track_types);
                tracksBuilder.loadMode = Playlist.LoadMode.AUTOMATIC;
                tracksBuilder.shuffleMode = getShuffleMode();
                tracksBuilder.repeatMode = getRepeatMode();
                tracksBuilder.id = getClass().getName();
                currentPlaylist = tracksBuilder.build();
                setupAdapter();
            }
        }
        else {
            // Only a fresh start recomputes the refresh flags; a recreated activity keeps the
            // values restored from the bundle.
            if (savedInstanceState == null) {
                playlistExpandable = Playlist.isExpandable(this, R.array.Audioplayer_1587755052_9022517dd7_track_types, R.array.Audioplayer_1587755052_9022517dd7_track_files);
                needRefresh = playlistExpandable;
            }
            // Resumes the spinner if an expansion started by an earlier instance is still running.
            boolean hasPendingRefresh = Audioplayer_1587755052_9022517dd7_PlaylistManager.isExpanding(this);
            if (hasPendingRefresh)
                startRefreshAnimation();
        }
        // Makes the hardware volume keys control the music stream while this screen is in front.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        LinearLayout contentAdLayout = (LinearLayout) findViewById(R.id.contentAdLayout);
        AdHelper.loadContentAd(this, contentAdLayout);

        Display defaultDisplay = ((WindowManager)getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        if (defaultDisplay != null)
            lastRotation = defaultDisplay.getRotation();

        // WHITE is the marker value that makes applyColors take colours from the toolbar theme
        // instead of from the argument.
        applyColors(android.graphics.Color.WHITE);
    }

    /**
     * Any colour other than WHITE becomes the active colour directly. WHITE means use the theme's
     * primary toolbar colour, and if the theme attribute does not resolve, the previous
     * activeColor stays. The inactive colour is the theme's secondary colour relative to the
     * active one, or equal to it when there is no theme.
     */
    private void applyColors(int swatch) {
        if (swatch == android.graphics.Color.WHITE) {
            int themeId = ThemeUtils.getResourceId(this, R.attr.toolbar_theme);
            if (themeId != 0) {
                activeColor = ThemeUtils.getPrimaryColor(ThemeUtils.getToolbarColors(this, themeId));
            }
        }
        else {
            activeColor = swatch;
        }
        // Default in case the theme lookup below finds nothing.
        inactiveColor = activeColor;

        // The play, pause, prev and next icons, the title and both time labels get the active
        // colour. The shuffle and repeat indicators start with the inactive tint, and
        // updateShuffleIndicator and updateRepeatIndicator later switch them.
        int themeId = ThemeUtils.getResourceId(this, R.attr.toolbar_theme);
        if (themeId != 0) {
            inactiveColor = ThemeUtils.getSecondaryColor(ThemeUtils.getToolbarColors(this, themeId), activeColor);
        }
        ImageView playImageView = (ImageView) findViewById(R.id.play);
        if (playImageView != null)
            playImageView.setColorFilter(activeColor, PorterDuff.Mode.SRC_IN);
        ImageView pauseImageView = (ImageView) findViewById(R.id.pause);
        if (pauseImageView != null)
            pauseImageView.setColorFilter(activeColor, PorterDuff.Mode.SRC_IN);
        TextView titleView = (TextView) findViewById(R.id.track_title);
        if (titleView != null) {
            titleView.setTextColor(activeColor);
        }
        TextView currentTimeTextView = (TextView) findViewById(R.id.time_current);
        if (currentTimeTextView != null) {
            currentTimeTextView.setTextColor(activeColor);
        }
        ImageView prevImageView = (ImageView) findViewById(R.id.prev);
        if (prevImageView != null)
            prevImageView.setColorFilter(activeColor, PorterDuff.Mode.SRC_IN);
        ImageView nextImageView = (ImageView) findViewById(R.id.next);
        if (nextImageView != null)
            nextImageView.setColorFilter(activeColor, PorterDuff.Mode.SRC_IN);
        ImageView shuffleImageView = (ImageView) findViewById(R.id.indicator_shuffle);
        if (shuffleImageView != null)
            shuffleImageView.setColorFilter(inactiveColor, PorterDuff.Mode.SRC_IN);
        ImageView repeatImageView = (ImageView) findViewById(R.id.indicator_repeat);
        if (repeatImageView != null)
            repeatImageView.setColorFilter(inactiveColor, PorterDuff.Mode.SRC_IN);
        TextView totalTextView = (TextView) findViewById(R.id.time_total);
        if (totalTextView != null) {
            totalTextView.setTextColor(activeColor);
        }
    }

    @Override
    protected void onToolbarSwatchReady(int toolbarColor, int textColor) {
        // A white toolbar colour does not change the controls' background, but the text colour
        // always goes to applyColors, where white again means "use theme colours".
        if (toolbarColor != android.graphics.Color.WHITE) {
            this.toolbarColor = toolbarColor;
            LinearLayout musicControls = (LinearLayout) findViewById(R.id.music_controls);
            if (musicControls != null) {
                musicControls.setBackgroundColor(this.toolbarColor);
            }
        }
        applyColors(textColor);
    }

    /**
     * Builds the event name "audio_event" from the activity type string.
     */
    private static String getEventName() {
        return "Audio".toLowerCase() + "_event";
    }

    @Override
    protected void onUserLeaveHint() {
    }

    @Override
    public void onStart() {
        super.onStart();
        
        // The player type is re-read on each start, so a preference changed elsewhere applies when
        // the user returns.
        playerType = PodcastPreferences.getPlayerType(this);

        // BIND_AUTO_CREATE creates the service if it is not running. The start action and
        // PLAYER_TYPE 0 go with the binding intent.
        if ((serviceBound == false) && (serviceBinding == false)) {
            serviceBinding = true;
            Intent serviceIntent = new Intent("com.ixlerel.dev202276.app698747.audio.action.START", null, this,
                    AudioService.class);
            serviceIntent.putExtra("com.ixlerel.dev202276.app698747.extra.PLAYER_TYPE", 0);
            bindService(serviceIntent, audioConnection, Context.BIND_AUTO_CREATE);
        }
        
        // Each receiver is created and registered only when its field is null. onStop unregisters
        // it and sets the field to null, so registrations and unregistrations pair up over every
        // start and stop.
        if (audioServiceReceiver == null) {
            IntentFilter filter = new IntentFilter("com.ixlerel.dev202276.app698747.broadcast.STATE_CHANGED");
            filter.addAction("com.ixlerel.dev202276.app698747.broadcast.NOW_PLAYING_TEXT_CHANGED");
            filter.addAction("com.ixlerel.dev202276.app698747.broadcast.POSITION_CHANGED");
            filter.addAction("com.ixlerel.dev202276.app698747.broadcast.TRACK_CHANGED");
            filter.addAction("com.ixlerel.dev202276.app698747.broadcast.ERROR");
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            audioServiceReceiver = new AudioServiceReceiver();
            if (audioServiceReceiver != null)
                broadcastManager.registerReceiver(audioServiceReceiver, filter);
        }
        if (setRingtoneReceiver == null) {
            IntentFilter filter = new IntentFilter("com.ixlerel.dev202276.app698747.SetRingtoneService.RINGTONE_SET");
            filter.addAction("com.ixlerel.dev202276.app698747.SetRingtoneService.ERROR");
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            setRingtoneReceiver = new SetRingtoneReceiver();
            if (setRingtoneReceiver != null)
                broadcastManager.registerReceiver(setRingtoneReceiver, filter);
        }
        if (playlistManagerReceiver == null) {
            IntentFilter filter = new IntentFilter("com.ixlerel.dev202276.app698747.Audioplayer_1587755052_9022517dd7.PlaylistManager.broadcast.PLAYLIST_LOADED");
            filter.addAction("com.ixlerel.dev202276.app698747.Audioplayer_1587755052_9022517dd7.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
            filter.addAction("com.ixlerel.dev202276.app698747.Audioplayer_1587755052_9022517dd7.PlaylistManager.broadcast.PLAYLIST_SAVED");
            filter.addAction("com.ixlerel.dev202276.app698747.Audioplayer_1587755052_9022517dd7.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
            filter.addAction("com.ixlerel.dev202276.app698747.Audioplayer_1587755052_9022517dd7.PlaylistManager.broadcast.ERROR");
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            playlistManagerReceiver = new PlaylistManagerReceiver();
            if (playlistManagerReceiver != null)
                broadcastManager.registerReceiver(playlistManagerReceiver, filter);
        }

        // Runs before the binding completes. On a restart audioService may still hold the instance
        // from the earlier binding, so the UI reflects that until onServiceConnected syncs again.
        syncPlaybackUi();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Expandable playlists are refreshed when the user returns: after an expansion the list is
        // expanded again, and after a save it is reloaded with the 24-hour limit. Other statuses
        // leave the list unchanged.
        if (playlistExpandable) {
            AdHelper.reset();
            PlaylistStatus playlistStatus = Audioplayer_1587755052_9022517dd7_PlaylistManager.getStatus(this);
            if (playlistStatus == PlaylistStatus.EXPANDED) {
                expandPlaylist();
            }
            else if (playlistStatus == PlaylistStatus.SAVED) {
                long maxAge = 86400000;
                loadPlaylist(maxAge);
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
        // Saves the scroll position and playback pointer each time the screen loses focus.
        saveListPosition();
        // Cleared here after onRetainCustomNonConfigurationInstance set it.
        retainingInstance = false;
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
        // The expandable list is saved on every stop, unless the manager is already saving or
        // expanding.
        if ((playlistExpandable) && (!Audioplayer_1587755052_9022517dd7_PlaylistManager.isSavingOrExpanding(this))) {
            savePlaylist();
        }

        // The cache pass is cancelled with interruption, and its reference dropped so a later
        // start can create a new one.
        if (cacheUpdateTask != null) {
            cacheUpdateTask.cancel(true);
            cacheUpdateTask = null;
        }
        // Unbinds only when bound, and clears both flags so the next onStart binds again.
        if (serviceBound) {
            unbindService(audioConnection);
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
        // These view references are dropped so the next setTrackTitle or syncPlaybackUi looks them
        // up again.
        titleView = null;
        seekBar = null;
        stopRefreshAnimation();
    }

    @Override
    public void onDestroy() {
        // Stops the metadata fetch and the blink timer so neither runs after the activity is gone.
        if (metadataTask != null) {
            metadataTask.cancel(true);
            metadataTask = null;
        }
        pendingItem = null;
        audioService = null;
        blinkTimer.stop();
        super.onDestroy();
    }

    @Override
    public Object onRetainCustomNonConfigurationInstance () {
        // Marks that a configuration change is keeping the instance; onPause resets it.
        retainingInstance = true;
        return super.onRetainCustomNonConfigurationInstance();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The keys here match the reads in onCreate. Writing a null string is allowed, and it
        // reads back as null.
        super.onSaveInstanceState(outState);
        if (pendingItem != null)
            outState.putParcelable("GettingTrackInfo", pendingItem);
        outState.putString("LastBad7Html", lastBadHtml);
        outState.putBoolean("ShowingTrackInfo", showingTrackInfo);
        // The scroll offset is read from the dialog only while the info dialog is open. Otherwise
        // no value is written, and onCreate restores the default 0.
        if (showingTrackInfo && (trackInfoView != null)) {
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
        outState.putBoolean("NeedRefreshAction", needRefresh);
        outState.putBoolean("PlaylistIsExpandable", playlistExpandable);
        outState.putString("StatusText", statusText);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    /**
     * Shuffle and repeat modes are kept in this named preferences file. The list position uses the
     * activity's own getPreferences file instead.
     */
    private static final String PREFS_NAME = "com.ixlerel.dev202276.app698747.AudioActivity";

    /**
     * Asks the playlist manager to rebuild the playlist from resources. It first places a list in
     * the manager's static slot, built with the same folder, load mode, modes and id as the direct
     * build, then sends EXPAND. The manager replies with PLAYLIST_EXPANDED or ERROR.
     */
    private void expandPlaylist() {
        Intent expandIntent = new Intent("com.ixlerel.dev202276.app698747.Audioplayer_1587755052_9022517dd7.PlaylistManager.action.EXPAND", null, getApplicationContext(), Audioplayer_1587755052_9022517dd7_PlaylistManager.class);
        Playlist.PlaylistBuilder builder = new Playlist.PlaylistBuilder(this);
        builder.folder = "Audioplayer_1587755052_9022517dd7/playlist_10";
        builder.loadMode = Playlist.LoadMode.AUTOMATIC;
        builder.shuffleMode = getShuffleMode();
        builder.repeatMode = getRepeatMode();
        builder.id = getClass().getName();
        // The manager reads its starting list from this static slot, so it must be set before
        // startService.
        Audioplayer_1587755052_9022517dd7_PlaylistManager.setCurrentPlaylist(builder.build());
        expandIntent.putExtra("com.ixlerel.dev202276.app698747.PlaylistManager.extra.FILES_RES_ID", R.array.Audioplayer_1587755052_9022517dd7_track_files);
        expandIntent.putExtra("com.ixlerel.dev202276.app698747.PlaylistManager.extra.TITLES_RES_ID", R.array.Audioplayer_1587755052_9022517dd7_track_titles);
        expandIntent.putExtra("com.ixlerel.dev202276.app698747.PlaylistManager.extra.DESCRIPTIONS_RES_ID", R.array.Audioplayer_1587755052_9022517dd7_track_descriptions);
        expandIntent.putExtra("com.ixlerel.dev202276.app698747.PlaylistManager.extra.TRACK_TYPES_RES_ID", R.array.Audioplayer_1587755052_9022517dd7_track_types);
        expandIntent.putExtra("com.ixlerel.dev202276.app698747.PlaylistManager.extra.FILENAME", "Audioplayer_1587755052_9022517dd7_playlist.json");
        // Tells the manager to persist the expanded list, which is why the PLAYLIST_EXPANDED
        // handler does not save it again.
        expandIntent.putExtra("com.ixlerel.dev202276.app698747.PlaylistManager.extra.SAVE_AFTER_EXPANDING", true);
        startService(expandIntent);
        // The spinner starts now if the menu exists, otherwise later when the menu is created.
        startRefreshAnimation();
    }

    /**
     * Creates the adapter on first use, or points the existing one at currentPlaylist, then
     * restores the saved scroll position. currentPlaylist may still be null here.
     */
    private void setupAdapter() {
        if (recyclerView == null) {
            return;
        }

        if (recyclerView.getAdapter() == null) {
            recyclerView.setAdapter(new PlaylistAdapter(this, this, this, currentPlaylist, R.layout.audio_list_row_audioplayer_1587755052_9022517dd7));
        }
        else {
            PlaylistAdapter adapter = (PlaylistAdapter)recyclerView.getAdapter();
            if (adapter != null) {
                adapter.setPlaylist(currentPlaylist);
            }
        }
        // The saved "listIndex" is applied every time the adapter is set up, including after a
        // reload.
        restoreListPosition();

        // Auto-play from setupAdapter plays only when the service is idle, or paused on another
        // playlist. Otherwise the request is consumed and discarded.
        if ((currentPlaylist != null) && (audioService != null)) {
            // Example: the service is playing another playlist, so isActive is true and isPaused
            // is false. Nothing plays, but the index is still cleared.
            if (autoPlayTrackIndex >= 0) {
                boolean playlistMatch = currentPlaylist.isSameList(audioService.getPlaylist());
                if ((audioService.isActive() == false) || ((audioService.isPaused() == true) && (playlistMatch == false)))
                    playTrack(autoPlayTrackIndex);
                autoPlayTrackIndex = -1;
                autoStart = false;
            }
            else if (autoStart) {
                boolean playlistMatch = currentPlaylist.isSameList(audioService.getPlaylist());
                if ((audioService.isActive() == false) || ((audioService.isPaused() == true) && (playlistMatch == false)))
                    playTrack(0);
                autoStart = false;
            }
        }
    }

    @Override
    public final void onTrackSelected(int position) {
        // Negative positions, such as RecyclerView.NO_POSITION, are ignored.
        if (position < 0)
            return;
        playTrack(position);
        getEventName();
        getActivityTitleForAnalytics();
    }

    /**
     * Marks the position as current, fetches the item through the adapter and returns if there is
     * none, then gives the list to the service and starts it with the play action and TRACK_INDEX.
     * With no service nothing plays, although the local current index has already moved.
     */
    private void playTrack(int position) {
        if (currentPlaylist != null)
            currentPlaylist.setCurrentIndex(position);
        PlaylistAdapter adapter = (PlaylistAdapter)recyclerView.getAdapter();
        AudioItem audioItem = adapter != null ? (AudioItem)adapter.getItem(position) : null;
        if (audioItem == null)
            return;
        if (audioService != null) {
            audioService.setPlaylist(currentPlaylist);

            audioService.retryCount = 0;
            audioService.setResumePending(false);
            Intent intent = new Intent(audioService.getPlayAction(), null, this, audioService.getClass());
            intent.putExtra("com.ixlerel.dev202276.app698747.extra.TRACK_INDEX", position);
            startService(intent);
            // Forces the title view to be looked up again on the next update.
            titleView = null;
            // If the earlier binding is gone, the play intent is also used to bind, and
            // onServiceConnected will sync the UI. Otherwise the UI is synced from the service at
            // once.
            if (serviceBound == false) {
                serviceBinding = true;
                bindService(intent, audioConnection, Context.BIND_AUTO_CREATE);
            }
            else
                syncPlaybackUi();
        }
    }

    private SharedPreferences getPrefs() {
        SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        return settings;
    }

    /**
     * Applies the mode to the service and the local list, updates the indicator, and stores the
     * mode under REPEAT_MODE. The toast appears only when confirmation text is given, as for
     * indicator taps; menu choices pass null.
     */
    private void setRepeatMode(Playlist.RepeatMode newMode, String confirmation) {
        if (audioService != null)
            audioService.setRepeatMode(newMode);
        if (currentPlaylist != null)
            currentPlaylist.repeatMode = newMode;
        updateRepeatIndicator(newMode);
        SharedPreferences settings = getPrefs();
        if (settings != null) {
            SharedPreferences.Editor editor = settings.edit();
            if (editor != null) {
                editor.putString("REPEAT_MODE", newMode.name());
                // commit() writes synchronously, so the next getSavedRepeatMode call reads the new
                // value.
                editor.commit();
            }
        }
        if ((confirmation != null) && (confirmation.length() > 0))
            showToast(confirmation);
    }

    /**
     * Sets the mode on the local list and on the service's list. Switching to SEQUENTIAL only
     * changes the mode field; this method does not reorder either list back.
     */
    private void setShuffleMode(Playlist.ShuffleMode newMode, String confirmation) {
        if (currentPlaylist != null) {
            currentPlaylist.shuffleMode = newMode;
            if (newMode == Playlist.ShuffleMode.SHUFFLE) {
                currentPlaylist.shuffle();
            }
        }

        Playlist servicePlaylist = null;
        if (audioService != null)
            servicePlaylist = audioService.getPlaylist();
        if (servicePlaylist != null) {
            servicePlaylist.shuffleMode = newMode;
            if (newMode == Playlist.ShuffleMode.SHUFFLE) {
                // The service's copy is shuffled only if its order differs from the newly shuffled
                // local list, so a list shared by both sides after onServiceConnected is not
                // shuffled twice.
                boolean hasSameTracks = (currentPlaylist != null) ? servicePlaylist.hasSameOrder(currentPlaylist) : false;
                if (hasSameTracks == false) {
                    servicePlaylist.shuffle();
                }
            }
        }
        updateShuffleIndicator(newMode);
        SharedPreferences settings = getPrefs();
        if (settings != null) {
            SharedPreferences.Editor editor = settings.edit();
            if (editor != null) {
                editor.putString("PLAYLIST_MODE", newMode.name());
                editor.commit();
            }
        }
        if ((confirmation != null) && (confirmation.length() > 0))
            showToast(confirmation);
    }

    /**
     * The saved preference comes first. getSavedRepeatMode supplies OFF when nothing is stored, so
     * the playlist and service fallbacks apply only when it returns null.
     */
    private Playlist.RepeatMode getRepeatMode() {
        Playlist.RepeatMode mode = getSavedRepeatMode();
        if (mode == null) {
            if (currentPlaylist != null)
                mode = currentPlaylist.repeatMode;
            else {
                if (audioService != null)
                    mode = audioService.getRepeatMode();
                else
                    mode = Playlist.RepeatMode.OFF;
            }
        }
        return mode;
    }

    private Playlist.ShuffleMode getShuffleMode() {
        Playlist.ShuffleMode mode = getSavedShuffleMode();
        if (mode == null) {
            if (currentPlaylist != null)
                mode = currentPlaylist.shuffleMode;
            else {
                if (audioService != null)
                    mode = audioService.getShuffleMode();
                else
                    mode = Playlist.ShuffleMode.SEQUENTIAL;
            }
        }
        return mode;
    }

    /**
     * getString's default makes a missing key read as OFF. A stored string that names no constant
     * makes valueOf throw.
     */
    private Playlist.RepeatMode getSavedRepeatMode() {
        SharedPreferences settings = getPrefs();
        Playlist.RepeatMode mode = settings != null ? Playlist.RepeatMode.valueOf(
                settings.getString("REPEAT_MODE", Playlist.RepeatMode.OFF.name())) : null;
        return mode;
    }

    /**
     * Same pattern as getSavedRepeatMode: a missing key reads as SEQUENTIAL, and the key is
     * PLAYLIST_MODE.
     */
    private Playlist.ShuffleMode getSavedShuffleMode() {
        SharedPreferences settings = getPrefs();
        Playlist.ShuffleMode mode = settings != null ? Playlist.ShuffleMode.valueOf(
                settings.getString("PLAYLIST_MODE", Playlist.ShuffleMode.SEQUENTIAL.name())) : null;
        return mode;
    }

    /**
     * Reads "listIndex" from the activity's private preferences, defaulting to 0, the top of the
     * list.
     */
    private void restoreListPosition() {
        int listIndex;
        SharedPreferences prefs = getPreferences(MODE_PRIVATE);
        if (prefs != null) {
            listIndex = prefs.getInt("listIndex", 0);
            if (layoutManager != null)
                layoutManager.scrollToPosition(listIndex);
        }
    }

    /**
     * Stores the first fully visible row together with the list's state name and current index.
     * saveListPosition itself reads back only listIndex, through restoreListPosition.
     */
    private void saveListPosition() {
        if (layoutManager != null) {
            int firstVisible = layoutManager.findFirstCompletelyVisibleItemPosition();
            // findFirstCompletelyVisibleItemPosition returns -1 when no row is fully visible, for
            // example an empty list; that is stored as 0.
            if (firstVisible == -1) {
                firstVisible = 0;
            }
            SharedPreferences prefs = getPreferences(MODE_PRIVATE);
            if (prefs != null) {
                SharedPreferences.Editor editor = prefs.edit();
                if (editor != null) {
                    editor.putInt("listIndex", firstVisible);
                    if (currentPlaylist != null) {
                        // The list's state must be non-null here, because name() is called on it.
                        editor.putString("playerState", currentPlaylist.state.name());
                        editor.putInt("currentTrack", currentPlaylist.getCurrentIndex());
                    }
                    editor.commit();
                }
            }
        }
    }

    /**
     * The share item is always shown as an action with its icon when sharing is enabled; otherwise
     * it is removed. The refresh item stays only when needRefresh is set, and a spinner requested
     * earlier starts once refreshItem is known.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.audio_list_options_menu, menu);
        if (shareActionEnabled) {
            MenuItem shareItem = menu.findItem(R.id.share);
            if (shareItem != null) {
                shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                if (shareItem != null) {
                    shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                    shareItem.setIcon(R.drawable.ic_share_black_24dp);
                }
            }
        }
        else {
            menu.removeItem(R.id.share);
        }
        // refreshItem is re-read on each menu creation, so startRefreshAnimation and
        // stopRefreshAnimation always act on the current menu's item.
        if (needRefresh) {
            refreshItem = menu.findItem(R.id.refresh);
            if (startProgressWhenReady)
                startRefreshAnimation();
        }
        else {
            refreshItem = null;
            menu.removeItem(R.id.refresh);
        }
        return super.onCreateOptionsMenu(inflater, menu, false);
    }

    /**
     * Before the menu opens, checks the submenu entries that match the current modes.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem shuffleItem = menu.findItem(R.id.shuffle_mode);
        if (shuffleItem != null) {
            SubMenu shuffleSubmenu = shuffleItem.getSubMenu();
            if (shuffleSubmenu != null) {
                Playlist.ShuffleMode shuffleMode = getShuffleMode();
                // Any shuffle mode other than SEQUENTIAL checks the "on" item.
                int shuffleModeItemId = (shuffleMode == Playlist.ShuffleMode.SEQUENTIAL) ? R.id.shuffle_mode_off : R.id.shuffle_mode_on;
                MenuItem defaultShuffleModeItem = shuffleSubmenu.findItem(shuffleModeItemId);
                if (defaultShuffleModeItem != null) {
                    defaultShuffleModeItem.setChecked(true);
                }
            }
        }
        MenuItem repeatItem = menu.findItem(R.id.repeat_mode);
        if (repeatItem != null) {
            SubMenu repeatSubmenu = repeatItem.getSubMenu();
            if (repeatSubmenu != null) {
                Playlist.RepeatMode repeatMode = getRepeatMode();
                // Repeat modes other than ONE_TRACK and ALL_TRACKS fall through to the "off" item.
                int repeatModeItemId = R.id.repeat_mode_off;
                switch (repeatMode) {
                    case ONE_TRACK:
                        repeatModeItemId = R.id.repeat_mode_single;
                        break;

                    case ALL_TRACKS:
                        repeatModeItemId = R.id.repeat_mode_all;
                        break;

                    default:
                        break;
                }
                MenuItem defaultRepeatModeItem = repeatSubmenu.findItem(repeatModeItemId);
                if (defaultRepeatModeItem != null) {
                    defaultRepeatModeItem.setChecked(true);
                }
            }
        }
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Any item not handled here goes to the base class.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;
        switch (item.getItemId()) {
            // Sends the stop action only when a service reference exists, but the item counts as
            // handled either way.
            case R.id.stop:
                if (audioService != null)
                    startService(new Intent(audioService.getStopAction(), null, this, audioService.getClass()));
                handled = true;
                break;

            case R.id.goto_current_track:
                // This item always answers with the "no current track" toast.
                Toast.makeText(this, R.string.no_current_track, Toast.LENGTH_LONG).show();
                handled = true;
                break;

            // Builds a plain-text share. Example: with an active service playing stream item
            // "Song" at URL u, the text is listening_to("Song") + " " + u.
            case R.id.share:
                String trackInfo = "";
                String trackUrl;
                if ((audioService != null) && (audioService.isActive())) {
                    trackInfo = audioService.getNowPlayingText();
                    if ((trackInfo == null) || (trackInfo.length() <= 0) || (trackInfo.equals(getString(R.string.no_track)))) {
                        trackInfo = "";
                    }
                    else {
                        trackInfo = getString(R.string.listening_to, trackInfo);
                    }
                    AudioItem audioItem = audioService.getCurrentItem();
                    // Streams get their URL appended; a space goes first only if some text already
                    // exists.
                    if ((audioItem != null) && (audioItem.isStream())) {
                        trackUrl = "";
                        if (trackInfo.length() > 0)
                            trackUrl += " ";
                        trackUrl += audioItem.path;
                        trackInfo += trackUrl;
                    }
                }
                else {
                    // With an inactive service, the local list's current item supplies the text,
                    // if it has one.
                    if (currentPlaylist != null) {
                        int idx = currentPlaylist.getCurrentIndex();
                        if (idx != -1) {
                            trackInfo = getListeningText(currentPlaylist.getCurrentItem());
                        }
                    }
                }
                // If no text was produced, the share falls back to "listening to <app name>".
                if (trackInfo.length() == 0)
                    trackInfo = getString(R.string.listening_to, AppHelper.getAppName(this, appId));
                Intent iShareText = new Intent(Intent.ACTION_SEND);
                iShareText.setType("text/plain");
                iShareText.putExtra(Intent.EXTRA_TEXT, trackInfo);
                startActivity(iShareText);
                handled = true;
                break;

            // The shuffle cases leave handled false, so those items are also passed to the base
            // class.
            case R.id.shuffle_mode_on:
                setShuffleMode(Playlist.ShuffleMode.SHUFFLE, null);
                break;

            case R.id.shuffle_mode_off:
                setShuffleMode(Playlist.ShuffleMode.SEQUENTIAL, null);
                break;

            case R.id.repeat_mode_single:
                // Repeat changes need a playlist. Without one, handled stays false and the base
                // class gets the item.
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

            // The scroll position is saved first, so setupAdapter can restore it when the expanded
            // list arrives.
            case R.id.refresh:
                saveListPosition();
                expandPlaylist();
                getEventName();
                getActivityTitleForAnalytics();
                handled = true;
                break;
        }
        // Returns true for handled items, otherwise the base class's answer.
        return handled ? handled : super.onOptionsItemSelected(item);
    }

    /**
     * True when both exist and the service's playlist is the same list as currentPlaylist by
     * isSameList. It says nothing about whether audio is actually playing.
     */
    private boolean isPlayingThisPlaylist() {
        boolean playingThisPlaylist = (audioService != null) &&
                ((currentPlaylist != null) && (currentPlaylist.isSameList(audioService.getPlaylist())));
        return playingThisPlaylist;
    }

    /**
     * Builds the menu for one row. Each item's id is the row position and its group id selects the
     * action in onContextItemSelected: 6 info, 1 ringtone, 2 notification sound, 3 alarm, 4 share.
     * An invalid position or a missing playlist leaves the menu empty.
     */
    @Override
    public final void buildTrackContextMenu(ContextMenu menu, int position) {
        if ((currentPlaylist != null) && (currentPlaylist.isValidIndex(position))) {
            AudioItem item = currentPlaylist.get(position);
            if (item != null) {
                menu.setHeaderTitle(item.title);
                menu.add(6, position, 0, R.string.audio_context_menu_track_info);
            }
            else
                menu.setHeaderTitle(R.string.audio_context_menu_title);
            // The ringtone option also needs telephony, as reported by hasTelephony.
            if ((ringtoneEnabled) && (hasTelephony())) {
                menu.add(1, position, 0, R.string.audio_context_menu_ringtone);
            }
            if (notificationEnabled) {
                menu.add(2, position, 0, R.string.audio_context_menu_notification_sound);
            }
            if (alarmEnabled) {
                menu.add(3, position, 0, R.string.audio_context_menu_alarm_sound);
            }
            if (shareTrackEnabled) {
                menu.add(4, position, 0, R.string.audio_context_menu_share);
            }
        }
    }

    /**
     * The item id carries the row position and the group id the action. NO_POSITION and unknown
     * groups go to the base class; every group handled here returns true.
     */
    @Override
    public boolean onContextItemSelected(MenuItem menuItem) {
        Intent intent = null;
        int position = menuItem.getItemId();
        // NO_POSITION is -1, so such an item carries no row to act on.
        if (position == RecyclerView.NO_POSITION)
            return super.onContextItemSelected(menuItem);
        switch (menuItem.getGroupId()) {
            // Resets saved playback progress to zero. For the track currently playing in this
            // list, the service also seeks to 0 and the cache progress is cleared. For any other
            // track only the cache progress is cleared, which needs a bound cache service.
            case 18:
                if ((audioService != null) && (currentPlaylist != null)) {
                    boolean progressReset = false;
                    boolean playlistIsCurrent = currentPlaylist.isSameList(audioService.getPlaylist());
                    if ((playlistIsCurrent) && (currentPlaylist.isCurrentTrack(position))) {
                        audioService.retryCount = 0;
                        audioService.setResumePending(false);
                        audioService.seekTo(0);
                        if (audioCacheService != null)
                            audioCacheService.setProgress(currentPlaylist.getPath(position), 0);
                        progressReset = true;
                    } else if (audioCacheService != null) {
                        audioCacheService.setProgress(currentPlaylist.getPath(position), 0);
                        progressReset = true;
                    }
                    if (progressReset) {
                        RecyclerView.Adapter listAdapter = recyclerView.getAdapter();
                        if (listAdapter != null)
                            listAdapter.notifyDataSetChanged();
                    }
                }
                break;

            // Groups 15 and 14 both play the row directly.
            case 15:
                playTrack(position);
                getEventName();
                getActivityTitleForAnalytics();
                break;

            case 14:
                playTrack(position);
                getEventName();
                getActivityTitleForAnalytics();
                break;

            // Cancels a download for the row's path; this needs the bound cache service and does
            // nothing otherwise.
            case 13:
                AudioItem item;
                if ((currentPlaylist != null) && (audioCacheService != null)) {
                    item = currentPlaylist.get(position);
                    if (item != null) {
                        audioCacheService.cancelDownload(item.path);
                    }
                }
                break;

            // Downloads only remote items that are not live streams. With the cache service bound
            // it is called directly; otherwise the service is started with a DOWNLOAD intent and
            // AUTOPLAY false.
            case 12:
                if (currentPlaylist != null) {
                    item = currentPlaylist.get(position);
                    if ((item != null) && (item.isRemote()) && (!item.source.isLiveStream())) {
                        if (audioCacheService != null) {
                            audioCacheService.download(item.path);
                        }
                        else {
                            // Uses the application context, so the service start does not depend
                            // on this activity.
                            Intent serviceIntent =
                                    new Intent("com.ixlerel.dev202276.app698747.AudioCache.action.DOWNLOAD", null,
                                            getApplicationContext(), AudioCacheService.class);
                            serviceIntent.putExtra("com.ixlerel.dev202276.app698747.extra.FROM_URI", item.path);
                            serviceIntent.putExtra("com.ixlerel.dev202276.app698747.extra.AUTOPLAY", false);
                            startService(serviceIntent);
                        }
                    }
                }
                break;

            // Deletes the cached copy either through the bound cache service or by starting it
            // with a DELETE intent.
            case 19:
                if (currentPlaylist != null) {
                    item = currentPlaylist.get(position);
                    if (item != null) {
                        if (audioCacheService != null) {
                            audioCacheService.deleteCache(item.path);
                        }
                        else {
                            Intent deleteIntent = new Intent("com.ixlerel.dev202276.app698747.AudioCache.action.DELETE", null, getApplicationContext(), AudioCacheService.class);
                            deleteIntent.putExtra("com.ixlerel.dev202276.app698747.extra.FROM_URI", item.path);
                            startService(deleteIntent);
                        }
                    }
                }
                break;

            // Download then play, for remote items that are not live streams. It builds a play
            // intent for this row with the playlist id and manager prefix, and a playlist-load
            // intent. Both are wrapped as PendingIntents and handed to the cache service with the
            // download request.
            case 11:
                if (currentPlaylist != null) {
                    item = currentPlaylist.get(position);
                    if ((item != null) && (item.isRemote()) && (!item.source.isLiveStream())) {
                        int requestId = IdGenerator.nextId();
                        Playlist playlist = currentPlaylist;
                        String title = item.title;
                        Intent playIntent =
                                new Intent("com.ixlerel.dev202276.app698747.audio.action.PLAY", null, this,
                                        AudioService.class);
                        playIntent.putExtra("com.ixlerel.dev202276.app698747.extra.TRACK_INDEX", position);
                        playIntent.putExtra("com.ixlerel.dev202276.app698747.extra.PLAYER_TYPE", 0);

                        if (playlist != null)
                            playIntent.putExtra("com.ixlerel.dev202276.app698747.extra.PLAYLIST_ID", playlist.id);

                        // The prefix and playlist id let the service identify which manager and
                        // list the play request belongs to.
                        playIntent.putExtra("com.ixlerel.dev202276.app698747.extra.PLAYLIST_MANAGER_PREFIX", Audioplayer_1587755052_9022517dd7_PlaylistManager.getPrefix());
                        if ((title != null) && (title.isEmpty() == false)) {
                            playIntent.putExtra("com.ixlerel.dev202276.app698747.extra.TITLE", title);
                        }
                        // The load intent names the same JSON file that savePlaylist and
                        // loadPlaylist use.
                        Intent loadPlaylistIntent = Audioplayer_1587755052_9022517dd7_PlaylistManager.createLoadIntent(this, "Audioplayer_1587755052_9022517dd7_playlist.json");
                        int loadRequestId = IdGenerator.nextId();
                        // Each PendingIntent gets a fresh request code from IdGenerator.
                        // PendingIntent matching ignores extras, so reusing a code could return an
                        // older PendingIntent with stale extras.
                        PendingIntent loadPending = PendingIntent.getService(this, loadRequestId, loadPlaylistIntent, 0);
                        playIntent.putExtra("com.ixlerel.dev202276.app698747.extra.PLAYLIST_LOAD_INTENT", loadPending);
                        PendingIntent pendingIntent = PendingIntent.getService(this, requestId, playIntent, 0);
                        // A null PendingIntent is reported to the user with a toast.
                        if (pendingIntent != null) {
                            if (audioCacheService != null) {
                                audioCacheService.startDownload(item.path, false, true, pendingIntent);
                            }
                            else {
                                Intent downloadIntent =
                                        new Intent("com.ixlerel.dev202276.app698747.AudioCache.action.DOWNLOAD", null,
                                                getApplicationContext(), AudioCacheService.class);
                                downloadIntent.putExtra("com.ixlerel.dev202276.app698747.extra.FROM_URI", item.path);
                                downloadIntent.putExtra("com.ixlerel.dev202276.app698747.extra.AUTOPLAY", true);
                                downloadIntent.putExtra("com.ixlerel.dev202276.app698747.extra.AUTOPLAY_INTENT", pendingIntent);
                                startService(downloadIntent);
                            }
                            getEventName();
                            getActivityTitleForAnalytics();
                        }
                        else {
                            Toast.makeText(this, R.string.error_unable_to_start_audio_service, Toast.LENGTH_LONG).show();
                        }
                    }
                }
                break;

            // Pause applies only when the row is the current track of the playlist the service is
            // playing; otherwise nothing is sent.
            case 16:
                if ((audioService != null) && (currentPlaylist != null)) {
                    boolean playlistIsCurrent = currentPlaylist.isSameList(audioService.getPlaylist());
                    if ((playlistIsCurrent == true) && (currentPlaylist.isCurrentTrack(position) == true)) {
                        audioService.retryCount = 0;
                        audioService.setResumePending(false);
                        startService(new Intent(audioService.getPauseAction(), null, this, audioService.getClass()));
                    }
                }
                break;

            // Stop uses the same current-track check as pause.
            case 17:
                if ((audioService != null) && (currentPlaylist != null)) {
                    boolean playlistIsCurrent = currentPlaylist.isSameList(audioService.getPlaylist());
                    if ((playlistIsCurrent == true) && (currentPlaylist.isCurrentTrack(position) == true)) {
                        audioService.retryCount = 0;
                        audioService.setResumePending(false);
                        startService(new Intent(audioService.getStopAction(), null, this, audioService.getClass()));
                    }
                }
                break;

            // Stores the item and shows progress dialog 3; its onPrepareDialog starts the metadata
            // fetch for pendingItem.
            case 6:
                if (currentPlaylist != null) {
                    item = currentPlaylist.get(position);
                    if (item != null) {
                        pendingItem = item;
                        showDialog(3);
                    }
                }
                break;

            // Shares the row's "listening to" text, falling back to the app name. Missing items
            // and a missing playlist produce error toasts.
            case 4:
                if (!shareTrackEnabled) {

                }
                else if (currentPlaylist != null) {
                    item = currentPlaylist.get(position);
                    if (item != null) {
                        String str = getListeningText(item);
                        if (str.length() == 0)
                            str = getString(R.string.listening_to, AppHelper.getAppName(this, appId));
                        intent = new Intent(Intent.ACTION_SEND);
                        intent.setType("text/plain");
                        intent.putExtra(Intent.EXTRA_TEXT, str);
                    }
                    else
                        Toast.makeText(this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
                }
                else
                    Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
                if (intent != null)
                    startActivity(intent);
                break;

            // Setting a sound first needs WRITE_SETTINGS. If the app has it, the
            // storage-permission step runs next. Otherwise requestWriteSettings sends the user to
            // the system screen, and onActivityResult resumes the chain.
            case 3:
                if (!alarmEnabled) {

                }
                else if (canWriteSettings()) {
                    requestStoragePermission(3, position);
                }
                else
                    requestWriteSettings(3, position);
                break;

            // Same chain as group 3, for the notification sound.
            case 2:
                if (!notificationEnabled) {

                }
                else if (canWriteSettings()) {
                    requestStoragePermission(2, position);
                }
                else
                    requestWriteSettings(2, position);
                break;

            // Same chain as group 3, for the ringtone.
            case 1:
                if (!ringtoneEnabled) {

                }
                else if (canWriteSettings()) {
                    requestStoragePermission(1, position);
                }
                else
                    requestWriteSettings(1, position);
                break;

            default:
                return super.onContextItemSelected(menuItem);
        }
        return true;
    }

    /**
     * Request code for the write-settings screen. It differs from the permission request codes 1
     * to 3, so the two result paths cannot be confused.
     */
    private static final int REQUEST_WRITE_SETTINGS = 50;

    // Context menu group of the pending request: 1 ringtone, 2 notification sound, 3 alarm sound
    private int pendingRingtoneType = -1;

    /**
     * Remembers the request, then sets the sound at once if storage permission is granted.
     * Otherwise it shows a rationale dialog or the system prompt, and the ringtone type doubles as
     * the permission request code so onRequestPermissionsResult can map 1, 2 and 3 back to
     * ringtone, notification and alarm.
     */
    private void requestStoragePermission(int ringtoneType, final int position) {
        pendingRingtoneType = ringtoneType;
        pendingTrackIndex = position;
        // With the permission already granted, the else branch sets the sound and clears the
        // pending fields immediately.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // The rationale dialog appears only when the system says the user has already refused
            // once.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                String text = getString(R.string.file_save_permission_request);
                DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            // OK requests the permission using the stored type as the request
                            // code.
                            case DialogInterface.BUTTON_POSITIVE:
                                ActivityCompat
                                    .requestPermissions(Audioplayer_1587755052_9022517dd7.this,
                                            new String[] {
                                                Manifest.permission.WRITE_EXTERNAL_STORAGE
                                            },
                                        pendingRingtoneType)
                                    ;
                                break;

                            // Any answer other than OK clears the pending request, so a later
                            // result cannot act on an old row.
                            default:
                                pendingRingtoneType = -1;
                                pendingTrackIndex = -1;
                                break;

                            case DialogInterface.BUTTON_NEGATIVE:
                                pendingRingtoneType = -1;
                                pendingTrackIndex = -1;
                                break;
                        }
                    }
                };
                DialogInterface.OnCancelListener onCancelListener = new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialogInterface) {
                        pendingRingtoneType = -1;
                        pendingTrackIndex = -1;
                    }
                };
                showConfirmDialog(text, listener, onCancelListener);
            } else {
                ActivityCompat
                    .requestPermissions(this, new String[] {
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                    }, ringtoneType)
                ;
            }
        }
        else {
            // Permission is already present, so the sound is set now. An unknown type sets
            // nothing, and the pending fields are still cleared.
            switch (ringtoneType) {
                case 1:
                    setRingtone(position, RingtoneManager.TYPE_RINGTONE);
                    break;
                case 2:
                    setRingtone(position, RingtoneManager.TYPE_NOTIFICATION);
                    break;
                case 3:
                    setRingtone(position, RingtoneManager.TYPE_ALARM);
                    break;
                default:
                    break;
            }
            pendingRingtoneType = -1;
            pendingTrackIndex = -1;
        }
    }

    /**
     * Both buttons use the same listener, which tells them apart by the button id. The cancel
     * listener covers the back key and taps outside the dialog.
     */
    private void showConfirmDialog(String text, DialogInterface.OnClickListener listener, DialogInterface.OnCancelListener onCancelListener) {
        new AlertDialog.Builder(this)
            .setMessage(text)
            .setPositiveButton(android.R.string.ok, listener)
            .setNegativeButton(android.R.string.cancel, listener)
            .setOnCancelListener(onCancelListener).create()
            .show()
        ;
    }

    /**
     * Maps the request codes from requestStoragePermission back to sound types. The pending fields
     * are cleared after every code, including codes passed to the base class.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {

            case 1:
                // An empty grantResults array, which occurs when the request was interrupted,
                // counts as denied.
                if ((grantResults.length > 0)
                        && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    setRingtone(pendingTrackIndex, RingtoneManager.TYPE_RINGTONE);
                }
                break;

            case 2:
                if ((grantResults.length > 0)
                        && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    setRingtone(pendingTrackIndex, RingtoneManager.TYPE_NOTIFICATION);
                }
                break;

            case 3:
                if ((grantResults.length > 0)
                        && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    setRingtone(pendingTrackIndex, RingtoneManager.TYPE_ALARM);
                }
                break;

            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
        // Reset here so that a later permission result cannot reuse this row.
        pendingRingtoneType = -1;
        pendingTrackIndex = -1;
    }

    /**
     * Explains the need, then opens the system's write-settings screen for this package. That
     * screen returns no grant result, so onActivityResult checks canWrite again.
     */
    private void requestWriteSettings(int ringtoneType, final int position) {
        pendingRingtoneType = ringtoneType;
        pendingTrackIndex = position;

        String text = getString(R.string.write_settings_permission_request);
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        // The package: URI opens this app's own entry rather than the full list.
                        Intent intent2 = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                        intent2.setData(Uri.parse("package:com.ixlerel.dev202276.app698747"));
                        startActivityForResult(intent2, REQUEST_WRITE_SETTINGS);
                        break;

                    case DialogInterface.BUTTON_NEGATIVE:
                        pendingRingtoneType = -1;
                        pendingTrackIndex = -1;
                        break;

                    default:
                        pendingRingtoneType = -1;
                        pendingTrackIndex = -1;
                        break;
                }
            }
        };
        DialogInterface.OnCancelListener onCancelListener = new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                pendingRingtoneType = -1;
                pendingTrackIndex = -1;
            }
        };
        showConfirmDialog(text, listener, onCancelListener);
    }

    /**
     * Runtime write-settings control exists only from API 23 (M); on older versions the app can
     * always write.
     */
    private boolean canWriteSettings() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            return Settings.System.canWrite(this);
        else
            return true;
    }

    /**
     * Fills the track-info fields for a live stream and opens dialog 2. The work is posted to
     * handler, so it runs on the thread that created the activity.
     */
    private void showTrackInfo(AudioItem item, ShoutcastInfo getShoutcastInfo) {
        final AudioItem item2 = item;
        final ShoutcastInfo info = getShoutcastInfo;
        metadataTask = null;
        pendingItem = null;
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    removeDialog(3);
                    // A null info or the empty() instance means no stream data, so only the item
                    // title is shown and the stream section is left empty.
                    if ((info == null) || (info == ShoutcastInfo.empty())) {
                        trackInfoTitle = item2.title;
                        trackInfoShoutcast = "";
                    }
                    else {
                        String lineSep = System.getProperty("line.separator");
                        // Example: item "Radio One" with song "Tune" gives "Radio One", a blank
                        // line, then "Tune". An empty song title leaves just the item title.
                        if (info.getSongTitle().length() > 0)
                            trackInfoTitle = (item2.title + lineSep + lineSep + info.getSongTitle());
                        else
                            trackInfoTitle = item2.title;
                        // A nonzero status counts as online. The block then lists current/max
                        // listeners, peak, max and bitrate, one per line.
                        trackInfoShoutcast = (
                            getString(info.status != 0 ?
                            R.string.metadata_status_online : R.string.metadata_status_offline)
                            + lineSep
                            + getString(R.string.metadata_current_listeners, info.currentListeners, info.maxListeners)
                            + lineSep
                            + getString(R.string.metadata_peak_listeners, info.peakListeners)
                            + lineSep
                            + getString(R.string.metadata_max_listeners, info.maxListeners)
                            + lineSep
                            + getString(R.string.metadata_bitrate, info.bitrate)
                        );
                    }
                    // Stream info has no artist, album or year, so those sections are blanked and
                    // onPrepareDialog hides them.
                    trackInfoArtist = "";
                    trackInfoAlbum = "";
                    trackInfoYear = "";
                    trackInfoDescription = item2.description;
                    trackInfoScrollY = 0;
                    showingTrackInfo = true;
                    // showDialog(2) runs onPrepareDialog, which copies these fields into the
                    // dialog's views.
                    showDialog(2);
                    isNewUrl(item2.path);
                }
            });
        }
    }

    /**
     * True for a non-null URL that differs from lastBadHtml. Example: with lastBadHtml null, any
     * non-null URL is new; a null URL is never new.
     */
    private boolean isNewUrl(String url) {
        return ((url != null) && (url.equals(lastBadHtml) == false)) ? true : false;
    }

    /**
     * Dialog 2 is the track-info dialog, whose inflated view is kept in trackInfoView for
     * onPrepareDialog and onSaveInstanceState. Dialog 3 is the progress dialog shown while info is
     * fetched.
     */
    @Override
    protected Dialog onCreateDialog(final int id) {
        switch (id) {
            case 2:
                LayoutInflater layoutInflater = LayoutInflater.from(this);
                // A new view is inflated each time the dialog is created. removeDialog(3) calls
                // and recreation after a rotation therefore never reuse an old view.
                trackInfoView = layoutInflater.inflate(R.layout.audio_track_info, null);
                return new AlertDialog.Builder(this)
                    .setCancelable(true)
                    .setView(trackInfoView)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            showingTrackInfo = false;
                        }
                    })
                    .setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialogInterface) {
                            showingTrackInfo = false;
                        }
                    })
                    .create()
                ;

            case 3:
                // Indeterminate because the fetch reports no progress.
                ProgressDialog dialog = new ProgressDialog(this);
                dialog.setMessage(getString(R.string.getting_track_info));
                dialog.setIndeterminate(true);
                dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialogInterface) {
                        // Cancelling stops the fetch and removes the dialog so the next
                        // showDialog(3) creates it again. Without a running task the dialog is
                        // only dismissed.
                        if (metadataTask != null) {
                            metadataTask.cancel(true);
                            metadataTask = null;
                            pendingItem = null;
                            removeDialog(3);
                        }
                    }
                });
                return dialog;

            default:
                break;
        }
        return super.onCreateDialog(id);
    }

    /**
     * Runs before each showing of a managed dialog. For dialog 2 it fills each section and hides
     * its heading, rule and text when the value is empty. For dialog 3 it starts the fetch for
     * pendingItem, or removes the dialog when there is nothing to fetch.
     */
    @Override
    protected void onPrepareDialog (final int id, final Dialog dialog) {
        super.onPrepareDialog(id, dialog);
        TextView tv;
        View headingView;
        View lineView;
        switch(id) {
            case 2:
                // After recreation the fields restored in onCreate refill the dialog, but only
                // while showingTrackInfo is set.
                if (showingTrackInfo && (trackInfoView != null)) {
                    tv = (TextView)trackInfoView.findViewById(R.id.title_text);
                    if (tv != null) {
                        // An empty or missing title shows the "no title" string rather than a
                        // blank line.
                        if ((trackInfoTitle != null) && (trackInfoTitle.length() > 0)) {
                            tv.setText(trackInfoTitle);
                        }
                        else
                            tv.setText(getString(R.string.track_has_no_title));
                    }
                    // Artist, album, year, stream status and description all follow the same
                    // pattern: the heading, divider and text are shown together or hidden
                    // together.
                    headingView = trackInfoView.findViewById(R.id.artist_heading);
                    lineView = trackInfoView.findViewById(R.id.artist_line);
                    tv = (TextView)trackInfoView.findViewById(R.id.artist_text);
                    if ((trackInfoArtist != null) && (trackInfoArtist.length() > 0)) {
                        if (headingView != null)
                            headingView.setVisibility(View.VISIBLE);
                        if (lineView != null)
                            lineView.setVisibility(View.VISIBLE);
                        if (tv != null) {
                            tv.setText(trackInfoArtist);
                            tv.setVisibility(View.VISIBLE);
                        }
                    }
                    else {
                        if (headingView != null)
                            headingView.setVisibility(View.GONE);
                        if (lineView != null)
                            lineView.setVisibility(View.GONE);
                        if (tv != null)
                            tv.setVisibility(View.GONE);
                    }
                    headingView = trackInfoView.findViewById(R.id.album_heading);
                    lineView = trackInfoView.findViewById(R.id.album_line);
                    tv = (TextView)trackInfoView.findViewById(R.id.album_text);
                    if ((trackInfoAlbum != null) && (trackInfoAlbum.length() > 0)) {
                        if (headingView != null)
                            headingView.setVisibility(View.VISIBLE);
                        if (lineView != null)
                            lineView.setVisibility(View.VISIBLE);
                        if (tv != null) {
                            tv.setText(trackInfoAlbum);
                            tv.setVisibility(View.VISIBLE);
                        }
                    }
                    else {
                        if (headingView != null)
                            headingView.setVisibility(View.GONE);
                        if (lineView != null)
                            lineView.setVisibility(View.GONE);
                        if (tv != null)
                            tv.setVisibility(View.GONE);
                    }
                    headingView = trackInfoView.findViewById(R.id.year_heading);
                    lineView = trackInfoView.findViewById(R.id.year_line);
                    tv = (TextView)trackInfoView.findViewById(R.id.year_text);
                    if ((trackInfoYear != null) && (trackInfoYear.length() > 0)) {
                        if (headingView != null)
                            headingView.setVisibility(View.VISIBLE);
                        if (lineView != null)
                            lineView.setVisibility(View.VISIBLE);
                        if (tv != null) {
                            tv.setText(trackInfoYear);
                            tv.setVisibility(View.VISIBLE);
                        }
                    }
                    else {
                        if (headingView != null)
                            headingView.setVisibility(View.GONE);
                        if (lineView != null)
                            lineView.setVisibility(View.GONE);
                        if (tv != null)
                            tv.setVisibility(View.GONE);
                    }
                    headingView = trackInfoView.findViewById(R.id.shoutcast_heading);
                    lineView = trackInfoView.findViewById(R.id.shoutcast_line);
                    tv = (TextView)trackInfoView.findViewById(R.id.shoutcast_text);
                    if ((trackInfoShoutcast != null) && (trackInfoShoutcast.length() > 0)) {
                        if (headingView != null)
                            headingView.setVisibility(View.VISIBLE);
                        if (lineView != null)
                            lineView.setVisibility(View.VISIBLE);
                        if (tv != null) {
                            tv.setText(trackInfoShoutcast);
                            tv.setVisibility(View.VISIBLE);
                        }
                    }
                    else {
                        if (headingView != null)
                            headingView.setVisibility(View.GONE);
                        if (lineView != null)
                            lineView.setVisibility(View.GONE);
                        if (tv != null)
                            tv.setVisibility(View.GONE);
                    }
                    headingView = trackInfoView.findViewById(R.id.description_heading);
                    lineView = trackInfoView.findViewById(R.id.description_line);
                    tv = (TextView)trackInfoView.findViewById(R.id.description_text);
                    if ((trackInfoDescription != null) && (trackInfoDescription.length() > 0)) {
                        if (headingView != null)
                            headingView.setVisibility(View.VISIBLE);
                        if (lineView != null)
                            lineView.setVisibility(View.VISIBLE);
                        if (tv != null) {
                            tv.setText(trackInfoDescription);
                            tv.setVisibility(View.VISIBLE);
                            // The scroll is posted so it runs after the new text is laid out,
                            // letting the saved offset apply to the full content height.
                            // trackInfoScrollY is read when the post runs.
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
                    }
                    else {
                        if (headingView != null)
                            headingView.setVisibility(View.GONE);
                        if (lineView != null)
                            lineView.setVisibility(View.GONE);
                        if (tv != null)
                            tv.setVisibility(View.GONE);
                    }
                }
                break;

            case 3:
                if (pendingItem != null) {
                    final AudioItem item = pendingItem;
                    // Live streams use the stream metadata task when their URL is new; otherwise
                    // the dialog opens at once with empty stream info.
                    if (item.source.isLiveStream()) {
                        if (isNewUrl(item.path)) {
                            pendingItem = item;
                            MetadataListener listener = new MetadataListener() {
                                @Override
                                public void processMetadata(ShoutcastInfo info) {
                                    showTrackInfo(item, info);
                                }
                            };
                            // Kept in metadataTask so cancelling the dialog or destroying the
                            // activity can stop it.
                            MetadataTask2 shoutcastTask = new MetadataTask2(listener);
                            metadataTask = shoutcastTask;
                            String[] params = { item.path };
                            shoutcastTask.execute(params);
                        }
                        else {
                            showTrackInfo(item, ShoutcastInfo.empty());
                        }
                    }
                    else {
                        pendingItem = item;
                        // Other items report through InfoCallback. Each empty field falls back:
                        // the title to the item's title, the rest to empty. A non-null info must
                        // have non-null fields, because length() is called on each.
                        InfoCallback listener = new InfoCallback() {
                            @Override
                            public void onInfo(final TrackInfo info) {
                                metadataTask = null;
                                pendingItem = null;
                                if (handler != null) {
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            removeDialog(id);
                                            // removeDialog(id) above has already closed the
                                            // progress dialog before dialog 2 is filled and shown.
                                            trackInfoTitle = ((info != null) && (info.title.length() > 0)) ? info.title : item.title;
                                            trackInfoArtist = ((info != null) && (info.artist.length() > 0)) ? info.artist : "";
                                            trackInfoAlbum = ((info != null) && (info.album.length() > 0)) ? info.album : "";
                                            trackInfoYear = ((info != null) && (info.year.length() > 0)) ? info.year : "";
                                            trackInfoShoutcast = "";
                                            trackInfoDescription = item.description;
                                            trackInfoScrollY = 0;
                                            showingTrackInfo = true;
                                            showDialog(2);
                                            isNewUrl(item.path);
                                        }
                                    });
                                }
                            }
                        };
                        // Bundled assets are read from an asset file descriptor. Example: folder
                        // "Audioplayer_1587755052_9022517dd7/playlist_10" and path "a.mp3" open
                        // "Audioplayer_1587755052_9022517dd7/playlist_10/a.mp3".
                        if (item.isAsset()) {
                            AssetMetadataTask assetTask = new AssetMetadataTask(listener);
                            metadataTask = assetTask;
                            try {
                                String assetPath = item.path;
                                // Without a playlist, the fixed folder that the direct build uses
                                // is assumed.
                                String trackFolder = currentPlaylist != null ? currentPlaylist.folder : "Audioplayer_1587755052_9022517dd7/playlist_10";
                                if ((trackFolder != null) && (!"".equals(trackFolder)))
                                    assetPath = trackFolder + "/" + assetPath;
                                AssetFileDescriptor assetFileDescriptor = getAssets().openFd(assetPath);
                                AssetFileDescriptor[] params = { assetFileDescriptor };
                                assetTask.execute(params);
                            }
                            catch (IOException io) {
                                io.printStackTrace();
                                metadataTask = null;
                                pendingItem = null;
                                if (handler != null) {
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            isNewUrl(item.path);
                                        }
                                    });
                                }
                            }
                        }
                        else {
                            // Remote and other non-asset items pass their path to the stream info
                            // task.
                            StreamInfoTask streamTask = new StreamInfoTask(listener);
                            metadataTask = streamTask;
                            String[] params = { item.path };
                            streamTask.execute(params);
                        }
                    }
                }
                else {
                    // With nothing pending, for example after recreation following a finished
                    // fetch, the progress dialog is removed on a later loop pass rather than while
                    // it is being prepared.
                    if (handler != null) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                removeDialog(id);
                            }
                        });
                    }
                }
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Back from the write-settings screen. If permission is now granted and a request is
        // pending, the chain continues to the storage-permission step; otherwise the request is
        // dropped.
        switch (requestCode) {
            case REQUEST_WRITE_SETTINGS:
                if (canWriteSettings()) {
                    if ((pendingRingtoneType != -1) && (pendingTrackIndex != -1)) {
                        requestStoragePermission(pendingRingtoneType, pendingTrackIndex);
                    }
                }
                else {
                    pendingRingtoneType = -1;
                    pendingTrackIndex = -1;
                }
                break;

            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * A missing TelephonyManager is treated as telephony present. Only PHONE_TYPE_NONE returns
     * false, for example on a device with no phone radio.
     */
    private boolean hasTelephony() {
        TelephonyManager tm = ((TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE));
        return ((tm == null) || (tm.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE)) ? true : false;
    }

    /**
     * Checks in order that external storage is mounted, that a playlist and a valid row exist,
     * that the item is not a live stream, and that a ringtone has telephony. It then hands the
     * item, folder and type to SetRingtoneService. Each failure shows a toast naming the sound
     * kind.
     */
    private void setRingtone(int position, int ringtoneType) {
        AudioItem item = null;
        if (isExternalStorageMounted() == false) {
            Toast.makeText(
                this
                , getString(R.string.unable_to_set_no_external_storage, getRingtoneName(ringtoneType))
                , Toast.LENGTH_LONG
            ).show();
        }
        else {
            if (currentPlaylist != null) {
                if (currentPlaylist.isValidIndex(position)) {
                    item = currentPlaylist.get(position);
                }
                if (item != null) {
                    // A live stream has no fixed file to use as a sound.
                    if (item.source.isLiveStream()) {
                        Toast.makeText(
                            this
                            , getString(R.string.unable_to_set_live_stream, getRingtoneName(ringtoneType))
                            , Toast.LENGTH_LONG
                        ).show();
                    }
                    else if ((hasTelephony() == false) && (ringtoneType == RingtoneManager.TYPE_RINGTONE)) {
                        Toast.makeText(
                            this
                            , R.string.unable_to_set_ringtone_on_wifi
                            , Toast.LENGTH_LONG
                        ).show();
                    }
                    else {
                        // The folder is passed so the service can locate bundled asset tracks,
                        // whose paths are relative to it.
                        Intent serviceIntent = new Intent(this, SetRingtoneService.class);
                        serviceIntent.putExtra("com.ixlerel.dev202276.app698747.SetRingtoneService.AUDIO_ITEM", item);
                        serviceIntent.putExtra("com.ixlerel.dev202276.app698747.SetRingtoneService.AUDIO_FOLDER", currentPlaylist.folder);
                        serviceIntent.putExtra("com.ixlerel.dev202276.app698747.SetRingtoneService.RINGTONE_TYPE", ringtoneType);
                        startService(serviceIntent);
                    }
                }
                else
                    Toast.makeText(
                        this
                        , R.string.error_could_not_get_selected_item
                        , Toast.LENGTH_LONG
                    ).show();
            }
            else
                Toast.makeText(
                    this
                    , R.string.error_no_playlist
                    , Toast.LENGTH_LONG
                ).show();
        }
    }

    /**
     * Maps the three RingtoneManager types to display names. Any other value throws, so callers
     * must pass only those constants.
     */
    private String getRingtoneName(int type) {
        switch (type) {
            case RingtoneManager.TYPE_ALARM:
                return getString(R.string.alarm_sound);

            case RingtoneManager.TYPE_NOTIFICATION:
                return getString(R.string.notification_sound);

            case RingtoneManager.TYPE_RINGTONE:
                return getString(R.string.ringtone);

            default:
                throw new IllegalArgumentException("Invalid type: " + type);
        }
    }

    /**
     * MEDIA_MOUNTED means mounted with read and write access; a read-only mount does not count.
     */
    private static boolean isExternalStorageMounted() {
        String state = Environment.getExternalStorageState();
        return Environment.MEDIA_MOUNTED.equals(state) ? true : false;
    }

    /**
     * Builds "title (album, artist, year)" from the non-empty parts, appends a stream's URL after
     * a space, and uses the path when there is no title. The result is always wrapped in the
     * listening_to string, even when empty.
     */
    private String getListeningText(AudioItem selectedItem) {
        String listeningTo = "";
        if ((selectedItem != null) && (selectedItem.title != null) && (selectedItem.title.length() > 0)) {
            String album = selectedItem.album;
            String artist = selectedItem.artist;
            String year = selectedItem.year;
            boolean hasMetaData = false;
            if ((album != null) && (album.length() > 0))
                hasMetaData = true;
            if ((artist != null) && (artist.length() > 0))
                hasMetaData = true;
            if ((year != null) && (year.length() > 0))
                hasMetaData = true;
            // Example: album empty, artist "A", year "1999" gives "T (A, 1999)". With only a year,
            // "T (1999)".
            if (hasMetaData) {
                listeningTo = selectedItem.title + " (";
                if ((album != null) && (album.length() > 0)) {
                    listeningTo += album;
                    if ((artist != null) && (artist.length() > 0)) {
                        listeningTo += (", " + artist);
                        if ((year != null) && (year.length() > 0))
                            listeningTo += (", " + year);
                    } else if ((year != null) && (year.length() > 0)) {
                        listeningTo += (", " + year);
                    }
                } else if ((artist != null) && (artist.length() > 0)) {
                    listeningTo += artist;
                    if ((year != null) && (year.length() > 0)) {
                        listeningTo += (", " + year);
                    }
                } else if ((year != null) && (year.length() > 0)) {
                    listeningTo += year;
                }
                listeningTo += ")";
            }
            else
                listeningTo = selectedItem.title;
            // Streams get their URL appended so the recipient can open the stream.
            if (selectedItem.isStream()) {
                if (listeningTo.length() > 0)
                    listeningTo += " ";
                listeningTo += selectedItem.path;
            }
        }
        else if (selectedItem != null) {
            // An item without a title falls back to its path. A null item, or one with no path,
            // leaves the text empty.
            if ((selectedItem.path != null) && (selectedItem.path.length() > 0)) {
                listeningTo = selectedItem.path;
            }
        }
        // The text is always formatted into listening_to, so callers that test for empty text
        // check the formatted result.
        return getString(R.string.listening_to, listeningTo);
    }

    /**
     * Play hands the list to the service and plays its current index. Previous and next go to the
     * service only when it holds this list; otherwise they only move the local current index and
     * redraw the list, without starting playback.
     */
    @Override
    public void onClick(View view) {
        if (view == null)
            return;
        int id = view.getId();
        if (id == R.id.play) {
            if (audioService != null) {
                audioService.setPlaylist(currentPlaylist);
                audioService.retryCount = 0;
                Intent intent = new Intent(audioService.getPlayAction(), null, this, audioService.getClass());
                // Without a playlist, track 0 is requested; with one, whatever index is current is
                // sent.
                int position = (currentPlaylist != null) ? currentPlaylist.getCurrentIndex() : 0;
                intent.putExtra("com.ixlerel.dev202276.app698747.extra.TRACK_INDEX", position);
                intent.putExtra("com.ixlerel.dev202276.app698747.extra.PLAYER_TYPE", 0);
                startService(intent);
                getEventName();
                getActivityTitleForAnalytics();
            }
        }
        else if (id == R.id.pause) {
            if (audioService != null)
                startService(new Intent(audioService.getPauseAction(), null, this, audioService.getClass()));
        }
        else if (id == R.id.stop) {
            if (audioService != null)
                startService(new Intent(audioService.getStopAction(), null, this, audioService.getClass()));
        }
        else if (id == R.id.prev) {
            // isPlayingThisPlaylist already ensures audioService is non-null before it is used
            // here.
            if (isPlayingThisPlaylist())
                startService(new Intent(audioService.getPreviousAction(), null, this, audioService.getClass()));
            else {
                // When the service is elsewhere, the local current index moves and the rows are
                // redrawn.
                if (currentPlaylist != null) {
                    currentPlaylist.previous();
                    RecyclerView.Adapter adapter = recyclerView.getAdapter();
                    if (adapter != null)
                        adapter.notifyDataSetChanged();
                }
                else
                    Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
            }
        }
        else if (id == R.id.next) {
            if (isPlayingThisPlaylist())
                startService(new Intent(audioService.getNextAction(), null, this, audioService.getClass()));
            else {
                if (currentPlaylist != null) {
                    currentPlaylist.next(Playlist.AdvanceReason.MANUAL);
                    RecyclerView.Adapter adapter = recyclerView.getAdapter();
                    if (adapter != null)
                        adapter.notifyDataSetChanged();
                }
                else
                    Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
            }
        }
        else if (id == R.id.indicator_shuffle) {
            // The shuffle indicator toggles between the two modes. An unexpected mode switches
            // shuffle off.
            Playlist.ShuffleMode mode = getShuffleMode();
            switch (mode) {
                case SEQUENTIAL:
                    setShuffleMode(Playlist.ShuffleMode.SHUFFLE, getString(R.string.audio_shuffle_is_on));
                    break;
                case SHUFFLE:
                    setShuffleMode(Playlist.ShuffleMode.SEQUENTIAL, getString(R.string.audio_shuffle_is_off));
                    break;
                default:
                    setShuffleMode(Playlist.ShuffleMode.SEQUENTIAL, getString(R.string.audio_shuffle_is_off));
                    break;
            }
        }
        else if (id == R.id.indicator_repeat) {
            // The repeat indicator cycles OFF, then ONE_TRACK, then ALL_TRACKS, then back to OFF,
            // with a toast for each step.
            Playlist.RepeatMode mode = getRepeatMode();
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
            }
        }
    }

    /**
     * Expands the refresh item's action view when the menu exists. Otherwise the flag makes
     * onCreateOptionsMenu start it later.
     */
    private void startRefreshAnimation() {
        if (refreshItem != null) {
            android.support.v4.view.MenuItemCompat.expandActionView(refreshItem);
            startProgressWhenReady = false;
        }
        else
            startProgressWhenReady = true;
    }

    /**
     * Always clears the pending flag, so a menu created later will not start a spinner for a
     * refresh that has already ended.
     */
    private void stopRefreshAnimation() {
        if (refreshItem != null) {
            android.support.v4.view.MenuItemCompat.collapseActionView(refreshItem);
        }
        startProgressWhenReady = false;
    }

    /**
     * Rebuilds the control strip from the service. When the service holds this list, the seek bar
     * is enabled and, if the service is active, gets its max, position, times and title, and the
     * one-second progress loop starts while it plays. Otherwise everything is disabled, zeroed and
     * titled "no track". Nothing happens if there is no seek bar view.
     */
    private void syncPlaybackUi() {
        seekBar = (SeekBar) findViewById(R.id.seekbar);
        if (seekBar != null) {
            if ((audioService != null) && (isPlayingThisPlaylist())) {
                seekBar.setEnabled(true);
                if (audioService.isActive()) {
                    seekBar.setMax(audioService.getDuration());
                    // The title is replaced only when it is unset or shows the placeholder, so
                    // text received from NOW_PLAYING_TEXT_CHANGED is not overwritten.
                    if ((titleView == null) || (statusText == null) || (statusText.equals(getString(R.string.no_track))))
                        setTrackTitle(audioService.getNowPlayingText());
                    int position = audioService.getCurrentPosition();
                    // -1 means the position is unknown, so the bar and label show zero.
                    if (position != -1) {
                        seekBar.setProgress(position);
                        setCurrentTime(TimeFormatter.format(position));
                    }
                    else {
                        seekBar.setProgress(0);
                        setCurrentTime("0:00");
                    }
                    int length = audioService.getDuration();
                    if (length != -1)
                        setTotalTime(TimeFormatter.format(length));
                    else
                        setTotalTime("0:00");
                    if (audioService.isPlaying()) {
                        // Starts the polling loop; progressRunnable posts itself again each second
                        // while the service keeps playing.
                        seekBar.postDelayed(progressRunnable, 1000);
                    }
                }
                else {
                    seekBar.setProgress(0);
                }
                // The listener is replaced on each sync. Only user drags seek, and only while this
                // list plays, though the time label follows the drag in either case.
                seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                    }

                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        if ((fromUser) && (audioService != null)) {
                            if (isPlayingThisPlaylist())
                                audioService.seekTo(progress);
                            setCurrentTime(TimeFormatter.format(progress));
                        }
                    }
                });
                // Shows pause while playing, otherwise play.
                updatePlayPauseButtons(audioService.isPlaying());
            }
            else {
                // Another playlist is active, or there is no service, so the controls show an idle
                // player.
                seekBar.setEnabled(false);
                seekBar.setProgress(0);
                updatePlayPauseButtons(false);
                setCurrentTime("0:00");
                setTotalTime("0:00");
                setTrackTitle(getString(R.string.no_track));
                stopTitleBlink();
                RecyclerView.Adapter adapter = recyclerView.getAdapter();
                if (adapter != null)
                    adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Asks the manager to load the saved JSON playlist if it is no older than maxAge. The result
     * arrives as PLAYLIST_LOADED or PLAYLIST_NOT_LOADED.
     */
    private void loadPlaylist(long maxAge) {
        Intent loadIntent = new Intent("com.ixlerel.dev202276.app698747.Audioplayer_1587755052_9022517dd7.PlaylistManager.action.LOAD", null, this, Audioplayer_1587755052_9022517dd7_PlaylistManager.class);
        loadIntent.putExtra("com.ixlerel.dev202276.app698747.PlaylistManager.extra.FILENAME", "Audioplayer_1587755052_9022517dd7_playlist.json");
        loadIntent.putExtra("com.ixlerel.dev202276.app698747.PlaylistManager.extra.MAX_AGE_MILLISECS", maxAge);
        startService(loadIntent);
    }

    /**
     * Publishes currentPlaylist to the manager's static slot, then sends SAVE. The intent carries
     * only the file name, so the list has to be set first.
     */
    private void savePlaylist() {
        Intent saveIntent = new Intent("com.ixlerel.dev202276.app698747.Audioplayer_1587755052_9022517dd7.PlaylistManager.action.SAVE", null, this, Audioplayer_1587755052_9022517dd7_PlaylistManager.class);
        saveIntent.putExtra("com.ixlerel.dev202276.app698747.PlaylistManager.extra.FILENAME", "Audioplayer_1587755052_9022517dd7_playlist.json");
        Audioplayer_1587755052_9022517dd7_PlaylistManager.setCurrentPlaylist(currentPlaylist);
        startService(saveIntent);
    }

    /**
     * The pause button is shown only when pause is requested and the service holds this list.
     * Exactly one of the two buttons is visible. Example: showPause true while another list plays
     * leaves the play button showing.
     */
    private void updatePlayPauseButtons(boolean showPause) {
        final boolean active = (showPause && isPlayingThisPlaylist()) ? true : false;
        if (playButton == null)
            playButton = (ImageButton) findViewById(R.id.play);
        if (playButton != null) {
            if (active)
                playButton.setVisibility(View.GONE);
            else
                playButton.setVisibility(View.VISIBLE);
        }
        if (pauseButton == null)
            pauseButton = (ImageButton) findViewById(R.id.pause);
        if (pauseButton != null) {
            if (active) {
                pauseButton.setVisibility(View.VISIBLE);
            } else
                pauseButton.setVisibility(View.GONE);
        }
    }

    /**
     * SHUFFLE keeps the current drawable and tints it with the active colour. Every other mode
     * restores the shuffle icon with the inactive tint.
     */
    private void updateShuffleIndicator(Playlist.ShuffleMode mode) {
        ImageButton shuffleIndicator = (ImageButton) findViewById(R.id.indicator_shuffle);
        if (shuffleIndicator != null) {
            switch (mode) {
                case SEQUENTIAL:
                    shuffleIndicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_shuffle_black_24dp));
                    shuffleIndicator.setColorFilter(inactiveColor, PorterDuff.Mode.SRC_IN);
                    break;
                case SHUFFLE:
                    shuffleIndicator.setColorFilter(activeColor, PorterDuff.Mode.SRC_IN);
                    break;
                default:
                    shuffleIndicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_shuffle_black_24dp));
                    shuffleIndicator.setColorFilter(inactiveColor, PorterDuff.Mode.SRC_IN);
                    break;
            }
        }
    }

    /**
     * ONE_TRACK switches to the repeat-one icon. ALL_TRACKS keeps the plain repeat icon and ends
     * with the active tint, and OFF shows it with the inactive tint.
     */
    private void updateRepeatIndicator(Playlist.RepeatMode mode) {
        ImageView repeatIndicator = (ImageView) findViewById(R.id.indicator_repeat);
        if (repeatIndicator != null) {
            switch (mode) {
                case OFF:
                    repeatIndicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_repeat_black_24dp));
                    repeatIndicator.setColorFilter(inactiveColor, PorterDuff.Mode.SRC_IN);
                    break;
                case ONE_TRACK:
                    repeatIndicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_repeat_one_black_24dp));
                    repeatIndicator.setColorFilter(activeColor, PorterDuff.Mode.SRC_IN);
                    break;
                case ALL_TRACKS:
                    repeatIndicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_repeat_black_24dp));
                    repeatIndicator.setColorFilter(ThemeUtils.getColor(this, R.attr.colorPrimary));
                    repeatIndicator.setColorFilter(activeColor, PorterDuff.Mode.SRC_IN);
                    break;
                default:
                    repeatIndicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_repeat_black_24dp));
                    repeatIndicator.setColorFilter(inactiveColor, PorterDuff.Mode.SRC_IN);
                    break;
            }
        }
    }

    /**
     * A single Toast is reused, so quick indicator taps replace the text instead of queuing
     * several toasts.
     */
    private Toast toast = null;

    private void showToast(String text) {
        if ((text == null) || (text.length() <= 0))
            return;
        // The toast is created with empty text and filled in below.
        if (toast == null)
            toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
        if (toast != null) {
            toast.setText(text);
            toast.show();
        }
    }

    /**
     * The view is looked up once and cached. Unlike titleView and seekBar, this reference is not
     * cleared in onStop.
     */
    private void setTotalTime(String text) {
        if (totalTimeView == null)
            totalTimeView = (TextView) findViewById(R.id.time_total);
        if (totalTimeView != null)
            totalTimeView.setText(text);
    }

    private void setCurrentTime(String text) {
        if (currentTimeView == null)
            currentTimeView = (TextView) findViewById(R.id.time_current);
        if (currentTimeView != null)
            currentTimeView.setText(text);
    }

    /**
     * statusText is recorded even when the view is missing, so the text is still saved in
     * onSaveInstanceState.
     */
    private void setTrackTitle(String text) {
        statusText = text;
        if (titleView == null)
            titleView = (TextView) findViewById(R.id.track_title);
        if (titleView != null)
            titleView.setText(text);
    }

    /**
     * Each tick flips the elapsed-time view between visible and invisible. It starts when playback
     * pauses and stops through stopTitleBlink; ticks do nothing until the view has been looked up.
     */
    private BlinkTimer blinkTimer = new BlinkTimer(
        new Runnable() {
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
        }
    );

    /**
     * Leaves the time view visible after stopping. Until that view has been looked up, this does
     * nothing.
     */
    private void stopTitleBlink() {
        if ((blinkTimer != null) && (currentTimeView != null)) {
            blinkTimer.stop();
            currentTimeView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Maps a cache file name to its full path through the cache service and checks that the file
     * exists. It returns false without a bound cache service or for a null or empty name.
     */
    private boolean cachedFileExists(String filePath) {
        return (audioCacheService != null) && (filePath != null) && (filePath.length() > 0)
                && (new File(audioCacheService.getFilePath(filePath))).exists();
    }

    /**
     * Polls once a second while the service plays. Each run updates the seek bar and label, and
     * posts itself again only if playback continues, so the loop ends on pause or stop until
     * syncPlaybackUi starts it again.
     */
    private Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            if (audioService != null) {
                if (seekBar != null) {
                    int position = audioService.getCurrentPosition();
                    if (position != -1) {
                        seekBar.setProgress(position);
                        setCurrentTime(TimeFormatter.format(position));
                    }
                    else {
                        seekBar.setProgress(position);
                        setCurrentTime("0:00");
                    }
                    if (audioService.isPlaying()) {
                        seekBar.postDelayed(progressRunnable, 1000);
                    }
                }
            }
        }
    };

    /**
     * Background pass that reconciles cache records with the current playlist and player. Entries
     * lose persistence when offline playback is off or their file is gone; downloaded entries
     * become persistent or reset to NONE; queued ones download when auto-download is on; and the
     * playing track is marked PLAYING, STREAMING or PAUSED. It returns true when anything changed.
     */
    final class CacheUpdateTask extends AsyncTask
    {
        /**
         * Activity whose playlist, services and helpers the task reads from its background thread.
         */
        Audioplayer_1587755052_9022517dd7 activity;

        @Override
        protected final Object doInBackground(Object tArr[])
        {
            boolean res = false;
            if ((activity.currentPlaylist != null) && (activity.audioCacheService != null)) {
                // Both settings are read once per pass and apply to every row.
                boolean keepCache = CacheSettings.isOfflinePlaybackEnabled();
                boolean autoDownload = CacheSettings.isAutoDownloadEnabled();
                if (activity.audioService != null) {
                    boolean playlistIsCurrent = activity.currentPlaylist.isSameList(activity.audioService.getPlaylist());
                    // When another list is playing, AudioItem.empty() stands in for the current
                    // item, so isSameItem always has something to compare against.
                    AudioItem currentAudioItem;
                    if (playlistIsCurrent)
                        currentAudioItem = activity.audioService.getCurrentItem();
                    else
                        currentAudioItem = AudioItem.empty();
                    int count = activity.currentPlaylist.size();
                    // The loop checks isCancelled on every row, so cancelling in onStop ends the
                    // pass early.
                    for(int i = 0; ((i<count) && (!isCancelled())); i++) {
                        AudioItem item = activity.currentPlaylist.get(i);
                        if (item != null) {
                            String url = item.path;
                            boolean isCurrentTrack = item.isSameItem(currentAudioItem);
                            if (activity.audioCacheService.isInCache(url)) {
                                CacheItem ci = activity.audioCacheService.getItem(url);
                                // A persistent entry stays persistent only while offline playback
                                // is on and its file exists. Otherwise it is demoted and the
                                // change is recorded.
                                if (ci.persistent) {
                                    boolean fileExists = keepCache && activity.cachedFileExists(ci.filename);
                                    if (fileExists == false) {
                                        activity.audioCacheService.setPersistent(url, false);
                                        res = true;
                                    }
                                }
                                else if (ci.state == CacheItem.CacheState.DOWNLOADED) {
                                    boolean fileExists = keepCache && activity.cachedFileExists(ci.filename);
                                    if (fileExists)
                                        activity.audioCacheService.setPersistent(url, true);
                                    else
                                        activity.audioCacheService.setStatus(url, CacheItem.CacheState.NONE);
                                    res = true;
                                }
                                CacheItem.CacheState state = ci.state;
                                // Queued remote non-stream items start downloading only when
                                // auto-download is enabled.
                                if (autoDownload && (state == CacheItem.CacheState.QUEUED)) {
                                    if ((item.isRemote()) && (!item.source.isLiveStream()))
                                        activity.audioCacheService.download(item.path);
                                }
                                else if (((state == CacheItem.CacheState.PLAYING) || (state == CacheItem.CacheState.STREAMING))
                                        && ((!playlistIsCurrent) || (!isCurrentTrack))) {
                                    // Example: a row still marked PLAYING while the service plays
                                    // a different track, or a different list, is set to STOPPED.
                                    activity.audioCacheService.setStatus(url, CacheItem.CacheState.STOPPED);
                                    res = true;
                                }
                            }
                            // The current track's cache status follows the service: STREAMING or
                            // PLAYING while playing, PAUSED while paused.
                            if (playlistIsCurrent && isCurrentTrack) {
                                if (activity.audioService.isPlaying()) {
                                    if (activity.audioService.isStreaming())
                                        activity.audioCacheService.setStatus(url, CacheItem.CacheState.STREAMING);
                                    else
                                        activity.audioCacheService.setStatus(url, CacheItem.CacheState.PLAYING);
                                }
                                else {
                                    // Neither playing nor paused, so the status is left alone and
                                    // no change is recorded.
                                    if (!activity.audioService.isPaused())
                                        continue;
                                    activity.audioCacheService.setStatus(url, CacheItem.CacheState.PAUSED);
                                }
                                res = true;
                            }
                        }
                    }
                }
                else {
                    // Without the audio service only persistence is reconciled; playback statuses
                    // are left unchanged.
                    int count = activity.currentPlaylist.size();
                    for(int i = 0; ((i<count) && (!isCancelled())); i++) {
                        AudioItem item = activity.currentPlaylist.get(i);
                        if (item != null) {
                            String url = item.path;
                            if (activity.audioCacheService.isInCache(url)) {
                                CacheItem ci = activity.audioCacheService.getItem(url);
                                // A persistent entry whose file is still usable is skipped; any
                                // other persistent entry loses persistence.
                                if (ci.persistent) {
                                    if (keepCache && activity.cachedFileExists(ci.filename))
                                        continue;
                                    activity.audioCacheService.setPersistent(url, false);
                                }
                                else {
                                    // Only DOWNLOADED entries are promoted or reset; other states
                                    // are left unchanged.
                                    if (ci.state != CacheItem.CacheState.DOWNLOADED)
                                        continue;
                                    if (keepCache && activity.cachedFileExists(ci.filename))
                                        activity.audioCacheService.setPersistent(url, true);
                                    else
                                        activity.audioCacheService.setStatus(url, CacheItem.CacheState.NONE);
                                }
                                res = true;
                            }
                        }
                    }
                }
            }
            else if (activity.currentPlaylist != null) {
                AudioCacheService service = activity.audioCacheService;
            }
            return res;
        }

        @Override
        protected final void onPostExecute(Object result) {
            // doInBackground always returns a Boolean. The list is redrawn only if something
            // changed and the task was not cancelled.
            boolean updatePlaylistUi = (Boolean)result;
            if (isCancelled() == false) {
                if (updatePlaylistUi) {
                    if (activity.recyclerView != null) {
                        RecyclerView.Adapter listAdapter = activity.recyclerView.getAdapter();
                        if (listAdapter != null)
                            listAdapter.notifyDataSetChanged();
                    }
                }
            }
        }

        @Override
        protected final void onCancelled()
        {
        }
    }

}
