/*
 * Stand-in for the Spotify Android authentication SDK (com.spotify.sdk.android.authentication), which no
 * registry serves: its sign-in screen. No Spotify account can be reached here, so it signs in at once:
 * a TOKEN request with a client id and a redirect URI gets a freshly generated token; any other
 * request gets an error. The answer goes back as
 * this activity's result, for AuthenticationClient.getResponse to read.
 * The app's manifest has to declare it, as the real SDK's manifest did.
 */
package com.spotify.sdk.android.authentication;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.security.SecureRandom;

public class LoginActivity extends Activity {
    static final String EXTRA_CLIENT_ID = "com.spotify.sdk.android.authentication.CLIENT_ID";
    static final String EXTRA_REDIRECT_URI = "com.spotify.sdk.android.authentication.REDIRECT_URI";
    static final String EXTRA_RESPONSE_TYPE = "com.spotify.sdk.android.authentication.RESPONSE_TYPE";
    static final String EXTRA_SCOPES = "com.spotify.sdk.android.authentication.SCOPES";
    static final String EXTRA_RESULT_TYPE = "com.spotify.sdk.android.authentication.RESULT_TYPE";
    static final String EXTRA_ACCESS_TOKEN = "com.spotify.sdk.android.authentication.ACCESS_TOKEN";
    static final String EXTRA_ERROR = "com.spotify.sdk.android.authentication.ERROR";

    private static final SecureRandom RANDOM = new SecureRandom();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent request = getIntent();
        String clientId = request.getStringExtra(EXTRA_CLIENT_ID);
        String redirectUri = request.getStringExtra(EXTRA_REDIRECT_URI);
        String responseType = request.getStringExtra(EXTRA_RESPONSE_TYPE);

        Intent result = new Intent();
        if (clientId == null || clientId.isEmpty()) {
            result.putExtra(EXTRA_RESULT_TYPE, AuthenticationResponse.Type.ERROR.name());
            result.putExtra(EXTRA_ERROR, "INVALID_CLIENT_ID");
        } else if (redirectUri == null || redirectUri.isEmpty()) {
            result.putExtra(EXTRA_RESULT_TYPE, AuthenticationResponse.Type.ERROR.name());
            result.putExtra(EXTRA_ERROR, "INVALID_REDIRECT_URI");
        } else if (AuthenticationResponse.Type.TOKEN.name().equals(responseType)) {
            result.putExtra(EXTRA_RESULT_TYPE, AuthenticationResponse.Type.TOKEN.name());
            result.putExtra(EXTRA_ACCESS_TOKEN, randomHex(48));
        } else {
            result.putExtra(EXTRA_RESULT_TYPE, AuthenticationResponse.Type.ERROR.name());
            result.putExtra(EXTRA_ERROR, "UNSUPPORTED_RESPONSE_TYPE");
        }
        setResult(RESULT_OK, result);
        finish();
    }

    private static String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        RANDOM.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x & 0xff));
        }
        return sb.toString();
    }
}
