package im.getsocial.sdk.communities;

import java.util.ArrayList;
import java.util.List;

/**
 * Which groups to remove (by id).
 */
public class RemoveGroupsQuery {

  private final List<String> ids = new ArrayList<>();

  public List<String> getIds() {
    return ids;
  }
}
