/*
 * Holds one list entry that may carry an event, a lineup, a user, a tweet and images. Start and
 * end dates come from the lineup when one is set and from the stored dates otherwise, while
 * getDate prefers the stored start date.
 */
package com.evlemex.festyvent.model.myFestival;

import com.evlemex.festyvent.model.event.Images;
import com.evlemex.festyvent.model.event.Lineup;
import com.evlemex.festyvent.model.event.SingleEvent;
import com.evlemex.festyvent.model.user.ServerUser;

import java.util.ArrayList;
import java.util.Date;

public class MFSingleItem {

    private ArrayList<Images> lsImages;
    private Lineup lineup;
    private SingleEvent event;
    private ServerUser serverUser;
    private TwitterPost twitterPostModel;
    /**
     * Hex colour string returned by getLineupColor until setLineupColor replaces it.
     */
    private String lineupColor = "#8c0032";
    private Date eventStartDate;
    private Date eventEndDate;

    public MFSingleItem(SingleEvent event, ServerUser serverUser, Lineup lineup) {
        this.event = event;
        this.serverUser = serverUser;
        this.lineup = lineup;
        // The image list starts empty and grows only through addImage; getLsImages hands out this
        // same list.
        this.lsImages = new ArrayList<>();
    }

    public ServerUser getServerUser() {
        return serverUser;
    }

    public void setServerUser(ServerUser serverUser) {
        this.serverUser = serverUser;
    }

    public TwitterPost getTwitterPostModel() {
        return twitterPostModel;
    }

    public void setTwitterPostModel(TwitterPost twitterPostModel) {
        this.twitterPostModel = twitterPostModel;
    }

    public SingleEvent getEvent() {
        return event;
    }

    public void addImage(Images image) {
        this.lsImages.add(image);
    }

    public void setEvent(SingleEvent event) {
        this.event = event;
    }

    public ArrayList<Images> getLsImages() {
        return lsImages;

    }

    public Lineup getLineup() {
        return lineup;
    }


    public void setLineup(Lineup lineup) {
        this.lineup = lineup;
    }

    public String getLineupColor() {
        return lineupColor;
    }


    public void setLineupColor(String lineupColor) {
        this.lineupColor = lineupColor;
    }

    public Date getEventStartDate() {
        // A non-null lineup wins, so a value from setEventStartDate is ignored here while a lineup
        // is set.
        if (lineup != null) {
            return lineup.getOfficialStart();
        } else {
            return eventStartDate;
        }
    }

    public void setEventStartDate(Date eventStartDate) {
        this.eventStartDate = eventStartDate;
    }

    public Date getEventEndDate() {
        // Same rule as the start date: the lineup's official end overrides the stored end date.
        if (lineup != null) {
            return lineup.getOfficialEnd();
        } else {
            return eventEndDate;
        }
    }

    public void setEventEndDate(Date eventEndDate) {
        this.eventEndDate = eventEndDate;
    }


    /**
     * The class is used for lineup, single event and separator so this is how I use to have single source to determine the marker for each item
     * to be added in seperate section etc
     * @return Date A date of either lineup starting date or event start date.
     */
    public Date getDate() {
        // Opposite priority to getEventStartDate: with a lineup starting at 20:00 and a stored
        // start of 18:00, this returns 18:00 while getEventStartDate returns 20:00.
        if (eventStartDate != null) {
            return eventStartDate;
        }

        if (lineup != null) {
            return lineup.getOfficialStart();
        }

        // Null when neither a stored start date nor a lineup is present.
        return null;
    }
}
