/*
 * Builds the onThumbLineNestScroll log line with dx, while the reset flag text is always true.
 */
package com.oplus.aiunit.vision

internal class ThumbLineScrollLog(
    private val dx: Int
) : Function0<String?> {
    override fun invoke(): String? {
        return "[onThumbLineNestScroll] dx=$dx, shouldResetSelectionLockWhileIdle=true"
    }
}
