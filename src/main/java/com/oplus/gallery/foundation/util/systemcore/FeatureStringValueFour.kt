/*
 * Reads GalleryFeatureConfig.GALLERY_FLAG_ELEVEN_LAZY from FeatureUtils on each call and casts it
 * to String, which throws for another type.
 */
package com.oplus.gallery.foundation.util.systemcore

internal object FeatureStringValueFour : () -> String {
    override fun invoke(): String {
        return FeatureUtils.GalleryFeatureConfig.GALLERY_FLAG_ELEVEN_LAZY.value as String
    }
}
