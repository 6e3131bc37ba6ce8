package im.getsocial.sdk.communities;

/**
 * Query object; UserUpdates reads the user it is about.
 */
public class TopicsQuery {

  private UserId userId;

  private String searchTerm;

  public UserId getUserId() {
    return userId;
  }

  public String getSearchTerm() {
    return searchTerm;
  }
}
