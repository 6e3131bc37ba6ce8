/*
 * Checks that favouriting a performance and going to an event reach the backend's user record and
 * the device calendar, driving only the app's screens. The nested Calendar provider is registered
 * under the calendar authority. It answers calendar queries with one calendar row and records the
 * title of each inserted event, so the test can count what the app wrote. Saves are asynchronous,
 * so both tests poll backendUser, an authorised request for the signed-in user, until the expected
 * ids appear or 40 rounds pass. tearDown signs out and resets the bus so that sticky state and the
 * session do not carry into the next test.
 */
package com.evlemex.festyvent.view.event;

import com.evlemex.festyvent.BackendTest;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.CalendarContract;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.evlemex.festyvent.AppLauncher;
import com.evlemex.festyvent.FestyventApplication;
import com.evlemex.festyvent.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;


/** Favourite a performance from the artist's screen: the backend keeps it and the calendar gets it. */
@RunWith(RobolectricTestRunner.class)
public class GoingTest extends BackendTest {

    @After
    public void tearDown() {
        com.amazonaws.mobile.client.AWSMobileClient.getInstance().signOut();
        AppLauncher.resetBus();
    }

    @Test
    public void aFavouritePerformanceIsStoredAndInTheCalendar() throws Exception {
        // Both calendar permissions are granted before the screens open, so permission checks on
        // the calendar pass.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        // Registers Calendar under CalendarContract.AUTHORITY, so resolver calls to calendar URIs
        // reach this instance and its titles list.
        Calendar calendar = Robolectric.setupContentProvider(Calendar.class, CalendarContract.AUTHORITY);
        EventViewActivity activity = EventScreen.open("101");
        // the programme's list opened the event (ChangeRootUtils): the event's level
        org.greenrobot.eventbus.EventBus.getDefault().postSticky(new com.evlemex.festyvent.tools.bus.ApplicationLevel(false));
        assertNotNull(EventScreens.signIn("fan7@example.com"));
        // openArtist searches the performers tab and returns the artist screen it starts.
        Activity performance = openArtist(activity, "nova");

        performance.findViewById(R.id.mf_event_going).performClick();
        AppLauncher.settle(500);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView performances = dialog.findViewById(R.id.dialog_performers_performances_list);
        // The going dialog lists both performances with this artist, its solo one and the shared
        // one, in this order.
        assertEquals(List.of("Nova Lights", "Deep Tide & Nova Lights"), EventTabsTest.texts(performances, R.id.locations_list_item_title));
        performances.getChildAt(1).findViewById(R.id.locations_list_item_going).performClick(); // under the month
        // Starts empty so the loop below runs at least once.
        String user = "";
        // Stops when the user record holds 10102 and the calendar has two titles, or after 40
        // rounds of 250 ms, about ten seconds. The assert then shows the last body read.
        for (int i = 0; i < 40 && !(user.contains("\"10102\"") && calendar.titles.size() == 2); i++) {
            AppLauncher.settle(250);
            user = backendUser();
        }
        assertTrue(user, user.contains("\"uidString\":\"10102\""));
        // the performance, and the event it made the user go to
        assertEquals(java.util.Set.of("Nova Lights", "Riverside Festival"), new java.util.HashSet<>(calendar.titles));

        // the event's timeline shows the user going without going again
        EventScreen.tab(activity, "Timeline");
        AppLauncher.settle(1000);
        // Opening the timeline must not add a third calendar entry for the event already added.
        assertEquals(2, calendar.titles.size());
    }

    @Test
    public void goingWhenSignedOutAsksForTheLoginThenGoes() throws Exception {
        EventViewActivity activity = EventScreens.open("101");
        View timeline = EventScreen.tab(activity, "Timeline");
        // The empty loop drains every started activity already queued, so the next one read is the
        // one the switch starts.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // screens the event opened at its start (a permission screen)
        }
        // Turning the switch on while signed out must start the login screen.
        timeline.findViewById(R.id.event_unlock_switch).performClick();

        Intent login = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(com.evlemex.festyvent.view.user.LoginUserActivity.class.getName(), login.getComponent().getClassName());
        // AppLauncher.follow builds the login activity from its intent before signing in.
        AppLauncher.follow(login);
        EventScreens.signIn("late@example.com");
        String user = "";
        // Polls until event 101's uid appears in the user record, or for at most 40 rounds. The
        // assert then requires it as the first entry of attending.
        for (int i = 0; i < 40 && !user.contains("\"uid\":\"101\""); i++) {
            AppLauncher.settle(250);
            user = backendUser();
        }
        assertTrue(user, user.contains("\"attending\":[{\"uid\":\"101\""));
    }

    static Activity openArtist(EventViewActivity activity, String name) throws Exception {
        View tab = EventScreen.tab(activity, "Performers");
        ((SearchView) tab.findViewById(R.id.toolbar_search_view)).setQuery(name, false);
        AppLauncher.settle(500);
        ((RecyclerView) tab.findViewById(R.id.fragment_performers_recycler_view)).getChildAt(0)
                .findViewById(R.id.performers_grid_list_item_image).performClick();
        // follow builds the activity the click started, and get(0) takes it.
        return AppLauncher.follow(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).get(0);
    }

    /** The signed-in user as the backend stand-in keeps it. */
    private static String backendUser() throws Exception {
        // A plain GET of the user endpoint on the local backend, authorised with the app's current
        // access token.
        HttpURLConnection c = (HttpURLConnection) new URL("http://localhost:8089/user").openConnection();
        c.setRequestProperty("Authorization", FestyventApplication.getConnectionManager().getAccessToken().accessToken);
        // getInputStream throws on an error status, which fails the calling test. The body is read
        // whole as UTF-8.
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** The device's calendar: one calendar of the device's account; keeps the titles of the events added. */
    public static class Calendar extends ContentProvider {
        /**
         * Event titles in insert order. Its size also gives the id in the URI that insert returns.
         */
        final List<String> titles = new ArrayList<>();

        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] projection, String s, String[] a, String o) {
            MatrixCursor cursor = new MatrixCursor(projection);
            // Only calendar lookups get a row: 1 for the _ID column and one account string for
            // every other projected column. Any other path gets an empty cursor.
            if (uri.getPath().startsWith("/calendars")) {
                Object[] row = new Object[projection.length];
                for (int i = 0; i < row.length; i++) {
                    // Each projected column is filled, so the cursor works whatever projection the
                    // app asks for.
                    row[i] = projection[i].equals(CalendarContract.Calendars._ID) ? 1L : "phone@example.com";
                }
                cursor.addRow(row);
            }
            return cursor;
        }
        @Override public Uri insert(Uri uri, ContentValues values) {
            if (uri.getPath().startsWith("/events")) {
                titles.add(values.getAsString(CalendarContract.Events.TITLE));
            }
            // The id appended is the number of titles after the insert. The first event gets 1 and
            // the second 2, while a non-event insert reuses the current count.
            return Uri.withAppendedPath(uri, String.valueOf(titles.size()));
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }
}
