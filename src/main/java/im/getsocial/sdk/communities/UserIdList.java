/*
 * A list of user ids, either GetSocial ids (no provider) or ids given by one auth provider.
 */
package im.getsocial.sdk.communities;

import im.getsocial.sdk.json.serializer.Key;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class UserIdList {

  @Key(value = "ids")
  private List<String> ids;

  /**
   * Null for GetSocial ids.
   */
  @Key(value = "provider")
  private String provider;

  private UserIdList() {
    // default constructor for JSON de-serialization
  }

  private UserIdList(final String provider, final List<String> ids) {
    this.provider = provider;
    this.ids = ids;
  }

  /**
   * Creates a list of ids of the given provider; a null provider means GetSocial ids.
   *
   * @param provider name of the provider
   * @param ids      user ids
   */
  public static UserIdList createWithProvider(final String provider, final String... ids) {
    return new UserIdList(provider, new ArrayList<>(Arrays.asList(ids)));
  }

  public static UserIdList create(final String... ids) {
    return createWithProvider(null, ids);
  }

  public List<String> getIds() {
    return ids;
  }

  public String getProvider() {
    return provider;
  }
}
