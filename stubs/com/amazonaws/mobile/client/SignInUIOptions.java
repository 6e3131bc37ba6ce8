/* Stand-in for the AWS Mobile Client sign-in (com.amazonaws.mobile.client), which no registry serves here:
   options for showSignIn, carrying the hosted UI options. */
package com.amazonaws.mobile.client;

public class SignInUIOptions {

    private final HostedUIOptions hostedUIOptions;

    private SignInUIOptions(Builder builder) {
        this.hostedUIOptions = builder.hostedUIOptions;
    }

    public static Builder builder() {
        return new Builder();
    }

    public HostedUIOptions getHostedUIOptions() {
        return hostedUIOptions;
    }

    public static class Builder {
        private HostedUIOptions hostedUIOptions;

        public Builder hostedUIOptions(HostedUIOptions hostedUIOptions) {
            this.hostedUIOptions = hostedUIOptions;
            return this;
        }

        public SignInUIOptions build() {
            return new SignInUIOptions(this);
        }
    }
}
