/*
 * Holds a title, a description, an image string and a list of buttons, each button being a type
 * and a tag; every field is read-only.
 */
package com.evlemex.festyvent.model.event;

import java.util.ArrayList;

/**
 * One entry of an info screen, parsed from the JSON in the tab's header text.
 */
public class InformationPageModel {
    private String title;
    private String description;
    private String image;
    /**
     * Not initialized here, so it stays null when no buttons are given.
     */
    private ArrayList<ButtonModel> buttons;

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getImage() {
        return image;
    }

    public ArrayList<ButtonModel> getButtons() {
        return buttons;
    }

    /**
     * Declared static, so a button can exist without an enclosing InformationPageModel.
     */
    public static class ButtonModel {
        private String type;
        private String tag;

        public String getType() {
            return type;
        }

        public String getTag() {
            return tag;
        }

    }
}
