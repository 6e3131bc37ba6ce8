/*
 * Variant of FindMeFriendLocation. The second constructor builds a new instance from a cached
 * one's name, longitude and latitude, passed in that order.
 */
package com.evlemex.festyvent.tools.bus;

public class FindMeFriendLocationSticky extends FindMeFriendLocation {

    public FindMeFriendLocationSticky(String name, double lon, double lat) {
        super(name, lon, lat);
    }

    public FindMeFriendLocationSticky(FindMeFriendLocation cached) {

        super(cached.getName(),cached.getLon(),cached.getLat());
    }
}
