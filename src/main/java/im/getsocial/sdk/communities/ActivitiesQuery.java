/*
 * Describes a request for activities. Each static factory picks one target scope as a
 * CommunitiesIds value, and byUser and withTag narrow it by mutating and returning the same
 * instance, so calls can be chained. The fields carry @Key names for JSON serialization and are
 * package-private, so UserUpdates reads them from outside. Filters modify the instance rather than
 * a copy, so reusing a query keeps any author and tag set earlier.
 */
package im.getsocial.sdk.communities;

import im.getsocial.sdk.communities.internal.CommunitiesIds;
import im.getsocial.sdk.json.serializer.Key;

/**
 * Query Object for Getting Activities
 * <p>
 * A selection can be limited with these <code>ActivitiesQuery</code> methods:
 * <ul>
 * <li>byUser</li>
 * <li>withTag</li>
 * </ul>
 */

public class ActivitiesQuery {

  /**
   * Set once at construction; no method here replaces the scope afterwards.
   */
  @Key(value = "ids")
  CommunitiesIds ids;

  /**
   * Null unless byUser is called. A second call overwrites the earlier author, and passing null
   * clears it.
   */
  @Key(value = "author")
  UserId author;

  @Key(value = "tag")
  String tag;

  private ActivitiesQuery(final CommunitiesIds ids) {
    this.ids = ids;
  }

  /**
   * Leaves every field null, so an instance made this way has no scope until values are filled in
   * from JSON.
   */
  private ActivitiesQuery() {
    // default constructor for JSON de-serialization
  }

  /**
   * Get activities in given topic
   */
  public static ActivitiesQuery activitiesInTopic(final String topicId) {
    return new ActivitiesQuery(CommunitiesIds.topic(topicId));
  }

  /**
   * Get activities in the feed of given user
   */
  public static ActivitiesQuery feedOf(final UserId userId) {
    return new ActivitiesQuery(CommunitiesIds.user(userId));
  }

  /**
   * Get activities in given group
   */
  public static ActivitiesQuery activitiesInGroup(final String groupId) {
    return new ActivitiesQuery(CommunitiesIds.group(groupId));
  }

  /**
   * Get activities from everywhere
   */
  public static ActivitiesQuery everywhere() {
    return new ActivitiesQuery(CommunitiesIds.everywhere());
  }

  /**
   * Get comments of specific activity
   */
  public static ActivitiesQuery commentsToActivity(final String commentedId) {
    return new ActivitiesQuery(CommunitiesIds.activity(commentedId));
  }

  /**
   * Get activities in all topics
   */
  public static ActivitiesQuery inAllTopics() {
    // Passes an empty topic id array rather than naming specific topics; inAllGroups below does
    // the same for groups.
    return new ActivitiesQuery(CommunitiesIds.topics(new String[0]));
  }

  /**
   * Get activities in all groups
   */
  public static ActivitiesQuery inAllGroups() {
    return new ActivitiesQuery(CommunitiesIds.groups(new String[0]));
  }

  /**
   * filter activities by author
   *
   * @param userId author of the activities
   * @return this query
   */
  public ActivitiesQuery byUser(final UserId userId) {
    author = userId;
    return this;
  }

  /**
   * filter activities by tag
   *
   * @param tag tag of the activities
   * @return this query
   */
  public ActivitiesQuery withTag(final String tag) {
    this.tag = tag;
    return this;
  }

  /**
   * Get activities in user's timeline
   */
  public static ActivitiesQuery timeline() {
    // Unlike the other factories, this selects the scope by the kind string "timeline" and
    // supplies no ids.
    return new ActivitiesQuery(CommunitiesIds.ofKind("timeline"));
  }
}
