/*
 * Carries the account fields an update may change: email address, user name, phone number and the
 * set of unlocked tab names, all set once by the constructor and read through getters.
 */
package com.evlemex.festyvent.tools.bus;

import java.util.Set;

/**
 * Event with the user details to update; null values are left unchanged.
 */
public class UserUpdate {

    private String emailAddress;
    private String userName;
    private String phoneNumber;
    private Set<String> tabsUnlocked;

    public UserUpdate(String emailAddress, String userName, String phoneNumber, Set<String> tabsUnlocked) {
        this.emailAddress = emailAddress;
        this.userName = userName;
        this.phoneNumber = phoneNumber;
        this.tabsUnlocked = tabsUnlocked;
    }

    public String getEmailAddress() {
        return emailAddress;
    }

    public String getUserName() {
        return userName;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    /**
     * Returns the same set object the constructor received, so later changes made through the
     * poster's reference show up here too.
     */
    public Set<String> getTabsUnlocked() {
        return tabsUnlocked;
    }
}
