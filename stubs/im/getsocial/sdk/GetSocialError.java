/* Stand-in for the GetSocial SDK (im.getsocial.sdk), which no registry serves: an error with a numeric code and a message. */
package im.getsocial.sdk;

public class GetSocialError extends Exception {
    private final int code;

    public GetSocialError(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
