/*
 * Pager adapter for the frame overlays, with one ImageFragment per frame. It reads the frame list
 * from the sticky CurrentFrame event once, at construction. The page count is therefore fixed
 * then, and it is zero if no event had been posted.
 */
package com.evlemex.festyvent.view.camera;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;

import androidx.legacy.app.FragmentPagerAdapter;

import com.evlemex.festyvent.model.event.Frames;
import com.evlemex.festyvent.tools.bus.CurrentFrame;
import com.viewpagerindicator.IconPagerAdapter;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class ImageFrameFragment extends FragmentPagerAdapter implements
		IconPagerAdapter {

	private Context context;
	private float pageWidth;
	private ArrayList<Frames> frames;

	public ImageFrameFragment(FragmentManager fm, Context context, float pw) {
		super(fm);
        this.context = context;
        pageWidth = pw;

        CurrentFrame fs = EventBus.getDefault().getStickyEvent(CurrentFrame.class);

        if(fs!= null){
            frames = fs.getFrames();
        }
    }

	/* WHICH FRAGMENT TO DISPLAY */
	@Override
	public Fragment getItem(int position) {
		String msg = "Getting image fragment: " + position;

        // Only the position is passed; the new page fetches its frame from the same sticky event.
        return ImageFragment.newInstance(position);
	}

	@Override
    public int getCount() {
        if(frames!=null)
	    	return frames.size();
        else
            return 0;
    }

    @Override
    public float getPageWidth(int position) {
        // The same fraction is used for every page; the 1.0f from CameraActivity makes each page
        // fill the pager.
        return(pageWidth);
    }

    @Override
    public int getIconResId(int index) {
        // Supplies no icons or titles: 0 and an empty string are returned for every page.
        return(0);
    }

    @Override
    public CharSequence getPageTitle(int position) {

        return("");
    }

}
