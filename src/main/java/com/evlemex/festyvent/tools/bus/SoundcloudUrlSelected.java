/*
 * Event holding one URL string, set by the constructor and read through getUrl.
 */
package com.evlemex.festyvent.tools.bus;

public class SoundcloudUrlSelected {
    String url;

    public SoundcloudUrlSelected(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
