package com.evlemex.festyvent.tools.bus;

/**
 * Empty event to open the mixer activity
 */
public class OpenMixer {
}
