/*
 * Callbacks for avatar taps and for dots, like toggle and update actions on a GetSocial activity.
 */
package com.evlemex.festyvent.view.custom_adapters;

import im.getsocial.sdk.communities.GetSocialActivity;

public interface OnGetSocialClickHandler {
    void onAvatarClick();
    void onDots(GetSocialActivity activity);
    void onLikeToggle(GetSocialActivity activity);
    void onActivityUpdate(GetSocialActivity activity);
}
