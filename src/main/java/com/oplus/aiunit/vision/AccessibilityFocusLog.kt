/*
 * Lazily builds the log text saying the view holder at the given position already has
 * accessibility focus, so the focus update is ignored.
 */
package com.oplus.aiunit.vision

class AccessibilityFocusLog(targetPosition: Int) : () -> String {
    private val targetPosition: Int
    init {
        this.targetPosition = targetPosition
    }
    override fun invoke(): String {
        return TextFormatter.appendIntString(
            LogMessageBuilder.newLogBuilder(
                "[updateAccessibilityFocusIfNeeded] ignore, viewHolder("
            ), targetPosition, ") has focused"
        )
    }
}
