/*
 * Getters for an item's id, name, image, slogan and cell image.
 */
package com.evlemex.festyvent.model.event;

public interface AttendingListingInterface {

    public long getId();

    public String getName();

    public String getImage();

    public String getSlogan();

    public Images getCellImage();

}
