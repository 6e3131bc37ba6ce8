/*
 * Request for HadesClient.registerPushTarget, which carries the push token, the device id, the
 * platform and a boxed debug flag; the session id is passed to that call separately.
 */
package im.getsocial.sdk.internal.model;

public final class RegisterPushTargetRequest {

    public String pushToken;
    public String deviceId;
    public PlatformType platform;
    public Boolean isDebug;

    public RegisterPushTargetRequest() {
    }

    @Override
    public final String toString() {
        final StringBuilder sb = new StringBuilder();

        sb.append("RegisterPushTargetRequest{");
        sb.append("pushToken=").append(this.pushToken);
        sb.append(", deviceId=").append(this.deviceId);
        // A PlatformType is printed through its enum name, for example ANDROID, and a null
        // platform prints as "null".
        sb.append(", platform=").append(this.platform);
        sb.append(", isDebug=").append(this.isDebug);
        sb.append('}');

        return sb.toString();
    }
}
