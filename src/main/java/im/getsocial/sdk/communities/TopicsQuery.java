package im.getsocial.sdk.communities;

/**
 * Query object; UserUpdates reads the user it is about.
 */
public class TopicsQuery {

  private UserId userId;

  public UserId getUserId() {
    return userId;
  }
}
