/*
 * Read-only attributes a listing needs to draw an item: its name, its colour and its hiding and
 * payment flags.
 */
package com.evlemex.festyvent.model.event;

public interface AttendableListingAttributes {
    public boolean isHideCompletely();
    public boolean isHideStageCompletely();
    public String getColour();
    public String getName();
    public boolean hideTimes();
    public boolean isPayment();
}
