/*
 * Drives event 101's Performers tab to a single artist and opens it. A search narrows the grid to
 * one cell, and a tap on its image starts the artist screen, where the test checks the title, bio
 * and link rows; its gallery icon then starts the gallery. Each new screen is popped from the
 * application's queue of started activities and launched by AppLauncher.follow, so the clicks must
 * come in this order.
 */
package com.evlemex.festyvent.view.event;

import com.evlemex.festyvent.BackendTest;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.evlemex.festyvent.AppLauncher;
import com.evlemex.festyvent.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;


/** An artist opened from the Performers grid (performanceNewViewEnabled off): bio, web links and gallery. */
@RunWith(RobolectricTestRunner.class)
public class PerformanceTest extends BackendTest {

    @Test
    public void anArtistOpensWithBioLinksAndGallery() throws Exception {
        // a browser on the device takes the artist's web link
        AppLauncher.installBrowser();
        EventViewActivity activity = EventScreen.open("101");
        View tab = EventScreen.tab(activity, "Performers");
        RecyclerView grid = tab.findViewById(R.id.fragment_performers_recycler_view);
        ((SearchView) tab.findViewById(R.id.toolbar_search_view)).setQuery("nova", false);
        // Settling lets the query's filtering run before child 0 is read, so the tap lands on the
        // one matching cell and not on the first artist of the unfiltered grid.
        AppLauncher.settle(500);
        grid.getChildAt(0).findViewById(R.id.performers_grid_list_item_image).performClick();

        // getNextStartedActivity pops the intent the tap started, and follow launches it; the
        // first activity in the returned list is the artist screen.
        Activity performance = AppLauncher.follow(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).get(0);
        assertEquals("Nova Lights", EventTabsTest.text(performance.getWindow().getDecorView(), R.id.actionBarTitle));
        ListView items = performance.findViewById(R.id.performance_listview_layout);
        View artist = items.getChildAt(0);
        assertEquals("Synth-driven live electronica from Leeds.", EventTabsTest.text(artist, R.id.summary_text));
        // The links row holds one text per web link, so a one-item list means the artist has
        // exactly one link.
        assertEquals(List.of("Nova Lights website"), EventTabsTest.texts(artist.findViewById(R.id.artist_list_item_links), R.id.artist_list_item_links_text));

        // the theme shows the gallery icon for the artist's media images; it opens the gallery
        artist.findViewById(R.id.artist_list_item_gallery).performClick();
        // The gallery pager's adapter count is the number of media images it pages through; one is
        // expected here.
        Activity gallery = AppLauncher.follow(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).get(0);
        assertEquals(1, ((androidx.viewpager.widget.ViewPager) gallery.findViewById(R.id.event_gallery)).getAdapter().getCount());
    }
}
