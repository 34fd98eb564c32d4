/*
 * Converts between byte arrays and hexadecimal strings, two characters per byte, writing lowercase
 * and reading either case.
 */
package com.heytap.cloudkit.libcommon.utils;

import android.text.TextUtils;

import com.oplus.aiunit.vision.CommonMathUtils;

public class CloudStringUtils {
    /**
     * byte[]数组转换为16进制的字符串
     */
    public static String bytes2Hexdecimal(byte[] data) {
        StringBuilder sb = new StringBuilder("");
        for (int i = 0; i < data.length; i++) {
            // Masking with 0xFF maps a signed byte to 0–255, so -1 becomes "ff" rather than a
            // sign-extended value.
            int v = data[i] & 0xFF;
            String hv = Integer.toHexString(v);
            // toHexString drops leading zeros, so a value below 16 gets a leading "0"; for
            // example, 10 gives "0a".
            if (hv.length() == 1) {
                hv = CommonMathUtils.concat("0", hv);
            }
            sb.append(hv);
        }
        return sb.toString();
    }

    /**
     * 16进制表示的字符串转换为字节数组
     *
     * @param hexString 16进制表示的字符串
     * @return byte[] 字节数组
     */
    public static byte[] hexdecimal2bytes(String hexString) {
        // Null or empty input returns null, not an empty array.
        if (TextUtils.isEmpty(hexString)) {
            return null;
        }
        hexString = hexString.toUpperCase();
        // hexString的长度对2取整，作为bytes的长度
        int len = hexString.length() / 2;
        // Integer division drops an odd trailing character, so "ABC" yields a single byte.
        byte[] bytes = new byte[len];
        byte high = 0;
        byte low = 0;
        // 循环将每个字符串转换为字节
        char[] c = hexString.toCharArray();
        for (int i = 0; i < len; i++) {
            // 左移四位得到高位
            high = (byte) ((byte) "0123456789ABCDEF".indexOf(c[2 * i]) << 4);
            low = (byte)"0123456789ABCDEF".indexOf(c[2 * i + 1]);
            // Each character's index in the digit table is its value; the high nibble is shifted
            // left four bits and ORed with the low one, so "1F" gives 0x10 | 0x0F = 0x1F.
            bytes[i] = (byte) (high | low);
        }
        return bytes;
    }

}
