/* Stand-in for the GetSocial SDK (im.getsocial.sdk), which no registry serves.
 * There is no GetSocial service here: this keeps the SDK state on the device only
 * (initialized flag, init listeners, the current user, which starts anonymous). */
package im.getsocial.sdk;

import im.getsocial.sdk.communities.CurrentUser;
import im.getsocial.sdk.communities.Identity;

import java.util.ArrayList;
import java.util.List;

public final class GetSocial {
    private static boolean initialized;
    private static CurrentUser currentUser;
    private static final List<Runnable> initListeners = new ArrayList<>();

    private GetSocial() {
    }

    /** Marks the SDK initialized with a new anonymous user and runs the waiting listeners. */
    public static void init() {
        List<Runnable> waiting;
        synchronized (GetSocial.class) {
            if (initialized) {
                return;
            }
            currentUser = new CurrentUser();
            initialized = true;
            waiting = new ArrayList<>(initListeners);
            initListeners.clear();
        }
        for (Runnable listener : waiting) {
            listener.run();
        }
    }

    public static synchronized boolean isInitialized() {
        return initialized;
    }

    /** Runs the listener once the SDK is initialized (right away if it already is). */
    public static void addOnInitializeListener(Runnable listener) {
        synchronized (GetSocial.class) {
            if (!initialized) {
                initListeners.add(listener);
                return;
            }
        }
        listener.run();
    }

    /** The current user, or null while the SDK is not initialized. */
    public static synchronized CurrentUser getCurrentUser() {
        return currentUser;
    }

    /** Makes the user that owns the identity the current user (a new user if nobody owns it yet). */
    public static void switchUser(Identity identity, CompletionCallback success, FailureCallback failure) {
        if (!isInitialized()) {
            failure.onFailure(notInitialized());
            return;
        }
        CurrentUser owner = CurrentUser.ownerOf(identity);
        synchronized (GetSocial.class) {
            currentUser = owner;
        }
        success.onSuccess();
    }

    /** Replaces the current user with a new anonymous user. */
    public static void resetUser(CompletionCallback success, FailureCallback failure) {
        if (!isInitialized()) {
            failure.onFailure(notInitialized());
            return;
        }
        CurrentUser anonymous = new CurrentUser();
        synchronized (GetSocial.class) {
            currentUser = anonymous;
        }
        success.onSuccess();
    }

    private static GetSocialError notInitialized() {
        return new GetSocialError(-1, "GetSocial is not initialized");
    }
}
