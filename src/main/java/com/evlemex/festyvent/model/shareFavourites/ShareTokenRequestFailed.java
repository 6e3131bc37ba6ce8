/*
 * Empty type with no state. An instance carries only its class.
 */
package com.evlemex.festyvent.model.shareFavourites;

public class ShareTokenRequestFailed {
}
