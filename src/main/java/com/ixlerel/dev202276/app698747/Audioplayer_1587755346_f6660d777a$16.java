/*
 * Forwards metadata results for one captured item to the player: a successful lookup loads track
 * info for that item, while an error with code -3 or -1 keeps its message in lastBadHtml, and any
 * other code is ignored.
 */
package com.ixlerel.dev202276.app698747;

final class Audioplayer_1587755346_f6660d777a$16 implements MetadataTask.ResultListener {
    final Audioplayer_1587755346_f6660d777a audioplayer;
    final AudioItem val$item;

    Audioplayer_1587755346_f6660d777a$16(Audioplayer_1587755346_f6660d777a audioplayer,
                                      AudioItem audioitem)
    {
        this.audioplayer = audioplayer;
        val$item = audioitem;
    }

    @Override
    public final void onLoaded(ShoutcastInfo shoutcastinfo)
    {
        audioplayer.loadTrackInfo(val$item, shoutcastinfo);
    }

    @Override
    public final void onError(String s, int i)
    {
        if (i == -3 || i == -1)
            audioplayer.lastBadHtml = s;
    }
}
