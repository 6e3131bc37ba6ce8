/*
 * Lays out RecyclerView items in one of two arrangements chosen by scheduleMode. In the default
 * arrangement, full-width items are stacked in a single vertical list: they are filled downward
 * from a start position and filled upward when scrolling back. In schedule mode, each item of view
 * type 0 starts a new column at the top, placed right of the previous one, and the items after it
 * stack below it, so content scrolls both ways. The fill, scroll and save steps share the cursor
 * fields viewLeft, viewTop and endPos and the headers map of column starts. Offsets saved after
 * each schedule-mode scroll are replayed by onLayoutChildren after the next layout.
 */
package com.evlemex.festyvent.view.layoutManager;

import android.graphics.Rect;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public class LineupLayoutManager extends RecyclerView.LayoutManager {

  /**
   * Also the value canScrollHorizontally returns, so horizontal scrolling exists only in schedule
   * mode; change it through setScheduleMode.
   */
  private boolean scheduleMode = false;
  /**
   * Cleared by onLayoutChildren while it replays the vertical offset, so the saveCurrentPosition
   * call inside that scroll keeps lastLoggedViewLeft instead of resetting it before the horizontal
   * replay reads it.
   */
  private boolean shouldSaveLeft = true;
  /**
   * viewLeft and viewTop form the cursor where fillDown places the next view; onLayoutChildren,
   * the scroll helpers and fillDown itself all move it.
   */
  int viewLeft;
  int viewTop;
  /**
   * Views indexed by adapter position that fillDown checks before asking the recycler; an entry is
   * removed once its view is reattached.
   */
  private SparseArray<View> viewCache = new SparseArray<>();
  /**
   * Holds every view-type-0 position met by schedule-mode fillDown, with key and value equal; keys
   * stay sorted, so consecutive keys bound one column's item range in scrollVerticallyBy.
   */
  private SparseIntArray headers = new SparseIntArray();
  /**
   * Written by fillDown only while still zero; scrollVerticallyInternal uses it in place of the
   * item count in schedule mode.
   */
  private int lastTimeChild = 0;
  /**
   * posLastHead is the last column start, set when a schedule fill runs to its end; right-edge
   * clamping applies only when it exceeds 1. posFirstHead is the lowest column start seen.
   */
  private int posLastHead = -1;
  private int posFirstHead = -1;
  /**
   * Exclusive upper position for a schedule-mode fill; zero means fill up to getItemCount().
   */
  int endPos = 0;

  /**
   * Pending start from scrollToPosition; the next default-mode layout uses it once and resets it
   * to -1.
   */
  int startAtPosition = -1;

  /**
   * Last saved schedule-mode offsets, with -1 meaning none; onLayoutChildren scrolls by their
   * negated values.
   */
  int lastLoggedViewLeft = -1;
  int lastLoggedViewTop = -1;

  /**
   * Copies of the schedule offsets kept while default mode is active, restored by setScheduleMode.
   */
  int scheduleLastLoggedViewLeft = -1;
  int scheduleLastLoggedViewTop = -1;

  int lastPortraitLoggedViewTop = -1;

  @Override
  public RecyclerView.LayoutParams generateDefaultLayoutParams() {
    // Children are measured with explicit specs in measureChildWithDecorationsAndMargin, so these
    // params only supply margins there.
    return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT,
            RecyclerView.LayoutParams.MATCH_PARENT);
  }

  @Override
  public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
    int firstPosition = -1;
    View firstAppearedChild = null;
    // The fill starts at the top unless a surviving child supplies an anchor below.
    viewTop = 0;
    if (!scheduleMode) {
      // An explicit start from scrollToPosition takes precedence over the children currently
      // attached.
      if (startAtPosition >= 0) {
        firstPosition = startAtPosition;
        startAtPosition = -1;
      } else if (getChildCount() > 0) {
        firstAppearedChild = getChildAt(0);
        firstPosition = -1;
        // Anchors on the attached child with the lowest adapter position and keeps its top, so a
        // default-mode relayout leaves the first visible item where it was.
        for (int i = 0; i < getChildCount(); i++) {
          View childTmp = getChildAt(i);
          int posChild = getPosition(childTmp);
          if (scheduleMode && getItemViewType(childTmp) != 2) {
            continue;
          }
          if (firstPosition == -1 || posChild < firstPosition) {
            firstPosition = posChild;
            firstAppearedChild = childTmp;
          }
        }
        if (firstPosition > -1) {
          viewTop = getDecoratedTop(firstAppearedChild);
        }
      }
    }
    // Every view is scrapped before refilling, which is why the header map, head positions and
    // cursor are rebuilt from scratch on the next lines.
    detachAndScrapAttachedViews(recycler);
    headers = new SparseIntArray();
    posFirstHead = -1;
    posLastHead = posFirstHead;
    viewLeft = 0;
    endPos = 0;
    if (firstPosition > -1) {
      fillDown(firstPosition, recycler, state);
    } else {
      fillDown(0, recycler, state);
    }
    // Schedule mode always fills from position 0, then replays the saved offsets as scrolls:
    // vertical first with left-saving off, then horizontal. For example, a saved top of -300
    // becomes scrollVerticallyBy(300).
    if (scheduleMode) {
      shouldSaveLeft = false;
      if (lastLoggedViewTop != -1) {
        int tmpTop = -lastLoggedViewTop;
        scrollVerticallyBy(tmpTop, recycler, state);
      }
      shouldSaveLeft = true;
      if (lastLoggedViewLeft != -1) {
        int tmpLeft = -lastLoggedViewLeft;
        scrollHorizontallyBy(tmpLeft, recycler, state);
      }
    }
  }

  /**
   * Records offsets relative to the last attached view-type-3 child: lastLoggedViewLeft takes a
   * type-0 child's decorated left minus that child's width, and lastLoggedViewTop takes the
   * smallest type-2 top minus its height. For example, a type-0 left of 120 with width 200 saves
   * -80.
   */
  public void saveCurrentPosition(RecyclerView.State state) {
    if (shouldSaveLeft) {
      lastLoggedViewLeft = -1;
    }
    lastLoggedViewTop = -1;
    View headerHelper = null;
    for (int i = 0; i < getChildCount(); i++) {
      View tmp = getChildAt(i);
      if (getItemViewType(tmp) == 3) {
        headerHelper = tmp;
      }
    }
    for (int i = 0; i < getChildCount(); i++) {
      View tmp = getChildAt(i);
      if (getItemViewType(tmp) == 0) {
        if ((lastLoggedViewLeft == -1 || getDecoratedLeft(tmp) + getDecoratedMeasuredWidth(headerHelper) < lastLoggedViewLeft) && shouldSaveLeft) {
          lastLoggedViewLeft = getDecoratedLeft(tmp) - getDecoratedMeasuredWidth(headerHelper);
        }
      }
      if (getItemViewType(tmp) == 2) {
        if (lastLoggedViewTop == -1 || getDecoratedTop(tmp) - getDecoratedMeasuredHeight(headerHelper) < lastLoggedViewTop) {
          lastLoggedViewTop = getDecoratedTop(tmp) - getDecoratedMeasuredHeight(headerHelper);
        }
      }
    }
  }

  /**
   * Shrinks both specs by the child's margins plus its item-decoration insets before measuring, so
   * the getDecorated* sizes read afterwards include them.
   */
  private void measureChildWithDecorationsAndMargin(View child, int widthSpec, int heightSpec) {
    Rect decorRect = new Rect();
    calculateItemDecorationsForChild(child, decorRect);
    RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
    widthSpec = updateSpecWithExtra(widthSpec, lp.leftMargin + decorRect.left,
            lp.rightMargin + decorRect.right);
    heightSpec = updateSpecWithExtra(heightSpec, lp.topMargin + decorRect.top,
            lp.bottomMargin + decorRect.bottom);
    child.measure(widthSpec, heightSpec);
  }

  /**
   * Only AT_MOST and EXACTLY specs carry a usable size, so only those lose the insets, keeping
   * their mode. For example, EXACTLY 1080 with insets 16 and 16 becomes EXACTLY 1048. UNSPECIFIED
   * specs, such as the 0 passed in schedule mode, pass through unchanged.
   */
  private int updateSpecWithExtra(int spec, int startInset, int endInset) {
    if (startInset == 0 && endInset == 0) {
      return spec;
    }
    int mode = View.MeasureSpec.getMode(spec);
    if (mode == View.MeasureSpec.AT_MOST || mode == View.MeasureSpec.EXACTLY) {
      return View.MeasureSpec.makeMeasureSpec(
              View.MeasureSpec.getSize(spec) - startInset - endInset, mode);
    }
    return spec;
  }

  private void fillDown(int start, RecyclerView.Recycler recycler, RecyclerView.State state) {
    int bottom = getHeight();
    int right = getWidth();
    int itemNum = getItemCount();
    // Right edge of the last placed view, which is where the next column start goes.
    int prevLeft = viewLeft;
    int scrap = 0;
    int widthSpec = View.MeasureSpec.makeMeasureSpec(getWidth(), View.MeasureSpec.EXACTLY);
    int heightSpec = View.MeasureSpec.makeMeasureSpec(getHeight(), View.MeasureSpec.EXACTLY);

    View v;
    boolean more = true;
    if (scheduleMode) {
      // Bounds the loop by endPos when a scroll helper set it, otherwise by the item count; scrap
      // tracks the latest column start, beginning at -1.
      int end = endPos;
      if (end > 0) {
        scrap = -1;
      } else {
        end = itemNum;
        scrap = -1;
      }
      for (; start < end; start++) {
        v = viewCache.get(start);
        if (v == null) {
          v = recycler.getViewForPosition(start);
          // A view-type-0 item opens a column: it is recorded, and if the previous right edge is
          // already past the width, it is recycled and the fill stops. Otherwise the cursor moves
          // to the top at prevLeft.
          if (getItemViewType(v) == 0) {
            headers.put(start, start);
            if (posFirstHead == -1 || posFirstHead > start) {
              posFirstHead = start;
            }
            if (scrap < start) {
              scrap = start;
            }
            if (prevLeft > right) {
              removeAndRecycleView(v, recycler);
              break;
            }
            viewTop = 0;
            viewLeft = prevLeft;
            scrap = start;
          }
          // A view whose top falls below the bottom is recycled instead of added; the loop goes
          // on, so a later column start can still be placed.
          if (viewTop <= bottom) {
            addView(v);
            // Zero specs are UNSPECIFIED with size 0, so each item takes its own natural size.
            measureChildWithDecorationsAndMargin(v, 0, 0);
            int w = getDecoratedMeasuredWidth(v);
            int h = getDecoratedMeasuredHeight(v);
            layoutDecorated(v, viewLeft, viewTop, viewLeft + w, viewTop + h);
          } else {
            recycler.recycleView(v);
          }
        } else if (viewTop <= bottom || getItemViewType(v) == 0) {
          if (getItemViewType(v) == 0) {
            viewTop = 0;
            viewLeft = prevLeft;
            if (lastTimeChild == 0) {
              lastTimeChild = start - 1;
            }
            scrap = start;
          }
          attachView(v);
        }

        if (viewTop <= bottom) {
          // While the cursor is still at 0, the next top is taken from the child at index 1 rather
          // than from v's bottom.
          if (viewTop == 0 && getChildAt(1) != null) {
            viewTop = getDecoratedTop(getChildAt(1));
          } else {
            viewTop = getDecoratedBottom(v);
          }
          // The next column start is placed directly right of this view.
          prevLeft = getDecoratedLeft(v) + getDecoratedMeasuredWidth(v);
          viewCache.remove(start);
        }
      }
      // posLastHead is set only when the loop ran to its end without breaking and met at least one
      // column start.
      if (start == end && scrap > 0) {
        posLastHead = scrap;
      }
    } else {
      // Stacks full-width rows and stops after the first row whose bottom passes the height, so
      // one partly visible row is kept. For example, height 1000 and rows of 300 place tops at 0,
      // 300, 600 and 900.
      while (more && start < itemNum) {

        v = viewCache.get(start);
        if (v == null) {
          v = recycler.getViewForPosition(start);
          addView(v);
          measureChildWithDecorationsAndMargin(v, widthSpec, 0);
          int w = getDecoratedMeasuredWidth(v);
          int h = getDecoratedMeasuredHeight(v);
          layoutDecorated(v, 0, viewTop, w, viewTop + h);
        } else {

          //re-attach the cached view
          attachView(v);
          viewCache.remove(start);
        }
        viewTop = getDecoratedBottom(v);
        more = viewTop <= bottom;
        start++;
      }

    }
  }

  /**
   * Lays out positions before start upward from the edge end, each row ending where the previous
   * one began, until position 0 or until the edge reaches 0. For example, start 5, end 120, height
   * 300 places position 4 at -180..120 and stops.
   */
  private void fillUp(int start, int end, RecyclerView.Recycler recycler, RecyclerView.State state) {
    int widthSpec = View.MeasureSpec.makeMeasureSpec(getWidth(), View.MeasureSpec.EXACTLY);
    for (int i = start - 1; i >= 0 && end > 0; i--) {
      View v = recycler.getViewForPosition(i);
      addView(v);
      measureChildWithDecorationsAndMargin(v, widthSpec, 0);
      int w = getDecoratedMeasuredWidth(v);
      int h = getDecoratedMeasuredHeight(v);
      end -= h;
      layoutDecorated(v, 0, end, w, end + h);
    }
  }

  @Override
  public boolean canScrollHorizontally() {
    return scheduleMode;
  }

  /**
   * Shifts only view types 0 and 1 by dx and recycles children wholly off screen horizontally.
   * viewLeft is updated from the column starts, and the method returns where fillDown should
   * continue, or -1. For dx < 0 it returns the highest attached position unless viewLeft is past
   * the width. For dx > 0 it returns the nearest recorded column start before the leftmost
   * attached one, with endPos bounding that fill.
   */
  private int myOffsetChildHorizontal(int dx, RecyclerView.Recycler recycler) {
    int firstPos = -1;
    int firstHeaderPos = -1;
    int firstHorizontalHeaderPos = -1;
    int parent = getChildCount();
    for (int i = 0; i < parent; i++) {
      View childTmp = getChildAt(i);
      if (getItemViewType(childTmp) == 1 || getItemViewType(childTmp) == 0) {
        childTmp.offsetLeftAndRight(dx);
      }
      int posChild = getPosition(childTmp);
      if (getItemViewType(childTmp) == 0) {
        if (posChild > firstHeaderPos) {
          if (dx < 0) {
            viewLeft = getDecoratedLeft(childTmp) + getDecoratedMeasuredWidth(childTmp);
          }
          firstHeaderPos = posChild;
        }
        if (firstHorizontalHeaderPos == -1 || posChild < firstHorizontalHeaderPos) {
          if (dx > 0) {
            viewLeft = getDecoratedLeft(childTmp) - getDecoratedMeasuredWidth(childTmp);
          }
          firstHorizontalHeaderPos = posChild;
        }
      }
      if (getDecoratedLeft(childTmp) + getDecoratedMeasuredWidth(childTmp) < 0 || getDecoratedLeft(childTmp) > getWidth()) {
        removeAndRecycleView(childTmp, recycler);
        // Removal shifts later children down one index, so the index and count step back to avoid
        // skipping one.
        i--;
        parent--;
      }
      if (posChild > firstPos) {
        firstPos = posChild;
      }
    }
    // A huge viewTop makes fillDown recycle items until a column start resets the cursor to the
    // top.
    viewTop = 999999;
    endPos = getItemCount();
    if (dx < 0) {
      if (viewLeft > getWidth()) {
        return -1;
      }
      return firstPos;
    }
    for (int i = firstHorizontalHeaderPos - 1; i >= 0; i--) {
      if (headers.get(i, -1) > 0) {
        endPos = firstHorizontalHeaderPos;
        return headers.get(i);
      }
    }
    return -1;
  }

  /**
   * Within positions [start, end), finds the last type-1 or type-2 child in child order. If its
   * bottom is above the height, filling continues below it from the next position, with endPos
   * keeping the fill inside that column.
   */
  private void myOffsetChildVerticalFill(int start, int end, RecyclerView.Recycler recycler, RecyclerView.State state) {
    View lastAppeard = null;
    for (int i = 0; i < getChildCount(); i++) {
      View v = getChildAt(i);
      int posV = getPosition(v);
      if (getItemViewType(v) != 1 && getItemViewType(v) != 2 || posV < start || posV >= end) {
        continue;
      }
      start = getPosition(v);
      lastAppeard = v;
    }
    if (lastAppeard != null && getDecoratedTop(lastAppeard) +
            getDecoratedMeasuredHeight(lastAppeard) < getHeight()) {
      viewLeft = getDecoratedLeft(lastAppeard);
      viewTop =
              getDecoratedTop(lastAppeard) + getDecoratedMeasuredHeight(lastAppeard);
      endPos = end;
      fillDown(start + 1, recycler, state);
    }
  }

  private void myOffsetChildVertical(int dy) {
    int parent = getChildCount();
    for (int i = 0; i < parent; i++) {
      View childTmp = getChildAt(i);
      // In schedule mode only types 1 and 2 move, so column starts and type-3 views stay at their
      // vertical positions.
      if (!scheduleMode || getItemViewType(childTmp) == 1 || getItemViewType(childTmp) == 2) {
        childTmp.offsetTopAndBottom(dy);
      }
    }
  }


  @Override
  public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
    int consumed = scrollHorizontallyInternal(dx);

    if (consumed != 0) {
      // The children move opposite to the consumed scroll; a result above 0 names the column to
      // fill in.
      int position = myOffsetChildHorizontal(-consumed, recycler);
      if (position > 0) {
        fillDown(position, recycler, state);
      }
    }
    if (scheduleMode) {
      saveCurrentPosition(state);
    }
    return consumed;
  }

  @Override
  public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
    int consumed = scrollVerticallyInternal(dy);
    myOffsetChildVertical(-consumed);
    if (scheduleMode) {
      // Fills every column gap after the offset: items before the first column start (from
      // position 1), the items between each pair of header keys, and those after the last key.
      myOffsetChildVerticalFill(1, posFirstHead, recycler, state);
      for (int i = 0; i < headers.size() - 1; i++) {
        myOffsetChildVerticalFill(headers.keyAt(i), headers.keyAt(i + 1), recycler, state);
      }
      if (headers.size() > 0) {
        myOffsetChildVerticalFill(headers.keyAt(headers.size() - 1), getItemCount(), recycler, state);
        saveCurrentPosition(state);
      }
    } else {
      int childTmp = -1, lastChild = 0;
      // Scrolling down recycles rows above the top and fills after the highest position; scrolling
      // up recycles rows below the bottom and fills above the lowest one.
      if (dy > 0) {
        for (int i = getChildCount() - 1; i >= 0; i--) {
          View v = getChildAt(i);
          if (getDecoratedMeasuredHeight(v) + getDecoratedTop(v) < 0) {
            removeAndRecycleView(v, recycler);
          }
          if (getPosition(v) > lastChild) {
            lastChild = getPosition(v);
            viewTop = getDecoratedTop(v) + getDecoratedMeasuredHeight(v);
          }
        }
        fillDown(lastChild + 1, recycler, state);
      } else if (dy < 0) {
        int start = 0;
        for (int i = getChildCount() - 1; i >= 0; i--) {
          View v = getChildAt(i);
          if (getDecoratedTop(v) > getHeight()) {
            removeAndRecycleView(v, recycler);
          }
          if (childTmp == -1 || getPosition(v) < childTmp) {
            childTmp = getPosition(v);
            start = getDecoratedTop(v);
          }
        }
        if (childTmp >= 0) {
          fillUp(childTmp, start, recycler, state);
        }

      }
    }
    return consumed;
  }

  /**
   * Both scan loops begin at index 1, skipping child 0. For dx < 0, when the lowest type-0 child
   * is the first column, its left may not pass child 0's width. For example, left 150 and width
   * 200 clamp dx -80 to -50. For dx > 0, when the rightmost column is the last header, its right
   * edge stops at the width. For example, 1300 against 1080 caps dx at 220.
   */
  private int scrollHorizontallyInternal(int dx) {
    int childCount = getChildCount();
    int itemCount = getItemCount();

    if (childCount == 0) {
      return 0;
    }
    if (dx < 0) {
      View child = null;
      int childTmp = -1;
      for (int i = 1; i < childCount; i++) {
        if (getItemViewType(getChildAt(i)) == 0 &&
                (getPosition(getChildAt(i)) < childTmp || childTmp == -1)) {
          childTmp = getPosition(getChildAt(i));
          child = getChildAt(i);
        }
      }
      if (child == null) {
        return 0;
      }
      if (childTmp <= posFirstHead) {
        dx = Math.max(getDecoratedLeft(child) - getDecoratedMeasuredWidth(getChildAt(0)), dx);
        return Math.min(dx, 0);
      }
    } else if (dx > 0) {
      int lastMax = 0;
      int lastChild = -1;
      for (int i = 1; i < childCount; i++) {
        int tmp = getDecoratedLeft(getChildAt(i)) + getDecoratedMeasuredWidth(getChildAt(i));
        if (getItemViewType(getChildAt(i)) == 0 && tmp > lastMax) {
          lastChild = getPosition(getChildAt(i));
          lastMax = tmp;
        }
      }
      if (posLastHead > 1 && lastChild == headers.keyAt(headers.size() - 1)) {
        dx = Math.min(lastMax - getWidth(), dx);
        return Math.max(dx, 0);
      }
    }
    return dx;
  }

  private int scrollVerticallyInternal(int dy) {
    final int childCount = getChildCount();
    final int itemCount = getItemCount();
    int totalItems = itemCount;
    if (scheduleMode) {
      totalItems = lastTimeChild;
    }
    if (childCount == 0) {
      return 0;
    }
    View child;
    if (dy < 0) {
      int childTmp = -1;
      child = getChildAt(0);
      // Scrolling back stops once the first item's top meets the height of the view-type-3 row.
      int heightHeader = 0;
      for (int i = 0; i < getChildCount(); i++) {
        View v = getChildAt(i);
        int posV = getPosition(v);
        if ((!scheduleMode || getItemViewType(v) == 2) && (posV < childTmp || childTmp == -1)) {
          child = v;
          childTmp = posV;
        }
        // height of the header row limits how far the content may scroll back
        if (getItemViewType(v) == 3) {
          heightHeader = getDecoratedMeasuredHeight(v);
        }
      }
      if (childTmp != -1 && (!scheduleMode && childTmp <= 0 || scheduleMode && childTmp <= 1)) {
        dy = Math.min(Math.max(getDecoratedTop(child) - heightHeader, dy), 0);
      } else {
        // Away from the first item, default mode bounds dy by an estimate that assumes all earlier
        // rows share this child's height, minus 10. For example, position 3, height 200 and top 50
        // give -560. In schedule mode, dy passes through unchanged.
        dy = Math.min(Math.max(!scheduleMode && childTmp >= 1 ? -10 - getDecoratedMeasuredHeight(child) * childTmp +
                getDecoratedTop(child) : dy, dy), 0);
      }
    } else if (dy > 0) {
      int childTmp = 0;
      child = getChildAt(0);
      for (int i = 0; i < getChildCount(); i++) {
        View v = getChildAt(i);
        int posV = getPosition(v);
        if (scheduleMode && getItemViewType(v) != 2) {
          continue;
        }
        if (posV > childTmp) {
          child = v;
          childTmp = posV;
        }
      }
      // Clamps so the last row's bottom stops at the view's bottom. In default mode that row is
      // the final item; in schedule mode it is the item just before the first column start, when
      // at least lastTimeChild - 1.
      if ((!scheduleMode || childTmp + 1 == posFirstHead) && childTmp >= totalItems - 1) {
        dy = Math.max(Math.min(getDecoratedTop(child) + getDecoratedMeasuredHeight(child) -
                getHeight(), dy), 0);
      }
    }
    return dy;
  }

  @Override
  public void scrollToPosition(int position) {
    // Used only in default mode; out-of-range positions are ignored, and the jump happens at the
    // next layout.
    if (!scheduleMode) {
      if (position >= getItemCount()) {
        return;
      }
      startAtPosition = position;
      requestLayout();
    }
  }

  public void setScheduleMode(boolean schedule) {
    if (scheduleMode != schedule) {
      this.scheduleMode = schedule;
      // Leaving schedule mode stashes its offsets and clears them; entering restores the stash, so
      // the grid reopens where it was left.
      if (!scheduleMode) {
        scheduleLastLoggedViewLeft = lastLoggedViewLeft;
        scheduleLastLoggedViewTop = lastLoggedViewTop;
        lastLoggedViewLeft = -1;
        lastLoggedViewTop = -1;
      }else {
        lastLoggedViewLeft = scheduleLastLoggedViewLeft;
        lastLoggedViewTop = scheduleLastLoggedViewTop;
      }
      requestSimpleAnimationsInNextLayout();
      //trigger layout update
      requestLayout();
    }
  }

  @Override
  public void collectAdjacentPrefetchPositions(int dx, int dy, RecyclerView.State state, LayoutPrefetchRegistry layoutPrefetchRegistry) {
    super.collectAdjacentPrefetchPositions(dx, dy, state, layoutPrefetchRegistry);
  }

  @Override
  public boolean canScrollVertically() {
    // Vertical scrolling is available in both modes.
    return true;
  }
}
