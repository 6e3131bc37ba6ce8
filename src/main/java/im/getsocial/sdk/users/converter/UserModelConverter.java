/*
 * Stateless static conversions between the SDK's user types and the server's models.
 * Authentication goes out through toSdkAuthRequest and comes back through toAuthResult, which
 * builds the private user and splits the response into upload settings, app config and push
 * settings. User listings go out as a GetUsersRequest, with pagination added on top of the plain
 * query, and come back as a page or as a map ordered as sent. Paging and single-user conversions
 * are handed to ModelConverters.
 */
package im.getsocial.sdk.users.converter;

import im.getsocial.sdk.common.PagingQuery;
import im.getsocial.sdk.common.PagingResult;
import im.getsocial.sdk.communities.Identity;
import im.getsocial.sdk.communities.PrivateUser;
import im.getsocial.sdk.communities.User;
import im.getsocial.sdk.communities.UserUpdates;
import im.getsocial.sdk.communities.UsersQuery;
import im.getsocial.sdk.core.json.models.UserUpdateJson;
import im.getsocial.sdk.internal.callbacks.SuperProperties;
import im.getsocial.sdk.internal.model.GetUsersRequest;
import im.getsocial.sdk.internal.model.GetUsersResponse;
import im.getsocial.sdk.internal.model.Identity2;
import im.getsocial.sdk.internal.model.SdkAuthRequest;
import im.getsocial.sdk.internal.model.SdkAuthResponse;
import im.getsocial.sdk.internal.model.SuperPropertiesModel;
import im.getsocial.sdk.internal.model.User2;
import im.getsocial.sdk.internal.common.ModelConverters;
import im.getsocial.sdk.internal.core.util.ConversionUtils;
import im.getsocial.sdk.users.model.AppConfig;
import im.getsocial.sdk.users.model.AuthRequest;
import im.getsocial.sdk.users.model.AuthResult;
import im.getsocial.sdk.users.model.UserSettings;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Converts between the user types of the SDK and the user models sent to and received from the
 * server.
 */
public final class UserModelConverter {

    private UserModelConverter() {
    }

    public static SdkAuthRequest toSdkAuthRequest(final AuthRequest request) {
        final SdkAuthRequest authRequest = new SdkAuthRequest();
        authRequest.appId = request.appId;
        authRequest.userId = request.userId;
        authRequest.password = request.password;
        // request.appInfo must be non-null, since its signature fingerprint is read here; the
        // identity is optional and converted only when present.
        authRequest.appSignatureFingerprint = request.appInfo.signatureFingerprint;
        authRequest.identity = request.identity == null ? null : toIdentityModel(request.identity);
        return authRequest;
    }

    /**
     * The app config is the application info's properties; the push settings are the app's
     * platform properties.
     */
    public static AuthResult toAuthResult(final SdkAuthResponse response) {
        // response.user must be present, since toPrivateUser reads its fields; a null
        // applicationInfo instead gives AppConfig null properties, which it turns into an empty
        // map.
        return new AuthResult(
                response.sessionId,
                toPrivateUser(response.user),
                response.applicationInfo,
                new UserSettings(response.uploadEndpoint, response.uploadChunkSize, response.uploadFileSizeLimit),
                new AppConfig(response.applicationInfo == null ? null : response.applicationInfo.properties),
                response.appPlatformProperties,
                response.deviceId);
    }

    public static SuperPropertiesModel toSuperPropertiesModel(final SuperProperties properties) {
        // A null SuperProperties gives a null model and null properties a null map; otherwise the
        // map is copied into a new HashMap, so later changes to the source do not reach the model.
        if (properties == null) {
            return null;
        }
        final SuperPropertiesModel model = new SuperPropertiesModel();
        model.properties = properties.properties == null ? null : new HashMap<>(properties.properties);
        return model;
    }

    public static PrivateUser toPrivateUser(final im.getsocial.sdk.internal.model.PrivateUser model) {
        final Map<String, String> identities = new HashMap<>();
        // Identities become a map from provider to provider id; when two share a provider the
        // later one wins, so fb=1 then fb=2 leaves fb=2.
        for (Identity2 identity : ConversionUtils.emptyIfNull(model.identities)) {
            identities.put(identity.provider, identity.providerId);
        }
        return new PrivateUser(model.id, model.displayName, model.avatarUrl, model.password, identities);
    }

    /**
     * Only the fields the update carries are set; the server leaves the ones sent as null as they
     * are.
     */
    public static im.getsocial.sdk.internal.model.PrivateUser toUserUpdateModel(final UserUpdateJson userUpdate) {
        // Every other field of the new model keeps its default value.
        final im.getsocial.sdk.internal.model.PrivateUser model = new im.getsocial.sdk.internal.model.PrivateUser();
        model.displayName = userUpdate.displayName;
        model.avatarUrl = userUpdate.avatarUrl;
        return model;
    }

    public static Identity2 toIdentityModel(final Identity identity) {
        final Identity2 model = new Identity2();
        // The names cross over: the SDK's provider id goes into provider and its provider user id
        // into providerId, the same fields toPrivateUser reads back.
        model.provider = identity.getProviderId();
        model.providerId = identity.getProviderUserId();
        model.accessToken = identity.getAccessToken();
        return model;
    }

    public static GetUsersRequest toUsersRequest(final UsersQuery query) {
        final GetUsersRequest request = new GetUsersRequest();
        // Only these two filters are set here; pagination stays unset until toUsersPageRequest
        // adds it.
        request.followedByUserId = UserUpdates.userIdOf(query);
        request.searchTerm = query.getSearchTerm();
        return request;
    }

    public static GetUsersRequest toUsersPageRequest(final PagingQuery<UsersQuery> query) {
        // Builds the plain request first, then sets its pagination from the paging query.
        final GetUsersRequest request = toUsersRequest(query.getQuery());
        request.pagination = ModelConverters.toPagination(query);
        return request;
    }

    public static PagingResult<User> toUsersPage(final GetUsersResponse response) {
        // Each user converts with a null second argument, and the next cursor passes through for
        // the following page request.
        return ModelConverters.toPagingResult(response.users, response.nextCursor, user -> ModelConverters.toUser(user, null));
    }

    /**
     * Keyed by each user's GetSocial id, in the order the server sent them.
     */
    public static Map<String, User> toUserMap(final List<User2> users) {
        // LinkedHashMap keeps the server's order; a null list gives an empty map, and a repeated
        // id keeps its first position but holds the later user.
        final Map<String, User> map = new LinkedHashMap<>();
        if (users != null) {
            for (User2 user : users) {
                map.put(user.id, ModelConverters.toUser(user, null));
            }
        }
        return map;
    }
}
