/*
 * Turns request objects on the app's event bus into calls to the AWS mobile sign-in client, the
 * app's own server (through the application's connection manager), GetSocial, Pinpoint, Facebook
 * sharing and Google location services, and answers by posting result objects back on the same
 * bus. Construction registers the instance and starts the AWS client. When the client reports
 * SIGNED_IN, tokens are fetched and handed to the connection manager, and UserLoginSuccess is
 * posted, which drives the post-login work. The user record arrives as a sticky ServerUser and is
 * cached in a field that the attendance and location handlers read and edit; changes are written
 * back by posting SaveServerUser. Location fixes pass through a buffer that is uploaded at most
 * once a minute, and a say-hi request waits in a field until a fix exists.
 */
package com.evlemex.festyvent.tools.serv;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.amazonaws.mobile.client.AWSMobileClient;
import com.amazonaws.mobile.client.Callback;
import com.amazonaws.mobile.client.UserState;
import com.amazonaws.mobile.client.UserStateDetails;
import com.amazonaws.mobile.client.UserStateListener;
import com.amazonaws.mobile.client.results.ForgotPasswordResult;
import com.amazonaws.mobile.client.results.SignInResult;
import com.amazonaws.mobile.client.results.SignUpResult;
import com.amazonaws.mobile.client.results.Tokens;
import com.amazonaws.mobile.client.results.UserCodeDeliveryDetails;
import com.amazonaws.mobileconnectors.pinpoint.PinpointManager;
import com.amazonaws.mobileconnectors.pinpoint.targeting.endpointProfile.EndpointProfile;
import com.evlemex.festyvent.FestyventApplication;
import com.evlemex.festyvent.R;
import com.evlemex.festyvent.model.AttendableObject;
import com.evlemex.festyvent.model.device.DeviceServer;
import com.evlemex.festyvent.model.event.AppConfigurations;
import com.evlemex.festyvent.model.event.EventVisibility;
import com.evlemex.festyvent.model.event.Lineup;
import com.evlemex.festyvent.model.event.LocationLatLon;
import com.evlemex.festyvent.model.event.SingleEvent;
import com.evlemex.festyvent.model.location.LocationWrapper;
import com.evlemex.festyvent.model.notifications.NotificationsRequest;
import com.evlemex.festyvent.model.notifications.NotificationsRequestFailed;
import com.evlemex.festyvent.model.notifications.NotificationsResponse;
import com.evlemex.festyvent.model.platinum.Platinum;
import com.evlemex.festyvent.model.programme.Programme;
import com.evlemex.festyvent.model.search.Events;
import com.evlemex.festyvent.model.shareFavourites.GetFriendsSharedTokenRequest;
import com.evlemex.festyvent.model.shareFavourites.RefreshServerUser;
import com.evlemex.festyvent.model.shareFavourites.RemoveFavouritesSharedWithMe;
import com.evlemex.festyvent.model.shareFavourites.ShareTokenRequest;
import com.evlemex.festyvent.model.shareFavourites.ShareTokenRequestFailed;
import com.evlemex.festyvent.model.shareFavourites.ShareTokenResponse;
import com.evlemex.festyvent.model.shareFavourites.StopSharingSchedule;
import com.evlemex.festyvent.model.user.GDPRUpdate;
import com.evlemex.festyvent.model.user.ServerUser;
import com.evlemex.festyvent.tools.AvatarGenerator;
import com.evlemex.festyvent.tools.Utils;
import com.evlemex.festyvent.tools.bus.ActivatedSchedulesRequest;
import com.evlemex.festyvent.tools.bus.ActivatedSchedulesResponse;
import com.evlemex.festyvent.tools.bus.ActivationFailed;
import com.evlemex.festyvent.tools.bus.AddEventToCalender;
import com.evlemex.festyvent.tools.bus.AttendableEvent;
import com.evlemex.festyvent.tools.bus.BeaconSeen;
import com.evlemex.festyvent.tools.bus.DelayedEventGoing;
import com.evlemex.festyvent.tools.bus.EventGoing;
import com.evlemex.festyvent.tools.bus.EventGoingFailed;
import com.evlemex.festyvent.tools.bus.EventGoingRequestBody;
import com.evlemex.festyvent.tools.bus.EventGoingSuccess;
import com.evlemex.festyvent.tools.bus.EventNotGoing;
import com.evlemex.festyvent.tools.bus.EventRequest;
import com.evlemex.festyvent.tools.bus.EventUid;
import com.evlemex.festyvent.tools.bus.FindMeResponse;
import com.evlemex.festyvent.tools.bus.FindmeSayHi;
import com.evlemex.festyvent.tools.bus.FindmeSayHiFailure;
import com.evlemex.festyvent.tools.bus.FindmeSayHiSuccess;
import com.evlemex.festyvent.tools.bus.ForgotPasswordRequest;
import com.evlemex.festyvent.tools.bus.ForgotPasswordResponseError;
import com.evlemex.festyvent.tools.bus.ForgotPasswordResponseSuccess;
import com.evlemex.festyvent.tools.bus.GetSocialBlockUserRequest;
import com.evlemex.festyvent.tools.bus.GetSocialRefreshFeed;
import com.evlemex.festyvent.tools.bus.GetSocialTokenRequest;
import com.evlemex.festyvent.tools.bus.GetSocialTokenResponse;
import com.evlemex.festyvent.tools.bus.GetSocialUnblockAllRequest;
import com.evlemex.festyvent.tools.bus.GetSocialUserLogout;
import com.evlemex.festyvent.tools.bus.LineupGoing;
import com.evlemex.festyvent.tools.bus.LineupNotGoing;
import com.evlemex.festyvent.tools.bus.NewPasswordRequest;
import com.evlemex.festyvent.tools.bus.NewPasswordResponseError;
import com.evlemex.festyvent.tools.bus.NewPasswordResponseSuccess;
import com.evlemex.festyvent.tools.bus.PhoneNumberUpdate;
import com.evlemex.festyvent.tools.bus.PhoneNumberUpdateError;
import com.evlemex.festyvent.tools.bus.PhoneNumberUpdateSuccess;
import com.evlemex.festyvent.tools.bus.PostPostcard;
import com.evlemex.festyvent.tools.bus.PostPostcardEmail;
import com.evlemex.festyvent.tools.bus.PostPostcardFacebook;
import com.evlemex.festyvent.tools.bus.PostPostcardTwitter;
import com.evlemex.festyvent.tools.bus.PostcardEmailUploadSuccess;
import com.evlemex.festyvent.tools.bus.PostcardShareFailed;
import com.evlemex.festyvent.tools.bus.PostcardShareSuccess;
import com.evlemex.festyvent.tools.bus.PostcardTwitterUploadSuccess;
import com.evlemex.festyvent.tools.bus.PostcardUploadResponse;
import com.evlemex.festyvent.tools.bus.RefreshTokens;
import com.evlemex.festyvent.tools.bus.RemoveEventFromCalender;
import com.evlemex.festyvent.tools.bus.SaveServerUser;
import com.evlemex.festyvent.tools.bus.SocialNetworksShare;
import com.evlemex.festyvent.tools.bus.UpdateVisibilityError;
import com.evlemex.festyvent.tools.bus.UpdateVisibilitySuccess;
import com.evlemex.festyvent.tools.bus.UserContactLocate;
import com.evlemex.festyvent.tools.bus.UserCreate;
import com.evlemex.festyvent.tools.bus.UserLogin;
import com.evlemex.festyvent.tools.bus.UserLoginError;
import com.evlemex.festyvent.tools.bus.UserLoginSuccess;
import com.evlemex.festyvent.tools.bus.UserLogout;
import com.evlemex.festyvent.tools.bus.UserUpdateError;
import com.evlemex.festyvent.tools.bus.UserUpdateSuccess;
import com.evlemex.festyvent.tools.bus.WhoCanFindMeChoice;
import com.evlemex.festyvent.tools.net.AccessToken;
import com.evlemex.festyvent.tools.net.NetException;
import com.evlemex.festyvent.view.individualViews.LocationPermissionView;
import com.evlemex.festyvent.view.root.StaticDataBuildInfo;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.ShareApi;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

import cz.msebera.android.httpclient.entity.ContentType;
import cz.msebera.android.httpclient.entity.mime.HttpMultipartMode;
import cz.msebera.android.httpclient.entity.mime.MultipartEntityBuilder;
import cz.msebera.android.httpclient.entity.mime.content.ByteArrayBody;
import cz.msebera.android.httpclient.entity.mime.content.StringBody;

import im.getsocial.sdk.GetSocial;
import im.getsocial.sdk.communities.Identity;
import im.getsocial.sdk.communities.UserUpdate;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Besides its bus subscribers, the class is the connection and failure callback target for the
 * Google API client it builds when a say-hi request needs a location, so onConnected below
 * continues that flow.
 */
public class Login implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {
    /**
     * Log tag shared by most of the handlers; the AWS callbacks log under their own tag instead.
     */
    String TAGNAME = "LoginTag";
    /**
     * Used for string resources, the "sharedPrefs" preferences, build info lookups and starting
     * the permission screen, so it is kept for the whole life of the object.
     */
    Context context;
    /**
     * Latest user record, set by each sticky ServerUser and cleared on UserLogout. The
     * EventNotGoing, LineupGoing and LineupNotGoing handlers and the attribute-update callback use
     * it directly, so a ServerUser must have been posted before those events arrive.
     */
    ServerUser serverUser;
    /**
     * Location fixes waiting for upload to /user/checkins. It is capped at 288 entries and
     * replaced with a new list after each successful upload, so a failed upload keeps the fixes
     * for the next attempt.
     */
    ArrayList<LocationWrapper> locations;

    /**
     * Coordinates of the last LocationWrapper received. While it is null, a say-hi request first
     * fetches a location; once it is set, say-hi requests use it directly.
     */
    LocationLatLon mostRecentLocation = null;
    /**
     * Maps a beacon key of uuid-major-minor to the time it was last uploaded, so that each beacon
     * is sent at most once per five minutes.
     */
    HashMap<String, Date> beaconsSeen = new HashMap<String, Date>();

    // Location stuff
    Date lastLocationUpdate;
    /**
     * Built anew for each say-hi that lacks a location (high accuracy, 1000 ms interval) and used
     * by onConnected when it subscribes for updates.
     */
    private LocationRequest mLocationRequest;
    /**
     * Google API client for location. Any earlier instance is disconnected before a new one is
     * built, and it is disconnected again as soon as a fix arrives.
     */
    private GoogleApiClient mLocationClient;
    /**
     * Last sticky DeviceServer received; when present, its id is stamped on location and beacon
     * uploads.
     */
    DeviceServer myDeviceServer;
    /**
     * Say-hi request parked while a location is fetched. The LocationWrapper handler reposts it as
     * sticky and clears this field when the next fix arrives.
     */
    private FindmeSayHi findmeSayHi;
    /**
     * Passed to requestLocationUpdates in onConnected; it posts each fix as a sticky
     * LocationWrapper and disconnects the client after the first one.
     */
    private LocationListener locationListener;

    /**
     * Registration comes before the AWS client starts, so sticky events already on the bus, such
     * as a pending UserLogin, are handed to their async handlers right away and can run while
     * initialisation is still under way.
     */
    public Login(Context context) {
        this.context = context;
        locations = new ArrayList<>();
        EventBus.getDefault().register(this);
        initAmazon(context);

    }

    /**
     * Starts the shared AWSMobileClient. The user-state listener is attached only when
     * initialisation succeeds; after an init error, token fetching can still be started by a
     * RefreshTokens event.
     */
    private void initAmazon(Context context) {
        AWSMobileClient.getInstance().initialize(context, new Callback<UserStateDetails>() {
            @Override
            public void onResult(UserStateDetails userStateDetails) {
                Log.i("AMAZON_DEBUG", "onResult: " + userStateDetails.getUserState());

                // onResult itself only logs the starting state. Token fetching is left to the
                // listener, which reacts to later state changes, and to RefreshTokens.
                addUserStateListener();

            }

            @Override
            public void onError(Exception e) {
                Log.e("AMAZON_DEBUG", "Initialization error.", e);
            }
        });

    }

    /**
     * Each change to SIGNED_IN calls getTokens(true), which ends in UserLoginSuccess. All other
     * states are only logged.
     */
    private void addUserStateListener() {
        AWSMobileClient.getInstance().addUserStateListener(new UserStateListener() {
            @Override
            public void onUserStateChanged(UserStateDetails userStateDetails) {
                Log.i("AMAZON_DEBUG", "onResult: " + userStateDetails.getUserState());
                // The null check guards the comparison only; a null state produces nothing beyond
                // the log line.
                if(userStateDetails.getUserState() != null) {
                    if(userStateDetails.getUserState() == UserState.SIGNED_IN) {
                        getTokens(true);

                    }
                }
            }
        });
    }

    /**
     * Sticky, so a RefreshTokens posted before this object registered still triggers a fetch once
     * it does. Passing true means a refresh also posts UserLoginSuccess and reruns the post-login
     * work.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.ASYNC)
    public void onEventAsync(RefreshTokens tokens) {
        getTokens(true);
    }

    /**
     * Sends Cognito-style attributes to the AWS client. When a non-empty phone_number is present,
     * the app server is first asked whether it is free; any NetException from that check skips the
     * AWS update and reports the number as in use. On success, the entered number and username are
     * mirrored into serverUser and saved. isPhoneUpdate adds the phone-specific success or error
     * event to the generic one.
     */
    private void updateUserAttributes(final Map<String,String> attributes, final boolean isPhoneUpdate) {
        try {
            // getLastSix returns "" for numbers shorter than six digits; such a value skips the
            // availability check but is still sent to AWS below.
            if (attributes.containsKey("phone_number") && !(attributes.get("phone_number").length() == 0)) {
                // Check if an account already exists
                PhoneNumberUpdate update = new PhoneNumberUpdate(attributes.get("phone_number"));
                // The check sends the normalised number wrapped in a PhoneNumberUpdate. It runs
                // before any AWS call, so a refusal leaves every attribute unchanged.
                FestyventApplication.getConnectionManager().callServer("/user/check-number-availability", "POST", update, false);
            }
            // Runs asynchronously; the catch below only covers the availability check, and AWS
            // failures arrive through onError instead.
            AWSMobileClient.getInstance().updateUserAttributes(
                    attributes,
                    new Callback<List<UserCodeDeliveryDetails>>() {
                        @Override
                        public void onResult(final List<UserCodeDeliveryDetails> unverified) {
                            EventBus.getDefault().post(new UserUpdateSuccess());

                            // The raw number as the user typed it is what the local record keeps,
                            // not the normalised phone_number value.
                            if (attributes.containsKey("custom:entered_phone_number")) {
                                serverUser.setPhoneNumber(attributes.get("custom:entered_phone_number"));
                            }
                            if(attributes.containsKey("preferred_username")){
                                serverUser.setUsername(attributes.get("preferred_username"));
                            }
                            // Saved even when neither key is present, for example after an update
                            // that carried no phone number and no username.
                            EventBus.getDefault().post(new SaveServerUser(serverUser));
                            if (isPhoneUpdate) {
                                EventBus.getDefault().post(new PhoneNumberUpdateSuccess());
                            }
                        }

                        @Override
                        public void onError(final Exception e) {
                            Log.e("AMAZON_DEBUG", "ERROR " + e.getMessage());
                            EventBus.getDefault().post(new UserUpdateError("Error when updating user"));
                            if (isPhoneUpdate) {
                                EventBus.getDefault().post(new PhoneNumberUpdateError("Error when updating phone number"));
                            }
                        }
                    });
        } catch (NetException ne) {
            ne.printStackTrace();
            EventBus.getDefault().post(new UserUpdateError(context.getString(R.string.map_phone_number_in_use)));
        }
    }

    /**
     * Fetches the current tokens from the AWS client. The ID token string, wrapped as an
     * AccessToken, is posted on the bus and installed in the connection manager for later server
     * calls. Every caller in this class passes true. Errors are only logged, so a failed fetch
     * posts no event.
     */
    private void getTokens(final boolean postLoginSuccess) {
        AWSMobileClient.getInstance().getTokens(new Callback<Tokens>() {
            @Override
            public void onResult(final Tokens tokens) {
                // When the token string is null, nothing is posted and UserLoginSuccess does not
                // fire.
                if(tokens.getIdToken().getTokenString() != null) {
                    // The raw ID token is kept sticky so that subscribers registering later still
                    // receive the latest one.
                    EventBus.getDefault().postSticky(tokens.getIdToken());
                    AccessToken accessToken = new AccessToken(tokens.getIdToken().getTokenString());
                    EventBus.getDefault().post(accessToken);
                    Log.d("AMAZON_DEBUG", "Token expiring on " + tokens.getIdToken().getExpiration().toString());
                    // Installed before UserLoginSuccess is posted because that handler immediately
                    // makes authenticated server calls.
                    FestyventApplication.getConnectionManager().setAccessToken(accessToken);
                    if(postLoginSuccess) {
                        EventBus.getDefault().post(new UserLoginSuccess());
                    }
                }
            }

            @Override
            public void onError(final Exception e) {
                Log.d("AMAZON_DEBUG", "ERROR " + e.getMessage());
            }
        });
    }

    /**
     * A successful sign-in posts nothing from here; success reaches the app through the user-state
     * listener, then getTokens, then UserLoginSuccess. Challenge states are reported as
     * UserLoginError with a fixed message, and any exception is reported with the localized
     * incorrect-credentials text.
     */
    private void signIn(String emailAddress, String password) {
        AWSMobileClient.getInstance().signIn(emailAddress, password, null, new Callback<SignInResult>() {
            @Override
            public void onResult(final SignInResult signInResult) {
                switch (signInResult.getSignInState()) {
                    // DONE needs no event here because the SIGNED_IN state change already starts
                    // the token fetch.
                    case DONE:
                        break;
                    case SMS_MFA:
                        Log.d("AMAZON_DEBUG", "Please confirm sign-in with SMS.");
                        EventBus.getDefault().post(new UserLoginError("Please confirm sign-in with SMS."));
                        break;
                    case NEW_PASSWORD_REQUIRED:
                        Log.d("AMAZON_DEBUG", "Please confirm sign-in with new password.");
                        EventBus.getDefault().post(new UserLoginError("Please confirm sign-in with new password."));
                        break;
                    default:
                        Log.d("AMAZON_DEBUG", "Unsupported sign-in confirmation: " + signInResult.getSignInState());
                        EventBus.getDefault().post(new UserLoginError("Unsupported sign-in confirmation:"));
                        break;
                }
            }

            @Override
            public void onError(final Exception e) {
                Log.d("AMAZON_DEBUG", "ERROR LOGGING IN" + e.getMessage());
                // Every exception, including network failures, is shown to the user as a wrong
                // account or password.
                EventBus.getDefault().post(new UserLoginError(context.getString(R.string.account_or_password_incorrect)));
            }
        });

    }

    /**
     * The username from the event is passed as the AWS sign-in identifier, the same value that
     * createUser signs up with as the email address.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.ASYNC)
    public void onEventAsync(UserLogin loginEvent) {
        signIn(loginEvent.username, loginEvent.password);
    }

    /**
     * Stores the new user record, makes the Pinpoint endpoint's user id match the user's uid, and
     * then replays any attendance that was waiting for a user. The comparison uses user.getUid(),
     * so the uid must be non-null.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.ASYNC)
    public void onEventAsync(ServerUser user) {
        serverUser = user;
        Log.d(TAGNAME, "Got new server user: " + user.getEmailAddress());
        PinpointManager pinpointManager = FestyventApplication.getPinpointManager(context);
        EndpointProfile endpointProfile = pinpointManager
                .getTargetingClient()
                .currentEndpoint();

        // The profile is updated when the endpoint has a user whose id is null or differs from the
        // uid. For example, an endpoint id of "" left by logout versus uid "42" gives an update to
        // "42", while equal ids leave the profile untouched.
        if ((endpointProfile != null && endpointProfile.getUser() != null && endpointProfile.getUser().getUserId() == null)
                || (endpointProfile != null && endpointProfile.getUser() != null && !user.getUid().equals(endpointProfile.getUser().getUserId()))) {
            endpointProfile.getUser().setUserId(user.getUid());
            pinpointManager
                    .getTargetingClient()
                    .updateEndpointProfile(endpointProfile);
        }

        // removeStickyEvent both returns and clears the stored event. This handler and the
        // DelayedEventGoing handler both try to replay it, but only the first to remove it reposts
        // it, so it runs once.
        DelayedEventGoing delayedEventGoing = EventBus.getDefault().removeStickyEvent(DelayedEventGoing.class);
        if (delayedEventGoing != null) {
            EventBus.getDefault().post(delayedEventGoing.eventGoing);
        }

    }

    /**
     * When no user is known yet, the delayed attendance stays sticky until the ServerUser handler
     * picks it up. The parameter is ignored in favour of the stored sticky copy, which is what
     * gets consumed.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.ASYNC)
    public void onEventAsync(DelayedEventGoing eventGoing) {
        if (serverUser != null) {
            DelayedEventGoing delayedEventGoing = EventBus.getDefault().removeStickyEvent(DelayedEventGoing.class);
            if (delayedEventGoing != null)
                EventBus.getDefault().post(delayedEventGoing.eventGoing);
        }
    }

    /**
     * Handles three forms of request, in order of precedence. (1) A full event with a known user:
     * the event is marked dirty, gets the programme id in gold builds, is added to attending,
     * saved, uploaded, un-dirtied and saved again. (2) Only an event_id: the EventGoing itself is
     * posted as the body. (3) Only a token: the server resolves the event from the code. Forms 2
     * and 3 report through EventGoingSuccess or EventGoingFailed.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.ASYNC)
    public void onEventAsync(EventGoing eventGoing) {
        // When the event is set but no user is known, control falls through to the event_id and
        // token checks instead.
        if (eventGoing.event != null && serverUser != null) {
                Log.d(TAGNAME, "Setting event to dirty for : " + eventGoing.event.getUid());
                serverUser.setDirty(eventGoing.event);
                // Gold builds attach the configured programme id as the event's only programme
                // before it is stored and uploaded.
                if(FestyventApplication.isGoldApp()){
                    ArrayList<Long> programmes =new ArrayList<>();
                    programmes.add(Long.valueOf(StaticDataBuildInfo.getInstance(context).getProgrammeId()));
                    eventGoing.event.setProgrammes(programmes);
                }
            serverUser.attending((AttendableObject) eventGoing.event);
            EventBus.getDefault().post(new SaveServerUser(serverUser));
            // The dirty mark is set before this call and cleared only after it succeeds, so on
            // NetException the saved user still marks the event as not yet synced.
            try {
                // Upload
                FestyventApplication.getConnectionManager().callServer("/user/event/" + eventGoing.getUid(), "POST", new EventGoingRequestBody(eventGoing.getOfficialStartString(), eventGoing.getOfficialEndString()), false);
                serverUser.removeDirty(eventGoing.event);
                EventBus.getDefault().post(new SaveServerUser(serverUser));
                // The resource text is overridden by the remote configuration when that supplies
                // one; a calendar entry is requested only when the resulting text equals "".
                String durationText = context.getString(R.string.durationText);
                AppConfigurations conf = Utils.getConf();
                if (conf != null && conf.durationText != null)
                    durationText = conf.durationText;
                if(durationText.equals("")) {
                    EventBus.getDefault().post(new AddEventToCalender(eventGoing.event, eventGoing.event));
                }
            } catch (NetException e) {
                // The failure carries the literal "FAILED" in place of an event uid.
                EventBus.getDefault().post(new EventGoingFailed("FAILED", e.getMessage()));
            }
        } else if (eventGoing.event_id != null) {
            // Here the EventGoing object itself is the request body, and its uid names both the
            // endpoint and the result events.
            String uid = eventGoing.getUid();
            try {
                // Upload
                FestyventApplication.getConnectionManager().callServer("/user/event/" + uid, "POST", eventGoing, false);
                EventBus.getDefault().post(new EventGoingSuccess(uid));
            } catch (NetException e) {
                EventBus.getDefault().post(new EventGoingFailed(uid, e.getMessage()));
            }
        } else if (eventGoing.token != null) {
            try {
                // This callServer overload deserialises the response into a SingleEvent, whose uid
                // is reported as the success.
                SingleEvent event = FestyventApplication.getConnectionManager().callServer("event/code", "POST", new EventRequest(null, eventGoing.token), false, SingleEvent.class, null);
                EventBus.getDefault().post(new EventGoingSuccess(event.getUid()));
            } catch (NetException e) {
                EventBus.getDefault().post(new EventGoingFailed(null, e.getMessage()));
            }
        }
    }

    /**
     * Dispatches on the exact runtime class of the attendable object via getClass().equals, so
     * instances of any other class, including subclasses of Lineup or Events, post nothing.
     * Attending maps to the Going event and not attending to the NotGoing event.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.ASYNC)
    public void onEventAsync(AttendableEvent attendableEvent) {
        if (attendableEvent.getAttendableObject().getClass().equals(Lineup.class)) {
            if(attendableEvent.isAttending()) {
                EventBus.getDefault().post(new LineupGoing(attendableEvent.getAttendableObject(), attendableEvent.getAttendableEventIfExists()));
            } else {
                // The not-going path casts the attached event to SingleEvent, so a lineup must
                // come with a SingleEvent or null here.
                EventBus.getDefault().post(new LineupNotGoing((Lineup) attendableEvent.getAttendableObject(), (SingleEvent) attendableEvent.getAttendableEventIfExists()));
            }
        } else if (attendableEvent.getAttendableObject().getClass().equals(Events.class)) {
            if(attendableEvent.isAttending()) {
                EventBus.getDefault().post(new EventGoing(attendableEvent.getAttendableObject()));
            } else {
                EventBus.getDefault().post(new EventNotGoing((Events) attendableEvent.getAttendableObject()));
            }
        }
    }

    /**
     * Removes the event from the local attending list and saves before contacting the server, so
     * the local change stays even if the DELETE fails. Only a successful call clears the dirty
     * mark and requests removal from the calendar; a failure posts nothing.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.ASYNC)
    public void onEventAsync(EventNotGoing eventNotGoing) {
        // Remove from local model
        ArrayList<Events> currentlyAttending = serverUser.getAttending();
        // Every entry whose uid matches is removed, so duplicates of the same event all go.
        Iterator<Events> iter = currentlyAttending.iterator();
        while (iter.hasNext()) {
            Events iEvent = iter.next();
            if (eventNotGoing.event.getUid().equals(iEvent.getUid())) {
                iter.remove();
            }
        }
        EventBus.getDefault().post(new SaveServerUser(serverUser));
        // Post to server
        try {
            // Sent with a null body, since the event uid in the path identifies what to remove.
            FestyventApplication.getConnectionManager().callServer("/user/event/" + eventNotGoing.event.getUid(), "DELETE", null, false);
            serverUser.removeDirty(eventNotGoing.event);

            EventBus.getDefault().post(new SaveServerUser(serverUser));
            EventBus.getDefault().post(new RemoveEventFromCalender(eventNotGoing.event, eventNotGoing.event));
        } catch (NetException e) {
            e.getMessage();
        }
    }

    @Subscribe(sticky=true, threadMode = ThreadMode.ASYNC)
    public void onEventAsync(LineupGoing lineupGoing) {
        // The parent event is attended first by calling the EventGoing handler directly on this
        // thread, so its upload finishes before the lineup upload below.
        if (!serverUser.isAttending((AttendableObject) lineupGoing.event)) {
            onEventAsync(new EventGoing((AttendableObject) lineupGoing.event));
        }

        ArrayList<Lineup> flaggedAsAttending = serverUser.getFlaggedAsAttending();
        Log.d(TAGNAME, "Setting event to dirty for : " + lineupGoing.event.getUid());
        // The dirty mark is placed on the parent event, while the success path below clears the
        // mark for the lineup.
        serverUser.setDirty((SingleEvent) lineupGoing.event);
        // Appended without a duplicate check; LineupNotGoing removes every matching entry.
        flaggedAsAttending.add((Lineup)lineupGoing.lineup);
        serverUser.setFlaggedAsAttending(flaggedAsAttending);
        EventBus.getDefault().post(new SaveServerUser(serverUser));
        try {
            FestyventApplication.getConnectionManager().callServer("/user/event/" + lineupGoing.event.getUid() + "/lineup/" + ((Lineup)lineupGoing.lineup).getUidString(), "POST", null, false);
            serverUser.removeDirty((Lineup)lineupGoing.lineup);
            EventBus.getDefault().post(new SaveServerUser(serverUser));
            // A calendar entry is requested only when the listing shows times and payment does not
            // block it, both judged from the listing attributes of this lineup within the event.
            if(!lineupGoing.event.getAttendableListingAttributes(lineupGoing.lineup).hideTimes() && !Utils.isPaymentBlocked(lineupGoing.event.getAttendableListingAttributes(lineupGoing.lineup))) {
                EventBus.getDefault().post(new AddEventToCalender((Lineup)lineupGoing.lineup, (SingleEvent) lineupGoing.event));
            }
        } catch (NetException e) {
            e.getMessage();
        }
    }

    /**
     * Mirrors LineupGoing in reverse. Every flagged lineup for which isEqual holds is removed and
     * the user is saved before the DELETE. Only a successful call clears the dirty mark and asks
     * for removal from the calendar; a failure posts nothing.
     */
    @Subscribe(sticky=true, threadMode = ThreadMode.ASYNC)
    public void onEventAsync(LineupNotGoing lineupNotGoing) {
        // Remove from local model
        ArrayList<Lineup> flaggedAsAttending = serverUser.getFlaggedAsAttending();
        Iterator<Lineup> iter = flaggedAsAttending.iterator();
        while (iter.hasNext()) {
            Lineup iLineup = iter.next();
            if (lineupNotGoing.lineup.isEqual(iLineup)) {
                iter.remove();
            }
        }
        // The list from getFlaggedAsAttending is edited in place and then set back explicitly.
        serverUser.setFlaggedAsAttending(flaggedAsAttending);
        EventBus.getDefault().post(new SaveServerUser(serverUser));
        // Post to server
        try {
            // The path names both the parent event uid and the lineup uid string, matching the
            // POST made when attending.
            FestyventApplication.getConnectionManager().callServer("/user/event/" + lineupNotGoing.event.getUid() + "/lineup/" + lineupNotGoing.lineup.getUidString(), "DELETE", null, false);
            serverUser.removeDirty(lineupNotGoing.lineup);
            EventBus.getDefault().post(new SaveServerUser(serverUser));
            EventBus.getDefault().post(new RemoveEventFromCalender(lineupNotGoing.lineup, lineupNotGoing.event));
        } catch (NetException e) {
            e.getMessage();
        }

    }

    /**
     * Post-login work, run after every token fetch. It links the account to this build's platinum
     * or, failing that, programme record; in silver builds it queues attendance of the sticky
     * SingleEvent; it resends stored consents; and it requests the GetSocial token. Link failures
     * are only logged and do not stop the later steps.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.ASYNC)
    public void onEventAsync(UserLoginSuccess event) {
        // Platinum takes precedence, so a build reporting both flags is linked only as platinum.
        if(FestyventApplication.isPlatinumApp()){
            try {
                FestyventApplication.getConnectionManager().callServer("/user/platinum/" +
                        StaticDataBuildInfo.getInstance(context).getPlatinumId(), "POST", null, false);
            } catch (NetException e) {
                Log.e(TAGNAME,e.getLocalizedMessage());
            }
        } else if (FestyventApplication.isGoldApp()) {
            try {
                FestyventApplication.getConnectionManager().callServer("/user/programme/" +
                        StaticDataBuildInfo.getInstance(context).getProgrammeId(), "POST", null, false);
            } catch (NetException e) {
                Log.e(TAGNAME,e.getLocalizedMessage());
            }

        }

        // Checked separately from platinum and gold, so a silver build can run both this step and
        // one of the link calls above.
        if (FestyventApplication.isSilverApp()) {
            SingleEvent event1 = EventBus.getDefault().getStickyEvent(SingleEvent.class);
            // Posted sticky as a DelayedEventGoing so it waits until a ServerUser is known.
            // Because this class also subscribes to it, the delayed handler runs at once and
            // replays it if a user is already cached.
            EventBus.getDefault().postSticky(new DelayedEventGoing(new EventGoing(event1)));
        }

        // consents given before signing in reach the account now
        GDPRUpdate consents = EventBus.getDefault().getStickyEvent(GDPRUpdate.class);
        // Called directly, so the consents are sent on this thread after the link calls above.
        if (consents != null) {
            onEventAsync(consents);
        }

        // After login, set get social token
        if (GetSocial.isInitialized()) {
            // When the SDK is not ready yet, the listener posts the same request once GetSocial
            // finishes initialising.
            EventBus.getDefault().post(new GetSocialTokenRequest());
        } else {
            GetSocial.addOnInitializeListener(() -> EventBus.getDefault().post(new GetSocialTokenRequest()));
        }
    }

    /** The consent screens post this after saving their answers and the texts agreed to: they go to the user's record. */
    @Subscribe(sticky = true, threadMode = ThreadMode.ASYNC)
    public void onEventAsync(GDPRUpdate update) {
        // Reads twelve consent values from the "sharedPrefs" preferences: nine keys whose names
        // come from string resources and three literal keys. It POSTs them as one map to
        // /user/gdpr. Values go as stored, Boolean or String, and a key never saved is still sent,
        // with a null value. The event object itself is not read.
        SharedPreferences prefs = context.getSharedPreferences("sharedPrefs", Context.MODE_PRIVATE);
        Map<String, Object> consents = new HashMap<>();
        for (int key : new int[]{R.string.terms_accepted, R.string.terms_permission_text, R.string.location_permission_accepted, R.string.location_permission_text,
                R.string.calendar_permission_accepted, R.string.calendar_permission_text, R.string.contact_permission_text,
                R.string.share_favourites_permission_accepted, R.string.share_favourites_permission_text}) {
            // getAll() returns null for an absent key, and HashMap accepts it, so the server
            // always receives all nine resource-named keys.
            consents.put(context.getString(key), prefs.getAll().get(context.getString(key)));
        }
        for (String key : new String[]{"email_permission_accepted", "sms_permission_accepted", "phone_permission_accepted"}) {
            consents.put(key, prefs.getAll().get(key));
        }
        try {
            // Needs the access token set by getTokens, which is why it is also rerun from the
            // login-success handler.
            FestyventApplication.getConnectionManager().callServer("/user/gdpr", "POST", consents, false);
        } catch (NetException e) {
            Log.e(TAGNAME, "Consents not sent (sent again at the next login): " + e.getLocalizedMessage());
        }
    }

    /**
     * Links the GetSocial user to this account. An anonymous GetSocial user with a known server
     * user gets a custom "aws" identity built from the uid and a token fetched from the app
     * server. If that identity already belongs to another GetSocial user, the SDK switches to that
     * user instead. A user that is already identified only has its display name brought in line
     * with the username.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.ASYNC)
    public void onEventAsync(GetSocialTokenRequest event) {
        try {
            // Requires serverUser; before the ServerUser arrives nothing happens, and the request
            // is not retried from here.
            if (GetSocial.getCurrentUser() != null && GetSocial.getCurrentUser().isAnonymous() && serverUser != null) {
                GetSocialTokenResponse getSocialTokenResponse = FestyventApplication.getConnectionManager().callServer("/user/getSocialToken", "GET", null, false, GetSocialTokenResponse.class, null);
                // The token from /user/getSocialToken authorises the custom identity for this uid.
                Identity identity = Identity.custom("aws", serverUser.getUid(), getSocialTokenResponse.getToken());
                // The callbacks are success, conflict (receiving the user already holding the
                // identity) and failure. Both success and switch end with a feed refresh.
                GetSocial.getCurrentUser().addIdentity(identity, () -> {
                    updateGetSocialUser();
                    EventBus.getDefault().post(new GetSocialRefreshFeed());
                }, user1 -> {
                    // After switching, the profile is rewritten only when the other user's display
                    // name differs from the username.
                    GetSocial.switchUser(identity, () -> {
                        if (!user1.getDisplayName().equals(serverUser.getUsername())) {
                            updateGetSocialUser();
                        }
                        EventBus.getDefault().post(new GetSocialRefreshFeed());
                    }, user -> {
                        Log.e(TAGNAME, "Get social failed to switch to identity." + user.getMessage());
                    });
                }, error -> Log.e(TAGNAME, "Get social failed to add identity"));
            } else if (serverUser != null && GetSocial.getCurrentUser() != null && !GetSocial.getCurrentUser().getDisplayName().equals(serverUser.getUsername())) {
                // Already identified: a name mismatch is the only thing corrected.
                updateGetSocialUser();
            }
        } catch (NetException e) {
            Log.e(TAGNAME,e.getLocalizedMessage());
        }
    }

    /**
     * Pushes the username as the GetSocial display name, and generates an avatar from the username
     * only when the user has no avatar URL, so an existing avatar is kept. Success is ignored and
     * failure is logged. It does nothing without a username.
     */
    private void updateGetSocialUser() {
        if (serverUser != null && serverUser.getUsername() != null) {
            UserUpdate update = new UserUpdate();
            update.updateDisplayName(serverUser.getUsername());
            if (GetSocial.getCurrentUser().getAvatarUrl() == null || GetSocial.getCurrentUser().getAvatarUrl().isEmpty()) {
                update.updateAvatar(AvatarGenerator.generateAvatarImage(100, serverUser.getUsername()));
            }
            // The update runs asynchronously; callers continue, for example posting the feed
            // refresh, without waiting for it.
            GetSocial.getCurrentUser().updateDetails(update, () -> {

            }, error -> Log.e(TAGNAME, "Get social username failed to update." + error.getMessage()));
        }
    }

    /**
     * Signs up with the email address as the AWS username and the chosen name as
     * preferred_username. When the result says the account is already confirmed, it signs in with
     * the same credentials; otherwise no event is posted here.
     */
    private void createUser(final UserCreate user) {
        Map<String, String> attributes = new HashMap<>();
        attributes.put("preferred_username", user.getUserName());

        AWSMobileClient.getInstance().signUp(user.getEmailAddress(), user.getPassword(), attributes, null, new Callback<SignUpResult>() {
            @Override
            public void onResult(final SignUpResult signUpResult) {
                // A false confirmation state leaves the account unconfirmed and the user signed
                // out, with neither success nor error posted.
                if (signUpResult.getConfirmationState()) {
                    signIn(user.getEmailAddress(), user.getPassword());
                }
            }

            @Override
            public void onError(final Exception e) {
                // Sign-up failures reuse UserLoginError so that the login screen's error handling
                // covers them.
                Log.e("AMAZON_DEBUG", "Sign-up error", e);
                EventBus.getDefault().post(new UserLoginError("Sign-up error"));
            }
        });
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.ASYNC)
    public void onEventAsync(UserCreate user) {
        createUser(user);
    }

    /**
     * Keeps the last six digits behind a fixed "+44" prefix, or returns "" when fewer than six
     * characters or null are given. For example, "12345678" has count 8 and startPosition 2,
     * giving "+44345678"; "12345" gives "".
     */
    private String getLastSix(String phoneNumber){
        // null is mapped to -1 so that it fails the length test below instead of throwing.
        int count = phoneNumber != null ? phoneNumber.length() : -1;
        int startPosition = count - 6;
            if (count >= 6){
                phoneNumber = "+44"+ phoneNumber.substring(startPosition);
            }
            else{
                phoneNumber = "";
            }
        return phoneNumber;
            }

    /**
     * Builds an attribute map from whichever of phone number and username are set and sends it
     * with isPhoneUpdate false, so only the generic update events are posted. When both are null
     * the map is empty but is still sent.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.ASYNC)
    public void onEventAsync(com.evlemex.festyvent.tools.bus.UserUpdate update) {
        final Map<String, String> updateUserAttributes = new HashMap<>();
        if(update.getPhoneNumber() != null) {
            // Removes every non-digit. For example, "+44 (0)12 345678" becomes "44012345678",
            // which getLastSix turns into "+44345678".
            String strippedNumber = update.getPhoneNumber().replaceAll("[\\D]", "");
            strippedNumber = getLastSix(strippedNumber);
            // Store all of the attributes
            updateUserAttributes.put("custom:entered_phone_number", update.getPhoneNumber());
            // The normalised value becomes the AWS phone_number, while the raw entry is kept in
            // the custom attribute above.
            updateUserAttributes.put("phone_number", strippedNumber);
        }
        if (update.getUserName() != null) {
            updateUserAttributes.put("preferred_username", update.getUserName());
        }

        // false: this path never posts PhoneNumberUpdateSuccess or PhoneNumberUpdateError.
        updateUserAttributes(updateUserAttributes, false);
    }

    /**
     * Asks the AWS client to send a reset code for the email. The result details are ignored; only
     * success or error is posted.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.ASYNC)
    public void onEventAsync(ForgotPasswordRequest event) {
        AWSMobileClient.getInstance().forgotPassword(event.getEmail(), new Callback<ForgotPasswordResult>() {
            @Override
            public void onResult(final ForgotPasswordResult result) {
                EventBus.getDefault().post(new ForgotPasswordResponseSuccess());
            }

            @Override
            public void onError(final Exception e) {
                e.getMessage();
                EventBus.getDefault().post(new ForgotPasswordResponseError());
            }
        });
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.ASYNC)
    public void onEventAsync(NewPasswordRequest event) {
        // The call carries only the new password and the code, with no email, matching the AWS
        // client's confirmForgotPassword parameters.
        AWSMobileClient.getInstance().confirmForgotPassword(event.getPassword(), event.getCode(), new Callback<ForgotPasswordResult>() {
            @Override
            public void onResult(final ForgotPasswordResult result) {
                EventBus.getDefault().post(new NewPasswordResponseSuccess());
            }

            @Override
            public void onError(final Exception e) {
                EventBus.getDefault().post(new NewPasswordResponseError());
            }
        });
    }

    /**
     * Fetches the share token for the user's schedule and keeps the result, or a failure marker,
     * sticky so that screens opening later can read it.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.ASYNC)
    public void onEventAsync(ShareTokenRequest event) {
        try {
            ShareTokenResponse shareTokenResponse = FestyventApplication.getConnectionManager().callServer("/user/share-schedule", "GET", "", false, ShareTokenResponse.class, null);
            // The request body is an empty string rather than null, as in the other share-schedule
            // calls.
            EventBus.getDefault().postSticky(shareTokenResponse);
        } catch (NetException e) {
            e.printStackTrace();
            // The failure is sticky as well, and a later success does not remove it.
            EventBus.getDefault().postSticky(new ShareTokenRequestFailed());
        }
    }

    /**
     * Loads the schedules shared with the user and posts them sticky. A failure is only printed,
     * and no event is posted.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.ASYNC)
    public void onEventAsync(ActivatedSchedulesRequest event) {
        try {
            ActivatedSchedulesResponse activatedSchedulesResponse = FestyventApplication.getConnectionManager().callServer("/user/get-activated-schedules", "GET", "", false, ActivatedSchedulesResponse.class, null);
            EventBus.getDefault().postSticky(activatedSchedulesResponse);
        } catch (NetException e) {
            e.printStackTrace();
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.ASYNC)
    public void onEventAsync(GetFriendsSharedTokenRequest event) {
        try {
            // Redeeming a friend's token returns the updated activated-schedules list, which
            // replaces the sticky one.
            ActivatedSchedulesResponse activatedSchedulesResponse = FestyventApplication.getConnectionManager().callServer("/user/share-schedule/" + event.getToken(), "POST", null, false, ActivatedSchedulesResponse.class, null);
            EventBus.getDefault().postSticky(activatedSchedulesResponse);
        } catch (NetException e) {
            e.printStackTrace();
            EventBus.getDefault().post(new ActivationFailed());
        }
    }

    /**
     * Clears the schedules shared with the user on the server and then posts an empty response
     * sticky, so the sticky list already held by subscribers is replaced by an empty one.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.ASYNC)
    public void onEventAsync(RemoveFavouritesSharedWithMe removeFavouritesSharedWithMe) {
        try {
            FestyventApplication.getConnectionManager().callServer("/user/clear-shared-schedules", "POST", "", false);
            EventBus.getDefault().postSticky(new ActivatedSchedulesResponse());
        } catch (NetException e) {
            e.printStackTrace();
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.ASYNC)
    public void onEventAsync(StopSharingSchedule stopSharingSchedule) {
        // Removed first so that the same stop request is not redelivered to sticky subscribers
        // that register later.
        EventBus.getDefault().removeStickyEvent(StopSharingSchedule.class);

        try {
            FestyventApplication.getConnectionManager().callServer("/user/stop-sharing-schedule", "POST", "", false);
        } catch (NetException e) {
            e.printStackTrace();
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.ASYNC)
    public void onEventAsync(RefreshServerUser refreshServerUser) {
        try {
            // The path is "user" without a leading slash here, while the block handlers below use
            // "/user". The fresh record is only saved; the cached serverUser field is not replaced
            // by this handler.
            ServerUser user = FestyventApplication.getConnectionManager().callServer("user", "GET", "", false, ServerUser.class, null);
            EventBus.getDefault().post(new SaveServerUser(user));
        } catch (NetException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same normalisation as the UserUpdate handler, but only the phone number is sent, and with
     * isPhoneUpdate true, so the phone-specific success or error event follows the generic one.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.ASYNC)
    public void onEventAsync(PhoneNumberUpdate event) {
        if (event != null && event.getPhoneNumber() != null) {
            final Map<String, String> updateUserAttributes = new HashMap<>();
            // Strip the phone number
            String strippedNumber = event.getPhoneNumber().replaceAll("[\\D]", "");
            strippedNumber = getLastSix(strippedNumber);

            // Store all of the attributes
            updateUserAttributes.put("custom:entered_phone_number", event.getPhoneNumber());
            updateUserAttributes.put("phone_number", strippedNumber);
            updateUserAttributes(updateUserAttributes, true);
         }
    }

    /**
     * Stamps the ids for this build onto an outgoing object. Silver builds take eventUid from a
     * string resource; platinum builds set platinumUid, otherwise gold builds set programmeUid.
     * The silver check is independent, so it can combine with either. Long.valueOf throws
     * NumberFormatException if the configured id is not numeric.
     */
    private void populateEventUid(EventUid eventUid) {
        if (FestyventApplication.isSilverApp()) {
            // Silver app - set the event Uid
            eventUid.eventUid = Long.valueOf(context.getResources().getString(R.string.eventId));
        }
        if (FestyventApplication.isPlatinumApp()) {
            // Platinum app - set platinumUid
            eventUid.platinumUid = Long.valueOf(StaticDataBuildInfo.getInstance(context).getPlatinumId());
        } else if (FestyventApplication.isGoldApp()) {
            // Gold app - set the programme Uid
            eventUid.programmeUid = Long.valueOf(StaticDataBuildInfo.getInstance(context).getProgrammeId());
        }
    }

    /**
     * Returns "" for null or empty input, the string unchanged when it already starts with an
     * uppercase letter, and otherwise the same string with its first character uppercased. For
     * example, "acme" becomes "Acme".
     */
    private String capitalize(String s) {
        if (s == null || s.length() == 0) {
            return "";
        }
        char first = s.charAt(0);
        if (Character.isUpperCase(first)) {
            return s;
        } else {
            return Character.toUpperCase(first) + s.substring(1);
        }
    }

    /**
     * Avoids repeating the maker. For example, manufacturer "acme" with model "acme X1" gives
     * "Acme X1", and with model "X1" it gives "Acme X1".
     */
    private String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        if (model.startsWith(manufacturer)) {
            return capitalize(model);
        } else {
            return capitalize(manufacturer) + " " + model;
        }
    }

    /**
     * Only caches the device record; its id is later copied onto location and beacon uploads.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.ASYNC)
    public void onEventAsync(DeviceServer deviceServer) {
        myDeviceServer = deviceServer;
    }

    /**
     * Stores the visibility choice as the AWS attribute custom:event_visibility; nothing is sent
     * to the app server here. On success it posts UpdateVisibilitySuccess and an EventVisibility
     * for the chosen event carrying the new value. On failure it posts UpdateVisibilityError.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.ASYNC)
    public void onEventAsync(final WhoCanFindMeChoice choice) {
        final Map<String, String> updatedUserAttributes = new HashMap<>();
        updatedUserAttributes.put("custom:event_visibility", choice.getVisibility());

        AWSMobileClient.getInstance().updateUserAttributes(updatedUserAttributes,
                new Callback<List<UserCodeDeliveryDetails>>() {
                    @Override
                    public void onResult(final List<UserCodeDeliveryDetails> unverified) {
                        Log.d(TAGNAME, "Event visibility successfully updated to " + choice.getVisibility());

                        // Respond with success and send again to listeners
                        EventBus.getDefault().post(new UpdateVisibilitySuccess());
                        // The EventVisibility is built from the choice, not read back from AWS.
                        EventVisibility eventVisibility = new EventVisibility(choice.getEvent_id());
                        eventVisibility.setVisibility(choice.getVisibility());
                        EventBus.getDefault().post(eventVisibility);
                    }

                    @Override
                    public void onError(final Exception e) {
                        Log.d(TAGNAME, "Event failed to update visibility to " + choice.getVisibility());

                        // Respond with error
                        EventBus.getDefault().post(new UpdateVisibilityError());
                    }
                });
    }

    /**
     * Works in two passes. Without a stored location, it builds and connects a location client and
     * parks the request; the first fix reposts the request sticky, and it arrives here again with
     * mostRecentLocation set. With a location, it adds the build's programme or platinum id and
     * POSTs to the event's sayhi endpoint. Only the POST can raise NetException, so
     * FindmeSayHiFailure comes only from that pass.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.ASYNC)
    public void onEventAsync(FindmeSayHi sayHi) {
        try {
            // Once any fix has arrived, later requests use the stored location without fetching a
            // new one.
            if (mostRecentLocation == null) {
                // Need to update location
                if (mLocationClient != null) {
                    // Any client from an earlier request is dropped before a new one is built, so
                    // at most one stays connected.
                    mLocationClient.disconnect();
                }
                GoogleApiClient.Builder GACBuilder = new GoogleApiClient.Builder(context);

                GACBuilder.addApi(LocationServices.API);
                GACBuilder.addConnectionCallbacks(this);
                GACBuilder.addOnConnectionFailedListener(this);
                // This object is registered as both connection and failure callback, so
                // onConnected below continues this request.
                mLocationClient = GACBuilder.build();

                mLocationRequest = LocationRequest.create();
                mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
                // Interval in milliseconds; in practice the listener disconnects after the first
                // fix anyway.
                mLocationRequest.setInterval(1000);

                // Refresh location; the request is resent once a location arrives
                findmeSayHi = sayHi;
                // connect() returns at once; onConnected runs later and uses the request and the
                // listener.
                mLocationClient.connect();

                // Define a listener that responds to location updates
                locationListener = new LocationListener() {
                    @Override
                    public void onLocationChanged(Location location) {
                        Log.d(TAGNAME, "Received location update: " + location.toString());
                        // Posting sticky feeds onEventBackgroundThread, which stores the location
                        // and releases the parked say-hi.
                        EventBus.getDefault().postSticky(new LocationWrapper(location.getLongitude(), location.getLatitude(), new Date()));
                        // Disconnecting after the first fix stops further updates, so each fetch
                        // yields a single location.
                        if (mLocationClient != null && mLocationClient.isConnected()) {
                            mLocationClient.disconnect();
                        }
                    }
                };
            } else {
                // The second pass attaches the stored location; the gold and platinum ids below
                // are added only for those builds.
                sayHi.myLocation = mostRecentLocation;
                if(FestyventApplication.isGoldApp()){
                    sayHi.setProgrammeUid(Long.valueOf(StaticDataBuildInfo.getInstance(context).getProgrammeId()));
                }

                if(FestyventApplication.isPlatinumApp()){
                    sayHi.setPlatinumUid(Long.valueOf(StaticDataBuildInfo.getInstance(context).getPlatinumId()));
                }
                // The path uses the event uid carried on the request.
                FestyventApplication.getConnectionManager().callServer("/user/event/" + sayHi.eventUid + "/sayhi", "POST", sayHi, false);

                // Post success
                EventBus.getDefault().post(new FindmeSayHiSuccess());
            }
        } catch (NetException e) {
            Log.d(TAGNAME, "Sayhi failed: " + e.getMessage());

            // Post error
            EventBus.getDefault().post(new FindmeSayHiFailure());
        }
    }

    /**
     * Signs the user out everywhere. The user field is cleared first, so fixes arriving meanwhile
     * are no longer buffered for upload. The AWS session is signed out, the GetSocial user is
     * reset (only when that SDK is initialised), the shared-schedule list is dropped, and the
     * Pinpoint user id is blanked.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.ASYNC)
    public void onEventAsync(UserLogout logout) {
        serverUser = null;
        AWSMobileClient.getInstance().signOut();
        if (GetSocial.isInitialized()) {
            GetSocial.resetUser(() -> {
                EventBus.getDefault().post(new GetSocialUserLogout());
            }, error -> {
                Log.e(TAGNAME,"Get social reset user failed.");
            });
        }

        // Removes the friends' schedules so that the next account to sign in does not see them.
        EventBus.getDefault().removeStickyEvent(ActivatedSchedulesResponse.class);

        PinpointManager pinpointManager = FestyventApplication.getPinpointManager(context);
        EndpointProfile endpointProfile = pinpointManager
                .getTargetingClient()
                .currentEndpoint();

        if (endpointProfile != null && endpointProfile.getUser() != null) {
            // An empty string rather than null; the ServerUser handler treats "" as different from
            // any uid, so the next login writes the new uid back.
            endpointProfile.getUser().setUserId("");
            pinpointManager.getTargetingClient().updateEndpointProfile(endpointProfile);
        }
    }

    /**
     * Sends a contact to locate for an event, with the build's platinum and programme ids added.
     * On success the server response gets the contact's name and success true. On failure a new
     * response with success false and no name is posted, so listeners always get a FindMeResponse.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.ASYNC)
    public void onEventAsync(UserContactLocate user) {
        // Check if this app is part of a Platinum event, if so, add this to the contact
        if (FestyventApplication.isPlatinumApp()) {
            user.setPlatinumUid(Long.valueOf(StaticDataBuildInfo.getInstance(context).getPlatinumId()));
        }
        // Check if this app is part of a Programme event, if so, add this to the contact
        if (FestyventApplication.isGoldApp()) {
            user.setProgrammeUid(Long.valueOf(StaticDataBuildInfo.getInstance(context).getProgrammeId()));
        }
        try {
            // The event id in the path comes from the request, and the response is deserialised as
            // FindMeResponse.
            final FindMeResponse findMeResponse = FestyventApplication.getConnectionManager().callServer("/user/event/" + user.getEventId() + "/locate", "POST", user, false, FindMeResponse.class, null);
            findMeResponse.setName(user.getName());
            // Contact was successfully posted
            findMeResponse.setSuccess(true);
            Log.d(TAGNAME, "Contact " + user.getPhoneNumber() + " successfully posted!");
            EventBus.getDefault().post(findMeResponse);
        } catch (NetException e) {
            // Error posting contact
            Log.d(TAGNAME, "Contact " + user.getPhoneNumber() + " failed to post to server: " + e.getMessage());
            // The failure response carries no name, so listeners cannot tell which contact failed
            // from the event alone.
            FindMeResponse findMeResponse = new FindMeResponse();
            findMeResponse.setSuccess(false);
            EventBus.getDefault().post(findMeResponse);
        }
    }

    /**
     * Not sticky, so only fixes posted while registered arrive here. Each fix updates
     * mostRecentLocation and releases a parked say-hi even when no one is logged in; it is
     * buffered for upload only when a user is known. The buffer is sent as a whole when over a
     * minute has passed since the last recorded upload.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEventBackgroundThread(LocationWrapper loc) {
        Log.d(TAGNAME, "Received event:" + loc.location.location.getLon() + loc.location.location.getLat());
        // Stored before the logged-in check, so a say-hi can proceed even before the user record
        // arrives.
        mostRecentLocation = loc.location.location;
        // Posted sticky so that the say-hi handler picks it up with the new location; clearing the
        // field prevents a second resend.
        if (findmeSayHi != null) {
            EventBus.getDefault().postSticky(findmeSayHi);
            findmeSayHi = null;
        }

        // The device id is stamped before the early return, on every fix.
        if (myDeviceServer != null) {
            loc.setDeviceId(myDeviceServer.id);
        }

        // If server user isn't logged in yet, then don't do anything with this yet.
        if (serverUser == null) {
            // Fixes received while logged out are not kept, so nothing from before login is
            // uploaded.
            return;
        }

        // Add the location
        locations.add(loc);

        // Check to see current # of locations
        while (locations.size() > 288) {
            // Drops the oldest entries. For example, with 289 entries the first is removed,
            // leaving 288.
            locations.remove(0);
        }

        // Check to see if cooldown applies //60000 milliseconds in 1 minute
        try {
            // The timestamp lives in preferences, so the one-minute spacing holds across restarts;
            // the 0 default lets the first fix ever be uploaded at once.
            SharedPreferences res = context.getSharedPreferences("sharedPrefs", Context.MODE_PRIVATE);
            long lastLocationUpdate = res.getLong("lastLocationUpdate", 0);
            // For example, with the last upload at time T, a fix at T+30 s is only buffered, and a
            // fix at T+61 s uploads the whole buffer.
            if (lastLocationUpdate + 60000 < System.currentTimeMillis()) {
                // Upload list of locations
                FestyventApplication.getConnectionManager().callServer("/user/checkins", "POST", locations, false);
                // Updated only after a successful call, so a failure leaves both the timestamp and
                // the buffer, and the next fix tries again.
                res.edit().putLong("lastLocationUpdate", System.currentTimeMillis()).commit();
                // A fresh list replaces the uploaded one instead of clearing it in place.
                locations = new ArrayList<>();
            }
        } catch (NetException e) {

        }

    }

    /**
     * Uploads a beacon sighting unless the same uuid, major and minor were uploaded within the
     * last five minutes; the build's ids are stamped on it first. The map is updated before the
     * upload, so a failed upload still suppresses retries for five minutes. Upload failures are
     * ignored.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEventBackgroundThread(BeaconSeen beaconSeen) {
        if (myDeviceServer != null) {
            beaconSeen.setDeviceId(myDeviceServer.id);
        }

        // Need to add this to server
        String hash = beaconSeen.getBeaconUuid() + "-" + beaconSeen.getMajor() + "-" + beaconSeen.getMinor();
        // The timestamp is set on every sighting, including those skipped below.
        beaconSeen.setTimestamp(new Date());

        // Check to see if this has been seen before and less than 5 mins ago
        long beaconEnd = new Date().getTime();
        // Check to see within last 5 minutes
        Date searchBeaconEnd = new Date(beaconEnd - (5 * 60 * 1000));

        // For example, a beacon uploaded at 10:00:00 is skipped at 10:03:00 and uploaded again at
        // 10:05:01, once the stored time is before the five-minute cutoff.
        Date timeBeaconSeen = beaconsSeen.get(hash);
        if (timeBeaconSeen == null || timeBeaconSeen.before(searchBeaconEnd)) {
            // Add event id & platinum id if necessary
            populateEventUid(beaconSeen);
            // Okay to upload
            beaconsSeen.put(hash, new Date());
            // Upload
            try {
                // The path has no leading slash, like the postcard upload.
                FestyventApplication.getConnectionManager().callServer("user/beacon", "POST", beaconSeen, false);
            } catch (NetException e) {
            }
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.ASYNC)
    public void onEventAsync(SocialNetworksShare share) {
        switch (share.getType()) {
            default:
                return;
        }
    }

    /**
     * Builds a browser-compatible multipart body and POSTs it to user/postcard/binary,
     * deserialising the reply. The parts are the image bytes as imageFile (file name picture.jpg),
     * an optional audioURL, event.uid, and programme.uid in gold builds. NetException is passed on
     * so that each caller posts its own failure event. Static, so it needs no instance state
     * beyond the given context.
     */
    public static PostcardUploadResponse uploadPostcard(PostPostcard postcard, Context context) throws NetException {
        ByteArrayBody imageBody = new ByteArrayBody(postcard.getImageFile(), "picture.jpg");
        StringBody eventUid = new StringBody(postcard.getEventUid(), ContentType.TEXT_PLAIN);
        String attachmentName = "imageFile";
        // The boundary embeds the current time in milliseconds, giving a different boundary per
        // upload.
        String boundary = "-------------" + System.currentTimeMillis();

        MultipartEntityBuilder multipartBuilder = MultipartEntityBuilder.create();
        // The boundary is set explicitly on the builder so that the parts are separated by this
        // value.
        multipartBuilder.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);
        multipartBuilder.setBoundary(boundary);
        multipartBuilder.addPart(attachmentName, imageBody);
        if (postcard.getAudioURL() != null) {
            StringBody audioURL = new StringBody(postcard.getAudioURL(), ContentType.TEXT_PLAIN);
            multipartBuilder.addPart("audioURL", audioURL);
        }
        // Added after the image and optional audio; gold builds then also add the programme id.
        multipartBuilder.addPart("event.uid", eventUid);
        if(FestyventApplication.isGoldApp()){
            StringBody programmeId = new StringBody(StaticDataBuildInfo.getInstance(context).getProgrammeId(), ContentType.TEXT_PLAIN);
            multipartBuilder.addPart("programme.uid", programmeId);
        }

        // Uses the access token already installed by getTokens, like every other server call here.
        return FestyventApplication.getConnectionManager().callServer("user/postcard/binary", "POST", multipartBuilder.build(), false, PostcardUploadResponse.class, null);
    }

    /**
     * Plain postcard upload; on success the PostcardUploadResponse itself is posted for listeners
     * to read.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.ASYNC)
    public void onEventAsync(PostPostcard imagePath) {
        // The exact-class comparison is needed because a subscriber to a type also receives its
        // subclasses.
        if (imagePath.getClass() != PostPostcard.class) {
            return; // the bus hands the Twitter / email / Facebook variants here too; their own handlers upload them
        }

        try {
            // Any NetException from the upload leads to PostcardShareFailed, the same failure
            // event that the three variant handlers post.
            EventBus.getDefault().post(uploadPostcard(imagePath, context));
        } catch (NetException e) {
            Log.d(TAGNAME, "Failed to upload postcard: (" + e.resultCode + ") " + e.getMessage());
            EventBus.getDefault().post(new PostcardShareFailed());
        }
    }

    /**
     * Uploads the postcard and passes only the returned code on, for the Twitter share step.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.ASYNC)
    public void onEventAsync(PostPostcardTwitter postPostcard) {
        try {
            PostcardUploadResponse twitterResponse = uploadPostcard(postPostcard, context);
            // A response without a code still posts success; only NetException leads to failure.
            EventBus.getDefault().post(new PostcardTwitterUploadSuccess(twitterResponse.code));
        } catch (NetException e) {
            Log.d(TAGNAME, "Failed to upload postcard: (" + e.resultCode + ") " + e.getMessage());
            EventBus.getDefault().post(new PostcardShareFailed());
        }

    }

    /**
     * Same as the Twitter variant, but the code goes out as an email upload success.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.ASYNC)
    public void onEventAsync(PostPostcardEmail postPostcard) {
        try {
            PostcardUploadResponse emailResponse = uploadPostcard(postPostcard, context);
            EventBus.getDefault().post(new PostcardEmailUploadSuccess(emailResponse.code));
        } catch (NetException e) {
            Log.d(TAGNAME, "Failed to upload postcard: (" + e.resultCode + ") " + e.getMessage());
            EventBus.getDefault().post(new PostcardShareFailed());
        }

    }

    /**
     * Uploads the postcard, then shares a link built from it through the Facebook share API.
     * Success, cancel and error are mapped to PostcardShareSuccess or PostcardShareFailed, and an
     * upload failure posts PostcardShareFailed without any share attempt.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.ASYNC)
    public void onEventAsync(PostPostcardFacebook postPostcard) {
        try {
            PostcardUploadResponse fbResponse = uploadPostcard(postPostcard, context);
            ShareLinkContent.Builder builder = new ShareLinkContent.Builder();
            // The link is the configured postcard URL prefix followed directly by the response
            // code; no separator is added.
            builder.setContentUrl(Uri.parse(StaticDataBuildInfo.getInstance(context).getPostcardUrl() + fbResponse.code));
            ShareLinkContent shareContent = builder.build();
            // ShareApi shares with no dialog shown, so the result arrives only through the
            // callback below.
            ShareApi api = new ShareApi(shareContent);
            api.share(new FacebookCallback<Sharer.Result>() {
                @Override
                public void onSuccess(Sharer.Result result) {
                    EventBus.getDefault().post(new PostcardShareSuccess());
                }

                @Override
                public void onCancel() {
                    // A cancelled share is reported as a failure, the same as an error.
                    EventBus.getDefault().post(new PostcardShareFailed());
                }

                @Override
                public void onError(FacebookException e) {
                    EventBus.getDefault().post(new PostcardShareFailed());
                    Log.d(TAGNAME, "Failed to share to facebook:" + e.toString());
                }
            });
        } catch (NetException e) {
            Log.d(TAGNAME, "Failed to upload postcard: (" + e.resultCode + ") " + e.getMessage());
            EventBus.getDefault().post(new PostcardShareFailed());
        }

    }

    /**
     * Blocks a GetSocial user through the app server and then reloads the user record so the new
     * block list is saved and made sticky before the feed refresh. If either call fails, none of
     * the three events is posted.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.ASYNC)
    public void onEventAsync(GetSocialBlockUserRequest blockUserRequest) {
        try {
            FestyventApplication.getConnectionManager().callServer("/user/blockGetSocialUser", "POST", blockUserRequest, false);
            // The reloaded record replaces the sticky ServerUser, which also reaches this class's
            // own ServerUser handler and refreshes the cached field.
            ServerUser user = FestyventApplication.getConnectionManager().callServer("/user", "GET", "", false, ServerUser.class, null);

            EventBus.getDefault().post(new SaveServerUser(user));
            EventBus.getDefault().postSticky(user); // the feed filters by the sticky user: set before it refreshes
            EventBus.getDefault().post(new GetSocialRefreshFeed());

        } catch (NetException e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears every block through the server and reloads the user in the same order as the block
     * handler, for the same reason.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.ASYNC)
    public void onEventAsync(GetSocialUnblockAllRequest unblockAllRequest) {
        try {
            FestyventApplication.getConnectionManager().callServer("/user/removeAllBlockedUsers", "POST", unblockAllRequest, false);
            ServerUser user = FestyventApplication.getConnectionManager().callServer("/user", "GET", "", false, ServerUser.class, null);
            EventBus.getDefault().post(new SaveServerUser(user));
            EventBus.getDefault().postSticky(user);
            EventBus.getDefault().post(new GetSocialRefreshFeed());
        } catch (NetException e) {
            e.printStackTrace();
        }
    }

    /**
     * Not sticky, unlike most handlers here, so only requests posted while registered are served.
     * Results and failures are plain posts.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onEventAsync(NotificationsRequest notificationsRequest) {
        try {
            NotificationsResponse notificationsResponse = FestyventApplication.getConnectionManager().callServer("/user/notifications/"+notificationsRequest.getEventId(), "GET", null, false, NotificationsResponse.class, null);
            EventBus.getDefault().post(notificationsResponse);
        } catch (NetException e) {
            EventBus.getDefault().post(new NotificationsRequestFailed());
            e.printStackTrace();
        }
    }

    // Android location methods
    @Override
    public void onConnected(Bundle bundle) {
        // Called by the Google API client built for a say-hi. Without fine or coarse location
        // permission, it opens the permission screen, but only when a custom message is
        // configured; no updates are requested, so the parked say-hi stays pending. With
        // permission, it subscribes for updates and uses the last known fix at once when one
        // exists.
        try{
    if(ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
            != PackageManager.PERMISSION_GRANTED
            && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)
            != PackageManager.PERMISSION_GRANTED) {
        // The permission screen's text comes from the first sticky record found: platinum, then
        // programme, then event.
        Intent intent = new Intent(context, LocationPermissionView.class);
        SingleEvent event = EventBus.getDefault().getStickyEvent(SingleEvent.class);
        Programme programme = EventBus.getDefault().getStickyEvent(Programme.class);
        Platinum platinum = EventBus.getDefault().getStickyEvent(Platinum.class);
        String customMessage = "";

        if (platinum != null) {
            customMessage = platinum.getLocationPermissionConfig();
        } else if (programme != null) {
            customMessage = programme.getLocationPermissionConfig();
        } else if (event != null) {
            customMessage = event.getLocationPermissionConfig();
        }

        // An empty or missing message means the screen is not opened at all.
        if (customMessage != null && !customMessage.isEmpty()) {
            intent.putExtra("data", customMessage == null ? "" : customMessage);
            // Starting an activity from a context that is not an Activity requires a new task.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }else {
        // Subscribe for location updates
        LocationServices.FusedLocationApi.requestLocationUpdates(mLocationClient, mLocationRequest, locationListener);
        // getLastLocation can return null, for example when no fix is cached, in which case the
        // update listener supplies the location.
        Location location = LocationServices.FusedLocationApi.getLastLocation(mLocationClient);
        if (location != null) {
            LocationWrapper lastLocation = new LocationWrapper(location.getLongitude(), location.getLatitude(), new Date());
            EventBus.getDefault().postSticky(lastLocation);
            // Disconnecting right after posting the cached fix ends the update request, so this
            // fix is the one that releases the say-hi.
            if(mLocationClient.isConnected()){
                mLocationClient.disconnect();
            }
        }
    }
    }catch (NullPointerException ex) {
            // A NullPointerException anywhere in the flow is only logged, leaving any parked
            // say-hi unresolved.
            Log.e("ERROR", ex.getLocalizedMessage());
        }
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }
}
