/*
 * Returns one fixed string, bracketed like a log message, on every call.
 */
package com.oplus.aiunit.vision

object HideBgAnimationKey : () -> String? {

    override fun invoke(): String? {
        return "[startHideBgAnimation] startHideAnim"
    }
}
