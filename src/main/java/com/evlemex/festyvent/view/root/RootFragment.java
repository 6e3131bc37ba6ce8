/*
 * Shows the root screen's event list and a header above it, and keeps both in step with data that
 * arrives as EventBus events, most of them sticky. The fragment posts SearchRequest, TagRequest
 * and UserSuggest on every resume and when the network returns. It then fills its
 * EventsListAdapter from Programme or EventSearchUpcoming replies, the featured pager from
 * SuggestedEvent, and the tag strip from Tags. One of two header layouts is chosen when the view
 * is created, and only the fields for that layout are bound, so several handlers check isNewDesign
 * before touching header widgets. A GoogleApiClient connected in onResume and dropped in onPause
 * supplies the last known location, which picks the nearest featured event or enables sorting by
 * distance.
 */
package com.evlemex.festyvent.view.root;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.evlemex.festyvent.FestyventApplication;
import com.evlemex.festyvent.R;
import com.evlemex.festyvent.model.event.AppConfigurations;
import com.evlemex.festyvent.model.event.LocationLatLon;
import com.evlemex.festyvent.model.event.SingleEvent;
import com.evlemex.festyvent.model.event.TabOverride;
import com.evlemex.festyvent.model.location.LocationWrapper;
import com.evlemex.festyvent.model.platinum.Platinum;
import com.evlemex.festyvent.model.programme.Programme;
import com.evlemex.festyvent.model.search.EventSearch;
import com.evlemex.festyvent.model.search.EventSearchUpcoming;
import com.evlemex.festyvent.model.search.Events;
import com.evlemex.festyvent.model.search.SuggestedEvent;
import com.evlemex.festyvent.model.search.Tag;
import com.evlemex.festyvent.model.search.Tags;
import com.evlemex.festyvent.model.user.ServerUser;
import com.evlemex.festyvent.tools.ChangeRootUtils;
import com.evlemex.festyvent.tools.EventsListAdapter;
import com.evlemex.festyvent.tools.MyEditText;
import com.evlemex.festyvent.tools.Text;
import com.evlemex.festyvent.tools.Utils;
import com.evlemex.festyvent.tools.bus.DeepLink;
import com.evlemex.festyvent.tools.bus.EventGoing;
import com.evlemex.festyvent.tools.bus.EventNotGoing;
import com.evlemex.festyvent.tools.bus.NetworkStatus;
import com.evlemex.festyvent.tools.bus.NoConnectionAvailable;
import com.evlemex.festyvent.tools.bus.SearchRequest;
import com.evlemex.festyvent.tools.bus.TagRequest;
import com.evlemex.festyvent.tools.bus.UserLogout;
import com.evlemex.festyvent.tools.bus.UserSuggest;
import com.evlemex.festyvent.tools.net.CustomImageWrapper;
import com.evlemex.festyvent.view.individualViews.LocationPermissionView;
import com.evlemex.festyvent.view.individualViews.PermissionsDialog;
import com.evlemex.festyvent.view.individualViews.TagView;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.viewpagerindicator.CustomTabPageIndicator;

import it.sephiroth.android.library.widget.HListView;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

//
// root view fragment class
//

public class RootFragment extends Fragment implements
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener {

    private String TAGNAME = "RootFragment";

    // local instance members
    private ListView lvEvents;
    /**
     * Header row inflated in onCreateView and added above the list. setUpHeaderView looks up every
     * header widget inside it, so it must be assigned before that call.
     */
    private View header;
    private RadioGroup radioGroup;
    private RadioButton sortByNearest;
    private RadioButton sortByDate;

    private Text headerDesc1;
    private Text headerDesc2;
    private MyEditText headerSearch;
    private ImageView headerImage;
    /**
     * Set once in onCreateView from the eEventsNewCellEnabled resource, replaced by the remote
     * configuration value when one is present. True selects the header with a search box and a
     * date/nearest switch; false selects the tag strip, the search toggle and the featured pager.
     * Widgets belonging to the other layout are never assigned.
     */
    private boolean isNewDesign = false;

    private HListView horizontalLv;
    private RelativeLayout featuredEventsHolder;

    private Text suggestedEvents;
    /**
     * Whether the old header's search row is open. The search button flips it, and it is only
     * assigned in the old-design branch of setUpHeaderView.
     */
    private Boolean search_opened;
    private LinearLayout search_lay;
    private EditText search_text;
    private ImageView search_button;
    /**
     * Static, so the saved scroll position is shared by every instance of this fragment and
     * outlives a single view.
     */
    private static Bundle mBundleListViewState;
    private final String KEY_LISTVIEW_STATE = "list_view_state";
    /**
     * Loading dialog created and shown in onCreateView. The Programme, EventSearchUpcoming and
     * NoConnectionAvailable handlers dismiss it, and so does onDestroyView.
     */
    private ProgressDialog pd;
    private Text noEventsDisplay;
    /**
     * Last location from the fused provider. It is null when neither location permission is
     * granted or when the fragment is not attached.
     */
    private Location mLastLocation;
    /**
     * Play services client for the location API. It is built once in onCreateView, connected on
     * resume and disconnected on pause, and its callbacks land in onConnected and
     * onConnectionFailed on this fragment.
     */
    private GoogleApiClient mLocationListener;
    private SharedPreferences prefs;
    private Intent intent;
    /**
     * Adapter of the old header's featured pager. It is replaced by a one-event adapter when a
     * nearest event is found; otherwise it is reused and refilled with up to ten suggestions.
     */
    private SuggestPagerAdapter mainFrameFragment;
    private CustomTabPageIndicator mIndicator;
    private ViewPager gal;
    /**
     * Created by the first Programme or EventSearchUpcoming event that carries events. Until then
     * every handler that forwards to it checks for null first.
     */
    private EventsListAdapter eventsListAdapter;
    private FirebaseAnalytics mFirebaseAnalytics;
    private ServerUser user;
    /**
     * A pending list-view analytics event. It is kept when setUserVisibleHint runs before onAttach
     * has created the analytics instance, and whichever of the two runs second logs it and clears
     * it.
     */
    private Bundle firebaseBundle;
    private Boolean isVisibleToUser;
    /**
     * Override for the new header's image and first description line. setUpNewHeader reads it only
     * while the view is being created, so setTab must be called before onCreateView.
     */
    private TabOverride tab;

    @Override
    public void onPause() {
        super.onPause();

        // Disconnects while paused; onResume reconnects and onConnected then runs again.
        if (mLocationListener != null && mLocationListener.isConnected()) {
            mLocationListener.disconnect();
        }

        // Saves the list's scroll position into the static bundle so the next onResume can restore
        // it.
        mBundleListViewState = new Bundle();
        Parcelable listState = lvEvents.onSaveInstanceState();
        mBundleListViewState.putParcelable(KEY_LISTVIEW_STATE, listState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Skips the connect call if the client is already connected or a connect is still in
        // progress.
        if (mLocationListener != null && !mLocationListener.isConnected() && !mLocationListener.isConnecting()) {
            mLocationListener.connect();
        }

        // Asks for fresh data on every resume. The replies come back as bus events handled further
        // down.
        requestData();

        // The bundle stays null until the first onPause, so the first resume restores nothing.
        if (mBundleListViewState != null) {
            Parcelable listState = mBundleListViewState.getParcelable(KEY_LISTVIEW_STATE);
            lvEvents.onRestoreInstanceState(listState);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The analytics instance needs a context, so it is created here. A list-view event queued
        // by setUserVisibleHint before attachment is logged now and then dropped.
        if (mFirebaseAnalytics == null) {
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
            if (firebaseBundle != null) {
                mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM_LIST, firebaseBundle);
                firebaseBundle = null;
            }
        }
    }

    @Override
    public void onStart() {
        // Registering with the bus below hands every stored sticky event straight to the sticky
        // handlers. The Programme, Tags, SuggestedEvent and SearchRequest handlers can therefore
        // run during registration, before prefs is assigned.
        super.onStart();
        // Register with the bus system to be notified of events
        EventBus.getDefault().register(this);
        // The radio-group permission flow and setUserVisibleHint read these preferences.
        prefs = getActivity().getSharedPreferences("sharedPrefs", Activity.MODE_PRIVATE);
        if(isAdded()) {
            // Starts an analytics session keyed by the flurry_app_id string, but only while the
            // fragment is attached to its activity.
            FlurryAgent.onStartSession(getActivity(), getActivity().getResources().getString(R.string.flurry_app_id));
        }
    }

    @Override
    public void onStop() {
        // Be a good lad, unregister from the bus
        EventBus.getDefault().unregister(this);
        // Unregisters before the superclass call, so no bus event reaches this fragment once it
        // has stopped.
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        // Dismisses a dialog that is still showing, so it does not outlive the fragment's view.
        if (pd != null && pd.isShowing()) {
            pd.dismiss();
        }
        super.onDestroyView();
    }

    /**
     * Posts the data requests. Gold builds skip the general search and tag requests and ask only
     * for user suggestions, because their list comes from the programme.
     */
    private void requestData() {
        if (!FestyventApplication.isGoldApp() ) {
            EventBus.getDefault().post(new SearchRequest());
            EventBus.getDefault().post(new TagRequest());
        }
        EventBus.getDefault().post(new UserSuggest());
    }

    public TabOverride getTab() {
        return tab;
    }

    public void setTab(TabOverride tab) {
        this.tab = tab;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    // OnCreateView relates to all the configurations for the view
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // get listview instance
        View rootView = inflater.inflate(R.layout.fragment_root, container, false);

        // The events list; the header, the scroll listener and later the adapter are attached to
        // it.
        lvEvents = (ListView) rootView.findViewById(R.id.root_view_rel);

        // Built only once per fragment instance, with this fragment as both the connection and the
        // failure listener.
        if (mLocationListener == null) {
            GoogleApiClient.Builder builder = new GoogleApiClient.Builder(getActivity());
            builder.addConnectionCallbacks(this);
            builder.addOnConnectionFailedListener(this);
            builder.addApi(LocationServices.API);
            mLocationListener = builder.build();
        }

        final boolean pauseOnScroll = false;//config for animations

        final boolean pauseOnFling = true;//config for animations

        // Image loading continues during a slow scroll but pauses during a fling.
        final PauseOnScrollListener listener = new PauseOnScrollListener(ImageLoader.getInstance(), pauseOnScroll, pauseOnFling);

        lvEvents.setOnScrollListener(listener);


        // The resource value is the default; a non-null eEventsNewCellEnabled in the remote
        // configuration wins.
        isNewDesign = getResources().getBoolean(R.bool.eEventsNewCellEnabled);
        AppConfigurations configurations = Utils.getConf();
        if (configurations != null) {
            if (configurations.eEventsNewCellEnabled != null)
                isNewDesign = configurations.eEventsNewCellEnabled;
        }

        if (isNewDesign) {
            // Inflated without a parent, because the list takes it as a header view rather than a
            // layout child.
            header = inflater.inflate(R.layout.fragment_root_header_new, null);
        } else {
            header = inflater.inflate(R.layout.fragment_root_header, null);
        }
        // The header is added before any adapter is set, since older platforms accept
        // addHeaderView only before setAdapter.
        lvEvents.addHeaderView(header);
        // setup references to the interactive elements on the view.
        setUpHeaderView(isNewDesign);

        // Shown in place of the list when a programme arrives with no events.
        noEventsDisplay = (Text) rootView.findViewById(R.id.root_fragment_no_events_view);

        pd = new ProgressDialog(getActivity());
        pd.setMessage(getString(R.string.loading));
        // Back can cancel the dialog but a touch outside it cannot. Cancelling finishes the host
        // activity, so leaving during loading closes the whole screen.
        pd.setCancelable(true);
        pd.setCanceledOnTouchOutside(false);
        pd.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dialog) {
                getActivity().finish();
            }
        });
        // Stays up until a Programme, EventSearchUpcoming or NoConnectionAvailable event dismisses
        // it.
        pd.show();

        return rootView;
    }

    /**
     * Fills the new header from tab. The image and the first line are shown only when tab supplies
     * non-empty values and hidden otherwise. The second line takes the eEventDescription resource
     * unless the remote configuration provides its own, and is hidden when the result is empty.
     * Nothing happens in the old design or when no tab was set.
     */
    private void setUpNewHeader() {
        if (isNewDesign) {
            if (tab != null) {
                if (tab.getHeaderImage() != null && !tab.getHeaderImage().equals("")) {
                    CustomImageWrapper.displayImage(tab.getHeaderImage(), headerImage);
                    headerImage.setVisibility(View.VISIBLE);
                } else {
                    headerImage.setVisibility(View.GONE);
                }

                if (tab.getHeaderText() != null && !tab.getHeaderText().equals("")) {
                    headerDesc1.setText(tab.getHeaderText());
                    headerDesc1.setVisibility(View.VISIBLE);
                } else {
                    headerDesc1.setVisibility(View.GONE);
                }
                String header2 = getResources().getString(R.string.eEventDescription);
                AppConfigurations configurations = Utils.getConf();
                if (configurations != null) {
                    if (configurations.eEventDescription != null)
                        header2 = configurations.eEventDescription;
                }
                if (!header2.equals("")) {
                    headerDesc2.setText(header2);
                    headerDesc2.setVisibility(View.VISIBLE);
                } else {
                    headerDesc2.setVisibility(View.GONE);
                }


            }

        }
    }

    /**
     * Gives the checked sort button white text and the other one black. It runs on every switch
     * change and after the secondary colour is applied.
     */
    private void resetSwitch() {
        if (sortByDate.isChecked()) {
            sortByDate.setTextColor(Color.WHITE);
            sortByNearest.setTextColor(Color.BLACK);
        } else {
            sortByDate.setTextColor(Color.BLACK);
            sortByNearest.setTextColor(Color.WHITE);
        }
    }

    /**
     * Binds the widgets of whichever header was inflated and attaches their listeners. The two
     * branches assign separate sets of fields, so code elsewhere has to know which design is
     * active.
     */
    private void setUpHeaderView(boolean isNew) {
        if (isNew) {
            headerImage = (ImageView) header.findViewById(R.id.root_header_image);
            headerDesc1 = (Text) header.findViewById(R.id.root_header_desc1);
            headerDesc2 = (Text) header.findViewById(R.id.root_header_desc2);
            headerSearch = (MyEditText) header.findViewById(R.id.root_header_search);
            radioGroup = (RadioGroup) header.findViewById(R.id.radio_group);
            sortByDate = (RadioButton) header.findViewById(R.id.sort_by_date);
            sortByNearest = (RadioButton) header.findViewById(R.id.sort_by_nearest);
            // Theme colours come from the sticky Programme present at setup time. Without one, the
            // header keeps its layout colours.
            Programme p = EventBus.getDefault().getStickyEvent(Programme.class);
            if (Build.VERSION.SDK_INT >= 21) {
                // setLetterSpacing exists only from API 21, so older devices keep the default
                // spacing.
                headerDesc1.setLetterSpacing((float) 0.1);
                headerDesc2.setLetterSpacing((float) 0.1);
            }
            if (p != null && p.getTheme() != null && p.getTheme().getTextColour() != null) {
                String textColor = p.getTheme().getTextColour();
                // Color.parseColor throws on a string it cannot read, and red is then kept as the
                // fallback.
                int tColor = Color.RED;
                try {
                    tColor = Color.parseColor(textColor);
                } catch (Exception e) {

                }
                headerDesc1.setTextColor(tColor);
                headerDesc2.setTextColor(tColor);
                headerSearch.setTextColor(tColor);

                // The secondary colour is applied only inside the text-colour branch, so a theme
                // without a text colour leaves the switch and search backgrounds untouched.
                if (p.getTheme().getSecondaryColour() != null) {
                    String secColor = p.getTheme().getSecondaryColour();
                    int tSecColor = Color.RED;
                    try {
                        tSecColor = Color.parseColor(secColor);
                    } catch (Exception e) {

                    }
                    radioGroup.setBackgroundColor(tSecColor);
                    headerSearch.setBackgroundColor(tSecColor);
                    resetSwitch();
                }
            }

            headerSearch.addTextChangedListener(new TextWatcher() {
                public void afterTextChanged(Editable s) {
                    // Every edit posts a SearchRequest with the whole current text. This
                    // fragment's own SearchRequest handler receives it and, in a gold build,
                    // filters the adapter. An analytics "search" event is also logged for each
                    // change.
                    EventBus.getDefault().post(new SearchRequest(s.toString()));
                    Bundle params = new Bundle();
                    params.putString("search_term", s.toString());
                    params.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "GOLD EVENTS");
                    FirebaseAnalytics.getInstance(RootFragment.this.getActivity()).logEvent("search", params);
                }

                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }
            });
            headerSearch.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // a tap on the right-hand drawable clears the search text
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        // Counts a release on the right-hand compound drawable as a tap on the
                        // clear icon. For example, with a right edge at 1000 and a drawable 60
                        // wide, any release at raw x 940 or more empties the field and consumes
                        // the touch.
                        if (event.getRawX() >= (headerSearch.getRight() - headerSearch.getCompoundDrawables()[2].getBounds().width())) {
                            headerSearch.setText("");
                            return true;
                        }
                    }
                    return false;
                }
            });
            // Handles a change of the date/nearest switch. With location permission, or when date
            // is chosen, the adapter is re-sorted. When nearest is chosen without permission, the
            // user is sent through the permission flow and the switch goes back to date.
            radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    resetSwitch();
                    if (sortByNearest.isChecked()){
                        if (checkPermissions()) {
                            // The argument is false here, because nearest is the checked button.
                            if (eventsListAdapter != null) eventsListAdapter.sortList(sortByDate.isChecked());
                        } else {
                            // The first test is false unless the stored flag is true, and the
                            // second is false only when it is stored false, so together they hold
                            // only when locationPermissionAccepted was never stored. That
                            // first-time case opens the permission screen directly.
                            if (!prefs.getBoolean("locationPermissionAccepted", false) && prefs.getBoolean("locationPermissionAccepted", true) && getActivity()!=null) {
                                Intent intent = new Intent(getActivity(), LocationPermissionView.class);

                                SingleEvent singleEvent = EventBus.getDefault().getStickyEvent(SingleEvent.class);
                                Programme programme = EventBus.getDefault().getStickyEvent(Programme.class);
                                Platinum platinum = EventBus.getDefault().getStickyEvent(Platinum.class);

                                String data = "";
                                // The screen's configuration text comes from the first sticky
                                // model present, in the order platinum, programme, single event; a
                                // missing value becomes an empty string.
                                if (platinum != null) data = platinum.getLocationPermissionConfig();
                                else if (programme != null) data = programme.getLocationPermissionConfig();
                                else if (singleEvent != null) data = singleEvent.getLocationPermissionConfig();
                                if (data == null) data="";

                                intent.putExtra("data", data);
                                startActivity(intent);
                                // Puts the switch back on date because nearest cannot work yet.
                                // This fires the listener again, which then takes the date branch
                                // and sorts by date.
                                sortByDate.setChecked(true);
                            } else if (!prefs.getBoolean("locationPermissionAccepted", true)) {
                                PermissionsDialog dialog = new PermissionsDialog(getActivity());
                                dialog.setType("NEAREST");
                                dialog.show();
                                dialog.ok.setOnClickListener(new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        Intent intent = new Intent(getActivity(), LocationPermissionView.class);

                                        SingleEvent singleEvent = EventBus.getDefault().getStickyEvent(SingleEvent.class);
                                        Programme programme = EventBus.getDefault().getStickyEvent(Programme.class);
                                        Platinum platinum = EventBus.getDefault().getStickyEvent(Platinum.class);

                                        String data = "";
                                        if (platinum != null) data = platinum.getLocationPermissionConfig();
                                        else if (programme != null) data = programme.getLocationPermissionConfig();
                                        else if (singleEvent != null) data = singleEvent.getLocationPermissionConfig();
                                        if (data == null) data="";

                                        intent.putExtra("data", data);
                                        // Only this path marks the permission screen as opened
                                        // from the menu.
                                        intent.putExtra("from_menu", true);
                                        startActivity(intent);
                                        dialog.cancel();
                                    }
                                });
                                dialog.gotoSettings.setOnClickListener(new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        dialog.cancel();
                                    }
                                });
                                sortByDate.setChecked(true);
                            } else if (prefs.getBoolean("locationPermissionAccepted", false)) {
                                Intent intent = new Intent(getActivity(), LocationPermissionView.class);

                                SingleEvent singleEvent = EventBus.getDefault().getStickyEvent(SingleEvent.class);
                                Programme programme = EventBus.getDefault().getStickyEvent(Programme.class);
                                Platinum platinum = EventBus.getDefault().getStickyEvent(Platinum.class);

                                String data = "";
                                if (platinum != null) data = platinum.getLocationPermissionConfig();
                                else if (programme != null) data = programme.getLocationPermissionConfig();
                                else if (singleEvent != null) data = singleEvent.getLocationPermissionConfig();
                                if (data == null) data="";

                                intent.putExtra("data", data);
                                startActivity(intent);
                                sortByDate.setChecked(true);
                            }

                        }

                    } else if (eventsListAdapter != null) {
                        // Date branch, or nearest with permission handled above: re-sort with the
                        // current switch state.
                        eventsListAdapter.sortList(sortByDate.isChecked());
                    }
                }
            });
            // Applies the tab override. This is why tab has to be set before the view is created.
            setUpNewHeader();
        } else {
            horizontalLv = (HListView) header.findViewById(R.id.root_horizontal_lv_tags);
            featuredEventsHolder = (RelativeLayout) header.findViewById(R.id.root_fragment_featured_events_holder);
            suggestedEvents = (Text) header.findViewById(R.id.suggested_events);
            // Old-design widgets start here; none of them are touched by the new-design code.
            suggestedEvents.setVisibility(View.VISIBLE);

            //search and pager view
            search_opened = false;
            search_lay = (LinearLayout) header.findViewById(R.id.search_lay);
            search_text = (EditText) header.findViewById(R.id.search_text);
            search_button = (ImageView) header.findViewById(R.id.search_button);
            search_button.setVisibility(View.VISIBLE);
            search_button.setImageResource(R.drawable.action_search);
            gal = (ViewPager) header.findViewById(R.id.gallery_view);
            mIndicator = (CustomTabPageIndicator) header.findViewById(R.id.indicator);

            // Used to show and hide the keyboard as the search row opens and closes.
            final InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            search_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Closing the search: restores the themed button colours when a programme is
                    // present, or the pink default without one. It then hides the row and the
                    // keyboard and posts an empty SearchRequest so the results are no longer
                    // narrowed.
                    if (search_opened) {
                        search_opened = false;
                        Programme p = EventBus.getDefault().getStickyEvent(Programme.class);
                        if (p != null) {
                            setColor(p);
                        } else {
                            search_button.setBackgroundColor(getResources().getColor(R.color.PINK));
                            search_button.setImageResource(R.drawable.action_search);
                        }
                        search_lay.setVisibility(View.GONE);
                        imm.hideSoftInputFromWindow(search_text.getWindowToken(), 0);
                        EventBus.getDefault().post(new SearchRequest());
                    } else {
                        // Opening the search: clears earlier text, turns the button into a close
                        // icon on white, and focuses the field with the keyboard.
                        search_opened = true;
                        search_text.setText("");
                        search_button.setBackgroundColor(getResources().getColor(android.R.color.white));
                        search_button.setImageResource(R.drawable.icon_x_dark);
                        search_lay.setVisibility(View.VISIBLE);
                        search_text.requestFocus();
                        imm.showSoftInput(search_text, InputMethodManager.SHOW_IMPLICIT);
                    }
                }
            });

            search_text.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    boolean handled = false;
                    // Only the Done action posts the typed text as a search. Other editor actions
                    // are left to the default handling.
                    if (actionId == EditorInfo.IME_ACTION_DONE) {
                        EventBus.getDefault().post(new SearchRequest(search_text.getText().toString()));
                        imm.hideSoftInputFromWindow(search_text.getWindowToken(), 0);
                        handled = true;
                    }
                    return handled;
                }
            });

            /* Prepare our suggested Events Section */
            ArrayList<Events> eev = new ArrayList<Events>();
            // Reads the stored SuggestedEvent. When none exists yet, the featured area stays
            // hidden until the SuggestedEvent handler or onConnected shows it.
            EventSearch search = SuggestedEvent.class.cast(EventBus.getDefault().getStickyEvent(SuggestedEvent.class));
            if (search != null) {
                String logMe = "Setting image to " + search.getEvents().size();
            } else {
                featuredEventsHolder.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Sticky, so the current user is delivered on registration. It is stored and passed on to the
     * list adapter when one exists.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ServerUser usr) {
        String logMe = "Got server user sent to me: " + usr.getEmailAddress();
        user = usr;
        if (eventsListAdapter != null)
            eventsListAdapter.onEventMainThread(usr);
    }

    /**
     * Clears the stored user and passes the logout on to the adapter.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UserLogout uu) {
        user = null;
        if (eventsListAdapter != null)
            eventsListAdapter.onEventMainThread(uu);
    }

    /**
     * Passes location updates to the adapter when one exists; updates that arrive before the
     * adapter is created are not kept here.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LocationWrapper l) {
        if (eventsListAdapter != null)
            eventsListAdapter.setLocation(l);
    }

    /**
     * Has no thread mode, so it runs on the posting thread. Data is requested again only when the
     * connection comes back.
     */
    @Subscribe
    public void onEvent(NetworkStatus ns) {
        if (ns.hasConnection() == true) {

            requestData();
        }
    }

    /**
     * Builds the tag strip with a synthetic first entry labelled with the all string and id 0. For
     * example, stored tags Music(5) and Food(7) become All(0), Music(5), Food(7). It uses
     * horizontalLv, which only the old header binds.
     */
    private void displayTags() {
        final Tags tagList = EventBus.getDefault().getStickyEvent(Tags.class);
        if (tagList != null) {
            Tags mainList = new Tags();
            Tag mainTag = new Tag();
            mainTag.setLabel(getString(R.string.all));
            mainTag.setId(0);
            mainTag.setIdString("0");
            mainList.add(0, mainTag);
            mainList.addAll(tagList);

            horizontalLv.setVisibility(View.VISIBLE);
            horizontalLv.setAdapter(new TagsPagerAdapter(getActivity(), R.layout.tab_tag_text, mainList));
        }
    }

    /**
     * Sticky, so stored tags are shown as soon as the fragment registers.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Tags tags) {
        displayTags();
    }

    //////////////////////////////////////////////
    //                                          //
    //               Setup Methods              //
    //                                          //
    //////////////////////////////////////////////

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Runs when the pager shows or hides this page. Each time it becomes visible, an analytics
        // event is queued or logged and the location permission may be requested.
        super.setUserVisibleHint(isVisibleToUser);
        this.isVisibleToUser = isVisibleToUser;
        if (isVisibleToUser) {
            // A new bundle is built on every visible switch. It is logged now if the analytics
            // instance exists, and otherwise onAttach logs it.
            firebaseBundle = new Bundle();
            firebaseBundle.putString(FirebaseAnalytics.Param.ITEM_ID, "Viewing the list of events");
            firebaseBundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "Tab Name: " + "for event: ");
            firebaseBundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "GOLD EVENTS");

            if (mFirebaseAnalytics != null) {
                mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM_LIST, firebaseBundle);
                firebaseBundle = null;

            }

            // Resources and the activity are needed below, so the permission logic runs only while
            // attached.
            if(isAdded()) {
                boolean featuredEventLocationBased =getResources().getBoolean(R.bool.featuredEventLocationBased);
                AppConfigurations configurations = Utils.getConf();
                if (configurations != null) {
                    if (configurations.featuredEventLocationBased != null) featuredEventLocationBased = configurations.featuredEventLocationBased;
                }
                // Asks for permission only when it is missing and featured suggestions depend on
                // location. Both flags use the resource default unless the remote configuration
                // sets them.
                if(!checkPermissions()&&featuredEventLocationBased) {
                    boolean gdrp = getResources().getBoolean(R.bool.gdprEnabled);
                    if (configurations != null) {
                        if (configurations.gdprEnabled != null) gdrp = configurations.gdprEnabled;
                    }
                    if (gdrp) {
                        // With GDPR enabled, the explanation screen opens whenever the
                        // location_permission_shown preference is not yet true.
                        if (!prefs.getBoolean(getString(R.string.location_permission_shown), false)) {
                            Intent intent = new Intent(getActivity(), LocationPermissionView.class);

                            SingleEvent singleEvent = EventBus.getDefault().getStickyEvent(SingleEvent.class);
                            Programme programme = EventBus.getDefault().getStickyEvent(Programme.class);
                            Platinum platinum = EventBus.getDefault().getStickyEvent(Platinum.class);

                            String data = "";
                            if (platinum != null) data = platinum.getLocationPermissionConfig();
                            else if (programme != null) data = programme.getLocationPermissionConfig();
                            else if (singleEvent != null) data = singleEvent.getLocationPermissionConfig();
                            if (data == null) data="";

                            intent.putExtra("data", data);
                            startActivity(intent);
                        }
                        // The system dialog appears only after the user accepted on the
                        // explanation screen, and only on API 23 or later, where runtime
                        // permissions exist.
                        if (prefs.getBoolean(getString(R.string.location_permission_accepted), false) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}, 66);
                    } else {
                        // Without GDPR, permission is requested directly on API 23 or later.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}, 66);
                    }
                }
            }
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SuggestedEvent f) {
        // In the new design, suggestions replace the list contents and are re-sorted by the
        // current switch.
        if (isNewDesign) {
            if (f.getEvents() != null) {
                if (eventsListAdapter != null) {
                    eventsListAdapter.updateEvents(f.getEvents());
                    if (sortByDate != null)
                        eventsListAdapter.sortList(sortByDate.isChecked());
                }
            }
        } else {
            if(isAdded()) {
                // The location is cleared when neither fine nor coarse permission is granted. It
                // is read only when at least one is granted and the client is connected.
                if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    mLastLocation = null;
                } else if (mLocationListener != null && mLocationListener.isConnected()) {
                    mLastLocation = LocationServices.FusedLocationApi.getLastLocation(mLocationListener);
                }
            } else {
                mLastLocation = null;
            }

            // Once connected, the featured area shows either the single nearest event or, without
            // a location, up to ten suggestions.
            if (mLocationListener != null && mLocationListener.isConnected()) {
                featuredEventsHolder.setVisibility(View.VISIBLE);
                mLastLocation = LocationServices.FusedLocationApi.getLastLocation(mLocationListener);
                ArrayList<Events> collection = new ArrayList<Events>();
                if (f != null) collection = f.getEvents();

                if (mLastLocation != null && collection.size() > 0) {
                    // pick the suggested event closest to the last known location
                    float d = -1;
                    Events event = null;
                    Location closest = null;
                    // Keeps the event with the smallest distance, skipping events without a
                    // location. For example, suggestions at 1.2 km, without a location, and at 0.4
                    // km give the 0.4 km one. If no event has a location, event stays null and the
                    // pager is left as it was.
                    for (Events e : collection) {
                        if (e.getLocation() != null) {
                            LocationLatLon location = e.getLocation();

                            Location l = new Location("Point B");
                            l.setLatitude(location.getLat());
                            l.setLongitude(location.getLon());

                            if (closest == null) {
                                closest = l;
                                d = mLastLocation.distanceTo(l);
                                event = e;
                            } else {
                                float dis = mLastLocation.distanceTo(l);
                                if ((d == -1) || (dis < d)) {
                                    d = dis;
                                    event = e;
                                    closest = l;
                                }
                            }
                        }
                    }
                    if (event != null) {
                        ArrayList<Events> s = new ArrayList<Events>();
                        s.add(event);
                        // A one-page pager for the nearest event, so the page indicator is hidden.
                        mainFrameFragment = new SuggestPagerAdapter(getActivity(), s);

                        gal.setAdapter(mainFrameFragment);
                        mIndicator.setVisibility(View.INVISIBLE);
                        mainFrameFragment.notifyDataSetChanged();
                        mIndicator.setViewPager(gal);
                    }
                } else {
                    //If there is a valid view pager size then show it, hide if there are no elements inside
                    if (f.getEvents().size() > 0) {
                        featuredEventsHolder.setVisibility(View.VISIBLE);
                        mIndicator.setVisibility(View.VISIBLE);
                        // Caps the pager at ten events: 25 suggestions give 10 pages, and 4 give
                        // 4.
                        int end = (f.getEvents().size() >= 10) ? 10 : f.getEvents().size();
                        if (mainFrameFragment != null) {
                            // Reuses the adapter with a copy of the first end events. The copy
                            // keeps the adapter from holding a subList view of the event's list.
                            mainFrameFragment.updateEvents(new ArrayList<Events>(f.getEvents().subList(0, end)));
                            mIndicator.notifyDataSetChanged();
                            mIndicator.setViewPager(gal);
                        } else {
                            mainFrameFragment = new SuggestPagerAdapter(getActivity(), new ArrayList<Events>(f.getEvents().subList(0, end)));

                            gal.setAdapter(mainFrameFragment);
                            mIndicator.setViewPager(gal);
                        }

                    } else {
                        featuredEventsHolder.setVisibility(View.GONE);
                    }
                }
            } else {//If there is a valid view pager size then show it
                // Without a location connection, up to ten suggestions are shown in order.
                if (f.getEvents().size() > 0) {
                    featuredEventsHolder.setVisibility(View.VISIBLE);
                    mIndicator.setVisibility(View.VISIBLE);
                    int end = (f.getEvents().size() >= 10) ? 10 : f.getEvents().size();
                    if (mainFrameFragment != null) {
                        mainFrameFragment.updateEvents(new ArrayList<Events>(f.getEvents().subList(0, end)));
                        mIndicator.notifyDataSetChanged();
                        // Attaches the reused adapter if the pager has none yet.
                        if (gal.getAdapter() == null) {
                            gal.setAdapter(mainFrameFragment);
                        }
                        mIndicator.setViewPager(gal);
                    } else {
                        mainFrameFragment = new SuggestPagerAdapter(getActivity(), new ArrayList<Events>(f.getEvents().subList(0, end)));

                        gal.setAdapter(mainFrameFragment);
                        mIndicator.setViewPager(gal);
                    }
                } else {
                    featuredEventsHolder.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Applies theme colours to the old header's search button and page indicator. It returns in
     * the new design because those widgets are never bound there.
     */
    private void setColor(Programme p) {
        if (isNewDesign)
            return;
        // The defaults are a pink button with a white icon tint; each theme colour that parses
        // replaces its default.
        int tColor = getResources().getColor(R.color.PINK);
        int bgColor = getResources().getColor(R.color.WHITE);
        if (p != null && p.getTheme() != null) {

            if (p.getTheme().getPrimaryColour() != null) {
                String color = p.getTheme().getPrimaryColour();
                try {
                    tColor = Color.parseColor(color);
                } catch (Exception e) {

                }
            }
            if (p.getTheme().getTextColour() != null) {
                String bg = p.getTheme().getTextColour();
                try {
                    bgColor = Color.parseColor(bg);
                } catch (Exception e) {

                }
            }

            //Set color here, if needed
            search_button.setBackgroundColor(tColor);
            Drawable yourDrawable = getResources().getDrawable(R.drawable.action_search);
            // Tints the search icon with the theme's text colour using SRC_ATOP, so only the
            // icon's drawn pixels change colour.
            yourDrawable.setColorFilter(bgColor, PorterDuff.Mode.SRC_ATOP);
            search_button.setImageDrawable(yourDrawable);

            // The indicator receives the raw colour strings, not the parsed values.
            mIndicator.setColours(p.getTheme().getPrimaryColour(), p.getTheme().getTextColour());


        }
    }

    /**
     * Sticky, so a stored programme fills the list as soon as the fragment registers. It also
     * applies theme colours and closes the loading dialog.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Programme p) {
        if (p.getEvents().size() > 0) {
            boolean sortEventsAlphabetical= getActivity().getResources().getBoolean(R.bool.sortEventsAlphabetical);
            AppConfigurations configurations = Utils.getConf();
            if (configurations != null) {
                if (configurations.sortEventsAlphabetical!=null)
                    sortEventsAlphabetical = configurations.sortEventsAlphabetical;
            }

            if (eventsListAdapter == null) {
                // The alphabetical order is used when the resource or the remote configuration
                // asks for it; otherwise the programme's own order is kept.
                eventsListAdapter = new EventsListAdapter(getActivity(), sortEventsAlphabetical?p.getEventsAlphabetical():p.getEvents(), lvEvents);
                lvEvents.setAdapter(eventsListAdapter);
            } else {
                eventsListAdapter.updateEvents(sortEventsAlphabetical?p.getEventsAlphabetical():p.getEvents());
                // The adapter is set again after updating, which also puts the list back in place
                // when it was attached earlier.
                lvEvents.setAdapter(eventsListAdapter);
            }
            if (isNewDesign) {
                if (sortByDate != null) {
                    // The new design keeps the user's date/nearest choice after each refill.
                    eventsListAdapter.sortList(sortByDate.isChecked());
                }
            }
        } else {
            // An empty programme hides the list and shows the no-events text.
            lvEvents.setVisibility(View.GONE);
            noEventsDisplay.setVisibility(View.VISIBLE);
        }
        setColor(p);
        pd.dismiss();
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventSearchUpcoming e) {
        // a gold root lists its programme's events, not the upcoming ones a platinum home asked for
        if (FestyventApplication.isGoldApp()) return;
        // Shows at most the first ten upcoming events, copied out of the source list. Fifteen
        // events give ten rows, and three give three.
        int end = (e.getEvents().size() >= 10) ? 10 : e.getEvents().size();
        if (eventsListAdapter == null) {
            eventsListAdapter = new EventsListAdapter(getActivity(), new ArrayList<Events>(e.getEvents().subList(0, end)), lvEvents);
            lvEvents.setAdapter(eventsListAdapter);
        } else {
            eventsListAdapter.updateEvents(new ArrayList<Events>(e.getEvents().subList(0, end)));
        }
        pd.dismiss();
    }

    @Subscribe
    public void onEvent(NoConnectionAvailable e) {
        // This handler runs on the posting thread, so the alert is built on the UI thread.
        pd.dismiss();
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showNoConnection();
            }
        });
    }

    /**
     * Simple alert with a single OK button that cancels the dialog.
     */
    public void showNoConnection() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        builder.setTitle("No internet connection");
        builder.setMessage("Please check your internet connection");
        builder.setNegativeButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        AlertDialog alert11 = builder.create();
        alert11.show();
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SearchRequest s) {
        if (FestyventApplication.isGoldApp() && eventsListAdapter != null) {
            eventsListAdapter.setFilter(s.searchString);
        }
    }

    /**
     * Failures are not acted on. While the client is not connected, the SuggestedEvent handler
     * shows the first ten suggestions instead of the nearest one.
     */
    @Override
    public void onConnectionFailed(ConnectionResult result) {

    }

    @Override
    public void onConnectionSuspended(int cause) {
    }

    /**
     * Runs each time the location client connects, which is every resume. In the old design it
     * rebuilds the featured pager from the stored suggestions.
     */
    @Override
    public void onConnected(Bundle connectionHint) {
        if (isNewDesign)
            return;
        if(isAdded()){
            if (ContextCompat.checkSelfPermission(getActivity(),
                    Manifest.permission.ACCESS_FINE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(getActivity(),
                    Manifest.permission.ACCESS_COARSE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED) {
                mLastLocation = null;
            } else {
                mLastLocation = LocationServices.FusedLocationApi.getLastLocation(mLocationListener);
            }
        } else {
            mLastLocation = null;
        }

        // Nothing changes unless stored suggestions exist and their list is non-empty.
        EventSearch search = SuggestedEvent.class.cast(EventBus.getDefault().getStickyEvent(SuggestedEvent.class));
        if (search != null && search.getEvents().size() > 0) {
            featuredEventsHolder.setVisibility(View.VISIBLE);
            mLastLocation = LocationServices.FusedLocationApi.getLastLocation(mLocationListener);
            ArrayList<Events> collection = new ArrayList<Events>();
            if (search != null) collection = search.getEvents();
            if (mLastLocation != null && collection.size() > 0) {
                // pick the suggested event closest to the last known location
                float d = -1;
                Events event = null;
                Location closest = null;
                // Same nearest-event choice as in the SuggestedEvent handler: the smallest
                // distance wins and events without a location are ignored.
                for (Events e : collection) {
                    if (e.getLocation() != null) {
                        LocationLatLon location = e.getLocation();

                        Location l = new Location("Point B");
                        l.setLatitude(location.getLat());
                        l.setLongitude(location.getLon());
                        if (closest == null) {
                            closest = l;
                            d = mLastLocation.distanceTo(l);
                            event = e;
                        } else {
                            float dis = mLastLocation.distanceTo(l);
                            if ((d == -1) || (dis < d)) {
                                d = dis;
                                event = e;
                                closest = l;
                            }
                        }
                    }
                }
                if (event != null) {
                    ArrayList<Events> s = new ArrayList<Events>();
                    s.add(event);
                    // A new adapter is made only while attached; otherwise the pager is given the
                    // adapter it already had.
                    if(isAdded()) {
                        mainFrameFragment = new SuggestPagerAdapter(getActivity(), s);
                    }
                    gal.setAdapter(mainFrameFragment);
                    mIndicator.setVisibility(View.INVISIBLE);

                    mainFrameFragment.notifyDataSetChanged();
                    featuredEventsHolder.setVisibility(View.VISIBLE);
                }
            } else {
                if(isAdded()) {
                    // Without a location, up to ten suggestions are shown, for example ten out of
                    // twelve.
                    int end = (collection.size() >= 10) ? 10 : collection.size();
                    mainFrameFragment = new SuggestPagerAdapter(getActivity(), new ArrayList<Events>(collection.subList(0, end)));
                    gal.setAdapter(mainFrameFragment);
                    mIndicator.setVisibility(View.VISIBLE);
                    mIndicator.setViewPager(gal);
                }
            }
        }
    }

    /**
     * Sticky; redraws the rows so the going state shows the change.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventGoing event) {
        if (eventsListAdapter != null)
            eventsListAdapter.notifyDataSetChanged();
    }

    /**
     * Same redraw for a not-going change.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventNotGoing event) {
        if (eventsListAdapter != null)
            eventsListAdapter.notifyDataSetChanged();
    }

    /**
     * True only when both coarse and fine location are granted. A single granted permission counts
     * as missing here.
     */
    public Boolean checkPermissions() {
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Sticky. When the pending deep link names an event in the stored programme, the link is
     * cleared and ChangeRootUtils.changeToSilver is called with that event. Names are compared for
     * exact equality.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(DeepLink deepLink) {
        if (deepLink.getCurrent() != null) {
            Programme p = EventBus.getDefault().getStickyEvent(Programme.class);
            if (p != null && p.getEvents() != null) {
                for (Events e : p.getEvents()) {
                    // The loop continues after a match, so every event with that name is handled.
                    if (e.getName() != null && e.getName().equals(deepLink.getCurrent())) {
                        deepLink.removeCurrent();
                        ChangeRootUtils.changeToSilver(getActivity(), e);
                    }
                }
            }
        }
    }

    /**
     * Adapter for the tag strip. It tracks one selected tag id and pushes the chosen tag to the
     * events list and the bus.
     */
    public class TagsPagerAdapter extends ArrayAdapter<Tag> {
        /**
         * Id of the tag shown as selected. Recycled views are checked against it, so the selection
         * survives scrolling.
         */
        private long lastClickedId;

        public TagsPagerAdapter(Context context, int resource,
                                ArrayList<Tag> objects) {
            super(context, resource, objects);
        }

        public View getView(final int position, View convertView, ViewGroup parent) {
            final Tag item = getItem(position);
            // A new view at position 0 is the all entry; it starts checked and resets the
            // selection to its id.
            if (convertView == null) {
                convertView = new TagView(getContext());
                if (position == 0) {
                    ((TagView) convertView).setChecked(true);
                    ((TagView) convertView).setText(item.getLabel());
                    lastClickedId = item.getId();
                } else {
                    ((TagView) convertView).setChecked(false);
                    ((TagView) convertView).setText(item.getLabel());
                }
            } else {
                ((TagView) convertView).setText(item.getLabel());
                // A recycled view is checked only if its tag is the selected one.
                if (lastClickedId == item.getId()) {
                    ((TagView) convertView).setChecked(true);
                } else {
                    ((TagView) convertView).setChecked(false);
                }
            }

            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Acts only on a different tag and only once the events adapter exists. The
                    // all entry maps to tag id -1 in the adapter.
                    if (lastClickedId != item.getId() && eventsListAdapter != null) {
                        if (position == 0) {
                            eventsListAdapter.setTagId(-1);
                        } else {
                            eventsListAdapter.setTagId(item.getId());
                        }
                        lastClickedId = item.getId();

                        // Only the strip's visible children are unchecked. Off-screen views pick
                        // up the state from lastClickedId when they are recycled.
                        for (int i = 0; i < horizontalLv.getChildCount(); i++) {
                            ((TagView) horizontalLv.getChildAt(i)).setChecked(false);
                        }

                        ((TagView) v).setChecked(true);

                        // The all entry, id 0, posts an unfiltered SearchRequest; any other tag
                        // posts a request carrying that tag.
                        if (item.getId() == 0)
                            EventBus.getDefault().post(new SearchRequest());
                        else
                            EventBus.getDefault().post(new SearchRequest(item));
                    }
                }
            });
            return convertView;
        }
    }
}
