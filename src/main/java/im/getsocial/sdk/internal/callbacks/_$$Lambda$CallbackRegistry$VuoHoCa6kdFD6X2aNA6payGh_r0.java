/*
 * Captures a Listener, fixed at construction, and each time callVoid runs passes it with the
 * CallbackArg to a static method of CallbackRegistry.
 */
package im.getsocial.sdk.internal.callbacks;

import im.getsocial.sdk.internal.model.CallbackArg;
import im.getsocial.sdk.internal.model.Listener;

public final class _$$Lambda$CallbackRegistry$VuoHoCa6kdFD6X2aNA6payGh_r0 implements CallbackRegistry.Callback2 {
    private final Listener f$0;

    public _$$Lambda$CallbackRegistry$VuoHoCa6kdFD6X2aNA6payGh_r0(Listener listener) {
        this.f$0 = listener;
    }

    @Override
    public final void callVoid(CallbackArg callbackArg) {
        CallbackRegistry._lambda$VuoHoCa6kdFD6X2aNA6payGh_r0(this.f$0, callbackArg);
    }
}
