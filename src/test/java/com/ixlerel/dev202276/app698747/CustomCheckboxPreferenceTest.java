/*
 * Checks that a CustomCheckboxPreference row lets its title wrap over more than one line. A small
 * settings fragment builds a screen that holds only this preference, with a long title. The test
 * attaches the fragment to an activity, lets its list lay out, and reads the maximum line count of
 * the row's title view.
 */
package com.ixlerel.dev202276.app698747;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.preference.PreferenceFragmentCompat;
import android.support.v7.preference.PreferenceScreen;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CustomCheckboxPreferenceTest {

    public static class Settings extends PreferenceFragmentCompat {
        @Override
        public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
            PreferenceScreen screen = getPreferenceManager().createPreferenceScreen(getContext());
            CustomCheckboxPreference preference = new CustomCheckboxPreference(getContext());
            preference.setKey("offline");
            preference.setTitle("Keep downloaded tracks for offline play when the device has no network");
            screen.addPreference(preference);
            setPreferenceScreen(screen);
        }
    }

    @Test
    public void titleIsNotSingleLine() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        Settings settings = new Settings();
        // commitNow attaches the fragment at once, so onCreatePreferences has run and the list
        // exists before getListView is called.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, settings).commitNow();
        // The RecyclerView only lays out and binds its rows once the main looper is idled; before
        // that it has no children.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = settings.getListView();
        // The screen holds a single preference, so exactly one row is expected.
        assertEquals(1, list.getChildCount());
        TextView title = (TextView) list.getChildAt(0).findViewById(android.R.id.title);
        assertTrue(title.getMaxLines() > 1);
    }
}
