/*
 * Holds memberships keyed by string; toString prints the map, or null when memberships is unset.
 */
package im.getsocial.sdk.internal.model;

import java.util.Map;

public final class AreMembersResponse {

    public Map<String, MembershipInfo> memberships;

    public AreMembersResponse() {
    }

    @Override
    public final String toString() {
        return "AreMembersResponse{memberships=" + memberships +
                '}';
    }
}
