/*
 * Holds either a search string or a tag, depending on the constructor used.
 */
package com.evlemex.festyvent.tools.bus;

import com.evlemex.festyvent.model.search.Tag;

public class SearchRequest {

    public String searchString = null;
    public Tag tag;

    /**
     * Leaves both the search string and the tag null.
     */
    public SearchRequest() {
    }

    /**
     * Leaves tag null.
     */
    public SearchRequest(String searchString) {
        this.searchString = searchString;
    }

    /**
     * Leaves searchString null.
     */
    public SearchRequest(Tag tag) {
        this.tag = tag;
    }
}
