/*
 * Binds a CallbackRegistry instance and a Group2 so that a CallbackArg that arrives later can be
 * handed, together with both, to a static CallbackRegistry method.
 */
package im.getsocial.sdk.internal.callbacks;

import im.getsocial.sdk.internal.model.CallbackArg;
import im.getsocial.sdk.internal.model.Group2;

public final class _$$Lambda$CallbackRegistry$5LJXPAzI_2yx_TG609bm16DGgqw implements CallbackRegistry.Callback2 {
    private final CallbackRegistry f$0;
    private final Group2 f$1;

    public _$$Lambda$CallbackRegistry$5LJXPAzI_2yx_TG609bm16DGgqw(CallbackRegistry callbackRegistry, Group2 group2) {
        this.f$0 = callbackRegistry;
        this.f$1 = group2;
    }

    @Override
    public final void callVoid(CallbackArg callbackArg) {
        // The registry is passed explicitly as the first argument because the target method is
        // static and has no this.
        CallbackRegistry._lambda$5LJXPAzI_2yx_TG609bm16DGgqw(this.f$0, this.f$1, callbackArg);
    }
}
