package com.evlemex.festyvent.view.root;

import com.evlemex.festyvent.BackendTest;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.widget.ListView;

import com.evlemex.festyvent.AppLauncher;
import com.evlemex.festyvent.FestyventApplication;
import com.evlemex.festyvent.R;
import com.evlemex.festyvent.model.event.SingleEvent;
import com.evlemex.festyvent.model.platinum.Platinum;
import com.evlemex.festyvent.view.event.EventViewActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;


/** A platinum whose silver or gold flag is set opens its one event or programme from the start; one whose theme asks for a newer app prompts an update. */
@RunWith(RobolectricTestRunner.class)
public class FlaggedPlatinumTest extends BackendTest {

    @After
    public void tearDown() {
        restorePlatinum();
        AppLauncher.resetBus();
    }

    /** Puts back the build's platinum after a test restarted the app as another one. */
    static void restorePlatinum() {
        StaticDataBuildInfo.getInstance(RuntimeEnvironment.getApplication()).platinumId =
                RuntimeEnvironment.getApplication().getString(R.string.platinumId);
        EventBus.getDefault().removeAllStickyEvents();
        FestyventApplication.setGold(false);
    }

    /** The app started as a build of that platinum: the platinumId it reads, then the launcher. */
    private static List<Activity> startAs(String platinumId) throws Exception {
        restartAs(platinumId);
        return PlatinumHomeTest.start();
    }

    /** The app's start (Application.onCreate) again, as a build of that platinum. */
    static void restartAs(String platinumId) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the start this test's app already made (platinum 1) settles before the app starts again
        PlatinumHomeTest.until(() -> EventBus.getDefault().getStickyEvent(Platinum.class) != null);
        AppLauncher.resetBus();
        StaticDataBuildInfo.getInstance(app).platinumId = platinumId;
        app.onCreate();
        PlatinumHomeTest.until(() -> EventBus.getDefault().getStickyEvent(Platinum.class) != null);
    }

    @Test
    public void aSilverPlatinumOpensItsEvent() throws Exception {
        List<Activity> started = startAs("2");
        EventViewActivity event = AppLauncher.opened(started, EventViewActivity.class);
        assertEquals("101", event.getIntent().getStringExtra("event_id"));
        assertEquals("Riverside Festival", EventBus.getDefault().getStickyEvent(SingleEvent.class).getName());
    }

    @Test
    public void aGoldPlatinumOpensItsProgramme() throws Exception {
        List<Activity> started = startAs("3");
        RootViewActivity root = (RootViewActivity) started.stream().filter(a -> a instanceof RootViewActivity).findFirst().get();
        ListView events = root.findViewById(R.id.root_view_rel);
        PlatinumHomeTest.until(() -> events.getAdapter() != null && events.getAdapter().getCount() == 2);
        // the header, then the one event of programme 30
        assertEquals("Riverside Market", PlatinumHomeTest.row(events, 1));
    }

    @Test
    public void aThemeAskingForANewerVersionPromptsAnUpdate() throws Exception {
        // the app is 1.0 (its manifest); platinum 4's theme names 1.1 the latest
        startAs("4");
        String message = RuntimeEnvironment.getApplication().getString(R.string.new_version_available);
        assertEquals(true, org.robolectric.shadows.ShadowDialog.getShownDialogs().stream().anyMatch(d -> d.isShowing()
                && d.findViewById(android.R.id.message) instanceof android.widget.TextView
                && message.contentEquals(((android.widget.TextView) d.findViewById(android.R.id.message)).getText())));
    }
}
