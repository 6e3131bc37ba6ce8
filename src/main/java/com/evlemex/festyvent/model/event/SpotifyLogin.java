/*
 * Carries no data; its only member is an empty no-argument constructor.
 */
package com.evlemex.festyvent.model.event;

public class SpotifyLogin {
    public SpotifyLogin() {
    }
}
