/*
 * Carries no data; its explicit empty constructor behaves like the default one.
 */
package com.evlemex.festyvent.tools.bus;

public class GetSocialUnblockAllRequest {

    public GetSocialUnblockAllRequest(){
    }
}
