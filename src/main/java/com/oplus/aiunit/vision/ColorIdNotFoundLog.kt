package com.oplus.aiunit.vision

/**
 * Log message for when no color id is found.
 */
object ColorIdNotFoundLog : () -> String? {
    override fun invoke(): String? {
        // The same constant text is returned on every call and is never null.
        return "[getOtherPairPart] cannot find color id"
    }
}
