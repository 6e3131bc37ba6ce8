/* Stand-in for the AWS Mobile Client sign-in (com.amazonaws.mobile.client), which no registry serves here:
   a sign-in client that keeps its accounts on the device, in the SharedPreferences of the context given
   to initialize. Passwords are kept as salted PBKDF2 hashes; each sign-in issues new unsigned JWT-like
   id/access tokens (one hour) carrying the username, and a random refresh token. Password reset codes
   are written to Logcat and kept in the prefs. The hosted (web) sign-in needs an outside identity
   provider, so it always reports an error. Callbacks run on the calling thread.
   The accounts also stand for the service's user pool, which the app's backend reads its users from: the
   backend stand-in, running in the same process, reads a user's current attributes through userAttributes. */
package com.amazonaws.mobile.client;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Base64;
import android.util.Log;

import com.amazonaws.mobile.client.results.ForgotPasswordResult;
import com.amazonaws.mobile.client.results.ForgotPasswordState;
import com.amazonaws.mobile.client.results.SignInResult;
import com.amazonaws.mobile.client.results.SignInState;
import com.amazonaws.mobile.client.results.SignUpResult;
import com.amazonaws.mobile.client.results.Token;
import com.amazonaws.mobile.client.results.Tokens;
import com.amazonaws.mobile.client.results.UserCodeDeliveryDetails;

import org.json.JSONException;
import org.json.JSONObject;

import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

/**
 * Keeps sign-up, sign-in, tokens, password resets and attributes for accounts stored on the
 * device, where the public AWSMobileClient calls the Cognito service. It reads no awsconfiguration
 * file. It passes failures to callbacks as generic exceptions, not the service's typed exceptions.
 */
public class AWSMobileClient {

    private static final String TAG = "AWSMobileClient";
    private static final String PREFS_NAME = "aws_mobile_client_accounts";
    private static final long TOKEN_LIFETIME_MS = 60L * 60L * 1000L;
    private static final int HASH_ITERATIONS = 10000;

    private static final String KEY_SIGNED_IN = "signedInUser";
    private static final String KEY_ID_TOKEN = "token.id";
    private static final String KEY_ACCESS_TOKEN = "token.access";
    private static final String KEY_REFRESH_TOKEN = "token.refresh";
    private static final String KEY_TOKEN_EXPIRY = "token.expiry";
    private static final String KEY_RESET_USER = "reset.user";
    private static final String KEY_RESET_CODE = "reset.code";

    private static final AWSMobileClient INSTANCE = new AWSMobileClient();

    private final List<UserStateListener> listeners = new CopyOnWriteArrayList<UserStateListener>();
    private final SecureRandom random = new SecureRandom();
    private SharedPreferences prefs;

    private AWSMobileClient() {
    }

    public static AWSMobileClient getInstance() {
        return INSTANCE;
    }

    /**
     * Needs no configuration, unlike the public client, and may be called again; a second call
     * only reopens the same prefs.
     */
    public void initialize(Context context, Callback<UserStateDetails> callback) {
        synchronized (this) {
            // the accounts live in the app's own storage (a host that restarts the app gets its storage again)
            Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
            prefs = app.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        }
        callback.onResult(currentUserState());
    }

    public void addUserStateListener(UserStateListener listener) {
        listeners.add(listener);
    }

    public synchronized UserStateDetails currentUserState() {
        // Reports only SIGNED_IN or SIGNED_OUT. The public client can also report states such as
        // GUEST or SIGNED_OUT_USER_POOLS_TOKENS_INVALID.
        return new UserStateDetails(signedInUser() != null ? UserState.SIGNED_IN : UserState.SIGNED_OUT);
    }

    public synchronized boolean isSignedIn() {
        return signedInUser() != null;
    }

    public synchronized String getUsername() {
        return signedInUser();
    }

    /**
     * Any non-empty password is accepted, where the service checks it against the user pool's
     * password policy. validationData is ignored.
     */
    public void signUp(String username, String password, Map<String, String> userAttributes,
                       Map<String, String> validationData, Callback<SignUpResult> callback) {
        Exception error = null;
        synchronized (this) {
            if (prefs == null) {
                error = notInitialized();
            } else if (isEmpty(username) || isEmpty(password)) {
                error = new Exception("A username and a password are needed");
            } else if (prefs.contains(passwordKey(username))) {
                error = new Exception("User already exists: " + username);
            } else {
                JSONObject attributes = new JSONObject();
                try {
                    if (userAttributes != null) {
                        for (Map.Entry<String, String> entry : userAttributes.entrySet()) {
                            attributes.put(entry.getKey(), entry.getValue());
                        }
                    }
                } catch (JSONException e) {
                    error = e;
                }
                if (error == null) {
                    // No mail or SMS service here, so new accounts are confirmed at once.
                    prefs.edit()
                            .putString(passwordKey(username), hashPassword(password))
                            .putString(attributesKey(username), attributes.toString())
                            .commit();
                }
            }
        }
        if (error != null) {
            callback.onError(error);
        } else {
            callback.onResult(new SignUpResult(true));
        }
    }

    /**
     * Always ends in SignInState.DONE, where the public client can stop at challenges such as
     * NEW_PASSWORD_REQUIRED or SMS_MFA. validationData is ignored.
     */
    public void signIn(String username, String password, Map<String, String> validationData,
                       Callback<SignInResult> callback) {
        Exception error = null;
        synchronized (this) {
            if (prefs == null) {
                error = notInitialized();
            } else if (isEmpty(username) || isEmpty(password)
                    || !checkPassword(password, prefs.getString(passwordKey(username), null))) {
                error = new Exception("Incorrect username or password.");
            } else {
                prefs.edit()
                        .putString(KEY_SIGNED_IN, username)
                        .putString(KEY_REFRESH_TOKEN, randomHex(32))
                        .commit();
                issueTokens(username);
            }
        }
        if (error != null) {
            callback.onError(error);
            return;
        }
        callback.onResult(new SignInResult(SignInState.DONE));
        notifyListeners(UserState.SIGNED_IN);
    }

    public void getTokens(Callback<Tokens> callback) {
        Tokens tokens = null;
        synchronized (this) {
            String username = signedInUser();
            if (username != null) {
                long expiry = prefs.getLong(KEY_TOKEN_EXPIRY, 0);
                if (expiry <= System.currentTimeMillis()) {
                    // Refresh: the refresh token stays, new id and access tokens are issued.
                    issueTokens(username);
                    expiry = prefs.getLong(KEY_TOKEN_EXPIRY, 0);
                }
                Date expiration = new Date(expiry);
                tokens = new Tokens(new Token(prefs.getString(KEY_ID_TOKEN, null), expiration),
                        new Token(prefs.getString(KEY_ACCESS_TOKEN, null), expiration),
                        new Token(prefs.getString(KEY_REFRESH_TOKEN, null), null));
            }
        }
        if (tokens == null) {
            callback.onError(new Exception("No user is signed in"));
        } else {
            callback.onResult(tokens);
        }
    }

    public void forgotPassword(String username, Callback<ForgotPasswordResult> callback) {
        Exception error = null;
        synchronized (this) {
            if (prefs == null) {
                error = notInitialized();
            } else if (isEmpty(username) || !prefs.contains(passwordKey(username))) {
                error = new Exception("Username/client id combination not found.");
            } else {
                // The code stays valid until it is used or replaced by a later forgotPassword,
                // unlike the service's codes, which expire.
                String code = String.format("%06d", random.nextInt(1000000));
                prefs.edit().putString(KEY_RESET_USER, username).putString(KEY_RESET_CODE, code).commit();
                Log.i(TAG, "Password reset code for " + username + ": " + code);
            }
        }
        if (error != null) {
            callback.onError(error);
        } else {
            callback.onResult(new ForgotPasswordResult(ForgotPasswordState.CONFIRMATION_CODE));
        }
    }

    public void confirmForgotPassword(String password, String forgotPasswordCode,
                                      Callback<ForgotPasswordResult> callback) {
        Exception error = null;
        synchronized (this) {
            String username = prefs == null ? null : prefs.getString(KEY_RESET_USER, null);
            String code = prefs == null ? null : prefs.getString(KEY_RESET_CODE, null);
            if (prefs == null) {
                error = notInitialized();
            } else if (username == null || code == null) {
                error = new Exception("No password reset was asked for");
            } else if (forgotPasswordCode == null || !code.equals(forgotPasswordCode.trim())) {
                error = new Exception("Invalid verification code provided, please try again.");
            } else if (isEmpty(password)) {
                error = new Exception("A new password is needed");
            } else {
                prefs.edit()
                        .putString(passwordKey(username), hashPassword(password))
                        .remove(KEY_RESET_USER)
                        .remove(KEY_RESET_CODE)
                        .commit();
            }
        }
        if (error != null) {
            callback.onError(error);
        } else {
            callback.onResult(new ForgotPasswordResult(ForgotPasswordState.DONE));
        }
    }

    public void updateUserAttributes(Map<String, String> userAttributes,
                                     Callback<List<UserCodeDeliveryDetails>> callback) {
        Exception error = null;
        synchronized (this) {
            String username = signedInUser();
            if (username == null) {
                error = new Exception("No user is signed in");
            } else {
                try {
                    JSONObject attributes = readAttributes(username);
                    for (Map.Entry<String, String> entry : userAttributes.entrySet()) {
                        attributes.put(entry.getKey(), entry.getValue());
                    }
                    prefs.edit().putString(attributesKey(username), attributes.toString()).commit();
                } catch (JSONException e) {
                    error = e;
                }
            }
        }
        if (error != null) {
            callback.onError(error);
        } else {
            // No codes are sent, so no attribute is waiting for verification.
            callback.onResult(new ArrayList<UserCodeDeliveryDetails>());
        }
    }

    public void getUserAttributes(Callback<Map<String, String>> callback) {
        Map<String, String> result = null;
        Exception error = null;
        synchronized (this) {
            String username = signedInUser();
            if (username == null) {
                error = new Exception("No user is signed in");
            } else {
                try {
                    result = attributesOf(username);
                } catch (JSONException e) {
                    error = e;
                }
            }
        }
        if (error != null) {
            callback.onError(error);
        } else {
            callback.onResult(result);
        }
    }

    /** The attributes the pool holds now for the user (none when no app has initialized the client). */
    public static Map<String, String> userAttributes(String username) {
        // Not a member of the public AWSMobileClient.
        synchronized (INSTANCE) {
            try {
                return INSTANCE.prefs == null ? new HashMap<String, String>() : INSTANCE.attributesOf(username);
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    private Map<String, String> attributesOf(String username) throws JSONException {
        JSONObject attributes = readAttributes(username);
        Map<String, String> result = new HashMap<String, String>();
        Iterator<String> names = attributes.keys();
        while (names.hasNext()) {
            String name = names.next();
            result.put(name, attributes.getString(name));
        }
        return result;
    }

    public void signOut() {
        synchronized (this) {
            if (prefs == null) {
                return;
            }
            prefs.edit()
                    .remove(KEY_SIGNED_IN)
                    .remove(KEY_ID_TOKEN)
                    .remove(KEY_ACCESS_TOKEN)
                    .remove(KEY_REFRESH_TOKEN)
                    .remove(KEY_TOKEN_EXPIRY)
                    .commit();
        }
        notifyListeners(UserState.SIGNED_OUT);
    }

    public void showSignIn(Activity callingActivity, SignInUIOptions signInUIOptions,
                           Callback<UserStateDetails> callback) {
        HostedUIOptions hosted = signInUIOptions == null ? null : signInUIOptions.getHostedUIOptions();
        String provider = hosted == null || hosted.getIdentityProvider() == null
                ? "" : " with " + hosted.getIdentityProvider();
        callback.onError(new Exception("Hosted sign-in" + provider
                + " is not available: no outside identity provider can be reached"));
    }

    public boolean handleAuthResponse(Intent intent) {
        // The hosted sign-in never starts, so no redirect belongs to it.
        return false;
    }

    private void notifyListeners(UserState state) {
        UserStateDetails details = new UserStateDetails(state);
        for (UserStateListener listener : listeners) {
            listener.onUserStateChanged(details);
        }
    }

    private String signedInUser() {
        if (prefs == null) {
            return null;
        }
        String username = prefs.getString(KEY_SIGNED_IN, null);
        return username != null && prefs.contains(passwordKey(username)) ? username : null;
    }

    private void issueTokens(String username) {
        long now = System.currentTimeMillis();
        long expiry = now + TOKEN_LIFETIME_MS;
        JSONObject idClaims;
        JSONObject accessClaims = new JSONObject();
        try {
            idClaims = readAttributes(username);
            idClaims.put("cognito:username", username);
            idClaims.put("token_use", "id");
            idClaims.put("iat", now / 1000);
            idClaims.put("exp", expiry / 1000);
            idClaims.put("jti", randomHex(16));
            accessClaims.put("username", username);
            accessClaims.put("token_use", "access");
            accessClaims.put("iat", now / 1000);
            accessClaims.put("exp", expiry / 1000);
            accessClaims.put("jti", randomHex(16));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        prefs.edit()
                .putString(KEY_ID_TOKEN, unsignedJwt(idClaims))
                .putString(KEY_ACCESS_TOKEN, unsignedJwt(accessClaims))
                .putLong(KEY_TOKEN_EXPIRY, expiry)
                .commit();
    }

    private JSONObject readAttributes(String username) throws JSONException {
        return new JSONObject(prefs.getString(attributesKey(username), "{}"));
    }

    private static String unsignedJwt(JSONObject claims) {
        return base64Url("{\"alg\":\"none\",\"typ\":\"JWT\"}") + "." + base64Url(claims.toString()) + ".";
    }

    private static String base64Url(String text) {
        try {
            return Base64.encodeToString(text.getBytes("UTF-8"),
                    Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private String hashPassword(String password) {
        byte[] salt = new byte[16];
        random.nextBytes(salt);
        return toHex(salt) + ":" + toHex(pbkdf2(password, salt));
    }

    private static boolean checkPassword(String password, String stored) {
        if (stored == null) {
            return false;
        }
        int colon = stored.indexOf(':');
        byte[] salt = fromHex(stored.substring(0, colon));
        byte[] expected = fromHex(stored.substring(colon + 1));
        return MessageDigest.isEqual(expected, pbkdf2(password, salt));
    }

    private static byte[] pbkdf2(String password, byte[] salt) {
        try {
            PBEKeySpec spec = new PBEKeySpec(password.toCharArray(), salt, HASH_ITERATIONS, 256);
            return SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1").generateSecret(spec).getEncoded();
        } catch (Exception e) {
            throw new IllegalStateException("Cannot hash password", e);
        }
    }

    private String randomHex(int bytes) {
        byte[] data = new byte[bytes];
        random.nextBytes(data);
        return toHex(data);
    }

    private static String toHex(byte[] data) {
        StringBuilder sb = new StringBuilder();
        for (byte b : data) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    private static byte[] fromHex(String hex) {
        byte[] data = new byte[hex.length() / 2];
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return data;
    }

    private static String passwordKey(String username) {
        return "account." + username + ".password";
    }

    private static String attributesKey(String username) {
        return "account." + username + ".attributes";
    }

    private static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    private static Exception notInitialized() {
        return new Exception("AWSMobileClient is not initialized");
    }
}
