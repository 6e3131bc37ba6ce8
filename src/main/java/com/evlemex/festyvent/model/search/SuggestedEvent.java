package com.evlemex.festyvent.model.search;

/**
 * Helper class for suggested events.
 */
public class SuggestedEvent extends EventSearch {

}
