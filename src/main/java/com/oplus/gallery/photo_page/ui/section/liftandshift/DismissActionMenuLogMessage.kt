/*
 * Supplies a constant log text as a function object for message-block logging.
 */
package com.oplus.gallery.photo_page.ui.section.liftandshift

object DismissActionMenuLogMessage:()->String?{
    override fun invoke(): String? {
        return "[updateLnSActionMenuPresentLocation] dismiss lnsActionMenu"
    }
}
