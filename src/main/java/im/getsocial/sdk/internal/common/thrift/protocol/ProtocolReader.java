/*
 * Encodes and decodes values in the layout described below, over a DataInputStream or a
 * DataOutputStream. An instance made from an InputStream only reads and one made from an
 * OutputStream only writes, because the other stream stays null. Each IOException is rethrown as a
 * ProtocolException with IO_ERROR. A negative size read from the stream gives PROTOCOL_ERROR
 * instead. Each write has a matching read with the same byte order, and several read and write
 * methods only delegate to another method of this class.
 */
package im.getsocial.sdk.internal.common.thrift.protocol;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * A binary protocol over a stream: type ids as one byte, field ids as two, sizes and i32 as four,
 * i64 as eight (big-endian), strings as a length and their UTF-8 bytes.
 */
public class ProtocolReader implements Protocol {

    /**
     * The type ids written before each field and in container headers; FieldSkipper and the models
     * switch on these same values.
     */
    public static final byte STOP = 0;
    public static final byte BOOL = 2;
    public static final byte BYTE = 3;
    public static final byte DOUBLE = 4;
    public static final byte I16 = 6;
    public static final byte I32 = 8;
    public static final byte I64 = 10;
    public static final byte STRING = 11;
    public static final byte STRUCT = 12;
    public static final byte MAP = 13;
    public static final byte SET = 14;
    public static final byte LIST = 15;

    /**
     * Exactly one of in and out is non-null, depending on the constructor used.
     */
    private final DataInputStream in;
    private final DataOutputStream out;

    public ProtocolReader(final InputStream in) {
        this.in = new DataInputStream(in);
        this.out = null;
    }

    public ProtocolReader(final OutputStream out) {
        this.in = null;
        this.out = new DataOutputStream(out);
    }

    @Override
    public FieldHeader readFieldBegin() {
        try {
            final byte type = in.readByte();
            // A stop byte is not followed by an id, so no further bytes are read and the id is set
            // to 0; this matches writeFieldStop, which writes only the one byte.
            if (type == STOP) {
                return new FieldHeader(STOP, (short) 0);
            }
            // Otherwise the id is the next two bytes, big-endian. For example, bytes 0B 00 01 give
            // type STRING (11) and id 1.
            return new FieldHeader(type, in.readShort());
        } catch (IOException e) {
            throw new ProtocolException("Cannot read a field header", e);
        }
    }

    @Override
    public FieldHeader readFieldHeader() {
        return readFieldBegin();
    }

    @Override
    public ListHeader readListBegin() {
        try {
            // The element type byte is read before the four-byte size, the same order
            // writeListBegin uses.
            return new ListHeader(in.readByte(), readSize());
        } catch (IOException e) {
            throw new ProtocolException("Cannot read a list header", e);
        }
    }

    @Override
    public ListHeader readListHeader() {
        return readListBegin();
    }

    @Override
    public MapHeader readMapBegin() {
        try {
            // Key type, then value type, then size, the same order writeMapBegin writes them.
            final byte keyType = in.readByte();
            final byte valueType = in.readByte();
            return new MapHeader(keyType, valueType, readSize());
        } catch (IOException e) {
            throw new ProtocolException("Cannot read a map header", e);
        }
    }

    @Override
    public MapHeader readMapHeader() {
        return readMapBegin();
    }

    @Override
    public ContainerHeader readContainerHeader() {
        return readMapBegin();
    }

    @Override
    public boolean readBool() {
        // Any non-zero byte counts as true; writeBool only ever writes 1 or 0.
        return readByte() != 0;
    }

    @Override
    public byte readByte() {
        try {
            return in.readByte();
        } catch (IOException e) {
            throw new ProtocolException("Cannot read a byte", e);
        }
    }

    @Override
    public short readI16() {
        try {
            return in.readShort();
        } catch (IOException e) {
            throw new ProtocolException("Cannot read an i16", e);
        }
    }

    @Override
    public int readI32() {
        try {
            return in.readInt();
        } catch (IOException e) {
            throw new ProtocolException("Cannot read an i32", e);
        }
    }

    @Override
    public int readInt() {
        return readI32();
    }

    @Override
    public int readInt32() {
        return readI32();
    }

    @Override
    public long readI64() {
        try {
            return in.readLong();
        } catch (IOException e) {
            throw new ProtocolException("Cannot read an i64", e);
        }
    }

    @Override
    public long readLong() {
        return readI64();
    }

    @Override
    public long readInt64() {
        return readI64();
    }

    @Override
    public double readDouble() {
        // A double is carried as the eight bytes of its IEEE 754 bit pattern, read as an i64.
        return Double.longBitsToDouble(readI64());
    }

    @Override
    public String readString() {
        try {
            // The four-byte length is read first. readFully then waits for that many bytes. If the
            // stream ends early it throws EOFException, an IOException, which becomes IO_ERROR. A
            // length of 0 gives the empty string.
            final byte[] bytes = new byte[readSize()];
            in.readFully(bytes);
            return new String(bytes, StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new ProtocolException("Cannot read a string", e);
        }
    }

    /**
     * ProtocolException is unchecked and not an IOException, so when this throws inside a caller's
     * try it passes through the catch unchanged and keeps PROTOCOL_ERROR.
     */
    private int readSize() throws IOException {
        final int size = in.readInt();
        // The check comes before any allocation, since new byte[-1] would throw
        // NegativeArraySizeException instead of a protocol error.
        if (size < 0) {
            throw new ProtocolException(ProtocolException.ErrorCode.PROTOCOL_ERROR, "Negative size " + size);
        }
        return size;
    }

    @Override
    public void writeFieldBegin(final int id, final byte type) {
        try {
            // The type is written before the id, the order readFieldBegin expects. writeShort
            // keeps only the low 16 bits of the int id.
            out.writeByte(type);
            out.writeShort(id);
        } catch (IOException e) {
            throw new ProtocolException("Cannot write a field header", e);
        }
    }

    @Override
    public void writeFieldHeader(final int id, final byte type) {
        writeFieldBegin(id, type);
    }

    @Override
    public void writeFieldStop() {
        try {
            // Only the one zero byte is written, with no id after it.
            out.writeByte(STOP);
        } catch (IOException e) {
            throw new ProtocolException("Cannot write a field stop", e);
        }
    }

    @Override
    public void writeListBegin(final byte elementType, final int size) {
        try {
            out.writeByte(elementType);
            out.writeInt(size);
        } catch (IOException e) {
            throw new ProtocolException("Cannot write a list header", e);
        }
    }

    @Override
    public void writeSetBegin(final byte elementType, final int size) {
        // Sets use exactly the list layout; readers tell them apart only by the field's type id.
        writeListBegin(elementType, size);
    }

    @Override
    public void writeMapBegin(final byte keyType, final byte valueType, final int size) {
        try {
            out.writeByte(keyType);
            out.writeByte(valueType);
            out.writeInt(size);
        } catch (IOException e) {
            throw new ProtocolException("Cannot write a map header", e);
        }
    }

    @Override
    public void writeBool(final boolean value) {
        try {
            out.writeByte(value ? 1 : 0);
        } catch (IOException e) {
            throw new ProtocolException("Cannot write a bool", e);
        }
    }

    @Override
    public void writeI32(final int value) {
        try {
            out.writeInt(value);
        } catch (IOException e) {
            throw new ProtocolException("Cannot write an i32", e);
        }
    }

    @Override
    public void writeI64(final long value) {
        try {
            out.writeLong(value);
        } catch (IOException e) {
            throw new ProtocolException("Cannot write an i64", e);
        }
    }

    @Override
    public void writeString(final String value) {
        try {
            // The length written is the UTF-8 byte count, not the char count: "é" is one char but
            // two bytes, so its prefix is 2.
            final byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
            out.writeInt(bytes.length);
            out.write(bytes);
        } catch (IOException e) {
            throw new ProtocolException("Cannot write a string", e);
        }
    }
}
