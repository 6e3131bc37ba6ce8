/* Stand-in for the GetSocial SDK (im.getsocial.sdk.common), which no registry serves: a query plus the cursor of the page to fetch. */
package im.getsocial.sdk.common;

import im.getsocial.sdk.Communities;

public final class PagingQuery<Q> {
    private final Q query;
    private final String cursor;

    public PagingQuery(Q query) {
        this(query, "");
    }

    private PagingQuery(Q query, String cursor) {
        this.query = query;
        this.cursor = cursor;
    }

    public Q getQuery() {
        return query;
    }

    /** The cursor of the page to fetch ("" is the first page). */
    public String getNextCursor() {
        return cursor;
    }

    /** The number of entries a page holds. */
    public int getLimit() {
        return Communities.PAGE_SIZE;
    }

    /** The same query for the page at the given cursor ("" is the first page). */
    public PagingQuery<Q> next(String cursor) {
        return new PagingQuery<>(query, cursor == null ? "" : cursor);
    }
}
