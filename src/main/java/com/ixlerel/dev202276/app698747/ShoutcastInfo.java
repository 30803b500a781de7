package com.ixlerel.dev202276.app698747;

/** A Shoutcast server's status line: listeners, status (non-zero is online), bitrate and song. */
public class ShoutcastInfo {
    /**
     * EMPTY keeps every default: zero counts and an empty title.
     */
    private static final ShoutcastInfo EMPTY = new ShoutcastInfo();

    public int currentListeners;
    public int status;
    public int peakListeners;
    public int maxListeners;
    public int uniqueListeners;
    public int bitrate;
    /**
     * Never null: a status line without a song leaves it empty.
     */
    String songTitle = "";

    /** The one instance that stands for no information; it is compared by reference. */
    public static ShoutcastInfo empty() {
        return EMPTY;
    }

    public String getSongTitle() {
        return songTitle;
    }
}
