/*
 * True only when the region mark property equals exactly VN, case-sensitive.
 */
package com.oplus.gallery.foundation.util.systemcore

internal object VietnamRegionCheck : () -> Boolean {
    override fun invoke(): Boolean =
        "VN" == GallerySystemProperties.get(FeatureUtils.KEY_REGION_MARK)
}
