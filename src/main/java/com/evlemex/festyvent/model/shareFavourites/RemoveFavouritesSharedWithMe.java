package com.evlemex.festyvent.model.shareFavourites;

/**
 * Event when the favourite tokens we have saved is changed.
 */
public class RemoveFavouritesSharedWithMe {
}
