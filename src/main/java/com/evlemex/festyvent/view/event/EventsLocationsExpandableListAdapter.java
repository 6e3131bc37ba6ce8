/*
 * Feeds a RecyclerView with an event's stages (areas) and their lineups for one day, in one of two
 * layouts chosen by scheduleMode. In list mode the rows are a top image, one header per area, the
 * cells (and an optional small sponsor ad) of at most one expanded area, and an optional footer;
 * HeaderHolder clicks change which area is expanded. In schedule mode the rows are a date cell,
 * one row per hour of the day's span, then each area's header followed by all its lineups. setDay,
 * setPermanentPerformances or getHeaderIndex rebuild the parallel myAreas and allLineups lists.
 * The position-mapping helpers read those lists, plus lastExpandedSection in list mode, while
 * EventBus events update the current user and refresh visible cells.
 */
package com.evlemex.festyvent.view.event;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.format.DateFormat;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.evlemex.festyvent.R;
import com.evlemex.festyvent.model.event.AppConfigurations;
import com.evlemex.festyvent.model.event.Areas;
import com.evlemex.festyvent.model.event.Artist;
import com.evlemex.festyvent.model.event.Lineup;
import com.evlemex.festyvent.model.event.SingleEvent;
import com.evlemex.festyvent.model.event.TabOverride;
import com.evlemex.festyvent.model.user.ServerUser;
import com.evlemex.festyvent.tools.AnimateFirstDisplayListener;
import com.evlemex.festyvent.tools.Text;
import com.evlemex.festyvent.tools.Utils;
import com.evlemex.festyvent.tools.bus.EventListExpanded;
import com.evlemex.festyvent.tools.bus.EventLocationsFragmentStaticHelper;
import com.evlemex.festyvent.tools.bus.UserLogout;
import com.evlemex.festyvent.tools.net.CustomImageWrapper;
import com.evlemex.festyvent.view.event.listviewItems.PerformerItemView;
import com.evlemex.festyvent.view.event.listviewItems.PerformerItemViewAlternative;
import com.futuremind.recyclerviewfastscroll.SectionTitleProvider;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.TimeZone;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Also supplies fast-scroll bubble text through SectionTitleProvider. The adapter must be attached
 * to a RecyclerView before setDay or any header click, since both animate mRecyclerView.
 */
public class EventsLocationsExpandableListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements SectionTitleProvider {

    /**
     * View type codes returned by getItemViewType and switched on by onCreateViewHolder and
     * onBindViewHolder; each one maps to one holder class below.
     */
    public static final int VIEWTYPE_HEADER = 0;
    public static final int VIEWTYPE_CELL = 1;
    public static final int VIEWTYPE_TIME = 2;
    public static final int VIEWTYPE_DATE = 3;
    public static final int VIEWTYPE_FOOTER = 4;
    public static final int VIEWTYPE_AD = 5;
    public static final int VIEWTYPE_IMAGE = 6;
    public static final int VIEWTYPE_CELL_DATE_HIDDEN = 7;

    private LayoutInflater inflater;

    /**
     * Areas shown for the current selection. Index i here always pairs with index i of allLineups,
     * because both lists are cleared and filled together.
     */
    private ArrayList<Areas> myAreas;
    /**
     * Lineups of each shown area, in the same order as myAreas.
     */
    private ArrayList<ArrayList<Lineup>> allLineups;
    /**
     * Area id of the expanded area, kept across rebuilds so setDay can find the same area again by
     * id; -1 means none.
     */
    private long lastExpandedSectionId = -1;
    /**
     * Index into myAreas of the expanded area, or -1; all the list-mode position maths counts from
     * it. Example: with value 1, the header of area 1 sits at position 2 and its first cell at
     * position 3.
     */
    private int lastExpandedSection = -1;
    private SingleEvent event;
    /**
     * Current user, first read from the sticky ServerUser event, replaced by ServerUser events and
     * set to null on UserLogout.
     */
    private ServerUser user;

    private Context context;
    private TabOverride tab;

    /**
     * Day last passed to setDay; used to pick the top image variant.
     */
    private Date currentDay;

    /**
     * Earliest lineup start and latest official end across the areas kept by setDay. Both are null
     * until then, which makes getNumberOfHours return 0.
     */
    private Date startTime = null;
    private Date endTime = null;

    private String[] objects;
    /**
     * Formats the hour labels. setDay switches it to the event's time zone, so any label formatted
     * before that uses the device zone.
     */
    SimpleDateFormat myTimeFormat;

    /**
     * Pixel sizes derived from dp values in the constructor and used by the holders to size
     * schedule-mode rows; setDay can recompute landscapeTimeHeight.
     */
    private int landscapeTimeWidth;
    private int landscapeTimeHeight;
    private int landscapeHeaderWidth;
    private int landscapeHeaderHeight;
    private int landscapeHeaderTopPadding;
    private int landscapeHeaderTopMargin;


    /**
     * Picks the layout: false gives the expandable list, true gives the hour grid.
     */
    private boolean scheduleMode;

    /**
     * Set in onAttachedToRecyclerView and null until then.
     */
    RecyclerView mRecyclerView;


    /**
     * Caller-supplied view shown as the last list-mode row; when it is null, no footer row is
     * counted.
     */
    private View footerView;
    /**
     * Distinct lineup days of the event for the tab, in order; their index replaces the "~" in a
     * tab header image.
     */
    private ArrayList<Date> days;
    private TimeZone tz;

    private String TAGNAME = "EventsLocationsAd";


    /**
     * Starts in list mode with empty area lists, so nothing is shown until setDay or
     * setPermanentPerformances fills them.
     */
    public EventsLocationsExpandableListAdapter(Context context, SingleEvent event, View footerView, TabOverride tab) {
        scheduleMode = false;
        myAreas = new ArrayList<Areas>();
        allLineups = new ArrayList<ArrayList<Lineup>>();
        this.event = event;
        this.context = context;
        this.footerView = footerView;
        this.tab = tab;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // May be null when no sticky user has been posted.
        user = EventBus.getDefault().getStickyEvent(ServerUser.class);

        Resources r = context.getResources();
        // Converts dp to pixels for this screen's density; for example, 65 dp is 130 px at a
        // density of 2.0. The int cast drops any fraction.
        landscapeTimeWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 65, r.getDisplayMetrics());
        landscapeTimeHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100, r.getDisplayMetrics());
        landscapeHeaderWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 180, r.getDisplayMetrics());
        landscapeHeaderHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 65, r.getDisplayMetrics());
        landscapeHeaderTopPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, r.getDisplayMetrics());
        landscapeHeaderTopMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, r.getDisplayMetrics());
        // Follows the device clock setting: a 24-hour device shows 18:00, otherwise the label
        // reads like 6:00PM.
        if(DateFormat.is24HourFormat(context)) {
            myTimeFormat = new SimpleDateFormat("HH:mm");
        } else {
            myTimeFormat = new SimpleDateFormat("h:mma");
        }
        // A tab whose type is exactly "VIP" asks the event for VIP lineup days; a null tab or a
        // null type counts as non-VIP.
        boolean vip = false;
        if(tab != null && tab.getTabType() != null) {
            if(tab.getTabType().equals("VIP")) {
                vip = true;
            }
        }
        // A null tab passes an empty label.
        days = event.getUniqueLineupDays(context, vip, tab != null ? tab.getLabel() : "");
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Kept so setDay, the header clicks and the user refresh can animate, scroll and read
        // child views.
        mRecyclerView = recyclerView;
    }

    public void setTab(TabOverride tab) {
        this.tab = tab;
    }

    /**
     * Returns the expanded area's index in myAreas, not its id; -1 when nothing is expanded.
     */
    public long getLastExpandedSectionId() {
        return lastExpandedSection;
    }

    /**
     * Returns the expanded area's id, or -1.
     */
    public long getLastExpandedAreaId() {
        return lastExpandedSectionId;
    }

    /**
     * Only stores the id. It takes effect at the next setDay, getHeaderIndex or
     * setPermanentPerformances, each of which looks the area up by it.
     */
    public void setLastExpandedSectionId(long lastExpandedSectionId) {
        this.lastExpandedSectionId = lastExpandedSectionId;
    }

    /**
     * Whole hours from startTime to endTime, rounded down by integer division: 18:00 to 23:30
     * gives 5. This is the number of hour rows in schedule mode and also the offset applied to
     * every later position.
     */
    private int getNumberOfHours() {
        if(endTime != null && startTime != null) {
            long endMillis = endTime.getTime();
            long startMillis = startTime.getTime();
            final int hours = (int) ((endMillis - startMillis) / (1000 * 60 * 60));
            return hours;
        }
        return 0;
    }

    /**
     * Shorthands for setDay with no starting tab and no error flag.
     */
    public int setDay(Date day, TimeZone tz) {
        return setDay(day, tz, null);
    }

    public int setDay(Date day, TimeZone tz, String startingTab) {
        return setDay(day, tz, startingTab, false);
    }

    /**
     * Rebuilds the area lists for one day and returns the index in myAreas of the area to expand,
     * or -1. An area is kept when it has lineups on that day, belongs to fewer than two tabs, and
     * either has no tab, has an empty first tab while startingTab is null, or lists startingTab.
     * The expanded area is the one whose id equals lastExpandedSectionId, or any kept area when
     * the event has only one area. With error set and the stage reset option on, the result is
     * forced to -1.
     */
    public int setDay(Date day, TimeZone tz, String startingTab, boolean error) {
        // The zone is stored and applied to the time format before any lineup is read, so day
        // filtering and labels use the same zone.
        this.tz = tz;
        myTimeFormat.setTimeZone(tz);
        myAreas.clear();
        allLineups.clear();
        // Kept in the order getAreasSorted returns them, and that order becomes the header order.
        ArrayList<Areas> allAreas = event.getAreasSorted();
        int headerGroupSelected = -1;
        // Reset so that a day on which the previously expanded area has no lineups shows nothing
        // expanded.
        lastExpandedSection = -1;
        if(currentDay != null && currentDay.after(day)){
            // moving back to an earlier day needs no special handling
        }
        currentDay = day;
        startTime = null;
        endTime = null;
        EventLocationsFragmentStaticHelper sticky = EventBus.getDefault().getStickyEvent(EventLocationsFragmentStaticHelper.class);
        long minGapDiff = -1;
        int maxDbLineups = 0;
        for(Areas areas : allAreas){
            // The hour grid leaves out areas that hide their times or are payment blocked.
            if(scheduleMode && (areas.hideTimes() || Utils.isPaymentBlocked(areas))){
                continue;
            }
            String[] areaTabs = areas.showInTabs();
            // The extra true argument is passed only when the area is payment blocked or hides
            // times and its hide mode is SHOW_ALPHABETICALLY; every other area uses the plain
            // per-day call.
            ArrayList<Lineup> dbLineups = (!Utils.isPaymentBlocked(areas) && !areas.hideTimes()) || areas.getHideMode() != Areas.HideMode.SHOW_ALPHABETICALLY ? areas.getLineupsPerDay(currentDay, tz, context) : areas.getLineupsPerDay(currentDay, tz, context, true);
            // areaTabs[0] is only read when the length is exactly 1, because the length 0 case is
            // tested first.
            if(dbLineups.size() > 0 && (areaTabs.length < 2) && (areaTabs.length == 0 || (startingTab == null && areaTabs[0].equals("")) || (Arrays.asList(areaTabs).contains(startingTab)))){
                // For each area, the span uses its first lineup's start and its last lineup's
                // official end, widening startTime and endTime across areas.
                if(startTime == null || dbLineups.get(0).getStartTime().before(startTime)) {
                    startTime = dbLineups.get(0).getStartTime();
                }
                if(endTime == null || dbLineups.get(dbLineups.size()-1).getOfficialEnd().after(endTime)) {
                    endTime = dbLineups.get(dbLineups.size()-1).getOfficialEnd();
                }
                // minGapDiff ends as the shortest getLength among all kept lineups; it stays -1
                // when no area is kept.
                for(Lineup l : dbLineups) {
                    if(minGapDiff < 0 || l.getLength() < minGapDiff) {
                        minGapDiff = l.getLength();
                    }
                }

                // Largest lineup count of any single kept area.
                if(dbLineups.size() > maxDbLineups) {
                    maxDbLineups = dbLineups.size();
                }

                myAreas.add(areas);
                allLineups.add(dbLineups);
                // Compares against the remembered area id, so the same stage stays open when the
                // day changes even though its index in myAreas may differ.
                if(areas.getId() == lastExpandedSectionId || allAreas.size() == 1){
                    headerGroupSelected = myAreas.size()-1;
                    lastExpandedSection = headerGroupSelected;
                }
            }
        }
        // The boolean resource is the default, and a non-null value in the app configuration
        // overrides it; many of the flags and colours below follow the same pattern.
        boolean resetExpandedView = context.getResources().getBoolean(R.bool.stageResetOnDateChange);
        AppConfigurations configuration = Utils.getConf();
        if(configuration != null && configuration.stageResetOnDateChange != null) {
            resetExpandedView = configuration.stageResetOnDateChange.booleanValue();
        }
        if(error && resetExpandedView){
            lastExpandedSection = -1;
            headerGroupSelected = -1;
        }
        Resources r = context.getResources();
        // Applies only to the hour grid when some area holds more than two lineups. The hour row
        // grows as the shortest lineup shrinks, never below 70 dp. Example: minGapDiff 35 gives 70
        // / (35 / 70) = 140 dp; minGapDiff 140 gives 35, so 70 dp is used.
        if(maxDbLineups > 2 && scheduleMode) {
            landscapeTimeHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, Math.max((int)(70f / (((float)minGapDiff) / 70f)), 70) , r.getDisplayMetrics());
        }
        // Rebinds every row after the lists change, then fades the whole list in over 1.5 seconds;
        // mRecyclerView must be set by this point.
        notifyDataSetChanged();
        AlphaAnimation fadeInAnimation = new AlphaAnimation(0.0f, 1.0f);
        fadeInAnimation.setDuration(1500);
        mRecyclerView.startAnimation(fadeInAnimation);
        return headerGroupSelected;
    }

    /**
     * Fills myAreas and allLineups with each area's full lineup list, not one day's. Returns the
     * index of the area matching lastExpandedSectionId (or of the only area), or -1. It neither
     * notifies the adapter nor changes lastExpandedSection.
     */
    public int getHeaderIndex(String groupName){
        myAreas.clear();
        allLineups.clear();
        ArrayList<Areas> areas = event.getAreasSorted();
        int headerId = -1;
        for(Areas areast : areas){
            String[] areaTabs = areast.showInTabs();
            ArrayList<Lineup> dbLineups = areast.getLineup();
            // An area matches when its tabs include groupName, or when it has no tab (or a single
            // empty tab) and groupName is "TIMES".
            if(dbLineups.size() > 0 && ((areaTabs.length > 0 && Arrays.asList(areaTabs).contains(groupName)) || (areaTabs.length < 2 && (areaTabs.length == 0 || areaTabs[0].equals("")) && groupName.equals("TIMES")))) {

                myAreas.add(areast);
                allLineups.add(dbLineups);
                if(areast.getId() == lastExpandedSectionId || areas.size() == 1){
                    headerId = myAreas.size()-1;
                }
            }
        }
        return headerId;
    }

    /**
     * Works like getHeaderIndex but for display: it uses each area's full lineup list sorted by
     * start time, records the matching area as expanded and notifies the adapter. Returns that
     * area's index or -1. The tab argument must not be null, since equals is called on it.
     */
    public int setPermanentPerformances(String tab) {
        myAreas.clear();
        allLineups.clear();
        ArrayList<Areas> areas = event.getAreasSorted();
        int headerId = -1;
        lastExpandedSection = -1;
        for(Areas areast : areas){
            String[] areaTabs = areast.showInTabs();
            ArrayList<Lineup> dbLineups = areast.getLineup();
            // Sorts the list returned by getLineup in place by start time, earliest first.
            if(dbLineups != null && dbLineups.size() > 0)
                Collections.sort(dbLineups, new Comparator<Lineup>() {
                    @Override
                    public int compare(Lineup lineup, Lineup t1) {
                        return lineup.getStartTime().compareTo(t1.getStartTime());
                    }
                });
            if(dbLineups != null && dbLineups.size() > 0 && ((areaTabs.length > 0 && Arrays.asList(areaTabs).contains(tab)) || (areaTabs.length < 2 && (areaTabs.length == 0 || areaTabs[0].equals("")) && tab.equals("TIMES")))) {
                myAreas.add(areast);
                allLineups.add(dbLineups);
                if(areast.getId() == lastExpandedSectionId || areas.size() == 1){
                    headerId = myAreas.size()-1;
                    lastExpandedSection = headerId;
                }
            }
        }
        notifyDataSetChanged();
        return headerId;
    }

    /**
     * Maps a position to a row type. Schedule mode: 0 is the date cell, 1 to H (H from
     * getNumberOfHours) are hour rows, and then each area contributes a header followed by its
     * lineups. List mode: 0 is the top image and the footer is last; the expanded area's cells
     * follow its header and an ad row may follow those cells. Every other position is a header.
     */
    @Override
    public int getItemViewType(int position) {
        if(scheduleMode){
            if(position == 0) {
                return VIEWTYPE_DATE;
            }
            else if(position < getNumberOfHours() + 1){
                return VIEWTYPE_TIME;
            }
            // Turns position into an offset inside the area blocks, where 0 is the first header.
            position = position - getNumberOfHours() - 1;
            int numberOfAreas = 0;
            int counter = 0;
            // Walks the blocks, each of size lineups + 1, until the running start reaches the
            // offset. Example with blocks of 2 and 3 lineups: headers land on offsets 0 and 3, and
            // offsets 1, 2, 4, 5 and 6 are cells.
            while (numberOfAreas < position){
                numberOfAreas = numberOfAreas + allLineups.get(counter).size() + 1;
                counter++;
            }
            if (numberOfAreas == position){
                return VIEWTYPE_HEADER;
            }
            return VIEWTYPE_CELL;
        }
        else if(position == 0) {
            // With no areas, the list-mode count is the image plus the optional footer, and
            // position 0 is the image.
            return VIEWTYPE_IMAGE;
        }
        else if(footerView != null && position == getItemCount() - 1){
            return VIEWTYPE_FOOTER;
        }
        else if(lastExpandedSection > -1 && myAreas.get(lastExpandedSection).getSponsorImage("SPONSOR_ADSMALL") != null && lastExpandedSection > -1 && position - 1 > lastExpandedSection && position - 1 == lastExpandedSection + allLineups.get(lastExpandedSection).size() + 1) {
            // The ad row sits right after the last cell: with expanded index e holding n lineups,
            // it is at position e + n + 2. Example: e = 1 and n = 2 give position 5.
            return VIEWTYPE_AD;
        }
        else if(lastExpandedSection > -1 && position - 1 > lastExpandedSection && position -1 <= (lastExpandedSection + allLineups.get(lastExpandedSection).size())) {

            // Cells of an area that hides performance times with hide mode HIDE_DATE_TIME use the
            // simpler date-free holder; getHeaderForCell returns lastExpandedSection here.
            if(!scheduleMode && myAreas.get(getHeaderForCell(position)).getHideTimesForPerformances() && myAreas.get(getHeaderForCell(position)).getHideMode() == Areas.HideMode.HIDE_DATE_TIME) {
                return VIEWTYPE_CELL_DATE_HIDDEN;
            }
            return VIEWTYPE_CELL;
        }
        else {
            // Example with three areas, e = 1, two lineups, an ad and a footer: 0 image, 1 and 2
            // headers, 3 and 4 cells, 5 ad, 6 header of area 2, 7 footer.
            return VIEWTYPE_HEADER;
        }
    }

    //Implement Fast Scroll to scroll quicker
    @Override
    public String getSectionTitle(int position) {
        // Returns the first letter of the area under the position, upper-cased, or "#" when the
        // name starts with a digit; returns an empty string when there are no areas.
        if(myAreas.size() == 0) {
            return "";
        }
        // The helper clamps its result into 0 to myAreas.size() - 1 whenever there is at least one
        // area.
        position = getAreaIndexForPosition(position);
        if(myAreas.size() > position) {
            if(Character.isDigit(myAreas.get(position).getName().charAt(0))){
                return "#";
            }
            return myAreas.get(position).getName().substring(0, 1).toUpperCase();
        }
        else {
            if(Character.isDigit(myAreas.get(myAreas.size()-1).getName().charAt(0))){
                return "#";
            }
            return myAreas.get(myAreas.size()-1).getName().substring(0, 1).toUpperCase();
        }
    }

    /**
     * Resolves the area that owns a row. Headers go through getHeaderIdForInt, cells and ads
     * through getHeaderForCell, and the footer maps to the last area; the image, date and hour
     * rows fall back to 0.
     */
    private int getAreaIndexForPosition(int position) {
        int type = getItemViewType(position);
        int index = 0;
        if(type == VIEWTYPE_HEADER) {
            index = getHeaderIdForInt(position);
        } else if(type == VIEWTYPE_CELL || type == VIEWTYPE_CELL_DATE_HIDDEN || type == VIEWTYPE_AD) {
            index = getHeaderForCell(position);
        } else if(type == VIEWTYPE_FOOTER) {
            index = myAreas.size() - 1;
        }
        // Clamps into the valid index range; for an empty list this yields 0.
        return Math.max(0, Math.min(index, myAreas.size() - 1));
    }


    /**
     * Holders are inflated without a parent, so the root layout parameters from the XML are not
     * applied; several binders set their own LayoutParams instead.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        switch (viewType){
            case VIEWTYPE_HEADER:
                holder = new HeaderHolder(inflater.inflate(R.layout.fragment_event_locations_list_parent_item, null));
                break;
            case VIEWTYPE_CELL:
                // The design flag is read here and again in the CellHolder constructor. Both reads
                // must agree, because the constructor casts the view according to it.
                boolean locationsNewDesign = context.getResources().getBoolean(R.bool.eventLocationsNewDesign);
                AppConfigurations configuration = Utils.getConf();
                if(configuration != null && configuration.eventLocationsNewDesign != null) {
                    locationsNewDesign = configuration.eventLocationsNewDesign.booleanValue();
                }
                if(locationsNewDesign) {
                    holder = new CellHolder(PerformerItemViewAlternative.inflate(parent), context);
                } else {
                    holder = new CellHolder(PerformerItemView.inflate(parent), context);
                }
                break;
            case VIEWTYPE_DATE:
                holder = new DateHolder(inflater.inflate(R.layout.fragment_event_locations_date_picker, null));
                break;
            case VIEWTYPE_TIME:
                holder = new TimeHolder(inflater.inflate(R.layout.fragment_event_locations_list_time, null));
                break;
            case VIEWTYPE_FOOTER:
                // Reuses the single caller-supplied footer view; no layout is inflated.
                holder = new FooterHolder(footerView);
                break;
            case VIEWTYPE_AD:
                holder = new ADHolder(inflater.inflate(R.layout.fragment_event_location_list_sponsor_item, null));
                break;
            case VIEWTYPE_IMAGE:
                holder = new TopImageHolder(inflater.inflate(R.layout.fragment_locations_list_image_holder, null));
                break;
            case VIEWTYPE_CELL_DATE_HIDDEN:
                holder = new CellDateDisabledHolder(inflater.inflate(R.layout.fragment_locations_list_cell_date_disabled_holder, null));
                break;
        }
        return holder;
    }

    /**
     * Returns the myAreas index for a header position. In list mode, headers after the expanded
     * area are shifted by its n cells, plus one ad row when present. Example: e = 1 and n = 2 with
     * an ad, so position 6 gives 6 - 2 - 1 - 1 = 2.
     */
    private int getHeaderIdForInt(int position) {
        if(scheduleMode) {
            // The walk starts at 1, so offset 0 returns 0 and the header at offset s0 + 1 returns
            // 1.
            position = position - getNumberOfHours() - 1;
            int numberOfAreas = 1;
            int counter = 0;
            while (numberOfAreas < position) {
                numberOfAreas = numberOfAreas + allLineups.get(counter).size() + 1;
                counter++;
            }
            return counter;
        }
        else {
            if(lastExpandedSection > -1 && position - 1 > lastExpandedSection) {
                int adOffset = 0;
                if(lastExpandedSection > -1 && myAreas.get(lastExpandedSection).getSponsorImage("SPONSOR_ADSMALL") != null) {
                    adOffset = 1;
                }
                // Valid only for positions after the expanded cells; headers up to and including
                // the expanded one use position - 1.
                return position - allLineups.get(lastExpandedSection).size() - adOffset - 1;
            }
            return position - 1;
        }
    }

    /**
     * Returns the index of a cell inside its area's lineups.
     */
    private int getCellForInt(int position) {
        if(scheduleMode) {
            position = position - getNumberOfHours() - 1;
            int numberOfAreas = 1;
            int counter = 0;
            // Skips whole blocks while the offset lies past the current block's last cell. Example
            // with blocks of 2 and 3 lineups: offset 4 passes the first block (1 + 2 < 4),
            // numberOfAreas becomes 4, and the result is 0.
            while (numberOfAreas + allLineups.get(counter).size() < position) {
                numberOfAreas = numberOfAreas + allLineups.get(counter).size() + 1;
                counter++;
            }
            return position - numberOfAreas;
        }
        else {
            // Cells start two rows after index e (one row for the image, one for the header), so
            // with e = 1, position 3 is cell 0.
            return position - lastExpandedSection - 2;
        }
    }

    /**
     * Returns the index of the area that owns a cell or ad row, using the same walk as
     * getCellForInt but returning the block counter.
     */
    private int getHeaderForCell(int position){
        if(scheduleMode) {
            position = position - getNumberOfHours() - 1;
            int headerId = 0;
            int numberOfAreas = 1;
            int counter = 0;
            while (numberOfAreas + allLineups.get(counter).size() < position) {
                numberOfAreas = numberOfAreas + allLineups.get(counter).size() + 1;
                counter++;
            }
            headerId = counter;
            return headerId;
        }
        else {
            // In list mode, only the expanded area has cell or ad rows.
            return lastExpandedSection;
        }

    }

    /**
     * Binds each row from the current lists. Every index helper is recomputed from position, so
     * the lists and lastExpandedSection must not change between getItemCount and binding.
     */
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        switch (getItemViewType(position)){
            case VIEWTYPE_IMAGE:
                TopImageHolder imageHolder = (TopImageHolder) holder;
                if(tab != null) {
                    // A "~" in the tab header image becomes "~" followed by the current day's
                    // index, for example "~1" on the second day.
                    if(tab.getHeaderImage() != null && tab.getHeaderImage().contains("~")) {
                        imageHolder.bindTopImageHeader(tab.getHeaderImage().replace("~","~" + getDayForLineup(currentDay)), tab.getHeaderText(), context);
                    } else {
                        imageHolder.bindTopImageHeader(tab.getHeaderImage(), tab.getHeaderText(), context);
                    }
                }
                break;
            case VIEWTYPE_HEADER:
                HeaderHolder headerHolder = (HeaderHolder) holder;
                headerHolder.bindStage(myAreas.get(getHeaderIdForInt(position)), this, context, getHeaderIdForInt(position), lastExpandedSection);
                break;
            case VIEWTYPE_CELL:
                CellHolder cellHolder = (CellHolder) holder;
                // Shadows the field with the owning area's lineups.
                ArrayList<Lineup> allLineups = this.allLineups.get(getHeaderForCell(position));
                int timeOffset = 0;
                int extraTopMargin = 0;
                if(scheduleMode) {
                    // In the hour grid, each cell is placed by how many minutes of empty time come
                    // before it.
                    if(getCellForInt(position) == 0) {
                        // An area's first lineup is offset from the start of the whole grid and
                        // also gets the header margin. Example: the grid starts at 18:00 and the
                        // lineup at 19:30, giving an offset of 90 minutes.
                        timeOffset = (int)(allLineups.get(getCellForInt(position)).getStartTime().getTime() - startTime.getTime()) / (1000 * 60);
                        extraTopMargin = landscapeHeaderTopMargin;
                    }
                    else {
                        // Each later lineup is offset by the gap since the previous lineup's
                        // official end; for example, an end at 20:00 and a start at 20:15 give 15
                        // minutes.
                        timeOffset = (int)(allLineups.get(getCellForInt(position)).getStartTime().getTime() - allLineups.get(getCellForInt(position)-1).getOfficialEnd().getTime()) / (1000 * 60);
                    }
                }

                cellHolder.bindCell(this, allLineups.get(getCellForInt(position)), myAreas.get(getHeaderForCell(position)), timeOffset, extraTopMargin);
                break;
            case VIEWTYPE_CELL_DATE_HIDDEN:
                CellDateDisabledHolder cellDateHolder = (CellDateDisabledHolder) holder;
                ArrayList<Lineup> allLineups1 = this.allLineups.get(getHeaderForCell(position));

                int cellForInt = getCellForInt(position);
                cellDateHolder.bindCell(this, allLineups1.get(cellForInt));
                break;
            case VIEWTYPE_AD:
                ADHolder adHolder = (ADHolder) holder;
                adHolder.bindCell(myAreas.get(getHeaderForCell(position)), this);
                break;
            case VIEWTYPE_TIME:
                TimeHolder timeHolder = (TimeHolder) holder;
                // The hour row at position p shows startTime plus p - 1 hours, so position 1 shows
                // startTime itself.
                timeHolder.bindTime(myTimeFormat.format(new Date(startTime.getTime() + (long) ((position-1)*1000*60*60))), this);
                break;
            case VIEWTYPE_DATE:
                DateHolder dateHolder = (DateHolder) holder;
                dateHolder.bindTime(currentDay, this);
                break;
            case VIEWTYPE_FOOTER:
                break;
        }
    }

    /**
     * Schedule mode counts the date cell, the hour rows, one header per area and every lineup.
     * List mode counts the image, the headers and the footer if set, plus the expanded area's
     * lineups and one ad row when that area has a small sponsor image.
     */
    @Override
    public int getItemCount() {
        int size = 0;
        if(scheduleMode) {
            for (ArrayList<Lineup> list : allLineups) {
                size = size + list.size();
            }
            size = size + getNumberOfHours() + 1;
        }
        else if(lastExpandedSection > -1 && allLineups.size() > lastExpandedSection) {
            // Finds the expanded area by id; if several areas match, the last one is used.
            Areas postAdded = null;
            for(int i = 0; i < myAreas.size(); i++) {
                Areas temp = myAreas.get(i);
                if(temp.getId() == lastExpandedSectionId) {
                    postAdded = temp;
                }
            }
            // When that area hides its times (or is payment blocked) in COMPLETELY mode, only the
            // headers are counted, with no image, cells, ad or footer row.
            if(postAdded != null && (postAdded.hideTimes() || Utils.isPaymentBlocked(postAdded)) && postAdded.getHideMode() == Areas.HideMode.COMPLETELY) {
                return myAreas.size();
            }

            size = size + allLineups.get(lastExpandedSection).size();
            if(myAreas.get(lastExpandedSection).getSponsorImage("SPONSOR_ADSMALL") != null) {
                size = size + 1;
            }
        }

        if(!scheduleMode && footerView != null) {
            size++;
        }

        if(!scheduleMode) {
            size++;
        }



        // Example: three areas with two lineups expanded, an ad and a footer give 2 + 1 + 1 + 1 +
        // 3 = 8.
        return size + myAreas.size();
    }

    /**
     * EventBus calls this on the main thread once the adapter is registered. Only the cell holders
     * currently on screen re-read user data; the others pick it up on their next bind.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ServerUser user) {
        this.user = user;
        for(int i = 0; i < mRecyclerView.getChildCount(); i++) {
            RecyclerView.ViewHolder holder = mRecyclerView.getChildViewHolder(mRecyclerView.getChildAt(i));
            if(holder instanceof CellHolder) {
                ((CellHolder)holder).refreshGoing();
            }
        }
    }

    /**
     * Stores the flag and rebinds the whole list from the current area lists.
     */
    public void setScheduleMode(boolean b, Date currentDay, TimeZone timeZone, String startingTab) {
        scheduleMode = b;
        notifyDataSetChanged();
    }

    /**
     * Clears the user and rebinds every row.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UserLogout loggedOut) {
        user = null;
        notifyDataSetChanged();
    }


    /**
     * Header row for one area; in list mode, a click expands or collapses that area.
     */
    static class HeaderHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private Text text;
        private View divider;
        private RelativeLayout wrapper;
        private ImageView icon;
        private ImageView descriptionImage;
        private Text description;
        private Areas areas;
        private LinearLayout descriptionWrapper;
        private LinearLayout descriptionL;
        private EventsLocationsExpandableListAdapter adapter;

        HeaderHolder(View view) {
            super(view);
            text = (Text)view.findViewById(R.id.times_parent_list_item_name);
            icon = (ImageView)view.findViewById(R.id.times_parent_list_status_indicator);
            wrapper = (RelativeLayout)view.findViewById(R.id.times_parent_list_item_wrapper);
            description = (Text)view.findViewById(R.id.header_description);
            descriptionImage = (ImageView) view.findViewById(R.id.header_image);
            descriptionWrapper = (LinearLayout)view.findViewById(R.id.header_description_wrapper);
            descriptionL = (LinearLayout)view.findViewById(R.id.header_description_lin);
            divider = view.findViewById(R.id.item_divider);
            view.setOnClickListener(this);
        }


        /**
         * Styles the header from the area colour, the configuration flags and the mode. The
         * headerId and lastExpandedSectionId parameters are myAreas indexes, since the caller
         * passes lastExpandedSection. The holder also keeps the adapter and the area for onClick.
         */
        void bindStage(Areas t, EventsLocationsExpandableListAdapter adapter, Context context, int headerId, int lastExpandedSectionId){
            boolean separatorEnabled = context.getResources().getBoolean(R.bool.locationsSeparatorEnabled);
            AppConfigurations fromEventBus = Utils.getConf();
            if(fromEventBus != null && fromEventBus.locationsSeparatorEnabled != null) {
                separatorEnabled = fromEventBus.locationsSeparatorEnabled.booleanValue();
            }
            Resources r = wrapper.getResources();
            int tinyPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, r.getDisplayMetrics());
            int vSmallPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, r.getDisplayMetrics());
            int smallPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, r.getDisplayMetrics());
            int mediumMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, r.getDisplayMetrics());
            int largeMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, r.getDisplayMetrics());
            int dividerMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 23, r.getDisplayMetrics());
            int largeTopMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 25, r.getDisplayMetrics());
            int mediumHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 65, r.getDisplayMetrics());
            int largeMediumTopMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80, r.getDisplayMetrics());

            this.adapter = adapter;
            areas = t;
            // The first header in list mode sits at layout position 1, so it never shows a divider
            // above it.
            if(separatorEnabled && getLayoutPosition() > 1) {
                divider.setVisibility(View.VISIBLE);
            }
            else {
                divider.setVisibility(View.INVISIBLE);
            }
            text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            int clr = 0;
            // A parse failure leaves 0, which ColorDrawable draws as fully transparent.
            try {
                clr = Color.parseColor(t.getColour());
            }
            catch (Exception ex){
                // an unparsable colour leaves the background transparent
            }
            ColorDrawable drawable = new ColorDrawable(clr);

            wrapper.setBackground(drawable);
            int textColorOnNonTransparentbg;
            // Only pure white gets black text. Any other colour, including the transparent
            // fallback, gets white text, and the icon tint below uses the same choice.
            if(clr == Color.WHITE) {
                textColorOnNonTransparentbg = Color.BLACK;
                text.setTextColor(Color.BLACK);
            }
            else {
                textColorOnNonTransparentbg = Color.WHITE;
                text.setTextColor(Color.WHITE);
            }
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                text.setLetterSpacing(0.03f);
            }
            descriptionL.setBackground(drawable);
            // An area with an image gets a white description area instead of its own colour.
            if(t.image() != null && !t.image().isEmpty()) {
                descriptionL.setBackground(new ColorDrawable(Color.WHITE));
            }

            // Loads the font from assets using the configured name plus "-Bold.ttf"; an empty name
            // keeps the default typeface.
            if(context.getResources().getString(R.string.customFontName) != null && !context.getResources().getString(R.string.customFontName).equals("")) {
                description.setTypeface(Typeface.createFromAsset(context.getResources().getAssets(),context.getResources().getString(R.string.customFontName) + "-Bold.ttf"));
            }

            if(adapter.scheduleMode) {
                // The schedule header's height is landscapeHeaderHeight minus the top padding, and
                // the header is pushed down by that padding. The whole row is therefore
                // landscapeHeaderHeight tall, matching the date cell.
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(adapter.landscapeHeaderWidth, adapter.landscapeHeaderHeight - adapter.landscapeHeaderTopPadding);
                params.setMargins(0, adapter.landscapeHeaderTopPadding, 0, 0);
                ((RelativeLayout)wrapper).setPadding(0, 0, 0, 0);
                wrapper.setLayoutParams(params);

                descriptionWrapper.setVisibility(View.GONE);
                icon.setVisibility(View.GONE);
                text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                text.setPadding(0,0,0,0);
            }
            else {
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                    description.setLetterSpacing(0.12f);
                }
                description.setLineSpacing(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0.8f, context.getResources().getDisplayMetrics()),1.0f);
                LinearLayout.LayoutParams descFrameParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                descFrameParams.setMargins(vSmallPadding, largeTopMargin, vSmallPadding, vSmallPadding);
                description.setLayoutParams(descFrameParams);
                description.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);

                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, mediumHeight);
                params.setMargins(mediumMargin, mediumMargin, mediumMargin, 0);
                (wrapper).setPadding(smallPadding, smallPadding, smallPadding, smallPadding);
                wrapper.setLayoutParams(params);
                // the header right after the expanded section gets extra space for the divider
                if(separatorEnabled && lastExpandedSectionId != -1 && headerId == lastExpandedSectionId + 1) {
                    // The larger top margin makes room for the divider, which is placed at the
                    // header's height inside that space.
                    params.setMargins(largeMargin, largeMediumTopMargin, largeMargin, 0);
                    wrapper.setLayoutParams(params);
                    ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) divider.getLayoutParams();
                    marginLayoutParams.setMargins(dividerMargin, mediumHeight,dividerMargin,0);
                    divider.requestLayout();
                }
                else if(separatorEnabled) {
                    ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) divider.getLayoutParams();
                    marginLayoutParams.setMargins(dividerMargin, 0,dividerMargin,0);
                    divider.setLayoutParams(marginLayoutParams);
                }
                icon.setVisibility(View.VISIBLE);
                // Uses the adapter position to check whether this header is the expanded one: it
                // then shows a minus icon and the description, while other headers show a plus
                // icon and hide the description.
                if(adapter.lastExpandedSection == adapter.getHeaderIdForInt(getAdapterPosition())){
                    Drawable d = context.getResources().getDrawable(R.drawable.ic_minus);
                    d.setColorFilter(textColorOnNonTransparentbg, PorterDuff.Mode.SRC_ATOP);
                    icon.setImageDrawable(d);
                    if(areas.description() != null && !areas.description().equals("")){
                        descriptionWrapper.setVisibility(View.VISIBLE);
                        description.setText(areas.description());
                        String imgUrl = areas.image();
                        if(imgUrl != null && !imgUrl.equals("")) {
                            LinearLayout.LayoutParams descImgFrameParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            boolean fullWidthImages = context.getResources().getBoolean(R.bool.fullWidthImagesEnabled);
                            if(fromEventBus != null && fromEventBus.fullWidthImagesEnabled != null) {
                                fullWidthImages = fromEventBus.fullWidthImagesEnabled.booleanValue();
                            }
                            // Full-width images drop the side margins; otherwise 15 dp is kept on
                            // each side.
                            if(fullWidthImages) {
                                descImgFrameParams.setMargins(0, 0, 0, 0);
                            } else {
                                descImgFrameParams.setMargins(mediumMargin, 0, mediumMargin, 0);
                            }

                            descriptionImage.setLayoutParams(descImgFrameParams);
                            CustomImageWrapper.displayImage(imgUrl, descriptionImage);
                        }
                    }
                    else {
                        descriptionWrapper.setVisibility(View.GONE);
                    }
                }
                else {
                    Drawable d = context.getResources().getDrawable(R.drawable.ic_plus);
                    d.setColorFilter(textColorOnNonTransparentbg, PorterDuff.Mode.SRC_ATOP);
                    icon.setImageDrawable(d);
                    descriptionWrapper.setVisibility(View.GONE);
                }
                text.setMaxLines(2);
                text.setPadding(mediumMargin,0,mediumMargin,0);
            }
            text.setText("" + t.getName());
            text.makeBold();

            // Left alignment overrides the text layout set above.
            boolean leftAlignText = context.getResources().getBoolean(R.bool.stageNameLeftAlignEnabled);
            if(fromEventBus != null && fromEventBus.stageNameLeftAlignEnabled != null) {
                leftAlignText = fromEventBus.stageNameLeftAlignEnabled.booleanValue();
            }


            if(leftAlignText){
                text.setPadding(tinyPadding,0,mediumMargin,0);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                text.setLayoutParams(params);
                if(adapter.scheduleMode) {
                    text.setPadding(smallPadding,0,mediumMargin,0);
                    text.setGravity(Gravity.CENTER_VERTICAL);

                } else {
                    boolean whiteBackground = context.getResources().getBoolean(R.bool.whiteStagesOnWhiteBackground);
                    if(fromEventBus != null && fromEventBus.whiteStagesOnWhiteBackground != null) {
                        whiteBackground = fromEventBus.whiteStagesOnWhiteBackground.booleanValue();
                    }
                    // With separators enabled and white stages, the text goes to the top and the
                    // icon's vertical centering rule is removed.
                    if(separatorEnabled && whiteBackground) {
                        text.setGravity(Gravity.START);
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) icon.getLayoutParams();
                        layoutParams.removeRule(RelativeLayout.CENTER_VERTICAL);
                    }
                    else {
                        text.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
                    }
                }
            }

            String colorStr = context.getResources().getString(R.string.areaTextColor);
            if(fromEventBus != null && fromEventBus.areaTextColor != null) {
                colorStr = fromEventBus.areaTextColor;
            }

            // Color.parseColor throws on an unparsable value, so the configured colour must be
            // valid.
            int color = Color.parseColor(colorStr);
            description.setTextColor(color);

        }

        /**
         * Ignored in schedule mode and for areas hidden COMPLETELY. Clicking the expanded header
         * collapses it and scrolls to the top. Clicking another header turns the layout position
         * into that area's index, removes the old cells, inserts the new ones and scrolls to the
         * header.
         */
        @Override
        public void onClick(View view) {
            if(adapter.scheduleMode || ((areas.hideTimes() || Utils.isPaymentBlocked(areas)) && areas.getHideMode() == Areas.HideMode.COMPLETELY)) {
                return;
            }
            else {
                int counter = 0;
                if(adapter.lastExpandedSection == adapter.getHeaderIdForInt(getLayoutPosition())) {
                    if (adapter.myAreas.get(adapter.lastExpandedSection).getSponsorImage("SPONSOR_ADSMALL") != null) {
                        counter = 1;
                    }
                    AlphaAnimation fadeInAnimation = new AlphaAnimation(0.0f, 1.0f);
                    fadeInAnimation.setDuration(1500);
                    adapter.mRecyclerView.startAnimation(fadeInAnimation);
                    // Both the index and the id are cleared, so a later setDay will not reopen
                    // this area.
                    adapter.lastExpandedSection = -1;
                    adapter.lastExpandedSectionId = -1;
                    adapter.notifyDataSetChanged();
                    adapter.mRecyclerView.scrollToPosition(0);
                }
                else {
                    // For a header before the expanded area, position - 1 is the index; for one
                    // after it, the expanded area's cells and ad are also subtracted. Example: e =
                    // 1 and n = 2 with an ad, so position 6 gives 5 - 2 - 1 = 2.
                    int insertMePosition = getLayoutPosition() - 1;
                    if(adapter.lastExpandedSection > -1) {
                        if(insertMePosition > adapter.lastExpandedSection) {
                            insertMePosition = insertMePosition - adapter.allLineups.get(adapter.lastExpandedSection).size();
                            if (adapter.myAreas.get(adapter.lastExpandedSection).getSponsorImage("SPONSOR_ADSMALL") != null) {
                                counter = 1;
                                insertMePosition--;
                            }
                        }
                        // The old cells started at position e + 2, and the range also covers the
                        // ad row when there was one.
                        adapter.notifyItemRangeRemoved(adapter.lastExpandedSection + 2, adapter.allLineups.get(adapter.lastExpandedSection).size() + counter);
                    }
                    // Refreshes the previously expanded header so it rebinds with the collapsed
                    // icon.
                    adapter.notifyItemChanged(adapter.lastExpandedSection + 1);


                    // Position of the old header, used below to decide on the second scroll.
                    int headerPos = adapter.lastExpandedSection + 1;
                    adapter.lastExpandedSection = insertMePosition;

                    counter = 0;
                    adapter.lastExpandedSectionId = adapter.myAreas.get(insertMePosition).getId();
                    // Announces the newly expanded area to other EventBus subscribers.
                    EventBus.getDefault().post(new EventListExpanded(adapter.myAreas.get(insertMePosition)));
                    adapter.notifyItemChanged(adapter.lastExpandedSection + 1);
                    if (adapter.myAreas.get(insertMePosition).getSponsorImage("SPONSOR_ADSMALL") != null) {
                        counter = 1;
                    }
                    adapter.notifyItemRangeInserted(insertMePosition + 2, adapter.allLineups.get(insertMePosition).size() + counter);
                    // Forces a full rebind after the range notifications, so every row is
                    // recomputed from the new state.
                    adapter.notifyDataSetChanged();

                    // Once the old cells are gone, the new header sits at index + 1.
                    adapter.mRecyclerView.scrollToPosition(insertMePosition + 1);
                    AlphaAnimation fadeInAnimation = new AlphaAnimation(0.0f, 1.0f);
                    fadeInAnimation.setDuration(1500);
                    adapter.mRecyclerView.startAnimation(fadeInAnimation);

                    if(headerPos <= insertMePosition && insertMePosition >= 1) {
                        adapter.mRecyclerView.scrollToPosition(insertMePosition + 1);
                    }
                }
            }
        }
    }

    /**
     * Performer row, used both for list cells and for schedule blocks.
     */
    static class CellHolder extends RecyclerView.ViewHolder {

        private PerformerItemView performerItemView;
        private Context context;

        CellHolder(View v, Context context) {
            super(v);
            boolean locationsNewDesign = context.getResources().getBoolean(R.bool.eventLocationsNewDesign);
            AppConfigurations configuration = Utils.getConf();
            if(configuration != null && configuration.eventLocationsNewDesign != null) {
                locationsNewDesign = configuration.eventLocationsNewDesign.booleanValue();
            }
            if(locationsNewDesign) {
                // The cast requires PerformerItemViewAlternative to be a PerformerItemView, which
                // the assignment to this field implies.
                performerItemView = (PerformerItemViewAlternative)v;
            }
            else {
                performerItemView = (PerformerItemView)v;
            }
        }


        void bindCell(EventsLocationsExpandableListAdapter adapter, Lineup l, Areas areas, int cellDuration, int extraTopMargin){
            // Schedule cells get the column width, the pixel height of one hour, the preceding
            // empty minutes and the extra top margin. List cells get the tab label, which is empty
            // when there is no tab.
            if(adapter.scheduleMode) {
                performerItemView.setItemScheduleMode(l, areas, adapter.landscapeHeaderWidth, adapter.landscapeTimeHeight, cellDuration, extraTopMargin);
            }
            else {
                performerItemView.setItem(l, areas, adapter.tab != null ? adapter.tab.getLabel() : "");
            }
        }

        /**
         * Re-reads user data for the current performer without a full rebind.
         */
        void refreshGoing() {
            performerItemView.refreshUserData();
        }



    }

    /**
     * Cell for areas that hide date and time: it shows the performance name, the first artist's
     * bio and featured image, and opens the performance on click.
     */
    static class CellDateDisabledHolder extends RecyclerView.ViewHolder {

        LinearLayout wrapper;
        Text title;
        Text description;
        ImageView imageView;

        public CellDateDisabledHolder(View v) {
            super(v);
            wrapper = (LinearLayout) v.findViewById(R.id.date_cell_wrapper);
            title = (Text) v.findViewById(R.id.date_cell_title);
            description = (Text) v.findViewById(R.id.date_cell_desc);
            imageView = (ImageView) v.findViewById(R.id.date_cell_image);
        }

        void bindCell(final EventsLocationsExpandableListAdapter adapter, final Lineup lineup) {
            if(lineup != null && lineup.getPerformance() != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    title.setLetterSpacing(0.1f);
                }

                if(lineup.getPerformance().getName() != null) {
                    title.setText(lineup.getPerformance().getName());
                }

                // Cleared first because holders are recycled and the new lineup may lack a bio or
                // an image.
                description.setText("");
                imageView.setImageDrawable(null);
                if(lineup.getPerformance().getArtists() != null && lineup.getPerformance().getArtists().size() > 0) {
                    // Only the first artist of the performance is shown.
                    Artist artist = lineup.getPerformance().getArtists().get(0).getArtist();
                    if(artist != null && artist.getBio() != null && !artist.getBio().equals("")) {
                        description.setText(artist.getBio());
                    }

                    if(artist != null && artist.getImage("FEATURED_IMAGE") != null && artist.getImage("FEATURED_IMAGE").getUri() != null) {
                        CustomImageWrapper.displayImage(artist.getImage("FEATURED_IMAGE").getUri(), imageView);
                    }
                }

                wrapper.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Posts a sticky helper carrying the tab label before opening the
                        // performance screen.
                        EventBus.getDefault().postSticky(new EventLocationsFragmentStaticHelper(adapter.tab != null ? adapter.tab.getLabel() : ""));
                        boolean performanceNewView = adapter.context.getResources().getBoolean(R.bool.performanceNewViewEnabled);
                        AppConfigurations configuration = Utils.getConf();
                        if(configuration != null && configuration.performanceNewViewEnabled != null) {
                            performanceNewView = configuration.performanceNewViewEnabled.booleanValue();
                        }
                        Intent i;
                        if(performanceNewView) {
                            i = new Intent(adapter.context, PerformanceNewViewActivity.class);
                        } else {
                            i = new Intent(adapter.context, PerformanceViewActivity.class);
                        }
                        // The performance id comes from the event's lookup for this lineup, not
                        // from the lineup's own performance object.
                        i.putExtra("performance_id",adapter.event.getPerformanceForLineup(lineup).getId());
                        adapter.context.startActivity(i);
                    }
                });
            }


        }
    }

    /**
     * Small sponsor ad row shown after the expanded area's cells.
     */
    static class ADHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        ImageView bgn;
        Areas area;
        private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
        private LinearLayout parent;
        private EventsLocationsExpandableListAdapter adapter;

        ADHolder(View v) {
            super(v);
            parent = (LinearLayout) v.findViewById(R.id.locations_list_ad_item_parent);
            bgn = (ImageView) v.findViewById(R.id.locations_list_sponsor_item_image);


            Resources r = parent.getResources();
            // Fixed 55 dp height with 6 dp side margins and a 3 dp top margin; the width wraps the
            // image.
            float height = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 55, r.getDisplayMetrics());
            float horizontalMargins = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, r.getDisplayMetrics());
            float verticalMargins = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, r.getDisplayMetrics());

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, (int)height);
            params.setMargins((int)horizontalMargins, (int)verticalMargins, (int)horizontalMargins, 0);
            parent.setLayoutParams(params);

            v.setOnClickListener(this);
        }

        void bindCell(Areas area, EventsLocationsExpandableListAdapter adapter){
            this.adapter =  adapter;
            this.area = area;
            String sponsorImage = "";
            // Loads the sponsor image only when its URI is non-empty; otherwise the image view
            // keeps whatever it showed before.
            if(area.getSponsorImage("SPONSOR_ADSMALL") != null) {
                sponsorImage = area.getSponsorImage("SPONSOR_ADSMALL").getUri();
            }
            if(sponsorImage != null && sponsorImage.length() > 0) {
                CustomImageWrapper.displayImage(sponsorImage, bgn);
            }
        }

        @Override
        public void onClick(View view) {
            // Opens the performance screen with the area's sponsor id and type "sponsor"; bindCell
            // must have run first.
            Intent intent = new Intent(adapter.context, PerformanceViewActivity.class);
            intent.putExtra("performance_id", area.getSponsorId());
            intent.putExtra("type", "sponsor");
            adapter.context.startActivity(intent);
        }
    }


    /**
     * Top-left corner cell of the hour grid.
     */
    static class DateHolder extends RecyclerView.ViewHolder {

        private Text text;
        private LinearLayout wrapper;

        private EventsLocationsExpandableListAdapter adapter;

        DateHolder(View view) {
            super(view);
            text = (Text)view.findViewById(R.id.landscape_stage);
            wrapper = (LinearLayout)view.findViewById(R.id.fragment_locations_list_date_wrapper);
        }



        void bindTime(Date date, EventsLocationsExpandableListAdapter adapter){
            // Same height as the schedule headers and same width as the hour column.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(adapter.landscapeTimeWidth, adapter.landscapeHeaderHeight);
            wrapper.setLayoutParams(params);

            // Theme colours apply only when a text colour is set; the primary colour is optional
            // within that.
            if(adapter.event != null && adapter.event.getTheme() != null && adapter.event.getTheme().getTextColour() != null) {
                if(adapter.event.getTheme().getPrimaryColour() != null) {
                    wrapper.setBackgroundColor(Color.parseColor(adapter.event.getTheme().getPrimaryColour()));
                }
                text.setTextColor(Color.parseColor(adapter.event.getTheme().getTextColour()));
            }
        }

    }

    static class FooterHolder extends RecyclerView.ViewHolder {

        FooterHolder(View view) {
            super(view);
        }
    }

    /**
     * One hour row of the grid; its height sets the vertical scale on which the schedule cells are
     * placed.
     */
    static class TimeHolder extends RecyclerView.ViewHolder {

        private Text text;
        private LinearLayout wrapper;

        private EventsLocationsExpandableListAdapter adapter;

        TimeHolder(View view) {
            super(view);
            text = (Text)view.findViewById(R.id.fragment_locations_list_time_text);
            wrapper = (LinearLayout)view.findViewById(R.id.fragment_locations_list_time_wrapper);
        }



        void bindTime(String time, EventsLocationsExpandableListAdapter adapter){
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(adapter.landscapeTimeWidth, adapter.landscapeTimeHeight);

            text.setLayoutParams(params);
            text.setText(time);

            // Here the primary colour is required and the text colour is optional, the reverse of
            // DateHolder.
            if(adapter.event != null && adapter.event.getTheme() != null && adapter.event.getTheme().getPrimaryColour() != null) {
                if(adapter.event.getTheme().getTextColour() != null) {
                    text.setTextColor(Color.parseColor(adapter.event.getTheme().getTextColour()));
                }
                text.setBackgroundColor(Color.parseColor(adapter.event.getTheme().getPrimaryColour()));
            }
        }
    }

    /**
     * Optional tab image and text shown as the first list row.
     */
    static class TopImageHolder extends RecyclerView.ViewHolder {

        private ImageView imageView;
        private Text description;
        private LinearLayout wrapper;

        public TopImageHolder(View v) {
            super(v);
            imageView = (ImageView) v.findViewById(R.id.locations_list_item_header_image);
            description = (Text) v.findViewById(R.id.locations_list_item_header_description);
            wrapper = (LinearLayout) v.findViewById(R.id.image_holder_wrapper);
        }

        public void bindTopImageHeader(String image, String descString, Context context) {
            // With neither an image nor text, the row collapses: every view is set to GONE with
            // zero margins.
            if(image == null && descString == null) {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.setMargins(0,0,0,0);
                imageView.setLayoutParams(params);
                imageView.setVisibility(View.GONE);
                description.setLayoutParams(params);
                description.setVisibility(View.GONE);
                wrapper.setLayoutParams(params);
                wrapper.setVisibility(View.GONE);
                return;
            }
            if(image != null) {
                CustomImageWrapper.displayImage(image, imageView);
            }
            if(descString != null) {
                description.setText(descString);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    description.setLetterSpacing(0.15f);
                }

                description.setLineSpacing(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0.8f, context.getResources().getDisplayMetrics()),1.0f);
            }

            // Text colour comes from resources and is overridden by the app configuration when
            // set.
            String colorStr = context.getResources().getString(R.string.headerTextColor);
            AppConfigurations fromEventBus = Utils.getConf();
            if(fromEventBus != null && fromEventBus.headerTextColor != null) {
                colorStr = fromEventBus.headerTextColor;
            }
            int color = Color.parseColor(colorStr);

            description.setTextColor(color);
        }
    }

    /**
     * Returns the index of the first entry in days with the same day of month as date, or 0 when
     * none matches or either value is null. Example: with days on the 12th, 13th and 14th and a
     * date on the 13th, the result is 1.
     */
    private int getDayForLineup(Date date) {
        if(days != null && date != null) {
            for(int i = 0; i < days.size(); i++) {
                Calendar c1 = Calendar.getInstance();
                c1.setTime(days.get(i));
                Calendar c2 = Calendar.getInstance();
                c2.setTime(date);
                // Only the day-of-month fields are compared, each read through a Calendar in the
                // default zone.
                if(c1.get(Calendar.DAY_OF_MONTH) == c2.get(Calendar.DAY_OF_MONTH)) {
                    return i;
                }
            }
        }
        return 0;
    }
}
