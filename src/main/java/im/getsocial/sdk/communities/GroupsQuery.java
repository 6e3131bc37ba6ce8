package im.getsocial.sdk.communities;

/**
 * Query object for groups; UserUpdates reads the user and the member it is about.
 */
public class GroupsQuery {

  private UserId userId;

  private UserId memberId;

  private String searchTerm;

  public UserId getUserId() {
    return userId;
  }

  public UserId getMemberId() {
    return memberId;
  }

  public String getSearchTerm() {
    return searchTerm;
  }
}
