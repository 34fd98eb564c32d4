/*
 * XORs each byte of a string with a key and rebuilds a string, so applying it twice with the same
 * key restores the original bytes.
 */
package com.heytap.cloudkit.libcommon.utils;

import android.text.TextUtils;

public class CloudXORUtils {
    public static String encryptAndDecrypt(String str) {
        return encryptAndDecrypt(str, 18);
    }

    public static String encryptAndDecrypt(String str, int key) {
        if (TextUtils.isEmpty(str)) {
            // Null or empty input returns an empty string.
            return "";
        }
        byte[] bytes = str.getBytes();
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) (bytes[i] ^ key);
        }
        return new String(bytes);
    }
}
