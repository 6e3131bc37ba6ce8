package im.getsocial.sdk.internal.common.thrift.protocol;

/**
 * The header of a map: the key and value types and the entry count.
 */
public class MapHeader extends ContainerHeader {

    public final byte keyType;
    public final byte valueType;

    public MapHeader(final byte keyType, final byte valueType, final int size) {
        super(size);
        this.keyType = keyType;
        this.valueType = valueType;
    }
}
