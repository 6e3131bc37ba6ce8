package com.evlemex.festyvent.tools.net;

//contains the access token to be sent with server requests and
//returned by server. Updated by ConnectionManager, which creates it
public class AccessToken {
    public String accessToken=null;

    public AccessToken(){}
    public AccessToken(String token){ accessToken=token; }
}
