package com.evlemex.festyvent.model.event;

import java.util.ArrayList;

public class Beacons {
    private int id;
    private String uuid;
    private long major;
    private long minor;
    // Field name is used by the Kryo serializer in CacheManager.
    private ArrayList<BeaconBehaviour> behaviours;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public long getMajor() {
        return major;
    }

    public void setMajor(long major) {
        this.major = major;
    }

    public long getMinor() {
        return minor;
    }

    public void setMinor(long minor) {
        this.minor = minor;
    }

    public ArrayList<BeaconBehaviour> getBehaviours() {
        return behaviours;
    }

    public void setBehaviours(ArrayList<BeaconBehaviour> behaviours) {
        this.behaviours = behaviours;
    }
}
