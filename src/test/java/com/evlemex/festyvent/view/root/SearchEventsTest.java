/*
 * Drives the platinum home screen under Robolectric against the backend that BackendTest provides.
 * PlatinumHomeTest's start, home and until helpers launch the app and pump work until a condition
 * holds. Each test types a query, taps a tag, reads the featured pager or works the sort radios.
 * The events list is checked through shows and the shows tab's RecyclerView through name. tearDown
 * clears sticky EventBus events and resets the bus after every test, so a sticky location posted
 * by one test cannot reach the activities of the next.
 */
package com.evlemex.festyvent.view.root;

import com.evlemex.festyvent.BackendTest;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evlemex.festyvent.AppLauncher;
import com.evlemex.festyvent.R;

import it.sephiroth.android.library.widget.HListView;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;


/** The platinum home's events tab: a search and a tag narrow the events to those that match. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SearchEventsTest extends BackendTest {

    @After
    public void tearDown() {
        // Sticky events outlive the test on the default bus; without this the location posted in
        // the nearest test would be handed to the next subscriber that registers.
        EventBus.getDefault().removeAllStickyEvents();
        AppLauncher.resetBus();
    }

    /**
     * True only when the adapter holds exactly one more row than names, because position 0 is a
     * header, and rows 1 to n read the given names in order. For example, shows(events, "Frost
     * Fest") needs a count of 2 and row 1 equal to that name, while shows(events) needs a count of
     * 1, the header alone. A null adapter returns false, so until keeps waiting instead of
     * throwing.
     */
    private static boolean shows(ListView list, String... names) {
        if (list.getAdapter() == null || list.getAdapter().getCount() != names.length + 1) {
            return false;
        }
        for (int i = 0; i < names.length; i++) {
            // Adding 1 to i skips the header row when comparing row texts.
            if (!PlatinumHomeTest.row(list, i + 1).equals(names[i])) {
                return false;
            }
        }
        return true;
    }

    @Test
    public void aQueryThenATagListTheMatchingEvents() throws Exception {
        List<Activity> started = PlatinumHomeTest.start();
        Activity home = PlatinumHomeTest.home(started);
        ListView events = home.findViewById(R.id.root_view_rel);
        // More than two rows means the header plus at least two events are loaded, so narrowing to
        // one event later is an observable change.
        PlatinumHomeTest.until(() -> events.getAdapter() != null && events.getAdapter().getCount() > 2);

        // The search layout is asserted visible only after this click.
        home.findViewById(R.id.search_button).performClick();
        assertEquals(View.VISIBLE, home.findViewById(R.id.search_lay).getVisibility());
        EditText query = home.findViewById(R.id.search_text);
        query.setText("frost");
        // The IME done action submits the query; the wait below is what lets the filtered list
        // arrive.
        query.onEditorAction(EditorInfo.IME_ACTION_DONE);
        PlatinumHomeTest.until(() -> shows(events, "Frost Fest"));

        HListView tags = home.findViewById(R.id.root_horizontal_lv_tags);
        View jazz = null;
        // Scans only the tag views currently attached as children; if none reads "Jazz", jazz
        // stays null and the click below throws, failing the test.
        for (int i = 0; i < tags.getChildCount(); i++) {
            if (((TextView) tags.getChildAt(i).findViewById(R.id.tagText)).getText().toString().equals("Jazz")) {
                jazz = tags.getChildAt(i);
            }
        }
        jazz.performClick();
        // After the tag click the list must hold exactly that one event under the header.
        PlatinumHomeTest.until(() -> shows(events, "Old Town Jazz Evening"));
    }

    @Test
    public void aQueryWithNoMatchLeavesTheListEmpty() throws Exception {
        Activity home = PlatinumHomeTest.home(PlatinumHomeTest.start());
        ListView events = home.findViewById(R.id.root_view_rel);
        PlatinumHomeTest.until(() -> events.getAdapter() != null && events.getAdapter().getCount() > 2);

        home.findViewById(R.id.search_button).performClick();
        EditText query = home.findViewById(R.id.search_text);
        query.setText("no such festival");
        query.onEditorAction(EditorInfo.IME_ACTION_DONE);
        // only the header stays
        PlatinumHomeTest.until(() -> shows(events));
    }

    @Test
    public void theFeaturedPagerShowsTheFeaturedEvents() throws Exception {
        Activity home = PlatinumHomeTest.home(PlatinumHomeTest.start());
        androidx.viewpager.widget.ViewPager featured = home.findViewById(R.id.gallery_view);
        // Waits for exactly three pages, matching the featured events the backend serves.
        PlatinumHomeTest.until(() -> featured.getAdapter() != null && featured.getAdapter().getCount() == 3);
        assertEquals(View.VISIBLE, home.findViewById(R.id.root_fragment_featured_events_holder).getVisibility());
        // the three featured events, soonest first
        View first = featured.getChildAt(featured.getChildCount() - 1);
        // The last attached child of the pager is read as the first page, and its tab text is
        // compared.
        assertEquals("Riverside Festival", ((TextView) first.findViewById(R.id.tabTextView)).getText().toString());
    }

    @Test
    public void sortingByNearestAsksForTheLocationFirst() throws Exception {
        // platinum 4's theme turns on the list with sort by date / nearest
        FlaggedPlatinumTest.restartAs("4");
        // The finally block puts platinumId back to the string resource, so later tests in the
        // same run see the default platinum even when an assertion here fails.
        try {
            Activity home = PlatinumHomeTest.home(PlatinumHomeTest.start());
            android.widget.RadioButton byDate = home.findViewById(R.id.sort_by_date);
            android.widget.RadioButton nearest = home.findViewById(R.id.sort_by_nearest);
            // No location permission has been granted in this test, so choosing nearest starts the
            // permission screen instead of re-sorting.
            nearest.performClick();
            // getNextStartedActivity takes the intent off the application's shadow queue, so each
            // started intent is read once.
            android.content.Intent asked = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(com.evlemex.festyvent.view.individualViews.LocationPermissionView.class.getName(), asked.getComponent().getClassName());
            // without the permission the list stays sorted by date
            assertEquals(true, byDate.isChecked());
        } finally {
            StaticDataBuildInfo.getInstance(org.robolectric.RuntimeEnvironment.getApplication()).platinumId =
                    org.robolectric.RuntimeEnvironment.getApplication().getString(R.string.platinumId);
        }
    }

    @Test
    public void nearestOnTheShowsTabListsEachProgrammesEventsNearTheDevice() throws Exception {
        // the device: location allowed, its provider posts where it is (Leeds) as GoogleLocationProvider does
        org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION);
        // Permissions are granted before the app starts, so the nearest choice goes straight to
        // the location-based list.
        Activity home = PlatinumHomeTest.home(PlatinumHomeTest.start());
        androidx.recyclerview.widget.RecyclerView shows = home.findViewById(R.id.platinum_recycler_view);
        // Position 0 is the header holding the sort radios and the search; it must be bound before
        // its views are clicked.
        PlatinumHomeTest.until(() -> shows.findViewHolderForAdapterPosition(0) != null);
        View header = shows.findViewHolderForAdapterPosition(0).itemView;
        header.findViewById(R.id.sort_by_nearest).performClick();
        // with the permission the search gives way to the nearest list
        assertEquals(View.GONE, header.findViewById(R.id.platinum_search).getVisibility());
        com.evlemex.festyvent.model.location.LocationWrapper here = new com.evlemex.festyvent.model.location.LocationWrapper(-1.55, 53.80, new java.util.Date());
        // Marked as requested and posted sticky, so a subscriber that registers after this post
        // still receives it.
        here.setRequested(true);
        EventBus.getDefault().postSticky(here);
        // within 50 miles: 101 (Leeds) of programme 10, 201 (Manchester) of programme 20; 102, 202, 203 are farther, 103 is over
        PlatinumHomeTest.until(() -> shows.getAdapter().getItemCount() == 5 && shows.findViewHolderForAdapterPosition(4) != null);
        assertEquals("Riverside Festival", name(shows, 2));
        assertEquals("Frost Fest", name(shows, 4));
    }

    /**
     * Reads the name text of the view holder at that adapter position; an unbound position yields
     * null and a NullPointerException, which is why callers wait for binding first.
     */
    private static String name(androidx.recyclerview.widget.RecyclerView list, int position) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.adapter_item_name)).getText().toString();
    }
}
