/*
 * Checks event 101's Performers grid from two entry points. From its tab, the unfiltered grid has
 * seven artists, and a search for "nova" leaves one cell whose image tap starts the performance
 * screen with that artist's id. From the drawer's All Performers entry, the same seven are listed.
 * names() reads only the grid's attached children, so it sees the cells on screen, not the whole
 * adapter.
 */
package com.evlemex.festyvent.view.event;

import com.evlemex.festyvent.BackendTest;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.evlemex.festyvent.AppLauncher;
import com.evlemex.festyvent.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;


/** The Performers tab: a grid of the event's artists, searched by name; a cell opens the artist. */
@RunWith(RobolectricTestRunner.class)
public class PerformersTest extends BackendTest {

    @Test
    public void theGridIsSearchedAndOpensAnArtist() throws Exception {
        EventViewActivity activity = EventScreen.open("101");
        View tab = EventScreen.tab(activity, "Performers");
        RecyclerView grid = tab.findViewById(R.id.fragment_performers_recycler_view);
        // names() sees only laid-out cells, so four names here against seven adapter items shows
        // that the grid attaches just part of its items.
        assertEquals(List.of("Ada Solace", "Brass Avenue", "Nova Lights", "Kite Runners"), names(grid)); // the first rows
        assertEquals(7, grid.getAdapter().getItemCount());

        ((SearchView) tab.findViewById(R.id.toolbar_search_view)).setQuery("nova", false);
        // The filter needs time to apply before the children are read again; read too soon, the
        // grid would still show the four unfiltered cells.
        AppLauncher.settle(500);
        assertEquals(List.of("Nova Lights"), names(grid));

        grid.getChildAt(0).findViewById(R.id.performers_grid_list_item_image).performClick();
        // The tap starts an activity rather than swapping a fragment. The intent is popped from
        // the application's queue, so a second read would return the next one.
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PerformanceViewActivity.class.getName(), opened.getComponent().getClassName());
        // getLongExtra returns the fallback 0 when the extra is absent, so a missing id fails
        // against 1 instead of throwing.
        assertEquals(1L, opened.getLongExtra("performer_id", 0)); // Nova Lights
    }

    @Test
    public void allPerformersInTheDrawerListsTheProgrammesPerformers() throws Exception {
        EventViewActivity activity = EventScreen.open("101");
        EventScreens.clickDrawerTab(activity, "All Performers");
        // After the drawer click, EventScreens.shown gives the fragment now displayed; its view
        // uses the same recycler id as the tab.
        RecyclerView grid = EventScreens.shown(activity).getView().findViewById(R.id.fragment_performers_recycler_view);
        assertEquals(7, grid.getAdapter().getItemCount()); // everyone performing at programme 10's events
    }

    /** The artists' names in the grid's cells (shown over the image only where the configuration says). */
    private static List<String> names(RecyclerView grid) {
        List<String> names = new java.util.ArrayList<>();
        // getChildCount counts only attached cells, so an empty or not yet laid out grid gives an
        // empty list.
        for (int i = 0; i < grid.getChildCount(); i++) {
            names.add(EventTabsTest.text(grid.getChildAt(i), R.id.performers_grid_list_item_text));
        }
        return names;
    }
}
