/*
 * Runs as a sticky started service that switches fused location updates on and off according to
 * the delays reported by FestyventApplication. A GoogleApiClient built and connected in onCreate
 * must be connected before updates can be requested. Fixes go to LocationReceiver through the
 * broadcast PendingIntent pi. startThings is reached from onStartCommand and from sticky
 * ServerUser and SingleEvent events. It compares the static locationRunning flag with the delays,
 * then either starts or stops updates at once or sets a wakeup alarm that restarts this service
 * when the next change is due. The lock serialises flag changes and alarm scheduling across the
 * asynchronous EventBus threads.
 */
package com.evlemex.festyvent.tools.serv;

import android.Manifest;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.SystemClock;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.evlemex.festyvent.FestyventApplication;
import com.evlemex.festyvent.model.event.SingleEvent;
import com.evlemex.festyvent.model.user.ServerUser;
import com.evlemex.festyvent.tools.bus.UserLogout;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

import java.util.concurrent.locks.ReentrantLock;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LocationService extends Service implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

	public static final String TAG = "LocationService";
	private static boolean locationRunning = false;

	AlarmManager alarmMgr;
	GoogleApiClient locationclient = null;
	PendingIntent pi;
	PendingIntent callMe;
	private final ReentrantLock lock = new ReentrantLock();
	private static final long TWO_MINUTES = 1000 * 60 * 2;
	private static final int FIVE_MINUTES = 1000 * 60 * 5;

	@Override
	public void onCreate() {
		super.onCreate();

		alarmMgr = (AlarmManager) getBaseContext().getSystemService(ALARM_SERVICE);

		Intent i = new Intent(this, LocationReceiver.class);
		// The same pi is passed to both requestLocationUpdates and removeLocationUpdates, so the
		// request can later be removed.
		pi = PendingIntent.getBroadcast(getApplicationContext(), 0, i, PendingIntent.FLAG_CANCEL_CURRENT);

		int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
		// Without Google Play services the client stays null, so onConnected never runs and
		// startLocationServices requests nothing.
		if (locationclient == null && status == ConnectionResult.SUCCESS) {
			GoogleApiClient.Builder builder = new GoogleApiClient.Builder(this);
			builder.addApi(LocationServices.API);
			builder.addConnectionCallbacks(this);
			builder.addOnConnectionFailedListener(this);

			locationclient = builder.build();
			locationclient.connect();
		}
		EventBus.getDefault().register(this);

	}

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		startThings();

		// START_STICKY asks the system to recreate the service after it is killed; onCreate then
		// rebuilds and reconnects the client.
		return START_STICKY;
	}

	private void scheduleServiceCall(long when) {

		// Request code 0 with FLAG_UPDATE_CURRENT yields one shared PendingIntent, so each call
		// replaces the previously set alarm rather than adding another.
		callMe = PendingIntent.getService(this, 0, new Intent(this, LocationService.class), PendingIntent.FLAG_UPDATE_CURRENT);

		try {
			if (Build.VERSION.SDK_INT >= 19) {
				// The delay is relative: with when = 300000, the alarm fires five minutes of
				// elapsed realtime from now and wakes the device. From API 19, setExact avoids the
				// batching that set is subject to.
				alarmMgr.setExact(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + when, callMe);
			} else {
				alarmMgr.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + when, callMe);
			}
		} catch (SecurityException se) {
			Log.e(TAG, "Too many alarms, must cancel them all");
			alarmMgr.cancel(callMe);
		}
	}

	@Override
	public void onDestroy() {

		EventBus.getDefault().unregister(this);

		stopLocationServices();

		if (locationclient != null) {
			locationclient.unregisterConnectionCallbacks(this);
			locationclient.unregisterConnectionFailedListener(this);
			locationclient.disconnect();
		}

		super.onDestroy();
	}

	@Override
	public void onConnected(Bundle connectionHint) {


		// Updates start here only if the active window is open right now; otherwise the client
		// waits for a later startThings call.
		if (FestyventApplication.delayUntilLocationActive() == 0) {
			startLocationServices();
		}

	}

	@SuppressWarnings("unused")
	@Subscribe(sticky = true, threadMode = ThreadMode.ASYNC)
	public void onEventAsync(ServerUser serverUser) {
		startThings();
	}

	@SuppressWarnings("unused")
	@Subscribe(sticky = true, threadMode = ThreadMode.ASYNC)
	public void onEventAsync(SingleEvent event) {
		startThings();
	}

	@SuppressWarnings("unused")
	@Subscribe(sticky = true, threadMode = ThreadMode.ASYNC)
	public void onEventAsync(UserLogout logout) {
		// Logout stops updates but leaves the client connected and the service running.
		stopLocationServices();
	}

	private void startThings() {

		long delay = FestyventApplication.delayUntilLocationActive();

		// If not running: a delay of 0 starts updates now, a positive delay sets an alarm for the
		// start, and a negative delay cancels any pending alarm. If running: a
		// delayUntilLocationInactive of 0 stops updates now, and a positive value sets an alarm
		// for the stop.
		if (!locationRunning) {
			if (delay == 0) {
				startLocationServices();
			} else if (delay>0){
				lock.lock();
				scheduleServiceCall(delay);
				lock.unlock();
			} else {
				lock.lock();
				if (callMe != null) {
					alarmMgr.cancel(callMe);
				}
				lock.unlock();
			}
		} else {
			delay = FestyventApplication.delayUntilLocationInactive();
			if (delay == 0) {
				stopLocationServices();
			} else if (delay>0) {
				lock.lock();
				scheduleServiceCall(delay);
				lock.unlock();
			}
		}
	}

	private void startLocationServices() {

		if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {

			lock.lock();
			try {
				// The flag is rechecked under the lock so that concurrent callers (event threads,
				// onConnected) request updates only once.
				if (!locationRunning && ((locationclient != null) && locationclient.isConnected())) {

					// High-accuracy updates every five minutes
					LocationRequest locationRequest = LocationRequest.create();
					locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
					locationRequest.setFastestInterval(FIVE_MINUTES);
					locationRequest.setInterval(FIVE_MINUTES);

					LocationServices.FusedLocationApi.requestLocationUpdates(locationclient, locationRequest, pi);
					locationRunning = true;

					// An alarm for the end of the window brings the service back, so that
					// startThings can stop the updates.
					long delay = FestyventApplication.delayUntilLocationInactive();
					if (delay>0) {
						scheduleServiceCall(delay);
					}
				}
			} finally {
				lock.unlock();
			}
		}
	}

	private void stopLocationServices() {

		lock.lock();
		try {
			if (locationRunning) {
				LocationServices.FusedLocationApi.removeLocationUpdates(locationclient, pi);
				locationRunning = false;

				// After stopping, an alarm for the next active window restarts the service, so
				// that updates resume.
				long delay = FestyventApplication.delayUntilLocationActive();
				if (delay>0){
					scheduleServiceCall(delay);
				}
			}
		} finally {
			lock.unlock();
		}
	}

	@Override
	public void onConnectionSuspended(int i) {

	}

	@Override
	public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

	}
}
