/*
 * Encrypts and decrypts strings with AES in CTR mode without padding, using a 16-byte key cut or
 * zero-padded from the key string. There are two formats: Base64 text that may begin with a random
 * IV, and raw ISO-8859-1 strings whose IV is the key itself. decryptAESCTRNoPadding tries the
 * Base64 form first and falls back to the ISO-8859-1 form. Any error inside a cipher step is
 * logged through logger.d and yields null.
 */
package com.oplus.nearx.track.internal.utils

import android.util.Base64
import androidx.annotation.VisibleForTesting
import java.nio.ByteBuffer
import java.security.SecureRandom
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec
import kotlin.math.min

internal object AESUtils {

    private val UTF_8_CHARSET = Charsets.UTF_8
    /**
     * Maps every byte from 0 to 255 to one char and back, so raw cipher bytes survive being held
     * in a String.
     */
    private val ISO_8859_1_CHARSET = Charsets.ISO_8859_1

    fun decryptAESCTRNoPadding(
        source: String,
        key: String,
        encryptType: Int
    ): String? {
        // A null or empty result triggers the ISO-8859-1 attempt on the same input. This happens,
        // for example, when source is not valid Base64, or when encryptType is 1 and the data is
        // shorter than 16 bytes.
        var result = decryptWithBase64(source, key, encryptType)
        if (result.isNullOrEmpty()) {
            result = decryptWithISO8859(
                source = source,
                key = key
            )
        }
        return result
    }

    @VisibleForTesting
    fun decryptWithBase64(
        source: String?,
        key: String,
        encryptType: Int
    ): String? {
        // Empty source or key returns source unchanged, so a non-empty source with an empty key
        // ends decryptAESCTRNoPadding without the fallback.
        if (source.isNullOrEmpty() || key.isEmpty()) return source
        return runCatching {
            val keyByte = ByteArray(16)
            val keyBytes = key.toByteArray()
            // Key bytes past 16 are dropped and shorter keys stay zero-filled, so a 5-byte key
            // gives 5 bytes plus 11 zeros, always an AES-128 key.
            for (i in 0 until min(keyBytes.size, 16)) {
                keyByte[i] = keyBytes[i]
            }
            var data = Base64.decode(source, Base64.NO_WRAP)
            val secretKey = SecretKeySpec(keyByte, "AES")
            // Unless encryptType is 1, the key bytes double as the IV.
            var ivParameterSpec = IvParameterSpec(keyByte)
            // Type 1 matches the layout of encryptWithBase64, a 16-byte IV followed by the
            // ciphertext; input under 16 bytes throws here and yields null.
            if (encryptType == 1) {
                // 如果把iv作为数据
                val iv = data.copyOfRange(0, 16)
                data = data.copyOfRange(16, data.size)
                ivParameterSpec = IvParameterSpec(iv)
            }
            val cipher = Cipher.getInstance("AES/CTR/NoPadding")
            cipher.init(
                Cipher.DECRYPT_MODE,
                secretKey,
                ivParameterSpec
            )
            // CTR without padding keeps the length, so the plaintext has as many bytes as the
            // ciphertext.
            val decryptedData = cipher.doFinal(data)
            String(decryptedData, UTF_8_CHARSET)
        }.onFailure {
            logger.d("AESUtils", "decryptWithBase64: error=" + it.getStackMsg())
        }.getOrNull()
    }

    @VisibleForTesting
    fun decryptWithISO8859(
        source: String,
        key: String
    ): String? {
        if (source.isEmpty() || key.isEmpty()) return source

        return runCatching {
            // Each char becomes one byte, reversing the string built by encryptWithISO8859.
            val sourceData = source.toByteArray(ISO_8859_1_CHARSET)
            val cipher = Cipher.getInstance("AES/CTR/NoPadding")
            val keyBytes = key.toByteArray()
            val keyByte = ByteArray(16)
            for (i in 0 until min(keyBytes.size, 16)) {
                keyByte[i] = keyBytes[i]
            }
            // The key bytes serve as both key and IV, the same choice encryptWithISO8859 makes, so
            // the two methods form a pair.
            cipher.init(
                Cipher.DECRYPT_MODE,
                SecretKeySpec(keyByte, "AES"),
                IvParameterSpec(keyByte)
            )
            val decryptedData = cipher.doFinal(sourceData)
            // Decoded as ISO-8859-1 rather than UTF-8, so each byte comes back as one char.
            String(decryptedData, ISO_8859_1_CHARSET)
        }.onFailure {
            logger.d("AESUtils", "decryptWithISO8859: error=" + it.getStackMsg())
        }.getOrNull()
    }

    /**
     * A fresh IV on each call makes repeated encryptions of the same text differ; the result
     * decrypts through decryptAESCTRNoPadding with encryptType 1.
     */
    fun encryptAESCTRNoPadding(source: String, key: String): String? {
        return encryptWithBase64(
            source,
            key,
            generateRandomIV()
        )
    }

    @VisibleForTesting
    fun encryptWithBase64(
        source: String,
        key: String,
        iv: ByteArray
    ): String? {
        if (source.isEmpty() || key.isEmpty()) return source
        return runCatching {
            val keyByte = ByteArray(16)
            val keyBytes = key.toByteArray()
            for (i in 0 until min(keyBytes.size, 16)) {
                keyByte[i] = keyBytes[i]
            }
            val secretKey = SecretKeySpec(keyByte, "AES")
            val ivParameterSpec = IvParameterSpec(iv)
            val cipher = Cipher.getInstance("AES/CTR/NoPadding")

            cipher.init(
                Cipher.ENCRYPT_MODE,
                secretKey,
                ivParameterSpec
            )
            val encryptedData = cipher.doFinal(source.toByteArray(UTF_8_CHARSET))
            // Output is the IV followed by the ciphertext: "abc" gives 16 + 3 = 19 bytes, which
            // Base64 without line breaks turns into 28 characters.
            val array: ByteArray = ByteBuffer.allocate(iv.size + encryptedData.size).run {
                put(iv)
                put(encryptedData)
                array()
            }
            Base64.encodeToString(array, Base64.NO_WRAP)
        }.onFailure {
            logger.d(
                "AESUtils",
                "encryptWithBase64: error=" + it.getStackMsg()
            )
        }.getOrNull()
    }

    @VisibleForTesting
    fun encryptWithISO8859(source: String, key: String): String? {
        if (source.isEmpty() || key.isEmpty()) return source

        return runCatching {
            val keyData = source.toByteArray(ISO_8859_1_CHARSET)
            val cipher = Cipher.getInstance("AES/CTR/NoPadding")
            val keyBytes = key.toByteArray()
            val keyByte = ByteArray(16)
            for (i in 0 until min(keyBytes.size, 16)) {
                keyByte[i] = keyBytes[i]
            }
            cipher.init(
                Cipher.ENCRYPT_MODE,
                SecretKeySpec(keyByte, "AES"),
                IvParameterSpec(keyByte)
            )

            val decryptedData = cipher.doFinal(keyData)
            // The result holds one char per cipher byte and can be read back through
            // decryptWithISO8859.
            String(decryptedData, ISO_8859_1_CHARSET)
        }.onFailure {
            logger.d("AESUtils", "encryptWithISO8859: error=" + it.getStackMsg())
        }.getOrNull()
    }

    @VisibleForTesting
    fun generateRandomIV(): ByteArray {
        // 16 bytes, the AES block size that the CTR IvParameterSpec requires.
        val bytes = ByteArray(16)
        val random = SecureRandom()
        random.nextBytes(bytes)
        return bytes
    }
}
