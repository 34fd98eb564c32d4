/*
 * Exposes the lazily computed seventh gallery config flag as a String function object.
 */
package com.oplus.gallery.foundation.util.systemcore

object GalleryFlagSevenSupplier : () -> String {

    override fun invoke(): String = FeatureUtils.GalleryFeatureConfig.GALLERY_FLAG_SEVEN_LAZY.value
}
