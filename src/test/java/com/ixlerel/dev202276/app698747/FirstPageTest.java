/*
 * Robolectric tests that start the first page through Host and drive it the way a user does, by
 * clicking views, choosing menu entries and long-press row menus, and then check the list,
 * dialogs, toasts and the state of the audio and cache services. LocalServer stands in for the
 * network with a feed of one episode, that episode's audio and a stream status page. Host.deliver
 * runs the services and broadcasts each action triggers, and await polls for work that finishes on
 * background threads.
 */
package com.ixlerel.dev202276.app698747;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.android.internal.view.menu.ContextMenuBuilder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The first page as Android starts it, with its feed, episodes and stream status on 127.0.0.1:8089. */
@RunWith(RobolectricTestRunner.class)
public class FirstPageTest {
    /**
     * The non-greedy match removes only the Episode 2 item, leaving a feed with one episode; the
     * refresh test later serves the full FEED.
     */
    private static final String ONE_EPISODE = LocalServer.FEED.replaceAll("<item><title>Episode 2</title>.*?</item>", "");

    private Host host;
    private LocalServer network;
    private Activity page;

    @Before
    public void setUp() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Clears the static cache registry so no downloads carry over from an earlier test.
        AudioCacheService.registerCache("audio_cache.dat", null);
        // The same server also answers the page's shoutcast status request with /7.html.
        network = new LocalServer().serve("/feed.xml", "application/rss+xml", ONE_EPISODE)
                .serve("/episode1.wav", "audio/wav", new byte[3000])
                .serve("/7.html", "text/html", "<html><body>12,1,30,100,9,128,Band - Song</body></html>");
        host = new Host();
    }

    @After
    public void tearDown() {
        // Frees the server between tests; emptyPlaylistShowsAnError also closes it early.
        network.close();
    }

    private Activity open() throws Exception {
        // Started by class name, as the launcher would start it.
        page = host.start(new Intent().setClassName(host.app, Audioplayer_1587755611_e1eb22a30a.class.getName()));
        return page;
    }

    private RecyclerView list() {
        return (RecyclerView) page.findViewById(R.id.recycler);
    }

    private String row(int index) {
        // Reads a bound row view, so index counts visible children, not adapter positions.
        return ((TextView) list().getChildAt(index).findViewById(R.id.row_title)).getText().toString();
    }

    private void click(int id) {
        page.findViewById(id).performClick();
        // deliver runs whatever services and broadcasts the click set off before the test checks
        // the result.
        host.deliver();
    }

    private void select(int group, int track) {
        // The item id is the track index and the group id picks the action, which is how the page
        // reads context menu choices.
        RoboMenuItem item = new RoboMenuItem(track);
        item.setGroupId(group);
        page.onContextItemSelected(item);
        host.deliver();
    }

    /** Waits for a background task of the page (track info, file delete) to report back. */
    private void await(java.util.function.BooleanSupplier done) throws InterruptedException {
        // Up to 200 polls at 20 ms, about four seconds, idling the host each time so results get
        // delivered.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            host.idle();
        }
        // Fails the test when the condition is still false after the last poll.
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void opensAndListsItsTracks() throws Exception {
        open();
        assertEquals("Playlist 26", page.getTitle().toString());
        // Row 2 is the feed's one episode and row 3 the live stream.
        assertEquals(4, list().getAdapter().getItemCount());
        assertEquals("Episode 1", row(2));
        assertEquals("Live stream", row(3));
    }

    @Test
    public void refreshExpandsTheFeedAgain() throws Exception {
        open();
        // The full feed is served only after the page opened, so the new episode can come only
        // from refreshing.
        network.serve("/feed.xml", "application/rss+xml", LocalServer.FEED);
        assertTrue(shadowOf(page).clickMenuItem(R.id.refresh));
        host.deliver();
        // The extra episode enters at row 3, ahead of the live stream.
        assertEquals(5, list().getAdapter().getItemCount());
        assertEquals("Episode 2", row(3));
    }

    @Test
    public void showsTrackInfoOfAnAsset() throws Exception {
        // Every file-descriptor source maps to the key asset, so the metadata below is returned
        // for any asset track.
        DataSource.setFileDescriptorTransform((fd, offset) -> "asset");
        ShadowMediaMetadataRetriever.addMetadata("asset", MediaMetadataRetriever.METADATA_KEY_TITLE, "Sine at 440");
        ShadowMediaMetadataRetriever.addMetadata("asset", MediaMetadataRetriever.METADATA_KEY_ARTIST, "Tone maker");
        open();
        select(6, 0);
        await(() -> ShadowDialog.getLatestDialog() instanceof android.support.v7.app.AlertDialog);
        Dialog info = ShadowDialog.getLatestDialog();
        assertEquals("Sine at 440", ((TextView) info.findViewById(R.id.title_text)).getText().toString());
        assertEquals("Tone maker", ((TextView) info.findViewById(R.id.artist_text)).getText().toString());
        // No album metadata was added, so the album line is hidden.
        assertEquals(View.GONE, info.findViewById(R.id.album_text).getVisibility());
    }

    /** After a rotation Android prepares the progress dialog again, before the new screen has its list back. */
    @Test
    public void trackInfoOfAnAssetGoesOnAfterARotation() throws Exception {
        DataSource.setFileDescriptorTransform((fd, offset) -> "asset");
        ShadowMediaMetadataRetriever.addMetadata("asset", MediaMetadataRetriever.METADATA_KEY_ARTIST, "Tone maker");
        List<Runnable> lookups = new ArrayList<>();
        // Queues AsyncTask work instead of running it, so the lookup finishes only after the
        // rotation.
        ShadowPausedAsyncTask.overrideExecutor(lookups::add);
        open();
        select(6, 0);
        Bundle state = new Bundle();
        ((Audioplayer_1587755611_e1eb22a30a) page).onSaveInstanceState(state);
        Audioplayer_1587755611_e1eb22a30a rotated = Robolectric.buildActivity(Audioplayer_1587755611_e1eb22a30a.class).create(state).get();
        int progress = Audioplayer_1587755611_e1eb22a30a.DIALOG_GET_TRACK_INFO;
        // The recreated page prepares the progress dialog before its list is back.
        rotated.onPrepareDialog(progress, rotated.onCreateDialog(progress));
        // Runs the lookup queued last, so its result has to reach the recreated page.
        lookups.get(lookups.size() - 1).run();
        host.idle();
        assertEquals("Tone maker", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.artist_text)).getText().toString());
    }

    @Test
    public void showsShoutcastInfoOfTheLiveStream() throws Exception {
        open();
        select(6, 3);
        await(() -> ShadowDialog.getLatestDialog() instanceof android.support.v7.app.AlertDialog);
        Dialog info = ShadowDialog.getLatestDialog();
        // The stream title from the status page is appended to the track title after a blank line.
        assertEquals("Live stream\n\nBand - Song", ((TextView) info.findViewById(R.id.title_text)).getText().toString());
        String status = ((TextView) info.findViewById(R.id.shoutcast_text)).getText().toString();
        // Listener counts, unique count and bitrate come from the comma values served in /7.html.
        assertTrue(status, status.startsWith("Online") && status.contains("Listeners: 12 (9 unique)") && status.contains("128 kbps"));
    }

    @Test
    public void downloadsAFeedEpisodeAndDeletesIt() throws Exception {
        open();
        // The whole download runs inside select, through host.deliver, so the file exists straight
        // afterwards.
        select(PlaylistAdapter.GROUP_DOWNLOAD, 2);
        String episode = "http://127.0.0.1:8089/episode1.wav";
        File file = new File(host.cacheService.getFilePath(episode));
        assertTrue(file.exists());
        assertTrue(host.cacheService.isDownloaded(episode));
        select(PlaylistAdapter.GROUP_DELETE_DOWNLOAD, 2);
        // Deleting finishes on a background thread, so the test polls for it.
        await(() -> !host.cacheService.isDownloaded(episode));
        assertFalse(file.exists());
    }

    @Test
    public void aDownloadedEpisodePlaysFromItsFileWhenOffline() throws Exception {
        open();
        select(PlaylistAdapter.GROUP_DOWNLOAD, 2);
        String episode = "http://127.0.0.1:8089/episode1.wav";
        assertTrue(host.cacheService.isDownloaded(episode));
        // Playing the network address now fails, so playback can only start from the downloaded
        // file.
        ShadowMediaPlayer.addException(DataSource.toDataSource(episode), new IOException("no network"));
        select(PlaylistAdapter.GROUP_PLAY, 2);
        assertTrue(host.audioService.isPlaying());
        assertFalse(host.audioService.isStreaming());
    }

    /** The entry of the given group in a row's long-press menu, as the row builds it. */
    private MenuItem rowMenuEntry(int index, int group) {
        // The row fills this builder the same way it fills the menu Android shows on a long press.
        ContextMenuBuilder menu = new ContextMenuBuilder(page);
        list().getChildAt(index).createContextMenu(menu);
        for (int i = 0; i < menu.size(); i++) {
            if (menu.getItem(i).getGroupId() == group) {
                return menu.getItem(i);
            }
        }
        throw new AssertionError("no entry of group " + group + " in row " + index);
    }

    @Test
    public void rowMenuDownloadsAndPlaysAFeedEpisodeThenRewindsIt() throws Exception {
        open();
        MenuItem downloadAndPlay = rowMenuEntry(2, PlaylistAdapter.GROUP_DOWNLOAD_AND_PLAY);
        // Checks that the row shows the download-and-play entry under its own label.
        assertEquals(page.getString(R.string.audio_context_menu_download_and_play), downloadAndPlay.getTitle().toString());
        page.onContextItemSelected(downloadAndPlay);
        host.deliver();
        assertTrue(host.cacheService.isDownloaded("http://127.0.0.1:8089/episode1.wav"));
        assertTrue(host.audioService.isPlaying());
        assertEquals("Episode 1", host.audioService.getCurrentItem().title);

        // Moves the main looper clock on by one second so the playback position advances.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertTrue(host.audioService.getCurrentPosition() > 500);
        page.onContextItemSelected(rowMenuEntry(2, PlaylistAdapter.GROUP_REWIND));
        host.deliver();
        // Allows 100 ms of drift after rewinding to the start.
        assertEquals(0, host.audioService.getCurrentPosition(), 100);
    }

    @Test
    public void emptyPlaylistShowsAnError() throws Exception {
        // With the server closed the feed cannot be fetched, so the page opens with no playlist
        // and maybe no adapter.
        network.close();
        open();
        assertEquals(0, list().getAdapter() == null ? 0 : list().getAdapter().getItemCount());
        click(R.id.next);
        // Next with nothing to play is answered with a toast, not a crash.
        assertEquals(page.getString(R.string.error_no_playlist), ShadowToast.getTextOfLatestToast());
    }
}
