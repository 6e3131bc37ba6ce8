/*
 * Displays the information items of one event tab in a divided list. The items come from the tab's
 * header text, which is parsed with Gson as a JSON array of InformationPageModel. setTab must be
 * called before onCreateView, because the tab is read only when the view is built. An item's
 * navigation button makes the host EventViewActivity switch to its map tab with the item's
 * coordinates id. Scroll position survives a pause in memory, and a visibility analytics event is
 * logged, deferred until attach if needed.
 */
package com.evlemex.festyvent.view.event;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evlemex.festyvent.R;
import com.evlemex.festyvent.model.event.InformationPageModel;
import com.evlemex.festyvent.model.event.TabOverride;
import com.evlemex.festyvent.view.custom_adapters.InformationPageAdapter;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class InformationPageFragment extends Fragment {
    private Context context;

    private RecyclerView mRecyclerView;
    /**
     * Parsed again on every view creation, so a tab changed later shows up only after the view is
     * rebuilt.
     */
    private List<InformationPageModel> items;

    private FirebaseAnalytics mFirebaseAnalytics;
    private TabOverride tab;
    private Bundle firebaseBundle;

    private final String KEY_RECYCLER_STATE = "recycler_state";
    private Bundle mBundleRecyclerViewState;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.context = activity;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;

        // Creates analytics once and logs any visibility event that was deferred before attach.
        if (mFirebaseAnalytics == null) {
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
            if (firebaseBundle != null) {
                mFirebaseAnalytics.logEvent("INFO_SCREEN", firebaseBundle);
                firebaseBundle = null;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.information_page_fragment, container, false);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        // The tab must already be set at this point, or the list is empty.
        items = getItemsFromTab();
        setUpRecyclerView();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restores the scroll state saved by onPause. The first resume has nothing to restore.
        if (mBundleRecyclerViewState != null && mRecyclerView.getLayoutManager() != null) {
            Parcelable listState = mBundleRecyclerViewState.getParcelable(KEY_RECYCLER_STATE);
            mRecyclerView.getLayoutManager().onRestoreInstanceState(listState);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mRecyclerView.getLayoutManager() != null) {
            mBundleRecyclerViewState = new Bundle();
            Parcelable listState = mRecyclerView.getLayoutManager().onSaveInstanceState();
            mBundleRecyclerViewState.putParcelable(KEY_RECYCLER_STATE, listState);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Each time the page becomes visible an event is built. If analytics are missing, it stays
        // pending for onAttach.
        if (isVisibleToUser) {
            firebaseBundle = new Bundle();
            firebaseBundle.putString(FirebaseAnalytics.Param.ITEM_ID, "Viewing Info screen");
            firebaseBundle.putString(FirebaseAnalytics.Param.ITEM_NAME, String.format("Viewing Info screen with name %s", tab!=null && tab.getLabel()!=null?tab.getLabel():""));
            firebaseBundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "INFO_SCREEN");
            if (mFirebaseAnalytics != null) {
                mFirebaseAnalytics.logEvent("INFO_SCREEN", firebaseBundle);
                firebaseBundle = null;
            }
        }
    }

    private List<InformationPageModel> getItemsFromTab() {
        // A null or empty header gives an empty list. Malformed JSON is printed and also gives an
        // empty list.
        if (tab != null && tab.getHeaderText()!=null && !tab.getHeaderText().isEmpty()) {
            Gson gson = new Gson();
            try {
                InformationPageModel[] arrayItems = gson.fromJson(tab.getHeaderText(), InformationPageModel[].class);
                // Arrays.asList returns a fixed-size list backed by the parsed array.
                return Arrays.asList(arrayItems);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
        }
        return new ArrayList<>();
    }

    private void setUpRecyclerView() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        InformationPageAdapter adapter = new InformationPageAdapter(context, items, new InformationPageAdapter.OnNavigationButtonClickListener() {
            @Override
            public void onButtonClick(String coordinatesId) {
                openMapWithTag(coordinatesId);
            }
        });
        mRecyclerView.setAdapter(adapter);
        // Draws dividers between the vertical rows.
        DividerItemDecoration mDividerItemDecoration = new DividerItemDecoration(
                mRecyclerView.getContext(), DividerItemDecoration.VERTICAL);
        mRecyclerView.addItemDecoration(mDividerItemDecoration);
    }

    /**
     * Requires the host activity to be an EventViewActivity. Any other host makes this cast throw
     * ClassCastException.
     */
    private void openMapWithTag(String coordinatesId) {
        ((EventViewActivity) getActivity()).goToMapTab(coordinatesId);
    }

    public void setTab(TabOverride tab) {
        this.tab = tab;
    }
}
