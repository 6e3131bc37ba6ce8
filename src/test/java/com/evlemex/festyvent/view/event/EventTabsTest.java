package com.evlemex.festyvent.view.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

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

/** An event opened from its programme, through the tabs of its theme. */
@RunWith(RobolectricTestRunner.class)
public class EventTabsTest {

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
        EventBus.getDefault().removeAllStickyEvents();
    }

    @Test
    public void theTimelineShowsTheEventThenItsPosts() throws Exception {
        EventViewActivity activity = EventScreen.open("101");
        ListView list = EventScreen.tab(activity, "Timeline").findViewById(R.id.fragment_timeline_list);

        View header = list.getAdapter().getView(0, null, list);
        assertEquals("Riverside Festival", text(header, R.id.event_title));
        assertTrue(text(header, R.id.event_time), text(header, R.id.event_time).startsWith("09-11 July 2032"));
        // the socials service's posts for event 101, after the header
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("Stage times are out: see you by the river!",
                text(list.getAdapter().getView(1, null, list), R.id.social_description));
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
