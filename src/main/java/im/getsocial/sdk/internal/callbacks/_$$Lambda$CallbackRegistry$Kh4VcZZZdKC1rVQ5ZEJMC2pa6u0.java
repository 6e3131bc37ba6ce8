/*
 * Holds a Notification2 and, on callVoid, passes it with the CallbackArg to a static
 * CallbackRegistry method that differs from the one used by the other Notification2-capturing
 * callback here.
 */
package im.getsocial.sdk.internal.callbacks;

import im.getsocial.sdk.internal.model.CallbackArg;
import im.getsocial.sdk.internal.model.Notification2;

public final class _$$Lambda$CallbackRegistry$Kh4VcZZZdKC1rVQ5ZEJMC2pa6u0 implements CallbackRegistry.Callback2 {
    private final Notification2 f$0;

    public _$$Lambda$CallbackRegistry$Kh4VcZZZdKC1rVQ5ZEJMC2pa6u0(Notification2 notification2) {
        this.f$0 = notification2;
    }

    @Override
    public final void callVoid(CallbackArg callbackArg) {
        CallbackRegistry._lambda$Kh4VcZZZdKC1rVQ5ZEJMC2pa6u0(this.f$0, callbackArg);
    }
}
