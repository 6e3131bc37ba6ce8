package im.getsocial.sdk.internal.common.thrift.protocol;

/**
 * The header of a list or set: the element type and the element count.
 */
public class ListHeader extends ContainerHeader {

    public final byte elementType;

    public ListHeader(final byte elementType, final int size) {
        super(size);
        this.elementType = elementType;
    }
}
