/*
 * Computes an uppercase hexadecimal MD5 digest of a string through the nested Md5Util helper. The
 * outer class also holds two static values: a mutable idStore slot and a constant decoded once
 * when the class loads.
 */
package com.oplus.aiunit.vision;

import com.heytap.baselib.utils.ClientIdEnvironment;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class ClientIdUtils {
    public static IdResult idStore;
    public static final String decodedValue = StringDecoder.decode("T25lUGx1c1RW");

    public static class Md5Util {
        /**
         * Returns an empty string for null or empty input, and also when MD5 is unavailable. Each
         * of the 16 digest bytes becomes two hex digits, so a normal result is 32 characters.
         * str.getBytes() uses the platform default charset.
         */
        public static String md5Hex(String str) {
            StringBuilder builder = new StringBuilder();
            if (str != null && !str.equals("")) {
                try {
                    for (byte digestByte : MessageDigest.getInstance("MD5").digest(str.getBytes())) {
                        // Masking with 255 turns a signed byte such as -1 into 255, giving "FF"
                        // rather than a sign-extended value.
                        String upperCase = Integer.toHexString(digestByte & 255).toUpperCase();
                        // Values below 16 give one digit and get a leading zero; for example, byte
                        // 10 gives "A", which is written as "0A".
                        if (upperCase.length() == 1) {
                            builder.append("0");
                            builder.append(upperCase);
                        } else {
                            builder.append(upperCase);
                        }
                    }
                } catch (NoSuchAlgorithmException e) {
                    if (ClientIdEnvironment.debug) {
                        ClientIdEnvironment.log(e.toString());
                    }
                }
            }
            return builder.toString();
        }
    }
}
