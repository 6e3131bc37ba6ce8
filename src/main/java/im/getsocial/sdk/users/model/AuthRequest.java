package im.getsocial.sdk.users.model;

import im.getsocial.sdk.communities.Identity;
import im.getsocial.sdk.internal.core.AppInfo;
import im.getsocial.sdk.internal.core.Clock;

/**
 * What the SDK authenticates with: the app, and a returning user's ID and password or an identity.
 */
public final class AuthRequest {

    public String appId;
    public AppInfo appInfo;
    public Clock clock;
    public String userId;
    public String password;
    public Identity identity;
}
