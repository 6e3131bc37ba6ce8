/*
 * Declares the remote calls the SDK makes to the Hades server, with one method per operation. The
 * calls cover authentication, sessions, users and friends, referrals, push and notifications,
 * promo codes, analytics, purchases, activities and reactions, topics, follows, groups and chats.
 * Many calls take a single request object, and the request types shown with such calls, like
 * GetFriendsRequest, carry their own sessionId. Other calls take sessionId as a separate first
 * argument, which fits request types like CreateInviteUrlRequest and RegisterPushTargetRequest
 * having no session field.
 */
package im.getsocial.sdk.internal.model;

import im.getsocial.sdk.internal.api.model.CreatePromoCodeRequest;
import im.getsocial.sdk.internal.api.model.NotificationsQueryModel;
import im.getsocial.sdk.internal.api.model.NotificationsResponse;

import java.util.List;
import java.util.Map;

/**
 * The calls the Hades server answers. A failed call throws Errors.
 */
public interface HadesClient {

    /**
     * Neither authentication call takes a session id argument.
     */
    SdkAuthResponse authenticateSdk(SdkAuthRequest request);

    SdkAuthAllInOneResponse authenticateSdkAllInOne(SdkAuthRequestAllInOne request);

    /**
     * Returns a ReferralDataModel whose boxed flags and strings may each be null.
     */
    ReferralDataModel processAppOpen(String sessionId, ProcessAppOpenRequest request);

    /**
     * Returns the invite link as a plain String; the channel and the link parameters travel in the
     * request.
     */
    String createInviteUrl(String sessionId, CreateInviteUrlRequest request);

    void updateSession(String sessionId, SuperPropertiesModel properties);

    PrivateUser getPrivateUser(String sessionId, String userId);

    PrivateUser updateUser(String sessionId, PrivateUser user);

    PrivateUser addIdentity(String sessionId, Identity2 identity);

    PrivateUser removeIdentity(String sessionId, Identity2 identity);

    PrivateUser getPrivateUserByIdentity(String sessionId, Identity2 identity);

    void setReferrer(String sessionId, String referrerId, String event, Map<String, String> customData);

    /**
     * Both referral user lists page by int offset and limit, not by the Pagination cursor used in
     * requests such as GetFriendsRequest.
     */
    List<ReferralUser> getReferredUsersV2(String sessionId, String event, int offset, int limit);

    List<ReferralUser> getReferrerUsers(String sessionId, String event, int offset, int limit);

    GetUsersResponse getUsers(GetUsersRequest request);

    GetUsersByIdResponse getUsersById(GetUsersByIdRequest request);

    AddFriendsResponse addFriends(AddFriendsRequest request);

    RemoveFriendsResponse removeFriends(RemoveFriendsRequest request);

    Integer setFriends(String sessionId, List<String> userIds);

    Integer setFriendsByIdentity(String sessionId, String providerId, List<String> userIds);

    AreFriendsResponse areFriends(AreFriendsRequest request);

    GetFriendsResponse getFriendsV2(GetFriendsRequest request);

    GetSuggestedFriendsResponse getSuggestedFriendsV2(GetSuggestedFriendsRequest request);

    /**
     * The request holds the push token, device id, PlatformType and debug flag, and the session is
     * passed next to it.
     */
    void registerPushTarget(String sessionId, RegisterPushTargetRequest request);

    NotificationsResponse getNotifications(NotificationsQueryModel request);

    void setNotificationsStatus(String sessionId, NotificationsSetStatusParams params);

    void setPushNotificationsEnabled(String sessionId, boolean isEnabled);

    Boolean isPushNotificationsEnabled(String sessionId);

    void sendNotification(Session request);

    CreatePromoCodeResponse createPromoCode(CreatePromoCodeRequest request);

    GetPromoCodeResponse getPromoCodeV2(GetPromoCodeRequest request);

    ClaimPromoCodeResponse claimPromoCodeV2(ClaimPromoCodeRequest request);

    void trackAnalyticsEvents(String sessionId, SuperPropertiesModel superProperties, List<AnalyticsEvent> events);

    Receipt validateIAP(String sessionId, String receipt, String signature, String checkpoint, boolean isSubscription, boolean validateOnline);

    CreateActivityResponse createActivity(CreateActivityRequest request);

    UpdateActivityResponse updateActivity(UpdateActivityRequest request);

    /**
     * Replies with one page of activities; GetActivitiesRequest.pagination selects which page.
     */
    GetActivitiesResponse getActivitiesV2(GetActivitiesRequest request);

    GetAnnouncementsResponse getAnnouncements(GetAnnouncementsRequest request);

    GetActivityResponse getActivityByID(GetActivityRequest request);

    /**
     * Returns nothing; the target, the reaction name and the additive flag all travel in the
     * request.
     */
    void createReaction(CreateReactionRequest request);

    void deleteReaction(DeleteReactionRequest request);

    GetReactionsResponse getReactions(GetReactionsRequest request);

    void reportEntityV2(ReportEntityRequest request);

    void deleteActivities(DeleteActivitiesRequest request);

    FindTagsResponse findTagsV2(FindTagsRequest request);

    GetTopicsResponse getTopics(GetTopicsRequest request);

    GetTopicResponse getTopic(GetTopicRequest request);

    FollowEntitiesResponse followEntities(FollowEntitiesRequest request);

    UnfollowEntitiesResponse unfollowEntities(UnfollowEntitiesRequest request);

    IsFollowingResponse isFollowing(IsFollowingRequest request);

    GetEntityFollowersResponse getEntityFollowers(GetEntityFollowersRequest request);

    CreateGroupResponse createGroup(CreateGroupRequest request);

    UpdateGroupResponse updateGroup(UpdateGroupRequest request);

    GetGroupResponse getGroup(GetGroupRequest request);

    void removeGroups(DeleteGroupsRequest request);

    GetGroupsResponse getGroups(GetGroupsRequest request);

    UpdateMembersResponse updateMembers(UpdateMembersRequest request);

    void removeMembers(RemoveGroupMembersRequest request);

    GetMembersResponse getMembers(GetMembersRequest request);

    AreMembersResponse areMembers(AreGroupMembersRequest request);

    SendChatMessageResponse sendChatMessage(SendChatMessageRequest request);

    /**
     * Messages are paged by a MessagesCursor inside the request rather than by Pagination.
     */
    GetChatMessagesResponse getChatMessages(GetChatMessagesRequest request);

    GetChatsResponse getChats(GetChatsRequest request);

    GetChatResponse getChat(GetChatRequest request);

    void trackLatency(TrackLatencyRequest request);
}
