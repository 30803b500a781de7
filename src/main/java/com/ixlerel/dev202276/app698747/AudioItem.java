/*
 * Holds one playlist track: its kind, its path and its display tags. It travels between components
 * as a Parcelable. The kind decides how the track is opened and whether it counts as remote.
 * Identity checks use path, kind and title, never description or tags.
 */
package com.ixlerel.dev202276.app698747;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Locale;

/**
 * One track of a playlist. The path is a URL, or for an asset an entry relative to the
 * playlist's asset folder.
 */
public class AudioItem implements Parcelable {

    /**
     * What a track entry is. The lower-case names are the values of a page's track_types array.
     */
    public enum TrackType {
        ASSET, REMOTE, LIVE_STREAM, FEED;

        public boolean isLiveStream() {
            return this == LIVE_STREAM;
        }

        /**
         * A null or empty value gives ASSET. Otherwise the trimmed, upper-cased text must name a
         * constant, so " live_stream" gives LIVE_STREAM and an unknown word throws
         * IllegalArgumentException.
         */
        public static TrackType parse(String value) {
            return value == null || value.length() == 0 ? ASSET : valueOf(value.trim().toUpperCase(Locale.ROOT));
        }
    }

    public String title;
    public String description;
    public String path;
    public String artist;
    public String album;
    public String year;
    public TrackType source;

    public AudioItem(String path, String title, String description, TrackType source) {
        this.path = path;
        this.title = title;
        this.description = description;
        this.source = source;
    }

    public static AudioItem empty() {
        return new AudioItem(null, null, null, TrackType.ASSET);
    }

    /**
     * FEED counts as neither remote nor asset.
     */
    public boolean isRemote() {
        return source == TrackType.REMOTE || source == TrackType.LIVE_STREAM;
    }

    public boolean isStream() {
        return source.isLiveStream();
    }

    public boolean isAsset() {
        return source == TrackType.ASSET;
    }

    /**
     * Both items need the same non-null path, the same kind, and equal titles, where two null
     * titles also count as equal. An item with a null path matches nothing, not even itself.
     */
    public boolean isSameItem(AudioItem other) {
        return other != null && path != null && path.equals(other.path) && source == other.source
                && (title == null ? other.title == null : title.equals(other.title));
    }

    /**
     * The same reference, or two nulls, counts as same. A null against a non-null item is false
     * either way round.
     */
    public static boolean areSame(AudioItem a, AudioItem b) {
        return a == b || (a != null && a.isSameItem(b));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // The write order must match createFromParcel: path, title, description, kind name, then
        // artist, album, year.
        out.writeString(path);
        out.writeString(title);
        out.writeString(description);
        out.writeString(source.name());
        out.writeString(artist);
        out.writeString(album);
        out.writeString(year);
    }

    public static final Creator<AudioItem> CREATOR = new Creator<AudioItem>() {
        @Override
        public AudioItem createFromParcel(Parcel in) {
            // Java evaluates constructor arguments left to right, so these four reads follow the
            // first four writes.
            AudioItem item = new AudioItem(in.readString(), in.readString(), in.readString(), TrackType.valueOf(in.readString()));
            item.artist = in.readString();
            item.album = in.readString();
            item.year = in.readString();
            return item;
        }

        @Override
        public AudioItem[] newArray(int size) {
            return new AudioItem[size];
        }
    };
}
