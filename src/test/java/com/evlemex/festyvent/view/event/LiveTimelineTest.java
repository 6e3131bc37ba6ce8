package com.evlemex.festyvent.view.event;

import com.evlemex.festyvent.BackendTest;
import static org.junit.Assert.assertEquals;

import androidx.recyclerview.widget.RecyclerView;

import com.android.vending.billing.BillingService;
import com.evlemex.festyvent.AppLauncher;
import com.evlemex.festyvent.R;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;


/** Live timeline: what runs now and within the tab's days forward. */
@RunWith(RobolectricTestRunner.class)
public class LiveTimelineTest extends BackendTest {

    @Test
    public void beforeTheEventItShowsTheFirstDaysPerformances() throws Exception {
        EventViewActivity activity = EventScreens.open("101");
        EventScreens.clickDrawerTab(activity, "Live Timeline");
        EventLiveTimelineFragment live = (EventLiveTimelineFragment) EventScreens.shown(activity);
        RecyclerView list = live.getView().findViewById(R.id.live_timeline_recycler);
        // the header, then the three performances starting within a day of the event's start
        assertEquals(4, list.getAdapter().getItemCount());
    }

    @Test
    public void aBuyerOfThePaidTimesSeesThePaidStagesPerformances() throws Exception {
        // event 102's only stage shows its times to those who bought them (billing stand-in)
        BillingService.OWNED_SKUS.add("Sku show times");
        try {
            EventViewActivity activity = EventScreen.open("102");
            EventScreens.clickDrawerTab(activity, "Live Timeline");
            RecyclerView list = EventScreens.shown(activity).getView().findViewById(R.id.live_timeline_recycler);
            // the one performance within a day of the event's start, after the header
            assertEquals(List.of("Deep Tide"), EventTabsTest.texts(list, R.id.adapter_performer_name));
        } finally {
            BillingService.OWNED_SKUS.clear();
        }
    }
}
