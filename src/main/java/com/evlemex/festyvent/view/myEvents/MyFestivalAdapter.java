/*
 * Binds MFSingleItem models to MFSingleItemView rows. A row is created only when none is recycled,
 * and the model at the position is set on it each time.
 */
package com.evlemex.festyvent.view.myEvents;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.evlemex.festyvent.model.myFestival.MFSingleItem;
import com.evlemex.festyvent.view.individualViews.MFSingleItemView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyFestivalAdapter extends ArrayAdapter<MFSingleItem> {

    /**
     * Starts as an empty map; setColors replaces it wholesale rather than merging.
     */
    Map<String, String> mapColors = new HashMap<>();

    public MyFestivalAdapter(Context context, int resource, List<MFSingleItem> objects) {
        super(context, resource, objects);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MFSingleItem model = (MFSingleItem)getItem(position);
        MFSingleItemView view;
        if(convertView == null){
            view = new MFSingleItemView(getContext());

        }else{
            // Recycled rows are cast back to MFSingleItemView, the only view type this adapter
            // makes.
            view = (MFSingleItemView) convertView;
        }
        view.setModel(model);
        return view;
    }

    public void setColors(Map<String, String> colors){
        this.mapColors = colors;

    }
}
