/*
 * Robolectric tests drive the platinum home's drawer, a RecyclerView, through its account entries,
 * using a backend that is started once for the class. click scrolls the drawer from its last
 * position toward the first until find locates a TextView with the wanted text, then climbs to the
 * nearest clickable ancestor and clicks it. home builds the home activity and waits for the
 * drawer's adapter. Both tests touch static state: the AWS sign-in, the EventBus's sticky events
 * and AppLauncher's bus. tearDown clears all of these after each test, so every test starts signed
 * out with an empty bus.
 */
package com.evlemex.festyvent.view.root;

import static com.evlemex.festyvent.view.user.AccountTest.logIn;
import static com.evlemex.festyvent.view.user.AccountTest.signUp;
import static com.evlemex.festyvent.view.user.AccountTest.signedInAs;
import static com.evlemex.festyvent.view.user.AccountTest.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.amazonaws.mobile.client.AWSMobileClient;
import com.evlemex.festyvent.AppLauncher;
import com.evlemex.festyvent.R;
import com.evlemex.festyvent.model.user.ServerUser;
import com.evlemex.festyvent.view.user.LoginUserActivity;
import com.evlemex.festyvent.view.user.WelcomeScreen;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import server.BackendServer;

/** The account items of the home screen's drawer: log out, and the welcome screens. */
@RunWith(RobolectricTestRunner.class)
public class DrawerAccountTest {

    /**
     * One backend shared by every test of the class, started in startBackend and stopped in
     * stopBackend.
     */
    private static BackendServer backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = AppLauncher.startBackend();
        AppLauncher.resetBus();
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
    }

    @After
    public void tearDown() throws Exception {
        // getInstance returns one shared client, so a sign-in left by one test would otherwise
        // carry into the next.
        AWSMobileClient.getInstance().signOut();
        // Sticky events stay on the default bus after they are posted, so a ServerUser from a
        // login would otherwise still be there for the next test's until checks.
        EventBus.getDefault().removeAllStickyEvents();
        AppLauncher.resetBus();
    }

    /** Clicks the drawer entry showing the text (or the header holding it); the account entries are last. */
    static void click(View root, String text) throws Exception {
        RecyclerView drawer = (RecyclerView) root;
        // Looks among the rows already laid out first; the loop below runs only when this misses.
        View found = find(root, text);
        // Walks positions from the last down to 0 and stops at the first match. With 10 items it
        // tries 9, then 8, and so on, so entries near the end are reached in the first tries. An
        // empty adapter skips the loop and the assert below fails.
        for (int i = drawer.getAdapter().getItemCount() - 1; found == null && i >= 0; i--) {
            drawer.scrollToPosition(i);
            // Lets the scroll lay out new rows before the search runs again.
            AppLauncher.settle(200);
            found = find(root, text);
        }
        // Fails with the wanted text as the message when no position brought the entry into the
        // view tree.
        assertNotNull(text, found);
        // The label is found, but the listener sits on the row or header that holds it, so the
        // climb goes up parent by parent until one has a click listener.
        while (!found.hasOnClickListeners()) {
            found = (View) found.getParent();
        }
        found.performClick();
    }

    /**
     * Depth-first search through the children in index order that returns the first TextView whose
     * text equals text exactly, or null when the subtree has none. contentEquals compares the
     * CharSequence itself, so styled text also matches. Only views present in the tree are
     * searched, which is why click scrolls the recycler first.
     */
    static View find(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public static PlatinumViewActivity home() throws Exception {
        // Billing is installed before the activity is built.
        AppLauncher.installBilling();
        PlatinumViewActivity home = Robolectric.buildActivity(PlatinumViewActivity.class).setup().visible().get();
        // Waits until the drawer recycler has an adapter, then settles 300 more so its rows are
        // laid out before click searches them.
        until(() -> ((RecyclerView) home.findViewById(R.id.drawer_tab_recycler)).getAdapter() != null);
        AppLauncher.settle(300);
        return home;
    }

    @Test
    public void loggingOutFromTheDrawerSignsOutAndTheWelcomeScreensComeBack() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        signUp("out@example.com", "password1");
        logIn("out@example.com", "password1");
        signedInAs("out@example.com");
        // Empties the application's queue of started activities, so intents left from sign-up and
        // login do not stay queued.
        shadowOf(app).clearNextStartedActivities();

        PlatinumViewActivity home = home();
        View drawer = home.findViewById(R.id.drawer_tab_recycler);
        // The settings entry is clicked first; the log-out entry is then searched in the same
        // drawer recycler.
        click(drawer, app.getString(R.string.action_settings));
        click(drawer, app.getString(R.string.logout_label));
        // Waits until both the sticky ServerUser is gone from the bus and the AWS client reports
        // signed out.
        until(() -> EventBus.getDefault().getStickyEvent(ServerUser.class) == null && !AWSMobileClient.getInstance().isSignedIn());

        // the next start shows the welcome screens again
        List<Activity> started = AppLauncher.follow(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        // A fresh launch with nobody signed in must open a WelcomeScreen among the activities it
        // started.
        assertTrue(started.stream().anyMatch(a -> a instanceof WelcomeScreen));
    }

    @Test
    public void theWelcomeScreensOpenFromTheDrawerWithTheirPages() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PlatinumViewActivity home = home();
        click(home.findViewById(R.id.drawer_tab_recycler), app.getString(R.string.welcome));
        // The welcome entry starts its screen from the home activity, so the intent is read from
        // the home's shadow.
        Intent next = shadowOf(home).getNextStartedActivity();
        // The default of false makes a missing fromMenu extra fail the assertion.
        assertTrue(next.getBooleanExtra("fromMenu", false));

        // Builds the welcome screen from that intent so that it sees the fromMenu extra.
        WelcomeScreen welcome = Robolectric.buildActivity(WelcomeScreen.class, next).setup().get();
        assertEquals(2, ((ViewPager) welcome.findViewById(R.id.welcome_pager)).getAdapter().getCount());
        welcome.findViewById(R.id.welcome_login).performClick();
        Intent login = shadowOf(welcome).getNextStartedActivity();
        assertEquals(LoginUserActivity.class.getName(), login.getComponent().getClassName());
        // The login intent must carry fromWelcome set to true; it defaults to false when absent.
        assertTrue(login.getBooleanExtra("fromWelcome", false));
    }
}
