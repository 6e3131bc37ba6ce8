package com.evlemex.festyvent.view.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.amazonaws.mobile.client.AWSMobileClient;
import com.evlemex.festyvent.AppLauncher;
import com.evlemex.festyvent.BackendTest;
import com.evlemex.festyvent.view.user.LoginUserActivity;
import com.evlemex.festyvent.view.webview.MixerActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/** The mixer tab opens the mixer page (an asset of the app) in the event theme's colours with the event's image as its record. */
@RunWith(RobolectricTestRunner.class)
public class MixerTest extends BackendTest {

    @After
    public void signOut() {
        AWSMobileClient.getInstance().signOut();
    }

    @Test
    public void theMixerTabOpensThePageInTheThemesColoursWithTheEventsImage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        EventViewActivity activity = EventScreens.open("101");
        assertNotNull(EventScreens.signIn("mixer@example.com"));
        AppLauncher.settle(500); // the event screen hears of the user on the main thread
        Intent next = clickMixer(activity);
        assertEquals(MixerActivity.class.getName(), next.getComponent().getClassName());

        ViewGroup content = AppLauncher.follow(next).get(0).findViewById(android.R.id.content);
        WebView web = (WebView) content.getChildAt(content.getChildCount() - 1);
        ShadowWebView shown = shadowOf(web);
        assertEquals("file:///android_asset/mixer/index.html?p=#1b1f3a&s=#f7b32b&t=#ffffff", shown.getLastLoadedUrl());
        shown.getWebViewClient().onPageFinished(web, shown.getLastLoadedUrl());
        assertEquals("setLessParams({p:\"#1b1f3a\",s:\"#f7b32b\",t:\"#ffffff\",l:\"http:\\/\\/localhost:8089\\/images\\/event-101.png\",refresh:true})",
                shown.getLastEvaluatedJavascript());
        // the page ships with the app and takes those parameters
        try (InputStream page = app.getAssets().open("mixer/index.html")) {
            assertTrue(new String(page.readAllBytes(), StandardCharsets.UTF_8).contains("function setLessParams(params)"));
        }
    }

    @Test
    public void withNoOneSignedInTheMixerTabOpensTheLogin() throws Exception {
        EventViewActivity activity = EventScreens.open("101");
        Intent next = clickMixer(activity);
        assertEquals(LoginUserActivity.class.getName(), next.getComponent().getClassName());
    }

    /** Clicks the Mixer tab in the drawer; the screen it opens. */
    private static Intent clickMixer(EventViewActivity activity) throws Exception {
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // screens the event opened at its start (a permission screen)
        }
        EventScreens.clickDrawerTab(activity, "Mixer");
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
