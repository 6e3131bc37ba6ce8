/*
 * Read-only holder for one activity. Every field is final, set once by the constructor and exposed
 * through a getter, and each @Key name ties a field to its JSON key. Collections are stored and
 * returned as the references passed in, so the object is only as unchangeable as those
 * collections. Two methods compute values instead of returning a field: getReactionCount looks up
 * one reaction in reactionsCount with a zero default, and getTotalReactionsCount sums all the
 * counts.
 */
package im.getsocial.sdk.communities;

import im.getsocial.sdk.json.serializer.Key;
import im.getsocial.sdk.media.MediaAttachment;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Activity represents either a Social Post like status update, comment or activity restricted by tags.
 */
public class GetSocialActivity {
  @Key(value = "id")
  private final String id;

  @Key(value = "text")
  private final String text;

  @Key(value = "author")
  private final User author;

  @Key(value = "attachments")
  private final List<MediaAttachment> attachments;

  @Key(value = "type")
  private final String type;

  @Key(value = "button")
  private final ActivityButton button;

  /**
   * Stored under the key "announcement", while the constructor parameter and the getter use the
   * is-prefixed name.
   */
  @Key(value = "announcement")
  private final boolean announcement;

  @Key(value = "commenters")
  private final Set<User> commenters;

  /**
   * Stored independently of commenters; nothing in this class ties this total to the size of that
   * set.
   */
  @Key(value = "commentsCount")
  private final int commentsCount;

  @Key(value = "reactions")
  private final List<UserReactions> reactions;

  /**
   * Maps a reaction name to its count and is the only source for getReactionCount and
   * getTotalReactionsCount. The reactions list holds per-user entries separately.
   */
  @Key(value = "reactionsCount")
  private final Map<String, Integer> reactionsCount;

  @Key(value = "myReactions")
  private final Set<String> myReactions;

  @Key(value = "properties")
  private final Map<String, String> properties;

  /**
   * Kept as the raw long supplied to the constructor; this class applies no unit or time-zone
   * conversion.
   */
  @Key(value = "createdAt")
  private final long createdAt;

  @Key(value = "mentions")
  private final List<Mention> mentions;

  @Key(value = "source")
  private final CommunitiesEntity source;

  @Key(value = "status")
  private final String status;

  /**
   * Arguments arrive in a different order from the field declarations, and isAnnouncement fills
   * the announcement field. Callers must follow this exact parameter order, since several
   * parameters share a type. For example, id and text are both String, and swapping them still
   * compiles.
   */
  public GetSocialActivity(final String id, final String text, final User author, final List<MediaAttachment> attachments, final String type, final boolean isAnnouncement,
                           final Set<User> commenters, final int commentsCount, final List<UserReactions> reactions, final Map<String, Integer> reactionsCount,
                           final Set<String> myReactions, final Map<String, String> properties, final long createdAt, final List<Mention> mentions, final ActivityButton button,
                           final CommunitiesEntity source, final String status) {
    this.id = id;
    this.text = text;
    this.author = author;
    this.attachments = attachments;
    this.type = type;
    this.announcement = isAnnouncement;
    this.commenters = commenters;
    this.commentsCount = commentsCount;
    this.reactions = reactions;
    this.reactionsCount = reactionsCount;
    this.myReactions = myReactions;
    this.properties = properties;
    this.createdAt = createdAt;
    this.mentions = mentions;
    this.button = button;
    this.source = source;
    this.status = status;
  }

  /**
   * Returns activity post id.
   *
   * @return Activity id
   */
  public String getId() {
    return id;
  }

  /**
   * Retrieves the entity where an activity was created
   */
  public CommunitiesEntity getSource() {
    return source;
  }

  /**
   * Returns activity text.
   *
   * @return Text content of activity.
   */
  public String getText() {
    return text;
  }

  /**
   * Returns the author of the activity.
   *
   * @return the author of this activity.
   */
  public User getAuthor() {
    return author;
  }

  /**
   * Returns attached media.
   *
   * @return Media attachments.
   */
  public List<MediaAttachment> getAttachments() {
    return attachments;
  }

  /**
   * Activity type.
   *
   * @return Activity type.
   */
  public String getType() {
    return type;
  }

  /**
   * Returns {@link ActivityButton} object.
   *
   * @return the ActivityButton object of this activity.
   */
  public ActivityButton getButton() {
    return button;
  }

  /**
   * Returns announcement flag.
   *
   * @return <code>true</code> if activity is announcement.
   */
  public boolean isAnnouncement() {
    return announcement;
  }

  /**
   * Users who have commented that activity.
   *
   * @return Users who commented this activity.
   */
  public Set<User> getCommenters() {
    return commenters;
  }

  /**
   * Total count of activity's comments.
   *
   * @return Activity total comments.
   */
  public int getCommentsCount() {
    return commentsCount;
  }

  /**
   * Reactions on an Activity.
   *
   * @return List of reactions.
   */
  public List<UserReactions> getReactions() {
    return reactions;
  }

  /**
   * Returns the count of all reactions in the activity.
   *
   * @return Map with key pair value of reaction name and its count.
   */
  public Map<String, Integer> getReactionsCount() {
    return reactionsCount;
  }

  /**
   * Get count of reaction represented by <b>reactionId</b>
   *
   * @param reactionId String, id of the reaction to check the count
   * @return Int value
   */
  public int getReactionCount(final String reactionId) {
    // Checking containsKey first avoids unboxing a missing entry: with {"like"=3}, "like" gives 3
    // and "love" gives 0. A key mapped to a null value still throws NullPointerException on
    // unboxing.
    if (reactionsCount.containsKey(reactionId)) {
      return reactionsCount.get(reactionId);
    }
    return 0;
  }

  /**
   * Get summary count of all reactions
   *
   * @return Int value
   */
  public int getTotalReactionsCount() {
    // Recomputed on every call by summing the map values: {"like"=3,"love"=2} gives 5, and an
    // empty map gives 0. The sum is an int and wraps past Integer.MAX_VALUE.
    int totalCount = 0;
    for (Integer count : reactionsCount.values()) {
      totalCount += count;
    }
    return totalCount;
  }

  /**
   * Names of reactions performed by the current user.
   *
   * @return Set of current user's reactions.
   */
  public Set<String> getMyReactions() {
    return myReactions;
  }

  /**
   * Key-value properties of activity.
   *
   * @return Map of property name to property value.
   */
  public Map<String, String> getProperties() {
    return properties;
  }

  /**
   * Timestamp of when the activity was created.
   *
   * @return Long value representing the creation time.
   */
  public long getCreatedAt() {
    return createdAt;
  }

  /**
   * List of users mentioned in activity content.
   *
   * @return List of mentioned users.
   */
  public List<Mention> getMentions() {
    return mentions;
  }

  /**
   * Status of activity.
   *
   * @return status of the activity
   */
  public String getStatus() {
    return status;
  }
}
