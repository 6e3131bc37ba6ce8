package im.getsocial.sdk.internal.model;

import im.getsocial.sdk.internal.common.thrift.protocol.ProtocolException;
import im.getsocial.sdk.internal.common.thrift.protocol.ProtocolReader;

import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

public class PrivateUserWireTest {

    @Test
    public void aUserWrittenIsReadBackPastAFieldItDoesNotKnow() {
        PrivateUser user = new PrivateUser();
        user.id = "u1";
        user.displayName = "Zoë";
        user.publicProperties = new HashMap<>();
        user.publicProperties.put("city", "Gent");
        user.publicProperties.put("band", "");
        user.identities = new ArrayList<>();
        for (String provider : new String[]{"facebook", "email"}) {
            Identity2 identity = new Identity2();
            identity.provider = provider;
            identity.providerId = provider + "-id";
            user.identities.add(identity);
        }

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ProtocolReader out = new ProtocolReader(bytes);
        // a field of a newer server: a list of structs holding a map of i64 and a bool
        out.writeFieldBegin(42, (byte) 15);
        out.writeListBegin((byte) 12, 1);
        out.writeFieldBegin(1, (byte) 13);
        out.writeMapBegin((byte) 11, (byte) 10, 1);
        out.writeString("n");
        out.writeI64(7L);
        out.writeFieldBegin(2, (byte) 2);
        out.writeBool(true);
        out.writeFieldStop();
        PrivateUser.write(out, user);
        out.writeString("next");

        ProtocolReader in = new ProtocolReader(new ByteArrayInputStream(bytes.toByteArray()));
        PrivateUser read = PrivateUser.read(in);
        assertEquals(user, read);
        assertEquals("email-id", read.identities.get(1).providerId);
        assertEquals("next", in.readString());
    }

    @Test
    public void aKnownFieldOfAnotherTypeIsSkippedAndACutStreamFails() {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ProtocolReader out = new ProtocolReader(bytes);
        out.writeFieldBegin(1, (byte) 8);
        out.writeI32(5);
        out.writeFieldBegin(3, (byte) 11);
        out.writeString("Ann");
        out.writeFieldStop();
        byte[] written = bytes.toByteArray();

        PrivateUser read = PrivateUser.read(new ProtocolReader(new ByteArrayInputStream(written)));
        assertNull(read.id);
        assertEquals("Ann", read.displayName);

        try {
            PrivateUser.read(new ProtocolReader(new ByteArrayInputStream(written, 0, written.length - 2)));
            fail("a cut stream must not read as a user");
        } catch (ProtocolException expected) {
            // the string's bytes end early
        }
    }
}
