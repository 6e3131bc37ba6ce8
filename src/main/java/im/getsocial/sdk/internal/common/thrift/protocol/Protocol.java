/*
 * Declares every read and write the wire models use on one stream. A struct is a run of field
 * headers and values closed by writeFieldStop, which a reader sees as a field header of type 0. In
 * ProtocolReader several pairs of these methods do the same thing: readFieldBegin and
 * readFieldHeader, readI32, readInt and readInt32, and readI64, readLong and readInt64.
 */
package im.getsocial.sdk.internal.common.thrift.protocol;

/**
 * The wire protocol the models read and write themselves with: field, list, map and set headers
 * and the primitive values.
 */
public interface Protocol {

    FieldHeader readFieldBegin();

    FieldHeader readFieldHeader();

    ListHeader readListBegin();

    ListHeader readListHeader();

    MapHeader readMapBegin();

    MapHeader readMapHeader();

    ContainerHeader readContainerHeader();

    boolean readBool();

    byte readByte();

    short readI16();

    int readI32();

    int readInt();

    int readInt32();

    long readI64();

    long readLong();

    long readInt64();

    double readDouble();

    String readString();

    /**
     * The id comes before the type here, while the bytes are written type first.
     */
    void writeFieldBegin(int id, byte type);

    void writeFieldHeader(int id, byte type);

    void writeFieldStop();

    void writeListBegin(byte elementType, int size);

    void writeSetBegin(byte elementType, int size);

    void writeMapBegin(byte keyType, byte valueType, int size);

    void writeBool(boolean value);

    void writeI32(int value);

    void writeI64(long value);

    void writeString(String value);
}
