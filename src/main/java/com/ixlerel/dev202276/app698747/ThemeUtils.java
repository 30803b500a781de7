package com.ixlerel.dev202276.app698747;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.TypedValue;

/** Reads colours and references from the current theme and from toolbar themes. */
public class ThemeUtils {

    /** The resource a theme attribute points at, or 0. */
    public static int getResourceId(Context context, int attr) {
        TypedValue value = new TypedValue();
        // The last argument follows references, so resourceId is that of the final value.
        return context.getTheme().resolveAttribute(attr, value, true) ? value.resourceId : 0;
    }

    /** The text colours of a toolbar theme: primary, then secondary (0 where it sets none). */
    public static int[] getToolbarColors(Context context, int themeResId) {
        TypedArray array = context.obtainStyledAttributes(themeResId,
                new int[] {android.R.attr.textColorPrimary, android.R.attr.textColorSecondary});
        try {
            // 0xdfffffff is white at 223 of 255 alpha. The secondary default is 0 so
            // getSecondaryColor can fall back.
            return new int[] {array.getColor(0, 0xdfffffff), array.getColor(1, 0)};
        } finally {
            // Recycled even when getColor throws.
            array.recycle();
        }
    }

    public static int getPrimaryColor(int[] toolbarColors) {
        return toolbarColors[0];
    }

    /** The secondary colour, or the primary one when the theme gives none. */
    public static int getSecondaryColor(int[] toolbarColors, int primaryColor) {
        return toolbarColors[1] != 0 ? toolbarColors[1] : primaryColor;
    }

    public static int getColor(Context context, int attr) {
        TypedValue value = new TypedValue();
        if (!context.getTheme().resolveAttribute(attr, value, true)) {
            // 0 here cannot be told from transparent black.
            return 0;
        }
        // A colour given as a resource is loaded; an inline colour is held in data.
        return value.resourceId != 0 ? context.getResources().getColor(value.resourceId) : value.data;
    }
}
