package com.ixlerel.dev202276.app698747;

import android.content.Context;

/**
 * The display settings of column grids: large screens fit their column count to the width they
 * have, and a grid's base column count is meant for the base width.
 */
public class DisplayUtils {

    /** Whether grids adapt their column count to the width; set per screen size in resources. */
    public static boolean hasAdaptiveColumns(Context context) {
        // The value comes from the resource set chosen for the current screen size.
        return context.getResources().getBoolean(R.bool.adaptive_columns);
    }

    /** The width, in pixels, that a grid's base column count is laid out for. */
    public static int getBaseWidth(Context context) {
        // getDimensionPixelSize rounds to whole pixels, giving at least 1 for a nonzero size.
        return context.getResources().getDimensionPixelSize(R.dimen.column_base_width);
    }
}
