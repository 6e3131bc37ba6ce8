package im.getsocial.sdk.communities;

/**
 * A group member's role.
 */
public enum Role {
  MEMBER,
  ADMIN,
  OWNER;

  /** The role at the code's position, or null for an unknown code. */
  public static Role findByValue(final int value) {
    return value >= 0 && value < values().length ? values()[value] : null;
  }

  /** The role's code, its position. */
  public int getValue() {
    return ordinal();
  }
}
