package com.evlemex.festyvent.model.event;

import java.util.ArrayList;

/**
 * One entry of an info screen, parsed from the JSON in the tab's header text.
 */
public class InformationPageModel {
    private String title;
    private String description;
    private String image;
    private ArrayList<ButtonModel> buttons;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public ArrayList<ButtonModel> getButtons() {
        return buttons;
    }

    public void setButtons(ArrayList<ButtonModel> buttons) {
        this.buttons = buttons;
    }

    public static class ButtonModel {
        private String type;
        private String tag;

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getTag() {
            return tag;
        }

        public void setTag(String tag) {
            this.tag = tag;
        }
    }
}
