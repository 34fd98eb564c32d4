/*
 * Lazily supplies fixed log text for accessibility-focus updates skipped at invalid positions.
 */
package com.oplus.aiunit.vision

internal object AccessibilityFocusIgnoreLog : () -> String? {
    override fun invoke(): String? {
        return "[updateAccessibilityFocusIfNeeded] ignore, invalid focus position"
    }
}
