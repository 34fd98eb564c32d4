/*
 * Turns a string into hex text by XOR with a mask derived from a key, and encrypts bytes with an
 * RSA public key given as hex. getFinalCiphertext gets one int per UTF-8 key byte from
 * getTransferDataFromKey, XORs each UTF-8 value byte with those ints cycled over the key length,
 * and hex-encodes the result with binToHex. RSA.encryptByPublicKeyInNONE decodes the key with
 * hexToBin and passes the X.509 bytes to encryptByPublicKey.
 */
package com.oplus.tbluniformeditor.common.security;

import android.text.TextUtils;

import com.oplus.tbluniformeditor.common.LogTags;
import com.oplus.tbluniformeditor.common.LogUtil;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * <p>
 * 安全相关操作工具类
 */
public final class SecurityUtil {
    public static final String TAG = LogTags.getFoundationCommonTag(SecurityUtil.class.getSimpleName());

    /**
     * 对传入字符串进行异或加密，
     * 传入key对传入字符串进行偏移后得到偏移数组，
     * 
     * @param value 需要加密的字符串
     * @param key 加密时使用到的key值
     *
     * @return null 加密失败时返回
     */
    public static String getFinalCiphertext(final String value, final String key) {
        if (TextUtils.isEmpty(value)) {
            return null;
        }

        // A null or empty key gives no offsets, so the result is null, just as for an empty value.
        int[] offsets = getTransferDataFromKey(key);
        if (offsets == null) {
            return null;
        }

        int offsetLen = offsets.length;

        byte[] plainBytes = value.getBytes(StandardCharsets.UTF_8);
        int plainBytesLen = plainBytes.length;

        byte[] encryptData = new byte[plainBytesLen];
        for (int i = 0; i < plainBytesLen; i++) {
            // Only the low 8 bits of each offset survive the byte cast. With key "ab" and value
            // "xy", the offsets are 194 and 784. 'x' (120) ^ 194 = 186 gives "ba", and 'y' (121) ^
            // 784 = 873, whose low byte 105 gives "69", so the result is "ba69".
            encryptData[i] = (byte) (plainBytes[i] ^ offsets[i % offsetLen]);
        }

        return binToHex(encryptData);
    }

    /**
     * 传入需要加密的字符串，根据传入的key生成对应的偏移数组
     *
     * @param key 需要的加密key值
     * @return null 生成偏移数组失败时返回
     */
    public static int[] getTransferDataFromKey(final String key) {
        if (TextUtils.isEmpty(key)) {
            return null;
        }

        int[] offset = SHIFT_TABLE;

        int offsetLen = offset.length;

        byte[] plainKeyBytes = key.getBytes(StandardCharsets.UTF_8);
        int plainKeyBytesLen = plainKeyBytes.length;

        int[] transferData = new int[plainKeyBytesLen];
        for (int i = 0; i < plainKeyBytesLen; i++) {
            // The byte is sign-extended to int before the shift, so key bytes above 0x7F give
            // negative offsets. For example, 'a' (97) at index 0 shifts by 1 to 194.
            transferData[i] = plainKeyBytes[i] << offset[i % offsetLen];
        }
        return transferData;
    }

    /**
     * 将二进制字节数据转成16进制字符串
     *
     * @param bin 字节数据
     * @return 16进制字符串
     */
    public static String binToHex(final byte[] bin) {
        StringBuffer srcString = new StringBuffer(bin.length * 2);
        for (int i = 0; i < bin.length; i++) {
            // 首先清除bin字节数据高24位之后再与0xff进行与运算(8位无符整形上限：255)，计算结果小于16的话在前面前面补零
            if ((bin[i] & 0xff) < 16) {
                // Long.toString yields a single digit for values under 16, so this zero keeps
                // every byte at exactly two lowercase hex digits; an empty array yields an empty
                // string.
                srcString.append("0");
            }
            srcString.append(java.lang.Long.toString(bin[i] & 0xff, 16));
        }
        return srcString.toString();
    }

    /**
     * <p>
     * RSA加密算法
     */
    public static class RSA {

        /**
         * 非对称加密密钥算法
         */
        public static final String KEY_ALGORITHM = "RSA";

        /**
         * <p>
         * 使用OAEP填充的RSA加密算法
         */
        public static final String ALGORITHM_RSA_NONE_OAEPPADDING = "RSA/NONE/OAEPPadding";

        /**
         * <p>
         * 使用PKCS1填充的RSA加密算法
         */
        public static final String ALGORITHM_RSA_NONE_PKCS1PADDING = "RSA/NONE/PKCS1Padding";


        /**
         * <P>
         * 加密: 用公钥对明文数据进行加密
         * 
         * @param data 待加密的明文数据
         * @param key 公钥数据
         * @return 加密数据
         */
        public static byte[] encryptByPublicKey(final byte[] data, final byte[] key, final String algorithm) {
            try {
                // 实例化密钥工厂
                KeyFactory keyFactory = KeyFactory.getInstance(KEY_ALGORITHM);
                // 初始化公钥
                // 密钥材料转换
                X509EncodedKeySpec x509KeySpec = new X509EncodedKeySpec(key);
                // 产生公钥
                PublicKey pubKey = keyFactory.generatePublic(x509KeySpec);
                // 数据加密
                Cipher cipher = Cipher.getInstance(algorithm);
                cipher.init(Cipher.ENCRYPT_MODE, pubKey);
                return cipher.doFinal(data);
            } catch (Exception e) {
                // Key parsing errors, an unknown algorithm, and data too long for the key all
                // surface here as unchecked exceptions.
                throw new RuntimeException(e);
            }
        }

        /**
         * <P>
         * 根据公钥，以传入的算法对数据加密
         * 
         * @param data 待加密的明文数据
         * @param hexKey 字符串格式的公钥
         * @param algorithm 加密算法
         */
        public static byte[] encryptByPublicKeyInNONE(final byte[] data, final String hexKey,
                final String algorithm) {
            // hex字符串转二进制
            byte[] key = hexToBin(hexKey);
            // hexToBin returns null only for an empty string; malformed hex throws instead of
            // reaching this branch.
            if (key == null) {
                LogUtil.e(TAG, "[encryptByPublicKeyInNONE]: hexToBin return null!!");
                // Callers get an empty array, not null, when no key was supplied.
                return new byte[0];
            }

            return encryptByPublicKey(data, key, algorithm);
        }

    }

    /**
     * <p>
     * 十六进制字符串转二进制
     * 
     * @param hex 十六进制字符串
     * @return 二进制
     */
    public static byte[] hexToBin(final String hex) {
        if (TextUtils.isEmpty(hex)) {
            return null;
        }

        byte[] bytesOut = new byte[hex.length() / 2];
        // Input of odd length loses its last character, because only length/2 pairs are read.
        for (int i = 0; i < (hex.length() / 2); i++) {
            byte h = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 1), 16);
            byte l = (byte) Integer.parseInt(hex.substring(i * 2 + 1, i * 2 + 2), 16);
            // Each character is parsed on its own, so a non-hex character throws
            // NumberFormatException. "ff" gives 15*16+15 = 255, which is stored as byte -1.
            bytesOut[i] = (byte) (h * 16 + l);
        }
        return bytesOut;
    }

    /**
     * getTransferDataFromKey reads this array directly, and its length sets how often the shift
     * pattern repeats across key bytes.
     */
    public static final int[] SHIFT_TABLE = new int[] {1, 3, 3, 2, 5, 1, 3, 5};
}
