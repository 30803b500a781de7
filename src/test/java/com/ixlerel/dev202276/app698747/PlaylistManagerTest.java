/*
 * Drives the feed page's playlist manager directly: each test builds the IntentService, calls
 * onHandleIntent with the intents the page would send, then idles the main looper so that the
 * manager's local broadcasts reach a receiver that records them in order. setUp installs an
 * unexpanded playlist as the manager's current one, and the tests read the outcome from three
 * places: the recorded broadcast actions, the status the manager reports for the app, and the JSON
 * file in the app's files directory. Only the cancel test runs onHandleIntent on its own thread,
 * so that CANCEL can arrive while the feed request is held open.
 */
package com.ixlerel.dev202276.app698747;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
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

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** The feed page's playlist manager, driven with the intents that the page sends. */
@RunWith(RobolectricTestRunner.class)
public class PlaylistManagerTest {
    /**
     * Action names for this page are this prefix plus "action." or "broadcast." and a name;
     * actions() strips the broadcast part back to the bare name.
     */
    private static final String PREFIX = "com.ixlerel.dev202276.app698747.Audioplayer_1587755611_e1eb22a30a.PlaylistManager.";
    /**
     * Extras share one prefix without the page name, unlike actions.
     */
    private static final String EXTRA = "com.ixlerel.dev202276.app698747.PlaylistManager.extra.";
    /**
     * Saved playlist file in the app's files directory; tests check whether it exists and load
     * from it.
     */
    private static final String FILE = "Audioplayer_1587755611_e1eb22a30a_playlist.json";

    private Application app;
    /**
     * Filled by the receiver in delivery order; tests compare it as a whole, so they clear it
     * between phases.
     */
    private final List<Intent> broadcasts = new ArrayList<>();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        IntentFilter filter = new IntentFilter();
        for (String name : new String[] {"ERROR", "PLAYLIST_EXPANDED", "PLAYLIST_LOADED", "PLAYLIST_NOT_LOADED", "PLAYLIST_SAVED"}) {
            filter.addAction(PREFIX + "broadcast." + name);
        }
        // An intent filter matches only when it lists every category the intent carries, so
        // without the default category any broadcast sent with it would not reach the receiver.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.add(intent);
            }
        }, filter);
        // The page hands the manager its unexpanded list before asking for expansion.
        Playlist.PlaylistBuilder builder = new Playlist.PlaylistBuilder(app);
        // This folder must survive expansion, as the first test checks on the expanded list.
        builder.folder = "Audioplayer_1587755611_e1eb22a30a/playlist_26";
        builder.id = "com.ixlerel.dev202276.app698747.Audioplayer_1587755611_e1eb22a30a";
        Audioplayer_1587755611_e1eb22a30a_PlaylistManager.setCurrentPlaylist(builder.build());
    }

    /**
     * The four array resources describe the page's own tracks; with SAVE_AFTER_EXPANDING set, a
     * finished expansion is followed by a save, which is why PLAYLIST_SAVED follows
     * PLAYLIST_EXPANDED.
     */
    private Intent expandIntent() {
        Intent intent = new Intent(PREFIX + "action.EXPAND", null, app, Audioplayer_1587755611_e1eb22a30a_PlaylistManager.class);
        intent.putExtra(EXTRA + "FILES_RES_ID", R.array.Audioplayer_1587755611_e1eb22a30a_track_files);
        intent.putExtra(EXTRA + "TITLES_RES_ID", R.array.Audioplayer_1587755611_e1eb22a30a_track_titles);
        intent.putExtra(EXTRA + "DESCRIPTIONS_RES_ID", R.array.Audioplayer_1587755611_e1eb22a30a_track_descriptions);
        intent.putExtra(EXTRA + "TRACK_TYPES_RES_ID", R.array.Audioplayer_1587755611_e1eb22a30a_track_types);
        intent.putExtra(EXTRA + "FILENAME", FILE);
        intent.putExtra(EXTRA + "SAVE_AFTER_EXPANDING", true);
        return intent;
    }

    /**
     * onHandleIntent is called on the test thread, so the work is done when it returns; only the
     * broadcasts still wait on the main looper, which the idle then drains.
     */
    private Audioplayer_1587755611_e1eb22a30a_PlaylistManager run(Intent intent) {
        Audioplayer_1587755611_e1eb22a30a_PlaylistManager manager =
                Robolectric.buildIntentService(Audioplayer_1587755611_e1eb22a30a_PlaylistManager.class, intent).create().get();
        manager.onHandleIntent(intent);
        shadowOf(Looper.getMainLooper()).idle();
        return manager;
    }

    private PlaylistStatus status() {
        return Audioplayer_1587755611_e1eb22a30a_PlaylistManager.getStatus(app);
    }

    private List<String> actions() {
        List<String> names = new ArrayList<>();
        for (Intent intent : broadcasts) {
            // For example, a broadcast whose action is PREFIX plus "broadcast.PLAYLIST_SAVED" is
            // recorded as "PLAYLIST_SAVED".
            names.add(intent.getAction().substring((PREFIX + "broadcast.").length()));
        }
        return names;
    }

    @Test
    public void expandsFeedSavesAndLoadsAgain() throws Exception {
        // The server is closed before the checks, so they see only what the expansion had already
        // stored.
        try (LocalServer server = new LocalServer().serve("/feed.xml", "application/rss+xml", LocalServer.FEED)) {
            run(expandIntent());
        }
        assertEquals(List.of("PLAYLIST_EXPANDED", "PLAYLIST_SAVED"), actions());
        assertEquals(PlaylistStatus.SAVED, status());
        Playlist expanded = Audioplayer_1587755611_e1eb22a30a_PlaylistManager.getCurrentPlaylist();
        // Five entries, with the feed's Episode 1 at index 2, the address of episode2.wav on the
        // local server at 3 and a stream entry at 4.
        assertEquals(5, expanded.size());
        assertEquals("Episode 1", expanded.get(2).title);
        assertEquals("http://127.0.0.1:8089/episode2.wav", expanded.getPath(3));
        assertTrue(expanded.get(4).isStream());
        assertEquals("Audioplayer_1587755611_e1eb22a30a/playlist_26", expanded.folder);
        assertTrue(new File(app.getFilesDir(), FILE).exists());

        // Clearing the recorded broadcasts and the current playlist means the load below must
        // produce both anew.
        broadcasts.clear();
        Audioplayer_1587755611_e1eb22a30a_PlaylistManager.setCurrentPlaylist(null);
        run(Audioplayer_1587755611_e1eb22a30a_PlaylistManager.createLoadIntent(app, FILE));
        assertEquals(List.of("PLAYLIST_LOADED"), actions());
        assertEquals(PlaylistStatus.FRESH, status());
        Playlist loaded = Audioplayer_1587755611_e1eb22a30a_PlaylistManager.getCurrentPlaylist();
        assertTrue(loaded.matches(expanded));
        // The loaded broadcast carries the playlist id, so a listener can tell which list arrived.
        assertEquals(expanded.id, broadcasts.get(0).getStringExtra(EXTRA + "PLAYLIST_ID"));
    }

    @Test
    public void missingAndStaleFilesAreNotLoaded() throws Exception {
        // A bare LOAD intent with no age extra; with no file yet it reports NOT_FOUND, both as
        // status and in the broadcast's STATUS extra.
        Intent load = new Intent(PREFIX + "action.LOAD", null, app, Audioplayer_1587755611_e1eb22a30a_PlaylistManager.class);
        load.putExtra(EXTRA + "FILENAME", FILE);
        run(load);
        assertEquals(PlaylistStatus.NOT_FOUND, status());
        assertEquals("NOT_FOUND", broadcasts.get(0).getStringExtra(EXTRA + "STATUS"));

        // 2 × 86,400,000 ms is 172,800,000 ms, or two days, older than the limit the bare load
        // applies, so the same intent now reports STALE and PLAYLIST_NOT_LOADED instead of loading
        // the empty list.
        long twoDaysAgo = System.currentTimeMillis() - 2 * 86400000L;
        try (FileOutputStream out = app.openFileOutput(FILE, Context.MODE_PRIVATE)) {
            out.write(("{\"timestamp\":" + twoDaysAgo + ",\"id\":\"x\",\"tracks\":[]}").getBytes(StandardCharsets.UTF_8));
        }
        broadcasts.clear();
        run(load);
        assertEquals(PlaylistStatus.STALE, status());
        assertEquals(List.of("PLAYLIST_NOT_LOADED"), actions());
        // With an age of 0 (an explicit load) the same file is taken.
        run(Audioplayer_1587755611_e1eb22a30a_PlaylistManager.createLoadIntent(app, FILE));
        assertEquals(PlaylistStatus.FRESH, status());
    }

    @Test
    public void cancelStopsARunningExpansion() throws Exception {
        try (LocalServer server = new LocalServer().serve("/feed.xml", "application/rss+xml", LocalServer.FEED)) {
            // heldPath makes the server hold its answer for this path, so the expansion is still
            // waiting on the feed when CANCEL arrives.
            server.heldPath = "/feed.xml";
            Intent expand = expandIntent();
            Audioplayer_1587755611_e1eb22a30a_PlaylistManager manager =
                    Robolectric.buildIntentService(Audioplayer_1587755611_e1eb22a30a_PlaylistManager.class, expand).create().get();
            Playlist unexpanded = Audioplayer_1587755611_e1eb22a30a_PlaylistManager.getCurrentPlaylist();
            // The worker thread plays the part of the service's background thread, leaving the
            // test thread free to send CANCEL through onStartCommand.
            Thread worker = new Thread(() -> manager.onHandleIntent(expand));
            worker.start();
            // The latch shows the feed request has reached the server, so the cancel lands
            // mid-expansion rather than before it.
            assertTrue(server.requested.await(10, TimeUnit.SECONDS));
            // Start id 2 follows the expansion's start, as a second start of the service would.
            manager.onStartCommand(new Intent(PREFIX + "action.CANCEL"), 0, 2);
            // Waits up to 10 s; a worker still alive would mean the held request kept it blocked
            // past the cancel.
            worker.join(10000);
            assertFalse(worker.isAlive());
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(PlaylistStatus.CANCELLED_EXPANDING, status());
            assertEquals(List.of("ERROR"), actions());
            // Reference equality proves the manager kept the very playlist object it had before.
            assertTrue(unexpanded == Audioplayer_1587755611_e1eb22a30a_PlaylistManager.getCurrentPlaylist());
            // No file, since saving only follows a finished expansion.
            assertFalse(new File(app.getFilesDir(), FILE).exists());
        }

        // A cancel that comes before the expansion starts ends it the same way, reported once.
        broadcasts.clear();
        Intent expand = expandIntent();
        Audioplayer_1587755611_e1eb22a30a_PlaylistManager manager =
                Robolectric.buildIntentService(Audioplayer_1587755611_e1eb22a30a_PlaylistManager.class, expand).create().get();
        // No server runs here, so if the cancel did not stop the expansion, it would fail on the
        // unreachable feed with ERROR_EXPANDING, as the last test shows; the status tells the two
        // cases apart.
        manager.onStartCommand(new Intent(PREFIX + "action.CANCEL"), 0, 1);
        manager.onHandleIntent(expand);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(PlaylistStatus.CANCELLED_EXPANDING, status());
        assertEquals(List.of("ERROR"), actions());
    }

    @Test
    public void unreachableFeedEndsInError() {
        // Nothing listens on the feed's port, so the expansion fails and nothing is saved.
        run(expandIntent());
        assertEquals(PlaylistStatus.ERROR_EXPANDING, status());
        assertEquals(List.of("ERROR"), actions());
        // The error broadcast has no FILENAME extra, since no file was written.
        assertNull(broadcasts.get(0).getStringExtra(EXTRA + "FILENAME"));
    }
}
