/*
 * Starts the app through its launcher intent, with an optional link as the intent data, and checks
 * where each form of link lands. A programme uid opens that programme's gold root, and a programme
 * plus event uid opens the event. A restricted event with no user opens login. An event host link
 * leaves a pending DeepLinkEvent on the home, and the event opens once a root is chosen. The
 * install referrer gives a link when the launch intent has none. launch waits for the platinum to
 * be on the bus before following the intent, because the splash reads the link against it.
 */
package com.evlemex.festyvent.view.root;

import com.evlemex.festyvent.BackendTest;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.evlemex.festyvent.AppLauncher;
import com.evlemex.festyvent.FestyventApplication;
import com.evlemex.festyvent.R;
import com.evlemex.festyvent.model.event.SingleEvent;
import com.evlemex.festyvent.model.platinum.Platinum;
import com.evlemex.festyvent.tools.InstallReferrerReceiver;
import com.evlemex.festyvent.tools.bus.DeepLinkEvent;
import androidx.recyclerview.widget.RecyclerView;
import com.evlemex.festyvent.view.event.EventScreens;
import com.evlemex.festyvent.view.event.EventTabsTest;
import com.evlemex.festyvent.view.event.EventViewActivity;
import com.evlemex.festyvent.view.user.AccountTest;
import com.evlemex.festyvent.view.user.EditUserActivity;
import com.evlemex.festyvent.view.user.LoginUserActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;


/** Links into the app: the launcher intent's data, and the install referrer, open an event. */
@RunWith(RobolectricTestRunner.class)
public class DeepLinkTest extends BackendTest {

    @After
    public void tearDown() {
        com.amazonaws.mobile.client.AWSMobileClient.getInstance().signOut();
        EventBus.getDefault().removeAllStickyEvents();
        AppLauncher.resetBus();
        FestyventApplication.setGold(false);
    }

    /** Starts the launcher with the link; returns the screens it opened (permission screens may come among them). */
    static List<Activity> launch(Uri link) throws Exception {
        AppLauncher.installBilling();
        AppLauncher.signApp();
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // A null link launches the app plainly, which the referrer test uses because its link
        // comes from the receiver.
        if (link != null) {
            intent.setData(link);
        }
        // the splash screen reads the link against the platinum the app has loaded
        PlatinumHomeTest.until(() -> EventBus.getDefault().getStickyEvent(Platinum.class) != null);
        // follow returns every screen the launch chain opened; each test picks the one it expects
        // with opened.
        return AppLauncher.follow(intent);
    }

    @Test
    public void aProgrammeUidOpensItsGoldRoot() throws Exception {
        RootViewActivity root = AppLauncher.opened(launch(Uri.parse("https://festyvent.example/20")), RootViewActivity.class);
        // The programme uid from the link becomes the build info's programme id.
        assertEquals("20", StaticDataBuildInfo.getInstance(RuntimeEnvironment.getApplication()).getProgrammeId());
        // the gold root lists programme 20's events
        android.widget.ListView events = root.findViewById(R.id.root_view_rel);
        // Polls until programme 20's four events are listed.
        PlatinumHomeTest.until(() -> events.getAdapter() != null && events.getAdapter().getCount() == 4);
    }

    @Test
    public void programmeAndEventUidsOpenThatEvent() throws Exception {
        EventViewActivity event = AppLauncher.opened(launch(Uri.parse("https://festyvent.example/20/202")), EventViewActivity.class);
        assertEquals("202", event.getIntent().getStringExtra("event_id"));
        assertEquals("20", StaticDataBuildInfo.getInstance(RuntimeEnvironment.getApplication()).getProgrammeId());
        PlatinumHomeTest.until(() -> EventBus.getDefault().getStickyEvent(SingleEvent.class) != null);
        assertEquals("202", EventBus.getDefault().getStickyEvent(SingleEvent.class).getUidString());
    }

    @Test
    public void aRestrictedEventWithNoUserOpensTheLoginScreen() throws Exception {
        // With no signed-in user the restricted event is refused: login opens and no event is
        // loaded.
        AppLauncher.opened(launch(Uri.parse("festyvent://open/20/203")), LoginUserActivity.class);
        assertEquals(null, EventBus.getDefault().getStickyEvent(SingleEvent.class));
    }

    @Test
    public void anEventHostLinkOpensThatEventFromTheRoot() throws Exception {
        PlatinumViewActivity home = AppLauncher.opened(launch(Uri.parse("festyvent://event/202")), PlatinumViewActivity.class);
        // The host link leaves the home open with a sticky DeepLinkEvent holding event 202 until a
        // root handles it.
        assertEquals(202L, EventBus.getDefault().getStickyEvent(DeepLinkEvent.class).getEventUid());

        // the root (programme 20's) opens the linked event
        RecyclerView programmes = home.findViewById(R.id.platinum_recycler_view);
        // The view holder at position 2 must already be laid out, or
        // findViewHolderForAdapterPosition returns null.
        programmes.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.platinum_image).performClick();
        List<Activity> started = AppLauncher.follow(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertTrue(started.get(0) instanceof RootViewActivity);
        assertEquals("202", AppLauncher.opened(started, EventViewActivity.class).getIntent().getStringExtra("event_id"));
        // Opening the event removes the DeepLinkEvent, so later roots do not open it again.
        assertEquals(null, EventBus.getDefault().getStickyEvent(DeepLinkEvent.class));
    }

    @Test
    public void aPerformanceOpensFromTheLineupOfTheEventTheRootOpenedForALink() throws Exception {
        PlatinumViewActivity home = AppLauncher.opened(launch(Uri.parse("festyvent://event/101")), PlatinumViewActivity.class);
        RecyclerView programmes = home.findViewById(R.id.platinum_recycler_view);
        programmes.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.platinum_image).performClick();
        EventViewActivity event = AppLauncher.opened(AppLauncher.follow(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()), EventViewActivity.class);
        EventScreens.clickDrawerTab(event, "Line-up");
        AppLauncher.settle(1500);
        RecyclerView lineup = EventScreens.shown(event).getView().findViewById(R.id.fragment_locations_expandable_list);
        // Expands the Main Stage group, and the wait lets its performance rows appear before one
        // is clicked.
        EventTabsTest.withText(lineup, R.id.times_parent_list_item_name, "Main Stage").performClick();
        AppLauncher.settle(2000);
        EventTabsTest.withText(lineup, R.id.locations_list_item_title, "Nova Lights").findViewById(R.id.locations_list_item_image_holder).performClick();

        Activity performance = AppLauncher.follow(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).get(0);
        // The performance screen's title names the performer that was clicked.
        assertEquals("Nova Lights", ((android.widget.TextView) performance.findViewById(R.id.actionBarTitle)).getText().toString());
    }

    @Test
    public void anEventOfAProgrammeOpenedByALinkOpensTheAccountScreenAndListsItsDays() throws Exception {
        AccountTest.signUp("lin@example.com", "secret1");
        AccountTest.logIn("lin@example.com", "secret1");
        AccountTest.signedInAs("lin@example.com");
        // The link carries the programme and event uids followed by further path segments; for a
        // signed-in user it still opens the event.
        EventViewActivity event = AppLauncher.opened(launch(Uri.parse("festyvent://link/10/102/My%20Festival/share/kim/t0k3n")), EventViewActivity.class);

        ((androidx.drawerlayout.widget.DrawerLayout) event.findViewById(R.id.drawer_layout)).openDrawer(androidx.core.view.GravityCompat.START);
        event.findViewById(R.id.drawer_edit_account).performClick();
        assertTrue(AppLauncher.follow(shadowOf(event).getNextStartedActivity()).get(0) instanceof EditUserActivity);
        // the gold line-up reads the same programme
        EventScreens.clickDrawerTab(event, "Line-up");
        AppLauncher.settle(1500);
        // The line-up's date picker must list the days of the linked programme.
        assertEquals(List.of("FRIDAY", "SATURDAY"), EventTabsTest.texts(EventScreens.shown(event).getView()
                .findViewById(R.id.fragment_event_location_datepicker_recyclerview), R.id.event_location_date_day));
    }

    @Test
    public void theInstallReferrerGivesTheSameLink() throws Exception {
        // The referrer carries the same URL form as a launcher link; the receiver keeps it, so a
        // launch with no data opens event 101.
        Intent referrer = new Intent("com.android.vending.INSTALL_REFERRER")
                .putExtra("referrer", "https://festyvent.example/10/101");
        new InstallReferrerReceiver().onReceive(RuntimeEnvironment.getApplication(), referrer);
        EventViewActivity event = AppLauncher.opened(launch(null), EventViewActivity.class);
        assertEquals("101", event.getIntent().getStringExtra("event_id"));
    }
}
