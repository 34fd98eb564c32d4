/*
 * Builds, on invoke, a log line naming the target view holder position for accessibility focus.
 */
package com.oplus.aiunit.vision

class AccessibilityFocusGoLog(
    private val targetPosition: Int
) : () -> String? {
    override fun invoke(): String? = StringBuilder("[updateAccessibilityFocusIfNeeded] go, viewHolder(")
        .append(targetPosition).append(')').toString()
}
