/*
 * Wraps one GetSocialActivity from the GetSocial SDK, set at construction and returned by
 * getSocialActivity.
 */
package com.evlemex.festyvent.tools.bus;

import im.getsocial.sdk.communities.GetSocialActivity;

public class GetSocialPostCreated {

    private GetSocialActivity activity;
    public GetSocialPostCreated(GetSocialActivity socialActivity) {
        this.activity = socialActivity;
    }

    public GetSocialActivity getSocialActivity() {
        return activity;
    }
}
