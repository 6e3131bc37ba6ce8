/*
 * Holds a ServerUser and three event lists (going, attended, viewed) for the whole process,
 * reached through one lazily created instance. The private constructor forces all access through
 * getInstance. Setters store the given references as they are, and each list stays null until it
 * is set.
 */
package com.evlemex.festyvent.view.myEvents;

import com.evlemex.festyvent.model.search.Events;
import com.evlemex.festyvent.model.user.ServerUser;

import java.util.ArrayList;

public class MyEventsStaticData {
    private static MyEventsStaticData instance;
    ServerUser user;

    public ServerUser getUser() {
        return user;
    }

    public void setUser(ServerUser user) {
        this.user = user;
    }

    public static MyEventsStaticData getInstance() {
        // The instance is created on the first call, and the same instance is returned on every
        // later call.
        if (instance == null)
            instance = new MyEventsStaticData();
        return instance;
    }

    private MyEventsStaticData() {
    }

    ArrayList<Events> going;
    ArrayList<Events> attended;
    ArrayList<Events> viewed;

    public ArrayList<Events> getGoing() {
        return going;
    }

    public void setGoing(ArrayList<Events> going) {
        this.going = going;
    }

    public ArrayList<Events> getAttended() {
        return attended;
    }

    public void setAttended(ArrayList<Events> attended) {
        this.attended = attended;
    }

    public ArrayList<Events> getViewed() {
        return viewed;
    }

    public void setViewed(ArrayList<Events> viewed) {
        this.viewed = viewed;
    }
}
