/*
 * Holds a list of CachedJSONObjects behind a getter and a setter. The list is null until
 * setCachedJSONObjects assigns one.
 */
package com.evlemex.festyvent.model.spotify;

import java.util.ArrayList;

public class CachedJSONArray {

    private ArrayList<CachedJSONObjects> cachedJSONObjects;

    public ArrayList<CachedJSONObjects> getCachedJSONObjects() {
        return cachedJSONObjects;
    }

    public void setCachedJSONObjects(ArrayList<CachedJSONObjects> cachedJSONObjects) {
        this.cachedJSONObjects = cachedJSONObjects;
    }
}
