/*
 * Wraps Tink hybrid encryption: a keyset given as cleartext binary bytes is read into a handle,
 * and the handle yields a HybridEncrypt or HybridDecrypt primitive. Both directions pass the same
 * fixed context bytes, which must match for decryption to succeed. Tink's configuration has to be
 * registered before getPrimitive, which AppsSecurityUtil.init does.
 */
package com.oplus.gallery.foundation.security

import com.google.crypto.tink.BinaryKeysetReader
import com.google.crypto.tink.CleartextKeysetHandle
import com.google.crypto.tink.HybridDecrypt
import com.google.crypto.tink.HybridEncrypt
import java.io.IOException
import java.security.GeneralSecurityException

object AppsECIESUtil {
    @JvmStatic
    fun publicEncrypt(data: ByteArray, publicKey: ByteArray): ByteArray? {
        val publicKeyBytes: ByteArray = publicKey
        val eciesParamBytes = "tink_ecies".toByteArray()

        // publicKey must be a serialized Tink keyset, not a raw key encoding.
        val keysetHandle = CleartextKeysetHandle.read(BinaryKeysetReader.withBytes(publicKeyBytes))
        val hybridEncrypt = keysetHandle.getPrimitive(HybridEncrypt::class.java)

        val encryptedBytes = hybridEncrypt.encrypt(data, eciesParamBytes)

        return encryptedBytes
    }

    @JvmStatic
    @Throws(IOException::class, GeneralSecurityException::class)
    fun privateDecrypt(source: ByteArray, privateKey: ByteArray): ByteArray? {
        val privateKeyBytes: ByteArray = privateKey
        val eciesParamBytes = "tink_ecies".toByteArray()

        val keysetHandle = CleartextKeysetHandle.read(BinaryKeysetReader.withBytes(privateKeyBytes))
        val hybridDecrypt = keysetHandle.getPrimitive(HybridDecrypt::class.java)

        // Throws GeneralSecurityException when the ciphertext or the context bytes do not match.
        return hybridDecrypt.decrypt(source, eciesParamBytes)
    }
}
