/*
 * Stand-in for the avatarview library (agency.tango.android.avatarview), which no registry serves:
 * loads a user's picture, or a placeholder with the user's initials, into an AvatarView.
 */
package agency.tango.android.avatarview;

import agency.tango.android.avatarview.views.AvatarView;

public interface IImageLoader {

    void loadImage(AvatarView avatarView, String avatarUrl, String name);
}
