package com.evlemex.festyvent.model.event;

public class URLOptions {
    private String option;
    private String link;

    public String getOption() {
        return option;
    }

    public void setOption(String option) {
        this.option = option;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }
}
