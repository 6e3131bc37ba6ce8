/* Stand-in for the GetSocial SDK (im.getsocial.sdk.common), which no registry serves: the size and cursor of a page to fetch, without a query. */
package im.getsocial.sdk.common;

public final class SimplePagingQuery {
    private final int limit;
    private final String cursor;

    private SimplePagingQuery(int limit, String cursor) {
        this.limit = limit;
        this.cursor = cursor;
    }

    /** The first page, of at most limit entries. */
    public static SimplePagingQuery simple(int limit) {
        return new SimplePagingQuery(limit, "");
    }

    /** The same page size for the page at the given cursor ("" is the first page). */
    public SimplePagingQuery next(String cursor) {
        return new SimplePagingQuery(limit, cursor == null ? "" : cursor);
    }

    public int getLimit() {
        return limit;
    }

    /** The cursor of the page to fetch ("" is the first page). */
    public String getNextCursor() {
        return cursor;
    }
}
