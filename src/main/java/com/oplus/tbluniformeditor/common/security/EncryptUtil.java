package com.oplus.tbluniformeditor.common.security;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.oplus.aiunit.vision.LogFormatUtils;
import com.oplus.aiunit.vision.LogTextBuilderUtils;
import com.oplus.tbluniformeditor.common.LogTags;
import com.oplus.tbluniformeditor.common.LogUtil;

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

/**
 * Static helpers for hashing, HMAC, AES-CTR decryption and masking text for logs. The digest
 * methods produce bytes and render them as hex through bytes2HexString, lowercasing only where a
 * method says so; decryptData reads the same Base64-ciphertext "%IV1%" Base64-IV format that
 * AESUtil.encryptAsString writes; maskIp and mixPath replace digits, domain fragments and storage
 * or media path pieces with asterisks.
 */
public final class EncryptUtil {

    public static final String logTag = LogTags.getFoundationCommonTag("EncryptUtil");

    /**
     * Uppercase digits; callers that want lowercase hex call toLowerCase on the result.
     */
    public static final char[] hexDigits = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E',
            'F'};

    /**
     * Lowercase suffixes that mixPath looks for in a lowercased copy of the path.
     */
    public static final String[] mediaExtensions = {".jpg", ".gif", ".jpeg", ".png", ".dng", ".heic", ".heif",
            ".bmp", ".mp4", ".mov", ".vob", ".mkv"};

    public EncryptUtil() {
        throw new UnsupportedOperationException("no instantiate it");
    }

    public static String bytes2HexString(byte[] bytes) {
        if (bytes == null) {
            return "";
        }
        int bLen = bytes.length;
        if (bLen <= 0) {
            return "";
        }
        char[] out = new char[bLen << 1];
        for (int i = 0, j = 0; i < bLen; i++) {
            // The & 0xf drops sign extension, so a negative byte such as -1 (0xFF) gives -1 >> 4 =
            // -1, then & 0xf = 15, so 'F', and the low nibble is also 'F', giving "FF".
            out[j++] = hexDigits[bytes[i] >> 4 & 0xf];
            out[j++] = hexDigits[bytes[i] & 0xf];
        }
        return new String(out);
    }

    public static String decryptData(String arg) {
        try {
            // Escaping each * makes the regex match the literal "*LUO1*" marker; the part before
            // it is the %IV1% ciphertext string and the part after it the Base64 key. Any failure,
            // including a missing marker, is logged and returns null.
            String splitFlag = "*LUO1*".replace("*", "\\*");
            String[] indexList = arg.split(splitFlag);

            return EncryptUtil.decryptData(indexList[0], indexList[1]);

        } catch (Exception e) {
            LogFormatUtils.logErrorMessage(e, LogTextBuilderUtils.newLogBuilder("[decryptData]: "), logTag);
            return null;
        }
    }

    @Nullable
    public static byte[] encryptMD5(byte[] data) {
        // Null or empty input returns null, which bytes2HexString then turns into an empty string.
        if (data == null || data.length <= 0) {
            return null;
        }
        String algorithmName = "MD5";
        try {
            MessageDigest instance = MessageDigest.getInstance(algorithmName);
            instance.update(data);
            return instance.digest();
        } catch (NoSuchAlgorithmException e) {
            LogUtil.e(logTag, LogTextBuilderUtils.newLogBuilder("[hashTemplate]: ").append(e.getMessage()).toString());
            return null;
        }
    }

    public static String encryptMD5ToString(String data) {
        if (data == null || data.isEmpty()) {
            return "";
        }
        // Uses the platform default charset, so non-ASCII input can hash differently from the
        // UTF-8 based helpers.
        return encryptMD5ToString(data.getBytes(Charset.defaultCharset()));
    }

    public static String encryptWithHMac256(String key, String data) throws Exception {
        SecretKeySpec signingKey = new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA256");
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(signingKey);
        // The 32-byte HMAC-SHA256 becomes 64 lowercase hex characters; exceptions from Mac
        // propagate to the caller.
        return bytes2HexString(mac.doFinal(data.getBytes(StandardCharsets.UTF_8))).toLowerCase();
    }

    @Nullable
    public static String maskIp(@Nullable String arg) {
        if (arg == null) {
            return null;
        }
        String ret = arg;
        try {
            // Every digit becomes '*', then each "com" or "cn" becomes "***": "10.0.1.cn" becomes
            // "**.*.*.***".
            ret = ret.replaceAll("\\d", "*");
            ret = ret.replaceAll("com|cn", "***");
        } catch (PatternSyntaxException e) {
            LogUtil.e(logTag, LogTextBuilderUtils.newLogBuilder("[maskIp]: err: ").append(e.getMessage()).toString());
        }
        return ret;
    }

    public static String mixPath(String arg) {
        if (TextUtils.isEmpty(arg)) {
            return arg;
        }
        // mask storage
        StringBuilder builder = new StringBuilder(arg);
        final String prefix = "/storage/";
        final String mixPrefix = "***";
        int ignoreLen = 10;
        int forIndex = builder.toString().toLowerCase().indexOf(prefix);
        while (forIndex != -1) {
            builder = builder.replace(forIndex,
                    Math.min(forIndex + prefix.length() + ignoreLen, builder.length()),
                    mixPrefix);
            final int startIndex = builder.toString().toLowerCase().indexOf(prefix);
            forIndex = startIndex;
        }

        // mask media file names
        for (String suffix : mediaExtensions) {
            if (builder.toString().toLowerCase().contains(suffix)) {
                forIndex = builder.toString().toLowerCase().indexOf(suffix);
                while (forIndex >= 0) {
                    builder = builder.replace(Math.max(0, forIndex - ignoreLen), Math.min(forIndex + 1,
                            builder.length()), mixPrefix);
                    forIndex = builder.toString().toLowerCase().indexOf(suffix);
                }
            }
        }

        return builder.toString();
    }

    public static String sha256(String args) {
        String ret = "";
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            digest.update(args.getBytes(StandardCharsets.UTF_8));
            // 将字节数组转换为十六进制字符串
            ret = bytes2HexString(digest.digest());
        } catch (NoSuchAlgorithmException e) {
            LogUtil.e(logTag, LogTextBuilderUtils.newLogBuilder("[sha256]: error: ").append(e.getMessage()).toString());
        }
        // Lowercase hex of the 32-byte digest, 64 characters; if SHA-256 is unavailable the result
        // is an empty string. A null argument throws NullPointerException, which is not caught.
        return ret.toLowerCase(Locale.ROOT);
    }

    public static String encryptMD5ToString(String... data) {
        if (data != null) {
            // Concatenates the default-charset bytes of every non-null, non-empty argument and
            // hashes them as one input, so ("ab", null, "c") hashes the same as "abc"; no usable
            // argument gives an empty string.
            byte[] bytes = new byte[0];
            for (String cost : data) {
                if (cost != null && cost.length() > 0) {
                    byte[] bytes2 = cost.getBytes(Charset.defaultCharset());
                    byte[] newBytes = new byte[bytes.length + bytes2.length];
                    System.arraycopy(bytes, 0, newBytes, 0, bytes.length);
                    System.arraycopy(bytes2, 0, newBytes, bytes.length, bytes2.length);
                    bytes = newBytes;
                }
            }
            if (bytes.length > 0) {
                return encryptMD5ToString(bytes);
            }
        }
        return "";
    }

    public static String decryptData(String encryptData, String key) throws Exception {
        // Same format as AESUtil.encryptAsString output, but the key here is Base64 and the
        // plaintext is decoded with the default charset; all exceptions propagate.
        String[] encryptDataArray = encryptData.split("%IV1%");
        byte[] data = Base64.getDecoder().decode(encryptDataArray[0]);
        byte[] iv = Base64.getDecoder().decode(encryptDataArray[1]);
        SecretKeySpec originalKey = new SecretKeySpec(Base64.getDecoder().decode(key), "AES");
        Cipher cipher = Cipher.getInstance("AES/CTR/NoPadding");
        cipher.init(Cipher.DECRYPT_MODE, originalKey, new IvParameterSpec(iv));
        byte[] plainText = cipher.doFinal(data);
        return new String(plainText, Charset.defaultCharset());
    }

    public static String encryptMD5ToString(byte[] data) {
        // Uppercase hex, 32 characters for the 16-byte MD5 digest, or empty when data is null or
        // empty.
        return bytes2HexString(encryptMD5(data));
    }

}
