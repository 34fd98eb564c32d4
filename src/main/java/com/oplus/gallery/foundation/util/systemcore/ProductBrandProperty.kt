/*
 * Supplies the ro.product.brand system property, passing an empty default.
 */
package com.oplus.gallery.foundation.util.systemcore

internal object ProductBrandProperty : () -> String {
    override fun invoke(): String = GallerySystemProperties.get("ro.product.brand", "")
}
