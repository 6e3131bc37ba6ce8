/*
 * Holds the SGGroup that an update-group call returns.
 */
package im.getsocial.sdk.internal.model;

public final class UpdateGroupResponse {

    public SGGroup group;

    public UpdateGroupResponse() {
    }

    @Override
    public final String toString() {
        return "UpdateGroupResponse{group=" + group +
                '}';
    }
}
