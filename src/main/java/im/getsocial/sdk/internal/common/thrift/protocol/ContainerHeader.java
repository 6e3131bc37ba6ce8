package im.getsocial.sdk.internal.common.thrift.protocol;

/**
 * The header of a list, set or map: how many elements follow.
 */
public class ContainerHeader {

    public final int size;

    public ContainerHeader(final int size) {
        this.size = size;
    }
}
