/*
 * Describes one map area: two text descriptions, a description image, an optional labelled pin and
 * up to three rectangular boxes. The hide and VIP settings are kept as raw strings with no
 * parsing. getAreas gathers the boxes and drops any that are missing or have a width or height of
 * zero or less, so callers hit-test only real rectangles.
 */
package com.evlemex.festyvent.model.event;

import java.util.ArrayList;

/**
 * This is the description of each area on the map
 */
public class AreaDescription {

    String hideTimesForPerformances;
    String hideMode;
    String showInVip;
    String description;
    String description2;
    String descriptionImage;
    AreaDescriptionBox mapArea1;
    AreaDescriptionBox mapArea2;
    AreaDescriptionBox mapArea3;

    AreaPin pin;

    public AreaPin getPin() {
        return pin;
    }

    /**
     * @param pin pin
     */
    public void setPin(AreaPin pin) {
        this.pin = pin;
    }

    /**
     * @return hiding times for performances
     */
    public String getHideTimesForPerformances() {
        return hideTimesForPerformances;
    }

    /**
     * @return hidden mode
     */
    public String getHideMode() {
        return hideMode;
    }

    /**
     * @return showing in the VIP
     */
    public String getShowInVip() {
        return showInVip;
    }

    /**
     * @param hideTimesForPerformances description
     */
    public void setHideTimesForPerformances(String hideTimesForPerformances) {
        this.hideTimesForPerformances = hideTimesForPerformances;
    }

    public String getDescription2() {
        return description2;
    }

    public void setDescription2(String description) {
        this.description2 = description;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Width and height are parsed from strings, so a null or empty value counts as 0 and leaves
     * the box out; a non-numeric value makes parseInt throw.
     */
    private boolean checkArea(AreaDescriptionBox box) {
        return box != null && box.getWidth() > 0 && box.getHeight() > 0;
    }


    /**
     * The image getter and setter read and write the descriptionImage field.
     */
    public String getImage() {
        return descriptionImage;
    }

    public void setImage(String image) {
        this.descriptionImage = image;
    }

    /**
     * Package-private. The list keeps the order mapArea1 to mapArea3, e.g. if only boxes 1 and 3
     * have positive size, the result is [mapArea1, mapArea3].
     */
    ArrayList<AreaDescriptionBox> getAreas() {
        ArrayList<AreaDescriptionBox> array = new ArrayList<>();
        if (checkArea(mapArea1)) {
            array.add(mapArea1);
        }

        if (checkArea(mapArea2)) {
            array.add(mapArea2);
        }

        if (checkArea(mapArea3)) {
            array.add(mapArea3);
        }

        return array;
    }

}
