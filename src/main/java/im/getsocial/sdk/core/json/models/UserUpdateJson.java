package im.getsocial.sdk.core.json.models;

/**
 * A user update as the JSON bridge receives it.
 */
public class UserUpdateJson {

  public String displayName;
  public String avatarUrl;
}
