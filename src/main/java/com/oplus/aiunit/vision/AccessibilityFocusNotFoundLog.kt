/*
 * Builds a log message naming the view-holder position that was not found.
 */
package com.oplus.aiunit.vision

class AccessibilityFocusNotFoundLog(val targetPosition: Int) : () -> String? {
    override fun invoke(): String? =
        "[updateAccessibilityFocusIfNeeded] ignore, viewHolder($targetPosition) not found"
}
