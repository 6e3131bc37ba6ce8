/*
 * Encrypts and decrypts strings with AES under a key held in a static array, carrying ciphertext
 * as uppercase hexadecimal text. encrypt converts the string to bytes with the platform default
 * charset, encrypts them and hex-encodes the result; decrypt hex-decodes, decrypts and rebuilds a
 * string with the same default charset. Cipher.getInstance("AES") takes the provider's default
 * mode and padding, so both sides must run on providers with the same defaults.
 */
package com.evlemex.festyvent.tools;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public class AESUtils {

    private static final byte[] keyValue = new byte[]{'p', 'l', 'a', 'c', 'e', 'h', 'o', 'l', 'd', 'e', 'r', 'k', 'e',
            'y', '0', '1'};
    private final static String HEX = "0123456789ABCDEF";

    public static String encrypt(String value) throws Exception {
        byte[] encrypted = AESUtils.encrypt(AESUtils.getRawKey(), value.getBytes());
        return AESUtils.toHex(encrypted);
    }

    public static String decrypt(String value) throws Exception {
        byte[] decrypted = AESUtils.decrypt(AESUtils.toByte(value));
        return new String(decrypted);
    }

    private static byte[] getRawKey() throws Exception {
        SecretKey key = new SecretKeySpec(keyValue, "AES");
        byte[] raw = key.getEncoded();
        return raw;
    }

    private static byte[] encrypt(byte[] raw, byte[] clear) throws Exception {
        SecretKey skeySpec = new SecretKeySpec(raw, "AES");
        Cipher cipher = Cipher.getInstance("AES");
        cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
        byte[] encrypted = cipher.doFinal(clear);
        return encrypted;
    }

    private static byte[] decrypt(byte[] encrypted) throws Exception {
        SecretKey skeySpec = new SecretKeySpec(keyValue, "AES");
        Cipher cipher = Cipher.getInstance("AES");
        cipher.init(Cipher.DECRYPT_MODE, skeySpec);
        byte[] decrypted = cipher.doFinal(encrypted);
        return decrypted;
    }

    /**
     * Reads two hex digits per byte, ignores a trailing odd digit and throws NumberFormatException
     * on a non-hex pair. Example: "7F" gives 127 and "FF" gives 255, which byteValue turns into
     * -1.
     */
    public static byte[] toByte(String hexString) {
        int len = hexString.length()/2;
        byte[] result = new byte[len];
        for (int i = 0; i < len; i++)
            result[i] = Integer.valueOf(hexString.substring(2*i, 2*i+2), 16).byteValue();
        return result;
    }

    public static String toHex(byte[] buf) {
        if (buf == null)
            return "";
        StringBuffer result = new StringBuffer(2*buf.length);
        for (int i = 0; i < buf.length; i++) {
            appendHex(result, buf[i]);
        }
        return result.toString();
    }

    private static void appendHex(StringBuffer sb, byte b) {
        // Masking after the shift keeps negative bytes in range: -1 (0xFF) sign-extends, yet both
        // nibbles mask to 15, giving "FF".
        sb.append(HEX.charAt((b>>4)&0x0f)).append(HEX.charAt(b&0x0f));
    }
}
