/*
 * Supplies a fixed log message for when the foreground drawable is not the expected
 * alpha-animating type.
 */
package com.oplus.aiunit.vision

class ForegroundAnimationMessage : () -> String? {
    override fun invoke(): String? {
        return "[animForegroundVisibility] Why is foreground not AlphaAnimatorDrawable, CHECK CODE!!!"
    }

    companion object {
        /**
         * Exposes the shared instance as a plain static field to Java callers.
         */
        @JvmField
        val INSTANCE = ForegroundAnimationMessage()
    }
}
