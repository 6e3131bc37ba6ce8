package im.getsocial.sdk.internal.callbacks;

import im.getsocial.sdk.GetSocial;

/**
 * Tells whether the SDK has finished initializing.
 */
public class SdkInitState {

    public boolean isInitialized() {
        return GetSocial.isInitialized();
    }
}
