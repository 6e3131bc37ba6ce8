/*
 * A button shown with a post: its title and the action it triggers, given as the action's name.
 */
package im.getsocial.sdk.communities;

import im.getsocial.sdk.json.serializer.Key;

public class ActivityButton {

  @Key(value = "title")
  private final String title;

  @Key(value = "action")
  private final String action;

  private ActivityButton(final String title, final String action) {
    this.title = title;
    this.action = action;
  }

  /**
   * Creates a button
   *
   * @param title  Title of the button
   * @param action Action triggered by the button
   * @return Activity button
   */
  public static ActivityButton create(final String title, final String action) {
    return new ActivityButton(title, action);
  }

  public String getTitle() {
    return title;
  }

  public String getAction() {
    return action;
  }
}
