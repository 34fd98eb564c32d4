/*
 * Constant log text, as a function object, for when repositioning the menu cannot find a container
 * view.
 */
package com.oplus.gallery.photo_page.ui.section.liftandshift

object RepositionMenuContainerMissingMessage : () -> String?{
    override fun invoke(): String? {
        return "[updateLnSActionMenuPresentLocation] reposition menu fail, cause cannot find containerView for photoOverlay!"
    }
}
