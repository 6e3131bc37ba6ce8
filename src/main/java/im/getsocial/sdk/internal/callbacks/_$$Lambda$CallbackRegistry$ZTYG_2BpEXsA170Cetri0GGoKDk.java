/*
 * Captures a CallbackRegistry, a Group2 and a List, and forwards all three with the CallbackArg to
 * a static CallbackRegistry method when callVoid runs.
 */
package im.getsocial.sdk.internal.callbacks;

import im.getsocial.sdk.internal.model.CallbackArg;
import im.getsocial.sdk.internal.model.Group2;

import java.util.List;

public final class _$$Lambda$CallbackRegistry$ZTYG_2BpEXsA170Cetri0GGoKDk implements CallbackRegistry.Callback2 {
    private final CallbackRegistry f$0;
    private final Group2 f$1;
    /**
     * The list is kept by reference, so the called method sees whatever changes were made to it
     * before callVoid runs.
     */
    private final List f$2;

    public _$$Lambda$CallbackRegistry$ZTYG_2BpEXsA170Cetri0GGoKDk(CallbackRegistry callbackRegistry, Group2 group2, List list) {
        this.f$0 = callbackRegistry;
        this.f$1 = group2;
        this.f$2 = list;
    }

    @Override
    public final void callVoid(CallbackArg callbackArg) {
        CallbackRegistry._lambda$ZTYG_2BpEXsA170Cetri0GGoKDk(this.f$0, this.f$1, this.f$2, callbackArg);
    }
}
