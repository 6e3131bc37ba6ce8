package im.getsocial.sdk.internal.common.thrift.protocol;

/**
 * The header of a struct field: its type (0 marks the end of the struct) and its id.
 */
public class FieldHeader {

    public final byte type;
    public final byte typeId;
    public final short id;
    public final short fieldId;

    public FieldHeader(final byte type, final short id) {
        this.type = type;
        this.typeId = type;
        this.id = id;
        this.fieldId = id;
    }
}
