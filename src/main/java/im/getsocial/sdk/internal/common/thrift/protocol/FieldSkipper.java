/*
 * Reads past one value whose type id is given, consuming exactly the bytes that value takes so
 * that the next read starts at the following field. A struct is skipped field by field until its
 * stop header. A map is skipped key then value for each entry, and a list or set element by
 * element, each value through a recursive call, so nesting of any depth is handled. A type id with
 * no case, including STOP itself, throws a ProtocolException with PROTOCOL_ERROR.
 */
package im.getsocial.sdk.internal.common.thrift.protocol;

/**
 * Reads past a value of the given type: fields a model does not know or expects with another type.
 */
public final class FieldSkipper {

    private FieldSkipper() {
    }

    public static void skip(final Protocol protocol, final byte type) {
        switch (type) {
            case ProtocolReader.BOOL:
                protocol.readBool();
                break;
            case ProtocolReader.BYTE:
                protocol.readByte();
                break;
            case ProtocolReader.DOUBLE:
                protocol.readDouble();
                break;
            case ProtocolReader.I16:
                protocol.readI16();
                break;
            case ProtocolReader.I32:
                protocol.readI32();
                break;
            case ProtocolReader.I64:
                protocol.readI64();
                break;
            case ProtocolReader.STRING:
                protocol.readString();
                break;
            case ProtocolReader.STRUCT:
                // A struct carries no length, so the only way past it is to walk its fields until
                // the header of type 0.
                while (true) {
                    final FieldHeader field = protocol.readFieldHeader();
                    if (field.type == ProtocolReader.STOP) {
                        break;
                    }
                    skip(protocol, field.type);
                }
                break;
            case ProtocolReader.MAP: {
                final MapHeader map = protocol.readMapHeader();
                // For a map of 2 entries from string to i32 this reads string, i32, string, i32
                // after the header.
                for (int i = 0; i < map.size; i++) {
                    skip(protocol, map.keyType);
                    skip(protocol, map.valueType);
                }
                break;
            }
            case ProtocolReader.SET:
            // Sets and lists share one header layout (element type and size), so both are read
            // with readListHeader.
            case ProtocolReader.LIST: {
                final ListHeader list = protocol.readListHeader();
                for (int i = 0; i < list.size; i++) {
                    skip(protocol, list.elementType);
                }
                break;
            }
            default:
                throw new ProtocolException(ProtocolException.ErrorCode.PROTOCOL_ERROR, "Unknown type " + type);
        }
    }
}
