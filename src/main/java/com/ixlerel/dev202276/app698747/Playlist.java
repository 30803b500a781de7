/*
 * Holds one list of tracks with a cursor and decides where playback goes next. next and previous
 * walk either the list's natural order or a stored shuffled permutation of its indices, chosen by
 * shuffleMode, and consult repeatMode at the ends. PlaylistBuilder assembles a list from a page's
 * resource arrays and expands RSS feeds over HTTP on the calling thread. PlaylistLoader writes a
 * list's details and tracks to a private JSON file and rebuilds a Playlist from it. Most list and
 * cursor methods synchronize on the Playlist; the cursor and modes are volatile, so the
 * unsynchronized getters still see the latest values.
 */
package com.ixlerel.dev202276.app698747;

import android.content.Context;
import android.content.res.Resources;
import android.util.Xml;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Random;

/**
 * An ordered track list with a current-track cursor, a play order for shuffle, and repeat and
 * shuffle modes. Indices are positions in the list as shown; the play order only decides where
 * next and previous go.
 */
public class Playlist {

    public enum RepeatMode { OFF, ONE_TRACK, ALL_TRACKS }

    public enum ShuffleMode { SEQUENTIAL, SHUFFLE }

    /** MANUAL is a user's request; COMPLETION is the end of a track. */
    public enum AdvanceReason { MANUAL, COMPLETION }

    public enum LoadMode { AUTOMATIC, MANUAL }

    public String id;
    public String name;
    public String description;
    public String artwork;
    public String author;
    public String category;
    public String folder;
    /**
     * next() and previous() read these under the lock, but they are set from outside without it;
     * volatile makes a change visible to the next move.
     */
    public volatile RepeatMode repeatMode = RepeatMode.OFF;
    public volatile ShuffleMode shuffleMode = ShuffleMode.SEQUENTIAL;
    public LoadMode loadMode = LoadMode.AUTOMATIC;
    /**
     * The list only stores this state; no method of Playlist reads or changes it.
     */
    public volatile AudioService.PlaybackState state = AudioService.PlaybackState.Stopped;

    /**
     * A private copy made in the constructor and never changed afterwards, so an index names the
     * same track for the list's whole life.
     */
    private final List<AudioItem> items;
    /** Indices into items in the order they are played. */
    private final List<Integer> order = new ArrayList<>();
    /**
     * -1 means there is no current track, and setCurrentIndex stores -1 for any index out of
     * range.
     */
    private volatile int currentIndex = -1;
    private final Random random = new Random();

    /**
     * The play order starts as the identity 0..n-1 and stays so until shuffle() is called.
     */
    Playlist(String id, String name, List<AudioItem> items) {
        this.id = id;
        this.name = name;
        this.items = new ArrayList<>(items);
        for (int i = 0; i < this.items.size(); i++) {
            order.add(i);
        }
    }

    /** A list is expandable when one of its entries is a feed that a manager must expand. */
    public static boolean isExpandable(Context context, int trackTypesRes, int filesRes) {
        String[] types = context.getResources().getStringArray(trackTypesRes);
        String[] files = context.getResources().getStringArray(filesRes);
        // Entries beyond the shorter array are ignored, and the file names themselves are never
        // read.
        for (int i = 0; i < types.length && i < files.length; i++) {
            if (AudioItem.TrackType.parse(types[i]) == AudioItem.TrackType.FEED) {
                return true;
            }
        }
        return false;
    }

    /** Orders tracks by title, then path. */
    public static Comparator<AudioItem> getComparator() {
        return new Comparator<AudioItem>() {
            @Override
            public int compare(AudioItem a, AudioItem b) {
                // Null titles and paths compare as the text "null". Titles ignore case and paths
                // do not, so titles "abc" and "ABC" fall back to comparing their paths.
                int result = String.valueOf(a.title).compareToIgnoreCase(String.valueOf(b.title));
                return result != 0 ? result : String.valueOf(a.path).compareTo(String.valueOf(b.path));
            }
        };
    }

    /** Lists are the same list when they come from the same source, whatever their tracks. */
    public boolean isSameList(Playlist other) {
        // A null id never matches, not even another null id.
        return other != null && id != null && id.equals(other.id);
    }

    /** The same list holding the same tracks in the same places. */
    public synchronized boolean matches(Playlist other) {
        // Track identity is AudioItem.isSameItem, checked position by position.
        if (!isSameList(other) || other.size() != size()) {
            return false;
        }
        for (int i = 0; i < items.size(); i++) {
            if (!items.get(i).isSameItem(other.get(i))) {
                return false;
            }
        }
        return true;
    }

    /** The same tracks played in the same order. */
    public synchronized boolean hasSameOrder(Playlist other) {
        if (!matches(other)) {
            return false;
        }
        // The other list's lock is taken so its order is read whole even while it is being
        // reshuffled.
        synchronized (other) {
            return order.equals(other.order);
        }
    }

    /** Draws a new play order; the current track moves to its front, so it is not played again. */
    public synchronized void shuffle() {
        // If the draw gives [0, 2, 1] and the current track is 1, the order becomes [1, 0, 2].
        // With no current track the drawn order is kept as it is.
        Collections.shuffle(order, random);
        if (isValidIndex(currentIndex)) {
            order.remove(Integer.valueOf(currentIndex));
            order.add(0, currentIndex);
        }
    }

    public synchronized int size() {
        return items.size();
    }

    public synchronized boolean isValidIndex(int index) {
        return index >= 0 && index < items.size();
    }

    /**
     * Out-of-range indices, -1 included, give null instead of throwing.
     */
    public synchronized AudioItem get(int index) {
        return isValidIndex(index) ? items.get(index) : null;
    }

    public synchronized String getPath(int index) {
        AudioItem item = get(index);
        return item != null ? item.path : null;
    }

    /**
     * Reads the volatile cursor without the lock; -1 is never the current track.
     */
    public boolean isCurrentTrack(int index) {
        return index >= 0 && index == currentIndex;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public synchronized void setCurrentIndex(int index) {
        currentIndex = isValidIndex(index) ? index : -1;
    }

    /**
     * Reads the cursor, then looks it up under the lock; the result is null when there is no
     * current track.
     */
    public AudioItem getCurrentItem() {
        return get(currentIndex);
    }

    /**
     * Moves to the track before the current one in play order. At the first track it wraps when
     * all tracks repeat and stays otherwise. Returns whether there is a current track.
     */
    public synchronized boolean previous() {
        // In a sequential list of three with current track 0, previous() moves to 2 under
        // ALL_TRACKS and stays at 0 otherwise, returning true either way.
        if (items.isEmpty()) {
            return false;
        }
        List<Integer> playOrder = playOrder();
        // The position is -1 when there is no current track, and that case moves to the first
        // track of the play order.
        int position = playOrder.indexOf(currentIndex);
        if (position > 0) {
            currentIndex = playOrder.get(position - 1);
        } else if (position == 0 && repeatMode == RepeatMode.ALL_TRACKS) {
            currentIndex = playOrder.get(playOrder.size() - 1);
        } else if (position < 0) {
            currentIndex = playOrder.get(0);
        }
        return true;
    }

    /**
     * Moves to the next track in play order. A finished track repeats under ONE_TRACK; after the
     * last track the list starts again under ALL_TRACKS and ends otherwise. Returns false when
     * nothing is left to play, and the cursor then stays where it was.
     */
    public synchronized boolean next(AdvanceReason reason) {
        if (items.isEmpty()) {
            return false;
        }
        // Only the end of a track repeats it; a MANUAL next under ONE_TRACK still moves on.
        if (reason == AdvanceReason.COMPLETION && repeatMode == RepeatMode.ONE_TRACK && isValidIndex(currentIndex)) {
            return true;
        }
        List<Integer> playOrder = playOrder();
        // With no current track the position is -1, so the first track in play order is chosen.
        // For example, with three sequential tracks and current track 2, ALL_TRACKS goes to 0,
        // while OFF returns false and leaves the cursor at 2.
        int position = playOrder.indexOf(currentIndex);
        if (position + 1 < playOrder.size()) {
            currentIndex = playOrder.get(position + 1);
        } else if (repeatMode == RepeatMode.ALL_TRACKS) {
            currentIndex = playOrder.get(0);
        } else {
            return false;
        }
        return true;
    }

    /**
     * The sequential order is rebuilt on each call, so the stored shuffled order survives
     * switching shuffle off and on again. Callers hold the lock, since the stored list itself is
     * returned.
     */
    private List<Integer> playOrder() {
        if (shuffleMode == ShuffleMode.SHUFFLE) {
            return order;
        }
        List<Integer> sequential = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            sequential.add(i);
        }
        return sequential;
    }

    public synchronized int indexOf(AudioItem item) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).isSameItem(item)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * A track with a null path never matches, so looking up a null path gives -1.
     */
    public synchronized int indexOfPath(String path) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).path != null && items.get(i).path.equals(path)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Makes a playlist from a page's four parallel arrays: files, titles, descriptions and track
     * types. A feed entry is fetched over HTTP and expanded into its episodes; cancel() stops
     * that from another thread.
     */
    public static class PlaylistBuilder {
        /**
         * The state is PENDING until addTracks runs; FAILED and CANCELLED make build() return
         * null.
         */
        private enum BuilderState { PENDING, RUNNING, FINISHED, FAILED, CANCELLED }

        public String id;
        public String name;
        public String folder;
        public String description;
        public String artwork;
        public String author;
        public String category;
        public LoadMode loadMode = LoadMode.AUTOMATIC;
        public ShuffleMode shuffleMode = ShuffleMode.SEQUENTIAL;
        public RepeatMode repeatMode = RepeatMode.OFF;

        private final List<AudioItem> tracks = new ArrayList<>();
        /**
         * Volatile because cancel() runs on another thread while addTracks reads the state between
         * entries and expandFeed reads it between parser events.
         */
        private volatile BuilderState state = BuilderState.PENDING;
        /**
         * The feed connection now open, so cancel() can break it; it is null between feeds.
         */
        private volatile HttpURLConnection connection;

        /**
         * The context is not kept. id and name stay null unless set, and a null id makes the built
         * list never the same list as any other.
         */
        public PlaylistBuilder(Context context) {
        }

        public PlaylistBuilder(String id, String name) {
            this.id = id;
            this.name = name;
        }

        public PlaylistBuilder addTracks(Context context, int filesRes, int titlesRes, int descriptionsRes, int trackTypesRes) {
            Resources resources = context.getResources();
            return addTracks(resources.getStringArray(filesRes), resources.getStringArray(titlesRes),
                    resources.getStringArray(descriptionsRes), resources.getStringArray(trackTypesRes));
        }

        public PlaylistBuilder addTracks(String[] files, String[] titles, String[] descriptions, String[] trackTypes) {
            if (state == BuilderState.CANCELLED) {
                return this;
            }
            state = BuilderState.RUNNING;
            // The loop stops at the first failed feed or at a cancel, and the entries after it are
            // left out.
            for (int i = 0; i < files.length && state == BuilderState.RUNNING; i++) {
                // Missing titles and descriptions become null, and a missing type is handed to
                // TrackType.parse as null.
                String title = i < titles.length ? titles[i] : null;
                String description = i < descriptions.length ? descriptions[i] : null;
                AudioItem.TrackType type = AudioItem.TrackType.parse(i < trackTypes.length ? trackTypes[i] : null);
                if (type == AudioItem.TrackType.FEED) {
                    try {
                        // A feed's episodes are added only when the whole feed parsed; a failure
                        // adds none of them, and a failure caused by cancel() keeps CANCELLED.
                        tracks.addAll(expandFeed(files[i]));
                    } catch (IOException | XmlPullParserException | RuntimeException e) {
                        // cancel() disconnects from another thread, which the JDK may report as a RuntimeException
                        if (state == BuilderState.RUNNING) {
                            state = BuilderState.FAILED;
                        }
                    }
                } else {
                    tracks.add(new AudioItem(files[i], title, description, type));
                }
            }
            // The state stays FAILED or CANCELLED here, so build() can tell the outcomes apart.
            if (state == BuilderState.RUNNING) {
                state = BuilderState.FINISHED;
            }
            return this;
        }

        /** The playlist, or null when an expansion failed or was cancelled. */
        public Playlist build() {
            if (state == BuilderState.FAILED || state == BuilderState.CANCELLED) {
                return null;
            }
            Playlist playlist = new Playlist(id, name, tracks);
            playlist.folder = folder;
            playlist.description = description;
            playlist.artwork = artwork;
            playlist.author = author;
            playlist.category = category;
            playlist.loadMode = loadMode;
            playlist.shuffleMode = shuffleMode;
            playlist.repeatMode = repeatMode;
            // The new list has no current track yet, so the whole drawn order is kept.
            if (shuffleMode == ShuffleMode.SHUFFLE) {
                playlist.shuffle();
            }
            return playlist;
        }

        /**
         * The state is set before disconnecting, so the exception the disconnect causes in
         * addTracks is not taken for a failure.
         */
        public void cancel() {
            state = BuilderState.CANCELLED;
            HttpURLConnection open = connection;
            if (open != null) {
                open.disconnect();
            }
        }

        public boolean isCancelled() {
            return state == BuilderState.CANCELLED;
        }

        public boolean isPending() {
            return state == BuilderState.PENDING;
        }

        public boolean isRunning() {
            return state == BuilderState.RUNNING;
        }

        /** Reads an RSS feed: each item with an enclosure becomes a remote track. */
        private List<AudioItem> expandFeed(String url) throws IOException, XmlPullParserException {
            // The whole fetch and parse run on the caller's thread, blocking up to 15 seconds on
            // connect and on each read.
            HttpURLConnection http = (HttpURLConnection) new URL(url).openConnection();
            connection = http;
            List<AudioItem> episodes = new ArrayList<>();
            try {
                http.setConnectTimeout(15000);
                http.setReadTimeout(15000);
                if (http.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    throw new IOException("HTTP " + http.getResponseCode() + " for " + url);
                }
                try (InputStream in = http.getInputStream()) {
                    XmlPullParser parser = Xml.newPullParser();
                    parser.setInput(in, null);
                    AudioItem episode = null;
                    String text = null;
                    // For example, <item><title>Ep 1</title><enclosure url="u"/></item> gives a
                    // remote track with path u and title "Ep 1". The channel's own title, outside
                    // any item, is ignored, and an item without an enclosure URL is dropped.
                    for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                        // This is checked at each parser event, so a cancel ends the parse at the
                        // next event even when no read is pending.
                        if (state != BuilderState.RUNNING) {
                            throw new IOException("cancelled");
                        }
                        String tag = parser.getName();
                        if (event == XmlPullParser.START_TAG && "item".equals(tag)) {
                            episode = new AudioItem(null, null, null, AudioItem.TrackType.REMOTE);
                        } else if (event == XmlPullParser.START_TAG && "enclosure".equals(tag) && episode != null) {
                            episode.path = parser.getAttributeValue(null, "url");
                        } else if (event == XmlPullParser.TEXT) {
                            text = parser.getText();
                        } else if (event == XmlPullParser.END_TAG && episode != null) {
                            if ("title".equals(tag)) {
                                episode.title = text != null ? text.trim() : null;
                            } else if ("description".equals(tag)) {
                                episode.description = text != null ? text.trim() : null;
                            } else if ("item".equals(tag)) {
                                if (episode.path != null) {
                                    episodes.add(episode);
                                }
                                episode = null;
                            }
                        }
                        // Text resets at each start tag, so an end tag takes the text seen since
                        // the latest start tag, and an empty title gives null.
                        if (event == XmlPullParser.START_TAG) {
                            text = null;
                        }
                    }
                }
            } finally {
                // This runs on success and on failure alike, so a finished feed leaves no
                // connection for cancel() to hit.
                http.disconnect();
                connection = null;
            }
            return episodes;
        }
    }

    /** Saves a playlist as JSON in the app's files, with the time of saving, and reads it again. */
    public static class PlaylistLoader {
        public enum LoaderState { PENDING, LOADING, SAVING, FINISHED, FAILED, CANCELLED }

        /**
         * Public and volatile: another thread may set CANCELLED, and load() checks it between
         * reads.
         */
        public volatile LoaderState state = LoaderState.PENDING;
        /**
         * Milliseconds since the epoch at saving, stored in the file and read back by load().
         */
        public long timestamp;
        private Playlist playlist;
        private JSONObject json;

        public PlaylistLoader() {
        }

        public PlaylistLoader(Playlist playlist) {
            this.playlist = playlist;
        }

        /**
         * A loader cancelled before load() reads nothing. A cancel during the read stops it
         * between 8 KiB chunks and leaves json unset, without an exception.
         */
        public void load(Context context, String filename) throws IOException {
            if (state == LoaderState.CANCELLED) {
                return;
            }
            state = LoaderState.LOADING;
            ByteArrayOutputStream data = new ByteArrayOutputStream();
            try (InputStream in = context.openFileInput(filename)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0 && state != LoaderState.CANCELLED; ) {
                    data.write(buffer, 0, n);
                }
            } catch (IOException e) {
                failUnlessCancelled();
                throw e;
            }
            if (state == LoaderState.CANCELLED) {
                return;
            }
            try {
                // The whole file is decoded as UTF-8 first. A missing or non-numeric timestamp
                // fails the load the same way malformed JSON does.
                json = new JSONObject(new String(data.toByteArray(), StandardCharsets.UTF_8));
                timestamp = json.getLong("timestamp");
                state = LoaderState.FINISHED;
            } catch (JSONException e) {
                failUnlessCancelled();
                throw new IOException("Malformed playlist file " + filename, e);
            }
        }

        /**
         * Needs a loader made with a playlist. MODE_PRIVATE replaces any earlier file of that name
         * as a whole.
         */
        public void save(Context context, String filename) throws IOException {
            state = LoaderState.SAVING;
            try {
                JSONObject out = new JSONObject();
                timestamp = System.currentTimeMillis();
                out.put("timestamp", timestamp);
                // JSONObject.put with a null value leaves the key out, and opt() later reads an
                // absent key back as null.
                out.put("id", playlist.id);
                out.put("name", playlist.name);
                out.put("description", playlist.description);
                out.put("artwork", playlist.artwork);
                out.put("author", playlist.author);
                out.put("category", playlist.category);
                out.put("folder", playlist.folder);
                JSONArray tracks = new JSONArray();
                for (int i = 0; i < playlist.size(); i++) {
                    AudioItem item = playlist.get(i);
                    JSONObject track = new JSONObject();
                    track.put("path", item.path);
                    track.put("title", item.title);
                    track.put("description", item.description);
                    // The track's source is saved by its enum name and restored with
                    // TrackType.valueOf.
                    track.put("type", item.source.name());
                    track.put("artist", item.artist);
                    track.put("album", item.album);
                    track.put("year", item.year);
                    tracks.put(track);
                }
                out.put("tracks", tracks);
                try (OutputStream stream = context.openFileOutput(filename, Context.MODE_PRIVATE)) {
                    stream.write(out.toString().getBytes(StandardCharsets.UTF_8));
                }
                state = LoaderState.FINISHED;
            } catch (JSONException | IOException | RuntimeException e) {
                state = LoaderState.FAILED;
                // Every failure reaches the caller as an IOException, with JSON errors and runtime
                // exceptions wrapped.
                throw e instanceof IOException ? (IOException) e : new IOException(e);
            }
        }

        /** The playlist read by load(), or null when nothing was loaded. */
        public Playlist createPlaylist(Context context) {
            if (json == null) {
                return null;
            }
            JSONArray tracks = json.optJSONArray("tracks");
            List<AudioItem> items = new ArrayList<>();
            for (int i = 0; tracks != null && i < tracks.length(); i++) {
                JSONObject track = tracks.optJSONObject(i);
                // A track saved without a type becomes ASSET; a type name that is not a TrackType
                // constant makes valueOf throw.
                AudioItem item = new AudioItem(opt(track, "path"), opt(track, "title"), opt(track, "description"),
                        AudioItem.TrackType.valueOf(track.optString("type", AudioItem.TrackType.ASSET.name())));
                item.artist = opt(track, "artist");
                item.album = opt(track, "album");
                item.year = opt(track, "year");
                items.add(item);
            }
            // Repeat, shuffle and load modes are not in the file, so the rebuilt list has the
            // defaults, plays sequentially and has no current track.
            Playlist loaded = new Playlist(opt(json, "id"), opt(json, "name"), items);
            loaded.description = opt(json, "description");
            loaded.artwork = opt(json, "artwork");
            loaded.author = opt(json, "author");
            loaded.category = opt(json, "category");
            loaded.folder = opt(json, "folder");
            return loaded;
        }

        private static String opt(JSONObject object, String key) {
            // This gives null both for an absent key and for JSON null; any other value comes back
            // as its text, so the number 5 reads as "5".
            return object.isNull(key) ? null : object.optString(key);
        }

        /**
         * A failure that follows a cancel leaves the state CANCELLED.
         */
        private void failUnlessCancelled() {
            if (state != LoaderState.CANCELLED) {
                state = LoaderState.FAILED;
            }
        }

        public boolean isCancelled() {
            return state == LoaderState.CANCELLED;
        }

        public boolean hasFailed() {
            return state == LoaderState.FAILED;
        }

        public boolean isPending() {
            return state == LoaderState.PENDING;
        }

        /**
         * Only LOADING and SAVING count as running; PENDING does not.
         */
        public boolean isRunning() {
            return state == LoaderState.LOADING || state == LoaderState.SAVING;
        }
    }
}
