/*
 * Reply of HadesClient.getGroup, wrapping the fetched SGGroup.
 */
package im.getsocial.sdk.internal.model;

public final class GetGroupResponse {

    public SGGroup group;

    public GetGroupResponse() {
    }

    @Override
    public final String toString() {
        return "GetGroupResponse{group=" + group +
                '}';
    }
}
