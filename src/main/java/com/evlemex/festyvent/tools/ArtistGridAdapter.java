/*
 * Supplies a grid with one image view per Images entry, loading each picture through
 * CustomImageWrapper with a shared first-display listener. Tapping a picture opens a dialog
 * without a title that shows the same image in a zoom layout and closes when touched outside it.
 * getCount reads the size of the given list, so that list must not be null.
 */
package com.evlemex.festyvent.tools;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.evlemex.festyvent.R;
import com.evlemex.festyvent.model.event.Images;
import com.evlemex.festyvent.tools.net.CustomImageWrapper;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;

public class ArtistGridAdapter extends BaseAdapter {

    private LayoutInflater inflater;

    private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
    private ArrayList<Images> images;
    private Context context;

    public ArtistGridAdapter(Context context, ArrayList<Images> media) {

        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);


        images = media;
        this.context = context;

    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {

        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // A new view is inflated on every call and convertView is never reused, so each cell
        // starts with no click listener.
        ImageView imageView = (ImageView) inflater.inflate(R.layout.fragment_image_gallery1, null, false);

        // Entries without a URI keep the bare inflated view, with no image and no click action.
        if(images.get(position).getUri() != null) {
            CustomImageWrapper.displayImage(images.get(position).getUri(), imageView, animateFirstListener);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    View customView = inflater.inflate(R.layout.dialog_zoom_image, null);

                    Dialog builder = new Dialog(context);
                    // requestFeature has to run before setContentView, or the window throws an
                    // AndroidRuntimeException.
                    builder.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
                    builder.setContentView(customView);

                    ImageView img = (ImageView) customView.findViewById(R.id.imageView);

                    CustomImageWrapper.displayImage(images.get(position).getUri(), img, animateFirstListener);
                    builder.show();
                    builder.setCanceledOnTouchOutside(true);
                }

            });
        }

        return imageView;
    }



}
