package com.evlemex.festyvent.tools.bus;

/**
 * Empty event to start the camera activity
 */
public class OpenCamera {
}
