/*
 * Reply of HadesClient.createGroup, wrapping the created SGGroup.
 */
package im.getsocial.sdk.internal.model;

public final class CreateGroupResponse {

    public SGGroup group;

    public CreateGroupResponse() {
    }

    @Override
    public final String toString() {
        return "CreateGroupResponse{group=" + group +
                '}';
    }
}
