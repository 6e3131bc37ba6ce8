package com.evlemex.festyvent.model.event;

import java.util.ArrayList;

public class URL {
    private String name;
    private String link;
    private ArrayList<URLOptions> options;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public ArrayList<URLOptions> getOptions() {
        return options;
    }

    public void setOptions(ArrayList<URLOptions> options) {
        this.options = options;
    }
}
