package com.evlemex.festyvent.tools.bus;

// signals that the twitter login needs an email value
public class TwitterAuthFailedNeedEmail {
    public TwitterLoginRequest request;

    public TwitterAuthFailedNeedEmail(TwitterLoginRequest request) {
        this.request = request;
    }
}
