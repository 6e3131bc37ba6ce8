/*
 * Handles a detected beacon by matching it against the beacons of the sticky SingleEvent and
 * taking the first behaviour whose time window contains the current time. A beacon with no match,
 * no active behaviour, or a behaviour that is not offline is logged to Firebase Analytics with an
 * empty message and passed to FestyventApplication. An offline behaviour logs the sighting and
 * posts a local notification, either once per user or at most once per interval. What was shown is
 * remembered in the default SharedPreferences under a "beaconId_behaviourId" key. The class also
 * turns RSSI into an estimated distance for a range check.
 */
package com.evlemex.festyvent.tools;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;

import androidx.core.app.NotificationCompat;

import com.evlemex.festyvent.FestyventApplication;
import com.evlemex.festyvent.R;
import com.evlemex.festyvent.model.event.AppConfigurations;
import com.evlemex.festyvent.model.event.BeaconBehaviour;
import com.evlemex.festyvent.model.event.Beacons;
import com.evlemex.festyvent.model.event.SingleEvent;
import com.evlemex.festyvent.tools.bus.BeaconSeen;
import com.evlemex.festyvent.view.root.SplashScreenActivity;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class BeaconUtils {

    /**
     * The once-per-user flags and the interval timestamps each have their own monitor, so reads
     * and writes of the same kind do not overlap.
     */
    private static final Object beaconPrefsLock = new Object();
    private static final Object intervalLock = new Object();

    public static void beaconSeen(BeaconSeen beaconSeen, Context context){

        Beacons beacon = findBeacon(beaconSeen);
        BeaconBehaviour behaviour = findBeaconBehaviour(beacon);

        if(behaviour == null || !behaviour.isOfflineBehaviour()) {

            recordBeaconSeenToFirebase(
                    context,
                    beaconSeen.getMajor(),
                    beaconSeen.getMinor(),
                    "");

            FestyventApplication.beaconSeen(beaconSeen, context);

            return;
        }

        // The flag is stored before the notification is posted, so later sightings of the same
        // beacon and behaviour are skipped. A frequency other than ONCE_PER_USER or INTERVAL
        // matches neither branch, and such a behaviour does nothing.
        if(isSafe(behaviour.getFrequency()) && behaviour.getFrequency().equals("ONCE_PER_USER")) {

            String key = createKey(beacon.getId(), behaviour.getId());
            boolean userSaw = didUserReceivedBeacon(context, key);

            if(!userSaw) {

                userReceivedBeacon(context, key);

                recordBeaconSeenToFirebase(
                        context,
                        beaconSeen.getMajor(),
                        beaconSeen.getMinor(),
                        behaviour.getMessage());

                sendNotification(
                        context,
                        behaviour.getMessage(),
                        behaviour.getDeepLink(),
                        behaviour.isSoundEnabled());

            }


        }
        else if(isSafe(behaviour.getFrequency()) && behaviour.getFrequency().equals("INTERVAL")) {

            String key = createKey(beacon.getId(), behaviour.getId());
            boolean shouldTrigger = shouldTriggerIntervalBeacon(context, key, behaviour.getInterval());

            if(shouldTrigger) {

                // The timestamp is saved as soon as a trigger is decided, so the next interval
                // counts from this sighting.
                triggerIntervalBeacon(context, key);

                recordBeaconSeenToFirebase(
                        context,
                        beaconSeen.getMajor(),
                        beaconSeen.getMinor(),
                        behaviour.getMessage());

                sendNotification(
                        context,
                        behaviour.getMessage(),
                        behaviour.getDeepLink(),
                        behaviour.isSoundEnabled());

            }
        }
    }

    /**
     * Estimates distance by dividing the RSSI by -62. A ratio below 1 is raised to the tenth
     * power; otherwise a power curve is applied. For rssi -62 the ratio is 1.0 and the result is
     * 0.89976 + 0.111 = 1.01076. For rssi -31 the ratio is 0.5, and 0.5^10 is about 0.001. An RSSI
     * of 0 returns -1.
     */
    public static double calculateAccuracy(int rssi) {

        int txPower = -62;

        if (rssi == 0) {
            return -1.0;
        }

        double ratio = rssi * 1.0 / txPower;
        if (ratio < 1.0) {

            return Math.pow(ratio, 10);
        }
        else {
            double accuracy = (0.89976) * Math.pow(ratio, 7.7095) + 0.111;
            return accuracy;
        }
    }

    private static void recordBeaconSeenToFirebase(
            Context context,
            long major,
            long minor,
            String message) {

        // A message longer than 90 characters is cut to 90 and given "...", so the logged value is
        // at most 93 characters.
        if(message != null && message.length() > 90) {
            message = message.substring(0, 90) + "...";
        }
        else if(message == null) {
            message = "";
        }

        String major_string = Long.toString(major);
        String minor_string = Long.toString(minor);

        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "Beacon seen");
        bundle.putString("MAJOR", major_string);
        bundle.putString("MINOR", minor_string);
        bundle.putString("MESSAGE", message);
        FirebaseAnalytics.getInstance(context).logEvent("BEACON_SEEN", bundle);
    }

    /**
     * For example, beacon 3 and behaviour 17 give "3_17"; the once-per-user branch and the
     * interval branch both build keys this way.
     */
    private static String createKey(int beaconId, long behaviourId) {

        String key = String.format("%d_%d", beaconId, behaviourId);
        return key;
    }

    private static BeaconBehaviour findBeaconBehaviour(Beacons beacons) {

        if(beacons == null) {
            return null;
        }

        // When time windows overlap, the behaviour listed earliest wins.
        for (BeaconBehaviour behaviour : beacons.getBehaviours()) {

            if(inTimeInterval(behaviour.getStartTime(), behaviour.getEndTime())){

                return behaviour;
            }
        }

        return null;
    }

    private static Beacons findBeacon(BeaconSeen beaconSeen) {

        // Without a sticky SingleEvent the list stays empty and no beacon matches.
        SingleEvent event = EventBus.getDefault().getStickyEvent(SingleEvent.class);
        List<Beacons> beacons = new ArrayList<>();

        if(event != null) {
            beacons = event.getBeacons();
        }

        for (Beacons b : beacons) {
            if(isTheSameBeacon(b, beaconSeen)) {
                return b;
            }
        }

        return null;
    }

    private static void sendNotification(
            Context context,
            String message,
            String deepLink,
            boolean isSoundEnabled) {

        // The sound setting picks the channel, so notifications with and without sound go to
        // separate channels that can have different sound settings.
        String channelId = (isSoundEnabled) ? "channel_01" : "silent";

        String appName = context.getString(R.string.app_name);

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context, channelId);
        mBuilder.setSmallIcon(R.drawable.icon);

        mBuilder.setContentTitle(
                (isSafe(appName)) ? appName : "");

        NotificationCompat.BigTextStyle bigText = new NotificationCompat.BigTextStyle();
        bigText.bigText(message);
        mBuilder.setStyle(bigText);
        mBuilder.setContentText(message);

        Intent resultIntent = new Intent(context, SplashScreenActivity.class);

        // With a deep link the splash screen opens that URI; without one it receives the message
        // text as the "beacon-message" extra.
        if(isSafe(deepLink)){
            resultIntent.setData(Uri.parse(deepLink));
        }
        else {
            resultIntent.putExtra("beacon-message", message);
        }

        // The current time serves as the request code, which keeps the PendingIntents of separate
        // notifications apart, so FLAG_UPDATE_CURRENT does not overwrite an earlier notification's
        // extras.
        PendingIntent resultPendingIntent = PendingIntent.getActivity(
                context,
                (int) System.currentTimeMillis(),
                resultIntent,
                PendingIntent.FLAG_UPDATE_CURRENT
        );

        mBuilder.setContentIntent(resultPendingIntent);
        mBuilder.setDefaults(Notification.DEFAULT_VIBRATE);
        mBuilder.setAutoCancel(true);

        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && mNotificationManager != null) {

            String name = context.getString(R.string.app_name);

            // On Android 8.0 and later the channel must exist before posting. The silent channel
            // has its sound cleared, and both channels vibrate.
            NotificationChannel channel = new NotificationChannel(channelId, name, NotificationManager.IMPORTANCE_HIGH);
            if(!isSoundEnabled) {

                channel.setSound(null, null);
            }
            channel.enableVibration(true);
            mNotificationManager.createNotificationChannel(channel);
            mBuilder.setChannelId(channelId);
        }

        long when = System.currentTimeMillis();

        if (mNotificationManager != null) {
            // The tag is the time of posting with id 1, so each notification gets its own tag and
            // does not replace earlier ones.
            mNotificationManager.notify(String.valueOf(when), 1, mBuilder.build());
        }
    }

    private static boolean isTheSameBeacon(Beacons beacon1, BeaconSeen beacon2) {
        // UUIDs are compared regardless of case; major and minor must be equal.
        return beacon1.getUuid().toLowerCase().equals(beacon2.getBeaconUuid().toLowerCase()) &&
                beacon1.getMajor() == beacon2.getMajor() &&
                beacon1.getMinor() == beacon2.getMinor();
    }

    private static boolean inTimeInterval(Date startTime, Date endTime) {

        Date currentTime = new Date();

        if(startTime != null && endTime != null){

            // Both bounds are exclusive, and a behaviour missing either date is never active.
            if(currentTime.after(startTime) && currentTime.before(endTime)){

                return true;
            }
        }

        return false;
    }

    private static boolean isSafe(String str) {
        return (str != null && !str.isEmpty());
    }

    private static boolean didUserReceivedBeacon(Context ctx, String key){

        synchronized (beaconPrefsLock){

            SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(ctx);
            return settings.getBoolean(key, false);
        }
    }

    private static boolean userReceivedBeacon(Context ctx, String key){

        synchronized (beaconPrefsLock){

            SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(ctx);
            return settings.edit().putBoolean(key, true).commit();
        }
    }

    private static boolean shouldTriggerIntervalBeacon(Context ctx, String key, int interval) {

        synchronized (intervalLock){

            // An interval of 0 turns triggering off. Otherwise the interval is in minutes: with 5,
            // more than 300000 ms must pass since the stored time. A missing key reads as -1 and
            // always triggers.
            if(interval == 0) {
                return false;
            }

            SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(ctx);

            long lastSeen = settings.getLong(key, -1);
            long currentTime = System.currentTimeMillis();

            boolean triggerBecasue = (lastSeen == -1 ||
                    ( currentTime - lastSeen ) > ( interval*60*1000) );

            return triggerBecasue;
        }
    }

    private static boolean triggerIntervalBeacon(Context ctx, String key){

        synchronized (intervalLock){

            SharedPreferences s = PreferenceManager.getDefaultSharedPreferences(ctx);
            return s.edit().putLong(key, System.currentTimeMillis()).commit();
        }
    }

    public static boolean isBeaconInRange(Context ctx, int rssi){

        // calculateAccuracy returns -1 for an RSSI of 0, so such a reading counts as in range
        // whenever the maximum is not negative.
        double d = calculateAccuracy(rssi);
        String.format("%f %d", d, rssi);
        // The integer resource is the default, and a beaconMaxDistance in the app configuration
        // replaces it; the distance must be strictly below the maximum.
        int beaconMaxDistance = ctx.getResources().getInteger(R.integer.beaconMaxDistance);

        AppConfigurations conf = Utils.getConf();

        if(conf != null && conf.beaconMaxDistance != null){
            beaconMaxDistance = conf.beaconMaxDistance;
        }

        if(d < beaconMaxDistance){
            return true;
        }

        return false;
    }

}
