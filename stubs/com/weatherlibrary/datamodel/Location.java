/*
 * Stand-in for the weather library's data model (com.weatherlibrary.datamodel), which no registry serves:
 * the place a weather answer is for, parsed by Gson from the "location" object of the weather JSON.
 * The app also posts an empty one on its event bus to ask for the device location.
 */
package com.weatherlibrary.datamodel;

public class Location {
    public String name;
    public String region;
    public String country;
    public double lat;
    public double lon;
}
