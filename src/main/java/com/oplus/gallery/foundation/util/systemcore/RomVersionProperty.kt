/*
 * Supplies the KEY_ROM_VERSION_OPLUS system property, passing an empty default.
 */
package com.oplus.gallery.foundation.util.systemcore

internal object RomVersionProperty : () -> String {
    override fun invoke(): String =
        GallerySystemProperties.get(FeatureUtils.KEY_ROM_VERSION_OPLUS, "")
}
