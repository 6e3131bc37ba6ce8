/*
 * Receives install-referrer broadcasts and parses the "referrer" extra as a URI. It posts that
 * URI's path segments as a sticky DeepLink event on the default EventBus, so a subscriber that
 * registers later still receives it.
 */
package com.evlemex.festyvent.tools;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.evlemex.festyvent.tools.bus.DeepLink;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class InstallReferrerReceiver extends BroadcastReceiver {
	
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getExtras() == null || intent.getExtras().getString("referrer") == null) {
            return;
        }

        String referrer = intent.getExtras().getString("referrer");
        String refString = "this is " + referrer;

        // Referrer values carrying the URL-encoded "not set" marker are dropped and post nothing.
        if (referrer != null && referrer.contains("not%20set")) {
            return;
        }

        Uri uri = Uri.parse(referrer);

        String uriString  = uri.toString();

        // A referrer such as "app/event/42" yields the segments app, event and 42.
        ArrayList<String> segments = new ArrayList<>(uri.getPathSegments());

        EventBus.getDefault().postSticky(new DeepLink(segments));
    }
}
