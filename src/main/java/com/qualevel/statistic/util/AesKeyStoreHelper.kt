/*
 * Encrypts and decrypts strings with an AES-GCM key kept in the Android Keystore under a fixed
 * alias and created on first use. encryptBufferData packs the IV length, IV and ciphertext into
 * one array, then Base64-encodes it and XORs the text. decryptBufferData undoes these steps in
 * reverse order, so it only accepts output made with the same stored key.
 */
package com.qualevel.statistic.util

import android.os.Build
import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import androidx.annotation.NonNull
import androidx.annotation.RequiresApi
import java.nio.ByteBuffer
import java.security.KeyStore
import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import javax.crypto.SecretKey
import javax.crypto.spec.GCMParameterSpec

/**
 * The AesHelper crypt use the the key  which was store the KeyStore System
 * encrypt/decrypt msg use the aesKey
 */
@RequiresApi(Build.VERSION_CODES.M)
internal object AesKeyStoreHelper {
    private const val TAG = "AesKeyStoreHelper"
    private const val alias: String = "PAY_KEYSTORE_CACHE"
    private const val transformation: String = "AES/GCM/NoPadding"
    private const val ANDROID_KEY_STORE = "AndroidKeyStore"
    private const val DEFAULT_AUTH_TAG_LEN = 128

    private fun getKey(): SecretKey {
        val keyStore = KeyStore.getInstance(ANDROID_KEY_STORE)
        keyStore.load(null)
        // If no key exists under the alias, one is generated inside the keystore for GCM without
        // padding. Deleting it makes earlier ciphertexts undecryptable.
        return keyStore.getKey(alias, null) as SecretKey? ?: run {
            val keyGen =
                KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, ANDROID_KEY_STORE)
            val keyGenParameterSpec = KeyGenParameterSpec.Builder(
                alias,
                KeyProperties.PURPOSE_ENCRYPT or KeyProperties.PURPOSE_DECRYPT
            ).setBlockModes(KeyProperties.BLOCK_MODE_GCM)
                .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
                .build()
            keyGen.init(keyGenParameterSpec)
            keyGen.generateKey()
        }
    }

    /**
     * AES 解密
     * @param encryptStr 待解密的文本
     * @return 返回 解密后的 明文
     */
    fun decryptBufferData(encryptStr: String): String {
        // XOR with the same key is its own inverse, so this removes the last encryption step
        // first.
        val xorContent = DigestHelper.xorContent(encryptStr)
        val decodeBytes = DigestHelper.base64Decode(xorContent)
        val cipher = Cipher.getInstance(transformation)
        val key = getKey()
        val byteBuffer = ByteBuffer.wrap(decodeBytes)

        // The length prefix is a big-endian int. With a 12-byte IV the first 4 bytes are 0,0,0,12
        // and the ciphertext starts at byte 16.
        var ivSize = byteBuffer.int
        val iv = ByteArray(ivSize)
        byteBuffer.get(iv)
        val enBytes = ByteArray(byteBuffer.remaining())
        byteBuffer.get(enBytes)
        val gcmParameterSpec = GCMParameterSpec(DEFAULT_AUTH_TAG_LEN, iv)
        cipher.init(Cipher.DECRYPT_MODE, key, gcmParameterSpec)
        // Throws when the data, tag or key does not match, rather than returning altered text.
        val result = cipher.doFinal(enBytes)

        return DigestHelper.convertByteArrayToString(result)
    }


    fun encryptBufferData(@NonNull content: String): String {
        val contentByte = content.toByteArray()
        val cipher = Cipher.getInstance(transformation)
        // No IV is passed, so a new one is made on each call and the same text encrypts
        // differently each time. That is why the IV is stored with the output.
        cipher.init(Cipher.ENCRYPT_MODE, getKey())
        val iv = cipher.iv
        val result = cipher.doFinal(contentByte)
        val byteBuffer = ByteBuffer.allocate(iv.size + 4 + result.size)
        byteBuffer.putInt(iv.size)
        byteBuffer.put(iv)
        byteBuffer.put(result)
        val data = byteBuffer.array()
        val data2Base64 = DigestHelper.base64Encode(data)
        val result2XOR = DigestHelper.xorContent(data2Base64)
        return result2XOR
    }

}
