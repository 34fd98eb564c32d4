/*
 * Fixed log message noting there is no seamless transition to hide.
 */
package com.oplus.gallery.photo_page.ui.section.pagecontainer

object SeamlessTransitionMissingLog : () -> String? {
    override fun invoke(): String {
        return "[tryToHideSeamlessTransition] hasSeamlessTransition is false"
    }
}
