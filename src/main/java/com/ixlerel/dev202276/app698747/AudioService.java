package com.ixlerel.dev202276.app698747;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

/**
 * Plays the playlist that a page hands to it.
 */
public class AudioService extends Service {

    public enum PlaybackState { Preparing, Playing, Paused, Stopped, Error }

    /** The running service, so the playlist managers' hooks can reach it. */
    private static volatile AudioService instance;

    private volatile Playlist playlist;
    private Handler handler;

    @Override
    public void onCreate() {
        super.onCreate();
        handler = new Handler(Looper.getMainLooper());
        instance = this;
    }

    @Override
    public void onDestroy() {
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public Playlist getPlaylist() {
        return playlist;
    }

    public void setPlaylist(Playlist playlist) {
        this.playlist = playlist;
    }

    /**
     * A manager has loaded a list from its file. When the service plays the same list, the
     * fresh one replaces it, keeping the playing track, the modes and the state.
     */
    public static void notifyPlaylistLoaded(final Playlist loaded) {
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
                if (source.isSameList(service.playlist)) {
                    service.requestPlaylistLoad();
                }
            }
        });
    }

    void takeFreshList(Playlist fresh) {
        Playlist current = playlist;
        if (current == null || !current.isSameList(fresh) || current == fresh) {
            return;
        }
        AudioItem playing = current.getCurrentItem();
        int index = playing != null ? fresh.indexOf(playing) : -1;
        if (index == -1 && playing != null) {
            index = fresh.indexOfPath(playing.path);
        }
        fresh.setCurrentIndex(index);
        fresh.repeatMode = current.repeatMode;
        fresh.shuffleMode = current.shuffleMode;
        if (fresh.shuffleMode == Playlist.ShuffleMode.SHUFFLE) {
            fresh.shuffle();
        }
        fresh.state = current.state;
        playlist = fresh;
    }

    void requestPlaylistLoad() {
    }
}
