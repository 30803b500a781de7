/*
 * Reads the player type stored under PLAYER_TYPE in the app's private preferences; STREAM is the
 * default when nothing is stored.
 */
package com.ixlerel.dev202276.app698747;

import android.content.Context;

/** The app's stored playback settings. */
public class PodcastPreferences {
    private static final String PREFS_NAME = "com.ixlerel.dev202276.app698747.PodcastPreferences";

    public static PlayerType getPlayerType(Context context) {
        String name = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .getString("PLAYER_TYPE", PlayerType.STREAM.name());
        return PlayerType.valueOf(name);
    }
}
