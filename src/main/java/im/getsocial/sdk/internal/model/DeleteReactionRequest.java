/*
 * Request for HadesClient.deleteReaction that names the session, the ReactionTarget, and which
 * reaction to remove from it.
 */
package im.getsocial.sdk.internal.model;

public final class DeleteReactionRequest {

    public String sessionId;
    public ReactionTarget target;
    public String reaction;

    public DeleteReactionRequest() {
    }

    @Override
    public final String toString() {
        return "DeleteReactionRequest{" +
                "sessionId=" + sessionId +
                ", target=" + target +
                ", reaction=" + reaction +
                '}';
    }
}
