/*
 * Opens event 101 with EventScreen and checks what its tabs show: the timeline header and posts,
 * the trailer's embedded player, the tickets link, and the stage lists of the line-up and VIP tabs
 * for each day. The tests read list rows either by asking the adapter for a new row view or by
 * searching the views already on screen. texts collects the visible texts under an id, withText
 * picks the list child that shows a given text, and text reads one TextView.
 */
package com.evlemex.festyvent.view.event;

import com.evlemex.festyvent.BackendTest;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evlemex.festyvent.AppLauncher;
import com.evlemex.festyvent.R;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;


/** An event opened from its programme, through the tabs of its theme. */
@RunWith(RobolectricTestRunner.class)
public class EventTabsTest extends BackendTest {

    @Test
    public void theTimelineShowsTheEventThenItsPosts() throws Exception {
        EventViewActivity activity = EventScreen.open("101");
        ListView list = EventScreen.tab(activity, "Timeline").findViewById(R.id.fragment_timeline_list);

        // getView with a null convertView builds a new header row from the adapter, whether or not
        // that row is on screen.
        View header = list.getAdapter().getView(0, null, list);
        assertEquals("Riverside Festival", text(header, R.id.event_title));
        // The actual time text is the failure message; only its start is checked.
        assertTrue(text(header, R.id.event_time), text(header, R.id.event_time).startsWith("09-11 July 2032"));
        // the socials service's posts for event 101, after the header
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("Stage times are out: see you by the river!",
                text(list.getAdapter().getView(1, null, list), R.id.social_description));
    }

    @Test
    public void theTimelineVideoPlaysFromThisMachine() throws Exception {
        EventViewActivity activity = EventScreen.open("101");
        ListView list = EventScreen.tab(activity, "Timeline").findViewById(R.id.fragment_timeline_list);
        // The header's video holder contains the web view at child 0 and the play button at child
        // 2.
        ViewGroup video = list.getAdapter().getView(0, null, list).findViewById(R.id.video_fragment_holder);

        video.getChildAt(2).performClick(); // the play button over the preview
        // The web view's page comes from loadDataWithBaseURL, so the player's source address is
        // checked in that HTML.
        String page = org.robolectric.Shadows.shadowOf((android.webkit.WebView) video.getChildAt(0)).getLastLoadDataWithBaseURL().data;
        assertTrue(page, page.contains("src=\"http://localhost:8089/youtube/embed/RiversideTrailer?"));
        assertEquals(View.VISIBLE, video.getChildAt(0).getVisibility());
    }

    @Test
    public void theLineupOpensAStageForTheDayAndChangesDay() throws Exception {
        EventViewActivity activity = EventScreen.open("101");
        View tab = EventScreen.tab(activity, "Line-up");
        RecyclerView lineup = tab.findViewById(R.id.fragment_locations_expandable_list);

        assertEquals(List.of("FRIDAY", "SATURDAY", "SUNDAY"),
                texts(tab.findViewById(R.id.fragment_event_location_datepicker_recyclerview), R.id.event_location_date_day));
        // Clicking a stage row expands it, and its performers then appear as title views in the
        // same list.
        withText(lineup, R.id.times_parent_list_item_name, "Main Stage").performClick();
        AppLauncher.settle(2000);
        assertEquals(List.of("The Paper Boats", "Nova Lights"), texts(lineup, R.id.locations_list_item_title));

        // Moving one day to the right replaces the performers shown under the open stage.
        tab.findViewById(R.id.rightDateArrow).performClick();
        AppLauncher.settle(2000);
        assertEquals(List.of("Ada Solace"), texts(lineup, R.id.locations_list_item_title));
    }

    @Test
    public void theTicketsButtonOpensTheEventsTicketLink() throws Exception {
        EventViewActivity activity = EventScreen.open("101");
        ListView list = EventScreen.tab(activity, "Timeline").findViewById(R.id.fragment_timeline_list);
        // Uses the laid-out child at 0, not a new adapter row, so the click reaches the button's
        // listener on screen.
        list.getChildAt(0).findViewById(R.id.event_timeline_tickets_btn).performClick();

        // The ticket link opens in an activity with a web view, and the link is checked as that
        // web view's last loaded URL.
        android.app.Activity web = AppLauncher.follow(org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity()).get(0);
        assertEquals("http://localhost:8089/images/ticket.png",
                org.robolectric.Shadows.shadowOf((android.webkit.WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    @Test
    public void theVipTabListsTheVipAreasPerformances() throws Exception {
        EventViewActivity activity = EventScreen.open("101");
        // The VIP tab is reached through the drawer, and its page is read from the pager's current
        // fragment.
        EventScreens.clickDrawerTab(activity, "VIP");
        View tab = EventScreens.shown(activity).getView();
        RecyclerView lineup = tab.findViewById(R.id.fragment_locations_expandable_list);

        assertEquals(List.of("SATURDAY"), texts(tab.findViewById(R.id.fragment_event_location_datepicker_recyclerview), R.id.event_location_date_day));
        withText(lineup, R.id.times_parent_list_item_name, "VIP Lounge").performClick();
        AppLauncher.settle(2000);
        assertEquals(List.of("Brass Avenue"), texts(lineup, R.id.locations_list_item_title));
    }

    /** The texts of the views with the id in the tree, in order. */
    public static List<String> texts(View root, int id) {
        List<String> found = new ArrayList<>();
        // A view counts only if it is VISIBLE. It is added before its children, so results follow
        // tree order. A view with the id that is not a TextView throws ClassCastException.
        if (root.getId() == id && root.getVisibility() == View.VISIBLE) {
            found.add(((TextView) root).getText().toString());
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(texts(((ViewGroup) root).getChildAt(i), id));
            }
        }
        return found;
    }

    /** The child of the list showing the text under the id. */
    public static View withText(ViewGroup list, int id, String text) {
        // Checks only the list's direct children, so a row that is not laid out cannot match; the
        // first match is returned.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i), id).contains(text)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("No " + text);
    }

    static String text(View parent, int id) {
        // Throws NullPointerException when no view under the parent has the id.
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
