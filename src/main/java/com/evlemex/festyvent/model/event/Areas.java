/*
 * Holds one stage or area parsed by Gson, with its lineup slots, bounds, sponsor data and a
 * description field that itself holds JSON. Most display rules are derived on demand: the hide
 * mode, the time-hiding and payment flags, tabs, map boxes, pin, image and text. Each comes from
 * parsing that description into an AreaDescription with the shared static Gson, so every call
 * parses again, and a missing or malformed description falls back to defaults. Day views filter
 * the lineup on each slot's offset start time in a given time zone, then sort by start time or by
 * name.
 */
package com.evlemex.festyvent.model.event;

import android.content.Context;

import com.google.android.gms.maps.model.Marker;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.TimeZone;

/**
 * Stage/area model. It provides all the attributes from the server, and also a couple of useful functions
 */
public class Areas implements AttendableListingAttributes {
    /**
     * Modes that getHideMode derives from the description's hideMode string; NONE is the fallback
     * when no mapping applies.
     */
    public enum HideMode {
        COMPLETELY, ONLY_TIME, SHOW_ALPHABETICALLY, NONE, HIDE_DATE_TIME, HIDE_ONLY_TIME }

    private String description;

    private long id, sponsorId;
    private ArrayList<URL> sponsorSpecUrls;

    /**
     * Compares year and day-of-year in timeZone, so 23:30 and 00:30 an hour later count as
     * different days, and the answer can change with the zone; the check is symmetric.
     */
    public boolean isSameDate(Date date, Date common, TimeZone timeZone){
        Calendar lineupCal = Calendar.getInstance();
        Calendar commonCal = Calendar.getInstance();
        lineupCal.setTimeZone(timeZone);
        commonCal.setTimeZone(timeZone);

        lineupCal.setTime(date);
        commonCal.setTime(common);

        return lineupCal.get(Calendar.YEAR) == commonCal.get(Calendar.YEAR)
                && lineupCal.get(Calendar.DAY_OF_YEAR) == commonCal.get(Calendar.DAY_OF_YEAR);

    }

    /**
     * Sorts on the raw start time, not the offset one used for day filtering.
     */
    private class CustomComparator implements Comparator<Lineup> {
        @Override
        public int compare(Lineup o1, Lineup o2) {
            return o1.getStartTime().compareTo(o2.getStartTime());
        }
    }

    /**
     * Uses String.compareTo, so the order is case-sensitive and upper-case letters come before
     * lower-case.
     */
    private class CustomNameComparator implements Comparator<Lineup> {
        @Override
        public int compare(Lineup o1, Lineup o2) {
            return o1.getName().compareTo(o2.getName());
        }
    }

    public ArrayList<Lineup> getLineupsPerDay(Date common, TimeZone timeZone, Context context){
        return getLineupsPerDay(common, timeZone, context, false);
    }

    /**
     * Builds a new list of the slots whose offset start time falls on the same day as common, then
     * sorts it; lineup must be non-null, and an empty lineup gives an empty list.
     */
    public ArrayList<Lineup> getLineupsPerDay(Date common, TimeZone timeZone, Context context, boolean alphabetical){
        ArrayList<Lineup> lineups = new ArrayList<Lineup>();
        for(Lineup currentLineup : lineup){
            if(isSameDate(common, currentLineup.getOffsetStartTime(context), timeZone)){
                lineups.add(currentLineup);
            }
        }
        // Collections.sort is stable, so slots with equal names or equal start times keep their
        // lineup order.
        if(alphabetical) {
            Collections.sort(lineups, new CustomNameComparator());
        }else{
            Collections.sort(lineups, new CustomComparator());
        }
        return lineups;
    }

    public ArrayList<Date> getAllLineupDates(TimeZone timeZone, Context context){
        ArrayList<Date> dates = new ArrayList<Date>();
        for(Lineup currentLineup : lineup){
            dates.add(currentLineup.getOffsetStartTime(context));
        }
        return dates;
    }

    private long order;


    /************************* GSON parsing *********************************/
    static GsonBuilder builder = new GsonBuilder();
    static Gson gson = builder.create();



    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getSponsorId() {
        return sponsorId;
    }

    public void setSponsorId(long sponsorId) {
        this.sponsorId = sponsorId;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public ArrayList<URL> getSponsorSpecUrls() {
        return sponsorSpecUrls;
    }

    public void setSponsorSpecUrls(ArrayList<URL> sponsorSpecUrls) {
        this.sponsorSpecUrls = sponsorSpecUrls;
    }

    /**
     * Parses on every call and returns null when description is null, the JSON is malformed or
     * parsing yields null, so callers must handle null.
     */
    public AreaDescription getAreaDescription(){
        try {
            if(getDescription() != null) {
                AreaDescription desc = gson.fromJson(getDescription(), AreaDescription.class);
                if(desc != null){
                    return desc;
                }
            }
        }catch (JsonSyntaxException ex){

        }
        return null;
    }

    /**
     * Two non-empty texts are joined with two newlines; if only one is non-empty it is returned
     * alone, and if neither is, or nothing parses, the result is an empty string.
     */
    public String description(){
        AreaDescription description = this.getAreaDescription();

        String desc1 = "";
        String desc2 = "";

        boolean d1 = false;

        if(description != null) {
            if(description.getDescription() != null && !description.getDescription().equals("")) {
                desc1 = description.getDescription();
                d1 = true;
            }
            if(description.getDescription2() != null && !description.getDescription2().equals("")) {
                desc2 =  description.getDescription2();
            }
        }

        if(d1 && !desc2.equals("")){
            return desc1+"\n\n"+desc2;
        }

        return desc1+desc2;
    }

    /**
     * True only for exactly "yes"; "payments" does not count here, unlike in getHideMode.
     */
    public boolean getHideTimesForPerformances() {
        AreaDescription description = this.getAreaDescription();

        boolean hide = false;

        if(description != null && description.getHideTimesForPerformances() != null) {
            if(description.getHideTimesForPerformances().equals("yes")) {
                hide = true;
            }
        }

        return hide;
    }

    public String image(){
        AreaDescription description = this.getAreaDescription();
        if(description == null){
            return "";
        }
        String image = description.getImage();
        if(image != null){
            return image;
        }
        return "";
    }

    /**
     * Maps hideMode only when hideTimesForPerformances is "yes" or "payments": "payments" with
     * "showOnlyTime" gives ONLY_TIME. Any other flag, an unknown or differently cased mode, or no
     * description gives NONE.
     */
    public HideMode getHideMode(){
        AreaDescription description = this.getAreaDescription();

        if(description != null && description.getHideMode() != null) {
            if ("yes".equals(description.getHideTimesForPerformances()) || "payments".equals(description.getHideTimesForPerformances())) {
                if(description.getHideMode().equals("hideCompletely")) {
                    return HideMode.COMPLETELY;
                }
                else if (description.getHideMode().equals("showOnlyTime")){
                    return HideMode.ONLY_TIME;
                }
                else if (description.getHideMode().equals("showAlphabetically")){
                    return HideMode.SHOW_ALPHABETICALLY;
                }
                else if(description.getHideMode().equals("hideDateAndTime")) {
                    return HideMode.HIDE_DATE_TIME;
                }
                else if(description.getHideMode().equals("hideOnlyTime")){
                    return HideMode.HIDE_ONLY_TIME;
                }
            }
        }
        return HideMode.NONE;
    }

    @Override
    public boolean hideTimes(){
        AreaDescription description = this.getAreaDescription();

        boolean hide = false;

        if(description != null && description.getHideTimesForPerformances() != null) {
            if(description.getHideTimesForPerformances().equals("yes")) {
                hide = true;
            }
        }

        return hide;
    }



    /**
     * Splits showInVip on literal dots, so "a.b" gives [a, b]. With no showInVip the result is one
     * empty string, and with no description it is an empty array, so the two cases differ in
     * length.
     */
    public String[] showInTabs(){
        AreaDescription description = this.getAreaDescription();

        if(description != null) {
            if (description.getShowInVip() != null) {
                return description.getShowInVip().split("\\.");
            }else{
                return new String[]{""};
            }
        }
        return new String[]{};
    }

    /**
     * True only for exactly "payments", which getHideMode also accepts as enabling a hide mode.
     */
    @Override
    public boolean isPayment() {
        AreaDescription description = this.getAreaDescription();

        boolean hide = false;

        if(description != null && description.getHideTimesForPerformances() != null) {
            if(description.getHideTimesForPerformances().equals("payments")) {
                hide = true;
            }
        }

        return hide;
    }

    /**
     * Returns the description's boxes as they are, or a new empty list when there is no parsed
     * description.
     */
    public ArrayList<AreaDescriptionBox> getMapAreas(){
        AreaDescription description = this.getAreaDescription();
        if(description != null) {
            return description.getAreas();
        }
        return new ArrayList<AreaDescriptionBox>();
    }

    public AreaPin getAreaPin(){
        AreaDescription description = this.getAreaDescription();
        if(description != null) {
            return description.getPin();
        }
        return null;
    }

    private ArrayList<URL> sponsorUrls;

    public ArrayList<URL> getSponsorUrls() {
        return sponsorUrls;
    }

    public void setSponsorUrls(ArrayList<URL> sponsorUrls) {
        this.sponsorUrls = sponsorUrls;
    }


    private ArrayList<Images> sponsorImages;

    public ArrayList<Images> getSponsorImages() {
        return sponsorImages;
    }

    public void setSponsorImages(ArrayList<Images> sponsorImages) {
        this.sponsorImages = sponsorImages;
    }

    private String colour;

    /**
     * A null or empty colour falls back to a fixed default hex colour.
     */
    @Override
    public String getColour() {
        if(colour != null && !colour.equals("")){
            return colour;
        }
        return "#f71c54";
    }

    public void setColour(String colour) {
        this.colour = colour;
    }

    public long getOrder() {
        return order;
    }

    public void setOrder(long order) {
        this.order = order;
    }

    private String image;

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    /************************* GSON parsing *********************************/

    private ArrayList<Lineup> lineup;

    public ArrayList<Lineup> getLineup() {
        return lineup;
    }

    public void setLineup(ArrayList<Lineup> lineup) {
        this.lineup = lineup;
    }

    /************************* GSON parsing *********************************/

    private ArrayList<Bounds> bounds;

    public ArrayList<Bounds> getBounds() {
        return bounds;
    }

    public void setBounds(ArrayList<Bounds> bounds) {
        this.bounds = bounds;
    }

    /************************* GSON parsing *********************************/


    private String name;

    @Override
    public String getName() {
        return name;
    }

    /**
     * Collects unique genres in first-seen order and skips slots with null genres; the contains
     * check makes the cost grow with slots times genres, and lineup must be non-null.
     */
    public ArrayList<String> getGenres(){
        ArrayList<String> allGenres = new ArrayList<String>();
        for(Lineup currentLineup : lineup){
        if(currentLineup.getGenres() != null) {
            ArrayList<String> genres = currentLineup.getGenres();
            for (String genre : genres) {
                if (!allGenres.contains(genre)) {
                    allGenres.add(genre);
                }
            }
        }
        }
        return allGenres;
    }


    @Override
    public boolean isHideCompletely() {
        return getHideMode() == HideMode.COMPLETELY;
    }

    /**
     * Always false for areas, so only the hide mode drives complete hiding.
     */
    @Override
    public boolean isHideStageCompletely() {
        return false;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Matches roles ignoring case by upper-casing both sides and skips null roles; returns the
     * first match or null, and role and sponsorImages must be non-null.
     */
    public Images getSponsorImage(String role){

        for(int i = 0; i < sponsorImages.size(); i++){
            if(sponsorImages.get(i).getRole() != null) {
                if (sponsorImages.get(i).getRole().toUpperCase().equals(role.toUpperCase())) {
                    return sponsorImages.get(i);
                }
            }
        }
        return null;
    }

    private Marker markerReference;

    public Marker getMarkerReference() {
        return markerReference;
    }

    public void setMarkerReference(Marker markerReference) {
        this.markerReference = markerReference;
    }

    /**
     * Always true without VIP. Otherwise true only if type exactly equals one dot-separated entry
     * of showInVip, so "a.b" with type "b" gives true, and no description or no showInVip gives
     * false.
     */
    public boolean shouldShouldInTab(boolean festivalWithVip, String type){
        if(!festivalWithVip)return true;

        boolean showInVip = false;

        AreaDescription description = getAreaDescription();
        if(description != null && description.getShowInVip() != null) {
            for (String tab : description.getShowInVip().split("\\.")) {
                if (tab.equals(type)) {
                    showInVip = true;
                }
            }
        }
        return showInVip;
    }
}
