package com.evlemex.festyvent.model.event;

import java.util.ArrayList;

/**
 * The lineups of one day of the event; date is the "yyyy-MM-dd" start of the lineups.
 */
public class MyDailyLineUps {
    private String date;
    private ArrayList<Lineup> lineups;

    public MyDailyLineUps(String date, ArrayList<Lineup> lineups) {
        this.date = date;
        this.lineups = lineups;
    }

    public String getDate() {
        return date;
    }

    public ArrayList<Lineup> getLineups() {
        return lineups;
    }
}
