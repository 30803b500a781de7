package com.ixlerel.dev202276.app698747;

import android.content.Context;
import android.os.Environment;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The cache entries of track URIs: state, progress, and the file a download went to. The least
 * recently used entry is dropped, with its file, once the map holds more than its capacity. The
 * map is written to and read from a file in the app's internal storage.
 */
public class AudioCacheMap {

    /** Told when the map deletes a cached file. */
    public interface DeleteListener {
        void onFileDeleted(String key, String path, boolean success);
    }

    /**
     * Written first to the file; checkCached rejects any other value. Change it whenever the
     * record layout changes.
     */
    private static final int FILE_VERSION = 1;

    /** Shared and never given listeners. */
    public static final AudioCacheMap EMPTY = new AudioCacheMap();

    public PlaylistLoader.StatusListener statusListener;
    public DeleteListener deleteListener;

    private final int capacity;
    /**
     * Access order: iteration runs from least to most recently used, and get counts as a use, so
     * trim removes the eldest first. containsKey does not count as a use.
     */
    private final LinkedHashMap<String, CacheItem> items = new LinkedHashMap<>(16, 0.75f, true);

    public AudioCacheMap(int capacity, DeleteListener deleteListener) {
        this.capacity = capacity;
        this.deleteListener = deleteListener;
    }

    public AudioCacheMap() {
        this(AudioCacheService.getDefaultCapacity(), null);
    }

    /** Adds the entries of another map that this one does not hold. */
    public void mergeFrom(AudioCacheMap other) {
        // The entries are copied under the other map's lock and added under this one's, so the two
        // locks are never held together. Entries already here win. The CacheItem objects become
        // shared by both maps.
        List<Map.Entry<String, CacheItem>> entries;
        synchronized (other) {
            entries = new ArrayList<>(other.items.entrySet());
        }
        synchronized (this) {
            for (Map.Entry<String, CacheItem> entry : entries) {
                if (!items.containsKey(entry.getKey())) {
                    items.put(entry.getKey(), entry.getValue());
                }
            }
        }
        // Called outside the lock, because trim deletes files and calls the listener.
        trim();
    }

    public synchronized boolean isInCache(String uri) {
        return items.containsKey(uri);
    }

    public synchronized boolean isDownloaded(String uri) {
        CacheItem item = items.get(uri);
        return item != null && item.persistent;
    }

    public void setDownloaded(String uri, boolean downloaded) {
        // Creates the entry when it is absent, which may evict the eldest entry and its file.
        item(uri).persistent = downloaded;
    }

    public synchronized CacheItem getItem(String uri) {
        CacheItem item = items.get(uri);
        return item != null ? item : CacheItem.empty();
    }

    public synchronized CacheItem.CacheState getStatus(String uri) {
        CacheItem item = items.get(uri);
        return item != null ? item.state : CacheItem.CacheState.NONE;
    }

    public void setStatus(String uri, CacheItem.CacheState state) {
        item(uri).state = state;
        // The listener is called on the caller's thread, outside the map's lock.
        PlaylistLoader.StatusListener listener = statusListener;
        if (listener != null) {
            listener.onStatusChanged(uri, state);
        }
    }

    public void setProgress(String uri, int progress) {
        item(uri).progress = progress;
    }

    public void setProgressAndStatus(String uri, int progress, CacheItem.CacheState state) {
        setProgress(uri, progress);
        setStatus(uri, state);
    }

    /** The path of a URI's file; a name that is no URI here is taken as a file in the directory. */
    public synchronized String getFilePath(String uriOrFilename) {
        CacheItem item = items.get(uriOrFilename);
        String name = item != null ? item.filename : uriOrFilename;
        // The result is empty when the entry has no file name.
        return name != null ? new File(getDirectory(), name).getPath() : "";
    }

    public void setFilePath(String uri, String path) {
        // Only the name is kept; getFilePath joins it with getDirectory, so any directory in the
        // given path is dropped.
        item(uri).filename = new File(path).getName();
    }

    /** A file name made from the URI, keeping its extension so players can tell the format. */
    public String generateFilePath(String uri) {
        String last = uri.substring(uri.lastIndexOf('/') + 1);
        int query = last.indexOf('?');
        if (query >= 0) {
            last = last.substring(0, query);
        }
        int dot = last.lastIndexOf('.');
        // The length counts the dot, so ".flac" (5) is kept and ".torrent" (8) is dropped. The
        // name is the URI's hex hash, "_", the URI's length and the extension.
        String extension = dot >= 0 && last.length() - dot <= 5 ? last.substring(dot) : "";
        return new File(getDirectory(), Integer.toHexString(uri.hashCode()) + "_" + uri.length() + extension).getPath();
    }

    /** Where a download of the URI is written until it is complete. */
    public String getTempPath(String uri) {
        // The finished file has the same path without ".part".
        return getFilePath(uri) + ".part";
    }

    public String getDirectory() {
        return new File(Environment.getExternalStorageDirectory(),
                "Android/data/com.ixlerel.dev202276.app698747/files/audio_cache").getPath();
    }

    /** Writes the map to the named file in internal storage, unless the task is cancelled first. */
    public void download(Context context, String cacheFileName, CacheTask task) throws IOException {
        List<Map.Entry<String, CacheItem>> entries;
        // The entries are snapshotted under the lock, so the file is written without holding it.
        synchronized (this) {
            entries = new ArrayList<>(items.entrySet());
        }
        File target = context.getFileStreamPath(cacheFileName);
        // The map is written to a temp file and renamed, so an existing file is replaced only by a
        // complete one. The temp file sits beside the target, since openFileOutput takes a bare
        // name in the same files directory.
        File temp = new File(target.getPath() + ".tmp");
        try (DataOutputStream out = new DataOutputStream(new BufferedOutputStream(context.openFileOutput(temp.getName(), Context.MODE_PRIVATE)))) {
            out.writeInt(FILE_VERSION);
            // The count is written before the records, so a cancelled write leaves fewer records
            // than the count; that is why the temp file is deleted below.
            out.writeInt(entries.size());
            for (Map.Entry<String, CacheItem> entry : entries) {
                if (task != null && task.isCancelled()) {
                    break;
                }
                CacheItem item = entry.getValue();
                out.writeUTF(entry.getKey());
                // A null file name is stored as "" and read back as null.
                out.writeUTF(item.filename != null ? item.filename : "");
                out.writeUTF(item.state.name());
                out.writeBoolean(item.persistent);
                out.writeInt(item.progress);
            }
        }
        if (task != null && task.isCancelled()) {
            temp.delete();
        } else if (!temp.renameTo(target)) {
            throw new IOException("Cannot write " + target);
        }
    }

    /** Reads the entries of the named file into this map; FileNotFoundException when it is absent. */
    public void checkCached(Context context, String cacheFileName, CacheTask task) throws IOException {
        // Record order must match download: int version, int count, then for each entry the URI,
        // file name, state name, persistent flag and progress.
        try (DataInputStream in = new DataInputStream(new BufferedInputStream(context.openFileInput(cacheFileName)))) {
            if (in.readInt() != FILE_VERSION) {
                throw new IOException("Unknown cache file " + cacheFileName);
            }
            int count = in.readInt();
            // A cancelled read stops early and keeps the entries read so far. Each entry replaces
            // one with the same key.
            for (int i = 0; i < count && (task == null || !task.isCancelled()); i++) {
                String uri = in.readUTF();
                CacheItem item = new CacheItem();
                String filename = in.readUTF();
                item.filename = filename.length() > 0 ? filename : null;
                // An unknown state name throws IllegalArgumentException, which is reported below
                // as an IOException. A truncated file fails as EOFException.
                item.state = CacheItem.CacheState.valueOf(in.readUTF());
                item.persistent = in.readBoolean();
                item.progress = in.readInt();
                synchronized (this) {
                    items.put(uri, item);
                }
            }
        } catch (IllegalArgumentException e) {
            throw new IOException("Bad cache file " + cacheFileName, e);
        }
        trim();
    }

    private CacheItem item(String uri) {
        CacheItem item;
        // The lookup and the insert happen under one lock, so two callers get the same item.
        // Trimming happens after the lock is released.
        synchronized (this) {
            item = items.get(uri);
            if (item == null) {
                item = new CacheItem();
                items.put(uri, item);
            }
        }
        trim();
        return item;
    }

    /** Drops the least recently used entries past the capacity, deleting their files. */
    private void trim() {
        List<String[]> deleted = new ArrayList<>();
        synchronized (this) {
            Iterator<Map.Entry<String, CacheItem>> it = items.entrySet().iterator();
            while (items.size() > capacity && it.hasNext()) {
                Map.Entry<String, CacheItem> eldest = it.next();
                it.remove();
                if (eldest.getValue().filename != null) {
                    deleted.add(new String[] {eldest.getKey(), new File(getDirectory(), eldest.getValue().filename).getPath()});
                }
            }
        }
        for (String[] entry : deleted) {
            File file = new File(entry[1]);
            boolean success = !file.exists() || file.delete();
            DeleteListener listener = deleteListener;
            if (listener != null) {
                listener.onFileDeleted(entry[0], entry[1], success);
            }
        }
    }
}
