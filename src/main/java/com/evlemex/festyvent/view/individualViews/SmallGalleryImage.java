/*
 * Shows one gallery thumbnail. It inflates a layout containing an image view into itself and loads
 * a remote image into that view through CustomImageWrapper, using display options that show
 * placeholder images while loading and on failure. An image can be given either as an Images model
 * or as a plain URI string; only the string form is remembered and returned by getUri.
 */
package com.evlemex.festyvent.view.individualViews;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.evlemex.festyvent.R;
import com.evlemex.festyvent.model.event.Images;
import com.evlemex.festyvent.tools.AnimateFirstDisplayListener;
import com.evlemex.festyvent.tools.net.CustomImageWrapper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class SmallGalleryImage extends RelativeLayout {
    private RelativeLayout imageContainer;
    private ImageView image;
    private Images imageModel;
    private String uri;

    // Imageloader implementation variables for efficient multiple loading
    private DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.loading)  //Image to show when loading
            .showImageForEmptyUri(R.drawable.broken) //Image to show when the uri is null or empty
            .showImageOnFail(R.drawable.broken)      //Image to show when image is broken
            .considerExifParams(true)
            .build();
    private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
    private int containerHeight;
    private int containerWidth;

    public SmallGalleryImage(Context context) {
        super(context);
        init();
    }

    public SmallGalleryImage(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SmallGalleryImage(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }


    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public SmallGalleryImage(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * Inflates simple_image_view with this layout as parent, so the inflated views become children
     * and findViewById can locate them right after.
     */
    private void init() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.simple_image_view, this);
        imageContainer = (RelativeLayout) findViewById(R.id.simple_image_view_container);
        image = (ImageView) findViewById(R.id.simple_image_view);
    }

    /**
     * The model must be non-null because its URI is read immediately; this path leaves the uri
     * field untouched, so getUri keeps its earlier value.
     */
    public void setModel(Images model) {
        this.imageModel = model;
        CustomImageWrapper.displayImage(imageModel.getUri(), image, options);
    }

    /**
     * Stores the URI before loading so getUri reports the image most recently requested through
     * this method.
     */
    public void setUris(String uri) {
        this.uri = uri;
        CustomImageWrapper.displayImage(uri, image, options);
    }

    public String getUri() {
        return this.uri;
    }
}
