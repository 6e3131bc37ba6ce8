package com.evlemex.festyvent.view.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;

import com.evlemex.festyvent.AppLauncher;
import com.evlemex.festyvent.FestyventApplication;
import com.evlemex.festyvent.model.event.SingleEvent;
import com.evlemex.festyvent.tools.serv.LocationReceiver;
import com.evlemex.festyvent.tools.serv.LocationServiceNew;
import com.google.gson.JsonObject;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Date;

import server.BackendServer;

/** While an event with location and beacons on is running, the device reports where it is and the beacons it sees. */
@RunWith(RobolectricTestRunner.class)
public class LocationBeaconsTest {

    private static final long HOUR = 3600 * 1000;
    private static BackendServer backend;

    @BeforeClass
    public static void startBackend() {
        backend = AppLauncher.startBackend();
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
    }

    @After
    public void tearDown() {
        AppLauncher.resetBus();
    }

    private static void until(java.util.function.BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            AppLauncher.settle(100);
        }
        assertTrue(condition.getAsBoolean());
    }

    /** Event 101 (location and beacons on) shown, with its dates moved around now: the event is on. */
    private static EventViewActivity eventOn() throws Exception {
        EventViewActivity screen = EventScreens.open("101");
        SingleEvent event = EventBus.getDefault().getStickyEvent(SingleEvent.class);
        event.setOfficialStart(new Date(System.currentTimeMillis() - HOUR));
        event.setOfficialEnd(new Date(System.currentTimeMillis() + HOUR));
        return screen;
    }

    @Test
    public void whileTheEventIsOnTheDeviceChecksIn() throws Exception {
        EventViewActivity screen = eventOn();
        EventScreens.signIn("walker@example.com");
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
        Location fix = new Location("fused");
        fix.setLatitude(53.795);
        fix.setLongitude(-1.547);
        app.sendBroadcast(new Intent(app, LocationReceiver.class).putExtra("com.google.android.location.LOCATION", fix));
        until(() -> backend.sightings("walker@example.com", "checkins").size() == 1);
        JsonObject at = backend.sightings("walker@example.com", "checkins").get(0).getAsJsonObject()
                .getAsJsonObject("location").getAsJsonObject("location");
        assertEquals(53.795, at.get("lat").getAsDouble(), 1e-9);
        assertEquals(-1.547, at.get("lon").getAsDouble(), 1e-9);
    }
}
