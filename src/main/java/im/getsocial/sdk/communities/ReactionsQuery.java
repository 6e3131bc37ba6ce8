package im.getsocial.sdk.communities;

import im.getsocial.sdk.communities.internal.CommunitiesIds;

/**
 * Query object whose target ids UserUpdates reads.
 */
public class ReactionsQuery {

  CommunitiesIds ids;
}
