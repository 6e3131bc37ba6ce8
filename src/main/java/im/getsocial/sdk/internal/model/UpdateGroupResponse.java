package im.getsocial.sdk.internal.model;

public final class UpdateGroupResponse {

    public Group3 group;

    public UpdateGroupResponse() {
    }

    @Override
    public final String toString() {
        return "UpdateGroupResponse{group=" + group +
                '}';
    }
}
