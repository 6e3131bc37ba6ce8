/*
 * Decodes and holds a nested user, an event name and an event date kept as raw strings, and a
 * string-to-string map of custom data. read dispatches on field ids 1 to 4. It passes the nested
 * struct to User2.read on the same reader and decodes the map inline as a container header
 * followed by alternating key and value strings. Fields that are absent or sent with an unexpected
 * type code stay null; equals, hashCode and toString cover all four fields.
 */
package im.getsocial.sdk.internal.model;

import im.getsocial.sdk.internal.common.thrift.protocol.ContainerHeader;
import im.getsocial.sdk.internal.common.thrift.protocol.FieldHeader;
import im.getsocial.sdk.internal.common.thrift.protocol.ProtocolReader;
import im.getsocial.sdk.internal.common.thrift.protocol.FieldSkipper;

import java.util.HashMap;
import java.util.Map;

public final class ReferralUser {
    public User2 user;
    /**
     * The date is kept exactly as the string read from the stream and is not parsed here.
     */
    public String eventDate;
    public String event;
    public Map<String, String> customData;

    @Override
    public final boolean equals(Object o) {
        if (this == o) return true;
        if (o == null) return false;
        if (!(o instanceof ReferralUser)) return false;
        ReferralUser another = (ReferralUser) o;
        // Map equality is by entries, so two maps with the same pairs match regardless of
        // insertion order.
        return (user == another.user || (user != null && user.equals(another.user))) &&
                (eventDate == another.eventDate || (eventDate != null && eventDate.equals(another.eventDate))) &&
                (event == another.event || (event != null && event.equals(another.event))) &&
                (customData == another.customData || (customData != null && customData.equals(another.customData)));
    }

    @Override
    public final int hashCode() {
        int hashCode = 16777619;
        hashCode = (hashCode ^ (user == null ? 0 : user.hashCode())) * -2128831035;
        hashCode = (hashCode ^ (eventDate == null ? 0 : eventDate.hashCode())) * -2128831035;
        hashCode = (hashCode ^ (event == null ? 0 : event.hashCode())) * -2128831035;
        hashCode = (hashCode ^ (customData == null ? 0 : customData.hashCode())) * -2128831035;
        return hashCode;
    }

    @Override
    public final String toString() {
        return "THReferralUser{" +
                "user=" + user +
                ", eventDate=" + eventDate +
                ", event=" + event +
                ", customData=" + customData +
                "}";
    }

    public static ReferralUser read(ProtocolReader reader) {
        final ReferralUser referralUser = new ReferralUser();
        while (true) {
            final FieldHeader field = reader.readFieldHeader();
            if (field.type == (byte) 0) { // T_STOP
                break;
            }

            switch (field.id) {
                case 1:
                    if (field.type == (byte) 12) {
                        // The nested struct is decoded from the same reader, so this loop resumes
                        // at whatever position User2.read leaves it.
                        referralUser.user = User2.read(reader);
                    } else {
                        FieldSkipper.skip(reader, field.type); // expected T_STRUCT
                    }
                    break;
                case 2:
                    if (field.type == (byte) 11) {
                        referralUser.eventDate = reader.readString();
                    } else {
                        FieldSkipper.skip(reader, field.type); // expected T_STRING
                    }
                    break;
                case 3:
                    if (field.type == (byte) 11) {
                        referralUser.event = reader.readString();
                    } else {
                        FieldSkipper.skip(reader, field.type); // expected T_STRING
                    }
                    break;
                case 4:
                    if (field.type == (byte) 13) {
                        final ContainerHeader mapContainer = reader.readContainerHeader();
                        // The container size presizes the map; a negative size makes the HashMap
                        // constructor throw, and zero yields an empty, non-null map.
                        final Map<String, String> value = new HashMap<>(mapContainer.size);
                        for (int i = 0; i < mapContainer.size; i++) {
                            // Each entry is read key first, then value, so the order must match
                            // the sender. A repeated key keeps the last value, so the map can hold
                            // fewer entries than the header size: pairs (a,1),(a,2) give the
                            // single entry a=2.
                            final String entryKey = reader.readString();
                            final String entryVal = reader.readString();
                            value.put(entryKey, entryVal);
                        }
                        referralUser.customData = value;
                    } else {
                        FieldSkipper.skip(reader, field.type); // expected T_MAP
                    }
                    break;
                default:
                    FieldSkipper.skip(reader, field.type);
            }
        }
        return referralUser;
    }

}
