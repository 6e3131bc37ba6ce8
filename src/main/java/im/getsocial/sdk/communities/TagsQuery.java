package im.getsocial.sdk.communities;

/**
 * Query object for finding tags: a search term, and optionally where the tags are used.
 */
public class TagsQuery {

    String searchTerm;

    PostActivityTarget target;

    public String getSearchTerm() {
        return searchTerm;
    }

    /**
     * Null to search tags everywhere.
     */
    public PostActivityTarget getTarget() {
        return target;
    }
}
