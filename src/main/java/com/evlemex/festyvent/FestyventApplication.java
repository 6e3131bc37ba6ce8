/*
 * Sets up, once per process in onCreate, the app-wide pieces that other code reaches through
 * static members: the build type from StaticDataBuildInfo, the image loader, the
 * ConnectionManager, the cache, login and the Spotify service. It then posts sticky EventBus
 * requests for the configured build's data and a token refresh, so subscribers that register later
 * still receive the latest of each. The sticky SingleEvent on the bus drives the timing helpers,
 * which turn the event's official start and end into delays for location tracking, beacon finding
 * and the location job. The static getters depend on onCreate having run first, since instance and
 * connectionManager are only set there.
 */
package com.evlemex.festyvent;

import android.app.Activity;
import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.amazonaws.auth.AnonymousAWSCredentials;
import com.amazonaws.internal.StaticCredentialsProvider;
import com.amazonaws.mobileconnectors.pinpoint.PinpointConfiguration;
import com.amazonaws.mobileconnectors.pinpoint.PinpointManager;
import com.amazonaws.regions.Regions;
import com.evlemex.festyvent.model.device.DeviceServer;
import com.evlemex.festyvent.model.event.SingleEvent;
import com.evlemex.festyvent.tools.SpotifyMusicService;
import com.evlemex.festyvent.tools.bus.BeaconSeen;
import com.evlemex.festyvent.tools.bus.EventRequest;
import com.evlemex.festyvent.tools.bus.PlatinumRequest;
import com.evlemex.festyvent.tools.bus.ProgrammeRequest;
import com.evlemex.festyvent.tools.bus.RefreshTokens;
import com.evlemex.festyvent.tools.net.CacheManager;
import com.evlemex.festyvent.tools.net.ConnectionManager;
import com.evlemex.festyvent.tools.net.NetException;
import com.evlemex.festyvent.tools.serv.LocationServiceNew;
import com.evlemex.festyvent.tools.serv.Login;
import com.evlemex.festyvent.view.root.StaticDataBuildInfo;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.snappydb.SnappydbException;

import org.greenrobot.eventbus.EventBus;

import java.util.Date;

/**
 * The application: knows which build is configured (silver: one event, gold: one programme,
 * platinum: programmes of a platinum), creates the parts that run for the whole app and asks for
 * the configured build's data.
 */
public class FestyventApplication extends Application {

    private static final String TAGNAME = "FestyventApplication";
    private static final int LOCATION_JOB_ID = 1;
    private static final long MIN_JOB_DELAY = 60 * 1000;

    private static FestyventApplication instance;
    /**
     * Starts as "" so the isXxxApp checks return false, instead of throwing, before onCreate reads
     * the real type.
     */
    private static String appType = "";
    /**
     * Kept apart from appType so setGold can change it after start; isGoldApp reads only this
     * flag.
     */
    private static boolean gold;
    private static ConnectionManager connectionManager;
    private static PinpointManager pinpointManager;

    public static SpotifyMusicService spotifyMusicService;
    public static boolean isLocationServiceStarted = false;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        StaticDataBuildInfo staticData = StaticDataBuildInfo.getInstance(this);
        appType = staticData.getAppType();
        // Only the starting value: a platinum app is not gold here, which keeps the branches below
        // apart.
        gold = appType.equalsIgnoreCase("gold");

        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        connectionManager = new ConnectionManager(this);
        // A cache that fails to open is only logged, and startup goes on without it.
        try {
            new CacheManager(this, connectionManager);
        } catch (SnappydbException e) {
            Log.e(TAGNAME, "Cache not available: " + e.getMessage());
        }
        new Login(this);
        spotifyMusicService = new SpotifyMusicService();

        // Checks run platinum first, then gold, then silver's event id. A build that matches none
        // of these and has no event id posts no data request.
        if (isPlatinumApp()) {
            EventBus.getDefault().postSticky(new PlatinumRequest(staticData.getPlatinumId()));
        } else if (isGoldApp()) {
            EventBus.getDefault().postSticky(new ProgrammeRequest(staticData.getProgrammeId()));
        } else if (staticData.getEventId() != null) {
            EventBus.getDefault().postSticky(new EventRequest(staticData.getEventId()));
        }
        // a user signed in before gets fresh tokens, then the server user
        EventBus.getDefault().postSticky(new RefreshTokens());
    }

    public static boolean isSilverApp() {
        return appType.equalsIgnoreCase("silver");
    }

    /** A gold app, or a platinum app that has opened one of its programmes. */
    public static boolean isGoldApp() {
        return gold;
    }

    public static boolean isPlatinumApp() {
        return appType.equalsIgnoreCase("platinum");
    }

    public static void setGold(boolean isGold) {
        gold = isGold;
    }

    public static boolean sortLineUpAlphabetical() {
        return instance.getResources().getBoolean(R.bool.sortLineUpAlphabetical);
    }

    /** The favicon service a link's icon is asked from (Utils.getFavIcon). */
    public static String faviconUrl() {
        return instance.getResources().getString(R.string.faviconUrl);
    }

    public static ConnectionManager getConnectionManager() {
        return connectionManager;
    }

    /**
     * Created lazily on the first call. Synchronized so two threads calling at the same time still
     * create only one manager. The application context is passed so the manager does not keep the
     * calling activity alive.
     */
    public static synchronized PinpointManager getPinpointManager(Context context) {
        if (pinpointManager == null) {
            PinpointConfiguration configuration = new PinpointConfiguration(context.getApplicationContext(),
                    context.getString(R.string.pinpointAppId), Regions.EU_WEST_1,
                    new StaticCredentialsProvider(new AnonymousAWSCredentials()));
            pinpointManager = new PinpointManager(configuration);
        }
        return pinpointManager;
    }

    public static void logPushNotificationOpened(Activity activity, String uid, String message) {
        Bundle params = new Bundle();
        params.putString("uid", uid);
        params.putString("message", message);
        FirebaseAnalytics.getInstance(activity).logEvent("PUSH_NOTIFICATION_OPENED", params);
    }

    /** An online beacon sighting goes to the server with the event, device and time. */
    public static void beaconSeen(final BeaconSeen beaconSeen, Context context) {
        // Both values are the latest sticky objects on the bus. Without an event, the sighting is
        // dropped; without a device, it is sent with no device id.
        final SingleEvent event = EventBus.getDefault().getStickyEvent(SingleEvent.class);
        DeviceServer device = EventBus.getDefault().getStickyEvent(DeviceServer.class);
        if (event == null) {
            return;
        }
        // The event uid is a string; Long.parseLong throws NumberFormatException if it is not
        // numeric.
        beaconSeen.setEventId(Long.parseLong(event.getUid()));
        beaconSeen.setTimestamp(new Date());
        if (device != null) {
            beaconSeen.setDeviceId(device.id);
        }
        // The POST runs on a thread of its own so the caller is not held up. A NetException is
        // only logged, and the sighting is not sent again.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    connectionManager.callServer("event/" + event.getUid() + "/beacon", "POST", beaconSeen, false);
                } catch (NetException e) {
                    Log.e(TAGNAME, "Beacon sighting not sent: " + e.getMessage());
                }
            }
        }).start();
    }

    /** Milliseconds until location tracking should run: 0 now, -1 never (no tracked event ahead). */
    public static long delayUntilLocationActive() {
        SingleEvent event = EventBus.getDefault().getStickyEvent(SingleEvent.class);
        // An event with GPS turned off is passed on as null, so the result is -1.
        return delayUntilActive(event != null && event.isGpsActive() ? event : null);
    }

    /** Milliseconds until location tracking should stop: 0 now. */
    public static long delayUntilLocationInactive() {
        SingleEvent event = EventBus.getDefault().getStickyEvent(SingleEvent.class);
        // An event with GPS turned off counts as no event, which gives 0: stop now.
        return delayUntilInactive(event != null && event.isGpsActive() ? event : null);
    }

    public static long delayUntilBeaconsActive() {
        SingleEvent event = EventBus.getDefault().getStickyEvent(SingleEvent.class);
        return delayUntilActive(event != null && event.isBeaconsActive() ? event : null);
    }

    public static long delayUntilBeaconInactive() {
        SingleEvent event = EventBus.getDefault().getStickyEvent(SingleEvent.class);
        return delayUntilInactive(event != null && event.isBeaconsActive() ? event : null);
    }

    /**
     * True only while the event runs. Its start has passed, so the delay is clamped to 0, and its
     * end has not been reached, because that would give -1.
     */
    public static boolean shouldBeaconFindingStart() {
        return delayUntilBeaconsActive() == 0;
    }

    /**
     * Gives -1 when there is no event, either date is missing, or the end has passed. Otherwise it
     * is the time until the start, clamped at 0. For example, a start 90 min away with the end
     * tomorrow gives 5,400,000; a start an hour ago with the end still ahead gives 0.
     */
    private static long delayUntilActive(SingleEvent event) {
        long now = System.currentTimeMillis();
        if (event == null || event.getOfficialStart() == null || event.getOfficialEnd() == null
                || now >= event.getOfficialEnd().getTime()) {
            return -1;
        }
        return Math.max(0, event.getOfficialStart().getTime() - now);
    }

    /**
     * No event or no end date means stop now (0). Otherwise it is the time until the end, clamped
     * at 0. For example, an end 2 h away gives 7,200,000.
     */
    private static long delayUntilInactive(SingleEvent event) {
        if (event == null || event.getOfficialEnd() == null) {
            return 0;
        }
        return Math.max(0, event.getOfficialEnd().getTime() - System.currentTimeMillis());
    }

    /** Runs the location job again once location tracking is due. */
    public static void scheduleJob(Context context) {
        // -1 means there is no tracked event ahead, so no job is scheduled.
        long delay = delayUntilLocationActive();
        if (delay < 0) {
            return;
        }
        // The fixed job id makes a new schedule replace a pending job with the same id. The
        // latency is at least MIN_JOB_DELAY: a delay of 0 becomes 60,000 ms, while a delay of 2 h
        // stays 7,200,000.
        JobInfo job = new JobInfo.Builder(LOCATION_JOB_ID, new ComponentName(context, LocationServiceNew.class))
                .setMinimumLatency(Math.max(delay, MIN_JOB_DELAY))
                .build();
        ((JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE)).schedule(job);
    }
}
