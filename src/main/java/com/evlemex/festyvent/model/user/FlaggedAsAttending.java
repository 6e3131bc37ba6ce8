/*
 * Pairs one user's name with a list of lineup entries and checks membership with Lineup.isEqual,
 * not object identity, so an equal copy of a lineup counts as contained.
 */
package com.evlemex.festyvent.model.user;

import com.evlemex.festyvent.model.event.Lineup;

import java.util.ArrayList;

public class FlaggedAsAttending {

    private ArrayList<Lineup> lups;
    private String userName;

    public ArrayList<Lineup> getLups() {
        return lups;
    }

    public void setLups(ArrayList<Lineup> lups) {
        this.lups= lups;
    }

    public String getUserName() {
        // Null and empty names both come back as an empty string, so callers never get null.
        if(userName == null || userName.isEmpty()) return "";
        return userName;
    }

    public void setUserName(String userName) {
        this.userName= userName;
    }

    public boolean containLineup(Lineup lup) {
        if(lups == null) return false;
        for(Lineup lupLup : lups) {
            if(lupLup.isEqual(lup)) return true;
        }
        return false;
    }
}
