/*
 * Identifies a beacon by uuid, major and minor, and lists the behaviours tied to it; all fields
 * are read-only.
 */
package com.evlemex.festyvent.model.event;

import java.util.ArrayList;

public class Beacons {
    private int id;
    private String uuid;
    /**
     * Major and minor are held as long rather than int.
     */
    private long major;
    private long minor;
    // Field name is used by the Kryo serializer in CacheManager.
    private ArrayList<BeaconBehaviour> behaviours;

    public int getId() {
        return id;
    }

    public String getUuid() {
        return uuid;
    }

    public long getMajor() {
        return major;
    }

    public long getMinor() {
        return minor;
    }

    public ArrayList<BeaconBehaviour> getBehaviours() {
        return behaviours;
    }
}
