package com.evlemex.festyvent.tools.bus;

/**
 * Event to request category list
 */
public class TagRequest {
}
