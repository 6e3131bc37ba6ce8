/*
 * Pager adapter that shows a list of Images, one ImageView per page, each page taking the given
 * fraction of the pager's width and padded by the given number of dp. Full-width pages load the
 * full-size image, narrower (preview) pages let the image loader pick the thumbnail.
 */
package com.evlemex.festyvent;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.evlemex.festyvent.model.event.Images;
import com.evlemex.festyvent.tools.net.CustomImageWrapper;

import java.util.ArrayList;

public class ImageFrameFragment extends PagerAdapter {

    private Context context;
    private ArrayList<Images> images;
    private float pageWidth;
    private int paddingDp;

    public ImageFrameFragment(Context context, ArrayList<Images> images, float pageWidth) {
        this(context, images, pageWidth, 0);
    }

    public ImageFrameFragment(Context context, ArrayList<Images> images, float pageWidth, int paddingDp) {
        this.context = context;
        this.images = images;
        this.pageWidth = pageWidth;
        this.paddingDp = paddingDp;
    }

    @Override
    public int getCount() {
        if (images != null)
            return images.size();
        else
            return 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        boolean fullSize = pageWidth >= 1f;

        ImageView imageView = new ImageView(context);
        int padding = Math.round(paddingDp * context.getResources().getDisplayMetrics().density);
        imageView.setPadding(padding, padding, padding, padding);
        imageView.setScaleType(fullSize ? ImageView.ScaleType.FIT_CENTER : ImageView.ScaleType.CENTER_CROP);

        Images image = images.get(position);
        if (image != null) {
            CustomImageWrapper.displayImage(image.getUri(), imageView, fullSize);
        }

        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public float getPageWidth(int position) {
        return pageWidth;
    }
}
