package im.getsocial.sdk.communities;

/**
 * Query object; the mapper reads the user whose friends are asked for.
 */
public class FriendsQuery {

  private UserId userId;

  public UserId getUserId() {
    return userId;
  }
}
