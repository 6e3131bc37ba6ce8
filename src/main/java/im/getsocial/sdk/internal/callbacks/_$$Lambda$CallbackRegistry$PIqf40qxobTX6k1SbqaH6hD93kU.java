/*
 * Keeps the DeleteGroupsRequest handed to its constructor and forwards it, with the CallbackArg of
 * each callVoid, to a static CallbackRegistry method.
 */
package im.getsocial.sdk.internal.callbacks;

import im.getsocial.sdk.internal.model.CallbackArg;
import im.getsocial.sdk.internal.model.DeleteGroupsRequest;

public final class _$$Lambda$CallbackRegistry$PIqf40qxobTX6k1SbqaH6hD93kU implements CallbackRegistry.Callback2 {
    private final DeleteGroupsRequest f$0;

    public _$$Lambda$CallbackRegistry$PIqf40qxobTX6k1SbqaH6hD93kU(DeleteGroupsRequest deleteGroupsRequest) {
        this.f$0 = deleteGroupsRequest;
    }

    @Override
    public final void callVoid(CallbackArg callbackArg) {
        // No handling is added here; all the work happens in the called method.
        CallbackRegistry._lambda$PIqf40qxobTX6k1SbqaH6hD93kU(this.f$0, callbackArg);
    }
}
