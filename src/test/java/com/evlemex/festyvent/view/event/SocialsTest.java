package com.evlemex.festyvent.view.event;

import com.evlemex.festyvent.BackendTest;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evlemex.festyvent.AppLauncher;
import com.evlemex.festyvent.R;
import com.evlemex.festyvent.view.event.listviewItems.SocialAdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


/** The socials tab: the event's posts from the socials service with a sponsor ad after every third. */
@RunWith(RobolectricTestRunner.class)
public class SocialsTest extends BackendTest {

    @Test
    public void theEventsPostsShowWithASponsorAd() throws Exception {
        EventViewActivity activity = EventScreens.open("102");
        EventScreens.clickDrawerTab(activity, "Socials");
        AppLauncher.settle(1500);
        RecyclerView feed = EventScreens.shown(activity).getView().findViewById(R.id.fragment_socials_recycler);
        // event 102's four posts and its sponsor's ad in fourth place
        assertEquals(5, feed.getAdapter().getItemCount());
        feed.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        feed.layout(0, 0, 720, 20000);
        assertEquals("Boats are moored, doors open at six.",
                ((TextView) feed.getChildAt(0).findViewById(R.id.social_description)).getText().toString());
        assertTrue(feed.getChildAt(3) instanceof SocialAdView);
        assertEquals(View.VISIBLE, feed.getChildAt(3).findViewById(R.id.timeline_list_sponsor_item_image).getVisibility());
    }
}
