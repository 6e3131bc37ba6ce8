/*
 * Describes an app-open event: a fingerprint, a new-install flag, referrer data keyed first by
 * source and then by data key, and free-form device info. write puts the set fields onto the
 * protocol object it is given. equals compares the four fields null-safely and hashCode mixes the
 * same four, so equal requests hash alike. toString also prints three labels with no backing
 * field, referrer, deepLinkUrl and referrers, which always show as null.
 */
package im.getsocial.sdk.internal.model;

import java.util.Map;

public final class ProcessAppOpenRequest {

  public Fingerprint fingerprint;
  public Boolean isNewInstall;
  /**
   * Two-level map whose outer key is a source, inner key a data key and inner value a string; both
   * enum levels go on the wire as their int value.
   */
  public Map<ReferrerSource, Map<ReferrerDataKey, String>> referrerData;
  public Map<String, String> deviceInfo;

  @Override
  public final boolean equals(Object other) {
    if (this == other) return true;
    if (other == null) return false;
    if (!(other instanceof ProcessAppOpenRequest)) return false;
    ProcessAppOpenRequest that = (ProcessAppOpenRequest) other;

    if (!(this.fingerprint == that.fingerprint || (this.fingerprint != null && this.fingerprint.equals(that.fingerprint)))) return false;

    if (!(this.isNewInstall == that.isNewInstall || (this.isNewInstall != null && this.isNewInstall.equals(that.isNewInstall)))) return false;


    if (!(this.referrerData == that.referrerData || (this.referrerData != null && this.referrerData.equals(that.referrerData)))) return false;

    if (!(this.deviceInfo == that.deviceInfo || (this.deviceInfo != null && this.deviceInfo.equals(that.deviceInfo)))) return false;

    return true;
  }

  /**
   * Field ids 1, 4, 6 and 7 are fixed here; ids between them are never written by this method, so
   * a reader has to accept the gaps.
   */
  public static void write(im.getsocial.sdk.internal.common.thrift.protocol.ProtocolReader iprot, ProcessAppOpenRequest elem) {
    if (elem.fingerprint != null) {
      iprot.writeFieldBegin(1, (byte) 12);
      Fingerprint.write(iprot, elem.fingerprint);
    }
    if (elem.isNewInstall != null) {
      iprot.writeFieldBegin(4, (byte) 2);
      iprot.writeBool(elem.isNewInstall);
    }
    if (elem.referrerData != null) {
      iprot.writeFieldBegin(6, (byte) 13);
      // Outer map header declares i32 keys (type 8) and map values (type 13) with the count from
      // size(); each entry then writes its key's int and an inner header of i32 keys and string
      // values (type 11).
      iprot.writeMapBegin((byte) 8, (byte) 13, elem.referrerData.size());
      for (Map.Entry<ReferrerSource, Map<ReferrerDataKey, String>> entry : elem.referrerData.entrySet()) {
        ReferrerSource key = entry.getKey();
        Map<ReferrerDataKey, String> value = entry.getValue();
        // A null source key or null inner map would throw here or at value.size(), so the map must
        // hold only non-null keys and inner maps.
        iprot.writeI32(key.value);
        iprot.writeMapBegin((byte) 8, (byte) 11, value.size());
        for (Map.Entry<ReferrerDataKey, String> innerEntry : value.entrySet()) {
          ReferrerDataKey innerKey = innerEntry.getKey();
          String innerValue = innerEntry.getValue();
          iprot.writeI32(innerKey.value);
          iprot.writeString(innerValue);
        }
      }
    }
    if (elem.deviceInfo != null) {
      iprot.writeFieldBegin(7, (byte) 13);
      // Device info is a string-to-string map: a header with types 11 and 11, then each key and
      // value string in the map's iteration order.
      iprot.writeMapBegin((byte) 11, (byte) 11, elem.deviceInfo.size());
      for (Map.Entry<String, String> entry : elem.deviceInfo.entrySet()) {
        String key = entry.getKey();
        String value = entry.getValue();
        iprot.writeString(key);
        iprot.writeString(value);
      }
    }
    iprot.writeFieldStop();
  }

  @Override
  public final int hashCode() {
    // the extra multipliers stand for referrer, deepLinkUrl and referrers, which are always null
    int result = 16777619;
    result = (result ^ (this.fingerprint == null ? 0 : this.fingerprint.hashCode())) * -2128831035 * -2128831035 * -2128831035;
    result = (result ^ (this.isNewInstall == null ? 0 : this.isNewInstall.hashCode())) * -2128831035 * -2128831035;
    result = (result ^ (this.referrerData == null ? 0 : this.referrerData.hashCode())) * -2128831035;
    result = (result ^ (this.deviceInfo == null ? 0 : this.deviceInfo.hashCode())) * -2128831035;
    return result;
  }

  @Override
  public final String toString() {
    StringBuilder result = new StringBuilder("THProcessAppOpenRequest");
    result.append("{");
    result.append("fingerprint=");
    result.append(this.fingerprint);
    result.append(", ");
    result.append("referrer=");
    result.append((String) null);
    result.append(", ");
    result.append("deepLinkUrl=");
    result.append((String) null);
    result.append(", ");
    result.append("isNewInstall=");
    result.append(this.isNewInstall);
    result.append(", ");
    result.append("referrers=");
    result.append((String) null);
    result.append(", ");
    result.append("referrerData=");
    result.append(this.referrerData);
    result.append(", ");
    result.append("deviceInfo=");
    result.append(this.deviceInfo);
    result.append("}");
    return result.toString();
  }
}
