package com.evlemex.festyvent.model.shareFavourites;

/**
 * Event asking for the server user to be refreshed.
 */
public class RefreshServerUser {
}
