/*
 * Captures a CallbackRegistry and a boolean, and callVoid forwards both, then the CallbackArg, to
 * a static CallbackRegistry method.
 */
package im.getsocial.sdk.internal.callbacks;

import im.getsocial.sdk.internal.model.CallbackArg;

public final class _$$Lambda$CallbackRegistry$HWA1bQe3urHRfmRezMIVaLbEttM implements CallbackRegistry.Callback2 {
    private final CallbackRegistry f$0;
    private final boolean f$1;

    public _$$Lambda$CallbackRegistry$HWA1bQe3urHRfmRezMIVaLbEttM(CallbackRegistry callbackRegistry, boolean z) {
        this.f$0 = callbackRegistry;
        // The boolean is stored by value, so the flag is fixed at construction and later changes
        // to the caller's variable do not reach it.
        this.f$1 = z;
    }

    @Override
    public final void callVoid(CallbackArg callbackArg) {
        CallbackRegistry._lambda$HWA1bQe3urHRfmRezMIVaLbEttM(this.f$0, this.f$1, callbackArg);
    }
}
