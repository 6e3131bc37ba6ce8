/*
 * Event that carries a string tag and holds no other state.
 */
package com.jalrifen.cmlhelpalarm.bus;

public class UpdateContactView {
    private String tag;

    public UpdateContactView(String tag) {
        this.tag = tag;
    }

    public String getTag() {
        return tag;
    }
}
