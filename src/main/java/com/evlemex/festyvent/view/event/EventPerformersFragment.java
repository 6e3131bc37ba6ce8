/*
 * Shows an event's artists in a two-column grid, optionally limited to the "tag" argument, and
 * fills it from sticky EventBus events. Data arrives only between onStart and onStop, as either a
 * SingleEvent or a Programme, chosen by the "is_tab_series" argument. Each arrival rebuilds the
 * adapter, keeps the scroll position and then replays any pending DeepLink, which opens the
 * matching artist's performance screen. The search field filters the adapter by name, and a touch
 * listener slides the toolbar in on a pull-down at the top of the grid. Analytics are logged when
 * the tab becomes visible; if FirebaseAnalytics does not exist yet, the payload waits for
 * onAttach.
 */
package com.evlemex.festyvent.view.event;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evlemex.festyvent.FestyventApplication;
import com.evlemex.festyvent.R;
import com.evlemex.festyvent.model.TypedEvent;
import com.evlemex.festyvent.model.event.AppConfigurations;
import com.evlemex.festyvent.model.event.Artist;
import com.evlemex.festyvent.model.event.SingleEvent;
import com.evlemex.festyvent.model.programme.Programme;
import com.evlemex.festyvent.tools.AnimateFirstDisplayListener;
import com.evlemex.festyvent.tools.Utils;
import com.evlemex.festyvent.tools.bus.DeepLink;
import com.evlemex.festyvent.tools.bus.UserLogout;
import com.evlemex.festyvent.view.custom_adapters.PerformersListAdapter;
import com.evlemex.festyvent.view.individualViews.SponsorSlidingDrawer;
import com.flurry.android.FlurryAgent;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class EventPerformersFragment extends Fragment {

    /**
     * Grid scroll state saved in onPause and restored in onResume; it lives only in this field,
     * not in the instance-state Bundle.
     */
    private Bundle mBundleRecyclerViewState;
    private final String KEY_RECYCLER_STATE = "recycler_state";
    Parcelable state;
    private RelativeLayout mToolbar;
    private boolean userScrolled = false;
    private RecyclerView lv;
    private GridLayoutManager gridLayoutManager;
    private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
    private LayoutInflater inflater;
    /**
     * Set by whichever sticky data event this fragment accepts; null until then, which disables
     * the deep-link handler and the sponsor handle.
     */
    private TypedEvent event;
    /**
     * Artist filter tag from the arguments; null means every artist is listed and analytics use
     * the unfiltered event names.
     */
    private String tag;
    /**
     * Selects the sticky event this fragment accepts: true takes Programme, false takes
     * SingleEvent.
     */
    private boolean isTabSeries;
    private SearchView searchView;
    private SponsorSlidingDrawer sponsorDrawer;
    private PerformersListAdapter performersListAdapter;
    private String tabName;
    /**
     * Pending analytics payload built in setUserVisibleHint; sent there if FirebaseAnalytics
     * exists, otherwise later in onAttach(Context), and nulled once sent.
     */
    private Bundle firebaseBundle;
    private Context context;
    private FirebaseAnalytics mFirebaseAnalytics;

    @Override
    public void onResume() {
        super.onResume();

        // Resolves the theme's action bar height in pixels, leaving 0 if the theme does not define
        // it.
        TypedValue tv = new TypedValue();
        int actionBarHeight = 0;
        if (getActivity().getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true))
            actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());

        // Each resume puts the grid back at its resting offset and slides the toolbar up out of
        // view by the action bar height.
        lv.setTranslationY(0);
        mToolbar.setTranslationY(-actionBarHeight);


        // Nothing is restored until onPause has saved a state at least once.
        if (mBundleRecyclerViewState != null) {
            if (gridLayoutManager != null) {
                Parcelable listState = mBundleRecyclerViewState.getParcelable(KEY_RECYCLER_STATE);
                gridLayoutManager.onRestoreInstanceState(listState);
            }
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Stores the host as the context used later for resources and for starting activities.
        this.context = activity;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        this.context = context;

        // FirebaseAnalytics is fetched only once; if the tab was already made visible before
        // attach, its waiting payload is logged here under the tag-dependent event name.
        if (mFirebaseAnalytics == null) {
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);

            if (firebaseBundle != null) {
                if (tag != null) {
                    mFirebaseAnalytics.logEvent("FILTERED_ARTISTS", firebaseBundle);
                } else {
                    mFirebaseAnalytics.logEvent("ARTISTS", firebaseBundle);
                }

                //set bundle to null so we dont send it twice
                firebaseBundle = null;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_event_performers, container, false);

        // Read here so the adapter and the deep-link search use the right filter;
        // setUserVisibleHint reads it again.
        tag = getArguments().getString("tag", null);
        isTabSeries = getArguments().getBoolean("is_tab_series", false);

        lv = (RecyclerView) v.findViewById(R.id.fragment_performers_recycler_view);
        lv.setHasFixedSize(true);
        gridLayoutManager = new GridLayoutManager(getActivity(), 2);
        lv.setLayoutManager(gridLayoutManager);

        searchView = (SearchView) v.findViewById(R.id.toolbar_search_view);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                //Log a Firebase Analytics search event for the artists
                Bundle bundle = new Bundle();
                // Submitting logs a search event and then filters; onQueryTextChange only filters,
                // so typing updates the grid without logging each keystroke.
                bundle.putString("search_term", query);
                bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "ARTISTS");

                FirebaseAnalytics.getInstance(getActivity()).logEvent(FirebaseAnalytics.Event.SEARCH, bundle);

                PerformersListAdapter performersListAdapter = (PerformersListAdapter) lv.getAdapter();
                // Before any data has arrived the grid has no adapter, so queries are ignored.
                if (performersListAdapter != null) {
                    performersListAdapter.refreshArtistsWithName(query);
                }
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                PerformersListAdapter performersListAdapter = (PerformersListAdapter) lv.getAdapter();
                if (performersListAdapter != null) {
                    performersListAdapter.refreshArtistsWithName(newText);
                }
                return true;
            }
        });

        sponsorDrawer = (SponsorSlidingDrawer) v.findViewById(R.id.performers_sliding_drawer);

        // On a fresh fragment no data has been delivered yet, because registration happens in
        // onStart, so the drawer starts hidden and the data handlers decide later.
        if (event != null &&
                (event.getTheme() != null && event.getTheme().isSponsorDrawerEnabled())) {
            sponsorDrawer.setVisibility(View.VISIBLE);
            sponsorDrawer.showHandle();
        } else {
            sponsorDrawer.setVisibility(View.GONE);
        }

        mToolbar = (RelativeLayout) v.findViewById(R.id.toolbar);

        // Keeps the search field expanded; the click listener also expands it if it was iconified.
        searchView.setIconifiedByDefault(false);
        searchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchView.setIconified(false);
            }
        });

        // Tracks a pull-down gesture: at the very top, a drag of more than 100 px slides the grid
        // down by the toolbar height and brings the toolbar to 0; any move while not at the top
        // slides both back. It returns false so the RecyclerView still scrolls normally.
        lv.setOnTouchListener(new View.OnTouchListener() {

            private float downY;
            private boolean controlsVisible = false;
            private final static float OVERSCROLL_THRESHOLD_IN_PIXELS = 100;

            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {

                GridLayoutManager currentLayoutManager = (GridLayoutManager) lv.getLayoutManager();
                int firstVisiblePosition = currentLayoutManager.findFirstVisibleItemPosition();
                int totalItems = currentLayoutManager.getItemCount();

                int visibleItemCount = lv.getChildCount();
                int lastVisibleItem = firstVisiblePosition + visibleItemCount;

                // The top needs position 0 and its view's top edge exactly at 0, so a partly
                // scrolled first row does not count.
                boolean isListTop = firstVisiblePosition == 0;
                if (isListTop) {
                    View view0 = lv.getChildAt(0);
                    isListTop = view0 != null && view0.getTop() == 0;
                }

                boolean isListBottom = lastVisibleItem == totalItems;
                if (isListBottom) {
                    View viewN = lv.getChildAt(visibleItemCount - 1);
                    isListBottom = viewN != null && viewN.getBottom() == lv.getHeight();
                }

                if (isListTop) {
                    switch (motionEvent.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            // Start point is recorded only for gestures beginning at the top; e.g.
                            // down at y=300 and a move to y=420 gives a delta of 120 > 100, so the
                            // toolbar is revealed.
                            downY = motionEvent.getY();
                            break;
                        case MotionEvent.ACTION_UP:
                            break;
                        case MotionEvent.ACTION_MOVE:
                            float currentY = motionEvent.getY();
                            float deltaY = currentY - downY;
                            boolean overscrollTop = isListTop && deltaY > OVERSCROLL_THRESHOLD_IN_PIXELS;

                            // The flag stops the reveal animation from restarting on every later
                            // move event of the same pull.
                            if (overscrollTop && !controlsVisible) {
                                lv.animate().translationY(mToolbar.getHeight()).setInterpolator(new DecelerateInterpolator(2));
                                mToolbar.animate().translationY(0).setInterpolator(new DecelerateInterpolator(2));
                                controlsVisible = true;
                            }
                            break;
                    }
                } else {
                    // Any move event away from the top hides the toolbar again if it was shown.
                    if (motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
                        if (controlsVisible) {
                            lv.animate().translationY(0).setInterpolator(new AccelerateInterpolator(2));
                            mToolbar.animate().translationY(-mToolbar.getHeight()).setInterpolator(new AccelerateInterpolator(2));
                            controlsVisible = false;
                            //scroll down
                        }
                    }
                }

                return false;
            }
        });

        PauseOnScrollListener pauseOnScrollListener = new PauseOnScrollListener(ImageLoader.getInstance(), false, true);

        return v;
    }

    @Override
    public void onStart() {
        //Initialize the EventBus
        super.onStart();
        // Sticky subscriptions replay the last SingleEvent, Programme, DeepLink and UserLogout
        // right after registering, so data from before onStart is still delivered.
        EventBus.getDefault().register(this);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // The sponsor handle is shown only in the silver app build and only once data has loaded.
        if (isVisibleToUser && event != null) {
            if (FestyventApplication.isSilverApp()) {
                sponsorDrawer.showHandle();
            }
        }

        // Each time the tab becomes visible the tag and tab name are reread; the tag picks the
        // payload, e.g. tag "rock" gives ITEM_NAME "Viewing screen with filter tag: rock".
        if (isVisibleToUser) {
            tag = getArguments().getString("tag", null);
            tabName = getArguments().getString("tabName", "");

            if (tag != null) {
                //Log a Firebase Analytics event: Viewing the filtered Performers screen
                firebaseBundle = new Bundle();
                firebaseBundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "PERFORMER");
                firebaseBundle.putString(FirebaseAnalytics.Param.ITEM_ID, "Viewing the filtered Performers/Artists screen");
                firebaseBundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "Viewing screen with filter tag: " + tag);

            } else {
                //Log a Firebase Analytics event: Viewing the Performers screen
                firebaseBundle = new Bundle();
                firebaseBundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "PERFORMER");
                firebaseBundle.putString(FirebaseAnalytics.Param.ITEM_ID, "Viewing the Performer/Artist screen");
                firebaseBundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "Tab Name: " + tabName);
            }

            // If the fragment is not attached yet, the payload stays in firebaseBundle for
            // onAttach(Context) to send.
            if (mFirebaseAnalytics != null) {
                if (tag != null) {
                    mFirebaseAnalytics.logEvent("FILTERED_ARTISTS", firebaseBundle);
                } else {
                    mFirebaseAnalytics.logEvent("ARTISTS", firebaseBundle);
                }

                //set bundle to null so we dont send it twice
                firebaseBundle = null;
            }

            //FLURRY
            String currentString = "";
            // With no tag the Flurry event name keeps an empty insert: "Viewing the  Performer
            // screen".
            if (tag != null) {
                currentString = tag;
            }

            FlurryAgent.logEvent("Viewing the " + currentString + " Performer screen");
        }
    }

    @Override
    public void onStop() {
        //Unregister the EventBus
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The layout manager's state is captured on every pause, overwriting any earlier save.
        if (gridLayoutManager != null) {
            // save RecyclerView state
            mBundleRecyclerViewState = new Bundle();
            Parcelable listState = gridLayoutManager.onSaveInstanceState();
            mBundleRecyclerViewState.putParcelable(KEY_RECYCLER_STATE, listState);
        }
    }

    /**
     * Rebuilds the adapter from the current event and tag, then scrolls back to the old spot. The
     * first visible position and its top offset are captured before the swap; e.g. position 6 at
     * top -40 gives scrollToPositionWithOffset(6, -40). If the grid is empty, it scrolls to (0,
     * 0).
     */
    private void updateWithEventData() {
        int index = 0;
        View v = lv.getChildAt(0);
        int top = 0;

        if (v != null) {
            index = ((GridLayoutManager) lv.getLayoutManager()).findFirstVisibleItemPosition();
            top = v.getTop();
        }

        performersListAdapter = new PerformersListAdapter(getActivity(), event, 512, tag);

        lv.setAdapter(performersListAdapter);

        ((GridLayoutManager) lv.getLayoutManager()).scrollToPositionWithOffset(index, top);

        // A DeepLink that arrived before the event data was ignored by its handler, so the pending
        // sticky one is replayed now that the event is set.
        DeepLink pendingDeepLink = EventBus.getDefault().getStickyEvent(DeepLink.class);
        if (pendingDeepLink != null) {
            onEventMainThread(pendingDeepLink);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventMainThread(SingleEvent event) {
        // SingleEvent data is ignored on series tabs, which take Programme instead.
        if (!isTabSeries) {
            this.event = event;
            updateWithEventData();

            // With no sponsors the drawer is hidden; otherwise it is fed from the event's
            // sponsors.
            if (event.getSponsors().size() > 0) {
                sponsorDrawer.setSponsorsSource(SponsorSlidingDrawer.SponsorsSource.EVENT);
                sponsorDrawer.init();
            } else {
                sponsorDrawer.setVisibility(View.GONE);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventMainThread(DeepLink dl) {
        // Opens the performance screen for the artist, among those under the current tag, whose
        // name exactly equals the link's current value. removeCurrent consumes that value. The
        // screen variant comes from a resource default, overridden by a non-null value in the
        // remote AppConfigurations.
        if (dl.getCurrent() != null && event != null) {

            List<Artist> artists = event.getAllArtistsByTag(tag);
            for (Artist artist : artists) {
                if (artist.getName() != null && artist.getName().equals(dl.getCurrent())) {
                    dl.removeCurrent();

                    Boolean performanceNewViewEnabled = context.getResources().getBoolean(R.bool.performanceNewViewEnabled);
                    AppConfigurations appConf = Utils.getConf();
                    if (appConf != null && appConf.performanceNewViewEnabled != null) {
                        performanceNewViewEnabled = appConf.performanceNewViewEnabled;
                    }

                    Intent i;
                    if (performanceNewViewEnabled) {
                        i = new Intent(context, PerformanceNewViewActivity.class);
                    } else {
                        i = new Intent(context, PerformanceViewActivity.class);
                    }
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    i.putExtra("performer_id", artist.getId());
                    context.startActivity(i);
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventMainThread(Programme event) {
        // Series-tab counterpart of the SingleEvent handler, feeding the drawer from the SERIES
        // source.
        if (isTabSeries) {
            this.event = event;
            updateWithEventData();

            if (event.getSponsors().size() > 0) {
                sponsorDrawer.setSponsorsSource(SponsorSlidingDrawer.SponsorsSource.SERIES);
                sponsorDrawer.init();
            } else {
                sponsorDrawer.setVisibility(View.GONE);
            }
        }
    }

    @Subscribe( sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UserLogout userLogout) {
        // After logout, every row is rebound; this does nothing if no data has been loaded yet.
        if (performersListAdapter != null)
            performersListAdapter.notifyDataSetChanged();
    }
}
