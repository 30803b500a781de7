package com.ixlerel.dev202276.app698747;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class ColumnGridLayoutManagerTest {

    private Activity activity;
    private RecyclerView list;

    /** A grid of two base columns in a 1000 px wide list. */
    private int columns() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        list = new RecyclerView(activity);
        ColumnGridLayoutManager grid = new ColumnGridLayoutManager(activity, 2);
        list.setLayoutManager(grid);
        activity.setContentView(list, new FrameLayout.LayoutParams(1000, 600));
        shadowOf(Looper.getMainLooper()).idle();
        return grid.getSpanCount();
    }

    @Test
    @Config(qualifiers = "sw600dp-w800dp-mdpi")
    public void largeScreenFitsColumnsToTheWidth() {
        // 360 px split in two is 180 px; six columns of 1000 px (166 px) come closest.
        assertEquals(6, columns());
        // Attached again, the grid fits the same base count to the same width.
        activity.setContentView(new FrameLayout(activity));
        activity.setContentView(list, new FrameLayout.LayoutParams(1000, 600));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(6, ((ColumnGridLayoutManager) list.getLayoutManager()).getSpanCount());
    }

    @Test
    @Config(qualifiers = "sw360dp-mdpi")
    public void smallScreenKeepsTheBaseCount() {
        assertEquals(2, columns());
    }
}
