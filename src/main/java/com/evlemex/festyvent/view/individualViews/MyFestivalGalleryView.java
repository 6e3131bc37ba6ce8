/*
 * Inflates a layout holding a ViewPager and a count label into this RelativeLayout, then fills the
 * pager with an ImageFrameFragment adapter built from a list of images and shows how many there
 * are. Every constructor runs init, so the views are found before setGallery can use them.
 */
package com.evlemex.festyvent.view.individualViews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import com.evlemex.festyvent.ImageFrameFragment;
import com.evlemex.festyvent.R;
import com.evlemex.festyvent.model.event.Images;
import com.evlemex.festyvent.tools.Text;
import com.evlemex.festyvent.view.myEvents.GalleryPreviewAdapter;

import java.util.ArrayList;

public class MyFestivalGalleryView extends RelativeLayout {

    /**
     * Kept because the ImageFrameFragment built in setGallery needs a Context.
     */
    private Context context;
    private ViewPager hListView;
    private GalleryPreviewAdapter adapter;
    private Text tvNumOfImages;

    public MyFestivalGalleryView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public MyFestivalGalleryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public MyFestivalGalleryView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    public MyFestivalGalleryView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.context = context;
        init();
    }

    private void init() {
        LayoutInflater inflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.my_festival_gallery_item, this);

        hListView = (ViewPager) findViewById(R.id.mf_gallery_item_hListView);
        tvNumOfImages = (Text) findViewById(R.id.mf_gallery_item_num_of_images);
    }

    /**
     * Each call replaces the pager's adapter rather than updating it. The list must not be null
     * because its size is read. An empty list gives an empty pager and the label "0", and three
     * images give "3". The 0.33f is passed to ImageFrameFragment unchanged.
     */
    public void setGallery(ArrayList<Images> images){
        ImageFrameFragment adapter = new ImageFrameFragment(context,images, 0.33f);
        hListView.setAdapter(adapter);

        String imageNum = String.valueOf(images.size());
        tvNumOfImages.setText(imageNum);
    }
}
