package com.oplus.gallery.foundation.security;

import android.text.TextUtils;

import com.oplus.gallery.foundation.util.debug.GLog;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * SecurityUtils
 */
public final class SecurityUtils {
    /**
     * 压缩表
     */
    public static final int[] shiftTable = {1, 3, 3, 2, 5, 1, 3, 5};

    /**
     * RSAUtils
     */
    public static class RSA {
        /**
         * KEY_ALGORITHM
         */
        public static final String KEY_ALGORITHM = "RSA";

        /**
         * ALGORITHM_RSA_NONE_OAEPPADDING
         */
        public static final String ALGORITHM_RSA_NONE_OAEPPADDING = "RSA/NONE/OAEPPadding";

        /**
         * ALGORITHM_RSA_NONE_PKCS1PADDING
         */
        public static final String ALGORITHM_RSA_NONE_PKCS1PADDING = "RSA/NONE/PKCS1Padding";

        /**
         * This method is used to encrypt data with an RSA public key using the given algorithm
         * @param src - the plaintext data to be encrypted
         * @param publicKey - public key
         * @param algorithm algorithm
         * @return the encrypted data
         */
        public static byte[] encryptByPublicKey(byte[] src, byte[] publicKey, String algorithm) {
            try {
                X509EncodedKeySpec x509KeySpec = new X509EncodedKeySpec(publicKey);
                KeyFactory keyFactory = KeyFactory.getInstance(KEY_ALGORITHM);
                PublicKey rsaPublicKey = keyFactory.generatePublic(x509KeySpec);
                //  Encrypt
                Cipher cipher = Cipher.getInstance(algorithm);
                cipher.init(Cipher.ENCRYPT_MODE, rsaPublicKey);
                return cipher.doFinal(src);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }

        /**
         * This method is used to encrypt data with an RSA public key using the given algorithm
         * @param src - the plaintext data to be encrypted
         * @param publicKey - public key. The encoded format is HEX.
         * @param algorithm algorithm
         * @return the encrypted data, or an empty array if the key can't be decoded
         */
        public static byte[] encryptByPublicKeyInNONE(byte[] src, String publicKey, String algorithm) {
            byte[] key = hexToBin(publicKey);
            if (key != null) {
                return encryptByPublicKey(src, key, algorithm);
            } else {
                GLog.e("SecurityUtils", "encryptByPublicKeyInNONE: hexToBin return null!!");
                return new byte[0];
            }
        }
    }

    /**
     * This method is used to encrypt data using xor algorithm, this encrypted algorithm is not so secure and should used carefully.
     * @param data The origin datas in String type, the ecoded is utf-8
     * @param key key for xor operation
     * @return The encrypted data in HEX string
     */
    public static String getFinalCiphertext(String data, String key) {
        if (TextUtils.isEmpty(data)) {
            return null;
        }
        // 数据密钥转换
        final int[] cipherTransform = getTransferDataFromKey(key);
        if (cipherTransform == null) {
            return null;
        }
        final int tableLength = cipherTransform.length;

        // 压缩
        final byte[] sourceBytes = data.getBytes(StandardCharsets.UTF_8);
        final int sourceLength = sourceBytes.length;
        byte[] resultBytes = new byte[sourceLength];
        for (int i = 0; i < sourceLength; i++) {
            resultBytes[i] = (byte) (sourceBytes[i] ^ cipherTransform[i % tableLength]);
        }
        return binToHex(resultBytes);
    }

    /**
     * 数据密钥转换
     * @param data data
     * @return int[]
     */
    public static int[] getTransferDataFromKey(String data) {
        if (TextUtils.isEmpty(data)) {
            return null;
        }
        final byte[] dataBytes = data.getBytes(StandardCharsets.UTF_8);
        final int tableLength = shiftTable.length;
        final int dataLength = dataBytes.length;
        // Encrypted data
        final int[] resultData = new int[dataLength];
        for (int i = 0; i < dataLength; i++) {
            resultData[i] = (dataBytes[i] << shiftTable[i % tableLength]);
        }
        return resultData;
    }


    /**
     *
     * Convert String with a hex format to corresponding binary data
     *
     * Note that this function only converts hex data.
     * @param data String
     * @return byte[]
     */
    public static byte[] hexToBin(String data) {
        if (TextUtils.isEmpty(data)) {
            return null;
        }
        int len = data.length();
        byte[] output = new byte[len / 2];
        for (int i = 0; i < data.length() / 2; i++) {
            output[i] = (byte) (Integer.parseInt(data.substring(i * 2, i * 2 + 1), 16) * 16
                    + Integer.parseInt(data.substring(i * 2 + 1, i * 2 + 2), 16));
        }
        return output;
    }

    /**
     *
     * Converts binary data to a hex string.
     * @param data The origin binary data
     * @return Returns hex string
     */
    public static String binToHex(byte[] data) {
        StringBuffer buf = new StringBuffer(data.length * 2);
        for (int i = 0; i < data.length; i++) {
            if ((data[i] & 0xff) < 16) {
                buf.append("0");
            }
            buf.append(Long.toString(data[i] & 0xff, 16));
        }
        return buf.toString();
    }
}
