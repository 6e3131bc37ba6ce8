/*
 * Pairs a map location with its distance and a unit suffix, orders pairs by ascending distance,
 * and formats the distance for display.
 */
package com.evlemex.festyvent.model.event;

import java.text.DecimalFormat;

public class LocationDistance implements Comparable<LocationDistance> {

    private MapLocations location;
    private double distance;
    private String distanceType;
    DecimalFormat oneDigit = new DecimalFormat("#,##0.0");

    public MapLocations getLocation() {
        return location;
    }

    public void setLocation(MapLocations location) {
        this.location = location;
    }

    /**
     * Exactly 0.0 gives an empty string. Otherwise the value gets one decimal place with grouping,
     * plus the suffix, so 1234.56 with "km" gives "1,234.6km" in an English locale.
     */
    public String getDistanceString() {
        if(this.distance == 0.0){
            return "";
        }
        return oneDigit.format(this.distance)+ distanceType;
    }

    public double getDistance(){
        return distance;
    }

    public LocationDistance(MapLocations location, double distance, String distanceType){
        this.location = location;
        this.distance = distance;
        this.distanceType = distanceType;
    }

    @Override public int compareTo(LocationDistance o) {
        if(distance > o.getDistance()){
            return 1;
        }
        else if(distance < o.getDistance()){
            return -1;
        }
        return 0;
    }
}
