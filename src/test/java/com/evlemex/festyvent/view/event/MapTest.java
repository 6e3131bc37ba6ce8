package com.evlemex.festyvent.view.event;

import com.evlemex.festyvent.BackendTest;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.evlemex.festyvent.AppLauncher;
import com.evlemex.festyvent.R;
import com.evlemex.festyvent.tools.Text;
import com.evlemex.festyvent.view.individualViews.LocationPermissionView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;


/** The map tab of an event with an image map: the location consent, the image, the genre filter. */
@RunWith(RobolectricTestRunner.class)
public class MapTest extends BackendTest {

    @Test
    public void theImageMapAsksForLocationAndFiltersByGenre() throws Exception {
        EventViewActivity activity = EventScreens.open("201");
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        EventScreens.clickTab(activity, "Map");
        AppLauncher.settle(1000);
        // location not granted: the consent screen comes first
        Intent consent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LocationPermissionView.class.getName(), consent.getComponent().getClassName());

        View map = EventScreens.shown(activity).getView();
        assertEquals(View.VISIBLE, map.findViewById(R.id.customImageView).getVisibility());
        // on an image map the find-me and add-friend buttons take the places of the pin-list and add-pin ones
        assertEquals(View.GONE, map.findViewById(R.id.map_findme).getVisibility());
        assertEquals(View.VISIBLE, map.findViewById(R.id.map_locationlist).getVisibility());
        assertEquals(View.VISIBLE, map.findViewById(R.id.map_addpin).getVisibility());

        map.findViewById(R.id.filter_button).performClick();
        RecyclerView genres = map.findViewById(R.id.genre_list);
        genres.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        genres.layout(0, 0, 720, 2000);
        // the genres of event 201's performances
        assertEquals(4, genres.getAdapter().getItemCount());
        assertEquals("Indie", ((Text) genres.getChildAt(0).findViewById(R.id.genre_item_name)).getText().toString());
        genres.getChildAt(0).performClick();
        assertEquals(View.VISIBLE, map.findViewById(R.id.genre_count).getVisibility());
        assertEquals("1", ((Text) map.findViewById(R.id.genre_count)).getText().toString());
    }
}
