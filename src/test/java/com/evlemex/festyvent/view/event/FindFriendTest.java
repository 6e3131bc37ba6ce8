/*
 * Tests finding a friend on the map of event 103, reached from the platinum home through its
 * programme list. Each test signs up a first account from the event's drawer, turns on going and
 * opens the map at a given position, sets who may find that person, then signs out. A second
 * account does the same and adds the first person by picking a contact from the Contacts provider.
 * The result is read either as an alert message or as a pin on AppLauncher.mapRenderer whose title
 * is the number without spaces. Contact rows live in a provider registered before each test.
 */
package com.evlemex.festyvent.view.event;

import com.evlemex.festyvent.BackendTest;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.amazonaws.mobile.client.AWSMobileClient;
import com.evlemex.festyvent.AppLauncher;
import com.evlemex.festyvent.R;
import com.evlemex.festyvent.model.location.LocationWrapper;
import com.evlemex.festyvent.model.user.ServerUser;
import com.evlemex.festyvent.tools.NotificationDialog;
import com.evlemex.festyvent.view.individualViews.SingleInputDialog;
import com.evlemex.festyvent.view.root.PlatinumHomeTest;
import com.evlemex.festyvent.view.root.RootViewActivity;
import com.evlemex.festyvent.view.user.AccountTest;
import com.evlemex.festyvent.view.user.CreateUserActivity;
import com.evlemex.festyvent.view.user.LoginUserActivity;
import com.google.android.gms.maps.internal.MapRenderer;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


/** Find a friend on an event's map by a number from the phone's contacts: the number given at the map's prompt, who can find me, a number nobody has, a friend's last location; say hi. */
@RunWith(RobolectricTestRunner.class)
public class FindFriendTest extends BackendTest {

    @Before
    public void contacts() {
        // Registers Contacts under the real contacts authority, so the rows inserted by addFriend
        // and the app's query of the picked URI both reach it.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
    }

    @After
    public void signOut() {
        // Signs the AWSMobileClient out after each test, so the next test does not start signed
        // in.
        AWSMobileClient.getInstance().signOut();
    }

    @Test
    public void aVisibleFriendIsFoundByTheNumberTheyGaveWhereTheyLastWere() throws Exception {
        EventViewActivity event = oldTownJazzEvening();
        EventMapFragment map = goingAndOnTheMap(event, "palmer@example.com", 53.9588, -1.0810);
        // Sets this person's own number and lets everyone find them.
        findMe(map, "07700900111", "Everyone");
        // palmer looks for a number nobody has
        addFriend(event, map, "+44 7700 900999");
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.map_no_friend_cannot_be_found), shownMessage());
        signOutFromTheDrawer(event);

        map = goingAndOnTheMap(event, "seeker@example.com", 53.9590, -1.0800);
        // The first tap on add friend asks for the user's own number; after that, the same button
        // opens the contacts picker in addFriend.
        giveNumber(map, R.id.map_add_user, "07700900222");
        addFriend(event, map, "+44 7700 900111");
        // palmer's pin, where palmer last was
        assertEquals(53.9588, friendPin("+447700900111").position.latitude, 1e-9);
        assertEquals(-1.0810, friendPin("+447700900111").position.longitude, 1e-9);
    }

    @Test
    public void aFriendWhoChoseNoOneIsNotFound() throws Exception {
        EventViewActivity event = oldTownJazzEvening();
        EventMapFragment map = goingAndOnTheMap(event, "hermit@example.com", 53.9588, -1.0810);
        findMe(map, "07700900555", "No one");
        signOutFromTheDrawer(event);

        map = goingAndOnTheMap(event, "looker@example.com", 53.9590, -1.0800);
        giveNumber(map, R.id.map_add_user, "07700900666");
        // Clears the dialogs recorded so far, so shownMessage reads a dialog shown by this add.
        ShadowAlertDialog.reset();
        addFriend(event, map, "+44 7700 900555");
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.map_no_friend_cannot_be_found), shownMessage());
        // A person whose visibility is "No one" gets no pin under their number.
        assertFalse(AppLauncher.mapRenderer.shownTitles().contains("+447700900555"));
    }

    @Test
    public void sayingHiSendsWhereIAmToTheFriendWhoAsked() throws Exception {
        EventViewActivity event = oldTownJazzEvening();
        EventMapFragment map = goingAndOnTheMap(event, "helper@example.com", 53.9592, -1.0805);
        findMe(map, "07700900444", "Everyone");
        // the helper's phone reports where it is, as the location provider does (longitude, latitude)
        EventBus.getDefault().post(new LocationWrapper(-1.0805, 53.9592, new Date()));
        AppLauncher.settle(500);
        // the asker's find-me request came to the helper as a notification: send my location
        Intent push = new Intent(RuntimeEnvironment.getApplication(), NotificationDialog.class).putExtra("event_id", "103")
                .putExtra("type", 1).putExtra("token", "find-1").putExtra("destination", "asker@example.com");
        // Tapping OK in the notification dialog sends this user's last reported location to the
        // asker named in the extras.
        Robolectric.buildActivity(NotificationDialog.class, push).setup().get()
                .findViewById(R.id.notification_dialog_btn_ok).performClick();
        AppLauncher.settle(1500);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.successfuly_sent_location), ShadowToast.getTextOfLatestToast());
        signOutFromTheDrawer(event);

        map = goingAndOnTheMap(event, "asker@example.com", 53.9590, -1.0800);
        giveNumber(map, R.id.map_add_user, "07700900333");
        addFriend(event, map, "+44 7700 900444");
        assertEquals(53.9592, friendPin("+447700900444").position.latitude, 1e-9);
        assertEquals(-1.0805, friendPin("+447700900444").position.longitude, 1e-9);
    }

    /** From the start: the platinum home, Summer Series, then Old Town Jazz Evening (103). */
    private static EventViewActivity oldTownJazzEvening() throws Exception {
        // Programme at index 1 of the home, and its list is expected to hold four events before
        // one is opened by title.
        RootViewActivity root = PlatinumHomeTest.openProgramme(PlatinumHomeTest.home(PlatinumHomeTest.start()), 1);
        ListView events = root.findViewById(R.id.root_view_rel);
        AccountTest.until(() -> events.getAdapter() != null && events.getAdapter().getCount() == 4);
        EventViewActivity event = PlatinumHomeTest.openEvent(events, "Old Town Jazz Evening");
        // Waits until the event pager has more than one page, so the tabs can be clicked.
        AccountTest.until(() -> event.getPager().getAdapter() != null && event.getPager().getAdapter().getCount() > 1);
        return event;
    }

    /** Signs up from the event's drawer (the login screen's new account), goes to the event (the timeline's
        going switch) and opens its map, the phone being at the place given. */
    private static EventMapFragment goingAndOnTheMap(EventViewActivity event, String email, double lat, double lon) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The terms flag is written with commit, so it is stored before the sign-up screens are
        // built.
        app.getSharedPreferences("sharedPrefs", Context.MODE_PRIVATE).edit()
                .putBoolean(app.getString(R.string.terms_accepted), true).commit();
        ((DrawerLayout) event.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START);
        // While signed out, drawer_login opens the login screen; signOutFromTheDrawer taps the
        // same button to sign out.
        event.findViewById(R.id.drawer_login).performClick();
        // Builds the login screen from the intent the event started, and the sign-up screen from
        // the one login started.
        LoginUserActivity login = (LoginUserActivity) Robolectric.buildActivity(LoginUserActivity.class, shadowOf(event).getNextStartedActivity()).setup().get();
        login.findViewById(R.id.button_member_signup).performClick();
        CreateUserActivity create = Robolectric.buildActivity(CreateUserActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
        AccountTest.type(create, R.id.editTextEmail, email);
        AccountTest.type(create, R.id.editUserName, email.substring(0, email.indexOf('@')));
        AccountTest.type(create, R.id.editTextPass, "secret1");
        AccountTest.type(create, R.id.editTextPassRepeat, "secret1");
        create.findViewById(R.id.button_submit).performClick();
        AccountTest.signedInAs(email);

        EventScreens.clickTab(event, "Timeline");
        AppLauncher.settle(1000);
        // The timeline's unlock switch marks the user as going, before the map tab is opened.
        EventScreens.shown(event).getView().findViewById(R.id.event_unlock_switch).performClick();
        AppLauncher.settle(1000);
        EventScreens.clickTab(event, "Map");
        AppLauncher.settle(1000);
        EventMapFragment map = (EventMapFragment) EventScreens.shown(event);
        GoogleMapTest.whereIAm(map, lat, lon);
        return map;
    }

    /** Taps the map's button and types the number into the prompt that asks for it. */
    private static void giveNumber(EventMapFragment map, int button, String number) throws Exception {
        map.getView().findViewById(button).performClick();
        // Earlier prompts stay in the shown-dialog list, so reduce keeps the last
        // SingleInputDialog. get throws if none has been shown.
        Dialog prompt = ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof SingleInputDialog).reduce((a, b) -> b).get();
        ((EditText) prompt.findViewById(R.id.dialog_single_input_et)).setText(number);
        prompt.findViewById(R.id.dialog_single_input_btn_done).performClick();
        AppLauncher.settle(1500);
    }

    /** Find me: the number at the prompt, then who can find me in the panel, and Done. */
    private static void findMe(EventMapFragment map, String number, String who) throws Exception {
        giveNumber(map, R.id.map_findme, number);
        View panel = map.getView().findViewById(R.id.map_hidden_findme_panel);
        ListView choices = panel.findViewById(R.id.distances_panel_lv);
        for (int i = 0; i < choices.getCount(); i++) {
            // Clicks every row whose item equals the label, passing i as both position and id.
            if (who.equals(choices.getItemAtPosition(i))) {
                choices.performItemClick(choices.getChildAt(i), i, i);
            }
        }
        panel.findViewById(R.id.distances_panel_btn_done).performClick();
        AppLauncher.settle(1500);
    }

    private static void signOutFromTheDrawer(EventViewActivity event) throws Exception {
        ((DrawerLayout) event.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START);
        event.findViewById(R.id.drawer_login).performClick();
        AccountTest.until(() -> EventBus.getDefault().getStickyEvent(ServerUser.class) == null);
    }

    private static String shownMessage() {
        // null when no alert has been shown; otherwise the message of the latest alert.
        return ShadowAlertDialog.getShownDialogs().isEmpty() ? null
                : shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getMessage().toString();
    }

    /** Taps add friend and picks, in the contacts app, a contact of that number saved on the phone. */
    private static void addFriend(EventViewActivity activity, EventMapFragment map, String number) throws Exception {
        ContentValues contact = new ContentValues();
        contact.put(ContactsContract.CommonDataKinds.Phone.NUMBER, number);
        // The provider returns the phone URI with the row index appended, for example .../0 for
        // the first contact of a test.
        Uri saved = activity.getContentResolver().insert(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, contact);
        map.getView().findViewById(R.id.map_add_user).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // Returns RESULT_OK with the saved contact's URI, as a contacts picker does.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(saved));
        AppLauncher.settle(1500);
    }

    /** The friend's pin on the map, once the backend's answer has put it there. */
    private static MapRenderer.Pin friendPin(String name) throws Exception {
        // Polls up to 40 times for a pin with this title; if none appears, the failure lists the
        // titles shown.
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
        /**
         * Each contact's index in this list is its row id.
         */
        private final List<String> numbers = new ArrayList<>();

        @Override public boolean onCreate() { return true; }
        @Override public Uri insert(Uri uri, ContentValues values) {
            numbers.add(values.getAsString(ContactsContract.CommonDataKinds.Phone.NUMBER));
            // The new row's id is size minus one: the third insert gets id 2.
            return ContentUris.withAppendedId(uri, numbers.size() - 1);
        }
        @Override public Cursor query(Uri uri, String[] projection, String s, String[] a, String o) {
            MatrixCursor cursor = new MatrixCursor(new String[] {ContactsContract.CommonDataKinds.Phone.NUMBER});
            // The row is chosen only by the id at the end of the URI; projection, selection and
            // sort order are ignored.
            cursor.addRow(new Object[] {numbers.get((int) ContentUris.parseId(uri))});
            return cursor;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String s, String[] a) { return 0; }
    }
}
