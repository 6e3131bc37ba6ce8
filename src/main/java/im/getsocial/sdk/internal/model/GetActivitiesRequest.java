package im.getsocial.sdk.internal.model;

import java.util.List;

public final class GetActivitiesRequest {

    public String sessionId;
    /**
     * Only activities by this author; null for any author.
     */
    public String userId;
    /**
     * Only activities with these tags; null for any.
     */
    public List<String> tags;
    public ReactionTarget target;
    public Pagination pagination;

    public GetActivitiesRequest() {
    }

    @Override
    public final String toString() {
        return "GetActivitiesRequest{" +
                "sessionId=" + sessionId +
                ", userId=" + userId +
                ", tags=" + tags +
                ", target=" + target +
                ", pagination=" + pagination +
                '}';
    }
}
