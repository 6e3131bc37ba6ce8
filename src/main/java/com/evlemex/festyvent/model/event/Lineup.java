/*
 * Models one scheduled performance slot and exposes calendar and listing views of itself. Times
 * come from two sources: startTime as a Date, shifted through Utils for day grouping, and
 * startString as text in yyyy/MM/dd HH:mm form, parsed for the weekday and month and split for the
 * hour. Name and genres are read from the attached performance, while calendar location, time zone
 * and uid come from the owning SingleEvent passed in.
 */
package com.evlemex.festyvent.model.event;

import android.content.Context;

import com.evlemex.festyvent.model.AttendableObject;
import com.evlemex.festyvent.model.CalenderEvent;
import com.evlemex.festyvent.tools.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class Lineup implements CalenderEvent, AttendableObject{
    private long id;

    private long uid;
    private Date startTime;
    private long length;
    private Performances performance;

    private String uidString;

    @Override
    public String getShortDescription() {
        return "";
    }

    public String getUidString() {
        return uidString;
    }

    public void setUidString(String uidString) {
        this.uidString = uidString;
    }

    public Date getStartTime() {
        return startTime;
    }

    public Date getOffsetStartTime(Context context){
        return Utils.convertToOffsetHour(context, startTime);
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public void setStartTime(Date startTime) {
        this.startTime = startTime;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getLength() {
        return length;
    }

    public void setLength(long length) {
        this.length = length;
    }

    public Performances getPerformance() {
        return performance;
    }

    public void setPerformance(Performances performance) {
        this.performance = performance;
    }

    private String startString;

    public String getStartString() {
        return startString;
    }

    public void setStartString(String startString) {
        this.startString = startString;
    }

    private boolean headline;

    public boolean getHeadline() {
        return headline;
    }

    public void setHeadline(boolean headline) {
        this.headline = headline;
    }

    /**
     * Takes the second space-separated token of startString, the HH:mm part, so startString must
     * contain a space.
     */
    @Override
    public String getLocalHour() {
        return getStartString().split(" ")[1];
    }

    public ArrayList<String> getGenres(){
        return getPerformance().getGenres();
    }

    @Override
    public String getLocalWeekDate() {
        return new SimpleDateFormat("E dd").format(getLocalDate());
    }

    /**
     * Same format, applied after the Utils hour offset.
     */
    @Override
    public String getLocalWeekDate(Context context) {
        return new SimpleDateFormat("E dd").format(Utils.convertToOffsetHour(context, getLocalDate()));
    }

    @Override
    public Date getOfficialStart() {
        return startTime;
    }

    /**
     * Adds length minutes to the start, so a length of 45 adds 45 × 60000 = 2,700,000 ms.
     */
    @Override
    public Date getOfficialEnd() {
        return new Date(startTime.getTime() + getLength() * 60000);
    }

    /**
     * Parses in the device default time zone; on a parse error it logs the error and returns the
     * current time instead.
     */
    private Date getLocalDate(){
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm");
        Date date = new Date();
        try {
            date = sdf.parse(startString);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    @Override
    public String getLocalMonth() {
        return new SimpleDateFormat("MMMM yyyy").format(getLocalDate());
    }

    @Override
    public String getName() {
        return getPerformance().getName();
    }

    /**
     * event must be a SingleEvent, or the cast throws ClassCastException; the same holds for getTz
     * and getCalendarUid.
     */
    @Override
    public String getCalendarLocation(CalenderEvent event) {
        return ((SingleEvent)event).getAreaForLineup(this).getName();
    }

    @Override
    public String getTz(CalenderEvent event) {
        return ((SingleEvent)event).getTz();
    }

    /**
     * Joins the event uid and this slot's uid with a dash, so event 12 and slot 7 give "12-7".
     */
    @Override
    public String getCalendarUid(CalenderEvent event) {
        return ((SingleEvent)event).getUid()+"-"+ uid;
    }

    /**
     * Matches on uidString only; a null own uidString never matches, and lineup must be non-null.
     */
    public boolean isEqual(Lineup lineup){
        if(this.uidString != null && this.uidString.equals(lineup.uidString)){
            return true;
        }
        return false;
    }


}
