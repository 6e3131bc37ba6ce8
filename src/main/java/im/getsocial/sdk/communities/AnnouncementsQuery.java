/*
 * Holds only a scope for fetching announcements, chosen by one of four static factories, and
 * offers no further filters. The package-private constructor lets UserUpdates.announcementsOf
 * build a query from any CommunitiesIds. The private no-argument constructor leaves ids null.
 */
package im.getsocial.sdk.communities;

import im.getsocial.sdk.communities.internal.CommunitiesIds;
import im.getsocial.sdk.json.serializer.Key;

/**
 * Query Object for Getting Announcements
 */
public class AnnouncementsQuery {
  @Key(value = "ids")
  CommunitiesIds ids;

  /**
   * Get announcements in given topic
   */
  public static AnnouncementsQuery inTopic(final String topicId) {
    return new AnnouncementsQuery(CommunitiesIds.topic(topicId));
  }

  /**
   * Get announcements in the feed of given user
   */
  public static AnnouncementsQuery forFeedOf(final UserId userId) {
    return new AnnouncementsQuery(CommunitiesIds.user(userId));
  }

  /**
   * Get announcements in user's timeline
   */
  public static AnnouncementsQuery timeline() {
    // Selects the scope by the kind "timeline" rather than by ids.
    return new AnnouncementsQuery(CommunitiesIds.ofKind("timeline"));
  }

  /**
   * Get announcements in given group
   */
  public static AnnouncementsQuery inGroup(final String groupId) {
    return new AnnouncementsQuery(CommunitiesIds.group(groupId));
  }

  AnnouncementsQuery(final CommunitiesIds ids) {
    this.ids = ids;
  }

  private AnnouncementsQuery() {
  }
}
