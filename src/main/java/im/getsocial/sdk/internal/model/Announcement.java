package im.getsocial.sdk.internal.model;

import im.getsocial.sdk.internal.common.thrift.protocol.FieldHeader;
import im.getsocial.sdk.internal.common.thrift.protocol.FieldSkipper;
import im.getsocial.sdk.internal.common.thrift.protocol.Protocol;
import im.getsocial.sdk.internal.rpc.model.ActivityInfo;

/**
 * Wire model Announcement: a struct whose fields the SDK does not use yet; reading skips them.
 */
public final class Announcement {

    public ActivityInfo activity;

    public Announcement() {
    }

    @Override
    public final String toString() {
        return "Announcement{" +
                "activity=" + activity +
                '}';
    }

    public static Announcement read(final Protocol p) {
        final Announcement result = new Announcement();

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
