/*
 * Shows the performances of the current event that fall in a time window, in a RecyclerView, and
 * passes along the lineups the user is attending. It is driven by EventBus sticky events.
 * Registering in onStart delivers the stored SingleEvent, and fullLineups then collects the
 * lineups that overlap a window of days set by the tab. initializeMyFestivalListView sorts those
 * lineups by start time and installs a new adapter. The user is read at construction and later
 * updated or cleared by ServerUser and UserLogout events, and the scroll position is kept in a
 * bundle between onPause and onResume. Visibility and attachment share a pending analytics bundle,
 * so the screen view is logged whichever of the two comes first.
 */
package com.evlemex.festyvent.view.event;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evlemex.festyvent.R;
import com.evlemex.festyvent.model.event.Areas;
import com.evlemex.festyvent.model.event.Lineup;
import com.evlemex.festyvent.model.event.SingleEvent;
import com.evlemex.festyvent.model.event.TabOverride;
import com.evlemex.festyvent.model.user.ServerUser;
import com.evlemex.festyvent.tools.Button;
import com.evlemex.festyvent.tools.bus.UserHasPaidLineupTimes;
import com.evlemex.festyvent.tools.bus.UserLogout;
import com.evlemex.festyvent.view.custom_adapters.MyFestivalAdapterNew;
import com.evlemex.festyvent.view.layoutManager.BottomOffsetDecoration;
import com.flurry.android.FlurryAgent;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class EventLiveTimelineFragment extends Fragment {
    /**
     * Request code checked in onRequestPermissionsResult; when the permission is granted under
     * this code, the list is rebuilt.
     */
    private static final int MY_PERMISSIONS_REQUEST_STORAGE = 1;
    /**
     * Set in setUserVisibleHint and passed by the SingleEvent handler as the update flag; it is
     * true only when the fragment became visible before any event was stored.
     */
    Boolean visibleToUser;
    FragmentActivity mActivity;
    SingleEvent event;
    private Context context;
    private FirebaseAnalytics mFirebaseAnalytics;
    private Bundle firebaseBundle;

    private Button create_postcard;
    private Button no_favourites;
    private View rootView;
    private String textColour;
    private String primaryColour;
    private String secondaryColour;
    private RecyclerView recyclerView;
    private LinearLayoutManager mLayoutManager;
    private ImageView topImage;
    private ServerUser myUser;
    private TabOverride tab;

    /**
     * Key for the layout manager state inside mBundleRecyclerViewState, which lives only in this
     * instance between onPause and onResume and is not part of the saved instance state.
     */
    private final String KEY_RECYCLER_STATE  = "recycler_state";
    private Bundle mBundleRecyclerViewState;

    /**
     * Reads the sticky ServerUser at construction, so favourites can be resolved even if no
     * ServerUser event arrives later; the value is null when nobody is logged in.
     */
    public EventLiveTimelineFragment() {
        myUser = EventBus.getDefault().getStickyEvent(ServerUser.class);
    }

    /**
     * The tab supplies the forward time window for fullLineups and is handed to each adapter that
     * is built; a null tab makes fullLineups return an empty list.
     */
    public void setTab(TabOverride tab) {
        this.tab = tab;
    }

    /**
     * Without a logged-in user the favourites list is empty, so the adapter gets only the windowed
     * lineup.
     */
    private void loadConfigData(Boolean update) {

        List<Lineup> favourite_lineup;
        if (myUser != null) {
            favourite_lineup = myUser.getAttendingLineups(event, true);
            initializeMyFestivalListView(fullLineups(), favourite_lineup, update);
        } else {
            initializeMyFestivalListView(fullLineups(), new ArrayList<Lineup>(), update);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_event_livetimeline, container, false);

        recyclerView = (RecyclerView) rootView.findViewById(R.id.live_timeline_recycler);

        mLayoutManager = new LinearLayoutManager(rootView.getContext());
        recyclerView.setLayoutManager(mLayoutManager);

        topImage = (ImageView) rootView.findViewById(R.id.date_bar_layer_image);
        final String topImageName = "date_bar_layer";

        // getIdentifier returns 0 when no drawable has this name, and then the image set by the
        // layout stays.
        int resourceId = getResources().getIdentifier(topImageName, "drawable", rootView.getContext().getPackageName());
        if(resourceId != 0){
            topImage.setImageDrawable(getResources().getDrawable(resourceId));
        }

        DividerItemDecoration itemDecoration = new DividerItemDecoration(rootView.getContext(), DividerItemDecoration.VERTICAL);
        itemDecoration.setDrawable(rootView.getResources().getDrawable(R.drawable.empty_divider_20dp));
        recyclerView.addItemDecoration(itemDecoration);

        // Converts 40dp to pixels for the current density, for example 80px at density 2.0, and
        // keeps that as empty space below the last row.
        float px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getResources().getDisplayMetrics());
        BottomOffsetDecoration bottomOffsetDecoration = new BottomOffsetDecoration((int) px);
        recyclerView.addItemDecoration(bottomOffsetDecoration);

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Pairs with the register in onStart, so stored sticky events are delivered again on each
        // start.
        EventBus.getDefault().unregister(this);

        FlurryAgent.onEndSession(mActivity);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registering delivers stored sticky events at once, so the list is built here, before
        // onResume restores the scroll position onto the new adapter.
        EventBus.getDefault().register(this);

        FlurryAgent.onStartSession(mActivity, mActivity.getResources().getString(R.string.flurry_app_id));
    }

    @Override
    public void onResume() {
        super.onResume();

        // Null on the first resume, because the bundle is only filled in onPause.
        if (mBundleRecyclerViewState != null) {
            Parcelable listState = mBundleRecyclerViewState.getParcelable(KEY_RECYCLER_STATE);
            recyclerView.getLayoutManager().onRestoreInstanceState(listState);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        mBundleRecyclerViewState = new Bundle();
        Parcelable listState = recyclerView.getLayoutManager().onSaveInstanceState();
        mBundleRecyclerViewState.putParcelable(KEY_RECYCLER_STATE, listState);
    }

    private void updateWithEventData(Boolean update) {
        loadConfigData(update);
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SingleEvent event) {
        this.event = event;

        if (visibleToUser) {
            updateWithEventData(true);
        } else {
            updateWithEventData(false);
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ServerUser user) {

        myUser = user;
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UserLogout usr_logout) {
        myUser = null;
        updateWithEventData(false);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        mActivity = (FragmentActivity) activity;
        context = activity;

        // setUserVisibleHint can run before attachment; the bundle it left is logged here once the
        // analytics instance exists.
        if (mFirebaseAnalytics == null) {
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);

            if (firebaseBundle != null) {
                mFirebaseAnalytics.logEvent("LIVE_NOW_NEXT", firebaseBundle);
                firebaseBundle = null;
            }
        }
    }

    /**
     * Sorts the given list in place by official start, and a lineup with no start compares equal
     * to any other. Each call replaces the old adapter with a fresh one.
     */
    private void initializeMyFestivalListView(List<Lineup> lineups, List<Lineup> favourite_lineup, Boolean update) {
        Collections.sort(lineups, new Comparator<Lineup>() {
            @Override
            public int compare(Lineup lineup, Lineup t1) {
                if (lineup.getOfficialStart() != null && t1.getOfficialStart() != null)
                    return lineup.getOfficialStart().compareTo(t1.getOfficialStart());
                else
                    return 0;
            }
        });

        MyFestivalAdapterNew mfan = new MyFestivalAdapterNew(lineups,
                favourite_lineup,
                myUser,
                rootView.getContext(),
                false, null);

        mfan.setTab(tab);

        recyclerView.setAdapter(mfan);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // True only when the fragment is shown before an event is stored; once an event exists,
        // the list is rebuilt directly below.
        visibleToUser = isVisibleToUser && event == null;

        if (isVisibleToUser) {
            if (event != null) {
                updateWithEventData(true);
            }

            // Logged now if analytics already exists, otherwise left for onAttach to log.
            firebaseBundle = new Bundle();
            firebaseBundle.putString(FirebaseAnalytics.Param.ITEM_ID, "Viewing the Live Timeline screen");
            firebaseBundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "Live Timeline for event: ");
            firebaseBundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "LINEUP");

            if (mFirebaseAnalytics != null) {
                mFirebaseAnalytics.logEvent("LIVE_NOW_NEXT", firebaseBundle);
                firebaseBundle = null;
            }

            FlurryAgent.logEvent("Viewing the LiveTimeline screen");
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_STORAGE: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    updateWithEventData(false);
                }
            }
        }
    }

    /**
     * Collects lineups from visible areas whose playing time overlaps a window that starts at the
     * later of now and the event's official start, and runs getTimeForward days on; a missing tab
     * or a negative value gives an empty list.
     */
    private List<Lineup> fullLineups() {
        if (tab == null || tab.getTimeForward() <= -1) {
            return new ArrayList<>();
        }

        List<Lineup> lineups = new ArrayList<Lineup>();

        Date nowCalendar_time = Calendar.getInstance().getTime();
        if (nowCalendar_time.before(event.getOfficialStart())) {
            nowCalendar_time = event.getOfficialStart();
        }
        // Converts days to milliseconds: with getTimeForward at 2 the window ends 172,800,000 ms
        // after its start, and the long cast keeps the multiplication out of int range.
        Date timeCalendar_time = new Date(nowCalendar_time.getTime() + (long)tab.getTimeForward() * 24 * 60 * 60 * 1000);
        // A stored payment marker opens every area; without it, an area is skipped if its times
        // are hidden or its description hides them with the value "payments".
        UserHasPaidLineupTimes user_payments = EventBus.getDefault().getStickyEvent(UserHasPaidLineupTimes.class);

        for (Areas area : event.getAreas()) {
            if (user_payments != null ||
                    (!area.getHideTimesForPerformances() &&
                            (area.getAreaDescription() == null ||
                                    area.getAreaDescription().getHideTimesForPerformances() == null ||
                                    !area.getAreaDescription().getHideTimesForPerformances().equals("payments")))) {

                for (int x = 0; x < area.getLineup().size(); x++) {
                    Lineup lineup = area.getLineup().get(x);
                    Date lineupEnd = null;
                    if (lineup.getOfficialStart() != null) {
                        // The end is the start plus length minutes, so a start of 20:00 with
                        // length 90 ends at 21:30.
                        lineupEnd = new Date(lineup.getOfficialStart().getTime() + (long) lineup.getLength() * 60 * 1000);
                    }

                    // Overlap test: with now at 21:00 that lineup is kept because it ends after
                    // 21:00, one starting after the window end is dropped, and a lineup with no
                    // start is never kept.
                    if (lineupEnd != null && lineupEnd.after(nowCalendar_time) && lineup.getOfficialStart().before(timeCalendar_time)) {
                        lineups.add(lineup);
                    }
                }
            }
        }

        return lineups;
    }
}
