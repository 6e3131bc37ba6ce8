/*
 * Holds a user account as exchanged with the server, with the events the user attends, the lineup
 * entries flagged as attending, and pending (dirty) changes to both. Events are matched by uid and
 * lineups by Lineup.isEqual, so separate objects for the same item are treated as one. The dirty
 * lists are created on first use, so isDirty, setDirty and removeDirty can be called in any order.
 * getAttending with a category splits attended events by official end against the current time,
 * and getAttendingLineups collects an event's lineups by attendance and sorts them by start.
 */
package com.evlemex.festyvent.model.user;

import com.evlemex.festyvent.model.AttendableObject;
import com.evlemex.festyvent.model.ServerWrapper;
import com.evlemex.festyvent.model.device.DeviceServer;
import com.evlemex.festyvent.model.event.Areas;
import com.evlemex.festyvent.model.event.Lineup;
import com.evlemex.festyvent.model.event.SingleEvent;
import com.evlemex.festyvent.model.search.Events;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class ServerUser implements ServerWrapper {

    private String fbId;
    private String phoneNumber;
    private ArrayList<DeviceServer> devices;
    private String emailAddress;
    private String gender;
    private boolean active;
    private String username;
    private ArrayList<Events> attending;
    /**
     * Events whose attendance change is still pending; isDirty looks only at this list, so pending
     * lineup changes do not make the user dirty.
     */
    private ArrayList<Events> dirtyAttending;
    private ArrayList<Lineup> dirtyFlaggedAsAttending;
    private Calendar expired;
    private ArrayList<String> roles;
    private String eTag;
    private String uid;

    private ArrayList<Lineup> flaggedAsAttending;
    private Set<String> tabsUnlocked;
    private List<String> blockedGetSocialUsers;
    private ArrayList<FlaggedAsAttending> sharedSchedules;

    public ArrayList<FlaggedAsAttending> getSharedSchedules() {
        return sharedSchedules;
    }

    public void setSharedSchedules(ArrayList<FlaggedAsAttending> sharedSchedules) {
        this.sharedSchedules = sharedSchedules;
    }

    public List<String> getBlockedGetSocialUsers(){
        return blockedGetSocialUsers;
    }

    public void setBlockedGetSocialUsers(List<String> blockedUsers){
        this.blockedGetSocialUsers = blockedUsers;
    }

    @Override
    public void setEtag(String etag){
        eTag = etag;
    }

    @Override
    public String getEtag(){
        return eTag;
    }

    public boolean isDirty(){
        if(dirtyAttending == null) dirtyAttending = new ArrayList<Events>();
        return dirtyAttending.size() > 0;
    }

    public void setDirty(Events event){
        if(dirtyAttending == null) dirtyAttending = new ArrayList<Events>();
        dirtyAttending.add(event);
    }

    /**
     * Removes every pending entry with the same uid, not just the first, through the iterator so
     * removal inside the loop does not throw ConcurrentModificationException.
     */
    public void removeDirty(Events event){
        if(dirtyAttending == null) dirtyAttending = new ArrayList<Events>();

        Iterator<Events> iterator = dirtyAttending.iterator();
        while (iterator.hasNext()) {
            Events dirty = iterator.next();
            // The given event and its uid must be non-null, or this comparison throws.
            if (event.getUid().equals(dirty.getUid()))
                iterator.remove();
        }
    }

    public void setDirty(Lineup lineup){
        if(dirtyFlaggedAsAttending == null) dirtyFlaggedAsAttending = new ArrayList<Lineup>();
        dirtyFlaggedAsAttending.add(lineup);
    }

    /**
     * Removes all pending lineups that isEqual the given one.
     */
    public void removeDirty(Lineup lineup){
        if(dirtyFlaggedAsAttending == null) dirtyFlaggedAsAttending = new ArrayList<Lineup>();

        Iterator<Lineup> iterator = dirtyFlaggedAsAttending.iterator();
        while (iterator.hasNext()) {
            Lineup dirty = iterator.next();
            if (lineup.isEqual(dirty))
                iterator.remove();
        }
    }

    /**
     * Linear scan by uid; an unset attending list means not attending.
     */
    public boolean isAttendingEvent(Events event){

        String dirtyUid = event.getUid();
        if(attending != null){
            for(Events evt : attending){
                if(evt.getUid().equals(dirtyUid)) return true;
            }
        }
        return false;
    }

    public boolean isAttending(AttendableObject att) {
        // Dispatch uses the exact runtime class, so any other subclass of Events or Lineup falls
        // through to false.
        if(att.getClass().equals(Events.class) || att.getClass().equals(SingleEvent.class)){
            return isAttendingEvent((Events) att);
        }
        else if(att.getClass().equals(Lineup.class)) return isAttendingLineup((Lineup) att);
        return false;
    }

    public boolean isAttendingLineup(Lineup dirty){
        if(flaggedAsAttending == null || flaggedAsAttending.size() == 0) return false;
        for(Lineup lup : flaggedAsAttending){
            if(lup.isEqual(dirty)) return true;
        }
        return false;
    }

    public void attending(Events event){
        if (attending == null) attending = new ArrayList<Events>();
        // Skips an event whose uid is already in the list, so attending holds no uid duplicates.
        if (!isAttending(event)) attending.add(event);
    }

    public void attending(AttendableObject att) {
        // Only Events and SingleEvent objects are stored; a Lineup or any other attendable is
        // ignored here.
        if(att.getClass().equals(Events.class) || att.getClass().equals(SingleEvent.class)){
           if (attending == null) attending = new ArrayList<Events>();
           if (!isAttending(att)) attending.add((Events) att);

        }
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getFbId() {
        return fbId;
    }

    public void setFbId(String fbId) {
        this.fbId = fbId;
    }

    public ArrayList<String> getRoles() {
        return roles;
    }

    public void setRoles(ArrayList<String> roles) {
        this.roles = roles;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public ArrayList<Lineup> getFlaggedAsAttending() {
        if(flaggedAsAttending != null) {
            return flaggedAsAttending;
        }else{
            // The fresh list is not stored, so items added to it by a caller are lost.
            return new ArrayList<Lineup>();
        }
    }

    public void setFlaggedAsAttending(ArrayList<Lineup> flaggedAsAttending) {
        this.flaggedAsAttending = flaggedAsAttending;
    }

    public Set<String> getTabsUnlocked() {
        return tabsUnlocked;
    }

    public void setTabsUnlocked(Set<String> tabsUnlocked) {
        this.tabsUnlocked = tabsUnlocked;
    }

    public String getEmailAddress() {
        return emailAddress;
    }

    public void setEmailAddress(String emailAddress) {
        this.emailAddress= emailAddress;
    }

    public boolean getActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public ArrayList<Events> getAttending() {
        return attending;
    }

    public ArrayList<Events> getAttending(EventCategory category){
        return getAttending(category, null);
    }

    /**
     * With a programmeId, events outside that programme are skipped first. ATTENDING keeps events
     * whose official end is still ahead, ATTENDED those already over, and VIEWED adds nothing.
     * Example: at 20:00 an event ending at 22:00 is ATTENDING and one that ended at 18:00 is
     * ATTENDED; one ending exactly now is in neither, as before and after are both false. A null
     * category throws NullPointerException at the switch.
     */
    public ArrayList<Events> getAttending(EventCategory category, Long programmeId){
        ArrayList<Events> events = new ArrayList<Events>();
        Date currentTime = new Date();
        if (attending == null) return events;
        for (Events e : attending) {
            if (programmeId != null) {
                if (!e.isPartOfProgramme(programmeId)) continue;
            }
            switch (category) {
                case VIEWED:
                    break;
                case ATTENDING:
                    if (currentTime.before(e.getOfficialEnd())) events.add(e);
                    break;
                case ATTENDED:
                    if (currentTime.after(e.getOfficialEnd())) events.add(e);
                    break;
            }
        }

        return  events;
    }

    public void setAttending(ArrayList<Events> attending) {
        this.attending = attending;
    }

    public ArrayList<DeviceServer> getDevices() {
        return devices;
    }

    public void setDevices(ArrayList<DeviceServer> devices) {
        this.devices = devices;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public boolean hasPhoneNumber() {
        if(phoneNumber == null || phoneNumber.equals("")) return false;
        return true;
    }

    public enum EventCategory {
        VIEWED(0),
        ATTENDED(1),
        ATTENDING(2);

        private final int value;

        EventCategory(int value) {
            this.value = value;
        }

        public int getValue() {
            return this.value;
        }

        /**
         * Inverse of getValue for 0, 1 and 2; any other number gives null.
         */
        public static EventCategory fromInteger(int x) {
            switch (x) {
                case 0:
                    return VIEWED;
                case 1:
                    return ATTENDED;
                case 2:
                    return ATTENDING;
            }
            return null;
        }
    }

    /**
     * Walks every area's lineup and keeps entries whose attendance equals forAttending, so true
     * returns the flagged lineups and false the rest, then sorts them by official start, earliest
     * first.
     */
    public  ArrayList<Lineup> getAttendingLineups(SingleEvent event, boolean forAttending){
        ArrayList<Lineup> lineups = new ArrayList<>();

        for(Areas area : event.getAreas()){
            for(Lineup lup : area.getLineup()){
                if(isAttendingLineup(lup) == forAttending){
                    lineups.add(lup);
                }
            }
        }

        Collections.sort(lineups, new Comparator<Lineup>() {
            @Override
            public int compare(Lineup lhs, Lineup rhs) {
                // Every collected lineup needs an official start, since a null one throws during
                // the sort.
                return lhs.getOfficialStart().compareTo(rhs.getOfficialStart());
            }
        });
        return lineups;
    }

    @Override
    public Calendar getExpired() {
        return expired;
    }

    @Override
    public void setExpired(final Calendar expired) {
        this.expired = expired;
    }
}
