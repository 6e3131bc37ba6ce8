/*
 * Runs a JobService form of the location service. Each job run checks whether the location window
 * is open and, if so, asks the fused provider for high-accuracy updates delivered to
 * LocationReceiver through pi. The GoogleApiClient is built and connected in onCreate. If a job
 * starts while the client is still connecting, its parameters are kept, and onConnected or
 * onConnectionFailed later finishes it. startLocationServices needs fine-location permission. When
 * permission is granted, it asks FestyventApplication to schedule the next job, so each run sets
 * up the one after it.
 */
package com.evlemex.festyvent.tools.serv;

import android.Manifest;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.evlemex.festyvent.FestyventApplication;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

import java.util.concurrent.locks.ReentrantLock;

public class LocationServiceNew extends JobService implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    public static final String TAG = "LocationService";
    private static boolean locationRunning = false;

    AlarmManager alarmMgr;
    GoogleApiClient locationclient = null;
    PendingIntent pi;
    PendingIntent callMe;
    JobParameters jobParams;
    private final ReentrantLock lock = new ReentrantLock();
    private static final long TWO_MINUTES = 1000 * 60 * 2;
    private static final int FIVE_MINUTES = 1000 * 60 * 5;

    @Override
    public void onCreate() {
        super.onCreate();

        alarmMgr = (AlarmManager) getBaseContext().getSystemService(ALARM_SERVICE);

        Intent i = new Intent(this, LocationReceiver.class);
        pi = PendingIntent.getBroadcast(getApplicationContext(), 0, i, PendingIntent.FLAG_CANCEL_CURRENT);

        int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        if (locationclient == null && status == ConnectionResult.SUCCESS) {
            GoogleApiClient.Builder builder = new GoogleApiClient.Builder(this);
            builder.addApi(LocationServices.API);
            builder.addConnectionCallbacks(this);
            builder.addOnConnectionFailedListener(this);

            locationclient = builder.build();
            locationclient.connect();
        }

    }

    @Override
    public boolean onStartJob(JobParameters params) {

        // While the client is still connecting, the job goes on until it connects or fails
        if (locationclient != null && locationclient.isConnecting()) {
            // Kept so that onConnected or onConnectionFailed can call jobFinished for this run.
            jobParams = params;
            return true;
        }

        if (FestyventApplication.delayUntilLocationActive() == 0) {
            startLocationServices();
        }

        // Returning false marks the work as done: delivery of fixes goes to the broadcast
        // receiver, not to this job.
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {

        if (FestyventApplication.delayUntilLocationActive() == 0) {
            startLocationServices();
        }

        // Returning false means the scheduler does not retry the stopped job; the next run comes
        // from scheduleJob.
        return false;
    }

    @Override
    public void onConnected(Bundle connectionHint) {
        if (FestyventApplication.delayUntilLocationActive() == 0) {
            startLocationServices();
        }
        if (jobParams != null) {
            // No reschedule is requested, because startLocationServices has already called
            // scheduleJob when permission is granted.
            jobFinished(jobParams, false);
        }
    }

    @Override
    public void onConnectionSuspended(int cause) {

    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult result) {
        // The client is not connected here, so startLocationServices requests no updates but still
        // schedules the next job when permission is granted.
        if (FestyventApplication.delayUntilLocationActive() == 0) {
            startLocationServices();
        }
        if (jobParams != null) {
            jobFinished(jobParams, false);
        }
    }

    @Override
    public void onDestroy() {
        if (locationclient != null) {
            locationclient.disconnect();
        }
        super.onDestroy();
    }

    private void startLocationServices() {

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {

            lock.lock();
            try {
                // Unlike LocationService, this does not test locationRunning, so each job run in
                // an open window requests updates again with the same pi, replacing the earlier
                // request.
                if (((locationclient != null) && locationclient.isConnected()) && FestyventApplication.delayUntilLocationActive() == 0) {

                    // High-accuracy updates, fastest every 10 seconds, normally every 20 seconds
                    LocationRequest locationRequest = LocationRequest.create();
                    locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

                    int millis = 1000 * 10;
                    locationRequest.setFastestInterval(millis);
                    locationRequest.setInterval(millis*2);

                    LocationServices.FusedLocationApi.requestLocationUpdates(locationclient, locationRequest, pi);
                    locationRunning = true;
                }
                // Schedule the job again
                FestyventApplication.scheduleJob(getApplicationContext());
            } finally {
                lock.unlock();
            }
        }
    }
}
