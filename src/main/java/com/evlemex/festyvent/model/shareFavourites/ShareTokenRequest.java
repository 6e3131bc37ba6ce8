package com.evlemex.festyvent.model.shareFavourites;

/**
 * Event for the BUS used when the user has presses the share favourites buttons.
 */
public class ShareTokenRequest {
}
