/*
 * Identifies a user either by a GetSocial id alone or by a provider name plus that provider's id.
 * When userId is null, resolvedUserId falls back to the current user's id at the moment of the
 * call. toString, toUserIdList and userIdValue all go through that fallback.
 */
package im.getsocial.sdk.communities;

import im.getsocial.sdk.GetSocial;
import im.getsocial.sdk.json.serializer.Key;

/**
 * Class which represents a user in order to get user from a network:
 * <ul>
 * <li>current user</li>
 * <li>user id of chosen provider</li>
 * </ul>
 */
public final class UserId {


  @Key("userId")
  private String userId;

  @Key("provider")
  private String provider;

  public UserId() {
    // default constructor for JSON serialization
  }

  private UserId(final String provider, final String userId) {
    this.provider = provider;
    this.userId = userId;
  }

  /**
   * Creates UserId with provided ID
   *
   * @param userId User Id
   */
  public static UserId create(final String userId) {
    return new UserId(null, userId);
  }

  /**
   * Creates UserId with provided ID
   *
   * @param providerName Name of the provider
   * @param userId       User Id
   */
  public static UserId createWithProvider(final String providerName, final String userId) {
    return new UserId(providerName, userId);
  }

  /**
   * @return UserId object for current user
   */
  public static UserId currentUser() {
    final User currentUser = GetSocial.getCurrentUser();
    // Takes the current user's id now, or an empty id when no current user is present, instead of
    // leaving userId null for resolution later.
    final String userId = currentUser == null ? "" : currentUser.getId();
    return UserId.create(userId);
  }

  @Override
  public final String toString() {
    if (provider == null) {
      return "UserId [GetSocial User ID]: " + resolvedUserId();
    }

    return String.format("UserId [Provider(%s) User ID: %s]", provider, resolvedUserId());
  }

  final UserIdList toUserIdList() {
    return UserIdList.createWithProvider(provider, resolvedUserId());
  }

  private String resolvedUserId() {
    return userId == null ? GetSocial.getCurrentUser().getId() : userId;
  }

  final String userIdValue() {
    // Goes through UserIdList, so the string comes out in whatever form createWithProvider
    // produces from provider and the resolved id, then takes its first entry.
    return toUserIdList().getIds().get(0);
  }
}
