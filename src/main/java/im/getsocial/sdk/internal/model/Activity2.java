/*
 * Holds four optional values, a token, a language, a platform id and a sandbox flag, and writes
 * the non-null ones onto the protocol object passed to write. equals and hashCode cover the same
 * four fields null-safely, so they stay consistent when instances are used as keys in hash-based
 * collections.
 */
package im.getsocial.sdk.internal.model;

public final class Activity2 {

  public String token;
  public String language;
  public PlatformType platformId;
  public Boolean iosSandbox;

  @Override
  public final boolean equals(Object other) {
    if (this == other) return true;
    if (other == null) return false;
    if (!(other instanceof Activity2)) return false;
    Activity2 that = (Activity2) other;

    if (!(this.token == that.token || (this.token != null && this.token.equals(that.token)))) return false;

    if (!(this.language == that.language || (this.language != null && this.language.equals(that.language)))) return false;

    if (!(this.platformId == that.platformId || (this.platformId != null && this.platformId.equals(that.platformId)))) return false;

    if (!(this.iosSandbox == that.iosSandbox || (this.iosSandbox != null && this.iosSandbox.equals(that.iosSandbox)))) return false;

    return true;
  }

  /**
   * Null fields are omitted rather than written empty, so a reader sees only the ids that are set;
   * each type byte matches the value written next, 11 before a string, 8 before the platform's int
   * value, 2 before the boolean.
   */
  public static void write(im.getsocial.sdk.internal.common.thrift.protocol.ProtocolReader iprot, Activity2 elem) {
    if (elem.token != null) {
      iprot.writeFieldBegin(1, (byte) 11);
      iprot.writeString(elem.token);
    }
    if (elem.language != null) {
      iprot.writeFieldBegin(2, (byte) 11);
      iprot.writeString(elem.language);
    }
    if (elem.platformId != null) {
      iprot.writeFieldBegin(3, (byte) 8);
      iprot.writeI32(elem.platformId.value);
    }
    if (elem.iosSandbox != null) {
      iprot.writeFieldBegin(4, (byte) 2);
      iprot.writeBool(elem.iosSandbox);
    }
    iprot.writeFieldStop();
  }

  @Override
  public final int hashCode() {
    // For each field, XOR in its hash, with 0 for null, then multiply; int overflow wraps
    // silently, and the field order changes the result.
    int result = 16777619;
    result = (result ^ (this.token == null ? 0 : this.token.hashCode())) * -2128831035;
    result = (result ^ (this.language == null ? 0 : this.language.hashCode())) * -2128831035;
    result = (result ^ (this.platformId == null ? 0 : this.platformId.hashCode())) * -2128831035;
    result = (result ^ (this.iosSandbox == null ? 0 : this.iosSandbox.hashCode())) * -2128831035;
    return result;
  }

  @Override
  public final String toString() {
    StringBuilder result = new StringBuilder("THPushTarget");
    result.append("{");
    result.append("token=");
    result.append(this.token);
    result.append(", ");
    result.append("language=");
    result.append(this.language);
    result.append(", ");
    result.append("platformId=");
    result.append(this.platformId);
    result.append(", ");
    result.append("iosSandbox=");
    result.append(this.iosSandbox);
    result.append("}");
    return result.toString();
  }
}
