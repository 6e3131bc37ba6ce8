/*
 * Opens event 101 and walks its drawer tabs through the private open helper, which clicks a label,
 * waits a second and returns the view of the fragment now shown. The first test reads each tab's
 * content in turn on one screen, with each open replacing the shown fragment. The others check
 * that a video plays inside its own row, and that the First aid entry's first button moves the
 * pager to the map fragment.
 */
package com.evlemex.festyvent.view.event;

import com.evlemex.festyvent.BackendTest;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.evlemex.festyvent.AppLauncher;
import com.evlemex.festyvent.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;


/** The info page, web, videos and merch tabs, picked in the drawer. */
@RunWith(RobolectricTestRunner.class)
public class MoreTabsTest extends BackendTest {

    @Test
    public void infoWebVideoAndMerchTabsShowTheirContent() throws Exception {
        EventViewActivity activity = EventScreens.open("101");
        // Titles come back in list order, so this also fixes that Visitor information comes before
        // First aid.
        assertEquals(List.of("Visitor information", "First aid"), EventTabsTest.texts(open(activity, "Info Screen"), R.id.title));

        View web = open(activity, "Tickets");
        // The shadow records the last URL passed to the web tab's WebView.
        assertEquals("http://localhost:8089/images/ticket.png",
                shadowOf((android.webkit.WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());

        assertEquals(List.of("Last year's highlights"), EventTabsTest.texts(open(activity, "Videos"), R.id.livecast_list_item_title));

        // the merch tab's grid holds the event's items for the tab; an item opens its page
        android.widget.GridView merch = open(activity, "Merch").findViewById(R.id.merch_grid_sponsors);
        assertEquals(2, merch.getChildCount()); // the header, then the one item
        // Index 1 skips the header, so the click lands on the item itself.
        merch.getChildAt(1).performClick();
        // The item's page is started as an activity, so it is read from the application's queue of
        // started intents.
        android.content.Intent item = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
        android.app.Activity page = AppLauncher.follow(item).get(0);
        assertEquals("The festival's organic cotton tee.", EventTabsTest.text(page.getWindow().getDecorView(), R.id.summary_text));
    }

    @Test
    public void aVideoOfTheVideosTabPlaysInItsRow() throws Exception {
        EventViewActivity activity = EventScreens.open("101");
        android.widget.ListView videos = open(activity, "Videos").findViewById(R.id.fragment_timeline_list);
        // Clicking the thumbnail puts a player inside the row's wrapper instead of starting
        // another screen.
        videos.getChildAt(0).findViewById(R.id.livecast_list_item_video_thumbnail).performClick();
        AppLauncher.settle(500);
        android.view.ViewGroup player = (android.view.ViewGroup) ((android.view.ViewGroup) videos.getChildAt(0)
                .findViewById(R.id.livecast_list_item_video_wrapper)).getChildAt(0);
        // The player's WebView is loaded with HTML through loadDataWithBaseURL. The check looks in
        // that HTML for an embed source on the local server, and passes the page as the message so
        // that a failure prints it.
        String page = shadowOf((android.webkit.WebView) player.getChildAt(0)).getLastLoadDataWithBaseURL().data;
        assertTrue(page, page.contains("src=\"http://localhost:8089/youtube/embed/festyventstandin?"));
    }

    @Test
    public void theFirstAidButtonOpensTheMap() throws Exception {
        EventViewActivity activity = EventScreens.open("101");
        View info = open(activity, "Info Screen");
        // withText finds the info row titled First aid, and its buttons group holds that row's
        // actions.
        android.view.ViewGroup buttons = (android.view.ViewGroup) EventTabsTest.withText(
                info.findViewById(R.id.recycler_view), R.id.title, "First aid").findViewById(R.id.buttons);
        buttons.getChildAt(0).performClick();
        AppLauncher.settle(1000);
        // The map is reached inside the same activity: the shown fragment changes and no new
        // screen starts.
        assertTrue(EventScreens.shown(activity) instanceof EventMapFragment);
    }

    /**
     * Returns the root view of whichever fragment the pager shows once a second has passed after
     * the click.
     */
    private static View open(EventViewActivity activity, String label) throws Exception {
        EventScreens.clickDrawerTab(activity, label);
        AppLauncher.settle(1000);
        return EventScreens.shown(activity).getView();
    }
}
