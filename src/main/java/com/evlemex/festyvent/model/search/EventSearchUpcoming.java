/*
 * Subclass of EventSearch that adds no fields or behaviour and differs only in type.
 */
package com.evlemex.festyvent.model.search;

public class EventSearchUpcoming extends EventSearch {
}
