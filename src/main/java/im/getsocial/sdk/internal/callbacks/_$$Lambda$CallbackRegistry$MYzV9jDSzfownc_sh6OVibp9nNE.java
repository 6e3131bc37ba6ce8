/*
 * Captures a CallbackRegistry and a NotificationsSetStatusParams, and each callVoid passes both,
 * then the CallbackArg, to a static CallbackRegistry method.
 */
package im.getsocial.sdk.internal.callbacks;

import im.getsocial.sdk.internal.model.CallbackArg;
import im.getsocial.sdk.internal.model.NotificationsSetStatusParams;

public final class _$$Lambda$CallbackRegistry$MYzV9jDSzfownc_sh6OVibp9nNE implements CallbackRegistry.Callback2 {
    private final CallbackRegistry f$0;
    /**
     * The params reference is stored as given, not copied, so changes made to those params after
     * construction are seen when callVoid runs.
     */
    private final NotificationsSetStatusParams f$1;

    public _$$Lambda$CallbackRegistry$MYzV9jDSzfownc_sh6OVibp9nNE(CallbackRegistry callbackRegistry, NotificationsSetStatusParams notificationsSetStatusParams) {
        this.f$0 = callbackRegistry;
        this.f$1 = notificationsSetStatusParams;
    }

    @Override
    public final void callVoid(CallbackArg callbackArg) {
        CallbackRegistry._lambda$MYzV9jDSzfownc_sh6OVibp9nNE(this.f$0, this.f$1, callbackArg);
    }
}
