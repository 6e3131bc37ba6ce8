/*
 * Establishes an authenticated SDK session for the stored app ID and keeps what the server
 * returns. Each initSession path builds an AuthIdentityRequest from the app ID, app info, clock
 * and optional credentials, then sends it through the CallbackRegistry. On success it copies the
 * session token, settings, config, user, push settings and purchase-tracking flag into the
 * injected stores, then saves the user's ID and password. If stored credentials get
 * INVALID_PASSWORD, they are wiped and the request is repeated without them. The SessionRepository
 * must already hold the app ID; every path fails with code 205 when it is missing.
 */
package im.getsocial.sdk.internal.usecase;

import im.getsocial.sdk.ErrorCode;
import im.getsocial.sdk.GetSocialError;
import im.getsocial.sdk.communities.Identity;
import im.getsocial.sdk.communities.PrivateUser;
import im.getsocial.sdk.communities.PrivateUserAccessor;
import im.getsocial.sdk.iap.internal.settings.PurchaseTrackingSettings;
import im.getsocial.sdk.internal.CompletionResult;
import im.getsocial.sdk.internal.analytics.engagement.EngagementTracker;
import im.getsocial.sdk.internal.auth.model.AllInOneAuthRequest;
import im.getsocial.sdk.internal.auth.model.AllInOneAuthResult;
import im.getsocial.sdk.internal.core.AppInfoProvider;
import im.getsocial.sdk.internal.callbacks.CallbackRegistry;
import im.getsocial.sdk.internal.core.Clock;
import im.getsocial.sdk.internal.core.inject.Inject;
import im.getsocial.sdk.internal.callbacks.injection.ViewInjector;
import im.getsocial.sdk.internal.callbacks.session.SessionStorage;
import im.getsocial.sdk.internal.core.storage.LocalStorage;
import im.getsocial.sdk.internal.core.usecase.UseCase;
import im.getsocial.sdk.invites.internal.referrer.InstallReferrer;
import im.getsocial.sdk.invites.internal.store.InviteStore;
import im.getsocial.sdk.notifications.internal.settings.PushSettingsStore;
import im.getsocial.sdk.user.auth.credentials.CredentialsLoader;
import im.getsocial.sdk.users.model.AuthRequest;
import im.getsocial.sdk.users.model.AuthResult;
import im.getsocial.sdk.user.auth.model.UserCredentials;
import im.getsocial.sdk.user.auth.store.CurrentUserHolder;

public final class AttributionUseCase extends UseCase {

    @Inject
    CallbackRegistry callbackRegistry;
    @Inject
    CurrentUserHolder connectManager;
    @Inject
    Clock clock;
    @Inject
    EngagementTracker engageTracker;
    @Inject
    PurchaseTrackingSettings trackingStore;
    @Inject
    AppInfoProvider appInfo;
    @Inject
    PushSettingsStore pushTracker;
    @Inject
    InviteStore referralStore;
    /**
     * LocalStorage that receives the user_id, user_password, app_id and device_id keys written
     * here; clearCredentials removes only the first two.
     */
    @Inject
    LocalStorage analytics;
    /**
     * SessionRepository that supplies the app ID and receives the session token, application info,
     * user settings and app config.
     */
    @Inject
    SessionStorage storage;

    /**
     * ViewInjector fills the fields in the constructor, so an instance is usable as soon as it is
     * created.
     */
    public AttributionUseCase() {
        ViewInjector.inject(this);
    }

    /**
     * A new loader is built per call, so credentials are read fresh each time rather than cached
     * in this class.
     */
    private static UserCredentials loadCredentials(final String appId) {
        return new CredentialsLoader().load(appId);
    }

    /**
     * Uses the credentials stored for the app; the retry on a rejected password happens in
     * requestSession.
     */
    public final CompletionResult initSession() {
        final String appId = storage.getAppId();
        if (appId == null) {
            return CompletionResult.failure(new GetSocialError(205, "Stored AppID is null"));
        }

        final UserCredentials identityData = loadCredentials(appId);
        return requestSession(identityData);
    }

    /**
     * Null credentials are accepted and produce a request with no user ID or password.
     */
    public final CompletionResult initSession(final UserCredentials identityData) {
        return requestSession(identityData);
    }

    /**
     * Unlike the other overloads this sends an InitRequest that also carries install referrer
     * data, and its response brings referral data and invite config. A supplied identity skips
     * stored credentials and is never retried. With identity null, a rejected stored password
     * clears user_id and user_password and the loop builds the request again, re-reading the app
     * ID each pass.
     */
    public final CompletionResult initSession(final boolean askForPassword, final Identity identity) {
        // Retries with a fresh identity when the stored password is rejected.
        while (true) {
            final String appId = storage.getAppId();
            if (appId == null) {
                return CompletionResult.failure(new GetSocialError(205, "App ID shouldn't be null"));
            }

            final AllInOneAuthRequest request = new AllInOneAuthRequest();
            final AuthRequest identityData;
            if (identity == null) {
                identityData = createIdentityRequest(appId, loadCredentials(appId));
            } else {
                identityData = createIdentityRequest(appId, null);
                identityData.identity = identity;
            }
            request.authRequest = identityData;
            // askForPassword is forwarded unchanged to the referrer collection.
            request.appOpenRequest = InstallReferrer.collect(askForPassword);

            final CompletionResult result = callbackRegistry
                    .authenticateSdkAllInOne(request)
                    .onSuccess(response -> {
                        handleInitResponse(appId, response);
                    });

            // The loop continues only on the combination of failure, INVALID_PASSWORD and no
            // explicit identity; success or any other failure goes straight back to the caller.
            if (!result.isSuccess() && result.getError().getCode() == ErrorCode.INVALID_PASSWORD && identity == null) {
                clearCredentials();
            } else {
                return result;
            }
        }
    }

    /**
     * Session state and the user are applied before credentials are saved, and
     * InstallReferrer.clear is reached only on the success path, after this response's referral
     * data has been stored.
     */
    private void handleInitResponse(final String appId, final AllInOneAuthResult response) {
        final AuthResult identityData = response.authResult;
        applyIdentityResponse(identityData, clock.now());

        saveCredentials(appId, identityData.getUser());

        referralStore.setReferralData(response.referralData);
        InstallReferrer.clear();

        referralStore.setInviteConfig(response.inviteChannels);
    }

    /**
     * After a rejection the parameter is set to null, so the next pass authenticates without user
     * ID and password; the loop ends on success or on any other error code.
     */
    private CompletionResult requestSession(UserCredentials identityData) {
        // Retries without stored credentials when the stored password is rejected.
        while (true) {
            final String appId = storage.getAppId();
            if (appId == null) {
                return CompletionResult.failure(new GetSocialError(205, "App ID shouldn't be null"));
            }

            final CompletionResult result = callbackRegistry
                    .authenticateSdk(createIdentityRequest(appId, identityData))
                    .onSuccess(response -> {
                        handleIdentityResponse(appId, response);
                    });

            if (result.isSuccess() || result.getError().getCode() != ErrorCode.INVALID_PASSWORD) {
                return result;
            } else {
                clearCredentials();
                identityData = null;
            }
        }
    }

    private void handleIdentityResponse(final String appId, final AuthResult identityData) {
        applyIdentityResponse(identityData, clock.now());
        saveCredentials(appId, identityData.getUser());
    }

    /**
     * The clock parameter shadows the injected Clock field; it is the timestamp the caller took,
     * used as the engagement start time.
     */
    private void applyIdentityResponse(final AuthResult identityData, final long clock) {
        storage.setSessionId(identityData.getSessionToken());
        storage.setApplicationInfo(identityData.getApplicationInfo());
        storage.setUserSettings(identityData.getUserSettings());
        storage.setAppConfig(identityData.getAppConfig());

        connectManager.setUser(identityData.getUser());

        engageTracker.setStartTime(clock);

        pushTracker.setPushSettings(identityData.getPushSettings());

        // A missing track_purchases key defaults to false, so purchase tracking stays off unless
        // the app config turns it on.
        final boolean trackPurchase = identityData.getAppConfig().getBoolean("track_purchases", false);
        trackingStore.setTrackPurchases(trackPurchase);

        // The device ID is optional; when absent, any device_id already in LocalStorage is left as
        // it was.
        if (identityData.getDeviceId() != null) {
            logger.info("GetSocial DeviceId: " + identityData.getDeviceId());
            analytics.put("device_id", identityData.getDeviceId());
        }
    }

    /**
     * The request carries the Clock object itself rather than a timestamp; with null credentials,
     * userId and password are not set here.
     */
    private AuthRequest createIdentityRequest(final String appId, final UserCredentials identityData) {
        final AuthRequest getSocialIdentityRequest = new AuthRequest();
        getSocialIdentityRequest.appId = appId;
        getSocialIdentityRequest.appInfo = appInfo.getAppInfo();
        getSocialIdentityRequest.clock = clock;
        if (identityData != null) {
            getSocialIdentityRequest.userId = identityData.getUserId();
            getSocialIdentityRequest.password = identityData.getPassword();
        }

        return getSocialIdentityRequest;
    }

    /**
     * Stores the ID and password of the user the server returned, alongside the app ID they belong
     * to.
     */
    private void saveCredentials(final String appId, final PrivateUser privateUser) {
        analytics.put("user_id", privateUser.getId());
        analytics.put("user_password", PrivateUserAccessor.getPassword(privateUser));
        analytics.put("app_id", appId);
    }

    /**
     * app_id and device_id are kept, so only the user identity is dropped before a retry.
     */
    private void clearCredentials() {
        analytics.remove("user_id");
        analytics.remove("user_password");
    }
}
