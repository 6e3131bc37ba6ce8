/*
 * Captures a Session and forwards it with each incoming CallbackArg to a static method on
 * CallbackRegistry; the Session reference is fixed when the object is built.
 */
package im.getsocial.sdk.internal.callbacks;

import im.getsocial.sdk.internal.model.CallbackArg;
import im.getsocial.sdk.internal.model.Session;

public final class _$$Lambda$CallbackRegistry$GYl0J5fmWh_58Zd5nQftcfG4Kv4 implements CallbackRegistry.Callback2 {
    private final Session f$0;

    public _$$Lambda$CallbackRegistry$GYl0J5fmWh_58Zd5nQftcfG4Kv4(Session session) {
        this.f$0 = session;
    }

    @Override
    public final void callVoid(CallbackArg callbackArg) {
        CallbackRegistry._lambda$GYl0J5fmWh_58Zd5nQftcfG4Kv4(this.f$0, callbackArg);
    }
}
