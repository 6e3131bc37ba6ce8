/*
 * Shows suggested events as ViewPager pages, each with a thumbnail and a title, and opens the
 * event through ChangeRootUtils when a page is tapped. instantiateItem builds each page and adds
 * it to the pager. The page view is also the key object, so isViewFromObject and destroyItem
 * compare it and remove it directly. updateEvents swaps in a new list, and because getItemPosition
 * always answers POSITION_NONE, the pager then rebuilds every page from that list.
 */
package com.evlemex.festyvent.view.root;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.evlemex.festyvent.R;
import com.evlemex.festyvent.model.search.Events;
import com.evlemex.festyvent.tools.AnimateFirstDisplayListener;
import com.evlemex.festyvent.tools.ChangeRootUtils;
import com.evlemex.festyvent.tools.Text;
import com.evlemex.festyvent.tools.net.CustomImageWrapper;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.viewpagerindicator.IconPagerAdapter;

import java.util.ArrayList;


public class SuggestPagerAdapter extends PagerAdapter implements IconPagerAdapter {
    private LayoutInflater inflater;
    private Context context;
    private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
    ArrayList<Events> events;

    public SuggestPagerAdapter(Context context, ArrayList<Events> events){
        this.context = context;
        this.events = events;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Replaces the list reference, not its contents. notifyDataSetChanged makes the pager call
     * getItemPosition for each live page, and POSITION_NONE makes it drop and re-create all of
     * them.
     */
    public void updateEvents(ArrayList<Events> events){
        String message = "Updating with events: " + events.size();
        this.events = events;
        notifyDataSetChanged();
    }


    @SuppressWarnings("deprecation")
    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        // A new view is inflated for every page and nothing is reused, so no state carries over
        // from an earlier event.
        View imageView = inflater.inflate(R.layout.root_gallery_item, container, false);

        ImageView set = (ImageView) imageView.findViewById(R.id.tabImageView);
        Text text = (Text) imageView.findViewById(R.id.tabTextView);

        // The pager keeps position within 0..getCount()-1, and getCount reads this same list.
        Events event = events.get(position);

        // With no thumbnail, the image view keeps whatever the layout gives it.
        if (event.getThumbnailImage() != null) {
            CustomImageWrapper.displayImage(event.getThumbnailImage(), set, true);
        }

        // Because each page is newly inflated, hiding the label needs no matching reset. INVISIBLE
        // keeps the label's space in the layout.
        if (event.getName().isEmpty()) {
            text.setVisibility(View.INVISIBLE);
        } else {
            text.setText(event.getName());
        }

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // as an event row opens it: a platinum home opens the event in its programme (gold)
                ChangeRootUtils.changeToSilver(context, event);
            }
        });

        ((ViewPager) container).addView(imageView, 0);
        // The returned view is the key that the pager later passes to isViewFromObject and
        // destroyItem.
        return imageView;
    }

    @Override
    public int getIconResId(int position) {
        // The indicator shows the same selector drawable for every position.
        return R.drawable.root_pager_indicator_selector;
    }

    @Override
    public float getPageWidth(int position){
        // 1f makes each page take the full width of the pager, so exactly one suggestion is
        // visible at a time.
        return 1f;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        // No existing page is matched after a data change. For example, if updateEvents goes from
        // 5 events to 3, all pages are destroyed and 3 new ones are instantiated.
        return POSITION_NONE;
    }

    @Override
    public int getCount() {
        return events.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return "";
    }

}
