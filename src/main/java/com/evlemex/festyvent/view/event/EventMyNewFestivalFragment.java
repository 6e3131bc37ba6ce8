/*
 * Shows the signed-in user's favourite lineups for the current event in a RecyclerView, merged
 * with friends' shared schedules when any are available, and handles sharing and receiving those
 * schedules. Data comes in through sticky EventBus events (SingleEvent, ServerUser, UserLogout,
 * ActivatedSchedulesResponse), which are delivered while the fragment is registered between
 * onStart and onStop; each one rebuilds the list through updateWithEventData, loadConfigData and
 * initializeMyFestivalListView. Sharing runs from the adapter's share button to sendShareIntent,
 * then from a ShareTokenResponse to generateLinkAndSendIntent and a system share sheet. An
 * incoming "share" deep link asks for confirmation and then posts a request for the friend's
 * schedule. Scroll position is saved in onPause and restored in onResume.
 */
package com.evlemex.festyvent.view.event;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bitly.Bitly;
import com.bitly.Response;
import com.evlemex.festyvent.R;
import com.evlemex.festyvent.model.event.AppConfigurations;
import com.evlemex.festyvent.model.event.Areas;
import com.evlemex.festyvent.model.event.Lineup;
import com.evlemex.festyvent.model.event.SingleEvent;
import com.evlemex.festyvent.model.event.TabOverride;
import com.evlemex.festyvent.model.platinum.Platinum;
import com.evlemex.festyvent.model.platinum.PlatinumProgramme;
import com.evlemex.festyvent.model.programme.Programme;
import com.evlemex.festyvent.model.shareFavourites.GetFriendsSharedTokenRequest;
import com.evlemex.festyvent.model.shareFavourites.ShareTokenRequest;
import com.evlemex.festyvent.model.shareFavourites.ShareTokenRequestFailed;
import com.evlemex.festyvent.model.shareFavourites.ShareTokenResponse;
import com.evlemex.festyvent.model.user.FlaggedAsAttending;
import com.evlemex.festyvent.model.user.ServerUser;
import com.evlemex.festyvent.tools.Button;
import com.evlemex.festyvent.tools.Utils;
import com.evlemex.festyvent.tools.bus.ActivatedSchedulesRequest;
import com.evlemex.festyvent.tools.bus.ActivatedSchedulesResponse;
import com.evlemex.festyvent.tools.bus.ActivationFailed;
import com.evlemex.festyvent.tools.bus.ChangeEventTab;
import com.evlemex.festyvent.tools.bus.DeepLink;
import com.evlemex.festyvent.tools.bus.UserLogout;
import com.evlemex.festyvent.view.custom_adapters.MyFestivalAdapterNew;
import com.evlemex.festyvent.view.event.listviewItems.WrapContentLinearLayoutManager;
import com.evlemex.festyvent.view.individualViews.ShareFavouritesPermissionView;
import com.evlemex.festyvent.view.layoutManager.BottomOffsetDecoration;
import com.evlemex.festyvent.view.myEvents.CreatePostcardActivity;
import com.evlemex.festyvent.view.root.StaticDataBuildInfo;
import com.evlemex.festyvent.view.user.LoginUserActivity;
import com.flurry.android.FlurryAgent;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Uses the framework Fragment, and onAttach casts the host to FragmentActivity, so the host
 * activity must be one.
 */
public class EventMyNewFestivalFragment extends Fragment {

    /**
     * Request code checked in onRequestPermissionsResult; a grant under this code rebuilds the
     * list.
     */
    private static final int MY_PERMISSIONS_REQUEST_STORAGE = 1;
    DividerItemDecoration itemDecorator;
    SingleEvent event;
    /**
     * True only when the fragment became visible before any event had arrived; the SingleEvent
     * handler then builds the list with loadIn set to true.
     */
    Boolean visibleToUser;
    FragmentActivity mActivity;
    private LinearLayoutManager mLayoutManager;
    private View rootView;
    private Context context;
    private RecyclerView rv;
    private Button create_postcard;
    private Button no_favourites;
    private ImageView topImage;

    /**
     * Holds the layout manager's saved state from onPause until onResume, stored under
     * KEY_RECYCLER_STATE.
     */
    private Bundle mBundleRecyclerViewState;
    private final String KEY_RECYCLER_STATE = "recycler_state";
    /**
     * Supplied by the host through setTab; generateLink reads its label, so it must be set before
     * a share token arrives.
     */
    private TabOverride tab;
    private LinearLayout progressBar;
    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Pending analytics event built when visibility changes before Firebase is available; onAttach
     * logs it and clears it.
     */
    private Bundle firebaseBundle;
    private ServerUser myUser;

    public EventMyNewFestivalFragment() {
        // Reads any already-posted sticky user so a logged-in state is known before the sticky
        // ServerUser handler runs; null when nobody is logged in.
        myUser = EventBus.getDefault().getStickyEvent(ServerUser.class);
    }

    /**
     * With no user it passes an empty list, so an adapter is still built and the screen shows its
     * empty state instead of stale rows.
     */
    private void loadConfigData(Boolean loadIn) {
        if (myUser != null) {
            initializeMyFestivalListView(myUser.getAttendingLineups(event, true), loadIn);
        } else {
            initializeMyFestivalListView(new ArrayList<Lineup>(), loadIn);
        }
    }

    /**
     * Attaches handlers only to buttons that are non-null; runs after every rebuild, and
     * setOnClickListener replaces any earlier handler.
     */
    private void setListeners() {
        if (create_postcard != null) {
            create_postcard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Guests are sent to the login screen instead of postcard creation.
                    if (myUser != null) {
                        Intent intent = new Intent(mActivity, CreatePostcardActivity.class);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(mActivity, LoginUserActivity.class);
                        startActivity(intent);
                    }

                }
            });
        }
        if (no_favourites != null) {
            no_favourites.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Asks the host, over the bus, to switch to the tab identified as "TIMES".
                    EventBus.getDefault().post(new ChangeEventTab("TIMES"));

                }
            });
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_event_my_new_festival, container, false);
        rv = (RecyclerView) rootView.findViewById(R.id.my_new_festival_recycler);
        progressBar = (LinearLayout) rootView.findViewById(R.id.progress);
        rv.setLayoutManager(new WrapContentLinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));

        // Kept in a field so initializeMyFestivalListView can remove it and add it again depending
        // on whether the user has favourites.
        itemDecorator = new DividerItemDecoration(rootView.getContext(), DividerItemDecoration.VERTICAL);
        itemDecorator.setDrawable(rootView.getResources().getDrawable(R.drawable.empty_divider_20dp));
        rv.addItemDecoration(itemDecorator);

        topImage = (ImageView) rootView.findViewById(R.id.date_bar_layer_image);
        // Looks the drawable up by name at runtime; getIdentifier returns 0 when it is absent, and
        // the image is then left as the layout defines it.
        int resID = getResources().getIdentifier("date_bar_layer", "drawable", rootView.getContext().getPackageName());
        if (resID != 0) {
            topImage.setImageDrawable(getResources().getDrawable(resID));
        }

        int bottomOffsetDp = 5;
        // Converts 5dp to pixels for the current density, e.g. a density of 3.0 gives 15px of
        // space below the list.
        int bottomOffsetPixels = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, bottomOffsetDp,
                getResources().getDisplayMetrics());

        // Add bottom offset
        BottomOffsetDecoration itemDecoration = new BottomOffsetDecoration(bottomOffsetPixels);
        rv.addItemDecoration(itemDecoration);

        return rootView;
    }

    public void setTab(TabOverride tabOverride) {
        this.tab = tabOverride;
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
        // Unregistering stops bus delivery while the fragment is stopped; the Flurry session ends
        // in step with it.
        EventBus.getDefault().unregister(this);
        FlurryAgent.onEndSession(mActivity);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registering makes EventBus deliver the latest sticky event of each subscribed type at
        // once, so the list is rebuilt every time the fragment starts.
        EventBus.getDefault().register(this);
        FlurryAgent.onStartSession(mActivity, mActivity.getResources().getString(R.string.flurry_app_id));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restores the scroll position saved in onPause; the adapter has normally been set by the
        // sticky handlers during onStart, which runs before onResume.
        if (mBundleRecyclerViewState != null) {
            Parcelable listState = mBundleRecyclerViewState.getParcelable(KEY_RECYCLER_STATE);
            rv.getLayoutManager().onRestoreInstanceState(listState);
        }
        // The resource flag is the default, and the remote configuration overrides it only when it
        // holds a non-null value, e.g. resource true and config false gives false.
        boolean shareFavouritesEnabled = context.getResources().getBoolean(R.bool.shareFavouritesEnabled);
        AppConfigurations appConfigurations = Utils.getConf();
        if (appConfigurations != null && appConfigurations.shareFavouritesEnabled != null) {
            shareFavouritesEnabled = appConfigurations.shareFavouritesEnabled;
        }

        // Friends' schedules are requested only when sharing is enabled and a user is logged in;
        // the result is handled by the ActivatedSchedulesResponse subscriber.
        if (shareFavouritesEnabled && myUser != null) {
            EventBus.getDefault().post(new ActivatedSchedulesRequest());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // A new bundle each time, so onResume always restores the most recent pause.
        mBundleRecyclerViewState = new Bundle();
        Parcelable listState = rv.getLayoutManager().onSaveInstanceState();
        mBundleRecyclerViewState.putParcelable(KEY_RECYCLER_STATE, listState);
    }

    private void updateWithEventData(Boolean loadIn) {
        loadConfigData(loadIn);
        setListeners();
    }

    /**
     * Stores the event, then builds the list with loadIn true only if the fragment became visible
     * while it was still waiting for an event.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SingleEvent event) {
        String message = "Received event: " + event.getUid();
        this.event = event;
        if (visibleToUser) {
            updateWithEventData(true);
        } else {
            updateWithEventData(false);
        }
    }

    /**
     * Sticky, so it also fires when the fragment registers; it hides the progress bar and rebuilds
     * the list for this user.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ServerUser user) {
        this.myUser = user;
        progressBar.setVisibility(View.GONE);
        updateWithEventData(false);
    }

    /**
     * Clears the user so the list is rebuilt from an empty lineup list.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UserLogout userLogout) {
        this.myUser = null;
        updateWithEventData(false);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Keeps both the activity and its context for later intents, dialogs and preferences.
        mActivity = (FragmentActivity) activity;
        context = activity;

        // Firebase is created once; if setUserVisibleHint ran before attach, the pending bundle is
        // logged here and cleared so it is not logged twice.
        if (mFirebaseAnalytics == null) {
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
            if (firebaseBundle != null) {
                mFirebaseAnalytics.logEvent("MY_FAVOURITES", firebaseBundle);
                firebaseBundle = null;
            }
        }

    }

    /**
     * Removes, in place, lineups whose area hides performance times with mode COMPLETELY or
     * HIDE_DATE_TIME; lineups with no area are kept. It walks backwards so a removal doesn't shift
     * the indexes still to be visited: for [A, B, C] with B hidden it checks C, removes B at index
     * 1, then checks A.
     */
    private void filterLineupsWithFromHideCompletly(List<Lineup> lineups) {
        if (lineups != null && event != null) {
            for (int count = lineups.size() - 1; count >= 0; count--) {
                Lineup lineup = lineups.get(count);
                Areas areas = event.getAreaForLineup(lineup);
                if (areas != null) {
                    if (areas.getHideTimesForPerformances() && (areas.getHideMode() == Areas.HideMode.COMPLETELY || areas.getHideMode() == Areas.HideMode.HIDE_DATE_TIME)) {
                        lineups.remove(count);
                    }
                }
            }
        }
    }

    private boolean isShareConsentAccepted() {
        // Consent is read from the "sharedPrefs" file and defaults to false when it was never
        // saved.
        SharedPreferences sharedPreferences = context.getSharedPreferences("sharedPrefs", Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean(getString(R.string.share_favourites_permission_accepted), false);
    }

    /**
     * Sticky, so an unconsumed response would be delivered again on the next start;
     * createAndSentSharingIntent removes it once it has been used. It does nothing without a
     * logged-in user.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ShareTokenResponse shareTokenResponse) {
        if (shareTokenResponse != null && shareTokenResponse.getToken() != null) {
            if (myUser != null) {
                generateLinkAndSendIntent(myUser.getUsername(), shareTokenResponse.getToken());
            }
        }
    }

    private void createAndSentSharingIntent(String link) {
        // Fragment.startActivity throws when the fragment is not attached, so the response is
        // dropped instead; it is removed on both paths so the share sheet doesn't reopen on the
        // next start.
        if (!isAdded() || myUser == null) {
            EventBus.getDefault().removeStickyEvent(ShareTokenResponse.class);
            return;
        }
        String body = createBody(myUser.getUsername(), link);
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_TEXT, body);
        startActivity(sendIntent);
        EventBus.getDefault().removeStickyEvent(ShareTokenResponse.class);
    }

    /**
     * A configured server URL containing "services" selects the first deep-link base; a null or
     * other URL selects the second one.
     */
    private String getServerUrl() {
        // Determine whether the app is using the production or development environment.
        String serverUrl = StaticDataBuildInfo.getInstance(context).getServerUrl();
        if (null != serverUrl && serverUrl.contains("services")) {
            return getString(R.string.base_url_deep_link);
        } else {
            return getString(R.string.base_url_deep_link_dev);
        }
    }

    /**
     * Builds the deep-link prefix with a type digit: "0/E/" for a single event, "1/P/E/" when a
     * Programme is sticky, and "2/X/Y/E/" for the first Platinum programme that contains the
     * event. Platinum takes precedence over Programme, and if no Platinum programme contains the
     * event the prefix stays "0/E/". A sticky SingleEvent must exist, because its uid is read
     * unconditionally.
     */
    private String getAppTypeAndPath() {
        Platinum platinum = EventBus.getDefault().getStickyEvent(Platinum.class);
        Programme programme = EventBus.getDefault().getStickyEvent(Programme.class);
        SingleEvent event = EventBus.getDefault().getStickyEvent(SingleEvent.class);
        String eventId = event.getUid();

        String typeAndPath = String.format("0/%s/", eventId); // Single Event
        if (platinum != null) { // Festival App
            for (PlatinumProgramme platinumProgramme : platinum.getProgrammes()) {
                if (platinumProgramme.conteinEventWithId(eventId)) {
                    typeAndPath = String.format("2/%s/%s/%s/", platinum.getUidString(), platinumProgramme.getUidString(), eventId);
                    break;
                }
            }
        } else if (programme != null) { // Multi-Event App
            typeAndPath = String.format("1/%s/%s/", programme.getUid(), eventId);
        }
        return typeAndPath;
    }

    /**
     * Joins base, prefix and an encoded tail. For example, tab label "My Fav", username "user 1"
     * and token T with prefix "0/E/" produce base + "0/E/My%20Fav/share/user%201/T".
     */
    private String generateLink(String username, String token) {
        String format = "%s/share/%s/%s";
        String encodedTabLabel = Uri.encode(tab.getLabel());
        String encodedUsername = Uri.encode(username);
        String tail = String.format(format, encodedTabLabel, encodedUsername, token);
        String fullLink = String.format("%s%s%s", getServerUrl(), getAppTypeAndPath(), tail);

        return fullLink;
    }

    private void generateLinkAndSendIntent(String username, String token) {
        final String fullLink = generateLink(username, token);
        // Shortens the link asynchronously; a null response, a missing bitlink or an error all
        // fall back to the full link, so the share sheet opens in every case.
        Bitly.shorten(fullLink, new Bitly.Callback() {
            @Override
            public void onResponse(Response response) {
                if (response != null && response.getBitlink() != null)
                    createAndSentSharingIntent(response.getBitlink());
                else
                    createAndSentSharingIntent(fullLink);
            }

            @Override
            public void onError(com.bitly.Error error) {
                Log.e("BITLY", error.getErrorMessage());
                createAndSentSharingIntent(fullLink);
            }
        });
    }

    /**
     * Produces the username, then the resource template formatted with the app name in both
     * placeholders, then the link, joined by single spaces.
     */
    private String createBody(String username, String link) {
        String body = username + " " + String.format(getString(R.string.share_message_body), getString(R.string.app_name), getString(R.string.app_name)) + " " + link;
        return body;
    }

    /**
     * Shows the failure and clears both the sticky response and the failure so neither is replayed
     * at the next registration.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ShareTokenRequestFailed requestFailed) {
        Toast.makeText(context, R.string.cannot_create_share_token, Toast.LENGTH_LONG).show();
        EventBus.getDefault().removeStickyEvent(ShareTokenResponse.class);
        EventBus.getDefault().removeStickyEvent(ShareTokenRequestFailed.class);
    }

    /**
     * With stored consent it logs a SHARE_SCHEDULE analytics event and posts a sticky
     * ShareTokenRequest; the handlers for ShareTokenResponse and ShareTokenRequestFailed in this
     * class act on the outcome.
     */
    private void sendShareIntent() {
        if (isShareConsentAccepted()) {
            if (mFirebaseAnalytics != null) {
                Bundle bundle = new Bundle();
                bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "SHARE_SCHEDULE");
                mFirebaseAnalytics.logEvent("SHARE_SCHEDULE", bundle);
            }
            EventBus.getDefault().postSticky(new ShareTokenRequest());
        } else {
            Intent intent = new Intent(context, ShareFavouritesPermissionView.class);
            SingleEvent singleEvent = EventBus.getDefault().getStickyEvent(SingleEvent.class);
            Programme programme = EventBus.getDefault().getStickyEvent(Programme.class);
            Platinum platinum = EventBus.getDefault().getStickyEvent(Platinum.class);

            // Otherwise the permission screen receives the config of the broadest sticky context,
            // in the order Platinum, Programme, SingleEvent; the extra is "" when none exists or
            // the config is null.
            String dataForComposition = "";
            if (platinum != null) {
                dataForComposition = platinum.getShareFavouritesPermissionConfig();
            } else if (programme != null) {
                dataForComposition = programme.getShareFavouritesPermissionConfig();
            } else if (singleEvent != null) {
                dataForComposition = singleEvent.getShareFavouritesPermissionConfig();
            }

            intent.putExtra("data", dataForComposition == null ? "" : dataForComposition);
            startActivity(intent);
        }
    }

    /**
     * Filters the user's own lineups in place, then builds a separate display list. Both lists go
     * to a new adapter, along with the user and the share callback.
     */
    private void initializeMyFestivalListView(List<Lineup> lineups, Boolean loadIn) {
        filterLineupsWithFromHideCompletly(lineups);
        ActivatedSchedulesResponse response = EventBus.getDefault().getStickyEvent(ActivatedSchedulesResponse.class);
        ArrayList<FlaggedAsAttending> friendsFlaggedAsAttending;
        if (response != null && response.getSharedSchedules() != null) {
            friendsFlaggedAsAttending = response.getSharedSchedules();
        } else {
            friendsFlaggedAsAttending = new ArrayList<>();
        }

        List<Lineup> displayLineups = new ArrayList<>(lineups);
        // friendsFlaggedAsAttending is never null at this point, so the merge runs whenever the
        // response holds at least one shared schedule.
        if (response != null && friendsFlaggedAsAttending != null && friendsFlaggedAsAttending.size() > 0) {
            List<Lineup> friendsLineups = response.getFriendsAttendingLineups(event);
            displayLineups.addAll(friendsLineups);
            // Deduplication keeps the first occurrence, so the user's own lineup wins over an
            // equal one from a friend.
            displayLineups = filterDuplicateLineups(displayLineups);
        }

        // Needed again because the friends' lineups were added after the first filter.
        filterLineupsWithFromHideCompletly(displayLineups);

        // Removing first stops repeated rebuilds from stacking the same divider; it is added back
        // only when the user's own list is non-empty.
        rv.removeItemDecoration(itemDecorator);
        if (lineups.size() > 0) {
            rv.addItemDecoration(itemDecorator);
        }

        // Sorts by official start, earliest first; Collections.sort is stable, so lineups with
        // equal starts keep their merged order.
        Collections.sort(displayLineups, new Comparator<Lineup>() {
            @Override
            public int compare(Lineup lineup2, Lineup lineup1) {
                return lineup2.getOfficialStart().compareTo(lineup1.getOfficialStart());
            }
        });

        ShareButtonListener shareButtonListener = new ShareButtonListener() {
            @Override
            public void shareButtonClicked() {
                sendShareIntent();
            }
        };
        MyFestivalAdapterNew myFestivalAdapterNew = new MyFestivalAdapterNew(displayLineups, lineups, myUser, rootView.getContext(), true, shareButtonListener);
        myFestivalAdapterNew.setTab(tab);
        rv.setAdapter(myFestivalAdapterNew);
    }


    /**
     * Quadratic scan using Lineup.isEqual rather than equals, keeping the first of each equal
     * group, e.g. [A, B, A'] with A' equal to A gives [A, B].
     */
    private List<Lineup> filterDuplicateLineups(List<Lineup> lineups) {
        List<Lineup> finalList = new ArrayList<>();
        for (Lineup l : lineups) {
            if (!listContainLineup(finalList, l)) {
                finalList.add(l);
            }
        }
        return finalList;
    }

    private boolean listContainLineup(List<Lineup> list, Lineup lineup) {
        boolean result = false;
        for (Lineup l : list) {
            if (l.isEqual(lineup)) {
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * visibleToUser becomes true only when the fragment is shown before an event has arrived; if
     * the event is already there, the list is rebuilt at once with loadIn true.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && event == null) {
            this.visibleToUser = true;
        } else {
            this.visibleToUser = false;
        }
        if (isVisibleToUser) {
            if (event != null) {
                updateWithEventData(true);
            }
            // Before attach Firebase is null, so the bundle stays pending for onAttach; the tab
            // name is blank when the tab or its label is null.
            firebaseBundle = new Bundle();
            firebaseBundle.putString(FirebaseAnalytics.Param.ITEM_ID, "Viewing the Favourites screen");
            String tabName = "";
            if (tab != null) {
                if (tab.getLabel() != null) {
                    tabName = tab.getLabel();
                }
            }

            firebaseBundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "Tab Name: " + tabName);

            firebaseBundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "FAVOURITES");
            if (mFirebaseAnalytics != null) {
                mFirebaseAnalytics.logEvent("MY_FAVOURITES", firebaseBundle);
                firebaseBundle = null;
            }
            FlurryAgent.logEvent("Viewing the MyFestyvent screen");
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == MY_PERMISSIONS_REQUEST_STORAGE) {
            // Only the first result is checked, and an empty result array counts as a denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                updateWithEventData(false);
            }
        }
    }

    /**
     * Hides the progress bar shown when the user accepted an incoming share.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ActivationFailed activationFailed) {
        progressBar.setVisibility(View.GONE);
    }

    /**
     * The progress check covers delivery before the view exists. The rebuild happens only for a
     * non-empty result, and initializeMyFestivalListView reads the latest sticky
     * ActivatedSchedulesResponse from the bus rather than using r.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ActivatedSchedulesResponse r) {
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
        if (r != null && r.getSharedSchedules() != null && r.getSharedSchedules().size() > 0) {
            loadConfigData(false);
        }
    }

    /**
     * Handles deep links whose current segment is "share" and that have username and token
     * segments at positions 1 and 2. Without a logged-in user it shows the login prompt and
     * returns before removing the sticky link, so the link is delivered again at the next
     * registration. Otherwise it consumes three segments ("share", the username, then the token),
     * asks for confirmation, and removes the link so it is handled only once.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(DeepLink deepLink) {
        if (deepLink != null && deepLink.getCurrent() != null && deepLink.getCurrent().equals("share")) {
            if (deepLink.getPath(1) != null && deepLink.getPath(2) != null) {
                ServerUser myUser = EventBus.getDefault().getStickyEvent(ServerUser.class);
                if (myUser == null) {
                    goToLoginPageAlert();
                    return;
                }

                deepLink.removeCurrent();
                final String username = deepLink.getCurrent();
                deepLink.removeCurrent();
                final String token = deepLink.getCurrent();
                deepLink.removeCurrent();

                AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AlertDialogBlackButtons);
                builder.setTitle(R.string.incomingShare);
                builder.setMessage(username + " " + getString(R.string.userSharingFavourites));
                builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
                builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Accepting shows the progress bar until ActivatedSchedulesResponse or
                        // ActivationFailed hides it again.
                        progressBar.setVisibility(View.VISIBLE);
                        EventBus.getDefault().post(new GetFriendsSharedTokenRequest(token));
                    }
                });
                builder.create().show();
                EventBus.getDefault().removeStickyEvent(deepLink);
            }
        }
    }

    /**
     * Offers the login screen; cancelling leaves the deep link sticky for a later attempt.
     */
    private void goToLoginPageAlert() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AlertDialogBlackButtons);
        builder.setTitle(R.string.incomingShare);
        String message = "Please sign in to receive your friend's schedule";
        builder.setMessage(message);
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        builder.setPositiveButton(R.string.login, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                Intent intent = new Intent(getActivity(), LoginUserActivity.class);
                getActivity().startActivity(intent);
            }
        });
        builder.create().show();
    }

    /**
     * Implemented in initializeMyFestivalListView and passed to the adapter, which calls it when
     * its share button is tapped; the call leads to sendShareIntent.
     */
    public interface ShareButtonListener {
        void shareButtonClicked();
    }
}
