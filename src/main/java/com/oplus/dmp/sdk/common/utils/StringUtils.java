/*
 * String helpers for hashing, size estimates, blank and digit checks, hex output and converting
 * DataType values to and from text. valueToString and parseValue are paired: bytes travel as
 * standard Base64, and other types travel as their toString text, parsed back with the matching
 * decode or valueOf.
 */
package com.oplus.dmp.sdk.common.utils;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.oplus.dmp.sdk.common.exception.ErrorCode;
import com.oplus.dmp.sdk.common.exception.ParseException;
import com.oplus.dmp.sdk.common.log.Logger;
import com.oplus.dmp.sdk.index.config.DataType;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;

public class StringUtils {
    public static final String TAG = "f";
    /**
     * Upper bound on the characters getHash accepts; longer input throws instead of being hashed.
     */
    private static final int MAX_INPUT_STRING_LENGTH = 10485760;
    private static final int MAX_BYTES_PER_CHAR = 3;

    /**
     * 获取字符串的SHA256摘要数
     *
     * @param string 字符串
     * @return 字符串的SHA256摘要数
     */
    public static String getHash(String string) {
        if (string == null || string.length() == 0) {
            return null;
        }
        // Throws the SDK's own IllegalArgumentException, not java.lang's, carrying
        // INPUT_STRING_MORE_THAN_MAX_LENGTH.
        if (string.length() > MAX_INPUT_STRING_LENGTH) {
            throw new com.oplus.dmp.sdk.common.exception.IllegalArgumentException(
                    "input more than " + MAX_INPUT_STRING_LENGTH, ErrorCode.INPUT_STRING_MORE_THAN_MAX_LENGTH);
        }
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA256");
            // Hashes the UTF-8 bytes and returns lowercase hex, two characters per digest byte. If
            // the algorithm is unavailable, the exception is logged and null returned.
            digest.update(string.getBytes(StandardCharsets.UTF_8));
            byte[] digestBytes = digest.digest();
            return bytesToHex(digestBytes);
        } catch (NoSuchAlgorithmException exception) {
            Logger.e(TAG, "getHash exception", exception);
        }
        return null;
    }

    /**
     * 估算字符串转换为UTF-8形式的字节长度
     *
     * @param string 待估算的字符串
     * @return string的UTF-8形式的字节长度估算值
     */
    public static int estimateByteLength(String string) {
        // Three bytes per char bounds the UTF-8 size: basic-plane chars need at most 3 bytes, and
        // a 4-byte character takes two chars. "abc" estimates 9 though it encodes to 3.
        return TextUtils.isEmpty(string) ? 0 : (string.length() * MAX_BYTES_PER_CHAR);
    }

    public static boolean isBlank(String text) {
        return text == null || TextUtils.isEmpty(text.trim());
    }

    public static boolean isDigits(String text) {
        if (isBlank(text)) {
            return false;
        }
        // Every char must be a digit, so " 12" and "-5" both give false.
        return TextUtils.isDigitsOnly(text);
    }

    /**
     * 将字节数组转换为16进制字符串
     *
     * @param bytes 字节数组
     * @return 转换后的16进制字符串
     */
    public static String bytesToHex(byte[] bytes) {
        if (bytes == null || bytes.length == 0) {
            return null;
        } else {
            StringBuilder builder = new StringBuilder();
            for (byte byteVar : bytes) {
                // %02x prints a Byte unsigned, so -1 becomes "ff" and 10 becomes "0a".
                builder.append(String.format("%02x", byteVar));
            }
            return builder.toString();
        }
    }

    @Nullable
    public static String valueToString(DataType type, Object value) {
        if (type == null || value == null) {
            return null;
        }
        if (type == DataType.DATA_TYPE_BYTES) {
            // For this type value must be a byte[], or the cast throws ClassCastException.
            return Base64.getEncoder().encodeToString(((byte[]) value));
        } else {
            return value.toString();
        }
    }

    @Nullable
    public static Object parseValue(DataType type, String value) throws ParseException {
        if (type == null || value == null) {
            return null;
        }
        Object result;
        try {
            switch (type) {
                case DATA_TYPE_BOOL:
                    // Any text other than "true" in any case parses as false, never as an error.
                    result = Boolean.valueOf(value);
                    break;
                case DATA_TYPE_BYTE:
                    // decode also takes hex and octal forms, such as "0x1F" or "010" (8); values
                    // outside the type's range throw NumberFormatException.
                    result = Byte.decode(value);
                    break;
                case DATA_TYPE_SHORT:
                    result = Short.decode(value);
                    break;
                case DATA_TYPE_INT:
                    result = Integer.decode(value);
                    break;
                case DATA_TYPE_LONG:
                    result = Long.decode(value);
                    break;
                case DATA_TYPE_FLOAT:
                    result = Float.valueOf(value);
                    break;
                case DATA_TYPE_DOUBLE:
                    result = Double.valueOf(value);
                    break;
                case DATA_TYPE_STRING:
                case DATA_TYPE_ENUM_STRING:
                    result = value;
                    break;
                case DATA_TYPE_BYTES:
                    result = Base64.getDecoder().decode(value);
                    break;
                default:
                    throw new ParseException("invalid type:" + type);
            }
        } catch (IllegalArgumentException e) {
            throw new ParseException(e);
        }
        return result;
    }
}
