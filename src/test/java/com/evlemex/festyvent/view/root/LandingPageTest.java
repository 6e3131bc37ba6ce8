/*
 * A Robolectric test restarts the application as a silver build of event 202 by rewriting
 * StaticDataBuildInfo and calling onCreate again. It then follows the launcher to the event screen
 * and opens its Landing Page tab. It checks the countdown fields against the time left to the
 * sticky SingleEvent's official start, checks that the tickets button starts a WebViewActivity,
 * and checks that the landing button moves the pager to the Line-up tab. tearDown restores appType
 * from resources and eventId from the saved field, then clears the bus and the gold flag.
 */
package com.evlemex.festyvent.view.root;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.evlemex.festyvent.AppLauncher;
import com.evlemex.festyvent.BackendTest;
import com.evlemex.festyvent.FestyventApplication;
import com.evlemex.festyvent.R;
import com.evlemex.festyvent.model.event.SingleEvent;
import com.evlemex.festyvent.model.platinum.Platinum;
import com.evlemex.festyvent.view.event.EventScreens;
import com.evlemex.festyvent.view.event.EventViewActivity;
import com.evlemex.festyvent.view.event.MainViewPagerAdapter;
import com.evlemex.festyvent.view.webview.WebViewActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A silver build of event 202: its landing page counts down to the event's start; its buttons open a tab and the tickets page. */
@RunWith(RobolectricTestRunner.class)
public class LandingPageTest extends BackendTest {

    /**
     * The build's event id from before the test changed it, restored in tearDown; it stays null,
     * and null is written back, if the test stops before saving it.
     */
    private String eventId;

    @After
    public void tearDown() {
        Application app = RuntimeEnvironment.getApplication();
        // appType comes back from resources and eventId from the saved field, so the next test
        // sees the build's own values.
        StaticDataBuildInfo.getInstance(app).appType = app.getString(R.string.appType);
        StaticDataBuildInfo.getInstance(app).eventId = eventId;
        EventBus.getDefault().removeAllStickyEvents();
        AppLauncher.resetBus();
        FestyventApplication.setGold(false);
    }

    @Test
    public void theLandingPageCountsDownToTheEventAndItsButtonsGoOn() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StaticDataBuildInfo info = StaticDataBuildInfo.getInstance(app);
        // the app's start (platinum 1) settles, then the app starts again as a silver build of event 202
        PlatinumHomeTest.until(() -> EventBus.getDefault().getStickyEvent(Platinum.class) != null);
        AppLauncher.resetBus();
        // Saves the current event id before it is overwritten, for tearDown.
        eventId = info.eventId;
        info.appType = "silver";
        info.eventId = "202";
        // Runs Application.onCreate again on the same application object, so this start reads the
        // changed appType and eventId.
        app.onCreate();
        // Waits for the sticky SingleEvent before launching, so the event screen has its data.
        PlatinumHomeTest.until(() -> EventBus.getDefault().getStickyEvent(SingleEvent.class) != null);
        EventViewActivity event = AppLauncher.opened(PlatinumHomeTest.start(), EventViewActivity.class);

        EventScreens.clickDrawerTab(event, "Landing Page");
        View page = EventScreens.shown(event).getView();
        // Time left in milliseconds, computed at assertion time. Days is left / 86400000 and hours
        // is left / 3600000 % 24. For example, 3 days and 5 hours left gives left = 277200000, so
        // days is 3 and hours is 77 % 24 = 5.
        long left = EventBus.getDefault().getStickyEvent(SingleEvent.class).getOfficialStart().getTime() - System.currentTimeMillis();
        assertEquals(String.valueOf(left / 86400000), ((TextView) page.findViewById(R.id.days_left_text)).getText().toString());
        assertEquals(String.valueOf(left / 3600000 % 24), ((TextView) page.findViewById(R.id.hours_left_text)).getText().toString());

        page.findViewById(R.id.landing_book_tickets).performClick();
        // The tickets intent is read from the application's queue of started activities.
        Intent tickets = shadowOf(app).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), tickets.getComponent().getClassName());
        assertEquals("http://localhost:8089/images/ticket.png", tickets.getStringExtra("url_link"));

        // the event's settings name the tab the landing page goes on to
        page.findViewById(R.id.landing_button).performClick();
        // Settles so the pager change takes effect, then reads the adapter's title at the current
        // item.
        AppLauncher.settle(500);
        assertEquals("Line-up", ((MainViewPagerAdapter) event.getPager().getAdapter()).getTitle(event.getPager().getCurrentItem()));
    }
}
