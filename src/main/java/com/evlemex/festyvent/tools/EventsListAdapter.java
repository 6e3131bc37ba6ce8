/*
 * List adapter for events that keeps the full set in allevents and the displayed subset in events.
 * updateEvents, setTagId and setFilter each rebuild events from allevents, so a tag filter and a
 * text filter replace each other rather than combine. Cells use one of two view classes, chosen by
 * a resource flag that server configuration can override. sortList orders events by start date or
 * by distance. A distance sort uses the stored LocationWrapper or asks the fused location client
 * for the last known location, which is then posted as a sticky LocationWrapper. EventBus handlers
 * refresh the user data of on-screen cells when the user logs in or out.
 */
package com.evlemex.festyvent.tools;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import androidx.core.content.ContextCompat;

import com.evlemex.festyvent.R;
import com.evlemex.festyvent.model.event.AppConfigurations;
import com.evlemex.festyvent.model.location.LocationWrapper;
import com.evlemex.festyvent.model.search.Events;
import com.evlemex.festyvent.model.search.Tag;
import com.evlemex.festyvent.model.user.ServerUser;
import com.evlemex.festyvent.tools.bus.UserLogout;
import com.evlemex.festyvent.view.individualViews.PermissionsDialog;
import com.evlemex.festyvent.view.root.listviewItems.EventItemView;
import com.evlemex.festyvent.view.root.listviewItems.EventItemViewAlternative;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnSuccessListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class EventsListAdapter extends BaseAdapter {

    String TAGNAME = "EventsListAdapter";
    private LayoutInflater inflater;
    private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
    private FusedLocationProviderClient mFusedLocationClient;
    private Context context;
    private LocationWrapper locationWrapper;
    private ListView lv;
    /**
     * The displayed subset, read by getCount, getItemId, getView and every sort.
     */
    private ArrayList<Events> events;
    /**
     * The full list that setFilter and setTagId filter from.
     */
    private ArrayList<Events> allevents;

    public EventsListAdapter(Context context, ArrayList<Events> navigationTradeItems, ListView lv) {
        this.context = context;
        // The caller's list is held by reference, not copied.
        this.allevents = navigationTradeItems;
        this.lv = lv;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Fills events from allevents so getCount works before any filter is applied; this needs a
        // non-null list.
        setTagId(-1);

        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(context);
    }

    @Override
    public int getCount() {
        return events.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the position itself, not the event.
        return i;
    }

    @Override
    public long getItemId(int i) {
        // The id is the event's uid parsed as a long, so uids must be numeric; hasStableIds relies
        // on these ids.
        return Long.parseLong(events.get(i).getUid());
    }

    /**
     * Case-insensitive substring match on the name or the street address; a null or empty filter
     * shows every event and drops any tag filter.
     */
    public void setFilter(String filter) {
        ArrayList<Events> filteredList = new ArrayList<Events>();
        for (Events event : allevents) {
            if (filter != null && filter.length() != 0) {
                if (event.getName().toUpperCase().contains(filter.toUpperCase()) ||
                        (event.getStreetAddress() != null && event.getStreetAddress().toUpperCase().contains(filter.toUpperCase()))) {
                    filteredList.add(event);
                }
            } else {
                filteredList.add(event);
            }
        }

        events = filteredList;

        notifyDataSetChanged();
    }

    public void updateEvents(ArrayList<Events> newEvents) {
        // Resource default, replaced by the server configuration value when one is present.
        boolean xEventsHideHistory = context.getResources().getBoolean(R.bool.hideEventHistory);
        AppConfigurations conf = Utils.getConf();
        if(conf != null && conf.hideEventHistory != null){
            xEventsHideHistory = conf.hideEventHistory;
        }


        // Walks backwards so that removing an item does not shift indices not yet visited.
        for(int i = newEvents.size()-1; i >= 0;i--){

            Date officialStart = newEvents.get(i).getOfficialStart();
            // 86400000 ms is 24 hours, so events that started more than a day ago are dropped;
            // events with no start date are kept.
            Date minus24h = new Date(Calendar.getInstance().getTime().getTime()-86400000L);
            if (xEventsHideHistory && officialStart != null && officialStart.before(minus24h)) {
                // Removes items from the caller's own list.
                newEvents.remove(i);

            }
        }

        allevents = newEvents;

        // Resets the visible list to all events, dropping any tag or text filter.
        setTagId(-1);

        notifyDataSetChanged();
    }

    /**
     * Any negative tagId shows every event; otherwise an event is kept if at least one of its tags
     * has that id, and the break keeps it from being added twice.
     */
    public void setTagId(long tagId) {
        if (tagId > -1) {
            events = new ArrayList<>();
            for (Events event: allevents) {
                for (Tag tag: event.getTags()) {
                    if (tag.getId() == tagId) {
                        events.add(event);
                        break;
                    }
                }
            }
        } else {
            events = new ArrayList<>();
            events.addAll(allevents);
        }

        notifyDataSetChanged();
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        // Read on every call, with the same server override as in updateEvents.
        boolean eEventsNewCellEnabled = context.getResources().getBoolean(R.bool.eEventsNewCellEnabled);
        AppConfigurations conf = Utils.getConf();
        if (conf != null && conf.eEventsNewCellEnabled != null) {
            eEventsNewCellEnabled = conf.eEventsNewCellEnabled;
        }

        if (eEventsNewCellEnabled) {
            // A recycled view is cast to the cell class the flag selects, so it must come from a
            // call made with the same flag value.
            EventItemViewAlternative v = (EventItemViewAlternative) view;

            if (v == null) {
                v = EventItemViewAlternative.inflate(viewGroup);
            }

            v.setItem(events.get(i));

            return v;
        } else {
            EventItemView v = (EventItemView) view;

            if (v == null) {
                v = EventItemView.inflate(viewGroup);
            }

            v.setItem(events.get(i));

            return v;
        }
    }

    /**
     * Visible adapter positions map to child index fl - first. Only on-screen cells are refreshed;
     * the others get current data when getView rebinds them.
     */
    private void refreshCells() {
        int first = lv.getFirstVisiblePosition();
        int last = lv.getLastVisiblePosition();

        for (int fl = first; fl <= last; fl++) {
            if (lv.getChildAt(fl - first) instanceof EventItemViewAlternative) {
                EventItemViewAlternative cell = (EventItemViewAlternative) lv.getChildAt(fl - first);
                cell.refreshUserData();
            } else if (lv.getChildAt(fl - first) instanceof EventItemView) {
                EventItemView cell = (EventItemView) lv.getChildAt(fl - first);
                cell.refreshUserData();
            }
        }
    }

    /**
     * MAIN thread mode keeps cell updates on the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ServerUser serverUser) {
        String msg = "Got server user sent to me: " + serverUser.getEmailAddress();

        refreshCells();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UserLogout logout) {
        refreshCells();
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    public void sortList(boolean sortByDate){
        if(sortByDate){
            Collections.sort(events, new Comparator<Events>() {
                @Override
                public int compare(final Events object1, final Events object2) {
                    // Events without a start date sort after dated ones, and two undated events
                    // compare as equal.
                    if (object1.getOfficialStart() == null || object2.getOfficialStart() == null) {
                        if (object1.getOfficialStart() == object2.getOfficialStart()) {
                            return 0;
                        }
                        return object1.getOfficialStart() == null ? 1 : -1;
                    }
                    return object1.getOfficialStart().compareTo(object2.getOfficialStart());
                }
            });
        }else{
            //sort by location!!
            if(locationWrapper != null){
                Collections.sort(events, new Comparator<Events>() {
                    @Override
                    public int compare(Events o1, Events o2) {
                        return DistanceCalculator.compareDistance(o1.getLocation(), o2.getLocation(), locationWrapper.location.location.getLat(), locationWrapper.location.location.getLon());
                    }
                });
                notifyDataSetChanged();
                return;
            }

            // With neither fine nor coarse permission granted, the method returns without sorting
            // or notifying.
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return;
            }

            // The request is asynchronous: the notify at the end of sortList runs at once with the
            // old order, and the callback notifies again after sorting.
            mFusedLocationClient.getLastLocation()
                    .addOnSuccessListener(new OnSuccessListener<Location>() {
                        @Override
                        public void onSuccess(Location location) {
                            // Got last known location. In some rare situations this can be null.
                            if (location != null) {
                                try{
                                    // Logic to handle location object
                                    Collections.sort(events, new Comparator<Events>() {
                                        @Override
                                        public int compare(Events o1, Events o2) {
                                            return DistanceCalculator.compareDistance(o1.getLocation(), o2.getLocation(), location.getLatitude(), location.getLongitude());
                                        }
                                    });

                                    // Arguments are passed as longitude, latitude and the current
                                    // time, and the result is posted as sticky so later
                                    // subscribers can read the position.
                                    LocationWrapper loc = new LocationWrapper(location.getLongitude(), location.getLatitude(), new Date());

                                    EventBus.getDefault().postSticky(loc);
                                } catch (Exception e) {

                                }
                            } else {
                                //check if gps is enable or not and then request user to enable it
                                try {
                                    // Without a last location: if location services are on, a
                                    // GoogleLocationProvider is created; if they are off, a dialog
                                    // asks the user to enable GPS.
                                    int locationMode = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE);

                                    if(locationMode != Settings.Secure.LOCATION_MODE_OFF) {
                                        new GoogleLocationProvider(context, true);
                                    } else {
                                        //here i open the dialog!!
                                        displayDialog();
                                    }
                                } catch (Settings.SettingNotFoundException e) {
                                    e.printStackTrace();
                                }
                            }
                            notifyDataSetChanged();

                        }
                    });
        }
        notifyDataSetChanged();
    }

    private void displayDialog() {
        PermissionsDialog dialog = new PermissionsDialog(context);
        dialog.setType("ENABLE_GPS");
        dialog.show();
    }

    /**
     * Stores the location for later distance sorts and re-sorts at once only when it is marked as
     * requested; l must not be null.
     */
    public void setLocation(LocationWrapper l){
        this.locationWrapper = l;
        if(locationWrapper.requested){
            final double lat = locationWrapper.location.location.getLat();
            final double lon = locationWrapper.location.location.getLon();
            Collections.sort(events, new Comparator<Events>() {
                @Override
                public int compare(Events o1, Events o2) {
                    return DistanceCalculator.compareDistance(o1.getLocation(), o2.getLocation(), lat, lon);
                }
            });
            notifyDataSetChanged();
        }
    }
}
