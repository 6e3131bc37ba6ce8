/*
 * Wraps a single change-request string. The constructor without arguments leaves it null until
 * setChangeRequest is called.
 */
package com.evlemex.festyvent.model.spotify;

public class ChangeSpotifyUi {

    private String changeRequest;

    public ChangeSpotifyUi(String changeRequests){
        this.changeRequest = changeRequests;
    }

    public ChangeSpotifyUi() {
    }

    public String getChangeRequest() {
        return changeRequest;
    }

    public void setChangeRequest(String changeRequest) {
        this.changeRequest = changeRequest;
    }

}
