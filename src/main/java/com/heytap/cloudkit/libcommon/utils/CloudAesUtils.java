/*
 * Encrypts and decrypts strings with AES, turning UTF-8 text into Base64 without line breaks and
 * back. The caller chooses the cipher transformation, key bytes and IV for each call, and
 * encrypt's output is the exact format decrypt expects. A random key and IV for network requests
 * are built once when the class loads, so each process gets its own pair, and any process that
 * must decrypt needs those same bytes.
 */
package com.heytap.cloudkit.libcommon.utils;

import android.util.Base64;

import com.heytap.cloudkit.libcommon.log.CloudKitLogUtil;
import com.oplus.aiunit.vision.VisionUtils;

import java.nio.charset.Charset;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class CloudAesUtils {
    public static final Charset UTF8_CHARSET = Charset.forName("UTF-8");
    public static final int AES_KEY_SIZE = 256;//位
    public static final String AES_IV_OFFSET = "9006226459125874";//iv秘钥偏移量
    //net_request的加密秘钥
    public static final byte[] NET_REQ_AES_SECRETKEY = generateAesSecretKey(AES_KEY_SIZE);
    //net_request的加密偏移量
    public static final byte[] NET_REQ_AES_IV = generateAesIv();


    /**
     * 解密数据
     * @param cipherTransformation 加密算法
     * @param base64Data    待解密的数据字符串
     * @param secretKey     密钥
     * @param aesIv         密钥偏移量
     * @return 解密结果，失败时为null
     */
    public static String decrypt(String cipherTransformation, String base64Data, byte[] secretKey, byte[] aesIv) {
        try {
            // NO_WRAP must match encrypt's output; malformed Base64 throws
            // IllegalArgumentException, which the catch below turns into null.
            byte[] base64Bytes = Base64.decode(base64Data, Base64.NO_WRAP);
            SecretKeySpec secretKeySpec = new SecretKeySpec(secretKey, "AES");
            Cipher cipher = Cipher.getInstance(cipherTransformation);
            // The IV passed here has to be the same bytes used to encrypt, or decryption fails or
            // yields different plaintext.
            cipher.init(Cipher.DECRYPT_MODE, secretKeySpec, new IvParameterSpec(aesIv));
            return new String(cipher.doFinal(base64Bytes), UTF8_CHARSET);
        } catch (Exception e) {
            CloudKitLogUtil.e("CloudAesUtils", "decrypt base64Data:" + base64Data);
            e.printStackTrace();
            VisionUtils.logExceptionMessage(e, new StringBuilder().append("decrypt Exception:"), "CloudAesUtils");
            return null;
        }
    }

    /**
     * 加密数据
     *
     * @param cipherTransformation 加密算法
     * @param srcData 待加密的数据字符串
     * @param secretKey 密钥
     * @param aesIv 密钥偏移量
     * @return base64编码的加密结果，失败时为null
     */
    public static String encrypt(String cipherTransformation, String srcData, byte[] secretKey, byte[] aesIv) {
        try {
            SecretKeySpec secretKeySpec = new SecretKeySpec(secretKey, "AES");
            Cipher cipher = Cipher.getInstance(cipherTransformation);
            cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec, new IvParameterSpec(aesIv));
            byte[] encryptDataByte = cipher.doFinal(srcData.getBytes(UTF8_CHARSET));
            return Base64.encodeToString(encryptDataByte, Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Any failure, including a null srcData (the NullPointerException from getBytes is
        // caught), ends here with null.
        return null;
    }

    /**
     * 生成iv偏移量
     */
    public static byte[] generateAesIv() {
        SecureRandom random = new SecureRandom();
        // 16 bytes matches the AES block size that IvParameterSpec must have for block modes such
        // as CBC.
        byte[] aesIvByte = new byte[16];
        for (int i = 0; i < aesIvByte.length; i++) {
            // Each byte is an ASCII digit; for example nextInt returning 7 stores '0' + 7, which
            // is 0x37.
            aesIvByte[i] = (byte) ('0' + random.nextInt(10));
        }
        return aesIvByte;
    }

    /**
     * 生成加密秘钥
     *
     * @param size 秘钥位数
     */
    public static byte[] generateAesSecretKey(int size) {
            try {
                KeyGenerator keyGenerator = KeyGenerator.getInstance("AES");
                // Size is in bits, so 256 yields a 32-byte encoded key; an unsupported size throws
                // InvalidParameterException, which this catch does not handle.
                keyGenerator.init(size);
                SecretKey secretKey = keyGenerator.generateKey();
                return secretKey.getEncoded();
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }
        // Reached only when AES is unavailable; a null key then makes SecretKeySpec throw inside
        // encrypt or decrypt, so they return null.
        return null;
    }


}
