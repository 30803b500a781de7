package com.ixlerel.dev202276.app698747;

/** A track's tags. */
public class TrackInfo {
    public String title;
    public String artist;
    public String album;
    public String year;
}
