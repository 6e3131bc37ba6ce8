/*
 * Grid lines for the lineup's schedule mode. Unlike a list divider, each line only spans its own
 * item, because LineupLayoutManager places items in columns: VERTICAL (1) draws a line along the
 * bottom edge of every item, HORIZONTAL (0) along the right edge. No offsets are added, so items
 * keep the positions that line them up with the time column.
 */
package com.evlemex.festyvent.view.layoutManager;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class LineupItemDecoration extends RecyclerView.ItemDecoration {

    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;

    private static final int[] ATTRS = new int[]{android.R.attr.listDivider};

    private final int orientation;
    private Drawable divider;
    private final Rect bounds = new Rect();

    public LineupItemDecoration(Context context, int orientation) {
        if (orientation != HORIZONTAL && orientation != VERTICAL) {
            throw new IllegalArgumentException("Invalid orientation. It should be either HORIZONTAL or VERTICAL");
        }
        this.orientation = orientation;

        TypedArray a = context.obtainStyledAttributes(ATTRS);
        divider = a.getDrawable(0);
        a.recycle();
    }

    public void setDrawable(Drawable drawable) {
        if (drawable == null) {
            throw new IllegalArgumentException("Drawable cannot be null.");
        }
        divider = drawable;
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        if (divider == null) {
            return;
        }

        canvas.save();
        if (parent.getClipToPadding()) {
            canvas.clipRect(parent.getPaddingLeft(), parent.getPaddingTop(),
                    parent.getWidth() - parent.getPaddingRight(), parent.getHeight() - parent.getPaddingBottom());
        }

        int lineHeight = Math.max(1, divider.getIntrinsicHeight());
        int lineWidth = Math.max(1, divider.getIntrinsicWidth());

        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            parent.getDecoratedBoundsWithMargins(child, bounds);
            int left = bounds.left + Math.round(child.getTranslationX());
            int right = bounds.right + Math.round(child.getTranslationX());
            int top = bounds.top + Math.round(child.getTranslationY());
            int bottom = bounds.bottom + Math.round(child.getTranslationY());

            if (orientation == VERTICAL) {
                divider.setBounds(left, bottom - lineHeight, right, bottom);
            } else {
                divider.setBounds(right - lineWidth, top, right, bottom);
            }
            divider.draw(canvas);
        }
        canvas.restore();
    }
}
