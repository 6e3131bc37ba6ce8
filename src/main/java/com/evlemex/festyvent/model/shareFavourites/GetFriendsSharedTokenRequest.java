package com.evlemex.festyvent.model.shareFavourites;

/**
 * Event for the BUS used when the user accepts a schedule shared with them by a friend.
 */
public class GetFriendsSharedTokenRequest {
    private String token;

    public GetFriendsSharedTokenRequest(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
