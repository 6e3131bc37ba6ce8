/*
 * Shows one overlay page by looking up its frame in the sticky CurrentFrame list, using the index
 * stored in its arguments. The frame's portrait or landscape image is stretched over the whole
 * page. If there is no sticky list at onCreate, the page uses an empty Frames object.
 */
package com.evlemex.festyvent.view.camera;

import android.app.Fragment;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.evlemex.festyvent.R;
import com.evlemex.festyvent.model.event.Frames;
import com.evlemex.festyvent.tools.AnimateFirstDisplayListener;
import com.evlemex.festyvent.tools.bus.CurrentFrame;
import com.evlemex.festyvent.tools.net.CustomImageWrapper;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import org.greenrobot.eventbus.EventBus;

public class ImageFragment extends Fragment {

	View content;
    private ImageLoadingListener animateFirstListener;
    private boolean isPortrait;
    private Frames frame;

    public ImageFragment() {
        animateFirstListener = new AnimateFirstDisplayListener();
	}

    /**
     * The index must be a valid position in the CurrentFrame list, as the pager adapter's
     * positions are. The Bundle size argument is only a capacity hint.
     */
    public static ImageFragment newInstance(int i){
        ImageFragment imgfrag = new ImageFragment();
        Bundle args = new Bundle(2);
        args.putInt("frameid",i);
        imgfrag.setArguments(args);

        return imgfrag;
    }

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        CurrentFrame p = EventBus.getDefault().getStickyEvent(CurrentFrame.class);

        if(p!=null){
            if( p.getFrames() != null){
                frame = p.getFrames().get(getArguments().getInt("frameid"));
            }
        }

        // An empty Frames is used when there is no sticky list, so onCreateView can call its
        // getters without checking frame for null.
        if(frame == null){
            frame = new Frames();
        }
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_image_gallery,
				container, false);

		rootView.setPadding(0, 0, 0, 0);

		ImageView mImageView = (ImageView) rootView
				.findViewById(R.id.imageView);

		mImageView.setAdjustViewBounds(false);
		// FIT_XY with fill-parent bounds stretches the image to the full page regardless of its
		// aspect ratio.
		mImageView.setScaleType(ImageView.ScaleType.FIT_XY);
		mImageView.setLayoutParams(new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));

		//portrait or landscape
		isPortrait = getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE;
		if (isPortrait) {
			CustomImageWrapper.displayImage(frame.getPortrait(), mImageView, true);

		} else {
			CustomImageWrapper.displayImage(frame.getLandscape(), mImageView, true);
		}

		return rootView;

	}

	/* WHEN THE FRAGMENT IS VISIBLE TO THE USER */
	@Override
	public void onResume() {
		super.onResume();

	}

}
