/*
 * Shows header rows above the items of a GridView by wrapping its adapter. addHeaderView wraps
 * each view in a HeaderCell. setAdapter wraps the caller's adapter in a HeaderAdapter whenever at
 * least one header exists. The HeaderAdapter reports one full row of cells per header ahead of the
 * real items. Column 0 of a header row returns the HeaderCell, which is measured to the grid's
 * whole inner width. The other columns return invisible Filler views that copy its height. After
 * each measure the grid passes its column count to the adapter, which notifies when the count
 * changes so positions are recomputed.
 */
package com.evlemex.festyvent.tools;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.WrapperListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * GridView that shows header views above its items. Each header takes a whole row:
 * the adapter is wrapped so that a row starts with the header (drawn across the full
 * width, starting at the first column) followed by invisible cells of the same height.
 */
public class HeaderGridView extends GridView {

    /**
     * Kept in the order added; a header's index is its row among the header rows.
     */
    private final List<HeaderCell> headers = new ArrayList<>();
    /**
     * Non-null only while an adapter is set and headers exist; each setAdapter call releases and
     * replaces it.
     */
    private HeaderAdapter headerAdapter;

    public HeaderGridView(Context context) {
        super(context);
    }

    public HeaderGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HeaderGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void addHeaderView(View view) {
        headers.add(new HeaderCell(getContext(), view));
        // An existing wrapper only needs to recount its cells, which now include the new header.
        if (headerAdapter != null) {
            headerAdapter.notifyDataSetChanged();
        } else if (super.getAdapter() != null) {
            // The first header added after a plain adapter was set re-sets that adapter so it gets
            // wrapped. Headers added before any adapter wait for setAdapter.
            setAdapter(super.getAdapter());
        }
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (headerAdapter != null) {
            // Unregisters the old wrapper's observer so the previous adapter no longer drives
            // refreshes of this grid.
            headerAdapter.release();
            headerAdapter = null;
        }
        // With a null adapter or no headers the adapter is set unwrapped, so getAdapter returns
        // the caller's own adapter.
        if (adapter != null && !headers.isEmpty()) {
            headerAdapter = new HeaderAdapter(adapter);
            super.setAdapter(headerAdapter);
        } else {
            super.setAdapter(adapter);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The real column count, e.g. for auto-fit, is known only after the superclass has
        // measured, so it is passed on here.
        if (headerAdapter != null) {
            headerAdapter.setNumColumns(getNumColumns());
        }
    }

    /** Holds one header view and measures it across the full width of the grid. */
    private class HeaderCell extends FrameLayout {
        /**
         * Created lazily, one per column after the first, and reused on every getView for this
         * header.
         */
        private final List<View> fillers = new ArrayList<>();
        /**
         * No real height is negative, so the first measure always counts as a height change.
         */
        private int lastHeight = -1;

        HeaderCell(Context context, View header) {
            super(context);
            ViewGroup.LayoutParams params = header.getLayoutParams();
            // A fixed positive header height is kept; MATCH_PARENT, WRAP_CONTENT or no params all
            // become WRAP_CONTENT.
            int height = params != null && params.height > 0 ? params.height : ViewGroup.LayoutParams.WRAP_CONTENT;
            addView(header, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
            // The grid lays out its children as list items, so they carry AbsListView layout
            // params.
            setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        /**
         * Grows the list up to the index, e.g. with 4 columns a header row asks for fillers 0, 1
         * and 2.
         */
        View filler(int index) {
            while (fillers.size() <= index) {
                fillers.add(new Filler(getContext(), this));
            }
            return fillers.get(index);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // Uses the grid's width inside its padding instead of the column width in the spec, so
            // the header spans all columns.
            int width = HeaderGridView.this.getMeasuredWidth()
                    - HeaderGridView.this.getPaddingLeft() - HeaderGridView.this.getPaddingRight();
            if (width <= 0) {
                // Before the grid has a measured width, this falls back to the width the spec
                // offers.
                width = MeasureSpec.getSize(widthMeasureSpec);
            }
            super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec);
            // Fillers copy this height when they measure, so a new height forces them to measure
            // again.
            if (getMeasuredHeight() != lastHeight) {
                lastHeight = getMeasuredHeight();
                for (View filler : fillers) {
                    filler.forceLayout();
                }
            }
        }
    }

    /** Invisible cell filling the rest of a header row, as tall as its header. */
    private static class Filler extends View {
        private final View header;

        Filler(Context context, View header) {
            super(context);
            this.header = header;
            setVisibility(INVISIBLE);
            setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // Width is the column width from the spec; height is the header cell's last measured
            // height, 0 before it has been measured.
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), header.getMeasuredHeight());
        }
    }

    /** Puts the header rows before the items of the wrapped adapter. */
    private class HeaderAdapter extends BaseAdapter implements WrapperListAdapter {
        private final ListAdapter adapter;
        /**
         * Never below 1, so header cell counts, division and modulo never see 0 or a negative
         * auto-fit value.
         */
        private int numColumns;
        /**
         * Forwards changes in the wrapped adapter to this wrapper, and so to the grid.
         */
        private final DataSetObserver observer = new DataSetObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onInvalidated() {
                notifyDataSetInvalidated();
            }
        };

        HeaderAdapter(ListAdapter adapter) {
            this.adapter = adapter;
            // Before the first measure an auto-fit grid can report a non-positive count, which
            // becomes 1 until setNumColumns corrects it.
            this.numColumns = Math.max(1, getNumColumns());
            adapter.registerDataSetObserver(observer);
        }

        void release() {
            // Needed before dropping the wrapper; otherwise the old adapter would keep notifying
            // it.
            adapter.unregisterDataSetObserver(observer);
        }

        void setNumColumns(int columns) {
            columns = Math.max(1, columns);
            // Notifies only on a real change; notifying on every measure would request a new
            // layout each time.
            if (columns != numColumns) {
                numColumns = columns;
                notifyDataSetChanged();
            }
        }

        private int headerCellCount() {
            // Each header fills one whole row, e.g. 2 headers in 3 columns take 6 cells.
            return headers.size() * numColumns;
        }

        @Override
        public ListAdapter getWrappedAdapter() {
            return adapter;
        }

        @Override
        public int getCount() {
            // E.g. 6 header cells plus 10 items gives 16 positions.
            return headerCellCount() + adapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            int headerCells = headerCellCount();
            // Header cells have no item; later positions shift back by the header cells, e.g.
            // position 7 with 6 header cells is item 1.
            return position < headerCells ? null : adapter.getItem(position - headerCells);
        }

        @Override
        public long getItemId(int position) {
            int headerCells = headerCellCount();
            // Header cells all report id -1.
            return position < headerCells ? -1 : adapter.getItemId(position - headerCells);
        }

        @Override
        public boolean hasStableIds() {
            return adapter.hasStableIds();
        }

        @Override
        public boolean areAllItemsEnabled() {
            // Must be false because header cells are never enabled.
            return false;
        }

        @Override
        public boolean isEnabled(int position) {
            int headerCells = headerCellCount();
            // Header cells and fillers can never be selected or clicked.
            return position >= headerCells && adapter.isEnabled(position - headerCells);
        }

        @Override
        public int getViewTypeCount() {
            // Header cells use the ignore type, which needs no slot, so the wrapped count is
            // enough.
            return adapter.getViewTypeCount();
        }

        @Override
        public int getItemViewType(int position) {
            int headerCells = headerCellCount();
            // The ignore type keeps headers and fillers out of view recycling, so they are never
            // handed to the wrapped adapter as convertView.
            return position < headerCells ? AdapterView.ITEM_VIEW_TYPE_IGNORE : adapter.getItemViewType(position - headerCells);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int headerCells = headerCellCount();
            if (position >= headerCells) {
                return adapter.getView(position - headerCells, convertView, parent);
            }
            // E.g. with 3 columns, position 4 is header 1 and column 1, so it returns that
            // header's filler 0.
            HeaderCell cell = headers.get(position / numColumns);
            int column = position % numColumns;
            // The same header and filler instances are returned on every call; convertView is not
            // used for header rows.
            return column == 0 ? cell : cell.filler(column - 1);
        }
    }
}
