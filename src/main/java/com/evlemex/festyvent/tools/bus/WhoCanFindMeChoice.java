/*
 * Event pairing an event id with a visibility string chosen by an integer index. The constructor
 * sets the id; visibility stays null until setVisibility maps the index to one of three strings.
 */
package com.evlemex.festyvent.tools.bus;

public class WhoCanFindMeChoice {

    private String visibility;
    private String eventid;

    public WhoCanFindMeChoice(String eventid) {
        this.eventid = eventid;
    }

    public String getVisibility() {
        return visibility;
    }

    /**
     * Maps 0, 1 and 2 to VISIBLE, PERMISSION and HIDDEN; any other value, such as -1 or 5, falls
     * back to VISIBLE.
     */
    public void setVisibility(int choice) {

        switch (choice){
            case 0:
                this.visibility = "VISIBLE";
                break;
            case 1:
                this.visibility = "PERMISSION";
                break;
            case 2:
                this.visibility = "HIDDEN";
                break;
            default:
                this.visibility = "VISIBLE";
                break;
        }


    }

    public String getEvent_id() {
        return eventid;
    }

    public void setEvent_id(String eventid) {
        this.eventid = eventid;
    }

}
