/* Stand-in for the GetSocial SDK's entry point (im.getsocial.sdk), which no registry serves. It
 * starts the SDK's own engine bundled in the app as the SDK would: the app id goes to the session
 * storage, AttributionUseCase signs in (a new anonymous user the first time, the saved credentials
 * after that) through CallbackRegistry, and the current user is the one the session belongs to.
 * The social server behind it is a stand-in (HadesServer). */
package im.getsocial.sdk;

import im.getsocial.sdk.communities.CurrentUser;
import im.getsocial.sdk.communities.Identity;
import im.getsocial.sdk.internal.CompletionResult;
import im.getsocial.sdk.internal.callbacks.CallbackRegistry;
import im.getsocial.sdk.internal.callbacks.injection.ViewInjector;
import im.getsocial.sdk.internal.callbacks.session.SessionStorage;
import im.getsocial.sdk.internal.core.inject.Inject;
import im.getsocial.sdk.internal.core.storage.LocalStorage;
import im.getsocial.sdk.internal.usecase.AttributionUseCase;
import im.getsocial.sdk.user.auth.model.UserCredentials;
import im.getsocial.sdk.user.auth.store.CurrentUserHolder;

import java.util.ArrayList;
import java.util.List;

public final class GetSocial {
    /** The id the social server knows this app by. */
    static final String APP_ID = "festyvent";

    private static boolean initialized;
    private static CurrentUser currentUser;
    private static final List<Runnable> initListeners = new ArrayList<>();

    /** The SDK's shared parts, as its injector hands them out. */
    static final class Sdk {
        @Inject
        CallbackRegistry registry;
        @Inject
        SessionStorage session;
        @Inject
        CurrentUserHolder users;
        @Inject
        LocalStorage storage;
    }

    private GetSocial() {
    }

    static Sdk sdk() {
        Sdk sdk = new Sdk();
        ViewInjector.inject(sdk);
        return sdk;
    }

    /** Signs the SDK in and runs the waiting listeners; it stays uninitialized if the sign-in fails. */
    public static void init() {
        synchronized (GetSocial.class) {
            if (initialized) {
                return;
            }
        }
        Sdk sdk = sdk();
        sdk.session.setAppId(APP_ID);
        if (!new AttributionUseCase().initSession().isSuccess()) {
            return;
        }
        List<Runnable> waiting;
        synchronized (GetSocial.class) {
            currentUser = new CurrentUser(sdk.users.getUser());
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

    /** Signs in as the user that owns the identity (a new user if nobody owns it yet). */
    public static void switchUser(Identity identity, CompletionCallback success, FailureCallback failure) {
        if (notInitialized(failure)) {
            return;
        }
        signIn(new AttributionUseCase().initSession(false, identity), success, failure);
    }

    /** Forgets the saved credentials and signs in as a new anonymous user. */
    public static void resetUser(CompletionCallback success, FailureCallback failure) {
        if (notInitialized(failure)) {
            return;
        }
        LocalStorage storage = sdk().storage;
        storage.remove("user_id");
        storage.remove("user_password");
        signIn(new AttributionUseCase().initSession((UserCredentials) null), success, failure);
    }

    private static boolean notInitialized(FailureCallback failure) {
        if (isInitialized()) {
            return false;
        }
        failure.onFailure(new GetSocialError(ErrorCode.SDK_NOT_INITIALIZED, "GetSocial is not initialized"));
        return true;
    }

    private static void signIn(CompletionResult result, CompletionCallback success, FailureCallback failure) {
        if (result.isSuccess()) {
            CurrentUser user = new CurrentUser(sdk().users.getUser());
            synchronized (GetSocial.class) {
                currentUser = user;
            }
        }
        Communities.answer(result, success, failure);
    }
}
