/*
 * Supplies the after-sale region system property, passing an empty default.
 */
package com.oplus.gallery.foundation.util.systemcore

internal object AfterSaleRegionProperty : () -> String {
    override fun invoke(): String =
        GallerySystemProperties.get(FeatureUtils.KEY_PROPERTY_AFTER_SALE_REGION, "")
}
