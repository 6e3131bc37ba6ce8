package im.getsocial.sdk.communities;

/**
 * A group member's status.
 */
public enum MemberStatus {
  APPROVAL_PENDING,
  MEMBER,
  INVITATION_PENDING;

  /** The status at the code's position, or null for an unknown code. */
  public static MemberStatus findByValue(final int value) {
    return value >= 0 && value < values().length ? values()[value] : null;
  }
}
