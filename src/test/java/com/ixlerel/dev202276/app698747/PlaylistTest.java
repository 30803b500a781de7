/*
 * Exercises Playlist's stepping rules for each repeat mode, its shuffle order, its index and
 * comparison helpers, and a save and load of a playlist as JSON in the app's file storage. The
 * list helper builds a playlist in memory with tracks named t0.wav, t1.wav and so on, all of type
 * asset. Each test can therefore choose the track count and repeat mode.
 */
package com.ixlerel.dev202276.app698747;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

/** The list rules that playback rests on, and the saved file's round trip. */
@RunWith(RobolectricTestRunner.class)
public class PlaylistTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private Playlist list(int tracks, Playlist.RepeatMode repeat) {
        String[] files = new String[tracks];
        String[] titles = new String[tracks];
        String[] types = new String[tracks];
        for (int i = 0; i < tracks; i++) {
            files[i] = "t" + i + ".wav";
            titles[i] = "T" + i;
            types[i] = "asset";
        }
        Playlist.PlaylistBuilder builder = new Playlist.PlaylistBuilder("list", "List");
        builder.repeatMode = repeat;
        // An empty descriptions array is passed, while files, titles and types each hold one entry
        // per track.
        return builder.addTracks(files, titles, new String[0], types).build();
    }

    @Test
    public void nextAndPreviousFollowTheRepeatMode() {
        Playlist off = list(3, Playlist.RepeatMode.OFF);
        // With OFF, next from the last track reports false and stays there, and previous from the
        // first reports true but stays at 0.
        off.setCurrentIndex(2);
        assertFalse(off.next(Playlist.AdvanceReason.COMPLETION));
        assertEquals(2, off.getCurrentIndex());
        off.setCurrentIndex(0);
        assertTrue(off.previous());
        assertEquals(0, off.getCurrentIndex());

        // ALL_TRACKS wraps both ways: next takes 2 to 0, and previous takes 0 back to 2.
        Playlist all = list(3, Playlist.RepeatMode.ALL_TRACKS);
        all.setCurrentIndex(2);
        assertTrue(all.next(Playlist.AdvanceReason.COMPLETION));
        assertEquals(0, all.getCurrentIndex());
        all.previous();
        assertEquals(2, all.getCurrentIndex());

        // ONE_TRACK repeats the track only on COMPLETION; a MANUAL advance still moves from 1 to
        // 2.
        Playlist one = list(3, Playlist.RepeatMode.ONE_TRACK);
        one.setCurrentIndex(1);
        assertTrue(one.next(Playlist.AdvanceReason.COMPLETION));
        assertEquals(1, one.getCurrentIndex());
        one.next(Playlist.AdvanceReason.MANUAL);
        assertEquals(2, one.getCurrentIndex());
    }

    @Test
    public void shufflePlaysEveryTrackOnceStartingFromTheCurrent() {
        Playlist list = list(8, Playlist.RepeatMode.OFF);
        list.shuffleMode = Playlist.ShuffleMode.SHUFFLE;
        list.setCurrentIndex(5);
        // The shuffled order is expected to begin at the current track, index 5.
        list.shuffle();
        Set<Integer> seen = new HashSet<>();
        seen.add(list.getCurrentIndex());
        // Each step must reach a track not seen before; with OFF, next stops after the eighth, so
        // the set ends with all 8 indices.
        while (list.next(Playlist.AdvanceReason.MANUAL)) {
            assertTrue(seen.add(list.getCurrentIndex()));
        }
        assertEquals(8, seen.size());
        Playlist copy = list(8, Playlist.RepeatMode.OFF);
        // matches holds against an unshuffled list of the same tracks, so it does not depend on
        // their order.
        assertTrue(list.matches(copy));
        copy.shuffle();
        copy.shuffle();
        // Two random shuffles may or may not agree, so only the symmetry of hasSameOrder is
        // checked.
        assertEquals(list.hasSameOrder(copy), copy.hasSameOrder(list));
    }

    @Test
    public void indexAndSamenessChecks() {
        Playlist list = list(2, Playlist.RepeatMode.OFF);
        assertFalse(list.isValidIndex(2));
        assertFalse(list.isValidIndex(-1));
        // 7 lies outside 0..1 and is not taken: the current index becomes -1 and there is no
        // current item.
        list.setCurrentIndex(7);
        assertEquals(-1, list.getCurrentIndex());
        assertNull(list.getCurrentItem());
        assertFalse(list.isSameList(null));
        // Every list from the helper has the id list; isSameList is expected to hold for 2 against
        // 5 tracks, while matches fails for 2 against 3.
        assertTrue(list.isSameList(list(5, Playlist.RepeatMode.OFF)));
        assertFalse(list.matches(list(3, Playlist.RepeatMode.OFF)));
        assertEquals(1, list.indexOfPath("t1.wav"));
        assertEquals(-1, list.indexOf(AudioItem.empty()));
        assertTrue(AudioItem.areSame(null, null));
        // isExpandable is expected to hold for the first pair of resource arrays and not for the
        // second.
        assertTrue(Playlist.isExpandable(app, R.array.Audioplayer_1587755611_e1eb22a30a_track_types, R.array.Audioplayer_1587755611_e1eb22a30a_track_files));
        assertFalse(Playlist.isExpandable(app, R.array.Audioplayer_1587751023_5fe06379da_track_types, R.array.Audioplayer_1587751023_5fe06379da_track_files));
    }

    @Test
    public void savedFileReadsBackAndBadFilesFail() throws IOException {
        Playlist.PlaylistBuilder builder = new Playlist.PlaylistBuilder(app);
        builder.id = "saved";
        Playlist list = builder.addTracks(app, R.array.Audioplayer_1587751023_5fe06379da_track_files,
                R.array.Audioplayer_1587751023_5fe06379da_track_titles, R.array.Audioplayer_1587751023_5fe06379da_track_descriptions,
                R.array.Audioplayer_1587751023_5fe06379da_track_types).build();
        // folder and author are set after build, so the round trip must also carry fields that do
        // not come through the builder.
        list.folder = "folder";
        list.author = "someone";
        new Playlist.PlaylistLoader(list).save(app, "round.json");
        Playlist.PlaylistLoader loader = new Playlist.PlaylistLoader();
        loader.load(app, "round.json");
        Playlist back = loader.createPlaylist(app);
        assertTrue(back.matches(list));
        assertEquals("folder", back.folder);
        assertEquals("someone", back.author);
        // category was never set, so it comes back null.
        assertNull(back.category);
        // timestamp is in milliseconds and must lie within a minute of now.
        assertTrue(Math.abs(System.currentTimeMillis() - loader.timestamp) < 60000);

        // Writes text that is not valid JSON into the app's private files, under the name that
        // load reads.
        try (FileOutputStream out = app.openFileOutput("bad.json", Context.MODE_PRIVATE)) {
            out.write("{not json".getBytes());
        }
        Playlist.PlaylistLoader bad = new Playlist.PlaylistLoader();
        try {
            bad.load(app, "bad.json");
            fail();
        } catch (IOException expected) {
            // A failed load both throws IOException and leaves hasFailed true on the loader.
            assertTrue(bad.hasFailed());
        }
    }
}
