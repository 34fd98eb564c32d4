/*
 * Supplies the constant text onPause for logging the pause lifecycle event.
 */
package com.oplus.gallery.photo_page.ui.section.pagecontainer

object OnPauseLog : () -> String? {
    override fun invoke(): String {
        return "onPause"
    }
}
