package com.evlemex.festyvent.model.event;

/**
 * This is the description of each box on the map
 * areas
 */
public class AreaDescriptionBox {


    String x;
    String y;
    String width;
    String height;

    /**
     * @param value string val like "50"
     * @return number parsed as int
     */
    private int dealWithNumber(String value) {
        if (value != null && !value.equals("")) {
            return Integer.parseInt(value);
        } else {
            return 0;
        }
    }

    /**
     * @return X coordinate
     */
    public int getX() {
        return dealWithNumber(x);
    }

    /**
     * @return Y coordinate
     */
    public int getY() {
        return dealWithNumber(y);
    }

    /**
     * @return Width coordinate
     * of the box
     */
    public int getWidth() {
        return dealWithNumber(width);
    }

    /**
     * @return Height coordinate
     * of the box
     */
    public int getHeight() {
        return dealWithNumber(height);
    }

    /**
     * @param x x coordinate
     * @param y Y coordinate
     * @return interaction whether
     * the tap was in the box
     */
    public boolean inBox(int x, int y) {
        return x > getX() && x < (getX() + getWidth()) && (y > getY() && y < (getY() + getHeight()));
    }
}
