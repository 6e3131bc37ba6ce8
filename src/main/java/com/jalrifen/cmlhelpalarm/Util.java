/*
 * Small helpers shared by the help module.
 */
package com.jalrifen.cmlhelpalarm;

public class Util {

    private Util() {
    }

    public static boolean isNullOrEmpty(String string) {
        return string == null || string.isEmpty();
    }
}
