/*
 * Wraps an UpdateGroupMembersQuery preset to add the current user to one group with the MEMBER
 * role and APPROVAL_PENDING status. The only option is an invitation token, and
 * UserUpdates.toUpdateQuery unwraps the inner query for the member updater.
 */
package im.getsocial.sdk.communities;

import im.getsocial.sdk.json.serializer.Key;

/**
 * Query object for joining groups
 */
public class JoinGroupQuery {

  @Key(value = "internalQuery")
  UpdateGroupMembersQuery internalQuery;

  private JoinGroupQuery() {

  }

  /**
   * @param groupId id of the group
   */
  public JoinGroupQuery(final String groupId) {
    // The user id is resolved while the query is built, so the user signed in at construction time
    // is the one who joins.
    internalQuery = UpdateGroupMembersQuery.create(groupId, UserId.currentUser().toUserIdList());
    internalQuery.withMemberStatus(MemberStatus.APPROVAL_PENDING);
    internalQuery.withRole(Role.MEMBER);
  }

  /**
   * Add custom defined invitation token.
   *
   * @param invitationToken invitation token from that you want to join group
   * @return JoinGroupQuery
   */
  public JoinGroupQuery withInvitationToken(final String invitationToken) {
    internalQuery.invitationToken = invitationToken;
    return this;
  }

  /**
   * @return id of the group
   */
  public String getGroupId() {
    return internalQuery.getGroupId();
  }

  /**
   * @return invitation token which is added to this query
   */
  public String getInvitationToken() {
    return internalQuery.invitationToken;
  }
}
