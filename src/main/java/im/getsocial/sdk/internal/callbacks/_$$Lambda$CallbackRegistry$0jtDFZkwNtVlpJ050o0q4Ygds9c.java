/*
 * Captures one RequestHandler and, on each callVoid, passes it with the received CallbackArg to a
 * static CallbackRegistry method; it keeps no other state and adds no logic.
 */
package im.getsocial.sdk.internal.callbacks;

import im.getsocial.sdk.internal.model.CallbackArg;
import im.getsocial.sdk.internal.model.RequestHandler;

public final class _$$Lambda$CallbackRegistry$0jtDFZkwNtVlpJ050o0q4Ygds9c implements CallbackRegistry.Callback2 {
    private final RequestHandler f$0;

    public _$$Lambda$CallbackRegistry$0jtDFZkwNtVlpJ050o0q4Ygds9c(RequestHandler requestHandler) {
        this.f$0 = requestHandler;
    }

    @Override
    public final void callVoid(CallbackArg callbackArg) {
        CallbackRegistry._lambda$0jtDFZkwNtVlpJ050o0q4Ygds9c(this.f$0, callbackArg);
    }
}
