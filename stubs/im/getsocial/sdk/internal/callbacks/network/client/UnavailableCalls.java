/* Part of the stand-in for the SDK's social server (see HadesServer): the calls the app does not
 * use (app opens, analytics, push targets, other users, reactions lists, invites, referrals,
 * friends, notifications, promo codes, IAP, announcements, tags, topics, follows, groups, chats) fail here as not available; HadesServer answers the others. */
package im.getsocial.sdk.internal.callbacks.network.client;

import im.getsocial.sdk.ErrorCode;
import im.getsocial.sdk.internal.api.model.CreatePromoCodeRequest;
import im.getsocial.sdk.internal.api.model.NotificationsQueryModel;
import im.getsocial.sdk.internal.api.model.NotificationsResponse;
import im.getsocial.sdk.internal.model.AddFriendsRequest;
import im.getsocial.sdk.internal.model.AddFriendsResponse;
import im.getsocial.sdk.internal.model.AnalyticsEvent;
import im.getsocial.sdk.internal.model.AreFriendsRequest;
import im.getsocial.sdk.internal.model.AreFriendsResponse;
import im.getsocial.sdk.internal.model.AreGroupMembersRequest;
import im.getsocial.sdk.internal.model.AreMembersResponse;
import im.getsocial.sdk.internal.model.ClaimPromoCodeRequest;
import im.getsocial.sdk.internal.model.ClaimPromoCodeResponse;
import im.getsocial.sdk.internal.model.CreateGroupRequest;
import im.getsocial.sdk.internal.model.CreateGroupResponse;
import im.getsocial.sdk.internal.model.CreateInviteUrlRequest;
import im.getsocial.sdk.internal.model.CreatePromoCodeResponse;
import im.getsocial.sdk.internal.model.DeleteGroupsRequest;
import im.getsocial.sdk.internal.model.Errors;
import im.getsocial.sdk.internal.model.FindTagsRequest;
import im.getsocial.sdk.internal.model.FindTagsResponse;
import im.getsocial.sdk.internal.model.FollowEntitiesRequest;
import im.getsocial.sdk.internal.model.FollowEntitiesResponse;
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
import im.getsocial.sdk.internal.model.PrivateUser;
import im.getsocial.sdk.internal.model.ProcessAppOpenRequest;
import im.getsocial.sdk.internal.model.Receipt;
import im.getsocial.sdk.internal.model.ReferralDataModel;
import im.getsocial.sdk.internal.model.ReferralUser;
import im.getsocial.sdk.internal.model.RegisterPushTargetRequest;
import im.getsocial.sdk.internal.model.RemoveFriendsRequest;
import im.getsocial.sdk.internal.model.RemoveFriendsResponse;
import im.getsocial.sdk.internal.model.RemoveGroupMembersRequest;
import im.getsocial.sdk.internal.model.SendChatMessageRequest;
import im.getsocial.sdk.internal.model.SendChatMessageResponse;
import im.getsocial.sdk.internal.model.Session;
import im.getsocial.sdk.internal.model.SuperPropertiesModel;
import im.getsocial.sdk.internal.model.UnfollowEntitiesRequest;
import im.getsocial.sdk.internal.model.UnfollowEntitiesResponse;
import im.getsocial.sdk.internal.model.UpdateActivityRequest;
import im.getsocial.sdk.internal.model.UpdateActivityResponse;
import im.getsocial.sdk.internal.model.UpdateGroupRequest;
import im.getsocial.sdk.internal.model.UpdateGroupResponse;
import im.getsocial.sdk.internal.model.UpdateMembersRequest;
import im.getsocial.sdk.internal.model.UpdateMembersResponse;

import java.util.List;
import java.util.Map;

/**
 * Every call here throws, with code UNKNOWN, the Errors that unavailable builds, where the SDK's
 * own client would send the request to the GetSocial server; no argument of any call is read.
 */
abstract class UnavailableCalls implements HadesClient {

    @Override public ReferralDataModel processAppOpen(String sessionId, ProcessAppOpenRequest request) { throw unavailable("processAppOpen"); }
    @Override public void updateSession(String sessionId, SuperPropertiesModel properties) { throw unavailable("updateSession"); }
    @Override public void registerPushTarget(String sessionId, RegisterPushTargetRequest request) { throw unavailable("registerPushTarget"); }
    @Override public void trackAnalyticsEvents(String sessionId, SuperPropertiesModel superProperties, List<AnalyticsEvent> events) { throw unavailable("trackAnalyticsEvents"); }
    @Override public PrivateUser getPrivateUser(String sessionId, String userId) { throw unavailable("getPrivateUser"); }
    @Override public PrivateUser removeIdentity(String sessionId, Identity2 identity) { throw unavailable("removeIdentity"); }
    @Override public GetUsersByIdResponse getUsersById(GetUsersByIdRequest request) { throw unavailable("getUsersById"); }
    @Override public GetReactionsResponse getReactions(GetReactionsRequest request) { throw unavailable("getReactions"); }
    @Override public String createInviteUrl(String sessionId, CreateInviteUrlRequest request) { throw unavailable("createInviteUrl"); }
    @Override public void setReferrer(String sessionId, String referrerId, String event, Map<String, String> customData) { throw unavailable("setReferrer"); }
    @Override public List<ReferralUser> getReferredUsersV2(String sessionId, String event, int offset, int limit) { throw unavailable("getReferredUsersV2"); }
    @Override public List<ReferralUser> getReferrerUsers(String sessionId, String event, int offset, int limit) { throw unavailable("getReferrerUsers"); }
    @Override public GetUsersResponse getUsers(GetUsersRequest request) { throw unavailable("getUsers"); }
    @Override public AddFriendsResponse addFriends(AddFriendsRequest request) { throw unavailable("addFriends"); }
    @Override public RemoveFriendsResponse removeFriends(RemoveFriendsRequest request) { throw unavailable("removeFriends"); }
    @Override public Integer setFriends(String sessionId, List<String> userIds) { throw unavailable("setFriends"); }
    @Override public Integer setFriendsByIdentity(String sessionId, String providerId, List<String> userIds) { throw unavailable("setFriendsByIdentity"); }
    @Override public AreFriendsResponse areFriends(AreFriendsRequest request) { throw unavailable("areFriends"); }
    @Override public GetFriendsResponse getFriendsV2(GetFriendsRequest request) { throw unavailable("getFriendsV2"); }
    @Override public GetSuggestedFriendsResponse getSuggestedFriendsV2(GetSuggestedFriendsRequest request) { throw unavailable("getSuggestedFriendsV2"); }
    @Override public NotificationsResponse getNotifications(NotificationsQueryModel request) { throw unavailable("getNotifications"); }
    @Override public void setNotificationsStatus(String sessionId, NotificationsSetStatusParams params) { throw unavailable("setNotificationsStatus"); }
    @Override public void setPushNotificationsEnabled(String sessionId, boolean isEnabled) { throw unavailable("setPushNotificationsEnabled"); }
    @Override public Boolean isPushNotificationsEnabled(String sessionId) { throw unavailable("isPushNotificationsEnabled"); }
    @Override public void sendNotification(Session request) { throw unavailable("sendNotification"); }
    @Override public CreatePromoCodeResponse createPromoCode(CreatePromoCodeRequest request) { throw unavailable("createPromoCode"); }
    @Override public GetPromoCodeResponse getPromoCodeV2(GetPromoCodeRequest request) { throw unavailable("getPromoCodeV2"); }
    @Override public ClaimPromoCodeResponse claimPromoCodeV2(ClaimPromoCodeRequest request) { throw unavailable("claimPromoCodeV2"); }
    @Override public Receipt validateIAP(String sessionId, String receipt, String signature, String checkpoint, boolean isSubscription, boolean validateOnline) { throw unavailable("validateIAP"); }
    @Override public UpdateActivityResponse updateActivity(UpdateActivityRequest request) { throw unavailable("updateActivity"); }
    @Override public GetAnnouncementsResponse getAnnouncements(GetAnnouncementsRequest request) { throw unavailable("getAnnouncements"); }
    @Override public FindTagsResponse findTagsV2(FindTagsRequest request) { throw unavailable("findTagsV2"); }
    @Override public GetTopicsResponse getTopics(GetTopicsRequest request) { throw unavailable("getTopics"); }
    @Override public GetTopicResponse getTopic(GetTopicRequest request) { throw unavailable("getTopic"); }
    @Override public FollowEntitiesResponse followEntities(FollowEntitiesRequest request) { throw unavailable("followEntities"); }
    @Override public UnfollowEntitiesResponse unfollowEntities(UnfollowEntitiesRequest request) { throw unavailable("unfollowEntities"); }
    @Override public IsFollowingResponse isFollowing(IsFollowingRequest request) { throw unavailable("isFollowing"); }
    @Override public GetEntityFollowersResponse getEntityFollowers(GetEntityFollowersRequest request) { throw unavailable("getEntityFollowers"); }
    @Override public CreateGroupResponse createGroup(CreateGroupRequest request) { throw unavailable("createGroup"); }
    @Override public UpdateGroupResponse updateGroup(UpdateGroupRequest request) { throw unavailable("updateGroup"); }
    @Override public GetGroupResponse getGroup(GetGroupRequest request) { throw unavailable("getGroup"); }
    @Override public void removeGroups(DeleteGroupsRequest request) { throw unavailable("removeGroups"); }
    @Override public GetGroupsResponse getGroups(GetGroupsRequest request) { throw unavailable("getGroups"); }
    @Override public UpdateMembersResponse updateMembers(UpdateMembersRequest request) { throw unavailable("updateMembers"); }
    @Override public void removeMembers(RemoveGroupMembersRequest request) { throw unavailable("removeMembers"); }
    @Override public GetMembersResponse getMembers(GetMembersRequest request) { throw unavailable("getMembers"); }
    @Override public AreMembersResponse areMembers(AreGroupMembersRequest request) { throw unavailable("areMembers"); }
    @Override public SendChatMessageResponse sendChatMessage(SendChatMessageRequest request) { throw unavailable("sendChatMessage"); }
    @Override public GetChatMessagesResponse getChatMessages(GetChatMessagesRequest request) { throw unavailable("getChatMessages"); }
    @Override public GetChatsResponse getChats(GetChatsRequest request) { throw unavailable("getChats"); }
    @Override public GetChatResponse getChat(GetChatRequest request) { throw unavailable("getChat"); }


    static Errors unavailable(String call) {
        return HadesServer.error(ErrorCode.UNKNOWN, call + " is not available on this server", null);
    }
}
