package com.ixlerel.dev202276.app698747;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Stand-in for the ad service, which is not rebuilt: it loads no ad and shows nothing, and the
 * ad space stays hidden.
 */
public class AdHelper {

    public static void loadContentAd(Activity activity, LinearLayout layout) {
        if (layout != null) {
            layout.setVisibility(View.GONE);
        }
    }

    public static void reset() {
    }
}
