/*
 * Shared helpers for the event-screen tests. open posts a sticky EventRequest and
 * ApplicationLevel(false), sets programme 10 and the gold flag, and follows the event intent
 * through AppLauncher. signIn signs out any other user, registers the account with AWSMobileClient
 * and posts a UserLogin, then polls for the sticky ServerUser. The click helpers find a view by
 * its visible text and click it; shown reads the pager's current fragment. answerSpotifySignIn
 * builds the activity that was asked for a result and hands its result code and data back to the
 * asking activity.
 */
package com.evlemex.festyvent.view.event;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.Signature;

import com.amazonaws.mobile.client.AWSMobileClient;
import com.evlemex.festyvent.AppLauncher;
import com.evlemex.festyvent.FestyventApplication;
import com.evlemex.festyvent.model.user.ServerUser;
import com.evlemex.festyvent.tools.bus.ApplicationLevel;
import com.evlemex.festyvent.tools.bus.EventRequest;
import com.evlemex.festyvent.tools.bus.UserLogin;
import com.evlemex.festyvent.view.root.StaticDataBuildInfo;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.RuntimeEnvironment;

/** Opens an event's screen the way the platinum home does for an event of programme 10. */
public final class EventScreens {

    static EventViewActivity open(String eventId) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppLauncher.installBilling();
        AppLauncher.installMapRenderer();
        // an installed app is signed; the event screen logs its signature hashes
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[]{new Signature("00")};
        // PlatinumViewActivity.setUpSilverIntent
        EventBus.getDefault().postSticky(new EventRequest(eventId));
        // Unlike EventScreen.open, this posts ApplicationLevel(false) and an EventRequest rather
        // than a ProgrammeRequest.
        EventBus.getDefault().postSticky(new ApplicationLevel(false));
        StaticDataBuildInfo.getInstance(app).setProgrammeId("10");
        FestyventApplication.setGold(true);
        Intent intent = new Intent(app, EventViewActivity.class).putExtra("event_id", eventId);
        // Assumes the event screen is the first activity that follow returns for this intent.
        EventViewActivity activity = (EventViewActivity) AppLauncher.follow(intent).get(0);
        AppLauncher.settle(500);
        return activity;
    }

    /** Signs in through the app's login with an account already on the device; waits for the user. */
    static ServerUser signIn(String email) throws Exception {
        // the sign-in stand-in keeps its account between tests: another user signed in signs out first
        ServerUser current = EventBus.getDefault().getStickyEvent(ServerUser.class);
        // Signs out only when a different email is signed in; if the same email is already signed
        // in, it goes straight on to sign-up and login.
        if (current != null && !email.equals(current.getEmailAddress())) {
            EventBus.getDefault().post(new com.evlemex.festyvent.tools.bus.UserLogout());
            // Polls at most 50 times, and keeps waiting while either the sticky user or the AWS
            // username is still set. If neither clears in time, the loop ends without failing.
            for (int i = 0; i < 50 && (EventBus.getDefault().getStickyEvent(ServerUser.class) != null
                    || AWSMobileClient.getInstance().getUsername() != null); i++) {
                AppLauncher.settle(100);
            }
        }
        // Both callbacks ignore their outcome, so an account that already exists does not stop the
        // login that follows.
        AWSMobileClient.getInstance().signUp(email, "secret1", new java.util.HashMap<String, String>(), null, new com.amazonaws.mobile.client.Callback<com.amazonaws.mobile.client.results.SignUpResult>() {
            public void onResult(com.amazonaws.mobile.client.results.SignUpResult r) {}
            public void onError(Exception e) {}
        });
        EventBus.getDefault().post(new UserLogin(email, "secret1"));
        // Waits, again at most 50 rounds, until the sticky user's email equals the one asked for.
        for (int i = 0; i < 50 && (EventBus.getDefault().getStickyEvent(ServerUser.class) == null
                || !email.equals(EventBus.getDefault().getStickyEvent(ServerUser.class).getEmailAddress())); i++) {
            AppLauncher.settle(100);
        }
        // Can return null, or another user, if the login did not finish within the polls.
        return EventBus.getDefault().getStickyEvent(ServerUser.class);
    }

    /** Clicks the tab a person would pick in the tab bar (or its "More" panel). */
    static void clickTab(EventViewActivity activity, String label) throws Exception {
        android.view.ViewGroup bar = activity.getIconIndicator();
        java.util.List<android.view.View> tabs = new java.util.ArrayList<>();
        // Tabs from the bar are collected before those in the More panel, so when a label appears
        // in both, the bar's tab is the one clicked.
        collectTabs(bar, tabs);
        collectTabs(activity.findViewById(com.evlemex.festyvent.R.id.morePagesIndicator), tabs);
        for (android.view.View tab : tabs) {
            android.widget.TextView name = tab.findViewById(com.evlemex.festyvent.R.id.tabTextView);
            // contentEquals compares the CharSequence text, so styled text also matches.
            if (label.contentEquals(name.getText())) {
                tab.performClick();
                AppLauncher.settle(500);
                return;
            }
        }
        throw new AssertionError("No tab " + label);
    }

    /** Opens the drawer and clicks the tab of that label in it. */
    public static void clickDrawerTab(EventViewActivity activity, String label) throws Exception {
        ((androidx.drawerlayout.widget.DrawerLayout) activity.findViewById(com.evlemex.festyvent.R.id.drawer_layout))
                .openDrawer(androidx.core.view.GravityCompat.START);
        // Only the direct children of drawer_tabs are scanned, each through its tab_name view.
        android.view.ViewGroup tabs = activity.findViewById(com.evlemex.festyvent.R.id.drawer_tabs);
        for (int i = 0; i < tabs.getChildCount(); i++) {
            android.widget.TextView name = tabs.getChildAt(i).findViewById(com.evlemex.festyvent.R.id.tab_name);
            if (label.contentEquals(name.getText())) {
                tabs.getChildAt(i).performClick();
                AppLauncher.settle(500);
                return;
            }
        }
        throw new AssertionError("No drawer tab " + label);
    }

    /** The fragment the pager shows. */
    public static android.app.Fragment shown(EventViewActivity activity) {
        return ((MainViewPagerAdapter) activity.getPager().getAdapter()).getFragment(activity.getPager().getCurrentItem());
    }

    /** The Spotify sign-in screen the activity asked for answers; its result goes back to the activity as the system would hand it. */
    static android.content.Intent answerSpotifySignIn(android.app.Activity activity) throws Exception {
        // Takes the next activity this activity started for a result, and builds that class by
        // name from the intent's component.
        org.robolectric.shadows.ShadowActivity.IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
        android.app.Activity login = org.robolectric.Robolectric.buildActivity(
                Class.forName(asked.intent.getComponent().getClassName()).asSubclass(android.app.Activity.class), asked.intent).setup().get();
        // Passes the built activity's result code and intent back to the asker, which reach it as
        // an activity result.
        shadowOf(activity).receiveResult(asked.intent, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
        AppLauncher.settle(1500);
        return asked.intent;
    }

    /**
     * Walks the tree depth-first and adds each TabView without looking inside it, so tabs come out
     * in layout order.
     */
    private static void collectTabs(android.view.View v, java.util.List<android.view.View> out) {
        if (v instanceof com.evlemex.festyvent.tools.TabPageIndicator.TabView) {
            out.add(v);
        } else if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                collectTabs(((android.view.ViewGroup) v).getChildAt(i), out);
            }
        }
    }
}
