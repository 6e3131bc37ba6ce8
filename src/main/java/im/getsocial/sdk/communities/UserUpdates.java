/*
 * Lets code outside the communities package reach package-private fields of its query classes.
 * Each static method reads or writes one field, and a few wrap values into new query or target
 * objects. Some accessors return null for a null UserId or a query without a user, while others
 * dereference their argument directly. setInvitationToken mutates the query in place, and the
 * toUpdateQuery methods return the wrapped query itself, so changes to the result appear in the
 * original.
 */
package im.getsocial.sdk.communities;

import im.getsocial.sdk.communities.internal.CommunitiesIds;
import im.getsocial.sdk.core.json.models.UserUpdateJson;

import java.util.Collections;
import java.util.List;

/**
 * Accessors for package-private state of the communities queries and ids.
 */
public final class UserUpdates {

  private UserUpdates() {
  }

  public static CommunitiesIds targetIds(PostActivityTarget data) {
    return data.ids;
  }

  public static String userIdString(UserId userId) {
    // userIdValue resolves through UserId, so a UserId without its own id yields the current
    // user's id here.
    return userId == null ? null : userId.userIdValue();
  }

  public static UserIdList userIdList(UserId userId) {
    return userId == null ? null : userId.toUserIdList();
  }

  public static List<String> idsOf(UserIdList userId) {
    return userId.getIds();
  }

  public static CommunitiesIds followIds(FollowQuery query) {
    return query.ids;
  }

  public static CommunitiesIds reactionsIds(ReactionsQuery query) {
    return query.ids;
  }

  public static CommunitiesIds followersIds(FollowersQuery query) {
    return query.ids;
  }

  public static CommunitiesIds activitiesIds(ActivitiesQuery query) {
    return query.ids;
  }

  public static UserId authorOf(final ActivitiesQuery activitiesQuery) {
    return activitiesQuery.author;
  }

  public static String tagOf(final ActivitiesQuery activitiesQuery) {
    return activitiesQuery.tag;
  }

  public static CommunitiesIds announcementsIds(AnnouncementsQuery query) {
    return query.ids;
  }

  /**
   * Returns the resolved id of groupsQuery.getUserId(), or null when that is null; parentGroupIdOf
   * does the same with getMemberId().
   */
  public static String groupIdOf(final GroupsQuery groupsQuery) {
    return groupsQuery.getUserId() == null ? null : groupsQuery.getUserId().userIdValue();
  }

  public static String parentGroupIdOf(final GroupsQuery groupsQuery) {
    return groupsQuery.getMemberId() == null ? null : groupsQuery.getMemberId().userIdValue();
  }

  public static String userIdOf(UsersQuery usersQuery) {
    return usersQuery.getUserId() == null ? null : usersQuery.getUserId().userIdValue();
  }

  public static String topicIdOf(TopicsQuery topicsQuery) {
    return topicsQuery.getUserId() == null ? null : topicsQuery.getUserId().userIdValue();
  }

  public static List<String> removeGroupsIds(RemoveGroupsQuery removeGroupsQuery) {
    return removeGroupsQuery.getIds();
  }

  public static List<String> removeActivitiesIds(RemoveActivitiesQuery removeActivitiesQuery) {
    return removeActivitiesQuery.getIds();
  }

  public static UserUpdate toUserUpdate(UserUpdateJson userUpdateJson) {
    return new UserUpdate(userUpdateJson);
  }

  public static String invitationTokenOf(UpdateGroupMembersQuery query) {
    return query.invitationToken;
  }

  /**
   * Overwrites any token already on the query; ActionDispatcher uses this for joins that carry an
   * invitation token.
   */
  public static void setInvitationToken(UpdateGroupMembersQuery query, String token) {
    query.invitationToken = token;
  }

  public static UpdateGroupMembersQuery toUpdateQuery(AddGroupMembersQuery query) {
    return query.internalQuery;
  }

  public static UpdateGroupMembersQuery toUpdateQuery(JoinGroupQuery query) {
    return query.internalQuery;
  }

  public static PostActivityTarget postTargetOf(CommunitiesEntity commentedActivity) {
    // Turns an existing entity into a posting target that holds exactly one id, typed with that
    // entity's type.
    return new PostActivityTarget(new CommunitiesIds(commentedActivity.getType(), Collections.singletonList(commentedActivity.getId())));
  }

  public static PostActivityTarget postTargetOf(CommunitiesIds idsQuery) {
    return new PostActivityTarget(idsQuery);
  }

  public static AnnouncementsQuery announcementsOf(CommunitiesIds idsQuery) {
    return new AnnouncementsQuery(idsQuery);
  }
}
