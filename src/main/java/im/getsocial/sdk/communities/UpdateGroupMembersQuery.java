/*
 * Builds a request to change members of one group: create fixes the group and users, then
 * withMemberStatus and withRole set the rest on the same object and return it for chaining.
 */
package im.getsocial.sdk.communities;

/**
 * Adds or updates users of one group with a role and a status, optionally with an invitation
 * token.
 */
public class UpdateGroupMembersQuery {

  private final String groupId;

  private final UserIdList userIds;

  /**
   * Stays null until withMemberStatus is called; role likewise stays null until withRole is
   * called.
   */
  private MemberStatus status;

  private Role role;

  String invitationToken;

  /**
   * Private, so create is the only way to make one.
   */
  private UpdateGroupMembersQuery(final String groupId, final UserIdList userIds) {
    this.groupId = groupId;
    this.userIds = userIds;
  }

  public static UpdateGroupMembersQuery create(final String groupId, final UserIdList userIds) {
    return new UpdateGroupMembersQuery(groupId, userIds);
  }

  public UpdateGroupMembersQuery withMemberStatus(final MemberStatus status) {
    this.status = status;
    return this;
  }

  public UpdateGroupMembersQuery withRole(final Role role) {
    this.role = role;
    return this;
  }

  public String getGroupId() {
    return groupId;
  }

  public UserIdList getUsers() {
    return userIds;
  }

  public MemberStatus getStatus() {
    return status;
  }

  public Role getRole() {
    return role;
  }
}
