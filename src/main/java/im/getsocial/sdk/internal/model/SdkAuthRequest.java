/*
 * Holds the fields of an authentication request and serializes them with write; the class has no
 * read method. write emits each non-null field as a header with its id and type code followed by
 * the value. It passes the two nested structs to Group2.write and Identity2.write on the same
 * writer and closes with a stop marker. equals, hashCode and toString cover all six fields.
 */
package im.getsocial.sdk.internal.model;

import im.getsocial.sdk.internal.common.thrift.protocol.ProtocolReader;

public final class SdkAuthRequest {
    public String appId;
    public String userId;
    public String password;
    public Group2 sessionProperties;
    public String appSignatureFingerprint;
    public Identity2 identity;

    @Override
    public final boolean equals(Object o) {
        if (this == o) return true;
        if (o == null) return false;
        if (!(o instanceof SdkAuthRequest)) return false;
        SdkAuthRequest another = (SdkAuthRequest) o;
        // Value equality covers all six fields; two requests that differ only in a null versus an
        // empty string are not equal.
        return (appId == another.appId || (appId != null && appId.equals(another.appId))) &&
                (userId == another.userId || (userId != null && userId.equals(another.userId))) &&
                (password == another.password || (password != null && password.equals(another.password))) &&
                (sessionProperties == another.sessionProperties || (sessionProperties != null && sessionProperties.equals(another.sessionProperties))) &&
                (appSignatureFingerprint == another.appSignatureFingerprint || (appSignatureFingerprint != null && appSignatureFingerprint.equals(another.appSignatureFingerprint))) &&
                (identity == another.identity || (identity != null && identity.equals(another.identity)));
    }

    @Override
    public final int hashCode() {
        int hashCode = 16777619;
        hashCode = (hashCode ^ (appId == null ? 0 : appId.hashCode())) * -2128831035;
        hashCode = (hashCode ^ (userId == null ? 0 : userId.hashCode())) * -2128831035;
        hashCode = (hashCode ^ (password == null ? 0 : password.hashCode())) * -2128831035;
        hashCode = (hashCode ^ (sessionProperties == null ? 0 : sessionProperties.hashCode())) * -2128831035;
        hashCode = (hashCode ^ (appSignatureFingerprint == null ? 0 : appSignatureFingerprint.hashCode())) * -2128831035;
        hashCode = (hashCode ^ (identity == null ? 0 : identity.hashCode())) * -2128831035;
        return hashCode;
    }

    @Override
    public final String toString() {
        return "THSdkAuthRequest{" +
                "appId=" + appId +
                ", userId=" + userId +
                ", password=" + password +
                ", sessionProperties=" + sessionProperties +
                ", appSignatureFingerprint=" + appSignatureFingerprint +
                ", identity=" + identity +
                "}";
    }

    /**
     * Fields go out in ascending id order, 1 to 6. A null field is left out rather than written
     * empty, so the receiver sees it as absent. The writer argument is typed ProtocolReader but
     * provides the write calls used here.
     */
    public static void write(ProtocolReader writer, SdkAuthRequest sdkAuthRequest) {
        if (sdkAuthRequest.appId != null) {
            writer.writeFieldBegin(1, (byte) 11); // value.appId T_STRING
            writer.writeString(sdkAuthRequest.appId);
        }
        if (sdkAuthRequest.userId != null) {
            writer.writeFieldBegin(2, (byte) 11); // value.userId T_STRING
            writer.writeString(sdkAuthRequest.userId);
        }
        if (sdkAuthRequest.password != null) {
            writer.writeFieldBegin(3, (byte) 11); // value.password T_STRING
            writer.writeString(sdkAuthRequest.password);
        }
        if (sdkAuthRequest.sessionProperties != null) {
            // Only the header is written here; Group2.write supplies the nested struct's body on
            // the same writer before the next field begins.
            writer.writeFieldBegin(4, (byte) 12); // value.sessionProperties T_STRUCT
            Group2.write(writer, sdkAuthRequest.sessionProperties);
        }
        if (sdkAuthRequest.appSignatureFingerprint != null) {
            writer.writeFieldBegin(5, (byte) 11); // value.appSignatureFingerprint T_STRING
            writer.writeString(sdkAuthRequest.appSignatureFingerprint);
        }
        if (sdkAuthRequest.identity != null) {
            writer.writeFieldBegin(6, (byte) 12); // value.identity T_STRUCT
            Identity2.write(writer, sdkAuthRequest.identity);
        }
        // The stop marker closes the struct; the read loops shown here break on type 0, so without
        // it a reader would run into the following data.
        writer.writeFieldStop();
    }

}
