/*
 * Pairs a CallbackRegistry with an Activity2 and, on callVoid, forwards both and the CallbackArg
 * to a static CallbackRegistry method.
 */
package im.getsocial.sdk.internal.callbacks;

import im.getsocial.sdk.internal.model.Activity2;
import im.getsocial.sdk.internal.model.CallbackArg;

public final class _$$Lambda$CallbackRegistry$LaFJQ4jR5I9LQaPjpbc2rjdbNyc implements CallbackRegistry.Callback2 {
    private final CallbackRegistry f$0;
    private final Activity2 f$1;

    public _$$Lambda$CallbackRegistry$LaFJQ4jR5I9LQaPjpbc2rjdbNyc(CallbackRegistry callbackRegistry, Activity2 activity2) {
        this.f$0 = callbackRegistry;
        this.f$1 = activity2;
    }

    @Override
    public final void callVoid(CallbackArg callbackArg) {
        // The arguments go in the order registry, activity, callback argument, which matches the
        // parameters of the static method.
        CallbackRegistry._lambda$LaFJQ4jR5I9LQaPjpbc2rjdbNyc(this.f$0, this.f$1, callbackArg);
    }
}
