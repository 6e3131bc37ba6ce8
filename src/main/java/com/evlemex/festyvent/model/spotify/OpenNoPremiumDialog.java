/*
 * Empty type with no state. An instance carries only its class.
 */
package com.evlemex.festyvent.model.spotify;

public class OpenNoPremiumDialog {
}
