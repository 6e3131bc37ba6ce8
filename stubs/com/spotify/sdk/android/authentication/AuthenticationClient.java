/*
 * Stand-in for the Spotify Android authentication SDK (com.spotify.sdk.android.authentication), which no
 * registry serves. openLoginActivity starts the stand-in LoginActivity for a result, which answers the
 * request with a generated token; getResponse reads that result back. A cancelled or empty
 * result gives an EMPTY response.
 */
package com.spotify.sdk.android.authentication;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public final class AuthenticationClient {

    private AuthenticationClient() {
    }

    public static void openLoginActivity(Activity contextActivity, int requestCode, AuthenticationRequest request) {
        Intent intent = new Intent(contextActivity, LoginActivity.class);
        intent.putExtra(LoginActivity.EXTRA_CLIENT_ID, request.getClientId());
        intent.putExtra(LoginActivity.EXTRA_REDIRECT_URI, request.getRedirectUri());
        intent.putExtra(LoginActivity.EXTRA_RESPONSE_TYPE,
                request.getResponseType() == null ? null : request.getResponseType().name());
        intent.putExtra(LoginActivity.EXTRA_SCOPES, request.getScopes());
        contextActivity.startActivityForResult(intent, requestCode);
    }

    /** Opens the store page of the Spotify app when some app on the device can show it; else does nothing. */
    public static void openDownloadSpotifyActivity(Activity contextActivity) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.spotify.music"));
        if (intent.resolveActivity(contextActivity.getPackageManager()) != null) {
            contextActivity.startActivity(intent);
        }
    }

    public static AuthenticationResponse getResponse(int resultCode, Intent intent) {
        if (intent == null || !intent.hasExtra(LoginActivity.EXTRA_RESULT_TYPE)) {
            return new AuthenticationResponse(AuthenticationResponse.Type.EMPTY, null, null);
        }
        String error = intent.getStringExtra(LoginActivity.EXTRA_ERROR);
        if (resultCode != Activity.RESULT_OK) {
            AuthenticationResponse.Type type = error == null ? AuthenticationResponse.Type.EMPTY : AuthenticationResponse.Type.ERROR;
            return new AuthenticationResponse(type, null, error);
        }
        AuthenticationResponse.Type type = AuthenticationResponse.Type.valueOf(intent.getStringExtra(LoginActivity.EXTRA_RESULT_TYPE));
        return new AuthenticationResponse(type, intent.getStringExtra(LoginActivity.EXTRA_ACCESS_TOKEN), error);
    }
}
