package im.getsocial.sdk.internal.auth.model;

import im.getsocial.sdk.users.model.AuthRequest;

/**
 * An authentication and the app-open report, sent to the server in one call.
 */
public final class AllInOneAuthRequest {

    public AuthRequest authRequest;
    public AppOpenRequest appOpenRequest;
}
