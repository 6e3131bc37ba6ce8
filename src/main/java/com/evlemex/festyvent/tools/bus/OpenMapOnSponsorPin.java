/*
 * Event carrying one boxed sponsor id, which may be null and can be replaced after construction
 * through the setter.
 */
package com.evlemex.festyvent.tools.bus;

public class OpenMapOnSponsorPin {
    private Long sponsorId;

    public OpenMapOnSponsorPin(Long sponsorId) {
        this.sponsorId = sponsorId;
    }

    public Long getSponsorId() {
        return sponsorId;
    }

    public void setSponsorId(Long sponsorId) {
        this.sponsorId = sponsorId;
    }
}
