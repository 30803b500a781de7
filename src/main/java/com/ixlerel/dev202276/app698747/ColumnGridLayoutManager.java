/*
 * A grid layout manager that, once attached to a RecyclerView, picks its column count from the
 * view's width: it tries counts from the base count upward and keeps the one whose column width
 * best matches the base screen width split into the base count. If the view has no width yet, a
 * one-shot global-layout listener repeats the calculation after layout. The base count reaches the
 * field through the overridden setSpanCount, which the parent constructor calls.
 */
package com.ixlerel.dev202276.app698747;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewTreeObserver;

import java.lang.ref.WeakReference;

public class ColumnGridLayoutManager extends GridLayoutManager {
    /**
     * Holds the requested base count; a computed count is applied without overwriting it.
     */
    protected int spanCount;
    /**
     * Held weakly and cleared on detach, so this manager does not keep a detached view alive.
     */
    protected WeakReference<RecyclerView> recyclerView = new WeakReference<>(null);

    public ColumnGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    @Override // android.support.v7.widget.GridLayoutManager
    public void setSpanCount(int spanCount) {
        super.setSpanCount(spanCount);
        this.spanCount = spanCount;
    }

    @Override // android.support.v7.widget.RecyclerView.LayoutManager
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        this.recyclerView = new WeakReference<>(view);
        // Recomputing from the field rather than the grid's current value lets each pass start
        // from the base count.
        super.setSpanCount(calculateSpanCount(this.spanCount));
    }

    @Override // android.support.v7.widget.RecyclerView.LayoutManager
    public void onDetachedFromWindow(RecyclerView view, RecyclerView.Recycler recycler) {
        super.onDetachedFromWindow(view, recycler);
        this.recyclerView = new WeakReference<>(null);
    }

    // Picks the column count whose column width comes closest to the base width split into the default count
    protected final int calculateSpanCount(int default_spanCount) {
        // With no attached view, the base count is used unchanged.
        RecyclerView rv = this.recyclerView.get();
        if (rv == null) {
            return default_spanCount;
        }
        if (rv.getWidth() == 0) {
            // A width of 0 means the view has not been laid out yet, so the count is computed
            // again once layout finishes.
            rv.getViewTreeObserver().addOnGlobalLayoutListener(new SpanCountListener(rv));
            return default_spanCount;
        }
        Context context = rv.getContext();
        if (!DisplayUtils.hasAdaptiveColumns(context)) {
            rv.getWidth();
            return default_spanCount;
        }
        int targetWidth = rv.getWidth();
        // Example: with a base width of 1200, a base count of 3 and a view width of 2000, the
        // target column width is 400. Counts 3, 4 and 5 give differences of 266, 100 and 0. Count
        // 6 gives 67, which is worse than the previous difference, so the loop returns 5.
        int equalWidth = DisplayUtils.getBaseWidth(context) / default_spanCount;
        int minPreviousDiff = Integer.MAX_VALUE;
        int previousDiff = Integer.MAX_VALUE;
        int newSpanCount = default_spanCount;
        // Tries at most nine counts, from the base count up to base + 8, so the result is never
        // below the base count.
        for (int i = 0; i < 9; i++) {
            int candidate = default_spanCount + i;
            int diffWidth = Math.abs((targetWidth / candidate) - equalWidth);
            if (diffWidth < minPreviousDiff) {
                newSpanCount = candidate;
                minPreviousDiff = diffWidth;
            } else if (diffWidth > previousDiff) {
                return newSpanCount;
            }
            previousDiff = diffWidth;
        }
        return newSpanCount;
    }

    protected final class SpanCountListener implements ViewTreeObserver.OnGlobalLayoutListener {
        private RecyclerView view;

        public SpanCountListener(RecyclerView view) {
            this.view = view;
        }

        @Override // android.view.ViewTreeObserver.OnGlobalLayoutListener
        public final void onGlobalLayout() {
            View localView = this.view;
            if (Build.VERSION.SDK_INT < 16) {
                // removeOnGlobalLayoutListener exists only from API 16, so older versions use the
                // deprecated name.
                localView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            } else {
                localView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
            // Applies the result through the parent's setter, so the base count in the field stays
            // unchanged.
            ColumnGridLayoutManager.super.setSpanCount(ColumnGridLayoutManager.this.calculateSpanCount(ColumnGridLayoutManager.this.spanCount));
        }
    }
}
