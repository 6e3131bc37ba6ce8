/* Stand-in for the AWS Mobile Client sign-in (com.amazonaws.mobile.client), which no registry serves here:
   options for the hosted (web) sign-in page: the identity provider and the OAuth scopes asked for. */
package com.amazonaws.mobile.client;

public class HostedUIOptions {

    private final String identityProvider;
    private final String[] scopes;

    private HostedUIOptions(Builder builder) {
        this.identityProvider = builder.identityProvider;
        this.scopes = builder.scopes;
    }

    public static Builder builder() {
        return new Builder();
    }

    public String getIdentityProvider() {
        return identityProvider;
    }

    public String[] getScopes() {
        return scopes;
    }

    public static class Builder {
        private String identityProvider;
        private String[] scopes;

        public Builder scopes(String... scopes) {
            this.scopes = scopes;
            return this;
        }

        public Builder identityProvider(String identityProvider) {
            this.identityProvider = identityProvider;
            return this;
        }

        public HostedUIOptions build() {
            return new HostedUIOptions(this);
        }
    }
}
