/*
 * Supplies the fixed log text for skipping disappearance when the current status is not ready.
 */
package com.oplus.gallery.photo_page.ui.section.pagecontainer

object NotReadyLogMessage : () -> String? {
    override fun invoke(): String? =
        "[tryDisappearTransitionView] current status is not ready, No need to disappear"
}
