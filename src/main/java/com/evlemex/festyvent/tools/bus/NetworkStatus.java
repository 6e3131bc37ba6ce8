/*
 * Describes connectivity through a network type code and an availability flag. The constructors
 * set the type alone, the flag alone, or both. Any value left unset keeps its default of 0 or
 * false.
 */
package com.evlemex.festyvent.tools.bus;

import android.net.ConnectivityManager;

public class NetworkStatus {

    int networkType;
    boolean isAvailable;

    public NetworkStatus(int networkType) {
        this.networkType =networkType;
    }

    public NetworkStatus(boolean isAvailable) {
        this.isAvailable = isAvailable;
    }

    public NetworkStatus(int networkType, boolean isAvailable) {
        this.networkType = networkType;
        this.isAvailable = isAvailable;
    }



    public boolean isAvailable() {
        return isAvailable;
    }

    /**
     * Returns the same flag as isAvailable.
     */
    public boolean hasConnection() {
        return this.isAvailable;
    }

    /**
     * Compares the stored type with ConnectivityManager.TYPE_WIFI. An instance built from the
     * boolean alone keeps type 0, which differs from TYPE_WIFI, so it reports false.
     */
    public boolean isWifi() {
        String text = "Comparing wifi: "+this.networkType+" "+ ConnectivityManager.TYPE_WIFI;
        return this.networkType ==ConnectivityManager.TYPE_WIFI;
    }
}
