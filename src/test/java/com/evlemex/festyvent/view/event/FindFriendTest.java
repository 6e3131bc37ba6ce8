package com.evlemex.festyvent.view.event;

import com.evlemex.festyvent.BackendTest;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;

import com.amazonaws.mobile.client.AWSMobileClient;
import com.amazonaws.mobile.client.Callback;
import com.amazonaws.mobile.client.results.SignUpResult;
import com.evlemex.festyvent.AppLauncher;
import com.evlemex.festyvent.R;
import com.evlemex.festyvent.model.location.LocationWrapper;
import com.evlemex.festyvent.tools.NotificationDialog;
import com.google.android.gms.maps.internal.MapRenderer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;


/** Find a friend on an event's map by a number from the phone's contacts: who can find me, a number nobody has, a friend's last location; say hi. */
@RunWith(RobolectricTestRunner.class)
public class FindFriendTest extends BackendTest {

    @Before
    public void contacts() {
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
    }

    @Test
    public void aVisibleFriendIsFoundWhereTheyLastWere() throws Exception {
        EventViewActivity activity = EventScreens.open("103");
        account("pal@example.com", "900111");
        EventMapFragment map = goingAndOnTheMap(activity, "pal@example.com", 53.9588, -1.0810);
        // who can find me: everyone (the find-me panel's first choice)
        map.getView().findViewById(R.id.map_findme).performClick();
        map.getView().findViewById(R.id.map_hidden_findme_panel).findViewById(R.id.distances_panel_btn_done).performClick();
        AppLauncher.settle(1500);
        assertEquals("VISIBLE", attribute("custom:event_visibility"));
        // pal looks for a number nobody has
        addFriend(activity, map, "+44 7700 900999");
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.map_no_friend_cannot_be_found),
                ShadowAlertDialog.getShownDialogs().isEmpty() ? null
                        : shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getMessage().toString());

        account("seeker@example.com", "900222");
        map = goingAndOnTheMap(activity, "seeker@example.com", 53.9590, -1.0800);
        addFriend(activity, map, "+44 7700 900111");
        // pal's pin, where pal last was
        assertEquals(53.9588, friendPin("+447700900111").position.latitude, 1e-9);
        assertEquals(-1.0810, friendPin("+447700900111").position.longitude, 1e-9);
    }

    @Test
    public void sayingHiSendsWhereIAmToTheFriendWhoAsked() throws Exception {
        EventViewActivity activity = EventScreens.open("103");
        account("asker@example.com", "900333");
        account("helper@example.com", "900444");
        EventScreens.signIn("helper@example.com");
        // the helper's phone reports where it is, as the location provider does (longitude, latitude)
        EventBus.getDefault().post(new LocationWrapper(-1.0805, 53.9592, new Date()));
        AppLauncher.settle(500);
        // the asker's find-me request came to the helper as a notification: send my location
        Intent push = new Intent(RuntimeEnvironment.getApplication(), NotificationDialog.class).putExtra("event_id", "103")
                .putExtra("type", 1).putExtra("token", "find-1").putExtra("destination", "asker@example.com");
        Robolectric.buildActivity(NotificationDialog.class, push).setup().get()
                .findViewById(R.id.notification_dialog_btn_ok).performClick();
        AppLauncher.settle(1500);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.successfuly_sent_location), ShadowToast.getTextOfLatestToast());

        EventMapFragment map = goingAndOnTheMap(activity, "asker@example.com", 53.9590, -1.0800);
        addFriend(activity, map, "+44 7700 900444");
        assertEquals(53.9592, friendPin("+447700900444").position.latitude, 1e-9);
        assertEquals(-1.0805, friendPin("+447700900444").position.longitude, 1e-9);
    }

    /** Signs in, goes to the event (the timeline's going switch) and opens its map, the phone being at the place given. */
    private static EventMapFragment goingAndOnTheMap(EventViewActivity activity, String email, double lat, double lon) throws Exception {
        EventScreens.signIn(email);
        EventScreens.clickTab(activity, "Timeline");
        AppLauncher.settle(1000);
        EventScreens.shown(activity).getView().findViewById(R.id.event_unlock_switch).performClick();
        AppLauncher.settle(1000);
        EventScreens.clickTab(activity, "Map");
        AppLauncher.settle(1000);
        EventMapFragment map = (EventMapFragment) EventScreens.shown(activity);
        GoogleMapTest.whereIAm(map, lat, lon);
        return map;
    }

    /** Taps add friend and picks, in the contacts app, a contact of that number saved on the phone. */
    private static void addFriend(EventViewActivity activity, EventMapFragment map, String number) throws Exception {
        ContentValues contact = new ContentValues();
        contact.put(ContactsContract.CommonDataKinds.Phone.NUMBER, number);
        Uri saved = activity.getContentResolver().insert(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, contact);
        map.getView().findViewById(R.id.map_add_user).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(saved));
        AppLauncher.settle(1500);
    }

    /** The friend's pin on the map, once the backend's answer has put it there. */
    private static MapRenderer.Pin friendPin(String name) throws Exception {
        for (int i = 0; i < 40; i++) {
            for (MapRenderer.Pin pin : AppLauncher.mapRenderer.map().markers) {
                if (name.equals(pin.title)) {
                    return pin;
                }
            }
            AppLauncher.settle(100);
        }
        throw new AssertionError("No pin " + name + " in " + AppLauncher.mapRenderer.shownTitles());
    }

    /** The device's contacts: the phone numbers saved on it, one a row. */
    public static class Contacts extends ContentProvider {
        private final List<String> numbers = new ArrayList<>();

        @Override public boolean onCreate() { return true; }
        @Override public Uri insert(Uri uri, ContentValues values) {
            numbers.add(values.getAsString(ContactsContract.CommonDataKinds.Phone.NUMBER));
            return ContentUris.withAppendedId(uri, numbers.size() - 1);
        }
        @Override public Cursor query(Uri uri, String[] projection, String s, String[] a, String o) {
            MatrixCursor cursor = new MatrixCursor(new String[] {ContactsContract.CommonDataKinds.Phone.NUMBER});
            cursor.addRow(new Object[] {numbers.get((int) ContentUris.parseId(uri))});
            return cursor;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String s, String[] a) { return 0; }
    }

    /** An account on the device whose phone number (last six digits, as the app stores it) is given. */
    private static void account(String email, String phone) {
        Map<String, String> attributes = Collections.singletonMap("phone_number", phone);
        AWSMobileClient.getInstance().signUp(email, "secret1", attributes, null, new Callback<SignUpResult>() {
            public void onResult(SignUpResult r) {}
            public void onError(Exception e) {}
        });
    }

    private static String attribute(String name) throws Exception {
        final String[] value = new String[1];
        AWSMobileClient.getInstance().getUserAttributes(new Callback<Map<String, String>>() {
            public void onResult(Map<String, String> attributes) { value[0] = attributes.get(name); }
            public void onError(Exception e) {}
        });
        return value[0];
    }
}
