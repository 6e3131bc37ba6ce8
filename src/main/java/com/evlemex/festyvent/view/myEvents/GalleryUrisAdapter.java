/*
 * Shows image URI strings, taken from an array or a list, as SmallGalleryImage cells. A cell is
 * created only when the list has none to recycle, and it is then pointed at the URI for that
 * position.
 */
package com.evlemex.festyvent.view.myEvents;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.evlemex.festyvent.view.individualViews.SmallGalleryImage;

import java.util.List;

public class GalleryUrisAdapter extends ArrayAdapter<String> {

    public GalleryUrisAdapter(Context context, int resource, String[] objects) {
        super(context, resource, objects);
    }
    public GalleryUrisAdapter(Context context, int resource, List<String> objects) {
        super(context, resource, objects);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        String uri = getItem(position);
        SmallGalleryImage view;
        if(convertView == null){
            view = new SmallGalleryImage(getContext());
        }else{
            view = (SmallGalleryImage) convertView;
        }

        // Binding happens on every call, so a recycled cell is always given the URI of its new
        // position.
        view.setUris(uri);
        return view;
    }
}
