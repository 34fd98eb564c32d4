/*
 * Supplies a fixed log message as a reusable () -> String.
 */
package com.oplus.gallery.photo_page.ui.section.liftandshift

object EdgeLightHiddenMessage : () -> String {
    override fun invoke(): String {
        return "[startEdgeLightAnimator] effect view has hide,return"
    }
}
