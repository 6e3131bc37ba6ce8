/*
 * Shows the sticky Platinum data in a two-column RecyclerView through PlatinumListAdapter. The
 * grid is built once data and view both exist and is rebuilt when a different Platinum object
 * arrives. User changes refresh the visible rows. Search requests and locations are passed to the
 * adapter. Scroll state is saved on pause and restored on resume through a static Bundle. While
 * the fragment is started it is registered on EventBus, so sticky events are replayed on each
 * start.
 */
package com.evlemex.festyvent.view.root;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evlemex.festyvent.R;
import com.evlemex.festyvent.model.location.LocationWrapper;
import com.evlemex.festyvent.model.platinum.Platinum;
import com.evlemex.festyvent.model.platinum.PlatinumProgramme;
import com.evlemex.festyvent.model.user.ServerUser;
import com.evlemex.festyvent.tools.PlatinumListAdapter;
import com.evlemex.festyvent.tools.bus.PlatinumSearchRequest;
import com.evlemex.festyvent.tools.bus.UserLogout;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PlatinumShowsFragment extends Fragment{
    private View rootView;

    private Platinum platinum;


    // RecyclerView
    private RecyclerView mRecyclerView;
    private PlatinumListAdapter platinumAdapter;
    private GridLayoutManager mLayoutManager;

    // Keys to save the current scrolling position of the recyclerView
    private static Bundle mBundleRecyclerViewState;
    private final String KEY_RECYCLER_STATE = "recycler_state";

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.platinum_shows_fragment, container, false);

        // May be null when nothing has been posted yet. Setup then waits for the sticky Platinum
        // delivered after registration in onStart.
        platinum = EventBus.getDefault().getStickyEvent(Platinum.class);

        // inflate RecyclerView
        mRecyclerView = (RecyclerView)  rootView.findViewById(R.id.platinum_recycler_view);

        setUpRecycler();

        return rootView;
    }

    /**
     * Sets the recyclerView
     */
    private void setUpRecycler(){
        // Both data and view are needed; the event handler may call this before onCreateView has
        // run.
        if(platinum == null || mRecyclerView == null){
            return;
        }
        mLayoutManager = new GridLayoutManager(getActivity(), 2);
        mLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Type-2 rows look up their programme one position back, because position 0 is the
                // header. For example, row 3 reads programme 2. A big image spans both columns and
                // any other spans one. Every other row type is full width.
                if(platinumAdapter != null && platinumAdapter.getItemViewType(position) == 2) {
                    PlatinumProgramme programme = platinumAdapter.getPlatinumProgrammeAtPosition(position -1);
                    if(programme != null) {
                        return programme.isBigImage() ? 2 : 1;
                    }
                }

                return 2;
            }
        });
        mRecyclerView.setLayoutManager(mLayoutManager);
        // specify an adapter
        platinumAdapter = new PlatinumListAdapter(platinum, getActivity());
        mRecyclerView.setAdapter(platinumAdapter);
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventMainThread(Platinum platinum){
        // Reference comparison means the same object redelivered on each onStart does not rebuild
        // the adapter, so scroll state and search results are kept.
        if(this.platinum != platinum) {
            this.platinum = platinum;
            setUpRecycler();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventMainThread(ServerUser serverUser){
        if(mLayoutManager != null) {
            int firstVisiblePos = mLayoutManager.findFirstVisibleItemPosition();
            int lastVisiblePos = mLayoutManager.findLastVisibleItemPosition();
            // With positions 0 to 5 visible, first becomes 1 and the count is 5, so rows 1 to 5
            // are refreshed and the header is not.
            if (firstVisiblePos == 0) { // Disable refresh for header
                firstVisiblePos++;
            }
            platinumAdapter.notifyItemRangeChanged(firstVisiblePos, lastVisiblePos - firstVisiblePos + 1);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventMainThread(UserLogout userLogout){
        if(platinumAdapter != null){
            platinumAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onStop(){
        super.onStop();
        // Events posted while stopped are missed, except sticky ones, which are replayed on the
        // next start.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onStart(){
        super.onStart();
        EventBus.getDefault().register(this);

    }

    @Override
    public void onResume() {
        super.onResume();
        if (mBundleRecyclerViewState != null) {
            Parcelable listState = mBundleRecyclerViewState.getParcelable(KEY_RECYCLER_STATE);
            mRecyclerView.getLayoutManager().onRestoreInstanceState(listState);
        }
    }
    @Override
    public void onPause() {
        super.onPause();
        // save RecyclerView state
        if (mRecyclerView.getLayoutManager() == null) {
            // Clearing the bundle stops onResume from restoring a stale position.
            mBundleRecyclerViewState = null;
            return;
        }
        mBundleRecyclerViewState = new Bundle();
        Parcelable listState = mRecyclerView.getLayoutManager().onSaveInstanceState();
        mBundleRecyclerViewState.putParcelable(KEY_RECYCLER_STATE, listState);
    }

    // Only for search needs
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventMainThread(PlatinumSearchRequest platinumSearchRequest){
        if(platinumAdapter != null){
            platinumAdapter.runSearch(platinumSearchRequest);
        }
        // Removing the request keeps it from being run again when the sticky event replays on the
        // next registration.
        EventBus.getDefault().removeStickyEvent(PlatinumSearchRequest.class);
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventMainThread(LocationWrapper locationWrapper){
        if(platinumAdapter != null){
            platinumAdapter.setLocation(locationWrapper);
        }
    }
}
