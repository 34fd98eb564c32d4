/*
 * Reads the KEY_RO_BOARD_PLATFORM system property on every call, passing an empty string as the
 * fallback value.
 */
package com.oplus.gallery.foundation.util.systemcore

object BoardPlatformProvider : () -> String {

    override fun invoke(): String {
        return GallerySystemProperties.get(FeatureUtils.KEY_RO_BOARD_PLATFORM, "")
    }
}
