/* Stand-in for the GetSocial SDK (im.getsocial.sdk.communities), which no registry serves: which activities to remove (by id). */
package im.getsocial.sdk.communities;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class RemoveActivitiesQuery {
    private final List<String> ids;

    private RemoveActivitiesQuery(List<String> ids) {
        this.ids = ids;
    }

    public List<String> getIds() {
        return ids;
    }

    public static RemoveActivitiesQuery activities(String... ids) {
        return new RemoveActivitiesQuery(new ArrayList<>(Arrays.asList(ids)));
    }
}
