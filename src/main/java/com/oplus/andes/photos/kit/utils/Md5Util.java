/*
 * Computes the MD5 digest of a stream's remaining bytes and returns it as 32 lowercase hex
 * characters.
 */
package com.oplus.andes.photos.kit.utils;

import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Util {

    public static final char[] HEX_DIGITS =
            {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    public static String computeMd5(InputStream is) throws IOException, NoSuchAlgorithmException {
        MessageDigest messageDigest = MessageDigest.getInstance("MD5");

        byte[] buffer = new byte[8192];
        int read;
        // Reads in 8 KB chunks until read returns -1 at end of stream; the stream stays open for
        // the caller to close.
        while ((read = is.read(buffer)) > 0) {
            messageDigest.update(buffer, 0, read);
        }
        return toHexString(messageDigest.digest());
    }

    /**
     * Converts the bytes to a lowercase hex string.
     *
     * @return String, or null for empty input
     */
    private static String toHexString(byte[] bytes) {
        if (bytes == null || bytes.length == 0) {
            return null;
        }

        char[] buf = new char[bytes.length * 2];
        int c = 0;
        for (byte b : bytes) {
            // The mask drops the sign bits that come from widening the byte, so 0xAB gives 'a'
            // then 'b'.
            buf[c++] = HEX_DIGITS[(b >>> 4) & 0xf];
            buf[c++] = HEX_DIGITS[b & 0xf];
        }
        return new String(buf);
    }
}
