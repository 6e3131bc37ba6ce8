/* Stand-in for the GetSocial SDK (im.getsocial.sdk), which no registry serves: callback for an identity that already belongs to another user. */
package im.getsocial.sdk;

public interface ConflictCallback<T> {
    void onConflict(T conflict);
}
