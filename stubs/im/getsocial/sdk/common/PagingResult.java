/* Stand-in for the GetSocial SDK (im.getsocial.sdk.common), which no registry serves: one page of entries and the cursor of the next page. */
package im.getsocial.sdk.common;

import java.util.ArrayList;
import java.util.List;

public final class PagingResult<T> {
    private final List<T> entries;
    private final String nextCursor;

    public PagingResult(List<T> entries, String nextCursor) {
        this.entries = new ArrayList<>(entries);
        this.nextCursor = nextCursor == null ? "" : nextCursor;
    }

    public List<T> getEntries() {
        return entries;
    }

    public String nextCursor() {
        return nextCursor;
    }

    public boolean isLastPage() {
        return nextCursor.isEmpty();
    }
}
