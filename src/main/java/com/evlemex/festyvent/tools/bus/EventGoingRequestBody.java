/*
 * Bean holding official start and end strings, each with a getter and setter. The no-argument
 * constructor leaves both null, to be filled later through the setters, while the two-argument one
 * sets both at once.
 */
package com.evlemex.festyvent.tools.bus;

public class EventGoingRequestBody {
    private String officialStart;
    private String officialEnd;

    public EventGoingRequestBody() {

    }

    public EventGoingRequestBody(String officialStart, String officialEnd) {
        this.officialStart = officialStart;
        this.officialEnd = officialEnd;
    }

    public String getOfficialStart() {
        return officialStart;
    }

    public void setOfficialStart(String officialStart) {
        this.officialStart = officialStart;
    }

    public String getOfficialEnd() {
        return officialEnd;
    }

    public void setOfficialEnd(String officialEnd) {
        this.officialEnd = officialEnd;
    }
}
