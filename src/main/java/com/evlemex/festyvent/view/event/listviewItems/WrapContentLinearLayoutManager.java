/*
 * A LinearLayoutManager for lists whose adapter data can change under a running layout. The
 * RecyclerView then throws IndexOutOfBoundsException ("Inconsistency detected"); this manager
 * drops that layout pass instead of crashing, and the next pass lays out the new data.
 */
package com.evlemex.festyvent.view.event.listviewItems;

import android.content.Context;
import android.util.Log;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class WrapContentLinearLayoutManager extends LinearLayoutManager {

    private static final String TAG = "WrapContentLinearLM";

    public WrapContentLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            Log.e(TAG, "Inconsistent adapter data during layout", e);
        }
    }
}
