/*
 * Plays a Playlist through one MediaPlayer at a time. Playback is driven by start actions from
 * pages and by the player's prepare, completion and error callbacks. play(index) releases the old
 * player, opens the track from an asset, a downloaded cache file or its URL, and prepares it
 * asynchronously. onPrepared then takes audio focus, starts playback and begins one-second
 * position broadcasts. Every state change is copied into the playlist and broadcast locally. A
 * static instance lets playlist managers swap in a reloaded list while the playing track goes on.
 */
package com.ixlerel.dev202276.app698747;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;

import java.io.File;
import java.io.IOException;

/**
 * Plays the playlist that a page hands to it with MediaPlayer: asset tracks from the list's
 * asset folder, remote files and live streams by URL. It is started with the actions below and
 * bound through a ServiceBinder; it reports through local broadcasts.
 */
public class AudioService extends Service implements MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, AudioManager.OnAudioFocusChangeListener {

    /**
     * Each name is sent as the STATE extra of a STATE_CHANGED broadcast.
     */
    public enum PlaybackState { Preparing, Playing, Paused, Stopped }

    private static final String PACKAGE = "com.ixlerel.dev202276.app698747.";
    private static final String ACTION = PACKAGE + "audio.action.";
    private static final String CHANNEL_ID = "audio_playback";
    private static final int NOTIFICATION_ID = 1;
    private static final int MAX_RETRIES = 3;
    private static final long POSITION_INTERVAL_MS = 1000;

    /** The running service, so the playlist managers' hooks can reach it. */
    private static volatile AudioService instance;

    /** Failed starts of the current track so far; a page resets it on an explicit request. */
    public int retryCount;

    /**
     * Replaced as a whole by setPlaylist or takeFreshList. Methods copy it to a local first, so
     * one call sees one list.
     */
    private volatile Playlist playlist;
    private Handler handler;
    private LocalBroadcastManager broadcaster;
    private MediaPlayer player;
    /**
     * True only from onPrepared until the next releasePlayer. Position, duration, seeking and the
     * PLAY resume shortcut all check it, since MediaPlayer must be prepared before those calls.
     */
    private boolean prepared;
    private PlaybackState state = PlaybackState.Stopped;
    /**
     * Set by play before the track is opened. stop leaves it in place.
     */
    private AudioItem currentItem;
    /** The current track plays from its downloaded file in the offline cache. */
    private boolean playingCachedFile;
    /**
     * The current track's title, or its path when the title is empty, or the no_track string after
     * stop. It is the notification title and part of error text.
     */
    private String nowPlayingText = "";
    private boolean resumePending;
    /**
     * Kept from the latest PLAY request that carried one. notifyPlaylistExpanded sends it, and it
     * is dropped once cancelled.
     */
    private PendingIntent playlistLoadIntent;
    /**
     * Reposts itself every second only while Playing, so the chain ends by itself after a pause or
     * stop.
     */
    private final Runnable positionUpdate = new Runnable() {
        @Override
        public void run() {
            if (state == PlaybackState.Playing) {
                broadcast(new Intent(PACKAGE + "broadcast.POSITION_CHANGED").putExtra(PACKAGE + "extra.SEEK_POSITION", getCurrentPosition()));
                handler.postDelayed(this, POSITION_INTERVAL_MS);
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        // Bound to the main looper, so the runnables that notifyPlaylistLoaded and
        // notifyPlaylistExpanded post run on the main thread.
        handler = new Handler(Looper.getMainLooper());
        broadcaster = LocalBroadcastManager.getInstance(this);
        nowPlayingText = getString(R.string.no_track);
        instance = this;
    }

    @Override
    public void onDestroy() {
        // Clears the static reference only if no newer instance has replaced it.
        if (instance == this) {
            instance = null;
        }
        releasePlayer();
        handler.removeCallbacks(positionUpdate);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new ServiceBinder<AudioService>(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent matches no action, so nothing happens.
        String action = intent != null ? intent.getAction() : null;
        if (getPlayAction().equals(action)) {
            PendingIntent loadIntent = intent.getParcelableExtra(PACKAGE + "extra.PLAYLIST_LOAD_INTENT");
            if (loadIntent != null) {
                playlistLoadIntent = loadIntent;
            }
            Playlist list = playlist;
            // Without a TRACK_INDEX extra, PLAY uses the list's current index, or 0 when there is
            // no list.
            int index = intent.getIntExtra(PACKAGE + "extra.TRACK_INDEX", list != null ? list.getCurrentIndex() : 0);
            // A PLAY for the paused, prepared current track continues where it stopped. For
            // example, paused at index 2, PLAY with index 2 resumes, while index 3 opens track 3
            // fresh.
            if (state == PlaybackState.Paused && list != null && index == list.getCurrentIndex() && prepared) {
                resume();
            } else {
                // Negative indexes become 0. Indexes past the end are rejected inside play.
                play(index < 0 ? 0 : index);
            }
        } else if (getPauseAction().equals(action)) {
            pause();
        } else if (getStopAction().equals(action)) {
            stop();
        } else if (getPreviousAction().equals(action)) {
            if (playlist != null && playlist.previous()) {
                play(playlist.getCurrentIndex());
            }
        } else if (getNextAction().equals(action)) {
            if (playlist != null && playlist.next(Playlist.AdvanceReason.MANUAL)) {
                play(playlist.getCurrentIndex());
            }
        }
        // The system does not recreate the service after killing it unless intents are still
        // pending.
        return START_NOT_STICKY;
    }

    public String getPlayAction() {
        return ACTION + "PLAY";
    }

    public String getPauseAction() {
        return ACTION + "PAUSE";
    }

    public String getStopAction() {
        return ACTION + "STOP";
    }

    public String getPreviousAction() {
        return ACTION + "PREVIOUS";
    }

    public String getNextAction() {
        return ACTION + "NEXT";
    }

    public Playlist getPlaylist() {
        return playlist;
    }

    public void setPlaylist(Playlist playlist) {
        // Replaces the list without touching the player. The next play, step or retry uses the new
        // one.
        this.playlist = playlist;
    }

    /** Set when playback stopped for a passing loss of audio focus and resumes when it returns. */
    public void setResumePending(boolean resumePending) {
        this.resumePending = resumePending;
    }

    public PlaybackState getState() {
        return state;
    }

    public boolean isStopped() {
        return state == PlaybackState.Stopped;
    }

    public boolean isPaused() {
        return state == PlaybackState.Paused;
    }

    public boolean isPlaying() {
        return state == PlaybackState.Playing;
    }

    public boolean isActive() {
        return state != PlaybackState.Stopped;
    }

    /** Playing a track over the network rather than from the app's assets or the offline cache. */
    public boolean isStreaming() {
        return isPlaying() && currentItem != null && currentItem.isRemote() && !playingCachedFile;
    }

    public void setRepeatMode(Playlist.RepeatMode repeatMode) {
        // With no list the mode is dropped, and getRepeatMode then reports OFF.
        if (playlist != null) {
            playlist.repeatMode = repeatMode;
        }
    }

    public Playlist.RepeatMode getRepeatMode() {
        return playlist != null ? playlist.repeatMode : Playlist.RepeatMode.OFF;
    }

    public Playlist.ShuffleMode getShuffleMode() {
        return playlist != null ? playlist.shuffleMode : Playlist.ShuffleMode.SEQUENTIAL;
    }

    public String getNowPlayingText() {
        return nowPlayingText;
    }

    public AudioItem getCurrentItem() {
        return currentItem;
    }

    public int getCurrentPosition() {
        return player != null && prepared ? player.getCurrentPosition() : -1;
    }

    public int getDuration() {
        // Gives -1 for live streams as well as before preparation.
        return player != null && prepared && !currentItem.isStream() ? player.getDuration() : -1;
    }

    public void seekTo(int milliseconds) {
        if (player != null && prepared) {
            player.seekTo(milliseconds);
            // Broadcast at once with the requested position, not at the next one-second update.
            broadcast(new Intent(PACKAGE + "broadcast.POSITION_CHANGED").putExtra(PACKAGE + "extra.SEEK_POSITION", milliseconds));
        }
    }

    private void play(int index) {
        Playlist list = playlist;
        // An unset list or an out-of-range index leaves the current player untouched and only
        // reports an error.
        if (list == null || !list.isValidIndex(index)) {
            broadcastError(getString(R.string.no_track));
            return;
        }
        // Stored before opening, so onError's retry and onCompletion's next step both start from
        // this track.
        list.setCurrentIndex(index);
        AudioItem item = list.get(index);
        // The old player is released first, so only one player ever holds resources.
        releasePlayer();
        currentItem = item;
        nowPlayingText = item.title != null && item.title.length() > 0 ? item.title : item.path;
        player = new MediaPlayer();
        player.setOnPreparedListener(this);
        player.setOnCompletionListener(this);
        player.setOnErrorListener(this);
        try {
            if (item.isAsset()) {
                // Asset paths are relative to the list's folder: folder "audio" and path "a.mp3"
                // open "audio/a.mp3". MediaPlayer lets the caller close the descriptor once
                // setDataSource returns.
                AssetFileDescriptor descriptor = getAssets().openFd(list.folder + "/" + item.path);
                player.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(), descriptor.getLength());
                descriptor.close();
            } else {
                // A track downloaded into the cache that every page uses plays from its file.
                AudioCacheMap cache = AudioCacheService.getCache("audio_cache.dat");
                // Only an entry marked downloaded counts. Otherwise the path is empty and the
                // isFile test below fails.
                String cachedFile = cache != null && cache.isDownloaded(item.path) ? cache.getFilePath(item.path) : "";
                // The cached file is used only when offline playback is on and the file still
                // exists; otherwise the URL is played.
                playingCachedFile = CacheSettings.isOfflinePlaybackEnabled() && new File(cachedFile).isFile();
                player.setDataSource(playingCachedFile ? cachedFile : item.path);
            }
            // The state, track and text broadcasts and the foreground notification all go out
            // before preparing. nowPlayingText already holds the new track, so the notification
            // shows it.
            setState(PlaybackState.Preparing);
            broadcast(new Intent(PACKAGE + "broadcast.TRACK_CHANGED"));
            broadcast(new Intent(PACKAGE + "broadcast.NOW_PLAYING_TEXT_CHANGED").putExtra(PACKAGE + "extra.NOW_PLAYING_TEXT", nowPlayingText));
            startForeground(NOTIFICATION_ID, buildNotification());
            // onPrepared or onError follows later on the player's callbacks.
            player.prepareAsync();
        } catch (IOException | RuntimeException e) {
            // A failure while opening releases the half-built player and reports the exception's
            // message, or the track path if there is none. Unlike onError, nothing is retried
            // here.
            releasePlayer();
            setState(PlaybackState.Stopped);
            broadcastError(e.getMessage() != null ? e.getMessage() : item.path);
        }
    }

    private void resume() {
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        // Needs a prepared player. Callers are onPrepared, the paused-and-prepared PLAY branch,
        // and a focus gain while paused.
        player.start();
        setState(PlaybackState.Playing);
        // Any pending update is removed before posting, so only one position chain runs.
        handler.removeCallbacks(positionUpdate);
        handler.post(positionUpdate);
    }

    private void pause() {
        // In Preparing or Stopped the call does nothing.
        if (state == PlaybackState.Playing) {
            player.pause();
            setState(PlaybackState.Paused);
        }
    }

    private void stop() {
        releasePlayer();
        // Drops any resume left from a transient focus loss.
        resumePending = false;
        nowPlayingText = getString(R.string.no_track);
        setState(PlaybackState.Stopped);
        // Passing true also removes the notification.
        stopForeground(true);
    }

    private void releasePlayer() {
        if (player != null) {
            player.release();
            player = null;
        }
        // Reset even when no player existed, so state checks never see a stale true.
        prepared = false;
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        prepared = true;
        // A successful prepare restores the full retry budget.
        retryCount = 0;
        resume();
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        Playlist list = playlist;
        // When the list yields a next track for COMPLETION it plays; otherwise playback stops and
        // the notification is removed.
        if (list != null && list.next(Playlist.AdvanceReason.COMPLETION)) {
            play(list.getCurrentIndex());
        } else {
            stop();
        }
    }

    /** A remote track is tried again a few times; then the error is reported and playback stops. */
    @Override
    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        Playlist list = playlist;
        // Only remote tracks are retried: the same index is replayed up to 3 times, and the fourth
        // straight error stops playback. Returning true marks the error handled, so MediaPlayer
        // does not also call onCompletion.
        if (currentItem != null && currentItem.isRemote() && retryCount < MAX_RETRIES && list != null) {
            retryCount++;
            play(list.getCurrentIndex());
        } else {
            stop();
            broadcastError(getString(R.string.unable_to_play, nowPlayingText));
        }
        return true;
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        // A transient loss pauses and marks a resume. A later gain resumes only if the track is
        // still paused with that mark. A permanent loss pauses without the mark, so playback stays
        // paused. Other changes, such as ducking, are ignored.
        if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT && isPlaying()) {
            pause();
            resumePending = true;
        } else if (focusChange == AudioManager.AUDIOFOCUS_GAIN && resumePending && isPaused()) {
            resumePending = false;
            resume();
        } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
            pause();
        }
    }

    private void setState(PlaybackState newState) {
        state = newState;
        // The list keeps its own copy of the state, which takeFreshList carries over to a
        // replacement list.
        Playlist list = playlist;
        if (list != null) {
            list.state = newState;
        }
        broadcast(new Intent(PACKAGE + "broadcast.STATE_CHANGED").putExtra(PACKAGE + "extra.STATE", newState.name())
                .putExtra(PACKAGE + "extra.PLAYER_TYPE", 0));
    }

    private void broadcastError(String message) {
        broadcast(new Intent(PACKAGE + "broadcast.ERROR").putExtra(PACKAGE + "extra.ERROR_MESSAGE", message));
    }

    private void broadcast(Intent intent) {
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        broadcaster.sendBroadcast(intent);
    }

    /** A tap opens the page that owns the playing list; the page id is its class name. */
    private Notification buildNotification() {
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist from Android 8.0. Creating an existing channel again adds no second
        // channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, getString(R.string.audio_playback_notification_channel), NotificationManager.IMPORTANCE_LOW));
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.ic_media_play)
                .setContentTitle(nowPlayingText)
                .setOngoing(true);
        Playlist list = playlist;
        if (list != null && list.id != null) {
            // The list id is used as an activity class name. SINGLE_TOP reuses that page when it
            // is already on top. With request code 0 and FLAG_UPDATE_CURRENT, the latest intent
            // replaces the previous one.
            Intent open = new Intent().setClassName(this, list.id).putExtra("fromNotification", true)
                    .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            builder.setContentIntent(PendingIntent.getActivity(this, 0, open, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        }
        return builder.build();
    }

    /**
     * A manager has loaded a list from its file. When the service plays the same list, the
     * fresh one replaces it, keeping the playing track, the modes and the state.
     */
    public static void notifyPlaylistLoaded(final Playlist loaded) {
        // The instance is read once. With no running service or a null list the call does nothing.
        // Otherwise the swap runs on the main-thread handler, between player callbacks.
        final AudioService service = instance;
        if (service == null || loaded == null) {
            return;
        }
        service.handler.post(new Runnable() {
            @Override
            public void run() {
                service.takeFreshList(loaded);
            }
        });
    }

    /**
     * A manager has expanded the given (pre-expansion) list and saves the result. When the
     * service plays that list, it asks the manager to load the saved result, which then arrives
     * through notifyPlaylistLoaded.
     */
    public static void notifyPlaylistExpanded(final Playlist source) {
        final AudioService service = instance;
        if (service == null || source == null) {
            return;
        }
        service.handler.post(new Runnable() {
            @Override
            public void run() {
                // Only the list being played triggers a reload. A cancelled PendingIntent is
                // dropped, so later expansions skip it.
                if (source.isSameList(service.playlist) && service.playlistLoadIntent != null) {
                    try {
                        service.playlistLoadIntent.send();
                    } catch (PendingIntent.CanceledException e) {
                        service.playlistLoadIntent = null;
                    }
                }
            }
        });
    }

    void takeFreshList(Playlist fresh) {
        Playlist current = playlist;
        // No current list, a different list, or the very same object is ignored.
        if (current == null || !current.isSameList(fresh) || current == fresh) {
            return;
        }
        // The track is looked up with indexOf first, then by its path alone. If neither finds it,
        // or nothing is playing, the index stays -1 and is passed on as is.
        int index = currentItem != null ? fresh.indexOf(currentItem) : -1;
        if (index == -1 && currentItem != null) {
            index = fresh.indexOfPath(currentItem.path);
        }
        fresh.setCurrentIndex(index);
        fresh.repeatMode = current.repeatMode;
        fresh.shuffleMode = current.shuffleMode;
        if (fresh.shuffleMode == Playlist.ShuffleMode.SHUFFLE) {
            fresh.shuffle();
        }
        fresh.state = current.state;
        // The player keeps running its current source. Only later steps, retries and completions
        // read the fresh list.
        playlist = fresh;
    }
}
