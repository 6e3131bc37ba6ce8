/*
 * Request for HadesClient.createReaction: the session, the ReactionTarget that receives the
 * reaction, the reaction name, and a boxed additive flag that may be null.
 */
package im.getsocial.sdk.internal.model;

public final class CreateReactionRequest {

    public String sessionId;
    public ReactionTarget target;
    public String reaction;
    /**
     * True from createReaction, false from createReactionDirect.
     */
    public Boolean additive;

    public CreateReactionRequest() {
    }

    @Override
    public final String toString() {
        return "CreateReactionRequest{" +
                "sessionId=" + sessionId +
                ", target=" + target +
                ", reaction=" + reaction +
                ", additive=" + additive +
                '}';
    }
}
