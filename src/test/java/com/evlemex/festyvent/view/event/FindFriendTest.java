package com.evlemex.festyvent.view.event;

import com.evlemex.festyvent.BackendTest;
import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.content.Intent;

import com.amazonaws.mobile.client.AWSMobileClient;
import com.amazonaws.mobile.client.Callback;
import com.amazonaws.mobile.client.results.SignUpResult;
import com.evlemex.festyvent.AppLauncher;
import com.evlemex.festyvent.R;
import com.evlemex.festyvent.model.event.LocationLatLon;
import com.evlemex.festyvent.model.location.LocationWrapper;
import com.evlemex.festyvent.tools.NotificationDialog;
import com.evlemex.festyvent.tools.bus.FindMeFriendLocation;
import com.evlemex.festyvent.tools.bus.UserContactLocate;
import com.evlemex.festyvent.tools.bus.WhoCanFindMeChoice;

import java.util.Collections;
import java.util.Date;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;


/** Find a friend on the map by phone number: who can find me, a number nobody has, a friend's last location; say hi. */
@RunWith(RobolectricTestRunner.class)
public class FindFriendTest extends BackendTest {

    @Test
    public void aVisibleFriendIsFoundWhereTheyLastWere() throws Exception {
        EventViewActivity activity = EventScreens.open("101");
        EventScreens.clickTab(activity, "Map");
        account("pal@example.com", "900111");
        EventScreens.signIn("pal@example.com");
        // who can find me: everyone (the find-me panel's first choice)
        WhoCanFindMeChoice choice = new WhoCanFindMeChoice("101");
        choice.setVisibility(0);
        EventBus.getDefault().post(choice);
        // pal looks for a number nobody has (the contact pick posts this, with pal's location)
        EventBus.getDefault().post(new UserContactLocate("101", at(53.7941, -1.5480), "+447700900999", "+447700900999"));
        AppLauncher.settle(1500);
        assertEquals("VISIBLE", attribute("custom:event_visibility"));
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.map_no_friend_cannot_be_found),
                ShadowAlertDialog.getShownDialogs().isEmpty() ? null
                        : org.robolectric.Shadows.shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getMessage().toString());

        account("seeker@example.com", "900222");
        EventScreens.signIn("seeker@example.com");
        Shown shown = new Shown();
        EventBus.getDefault().register(shown);
        EventBus.getDefault().post(new UserContactLocate("101", at(53.7930, -1.5470), "+447700900111", "+447700900111"));
        for (int i = 0; i < 40 && shown.friend == null; i++) {
            AppLauncher.settle(100);
        }
        // what the map is handed to pin (its image map does not decode on the JVM): where pal last was
        assertEquals("+447700900111", shown.friend.getName());
        assertEquals(53.7941, shown.friend.getLat(), 1e-9);
        assertEquals(-1.5480, shown.friend.getLon(), 1e-9);
    }

    @Test
    public void sayingHiSendsWhereIAmToTheFriendWhoAsked() throws Exception {
        EventViewActivity activity = EventScreens.open("101");
        EventScreens.clickTab(activity, "Map");
        account("asker@example.com", "900333");
        EventScreens.signIn("asker@example.com");
        account("helper@example.com", "900444");
        EventScreens.signIn("helper@example.com");
        // the helper's phone reports where it is, as the location provider does (longitude, latitude)
        EventBus.getDefault().post(new LocationWrapper(-1.5490, 53.7950, new Date()));
        AppLauncher.settle(500);
        // the asker's find-me request came to the helper as a notification: send my location
        Intent push = new Intent(RuntimeEnvironment.getApplication(), NotificationDialog.class).putExtra("event_id", "101")
                .putExtra("type", 1).putExtra("token", "find-1").putExtra("destination", "asker@example.com");
        Robolectric.buildActivity(NotificationDialog.class, push).setup().get()
                .findViewById(R.id.notification_dialog_btn_ok).performClick();
        AppLauncher.settle(1500);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.successfuly_sent_location), ShadowToast.getTextOfLatestToast());

        EventScreens.signIn("asker@example.com");
        Shown shown = new Shown();
        EventBus.getDefault().register(shown);
        EventBus.getDefault().post(new UserContactLocate("101", at(53.7930, -1.5470), "+447700900444", "+447700900444"));
        for (int i = 0; i < 40 && shown.friend == null; i++) {
            AppLauncher.settle(100);
        }
        assertEquals(53.7950, shown.friend.getLat(), 1e-9);
        assertEquals(-1.5490, shown.friend.getLon(), 1e-9);
    }

    /** Sees the friend's location the map fragment posts for itself to pin. */
    public static class Shown {
        volatile FindMeFriendLocation friend;

        @Subscribe
        public void onEvent(FindMeFriendLocation location) {
            friend = location;
        }
    }

    private static LocationLatLon at(double lat, double lon) {
        LocationLatLon location = new LocationLatLon();
        location.setLat(lat);
        location.setLon(lon);
        return location;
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
