/*
 * Reply of HadesClient.getUsersById, holding the fetched users as a list of User2.
 */
package im.getsocial.sdk.internal.model;

import java.util.List;

public final class GetUsersByIdResponse {

    public List<User2> users;

    public GetUsersByIdResponse() {
    }

    @Override
    public String toString() {
        return "GetUsersByIdResponse{" +
                "users=" + users +
                "}";
    }
}
