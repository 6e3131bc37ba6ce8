/*
 * Chooses the first screen at startup and optionally plays a splash animation before opening it.
 * onCreate records the first launch time and turns any incoming URI into a sticky DeepLink. It
 * then picks launchIntent from the event id in StaticDataBuildInfo, the build type and any sticky
 * Platinum data, and picks a Theme whose splash image is shown. handleDeepLink runs after that
 * default is chosen and can replace launchIntent through setUpGoldIntent or setUpSilverIntent,
 * which also post sticky requests for later screens. A WelcomeScreen is started on top of the
 * chosen screen when the user is not signed in and there is no deep link. onResume separately
 * posts a DeepLinkEvent for event URIs when a network is available.
 */
package com.evlemex.festyvent.view.root;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.AnimationDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.amazonaws.mobile.client.AWSMobileClient;
import com.evlemex.festyvent.FestyventApplication;
import com.evlemex.festyvent.R;
import com.evlemex.festyvent.model.event.SingleEvent;
import com.evlemex.festyvent.model.event.Theme;
import com.evlemex.festyvent.model.platinum.Platinum;
import com.evlemex.festyvent.model.platinum.PlatinumProgramme;
import com.evlemex.festyvent.model.programme.Programme;
import com.evlemex.festyvent.model.search.Events;
import com.evlemex.festyvent.model.user.ServerUser;
import com.evlemex.festyvent.tools.Text;
import com.evlemex.festyvent.tools.Utils;
import com.evlemex.festyvent.tools.bus.ApplicationLevel;
import com.evlemex.festyvent.tools.bus.BeaconNotification;
import com.evlemex.festyvent.tools.bus.DeepLink;
import com.evlemex.festyvent.tools.bus.DeepLinkEvent;
import com.evlemex.festyvent.tools.bus.EventRequest;
import com.evlemex.festyvent.tools.bus.ProgrammeRequest;
import com.evlemex.festyvent.tools.net.CustomImageWrapper;
import com.evlemex.festyvent.view.event.EventViewActivity;
import com.evlemex.festyvent.view.user.WelcomeScreen;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;

/**
 * shows splash screen and jumps to activities
 */
public class SplashScreenActivity extends Activity {
    Context context;
    SharedPreferences prefs;
    AnimationDrawable splashAnimation;
    ImageView image, imageFull;
    Intent launchIntent, welcome;
    /**
     * Cleared when the app is opened from a deep link, which suppresses the welcome screen.
     */
    boolean shouldOpenWelcomeScreens = true;
    private Text text;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        context = this;

        prefs = getSharedPreferences("sharedPrefs", MODE_PRIVATE);
        // A value of 0 is the default, meaning no timestamp is stored yet, so the first-start time
        // is written only once.
        if (prefs.getLong(getString(R.string.first_start), 0) == 0L) {
            Date date = new Date();
            prefs.edit().putLong(getString(R.string.first_start), date.getTime()).apply();
        }

        setContentView(R.layout.activity_splash_screen);

        image = (ImageView) findViewById(R.id.splash_screen_image);
        imageFull = (ImageView) findViewById(R.id.splash_screen_image_full);
        text = (Text) findViewById(R.id.splash_screen_text);

        if (getIntent().getData() != null) {
            ArrayList<String> paths = new ArrayList<>(getIntent().getData().getPathSegments());
            // A trailing colon is stripped from the last path segment; for example, segments
            // ["12", "34:"] become ["12", "34"].
            if(paths.size() > 0 && paths.get(paths.size()-1).lastIndexOf(":") == paths.get(paths.size()-1).length()-1){
                paths.set(paths.size()-1, paths.get(paths.size()-1).substring(0, paths.get(paths.size()-1).length()-1));
            }
            // Posted sticky so handleDeepLink below can read it back and change it later.
            EventBus.getDefault().postSticky(new DeepLink(paths));
            shouldOpenWelcomeScreens = false;
        }

        // When set, either from resources or saved by a redeemed event, the app goes straight to
        // that event.
        String eventIdFromResources = StaticDataBuildInfo.getInstance(this).getEventId();

        //TODO: sticky eventy zamiast w mainie przerzucic tutaj
        final SingleEvent singleEvent = EventBus.getDefault().getStickyEvent(SingleEvent.class);
        final Programme programme = EventBus.getDefault().getStickyEvent(Programme.class);
        final ServerUser serverUser = EventBus.getDefault().getStickyEvent(ServerUser.class);
        final Platinum platinum = EventBus.getDefault().getStickyEvent(Platinum.class);
        Theme theme = null;

        if (eventIdFromResources != null) {
            launchIntent = new Intent(context, EventViewActivity.class);
            launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            launchIntent.putExtra("event_id", eventIdFromResources);
            if (singleEvent != null) {
                theme = singleEvent.getTheme();
            }
        } else {
            if (FestyventApplication.isGoldApp()) {
                launchIntent = new Intent(context, RootViewActivity.class);
                if (programme != null) {
                    theme = programme.getTheme();
                }
            } else if (FestyventApplication.isPlatinumApp()) {
                launchIntent = new Intent(context, PlatinumViewActivity.class);
                if (platinum != null) {
                    theme = platinum.getTheme();
                }
            } else {
                // The flags are Boolean objects, so they are null-checked before unboxing.
                if (platinum != null && platinum.isSilver() != null && platinum.isSilver()) {
                    launchIntent = new Intent(context, EventViewActivity.class);
                    launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // Without a silver event, EventViewActivity is started with no event_id extra.
                    if (platinum.getSilverEvent() != null) {
                        launchIntent.putExtra("event_id", platinum.getSilverEvent().getUid());
                        theme = platinum.getSilverEvent().getTheme();
                    }
                } else if (platinum != null && platinum.isGold() != null && platinum.isGold()) {
                    launchIntent = new Intent(context, RootViewActivity.class);
                    if (platinum.getGoldEvent() != null) {
                        theme = platinum.getGoldEvent().getTheme();
                    }
                } else {
                    launchIntent = new Intent(context, PlatinumViewActivity.class);
                }
            }
        }

        String isSignedIn = AWSMobileClient.getInstance().isSignedIn() ? "true" : "false";
        String loginMessage = "User is logged in " + isSignedIn;
        // The welcome screen is only prepared when the user is not signed in and there is no deep
        // link.
        if (!AWSMobileClient.getInstance().isSignedIn() && shouldOpenWelcomeScreens)
            welcome = new Intent(context, WelcomeScreen.class);

        // Runs after the default launchIntent is chosen, so a matching deep link overrides it.
        if (getIntent().getData() != null) handleDeepLink();

        // A non-empty beacon-message extra is passed on as a sticky BeaconNotification.
        if (getIntent().getExtras() != null && !getIntent().getExtras().getString("beacon-message", "").equals("")) {
            String msg = getIntent().getExtras().getString("beacon-message", "");
            EventBus.getDefault().postSticky(new BeaconNotification(msg));
        }
        // an opened push notification: the home screen logs it (from_notification, uid, msg) and shows its message
        if (getIntent().getBooleanExtra("from_notification", false)) {
            // All extras of the incoming intent are copied onto the intent that will be launched.
            launchIntent.putExtras(getIntent());
            if (!getIntent().getExtras().getString("msg", "").equals(""))
                EventBus.getDefault().postSticky(new BeaconNotification(getIntent().getExtras().getString("msg")));
        }

        // getIdentifier returns 0 when the package has no such drawable.
        int bckg = this.getResources().getIdentifier("splash_1242", "drawable", getPackageName());

        String splashScreenUrl = null;
        if (theme != null && theme.getSplashScreen() != null) {
            splashScreenUrl = theme.getSplashScreen();
        }

        // A splash is shown when the theme has a splash URL or the bundled drawable exists. A
        // non-empty URL takes priority; otherwise the bundled drawable is used.
        if (splashScreenUrl != null || bckg != 0) {
            if (splashScreenUrl != null && !splashScreenUrl.isEmpty()) {
                String splashMessage = "Splash is: " + splashScreenUrl;
                CustomImageWrapper.displayImage(theme.getSplashScreen(), imageFull, true);
            } else {
                imageFull.setImageResource(bckg);
            }

            image.setVisibility(View.GONE);
            text.setVisibility(View.GONE);

            // Navigation is deferred to the end of this animation instead of happening at once.
            Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.custom_splash_screen_anim);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The welcome screen is started second so it sits above the chosen screen.
                    context.startActivity(launchIntent);
                    if (welcome != null)
                        context.startActivity(welcome);
                    finish();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            image.startAnimation(animation);
        } else {
            // With no splash image available, navigation happens immediately.
            context.startActivity(launchIntent);
            if (welcome != null)
                context.startActivity(welcome);
            finish();
        }
    }

    /**
     * Called when app is started with a deep link
     */
    private void handleDeepLink() {
        if (getIntent() != null && getIntent().getData() != null) {
            Platinum platinum = EventBus.getDefault().getStickyEvent(Platinum.class);
            Programme programme = EventBus.getDefault().getStickyEvent(Programme.class);
            DeepLink deepLink = EventBus.getDefault().getStickyEvent(DeepLink.class);

            List<String> paths = deepLink.getPaths();
            if (FestyventApplication.isPlatinumApp()) {
                //If both event and programme UID specified
                if (paths.size() >= 2 && Utils.isLong(paths.get(0)) && Utils.isLong(paths.get(1))) {
                    String programmeString = deepLink.getCurrent();
                    deepLink.removeCurrent();
                    List<PlatinumProgramme> programmes;
                    if (platinum != null) {
                        programmes = platinum.getProgrammes();
                    } else {
                        programmes = new ArrayList<>();
                    }
                    // The loop does not stop at a match, so every programme and event whose uid
                    // matches is handled.
                    for (PlatinumProgramme pProgramme : programmes) {
                        if (pProgramme.getUidString().equals(programmeString)) {
                            for (Events e : pProgramme.getEvents()) {
                                if (e.getUid().equals(deepLink.getCurrent())) {
                                    deepLink.removeCurrent();
                                    setUpSilverIntent(e, platinum);
                                }
                            }
                        }
                    }
                }
                //or only programme
                else if (paths.size() >= 1 && Utils.isLong(paths.get(0))) {
                    List<PlatinumProgramme> programmes;
                    if (platinum != null) {
                        programmes = platinum.getProgrammes();
                    } else {
                        programmes = new ArrayList<>();
                    }
                    for (PlatinumProgramme pProgramme : programmes) {
                        if (pProgramme.getUidString().equals(deepLink.getCurrent())) {
                            deepLink.removeCurrent();
                            setUpGoldIntent(pProgramme);
                        }
                    }
                }
            } else if (FestyventApplication.isGoldApp()) {
                //only event contained in current programme
                if (paths.size() >= 1 && Utils.isLong(paths.get(0)) && programme != null && programme.getEvents() != null) {
                    for (Events e : programme.getEvents()) {
                        if (e.getUid().equals(deepLink.getCurrent())) {
                            deepLink.removeCurrent();
                            setUpSilverIntent(e, platinum);
                            // Stops at the first event in the programme whose uid matches.
                            return;
                        }
                    }
                }
            }
        }
    }

    /**
     * Switches to a Gold flow for one programme: stores its id, marks the app as Gold and posts a
     * sticky ProgrammeRequest before targeting RootViewActivity.
     */
    private void setUpGoldIntent(PlatinumProgramme pProgramme) {
        String programmeString = pProgramme.getUidString();
        StaticDataBuildInfo.getInstance(context).setProgrammeId(programmeString);
        FestyventApplication.setGold(true);
        EventBus.getDefault().postSticky(new ProgrammeRequest(programmeString));
        launchIntent = new Intent(context, RootViewActivity.class);
    }

    /**
     * Targets EventViewActivity for one event, passing its uid, images and name as extras, and
     * posts sticky EventRequest and ApplicationLevel(false) messages. Outside Gold builds, each
     * Platinum programme containing the event is also registered as the current programme and
     * requested.
     */
    private void setUpSilverIntent(Events event, Platinum platinum) {
        EventBus.getDefault().postSticky(new EventRequest(event.getUid()));
        EventBus.getDefault().postSticky(new ApplicationLevel(false));
        launchIntent = new Intent(context, EventViewActivity.class);
        launchIntent.putExtra("event_id", event.getUid());
        launchIntent.putExtra("event_thumbnail_image", event.getThumbnailImage());
        launchIntent.putExtra("event_image", event.getImage());
        launchIntent.putExtra("event_name", event.getName());

        if (!FestyventApplication.isGoldApp() && platinum != null) {
            for (PlatinumProgramme programme : platinum.getProgrammes()) {
                if (programme.containsEvent(event)) {
                    String programmeString = programme.getUidString();
                    StaticDataBuildInfo.getInstance(context).setProgrammeId(programmeString);
                    FestyventApplication.setGold(true);
                    EventBus.getDefault().postSticky(new ProgrammeRequest(programmeString));
                }
            }
        }
    }


    /**
     * Polls every 50 ms on the main thread and launches once the frame drawable shown is the
     * second-to-last frame; otherwise it schedules itself again.
     */
    void checkIfAnimationDone(AnimationDrawable a) {

        //check if animation is done after 50ms again
        final AnimationDrawable a2 = a;
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                if (a2.getCurrent() == a2.getFrame(a2.getNumberOfFrames() - 2)) {

                    context.startActivity(launchIntent);
                    if (welcome != null)
                        context.startActivity(welcome);
                    finish();
                } else {
                    checkIfAnimationDone(a2);
                }
            }
        }, 50);
    }

    /**
     * called when activity is resumed, use it to test for connectivity and
     * start the requests through bus
     */
    @Override
    protected void onResume() {
        super.onResume();

        // Only non-Silver builds with an active connection react to event URIs.
        if (isNetworkAvailable()) {
            if (!FestyventApplication.isSilverApp()) {
                Uri uri = getIntent().getData();
                String eventUri = "Opening event with uri: " + uri;

                // For a URI with host "event", the first run of digits after the leading character
                // of the path is used. For example, the path "/123-abc" gives 123, which is posted
                // only if it is greater than 0.
                if (uri != null && uri.getHost().equals("event") && uri.getPath() != null && !uri.getPath().isEmpty()) {
                    Pattern pattern = Pattern.compile("[0-9]+");
                    Matcher matcher = pattern.matcher(uri.getPath().substring(1));
                    if (matcher.find()) {
                        long eventId = Long.valueOf(matcher.group());
                        if (eventId > 0) {
                            EventBus.getDefault().postSticky(new DeepLinkEvent(eventId));
                        }
                    }
                }
            }
        }
    }

    private boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();

        // Reports true only when there is an active network and it is connected.
        return networkInfo != null && networkInfo.isConnected();
    }
}
