/*
 * Hooks the SDK into the Android application lifecycle to track app sessions, pass on deep links,
 * pending invite callbacks and clicked push notifications, and report crashes. Activity resume and
 * pause move an AppStateTracker through RESUMED, PAUSING and PAUSED. A pause is confirmed only
 * after a scheduled delay, so switching activities cancels it and does not count as leaving the
 * app. Session start and end come from the last become-active and become-inactive timestamps in
 * LocalStorage, compared on each resume from PAUSED or NOT_STARTED. registerLifecycleCallbacks
 * must be called with the Application first; it also wraps the default uncaught exception handler.
 */
package im.getsocial.sdk.internal.usecase;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import im.getsocial.sdk.CompletionCallback;
import im.getsocial.sdk.internal.analytics.time.TimeProvider;
import im.getsocial.sdk.internal.analytics.tracking.AnalyticsTracker;
import im.getsocial.sdk.internal.core.Engine;
import im.getsocial.sdk.internal.core.SdkSettings;
import im.getsocial.sdk.internal.core.SessionTracker;
import im.getsocial.sdk.internal.core.di.Inject;
import im.getsocial.sdk.internal.core.storage.LocalStorage;
import im.getsocial.sdk.internal.core.usecase.UseCase;
import im.getsocial.sdk.internal.lifecycle.ActivityLifecycleCallbacksAdapter;
import im.getsocial.sdk.internal.lifecycle.AppState;
import im.getsocial.sdk.internal.lifecycle.AppStateTracker;
import im.getsocial.sdk.internal.lifecycle.UnityBridge;
import im.getsocial.sdk.invites.internal.deeplink.DeepLinkHandler;
import im.getsocial.sdk.invites.internal.store.InviteStore;
import im.getsocial.sdk.notifications.internal.PendingPushNotifications;
import im.getsocial.sdk.notifications.internal.handler.PushHandler;
import im.getsocial.sdk.notifications.internal.model.PushNotificationData;
import im.getsocial.sdk.notifications.internal.processing.ClickedNotificationProcessor;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;

public class LifecycleUseCase extends UseCase {

    /**
     * Equals 60; it is compared with differences between clock.currentTime() values in the resume
     * handler.
     */
    private static final long SESSION_TIMEOUT_SECONDS = TimeUnit.SECONDS.convert(1, TimeUnit.MINUTES);
    /**
     * Hash codes of intents whose deep link was already passed on; entries are only ever added,
     * never removed.
     */
    private final Set<Integer> handledIntentHashes = new HashSet<>();

    @Inject
    Engine engine;
    @Inject
    SdkSettings sdkSettings;
    @Inject
    SessionTracker sessionTracker;
    @Inject
    TimeProvider clock;
    @Inject
    DeepLinkHandler intentHandler;
    @Inject
    AppStateTracker appStateTracker;
    @Inject
    PushHandler pushHandler;
    @Inject
    AnalyticsTracker analytics;
    @Inject
    InviteStore inviteCallbackStore;
    @Inject
    LocalStorage storage;

    public final void registerLifecycleCallbacks(final Application application) {
        application.registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacksAdapter() {

            // The state check means the task does nothing if a resume set RESUMED after it was
            // queued. The inactive time recorded is when the task runs, not when onActivityPaused
            // fired.
            private final Runnable markPausedTask = new Runnable() {
                @Override
                public void run() {
                    if (appStateTracker.getState() == AppState.PAUSING) {
                        appStateTracker.setState(AppState.PAUSED);

                        UseCase.logger.debug("LifecycleUseCase.applicationDidBecomeInactive()");

                        long interActiveTimeStamp = clock.currentTime();

                        UseCase.logger.debug("LifecycleUseCase.trackAppSessionEvent -> Set app session end time: " + interActiveTimeStamp);
                        storage.putLong("application_did_become_inactive_event_timestamp", interActiveTimeStamp);
                    }
                }
            };

            @Override
            public void onActivityCreated(final Activity activity, final Bundle savedInstanceState) {
                // The same intent arrives again in onActivityResumed; extractDeepLink drops the
                // repeat so the link is handled once.
                intentHandler.handle(extractDeepLink(activity.getIntent()));
            }

            @Override
            public void onActivityResumed(final Activity activity) {
                final AppState previousState = appStateTracker.getState();
                // startup is true for the first resume and after a confirmed pause, but false when
                // coming back from PAUSING, as on an activity switch inside the app.
                final boolean startup = previousState == AppState.PAUSED || previousState == AppState.NOT_STARTED;
                appStateTracker.setState(AppState.RESUMED);

                intentHandler.handle(extractDeepLink(activity.getIntent()));
                UseCase.logger.debug("LifecycleUseCase.onResume()");

                // The pending callback is cleared before it is invoked, so a resume triggered from
                // within onSuccess cannot fire it a second time.
                final CompletionCallback callback = inviteCallbackStore.getPendingInviteCallback();
                if (callback == null) {
                    UseCase.logger.debug("LifecycleUseCase.onResume -> No pending callback to notify");
                } else {
                    UseCase.logger.debug("LifecycleUseCase.onResume() -> notify pending invite callback: " + callback);
                    inviteCallbackStore.setPendingInviteCallback((CompletionCallback) null);
                    callback.onSuccess();
                }

                // A clicked notification saved in LocalStorage is taken out and processed on the
                // next resume.
                final PushNotificationData pendingNotification = PendingPushNotifications.takePending(storage);
                if (pendingNotification == null) {
                    UseCase.logger.debug("LifecycleUseCase: no pending push notifications");
                } else {
                    UseCase.logger.debug("LifecycleUseCase.processPendingClickedPushNotification(" + pendingNotification.getNotificationId() + ")");
                    new ClickedNotificationProcessor().process(pendingNotification);
                }
                pushHandler.processPending();

                // Cancelling here turns a short pause into no pause; if the task already ran, the
                // state was PAUSED and startup is true.
                scheduler.cancel(markPausedTask);

                if (startup) {
                    UseCase.logger.debug("LifecycleUseCase.trackAppSessionEvent()");
                    final long activeEventTimestamp = storage.getLong("application_did_become_active_event_timestamp");
                    long inActiveEventTimestamp = storage.getLong("application_did_become_inactive_event_timestamp");
                    // Without a recorded active time the inactive time is ignored, so a first run
                    // starts a session instead of ending one; for example active 0 and inactive
                    // 5000 become 0 and only app_session_start is tracked.
                    inActiveEventTimestamp = activeEventTimestamp == 0 ? 0 : inActiveEventTimestamp;

                    UseCase.logger.debug("LifecycleUseCase.trackAppSessionEvent -> becomeActive: " + activeEventTimestamp + ", becomeInactive: " + inActiveEventTimestamp);
                    if (inActiveEventTimestamp == 0) {
                        UseCase.logger.debug("LifecycleUseCase.trackAppSessionEvent -> Track app session start");
                        analytics.trackEvent("app_session_start", null);
                    } else {
                        // Example: inactive stamp 1000 and now 1100 give 100, above 60, so the
                        // session from the active stamp to 1000 is ended and a new one started; at
                        // now 1030 the result is 30 and no event is tracked.
                        final long sessionDuration = clock.currentTime() - inActiveEventTimestamp;
                        if (sessionDuration > SESSION_TIMEOUT_SECONDS) {
                            UseCase.logger.debug("LifecycleUseCase.trackAppSessionEvent -> Track app session end");
                            analytics.trackSessionEnd(activeEventTimestamp, inActiveEventTimestamp);
                            UseCase.logger.debug("LifecycleUseCase.trackAppSessionEvent -> Track app session start");
                            analytics.trackEvent("app_session_start", null);

                            // Only the inactive stamp is removed here; the active stamp is
                            // overwritten just below.
                            storage.remove("application_did_become_inactive_event_timestamp");
                        }
                    }

                    final long activeTimeStamp = clock.currentTime();
                    UseCase.logger.debug("LifecycleUseCase.trackAppSessionEvent -> Set app session start time: " + activeTimeStamp);
                    // Written on every startup resume, including short returns that did not end
                    // the previous session.
                    storage.putLong("application_did_become_active_event_timestamp", activeTimeStamp);

                    // The analytics events above are tracked regardless of this setting; only the
                    // SessionTracker call depends on it.
                    if (sdkSettings.isTrackingEnabled()) {
                        sessionTracker.startSession();
                    }
                }
            }

            @Override
            public void onActivityPaused(final Activity activity) {
                // The state becomes PAUSING rather than PAUSED; markPausedTask confirms the pause
                // after 500 on the scheduler unless a resume cancels it first.
                intentHandler.onAppPaused();
                appStateTracker.setState(AppState.PAUSING);

                scheduler.schedule(markPausedTask, 500);
            }
        });

        // The previous handler is captured before being replaced, so crashes still reach it after
        // being tracked.
        final Thread.UncaughtExceptionHandler defaultUncaughtExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, throwable) ->
                handleUncaughtException(defaultUncaughtExceptionHandler, thread, throwable));
    }

    private void handleUncaughtException(final Thread.UncaughtExceptionHandler defaultHandler, final Thread thread, final Throwable throwable) {
        analytics.trackException(throwable);
        // With no previous handler the exception is only tracked and nothing else runs.
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, throwable);
        }
    }

    /**
     * Returns the data string only the first time an intent with a given hash code is seen; null
     * intents and repeats yield null.
     */
    private String extractDeepLink(final Intent intent) {
        if (intent == null) {
            return null;
        }
        // Skip intents that were already handled.
        if (!handledIntentHashes.add(intent.hashCode())) {
            return null;
        }
        return intent.getDataString();
    }

    /**
     * postDelayed counts the 100 in milliseconds, and notifyUnityStart always runs on the main
     * thread whatever thread calls this.
     */
    public final void scheduleUnityStartEvent() {
        // Dispatches the Unity start event slightly later through the main looper.
        new Handler(Looper.getMainLooper())
                .postDelayed(() -> notifyUnityStart(), 100);
    }

    private void notifyUnityStart() {
        UseCase.logger.debug("LifecycleUseCase.handleOnStartUnityEvent()");

        // Only an engine implementing UnityBridge receives onStart; for any other engine the call
        // just logs a warning.
        if (engine instanceof UnityBridge) {
            ((UnityBridge) engine).onStart();
        } else {
            UseCase.logger.warn("LifecycleUseCase.handleOnStartUnityEvent() called on non-Unity app, that's not OK.");
        }
    }
}
