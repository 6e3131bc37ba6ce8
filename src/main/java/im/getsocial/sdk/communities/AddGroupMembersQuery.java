package im.getsocial.sdk.communities;

/**
 * Wraps the UpdateGroupMembersQuery that UserUpdates.toUpdateQuery unwraps.
 */
public class AddGroupMembersQuery {

  UpdateGroupMembersQuery internalQuery;
}
