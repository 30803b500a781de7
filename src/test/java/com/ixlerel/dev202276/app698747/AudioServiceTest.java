/*
 * Each test creates a fresh AudioService on a playlist built from the app's track resource arrays
 * and records every local broadcast the service sends. Commands go straight through onStartCommand
 * with the page's actions. After each command the main looper is idled so posted work and
 * Robolectric's media player move on. Every source is 3000 ms long, so finishTrack's idle runs the
 * current track to its end, and the tests compare the exact order of events.
 */
package com.ixlerel.dev202276.app698747;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** AudioService driven by the intents a page sends, with Robolectric's media player as the host. */
@RunWith(RobolectricTestRunner.class)
public class AudioServiceTest {
    /**
     * Prefix of the service's actions, broadcasts and extras; for example, P + "broadcast.ERROR".
     */
    private static final String P = "com.ixlerel.dev202276.app698747.";

    private Application app;
    private AudioService service;
    private Playlist playlist;
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() {
        // Every data source gets a 3000 ms duration and a 0 ms preparation delay, so preparing
        // completes as soon as the looper idles.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        app = RuntimeEnvironment.getApplication();
        IntentFilter filter = new IntentFilter();
        for (String name : new String[] {"STATE_CHANGED", "NOW_PLAYING_TEXT_CHANGED", "TRACK_CHANGED", "ERROR"}) {
            filter.addAction(P + "broadcast." + name);
        }
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // STATE_CHANGED is recorded as its state extra, such as Playing; every other
                // broadcast is recorded by its action suffix, such as TRACK_CHANGED.
                String name = intent.getAction().substring((P + "broadcast.").length());
                events.add(name.equals("STATE_CHANGED") ? intent.getStringExtra(P + "extra.STATE") : name);
            }
        }, filter);
        // create() runs onCreate only. The service is neither started nor bound, which is why send
        // calls onStartCommand directly.
        service = Robolectric.buildService(AudioService.class).create().get();
        Playlist.PlaylistBuilder builder = new Playlist.PlaylistBuilder(app);
        builder.folder = "Audioplayer_1587751023_5fe06379da/playlist_0";
        builder.id = P + "Audioplayer_1587751023_5fe06379da";
        // The tests rely on the first two titles being Tone A and Tone B.
        playlist = builder.addTracks(app, R.array.Audioplayer_1587751023_5fe06379da_track_files, R.array.Audioplayer_1587751023_5fe06379da_track_titles,
                R.array.Audioplayer_1587751023_5fe06379da_track_descriptions, R.array.Audioplayer_1587751023_5fe06379da_track_types).build();
        service.setPlaylist(playlist);
    }

    /**
     * A negative track leaves TRACK_INDEX out, as pause, stop, next and previous need no index.
     * Idling afterwards runs whatever the command posted to the main thread.
     */
    private void send(String action, int track) {
        Intent intent = new Intent(action, null, app, AudioService.class);
        if (track >= 0) {
            intent.putExtra(P + "extra.TRACK_INDEX", track);
        }
        service.onStartCommand(intent, 0, 1);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void playsPausesResumesAndSkips() {
        // onBind returns the ServiceBinder, whose weak reference must lead back to this same
        // service instance.
        AudioService bound = (AudioService) ((ServiceBinder) service.onBind(new Intent())).serviceRef.get();
        assertSame(service, bound);
        send(service.getPlayAction(), 0);
        // Playing track 0 from the stopped state reports Preparing, then the track and text
        // changes, then Playing, in exactly that order.
        assertEquals(List.of("Preparing", "TRACK_CHANGED", "NOW_PLAYING_TEXT_CHANGED", "Playing"), events);
        assertTrue(service.isPlaying());
        assertEquals("Tone A", service.getNowPlayingText());
        assertEquals(3000, service.getDuration());

        send(service.getPauseAction(), -1);
        assertTrue(service.isPaused());
        // Half a second of looper time passes while paused before the position is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        int position = service.getCurrentPosition();
        send(service.getPlayAction(), 0);
        assertTrue(service.isPlaying());
        // Resuming goes on from where the track was paused; it does not start it again.
        assertTrue(position > 0 && service.getCurrentPosition() >= position);

        // Next moves the playlist's current index to 1, which is checked on the Playlist itself;
        // previous then returns to track 0.
        send(service.getNextAction(), -1);
        assertEquals(1, playlist.getCurrentIndex());
        assertEquals("Tone B", service.getCurrentItem().title);
        send(service.getPreviousAction(), -1);
        assertEquals("Tone A", service.getCurrentItem().title);

        // seekTo is called directly rather than through an intent, and idling lets the seek
        // complete.
        service.seekTo(1500);
        shadowOf(Looper.getMainLooper()).idle();
        // The clock may move on a little while the looper idles.
        assertEquals(1500, service.getCurrentPosition(), 100);
        send(service.getStopAction(), -1);
        assertTrue(service.isStopped());
        assertEquals("Stopped", events.get(events.size() - 1));
    }

    /**
     * 3100 ms is just past the 3000 ms every source lasts, so the current track completes once.
     */
    private void finishTrack() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
    }

    @Test
    public void completionAdvancesUnderTheRepeatMode() {
        // Track 1 is the last track, so with repeat off, finishing it stops playback.
        send(service.getPlayAction(), 1);
        finishTrack();
        assertTrue("off: the list ends after its last track", service.isStopped());

        // With ALL_TRACKS, finishing the last track wraps to track 0 and playback goes on.
        service.setRepeatMode(Playlist.RepeatMode.ALL_TRACKS);
        send(service.getPlayAction(), 1);
        finishTrack();
        assertEquals(0, playlist.getCurrentIndex());
        assertTrue(service.isPlaying());

        // ONE_TRACK replays track 0 instead of moving on.
        service.setRepeatMode(Playlist.RepeatMode.ONE_TRACK);
        finishTrack();
        assertEquals(0, playlist.getCurrentIndex());
        assertTrue(service.isPlaying());

        service.setRepeatMode(Playlist.RepeatMode.OFF);
        // Shuffle is turned on while track 0 plays; with repeat off, track 1 must come next and
        // then playback must stop.
        playlist.shuffleMode = Playlist.ShuffleMode.SHUFFLE;
        playlist.shuffle();
        finishTrack();
        assertEquals(1, playlist.getCurrentIndex());
        finishTrack();
        assertTrue(service.isStopped());
    }

    @Test
    public void unplayableSourceGivesError() {
        // A folder with no such assets makes the source fail to open; ERROR must be the last event
        // and the service must end stopped.
        playlist.folder = "no/such/folder";
        send(service.getPlayAction(), 0);
        assertEquals("ERROR", events.get(events.size() - 1));
        assertTrue(service.isStopped());
    }

    @Test
    public void reloadedListReplacesThePlayingOne() {
        send(service.getPlayAction(), 1);
        // A builder with the same id, filled from plain arrays, stands in for the page's list
        // after a reload.
        Playlist.PlaylistBuilder builder = new Playlist.PlaylistBuilder(playlist.id, null);
        Playlist fresh = builder.addTracks(new String[] {"new.wav", "tone_b.wav"}, new String[] {"New", "Tone B"},
                new String[] {"", "A short 660 Hz tone"}, new String[] {"asset", "asset"}).build();
        // The static notification must reach the running service; once the looper idles, the
        // service is expected to hold the new list with index 1 still current.
        AudioService.notifyPlaylistLoaded(fresh);
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(fresh, service.getPlaylist());
        assertEquals(1, fresh.getCurrentIndex());
    }
}
