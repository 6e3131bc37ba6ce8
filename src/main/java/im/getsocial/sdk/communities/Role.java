package im.getsocial.sdk.communities;

/**
 * A group member's role.
 */
public enum Role {
  MEMBER
}
