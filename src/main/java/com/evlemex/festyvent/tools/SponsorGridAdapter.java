/*
 * Grid adapter that shows sponsor logos and, on a tap, opens a performance screen for the sponsor
 * unless it is locked. The two constructors fill the list differently: one keeps the event's
 * sponsors that are linked to an area listing the tab, and the other reads the sponsors of the
 * sticky Programme or SingleEvent on the default EventBus and then filters and sorts them by tab.
 * getView builds each item, loads its logo through CustomImageWrapper, and sets the locked overlay
 * and the click handler.
 */
package com.evlemex.festyvent.tools;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evlemex.festyvent.R;
import com.evlemex.festyvent.model.event.AppConfigurations;
import com.evlemex.festyvent.model.event.Areas;
import com.evlemex.festyvent.model.event.SingleEvent;
import com.evlemex.festyvent.model.event.Sponsors;
import com.evlemex.festyvent.model.programme.Programme;
import com.evlemex.festyvent.tools.net.CustomImageWrapper;
import com.evlemex.festyvent.view.event.PerformanceNewViewActivity;
import com.evlemex.festyvent.view.event.PerformanceViewActivity;
import com.evlemex.festyvent.view.individualViews.SponsorSlidingDrawer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;

import org.greenrobot.eventbus.EventBus;

public class SponsorGridAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private ArrayList<Sponsors> sponsors;
    /**
     * One listener is shared by all items, so every logo load reports to the same display
     * listener.
     */
    private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
    /**
     * Set only by the source-based constructor when a sticky SingleEvent exists; otherwise it
     * stays null.
     */
    private String eventID;

    public SponsorGridAdapter(Context context, SingleEvent singleEvent, String tabName) {

        this.context = context;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ArrayList<Areas> areas = singleEvent.getAreas();
        ArrayList<Sponsors> sponsorsIncoming = singleEvent.getSponsors();
        ArrayList<Sponsors> tempSponsors = new ArrayList<>();
        // A sponsor is kept when an area that lists tabName in showInTabs has its id as sponsor
        // id. The contains check stops a sponsor reached through several areas from being added
        // twice. The order follows the areas first, then the incoming sponsors, and if either list
        // is null the adapter is empty.
        if(areas != null && sponsorsIncoming != null){
            for(Areas area: areas){
                if(Arrays.asList(area.showInTabs()).contains(tabName)){
                    for(Sponsors sponsor: sponsorsIncoming){
                        if(sponsor.getId() == area.getSponsorId() && !tempSponsors.contains(sponsor)){
                            tempSponsors.add(sponsor);
                        }
                    }
                }
            }
        }
        this.sponsors = new ArrayList<>();
        this.sponsors.addAll(tempSponsors);

    }

    /**
     * A null source is treated like EVENT. SERIES reads the sticky Programme with no null check,
     * so one must have been posted before this runs.
     */
    public SponsorGridAdapter(Context context, SponsorSlidingDrawer.SponsorsSource singleEvent, String tabName) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        sponsors = new ArrayList<>();
        SingleEvent incomingEvent;
        if(singleEvent!=null){
            switch (singleEvent) {
                case SERIES:
                    sponsors.addAll(EventBus.getDefault().getStickyEvent(Programme.class).getSponsors());
                    break;
                case EVENT:
                    incomingEvent = EventBus.getDefault().getStickyEvent(SingleEvent.class);
                    if(incomingEvent != null){
                        sponsors.addAll(incomingEvent.getSponsors());
                        eventID = incomingEvent.getUid();
                    }
                    break;
            }
        } else{
            incomingEvent = EventBus.getDefault().getStickyEvent(SingleEvent.class);
            if(incomingEvent != null){
                sponsors.addAll(incomingEvent.getSponsors());
                eventID = incomingEvent.getUid();
            }
        }

        // Filtering and sorting run only for a non-empty tab name; otherwise the source order is
        // kept.
        if(tabName!=null && !tabName.isEmpty()){
            filterSponsors(tabName);
        }

        // Kept for the click handler in getView, which uses it to read resources and start the
        // activity.
        this.context = context;
    }

    @Override
    public int getCount() {
        return sponsors != null? sponsors.size():0;
    }

    @Override
    public Object getItem(int position) {
        return sponsors.get(position);    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids change when the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new item is inflated on every call and convertView is not reused; with a null parent,
        // the layout params of the XML root are not applied.
        final RelativeLayout gridView = (RelativeLayout) inflater.inflate(R.layout.fragment_performer_sponsors_grid_item, null);

        TextView textView = (TextView) gridView.findViewById(R.id.fragment_performer_sponsors_grid_item_title);

        Sponsors sponsor = (Sponsors) getItem(position);

        SquareImageView imageView = (SquareImageView) gridView.findViewById(R.id.fragment_performer_sponsors_grid_item_image);


        // The title is always hidden, so only the logo shows.
        textView.setVisibility(View.GONE);

        // The logo is looked up under the SPONSOR_LOGO key, and when the logo or its URI is
        // missing, no image is loaded into the view.
        if(sponsors.get(position).getImage("SPONSOR_LOGO") != null && sponsors.get(position).getImage("SPONSOR_LOGO").getUri() != null){
            CustomImageWrapper.displayImage(sponsors.get(position).getImage("SPONSOR_LOGO").getUri(), imageView,true, animateFirstListener,null,null);
        }

        // Both branches set the overlay, so the item always matches the sponsor's locked state.
        if(sponsors.get(position).isLocked()) {
            gridView.findViewById(R.id.fragment_performer_sponsors_grid_item_image_overlay).setVisibility(View.VISIBLE);
        } else{
            gridView.findViewById(R.id.fragment_performer_sponsors_grid_item_image_overlay).setVisibility(View.GONE);
        }

        gridView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps on locked sponsors do nothing. The activity choice starts from the resource
                // flag and is overridden by a non-null configuration value; for example, resource
                // true with configuration false opens PerformanceViewActivity.
                if(!sponsors.get(position).isLocked()) {
                    boolean newPerformanceViewEnabled = context.getResources().getBoolean(R.bool.performanceNewViewEnabled);
                    AppConfigurations conf = Utils.getConf();
                    if (conf != null) {
                        if (conf.performanceNewViewEnabled != null) {
                            newPerformanceViewEnabled = conf.performanceNewViewEnabled;
                        }
                    }
                    Intent intent;
                    if (newPerformanceViewEnabled) {
                        intent = new Intent(context, PerformanceNewViewActivity.class);
                    } else {
                        intent = new Intent(context, PerformanceViewActivity.class);
                    }
                    // Either activity gets the sponsor id under performance_id, along with type
                    // set to sponsor.
                    intent.putExtra("performance_id", sponsors.get(position).getId());
                    intent.putExtra("type","sponsor");
                    context.startActivity(intent);
                }
            }
        }    );

        return gridView;
    }

    private void filterSponsors(String showInTab){
        if(sponsors == null){
            return;
        }
        // Removals are collected and applied after the loop, because removing during for-each
        // iteration would throw ConcurrentModificationException. A sponsor stays only if its
        // showInTab equals the tab exactly, and a null showInTab drops it.
        ArrayList<Sponsors> sponsorsToDelete = new ArrayList<>();
        for(Sponsors s: sponsors){
            if(s.getShowInTab()!=null && s.getShowInTab().equals(showInTab)){
                continue;
            } else{
                sponsorsToDelete.add(s);
            }
        }
        sponsors.removeAll(sponsorsToDelete);
        // The remaining sponsors are sorted ascending by getOrder; Collections.sort is stable, so
        // sponsors with equal order keep their previous relative order.
        Collections.sort(sponsors, new Comparator<Sponsors>(){

            public int compare(Sponsors s1, Sponsors s2) {
                if(s1.getOrder() > s2.getOrder()){
                    return 1;
                } else if(s1.getOrder() < s2.getOrder()){
                    return -1;
                } else{
                    return 0;
                }
            }
        });
    }

}
