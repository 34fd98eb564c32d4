/*
 * Wraps javax.crypto AES in two styles. The SecretKey overloads of encrypt and decrypt take a
 * cipher transformation and a freshly allocated IV array of spec bytes, so calls with the same
 * spec use the same IV, and they return raw bytes. The string overloads take raw or Base64 key
 * bytes, let the cipher supply the IV on encryption, and carry it in the text as Base64
 * ciphertext, the marker "%IV1%", then Base64 IV. Each caught checked crypto exception is logged
 * and turned into a null result, so callers must check for null.
 */
package com.oplus.tbluniformeditor.common.security;

import androidx.annotation.NonNull;

import com.oplus.tbluniformeditor.common.LogTags;
import com.oplus.tbluniformeditor.common.LogUtil;

import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import kotlin.text.Regex;

public class AESUtil {

    public static final String logTag = LogTags.getFoundationCommonTag("AESUtil");

    /**
     * Byte length of the IV built by the SecretKey overloads; 16 matches the AES block size.
     */
    public static final int IV_SPEC_16 = 16;

    /**
     * Key sizes in bits passed to KeyGenerator.init; generateKey() uses 256.
     */
    public static final int AES_KEY_SIZE_128 = 128;

    public static final int AES_KEY_SIZE_256 = 256;

    /**
     * With CTR and NoPadding the input need not be block-aligned and ciphertext has the same
     * length as plaintext; the string overloads default to this transformation.
     */
    public static final String DEFAULT_CIPHER_ALGORITHM = "AES/CTR/NoPadding";

    public static final String CIPHER_ALGORITHM_CFB_NO_PADDING = "AES/CFB/NoPadding";

    /**
     * Base64 of the raw key bytes; decryptAsString(String, String) and encryptAsString(String,
     * String) accept this form.
     */
    public static String convertKeyToString(@NonNull SecretKey secretKey) {
        return Base64.getEncoder().encodeToString(secretKey.getEncoded());
    }

    public static byte[] decrypt(@NonNull SecretKey secretKey, @NonNull byte[] inputBytes,
            @NonNull String cipherModel, int spec) {
        try {
            Cipher cipher = Cipher.getInstance(cipherModel);
            // Decryption only succeeds with the IV used by encrypt; both overloads build it the
            // same way from spec, so pass the same spec to both.
            IvParameterSpec ivSpec = new IvParameterSpec(new byte[spec]);
            cipher.init(Cipher.DECRYPT_MODE, secretKey, ivSpec);
            return cipher.doFinal(inputBytes);
        } catch (NoSuchAlgorithmException e) {
            LogUtil.e(logTag, "[decrypt]: no such algorithm " + cipherModel);
        } catch (NoSuchPaddingException e) {
            LogUtil.e(logTag, "[decrypt]: no such padding");
        } catch (InvalidAlgorithmParameterException e) {
            LogUtil.e(logTag, "[decrypt]: invalid algorithm parameter");
        } catch (InvalidKeyException e) {
            LogUtil.e(logTag, "[decrypt]: invalid key");
        } catch (BadPaddingException e) {
            LogUtil.e(logTag, "[decrypt]: bad padding");
        } catch (IllegalBlockSizeException e) {
            LogUtil.e(logTag, "[decrypt]: illegal block size");
        }
        // Reached only after one of the caught exceptions has been logged.
        return null;
    }

    public static byte[] decrypt(@NonNull SecretKey secretKey, @NonNull byte[] inputBytes,
            @NonNull String cipherModel) {
        return decrypt(secretKey, inputBytes, cipherModel, IV_SPEC_16);
    }

    public static String decryptAsString(@NonNull String encryptData, @NonNull String key) {
        // The key string is Base64, as produced by convertKeyToString; malformed Base64 throws
        // IllegalArgumentException, which is not caught.
        return decryptAsString(encryptData, Base64.getDecoder().decode(key));
    }

    public static byte[] encrypt(@NonNull SecretKey secretKey, @NonNull byte[] inputBytes,
            @NonNull String cipherModel, int spec) {
        try {
            Cipher cipher = Cipher.getInstance(cipherModel);
            IvParameterSpec ivSpec = new IvParameterSpec(new byte[spec]);
            cipher.init(Cipher.ENCRYPT_MODE, secretKey, ivSpec);
            return cipher.doFinal(inputBytes);
        } catch (NoSuchAlgorithmException e) {
            LogUtil.e(logTag, "[encrypt]: no such algorithm " + cipherModel);
        } catch (NoSuchPaddingException e) {
            LogUtil.e(logTag, "[encrypt]: no such padding");
        } catch (InvalidAlgorithmParameterException e) {
            LogUtil.e(logTag, "[encrypt]: invalid algorithm parameter");
        } catch (InvalidKeyException e) {
            LogUtil.e(logTag, "[encrypt]: invalid key");
        } catch (BadPaddingException e) {
            LogUtil.e(logTag, "[encrypt]: bad padding");
        } catch (IllegalBlockSizeException e) {
            LogUtil.e(logTag, "[encrypt]: illegal block size");
        }
        return null;
    }

    public static byte[] encrypt(@NonNull SecretKey secretKey, @NonNull byte[] inputBytes,
            @NonNull String cipherSuite) {
        return encrypt(secretKey, inputBytes, cipherSuite, IV_SPEC_16);
    }

    public static String encryptAsString(@NonNull String content, @NonNull String key) {
        return encryptAsString(content, Base64.getDecoder().decode(key));
    }

    /**
     * keySize is in bits, for example 128 or 256; an unsupported size makes KeyGenerator.init
     * throw InvalidParameterException.
     */
    public static SecretKey generateKey(int keySize) throws NoSuchAlgorithmException {
        KeyGenerator keyGenerator = KeyGenerator.getInstance("AES");
        keyGenerator.init(keySize);
        return keyGenerator.generateKey();
    }

    public static SecretKey generateKey() throws NoSuchAlgorithmException {
        return generateKey(AES_KEY_SIZE_256);
    }

    public static String decryptAsString(@NonNull String encryptData, @NonNull byte[] keyBytes) {
        return decryptAsString(encryptData, keyBytes, DEFAULT_CIPHER_ALGORITHM);
    }

    public static String decryptAsString(@NonNull String encryptData, @NonNull byte[] keyBytes,
            @NonNull String cipherModel) {
        try {
            // Splits on the "%IV1%" marker: part 0 is the Base64 ciphertext and part 1 the Base64
            // IV. Input without the marker throws ArrayIndexOutOfBoundsException, which the
            // catches below do not handle.
            String[] encryptDataArray = encryptData.split(new Regex("%IV1%").toString(), 0);
            byte[] data = Base64.getDecoder().decode(encryptDataArray[0]);
            byte[] iv = Base64.getDecoder().decode(encryptDataArray[1]);
            // keyBytes must be 16, 24 or 32 bytes for AES, otherwise init throws
            // InvalidKeyException and the result is null.
            SecretKey originalKey = new SecretKeySpec(keyBytes, "AES");
            Cipher cipher = Cipher.getInstance(cipherModel);
            cipher.init(Cipher.DECRYPT_MODE, originalKey, new IvParameterSpec(iv));
            byte[] plainText = cipher.doFinal(data);
            // Decodes as UTF-8, matching the encoding used by encryptAsString.
            return new String(plainText, StandardCharsets.UTF_8);
        } catch (NoSuchAlgorithmException e) {
            LogUtil.e(logTag, "[decryptAsString]: no such algorithm");
        } catch (NoSuchPaddingException e) {
            LogUtil.e(logTag, "[decryptAsString]: no such padding");
        } catch (InvalidAlgorithmParameterException e) {
            LogUtil.e(logTag, "[decryptAsString]: invalid algorithm parameter");
        } catch (InvalidKeyException e) {
            LogUtil.e(logTag, "[decryptAsString]: invalid key");
        } catch (BadPaddingException e) {
            LogUtil.e(logTag, "[decryptAsString]: bad padding");
        } catch (IllegalBlockSizeException e) {
            LogUtil.e(logTag, "[decryptAsString]: illegal block size");
        }
        return null;
    }

    public static String encryptAsString(@NonNull String content, @NonNull byte[] keyBytes,
            @NonNull String cipherModel) {
        try {
            SecretKey originalKey = new SecretKeySpec(keyBytes, "AES");
            Cipher cipher = Cipher.getInstance(cipherModel);
            // No IV is passed, so the provider supplies one during init; getIV reads it back so it
            // can be stored beside the ciphertext.
            cipher.init(Cipher.ENCRYPT_MODE, originalKey);
            byte[] iv = cipher.getIV();
            String ivString = Base64.getEncoder().encodeToString(iv);
            byte[] encryptBytes = cipher.doFinal(content.getBytes(StandardCharsets.UTF_8));
            // decryptAsString and EncryptUtil.decryptData split on this same marker. A 16-byte IV
            // always encodes to 24 Base64 characters.
            return Base64.getEncoder().encodeToString(encryptBytes)
                    + "%IV1%" + ivString;
        } catch (NoSuchAlgorithmException e) {
            LogUtil.e(logTag, "[encryptAsString]: no such algorithm " + cipherModel);
        } catch (NoSuchPaddingException e) {
            LogUtil.e(logTag, "[encryptAsString]: no such padding");
        } catch (InvalidKeyException e) {
            LogUtil.e(logTag, "[encryptAsString]: invalid key");
        } catch (BadPaddingException e) {
            LogUtil.e(logTag, "[encryptAsString]: bad padding");
        } catch (IllegalBlockSizeException e) {
            LogUtil.e(logTag, "[encryptAsString]: illegal block size");
        }
        return null;
    }

    public static String encryptAsString(@NonNull String content, @NonNull byte[] keyBytes) {
        return encryptAsString(content, keyBytes, DEFAULT_CIPHER_ALGORITHM);
    }

}
