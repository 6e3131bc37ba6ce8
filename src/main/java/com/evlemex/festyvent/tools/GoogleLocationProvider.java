/*
 * Asks the fused location provider for a single high-accuracy fix as soon as it is constructed,
 * and publishes the result as a sticky LocationWrapper on the default EventBus, stamped with the
 * current time and the caller's requested flag. A location-settings check is sent first through
 * the settings client. Everything happens in the constructor; the Google API client callbacks have
 * no body.
 */
package com.evlemex.festyvent.tools;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Looper;

import androidx.core.content.ContextCompat;

import com.evlemex.festyvent.model.location.LocationWrapper;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;

import java.util.Date;

import org.greenrobot.eventbus.EventBus;

public class GoogleLocationProvider implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    private LocationRequest mLocationRequest;
    private Context context;

    /**
     * requested is copied unchanged onto the published wrapper.
     */
    public GoogleLocationProvider(final Context context, final boolean requested) {
        this.context = context;

        mLocationRequest = new LocationRequest();
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        // A 0 ms fastest interval and a 10 ms interval, together with a single update, ask for one
        // fix as soon as possible, after which the request ends.
        mLocationRequest.setFastestInterval(0);
        mLocationRequest.setInterval(10);
        mLocationRequest.setNumUpdates(1);

        LocationSettingsRequest.Builder builder =
                new LocationSettingsRequest.Builder()
                        .addLocationRequest(mLocationRequest);

        LocationSettingsRequest mLocationSettingsRequest = builder.build();

        LocationServices.getSettingsClient(context)
                .checkLocationSettings(mLocationSettingsRequest);

        // Both fine and coarse permission must be granted; otherwise no update is requested and
        // nothing is posted.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) ==
                PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) ==
                PackageManager.PERMISSION_GRANTED) {

            // Looper.myLooper() delivers the callback on the constructing thread's looper, so the
            // constructor has to run on a thread that has one, such as the main thread.
            LocationServices.getFusedLocationProviderClient(context).requestLocationUpdates(mLocationRequest, new LocationCallback() {
                @Override
                public void onLocationResult(LocationResult locationResult) {
                    if (locationResult != null) {
                        // getLastLocation() is the newest fix in the result; longitude is passed
                        // before latitude.
                        LocationWrapper locationWrapper = new LocationWrapper(locationResult.getLastLocation().getLongitude(), locationResult.getLastLocation().getLatitude(), new Date());
                        locationWrapper.setRequested(requested);

                        // Sticky, so subscribers that register later still get the most recent
                        // fix, and each new fix replaces the previous one.
                        EventBus.getDefault().postSticky(locationWrapper);

                    }

                }
            }, Looper.myLooper());


        }
    }



    @Override
    public void onConnected(Bundle bundle) {

    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }

}
