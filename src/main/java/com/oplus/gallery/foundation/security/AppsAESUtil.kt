/*
 * Wraps javax.crypto AES for two uses: raw byte encryption, where the caller picks the key, the
 * transformation and a fixed IV length, and string encryption, where the cipher picks its own IV
 * and ships it next to the ciphertext as Base64 text. generateKey and convertKeyToString create
 * keys and give their Base64 form, and the String-key overloads decode that Base64 before
 * forwarding to the ByteArray versions. Failures inside encrypt, decrypt and the ByteArray-key
 * string methods are caught, logged and turned into null, while generateKey lets
 * NoSuchAlgorithmException reach the caller.
 */
package com.oplus.gallery.foundation.security

import com.oplus.gallery.foundation.util.debug.GLog
import java.security.NoSuchAlgorithmException
import java.util.Base64
import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import javax.crypto.SecretKey
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

object AppsAESUtil {
    /**
     * decryptAsString spells out this same transformation instead of using the constant, so the
     * two must be changed together.
     */
    const val DEFAULT_CIPHER_ALGORITHM = "AES/CTR/NoPadding"

    const val CIPHER_ALGORITHM_CFB_NO_PADDING = "AES/CFB/NoPadding"

    const val AES_KEY_SIZE_256 = 256

    const val AES_KEY_SIZE_128 = 128

    /**
     * Counted in bytes and matches the 16-byte AES block that CTR and CFB take as their IV.
     */
    const val IV_SPEC_16 = 16

    @JvmStatic
    @Throws(NoSuchAlgorithmException::class)
    fun generateKey(n: Int = AES_KEY_SIZE_256): SecretKey {
        val generator = KeyGenerator.getInstance("AES")
        generator.init(n)
        return generator.generateKey()
    }

    /**
     * Encrypts with an all-zero IV of [ivBytesLength] bytes; returns null on failure.
     */
    @JvmStatic
    fun encrypt(key: SecretKey, bytes: ByteArray, algorithm: String, ivBytesLength: Int = IV_SPEC_16): ByteArray? {
        val start = System.currentTimeMillis()
        val result = kotlin.runCatching {
            return@runCatching Cipher.getInstance(algorithm)?.run {
                // The IV is fixed rather than stored, so decrypt reverses this only when called
                // with the same algorithm and ivBytesLength. With the NoPadding modes the output
                // is as long as the input.
                init(Cipher.ENCRYPT_MODE, key, IvParameterSpec(ByteArray(ivBytesLength)))
                doFinal(bytes)
            }
        }.onFailure {
            GLog.w(TAG, "encrypt fail}", it)
        }.getOrNull()
        // The time is logged whether or not the call failed.
        GLog.v(TAG, StringBuilder("encrypt, time to encrypt:")
            .append(System.currentTimeMillis() - start).toString())
        return result
    }

    /**
     * Decrypts with an all-zero IV of [ivBytesLength] bytes; returns null on failure.
     */
    @JvmStatic
    fun decrypt(
        key: SecretKey,
        ciphertext: ByteArray,
        algorithm: String,
        ivBytesLength: Int = IV_SPEC_16
    ): ByteArray? {
        val start = System.currentTimeMillis()
        val result = runCatching {
            return@runCatching Cipher.getInstance(algorithm)?.run {
                init(Cipher.DECRYPT_MODE, key, IvParameterSpec(ByteArray(ivBytesLength)))
                doFinal(ciphertext)
            }
        }.onFailure {
            GLog.w(TAG, "decrypt fail", it)
        }.getOrNull()
        GLog.v(TAG, StringBuilder("decrypt, time to decrypt:")
            .append(System.currentTimeMillis() - start).toString())
        return result
    }

    /**
     * Returns "<base64 ciphertext>%IV1%<base64 iv>", or null on failure.
     */
    @JvmStatic
    fun encryptAsString(data: String, key: ByteArray, algorithm: String = DEFAULT_CIPHER_ALGORITHM): String? {
        return runCatching {
            val aesKey = SecretKeySpec(key, "AES")
            val cipher = Cipher.getInstance(algorithm)
            // No IV is passed, so the provider creates one, and cipher.iv reads it back so it can
            // be stored.
            cipher.init(Cipher.ENCRYPT_MODE, aesKey)
            val iv: ByteArray = cipher.iv
            val ivString: String = Base64.getEncoder().encodeToString(iv)
            val encryptedData = cipher.doFinal(data.toByteArray())
            val encrypt: String = Base64.getEncoder().encodeToString(encryptedData)
            "$encrypt%IV1%$ivString"
        }.onFailure {
            GLog.w(TAG, "encryptAsString $it", it)
        }.getOrNull()
    }

    @JvmStatic
    fun encryptAsString(data: String, secretKey: String): String? {
        // The decode runs outside any catch, so a malformed Base64 key throws
        // IllegalArgumentException instead of returning null.
        val key = Base64.getDecoder().decode(secretKey)
        return encryptAsString(data, key, DEFAULT_CIPHER_ALGORITHM)
    }

    @JvmStatic
    fun decryptAsString(data: String, key: ByteArray): String? {
        return try {
            // The separator has no regex metacharacters. Input without it yields one element, and
            // reading index 1 then throws, which the catch turns into null.
            val encryptedDataWithIV = data.split("%IV1%".toRegex()).toTypedArray()
            val encryptedData: ByteArray = Base64.getDecoder().decode(encryptedDataWithIV[0])
            val iv: ByteArray = Base64.getDecoder().decode(encryptedDataWithIV[1])
            val keySpec = SecretKeySpec(key, "AES")
            // CTR is used regardless of which algorithm encrypted the data, so only strings made
            // with the default transformation come back correctly.
            val cipher = Cipher.getInstance("AES/CTR/NoPadding")
            cipher.init(Cipher.DECRYPT_MODE, keySpec, IvParameterSpec(iv))
            val decryptedData = cipher.doFinal(encryptedData)
            // Kotlin's String(ByteArray) and toByteArray() both use UTF-8, so text round-trips
            // with encryptAsString.
            String(decryptedData)
        } catch (e: Exception) {
            GLog.d(TAG, "decryptAsString $e")
            null
        }
    }

    @JvmStatic
    fun decryptAsString(data: String, secretKey: String): String? {
        val key = Base64.getDecoder().decode(secretKey)
        return decryptAsString(data, key)
    }

    @JvmStatic
    fun convertKeyToString(secretKey: SecretKey): String {
        val keyBytes = secretKey.encoded
        return Base64.getEncoder().encodeToString(keyBytes)
    }

    private const val TAG: String = "AppsAESUtil"
}
