/*
 * Fixed log message marking the start of hiding the transition view.
 */
package com.oplus.gallery.photo_page.ui.section.pagecontainer

object DisappearStartLog : () -> String? {
    override fun invoke(): String? {
        return "[doDisappearTransitionView] do disappear TransitionView start"
    }
}
