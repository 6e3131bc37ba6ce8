package com.evlemex.festyvent.tools.bus;

/**
 * Empty event to trigger a view to the lineup times.
 */
public class UserHasPaidLineupTimes {
}
