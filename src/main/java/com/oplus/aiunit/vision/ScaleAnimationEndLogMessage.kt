package com.oplus.aiunit.vision

/**
 * Log message of onScaleAnimationEnd.
 */
object ScaleAnimationEndLogMessage : () -> String? {
    override fun invoke(): String? {
        // Fixed text, and the object holds no state between calls.
        return "onScaleAnimationEnd"
    }
}
