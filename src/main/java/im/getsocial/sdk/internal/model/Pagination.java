package im.getsocial.sdk.internal.model;

import im.getsocial.sdk.internal.common.thrift.protocol.Protocol;

/**
 * Wire model Pagination: the page a request asks for (its cursor and size); the binary protocol
 * writes none of them and reading skips them.
 */
public final class Pagination {

    public String nextCursor;
    public Integer limit;

    public static void write(final Protocol p, final Pagination s) {
        p.writeFieldStop();
    }

    @Override
    public String toString() {
        return "Pagination{nextCursor=" + nextCursor + ", limit=" + limit + '}';
    }
}
