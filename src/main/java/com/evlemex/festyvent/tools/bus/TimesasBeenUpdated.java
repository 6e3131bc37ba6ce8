/*
 * Empty event type with no data; only its class is meaningful.
 */
package com.evlemex.festyvent.tools.bus;

public class TimesasBeenUpdated {
}
