/*
 * Supplies a fixed log message for when the blur view's animator is null.
 */
package com.oplus.aiunit.vision

object BlurAnimatorNullLogger : () -> String? {

    override fun invoke(): String? {
        return "[blurView] animator is null"
    }
}
