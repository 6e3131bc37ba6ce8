package com.evlemex.festyvent.tools.bus;

/**
 * Event to start the logout of the user
 */
public class UserLogout {

    private Boolean terms;

    public UserLogout() {
        this.terms = false;
    }

    public UserLogout(Boolean terms){
        this.terms = terms;
    }

    public Boolean getTerms() {
        return terms;
    }
}
