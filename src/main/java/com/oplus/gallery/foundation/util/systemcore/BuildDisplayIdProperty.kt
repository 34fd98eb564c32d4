/*
 * Supplies the ro.build.display.id system property, passing an empty default.
 */
package com.oplus.gallery.foundation.util.systemcore

internal object BuildDisplayIdProperty : () -> String {
    override fun invoke(): String =
        GallerySystemProperties.get("ro.build.display.id", "")
}
