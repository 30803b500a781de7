/*
 * Runs the same scenarios against every built page class, one parameterized run per row of
 * pages(), each launched by an explicit intent through a Host that also gives access to the audio
 * service. Before each test the external storage is reported mounted and a LocalServer serves the
 * feed with its Episode 2 item cut out; after each test that server is closed. Tests click views
 * and menu items, then call host.deliver or host.idle so that the work the action queued runs
 * before the assertions read the service's state or the latest dialog.
 */
package com.ixlerel.dev202276.app698747;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaMetadataRetriever;
import android.media.RingtoneManager;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import java.util.Arrays;
import java.util.List;

/** Every built page as Android starts it: it opens, lists its tracks, plays and shows track info. */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class PagesTest {
    /**
     * Each row gives the simple class name of a page and the number of rows its list must show;
     * the name pattern labels each run with that class name. Most pages list two tracks. The first
     * is the page that PlaylistManagerTest expands from the full feed into five entries, and it
     * lists four here because serveFeed removes one feed item.
     */
    @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
    public static List<Object[]> pages() {
        return Arrays.asList(new Object[][] {
            {"Audioplayer_1587755611_e1eb22a30a", 4},
            {"Audioplayer_1587751023_5fe06379da", 2},
            {"Audioplayer_1587751135_101fe60390", 2},
            {"Audioplayer_1587754871_496af38106", 2},
            {"Audioplayer_1587754901_a0d7aa28d4", 2},
            {"Audioplayer_1587754933_48fb6ab311", 2},
            {"Audioplayer_1587754961_9966d36c52", 2},
            {"Audioplayer_1587754986_2134a104a0", 2},
            {"Audioplayer_1587755022_2b99205998", 2},
            {"Audioplayer_1587755052_9022517dd7", 2},
            {"Audioplayer_1587755217_aa22ea75d5", 2},
            {"Audioplayer_1587755246_666e0faf1c", 2},
            {"Audioplayer_1587755277_2bfa3ebd3c", 2},
            {"Audioplayer_1587755312_7b6710e9a0", 2},
            {"Audioplayer_1587755373_0c7cd0252e", 2},
            {"Audioplayer_1587755403_f3fc4eee9d", 2},
            {"Audioplayer_1587755443_fc4d8abf6a", 2},
            {"Audioplayer_1587755476_3438ccf6ad", 2},
            {"Audioplayer_1587755560_a605b99d74", 2},
        });
    }

    /**
     * Page class name under test, resolved inside the app package by open.
     */
    private final String page;
    /**
     * Expected adapter item count for that page.
     */
    private final int tracks;
    /**
     * Feed server for the current test; created in serveFeed and closed in stopFeed.
     */
    private LocalServer network;

    public PagesTest(String page, int tracks) {
        this.page = page;
        this.tracks = tracks;
    }

    @Before
    public void serveFeed() throws Exception {
        // Set before each page starts, so any check of the external storage state in the page code
        // sees it mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The non-greedy match removes an Episode 2 item only up to its own closing tag, so the
        // items after it survive.
        network = new LocalServer().serve("/feed.xml", "application/rss+xml",
                LocalServer.FEED.replaceAll("<item><title>Episode 2</title>.*?</item>", ""));
    }

    @After
    public void stopFeed() {
        // Runs even when a test fails, so no server is left serving after its test.
        network.close();
    }

    /**
     * Builds an explicit intent from the app context and the full class name, so every page starts
     * by the same path. Calling it twice on one host starts the page a second time, which
     * reopeningLeavesThePlayingTrackAlone relies on.
     */
    private Activity open(Host host) throws Exception {
        return host.start(new Intent().setClassName(host.app, "com.ixlerel.dev202276.app698747." + page));
    }

    @Test
    public void opensListsPlaysAndShowsTrackInfo() throws Exception {
        // Maps every file descriptor the retriever is given to the key "asset", so the artist
        // added on the next line is found whatever track file the page opens.
        DataSource.setFileDescriptorTransform((fd, offset) -> "asset");
        ShadowMediaMetadataRetriever.addMetadata("asset", MediaMetadataRetriever.METADATA_KEY_ARTIST, "Tone maker");
        Host host = new Host();
        Activity activity = open(host);
        // The adapter count is compared with tracks rather than the child count, since a list may
        // lay out fewer rows than it holds.
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recycler);
        assertEquals(tracks, list.getAdapter().getItemCount());
        assertEquals("Tone A", ((TextView) list.getChildAt(0).findViewById(R.id.row_title)).getText().toString());

        // Clicking the first row must start Tone A; deliver runs before the service is read.
        list.getChildAt(0).performClick();
        host.deliver();
        assertTrue(host.audioService.isPlaying());
        assertEquals("Tone A", host.audioService.getCurrentItem().title);

        // Context items are told apart by group id; with group 6 and item id 0 the page shows the
        // info dialog for the first track, Tone A, as the checks below require.
        RoboMenuItem info = new RoboMenuItem(0);
        info.setGroupId(6);
        activity.onContextItemSelected(info);
        // Polls at most 200 times with 20 ms sleeps, about four seconds in all, idling the host
        // each round, until the latest dialog is a support AlertDialog. A dialog of another type
        // shown earlier does not end the loop.
        for (int i = 0; i < 200 && !(ShadowDialog.getLatestDialog() instanceof android.support.v7.app.AlertDialog); i++) {
            Thread.sleep(20);
            host.idle();
        }
        // If the loop ran out, this is whatever dialog came last, and the checks below fail on it.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        View title = dialog.findViewById(R.id.title_text);
        assertEquals("Tone A", ((TextView) title).getText().toString());
        assertEquals("Tone maker", ((TextView) dialog.findViewById(R.id.artist_text)).getText().toString());
    }

    /** Opening the page again, as from the launcher, leaves the track that plays alone. */
    @Test
    public void reopeningLeavesThePlayingTrackAlone() throws Exception {
        Host host = new Host();
        Activity activity = open(host);
        // Next moves from the starting track to Tone B.
        activity.findViewById(R.id.next).performClick();
        host.deliver();
        assertEquals("Tone B", host.audioService.getCurrentItem().title);
        // Second start on the same host while the service holds Tone B; the checks show that this
        // start neither stopped nor changed it.
        open(host);
        assertTrue(host.audioService.isPlaying());
        assertEquals("Tone B", host.audioService.getCurrentItem().title);
    }

    /** Each page saves and restores the list's modes in its own code. */
    @Test
    public void shuffleAndRepeatFromTheMenuOutliveARestart() throws Exception {
        Activity activity = open(new Host());
        // clickMenuItem returns what the activity's item handler returned, so the first click must
        // be handled; the second click's result is not checked.
        assertTrue(shadowOf(activity).clickMenuItem(R.id.repeat_mode_all));
        shadowOf(activity).clickMenuItem(R.id.shuffle_mode_on);
        // Finishing gives the page its chance to save the modes before they are read back.
        activity.finish();

        // The modes are read from a new host's service, so they must come back through what the
        // page saved.
        Host restarted = new Host();
        open(restarted);
        Playlist list = restarted.audioService.getPlaylist();
        assertEquals(Playlist.RepeatMode.ALL_TRACKS, list.repeatMode);
        assertEquals(Playlist.ShuffleMode.SHUFFLE, list.shuffleMode);
    }

    @Test
    public void startsAndControlsPlayPauseSkipAndSeek() throws Exception {
        Host host = new Host();
        Activity activity = open(host);
        // A fresh launch starts the first track.
        assertTrue(host.audioService.isPlaying());
        // Positions are in milliseconds, as the seek to 2000 below shows as 0:02, so the first
        // track's bar spans 3000 ms.
        assertEquals(3000, ((SeekBar) activity.findViewById(R.id.seekbar)).getMax());
        // Pause, play and next in turn, each delivered before the next click, must end with Tone B
        // playing.
        for (int button : new int[] {R.id.pause, R.id.play, R.id.next}) {
            activity.findViewById(button).performClick();
            host.deliver();
        }
        assertTrue(host.audioService.isPlaying());
        assertEquals("Tone B", host.audioService.getCurrentItem().title);
        activity.findViewById(R.id.pause).performClick();
        host.deliver();
        assertTrue(host.audioService.isPaused());
        // Prev while paused goes back to Tone A.
        activity.findViewById(R.id.prev).performClick();
        host.deliver();
        assertEquals("Tone A", host.audioService.getCurrentItem().title);
        SeekBar seekBar = (SeekBar) activity.findViewById(R.id.seekbar);
        // The listener is called directly with fromUser true, as a drag would call it; 2000 ms
        // must land within the 100 ms tolerance below and shows as 0:02, minutes then two-digit
        // seconds.
        shadowOf(seekBar).getOnSeekBarChangeListener().onProgressChanged(seekBar, 2000, true);
        host.idle();
        assertEquals(2000, host.audioService.getCurrentPosition(), 100);
        assertEquals("0:02", ((TextView) activity.findViewById(R.id.time_current)).getText().toString());
    }

    @Test
    public void sharesATrack() throws Exception {
        Activity activity = open(new Host());
        // The item id picks the track: id 1 here goes with Tone B, just as id 0 went with Tone A
        // in the info test. Group 4 selects sharing.
        RoboMenuItem share = new RoboMenuItem(1);
        share.setGroupId(4);
        activity.onContextItemSelected(share);
        // Sharing starts an activity, so the shadow's queue of started activities holds the
        // intent.
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).contains("Tone B"));
    }

    @Test
    public void setsARingtoneAfterThePermissionSteps() throws Exception {
        Host host = new Host();
        Activity activity = open(host);
        RoboMenuItem ringtone = new RoboMenuItem(0);
        ringtone.setGroupId(1);
        // Group 1 with item id 0 asks for the first track as ringtone; the page requests storage
        // permission before writing anything.
        activity.onContextItemSelected(ringtone);
        // Storage access is asked for first; the user grants it.
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, asked.requestedPermissions[0]);
        // Both steps are needed: the grant makes later permission checks pass, and the direct
        // onRequestPermissionsResult call delivers the answer the system would send.
        shadowOf(host.app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[] {PackageManager.PERMISSION_GRANTED});
        host.deliver();
        // A non-null default ringtone URI shows that the page wrote the setting once permission
        // was granted.
        assertNotNull(RingtoneManager.getActualDefaultRingtoneUri(host.app, RingtoneManager.TYPE_RINGTONE));
    }
}
