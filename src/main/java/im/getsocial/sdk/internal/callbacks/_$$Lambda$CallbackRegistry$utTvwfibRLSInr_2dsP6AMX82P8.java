/*
 * Captures a Notification2 and, on callVoid, hands it with the CallbackArg to a static
 * CallbackRegistry method other than the one used by the other Notification2-capturing callback
 * here.
 */
package im.getsocial.sdk.internal.callbacks;

import im.getsocial.sdk.internal.model.CallbackArg;
import im.getsocial.sdk.internal.model.Notification2;

public final class _$$Lambda$CallbackRegistry$utTvwfibRLSInr_2dsP6AMX82P8 implements CallbackRegistry.Callback2 {
    private final Notification2 f$0;

    public _$$Lambda$CallbackRegistry$utTvwfibRLSInr_2dsP6AMX82P8(Notification2 notification2) {
        this.f$0 = notification2;
    }

    @Override
    public final void callVoid(CallbackArg callbackArg) {
        CallbackRegistry._lambda$utTvwfibRLSInr_2dsP6AMX82P8(this.f$0, callbackArg);
    }
}
