/*
 * Shared base screen that ties device services to the rest of the app through the EventBus: it
 * asks for Wi-Fi, Bluetooth and location permissions, starts beacon scanning, logs in to Spotify
 * and builds its player, keeps a collapsible global player bar in step with playback, and resolves
 * a device position that it posts as a LatLng. Most state lives in sticky bus events (SingleEvent,
 * Programme, Platinum, CurrentPlaying, ApplicationLevel, YoutubeFullscreen) rather than in fields.
 * Results from the consent screen, the Spotify login and the system settings all come back through
 * onActivityResult and onRequestPermissionsResult, which re-enter startBeaconScan or
 * getLocationForSpotify. The Bluetooth and network receivers live only between onStart and onStop.
 */
package com.evlemex.festyvent.view.event;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.evlemex.festyvent.FestyventApplication;
import com.evlemex.festyvent.R;
import com.evlemex.festyvent.model.DisplayProgress;
import com.evlemex.festyvent.model.custom_serializable_models.SinglePlayList;
import com.evlemex.festyvent.model.event.AppConfigurations;
import com.evlemex.festyvent.model.event.SingleEvent;
import com.evlemex.festyvent.model.event.SpotifyAccessTokenCallback;
import com.evlemex.festyvent.model.event.SpotifyLogin;
import com.evlemex.festyvent.model.platinum.Platinum;
import com.evlemex.festyvent.model.programme.Programme;
import com.evlemex.festyvent.model.spotify.ChangeSpotifyUi;
import com.evlemex.festyvent.model.spotify.CurrentPlaying;
import com.evlemex.festyvent.model.spotify.OpenNoPremiumDialog;
import com.evlemex.festyvent.model.spotify.SpotifyEvent;
import com.evlemex.festyvent.model.spotify.StartSpotifyActivity;
import com.evlemex.festyvent.model.user.ServerUser;
import com.evlemex.festyvent.tools.BeaconUtils;
import com.evlemex.festyvent.tools.HeadPhoneReceiver;
import com.evlemex.festyvent.tools.IapManager;
import com.evlemex.festyvent.tools.Text;
import com.evlemex.festyvent.tools.Utils;
import com.evlemex.festyvent.tools.bus.ApplicationLevel;
import com.evlemex.festyvent.tools.bus.BeaconSeen;
import com.evlemex.festyvent.tools.bus.BluetoothTurningOn;
import com.evlemex.festyvent.tools.bus.RefreshIapInfo;
import com.evlemex.festyvent.tools.bus.YoutubeFullscreen;
import com.evlemex.festyvent.tools.net.CustomImageWrapper;
import com.evlemex.festyvent.tools.net.NetworkMonitor;
import com.evlemex.festyvent.tools.serv.BeaconService;
import com.evlemex.festyvent.tools.serv.BleService;
import com.evlemex.festyvent.tools.serv.LocationService;
import com.evlemex.festyvent.view.individualViews.LocationPermissionView;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.model.LatLng;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.spotify.sdk.android.authentication.AuthenticationClient;
import com.spotify.sdk.android.authentication.AuthenticationRequest;
import com.spotify.sdk.android.authentication.AuthenticationResponse;
import com.spotify.sdk.android.player.Config;
import com.spotify.sdk.android.player.ConnectionStateCallback;
import com.spotify.sdk.android.player.Error;
import com.spotify.sdk.android.player.Metadata;
import com.spotify.sdk.android.player.Player;
import com.spotify.sdk.android.player.PlayerEvent;
import com.spotify.sdk.android.player.Spotify;
import com.spotify.sdk.android.player.SpotifyPlayer;
import com.weatherlibrary.datamodel.Location;

import java.util.Calendar;

import kaaes.spotify.webapi.android.models.Track;

import org.altbeacon.beacon.Beacon;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainViewsActivity extends AppCompatActivity implements Player.NotificationCallback, ConnectionStateCallback, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    private final String TAGNAME = MainViewsActivity.class.getSimpleName();
    /**
     * Listens for Bluetooth adapter state changes so scanning can resume once the adapter reports
     * it is on; it is registered only with an ACTION_STATE_CHANGED filter, so other actions never
     * reach it.
     */
    private final BroadcastReceiver mBluetoothReceiver = new BroadcastReceiver(){
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();

            if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
                // BluetoothAdapter.ERROR is the fallback when the extra is absent, and it matches
                // no case, so such an intent is ignored.
                final int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
                switch (state) {
                    case BluetoothAdapter.STATE_ON:

                        // Scanning restarts only when a BluetoothTurningOn sticky event is on the
                        // bus; if the adapter turns on without that marker, nothing happens here.
                        BluetoothTurningOn stickyTurningOn = EventBus.getDefault().getStickyEvent(BluetoothTurningOn.class);
                        if(stickyTurningOn!=null) {
                            startBeaconScan();
                        }

                        break;
                }
            }
        }
    };

    /**
     * Request code for the Spotify login activity; onActivityResult matches it to read the
     * AuthenticationResponse.
     */
    protected static final int REQUEST_CODE = 1337;
    /**
     * Static and filled from string resources in onCreate; the login request builders read
     * CLIENT_ID and REDIRECT_URI, so onCreate must run before any login is started.
     */
    protected static String CLIENT_ID;
    protected static String REDIRECT_URI;
    /**
     * Request code for the LocationPermissionView consent screen opened from
     * getLocationForSpotify; its result drives location tracking in onActivityResult.
     */
    protected static final int LOCATION_PERMISSION = 4;
    /**
     * Used both as a runtime permission request code and as the LocationPermissionView result code
     * in startBeaconScan; both paths call startBeaconScan again on success.
     */
    protected static final int MY_PERMISSIONS_REQUEST_BEACON_ONLY_LOCATION = 5;
    /**
     * Runtime location permission request code; on grant, location lookup and background location
     * tracking start in onRequestPermissionsResult.
     */
    protected static final int MY_PERMISSIONS_REQUEST_LOCATION = 6;
    protected static final int MY_PERMISSIONS_REQUEST_WIFI_STATE = 7;
    protected static final int MY_PERMISSIONS_REQUEST_BLUETOOTH = 8;
    /**
     * Non-cancelable progress dialog, shown and dismissed only by DisplayProgress events.
     */
    protected ProgressDialog progress;
    protected ServerUser serverUser;
    /**
     * Looked up lazily in showGlobalPlayer; it stays null on layouts that have no
     * global_spotify_player view, and every use checks for that.
     */
    protected LinearLayout globalPlayerLayout;
    /**
     * Built once on the first OpenNoPremiumDialog event and reused afterwards, so its buttons
     * reflect the state at that first build.
     */
    protected AlertDialog noPremiumDialog;
    /**
     * Created lazily by getLocationForSpotify; onConnected reads the fused last location through
     * it.
     */
    protected GoogleApiClient mGoogleApiClient;
    private Context context;
    private IapManager iapManager;
    /**
     * Registered for connectivity changes in onStart and unregistered in onStop.
     */
    private final NetworkMonitor networkMonitor = new NetworkMonitor();

    /* PLAYER **/
    protected String spotifyAccessToken = "";
    /**
     * Starts null; media button registration in onResume, onPause and onDestroy runs only once it
     * holds an AudioManager.
     */
    protected AudioManager am = null;
    boolean shouldSpotifyContinue = false;
    protected final Player.OperationCallback mOperationCallback = new Player.OperationCallback() {
        @Override
        public void onSuccess() {
        }

        @Override
        public void onError(Error error) {
            String message = "Error " + error;
        }
    };


    /**
     * Names the HeadPhoneReceiver component so it can be registered with the AudioManager as the
     * media button receiver.
     */
    protected ComponentName mRemoteControlResponder = null;
    protected HeadPhoneReceiver receiver = new HeadPhoneReceiver();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        // The screen is locked to portrait; the YoutubeFullscreen handler switches between
        // landscape and portrait when a video enters or leaves fullscreen.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        mRemoteControlResponder = new ComponentName(getPackageName(), HeadPhoneReceiver.class.getName());

        // Loaded into static fields that the login builders in the no-premium dialog and the
        // SpotifyLogin handler read later.
        CLIENT_ID = getResources().getString(R.string.spotify_client_id);
        REDIRECT_URI = getResources().getString(R.string.spotify_redirect_uri);

        progress = new ProgressDialog(this);
        // Touches and back presses cannot dismiss the dialog, so only a DisplayProgress event with
        // isActionShow false closes it.
        progress.setCancelable(false);
        progress.setCanceledOnTouchOutside(false);

        // Paired with iapManager.destroy() in onDestroy.
        iapManager = new IapManager(this);

        // Runtime permissions exist only from API 23, so older devices skip these requests
        // entirely.
        if (Build.VERSION.SDK_INT >= 23) {
            if (ContextCompat.checkSelfPermission(MainViewsActivity.this, Manifest.permission.ACCESS_WIFI_STATE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(MainViewsActivity.this, new String[]{Manifest.permission.ACCESS_WIFI_STATE}, MY_PERMISSIONS_REQUEST_WIFI_STATE);
            }
            // A single request asks for both Bluetooth permissions if either one is missing.
            if (ContextCompat.checkSelfPermission(MainViewsActivity.this, Manifest.permission.BLUETOOTH) != PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(MainViewsActivity.this, Manifest.permission.BLUETOOTH_ADMIN) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(MainViewsActivity.this, new String[]{Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN}, MY_PERMISSIONS_REQUEST_BLUETOOTH);
            }
        }

        // Runs on every creation; it may show a location rationale or the consent screen instead
        // of scanning straight away.
        startBeaconScan();
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Registered here and unregistered in onStop, so Bluetooth state changes are not handled
        // while the screen is stopped.
        IntentFilter filter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
        registerReceiver(mBluetoothReceiver, filter);

        IntentFilter filter1 = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(networkMonitor, filter1);

    }

    @Override
    protected void onStop() {
        super.onStop();
        // Must stay paired with the registrations in onStart; unregistering a receiver that is not
        // registered throws IllegalArgumentException.
        unregisterReceiver(mBluetoothReceiver);
        unregisterReceiver(networkMonitor);
    }

        /**
         * Starts beacon scanning once coarse location is granted, or once the consent flag says
         * the consent screen has already been shown. Otherwise it asks for permission first and
         * returns; the permission result or the consent screen result calls it again.
         */
        public void startBeaconScan() {
        SharedPreferences prefs = getSharedPreferences("sharedPrefs", Context.MODE_PRIVATE);

        // After location_permission_shown is set to true, the permission check below is skipped
        // and scanning starts even without location permission.
        boolean locationPermissionGrantedShown = prefs.getBoolean(getString(R.string.location_permission_shown), false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !locationPermissionGrantedShown) {
            if (this.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                //if we show the rationale, then show the rationale explaining why we want the location permissions regardless of anything else, otherwise show the location consent dialog
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_COARSE_LOCATION)) {
                    final androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
                    builder.setTitle("This app needs location access");
                    builder.setMessage("Please grant location access so this app can detect beacons.");
                    // The OK button has no listener of its own; any dismissal (OK, back, or
                    // outside touch) triggers the permission request in onDismiss.
                    builder.setPositiveButton(android.R.string.ok, null);
                    builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            // The result arrives in onRequestPermissionsResult under
                            // MY_PERMISSIONS_REQUEST_BEACON_ONLY_LOCATION; only grantResults[0],
                            // here fine location, is checked there.
                            ActivityCompat.requestPermissions(MainViewsActivity.this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                                    MY_PERMISSIONS_REQUEST_BEACON_ONLY_LOCATION);
                        }
                    });
                    builder.show();
                }else{
                    // With no rationale to show, the app's own consent screen opens, filled from
                    // the active event's location permission config.
                    Intent intent = new Intent(MainViewsActivity.this, LocationPermissionView.class);

                    SingleEvent singleEvent = EventBus.getDefault().getStickyEvent(SingleEvent.class);
                    Programme programme = EventBus.getDefault().getStickyEvent(Programme.class);
                    Platinum platinum = EventBus.getDefault().getStickyEvent(Platinum.class);

                    // Priority is Platinum, then Programme, then SingleEvent. For example, with
                    // both Programme and SingleEvent on the bus, the Programme config is used.
                    String locationPermissionConfig = "";
                    if (platinum != null) {
                        locationPermissionConfig = platinum.getLocationPermissionConfig();
                    } else if (programme != null) {
                        locationPermissionConfig = programme.getLocationPermissionConfig();
                    } else if (singleEvent != null) {
                        locationPermissionConfig = singleEvent.getLocationPermissionConfig();
                    }

                    // With no config there is nothing to show, so the method returns without
                    // prompting and without starting a scan.
                    if(locationPermissionConfig==null || locationPermissionConfig.isEmpty()){
                        return;
                    }

                    intent.putExtra("data", locationPermissionConfig == null ? "" : locationPermissionConfig);
                    // A RESULT_OK from this screen re-enters startBeaconScan through
                    // onActivityResult.
                    startActivityForResult(intent, MY_PERMISSIONS_REQUEST_BEACON_ONLY_LOCATION);
                }
                // Scanning waits for the permission outcome; the callbacks above re-enter this
                // method.
                return;
            }
        }
            // adds a listener on the service
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                BleService service = BleService.getInstance(this);
                service.attachListener(new BleService.Listener() {
                    @Override public void onNearestBeaconDetected(Beacon nearestBeacon) {
                        // The nearest beacon's three identifiers are reported as a UUID string and
                        // two ints, using the activity context stored in onCreate.
                        BeaconUtils.beaconSeen(new BeaconSeen(
                                nearestBeacon.getId1().toUuidString(),
                                nearestBeacon.getId2().toInt(),
                                nearestBeacon.getId3().toInt()
                        ), context);

                    }
                    @Override public void onNoBeaconsDetected() {

                    }
                });
                // start the service
                service.start();
            } else {
                Intent beaconService = new Intent(this, BeaconService.class);
                startService(beaconService);
            }
    }



    @Override
    public void onBackPressed() {
        // Back handling is decided by two sticky events: fullscreen video first, then the app
        // navigation level.
        ApplicationLevel topLevel = EventBus.getDefault().getStickyEvent(ApplicationLevel.class);
        YoutubeFullscreen fullscreen = EventBus.getDefault().getStickyEvent(YoutubeFullscreen.class);
        // While a YouTube player is fullscreen, back only leaves fullscreen and never navigates.
        if(fullscreen!=null && fullscreen.isFullScreen()){
            if(fullscreen.getCurrentPlayer()!=null)
                fullscreen.getCurrentPlayer().setFullscreen(false);
        }else if(topLevel!=null && !topLevel.isTopLevel() ){

            // For platinum builds that are not silver, ApplicationLevel(true) is posted before
            // finishing, so a later back press that reads this sticky event takes the
            // moveTaskToBack branch.
            if (FestyventApplication.isPlatinumApp() && !FestyventApplication.isSilverApp() && !topLevel.isTopLevel())
                EventBus.getDefault().postSticky(new ApplicationLevel(true));

            super.onBackPressed();
        }else{
            // When the level is unknown (no sticky event) or already top level, the task moves to
            // the background and the activity is not finished.
            moveTaskToBack(true);
        }
    }

    public IapManager getIapManager() {
        return iapManager;
    }

    @Override
    protected void onDestroy() {
        // Release the media button receiver
        if (am != null) {
            // Drops the media button registration in case onPause did not already do so.
            am.unregisterMediaButtonEventReceiver(mRemoteControlResponder);
        }
        // Releases the IapManager created in onCreate.
        iapManager.destroy();
        if (mGoogleApiClient != null) {
            mGoogleApiClient.disconnect();
        }

        super.onDestroy();
    }

    // Spotify methods
    @Subscribe
    public void onEvent(PlayerEvent playerEvent) {
        // Player events posted on the bus go through the same handling as those from the Spotify
        // player's notification callback.
        onPlaybackEvent(playerEvent);
    }

    @Override
    public void onLoginFailed(Error error) {
        if (error.equals(Error.kSpErrorNeedsPremium)) {
        }
        // Need premium
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(OpenNoPremiumDialog openNoPremiumDialog) {
        // Once the user has picked "Play in the Spotify App", spotify_remember_free_user is true
        // and the dialog is skipped in favour of opening the track directly.
        final SharedPreferences prefs = getSharedPreferences("sharedPrefs", Context.MODE_PRIVATE);
        boolean previouslyRejectedPlay = prefs.getBoolean("spotify_remember_free_user", false);
        if (!previouslyRejectedPlay) {
            // Built only once; the "log out" button's presence is decided from CurrentPlaying at
            // that first build and is not recomputed when the dialog is shown again.
            if (this.noPremiumDialog == null) {
                AlertDialog.Builder dialog = new AlertDialog.Builder(this);
                dialog.setTitle("Attention");
                dialog.setMessage(R.string.no_premium_message);
                dialog.setPositiveButton("Register for Spotify Premium", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, int which) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.spotify.com/"));
                        startActivity(intent);
                        dialog.dismiss();
                    }
                });

                CurrentPlaying currentPlaying = EventBus.getDefault().getStickyEvent(CurrentPlaying.class);

                Intent spotifyIntent = null;
                if (currentPlaying != null) {
                    // This intent is only used to test whether any app can open the current song
                    // URI; it is never started.
                    spotifyIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(currentPlaying.getPlayList().getSong()));

                    if (spotifyIntent.resolveActivity(getPackageManager()) == null)
                        spotifyIntent = null;
                }

                // The "log out" option is offered only when there is a current song that no
                // installed app can open.
                if (currentPlaying != null && spotifyIntent == null) {
                    dialog.setNegativeButton("log out", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(final DialogInterface dialog, int which) {
                            final AuthenticationRequest.Builder builder = new AuthenticationRequest.Builder(CLIENT_ID,
                                    AuthenticationResponse.Type.TOKEN,
                                    REDIRECT_URI);

                            // Same scopes as the SpotifyLogin handler, so both login paths request
                            // identical access.
                            builder.setScopes(new String[]{"user-read-private", "streaming"});
                            AuthenticationRequest request = builder.build();

                            CookieSyncManager.createInstance(MainViewsActivity.this);
                            CookieManager cookieManager = CookieManager.getInstance();
                            // Clears WebView cookies so the login page cannot sign in again with
                            // the previous session.
                            cookieManager.removeAllCookie();

                            // Resets the shared Spotify service before the new login; the token
                            // comes back in onActivityResult under REQUEST_CODE.
                            FestyventApplication.spotifyMusicService.resetSpotify();

                            AuthenticationClient.openLoginActivity(MainViewsActivity.this, REQUEST_CODE, request);
                            dialog.dismiss();
                        }
                    });
                }

                dialog.setNeutralButton("Play in the Spotify App", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, int which) {
                        CurrentPlaying currentPlaying = EventBus.getDefault().getStickyEvent(CurrentPlaying.class);
                        if (currentPlaying != null) {
                            // Fallback order: an app that opens the song URI, then the Play Store
                            // market link, then the Spotify SDK download activity if no market
                            // handler exists.
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(currentPlaying.getPlayList().getSong()));
                            if (intent.resolveActivity(getPackageManager()) != null) {
                                startActivity(intent);
                            } else {
                                try {
                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + "com.spotify.music")));
                                } catch (ActivityNotFoundException anfe) {
                                    AuthenticationClient.openDownloadSpotifyActivity(MainViewsActivity.this);
                                }
                            }
                        }
                        // The choice is saved even when nothing is playing, so later events skip
                        // the dialog from then on.
                        prefs.edit().putBoolean("spotify_remember_free_user", true).apply();
                    }
                });

                this.noPremiumDialog = dialog.create();
            }

            // The dialog is shown only when it is not already on screen, so repeated events do not
            // stack copies.
            if (this.noPremiumDialog != null && !this.noPremiumDialog.isShowing()) {
                this.noPremiumDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialog) {
                        // Button text colours can only be set after show, once the buttons exist,
                        // which is why this runs in the show listener.
                        noPremiumDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.BLACK));
                        noPremiumDialog.getButton(AlertDialog.BUTTON_NEUTRAL).setTextColor(getResources().getColor(R.color.BLACK));
                        noPremiumDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.BLACK));
                    }
                });
                this.noPremiumDialog.show();
            }
        } else {
            // Remembered free-user path: opens the song directly, falling back to the Play Store
            // market link and then to the web store page instead of the SDK download activity.
            CurrentPlaying currentPlaying = EventBus.getDefault().getStickyEvent(CurrentPlaying.class);
            if (currentPlaying != null) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(currentPlaying.getPlayList().getSong()));
                if (intent.resolveActivity(getPackageManager()) != null) {
                    startActivity(intent);
                } else {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + "com.spotify.music")));
                    } catch (android.content.ActivityNotFoundException anfe) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + "com.spotify.music")));
                    }
                }
            }
        }
    }

    @Override
    public void onLoggedIn() {
    }

    @Override
    public void onLoggedOut() {
    }

    @Override
    public void onTemporaryError() {
    }

    @Override
    public void onConnectionMessage(String s) {
        String message = "Received connection message: " + s;
    }

    @Override
    protected void onResume() {
        // Media buttons are registered while the screen is in the foreground and released again in
        // onPause.
        if (am != null && mRemoteControlResponder != null)
            am.registerMediaButtonEventReceiver(mRemoteControlResponder);
        super.onResume();
    }

    @Override
    protected void onPause() {
        if (am != null && mRemoteControlResponder != null)
            am.unregisterMediaButtonEventReceiver(mRemoteControlResponder);
        super.onPause();
    }

    @Override
    public void onPlaybackEvent(PlayerEvent playerEvent) {
        String status = "Playback event received: " + playerEvent.name();
        boolean changedUi = false;
        // On a track change the track name is logged to Firebase Analytics and Flurry, and the UI
        // is refreshed.
        if (playerEvent.equals(PlayerEvent.kSpPlaybackNotifyTrackChanged)) {
            changedUi = true;
            Metadata.Track track = FestyventApplication.spotifyMusicService.mPlayer.getMetadata().currentTrack;
            if (track != null) {
                Bundle params = new Bundle();
                params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "MUSIC");
                params.putString(FirebaseAnalytics.Param.ITEM_NAME, "Music-" + track.name);
                params.putString(FirebaseAnalytics.Param.ITEM_ID, "Listening to a Music Playlist");
                FirebaseAnalytics.getInstance(this).logEvent("SPOTIFY_PLAYLIST", params);
                FlurryAgent.logEvent("M-"+track.name);
            }
        }
        if (playerEvent.equals(PlayerEvent.kSpPlaybackNotifyPlay) || playerEvent.equals(PlayerEvent.kSpPlaybackNotifyNext) || playerEvent.equals(PlayerEvent.kSpPlaybackNotifyPrev)) {
            changedUi = true;
        }

        // On pause or end of delivery, the bar hides after 10000 ms only if playback has not
        // resumed by then. For example, a pause followed by play five seconds later leaves the bar
        // visible.
        if (playerEvent.equals(PlayerEvent.kSpPlaybackNotifyPause) || playerEvent.equals(PlayerEvent.kSpPlaybackNotifyAudioDeliveryDone)) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!FestyventApplication.spotifyMusicService.isPlaying() && globalPlayerLayout != null) {
                        globalPlayerLayout.animate().scaleY(0).withEndAction(new Runnable() {
                            @Override
                            public void run() {
                                globalPlayerLayout.setVisibility(View.GONE);
                            }
                        }).start();
                    }
                }
            }, 10000);
            // Posts a new, unfilled Track and a partial UI change right away, before the delayed
            // hide runs.
            EventBus.getDefault().post(new Track());
            EventBus.getDefault().post(new ChangeSpotifyUi("partial"));
        }
        // Non-sticky, so only subscribers already registered receive this refresh.
        if (changedUi) {
            EventBus.getDefault().post(new ChangeSpotifyUi("partial"));
        }
    }

    /**
     * Sticky subscription, so the last ChangeSpotifyUi is delivered on registration as well; the
     * bar is shown only while logged in.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ChangeSpotifyUi changeSpotifyUi) {
        if (FestyventApplication.spotifyMusicService.isLoggedIn()) {
            showGlobalPlayer();
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CurrentPlaying playing) {
        if (FestyventApplication.spotifyMusicService.isPlaying()) {
            showGlobalPlayer();
        }
    }

    /**
     * Fills the global player bar from the shared Spotify service state and wires its controls, or
     * collapses it when it should not be shown.
     */
    private void showGlobalPlayer() {
        if (globalPlayerLayout == null)
            globalPlayerLayout = (LinearLayout) this.findViewById(R.id.global_spotify_player);

        // Layouts without the player bar make this a no-op.
        if (globalPlayerLayout == null)
            return;

        // The bar is filled only when the service both allows the global player and is logged in;
        // otherwise the else branch collapses it.
        if (FestyventApplication.spotifyMusicService.isShowGlobal() && FestyventApplication.spotifyMusicService.isLoggedIn()) {

            CurrentPlaying currentPlaying = EventBus.getDefault().getStickyEvent(CurrentPlaying.class);

            // The bar is expanded only while playing; when paused it keeps its current visibility,
            // but its content is still refreshed.
            if (FestyventApplication.spotifyMusicService.isPlaying()) {
                globalPlayerLayout.setVisibility(View.VISIBLE);

                globalPlayerLayout.animate().scaleY(1).start();
            }

            LinearLayout globalPlayerLayoutHolder = globalPlayerLayout.findViewById(R.id.global_spotify_player_linear);

            ImageView image = globalPlayerLayout.findViewById(R.id.global_spotify_player_image);
            // Title and tags are first found anywhere in the activity, then replaced by the copies
            // inside the holder when the holder exists.
            Text title = findViewById(R.id.global_spotify_player_title);
            Text tags = findViewById(R.id.global_spotify_player_tags);

            ImageView playPause = globalPlayerLayout.findViewById(R.id.global_spotify_player_image_spotify);
            ImageView replay = globalPlayerLayout.findViewById(R.id.global_spotify_player_image_repeat);

            if (globalPlayerLayoutHolder != null) {
                title = globalPlayerLayoutHolder.findViewById(R.id.global_spotify_player_title);
                tags = globalPlayerLayoutHolder.findViewById(R.id.global_spotify_player_tags);
            }

            // The repeat icon mirrors the service's state, and a click posts a REPEAT operation
            // instead of changing state here.
            if (FestyventApplication.spotifyMusicService.isRepeating())
                replay.setImageResource(R.drawable.ic_contr_replay);
            else
                replay.setImageResource(R.drawable.ic_contr_replay_off);

            replay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    EventBus.getDefault().post(new SpotifyEvent(SpotifyEvent.SpotifyOperation.REPEAT));
                }
            });

            if (FestyventApplication.spotifyMusicService.isPlaying())
                playPause.setImageResource(R.drawable.ic_pause_sm);
            else
                playPause.setImageResource(R.drawable.ic_play_sm);

            playPause.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CurrentPlaying currentPlaying = EventBus.getDefault().getStickyEvent(CurrentPlaying.class);
                    Metadata metadata = FestyventApplication.spotifyMusicService.mPlayer.getMetadata();
                    if (currentPlaying != null && metadata != null && metadata.currentTrack != null) {
                        // Reposts CurrentPlaying as a sticky event with the same playlist and the
                        // index of the current track within its context, cast to int.
                        EventBus.getDefault().postSticky(new CurrentPlaying(currentPlaying.getPlayList(), (int) metadata.currentTrack.indexInContext));
                    }
                }
            });


            if (globalPlayerLayout != null)
                globalPlayerLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        CurrentPlaying currentPlaying = EventBus.getDefault().getStickyEvent(CurrentPlaying.class);
                        if (currentPlaying != null) {
                            // Tapping the bar opens the playlist details, passing the playlist as
                            // a sticky event and its type as an extra.
                            Intent intent = new Intent(getApplicationContext(), PlayListDetailsActivity.class);
                            intent.putExtra("type", currentPlaying.getType());
                            SinglePlayList list = currentPlaying.getPlayList();
                            EventBus.getDefault().postSticky(list);
                            startActivity(intent);
                        }
                    }
                });

            Metadata data = FestyventApplication.spotifyMusicService.mPlayer.getMetadata();
            // Text and cover image are updated only when the player has metadata for a current
            // track.
            if (data != null && data.currentTrack != null) {
                title.setText(data.currentTrack.name);
                tags.setText(data.currentTrack.artistName);

                CustomImageWrapper.displayImage(data.currentTrack.albumCoverWebUrl, image);
            }
            if (globalPlayerLayout != null) {
                globalPlayerLayout.setBackgroundColor(getResources().getColor(R.color.spotify_dark));
                title.setTextColor(getResources().getColor(R.color.spotify_white));
                tags.setTextColor(getResources().getColor(R.color.spotify_white));
            }

        } else {
            // Collapses with a vertical scale to 0, then sets GONE once the animation ends so the
            // bar stops taking layout space.
            globalPlayerLayout.animate().scaleY(0).withEndAction(new Runnable() {
                @Override
                public void run() {
                    globalPlayerLayout.setVisibility(View.GONE);

                }
            }).start();
        }
    }

    @Override
    public void onPlaybackError(Error error) {
        String message = "Playback error received: " + error.name();
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SpotifyLogin accessToken) {
        final AuthenticationRequest.Builder builder = new AuthenticationRequest.Builder(CLIENT_ID,
                AuthenticationResponse.Type.TOKEN,
                REDIRECT_URI);

        builder.setScopes(new String[]{"user-read-private", "streaming"});
        AuthenticationClient.openLoginActivity(MainViewsActivity.this, REQUEST_CODE, builder.build());

    }

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 1001) {
            // Extras are read only when requestCode is 1001; the payment check runs only on
            // RESULT_OK, but RefreshIapInfo is posted for every result.
            int responseCode = data.getIntExtra("RESPONSE_CODE", 0);
            String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
            String dataSignature = data.getStringExtra("INAPP_DATA_SIGNATURE");

            if(resultCode== RESULT_OK){
                iapManager.checkIfPaid();
            }
            EventBus.getDefault().post(new RefreshIapInfo());

        }
        // A RESULT_OK from the beacon consent screen retries the scan; any other result leaves
        // scanning off.
        if(requestCode == MY_PERMISSIONS_REQUEST_BEACON_ONLY_LOCATION) {
            if(resultCode== RESULT_OK)
                startBeaconScan();

        }
        // Check if result comes from the correct activity
        if (requestCode == LOCATION_PERMISSION) {
            if (resultCode == RESULT_OK) {
                // Accepted: fetch a position now and start background location tracking once per
                // process, as a scheduled job on Lollipop and later or as LocationService before
                // that; the static flag prevents a second start.
                getLocationForSpotify();
                if (!FestyventApplication.isLocationServiceStarted) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        FestyventApplication.scheduleJob(getApplicationContext());
                    } else {
                        Intent serviceIntent = new Intent(this, LocationService.class);
                        startService(serviceIntent);
                    }
                    FestyventApplication.isLocationServiceStarted = true;
                }
            } else {
                // Declined: the non-cancelable dialog offers the settings screen or the sunshine
                // fallback.
                showLocationDialog();
            }
            return;
        } else if (requestCode == REQUEST_CODE) {
            // The login returns a TOKEN response on success, which builds the player;
            // OFFLINE_MODE_ACTIVE gets its own message, and any other error is shown as a missing
            // connection.
            final AuthenticationResponse response = AuthenticationClient.getResponse(resultCode, data);
            if (response.getType() == AuthenticationResponse.Type.TOKEN) {
                setupSpotifyPlayer(response);
            } else if (response.getType() != AuthenticationResponse.Type.CODE) {
                if (response.getError() != null && response.getError().equals("OFFLINE_MODE_ACTIVE")) {
                    showNoInternet(R.string.spotify_app_offline);
                } else if (response.getError() != null) {
                    showNoInternet(R.string.no_internet);
                }
            }
        } else if (requestCode == 0) {
            getLocationForSpotify();
        }
    }

    /**
     * Stores the access token and builds the player asynchronously; on success this activity
     * becomes the player's connection and notification callback, and the token and player are
     * posted for other components to use.
     */
    public void setupSpotifyPlayer(final AuthenticationResponse response) {
        final Config playerConfig = new Config(this, response.getAccessToken(), CLIENT_ID);
        this.spotifyAccessToken = response.getAccessToken();
        Spotify.getPlayer(playerConfig, this, new SpotifyPlayer.InitializationObserver() {
            @Override
            public void onInitialized(SpotifyPlayer mPlayer) {
                mPlayer.addConnectionStateCallback(MainViewsActivity.this);
                mPlayer.addNotificationCallback(MainViewsActivity.this);

                EventBus.getDefault().post(new SpotifyAccessTokenCallback(spotifyAccessToken, mPlayer));
            }

            @Override
            public void onError(Throwable throwable) {
                // Initialization failures are only logged; no event is posted, so subscribers
                // waiting for SpotifyAccessTokenCallback get nothing.
                Log.e("MainActivity", "Could not initialize player: " + throwable.getMessage());
            }
        });

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(AuthenticationResponse response) {
        setupSpotifyPlayer(response);
    }

    private void showNoInternet(int message) {

        AlertDialog.Builder alertDialog;

        // The Material light alert theme is applied from Lollipop; older devices use the default
        // dialog theme.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            alertDialog = new AlertDialog.Builder(MainViewsActivity.this, android.R.style.Theme_Material_Light_Dialog_Alert);
        } else {
            alertDialog = new AlertDialog.Builder(MainViewsActivity.this);
        }
        // Setting Dialog Title

        alertDialog.setTitle("Attention");

        // Setting Dialog Message

        alertDialog.setCancelable(true);

        alertDialog.setMessage(message);

        // On pressing Close button
        alertDialog.setPositiveButton("Close", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });


        // Showing Alert Message
        AlertDialog dialog = alertDialog.create();
        dialog.show();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(StartSpotifyActivity spotifyActivity) {
        // The playlist travels to PlayListDetailsActivity as a sticky event, while showFav goes as
        // an intent extra.
        Intent intent = new Intent(getApplicationContext(), PlayListDetailsActivity.class);
        SinglePlayList list = spotifyActivity.getPlayList();
        intent.putExtra("showFav", spotifyActivity.isShowFav());
        EventBus.getDefault().postSticky(list);
        startActivity(intent);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Location location) {
        getLocationForSpotify();
    }

    /**
     * Results are not returned: a position is posted as a LatLng event either here or later from
     * onConnected. Without permission it asks for consent or permission instead.
     */
    protected void getLocationForSpotify() {
        android.location.Location loc = null;
        LocationManager service = (LocationManager) getSystemService(LOCATION_SERVICE);
        if ((ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)
                || (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)) {
            // Only the GPS provider's cached fix is checked here; other providers are reached
            // through the fused API below.
            loc = service.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            // A fix counts as fresh when it is at most 1000 * 60 * 2 = 120000 ms old. For example,
            // a 90-second-old fix is posted directly, while a 3-minute-old one falls through to
            // the fused provider.
            if (loc != null && loc.getTime() > Calendar.getInstance().getTimeInMillis() - 1000 * 60 * 2) {
                LatLng latLng = new LatLng(loc.getLatitude(), loc.getLongitude());
                EventBus.getDefault().post(latLng);
            } else {
                // The client is built once; on later calls it is disconnected and reconnected so
                // that onConnected fires again and reads a new position.
                if (mGoogleApiClient == null) {
                    GoogleApiClient.Builder build = new GoogleApiClient.Builder(this);
                    build.addConnectionCallbacks(this);
                    build.addOnConnectionFailedListener(this);
                    build.addApi(LocationServices.API);
                    mGoogleApiClient = build.build();
                } else {
                    mGoogleApiClient.disconnect();
                }

                mGoogleApiClient.connect();
            }
        } else {
            final SharedPreferences prefs = getSharedPreferences("sharedPrefs", Context.MODE_PRIVATE);
            // The resource default can be overridden by the remote AppConfigurations value when
            // that value is set.
            boolean GDPREnabled = context.getResources().getBoolean(R.bool.gdprEnabled);
            AppConfigurations conf = Utils.getConf();
            if (conf != null && conf.gdprEnabled != null) {
                GDPREnabled = conf.gdprEnabled;
            }
            if (GDPREnabled) {
                boolean locationPermissionGrantedShown = prefs.getBoolean(getString(R.string.location_permission_shown), false);
                // The consent screen opens only once; an empty config returns early, skipping the
                // permission request below as well.
                if (!locationPermissionGrantedShown) {
                    Intent intent = new Intent(MainViewsActivity.this, LocationPermissionView.class);

                    SingleEvent singleEvent = EventBus.getDefault().getStickyEvent(SingleEvent.class);
                    Programme programme = EventBus.getDefault().getStickyEvent(Programme.class);
                    Platinum platinum = EventBus.getDefault().getStickyEvent(Platinum.class);

                    String locationPermissionConfig = "";
                    if (platinum != null) {
                        locationPermissionConfig = platinum.getLocationPermissionConfig();
                    } else if (programme != null) {
                        locationPermissionConfig = programme.getLocationPermissionConfig();
                    } else if (singleEvent != null) {
                        locationPermissionConfig = singleEvent.getLocationPermissionConfig();
                    }

                    if(locationPermissionConfig==null || locationPermissionConfig.isEmpty()){
                        return;
                    }

                    intent.putExtra("data", locationPermissionConfig == null ? "" : locationPermissionConfig);
                    startActivityForResult(intent, LOCATION_PERMISSION);
                }
                // Runs even right after the consent screen was started: once the accepted flag is
                // set, runtime permissions are requested directly.
                boolean locationPermissionAccepted = prefs.getBoolean(getString(R.string.location_permission_accepted), false);
                if (locationPermissionAccepted) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        ActivityCompat.requestPermissions(MainViewsActivity.this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION},
                                MY_PERMISSIONS_REQUEST_LOCATION);
                    }
                }
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    ActivityCompat.requestPermissions(MainViewsActivity.this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION},
                            MY_PERMISSIONS_REQUEST_LOCATION);
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == MY_PERMISSIONS_REQUEST_LOCATION) {
            // Only grantResults[0] is checked, which is coarse location for this request; an empty
            // array, as from an interrupted request, is treated as a denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                getLocationForSpotify();
                if (!FestyventApplication.isLocationServiceStarted) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        FestyventApplication.scheduleJob(getApplicationContext());
                    } else {
                        Intent serviceIntent = new Intent(this, LocationService.class);
                        startService(serviceIntent);
                    }
                    FestyventApplication.isLocationServiceStarted = true;
                }
            } else {
                showLocationDialog();
            }
            return;
        }
        if(requestCode == MY_PERMISSIONS_REQUEST_BEACON_ONLY_LOCATION) {
            // Here the first entry is fine location; a denial leaves scanning off without showing
            // a dialog.
            if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                startBeaconScan();
            }
        }
    }

    @Override
    public void onConnected(Bundle bundle) {
        // Permission is checked again because it can be revoked between connect() and this
        // callback; without it the method returns silently.
        if ((ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)
                || (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)) {

        } else {
            return;
        }

        // When the fused provider has no last location, the user is asked to enable location or
        // pick the sunshine fallback.
        android.location.Location mCurrentLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
        if (mCurrentLocation != null) {
            LatLng latLng = new LatLng(mCurrentLocation.getLatitude(), mCurrentLocation.getLongitude());
            EventBus.getDefault().post(latLng);
        } else {
            showLocationDialog();
        }
    }

    protected void showLocationDialog() {
        AlertDialog.Builder alertDialog;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            alertDialog = new AlertDialog.Builder(MainViewsActivity.this, android.R.style.Theme_Material_Light_Dialog_Alert);
        } else {
            alertDialog = new AlertDialog.Builder(MainViewsActivity.this);
        }
        // Setting Dialog Title

        alertDialog.setTitle("Attention");

        // Setting Dialog Message

        alertDialog.setCancelable(false);

        alertDialog.setMessage(R.string.no_location_message);

        // On pressing Settings button
        alertDialog.setPositiveButton("Go to settings", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Request code 0 sends the return from settings through the request code 0 branch
                // of onActivityResult, which retries getLocationForSpotify.
                startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), 0);
            }
        });
        // on sunshine button
        alertDialog.setNegativeButton("Play sunshine", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, int which) {
                // Posts the fixed LatLng(-1, -1) in place of a real position, through the same
                // event type that subscribers receive for a located fix.
                EventBus.getDefault().post(new LatLng(-1, -1));
            }
        });

        // Showing Alert Message
        AlertDialog dialog = alertDialog.create();
        dialog.show();
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(DisplayProgress displayProgress) {
        // The sticky copy is removed so that later registrations do not replay a stale show or
        // hide.
        if (EventBus.getDefault().getStickyEvent(DisplayProgress.class) != null)
            EventBus.getDefault().removeStickyEvent(DisplayProgress.class);
        if (progress != null) {
            if (!displayProgress.isActionShow())
                progress.dismiss();
            else
                progress.show();
            // Only the exact error text "no internet" opens the no-connection dialog.
            if (displayProgress.isError() && displayProgress.getError().equals("no internet"))
                showNoInternet(R.string.no_internet);
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(YoutubeFullscreen fullscreen) {
        // Exiting fullscreen restores the portrait lock set in onCreate, and entering it forces
        // landscape.
        if (!fullscreen.isFullScreen())
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }
}
