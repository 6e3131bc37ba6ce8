/*
 * Holds a numeric id and a label, each with a getter and a setter, plus a string id that has a
 * setter only.
 */
package com.evlemex.festyvent.model.search;

public class Tag {
    private long id;
    private String idString;
    private String label;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setIdString(String idString) {
        this.idString = idString;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }
}
