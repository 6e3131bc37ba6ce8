/*
 * Shows a list of LocationDistance items as DistancesRow views, reusing a recycled row when one is
 * given. setNewDataSet replaces the whole contents in the same order and then notifies once.
 */
package com.evlemex.festyvent.view.event;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.evlemex.festyvent.model.event.LocationDistance;
import com.evlemex.festyvent.view.individualViews.DistancesRow;

import java.util.List;

public class DistancesPanelAdapter extends ArrayAdapter<LocationDistance> {


    public DistancesPanelAdapter(Context context, int resource, List<LocationDistance> objects) {
        super(context, resource, objects);

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;

        // Rows are built in code, not inflated. A recycled view is cast to DistancesRow because
        // this adapter makes no other kind.
        if (row == null) {
            row = new DistancesRow(getContext());
        }

        ((DistancesRow) row).setModel(getItem(position));

        return row;
    }


    public void setNewDataSet(List<LocationDistance> listDistances) {

        clear();
        for (LocationDistance item : listDistances) {
            // Inserting at getCount() appends, so the new list keeps its order.
            insert(item, getCount());
        }
        notifyDataSetChanged();
    }
}
