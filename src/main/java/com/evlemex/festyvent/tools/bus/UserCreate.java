/*
 * Bundles an email address, a user name and two password values for creating an account, all set
 * once by the constructor. The getters expose the email address, the user name and the password
 * argument.
 */
package com.evlemex.festyvent.tools.bus;

public class UserCreate {

    private String emailAddress;
    private String desiredPassword;
    private String password;
    private String userName;

    public UserCreate(String emailAddress, String desiredPassword, String password, String userName) {
        this.emailAddress = emailAddress;
        this.desiredPassword = desiredPassword;
        this.password = password;
        this.userName = userName;
    }

    public String getEmailAddress() {
        return emailAddress;
    }

    public String getPassword() {
        return password;
    }

    public String getUserName() {
        return userName;
    }
}
