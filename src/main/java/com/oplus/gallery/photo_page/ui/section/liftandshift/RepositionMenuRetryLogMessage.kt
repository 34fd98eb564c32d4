/*
 * Constant log text, as a function object, for retrying the menu repositioning after a post.
 */
package com.oplus.gallery.photo_page.ui.section.liftandshift

object RepositionMenuRetryLogMessage : () -> String?{
    override fun invoke(): String? {
        return "[updateLnSActionMenuPresentLocation] post for one more try for repositioning menu, cause curPageContentRect is empty"
    }
}
