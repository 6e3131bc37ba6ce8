/*
 * Event that carries a string tag and holds no other state.
 */
package com.jalrifen.cmlhelpalarm.bus;

public class OpenContactsPicker {
    private String tag;

    public OpenContactsPicker(String tag) {
        this.tag = tag;
    }

    public String getTag() {
        return tag;
    }
}
