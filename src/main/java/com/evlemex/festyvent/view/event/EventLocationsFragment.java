/*
 * Shows an event's lineup one day at a time in a RecyclerView, with a horizontal date picker and
 * arrows for changing the day, and switches to a grid schedule layout when the device is in
 * landscape. Data arrives as greenrobot EventBus sticky events. The SingleEvent handler calls
 * updateWithEventData, which builds the day list and the list adapter. The other handlers (arrows,
 * IncreaseDay, DecreaseDay, LocationToStageAndDay, DeepLink) change current_day and then call
 * setCurrentDate, which passes days[current_day] to the adapter and scrolls the list. The selected
 * day and scroll position are kept across recreation through the saved-instance bundle, a sticky
 * EventLocationsFragmentStatic and a static bundle. setVip, setPermanent and setTab must be called
 * before onCreateView, because onCreateView and the data methods read those fields.
 */
package com.evlemex.festyvent.view.event;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.SparseIntArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evlemex.festyvent.FestyventApplication;
import com.evlemex.festyvent.R;
import com.evlemex.festyvent.model.event.AppConfigurations;
import com.evlemex.festyvent.model.event.Areas;
import com.evlemex.festyvent.model.event.Lineup;
import com.evlemex.festyvent.model.event.SingleEvent;
import com.evlemex.festyvent.model.event.Sponsors;
import com.evlemex.festyvent.model.event.TabOverride;
import com.evlemex.festyvent.model.event.Theme;
import com.evlemex.festyvent.model.user.ServerUser;
import com.evlemex.festyvent.tools.AutoResizeTextView;
import com.evlemex.festyvent.tools.Button;
import com.evlemex.festyvent.tools.PerformanceLineupStage;
import com.evlemex.festyvent.tools.RecyclerViewPositionHelper;
import com.evlemex.festyvent.tools.SponsorGridAdapter;
import com.evlemex.festyvent.tools.Utils;
import com.evlemex.festyvent.tools.bus.DecreaseDay;
import com.evlemex.festyvent.tools.bus.DeepLink;
import com.evlemex.festyvent.tools.bus.EventListExpanded;
import com.evlemex.festyvent.tools.bus.EventLocationsFragmentStatic;
import com.evlemex.festyvent.tools.bus.IncreaseDay;
import com.evlemex.festyvent.tools.bus.LocationToStageAndDay;
import com.evlemex.festyvent.tools.bus.RefreshIapInfo;
import com.evlemex.festyvent.tools.bus.UserHasPaidLineupTimes;
import com.evlemex.festyvent.tools.bus.UserLogout;
import com.evlemex.festyvent.view.custom_adapters.EventLocationDateAdapter;
import com.evlemex.festyvent.view.event.listviewItems.WrapContentLinearLayoutManager;
import com.evlemex.festyvent.view.individualViews.SponsorSlidingDrawer;
import com.evlemex.festyvent.view.layoutManager.BottomOffsetDecoration;
import com.evlemex.festyvent.view.layoutManager.LineupItemDecoration;
import com.evlemex.festyvent.view.layoutManager.LineupLayoutManager;
import com.facebook.FacebookSdk;
import com.flurry.android.FlurryAgent;
import com.futuremind.recyclerviewfastscroll.FastScroller;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class EventLocationsFragment extends Fragment {


    /**
     * Set in both onAttach overloads; the DeepLink handler uses it to build and start the
     * performance Intents.
     */
    private Context context;

    /**
     * When true, the top bar stays hidden, the orientation is never unlocked and landscape never
     * enables calendar mode; updateWithEventData then takes the branch that has no date picker.
     */
    private boolean isPermanent;
    /**
     * Default shared preferences; only the "paymentsPopupShown" flag is read and written here.
     */
    private SharedPreferences settings;
    /**
     * Pending analytics payload. setUserVisibleHint builds it and logs it at once if analytics
     * exists; otherwise onAttach logs it after creating the FirebaseAnalytics instance. It is set
     * to null after logging, so each payload is sent only once.
     */
    private Bundle firebaseBundle;
    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Filled by setCustomColors from the event theme, or from fixed hex fallbacks when the theme
     * cannot be read.
     */
    private String primaryColour;
    private String secondaryColour;
    private String textColour;

    /**
     * The SingleEvent being shown. It is set by the SingleEvent handler or pulled from the sticky
     * bus in viewDidAppear.
     */
    private SingleEvent event;

    private EventsLocationsExpandableListAdapter eventsLocationsExpandableListAdapter;
    /**
     * Main lineup list. Its layout manager is swapped for a vertical linear one when the lineup is
     * sorted alphabetically and has more than 25 areas.
     */
    private RecyclerView lv;

    /**
     * Inflated only when vip is true at onCreateView; otherwise it stays null when handed to the
     * adapter.
     */
    private View merchView;
    private GridView grv;

    /**
     * Unique lineup days for this tab; current_day is an index into this list.
     */
    private ArrayList<Date> days;

    /**
     * Index into days. In updateWithEventData a value of 0 counts as "not chosen yet", so
     * getCurrentDay replaces it with the day that is currently running.
     */
    private int current_day = 0;
    /**
     * Section id to re-expand after recreation; -1 means none.
     */
    private long lastExpandedArea = -1;

    /**
     * Default tab name, used unless the fragment arguments supply "tabName".
     */
    private String tabName = "TIMES";
    private boolean vip = false;
    /**
     * True while the landscape schedule grid is active. It changes the child drawing order and
     * stops the unlock popup from appearing.
     */
    private boolean scheduleMode = false;
    /**
     * Grid-line decorations; the constructor receives 0 and 1 respectively. They are attached only
     * while calendar mode is on.
     */
    private LineupItemDecoration mDividerItemDecorationHorizontal;
    private LineupItemDecoration mDividerItemDecorationVertical;
    private BottomOffsetDecoration bottomOffsetDecoration;
    private View emptyView;
    private ImageView dateBarImage;
    private RelativeLayout blackBackground;

    /**
     * isStarted is true between onStart and onStop. isVisible mirrors the last user-visible hint
     * and gates saving state and the day-change bus events.
     */
    private Boolean isStarted = false;
    private Boolean isVisible = false;
    /**
     * Kept from onCreateView so that initFastScroller can inflate its layout later.
     */
    private LayoutInflater inflater;
    private ViewGroup container;
    private RecyclerView datePicker;
    EventLocationDateAdapter datepickerAdapter;
    GridLayoutManager datepickerLayout;
    private LineupLayoutManager staggeredGridLayoutManager;

    private RelativeLayout top_bar;
    private ImageButton rotateButton;
    private Button unlockBarButton;
    private RelativeLayout unlockBar;
    private AutoResizeTextView unlockBarText;

    /**
     * Used by onPause to record the first fully visible list item.
     */
    public RecyclerViewPositionHelper helperPosition;
    private RelativeLayout unlockPopup;
    private ImageView unlockPopupImage;
    private ImageView unlockPopupClose;
    private Button unlockPopupButton;
    private AutoResizeTextView unlockPopupText;
    /**
     * Copy of days.size(), taken when the data loads; IncreaseDay and DecreaseDay wrap around at
     * this count.
     */
    private int number_of_days_between;

    private LinearLayout indicator;

    private SponsorSlidingDrawer sponsorDrawer;

    /**
     * Screen width minus 24dp, computed once in VIP mode; the SingleEvent handler uses it to size
     * the sponsor grid.
     */
    private int precalculatedMerchWidth = 0;

    private ImageView leftArrow, rightArrow;

    private RelativeLayout viewContainer;
    private FastScroller fastScroller;

    public EventLocationsFragment() {
        // Required empty public constructor
    }


    /**
     * Inflates the layout, wires the arrows, rotate button and unlock controls, and restores the
     * saved day and area. Event data is not bound here; that happens later when the sticky
     * SingleEvent is delivered after onStart registers with the bus.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Fragment arguments override the default tab name.
        if (getArguments() != null) {
            tabName = getArguments().getString("tabName");
        }

        this.inflater = inflater;
        this.container = container;
        View v = inflater.inflate(R.layout.fragment_event_locations, container, false);

        settings = PreferenceManager.getDefaultSharedPreferences(getActivity());

        blackBackground = (RelativeLayout) v.findViewById(R.id.locations_black_background);
        viewContainer = (RelativeLayout) v.findViewById(R.id.root_view_rel_locations);
        emptyView = v.findViewById(R.id.empty_view);
        dateBarImage = (ImageView) v.findViewById(R.id.date_bar_layer_image);
        // The date bar image is looked up by name at runtime. getIdentifier returns 0 when no such
        // drawable exists, and then the image keeps whatever the layout gave it.
        int dateId = getResources().getIdentifier("date_bar_layer", "drawable", v.getContext().getPackageName());
        if (dateId != 0) {
            dateBarImage.setImageDrawable(getResources().getDrawable(dateId));
        }

        top_bar = (RelativeLayout) v.findViewById(R.id.rel_lay_gen);

        lv = (RecyclerView) v.findViewById(R.id.fragment_locations_expandable_list);
        datePicker = (RecyclerView) v.findViewById(R.id.fragment_event_location_datepicker_recyclerview);



        // A one-row horizontal grid, so that the date chips sit side by side.
        datepickerLayout = new GridLayoutManager(getActivity(), 1, GridLayoutManager.HORIZONTAL, false);
        datePicker.setLayoutManager(datepickerLayout);

        // One LineupLayoutManager serves both list mode and schedule mode; setScheduleMode
        // switches it between them.
        staggeredGridLayoutManager = new LineupLayoutManager();
        lv.setLayoutManager(staggeredGridLayoutManager);
        lv.setHasFixedSize(true);

        leftArrow = (ImageView) v.findViewById(R.id.leftDateArrow);
        rightArrow = (ImageView) v.findViewById(R.id.rightDateArrow);

        // Moves back one day and stops at day 0. The picker scrolls only when the new day lies
        // left of the first fully visible chip; for example, with chips 2 to 4 visible, going from
        // day 2 to day 1 gives 1 < 2, so it scrolls to chip 1.
        leftArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (current_day > 0){
                    current_day--;
                    setCurrentDate(true);

                    if(datePicker != null && datePicker.getAdapter() != null){
                        ((EventLocationDateAdapter) datePicker.getAdapter()).setCurrentDate(days.get(current_day));
                    }

                    int pos = datepickerLayout.findFirstCompletelyVisibleItemPosition();

                    if (current_day < pos ){
                        datepickerLayout.smoothScrollToPosition(datePicker, null, current_day);
                    }
                }
            }
        });

        // Moves forward one day, stopping at the last index. The picker scrolls only when the new
        // day passes the last fully visible chip.
        rightArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (current_day < days.size() - 1){
                    current_day++;
                    setCurrentDate(true);

                    if(datePicker != null && datePicker.getAdapter() != null){
                        ((EventLocationDateAdapter) datePicker.getAdapter()).setCurrentDate(days.get(current_day));
                    }

                    int pos = datepickerLayout.findLastCompletelyVisibleItemPosition();

                    if (current_day > pos ){
                        datepickerLayout.smoothScrollToPosition(datePicker, null, current_day);
                    }
                }
            }
        });

        // Arrow visibility depends on which chips are fully visible, so it is recomputed every
        // time the picker's scroll state changes.
        datePicker.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                setUpDateBarArrows(datepickerLayout);


            }
        });

        staggeredGridLayoutManager.setItemPrefetchEnabled(true);

        // Both decorations use the same grid drawable. enableCalendarMode adds them in landscape
        // and removes them in portrait.
        mDividerItemDecorationHorizontal = new LineupItemDecoration(lv.getContext(), 0);
        mDividerItemDecorationHorizontal.setDrawable(getResources().getDrawable(R.drawable.schedule_grid));

        mDividerItemDecorationVertical = new LineupItemDecoration(lv.getContext(), 1);
        mDividerItemDecorationVertical.setDrawable(getResources().getDrawable(R.drawable.schedule_grid));


        // In schedule mode, children are drawn in descending adapter position, so lower positions
        // end up drawn over higher ones. The SparseIntArray keeps keys sorted. For children 0, 1,
        // 2 at positions 7, 5, 9 the keys are 5, 7, 9: draw step 0 takes key index 2 (position 9,
        // child 2), step 1 takes position 7 (child 0), and step 2 takes position 5 (child 1). If
        // the map holds fewer entries than needed, the default order i is used.
        lv.setChildDrawingOrderCallback(new RecyclerView.ChildDrawingOrderCallback() {
            @Override
            public int onGetChildDrawingOrder(int childCount, int i) {
                if(scheduleMode) {
                    SparseIntArray posToPriorityMap = new SparseIntArray();
                    for (int j=0; j<childCount; j++) {
                        int pos = staggeredGridLayoutManager.getPosition(staggeredGridLayoutManager.getChildAt(j));
                        posToPriorityMap.put(pos, j);
                    }

                    if (posToPriorityMap.size() > (childCount - 1 - i)) {
                        int key = posToPriorityMap.keyAt(childCount - 1 - i);
                        return posToPriorityMap.get(key); // Returns the view priority
                    } else {
                        return i;
                    }
                }
                else {
                    return i;
                }
            }
        });
        // VIP tabs get a sponsor grid. Its width is precalculated as screen width minus 24dp; for
        // example, 1080px at density 3 gives 1080 - 72 = 1008.
        if (vip) {
            merchView = inflater.inflate(R.layout.fragment_event_merch, null);
            grv = (GridView) merchView.findViewById(R.id.merch_grid_sponsors);

            Point size = new Point();
            getActivity().getWindowManager().getDefaultDisplay().getSize(size);
            float margin = 24;
            margin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, margin, getResources().getDisplayMetrics());

            precalculatedMerchWidth = size.x - (int) margin;
        }
        // Starts in list mode; onConfigurationChanged, called from onStart, switches to schedule
        // mode in landscape.
        staggeredGridLayoutManager.setScheduleMode(false);

        unlockBar = (RelativeLayout) v.findViewById(R.id.unlock_bar);
        unlockBarButton = (Button) v.findViewById(R.id.unlock_bar_button);
        unlockBarText = (AutoResizeTextView) v.findViewById(R.id.unlock_bar_text);

        helperPosition = new RecyclerViewPositionHelper(lv);

        unlockPopup = (RelativeLayout) v.findViewById(R.id.unlock_popup);
        unlockPopupClose = (ImageView) v.findViewById(R.id.unlock_popup_close);
        unlockPopupImage = (ImageView) v.findViewById(R.id.unlock_popup_image);
        unlockPopupButton = (Button) v.findViewById(R.id.unlock_popup_button);
        unlockPopupText = (AutoResizeTextView) v.findViewById(R.id.unlock_popup_text);

        rotateButton = (ImageButton) v.findViewById(R.id.event_location_rotate_button);

        // Works only when system auto-rotate is on (ACCELEROMETER_ROTATION == 1). It forces sensor
        // landscape, then after 2000 ms releases the orientation to unspecified so the user can
        // rotate back. When auto-rotate is off, a toast is shown instead.
        rotateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int accelerometer_rotation = Settings.System.getInt(getActivity().getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0);
                if (accelerometer_rotation == 1) {
                    getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);

                    Handler mHandler = new Handler();
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (getActivity() != null) {
                                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                            }
                        }
                    }, 2000);
                } else {
                    Toast.makeText(FacebookSdk.getApplicationContext(), getResources().getString(R.string.rotation_off_message), Toast.LENGTH_SHORT).show();
                }
            }
        });
        // The resource flag is the default, and a non-null remote configuration value overrides
        // it. If resources are unavailable, the button is enabled.
        boolean rotation = getResources() == null || getResources().getBoolean(R.bool.rotationButtonEnabled);

        AppConfigurations conf = Utils.getConf();
        if (conf != null) {
            Boolean confRotation = conf.rotationButtonEnabled;

            if (confRotation != null){
                rotation = confRotation;
            }
        }

        // Hiding the rotate button also hides emptyView.
        if (!rotation){
            rotateButton.setVisibility(View.GONE);
            emptyView.setVisibility(View.GONE);
        }

        // The bar button and the popup button share this listener. It casts the host to
        // EventViewActivity, so it only works inside that activity.
        View.OnClickListener purchaseClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((EventViewActivity) getActivity()).getIapManager().purchaseIap();
            }
        };

        unlockBarButton.setOnClickListener(purchaseClickListener);
        unlockPopupButton.setOnClickListener(purchaseClickListener);

        // Dismissing the popup records the choice in preferences, so from then on
        // displayPaymentPopups shows the slim bar instead of the popup.
        unlockPopupClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                settings.edit().putBoolean("paymentsPopupShown", true).apply();
                unlockPopup.setVisibility(View.GONE);
                unlockBar.setVisibility(View.VISIBLE);
            }
        });

        indicator = (LinearLayout) v.findViewById(R.id.indicator);

        sponsorDrawer = (SponsorSlidingDrawer) v.findViewById(R.id.performers_sliding_drawer);

        // The drawer shows only if the event is already known and its theme enables the drawer;
        // the SingleEvent handler may hide it again when there are no sponsors.
        if (event != null && event.getTheme() != null && event.getTheme().isSponsorDrawerEnabled()) {
            sponsorDrawer.setVisibility(View.VISIBLE);
            sponsorDrawer.showHandle();
        } else {
            sponsorDrawer.setVisibility(View.GONE);
        }

        // Restores the day and area after recreation. updateWithEventData can still override them
        // with a sticky EventLocationsFragmentStatic.
        if (savedInstanceState != null) {
            current_day = savedInstanceState.getInt("mCurrentDay", 0);
            lastExpandedArea = savedInstanceState.getLong("mCurrentArea", -1);
        }

        if (isPermanent) {
            top_bar.setVisibility(View.GONE);
        }

        // Both calls rely on the unlock views found above, so they must run after the findViewById
        // calls.
        updateIapInfo();
        displayPaymentPopups();
        return v;
    }

    /**
     * The left arrow shows when the first fully visible chip is not day 0. The right arrow shows
     * only when there are more than 3 days and the last fully visible chip is not the final day.
     * For example, with 5 days and chips 0 to 2 visible, the left arrow is hidden and the right
     * arrow is shown. lastPos > 0 also rejects -1, which the layout manager returns when no chip
     * is fully visible.
     */
    private void setUpDateBarArrows(GridLayoutManager datepickerLayout) {
        int lastPos = datepickerLayout.findLastCompletelyVisibleItemPosition();
        int firstPos = datepickerLayout.findFirstCompletelyVisibleItemPosition();

        if (firstPos > 0){
            leftArrow.setVisibility(View.VISIBLE);
        }
        else{
            leftArrow.setVisibility(View.INVISIBLE);
        }

        if (lastPos > 0 && days != null && days.size() > 3 && lastPos != days.size() - 1){
            rightArrow.setVisibility(View.VISIBLE);
        }
        else{
            rightArrow.setVisibility(View.INVISIBLE);
        }
    }


    /**
     * Must be set before onCreateView, because that is where the merch view is inflated for VIP
     * tabs.
     */
    public void setVip(boolean vip) {
        this.vip = vip;
    }


    /**
     * The tab label filters the lineup days, labels analytics, and keys the saved scroll position
     * in onPause and onResume.
     */
    public void setTab(TabOverride tab) {
        this.tab = tab;
    }

    private TabOverride tab;

    /**
     * Replaces the host activity's whole content view with a horizontal scroller of 20 columns,
     * each holding three 40x40 TestView circles. Colour channels step by i*12, reaching 228 at i =
     * 19, which stays within 0 to 255.
     */
    public void horizontalScrollGalleryLayout(){
        HorizontalScrollView scrollView = new HorizontalScrollView(getActivity());

        LinearLayout mainLayout = new LinearLayout(getActivity());
        mainLayout.setOrientation(LinearLayout.HORIZONTAL);

        LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(40, 40);
        LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        for (int i = 0; i < 20; i++){
            LinearLayout stackLayout = new LinearLayout(getActivity());
            stackLayout.setOrientation(LinearLayout.VERTICAL);

            TestView v = new TestView(getActivity(), Color.rgb(i*12, 0, 0));
            TestView v1 = new TestView(getActivity(), Color.rgb(i*12, i*12, 0));
            TestView v2 = new TestView(getActivity(), Color.rgb(0, i*12, 0));
            stackLayout.addView(v, imageParams);
            stackLayout.addView(v1, imageParams);
            stackLayout.addView(v2, imageParams);

            mainLayout.addView(stackLayout, mParams);
        }

        scrollView.addView(mainLayout, mParams);

        getActivity().setContentView(scrollView);
    }

    /**
     * Copies the purchase title from the activity's IAP manager onto both unlock buttons; it does
     * nothing under any other host activity.
     */
    private void updateIapInfo(){
        if (getActivity() instanceof  EventViewActivity){
            unlockPopupButton.setText(((EventViewActivity) getActivity()).getIapManager().getUnlockTimesTitle());
            unlockBarButton.setText(((EventViewActivity) getActivity()).getIapManager().getUnlockTimesTitle());
        }
    }


    /**
     * The pager's visibility signal drives analytics, payment popups and orientation. When the
     * fragment is hidden the activity is locked to portrait; when it is shown, viewDidAppear
     * decides whether rotation is allowed.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser && event != null && FestyventApplication.isSilverApp()){
            sponsorDrawer.showHandle();
        }

        // The popup and button views exist only once the view has been created, hence the getView
        // check.
        if (isVisibleToUser && getView() != null){
            displayPaymentPopups();
            updateIapInfo();
        }

        isVisible = isVisibleToUser;

        if (isVisible) {

            // VIP tabs log "FILTERED_LINEUP" and other tabs log "LINE_UP", each with the tab
            // label. If analytics is not ready yet, the bundle waits for onAttach.
            firebaseBundle = new Bundle();

            String label = "";

            if (tab != null && tab.getLabel() != null) {
                label = tab.getLabel();
            }

            if (vip){
                firebaseBundle.putString(FirebaseAnalytics.Param.ITEM_ID, "Viewing the VIP screen");
                firebaseBundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "Vip tab name: "+label);
                firebaseBundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "VIP");
            }
            else {
                firebaseBundle.putString(FirebaseAnalytics.Param.ITEM_ID, "Viewing the Line Up screen");
                firebaseBundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "Line up tab name: "+label);
                firebaseBundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "LINEUP");
            }

            if (mFirebaseAnalytics != null) {
                if (vip) {
                    mFirebaseAnalytics.logEvent("FILTERED_LINEUP", firebaseBundle);
                } else {
                    mFirebaseAnalytics.logEvent("LINE_UP", firebaseBundle);
                }
                firebaseBundle = null;
            }

            FlurryAgent.logEvent("Viewing the lineup screen");
        }

        if (getActivity() != null) {
            if (!isVisible) {
                getActivity().setRequestedOrientation(
                        ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else {
                viewDidAppear();
            }
        }
    }

    /**
     * Takes the event from the sticky bus if none has been delivered yet, and locks portrait when
     * there is still none. Rotation is unlocked unless the lineup is alphabetical with more than
     * 25 areas; that case uses the linear fast-scroll list, which has no landscape grid. Permanent
     * fragments never change the orientation here.
     */
    private void viewDidAppear() {
        if (event == null){
            event = EventBus.getDefault().getStickyEvent(SingleEvent.class);
        }

        if (event == null){
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            return;
        }

        boolean sort = getActivity().getResources().getBoolean(R.bool.sortLineUpAlphabetical);

        AppConfigurations conf = Utils.getConf();
        if (conf != null){
            Boolean confSort = conf.sortLineUpAlphabetical;

            if (confSort != null){
                sort = confSort;
            }
        }

        if (!isPermanent && sort && event.getAreasSorted().size() <= 25)
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        else if (!isPermanent && !sort) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }
        else if (!isPermanent && sort && event.getAreasSorted().size() > 25) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }


    /**
     * Only the visible fragment saves. It both writes the bundle and posts a sticky
     * EventLocationsFragmentStatic, which updateWithEventData reads back and onStop removes.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (!isVisible) {
            return;
        }

        if (eventsLocationsExpandableListAdapter != null) {
            EventBus.getDefault().postSticky(new EventLocationsFragmentStatic(eventsLocationsExpandableListAdapter.getLastExpandedAreaId(), current_day));
        }

        // Save selected item
        outState.putInt("mCurrentDay", current_day);

        if (eventsLocationsExpandableListAdapter != null) {
            outState.putLong("mCurrentArea", eventsLocationsExpandableListAdapter.getLastExpandedSectionId());
        }

        super.onSaveInstanceState(outState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Binds the current event to the list. Permanent mode builds a fresh adapter on every call and
     * opens the area named in a pending LocationToStageAndDay. Otherwise it restores the day and
     * area, builds the day list, creates the adapter only once, and afterwards only refreshes it.
     */
    private void updateWithEventData() {
        setCustomColors();

        if (isPermanent) {
            // This local shadows the field; this.event is the SingleEvent and event is the
            // navigation request.
            LocationToStageAndDay event = EventBus.getDefault().getStickyEvent(LocationToStageAndDay.class);

            eventsLocationsExpandableListAdapter = new EventsLocationsExpandableListAdapter(getActivity(), this.event, merchView, tab);

            if (vip) {
                eventsLocationsExpandableListAdapter.setPermanentPerformances(tabName);
            }

            if (event != null) {
                eventsLocationsExpandableListAdapter.setLastExpandedSectionId(event.areaid);
            }

            lv.setAdapter(eventsLocationsExpandableListAdapter);

            boolean sort = getActivity().getResources().getBoolean(R.bool.sortLineUpAlphabetical);

            AppConfigurations conf = Utils.getConf();
            if (conf != null){
                Boolean confSort = conf.sortLineUpAlphabetical;

                if (confSort != null){
                    sort = confSort;
                }
            }

            // An alphabetical lineup with more than 25 areas switches to a vertical linear list
            // with a fast scroller, and drops the rotate button because this layout has no grid
            // mode.
            if (sort && this.event.getAreasSorted().size() > 25) {
                if (viewContainer.findViewById(R.id.fastscroll) == null) {
                    initFastScroller();
                }
                lv.setLayoutManager(new WrapContentLinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
                fastScroller.setRecyclerView(lv);
                rotateButton.setVisibility(View.GONE);
                emptyView.setVisibility(View.GONE);
            }

            // The returned index is where the list scrolls, so the tab's performances open in
            // view.
            int pos = eventsLocationsExpandableListAdapter.setPermanentPerformances(tabName);

            lv.scrollToPosition(pos);

            // The navigation request is consumed so that later onStart or setCurrentDate calls
            // don't act on it again.
            EventBus.getDefault().removeStickyEvent(LocationToStageAndDay.class);
        } else {
            // The state posted by onSaveInstanceState takes precedence over the bundle values
            // restored in onCreateView.
            EventLocationsFragmentStatic event = EventBus.getDefault().getStickyEvent(EventLocationsFragmentStatic.class);

            if (event != null) {
                current_day = event.getCurrentDay();
                lastExpandedArea = event.getCurrentArea();
            }

            // Without official start and end strings, no day list, picker or adapter is built in
            // this branch.
            if (this.event.getOfficialStartString() != null && this.event.getOfficialEndString() != null) {
                // VIP tabs filter days by their tab; tab must be set in non-permanent mode because
                // its label is read here.
                this.days = this.event.getUniqueLineupDays(getActivity().getApplicationContext(), vip, tab.getLabel());

                if (days.isEmpty()) {
                    return;
                }

                // 0 is ambiguous with "first day", so a saved first-day selection also gets
                // recomputed to the day that is currently running.
                if (current_day == 0){
                    current_day = getCurrentDay();
                }

                datepickerAdapter = new EventLocationDateAdapter(getActivity(), days, days.get(current_day), this.event.getTheme());
                datePicker.setAdapter(datepickerAdapter);

                if (this.event.getAreas() != null && this.days.size() > 0) {
                    // The adapter is created once; later SingleEvent deliveries only re-expand the
                    // remembered section and refresh the data.
                    if (lv.getAdapter() == null) {
                        eventsLocationsExpandableListAdapter = new EventsLocationsExpandableListAdapter(getActivity(), this.event, merchView, tab);
                        eventsLocationsExpandableListAdapter.setLastExpandedSectionId(lastExpandedArea);
                        lv.setAdapter(eventsLocationsExpandableListAdapter);

                        boolean sort = getActivity().getResources().getBoolean(R.bool.sortLineUpAlphabetical);

                        AppConfigurations conf = Utils.getConf();

                        if (conf != null){
                            Boolean confSort = conf.sortLineUpAlphabetical;

                            if (confSort != null){
                                sort = confSort;
                            }
                        }

                        if (sort && this.event.getAreasSorted().size() > 25) {
                            initFastScroller();
                            lv.setLayoutManager(new WrapContentLinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
                            fastScroller.setRecyclerView(lv);
                            rotateButton.setVisibility(View.GONE);
                            emptyView.setVisibility(View.GONE);
                        }
                        else if (fastScroller != null){
                            fastScroller.setVisibility(View.GONE);
                        }
                    } else {
                        eventsLocationsExpandableListAdapter.setLastExpandedSectionId(lastExpandedArea);
                        lv.getAdapter().notifyDataSetChanged();
                    }

                    // Stored for the wrap-around in IncreaseDay and DecreaseDay.
                    number_of_days_between = days.size();
                    setCurrentDate();
                    datePicker.scrollToPosition(current_day);
                }
            }
        }
    }

    /**
     * Inflates the scroller without attaching it, then pins it below the top bar, above the unlock
     * bar and against the end edge (-1 is RelativeLayout.TRUE) before adding it to the root. Each
     * call adds another scroller view.
     */
    private void initFastScroller() {
        View v = inflater.inflate(R.layout.fast_scroller, container, false);

        fastScroller = (FastScroller) v.findViewById(R.id.fastscroll);

        RelativeLayout.LayoutParams llp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        llp.addRule(RelativeLayout.BELOW, R.id.rel_lay_gen);
        llp.addRule(RelativeLayout.ABOVE, R.id.unlock_bar);
        llp.addRule(RelativeLayout.ALIGN_PARENT_END, -1);
        v.setLayoutParams(llp);

        fastScroller.setBubbleColor(getActivity().getResources().getColor(R.color.scroller_bubble));
        fastScroller.setHandleColor(getActivity().getResources().getColor(R.color.scroller_handle));
        fastScroller.setBubbleTextAppearance(R.style.StyledScrollerTextAppearance);

        viewContainer.addView(v);
    }

    @Override
    public void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);

        FlurryAgent.onStartSession(getActivity(), getActivity().getResources().getString(R.string.flurry_app_id));

        isStarted = true;
        if (isVisible && isStarted) {
            viewDidAppear();
        }

        onConfigurationChanged(getActivity().getResources().getConfiguration());

        EventBus.getDefault().removeStickyEvent(LocationToStageAndDay.class);
    }

    /**
     * Clears the saved-state sticky event and stops receiving bus events until the next onStart.
     */
    @Override
    public void onStop() {
        EventBus.getDefault().removeStickyEvent(EventLocationsFragmentStatic.class);
        EventBus.getDefault().unregister(this);

        FlurryAgent.onEndSession(getActivity());

        isStarted = false;
        super.onStop();
    }

    /**
     * Programmatic date changes pass userTriggered = false through to the adapter.
     */
    private void setCurrentDate() {
        setCurrentDate(false);
    }

    private void setCurrentDate(boolean userTriggered) {
        Drawable myDrawable = getActivity().getResources().getDrawable(R.drawable.indicator_white);
        Drawable myDrawable2 = getActivity().getResources().getDrawable(R.drawable.indicator_white);

        // Colours are refreshed first, because the theme may have changed with a new event.
        setCustomColors();

        if (myDrawable != null) {
            myDrawable.mutate().setColorFilter(Color.parseColor(primaryColour), PorterDuff.Mode.MULTIPLY);
        }

        if (myDrawable2 != null) {
            myDrawable2.mutate().setColorFilter(Color.parseColor(textColour), PorterDuff.Mode.MULTIPLY);
        }

        // Reads the event from the sticky bus, not from the field; nothing is pushed to the
        // adapter until that event, its time zone and the day list are all present.
        SingleEvent event = EventBus.getDefault().getStickyEvent(SingleEvent.class);

        if (event != null && days != null && days.size() > 0 && event.getTz() != null && days.get(current_day) != null) {
            // VIP tabs pass their tab name so the adapter filters to that tab; other tabs pass
            // null.
            if (vip) {
                eventsLocationsExpandableListAdapter.setDay(days.get(current_day), TimeZone.getTimeZone(event.getTz()), tabName, userTriggered);
            }
            else {
                eventsLocationsExpandableListAdapter.setDay(days.get(current_day), TimeZone.getTimeZone(event.getTz()), null, userTriggered);
            }
        }

        // After a date change the list either goes to the top, when stageResetOnDateChange is on
        // and no navigation request is pending, or to one past the last expanded section id. For
        // example, section id 3 scrolls to position 4, and -1 leaves the scroll untouched.
        long pos = -1;

        if (eventsLocationsExpandableListAdapter != null) {
            pos = eventsLocationsExpandableListAdapter.getLastExpandedSectionId();
        }

        boolean areaReset = getResources().getBoolean(R.bool.stageResetOnDateChange);
        AppConfigurations conf = Utils.getConf();

        if (conf != null){
            Boolean confReset = conf.stageResetOnDateChange;

            if (confReset != null){
                areaReset = confReset;
            }
        }

        LocationToStageAndDay event1 = EventBus.getDefault().getStickyEvent(LocationToStageAndDay.class);
        if (areaReset && event1 == null) {
            lv.scrollToPosition(0);
        }
        else {
            if (pos > -1) {
                lv.scrollToPosition((int)pos + 1);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }

    /**
     * Any exception while reading the theme, including a null event or theme, falls back to fixed
     * hex colours. The top bar, unlock bar and popup backgrounds use the secondary colour held in
     * primaryColourResource; text and icons use the text colour.
     */
    public void setCustomColors() {
        try {
            primaryColour = event.getTheme().getPrimaryColour();
        } catch (Exception e) {
            primaryColour = "#0393c4";
        }

        try {
            secondaryColour = event.getTheme().getSecondaryColour();
        } catch (Exception e) {
            secondaryColour = "#8c0032";
        }

        int primaryColourResource = Color.parseColor(secondaryColour);

        int textResource;
        try {
            textColour = event.getTheme().getTextColour();
            textResource = Color.parseColor(textColour);
        } catch (Exception e) {
            textColour = "#ffffff";
            textResource = Color.parseColor(textColour);
        }

        top_bar.setBackgroundColor(primaryColourResource);
        unlockBar.setBackgroundColor(primaryColourResource);
        unlockBarText.setTextColor(textResource);
        unlockBarButton.setTextColor(textResource);

        unlockPopup.setBackgroundColor(primaryColourResource);
        unlockPopupButton.setTextColor(textResource);
        unlockPopupText.setTextColor(textResource);

        Drawable backIcon = getActivity().getResources().getDrawable(R.drawable.topbar_back_light);
        Drawable nextIcon = getActivity().getResources().getDrawable(R.drawable.icon_next_light);
        Drawable startTimesIcon = getActivity().getResources().getDrawable(R.drawable.graph_start_times);

        Drawable closeIcon = getActivity().getResources().getDrawable(R.drawable.icon_x_light);

        Drawable rotateIcon = getActivity().getResources().getDrawable(R.drawable.rotate_button_white);
        Drawable left = getActivity().getResources().getDrawable(R.drawable.ic_chevron_left);
        Drawable right = getActivity().getResources().getDrawable(R.drawable.ic_chevron_right);
        // Icons are tinted with the text colour using MULTIPLY. Any failure is swallowed, and the
        // arrows then keep their previous drawables.
        try {
            nextIcon.setColorFilter(Color.parseColor(textColour), PorterDuff.Mode.MULTIPLY);
            backIcon.setColorFilter(Color.parseColor(textColour), PorterDuff.Mode.MULTIPLY);
            startTimesIcon.setColorFilter(Color.parseColor(textColour), PorterDuff.Mode.MULTIPLY);
            closeIcon.setColorFilter(Color.parseColor(textColour), PorterDuff.Mode.MULTIPLY);
            rotateIcon.setColorFilter(Color.parseColor(textColour), PorterDuff.Mode.MULTIPLY);
            left.setColorFilter(Color.parseColor(textColour), PorterDuff.Mode.MULTIPLY);
            right.setColorFilter(Color.parseColor(textColour), PorterDuff.Mode.MULTIPLY);

            leftArrow.setImageDrawable(left);
            rightArrow.setImageDrawable(right);

        } catch (Exception e) {

        }

        unlockPopupClose.setImageDrawable(closeIcon);
        unlockPopupImage.setBackground(startTimesIcon);
    }

    /**
     * Blocked means at least one area is payment-blocked. Blocked lineups show the large popup
     * once, until it is dismissed and recorded in preferences, and never in schedule mode;
     * otherwise they show the bar. Unblocked lineups hide both.
     */
    private void displayPaymentPopups() {
        boolean blocked = false;

        if (event != null && event.getAreas() != null) {
            for (Areas areas : event.getAreas()) {
                if (Utils.isPaymentBlocked(areas)){
                    blocked = true;
                    break;
                }
            }
        }

        if (blocked) {
            if (!scheduleMode && !settings.getBoolean("paymentsPopupShown", false)){
                unlockPopup.setVisibility(View.VISIBLE);
                unlockBar.setVisibility(View.GONE);
            }
            else {
                unlockPopup.setVisibility(View.GONE);
                unlockBar.setVisibility(View.VISIBLE);
            }
        }
        else {
            if (unlockPopup != null && unlockBar != null) {
                unlockPopup.setVisibility(View.GONE);
                unlockBar.setVisibility(View.GONE);
            }
        }
    }

    private int getCurrentDay() {
        return getCurrentDay(null);
    }

    /**
     * Returns the first day whose end is still in the future. A day ends at midnight in the event
     * time zone plus the theme's hours past midnight plus one day. With Fri, Sat and Sun and 4
     * hours past midnight, Saturday 02:00 still picks Friday (index 0) and Saturday 05:00 picks
     * index 1. Once the last day has ended, every day qualifies, so index 0 is chosen. With an
     * area, only days where that area has lineups count. If nothing matches, the result is 0.
     */
    private int getCurrentDay(Areas area){
        Theme theme = event.getTheme();

        Calendar cal_festival_last_day = Calendar.getInstance();
        cal_festival_last_day.setTime(days.get(days.size() - 1));
        cal_festival_last_day.setTimeZone(TimeZone.getTimeZone(event.getTz()));
        cal_festival_last_day.set(Calendar.HOUR_OF_DAY, 0);
        cal_festival_last_day.set(Calendar.MINUTE, 0);
        cal_festival_last_day.set(Calendar.SECOND, 0);
        cal_festival_last_day.set(Calendar.MILLISECOND, 0);

        if (theme != null) {
            cal_festival_last_day.add(Calendar.HOUR_OF_DAY, theme.getHoursPastMidnight());
        }

        cal_festival_last_day.add(Calendar.DATE, 1);

        int day_index = 0;

        for (int i = 0; i < days.size(); i++) {
            Calendar cal_current_day = Calendar.getInstance();
            cal_current_day.setTime(days.get(i));
            cal_current_day.setTimeZone(TimeZone.getTimeZone(event.getTz()));
            cal_current_day.set(Calendar.HOUR_OF_DAY, 0);
            cal_current_day.set(Calendar.MINUTE, 0);
            cal_current_day.set(Calendar.SECOND, 0);
            cal_current_day.set(Calendar.MILLISECOND, 0);

            if (theme != null) {
                cal_current_day.add(Calendar.HOUR_OF_DAY, theme.getHoursPastMidnight());
            }

            cal_current_day.add(Calendar.DATE, 1);

            if (cal_current_day.after(Calendar.getInstance()) || Calendar.getInstance().after(cal_festival_last_day)) {
                if (area == null || area.getLineupsPerDay(days.get(i), TimeZone.getTimeZone(event.getTz()), getActivity()).size() > 0) {
                    day_index = i;
                    break;
                }
            }
        }
        return day_index;
    }

    /**
     * A completed purchase can unblock areas, so the popup and bar are re-evaluated.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UserHasPaidLineupTimes iap) {
        displayPaymentPopups();
    }

    /**
     * Re-applies the current date so the adapter refreshes, then reloads the purchase button
     * titles.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RefreshIapInfo iap) {
        if (event != null) {
            setCurrentDate();
        }

        updateIapInfo();
    }

    /**
     * Navigates to one area. If the day list is ready, the area's first running day with lineups
     * is selected; an area with HideMode.COMPLETELY scrolls to the tab header, and any other area
     * is expanded and scrolled to. Without a day list, it only expands the area and scrolls. The
     * area is matched by id, and the last match wins.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LocationToStageAndDay event) {
        if (eventsLocationsExpandableListAdapter != null && days != null) {
            Areas selectedArea = null;

            for (Areas a : this.event.getAreas()) {
                if (a.getId() == event.areaid) {
                    selectedArea = a;
                }
            }

            if (selectedArea.getHideMode() != null && selectedArea.getHideMode() == Areas.HideMode.COMPLETELY) {
                current_day = getCurrentDay(selectedArea);

                setCurrentDate();

                lv.scrollToPosition(eventsLocationsExpandableListAdapter.getHeaderIndex(tabName));
            } else {
                current_day = getCurrentDay(selectedArea);

                eventsLocationsExpandableListAdapter.setLastExpandedSectionId(event.areaid);

                setCurrentDate();

                ((EventLocationDateAdapter) datePicker.getAdapter()).setCurrentDate(days.get(current_day));

                int pos = eventsLocationsExpandableListAdapter.setPermanentPerformances(tabName);
                lv.scrollToPosition(pos);
            }
        }
        else {
            if (eventsLocationsExpandableListAdapter != null) {
                eventsLocationsExpandableListAdapter.setLastExpandedSectionId(event.areaid);

                int pos = eventsLocationsExpandableListAdapter.setPermanentPerformances(tabName);
                lv.scrollToPosition(pos);
            }
        }
    }

    /**
     * Each new event rebuilds the list. In VIP mode the sponsor grid height is set to
     * ceil(count/2) rows, each half the precalculated width, plus 30px; for example, 5 sponsors at
     * width 1008 give 3 × 504 + 30 = 1542.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SingleEvent event) {

        this.event = event;

        updateWithEventData();

        if (vip) {
            grv.setAdapter(new SponsorGridAdapter(getActivity(), event, tabName));

            grv.getLayoutParams().height = (int) (Math.ceil((double) (grv.getAdapter().getCount()) / 2) * ((double) precalculatedMerchWidth / 2)) + 30;
        }

        if (event.getSponsors().size() > 0) {
            sponsorDrawer.setSponsorsSource(SponsorSlidingDrawer.SponsorsSource.EVENT);
            sponsorDrawer.init();
        }
        else {
            sponsorDrawer.setVisibility(View.GONE);
        }

        displayPaymentPopups();
    }

    /**
     * Expanding an area that is payment-blocked and hidden completely shows the popup even if it
     * was dismissed earlier.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventListExpanded event) {
        if (Utils.isPaymentBlocked(event.getArea())) {
            if (event.getArea().getHideMode() == Areas.HideMode.COMPLETELY){
                unlockBar.setVisibility(View.GONE);
                unlockPopup.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Login and logout are forwarded to the adapter, which holds the user-dependent rows.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ServerUser user) {
        if (eventsLocationsExpandableListAdapter != null){
            eventsLocationsExpandableListAdapter.onEventMainThread(user);
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UserLogout logout) {
        if (eventsLocationsExpandableListAdapter != null){
            eventsLocationsExpandableListAdapter.onEventMainThread(logout);
        }
    }

    /**
     * Only the visible fragment reacts. A set position of -1 means "next day". Both paths wrap at
     * number_of_days_between, so with 3 days, day 2 becomes 3 and then 0. The list goes to the top
     * before the new day is applied.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(IncreaseDay event) {
        if (isVisible) {
            if (event.getSetPosition() == -1) {
                current_day = current_day + 1;
                if (current_day == number_of_days_between) {
                    current_day = 0;
                }
            }
            else {
                current_day = event.getSetPosition();
                if (current_day == number_of_days_between) {
                    current_day = 0;
                }
            }

            lv.scrollToPosition(0);
            setCurrentDate(true);

            if (datePicker.getAdapter() != null){
                ((EventLocationDateAdapter) datePicker.getAdapter()).setCurrentDate(days.get(current_day));
            }
        }
    }

    /**
     * Steps back one day and wraps -1 to the last index, so with 3 days, day 0 becomes 2.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(DecreaseDay event) {
        if (isVisible) {
            current_day = current_day - 1;
            if (current_day == -1) {
                current_day = number_of_days_between - 1;
            }
            setCurrentDate(true);

            if(datePicker.getAdapter() != null){
                ((EventLocationDateAdapter) datePicker.getAdapter()).setCurrentDate(days.get(current_day));
            }
        }
    }


    /**
     * Switches the list's visual mode. Calendar mode shows the black background, drops the margins
     * and the date bar image, and attaches the grid lines; they are removed first so they never
     * stack. List mode removes the grid lines, restores a 5dp bottom margin and shows the top bar
     * unless the fragment is permanent.
     */
    private void enableCalendarMode(boolean enable) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) lv.getLayoutParams();

        Resources r = getResources();

        if (enable) {
            blackBackground.setVisibility(View.VISIBLE);

            lv.removeItemDecoration(mDividerItemDecorationHorizontal);
            lv.removeItemDecoration(mDividerItemDecorationVertical);
            lv.addItemDecoration(mDividerItemDecorationHorizontal);
            lv.addItemDecoration(mDividerItemDecorationVertical);

            setScheduleMode(true);

            params.setMargins(0, 0, 0, 0);
            dateBarImage.setVisibility(View.GONE);

        }
        else {
            dateBarImage.setVisibility(View.VISIBLE);

            blackBackground.setVisibility(View.GONE);
            if (!isPermanent) {
                top_bar.setVisibility(View.VISIBLE);
            }

            lv.removeItemDecoration(mDividerItemDecorationHorizontal);
            lv.removeItemDecoration(mDividerItemDecorationVertical);

            // setScheduleMode calls into both the adapter and the layout manager, so it is skipped
            // until both exist.
            if (eventsLocationsExpandableListAdapter != null && staggeredGridLayoutManager != null) {
                setScheduleMode(false);
            }

            float px = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    12,
                    r.getDisplayMetrics()
            );

            params.setMargins(0, 0, 0, (int) TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    5,
                    r.getDisplayMetrics()
            ));
        }

        if (lv != null) {
            lv.setLayoutParams(params);

            // A 40dp bottom offset is added after the layout params are applied.
            int bottomOffset = (int) TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    40,
                    r.getDisplayMetrics()
            );

            if (bottomOffsetDecoration != null) {
                lv.removeItemDecoration(bottomOffsetDecoration);
            }
            bottomOffsetDecoration =
                    new BottomOffsetDecoration(bottomOffset);
            lv.addItemDecoration(bottomOffsetDecoration);
        }
    }

    /**
     * The adapter receives the mode together with the selected day in the event time zone, and the
     * VIP tab name when vip is true. The layout manager is switched after the adapter so that it
     * lays out the updated data.
     */
    private void setScheduleMode(boolean scheduleMode) {
        this.scheduleMode = scheduleMode;
        displayPaymentPopups();

        LocationToStageAndDay event = EventBus.getDefault().getStickyEvent(LocationToStageAndDay.class);

        if (days != null && days.size() > 0) {
            if (vip) {
                eventsLocationsExpandableListAdapter.setScheduleMode(scheduleMode, days.get(current_day), TimeZone.getTimeZone(this.event.getTz()), tabName);
            }
            else {
                eventsLocationsExpandableListAdapter.setScheduleMode(scheduleMode, days.get(current_day), TimeZone.getTimeZone(this.event.getTz()), null);
            }
        }
        staggeredGridLayoutManager.setScheduleMode(scheduleMode);
    }



    /**
     * Landscape, when not permanent, enters calendar mode and hides the date arrows; anything else
     * returns to list mode and recomputes the arrows. The current date is then re-applied to match
     * the new layout. onStart also calls this with the current configuration.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Checks the orientation of the screen
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE && !isPermanent) {
            enableCalendarMode(true);
            leftArrow.setVisibility(View.INVISIBLE);
            rightArrow.setVisibility(View.INVISIBLE);
        }
        else {
            enableCalendarMode(false);
            if (datepickerLayout != null) {
                setUpDateBarArrows(datepickerLayout);
            }
        }

        setCurrentDate();
    }

    public void setPermanent(boolean b) {
        this.isPermanent = b;
    }


    /**
     * This overload only stores the context; analytics is set up in the Context overload.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        this.context = activity;
    }

    /**
     * Creates the analytics instance once and sends any payload that setUserVisibleHint queued
     * before it existed.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;

        if (mFirebaseAnalytics == null) {
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);

            if (firebaseBundle != null) {
                if (vip) {
                    mFirebaseAnalytics.logEvent("FILTERED_LINEUP", firebaseBundle);
                } else {
                    mFirebaseAnalytics.logEvent("LINE_UP", firebaseBundle);
                }
                firebaseBundle = null;
            }
        }
    }

    /**
     * Static, so it outlives this fragment instance and is shared by all instances; the stored tab
     * label restricts restores to the same tab.
     */
    private static Bundle mBundleRecyclerViewState;
    private final String KEY_RECYCLER_STATE = "first_shown_item";

    /**
     * Restores the scroll position saved by onPause, but only for the same tab label. It then
     * stores 0, so a later resume without a new pause scrolls to the top.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (mBundleRecyclerViewState != null) {

            if (tab != null && tab.getLabel() != null && mBundleRecyclerViewState.getString("tabName") != null && mBundleRecyclerViewState.getString("tabName").equals(tab.getLabel())) {
                int pos = mBundleRecyclerViewState.getInt(KEY_RECYCLER_STATE, -1);
                if (pos > -1) {
                    lv.scrollToPosition(pos);
                }
                mBundleRecyclerViewState.putInt(KEY_RECYCLER_STATE, 0);
            }
        }

        setUpDateBarArrows(datepickerLayout);
    }

    /**
     * Only the visible fragment records its first fully visible item. A null tab stores "", which
     * onResume never matches because it requires a non-null tab.
     */
    @Override
    public void onPause() {
        super.onPause();

        if (isVisible) {
            // Save list state
            mBundleRecyclerViewState = new Bundle();
            int index = helperPosition.findFirstCompletelyVisibleItemPosition();
            mBundleRecyclerViewState.putInt(KEY_RECYCLER_STATE, index);

            mBundleRecyclerViewState.putString("tabName", tab != null ? tab.getLabel() : "");
        }
    }

    /**
     * Draws a filled circle of radius 20 at (20, 20) on a light grey background; at the 40x40 size
     * used by the gallery, it fills the view.
     */
    public class TestView extends View{
        Context context;
        int color;

        public TestView(Context context, int color) {
            super(context);
            this.context = context;

            this.color = color;
        }

        @Override
        public void onDraw(Canvas canvas) {
            super.onDraw(canvas);

            setBackgroundColor(Color.LTGRAY);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

            paint.setColor(color);
            canvas.drawCircle(20, 20, 20, paint);
        }
    }
    /**
     * Handles a deep link one path segment at a time; removeCurrent consumes a segment. VIP tabs
     * match a sponsor by name and open its performance screen as a new task. Other tabs first try
     * the segment as a yyyy-MM-dd day; failing that, they treat it as an area name whose lineup is
     * chosen by getPath(1) (dashes turned into slashes, compared with the start string) and
     * getPath(2) (performer name).
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(DeepLink event) {
        if (event.getCurrent() == null) {
            return;
        }

        if (vip) {
            SingleEvent e = EventBus.getDefault().getStickyEvent(SingleEvent.class);

            for (Sponsors d : e != null ? e.getSponsors() : new ArrayList<Sponsors>()) {
                if (d.getName() != null && d.getName().equals(event.getCurrent())) {
                    event.removeCurrent();

                    // The new or old performance screen is chosen by the resource flag, which a
                    // non-null remote configuration value overrides; missing resources default to
                    // the new view.
                    boolean isNewView = getResources() != null? getResources().getBoolean(R.bool.performanceNewViewEnabled) : true;
                    AppConfigurations conf = Utils.getConf();
                    if (conf != null){

                        Boolean confNewView = conf.performanceNewViewEnabled;
                        if (confNewView != null){
                            isNewView = confNewView;
                        }

                    }
                    Intent performance;

                    if (isNewView){
                        performance = new Intent(context, PerformanceNewViewActivity.class);
                    }
                    else {
                        performance = new Intent(context, PerformanceViewActivity.class);
                    }


                    performance.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    performance.putExtra("performance_id", d.getId());
                    performance.putExtra("type", "sponsor");

                    context.startActivity(performance);
                }
            }

        } else {
            if (this.event == null) {
                return;
            }

            // A date segment only switches the picker day, then consumes the segment and stops.
            Date date = tryParseDate(event.getCurrent());

            if (date != null) {
                current_day = getDayForLineup(date);

                setCurrentDate(true);
                event.removeCurrent();

                if (datePicker.getAdapter() != null) {
                    ((EventLocationDateAdapter) datePicker.getAdapter()).setCurrentDate(days.get(current_day));
                }
                return;
            }

            for (Areas a : this.event.getAreas()) {
                if (a.getName() != null && a.getName().equals(event.getCurrent())) {
                    String day = "";

                    if (event.getPath(1) != null) {
                        day = event.getPath(1).replace("-", "/");
                    }


                    for (Lineup l : a.getLineup()) {
                        if (l.getStartString() != null && l.getStartString().equals(day) && l.getPerformance() != null && l.getPerformance().getName() != null && l.getPerformance().getName().equals(event.getPath(2))) {

                            current_day = getDayForLineup(l.getStartTime());

                            setCurrentDate();

                            boolean isNewView = getResources().getBoolean(R.bool.performanceNewViewEnabled);
                            AppConfigurations conf = Utils.getConf();
                            if (conf != null){

                                Boolean confNewView = conf.performanceNewViewEnabled;
                                if (confNewView != null){
                                    isNewView = confNewView;
                                }

                            }

                            Intent performance;

                            // The new performance view reads its lineup and stage from a sticky
                            // PerformanceLineupStage, so that event is posted before the activity
                            // starts.
                            if (isNewView){
                                performance = new Intent(context, PerformanceNewViewActivity.class);

                                PerformanceLineupStage stage = new PerformanceLineupStage(l, this.event.getAreaForLineup(l));

                                EventBus.getDefault().postSticky(stage);
                            }
                            else {
                                performance = new Intent(context, PerformanceViewActivity.class);
                            }

                            performance.putExtra("performance_id", l.getPerformance().getId());
                            context.startActivity(performance);
                            // Consumes two path segments, the area and the day, once the
                            // performance has opened.
                            event.removeCurrent();
                            event.removeCurrent();

                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Parses using the device's default time zone. Any ParseException yields null, so a segment
     * such as "Main Stage" falls through to the area lookup while "2019-07-12" selects a day.
     */
    private Date tryParseDate(String dateStr) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date date = null;

        try {
            date = sdf.parse(dateStr);
        } catch (ParseException ex) {
            date = null;
        }

        return date;
    }

    /**
     * Returns the index of the first day with the same day of month as lineupStart, compared in
     * the device's default time zone. Month and year are not compared. With days on the 12th, 13th
     * and 14th, a start on the 13th gives 1. Null input or no match gives 0.
     */
    private int getDayForLineup(Date lineupStart) {
        if (days == null || lineupStart == null) {
            return 0;
        }

        int currentDay = 0;
        for (int i = 0; i < days.size(); i++) {
            Date day = days.get(i);

            Calendar cal1 = Calendar.getInstance();
            cal1.setTime(day);
            Calendar cal2 = Calendar.getInstance();
            cal2.setTime(lineupStart);
            if (cal1.get(Calendar.DATE) == cal2.get(Calendar.DATE)) {
                currentDay = i;
                break;
            }
        }

        return currentDay;
    }
}
