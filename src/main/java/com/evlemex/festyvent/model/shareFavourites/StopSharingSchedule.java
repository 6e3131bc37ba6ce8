package com.evlemex.festyvent.model.shareFavourites;

/**
 * Event for pressing the stop sharing button.
 */
public class StopSharingSchedule {

}
