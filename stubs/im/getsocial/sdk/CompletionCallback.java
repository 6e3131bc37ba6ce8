/* Stand-in for the GetSocial SDK (im.getsocial.sdk), which no registry serves: callback for an operation that finished without a result. */
package im.getsocial.sdk;

public interface CompletionCallback {
    void onSuccess();
}
