/*
 * Robolectric tests of the audio cache: LocalServer serves audio or HTML, each test sends DOWNLOAD
 * or DELETE straight to a cache service's onStartCommand, and then checks the broadcasts, the item
 * state and the file on disk. setUp registers one receiver that records every downloader, saver
 * and loader broadcast in events, with the package prefix cut off, so tests compare short names in
 * the order they were sent. Started services never run by themselves; runStartedServices takes
 * each start request from the shadow application and runs onHandleIntent on a new instance on the
 * test thread, idling the main looper between them.
 */
package com.ixlerel.dev202276.app698747;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.IntentService;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * AudioCacheService driven by the DOWNLOAD and DELETE intents a page sends. The test plays the
 * host: it runs each service that the cache service starts, as Android would.
 */
@RunWith(RobolectricTestRunner.class)
public class AudioCacheServiceTest {
    /**
     * Common prefix of the action names; events keeps only what follows it.
     */
    private static final String P = "com.ixlerel.dev202276.app698747.";
    private static final byte[] AUDIO = new byte[40000];

    private Application app;
    private AudioCacheService cache;
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() {
        // Reset on every test, since one test unmounts storage partway through.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        app = RuntimeEnvironment.getApplication();
        IntentFilter filter = new IntentFilter();
        for (String name : new String[] {"DOWNLOADING", "DOWNLOADED", "CANCELLED", "ERROR"}) {
            filter.addAction(P + "FileDownloader.broadcast." + name);
        }
        filter.addAction(P + "AudioCacheSaver.broadcast.SAVED");
        filter.addAction(P + "AudioCacheLoader.broadcast.LOADED");
        filter.addAction(P + "AudioCacheLoader.broadcast.FILE_NOT_FOUND");
        // An intent with a category matches only a filter that lists that category too.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Runs on the main looper, so an event is recorded only once the looper has been
                // idled.
                events.add(intent.getAction().substring(P.length()));
            }
        }, filter);
        AUDIO[7] = 42;
        // The registry of cache maps is static, so each test starts as a new process would.
        AudioCacheService.registerCache("audio_cache.dat", null);
        cache = startCache();
    }

    /** A cache service as a bound page uses it: on the shared cache file. */
    private AudioCacheService startCache() {
        // Created but not started; switchFile starts the work that reads the cache file, and
        // runStartedServices runs it.
        AudioCacheService service = Robolectric.buildService(AudioCacheService.class).create().get();
        service.switchFile("audio_cache.dat");
        runStartedServices();
        return service;
    }

    private void idle() {
        // Runs posted main-thread work, such as local broadcast delivery, that would otherwise
        // wait.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs every service started so far, in order, each as a fresh instance. */
    private void runStartedServices() {
        idle();
        // Each call removes the request it returns, so services started by a running worker are
        // picked up by the same loop.
        for (Intent next; (next = shadowOf(app).getNextStartedService()) != null; ) {
            run(next);
            idle();
        }
    }

    @SuppressWarnings("unchecked")
    private IntentService run(Intent intent) {
        try {
            Class<? extends IntentService> type = (Class<? extends IntentService>) Class.forName(intent.getComponent().getClassName());
            IntentService service = Robolectric.buildIntentService(type, intent).create().get();
            // getDeclaredMethod finds only a method declared in that exact class, and invoking the
            // protected method works because the test shares the services' package.
            type.getDeclaredMethod("onHandleIntent", Intent.class).invoke(service, intent);
            return service;
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private void send(String action, String uri) {
        Intent intent = new Intent(P + "AudioCache.action." + action, null, app, AudioCacheService.class);
        intent.putExtra(P + "extra.FROM_URI", uri);
        // Start id 1 goes straight to the service, bypassing any real start queue.
        cache.onStartCommand(intent, 0, 1);
    }

    @Test
    public void downloadIsKeptAcrossARestart() throws Exception {
        try (LocalServer server = new LocalServer(0).serve("/episode.wav", "audio/wav", AUDIO)) {
            String uri = server.url("/episode.wav");
            send("DOWNLOAD", uri);
            runStartedServices();
            // The first recorded event comes from the cache load in setUp, so the download's three
            // events start at index 1.
            assertEquals(List.of("FileDownloader.broadcast.DOWNLOADING", "FileDownloader.broadcast.DOWNLOADED",
                    "AudioCacheSaver.broadcast.SAVED"), events.subList(1, 4));
            // The server keeps the headers of the last request, which shows the downloader asked
            // for audio.
            assertEquals("audio/*", server.lastHeaders.get("accept"));
            assertEquals(CacheItem.CacheState.DOWNLOADED, cache.getItem(uri).state);
            assertArrayEquals(AUDIO, Files.readAllBytes(new File(cache.getFilePath(uri)).toPath()));
            assertTrue(app.getFileStreamPath("audio_cache.dat").exists());

            // A new process: the registry is empty and the map comes back from its file.
            AudioCacheService.registerCache("audio_cache.dat", null);
            cache.onDestroy();
            cache = startCache();
            // The load from the file is the last thing broadcast after the restart.
            assertEquals("AudioCacheLoader.broadcast.LOADED", events.get(events.size() - 1));
            assertTrue(cache.isDownloaded(uri));
            assertEquals(new File(cache.getFilePath(uri)).length(), AUDIO.length);
        }
    }

    /** A request that ends at once, with the file already cached or no storage, ends the foreground notice too. */
    @Test
    public void requestThatEndsAtOnceLeavesTheForeground() throws Exception {
        try (LocalServer server = new LocalServer(0).serve("/episode.wav", "audio/wav", AUDIO)) {
            String uri = server.url("/episode.wav");
            send("DOWNLOAD", uri);
            runStartedServices();
            // The same uri again is already cached, so the request ends at once.
            send("DOWNLOAD", uri);
            assertTrue(shadowOf(cache).isForegroundStopped());

            ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
            send("DOWNLOAD", server.url("/other.wav"));
            assertTrue(shadowOf(cache).isForegroundStopped());
        }
    }

    @Test
    public void cancelStopsADownload() throws Exception {
        try (LocalServer server = new LocalServer(0).serve("/slow.wav", "audio/wav", AUDIO)) {
            // Holding the answer keeps the download open long enough for the test to cancel it.
            server.heldPath = "/slow.wav";
            String uri = server.url("/slow.wav");
            send("DOWNLOAD", uri);
            idle();
            Intent request = shadowOf(app).getNextStartedService();
            FileDownloader downloader = Robolectric.buildIntentService(FileDownloader.class, request).create().get();
            // Runs on its own thread so the test thread stays free to send the cancel while the
            // request is open.
            Thread worker = new Thread(() -> downloader.onHandleIntent(request));
            worker.start();
            // Waits until the request has reached the server, so the cancel hits a running
            // download.
            assertTrue(server.requested.await(10, TimeUnit.SECONDS));
            idle();
            cache.cancelDownload(uri);
            // The cancel request goes to the same downloader instance through onStartCommand, the
            // only way it can reach the job already running.
            downloader.onStartCommand(shadowOf(app).getNextStartedService(), 0, 2);
            worker.join(10000);
            idle();
            // A cancelled download leaves no partial file and is not counted as downloaded.
            assertEquals(CacheItem.CacheState.CANCELLED, cache.getItem(uri).state);
            assertFalse(new File(cache.getFilePath(uri)).exists());
            assertFalse(cache.isDownloaded(uri));
        }
    }

    @Test
    public void htmlAnswerIsRefused() throws Exception {
        try (LocalServer server = new LocalServer(0).serve("/login", "text/html; charset=utf-8", "<html>sign in</html>")) {
            String uri = server.url("/login");
            send("DOWNLOAD", uri);
            runStartedServices();
            assertTrue(events.contains("FileDownloader.broadcast.ERROR"));
            assertEquals(CacheItem.CacheState.ERROR, cache.getItem(uri).state);
            // The HTML body is refused and no file is left behind.
            assertFalse(new File(cache.getFilePath(uri)).exists());
        }
    }

    @Test
    public void deleteRemovesFileAndEntry() throws Exception {
        try (LocalServer server = new LocalServer(0).serve("/episode.wav", "audio/wav", AUDIO)) {
            String uri = server.url("/episode.wav");
            send("DOWNLOAD", uri);
            runStartedServices();
            File file = new File(cache.getFilePath(uri));
            assertTrue(file.exists());
            send("DELETE", uri);
            // Deletion completes off the test thread; this polls up to 100 times at 20 ms, idling
            // the looper so its result is delivered.
            for (int i = 0; i < 100 && cache.isDownloaded(uri); i++) {
                Thread.sleep(20);
                idle();
            }
            assertFalse(file.exists());
            assertFalse(cache.isDownloaded(uri));
            assertEquals(CacheItem.CacheState.READY, cache.getItem(uri).state);
            // Deleting starts no further service.
            assertNull(shadowOf(app).getNextStartedService());
        }
    }
}
