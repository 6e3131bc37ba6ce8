/*
 * A mention inside the text of an activity: the character range it covers and whom it names, a
 * user (by GetSocial user id) or the app itself.
 */
package im.getsocial.sdk.communities;

import im.getsocial.sdk.json.serializer.Key;

public class Mention {

  public enum Type {
    USER, APP
  }

  @Key(value = "startIndex")
  private final int startIndex;

  /**
   * Exclusive end of the mention in the text.
   */
  @Key(value = "endIndex")
  private final int endIndex;

  /**
   * Null for a mention of the app.
   */
  @Key(value = "userId")
  private final String userId;

  @Key(value = "type")
  private final Type type;

  public Mention(final int startIndex, final int endIndex, final String userId, final Type type) {
    this.startIndex = startIndex;
    this.endIndex = endIndex;
    this.userId = userId;
    this.type = type;
  }
}
