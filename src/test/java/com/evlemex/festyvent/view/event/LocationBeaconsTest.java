package com.evlemex.festyvent.view.event;

import com.evlemex.festyvent.BackendTest;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.widget.TextView;

import com.evlemex.festyvent.AppLauncher;
import com.evlemex.festyvent.FestyventApplication;
import com.evlemex.festyvent.R;
import com.evlemex.festyvent.tools.NotificationDialog;
import com.evlemex.festyvent.model.event.SingleEvent;
import com.evlemex.festyvent.tools.serv.BleService;
import com.evlemex.festyvent.tools.serv.LocationReceiver;
import com.evlemex.festyvent.tools.serv.LocationServiceNew;
import com.google.gson.JsonObject;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;


/** While an event with location and beacons on is running, the device reports where it is and the beacons it sees. */
@RunWith(RobolectricTestRunner.class)
public class LocationBeaconsTest extends BackendTest {

    private static final long HOUR = 3600 * 1000;
    @After
    public void tearDown() {
        // the beacon scanner is a singleton of the app's process, kept with the screen that made it
        ReflectionHelpers.setStaticField(BleService.class, "mbleInstance", null);
        AppLauncher.resetBus();
    }

    private static void until(java.util.function.BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            AppLauncher.settle(100);
        }
        assertTrue(condition.getAsBoolean());
    }

    /** Signs in through the app's login and waits (a loaded machine is slow) until the app has its user. */
    private static void signIn(String email) throws Exception {
        EventScreens.signIn(email);
        until(() -> EventBus.getDefault().getStickyEvent(com.evlemex.festyvent.model.user.ServerUser.class) != null);
        AppLauncher.settle(300);
    }

    /** Event 102 (location and beacons on) shown, with its dates moved around now: the event is on. */
    private static EventViewActivity eventOn() throws Exception {
        EventViewActivity screen = EventScreens.open("102");
        SingleEvent event = EventBus.getDefault().getStickyEvent(SingleEvent.class);
        event.setOfficialStart(new Date(System.currentTimeMillis() - HOUR));
        event.setOfficialEnd(new Date(System.currentTimeMillis() + HOUR));
        return screen;
    }

    @Test
    public void whileTheEventIsOnTheDeviceChecksIn() throws Exception {
        EventViewActivity screen = eventOn();
        signIn("walker@example.com");
        Application app = RuntimeEnvironment.getApplication();
        String[] location = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};
        shadowOf(app).grantPermissions(location);
        FestyventApplication.isLocationServiceStarted = false;
        // the person allows location: the app schedules its location job
        screen.onRequestPermissionsResult(6, location, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        JobInfo job = app.getSystemService(JobScheduler.class).getAllPendingJobs().get(0);
        assertEquals(LocationServiceNew.class.getName(), job.getService().getClassName());

        // the system runs the job; the fused provider (Play services, not on this host) delivers fixes to LocationReceiver
        Robolectric.buildService(LocationServiceNew.class).create().get().onStartJob(null);
        fix(53.795, -1.547);
        until(() -> backend.sightings("walker@example.com", "checkins").size() == 1);
        JsonObject at = backend.sightings("walker@example.com", "checkins").get(0).getAsJsonObject()
                .getAsJsonObject("location").getAsJsonObject("location");
        assertEquals(53.795, at.get("lat").getAsDouble(), 1e-9);
        assertEquals(-1.547, at.get("lon").getAsDouble(), 1e-9);
    }

    /** What the radio hears from an iBeacon of the app's beacon UUID (f7826da6-...), major 1. */
    private static ScanResult beacon(int minor) {
        ByteBuffer ad = ByteBuffer.allocate(30).put(new byte[]{2, 1, 6, 26, (byte) 0xff, 0x4c, 0, 2, 0x15});
        ad.putLong(0xf7826da64fa24e98L).putLong(0x8024bc5b71e0893eL).putShort((short) 1).putShort((short) minor).put((byte) -59);
        ScanRecord record = ReflectionHelpers.callStaticMethod(ScanRecord.class, "parseFromBytes", ClassParameter.from(byte[].class, ad.array()));
        return new ScanResult(BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:0" + minor), record, -60, 0);
    }

    @Test
    public void aBeaconSeenReachesTheBackendAndABeaconMessageOpensTheApp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        BluetoothAdapter adapter = app.getSystemService(BluetoothManager.class).getAdapter();
        shadowOf(adapter).setEnabled(true);
        eventOn();
        // the screen started the scan; the system hands what it hears to the scan's PendingIntent (BeaconReceiver)
        hear(adapter, beacon(1), beacon(2));
        // beacon 1 is reported to the event; beacon 2 carries a message the person is notified of
        until(() -> backend.sightings("event/102", "beacon").size() == 1);
        assertEquals(1, backend.sightings("event/102", "beacon").get(0).getAsJsonObject().get("minor").getAsInt());
        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        assertEquals(1, shadowOf(notifications).getAllNotifications().size());

        // the person taps the notification
        Intent tapped = shadowOf(shadowOf(notifications).getAllNotifications().get(0).contentIntent).getSavedIntent();
        List<Activity> started = AppLauncher.follow(tapped);
        Activity dialog = started.stream().filter(a -> a instanceof NotificationDialog).findFirst().get();
        assertEquals("Welcome to the main stage", ((TextView) dialog.findViewById(R.id.notification_dialog_msg_tv)).getText().toString());
    }

    /** The system hands what the radio heard to the scan's PendingIntent (BeaconReceiver). */
    private static void hear(BluetoothAdapter adapter, ScanResult... beacons) throws Exception {
        PendingIntent scan = shadowOf(adapter.getBluetoothLeScanner()).getActiveScans().get(0).pendingIntent();
        scan.send(RuntimeEnvironment.getApplication(), 0, new Intent().putExtra(BluetoothLeScanner.EXTRA_CALLBACK_TYPE, 1)
                .putParcelableArrayListExtra(BluetoothLeScanner.EXTRA_LIST_SCAN_RESULT, new ArrayList<>(java.util.Arrays.asList(beacons))));
    }

    @Test
    public void turningBluetoothOnRestartsTheBeaconScan() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        BluetoothAdapter adapter = app.getSystemService(BluetoothManager.class).getAdapter();
        shadowOf(adapter).setEnabled(false);
        EventViewActivity screen = eventOn();
        String[] location = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
        shadowOf(app).grantPermissions(location);
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        // location allowed for beacons: with Bluetooth off the app asks to turn it on instead of scanning
        screen.onRequestPermissionsResult(5, location, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertEquals(0, shadowOf(adapter.getBluetoothLeScanner()).getActiveScans().size());
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();

        // the adapter reports it is on: the screen starts the scan, which hears the event's beacon
        app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON));
        AppLauncher.settle(200);
        int before = backend.sightings("event/102", "beacon").size();
        hear(adapter, beacon(1));
        until(() -> backend.sightings("event/102", "beacon").size() == before + 1);
    }

    /** The fused provider delivers a fix to the PendingIntent the location job gave it (LocationReceiver). */
    private static void fix(double lat, double lon) {
        Location fix = new Location("fused");
        fix.setLatitude(lat);
        fix.setLongitude(lon);
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent(app, LocationReceiver.class).putExtra("com.google.android.location.LOCATION", fix));
    }

    @Test
    public void checkInsGoOutOncePerMinuteAndStopWhenTheEventEnds() throws Exception {
        eventOn();
        signIn("batch@example.com");
        fix(53.1, -1.1);
        until(() -> backend.sightings("batch@example.com", "checkins").size() == 1);
        fix(53.2, -1.2);
        AppLauncher.settle(500);
        assertEquals(1, backend.sightings("batch@example.com", "checkins").size());
        // a minute after the last upload the held fix goes out with the new one
        RuntimeEnvironment.getApplication().getSharedPreferences("sharedPrefs", 0).edit().putLong("lastLocationUpdate", 0).commit();
        fix(53.3, -1.3);
        until(() -> backend.sightings("batch@example.com", "checkins").size() == 3);

        EventBus.getDefault().getStickyEvent(SingleEvent.class).setOfficialEnd(new Date(System.currentTimeMillis() - 1000));
        RuntimeEnvironment.getApplication().getSharedPreferences("sharedPrefs", 0).edit().putLong("lastLocationUpdate", 0).commit();
        fix(53.4, -1.4);
        AppLauncher.settle(500);
        assertEquals(3, backend.sightings("batch@example.com", "checkins").size());
    }

    @Test
    public void aBeaconMessageComesOncePerPersonAndFarBeaconsAreIgnored() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        BluetoothAdapter adapter = app.getSystemService(BluetoothManager.class).getAdapter();
        shadowOf(adapter).setEnabled(true);
        eventOn();
        int before = backend.sightings("event/102", "beacon").size();
        hear(adapter, beacon(2));
        AppLauncher.settle(200);
        hear(adapter, beacon(2));
        ScanResult far = beacon(1);
        hear(adapter, new ScanResult(far.getDevice(), far.getScanRecord(), -90, 0));
        AppLauncher.settle(500);
        assertEquals(1, shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().size());
        assertEquals(before, backend.sightings("event/102", "beacon").size());
    }
}
