/*
 * Computes great-circle distance in miles using the spherical law of cosines, and orders two
 * locations by their distance from a reference point.
 */
package com.evlemex.festyvent.tools;

import com.evlemex.festyvent.model.event.LocationLatLon;

public class DistanceCalculator {
    public static int compareDistance(LocationLatLon l1, LocationLatLon l2, double lat, double lon) {
        if (l1 != null && l2 != null) {
            double d1 = distance(l1.getLat(), l1.getLon(), lat, lon);
            double d2 = distance(l2.getLat(), l2.getLon(), lat, lon);
            return Double.compare(d1, d2);
        }

        // If either location is null, the two are reported as equal.
        return 0;
    }

    public static double distance(double latA, double lonA, double latB, double lonB) {
        double theta = lonA - lonB;
        double dist = Math.sin(deg2rad(latA)) * Math.sin(deg2rad(latB)) + Math.cos(deg2rad(latA)) * Math.cos(deg2rad(latB)) * Math.cos(deg2rad(theta));
        // acos yields the central angle in radians, which is converted to degrees on the next
        // line.
        dist = Math.acos(dist);
        dist = rad2deg(dist);
        // 60 nautical miles per degree of arc, times 1.1515 statute miles per nautical mile; one
        // degree is about 69.09 miles.
        dist = dist * 60 * 1.1515;

        return (dist);
    }

    private static double deg2rad(double deg) {
        return (deg * Math.PI / 180.0);
    }

    private static double rad2deg(double rad) {
        return (rad * 180.0 / Math.PI);
    }
}
