/*
 * Event holding one phone number string, set once by the constructor and only read afterwards.
 */
package com.evlemex.festyvent.tools.bus;

public class PhoneNumberUpdate {
    private String phoneNumber;

    public PhoneNumberUpdate(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }
}
