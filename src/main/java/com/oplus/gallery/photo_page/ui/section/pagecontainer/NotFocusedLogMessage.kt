/*
 * Supplies the fixed log text for skipping disappearance when the target is not focused.
 */
package com.oplus.gallery.photo_page.ui.section.pagecontainer

object NotFocusedLogMessage : () -> String? {
    override fun invoke(): String? = "[tryDisappearTransitionView] target is not focused, No need to disappear"
}
