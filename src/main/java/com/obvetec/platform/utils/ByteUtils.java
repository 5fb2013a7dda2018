/*
 * Turns byte arrays into uppercase hex, either as one string or as one two-character string per
 * byte. Both use the same lookup table and treat null as empty.
 */
package com.obvetec.platform.utils;

/**
 * 字节工具类
 */
public class ByteUtils {
    /**
     * The lookup table is indexed by a nibble from 0 to 15, which gives the uppercase digits.
     */
    private static final char[] HEX = "0123456789ABCDEF".toCharArray();

    /**
     * 字节数组转为大写十六进制串，如 {0x02, 0x5A} → "025A"；null 时为 ""
     */
    public static String byteArrayToHexString(byte[] bytes) {
        if (bytes == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // The & 0x0F masks away the sign bits that >> copies in. For the byte 0xA5, which is
            // -91, -91 >> 4 gives 0xFFFFFFFA, the mask leaves 0xA, and the pair prints "A5".
            sb.append(HEX[(b >> 4) & 0x0F]).append(HEX[b & 0x0F]);
        }
        return sb.toString();
    }

    /**
     * 字节数组转为每个字节两位的大写十六进制串数组，如 {0x04, 0x0B} → {"04", "0B"}；null 时为空数组
     */
    public static String[] byteArrayToHexStrings(byte[] bytes) {
        if (bytes == null) {
            return new String[0];
        }
        String[] result = new String[bytes.length];
        for (int i = 0; i < bytes.length; i++) {
            // Each entry is always two characters, so 0x04 gives "04" and not "4".
            result[i] = new String(new char[] { HEX[(bytes[i] >> 4) & 0x0F], HEX[bytes[i] & 0x0F] });
        }
        return result;
    }
}
