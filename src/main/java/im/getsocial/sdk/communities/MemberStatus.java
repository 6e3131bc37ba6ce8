package im.getsocial.sdk.communities;

/**
 * A group member's status.
 */
public enum MemberStatus {
  APPROVAL_PENDING
}
