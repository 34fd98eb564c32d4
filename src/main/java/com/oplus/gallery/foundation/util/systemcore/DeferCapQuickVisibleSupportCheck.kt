/*
 * Reads the camera defer-capture quick-visible support system property as a Boolean, passing false
 * as the default.
 */
package com.oplus.gallery.foundation.util.systemcore

object DeferCapQuickVisibleSupportCheck : () -> Boolean {

    override fun invoke(): Boolean {
        return GallerySystemProperties.getBoolean(
            "ro.oplus.camera.defercap.all.quick.visible.support",
            false
        )
    }
}
