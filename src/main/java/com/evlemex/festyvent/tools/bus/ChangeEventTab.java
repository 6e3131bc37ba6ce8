/*
 * Carries a frame name. The "TIMES" initializer is always replaced, because the only constructor
 * assigns its argument, even null.
 */
package com.evlemex.festyvent.tools.bus;

public class ChangeEventTab {
    public String newFrame = "TIMES";

    public ChangeEventTab(String newFrame) {
        this.newFrame = newFrame;
    }

}
