/*
 * A user as seen by others: id, display name and avatar url. Two users are equal when their ids
 * are, so a set of users (such as the commenters of an activity) holds each user once.
 */
package im.getsocial.sdk.communities;

import im.getsocial.sdk.json.serializer.Key;

public class User {

  @Key(value = "id")
  private final String id;

  @Key(value = "displayName")
  private final String displayName;

  @Key(value = "avatarUrl")
  private final String avatarUrl;

  public User(final String id, final String displayName, final String avatarUrl) {
    this.id = id;
    this.displayName = displayName;
    this.avatarUrl = avatarUrl;
  }

  /**
   * @return GetSocial id of the user
   */
  public String getId() {
    return id;
  }

  /**
   * @return display name of the user
   */
  public String getDisplayName() {
    return displayName;
  }

  /**
   * @return url of the user's avatar
   */
  public String getAvatarUrl() {
    return avatarUrl;
  }

  @Override
  public boolean equals(final Object o) {
    if (this == o) {
      return true;
    }
    if (!(o instanceof User)) {
      return false;
    }
    final String otherId = ((User) o).getId();
    return getId() == null ? otherId == null : getId().equals(otherId);
  }

  @Override
  public int hashCode() {
    return getId() == null ? 0 : getId().hashCode();
  }
}
