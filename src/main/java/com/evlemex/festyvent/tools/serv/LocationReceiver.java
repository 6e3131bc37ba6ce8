/*
 * Republishes location fixes delivered by the fused location provider as sticky LocationWrapper
 * events on the default EventBus, but only while FestyventApplication.delayUntilLocationActive()
 * returns 0.
 */
package com.evlemex.festyvent.tools.serv;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;

import com.evlemex.festyvent.FestyventApplication;
import com.evlemex.festyvent.model.location.LocationWrapper;

import java.util.Date;

import org.greenrobot.eventbus.EventBus;

public class LocationReceiver extends BroadcastReceiver {

    SharedPreferences prefs = null;

    @Override
    public void onReceive(Context context, Intent intent) {

        if (FestyventApplication.delayUntilLocationActive() == 0) {
            // If the extra is absent, getParcelableExtra returns null, and updateWithNewLocation
            // then posts nothing.
            Location loc = intent.getParcelableExtra("com.google.android.location.LOCATION");
            updateWithNewLocation(loc);
        }
    }

    private void updateWithNewLocation(Location loc) {

        if (loc != null) {
            // Longitude is passed before latitude, and the timestamp is the time of receipt, not
            // the fix time.
            LocationWrapper wLoc = new LocationWrapper(loc.getLongitude(), loc.getLatitude(), new Date());
            EventBus.getDefault().postSticky(wLoc);
        }

    }


}
