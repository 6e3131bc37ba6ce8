/* Stand-in for the GetSocial SDK (im.getsocial.sdk), which no registry serves: callback for an operation that failed. */
package im.getsocial.sdk;

public interface FailureCallback {
    void onFailure(GetSocialError error);
}
