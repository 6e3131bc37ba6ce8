/*
 * Robolectric tests, plus static helpers used across the package, start the app at its platinum
 * home and move on from it, in a fixed 360x640 dp xhdpi configuration. start installs billing, the
 * map renderer and the app signature, then follows the launcher intent. home picks the home among
 * the activities started; openProgramme, openEvent and events then lead to a gold root, an event
 * screen or the loaded list. until polls the running app until a condition holds, and row renders
 * one adapter position to read its name. tearDown signs out and clears the bus and the gold flag.
 */
package com.evlemex.festyvent.view.root;

import com.evlemex.festyvent.BackendTest;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evlemex.festyvent.AppLauncher;
import com.evlemex.festyvent.FestyventApplication;
import com.evlemex.festyvent.R;
import com.evlemex.festyvent.view.event.EventScreens;
import com.evlemex.festyvent.view.event.EventTabsTest;
import com.evlemex.festyvent.view.event.EventViewActivity;
import com.evlemex.festyvent.view.user.AccountTest;
import com.evlemex.festyvent.view.user.EditUserActivity;
import com.evlemex.festyvent.view.user.WelcomeScreen;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;


/** From the start: the platinum home lists the programmes; one opens its gold root; Back returns. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PlatinumHomeTest extends BackendTest {

    @After
    public void tearDown() throws Exception {
        com.amazonaws.mobile.client.AWSMobileClient.getInstance().signOut();
        EventBus.getDefault().removeAllStickyEvents();
        AppLauncher.resetBus();
        FestyventApplication.setGold(false);
    }

    /** Runs the app until the condition holds (or fails after 10 s). */
    static void until(java.util.function.BooleanSupplier condition) throws InterruptedException {
        // wall-clock time: a loaded machine runs fewer rounds
        for (long end = System.currentTimeMillis() + 30000; System.currentTimeMillis() < end && !condition.getAsBoolean(); ) {
            // Settles in rounds of 100 until the condition holds or 30000 ms of wall time pass;
            // the condition is checked before each round, so one that is already true costs no
            // settle.
            AppLauncher.settle(100);
        }
        // Evaluates the condition once more after the loop, so one met right at the deadline
        // passes and one never met fails here.
        assertTrue(condition.getAsBoolean());
    }

    /** Starts the app from its launcher; returns the activities it opened. */
    public static List<Activity> start() throws Exception {
        // Billing, the map renderer and the signature are installed before the launch intent is
        // followed.
        AppLauncher.installBilling();
        AppLauncher.installMapRenderer();
        AppLauncher.signApp();
        Application app = RuntimeEnvironment.getApplication();
        // getLaunchIntentForPackage gives the launcher activity's intent; callers search the
        // returned list by type.
        return AppLauncher.follow(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    /** The platinum home among the activities the start opened (permission screens may follow it). */
    public static PlatinumViewActivity home(List<Activity> started) {
        // findFirst().get() throws NoSuchElementException when the start opened no platinum home.
        return (PlatinumViewActivity) started.stream().filter(a -> a instanceof PlatinumViewActivity).findFirst().get();
    }

    /** Opens the home's programme at the given row and follows to its gold root. */
    public static RootViewActivity openProgramme(PlatinumViewActivity home, int row) throws Exception {
        RecyclerView programmes = home.findViewById(R.id.platinum_recycler_view);
        // findViewHolderForAdapterPosition returns only a laid-out holder, so the row must be on
        // screen; the click goes to the image inside it.
        programmes.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.platinum_image).performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Checks that the queued intent targets RootViewActivity before following it.
        assertEquals(RootViewActivity.class.getName(), next.getComponent().getClassName());
        return (RootViewActivity) AppLauncher.follow(next).get(0);
    }

    /** Taps the home's row or featured picture showing the event's name and follows to the event's screen. */
    public static EventViewActivity openEvent(View list, String name) throws Exception {
        // Reuses DrawerAccountTest.find and climbs to the first clickable ancestor as
        // DrawerAccountTest.click does, but without scrolling, so the name must already be in the
        // view tree.
        View found = DrawerAccountTest.find(list, name);
        while (!found.hasOnClickListeners()) {
            found = (View) found.getParent();
        }
        found.performClick();
        return (EventViewActivity) AppLauncher.follow(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).get(0);
    }

    /** The home's list of upcoming events once loaded. */
    public static ListView events(PlatinumViewActivity home) throws Exception {
        ListView events = home.findViewById(R.id.root_view_rel);
        // More than 2 items means the header plus at least two events have loaded.
        until(() -> events.getAdapter() != null && events.getAdapter().getCount() > 2);
        return events;
    }

    /** The name a list row shows. */
    static String row(ListView list, int position) {
        // Asks the adapter for a fresh view with no convertView, so the row need not be laid out
        // on screen.
        View view = list.getAdapter().getView(position, null, list);
        return ((TextView) view.findViewById(R.id.list_item_text)).getText().toString();
    }

    @Test
    public void aProgrammeOpensItsGoldRootListingItsEventsAndBackReturnsHome() throws Exception {
        List<Activity> started = start();
        // no one is signed in: the welcome screens open on top of the platinum home
        assertTrue(started.stream().anyMatch(a -> a instanceof WelcomeScreen));

        RootViewActivity root = openProgramme(home(started), 1);
        // Opening a programme puts the app in gold mode, and Back from the root clears it again,
        // as checked below.
        assertTrue(FestyventApplication.isGoldApp());
        ListView events = root.findViewById(R.id.root_view_rel);
        until(() -> events.getAdapter() != null && events.getAdapter().getCount() == 4);
        // the header, then the three events of programme 10
        assertEquals("Old Town Jazz Evening", row(events, 1));

        root.onBackPressed();
        // Back from the root starts the home as a new activity, so its intent is read from the
        // application's queue.
        Intent back = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PlatinumViewActivity.class.getName(), back.getComponent().getClassName());
        assertFalse(FestyventApplication.isGoldApp());
    }

    @Test
    public void anEventRowOfTheHomeOpensTheEventWithItsTabsAndDrawer() throws Exception {
        PlatinumViewActivity home = home(start());
        ListView events = home.findViewById(R.id.root_view_rel);
        until(() -> events.getAdapter() != null && events.getAdapter().getCount() > 2);
        // the header, then the upcoming events, soonest first: one on now (programme 30), then 101
        events.getChildAt(2).performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("101", next.getStringExtra("event_id"));

        EventViewActivity event = (EventViewActivity) AppLauncher.follow(next).get(0);
        // Waits for the pager to have more than one tab before reading the first title.
        until(() -> event.getPager().getAdapter() != null && event.getPager().getAdapter().getCount() > 1);
        assertEquals("Timeline", ((com.evlemex.festyvent.view.event.MainViewPagerAdapter) event.getPager().getAdapter()).getTitle(0));
        android.view.ViewGroup drawerTabs = event.findViewById(R.id.drawer_tabs);
        // Timeline must be the first drawer tab, matching the pager's first title.
        assertTrue(drawerTabs.getChildCount() > 1);
        assertEquals("Timeline", ((TextView) drawerTabs.getChildAt(0).findViewById(R.id.tab_name)).getText().toString());
    }

    @Test
    public void theDrawersAboutOpensTheAboutDialog() throws Exception {
        List<Activity> started = start();
        RootViewActivity root = openProgramme(home(started), 1);
        root.findViewById(R.id.drawer_about).performClick();
        // Runs the pending fragment add now, so findFragmentByTag can find the dialog.
        root.getFragmentManager().executePendingTransactions();

        android.app.DialogFragment about = (android.app.DialogFragment) root.getFragmentManager().findFragmentByTag("aboutDialog");
        assertTrue(about.getDialog().isShowing());
        TextView content = about.getDialog().findViewById(R.id.about_dialog_content);
        assertEquals(root.getString(R.string.gold_app_about_text), content.getText().toString());
    }

    /** Opens the event's Line-up tab from its drawer and taps the stage open; returns the line-up. */
    public static RecyclerView lineup(EventViewActivity event, String stage) throws Exception {
        EventScreens.clickDrawerTab(event, "Line-up");
        // The waits are fixed: 1500 after switching tab and 2000 after opening the stage.
        AppLauncher.settle(1500);
        RecyclerView lineup = EventScreens.shown(event).getView().findViewById(R.id.fragment_locations_expandable_list);
        EventTabsTest.withText(lineup, R.id.times_parent_list_item_name, stage).performClick();
        AppLauncher.settle(2000);
        return lineup;
    }

    @Test
    public void theLineupOfAnEventFromItsRowListsItsDaysAndItsArrowsChangeDay() throws Exception {
        EventViewActivity event = openEvent(events(home(start())), "Riverside Festival");
        RecyclerView lineup = lineup(event, "Main Stage");
        View tab = EventScreens.shown(event).getView();

        // The day picker rows are read by their day label; this event has three days.
        assertEquals(List.of("FRIDAY", "SATURDAY", "SUNDAY"),
                EventTabsTest.texts(tab.findViewById(R.id.fragment_event_location_datepicker_recyclerview), R.id.event_location_date_day));
        assertEquals(List.of("The Paper Boats", "Nova Lights"), EventTabsTest.texts(lineup, R.id.locations_list_item_title));
        // The right arrow moves to the next day, when Main Stage has a single act.
        tab.findViewById(R.id.rightDateArrow).performClick();
        AppLauncher.settle(2000);
        assertEquals(List.of("Ada Solace"), EventTabsTest.texts(lineup, R.id.locations_list_item_title));
    }

    @Test
    public void anEventOpenedFromItsRowAfterBackFromAnotherListsItsDays() throws Exception {
        PlatinumViewActivity home = home(start());
        android.app.Instrumentation device = androidx.test.platform.app.InstrumentationRegistry.getInstrumentation();
        EventViewActivity first = openEvent(events(home), "Riverside Festival");
        // the event's screen covers the home; Back finishes it and the home comes back
        device.callActivityOnPause(home);
        device.callActivityOnStop(home);
        first.onBackPressed();
        device.callActivityOnRestart(home);
        device.callActivityOnStart(home);
        device.callActivityOnResume(home);

        // A second event, opened from the same home after it resumed, must show its own two days
        // and not the first event's three.
        EventViewActivity event = openEvent(events(home), "Harbour Nights");
        EventScreens.clickDrawerTab(event, "Line-up");
        AppLauncher.settle(1500);
        View tab = EventScreens.shown(event).getView();
        assertEquals(List.of("FRIDAY", "SATURDAY"),
                EventTabsTest.texts(tab.findViewById(R.id.fragment_event_location_datepicker_recyclerview), R.id.event_location_date_day));
    }

    @Test
    public void theAccountScreenOpensFromTheDrawerOfAFeaturedEvent() throws Exception {
        AccountTest.signUp("fay@example.com", "secret1");
        AccountTest.logIn("fay@example.com", "secret1");
        AccountTest.signedInAs("fay@example.com");
        PlatinumViewActivity home = home(start());
        androidx.viewpager.widget.ViewPager featured = home.findViewById(R.id.gallery_view);
        // Waits until a page of the featured pager shows the name, since openEvent does not scroll
        // or wait.
        until(() -> DrawerAccountTest.find(featured, "Frost Fest") != null);
        EventViewActivity event = openEvent(featured, "Frost Fest");

        ((androidx.drawerlayout.widget.DrawerLayout) event.findViewById(R.id.drawer_layout)).openDrawer(androidx.core.view.GravityCompat.START);
        event.findViewById(R.id.drawer_edit_account).performClick();
        Activity account = AppLauncher.follow(shadowOf(event).getNextStartedActivity()).get(0);
        assertTrue(account instanceof EditUserActivity);
        // The account screen must show the signed-in user's email in its email field.
        assertEquals("fay@example.com", ((TextView) account.findViewById(R.id.editTextEmail)).getText().toString());
    }

    @Test
    public void theEventOnNowOpensFromItsRowWithItsTabs() throws Exception {
        // Riverside Market: its programme (30) is not one of the platinum's
        EventViewActivity event = openEvent(events(home(start())), "Riverside Market");
        // The same checks as for an event of the platinum's programmes: more than one tab, with
        // Timeline first in both the pager and the drawer.
        until(() -> event.getPager().getAdapter() != null && event.getPager().getAdapter().getCount() > 1);
        assertEquals("Timeline", ((com.evlemex.festyvent.view.event.MainViewPagerAdapter) event.getPager().getAdapter()).getTitle(0));
        android.view.ViewGroup drawerTabs = event.findViewById(R.id.drawer_tabs);
        assertEquals("Timeline", ((TextView) drawerTabs.getChildAt(0).findViewById(R.id.tab_name)).getText().toString());
    }
}
