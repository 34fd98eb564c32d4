/*
 * Supplies fixed log text for skipping focus updates while scrolling.
 */
package com.oplus.aiunit.vision

object AccessibilityFocusScrollingMessage : () -> String {
    override fun invoke(): String {
        return "[updateAccessibilityFocusIfNeeded] ignore, scrolling"
    }
}
