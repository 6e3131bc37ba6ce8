/*
 * Drives the app from the platinum home into the "Riverside Festival" event, then to the Main
 * Stage line-up and the performance screen of The Paper Boats, and from there into its gallery. It
 * checks the gallery pager's page count, paging and drawn image, and then that a gallery rebuilt
 * with nothing loaded closes itself. Each screen is built by following the intent the previous
 * click started, so the steps only work in this order.
 */
package com.evlemex.festyvent.view.gallery;

import com.evlemex.festyvent.BackendTest;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.viewpager.widget.ViewPager;

import com.evlemex.festyvent.AppLauncher;
import com.evlemex.festyvent.FestyventApplication;
import com.evlemex.festyvent.R;
import com.evlemex.festyvent.view.event.EventTabsTest;
import com.evlemex.festyvent.view.event.EventViewActivity;
import com.evlemex.festyvent.view.root.PlatinumHomeTest;
import com.viewpagerindicator.CirclePageIndicator;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;


/** The gallery pages through an artist's images, opened from the gallery icon of a performance of the line-up. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class GalleryActivityTest extends BackendTest {

    @After
    public void tearDown() {
        // Sticky events live in the process-wide default EventBus, so without clearing them the
        // next test would start with this test's loaded data.
        EventBus.getDefault().removeAllStickyEvents();
        FestyventApplication.setGold(false);
    }

    /** The first shown gallery icon of the performance's rows, scrolling down to it. */
    private static View galleryIcon(ListView rows) throws Exception {
        // A ListView only has child views for rows on screen, so each position is selected in turn
        // to scroll later rows into view before their children are searched.
        for (int position = 0; position < rows.getCount(); position++) {
            rows.setSelection(position);
            // Gives the list time to lay out the newly scrolled rows before its children are read.
            AppLauncher.settle(300);
            for (int i = 0; i < rows.getChildCount(); i++) {
                // Rows without a gallery icon return null here and are skipped, as are icons that
                // are present but hidden.
                View icon = rows.getChildAt(i).findViewById(R.id.artist_list_item_gallery);
                if (icon != null && icon.getVisibility() == View.VISIBLE) {
                    return icon;
                }
            }
        }
        // Reached only when no row, at any scroll position, shows a visible icon.
        throw new AssertionError("No gallery icon");
    }

    @Test
    public void pagesThroughTheArtistsImages() throws Exception {
        EventViewActivity event = PlatinumHomeTest.openEvent(
                PlatinumHomeTest.events(PlatinumHomeTest.home(PlatinumHomeTest.start())), "Riverside Festival");
        android.view.ViewGroup lineup = PlatinumHomeTest.lineup(event, "Main Stage");
        EventTabsTest.withText(lineup, R.id.locations_list_item_title, "The Paper Boats")
                .findViewById(R.id.locations_list_item_image_holder).performClick();
        // Following the intent builds the activity it names; index 0 is the first screen in the
        // chain, the performance screen.
        Activity performance = AppLauncher.follow(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).get(0);

        // The Paper Boats: two media images
        galleryIcon(performance.findViewById(R.id.performance_listview_layout)).performClick();
        GalleryActivity gallery = (GalleryActivity) AppLauncher.follow(
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).get(0);
        // Waits so that the gallery's adapter and its first image can load before the pager is
        // read.
        AppLauncher.settle(1000);
        ViewPager pager = gallery.findViewById(R.id.event_gallery);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(0, pager.getCurrentItem());
        assertNotNull(((CirclePageIndicator) gallery.findViewById(R.id.indicator)));
        pager.setCurrentItem(1);
        AppLauncher.settle(500);
        assertEquals(1, pager.getCurrentItem());
        // After the move to page 1 the pager holds views for both pages, and the view at index 1
        // must already have its image drawn.
        assertEquals(2, pager.getChildCount());
        assertNotNull(((ImageView) pager.getChildAt(1)).getDrawable());

        // the process is gone and the system brings the gallery back on its own: it closes
        EventBus.getDefault().removeAllStickyEvents();
        assertTrue(Robolectric.buildActivity(GalleryActivity.class, gallery.getIntent()).create().get().isFinishing());
    }
}
