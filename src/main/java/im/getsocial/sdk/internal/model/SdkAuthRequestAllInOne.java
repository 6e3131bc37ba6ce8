/*
 * Bundles an authentication request with an app-open request so both travel as one struct. write
 * emits each non-null part as a nested struct field, id 1 then id 2. It passes the bodies to
 * SdkAuthRequest.write and ProcessAppOpenRequest.write on the same writer, then closes with a stop
 * marker. equals, hashCode and toString compare, mix and print both parts.
 */
package im.getsocial.sdk.internal.model;

import im.getsocial.sdk.internal.common.thrift.protocol.ProtocolReader;

public final class SdkAuthRequestAllInOne {
    public SdkAuthRequest sdkAuthRequest;
    public ProcessAppOpenRequest processAppOpenRequest;

    @Override
    public final boolean equals(Object o) {
        if (this == o) return true;
        if (o == null) return false;
        if (!(o instanceof SdkAuthRequestAllInOne)) return false;
        SdkAuthRequestAllInOne another = (SdkAuthRequestAllInOne) o;
        return (sdkAuthRequest == another.sdkAuthRequest || (sdkAuthRequest != null && sdkAuthRequest.equals(another.sdkAuthRequest))) &&
                (processAppOpenRequest == another.processAppOpenRequest || (processAppOpenRequest != null && processAppOpenRequest.equals(another.processAppOpenRequest)));
    }

    @Override
    public final int hashCode() {
        int hashCode = 16777619;
        hashCode = (hashCode ^ (sdkAuthRequest == null ? 0 : sdkAuthRequest.hashCode())) * -2128831035;
        hashCode = (hashCode ^ (processAppOpenRequest == null ? 0 : processAppOpenRequest.hashCode())) * -2128831035;
        return hashCode;
    }

    @Override
    public final String toString() {
        return "THSdkAuthRequestAllInOne{" +
                "sdkAuthRequest=" + sdkAuthRequest +
                ", processAppOpenRequest=" + processAppOpenRequest +
                "}";
    }

    public static void write(ProtocolReader writer, SdkAuthRequestAllInOne sdkAuthRequestAllInOne) {
        // Either part may be null and is then omitted, so a bundle holding only the app-open
        // request writes a single field with id 2.
        if (sdkAuthRequestAllInOne.sdkAuthRequest != null) {
            writer.writeFieldBegin(1, (byte) 12); // value.sdkAuthRequest T_STRUCT
            SdkAuthRequest.write(writer, sdkAuthRequestAllInOne.sdkAuthRequest);
        }
        if (sdkAuthRequestAllInOne.processAppOpenRequest != null) {
            writer.writeFieldBegin(2, (byte) 12); // value.processAppOpenRequest T_STRUCT
            ProcessAppOpenRequest.write(writer, sdkAuthRequestAllInOne.processAppOpenRequest);
        }
        // SdkAuthRequest.write already ended the inner struct with its own stop, so this one
        // closes the outer struct.
        writer.writeFieldStop();
    }

}
