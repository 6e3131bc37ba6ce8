/*
 * Carries device details as strings (screen size, pixel ratio, OS name and version, device brand
 * and model) and writes them as Thrift struct fields. write emits each non-null field with its id,
 * then a stop marker; it uses ids 1 to 5, 7 and 8, and never writes id 6. equals compares the
 * seven fields the class holds. hashCode and toString also include two fixed null slots, userAgent
 * and ip, that the class does not hold.
 */
package im.getsocial.sdk.internal.model;

import im.getsocial.sdk.internal.common.thrift.protocol.ProtocolReader;

public final class Fingerprint {
    /**
     * Every value, including the dimensions and the ratio, is kept as a string and sent as a
     * Thrift string (type 11), with no numeric parsing.
     */
    public
    String screenWidth;
    public
    String screenHeight;
    public
    String devicePixelRatio;
    public
    String osName;
    public
    String osVersion;
    public
    String deviceBrand;
    public
    String deviceModel;

    @Override
    public final
    boolean equals(Object e) {
        if (this == e) {
            return true;
        }
        if (e == null) {
            return false;
        }
        if (!(e instanceof Fingerprint)) {
            return false;
        }
        Fingerprint that = (Fingerprint) e;
        return ((this.screenWidth == that.screenWidth) || (this.screenWidth != null && this.screenWidth.equals(that.screenWidth))) && ((this.screenHeight == that.screenHeight) || (this.screenHeight != null && this.screenHeight.equals(that.screenHeight))) && ((this.devicePixelRatio == that.devicePixelRatio) || (this.devicePixelRatio != null && this.devicePixelRatio.equals(that.devicePixelRatio))) && ((this.osName == that.osName) || (this.osName != null && this.osName.equals(that.osName))) && ((this.osVersion == that.osVersion) || (this.osVersion != null && this.osVersion.equals(that.osVersion))) && ((this.deviceBrand == that.deviceBrand) || (this.deviceBrand != null && this.deviceBrand.equals(that.deviceBrand))) && ((this.deviceModel == that.deviceModel) || (this.deviceModel != null && this.deviceModel.equals(that.deviceModel)));
    }

    @Override
    public final
    int hashCode() {
        // Nine slots are mixed in this order: the five screen and OS fields, the userAgent slot,
        // brand, model, and the ip slot. Each null field and each fixed slot XORs 0 but still
        // multiplies, so moving a line or dropping a fixed slot changes every hash.
        int r = 0x01000193;
        r = (r ^ ((this.screenWidth == null) ? 0 : this.screenWidth.hashCode())) * 0x811c9dc5;
        r = (r ^ ((this.screenHeight == null) ? 0 : this.screenHeight.hashCode())) * 0x811c9dc5;
        r = (r ^ ((this.devicePixelRatio == null) ? 0 : this.devicePixelRatio.hashCode())) * 0x811c9dc5;
        r = (r ^ ((this.osName == null) ? 0 : this.osName.hashCode())) * 0x811c9dc5;
        r = (r ^ ((this.osVersion == null) ? 0 : this.osVersion.hashCode())) * 0x811c9dc5;
        // slot of the userAgent field, which is always null
        r = (r ^ 0) * 0x811c9dc5;
        r = (r ^ ((this.deviceBrand == null) ? 0 : this.deviceBrand.hashCode())) * 0x811c9dc5;
        r = (r ^ ((this.deviceModel == null) ? 0 : this.deviceModel.hashCode())) * 0x811c9dc5;
        // slot of the ip field, which is always null
        r = (r ^ 0) * 0x811c9dc5;
        return r;
    }

    @Override
    public final
    String toString() {
        // userAgent and ip always print as null, because the class holds no such fields.
        return "THFingerprint{" + "screenWidth=" + this.screenWidth + ", screenHeight=" + this.screenHeight + ", devicePixelRatio=" + this.devicePixelRatio + ", osName=" + this.osName + ", osVersion=" + this.osVersion + ", userAgent=" + null + ", deviceBrand=" + this.deviceBrand + ", deviceModel=" + this.deviceModel + ", ip=" + null + "}";
    }

    /**
     * Writes fields in ascending id order with no struct-begin marker; an instance with every
     * field null writes only the stop marker.
     */
    public static
    void write(ProtocolReader f, Fingerprint e) {
        if (e.screenWidth != null) {
            f.writeFieldBegin(1, (byte) 11);
            String screenWidth = e.screenWidth;
            f.writeString(screenWidth);
        }
        if (e.screenHeight != null) {
            f.writeFieldBegin(2, (byte) 11);
            String screenHeight = e.screenHeight;
            f.writeString(screenHeight);
        }
        if (e.devicePixelRatio != null) {
            f.writeFieldBegin(3, (byte) 11);
            String devicePixelRatio = e.devicePixelRatio;
            f.writeString(devicePixelRatio);
        }
        if (e.osName != null) {
            f.writeFieldBegin(4, (byte) 11);
            String osName = e.osName;
            f.writeString(osName);
        }
        if (e.osVersion != null) {
            f.writeFieldBegin(5, (byte) 11);
            String osVersion = e.osVersion;
            f.writeString(osVersion);
        }
        if (e.deviceBrand != null) {
            f.writeFieldBegin(7, (byte) 11);
            String deviceBrand = e.deviceBrand;
            f.writeString(deviceBrand);
        }
        if (e.deviceModel != null) {
            f.writeFieldBegin(8, (byte) 11);
            String deviceModel = e.deviceModel;
            f.writeString(deviceModel);
        }
        // The stop marker ends the struct, so a reader's field loop stops here.
        f.writeFieldStop();
    }
}
