/*
 * Holds per-platform application settings decoded from a tagged binary struct. read walks field
 * headers until a stop header. It stores each recognised field id into the matching public field
 * when the wire type matches, and passes everything else to FieldSkipper. Every field is a boxed
 * or reference type, so null means the field was absent or arrived with an unexpected type.
 * equals, hashCode and toString cover all twenty-eight fields in declaration order, so a new field
 * has to be added to read and to all three to keep them consistent. Instances are mutable and
 * perform no validation: callers get exactly the values that were on the wire.
 */
package im.getsocial.sdk.internal.model;

import im.getsocial.sdk.internal.common.thrift.protocol.ContainerHeader;
import im.getsocial.sdk.internal.common.thrift.protocol.FieldHeader;
import im.getsocial.sdk.internal.common.thrift.protocol.ProtocolReader;
import im.getsocial.sdk.internal.common.thrift.protocol.FieldSkipper;
import java.util.HashMap;
import java.util.Map;

public final class AppPlatformProperties {

    /**
     * Set from field id 1 only when it arrives as an i64, otherwise null; unboxing it while null
     * throws NullPointerException.
     */
    public Long pushNotificationsCertificateExpiresDev;

    /**
     * Field id 2, i64, with the same null rule as the dev counterpart above.
     */
    public Long pushNotificationsCertificateExpiresProd;

    /**
     * Field id 3, string. Ids 3 to 8 alternate dev and prod variants of private key, certificate
     * and endpoint.
     */
    public String pushNotificationsPrivateKeyDev;

    /**
     * Field id 4, string, the prod counterpart of id 3.
     */
    public String pushNotificationsPrivateKeyProd;

    /**
     * Field id 5, string; paired with the dev flag at id 19, but read ignores that flag and fills
     * both independently.
     */
    public String pushNotificationsCertificateDev;

    /**
     * Field id 6, string, the prod counterpart of id 5.
     */
    public String pushNotificationsCertificateProd;

    /**
     * Field id 7, string.
     */
    public String pushNotificationsEndpointDev;

    /**
     * Field id 8, string.
     */
    public String pushNotificationsEndpointProd;

    /**
     * Field id 9, string.
     */
    public String pushNotificationsAppKey;

    /**
     * Field id 10, string, kept exactly as received.
     */
    public String pushNotificationsSenderId;

    /**
     * Field id 11, string; read stores it verbatim with no check against any fixed set of
     * environment names.
     */
    public String pushNotificationsActiveEnvironment;

    /**
     * Field id 12, bool; boxed, so an absent flag is null and stays distinct from false.
     */
    public Boolean pushNotificationsStatus;

    /**
     * Field id 13, string.
     */
    public String appleTeamId;

    /**
     * Field id 14, string.
     */
    public String appleBundleId;

    /**
     * Field id 15, string, stored as received.
     */
    public String idExt;

    /**
     * Field id 16, string.
     */
    public String androidCertificateFingerprint;

    /**
     * Field id 17, bool; null when the field was not sent.
     */
    public Boolean enabled;

    /**
     * Field id 18, bool.
     */
    public Boolean verifySignature;

    /**
     * Field id 19, bool.
     */
    public Boolean pushNotificationsCertificateDevEnabled;

    /**
     * Field id 20, bool.
     */
    public Boolean pushNotificationsCertificateProdEnabled;

    /**
     * Field id 21, string; kept separate from the per-country map at id 28, and read does not
     * combine the two.
     */
    public String redirectUrl;

    /**
     * Field id 22, string.
     */
    public String customLandingPage;

    /**
     * Field id 23, bool.
     */
    public Boolean iapEnabled;

    /**
     * Field id 24, bool; set independently of id 23, so any combination of null, true and false
     * can occur.
     */
    public Boolean iapValidationEnabled;

    /**
     * Field id 25, string.
     */
    public String iapPublicKey;

    /**
     * Field id 26, string.
     */
    public String iapSharedSecret;

    /**
     * Field id 27, string.
     */
    public String iapServiceAccountKey;

    /**
     * Field id 28, a string-to-string map that read builds fresh. It is null if the field is
     * absent and empty, not null, if it arrives with zero entries. For duplicate keys on the wire,
     * the last value is kept.
     */
    public Map<String, String> redirectUrlByCountry;

    // Field type codes: 0 end of struct, 2 bool, 10 i64, 11 string, 13 map.
    public static AppPlatformProperties read(final ProtocolReader iprot) {
        // Every field starts null, and only headers matching both an expected id and type fill
        // anything in, so the result may be partly populated. No enclosing header is read here, so
        // the reader has to sit at the first field header.
        AppPlatformProperties structInstance = new AppPlatformProperties();
        while (true) {
            // Each iteration consumes one header and leaves the reader on that field's payload,
            // which must be fully read or skipped before the next header is read.
            final FieldHeader fieldHeader = iprot.readFieldHeader();
            // A type-0 header is the only normal exit; the loop has no field count limit.
            if (fieldHeader.type == 0) {
                break;
            }

            // Dispatch is on id first, then type. A known id with the wrong type is skipped rather
            // than rejected: id 1 sent as a string (11) leaves
            // pushNotificationsCertificateExpiresDev null.
            switch (fieldHeader.id) {
                case 1:
                    if (fieldHeader.type == 10) {
                        // If id 1 appears twice as an i64, the second value overwrites the first.
                        structInstance.pushNotificationsCertificateExpiresDev = (iprot.readI64());
                    } else {
                        // Skipping consumes the unexpected payload so the reader stays aligned;
                        // without it those bytes would be parsed as the next header.
                        FieldSkipper.skip(iprot, fieldHeader.type);
                    }
                    break;
                case 2:
                    if (fieldHeader.type == 10) {
                        structInstance.pushNotificationsCertificateExpiresProd = (iprot.readI64());
                    } else {
                        FieldSkipper.skip(iprot, fieldHeader.type);
                    }
                    break;
                case 3:
                    // Ids 3 to 11 all follow this string pattern; only the target field differs.
                    if (fieldHeader.type == 11) {
                        structInstance.pushNotificationsPrivateKeyDev = (iprot.readString());
                    } else {
                        FieldSkipper.skip(iprot, fieldHeader.type);
                    }
                    break;
                case 4:
                    if (fieldHeader.type == 11) {
                        structInstance.pushNotificationsPrivateKeyProd = (iprot.readString());
                    } else {
                        FieldSkipper.skip(iprot, fieldHeader.type);
                    }
                    break;
                case 5:
                    if (fieldHeader.type == 11) {
                        structInstance.pushNotificationsCertificateDev = (iprot.readString());
                    } else {
                        FieldSkipper.skip(iprot, fieldHeader.type);
                    }
                    break;
                case 6:
                    if (fieldHeader.type == 11) {
                        structInstance.pushNotificationsCertificateProd = (iprot.readString());
                    } else {
                        FieldSkipper.skip(iprot, fieldHeader.type);
                    }
                    break;
                case 7:
                    if (fieldHeader.type == 11) {
                        structInstance.pushNotificationsEndpointDev = (iprot.readString());
                    } else {
                        FieldSkipper.skip(iprot, fieldHeader.type);
                    }
                    break;
                case 8:
                    if (fieldHeader.type == 11) {
                        structInstance.pushNotificationsEndpointProd = (iprot.readString());
                    } else {
                        FieldSkipper.skip(iprot, fieldHeader.type);
                    }
                    break;
                case 9:
                    if (fieldHeader.type == 11) {
                        structInstance.pushNotificationsAppKey = (iprot.readString());
                    } else {
                        FieldSkipper.skip(iprot, fieldHeader.type);
                    }
                    break;
                case 10:
                    if (fieldHeader.type == 11) {
                        structInstance.pushNotificationsSenderId = (iprot.readString());
                    } else {
                        FieldSkipper.skip(iprot, fieldHeader.type);
                    }
                    break;
                case 11:
                    if (fieldHeader.type == 11) {
                        structInstance.pushNotificationsActiveEnvironment = (iprot.readString());
                    } else {
                        FieldSkipper.skip(iprot, fieldHeader.type);
                    }
                    break;
                case 12:
                    // Bool fields at ids 12, 17 to 20, 23 and 24 use this pattern and are stored
                    // boxed.
                    if (fieldHeader.type == 2) {
                        structInstance.pushNotificationsStatus = (iprot.readBool());
                    } else {
                        FieldSkipper.skip(iprot, fieldHeader.type);
                    }
                    break;
                case 13:
                    if (fieldHeader.type == 11) {
                        structInstance.appleTeamId = (iprot.readString());
                    } else {
                        FieldSkipper.skip(iprot, fieldHeader.type);
                    }
                    break;
                case 14:
                    if (fieldHeader.type == 11) {
                        structInstance.appleBundleId = (iprot.readString());
                    } else {
                        FieldSkipper.skip(iprot, fieldHeader.type);
                    }
                    break;
                case 15:
                    if (fieldHeader.type == 11) {
                        structInstance.idExt = (iprot.readString());
                    } else {
                        FieldSkipper.skip(iprot, fieldHeader.type);
                    }
                    break;
                case 16:
                    if (fieldHeader.type == 11) {
                        structInstance.androidCertificateFingerprint = (iprot.readString());
                    } else {
                        FieldSkipper.skip(iprot, fieldHeader.type);
                    }
                    break;
                case 17:
                    if (fieldHeader.type == 2) {
                        structInstance.enabled = (iprot.readBool());
                    } else {
                        FieldSkipper.skip(iprot, fieldHeader.type);
                    }
                    break;
                case 18:
                    if (fieldHeader.type == 2) {
                        structInstance.verifySignature = (iprot.readBool());
                    } else {
                        FieldSkipper.skip(iprot, fieldHeader.type);
                    }
                    break;
                case 19:
                    if (fieldHeader.type == 2) {
                        structInstance.pushNotificationsCertificateDevEnabled = (iprot.readBool());
                    } else {
                        FieldSkipper.skip(iprot, fieldHeader.type);
                    }
                    break;
                case 20:
                    if (fieldHeader.type == 2) {
                        structInstance.pushNotificationsCertificateProdEnabled = (iprot.readBool());
                    } else {
                        FieldSkipper.skip(iprot, fieldHeader.type);
                    }
                    break;
                case 21:
                    if (fieldHeader.type == 11) {
                        structInstance.redirectUrl = (iprot.readString());
                    } else {
                        FieldSkipper.skip(iprot, fieldHeader.type);
                    }
                    break;
                case 22:
                    if (fieldHeader.type == 11) {
                        structInstance.customLandingPage = (iprot.readString());
                    } else {
                        FieldSkipper.skip(iprot, fieldHeader.type);
                    }
                    break;
                case 23:
                    if (fieldHeader.type == 2) {
                        structInstance.iapEnabled = (iprot.readBool());
                    } else {
                        FieldSkipper.skip(iprot, fieldHeader.type);
                    }
                    break;
                case 24:
                    if (fieldHeader.type == 2) {
                        structInstance.iapValidationEnabled = (iprot.readBool());
                    } else {
                        FieldSkipper.skip(iprot, fieldHeader.type);
                    }
                    break;
                case 25:
                    if (fieldHeader.type == 11) {
                        structInstance.iapPublicKey = (iprot.readString());
                    } else {
                        FieldSkipper.skip(iprot, fieldHeader.type);
                    }
                    break;
                case 26:
                    if (fieldHeader.type == 11) {
                        structInstance.iapSharedSecret = (iprot.readString());
                    } else {
                        FieldSkipper.skip(iprot, fieldHeader.type);
                    }
                    break;
                case 27:
                    if (fieldHeader.type == 11) {
                        structInstance.iapServiceAccountKey = (iprot.readString());
                    } else {
                        FieldSkipper.skip(iprot, fieldHeader.type);
                    }
                    break;
                case 28:
                    // The map payload is a container header followed by header.size key/value
                    // pairs with no per-entry field headers.
                    if (fieldHeader.type == 13) {
                        final ContainerHeader header = iprot.readMapHeader();
                        // header.size is used as the initial capacity. A negative size makes the
                        // HashMap constructor throw IllegalArgumentException, and zero yields an
                        // empty map.
                        Map<String, String> map = new HashMap<>(header.size);
                        for (int i = 0; i < header.size; ++i) {
                            String key;
                            String value;
                            // Only header.size is used; every key and every value is read with
                            // readString, key before value, and swapping the two reads would
                            // misalign every pair.
                            key = (iprot.readString());
                            value = (iprot.readString());
                            // put replaces an earlier entry with the same key, so with duplicates
                            // the last pair wins and the final map is smaller than header.size.
                            map.put(key, value);
                        }
                        // A second id-28 field replaces this map rather than merging into it.
                        structInstance.redirectUrlByCountry = (map);
                    } else {
                        FieldSkipper.skip(iprot, fieldHeader.type);
                    }
                    break;
                default:
                    // Unknown ids are skipped, so fields added by the sender do not break this
                    // reader.
                    FieldSkipper.skip(iprot, fieldHeader.type);
                    break;
            }
        }

        // Returned once the stop header has been consumed, leaving the reader just past it.
        return structInstance;
    }

    @Override
    public final boolean equals(Object that) {
        // Identity short-circuit, which avoids comparing all twenty-eight fields.
        if (this == that) {
            return true;
        }
        if (that == null) {
            return false;
        }
        // instanceof also rejects null, so the null check above only returns early. Because the
        // class is final, no subclass can make equality asymmetric.
        if (!(that instanceof AppPlatformProperties)) {
            return false;
        }
        AppPlatformProperties other = (AppPlatformProperties) that;
        // Each clause is true when both sides are the same reference, including both null, or when
        // this side is non-null and equals the other; a null on only one side gives false.
        // Evaluation stops at the first differing field. Boxed values and the map compare by
        // content, so two Long 5 values from separate reads are equal even when they are different
        // objects.
        return ((this.pushNotificationsCertificateExpiresDev == other.pushNotificationsCertificateExpiresDev) || (this.pushNotificationsCertificateExpiresDev != null && this.pushNotificationsCertificateExpiresDev.equals(other.pushNotificationsCertificateExpiresDev))) && ((this.pushNotificationsCertificateExpiresProd == other.pushNotificationsCertificateExpiresProd) || (this.pushNotificationsCertificateExpiresProd != null && this.pushNotificationsCertificateExpiresProd.equals(other.pushNotificationsCertificateExpiresProd))) && ((this.pushNotificationsPrivateKeyDev == other.pushNotificationsPrivateKeyDev) || (this.pushNotificationsPrivateKeyDev != null && this.pushNotificationsPrivateKeyDev.equals(other.pushNotificationsPrivateKeyDev))) && ((this.pushNotificationsPrivateKeyProd == other.pushNotificationsPrivateKeyProd) || (this.pushNotificationsPrivateKeyProd != null && this.pushNotificationsPrivateKeyProd.equals(other.pushNotificationsPrivateKeyProd))) && ((this.pushNotificationsCertificateDev == other.pushNotificationsCertificateDev) || (this.pushNotificationsCertificateDev != null && this.pushNotificationsCertificateDev.equals(other.pushNotificationsCertificateDev))) && ((this.pushNotificationsCertificateProd == other.pushNotificationsCertificateProd) || (this.pushNotificationsCertificateProd != null && this.pushNotificationsCertificateProd.equals(other.pushNotificationsCertificateProd))) && ((this.pushNotificationsEndpointDev == other.pushNotificationsEndpointDev) || (this.pushNotificationsEndpointDev != null && this.pushNotificationsEndpointDev.equals(other.pushNotificationsEndpointDev))) && ((this.pushNotificationsEndpointProd == other.pushNotificationsEndpointProd) || (this.pushNotificationsEndpointProd != null && this.pushNotificationsEndpointProd.equals(other.pushNotificationsEndpointProd))) && ((this.pushNotificationsAppKey == other.pushNotificationsAppKey) || (this.pushNotificationsAppKey != null && this.pushNotificationsAppKey.equals(other.pushNotificationsAppKey))) && ((this.pushNotificationsSenderId == other.pushNotificationsSenderId) || (this.pushNotificationsSenderId != null && this.pushNotificationsSenderId.equals(other.pushNotificationsSenderId))) && ((this.pushNotificationsActiveEnvironment == other.pushNotificationsActiveEnvironment) || (this.pushNotificationsActiveEnvironment != null && this.pushNotificationsActiveEnvironment.equals(other.pushNotificationsActiveEnvironment))) && ((this.pushNotificationsStatus == other.pushNotificationsStatus) || (this.pushNotificationsStatus != null && this.pushNotificationsStatus.equals(other.pushNotificationsStatus))) && ((this.appleTeamId == other.appleTeamId) || (this.appleTeamId != null && this.appleTeamId.equals(other.appleTeamId))) && ((this.appleBundleId == other.appleBundleId) || (this.appleBundleId != null && this.appleBundleId.equals(other.appleBundleId))) && ((this.idExt == other.idExt) || (this.idExt != null && this.idExt.equals(other.idExt))) && ((this.androidCertificateFingerprint == other.androidCertificateFingerprint) || (this.androidCertificateFingerprint != null && this.androidCertificateFingerprint.equals(other.androidCertificateFingerprint))) && ((this.enabled == other.enabled) || (this.enabled != null && this.enabled.equals(other.enabled))) && ((this.verifySignature == other.verifySignature) || (this.verifySignature != null && this.verifySignature.equals(other.verifySignature))) && ((this.pushNotificationsCertificateDevEnabled == other.pushNotificationsCertificateDevEnabled) || (this.pushNotificationsCertificateDevEnabled != null && this.pushNotificationsCertificateDevEnabled.equals(other.pushNotificationsCertificateDevEnabled))) && ((this.pushNotificationsCertificateProdEnabled == other.pushNotificationsCertificateProdEnabled) || (this.pushNotificationsCertificateProdEnabled != null && this.pushNotificationsCertificateProdEnabled.equals(other.pushNotificationsCertificateProdEnabled))) && ((this.redirectUrl == other.redirectUrl) || (this.redirectUrl != null && this.redirectUrl.equals(other.redirectUrl))) && ((this.customLandingPage == other.customLandingPage) || (this.customLandingPage != null && this.customLandingPage.equals(other.customLandingPage))) && ((this.iapEnabled == other.iapEnabled) || (this.iapEnabled != null && this.iapEnabled.equals(other.iapEnabled))) && ((this.iapValidationEnabled == other.iapValidationEnabled) || (this.iapValidationEnabled != null && this.iapValidationEnabled.equals(other.iapValidationEnabled))) && ((this.iapPublicKey == other.iapPublicKey) || (this.iapPublicKey != null && this.iapPublicKey.equals(other.iapPublicKey))) && ((this.iapSharedSecret == other.iapSharedSecret) || (this.iapSharedSecret != null && this.iapSharedSecret.equals(other.iapSharedSecret))) && ((this.iapServiceAccountKey == other.iapServiceAccountKey) || (this.iapServiceAccountKey != null && this.iapServiceAccountKey.equals(other.iapServiceAccountKey))) && ((this.redirectUrlByCountry == other.redirectUrlByCountry) || (this.redirectUrlByCountry != null && this.redirectUrlByCountry.equals(other.redirectUrlByCountry)));
    }

    @Override
    public final int hashCode() {
        // Starts from a fixed seed and, for each field in declaration order, XORs in its hash and
        // then multiplies by a fixed constant, letting int overflow wrap. A null field XORs in 0,
        // so only the multiply applies for it.
        int hashCode = 16777619;
        hashCode ^= (pushNotificationsCertificateExpiresDev == null) ? 0 : pushNotificationsCertificateExpiresDev.hashCode();
        hashCode *= -2128831035;
        hashCode ^= (pushNotificationsCertificateExpiresProd == null) ? 0 : pushNotificationsCertificateExpiresProd.hashCode();
        hashCode *= -2128831035;
        // Because a multiply sits between fields, moving a value to another field usually changes
        // the result; swapping the dev and prod private key strings gives a different hash.
        hashCode ^= (pushNotificationsPrivateKeyDev == null) ? 0 : pushNotificationsPrivateKeyDev.hashCode();
        hashCode *= -2128831035;
        hashCode ^= (pushNotificationsPrivateKeyProd == null) ? 0 : pushNotificationsPrivateKeyProd.hashCode();
        hashCode *= -2128831035;
        hashCode ^= (pushNotificationsCertificateDev == null) ? 0 : pushNotificationsCertificateDev.hashCode();
        hashCode *= -2128831035;
        hashCode ^= (pushNotificationsCertificateProd == null) ? 0 : pushNotificationsCertificateProd.hashCode();
        hashCode *= -2128831035;
        hashCode ^= (pushNotificationsEndpointDev == null) ? 0 : pushNotificationsEndpointDev.hashCode();
        hashCode *= -2128831035;
        hashCode ^= (pushNotificationsEndpointProd == null) ? 0 : pushNotificationsEndpointProd.hashCode();
        hashCode *= -2128831035;
        hashCode ^= (pushNotificationsAppKey == null) ? 0 : pushNotificationsAppKey.hashCode();
        hashCode *= -2128831035;
        hashCode ^= (pushNotificationsSenderId == null) ? 0 : pushNotificationsSenderId.hashCode();
        hashCode *= -2128831035;
        hashCode ^= (pushNotificationsActiveEnvironment == null) ? 0 : pushNotificationsActiveEnvironment.hashCode();
        hashCode *= -2128831035;
        hashCode ^= (pushNotificationsStatus == null) ? 0 : pushNotificationsStatus.hashCode();
        hashCode *= -2128831035;
        hashCode ^= (appleTeamId == null) ? 0 : appleTeamId.hashCode();
        hashCode *= -2128831035;
        hashCode ^= (appleBundleId == null) ? 0 : appleBundleId.hashCode();
        hashCode *= -2128831035;
        hashCode ^= (idExt == null) ? 0 : idExt.hashCode();
        hashCode *= -2128831035;
        hashCode ^= (androidCertificateFingerprint == null) ? 0 : androidCertificateFingerprint.hashCode();
        hashCode *= -2128831035;
        hashCode ^= (enabled == null) ? 0 : enabled.hashCode();
        hashCode *= -2128831035;
        hashCode ^= (verifySignature == null) ? 0 : verifySignature.hashCode();
        hashCode *= -2128831035;
        hashCode ^= (pushNotificationsCertificateDevEnabled == null) ? 0 : pushNotificationsCertificateDevEnabled.hashCode();
        hashCode *= -2128831035;
        hashCode ^= (pushNotificationsCertificateProdEnabled == null) ? 0 : pushNotificationsCertificateProdEnabled.hashCode();
        hashCode *= -2128831035;
        hashCode ^= (redirectUrl == null) ? 0 : redirectUrl.hashCode();
        hashCode *= -2128831035;
        hashCode ^= (customLandingPage == null) ? 0 : customLandingPage.hashCode();
        hashCode *= -2128831035;
        hashCode ^= (iapEnabled == null) ? 0 : iapEnabled.hashCode();
        hashCode *= -2128831035;
        hashCode ^= (iapValidationEnabled == null) ? 0 : iapValidationEnabled.hashCode();
        hashCode *= -2128831035;
        hashCode ^= (iapPublicKey == null) ? 0 : iapPublicKey.hashCode();
        hashCode *= -2128831035;
        hashCode ^= (iapSharedSecret == null) ? 0 : iapSharedSecret.hashCode();
        hashCode *= -2128831035;
        hashCode ^= (iapServiceAccountKey == null) ? 0 : iapServiceAccountKey.hashCode();
        hashCode *= -2128831035;
        // Map.hashCode sums its entry hashes, so it does not depend on iteration order and matches
        // the content-based map comparison in equals.
        hashCode ^= (redirectUrlByCountry == null) ? 0 : redirectUrlByCountry.hashCode();
        hashCode *= -2128831035;
        // Every field hashed here is also compared in equals, so equal instances always produce
        // equal hashes.
        return hashCode;
    }

    @Override
    public final String toString() {
        // Lists all fields in declaration order under the TH-prefixed label. Nulls print as null,
        // and the map uses its own toString, whose entry order follows HashMap iteration.
        return "THAppPlatformProperties{" +
                "pushNotificationsCertificateExpiresDev=" + pushNotificationsCertificateExpiresDev +
                ", pushNotificationsCertificateExpiresProd=" + pushNotificationsCertificateExpiresProd +
                ", pushNotificationsPrivateKeyDev=" + pushNotificationsPrivateKeyDev +
                ", pushNotificationsPrivateKeyProd=" + pushNotificationsPrivateKeyProd +
                ", pushNotificationsCertificateDev=" + pushNotificationsCertificateDev +
                ", pushNotificationsCertificateProd=" + pushNotificationsCertificateProd +
                ", pushNotificationsEndpointDev=" + pushNotificationsEndpointDev +
                ", pushNotificationsEndpointProd=" + pushNotificationsEndpointProd +
                ", pushNotificationsAppKey=" + pushNotificationsAppKey +
                ", pushNotificationsSenderId=" + pushNotificationsSenderId +
                ", pushNotificationsActiveEnvironment=" + pushNotificationsActiveEnvironment +
                ", pushNotificationsStatus=" + pushNotificationsStatus +
                ", appleTeamId=" + appleTeamId +
                ", appleBundleId=" + appleBundleId +
                ", idExt=" + idExt +
                ", androidCertificateFingerprint=" + androidCertificateFingerprint +
                ", enabled=" + enabled +
                ", verifySignature=" + verifySignature +
                ", pushNotificationsCertificateDevEnabled=" + pushNotificationsCertificateDevEnabled +
                ", pushNotificationsCertificateProdEnabled=" + pushNotificationsCertificateProdEnabled +
                ", redirectUrl=" + redirectUrl +
                ", customLandingPage=" + customLandingPage +
                ", iapEnabled=" + iapEnabled +
                ", iapValidationEnabled=" + iapValidationEnabled +
                ", iapPublicKey=" + iapPublicKey +
                ", iapSharedSecret=" + iapSharedSecret +
                ", iapServiceAccountKey=" + iapServiceAccountKey +
                ", redirectUrlByCountry=" + redirectUrlByCountry +
                "}";
    }
}
