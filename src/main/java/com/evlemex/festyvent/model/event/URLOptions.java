/*
 * Holds an option string and its link, both read-only.
 */
package com.evlemex.festyvent.model.event;

public class URLOptions {
    private String option;
    private String link;

    public String getOption() {
        return option;
    }

    public String getLink() {
        return link;
    }
}
