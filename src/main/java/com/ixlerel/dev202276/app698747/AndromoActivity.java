package com.ixlerel.dev202276.app698747;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

/**
 * The base of every page: it sets the page's layout, puts the layout's toolbar up as the action
 * bar in the toolbar theme's colours, and offers up navigation to a reachable parent page.
 */
public abstract class AndromoActivity extends AppCompatActivity {
    /**
     * Wait before onDelayedAdLoad runs, in milliseconds.
     */
    private static final long AD_DELAY_MS = 1000;

    private final Handler handler = new Handler();
    /**
     * Kept in a field so that onDestroy can remove this exact callback. A page destroyed within
     * the delay never gets onDelayedAdLoad.
     */
    private final Runnable delayedAdLoad = new Runnable() {
        @Override
        public void run() {
            onDelayedAdLoad();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView();
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The action bar, the up arrow and the swatch call happen only when the page enables the
        // toolbar and its layout has a view with id toolbar.
        if (isToolbarEnabled() && toolbar != null) {
            setSupportActionBar(toolbar);
            ActionBar actionBar = getSupportActionBar();
            // The up arrow is shown only when a parent page can be reached, which matches the home
            // handling in onOptionsItemSelected.
            if (actionBar != null && isParentReachable()) {
                actionBar.setDisplayHomeAsUpEnabled(true);
            }
            // The swatch is the toolbar's colour, handed over once the page has built its views.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    onToolbarSwatchReady(ThemeUtils.getColor(AndromoActivity.this, R.attr.colorPrimary), -1);
                }
            });
        }
        handler.postDelayed(delayedAdLoad, AD_DELAY_MS);
    }

    @Override
    protected void onDestroy() {
        // Removing the pending ad load keeps it from running on a destroyed page. The swatch post
        // is not removed here.
        handler.removeCallbacks(delayedAdLoad);
        super.onDestroy();
    }

    /** Sets the page's layout; called from onCreate. */
    protected abstract void setContentView();

    protected boolean isToolbarEnabled() {
        return false;
    }

    /** The toolbar's background and text colours are known; -1 stands for none. */
    protected void onToolbarSwatchReady(int toolbarBgColor, int toolbarFgColor) {
    }

    public String[] getParentClassNamesArray() {
        return new String[0];
    }

    protected boolean isParentReachable() {
        return false;
    }

    protected String getActivityTitleForAnalytics() {
        return String.valueOf(getTitle());
    }

    protected String getActivityTypeForAnalytics() {
        return "";
    }

    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    protected boolean isDetailActivity() {
        return false;
    }

    /** Runs a moment after the page is created, when ads may load. */
    public void onDelayedAdLoad() {
    }

    /**
     * Sets both titles, because once a support action bar is set it shows its own title.
     */
    public void setToolbarTitle(int stringRes) {
        setTitle(stringRes);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(stringRes);
        }
    }

    /** Finishes a page's options menu, inflated by the page with the given inflater. */
    public boolean onCreateOptionsMenu(MenuInflater inflater, Menu menu, boolean addSharedItems) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up opens the parent found by ParentChecker, with CLEAR_TOP so that pages above an
        // existing copy of it are closed. This page finishes in any case, even when no parent is
        // found.
        if (item.getItemId() == android.R.id.home) {
            String parent = ParentChecker.findParent(this);
            if (parent != null) {
                startActivity(new Intent().setClassName(this, parent).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
            }
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
