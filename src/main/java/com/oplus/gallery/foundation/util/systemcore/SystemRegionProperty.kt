/*
 * Supplies the system region property, passing CN as the default.
 */
package com.oplus.gallery.foundation.util.systemcore

internal object SystemRegionProperty : () -> String {
    override fun invoke(): String =
        GallerySystemProperties.get(
            FeatureUtils.KEY_SYSTEM_PROPERTY_REGION,
            "CN",
        )
}
