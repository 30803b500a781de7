package com.ixlerel.dev202276.app698747;

import android.content.Context;

/** The app's identity: its id is the resource of its name. */
public class AppHelper {

    public static int getAppId(Context context) {
        return context.getApplicationInfo().labelRes;
    }

    public static String getAppName(Context context, int appId) {
        // labelRes is 0 when the label is not a resource, so the loaded label is used instead.
        return appId != 0 ? context.getString(appId) : String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
    }
}
