package im.getsocial.sdk.communities;

import im.getsocial.sdk.communities.internal.CommunitiesIds;

/**
 * Query object whose target ids UserUpdates reads.
 */
public class ReactionsQuery {

  CommunitiesIds ids;

  /**
   * Only users who reacted with this reaction; null for any reaction.
   */
  String reaction;

  public String getReaction() {
    return reaction;
  }
}
