package com.heytap.common.util

import android.os.Build
import com.heytap.annotation.RequiresApi
import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import javax.crypto.SecretKey
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

/*
 * Different mode of Advanced Encryption Standard(AES) encrypt util.
 */

internal object AES {
    /*
     * Type: ByteArray
     * Generate a random key for aes
     * @param size: key size in bits
     */
    fun genKey(size: Int): ByteArray {
        // Example: size 128 gives a 16-byte key; an unsupported size surfaces as a
        // RuntimeException.
        var ret: ByteArray

        try {
            val keyGenerator = KeyGenerator.getInstance("AES")
            keyGenerator.init(size)
            val key: SecretKey = keyGenerator.generateKey()
            ret = key.encoded
        } catch (e: Exception) {
            throw RuntimeException(e)
        }

        return ret
    }

    /*
     * Advanced Encryption Standard(AES) algorithm in Galois/Counter Mode (GCM) with no padding
     */
    object GCM {
        /*
         * Type: ByteArray
         * decrypt ase algorithm in gcm mode using a key pair.
         * @param encryptedData: encrypted data, first 12 bytes is iv, last 16 bytes is tag
         * @param key: key pair
         */
        @RequiresApi(Build.VERSION_CODES.KITKAT)
        fun decrypt(encryptedData: ByteArray, key: ByteArray): ByteArray {
            var decryptedData: ByteArray
            var secretKey: SecretKeySpec
            var spec: GCMParameterSpec
            var cipher: Cipher

            // 28 = 12-byte IV + 16-byte tag, the output size for an empty plaintext.
            if (encryptedData.size < 28) {
                throw IllegalArgumentException()
            }

            try {
                secretKey = SecretKeySpec(key, "AES")
                // The IV is the first 12 bytes, and the tag length is 128 bits.
                spec = GCMParameterSpec(128, encryptedData, 0, 12)
                cipher = Cipher.getInstance("AES/GCM/NoPadding")
                cipher.init(Cipher.DECRYPT_MODE, secretKey, spec)
                // The remainder includes the trailing tag; a tag mismatch fails here and is
                // rethrown wrapped in a RuntimeException.
                decryptedData = cipher.doFinal(encryptedData, 12, encryptedData.size - 12)
            } catch (e: Exception) {
                throw RuntimeException(e)
            }

            return decryptedData
        }

        /*
         * Type: ByteArray
         * encrypt ase algorithm in gcm mode using a key pair.
         * @param data: plain data
         * @param key: key pair
         * @param return: enc_data, first 12 bytes is iv, last 16 bytes is tag
         */
        @RequiresApi(Build.VERSION_CODES.KITKAT)
        fun encrypt(data: ByteArray, key: ByteArray): ByteArray {
            val encryptedData: ByteArray
            val secretKey: SecretKeySpec
            val cipher: Cipher
            val iv: ByteArray
            val ciphertext: ByteArray

            try {
                secretKey = SecretKeySpec(key, "AES")
                cipher = Cipher.getInstance("AES/GCM/NoPadding")
                // No IV is passed, so the provider generates a fresh random IV for every call.
                cipher.init(Cipher.ENCRYPT_MODE, secretKey)
                iv = cipher.iv
                ciphertext = cipher.doFinal(data)

                // GCM output is the plaintext length plus a 16-byte tag, e.g. 5 bytes of data give
                // 12 + 5 + 16 = 33.
                encryptedData = ByteArray(12 + data.size + 16)
                // Only the first 12 bytes of the IV are stored, matching what decrypt reads back.
                System.arraycopy(iv, 0, encryptedData, 0, 12)
                System.arraycopy(ciphertext, 0, encryptedData, 12, ciphertext.size)
            } catch (e: Exception) {
                throw RuntimeException(e)
            }

            return encryptedData
        }

        /*
         * Type: ByteArray
         * decrypt ase algorithm in gcm mode using a key string.
         * @param encryptedData: encrypted data
         * @param key: key string
         */
        @RequiresApi(Build.VERSION_CODES.KITKAT)
        fun decrypt(encryptedData: ByteArray, key: String): ByteArray {
            // Null comes only from an empty key string; other malformed hex throws
            // NumberFormatException inside hexToBin.
            val bin = hexToBin(key) ?: throw IllegalArgumentException("wrong key format")
            val decrypted = decrypt(encryptedData, bin)
            return decrypted
        }

        /*
         * Type: ByteArray
         * encrypt ase algorithm in gcm mode using a key string.
         * @param data: plain data
         * @param key: key string
         */
        @RequiresApi(Build.VERSION_CODES.KITKAT)
        fun encrypt(data: ByteArray, key: String): ByteArray {
            val bin = hexToBin(key) ?: throw IllegalArgumentException("wrong key format")
            val decrypted = encrypt(data, bin)
            return decrypted
        }
    }

    /*
     * Advanced Encryption Standard(AES) algorithm in Cipher-Block Chaining(CBC) Mode with PKCS5 Padding
     */
    object CBC {
        /*
         * Type: ByteArray
         * decrypt ase algorithm in cbc mode using a key pair.
         * @param encryptedData: encrypted data
         * @param key: key pair
         * @param iv: iv data
         */
        fun decrypt(encryptedData: ByteArray, key: ByteArray, iv: ByteArray): ByteArray {
            val decryptedData: ByteArray
            val secretKey: SecretKeySpec
            val ivSpec: IvParameterSpec
            val cipher: Cipher

            try {
                secretKey = SecretKeySpec(key, "AES")
                // The IV must be 16 bytes, the AES block size, or init fails.
                ivSpec = IvParameterSpec(iv)
                cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
                cipher.init(Cipher.DECRYPT_MODE, secretKey, ivSpec)
                decryptedData = cipher.doFinal(encryptedData)
            } catch (e: Exception) {
                throw RuntimeException(e)
            }

            return decryptedData
        }

        /*
         * Type: ByteArray
         * encrypt ase algorithm in cbc mode using a key pair.
         * @param data: plain data
         * @param key: key pair
         * @param iv: iv data
         */
        fun encrypt(data: ByteArray, key: ByteArray, iv: ByteArray): ByteArray {
            val encryptedData: ByteArray
            val secretKey: SecretKeySpec
            val ivSpec: IvParameterSpec
            val cipher: Cipher

            try {
                secretKey = SecretKeySpec(key, "AES")
                ivSpec = IvParameterSpec(iv)
                cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
                cipher.init(Cipher.ENCRYPT_MODE, secretKey, ivSpec)
                // PKCS5 padding rounds the output up to a multiple of 16, e.g. 20 bytes become 32,
                // and 16 bytes become 32.
                encryptedData = cipher.doFinal(data)
            } catch (e: Exception) {
                throw RuntimeException(e)
            }

            return encryptedData
        }

        /*
         * Type: ByteArray
         * decrypt ase algorithm in cbc mode using a key string.
         * @param encryptedData: encrypted data
         * @param key: key string
         * @param iv: iv data
         */
        fun decrypt(encryptedData: ByteArray, key: String, iv: ByteArray): ByteArray {
            // Throws IllegalArgumentException only for an empty key string.
            val bin = hexToBin(key) ?: throw IllegalArgumentException("wrong key format")
            val decrypted = decrypt(encryptedData, bin, iv)
            return decrypted
        }

        /*
         * Type: ByteArray
         * encrypt ase algorithm in cbc mode using a key string.
         * @param data: plain data
         * @param key: key string
         * @param iv: iv data
         */
        fun encrypt(data: ByteArray, key: String, iv: ByteArray): ByteArray {
            val bin = hexToBin(key) ?: throw IllegalArgumentException("wrong key format")
            val decrypted = encrypt(data, bin, iv)
            return decrypted
        }
    }
}
