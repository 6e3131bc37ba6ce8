/*
 * Captures a CallbackRegistry, a UserId, a String and a Map, and on callVoid passes all four plus
 * the CallbackArg, in that order, to a static CallbackRegistry method.
 */
package im.getsocial.sdk.internal.callbacks;

import im.getsocial.sdk.communities.UserId;
import im.getsocial.sdk.internal.model.CallbackArg;

import java.util.Map;

public final class _$$Lambda$CallbackRegistry$ZMLla_8pyDZ1n4sKxqwcimpF_Pg implements CallbackRegistry.Callback2 {
    private final CallbackRegistry f$0;
    private final UserId f$1;
    private final String f$2;
    /**
     * The raw Map is stored as given rather than copied, so edits made to it after construction
     * are visible when callVoid runs.
     */
    private final Map f$3;

    public _$$Lambda$CallbackRegistry$ZMLla_8pyDZ1n4sKxqwcimpF_Pg(CallbackRegistry callbackRegistry, UserId userId, String str, Map map) {
        this.f$0 = callbackRegistry;
        this.f$1 = userId;
        this.f$2 = str;
        this.f$3 = map;
    }

    @Override
    public final void callVoid(CallbackArg callbackArg) {
        CallbackRegistry._lambda$ZMLla_8pyDZ1n4sKxqwcimpF_Pg(this.f$0, this.f$1, this.f$2, this.f$3, callbackArg);
    }
}
