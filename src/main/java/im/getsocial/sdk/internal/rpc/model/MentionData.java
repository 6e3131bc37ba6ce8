package im.getsocial.sdk.internal.rpc.model;

public final class MentionData {

    public Integer startIndex;
    public Integer endIndex;
    public String userId;
    /**
     * A MentionType value; any other value, or none, is a user mention.
     */
    public Integer type;

    public MentionData() {
    }

    @Override
    public final String toString() {
        return "MentionData{" +
                "startIndex=" + startIndex +
                ", endIndex=" + endIndex +
                ", userId=" + userId +
                ", type=" + type +
                '}';
    }
}
