/*
 * Service that keeps beacon monitoring on only during the active period given by
 * FestyventApplication.delayUntilBeaconsActive and delayUntilBeaconInactive, and wakes itself
 * through AlarmManager for the next change. Each wakeup arrives as onStartCommand, which, like the
 * sticky ServerUser and SingleEvent bus events, leads into startThings. UserLogout and onDestroy
 * lead to stopBeaconManager instead. Starting needs onBeaconServiceConnect to have set
 * beaconManagerConnected, and the static beaconRunning flag, changed under lock, records whether
 * monitoring is active. Ranged beacons are posted on the EventBus as BeaconSeen.
 */
package com.evlemex.festyvent.tools.serv;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.IBinder;
import android.os.RemoteException;
import android.os.SystemClock;
import android.util.Log;

import com.evlemex.festyvent.FestyventApplication;
import com.evlemex.festyvent.R;
import com.evlemex.festyvent.model.event.SingleEvent;
import com.evlemex.festyvent.model.user.ServerUser;
import com.evlemex.festyvent.tools.bus.BeaconSeen;
import com.evlemex.festyvent.tools.bus.EnableBluetooth;
import com.evlemex.festyvent.tools.bus.UserLogout;

import java.util.Collection;
import java.util.Iterator;
import java.util.concurrent.locks.ReentrantLock;

import org.altbeacon.beacon.Beacon;
import org.altbeacon.beacon.BeaconConsumer;
import org.altbeacon.beacon.BeaconManager;
import org.altbeacon.beacon.Identifier;
import org.altbeacon.beacon.MonitorNotifier;
import org.altbeacon.beacon.RangeNotifier;
import org.altbeacon.beacon.Region;
import org.altbeacon.beacon.powersave.BackgroundPowerSaver;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BeaconService extends Service implements BeaconConsumer {

    /****** properties **********/
    public static final String TAG = "BeaconService";

    private static final int FIVE_MINUTES = 300000;

    /**
     * Static, so these flags outlive this instance and are shared with any later one.
     * beaconRunning is written only while lock is held.
     */
    private static boolean beaconRunning;
    private static boolean beaconManagerConnected;
    private final ReentrantLock lock = new ReentrantLock();
    private static final long TWO_MINUTES = 1000 * 60 * 2;

    private BackgroundPowerSaver backgroundPowerSaver;

    private BeaconManager beaconManager;

    AlarmManager alarmMgr;

    BleService bleService;

    /**
     * The last alarm PendingIntent, kept so that a negative start delay can cancel it. It is null
     * until the first scheduleServiceCall.
     */
    PendingIntent callMe;

    Region beaconRegion;

    @Override
    public void onCreate() {
        super.onCreate();
        alarmMgr = (AlarmManager)getBaseContext().getSystemService(Context.ALARM_SERVICE);

        // The BleService singleton is created only when getIncompatibilityReason finds no
        // obstacle.
        if(getIncompatibilityReason(this) == null) {
            bleService = BleService.getInstance(getApplicationContext());
            beaconManager = BeaconManager.getInstanceForApplication(getApplicationContext());
            beaconManager.bind(this);
        }
        EventBus.getDefault().register(this);
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {

        startThings();

        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        stopBeaconManager();
        if (beaconManager != null) beaconManager.unbind(this);
        beaconManagerConnected = false;
        super.onDestroy();
    }

    /**
     * Sticky, so registering in onCreate also delivers the last posted value. ASYNC runs the
     * handler off the posting thread, so startThings can run alongside other calls, and the start
     * and stop paths take the lock.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.ASYNC)
    public void onEventAsync(final ServerUser user) {
        startThings();
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.ASYNC)
    public void onEventAsync(final SingleEvent event) {
        startThings();
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.ASYNC)
    public void onEventAsync(final UserLogout userLogout) {
        stopBeaconManager();
    }

    /**
     * Can be called from many places.
     *
     * Conditionally start and stop the beacon service based on whether the user should be running it, and schedule necessary broadcasts
     */
    private void startThings() {
        // get delay in ms until we need to start or stop the beacon service, depending on run state
        final long delay = FestyventApplication.delayUntilBeaconsActive();

        // A start delay of 0 starts now. A positive delay sets an alarm that re-enters startThings
        // through onStartCommand. A negative delay cancels any pending alarm and schedules
        // nothing. Example: 90000 schedules a wakeup 90 s from now, which then re-evaluates.
        if (!beaconRunning) { // beacon monitoring is not running
            if (delay == 0) {
                startBeaconService();
            }
            else if (delay > 0) {
                scheduleServiceCall(delay);
            }
            else if (delay < 0) {
                if (callMe != null) {
                    alarmMgr.cancel(callMe);
                }
            }
        }
        else { // beacon service is running - should it stop?
            // While running, an end delay of 0 stops monitoring now and a positive one schedules
            // the wakeup that will stop it. A negative value changes nothing.
            long endTime = FestyventApplication.delayUntilBeaconInactive();
            if (endTime == 0) {
                stopBeaconManager();
            }
            else if (endTime > 0) {
                scheduleServiceCall(endTime);
            }
        }
    }

    private void scheduleServiceCall(final long delay) {

        // The same request code and target are used each time with FLAG_UPDATE_CURRENT, so the
        // PendingIntent matches the previous one. The new alarm therefore replaces any earlier
        // alarm instead of adding another.
        callMe = PendingIntent.getService(this, 0, new Intent(this, BeaconService.class), PendingIntent.FLAG_UPDATE_CURRENT);
        try {
            // From API 19 a plain set may be deferred by the system, so setExact keeps the wakeup
            // on time. ELAPSED_REALTIME_WAKEUP counts from boot and wakes a sleeping device.
            if (Build.VERSION.SDK_INT >= 19) {
                alarmMgr.setExact(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + delay, callMe);
            } else {
                alarmMgr.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + delay, callMe);
            }
        }
        catch(SecurityException e)
        {
            Log.e(TAG, "Too many alarms, must cancel them all");
            alarmMgr.cancel(callMe);
        }

    }

    private void startBeaconService() {
        // Does nothing until onBeaconServiceConnect has set beaconManagerConnected. That callback
        // calls startThings again, so an early start is retried there.
        if(beaconManagerConnected) {
            lock.lock();
            try {
                // Checked again under the lock, because two async event handlers can pass the
                // unlocked check in startThings at the same time.
                if (!beaconRunning) {
                    BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
                    if (adapter != null) {
                        if (!adapter.isEnabled()) {
                            // Disabled Bluetooth only causes an EnableBluetooth post, and setup
                            // continues regardless.
                            EventBus.getDefault().post(new EnableBluetooth());
                        }
                    }

                    beaconRegion = new Region(
                            "com.evlemex.festyvent.beacon",
                            Identifier.parse(getResources().getString(R.string.beacon_uuid)),
                            null,
                            null);

                    beaconManager.startMonitoringBeaconsInRegion(beaconRegion);

                    long endTime = FestyventApplication.delayUntilBeaconInactive();
                    if (endTime > 0) {
                        scheduleServiceCall(endTime);
                    }

                    // Background mode runs 10 s scans separated by 60 s pauses.
                    beaconManager.setBackgroundBetweenScanPeriod(60 * 1000L);
                    beaconManager.setBackgroundScanPeriod(10 * 1000L);
                    beaconManager.setBackgroundMode(true);
                    // Set last, so a RemoteException from the manager leaves beaconRunning false
                    // and a later startThings retries. The exception itself is dropped.
                    beaconRunning = true;
                }

            } catch (RemoteException e) {
            } finally {
                lock.unlock();
            }
        }
    }

    /**
     * Returns null when the device can run BLE scanning. Otherwise it returns a reason string: the
     * API level is below 18, or the Bluetooth LE feature is missing.
     */
    private String getIncompatibilityReason(Context context) {
        if (Build.VERSION.SDK_INT < 18) {
            return "requires Android 4.3";
        } else if(!context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            return "requires Bluetooth LE";
        } else {
            return null;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null; // Bind not supported
    }

    @Override
    public void onBeaconServiceConnect() {
        beaconManagerConnected = true;
        // Monitoring drives ranging: entering the region starts ranging in it and leaving stops
        // it. A RemoteException in either case is ignored.
        beaconManager.setMonitorNotifier(new MonitorNotifier() {
            @Override
            public void didEnterRegion(Region region) {
                try {
                    beaconManager.startRangingBeaconsInRegion(region);
                }
                catch(RemoteException e) {

                }
            }

            @Override
            public void didExitRegion(Region region) {
                try {
                    beaconManager.stopRangingBeaconsInRegion(region);
                }
                catch(RemoteException e) {

                }
            }

            @Override
            public void didDetermineStateForRegion(int state, Region region) {

            }
        });

        // Every beacon in a ranging callback is posted as BeaconSeen with its UUID string, major
        // and minor.
        beaconManager.setRangeNotifier(new RangeNotifier() {
            @Override
            public void didRangeBeaconsInRegion(Collection<Beacon> beacons, Region region) {
                Iterator bi = beacons.iterator();

                while(bi.hasNext()){
                    Beacon nb = (Beacon)bi.next();
                    String msg = "Ranging region: " + nb.getDistance();

                    double triggerAt = 10F;

                    if(triggerAt > 0 || (nb.getDistance() > 0 && nb.getDistance() < triggerAt)) {
                        EventBus.getDefault().post(new BeaconSeen(nb.getId1().toUuidString(), nb.getId2().toInt(), nb.getId3().toInt()));

                    }
                }
            }
        });


        // beaconManagerConnected is now true, so this startThings can actually start monitoring.
        startThings();
    }

    public void stopBeaconManager() {
        lock.lock();
        try {
            // Only a running manager is stopped, and the flag is cleared even when beaconManager
            // is null.
            if(beaconRunning) {
                if (beaconManager != null) {
                    beaconManager.stopRangingBeaconsInRegion(beaconRegion);
                    beaconManager.stopMonitoringBeaconsInRegion(beaconRegion);
                }
                beaconRunning = false;
            }
            // After stopping, the next start is scheduled if the active period lies ahead. A
            // RemoteException from stopping skips both clearing the flag and this scheduling.
            long startTime = FestyventApplication.delayUntilBeaconsActive();
            if (startTime > 0) {
                scheduleServiceCall(startTime);
            }

        } catch (RemoteException e) {
        } finally {
            lock.unlock();
        }
    }
}
