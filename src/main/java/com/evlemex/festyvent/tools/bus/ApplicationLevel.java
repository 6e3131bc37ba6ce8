/*
 * Immutable-by-API wrapper around one boolean, isTopLevel, fixed by the constructor and read
 * through its getter.
 */
package com.evlemex.festyvent.tools.bus;

public class ApplicationLevel {

    private boolean isTopLevel;

    public ApplicationLevel(boolean isTopLevel) {
        this.isTopLevel = isTopLevel;
    }

    public boolean isTopLevel() {
        return isTopLevel;
    }


}
