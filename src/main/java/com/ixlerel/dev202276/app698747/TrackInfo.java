package com.ixlerel.dev202276.app698747;

/** A track's tags, and its length and bitrate where the file tells them. */
public class TrackInfo {
    public String title;
    public String artist;
    public String album;
    public String year;
    /** No tag holds a description, so it stays null unless a source gives one. */
    public String description;
    /**
     * Milliseconds as a long; TimeFormatter.format takes an int.
     */
    public long durationMillis;
    public int bitrate;
}
