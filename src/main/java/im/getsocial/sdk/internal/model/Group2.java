package im.getsocial.sdk.internal.model;

import im.getsocial.sdk.internal.common.thrift.protocol.Protocol;

/**
 * Wire model Group2: a struct whose fields the SDK does not use yet; reading skips them.
 */
public final class Group2 {

    public static void write(final Protocol p, final Group2 s) {
        p.writeFieldStop();
    }
}
