package com.evlemex.festyvent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.evlemex.festyvent.view.root.PlatinumViewActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;


/** The app started from its launcher activity reaches its home screen with the backend's data. */
@RunWith(RobolectricTestRunner.class)
public class StartTest extends BackendTest {

    @Test
    public void theLauncherOpensThePlatinumHomeWithItsProgrammes() throws Exception {
        AppLauncher.installBilling();
        Application app = RuntimeEnvironment.getApplication();
        List<Activity> started = AppLauncher.follow(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));

        // a signed-out start shows the welcome screens over the home screen
        Activity home = started.stream().filter(a -> a instanceof PlatinumViewActivity).findFirst().orElse(null);
        assertTrue(home instanceof PlatinumViewActivity);
        RecyclerView programmes = home.findViewById(R.id.platinum_recycler_view);
        // the header, then each of the platinum's two programmes
        assertEquals(3, programmes.getAdapter().getItemCount());
    }
}
