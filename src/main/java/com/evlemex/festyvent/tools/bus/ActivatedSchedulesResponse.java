/*
 * Holds the attendance schedules shared back by a server call and matches their lineups against
 * one event. getFriendsAttendingLineups pools every lineup from all schedules, then walks the
 * event's areas in order. It keeps each area lineup that isEqual matches some pooled entry. The
 * ServerWrapper etag and expiry members do nothing here.
 */
package com.evlemex.festyvent.tools.bus;

import com.evlemex.festyvent.model.ServerWrapper;
import com.evlemex.festyvent.model.event.Areas;
import com.evlemex.festyvent.model.event.Lineup;
import com.evlemex.festyvent.model.event.SingleEvent;
import com.evlemex.festyvent.model.user.FlaggedAsAttending;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class ActivatedSchedulesResponse implements ServerWrapper{
    private ArrayList<FlaggedAsAttending> sharedSchedules = new ArrayList<>();

    public ArrayList<FlaggedAsAttending> getSharedSchedules() {
        return sharedSchedules;
    }

    public void setSharedSchedules(ArrayList<FlaggedAsAttending> sharedSchedules) {
        this.sharedSchedules = sharedSchedules;
    }

    /**
     * Returns an empty list when there are no schedules, no pooled lineups or a null event.
     * Example: schedule A holding x and y plus schedule B holding y pool x, y, y. An area listing
     * y then z yields just [y], because break stops after the first match, so duplicates in the
     * pool never add an entry twice.
     */
    public List<Lineup> getFriendsAttendingLineups(SingleEvent singleEvent) {
        List<Lineup> list = new ArrayList<>();
        ArrayList<FlaggedAsAttending> schedules = this.getSharedSchedules();


        List<Lineup> masterLinup = new ArrayList<>();
        if (schedules !=null && schedules.size() >0) {

            for (FlaggedAsAttending myschedule : schedules) {

                masterLinup.addAll(myschedule.getLups());
            }
        }

        if (masterLinup.size() >0 && singleEvent!=null) {

            for (Areas area : singleEvent.getAreas()) {

                for (Lineup lineup : area.getLineup()) {

                    for (Lineup lup : masterLinup) {

                        if (lineup.isEqual(lup)) {
                            list.add(lineup);
                            break;
                        }
                    }
                }
            }
        }

        return list;
    }


    /**
     * Etag and expiry are not stored: both setters drop their argument and both getters return
     * null.
     */
    @Override
    public void setEtag(String etag) {

    }

    @Override
    public String getEtag() {
        return null;
    }

    @Override
    public Calendar getExpired() {
        return null;
    }

    @Override
    public void setExpired(Calendar expired) {

    }
}
