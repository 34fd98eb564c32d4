/*
 * True only when the KEY_RO_CRYPTO_TYPE system property equals exactly "file". The comparison is
 * case-sensitive, so "FILE" gives false.
 */
package com.oplus.gallery.foundation.util.systemcore

object FileCryptoTypeProvider: () -> Boolean {

    override fun invoke(): Boolean {
        return "file" == GallerySystemProperties.get(
            FeatureUtils.KEY_RO_CRYPTO_TYPE,
        )
    }
}
