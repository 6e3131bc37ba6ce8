/*
 * Stand-in for the weather library's data model (com.weatherlibrary.datamodel), which no registry serves:
 * a weather answer as parsed by Gson from the weather service's JSON ({"location": ..., "current": ...}).
 */
package com.weatherlibrary.datamodel;

public class WeatherModel {
    private Location location;
    private Current current;

    public Location getLocation() {
        return location;
    }

    public void setLocation(Location location) {
        this.location = location;
    }

    public Current getCurrent() {
        return current;
    }

    public void setCurrent(Current current) {
        this.current = current;
    }
}
