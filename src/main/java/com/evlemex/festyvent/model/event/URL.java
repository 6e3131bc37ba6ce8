/*
 * A named link with optional options. Artist.getUrl finds these by a case-insensitive match on the
 * name. This is not java.net.URL.
 */
package com.evlemex.festyvent.model.event;

import java.util.ArrayList;

public class URL {
    private String name;
    private String link;
    private ArrayList<URLOptions> options;

    public String getName() {
        return name;
    }

    public String getLink() {
        return link;
    }

    public ArrayList<URLOptions> getOptions() {
        return options;
    }
}
