package im.getsocial.sdk.internal.model;

import im.getsocial.sdk.internal.common.thrift.protocol.FieldHeader;
import im.getsocial.sdk.internal.common.thrift.protocol.FieldSkipper;
import im.getsocial.sdk.internal.common.thrift.protocol.Protocol;

/**
 * Wire model SuggestedFriend2: a struct whose fields the SDK does not use yet; reading skips them.
 */
public final class SuggestedFriend2 {

    public User2 user;
    public Integer mutualCount;

    public static SuggestedFriend2 read(final Protocol p) {
        final SuggestedFriend2 result = new SuggestedFriend2();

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
