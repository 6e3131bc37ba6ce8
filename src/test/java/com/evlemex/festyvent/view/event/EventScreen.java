/*
 * Opens EventViewActivity for an event of programme 10 and selects its pager tabs by title. open
 * sets up billing, the map renderer, a package signature, the gold flag and the programme id. It
 * then posts sticky ProgrammeRequest and ApplicationLevel events and waits until a sticky
 * Programme is present before it builds the activity with the event id extra. tab needs an
 * activity returned by open: it finds the adapter position whose title equals the label, selects
 * it and returns that page fragment's view.
 */
package com.evlemex.festyvent.view.event;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.evlemex.festyvent.AppLauncher;
import com.evlemex.festyvent.FestyventApplication;
import com.evlemex.festyvent.view.root.StaticDataBuildInfo;

import com.evlemex.festyvent.model.programme.Programme;
import com.evlemex.festyvent.tools.bus.ApplicationLevel;
import com.evlemex.festyvent.tools.bus.ProgrammeRequest;
import com.evlemex.festyvent.tools.net.CacheManagerTest;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Opens an event the way a programme's list does and finds what its tabs show. */
final class EventScreen {

    private EventScreen() {
    }

    /** The platinum app opened programme 10 (RootViewActivity), then its event (as RootViewActivity.openEvent). */
    static EventViewActivity open(String eventId) throws Exception {
        AppLauncher.installBilling();
        AppLauncher.installMapRenderer();
        // an installed app is signed; Robolectric's package has no signature
        android.app.Application app = RuntimeEnvironment.getApplication();
        // Gives the app's own package info a signature, because under Robolectric it has none.
        org.robolectric.Shadows.shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .signatures = new android.content.pm.Signature[] {new android.content.pm.Signature("01")};
        FestyventApplication.setGold(true);
        StaticDataBuildInfo.getInstance(app).setProgrammeId("10");
        EventBus.getDefault().postSticky(new ProgrammeRequest("10"));
        EventBus.getDefault().postSticky(new ApplicationLevel(true));
        // Blocks until some subscriber has answered the request by posting a sticky Programme, so
        // the event screen is built with its programme available.
        CacheManagerTest.await(() -> EventBus.getDefault().getStickyEvent(Programme.class) != null);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EventViewActivity.class);
        intent.putExtra("event_id", eventId);
        EventViewActivity activity = Robolectric.buildActivity(EventViewActivity.class, intent).setup().get();
        AppLauncher.settle(3000);
        return activity;
    }

    /** Selects the tab with the label and lets it load. */
    static View tab(EventViewActivity activity, String label) throws Exception {
        ViewPager pager = activity.getPager();
        MainViewPagerAdapter adapter = (MainViewPagerAdapter) pager.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (label.equals(adapter.getTitle(i))) {
                // Passing false switches pages at once, with no smooth scroll.
                pager.setCurrentItem(i, false);
                AppLauncher.settle(1500);
                // The page is cast to a framework Fragment, and its view is returned only after
                // the settle, so the page has had time to load.
                return ((android.app.Fragment) adapter.instantiateItem(pager, i)).getView();
            }
        }
        // The label must equal the adapter's title exactly; if nothing matches, the test fails.
        throw new AssertionError("No tab " + label);
    }
}
