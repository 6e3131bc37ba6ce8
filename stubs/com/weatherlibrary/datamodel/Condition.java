/*
 * Stand-in for the weather library's data model (com.weatherlibrary.datamodel), which no registry serves:
 * a weather condition (text, icon URL without scheme, numeric code), parsed by Gson from the
 * "condition" object of the weather JSON.
 */
package com.weatherlibrary.datamodel;

public class Condition {
    public String text;
    public String icon;
    public int code;

    public String getText() {
        return text;
    }

    public String getIcon() {
        return icon;
    }
}
