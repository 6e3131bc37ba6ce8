/*
 * Holds a name and a link string, both read-only.
 */
package com.evlemex.festyvent.model.event;

public class NamedLinks {
    private String name;
    private String link;

    public String getName() {
        return name;
    }

    public String getLink() {
        return link;
    }
}
