/*
 * Shows a social feed in a vertical list with sponsor ads mixed in, driven by sticky EventBus
 * events received between onStart and onStop. SocialFeed arrives on a background thread and is
 * moved to the UI thread, where its items are copied, ads are inserted, and the adapter is created
 * once and then updated in place. The last SingleEvent or Programme is kept as the source of
 * sponsors, and each time the tab becomes visible it is posted back as a RefreshSocialStreams
 * request. The list's scroll position is saved in memory on pause and restored on resume.
 */
package com.evlemex.festyvent.view.event;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evlemex.festyvent.R;
import com.evlemex.festyvent.model.TypedEvent;
import com.evlemex.festyvent.model.event.SingleEvent;
import com.evlemex.festyvent.model.event.TabOverride;
import com.evlemex.festyvent.model.programme.Programme;
import com.evlemex.festyvent.model.social.SocialFeed;
import com.evlemex.festyvent.model.social.SocialItem;
import com.evlemex.festyvent.model.user.ServerUser;
import com.evlemex.festyvent.tools.bus.RefreshSocialStreams;
import com.evlemex.festyvent.tools.bus.UserLogout;
import com.evlemex.festyvent.view.custom_adapters.EventSocialAdapter;

import java.util.ArrayList;
import java.util.Collections;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class EventSocialsFragment extends Fragment {

    private Bundle mBundleRecyclerViewState;
    private final String KEY_RECYCLER_STATE = "recycler_state";
    private String TAGNAME = "EventSocialsFragment";
    private View rootView;
    private LinearLayoutManager mLayoutManager;
    private RecyclerView recyclerView;
    /**
     * Created when the first feed arrives; until then it is null, so onCreateView attaches
     * nothing.
     */
    private EventSocialAdapter eventSocialAdapter;
    /**
     * Passed to the adapter only when the adapter is created.
     */
    private TabOverride tab;
    /**
     * Last SingleEvent or Programme received; used for sponsors and refresh requests.
     */
    private TypedEvent timelineData;
    private ServerUser user;

    @Override
    public void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_event_socials, container, false);

        recyclerView = (RecyclerView) rootView.findViewById(R.id.fragment_socials_recycler);
        mLayoutManager = new LinearLayoutManager(rootView.getContext());
        recyclerView.setLayoutManager(mLayoutManager);

        // On a recreated view this reattaches the adapter built from an earlier feed.
        recyclerView.setAdapter(eventSocialAdapter);

        return rootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Posts a refresh request every time the tab becomes visible, as long as data has been
        // received.
        if (isVisibleToUser && timelineData != null) {
            EventBus.getDefault().post(new RefreshSocialStreams(timelineData));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventMainThread(ServerUser user) {
        this.user = user;
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventMainThread(UserLogout event) {
        user = null;
    }

    @Subscribe(threadMode = ThreadMode.ASYNC, sticky = true)
    public void onEventAsync(final SocialFeed feed) {
        // A feed that arrives while detached is dropped.
        final Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // Ads are inserted into this copy, so the feed's own list is not changed.
                final ArrayList<SocialItem> socialItems = new ArrayList<SocialItem>(feed.getItems());

                addAds(socialItems);

                if (eventSocialAdapter == null) {
                    eventSocialAdapter = new EventSocialAdapter(socialItems, getActivity());
                    eventSocialAdapter.setTab(tab);
                    recyclerView.setAdapter(eventSocialAdapter);
                } else {
                    eventSocialAdapter.setItems(socialItems);
                    eventSocialAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventMainThread(SingleEvent timelineData) {
        String message = "Received timelineData: " + timelineData.getUid();
        this.timelineData = timelineData;
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventMainThread(Programme timelineData) {
        this.timelineData = timelineData;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restores only if onPause has saved a state.
        if (mBundleRecyclerViewState != null) {
            Parcelable listState = mBundleRecyclerViewState.getParcelable(KEY_RECYCLER_STATE);
            recyclerView.getLayoutManager().onRestoreInstanceState(listState);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // save RecyclerView state
        mBundleRecyclerViewState = new Bundle();
        Parcelable listState = recyclerView.getLayoutManager().onSaveInstanceState();
        mBundleRecyclerViewState.putParcelable(KEY_RECYCLER_STATE, listState);
    }

    // Inserts a shuffled sponsor ad at every fourth position of the feed
    private void addAds(ArrayList<SocialItem> eventSocials) {
        // Without a received event, sponsors come from the sticky SingleEvent.
        if (timelineData == null) {
            timelineData = EventBus.getDefault().getStickyEvent(SingleEvent.class);
        }

        ArrayList sponsors = timelineData.getSponsorsWithAds();
        // Shuffling gives a new ad order on every feed update.
        Collections.shuffle(sponsors);

        // The bound uses the feed's original size. E.g. 10 items and 2 sponsors: an ad goes in at
        // 3, then at 7; splitIndex 11 stops the loop, leaving 12 entries.
        int splitInt = 4;
        int splitIndex = splitInt - 1;
        int socialLength = eventSocials.size();
        int sponsorIndex = 0;
        int sponsorsLength = sponsors.size();

        while (splitIndex < socialLength && (sponsorIndex < sponsorsLength)) {
            ((ArrayList) eventSocials).add(splitIndex, sponsors.get(sponsorIndex));
            splitIndex += splitInt;
            sponsorIndex += 1;
        }
    }

    public void setTab(TabOverride tab) {
        this.tab = tab;
    }
}
