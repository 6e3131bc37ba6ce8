/*
 * Converts a geographic location into pixel coordinates on a map image bounded by four corner
 * points. The constructor measures the map's height (corner4 to corner1) and width (corner4 to
 * corner3) in metres. setHeight and setWidth must then be called with the image size to set metres
 * per pixel before translateToPixels is used. translateToPixels measures the point's perpendicular
 * distance to the map edges using triangle heights, returns null for points judged outside, and
 * otherwise divides the distances by metres per pixel.
 */
package com.evlemex.festyvent.tools;

import android.graphics.PointF;
import android.location.Location;

import com.evlemex.festyvent.model.event.MapBounds;

public class CustomMapLocation {
    Location corner1;
    Location corner2;
    Location corner3;
    Location corner4;
    float height, width;
    float mapHeight, mapWidth;
    /**
     * Metres per pixel on each axis, derived by setHeight and setWidth.
     */
    float pixelHeight;
    float pixelWidth;

    private Location convertMapBoundsToLocation(MapBounds mapBounds) {
        // The provider string is left empty; only the coordinates are used for distance
        // calculations.
        Location loc = new Location("");
        loc.setLongitude(mapBounds.getLon());
        loc.setLatitude(mapBounds.getLat());
        return loc;
    }

    public CustomMapLocation(MapBounds corner1, MapBounds corner2, MapBounds corner3, MapBounds corner4) {
        this.corner1 = convertMapBoundsToLocation(corner1);
        this.corner2 = convertMapBoundsToLocation(corner2);
        this.corner3 = convertMapBoundsToLocation(corner3);
        this.corner4 = convertMapBoundsToLocation(corner4);

        mapHeight = this.corner4.distanceTo(this.corner1);
        mapWidth = this.corner4.distanceTo(this.corner3);
    }

    public void setHeight(float height) {
        this.height = height;
        this.pixelHeight = mapHeight / height;
    }

    public void setWidth(float width) {
        this.width = width;
        this.pixelWidth = mapWidth / width;
    }

    /**
     * Heron's formula gives the triangle's area, and the height onto side a is 2 * area / a.
     * Example: sides 3, 4, 5 give s = 6, area = 6, so the height onto a is 4.
     */
    private double heightS1(float a, float b, float c) {
        // Heron's formula
        float s = (a+b+c)/2;
        return (2/a) * Math.sqrt(s * (s-a) * (s-b) *(s-c));
    }

    /**
     * Returns the distance from coord1 to the line through coord2 and coord3, which is the
     * triangle height onto side a.
     */
    private float getDistanceTo(Location coord1, Location coord2, Location coord3) {
        float a = coord2.distanceTo(coord3);
        float b = coord1.distanceTo(coord2);
        float c = coord1.distanceTo(coord3);

        return (float) heightS1(a, b, c);
    }

    public PointF translateToPixels(Location location) {
        float h1 = getDistanceTo(location, corner1, corner2);
        float h2 = getDistanceTo(location, corner3, corner4);
        float w1 = getDistanceTo(location, corner4, corner1);
        float w2 = getDistanceTo(location, corner2, corner3);

        // A distance to either opposite edge that exceeds the map height puts the point beyond the
        // far edge.
        if (h1 > mapHeight || h2 > mapHeight) {
            return null;
        }

        if (w1 > mapWidth || w2 > mapWidth) {
            return null;
        }

        // x is measured from the corner4–corner1 edge and y from the corner1–corner2 edge.
        float x = w1 / pixelWidth;
        float y = h1 / pixelHeight;

        return new PointF(x, y);
    }
}
