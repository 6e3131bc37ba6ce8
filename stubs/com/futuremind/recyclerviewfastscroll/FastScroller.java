/* Stand-in for com.futuremind.recyclerviewfastscroll.FastScroller of the recyclerview fast scroll
 * library, which no registry serves: a vertical strip beside a RecyclerView with a handle that
 * follows the list's scroll position. Dragging the handle scrolls the list to the matching item
 * and shows a bubble with that item's section title when the adapter is a SectionTitleProvider. */
package com.futuremind.recyclerviewfastscroll;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.TextViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * In this stub the handle's position is the scroll offset divided by the scroll range minus the
 * extent. A drag maps the touch's share of the view height to an item index, clamped to the last
 * item: with 50 items and a view 600 pixels high, a touch at y=300 gives 0.5 and item 25, and one
 * at the bottom gives min(49, 50) = 49. A LinearLayoutManager is scrolled with a zero offset so
 * that item sits at the top. While dragging, scroll events leave the handle where it is, and the
 * bubble hides when the touch ends.
 */
public class FastScroller extends LinearLayout {

    private final TextView bubble;
    private final View handle;
    private final GradientDrawable bubbleBackground;
    private final GradientDrawable handleBackground;
    private RecyclerView recyclerView;
    private boolean dragging;

    private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView rv, int dx, int dy) {
            if (!dragging) {
                followRecyclerView();
            }
        }
    };

    public FastScroller(Context context) {
        this(context, null);
    }

    public FastScroller(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FastScroller(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        setClipChildren(false);
        float density = getResources().getDisplayMetrics().density;

        bubbleBackground = new GradientDrawable();
        bubbleBackground.setColor(Color.GRAY);
        bubbleBackground.setCornerRadius(24 * density);
        bubble = new TextView(context);
        bubble.setGravity(Gravity.CENTER);
        bubble.setTextColor(Color.WHITE);
        bubble.setTextSize(24);
        bubble.setBackground(bubbleBackground);
        bubble.setVisibility(INVISIBLE);
        int bubbleSize = (int) (48 * density);
        bubble.setMinWidth(bubbleSize);
        bubble.setMinHeight(bubbleSize);
        addView(bubble, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        handleBackground = new GradientDrawable();
        handleBackground.setColor(Color.DKGRAY);
        handleBackground.setCornerRadius(4 * density);
        handle = new View(context);
        handle.setBackground(handleBackground);
        LayoutParams handleParams = new LayoutParams((int) (8 * density), (int) (40 * density));
        handleParams.leftMargin = (int) (4 * density);
        handleParams.rightMargin = (int) (4 * density);
        addView(handle, handleParams);
    }

    public void setRecyclerView(RecyclerView rv) {
        if (recyclerView != null) {
            recyclerView.removeOnScrollListener(scrollListener);
        }
        recyclerView = rv;
        if (recyclerView != null) {
            recyclerView.addOnScrollListener(scrollListener);
            post(new Runnable() {
                @Override
                public void run() {
                    followRecyclerView();
                }
            });
        }
    }

    public void setBubbleColor(int color) {
        bubbleBackground.setColor(color);
        bubble.invalidate();
    }

    public void setHandleColor(int color) {
        handleBackground.setColor(color);
        handle.invalidate();
    }

    public void setBubbleTextAppearance(int textAppearanceResId) {
        TextViewCompat.setTextAppearance(bubble, textAppearanceResId);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        followRecyclerView();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Only touches on the handle's column start a drag; the rest go to the list.
                if (event.getX() < handle.getLeft() - handle.getWidth()) {
                    return false;
                }
                dragging = true;
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                scrollToProportion(event.getY() / getHeight());
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    scrollToProportion(event.getY() / getHeight());
                }
                return dragging;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                bubble.setVisibility(INVISIBLE);
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    /** Scrolls the list to the item at the given share (0..1) of its length and shows its title. */
    private void scrollToProportion(float proportion) {
        proportion = Math.max(0f, Math.min(1f, proportion));
        placeIndicators(proportion);
        if (recyclerView == null || recyclerView.getAdapter() == null) {
            return;
        }
        RecyclerView.Adapter<?> adapter = recyclerView.getAdapter();
        int count = adapter.getItemCount();
        if (count == 0) {
            return;
        }
        int position = Math.min(count - 1, (int) (proportion * count));
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            ((LinearLayoutManager) layoutManager).scrollToPositionWithOffset(position, 0);
        } else {
            recyclerView.scrollToPosition(position);
        }
        if (adapter instanceof SectionTitleProvider) {
            bubble.setText(((SectionTitleProvider) adapter).getSectionTitle(position));
            bubble.setVisibility(VISIBLE);
        }
    }

    /** Moves the handle to where the list is scrolled. */
    private void followRecyclerView() {
        if (recyclerView == null) {
            return;
        }
        int offset = recyclerView.computeVerticalScrollOffset();
        int range = recyclerView.computeVerticalScrollRange() - recyclerView.computeVerticalScrollExtent();
        placeIndicators(range > 0 ? (float) offset / range : 0f);
    }

    private void placeIndicators(float proportion) {
        float handleY = proportion * (getHeight() - handle.getHeight());
        handle.setY(handleY);
        float bubbleY = handleY + handle.getHeight() / 2f - bubble.getHeight() / 2f;
        bubble.setY(Math.max(0f, Math.min(bubbleY, getHeight() - bubble.getHeight())));
    }
}
