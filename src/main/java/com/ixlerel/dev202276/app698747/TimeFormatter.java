package com.ixlerel.dev202276.app698747;

import java.util.Locale;

/** Formats a time in milliseconds as m:ss, or h:mm:ss from an hour on; unknown times give 0:00. */
public class TimeFormatter {
    public static String format(int milliseconds) {
        // Negative times clamp to 0. 3725000 ms is 3725 s, which gives 1:02:05.
        int seconds = Math.max(milliseconds, 0) / 1000;
        int hours = seconds / 3600;
        int minutes = seconds / 60 % 60;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds % 60);
        }
        return String.format(Locale.US, "%d:%02d", minutes, seconds % 60);
    }
}
