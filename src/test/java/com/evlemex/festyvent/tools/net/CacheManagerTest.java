package com.evlemex.festyvent.tools.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.evlemex.festyvent.AppLauncher;
import com.evlemex.festyvent.TestServer;
import com.evlemex.festyvent.model.programme.Programme;
import com.evlemex.festyvent.tools.bus.ProgrammeRequest;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class CacheManagerTest {

    private TestServer server;

    @Before
    public void setUp() throws Exception {
        server = new TestServer();
    }

    @After
    public void tearDown() {
        AppLauncher.resetBus();
        server.close();
    }

    public static void await(Condition condition) throws InterruptedException {
        for (int i = 0; i < 400 && !condition.holds(); i++) {
            Thread.sleep(50);
        }
        assertTrue(condition.holds());
    }

    /** What a test waits for. */
    public interface Condition {
        boolean holds() throws InterruptedException;
    }

    @Test
    public void aCachedProgrammeShowsAndIsRefreshedWithItsEtag() throws Exception {
        server.answer("/programme/3", 200, "{\"uid\":\"3\",\"name\":\"Tour\"}", Map.of("ETag", "\"p1\""));
        EventBus.getDefault().post(new ProgrammeRequest("3"));
        await(() -> EventBus.getDefault().getStickyEvent(Programme.class) != null);

        server.answer("/programme/3", 304, "", Map.of());
        EventBus.getDefault().post(new ProgrammeRequest("3"));
        await(() -> server.requests.contains("GET /programme/3 etag=\"p1\""));
        await(() -> EventBus.getDefault().getStickyEvent(Programme.class) != null);
        assertEquals("Tour", EventBus.getDefault().getStickyEvent(Programme.class).getName());
    }

    @Test
    public void theSignedInTokenSurvivesARestart() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        EventBus.getDefault().post(new AccessToken("token-1"));

        ConnectionManager restarted = new ConnectionManager(context);
        await(() -> {
            try {
                EventBus.getDefault().unregister(new CacheManager(context, restarted));
            } catch (Exception e) {
                return false;
            }
            return restarted.getAccessToken() != null;
        });
        assertEquals("token-1", restarted.getAccessToken().accessToken);
    }
}
