/*
 * Returns a fixed log message noting a null activity transition and the fallback to a thumbnail
 * transition.
 */
package com.oplus.gallery.photo_page.viewmodel.pagemanagement

private object TransitionNullFallbackLog : () -> String {
    override fun invoke(): String {
        return "[refreshExitTransitionBeforeExitTransitionStarting] activity transition is null, do thumbnail transition"
    }
}
