package im.getsocial.sdk.internal.model;

import im.getsocial.sdk.internal.common.thrift.protocol.FieldHeader;
import im.getsocial.sdk.internal.common.thrift.protocol.FieldSkipper;
import im.getsocial.sdk.internal.common.thrift.protocol.Protocol;

/**
 * Wire model ActionButton: a struct whose fields the SDK does not use yet; reading skips them.
 */
public final class ActionButton {

    public String title;
    public String actionId;

    public static ActionButton read(final Protocol p) {
        final ActionButton result = new ActionButton();

        while (true) {
            final FieldHeader header = p.readFieldHeader();

            // a type id of 0 marks the end of the struct
            if (header.type == 0) {
                break;
            }

            FieldSkipper.skip(p, header.type);
        }

        return result;
    }
}
