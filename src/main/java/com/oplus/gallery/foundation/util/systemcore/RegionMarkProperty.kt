/*
 * Supplies the region mark system property, passing an empty default.
 */
package com.oplus.gallery.foundation.util.systemcore

internal object RegionMarkProperty : () -> String {
    override fun invoke(): String =
        GallerySystemProperties.get(FeatureUtils.KEY_REGION_MARK, "")
}
