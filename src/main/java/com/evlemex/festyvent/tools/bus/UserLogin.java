/*
 * Pairs a user name with a password in public fields that the constructor sets.
 */
package com.evlemex.festyvent.tools.bus;

public class UserLogin {

    public String username;
    public String password;

    public UserLogin(String username, String password) {
        this.username = username;
        this.password = password;
    }
}
