/*
 * Finds the activity to start and runs it through Host, then walks its view tree. The first
 * RecyclerView found depth-first has each laid-out row printed with its texts joined. The whole
 * decor view is then drawn into an ARGB bitmap and saved as a PNG. The local server stays up from
 * before the activity starts until after the screenshot, so the page can load its feed while it is
 * shown.
 */
package com.ixlerel.dev202276.app698747;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/**
 * Starts the app the way Android would: the launcher activity, or the page named by -Dpage, is
 * started under Robolectric, with the feed its track data names served on 127.0.0.1; its title and track rows are printed and its window is written to
 * target/screen.png. Run: mvn -B test -Dtest=AppStart [-Dpage=Audioplayer_...]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    /**
     * try-with-resources keeps the server running through show and stops it even if showing fails.
     */
    @Test
    public void start() throws Exception {
        // The network the pages' track data names: the feed and its episodes on 127.0.0.1:8089.
        try (LocalServer network = new LocalServer().serve("/feed.xml", "application/rss+xml", LocalServer.FEED)) {
            show(new Host());
        }
    }

    private void show(Host host) throws Exception {
        String page = System.getProperty("page", "");
        Intent intent;
        // With no page property, the first activity in this package that answers MAIN with the
        // LAUNCHER category is started, as a launcher would.
        if (page.isEmpty()) {
            Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(host.app.getPackageName());
            List<ResolveInfo> found = host.app.getPackageManager().queryIntentActivities(launcher, 0);
            intent = launcher.setClassName(host.app, found.get(0).activityInfo.name);
        } else {
            // A name containing a dot is taken as a full class name; a bare name X becomes the
            // package name followed by ".X".
            intent = new Intent().setClassName(host.app, page.contains(".") ? page : host.app.getPackageName() + "." + page);
        }
        Activity activity = host.start(intent);

        System.out.println("Page: " + activity.getTitle());
        RecyclerView list = find(activity.getWindow().getDecorView(), RecyclerView.class);
        // Only the rows the RecyclerView has laid out are children, so rows off the screen are not
        // printed; a page with no RecyclerView prints only its title.
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            System.out.println("  " + (i + 1) + ". " + text(list.getChildAt(i)));
        }

        View window = activity.getWindow().getDecorView();
        // Under the NATIVE graphics mode set on the class, draw renders real pixels into this
        // bitmap.
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        File screen = new File("target/screen.png");
        try (FileOutputStream out = new FileOutputStream(screen)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen: " + screen.getAbsolutePath());
    }

    /**
     * Depth-first with the parent first: returns the view itself if it matches, otherwise the
     * first match among its children in order, or null.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * A TextView gives its text, a group joins its children's non-blank texts with two spaces, and
     * any other view gives "". For example, a row with "Tone A" and "Playing" prints "Tone A
     * Playing".
     */
    private static String text(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        StringBuilder row = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            String part = text(((ViewGroup) view).getChildAt(i)).trim();
            if (!part.isEmpty()) {
                row.append(row.length() > 0 ? "  " : "").append(part);
            }
        }
        return row.toString();
    }
}
