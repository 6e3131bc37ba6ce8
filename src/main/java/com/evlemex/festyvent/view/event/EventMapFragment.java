/*
 * Shows an event's venue either as a Google map or, when the event supplies a map image, as a
 * zoomable custom image of the site. The event, saved pins, deep links and server replies arrive
 * as EventBus sticky events. setupMap picks the mode and then calls updateWithEventData, which
 * builds the markers, listeners and colours. Fused location updates fill myLocation, which drives
 * the distance list, pin dropping and friend finding, and search text and genre checkboxes show or
 * hide markers through filterMarkers. Bottom panels slide up over the map for distances, the
 * find-me visibility choice, pin placement and pin naming.
 */
package com.evlemex.festyvent.view.event;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.GestureDetector;
import android.view.InflateException;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SearchView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.evlemex.festyvent.CustomMapTileProvider;
import com.evlemex.festyvent.FestyventApplication;
import com.evlemex.festyvent.R;
import com.evlemex.festyvent.model.custom_serializable_models.Genre;
import com.evlemex.festyvent.model.event.AppConfigurations;
import com.evlemex.festyvent.model.event.AreaDescriptionBox;
import com.evlemex.festyvent.model.event.AreaPin;
import com.evlemex.festyvent.model.event.Areas;
import com.evlemex.festyvent.model.event.EventVisibility;
import com.evlemex.festyvent.model.event.LocationDistance;
import com.evlemex.festyvent.model.event.LocationLatLon;
import com.evlemex.festyvent.model.event.MapBounds;
import com.evlemex.festyvent.model.event.MapLocations;
import com.evlemex.festyvent.model.event.SingleEvent;
import com.evlemex.festyvent.model.event.Sponsors;
import com.evlemex.festyvent.model.event.UserDefinedLocations;
import com.evlemex.festyvent.model.location.LocationWrapper;
import com.evlemex.festyvent.model.platinum.Platinum;
import com.evlemex.festyvent.model.programme.Programme;
import com.evlemex.festyvent.model.spotify.ChangeSpotifyUi;
import com.evlemex.festyvent.model.user.ServerUser;
import com.evlemex.festyvent.tools.ActionCancelOk;
import com.evlemex.festyvent.tools.AnimateFirstDisplayListener;
import com.evlemex.festyvent.tools.CustomMapLocation;
import com.evlemex.festyvent.tools.OnDialogButtonClick;
import com.evlemex.festyvent.tools.Text;
import com.evlemex.festyvent.tools.Utils;
import com.evlemex.festyvent.tools.bus.ChangeEventTab;
import com.evlemex.festyvent.tools.bus.DeepLink;
import com.evlemex.festyvent.tools.bus.DrawingFestyventSubsamplingView;
import com.evlemex.festyvent.tools.bus.FindMeFriendLocation;
import com.evlemex.festyvent.tools.bus.FindMeFriendLocationSticky;
import com.evlemex.festyvent.tools.bus.FindMeResponse;
import com.evlemex.festyvent.tools.bus.LocationToStageAndDay;
import com.evlemex.festyvent.tools.bus.PhoneNumberUpdate;
import com.evlemex.festyvent.tools.bus.PhoneNumberUpdateError;
import com.evlemex.festyvent.tools.bus.PhoneNumberUpdateSuccess;
import com.evlemex.festyvent.tools.bus.UpdateVisibilityError;
import com.evlemex.festyvent.tools.bus.UpdateVisibilitySuccess;
import com.evlemex.festyvent.tools.bus.UserContactLocate;
import com.evlemex.festyvent.tools.bus.WhoCanFindMeChoice;
import com.evlemex.festyvent.view.custom_adapters.GenresAdapter;
import com.evlemex.festyvent.view.custom_adapters.OnGenreItemClick;
import com.evlemex.festyvent.view.individualViews.DistancesPanel;
import com.evlemex.festyvent.view.individualViews.LocationPermissionView;
import com.evlemex.festyvent.view.individualViews.NamePinDialog;
import com.evlemex.festyvent.view.individualViews.SingleInputDialog;
import com.evlemex.festyvent.view.user.LoginUserActivity;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.GroundOverlayOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.maps.model.TileOverlayOptions;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class EventMapFragment extends Fragment implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, GoogleMap.OnMarkerDragListener, GoogleMap.OnMarkerClickListener {


    /**
     * Bundle key under which openPartner stores the id of the pin whose partner screen was opened,
     * so the rebuilt map can zoom back to that pin.
     */
    public static final String KEY_OPENED_PIN = "restoreopenedpin";
    private static long mDeBounce;
    /**
     * Static, so a pending pin id outlives this fragment instance while the partner screen is in
     * front. setOpenedPin can also fill it from outside, and the camera listener in
     * updateWithEventData clears it once read.
     */
    private static Bundle mBundleOpenedPinState = null;
    /**
     * Request code for the contact picker started in checkPhoneNumber and matched again in
     * onActivityResult.
     */
    private static final int CONTACT_PICKER_RESULT_CODE = 1001;
    /**
     * The four map buttons. In custom-image mode setupMap moves the add-user role onto the add_pin
     * button and the find-me role onto map_locationlist, then sets add_pin and map_locationlist to
     * null, so every later use of those two fields must check for null first.
     */
    ImageButton add_pin;
    ImageButton map_locationlist;
    ImageButton find_me;
    ImageButton add_user;
    /**
     * Current event, refreshed from the sticky SingleEvent in setupMap, updateWithEventData,
     * onResume and the SingleEvent handler. Most methods read it without a null check and rely on
     * one of those having run first.
     */
    SingleEvent event;
    /**
     * Pins the user dropped for this event. The whole list is reposted as a sticky event whenever
     * a pin is added or removed, so it is found again the next time the map is built.
     */
    private UserDefinedLocations userDefLocs;
    private SingleInputDialog dialog;
    LatLng eventLocation;
    private Text genreCount;
    private Button closeFilterButton;
    private View arrowUp;
    private LinearLayout genreLinear;
    private ScrollView genreScrollView;
    private RecyclerView genreList;
    private ImageButton filterButton;
    private FirebaseAnalytics mFirebaseAnalytics;
    private Bundle firebaseBundle;
    /**
     * Genre checkboxes of the event. GenresAdapter flips their selected flags, and filterMarkers
     * and calculateDistances read those flags to decide which stage pins to include.
     */
    private ArrayList<Genre> genres;
    /**
     * Play Services client built in onCreateView. It is connected in onResume or after a
     * permission grant, and disconnected in onPause or when the map tab is hidden.
     */
    private GoogleApiClient mLocationClient;
    private LocationRequest mLocationRequest;
    private LocationListener locationListener;
    /**
     * Last known device position in map coordinates. It stays null until a location arrives, and
     * adding a pin, find-me and add-friend each refuse to run while it is null.
     */
    LatLng myLocation;
    /**
     * MapView created afresh by setupMap in map mode and destroyed when the tab is hidden. Its
     * lifecycle methods are called by hand here because it is built in code rather than managed by
     * the fragment.
     */
    private MapView mapFragment;
    /**
     * Saved instance state from onCreate, passed to each new MapView's onCreate.
     */
    private Bundle mBundle;
    private GoogleMap mMap;
    /**
     * findMeIcon marks the friend and userIcon marks the device on the custom image. Both are
     * positioned by updateLocationPin and hidden when a position cannot be mapped.
     */
    private ImageView findMeIcon;
    private ImageView userIcon;
    private List<MapLocations> staticMapLocations;
    FrameLayout emptyView;
    /**
     * Height of mainScreen, captured once after the first layout. slidePanelUp and slidePanelDown
     * move the screen and the panels by percentages of this value.
     */
    private int screenHeight = 0;
    private RelativeLayout mainScreen;
    /**
     * True while a DistancesPanel is up. The location listener recalculates the distance list only
     * in that state.
     */
    private boolean hiddenPanelVisible;
    private DistancesPanel hiddenPannelFindMe;
    private DistancesPanel hiddenPannelAddPin;
    private LinearLayout mapFragmentWrapper;
    /**
     * Theme colours as hex strings, set by setCustomColors from the event theme or from defaults,
     * and passed to the panels and the name dialog.
     */
    private String primaryColour;
    /**
     * Find-me visibility for the current event. It starts as "VISIBLE" in updateWithEventData and
     * is replaced by a sticky EventVisibility event or by the user's choice in the find-me panel.
     */
    private EventVisibility eventVisibility;
    private String secondaryColour;
    private String textColour;

    private boolean namePinDialogVisible;
    private NamePinDialog namePinDialog;
    private DistancesPanel hiddenPannel;
    private ProgressDialog pd;
    /**
     * Which button last started checkPhoneNumber, so the same action can resume after a phone
     * number has been saved.
     */
    private CheckPhoneNumberCaller tempCaller;
    /**
     * loc is the device location and friendLoc the friend's location. Both are used only in
     * custom-image mode, to redraw the pins each time the image is drawn.
     */
    Location loc;
    Location friendLoc;
    private SubsamplingScaleImageView customImageView;
    /**
     * Converts geographic positions to pixels of the custom image. It is null when the event has
     * fewer than four bounds points, and then both pins on the image stay hidden.
     */
    private CustomMapLocation customMapLocation;

    private float bitMapHeight;
    private float zoomMapping;
    /**
     * The friend's marker wrapped as a MapLocations so it joins the distance list. It is replaced
     * each time a new friend location arrives.
     */
    private MapLocations friendMarker;

    /**
     * Tells checkPhoneNumber which branch to run once login and phone number are in place: find-me
     * or add-friend.
     */
    private enum CheckPhoneNumberCaller {
        FIND_ME,
        ADD_USER
    }

    ;
    private float preloadedHeight = 0;
    /**
     * Set while a panel opened with changeTab is up. onResume reads it to keep the activity's tab
     * indicator hidden.
     */
    boolean hiddenPanel = false;
    private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
    private boolean mapIsVisible = false;
    Boolean visibleToUser;

    /**
     * Builds the image-loader options for the custom map image once per instance. The options are
     * kept in mapDisplayOptions and used by setupMap.
     */
    public EventMapFragment() {
        // Required empty public constructor

        DisplayImageOptions.Builder displayBuilder = new DisplayImageOptions.Builder();
        displayBuilder.cacheInMemory(true);
        // Disk caching is required: onLoadingComplete reads the downloaded file back from the disk
        // cache instead of using the decoded bitmap.
        displayBuilder.cacheOnDisk(true);
        // RGB_565 stores two bytes per pixel instead of four for ARGB_8888. NONE_SAFE avoids
        // scaling down except where needed to fit the decoder's limits.
        displayBuilder.bitmapConfig(Bitmap.Config.RGB_565);
        displayBuilder.imageScaleType(ImageScaleType.NONE_SAFE);
        displayBuilder.considerExifParams(false);
        displayBuilder.resetViewBeforeLoading(false);
        mapDisplayOptions = displayBuilder.build();
    }

    private Context context;

    /**
     * Stores the context and creates the analytics instance on first attach. It also logs any
     * map-view event that setUserVisibleHint queued before an instance existed.
     */
    @Override
    public void onAttach(Activity pActivity) {
        super.onAttach(pActivity);
        context = pActivity;

        if (mFirebaseAnalytics == null) {
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
            if (firebaseBundle != null) {
                mFirebaseAnalytics.logEvent("MAP", firebaseBundle);
                firebaseBundle = null;
            }
        }
    }

    @Override
    public void onAttach(Context pContext) {
        super.onAttach(pContext);
        context = pContext;

        // On platforms that call this overload, super.onAttach(Context) also calls
        // onAttach(Activity). The null check therefore stops the instance from being created twice
        // and the queued bundle from being logged twice.
        if (mFirebaseAnalytics == null) {
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
            if (firebaseBundle != null) {
                mFirebaseAnalytics.logEvent("MAP", firebaseBundle);
                firebaseBundle = null;
            }
        }
    }

    /**
     * Reads the sticky event and picks the mode: a non-empty map image shows the custom image view
     * and loads the image, otherwise a new MapView is created and mMap is awaited.
     * updateWithEventData runs once the widgets it needs exist: right away in image mode, and
     * inside onMapReady in map mode because it uses mMap. Nothing happens when no sticky event
     * exists.
     */
    private void setupMap() {
        event = EventBus.getDefault().getStickyEvent(SingleEvent.class);

        if (event != null) {
            if (isCustomMap()) {


                searchView.setVisibility(View.GONE);
                mapFragmentWrapper.setVisibility(View.GONE);
                customImageView.setVisibility(View.VISIBLE);


                // Four bounds points are needed for the pixel mapping. For example, an event with
                // two bounds points gets no customMapLocation, so the device and friend pins stay
                // hidden on the image.
                if (event.getMapBounds().size() > 3) {
                    Log.d("MAP_BOUNDS", "Custom map bounds size is: " + event.getMapBounds().size());
                    customMapLocation = new CustomMapLocation(event.getMapBounds().get(0), event.getMapBounds().get(1), event.getMapBounds().get(2), event.getMapBounds().get(3));
                } else {
                    Log.d("MAP_BOUNDS", "Custom map (null) bounds size is: " + event.getMapBounds().size());
                    customMapLocation = null;
                }

                // After this swap add_user refers to the former add_pin button, so the listeners
                // and colours set later attach to it. Setting add_pin to null means the swap only
                // runs once per view.
                if (add_pin != null) { // If the add pin is visible, show the switch icon instead
                    add_pin.setImageDrawable(add_user.getDrawable());
                    add_user.setVisibility(View.GONE);
                    add_user = add_pin;
                    add_pin = null;
                }

                if (map_locationlist != null) {
                    map_locationlist.setImageDrawable(find_me.getDrawable());
                    find_me.setVisibility(View.GONE);
                    find_me = map_locationlist;
                    map_locationlist = null;

                }

                // With no bounds points both location buttons are hidden. With one to three points
                // they stay visible while customMapLocation is null.
                if (event.getMapBounds().size() == 0) {
                    find_me.setVisibility(View.GONE);
                    add_user.setVisibility(View.GONE);
                } else {
                    find_me.setVisibility(View.VISIBLE);
                    add_user.setVisibility(View.VISIBLE);
                }

                // Runs before the image arrives, so colours and button listeners are in place
                // while the download is still in progress.
                updateWithEventData();

                // The loader's only job here is to place the image in the disk cache. The decoded
                // bitmap is ignored, and the subsampling view opens the cached file itself so it
                // can tile a large image.
                ImageLoader.getInstance().loadImage(event.getMapImage(), mapDisplayOptions, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        // Gets the cached file for the URI just loaded; its path becomes the
                        // subsampling view's source.
                        File f = ImageLoader.getInstance().getDiskCache().get(imageUri);
                        ImageSource source = ImageSource.uri(f.getPath());

                        customImageView.setOnImageEventListener(new SubsamplingScaleImageView.OnImageEventListener() {
                            @Override
                            public void onReady() {

                            }

                            @Override
                            public void onImageLoaded() {
                                // The mapping only receives a size once the source has been
                                // decoded, so pins cannot be placed before this callback has run.
                                if (customMapLocation != null) {
                                    customMapLocation.setHeight(customImageView.getSHeight()); // This should be the source height and width.
                                    customMapLocation.setWidth(customImageView.getSWidth());
                                }
                            }

                            @Override
                            public void onPreviewLoadError(Exception e) {

                            }

                            @Override
                            public void onImageLoadError(Exception e) {

                            }

                            @Override
                            public void onTileLoadError(Exception e) {

                            }
                        });

                        customImageView.setImage(source);
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                    }
                });

            } else {

                searchView.setVisibility(View.VISIBLE);

                mapFragmentWrapper.setVisibility(View.VISIBLE);
                add_pin.setVisibility(View.VISIBLE);
                map_locationlist.setVisibility(View.VISIBLE);
                customImageView.setVisibility(View.GONE);

                //Load the google map into the fragment
                mapFragment = new MapView(getActivity());
                // Index 0 puts the map below any other children of the wrapper. onCreate and
                // onResume are forwarded by hand because this MapView does not get lifecycle calls
                // on its own.
                mapFragmentWrapper.addView(mapFragment, 0);
                mapFragment.onCreate(mBundle);
                mapFragment.onResume();

                mapFragment.getMapAsync(new OnMapReadyCallback() {
                    @Override
                    public void onMapReady(GoogleMap googleMap) {
                        mMap = googleMap;


                        //Adds users current location to map
                        try {
                            // The my-location layer is enabled only when both coarse and fine
                            // location are granted. A NullPointerException during the check falls
                            // back to disabling the layer and logs the message.
                            if ((ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) && (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)) {
                                mMap.setMyLocationEnabled(true);
                            } else {
                                mMap.setMyLocationEnabled(false);
                            }

                        } catch (NullPointerException e) {
                            mMap.setMyLocationEnabled(false);
                            Log.e("MAP_ERROR", e.getLocalizedMessage());
                        }

                        updateWithEventData();
                    }
                });
            }
        }
    }


    /**
     * Places an icon for a location on the custom image. The location goes through
     * customMapLocation to source pixels, then through the image view to screen coordinates. The
     * icon is shifted so its bottom centre sits on that point: a 40×60 icon for view point (200,
     * 300) goes to x=180, y=240. If there is no mapping, or either conversion returns null, the
     * icon is hidden instead.
     */
    private void updateLocationPin(ImageView imageView, Location currentLocation) {

        if (customMapLocation != null) {
            PointF point = customMapLocation.translateToPixels(currentLocation);
            Log.d("BLAH", "Got point: " + point);

            if (point != null) {
                PointF target = customImageView.sourceToViewCoord(point);

                if (target != null) {
                    Log.d("BLAH", "Got point translated: " + target);
                    Log.d("BLAH", "Showing: " + imageView);

                    imageView.setVisibility(View.VISIBLE);
                    // Subtracting half the width centres the icon; subtracting the full height
                    // puts its tip on the point.
                    imageView.setX(target.x - imageView.getWidth() / 2);
                    imageView.setY(target.y - imageView.getHeight());

                    return;
                }
            }
        }

        Log.d("BLAH", "Hiding iamge: " + imageView);
        imageView.setVisibility(View.GONE);
    }

    /**
     * Redraws the device pin from the stored location; it does nothing until a location has been
     * received.
     */
    private void updateCustomLocation(){
        if (loc != null){
            updateLocationPin(userIcon, loc);
        }
    }

    private void updateFriendCustomLocation(){
        if (friendLoc != null){
            updateLocationPin(findMeIcon, friendLoc);
        }
    }

    /**
     * Stores the new device location so later redraws can reuse it, then draws it.
     */
    private void updateCustomLocation(Location currentLocation) {
        loc = currentLocation;
        updateLocationPin(userIcon, currentLocation);
    }


    /**
     * Runs when the fragment's user-visible hint changes. On show it logs analytics (queued if the
     * fragment is not yet attached), builds the map if the view exists, and starts the location
     * permission flow. On hide it tears down the MapView and location updates, or recycles the
     * custom image's tiles. It always ends by posting ChangeSpotifyUi.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        visibleToUser = isVisibleToUser;
        if (isVisibleToUser) {
            // setShowGlobal is false while the map is visible and is set back to true in the hide
            // branch.
            FestyventApplication.spotifyMusicService.setShowGlobal(false);

            firebaseBundle = new Bundle();
            firebaseBundle.putString(FirebaseAnalytics.Param.ITEM_ID, "Viewing the Map");
            firebaseBundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "Viewing the Map for event: ");
            firebaseBundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "MAP");

            // Before onAttach there is no analytics instance, so the bundle is kept and logged
            // from onAttach.
            if (mFirebaseAnalytics != null) {
                mFirebaseAnalytics.logEvent("MAP", firebaseBundle);
                firebaseBundle = null;
            }
            FlurryAgent.logEvent("Viewing the Map");

            mapIsVisible = true;

            // Before onCreateView there is no view, so setupMap is skipped here. onCreateView runs
            // it instead, because mapIsVisible is already true.
            if (getView() != null) {
                setupMap();
                if (!checkPermissions()) {
                    // The bool resource is the default, and a non-null value in the remote
                    // configuration overrides it. The same pattern decides the genre filter, the
                    // image overlay, the tiles and the zoom limits.
                    boolean gdprEnabled = context.getResources().getBoolean(R.bool.gdprEnabled);
                    AppConfigurations conf = Utils.getConf();
                    if (conf != null && conf.gdprEnabled != null) {
                        gdprEnabled = conf.gdprEnabled;
                    }

                    // In GDPR mode the explanation screen opens each time until the
                    // location_permission_shown preference is true. The system permission dialog
                    // is requested only once location_permission_accepted is true. This class
                    // reads both preferences but never writes them.
                    if (gdprEnabled) {
                        final SharedPreferences prefs = getActivity().getSharedPreferences("sharedPrefs", Context.MODE_PRIVATE);
                        if (!prefs.getBoolean(getString(R.string.location_permission_shown), false)) {
                            Intent i = new Intent(getActivity(), LocationPermissionView.class);
                            SingleEvent event = EventBus.getDefault().getStickyEvent(SingleEvent.class);
                            Programme programme = EventBus.getDefault().getStickyEvent(Programme.class);
                            Platinum platinum = EventBus.getDefault().getStickyEvent(Platinum.class);

                            // The explanation text comes from the first sticky source present, in
                            // the order Platinum, Programme, event. An empty string is passed when
                            // none supplies it.
                            String locationConfig = null;
                            if (platinum != null) {
                                locationConfig = platinum.getLocationPermissionConfig();
                            } else if (programme != null) {
                                locationConfig = programme.getLocationPermissionConfig();
                            } else if (event != null) {
                                locationConfig = event.getLocationPermissionConfig();
                            }

                            if (locationConfig == null) {
                                locationConfig = "";
                            }

                            i.putExtra("data", locationConfig);
                            startActivity(i);
                        }

                        if (prefs.getBoolean(getString(R.string.location_permission_accepted), false)) {
                            // Runtime permission requests exist only from API 23. On older
                            // versions permissions are granted at install, so no request is made.
                            if (Build.VERSION.SDK_INT >= 23) {
                                requestPermissions(new String[]{
                                                Manifest.permission.ACCESS_COARSE_LOCATION,
                                                Manifest.permission.ACCESS_FINE_LOCATION},
                                        MY_PERMISSIONS_REQUEST_LOCATION);
                            }
                        }
                    } else {
                        if (Build.VERSION.SDK_INT >= 23) {
                            requestPermissions(new String[]{
                                            Manifest.permission.ACCESS_COARSE_LOCATION,
                                            Manifest.permission.ACCESS_FINE_LOCATION},
                                    MY_PERMISSIONS_REQUEST_LOCATION);
                        }
                    }
                }
            }
        } else {
            // Teardown runs only when a MapView exists and its wrapper is visible. Otherwise, in
            // image mode, recycle frees the decoded tiles, and setupMap loads them again on the
            // next show.
            if (mapFragment != null && mapIsVisible && getView() != null && mapFragmentWrapper.getVisibility() == View.VISIBLE) {
                FestyventApplication.spotifyMusicService.setShowGlobal(true);
                mapFragment.onPause();

                // Updates are removed while the client is still connected, then the client is
                // disconnected. onResume or a permission grant connects it again.
                if (mLocationClient != null && mLocationClient.isConnected()) {
                    LocationServices.FusedLocationApi.removeLocationUpdates(mLocationClient, locationListener);
                    mLocationClient.disconnect();
                }

                // Destroying the MapView and emptying the wrapper leaves room for setupMap to add
                // a fresh MapView at index 0 next time.
                mapFragment.onDestroy();
                mapFragmentWrapper.removeAllViews();

                mapIsVisible = false;
            } else {
                if (customImageView != null && customImageView.isImageLoaded()) {
                    FestyventApplication.spotifyMusicService.setShowGlobal(true);
                    customImageView.recycle();
                }
            }
        }

        EventBus.getDefault().post(new ChangeSpotifyUi());
    }

    /**
     * Lets another screen ask the map to open a pin on its next build. The bundle must hold the
     * pin id under KEY_OPENED_PIN.
     */
    public static void setOpenedPin(Bundle bundle) {
        mBundleOpenedPinState = bundle;
    }

    /**
     * Fills the view from the sticky event: the genre filter, visibility and colours, and in map
     * mode the camera, overlays, markers, info windows and button listeners. Both modes get the
     * find-me, add-friend and empty-view listeners and handle a pending deep link. It expects the
     * sticky event to exist and, in map mode, mMap to be ready, which is why setupMap calls it
     * only from those points.
     */
    public void updateWithEventData() {
        event = EventBus.getDefault().getStickyEvent(SingleEvent.class);

        //Have user defined locations which manually dropp pins
        userDefLocs = EventBus.getDefault().getStickyEvent(UserDefinedLocations.class);
        // With no saved pins yet, an empty list is started for this event's uid, so later adds and
        // removes have a list to change.
        if (userDefLocs == null) {
            userDefLocs = new UserDefinedLocations(event.getUid());
        }

        genres = event.getGenres();

        boolean enableGenreFilters = getResources().getBoolean(R.bool.genreFilterEnabled);


        AppConfigurations conf = Utils.getConf();
        if (conf != null && conf.genreFilterEnabled != null) {
            enableGenreFilters = conf.genreFilterEnabled;
        }

        // The filter button is hidden when the event has no genres, or when the fragment is
        // attached and the feature is switched off.
        if (genres == null || genres.size() < 1 || (isAdded() && !enableGenreFilters)) {
            filterButton.setVisibility(View.GONE);
        } else {
            // Each checkbox click counts the selected genres, shows the count in the badge (hidden
            // at zero) and filters the markers again. Two checked genres, for example, show "2".
            OnGenreItemClick listener = new OnGenreItemClick() {
                @Override
                public void onItemClick() {
                    int numberSelected = 0;
                    for (Genre genre : genres) {
                        if (genre.isSelected()) {
                            numberSelected++;
                        }
                    }

                    if (numberSelected > 0) {
                        genreCount.setVisibility(View.VISIBLE);
                        genreCount.setText(String.format("%d", numberSelected));
                    } else {
                        genreCount.setVisibility(View.GONE);
                    }

                    filterMarkers();
                }
            };

            // The adapter is made only once per view, so genres checked earlier stay checked when
            // this method runs again.
            if (genreList.getAdapter() == null) {
                RecyclerView.Adapter mAdapter = new GenresAdapter(genres, getActivity(), listener);
                // Three columns, scrolling vertically.
                RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(getActivity(), 3, LinearLayoutManager.VERTICAL, false);
                genreList.setLayoutManager(mLayoutManager);
                genreList.setAdapter(mAdapter);
            }
        }

        // A fresh visibility object starting at "VISIBLE". A sticky EventVisibility delivered to
        // onEventAsync can replace it.
        eventVisibility = new EventVisibility(event.getUid());
        eventVisibility.setVisibility("VISIBLE");

        staticMapLocations = event.getMapLocations();


        setCustomColors();

        // A one-element array, because the flag changes inside the anonymous listener, which can
        // only capture effectively final locals.
        final Boolean[] mapChanged = new Boolean[]{false};

        if (!isCustomMap()) {

            // Only the first camera change after the map appears positions the camera; later
            // changes just clear the search focus. The fit follows this order: the bounds of at
            // least two points with 80 px padding, then the event location (skipped when either
            // coordinate is zero), then the device location.
            mMap.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {
                @Override
                public void onCameraChange(CameraPosition arg0) {
                    // Move camera.
                    if (searchView != null) {
                        searchView.clearFocus();
                    }

                    if (mapChanged[0]) {
                        return;
                    }

                    mapChanged[0] = true;

                    if (event.getMapBounds() != null && event.getMapBounds().size() >= 2) {

                        LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();

                        for (MapBounds point : event.getMapBounds()) {
                            boundsBuilder.include(new LatLng(point.getLat(), point.getLon()));
                        }

                        LatLngBounds eventBounds = boundsBuilder.build();
                        Log.d("BOUNDS", "New lat lng bounds are: " + eventBounds.toString());

                        mMap.moveCamera(CameraUpdateFactory.newLatLngBounds(eventBounds, 80));
                    } else if (event.getLocation() != null) {
                        if (event.getLocation().getLat() != 0 && event.getLocation().getLon() != 0) {
                            eventLocation = new LatLng(event.getLocation().getLat(), event.getLocation().getLon());
                            mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(eventLocation, 80));
                        }
                    } else {
                        try {
                            // If this throws a NullPointerException, for example when the device
                            // location is not yet known, the user gets a toast instead of a crash.
                            mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(myLocation, 10));
                        } catch (NullPointerException e) {
                            Toast.makeText(getActivity(), R.string.your_location_is_unknown, Toast.LENGTH_SHORT).show();
                        }
                    }

                    // The pending pin id is read and cleared here, so it is acted on once; -1
                    // means no pin.
                    int openedPinId = -1;
                    if (mBundleOpenedPinState != null) {
                        openedPinId = mBundleOpenedPinState.getInt(KEY_OPENED_PIN, -1);
                        mBundleOpenedPinState = null;
                    }

                    FindMeFriendLocationSticky findMeFriendLocationSticky = EventBus.getDefault().getStickyEvent(FindMeFriendLocationSticky.class);

                    // A friend location stored while the map was not showing takes priority over
                    // the pin. It is removed after drawing so it is drawn only once.
                    if (findMeFriendLocationSticky != null) {
                        showFriendsLocation(findMeFriendLocationSticky);
                        EventBus.getDefault().removeStickyEvent(findMeFriendLocationSticky);
                    } else {
                        if (openedPinId == -1) {
                            // With no pin to open, the camera eases after the fit. Zoom 16
                            // animates to 15, zoom 3 animates to 4, and zoom 7 animates to the
                            // same level.
                            float targetZoom = mMap.getCameraPosition().zoom;

                            if (targetZoom > 10) {
                                targetZoom -= 1;
                            } else if (mMap.getCameraPosition().zoom < 5) {
                                targetZoom += 1;
                            }

                            mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(mMap.getCameraPosition().target, targetZoom));
                        } else {
                            // Find the partner pin that we opened up
                            MapLocations foundMarker = null;

                            // The scan keeps the last matching id. It zooms only if that marker
                            // already exists, since custom-icon markers are added later when their
                            // icons finish loading.
                            for (MapLocations mapLocations : event.getMapLocations()) {
                                if (mapLocations.getId() == openedPinId) {
                                    foundMarker = mapLocations;
                                }
                            }

                            if (foundMarker != null && foundMarker.getExternalMarkerReference() != null) {
                                zoomToLocation(foundMarker);
                                mBundleOpenedPinState = null;
                            }
                        }
                    }
                }
            });


            // Each checks its own enable switch and returns immediately when switched off.
            addImageOverlay(); // If enabled adds the image overlay
            addTileLayer(); // If enabled adds the tile layer (like a slippy map)

            // Each location gets either a downloaded icon (type CUSTOM with a non-empty URL) or a
            // bundled drawable named "pin_" plus the lower-cased type; type "Bar", for example,
            // loads pin_bar. A type with no matching drawable gets no marker, and neither does a
            // location without a label.
            final ArrayList<MapLocations> mapLocations = event.getMapLocations();
            for (int x = 0; x < mapLocations.size(); x++) {

                // The pending pin id is read here without being cleared, so the camera listener
                // can still act on it later.
                if (getActivity() != null) {
                    int openedPinId = -1;
                    if (mBundleOpenedPinState != null) {
                        openedPinId = mBundleOpenedPinState.getInt(KEY_OPENED_PIN, -1);
                    }

                    if (mapLocations.get(x).getIconType().toUpperCase().equals("CUSTOM") && mapLocations.get(x).getCustomIconURL() != null && !mapLocations.get(x).getCustomIconURL().isEmpty()) {

                        final int finalX = x;
                        final int finalOpenedPinId = openedPinId;
                        // The icon loads at 100×100 and its marker is added only when the bitmap
                        // arrives. Until then filterMarkers and zoomToLocation find no marker
                        // reference for this location and skip it.
                        CustomTarget<Bitmap> target = new CustomTarget<Bitmap>(100, 100) {
                            @Override
                            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                BitmapDescriptor marker = BitmapDescriptorFactory.fromBitmap(resource);
                                LatLng pos = new LatLng(mapLocations.get(finalX).getLocation().getLocation().getLat(), mapLocations.get(finalX).getLocation().getLocation().getLon());
                                if (mapLocations.get(finalX).getLabel() != null) {
                                    mapLocations.get(finalX).setExternalMarkerReference(mMap.addMarker(new MarkerOptions()
                                            .title(mapLocations.get(finalX).getLabel())
                                            .anchor(0.5f, 1)
                                            .icon(marker)
                                            .position(pos)));

                                    if (mapLocations.get(finalX).getId() == finalOpenedPinId) {
                                        zoomToLocation(mapLocations.get(finalX));
                                    }
                                }
                            }

                            @Override
                            public void onLoadCleared(Drawable placeholder) {
                            }
                        };

                        Glide.with(context).asBitmap().load(mapLocations.get(x).getCustomIconURL()).into(target);

                    } else {

                        // getIdentifier returns 0 when no resource matches, and the offset > 0
                        // test below turns that into no marker.
                        int offset = getResourceId("pin_" + mapLocations.get(x).getIconType().toLowerCase(), "drawable", getActivity().getPackageName());
                        Log.d("PINS", "Loading resource: " + offset);

                        if (offset > 0) {

                            BitmapDescriptor marker = BitmapDescriptorFactory.fromResource(offset);
                            Log.d("PINS", "Loading resource: " + offset);

                            LatLng pos = new LatLng(mapLocations.get(x).getLocation().getLocation().getLat(), mapLocations.get(x).getLocation().getLocation().getLon());

                            if (mapLocations.get(x).getLabel() != null) {
                                mapLocations.get(x).setExternalMarkerReference(mMap.addMarker(new MarkerOptions()
                                        .title(mapLocations.get(x).getLabel())
                                        .anchor(0.5f, 1)
                                        .icon(marker)
                                        .position(pos)));

                                if (mapLocations.get(x).getId() == openedPinId) {
                                    zoomToLocation(mapLocations.get(x));
                                }
                            }
                        }
                    }
                }
            }

            //Load the user defined locations which have manually dropped a pin
            for (MapLocations userLocation : userDefLocs.getLocations()) {
                if (getActivity() == null)
                    continue;

                // User pins always use the pin_user drawable, cannot be dragged, and use their
                // label as both title and snippet.
                int offset = getResourceId("pin_user", "drawable", getActivity().getPackageName());
                LatLng pos = new LatLng(userLocation.getLocation().getLocation().getLat(), userLocation.getLocation().getLocation().getLon());
                BitmapDescriptor marker = BitmapDescriptorFactory.fromResource(offset);
                userLocation.setExternalMarkerReference(mMap.addMarker(new MarkerOptions()
                                .title(userLocation.getLabel())
                                .snippet(userLocation.getLabel())
                                .icon(marker)
                                .draggable(false)
                                .position(pos)
                ));
            }

            // Areas with a pin get a stage marker. The marker is stored on the area so info
            // windows, filters, distances and deep links can find it.
            for (Areas area : event.getAreas()) {
                AreaPin pin = area.getAreaPin();

                if (pin != null && getActivity() != null) {

                    int offset = getResourceId("pin_stage", "drawable", getActivity().getPackageName());
                    LatLng pos = new LatLng(pin.getLocation().getLat(), pin.getLocation().getLon());
                    BitmapDescriptor stage = BitmapDescriptorFactory.fromResource(offset);
                    area.setMarkerReference(mMap.addMarker(new MarkerOptions()
                                    .title(pin.getLabel())
                                    .snippet(pin.getLabel())
                                    .icon(stage)
                                    .draggable(false)
                                    .position(pos)
                    ));
                }
            }

            LatLngBounds.Builder builder = new LatLngBounds.Builder();

            List<LatLng> eventPoints = new ArrayList<>();
            for (MapBounds point : event.getMapBounds()) {
                eventPoints.add(new LatLng(point.getLat(), point.getLon()));
            }

            if (eventPoints.size() > 0) {

                for (LatLng coord : eventPoints) {
                    builder.include(coord);
                }


                // The same configuration-over-resource checks as in addImageOverlay and
                // addTileLayer are repeated here to decide whether the outline is needed.
                boolean imageOverlayEnabled = getResources().getBoolean(R.bool.imageOverlayEnabled);
                AppConfigurations conf2 = Utils.getConf();
                if (conf2 != null && conf2.imageOverlayEnabled != null) {
                    imageOverlayEnabled = conf2.imageOverlayEnabled;
                }

                boolean enableTileOverlay = getResources().getBoolean(R.bool.tileOverlayEnabled);
                AppConfigurations conf3 = Utils.getConf();
                if (conf3 != null && conf3.tileOverlayEnabled != null) {
                    enableTileOverlay = conf3.tileOverlayEnabled;
                }

                // Draw the outline of the area when no overlay is shown.
                if (!imageOverlayEnabled && !enableTileOverlay) {

                    // Yellow 8 px outline with a fully transparent fill, tracing the bounds points
                    // in their given order.
                    mMap.addPolygon(new PolygonOptions()
                            .addAll(eventPoints)
                            .fillColor(Color.parseColor("#00000000"))
                            .strokeColor(Color.parseColor("#FFFF00"))
                            .strokeWidth(8));
                }

            }

            // The list opens when there is at least one area pin, event location or user pin. It
            // fills the distance panel, and tapping a row zooms to that place and closes the
            // panel. The empty view is shown behind the panel so a touch outside closes it.
            map_locationlist.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            boolean foundLocation = false;
                            for (Areas area : event.getAreas()) {
                                AreaPin pin = area.getAreaPin();

                                if (pin != null && pin.getLocation() != null) {
                                    foundLocation = true;
                                    break;
                                }
                            }


                            // mapLocations counts every event location, including ones that got no
                            // marker.
                            if (foundLocation || mapLocations.size() != 0 || userDefLocs.getLocations().size() != 0) {

                                String evName = String.valueOf(event.getName());
                                String evUid = String.valueOf(event.getUid());

                                Bundle firebaseBundle = new Bundle();
                                firebaseBundle.putString(FirebaseAnalytics.Param.ITEM_ID, "Viewing points of interest");
                                firebaseBundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "Points of interest for event: " + evUid + " : " + evName);
                                firebaseBundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "MAP");


                                FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
                                firebaseAnalytics.logEvent("POINTS_OF_INTEREST", firebaseBundle);

                                FlurryAgent.logEvent("Viewing points of interest");

                                hiddenPannel.setDistancePanel(calculateDistances());
                                hiddenPannel.setOnDistanceClickListener(new DistancesPanel.OnDistanceClickListener() {
                                    @Override
                                    public void onDistanceClick(AdapterView<?> adapterView, View view, MapLocations location) {
                                        zoomToLocation(location);
                                        slidePanelDown(hiddenPannel);
                                    }
                                });
                                emptyView.setVisibility(View.VISIBLE);
                                slidePanelUp(hiddenPannel, false);
                            } else {
                                Toast.makeText(getActivity(), R.string.map_no_predefined_locations, Toast.LENGTH_SHORT).show();
                            }

                        }
                    }

            );

            // Returning null from getInfoWindow keeps the map's default window frame, and only the
            // contents come from getInfoContents.
            mMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {
                @Override
                public View getInfoWindow(Marker marker) {
                    return null;
                }

                // Builds the window contents: the marker title plus the map_info_x image. That
                // image is shown in its own form for user pins, which a tap on the window removes,
                // and is changed to a right arrow for stage pins and sponsor locations, which a
                // tap opens. Markers are matched by equals against the stored references.
                @Override
                public View getInfoContents(Marker marker) {

                    if (context == null) {
                        return null;
                    }

                    LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    if (inflater == null) {
                        return null;
                    }

                    final View view;

                    view = inflater.inflate(R.layout.fragment_map_info_content, null);
                    Text title = (Text) view.findViewById(R.id.map_info_text);
                    title.setText(marker.getTitle());

                    ImageView x = (ImageView) view.findViewById(R.id.map_info_x);
                    x.setColorFilter(ContextCompat.getColor(context, R.color.BLACK), PorterDuff.Mode.MULTIPLY);
                    x.setVisibility(View.GONE);

                    // Only user pins keep the default image; the two loops below replace it with
                    // an arrow.
                    for (MapLocations location : userDefLocs.getLocations()) {
                        if (location.getExternalMarkerReference() != null && location.getExternalMarkerReference().equals(marker)) {
                            x.setVisibility(View.VISIBLE);

                            break;
                        }
                    }

                    for (Areas area : event.getAreas()) {
                        if (area.getAreaPin() != null && area.getMarkerReference() != null && area.getMarkerReference().equals(marker)) {
                            x.setImageResource(R.drawable.ic_arrow_grey_right);
                            x.setVisibility(View.VISIBLE);
                        }
                    }

                    for (MapLocations location : event.getMapLocations()) {
                        if (location.getSponsorId() != 0) {
                            if (location.getExternalMarkerReference() != null && location.getExternalMarkerReference().equals(marker)) {
                                x.setImageResource(R.drawable.ic_arrow_grey_right);
                                x.setVisibility(View.VISIBLE);

                                break;
                            }
                        }
                    }

                    return view;
                }
            });


            // Handles a tap on an info window. A user pin is removed from the list, the sticky
            // list is reposted and the marker deleted. Otherwise a location with a non-zero
            // sponsor id opens its partner screen, or else a stage pin posts its area id for the
            // timetable and switches to the TIMES tab. A marker that matches none of these only
            // closes its window.
            mMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
                @Override
                public void onInfoWindowClick(Marker marker) {


                    MapLocations locationToRemove = null;

                    for (MapLocations location : userDefLocs.getLocations()) {
                        if (location.getExternalMarkerReference() != null && location.getExternalMarkerReference().equals(marker)) {
                            locationToRemove = location;
                            break;
                        }
                    }
                    marker.hideInfoWindow();
                    if (locationToRemove == null) {

                        boolean openedInternal = false;

                        for (MapLocations location : event.getMapLocations()) {
                            if (location.getSponsorId() != 0) {
                                if (location.getExternalMarkerReference() != null && location.getExternalMarkerReference().equals(marker)) {
                                    openedInternal = true;

                                    openPartner(location.getId(), location.getSponsorId());

                                    break;
                                }
                            }
                        }

                        if (!openedInternal) {

                            for (Areas area : event.getAreas()) {
                                if (area.getAreaPin() != null && area.getMarkerReference() != null && area.getMarkerReference().equals(marker)) {

                                    EventBus.getDefault().postSticky(new LocationToStageAndDay(area.getId()));
                                    EventBus.getDefault().post(new ChangeEventTab("TIMES"));

                                    break;
                                }
                            }
                        }

                    } else {

                        userDefLocs.removeLocation(locationToRemove);
                        EventBus.getDefault().postSticky(userDefLocs);

                        marker.remove();
                    }
                }

            });



            // onMarkerClick returns false, so the map still runs its default click handling of
            // centring the marker and showing its window.
            mMap.setOnMarkerDragListener(this);
            mMap.setOnMarkerClickListener(this);


            // Dropping a pin needs a logged-in user (a sticky ServerUser) and a known location. It
            // zooms to level 15 on the device, adds a draggable marker there and slides up the
            // add-pin panel. Cancel removes the marker, and OK opens the name dialog with the
            // keyboard.
            add_pin.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            if (EventBus.getDefault().getStickyEvent(ServerUser.class) == null) {
                                // User is not logged in. So show login screen.
                                Intent i = new Intent(getActivity(), LoginUserActivity.class);
                                getActivity().startActivity(i);
                            } else if (myLocation == null) {
                                // User has no location info.
                                Toast.makeText(getActivity(), R.string.map_cant_find_location, Toast.LENGTH_SHORT).show();
                            } else {
                                hiddenPannelAddPin.setAddPinPanel(primaryColour, textColour);
                                slidePanelUp(hiddenPannelAddPin, true);

                                // Zoom 15 close enough to place the pin within the site.
                                mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(myLocation, 15));
                                MarkerOptions dragMarker = new MarkerOptions()
                                        .draggable(true)
                                        .position(myLocation);

                                final Marker pinMarker = mMap.addMarker(dragMarker);
                                BitmapDescriptor userIcon = BitmapDescriptorFactory.fromResource(getResourceId("pin_user", "drawable", getActivity().getPackageName()));
                                pinMarker.setIcon(userIcon);
                                pinMarker.setDraggable(true);

                                hiddenPannelAddPin.setOnButtonClickListener(new DistancesPanel.OnButtonClick() {
                                    @Override
                                    public void onClick(ActionCancelOk button) {

                                        switch (button) {
                                            case ACTION_CANCEL:
                                                slidePanelDown(hiddenPannelAddPin);
                                                pinMarker.remove();
                                                break;
                                            case ACTION_OK:
                                                namePinDialog.setColors(primaryColour);
                                                // Event location labels are passed as names the pin
                                                // may not take; the list is null when the event has
                                                // no locations.
                                                namePinDialog.setDissalowedValues(getDissallowedValues());
                                                slidePanelDown(hiddenPannelAddPin);

                                                namePinDialog.textField.requestFocus();
                                                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                                                imm.showSoftInput(namePinDialog.textField, InputMethodManager.SHOW_IMPLICIT);


                                                // Pressing Done on the keyboard does what the
                                                // dialog's OK does, and also clears the text field.
                                                // Returning false leaves the action unconsumed, so
                                                // TextView's default handling still runs.
                                                namePinDialog.textField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                                                    @Override
                                                    public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
                                                        if (actionId == EditorInfo.IME_ACTION_DONE) {
                                                            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                                                            imm.hideSoftInputFromWindow(namePinDialog.textField.getWindowToken(), 0);

                                                            // An invalid name keeps both the dialog and the
                                                            // unsaved marker on screen so the user can correct
                                                            // it.
                                                            if (namePinDialog.isValid()) {
                                                                slidePanelDown(namePinDialog);
                                                                slidePanelDown(hiddenPannelAddPin);
                                                                pinMarker.setTitle(namePinDialog.getText());
                                                                // The saved location takes the marker's current
                                                                // position, so wherever the user dragged it.
                                                                saveUserDefinedLocation(pinMarker, namePinDialog.getText());
                                                                namePinDialog.textField.setText("");

                                                                Bundle firebaseBundle = new Bundle();
                                                                firebaseBundle.putString(FirebaseAnalytics.Param.ITEM_ID, "Dropping a pin");
                                                                firebaseBundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "Dropping a pin at event: ");
                                                                firebaseBundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "MAP");


                                                                FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
                                                                firebaseAnalytics.logEvent("SET_POINT_OF_INTEREST", firebaseBundle);
                                                                FlurryAgent.logEvent("Dropping a pin");
                                                            }
                                                        }

                                                        return false;
                                                    }
                                                });

                                                namePinDialog.setOnDialogClickListener(new OnDialogButtonClick() {
                                                    @Override
                                                    public void onClick(ActionCancelOk action) {
                                                        switch (action) {
                                                            case ACTION_OK:
                                                                if (namePinDialog.isValid()) {
                                                                    slidePanelDown(namePinDialog);
                                                                    slidePanelDown(hiddenPannelAddPin);
                                                                    pinMarker.setTitle(namePinDialog.getText());
                                                                    saveUserDefinedLocation(pinMarker, namePinDialog.getText());

                                                                    Bundle firebaseBundle = new Bundle();
                                                                    firebaseBundle.putString(FirebaseAnalytics.Param.ITEM_ID, "Dropping a pin");
                                                                    firebaseBundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "Dropping a pin at event: ");
                                                                    firebaseBundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "MAP");

                                                                    FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
                                                                    firebaseAnalytics.logEvent("SET_POINT_OF_INTEREST", firebaseBundle);
                                                                    FlurryAgent.logEvent("Dropping a pin");
                                                                }

                                                                break;
                                                            // Closing the dialog also removes the unsaved
                                                            // marker; the add-pin panel was already slid down
                                                            // when OK was pressed.
                                                            case ACTION_CLOSE:
                                                                slidePanelDown(namePinDialog);
                                                                pinMarker.remove();
                                                                break;
                                                        }
                                                    }
                                                });
                                                // The dialog slides up after its listeners are set,
                                                // with the tab indicator hidden, until a valid save
                                                // or a close.
                                                slidePanelUp(namePinDialog, true);

                                                break;
                                        }
                                    }
                                });
                            }
                        }
                    }
            );

        }

        // In both modes these buttons go through checkPhoneNumber. The caller is recorded first so
        // the same action can resume after a phone number is saved. In image mode these are the
        // swapped buttons.
        find_me.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        tempCaller = CheckPhoneNumberCaller.FIND_ME;
                        checkPhoneNumber(CheckPhoneNumberCaller.FIND_ME);
                    }
                }
        );

        add_user.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        tempCaller = CheckPhoneNumberCaller.ADD_USER;
                        checkPhoneNumber(CheckPhoneNumberCaller.ADD_USER);
                    }
                }
        );

        // A down touch on the empty view closes the distance panel. Every touch is consumed so the
        // map behind it does not react.
        emptyView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        slidePanelDown(hiddenPannel);
                        break;
                }
                return true;
            }
        });

        // A pending deep link is handled after the markers that use bundled icons exist, so it can
        // zoom to them.
        DeepLink deepLink = EventBus.getDefault().getStickyEvent(DeepLink.class);
        if (deepLink != null) {
            handleDeepLink(deepLink);
        }
    }

    /**
     * When enabled, switches the map to satellite and lays the bundled background_overlay drawable
     * across fixed south-west and north-east corners.
     */
    private void addImageOverlay() {
        boolean imageOverlayEnabled = getResources().getBoolean(R.bool.imageOverlayEnabled);

        AppConfigurations conf = Utils.getConf();
        if (conf != null && conf.imageOverlayEnabled != null) {
            imageOverlayEnabled = conf.imageOverlayEnabled;
        }

        if (!imageOverlayEnabled) {
            return;
        }

        // Satellite imagery is shown around the ground overlay.
        mMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
        LatLngBounds newarkBounds = new LatLngBounds(
                new LatLng(36.856452, -27.859126),  // South west corner
                new LatLng(64.365448, 23.501859)); // North east corner

        // Set the desired image displayed over the map
        GroundOverlayOptions newarkMap = new GroundOverlayOptions();
        newarkMap.image(BitmapDescriptorFactory.fromResource(R.drawable.background_overlay));
        newarkMap.positionFromBounds(newarkBounds);

        // Add the GroundOverlay to the map
        mMap.addGroundOverlay(newarkMap);

        LatLngBounds staticMapBounds = new LatLngBounds(
                new LatLng(53.3830007,-2.5764735),  // South west corner
                new LatLng(53.3878839,-2.5680591)); // North east corner



    }

    /**
     * When enabled, adds tiles from CustomMapTileProvider reading the app's assets, applies the
     * zoom limits, and keeps the camera target inside fixed bounds. The limits are resolved from
     * resources and configuration before the early return.
     */
    private void addTileLayer() {
        boolean enableTileOverlay = getResources().getBoolean(R.bool.tileOverlayEnabled);
        int dftMinZoom = getResources().getInteger(R.integer.mapMinZoom);
        int dftMaxZoom = getResources().getInteger(R.integer.mapMaxZoom);

        AppConfigurations conf = Utils.getConf();
        if (conf != null && conf.tileOverlayEnabled != null) {
            enableTileOverlay = conf.tileOverlayEnabled;
        }

        if (conf != null && conf.mapMinZoom != null) {
            dftMinZoom = conf.mapMinZoom;
        }

        if (conf != null && conf.mapMaxZoom != null) {
            dftMaxZoom = conf.mapMaxZoom;
        }

        if (!enableTileOverlay) {
            return;
        }

        mMap.addTileOverlay(new TileOverlayOptions().tileProvider(new CustomMapTileProvider(getResources().getAssets())));

        // Both limits apply only when both are positive. A minimum of 0 from the configuration,
        // for example, leaves neither limit set.
        if (dftMinZoom > 0 && dftMaxZoom > 0) {
            mMap.setMinZoomPreference(dftMinZoom);
            mMap.setMaxZoomPreference(dftMaxZoom);
        }

        LatLngBounds staticMapBounds = new LatLngBounds(
                new LatLng(53.3841558,-2.5745374),  // South west corner
                new LatLng(53.3867403,-2.5700938)); // North east corner

        mMap.setLatLngBoundsForCameraTarget(staticMapBounds);

    }

    /**
     * Works only in map mode and only for a location whose marker already exists; otherwise it
     * does nothing. It opens the marker's window, jumps to the position, then animates to zoom 17.
     */
    private void zoomToLocation(MapLocations pinLocation) {
        if (!isCustomMap() && pinLocation.getExternalMarkerReference() != null) {
            CameraUpdate center =
                    CameraUpdateFactory.newLatLng(new LatLng(pinLocation.getLocation().getLocation().getLat(), pinLocation.getLocation().getLocation().getLon()));
            CameraUpdate zoom = CameraUpdateFactory.zoomTo(17);

            if (pinLocation != null && pinLocation.getExternalMarkerReference() != null) {
                pinLocation.getExternalMarkerReference().showInfoWindow();
            }

            mMap.moveCamera(center);
            mMap.animateCamera(zoom);
        }
    }


    /**
     * Every handler here is sticky, so registering here delivers the latest event of each
     * subscribed type at once, including events posted while the fragment was stopped.
     */
    @Override
    public void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
        FlurryAgent.onStartSession(getActivity(), getActivity().getResources().getString(R.string.flurry_app_id));
    }

    /**
     * True only when both coarse and fine location are granted.
     */
    public Boolean checkPermissions() {
        if (ContextCompat.checkSelfPermission(getActivity(),
                Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(getActivity(),
                Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            return false;
        }

        return true;
    }

    /**
     * After the dialog, any attached MapView is torn down and setupMap rebuilds the map, so the
     * my-location layer reflects the new grant. setupMap runs whatever the answer; the client
     * connects only if the first result is a grant.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_LOCATION: {
                if (mapFragment != null && mapFragment.getParent() != null) {
                    mapFragment.onPause();
                    mapFragment.onDestroy();
                    mapFragmentWrapper.removeView(mapFragment);
                }
                setupMap();
                if (mLocationClient != null && !mLocationClient.isConnected()) {
                    if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        mLocationClient.connect();
                    }
                }
            }
        }
    }

    /**
     * Request code shared by all three requestPermissions calls and matched in
     * onRequestPermissionsResult.
     */
    private static final int MY_PERMISSIONS_REQUEST_LOCATION = 6;

    /**
     * Unregisters before super.onStop, so no bus handler runs while the fragment is stopping.
     */
    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        FlurryAgent.onEndSession(getActivity());
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept for the MapView created later in setupMap.
        mBundle = savedInstanceState;
    }

    /**
     * Image mode is chosen whenever the current event has a non-null, non-empty map image; reading
     * the field keeps the check consistent for the whole call.
     */
    private boolean isCustomMap() {
        SingleEvent event = this.event;
        return event != null && event.getMapImage() != null && event.getMapImage().length() > 0;
    }

    private SearchView searchView;
    DisplayImageOptions mapDisplayOptions;

    /**
     * Binds the views and wires search, the genre panel, custom-image taps, the location client
     * and its listener. It builds the map at once if the tab is already visible. On
     * InflateException it returns null.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = null;
        try {
            view = inflater.inflate(R.layout.fragment_event_map, container, false);

            emptyView = (FrameLayout) view.findViewById(R.id.map_empty_view);
            add_user = (ImageButton) view.findViewById(R.id.map_add_user);
            findMeIcon = (ImageView) view.findViewById(R.id.findmeicon);
            userIcon = (ImageView) view.findViewById(R.id.mylocationicon);
            genreList = (RecyclerView) view.findViewById(R.id.genre_list);
            genreList.setNestedScrollingEnabled(false);
            genreScrollView =(ScrollView)view.findViewById(R.id.genreScrollView);
            filterButton = (ImageButton) view.findViewById(R.id.filter_button);
            arrowUp = (View) view.findViewById(R.id.arrow_up_view);
            genreCount = (Text) view.findViewById(R.id.genre_count);
            closeFilterButton = (Button)view.findViewById(R.id.close_button);
            genreLinear = (LinearLayout)view.findViewById(R.id.genre_linear);
            // INVISIBLE rather than GONE keeps the panel's layout space, so the filter toggle can
            // show it again in place.
            closeFilterButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    genreLinear.setVisibility(View.INVISIBLE);
                    genreScrollView.setVisibility(View.INVISIBLE);
                    arrowUp.setVisibility(View.INVISIBLE);
                }
            });

            add_pin = (ImageButton) view.findViewById(R.id.map_addpin);
            map_locationlist = (ImageButton) view.findViewById(R.id.map_locationlist);

            hiddenPannel = (DistancesPanel) view.findViewById(R.id.map_hidden_distances_panel);
            hiddenPannelFindMe = (DistancesPanel) view.findViewById(R.id.map_hidden_findme_panel);
            hiddenPannelAddPin = (DistancesPanel) view.findViewById(R.id.map_hidden_add_pin_panel);

            searchView = view.findViewById(R.id.search_view);
            // Submitting logs the search and filters the markers, and every keystroke filters
            // again, so markers follow the query as it is typed.
            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String term) {
                    Bundle firebaseBundle = new Bundle();

                    firebaseBundle.putString(FirebaseAnalytics.Param.SEARCH_TERM, term);
                    firebaseBundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "MAP");

                    FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
                    firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SEARCH, firebaseBundle);

                    filterMarkers();
                    searchView.clearFocus();
                    return true;
                }

                @Override
                public boolean onQueryTextChange(String term) {
                    filterMarkers();
                    return true;
                }
            });

            // Toggles the genre panel, then keeps the list clear of the add-user button.
            filterButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    genreLinear.setVisibility(genreLinear.getVisibility() == View.VISIBLE ? View.INVISIBLE : View.VISIBLE);
                    genreScrollView.setVisibility(genreScrollView.getVisibility() == View.VISIBLE ? View.INVISIBLE : View.VISIBLE);
                    arrowUp.setVisibility(arrowUp.getVisibility() == View.VISIBLE ? View.INVISIBLE : View.VISIBLE);

                    int [] findMeLocation = new int[2];
                    int [] genreScrollLocation = new int[2];
                    add_user.getLocationOnScreen(findMeLocation);
                    genreScrollView.getLocationOnScreen(genreScrollLocation);

                    // If the button's top is above the list's bottom, the list is shortened to end
                    // 20 px above the button. With the button at y=900, the list top at y=300 and
                    // a height of 700, 900 ≤ 1000, so the height becomes 580.
                    if (findMeLocation[1] <= genreScrollLocation[1] + genreScrollView.getHeight()){
                        ViewGroup.LayoutParams genreScrollParams = genreScrollView.getLayoutParams();
                        genreScrollParams.height = findMeLocation[1] - genreScrollLocation[1] - 20;
                        genreScrollView.setLayoutParams(genreScrollParams);
                    }
                }
            });

            mainScreen = (RelativeLayout) view.findViewById(R.id.map_root);
            namePinDialog = (NamePinDialog) view.findViewById(R.id.map_name_pin_dialog);

            // Maps must be initialised before BitmapDescriptorFactory is used for any marker icon.
            MapsInitializer.initialize(getActivity());
            mapFragmentWrapper = (LinearLayout) view.findViewById(R.id.mapfragment);
            customImageView = (SubsamplingScaleImageView) view.findViewById(R.id.customImageView);
            // Centre-crop as the minimum scale means the image always fills the view; tiles load
            // at 160 dpi detail.
            customImageView.setMinimumScaleType(SubsamplingScaleImageView.SCALE_TYPE_CENTER_CROP);
            customImageView.setMinimumTileDpi(160);

            // Only confirmed single taps, not halves of a double tap, are acted on. The tap is
            // turned into source pixel coordinates and tested against each area's boxes.
            final GestureDetector gestureDetector = new GestureDetector(getActivity(), new GestureDetector.SimpleOnGestureListener() {
                @Override
                public void onLongPress(MotionEvent e) {
                    super.onLongPress(e);
                }

                @Override
                public boolean onSingleTapConfirmed(MotionEvent e) {
                    PointF p = customImageView.viewToSourceCoord(e.getX(), e.getY());

                    // Open the times of the first area whose box contains the tap
                    areaLoop:
                    for (Areas area : event.getAreas()) {
                        for (AreaDescriptionBox box : area.getMapAreas()) {
                            // A null point means the view cannot convert yet. The break leaves
                            // only the inner loop, so each area is skipped in turn and nothing
                            // opens.
                            if (p == null) {
                                break;
                            }

                            // Coordinates are truncated to int for the box test, and the labelled
                            // break leaves both loops at the first hit.
                            if (box.inBox((int) p.x, (int) p.y)) {
                                EventBus.getDefault().postSticky(new LocationToStageAndDay(area.getId()));
                                EventBus.getDefault().post(new ChangeEventTab("TIMES"));
                                break areaLoop;
                            }
                        }
                    }

                    return true;
                }

                @Override
                public boolean onDoubleTap(MotionEvent e) {
                    return super.onDoubleTap(e);
                }
            });

            // Every touch goes to the detector, and events it does not consume reach the image
            // view, so panning and zooming keep working.
            customImageView.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return gestureDetector.onTouchEvent(event);
                }
            });

            // The root is measured once after its first layout, and the listener then removes
            // itself so later layout passes do not run it again.
            mainScreen.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    screenHeight = mainScreen.getHeight();
                    mainScreen.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            });

            hiddenPanelVisible = false;
            namePinDialogVisible = false;

            // Builds the fused-location client with this fragment as its callbacks; it is
            // connected later in onResume or after a permission grant.
            GoogleApiClient.Builder builder = new GoogleApiClient.Builder(getActivity());
            builder.addApi(LocationServices.API);
            builder.addConnectionCallbacks(this);
            builder.addOnConnectionFailedListener(this);
            mLocationClient = builder.build();

            // High-accuracy updates every second.
            mLocationRequest = LocationRequest.create();
            mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
            mLocationRequest.setInterval(1000);
            mLocationRequest.setInterval(1 * 1000);

            // In image mode each update moves the device pin. In map mode it updates myLocation
            // and refreshes the distance panel when it is open.
            locationListener = new LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    Log.d("LOCATION_UPDATE", "Received location update: " + location.toString());

                    if (isCustomMap()) {
                        updateCustomLocation(location);
                    } else {
                        if (location != null) {
                            myLocation = new LatLng(location.getLatitude(), location.getLongitude());
                        } else {
                            // A null location is replaced by a fixed fallback position so
                            // myLocation is never null after an update.
                            myLocation = new LatLng(52.8849566, -1.9770329);
                        }

                        if (hiddenPanelVisible) {
                            hiddenPannel.notifyDataSetChanged(calculateDistances());
                        }
                    }

                }
            };


            // find_me must be bound before setupMap, which reads it in both modes.
            find_me = (ImageButton) view.findViewById(R.id.map_findme);
            // Builds the map at once if the tab became visible before the view existed, with the
            // same permission flow as setUserVisibleHint.
            if (mapIsVisible) {
                setupMap();

                if (!checkPermissions()) {
                    boolean gdprEnabled = context.getResources().getBoolean(R.bool.gdprEnabled);
                    AppConfigurations conf = Utils.getConf();
                    if (conf != null && conf.gdprEnabled != null) {
                        gdprEnabled = conf.gdprEnabled;
                    }

                    if (gdprEnabled) {
                        final SharedPreferences prefs = getActivity().getSharedPreferences("sharedPrefs", Context.MODE_PRIVATE);
                        if (!prefs.getBoolean(getString(R.string.location_permission_shown), false)) {
                            Intent i = new Intent(getActivity(), LocationPermissionView.class);
                            SingleEvent event = EventBus.getDefault().getStickyEvent(SingleEvent.class);
                            Programme programme = EventBus.getDefault().getStickyEvent(Programme.class);
                            Platinum platinum = EventBus.getDefault().getStickyEvent(Platinum.class);

                            String locationConfig = null;
                            if (platinum != null) {
                                locationConfig = platinum.getLocationPermissionConfig();
                            } else if (programme != null) {
                                locationConfig = programme.getLocationPermissionConfig();
                            } else if (event != null) {
                                locationConfig = event.getLocationPermissionConfig();
                            }

                            if (locationConfig == null) {
                                locationConfig = "";
                            }

                            i.putExtra("data", locationConfig);
                            startActivity(i);
                        }

                        if (prefs.getBoolean(getString(R.string.location_permission_accepted), false)) {
                            if (Build.VERSION.SDK_INT >= 23) {
                                requestPermissions(new String[]{
                                                Manifest.permission.ACCESS_COARSE_LOCATION,
                                                Manifest.permission.ACCESS_FINE_LOCATION},
                                        MY_PERMISSIONS_REQUEST_LOCATION);
                            }
                        }
                    } else {
                        if (Build.VERSION.SDK_INT >= 23) {
                            requestPermissions(new String[]{
                                            Manifest.permission.ACCESS_COARSE_LOCATION,
                                            Manifest.permission.ACCESS_FINE_LOCATION},
                                    MY_PERMISSIONS_REQUEST_LOCATION);
                        }
                    }
                }
            }

        } catch (InflateException e) {
            e.printStackTrace();
        }

        return view;
    }

    /**
     * Looks up a resource id by name and type, returning 0 when nothing matches. If the lookup
     * throws, the resource named "icon" is used instead.
     */
    public int getResourceId(String pVariableName, String pIdentifier,
                             String pPackageName) {
        try {
            return getResources().getIdentifier(pVariableName, pIdentifier,
                    pPackageName);
        } catch (Exception e) {
            e.printStackTrace();
            return getResources().getIdentifier("icon", pIdentifier,
                    pPackageName);
        }
    }

    /**
     * Starts from default colours and overrides each with the event theme's non-null value. Each
     * colour is parsed with a fallback when the string is not a valid colour. Buttons get the
     * primary colour as background and the text colour as a MULTIPLY tint: "#ffffff" leaves an
     * icon unchanged, "#000000" turns it black.
     */
    public void setCustomColors() {
        primaryColour = "#0393c4";
        secondaryColour = "#8c0032";
        textColour = "#ffffff";

        if (event.getTheme() != null) {
            if (event.getTheme() != null) {
                if (event.getTheme().getPrimaryColour() != null) {
                    primaryColour = event.getTheme().getPrimaryColour();
                }
                if (event.getTheme().getSecondaryColour() != null) {
                    secondaryColour = event.getTheme().getSecondaryColour();
                }
                if (event.getTheme().getTextColour() != null) {
                    textColour = event.getTheme().getTextColour();
                }
            }
        }
        try {
            Color.parseColor(primaryColour);
        } catch (IllegalArgumentException e) {
            Color.parseColor("#0393c4");
        }
        int primaryColor;
        try {
            // An unparsable primary colour falls back to the default, for both the background and
            // later panels.
            primaryColor = Color.parseColor(primaryColour);
        } catch (IllegalArgumentException e) {
            primaryColor = Color.parseColor("#0393c4");
        }
        int textColor;
        try {
            textColor = Color.parseColor(textColour);
        } catch (IllegalArgumentException e) {
            textColor = Color.parseColor("#ffffff");
        }

        // find_me and add_user always exist, including the swapped buttons in image mode. The
        // other two are tinted only while not null.
        find_me.setBackgroundColor(primaryColor);
        find_me.getDrawable().setColorFilter(textColor, PorterDuff.Mode.MULTIPLY);
        add_user.setBackgroundColor(primaryColor);
        add_user.setColorFilter(textColor, PorterDuff.Mode.MULTIPLY);

        if (add_pin != null) {
            add_pin.setBackgroundColor(primaryColor);
            add_pin.getDrawable().setColorFilter(textColor, PorterDuff.Mode.MULTIPLY);
        }

        if (map_locationlist != null) {
            map_locationlist.setBackgroundColor(primaryColor);
            map_locationlist.getDrawable().setColorFilter(textColor, PorterDuff.Mode.MULTIPLY);
        }

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        return false;
    }

    @Override
    public void onMarkerDrag(Marker marker) {
    }

    @Override
    public void onMarkerDragEnd(Marker marker) {
    }

    @Override
    public void onMarkerDragStart(Marker marker) {
    }

    /**
     * When Play Services offers a resolution, such as an update dialog, it is started with request
     * code 9000; otherwise the failure is ignored.
     */
    @Override
    public void onConnectionFailed(ConnectionResult result) {
        if (result.hasResolution()) {
            try {
                result.startResolutionForResult(getActivity(), 9000);
            } catch (IntentSender.SendIntentException e) {
                // Error with resolution, print stack trace
                e.printStackTrace();
            }
        }
    }

    /**
     * With both permissions granted, starts updates and sets myLocation from the last known fix.
     * It also posts that fix as a sticky LocationWrapper stamped with the current time. Without a
     * last fix, myLocation stays unchanged until the first update.
     */
    @Override
    public void onConnected(Bundle connectionHint) {
        try {

            if ((ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) && (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)) {
                LocationServices.FusedLocationApi.requestLocationUpdates(mLocationClient, mLocationRequest, locationListener);

                Location location = LocationServices.FusedLocationApi.getLastLocation(mLocationClient);


                if (location != null) {
                    myLocation = new LatLng(location.getLatitude(), location.getLongitude());
                    double lat = location.getLatitude();
                    double longi = location.getLongitude();

                    // The constructor takes longitude before latitude.
                    LocationWrapper locationData = new LocationWrapper(location.getLongitude(), location.getLatitude(), new Date());

                    EventBus.getDefault().postSticky(locationData);
                }
            }

        } catch (NullPointerException e) {
            Log.e("MAP_ERROR", e.getLocalizedMessage());
        }
    }

    /**
     * Only informs the user; reconnection is left to the client or to the next onResume.
     */
    @Override
    public void onConnectionSuspended(int cause) {
        Toast.makeText(getActivity(), R.string.disconnected_please_reconnect, Toast.LENGTH_SHORT).show();
    }

    /**
     * Lists event locations, user pins and the friend marker, all unfiltered, followed by stage
     * pins that pass the genre and search filters, each with its distance from the device. The
     * distance_switch preference picks the unit: true gives km, false gives miles as km ×
     * 0.621371, so 2.0 km becomes about 1.24 mi. Without a location every distance is 0.0 with no
     * unit and the list is left unsorted.
     */
    @SuppressWarnings("deprecation")
    private List<LocationDistance> calculateDistances() {
        List<LocationDistance> distances = new ArrayList<>();

        final DecimalFormat df = new DecimalFormat("#,##0.0");
        final ArrayList<MapLocations> locations = new ArrayList<>(event.getMapLocations());

        locations.addAll(userDefLocs.getLocations());

        if (friendMarker != null) {
            locations.add(friendMarker);
        }

        for (MapLocations location : locations) {
            LatLng temp = new LatLng(location.getLocation().getLocation().getLat(), location.getLocation().getLocation().getLon());
            final SharedPreferences prefs = context.getSharedPreferences("sharedPrefs", Context.MODE_PRIVATE);

            // Preferences are read per location, so a unit change applies at the next
            // recalculation.
            if (myLocation == null) {
                distances.add(new LocationDistance(location, 0.0, ""));
            } else {
                // User toggles between km and miles
                if (prefs.getBoolean("distance_switch", false)) {
                    distances.add(new LocationDistance(location, Utils.calculateDistanceInKM(myLocation, temp), "km"));
                } else {
                    distances.add(new LocationDistance(location, Utils.calculateDistanceInKM(myLocation, temp) * 0.621371, "mi"));
                }
            }
        }



        String searchText = "";
        if (searchView != null) {
            searchText = searchView.getQuery().toString();
        }

        boolean anyChecked = false;
        if (genres != null && genres.size() > 0) {
            for (Genre genre : genres) {
                if (genre.isSelected()) {
                    anyChecked = true;
                    break;
                }
            }
        }

        for (Areas area : event.getAreas()) {
            AreaPin pin = area.getAreaPin();
            if (pin != null) {
                boolean include = true;

                // When any genre is checked, an area needs at least one checked genre in its own
                // list. Checked "Rock" includes an area tagged ["Rock", "Pop"] but not one tagged
                // ["Jazz"].
                if (anyChecked) {
                    ArrayList<String> genres = area.getGenres();
                    include = false;
                    for (Genre genre : this.genres) {
                        if (genre.isSelected() && genres.contains(genre.getGenre())) {
                            include = true;
                            break;
                        }
                    }
                }

                // The search must then match the area name or the pin label, ignoring case; an
                // empty query matches everything.
                include = include && (searchText.equals("") || area.getName().toLowerCase().contains(searchText.toLowerCase()) || pin.getLabel().toLowerCase().contains(searchText.toLowerCase()));

                if (include) {
                    LatLng temp = new LatLng(pin.getLocation().getLat(), pin.getLocation().getLon());

                    final SharedPreferences prefs = context.getSharedPreferences("sharedPrefs", Context.MODE_PRIVATE);
                    // Stage entries are new MapLocations pointing at the area's marker with icon
                    // type STAGE, so picking one in the panel zooms to that marker.
                    MapLocations location = new MapLocations();
                    com.evlemex.festyvent.model.event.LocationWrapper locationWrapper = new com.evlemex.festyvent.model.event.LocationWrapper();
                    locationWrapper.setLocation(pin.getLocation());
                    location.setLocation(locationWrapper);
                    location.setLabel(pin.getLabel());
                    location.setExternalMarkerReference(area.getMarkerReference());
                    location.setIconType("STAGE");


                    if (myLocation == null) {
                        distances.add(new LocationDistance(location, 0.0, ""));
                    } else {
                        // User toggles between km and miles
                        if (prefs.getBoolean("distance_switch", false)) {
                            distances.add(new LocationDistance(location, Utils.calculateDistanceInKM(myLocation, temp), "km"));
                        } else {
                            distances.add(new LocationDistance(location, Utils.calculateDistanceInKM(myLocation, temp) * 0.621371, "mi"));
                        }
                    }
                }
            }

        }

        // Sorted by LocationDistance's natural order only when real distances exist.
        if (myLocation != null) {
            Collections.sort(distances);
        }

        return distances;
    }

    /**
     * Slides a panel up over the bottom of the screen. It disables the buttons and records which
     * kind of panel is showing.
     */
    private void slidePanelUp(View panel, boolean changeTab) {
        final View chosenPanel = panel;

        // A changeTab panel hides the host's tab indicator, so the fragment must be hosted in
        // EventViewActivity.
        if (changeTab) {
            hiddenPanel = true;
            ((EventViewActivity) getActivity()).getIconIndicator().setVisibility(View.GONE);
        }

        // Shifts the root up by 25% of screenHeight: with a height of 2000 it moves 500 px.
        mainScreen.layout(mainScreen.getLeft(), mainScreen.getTop() - (screenHeight * 25 / 100), mainScreen.getRight(), mainScreen.getBottom() - (screenHeight * 25 / 100));

        // The panel runs from the shifted root's bottom to 80% of the screen height, 1600 px in
        // the example.
        chosenPanel.layout(mainScreen.getLeft(), mainScreen.getBottom(), mainScreen.getRight(), screenHeight - (screenHeight * 20 / 100));

        chosenPanel.setVisibility(View.VISIBLE);

        chosenPanel.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.bottom_up));


        clicksEnabled(false);

        if (chosenPanel instanceof DistancesPanel) {
            hiddenPanelVisible = true;
        } else if (chosenPanel instanceof NamePinDialog) {
            namePinDialogVisible = true;
        }
    }

    /**
     * Clears the flags and shows the tab indicator at once. The root and panel are moved back only
     * when the animation ends, so the slide plays from the raised position.
     */
    private void slidePanelDown(View panel) {
        final View chosenPanel = panel;
        hiddenPanel = false;
        ((EventViewActivity) getActivity()).getIconIndicator().setVisibility(View.VISIBLE);

        if (chosenPanel instanceof DistancesPanel) {
            hiddenPanelVisible = false;
        } else if (chosenPanel instanceof NamePinDialog) {
            namePinDialogVisible = false;
        }
        // Reverses slidePanelUp's 25% shift and puts the panel between the root's bottom and the
        // screen bottom before hiding it and the empty view.
        Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.bottom_down);

        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation arg0) {
            }

            @Override
            public void onAnimationRepeat(Animation arg0) {
            }

            @Override
            public void onAnimationEnd(Animation arg0) {
                mainScreen.layout(mainScreen.getLeft(), mainScreen.getTop() + (screenHeight * 25 / 100), mainScreen.getRight(), mainScreen.getBottom() + (screenHeight * 25 / 100));
                chosenPanel.layout(mainScreen.getLeft(), mainScreen.getBottom(), mainScreen.getRight(), screenHeight);
                chosenPanel.setVisibility(View.GONE);
                emptyView.setVisibility(View.GONE);

            }
        });
        chosenPanel.startAnimation(animation);


        // Buttons are re-enabled straight away, not after the animation.
        clicksEnabled(true);
    }

    /**
     * Handles the contact picker. On success it reads the first row's number, removes the spaces
     * and posts UserContactLocate with the event uid and device position. checkPhoneNumber only
     * opens the picker while myLocation is known.
     */
    @Override
    public void onActivityResult(int reqCode, int resultCode, Intent data) {
        getActivity();

        switch (reqCode) {
            case (CONTACT_PICKER_RESULT_CODE):
                if (resultCode == Activity.RESULT_OK) {
                    Log.d("FINDME", "Picked phone number: " + data.toString());

                    Uri contactData = data.getData();
                    Cursor c = getActivity().managedQuery(contactData, null, null, null, null);
                    ContentResolver cr = getActivity().getContentResolver();
                    if (c.moveToFirst()) {
                        // For phone rows DATA1 holds the number.
                        String num = c.getString(c.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone.DATA1));
                        Log.d("FINDME", "Picked phone number resolved: " + num);
                        LocationLatLon location = new LocationLatLon();
                        location.setLat(myLocation.latitude);
                        location.setLon(myLocation.longitude);
                        // Only spaces are removed: "12 34 56" becomes "123456", and other
                        // punctuation stays.
                        String cleanedNumber = num.replaceAll(" ", "");
                        UserContactLocate findPhone = new UserContactLocate(event.getUid(), location, cleanedNumber, cleanedNumber);
                        EventBus.getDefault().post(findPhone);
                    }
                }
                break;
        }
    }

    /**
     * Labels of all event locations, so a dropped pin cannot reuse one. Returns null, not an empty
     * list, when the event has no locations.
     */
    private List<String> getDissallowedValues() {
        List<String> values = null;
        if (event.getMapLocations().size() > 0) {
            values = new ArrayList<>();
            for (MapLocations location : event.getMapLocations()) {
                values.add(location.getLabel());
            }
        }
        return values;
    }

    /**
     * Enables or disables all four buttons. The null checks cover add_pin and map_locationlist,
     * which are null in image mode.
     */
    private void clicksEnabled(boolean val) {
        if (add_pin != null) {
            add_pin.setEnabled(val);
        }

        if (map_locationlist != null) {
            map_locationlist.setEnabled(val);
        }

        find_me.setEnabled(val);
        add_user.setEnabled(val);
    }

    /**
     * Runs on an EventBus background thread and only swaps the field, so no view is touched here.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.ASYNC)
    public void onEventAsync(EventVisibility event) {
        eventVisibility = event;
    }

    /**
     * A user who is not logged in goes to login. A user without a phone number gets a dialog to
     * enter one, and success reruns this method with tempCaller. With a number, both actions
     * require attending the event and a known location. ADD_USER opens the contact picker; FIND_ME
     * shows the visibility panel, whose OK posts the choice and updates eventVisibility locally.
     */
    private void checkPhoneNumber(CheckPhoneNumberCaller caller) {
        ServerUser user = EventBus.getDefault().getStickyEvent(ServerUser.class);
        if (user == null) {
            // They are not logged in so force them to login/register numbers
            Intent i = new Intent(getActivity(), LoginUserActivity.class);
            getActivity().startActivity(i);
        } else {
            // They have a phone number
            if (user.hasPhoneNumber()) {
                // The caller argument chooses the action; tempCaller keeps the same value for a
                // rerun after a phone number is saved.
                switch (caller) {
                    case ADD_USER:
                        if (!user.isAttending(event)) {
                            Toast.makeText(getActivity(), R.string.map_need_to_be_going, Toast.LENGTH_SHORT).show();
                        } else if (myLocation == null) {
                            Toast.makeText(getActivity(), R.string.map_cant_find_location, Toast.LENGTH_SHORT).show();
                        } else {

                            Bundle firebaseBundle = new Bundle();
                            firebaseBundle.putString(FirebaseAnalytics.Param.ITEM_ID, "Finding a Friend");
                            firebaseBundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "Finding a friend at event: " + event.getName() + " : " + event.getUid());
                            firebaseBundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "MAP");


                            FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
                            firebaseAnalytics.logEvent("FIND_A_FRIEND", firebaseBundle);
                            FlurryAgent.logEvent("Finding a Friend ");

                            Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                            intent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
                            startActivityForResult(intent, CONTACT_PICKER_RESULT_CODE);
                        }
                        break;
                    case FIND_ME:
                        if (!user.isAttending(event)) {
                            Toast.makeText(getActivity(), R.string.map_need_to_be_going, Toast.LENGTH_SHORT).show();
                        } else if (myLocation == null) {
                            Toast.makeText(getActivity(), R.string.map_cant_find_location, Toast.LENGTH_SHORT).show();
                        } else {
                            // The panel opens on the current visibility. It closes when a
                            // visibility success or error event arrives, or on Cancel.
                            hiddenPannelFindMe.setWhoCanFindMePanel(primaryColour, eventVisibility.getVisibility(), textColour);
                            slidePanelUp(hiddenPannelFindMe, true);

                            hiddenPannelFindMe.setOnButtonClickListener(new DistancesPanel.OnButtonClick() {
                                @Override
                                public void onClick(ActionCancelOk button) {
                                    switch (button) {
                                        case ACTION_CANCEL:
                                            slidePanelDown(hiddenPannelFindMe);
                                            break;
                                        case ACTION_OK:
                                            // The choice is applied locally at once, before the
                                            // server confirms it.
                                            WhoCanFindMeChoice choice = new WhoCanFindMeChoice(event.getUid());
                                            choice.setVisibility(hiddenPannelFindMe.getWhoCanFindMeChoice());
                                            eventVisibility.setVisibility(choice.getVisibility());
                                            EventBus.getDefault().post(choice);
                                            break;
                                    }
                                }
                            });


                        }
                        break;
                }

            } else {

                // A new dialog for each attempt. The success handler dismisses it, and the error
                // handler leaves it open for another try.
                dialog = new SingleInputDialog(getActivity());
                dialog.setTitle(R.string.please_enter_phone);
                dialog.setOnClickListener(new DistancesPanel.OnButtonClick() {
                    @Override
                    public void onClick(ActionCancelOk button) {
                        switch (button) {
                            case ACTION_CANCEL:
                                dialog.dismiss();
                                break;
                            case ACTION_OK:


                                // Accepts an optional plus followed only by digits, at least 6
                                // characters long. "+123456" passes, "12345" is too short, and
                                // "12-345" fails the pattern.
                                if (!Pattern.compile("\\+?\\d+").matcher(dialog.getDialogText()).matches() || dialog.getDialogText().length() < 6) {
                                    dialog.setInputError(getString(R.string.please_enter_valid_number));
                                } else {
                                    pd = new ProgressDialog(getActivity());
                                    pd.setMessage(getString(R.string.updating));
                                    pd.setCancelable(false);
                                    pd.setCanceledOnTouchOutside(false);
                                    pd.show();
                                    EventBus.getDefault().post(new PhoneNumberUpdate(dialog.getDialogText()));
                                }

                                break;
                        }
                    }
                });
                dialog.show();

            }
        }
    }

    /**
     * Runs for each image-drawn event and repositions both pins from the stored locations, so they
     * follow panning and zooming.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(DrawingFestyventSubsamplingView event) {
        updateCustomLocation();
        updateFriendCustomLocation();
    }

    /**
     * Resumes the action that needed the number, then closes the progress and input dialogs that
     * checkPhoneNumber created.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PhoneNumberUpdateSuccess e) {
        checkPhoneNumber(tempCaller);
        pd.dismiss();
        dialog.dismiss();
    }

    /**
     * Handles the deep link's current segment. "fvmapredirect" is consumed, and the next segment
     * names a sponsor to open. Any other segment is tried against area names first, then location
     * labels, and whichever matches removes it. After an area match, deepLinkMapLocations sees the
     * following segment.
     */
    public void handleDeepLink(DeepLink deepLink) {
        if (deepLink.getCurrent() != null && getActivity() != null) {
            // The redirect opens the partner with pin id -1, so no pin is reopened when the user
            // returns.
            if (deepLink.getCurrent().equals("fvmapredirect")) {
                deepLink.removeCurrent();
                long sponsorId = findSponsorId(deepLink.getCurrent());
                if (sponsorId != -1) {
                    openPartner(-1, sponsorId);
                }
            } else {
                List<LocationDistance> distances = calculateDistances();
                deepLinkAreas(deepLink);
                deepLinkMapLocations(deepLink);
            }
        }
    }

    /**
     * Returns the id of the first sponsor whose name equals the screen name, or -1 when there is
     * none or no sticky event.
     */
    private long findSponsorId(String screenName) {
        SingleEvent event = EventBus.getDefault().getStickyEvent(SingleEvent.class);
        List<Sponsors> sponsors = (event != null ? event.getSponsors() : new ArrayList<Sponsors>());


        for (Sponsors sponsor : sponsors) {
            if (sponsor.getName() != null && sponsor.getName().equals(screenName)) {
                return sponsor.getId();
            }
        }

        return -1;
    }

    /**
     * Wraps a matching area's pin in a MapLocations so zoomToLocation can be reused. The segment
     * is removed on a name match even when the area has no pin to zoom to.
     */
    private void deepLinkAreas(DeepLink deepLink) {
        ArrayList<Areas> areas = this.event.getAreas();

        if (areas == null || areas.size() == 0 || deepLink.getCurrent() == null) {
            return;
        }

        for (Areas area : areas) {
            if (area.getName() != null && area.getName().equals(deepLink.getCurrent())) {
                MapLocations location = new MapLocations();
                // Without a marker reference zoomToLocation does nothing, so areas whose markers
                // are missing are matched but not shown.
                if (area.getMarkerReference() != null) {
                    location.setExternalMarkerReference(area.getMarkerReference());
                }
                if (area.getAreaPin() != null && area.getAreaPin().getLocation() != null) {
                    com.evlemex.festyvent.model.event.LocationWrapper locationWrapper = new com.evlemex.festyvent.model.event.LocationWrapper();
                    locationWrapper.setLocation(area.getAreaPin().getLocation());
                    location.setLocation(locationWrapper);
                    zoomToLocation(location);
                }
                deepLink.removeCurrent();
                return;
            }
        }
    }

    /**
     * Zooms to the first event location whose label equals the current segment and removes that
     * segment.
     */
    private void deepLinkMapLocations(DeepLink deepLink) {
        ArrayList<MapLocations> locations = this.event.getMapLocations();

        if (locations == null || locations.size() == 0 || deepLink.getCurrent() == null) {
            return;
        }

        for (MapLocations location : locations) {
            if (deepLink.getCurrent().equals(location.getLabel())) {
                zoomToLocation(location);
                deepLink.removeCurrent();
                return;
            }
        }
    }

    /**
     * Dismisses the progress dialog and explains the failure. The input dialog stays open so the
     * user can try another number.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PhoneNumberUpdateError e) {
        pd.dismiss();
        // The "conflict" message means the number is already in use; any other message gets the
        // generic failure text.
        if (e.getErrorMessage().equals("conflict")) {
            new AlertDialog.Builder(getActivity())
                    .setTitle("Information")
                    .setCancelable(false)
                    .setMessage(R.string.map_phone_number_in_use)
                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    })
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .show();
        } else {
            new AlertDialog.Builder(getActivity())
                    .setTitle("Information")
                    .setCancelable(false)
                    .setMessage(R.string.map_phone_number_failed_update)
                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    })
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .show();
        }
    }

    /**
     * These arrive on a background thread, so the panel is slid down on the UI thread.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.ASYNC)
    public void onEventAsync(UpdateVisibilitySuccess e) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                slidePanelDown(hiddenPannelFindMe);
            }
        });
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.ASYNC)
    public void onEventAsync(UpdateVisibilityError e) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getActivity(), R.string.error_updating_events_visibility, Toast.LENGTH_SHORT).show();
                slidePanelDown(hiddenPannelFindMe);
            }
        });
    }

    /**
     * Keeps the field in step with the latest sticky event, including the one delivered on
     * registration.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventMainThread(SingleEvent pEvent) {
        Log.d("EVENTMAP", "Received event: " + pEvent.getUid());
        event = pEvent;
    }

    /**
     * Reconnects location only when permitted, refreshes the event, and hides the tab indicator
     * again if a panel is still up.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (mLocationClient != null && !mLocationClient.isConnected() && checkPermissions()) {
            mLocationClient.connect();
        }

        event = EventBus.getDefault().getStickyEvent(SingleEvent.class);

        if (hiddenPanel) {
            ((EventViewActivity) getActivity()).getIconIndicator().setVisibility(View.GONE);
        }
    }

    /**
     * Stops updates while the client is still connected, mirroring the hide branch of
     * setUserVisibleHint.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (mLocationClient != null && mLocationClient.isConnected()) {
            LocationServices.FusedLocationApi.removeLocationUpdates(mLocationClient, locationListener);
            mLocationClient.disconnect();
        }
    }

    /**
     * In image mode the friend's position is stored as a Location and drawn with findMeIcon. On
     * the map the previous friend marker is replaced by a pin_findmeeuser marker and wrapped so it
     * joins the distance list. The camera zooms only the first time for a given location object,
     * tracked by hasZoomed.
     */
    private void showFriendsLocation(FindMeFriendLocation friendLocation) {
        if (isCustomMap()) {
            friendLoc = new Location("");
            friendLoc.setLatitude(friendLocation.getLat());
            friendLoc.setLongitude(friendLocation.getLon());
            updateFriendCustomLocation();
        } else {
            Log.d("FINDME", "Received custom location with name: " + friendLocation.getName());

            // Only one friend marker exists at a time; the old one is removed from the map before
            // the new one is added.
            if (friendMarker != null) {
                friendMarker.getExternalMarkerReference().remove();
            }

            int offset = getResourceId("pin_findmeeuser", "drawable", getActivity().getPackageName());
            LatLng pos = new LatLng(friendLocation.getLat(), friendLocation.getLon());

            BitmapDescriptor stage = BitmapDescriptorFactory.fromResource(offset);
            Marker friendMarkerMap = mMap.addMarker(new MarkerOptions()
                            .title(friendLocation.getName())
                            .icon(stage)
                            .draggable(false)
                            .position(pos)
            );
            friendMarker = createMapLocation(friendMarkerMap, friendLocation.getName(), "findmeeuser");

            if (!friendLocation.isHasZoomed()) {
                friendLocation.setHasZoomed(true);
                zoomToLocation(friendMarker);
            }
        }
    }

    /**
     * Draws a plain friend location and removes it so it is not delivered again on the next
     * registration.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventMainThread(FindMeFriendLocation findMeFriendLocation) {
        // Sticky subclass events are left for the camera listener, which draws them once the map
        // is positioned.
        if (findMeFriendLocation.getClass().equals(FindMeFriendLocationSticky.class)) {
            return;
        }

        showFriendsLocation(findMeFriendLocation);
        EventBus.getDefault().removeStickyEvent(findMeFriendLocation);
    }

    private void friendCannotBeFound() {
        new AlertDialog.Builder(getActivity())
                .setTitle("Information")
                .setCancelable(false)
                .setMessage(R.string.map_no_friend_cannot_be_found)
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .setIcon(android.R.drawable.ic_dialog_alert)
                .show();
    }

    /**
     * Handles the find-friend reply. Success with status SUCCESS posts a sticky
     * FindMeFriendLocation, which the handler above draws. FAILED shows the cannot-be-found alert,
     * PENDING tells the user they will be notified, and an unsuccessful reply shows the alert.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(FindMeResponse findMeResponse) {
        if (findMeResponse.isSuccess()) {
            // The constructor is given longitude before latitude.
            if (findMeResponse.getStatus().equals("SUCCESS")) {
                EventBus.getDefault().postSticky(new FindMeFriendLocation(findMeResponse.getName(), findMeResponse.getLastKnown().getLon(), findMeResponse.getLastKnown().getLat()));
            } else if (findMeResponse.getStatus().equals("FAILED")) {
                friendCannotBeFound();
                Toast.makeText(getActivity(), "", Toast.LENGTH_LONG).show();
            } else if (findMeResponse.getStatus().equals("PENDING")) {
                Toast.makeText(getActivity(), R.string.you_will_be_notified, Toast.LENGTH_LONG).show();
            }
        } else {
            friendCannotBeFound();
        }
    }

    /**
     * Shows or hides markers by search text, ignoring case: event locations and user pins by
     * label, and stage pins also by checked genres. The query "bar" keeps "Main Bar" and hides
     * "Stage A", and an empty query shows everything. Markers not created yet are skipped.
     */
    private void filterMarkers() {
        String searchText = "";
        if (searchView != null) {
            searchText = searchView.getQuery().toString();
        }
        if (event == null) {
            event = EventBus.getDefault().getStickyEvent(SingleEvent.class);
        }
        ArrayList<MapLocations> locations = (event != null ? event.getMapLocations() : new ArrayList<MapLocations>());
        for (MapLocations location : locations) {
            // Locations with a label but no marker yet, such as custom icons still loading, are
            // left alone.
            if (location.getLabel() != null && location.getExternalMarkerReference() != null)
                location.getExternalMarkerReference().setVisible(searchText.equals("") || location.getLabel().toLowerCase().contains(searchText.toLowerCase()));
        }

        if (userDefLocs != null) {
            for (MapLocations location : userDefLocs.getLocations()) {
                if (location.getLabel() != null && location.getExternalMarkerReference() != null)
                    location.getExternalMarkerReference().setVisible(searchText.equals("") || location.getLabel().toLowerCase().contains(searchText.toLowerCase()));
            }
        }

        boolean anyChecked = false;
        if (genres != null && genres.size() > 0) {
            for (Genre genre : genres) {
                if (genre.isSelected()) {
                    anyChecked = true;
                    break;
                }
            }
        }


        if (event != null) {
            for (Areas area : event.getAreas()) {
                AreaPin pin = area.getAreaPin();

                if (pin != null && area.getMarkerReference() != null) {
                    boolean include = true;

                    if (anyChecked) {
                        ArrayList<String> genres = area.getGenres();
                        include = false;
                        for (Genre genre : this.genres) {
                            if (genre.isSelected() && genres.contains(genre.getGenre())) {
                                include = true;
                                break;
                            }
                        }
                    }

                    // Same include rule as calculateDistances, so the distance list and the
                    // visible stage markers match.
                    include = include && (searchText.equals("") || area.getName().toLowerCase().contains(searchText.toLowerCase()) || pin.getLabel().toLowerCase().contains(searchText.toLowerCase()));
                    area.getMarkerReference().setVisible(include);
                }
            }
        }
    }

    /**
     * Wraps a marker's current position, a label and an icon type into a MapLocations that keeps
     * the marker reference, so filters, info windows and distances can treat it like any other
     * location.
     */
    private MapLocations createMapLocation(Marker marker, String label, String iconType) {
        com.evlemex.festyvent.model.event.LocationWrapper locationWrapper = new com.evlemex.festyvent.model.event.LocationWrapper();

        LocationLatLon locationLatLon = new LocationLatLon();
        locationLatLon.setLat(marker.getPosition().latitude);
        locationLatLon.setLon(marker.getPosition().longitude);

        MapLocations markerMap = new MapLocations();
        locationWrapper.setLocation(locationLatLon);
        markerMap.setLabel(label);
        markerMap.setIconType(iconType);
        markerMap.setLocation(locationWrapper);

        markerMap.setExternalMarkerReference(marker);
        return markerMap;
    }

    /**
     * Adds the new pin with icon type "user" and reposts the whole list as sticky, so it is
     * restored the next time the map is built.
     */
    private void saveUserDefinedLocation(Marker marker, String label) {
        MapLocations markerMap = createMapLocation(marker, label, "user");

        userDefLocs.addLocation(markerMap);
        EventBus.getDefault().postSticky(userDefLocs);
    }

    /**
     * Stores the pin id so the map zooms back to it when rebuilt, then opens the sponsor in
     * PerformanceNewViewActivity with type "sponsor". Deep links pass -1, meaning no pin to
     * reopen.
     */
    private void openPartner(int pinId, long partnerId) {
        mBundleOpenedPinState = new Bundle();
        mBundleOpenedPinState.putInt(KEY_OPENED_PIN, pinId);
        Intent intent = new Intent(context, PerformanceNewViewActivity.class);
        intent.putExtra("performance_id", partnerId);
        intent.putExtra("type", "sponsor");
        context.startActivity(intent);
    }


}
