/*
 * Holds one search string, set once at construction and read back through its getter.
 */
package com.evlemex.festyvent.tools.bus;

public class PlatinumSearchRequest {

    private String searchString;

    public PlatinumSearchRequest(String searchString) {
        this.searchString = searchString;
    }

    public String getSearchString() {
        return searchString;
    }
}
