/*
 * Holds three read-only strings: a menu, a label and a link.
 */
package com.evlemex.festyvent.model.event;

public class MenuOverrides {
    private String menu;
    private String label;
    private String link;

    public String getMenu() {
        return menu;
    }

    public String getLabel() {
        return label;
    }

    public String getLink() {
        return link;
    }
}
