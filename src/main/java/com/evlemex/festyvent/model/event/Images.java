/*
 * Pairs a uri with a role, and Artist's lookups match on the role. The one-argument constructor
 * leaves the role null.
 */
package com.evlemex.festyvent.model.event;

public class Images {
    private String role;
    private String uri;

    public Images() {
    }

    public Images(String uri) {
        this.uri = uri;
    }

    public String getRole() {
        return role;
    }

    public String getUri() {
        return uri;
    }
}
