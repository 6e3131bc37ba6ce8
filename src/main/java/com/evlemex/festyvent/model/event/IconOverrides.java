/*
 * Declares no fields or methods, so an instance carries no data.
 */
package com.evlemex.festyvent.model.event;

public class IconOverrides {
}
