/*
 * Feeds a RecyclerView with an optional description header and one image row per platinum
 * programme. While a text search or a nearest-first filter is active, each programme's matching
 * events are listed after its image. The constructor fixes the programme list, the header flag and
 * the radius. searchQuery and filterNearest rebuild filteredEvents, whose outer index matches the
 * programme index, and then call notifyDataSetChanged. getItemViewType, getEventAtPosition and
 * getPlatinumProgrammeAtPosition each walk filteredEvents to map a flat position onto an image or
 * an event, and the header holder posts debounced searches and runs the location permission flow.
 */
package com.evlemex.festyvent.tools;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Location;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioGroup;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.evlemex.festyvent.FestyventApplication;
import com.evlemex.festyvent.R;
import com.evlemex.festyvent.model.event.AppConfigurations;
import com.evlemex.festyvent.model.event.SingleEvent;
import com.evlemex.festyvent.model.location.LocationWrapper;
import com.evlemex.festyvent.model.platinum.Platinum;
import com.evlemex.festyvent.model.platinum.PlatinumProgramme;
import com.evlemex.festyvent.model.programme.Programme;
import com.evlemex.festyvent.model.search.Events;
import com.evlemex.festyvent.tools.bus.ApplicationLevel;
import com.evlemex.festyvent.tools.bus.PlatinumSearchRequest;
import com.evlemex.festyvent.tools.bus.ProgrammeRequest;
import com.evlemex.festyvent.tools.net.CustomImageWrapper;
import com.evlemex.festyvent.view.event.EventViewActivity;
import com.evlemex.festyvent.view.individualViews.LocationPermissionView;
import com.evlemex.festyvent.view.individualViews.PermissionsDialog;
import com.evlemex.festyvent.view.root.RootViewActivity;
import com.evlemex.festyvent.view.root.StaticDataBuildInfo;
import com.evlemex.festyvent.view.root.listviewItems.EventItemViewAlternative;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnSuccessListener;

import java.util.ArrayList;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;

public class PlatinumListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type codes returned by getItemViewType; onCreateViewHolder and onBindViewHolder switch
     * on them.
     */
    private final static int VIEWTYPE_HEADER = 1;
    private final static int VIEWTYPE_IMAGE = 2;
    private final static int VIEWTYPE_EVENT = 3;
    private Context context;
    private Platinum platinum;
    /**
     * Starts as an empty list, so counting and lookups still work when the platinum or its
     * programme list is null.
     */
    private ArrayList<PlatinumProgramme> platinumProgrammes = new ArrayList<>();
    /**
     * Holds one inner list per programme, in programme order, even when a list is empty; an empty
     * outer list means no filter is active, so the rows are only the header and the programme
     * images.
     */
    private ArrayList<ArrayList<Events>> filteredEvents = new ArrayList<>();
    private LayoutInflater inflater;
    private boolean hasHeader = false;
    /**
     * Kept so that a rebound header can put the last query back into its search field.
     */
    private String lastSearched = "";
    private LocationWrapper locationWrapper;
    private FusedLocationProviderClient mFusedLocationClient;
    private int radiusInMiles;
    private SharedPreferences prefs;

    public PlatinumListAdapter(Platinum platinum, Context context) {
        this.platinum = platinum;
        this.context = context;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if (this.platinum != null &&
                this.platinum.getProgrammes() != null) {
            this.platinumProgrammes = this.platinum.getProgrammes();
        }
        // The bundled string is the default, and a non-null platinumDescription from the app
        // configuration replaces it.
        String description = context.getResources().getString(R.string.platinumDescription);

        AppConfigurations conf = Utils.getConf();
        if (conf != null) {
            String desc = conf.platinumDescription;
            if (desc != null) {
                description = desc;
            }
        }

        // The header row exists only when the resolved description is non-empty; when it does,
        // every other row moves down by one position.
        if (!description.equals("")) {
            this.hasHeader = true;
        }
        this.mFusedLocationClient = LocationServices.getFusedLocationProviderClient(context);
        // Search radius for nearest-first filtering; the resource value applies unless the
        // configuration supplies a non-null radiusNearMe.
        radiusInMiles = context.getResources().getInteger(R.integer.radiusNearMe);
        if (conf != null) {
            Integer rad = conf.radiusNearMe;
            if (rad != null) {
                radiusInMiles = rad;
            }
        }
        prefs = context.getSharedPreferences("sharedPrefs", Context.MODE_PRIVATE);
    }

    public PlatinumListAdapter() {
    }

    /**
     * Position 0 is the header when there is one; position 1, or any position while no filter is
     * active, is an image. Otherwise the code walks the filtered lists, and each programme's image
     * sits just before its events.
     */
    @Override
    public int getItemViewType(int position) {

        if (this.hasHeader && position == 0) {
            return VIEWTYPE_HEADER;
        } else if (position == 1 || this.filteredEvents.size() == 0) {
            return VIEWTYPE_IMAGE;
        } else {
            // imageIndex is the position of programme i's image: it starts at 1 and then grows by
            // each list's size plus one. For list sizes [2,3], images fall at 1 and 4, so position
            // 4 is an image and positions 2 and 5 are events.
            int imageIndex = 1;
            for (int i = 0; i < this.filteredEvents.size(); imageIndex = imageIndex + this.filteredEvents.get(i).size() + 1, i++) {
                if (imageIndex > position) break;
                if (imageIndex == position) return VIEWTYPE_IMAGE;
            }
            if (imageIndex == position) {
                return VIEWTYPE_IMAGE;
            } else {
                return VIEWTYPE_EVENT;
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        if (viewType == VIEWTYPE_HEADER) {
            View header = inflater.inflate(R.layout.platinum_header_holder, parent, false);
            holder = new HeaderHolder(header);
        } else if (viewType == VIEWTYPE_IMAGE) {
            View image = inflater.inflate(R.layout.platinum_image_holder, parent, false);
            holder = new ImageHolder(image);
        } else if (viewType == VIEWTYPE_EVENT) {
            View event = EventItemViewAlternative.inflate(parent);
            holder = new EventHolder(event);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The type is worked out again from the position rather than read from the holder, so the
        // cast below depends on getItemViewType giving the same answer used when the holder was
        // created.
        int type = getItemViewType(position);
        switch (type) {
            case VIEWTYPE_EVENT:
                EventHolder eventHolder = (EventHolder) holder;
                eventHolder.bindEvent(this.getEventAtPosition(position));
                break;
            case VIEWTYPE_HEADER:
                HeaderHolder headerHolder = (HeaderHolder) holder;
                headerHolder.bindHeader(this);
                break;
            case VIEWTYPE_IMAGE:
                ImageHolder imageHolder = (ImageHolder) holder;
                imageHolder.bindImage(position, this);
                break;
        }
    }

    /**
     * Walks the lists with sum as the position of the current programme's image and returns item
     * position − sum − 1 from the first list whose span reaches the position. For sizes [2,3],
     * position 3 gives list 0 item 1, and position 5 gives list 1 item 0 because sum is 4 by then.
     * Returns null past the last list.
     */
    private Events getEventAtPosition(int position) {
        int sum = 1;
        for (int i = 0; i < this.filteredEvents.size(); i++) {
            if (this.filteredEvents.get(i).size() + sum >= position) {
                return this.filteredEvents.get(i).get(position - sum - 1);
            } else {
                sum = sum + this.filteredEvents.get(i).size() + 1;
            }
        }
        return null;
    }

    @Override
    public int getItemCount() {
        // The count is the header (0 or 1), plus one image per programme, plus every filtered
        // event. With a header, 2 programmes and lists [2,3], that is 1 + 2 + 5 = 8.
        int size = (this.hasHeader ? 1 : 0) + platinumProgrammes.size();
        for (int i = 0; i < this.filteredEvents.size(); i++) {
            size = size + this.filteredEvents.get(i).size();
        }
        return size;
    }

    /**
     * A null or empty query clears the filter, which returns the list to images only. The query is
     * stored first in either case so that the header shows it after rebinding.
     */
    public void searchQuery(String query) {
        this.lastSearched = query;
        if (query == null ||
                query.isEmpty()) {
            this.filteredEvents = new ArrayList<>();
            notifyDataSetChanged();
            return;
        }
        // Each programme filters its own events, and the result is added even when it is empty, so
        // that list i always belongs to programme i.
        this.filteredEvents = new ArrayList<>();
        for(int i = 0; i < this.platinumProgrammes.size();i++){
            ArrayList<Events> eventsArrayList = this.platinumProgrammes.get(i).filterEvents(query);
            this.filteredEvents.add(eventsArrayList);
        }
        notifyDataSetChanged();
    }

    /**
     * Receives a position with the header already removed. With no filter active, the position
     * indexes the programmes directly. Otherwise the code looks for the programme whose image
     * position (as in getItemViewType) equals position + 1: for lists [2,3], position 3 matches
     * image 4 and gives programme 1. It returns null when nothing matches.
     */
    public PlatinumProgramme getPlatinumProgrammeAtPosition(int position) {
        if (position == 0) {
            return this.platinumProgrammes.get(0);
        } else {
            if (this.filteredEvents == null ||
                    this.filteredEvents.size() == 0) {
                return this.platinumProgrammes.get(position);
            } else {
                int imageIndex = 1;
                for (int i = 0; i < this.filteredEvents.size(); imageIndex = imageIndex + this.filteredEvents.get(i).size() + 1, i++) {
                    if (imageIndex > position + 1) break;
                    if (imageIndex == position + 1) return this.platinumProgrammes.get(i);
                }
                if (imageIndex == position) {
                    return this.platinumProgrammes.get(position);
                }
            }
            return null;
        }
    }

    /**
     * Expects a non-null wrapper and only applies the nearest filter when the wrapper's requested
     * flag is set; otherwise it just caches the location for a later filterNearest().
     */
    public void setLocation(LocationWrapper locationWrapper) {
        this.locationWrapper = locationWrapper;
        if (this.locationWrapper.requested) {
            filterNearest(this.locationWrapper.location.location.getLat(), this.locationWrapper.location.location.getLon());
        }
    }

    /**
     * True only when both coarse and fine location permissions are granted.
     */
    private Boolean checkPermissions() {
        return ContextCompat.checkSelfPermission(this.context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
                &&
                ContextCompat.checkSelfPermission(this.context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Applies the search string carried by a PlatinumSearchRequest, the same event type that the
     * header's text watcher posts.
     */
    public void runSearch(PlatinumSearchRequest query) {
        this.searchQuery(query.getSearchString());
    }


    /**
     * Holder for event rows; its item view must be an EventItemViewAlternative, because the
     * constructor casts to that type.
     */
    static class EventHolder extends RecyclerView.ViewHolder {
        EventItemViewAlternative view;

        EventHolder(View itemView) {
            super(itemView);
            view = (EventItemViewAlternative) itemView;
        }

        void bindEvent(Events event) {
            // getEventAtPosition can return null, and in that case the row keeps whatever it
            // showed before.
            if (event != null) {
                view.setItem(event);
            }
        }

    }

    static class ImageHolder extends RecyclerView.ViewHolder {
        ImageView imageView;

        ImageHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.platinum_image);
        }

        /**
         * Shows the programme image, and a tap either opens that programme's only event or opens
         * the programme as a whole.
         */
        void bindImage(int position, PlatinumListAdapter adapter) {
            // Removes the header row so that the position matches what
            // getPlatinumProgrammeAtPosition expects.
            if (adapter.hasHeader) {
                position--;
            }
            if (adapter.getPlatinumProgrammeAtPosition(position) != null) {
                PlatinumProgramme programme = adapter.getPlatinumProgrammeAtPosition(position);
                CustomImageWrapper.displayImage(programme.getImage(), imageView);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A programme with exactly one event opens that event's screen directly. A
                        // null event list, an empty one or one with several events takes the
                        // programme route below.
                        if (programme.getEvents() != null &&
                                programme.getEvents().size() == 1) {
                            Events event = programme.getEvents().get(0);
                            Intent myIntent = new Intent(adapter.context, EventViewActivity.class);
                            myIntent.putExtra("event_id", event.getUid());
                            myIntent.putExtra("event_thumbnail_image", event.getThumbnailImage());
                            myIntent.putExtra("event_image", event.getImage());
                            myIntent.putExtra("event_name", event.getName());
                            EventBus.getDefault().postSticky(new ApplicationLevel(false));

                            // Outside a gold build, this looks up the sticky Platinum and, for
                            // each programme that contains the event, records its uid and turns
                            // gold mode on; if several match, the last one recorded wins.
                            if (!FestyventApplication.isGoldApp()) {
                                Platinum platinum = EventBus.getDefault().getStickyEvent(Platinum.class);
                                if (platinum != null) {
                                    for (PlatinumProgramme pp : platinum.getProgrammes()) {
                                        if (pp.containsEvent(event)) {
                                            String uid = pp.getUidString();
                                            StaticDataBuildInfo.getInstance(adapter.context).setProgrammeId(uid);
                                            FestyventApplication.setGold(true);
                                        }
                                    }
                                }
                            }
                            adapter.context.startActivity(myIntent);
                        } else {
                            // Records the programme uid and turns gold mode on, and posts a sticky
                            // ProgrammeRequest so it is already waiting when RootViewActivity
                            // starts.
                            String uid = programme.getUidString();
                            StaticDataBuildInfo.getInstance(adapter.context).setProgrammeId(uid);
                            FestyventApplication.setGold(true);
                            EventBus.getDefault().postSticky(new ProgrammeRequest(uid));
                            Intent myIntent = new Intent(adapter.context, RootViewActivity.class);
                            adapter.context.startActivity(myIntent);
                        }
                    }
                });
            }
        }
    }

    /**
     * Holder for the header row: the description, the search field, and a two-option toggle
     * between searching and nearest-first.
     */
    static class HeaderHolder extends RecyclerView.ViewHolder {
        Text text;
        MyEditText search;
        RadioGroup radioGroup;
        android.widget.RadioButton showSearch;
        android.widget.RadioButton sortByNearest;
        TextWatcher watcher;

        public HeaderHolder(View view) {
            super(view);
            text = (Text) view.findViewById(R.id.platinum_desc);
            search = (MyEditText) view.findViewById(R.id.platinum_search);
            radioGroup = (RadioGroup) view.findViewById(R.id.radio_group);
            showSearch = (android.widget.RadioButton) view.findViewById(R.id.show_search);
            sortByNearest = (android.widget.RadioButton) view.findViewById(R.id.sort_by_nearest);
        }

        void bindHeader(PlatinumListAdapter adapter) {
            // The theme's text colour is applied to the description and the search field; a string
            // that Color.parseColor rejects throws, and the catch turns both red instead.
            if (adapter.platinum.getTheme() != null &&
                    adapter.platinum.getTheme().getTextColour() != null) {
                try {
                    int textColour = Color.parseColor(adapter.platinum.getTheme().getTextColour());
                    text.setTextColor(textColour);
                    search.setTextColor(textColour);
                } catch (Exception e) {
                    text.setTextColor(Color.RED);
                    search.setTextColor(Color.RED);
                }
            }
            // The field is rewritten only when it differs, because at this point the previous
            // watcher is still attached and setText would fire it and schedule another search.
            if (!search.getText().toString().equals(adapter.lastSearched)) {
                search.setText(adapter.lastSearched);
            }
            search.setBackgroundColor(adapter.context.getResources().getColor(R.color.GREY4));
            radioGroup.setBackgroundColor(adapter.context.getResources().getColor(R.color.GREY4));
            // Recolours the toggle labels to match whichever option is checked.
            resetSwitch();
            String description = adapter.context.getResources().getString(R.string.platinumDescription);

            AppConfigurations conf = Utils.getConf();
            if (conf != null) {
                String desc = conf.platinumDescription;
                if (desc != null) {
                    description = desc;
                }
            }

            text.setText(description);
            // A one-element array lets the anonymous watcher swap in a new Timer while the
            // captured variable stays effectively final.
            final Timer[] timer = {new Timer()};
            // Holders are rebound, so the earlier watcher is removed first; otherwise each bind
            // would add another watcher and post another search.
            if (watcher != null) {
                search.removeTextChangedListener(watcher);
            }
            watcher = new TextWatcher() {
                @Override
                public void afterTextChanged(final Editable s) {
                    // Debounce: each edit cancels the pending task, so a search is posted only
                    // after 1000 ms without typing. The post happens on the Timer's background
                    // thread.
                    timer[0].cancel();
                    timer[0] = new Timer();
                    timer[0].schedule(
                            new TimerTask() {
                                @Override
                                public void run() {
                                    EventBus.getDefault().postSticky(new PlatinumSearchRequest(s.toString()));
                                }
                            },
                            1000
                    );
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start,
                                              int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start,
                                          int before, int count) {

                }
            };
            search.addTextChangedListener(watcher);
            // Consumes the touch only on a finger lift inside the right-hand compound drawable's
            // width; every other touch is passed on to the field.
            search.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if(event.getAction()==MotionEvent.ACTION_UP) {
                        // Touch on the right-hand drawable clears the search field
                        if(event.getRawX()>= (search.getRight()-search.getCompoundDrawables()[2].getBounds().width())) {
                            search.setText("");
                            return true;
                        }
                    }
                    return false;
                }
            });
            // Switching to nearest either filters right away, when permissions are granted, or
            // starts the permission flow and switches back to search. Switching to search clears
            // the filter.
            radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    resetSwitch();
                    if (sortByNearest.isChecked()) {
                        // The search field is hidden while nearest-first is shown, and
                        // filterNearest uses the cached location or fetches one.
                        if (adapter.checkPermissions()) {
                            search.setVisibility(View.GONE);
                            adapter.filterNearest();
                        } else if (!adapter.prefs.getBoolean("locationPermissionAccepted", false) && adapter.prefs.getBoolean("locationPermissionAccepted", true) && adapter.context != null) {
                            Intent locPermsIntent = new Intent(adapter.context, LocationPermissionView.class);
                            SingleEvent single = EventBus.getDefault().getStickyEvent(SingleEvent.class);
                            Programme programme = EventBus.getDefault().getStickyEvent(Programme.class);
                            Platinum platinum = EventBus.getDefault().getStickyEvent(Platinum.class);
                            // The permission screen gets its config from the sticky Platinum if
                            // there is one, else from the Programme, else from the SingleEvent; a
                            // missing or null config becomes an empty string.
                            String data = "";
                            if (platinum != null) {
                                data = platinum.getLocationPermissionConfig();
                            } else if (programme != null) {
                                data = programme.getLocationPermissionConfig();
                            } else if (single != null) {
                                data = single.getLocationPermissionConfig();
                            }
                            if (data == null) {
                                data = "";
                            }
                            locPermsIntent.putExtra("data", data);
                            adapter.context.startActivity(locPermsIntent);
                            // Checking the search option fires this listener again and takes the
                            // else branch, which shows the search field and clears the filter.
                            showSearch.setChecked(true);
                        } else if (!adapter.prefs.getBoolean("locationPermissionAccepted", true)) {
                            final PermissionsDialog dialog = new PermissionsDialog(adapter.context);
                            dialog.setType("NEAREST");
                            dialog.show();
                            dialog.ok.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent locPermsIntent = new Intent(adapter.context, LocationPermissionView.class);
                                    SingleEvent single = EventBus.getDefault().getStickyEvent(SingleEvent.class);
                                    Programme programme = EventBus.getDefault().getStickyEvent(Programme.class);
                                    Platinum platinum = EventBus.getDefault().getStickyEvent(Platinum.class);
                                    String data = "";
                                    if (platinum != null) {
                                        data = platinum.getLocationPermissionConfig();
                                    } else if (programme != null) {
                                        data = programme.getLocationPermissionConfig();
                                    } else if (single != null) {
                                        data = single.getLocationPermissionConfig();
                                    }
                                    if (data == null) {
                                        data = "";
                                    }
                                    locPermsIntent.putExtra("data", data);
                                    locPermsIntent.putExtra("from_menu", true);
                                    adapter.context.startActivity(locPermsIntent);
                                    dialog.cancel();
                                }
                            });
                            dialog.gotoSettings.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.cancel();
                                }
                            });
                            showSearch.setChecked(true);
                        } else if (adapter.prefs.getBoolean("locationPermissionAccepted", false)) {
                            Intent locPermsIntent = new Intent(adapter.context, LocationPermissionView.class);
                            SingleEvent single = EventBus.getDefault().getStickyEvent(SingleEvent.class);
                            Programme programme = EventBus.getDefault().getStickyEvent(Programme.class);
                            Platinum platinum = EventBus.getDefault().getStickyEvent(Platinum.class);
                            String data = "";
                            if (platinum != null) {
                                data = platinum.getLocationPermissionConfig();
                            } else if (programme != null) {
                                data = programme.getLocationPermissionConfig();
                            } else if (single != null) {
                                data = single.getLocationPermissionConfig();
                            }
                            if (data == null) {
                                data = "";
                            }
                            locPermsIntent.putExtra("data", data);
                            adapter.context.startActivity(locPermsIntent);
                            showSearch.setChecked(true);
                        }
                    } else {
                        // Calling searchQuery with an empty string also resets lastSearched, so a
                        // later rebind leaves the field empty.
                        search.setVisibility(View.VISIBLE);
                        adapter.searchQuery("");
                    }
                }
            });

        }

        /**
         * The checked option's label is white and the other's is black.
         */
        private void resetSwitch() {
            if (showSearch.isChecked()) {
                showSearch.setTextColor(Color.WHITE);
                sortByNearest.setTextColor(Color.BLACK);
            } else {
                showSearch.setTextColor(Color.BLACK);
                sortByNearest.setTextColor(Color.WHITE);
            }
        }
    }

    /**
     * A cached wrapper, for example one set by setLocation, is used first. Otherwise the fused
     * provider's last known location is requested asynchronously.
     */
    private void filterNearest() {
        if (this.locationWrapper != null) {
            this.filterNearest(this.locationWrapper.location.location.getLat(), this.locationWrapper.location.location.getLon());
        } else {
            try {
                mFusedLocationClient.getLastLocation()
                        .addOnSuccessListener(new OnSuccessListener<Location>() {
                            @Override
                            public void onSuccess(Location location) {
                                // The last known location can be null
                                if (location != null) {
                                    // Filters with the new fix and posts it as a sticky
                                    // LocationWrapper; note that this constructor takes longitude
                                    // before latitude.
                                    filterNearest(location.getLatitude(), location.getLongitude());
                                    LocationWrapper wrapper = new LocationWrapper(location.getLongitude(), location.getLatitude(), new Date());
                                    EventBus.getDefault().postSticky(wrapper);
                                } else {
                                    // With no last known location, no filter is applied here, and
                                    // a GoogleLocationProvider is created instead.
                                    new GoogleLocationProvider(context, true);
                                }
                            }
                        });
            } catch (java.lang.SecurityException ex) {
            }
        }
    }

    /**
     * Rebuilds filteredEvents with one list per programme, holding that programme's events within
     * radiusInMiles of the point, and redraws.
     */
    private void filterNearest(double lat, double lon) {
        this.filteredEvents = new ArrayList<>();
        for (int i = 0; i < platinumProgrammes.size(); i++) {
            ArrayList<Events> eventsArrayList = this.platinumProgrammes.get(i).getEventsNearLocation(lat, lon, this.radiusInMiles);
            this.filteredEvents.add(eventsArrayList);
        }
        notifyDataSetChanged();
    }
}
