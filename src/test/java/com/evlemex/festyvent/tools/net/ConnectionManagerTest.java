/*
 * Tests ConnectionManager's HTTP calls against a local TestServer: path mapping, ETag handling,
 * the token returned in a response header, and how error statuses surface as NetException with a
 * result code. The test registers on the EventBus to catch a UserLogout post. tearDown signs out,
 * unregisters, clears the bus and stops the server, in that order.
 */
package com.evlemex.festyvent.tools.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.amazonaws.mobile.client.AWSMobileClient;
import com.evlemex.festyvent.AppLauncher;
import com.evlemex.festyvent.FestyventApplication;
import com.evlemex.festyvent.TestServer;
import com.evlemex.festyvent.model.event.SingleEvent;
import com.evlemex.festyvent.model.user.ServerUser;
import com.evlemex.festyvent.tools.bus.UserLogout;
import com.evlemex.festyvent.view.user.AccountTest;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ConnectionManagerTest {

    private TestServer server;
    private ConnectionManager connection;
    private UserLogout logout;

    @Before
    public void setUp() throws Exception {
        server = new TestServer();
        // Uses the application's own connection manager, whose requests reach the TestServer's
        // port.
        connection = FestyventApplication.getConnectionManager();
        // Registration lets onEvent receive the UserLogout that the 401 test expects.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() throws Exception {
        AWSMobileClient.getInstance().signOut();
        EventBus.getDefault().unregister(this);
        AppLauncher.resetBus();
        // Stopping the server frees its fixed port so the next test's server can bind to it.
        server.close();
    }

    @Subscribe
    public void onEvent(UserLogout event) {
        logout = event;
    }

    @Test
    public void userPathsGoToTheAuthServerWithTheToken() throws Exception {
        server.answer("/event/7", 200, "{\"uid\":\"7\",\"name\":\"Summer Fest\"}", Map.of("ETag", "\"v1\""));
        server.answer("/auth/user", 200, "{\"uid\":\"u1\"}", Map.of("C-Is-Authorized", "token-2"));
        connection.setAccessToken(new AccessToken("token-1"));

        // The last argument is the ETag to send, and null sends none; the ETag header of the
        // response ends up on the parsed object.
        SingleEvent event = connection.get("event/7", SingleEvent.class, null);
        assertEquals("Summer Fest", event.getName());
        assertEquals("\"v1\"", event.getEtag());

        // The path /user is sent as /auth/user, as the recorded request shows, and the
        // C-Is-Authorized header in the reply replaces token-1 with token-2.
        ServerUser user = connection.callServer("/user", "GET", null, false, ServerUser.class, null);
        assertEquals("u1", user.getUid());
        assertEquals("token-2", connection.getAccessToken().accessToken);
        assertTrue(server.requests.contains("GET /event/7"));
        assertTrue(server.requests.contains("GET /auth/user"));
    }

    @Test
    public void notModifiedGivesNoObject() throws Exception {
        server.answer("/event/7", 304, "", Map.of());
        // When an ETag is passed and the reply is 304, get returns null instead of a parsed
        // object, and the ETag goes out as If-None-Match.
        assertNull(connection.get("event/7", SingleEvent.class, "\"v1\""));
        assertTrue(server.requests.contains("GET /event/7 etag=\"v1\""));
    }

    @Test
    public void unauthorisedLogsTheSignedInUserOut() throws Exception {
        // a person signs in; the server knows them until their token is refused
        server.answer("/auth/user", 200, "{\"uid\":\"u2\",\"emailAddress\":\"uma@example.com\"}", Map.of());
        AccountTest.signUp("uma@example.com", "secret1");
        AccountTest.logIn("uma@example.com", "secret1");
        AccountTest.signedInAs("uma@example.com");
        // Cleared after the sign-in so that only a logout caused by the 401 below counts.
        logout = null;
        server.answer("/auth/user", 401, "", Map.of());
        try {
            connection.callServer("/user", "GET", null, false, ServerUser.class, null);
            fail();
        } catch (NetException e) {
            // Besides throwing with the status, a 401 must post UserLogout, which onEvent records.
            assertEquals(401, e.resultCode);
        }
        assertNotNull(logout);
    }

    @Test
    public void serverErrorsCarryTheirCode() {
        server.answer("/event/8", 500, "broken", Map.of());
        try {
            connection.get("event/8", SingleEvent.class, null);
            fail();
        } catch (NetException e) {
            // A 500 answer throws NetException carrying the HTTP status in resultCode.
            assertEquals(500, e.resultCode);
        }
    }
}
