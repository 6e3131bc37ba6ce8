package com.evlemex.festyvent.view.event;

import static org.junit.Assert.assertEquals;

import androidx.recyclerview.widget.RecyclerView;

import com.evlemex.festyvent.AppLauncher;
import com.evlemex.festyvent.R;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.BackendServer;

/** Live timeline: what runs now and within the tab's days forward. */
@RunWith(RobolectricTestRunner.class)
public class LiveTimelineTest {

    private static BackendServer backend;

    @BeforeClass
    public static void startBackend() {
        backend = AppLauncher.startBackend();
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
    }

    @After
    public void tearDown() {
        AppLauncher.resetBus();
    }

    @Test
    public void beforeTheEventItShowsTheFirstDaysPerformances() throws Exception {
        EventViewActivity activity = EventScreens.open("101");
        EventScreens.clickDrawerTab(activity, "Live Timeline");
        EventLiveTimelineFragment live = (EventLiveTimelineFragment) EventScreens.shown(activity);
        RecyclerView list = live.getView().findViewById(R.id.live_timeline_recycler);
        // the header, then the three performances starting within a day of the event's start
        assertEquals(4, list.getAdapter().getItemCount());
    }
}
