/*
 * Checks that the access token the connection manager holds after a sign-in is there again once
 * the application's onCreate runs a second time. It also provides the polling await that other
 * tests use. Each test ends with a sign-out so the next one starts signed out.
 */
package com.evlemex.festyvent.tools.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.amazonaws.mobile.client.AWSMobileClient;
import com.evlemex.festyvent.AppLauncher;
import com.evlemex.festyvent.BackendTest;
import com.evlemex.festyvent.FestyventApplication;
import com.evlemex.festyvent.view.user.AccountTest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CacheManagerTest extends BackendTest {

    @After
    public void tearDown() throws Exception {
        AWSMobileClient.getInstance().signOut();
    }

    /**
     * Checks up to 400 times, 50 ms apart, about 20 seconds in all, then fails by assertion if the
     * condition still does not hold; a condition that is already true returns at once.
     */
    public static void await(Condition condition) throws InterruptedException {
        for (int i = 0; i < 400 && !condition.holds(); i++) {
            Thread.sleep(50);
        }
        assertTrue(condition.holds());
    }

    /** What a test waits for. */
    public interface Condition {
        /**
         * Allowed to throw InterruptedException so that a condition can itself wait or sleep.
         */
        boolean holds() throws InterruptedException;
    }

    @Test
    public void theSignedInTokenSurvivesARestart() throws Exception {
        AccountTest.signUp("tia@example.com", "secret1");
        AccountTest.logIn("tia@example.com", "secret1");
        AccountTest.signedInAs("tia@example.com");
        // the cache stores the token it was handed
        AppLauncher.settle(1000);
        String token = FestyventApplication.getConnectionManager().getAccessToken().accessToken;

        // the app's process starts again: its new connection has the token before it asks for one
        AppLauncher.resetBus();
        // The assertion runs right after onCreate, before any request, so the token must have been
        // restored during start-up.
        RuntimeEnvironment.getApplication().onCreate();
        assertEquals(token, FestyventApplication.getConnectionManager().getAccessToken().accessToken);
    }
}
