/*
 * Wraps the JCE triple-DES (DESede) provider: genKey produces raw key bytes, and CBC.encrypt and
 * CBC.decrypt turn such bytes into a Key through toKey and then run a CBC cipher with PKCS5
 * padding under a caller-supplied IV. Every failure is rethrown as a RuntimeException.
 */
package com.heytap.common.util

import java.security.Key
import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import javax.crypto.SecretKeyFactory
import javax.crypto.spec.DESedeKeySpec
import javax.crypto.spec.IvParameterSpec

object ThreeDes {
    fun genKey(length: Int): ByteArray {
        try {
            val keyGenerator = KeyGenerator.getInstance(CBC.CBC)
            // The DESede generator accepts 112 or 168 here, and any other length throws, which
            // surfaces as a RuntimeException.
            keyGenerator.init(length)
            val key = keyGenerator.generateKey()
            return key.encoded
        } catch (e: Exception) {
            throw RuntimeException(e)
        }
    }

    private fun toKey(bs: ByteArray): Key {
        try {
            // DESedeKeySpec needs at least 24 bytes and uses only the first 24, so a shorter key
            // fails here.
            val dks = DESedeKeySpec(bs)
            val skf = SecretKeyFactory.getInstance(CBC.CBC)
            return skf.generateSecret(dks)
        } catch (e: Exception) {
            throw RuntimeException(e)
        }
    }

    object CBC {
        val CBC = "DESede"

        /**
         * 加密
         */
        fun encrypt(data: ByteArray, key: ByteArray, iv: ByteArray): ByteArray {
            try {
                val sk = toKey(key)

                val cipher = Cipher.getInstance("$CBC/CBC/PKCS5Padding")
                // The IV must be 8 bytes, the DESede block size, and decrypt needs the same key
                // and IV to recover the data.
                cipher.init(Cipher.ENCRYPT_MODE, sk, IvParameterSpec(iv))
                return cipher.doFinal(data)
            } catch (e: Exception) {
                throw RuntimeException(e)
            }
        }

        /**
         * 解密
         */
        fun decrypt(data: ByteArray, key: ByteArray, iv: ByteArray): ByteArray {
            try {
                val sk = toKey(key)

                val cipher = Cipher.getInstance("$CBC/CBC/PKCS5Padding")
                cipher.init(Cipher.DECRYPT_MODE, sk, IvParameterSpec(iv))
                return cipher.doFinal(data)
            } catch (e: Exception) {
                throw RuntimeException(e)
            }
        }
    }
}
