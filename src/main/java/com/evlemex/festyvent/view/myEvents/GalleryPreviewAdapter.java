/*
 * Feeds a list of Images models into SmallGalleryImage views for an adapter-backed list or grid.
 * It reuses a recycled view when one is handed back, then binds the model at the given position
 * onto it.
 */
package com.evlemex.festyvent.view.myEvents;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.evlemex.festyvent.model.event.Images;
import com.evlemex.festyvent.view.individualViews.SmallGalleryImage;

import java.util.List;

public class GalleryPreviewAdapter extends ArrayAdapter<Images> {

    public GalleryPreviewAdapter(Context context, int resource, List<Images> objects) {
        super(context, resource, objects);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Images model = (Images)getItem(position);
        SmallGalleryImage view;
        // A recycled view is cast back to SmallGalleryImage, since this adapter only ever creates
        // that type.
        if(convertView == null){
            view = new SmallGalleryImage(getContext());
        }else{
            view = (SmallGalleryImage) convertView;
        }
        view.setModel(model);
        return view;
    }
}
