/*
 * Holds the raw AES key together with the Base64 text of its encrypted form, as built by
 * AppsSecurityUtil.generateKey.
 */
package com.oplus.gallery.foundation.security

data class AppsSecurityData (
    var aesKey: ByteArray,
    var aesEncryptKey: String
) {
    // Key bytes are compared by content, not by array reference.
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as AppsSecurityData

        if (!aesKey.contentEquals(other.aesKey)) return false
        if (aesEncryptKey != other.aesEncryptKey) return false

        return true
    }

    /**
     * Uses contentHashCode so that equal key contents give equal hashes, in line with equals.
     */
    override fun hashCode(): Int {
        var result = aesKey.contentHashCode()
        result = 31 * result + aesEncryptKey.hashCode()
        return result
    }
}
