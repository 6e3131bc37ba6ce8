/*
 * Carries a list of SocialItem values in a public field, keeping the reference it is given.
 */
package com.evlemex.festyvent.tools.bus;

import com.evlemex.festyvent.model.social.SocialItem;

import java.util.ArrayList;

public class EventSocialMedia {
    public ArrayList<SocialItem> socialItems;

    public EventSocialMedia(ArrayList<SocialItem> socialItems) {

        this.socialItems = socialItems;

    }
}
