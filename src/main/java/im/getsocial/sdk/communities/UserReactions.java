/*
 * The reactions one user left on an activity.
 */
package im.getsocial.sdk.communities;

import im.getsocial.sdk.json.serializer.Key;

import java.util.Set;

public class UserReactions {

  @Key(value = "user")
  private final User user;

  @Key(value = "reactions")
  private final Set<String> reactions;

  public UserReactions(final User user, final Set<String> reactions) {
    this.user = user;
    this.reactions = reactions;
  }

  /**
   * @return the user who reacted
   */
  public User getUser() {
    return user;
  }

  /**
   * @return names of the reactions of this user
   */
  public Set<String> getReactions() {
    return reactions;
  }
}
