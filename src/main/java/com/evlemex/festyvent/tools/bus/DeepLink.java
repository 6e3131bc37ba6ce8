/*
 * Holds deep-link path segments as a queue read from the front: getCurrent returns the head, and
 * removeCurrent drops it to step to the next segment. A null list becomes an empty one. A non-null
 * list is kept by reference, so removals also show in the caller's list.
 */
package com.evlemex.festyvent.tools.bus;

import java.util.ArrayList;
import java.util.List;

public class DeepLink {

    private ArrayList<String> paths;

    public DeepLink(ArrayList<String> paths) {
        if (paths!=null) {
            this.paths = paths;
        } else {
            this.paths = new ArrayList<>();
        }
    }


    /**
     * Returns null when segment is at or beyond the number of remaining segments.
     */
    public String getPath(int segment) {
        if (paths!=null && paths.size()>segment) {
            return paths.get(segment);
        }
        return null;
    }

    public String getCurrent() {
        if (paths!=null && paths.size()>0) {
            return paths.get(0);
        }
        return null;
    }

    public void removeCurrent() {
        if (paths!=null && paths.size()>0) {
            paths.remove(0);
        }
    }

    public List<String> getPaths() {
        return paths;
    }
}
