/* Stand-in for the AWS Mobile auth core (com.amazonaws.mobile.auth.core.IdentityManager), which no
   registry serves here: holds the app-wide identity manager and the sign-in provider classes added to it.
   Signing in through a provider goes via AWSMobileClient, whose hosted sign-in is not available here. */
package com.amazonaws.mobile.auth.core;

import android.content.Context;

import com.amazonaws.mobile.config.AWSConfiguration;

import java.util.ArrayList;
import java.util.List;

public class IdentityManager {

    private static IdentityManager defaultIdentityManager;

    private final Context context;
    private final AWSConfiguration configuration;
    private final List<Class<?>> signInProviders = new ArrayList<Class<?>>();

    public IdentityManager(Context context, AWSConfiguration configuration) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.configuration = configuration;
    }

    public static synchronized void setDefaultIdentityManager(IdentityManager identityManager) {
        defaultIdentityManager = identityManager;
    }

    public static synchronized IdentityManager getDefaultIdentityManager() {
        return defaultIdentityManager;
    }

    public synchronized void addSignInProvider(Class<?> providerClass) {
        if (!signInProviders.contains(providerClass)) {
            signInProviders.add(providerClass);
        }
    }
}
