package com.evlemex.festyvent.tools.bus;

/**
 * Event for failing request of Platinium
 */
public class PlatinumRequestFailed {
}
