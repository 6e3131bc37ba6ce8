/*
 * Mutable holder pairing a Lineup with its Areas. The no-argument constructor leaves both null
 * until the setters are called.
 */
package com.evlemex.festyvent.tools;

import com.evlemex.festyvent.model.event.Areas;
import com.evlemex.festyvent.model.event.Lineup;

public class PerformanceLineupStage {

    private Lineup lineup;
    private Areas areas;


    public PerformanceLineupStage() {
    }

    public PerformanceLineupStage(Lineup lineup, Areas areas) {
        this.lineup = lineup;
        this.areas = areas;
    }


    public Lineup getLineup() {
        return this.lineup;
    }

    public void setLineup(Lineup lineup) {
        this.lineup = lineup;
    }

    public Areas getAreas() {
        return this.areas;
    }

    public void setAreas(Areas areas) {
        this.areas = areas;
    }

}
