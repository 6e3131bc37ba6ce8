/* Stand-in for the GetSocial SDK (im.getsocial.sdk.communities), which no registry serves: a user identity from an auth provider (provider, user id, token). */
package im.getsocial.sdk.communities;

public final class Identity {
    final String providerId;
    final String providerUserId;
    final String accessToken;

    private Identity(String providerId, String providerUserId, String accessToken) {
        this.providerId = providerId;
        this.providerUserId = providerUserId;
        this.accessToken = accessToken;
    }

    public static Identity custom(String providerId, String providerUserId, String accessToken) {
        return new Identity(providerId, providerUserId, accessToken);
    }

    public String getProviderId() {
        return providerId;
    }

    public String getProviderUserId() {
        return providerUserId;
    }

    public String getAccessToken() {
        return accessToken;
    }
}
