/*
 * Turns SDK-level requests into calls on a HadesClient and wraps each outcome in a CallResult or
 * CompletionResult. Each public method converts its input into a request model, then hands execute
 * or executeVoid four things: a pre-processing Runnable (usually one that copies the current
 * session id onto the request), a lambda that makes the client call, a call name, and a parameter
 * string for logging. performCall is the one path every call takes: it checks connectivity and SDK
 * initialization, creates a client named after the call, runs pre-processing and then the call,
 * closes the client, and on two kinds of error retries once. Successful responses are then mapped
 * back to public types by the converter and mapper classes. The session id is read from
 * SessionStorage when a request is sent, not stored here, so a retry picks up whatever id the
 * storage holds at that moment.
 */
package im.getsocial.sdk.internal.callbacks;

import im.getsocial.sdk.ErrorCode;
import im.getsocial.sdk.GetSocialError;
import im.getsocial.sdk.common.PagingQuery;
import im.getsocial.sdk.common.PagingResult;
import im.getsocial.sdk.common.SimplePagingQuery;
import im.getsocial.sdk.communities.ActivitiesQuery;
import im.getsocial.sdk.communities.ActivityContent;
import im.getsocial.sdk.communities.AnnouncementsQuery;
import im.getsocial.sdk.communities.Chat;
import im.getsocial.sdk.communities.ChatId;
import im.getsocial.sdk.communities.ChatMessage;
import im.getsocial.sdk.communities.ChatMessageContent;
import im.getsocial.sdk.communities.ChatMessagesPagingQuery;
import im.getsocial.sdk.communities.ChatMessagesPagingResult;
import im.getsocial.sdk.communities.FollowQuery;
import im.getsocial.sdk.communities.FollowersQuery;
import im.getsocial.sdk.communities.FriendsQuery;
import im.getsocial.sdk.communities.GetSocialActivity;
import im.getsocial.sdk.communities.Group;
import im.getsocial.sdk.communities.GroupContent;
import im.getsocial.sdk.communities.GroupMember;
import im.getsocial.sdk.communities.GroupsQuery;
import im.getsocial.sdk.communities.Identity;
import im.getsocial.sdk.communities.MembersQuery;
import im.getsocial.sdk.communities.Membership;
import im.getsocial.sdk.communities.PostActivityTarget;
import im.getsocial.sdk.communities.PrivateUser;
import im.getsocial.sdk.communities.ReactionsQuery;
import im.getsocial.sdk.communities.RemoveActivitiesQuery;
import im.getsocial.sdk.communities.RemoveGroupMembersQuery;
import im.getsocial.sdk.communities.RemoveGroupsQuery;
import im.getsocial.sdk.communities.ReportingReason;
import im.getsocial.sdk.communities.SuggestedFriend;
import im.getsocial.sdk.communities.TagsQuery;
import im.getsocial.sdk.communities.Topic;
import im.getsocial.sdk.communities.TopicsQuery;
import im.getsocial.sdk.communities.UpdateGroupMembersQuery;
import im.getsocial.sdk.communities.User;
import im.getsocial.sdk.communities.UserId;
import im.getsocial.sdk.communities.UserIdList;
import im.getsocial.sdk.communities.UserReactions;
import im.getsocial.sdk.communities.UserUpdates;
import im.getsocial.sdk.communities.UsersQuery;
import im.getsocial.sdk.communities.cache.CommunitiesMapper;
import im.getsocial.sdk.iap.converter.IapConverter;
import im.getsocial.sdk.iap.model.IapValidationRequest;
import im.getsocial.sdk.iap.model.IapValidationResult;
import im.getsocial.sdk.internal.CallResult;
import im.getsocial.sdk.internal.CompletionResult;
import im.getsocial.sdk.internal.analytics.converter.AnalyticsEventConverter;
import im.getsocial.sdk.internal.analytics.model.AnalyticsEvent;
import im.getsocial.sdk.internal.auth.model.AllInOneAuthRequest;
import im.getsocial.sdk.internal.auth.model.AllInOneAuthResult;
import im.getsocial.sdk.internal.callbacks.connectivity.ConnectivityChecker;
import im.getsocial.sdk.internal.callbacks.errors.ErrorMapper;
import im.getsocial.sdk.internal.callbacks.logging.Logger;
import im.getsocial.sdk.internal.callbacks.logging.LoggerFactory;
import im.getsocial.sdk.internal.callbacks.network.client.HadesClientFactory;
import im.getsocial.sdk.internal.callbacks.network.errors.HadesErrorMapper;
import im.getsocial.sdk.internal.callbacks.sanitize.LogSanitizer;
import im.getsocial.sdk.internal.callbacks.session.SessionStorage;
import im.getsocial.sdk.internal.common.ModelConverters;
import im.getsocial.sdk.internal.core.inject.Inject;
import im.getsocial.sdk.internal.model.AddFriendsRequest;
import im.getsocial.sdk.internal.model.AddFriendsResponse;
import im.getsocial.sdk.internal.model.AreFriendsRequest;
import im.getsocial.sdk.internal.model.AreFriendsResponse;
import im.getsocial.sdk.internal.model.AreGroupMembersRequest;
import im.getsocial.sdk.internal.model.AreMembersResponse;
import im.getsocial.sdk.internal.model.ClaimPromoCodeRequest;
import im.getsocial.sdk.internal.model.ClaimPromoCodeResponse;
import im.getsocial.sdk.internal.model.CreateActivityRequest;
import im.getsocial.sdk.internal.model.CreateActivityResponse;
import im.getsocial.sdk.internal.model.CreateGroupRequest;
import im.getsocial.sdk.internal.model.CreateGroupResponse;
import im.getsocial.sdk.internal.model.CreateInviteUrlRequest;
import im.getsocial.sdk.internal.api.model.CreatePromoCodeRequest;
import im.getsocial.sdk.internal.model.CreatePromoCodeResponse;
import im.getsocial.sdk.internal.model.CreateReactionRequest;
import im.getsocial.sdk.internal.model.DeleteActivitiesRequest;
import im.getsocial.sdk.internal.model.DeleteReactionRequest;
import im.getsocial.sdk.internal.model.EntityType;
import im.getsocial.sdk.internal.model.Errors;
import im.getsocial.sdk.internal.model.FindTagsRequest;
import im.getsocial.sdk.internal.model.FindTagsResponse;
import im.getsocial.sdk.internal.model.FollowEntitiesRequest;
import im.getsocial.sdk.internal.model.FollowEntitiesResponse;
import im.getsocial.sdk.internal.model.GetActivitiesRequest;
import im.getsocial.sdk.internal.model.GetActivitiesResponse;
import im.getsocial.sdk.internal.model.GetActivityRequest;
import im.getsocial.sdk.internal.model.GetActivityResponse;
import im.getsocial.sdk.internal.model.GetAnnouncementsRequest;
import im.getsocial.sdk.internal.model.GetAnnouncementsResponse;
import im.getsocial.sdk.internal.model.GetChatMessagesRequest;
import im.getsocial.sdk.internal.model.GetChatMessagesResponse;
import im.getsocial.sdk.internal.model.GetChatRequest;
import im.getsocial.sdk.internal.model.GetChatResponse;
import im.getsocial.sdk.internal.model.GetChatsRequest;
import im.getsocial.sdk.internal.model.GetChatsResponse;
import im.getsocial.sdk.internal.model.GetEntityFollowersRequest;
import im.getsocial.sdk.internal.model.GetEntityFollowersResponse;
import im.getsocial.sdk.internal.model.GetFriendsRequest;
import im.getsocial.sdk.internal.model.GetFriendsResponse;
import im.getsocial.sdk.internal.model.GetGroupRequest;
import im.getsocial.sdk.internal.model.GetGroupResponse;
import im.getsocial.sdk.internal.model.GetGroupsRequest;
import im.getsocial.sdk.internal.model.GetGroupsResponse;
import im.getsocial.sdk.internal.model.GetMembersRequest;
import im.getsocial.sdk.internal.model.GetMembersResponse;
import im.getsocial.sdk.internal.api.model.NotificationsQueryModel;
import im.getsocial.sdk.internal.api.model.NotificationsResponse;
import im.getsocial.sdk.internal.model.GetPromoCodeRequest;
import im.getsocial.sdk.internal.model.GetPromoCodeResponse;
import im.getsocial.sdk.internal.model.GetReactionsRequest;
import im.getsocial.sdk.internal.model.GetReactionsResponse;
import im.getsocial.sdk.internal.model.GetSuggestedFriendsRequest;
import im.getsocial.sdk.internal.model.GetSuggestedFriendsResponse;
import im.getsocial.sdk.internal.model.GetTopicRequest;
import im.getsocial.sdk.internal.model.GetTopicResponse;
import im.getsocial.sdk.internal.model.GetTopicsRequest;
import im.getsocial.sdk.internal.model.GetTopicsResponse;
import im.getsocial.sdk.internal.model.GetUsersByIdRequest;
import im.getsocial.sdk.internal.model.GetUsersByIdResponse;
import im.getsocial.sdk.internal.model.GetUsersRequest;
import im.getsocial.sdk.internal.model.GetUsersResponse;
import im.getsocial.sdk.internal.model.HadesClient;
import im.getsocial.sdk.internal.model.Identity2;
import im.getsocial.sdk.internal.model.IsFollowingRequest;
import im.getsocial.sdk.internal.model.IsFollowingResponse;
import im.getsocial.sdk.internal.model.NotificationsSetStatusParams;
import im.getsocial.sdk.internal.model.Pagination;
import im.getsocial.sdk.internal.model.PlatformType;
import im.getsocial.sdk.internal.model.ProcessAppOpenRequest;
import im.getsocial.sdk.internal.model.ReactionTarget;
import im.getsocial.sdk.internal.model.RegisterPushTargetRequest;
import im.getsocial.sdk.internal.model.RemoveFriendsRequest;
import im.getsocial.sdk.internal.model.RemoveFriendsResponse;
import im.getsocial.sdk.internal.model.DeleteGroupsRequest;
import im.getsocial.sdk.internal.model.RemoveGroupMembersRequest;
import im.getsocial.sdk.internal.model.ReportEntityRequest;
import im.getsocial.sdk.internal.model.ReportReason;
import im.getsocial.sdk.internal.model.SdkAuthAllInOneResponse;
import im.getsocial.sdk.internal.model.SdkAuthRequest;
import im.getsocial.sdk.internal.model.SdkAuthRequestAllInOne;
import im.getsocial.sdk.internal.model.SdkAuthResponse;
import im.getsocial.sdk.internal.model.SendChatMessageRequest;
import im.getsocial.sdk.internal.model.SendChatMessageResponse;
import im.getsocial.sdk.internal.model.Session;
import im.getsocial.sdk.internal.model.SuperPropertiesModel;
import im.getsocial.sdk.internal.model.TrackLatencyRequest;
import im.getsocial.sdk.internal.model.UnfollowEntitiesRequest;
import im.getsocial.sdk.internal.model.UnfollowEntitiesResponse;
import im.getsocial.sdk.internal.model.UpdateActivityRequest;
import im.getsocial.sdk.internal.model.UpdateActivityResponse;
import im.getsocial.sdk.internal.model.UpdateGroupRequest;
import im.getsocial.sdk.internal.model.UpdateGroupResponse;
import im.getsocial.sdk.internal.model.UpdateMembersRequest;
import im.getsocial.sdk.internal.model.UpdateMembersResponse;
import im.getsocial.sdk.internal.usecase.AttributionUseCase;
import im.getsocial.sdk.invites.LinkParams;
import im.getsocial.sdk.invites.ReferralData;
import im.getsocial.sdk.invites.ReferralUser;
import im.getsocial.sdk.invites.ReferralUsersQuery;
import im.getsocial.sdk.invites.converter.InvitesConverter;
import im.getsocial.sdk.invites.model.InviteUrl;
import im.getsocial.sdk.internal.model.ReferrerSource;
import im.getsocial.sdk.notifications.Notification;
import im.getsocial.sdk.notifications.NotificationsQuery;
import im.getsocial.sdk.notifications.SendNotificationTarget;
import im.getsocial.sdk.notifications.converter.NotificationModelConverter;
import im.getsocial.sdk.notifications.internal.model.NotificationContentJson;
import im.getsocial.sdk.promocodes.PromoCode;
import im.getsocial.sdk.promocodes.PromoCodeContent;
import im.getsocial.sdk.promocodes.internal.mapper.PromoCodeMapper;
import im.getsocial.sdk.users.converter.UserModelConverter;
import im.getsocial.sdk.users.model.AuthRequest;
import im.getsocial.sdk.users.model.AuthResult;
import im.getsocial.sdk.core.json.models.UserUpdateJson;

import java.io.Closeable;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Holds no per-call state. Every request object is built fresh inside its public method, and the
 * only fields are the injected collaborators and static constants, so concurrent calls share
 * nothing here beyond those collaborators.
 */
public class CallbackRegistry {
    /**
     * Shared pre-processing step for calls whose lambda reads the session id itself, or needs
     * none, so nothing has to run before the client call.
     */
    private static final Runnable noOpRunnable = CallbackRegistry::noOp;
    private static final Logger logger = LoggerFactory.getLogger(CallbackRegistry.class);
    /**
     * Call names allowed to run before initState reports initialization; performCall also
     * sanitizes their logged parameters and results. Matching is by exact string. authenticateSdk
     * passes "authenticateSdk" and so matches, while any other name, including "processAppOpen",
     * fails with SDK_NOT_INITIALIZED until initialization has finished. Renaming a call-name
     * literal therefore changes its behaviour.
     */
    private static final Set<String> sessionFreeCalls = new HashSet<>(Arrays.asList("authenticateSdk", "authenticateSdkAllInOne"));

    /**
     * Creates a new client for every attempt in performCall, keyed by the call name; trackLatency
     * also uses it from its background thread.
     */
    private final HadesClientFactory connection;
    /**
     * Supplies the session id. Lambdas and attachSession helpers read it at send time, not when
     * the public method is entered.
     */
    private final SessionStorage session;
    /**
     * Consulted first in performCall, on the first attempt and again on any retry.
     */
    private final ConnectivityChecker connectivityChecker;

    /**
     * Consulted on every call except those listed in sessionFreeCalls.
     */
    private final SdkInitState initState;

    /**
     * All four collaborators come from the injection framework and are stored without checks. Each
     * is used only inside performCall, in lambdas, or in pre-processing.
     */
    @Inject
    CallbackRegistry(HadesClientFactory connection,
                     SessionStorage session,
                     ConnectivityChecker connectivityChecker,
                     SdkInitState initState) {
        this.connection = connection;
        this.session = session;
        this.connectivityChecker = connectivityChecker;
        this.initState = initState;
    }

    /**
     * The public request is converted once, outside the lambda, so the same SdkAuthRequest is sent
     * on the first attempt and on any retry. No session id is attached because this call runs
     * before one is needed. Since its name is in sessionFreeCalls, it works before initialization
     * and its logged params and result are sanitized.
     */
    public final CallResult<AuthResult> authenticateSdk(AuthRequest request) {
        SdkAuthRequest authRequest = UserModelConverter.toSdkAuthRequest(request);
        return execute(noOpRunnable,
                client -> client.authenticateSdk(authRequest),
                "authenticateSdk", "request: " + authRequest)
                .map(UserModelConverter::toAuthResult);
    }
    
    /**
     * Builds a single combined request that holds both the authentication request and the app-open
     * data. request.appOpenRequest is dereferenced here, before execute runs, so a null
     * appOpenRequest throws a NullPointerException to the caller instead of producing a failed
     * CallResult.
     */
    public final CallResult<AllInOneAuthResult> authenticateSdkAllInOne(AllInOneAuthRequest request) {
        SdkAuthRequestAllInOne authRequest = new SdkAuthRequestAllInOne();
        authRequest.sdkAuthRequest = UserModelConverter.toSdkAuthRequest(request.authRequest);
        ProcessAppOpenRequest appOpen = new ProcessAppOpenRequest();
        appOpen.fingerprint = InvitesConverter.toAppOpenInfoModel(request.appOpenRequest.appOpenInfo);
        appOpen.isNewInstall = request.appOpenRequest.isNewInstall;
        appOpen.referrerData = InvitesConverter.toReferrerDataModel(request.appOpenRequest.referrerData);
        appOpen.deviceInfo = request.appOpenRequest.deviceProperties;
        authRequest.processAppOpenRequest = appOpen;
        // This is the only call named authenticateSdkAllInOne, so on success performCall starts a
        // background latency report and skips its generic response log. toAuthInfo logs the
        // response instead.
        return execute(noOpRunnable,
                client -> client.authenticateSdkAllInOne(authRequest),
                "authenticateSdkAllInOne", "request: " + authRequest)
                .map(CallbackRegistry::toAuthInfo);
    }

    /**
     * Logs each part of the combined response, passing only authResponse through LogSanitizer,
     * then converts the auth result, invite channels and referral data separately into one
     * AllInOneAuthResult. It runs only after performCall has returned success.
     */
    private static AllInOneAuthResult toAuthInfo(SdkAuthAllInOneResponse response) {
        logger.debug("[HADES] Call `%s` response:", "authenticateSdkAllInOne");
        logger.debug("[HADES] AuthResponse: `%s`", LogSanitizer.sanitize(response.authResponse));
        logger.debug("[HADES] ReferralData: `%s`", response.referralData);
        logger.debug("[HADES] InviteChannels: `%s`", response.inviteChannels);

        AllInOneAuthResult info = new AllInOneAuthResult();
        info.authResult = UserModelConverter.toAuthResult(response.authResponse);
        info.inviteChannels = InvitesConverter.toInviteChannels(response.inviteChannels);
        info.referralData = InvitesConverter.toReferralData(response.referralData);
        return info;
    }

    /**
     * Sends the same app-open fields as authenticateSdkAllInOne, but on their own and with the
     * current session id. Its name is not in sessionFreeCalls, so it fails with
     * SDK_NOT_INITIALIZED before initialization.
     */
    public final CallResult<ReferralData> processAppOpen(AppOpenInfo appOpenInfo,
                                                   boolean isNewInstall,
                                                   Map<ReferrerSource, Map<String, String>> referrerData,
                                                   Map<String, String> deviceProperties) {
        ProcessAppOpenRequest request = new ProcessAppOpenRequest();
        request.fingerprint = InvitesConverter.toAppOpenInfoModel(appOpenInfo);
        request.isNewInstall = isNewInstall;
        request.referrerData = InvitesConverter.toReferrerDataModel(referrerData);
        request.deviceInfo = deviceProperties;

        return execute(noOpRunnable,
                client -> client.processAppOpen(session.getSessionId(), request),
                "processAppOpen", "request: " + request)
                .map(InvitesConverter::toReferralData);
    }

    /**
     * A null linkParams map is sent as null rather than as an empty map. Otherwise the map goes
     * through LinkParams.getStringValues before it is placed on the request.
     */
    public final CallResult<InviteUrl> createInviteUrl(final String channelId, final Map<String, Object> linkParams) {
        CreateInviteUrlRequest request = new CreateInviteUrlRequest();
        request.channelId = channelId;
        request.linkParams = linkParams == null ? null : LinkParams.getStringValues(linkParams);

        return execute(noOpRunnable,
                client -> client.createInviteUrl(session.getSessionId(), request),
                "createInviteUrl", request.toString())
                .map(InvitesConverter::toInviteUrl);
    }

    /**
     * Returns only success or failure. executeVoid adapts the lambda to Callback2, whose callVoid
     * is void, so any value the client method returns is discarded.
     */
    public final CompletionResult updateSession(final SuperProperties properties) {
        SuperPropertiesModel request = UserModelConverter.toSuperPropertiesModel(properties);
        return executeVoid(noOpRunnable,
                client -> client.updateSession(session.getSessionId(), request),
                "updateSession", "properties: " + request);
    }

    /**
     * Passes the user id straight to the client with the session id. The reply is mapped by
     * UserModelConverter.toPrivateUser, the same mapping the identity and update calls use.
     */
    public final CallResult<PrivateUser> getPrivateUser(String userId) {
        return execute(noOpRunnable,
                client -> client.getPrivateUser(session.getSessionId(), userId),
                "getPrivateUser", "userId: " + userId)
                .map(UserModelConverter::toPrivateUser);
    }
    
    /**
     * Converts the update into a PrivateUserModel before sending it. The reply is mapped to the
     * same PrivateUser type the other user calls return.
     */
    public final CallResult<PrivateUser> updateUser(UserUpdateJson userUpdate) {
        im.getsocial.sdk.internal.model.PrivateUser request = UserModelConverter.toUserUpdateModel(userUpdate);
        return execute(noOpRunnable,
                client -> client.updateUser(session.getSessionId(), request),
                "updateUser", "userUpdate: " + request)
                .map(UserModelConverter::toPrivateUser);
    }

    /**
     * addIdentity is the one session-bound call whose logged parameters performCall sanitizes,
     * because performCall checks its name explicitly alongside sessionFreeCalls.
     */
    public final CallResult<PrivateUser> addIdentity(Identity identity) {
        Identity2 request = UserModelConverter.toIdentityModel(identity);
        return execute(noOpRunnable,
                client -> client.addIdentity(session.getSessionId(), request),
                "addIdentity", "identity: " + request)
                .map(UserModelConverter::toPrivateUser);
    }

    /**
     * Only providerId is set on the IdentityModel, taken from the identityId argument. All other
     * identity fields keep their defaults.
     */
    public final CallResult<PrivateUser> removeIdentity(String identityId) {
        Identity2 request = new Identity2();
        request.providerId = identityId;
        return execute(noOpRunnable,
                client -> client.removeIdentity(session.getSessionId(), request),
                "removeIdentity", "identity: " + request)
                .map(UserModelConverter::toPrivateUser);
    }

    /**
     * Looks up a user by identity instead of by id. It sends the whole converted IdentityModel and
     * maps the reply as the other user calls do.
     */
    public final CallResult<PrivateUser> getPrivateUserByIdentity(Identity identity) {
        Identity2 request = UserModelConverter.toIdentityModel(identity);
        return execute(noOpRunnable,
                client -> client.getPrivateUserByIdentity(session.getSessionId(), request),
                "getPrivateUserByIdentity", "identity: " + request)
                .map(UserModelConverter::toPrivateUser);
    }

    /**
     * The public UserId is converted to its model inside the lambda, so the conversion runs again
     * on a retry. customData and event are forwarded unchanged, including null.
     */
    public final CompletionResult setReferrer(UserId referrerId, String event, Map<String, String> customData) {
        return executeVoid(
                noOpRunnable,
                client -> client.setReferrer(session.getSessionId(), UserUpdates.userIdString(referrerId), event, customData),
                "setReferrer", "referrerId: " + referrerId + ", event: " + event + ", customData: " + customData
        );
    }
    
    /**
     * The query's next cursor is parsed into a numeric offset once, and that same offset is used
     * both in the request and when the returned page is built. query.getQuery() is dereferenced
     * while the log string is assembled, before execute runs, so a query with no inner
     * ReferralUsersQuery throws here rather than failing the CallResult.
     */
    public final CallResult<PagingResult<ReferralUser>> getReferredUsersV2(PagingQuery<ReferralUsersQuery> query) {
        final int offset = ModelConverters.parseOffset(query.getNextCursor());

        return execute(noOpRunnable,
                client -> client.getReferredUsersV2(session.getSessionId(), query.getQuery().getEvent(), offset, query.getLimit()),
                "getReferredUsersV2", "event=" + query.getQuery().getEvent() + ", offset=" + offset + ", limit=" + query.getLimit())
                .map(list -> toReferredUsersPage(offset, query, list));
    }

    /**
     * Same shape as getReferredUsersV2 but calls getReferrerUsers on the client. The offset
     * parsing, logging and page building are identical.
     */
    public final CallResult<PagingResult<ReferralUser>> getReferrerUsers(PagingQuery<ReferralUsersQuery> query) {
        final int offset = ModelConverters.parseOffset(query.getNextCursor());

        return execute(noOpRunnable,
                client -> client.getReferrerUsers(session.getSessionId(), query.getQuery().getEvent(), offset, query.getLimit()),
                "getReferrerUsers", "event=" + query.getQuery().getEvent() + ", offset=" + offset + ", limit=" + query.getLimit())
                .map(list -> toReferrerUsersPage(offset, query, list));
    }

    /**
     * The session id is attached by the pre-processing Runnable because GetUsersRequest carries
     * its own sessionId field. The params string comes from usersRequest.toString() before
     * pre-processing runs, so it shows the request without the session id attached.
     */
    public final CallResult<PagingResult<User>> getUsers(PagingQuery<UsersQuery> query) {
        final GetUsersRequest usersRequest = UserModelConverter.toUsersPageRequest(query);
        return execute(() -> attachSession(usersRequest),
                client -> callGetUsers(usersRequest, client),
                "getUsers", usersRequest.toString())
                .map(UserModelConverter::toUsersPage);
    }

    /**
     * Counting reuses the users query with a page size of 1. Only totalCount is read from the
     * response, so any returned items are ignored. The client is created and logged under the name
     * getUsers, the same as the paged call.
     */
    public final CallResult<Integer> getUsersCount(UsersQuery query) {
        final GetUsersRequest usersRequest = UserModelConverter.toUsersRequest(query);
        // A fresh Pagination replaces whatever the converter set. Only limit is assigned, so every
        // other pagination field keeps its default.
        usersRequest.pagination = new Pagination();
        usersRequest.pagination.limit = 1;

        return execute(() -> attachSessionForCount(usersRequest),
                client -> callGetUsersCount(usersRequest, client),
                "getUsers", usersRequest.toString())
                .map(CallbackRegistry::toCount);
    }
    
    /**
     * The reply's users list is turned into a map by UserModelConverter.toUserMap. Nothing here
     * checks whether every requested id appears in it.
     */
    public final CallResult<Map<String, User>> getUsersById(UserIdList ids) {
        final GetUsersByIdRequest getSocialUsersRequest = new GetUsersByIdRequest();
        getSocialUsersRequest.userIds = UserUpdates.idsOf(ids);

        return execute(() -> attachSession(getSocialUsersRequest),
                client -> callGetUsersById(getSocialUsersRequest, client),
                "getUsersById", getSocialUsersRequest.toString())
                .map(CallbackRegistry::toUserMap);
    }

    /**
     * Ids are copied into a HashSet, so duplicates collapse before sending: [a, a, b] goes out as
     * {a, b}. The returned Integer is the response's count field, not the size of the input.
     */
    public final CallResult<Integer> addFriends(UserIdList userIds) {
        AddFriendsRequest request = new AddFriendsRequest();
        request.userIds = new HashSet<>(UserUpdates.idsOf(userIds));

        return execute(() -> attachSession(request),
                client -> callAddFriends(request, client),
                "addFriends", request.toString())
                .map(CallbackRegistry::toAddFriendsCount);
    }

    /**
     * Uses the same HashSet step as addFriends, so duplicate ids are sent once. The result is the
     * response's count, not the number of ids passed in.
     */
    public final CallResult<Integer> removeFriends(UserIdList userIds) {
        final RemoveFriendsRequest request = new RemoveFriendsRequest();
        request.userIds = new HashSet<>(UserUpdates.idsOf(userIds));

        return execute(() -> attachSession(request),
                client -> callRemoveFriends(request, client),
                "removeFriends", request.toString())
                .map(CallbackRegistry::toRemoveFriendsCount);
    }
    
    /**
     * Chooses the client method by whether the list has a provider. With no provider, the ids go
     * to setFriends. Otherwise they go to setFriendsByIdentity together with the provider id. The
     * client's Integer is returned without a mapping step. No request object exists here, so
     * pre-processing is a no-op and the session id is read inside the helper.
     */
    public final CallResult<Integer> setFriends(final UserIdList userIds) {
        String providerId = userIds.getProvider();

        if (providerId == null) {
            return execute(noOpRunnable,
                    client -> callSetFriends(userIds, client),
                    "setFriends", "userIds: " + userIds.getIds());
        } else {
            return execute(noOpRunnable,
                    client -> callSetFriendsByIdentity(providerId, userIds, client),
                    "setFriendsByIdentity", "providerId:" + providerId + ", userIds: " + userIds.getIds());
        }
    }

    /**
     * CommunitiesMapper.toAreFriendsMap receives the de-duplicated id set that was actually sent,
     * not the caller's list, together with the response.
     */
    public final CallResult<Map<String, Boolean>> areFriends(UserIdList userIds) {
        final AreFriendsRequest request = new AreFriendsRequest();
        request.userIds = new HashSet<>(UserUpdates.idsOf(userIds));

        return execute(() -> attachSession(request),
                client -> callAreFriends(request, client),
                "areFriends", request.toString())
                .map(response -> toAreFriendsMap(request, response));
    }

    /**
     * Returns a count. The request is limited to one item and only totalCount is mapped, through
     * toFriendsCount.
     */
    public final CallResult<Integer> getFriendsV2(FriendsQuery query) {
        final GetFriendsRequest request = CommunitiesMapper.toFriendsRequest(query);
        request.pagination = new Pagination();
        request.pagination.limit = 1;

        return execute(() -> attachSessionForCount(request),
                client -> callGetFriends(request, client),
                "getFriendsV2", request.toString())
                .map(CallbackRegistry::toFriendsCount);
    }
    
    /**
     * Paged variant. It shares the call name getFriendsV2 with the count call, so both are logged
     * and passed to the client factory under that same name.
     */
    public final CallResult<PagingResult<User>> getFriends(PagingQuery<FriendsQuery> query) {
        final GetFriendsRequest request = CommunitiesMapper.toFriendsPageRequest(query);

        return execute(() -> attachSession(request),
                client -> callGetFriendsPage(request, client),
                "getFriendsV2", request.toString())
                .map(CommunitiesMapper::toFriendsPage);
    }

    /**
     * Paging comes straight from the SimplePagingQuery through ModelConverters.toPagination.
     * The logged call name getSuggestedFriendsV2 matches the client method invoked.
     */
    public final CallResult<PagingResult<SuggestedFriend>> getSuggestedFriends(SimplePagingQuery query) {
        final GetSuggestedFriendsRequest request = new GetSuggestedFriendsRequest();
        request.pagination = ModelConverters.toPagination(query);

        return execute(() -> attachSession(request),
                client -> callGetSuggestedFriends(request, client),
                "getSuggestedFriendsV2", request.toString())
                .map(CommunitiesMapper::toSuggestedFriendsPage);
    }

    /**
     * The platform is always set to ANDROID here, whatever the input. isDebug is a boxed Boolean
     * and is forwarded as given, including null.
     */
    public final CompletionResult registerPushTarget(String pushToken, String deviceId, Boolean isDebug) {
        RegisterPushTargetRequest request = new RegisterPushTargetRequest();
        request.pushToken = pushToken;
        request.deviceId = deviceId;
        request.platform = PlatformType.ANDROID;
        request.isDebug = isDebug;

        return executeVoid(noOpRunnable,
                client -> client.registerPushTarget(session.getSessionId(), request),
                "registerPushTarget", request.toString());
    }

    /**
     * The converter builds both the filter and the paging from the query. The session id is added
     * later by pre-processing, after the params string has been captured for logging.
     */
    public final CallResult<PagingResult<Notification>> getNotifications(final PagingQuery<NotificationsQuery> query) {
        final NotificationsQueryModel request = NotificationModelConverter.toNotificationsPageRequest(query);

        return execute(() -> attachSession(request),
                client -> callGetNotificationsPage(request, client),
                "getNotifications", "query: " + request)
                .map(NotificationModelConverter::toNotificationsPage);
    }

    /**
     * Same counting pattern as getUsersCount: limit 1, only totalCount read. It is logged and the
     * client is created under the paged call's name, getNotifications.
     */
    public final CallResult<Integer> getNotificationsCount(NotificationsQuery query) {
        final NotificationsQueryModel request = NotificationModelConverter.toNotificationsRequest(query);
        request.pagination = new Pagination();
        request.pagination.limit = 1;

        return execute(() -> attachSessionForCount(request),
                client -> callGetNotificationsCount(request, client),
                "getNotifications", "query: " + request)
                .map(CallbackRegistry::toNotificationsCount);
    }

    /**
     * The status string and the id list are forwarded unchanged. Nothing here checks that the list
     * is non-empty or that the status holds a particular value.
     */
    public final CompletionResult setNotificationsStatus(List<String> notificationIds, String updatedStatus) {
        NotificationsSetStatusParams statusParams = new NotificationsSetStatusParams();
        statusParams.status = updatedStatus;
        statusParams.ids = notificationIds;

        return executeVoid(noOpRunnable,
                client -> client.setNotificationsStatus(session.getSessionId(), statusParams),
                "setNotificationsStatus", statusParams.toString());
    }

    /**
     * The flag is sent as a primitive boolean with the session id. The call reports only success
     * or failure.
     */
    public final CompletionResult setPushNotificationsEnabled(boolean isEnabled) {
        return executeVoid(noOpRunnable,
                client -> client.setPushNotificationsEnabled(session.getSessionId(), isEnabled),
                "setPushNotificationsEnabled", "isEnabled: " + isEnabled);
    }

    /**
     * Takes no parameters, so an empty params string is logged. The Boolean from the client is
     * returned without a mapping step.
     */
    public final CallResult<Boolean> isPushNotificationsEnabled() {
        return execute(noOpRunnable,
                client -> client.isPushNotificationsEnabled(session.getSessionId()),
                "isPushNotificationsEnabled", "");
    }

    /**
     * Unlike most void calls, this one attaches the session id through pre-processing, because
     * Session carries the id as a field instead of taking it as an argument.
     */
    public final CompletionResult sendNotification(final SendNotificationTarget target, final NotificationContentJson content) {
        final Session request = NotificationModelConverter.toSendNotificationRequest(content, target);
        return executeVoid(() -> attachSession(request),
                client -> callSendNotification(request, client),
                "sendNotification", "notification: " + request);
    }

    /**
     * All three promo-code calls unwrap response.promoCode and convert it with
     * PromoCodeMapper.toPromoCode, so the public PromoCode has the same shape whether it was
     * created, fetched or claimed.
     */
    public final CallResult<PromoCode> createPromoCode(PromoCodeContent promoCode) {
        final CreatePromoCodeRequest request = PromoCodeMapper.toCreatePromoCodeRequest(promoCode);
        return execute(() -> attachSession(request),
                client -> callCreatePromoCode(request, client),
                "createPromoCode", "promoCode: " + request)
                .map(CallbackRegistry::toPromoCode);
    }
    
    /**
     * The code string is placed on the request and also logged directly. The call name
     * getPromoCodeV2 matches the client method used.
     */
    public final CallResult<PromoCode> getPromoCode(String promoCode) {
        final GetPromoCodeRequest request = new GetPromoCodeRequest();
        request.code = promoCode;
        return execute(() -> attachSession(request),
                client -> callGetPromoCode(request, client),
                "getPromoCodeV2", "promoCode: " + promoCode)
                .map(CallbackRegistry::toPromoCodeResult);
    }

    /**
     * Sent as claimPromoCodeV2. The claimed code comes back through the same PromoCodeMapper path
     * as getPromoCode.
     */
    public final CallResult<PromoCode> claimPromoCode(String promoCode) {
        final ClaimPromoCodeRequest request = new ClaimPromoCodeRequest();
        request.code = promoCode;
        return execute(() -> attachSession(request),
                client -> callClaimPromoCode(request, client),
                "claimPromoCodeV2", "promoCode: " + promoCode)
                .map(CallbackRegistry::toClaimedPromoCode);
    }

    /**
     * Events are converted eagerly, before any connectivity or initialization check, so conversion
     * happens even when the call then fails. The raw-typed Mapper cast only lets mapList be
     * applied through the CallResult.Mapper interface. A null event list stays null and is sent as
     * null.
     */
    public final CompletionResult trackAnalyticsEvents(final SuperProperties superProperties,
                                                        final List<AnalyticsEvent> events) {
        final SuperPropertiesModel superPropertiesModel = UserModelConverter.toSuperPropertiesModel(superProperties);
        CallResult.Mapper<AnalyticsEvent, im.getsocial.sdk.internal.model.AnalyticsEvent> eventMapper = AnalyticsEventConverter::toEventModel;
        List eventsModel = ((CallResult.Mapper<List, List>) list -> mapList(eventMapper, list)).map(events);

        return executeVoid(noOpRunnable,
                client -> client.trackAnalyticsEvents(session.getSessionId(), superPropertiesModel, eventsModel),
                "trackAnalyticsEvents", "superProperties: " + superPropertiesModel + ", events: " + eventsModel);
    }

    /**
     * The receipt and signature are passed to the client but left out of the logged params string;
     * only checkpoint and the two flags are logged. Pre-processing is noOpIap, which does nothing.
     */
    public final CallResult<IapValidationResult> validateIAP(final IapValidationRequest request) {
        return execute(CallbackRegistry::noOpIap,
                client -> client.validateIAP(session.getSessionId(), request.receipt, request.signature, request.checkpoint, request.isSubscription, request.validateOnline),
                "validateIAP",
                "checkpoint: " + request.checkpoint + ", isSubscription: " + request.isSubscription + ", validateOnline: " + request.validateOnline)
                .map(IapConverter::toValidationResult);
    }

    /**
     * The mapper puts content, target and placement onto one request. The reply is converted by
     * toCreatedActivity rather than by the fetch or update converters.
     */
    public final CallResult<GetSocialActivity> createActivity(ActivityContent content, PostActivityTarget target, String placementId) {
        final CreateActivityRequest request = CommunitiesMapper.toCreateActivityRequest(content, target, placementId);
        return execute(() -> attachSession(request),
                client -> callCreateActivity(request, client),
                "createActivity", request.toString())
                .map(CommunitiesMapper::toCreatedActivity);
    }

    /**
     * Takes the activity id last. The mapper places all three arguments on the request, and the
     * reply goes through toUpdatedActivity.
     */
    public final CallResult<GetSocialActivity> updateActivity(ActivityContent content, String placementId, String activityId) {
        final UpdateActivityRequest request = CommunitiesMapper.toUpdateActivityRequest(content, placementId, activityId);
        return execute(() -> attachSession(request),
                client -> callUpdateActivity(request, client),
                "updateActivity", request.toString())
                .map(CommunitiesMapper::toUpdatedActivity);
    }

    /**
     * Logged and routed as getActivitiesV2, the client method it calls. The page conversion is
     * done by CommunitiesMapper.toActivitiesPage.
     */
    public final CallResult<PagingResult<GetSocialActivity>> getActivities(PagingQuery<ActivitiesQuery> query) {
        final GetActivitiesRequest request = CommunitiesMapper.toActivitiesRequest(query);
        return execute(() -> attachSession(request),
                client -> callGetActivities(request, client),
                "getActivitiesV2", request.toString())
                .map(CommunitiesMapper::toActivitiesPage);
    }

    /**
     * Returns a plain list, not a PagingResult, because the converted request has no paging cursor
     * to carry back.
     */
    public final CallResult<List<GetSocialActivity>> getAnnouncements(AnnouncementsQuery query) {
        final GetAnnouncementsRequest request = CommunitiesMapper.toAnnouncementsRequest(query);
        return execute(() -> attachSession(request),
                client -> callGetAnnouncements(request, client),
                "getAnnouncements", request.toString())
                .map(CommunitiesMapper::toAnnouncements);
    }

    /**
     * The call name getActivityByID, with capital ID, matches the client method and is what the
     * client factory receives.
     */
    public final CallResult<GetSocialActivity> getActivityById(final String activityId) {
        final GetActivityRequest request = new GetActivityRequest();
        request.activityId = activityId;
        return execute(() -> attachSession(request),
                client -> callGetActivityById(request, client),
                "getActivityByID", request.toString())
                .map(CommunitiesMapper::toFetchedActivity);
    }

    /**
     * Sets additive to true. entityReference marks the target as an ACTIVITY, so reactions built
     * here always point at activities.
     */
    public final CompletionResult createReaction(final String targetId, final String reaction) {
        final CreateReactionRequest request = new CreateReactionRequest();
        request.target = entityReference(targetId);
        request.reaction = reaction;
        request.additive = true;

        return executeVoid(() -> attachSession(request),
                client -> callCreateReaction(request, client),
                "createReaction", request.toString());
    }

    /**
     * Differs from createReaction only in additive, which is false. attachSessionDirect and
     * callCreateReactionDirect have the same bodies as the plain helpers, and the call is logged
     * under the same name, createReaction.
     */
    public final CompletionResult createReactionDirect(final String targetId, final String reaction) {
        final CreateReactionRequest request = new CreateReactionRequest();
        request.target = entityReference(targetId);
        request.reaction = reaction;
        request.additive = false;

        return executeVoid(() -> attachSessionDirect(request),
                client -> callCreateReactionDirect(request, client),
                "createReaction", request.toString());
    }

    /**
     * Targets an activity through entityReference, like createReaction, and reports only success
     * or failure.
     */
    public final CompletionResult deleteReaction(String targetId, String reaction) {
        final DeleteReactionRequest request = new DeleteReactionRequest();
        request.reaction = reaction;
        request.target = entityReference(targetId);

        return executeVoid(() -> attachSession(request),
                client -> callDeleteReaction(request, client),
                "deleteReaction", request.toString());
    }

    /**
     * Both the filter and the paging come from the query through CommunitiesMapper. Each page item
     * is a UserReactions.
     */
    public final CallResult<PagingResult<UserReactions>> getReactions(PagingQuery<ReactionsQuery> query) {
        final GetReactionsRequest request = CommunitiesMapper.toReactionsRequest(query);
        return execute(() -> attachSession(request),
                client -> callGetReactions(request, client),
                "getReactions", request.toString())
                .map(CommunitiesMapper::toReactionsPage);
    }

    /**
     * Any reason other than INAPPROPRIATE_CONTENT, including null, is sent as SPAM; for example,
     * reason == null yields ReportReason.SPAM. The free-text details go into explanation, and the
     * target is always typed as an activity.
     */
    public final CompletionResult reportEntity(String targetId, ReportingReason reason, String details) {
        final ReportEntityRequest request = new ReportEntityRequest();
        request.explanation = details;
        request.reason = reason == ReportingReason.INAPPROPRIATE_CONTENT ? ReportReason.INAPPROPRIATE_CONTENT : ReportReason.SPAM;
        request.entity = entityReference(targetId);

        return executeVoid(() -> attachSession(request),
                client -> callReportEntity(request, client),
                "reportEntityV2", request.toString());
    }

    /**
     * Activity ids pass through a HashSet, so a query that names the same id twice sends it once.
     */
    public final CompletionResult deleteActivities(RemoveActivitiesQuery query) {
        final DeleteActivitiesRequest request = new DeleteActivitiesRequest();
        request.ids = new HashSet<>(UserUpdates.removeActivitiesIds(query));
        return executeVoid(() -> attachSession(request),
                client -> callDeleteActivities(request, client),
                "deleteActivities", request.toString());
    }

    /**
     * Sent as findTagsV2. The reply is reduced by CommunitiesMapper.toTags to a plain list of
     * strings.
     */
    public final CallResult<List<String>> findTags(TagsQuery query) {
        final FindTagsRequest request = CommunitiesMapper.toFindTagsRequest(query);
        return execute(() -> attachSession(request),
                client -> callFindTags(request, client),
                "findTagsV2", request.toString())
                .map(CommunitiesMapper::toTags);
    }

    /**
     * Same counting pattern as the others: limit 1 on a fresh Pagination, only totalCount kept,
     * and logged as getTopics.
     */
    public final CallResult<Integer> getTopicsCount(TopicsQuery query) {
        final GetTopicsRequest request = CommunitiesMapper.toTopicsRequest(query);
        request.pagination = new Pagination();
        request.pagination.limit = 1;

        return execute(() -> attachSessionForCount(request),
                client -> callGetTopicsCount(request, client),
                "getTopics", request.toString())
                .map(CallbackRegistry::toTopicsCount);
    }

    /**
     * Paged variant of the topic query. It uses the same client method and call name as
     * getTopicsCount.
     */
    public final CallResult<PagingResult<Topic>> getTopics(PagingQuery<TopicsQuery> query) {
        final GetTopicsRequest request = CommunitiesMapper.toTopicsPageRequest(query);
        return execute(() -> attachSession(request),
                client -> callGetTopics(request, client),
                "getTopics", request.toString())
                .map(CommunitiesMapper::toTopicsPage);
    }

    /**
     * The Integer returned is the response's count field, as mapped by toFollowCount.
     */
    public final CallResult<Integer> followEntities(FollowQuery entities) {
        final FollowEntitiesRequest request = CommunitiesMapper.toFollowRequest(entities);
        return execute(() -> attachSession(request),
                client -> callFollowEntities(request, client),
                "followEntities", request.toString())
                .map(CallbackRegistry::toFollowCount);
    }

    /**
     * Mirrors followEntities, with its own request type and the response's count field as the
     * result.
     */
    public final CallResult<Integer> unfollowEntities(FollowQuery entities) {
        final UnfollowEntitiesRequest request = CommunitiesMapper.toUnfollowRequest(entities);
        return execute(() -> attachSession(request),
                client -> callUnfollowEntities(request, client),
                "unfollowEntities", request.toString())
                .map(CallbackRegistry::toUnfollowCount);
    }

    /**
     * The result map is built from request.entities, as produced by CommunitiesMapper, paired with
     * the response, so it reflects what was sent and not the raw FollowQuery.
     */
    public final CallResult<Map<String, Boolean>> isFollowing(UserId userId, FollowQuery entities) {
        final IsFollowingRequest request = CommunitiesMapper.toIsFollowingRequest(entities, userId);
        return execute(() -> attachSession(request),
                client -> callIsFollowing(request, client),
                "isFollowing", request.toString())
                .map(response -> toFollowingMap(request, response));
    }

    /**
     * Paged list of users that follow the queried entities. The pagination is set by the mapper's
     * page request.
     */
    public final CallResult<PagingResult<User>> getEntityFollowers(PagingQuery<FollowersQuery> query) {
        final GetEntityFollowersRequest request = CommunitiesMapper.toFollowersPageRequest(query);
        return execute(() -> attachSession(request),
                client -> callGetEntityFollowers(request, client),
                "getEntityFollowers", request.toString())
                .map(CommunitiesMapper::toFollowersPage);
    }

    /**
     * Counting variant. It forces limit 1 after the mapper runs and keeps only totalCount, logged
     * as getEntityFollowers.
     */
    public final CallResult<Integer> getEntityFollowersCount(FollowersQuery entities) {
        final GetEntityFollowersRequest request = CommunitiesMapper.toFollowersRequest(entities);
        request.pagination = new Pagination();
        request.pagination.limit = 1;
        return execute(() -> attachSessionForCount(request),
                client -> callGetEntityFollowersCount(request, client),
                "getEntityFollowers", request.toString())
                .map(CallbackRegistry::toEntityFollowersCount);
    }

    /**
     * Only topicId is set before the session id is attached. The reply's topic field is converted
     * by CommunitiesMapper.toTopic.
     */
    public final CallResult<Topic> getTopic(String topicId) {
        final GetTopicRequest request = new GetTopicRequest();
        request.topicId = topicId;
        return execute(() -> attachSession(request),
                client -> callGetTopic(request, client),
                "getTopic", request.toString())
                .map(CallbackRegistry::toTopic);
    }

    /**
     * The privacy string is forwarded to the mapper with the content. The created group comes back
     * through toGroup.
     */
    public final CallResult<Group> createGroup(GroupContent groupContentContent, String privacy) {
        final CreateGroupRequest request = CommunitiesMapper.toCreateGroupRequest(groupContentContent.getId(), groupContentContent, privacy);
        return execute(() -> attachSession(request),
                client -> callCreateGroup(request, client),
                "createGroup", request.toString())
                .map(CallbackRegistry::toGroup);
    }

    /**
     * The mapper places the group id, content and etag on one request. The reply's group field is
     * converted the same way as for create and get.
     */
    public final CallResult<Group> updateGroup(String groupId, GroupContent updateContent, String etag) {
        final UpdateGroupRequest request = CommunitiesMapper.toUpdateGroupRequest(groupId, updateContent, etag);
        return execute(() -> attachSession(request),
                client -> callUpdateGroup(request, client),
                "updateGroup", request.toString())
                .map(CallbackRegistry::toUpdatedGroup);
    }

    /**
     * Only groupId is set before the session id is attached. toGroupResult unwraps response.group.
     */
    public final CallResult<Group> getGroup(String groupId) {
        final GetGroupRequest request = new GetGroupRequest();
        request.groupId = groupId;
        return execute(() -> attachSession(request),
                client -> callGetGroup(request, client),
                "getGroup", request.toString())
                .map(CallbackRegistry::toGroupResult);
    }

    /**
     * Group ids are taken as UserUpdates.removeGroupsIds returns them, without the HashSet
     * step used for activities and friends.
     */
    public final CompletionResult removeGroups(RemoveGroupsQuery query) {
        final DeleteGroupsRequest request = new DeleteGroupsRequest();
        request.ids = UserUpdates.removeGroupsIds(query);
        return executeVoid(() -> attachSession(request),
                client -> callRemoveGroups(request, client),
                "removeGroups", request.toString());
    }

    /**
     * Paged group query. The conversion back is done by CommunitiesMapper.toGroupsPage.
     */
    public final CallResult<PagingResult<Group>> getGroups(PagingQuery<GroupsQuery> query) {
        final GetGroupsRequest request = CommunitiesMapper.toGroupsPageRequest(query);
        return execute(() -> attachSession(request),
                client -> callGetGroups(request, client),
                "getGroups", request.toString())
                .map(CommunitiesMapper::toGroupsPage);
    }

    /**
     * Counting variant of getGroups with limit 1, keeping only totalCount.
     */
    public final CallResult<Integer> getGroupsCount(GroupsQuery query) {
        final GetGroupsRequest request = CommunitiesMapper.toGroupsRequest(query);
        request.pagination = new Pagination();
        request.pagination.limit = 1;

        return execute(() -> attachSessionForCount(request),
                client -> callGetGroupsCount(request, client),
                "getGroups", request.toString())
                .map(CallbackRegistry::toGroupsCount);
    }

    /**
     * Returns the members from the reply as a list, converted by CommunitiesMapper.toGroupMembers.
     */
    public final CallResult<List<GroupMember>> updateMembers(UpdateGroupMembersQuery query) {
        final UpdateMembersRequest request = CommunitiesMapper.toUpdateMembersRequest(query);
        return execute(() -> attachSession(request),
                client -> callUpdateMembers(request, client),
                "updateMembers", request.toString())
                .map(CommunitiesMapper::toGroupMembers);
    }

    /**
     * The mapper builds the whole request from the query. Only success or failure is reported.
     */
    public final CompletionResult removeMembers(RemoveGroupMembersQuery query) {
        final RemoveGroupMembersRequest request = CommunitiesMapper.toRemoveMembersRequest(query);
        return executeVoid(() -> attachSession(request),
                client -> callRemoveMembers(request, client),
                "removeMembers", request.toString());
    }

    /**
     * Paged member list, using the same client method that getMembersCount calls.
     */
    public final CallResult<PagingResult<GroupMember>> getMembers(PagingQuery<MembersQuery> query) {
        final GetMembersRequest request = CommunitiesMapper.toMembersPageRequest(query);
        return execute(() -> attachSession(request),
                client -> callGetMembers(request, client),
                "getMembers", request.toString())
                .map(CommunitiesMapper::toMembersPage);
    }

    /**
     * User ids are passed as UserUpdates.idsOf returns them, with no HashSet step, so duplicates are sent
     * as given. The reply is turned into a Membership map by CommunitiesMapper.toMemberships.
     */
    public final CallResult<Map<String, Membership>> areMembers(String groupId, UserIdList userIds) {
        final AreGroupMembersRequest request = new AreGroupMembersRequest();
        request.groupId = groupId;
        request.userIds = UserUpdates.idsOf(userIds);
        return execute(() -> attachSession(request),
                client -> callAreMembers(request, client),
                "areMembers", request.toString())
                .map(CommunitiesMapper::toMemberships);
    }

    /**
     * Counting variant for members: limit 1, totalCount only, logged as getMembers.
     */
    public final CallResult<Integer> getMembersCount(MembersQuery query) {
        final GetMembersRequest request = CommunitiesMapper.toMembersRequest(query);
        request.pagination = new Pagination();
        request.pagination.limit = 1;
        return execute(() -> attachSessionForCount(request),
                client -> callGetMembersCount(request, client),
                "getMembers", request.toString())
                .map(CallbackRegistry::toMembersCount);
    }

    /**
     * chatId and userId are set after conversion, both from the ChatId. id is dereferenced before
     * execute runs, so a null id throws instead of returning a failure.
     */
    public final CallResult<ChatMessage> sendChatMessage(ChatMessageContent content, ChatId id) {
        final SendChatMessageRequest request = CommunitiesMapper.toSendChatMessageRequest(content);
        request.chatId = id.getId();
        request.userId = UserUpdates.userIdString(id.getUserId());

        return execute(() -> attachSession(request),
                client -> callSendChatMessage(request, client),
                "sendChatMessage", request.toString())
                .map(CommunitiesMapper::toChatMessage);
    }

    /**
     * Takes a chat-specific paging query, and the result keeps its own ChatMessagesPagingResult
     * type instead of a generic PagingResult.
     */
    public final CallResult<ChatMessagesPagingResult> getChatMessages(ChatMessagesPagingQuery query) {
        final GetChatMessagesRequest request = CommunitiesMapper.toChatMessagesRequest(query);

        return execute(() -> attachSession(request),
                client -> callGetChatMessages(request, client),
                "getChatMessages", request.toString())
                .map(CommunitiesMapper::toChatMessagesPage);
    }

    /**
     * Simple paging over the user's chats, with the session id attached by pre-processing.
     */
    public final CallResult<PagingResult<Chat>> getChats(SimplePagingQuery query) {
        final GetChatsRequest request = CommunitiesMapper.toChatsRequest(query);

        return execute(() -> attachSession(request),
                client -> callGetChats(request, client),
                "getChats", request.toString())
                .map(CommunitiesMapper::toChatsPage);
    }

    /**
     * The mapper derives the whole request from the ChatId. The reply is converted by
     * CommunitiesMapper.toChat.
     */
    public final CallResult<Chat> getChat(ChatId id) {
        final GetChatRequest request = CommunitiesMapper.toChatRequest(id);

        return execute(() -> attachSession(request),
                client -> callGetChat(request, client),
                "getChat", request.toString())
                .map(CommunitiesMapper::toChat);
    }

    /**
     * Every target id is typed as an ACTIVITY reference. createReaction, createReactionDirect,
     * deleteReaction and reportEntity therefore always refer to activities.
     */
    private static ReactionTarget entityReference(String targetId) {
        ReactionTarget reference = new ReactionTarget();
        reference.id = targetId;
        reference.type = EntityType.ACTIVITY.value;
        return reference;
    }

    /**
     * Each attachSession overload copies the current session id onto one request type, and Java
     * selects the overload from the request's static type in the calling lambda. These helpers run
     * inside performCall's try block just before the client call, so a retry overwrites the id
     * with whatever the storage then holds.
     */
    private void attachSession(AddFriendsRequest request) {
        request.sessionId = session.getSessionId();
    }

    private void attachSession(RemoveFriendsRequest request) {
        request.sessionId = session.getSessionId();
    }

    private void attachSession(AreFriendsRequest request) {
        request.sessionId = session.getSessionId();
    }

    private void attachSession(GetSuggestedFriendsRequest request) {
        request.sessionId = session.getSessionId();
    }

    private void attachSession(NotificationsQueryModel request) {
        request.sessionId = session.getSessionId();
    }

    /**
     * Same body as attachSession for this type. The separate name only decides which helper the
     * count method's lambda refers to.
     */
    private void attachSessionForCount(NotificationsQueryModel request) {
        request.sessionId = session.getSessionId();
    }

    private void attachSession(GetTopicsRequest request) {
        request.sessionId = session.getSessionId();
    }

    private void attachSessionForCount(GetTopicsRequest request) {
        request.sessionId = session.getSessionId();
    }

    private void attachSession(FindTagsRequest request) {
        request.sessionId = session.getSessionId();
    }

    private void attachSession(DeleteReactionRequest request) {
        request.sessionId = session.getSessionId();
    }

    private void attachSession(ReportEntityRequest request) {
        request.sessionId = session.getSessionId();
    }

    private void attachSession(GetReactionsRequest request) {
        request.sessionId = session.getSessionId();
    }

    private void attachSession(CreateReactionRequest request) {
        request.sessionId = session.getSessionId();
    }

    /**
     * Same body as attachSession(CreateReactionRequest); what sets the direct path apart is the
     * additive flag set in createReactionDirect.
     */
    private void attachSessionDirect(CreateReactionRequest request) {
        request.sessionId = session.getSessionId();
    }

    /**
     * Sets the id on the request the lambda later passes to getUsersById, so the id is read per
     * attempt.
     */
    private void attachSession(GetUsersByIdRequest getSocialUsersRequest) {
        getSocialUsersRequest.sessionId = session.getSessionId();
    }

    private void attachSession(DeleteActivitiesRequest request) {
        request.sessionId = session.getSessionId();
    }

    private void attachSession(CreateActivityRequest request) {
        request.sessionId = session.getSessionId();
    }

    private void attachSession(UpdateActivityRequest request) {
        request.sessionId = session.getSessionId();
    }

    private void attachSession(GetActivitiesRequest request) {
        request.sessionId = session.getSessionId();
    }

    private void attachSession(GetAnnouncementsRequest request) {
        request.sessionId = session.getSessionId();
    }

    private void attachSession(GetActivityRequest request) {
        request.sessionId = session.getSessionId();
    }

    private void attachSession(GetChatMessagesRequest request) {
        request.sessionId = session.getSessionId();
    }

    private void attachSession(GetChatsRequest request) {
        request.sessionId = session.getSessionId();
    }

    private void attachSession(GetChatRequest request) {
        request.sessionId = session.getSessionId();
    }

    private void attachSession(GetFriendsRequest request) {
        request.sessionId = session.getSessionId();
    }

    private void attachSessionForCount(GetFriendsRequest request) {
        request.sessionId = session.getSessionId();
    }

    private void attachSession(IsFollowingRequest request) {
        request.sessionId = session.getSessionId();
    }

    private void attachSession(GetEntityFollowersRequest request) {
        request.sessionId = session.getSessionId();
    }

    private void attachSessionForCount(GetEntityFollowersRequest request) {
        request.sessionId = session.getSessionId();
    }

    private void attachSession(GetTopicRequest request) {
        request.sessionId = session.getSessionId();
    }

    private void attachSession(UnfollowEntitiesRequest request) {
        request.sessionId = session.getSessionId();
    }

    private void attachSession(GetGroupRequest request) {
        request.sessionId = session.getSessionId();
    }

    private void attachSession(CreateGroupRequest request) {
        request.sessionId = session.getSessionId();
    }

    private void attachSession(UpdateMembersRequest request) {
        request.sessionId = session.getSessionId();
    }

    private void attachSession(AreGroupMembersRequest request) {
        request.sessionId = session.getSessionId();
    }

    private void attachSession(UpdateGroupRequest request) {
        request.sessionId = session.getSessionId();
    }

    private void attachSession(DeleteGroupsRequest request) {
        request.sessionId = session.getSessionId();
    }

    private void attachSession(GetGroupsRequest request) {
        request.sessionId = session.getSessionId();
    }

    private void attachSessionForCount(GetGroupsRequest request) {
        request.sessionId = session.getSessionId();
    }

    private void attachSession(RemoveGroupMembersRequest request) {
        request.sessionId = session.getSessionId();
    }

    /**
     * Used by the paged getUsers. The count path has its own helper with the same body.
     */
    private void attachSession(GetUsersRequest usersRequest) {
        usersRequest.sessionId = session.getSessionId();
    }

    /**
     * Identical to attachSession(GetUsersRequest); used only by getUsersCount.
     */
    private void attachSessionForCount(GetUsersRequest usersRequest) {
        usersRequest.sessionId = session.getSessionId();
    }

    private void attachSession(GetMembersRequest request) {
        request.sessionId = session.getSessionId();
    }

    private void attachSessionForCount(GetMembersRequest request) {
        request.sessionId = session.getSessionId();
    }

    private void attachSession(FollowEntitiesRequest request) {
        request.sessionId = session.getSessionId();
    }

    private void attachSession(SendChatMessageRequest request) {
        request.sessionId = session.getSessionId();
    }

    private void attachSession(CreatePromoCodeRequest request) {
        request.sessionId = session.getSessionId();
    }

    private void attachSession(GetPromoCodeRequest request) {
        request.sessionId = session.getSessionId();
    }

    private void attachSession(ClaimPromoCodeRequest request) {
        request.sessionId = session.getSessionId();
    }

    private void attachSession(Session request) {
        request.sessionId = session.getSessionId();
    }

    /**
     * Thin static adapters that make one client call for execute. They depend only on their
     * arguments, and each count or page variant calls the same client method as its partner.
     */
    private static GetUsersResponse callGetUsers(GetUsersRequest request, HadesClient client) {
        return client.getUsers(request);
    }

    /**
     * Same client method as callGetUsers. The count is taken later from totalCount.
     */
    private static GetUsersResponse callGetUsersCount(GetUsersRequest request, HadesClient client) {
        return client.getUsers(request);
    }

    private static GetUsersByIdResponse callGetUsersById(GetUsersByIdRequest request, HadesClient client) {
        return client.getUsersById(request);
    }

    private static AddFriendsResponse callAddFriends(AddFriendsRequest request, HadesClient client) {
        return client.addFriends(request);
    }

    private static RemoveFriendsResponse callRemoveFriends(RemoveFriendsRequest request, HadesClient client) {
        return client.removeFriends(request);
    }

    /**
     * An instance method, unlike most adapters, because the session id is read from session inside
     * it at send time.
     */
    private Integer callSetFriends(UserIdList userIds, HadesClient client) {
        return client.setFriends(session.getSessionId(), userIds.getIds());
    }

    /**
     * Reads the session id at send time and forwards the provider id and raw id list.
     */
    private Integer callSetFriendsByIdentity(String providerId, UserIdList userIds, HadesClient client) {
        return client.setFriendsByIdentity(session.getSessionId(), providerId, userIds.getIds());
    }

    private static AreFriendsResponse callAreFriends(AreFriendsRequest request, HadesClient client) {
        return client.areFriends(request);
    }

    private static GetFriendsResponse callGetFriends(GetFriendsRequest request, HadesClient client) {
        return client.getFriendsV2(request);
    }

    private static GetFriendsResponse callGetFriendsPage(GetFriendsRequest request, HadesClient client) {
        return client.getFriendsV2(request);
    }

    private static GetSuggestedFriendsResponse callGetSuggestedFriends(GetSuggestedFriendsRequest request, HadesClient client) {
        return client.getSuggestedFriendsV2(request);
    }

    private static NotificationsResponse callGetNotificationsPage(NotificationsQueryModel request, HadesClient client) {
        return client.getNotifications(request);
    }

    private static NotificationsResponse callGetNotificationsCount(NotificationsQueryModel request, HadesClient client) {
        return client.getNotifications(request);
    }

    /**
     * Void adapter. Used through Callback2, so executeVoid receives null as its Void result.
     */
    private static void callSendNotification(Session request, HadesClient client) {
        client.sendNotification(request);
    }

    private static CreatePromoCodeResponse callCreatePromoCode(CreatePromoCodeRequest request, HadesClient client) {
        return client.createPromoCode(request);
    }

    private static GetPromoCodeResponse callGetPromoCode(GetPromoCodeRequest request, HadesClient client) {
        return client.getPromoCodeV2(request);
    }

    private static ClaimPromoCodeResponse callClaimPromoCode(ClaimPromoCodeRequest request, HadesClient client) {
        return client.claimPromoCodeV2(request);
    }

    private static CreateActivityResponse callCreateActivity(CreateActivityRequest request, HadesClient client) {
        return client.createActivity(request);
    }

    private static UpdateActivityResponse callUpdateActivity(UpdateActivityRequest request, HadesClient client) {
        return client.updateActivity(request);
    }

    private static GetActivitiesResponse callGetActivities(GetActivitiesRequest request, HadesClient client) {
        return client.getActivitiesV2(request);
    }

    private static GetAnnouncementsResponse callGetAnnouncements(GetAnnouncementsRequest request, HadesClient client) {
        return client.getAnnouncements(request);
    }

    private static GetActivityResponse callGetActivityById(GetActivityRequest request, HadesClient client) {
        return client.getActivityByID(request);
    }

    /**
     * Both reaction adapters call createReaction; the additive flag on the request is what
     * differs.
     */
    private static void callCreateReaction(CreateReactionRequest request, HadesClient client) {
        client.createReaction(request);
    }

    private static void callCreateReactionDirect(CreateReactionRequest request, HadesClient client) {
        client.createReaction(request);
    }

    private static void callDeleteReaction(DeleteReactionRequest request, HadesClient client) {
        client.deleteReaction(request);
    }

    private static GetReactionsResponse callGetReactions(GetReactionsRequest request, HadesClient client) {
        return client.getReactions(request);
    }

    private static void callReportEntity(ReportEntityRequest request, HadesClient client) {
        client.reportEntityV2(request);
    }

    private static void callDeleteActivities(DeleteActivitiesRequest request, HadesClient client) {
        client.deleteActivities(request);
    }

    private static FindTagsResponse callFindTags(FindTagsRequest request, HadesClient client) {
        return client.findTagsV2(request);
    }

    /**
     * The same getTopics client method backs both topic calls; the mapping step decides whether a
     * count or a page is returned.
     */
    private static GetTopicsResponse callGetTopicsCount(GetTopicsRequest request, HadesClient client) {
        return client.getTopics(request);
    }

    private static GetTopicsResponse callGetTopics(GetTopicsRequest request, HadesClient client) {
        return client.getTopics(request);
    }

    private static FollowEntitiesResponse callFollowEntities(FollowEntitiesRequest request, HadesClient client) {
        return client.followEntities(request);
    }

    private static UnfollowEntitiesResponse callUnfollowEntities(UnfollowEntitiesRequest request, HadesClient client) {
        return client.unfollowEntities(request);
    }

    private static IsFollowingResponse callIsFollowing(IsFollowingRequest request, HadesClient client) {
        return client.isFollowing(request);
    }

    private static GetEntityFollowersResponse callGetEntityFollowers(GetEntityFollowersRequest request, HadesClient client) {
        return client.getEntityFollowers(request);
    }

    private static GetEntityFollowersResponse callGetEntityFollowersCount(GetEntityFollowersRequest request, HadesClient client) {
        return client.getEntityFollowers(request);
    }

    private static GetTopicResponse callGetTopic(GetTopicRequest request, HadesClient client) {
        return client.getTopic(request);
    }

    private static CreateGroupResponse callCreateGroup(CreateGroupRequest request, HadesClient client) {
        return client.createGroup(request);
    }

    private static UpdateGroupResponse callUpdateGroup(UpdateGroupRequest request, HadesClient client) {
        return client.updateGroup(request);
    }

    private static GetGroupResponse callGetGroup(GetGroupRequest request, HadesClient client) {
        return client.getGroup(request);
    }

    private static void callRemoveGroups(DeleteGroupsRequest request, HadesClient client) {
        client.removeGroups(request);
    }

    private static GetGroupsResponse callGetGroups(GetGroupsRequest request, HadesClient client) {
        return client.getGroups(request);
    }

    private static GetGroupsResponse callGetGroupsCount(GetGroupsRequest request, HadesClient client) {
        return client.getGroups(request);
    }

    private static UpdateMembersResponse callUpdateMembers(UpdateMembersRequest request, HadesClient client) {
        return client.updateMembers(request);
    }

    private static void callRemoveMembers(RemoveGroupMembersRequest request, HadesClient client) {
        client.removeMembers(request);
    }

    private static GetMembersResponse callGetMembers(GetMembersRequest request, HadesClient client) {
        return client.getMembers(request);
    }

    private static AreMembersResponse callAreMembers(AreGroupMembersRequest request, HadesClient client) {
        return client.areMembers(request);
    }

    private static GetMembersResponse callGetMembersCount(GetMembersRequest request, HadesClient client) {
        return client.getMembers(request);
    }

    private static SendChatMessageResponse callSendChatMessage(SendChatMessageRequest request, HadesClient client) {
        return client.sendChatMessage(request);
    }

    private static GetChatMessagesResponse callGetChatMessages(GetChatMessagesRequest request, HadesClient client) {
        return client.getChatMessages(request);
    }

    private static GetChatsResponse callGetChats(GetChatsRequest request, HadesClient client) {
        return client.getChats(request);
    }

    private static GetChatResponse callGetChat(GetChatRequest request, HadesClient client) {
        return client.getChat(request);
    }

    /**
     * Empty on purpose for calls that need no preparation step; performCall still runs it inside
     * its try block.
     */
    private static void noOp() {

    }

    /**
     * Also empty, so validateIAP's pre-processing behaves the same as noOpRunnable.
     */
    private static void noOpIap() {

    }

    /**
     * Builds the page from the raw list plus the offset that was requested and the query's limit.
     * The query itself is used only for its limit.
     */
    private static PagingResult<ReferralUser> toReferredUsersPage(int offset, PagingQuery<ReferralUsersQuery> query, List list) {
        return InvitesConverter.toReferralUsersPage(list, offset, query.getLimit());
    }

    /**
     * Same conversion as toReferredUsersPage, kept for the referrer call.
     */
    private static PagingResult<ReferralUser> toReferrerUsersPage(int offset, PagingQuery<ReferralUsersQuery> query, List list) {
        return InvitesConverter.toReferralUsersPage(list, offset, query.getLimit());
    }

    /**
     * Unwraps the created code from response.promoCode.
     */
    private static PromoCode toPromoCode(final CreatePromoCodeResponse response) {
        return PromoCodeMapper.toPromoCode(response.promoCode);
    }

    private static PromoCode toPromoCodeResult(final GetPromoCodeResponse response) {
        return PromoCodeMapper.toPromoCode(response.promoCode);
    }

    private static PromoCode toClaimedPromoCode(final ClaimPromoCodeResponse response) {
        return PromoCodeMapper.toPromoCode(response.promoCode);
    }

    /**
     * Returns the response's count field directly; a null count would pass through as null.
     */
    private static Integer toAddFriendsCount(AddFriendsResponse response) {
        return response.numberOfFriends;
    }

    private static Integer toRemoveFriendsCount(RemoveFriendsResponse response) {
        return response.numberOfFriends;
    }

    /**
     * The count calls read totalCount, which is why the requests were limited to one item.
     */
    private static Integer toFriendsCount(GetFriendsResponse response) {
        return response.totalCount;
    }

    private static Integer toTopicsCount(GetTopicsResponse response) {
        return response.totalNumber;
    }

    private static Integer toFollowCount(FollowEntitiesResponse response) {
        return response.count;
    }

    private static Integer toUnfollowCount(UnfollowEntitiesResponse response) {
        return response.totalFollowedEntitiesCount;
    }

    /**
     * Passes the entities that were actually sent, not the caller's query, so the keys match the
     * request.
     */
    private static Map<String, Boolean> toFollowingMap(IsFollowingRequest request, IsFollowingResponse response) {
        return CommunitiesMapper.toFollowingMap(request.entityIds, response);
    }

    private static Topic toTopic(GetTopicResponse response) {
        return CommunitiesMapper.toTopic(response.topic);
    }

    private static Group toGroup(CreateGroupResponse response) {
        return CommunitiesMapper.toGroup(response.group);
    }

    private static Group toUpdatedGroup(UpdateGroupResponse response) {
        return CommunitiesMapper.toGroup(response.group);
    }

    private static Group toGroupResult(GetGroupResponse response) {
        return CommunitiesMapper.toGroup(response.group);
    }

    private static Integer toGroupsCount(GetGroupsResponse response) {
        return response.totalNumber;
    }

    private static Integer toMembersCount(GetMembersResponse input) {
        return input.totalCount;
    }

    private static Integer toEntityFollowersCount(GetEntityFollowersResponse input) {
        return input.totalNumber;
    }

    /**
     * Unwraps the users list before conversion; the map itself is built in UserModelConverter.
     */
    private static Map<String, User> toUserMap(GetUsersByIdResponse getSocialUsersResponse) {
        return UserModelConverter.toUserMap(getSocialUsersResponse.users);
    }

    private static Integer toNotificationsCount(NotificationsResponse notificationsResponse) {
        return notificationsResponse.totalCount;
    }

    /**
     * Receives the HashSet that was sent, not the caller's UserIdList.
     */
    private static Map<String, Boolean> toAreFriendsMap(AreFriendsRequest request, AreFriendsResponse response) {
        return CommunitiesMapper.toAreFriendsMap(request.userIds, response);
    }
    
    /**
     * Reads totalCount from a page fetched with limit 1.
     */
    private static Integer toCount(GetUsersResponse usersCount) {
        return usersCount.totalNumber;
    }

    /**
     * Always allows the one retry. Every public call with a result goes through here; calls
     * without one use executeVoid.
     */
    private <T> CallResult<T> execute(Runnable preProcessing,
                                      ApiCall<T> call,
                                      String callName,
                                      String params) {
        return performCall(preProcessing, call, callName, params, true);
    }

    /**
     * Runs a void call on the same path and collapses its Void result: success becomes
     * CompletionResult.success(), and failure carries the same GetSocialError.
     */
    private CompletionResult executeVoid(Runnable preProcessing, Callback2 call, String callName, String params) {
        CallResult<?> result = performCall(preProcessing,
                call,
                callName,
                params,
                true);
        if (result.isSuccess()) {
            return CompletionResult.success();
        } else {
            return CompletionResult.failure(result.getError());
        }
    }

    /**
     * Checks run in order: connectivity, then initialization, then client creation, and the first
     * that fails returns at once, so an offline and uninitialized SDK reports the connectivity
     * error. attemptReauth is true only on the first attempt, and both retry paths pass false, so
     * there are at most two attempts.
     */
    private <T> CallResult<T> performCall(Runnable preProcessing,
                                          ApiCall<T> call,
                                          String callName,
                                          String params,
                                          boolean attemptReauth) {
        // Repeated on a retry as well. The failure carries code 702 and a message naming the call.
        if (!connectivityChecker.isConnected()) {
            return CallResult.failure(new GetSocialError(702,
                    "Can not call " + callName + " without Internet"));
        }

        // Session-free auth calls skip this, and every other call fails with SDK_NOT_INITIALIZED
        // until initState reports true.
        if (!sessionFreeCalls.contains(callName) && !initState.isInitialized()) {
            return CallResult.failure(new GetSocialError(ErrorCode.SDK_NOT_INITIALIZED,
                    "Can not call " + callName + " before SDK is initialized"));
        }

        // Start of connection timing. connectTime covers only createClient and is kept apart from
        // the call time.
        long connectStartTime = System.currentTimeMillis();
        // Only this call name takes the latency-reporting branch after success.
        boolean isAuth = "authenticateSdkAllInOne".equals(callName);
        HadesClient client;
        try {
            // A new client is made for each attempt. An IOException here fails the call at once
            // with no retry, since it is outside the try that handles retries.
            client = connection.createClient(callName);
        } catch (IOException e) {
            logger.debug("[HADES] Connect to Hades(%d ms) failed, exception: [ %s ]",
                    System.currentTimeMillis() - connectStartTime, e);
            return CallResult.failure(ErrorMapper.fromException(e));
        }
        long connectTime = System.currentTimeMillis() - connectStartTime;
        logger.debug("[HADES] Connect to Hades(%d ms) succeeded", connectTime);

        // Parameters of authentication and identity calls are sanitized before logging
        String logParams = (sessionFreeCalls.contains(callName) || "addIdentity".equals(callName))
                ? LogSanitizer.sanitize((Object) params)
                : params;
        // The params were built before pre-processing, so they show the request without the
        // session id.
        logger.debug("[HADES] Call `%s` with params: [ %s ]", callName, logParams);

        // Call time starts after connecting and logging, so callTime excludes connectTime.
        long callStartTime = System.currentTimeMillis();
        T result;
        try {
            // Pre-processing runs inside the try, after the params were logged, so an exception it
            // throws is handled like a failed call. On a retry it runs again and reads the session
            // id afresh.
            preProcessing.run();
            result = call.call(client);
        } catch (Errors e) {
            long callTime = System.currentTimeMillis() - callStartTime;
            final GetSocialError getSocialError = HadesErrorMapper.toGetSocialError(e);
            logger.warn("[HADES] Call `%s`(%d ms) failed, response: [ %s ]", callName, callTime, e);
            // Only when the server error maps to SDK_NOT_INITIALIZED on the first attempt:
            // AttributionUseCase runs, then the call repeats once with attemptReauth false, so a
            // second SDK_NOT_INITIALIZED is returned as a failure.
            if (attemptReauth && getSocialError.getCode() == ErrorCode.SDK_NOT_INITIALIZED) {
                logger.warn("[HADES] Session expired, reauthenticate again");
                new AttributionUseCase().initSession();
                logger.warn("[HADES] Reauthentication succeeded, retry call " + callName);
                // The finally block below still runs after this recursive call returns, so the
                // first attempt's client is closed only once the retry has finished.
                return performCall(preProcessing, call, callName, params, false);
            }
            return CallResult.failure(getSocialError);
        } catch (Exception e) {
            long callTime = System.currentTimeMillis() - callStartTime;
            logger.warn("[HADES] Call `%s`(%d ms) failed, error: [ %s ]", callName, callTime, e.getMessage());
            logger.warn(e);
            GetSocialError getSocialError = ErrorMapper.fromException(e);
            // Code 701 from ErrorMapper is the case logged as a timeout, and it is retried once.
            // It shares the single retry with the reauthentication path, since the retry passes
            // false.
            if (attemptReauth && getSocialError.getCode() == 701) {
                logger.debug("[HADES] Connection timed out, retry call [%s]", callName);
                return performCall(preProcessing, call, callName, params, false);
            } else {
                return CallResult.failure(getSocialError);
            }
        } finally {
            // Clients that are not Closeable are left as they are. A close failure is only logged
            // and never changes the result.
            if (client instanceof Closeable) {
                try {
                    ((Closeable) client).close();
                } catch (IOException e) {
                    logger.warn("Can not close the client:");
                    logger.debug(e);
                }
            }
        }
        // Measured after the client is closed, so callTime includes the close.
        long callTime = System.currentTimeMillis() - callStartTime;
        // For the combined auth call the response is not logged here; toAuthInfo logs it later
        // with its auth part sanitized.
        if (isAuth) {
            logger.debug("[HADES] Call `%s`(%d ms) succeeded", callName, callTime);
            // Stays at its initial value when the result is not an SdkAuthAllInOneResponse or it
            // has no authResponse.
            String token = "";
            // With T generic, the instanceof check is what makes the cast to
            // SdkAuthAllInOneResponse valid.
            if (result instanceof SdkAuthAllInOneResponse) {
                SdkAuthResponse authResponseModel = ((SdkAuthAllInOneResponse) result).authResponse;
                if (authResponseModel != null) {
                    token = authResponseModel.sessionId;
                }
            }
            final String finalToken = token;
            // Latency is reported on a new thread, so the auth result returns without waiting for
            // the second request. The lambda captures connectTime, callTime and the token copied
            // into finalToken.
            new Thread(() -> trackLatency(connectTime, callTime, finalToken)).start();
        } else {
            // Results of session-free calls and PrivateUserModel results are sanitized before
            // logging, whatever the call name.
            Object successResult = (sessionFreeCalls.contains(callName) || result instanceof im.getsocial.sdk.internal.model.PrivateUser)
                    ? LogSanitizer.sanitize(result)
                    : result;
            logger.debug("[HADES] Call `%s`(%d ms) succeeded, response: [ %s ]", callName, callTime, successResult);
        }
        return CallResult.success(result);
    }

    /**
     * Always reports under the name authenticateSdkAllInOne, with the session id from the auth
     * response as sessionId. Any exception, including a failure to create the client, is logged
     * and swallowed, since no caller waits on this thread.
     */
    private void trackLatency(final long connectTime,
                              final long callTime,
                              String authToken) {
        TrackLatencyRequest track = new TrackLatencyRequest();
        track.rpc = "authenticateSdkAllInOne";
        track.connectionLatency = connectTime;
        track.latency = callTime;
        track.sessionId = authToken;

        logger.warn("[HADES] Track latency: " + LogSanitizer.sanitize(track));
        try {
            // Goes straight to the connection and bypasses performCall, so no connectivity or
            // initialization check and no retry apply here.
            final HadesClient client = connection.createClient("trackLatency");
            try {
                client.trackLatency(track);
            } finally {
                if (client instanceof Closeable) {
                    ((Closeable) client).close();
                }
            }
        } catch (Exception e) {
            logger.warn("[HADES] Failed to track latency: " + e);
            logger.debug(e);
        }
    }

    /**
     * Null in gives null out. Otherwise it returns a new list of the same size with each item
     * mapped in order: three events become three models at the same positions, and an empty list
     * becomes a new empty list.
     */
    private static List mapList(final CallResult.Mapper mapper, final List list) {
        if (list == null) {
            return null;
        }
        final List result = new ArrayList(list.size());
        for (Object item : list) {
            result.add(mapper.map(item));
        }
        return result;
    }

    /**
     * Lets void lambdas be passed where an ApiCall is needed. call is given a default body, so
     * callVoid is the one abstract method a lambda implements, and call always returns null.
     */
    interface Callback2 extends ApiCall<Void> {
        @Override
        default Void call(HadesClient client) {
            callVoid(client);
            return null;
        }

        void callVoid(HadesClient client);
    }

    /**
     * One client call for one attempt. performCall passes in the client it created for that
     * attempt and closes it afterwards when it is Closeable, so an implementation must not hold on
     * to it.
     */
    private interface ApiCall<T> {
        T call(HadesClient client);
    }
}
