/*
 * Returns GALLERY_FLAG_EIGHT_LAZY.value from GalleryFeatureConfig as a String provider.
 */
package com.oplus.gallery.foundation.util.systemcore

internal object GalleryFlagEightValue : () -> String {
    override fun invoke(): String =
        FeatureUtils.GalleryFeatureConfig.GALLERY_FLAG_EIGHT_LAZY.value
}
