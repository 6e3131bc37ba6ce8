package im.getsocial.sdk.internal.model;

import im.getsocial.sdk.internal.common.thrift.protocol.FieldHeader;
import im.getsocial.sdk.internal.common.thrift.protocol.FieldSkipper;
import im.getsocial.sdk.internal.common.thrift.protocol.Protocol;

import java.util.List;

/**
 * Wire model ReactorInfo: a struct whose fields the SDK does not use yet; reading skips them.
 */
public final class ReactorInfo {

    public Creator user;
    public List<String> reactions;

    public ReactorInfo() {
    }

    @Override
    public final String toString() {
        return "ReactorInfo{" +
                "user=" + user +
                ", reactions=" + reactions +
                '}';
    }

    public static ReactorInfo read(final Protocol p) {
        final ReactorInfo result = new ReactorInfo();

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
