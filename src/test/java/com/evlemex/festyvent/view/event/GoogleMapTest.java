/*
 * Exercises an event's map tab drawn on a Google map through the MapRenderer that AppLauncher
 * holds. The renderer records each map built, with its markers, polygons, tile overlays, camera
 * and settings. The tests open an event, switch to the Map tab and read the latest map to check
 * what the fragment placed. whereIAm feeds locations into the fragment's listener by reflection,
 * which drives the distance rows and the spot where a pin is dropped. Event 103 is checked for an
 * area outline without tiles, and event 202 for a tile layer without an outline.
 */
package com.evlemex.festyvent.view.event;

import com.evlemex.festyvent.BackendTest;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.location.Location;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;

import com.evlemex.festyvent.AppLauncher;
import com.evlemex.festyvent.CustomMapTileProvider;
import com.evlemex.festyvent.R;
import com.evlemex.festyvent.view.individualViews.NamePinDialog;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.maps.internal.MapRenderer;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The map tab of an event on a Google map (on the device's map renderer stand-in): its pins, search, distances, a named pin, tiles. */
@RunWith(RobolectricTestRunner.class)
public class GoogleMapTest extends BackendTest {

    @Test
    public void pinsSearchDistancesAndANamedPinThatStays() throws Exception {
        EventViewActivity activity = EventScreens.open("103");
        // Taken before the tab opens. Its maps list grows each time the map is rebuilt, and map()
        // reads the latest one.
        MapRenderer renderer = AppLauncher.mapRenderer;
        EventScreens.clickTab(activity, "Map");
        AppLauncher.settle(1000);
        EventMapFragment fragment = (EventMapFragment) EventScreens.shown(activity);
        View map = fragment.getView();
        // the event's map location and its stage's area pin, by name; the area's outline, no tiles; the camera on the area
        assertEquals(Arrays.asList("Toilets", "Square Stage"), renderer.shownTitles());
        assertEquals(1, renderer.map().polygons.size());
        assertEquals(0, renderer.map().tiles.size());
        // Only the latitude is checked, to within 0.001 degrees.
        assertEquals(53.9590, renderer.map().camera.target.latitude, 1e-3);

        SearchView search = map.findViewById(R.id.search_view);
        // The query filters markers by name, and clearing it brings every marker back.
        search.setQuery("stage", false);
        assertEquals(Arrays.asList("Square Stage"), renderer.shownTitles());
        search.setQuery("", false);

        // distances from where I am: miles, then kilometres once switched in the drawer
        whereIAm(fragment, 53.9490, -1.0810);
        map.findViewById(R.id.map_locationlist).performClick();
        ListView distances = map.findViewById(R.id.map_hidden_distances_panel).findViewById(R.id.distances_panel_lv);
        // The same distance in both units: 0.7 mi times about 1.609 is about 1.1 km.
        assertEquals(Arrays.asList("Toilets 0.7mi", "Square Stage 0.7mi"), rows(distances));
        activity.findViewById(R.id.drawer_distance_switch).performClick();
        // The location is fed again after the switch so the rows are recomputed in kilometres.
        whereIAm(fragment, 53.9490, -1.0810);
        assertEquals(Arrays.asList("Toilets 1.1km", "Square Stage 1.1km"), rows(distances));
        map.findViewById(R.id.map_empty_view).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));

        // a pin dropped where I am and named; it is on the map again after the map is rebuilt
        EventScreens.signIn("pinner@example.com");
        map.findViewById(R.id.map_addpin).performClick();
        // Done drops the pin at the last location fed, so its latitude equals the one given to
        // whereIAm.
        map.findViewById(R.id.map_hidden_add_pin_panel).findViewById(R.id.distances_panel_btn_done).performClick();
        NamePinDialog name = map.findViewById(R.id.map_name_pin_dialog);
        name.textField.setText("Our tent");
        // The keyboard's done action submits the name, and the marker then carries it.
        name.textField.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertTrue(renderer.shownTitles().contains("Our tent"));
        EventScreens.clickTab(activity, "My Festival");
        EventScreens.clickTab(activity, "Map");
        AppLauncher.settle(1000);
        // Leaving and returning to the tab builds a second map. The named pin is on it between the
        // other two markers.
        assertEquals(2, renderer.maps.size());
        assertEquals(Arrays.asList("Toilets", "Our tent", "Square Stage"), renderer.shownTitles());
        assertEquals(53.9490, renderer.map().markers.get(1).position.latitude, 1e-9);
    }

    @Test
    public void anEventWithTilesGetsTheTileLayer() throws Exception {
        EventViewActivity activity = EventScreens.open("202");
        MapRenderer renderer = AppLauncher.mapRenderer;
        EventScreens.clickTab(activity, "Map");
        AppLauncher.settle(1000);
        assertEquals(1, renderer.map().tiles.size());
        assertTrue(renderer.map().tiles.get(0).getTileProvider() instanceof CustomMapTileProvider);
        assertEquals(0, renderer.map().polygons.size());
        // The tile event's map has a minimum zoom of 12, read from the settings the renderer
        // recorded.
        assertEquals(12f, (Float) renderer.map().settings.get("MinZoomPreference"), 0);
    }

    /** The fused location provider (Play services, a device part) hands the phone's location to the map's listener. */
    static void whereIAm(EventMapFragment fragment, double lat, double lon) throws Exception {
        Location location = new Location("fused");
        location.setLatitude(lat);
        location.setLongitude(lon);
        // Reads the fragment's private locationListener field by reflection, so renaming that
        // field breaks this helper.
        Field listener = EventMapFragment.class.getDeclaredField("locationListener");
        listener.setAccessible(true);
        ((LocationListener) listener.get(fragment)).onLocationChanged(location);
    }

    private static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // getView with no convert view inflates a fresh row, so rows can be read without
            // laying the list out.
            View row = list.getAdapter().getView(i, null, list);
            rows.add(((TextView) row.findViewById(R.id.distances_row_location_label)).getText() + " "
                    + ((TextView) row.findViewById(R.id.distances_row_distance)).getText());
        }
        return rows;
    }
}
