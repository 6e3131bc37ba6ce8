/*
 * Carries one user id string, set at construction and replaceable later through setUserId.
 */
package com.evlemex.festyvent.tools.bus;

public class GetSocialBlockUserRequest {

    private String blockedUserId;

    public GetSocialBlockUserRequest(String user) {
        this.blockedUserId = user;
    }

    public String getUserId() {
        return blockedUserId;
    }

    public void setUserId(String blockedUserId) {
        this.blockedUserId = blockedUserId;
    }
}
