/*
 * Restarts the app as platinum 5, waits for the root's calendar pager to hold two pages, and reads
 * each page's day name, day number, month and event name. It then clicks the profile button of the
 * Herb Garden Concert page and waits for that event to load on the bus. The restart changes the
 * platinum the app runs as, so restorePlatinum undoes it after each test.
 */
package com.evlemex.festyvent.view.root;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.evlemex.festyvent.AppLauncher;
import com.evlemex.festyvent.BackendTest;
import com.evlemex.festyvent.R;
import com.evlemex.festyvent.model.event.SingleEvent;
import com.evlemex.festyvent.view.event.EventViewActivity;
import com.evlemex.festyvent.view.individualViews.ItemCalendarView;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.List;


/** A programme whose events tab is a calendar (platinum 5 opens programme 40): a page per event with its day; one opens the event. */
@RunWith(RobolectricTestRunner.class)
public class CalendarTest extends BackendTest {

    @After
    public void tearDown() {
        FlaggedPlatinumTest.restorePlatinum();
    }

    private static String text(ItemCalendarView page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    @Test
    public void theCalendarShowsTheProgrammesEventsByDayAndOneOpensItsEvent() throws Exception {
        FlaggedPlatinumTest.restartAs("5");
        RootViewActivity root = AppLauncher.opened(PlatinumHomeTest.start(), RootViewActivity.class);
        PlatinumHomeTest.until(() -> root.findViewById(R.id.calendar_fragment_view_pager) != null);
        ViewPager calendar = root.findViewById(R.id.calendar_fragment_view_pager);
        // A pager only keeps child views for pages near the current one, so the test waits until
        // both pages are attached.
        PlatinumHomeTest.until(() -> calendar.getAdapter() != null && calendar.getChildCount() == 2);

        List<String> days = new ArrayList<>();
        ItemCalendarView herbs = null;
        for (int i = 0; i < calendar.getChildCount(); i++) {
            ItemCalendarView page = (ItemCalendarView) calendar.getChildAt(i);
            // Each page becomes one string, for example "SAT 14 MAY Herb Garden Concert".
            days.add(text(page, R.id.item_calendar_date_day_name) + " " + text(page, R.id.item_calendar_date_day_number) + " "
                    + text(page, R.id.item_calendar_date_month) + " " + text(page, R.id.item_calendar_event_name));
            if (text(page, R.id.item_calendar_event_name).equals("Herb Garden Concert")) {
                herbs = page;
            }
        }
        // Sorted because the order of the pager's children need not follow page order; "SAT 07"
        // sorts before "SAT 14".
        days.sort(null);
        assertEquals(List.of("SAT 07 MAY Rose Garden Concert", "SAT 14 MAY Herb Garden Concert"), days);

        // The list check above makes sure herbs was found, so it is not null here.
        herbs.findViewById(R.id.item_calendar_profile_btn).performClick();
        Intent next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(EventViewActivity.class.getName(), next.getComponent().getClassName());
        AppLauncher.follow(next);
        // The event screen loads its event asynchronously; this waits until the sticky SingleEvent
        // is the one that was clicked.
        PlatinumHomeTest.until(() -> EventBus.getDefault().getStickyEvent(SingleEvent.class) != null
                && "Herb Garden Concert".equals(EventBus.getDefault().getStickyEvent(SingleEvent.class).getName()));
    }
}
