/*
 * Callback for a tap on a genre item, carrying no data.
 */
package com.evlemex.festyvent.view.custom_adapters;

public interface OnGenreItemClick {
    void onItemClick();
}
