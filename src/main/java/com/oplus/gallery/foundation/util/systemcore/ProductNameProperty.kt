/*
 * Supplies the ro.product.name system property, passing an empty default.
 */
package com.oplus.gallery.foundation.util.systemcore

internal object ProductNameProperty : () -> String {
    override fun invoke(): String = GallerySystemProperties.get("ro.product.name", "")
}
