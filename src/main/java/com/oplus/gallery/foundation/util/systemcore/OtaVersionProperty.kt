/*
 * Supplies the ro.build.version.ota system property, passing an empty default.
 */
package com.oplus.gallery.foundation.util.systemcore

internal object OtaVersionProperty : () -> String {
    override fun invoke(): String = GallerySystemProperties.get("ro.build.version.ota", "")
}
