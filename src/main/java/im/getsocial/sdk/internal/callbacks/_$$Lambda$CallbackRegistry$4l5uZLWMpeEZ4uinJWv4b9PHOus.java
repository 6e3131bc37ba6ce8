/*
 * Holds the RemoveGroupMembersRequest given at construction, and each callVoid forwards that same
 * request, followed by the CallbackArg, to a static method of CallbackRegistry.
 */
package im.getsocial.sdk.internal.callbacks;

import im.getsocial.sdk.internal.model.CallbackArg;
import im.getsocial.sdk.internal.model.RemoveGroupMembersRequest;

public final class _$$Lambda$CallbackRegistry$4l5uZLWMpeEZ4uinJWv4b9PHOus implements CallbackRegistry.Callback2 {
    /**
     * This is set once and never replaced, so every call sees the same request.
     */
    private final RemoveGroupMembersRequest f$0;

    public _$$Lambda$CallbackRegistry$4l5uZLWMpeEZ4uinJWv4b9PHOus(RemoveGroupMembersRequest removeGroupMembersRequest) {
        this.f$0 = removeGroupMembersRequest;
    }

    @Override
    public final void callVoid(CallbackArg callbackArg) {
        CallbackRegistry._lambda$4l5uZLWMpeEZ4uinJWv4b9PHOus(this.f$0, callbackArg);
    }
}
