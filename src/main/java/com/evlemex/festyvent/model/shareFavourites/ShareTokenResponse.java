/*
 * Carries a share token together with the ETag and expiry that ServerWrapper requires. The token
 * can only be read, while the ETag and expiry can also be set.
 */
package com.evlemex.festyvent.model.shareFavourites;

import com.evlemex.festyvent.model.ServerWrapper;

import java.util.Calendar;

public class ShareTokenResponse implements ServerWrapper {
    private String token;
    private String eTag;
    private Calendar expired;

    public ShareTokenResponse() {
    }

    public String getToken() {
        return token;
    }

    @Override
    public void setEtag(String eTag) {
        this.eTag = eTag;
    }

    @Override
    public String getEtag() {
        return eTag;
    }

    @Override
    public Calendar getExpired() {
        return expired;
    }

    @Override
    public void setExpired(Calendar expired) {
        this.expired = expired;
    }
}
