/* Stand-in for the GetSocial SDK (im.getsocial.sdk), which no registry serves: callback for an operation that finished with a result. */
package im.getsocial.sdk;

public interface Callback<T> {
    void onSuccess(T result);
}
