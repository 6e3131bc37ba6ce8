/*
 * Keeps the DeleteActivitiesRequest passed to its constructor and, each time callVoid runs, hands
 * it plus the CallbackArg to a static CallbackRegistry method.
 */
package im.getsocial.sdk.internal.callbacks;

import im.getsocial.sdk.internal.model.CallbackArg;
import im.getsocial.sdk.internal.model.DeleteActivitiesRequest;

public final class _$$Lambda$CallbackRegistry$HUoK5_lFOOxOOta3TZazW6AOKBA implements CallbackRegistry.Callback2 {
    private final DeleteActivitiesRequest f$0;

    public _$$Lambda$CallbackRegistry$HUoK5_lFOOxOOta3TZazW6AOKBA(DeleteActivitiesRequest deleteActivitiesRequest) {
        this.f$0 = deleteActivitiesRequest;
    }

    @Override
    public final void callVoid(CallbackArg callbackArg) {
        // The same request is passed on every call, and the object holds no other state.
        CallbackRegistry._lambda$HUoK5_lFOOxOOta3TZazW6AOKBA(this.f$0, callbackArg);
    }
}
