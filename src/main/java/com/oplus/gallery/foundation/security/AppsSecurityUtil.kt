/*
 * Creates a fresh 256-bit AES key, Base64-encodes it and encrypts that text with the caller's Tink
 * public keyset through AppsECIESUtil. It returns the raw key with the Base64 ciphertext. init
 * registers Tink once per process, guarded by the initialized flag and @Synchronized, and
 * generateKey calls it first.
 */
package com.oplus.gallery.foundation.security

import com.google.crypto.tink.config.TinkConfig
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.thread.ThreadUtils
import java.nio.charset.Charset
import java.util.Base64

object AppsSecurityUtil {
    private const val SECURITY_TAG: String = "AppsSecurityUtil"

    @JvmStatic
    fun generateKey(rsa: String?): AppsSecurityData? {
        var securityData: AppsSecurityData? = null
        if (rsa != null) {
            init()
            val aesKey = AppsAESUtil.generateKey(AppsAESUtil.AES_KEY_SIZE_256)
            val aesStringKey: String = Base64.getEncoder().encodeToString(aesKey.encoded)

            // rsa is expected as the Base64 text of a binary Tink keyset.
            val rsaKeyBytes = Base64.getDecoder().decode(rsa)
            // The Base64 text of the key is encrypted rather than the raw bytes, so the receiver
            // must decrypt and then Base64-decode.
            val aesStringEncryptKey = AppsECIESUtil.publicEncrypt(
                aesStringKey.toByteArray(Charset.forName("UTF-8")),
                rsaKeyBytes
            )

            var encryptKey: String? = null

            if (aesStringEncryptKey != null) {
                encryptKey = Base64.getEncoder().encodeToString(aesStringEncryptKey)
                securityData = AppsSecurityData(aesKey.encoded, encryptKey)
            }
        }

        // Reached when rsa is null or encryption gave null. Exceptions thrown by the key or ECIES
        // steps are not caught here and propagate.
        if (securityData == null) {
            GLog.e(SECURITY_TAG, "rsa is null. maybe current status is debug, bug use release apk.")
        }
        return securityData
    }

    private var initialized: Boolean = false

    @JvmStatic
    @Synchronized
    fun init() {
        // This return comes before the thread assertion, so once initialized, calls from any
        // thread return quietly.
        if (initialized) {
            return
        }
        ThreadUtils.assertInSubThread()
        try {
            GLog.d(SECURITY_TAG, "init")
            TinkConfig.register()

            // Set only after register succeeds, so a failed registration is tried again on the
            // next call.
            initialized = true
        } catch (e: Exception) {
            GLog.e(SECURITY_TAG, "e = $e")
        }
    }
}
