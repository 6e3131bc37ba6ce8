/* Stand-in for the AWS Mobile Facebook sign-in provider (com.amazonaws.mobile.auth.facebook), which no
   registry serves here: keeps the Facebook permissions the app asks for. No Facebook sign-in happens here. */
package com.amazonaws.mobile.auth.facebook;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FacebookSignInProvider {

    private static final List<String> permissions = new ArrayList<String>();

    public static synchronized void setPermissions(String... userPermissions) {
        permissions.clear();
        permissions.addAll(Arrays.asList(userPermissions));
    }
}
