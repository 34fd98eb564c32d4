/*
 * Constant log text, as a function object, for a menu repositioning that fails on a null image
 * matrix.
 */
package com.oplus.gallery.photo_page.ui.section.liftandshift

object RepositionMenuImageMatrixMissingMessage : () -> String?{
    override fun invoke(): String? {
        return "[updateLnSActionMenuPresentLocation] reposition menu fail, cause imageMatrix is null"
    }
}
