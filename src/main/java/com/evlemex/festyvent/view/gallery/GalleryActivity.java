/*
 * Shows a swipeable image gallery for a list of images handed over as a sticky EventBus event,
 * opening at the position given in the launching intent. onCreate reads the sticky ImagesWrapper,
 * wraps its list in an ImageFrameFragment adapter, ties the page indicator to the pager and then
 * jumps to the requested page.
 */
package com.evlemex.festyvent.view.gallery;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import androidx.viewpager.widget.ViewPager;

import com.evlemex.festyvent.ImageFrameFragment;
import com.evlemex.festyvent.R;
import com.evlemex.festyvent.model.event.Images;
import com.evlemex.festyvent.tools.bus.ImagesWrapper;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class GalleryActivity extends Activity {

    private ViewPager gallery;
    private CirclePageIndicator mIndicator;
    private ImageFrameFragment mainFrameFragment;

    private ArrayList<Images> images;
    private Context context;
    private String event_id;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.activity_gallery);


        gallery = (ViewPager)findViewById(R.id.event_gallery);
        mIndicator = (CirclePageIndicator)findViewById(R.id.indicator);


        ImagesWrapper imagesWrapper = EventBus.getDefault().getStickyEvent(ImagesWrapper.class);
        // With no sticky ImagesWrapper posted there is nothing to page through, so the activity
        // closes before touching the adapter.
        if (imagesWrapper == null) {
            finish();
            return;
        }
        images = imagesWrapper.getImages();

        mainFrameFragment = new ImageFrameFragment(context, images, 1f, 5);

        gallery.setAdapter(mainFrameFragment);

        // The indicator takes its dot count from the pager's adapter, so it is attached after
        // setAdapter.
        mIndicator.setViewPager(gallery);

        String sizeMessage = "Receiving images of size: " + images.size();
        mainFrameFragment.notifyDataSetChanged();

        Bundle intentExtras = getIntent().getExtras();
        int currentItem = 0;
        // getExtras returns null when the intent carries no extras; the resulting
        // NullPointerException is swallowed so the pager opens at page 0, and a missing
        // "clicked_image" key also gives 0.
        try {
            currentItem = intentExtras.getInt("clicked_image");
        } catch (NullPointerException e) {

        }

        gallery.setCurrentItem(currentItem);

    }


}
