/*
 * Supplies the fixed log text for skipping disappearance while the page state is not idle.
 */
package com.oplus.gallery.photo_page.ui.section.pagecontainer

object NotIdleLogMessage : () -> String? {
    override fun invoke(): String? = "[tryDisappearTransitionView] current page state is not IDLE, No need to disappear"
}
