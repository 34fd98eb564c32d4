/*
 * Supplies a fixed log message as a reusable () -> String.
 */
package com.oplus.gallery.photo_page.ui.section.liftandshift

object SmallerAnimatorRunningMessage : () -> String {
    override fun invoke(): String {
        return "[startSmallerAnimator] fadeoutAnimator isRunning,return"
    }
}
