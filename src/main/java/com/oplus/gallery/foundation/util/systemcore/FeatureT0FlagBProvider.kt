/*
 * Exposes FeatureUtils.GalleryFeatureConfig.GALLERY_FLAG_TWO_LAZY.value as a no-argument Boolean
 * function object.
 */
package com.oplus.gallery.foundation.util.systemcore

object FeatureT0FlagBProvider : () -> Boolean {
    override fun invoke(): Boolean {
        return FeatureUtils.GalleryFeatureConfig.GALLERY_FLAG_TWO_LAZY.value
    }
}
