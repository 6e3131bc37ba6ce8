/*
 * Shows the user's festival schedule for one event: the lineups the user attends, plus gallery
 * photos either attached to those lineups or grouped into hourly slots, sorted by start time under
 * a header of themed buttons. Data arrives as sticky EventBus events for the event, the user and
 * logout, which are delivered while the fragment is registered between onStart and onStop. Each
 * event leads to updateWithEventData, which resolves the theme colours, rebuilds the list and its
 * header, and then wires the button clicks. The visibility hint decides whether a rebuild may ask
 * for storage permission, and a granted permission triggers another rebuild. A Firebase analytics
 * bundle is prepared when the tab becomes visible and is logged at once, or later in onAttach if
 * analytics did not exist yet.
 */
package com.evlemex.festyvent.view.event;

import android.Manifest;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.evlemex.festyvent.FestyventApplication;
import com.evlemex.festyvent.R;
import com.evlemex.festyvent.model.event.Images;
import com.evlemex.festyvent.model.event.Lineup;
import com.evlemex.festyvent.model.event.SingleEvent;
import com.evlemex.festyvent.model.myFestival.MFSingleItem;
import com.evlemex.festyvent.model.myFestival.TwitterPost;
import com.evlemex.festyvent.model.user.ServerUser;
import com.evlemex.festyvent.tools.Button;
import com.evlemex.festyvent.tools.PhotoGalleryLookup;
import com.evlemex.festyvent.tools.bus.ChangeEventTab;
import com.evlemex.festyvent.tools.bus.UserLogout;
import com.evlemex.festyvent.view.myEvents.CreatePostcardActivity;
import com.evlemex.festyvent.view.myEvents.MyFestivalAdapter;
import com.evlemex.festyvent.view.user.LoginUserActivity;
import com.flurry.android.FlurryAgent;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class EventMyFestivalFragment extends Fragment {
    SingleEvent event;
    Boolean visibleToUser;
    /**
     * Read once at construction from the sticky user event, so it may be null until a ServerUser
     * event arrives or after a logout.
     */
    private ServerUser myUser = EventBus.getDefault().getStickyEvent(ServerUser.class);

    /**
     * Pending analytics payload built in setUserVisibleHint and cleared once logged, so it is sent
     * only once.
     */
    private Bundle firebaseBundle;

    /**
     * Hex colour strings set by setCustomColors before the header buttons pass them to
     * Color.parseColor.
     */
    private String primaryColour;
    private String secondaryColour;
    private String textColour;

    private View rootView;
    private Context context;

    private FestyventApplication app;

    private Button create_postcard;
    private Button no_favourites;

    private FrameLayout fragmentContainer;

    /**
     * The header currently attached to lvItems, kept so the next rebuild can remove it instead of
     * stacking another one.
     */
    private LinearLayout headerLayout;

    HashMap<String, String> nameColorValues;
    Map<String, String> mapColors;


    List<MFSingleItem> lsItems;

    ListView lvItems;
    MyFestivalAdapter adapter;

    /**
     * Screen height and width in pixels, filled by displayMetrics.
     */
    private int ht;
    private int wt;

    FragmentActivity mActivity;

    private String[] imagesUriArray;

    private List<String> artistImagesUris;

    private FirebaseAnalytics mFirebaseAnalytics;

    /**
     * Request code that onRequestPermissionsResult matches to rebuild after a storage grant.
     */
    private static final int MY_PERMISSIONS_REQUEST_STORAGE = 1;

    /**
     * With no logged-in user an empty lineup list is used, so the header buttons still appear;
     * requires event to be set, because setCustomColors reads its theme.
     */
    private void loadConfigData(Boolean flash) {
        setCustomColors();
        if(this.myUser != null) {
            initializeMyFestivalListView(myUser.getAttendingLineups(event, true), flash);
        }else{
            initializeMyFestivalListView(new ArrayList<Lineup>(), flash);
        }

    }

    /**
     * Creates the analytics instance only once; a bundle prepared by setUserVisibleHint before
     * attachment is logged here under VIEW_ITEM_LIST and then cleared.
     */
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;


        //Firebase Analytics
        if (mFirebaseAnalytics == null) {
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(this.context);

            if (mFirebaseAnalytics != null) {
                if (firebaseBundle != null) {
                    mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM_LIST, firebaseBundle);
                    firebaseBundle = null;
                }
            }
        }
    }

    /**
     * Either button may be null when the last rebuild did not create it, which is why each is
     * checked; it must run after the rebuild because every rebuild creates new button objects.
     */
    private void setListeners(){
        if(create_postcard != null) {
            create_postcard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Without a user the postcard button opens the login screen instead of the
                    // postcard editor.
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
        if(no_favourites != null) {
            no_favourites.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Asks the other components listening on the bus to switch to the "TIMES" tab.
                    EventBus.getDefault().post(new ChangeEventTab("TIMES"));
                }
            });
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // lvItems must exist before any bus event rebuilds the list, which is why it is looked up
        // here.
        rootView = inflater.inflate(R.layout.fragment_event_myfestival, container, false);

        lvItems = (ListView) rootView.findViewById(R.id.myfestival_list_view);

        fragmentContainer = (FrameLayout) rootView.findViewById(R.id.my_festival_fragment_wrapper);

        return rootView;
    }

    /**
     * All three theme colours are taken only when none is null; otherwise the whole default set is
     * used. The primary and secondary colours are then checked by parsing, and a bad one falls
     * back to its default, for example a primary of "blue" becomes "#0393c4".
     */
    public void setCustomColors() {
        if (event.getTheme() != null) {
            if (event.getTheme().getPrimaryColour() != null && event.getTheme().getSecondaryColour() != null && event.getTheme().getTextColour() != null){
                primaryColour = event.getTheme().getPrimaryColour();
                secondaryColour = event.getTheme().getSecondaryColour();
                textColour = event.getTheme().getTextColour();
            }else{
                primaryColour = "#0393c4";
                secondaryColour = "#8c0032";
                textColour = "#ffffff";
            }
        }else{
            primaryColour = "#0393c4";
            secondaryColour = "#8c0032";
            textColour = "#ffffff";
        }


        //Validation
        try {
            Color.parseColor(primaryColour);

        } catch (IllegalArgumentException iae) {
            primaryColour = "#0393c4";
        }

        try {

            Color.parseColor(secondaryColour);
        } catch (IllegalArgumentException iae) {
            secondaryColour = "#8c0032";
        }

        try {

            Color.parseColor(textColour);
        } catch (IllegalArgumentException iae) {
            Color.parseColor("#ffffff");
        }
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
        // Pairs with the registration in onStart; because the subscribers are sticky, each new
        // start replays the latest event and user and rebuilds the list.
        EventBus.getDefault().unregister(this);

        FlurryAgent.onEndSession(mActivity);
    }


    @Override
    public void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);

        // Uses mActivity, which onAttach(Activity) sets, so the fragment must be attached first.
        FlurryAgent.onStartSession(mActivity, mActivity.getResources().getString(R.string.flurry_app_id));
    }

    /**
     * Order matters: colours are resolved inside loadConfigData before the header buttons use
     * them, and listeners are attached only after those buttons are recreated.
     */
    private void updateWithEventData(Boolean flash) {
        loadConfigData(flash);
        fillConfigData();
        setListeners();
    }

    @Subscribe(
            sticky = true,
            threadMode = ThreadMode.MAIN
    )
    public void onEventMainThread(SingleEvent event) {
        String msg = "Received event: " + event.getUid();
        this.event = event;

        // flash is true only when the tab became visible before any event had arrived, which
        // allows the permission prompt.
        if (Boolean.TRUE.equals(visibleToUser)) {
            updateWithEventData(true);
        } else {

            updateWithEventData(false);
        }
    }

    @Subscribe(
            sticky = true,
            threadMode = ThreadMode.MAIN
    )
    public void onEventMainThread(ServerUser member) {
        // Rebuilds only when an event is known, since the colours and list items depend on it.
        myUser = member;
        if (event != null) {
            updateWithEventData(false);
        }
    }

    @Subscribe(
            sticky = true,
            threadMode = ThreadMode.MAIN
    )
    public void onEventMainThread(UserLogout logout) {
        // After logout the rebuild shows no lineups, and the postcard button then leads to the
        // login screen.
        myUser = null;
        if (event != null) {
            updateWithEventData(false);
        }
    }

    private void displayMetrics() {
        DisplayMetrics metrics = new DisplayMetrics();
        mActivity.getWindowManager()
                .getDefaultDisplay()
                .getMetrics(metrics);

        ht = metrics.heightPixels;
        wt = metrics.widthPixels;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // hold reference to this Activity
        this.mActivity = (FragmentActivity) activity;
    }

    /**
     * Rebuilds the whole list on every call: one item per lineup, then photos merged in, then a
     * sort by start time, a fresh header and a new adapter.
     */
    private void initializeMyFestivalListView(List<Lineup> timeArray, Boolean flash) {


        artistImagesUris = new ArrayList<>();
        nameColorValues = new HashMap<>();
        mapColors = new HashMap<>();
        MFSingleItem mfItem;

        //add all the bands from the time table
        lsItems = new ArrayList<>();
        // Each lineup becomes an item carrying the same fixed sample Twitter text.
        for (Lineup singleLineup : timeArray) {
            mfItem = new MFSingleItem(event, myUser, singleLineup);
            mfItem.setTwitterPostModel(new TwitterPost("Just an example text and here is the #tag text with @text!"));
            lsItems.add(mfItem);
        }

        //Creating Lineups for the phototgraphs
        Cursor phototList = null;
        // Photos are read only with storage permission. Otherwise a request is made only on API 23
        // or later, with flash set and the fragment attached, and the list is built without
        // photos; a grant later triggers a rebuild.
        if (ContextCompat.checkSelfPermission(mActivity, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            phototList = PhotoGalleryLookup.getImagesForEvent(mActivity, event, false);
            // The permission is already granted
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && flash && getActivity() != null) {
                requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                        MY_PERMISSIONS_REQUEST_STORAGE);
                phototList = null;
            } else {
                phototList = null;
            }
        }
        MFSingleItem subevent = null;
        // pos only moves forward, so an item passed for one photo is never checked for later
        // photos.
        int pos = 0;
        if (phototList != null) {
            while (phototList.moveToNext()) {
                // DATE_ADDED is in seconds, so it is multiplied by 1000 to get milliseconds for
                // Date.
                Date photodate = new Date(phototList.getLong(phototList.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_ADDED)) * 1000L);
                // Skips items that start after the photo; the photo joins the item at pos only if
                // it is also before that item's end.
                while (pos < lsItems.size() && photodate.before(lsItems.get(pos).getEventStartDate()))
                    pos++;
                if (pos < lsItems.size() && photodate.before(lsItems.get(pos).getEventEndDate())) {
                    lsItems.get(pos).addImage(new Images("file://" + phototList.getString(phototList.getColumnIndexOrThrow(MediaStore.Images.Media.DATA))));
                } else {
                    // Photos that match no item join the most recently created hourly slot when
                    // they fall strictly inside it. Only that last slot is checked, so returning
                    // to an earlier hour creates a new slot.
                    if (subevent != null && photodate.after(subevent.getEventStartDate()) && photodate.before(subevent.getEventEndDate())) {
                        subevent.addImage(new Images("file://" + phototList.getString(phototList.getColumnIndexOrThrow(MediaStore.Images.Media.DATA))));
                    } else {
                        // Builds an hour-long slot around the photo; for example, a photo at 14:37
                        // gives a slot from 14:00 to 15:00 with no lineup.
                        Calendar cal = Calendar.getInstance();
                        cal.setTime(photodate);
                        cal.set(Calendar.MINUTE, 0);
                        cal.set(Calendar.SECOND, 0);
                        cal.set(Calendar.MILLISECOND, 0);
                        Calendar calme = Calendar.getInstance();
                        calme.setTime(photodate);
                        calme.add(Calendar.HOUR, 1);
                        calme.set(Calendar.MINUTE, 0);
                        calme.set(Calendar.SECOND, 0);
                        calme.set(Calendar.MILLISECOND, 0);
                        subevent = new MFSingleItem(event, myUser, null);
                        subevent.setEventStartDate(cal.getTime());
                        subevent.setEventEndDate(calme.getTime());
                        subevent.addImage(new Images("file://" + phototList.getString(phototList.getColumnIndexOrThrow(MediaStore.Images.Media.DATA))));
                        lsItems.add(subevent);
                    }
                }
            }
            // The cursor is closed only after every row has been read.
            phototList.close();
        }

        //sort list by starttime
        Collections.sort(lsItems, new Comparator<MFSingleItem>() {
            public int compare(MFSingleItem lsItem1, MFSingleItem lsItem2) {
                return lsItem1.getEventStartDate().compareTo(lsItem2.getEventStartDate());
            }
        });

        adapter = new MyFestivalAdapter(mActivity,
                R.layout.my_festival_single_item,
                lsItems);

        // Converts 20dp padding and a 30dp margin to pixels; at density 2.0 these become 40 and 60
        // pixels.
        int create_btn_padding = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, mActivity.getResources().getDisplayMetrics()));

        int create_btn_margin = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, mActivity.getResources().getDisplayMetrics()));

        // Removing the old header and clearing both button references lets the header-count checks
        // below pass and keeps setListeners to the buttons made now.
        if (headerLayout != null) {
            lvItems.removeHeaderView(headerLayout);
            create_postcard = null;
            no_favourites = null;
        }

        LinearLayout linearLayout = new LinearLayout(mActivity);
        linearLayout.setOrientation(LinearLayout.VERTICAL);

        // The postcard button needs a theme that does not hide it, so a null theme means no
        // postcard button.
        if (lvItems.getHeaderViewsCount() == 0 && event.getTheme() != null && ! event.getTheme().isHidePostcard()) {
            create_postcard = new Button(mActivity);
            displayMetrics();


            create_postcard.setPadding(create_btn_padding, create_btn_padding, create_btn_padding, create_btn_padding);
            create_postcard.setGravity(Gravity.CENTER);
            create_postcard.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            create_postcard.setBackgroundColor(Color.parseColor(primaryColour));
            // White is applied first and stays when the theme text colour fails to parse.
            create_postcard.setTextColor((getResources().getColor(android.R.color.white)));
            create_postcard.setText(R.string.create_postcard);

            //validate the text color
            try {
                create_postcard.setTextColor(Color.parseColor(textColour));
            } catch (IllegalArgumentException iae) {

            }

            linearLayout.addView(create_postcard);
        }

        // Shown only when there are neither lineups nor photo slots.
        if (lvItems.getHeaderViewsCount() == 0 && lsItems.size() == 0) {
            no_favourites = new Button(mActivity);
            displayMetrics();


            no_favourites.setPadding(create_btn_padding, create_btn_padding, create_btn_padding, create_btn_padding);
            no_favourites.setGravity(Gravity.CENTER);
            no_favourites.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            no_favourites.setBackgroundColor(Color.parseColor(primaryColour));
            no_favourites.setTextColor((getResources().getColor(android.R.color.white)));
            no_favourites.setText(R.string.no_favourites);

            //validate the text color
            try {
                no_favourites.setTextColor(Color.parseColor(textColour));
            } catch (IllegalArgumentException iae) {

            }

            linearLayout.addView(no_favourites);
        }

        // When both buttons are present, a bottom margin separates the postcard button from the
        // one below it.
        if (no_favourites != null && create_postcard != null) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            params.setMargins(0, 0, 0, create_btn_margin);

            create_postcard.setLayoutParams(params);
        }


        // Remembered so the next rebuild can remove this header; the new adapter replaces the
        // previous one.
        headerLayout = linearLayout;
        lvItems.addHeaderView(linearLayout);
        lvItems.setAdapter(adapter);
    }


    private void fillConfigData() {

    }

    /**
     * visibleToUser is true only when the tab is shown before an event has arrived, so the later
     * sticky event rebuilds with flash set. If an event is already present, the rebuild runs here
     * with flash set.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);


        if (isVisibleToUser && event == null) {
            visibleToUser = true;
        } else {
            visibleToUser = false;
        }

        if (isVisibleToUser) {
            if (event != null) {
                updateWithEventData(true);
            }

            //Firebase Analytics
            firebaseBundle = new Bundle();
            firebaseBundle.putString(FirebaseAnalytics.Param.ITEM_ID, "Viewing the Favourites screen");
            firebaseBundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "Tab Name: ");
            firebaseBundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "FAVOURITES");

            // If analytics is not ready, the bundle waits for onAttach, which logs it under a
            // different event name.
            if (mFirebaseAnalytics != null) {
                mFirebaseAnalytics.logEvent("MY_FAVOURITES", firebaseBundle);
                firebaseBundle = null;
            }

            FlurryAgent.logEvent("Viewing the MyFestyvent screen");
        }

    }


    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_STORAGE: {
                // Only the first result is checked. The rebuild uses flash false so it cannot
                // prompt again, and a denial leaves the list without photos.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    updateWithEventData(false);
                }
            }
        }
    }

}
