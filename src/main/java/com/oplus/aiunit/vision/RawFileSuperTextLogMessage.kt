package com.oplus.aiunit.vision

/**
 * Lazy log message for raw file not supported
 */
object RawFileSuperTextLogMessage : () -> String? {
    /**
     * Constant text, so no log builder is needed because nothing varies.
     */
    override fun invoke(): String {
        return "isSupportSuperText raw file not supported"
    }
}
