/*
 * Checks, with the app started under Robolectric, that the platinum data reaches the EventBus as a
 * sticky event. It also checks that a restart first republishes the cached copy and then
 * revalidates it with the server. Both tests wait on the bus with CacheManagerTest's polling await
 * and count requests in the backend's received log.
 */
package com.evlemex.festyvent;

import static com.evlemex.festyvent.tools.net.CacheManagerTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.evlemex.festyvent.model.platinum.Platinum;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Collections;


/** The data the app asks its backend for, from the start on, through the app's own cache. */
@RunWith(RobolectricTestRunner.class)
public class BackendDataTest extends BackendTest {

    /**
     * Polls the default bus until a sticky event of the type is present, and await fails the test
     * if it never appears. The event is then looked up a second time because await only reports a
     * boolean.
     */
    private static <T> T sticky(Class<T> type) throws InterruptedException {
        await(() -> EventBus.getDefault().getStickyEvent(type) != null);
        return EventBus.getDefault().getStickyEvent(type);
    }

    @Test
    public void theStartLoadsThePlatinumAndItsProgrammes() throws Exception {
        Platinum platinum = sticky(Platinum.class);
        assertEquals(2, platinum.getProgrammes().size());
        assertTrue(platinum.getProgrammes().get(0).getEvents().size() > 1);
    }

    @Test
    public void theNextStartShowsTheCachedPlatinumAndKeepsItWhenUnchanged() throws Exception {
        sticky(Platinum.class);
        // Counts the platinum fetches made so far, as the baseline that the refresh after the
        // restart must exceed.
        int asked = Collections.frequency(new ArrayList<>(backend.received()), "GET /platinum/1");
        // the app's process starts again
        AppLauncher.resetBus();
        // Running onCreate again after the bus is cleared repeats the application's start-up, so
        // the next Platinum sticky event can only come from that second start.
        RuntimeEnvironment.getApplication().onCreate();
        Platinum cached = sticky(Platinum.class);
        assertEquals(2, cached.getProgrammes().size());

        // the cached copy's ETag goes with the refresh, and the server's 304 keeps it
        await(() -> Collections.frequency(new ArrayList<>(backend.received()), "GET /platinum/1") > asked);
        await(() -> ShadowLog.getLogsForTag("CacheManager").stream()
                .anyMatch(log -> log.msg.startsWith("Trying to get server copy: platinum/1 with etag \"")));
        // The pause gives the refresh time to post a new Platinum if it were going to; assertSame
        // then shows the bus still holds the exact object taken from the cache.
        Thread.sleep(1000);
        assertSame(cached, EventBus.getDefault().getStickyEvent(Platinum.class));
    }
}
