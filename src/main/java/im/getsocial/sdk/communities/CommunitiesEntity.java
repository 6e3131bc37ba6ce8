/*
 * An entity of the communities (a topic, group, user or activity), named by its kind and id; an
 * activity's source is the entity it was posted in. The kind uses the names of CommunitiesIds.
 */
package im.getsocial.sdk.communities;

import im.getsocial.sdk.json.serializer.Key;

public class CommunitiesEntity {

  @Key(value = "type")
  private final String type;

  @Key(value = "id")
  private final String id;

  public CommunitiesEntity(final String type, final String id) {
    this.type = type;
    this.id = id;
  }

  /**
   * @return kind of the entity, such as "topic" or "activity"
   */
  public String getType() {
    return type;
  }

  /**
   * @return id of the entity
   */
  public String getId() {
    return id;
  }
}
