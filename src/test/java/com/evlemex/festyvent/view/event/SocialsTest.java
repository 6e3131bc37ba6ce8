/*
 * Opens Harbour Nights from the second programme on the platinum home and shows its Socials drawer
 * tab. It then checks the feed's item count, the first post's text, and that the fourth row is a
 * sponsor ad with its image visible. The fixed screen qualifier, plus a manual measure and layout,
 * gives the recycler a known size so that the rows checked are attached.
 */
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
import com.evlemex.festyvent.view.root.PlatinumHomeTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;


/** The socials tab: the event's posts from the socials service with a sponsor ad after every third. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SocialsTest extends BackendTest {

    @Test
    public void theEventsPostsShowWithASponsorAd() throws Exception {
        // platinum home, Summer Series, then Harbour Nights
        android.widget.ListView events = PlatinumHomeTest.openProgramme(PlatinumHomeTest.home(PlatinumHomeTest.start()), 1).findViewById(R.id.root_view_rel);
        // The programme's event list fills later, so waiting for exactly four entries ensures the
        // event row can be found by name.
        com.evlemex.festyvent.view.user.AccountTest.until(() -> events.getAdapter() != null && events.getAdapter().getCount() == 4);
        EventViewActivity activity = PlatinumHomeTest.openEvent(events, "Harbour Nights");
        EventScreens.clickDrawerTab(activity, "Socials");
        // Gives the feed time to fetch the posts before its adapter is read.
        AppLauncher.settle(1500);
        RecyclerView feed = EventScreens.shown(activity).getView().findViewById(R.id.fragment_socials_recycler);
        // event 102's four posts and a sponsor's ad in fourth place
        assertEquals(5, feed.getAdapter().getItemCount());
        // Measuring and laying out at exactly 720 by 20000 pixels leaves room for every row, so
        // children up to index 3 are attached and can be read.
        feed.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        feed.layout(0, 0, 720, 20000);
        assertEquals("Boats are moored, doors open at six.",
                ((TextView) feed.getChildAt(0).findViewById(R.id.social_description)).getText().toString());
        // Index 3 is the fourth row, after three posts.
        assertTrue(feed.getChildAt(3) instanceof SocialAdView);
        assertEquals(View.VISIBLE, feed.getChildAt(3).findViewById(R.id.timeline_list_sponsor_item_image).getVisibility());
    }
}
