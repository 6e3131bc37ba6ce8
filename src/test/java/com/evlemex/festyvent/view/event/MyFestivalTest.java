/*
 * Opens event 101 and signs a user in. It then marks one performance as attended by posting the
 * same bus event the star posts, and polls the sticky user until that user reports attendance.
 * Only after that does it switch to My Festival and count the rows, so the list is built from user
 * state the post has already changed.
 */
package com.evlemex.festyvent.view.event;

import com.evlemex.festyvent.BackendTest;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.evlemex.festyvent.AppLauncher;
import com.evlemex.festyvent.R;
import com.evlemex.festyvent.model.event.Lineup;
import com.evlemex.festyvent.model.event.SingleEvent;
import com.evlemex.festyvent.model.user.ServerUser;
import com.evlemex.festyvent.tools.bus.LineupGoing;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


/** My festival: the signed-in user's favourite performances of the event. */
@RunWith(RobolectricTestRunner.class)
public class MyFestivalTest extends BackendTest {

    @Test
    public void aStarredPerformanceShowsInMyFestival() throws Exception {
        EventViewActivity activity = EventScreens.open("101");
        ServerUser user = EventScreens.signIn("fan@example.com");
        // the sign-in's own requests for the user land first
        AppLauncher.settle(1500);
        SingleEvent event = EventBus.getDefault().getStickyEvent(SingleEvent.class);
        // Index 1 of the first area's line-up, so the event needs an area with at least two
        // performances.
        Lineup starred = event.getAreas().get(0).getLineup().get(1);
        // what the line-up's star posts
        EventBus.getDefault().post(new LineupGoing(starred, event));
        // Polls up to 60 times at 250 ms, about 15 seconds, because attendance changes
        // asynchronously; the assertion below fails if it never does.
        for (int i = 0; i < 60 && !attending(starred); i++) {
            AppLauncher.settle(250);
        }
        assertTrue(attending(starred));

        EventScreens.clickTab(activity, "My Festival");
        // The current page's fragment is taken from the pager's adapter, which the casts expect to
        // be a MainViewPagerAdapter showing My Festival.
        EventMyFestivalFragment myFestival = (EventMyFestivalFragment)
                ((MainViewPagerAdapter) activity.getPager().getAdapter()).getFragment(activity.getPager().getCurrentItem());
        ListView list = myFestival.getView().findViewById(R.id.myfestival_list_view);
        // Header rows are subtracted, so one star gives exactly one row.
        assertEquals(1, list.getCount() - list.getHeaderViewsCount());
    }

    /**
     * Reads the sticky user on each call, so a user posted after sign-in is seen; the result is
     * false while no user has been posted.
     */
    private static boolean attending(Lineup lineup) {
        ServerUser user = EventBus.getDefault().getStickyEvent(ServerUser.class);
        return user != null && user.isAttendingLineup(lineup);
    }
}
