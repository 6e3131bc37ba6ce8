/*
 * Holds only a country name, with a getter and no setter.
 */
package com.evlemex.festyvent.model.event;

public class Country {
    private String name;

    public String getName() {
        return name;
    }
}
