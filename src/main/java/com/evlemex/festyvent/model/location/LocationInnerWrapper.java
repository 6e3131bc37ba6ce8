/*
 * Nests a LocationLatLon built from latitude and longitude under a public location field.
 */
package com.evlemex.festyvent.model.location;

import com.evlemex.festyvent.model.event.LocationLatLon;

public class LocationInnerWrapper {

    public LocationLatLon location;

    public LocationInnerWrapper(double lat, double lon){
        this.location = new LocationLatLon(lat,lon);
    }

}
