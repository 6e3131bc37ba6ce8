/*
 * Reports the first and last, partly or completely visible adapter positions for any
 * LayoutManager. It scans the children currently attached instead of calling manager-specific
 * methods. All four public finders go through findVisiblePosition. That method measures each child
 * along the scroll axis with an OrientationHelper and keeps the smallest or largest adapter
 * position among the children that pass the visibility test.
 */
package com.evlemex.festyvent.tools;

import android.view.View;

import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Finds the first/last (completely) visible adapter positions of a RecyclerView,
 * whatever LayoutManager it currently has, by looking at the laid out children.
 */
public class RecyclerViewPositionHelper {

    private final RecyclerView recyclerView;

    public RecyclerViewPositionHelper(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    public int getItemCount() {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // With no layout manager the count is 0.
        return layoutManager == null ? 0 : layoutManager.getItemCount();
    }

    public int findFirstVisibleItemPosition() {
        return findVisiblePosition(true, false);
    }

    public int findFirstCompletelyVisibleItemPosition() {
        return findVisiblePosition(true, true);
    }

    public int findLastVisibleItemPosition() {
        return findVisiblePosition(false, false);
    }

    public int findLastCompletelyVisibleItemPosition() {
        return findVisiblePosition(false, true);
    }

    private int findVisiblePosition(boolean first, boolean completely) {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager == null) {
            return RecyclerView.NO_POSITION;
        }
        // Uses the vertical axis when the manager scrolls vertically, otherwise the horizontal
        // axis, even if it scrolls in neither direction.
        OrientationHelper helper = layoutManager.canScrollVertically()
                ? OrientationHelper.createVerticalHelper(layoutManager)
                : OrientationHelper.createHorizontalHelper(layoutManager);
        // Both bounds are inside the RecyclerView's padding, so a child under the padding counts
        // as outside.
        int start = helper.getStartAfterPadding();
        int end = helper.getEndAfterPadding();

        int found = RecyclerView.NO_POSITION;
        // Child order is not taken to follow adapter order, so positions are compared; this also
        // suits reversed or grid layouts.
        for (int i = 0; i < layoutManager.getChildCount(); i++) {
            View child = layoutManager.getChildAt(i);
            if (child == null) {
                continue;
            }
            int childStart = helper.getDecoratedStart(child);
            int childEnd = helper.getDecoratedEnd(child);
            // Example with start 0 and end 1000: a child from 990 to 1100 overlaps, so it is
            // partly visible but not completely.
            boolean visible = completely
                    ? childStart >= start && childEnd <= end
                    : childStart < end && childEnd > start;
            if (!visible) {
                continue;
            }
            int position = layoutManager.getPosition(child);
            // Children without an adapter position, e.g. ones being removed, are skipped.
            if (position == RecyclerView.NO_POSITION) {
                continue;
            }
            if (found == RecyclerView.NO_POSITION || (first ? position < found : position > found)) {
                found = position;
            }
        }
        // NO_POSITION when no child qualifies or none is attached.
        return found;
    }
}
