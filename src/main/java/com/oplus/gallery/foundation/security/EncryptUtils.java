/*
 * Collects helpers for hashing, decryption and masking log text. SHA-256, MD5 and HMAC-SHA256
 * digests are all rendered through bytes2HexString; sha256 and the HMAC lower-case it while the
 * MD5 helpers keep upper case. The one-argument decryptData splits a packed string into a data
 * part and a Base64 key, and the two-argument form splits the data part again into ciphertext and
 * IV before AES/CTR decryption. maskIp and mixPath replace digits, storage prefixes and file names
 * with asterisks, mixPath using mediaExtensions to find file names.
 */
package com.oplus.gallery.foundation.security;

import android.text.TextUtils;

import com.oplus.gallery.foundation.util.debug.GLog;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;
import java.util.Locale;
import java.util.regex.PatternSyntaxException;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.jetbrains.annotations.Nullable;

/**
 * The utility in terms of encrypt.
 */
public final class EncryptUtils {

    /**
     * Searched in order by mixPath; the entries are lower case and matched against a lower-cased
     * copy of the path.
     */
    public static final String[] mediaExtensions = {".jpg", ".gif", ".jpeg", ".png", ".dng",
            ".heic", ".heif", ".bmp", ".mp4", ".mov", ".vob", ".mkv"};

    public static final char[] HEX_DIGITS = {'0', '1', '2', '3', '4', '5', '6', '7', '8',
            '9', 'A', 'B', 'C', 'D', 'E', 'F'};

    private static final String TAG = "EncryptUtils";

    public EncryptUtils() {
        throw new UnsupportedOperationException("no instantiate it");
    }

    /**
     * String SHA-256.
     *
     * @param str  str
     * @return String
     */
    public static String sha256(final String str) {
        String result;
        try {
            // A null str throws NullPointerException from getBytes; a missing algorithm yields an
            // empty string.
            MessageDigest messageDigest = MessageDigest.getInstance("SHA-256");
            messageDigest.update(str.getBytes(StandardCharsets.UTF_8));
            final byte[] bytes = messageDigest.digest();
            result = bytes2HexString(bytes);
        } catch (NoSuchAlgorithmException e) {
            GLog.e(TAG, "sha256 error:", e);
            result = "";
        }
        return result.toLowerCase(Locale.ROOT);
    }

    /**
     * Bytes to HexString.
     *
     * @param bytes bytes
     * @return String
     */
    public static String bytes2HexString(final byte[] bytes) {
        if (bytes == null) {
            return "";
        }
        final int len = bytes.length;
        if (len <= 0) {
            return "";
        }
        char[] retHexChars = new char[len << 1];
        int j = 0;
        for (int i = 0; i < len; i++) {
            // The shift sign-extends negative bytes and the 0x0f mask keeps only the high nibble,
            // e.g. (byte) 0xAB gives A then B.
            retHexChars[j++] = HEX_DIGITS[bytes[i] >> 4 & 0x0f];
            retHexChars[j++] = HEX_DIGITS[bytes[i] & 0x0f];
        }
        return new String(retHexChars);
    }

    /**
     * MD5 Encrypt.
     *
     * @param data data
     * @return byte[]
     */
    public static byte[] encryptMD5(final byte[] data) {
        byte[] bytes = null;
        // Null or empty input returns null, which bytes2HexString turns into an empty string for
        // the String overloads.
        if (data != null && data.length > 0) {
            try {
                final MessageDigest algorithm = MessageDigest.getInstance("MD5");
                algorithm.update(data);
                bytes = algorithm.digest();
            } catch (NoSuchAlgorithmException e) {
                GLog.e(TAG, "hashTemplate", e);
            }
        }
        return bytes;
    }

    /**
     * The md5 string.
     *
     * @param data data
     * @return String
     */
    public static String encryptMD5ToString(final byte[] data) {
        return bytes2HexString(encryptMD5(data));
    }

    /**
     * MD5 String.
     *
     * @param data data
     * @return String
     */
    public static String encryptMD5ToString(final String data) {
        String md5String = "";
        if (data != null && data.length() != 0) {
            // Uses the platform default charset, so the same text can hash differently where that
            // charset differs.
            md5String = encryptMD5ToString(data.getBytes(Charset.defaultCharset()));
        }
        return md5String;
    }

    /**
     * MD5 String.
     *
     * @param datas datas.
     * @return String
     */
    public static String encryptMD5ToString(final String... datas) {
        // A call with exactly one String argument binds to the single-String overload above, not
        // to this one. Non-empty parts are concatenated before hashing, so ("ab", "c") and ("abc")
        // give the same digest; a null array or all-empty parts give an empty string.
        if (datas != null) {
            byte[] sum = new byte[0];
            for (final String data : datas) {
                if (data != null && data.length() > 0) {
                    final byte[] bytes = data.getBytes(Charset.defaultCharset());
                    final byte[] newSum = new byte[sum.length + bytes.length];
                    System.arraycopy(sum, 0, newSum, 0, sum.length);
                    System.arraycopy(bytes, 0, newSum, sum.length, bytes.length);
                    sum = newSum;
                }
            }
            if (sum.length > 0) {
                return encryptMD5ToString(sum);
            }
        }
        return "";
    }

    /**
     * Encrypt HMAC256.
     *
     * @param key key
     * @param message message
     *
     * @return String
     */
    public static String encryptWithHMac256(final String key, final String message) throws Exception {
        // Key and message are both encoded as UTF-8; any failure is thrown to the caller.
        SecretKeySpec secretKeySpec = new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA256");

        final Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(secretKeySpec);

        final byte[] rawHmac = mac.doFinal(message.getBytes(StandardCharsets.UTF_8));
        return bytes2HexString(rawHmac).toLowerCase();
    }

    /**
     * Decrypt AES.
     *
     * @param dataPart dataPart
     * @param keyPart  keyPart
     * @return String
     */
    public static String decryptData(final String dataPart, final String keyPart) throws Exception {
        // split takes a regex, but this separator has no special characters. A data part without
        // it throws ArrayIndexOutOfBoundsException at parts[1]. CTR mode has no padding, so the
        // plaintext is as long as the ciphertext.
        String[] parts = dataPart.split("%IV1%");
        byte[] data = Base64.getDecoder().decode(parts[0]);
        byte[] iv = Base64.getDecoder().decode(parts[1]);
        SecretKeySpec key = new SecretKeySpec(Base64.getDecoder().decode(keyPart), "AES");
        final Cipher cipher = Cipher.getInstance("AES/CTR/NoPadding");
        cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(iv));
        byte[] finalResult = cipher.doFinal(data);
        return new String(finalResult, Charset.defaultCharset());
    }

    /**
     * Decrypt data with key.
     *
     * @param data data
     * @return String
     */
    public static String decryptData(final String data) {
        String result = null;
        try {
            // "*LUO1*" need escape to "\*LUO1\*"
            String encryptedData = "*LUO1*";
            // Unescaped, split would read * as a quantifier and throw PatternSyntaxException.
            String escapedData = encryptedData.replace("*", "\\*");
            String[] strArr = data.split(escapedData); // returns 2 item
            // Any failure, including a missing separator or bad Base64, is logged and leaves the
            // result null.
            result = decryptData(strArr[0], strArr[1]);
        } catch (Exception e) {
            GLog.e(TAG, "decryptData: ", e);
        }
        return result;
    }

    /**
     * Replace ip to *.
     *
     * @param ip ip
     * @return String
     */
    @Nullable
    public static String maskIp(@Nullable final String ip) {
        if (ip == null) {
            return null;
        }
        String maskedIp = ip;
        try {
            maskedIp = maskedIp.replaceAll("\\d", "*");
            maskedIp = maskedIp.replaceAll("com|cn", "***");
        } catch (PatternSyntaxException e) {
            GLog.e(TAG, "maskIp err: ", e);
        }
        return maskedIp;
    }

    /**
     * Mask a path.
     *
     * @param paths paths
     * @return String
     */
    public static String mixPath(final String paths) {
        if (TextUtils.isEmpty(paths)) {
            return paths;
        }
        StringBuilder result = new StringBuilder(paths);
        final String storage = "/storage/";
        while (result.toString().toLowerCase().contains(storage)) {
            int uuidHeaderStartIndex = result.toString().toLowerCase().indexOf(storage);
            // mask the storage prefix and up to 10 characters after it
            int uuidHeaderEndIndex = Math.min(uuidHeaderStartIndex + storage.length() + 10, result.length());
            result = result.replace(uuidHeaderStartIndex, uuidHeaderEndIndex, "***");
        }
        for (final String mediaExt : mediaExtensions) {
            while (result.toString().toLowerCase().contains(mediaExt)) {
                final int extStartIndex = result.toString().toLowerCase().indexOf(mediaExt);
                if (extStartIndex < 0) {
                    break;
                }
                final int insertStart = extStartIndex - 10;
                final int deleteStart = Math.max(0, insertStart);
                // masks the name part together with the extension's dot
                final int deleteEnd = extStartIndex + 1;
                // Replacing the dot stops this extension from matching there, which lets the loop
                // end; continuing the example, the ten characters before .jpg plus the dot become
                // ***, leaving ***jpg.
                result = result.replace(deleteStart, deleteEnd, "***");
            }
        }
        return result.toString();
    }
}
