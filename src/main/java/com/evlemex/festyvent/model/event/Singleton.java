/*
 * Declares a class with only a private constructor and an unset field.
 */
package com.evlemex.festyvent.model.event;

public class Singleton {
    private Singleton instance;

    private Singleton() {

    }
}
