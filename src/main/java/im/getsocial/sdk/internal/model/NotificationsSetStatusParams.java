/*
 * Carries a status string and a list of ids and writes them as fields 4 and 1. equals compares ids
 * first, then status, and no read is defined for this type.
 */
package im.getsocial.sdk.internal.model;

import im.getsocial.sdk.internal.common.thrift.protocol.ProtocolReader;
import java.util.List;

// Field type codes on the wire: 11 = string, 15 = list.
public final class NotificationsSetStatusParams {
    
    public String status;
    public List<String> ids;

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (o == null) {
            return false;
        } else if (!(o instanceof NotificationsSetStatusParams)) {
            return false;
        }

        NotificationsSetStatusParams other = (NotificationsSetStatusParams) o;

        List<String> ids = this.ids;
        List<String> ids2 = other.ids;
        if (ids != ids2 && (ids == null || !ids.equals(ids2))) {
            return false;
        }

        String status = this.status;
        String status2 = other.status;
        if (status != status2 && (status == null || !status.equals(status2))) {
            return false;
        }

        return true;
    }

    @Override
    public final int hashCode() {
        int hash =  0x1000193;
        List<String> ids = this.ids;

        hash ^= (ids == null) ? 0 : ids.hashCode();
        hash *= -2128831035;
        // Two extra multiplications with no XOR sit between ids and status. Status therefore
        // enters three rounds after ids rather than one.
        hash *= -2128831035;
        hash *= -2128831035;

        String status = this.status;
        hash ^= (status == null) ? 0 : status.hashCode();
        hash *= -2128831035;

        return hash;
    }

    @Override
    public final String toString() {
        // isRead and appId have no backing fields and always print as null.
        return "THNotificationsSetStatusParams{ids=" + ids + ", isRead=" + null + ", appId=" + null + ", status=" + status + "}";
    }

    public static void write(ProtocolReader f, NotificationsSetStatusParams o) {
        if (o.ids != null) {
            // The list header gives the string element type and the size, and the elements follow
            // with no separate end call. A null ids list or null status is omitted entirely.
            f.writeFieldBegin(1, (byte) 15);
            f.writeListBegin((byte) 11, o.ids.size());
            for (String id : o.ids) {
                f.writeString(id);
            }
        }
        if (o.status != null) {
            f.writeFieldBegin(4, (byte) 11);
            f.writeString(o.status);
        }
        f.writeFieldStop();
    }
}
