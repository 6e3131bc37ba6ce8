/*
 * Read-only details of one tab: its position, title and description, an image URL, a content URI,
 * a weather code and a publish string.
 */
package com.evlemex.festyvent.model.event;

public class TabDetails {
    /**
     * An int, so it is 0 when not given.
     */
    private int position;
    private String title;
    private String description;
    private String imageURL;
    private String contentURI;
    private String weatherCode;
    /**
     * Kept as a plain string, not parsed into a Date.
     */
    private String published;

    public int getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getImageURL() {
        return imageURL;
    }

    public String getContentURI() {
        return contentURI;
    }

    public String getWeatherCode() {
        return weatherCode;
    }

    public String getPublished() {
        return published;
    }
}
