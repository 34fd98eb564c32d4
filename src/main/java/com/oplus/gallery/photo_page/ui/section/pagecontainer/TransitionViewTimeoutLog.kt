/*
 * Fixed log message: the transition view stayed visible too long and must be hidden.
 */
package com.oplus.gallery.photo_page.ui.section.pagecontainer

object TransitionViewTimeoutLog : () -> String? {
    override fun invoke(): String? {
        return "[disappearTransitionViewRunnable] show TransitionView timeout, need to disappear"
    }
}
