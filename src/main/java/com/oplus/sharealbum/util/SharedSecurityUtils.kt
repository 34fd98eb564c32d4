/*
 * Protects shared-album network traffic and local data with three schemes. AES/CBC encrypts
 * request and response bodies with aesKey and iv. aesKey is made once per process when the object
 * is first used, and getEncryptSessionKey RSA-encrypts that same key with a stored or built-in
 * public key. AES/CTR encrypts local data with 256-bit keys kept in the AndroidKeyStore under a
 * caller-given alias, and each output starts with its 16-byte IV. The top-level functions wrap
 * these schemes for bodies, session keys and hex strings.
 */
package com.oplus.sharealbum.util

import android.content.Context
import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import com.oplus.gallery.foundation.security.SecurityUtils
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.abilities.ocloudsync.utils.CloudStatusPref
import java.io.IOException
import java.nio.charset.Charset
import java.security.Key
import java.security.KeyFactory
import java.security.KeyStore
import java.security.PublicKey
import java.security.spec.X509EncodedKeySpec
import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import javax.crypto.SecretKey
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

object SharedSecurityUtils {

    private const val TAG = "SharedSecurityUtils"

    /**
     * Random raw AES key of 128 bits (16 bytes), generated by AES.genKey when the object is
     * initialised. encryptBody, decryptBody and getEncryptSessionKey all use this same instance,
     * so only data encrypted within the same process can be decrypted with it.
     */
    @JvmField
    val aesKey = AES.genKey(128)

    /**
     * Fixed 16-byte IV, one AES block, shared by encryptBody and decryptBody.
     */
    @JvmField
    val iv = "1234567812345678".toByteArray(Charset.defaultCharset())

    object AES {
        object CBC {
            @JvmStatic
            @Throws(IOException::class)
            fun encrypt(data: ByteArray?, key: ByteArray?, iv: ByteArray?): ByteArray? {
                // runCatching catches every Throwable (bad key length, wrong IV size, null data)
                // and the next step rethrows it wrapped in an IOException, so callers see only
                // IOException.
                val result = runCatching {
                    val keySpec = SecretKeySpec(key, "AES")
                    Cipher.getInstance("AES/CBC/PKCS5Padding").apply {
                        init(Cipher.ENCRYPT_MODE, keySpec, IvParameterSpec(iv))
                    }.doFinal(data)
                }
                result.exceptionOrNull()?.let {
                    throw IOException(it)
                }
                return result.getOrNull()
            }

            @JvmStatic
            fun decrypt(data: ByteArray?, key: ByteArray?, iv: ByteArray?): ByteArray? {
                // Unlike encrypt, failures here are logged and turned into a null result instead
                // of being thrown.
                val result = runCatching {
                    val keySpec = SecretKeySpec(key, "AES")
                    Cipher.getInstance("AES/CBC/PKCS5Padding").apply {
                        init(Cipher.DECRYPT_MODE, keySpec, IvParameterSpec(iv))
                    }.doFinal(data)
                }
                result.exceptionOrNull()?.let {
                    GLog.e(TAG, "decrypt error e $it")
                    return null
                }
                return result.getOrNull()
            }
        }

        object CTR {
            /**
             * Loads the AES key for the alias from the AndroidKeyStore, generating it there if it does not exist yet.
             */
            @JvmStatic
            fun obtainKeyFromKeyStore(keyAlias: String): Key? {
                // Any failure, including a ClassCastException when the alias holds a non-secret
                // entry, is logged and yields null.
                val result = runCatching {
                    val keyStore = KeyStore.getInstance("AndroidKeyStore")
                    // The AndroidKeyStore must be loaded (with no input stream) before aliases can
                    // be queried.
                    keyStore.load(null)
                    val key: SecretKey? = if (keyStore.containsAlias(keyAlias)) {
                        (keyStore.getEntry(keyAlias, null) as KeyStore.SecretKeyEntry).secretKey
                    } else {
                        // The new key is created inside the keystore for encrypt and decrypt, and
                        // is restricted to CTR mode with no padding, matching the
                        // "AES/CTR/NoPadding" ciphers below.
                        KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore")
                            .apply {
                                init(
                                    KeyGenParameterSpec.Builder(
                                        keyAlias,
                                        KeyProperties.PURPOSE_ENCRYPT or KeyProperties.PURPOSE_DECRYPT
                                    )
                                        .setKeySize(256)
                                        .setBlockModes(KeyProperties.BLOCK_MODE_CTR)
                                        .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
                                        .build()
                                )
                            }.generateKey()
                    }
                    if (key == null) GLog.e(TAG, "obtainKeyFromKeyStore key is null!")
                    key
                }
                result.exceptionOrNull()?.let {
                    GLog.e(TAG, "obtainKeyFromKeyStore error:", it)
                    return null
                }
                return result.getOrNull()
            }

            @JvmStatic
            fun decryptWithKeyStore(data: ByteArray, keyAlias: String): ByteArray? {
                val result = runCatching {
                    // Input layout is IV followed by ciphertext, as written by
                    // encryptWithKeyStore. For a 20-byte input, the first 16 bytes are the IV and
                    // the last 4 are ciphertext. Input shorter than 16 bytes makes copyOfRange
                    // throw, which leads to null.
                    val iv = data.copyOf(16)
                    val encryptedData = data.copyOfRange(16, data.size)
                    val cipher = Cipher.getInstance("AES/CTR/NoPadding")
                    // If obtainKeyFromKeyStore returns null, init throws and the result is null.
                    cipher.init(Cipher.DECRYPT_MODE, obtainKeyFromKeyStore(keyAlias), IvParameterSpec(iv))
                    cipher.doFinal(encryptedData)
                }
                result.exceptionOrNull()?.let {
                    GLog.e(TAG, "decryptWithKeyStore error:", it)
                    return null
                }
                return result.getOrNull()
            }

            @JvmStatic
            fun encryptWithKeyStore(data: ByteArray, keyAlias: String): ByteArray? {
                val result = runCatching {
                    val cipher = Cipher.getInstance("AES/CTR/NoPadding")
                    // No IV is passed, so the provider generates one, which is read back from
                    // cipher.iv.
                    cipher.init(Cipher.ENCRYPT_MODE, obtainKeyFromKeyStore(keyAlias))
                    val iv: ByteArray = checkNotNull(cipher.iv) { "Empty iv found." }
                    if (iv.size != 16) {
                        throw IllegalStateException("Not except iv len ${iv.size}")
                    }
                    val encryptedData = cipher.doFinal(data)
                    // copyOf gives an array that starts with the 16 IV bytes and leaves room for
                    // the ciphertext. CTR adds no padding, so 5 bytes of data give a 21-byte
                    // result.
                    val result = iv.copyOf(encryptedData.size + 16)
                    System.arraycopy(encryptedData, 0, result, iv.size, encryptedData.size)
                    result
                }
                result.exceptionOrNull()?.let {
                    GLog.e(TAG, "encryptWithKeyStore error:", it)
                    return null
                }
                return result.getOrNull()
            }
        }

        @JvmStatic
        fun genKey(keySize: Int): ByteArray? {
            // Exceptions such as an unsupported key size are rethrown wrapped in IOException.
            val result = runCatching {
                KeyGenerator.getInstance("AES").apply {
                    init(keySize)
                }.generateKey().encoded
            }
            result.exceptionOrNull()?.let {
                throw IOException(it)
            }
            return result.getOrNull()
        }
    }

    object RSA {
        @JvmStatic
        @Throws(IOException::class)
        fun encryptByPublicKey(data: ByteArray?, key: String): ByteArray? {
            // The key is a hex string of an X.509-encoded public key. Hex decoding runs outside
            // runCatching, so its exceptions are not wrapped in IOException.
            val decodeKey = SecurityUtils.hexToBin(key)
            val result = runCatching {
                val pubSpec = X509EncodedKeySpec(decodeKey)
                val pubKey: PublicKey = KeyFactory.getInstance("RSA").generatePublic(pubSpec)
                // With PKCS#1 v1.5 padding, the data can be at most the modulus length in bytes
                // minus 11.
                val cipher = Cipher.getInstance("RSA/None/PKCS1Padding")
                cipher.init(Cipher.ENCRYPT_MODE, pubKey)
                cipher.doFinal(data)
            }
            result.exceptionOrNull()?.let {
                throw IOException(it)
            }
            return result.getOrNull()
        }
    }

    @JvmStatic
    @Throws(IOException::class)
    fun encryptBody(body: String?): ByteArray? {
        // A null body is logged and gives null instead of an exception.
        if (body == null) {
            GLog.w(TAG, "encryptBody body is null")
            return null
        }
        // Kotlin's toByteArray encodes as UTF-8, matching the UTF-8 decoding in decryptBody.
        return AES.CBC.encrypt(body.toByteArray(), aesKey, iv)
    }

    @JvmStatic
    fun decryptBody(data: ByteArray?): String? {
        // Gives null for null input and for any decryption failure.
        return data?.let { AES.CBC.decrypt(it, aesKey, iv) }?.toString(Charsets.UTF_8)
    }

    @JvmStatic
    @Throws(IOException::class)
    fun getEncryptSessionKey(context: Context): ByteArray? {
        // A public key stored through updatePublicKey takes precedence, and the built-in hex key
        // is used only when none is stored.
        val encryptKey: String = CloudStatusPref.getTabHttpPublicKey(context)
            ?: "305c300d06092a864886f70d0101010500034b003048024100a323a0d84a9e9aade3b78145d69c7203a5098aa4048bea0732e44536a463cff7073efd118726a5ddcb27ad4aa28ba0a64604193359fe97c48ac5cd2a81beb82f0203010001"
        // Encrypts the raw bytes of aesKey so that the holder of the matching private key can
        // recover the key used by encryptBody.
        return RSA.encryptByPublicKey(aesKey, encryptKey)
    }

    @JvmStatic
    fun updatePublicKey(context: Context, data: ByteArray?) {
        // Null data is ignored. Otherwise the bytes are stored in hex form only when that form is
        // exactly 188 characters, and any other length is logged and discarded.
        data?.let {
            val encryptKey = SecurityUtils.binToHex(it)
            if (encryptKey.length == 188) {
                GLog.d(TAG, "updatePublicKey= sucess")
                CloudStatusPref.setTabHttpPublicKey(context, encryptKey)
            } else {
                GLog.d(TAG, "updatePublicKey= false")
            }
        }
    }

    /**
     * Wraps AES.CTR.encryptWithKeyStore: byte array in, IV-prefixed ciphertext out, or null on
     * failure.
     */
    @JvmStatic
    fun encryptWithKeyStore(data: ByteArray, keyAlias: String): ByteArray? {
        return AES.CTR.encryptWithKeyStore(data, keyAlias)
    }

    @JvmStatic
    fun decryptWithKeyStore(data: ByteArray, keyAlias: String): ByteArray? {
        return AES.CTR.decryptWithKeyStore(data, keyAlias)
    }

    @JvmStatic
    fun decryptWithKeyStore(data: String, keyAlias: String): String? {
        // Expects the hex form produced by the String encryptWithKeyStore below and decodes the
        // plaintext as UTF-8.
        val encryptedData = SecurityUtils.hexToBin(data)
        return decryptWithKeyStore(encryptedData, keyAlias)?.toString(Charsets.UTF_8)
    }

    @JvmStatic
    fun encryptWithKeyStore(data: String, keyAlias: String): String? {
        // Encrypts the UTF-8 bytes and returns the IV-prefixed ciphertext as hex, or null on
        // failure.
        return encryptWithKeyStore(data.toByteArray(), keyAlias)?.let { SecurityUtils.binToHex(it) }
    }
}
