/*
 * The scope of a communities request: a kind of entity ("topic", "group", "user", "activity",
 * "everywhere", "timeline") and the ids of the entities of that kind. A user scope keeps the
 * UserId itself, so an id left to the current user is resolved when the request is made. An empty
 * id list means every entity of the kind.
 */
package im.getsocial.sdk.communities.internal;

import im.getsocial.sdk.communities.CommunitiesEntityType;
import im.getsocial.sdk.communities.UserId;
import im.getsocial.sdk.communities.UserUpdates;
import im.getsocial.sdk.json.serializer.Key;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public final class CommunitiesIds {

  public static final String TOPIC = "topic";
  public static final String GROUP = "group";
  public static final String USER = "user";
  public static final String ACTIVITY = "activity";
  public static final String EVERYWHERE = "everywhere";

  @Key(value = "kind")
  private String kind;

  @Key(value = "ids")
  private List<String> ids;

  /**
   * Null unless the scope was made by user(UserId).
   */
  @Key(value = "user")
  private UserId user;

  private CommunitiesIds() {
    // default constructor for JSON de-serialization
  }

  public CommunitiesIds(final String kind, final List<String> ids) {
    this.kind = kind;
    this.ids = ids == null ? new ArrayList<String>() : new ArrayList<>(ids);
  }

  public static CommunitiesIds topic(final String topicId) {
    return new CommunitiesIds(TOPIC, Collections.singletonList(topicId));
  }

  public static CommunitiesIds topics(final String[] topicIds) {
    return new CommunitiesIds(TOPIC, Arrays.asList(topicIds));
  }

  public static CommunitiesIds group(final String groupId) {
    return new CommunitiesIds(GROUP, Collections.singletonList(groupId));
  }

  public static CommunitiesIds groups(final String[] groupIds) {
    return new CommunitiesIds(GROUP, Arrays.asList(groupIds));
  }

  public static CommunitiesIds user(final UserId userId) {
    final CommunitiesIds ids = new CommunitiesIds(USER, null);
    ids.user = userId;
    return ids;
  }

  public static CommunitiesIds activity(final String activityId) {
    return new CommunitiesIds(ACTIVITY, Collections.singletonList(activityId));
  }

  public static CommunitiesIds everywhere() {
    return new CommunitiesIds(EVERYWHERE, null);
  }

  public static CommunitiesIds ofKind(final String kind) {
    return new CommunitiesIds(kind, null);
  }

  public String getKind() {
    return kind;
  }

  public List<String> getIds() {
    return ids;
  }

  public UserId getUser() {
    return user;
  }

  /**
   * The one entity this scope names: the resolved id of its user, or its first id; null when it
   * names every entity of its kind.
   */
  public String getId() {
    if (user != null) {
      return UserUpdates.userIdString(user);
    }
    return ids == null || ids.isEmpty() ? null : ids.get(0);
  }

  /**
   * The entity type of the kind; UNKNOWN for a kind that names no single type of entity.
   */
  public CommunitiesEntityType getEntityType() {
    switch (kind) {
      case TOPIC:
        return CommunitiesEntityType.TOPIC;
      case GROUP:
        return CommunitiesEntityType.GROUP;
      case USER:
        return CommunitiesEntityType.USER;
      case ACTIVITY:
        return CommunitiesEntityType.ACTIVITY;
      default:
        return CommunitiesEntityType.UNKNOWN;
    }
  }
}
