/*
 * Holds a report on one entity for the session making it, with a ReportReason and a free-text
 * explanation; toString prints every field, with unset ones as "null".
 */
package im.getsocial.sdk.internal.model;

public final class ReportEntityRequest {

    public String sessionId;
    public ReactionTarget entity;
    public ReportReason reason;
    public String explanation;

    public ReportEntityRequest() {
    }

    @Override
    public final String toString() {
        return "ReportEntityRequest{" +
                "sessionId=" + sessionId +
                ", entity=" + entity +
                ", reason=" + reason +
                ", explanation=" + explanation +
                '}';
    }
}
