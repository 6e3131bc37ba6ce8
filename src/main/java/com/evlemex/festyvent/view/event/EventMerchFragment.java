/*
 * Shows the sponsors of the current event or series in a grid, with an optional header built from
 * the tab's text and image. Registering in onStart delivers the sticky Programme and SingleEvent
 * events, which install a SponsorGridAdapter whose source depends on the stored ApplicationLevel.
 * onStart also requests fresh event or programme data when the last request is more than 20
 * seconds old. A DeepLink event whose current name matches a sponsor opens that sponsor's detail
 * screen, and a screen-view bundle made before attachment is held until an onAttach overload can
 * log it.
 */
package com.evlemex.festyvent.view.event;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.evlemex.festyvent.R;
import com.evlemex.festyvent.model.event.AppConfigurations;
import com.evlemex.festyvent.model.event.SingleEvent;
import com.evlemex.festyvent.model.event.Sponsors;
import com.evlemex.festyvent.model.event.TabOverride;
import com.evlemex.festyvent.model.programme.Programme;
import com.evlemex.festyvent.tools.AnimateFirstDisplayListener;
import com.evlemex.festyvent.tools.HeaderGridView;
import com.evlemex.festyvent.tools.SponsorGridAdapter;
import com.evlemex.festyvent.tools.Text;
import com.evlemex.festyvent.tools.Utils;
import com.evlemex.festyvent.tools.bus.ApplicationLevel;
import com.evlemex.festyvent.tools.bus.DeepLink;
import com.evlemex.festyvent.tools.bus.EventRequest;
import com.evlemex.festyvent.tools.bus.ProgrammeRequest;
import com.evlemex.festyvent.tools.net.CustomImageWrapper;
import com.evlemex.festyvent.view.individualViews.SponsorSlidingDrawer.SponsorsSource;
import com.flurry.android.FlurryAgent;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class EventMerchFragment extends Fragment {
    private Context context;
    private FirebaseAnalytics mFirebaseAnalytics;
    private Bundle firebaseBundle;
    private String tabName;
    private TabOverride tab;

    /**
     * Read by the image-load callback and by every handler that sets an adapter, so those handlers
     * need onCreateView to have run before registration.
     */
    HeaderGridView grv;

    private View headerView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View vw = inflater.inflate(R.layout.fragment_event_merch, container, false);

        grv = (HeaderGridView) vw.findViewById(R.id.merch_grid_sponsors);
        headerView = inflater.inflate(R.layout.fragment_locations_list_image_holder, null);
        headerView.findViewById(R.id.locations_list_item_header_description);

        // The header is added only if setTab ran before the view was created.
        if (tab != null) {
            grv.addHeaderView(createHeaderView(inflater));
        }

        return vw;
    }

    private View createHeaderView(LayoutInflater inflater) {
        View header_view = inflater.inflate(R.layout.fragment_locations_list_image_holder, null);

        Text headerDescription = (Text) header_view.findViewById(R.id.locations_list_item_header_description);
        ImageView headerImage = (ImageView) header_view.findViewById(R.id.locations_list_item_header_image);

        // The default colour comes from resources and is replaced by the configuration value when
        // one exists; Color.parseColor throws IllegalArgumentException if the chosen string is not
        // a valid colour.
        String tabHeaderTextColor = context.getResources().getString(R.string.headerTextColor);

        AppConfigurations conf = Utils.getConf();
        if (conf != null && conf.headerTextColor != null) {
            tabHeaderTextColor = conf.headerTextColor;
        }

        headerDescription.setTextColor(Color.parseColor(tabHeaderTextColor));

        // Missing or empty header text leaves the layout's own text in place, and the same rule
        // applies to the image.
        if (tab != null && tab.getHeaderText() != null && !tab.getHeaderText().isEmpty()) {
            headerDescription.setText(tab.getHeaderText());
        }
        if (tab != null && tab.getHeaderImage() != null && !tab.getHeaderImage().isEmpty()) {
            CustomImageWrapper.displayImage(tab.getHeaderImage(), headerImage, new AnimateFirstDisplayListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    super.onLoadingComplete(imageUri, view, loadedImage);

                    // Redraws all the grid views after the image arrives, so the header shows the
                    // loaded bitmap.
                    if (grv != null) {
                        grv.invalidateViews();
                    }
                }
            });
        }

        return header_view;
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        context = activity;

        // The null check lets only the first overload that runs create the instance and log a
        // bundle that setUserVisibleHint queued before attachment.
        if (mFirebaseAnalytics == null) {
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);

            if (firebaseBundle != null) {
                mFirebaseAnalytics.logEvent("PARTNER_SCREEN", firebaseBundle);
                firebaseBundle = null;
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;

        // Same rule as the Activity overload: whichever overload runs second finds the instance
        // already set and skips this block.
        if (mFirebaseAnalytics == null) {
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);

            if (firebaseBundle != null) {
                mFirebaseAnalytics.logEvent("PARTNER_SCREEN", firebaseBundle);
                firebaseBundle = null;
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser){
        // tabName is concatenated as it is, so an unset name appears as null in the item name; the
        // bundle is logged now if analytics exists, otherwise it is kept for onAttach.
        if (isVisibleToUser) {
            firebaseBundle = new Bundle();
            firebaseBundle.putString(FirebaseAnalytics.Param.ITEM_ID, "Viewing the Sponsor/Merch Listing screen");
            firebaseBundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "Sponsor/Merch Tab Name: " + tabName);
            firebaseBundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "SPONSORS");

            if (mFirebaseAnalytics != null) {
                mFirebaseAnalytics.logEvent("PARTNER_SCREEN", firebaseBundle);
                firebaseBundle = null;
            }

            FlurryAgent.logEvent("Viewing the Merch Screen");
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registering delivers the stored Programme and SingleEvent at once, and each of them sets
        // the grid adapter.
        EventBus.getDefault().register(this);

        // Refresh throttle: with last_updated at 10:00:00 and now at 10:00:15, the 15,000 ms gap
        // is under 20,000 and nothing is posted; a missing key reads as 0, so the first start
        // requests data.
        SharedPreferences mSettings = context.getSharedPreferences("sharedPref", 0);
        long last_updated = mSettings.getLong("EventUpdate", 0);
        long now = System.currentTimeMillis();
        if (now - last_updated > 20000) {
            SingleEvent event = EventBus.getDefault().getStickyEvent(SingleEvent.class);
            Programme prog = EventBus.getDefault().getStickyEvent(Programme.class);

            // An event takes precedence over a programme; with neither, no request is posted, but
            // the timestamp is still updated.
            if (event != null) {
                EventBus.getDefault().postSticky(new EventRequest(event.getUid()));
            } else if (prog != null) {
                EventBus.getDefault().postSticky(new ProgrammeRequest(prog.getUid()));
            }

            // commit writes synchronously, so the next onStart reads the new time.
            mSettings.edit().putLong("EventUpdate", System.currentTimeMillis()).commit();
        }

        FlurryAgent.onStartSession(getActivity(), getActivity().getResources().getString(R.string.flurry_app_id));
    }

    @Override
    public void onStop() {
        // Unregisters before super.onStop, pairing with the register in onStart.
        EventBus.getDefault().unregister(this);
        FlurryAgent.onEndSession(getActivity());
        super.onStop();
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Programme programme) {
        // A top-level application shows series sponsors; a lower level, or no stored
        // ApplicationLevel, shows event sponsors.
        ApplicationLevel lvl = EventBus.getDefault().getStickyEvent(ApplicationLevel.class);
        if (lvl != null) {
            if (lvl.isTopLevel()) {
                grv.setAdapter(new SponsorGridAdapter(getActivity(), SponsorsSource.SERIES, tabName));
            } else {
                grv.setAdapter(new SponsorGridAdapter(getActivity(), SponsorsSource.EVENT, tabName));
            }
        } else {
            grv.setAdapter(new SponsorGridAdapter(getActivity(), SponsorsSource.EVENT, tabName));
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SingleEvent event) {
        // Event data shows event-level sponsors in every case.
        grv.setAdapter(new SponsorGridAdapter(getActivity(), SponsorsSource.EVENT, tabName));
    }

    /**
     * Used when building each adapter and in the analytics item name, so it has to be set before
     * onStart to take effect there.
     */
    public void setTabName(String tabName){
        this.tabName = tabName;
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(DeepLink deeplink) {
        // Sponsors come from the stored event, otherwise from the programme, otherwise from an
        // empty list, and each one is matched by exact name against the link's current target.
        if (deeplink.getCurrent() != null) {
            SingleEvent event = EventBus.getDefault().getStickyEvent(SingleEvent.class);
            Programme programme = EventBus.getDefault().getStickyEvent(Programme.class);

            List<Sponsors> sponsors = (event != null) ? event.getSponsors() : ((programme != null) ? programme.getSponsors() : new ArrayList<Sponsors>());

            for (Sponsors sponsor : sponsors) {
                if (sponsor.getName() != null && sponsor.getName().equals(deeplink.getCurrent())) {
                    deeplink.removeCurrent();

                    // The resource flag picks the performance screen unless the configuration
                    // supplies its own value.
                    boolean performanceNewViewEnabled = context.getResources().getBoolean(R.bool.performanceNewViewEnabled);
                    AppConfigurations conf = Utils.getConf();
                    if (conf != null && conf.performanceNewViewEnabled != null) {
                        performanceNewViewEnabled = conf.performanceNewViewEnabled;
                    }

                    Intent intent;

                    if (performanceNewViewEnabled) {
                        intent = new Intent(context, com.evlemex.festyvent.view.event.PerformanceNewViewActivity.class);
                    } else {
                        intent = new Intent(context, com.evlemex.festyvent.view.event.PerformanceViewActivity.class);
                    }

                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // The detail screen receives the sponsor id as performance_id, together with
                    // type "sponsor".
                    intent.putExtra("performance_id", sponsor.getId());
                    intent.putExtra("type", "sponsor");
                    context.startActivity(intent);
                }
            }
        }
    }

    public TabOverride getTab() {
        return tab;
    }

    /**
     * Has to be called before onCreateView for the header to be added; getTab returns this same
     * object.
     */
    public void setTab(TabOverride tab) {
        this.tab = tab;
    }
}
