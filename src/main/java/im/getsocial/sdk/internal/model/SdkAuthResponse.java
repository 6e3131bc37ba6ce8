/*
 * Decodes and holds a struct carrying a session id, a private user, server time, platform and
 * application details, upload settings and a device id. read loops over field headers from the
 * reader and maps ids 1 to 10 to fields when the type code matches. It passes the four nested
 * structs to their own read methods on the same reader and stops at the type-0 header. A field
 * that is absent or sent under another type code stays null, and unknown ids are skipped. equals,
 * hashCode and toString span all ten fields.
 */
package im.getsocial.sdk.internal.model;

import im.getsocial.sdk.internal.common.thrift.protocol.FieldHeader;
import im.getsocial.sdk.internal.common.thrift.protocol.ProtocolReader;
import im.getsocial.sdk.internal.common.thrift.protocol.FieldSkipper;

public final class SdkAuthResponse {
    public String sessionId;
    public PrivateUser user;
    /**
     * Read as a 64-bit integer; left null when the reply omits it.
     */
    public Long serverTime;
    public AppPlatformProperties appPlatformProperties;
    /**
     * Boolean rather than boolean gives three states: true, false, or null when the reply did not
     * carry field 5.
     */
    public Boolean firstSession;
    public ApplicationInfo applicationInfo;
    public String uploadEndpoint;
    public UploadChunkSize uploadChunkSize;
    /**
     * Kept as a Long read with readI64; null means the reply had no such field, and read does not
     * replace it with any default.
     */
    public Long uploadFileSizeLimit;
    public String deviceId;

    @Override
    public final boolean equals(Object o) {
        if (this == o) return true;
        if (o == null) return false;
        if (!(o instanceof SdkAuthResponse)) return false;
        SdkAuthResponse another = (SdkAuthResponse) o;
        // Ten fields are compared in declaration order and && stops at the first mismatch; the
        // Boolean and Long fields compare by value once their references differ.
        return (sessionId == another.sessionId || (sessionId != null && sessionId.equals(another.sessionId))) &&
                (user == another.user || (user != null && user.equals(another.user))) &&
                (serverTime == another.serverTime || (serverTime != null && serverTime.equals(another.serverTime))) &&
                (appPlatformProperties == another.appPlatformProperties || (appPlatformProperties != null && appPlatformProperties.equals(another.appPlatformProperties))) &&
                (firstSession == another.firstSession || (firstSession != null && firstSession.equals(another.firstSession))) &&
                (applicationInfo == another.applicationInfo || (applicationInfo != null && applicationInfo.equals(another.applicationInfo))) &&
                (uploadEndpoint == another.uploadEndpoint || (uploadEndpoint != null && uploadEndpoint.equals(another.uploadEndpoint))) &&
                (uploadChunkSize == another.uploadChunkSize || (uploadChunkSize != null && uploadChunkSize.equals(another.uploadChunkSize))) &&
                (uploadFileSizeLimit == another.uploadFileSizeLimit || (uploadFileSizeLimit != null && uploadFileSizeLimit.equals(another.uploadFileSizeLimit))) &&
                (deviceId == another.deviceId || (deviceId != null && deviceId.equals(another.deviceId)));
    }

    @Override
    public final int hashCode() {
        int hashCode = 16777619;
        // Each line XORs in one field's hash (0 for null) and multiplies, wrapping on overflow;
        // with every field null the result is the seed multiplied by the constant ten times in a
        // row.
        hashCode = (hashCode ^ (sessionId == null ? 0 : sessionId.hashCode())) * -2128831035;
        hashCode = (hashCode ^ (user == null ? 0 : user.hashCode())) * -2128831035;
        hashCode = (hashCode ^ (serverTime == null ? 0 : serverTime.hashCode())) * -2128831035;
        hashCode = (hashCode ^ (appPlatformProperties == null ? 0 : appPlatformProperties.hashCode())) * -2128831035;
        hashCode = (hashCode ^ (firstSession == null ? 0 : firstSession.hashCode())) * -2128831035;
        hashCode = (hashCode ^ (applicationInfo == null ? 0 : applicationInfo.hashCode())) * -2128831035;
        hashCode = (hashCode ^ (uploadEndpoint == null ? 0 : uploadEndpoint.hashCode())) * -2128831035;
        hashCode = (hashCode ^ (uploadChunkSize == null ? 0 : uploadChunkSize.hashCode())) * -2128831035;
        hashCode = (hashCode ^ (uploadFileSizeLimit == null ? 0 : uploadFileSizeLimit.hashCode())) * -2128831035;
        hashCode = (hashCode ^ (deviceId == null ? 0 : deviceId.hashCode())) * -2128831035;
        return hashCode;
    }

    @Override
    public final String toString() {
        // Every field is printed, nested structs through their own toString, and null fields show
        // as the text null.
        return "THSdkAuthResponse{" +
                "sessionId=" + sessionId +
                ", user=" + user +
                ", serverTime=" + serverTime +
                ", appPlatformProperties=" + appPlatformProperties +
                ", firstSession=" + firstSession +
                ", applicationInfo=" + applicationInfo +
                ", uploadEndpoint=" + uploadEndpoint +
                ", uploadChunkSize=" + uploadChunkSize +
                ", uploadFileSizeLimit=" + uploadFileSizeLimit +
                ", deviceId=" + deviceId +
                "}";
    }

    public static SdkAuthResponse read(ProtocolReader reader) {
        final SdkAuthResponse response = new SdkAuthResponse();
        while (true) {
            final FieldHeader field = reader.readFieldHeader();
            // Type 0 ends the reply; nothing checks that any field was seen, so an immediate stop
            // yields an object with every field null.
            if (field.type == (byte) 0) { // T_STOP
                break;
            }

            switch (field.id) {
                case 1:
                    if (field.type == (byte) 11) {
                        response.sessionId = reader.readString();
                    } else {
                        FieldSkipper.skip(reader, field.type); // expected T_STRING
                    }
                    break;
                case 2:
                    if (field.type == (byte) 12) {
                        // PrivateUser.read decodes from the same reader, and this loop resumes at
                        // the position it leaves for the next field header.
                        response.user = PrivateUser.read(reader);
                    } else {
                        FieldSkipper.skip(reader, field.type); // expected T_STRUCT
                    }
                    break;
                case 3:
                    if (field.type == (byte) 10) {
                        response.serverTime = reader.readI64();
                    } else {
                        FieldSkipper.skip(reader, field.type); // expected T_I64
                    }
                    break;
                case 4:
                    if (field.type == (byte) 12) {
                        response.appPlatformProperties = AppPlatformProperties.read(reader);
                    } else {
                        FieldSkipper.skip(reader, field.type); // expected T_STRUCT
                    }
                    break;
                case 5:
                    // Field 5 must carry type code 2 to be read as a boolean; any other type is
                    // skipped and firstSession stays null.
                    if (field.type == (byte) 2) {
                        response.firstSession = reader.readBool();
                    } else {
                        FieldSkipper.skip(reader, field.type); // expected T_BOOL
                    }
                    break;
                case 6:
                    if (field.type == (byte) 12) {
                        response.applicationInfo = ApplicationInfo.read(reader);
                    } else {
                        FieldSkipper.skip(reader, field.type); // expected T_STRUCT
                    }
                    break;
                case 7:
                    if (field.type == (byte) 11) {
                        response.uploadEndpoint = reader.readString();
                    } else {
                        FieldSkipper.skip(reader, field.type); // expected T_STRING
                    }
                    break;
                case 8:
                    if (field.type == (byte) 12) {
                        // The chunk size arrives as a nested struct, not a number, so it is passed
                        // to UploadChunkSize.read.
                        response.uploadChunkSize = UploadChunkSize.read(reader);
                    } else {
                        FieldSkipper.skip(reader, field.type); // expected T_STRUCT
                    }
                    break;
                case 9:
                    if (field.type == (byte) 10) {
                        response.uploadFileSizeLimit = reader.readI64();
                    } else {
                        FieldSkipper.skip(reader, field.type); // expected T_I64
                    }
                    break;
                case 10:
                    // Field 10 is the last known id; anything higher falls to the default branch.
                    if (field.type == (byte) 11) {
                        response.deviceId = reader.readString();
                    } else {
                        FieldSkipper.skip(reader, field.type); // expected T_STRING
                    }
                    break;
                default:
                    // Skipping by type code keeps the reader aligned on the next header when the
                    // reply carries ids this class does not map.
                    FieldSkipper.skip(reader, field.type);
            }
        }
        return response;
    }

}
