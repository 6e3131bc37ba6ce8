/*
 * Holds a title, a description and an image string, read-only, with the same fields as
 * InformationPageModel but no buttons.
 */
package com.evlemex.festyvent.model.event;

public class TabInstructions {
    private String title;
    private String description;
    private String image;

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getImage() {
        return image;
    }
}
